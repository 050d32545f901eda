package com.mathworks.widgets;

import javax.swing.text.BadLocationException;

/**
 * Reflows MATLAB-style '%' comment lines in a SyntaxTextPane so they fit within maxLineWidth,
 * measured in characters.
 */
public class MCommentWrapper {
    /* If line pointed to by <lineIdx> contains only whitespace after some
       ending portion of the line, return the width of the text IN CHARACTERS
       of the entire line up until the text. Otherwise return the total width
       IN CHARACTERS of the line.
    */
    public static int getLineWidthTrimWhitespace(int lineIdx, SyntaxTextPane editor) throws BadLocationException {
        int lineStart, lineEnd, charIdx;
        lineStart = editor.getLineStart(lineIdx);
        lineEnd = editor.getLineEndNoEOL(lineIdx);

        /* If the position returned for the end of a line is beyond the end of
           the Document, the (truncated) end of the Document itself is the end
           of the line. */
        if (lineEnd >= editor.getLength()) {
            lineEnd = editor.getLength() - 1;
            if (lineEnd >= lineStart && !Character.isWhitespace(editor.getCharAt(lineEnd))) {
                return editor.getTotalWidthInChars(lineStart, lineEnd + 1);
            }
        }

	/* Look for the first non-whitespace char starting at end of line and working backwards,
	   stopping at lineStart. */
        for (charIdx = 0; lineEnd - charIdx >= lineStart; charIdx++) {
            if (!Character.isWhitespace(editor.getCharAt(lineEnd - charIdx))) {
                break;
            }
        }

        /* If whitespace was found, keep one trailing char of it in the measured range. */
        if (charIdx > 0) {
            charIdx--;
        }

        // When everything from lineStart to lineEnd is whitespace, charIdx ends one past the line
        // and the decrement brings it back. The measured range is then empty (lineStart to
        // lineStart).
        return editor.getTotalWidthInChars(lineStart, lineEnd - charIdx);
    }

