/*
 * Shows a frame inspecting one object: BeanManager builds the tabbed property pane, and the frame
 * registers itself with the pane as a cell editor listener. When a PropertyComponent reports that
 * editing stopped, the frame has it apply its displayed value to the inspected object. The title
 * names the object's runtime class and the object count.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Container;
import java.lang.reflect.Method;

import javax.swing.JFrame;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class PropertyExplorer extends JFrame implements CellEditorListener {

    private PropertyTabbedPane  mobjTabs = null;
    protected Object[]          mvecObjsInspect = null;

    public PropertyExplorer(Object oObjToInspect) {
	super();
	// The inspected set is always a single object here.
	mvecObjsInspect = new Object[1];
	mvecObjsInspect[0] = oObjToInspect;
	initialize();
    }

    public void initialize() {
	Container content = getContentPane();
	mobjTabs = BeanManager.createPropertyTabs(mvecObjsInspect);
	if (mobjTabs != null) {
	    // Only the PropertyComponents already inside the pane's PropertyPanels at this point
	    // receive the listener.
	    mobjTabs.addCellEditorListener(this);
	    content.add(mobjTabs);
	}
	setSize(400, 200);
	setTitle();
	setVisible(true);
    }

    public void setTitle(){
	// getClass is looked up reflectively; a successful call gives a title such as "Properties of
	// class java.lang.Object [1]".
	Method getClasMethod = BeanManager.getMethod(mvecObjsInspect[0], "getClass", null);
	Object cClass = null;
	Object[] cParams = {};
	Object[] cReturn = {"UNKNOWN"};
	if(getClasMethod != null){
	    try{
		cClass = getClasMethod.invoke(mvecObjsInspect[0], cParams);
	    }catch(Exception e){
		// A failed invocation shows EXCEPTION; a missing method leaves UNKNOWN.
		cClass = "EXCEPTION";
	    }
	    cReturn[0] = cClass + " [" + mvecObjsInspect.length + "]";
	}
	super.setTitle("Properties of " + cReturn[0]);
    }

    public void editingCanceled(ChangeEvent e) {
    }

    public void editingStopped(ChangeEvent e) {
	PropertyComponent comp = null;
	// Events from sources other than a PropertyComponent are ignored.
	if (e.getSource() instanceof PropertyComponent) {
	    comp = (PropertyComponent) e.getSource();
        }
	if (comp != null) {
	    comp.applyChanges(mvecObjsInspect);
        }
    }
}
