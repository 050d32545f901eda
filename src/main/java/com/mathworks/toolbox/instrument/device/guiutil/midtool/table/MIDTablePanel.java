/*
 * Builds a Swing panel with a row for entering text above a scrollable MIDTable: an entry field,
 * Add and Remove buttons, and icon buttons for append, move up and move down. Each button and the
 * field's Enter key send an action command to actionPerformed. That method forwards the event to
 * the registered delegate listeners, then records added text in a short history. Table selection
 * changes run updateButtonState, which enables Remove and the move buttons; edits to the field
 * enable Add only while it holds text. No method here edits the table's rows.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDToolbarButton;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class MIDTablePanel extends JPanel
    implements ListSelectionListener, ActionListener, DocumentListener {

    /**
     * Action command codes, sent as Integer.toString strings and parsed back by Integer.decode in
     * actionPerformed, so each must stay a distinct decimal value; the Add button, the append
     * button and the field's Enter key all share kAdd.
     */
    public static final int kAdd = 1;
    public static final int kDelete = 2;
    public static final int kMoveUpRow = 3;
    public static final int kMoveDownRow = 4;
    
    protected MIDTable fTable;
    protected JLabel fEntryTextLabel;
    protected JTextComponent fEntryText;
    protected JButton fAddButton;
    protected JButton fDeleteButton;
    protected JPanel fToolBar;
    protected MIDToolbarButton fMoveUpButton;
    protected MIDToolbarButton fMoveDownButton;
    protected MIDToolbarButton fAppendButton;
    protected static ImageIcon sDeleteIcon;
    protected static ImageIcon sUpArrowIcon;
    protected static ImageIcon sDownArrowIcon;
    protected static ImageIcon sAppendIcon;
    /**
     * Distinct non-empty entries, oldest first, capped at 12 by entryAdded.
     */
    protected Vector fEntryHistory;
    /**
     * Listeners that get every action event from this panel's buttons and field; addActionListener
     * keeps out duplicates.
     */
    protected Vector fDelegates = new Vector();

    // class whose package holds the icon resources
    static Class midToolClass;

    static {
        // Any Exception here is swallowed, so icons not yet assigned stay null and the toolbar
        // buttons then show no icon.
        try {
            // load icons
            midToolClass = (midToolClass == null) ?
                (midToolClass = loadClass("com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool")) :
                midToolClass;
            sDeleteIcon = new ImageIcon(midToolClass
                    .getResource("resources/delete.gif"));
            sUpArrowIcon = new ImageIcon(midToolClass
                    .getResource("resources/move_up.gif"));
            sDownArrowIcon = new ImageIcon(midToolClass
                    .getResource("resources/move_down.gif"));
            sAppendIcon = new ImageIcon(midToolClass
                    .getResource("resources/add_row.gif"));
        } catch (Exception ee) {
        }
    }

    /**
     * The selection listener is registered only after layoutPanel has created the buttons, since
     * updateButtonState dereferences them.
     */
    public MIDTablePanel(MIDTable table, String label) {

        fEntryHistory = new Vector();
        fTable = table;
        layoutPanel(label);
        fTable.getSelectionModel().addListSelectionListener(this);
    }

    protected void layoutPanel(String label) {
        setLayout(new BorderLayout(0,0));

        if (label != null) 
            setBorder(BorderFactory.createTitledBorder(label));

        //
        // layout add panel
        //
        add(layoutAddPanel(), BorderLayout.NORTH);

        //
        // layout table panel
        //
        add(layoutTablePanel(), BorderLayout.CENTER);
    }

    protected JPanel layoutTablePanel() {
        JScrollPane scrollPane;
        JPanel tablePanel;

        scrollPane = new JScrollPane(fTable);

        tablePanel = new JPanel(new BorderLayout());
        tablePanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
        
        tablePanel.add(scrollPane, BorderLayout.CENTER);
        return tablePanel;
    }
    
    /**
     * Builds the north row; createToolBarButtons must run first because the toolbar buttons are
     * added at the end, and the entry panel's weightx of 1.0 gives it any extra width.
     */
    protected JComponent layoutAddPanel() {
        JPanel entryAndAddPanel;
        JPanel addAndDeletePanel;
        GridBagConstraints gbc;
        Dimension prefDim;

        entryAndAddPanel = new JPanel(new BorderLayout(0,0));

        // set up the ancestor panel
        createToolBarButtons();
        fToolBar = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints(0,0,1,1, 1.0, 0.0, GridBagConstraints.WEST, 
                                     GridBagConstraints.HORIZONTAL, new Insets(0,5,5,5), 0, 0);

        // entry label
        fEntryTextLabel = new JLabel("Entry:");
        entryAndAddPanel.add(fEntryTextLabel, BorderLayout.WEST);

        // entry text
        fEntryText = new MIDTextField();
        fEntryText.getDocument().addDocumentListener(this);
        ((MIDTextField)fEntryText).setActionCommand(Integer.toString(kAdd));
        ((MIDTextField)fEntryText).addActionListener(this); 
        // The field sits in its own GridBag panel so it fills the width between the label and the
        // buttons, with small side insets.
        addAndDeletePanel = new JPanel(new GridBagLayout());
        addAndDeletePanel.add(fEntryText, new GridBagConstraints(0,0,1,1,1.0,0.0,
                                                                 GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                                                 new Insets(0,2,0,5),0,0));
        entryAndAddPanel.add(addAndDeletePanel, BorderLayout.CENTER);

        // add and delete buttons
        JPanel eastSidePanel = new JPanel(new GridLayout(1,2,5,0));
        fAddButton = new JButton("Add");
        fAddButton.setEnabled(false);
        fAddButton.setActionCommand(Integer.toString(kAdd));
        fAddButton.addActionListener(this);
        // On Windows only, the button's preferred height is set to the text field's, so the button
        // and the field line up.
        if (PlatformInfo.isWindows()) {
            // set the height of the add button to match the height of the text field
            prefDim = fAddButton.getPreferredSize();
            prefDim.height = fEntryText.getPreferredSize().height;
            fAddButton.setPreferredSize(prefDim);
        }
        eastSidePanel.add(fAddButton);
        
        // delete button
        fDeleteButton = new JButton("Remove");
        fDeleteButton.setEnabled(false);
        fDeleteButton.setActionCommand(Integer.toString(kDelete));
        fDeleteButton.addActionListener(this);
        if (PlatformInfo.isWindows()) {
            // set the height of the delete button to match the height of the text field
            prefDim = fDeleteButton.getPreferredSize();
            prefDim.height = fEntryText.getPreferredSize().height;
            fDeleteButton.setPreferredSize(prefDim);
        }
        eastSidePanel.add(fDeleteButton);
        entryAndAddPanel.add(eastSidePanel, BorderLayout.EAST);

        fToolBar.add(entryAndAddPanel, gbc);

        // add toolbar buttons
        gbc.weightx = 0.0;
        // Zero weight and no fill keep the icon buttons at their preferred size while the entry
        // panel takes the extra width.
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0,0,5,5);
        fToolBar.add(fAppendButton, gbc);
        fToolBar.add(fMoveUpButton, gbc);
        fToolBar.add(fMoveDownButton, gbc);

        return fToolBar;
    }

    /**
     * All three buttons start disabled; the move buttons wait for updateButtonState, and the
     * append button is also hidden, though it still sends kAdd when clicked.
     */
    protected void createToolBarButtons() {
        //
        //  append button
        //
        fAppendButton = new MIDToolbarButton();
        fAppendButton.setIcon(sAppendIcon);
        fAppendButton.setEnabled(false);
        fAppendButton.setActionCommand(Integer.toString(kAdd));
        fAppendButton.addActionListener(this);
        fAppendButton.setVisible(false);

        //
        // move up button
        // 
        fMoveUpButton = new MIDToolbarButton();
        fMoveUpButton.setIcon(sUpArrowIcon);
        fMoveUpButton.setEnabled(false);
        fMoveUpButton.setActionCommand(Integer.toString(kMoveUpRow));
        fMoveUpButton.addActionListener(this);

        //
        // move down button
        // 
        fMoveDownButton = new MIDToolbarButton();
        fMoveDownButton.setIcon(sDownArrowIcon);
        fMoveDownButton.setEnabled(false);
        fMoveDownButton.setActionCommand(Integer.toString(kMoveDownRow));
        fMoveDownButton.addActionListener(this);
    }

    public MIDTable getTable() { return fTable; }

    /**
     * This only changes visibility; whether Add is enabled still depends on the field holding
     * text.
     */
    public void       setAllowsAddEntry(boolean val) {
        fEntryTextLabel.setVisible(val);
        fEntryText.setVisible(val);
        fAddButton.setVisible(val);
    }
    
    public void setAllowsDeleteEntry(boolean val) {
        fDeleteButton.setVisible(val);
    }

    public void setAllowsMoveEntry(boolean val) {
        fMoveUpButton.setVisible(val);
        fMoveDownButton.setVisible(val);
    }

    public void setEntryLabelText(String text) {
        fEntryTextLabel.setText(text);
    }

    public void setEntryText(String text) { 
        fEntryText.setText(text); 
    }

    public String getEntryText() { return fEntryText.getText(); }

    public JComponent getEntryTextComponent() { return fEntryText; }

    /**
     * Returns true only for non-empty text not already in the history, then stores the field's
     * current text, which actionPerformed passes in as txt. For example, the 13th distinct entry
     * makes the size 13, so element 0, the oldest, is dropped.
     */
    protected boolean entryAdded(String txt) {
        // put it into the entry history
        if (txt.length() > 0) {
            if (fEntryHistory.contains(txt)) 
                // we already have it.
                return false;
            // it's a new string -- add it into the history, 
            fEntryHistory.add(getEntryText()); 
            // keep the history under some manageable size
            if (fEntryHistory.size() > 12) 
                fEntryHistory.removeElementAt(0);
            return true;
        }

        return false;
    }

    /**
     * Events sent while the selection is still being dragged are ignored, so the buttons update
     * once the selection settles.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting()) 
            updateButtonState();
    }

    /**
     * Move state uses the lead index only. With 5 rows and lead 4, down is disabled (4 < 4 is
     * false) and up is enabled; with lead 0, up is disabled. With no selection, Remove and both
     * move buttons are disabled.
     */
    public void updateButtonState() {
        ListSelectionModel lsm = fTable.getSelectionModel();
        boolean hasSelection = (!lsm.isSelectionEmpty());

        fDeleteButton.setEnabled(hasSelection);
        if (hasSelection) {
            int sel = lsm.getLeadSelectionIndex();
            fMoveDownButton.setEnabled((sel < (fTable.getRowCount() - 1)));
            fMoveUpButton.setEnabled((sel > 0));
        } else {
            fMoveDownButton.setEnabled(false);
            fMoveUpButton.setEnabled(false);
        }
    }

    // 
    // Implement javax.swing.event.DocumentListener interface
    //
    public void changedUpdate(DocumentEvent e) { fAddButton.setEnabled(fEntryText.getText().length() > 0); }
    /**
     * The three document handlers share one rule: Add is enabled exactly when the field's text is
     * non-empty, re-checked after every insert, removal or attribute change.
     */
    public void removeUpdate(DocumentEvent e)  { fAddButton.setEnabled(fEntryText.getText().length() > 0); }
    public void insertUpdate(DocumentEvent e)  { fAddButton.setEnabled(fEntryText.getText().length() > 0); }

    // 
    // Implement java.awt.event.ActionListener interface
    //
    public void addActionListener(ActionListener l) {
        // contains uses equals, so adding the same listener twice still notifies it once per
        // event.
        if (!fDelegates.contains(l))
            fDelegates.add(l); }
    
    /**
     * Removes one matching listener; removing a listener that is not registered does nothing.
     */
    public void removeActionListener(ActionListener l) { 
        fDelegates.remove(l); }

    /**
     * Delegates run before the history is updated, so they see the entry text as it was when the
     * action fired. Integer.decode needs a numeric command; all commands set here come from the k
     * constants. Only kAdd records history; delete and move commands just reach the delegates.
     */
    public void actionPerformed(ActionEvent e) {
        // notify our delegates
        for (int i = 0; i < fDelegates.size(); i++)
            ((ActionListener)fDelegates.get(i)).actionPerformed(e);

        // record added entries in the history
        int cmd = Integer.decode(e.getActionCommand()).intValue();
        switch (cmd) {
        case kAdd:
            entryAdded(getEntryText());
            break;
        }
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * static initializer can call this without a throws clause.
     */
    static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
