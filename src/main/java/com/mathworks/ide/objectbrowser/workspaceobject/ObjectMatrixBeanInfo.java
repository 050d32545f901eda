package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** 
Bean Information pattern for ObjectMatrix 
*/

public class ObjectMatrixBeanInfo extends SimpleBeanInfo  {

    /**
     * Still null while kBeanClass is initialized, so the class is always loaded by name, then
     * cached here.
     */
    static Class objectMatrixClass;

    /** Internal representation of the ObjectMatrix class definition */
    private static final Class kBeanClass =
    objectMatrixClass != null ? objectMatrixClass
        : (objectMatrixClass =
            classForName ("com.mathworks.ide.objectbrowser.workspaceobject.ObjectMatrix"));
    
    /** Visual name of the ObjectMatrix */
    private static final String kBeanDisplayName = "Object";

    /** BeanInfo method - provides the BeanDescriptor representation of the ObjectMatrix */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor desc = new BeanDescriptor (kBeanClass);
        desc.setDisplayName (kBeanDisplayName);
        return desc;
    }

    /** BeanInfo method - provides the ObjectMatrix Icon */
    public Image getIcon (int type) {
        Image im = null;
        switch (type) {
            
            case BeanInfo.ICON_COLOR_16x16 :
                // Same icon as JavaMatrix; only the display name tells the two apart. Other icon
                // types return null.
                im = WorkspaceIcon.getObjectIcon().getImage();
                break;
        }
        return im;
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError */

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // As an Error it leaves the static initializer unwrapped, so a missing ObjectMatrix
            // stops this class loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
