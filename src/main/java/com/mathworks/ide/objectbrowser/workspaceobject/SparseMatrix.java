package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.widgets.BrowserInfo;

/** 
Object Browser node for a sparse matrix variable in the Matlab workspace.
*/
public class SparseMatrix implements BrowserInfo {
    private String fName;

    /**
     * Keeps the variable name unchanged, null included; it is returned as the label.
     */
    public SparseMatrix(String name) {
        fName = name;
    }

    public String getBrowserLabel() {
        return fName;
    }
    
}
