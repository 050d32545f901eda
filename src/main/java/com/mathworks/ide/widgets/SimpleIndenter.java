/*
 * Indents lines by copying the leading white space of the nearest earlier non-blank line,
 * character for character, onto every line in the range. spacesPerTab and columnsPerTab are not
 * used, and no tokens are scanned. If no earlier non-blank line exists, the first line's own
 * indent is reused. A caller-supplied cursor Range is shifted to stay on the same text.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.util.Range;

class SimpleIndenter implements Indenter {

    private MWTextModel fModel;
    /**
     * Holds a copy of the reference indent, which may contain tabs; it starts at 32 characters and
     * only grows.
     */
    private char[] fSpaces;

    SimpleIndenter() {
        fSpaces = new char[32];
    }

    public void setModel(MWTextModel model) {
        fModel = model;
    }

    public void indent(int firstLine, int lastLine, int spacesPerTab, int columnsPerTab, Range cursor) {

        if (fModel == null) {
            throw new IllegalStateException();
        }
        if (firstLine > lastLine) {
            throw new IllegalArgumentException();
        }

        // Get cursor position.
        int cursorStartLine = -1;
        int cursorEndLine = -1;
        int cursorStartCol = -1;
        int cursorEndCol = -1;
        if (cursor != null) {
            cursorStartLine = fModel.lineFromPos(cursor.getStart());
            cursorEndLine = fModel.lineFromPos(cursor.getEnd());
            cursorStartCol = cursor.getStart() - fModel.getLineStart(cursorStartLine);
            cursorEndCol = cursor.getEnd() - fModel.getLineStart(cursorEndLine);
        }

        // Get the reference line (the previous nonempty line) to base the
        // indent on.
        int reference = IndenterSupport.findPreviousNonBlankLine(fModel, firstLine);
        int referenceLineStart;
        if (reference == -1) {
            // No reference line: use the first line's own indent.
            referenceLineStart = fModel.getLineStart(firstLine);

        } else {
            referenceLineStart = fModel.getLineStart(reference);
        }
        int referenceIndentEnd = IndenterSupport.findEndOfWhitespace(fModel, referenceLineStart);
        int referenceNumChars = referenceIndentEnd - referenceLineStart;

        // Create reference indent.
        if (referenceNumChars > fSpaces.length) {
            int newMax = fSpaces.length;
            while (referenceNumChars > newMax) {
                newMax <<= 1;
            }
            fSpaces = new char[newMax];
        }
        System.arraycopy(fModel.getRawCharBuf(), referenceLineStart, fSpaces, 0, referenceNumChars);

        int curr = firstLine;
        while (curr <= lastLine) {
            // Curr line params.
            int currLineStart = fModel.getLineStart(curr);
            int currWhiteSpaceEnd = IndenterSupport.findEndOfWhitespace(fModel, currLineStart);
            int currNumChars = currWhiteSpaceEnd - currLineStart;

            // Adjust range to account for curr indent.
            if (curr == cursorStartLine) {
                // A cursor inside the old indent snaps to the end of the new one. Further right it
                // shifts by the length difference; for example, an old indent of 2, a new indent
                // of 4 and column 5 give column 7.
                if (cursorStartCol < currNumChars) {
                    cursor.setStart(currLineStart + referenceNumChars);
                } else {
                    cursor.setStart(currLineStart + cursorStartCol + referenceNumChars - currNumChars);
                }
            }
            if (curr == cursorEndLine) {
                if (cursorEndCol < currNumChars) {
                    cursor.setEnd(currLineStart + referenceNumChars);
                } else {
                    cursor.setEnd(currLineStart + cursorEndCol + referenceNumChars - currNumChars);
                }
            }

            // Build curr indent.
            fModel.replace(currLineStart, currWhiteSpaceEnd, fSpaces, referenceNumChars);

            // Advance to the next line.
            curr++;
        }
    }

    /**
     * Always 0, since this indenter never adds or removes indent levels.
     */
    public int contributionToCurr(int line) {
        return 0;
    }
}
