/*
 * Re-indents a range of lines in an MWTextModel by scanning each line's tokens with MScanner. Each
 * line's indent is the previous line's indent plus a net level count times spacesPerTab, and it is
 * written as tabs followed by spaces. indent() starts from the nearest earlier non-blank line. For
 * each line it adds contributionToCurr, which outdents lines that start with a block midpoint or
 * end, and then contributionToNext, which counts block starts, block ends and continuation changes
 * on that line. All helpers reuse one MScannerState and re-initialise it for every scan, and two
 * switch/case flags carry results from one helper call into the next. setModel must be called
 * before indent.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.text.MWTextModel;
import com.mathworks.util.Range;

import java.util.ArrayList;

class MIndenter implements Indenter {

    /**
     * Must be set through setModel before indent is called; indent throws IllegalStateException
     * while it is null.
     */
    private MWTextModel fModel;
    /**
     * The only scanner state in this class. Every helper calls init on it before scanning, so one
     * helper's token results are overwritten by the next helper call, and scans must never
     * interleave.
     */
    private MScannerState fState;
    /**
     * Fill buffers shared by all lines. They are allocated lazily in indent and only ever grow;
     * fSpacesMax and fTabsMax hold their lengths, and 0 means not yet allocated.
     */
    private char[] fSpaces;
    private char[] fTabs;
    private int fSpacesMax;
    private int fTabsMax;
    /**
     * Passed to every init call, so when true, '\r' is skipped as white space from the next scan
     * onward.
     */
    private boolean fCRMode;
    /**
     * Set when a scanned line holds token type 48, or by setSwitch. Together with
     * fCaseOnCurrentLine it cancels the outdent of a following line whose first token is type 38.
     */
    private boolean fSwitchOnPrevLine;
    private boolean fCaseOnCurrentLine;

    public MIndenter() {
        // The state stays uninitialised, and its getters throw, until a helper calls init with a
        // real buffer.
        fState = new MScannerState(fCRMode);
    }

    public void setModel(MWTextModel model) {
        fModel = model;
    }

    public void setCRIsWhiteSpace(boolean mode) {
        fCRMode = mode;
    }

    /**
     * Rewrites the leading white space of lines firstLine through lastLine, inclusive. cursor may
     * be null; otherwise its start and end are moved in place so they stay on the same text.
     */
    public void indent(int firstLine, int lastLine, int spacesPerTab, int columnsPerTab, Range cursor) {

        if (fModel == null) {
            throw new IllegalStateException();
        }
        if (firstLine > lastLine) {
            throw new IllegalArgumentException();
        }

        // Cleared so that nothing carries over from a previous call; the reference line's scan
        // below may set them again.
        fSwitchOnPrevLine = false;
        fCaseOnCurrentLine = false;

        // Get cursor position.
        int cursorStartLine = -1;
        int cursorEndLine = -1;
        int cursorStartCol = -1;
        int cursorEndCol = -1;
        if (cursor != null) {
            cursorStartLine = fModel.lineFromPos(cursor.getStart());
            cursorEndLine = fModel.lineFromPos(cursor.getEnd());
            // Columns here are character offsets, so a tab counts as one.
            cursorStartCol = cursor.getStart() - fModel.getLineStart(cursorStartLine);
            cursorEndCol = cursor.getEnd() - fModel.getLineStart(cursorEndLine);
        }

        // Get the reference line (the previous nonempty line) to base the
        // indent on.
        int reference = IndenterSupport.findPreviousNonBlankLine(fModel, firstLine);
        int referenceIndentCols;
        int referenceToFirstContribution;
        if (reference == -1) {
            // No reference line: start in column 0 with no contribution.
            referenceIndentCols = 0;
            referenceToFirstContribution = 0;

        } else {
            // Tells contributionToNext whether blank lines separate the reference from firstLine,
            // which changes how continuation lines are counted.
            boolean adjacent = (reference + 1 == firstLine);
            int referenceLineStart = fModel.getLineStart(reference);
            int referenceIndentEnd = IndenterSupport.findEndOfWhitespace(fModel, referenceLineStart);
            // The reference indent is measured in expanded columns, so a tab counts as its display
            // width.
            referenceIndentCols = fModel.expandedWidthInChars(referenceLineStart, referenceIndentEnd, 0);
            referenceToFirstContribution = contributionToNext(reference, adjacent);
        }

        int curr = firstLine;
        int currIndentCols;
        int refToCurrContribution = referenceToFirstContribution;

        while (curr <= lastLine) {
            // Set curr's contribution to the accumulator.
            int currToNextContribution = contributionToCurr(curr);
            // Example with spacesPerTab 4: a line holding token type 48 at column 0 gives +1 to
            // the next line. A following line starting with type 38 gets -1 from
            // contributionToCurr, raised here to 0, so it lands at column 4. Its body lands at
            // column 8, because the type 38 line passes on +1.
            if (fSwitchOnPrevLine && fCaseOnCurrentLine) {
                currToNextContribution++;
            }
            int refToNextContribution = refToCurrContribution + currToNextContribution;

            // Calculate desired curr indent.
            currIndentCols = Math.max(0, referenceIndentCols + refToNextContribution * spacesPerTab);
            int currLineStart = fModel.getLineStart(curr);
            int currWhiteSpaceEnd = IndenterSupport.findEndOfWhitespace(fModel, currLineStart);
            int currNumChars = currWhiteSpaceEnd - currLineStart;

            int tabsPerCurrIndent = 0;
            int spacesPerCurrIndent = currIndentCols;
            // Example: 8 columns with columnsPerTab 8 give 1 tab and 0 spaces. With columnsPerTab
            // 0 or less, the whole indent is 8 spaces.
            if (columnsPerTab > 0) {
                tabsPerCurrIndent = currIndentCols / columnsPerTab;
                spacesPerCurrIndent = currIndentCols - tabsPerCurrIndent * columnsPerTab;
            }
            int numCharsPerCurrIndent = tabsPerCurrIndent + spacesPerCurrIndent;

            // Adjust range to account for curr indent.
            if (curr == cursorStartLine) {
                // A cursor inside the old indent snaps to the end of the new one. Further right,
                // it shifts by the change in indent length; for example, an old 2-character
                // indent, a new one of 3 characters and column 5 give column 6.
                if (cursorStartCol <= currNumChars) {
                    cursor.setStart(currLineStart + numCharsPerCurrIndent);
                } else {
                    cursor.setStart(currLineStart + cursorStartCol + numCharsPerCurrIndent - currNumChars);
                }
            }
            if (curr == cursorEndLine) {
                if (cursorEndCol < currWhiteSpaceEnd - currLineStart) {
                    cursor.setEnd(currLineStart + numCharsPerCurrIndent);
                } else {
                    cursor.setEnd(currLineStart + cursorEndCol + numCharsPerCurrIndent - currNumChars);
                }
            }

            // Create spaces for curr indent.
            if (spacesPerCurrIndent > fSpacesMax) {
                if (fSpacesMax == 0) {
                    fSpacesMax = 32;
                }
                while (spacesPerCurrIndent > fSpacesMax) {
                    fSpacesMax = fSpacesMax << 1;
                }
                fSpaces = new char[fSpacesMax];
                for (int i = 0; i < fSpacesMax; i++) {
                    fSpaces[i] = ' ';
                }
            }

            // Create tabs for curr indent.
            if (tabsPerCurrIndent > fTabsMax) {
                if (fTabsMax == 0) {
                    fTabsMax = 32;
                }
                while (tabsPerCurrIndent > fTabsMax) {
                    fTabsMax = fTabsMax << 1;
                }
                fTabs = new char[fTabsMax];
                for (int i = 0; i < fTabsMax; i++) {
                    fTabs[i] = '\t';
                }
            }

            // Build curr indent.
            int currSpacesStart = currLineStart + tabsPerCurrIndent;
            if (tabsPerCurrIndent > 0) {
                // The tabs replace the whole old indent. Moving currWhiteSpaceEnd to
                // currSpacesStart turns the space replace below into a pure insertion after the
                // tabs.
                fModel.replace(currLineStart, currWhiteSpaceEnd, fTabs, tabsPerCurrIndent);
                currWhiteSpaceEnd = currSpacesStart;
            }
            if (spacesPerCurrIndent > 0) {
                // With no tabs, currSpacesStart equals currLineStart, so this replace covers the
                // whole old indent.
                fModel.replace(currSpacesStart, currWhiteSpaceEnd, fSpaces, spacesPerCurrIndent);
            }
            if (tabsPerCurrIndent == 0 && spacesPerCurrIndent == 0) {
                fModel.delete(currLineStart, currWhiteSpaceEnd);
            }

            // Advance to the next line.
            if (curr < lastLine) {
                // The newly computed indent, not the line's old text, becomes the next reference.
                // The line is scanned after it has been rewritten, with adjacent true because
                // lines follow one another.
                referenceIndentCols = currIndentCols;
                refToCurrContribution = contributionToNext(curr, true);
            }
            curr++;
        }
    }

    /**
     * True for an empty or white-space-only line, or for one whose first non-white character is
     * '%'.
     */
    private boolean isBlankOrCommentLine(int line) {
        if (IndenterSupport.isBlankLine(fModel, line)) {
            return true;
        } else {
            int lineStart = fModel.getLineStart(line);
            int indentEnd = IndenterSupport.findEndOfWhitespace(fModel, lineStart);
            if (fModel.charAt(indentEnd) == '%') {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks upward and returns the nearest line that is neither blank nor a '%' line, or -1 if
     * none exists.
     */
    private int prevNonWhiteLine(int line) {
        int returnLine = -1;
        boolean blank = true;
        while (blank && --line >= 0) {
            blank = isBlankOrCommentLine(line);
        }
        if (!blank) {
            returnLine = line;
        }
        return returnLine;
    }

    /**
     * Scans only when the line itself is blank or a '%' line. Then fSwitchOnPrevLine becomes true
     * if the nearest real line above holds any MScanner.SWITCH token; in every other case it ends
     * false.
     */
    private void setSwitch(int line) {
        fSwitchOnPrevLine = false;
        if (isBlankOrCommentLine(line)) {
            int previous = prevNonWhiteLine(line);
            if (previous != -1) {
                fState.init(fModel.getRawCharBuf(), fModel.getLineStart(previous), fModel.getLineEndNoEOL(previous), fCRMode);
                do {
                    MScanner.getNextToken(fState);
                    if (fState.getTokenType() == MScanner.SWITCH) {
                        fSwitchOnPrevLine = true;
                        return;
                    }
                } while (!fState.isAtEndOfFile());
            }
        }
    }

    /**
     * Net level change this line passes to the line after it. For a line whose first token is a
     * block end, the +1 from startsWithMidpointOrEnd and the -1 for the same token in the scan
     * cancel. The next line therefore stays at the outdented level that contributionToCurr gave
     * this line.
     */
    private int contributionToNext(int line, boolean adjacent) {
        // Must finish before setSwitch and the scan below, because all three re-initialise the
        // shared fState.
        int contribution = startsWithMidpointOrEnd(line) ? 1 : 0;
        setSwitch(line);
        fState.init(fModel.getRawCharBuf(), fModel.getLineStart(line), fModel.getLineEndNoEOL(line), fCRMode);
        do {
            MScanner.getNextToken(fState);
            int token = fState.getTokenType();

            if (isBlockStart(token, true)) {
                contribution++;
                if (token == 48) {
                    fSwitchOnPrevLine = true;
                }
            } else if (isBlockEnd(token, true)) {
                contribution--;
            }
        } while (!fState.isAtEndOfFile());

        //calculate if this line has an incomplete expression at the end.
        boolean reference = false;
        if (line > 0) {
            reference = isContinuationLine(line - 1);
        }
        boolean curr = isContinuationLine(line);
        if (curr) {
            if (!reference) {
                if (adjacent) {
                    contribution++;
                }
            } else if (!adjacent) {
                contribution--;
            }
        } else {
            if (reference) {
                contribution--;
            }
        }
        return contribution;
    }

    /**
     * Returns -1 for a line starting with a block midpoint or end, -2 when that token is type 41
     * and closes a block opened by type 48, and 0 otherwise. As a side effect it sets
     * fCaseOnCurrentLine, which indent reads right after this call.
     */
    public int contributionToCurr(int line) {
        boolean startsWithMidpointOrEnd = startsWithMidpointOrEnd(line);
        int firstTokenInLine = firstTokenInLine(line);
        fCaseOnCurrentLine = false;
        if (firstTokenInLine == 38) {
            fCaseOnCurrentLine = true;
        }
        if (startsWithMidpointOrEnd) {
            if (firstTokenInLine == 41 && isEndForSwitchStatement(line)) {
                return -2;
            }
            return -1;
        }
        return 0;
    }

    private boolean isEndForSwitchStatement(int line) {
        // Bounds the backward search; a match further up than this is not found and the result is
        // false.
        final int MAX_LINES_BACK = 1000;
        if (line == 0) {
            return false;
        }
        int stopLine = Math.max(0, line - MAX_LINES_BACK);
        int blocks = 0;
        // Each earlier line is scanned left to right, pairing its own starts and ends; ends with
        // no start on that line are counted in unmatchedEnds.
        for (int scanLine = line - 1; scanLine >= stopLine; scanLine--) {
            int lineStart = fModel.getLineStart(scanLine);
            int scanPos = IndenterSupport.findEndOfWhitespace(fModel, lineStart);
            fState.init(fModel.getRawCharBuf(), scanPos, fModel.getLineEndNoEOL(scanLine), fCRMode);
            ArrayList<Integer> starts = new ArrayList<Integer>();
            int unmatchedEnds = 0;
            while (true) {
                MScanner.getNextToken(fState);
                int token = fState.getTokenType();
                if (token == 54) {
                    // skip this token
                    continue;
                }
                if (isBlockStart(token, false)) {
                    starts.add(token);
                }
                if (isBlockEnd(token, false)) {
                    if (starts.isEmpty()) {
                        unmatchedEnds++;
                    } else {
                        starts.remove(starts.size() - 1);
                    }
                }
                if (fState.isAtEndOfFile()) {
                    break;
                }
            }
            // Walks the line's unmatched starts from innermost outward. blocks is 0 when no later
            // end is waiting to be matched, so the innermost open start decides the answer. A
            // negative blocks, left by unmatched ends on lines below, consumes starts first.
            for (int i = starts.size() - 1; i >= 0; i--) {
                if (blocks == 0) {
                    return starts.get(i) == 48;
                }
                blocks++;
            }
            blocks -= unmatchedEnds;
        }
        return false;
    }

    /**
     * True as soon as any token on the line is MScanner.CONTINUATION; the rest of the line is not
     * scanned.
     */
    private boolean isContinuationLine(int line) {
        boolean continuation = false;
        fState.init(fModel.getRawCharBuf(), fModel.getLineStart(line), fModel.getLineEndNoEOL(line), fCRMode);
        do {
            MScanner.getNextToken(fState);
            if (fState.getTokenType() == MScanner.CONTINUATION) {
                continuation = true;
                break;
            }
        } while (!fState.isAtEndOfFile());
        return continuation;
    }

    /**
     * Returns the type of the first token after the indent, skipping any type 54 tokens.
     */
    private int firstTokenInLine(int line) {
        int firstToken = 0;
        int lineStart = fModel.getLineStart(line);
        int scanPos = IndenterSupport.findEndOfWhitespace(fModel, lineStart);
        fState.init(fModel.getRawCharBuf(), scanPos, fModel.getLineEndNoEOL(line), fCRMode);
        boolean gotToken = false;
        while (!gotToken) {
            MScanner.getNextToken(fState);
            firstToken = fState.getTokenType();
            if (firstToken == 54) {
                // skip this token
                continue;
            }
            gotToken = true;
        }
        return firstToken;
    }

    private boolean startsWithMidpointOrEnd(int line) {
        int lineStart = fModel.getLineStart(line);
        int scanPos = IndenterSupport.findEndOfWhitespace(fModel, lineStart);
        fState.init(fModel.getRawCharBuf(), scanPos, fModel.getLineEndNoEOL(line), fCRMode);
        int token;
        do {
            MScanner.getNextToken(fState);
            token = fState.getTokenType();
        } while (token == 54);
        return isBlockMidpoint(token) || isBlockEnd(token, true);
    }

    /**
     * With loopLine true, types 22 and 26 also count as starts, and 23 and 27 as ends (see
     * isBlockEnd). isEndForSwitchStatement uses the narrower sets with loopLine false.
     */
    private boolean isBlockStart(int token, boolean loopLine) {
        if (loopLine) {
            return token == 42 || token == 45
                    || token == 22 || token == 49
                    || token == 26 || token == 48
                    || token == 50;
        } else {
            return token == 42 || token == 45
                    || token == 49 || token == 48
                    || token == 50;
        }
    }

    private boolean isBlockMidpoint(int token) {
        return token == 39
                || token == 40
                || token == 46
                || token == 38
                || token == 51;
    }

    private boolean isBlockEnd(int token, boolean loopLine) {
        if (loopLine) {
            return token == 41
                    || token == 23
                    || token == 27;
        } else {
            return token == 41;
        }
    }
}
