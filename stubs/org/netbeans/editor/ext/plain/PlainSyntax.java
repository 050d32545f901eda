// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.plain.PlainSyntax): the
// scanner of plain text.
package org.netbeans.editor.ext.plain;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenID;

/**
 * Splits text into words, runs of blanks and line feeds.
 */
public class PlainSyntax extends Syntax {

    public PlainSyntax() {
        tokenContextPath = PlainTokenContext.contextPath;
    }

    protected TokenID parseToken() {
        if (offset >= stopOffset) {
            return null;
        }
        char c = buffer[offset];
        if (c == '\n') {
            offset++;
            return PlainTokenContext.EOL;
        }
        boolean blank = Character.isWhitespace(c);
        while (offset < stopOffset && buffer[offset] != '\n'
                && Character.isWhitespace(buffer[offset]) == blank) {
            offset++;
        }
        return blank ? PlainTokenContext.WHITESPACE : PlainTokenContext.TEXT;
    }
}
