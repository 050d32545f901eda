/*
 * Describes LOListbox to the JavaBeans Introspector with a fixed list of properties, three event
 * sets, a display name and a 16x16 color icon. The descriptor arrays are rebuilt on each call. If
 * building one throws IntrospectionException, the method falls back to the SimpleBeanInfo default.
 * The Introspector finds this class by its name when LOEvents inspects a listbox, so only action,
 * item and value callbacks can be wired to one.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.BeanUtils;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
* This class describes the particular editable properties and
* particular editable events that apply to, and are viewable
* when editing, a Listbox widget.
*/ 
public class LOListboxBeanInfo extends SimpleBeanInfo
{
    private final static Class kBeanClass = LOListbox.class;
    private final static String kBeanDisplayName = "Listbox";
    private final static String kBeanIconPath    = "resources/listboxicon.gif";
    /**
     * Loaded once when the class initializes, and shared by every descriptor instance.
     */
    private static Image sBeanIcon = BeanUtils.loadIcon( kBeanClass, kBeanIconPath );
    
    /**
    * Each component of the MWT package will carry around its own
    * property Editors, etc.
    */
    public LOListboxBeanInfo() {}
    
    

    
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            return new PropertyDescriptor[] {
                    BeanUtils.property( kBeanClass, "events" ),
        		   BeanUtils.property( kBeanClass, "bounds" ),
        		   BeanUtils.property( kBeanClass, "font" ),
                    BeanUtils.arrayProperty( kBeanClass, "labels" ),
                    BeanUtils.property( kBeanClass, "multiSelection" ),
                    BeanUtils.property( kBeanClass, "name" ),
                    BeanUtils.property( kBeanClass, "borderStyle" ), 
                    BeanUtils.property( kBeanClass, "headerVisible" ), 
                    BeanUtils.arrayProperty( kBeanClass, "headers" ), 
                    BeanUtils.property( kBeanClass, "editable" )
                    };
        } catch ( IntrospectionException e ) {
            e.printStackTrace();
            // SimpleBeanInfo returns null here, which makes the Introspector fall back to plain
            // reflection on the class.
            return super.getPropertyDescriptors();
        }
    }
    
    
   public EventSetDescriptor[] getEventSetDescriptors() 
    {
        try {
            return new EventSetDescriptor[] {
                   BeanUtils.actionEvt(kBeanClass),
                   BeanUtils.itemEvt(kBeanClass),
                   BeanUtils.valueEvt(kBeanClass)
                    };
        } catch ( IntrospectionException e ) {
            // Unlike the property case, the failure is not printed.
            return super.getEventSetDescriptors();
        }
    }
    

     
    public BeanDescriptor getBeanDescriptor() {
	BeanDescriptor bd = new BeanDescriptor(kBeanClass);
	    bd.setDisplayName( kBeanDisplayName );
	return bd;
    }
    
    
    public Image getIcon(int arg) {
        Image img = null;
        switch (arg) {
            case ICON_COLOR_16x16:
                img = sBeanIcon;
                break;
            // 32x32 and every other icon kind return null.
            case ICON_COLOR_32x32:
                break;
        }
        return img;
    }
    
} // class
