/*
 * Builds the Command Window keyboard preferences page, with a two-way key binding choice, a tab
 * size field, a tab completion checkbox with a maximum count and, in the old desktop, a delimiter
 * panel. Starting values come from Prefs. When the engine is available, the constructor also asks
 * system_dependent for the TabCompletion setting, and DoubleCallback overwrites the checkbox and
 * count once the reply arrives. createPrefsPanel builds and remembers a panel;
 * commitPrefsChanges(true) runs saveOptions, which writes Prefs, clamps the numbers and sends the
 * completion limit back to the engine.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.ide.widgets.SyntaxAreaDelimiterPanel;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.Support;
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

/**
 * Creates the Keyboard panel for the Command Window portion
 * of the Preferences dialog.
 *
 */
public class CmdWinPrefsKeyboardPanel extends MWPanel {

    /**
     * An item's position is the stored scheme number: 0 is Emacs, 1 is Windows.
     */
    private MWCheckbox fKeyBindingItems[];
    private MWCheckbox fTabCompletionCheckbox;
    private MWTextField fTabCompletionField;
    private MWTextField fSpacesPerTabField;
    private SyntaxAreaDelimiterPanel fDelimiterPanel;
    /**
     * Set only when the engine is available; while it is null, no query is made and saveOptions
     * sends nothing to the engine.
     */
    private Matlab fMatlab;

    /**
     * The panel most recently built by createPrefsPanel; commitPrefsChanges saves only when it is
     * set, and DoubleCallback checks it before touching widgets.
     */
    private static CmdWinPrefsKeyboardPanel sPrefsPanel = null;
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.cmdline.resources.RES_CommandWindow"); // NOI18N

