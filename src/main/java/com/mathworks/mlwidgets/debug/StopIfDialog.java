/*
 * Shows a modal dialog where the user picks, for errors, warnings, caught errors and NaN/Inf
 * values, whether the debugger should stop never, always or, for the first three, only for listed
 * message identifiers. The tabbed panel reads the current state from MatlabDebugServices when it
 * is built, and sets every kind to 0 (never) if that lookup throws IllegalStateException. Each
 * list-based tab keeps a flag on its list recording whether it holds real identifiers or only a
 * placeholder entry. The Add, Remove, Edit and radio-button listeners keep that flag, the list
 * contents and which buttons are enabled in step with each other. Add and Edit open a small modal
 * entry dialog that checks an identifier before handing it back. Only when the outer dialog closes
 * with OK are the chosen styles and identifier lists put into a MatlabStopIf object and sent.
 */
package com.mathworks.mlwidgets.debug;

import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mlservices.MatlabDebugServices;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.text.mcode.MLexer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Holds only the parent frame; all other state lives in the panel built by each call to
 * showDialog, so each call starts from the current debugger settings.
 */
class StopIfDialog {
    MJFrame fParentFrame;
    private static ResourceBundle sRes = DebugActions.sRes;

    StopIfDialog(MJFrame aParentFrame) {
        // A null frame falls back to the desktop's main frame, cast to MJFrame, so the dialogs
        // always have an owner.
        if (aParentFrame == null) aParentFrame = (MJFrame) MatlabDesktopServices.getDesktop().getMainFrame();
        fParentFrame = aParentFrame;
    }


    /**
     * Builds the panel and option pane, blocks on the modal dialog, and applies the settings only
     * if OK was chosen; Cancel or closing the window leaves the debugger settings unchanged.
     */
    public void showDialog() {
        MJButton help = new MJButton(MJUtilities.intlString("labelHelp"));

        // OK and Cancel are strings, which the option pane turns into its own buttons, while help
        // is a ready-made component whose behaviour comes from the listener added below.
        Object [] options = {MJUtilities.intlString("labelOK"),
                            MJUtilities.intlString("labelCancel"),
                            help};

        StopIfPanel panel = new StopIfPanel();
        
        MJOptionPane pane = new MJOptionPane(panel,
                                             JOptionPane.PLAIN_MESSAGE,
                                             JOptionPane.DEFAULT_OPTION,
                                             null, options, options[0]);

        final JDialog dialog = pane.createDialog(fParentFrame, sRes.getString("sidialog.title"));
        // The panel uses this dialog as owner for its Add and Edit entry dialogs, so it is handed
        // over before the dialog is shown.
        panel.setDialog(dialog);
        help.addActionListener(new ActionListener(){

                public void actionPerformed(ActionEvent e) {
                    MLHelpServices.cshDisplayTopic(dialog,
                                                   MLHelpServices.getMapfileName("matlab", "matlab_env"),
                                                   "matlab_env_error_breakpoints");
                }
            });

        MJUtilities.setOptionFont(help);
        pane.selectInitialValue();
        // The dialog is modal, so show blocks here until a choice closes it; only after that is it
        // disposed and the chosen value read.
        dialog.show();
        dialog.dispose();

        Object value = pane.getValue();
        // getValue returns the option object that was clicked, so comparing it with the same
        // localized OK string identifies the OK button; null or any other value skips the update.
        if ((value != null) && value.equals(MJUtilities.intlString("labelOK"))){
            // validStyles is indexed by the panel constants (ERROR 0, WARNING 1, CAUGHT 2, NANINF
            // 3), which is why index 2 goes to caught errors and index 1 to warnings below.
            int validStyles[] = panel.getStopIfInfo();
            String[] errorIds = panel.getErrorIds();
            String[] caughtIds = panel.getCaughtIds();
            String[] warningIds = panel.getWarningIds();
            MatlabDebugServices md = new MatlabDebugServices(null);
            // MatlabStopIf is an inner class of MatlabDebugServices, so an outer instance is
            // created first to qualify the new.
            MatlabDebugServices.MatlabStopIf stopIfInfoObj = md.new MatlabStopIf();
            stopIfInfoObj.setStopIfError(validStyles[0], errorIds);
            stopIfInfoObj.setStopIfCaughtError(validStyles[2], caughtIds);
            stopIfInfoObj.setStopIfWarning(validStyles[1], warningIds);
            stopIfInfoObj.setStopIfNanInf(validStyles[3]);

            // The settings for all four kinds are set on one object and then sent together.
            stopIfInfoObj.sendToMATLAB();
        }


    }


