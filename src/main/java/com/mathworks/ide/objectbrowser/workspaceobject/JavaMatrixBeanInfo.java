package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** 
Bean Information pattern for JavaMatrix 
*/

public class JavaMatrixBeanInfo extends SimpleBeanInfo  {

    /**
     * Still null while kBeanClass is initialized, so the class is always loaded by name, then
     * cached here.
     */
    static Class javaMatrixClass;

    /** Internal representation of the JavaMatrix class definition */
    private static final Class kBeanClass =
    javaMatrixClass != null ? javaMatrixClass
        : (javaMatrixClass =
            classForName ("com.mathworks.ide.objectbrowser.workspaceobject.JavaMatrix"));
    
    /** Visual name of the JavaMatrix */
    private static final String kBeanDisplayName = "Java Array";

    /** BeanInfo method - provides the BeanDescriptor representation of the JavaMatrix */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor desc = new BeanDescriptor (kBeanClass);
        desc.setDisplayName (kBeanDisplayName);
        return desc;
    }

    /** BeanInfo method - provides the JavaMatrix Icon */
    public Image getIcon (int type) {
        Image im = null;
        switch (type) {
            
            case BeanInfo.ICON_COLOR_16x16 :
                // Same icon as ObjectMatrix; only the display name tells the two apart. Other icon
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
            // As an Error it leaves the static initializer unwrapped, so a missing JavaMatrix
            // stops this class loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
