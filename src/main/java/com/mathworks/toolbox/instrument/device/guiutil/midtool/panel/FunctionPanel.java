package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDComboTablePanel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * The FunctionPanel defines all the GUI components used to view and edit
 * the Driver's function properties.
 */
public class FunctionPanel extends BasePanel
{
    private JTabbedPane fTabbedPane;
    private HelpPanel fHelpPanel;
    private FunctionCode fCodePanel;

    // Reference to the current DriverFunction being viewed
    DriverFunction fFunction;

    private static String[] sResponseTypes = {
        "None", "ASCII",
        "Binary", "Binblock" };

    // Index 0 selects instrument commands, index 1 selects M-code.
    private static String[] sCodeTypes = {
        "Instrument Commands", "M-Code" };

        
    /**
     * Constructs a FunctionPanel with a reference to the given DriverClient,
     * creating all the necessary GUI components.
     *
     * @param driverClient the <code>DriverClient</code>
     */
    public FunctionPanel(DriverClient driverClient)
    {
        super(driverClient);
        setLayout(new BorderLayout());
        
        // Initialize all the components.
        fTabbedPane = new JTabbedPane();
        // A small preferred size keeps the tab contents from forcing the enclosing layout to grow.
        // The pane then takes whatever space it is given.
        fTabbedPane.setPreferredSize(new Dimension(20, 20));

        fCodePanel = new FunctionCode(this, driverClient);
        fTabbedPane.add(fCodePanel, "Code");

        fHelpPanel = new HelpPanel(this, driverClient);
        fTabbedPane.add(fHelpPanel, "Help");

        // Layout the components in this panel.
        add(fTabbedPane, BorderLayout.CENTER);
    }

    public void driverDidLoad(DriverModel driver)
    {
        // The Code tab is selected whenever a driver loads.
        fTabbedPane.setSelectedIndex(0);
        fCodePanel.driverDidLoad(driver);
    }

    /**
     * Updates this panel and all the sub-panels contained within with the
     * DriverFunction from the given MIDNode.
     *
     * @param node the user object is a <code>DriverFunction</code>
     */
    public void updatePanel(MIDNode node)
    {
        // fFunction must be set before the sub-panels update, because they read the function from
        // this field rather than from the node.
        fFunction = (DriverFunction) node.getUserData();
        fHelpPanel.updatePanel(node);
        fCodePanel.updatePanel(node);
    }

    /** 
     * Updates the DriverFunction object properties with the component
     * settings defined in this panel and all the sub-panels contained
     * within.
     *
     * @param node the user object is a <code>DriverFunction</code>
     */
    public void updateNode(MIDNode node)
    {
        // The sub-panels write to fFunction, the function last passed to updatePanel. The code
        // panel also drops its model listener here.
        fHelpPanel.updateNode(node);
        fCodePanel.updateNode(node);
    }

    /**
     * The HelpPanel defines all the GUI components for viewing and editing
     * the function's help text.
     */
    public static class HelpPanel extends BasePanel 
    {
        private final FunctionPanel functionPanel;
        private JTextArea fDescription;

        /** 
         * Constructs a HelpPanel with a reference to the given parent
         * FunctionPanel and with a reference to the given DriverClient.
         *
         * @param functionPanel the parent <code>FunctionPanel</code>
         * @param driverClient the <code>DriverClient</code>
         */
        public HelpPanel(final FunctionPanel functionPanel,
                         final DriverClient driverClient)
        {
            super(driverClient);
            this.functionPanel = functionPanel;
            setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            setLayout(new BorderLayout());

            // Initialize all the components.
            add(new JLabel("Help text:"), BorderLayout.NORTH);

            fDescription = new JTextArea();

            fDescription.setColumns(20);
            fDescription.setRows(1);
            fDescription.setLineWrap(true);
            fDescription.setWrapStyleWord(true);
            fDescription.setMargin(new Insets(0, 2, 2, 2));
            fDescription.setForeground(MIDTool.getMCommentColor());
            fDescription.setTabSize(4);
            fDescription.setDragEnabled(true);

            // Layout the components in this panel.
            add(new JScrollPane(fDescription), BorderLayout.CENTER);
        }

        /**
         * Updates this panel with the description from the DriverFunction
         * user object from the given MIDNode.
         *
         * @param node the user object is a <code>DriverFunction</code>
         */
        public void updatePanel(MIDNode node)
        {
            // Get the text from the driver model's function object and set
            // the text on the text area.  Place the caret at the beginning
            // of the text. 
            fDescription.setText(functionPanel.fFunction.getDescription());
            // Placing the caret at 0 keeps the view scrolled to the start of the help text.
            fDescription.setCaretPosition(0);
        }

