package com.mathworks.widgets.spreadsheet;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Provides utilities for manipulation of spreadsheets.
 */
public class SpreadsheetUtils
{
    /**
     * Both bundles load lazily on first lookup and stay cached in these static fields for all
     * later calls.
     */
    private static final String RES = "com.mathworks.widgets.spreadsheet.resources.RES_Spreadsheet";
    private static final String RES_Desktop = "com.mathworks.mwswing.desk.resources.RES_Desktop";
    private static ResourceBundle sBundle = null;
    private static ResourceBundle sBundle_Desktop = null;
    private static MessageFormat sFormat = null;

    private static final char TAB = '\t';
    private static final char LF = '\n';

    private static final char CR = '\r';

    private SpreadsheetUtils()
    {
    }

    /**
     * ResourceBundle.getBundle and getString throw MissingResourceException instead of returning
     * null, so a missing bundle or key reaches the caller as an exception.
     */
    protected static String getResource(String resource) {
        String resString = null;
        if (sBundle == null) {
            sBundle = ResourceBundle.getBundle(RES);
        }
        if (sBundle != null) {
            resString = sBundle.getString(resource);
        }
        return resString;
    }

    protected static String getDesktopResource(String resource) {
        String resString = null;
        if (sBundle_Desktop == null) {
            sBundle_Desktop = ResourceBundle.getBundle(RES_Desktop);
        }
        if (sBundle_Desktop != null) {
            resString = sBundle_Desktop.getString(resource);
        }
        return resString;
    }

    /**
     * The argument fills placeholder {0} of the looked-up pattern, e.g. "Paste {0}" with "A1"
     * gives "Paste A1".
     */
    protected static String getResource(String resource, String argument) {
        String resString = getResource(resource);
        if (resString != null) {
            if (sFormat == null) {
                sFormat = new MessageFormat("");
            }
            String args[] = {argument};
            resString = MessageFormat.format(resString, args);
        }
        return resString;
    }

    /**
     * Helper method to verify that a given two-dimensional array of
     * objects is valid for conversion into a spreadsheet model for a
     * cut and paste operation.
     *
     * @param pasteSource a two-dimensional array of objects
     * @return true if and only if pasteSource is non-null, non-empty,
     * and every row has the same number of columns
     */
    public static boolean isValidPasteSource(Object[][] pasteSource) {
        boolean result = true;
	if (pasteSource == null) {
	    result = false;
	} else {
            int numRows = pasteSource.length;
            if (numRows == 0) {
                result = false;
            } else {
		Object[] rowArray = pasteSource[0];
		if (rowArray == null) {
		    result = false;
		} else {
		    int width = rowArray.length;
                    if (width == 0) {
                        result = false;
                    } else {
                        // A null or shorter/longer later row makes the result false, and later
                        // rows cannot set it back to true.
                        for (int ii = 1; ii < numRows; ii++) {
			    rowArray = pasteSource[ii];
			    if (rowArray == null) {
				result = false;
			    } else {
				result = (result && (rowArray.length == width));
			    }
			}
		    }
		}
	    }
	}
	return result;
    }


    /**
     * Helper method to convert a block of data in "tabbed text" format
     * copied from a text-based system such as Microsoft Excel into a
     * two-dimensional array of objects.
     *
     * @param cvsString a string in "tabbed text" format
     * @return a two-dimensional array of objects representing the input data.
     */
    public static Object[][] tabbedValuesToArray( String cvsString) {
	// cvsString must not be null. Example: "a\tb\nc\td" gives {{"a","b"},{"c","d"}}.
	Vector stringRows = new Vector();
	if ((cvsString.indexOf( LF, -1) == -1) &&
	    (cvsString.indexOf( CR, -1) == -1)) {
	    /* No line breaks, so don't bother to parse */
	    stringRows.add( cvsString);
	} else {
	    cvsString = cvsString.replace( "\r\n", "\n").replace( CR, LF);
	    int previousPos = -1;
	    // If only one kind of break is present, the other index is -1, so the larger index picks
	    // the one that exists.
	    int nextPos = ( cvsString.indexOf( LF, -1) > cvsString.indexOf( CR, -1)) ?
		cvsString.indexOf( LF, -1) : cvsString.indexOf( CR, -1);
	    stringRows.add( cvsString.substring( 0, nextPos));

	    while (nextPos != -1) {
		previousPos = nextPos;
		// Later breaks are searched as LF first; CR is used only once no LF remains.
		nextPos = cvsString.indexOf( LF, nextPos+1);
		if (nextPos != -1) {
		    stringRows.add( cvsString.substring(previousPos+1, nextPos));
		} else {
		    nextPos = cvsString.indexOf( CR, previousPos+1);
		    if (nextPos != -1) {
			stringRows.add( cvsString.substring( previousPos+1, nextPos));
		    }
		}
	    }

	    // Text after the last break becomes a final row; a trailing break adds no empty row, so
	    // "a\tb\n" gives one row.
	    if (previousPos != cvsString.length() - 1) {
		stringRows.add( cvsString.substring( previousPos+1));
	    }
	}

	int numRows = stringRows.size();
	Vector columnStrings = new Vector();
	String line = (String)stringRows.elementAt(0);

	// Adjacent tabs give empty strings, and a trailing tab gives a trailing empty field.
	int previousPos, nextPos;
	previousPos = -1;
	nextPos = line.indexOf( TAB, previousPos);
	if (nextPos != -1) {
	    columnStrings.add( line.substring( 0, nextPos));
	    while (nextPos != -1) {
		previousPos = nextPos;
		nextPos = line.indexOf( TAB, nextPos+1);
		if (nextPos == -1) {
		    columnStrings.add( line.substring( previousPos+1));
		} else {
		    columnStrings.add( line.substring( previousPos+1, nextPos));
		}
	    }
	} else {
	    columnStrings.add( line);
	}

	// The first row fixes the column count; later rows fill only that many columns and extra
	// fields are dropped.
	int numColumns = columnStrings.size();
	Object anObject[][] = new Object[numRows][numColumns];
	for (int jj = 0; jj < numColumns; jj++) {
	    anObject[0][jj] = columnStrings.elementAt(jj);
	}

	for (int ii = 1; ii < numRows; ii++) {
	    columnStrings = new Vector();
	    line = (String)stringRows.elementAt(ii);

	    previousPos = -1;
	    nextPos = line.indexOf( TAB, previousPos);
	    if (nextPos != -1) {
		columnStrings.add( line.substring( 0, nextPos));
		while (nextPos != -1) {
		    previousPos = nextPos;
		    nextPos = line.indexOf( TAB, nextPos+1);
		    if (nextPos == -1) {
			columnStrings.add( line.substring( previousPos+1));
		    } else {
			columnStrings.add( line.substring( previousPos+1, nextPos));
		    }
		}
	    } else {
		columnStrings.add( line);
	    }

	    for (int jj = 0; jj < Math.min( numColumns, columnStrings.size()); jj++) {
		anObject[ii][jj] = columnStrings.elementAt( jj);
	    }
	}

	return anObject;

    }

