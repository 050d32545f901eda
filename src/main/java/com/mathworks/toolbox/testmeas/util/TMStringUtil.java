package com.mathworks.toolbox.testmeas.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;

import java.text.Collator;
import java.util.Calendar;
import java.util.Vector;

/**
 * This is a utility class that implements string manipulation functions 
 * that are not supported in Java's built in functions.
 * 
 */
public class TMStringUtil {
    private static final String[] MONTHS = { "Jan", "Feb", "Mar", "Apr", "May", "Jun",
                                            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };

    public static final String FILESEP = System.getProperty("file.separator");
    /**
     * Always a bare LF, whatever the platform line separator is.
     */
    public static final String LINESEP = new Character('\n').toString();
    public static final char CARRIAGE   = 0x000D;
    public static final String STR_CARRIAGE = new Character(CARRIAGE).toString();
    public static final char LINEFEED   = 0x000A;
    public static final String STR_LINEFEED = new Character(LINEFEED).toString();
    private static String STR_UNDERSCORE  = "_";
    private static char UNDERSCORE = STR_UNDERSCORE.charAt(0);


    /**
     * Built on the first isvarname or ismethodname call.
     */
    private static Vector   MATLABKeywords;
    private static Collator collator = null;

    
    /**
     * Private constructor; all members are static.
     */
    private TMStringUtil() {}
    
    
    /**
     * Throw an <code>TMException</code> with the given message.
     * 
     * @param m error message string
     * @exception TMException
     */
    public static void error(String m) throws TMException {
        throw new TMException(m);
    }
    

    /**
     * Throw a <code>TMException</code> that indicates a property is read only.
     */
    public static final void throwReadOnlyPropertyError(String propName) throws TMException { 
        // TMException drops the final period, so the message reads "The property: 'X' is
        // read-only".
        error(new StringBuffer().append("The property: '")
                                .append(propName)
                                .append("' is read-only.")
                                .toString());
    }
    
    /**
     * Issue a MATLAB warning with the given message; failures are ignored.
     */
    public static final void warning(String m) {
        Object [] in = new Object[1];
        in[0] = m;
        try {
            // Called with no output arguments. Any failure is swallowed, so the warning may
            // silently not appear.
            Matlab.mtFevalConsoleOutput("warning", in, 0); 
        }
        catch (Exception foo) {}
    }
    
