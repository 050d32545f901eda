/*
 * Re-indents text so each line matches the indent of the nearest earlier non-blank line, with the
 * line work done by a support object that subclasses create for each writer. In indent-only mode
 * just the line at the format start is indented; otherwise format walks forward line by line from
 * there until it finds no further line end or token.
 */
package com.mathworks.widgets.text;

import javax.swing.text.Position;

import org.netbeans.editor.ext.AbstractFormatLayer;
import org.netbeans.editor.ext.FormatSupport;
import org.netbeans.editor.ext.FormatTokenPosition;
import org.netbeans.editor.ext.FormatWriter;

public abstract class BlockFormatLayer extends AbstractFormatLayer {
    public static final String sName = "block-indent-layer";

    public BlockFormatLayer() {
        super(sName);
    }

    protected abstract FormatSupport createFormatSupport(FormatWriter writer);

    public void format(FormatWriter writer) {
        try {
            // Subclasses must return a BlockFormatSupport here; any other type throws
            // ClassCastException, which the catch below does not handle.
            BlockFormatSupport  support = (BlockFormatSupport)this.createFormatSupport(writer);
            FormatTokenPosition formatStart = support.getFormatStartPosition();
            if (support.isIndentOnly()) {
                support.indentLine(formatStart);
            } else {
                while(formatStart != null) {
                    support.indentLine(formatStart);
                    FormatTokenPosition lineEnd = support.findLineEnd(formatStart);
                    if (lineEnd == null || lineEnd.getToken() == null) {
                        break;
                    }

                    FormatTokenPosition next = support.getNextPosition(lineEnd, Position.Bias.Forward);
                    // If the next position equals the line end, the walk cannot move forward, so
                    // it stops rather than indenting the same line again.
                    if (next == lineEnd || next == null || next.getToken() == null) {
                        break;
                    }

                    // A blank line has no first non-whitespace token, so the loop falls back to
                    // that line's start.
                    FormatTokenPosition firstNonWhitespace = support.findLineFirstNonWhitespace(next);
                    if (firstNonWhitespace != null) {
                        formatStart = firstNonWhitespace;
                    } else {
                        formatStart = support.findLineStart(next);
                    }
                }
            }
        } catch (IllegalStateException e) {
        }
    }
}
