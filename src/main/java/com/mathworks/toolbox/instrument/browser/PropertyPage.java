/*
 * Hosts a PropertyView for the given registry; update refreshes its values and display, while
 * cleanup disposes the view and drops it, so update must not follow cleanup.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.ide.inspector.PropertyView;
import com.mathworks.services.ObjectRegistry;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class PropertyPage extends JPanel {
    private PropertyView view;

    public PropertyPage(ObjectRegistry registry) {
	super();

	setLayout(new BorderLayout(0, 0));
	layoutPanel(registry);
    }
    
    public void layoutPanel(ObjectRegistry registry) {
	JPanel propertyPanel = new JPanel(new BorderLayout(0, 0));
	add(propertyPanel, BorderLayout.CENTER);
	
	view = new PropertyView(registry);
	view.setName("Property View");
	propertyPanel.add(view, BorderLayout.CENTER);
    }

    public void update() {
	view.updateValues();
	view.triggerRefresh();
    }

    /**
     * Sets view to null after disposing it; any later update or cleanup would then throw.
     */
    public void cleanup() {
	view.dispose();
	view = null;
    }
}
