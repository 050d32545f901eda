package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** 
Bean Information pattern for CellMatrix 
*/

public class CellMatrixBeanInfo extends SimpleBeanInfo  {

    /**
     * Still null while kBeanClass is initialized, so the class is always loaded by name, then
     * cached here.
     */
    static Class cellMatrixClass;

    /** Internal representation of the CellMatrix class definition */
    private static final Class kBeanClass =
    cellMatrixClass != null ? cellMatrixClass
        : (cellMatrixClass =
            classForName ("com.mathworks.ide.objectbrowser.workspaceobject.CellMatrix"));

    /** Visual name of the CellMatrix */
    private static final String kBeanDisplayName = "Cell Array";
       
    /** BeanInfo method - provides the BeanDescriptor representation of the CellMatrix */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor desc = new BeanDescriptor (kBeanClass);
        desc.setDisplayName (kBeanDisplayName);
        return desc;
    }

    /** BeanInfo method - provides the CellMatrix Icon */
    public Image getIcon (int type) {
        Image im = null;
        // Only the 16x16 color icon is provided; any other type returns null, meaning no icon.
        switch (type) {
            
            case BeanInfo.ICON_COLOR_16x16 :
                im = WorkspaceIcon.getCellIcon().getImage();
                break;
        }
        return im;
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError */

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // As an Error it leaves the static initializer unwrapped, so a missing CellMatrix
            // stops this class loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
