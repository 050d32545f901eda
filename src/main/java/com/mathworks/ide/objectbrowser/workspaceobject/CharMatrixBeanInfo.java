package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** 
Bean Information pattern for CharMatrix 
*/

public class CharMatrixBeanInfo extends SimpleBeanInfo  {

    /**
     * Still null while kBeanClass is initialized, so the class is always loaded by name, then
     * cached here.
     */
    static Class charMatrixClass;

    /** Internal representation of the CharMatrix class definition */
    private static final Class kBeanClass =
    charMatrixClass != null ? charMatrixClass
        : (charMatrixClass =
            classForName ("com.mathworks.ide.objectbrowser.workspaceobject.CharMatrix"));

    /** Visual name of the CharMatrix */
    private static final String kBeanDisplayName = "String";
    
    /** BeanInfo method - provides the BeanDescriptor representation of the CharMatrix */
    public BeanDescriptor getBeanDescriptor() {
        // A new descriptor is built on every call, so a caller may change it freely.
        BeanDescriptor desc = new BeanDescriptor (kBeanClass);
        desc.setDisplayName (kBeanDisplayName);
        return desc;
    }

    /** BeanInfo method - provides the CharMatrix Icon */
    public Image getIcon (int type) {
        Image im = null;
        switch (type) {
            
            case BeanInfo.ICON_COLOR_16x16 :
                im = WorkspaceIcon.getCharIcon().getImage();
                break;
        }
        return im;
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError */

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // As an Error it leaves the static initializer unwrapped, so a missing CharMatrix
            // stops this class loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
