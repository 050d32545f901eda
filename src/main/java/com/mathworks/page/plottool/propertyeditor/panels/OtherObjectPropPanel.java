/*
 * Shows a panel for graphics objects that have no dedicated editor, with one button that runs the
 * MATLAB inspect command on the current objects. The listener reports any nonzero completion
 * status as an error. setObject hands the selection to the superclass and then sets a label's text
 * on the Swing event thread.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class OtherObjectPropPanel extends PropertyPanel {
    
    protected MJLabel fObjLabel = new MJLabel();
    
    public OtherObjectPropPanel () {
        super();
        MJButton objButton = new MJButton(PropertyEditorResources.getBundle().getString("button.inspector"));
        objButton.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.inspector"));
        objButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(final ActionEvent evt) {
                    // propEditLsnr receives the outcome, and it is already set here because field
                    // initializers run before the constructor body, even though the field is
                    // declared below.
                    fMatlab.feval("inspect", fObjects, 0, propEditLsnr);
                }
            }
        );

        setLayout(new BorderLayout());
        MJPanel topPanel = new MJPanel(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        MJPanel buttonPanel = new MJPanel(new GridBagLayout());
        topPanel.add(buttonPanel, BorderLayout.WEST);
        // A grid nested at the west of the north strip puts the button in the top-left corner at
        // its preferred width, so it does not stretch across the panel.
        GridBagConstraints gbc = createLabelGBC();
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        buttonPanel.add(objButton,gbc);
    }

    public void setObject(Object x) {
        super.setObject(x);
        // The cast throws ClassCastException for anything other than an Object array, and by then
        // the superclass has already stored the value.
        Object[] objs = (Object[])x;
        
        // Swing components must be changed on the event thread, so calls from other threads queue
        // the same text update instead of setting it directly.
        if(SwingUtilities.isEventDispatchThread()) {
            fObjLabel.setText("Cannot edit objects of this type yet.");
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fObjLabel.setText("Cannot edit objects of this type yet.");
                }
            });
        }
    }
    
    private MatlabListener propEditLsnr = new MatlabListener () {
        public void matlabEvent (MatlabEvent evt) {
            if (evt.getStatus() != 0)
                ErrorHandler.showMatlabError("inspect", evt, fMatlab);
        }
    };
    
}
