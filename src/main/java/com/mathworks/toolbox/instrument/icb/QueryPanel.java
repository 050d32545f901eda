/*
 * A Swing panel for editing one instrument query: the command text, how the response is parsed
 * (ASCII, binary or binblock, with their options), what is output after the first response, and
 * frame output. initComponents stacks three titled sections in a GridBagLayout and wires the
 * format combo, the precision combo and the frame checkbox to private handlers that enable or
 * disable the fields depending on them. Callers attach their own listeners through the three add
 * methods. They read all settings as parallel name/value string arrays with getParameterValues and
 * restore them with setParameterValues. Each private handler returns early when the control that
 * drives it is disabled, so after disableComponents nothing comes back on until enableComponents
 * rebuilds the enabled states from the current selections.
 */
package com.mathworks.toolbox.instrument.icb;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentListener;

public class QueryPanel
    extends JPanel
{
     /*------------ Configuration ---------------------------------------*/
    public static final int ASCII = 0;
    /**
     * These indices follow the order of FORMATS and of the format combo box; the switch in
     * responseFormatActionPerformed maps each one to its enable method, so the three must stay
     * aligned.
     */
    public static final int BINARY = 1;
    public static final int BINBLOCK = 2;
    /**
     * These strings are the combo items and also the values written by getParameterValues;
     * setParameterValues selects by equal item, so renaming an entry means older saved values no
     * longer match and leave the selection unchanged.
     */
    public static final String[] FORMATS = { "ASCII", "Binary", "Binblock"};
    /**
     * The order is significant: isMultibytePrecision treats indices 0 and 3 as the single-byte
     * entries, so inserting or reordering entries must be matched there.
     */
    public static final String[] PRECISIONS = {
        "8-bit integer", 
        "16-bit integer", 
        "32-bit integer", 
        "8-bit unsigned integer", 
        "16-bit unsigned integer", 
        "32-bit unsigned integer",
        "32-bit float",
        "64-bit float"};
    /**
     * Only offered when the chosen precision is wider than one byte; see updateByteOrderStatus.
     */
    public static final String[] BYTE_ORDERS =
        { "Little Endian", "Big Endian"};
    /**
     * Index 0 is selected when the panel is built.
     */
    public static final String[] AFTER_OUTPUT = {
        "Repeat query for new data",
        "Recycle original data",
        "Hold final value",
        "Output zero",
        "Stop simulation"};

    /*------------- Data ----------------------------------------------*/
    private JTextField queryCommand;
    // Instrument response
    private JLabel responseFormatLabel;
    /**
     * Its selected index decides which of the ASCII and binary field groups is enabled.
     */
    private JComboBox responseFormat;
    // ASCII
    private JLabel asciiFormattingLabel;
    private JTextField asciiFormatting;
    // Binary
    private JLabel precisionLabel;
    /**
     * Each selection change re-runs updateByteOrderStatus, which enables byte order only for
     * multi-byte precisions.
     */
    private JComboBox precision;
    private JLabel byteOrderLabel;
    private JComboBox byteOrder;
    private JLabel valuesToReadLabel;
    /**
     * Enabled only for the Binary format; Binblock and ASCII both disable it.
     */
    private JTextField valuesToRead;
    // Binblock
    private JCheckBox removeBytes;
    // Response output
    private JLabel afterOutputActionLabel;
    private JComboBox afterOutputAction;
    // Frame output
    private JCheckBox enableFrames;
    private JLabel frameSizeLabel;
    /**
     * Enabled only while enableFrames is checked.
     */
    private JTextField frameSize;

    /**
     * All child components and their internal listeners are created here, so every public method
     * may assume the fields are non-null.
     */
    public QueryPanel() 
    {
        super();
        initComponents();
    }

    /** 
     * Create the layout and initialize all components. 
     */
    private void initComponents()
    {
        // The outer grid holds the query, response and output sections in rows 0 to 2, with an
        // empty filler panel in row 3.
        setLayout(new GridBagLayout());
        int iRow;

        // Query Command
        iRow = 0;
        JPanel queryPanel = new JPanel(new GridBagLayout());
        queryPanel.setBorder(new TitledBorder("Query command"));
        {
            queryCommand = new JTextField();
            GridBagConstraints c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridy = iRow;
            c.gridx = 0;
            c.insets = new Insets(0, 5, 0, 5);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0D;
            queryPanel.add(queryCommand, c);
            iRow++;
        }
        // The query section keeps the default relative grid position, which puts it first, above
        // the sections given explicit rows 1 and 2 below.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0D;
        add(queryPanel, c);

        // Instrument Response
        iRow = 0;
        JPanel responsePanel = new JPanel(new GridBagLayout());
        responsePanel.setBorder(new TitledBorder("Instrument response"));
        {
            // Instrument Format
            responseFormatLabel = new JLabel("Data format:");
            // Label and combo keep relative placement, so as the first two components they share
            // row 0 in columns 0 and 1, the same columns that later rows set explicitly.
            c = new GridBagConstraints();
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(responseFormatLabel, c);
    
            responseFormat = new JComboBox();
            for (int i = 0; i < FORMATS.length; i++) {
                responseFormat.addItem(new String(FORMATS[i]));
            }
            // The panel's own handler is registered here; callers' listeners are added later
            // through addActionListener and run alongside it.
            responseFormat.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    responseFormatActionPerformed();
                }
            });
            c = new GridBagConstraints();
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, 0, 5);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0D;
            responsePanel.add(responseFormat, c);
            iRow++;
    
            // ASCII
            asciiFormattingLabel = new JLabel("ASCII format string:");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(asciiFormattingLabel, c);
    
            asciiFormatting = new JTextField();
            // Six columns only sets the preferred width; longer format strings still fit and
            // scroll.
            asciiFormatting.setColumns(6);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(asciiFormatting, c);
            iRow++;
    
            // Binary
            precisionLabel = new JLabel("Precision:");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(precisionLabel, c);
    
            precision = new JComboBox();
            for (int i = 0; i < PRECISIONS.length; i++) {
                precision.addItem(new String(PRECISIONS[i]));
            }
            // Changing precision while it is disabled does nothing, because updateByteOrderStatus
            // checks precision.isEnabled first.
            precision.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    updateByteOrderStatus();
                }
            });
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = iRow;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, 0, 5);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0D;
            responsePanel.add(precision, c);
            iRow++;
    
            byteOrderLabel = new JLabel("Byte order:");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(byteOrderLabel, c);
    
            byteOrder = new JComboBox();
            for (int i = 0; i < BYTE_ORDERS.length; i++) {
                byteOrder.addItem(new String(BYTE_ORDERS[i]));
            }
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = iRow;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, 0, 5);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0D;
            responsePanel.add(byteOrder, c);
            iRow++;
    
            valuesToReadLabel = new JLabel("Binary values to read:");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(valuesToReadLabel, c);
    
            valuesToRead = new JTextField();
            valuesToRead.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(valuesToRead, c);
            iRow++;
    
            // Binblock
            removeBytes = new JCheckBox();
            removeBytes.setText("Remove any additional bytes from input buffer");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            // Spans both columns so the long checkbox text is not squeezed into the label column.
            c.gridwidth = 2;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            responsePanel.add(removeBytes, c);
            iRow++;
        }
        // Placed in row 1 of the outer grid, under the query section.
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0D;
        add(responsePanel, c);


        // Response output
        iRow = 0;
        JPanel outputPanel = new JPanel(new GridBagLayout());
        outputPanel.setBorder(new TitledBorder("Response output"));
        {
            afterOutputActionLabel = new JLabel("After initial response:");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            c.insets = new Insets(5, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            outputPanel.add(afterOutputActionLabel, c);
    
            afterOutputAction = new JComboBox();
            for (int i = 0; i < AFTER_OUTPUT.length; i++) {
                afterOutputAction.addItem(new String(AFTER_OUTPUT[i]));
            }
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = iRow;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.insets = new Insets(5, 5, 0, 5);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0D;
            outputPanel.add(afterOutputAction, c);
            iRow++;
    
            // Frames
            enableFrames = new JCheckBox("Enable frame output");
            // Every check or uncheck re-runs enableFramesItemStateChanged to switch the frame size
            // field on or off.
            enableFrames.addItemListener(new ItemListener(){
                public void itemStateChanged(ItemEvent e){
                    enableFramesItemStateChanged(e);
                }
            });
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            c.gridwidth = 2;
            c.insets = new Insets(0, 5, 0, 0);
            c.anchor = GridBagConstraints.WEST;
            c.weightx = 1.0D;
            outputPanel.add(enableFrames, c);
            iRow++;
    
            // Frame size
            frameSizeLabel = new JLabel("Frame size:");
            c = new GridBagConstraints();
            c.gridx = 0;
            c.gridy = iRow;
            // The larger left inset indents the frame size label under the checkbox, showing that
            // it depends on it.
            c.insets = new Insets(0, 23, 5, 0);
            c.anchor = GridBagConstraints.WEST;
            outputPanel.add(frameSizeLabel, c);
    
            frameSize = new JTextField();
            frameSize.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);
            c = new GridBagConstraints();
            c.gridx = 1;
            c.gridy = iRow;
            c.insets = new Insets(0, 5, 5, 0);
            c.anchor = GridBagConstraints.WEST;
            outputPanel.add(frameSize, c);
        }
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0D;
        add(outputPanel, c);

        // Pad the bottom
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.BOTH;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0D;
        // The filler is the only component with vertical weight, so it takes all extra height and
        // keeps the three sections packed at the top.
        c.weighty = 1.0D;
        add(new JPanel(), c);

        // set initial values
        responseFormat.setSelectedIndex(ASCII);
        afterOutputAction.setSelectedIndex(0);
        // The handler ignores its event argument, so calling it with null applies the disabled
        // frame size state that matches the initially unchecked box.
        enableFramesItemStateChanged(null);
    }

    /**
     * A null listener is ignored. The same listener is attached to all four combos, and adding it
     * twice makes it run twice per event, since Swing keeps duplicate listeners.
     */
    public void addActionListener(ActionListener a){
        if(a == null)
            return;
        responseFormat.addActionListener(a);
        precision.addActionListener(a);
        byteOrder.addActionListener(a);
        afterOutputAction.addActionListener(a);
    }
    /**
     * Covers both checkboxes; item events fire on each check and uncheck.
     */
    public void addItemListener(ItemListener i){
        if(i == null)
            return;
        removeBytes.addItemListener(i);
        enableFrames.addItemListener(i);
    }
    /**
     * The listener sees every insert and remove in the four text fields, so one typed character
     * gives one event.
     */
    public void addTextListener(DocumentListener l){
        if(l == null)
            return;
        queryCommand.getDocument().addDocumentListener(l);
        asciiFormatting.getDocument().addDocumentListener(l);
        valuesToRead.getDocument().addDocumentListener(l);
        frameSize.getDocument().addDocumentListener(l);
    }
    /**
     * Writes exactly ten name/value pairs starting at index and returns the next free slot; for
     * example, index 4 fills slots 4 to 13 and returns 14. Both arrays need at least index + 10
     * entries or an ArrayIndexOutOfBoundsException is thrown partway through.
     */
    public int getParameterValues(String[] parameterNames,
                                  String[] parameterValues,
                                  int index){
        parameterNames[index] = new String("queryCommand");
        String qCommand = queryCommand.getText();
        // An empty command is written as two single quotes so the value is never an empty string;
        // setParameterValues turns that token back into empty text.
        if (qCommand.length() == 0){
                parameterValues[index++] = "''";
        } else {
                parameterValues[index++] = qCommand;
        }

        parameterNames[index] = new String("responseFormat");
        parameterValues[index++] = (String)responseFormat.getSelectedItem();
        
        parameterNames[index] = new String("asciiFormatting");
        String fStr = asciiFormatting.getText();
        if (fStr.length() == 0){
                parameterValues[index++] = "''";    
        } else {
            parameterValues[index++] = fStr;
        }
        
        parameterNames[index] = new String("precision");
        parameterValues[index++] = (String)precision.getSelectedItem();
        
        parameterNames[index] = new String("byteOrder");
        parameterValues[index++] = (String)byteOrder.getSelectedItem();
        
        parameterNames[index] = new String("valuesToRead");
        // Unlike the query and ASCII fields, this value and frameSize are written as typed, so
        // they can be empty strings.
        parameterValues[index++] = valuesToRead.getText();
        
        parameterNames[index] = new String("removeBytes");
        // setParameterValues treats only "on" (ignoring case) as checked, so this conversion and
        // that comparison must agree.
        parameterValues[index++] = new String((IJFrame.booleanToString(removeBytes.isSelected())));
        
        parameterNames[index] = new String("afterOutputAction");
        parameterValues[index++] =
            (String)afterOutputAction.getSelectedItem();

        parameterNames[index] = new String("enableFrames");
        parameterValues[index++] = 
            new String((IJFrame.booleanToString(enableFrames.isSelected())));
            
        parameterNames[index] = new String("frameSize");
        parameterValues[index++] = frameSize.getText();
            
        return index;
    }
    /**
     * Pairs names with values by position, so parameterValues must be at least as long as
     * parameterNames. A repeated name keeps its last value, and names this panel does not use are
     * ignored.
     */
    public void setParameterValues(String[] parameterNames,
                                   String[] parameterValues) {
        Map parameters = new HashMap();
        for(int i=0; i<parameterNames.length; i++)
            parameters.put(parameterNames[i], parameterValues[i]);
        
        setParameterValues(parameters);
    }
    /**
     * The queryCommand, asciiFormatting, removeBytes and enableFrames entries must be present,
     * because calling a method on a missing (null) value throws a NullPointerException. Combo
     * values that are not among the items leave the current selection in place.
     */
    public void setParameterValues(Map parameters){
        String qCommand = (String)parameters.get("queryCommand");
        // The two-single-quote token written by getParameterValues for an empty field is turned
        // back into an empty field here.
        if (qCommand.equalsIgnoreCase("''")){
            queryCommand.setText("");
        } else {
            queryCommand.setText(qCommand);
        }

        // A change of selection fires the format combo's listeners, which re-enable the matching
        // field group if the combo is enabled.
        responseFormat.setSelectedItem(parameters.get("responseFormat"));

        String fStr = (String)parameters.get("asciiFormatting");
        if (fStr.equalsIgnoreCase("''")){
            asciiFormatting.setText("");    
        } else {
            asciiFormatting.setText(fStr);
        }

        precision.setSelectedItem(parameters.get("precision"));
        byteOrder.setSelectedItem(parameters.get("byteOrder"));
        valuesToRead.setText((String)parameters.get("valuesToRead"));

        if(0 == ((String)parameters.get("removeBytes")).compareToIgnoreCase("on")){
            removeBytes.setSelected(true);
        } else {
            removeBytes.setSelected(false);
        }
                     
        afterOutputAction.setSelectedItem(parameters.get("afterOutputAction"));
            
        // Changing the checkbox state fires its item listener, so the frame size field follows the
        // restored value unless the checkbox is disabled.
        if(0 == ((String)parameters.get("enableFrames")).compareToIgnoreCase("on")){
            enableFrames.setSelected(true);
        } else {
            enableFrames.setSelected(false);
        }
                     
        frameSize.setText((String)parameters.get("frameSize"));
    }

    /**
     * Text fields are also given the panel's background so they look inactive. Because every
     * handler now sees its controlling component disabled, later selection changes cannot
     * re-enable anything until enableComponents runs.
     */
    public void disableComponents(){
        // Query command
        queryCommand.setEnabled(false);
        queryCommand.setBackground(getBackground());
        //Instrument response
        responseFormatLabel.setEnabled(false);
        responseFormat.setEnabled(false);
        // ASCII
        asciiFormatting.setEnabled(false);
        asciiFormatting.setBackground(getBackground());
        asciiFormattingLabel.setEnabled(false);
        // Binary
        precision.setEnabled(false);
        precisionLabel.setEnabled(false);
        byteOrder.setEnabled(false);
        byteOrderLabel.setEnabled(false);
        valuesToRead.setEnabled(false);
        valuesToRead.setBackground(getBackground());
        valuesToReadLabel.setEnabled(false);
        // Binblock
        removeBytes.setEnabled(false);
        // Response output
        afterOutputActionLabel.setEnabled(false);
        afterOutputAction.setEnabled(false);
        // Frame output
        enableFrames.setEnabled(false);
        frameSize.setEnabled(false);
        frameSize.setBackground(getBackground());
        frameSizeLabel.setEnabled(false);
    }
    /**
     * Format-specific fields are not re-enabled directly. responseFormatActionPerformed runs after
     * responseFormat is enabled, since it returns early otherwise, and it turns on only the group
     * for the selected format.
     */
    public void enableComponents(){
        // Query command
        queryCommand.setEnabled(true);
        queryCommand.setBackground(Color.white);
        //Instrument response
        responseFormatLabel.setEnabled(true);
        responseFormat.setEnabled(true);
        // Formats
        responseFormatActionPerformed();
        // Binblock
        removeBytes.setEnabled(true);
        // Response output
        afterOutputActionLabel.setEnabled(true);
        afterOutputAction.setEnabled(true);
        // Frame output
        enableFrames.setEnabled(true);
        // Frame size is restored only if the box is checked; otherwise it stays disabled from
        // disableComponents.
        if(enableFrames.isSelected()){
            frameSize.setEnabled(true);
            frameSize.setBackground(Color.white);
            frameSizeLabel.setEnabled(true);
        }
    }

    /**
     * Decides by index, not text. Indices 0 and 3 are the 8-bit entries of PRECISIONS; any other
     * index, including -1 for no selection, counts as multi-byte.
     */
    private boolean isMultibytePrecision(){
        int index = precision.getSelectedIndex();
        // 8-bit integer and 8-bit unsigned integer are single byte
        if((0 == index) || (3 == index)){
            return false;
        }

        return true;
    }
    /**
     * ASCII disables the whole binary group, including byte order, directly; updateByteOrderStatus
     * then leaves byte order alone because precision is disabled.
     */
    private void enableASCII() {
        // ASCII
        asciiFormatting.setEnabled(true);
        asciiFormatting.setBackground(Color.white);
        asciiFormattingLabel.setEnabled(true);
        // Binary
        precision.setEnabled(false);
        precisionLabel.setEnabled(false);
        byteOrder.setEnabled(false);
        byteOrderLabel.setEnabled(false);
        valuesToRead.setEnabled(false);
        valuesToRead.setBackground(getBackground());
        valuesToReadLabel.setEnabled(false);
    }
    /**
     * precision must be enabled before updateByteOrderStatus runs, or that method returns early
     * and byte order keeps its old state.
     */
    private void enableBinary() {
        // ASCII
        asciiFormatting.setEnabled(false);
        asciiFormatting.setBackground(getBackground());
        asciiFormattingLabel.setEnabled(false);
        // Binary
        precision.setEnabled(true);
        precisionLabel.setEnabled(true);
        updateByteOrderStatus();
        valuesToRead.setEnabled(true);
        valuesToRead.setBackground(Color.white);
        valuesToReadLabel.setEnabled(true);
    }
    /**
     * Same as enableBinary except that valuesToRead is disabled.
     */
    private void enableBinblock() {
        // ASCII
        asciiFormatting.setEnabled(false);
        asciiFormatting.setBackground(getBackground());
        asciiFormattingLabel.setEnabled(false);
        // Binary
        precision.setEnabled(true);
        precisionLabel.setEnabled(true);
        updateByteOrderStatus();
        valuesToRead.setEnabled(false);
        valuesToRead.setBackground(getBackground());
        valuesToReadLabel.setEnabled(false);
    }
    /**
     * Returns early while the checkbox is disabled, so state changes made during
     * disableComponents, or by setParameterValues while disabled, leave the frame size field off.
     */
    private void enableFramesItemStateChanged(java.awt.event.ItemEvent e) {
        if (!enableFrames.isEnabled()) {
            return;
        }
        if (enableFrames.isSelected()) {
            frameSizeLabel.setEnabled(true);
            frameSize.setEnabled(true);
            frameSize.setBackground(Color.white);
        } else {
            frameSizeLabel.setEnabled(false);
            frameSize.setEnabled(false);
            frameSize.setBackground(getBackground());
        }
    }
    /**
     * An index outside 0 to 2, such as -1 when nothing is selected, matches no case and changes
     * nothing.
     */
    private void responseFormatActionPerformed() {
        if (!responseFormat.isEnabled()) {
            return;
        }
        switch (responseFormat.getSelectedIndex()) {
            case ASCII:
                enableASCII();
                break;
            case BINARY:
                enableBinary();
                break;
            case BINBLOCK:
                enableBinblock();
                break;
        }
    }
    /**
     * Skipped while precision is disabled (ASCII format or all disabled), so byte order keeps
     * whatever state the format methods or disableComponents set.
     */
    private void updateByteOrderStatus(){
        if (!precision.isEnabled()) {
            return;
        }
        if(isMultibytePrecision()){
            byteOrder.setEnabled(true);
            byteOrderLabel.setEnabled(true);
        } else {
            byteOrder.setEnabled(false);
            byteOrderLabel.setEnabled(false);
        }
    }
}
