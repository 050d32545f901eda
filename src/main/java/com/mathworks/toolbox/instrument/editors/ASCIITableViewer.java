/*
 * Provides a panel with a two-column table of characters and codes, which subclasses fill and use
 * to edit one or more property values. The constructor builds the layout through abstract hooks,
 * so the subclass's create and fill methods run before the subclass's own constructor body and
 * field initializers. Rows 0 to 4 hold recently used pairs, and a flat vector mirrors them.
 * Picking a row moves its pair to the front of that vector, rewrites the top rows from it and asks
 * the subclass to save them. Header clicks re-sort through the model, and double clicks or button
 * presses pass the selected cell to the subclass's updateProperty.
 */
package com.mathworks.toolbox.instrument.editors;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

public abstract class ASCIITableViewer extends JPanel implements ActionListener, MouseListener {
    
    /**
     * Subclasses compare KeyEvent.getKeyChar() with this to detect Enter.
     */
    protected static final char ENTER_KEY = '\n';
    /**
     * Number of recent-value rows at the top of the table; the recent vector holds two entries per
     * row, so ten in all.
     */
    protected static final int EMPTY_ROW = 5;
    /**
     * Client-property key whose value on a component ("SORT", "SET", "READ", "WRITE") tells the
     * shared listeners what that component triggers.
     */
    protected static final String ACTION = "ACTION";
    /**
     * Model column indices, also used as the values of currentView.
     */
    protected static final int ASCII_CHAR = 0;
    protected static final int ASCII_CODE = 1;
    /**
     * Column the rows are currently ordered by; it starts as ASCII_CODE, so clicking the code
     * header does nothing until the character header has been clicked.
     */
    protected int currentView = ASCII_CODE;
    /**
     * Set by a subclass when Enter is typed; actionPerformed then ignores one action event and
     * clears the flag.
     */
    protected boolean hitEnter = false;
    protected JTable table;
    protected ASCIITableModel model;
    /**
     * Flat list of recent pairs, newest first: index 2k holds the character and 2k+1 the code of
     * recent row k, ten entries once built.
     */
    protected Vector mostRecentValues = new Vector();
    
    public ASCIITableViewer(String name) {
        this.setLayout(new BorderLayout());
        layoutFrame();
    }
    
