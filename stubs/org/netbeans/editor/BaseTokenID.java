// Stand-in for the old NetBeans editor library (org.netbeans.editor.BaseTokenID).
package org.netbeans.editor;

/**
 * Plain implementation of a token ID with an optional category.
 */
public class BaseTokenID extends BaseTokenCategory implements TokenID {

    private final TokenCategory fCategory;

    public BaseTokenID(String name, int numericID) {
        this(name, numericID, null);
    }

    public BaseTokenID(String name, int numericID, TokenCategory category) {
        super(name, numericID);
        fCategory = category;
    }

    public TokenCategory getCategory() {
        return fCategory;
    }
}