    /** Fix a line that has a following line with the same starting comment.
     * @param firstLineIndex The line index for the first line containing the comment.
     * @param commentIndex   The start index of the comment on the line of interest.
     * @param maxLineWidth   The maximum line width for the whole text.
     * @param editor         SyntaxTextPane component for the text being formatted.
     * @return               True iff a line was "eaten" by the fix.
     */
    public static boolean fixShortLine(int firstLineIndex, int commentIndex,
                                        int maxLineWidth, 
                                        SyntaxTextPane editor) throws BadLocationException {
        // Pulls words from the next line up onto the first line when both begin with the same
        // comment prefix and both have text after it.
        boolean lineEaten = false;
        int commentLength = getCommentPrefix(firstLineIndex, maxLineWidth, editor);
        int firstLineStart = editor.getLineStart(firstLineIndex);
        int firstLineEndNoEOL = editor.getLineEndNoEOL(firstLineIndex);

        // Only proceed if a comment exists on this line and there is text after its prefix.
        if (commentLength != -1 && firstLineEndNoEOL > firstLineStart + commentLength) {
            int nextLineIndex = firstLineIndex + 1;
            int nextCommentLength = getCommentPrefix(nextLineIndex, maxLineWidth, editor);
            int nextLineStart, nextLineEndNoEOL;

            if (nextCommentLength != -1) {
                // Check for the contiguity of the comments
                nextLineStart = editor.getLineStart(nextLineIndex);
                nextLineEndNoEOL = editor.getLineEndNoEOL(nextLineIndex);

                // Ensure the comments are the same by comparing the text of the comment prefixes
                char[] firstCommentChars = editor.getChars(firstLineStart,
                    nextLineStart + nextCommentLength - firstLineStart);
                if (compareRanges(firstCommentChars, 0, commentLength,
                                  // Start offset in array for second chunk is the 
                                  // difference between where nextLineStart is and where
                                  // firstLineStart is.
                                  nextLineStart - firstLineStart,
                                  nextLineStart + nextCommentLength - firstLineStart) &&
                    nextLineEndNoEOL > nextLineStart + nextCommentLength) {

                    // Number of trailing whitespace chars on the end of the first line.
                    int numNonWhitespaceChars = 0;
                    for (numNonWhitespaceChars = 0; 
                         firstLineEndNoEOL - (1 + numNonWhitespaceChars) >= 
                            firstLineStart + commentLength &&
                         Character.isWhitespace
                               (editor.getCharAt(firstLineEndNoEOL - (1 + numNonWhitespaceChars)));
                         numNonWhitespaceChars++) {
                    }

                    // Get index of last possible char on this line
                    int comfortFactor = 1;
                    // The budget for the moved text is maxLineWidth minus the width of the first
                    // line's text (without trailing whitespace) minus 1 for the joining space.
                    int firstLineWidth = editor.getTotalWidthInChars(firstLineStart,
                        firstLineEndNoEOL - numNonWhitespaceChars);
                    int farthestPossible = 
                        getNextWordsEndIndex(nextLineStart, nextLineEndNoEOL, nextCommentLength,
                                             maxLineWidth - firstLineWidth - comfortFactor,
                                             editor);

                    if (farthestPossible != -1) {
                        // All edits are grouped into one block edit. The finally clause closes the
                        // block even if a BadLocationException is thrown partway.
                        editor.startBlockEdit();
                        try {
                            if (farthestPossible == nextLineEndNoEOL) {
                                // The whole next line fits on the first line.
                                lineEaten = true;
                            }

                            // Backwards to find end of whitespace
                            while (farthestPossible >= nextLineStart + nextCommentLength &&
                                   Character.isWhitespace(editor.getCharAt(farthestPossible))) {
                                farthestPossible--;
                            }

                            // Join the lines: remove trailing whitespace of the first line,
                            // the terminator and the next line's comment prefix
                            int termLength = editor.getTerminatorLength(firstLineIndex);
                            editor.delete(nextLineStart - termLength - numNonWhitespaceChars, 
                                                        nextLineStart + nextCommentLength);
                            // The delete removed the trailing whitespace, the terminator and the
                            // next prefix ahead of this index, so it shifts left by their total.
                            // Example: 1 whitespace + 1 terminator + 2 prefix = 4.
                            farthestPossible = farthestPossible - 
                                (nextCommentLength +
                                 termLength + numNonWhitespaceChars);

                            // Insert space on end of first word to be inserted
                            editor.insert(nextLineStart - termLength - numNonWhitespaceChars, ' ');
                            // The space inserted above sits before this index, so it moves right
                            // by one.
                            farthestPossible++;

                            // If applicable, insert EOL and comment prefix after farthestPossible;
                            // Delete next line (minus comment prefix).
                            if (!lineEaten) {
                                // Steps past the last kept character so the new terminator goes
                                // right after it.
                                farthestPossible++;
                                String terminator = editor.getTerminator();
                                editor.insert(farthestPossible, terminator);
                                farthestPossible += terminator.length();
                                editor.insert(farthestPossible, editor.getTextStartEnd
                                    (firstLineStart, firstLineStart + commentLength));
                                farthestPossible += commentLength;
                                // nextLineIndex now points at the remainder line. This removes the
                                // whitespace left between its new prefix and its first word.
                                removeWhitespace(farthestPossible, 
                                    editor.getLineEndNoEOL(nextLineIndex), editor);
                            }
                        }
                        finally {
                            editor.endBlockEdit();
                        }
                    }
                }
            }
        }
        return lineEaten;
    }

    /** Fix a long line that has to be broken up by finding the last series of chars up to the
     *  immediately preceding whitespace before and immediately after the maximum line width and
     *  prepending an EOL and a comment.
     * @param lineIndex    The index of the line to be fixed.
     * @param fitsInCurrentComment 
     *                     True to not merge the following line into the broken-off text.
     * @param maxLineWidth The maximum line width for the whole text.
     * @param editor       SyntaxTextPane component for the text being formatted.
     * @return             True iff the following line can be merged in as is.
     */