    /**
     * Helper method to replicate a two-dimensional array of objects to fill a
     * two-dimensional space of specified size.
     *
     * <p>For example, given the two-dimensional array: <br>
     * <code> { {"A","B"}, {"C","D"} }</code> <br>
     * Calling this method with a size of 4 rows and 6 columns produces the result: <br>
     *  <code>{ {A,B,A,B,A,B},</code> <br>
     *  <code>  {C,D,C,D,C,D},</code> <br>
     *  <code>  {A,B,A,B,A,B},</code> <br>
     *  <code> {C,D,C,D,C,D} }</code>
     *
     * @param theData the two-dimensional array of objects to replicate
     * @param rows number of rows (total number in output array, not number in input)
     * @param cols number of columns (total number in output array, not number in input)
     * @return a two-dimensional array of objects, which will be theData replicated to make
     * the required size
     */
    public static Object[][] replicateArrayToSize( Object theData[][], int rows, int cols) {
	// Returns null for an invalid source or a zero dimension.
	if (!isValidPasteSource( theData)) {
	    return null;
	}

	if (rows == 0 || cols == 0) {
	    return null;
	}

	// A 1x1 target returns theData unchanged, whatever its size.
	if ((rows == 1) && (cols == 1)) {
	    return theData;
	}

	int iWidth = theData.length;
	int jWidth = theData[0].length;

	// A 2x2 source into 4x6 repeats 2 times down and 3 times across. A 3x4 target gives remainders
	// and returns the source as is.
	int iRepeat = rows / iWidth;
	int jRepeat = cols / jWidth;
	int iRemainder = rows % iWidth;
	int jRemainder = cols % jWidth;
	if ((iRemainder == 0) && (jRemainder == 0)) {
	    Object[][] replicatedTop = new Object[rows][cols];
	    for ( int ii = 0; ii < iRepeat; ii++) {
		for ( int jj = 0; jj < jRepeat; jj++) {
		    for ( int i = 0; i < iWidth; i++) {
			for ( int j = 0; j < jWidth; j++) {
			    replicatedTop[ii*iWidth+i][jj*jWidth+j] = theData[i][j];
			}
		    }
		}
	    }
	    return replicatedTop;
	} else {
	    /* If the size is not an integral multiple of the paste
	       source's size, default to normal, unrepeated behavior. */
	    return theData;
	}
    }

    /**
     * Null cells become empty fields. Every row, including the last, ends with '\n', which
     * tabbedValuesToArray ignores when reading the text back.
     */
    public static String arrayToTabbedValues(Object cutData[][]) {
        StringBuffer outputBuf = new StringBuffer();
        for (int ii = 0; ii < cutData.length; ii++) {
            Object[] rowOfCutData = cutData[ii];
            for (int jj = 0; jj < rowOfCutData.length; jj++) {
                Object obj = rowOfCutData[jj];
                if (obj != null) {
                    outputBuf.append(obj);
                }
                if (jj < rowOfCutData.length - 1) {
                    outputBuf.append('\t');
                }
            }
            outputBuf.append('\n');
        }

        return outputBuf.toString();
    }

    /**
     * Zero-based: 0 gives "A", 25 "Z", 26 "AA", 701 "ZZ", 702 "AAA". A negative index gives "".
     */
    public static String getExcelSchemeHeaderLabel(int index) {
        String letters = "";
        int base = 26;
        while (index >= 0) {
            char newLetter = (char) ((char)(index % base) + 'A');
            letters = new StringBuffer().append(newLetter).append(letters).toString();
            // The -1 makes the letters bijective base 26 with no zero digit, so 26 maps to "AA"
            // rather than "BA".
            index = (index / base) - 1;
        }
        return letters;
    }
}
