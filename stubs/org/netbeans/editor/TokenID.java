// Stand-in for the old NetBeans editor library (org.netbeans.editor.TokenID): the kind of a token
// a Syntax returns.
package org.netbeans.editor;

/**
 * Identifies a kind of token. A token may belong to a category.
 */
public interface TokenID extends TokenCategory {

    /** The category of the token, or null when it has none. */
    TokenCategory getCategory();
}