    public static boolean fixLongLine(int lineIndex, boolean fitsInCurrentComment,
                                       int maxLineWidth, 
                                   // Width really is the number of chars to be shown up to this point
                                       SyntaxTextPane editor) throws BadLocationException {
        // moveableLine is true when the broken-off text must form its own new line. That happens
        // when fitsInCurrentComment is set, or when the next line is not a matching comment with
        // text. Otherwise the next line is joined on first.
        boolean moveableLine = false;
        int commentLength = getCommentPrefix(lineIndex, maxLineWidth, editor);
        int lineStart = editor.getLineStart(lineIndex);
        int lineEndNoEOL = editor.getLineEndNoEOL(lineIndex);
        if (commentLength != -1 && lineEndNoEOL > lineStart + commentLength) {
            int nextCommentLength;
            if (fitsInCurrentComment) {
                nextCommentLength = -1;
            }
            else {
                nextCommentLength = getCommentPrefix(lineIndex + 1, maxLineWidth, editor);
            }
            int nextLineStart = -1;
            int nextLineEndNoEOL = -1;
            if (nextCommentLength == -1) {
                moveableLine = true;
            }
            else {
                nextLineStart = editor.getLineStart(lineIndex + 1);
                nextLineEndNoEOL = editor.getLineEndNoEOL(lineIndex + 1);
                char[] lineCommentChars = editor.getChars(lineStart, nextLineStart + nextCommentLength - 
                    lineStart);
                if (!compareRanges(lineCommentChars, 0, commentLength,
                                // Start offset in array for second chunk is the 
                                // difference between where nextLineStart is and where
                                // lineStart is.
                                nextLineStart - lineStart,
                                nextLineStart + nextCommentLength - lineStart) || nextLineEndNoEOL <= nextLineStart + nextCommentLength) {
                    moveableLine = true;
                }
            }
            // -1 means no break point fits; the method returns without editing.
            int firstOpenIndex = getLastWordsStartIndex(lineStart, lineEndNoEOL, commentLength, maxLineWidth, editor);
            if (firstOpenIndex == -1) {
                return false;
            }
            int nonWhitespaceIdx;
            for (nonWhitespaceIdx = 0; 
                 lineEndNoEOL - (1 + nonWhitespaceIdx) >= firstOpenIndex &&
                 Character.isWhitespace(editor.getCharAt(lineEndNoEOL - 
                            (1 + nonWhitespaceIdx))); nonWhitespaceIdx++) {
            }
            editor.startBlockEdit();
            try {
                // Backs up over the whitespace before the break, so that whitespace follows the
                // new prefix and removeWhitespace deletes it.
                while (firstOpenIndex > lineStart + commentLength && Character.isWhitespace(editor.getCharAt(firstOpenIndex - 1))) {
                    firstOpenIndex--;
                }
                // The join is done before the break is inserted. Its offsets all lie after
                // firstOpenIndex, so firstOpenIndex stays valid.
                if (!moveableLine) {
                    // Join the next line onto this one, replacing the line break and prefix by a space
                    int terminatorIndex = nextLineStart - editor.getTerminatorLength(lineIndex);
                    editor.delete(terminatorIndex - nonWhitespaceIdx, nextLineStart + nextCommentLength);
                    editor.insert(terminatorIndex - nonWhitespaceIdx, ' ');
                }
                String terminator = editor.getTerminator();
                editor.insert(firstOpenIndex, terminator);
                nonWhitespaceIdx = firstOpenIndex + terminator.length();
                editor.insert(nonWhitespaceIdx, editor.getTextStartEnd(lineStart, lineStart + commentLength));
                nonWhitespaceIdx += commentLength;
                // lineIndex + 1 is now the broken-off line.
                removeWhitespace(nonWhitespaceIdx, editor.getLineEndNoEOL(lineIndex + 1), editor);
            }
            finally {
                editor.endBlockEdit();
            }
        }
        return moveableLine;
    }

    // <to> should be one key value beyond the range to be checked
    private static void removeWhitespace(int from, int to,
                                         SyntaxTextPane editor) 
                                         throws BadLocationException {
        // Deletes the whitespace run that starts at from and stops before to. Nothing is deleted
        // when the character at from is not whitespace.
        int keepIndex = from;
        while (from < to && Character.isWhitespace(editor.getCharAt(from))) {
            from++;
        }
        if (keepIndex < from) {
            editor.delete(keepIndex, from);
        }
    }

    // Return the last index starting at <startIdx> that can fit in <maxLineWidth>
    private static int getNextWordsEndIndex(int startIdx, int lineEnd, 
                                            int commentLength,
                                            int maxLineWidth, 
                                            SyntaxTextPane editor) 
                                            throws BadLocationException {
        // Widths are measured from the end of the prefix. If the whole remaining text fits,
        // lineEnd is returned. Otherwise the result is the index just before the last whitespace
        // at which the text still fits, or -1 if there is none.
        int currWidth;
        currWidth = editor.getTotalWidthInChars(startIdx + commentLength, lineEnd);
        if (currWidth <= maxLineWidth) {
            return lineEnd;
        }
        for (int wordEnd = lineEnd; wordEnd > startIdx + commentLength; --wordEnd) {
            if (Character.isWhitespace(editor.getCharAt(wordEnd)) && 
            editor.getTotalWidthInChars(startIdx + commentLength, wordEnd) <= maxLineWidth) { 
                return wordEnd - 1;
            }
        }
        return -1;
    }

