/*
 * Looks up a workspace browser class by name at run time and calls its static no-argument refresh;
 * any failure, such as the class or method being absent, is ignored.
 */
package com.mathworks.ide.workspace;

import java.lang.reflect.Method;

public class WorkspaceBrowser {

    public static void refreshListing() {
        try {
            Class wbClass = Class.forName("com.mathworks.mde.workspace.WorkspaceBrowser");
            Method refreshMethod = null;
            if (wbClass != null) refreshMethod = wbClass.getMethod("refresh");
            if (refreshMethod != null) refreshMethod.invoke(null);
        } catch (Exception e) {
        }

    }

}
