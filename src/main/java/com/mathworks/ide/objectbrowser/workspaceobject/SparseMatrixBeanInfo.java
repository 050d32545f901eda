package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** 
Bean Information pattern for SparseMatrix 
*/

public class SparseMatrixBeanInfo extends SimpleBeanInfo  {

    /**
     * Still null while kBeanClass is initialized, so the class is always loaded by name, then
     * cached here.
     */
    static Class sparseMatrixClass;

    /** Internal representation of the SparseMatrix class definition */
    private static final Class kBeanClass =
    sparseMatrixClass != null ? sparseMatrixClass
        : (sparseMatrixClass =
            classForName ("com.mathworks.ide.objectbrowser.workspaceobject.SparseMatrix"));
    
    /** Visual name of the SparseMatrix */
    private static final String kBeanDisplayName = "Sparse Matrix";

    /** BeanInfo method - provides the BeanDescriptor representation of the SparseMatrix */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor desc = new BeanDescriptor (kBeanClass);
        desc.setDisplayName (kBeanDisplayName);
        return desc;
    }

    /** BeanInfo method - provides the SparseMatrix Icon */
    public Image getIcon (int type) {
        Image im = null;
        // Only the 16x16 color icon is provided; any other type returns null, meaning no icon.
        switch (type) {
            
            case BeanInfo.ICON_COLOR_16x16 :
                im = WorkspaceIcon.getSparseIcon().getImage();
                break;
        }
        return im;
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError */

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // As an Error it leaves the static initializer unwrapped, so a missing SparseMatrix
            // stops this class loading.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
