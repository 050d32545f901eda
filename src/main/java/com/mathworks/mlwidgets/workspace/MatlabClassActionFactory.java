/*
 * Builds menu actions for one selected variable of a custom class from the callback data that
 * MatlabCustomClassRegistry returns. The registry's result is an Object array: element 0 is a
 * description, element 1 holds action labels and element 2 holds command strings. Each command
 * becomes an MCAction that evaluates it in MATLAB when triggered.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJAbstractAction;

public class MatlabClassActionFactory {
    // Functional Data
    private static Matlab sMatlab = null;
    private static MatlabClassActionFactory sThis = null;

    private MatlabClassActionFactory() {
    }

    public static MJAbstractAction [] getClassActions(String [] selectedVars, String [] classNames) {
        // The instance exists only so that inner MCAction objects, which need an enclosing
        // factory, can be created.
        if(sThis==null) sThis = new MatlabClassActionFactory();

        MJAbstractAction [] rets = new MJAbstractAction[0];
        // Actions are built only for exactly one variable with exactly one class name; in any
        // other case an empty array is returned, never null.
        if(selectedVars.length==1 && classNames.length==1) {
            String selectedVar = selectedVars[0];

            
            Object res = MatlabCustomClassRegistry.getClassCallbacksInformation(classNames[0]);
            if(res==null) return rets;

            Object[] resArr = (Object[])res;

            String [] actionTexts = (String[])resArr[1];
            String [] callbacks = (String[])resArr[2];

            rets = new MJAbstractAction[actionTexts.length];

            // Variables for wildcard processors
            String lWildcard = "$1";

            // Replace every wildcard in each callback with the selected variable
            for(int i = 0; i < callbacks.length; i++) {
                String str = callbacks[i];

                // Each pass rebuilds the string with the first $1 replaced and then searches again
                // from the start, so "disp($1); plot($1)" with variable x becomes "disp(x);
                // plot(x)".
                int index = str.indexOf(lWildcard);
                while(index!=-1) {
                    StringBuffer buf = new StringBuffer();
                    buf.append(str.substring(0,index))
                       .append(selectedVar)
                       .append(str.substring(index+lWildcard.length()));

                    str = buf.toString();
                    index = str.indexOf(lWildcard);
                }

                rets[i] = sThis.new MCAction(actionTexts[i], str);
            }
        }
        return rets;
    }

    public static String getClassCallbackMetaDescription(String fClassName) {
        Object res = MatlabCustomClassRegistry.getClassCallbacksInformation(fClassName);
        if(res==null) return null;

        Object resArr[] = (Object[])res;
        // Element 0 of the registry result is the description string; this returns null when the
        // registry has nothing for the class.
        return (String)resArr[0];
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // IMPLEMENTATION
    ///////////////////////////////////////////////////////////////////////////////////////////////
    class MCAction extends MJAbstractAction {
        private String fCallback = null;

        MCAction(String actionText, String callback) {
            super(actionText);

            fCallback = callback;
        }

        public void actionPerformed(java.awt.event.ActionEvent evt) {
            // One Matlab instance is created on the first action run and is then shared by all
            // actions.
            if(sMatlab==null) sMatlab = new Matlab();
            sMatlab.evalConsoleOutput(fCallback, (CompletionObserver) null);
        }
    }
}
