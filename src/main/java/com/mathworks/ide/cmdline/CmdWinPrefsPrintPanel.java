/*
 * Provides the Command Window print preferences page on top of SyntaxAreaPrintPanel.
 * createPrefsPanel reads an options integer and up to three fonts from Prefs, then builds a panel
 * that it keeps in sPrefsPanel. commitPrefsChanges writes that panel's options value back,
 * together with each font whose flag bit in the options is clear.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.ide.widgets.SyntaxAreaPrintPanel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.services.Prefs;

import java.awt.Font;
import java.util.ResourceBundle;

/**
 * Creates the Print panel for the Command Window portion
 * of the Preferences dialog.
 *
 */

public class CmdWinPrefsPrintPanel extends SyntaxAreaPrintPanel {
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandWindow"); // NOI18N

    /**
     * Used as the options value whenever no CommandWindowPrintOptions pref is stored.
     */
    private final static int PRINT_OPTIONS = 286298121;

    private static CmdWinPrefsPrintPanel sPrefsPanel = null;
    
    public static MWPanel createPrefsPanel() {
        if (sPrefsPanel != null) {
            sPrefsPanel = null;
        }
        
        String fontLabel = sRes.getString("cwpt.fontlabel"); // NOI18N
        String previewLabel = sRes.getString("cwpt.previewlabel"); // NOI18N
        
        int options;
        options = Prefs.getIntegerPref("CommandWindowPrintOptions",
                PRINT_OPTIONS);

        // Slot 0 holds the text font, slot 1 the header font and slot 2 the line number font; a
        // slot stays null when its pref is absent and is passed to the superclass as null.
        Font[] fontResults = new Font[3];
        
        if (Prefs.exists("CommandWindowTextFont")) {
            fontResults[0] = Prefs.getFontPref("CommandWindowTextFont");
        }
        if (Prefs.exists("CommandWindowHeaderFont")) {
            fontResults[1] = Prefs.getFontPref("CommandWindowHeaderFont");
        }
        if (Prefs.exists("CommandWindowLineNumberFont")) {
            fontResults[2] = Prefs.getFontPref("CommandWindowLineNumberFont");
        }
        
        sPrefsPanel = new CmdWinPrefsPrintPanel(options, fontLabel, fontResults, previewLabel);
        return sPrefsPanel;
    }
    
    public static void commitPrefsChanges() {
        if (sPrefsPanel != null) {
            sPrefsPanel.saveOptions();    
        }
    }
    
    /**
     * Saves the panel only when the dialog's changes are applied.
     */
    public static void commitPrefsChanges(boolean applyChanges) {
        // With false, Prefs is left untouched.
        if (applyChanges)
            commitPrefsChanges();
    }
    
    public CmdWinPrefsPrintPanel(int options, String fontLabel, Font[] currentFonts, String previewLabel) {
        super(options, false, fontLabel, currentFonts, previewLabel);
    }

    private void saveOptions() {
        int options = getValue();
        Prefs.setIntegerPref("CommandWindowPrintOptions", options);
        
        // Save fonts
        Font[] fontResults = getFonts();
        // Each font is saved only when its bit is clear. For example, options with 0x8000 set skip
        // the text font, while the header and line number fonts still follow their own bits.
        if ((options & 0x8000) == 0) {
            Prefs.setFontPref("CommandWindowTextFont", fontResults[0]);
        }
        if ((options & 0x4000) == 0) {
            Prefs.setFontPref("CommandWindowHeaderFont", fontResults[1]);
        }
        if ((options & 0x2000) == 0) {
            Prefs.setFontPref("CommandWindowLineNumberFont", fontResults[2]);
        }

    }
    
}
