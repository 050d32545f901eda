/*
 * Shortens text to fit a pixel width by cutting characters and inserting "...", measuring with
 * FontMetrics. BACKWARD cuts from the end and FORWARD from the start. A start index instead pins
 * either a prefix of that many characters (FORWARD) or the suffix beginning there (BACKWARD), and
 * cuts next to it. The character array and the last result live in fields between calls, so an
 * instance, including the shared ones, carries state from one call to the next.
 */
package com.mathworks.mwswing;

import java.awt.FontMetrics;

public class SimpleStringTrimmer implements StringTrimmer {
	
	public static final int BACKWARD = 1;
	public static final int FORWARD  = 2;
	protected int fDirection  = BACKWARD;
	protected int fStartIndex = -1;
	
	protected String fLastFullString;
	protected String fLastShortenedString;
	protected char[] fLastChars;
	
	private static SimpleStringTrimmer sEndTrimmer;
	private static SimpleStringTrimmer sBeginningTrimmer;
	
    public SimpleStringTrimmer() {
    }

    public SimpleStringTrimmer(int direction) {
		fDirection = direction;
    }
    
    public SimpleStringTrimmer(int direction, int startIndex) {
		fDirection = direction;
		fStartIndex = startIndex;
    }
	
	/**
	 * Created on the first request, and every later call returns that same instance, so all
	 * callers share its cached fields.
	 */
	public static SimpleStringTrimmer getSharedEndTrimmer() {
		if (sEndTrimmer == null)
			sEndTrimmer = new SimpleStringTrimmer(BACKWARD);
		return sEndTrimmer;
	}
	
	public static SimpleStringTrimmer getSharedBeginningTrimmer() {
		if (sBeginningTrimmer == null)
			sBeginningTrimmer = new SimpleStringTrimmer(FORWARD);
		return sBeginningTrimmer;
	}
	
	public int getDirection() {
		return fDirection;
	}
	
	public int getStartIndex() {
		return fStartIndex;
	}
	
	public String shortenString(String fullString, FontMetrics metrics, int maxWidth) {
		int fullStringWidth = metrics.stringWidth(fullString);
		if (fullStringWidth <= maxWidth) {
			return fullString;
		}
		
		int totalLength = fullString.length();
		if (fullString != fLastFullString) {
			fLastChars = new char[totalLength];
			fullString.getChars(0, totalLength, fLastChars, 0);
			fLastShortenedString = null;
		}
		
		// Width left for kept characters after reserving the width of the ellipsis plus a space;
		// with 10-pixel characters, a maxWidth of 100 leaves 60.
		int remaining = maxWidth - metrics.stringWidth("... ");
		int index;
		int reqStringWidth;
		
		int direction = fDirection;
		int index2 = fStartIndex, count2 = 0;
		
		if (fStartIndex == -1) {
			index2 = (fDirection == FORWARD) ? 0 : totalLength - 1;
		}
		else if (fDirection == FORWARD) {
			count2 = fStartIndex;
			reqStringWidth  = metrics.charsWidth(fLastChars, 0, count2);
			// If the pinned prefix alone is wider than the room left, trimming switches to cutting
			// that prefix from its end, and no separate prefix is kept.
			if (reqStringWidth > remaining) {
				direction   = BACKWARD;
				fullStringWidth = reqStringWidth;
				count2 = 0;
			}
			else {
				remaining -= reqStringWidth;
			}
		}
		else {
			count2 = totalLength - fStartIndex;
			reqStringWidth  = metrics.charsWidth(fLastChars, fStartIndex, count2);
			if (reqStringWidth > remaining) {
				direction   = FORWARD;
				fullStringWidth = reqStringWidth;
				count2 = 0;
			}
			else {
				remaining -= reqStringWidth;
			}
		}
		
		if (direction == FORWARD) {
			index = index2;
			int count = totalLength - index;
			while((fullStringWidth > remaining) && (count > 0)) {
				index++;
				fullStringWidth = metrics.charsWidth(fLastChars, index, --count);
			}
			if ((fLastShortenedString == null) ||
				(fLastShortenedString.length() != (count2 + count + 3))) {
				fLastShortenedString = (count2 > 0 ? fullString.substring(0, count2) : "");
				fLastShortenedString = fLastShortenedString + "..." + fullString.substring(totalLength - count, totalLength);
			}
		}
		else {
			// Shrinks the kept head one character at a time until it fits: continuing the example,
			// a 12-character string (width 120) shrinks to 6 characters (width 60), followed by
			// "...".
			int count = index2 + 1;
			while((fullStringWidth > remaining) && (count > 0)) {
				fullStringWidth = metrics.charsWidth(fLastChars, 0, --count);
			}
			if ((fLastShortenedString == null) ||
				(fLastShortenedString.length() != (count2 + count + 3))) {
				fLastShortenedString = (fullString.substring(0, count)) + "...";
				if (count2 > 0) {
					fLastShortenedString += fullString.substring(totalLength - count2, totalLength);
				}
			}
		}
		return fLastShortenedString;
	}
}
