package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.widgets.BrowserInfo;

/** 
Object Browser node for a structure variable in the Matlab workspace.
*/
public class StructMatrix implements BrowserInfo {
    private String fName;

    /**
     * Keeps the variable name unchanged, null included; it is returned as the label.
     */
    public StructMatrix(String name) {
        fName = name;
    }

    public String getBrowserLabel() {
        return fName;
    }
    
}
