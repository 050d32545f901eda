/*
 * Tree node that carries a wrapped value, a display name, an icon image and a loaded flag on top
 * of DefaultMutableTreeNode. When no icon is given, the icon is chosen from the wrapped value: a
 * UDDObject whose bean display name is uicontrol gets the image indexed by its integer Style
 * property, axes gets the axes image, and anything else gets the unknown image. The shared images
 * are loaded once into static fields on the first icon lookup. Leaf status is stored as the
 * inverse of allowsChildren.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwt.MWImageResource;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.Introspector;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class UITreeNode extends DefaultMutableTreeNode {
    
    // UIControl Icons
    private static final int UIC_PUSHB = 0;
    private static final int UIC_SLIDER = 1;
    private static final int UIC_RADIOB = 2;
    private static final int UIC_CHECKB = 3;
    private static final int UIC_EDIT = 4;
    private static final int UIC_STATIC = 5;
    private static final int UIC_FRAME = 6;
    private static final int UIC_POPUP = 7;
    private static final int UIC_LISTB = 8;
    private static final int UIC_TOGGLEB = 9;
    private static final int UIC_AXES = 10;
    
    /**
     * Array length for sUIControlIcons: ten style slots, 0 to 9, plus the axes slot at 10.
     */
    private static final int NUM_ICONS = 11;
    
    private static final String LAYOUT_RES = 
            "/com/mathworks/ide/layout/lowidgets/resources/";
    /**
     * Indexed directly by the uicontrol Style value in getMatlabIcon, so a Style of 3 selects the
     * checkbox image.
     */
    private static Image[] sUIControlIcons;
    private static Image sUnknownIcon;
    /**
     * Set only after every image is stored.
     */
    private static boolean sIconsInitialized = false;
    
    Object fValue = null;
    String fName = null;
    /**
     * Read and written through package-level accessors; UITreePeer.setLoaded(false) clears it and
     * also removes the node's children.
     */
    boolean fLoaded = false;
    private Image fIcon = null;
    
    /**
     * The value is set before the icon because a null icon path makes setIcon fall back to an
     * image chosen from fValue. A non-null icon is read by ImageIcon as a file name.
     */
    public UITreeNode(Object value, String name,
            String icon, boolean leaf) {
        setValue(value);
        setName(name);
        
        
        if (null != icon) {
            setIcon(new ImageIcon(icon).getImage());
        } else {
            // forces the matlab icon
            setIcon(null);
        }
        setLeafNode(leaf);
    }
    
    /**
     * Always takes its icon from the value and allows children, so the node is not drawn as a leaf
     * under a model that asks allowsChildren.
     */
    public UITreeNode(Object value, String name) {
        setValue(value);
        setName(name);
        setIcon(getMatlabIcon(value));
        setAllowsChildren(true);
    }
    
    public void setValue(Object value) {
        fValue = value;
    }
    
    public Object getValue() {
        return fValue;
    }
    
    /**
     * A null image is replaced by the image getMatlabIcon picks for the current fValue; changing
     * the value later does not update the icon.
     */
    public void setIcon(Image icon) {
        if (null == icon) {
            fIcon = getMatlabIcon(fValue);
        } else {
            fIcon = icon;
        }
    }
    
    public Image getIcon() {
        return fIcon;
    }

    public void setName(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }
    
    public void setLeafNode(boolean state) {
        setAllowsChildren(!state);
    }

    public boolean isLeafNode() {
        return !getAllowsChildren();
    }

    void setLoaded(boolean loaded) {
        fLoaded = loaded;
    }

    boolean isLoaded() {
        return fLoaded;
    }

    /**
     * Gives the class name, a colon and the node name, e.g. com.mathworks.hg.peer.UITreeNode:Root;
     * a null name appends the text null.
     */
    public String toString() {
        return new StringBuffer(this.getClass().getName()).append(":").append(
                getName()).toString();
    }
    
    /**
     * Pick up a different icon based on the object we are wrapping.
     * @param obj The object wrapped.
     * @return The appropriate icon.
     */
    private static Image getMatlabIcon(Object obj) {
        initIcons();
        Image iconImage = sUnknownIcon;
        BeanInfo bi = null;
         
        // A null obj throws NullPointerException here, which the catch swallows, leaving bi null
        // and the unknown image as the result; any introspection failure ends the same way.
        try {
            bi = Introspector.getBeanInfo(obj.getClass());
        } catch(Exception e) {
        }
         
        if(bi != null) {
            if(obj instanceof UDDObject) {
                UDDObject uddobj = (UDDObject)obj;
                String clsname = bi.getBeanDescriptor().getDisplayName();
                 
                if(clsname.equals("uicontrol")) {
                    // The Style property is cast to Integer and used as the array index.
                    int style = ((Integer)uddobj.getPropertyValue("Style")).intValue();
                    iconImage = sUIControlIcons[style];
                }
                     
                if(clsname.equals("axes")) {
                    iconImage = sUIControlIcons[UIC_AXES];
                }
            }
        }
        return iconImage;
    }
     
    /**
     * Loads the unknown image and one image per slot from bundled resources; later calls return at
     * once because the flag is set at the end.
     */
    private static void initIcons() {
        if(!sIconsInitialized) {
            MWImageResource ir;
            sUnknownIcon = new MWImageResource("/com/mathworks/ide/resources/unknownicon.gif").getImage();
            sUIControlIcons = new Image[NUM_ICONS];
             
            ir = new MWImageResource(LAYOUT_RES + "buttonicon.gif");
            sUIControlIcons[UIC_PUSHB] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "scrollbaricon.gif");
            sUIControlIcons[UIC_SLIDER] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "radiobuttonicon.gif");
            sUIControlIcons[UIC_RADIOB] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "checkboxicon.gif");
            sUIControlIcons[UIC_CHECKB] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "edittexticon.gif");
            sUIControlIcons[UIC_EDIT] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "texticon.gif");
            sUIControlIcons[UIC_STATIC] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "panelicon.gif");
            sUIControlIcons[UIC_FRAME] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "popupmenuicon.gif");
            sUIControlIcons[UIC_POPUP] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "listboxicon.gif");
            sUIControlIcons[UIC_LISTB] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "togglebuttonicon.gif");
            sUIControlIcons[UIC_TOGGLEB] = ir.getImage();
             
            ir = new MWImageResource(LAYOUT_RES + "axesicon.gif");
            sUIControlIcons[UIC_AXES] = ir.getImage();

            sIconsInitialized = true;
        }
    }

}
