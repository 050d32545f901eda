/*
 * Offers a two-way choice between backward-compatible and advanced MAT-file saving. The choice is
 * stored as two boolean prefs, Unicode and compression, which the code keeps equal. The
 * constructor reads the prefs, aligns them if they differ and selects the matching button. The
 * static sPrefsPanel keeps the newest panel, and commitPrefsChanges(true) writes both prefs from
 * that panel's button state.
 */
package com.mathworks.mlwidgets.prefs;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.services.Prefs;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.border.EtchedBorder;

public class GeneralMatFilePrefsPanel extends MJPanel {

    /**
     * When this button is selected, both prefs are saved as false; otherwise both are saved as
     * true.
     */
    private MJRadioButton fBackCompatable;
    private MJRadioButton fAdvanced;
    
    private static final boolean DEFAULT_UNICODE = true;
    private static final String UNICODE_KEY = "SaveMatfileAsUnicode";
    private static final boolean DEFAULT_COMPRESSED = true;
    private static final String COMPRESSION_KEY = "SaveMatfileCompressed";
    private static ResourceBundle sRes = ResourceBundle.getBundle ("com.mathworks.mlwidgets.prefs.resources.RES_Prefs");
    /**
     * Set by createPrefsPanel; commitPrefsChanges saves from it only when it is not null.
     */
    private static GeneralMatFilePrefsPanel sPrefsPanel = null;

    private GeneralMatFilePrefsPanel() {        
        MJPanel savePanel = new MJPanel(new BorderLayout());
        // Replaces the BorderLayout passed to the constructor with a single-column grid.
        savePanel.setLayout(new MGridLayout(0,1,4,2, MGridLayout.GRID_VARIABLE));
        savePanel.setBorder(BorderFactory.createTitledBorder(new EtchedBorder(),
                        sRes.getString("gmfp.savepanel")));

        
        fBackCompatable = new MJRadioButton(sRes.getString("gmfp.backcompatability"));
        // Gives each button a component name equal to its resource key.
        fBackCompatable.setName("gmfp.backcompatability");
        
        fAdvanced = new MJRadioButton(sRes.getString("gmfp.advanced"));
        fAdvanced.setName("gmfp.advanced");
        
        savePanel.add(fBackCompatable);
        savePanel.add(fAdvanced);

        ButtonGroup group = new ButtonGroup();
        group.add(fBackCompatable);
        group.add(fAdvanced);
        
        boolean unicode = Prefs.getBooleanPref(UNICODE_KEY,DEFAULT_UNICODE);
        // The compression pref falls back to the Unicode value when it is unset, so only a stored
        // value that differs leads to harmonizing.
        boolean compressed = Prefs.getBooleanPref(COMPRESSION_KEY,unicode);
        
        //Harmonize mixed prefs settings, if necessary 
        if (compressed!=unicode) {            
            // For example, Unicode true and compressed false make compressed true. It is written
            // at once, before the user confirms or cancels the panel.
            compressed = unicode;
            Prefs.setBooleanPref(COMPRESSION_KEY,compressed);            
        }        
        // The selected button follows the Unicode pref alone.
        if (!unicode) {
            fBackCompatable.setSelected(true);
        } else {
            fAdvanced.setSelected(true);
        }
        
        setLayout(new MGridLayout(0,1,4,4,MGridLayout.ROW_VARIABLE));
        add(savePanel);
    }

    /**
     * Create a new GeneralMatFilePrefsPanel, replacing any existing one.
     * @return a new GeneralMatFilePrefsPanel
     */ 
    public static MJPanel createPrefsPanel() {
        if (sPrefsPanel != null)
            sPrefsPanel = null;
        // Each call builds a new panel from the stored prefs, and the static reference now points
        // to it.
        sPrefsPanel = new GeneralMatFilePrefsPanel();

        return sPrefsPanel;
    }
       
    /**
     * Close the panel.
     * @param ok <code>true</code> to save settings, <code>false</code>
     *    to discard settings
     */
    public static void commitPrefsChanges(boolean ok) {
        // Does nothing when ok is false or when no panel has been created.
        if (ok && sPrefsPanel != null)
            sPrefsPanel.savePrefs();
    }
              
    private void savePrefs() {
        // Both prefs come from the same button. For example, selecting backward-compatible saves
        // Unicode false and compression false.
        Prefs.setBooleanPref(UNICODE_KEY,!fBackCompatable.isSelected());
        Prefs.setBooleanPref(COMPRESSION_KEY,!fBackCompatable.isSelected());
    }

    /**
     * Get help info about this panel
     * @return a String array containing the help mapfile name and the help
     *   map id
     */
    public static String[] getHelpInfo() {
        // Returns the help map file name and the topic id for this panel, in that order.
        return new String[]{MLHelpServices.getMapfileName("matlab", "matlab_env"),
	        "matlab_env_matfiles_prefs"};
    }
}
