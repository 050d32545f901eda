/*
 * A Swing panel for sending commands to one selected Instrument and reading its responses, laid
 * out as a Command half and a Response half side by side. Button presses are dispatched by an
 * integer stored under the ACTION client property and turned into argument arrays that a
 * MatlabCaller runs. When an action finishes, the panel is called back through
 * matlabActionComplete, which appends rows, generated code and variables to the shared
 * HistoryTable. While an action runs, input is blocked by showing the glass pane, and
 * matlabActionComplete or matlabActionErrored hides it again. Static Instrument listeners keep
 * enabling in step with the selected object's Status and the number of objects, so dispose must be
 * called to unregister them.
 */
package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.instrument.guiutil.DataExporter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class CommunicationPanel extends JPanel implements 
PropertyChangedListener, KeyListener, MatlabActionListener,
ActionListener, FocusListener, InstrumentObjectListener
{
    /**
     * Codes stored under the ACTION client property of each control; actionPerformed and focusLost
     * switch on them, so each control needs a distinct value. WRITE_TYPE and RESPONSE_TYPE also
     * serve as the side flag passed to updateFormat.
     */
    private static final int WRITE_TYPE = 0;
    private static final int RESPONSE_TYPE = 1;
    private static final int WRITE_BUTTON = 2;
    private static final int FLUSH_BUTTON = 3;
    private static final int QUERY_BUTTON = 4;
    private static final int READ_BUTTON = 5;
    private static final int EXPORT_BUTTON = 6;
    private static final int READ_SIZE_TEXT = 7;
    /**
     * Client property key that maps each control to its action code.
     */
    private static final String ACTION = "ACTION";
    private static final Color ENABLED_COLOR = Color.white;
    /**
     * Not final because createReadPanel sets it from a panel background; being static, the last
     * panel built sets it for every instance.
     */
    private static Color DISABLED_COLOR;
    /**
     * ASCII format strings hold an escaped backslash, so the combo box shows a literal \n rather
     * than a line break.
     */
    private static final String[] ASCIIFormats = {"%s",
        "%c",
        "%s\\n",
        "%c\\n"};
    /**
     * Display labels for binary formats; the index of a label matches the index of its short type
     * name in binaryFormatStr.
     */
    private static final String[] BinaryFormats = {"signed character (schar)",
        "signed integer 8 bits (int8)",
        "signed integer 16 bits (int16)",
        "signed integer 32 bits (int32)",
        "unsigned character (uchar)",
        "unsigned integer 8 bits (uint8)",
        "unsigned integer 16 bits (uint16)",
        "unsigned integer 32 bits (uint32)",
        "float",
        "double"};
    /**
     * Short type names, parallel to BinaryFormats by index; getFormat picks one by the format
     * combo box's selected index.
     */
    private static final String[] binaryFormatStr = {"schar","int8",
        "int16","int32","uchar","uint8","uint16","uint32","float","double"};
    /**
     * Indexed by the command type combo box (ASCII=0, BINARY=1, BINBLOCK=2), so the order must
     * match commandTypes.
     */
    private static final String[] writeCommands = {"fprintf", 
        "fwrite",
        "binblockwrite"};
    /**
     * Read commands, indexed the same way as writeCommands.
     */
    private static final String[] readCommands = {"fscanf", 
        "fread",
        "binblockread"};
    private static final String[] commandTypes = {"ASCII", 
        "Binary", 
        "Binblock"};
    /**
     * Indices into commandTypes, writeCommands and readCommands.
     */
    private static final int ASCII    = 0;
    private static final int BINARY   = 1;
    private static final int BINBLOCK = 2;
    private JLabel writeCommandTypeLabel; 
    private JLabel writeFormatLabel;
    private JLabel dataToWriteLabel;
    private JComboBox writeCommandComboBox;
    private JComboBox writeFormatComboBox;
    private JComboBox dataToWriteComboBox;
    private JCheckBox writeEvaluateCommand;
    private JLabel writeEvaluateText;
    /**
     * Cap on the Data to Write history; updateWriteCommandComboBox drops the entry at this index
     * once the list grows past it.
     */
    private int maxCommandsWrittenStored = 10;
    private JButton writeButton;
    private JButton queryButton;
    private JLabel readCommandTypeLabel;    
    private JLabel readFormatLabel;
    private JLabel readSizeLabel;
    private JLabel dataReadLabel;
    private JComboBox readCommandComboBox;    private JComboBox readFormatComboBox;
    private JTextField readSizeTextField;
    private JTextField responseTextField;
    /**
     * Last accepted read size text, restored by verifyEnteredValue when new input is rejected; an
     * empty string means no size.
     */
    private String readSizeValue = "";
    private JButton exportButton;
    private JButton readButton;
    private JButton flushButton;
    private HistoryTable historyTable;
    /**
     * Count kept from object add, delete and visibility events; when it falls to zero the controls
     * are disabled.
     */
    private int numOfObjects = 0;
    /**
     * Sequence number sent with each read and query, post-incremented so each request gets the
     * next value.
     */
    private int numOfReads = 0;
    private Instrument currentObject;
    private MatlabCaller matlabCaller;

    /**
     * Creates a panel with no objects and no selection, so every control starts disabled.
     */
    public CommunicationPanel(HistoryTable historyTable){
        this(historyTable, 0, null);
    }

    public CommunicationPanel(HistoryTable historyTable, int numOfObjects, Instrument currentObject){
        this.historyTable = historyTable;
        this.numOfObjects = numOfObjects;
        this.currentObject = currentObject;
        this.matlabCaller = new MatlabCaller();
        this.matlabCaller.addMatlabActionListener(this);
        setLayout(new BorderLayout(0, 0));
        // The widgets are created here, so this must run before the enabling calls below, which
        // dereference them.
        layoutPanel();
        if (this.numOfObjects == 0){
            setComponentsEnabled(false);
        }

        // Registers with static Instrument listener lists; dispose removes these registrations.
        Instrument.addInstrumentObjectListener(this);
        Instrument.addPropertyChangedListener(this);
        // Applies the selected object's status, which disables everything when currentObject is
        // null.
        updateComponentsBasedOnStatus();
    }

    public void setObject(Instrument object) {
        // Assumes exactly one object, so a later delete event brings the count to zero and
        // disables the controls.
        this.numOfObjects = 1;
        this.currentObject = object;
        selectedObjectUpdated(currentObject);
    }
    
    /**
     * Unregisters every listener added in the constructor and disposes the caller, then runs the
     * cleanup hook.
     */
    public void dispose(){
        Instrument.removeInstrumentObjectListener(this);
        Instrument.removePropertyChangedListener(this);

        matlabCaller.removeMatlabActionListener(this);
        matlabCaller.dispose();
        
        cleanup();
    }
    
    public void cleanup(){}

    public void setup(){}

    /**
     * Places the write and read panels in a one-row, two-column grid at the top of the panel.
     */
    private void layoutPanel(){
        JPanel get = new JPanel(new GridLayout(1, 2, 0, 0));
        get.add(createWritePanel());
        get.add(createReadPanel());
        add(get, BorderLayout.NORTH);
    }

    private JPanel createWritePanel(){
        JPanel wr = new JPanel(new BorderLayout(0, 0));
        wr.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Command"));
        //write panel
        JPanel wa = new JPanel(new BorderLayout(0, 0));
        wa.setBorder(BorderFactory.createEmptyBorder(4, 5, 0, 5));
        wr.add(wa, BorderLayout.NORTH);
        //write setup panel
        JPanel writePanel = new JPanel(new BorderLayout(6, 0));
        wa.add(writePanel, BorderLayout.CENTER);
        JPanel leftWritePanel = new JPanel(new GridLayout(3,1,0,2));
        writeCommandTypeLabel = new JLabel("Command type:");
        writeFormatLabel = new JLabel("Format:");
        writeEvaluateCommand = new JCheckBox();
        writeEvaluateCommand.setName("Evaluate Command CheckBox");
        leftWritePanel.add(writeCommandTypeLabel);
        leftWritePanel.add(writeFormatLabel);
        leftWritePanel.add(writeEvaluateCommand);
        writePanel.add(leftWritePanel, BorderLayout.WEST);
        JPanel wPanel_cen = new JPanel(new GridLayout(3,1,0,2));
        // build combo box
        writeCommandComboBox = new JComboBox(commandTypes);
        writeFormatComboBox = new JComboBox(ASCIIFormats);
        // ASCII is the initial command type, so the default write format matches the one
        // updateFormat picks for ASCII writes.
        writeFormatComboBox.setSelectedItem("%s\\n");
        writeFormatComboBox.setEditable(true);
        writeEvaluateText = new JLabel("Evaluate in workspace before write");
        writeCommandComboBox.setName("Write CommandType ComboBox");
        writeFormatComboBox.setName("Write Format ComboBox");
        wPanel_cen.add(writeCommandComboBox);
        wPanel_cen.add(writeFormatComboBox);
        wPanel_cen.add(writeEvaluateText);
        writePanel.add(wPanel_cen, BorderLayout.CENTER);   
        // The command type combo box carries WRITE_TYPE, so changing it refills the format list
        // through actionPerformed.
        writeCommandComboBox.putClientProperty(ACTION, new Integer(WRITE_TYPE));
        writeCommandComboBox.addActionListener(this);
        // data to write
        JPanel data2writePanel = new JPanel(new BorderLayout(0, 0));
        JPanel dPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dataToWriteLabel = new JLabel("Data to Write:");
        labelPanel.add(dataToWriteLabel);
        dPanel.add(labelPanel);
        JPanel comboPanel = new JPanel(new BorderLayout(0,0));
        comboPanel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 5));
        dataToWriteComboBox = new JComboBox();
        dataToWriteComboBox.setEditable(true);
        dataToWriteComboBox.setName("Data To Write Combobox");
        // Listens on the editor component, not the combo box, so keyPressed sees Enter typed in
        // the editable text.
        dataToWriteComboBox.getEditor().getEditorComponent().addKeyListener(this);
        comboPanel.add(dataToWriteComboBox, BorderLayout.CENTER);
        dPanel.add(comboPanel);
        data2writePanel.add(dPanel, BorderLayout.NORTH);
        wr.add(data2writePanel, BorderLayout.CENTER);
        // Query and Write buttons
        queryButton = createButton("Query");
        writeButton = createButton("Write");
        queryButton.setName("Query Button");
        writeButton.setName("Write Button");
        JPanel wPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 6, 4));
        wPanel.add(queryButton);
        wPanel.add(writeButton);
        writeButton.putClientProperty(ACTION, new Integer(WRITE_BUTTON));
        writeButton.addActionListener(this);
        queryButton.putClientProperty(ACTION, new Integer(QUERY_BUTTON));
        queryButton.addActionListener(this);
        wr.add(wPanel,BorderLayout.SOUTH);
        return wr;
    }

    /**
     * These accessors let callers save and restore the panel's selections; setting a command index
     * fires the combo box's action listener, which refills the format list.
     */
    public int getWritePanelCommandIndex() {
        return writeCommandComboBox.getSelectedIndex();
    }

    public void setWritePanelCommandIndex(int index) {
        writeCommandComboBox.setSelectedIndex(index);
    }

    public int getWritePanelFormatIndex() {
        return writeFormatComboBox.getSelectedIndex();
    }

    public void setWritePanelFormatIndex(int index) {
        writeFormatComboBox.setSelectedIndex(index);
    }

    public boolean getWritePanelEvaluateCommand() {
        return writeEvaluateCommand.isSelected();
    }

    public void setWritePanelEvaluateCommand(boolean value) {
        writeEvaluateCommand.setSelected(value);
    }

    /**
     * Returns the commands stored in the Data to Write combo box.
     */
    public String[] getWritePanelCommands() {
        // Copies the items in list order, newest first after updateWriteCommandComboBox has run;
        // the cast assumes every item is a String.
        int nCommands = dataToWriteComboBox.getItemCount();
        String[] commands = new String[nCommands];
        for (int i=0; i < nCommands; i++) {
            commands[i] = (String) dataToWriteComboBox.getItemAt(i);
        }

        return commands;
    }

    /**
     * Loading the commands to the Data to Write combo box.
     */
    public void setWritePanelCommands(String[] commands) {
        // Clears before the null check, so passing null empties the list.
        dataToWriteComboBox.removeAllItems();
        if (commands == null) {
            return;
        }
        for(int i=0; i<commands.length; i++) {
            dataToWriteComboBox.addItem(commands[i]);
        }
    }

    /**
     * Builds the Response half: type, format and optional size fields, a read-only response field,
     * and Read, Export and Flush buttons.
     */
    public JPanel createReadPanel(){
        JPanel re = new JPanel(new BorderLayout(0, 0));
        re.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),"Response"));

        // read panel
        JPanel ra = new JPanel(new BorderLayout(0, 0));
        ra.setBorder(BorderFactory.createEmptyBorder(4, 5, 0, 5));
        re.add(ra, BorderLayout.NORTH);
        // read setup panel
        JPanel readPanel = new JPanel(new BorderLayout(6, 0));
        ra.add(readPanel, BorderLayout.CENTER);
        JPanel rPanel_west = new JPanel(new GridLayout(3,1,0,2));
        // build the read attribute labeles 
        readCommandTypeLabel = new JLabel("Response type:");
        readFormatLabel = new JLabel("Format:");
        readSizeLabel = new JLabel("Size (optional):");
        // put the label into the panel
        rPanel_west.add(readCommandTypeLabel);
        rPanel_west.add(readFormatLabel);
        rPanel_west.add(readSizeLabel);
        readPanel.add(rPanel_west, BorderLayout.WEST);
        // build the combo boxes
        JPanel rPanel_cent = new JPanel(new GridLayout(3,1,0,2));
        readCommandComboBox = new JComboBox(commandTypes);
        readFormatComboBox = new JComboBox(ASCIIFormats);
        // ASCII reads start with the %c format, matching updateFormat's default for RESPONSE_TYPE.
        readFormatComboBox.setSelectedItem("%c");
        readFormatComboBox.setEditable(true);
        readSizeTextField = new JTextField();
        readCommandComboBox.setName("Read CommandType ComboBox");
        readFormatComboBox.setName("Read Format ComboBox");
        readSizeTextField.setName("Read Size TextField");
        // put the combo boxes into the panel
        rPanel_cent.add(readCommandComboBox);
        rPanel_cent.add(readFormatComboBox);
        rPanel_cent.add(readSizeTextField);
        readPanel.add(rPanel_cent, BorderLayout.CENTER);
        // The size field is checked both on Enter (action event) and when it loses focus, both
        // through verifyEnteredValue.
        readSizeTextField.putClientProperty(ACTION, new Integer(READ_SIZE_TEXT));
        readSizeTextField.addActionListener(this);
        readSizeTextField.addFocusListener(this);
        readCommandComboBox.putClientProperty(ACTION, new Integer(RESPONSE_TYPE));
        readCommandComboBox.addActionListener(this);
        // Response
        JPanel responseInfoPanel = new JPanel(new BorderLayout(0,0));
        JPanel rPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dataReadLabel = new JLabel("Response:");
        labelPanel.add(dataReadLabel);
        rPanel.add(labelPanel);
        JPanel txtPanel = new JPanel(new BorderLayout(0,0));
        txtPanel.setBorder(BorderFactory.createEmptyBorder(3, 6, 3, 5));
        responseTextField = new JTextField();
        // Takes the label panel's background as the disabled color, which is also used to grey the
        // size field for binblock reads.
        DISABLED_COLOR = labelPanel.getBackground();
        responseTextField.setBackground(DISABLED_COLOR);
        responseTextField.setEditable(false);
        txtPanel.add(responseTextField, BorderLayout.CENTER);
        rPanel.add(txtPanel);
        responseTextField.setName("Response TextField");
        responseInfoPanel.add(rPanel, BorderLayout.NORTH);
        re.add(responseInfoPanel, BorderLayout.CENTER);
        // buttons
        exportButton = createButton("Export");
        readButton = createButton("Read");
        flushButton = createButton("Flush");
        exportButton.setName("Export Button");
        readButton.setName("Read Button");
        flushButton.setName("Flush Button");
        JPanel bPanel_r = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 4));
        bPanel_r.add(flushButton);
        JPanel bPanel_l = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 4));
        bPanel_l.add(readButton);
        bPanel_l.add(exportButton);
        JPanel bPanel = new JPanel(new BorderLayout(0, 0));
        bPanel.add(bPanel_l, BorderLayout.WEST);
        bPanel.add(bPanel_r, BorderLayout.CENTER);
        exportButton.putClientProperty(ACTION, new Integer(EXPORT_BUTTON));
        exportButton.addActionListener(this);
        readButton.putClientProperty(ACTION, new Integer(READ_BUTTON));
        readButton.addActionListener(this);
        flushButton.putClientProperty(ACTION, new Integer(FLUSH_BUTTON));
        flushButton.addActionListener(this);
        re.add(bPanel, BorderLayout.SOUTH);
        return re;
    }

    public int getReadPanelCommandIndex() {
        return readCommandComboBox.getSelectedIndex();
    }

    public void setReadPanelCommandIndex(int index) {
        readCommandComboBox.setSelectedIndex(index);
    }

    public int getReadPanelFormatIndex() {
        return readFormatComboBox.getSelectedIndex();
    }

    public void setReadPanelFormatIndex(int index) {
        readFormatComboBox.setSelectedIndex(index);
    }

    public String getReadSize() {
        return readSizeTextField.getText();
    }

    public void setReadSize(String value) {
        readSizeTextField.setText(value);
    }

    public String getResponseText() {
        return responseTextField.getText();
    }

    public void setResponseText(String value) {
        responseTextField.setText(value);
    }

    private JButton createButton(String txt) {
        return new JButton(txt);
    }

    /**
     * Fixed preferred size; the width is small so the container's layout decides the actual width.
     */
    public Dimension getPreferredSize() {
        return new Dimension(50,190);
    }

    /**
     * Collects the selected data, command, format and mode, and hands them to the caller as a
     * WRITE action; the result returns through matlabActionComplete.
     */
    private void write(){
        String s = (String)dataToWriteComboBox.getSelectedItem();
        String command = writeCommands[writeCommandComboBox.getSelectedIndex()];
        // For ASCII this is the combo box text, which may be edited by hand; for binary types it
        // is the short name for the selected index.
        String format = getFormat(command, writeFormatComboBox);
        // Literal sends the text as is; Evaluate is chosen when the checkbox asks for the text to
        // be evaluated before writing.
        String action = "Literal";
        if (writeEvaluateCommand.isSelected()) {
            action = "Evaluate";
        }
        // The order of these six elements is the contract with MatlabCaller, and WriteRow later
        // receives the same array as fromMatlab.
        Object[] arg = new Object[6];
        arg[0] = "privateInstrcommHelper";
        arg[1] = command;  // write command
        arg[2] = currentObject;
        arg[3] = format;  // format
        arg[4] = s;       // data to write
        arg[5] = action;  // evaluate command    
        matlabCaller.runAction(MatlabCaller.WRITE, arg);
    }

    /**
     * Builds a READ request from the response type, format and raw size text; an empty size text
     * is passed unchanged.
     */
    private void read(){
        String command = readCommands[readCommandComboBox.getSelectedIndex()];
        String format = getFormat(command, readFormatComboBox);
        String size = readSizeTextField.getText();

        Object[] arg = new Object[6];
        arg[0] = "privateInstrcommHelper";
        arg[1] = command;  // read command
        arg[2] = currentObject;
        arg[3] = format;  // format
        arg[4] = size;    // data size
        // Sends the current count, then increments it, so the first read sends 0 and the next
        // sends 1.
        arg[5] = new Integer(numOfReads++);    // num of reads done
        matlabCaller.runAction(MatlabCaller.READ, arg);
    }

    /**
     * Sends the Data to Write text and both raw format strings as a single QUERY action, which
     * writes and then reads.
     */
    private void query() {
        String wCommand = writeCommands[writeCommandComboBox.getSelectedIndex()];
        String rCommand = readCommands[readCommandComboBox.getSelectedIndex()];
        if ((!wCommand.equals("fprintf")) && (!rCommand.equals("fscanf"))) {
            return;
        }
        // Formats are taken straight from the combo boxes, since a query uses ASCII formats, where
        // the item text is the format.
        String commandToEval = (String)dataToWriteComboBox.getSelectedItem();
        String wFormat = (String)writeFormatComboBox.getSelectedItem();
        String rFormat = (String)readFormatComboBox.getSelectedItem();
        Object[] arg = new Object[7];
        arg[0] = "privateInstrcommHelper";
        arg[1] = "query";
        arg[2] = currentObject;
        arg[3] = commandToEval;
        arg[4] = wFormat;
        arg[5] = rFormat;
        arg[6] = new Integer(numOfReads++);
        matlabCaller.runAction(MatlabCaller.QUERY, arg);
    }

    /**
     * Returns the combo box text for ASCII commands. For the four binary and binblock commands it
     * maps the selected index to a short name, for example index 4 (unsigned character) gives
     * uchar.
     */
    private String getFormat(String command, JComboBox comboBox) {
        String s = (String)comboBox.getSelectedItem();    
        if (command.equals("fwrite") || command.equals("binblockwrite")) {
            s = binaryFormatStr[comboBox.getSelectedIndex()];
        }
        else if (command.equals("fread") || command.equals("binblockread")) {
            s = binaryFormatStr[comboBox.getSelectedIndex()];
        }
        return s;
    }

    /**
     * Refills a format combo box for the chosen command type. ASCII lists are editable and default
     * to %s\n for writes or %c for reads; binary and binblock lists are fixed and default to the
     * uchar label.
     */
    private void updateFormat(int type, JComboBox comboBox, int isWrite)  {
        // update commbox
        String[] formats = ASCIIFormats;
        String defaultFormat = "unsigned character (uchar)";
        boolean isEditable = false;
        Color readSizeColor = ENABLED_COLOR;
        switch (type) {
        case ASCII : 
            formats = ASCIIFormats;
            switch(isWrite) {
            case WRITE_TYPE: defaultFormat = "%s\\n"; break;
            case RESPONSE_TYPE: defaultFormat = "%c"; break;
            }
            isEditable = true;
            break;
        case BINARY :  
            formats = BinaryFormats;
            defaultFormat = "unsigned character (uchar)";
            break;
        case BINBLOCK :  
            formats = BinaryFormats;
            defaultFormat = "unsigned character (uchar)";
            readSizeColor = DISABLED_COLOR;
            break;
        }
        // set the read size background and refill the format list
        if (isWrite == 1) {
            readSizeTextField.setBackground(readSizeColor);
        }
        // The format combo boxes have no action listener, so refilling them here triggers no
        // actionPerformed calls.
        comboBox.removeAllItems();
        for(int i=0; i<formats.length; i++) {
            comboBox.addItem(formats[i]);
        }
        // The default string must match a list item exactly, or the selection is not changed to
        // it.
        comboBox.setSelectedItem(defaultFormat);
        comboBox.setEditable(isEditable);
        enableQueryButton();
    }

    /**
     * A query is possible only when both command types are ASCII (index 0).
     */
    private void enableQueryButton() {
        if (writeCommandComboBox.getSelectedIndex() == ASCII && 
            readCommandComboBox.getSelectedIndex() == ASCII) {
            queryButton.setEnabled(true);
        }
        else {
            queryButton.setEnabled(false);
        }
    }

    /**
     * Validates the read size text against the current object's input buffer size and keeps the
     * field and readSizeValue in step; the action code is not used.
     */
    private void verifyEnteredValue(int action) {
        try {
            String strval = readSizeTextField.getText();
            // An empty field is accepted and clears the remembered size.
            if (strval.equals("")) {
                readSizeValue = "";
                return;
            }
            else {
                // Text that is not an integer throws here, and the catch block restores the last
                // accepted text.
                int value = (new Integer(strval)).intValue(); 
                // Zero and negative values are rejected by restoring the previous value.
                if (value < 1) {
                    readSizeTextField.setText(readSizeValue);
                }
                else if (value > currentObject.getInputBufferSize()) {
                    int inputBufferSize = currentObject.getInputBufferSize();
                    readSizeTextField.setText(String.valueOf(inputBufferSize));
                    readSizeValue = readSizeTextField.getText();
                } 
                else {
                    readSizeValue = strval;
                }
            }
        }
        catch (Exception exp) {
            readSizeTextField.setText(readSizeValue);
        }
    }

    /**
     * Moves the sent text to the top of the history with no duplicates. With [a, b, c], sending b
     * gives [b, a, c]; with ten items and a new entry, the eleventh item at index 10 is dropped.
     */
    private void updateWriteCommandComboBox() {
        String commandToWrite = (String)dataToWriteComboBox.getSelectedItem();
        if (commandToWrite == null || commandToWrite.equals("")) {
            return;
        }
        else {
            // Removes the earlier copy before inserting, so a repeated command appears only once.
            int index = indexOf(commandToWrite);
            if (index != -1) {
                dataToWriteComboBox.removeItemAt(index);
            }
            dataToWriteComboBox.insertItemAt(commandToWrite, 0);
            if (dataToWriteComboBox.getItemCount() > maxCommandsWrittenStored) {
                dataToWriteComboBox.removeItemAt(maxCommandsWrittenStored);
            }
            dataToWriteComboBox.setSelectedItem(commandToWrite);
        }
    }

    /**
     * Linear search for an exact String match; returns -1 when there is none.
     */
    private int indexOf(String command) {
        for (int i=0; i<dataToWriteComboBox.getItemCount(); i++) {
            String data = (String)dataToWriteComboBox.getItemAt(i);
            if (data.equals(command))
                return i;
        }
        return -1;
    }

    /**
     * A visible glass pane takes the window's mouse input while a MATLAB action runs. Exceptions,
     * such as when there is no root pane yet, are ignored.
     */
    public void blockEvents(boolean block) {
        try {
            getRootPane().getGlassPane().setVisible(block);
        } catch(Exception exp) {}
    }

    /**
     * Enables or disables all controls together; the size field also stays off for binblock reads,
     * and Export and Query, when enabling, follow their own conditions.
     */
    public void setComponentsEnabled(boolean isEnabled){
        writeEvaluateText.setEnabled(isEnabled);
        writeCommandTypeLabel.setEnabled(isEnabled);
        writeFormatLabel.setEnabled(isEnabled);
        dataToWriteLabel.setEnabled(isEnabled);
        writeEvaluateCommand.setEnabled(isEnabled);
        writeCommandComboBox.setEnabled(isEnabled);
        writeFormatComboBox.setEnabled(isEnabled);
        dataToWriteComboBox.setEnabled(isEnabled);
        writeButton.setEnabled(isEnabled);
        readCommandTypeLabel.setEnabled(isEnabled);
        readFormatLabel.setEnabled(isEnabled);
        readSizeLabel.setEnabled(isEnabled);
        dataReadLabel.setEnabled(isEnabled);
        readCommandComboBox.setEnabled(isEnabled);
        readFormatComboBox.setEnabled(isEnabled);
        readSizeTextField.setEnabled(isEnabled && readCommandComboBox.getSelectedIndex() != BINBLOCK);
        responseTextField.setEnabled(isEnabled);
        readButton.setEnabled(isEnabled);
        flushButton.setEnabled(isEnabled);
        // Export needs at least one read row in the history, so on enable it defers to
        // enableExportButton instead of forcing it on.
        if (!isEnabled) {
            exportButton.setEnabled(isEnabled);
        }
        else {
            enableExportButton();
        }
        if (!isEnabled) {
            queryButton.setEnabled(isEnabled);
        }
        else {
            enableQueryButton();
        }
    }

    private void enableExportButton() {
        if (historyTable.containsReadRow()) {
            exportButton.setEnabled(true);
        }
        else {
            exportButton.setEnabled(false);
        }
    }


    /**
     * Status 0 from the selected object disables the controls; any other value enables them.
     */
    public void updateComponentsBasedOnStatus() {
        if (currentObject == null) {
            setComponentsEnabled(false);
            return;
        }

        // check status; 0 means closed
        int status = currentObject.getStatus();
        if (status == 0){
            setComponentsEnabled(false);
        } else{
            setComponentsEnabled(true);
        }
    }


    /**
     * Every registered control has an Integer ACTION property, and the cast relies on that.
     */
    public void actionPerformed(ActionEvent action){
        int actionType = ((Integer)((JComponent)action.getSource()).getClientProperty(ACTION)).intValue();

        switch (actionType) {
        case WRITE_TYPE :
            // Passing WRITE_TYPE picks the write defaults in updateFormat and leaves the size
            // field background unchanged.
            updateFormat(writeCommandComboBox.getSelectedIndex(), writeFormatComboBox, WRITE_TYPE);
            break;
        case RESPONSE_TYPE :
            updateFormat(readCommandComboBox.getSelectedIndex(), readFormatComboBox, RESPONSE_TYPE);
            // Binblock reads take no size, so the field is disabled for them.
            if (readCommandComboBox.getSelectedIndex() == BINBLOCK) {
                readSizeTextField.setEnabled(false);
            }
            else {
                readSizeTextField.setEnabled(true);
            }
            break;
        case WRITE_BUTTON : 
            // Clears the fields before writing; the history keeps the earlier results.
            responseTextField.setText("");
            readSizeTextField.setText("");
            // Input stays blocked until matlabActionComplete or matlabActionErrored runs.
            blockEvents(true);
            write();
            break;  
        case FLUSH_BUTTON : 
            blockEvents(true);
            // Flush needs only the object, so this request has three elements; FlushRow later
            // reads the object from index 2.
            Object[] arg = new Object[3];
            arg[0] = "privateInstrcommHelper";
            arg[1] = "flushinput";
            arg[2] = currentObject;
            matlabCaller.runAction(MatlabCaller.FLUSH, arg);
            break;
        case QUERY_BUTTON : 
            responseTextField.setText("");
            blockEvents(true); 
            query(); 
            break; 
        case READ_BUTTON :  
            blockEvents(true);
            read();
            break;
        // Uses the enclosing MJFrame as dialog owner; if the root pane's parent is not one, or
        // there is no root pane, a new MJFrame is used instead.
        case EXPORT_BUTTON :  
            MJFrame frame;
            try {
                frame = (MJFrame)getRootPane().getParent();
            }
            catch (Exception e) {
                frame = new MJFrame();
            }
            DataExporter exporter = new DataExporter(historyTable);
            exporter.showAsDialog(frame); 
            break;
        case READ_SIZE_TEXT :  
            verifyEnteredValue(READ_SIZE_TEXT);
            break;
        }   
    }

    /**
     * Called when a MATLAB action finishes. Each case casts result to the shape that action
     * returns, records rows, code and variables in the history table, and always unblocks input at
     * the end.
     */
    public void matlabActionComplete(int action, Object result, Object[] fromMatlab){
        String wFormat;
        String rFormat;
        double outData[];
        double inData[];
        String warningText;
        String varName;
        String data2write;
        Object res;
        String strres;
        String msg;
        switch (action) {
        case MatlabCaller.WRITE :
            data2write = (String)dataToWriteComboBox.getSelectedItem();
            wFormat = getFormat(writeCommands[writeCommandComboBox.getSelectedIndex()], 
                writeFormatComboBox);
            // The first element is the number of values written, shown as a size such as 1x5.
            outData = (double[])result;
            historyTable.addRow("Write", data2write, 
                new StringBuffer().append("1x").append((int)outData[0]).toString(),wFormat);
            historyTable.addMCode(new WriteRow(fromMatlab));
            // The history is updated only after a successful write, so failed writes are not kept
            // in the list.
            updateWriteCommandComboBox();
            break;
        case MatlabCaller.READ :
            // The read result holds the value, its count, the warning text and a name, in that
            // order; the name is shown for long strings and used as the variable name.
            Object[] readResult =(Object[])result;
            inData = (double[])readResult[1];
            warningText = (String)readResult[2];
            msg = (String)readResult[3];
            res = readResult[0];
            if (res instanceof String) {
                String tmp = (String)res;
                // Strings of 40 characters or fewer are shown whole. A 45-character string becomes
                // the name followed by its first 20 characters and an ellipsis in parentheses.
                if (tmp.length() <= 40) {
                    msg = tmp;
                }
                else {
                    msg = new StringBuffer().append(msg).append(" (")
                        .append(tmp.substring(0, 20)).append("...)").toString();
                }
            }
            rFormat = getFormat(readCommands[readCommandComboBox.getSelectedIndex()], 
                readFormatComboBox);      
            // A read with zero values adds no history row, code or variable, but the response
            // field and any warning are still updated.
            if ((int)inData[0] > 0) {       
                historyTable.addRow("Read", msg, 
                    new StringBuffer().append("1x").append((int)inData[0]).toString(),rFormat);
                historyTable.addMCode(new ReadRow(fromMatlab, (int)inData[0]));
                historyTable.addVariable((String)readResult[3],res);
            }
            responseTextField.setText(msg);
            responseTextField.setToolTipText(null);
            // The tooltip is cleared first so an old full text does not stay; it holds the full
            // string only when the field shows a shortened one.
            if (res instanceof String && ((String)res).length() > 40) {
                responseTextField.setToolTipText((String)res);
            } 
            if (!warningText.equals("")) {
                historyTable.addRow("Read (warning)",warningText, "", "");
                historyTable.addMCode(new WarningRow());
            }
            enableExportButton();
            break;
        case MatlabCaller.QUERY : 
            // The query result holds the read string, read count, warning text, written count and
            // variable name, in that order.
            Object[] fromQueryMatlab =(Object[])result;
            strres = (String)fromQueryMatlab[0];
            inData = (double[])fromQueryMatlab[1];
            warningText = (String)fromQueryMatlab[2];
            outData = (double[])fromQueryMatlab[3];
            varName = (String)fromQueryMatlab[4];
            data2write = (String)dataToWriteComboBox.getSelectedItem();
            wFormat = (String)writeFormatComboBox.getSelectedItem();
            rFormat = (String)readFormatComboBox.getSelectedItem();          
            historyTable.addRow("Write (Query)", data2write, 
                new StringBuffer().append("1x").append((int)outData[0]).toString(),wFormat);
            historyTable.addMCode(new QueryRow(fromMatlab));
            // numOfReads was post-incremented in query(), so numOfReads-1 is the sequence number
            // that request sent.
            historyTable.addMCode(new EmptyQueryRow(numOfReads-1));
            responseTextField.setToolTipText(null);
            // Shortened the same way as a read: the first 20 characters after the variable name
            // once the text is longer than 40.
            if (strres.length() <= 40) { 
                historyTable.addRow("Read (Query)", strres, 
                    new StringBuffer().append("1x").append((int)inData[0]).toString(), rFormat);
                responseTextField.setText(strres);
            }
            else { 
                historyTable.addRow("Read (Query)", new StringBuffer().append(varName)
                    .append(" (")
                    .append(strres.substring(0, 20))
                    .append("...)").toString(), 
                    new StringBuffer()
                    .append("1x")
                    .append((int)inData[0])
                    .toString(), rFormat);
                responseTextField.setText(new StringBuffer().append(varName)
                    .append(" (")
                    .append(strres.substring(0, 20))
                    .append("...)").toString());
                responseTextField.setToolTipText(strres);
            } 
            historyTable.addVariable(varName, strres);
            if (!warningText.equals("")) {
                historyTable.addRow("Read (warning)", warningText, "", "");
                historyTable.addMCode(new WarningRow());
            }
            // Like a write, a successful query moves the sent text to the top of the history.
            updateWriteCommandComboBox();
            enableExportButton();
            break;
        case MatlabCaller.FLUSH : 
            historyTable.addRow("Flush", "", "", "");
            // The flushed object is taken from the request array, where index 2 holds it.
            historyTable.addMCode(new FlushRow((Instrument)fromMatlab[2]));
            break;
        }
        // Runs for every action code, including ones not listed above, so input is never left
        // blocked after a completion.
        blockEvents(false);
    }

    /**
     * On failure no history is recorded; only the input block is lifted.
     */
    public void matlabActionErrored(int action){
        blockEvents(false);
    }

    //- InstrumentObjectListener Interface
    public void selectedObjectUpdated(Instrument obj) {
        // Takes the new selection and enables or disables the controls by its status.
        currentObject = obj;
        updateComponentsBasedOnStatus();
    }

    public void objectVisibilityUpdated(Instrument obj) { 
        // Each visibility event adds to the object count, in the same way as an add event.
        numOfObjects++;
    }

    public void instrumentObjectAdded(Instrument obj, String varName, String displayName){
        numOfObjects++;
    }

    public void instrumentObjectDeleted(Instrument obj, String varName, String displayName){
        // The count is only decremented; reaching zero disables the controls even if an object is
        // still selected.
        numOfObjects--;
        if (numOfObjects == 0){
            setComponentsEnabled(false);
        }
    }

    //- PropertyChangedListener Interface
    public void propertyChanged(Instrument obj, String prop, Object value){  
        // Events for objects other than the selected one are ignored.
        if (obj != currentObject) {
            return;
        }

        if (prop.equals("Status")){
            // Any Status other than closed clears the old response and enables the controls.
            if (value.equals("closed")){
                setComponentsEnabled(false);
            }
            else{
                responseTextField.setText("");
                setComponentsEnabled(true);
            }
        } else if(prop.equals("InputBufferSize")) {
            // A smaller input buffer may make the stored read size too large, so it is clamped
            // again.
            verifyReadSizeValue();
        }
    }

    /**
     * Clamps the size text to the current input buffer size without the lower bound check or the
     * error handling of verifyEnteredValue.
     */
    private void verifyReadSizeValue() {
        String strval = readSizeTextField.getText();
        if (strval.equals("")) {
            readSizeValue = "";
            return;
        }
        else {
            int value = (new Integer(strval)).intValue(); 
            if (value > currentObject.getInputBufferSize()) {
                int inputBufferSize = currentObject.getInputBufferSize();
                readSizeTextField.setText(String.valueOf(inputBufferSize));
                readSizeValue = readSizeTextField.getText();
            }
        }
    }

    public void focusGained(FocusEvent action) {
    }

    public void focusLost(FocusEvent action) {
        // Only the read size field has this listener, so the lookup finds READ_SIZE_TEXT.
        int actionType = ((Integer)((JComponent)action.getSource()).getClientProperty(ACTION)).intValue();
        switch (actionType) {
        case READ_SIZE_TEXT :  
            verifyEnteredValue(READ_SIZE_TEXT);
            break;
        default:
            
        }
    }    

    public void keyPressed(KeyEvent e) {
        // Enter in the Data to Write editor sends the typed text, so pressing Enter acts like
        // pressing Write.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            int index = dataToWriteComboBox.getSelectedIndex();
            String editorStr = (String)dataToWriteComboBox.getEditor().getItem();
            // Index -1 means the text matches no list item and is appended; text that differs from
            // the selected item is inserted at the top and selected.
            if (index == -1) {
                dataToWriteComboBox.addItem(editorStr);
            }
            else {
                if (!(dataToWriteComboBox.getSelectedItem().equals(editorStr))) {
                    dataToWriteComboBox.insertItemAt(editorStr, 0);
                    dataToWriteComboBox.setSelectedIndex(0);        
                }
            }
            // doClick runs actionPerformed with WRITE_BUTTON, and the write reads the selected
            // item set just above.
            writeButton.doClick();
        }
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