    /**
     * Display a modal dialog with an error message (standard error icon). 
     * 
     * @param title   title for the dialog.
     * @param message error message text.
     */
    public static void error(String title, String message) {
        // Replace CRs with LFs in error messages
        MJOptionPane.showMessageDialog(new MJFrame(), cleanupMessage(message), title, 
                MJOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display a modal dialog with an error message (standard error icon). 
     *
     * @param f       parent frame.
     * @param title   title for the dialog.
     * @param message error message text.
     */
    public static void error(MJFrame f, String title, String message) {
        // Replace CRs with LFs in error messages
        MJOptionPane.showMessageDialog(f, cleanupMessage(message), title,
                MJOptionPane.ERROR_MESSAGE);
    }

    /**
     * Display a modal dialog with a warning message (standard warning icon). 
     * 
     * @param title   title for the dialog.
     * @param message warning message text.
     */
    public static void warn(String title, String message) {
        // Replace CRs with LFs in warning messages
        MJOptionPane.showMessageDialog(new MJFrame(), cleanupMessage(message), title,
                MJOptionPane.WARNING_MESSAGE);
    }
    

    /**
     * Display a modal dialog asking the user confirmation about something. 
     */
    public static int confirm(MJFrame f, String title, String message) {
        return MJOptionPane.showConfirmDialog(f, cleanupMessage(message), title,
                MJOptionPane.YES_NO_OPTION);
    }


    /**
     * Display a modal dialog asking the user for confirmation
     */
    public static int confirmWithCancel(MJFrame f, String title, String message) {
        return MJOptionPane.showConfirmDialog(f, cleanupMessage(message), title,
                MJOptionPane.YES_NO_CANCEL_OPTION,
                MJOptionPane.WARNING_MESSAGE);
    }


    /**
     * Replaces all carriage returns in a message with line feeds.
     */
    public static String cleanupMessage(String msg) {
        // A CRLF pair becomes two line feeds, e.g. "a\r\nb" turns into "a\n\nb".
        return msg.replace(CARRIAGE, LINEFEED);
    }


    /*
     * Display a modal dialog with a warning message (standard warning icon). 
     */
    public static void warn(MJFrame f, String title, String message) {
        // Replace CRs with LFs in warning messages
        MJOptionPane.showMessageDialog(f, cleanupMessage(message), title,
                MJOptionPane.WARNING_MESSAGE);
    }


    /**
     * Determines if <code>propName</code> is a complete
     * name of one of a set of property names as specified in <code>properties</code>
     * by searching for the first property that <code>propName</code>
     * matches. Default is set to match case INsensitive.
     * 
     * @param propName - candidate property name. Case insensitive.
     * @param properties - list of property names
     * @return index of property in <code>properties</code> 
     *         which matches <code>propName</code>
     * @throws TMException when <code>propName</code> does not match a 
     *                         uniquely identifiable property in <code>properties</code>
     */
    public static final int findPropertyCompleteName(String propName, String properties[]) throws TMException {
        // Matching ignores case for both the name and the list entries.
        String lowerName = propName.toLowerCase();
        
        int maxOrdinal = properties.length;
        
        for (int i = 0; i < maxOrdinal; i++) {
            String canidateProperty = properties[i].toLowerCase();
            // The first entry that starts with the name wins.
            if (canidateProperty.startsWith(lowerName)) {
                if (i + 1 < maxOrdinal) {
                    // Only the next entry is checked, so ambiguity is found only when names
                    // sharing the prefix sit next to each other. An exact match is accepted even
                    // if the next entry also starts with it. Example: with {"Name","NameSpace"},
                    // "name" gives 0 and "nam" throws. An empty name matches every entry, so it
                    // throws when there are two or more entries.
                    if (properties[i + 1].toLowerCase().startsWith(lowerName) &&
                        !canidateProperty.equals(lowerName))
                    {
                        // found an ambiguous match
                        // need to specify more characters
                        throw new TMException(new StringBuffer()
                            .append("Specified property: '")
                            .append(propName)
                            .append("' is not unique.")
                            .toString());
                    }
                }
                return i;
            }
        }
        // Reached when no entry starts with the name, including for an empty list.
        throw new TMException(new StringBuffer()
            .append("Invalid property: '")
            .append(propName)
            .append("' specified.")
            .toString());
    }

    
    /**
     * Convert a string to an integer value. 
     * 
     * @param num String representation of an integer (no letters allow).
     * @exception NumberFormatException If argument <code>num</code> is not a valid integer represenation.
     */
    public static int str2num(String num) {
        // Values outside the int range, surrounding whitespace and decimals all throw
        // NumberFormatException.
        return (Integer.valueOf(num)).intValue();
    }

    /**
     * Convert a string to a double precision value. 
     * 
     * @param num String representation of an double precision value (no letters allowed).
     * @exception NumberFormatException
     */
    public static double str2double(String num) {
        return (Double.valueOf(num)).doubleValue();
    }


    /**
     * Convert a boolean value to a string. 
     * 
     * @param b boolean value.
     */
    public static String bool2str(boolean b) {
        if (b) {
            return "true";
        }
        return "false";
    }

    /**
     * Convert a string to a boolean value. 
     * 
     * @param str String representation of a boolean value (any case allowed).
     * @return <code>false</code> if none matched.
     */
    public static boolean str2bool(String str) {
         // Case is ignored, but anything else is false, including " true" with spaces.
         if (str.toLowerCase().equals("true")) {
             return true;
         }
         return false;
    }
     
    
    /**
     * Remove trailing carriage returns or linefeeds from String
     */
    public static String removeTrailingCRLF(String input) {
         // Strips any mix of trailing CR and LF, e.g. "a\r\n\r\n" becomes "a". An empty string
         // comes back unchanged.
         while (input.endsWith(STR_CARRIAGE) || input.endsWith(STR_LINEFEED)) {
             input = input.substring(0, input.length() - 1);
         }       
         return input;
    }

    
    
    /**
     * Sort a list (Vector) of strings and combine into a single list.
     * 
     * @param list1 First Vector of Strings to sort.
     * @param list2 Second Vector of Strings to sort.
     */
    public static Vector sort(Vector list1, Vector list2) {
        // Both Vectors must hold only Strings, otherwise a ClassCastException is thrown.
        // Duplicates are kept.
        String [] aSort = new String[list1.size() + list2.size()];
        for (int i = 0; i < list1.size(); i++) {
            aSort[i] = (String)list1.elementAt(i);
        }
        for (int i = list1.size(); i < aSort.length; i++) {
            aSort[i] = (String)list2.elementAt(i - list1.size());
        }

        // sort the list and convert back to Vector;
        return TMStringUtil.stringArray2Vector(TMStringUtil.sort(aSort));
    }


    /**
     * Sort the specified String array from A to Z
     * 
     * @param theList String array to sort.
     * @return the String array with the elements sorted.
     */
    public static String[] sort(String [] theList) {
        // Created once on first use with the default locale, then reused.
        if (collator == null) {
            collator = Collator.getInstance();
        }
        String temp;  // swap variable
        // Exchange sort in place: the caller's array is reordered and the same array is returned.
        for (int i = 0; i < theList.length; i++) { 
            for (int j = i + 1; j < theList.length; j++) { 
                if (collator.compare(theList[i], theList[j]) > 0) {
                    temp = theList[i]; 
                    theList[i] = theList[j]; 
                    theList[j] = temp; 
                } 
            } 
        }
        return theList;
    }// sort
    
    /**
    * Replace substring with new string.
    * Each occurrence of <code>pattern</code> is replaced, searching on
    * after the inserted text.
    
    * @param input  String to perform the replacement.
    * @param pattern Replacement pattern (case sensitive).
    * @param replace New string to replace <code>pattern</code> with.
    * @return copy of <code>input</code> with replacements.
    */
    public static String strrep(String input, String pattern, String replace) {
        int s = 0;
        int e = 0;
        
        if (input == null) {
            return input;
        }

        e = input.indexOf(pattern);
        
        int patternLen = pattern.length();
        int replaceLen = replace.length();
        // an empty pattern matches everywhere and would never terminate
        if (patternLen == 0) {
            return input;
        }
        
        while ((e) != -1) { 
            input = new StringBuffer()
                .append(input.substring(0, e))
                .append(replace)
                .append(input.substring((e + patternLen), input.length()))
                .toString();

            // The search resumes after the inserted text, so a replacement containing the pattern
            // is not rescanned. Example: strrep("aa", "a", "ab") gives "abab".
            s = e + replaceLen;
            e = input.indexOf(pattern, s);
        } // while

        return input;
    } // strrep

    
    /**
     * Converts a String array to a Vector.
     * 
     * @param array String array.
     * @return <code>array</code> as a Vector or <code>null</code> if the user passed in a null array.
     */
    public static Vector stringArray2Vector(String[] array) {
        if (array == null) {
            // A null array passes through as null rather than an empty Vector.
            return null;
        }
        Vector vect = new Vector();
        for (int i = 0; i < array.length; i++) {
            vect.addElement(array[i]);
        }
        return vect;
    }

    /**
     * Converts a Vector to a String array. The objects in the Vector are assumed to be of class <code>String</code>.
     * 
     * @param vect Vector of Strings.
     * @return <code>vect</code> as a String array or <code>null</code> if the user passed in a null Vector.
     */
    public static String[] vector2StringArray(Vector vect) {
        if (vect == null) {
            return null;
        }
        String[] array = new String[vect.size()];
        for (int i = 0; i < vect.size(); i++) {
            // A non-String element throws a ClassCastException.
            array[i] = (String)vect.elementAt(i);
        }
        return array;
    }
    
    /**
     * Answers <code>true</code> if <code>str</code> only contains whitespace characters.
     */
    public static boolean isOnlyWhiteSpace(String str) {
        // An empty string has no characters to fail, so it returns true.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    
    /**
    * The string passed in should be a proper name of variables 
    * in MATLAB.
    * 
    * A valid variable name is a string which satisfies the following
    * conditions:
    * 
    *    1. The first character must be a letter.
    *    2. After the first character you may use letters, numbers or 
    *       the underscore character.
    *    3. The length may not exceed Matlab.getNameLengthMax().
    *    4. It must not be one of the MATLAB reserved words.
    * 
    */
    public static boolean isvarname(String str) {
        if (MATLABKeywords == null) {
            defineMATLABKeywords();
        }

        if (str == null) return false;
        
        // empty string check
        if (str.length() == 0) {
            return false;
        }
        
        // length and keyword check
        if (str.length() > com.mathworks.jmi.Matlab.getNameLengthMax() || 
            MATLABKeywords.contains(str)) 
        {
            return false;
        }

        // Character.isLetter also accepts non-ASCII letters, so names like "ä1" pass.
        if (Character.isLetter(str.charAt(0))) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isLetterOrDigit(str.charAt(i)) &&
                    UNDERSCORE != str.charAt(i)) 
                {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return true;
    }

    /**
     * Determines if the <code>str</code> object can be used as a method
     * name.
     */
    public static boolean ismethodname(String str) {
        if (MATLABKeywords == null) {
            defineMATLABKeywords();
        }

        if (str == null) return false;
        
        // empty string check
        if (str.length() == 0) {
            return false;
        }
        
        // keyword check
        if (MATLABKeywords.contains(str)) {
            return false;
        }

        if (Character.isLetter(str.charAt(0))) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isLetterOrDigit(str.charAt(i)) &&
                    UNDERSCORE != str.charAt(i)) 
                {
                    return false;
                }
            }
        }
        else {
            return false;
        }
        return true;
    }


