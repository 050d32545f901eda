// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.FormatTokenPosition).
package org.netbeans.editor.ext;

import javax.swing.text.Position;

import org.netbeans.editor.TokenItem;

/**
 * A position in the token chain of a format writer: a char of a token, or the end of the chain
 * (null token).
 */
public interface FormatTokenPosition {

    TokenItem getToken();

    /** Index of the char in the token. */
    int getOffset();

    Position.Bias getBias();
}