    /**
    * Default constructor
    */
    public CmdWinPrefsKeyboardPanel() {
        super();

        this.setLayout(new MWGridLayout(0, 1, 4, 4, 131072));

        // Keybinding Groupbox
        MWGroupbox keybindingGroupbox;
        keybindingGroupbox = new MWGroupbox(sRes.getString("cwkp.keybindings.groupbox")); // NOI18N
        keybindingGroupbox.setName("KeybindingsGroupbox"); // NOI18N

        MWGridLayout keybindingLayout;
        keybindingLayout = new MWGridLayout(0, 1, 4, 2, 196608, new Float(0.0f), null);
        keybindingGroupbox.setLayout(keybindingLayout);

        MWExclusiveGroup exclusiveGroup;
        exclusiveGroup = new MWExclusiveGroup();
        // Sharing exclusiveGroup makes the two checkboxes a one-of-two choice.
        fKeyBindingItems = new MWCheckbox[2];
        fKeyBindingItems[0] = new MWCheckbox(sRes.getString("cwkp.keybinding.emacs"), true, exclusiveGroup); // NOI18N
        fKeyBindingItems[0].setName("Emacs"); // NOI18N
        keybindingGroupbox.add(fKeyBindingItems[0]);
        fKeyBindingItems[1] = new MWCheckbox(sRes.getString("cwkp.keybinding.windows"), false, exclusiveGroup); // NOI18N
        fKeyBindingItems[1].setName("Windows"); // NOI18N
        keybindingGroupbox.add(fKeyBindingItems[1]);
        // The stored number picks the item by position; for example, a pref of 1 selects Windows.
        int index = Prefs.getIntegerPref("CommandWindowKeyBindingScheme", 0);
        exclusiveGroup.setSelectedItem(fKeyBindingItems[index]);

        this.add(keybindingGroupbox);

        // Tab Groupbox
        MWGroupbox tabGroupbox;
        tabGroupbox = new MWGroupbox(sRes.getString("cwkp.tabkey.groupbox")); // NOI18N
        tabGroupbox.setName("TabKeyGroupbox"); // NOI18N

        MWGridLayout tabLayout;
        tabLayout = new MWGridLayout(0, 1, 4, 4, 131072);
        tabGroupbox.setLayout(tabLayout);

        // Tab panel
        MWPanel tabPanel;
        tabPanel = new MWPanel(new MWGridLayout(0, 2, 4, 4, 65536));

        MWLabel tabSizeLabel;
        tabSizeLabel = new MWLabel(sRes.getString("cwkp.tabsize.label")); // NOI18N
        tabSizeLabel.setName("TabSizeLabel"); // NOI18N
        tabSizeLabel.setVerticalAlignment(SwingConstants.BOTTOM);

        // Defaults to 4 spaces when no pref is stored.
        int spacesPerTab = Prefs.getIntegerPref("CommandWindowSpacesPerTab", 4);
        fSpacesPerTabField = new MWTextField(String.valueOf(spacesPerTab), 3);
        fSpacesPerTabField.setName("TabSizeTextField"); // NOI18N

        tabPanel.add(tabSizeLabel);
        tabPanel.add(fSpacesPerTabField);

        tabGroupbox.add(tabPanel);

        // TabCompletion Panel
        MWPanel tabCompletionPanel = new MWPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        fTabCompletionCheckbox = new MWCheckbox(sRes.getString("cwkp.tabcompletion.check")); // NOI18N
        fTabCompletionCheckbox.setName("TabCompletionCheck"); // NOI18N
        fTabCompletionCheckbox.setState(Prefs.getBooleanPref("CommandWindowTabCompletion", true));
        // The listener keeps the count field enabled only while completion is on.
        fTabCompletionCheckbox.addItemListener(new TabCompletionStateListener());

        // Defaults to 100 completions when no pref is stored.
        int maxCompletions = Prefs.getIntegerPref("CommandWindowMaxCompletions", 100);
        fTabCompletionField = new MWTextField(String.valueOf(maxCompletions), 4);
        fTabCompletionField.setName("TabCompletionsTextField"); // NOI18N
        // The field starts disabled when completion is off, matching what the listener does later.
        fTabCompletionField.setEnabled(fTabCompletionCheckbox.getState());

        tabCompletionPanel.add(fTabCompletionCheckbox);
        tabCompletionPanel.add(new MWCanvas(4, 0));
        tabCompletionPanel.add(fTabCompletionField);
        tabCompletionPanel.add(new MWCanvas(4, 0));
        MWLabel tabCompletionLabel = new MWLabel(sRes.getString("cwkp.tabcompletion.label")); // NOI18N
        tabCompletionLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        tabCompletionPanel.add(tabCompletionLabel);

        tabGroupbox.add(tabCompletionPanel);

        this.add(tabGroupbox);

        // Query the current TabCompletion setting; the result arrives through the callback.
        if (Matlab.isMatlabAvailable()) {
            fMatlab = new Matlab();
            Object[] args = {"TabCompletion"}; // NOI18N
            // The call is asynchronous with one output. DoubleCallback may run after the
            // constructor returns, and it then replaces the pref-based checkbox and count with the
            // engine's value.
            fMatlab.feval("system_dependent", args, 1, new DoubleCallback()); // NOI18N
        }

        // The delimiters panel is only shown in the old desktop.
        if (!Support.useNewDesktop()) {
            // Defaults to 1. fDelimiterPanel exists only under this test, so saveOptions guards
            // its read with the same test; the two tests must stay matched.
            int initialValue = Prefs.getIntegerPref("CommandWindowDelimiterOptions", 1);
            fDelimiterPanel = new SyntaxAreaDelimiterPanel(initialValue);
            this.add(fDelimiterPanel);

        }
    }
    
    
    /**
     * Builds a new panel on every call and replaces sPrefsPanel, so a later commit saves from the
     * newest panel.
     */
    public static MWPanel createPrefsPanel() {
        if (sPrefsPanel != null) {
            sPrefsPanel = null;
        }
        sPrefsPanel = new CmdWinPrefsKeyboardPanel();
        return sPrefsPanel;
    }
    