    /**
     * Determines if the <code>str</code> object can be used as a property
     * name.
     */
    public static boolean ispropertyname(String str) {
		// Property names follow exactly the method name rules.
		return ismethodname(str);
	}


    /**
     * Define the MATLAB reserved words. 
     */
    private static void defineMATLABKeywords() {
        // Vector.contains compares exactly, so only these lowercase spellings are rejected.
        MATLABKeywords = new Vector();
        MATLABKeywords.addElement("break");
        MATLABKeywords.addElement("case");
        MATLABKeywords.addElement("catch");
        MATLABKeywords.addElement("continue");
        MATLABKeywords.addElement("else");
        MATLABKeywords.addElement("elseif");
        MATLABKeywords.addElement("end");
        MATLABKeywords.addElement("for");
        MATLABKeywords.addElement("function");
        MATLABKeywords.addElement("global");
        MATLABKeywords.addElement("if");
        MATLABKeywords.addElement("otherwise");
        MATLABKeywords.addElement("persistent");
        MATLABKeywords.addElement("return");
        MATLABKeywords.addElement("switch");
        MATLABKeywords.addElement("try");
        MATLABKeywords.addElement("while");

    } // defineMATLABKeywords

    
    /**
     * Attempts to verify that the string can be converted to a
     * numeric type {int, double, ...}
     */
    public static boolean isnumeric(String str) {
        // Can't contain any letters
        for (int i = 0; i < str.length(); i++) {
            // Parsing is the same as in isdouble, so a decimal such as "1.5" returns true.
            if (Character.isLetter(str.charAt(i))) {
                return false;
            }
        }

        // Make sure it passess Double conversion too...
        try {
            str2double(str);
            return true;
        }
        catch (Exception einner) {}

        return false;
    }

    
    
