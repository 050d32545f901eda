/*
 * Static helpers for the array editor: localized strings from one resource bundle, parsing of
 * dbstack output into the current frame name, and warning and error dialogs. The bundle is loaded
 * on first use and then reused.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.util.PlatformInfo;

import java.awt.Font;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

class ArrayViewUtils {
    private final static String RES = "com.mathworks.ide.arrayeditor.resources.RES_ArrayView";

    private final static String NEWLINE = System.getProperty("line.separator");

    private static ResourceBundle sBundle = null;

    private static MessageFormat sFormat = null;

    /**
     * Loads the bundle on the first call; a missing key makes getString throw
     * MissingResourceException rather than return null.
     */
    protected static String getResource(String key) {
        String str = null;

        if (sBundle == null) {
            sBundle = ResourceBundle.getBundle(RES);
        }
        if (sBundle != null) {
            str = sBundle.getString(key);
        }
        
        return str;
    }

    /**
     * Substitutes value for the {0} placeholder; for a pattern "Missing {0}" and value "x" the
     * result is "Missing x".
     */
    protected static String getResource(String key, String value) {
        String resource = null;

        resource = ArrayViewUtils.getResource(key);
        if (resource != null) {
            if (sFormat == null)
                sFormat = new MessageFormat("");

            String[] args = {
                    value
            };

            resource = MessageFormat.format(resource, args);
        }

        return resource;
    }

    protected static String getCurrentStack(String stack) {
        // StringTokenizer splits on each character of the separator and skips empty tokens, so
        // every token has a first character for charAt(0).
        StringTokenizer tokenizer = new StringTokenizer(stack, NEWLINE);
        String line = null;
        String retval;

        // Look for '>'
        while (tokenizer.hasMoreTokens() && (line == null)) {
            String str = tokenizer.nextToken();

            if (str.charAt(0) == '>') {
                line = str;
            }
        }

        if (line == null) {
            // Treat no '>' as 'base'
            retval = "Base";
        } else {
            // Chop off '> '
            String name = line.substring(2);

            // Chop off ending
            int index = name.indexOf(" at line");

            // " after line" is tried only when " at line" is absent; if neither occurs, the whole
            // remainder is kept.
            if (index == -1) {
                index = name.indexOf(" after line");
            }

            if (index != -1) {
                name = name.substring(0, index);
            }

            retval = name;
        }

        return retval;
    }

    /**
     * Returns true only for a YES reply; any other reply gives false.
     */
    protected static boolean askUser(Frame frame, String warningMessage) {
        String title = ArrayViewUtils.getResource("alert.Title");

        MWAlert alert = MWAlert.warningAlert(frame, title, warningMessage, 3);

        return (alert.getReply() == MWAlert.YES);
    }

    /**
     * Line endings are normalized first, so an error text ending in CR LF becomes two newlines and
     * then has both stripped.
     */
    protected static void arrayViewAlert(Frame frame, String err) {
        // Replace \r with \n
        err = err.replace('\r', '\n');

        // Chop off trailing newlines
        while (err.endsWith("\n")) {
            err = err.substring(0, err.length() - 1);
        }

        Font font = null; 
        // A fixed-width font is chosen for either appearance, so column-aligned MATLAB text keeps
        // its alignment in the alert.
        if ( PlatformInfo.getAppearance() == 0 ) {
            font = new java.awt.Font( "Monaco", java.awt.Font.PLAIN, 9 );
        }
        else {
            font = new java.awt.Font( "Monospaced", java.awt.Font.PLAIN, 12 );
        }
        
        String title = ArrayViewUtils.getResource("alert.Title");

        new MWAlert(frame, title, err, 1, font);
    }
}
