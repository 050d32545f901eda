/*
 * Sets a line's indent to the visual column of the first non-whitespace token on the nearest
 * earlier non-blank line, or to zero when there is none. Subclasses supply the whitespace token
 * ID, and only whitespace tokens in this support's own token context path may be changed.
 */
package com.mathworks.widgets.text;

import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.TokenItem;
import org.netbeans.editor.ext.ExtFormatSupport;
import org.netbeans.editor.ext.FormatTokenPosition;
import org.netbeans.editor.ext.FormatWriter;

public abstract class BlockFormatSupport extends ExtFormatSupport {
    private TokenContextPath tokenContextPath;

    public BlockFormatSupport(FormatWriter writer, TokenContextPath tokenContextPath) {
        super(writer);
        this.tokenContextPath = tokenContextPath;
    }

    public TokenContextPath getTokenContextPath() {
        return this.tokenContextPath;
    }

    public abstract TokenID getWhitespaceTokenID();

    public TokenContextPath getWhitespaceTokenContextPath() {
        return this.tokenContextPath;
    }

    public boolean canModifyWhitespace(TokenItem item) {
        // The context paths are compared by reference, so a token from an equal but distinct path
        // instance is not modifiable.
        return item.getTokenContextPath() == this.getTokenContextPath() && item.getTokenID().equals(this.getWhitespaceTokenID());
    }

    public FormatTokenPosition indentLine(FormatTokenPosition position) {
        int indent = 0;
        // Starting from the token before this line's first token puts the search at the end of the
        // line above.
        TokenItem previousToken = this.getPreviousToken(this.findLineStart(position).getToken());
        FormatTokenPosition searchPos = this.getPosition(previousToken, 0);

        // Use the indent of the nearest preceding line that has non-whitespace content
        while(searchPos != null) {
            FormatTokenPosition pos = this.findLineFirstNonWhitespace(searchPos);
            if (pos != null) {
                indent = this.getVisualColumnOffset(pos);
                searchPos = null;
            } else {
                // A blank line moves the search one line up; if none remains, indent stays 0. E.g.
                // with a blank line above and a line indented 8 columns above that, this line gets
                // 8.
                searchPos = this.findPreviousEOL(searchPos);
            }
        }

        return this.changeLineIndent(position, indent);
    }
}