    /**
     * With applyChanges false, nothing is written or sent to the engine.
     */
    public static void commitPrefsChanges(boolean applyChanges) {
        if (applyChanges && sPrefsPanel != null) {
            sPrefsPanel.saveOptions();
        }
    }

    
    private void saveOptions() {
        // First, various miscellaneous options
        if (!Support.useNewDesktop()) {
            int delimiterValue = fDelimiterPanel.getValue();
            Prefs.setIntegerPref("CommandWindowDelimiterOptions", delimiterValue);
        }

        // Second, get the key binding scheme. We allow only one key binding
        // at a time. A key binding is, despite appearances to the contrary,
        // simply an integer encoded scheme type.
        int i = 0;
        // Stops at the first checked item and saves its position as the scheme number.
        while (!fKeyBindingItems[i].getState()) {
            i++;
        }
        Prefs.setIntegerPref("CommandWindowKeyBindingScheme", i);

        // Third, get the user-set number of Tab spaces.
        String spacesPerTabText = fSpacesPerTabField.getText();

        // Values above 24 are cut down, so "30" saves 24. "0" or "-2" saves nothing, and blank or
        // non-numeric text throws, is caught, and leaves the old pref in place.
        int SPACES_PER_TAB_MAX = 24;

        try {
            int spacesPerTab = new Integer(spacesPerTabText).intValue();
            if (spacesPerTab > SPACES_PER_TAB_MAX){
                spacesPerTab = SPACES_PER_TAB_MAX;
            }

            if (spacesPerTab > 0) {
                // DON'T SAVE IT IF IT'S WEIRD
                Prefs.setIntegerPref("CommandWindowSpacesPerTab", spacesPerTab);
            }
        } catch (Exception e) {
            // Don't save (Error) in case it's weird or the field is blank
        }

        // Finally, do the tab completion
        boolean doCompletions = fTabCompletionCheckbox.getState();
        // Saved before the count is parsed, so the on/off state is kept even when the count text
        // is invalid.
        Prefs.setBooleanPref("CommandWindowTabCompletion", doCompletions);

        String maxCompletionsText = fTabCompletionField.getText();
        try {
            int maxCompletions = new Integer(maxCompletionsText).intValue();
            // Values above 9999 are cut down, so "12000" saves 9999. Zero is saved, negatives are
            // not.
            if (maxCompletions > 9999){
                maxCompletions = 9999;
            }

            if (maxCompletions >= 0) {
                // DON'T SAVE IT IF IT'S WEIRD
                Prefs.setIntegerPref("CommandWindowMaxCompletions", maxCompletions);
            }

            // The engine is told when the count is valid or completion is off, and off always
            // sends 0; for example, a field of "-5" with the box cleared sends 0. Non-numeric text
            // throws at the parse above, so the engine is not told anything even when the box is
            // cleared.
            if (fMatlab != null && (maxCompletions >= 0 || !fTabCompletionCheckbox.getState())) {
                if (!fTabCompletionCheckbox.getState()) {
                    // send zero back
                    maxCompletions = 0;
                }
                Object[] args = {"TabCompletion", new Integer(maxCompletions)}; // NOI18N
                // A null observer means no reply is awaited.
                fMatlab.feval("system_dependent", args, 1, (CompletionObserver)null); // NOI18N

            }

        } catch (Exception e) {
            // Don't save (Error) in case it's weird or the field is blank
        }

    }

    /**
     * Takes the reply as a double[] and uses its first element. A value of 0 turns completion off;
     * any other value turns it on and shows its whole part, so 250.0 shows "250". It does nothing
     * when there is no result or no panel is recorded.
     */
    class DoubleCallback implements CompletionObserver {

        public void completed(int nargout, Object result){ 
            double[] resultArray = (double[])result;
            
            // Skip when there is no result or the preferences panel is gone
            if (resultArray != null && sPrefsPanel != null) {
            	if (resultArray[0] == 0) {
            		fTabCompletionCheckbox.setState(false);
            		fTabCompletionField.setEnabled(false);
            	} else {
            		fTabCompletionCheckbox.setState(true);
            		fTabCompletionField.setText(String.valueOf((int) resultArray[0]));
            		fTabCompletionField.setEnabled(true);
            	}
            }
        }
    }

    /**
     * Runs on each checkbox change, so the count field can be edited only while completion is on.
     */
    class TabCompletionStateListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            fTabCompletionField.setEnabled(fTabCompletionCheckbox.getState());
        }
    }
}