    /**
     * Tabbed panel with one tab per stop kind; the components of each kind live in parallel arrays
     * indexed by the kind constants.
     */
    private static class StopIfPanel extends MJTabbedPane {

        // indices of the kinds of stop conditions
        static final int ERROR = 0;
        static final int WARNING = 1;
        static final int CAUGHT = 2;
        static final int NANINF = 3;

        /**
         * The three identifier-based kinds use indices below TOTAL - 1 and NANINF is last, so the
         * list and button arrays can be sized TOTAL - 1 and leave it out.
         */
        private static final int TOTAL = 4;

        /**
         * fAlways and fNever have an entry for every kind; fSelected, the list boxes and the three
         * button arrays cover only indices 0 to 2.
         */
        private MJRadioButton[] fAlways;
        private MJRadioButton[] fNever;
        private MJRadioButton[] fSelected;
        private MJButton[] fAddButton;
        private MJButton[] fRemoveButton;
        private MJButton[] fEditButton;
        private MJList[] fListBox;


        /**
         * Placeholder shown as the only list entry while a kind has no identifiers; its text width
         * also sizes the list's scroll pane.
         */
        private static final String fNoSelections = sRes.getString("sidialog.noSelections");

        /**
         * Owner for the entry dialogs; it is set through setDialog after construction and read by
         * the listeners only when a button is clicked.
         */
        private Dialog fDialog;


        StopIfPanel() {
            super(1);
            this.setName("stopifTab1");
            fAlways = new MJRadioButton[TOTAL];
            fNever = new MJRadioButton[TOTAL];
            fSelected = new MJRadioButton[TOTAL - 1];
            fListBox = new MJList[TOTAL - 1];
            fAddButton = new MJButton[TOTAL - 1];
            fRemoveButton = new MJButton[TOTAL - 1];
            fEditButton = new MJButton[TOTAL - 1];

            // createPanel fills the component arrays for each kind, so all four calls must run
            // before the loop below touches those arrays.
            JPanel tab1 = createPanel(ERROR, "stopifErrorPanel", "sidialog.tabErrors");
            JPanel tab2 = createPanel(WARNING, "stopifWarningPanel", "sidialog.tabWarnings");
            JPanel tab3 = createPanel(CAUGHT, "stopifCaughtErrorPanel", "sidialog.tabCaughtErrors");
            JPanel tab4 = createPanel(NANINF, "stopifNanInfPanel", "sidialog.tabNanInf");

            // Tabs are added in the order errors, caught errors, warnings, NaN/Inf, which differs
            // from the index order; the arrays are indexed by kind, not by tab position.
            this.add(sRes.getString("sidialog.tabErrors"), tab1);
            this.add(sRes.getString("sidialog.tabCaughtErrors"), tab3);
            this.add(sRes.getString("sidialog.tabWarnings"), tab2);
            this.add(sRes.getString("sidialog.tabNanInf"), tab4);

            // 0 = never, 1 = always, 2 = only for selected identifiers
            int[] styles = new int[TOTAL];
            // If any of these queries throws IllegalStateException, all four kinds are set to 0
            // (never), including those already read before the failure.
            try {
                styles[ERROR] = MatlabDebugServices.getStopIfErrorState();
                styles[WARNING] = MatlabDebugServices.getStopIfWarningState();
                styles[CAUGHT] = MatlabDebugServices.getStopIfCaughtErrorState();
                styles[NANINF] = MatlabDebugServices.getStopIfNanInfState();
            }
            catch (IllegalStateException e) {
                styles[ERROR] = 0;
                styles[WARNING] = 0;
                styles[CAUGHT] = 0;
                styles[NANINF] = 0;
            }

            // Only the three identifier kinds get list handling here; NaN/Inf has no list and is
            // set up after the loop.
            for(int i = 0; i < TOTAL - 1; i++) {
                if (styles[i] == 2) {
                    // If there were selections, populate the listbox
                    setSelectionsExist(i, true);
                    // Style 2 means identifiers are set, so the list is loaded and its first entry
                    // selected; the flag is set first because later code reads it from the list's
                    // client property.
                    populateListbox(i, fListBox[i]);
                    fListBox[i].setSelectedIndex(0);
                    fAddButton[i].setEnabled(true);
                    fRemoveButton[i].setEnabled(true);
                    fEditButton[i].setEnabled(true);
                }
                else {
                    // If there were no selections, we need to add the "None" item
                    // and disable the listbox.
                    setSelectionsExist(i, false);
                    // setupForNoSelections adds the placeholder and disables the list; the flag is
                    // already false, so a later Add replaces the placeholder instead of appending
                    // after it.
                    setupForNoSelections(i);
                    fAddButton[i].setEnabled(false);
                    fEditButton[i].setEnabled(false);
                    fRemoveButton[i].setEnabled(false);
                }
                // Always and Never pass false, so choosing them disables Add, Remove, Edit and the
                // list; Selected passes true to enable them again.
                this.fAlways[i].addActionListener(new RadioButtonListener(i, false));
                this.fNever[i].addActionListener(new RadioButtonListener(i, false));
                this.fSelected[i].addActionListener(new RadioButtonListener(i, true));
                // The radio state is set after the listeners are attached, but setSelected does
                // not fire action events, so the enable states chosen above are kept.
                if (styles[i] == 0) this.fNever[i].setSelected(true);
                else if (styles[i] == 1) this.fAlways[i].setSelected(true);
                else this.fSelected[i].setSelected(true);

                // Each listener captures this kind's list and buttons directly, so it acts only on
                // its own tab.
                this.fAddButton[i].addActionListener(new Add(i, fListBox[i], fRemoveButton[i], fEditButton[i]));
                this.fRemoveButton[i].addActionListener(new Remove(i, fListBox[i], fRemoveButton[i], fEditButton[i]));
                this.fEditButton[i].addActionListener(new Edit(i, fListBox[i], fRemoveButton[i], fEditButton[i]));
                fListBox[i].addListSelectionListener(new IdentifierListboxListener(i));
            }
            //Nan/Inf stuff
            if (styles[NANINF] == 0) this.fNever[NANINF].setSelected(true);
            else if (styles[NANINF] == 1) this.fAlways[NANINF].setSelected(true);
            else this.fSelected[NANINF].setSelected(true);

            this.getAccessibleContext().setAccessibleName(sRes.getString("sidialog.tab.acc"));
        }

