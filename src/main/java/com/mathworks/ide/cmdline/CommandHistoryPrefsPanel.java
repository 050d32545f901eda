/*
 * Builds a preferences page for the command history and moves its settings between the controls
 * and the stored preferences. The constructor reads the CommandWindowHistoryOptions bit mask and
 * the CommandHistorySaveLines count. It lays out a filter group and a save group of three choices,
 * and presets each control from those values. createPrefsPanel keeps the newest panel in a static
 * field, and commitPrefsChanges later calls saveOptions on that panel when changes were committed.
 * NLinesStateListener keeps the line-count field enabled only while the every-N-lines choice is
 * selected.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.services.Prefs;

import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

public class CommandHistoryPrefsPanel extends MWPanel
{
    /**
     * Slot indexes into fSaveItems; the first three hold the save choices and the next three (3, 4
     * and 5) hold the filter checkboxes.
     */
    private static final int ASQUIT_CHECK = 0;
    private static final int ASNLINES_CHECK = 1;
    private static final int ASNOSAVE_CHECK = 2;
    private static final int DUPS_CHECK = 3;
    private static final int EXIT_CHECK = 4;
    private static final int INPUT_CHECK = 5;
    private static final int SYNTAX_CHECK = 6;
    private static final int TREEVIEW_CHECK = 7;
    private static final int CHECK_COUNT = 9;
    
    /**
     * Most recent panel returned by createPrefsPanel; commitPrefsChanges saves only from this one,
     * so an older panel's edits are never written once a newer panel exists.
     */
    private static CommandHistoryPrefsPanel sPrefsPanel = null;
    
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandHistory");
    
    /**
     * Holds both the save choices and the filter checkboxes, indexed by the constants above, so
     * saveOptions and the listener can reach each control by index.
     */
    private MWCheckbox[] fSaveItems;
    /**
     * Line count for the every-N-lines choice; its text is parsed only when options are saved,
     * never while the user types.
     */
    private MWTextField  fNLinesField;
       
    public CommandHistoryPrefsPanel()
    {
        // The default 113 has bits 1 and 0x10 set and bits 2, 4 and 8 clear. That selects save on
        // quit, checks INPUT_CHECK and leaves the other filters unchecked. Bits 0x20 and 0x40 are
        // not shown here.
        int options = Prefs.getIntegerPref("CommandWindowHistoryOptions", 113);
        fSaveItems = new MWCheckbox[CHECK_COUNT];
        
        //
        //  Layout the panel
        //
        MWGroupbox saveGroup = new MWGroupbox(sRes.getString("chpp.save.groupbox"), 
                                              0);
        saveGroup.setName("SaveGroupbox");
        saveGroup.setLayout(new MWGridLayout(0, 1,
                                             4, 4,
                                             196608,
                                             new Float(0.0),
                                             null));
        
        // The three save checkboxes share this group, and the stored choice is applied through it
        // once all three exist.
        MWExclusiveGroup exclusiveGroup = new MWExclusiveGroup();
        
        // One listener instance serves all three save choices, so moving to or away from every N
        // lines updates the field's enabled state.
        NLinesStateListener stateListener = new NLinesStateListener();               
        fSaveItems[ASQUIT_CHECK] = new MWCheckbox(sRes.getString("chpp.quit.checkbox"), 
                                                  true,
                                                  exclusiveGroup);
        fSaveItems[ASQUIT_CHECK].setName("SaveOnQuit");
        fSaveItems[ASQUIT_CHECK].addItemListener(stateListener);
        
        saveGroup.add(fSaveItems[ASQUIT_CHECK]);
                                     
        MWPanel panel = new MWPanel(new FlowLayout(FlowLayout.LEFT,
                                                   0,
                                                   0));
        fSaveItems[ASNLINES_CHECK] = new MWCheckbox(sRes.getString("chpp.nlines.checkbox"), 
                                                    true,
                                                    exclusiveGroup);
        fSaveItems[ASNLINES_CHECK].setName("SaveOnNLines");
        fSaveItems[ASNLINES_CHECK].addItemListener(stateListener);
        
        // The field starts with the stored line count (default 1) and is sized for 3 columns,
        // matching the 999 cap applied on save.
        fNLinesField = new MWTextField(String.valueOf(
                                           Prefs.getIntegerPref(
                                               "CommandHistorySaveLines", 1)), 3);
        fNLinesField.setName("NLinesTextField");
        // Enabled from bit 2 of the stored mask rather than from the checkbox, so the field starts
        // in the right state before any listener event fires.
        fNLinesField.setEnabled((options & 2) != 0);
                      
        panel.add(fSaveItems[ASNLINES_CHECK]);
        panel.add(new MWCanvas(4, 0));
        panel.add(fNLinesField);      
        panel.add(new MWCanvas(4, 0));
        
        MWLabel label = new MWLabel(sRes.getString("chpp.nlines.label"));
        label.setVerticalAlignment(SwingConstants.BOTTOM);
        panel.add(label);
        
        saveGroup.add(panel);                                               
        
        fSaveItems[ASNOSAVE_CHECK] = new MWCheckbox(sRes.getString("chpp.nosave.checkbox"), 
                                                    false,
                                                    exclusiveGroup);
        fSaveItems[ASNOSAVE_CHECK].setName("NoSave");
        fSaveItems[ASNOSAVE_CHECK].addItemListener(stateListener);
        
        saveGroup.add(fSaveItems[ASNOSAVE_CHECK]);
                                                    
        // Bit 1 = save on quit, bit 2 = save every N lines
        int selected = 0;
        // Only the low two bits decide the choice: the default 113 gives 113 & 3 = 1, so save on
        // quit is selected; 2 selects every N lines; 0 or 3 falls through to no save.
        if ((options & 3) == 1)
        {
            selected = ASQUIT_CHECK;
        }
        else if ((options & 3) == 2)
        {
            selected = ASNLINES_CHECK;
        }
        else
        {
            selected = ASNOSAVE_CHECK;
        }
        
        // Selecting through the group after all three checkboxes exist lets the stored bits, not
        // the initial states passed to the constructors, decide the choice.
        exclusiveGroup.setSelectedItem(fSaveItems[selected]);
                                        
        MWGroupbox optionsGroup = new MWGroupbox(sRes.getString("chpp.options.groupbox"), 
                                                 0);
        optionsGroup.setName("OptionsGroupbox");
        optionsGroup.setLayout(new MWGridLayout(0, 1,
                                                4, 4,
                                                196608,
                                                new Float(0.0),
                                                null));
       
        // Each filter checkbox reads its own bit directly: 8 for exit here, then 4 for duplicates
        // and 0x10 for input below.
        fSaveItems[EXIT_CHECK] = new MWCheckbox(sRes.getString("chpp.filter.exit"),
                                                (options & 8) != 0);
        fSaveItems[EXIT_CHECK].setName("ExitCheckbox");
        optionsGroup.add(fSaveItems[EXIT_CHECK]);
                                                                 
        fSaveItems[DUPS_CHECK] = new MWCheckbox(sRes.getString("chpp.filter.dups"),
                                         (options & 4) != 0);
        fSaveItems[DUPS_CHECK].setName("DupsCheckbox");
        optionsGroup.add(fSaveItems[DUPS_CHECK]);
                                         
        fSaveItems[INPUT_CHECK] = new MWCheckbox(sRes.getString("chpp.filter.input"),
                                          (options & 0x10) != 0);                                         
        // The input filter shows its stored bit but cannot be changed, so saveOptions writes back
        // the same 0x10 value the panel was built with.
        fSaveItems[INPUT_CHECK].setEnabled(false);
        fSaveItems[INPUT_CHECK].setName("InputCheckbox");
        optionsGroup.add(fSaveItems[INPUT_CHECK]);
        
        setLayout(new MWGridLayout(0, 1, 4, 4, 131072));
        add(optionsGroup);
        add(saveGroup);
    }

    /**
     * Each call builds a fresh panel from the current stored preferences and makes it the panel
     * that commitPrefsChanges will save.
     */
    public static MWPanel createPrefsPanel()
    {
        if (sPrefsPanel != null)
        {
            sPrefsPanel = null;
        }
        
        sPrefsPanel = new CommandHistoryPrefsPanel();
        return sPrefsPanel;
    }
    
    public static void commitPrefsChanges(boolean commitedChanges)
    {
        // A false argument, or no panel yet, leaves the stored preferences untouched.
        if (commitedChanges && (sPrefsPanel != null))
        {
            sPrefsPanel.saveOptions();            
        }
    }
    
    /**
     * Rebuilds the bits this page shows (1, 2, 4, 8 and 0x10); the other stored bits are kept.
     */
    private void saveOptions()
    {
        
        // Clearing the five bits this page owns keeps the others; for example the default 113
        // becomes 96, keeping 0x20 and 0x40, before the checkbox bits are ORed back in.
        int options = Prefs.getIntegerPref("CommandWindowHistoryOptions", 113) & ~0x1f;
        // Testing quit before N lines sets at most one of bits 1 and 2; with no-save selected
        // neither bit is set, which the constructor reads back as no save.
        if (fSaveItems[ASQUIT_CHECK].getState())
        {
            options |= 1;
        }
        else if (fSaveItems[ASNLINES_CHECK].getState())
        {
            options |= 2;
        }
        
        if (fSaveItems[DUPS_CHECK].getState())
        {
            options |= 4;
        }
        
        if (fSaveItems[EXIT_CHECK].getState())
        {
            options |= 8;
        }
        
        if (fSaveItems[INPUT_CHECK].getState())
        {
            options |= 0x10;
        }
        
        Prefs.setIntegerPref("CommandWindowHistoryOptions", options);
        
        // The line count is handled after the mask is stored, so a bad count never stops the
        // checkbox settings from being saved.
        String nLines = fNLinesField.getText();
        try
        {
            // Text such as "abc" or "12.5" throws here and is ignored by the catch, leaving the
            // stored count unchanged.
            int value = new Integer(nLines).intValue();
            // Values are clamped to 999 (1500 is stored as 999); negatives such as -4 are skipped,
            // keeping the old count, while 0 is accepted.
            if (value > 999)
            {
                value = 999;
            }
            
            if (value >= 0)
            {
                Prefs.setIntegerPref("CommandHistorySaveLines", value);
            }
        }
        catch (Exception e)
        {
            // ignore invalid input
        }       
    }
    
    /**
     * Listener shared by the three save choices; it copies the every-N-lines checkbox state onto
     * the line-count field.
     */
    class NLinesStateListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            // The field follows the checkbox's current state, not the event's item, so selecting
            // either of the other two choices also disables it.
            if (event.getID() == ItemEvent.ITEM_STATE_CHANGED)
            {
                fNLinesField.setEnabled(fSaveItems[ASNLINES_CHECK].getState());
            }                
        }
            
    }
}
