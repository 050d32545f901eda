package com.mathworks.widgets;

import com.mathworks.mwswing.MJOptionPane;

import java.awt.Component;
import java.lang.reflect.Method;

/**
 * Display an MJOptionPane confirmation dialog centered over the given
 * component.  The title given at construction will be used for
 * the dialog title, and the user panel logic will be set up and torn down
 * according to the passed-in class name.
 *
 *
 * @see com.mathworks.mwswing.MJOptionPane
 */
public class DialogShell
{
    private Component fParent;
    private String fTitle;
    private Component fUserPanel;
    private String fClassName;
    
    /**
     * Create a dialog centered over parent, titled with title.  The dialog's
     * display is lazy--showDialog must be called.
     * @param parent Parent
     * @param title Title
     */
    public DialogShell(Component parent, String title)
    {
        fParent = parent;
        fTitle = title;
    }

    /**
     * Display the MJOptionPane dialog.
     * @param className The name of the class that will provide
     * the user panel logic, along with the results processing for
     * the user's OK or Cancel decision.
     */
    public void showDialog(String className)
    {
        // The panel is created anew through reflection on each call. It is null when the class
        // lacks either required method.
        fClassName = className;
        fUserPanel = getUserPanel(className);
        int result = MJOptionPane.showConfirmDialog(
                                        fParent, 
                                        fUserPanel, 
                                        fTitle,
                                        MJOptionPane.OK_CANCEL_OPTION, 
                                        MJOptionPane.PLAIN_MESSAGE);
        // Any result other than OK, such as Cancel or closing the dialog, commits with false.
        commitChanges((result == MJOptionPane.OK_OPTION));
    }

    /**
     * Pass in a String that contains the fully qualified
     * class name.
     * Use this method to verify that methods used to create and
     * process the standard preferences dialog GUI exist for the
     * given class.  The class does not need to implement the
     * corresponding interface, but both methods are required.
     *
     * @param   className   Fully qualified class name
     * @return                  Success (true) or failure (false)
     */
    public static boolean prefsMethodsExist(String className)
    {
        // Both methods must be public. createPrefsPanel takes no arguments, and commitPrefsChanges
        // takes one boolean. An unknown class or missing method gives false.
        boolean result = false;
        Class c;
        try
        {
            c = Class.forName(className);
            Method m = c.getMethod("createPrefsPanel");
            m = c.getMethod("commitPrefsChanges", new Class[]{boolean.class});
            result = true;
        }
        catch (Exception e) { }
        
        return result;
    }
    
    /* For internal use only. */
    private static Component getUserPanel(String className)
    {
        Component panel = null;
        Class c;
        try
        {
            Object o;
            c = Class.forName(className);
            if (c == null) return panel;
            
            Method m = c.getMethod("createPrefsPanel");
            if (m == null) return panel;

            // Invoked with a null target, so createPrefsPanel has to be static.
            o = m.invoke(null);
            if ( ! (o instanceof Component)) return null;
            panel = (Component)o;
            
            // Looked up only to require that it exists. A missing method throws, and the panel
            // becomes null.
            m = c.getMethod("commitPrefsChanges", new Class[]{boolean.class});
            if (m == null) return null;
        }
        catch (Exception e) { panel = null; }
        return panel;
    }
    
    /* For internal use only. */
    private void commitChanges(boolean okGiven)
    {
        // Exceptions are printed and otherwise ignored, so showDialog returns normally.
        Method m;
        try
        {
            m = Class.forName(fClassName).getMethod("commitPrefsChanges", new Class[]{boolean.class});
            m.invoke(null, new Object[]{new Boolean(okGiven)});
        }
        catch (Exception e) { e.printStackTrace(); }
    }
}