        /**
         * Appends the identifiers currently set for this kind to the list model; any id other than
         * ERROR or WARNING is read as caught errors, so it is meant only for the list kinds.
         */
        private void populateListbox(int id, MJList listbox) {
            String[] currIds = null;
            try {
            // first get the currently specified identifiers
                if (id == ERROR)
                    currIds = MatlabDebugServices.getStopIfErrorIdentifiers();
                else if(id == WARNING)
                    currIds = MatlabDebugServices.getStopIfWarningIdentifiers();
                else
                    currIds = MatlabDebugServices.getStopIfCaughtErrorIdentifiers();
            }
            catch(IllegalStateException e){
                // On IllegalStateException the list is left empty and gets no placeholder.
                return;
            }

            // The cast holds because createPanel builds every list on a DefaultListModel.
            DefaultListModel lm = (DefaultListModel) listbox.getModel();
            for (int i = 0; i < currIds.length ; i++) {
                lm.addElement(currIds[i]);
            }
        }
        
        /**
         * Turns the radio state of each tab into the 0/1/2 style codes that showDialog passes on.
         */
        private int[] getStopIfInfo() {
            int[] validStyles = new int[TOTAL];
            for(int i = 0; i < TOTAL; i++) {
                if (fAlways[i].isSelected()) {
                    validStyles[i] = 1;
                }
                else if (fNever[i].isSelected()) {
                    validStyles[i] = 0;
                }
                // in order for this option to have been chosen, something must
                // have been in the list box
                else if (getSelectionsExist(i)) {
                    validStyles[i] = 2;
                }
                else {
                    // Selected with no real identifiers is reported as 1 (always); for example,
                    // removing the last identifier while Selected is on gives style 1 for that
                    // kind.
                    validStyles[i] = 1;
                }
            }
            return validStyles;
        }

        private String[] getErrorIds() {
            return getIds(ERROR);
        }

        private String[] getCaughtIds() {
            return getIds(CAUGHT);
        }

        private String[] getWarningIds() {
            return getIds(WARNING);
        }

        /**
         * Returns every list entry in list order when this kind's Selected button is on, and null
         * otherwise, so Always and Never pass null identifiers to the setters.
         */
        private String[] getIds(int id) {
            if (this.fSelected[id].isSelected()) {
                int size = fListBox[id].getModel().getSize();
                String[] selectedIds = new String[size];
                // get the elements in the listbox and set them in the selectedIds array
                for(int i =0; i < size; i++){
                    selectedIds[i] = (String) fListBox[id].getModel().getElementAt(i);
                }
                return selectedIds;
            }
            return null;
        }

