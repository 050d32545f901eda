package com.mathworks.beans;

import com.mathworks.beans.editors.EnumEditor;
import com.mathworks.mwt.table.ValueListener;

import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemListener;
import java.awt.event.TextListener;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Shorthands for writing BeanInfo classes: property and event-set descriptors built from names
 * by the JavaBeans naming rules, and bean icons loaded from resources.
 */
public class BeanUtils {

    /**
     * The image at the resource path, relative to the bean class unless it starts with "/", or
     * null when there is no such resource.
     */
    public static Image loadIcon(Class beanClass, String path) {
        URL url = beanClass.getResource(path);
        return (url == null) ? null : new ImageIcon(url).getImage();
    }

    /**
     * The property with the name, read and written through getName (or isName) and setName.
     */
    public static PropertyDescriptor property(Class beanClass, String name) throws IntrospectionException {
        return new PropertyDescriptor(name, beanClass);
    }

    /**
     * The property read and written through the named methods; a null setter makes it read-only.
     */
    public static PropertyDescriptor property(Class beanClass, String name, String getter, String setter)
            throws IntrospectionException {
        return new PropertyDescriptor(name, beanClass, getter, setter);
    }

    /**
     * An enumerated property: its value is one of the choices, edited by name with EnumEditor.
     */
    public static PropertyDescriptor property(Class beanClass, String name, EnumPair[] tags)
            throws IntrospectionException {
        PropertyDescriptor pd = property(beanClass, name);
        pd.setPropertyEditorClass(EnumEditor.class);
        pd.setValue("EnumTags", tags);
        return pd;
    }

    /**
     * The property with the tip as its short description.
     */
    public static PropertyDescriptor propertyTip(Class beanClass, String name, String tip)
            throws IntrospectionException {
        PropertyDescriptor pd = property(beanClass, name);
        pd.setShortDescription(tip);
        return pd;
    }

    /**
     * A property whose value is a whole array, read and written at once (no indexed accessors).
     */
    public static PropertyDescriptor arrayProperty(Class beanClass, String name) throws IntrospectionException {
        return property(beanClass, name);
    }

    /** The action events, through addActionListener and removeActionListener. */
    public static EventSetDescriptor actionEvt(Class beanClass) throws IntrospectionException {
        return new EventSetDescriptor(beanClass, "action", ActionListener.class, "actionPerformed");
    }

    /** The adjustment events, through addAdjustmentListener and removeAdjustmentListener. */
    public static EventSetDescriptor adjustmentEvt(Class beanClass) throws IntrospectionException {
        return new EventSetDescriptor(beanClass, "adjustment", AdjustmentListener.class, "adjustmentValueChanged");
    }

    /** The item events, through addItemListener and removeItemListener. */
    public static EventSetDescriptor itemEvt(Class beanClass) throws IntrospectionException {
        return new EventSetDescriptor(beanClass, "item", ItemListener.class, "itemStateChanged");
    }

    /** The text events, through addTextListener and removeTextListener. */
    public static EventSetDescriptor textEvt(Class beanClass) throws IntrospectionException {
        return new EventSetDescriptor(beanClass, "text", TextListener.class, "textValueChanged");
    }

    /** The table value events, through addValueListener and removeValueListener. */
    public static EventSetDescriptor valueEvt(Class beanClass) throws IntrospectionException {
        return new EventSetDescriptor(beanClass, "value", ValueListener.class, "valueChanged");
    }
}
