/*
 * Builds the menu editor's property form for one kind of node and keeps it in step with the shown
 * MenuNode. synchToNode copies the node's cached properties into the widgets and, the first time a
 * node is shown, asks it to read them from the engine. The Handler sends Enter, focus loss and
 * check box or choice changes to commit, which compares each widget with the node and writes only
 * values that differ through the node's setters. fNode is the state they share: until synchToNode
 * sets it, commits and the View button do nothing. Kind 0 builds only a prompt and leaves every
 * widget field null.
 */
package com.mathworks.ide.layout.menueditor;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The property panel of the menu editor for one kind of node: 0 when nothing is selected,
 * 1 for a menu or menu item (Label, Tag, accelerator, separator, check mark, enable, callback),
 * 2 for a context menu (Tag, callback). Edits are sent to the engine through the node.
 */
class MenuPropertyPanel extends MWPanel {

    /**
     * The accelerator choice lists None first and then these letters, so choice index i + 1 stands
     * for the letter at i; for example "C" is at 2 and shows as choice 3.
     */
    private static final String ACCEL_KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private MenuEditor fEditor;
    private int fType;
    private MenuNode fNode;

    private MWTextField fLabelField;
    private MWTextField fTagField;
    private MWTextField fCallbackField;
    private MWChoice fAccelChoice;
    private MWCheckbox fSeparatorBox;
    private MWCheckbox fCheckedBox;
    private MWCheckbox fEnableBox;

    /** The rows of check boxes; the accelerator row is its first row in the menu bar tree. */
    MWPanel fcheckboxPanel;
    /** The accelerator row. */
    MWPanel faccelPanel;