        /**
         * Lays out one tab: Never on row 0, Always on row 1 and, for identifier kinds, Selected on
         * row 2, then the list spanning rows 3 to 5 in column 0 with Add, Remove and Edit stacked
         * in column 1.
         */
        private MJPanel createPanel(int id, String panelName, String accessibleName) {
            MJPanel panel = new MJPanel(new GridBagLayout());
            panel.setName(panelName);
            panel.getAccessibleContext().setAccessibleName(sRes.getString(accessibleName));

            int spacing = 3;
            int indent2 = 10;

            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridheight = 1;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.NONE;
            // Only the first button gets a 10-pixel top inset; the next rows reset it to 0 so the
            // radio buttons sit close together.
            gbc.insets = new Insets(10, indent2, 0, 0);

            // for Nan Inf, move to NORTHWEST
            if (id == NANINF) {
                // NaN/Inf has just two buttons and no list, so these weights push them into the
                // top-left corner.
                gbc.anchor = GridBagConstraints.NORTHWEST;
                gbc.weightx = 1.0;
            }
            String neverStr = getRadioButtonLabel(id, false);
            fNever[id] = new MJRadioButton(neverStr);
            panel.add(fNever[id], gbc);
            
            String alwaysStr = getRadioButtonLabel(id, true);
            gbc.insets = new Insets(0, indent2, 0, 0);
            gbc.gridy = 1;

            // weighty is set only on the last NaN/Inf row, so the spare vertical space falls below
            // it.
            if (id == NANINF) gbc.weighty = 1.0;

            fAlways[id] = new MJRadioButton(alwaysStr, false);
            panel.add(fAlways[id], gbc);

            if (id != NANINF) {
                gbc.gridwidth = GridBagConstraints.REMAINDER;
                gbc.gridy = 2;
                String idStr = getRadioButtonLabelForId(id);
                fSelected[id] = new MJRadioButton(idStr);
                panel.add(fSelected[id], gbc);
            }


            // add the buttons to a group
            ButtonGroup bg = new ButtonGroup();
            // The group allows at most one selected choice per tab; NaN/Inf returns after its two
            // buttons, leaving its list and button slots unset.
            bg.add(fNever[id]);
            bg.add(fAlways[id]);
            if (id == NANINF){
                return panel;
            }
            bg.add(fSelected[id]);            

            // The list is indented five times the normal indent (50 pixels) under the Selected
            // button and takes half of the extra width and height.
            gbc.insets = new Insets(spacing, indent2*5, spacing, 10);
            gbc.gridwidth = 1;
            gbc.gridy = 3;
            gbc.gridx = 0;
            gbc.weightx = 0.5;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.weighty = 0.5;
            // Spanning three rows puts the list beside the three stacked action buttons.
            gbc.gridheight = 3;

            DefaultListModel lm = new DefaultListModel();
            fListBox[id] = new MJList(lm);
            fListBox[id].getAccessibleContext().setAccessibleName(sRes.getString("sidialog.list.acc"));
            // MyScrollPane sizes the viewport from the placeholder text instead of from the list
            // contents.
            panel.add(new MyScrollPane(this, fListBox[id]), gbc);
            
            gbc.gridy = 3;
            gbc.gridx = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.insets = new Insets(0, 0, spacing, 10);
            gbc.weightx = 0.5;
            // From here on the buttons fill their cell horizontally, so all three in column 1 get
            // the same width.
            gbc.fill = GridBagConstraints.HORIZONTAL;

            fAddButton[id] = new MJButton(sRes.getString("sidialog.buttonAdd"));
            panel.add(fAddButton[id], gbc);

            gbc.gridy = 4;
            gbc.gridx = 1;
            
            fRemoveButton[id] = new MJButton(sRes.getString("sidialog.buttonRemove"));
            panel.add(fRemoveButton[id], gbc);

            gbc.gridy = 5;
            
            fEditButton[id] = new MJButton(sRes.getString("sidialog.buttonEdit"));
            panel.add(fEditButton[id], gbc);

            return panel;
        }

