package com.mathworks.mwswing.text;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Segment;

/**
 * Searches run forward when startPos <= endPos and backward otherwise. One Segment is shared by
 * all searches on an instance.
 */
public class DocumentSearch {

    private Document fDocument;

    private Segment fSegment = new Segment();

    public DocumentSearch() {

    }

    public DocumentSearch(Document doc) {
	fDocument = doc;
    }

    public void setDocument(Document doc) {
	fDocument = doc;
    }

    /**
     * Find the first occurrence of a character in the document.
     * 
     * @return Offset of match, or -1 if no match found
     */

    public int find(char target, int startPos, int endPos)
	    throws BadLocationException {

	// For single characters, both startPos and endPos are inclusive.
	if (startPos <= endPos) {
	    // Search forward

	    for (int i = startPos; i <= endPos; i++) {
		fDocument.getText(i, 1, fSegment);
		if (fSegment.array[fSegment.offset] == target)
		    return i;
	    }

	} else {
	    // Search backward

	    for (int i = startPos; i >= endPos; i--) {
		fDocument.getText(i, 1, fSegment);
		if (fSegment.array[fSegment.offset] == target)
		    return i;
	    }

	}

	return -1;
    }

    /**
     * Find any character matching a character in the given array.
     * 
     * @return Offset of start of match, or -1 if no match found
     */
    public int findAnyOf(char targets[], int startPos, int endPos)
	    throws BadLocationException {

	if (startPos <= endPos) {
	    // Search forward

	    for (int i = startPos; i <= endPos; i++) {
		fDocument.getText(i, 1, fSegment);
		char test = fSegment.array[fSegment.offset];
		for (int j = 0; j < targets.length; j++)
		    if (test == targets[j])
			return i;
	    }

	} else {
	    // Search backward

	    for (int i = startPos; i >= endPos; i--) {
		fDocument.getText(i, 1, fSegment);
		char test = fSegment.array[fSegment.offset];
		for (int j = 0; j < targets.length; j++)
		    if (test == targets[j])
			return i;
	    }

	}

	return -1;
    }

    /**
     * Case sensitive search for first exact string pattern match.
     * 
     * @return Offset of start of match, or -1 if no match found
     */
    public int find(String str, int startPos, int endPos)
	    throws BadLocationException {
	return find(str, startPos, endPos, false);
    }

    /**
     * Case sensitive search for an exact string pattern match, optionally
     * restricted to whole words.
     * 
     * @return Offset of start of match, or -1 if no match found
     */
    public int find(String str, int startPos, int endPos, boolean wholeWord)
	    throws BadLocationException {

	int strLen = str.length();
	char tgt[] = new char[strLen];
	str.getChars(0, strLen, tgt, 0);

	if (startPos <= endPos) {
	    // Search forward
	    int stopPos = endPos - strLen;

	    // A match must end before endPos. For example, endPos 10 and a 3-character pattern give a
	    // last start of 7, covering 7 to 9.
	    matchLoop: for (int i = startPos; i <= stopPos; i++) {
		fDocument.getText(i, strLen, fSegment);
		for (int j = 0, k = fSegment.offset; j < strLen; j++, k++) {
		    if (tgt[j] != fSegment.array[k])
			continue matchLoop;
		}
		if (!wholeWord || isWholeWord(i, str.length())) {
		    return i;
		}
	    }

	} else {
	    // Search backward
	    matchLoop: for (int i = startPos - strLen; i >= endPos; i--) {
		// A backward search starts at startPos - strLen, so any match ends at or before startPos.
		fDocument.getText(i, strLen, fSegment);
		for (int j = 0, k = fSegment.offset; j < strLen; j++, k++) {
		    if (tgt[j] != fSegment.array[k])
			continue matchLoop;
		}
		if (!wholeWord || isWholeWord(i, str.length())) {
		    return i;
		}
	    }
	}

	return -1;
    }

    /**
     * Case insensitive search for an exact string pattern match.
     * 
     * @return Offset of start of match, or -1 if no match found
     */
    public int findIgnoreCase(String str, int startPos, int endPos)
	    throws BadLocationException {
	return findIgnoreCase(str, startPos, endPos, false);
    }

    /**
     * Case insensitive search for an exact string pattern match, optionally
     * restricted to whole words.
     * 
     * @return Offset of start of match, or -1 if no match found
     */
    public int findIgnoreCase(String str, int startPos, int endPos,
	    boolean wholeWord) throws BadLocationException {

	int strLen = str.length();
	char tgtUpper[] = new char[strLen];
	char tgtLower[] = new char[strLen];
	// Each pattern character is case-mapped on its own, so index j in both arrays
	// lines up with pattern character j.
	for (int j = 0; j < strLen; j++) {
	    tgtUpper[j] = Character.toUpperCase(str.charAt(j));
	    tgtLower[j] = Character.toLowerCase(str.charAt(j));
	}

	if (startPos <= endPos) {
	    // Search forward
	    int stopPos = endPos - strLen;

	    matchLoop: for (int i = startPos; i <= stopPos; i++) {
		fDocument.getText(i, strLen, fSegment);
		for (int j = 0, k = fSegment.offset; j < strLen; j++, k++) {
		    // Each document character may equal either the upper-case or the lower-case form of
		    // the pattern character at the same index.
		    if (tgtUpper[j] != fSegment.array[k]
			    && tgtLower[j] != fSegment.array[k])
			continue matchLoop;
		}
		if (!wholeWord || isWholeWord(i, str.length())) {
		    return i;
		}
	    }

	} else {
	    // Search backward
	    matchLoop: for (int i = startPos - strLen; i >= endPos; i--) {
		fDocument.getText(i, strLen, fSegment);
		for (int j = 0, k = fSegment.offset; j < strLen; j++, k++) {
		    if (tgtUpper[j] != fSegment.array[k]
			    && tgtLower[j] != fSegment.array[k])
			continue matchLoop;
		}
		if (!wholeWord || isWholeWord(i, str.length())) {
		    return i;
		}
	    }
	}

	return -1;
    }

    /**
     * Not implemented; prints a message and returns -1.
     */
    public int findTarget(int startPos, int endPos) throws BadLocationException {
	System.err
		.println("Called DocumentSearch method that hasn't been implemented yet");
	return -1;
    }

    /**
     * Predicate testing whether a character is a match in a pattern
     * 
     * @param ch
     *            Character to test
     * @return Always true
     */
    public boolean isTarget(char ch) {
	return true;
    }

    /**
     * A whole word needs a non-letter-or-digit character (or a document edge) on each side. The
     * match's own first and last characters must be letters or digits.
     */
    private boolean isWholeWord(int find, int len) throws BadLocationException {
	if (find > 0) {
	    String test = fDocument.getText(find - 1, 1);
	    if (Character.isLetterOrDigit(test.charAt(0)))
		return false;
	}
	String testBegin = fDocument.getText(find, 1);
	String testEnd = fDocument.getText(find + len - 1, 1);
	// A pattern that starts or ends with punctuation or a space therefore never matches as a whole
	// word.
	if (!(Character.isLetterOrDigit(testBegin.charAt(0)) && Character
		.isLetterOrDigit(testEnd.charAt(0))))
	    return false;
	if (find + len < fDocument.getLength()) {
	    String test = fDocument.getText(find + len, 1);
	    if (Character.isLetterOrDigit(test.charAt(0)))
		return false;
	}
	return true;
    }
}
