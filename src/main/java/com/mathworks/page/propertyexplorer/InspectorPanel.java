/*
 * A PropertyPanel that fills itself with a single Inspector through a 1x1 GridLayout and passes
 * inspected objects to it. initialize must run before addInspectObject, and the constructor
 * ensures this.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.GridLayout;

public class InspectorPanel extends PropertyPanel {

    Inspector fInspector = null;

    public InspectorPanel() {
        super();
        initialize();
    }

    public void addInspectObject(Object[] inspectObjects) {
        fInspector.addInspectObject(inspectObjects);
    }

    public void initialize() {
        fInspector = new Inspector();
        setLayout(new GridLayout(1, 1));
        add(fInspector);
    }

}