    // Return the first index of the last words to fit on <maxLineWidth>
    private static int getLastWordsStartIndex(int startIdx, int lineEnd, 
                                              int commentLength,
                                              int maxLineWidth, 
                                              SyntaxTextPane editor) 
                                              throws BadLocationException {
        // Widths here include the prefix. The first pass breaks after whitespace. The second pass,
        // used only when no whitespace fits, breaks mid-word at the last fitting index.
        for (int wordStart = lineEnd - 1; wordStart >= startIdx + commentLength; --wordStart) {
            if (Character.isWhitespace(editor.getCharAt(wordStart)) &&  
            (editor.getTotalWidthInChars(startIdx, wordStart) <= maxLineWidth)) {
                // wordStart is pointing at the whitespace before the word
                return wordStart + 1;
            }
        }
        for (int wordStart = lineEnd - 1; wordStart >= startIdx + commentLength; --wordStart) {
            if (editor.getTotalWidthInChars(startIdx, wordStart) <= maxLineWidth) {
                return wordStart;
            }
        }
        return -1;
    }

    // Returns the comment prefix length for the current line number.
    // If the line is not a comment or its prefix is wider than maxLineWidth,
    // return -1.
    private static int getCommentPrefix(int lineIdx, int maxLineWidth, 
                                        SyntaxTextPane editor) 
                                        throws BadLocationException {
        // Lines past the end of the text have no prefix.
        if (lineIdx >= editor.getNumLines()) {
            return -1;
        }
        int lineStart = editor.getLineStart(lineIdx);
        int lineEndNoEOL = editor.getLineEndNoEOL(lineIdx);
        int lineWhitespaceEnd = editor.getFirstNonWhitespace(lineIdx);
        if (lineWhitespaceEnd == -1 || editor.getCharAt(lineWhitespaceEnd) != '%') {
            return -1;
        }
        // The prefix is the leading whitespace, the run of '%', then any whitespace after it.
        // Example: "  %% text" gives 2+2+1=5. If only whitespace follows the '%' run, the prefix
        // runs to the end of the line.
        int lastPercentIdxOnLine = lineWhitespaceEnd;
        for (int pctSearch = lineWhitespaceEnd; 
             pctSearch < lineEndNoEOL && editor.getCharAt(pctSearch) == '%'; 
             pctSearch++) {
            lastPercentIdxOnLine = pctSearch;
         }
        int lastSpaceIdxOnLine = lastPercentIdxOnLine;
        // If the position immediately following the last % on the line
        // is a space, extend any contiguous whitespace to the end of the line
        // or the first non-whitespace character after the % returned by getFirstNonWhiteSpace
        for (int nextSpaceSearch = 1 + lastPercentIdxOnLine; 
                   nextSpaceSearch < lineEndNoEOL; nextSpaceSearch++) {
            if (Character.isWhitespace(editor.getCharAt(nextSpaceSearch))) {
                if (nextSpaceSearch == lineEndNoEOL -1) {
                    lastSpaceIdxOnLine = nextSpaceSearch;
                }
            }
            else {
                lastSpaceIdxOnLine = nextSpaceSearch - 1;
                break;
            }
        }
        // A prefix wider than maxLineWidth is treated as no comment at all.
        if (editor.getTotalWidthInChars(lineStart, lastSpaceIdxOnLine + 1) <= maxLineWidth) {
            return lastSpaceIdxOnLine - lineStart + 1;
        }
        else {
            return -1;
        }
    }

    /**
     * Compares two ranges of the same array. Ranges of different lengths are never equal.
     */
    private static boolean compareRanges(char[] chars, int origStart, int origEnd,
                                         int compStart, int compEnd) {
        if ((origEnd - origStart) != (compEnd - compStart)) {
            return false;
        }
        for (int idx = 0; idx < (origEnd - origStart); idx++) {
            if (chars[origStart + idx] != chars[compStart + idx]) {
                return false;
            }
        }
        return true;
    }
}