    public void layoutFrame() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
        this.add(panel, BorderLayout.CENTER);
        panel.add(createLeftPanel(), BorderLayout.CENTER);
        panel.add(createSetButtonPanel(), BorderLayout.EAST);
    }
    
    /**
     * Creates the model and table here, so the hooks called later during construction
     * (addValuesToTable, the subclass constructor) can already use them.
     */
    public JPanel createLeftPanel() {
        JPanel leftPanel = new JPanel(new BorderLayout());
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(createLabel(), BorderLayout.SOUTH);
        labelPanel.add(createPropertyPanel(), BorderLayout.CENTER);
        leftPanel.add(labelPanel, BorderLayout.NORTH);
        
        // Create panel for options (i.e. table)
        JPanel optionsPanel = new JPanel(new BorderLayout(10, 10));
        leftPanel.add(optionsPanel, BorderLayout.CENTER);
        optionsPanel.setBorder(createBorder("Options"));
        
        // Create table and enable column headers
        model = new ASCIITableModel();
        table = new JTable(model);
        JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setReorderingAllowed(false);
        // Header clicks reach mouseClicked, which sees ACTION "SORT" and re-sorts; reordering is
        // off, so the header positions stay fixed.
        tableHeader.addMouseListener(this);
        tableHeader.setBorder(BorderFactory.createRaisedBevelBorder());
        tableHeader.putClientProperty(ACTION, "SORT");
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // Make values centered in their columns
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
        TableColumn column1 = table.getColumnModel().getColumn(0);
        TableColumn column2 = table.getColumnModel().getColumn(1);
        column1.setCellRenderer(renderer);
        column2.setCellRenderer(renderer);
        renderer.setHorizontalAlignment(JLabel.CENTER);
        
        // Select first row by default
        table.setRowSelectionInterval(0, 0);
        table.setColumnSelectionInterval(0, 0);
        addValuesToTable();
        
         // Add mouse listener to table
        table.addMouseListener(this);
        // Table clicks carry ACTION "SET", so a double click there calls mouseDoubleClick.
        table.putClientProperty(ACTION, "SET");

        optionsPanel.add(new JScrollPane(table), BorderLayout.CENTER);

        return leftPanel;
    }
    
    public Border createBorder(String title) {
        return BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.black), title),
            BorderFactory.createEmptyBorder(10, 10, 10, 10));
    }

    /**
     * Shows the pairs (character, code, character, code, ...) in the recent rows at the top and
     * makes them the most recent values.
     */
    protected void showMostRecentValues(String[] pairs) {
        // Pair k fills row k, so pairs must have an even length; e.g. {"LF","10","CR","13",...}
        // puts LF/10 in row 0 and CR/13 in row 1.
        for (int i = 0; i < pairs.length; i += 2) {
            table.setValueAt(pairs[i], i/2, ASCII_CHAR);
            table.setValueAt(pairs[i+1], i/2, ASCII_CODE);
        }
        // Rebuilds the vector from rows 0–4 so that it matches what was just written.
        createMostRecentValuesVector();
    }

    /**
     * Clears the vector first, so it ends with exactly EMPTY_ROW pairs read from rows 0–4.
     */
    public void createMostRecentValuesVector() {
        mostRecentValues.removeAllElements();

        for (int i = 0; i < EMPTY_ROW; i++) {
                mostRecentValues.addElement(table.getValueAt(i, ASCII_CHAR));
                mostRecentValues.addElement(table.getValueAt(i, ASCII_CODE));
        }
    }
       
    /**
     * Strings are shown as given and Integers in decimal; any other value is cast to double[] and
     * its first element is shown up to the decimal point, e.g. 13.0 becomes "13".
     */
    public void updateTextField(JTextField textfield, Object value) {
        if (value instanceof String)
            textfield.setText((String)value);
        else if (value instanceof Integer) {
            textfield.setText(value.toString());
        }
        else {
            String temp = String.valueOf(((double[])value)[0]);
            textfield.setText(temp.substring(0, temp.indexOf(".")));
        }
    }   
    
    public void updateMostRecentTableValues() {
        updateMostRecentTableValues(table.getSelectedRow());
    }
    
    /**
     * Accepts either a recent row or any later row; afterwards rows 0–4 match the vector and the
     * subclass has saved them.
     */
    public void updateMostRecentTableValues(int row) {
        // Update most recent values vector
        updateMostRecentValuesVector(row);
        
        // Update table with most recent values
        for (int i = 0; i < mostRecentValues.size(); i += 2) {
            table.setValueAt(mostRecentValues.elementAt(i), i/2, ASCII_CHAR);
            table.setValueAt(mostRecentValues.elementAt(i+1), i/2, ASCII_CODE);
        }
        
        // Save most recent values
        saveMostRecentValues();
    }
    
    /**
     * Keeps the vector at ten entries: the old copy of the pair is dropped, or the oldest pair if
     * there is no copy, and then the new pair is put first.
     */
    public void updateMostRecentValuesVector(int row) {
        String asciiChar = convertTableEntryToString(row, ASCII_CHAR);
        String asciiCode = convertTableEntryToString(row, ASCII_CODE);
        int offset;
        
        // A row under 5 is itself a recent row, whose pair sits at vector index row*2; a later
        // row's pair is looked up by its character.
        if (row < 5)
            offset = row*2;
        else
            offset = containsNewValue(asciiChar);
        
        if (offset != -1) {
            // The code at offset+1 is removed first, so that offset still points at the character.
            mostRecentValues.removeElementAt(offset+1);
            mostRecentValues.removeElementAt(offset);
        }
        else {
            // With no copy, the last pair is the one dropped; e.g. picking a row holding A and 65
            // with [LF,10,CR,13,"",...] gives [A,65,LF,10,CR,13,"","","",""].
            mostRecentValues.removeElementAt(mostRecentValues.size()-1);
            mostRecentValues.removeElementAt(mostRecentValues.size()-1);
        }
        mostRecentValues.insertElementAt(asciiChar, 0);
        mostRecentValues.insertElementAt(asciiCode, 1);
    }

    /**
     * Strings are returned as given, Integers in decimal and anything else, including null, as "",
     * so this path only ever gives the recent list Strings.
     */
    public String convertTableEntryToString(int row, int column) {
        Object entry = table.getValueAt(row, column);
        if (entry instanceof String)
            return (String)entry;
        else if (entry instanceof Integer)
            return entry.toString();
        else 
            return "";
    }
    
    /**
     * Compares only the character entries at even indices and returns the vector index of the
     * first equal one, or -1; an empty character matches the first recent slot whose character is
     * also empty.
     */
    public int containsNewValue(String entry) {
        for (int i = 0; i < mostRecentValues.size(); i+=2) {
            if ( entry.equals(mostRecentValues.elementAt(i)) )
                return i;
        }
        return -1;
    }
    
    // Implementation of ActionListener interface
    public void actionPerformed(ActionEvent evt) {
        // The action event that follows Enter in a text field is dropped once.
        if (hitEnter) {
            hitEnter = false;
            return;
        }
        
        // The source must be a JButton; its label is passed as the property name, and the value is
        // whichever cell is selected, character or code.
        String name = ((JButton)evt.getSource()).getText();
        Object value = table.getValueAt(table.getSelectedRow(), table.getSelectedColumn());
        if (updateProperty(name, value)) {
        }
    } 
    
    // Implementation of MouseListener interface
    public void mouseClicked(MouseEvent evt) {
        final int numberOfClicks = evt.getClickCount();
        // Both registered sources carry an ACTION property; a source without one would leave
        // action null and fail at equals.
        String action = (String)((JComponent)evt.getSource()).getClientProperty(ACTION);
        // A double click sets the property from the table or sorts from the header; a single click
        // only sorts from the header; other click counts are ignored.
        switch (numberOfClicks) {
            // Set property
            case 2: if (action.equals("SET")) {
                        if (mouseDoubleClick()) {
                        }
                    }
                    else if (action.equals("SORT"))
                            sort(evt);       
                    break;
            // Sort by columns
            case 1: if (action.equals("SORT"))
                        sort(evt);
                    break;
            default:
                    break;
        }
    }
    
    public void sort(MouseEvent evt) {
        // Get column
        int viewColumn = ((JTableHeader)evt.getSource()).getColumnModel().getColumnIndexAtX(evt.getX());
        int column = table.convertColumnIndexToModel(viewColumn);

        // Check to see if column has changed
        if (column == currentView) 
            return;
        
        // Get table columns
        TableColumn column1 = table.getColumnModel().getColumn(ASCII_CHAR);
        TableColumn column2 = table.getColumnModel().getColumn(ASCII_CODE);    
        currentView = column;
        
        // Update table based on column
        switch(currentView) {
            // Refills the rows from the model's sorted data and marks the sorted column's header
            // with " *".
            case ASCII_CHAR: updateTable(model.getDataSortedByChar());
                             column1.setHeaderValue("ASCII Character *");
                             column2.setHeaderValue("ASCII Code");
                             break;
            case ASCII_CODE: updateTable(model.getDataSortedByCode());
                             column1.setHeaderValue("ASCII Character");
                             column2.setHeaderValue("ASCII Code *");
                             break;
            default:         break;
        }
        
        // Lets the subclass reposition its extra rows for the new order; repaint then shows the
        // changed headers.
        updateTable(column);
        this.repaint();
    }
    
    /**
     * Copies columns 0 and 1 of each data row into table rows 0 upward, so the table needs at
     * least data.length rows; the whole-table change event makes the views refresh.
     */
    public void updateTable(Object data[][]) {
            for (int row = 0; row < data.length; row++) {
                table.setValueAt(data[row][0], row, ASCII_CHAR);
                table.setValueAt(data[row][1], row, ASCII_CODE);
            }

            model.fireTableChanged(new TableModelEvent(model));
    }
    
    /**
     * Searches the character column first, then the code column, and returns the first row whose
     * cell equals text, or -1; only String cells can match, so "13" finds a String "13" but never
     * an Integer 13.
     */
    public int findCode(String text) {
        
        for (int i = 0; i < table.getRowCount(); i++) {
            if ( text.equals(table.getValueAt(i, ASCII_CHAR)) ) 
                return i;
        }

        for (int i = 0; i < table.getRowCount(); i++) {
            if ( text.equals(table.getValueAt(i, ASCII_CODE)) )
                return i;
        }

        return -1;
    }    

     public void mousePressed(MouseEvent evt) {}
     public void mouseReleased(MouseEvent evt) {}
     public void mouseEntered(MouseEvent evt) {}    
     public void mouseExited(MouseEvent evt) {}
    
    /**
     * addValuesToTable and the three create methods run during base construction; updateTable(int)
     * runs after a sort, updateProperty on a button press, mouseDoubleClick on a table double
     * click, and saveMostRecentValues after rows 0–4 are rewritten.
     */
    public abstract JLabel createLabel();
    public abstract JPanel createPropertyPanel();
    public abstract JPanel createSetButtonPanel();
    public abstract void addValuesToTable();
    public abstract void updateTable(int currentView);
    public abstract boolean updateProperty(String name, Object value);
    public abstract boolean mouseDoubleClick();
    public abstract void saveMostRecentValues();
    public abstract Object getValue();
    public abstract void setValue(Object object);
}