    /**
     * The type decides which widgets exist; widgets never built stay null, and later code tests
     * fLabelField or fAccelChoice for null instead of checking the type.
     */
    MenuPropertyPanel(MenuEditor editor, int type) {
        fEditor = editor;
        fType = type;
        setLayout(new BorderLayout(6, 6));
        setName("propertyPanel" + type);

        // Both panels are created for every kind, so these package-visible fields are never null,
        // but only kind 1 fills them and puts them on screen.
        faccelPanel = new MWPanel(new BorderLayout(6, 0));
        fcheckboxPanel = new MWPanel(new GridLayout(4, 1, 0, 8));

        if (type == 0) {
            add(new MWLabel(MenuEditorUtils.getResource("prompt.NoSelection")), BorderLayout.NORTH);
            return;
        }

        Handler handler = new Handler();
        // GridLayout(0, 1) gives one column with a row per added component, so kind 2 shows only
        // the Tag row.
        MWPanel fields = new MWPanel(new GridLayout(0, 1, 0, 4));
        if (type == 1) {
            fields.add(new MWLabel(MenuEditorUtils.getResource("label.Label")));
            fLabelField = newField(fields, "labelField", handler);
        }
        fields.add(new MWLabel(MenuEditorUtils.getResource("label.Tag")));
        fTagField = newField(fields, "tagField", handler);

        MWPanel north = new MWPanel(new BorderLayout(0, 8));
        north.add(fields, BorderLayout.NORTH);

        if (type == 1) {
            faccelPanel.add(new MWLabel(MenuEditorUtils.getResource("label.Accelerator")), BorderLayout.WEST);
            fAccelChoice = new MWChoice();
            fAccelChoice.setName("acceleratorChoice");
            fAccelChoice.addItem(MenuEditorUtils.getResource("choice.None"));
            for (int i = 0; i < ACCEL_KEYS.length(); i++)
                fAccelChoice.addItem(ACCEL_KEYS.substring(i, i + 1));
            fAccelChoice.addItemListener(handler);
            faccelPanel.add(fAccelChoice, BorderLayout.CENTER);
            fcheckboxPanel.add(faccelPanel);

            // commit finds the edited widget by reference, so each box must be kept in its own
            // field.
            fSeparatorBox = newBox(fcheckboxPanel, "checkbox.Separator", handler);
            fCheckedBox = newBox(fcheckboxPanel, "checkbox.Checked", handler);
            fEnableBox = newBox(fcheckboxPanel, "checkbox.Enable", handler);
            north.add(fcheckboxPanel, BorderLayout.CENTER);
        }

        MWPanel callback = new MWPanel(new BorderLayout(6, 4));
        callback.add(new MWLabel(MenuEditorUtils.getResource("label.Callback")), BorderLayout.NORTH);
        fCallbackField = new MWTextField(20);
        fCallbackField.setName("callbackField");
        fCallbackField.addActionListener(handler);
        // Losing focus commits as well, so an edit is sent when the user moves away without
        // pressing Enter.
        fCallbackField.addFocusListener(handler.fFocus);
        callback.add(fCallbackField, BorderLayout.CENTER);
        MWButton view = new MWButton(MenuEditorUtils.getResource("button.View"));
        view.setName("viewButton");
        view.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fNode != null) {
                    // The node kind goes to the engine as a Double.
                    MenuEditorLooper.viewCallback(new Double(fType),
                        new Object[] { fNode.getUDDNode() }, "Callback", null);
                }
            }
        });
        callback.add(view, BorderLayout.EAST);
        north.add(callback, BorderLayout.SOUTH);

        add(north, BorderLayout.NORTH);
    }

    /**
     * Shows the properties of the node. The first time a node is shown its properties are read
     * from the engine, which calls back here once they arrive.
     */
    void synchToNode(MenuNode node) {
        fNode = node;
        if (fType == 0)
            return;
        if (fLabelField != null)
            fLabelField.setText(text(node.getLabel()));
        fTagField.setText(text(node.getTag()));
        fCallbackField.setText(text(node.getProperty("Callback")));
        if (fAccelChoice != null) {
            String key = node.getProperty("Accelerator");
            // Trace: "c" becomes "C", indexOf gives 2 and choice 3 is selected. A null or empty
            // key, or one not among the letters, gives -1 and selects None.
            int index = (key == null || key.length() == 0) ? -1 : ACCEL_KEYS.indexOf(key.toUpperCase());
            fAccelChoice.select(index + 1);
            fSeparatorBox.setState("on".equals(node.getProperty("Separator")));
            fCheckedBox.setState("on".equals(node.getProperty("Checked")));
            // A missing Enable shows as checked, while missing Separator and Checked show as
            // unchecked, matching the defaults in commitProperty.
            fEnableBox.setState(!"off".equals(node.getProperty("Enable")));
        }
        // updateMenuNode marks the node fetched before the engine answers, so showing the node
        // again while the read is pending starts no second read.
        if (!node.isFetched())
            node.updateMenuNode(fEditor);
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private MWTextField newField(MWPanel parent, String name, Handler handler) {
        MWTextField field = new MWTextField(20);
        field.setName(name);
        field.addActionListener(handler);
        field.addFocusListener(handler.fFocus);
        parent.add(field);
        return field;
    }

    private MWCheckbox newBox(MWPanel parent, String key, Handler handler) {
        MWCheckbox box = new MWCheckbox(MenuEditorUtils.getResource(key));
        box.setName(key);
        box.addItemListener(handler);
        parent.add(box);
        return box;
    }

    /**
     * Sends the value of an edited field or box to the node when it differs from the node's.
     */
    private void commit(Object source) {
        // Events that arrive before any node is shown are dropped.
        if (fNode == null || source == null)
            return;
        if (source == fLabelField) {
            // text maps a missing label to "", so an empty field over a node with no Label sends
            // nothing.
            if (!fLabelField.getText().equals(text(fNode.getLabel())))
                fNode.setLabel(fLabelField.getText());
        } else if (source == fTagField) {
            if (!fTagField.getText().equals(text(fNode.getTag())))
                fNode.setTag(fTagField.getText());
        } else if (source == fCallbackField) {
            commitProperty("Callback", fCallbackField.getText());
        } else if (source == fAccelChoice) {
            int index = fAccelChoice.getSelectedIndex();
            // Index 0 is None and clears the accelerator with an empty value; index 3 gives
            // substring(2, 3), which is "C".
            commitProperty("Accelerator", index <= 0 ? "" : ACCEL_KEYS.substring(index - 1, index));
        } else if (source == fSeparatorBox) {
            commitProperty("Separator", fSeparatorBox.getState() ? "on" : "off");
        } else if (source == fCheckedBox) {
            commitProperty("Checked", fCheckedBox.getState() ? "on" : "off");
        } else if (source == fEnableBox) {
            commitProperty("Enable", fEnableBox.getState() ? "on" : "off");
        }
    }

    private void commitProperty(String name, String value) {
        String old = fNode.getProperty(name);
        // Enable is on and the others empty or off until the engine says otherwise.
        if (old == null)
            old = name.equals("Enable") ? "on" : (name.equals("Callback") || name.equals("Accelerator")) ? "" : "off";
        if (!value.equals(old))
            fNode.setProperty(name, value);
    }

    /**
     * One Handler serves every widget of the panel; commit tells the widgets apart by the event's
     * source.
     */
    private class Handler implements ActionListener, ItemListener {

        FocusAdapter fFocus = new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                commit(e.getSource());
            }
        };

        public void actionPerformed(ActionEvent e) {
            commit(e.getSource());
        }

        public void itemStateChanged(ItemEvent e) {
            commit(e.getSource());
        }
    }
}
