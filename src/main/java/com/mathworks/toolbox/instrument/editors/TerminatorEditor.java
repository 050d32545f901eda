/*
 * Edits a read and a write terminator, each held as a value and shown in its own read-only field.
 * It adds three rows to the table viewer (an empty entry, "CR/LF" and "LF/CR"), all with empty
 * codes. The recent rows are seeded from a static list and saved back after each pick. The Set
 * Read, Set Write and Set Both buttons, or a table double click (which sets both), pass the
 * selected cell to updateProperty. Text typed into a field tagged READ or WRITE is resolved
 * through findCode.
 */
package com.mathworks.toolbox.instrument.editors;

import com.mathworks.mwswing.MJButton;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TerminatorEditor extends ASCIITableViewer implements FocusListener, KeyListener {
    
    /**
     * Assigned after base construction, as is the write value on the next line.
     */
    private Object readTerminatorValue = "LF"; // Default value of read terminator
    private Object writeTerminatorValue = "LF"; // Default value of write terminator
    private JTextField readTerminator, writeTerminator;
    private MJButton setReadButton, setWriteButton, setBothButton;
    /**
     * Static and rewritten by saveMostRecentValues; these are pairs for rows 0–4, and the combined
     * terminators have empty codes.
     */
    private static String[] initialValues = {"LF", "10", "CR", "13", "LF/CR", "", "CR/LF", "", "", ""};
    /**
     * Extra rows with empty codes; updateTable(int) inserts them again after each sort.
     */
    protected static Object[][] terminatorExtra = {{"", ""}, {"CR/LF", ""}, {"LF/CR", ""}};
    
    public TerminatorEditor() {
        super("Terminator");
        initializeTable();
        // Selects the top-left cell again once the recent rows are filled.
        table.setRowSelectionInterval(0, 0);
        table.setColumnSelectionInterval(0, 0);
    }

    public void initializeTable() {
        // The values saved by saveMostRecentValues fill the recent rows at the top again.
        showMostRecentValues(initialValues);
    }
    
    public void addValuesToTable() {
         // Inserts all three rows at row index 0 during base construction.
         model.insertRow(0, terminatorExtra);
    }

    /**
     * Called after the base sort has refilled the table; currentView is the new sort column.
     */
    public void updateTable(int currentView) {
        switch(currentView) {
            // Character order: each extra row is wrapped as a one-row array and inserted on its
            // own at the fixed positions 0, 11 and 47.
            case 0: Object[][] terminatorExtra1 = {{terminatorExtra[0][0], terminatorExtra[0][1]}};
                    Object[][] terminatorExtra2 = {{terminatorExtra[1][0], terminatorExtra[1][1]}};
                    Object[][] terminatorExtra3 = {{terminatorExtra[2][0], terminatorExtra[2][1]}};
                    model.insertRow(0, terminatorExtra1);
                    model.insertRow(11, terminatorExtra2);
                    model.insertRow(47, terminatorExtra3);
                    break;
            // Code order: all three rows go in together at row 0.
            case 1: model.insertRow(0, terminatorExtra);
                    break;
            default:  break;
        }
        // Removes one trailing row per extra row, three in all, to balance the three inserted
        // above.
        for (int i = 0; i < terminatorExtra.length; i++)
            model.removeLastRow();
    }

    public JLabel createLabel() {
        // Create and format the text above the properties panel
        return new JLabel("Double click on an option to set both terminators.");
    }

    public JPanel createPropertyPanel() {
        // Create panel for displaying properties
        JPanel propertyPanel = new JPanel(new GridLayout(1, 2, 5, 0));
        propertyPanel.setBorder(createBorder("Current Terminator Values"));
        
        // Create Read Terminator panel
        JPanel readTerminatorPanel = new JPanel(new BorderLayout());
        readTerminatorPanel.add(new JLabel("Read:"), BorderLayout.WEST);
        readTerminator = new JTextField("LF", 10);
        readTerminator.setEditable(false);
        // updateFromTextField reads this tag to decide which value typed text changes; any tag
        // other than "READ" changes the write value.
        readTerminator.putClientProperty(ACTION, "READ");
        readTerminatorPanel.add(readTerminator, BorderLayout.CENTER);
        propertyPanel.add(readTerminatorPanel);

        // Create Write Terminator panel
        JPanel writeTerminatorPanel = new JPanel(new BorderLayout());
        writeTerminatorPanel.add(new JLabel("Write:"), BorderLayout.WEST);
        writeTerminator = new JTextField("LF", 10);
        writeTerminator.setEditable(false);
        writeTerminator.putClientProperty(ACTION, "WRITE");
        writeTerminatorPanel.add(writeTerminator, BorderLayout.CENTER);
        propertyPanel.add(writeTerminatorPanel);

        return propertyPanel;
    }
    
    public JPanel createSetButtonPanel() {
        // Create panel for setting values (i.e. set buttons)
        JPanel south = new JPanel(new GridLayout(3, 1, 0, 5));
        
        JPanel setReadTerminatorPanel = new JPanel(new BorderLayout());
        JPanel setWriteTerminatorPanel = new JPanel(new BorderLayout());
        JPanel setBothTerminatorPanel = new JPanel(new BorderLayout());
        // The labels are the names updateProperty matches when actionPerformed passes it the
        // button text.
        setReadButton = new MJButton("Set Read");
        setReadButton.addActionListener(this);
        setReadButton.setFocusTraversable(true);
        setWriteButton = new MJButton("Set Write");
        setWriteButton.addActionListener(this);
        setWriteButton.setFocusTraversable(true);
        setBothButton = new MJButton("Set Both");
        setBothButton.addActionListener(this);
        setBothButton.setFocusTraversable(true);
        setReadTerminatorPanel.add(setReadButton);
        south.add(setReadTerminatorPanel);
        setWriteTerminatorPanel.add(setWriteButton);
        south.add(setWriteTerminatorPanel);
        setBothTerminatorPanel.add(setBothButton);
        south.add(setBothTerminatorPanel);
        
        JPanel setButtonPanel = new JPanel(new BorderLayout());
        setButtonPanel.add(south, BorderLayout.NORTH);
        JPanel setButtonPanelPanel = new JPanel(new VertFlowLayout(3));
        setButtonPanelPanel.setBorder(BorderFactory.createEmptyBorder(92, 5, 0, 0));
        setButtonPanelPanel.add(setButtonPanel);
        
        
        return setButtonPanelPanel;
    }
        
    // Implementation of abstract methods in superclass
    
    public Object getValue() {
        // Builds a fresh two-element array, with read at index 0 and write at index 1.
        Object[] object = new Object[2];
        object[0] = readTerminatorValue;
        object[1] = writeTerminatorValue;
        return object;
    }
    
    public void setValue(Object object) {
        // Expects the layout that getValue returns: read at index 0, write at index 1.
        Object[] values = (Object[])object;
        updateProperty("Set Read", values[0]);
        updateProperty("Set Write", values[1]);
    }
    
    /**
     * There is no empty-value check; unknown names change nothing, and true is returned in every
     * case.
     */
    public boolean updateProperty(String name, Object value) {
        if (name.equals("Set Read")) {
            readTerminatorValue = value;
            updateTextField(readTerminator, readTerminatorValue);
        }
        else if (name.equals("Set Write")) {
            writeTerminatorValue = value;
            updateTextField(writeTerminator, writeTerminatorValue);
        }
        else if (name.equals("Set Both")) {
            readTerminatorValue = value;
            // Both values end up referring to the same object.
            writeTerminatorValue = readTerminatorValue;
            updateTextField(readTerminator, readTerminatorValue);
            updateTextField(writeTerminator, writeTerminatorValue);
        }
        return true;
    }
    
    public boolean mouseDoubleClick() {
        return updateProperty("Set Both", table.getValueAt(table.getSelectedRow(), table.getSelectedColumn()));
    }
    
    public void saveMostRecentValues() {
        // Copies rows 0–4 into the static initialValues; the cast needs those cells to be Strings.
        for (int i = 0; i < initialValues.length; i += 2) {
            initialValues[i] = (String)table.getValueAt(i/2, ASCII_CHAR);
            initialValues[i+1] = (String)table.getValueAt(i/2, ASCII_CODE);
        }
    }

    // Implementation of Focus Listener interface
    public void focusGained(FocusEvent evt) {
    }
    
    public void focusLost(FocusEvent evt) {
        updateFromTextField(evt);
    }
    
    // Implementation of KeyListener interface
    public void keyTyped(KeyEvent evt) {
        if (evt.getKeyChar() == ENTER_KEY) {
            // Set first, so that the base actionPerformed drops the next button action and clears
            // the flag.
            hitEnter = true;
            updateFromTextField(evt);
        }
    }
    
    public void keyPressed(KeyEvent evt) {
    }
    
    public void keyReleased(KeyEvent evt) {
    }

    public void updateFromTextField(ComponentEvent evt) {
        JTextField textfield = (JTextField)evt.getSource();

        String action;
        String text;

        action = (String)textfield.getClientProperty(ACTION);
        text = textfield.getText();

            int offset = findCode(text);

            // Unknown text makes the field revert to the value it edits; that value must be a
            // String for the cast.
            if (offset == -1) { // If not found
                if (action.equals("READ"))
                    textfield.setText((String)readTerminatorValue);
                else
                    textfield.setText((String)writeTerminatorValue);
            }
            else {
                // E.g. "CR/LF" typed in the Read field matches the character column, so
                // readTerminatorValue becomes "CR/LF", its row moves to row 0, and column 0 is
                // selected because the text equals that row's character.
                if (action.equals("READ"))
                    readTerminatorValue = text;
                else 
                    writeTerminatorValue = text;

                updateMostRecentTableValues(offset);
                table.setRowSelectionInterval(0, 0);
                if (text.equals(table.getValueAt(0, ASCII_CHAR))) 
                    table.setColumnSelectionInterval(0, 0);
                else
                    table.setColumnSelectionInterval(1, 1);


            }
    }
}
