/*
 * Contract for shortening a string to fit a pixel width.
 */
package com.mathworks.mwswing;

import java.awt.FontMetrics;

public interface StringTrimmer {

	public String shortenString(String aString, FontMetrics aFM, int aWidth);

}
