package com.mathworks.mlwidgets.workspace.util;

import java.util.Vector;

/**
 * Parser of whos output.
 * This class takes the String returned from the "whos" command
 * and parses it into names, sizes, bytes and classes.
 * <p>The header line containing "Bytes" determines the columns; each
 * following line up to "Grand total is" (or the last line break) is
 * split into the four entries.
 * <p>Access to the information thus collected is provided via the methods:
 * <ul>
 *   <li> <code>size()</code> - returns an <code>int</code> containing the number
 *     of entries.
 *   <li> <code>getName(int index)</code> - returns a <code>String</code> object
 *      containing the variable name in the <i>i</i>th position.
 *   <li> <code>getSize(int index)</code> - returns a <code>String</code> object
 *      containing the variable size in the <i>i</i>th position.
 *   <li> <code>getBytes(int index)</code> - returns a <code>long</code>
 *      containing the number of storage bytes for the <i>i</i>th variable,
 *      or <code>BAD_BYTES</code> if it could not be parsed.
 *   <li> <code>getClass(int index)</code> - returns a <code>String</code> object
 *      containing the variable class in the <i>i</i>th position.
 * </ul>
 * In each case, the <code>index</code> variable should be less than the
 * value returned by <code>size()</code>.
 * <p>Applications using this class should call <code>setWhosString(String)</code>
 * with the whos output.
 */
public class WhosTokenizer {

  /**
   * This constant is returned to indicate that a problem exists the bytes
   * data.
   */
  public static final long BAD_BYTES = -1;

  // Zero-length String array for failed read.
  private static final String[] ESA = new String[0];
  // Zero-length long array for failed reporting of byte-size:
  private static final long[] ElA = new long[0];
  // Input whos output:
  private String fWhosString;
  // Array of Strings containing variable names:
  private String[] fNames = ESA;
  // Array of Strings containing variable sizes:
  private String[] fSizes = ESA;
  // Array of longs containing variable bytes:
  private long[] fBytes = ElA;
  // Array of Strings containing variable classes:
  private String[] fClasses = ESA;
  /**
   * While this is true, index and parse errors print to standard output.
   */
  private static final boolean DEBUGGING = true;
  private static final boolean VERBOSE_DEBUGGING = false;

  /**
   * Sets the <code>whos</code> output that will be
   * parsed.
   * @param whosString The whos output
   */
  public void setWhosString(String whosString) {
    fWhosString = whosString;
    // Each call replaces all earlier results; a null string or one without "Name" leaves four
    // empty arrays.
    parse();
  }

