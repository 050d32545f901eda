package com.mathworks.ide.objectbrowser.workspaceobject;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.SimpleBeanInfo;

/** 
Bean Information pattern for WorkspaceObject 
*/

public class WorkspaceObjectBeanInfo extends SimpleBeanInfo  {

    /**
     * Still null while kBeanClass is initialized, so the class is always loaded by name, then
     * cached here.
     */
    static Class workspaceObjectClass;

    /** Internal representation of the WorkspaceObject class definition */
    private static final Class kBeanClass =
        workspaceObjectClass != null ? workspaceObjectClass
        : (workspaceObjectClass =
            classForName( "com.mathworks.ide.objectbrowser.workspaceobject.WorkspaceObject" ));

    /** Visual name of the WorkspaceObject */
    private static final String kBeanDisplayName = "Workspace";
    /**
     * The leading slash makes loadImage look this up from the classpath root; a missing file gives
     * a null icon.
     */
    private static final String kBeanIconPath = "/com/mathworks/mwt/resources/workspace.gif";


    /** BeanInfo method - provides the BeanDescriptor representation of the WorkspaceObject */
    public BeanDescriptor getBeanDescriptor() {
        BeanDescriptor desc = new BeanDescriptor( kBeanClass );
        desc.setDisplayName( kBeanDisplayName );
        return desc;
    }
    
    /** BeanInfo method - provide WorkspaceObject Icon */
    public Image getIcon( int type ) {
        Image im = null;
        switch( type ) {
            case BeanInfo.ICON_COLOR_16x16 :
                im = loadImage( kBeanIconPath );
                break;
        }
        return im;
    }

    static Class classForName( String name ) {
        try {
            return Class.forName( name );
        }
        catch( ClassNotFoundException e ) {
            // As an Error it leaves the static initializer unwrapped, so a missing WorkspaceObject
            // stops this class loading.
            throw new NoClassDefFoundError( e.getMessage() );
        }
    }

} // end WorkspaceObjectBeanInfo class declaration
