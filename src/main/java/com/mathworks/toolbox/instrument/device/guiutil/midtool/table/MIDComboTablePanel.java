/*
 * Replaces the table panel's plain entry field with an editable combo box that remembers up to 12
 * recently added entries. On Windows it tries to use the combo box's editor JTextField as the
 * entry text component, listens to its document, and leaves Add disabled until text is viable.
 * Otherwise a separate placeholder text field stands in, which is not placed in this layout. Add
 * then stays enabled, and the entry text is read from the combo box's selected item.
 * boxUsesTextComponent records which mode is in effect, and getEntryText, getEntryTextComponent
 * and itemStateChanged switch on it.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.table;

import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MIDComboTablePanel extends MIDTablePanel implements ItemListener {

    // Layout
    protected JComboBox fAddTextBox;

    // Data members
    protected boolean   boxUsesTextComponent;


    // Constructors
    public MIDComboTablePanel(MIDTable table, String tableTitle ) {
        super(table, tableTitle);
    }


    // build the "add entry" toolbar for the table
    protected JComponent layoutAddPanel() {

        JPanel addEntryPanel = new JPanel(new BorderLayout(0,0));

        // Create toolbar buttons
        createToolBarButtons();

        // Initialize and populate the top toolbar panel
        fToolBar = new JPanel(new GridBagLayout());
        GridBagConstraints c;
        c = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0,5,5,5), 0, 0);

        fEntryTextLabel = new JLabel("Entry:");
        addEntryPanel.add(fEntryTextLabel, BorderLayout.WEST);

        // Add a JComboBox and the text field it uses for the entry
        fAddTextBox = new JComboBox();
        fAddTextBox.setEditable(true);

        // Both mode markers are reset before probing, so a failed probe leaves the fallback mode
        // selected.
        fEntryText = null;
        boxUsesTextComponent = false;

        // see if we can trap the combo box's text component... if we can
        // do that, we'll enable things when the user enters something...
        // if we can't trap the text component, then we'll enable the "add"
        // button any time something is selected from the drop down menu
        if (PlatformInfo.isWindows()) {
            try {
                // If the editor is not a JTextField the cast throws, and the catch leaves
                // fEntryText null so the placeholder path below is taken.
                fEntryText = (JTextField) fAddTextBox.getEditor().getEditorComponent();
                boxUsesTextComponent = true;
            } catch (ClassCastException cce) {
                fEntryText = null;
            }
        }

        if (fEntryText == null) {
            // The placeholder exists so that fEntryText is never null; it still receives the
            // Enter/kAdd action wiring below.
            fEntryText = new JTextField("Placeholder");
        } else {
            // Only the trapped editor gets a document listener, so typing in it notifies this
            // panel, while the placeholder never does.
            fEntryText.getDocument().addDocumentListener(this);
        }
        ((JTextField) fEntryText).addActionListener(this);
        ((JTextField) fEntryText).setActionCommand(Integer.toString(kAdd));

        JPanel comboBoxPanel = new JPanel(new GridBagLayout());
        comboBoxPanel.add(fAddTextBox, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                              GridBagConstraints.WEST,
                                                              GridBagConstraints.HORIZONTAL,
                                                              new Insets(0,2,0,5), 0, 0));
        addEntryPanel.add(comboBoxPanel, BorderLayout.CENTER);

        fAddButton = new JButton(" Add");
        fAddButton.setEnabled(false);
        fAddButton.setActionCommand(Integer.toString(kAdd));
        fAddButton.addActionListener(this);
        if (PlatformInfo.isWindows()) {
            Dimension addButSize = fAddButton.getPreferredSize();
            // On Windows the button height is set to the entry field's preferred height, so the
            // button lines up with the text box.
            addButSize.height = fEntryText.getPreferredSize().height;
            fAddButton.setPreferredSize(addButSize);
        }
        if (!boxUsesTextComponent) {
            // With no editor document to watch, nothing would ever enable Add, so it is enabled
            // from the start.
            fAddButton.setEnabled(true);
        }

        // Add label, add text box, add button, delete button
        JPanel addAndDelete = new JPanel(new GridLayout(1,2,5,0));
        addAndDelete.add(fAddButton);

        fDeleteButton = new JButton("Remove");
        fDeleteButton.setEnabled(false);
        fDeleteButton.setActionCommand(Integer.toString(kDelete));
        fDeleteButton.addActionListener(this);
        if (PlatformInfo.isWindows()) {
            Dimension deleteButSize = fDeleteButton.getPreferredSize();
            deleteButSize.height = fEntryText.getPreferredSize().height;
            fDeleteButton.setPreferredSize(deleteButSize);
        }
        addAndDelete.add(fDeleteButton);
        addEntryPanel.add(addAndDelete, BorderLayout.EAST);

        // Layout the toolbar
        fToolBar.add(addEntryPanel, c);
        // The buttons that follow get no weight and no fill, so the entry panel added with weight
        // 1.0 takes the toolbar's spare width.
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(0,0,5,5);
        fToolBar.add(fAppendButton, c);
        fToolBar.add(fMoveUpButton, c);
        fToolBar.add(fMoveDownButton, c);

        // Done creating toolbar
        return fToolBar;
    }


    protected boolean entryAdded(String entryText) {
        // The superclass decides whether the entry is accepted; only accepted text is added to the
        // drop-down and selected.
        if (super.entryAdded(entryText)) {
            fAddTextBox.addItem(entryText);
            // keep at most 12 entries in the drop down list
            if (fAddTextBox.getItemCount() > 12) {
                fAddTextBox.removeItemAt(0);
            }
            fAddTextBox.setSelectedItem(entryText);
            return true;
        } else {
            return false;
        }
    }


    public String getEntryText() {
        if (boxUsesTextComponent) {
            return super.getEntryText();
        } else {
            // Without a trapped editor, the entry is whatever the combo box currently holds as its
            // selected item.
            return (String) fAddTextBox.getSelectedItem();
        }
    }

    public void setEntryText(String s) {
        // Goes through entryAdded, so the text is offered to the table and, if accepted, also to
        // the drop-down list.
        entryAdded(s);
        if (s.length() > 0) {
            fAddTextBox.setSelectedItem(s);
        }
    }


    /**
     * The component returned is the one that actually holds the entry text: the inherited text
     * component when the editor was trapped, otherwise the combo box itself.
     */
    public JComponent getEntryTextComponent() {
        if (boxUsesTextComponent) {
            return super.getEntryTextComponent();
        } else {
            return fAddTextBox;
        }
    }

    public void itemStateChanged(ItemEvent evt) {
        // In fallback mode any item event enables Add, because no text checks are possible.
        if (!boxUsesTextComponent) {
            fAddButton.setEnabled(true);
            return;
        }

        // A null or empty selected item disables Add, and any non-empty item enables it.
        String curEntry = (String) fAddTextBox.getSelectedItem();

        // disable the add button if the text isn't something viable...
        if (curEntry != null) {
            if (curEntry.length() > 0) { fAddButton.setEnabled(true);  }
            else                       { fAddButton.setEnabled(false); }
        } else {
            fAddButton.setEnabled(false);
        }
    }

}
