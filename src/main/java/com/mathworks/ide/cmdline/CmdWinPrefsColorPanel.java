/*
 * Builds the Command Window font and colour preferences page, and holds those settings in static
 * fields read from Prefs when the class loads. Static getters serve the current values, and each
 * setter updates its field and writes Prefs only when the value changes. createPrefsPanel builds a
 * fresh panel and remembers it, and commitPrefsChanges(true) reads that panel's widgets back
 * through saveOptions into the setters. Changing the text colour choice enables or disables the
 * background colour box.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.ide.widgets.ColorCombobox;
import com.mathworks.ide.widgets.Highlighter;
import com.mathworks.ide.widgets.SyntaxColorPair;
import com.mathworks.jmi.Support;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.text.MWStyle;
import com.mathworks.services.Prefs;
import com.mathworks.widgets.DesktopFontPicker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class CmdWinPrefsColorPanel extends MWPanel implements ActionListener {

    
    /**
     * Supplies the labels for the cwpcp.* keys used by the constructor.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandWindow"); // NOI18N
    /**
     * Stays null until the first press of the set-colors button, when ButtonListener loads the
     * general Prefs bundle into it.
     */
    private static ResourceBundle sGeneralRes = null;

    /**
     * The panel most recently built by createPrefsPanel; while it is null, commitPrefsChanges
     * writes nothing.
     */
    private static CmdWinPrefsColorPanel sPrefsPanel = null;
    
    /**
     * Read once at class load, then kept in step with the pref by setUseDesktopFont; defaults to
     * true when no pref is stored.
     */
    private static boolean sUseDesktopFont = Prefs.getBooleanPref("CommandWindowUseDesktopFont", true);
    /**
     * Falls back to Monospaced, plain, size 10 when no font pref is stored.
     */
    private static Font sFont = Prefs.getFontPref("CommandWindowFont", new Font("Monospaced", Font.PLAIN, 10));
   /**
    * Defaults to on; setSyntaxHighlightingEnabled keeps this field and the pref in step.
    */
   private static boolean sSyntaxHighlightingEnabled = Prefs.getBooleanPref("CommandWindowSyntaxHighlighting", true);
    /**
     * The text and background colours, kept in Prefs as indexes into Highlighter.PALETTE. Index 0
     * is the system text colour.
     */
    private static SyntaxColorPair sColorSaver = new SyntaxColorPair(
        Highlighter.PALETTE[Prefs.getIntegerPref("CommandWindowTextColor", 0)],
        Highlighter.PALETTE[Prefs.getIntegerPref("CommandWindowBackgroundColor", Highlighter.PALETTE.length - 1)]);

    /**
     * Starts from the current use-desktop flag and the window's own font; saveOptions reads both
     * back from it.
     */
    private DesktopFontPicker fFontEditor;
    private ColorCombobox fBackgroundColorCombobox;
    /**
     * Item i of this box, like the background box, is Highlighter.PALETTE[i], so a selected index
     * maps straight back to a palette style.
     */
    private ColorCombobox fTextColorCombobox;
    private MWCheckbox fSyntaxHighlightingCheckbox;
    
    /**
     * Reads the static settings, so every new panel opens showing the values currently in force.
     */
    public CmdWinPrefsColorPanel() {
		fFontEditor = new DesktopFontPicker(getUseDesktopFont(), getCmdWinFont());
        MWGroupbox fontGroupbox = new MWGroupbox(sRes.getString("cwpcp.font")); // NOI18N
        fontGroupbox.setLayout(new BorderLayout());
        fontGroupbox.add(fFontEditor, BorderLayout.NORTH);

        // Both combo boxes are built from these same two arrays, which keeps their item indexes
        // aligned with PALETTE; the empty strings leave each item showing only its colour.
        Color[] colorArray = new Color[Highlighter.PALETTE.length];
        String[] stringArray = new String[Highlighter.PALETTE.length];

        for (int i = 0; i < Highlighter.PALETTE.length; ++i) {
            colorArray[i] = Highlighter.PALETTE[i].getColor();
            stringArray[i] = "";
        }
        
        // The starting selection is found by the colour of the current text style, not by its
        // palette index.
        fTextColorCombobox = new ColorCombobox("", sColorSaver.getTextStyle().getColor(), stringArray, colorArray);

        fTextColorCombobox.setOpaque(false);
        fTextColorCombobox.setSelectionType(2);
		fTextColorCombobox.setRestrictWidth(true);
		
		// Only the text box gets a listener, because only its choice affects whether the
		// background box is usable.
		fTextColorCombobox.addActionListener(this);

        MWPanel textColorPanel = new MWPanel();
        textColorPanel.setLayout(new GridLayout(1, 2, 5, 5));
        MWLabel textColorLabel = new MWLabel(sRes.getString("cwpcp.textcolor") + ":"); // NOI18N
        textColorPanel.add(textColorLabel);
        textColorPanel.add(fTextColorCombobox);
        
        fBackgroundColorCombobox = new ColorCombobox("", sColorSaver.getTrueBackgroundStyle().getColor(), stringArray, colorArray);

        fBackgroundColorCombobox.setOpaque(false);
        fBackgroundColorCombobox.setSelectionType(2);
		fBackgroundColorCombobox.setRestrictWidth(true);
        // Must run after both combo boxes exist, since it reads the text box and enables or
        // disables the background box; calling it any earlier would touch a null field.
        setBackgroundEnabled();

        MWPanel bkgndColorPanel = new MWPanel();
        bkgndColorPanel.setLayout(new GridLayout(1, 2, 5, 5));
        MWLabel bkgndColorLabel = new MWLabel(sRes.getString("cwpcp.backgroundcolor") + ":"); // NOI18N
        bkgndColorPanel.add(bkgndColorLabel);
        bkgndColorPanel.add(fBackgroundColorCombobox);
        
        fSyntaxHighlightingCheckbox = new MWCheckbox(sRes.getString("cwpcp.syntaxhighlighting")); // NOI18N
        fSyntaxHighlightingCheckbox.setState(isSyntaxHighlightingEnabled());
                
        MWButton setColorsButton = new MWButton(sRes.getString("cwpcp.setcolors") + "..."); // NOI18N
        // ButtonListener only loads sGeneralRes on the first press and changes no setting.
        setColorsButton.addActionListener(new ButtonListener());

        MWPanel checkPanel = new MWPanel(new FlowLayout(FlowLayout.CENTER, 15, 0));

        checkPanel.add(fSyntaxHighlightingCheckbox);
        checkPanel.add(setColorsButton);
        checkPanel.setInsets(new Insets(0,0,0,0));

        MWGroupbox colorGroupbox = new MWGroupbox(sRes.getString("cwpcp.colors"), 0); // NOI18N
        MWGridLayout mwGrid = new MWGridLayout(0, 1, 8, 8, 131072);
        colorGroupbox.setLayout(mwGrid);
        colorGroupbox.setInsets(new Insets(0, 0, 0 ,0));
 
        colorGroupbox.add(textColorPanel);
        colorGroupbox.add(bkgndColorPanel);
        colorGroupbox.add(checkPanel);

        // Only the colour controls are disabled here; the font group stays editable in either
        // desktop.
        if (Support.useNewDesktop()) {
            // The color options are disabled in the new desktop
            setColorsButton.setEnabled(false);
            fTextColorCombobox.setEnabled(false);
            fBackgroundColorCombobox.setEnabled(false);
            fSyntaxHighlightingCheckbox.setEnabled(false);
            bkgndColorLabel.setEnabled(false);
            textColorLabel.setEnabled(false);
        }
        
        // One column, with the font group above the colour group.
        setLayout(new MWGridLayout(0, 1, 4, 4, 131072));
            add(fontGroupbox);
            add(colorGroupbox);

    }
    
    /**
     * Builds a new panel on every call and replaces sPrefsPanel, so a later commit saves from the
     * newest panel.
     */
    public static MWPanel createPrefsPanel() {
        if (sPrefsPanel != null) {
            sPrefsPanel = null;
        }
        
        sPrefsPanel = new CmdWinPrefsColorPanel();
        return sPrefsPanel;
    }
    
    /**
     * With applyChanges false, nothing is written and the static fields keep their old values; the
     * widget edits are simply dropped.
     */
    public static void commitPrefsChanges(boolean applyChanges) {
        if (applyChanges && sPrefsPanel != null) {
            sPrefsPanel.saveOptions();
        }
    }

    
    private class ButtonListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (sGeneralRes == null) { // Lazy loading
                sGeneralRes = ResourceBundle.getBundle("com.mathworks.ide.prefs.resources.RES_Prefs"); // NOI18N
            }
        }
    }
    
    /**
     * Pushes each widget value through the public setters, which write Prefs only on a change. A
     * selected index below 0 means no colour is chosen, so that style is left as it is.
     */
    private void saveOptions() {
        setUseDesktopFont(fFontEditor.getUseDesktopFont());
        setCmdWinFont(fFontEditor.getSelectedFont());
        setSyntaxHighlightingEnabled(fSyntaxHighlightingCheckbox.getState());
        if (fTextColorCombobox.getSelectedIndex() >= 0)
            setTextStyle(Highlighter.PALETTE[fTextColorCombobox.getSelectedIndex()]);
        if (fBackgroundColorCombobox.getSelectedIndex() >= 0)
            setBackgroundStyle(Highlighter.PALETTE[fBackgroundColorCombobox.getSelectedIndex()]);
    }   

    /**
    * Returns the command window font.
    * @return Font command window font
    */
    public static Font getCmdWinFont() {
        // Returns the window's own font even when the desktop font is chosen; getCommandWindowFont
        // is the getter that applies that choice.
        return sFont;
    }
    
    /**
    * Sets the command window font to argument <code>newFont</code> and writes 
    * the preference to disk.
    * @param newFont new command window font
    */
    public static void setCmdWinFont(Font newFont) {
        // Compares with equals, so saving a panel whose font is unchanged does not rewrite the
        // pref.
        if (!sFont.equals(newFont)) {
            sFont = newFont;
            Prefs.setFontPref("CommandWindowFont", sFont);
        }
    }
    
    /**
     * The font the Command Window shows: the desktop font when that is chosen, else its own.
     */
    public static Font getCommandWindowFont() {
        // Reads GeneralFont on every call instead of caching it, so a change to the desktop font
        // shows up on the next call.
        if (sUseDesktopFont)
            return Prefs.getFontPref("GeneralFont", new Font("Monospaced", Font.PLAIN, 10));
        return sFont;
    }
    
     public static MWStyle getTextStyle() {
        return sColorSaver.getTextStyle();
    }
    
    public static void setTextStyle(MWStyle newTextStyle) {
        // Compares by reference, then stores the style's position in PALETTE found by indexOf. For
        // example, choosing item 3 stores 3, and the next class load rebuilds sColorSaver from
        // PALETTE[3].
        if (sColorSaver.getTextStyle() != newTextStyle) {
            sColorSaver.setTextStyle(newTextStyle);
            Prefs.setIntegerPref("CommandWindowTextColor", java.util.Arrays.asList(Highlighter.PALETTE).indexOf(newTextStyle));
        }
    }
    
    public static MWStyle getBackgroundStyle() {
        return sColorSaver.getBackgroundStyle();
    }
    
    public static void setBackgroundStyle(MWStyle newBackgroundStyle) {
        // Works like setTextStyle: a new palette entry is stored under
        // CommandWindowBackgroundColor as its PALETTE index.
        if (sColorSaver.getBackgroundStyle() != newBackgroundStyle) {
            sColorSaver.setBackgroundStyle(newBackgroundStyle);
            Prefs.setIntegerPref("CommandWindowBackgroundColor", java.util.Arrays.asList(Highlighter.PALETTE).indexOf(newBackgroundStyle));
        }
    }
    
    public static boolean getUseDesktopFont() {
        return sUseDesktopFont;
    }
    
    public static void setUseDesktopFont(boolean bUseDesktopFont) {
        // Writes the pref only when the flag actually flips.
        if (sUseDesktopFont != bUseDesktopFont) {
            sUseDesktopFont = bUseDesktopFont;
            Prefs.setBooleanPref("CommandWindowUseDesktopFont", sUseDesktopFont);
        }
    }
    
    public static boolean isSyntaxHighlightingEnabled() {
        return sSyntaxHighlightingEnabled;
    }

    public static void setSyntaxHighlightingEnabled(boolean bEnabled) {
        // Writes the pref only when the flag actually flips.
        if (sSyntaxHighlightingEnabled != bEnabled) {
            sSyntaxHighlightingEnabled = bEnabled;    
            Prefs.setBooleanPref("CommandWindowSyntaxHighlighting", sSyntaxHighlightingEnabled);
        }
    }
    
    // Makes the background color selection depend on the text color selection
    public void actionPerformed(ActionEvent e) {
        setBackgroundEnabled();
    }
    
    private void setBackgroundEnabled() {
        // Index 0 is the system text colour, and choosing it greys out the background box;
        // saveOptions still saves whatever that box has selected.
        if (fTextColorCombobox.getSelectedIndex() == 0) {
            // Disable the background color box so user doesn't try to set it.
            fBackgroundColorCombobox.setEnabled(false);
        } else {
            fBackgroundColorCombobox.setEnabled(true);
        }
    }
}
