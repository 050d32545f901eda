/*
 * Edits a single end-of-string character code, held in eosCharCodeValue and shown in a read-only
 * field. It adds 128 rows to the table viewer, each pairing an empty character with a code from
 * 128 to 255. The recent rows are seeded from a static list, which is written back after each
 * pick. A table double click or the Set button hands the selected cell to updateProperty, which
 * refuses an empty string. Text typed into a field is resolved through findCode before it is taken
 * as the value.
 */
package com.mathworks.toolbox.instrument.editors;

import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EOSCharCodeEditor extends ASCIITableViewer implements FocusListener, KeyListener {
    
    /**
     * Assigned after the base constructor returns, so it holds "LF" only once the layout hooks
     * have already run.
     */
    private Object eosCharCodeValue = "LF"; // Default value of EOSCharCode
    private JTextField eosCharCode;
    private JButton setButton;
    /**
     * Static and rewritten by saveMostRecentValues, so a new editor starts with the recent rows
     * left by the last one; the entries are character/code pairs for rows 0–4.
     */
    private static String[] initialValues = {"LF", "10", "CR", "13", "", "", "", "", "", ""};
    /**
     * Each row pairs an empty character with an Integer code, so choosing the code cell passes an
     * Integer value on.
     */
    protected static Object[][] eosCharCodeExtra = {
                                                     {"", new Integer(128)}, {"", new Integer(129)}, {"", new Integer(130)}, {"", new Integer(131)}, 
                                                     {"", new Integer(132)}, {"", new Integer(133)}, {"", new Integer(134)}, {"", new Integer(135)},
                                                     {"", new Integer(136)}, {"", new Integer(137)}, {"", new Integer(138)}, {"", new Integer(139)},
                                                     {"", new Integer(140)}, {"", new Integer(141)}, {"", new Integer(142)}, {"", new Integer(143)},
                                                     {"", new Integer(144)}, {"", new Integer(145)}, {"", new Integer(146)}, {"", new Integer(147)},
                                                     {"", new Integer(148)}, {"", new Integer(149)}, {"", new Integer(150)}, {"", new Integer(151)},
                                                     {"", new Integer(152)}, {"", new Integer(153)}, {"", new Integer(154)}, {"", new Integer(155)},
                                                     {"", new Integer(156)}, {"", new Integer(157)}, {"", new Integer(158)}, {"", new Integer(159)},
                                                     {"", new Integer(160)}, {"", new Integer(161)}, {"", new Integer(162)}, {"", new Integer(163)},
                                                     {"", new Integer(164)}, {"", new Integer(165)}, {"", new Integer(166)}, {"", new Integer(167)},
                                                     {"", new Integer(168)}, {"", new Integer(169)}, {"", new Integer(170)}, {"", new Integer(171)},
                                                     {"", new Integer(172)}, {"", new Integer(173)}, {"", new Integer(174)}, {"", new Integer(175)},
                                                     {"", new Integer(176)}, {"", new Integer(177)}, {"", new Integer(178)}, {"", new Integer(179)},
                                                     {"", new Integer(180)}, {"", new Integer(181)}, {"", new Integer(182)}, {"", new Integer(183)},
                                                     {"", new Integer(184)}, {"", new Integer(185)}, {"", new Integer(186)}, {"", new Integer(187)},
                                                     {"", new Integer(188)}, {"", new Integer(189)}, {"", new Integer(190)}, {"", new Integer(191)},
                                                     {"", new Integer(192)}, {"", new Integer(193)}, {"", new Integer(194)}, {"", new Integer(195)},
                                                     {"", new Integer(196)}, {"", new Integer(197)}, {"", new Integer(198)}, {"", new Integer(199)},
                                                     {"", new Integer(200)}, {"", new Integer(201)}, {"", new Integer(202)}, {"", new Integer(203)},
                                                     {"", new Integer(204)}, {"", new Integer(205)}, {"", new Integer(206)}, {"", new Integer(207)},
                                                     {"", new Integer(208)}, {"", new Integer(209)}, {"", new Integer(210)}, {"", new Integer(211)},
                                                     {"", new Integer(212)}, {"", new Integer(213)}, {"", new Integer(214)}, {"", new Integer(215)},
                                                     {"", new Integer(216)}, {"", new Integer(217)}, {"", new Integer(218)}, {"", new Integer(219)},
                                                     {"", new Integer(220)}, {"", new Integer(221)}, {"", new Integer(222)}, {"", new Integer(223)},
                                                     {"", new Integer(224)}, {"", new Integer(225)}, {"", new Integer(226)}, {"", new Integer(227)},
                                                     {"", new Integer(228)}, {"", new Integer(229)}, {"", new Integer(230)}, {"", new Integer(231)},
                                                     {"", new Integer(232)}, {"", new Integer(233)}, {"", new Integer(234)}, {"", new Integer(235)},
                                                     {"", new Integer(236)}, {"", new Integer(237)}, {"", new Integer(238)}, {"", new Integer(239)},
                                                     {"", new Integer(240)}, {"", new Integer(241)}, {"", new Integer(242)}, {"", new Integer(243)},
                                                     {"", new Integer(244)}, {"", new Integer(245)}, {"", new Integer(246)}, {"", new Integer(247)},
                                                     {"", new Integer(248)}, {"", new Integer(249)}, {"", new Integer(250)}, {"", new Integer(251)},
                                                     {"", new Integer(252)}, {"", new Integer(253)}, {"", new Integer(254)}, {"", new Integer(255)}
                                                   };

    public EOSCharCodeEditor() {
        super("EOSCharCode");
        // Runs after the base constructor has built the table and model, and fills rows 0–4 from
        // initialValues.
        initializeTable();
    }

    public void initializeTable() {
        // The values saved by saveMostRecentValues fill the recent rows at the top again.
        showMostRecentValues(initialValues);
    }
    
    public void addValuesToTable() {
         // Passes the whole array, with row index 128, to the model's insertRow; this is called
         // from createLeftPanel during base construction.
         model.insertRow(128, eosCharCodeExtra);
    }

    /**
     * There are no extra rows to reposition after a sort; the base sort has already refilled the
     * table.
     */
    public void updateTable(int currentView) {
    }

    public JLabel createLabel() {
        // Create and format the text above the properties panel
        return new JLabel("Double click to set the EOSCharCode value.");
    }

    public JPanel createPropertyPanel() {
        // Create panel for displaying properties
        JPanel propertyPanel = new JPanel(new GridLayout(1, 1, 5, 0));
        propertyPanel.setBorder(createBorder("Current EOSCharCode Value"));
        
        // Create EOSCharCode panel
        JPanel eosCharCodePanel = new JPanel(new BorderLayout());
        eosCharCodePanel.add(new JLabel("EOSCharCode:"), BorderLayout.WEST);
        // Read-only; it starts at "LF", matching the default value.
        eosCharCode = new JTextField("LF", 10);
        eosCharCode.setEditable(false);
        eosCharCodePanel.add(eosCharCode, BorderLayout.CENTER);
        propertyPanel.add(eosCharCodePanel);

        return propertyPanel;
    }
    
    public JPanel createSetButtonPanel() {
        // Create panel for setting values (i.e. setButton)
        JPanel south = new JPanel(new GridLayout(1, 1, 0, 5));
        
        JPanel setTerminatorPanel = new JPanel(new BorderLayout());
        // The label "Set" is the name actionPerformed passes to updateProperty, so renaming it
        // would stop the button from setting anything.
        setButton = new JButton("Set");
        setButton.addActionListener(this);
        setTerminatorPanel.add(setButton);
        south.add(setTerminatorPanel);
        
        JPanel setButtonPanel = new JPanel(new BorderLayout());
        setButtonPanel.add(south, BorderLayout.NORTH);
        JPanel setButtonPanelPanel = new JPanel(new VertFlowLayout(3));
        setButtonPanelPanel.setBorder(BorderFactory.createEmptyBorder(92, 5, 0, 0));
        setButtonPanelPanel.add(setButtonPanel);
        
        return setButtonPanelPanel;
    }
        
    // Implementation of abstract methods in superclass
    
    public Object getValue() {
        // Returns a String, or the Integer or double[] the value was last set with.
        return eosCharCodeValue;
    }
    
    public void setValue(Object object) {
        // Goes through updateProperty, so an empty string is ignored and the field is refreshed;
        // the recent rows are not touched.
        updateProperty("Set", object);
    }
    
    public boolean updateProperty(String name, Object value) {
        if (name.equals("Set")) {
            // An empty string is refused and false is returned; e.g. double-clicking the character
            // cell of a row from 128 to 255, which holds "".
            if (value instanceof String && ((String)value).equals(""))
                return false;
            // Non-empty values are stored as given, whatever their type, and updateTextField
            // formats them for display.
            eosCharCodeValue = value;
            updateTextField(eosCharCode, eosCharCodeValue);
            return true;
        }
        return false;
    }
    
    public boolean mouseDoubleClick() {
        // Uses the selected cell, so double-clicking a code cell sets the code and double-clicking
        // a character cell sets the character.
        return updateProperty("Set", table.getValueAt(table.getSelectedRow(), table.getSelectedColumn()));
    }
    
    /**
     * Copies rows 0–4 back into the static initialValues; the cast needs String cells, which the
     * recent-value path supplies through convertTableEntryToString.
     */
    public void saveMostRecentValues() {
        for (int i = 0; i < initialValues.length; i += 2) {
            initialValues[i] = (String)table.getValueAt(i/2, ASCII_CHAR);
            initialValues[i+1] = (String)table.getValueAt(i/2, ASCII_CODE);
        }
    }

    // Implementation of Focus Listener interface
    public void focusGained(FocusEvent evt) {
    }
    
    public void focusLost(FocusEvent evt) {
        // Leaving the field applies its text the same way Enter does.
        updateFromTextField(evt);
    }
    
    // Implementation of KeyListener interface
    public void keyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == ENTER_KEY) 
            updateFromTextField(evt);
    }
    
    public void keyPressed(KeyEvent evt) {
    }
    
    public void keyReleased(KeyEvent evt) {
    }

    public void updateFromTextField(ComponentEvent evt) {
        // The source must be a JTextField, so only text fields may have this editor as a focus or
        // key listener.
        JTextField textfield = (JTextField)evt.getSource();

        String text;
        text = textfield.getText();

            int offset = findCode(text);

            // Unknown text is replaced with the current value, which must then be a String for the
            // cast.
            if (offset == -1) // If not found
                textfield.setText((String)eosCharCodeValue);
            else {
                // E.g. if "13" matches the recent row CR/13, that row moves to row 0 and, because
                // "13" is not equal to "CR", column 1 is selected.
                eosCharCodeValue = text;

                // Moves the matched row to row 0; that row is then selected, together with the
                // column that holds the typed text.
                updateMostRecentTableValues(offset);    
                table.setRowSelectionInterval(0, 0);
                if (eosCharCodeValue.equals(table.getValueAt(0, ASCII_CHAR))) 
                    table.setColumnSelectionInterval(0, 0);
                else
                    table.setColumnSelectionInterval(1, 1);


            }
    }
}