        // True gets the "always" label.  False gets the "never" label
        private String getRadioButtonLabel(int id, boolean alwaysOrNone) {
            String label;
            // true picks the Always label and false the Never label; any kind other than ERROR,
            // CAUGHT or WARNING gets the NaN/Inf text.
            if (alwaysOrNone){
                if (id == ERROR) label = sRes.getString("sidialog.radiobuttonAlwaysError");
                else if (id == CAUGHT) label = sRes.getString("sidialog.radiobuttonAlwaysCaughtError");
                else if (id == WARNING) label = sRes.getString("sidialog.radiobuttonAlwaysWarning");
                else label = sRes.getString("sidialog.radiobuttonAlwaysNanInf");
            }
            else {
                if (id == ERROR) label = sRes.getString("sidialog.radiobuttonNeverError");
                else if (id == CAUGHT) label = sRes.getString("sidialog.radiobuttonNeverCaughtError");
                else if (id == WARNING) label = sRes.getString("sidialog.radiobuttonNeverWarning");
                else label = sRes.getString("sidialog.radiobuttonNeverNanInf");
            }
            return label;
        }

        private String getRadioButtonLabelForId(int id) {
            String firstString = "";
            if (id == ERROR) firstString = sRes.getString("sidialog.id1");
            else if (id == CAUGHT) firstString = sRes.getString("sidialog.id2");
            else firstString = sRes.getString("sidialog.id3");
            // The label is a shared prefix followed by a kind-specific suffix; kinds other than
            // ERROR and CAUGHT get the third suffix.
            return sRes.getString("sidialog.radiobuttonId") + firstString;
        }

        private void setupForNoSelections(int id) {
            // if there are no ids setup the listbox to say "None"
            DefaultListModel lm = (DefaultListModel) fListBox[id].getModel();
            // The placeholder is a real model element, so the list size is 1 while it shows; code
            // tells it apart by the selectionsExists flag, not by the size.
            lm.addElement(fNoSelections);
            setRemoveAndEditButtons(id, false);
            fListBox[id].setEnabled(false);
        }

        // This gets set based on if the "selected" button is pressed
        private void setRemoveAndEditButtons(int id, boolean enable) {
            // Enabling takes effect only when real identifiers exist; otherwise the list stays
            // disabled even with Selected chosen, and Add is the way to start filling it.
            if (enable && getSelectionsExist(id)) {
                // set the selected entry to zero
                // and make the remove/edit buttons activated
                fListBox[id].setSelectedIndex(0);
                fRemoveButton[id].setEnabled(true);
                fEditButton[id].setEnabled(true);
                fListBox[id].setEnabled(true);
            }
            else {
                // make the remove and edit buttons not activated
                fRemoveButton[id].setEnabled(false);
                fEditButton[id].setEnabled(false);
                fListBox[id].setEnabled(false);
                // If a row was selected, clearing it notifies IdentifierListboxListener, which
                // also keeps Edit disabled for zero selected rows.
                fListBox[id].clearSelection();
            }
        }

        // treat the listbox as the record here
        private boolean getSelectionsExist(int id) {
            // The flag is an Integer client property on the list itself; setSelectionsExist must
            // have run first, since the cast and unboxing here expect a value to be present.
            if ((((Integer) fListBox[id].getClientProperty("selectionsExists")).intValue()) == 1)
                return true;
            return false;
        }

        private void setSelectionsExist(int id, boolean enable) {
            int ebl = enable ? 1 : 0;
            // 1 means the list holds real identifiers, 0 means it holds only the placeholder or
            // nothing.
            fListBox[id].putClientProperty("selectionsExists", new Integer(ebl));
        }


// OVERRIDE GET PREFERRED SIZE 
        
         // Sets the size of the MJList to the size of the initial caption
         // since the MJList is initially empty.

        private static class MyScrollPane extends MJScrollPane{
            private final StopIfPanel stopIfPanel;

            public MyScrollPane(StopIfPanel p, Component component) {
                super(component);
                stopIfPanel = p;
            }

            /**
             * Sets the width to the placeholder's text width plus 10 pixels and the height to five
             * text lines; for example, a 12-pixel line height gives 60 pixels.
             */
            public Dimension getPreferredSize(){
                Dimension d =  super.getPreferredSize();
                // Without font metrics the default preferred size from the scroll pane is returned
                // unchanged.
                if(this.getFontMetrics(this.getFont()) != null){
                    d.width = this.getFontMetrics(this.getFont()).stringWidth(fNoSelections) + 10;
                    d.height = this.getFontMetrics(this.getFont()).getHeight() * 5;
                }
                return d;
            }
        }

// LISTENERS

        private class RadioButtonListener implements ActionListener {
            int fType;
            boolean fEnableOption; // true enables the add button, false disables it

            RadioButtonListener(int type, boolean enableOption) {
                super();
                fType = type;
                fEnableOption = enableOption;
            }
            /**
             * Add follows the option directly, while Remove, Edit and the list are enabled only if
             * identifiers exist, through setRemoveAndEditButtons.
             */
            public void actionPerformed(ActionEvent e) {
                fAddButton[fType].setEnabled(fEnableOption);
                setRemoveAndEditButtons(fType, fEnableOption);
            }
        }