        /**
         * Updates the DriverFunction user object description property with
         * the text from the description text area.
         *
         * @param node the user object is a <code>DriverFunction</code>
         */
        public void updateNode(MIDNode node)
        {
            // Set the text of the model function's description with the text
            // from the description text area.
            functionPanel.fFunction.setDescription(fDescription.getText());
       }
    }

    /**
     * The FunctionCode panel defines all the GUI components for viewing and
     * editing the function's commands and/or m-code.
     */
    public static class FunctionCode extends BasePanel
                                  implements ItemListener,
                                             DocumentListener,
                                             DriverModelListener
    {
        private final FunctionPanel functionPanel;
        private JComboBox fCodeSelection;
        private JTextField fArgumentList;
        private JPanel fInstrumentPanel;
        private MIDTable fCommandTable;
        private MIDTablePanel fCommandPanel;
        private JLabel fFunctionDefinition;
        private Document fArgListDoc;
        private SyntaxTextPane fSyntaxPanel;
        private JPanel fMCodePanel;
        private GridBagConstraints fCodeConstraints;
        private GridBagConstraints fInputArgConstraints;

        /**
         * Constructs a FunctionCode panel with a reference to the given parent
         * FunctionPanel and a reference to the given DriverClient.
         *
         * @param panel reference to the parent <code>FunctionPanel</code>
         * @param driverClient the <code>DriverClient</code>
         */
        public FunctionCode(final FunctionPanel panel,
                            final DriverClient driverClient)
        {
            super(driverClient);
            functionPanel = panel;
            layoutPanel();
        }

        /**
         * Lays out the GUI components of this FunctionCode panel.
         */
        private void layoutPanel()
        {
            setLayout(new BorderLayout());

            fInstrumentPanel = new JPanel(new GridBagLayout());

            // The argument row has weighty 0 and the command row below has weighty 1, so all extra
            // vertical space goes to the command table.
            fInputArgConstraints = new GridBagConstraints(0, 1, 1, 1, 1, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 1, 0, 1), 0, 0);
            fInstrumentPanel.add(createInputArgsPanel(), fInputArgConstraints);

            fCodeConstraints = new GridBagConstraints(0, 2, 1, 1, 1, 1,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                new Insets(5, 1, 1, 1), 0, 0);
            fCommandTable = createCommandTable();
            fCommandPanel = new MIDComboTablePanel(fCommandTable,
                                "Define function commands");
            fCommandPanel.setEntryLabelText("Add command:");
            // A small preferred size lets the GridBag cell, filled BOTH with weight 1, decide the
            // table's size instead of its contents.
            fCommandPanel.setPreferredSize(new Dimension(20, 20));
            fCommandPanel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae)
                {
                    commandTableEvent(ae);
                }
            });

            fInstrumentPanel.add(fCommandPanel, fCodeConstraints);
            add(fInstrumentPanel, BorderLayout.CENTER);
            // The item listener is attached after the combo is built, so the initial selection
            // fires no event. The instrument panel added above is the default view, matching index
            // 0.
            add(createCodeSelectionPanel(), BorderLayout.NORTH);
            // The M-code panel is built but not added. itemStateChanged swaps it in when M-code is
            // selected.
            fMCodePanel = createMCodePanel();
        }

        /**
         * Creates the code selection panel.
         * @return the code selection panel
         */
        private JPanel createCodeSelectionPanel()
        {
            // Create the combo box selection at the top of this panel and
            // listen for when the code type changes between instrument
            // commands or m-code.
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));

            panel.add(new JLabel("Function style:"));

            fCodeSelection = new JComboBox(sCodeTypes);
            fCodeSelection.addItemListener(this);

            panel.add(fCodeSelection);

            return panel;
        }

        /**
         * Creates the function input arguments panel.
         * @return the input arguments panel
         */
        private JPanel createInputArgsPanel()
        {
            // Create the panel in which the user can enter the function's
            // arguments.  Ensure that this panel updates itself
            // whenever the argument list changes. 
            JPanel panel = new JPanel(new GridBagLayout());
            panel.setBorder(BorderFactory.createTitledBorder(
                "Function definition"));

            GridBagConstraints constraints = new GridBagConstraints(0, 0, 2, 1,
                1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(5, 5, 5, 0), 0, 0);

            fFunctionDefinition = new JLabel("");
            panel.add(fFunctionDefinition, constraints);

            constraints = new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 0), 0, 0);

            panel.add(new JLabel("Input arguments:"), constraints);

            constraints.gridx = 1;
            constraints.weightx = 1;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.anchor = GridBagConstraints.NORTHWEST;
            constraints.insets = new Insets(0, 5, 5, 5);

            fArgumentList = new JTextField();
            fArgumentList.setMargin(sTextFieldInsets);
            fArgListDoc = fArgumentList.getDocument();
            fArgListDoc.addDocumentListener(this);

            panel.add(fArgumentList, constraints);

            return panel;
        }

        /**
         * Creates the commands table.
         * @return the commands table
         */
        private MIDTable createCommandTable()
        {
            MIDTable table = new MIDTable(new CommandTableModel(this));
            table.setRowSelectionAllowed(true);

            TableColumnModel cmodel = table.getColumnModel();
            // Column indices follow the model's order: Index, Command, Output, Format.
            setDefaultColumnSizes(cmodel);

            // The Output column contains a combo box listing the possible
            // output types.
            cmodel.getColumn(2).setCellEditor(new OutputTypeCellEditor(this,
                new JComboBox(sResponseTypes)));
            cmodel.getColumn(2).setCellRenderer(new OutputTypeCellRenderer(this));
            
            // The Format column contains a combo box listing the possible
            // output formats.  This combo box is only enabled if the Output
            // column is not set to None. 
            cmodel.getColumn(3).setCellEditor(
                new OutputFormatCellEditor(this, new JComboBox()));
            cmodel.getColumn(3).setCellRenderer(new OutputFormatCellRenderer(this));
            
            return table;
        }

        /**
         * Creates the m-code panel.
         * @return the m-code panel
         */
        private JPanel createMCodePanel()
        {
            JPanel panel = new JPanel(new BorderLayout());
            panel.setBorder(BorderFactory.createTitledBorder(
                "Define MATLAB function"));

            // Configure the m-code panel to use the SyntaxTextPane.
            fSyntaxPanel = new SyntaxTextPane();
            fSyntaxPanel.setShowLineNumbers(true, true);
            fSyntaxPanel.setContentType("text/m-MATLAB");

            panel.add(new JScrollPane(fSyntaxPanel), BorderLayout.CENTER);

            return panel;
        }
        

        /**
         * Sets the default column sizes of the given TableColumnModel.
         *
         * @param cmodel the <code>TableColumnModel</code>
         */
        private void setDefaultColumnSizes(TableColumnModel cmodel)
        {
            // Column 1 (Command) gets no limits, so it absorbs the width left over by the other
            // columns.
            cmodel.getColumn(0).setMinWidth(40);
            cmodel.getColumn(0).setMaxWidth(1000);
            cmodel.getColumn(0).setWidth(40);
            cmodel.getColumn(0).setPreferredWidth(40);
            cmodel.getColumn(0).sizeWidthToFit();
            cmodel.getColumn(2).setMinWidth(80);
            cmodel.getColumn(2).setMaxWidth(1000);
            cmodel.getColumn(2).setWidth(80);
            cmodel.getColumn(2).setPreferredWidth(80);
            cmodel.getColumn(2).sizeWidthToFit();
            cmodel.getColumn(3).setMinWidth(80);
            cmodel.getColumn(3).setMaxWidth(1000);
            cmodel.getColumn(3).setWidth(80);
            cmodel.getColumn(3).setPreferredWidth(80);
            cmodel.getColumn(3).sizeWidthToFit();
        }

        /**
         * Updates the code selection combo box with valid code types
         * based on the type of instrument driver being edited.
         *
         * @param driver the <code>DriverModel</code>
         */
        public void driverDidLoad(DriverModel driver)
        {
            // Ensure that the tab in the top level panel is set to the first
            // tab corresponding to the code panel.
            functionPanel.fTabbedPane.setSelectedIndex(0);
            
            // Change the function properties based on the type of driver;
            switch(driver.getDriverType()) {
            // removeAllItems and addItem fire item events. itemStateChanged handles them and swaps
            // the center panel to match the new selection, so a type 1 driver ends up showing the
            // M-code panel with the choice locked.
            case 1:
                // Only M-code may be selected for this driver type
                fCodeSelection.removeAllItems();
                fCodeSelection.addItem(sCodeTypes[1]);
                fCodeSelection.setEnabled(false);
                break;
            default:
                // Allow instrument commands to be defined
                fCodeSelection.removeAllItems();
                fCodeSelection.addItem(sCodeTypes[0]);
                fCodeSelection.addItem(sCodeTypes[1]);
                fCodeSelection.setEnabled(true);
            }
        }

        /**
         * Updates this FunctionCode panel with the commands and
         * input arguments from the DriverFunction user object
         * of the given MIDNode.
         * 
         * This updatePanel method registers to the DriverFunction as
         * a DriverModelListener so that when driverStateChanged is called
         * it can correctly determine if the MATLAB code it displays is
         * the actual code that needs updating.
         *
         * @param node the user object is a <code>DriverFunction</code>
         */
        public void updatePanel(MIDNode node)
        {
            // Update the code selection combo box
            functionPanel.fFunction.addDriverModelListener(this);
            // The listener added just above is removed again in updateNode, so each updatePanel
            // call must be matched by an updateNode call on the same function. The function's code
            // type indexes sCodeTypes, so it must be 0 or 1.
            fCodeSelection.setSelectedItem(sCodeTypes[functionPanel.fFunction.getCodeType()]);

            // Update the function input argument list 
            Vector inputs = functionPanel.fFunction.getInputs();
            // Setting the text fires the document listener, but clearing an already empty field
            // fires no event, so the definition label is refreshed explicitly here. Each
            // insertString below fires insertUpdate and refreshes the label again.
            fArgumentList.setText("");
            updateFunctionDefinition();
            
            // Inputs are joined with ", ", for example ["a", "b"] becomes "a, b". updateNode
            // splits on commas and trims each piece, so that text reads back as ["a", "b"].
            if (inputs.size() > 0) {
                for (int i=0; i<inputs.size(); i++) {
                    try {
                        fArgumentList.getDocument().insertString(
                            fArgumentList.getDocument().getLength(),
                            (String) inputs.get(i), null);

                        if (i < inputs.size() - 1)
                            fArgumentList.getDocument().insertString(
                                fArgumentList.getDocument().getLength(),
                                ", ", null);
                    }
                    catch (BadLocationException ble) {
                        //Discard, problem updating the document
                    }
                }
            }

            // Read from the function object to update the MATLAB code panel.
            // Ensure that all the current MATLAB code is selected and replaced
            // with that of the current function.
            fSyntaxPanel.setText(functionPanel.fFunction.getMCodeToEvaluate());
            // setCaretPosition(0) collapses the selection, leaving the caret at the start of the
            // new code.
            fSyntaxPanel.selectAll();
            fSyntaxPanel.setCaretPosition(0);

            // Update the instrument commands table by unselecting any currently
            // selected rows, updating the button states and clearing the text
            // field.
            fCommandTable.clearSelection();
            fCommandPanel.updateButtonState();
            fCommandPanel.setEntryText("");
        }

        /**
         * Updates the DriverFunction user object input arguments and
         * instrument commands with the values from this FunctionCode panel.
         *
         * @param node the user object is a <code>DriverFunction</code>
         */
        public void updateNode(MIDNode node)
        {
            // The table may still be editing any rows. Ensure that any
            // values currently being edited are committed.
            functionPanel.fFunction.removeDriverModelListener(this); 
            // Any cell still being edited is committed to the function before its values are read
            // back. The model listener was already removed, so these writes no longer refresh the
            // syntax pane.
            fCommandTable.stopEditing();

            // Update the code type of the model function.
            if (fCodeSelection.getSelectedItem().equals(sCodeTypes[1])) {
                functionPanel.fFunction.setCodeType(DriverFunction.sMCodeType);
            } else {
                functionPanel.fFunction.setCodeType(DriverFunction.sCommandType);
            }

            // Get the input argument list text and parse out each of the
            // arguments using a string tokenizer.
            Vector vec = new Vector();
            String text = fArgumentList.getText();
            // StringTokenizer skips empty tokens, so "a,,b" yields ["a", "b"], and empty text
            // yields an empty vector. Whitespace-only pieces survive as empty strings after trim.
            StringTokenizer tokens = new StringTokenizer(text, ",");

            // Use the tokenizer to add the argument text to the vector.
            while (tokens.hasMoreTokens()) {
                vec.add(tokens.nextToken().trim());
            }

            // Set the input arguments of the model function.
            functionPanel.fFunction.setInputs(vec);

            // Set the MATLAB code of the model function.
            functionPanel.fFunction.setMCodeToEvaluate(fSyntaxPanel.getText());
        }

        /**
         * Refreshes the displayed MATLAB code, keeping the caret position,
         * when the current function reports a model event of type 13.
         *
         * @param event the <code>DriverModelEvent</code>
         */
        public void driverStateChanged(DriverModelEvent event)
        {
            // Only model events of type 13 refresh the displayed MATLAB code. All other event
            // types are ignored.
            if (event.getType() == DriverModelEvent.sFunctionChanged) {
                // The identity check limits the refresh to events from the function being shown.
                // The caret offset from before the refresh is reapplied to the new text.
                if (functionPanel.fFunction == ((DriverFunction) event.getSource())) {
                    int substart = fSyntaxPanel.getCaretPosition();
                    fSyntaxPanel.setText(functionPanel.fFunction.getMCodeToEvaluate());
                    fSyntaxPanel.setCaretPosition(Math.min(substart, fSyntaxPanel.getDocument().getLength()));
                }
            }
        }

        /**
         * Appends, deletes, or moves the selected command.
         */
        // Action commands: 1 add, 2 delete selection, 3 move up, 4 move down
        protected void commandTableEvent(ActionEvent ae)
        {
            // Integer.decode accepts decimal, hex and octal forms and throws NumberFormatException
            // on anything else. Numbers outside 1 to 4 match no case and do nothing.
            String cmd = ae.getActionCommand();
            fCommandTable.stopEditing();
            fCommandTable.stopEditing();
            int action = Integer.decode(cmd).intValue();

            switch (action) {
            case MIDTablePanel.kAdd:
                String text = fCommandPanel.getEntryText();
                // An empty entry adds no command.
                if (text.length() == 0) {
                    break;
                }

                // A new command starts with output "None" and format "N/A". That keeps its Format
                // cell read-only until an output type is chosen.
                functionPanel.fFunction.addCommand(text, "None", "N/A");
                ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                // The new command is always appended last, so the table scrolls to the final row.
                fCommandTable.ensureRowIsVisible(fCommandTable.getRowCount() - 1);
                break;

            case MIDTablePanel.kDelete:
                if (fCommandTable.willDeleteBasedOnSelection(true)) {
                    int[] selected = fCommandTable.getMultipleRowSelctionIndices();
                    // The selection is cleared before rows are removed, so the table never keeps a
                    // selection on a row index that no longer exists.
                    fCommandTable.clearSelection();

                    // Delete the commands in descending order.
                    for (int i = selected.length - 1; i >= 0; i--)
                        functionPanel.fFunction.removeCommand(selected[i]);

                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    // The lowest deleted index now holds the first row that followed the deleted
                    // block, so selecting it keeps the selection near where the user was.
                    fCommandTable.setSelectionBasedOnIndex(selected[0]);
                }
                break;

            case MIDTablePanel.kMoveUpRow:
                if (fCommandTable.willMoveRowBasedOnSelection(true)) {
                    // The guard ensures a row is selected that can move up, so index - 1 is a
                    // valid row. The selection then follows the moved row.
                    int index = fCommandTable.getSelectedRow();
                    ((CommandTableModel)fCommandTable.getModel()).exchangeRows(index, index - 1);
                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    fCommandTable.setRowSelectionInterval(index - 1, index - 1);
                }
                break;

            case MIDTablePanel.kMoveDownRow:
                if (fCommandTable.willMoveRowBasedOnSelection(false)) {
                    // The guard ensures a row is selected that can move down, so index + 1 is a
                    // valid row. The selection then follows the moved row.
                    int index = fCommandTable.getSelectedRow();
                    ((CommandTableModel)fCommandTable.getModel()).exchangeRows(index, index + 1);
                    ((AbstractTableModel)fCommandTable.getModel()).fireTableDataChanged();
                    fCommandTable.setRowSelectionInterval(index + 1, index + 1);
                }
                break;
            }
        }

        /**
         * Changes the GUI to use the selected code type.
         *
         * @param event the <code>ItemEvent</code>
         */
        public void itemStateChanged(ItemEvent event)
        {
            // A change of selection delivers a DESELECTED event for the old item and then a
            // SELECTED event for the new one. Returning on DESELECTED makes the panels swap only
            // once.
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }

            // Add either the instrument commands panel or the m-code panel
            // depending on which option is selected.
            if (fCodeSelection.getSelectedItem() == sCodeTypes[0]) {
                // Instrument commands are selected, remove the m-code panel.
                remove(fMCodePanel);
                // The == test holds because every combo item is the same String object taken from
                // sCodeTypes, both in the constructor and in driverDidLoad.
                add(fInstrumentPanel, BorderLayout.CENTER);
            } else {
                // M-code is selected, remove the commands panel.
                remove(fInstrumentPanel);
                add(fMCodePanel, BorderLayout.CENTER);
            }

            // Invalidate the JFrame containing this panel and ensure the
            // new panel is repainted.
            JFrame frame = (JFrame) getTopLevelAncestor();
            // The top-level ancestor is null until this panel sits in a window. When it exists, it
            // is cast to JFrame.
            if (frame != null) {
                frame.invalidate();
                frame.validate();
                frame.repaint();
            }
        }

        public void changedUpdate(DocumentEvent event)
        {
            // Update the function definition when the definition changes.
            if (event.getDocument() == fArgListDoc) {
                updateFunctionDefinition();
            }
        }

        public void removeUpdate(DocumentEvent event)
        {
            // Update the function definition when the definition changes.
            if (event.getDocument() == fArgListDoc) {
                updateFunctionDefinition();
            }
        }

        public void insertUpdate(DocumentEvent event)
        {
            // Update the function definition when the definition changes.
            if (event.getDocument() == fArgListDoc) {
                updateFunctionDefinition();
            }
        }

        /**
         * Updates the current function definition to include the current
         * function name and the input argument list.
         */
        private void updateFunctionDefinition()
        {
            // For example, the name "read" with argument text "a, b" gives "Current definition:
            // read(a, b)". The raw field text is shown, not the parsed list.
            fFunctionDefinition.setText("Current definition: " +
                functionPanel.fFunction.getName() + "(" + 
                fArgumentList.getText() + ")");
        }

        /**
         * The CommandTableModel is a <code>DriverTableModel</code> used to
         * update a JTable with columns defining editable instrument commands:
         * Index, Command, Output, Format
         */
        public static class CommandTableModel extends DriverTableModel 
        {
            private final FunctionCode functionCode;
            private final String[] sHeaders;

            /**
             * Constructs the CommandTableModel with the given parent
             * FunctionCode panel and the column names.
             *
             * @param panel reference to the parent <code>FunctionCode</code> panel
             */
            public CommandTableModel(final FunctionCode panel)
            {
                functionCode = panel;
                sHeaders = new String[] { "Index", "Command",
                                          "Output", "Format" };
            }

            /**
             * Exchanges the command, output type and output format of the
             * given rows.
             *
             * @param index1 the first index of the rows to exchange
             * @param index2 the second index of the rows to exchange
             */
            public void exchangeRows(int index1, int index2)
            {
                // Exchange command strings.
                String cmd = functionCode.functionPanel.fFunction.getCommand(index1);
                // A command is held as three parallel values: command, output type and output
                // format. All three must be swapped, or a row would mix one command with another's
                // output settings.
                functionCode.functionPanel.fFunction.setCommand(functionCode.functionPanel.fFunction.getCommand(index2), index1);
                functionCode.functionPanel.fFunction.setCommand(cmd, index2);

                // Exchange output types.
                String type = functionCode.functionPanel.fFunction.getOutputType(index1);
                functionCode.functionPanel.fFunction.setOutputType(functionCode.functionPanel.fFunction.getOutputType(index2), index1);
                functionCode.functionPanel.fFunction.setOutputType(type, index2);

                // Exchange output formats.
                String format = functionCode.functionPanel.fFunction.getOutputFormat(index1);
                functionCode.functionPanel.fFunction.setOutputFormat(functionCode.functionPanel.fFunction.getOutputFormat(index2), index1);
                functionCode.functionPanel.fFunction.setOutputFormat(format, index2);
            }
            
            /**
             * Gets the column name corresponding to the given column
             * number.
             *
             * @param column the column number corresponding to the desired name
             * @return the name of the given <code>column</code> number
             */
            public String getColumnName(int column)
            {
                return sHeaders[column];
            }

            /**
             * Gets the total number of rows in this table model.
             */
            public int getRowCount()
            {
                // The table model is built before any function is shown, so with no current
                // function the table reports no rows.
                if (functionCode.functionPanel.fFunction == null) {
                    return 0;
                }

                return functionCode.functionPanel.fFunction.getCommandCount();
            }

            /**
             * Gets the total number of columns in this table model.
             */
            public int getColumnCount()
            {
                // This count must match the length of sHeaders.
                return 4;
            }

            /**
             * Gets the row and column display value of the table.
             *
             * @param row the row number corresponding to the desired value
             * @param column the column number of the desired value
             * @return the value corresponding to the given row and column
             */
            public Object getValueAt(int row, int column)
            {
                Object value = null;

                if (functionCode.functionPanel.fFunction != null) {
                    switch (column) {
                    case 0:  // Row Number
                        // Rows are 0-based in the model but shown 1-based, so row 0 displays as 1.
                        value = new Integer(row + 1);
                        break;

                    case 1: // Command String
                        value = functionCode.functionPanel.fFunction.getCommand(row);
                        break;

                    case 2: // Output Data Type
                        value = functionCode.functionPanel.fFunction.getOutputType(row);
                        break;

                    case 3: // Output Data Format
                        value = functionCode.functionPanel.fFunction.getOutputFormat(row);
                        break;
                    }
                }

                return value;
            }

            /**
             * Sets the row and column display value of the table.  A special case
             * is made for the row number/index since it is editable and any
             * changes to it move the row to the entered index.
             *
             * @param aValue the value to display at the given row and column
             * @param row the row number corresponding to the desired value
             * @param column the column number of the desired value
             */
            public void setValueAt(Object aValue, int row, int column)
            {
                if (functionCode.functionPanel.fFunction != null) {
                    switch (column) {
                    case 0:  // Row Number
                        try {
                            // Move the row by decreasing the index (off by one in the GUI).
                            int nextRow = moveRow(row, Integer.parseInt((String) aValue) - 1);
                            fireTableDataChanged();
                            functionCode.fCommandTable.setRowSelectionInterval(nextRow, nextRow);
                        } catch (NumberFormatException e) {
                            MJOptionPane.showMessageDialog(functionCode.fDriverClient.getBrowserFrame(),
                                                           "The index must be an integer between 1 and" + " " +
                                                           getRowCount()+" .",
                                                           "Index Error",
                                                           JOptionPane.ERROR_MESSAGE);
                        }
                        break;

                    case 1: // Command String
                        functionCode.functionPanel.fFunction.setCommand(aValue, row);
                        break;

                    case 2: // Output Data Type
                        functionCode.functionPanel.fFunction.setOutputType(aValue, row);
                        // Changing the output type changes whether the Format cell is editable and
                        // how it renders, so the whole table is refreshed. The other columns
                        // change only their own cell.
                        fireTableDataChanged();
                        break;

                    case 3: // Output Data Format
                        functionCode.functionPanel.fFunction.setOutputFormat(aValue, row);
                        break;
                    }
                }
            }
            
            /**
             * Returns true if the specified cell is editable, false otherwise.
             * 
             * @param row the row number corresponding to the desired value
             * @param column the column number of the desired value
             */
            public boolean isCellEditable(int row, int column)
            {
                // Format can be edited only when Output is not "None", compared without regard to
                // case. All other columns, including Index, are always editable.
                if (column == 3) {
                    if (((String) getValueAt(row,2)).equalsIgnoreCase("none")) {
                        return false;
                    } else {
                        return true;
                    }
                }
                return true;
            }
        }
        
        /**
         * The OutputTypeCellRenderer defines a <code>TableCellRenderer</code>
         * for the Output Type column that uses a String[] to fill in the 
         * contents of a JComboBox.
         */
        public static class OutputTypeCellRenderer extends DefaultTableCellRenderer
        {
            private final FunctionCode functionCode;
            JComboBox box;

            public OutputTypeCellRenderer(final FunctionCode functionCode)
            {
                super();
                this.functionCode = functionCode;

                // Create the array of strings to fill in the JComboBox.
                String[] list = new String[] {"None",
                                              "ASCII",
                                              "Binary",
                                              "Binblock"};
                                               
                // One combo box is reused to paint every Output cell. Its list matches
                // sResponseTypes so any stored output type can be shown as selected.
                box = new JComboBox(list);

                // Remove the border around the editing component in the
                // cell.
                box.setBorder(null);
            }
            
            public Component getTableCellRendererComponent(JTable table,
                    Object object, boolean isSelected, boolean hasFocus, int row, int column)
            {
                box.setSelectedItem(object);
                return box;
            }
        }

        /**
         * The OutputTypeCellEditor edits the Output Type column with a combo
         * box of the possible output types.
         */
        private static class OutputTypeCellEditor extends DefaultCellEditor
                                                       implements ItemListener
        {
            private final FunctionCode functionCode;
            JComboBox box;

            public OutputTypeCellEditor(final FunctionCode functionCode, JComboBox box)
            {
                super(box);
                this.functionCode = functionCode;
                this.box = box;
                this.box.setBorder(null);
                this.box.addItemListener(this);
            }

            public void itemStateChanged(ItemEvent ie)
            {
                ie.getSource();
            }

            public Component getTableCellEditorComponent(JTable table,
                    Object value, boolean isSelected, int row, int column)
            {
                // Set the value that is rendered on the cell. 
                box.setSelectedItem(value);
                return box;
            }

 
        }

        /**
         * The OutputFormatCellRenderer defines a <code>TableCellRenderer</code>
         * for the Output Format column that uses a String[] to fill in the
         * contents of a JComboBox.
         */
        public static class OutputFormatCellRenderer extends DefaultTableCellRenderer
        {
            private final FunctionCode functionCode;
            JComboBox box;

            public OutputFormatCellRenderer(final FunctionCode functionCode)
            {
                super();
                this.functionCode = functionCode;
                
                // Create the array of strings to fill in the JComboBox.
                String[] list = new String[] {"N/A",
                                              "text",
                                              "numeric",
                                              "int8",
                                              "int16",
                                              "int32",
                                              "uint8",
                                              "uint16",
                                              "uint32",
                                              "float",
                                              "double" };
                                              
                box = new JComboBox(list);

                // Remove the border around the editing component in the
                // cell.
                box.setBorder(null);
            }

            public Component getTableCellRendererComponent(JTable table,
                    Object object, boolean isSelected, boolean hasFocus, int row, int column)
            {
                // The shared combo is disabled for rows where the model reports Format as not
                // editable, meaning rows whose Output is "None".
                box.setEnabled(table.isCellEditable(row, column));
                box.setSelectedItem(object);
                return box;
            }
        }
        
        /**
         * The OutputFormatCellEditor dynamically fills the list of a cell editor
         * if the Output column has been set to any type other than None.
         * Since an ASCII output format is different than a Binary output format,
         * this class keeps track of which items have been previously set to the
         * combo box, and repopulates the box if the items become outdated.
         */
        public static class OutputFormatCellEditor extends DefaultCellEditor
        {
            private final FunctionCode functionCode;
            public String[] kAsciiFormats;
            public String[] kBinaryFormats;
            String lastResponse;

            public OutputFormatCellEditor(final FunctionCode functionCode,
                                          JComboBox box)
            {
                super(box);
                this.functionCode = functionCode;

                // Two different predefined list of formats types.
                kAsciiFormats = new String[] {"text",
                                              "numeric" };
                                               
                kBinaryFormats = new String[] {"int8",
                                               "int16",
                                               "int32",
                                               "uint8",
                                               "uint16",
                                               "uint32",
                                               "float",
                                               "double" };
                                               
                lastResponse = "";

                // Remove the border around the editing component in the
                // cell.
                box.setBorder(null);
            }

            public Component getTableCellEditorComponent(JTable table,
                                                         Object value,
                                                         boolean isSelected,
                                                         int row,
                                                         int column)
            {
                JComboBox box = (JComboBox) getComponent();
                String desiredReply =
                    (String) table.getValueAt(row, 2); // Get the desired output

                // The combo is repopulated only when the row's output type differs from the one
                // the current items were built for, compared without regard to case. lastResponse
                // starts empty, so the first edit always fills the box.
                if (!lastResponse.equalsIgnoreCase(desiredReply)) {
                    // The last reply is not the same as the desired reply.
                    // Clear the combo box of any unwanted items and add the
                    // new items that match the desired reply.
                    box.removeAllItems();

                    // Clear the box and repopulate it with the applicable items. 
                    String[] contents = null;

                    if (desiredReply.equalsIgnoreCase("ascii")) {
                        contents = kAsciiFormats;
                    } else if (desiredReply.equalsIgnoreCase("binary") ||
                               desiredReply.equalsIgnoreCase("binblock")) {
                        // Binary and Binblock share the same list of numeric formats.
                        contents = kBinaryFormats;
                    } else {
                        // Requested reply is not valid for adding items.
                        return box; 
                    }
                         
                    // Add the desired items to the list of an output combo box.
                    for (int i=0; i<contents.length; i++) {
                        box.addItem(contents[i]);
                    }
                    
                    // This is recorded only after the box has been filled for ASCII, Binary or
                    // Binblock.
                    lastResponse = desiredReply;
                }

                box.setSelectedItem(value);
                return box;
            }
        }
    }
}