    /**
     * Attempts to verify that the string can be converted to an
     * integer type...
     */
    public static boolean isinteger(String str) {
        // Can't contain any letters
        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(str.charAt(i))) {
                return false;
            }
        }
        
        // Make sure it passess Integer conversion too...
        try {
            str2num(str);
            return true;
        }
        catch (Exception einner) {}
        
        return false;
    }    
    

    /**
     * Attempts to verify that the string can be converted to a
     * double type...
     */
    public static boolean isdouble(String str) {
        // Can't contain any letters
        for (int i = 0; i < str.length(); i++) {
            // The letter scan rejects forms Double.valueOf accepts, such as "1e3", "NaN",
            // "Infinity" and "2d".
            if (Character.isLetter(str.charAt(i))) {
                return false;
            }
        }
        
        // Make sure it passes Double conversion too...
        try {
            str2double(str);
            return true;
        }
        catch (Exception einner) {}
        
        return false;
    }    
    
    /**
     * Returns the current date and time as dd-Mon-yyyy HH:mm:ss.
     */
    public static String getDate() {
        // Uses the default time zone and locale.
        Calendar c = Calendar.getInstance();
        int year        = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so January gives 0, which indexes "Jan".
        int month       = c.get(Calendar.MONTH);
        String day      = padWithZero(c.get(Calendar.DAY_OF_MONTH));
        String hour     = padWithZero(c.get(Calendar.HOUR_OF_DAY));
        String minutes  = padWithZero(c.get(Calendar.MINUTE));
        String seconds  = padWithZero(c.get(Calendar.SECOND));
        
        return new StringBuffer().append(day)
                                 .append("-")
                                 .append(MONTHS[month])
                                 .append("-")
                                 .append(year)
                                 .append(" ")
                                 .append(hour)
                                 .append(":")
                                 .append(minutes)
                                 .append(":")
                                 .append(seconds)
                                 .toString();  
    }

    /**
     * Pads a zero onto front of number < 10.
     * @return new String object that contains the value of <code>v</code>.
     */
    private static final String padWithZero(int v) {
        // Calendar fields here are never negative. Example: 7 gives "07", while 12 stays "12".
        if (v < 10) {
            return new StringBuffer().append("0").append(v).toString();
        }
        return new Integer(v).toString();
    }
    
} // TMStringUtil