        // This runs just to disable/enable the Edit Button
        private class IdentifierListboxListener implements ListSelectionListener {
            int fType;
            IdentifierListboxListener(int type){
                fType = type;
            }
            /**
             * Edit works on one entry, so it is enabled only when exactly one row is selected;
             * Remove is left as it is for any number of rows.
             */
            public void valueChanged(ListSelectionEvent e) {
                // if more than one item was selected, disable the edit button
                if (((JList)e.getSource()).getSelectedIndices().length != 1)
                    fEditButton[fType].setEnabled(false);
                // if only one is selected, enable the edit button
                else
                    fEditButton[fType].setEnabled(true);
            }
        }

        /**
         * Must be called before any Add or Edit button is pressed, because those pass fDialog as
         * the entry dialog's owner.
         */
        private void setDialog(Dialog d) {
            fDialog = d;
        }

        private class Add implements ActionListener {
            int fType;
            JList fList;
            JButton fRemove;
            JButton fEdit;
        
            Add(int type, JList list, JButton remove, JButton edit) {
                super();
                fType = type;
                fList = list;
                fRemove = remove;
                fEdit = edit;
            }

            /**
             * Adds the identifier returned by the entry dialog to the end of this kind's list.
             */
            public void actionPerformed(ActionEvent e) {
                String title = sRes.getString("sidialog.titleAddEntry");
                // A null old entry leaves the text field empty; the Macintosh flag only changes
                // the button order.
                StopIfEntryDialog newEntryDialog = new StopIfEntryDialog(fDialog, title, null, PlatformInfo.isMacintosh());
                // The entry dialog is modal, so show returns only after it has been closed, and
                // getNewEntry then holds the accepted text or null.
                newEntryDialog.show();
                // once this has returned, get the String out!
                String s = newEntryDialog.getNewEntry();
                if (s != null && s.length() > 0) {
                    DefaultListModel lm = (DefaultListModel) fList.getModel();
                    // While the flag is false, index 0 holds the placeholder, so it is dropped
                    // before the first real entry; for example, [None] plus "a:b" becomes [a:b],
                    // not [None, a:b].
                    if (!getSelectionsExist(fType)) { // if a "None" existed, remove it
                        lm.remove(0);
                        setSelectionsExist(fType, true);
                        fList.setEnabled(true);
                    }
                    lm.addElement(s);
                    // Selecting and scrolling to the new last row shows the entry just added.
                    fList.setSelectedIndex(lm.size() - 1);
                    fList.ensureIndexIsVisible(lm.size() - 1);
                    fRemove.setEnabled(true);
                    fEdit.setEnabled(true);
                }
            }
        }


        private class Remove implements ActionListener {

            int fType;
            JList fList;
            JButton fRemove;
            JButton fEdit;

            Remove(int type, JList list, JButton remove, JButton edit) {
                super();
                fType = type;
                fList = list;
                fRemove = remove;
                fEdit = edit;
            }
            
            /**
             * Removes every selected row, then selects a nearby row, or falls back to the
             * placeholder when the list is left empty.
             */
            public void actionPerformed(ActionEvent e) {
                int[] deletedItemInd = fList.getSelectedIndices();
                DefaultListModel lm = (DefaultListModel) fList.getModel();
                if (deletedItemInd != null && deletedItemInd.length != 0) {
                    // if something was selected, reverse iterate
                    for (int i = deletedItemInd.length - 1; i >= 0 ; i--) {
                        // The selected indices come in ascending order, so removing from the
                        // highest down keeps the lower indices valid; for example, selected [1, 3]
                        // removes row 3 first, then row 1.
                        lm.remove(deletedItemInd[i]);
                    }

                    // if the whole list was removed
                    if ((fList.getModel()).getSize() == 0) {
                        // set the selections list to false
                        setSelectionsExist(fType, false);
                    }
                    // if the list has something left
                    else {
                        int next;
                        // Selection moves to the row now at the first removed index, or to the
                        // last row if that index is past the end; for example, removing rows 2 and
                        // 3 from four rows leaves two, so row 1 is selected.
                        if (deletedItemInd[0] <= (fList.getModel()).getSize() - 1)
                            next = deletedItemInd[0];
                        else
                            next = fList.getModel().getSize() - 1;
                        fList.setSelectedIndex(next);
                    }
                }
                else { // no items were technically selected
                        // Pressing Remove with no row selected still marks the kind as having no
                        // identifiers, so the placeholder setup below runs.
                        setSelectionsExist(fType, false);
                }
                // Both branches end here, so a list left with no identifiers gets the placeholder
                // and disabled controls.
                if (!getSelectionsExist(fType))
                    setupForNoSelections(fType);

            }
        }


