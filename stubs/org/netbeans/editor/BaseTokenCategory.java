// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseTokenCategory).
package org.netbeans.editor;

/**
 * Plain implementation of a token category.
 */
public class BaseTokenCategory implements TokenCategory {

    private final String fName;
    private final int fNumericID;

    public BaseTokenCategory(String name, int numericID) {
        fName = name;
        fNumericID = numericID;
    }

    public String getName() {
        return fName;
    }

    public int getNumericID() {
        return fNumericID;
    }

    public String toString() {
        return fName;
    }
}
