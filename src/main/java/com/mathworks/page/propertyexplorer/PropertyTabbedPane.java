/*
 * Tabbed pane with left-side tabs over one or more inspected beans, ending with an inspector tab.
 * The beans are stored and then passed to the InspectorPanel, and getPropertyComponent builds and
 * initializes an editor from the first bean. Property and cell editor listeners are forwarded to
 * each tab that is a PropertyPanel. Subclasses can add their own tabs and call createInspectorTab
 * again to keep the inspector last.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Component;
import java.beans.PropertyDescriptor;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.event.CellEditorListener;

public class PropertyTabbedPane extends JTabbedPane{


    protected Object[] fBeans = null;
    protected PropertyExplorer mPropertyExplorer = null;
    protected InspectorPanel mInspPanel = null;


    public PropertyTabbedPane(Object[] cBeans){
	super();
	setTabPlacement(LEFT);
 	// No tabs exist yet during construction, so the listener pass registers nothing; the beans are
 	// still recorded for the inspector tab.
 	addInspectObject(cBeans);
	createInspectorTab();
    }

    public PropertyTabbedPane(Object cBean){
	super();
	setTabPlacement(LEFT);
	addInspectObject(cBean);
	createInspectorTab();
    }

    public void addInspectObject(Object[] cBeans) {
	if(cBeans != null){
	    this.fBeans = cBeans;
	    addPropertyComponentListeners(cBeans);
	}
    }

    public void addInspectObject(Object cBean) {
	if(cBean != null){
	    fBeans = new Object[1];
	    fBeans[0] = cBean;
	    // A single bean is wrapped in a one-element array and takes the array path.
	    addInspectObject(fBeans);
	}
    }

    public Object[] getInspectObject() {
       return fBeans;
    }


    /**
     * A later call, made by a subclass after its own tabs, moves the inspector tab to the end.
     */
    protected void createInspectorTab(){
	// The InspectorPanel is created and given the beans only on the first call; later calls reuse
	// it with the beans it already has.
	if(mInspPanel != null) remove(mInspPanel);
	else {
	    mInspPanel = new InspectorPanel();
	    mInspPanel.addInspectObject(fBeans);
	}
	// The tab has an empty title, an icon loaded relative to this class, and the tooltip
	// "Inspector".
	addTab("", new ImageIcon((propertyTabbedPaneClass != null ?
                                  propertyTabbedPaneClass :
                                  (propertyTabbedPaneClass =
                                   classForName("com.mathworks.page.propertyexplorer.PropertyTabbedPane"))
                                  ).getResource("resource/sminspectobj.gif")), mInspPanel, "Inspector");
    }

    protected PropertyComponent getPropertyComponent(String strProperty){
	PropertyComponent	component = null;
	Object 			cBean = null;
	PropertyDescriptor 	property = null;
	Object 			cValue = null;
	if(strProperty != null && fBeans != null && fBeans.length > 0){
	    // Only the first bean supplies the descriptor and the value; with no property name or no
	    // beans, null is returned.
	    cBean = fBeans[0];
	    property = BeanManager.getProperty(cBean, strProperty);
	    component = BeanManager.getPropertyComponent(property);
	    cValue = BeanManager.getPropertyValue(cBean, property);
	    component.initialize(property, cValue);
	}
	return component;
    }

    public PropertyDescriptor getPropertyDescriptor(String strProperty){
	// Requires fBeans to be non-null and non-empty.
	return BeanManager.getProperty(fBeans[0], strProperty);
    }

   public Object getPropertyValue(PropertyDescriptor prop){
       return BeanManager.getPropertyValue(fBeans[0], prop);
   }

    public void addPropertyComponentListeners(Object[] oListenables){
	Component[] components = getComponents();
	for(int i = 0; i < components.length; i++){
	    // Only direct tabs that are PropertyPanels receive the listeners.
	    if(components[i] instanceof PropertyPanel){
		((PropertyPanel)components[i]).addPropertyComponentListeners(oListenables);
	    }
	}

    }

    public void addCellEditorListener(CellEditorListener tcl){
	Component[] components = getComponents();
	for(int i = 0; i < components.length; i++){
	    if(components[i] instanceof PropertyPanel){
		((PropertyPanel)components[i]).addCellEditorListener(tcl);
	    }
	}

    }

    static Class propertyTabbedPaneClass;

    static Class classForName(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