        private class Edit implements ActionListener {

            int fType;
            JList fList;
            JButton fRemove;
            JButton fEdit;

            Edit(int type, JList list, JButton remove, JButton edit) {
                super();
                fType = type;
                fList = list;
                fRemove = remove;
                fEdit = edit;
            }


            /**
             * Replaces the selected entry with the edited text; the entry dialog opens with the
             * current text selected so that typing replaces it.
             */
            public void actionPerformed(ActionEvent e) {
                DefaultListModel lm = (DefaultListModel) fList.getModel();

                String id = (String) fList.getSelectedValue();
                String title = sRes.getString("sidialog.titleEditEntry");
                StopIfEntryDialog editEntryDialog = new StopIfEntryDialog(fDialog, title, id, PlatformInfo.isMacintosh());
                editEntryDialog.show();
                String s = editEntryDialog.getNewEntry();
                    // An empty or cancelled result leaves the entry unchanged.
                    if (s != null && s.length() > 0) {
                    // put the new thing into the set of ids
                    lm.set(fList.getSelectedIndex(), s);

                }
            }
        }
    }



    /**
     * Small modal dialog that asks for one message identifier; it stores the accepted text in
     * fNewEntry and disposes itself, and the code that opened it reads the result afterwards.
     */
    private static class StopIfEntryDialog extends MJDialog implements ActionListener {
        /**
         * Stays null unless a valid identifier was confirmed, so cancelling, closing the window
         * and a failed check all read back as null.
         */
        private String fNewEntry;
        private JTextField fText;

        public StopIfEntryDialog(Dialog owner, String title, String oldEntry, boolean macRun) {
            // true makes the dialog modal, which is what lets callers read getNewEntry right after
            // show returns.
            super(owner, true);
            this.setTitle(title);

            JPanel panel = new JPanel();
            panel.setOpaque(false);
            panel.setBorder(BorderFactory.createEmptyBorder(7,3,3,3));
            panel.setLayout(new GridBagLayout());

            GridBagConstraints gbc = new GridBagConstraints();
            // label = textfield
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(2, 5, 3, 5);

            MJLabel label = new MJLabel(sRes.getString("sidialog.labelIdentifier"));       
            gbc.gridx = 0;
            gbc.gridy = 0;
            panel.add(label, gbc);

            fText = new JTextField();
            // An existing identifier is selected as a whole so that typing replaces it.
            if (oldEntry != null && oldEntry.length() > 0) {
                fText.setText(oldEntry);
                fText.selectAll();
            }
            // Registering this dialog on the field makes Enter in the field submit, handled by the
            // JTextField branch of actionPerformed.
            fText.addActionListener(this);
            if (this.getFontMetrics(this.getFont()) != null) {
                Dimension dim = fText.getMinimumSize();
                // The field's minimum width is the width of a sample string in the dialog's font,
                // so typical identifiers fit without resizing.
                dim.width = (this.getFontMetrics(this.getFont())).stringWidth("exampleError:thisisjustforsize");
                fText.setMinimumSize(dim);
            }
            
            gbc.gridx = 1; 
            gbc.gridy = 0; 
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.anchor = GridBagConstraints.WEST;
            
            panel.add(fText, gbc);

            // OK and Cancel both go to actionPerformed, which tells them apart by action command,
            // that is their localized label text.
            MJButton ok = new MJButton(MJUtilities.intlString("labelOK"));
            ok.addActionListener(this);
            MJButton cancel = new MJButton(MJUtilities.intlString("labelCancel"));
            cancel.addActionListener(this);

            // modify lnf defaults for buttons
            Font buttonFont = UIManager.getFont("OptionPane.buttonFont");

            // Help has its own listener, and its label matches neither branch in actionPerformed,
            // so clicking it leaves the result unchanged.
            MJButton help = new MJButton(MJUtilities.intlString("labelHelp"));
            help.addActionListener(new ActionListener(){

                public void actionPerformed(ActionEvent e) {
                    MLHelpServices.cshDisplayTopic(StopIfEntryDialog.this,
                                                   MLHelpServices.getMapfileName("matlab", "matlab_env"),
                                                   "matlab_env_message_identifiers");
                }
            });

            // The look-and-feel button font is applied only when one is defined.
            if (buttonFont != null) {
                ok.setFont(buttonFont);
                cancel.setFont(buttonFont);
                help.setFont(buttonFont);
            }

            gbc.insets = new Insets(2, 5, 10, 5);
            gbc.gridy = 1;
            panel.add(new MJLabel(sRes.getString("sidialog.example")), gbc);

            // put these on a new line
            gbc.insets = new Insets(2, 5, 3, 5);
            // The buttons go on row 2 from column 2 onward: Help, Cancel, OK on Macintosh, and OK,
            // Cancel, Help elsewhere.
            gbc.gridy = 2;
            gbc.gridwidth = 1;
            if (macRun) {
                gbc.gridx = 2;
                panel.add(help, gbc);
                gbc.gridx = 3;
                panel.add(cancel, gbc);
                gbc.gridx = 4;
                panel.add(ok, gbc);
            }
            else {
                gbc.gridx = 2;
                panel.add(ok, gbc);
                gbc.gridx = 3;
                panel.add(cancel, gbc);
                gbc.gridx = 4;
                panel.add(help, gbc);
            }
            setFocusTarget(fText);
            // Enter in the text field is handled by the field's own listener; the default button
            // covers Enter when focus is elsewhere.
            this.getRootPane().setDefaultButton(ok);
            this.getContentPane().setLayout(new BorderLayout());
            this.getContentPane().add(panel, BorderLayout.CENTER);
            // pack must come before the centring below, which reads the packed size.
            this.pack();

            // Closing from the title bar only disposes the dialog, so fNewEntry keeps its null
            // value.
            addWindowListener(new StopIfWindowEventHandler(this));
            
            // Center the dialog relative to the owner.
            Rectangle r = owner.getBounds();
            // Centres on the owner; for example, an owner at x 100 and 400 wide with a dialog 200
            // wide gives x = 100 + 200 - 100 = 200.
            r.x = r.x + r.width/2 - this.getSize().width/2;
            r.y = r.y + r.height/2 - this.getSize().height/2;
            this.setLocation(r.x, r.y);
            this.setResizable(false);
            
        }
        