  private void parse() {
    // Set up empty return data in case we have no results to parse:
    String[] names = ESA;
    String[] sizes = ESA;
    long[] nBytes = ElA;
    String[] classes = ESA;

    // Only do string ops if the inputs have a real value:
    if ((fWhosString != null) && (fWhosString.indexOf("Name") != -1)) {
      // Any runtime exception below, such as a substring past the end of a short line, clears all
      // results instead of keeping a partial parse.
      try {

        Vector namesV = new Vector();
        Vector sizesV = new Vector();
        Vector bytesV = new Vector();
        Vector classesV = new Vector();

        // Make one string, whose modifications we track:
        String theText = fWhosString.trim();

        // Column position of "Bytes" in the header:
        int posnBytes = theText.indexOf("Bytes");

        int posnCR = theText.indexOf('\n');

        // Throw out leading rows until the header line containing "Bytes" is first:
        for (; posnCR < posnBytes; posnBytes = theText.indexOf("Bytes") - 1, posnCR = theText.indexOf('\n')) {
          theText = theText.substring(posnCR + 1);
        }

        // Skip the header line and the line after it:
        String theText2 = theText.substring(theText.indexOf('\n') + 1);
        String aLine = theText2.substring(theText2.indexOf('\n') + 1);

        // Despite its name, the loop keeps reading while this is true.
        boolean doneAdding = true;

        // Read the lines:
        while (doneAdding) {
          int posnN = aLine.indexOf('\n');
          // A last line with no break after it is given one so that it is read too:
          if ((posnN == -1) && (aLine.length() > 0)) {
            aLine = aLine + "\n";
            posnN = aLine.length() - 1;
          }
          // Stops at a line starting with "Grand total is" or when no text remains.
          if ((posnN == -1) || (!(aLine.indexOf("Grand total is") != 0))) {
            doneAdding = false;
          } else {
            String fileLine = aLine.substring(0, posnN).trim();

            String whatsLeft = aLine.substring(aLine.indexOf('\n') + 1).trim();

            // Name, size and bytes up to the end of the "Bytes" column:
            String tempStringForSize = fileLine.substring(0, posnBytes + 5).trim();

            // Trailing space so the name is always followed by a separator:
            tempStringForSize = tempStringForSize + " ";

            // The rest of the line is the class:
            String tempStringForClass = fileLine.substring(posnBytes + 6).trim();

            // Marker for whitespace-delimited Size column:
            int posnSpc = tempStringForSize.indexOf(" ");

            // All that's left is standard parsing:
            String name = tempStringForSize.substring(0, posnSpc);
            String size = "";
            String bytes = "";

            String remainingString = tempStringForSize.substring(posnSpc + 1).trim();
            // When only the name is present, size becomes a single space rather than an empty
            // string, and bytes stays empty.
            if (remainingString.length() > 0) {
              int posnSpc2 = remainingString.indexOf(" ");

              // With no Bytes value after it, the size runs to the end of the text.
              if (posnSpc2 == -1) {
                posnSpc2 = remainingString.length();
              }

              size = remainingString.substring(0, posnSpc2);

              remainingString = remainingString.substring(posnSpc2).trim();
            }
            else {
              // Size might have been blank:
              size = " ";
            }

            // Bytes might have been blank:
            if (remainingString.length() > 0) {
              bytes = remainingString.trim();
            }

            namesV.addElement(name);
            sizesV.addElement(size);
            bytesV.addElement(bytes);
            classesV.addElement(tempStringForClass);

            doneAdding = true;
            aLine = whatsLeft;
          }
        }

        // Move data from vectors to arrays:
        int numElements = namesV.size();
        names = new String[numElements];
        sizes = new String[numElements];
        nBytes = new long[numElements];
        classes = new String[numElements];


        String[] tempBytes = new String[numElements];

        for (int i = 0; i < numElements; ++i) {
          names[i] = (String) namesV.elementAt(i);
          sizes[i] = (String) sizesV.elementAt(i);
          tempBytes[i] = (String) bytesV.elementAt(i);
          classes[i] = (String) classesV.elementAt(i);
        }

        for (int i = 0; (i < tempBytes.length); ++i) {
          String current = tempBytes[i];

          // An empty Bytes entry counts as 0; text that Long cannot parse becomes BAD_BYTES.
          if (current.equals("")) {
            nBytes[i] = 0;
          }
          else {
            try {
              Long tempL = new Long(current);
              nBytes[i] = tempL.longValue();
            }
            catch (Exception e) {
              nBytes[i] = BAD_BYTES;
            }
          }
        }

        // If all of the above worked, we're a-OK:
        fNames = names;
        fSizes = sizes;
        fBytes = nBytes;
        fClasses = classes;

      }
      catch (Exception e) {
        // Only a fixed message is printed; the exception itself is not reported.
        reportParseError(e);

        // Make 'em all zero-length instead:
        fNames = ESA;
        fSizes = ESA;
        fBytes = ElA;
        fClasses = ESA;
      }
    }
    else {
      // Make 'em all zero-length instead:
      fNames = ESA;
      fSizes = ESA;
      fBytes = ElA;
      fClasses = ESA;
    }
  }

  /**
   * Returns the number of entries in the parsed whos output.
   * @return The number of variables in whos output
   */
  public int size() {
    return fNames.length;
  }

  /**
   * Returns the variable name in the whos output at the indicated
   * index
   * @param index The index to return
   * @return The name of the variable at the indicated index
   */
  public String getName(int index) {
    // Only the upper bound is checked; a negative index throws ArrayIndexOutOfBoundsException.
    if (index > size() - 1) {
      reportError(index, size());
      return "";
    }
    return fNames[index];
  }

  /**
   * Returns the variable size in the whos output at the indicated
   * index
   * @param index The index to return
   * @return The size of the variable at the indicated index
   */
  public String getSize(int index) {
    if (index > size() - 1) {
      reportError(index, size());
      return "";
    }
    return fSizes[index];
  }

  /**
   * Returns the number of bytes in the whos output at the indicated
   * index
   * @param index The index to return
   * @return The size of the variable in bytes at the indicated index
   */
  public long getBytes(int index) {
    if (index > size() - 1) {
      reportError(index, size());
      return 0;
    }
    return fBytes[index];
  }

  /**
   * Returns the variable class in the whos output at the indicated
   * index
   * @param index The index to return
   * @return The class of the variable at the indicated index
   */
  public String getClass(int index) {
    if (index > size() - 1) {
      reportError(index, size());
      // This text contains " object", so WorkspaceIcon.getIcon maps it to the object icon.
      return "unknown object";
    }
    return fClasses[index];
  }

  private void reportError(int index, int start) {
    if (DEBUGGING) {
      System.out.println("ERROR: Variable index " + index + "beyond boundary " + (start - 1) + "when refreshing Workspace.");
    }
  }

  private void reportParseError(Exception e) {
    if (DEBUGGING) {
      System.out.println("ERROR: Parse error while refreshing Workspace.");
    }
  }
}
