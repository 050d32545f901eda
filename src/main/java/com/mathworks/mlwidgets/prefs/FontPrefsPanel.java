/*
 * Builds a preferences panel with one picker for the desktop code font and one for the text font.
 * Each picker sits under a label that lists the components using that font. The static sPrefsPanel
 * keeps the last panel built by createPrefsPanel. getPanel exposes it so that FontCustomPrefsPanel
 * can call setFontLabels after saving custom-font choices. commitPrefsChanges(true) writes both
 * pickers' fonts to FontPrefs.
 */
package com.mathworks.mlwidgets.prefs;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJStartup;
import com.mathworks.mwswing.window.WindowActivator;
import com.mathworks.services.FontPrefs;
import com.mathworks.widgets.fonts.FontPicker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Graphical User Interface for specifying code and text fonts used
 * in MATLAB desktop tools.
 */
public class FontPrefsPanel extends MJPanel {
    /**
     * Null until createPrefsPanel runs; getPanel hands this reference to other classes in the
     * package.
     */
    private static FontPrefsPanel sPrefsPanel = null;
    private static ResourceBundle sRes = ResourceBundle.getBundle ("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");

    private FontPicker fCodeFontPicker;
    private FontPicker fTextFontPicker;
    private MJMultilineLabel fCodeFontLabel;
    private MJMultilineLabel fTextFontLabel;
    
    // Entry point when running this Panel in a stand-alone fashion.
    public static void main(String[] args) {
        placeComponentInFrame(new FontPrefsPanel(new Dimension(500, 500)));    
    }

    static FontPrefsPanel getPanel() {
        return sPrefsPanel;
    }

    /**
     * Formats the list of components that FontPrefs reports for the given type. When that list
     * comes back as an empty string, the tlfp.none text is used instead.
     */
    private  String getFontLabel(String fontType) {
            String	fontName = FontPrefs.getComponentsUsingDesktopFont(fontType);
            if (!fontName.equals("")) {
                // The component names fill argument {0} of the tlfp.font_explanation pattern.
                Object[] arguments = { fontName } ;
                return MessageFormat.format(sRes.getString("tlfp.font_explanation"), arguments);
            }
            else {
                return sRes.getString("tlfp.none");
            }
    }

    /**
     * Rereads FontPrefs each time, so the labels show which components use each font at the moment
     * of the call.
     */
    void setFontLabels() {
        fCodeFontLabel.setText(getFontLabel("CodeFont"));
        fTextFontLabel.setText(getFontLabel("TextFont"));
    }

    
    private FontPrefsPanel(Dimension initialMinimumSize) {     
        MJPanel codePanel = new MJPanel(new BorderLayout(5,5));
        TitledBorder codePrefsBorder = BorderFactory.createTitledBorder(new EtchedBorder(),
            sRes.getString("tlfp.code_font"));
        Font borderFont = codePrefsBorder.getTitleFont();
        borderFont = new Font(borderFont.getName(), Font.BOLD,borderFont.getSize());
        codePrefsBorder.setTitleFont(borderFont);     
        codePanel.setBorder(codePrefsBorder);

        Insets codePrefsInsets = codePanel.getInsets();
        fCodeFontLabel = new MJMultilineLabel(getFontLabel("CodeFont"),true);
        fCodeFontLabel.getAccessibleContext().setAccessibleName(sRes.getString(
            "tlfp.acc.codeComponents"));
        fCodeFontLabel.setBorder(new EmptyBorder(0, 4, 0, 0));
        // The wrap width is the panel width minus the code border's left and right insets.
        fCodeFontLabel.setMaxWidth(initialMinimumSize.width - (codePrefsInsets.left + codePrefsInsets.right));
        codePanel.add(fCodeFontLabel, BorderLayout.NORTH);

        // The picker starts at the current code font, converted to the picker's point-based form.
        fCodeFontPicker = new RestrictedFontPicker(FontPrefs.convertJavaToPointFont(FontPrefs.getCodeFont()), true);
        codePanel.add(fCodeFontPicker, BorderLayout.CENTER);
        
        MJPanel textPanel = new MJPanel(new BorderLayout(5,5));
        TitledBorder textFontBorder = BorderFactory.createTitledBorder(new EtchedBorder(),
                                               sRes.getString("tlfp.text_font"));
        textFontBorder.setTitleFont(borderFont);
        textPanel.setBorder(textFontBorder);
        fTextFontLabel = new MJMultilineLabel(getFontLabel("TextFont"),true);
        fTextFontLabel.getAccessibleContext().setAccessibleName(sRes.getString(
            "tlfp.acc.textComponents"));
        fTextFontLabel.setBorder(new EmptyBorder(0, 4, 0, 0));
        // Takes its insets from the code panel, whose border is built the same way.
        fTextFontLabel.setMaxWidth(initialMinimumSize.width - (codePrefsInsets.left +
            codePrefsInsets.right));
        textPanel.add(fTextFontLabel, BorderLayout.NORTH);

        fTextFontPicker = new RestrictedFontPicker(FontPrefs.convertJavaToPointFont(FontPrefs.getTextFont()), true);
        textPanel.add(fTextFontPicker, BorderLayout.CENTER);

        // Stacks the code and text sections in two rows.
        setLayout(new GridLayout(2,0,5,5));
        add(codePanel);
        add(textPanel);
    }