        private static class StopIfWindowEventHandler extends WindowAdapter {
            private final StopIfEntryDialog entryDialog;

            private StopIfWindowEventHandler(StopIfEntryDialog dialog) {
                entryDialog = dialog;
            }

            public void windowClosing(WindowEvent e){
                entryDialog.closeWindow();
            }
        }


        private void closeWindow(){
            this.dispose();
        }


        /**
         * Checks the text on Enter in the field or on OK; an invalid identifier shows an error
         * message and keeps the dialog open, while Cancel clears the result and closes.
         */
        public void actionPerformed(ActionEvent e){
            if (e.getSource() instanceof JTextField) {
                String identifier = fText.getText();
                if (!isValidIdentifier(identifier)){
                    MJOptionPane.showMessageDialog(this,
                                                   sRes.getString("sidialog.msgInvalidID"),
                                                   sRes.getString("sidialog.titleEntryError"),
                                                   JOptionPane.ERROR_MESSAGE);
                    // The dialog stays open with the text selected so the user can retype at once.
                    fNewEntry = null;
                    fText.selectAll();
                    return;
                }
                fNewEntry = identifier;
                closeWindow();
            }
            else {
                String actionCommand = e.getActionCommand();
                // OK is recognized by its label text, the same localized string used to create the
                // button.
                if (actionCommand.equals(MJUtilities.intlString("labelOK"))){
                    String identifier = fText.getText();
                    if (!isValidIdentifier(identifier)){
                        MJOptionPane.showMessageDialog(this,
                                                       sRes.getString("sidialog.msgInvalidID"),
                                                       sRes.getString("sidialog.titleEntryError"),
                                                       JOptionPane.ERROR_MESSAGE);
                        fNewEntry = null;
                        fText.requestFocus();
                        fText.selectAll();
                        return;
                    }
                
                    fNewEntry = identifier;
                    closeWindow();
                }
                else if (actionCommand.equals(MJUtilities.intlString("labelCancel"))) {
                    fNewEntry = null;
                    closeWindow();
                }
            }

        }


        /**
         * Validity is whatever MLexer.isValidMessageIdentifier accepts; both OK and Enter go
         * through this check.
         */
        private boolean isValidIdentifier(String id) {
            return MLexer.isValidMessageIdentifier(id);
        }

        
        /**
         * Read after the modal show returns; null means no identifier was accepted.
         */
        String getNewEntry(){
            return fNewEntry;
        }

    }


}
