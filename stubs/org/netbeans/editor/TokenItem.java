// Stand-in for the old NetBeans editor library (org.netbeans.editor.TokenItem): one token of a
// chain of tokens.
package org.netbeans.editor;

/**
 * A token with its place in the text and links to its neighbours.
 */
public interface TokenItem {

    TokenID getTokenID();

    TokenContextPath getTokenContextPath();

    /** Document offset of the token, or -1 for a token that is not in the document yet. */
    int getOffset();

    /** Text of the token. */
    String getImage();

    TokenItem getNext();

    TokenItem getPrevious();
}