    /**
     * A FontPicker that does not grow as large as the reported preferred size in
     * the vertical direction when current font size is very large.
     */
    private static class RestrictedFontPicker extends FontPicker {
        private RestrictedFontPicker(Font currentFont, boolean showStaticSampleText) {
            // Passes the showStaticSampleText flag on to FontPicker.
            super(currentFont, showStaticSampleText);
        }

        /**
         * Returns the preferred size of this FontPicker with its height
         * capped at 100.
         */
        public Dimension getPreferredSize() {
            // Caps only the height. For example, a preferred height of 140 becomes 100 and a
            // height of 80 is kept, while the width is always unchanged.
            Dimension d = super.getPreferredSize();
            if (d.height > 100)
                d.height = 100;
            return d;
        }
    }
    

    /**
     * Create a Fonts Preferences Panel and return it.  Only
     * one prefs panel can exist at a time.
     * @param initialMinimumSize the panel's initial minimum size
     */
    public static MJPanel createPrefsPanel(Dimension initialMinimumSize) {
        if (sPrefsPanel != null)
            sPrefsPanel = null;
        // Each call replaces the static reference, so getPanel and commitPrefsChanges act on the
        // newest panel.
        sPrefsPanel = new FontPrefsPanel(initialMinimumSize);

        return sPrefsPanel;
    }
             
    /**
     * Close the Preferences Panel.
     * @param ok <code>true</code> to save options settings, <code>false</code> to discard options settings
     */
    public static void commitPrefsChanges(boolean ok) {
        // Does nothing when ok is false or when no panel has been created.
        if (ok && sPrefsPanel != null)
            sPrefsPanel.saveOptions();
    }
            
    private void saveOptions() {
        // Writes both fonts on every save, whether or not they changed.
        FontPrefs.setCodeFont(fCodeFontPicker.getSelectedFont());
        FontPrefs.setTextFont(fTextFontPicker.getSelectedFont());
    }

    private static void placeComponentInFrame(Component theComponent)
    {
        // Constructs an MJStartup when no MATLAB session is available, before the frame is built.
        if (!Matlab.isMatlabAvailable())
            new MJStartup();

        MJFrame theFrame = new MJFrame();
        theFrame.getContentPane().setLayout(new BorderLayout());
        theFrame.getContentPane().add(theComponent, BorderLayout.CENTER);
        
        // initialize the frame size and location
        theFrame.setSize(400,600);
        theFrame.setLocation(200,200);
        theFrame.setVisible(true);
        theFrame.setTitle(theComponent.getName());
        theFrame.addWindowListener(new WindowActivator(theFrame));
    }

    public static String[] getHelpInfo() {
        // Returns the help map file name and the topic id for this panel, in that order.
        return new String[]{MLHelpServices.getMapfileName("matlab", "matlab_env"), "matlab_env_fonts_prefs"};
    }
}
