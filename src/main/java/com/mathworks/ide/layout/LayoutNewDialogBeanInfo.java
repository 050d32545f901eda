/*
 * Describes the LayoutNewDialog bean's one event set to JavaBeans introspection. The bean class
 * and the listener interface are looked up by name through classForName and cached in static
 * fields. getEventSetDescriptors ties the listener to its add and remove methods, and falls back
 * to the inherited descriptors if the descriptor cannot be built.
 */
package com.mathworks.ide.layout;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class LayoutNewDialogBeanInfo extends SimpleBeanInfo
{
    private static final Class BEAN_CLASS = LayoutNewDialogBeanInfo.layoutNewDialogClass == null ?
									   (LayoutNewDialogBeanInfo.layoutNewDialogClass = classForName("com.mathworks.ide.layout.LayoutNewDialog")) : LayoutNewDialogBeanInfo.layoutNewDialogClass;

    private static final String DISPLAY_NAME = "LayoutNewDialog";

    static Class layoutNewDialogClass;
	static Class layoutNewDialogListenerClass;

	public
    EventSetDescriptor[] getEventSetDescriptors()
	{
	   String[] events = { "layoutNewDialogEvent" };
	    try {
		EventSetDescriptor d = new EventSetDescriptor(BEAN_CLASS,
							  "LayouNewDialog",
							  layoutNewDialogListenerClass == null ?
							  (layoutNewDialogListenerClass = classForName("com.mathworks.ide.layout.LayoutNewDialogListener")) : layoutNewDialogListenerClass	
							  ,
							  events,
							  "addLayoutNewDialogListener",
							  "removeLayoutNewDialogListener");
		EventSetDescriptor ev[] = { d };
		return ev;
	    } catch (IntrospectionException ex) {
		System.out.println(ex);
		return super.getEventSetDescriptors();
	    }
	}

    /**
     * Turns a missing class into an unchecked NoClassDefFoundError, so the static field
     * expressions need no checked-exception handling.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
