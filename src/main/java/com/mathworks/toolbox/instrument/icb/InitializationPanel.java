/*
 * Lets the user choose one of three initialization actions with mutually exclusive radio buttons
 * and edit the command string or function name that goes with them. A text field is enabled, with
 * a white background, only while its radio button is selected; the private item listeners and
 * enableComponents keep that in step. getParameterValues writes three name/value pairs into
 * caller-supplied arrays, and setParameterValues reads the same three names back, so both must
 * agree on the names and on the INIT_ACTIONS strings. Outside listeners attach through
 * addItemListener and addTextListener, which register on every radio button or on both text
 * fields.
 */
package com.mathworks.toolbox.instrument.icb;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * Panel for configuring the initialization parameters.
 */
public class InitializationPanel extends JPanel {

    // Values stored for the initAction parameter
    public static final String[] INIT_ACTIONS = {"None", "Send ASCII Commands", "Execute Function"};
    private JRadioButton initNoneRadio;
    private JRadioButton initCommandRadio;
    private JLabel initCommandLabel;
    private JTextField initCommand;
    private JRadioButton initFunctionRadio;
    private JTextField initFunction;
    
    /** Constructor. */
    public InitializationPanel() {
        initComponents();
    }
    
    /**
     * Create the radio buttons and their text fields.
     */
    private void initComponents() {
        this.setLayout(new GridBagLayout());
        
        // initialization select
        
        // Buttons
        ButtonGroup bg = new ButtonGroup();
        // The None button needs no private listener: selecting it deselects whichever other button
        // was selected, and that button's own listener then disables its field.
        initNoneRadio = new JRadioButton();
        initNoneRadio.setText( "None" );
        bg.add(initNoneRadio);
        GridBagConstraints c1 = new GridBagConstraints();
        c1.gridx = 0; c1.gridy = 1;
        c1.insets = new Insets(0, 5, 0, 0);
        c1.anchor = GridBagConstraints.WEST;
        add(initNoneRadio, c1);
        initCommandRadio = new JRadioButton();
        initCommandRadio.setText("Send string");
        bg.add(initCommandRadio);
        initCommandRadio.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                initCommandRadioItemStateChanged();
            }
        });
        GridBagConstraints c2 = new GridBagConstraints();
        c2.gridx = 0; c2.gridy = 2;
        c2.insets = new Insets(0, 5, 0, 0);
        c2.anchor = GridBagConstraints.WEST;
        add(initCommandRadio, c2);
        // The example label and the text field below it use a 22-pixel left inset, so they sit
        // indented under the "Send string" button.
        initCommandLabel = new JLabel("e.g., 'DATA:SOURCE CH1'");
        GridBagConstraints c3 = new GridBagConstraints();
        c3.gridx = 0; c3.gridy = 3;
        c3.fill = GridBagConstraints.BOTH;
        c3.insets = new Insets(0, 22, 0, 0);
        c3.anchor = GridBagConstraints.WEST;
        add(initCommandLabel, c3);
        initCommand = new JTextField(20);
        GridBagConstraints c4 = new GridBagConstraints();
        c4.gridx = 0; c4.gridy = 4;
        c4.fill = GridBagConstraints.HORIZONTAL;
        c4.insets = new Insets(0, 22, 0, 5);
        c4.anchor = GridBagConstraints.WEST;
        c4.weightx = 1.0;
        add(initCommand, c4);
        initFunctionRadio = new JRadioButton();
        initFunctionRadio.setText("Execute function");
        bg.add(initFunctionRadio);
        initFunctionRadio.addItemListener( new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                initFunctionRadioItemStateChanged();
            }
        });
        GridBagConstraints c5 = new GridBagConstraints();
        c5.gridx = 0; c5.gridy = 5;
        c5.insets = new Insets(0, 5, 0, 0);
        c5.anchor = GridBagConstraints.WEST;
        add(initFunctionRadio, c5);
        // No column count is given here, so this field's width comes from HORIZONTAL fill and
        // weightx rather than a preferred size.
        initFunction = new JTextField();
        GridBagConstraints c6 = new GridBagConstraints();
        c6.gridx = 0; c6.gridy = 6;
        c6.fill = GridBagConstraints.HORIZONTAL;
        c6.insets = new Insets(0, 22, 5, 5);
        c6.anchor = GridBagConstraints.WEST;
        c6.weightx = 1.0;
        add(initFunction, c6);
        // Disabling the fields explicitly is needed, because selecting None here fires no item
        // event on the other buttons, which were never selected.
        initNoneRadio.setSelected(true);
        initCommand.setEnabled(false);
        initCommand.setBackground(getBackground());
        initFunction.setEnabled(false);
        initFunction.setBackground(getBackground());
        GridBagConstraints c7 = new GridBagConstraints();
        c7.gridx = 0; c7.gridy = 7;
        c7.fill = GridBagConstraints.BOTH;
        c7.anchor = GridBagConstraints.NORTHWEST;
        c7.weightx = 1.0;
        c7.weighty = 1.0;
        // An empty filler in the last row takes all extra space (weighty 1.0), so the controls
        // stay packed at the top of the panel.
        add(new JPanel(),c7);
    }
    
    /**
     * Add an item change listener to the radio buttons.
     * @param itemListener the listener being added
     */
    public void addItemListener(ItemListener itemListener) {
        // A null listener is ignored rather than registered.
        if (itemListener == null) return;
        initNoneRadio.addItemListener(itemListener);
        initCommandRadio.addItemListener(itemListener);
        initFunctionRadio.addItemListener(itemListener);
    }
    
    /**
     * Add a text listener to the text fields.
     * @param txtListener the listener being added
     */
    public void addTextListener(DocumentListener txtListener) {
        if (txtListener == null) return;
        initCommand.getDocument().addDocumentListener(txtListener);
        initFunction.getDocument().addDocumentListener(txtListener);
    }
    
    /**
     * Writes three pairs starting at index element and returns the next free index; for example,
     * element 4 fills slots 4, 5 and 6 and returns 7, so both arrays need at least element + 3
     * slots.
     */
    public int getParameterValues(String names[] , String values[] , int element) {
        names[element] = new String("initAction");
        if (initNoneRadio.isSelected()) {
            values[element++] = INIT_ACTIONS[0];
        } else if (initCommandRadio.isSelected()){
            values[element++] = INIT_ACTIONS[1];
        } else {
            values[element++] = INIT_ACTIONS[2];
        }
        names[element] = new String("initCommand");
        // an empty command is stored as ''
        if (initCommand.getText().length() == 0)
            values[element++] = "''";
        else {
            values[element++] = initCommand.getText();
        }
        names[element] = new String("initFunction");
        // Unlike initCommand, an empty function name is stored as an empty string.
        values[element++] = initFunction.getText();
        return element;
    }
       
    /**
     * Load a set of parameter values.
     * @param names name of the parameter
     * @param values value of the parameter
     */
    public void setParameterValues(String[] names, String[] values) {
        // Names and values are paired by index, so values must be at least as long as names; if a
        // name repeats, the later value wins.
        Map m = new HashMap();
        for (int i = 0; i < names.length; i++) {
            m.put(names[i],values[i]);
        }
        setParameterValues(m);
    }
    
    /**
     * Load a set of parameter values.
     * @param m a map of names and values
     */
    public void setParameterValues(Map m) {
        // The map must hold initAction and initCommand, since both are dereferenced without a null
        // check.
        String value = (String)m.get("initAction");
        if (value.compareToIgnoreCase(this.INIT_ACTIONS[0]) == 0) {
            // doClick fires the item listeners, so the matching field is enabled and any outside
            // listener is told of the change; a value matching neither of the first two strings,
            // ignoring case, selects the function button.
            initNoneRadio.doClick();
        } else if (value.compareToIgnoreCase(this.INIT_ACTIONS[1]) == 0) {
            initCommandRadio.doClick();
        } else {
            initFunctionRadio.doClick();
        }
        // Treat empty '' strings as blank field
        String cmd = (String)m.get("initCommand");
        // Reverses the '' placeholder that getParameterValues writes for an empty command.
        if (cmd.equalsIgnoreCase("''"))
            initCommand.setText("");
        else
            initCommand.setText(cmd);
        initFunction.setText((String)m.get("initFunction"));
    }
   
    /**
     * Disable all controls.
     */
    public void disableComponents() {
        initNoneRadio.setEnabled(false);
        initCommandRadio.setEnabled(false);
        initCommand.setEnabled(false);
        // The background is reset along with the enabled state so a disabled field blends into the
        // panel.
        initCommand.setBackground(getBackground());
        initFunctionRadio.setEnabled(false);
        initFunction.setEnabled(false);
        initFunction.setBackground(getBackground());
    }
    
    /**
     * Enable all controls.
     */
    public void enableComponents() {
        initNoneRadio.setEnabled(true);
        // Field states are re-derived from the current selection, so only the field of the
        // selected button becomes editable again.
        initCommandRadioItemStateChanged();
        initCommandRadio.setEnabled(true);
        initFunctionRadio.setEnabled(true);
        initFunctionRadioItemStateChanged();
    }
       
    /**
     * Runs on both selection and deselection, so moving from Send string to Execute function
     * disables this field while the other helper enables its own.
     */
    private void initCommandRadioItemStateChanged() {
        if (initCommandRadio.isSelected()) {
            initCommand.setEnabled(true);
            initCommand.setBackground(Color.white);
        } else {
            initCommand.setEnabled(false);
            initCommand.setBackground(getBackground());
        }
    }
    
    private void initFunctionRadioItemStateChanged() {
        if (initFunctionRadio.isSelected()) {
            initFunction.setEnabled(true);
            initFunction.setBackground(Color.white);
        } else {
            initFunction.setEnabled(false);
            initFunction.setBackground(getBackground());
        }
    }
}
