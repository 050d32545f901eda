/*
 * Edits one driver property in three tabs: code, allowed property values and general settings. It
 * loads the property from a tree node and writes edits back into it. The outer panel keeps the
 * current DriverProperty in fProperty, and each tab holds a back reference to read and write that
 * shared object. So updatePanel must store fProperty before fanning out to the tabs, and
 * updateNode writes every tab's fields into the same object. In the values tab, selecting a
 * data-type row saves the bounds and dependency of the type held before, loads the new one, and
 * shows the constraint sub-panel that fits its data type and constraint.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTextField;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

//=======================================================================
public class PropertyPanel extends BasePanel {
//=======================================================================

    /* tabbed panels */
    JTabbedPane fTabbedPane;
    /**
     * The three tabs are built once in the constructor. Their panels stay in place while different
     * properties are loaded into them through updatePanel.
     */
    private PropertyGeneral fGeneralPanel;
    private PropertyCode fPropertyCodePanel;
    private PropertyType fPropertyTypesPanel;

    // list of code types, used to name items in the property style combo box
    private static String[] sCodeTypes = {"Instrument Commands", "M-Code"};

    /* current driver property */
    private DriverProperty fProperty;

    /**
     * These strings are lower case. PropertyGeneral.updatePanel lowercases the property's
     * read-only text so that setSelectedItem can match one of them. Because the combo box is not
     * editable, a text outside these three leaves the current selection unchanged.
     */
    private static final String[] sReadOnlyValues = {"never", "while open", "always"};
    /**
     * These are the choices offered by the data-type column editor. PropertyTypeCellRenderer
     * builds its own array with the same three strings, so the rendered and edited lists agree.
     */
    private static final String[] kSupportedTypes = {"Boolean", "Double", "String"};

    //-----------------------------------------------------
    public PropertyPanel(DriverClient driverClient) {
    //-----------------------------------------------------
        super(driverClient);
        // BorderLayout with the tabbed pane in CENTER lets the tabs fill whatever space this panel
        // is given.
        setLayout(new BorderLayout());

        /* tabbed pane */
        fTabbedPane = new JTabbedPane();
        // A tiny preferred size keeps the tabs' content from inflating this panel's preferred
        // size. BorderLayout.CENTER still stretches the pane to the space it is given.
        fTabbedPane.setPreferredSize(new Dimension(20, 20));

        /* code */
        fPropertyCodePanel = new PropertyCode(this, driverClient);
        // Code is added first, so it is tab index 0, the tab that driverDidLoad selects.
        fTabbedPane.add(fPropertyCodePanel, "Code");

        /* property values */
        fPropertyTypesPanel = new PropertyType(this, driverClient);
        fTabbedPane.add(fPropertyTypesPanel, "Property Values");

        /* general */
        fGeneralPanel = new PropertyGeneral(this, driverClient);
        fTabbedPane.add(fGeneralPanel, "General");
        // The constructor adds only the tabbed pane. Everything else lives inside the three tab
        // panels.
        add(fTabbedPane, BorderLayout.CENTER);
    }

    //------------------------------------------------------------------
    public void driverDidLoad(DriverModel dModel) {
    //------------------------------------------------------------------
        fTabbedPane.setSelectedIndex(0);
        // The values tab is not told about a driver load. Of the three tabs, only General and Code
        // change their widgets by driver type.
        fGeneralPanel.driverDidLoad(dModel);
        fPropertyCodePanel.driverDidLoad(dModel);
    }

    //------------------------------------------------------------------
    public void updatePanel(MIDNode node) {
    //------------------------------------------------------------------
        fProperty = (DriverProperty) node.getUserData();
        // fProperty is assigned before the tabs are told, because each tab's updatePanel reads
        // propertyPanel.fProperty rather than the node. The cast requires the node's user data to
        // be a DriverProperty.
        fGeneralPanel.updatePanel(node);
        fPropertyCodePanel.updatePanel(node);
        fPropertyTypesPanel.updatePanel(node);
    }

    //------------------------------------------------------------------
    public void updateNode(MIDNode node) {
    //------------------------------------------------------------------
        fGeneralPanel.updateNode(node);
        // All three tabs write into the same fProperty. The General tab also resets the node's
        // user object to the property name.
        fPropertyCodePanel.updateNode(node);
        fPropertyTypesPanel.updateNode(node);
    }

    //============================================================
    public static class PropertyGeneral extends BasePanel implements FocusListener {
    //============================================================

        private JTextField defaultValue;
        /**
         * Offers the three sReadOnlyValues strings and stores the selected one as the property's
         * read-only setting.
         */
        private JComboBox readOnly;
        /**
         * Holds the property's description, which is shown as help text.
         */
        private JTextArea descriptionArea;
        
        /**
         * Back reference used to reach the shared fProperty of the enclosing panel.
         */
        private final PropertyPanel propertyPanel;
        
        //----------------------------------------------
        public PropertyGeneral(PropertyPanel propertyPanel, DriverClient driverClient) {
        //----------------------------------------------
            super(driverClient);
            
            // The reference is stored before any updatePanel or focus event can read fProperty
            // through it.
            this.propertyPanel = propertyPanel;
            this.setLayout(new GridBagLayout());

            // general property labels
            int x = 0; int y = 0;
            // These constraints place the label column: column 0, no stretch, anchored west. The
            // same object is then moved down one row per label.
            GridBagConstraints mConstraints =
                new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(5, 5, 0, 0), 0, 0);

            this.add(new JLabel("Default value:"), mConstraints);
            // The labels occupy rows 0, 1 and 2, matching the default value field, the read-only
            // combo and the help area below.
            mConstraints.gridy++;
            this.add(new JLabel("Read only:"), mConstraints);
            mConstraints.gridy++;
            // The help label is anchored north-west and spans three columns, so it sits above the
            // text area that fills row 3.
            mConstraints.gridwidth = 3;
            mConstraints.anchor = GridBagConstraints.NORTHWEST;
            this.add(new JLabel("Help text:"), mConstraints);

            // editable fields
            x = 1; y = 0;
            // The editable fields go in column 1, spanning two columns with weightx 1.0, so they
            // take the extra width that the label column does not.
            mConstraints =
                new GridBagConstraints(x, y, 2, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 5, 0, 5), 0, 0);

            /* DEFAULT VALUE */
            defaultValue = new JTextField();
            defaultValue.setMargin(BasePanel.sTextFieldInsets);
            // A focus listener validates and stores the default value as soon as the user leaves
            // the field, not only on updateNode.
            defaultValue.addFocusListener(this);
            this.add(defaultValue, mConstraints);

            /* READ ONLY */
            mConstraints.gridy++;
            // The read-only combo uses one column and no fill, so it keeps its natural width
            // instead of stretching like the text field above it.
            mConstraints.gridwidth = 1;
            mConstraints.fill = GridBagConstraints.NONE;
            readOnly = new JComboBox(sReadOnlyValues);
            this.add(readOnly, mConstraints);

            /* HELP TEXT */
            x = 0; y = 3;
            // A gridwidth of GridBagConstraints.REMAINDER makes the help text span the rest of
            // row 3. Its weighty of 1.0 gives it all spare height.
            mConstraints = new GridBagConstraints(x, y, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                                    GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                    new Insets(0, 5, 5, 5), 0, 0);

            // The help area wraps at word boundaries and gets its height from the constraint's
            // weighty, not from its row count.
            descriptionArea = new JTextArea();
            descriptionArea.setColumns(20);
            // One row only sets a small preferred height. The BOTH fill with weighty 1.0 stretches
            // the scroll pane to the free space.
            descriptionArea.setRows(1);
            descriptionArea.setLineWrap(true);
            descriptionArea.setWrapStyleWord(true);
            descriptionArea.setMargin(BasePanel.sTextFieldInsets);
            descriptionArea.setTabSize(4);
            // The help text is drawn in the color that MIDTool supplies for comments.
            descriptionArea.setForeground(MIDTool.getMCommentColor());
            descriptionArea.setDragEnabled(true);
            JScrollPane scrollPane = new JScrollPane(descriptionArea);
            this.add(scrollPane, mConstraints);
        }

        //-------------------------------------------------------
        public void driverDidLoad(DriverModel dModel)  {
        //-------------------------------------------------------
            switch (dModel.getDriverType()) {
            // For driver type 1, the default value and read-only choice cannot be edited. The
            // field takes a fresh JPanel's background so it looks like a disabled area.
            case 1: {
                defaultValue.setEnabled(false);
                defaultValue.setBackground(new JPanel().getBackground());
                readOnly.setEnabled(false);
            } break;
            default: {
                defaultValue.setEnabled(true);
                // For every other driver type, both widgets are re-enabled. The field gets the
                // look-and-feel default text-field background back, undoing the type-1 case.
                defaultValue.setBackground(new JTextField().getBackground());
                readOnly.setEnabled(true);
            }
            }
        }

        //--------------------------------------------------------------
        public void updatePanel(MIDNode node) {
        //--------------------------------------------------------------
            this.defaultValue.setText(   (String)propertyPanel.fProperty.getDefaultValue());            
            // The read-only value is lowercased to match the lower-case entries in
            // sReadOnlyValues. For example, "While Open" selects "while open".
            this.readOnly.setSelectedItem(propertyPanel.fProperty.getReadOnly().toLowerCase());
            this.descriptionArea.setText(propertyPanel.fProperty.getDescription());
        }

        //--------------------------------------------------------------
        public void updateNode(MIDNode node) {
        //--------------------------------------------------------------
            propertyPanel.fProperty.setDefaultValue(this.defaultValue.getText());
            // The stored value is whichever lower-case string is selected, so a property loaded as
            // "Always" is written back as "always".
            propertyPanel.fProperty.setReadOnly((String)this.readOnly.getSelectedItem());
            propertyPanel.fProperty.setDescription(this.descriptionArea.getText());
            // The tree node's user object is set to the property's name, so the tree shows the
            // current name after an edit.
            node.setUserObject(propertyPanel.fProperty.getName());
        }

        //-------------------------------------------------
        public void focusGained(FocusEvent event) {}
        //-------------------------------------------------
        public void focusLost(FocusEvent event) {
        //-------------------------------------------------
            if (defaultValue.getText().equalsIgnoreCase((String)propertyPanel.fProperty.getDefaultValue())) {
                // A text equal to the stored default, ignoring case, causes neither a warning nor
                // a write. Tabbing through the field therefore changes nothing.
                return;
            }
            
            // An invalid default only triggers a warning dialog. The write below still runs, so
            // the text is stored either way.
            if (!propertyPanel.fProperty.isValidDefaultValue(defaultValue.getText())) {
                MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(),
                    "The default value for " + propertyPanel.fProperty.getName() + " does not appear to be valid " +
                    "for the defined property values", "Default Value Warning", JOptionPane.WARNING_MESSAGE);
            }
            propertyPanel.fProperty.setDefaultValue(defaultValue.getText());
        }
    }

    //==============================================================
    public static class PropertyCode extends BasePanel implements ItemListener {
    //==============================================================

        //-------------------------------
        private JComboBox fCodeSelection;
        //-------------------------------
        private JPanel fCommandPanel;
        /**
         * The Get and Set command fields are the instrument-command form of the property's code.
         * They are written to the query and configure commands.
         */
        private JTextField fGetCommand;
        private JTextField fSetCommand;
        /**
         * The two syntax panes hold the M-Code form: MATLAB code evaluated to get and to set the
         * value.
         */
        private SyntaxTextPane fGetSyntaxPanel;
        private SyntaxTextPane fSetSyntaxPanel;
        //-------------------------------
        private JPanel fMCodePanel;

        /**
         * Back reference used to reach the shared fProperty and the enclosing tabbed pane.
         */
        private final PropertyPanel propertyPanel;
        
        //-------------------------------------------------------
        public PropertyCode(PropertyPanel propertyPanel, DriverClient driverClient) {
        //-------------------------------------------------------
            super(driverClient);
            this.propertyPanel = propertyPanel;
            // All widgets are created here, so every field is non-null before any updatePanel or
            // driverDidLoad call.
            layoutPanel();
        }

        //--------------------------------------------------------------
        private void layoutPanel() {
        //--------------------------------------------------------------
            this.setLayout(new BorderLayout(0,0));
            // The command panel starts in CENTER. The M-code panel is only built and held, and it
            // is swapped in by itemStateChanged.
            JPanel commandPanel = createCommandPanel();
            this.add(commandPanel,BorderLayout.CENTER);
            JPanel codeSelectionPanel = createCodeSelectionPanel();
            this.add(codeSelectionPanel, BorderLayout.NORTH);
            // fMCodePanel is created after the combo's listener is attached. No item event fires
            // during construction, so the swap code never sees a null panel.
            fMCodePanel = createMCodePanel();
        }

        //------------------------------------------------------
        // PRIVATE: Build Command Selection Panel (top row visible on all panels)
        //------------------------------------------------------
        private JPanel createCodeSelectionPanel() {

            // This row stays at NORTH while the CENTER content is swapped below it.
            JPanel codeSelectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            codeSelectionPanel.add(new JLabel("Property style:"));
            // The combo's items are the very String objects in sCodeTypes, which itemStateChanged
            // relies on when it compares by identity.
            fCodeSelection = new JComboBox(sCodeTypes);
            fCodeSelection.addItemListener(this);
            codeSelectionPanel.add(fCodeSelection);
            return codeSelectionPanel;
        }

        //--------------------------------------------------
        private JPanel createCommandPanel() {
        //--------------------------------------------------
                JPanel commandPanel = new JPanel(new GridBagLayout());
                // These constraints start with the label column: column 0, no fill, anchored west.
                int x = 0; int y = 0;
                GridBagConstraints mConstraints =
                    new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST, GridBagConstraints.NONE,
                                           new Insets(5, 5, 0, 0), 0, 0);

                /* commands */
                JLabel getLabel = new JLabel("Get command:");
                commandPanel.add(getLabel, mConstraints);
                mConstraints.gridy++;
                JLabel setLabel = new JLabel("Set command:");
                commandPanel.add(setLabel, mConstraints);

                // The same constraints object is reused for the field column by resetting gridx
                // and gridy to column 1, row 0.
                x = 1; y = 0;
                mConstraints.gridx = x;
                mConstraints.gridy = y;
                mConstraints.weightx = 1.0;
                mConstraints.weighty = 0.0;
                mConstraints.fill = GridBagConstraints.HORIZONTAL;
                mConstraints.gridwidth = 1;
                mConstraints.weightx = 0;
                mConstraints.insets = new Insets(5, 6, 0, 5);

                /* GET COMMAND */
                fGetCommand = new JTextField();
                fGetCommand.setMargin(BasePanel.sTextFieldInsets);
                // The Get command field sits in row 0 beside its label, and the Set command field
                // follows in row 1.
                commandPanel.add(fGetCommand, mConstraints);

                /* SET COMMAND */
                mConstraints.gridy++;
                fSetCommand = new JTextField();
                fSetCommand.setMargin(BasePanel.sTextFieldInsets);
                commandPanel.add(fSetCommand, mConstraints);

                /* last, i.e. padding */
                mConstraints = new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                        new Insets(0, 0, 0, 0), 0, 0);
                // An empty panel in row 2, spanning both columns with weight 1.0 both ways, takes
                // all spare space and pushes the two rows to the top.
                commandPanel.add(new JPanel(), mConstraints);

                // The panel is kept in a field so itemStateChanged can remove and re-add it.
                fCommandPanel = commandPanel;
                return fCommandPanel;
        }

        //------------------------------------------------------
        // PRIVATE: Build M-Code Panel
        //------------------------------------------------------
        private JPanel createMCodePanel() {

            // GridLayout(2,1) gives the get and set editors equal halves of the height.
            JPanel mCodePanel = new JPanel(new GridLayout(2,1));

            fGetSyntaxPanel = new SyntaxTextPane();
            // Line numbers are shown in both editors, and the content type passed to the pane is
            // the MATLAB one.
            fGetSyntaxPanel.setShowLineNumbers(true,true);
            fGetSyntaxPanel.setContentType("text/m-MATLAB");
            JScrollPane sp = new JScrollPane(fGetSyntaxPanel);
            // Each editor sits in its own scroll pane with a titled border that names it as the
            // get or set code.
            sp.setBorder(BorderFactory.createTitledBorder("Define MATLAB get code"));
            mCodePanel.add(sp);

            fSetSyntaxPanel = new SyntaxTextPane();
            fSetSyntaxPanel.setShowLineNumbers(true,true);
            fSetSyntaxPanel.setContentType("text/m-MATLAB");
            JScrollPane sp1 = new JScrollPane(fSetSyntaxPanel);
            sp1.setBorder(BorderFactory.createTitledBorder("Define MATLAB set code"));
            mCodePanel.add(sp1);

            return mCodePanel;
        }

        //------------------------------------------------
        //  PUBLIC: Called on Driver Load to modify combo box list
        //    based on the driver type
        //------------------------------------------------
        public void driverDidLoad(DriverModel dModel) {
            // Selecting tab 0 makes the Code tab visible after every driver load.
            propertyPanel.fTabbedPane.setSelectedIndex(0);
            switch (dModel.getDriverType()) {
                // For driver type 1, only M-Code is offered. Adding the first item to the emptied
                // combo selects it and fires a SELECTED event, so itemStateChanged swaps the
                // M-code panel in.
                case 1: {
                    fCodeSelection.removeAllItems();
                    fCodeSelection.addItem(sCodeTypes[1]);
                    fCodeSelection.setEnabled(false);
                } break;
                default: {
                    // For every other driver type, both styles are re-added. "Instrument Commands"
                    // becomes selected as the first item, which swaps the command panel back in.
                    fCodeSelection.removeAllItems();
                    fCodeSelection.addItem(sCodeTypes[0]);
                    fCodeSelection.addItem(sCodeTypes[1]);
                    fCodeSelection.setEnabled(true);
                }
            }
        }

        //------------------------------------------------
        //  PUBLIC: Response method called when a property is loaded.
        //------------------------------------------------
        public void updatePanel(MIDNode node) {

            // The property's code type is used directly as an index into sCodeTypes. It must
            // therefore be 0 (Instrument Commands) or 1 (M-Code), or this throws.
            this.fCodeSelection.setSelectedItem(sCodeTypes[propertyPanel.fProperty.getCodeType()]);

            // The configure command feeds the Set field and the query command feeds the Get field.
            this.fSetCommand.setText     (propertyPanel.fProperty.getConfigureCommand());
            this.fGetCommand.setText     (propertyPanel.fProperty.getQueryCommand());

            this.fGetSyntaxPanel.setText(propertyPanel.fProperty.getGetCodeToEvaluate());
            // selectAll followed by setCaretPosition(0) leaves no selection and the caret at the
            // start, so the editor shows the top of the loaded code.
            this.fGetSyntaxPanel.selectAll();
            this.fGetSyntaxPanel.setCaretPosition(0);

            // The set-code editor is loaded the same way, with the caret moved to its start.
            this.fSetSyntaxPanel.setText(propertyPanel.fProperty.getSetCodeToEvaluate());
            this.fSetSyntaxPanel.selectAll();
            this.fSetSyntaxPanel.setCaretPosition(0);
        }

        //-----------------------------------------------------------
        // PUBLIC: Writes the panel values back into the property.
        //-----------------------------------------------------------
        public void updateNode(MIDNode node) {
            // The combo text is mapped back to a code type: "M-Code" (compared ignoring case)
            // gives the M-code type, and any other text gives the command type.
            if (((String)this.fCodeSelection.getSelectedItem()).equalsIgnoreCase(sCodeTypes[1])) {
                propertyPanel.fProperty.setCodeType(DriverProperty.sMCodeType);
            } else {
                propertyPanel.fProperty.setCodeType(DriverProperty.sCommandType);
            }

            // All four texts are written whatever style is selected, so code entered for the
            // hidden style is kept too.
            propertyPanel.fProperty.setConfigureCommand(this.fSetCommand.getText());
            propertyPanel.fProperty.setQueryCommand(this.fGetCommand.getText());
            propertyPanel.fProperty.setGetCodeToEvaluate(this.fGetSyntaxPanel.getText());
            propertyPanel.fProperty.setSetCodeToEvaluate(this.fSetSyntaxPanel.getText());
        }

        // -----------------------------------------------------
        // PUBLIC: swaps the command and M-code panels on selection
        // -----------------------------------------------------
        public void itemStateChanged(ItemEvent event) {
            // Each change fires DESELECTED for the old item and SELECTED for the new one. Reacting
            // only to SELECTED makes each switch swap the panels once.
            if (event.getStateChange() == ItemEvent.DESELECTED) return;

            // Identity comparison works because every item in the combo is one of the sCodeTypes
            // instances, either from the constructor or from driverDidLoad.
            if (fCodeSelection.getSelectedItem() == sCodeTypes[0]) {
                // Removing a panel that is not currently a child does nothing. Adding the other
                // panel at CENTER then replaces the visible content.
                this.remove(fMCodePanel);
                this.add(fCommandPanel, BorderLayout.CENTER);
            } else {
                this.remove(fCommandPanel);
                this.add(fMCodePanel, BorderLayout.CENTER);
            }
            // The top-level ancestor is null until the panel is placed in a window. The cast
            // assumes that window is a JFrame. Revalidating the whole frame makes the swapped
            // panel lay out and paint.
            JFrame frame = (JFrame)this.getTopLevelAncestor();
            if (frame != null) {
                frame.invalidate();
                frame.validate();
                frame.repaint();
            }
        }
    }

    //============================================================
    public static class PropertyType extends BasePanel implements ItemListener {
    //============================================================

        // allowed constraint types, used as indices into constraintPanels
        protected static final int NONE = 0;
        /**
         * NONE, BOUNDED, ENUM and DOUBLE_ENUM are the four slots of constraintPanels.
         * constraintChanged picks one of them from a row's data type and constraint.
         */
        protected static final int BOUNDED = 1;
        protected static final int ENUM = 2;
        protected static final int DOUBLE_ENUM = 3;

        /**
         * These are column indices in the type table, where column 0 is the one-based index,
         * column 1 the data type and column 2 the constraint.
         */
        private static  final int sTypeCol = 1;
        private static  final int sConsCol = 2;
        
        /**
         * One row per DriverDataType of the current property. Its selection decides which type is
         * loaded into the constraint and dependency widgets.
         */
        private MIDTable fTypeTable;
        private MIDTablePanel fTypePanel;
        //---------------------------
        private JLabel fDependentValueLabel;
        /**
         * The first item is always a "None" placeholder property, and the rest are the enumerated
         * properties this type may depend on.
         */
        private JComboBox fDependentProperty;
        /**
         * Lists the lowercased enumeration values of the property chosen in fDependentProperty.
         */
        private JComboBox fDependentValue;

        /**
         * Bounded is edited in fBoundedPanel, double enumerations in fDoubleTable and string
         * enumerations in fStringTable. Each of these works on fSelectedPropertyType.
         */
        private BoundedPanel fBoundedPanel;
        private MIDTable fDoubleTable;
        private MIDTablePanel fDoublePanel;
        private MIDTable fStringTable;
        private MIDTablePanel fStringPanel;

        // constraint panels, selected based on property type and table selection status
        private JPanel fConstraintPanel;
        /**
         * Built once and reused. setConstraintPanel shows one of them at a time inside
         * fConstraintPanel.
         */
        private JPanel[] constraintPanels;
        /**
         * Tracks the panel currently shown, so the next setConstraintPanel can remove it before
         * adding another.
         */
        private JPanel currentPanel;

        //------------------------
        private DriverDataType fSelectedPropertyType;
        //------------------------

        private final PropertyPanel propertyPanel;
    
        //---------------------------------------------------------
        public PropertyType(PropertyPanel propertyPanel, DriverClient driverClient) {
        //---------------------------------------------------------
            super(driverClient);

            // The reference must be set before createTypeListPanel, because the type table model
            // reads the property through it.
            this.propertyPanel = propertyPanel;
            
            this.setLayout(new BorderLayout());

            //-------------------------------------------------------
            // TABLE OF POSSIBLE TYPES
            //-------------------------------------------------------
            JPanel typeListPanel = createTypeListPanel();
            // The type table is placed at NORTH, the constraint area in CENTER and the dependency
            // row at SOUTH.
            this.add(typeListPanel, BorderLayout.NORTH);

            // CONSTRAINT
            fConstraintPanel = createConstraintPanel();
            // fConstraintPanel is only a bordered holder. Its content is added later by
            // setConstraintPanel.
            this.add(fConstraintPanel, BorderLayout.CENTER);

            // DEPENDENCY
            createDependentPropertyPanel();
            // The panel returned by this call holds the dependency combos that loadDataType and
            // saveDataType work with.
            JPanel dependentPropertyPanel = createDependentPropertyPanel();
            this.add(dependentPropertyPanel, BorderLayout.SOUTH);

            // BUILD THE CONSTRAINT PANELS NOW SO THAT THEY WORK THE FIRST TIME A TYPE IS SELECTED
            constraintPanels = new JPanel[4];
            // The four panels are indexed by the NONE/BOUNDED/ENUM/DOUBLE_ENUM constants. They
            // must all exist before setConstraintPanel is first called.
            constraintPanels[NONE] = createNonePanel();
            constraintPanels[BOUNDED] = createBoundedPanel();
            constraintPanels[ENUM] = createStringEnumPanel();
            constraintPanels[DOUBLE_ENUM] = createDoubleEnumPanel();

            // With currentPanel null, the first setConstraintPanel call has nothing to remove.
            currentPanel = null;
            // The string-enumeration panel is shown until a property is loaded and updatePanel
            // chooses the right one.
            setConstraintPanel(ENUM);
        }

        //--------------------------------------------------
        private JPanel createTypeListPanel() {
        //--------------------------------------------------

            // Table itself
            fTypeTable = new MIDTable(new TypeTableModel(this));
            // A single row is selectable, so the lead index in TypePanel.valueChanged identifies
            // the one type being edited.
            fTypeTable.setRowSelectionAllowed(true);
            fTypeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            fTypeTable.setRowSelectionAllowed(true);

            /* panel holding the table of allowed property values */
            fTypePanel = new TypePanel(this, fTypeTable, "Define allowed property values");
            // Moving entries is turned off in the panel. Rows are reordered instead by typing a
            // new index into column 0.
            fTypePanel.setAllowsMoveEntry(false);
            // The panel's buttons report through action commands, which typeTableEvent decodes as
            // 1 for add and 2 for delete.
            fTypePanel.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                   typeTableEvent(event);
               }
            });

            // Additional table listener, to get information from the panel's table
            fTypeTable.getSelectionModel().addListSelectionListener(fTypePanel);

            // configure column sizes and editors
            TableColumnModel tcm = fTypeTable.getColumnModel();
            // Column widths are set before the editors and renderers are attached.
            setDefaultColumnSizes(tcm);

            // The data-type column is edited with a combo of the three supported types.
            JComboBox comboBox1 = new JComboBox(kSupportedTypes);
            tcm.getColumn(sTypeCol).setCellEditor(new PropertyTypeCellEditor(this, comboBox1));

            // The constraint editor gets an empty combo, which its constructor fills. The combo it
            // actually shows is chosen per row from that row's data type.
            ConstraintCellEditor cellEditor = new ConstraintCellEditor(this, new JComboBox());
            tcm.getColumn(sConsCol).setCellEditor(cellEditor);

            // Both columns are drawn as combo boxes, so the cells look the same whether or not
            // they are being edited.
            tcm.getColumn(sTypeCol).setCellRenderer(new PropertyTypeCellRenderer(this));
            tcm.getColumn(sConsCol).setCellRenderer(new ConstraintCellRenderer(this));

            return fTypePanel;
        }

        //-----------------------------------------------------
        private void setDefaultColumnSizes(TableColumnModel tcm) {
        //-----------------------------------------------------

            /* INDEX */
            tcm.getColumn(0).setMinWidth(40);
            // The index column has a minimum and preferred width of 40 and may grow to 1000.
            // sizeWidthToFit then sizes it from its header.
            tcm.getColumn(0).setMaxWidth(1000);
            tcm.getColumn(0).setWidth(40);
            tcm.getColumn(0).setPreferredWidth(40);
            /* resize to fit */
            tcm.getColumn(0).sizeWidthToFit();

            /* TYPE COLUMN */
            tcm.getColumn(1).setWidth(100);

            /* CONSTRAINT */
            tcm.getColumn(2).setWidth(100);
        }

        //----------------------------------------------------------
        private JPanel createDependentPropertyPanel() {
        //----------------------------------------------------------
            //-------------------------------------------------------------
            JPanel dependentPropertyPanel = new JPanel(new GridBagLayout());
            // A single row: the "Name:" label, the property combo, the "Value:" label, and the
            // value combo, which takes the extra width.
            dependentPropertyPanel.setBorder(BorderFactory.createTitledBorder("Property value dependency"));

            int x = 0; int y = 0;
            GridBagConstraints c =
                new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 5, 5, 5), 0, 0);

            // The "Name:" label is at column 0, and each later widget moves one column right.
            dependentPropertyPanel.add(new JLabel("Name:"), c);

            c.gridx++;
            c.insets = new Insets(0, 5, 5, 5);

            // Selecting a property here fills the value combo through itemStateChanged and
            // dependentPropertyChanged.
            fDependentProperty = new JComboBox();
            fDependentProperty.addItemListener(this);
            dependentPropertyPanel.add(fDependentProperty, c);

            c.gridx++;
            fDependentValueLabel = new JLabel("Value:");
            dependentPropertyPanel.add(fDependentValueLabel, c);

            c.gridx++;
            // Only the value combo stretches horizontally, with weightx 1.0 and HORIZONTAL fill.
            c.weightx = 1.0;
            c.fill = GridBagConstraints.HORIZONTAL;
            fDependentValue = new JComboBox();
            // This panel also listens to the value combo, but itemStateChanged acts only on events
            // from fDependentProperty.
            fDependentValue.addItemListener(this);
            dependentPropertyPanel.add(fDependentValue, c);
            return dependentPropertyPanel;
        }

        //-------------------------------------------------------------
        private JPanel createConstraintPanel() {
        //-------------------------------------------------------------
            fConstraintPanel = new JPanel(new GridBagLayout());
            // The method assigns the field itself and returns it, so the constructor's assignment
            // stores the same object.
            fConstraintPanel.setBorder(BorderFactory.createTitledBorder("Define constraining values for selected property value"));
            return fConstraintPanel;
        }

        //-----------------------------------------------------
        private JPanel createNonePanel() {
        //-----------------------------------------------------
            JPanel newPanel = new JPanel(new BorderLayout());
            // Shown for NONE, when there is no selected row or the constraint needs no values.
            JLabel newJLabel = new JLabel("Not Applicable");
            newJLabel.setHorizontalAlignment(SwingConstants.CENTER);
            newPanel.add(newJLabel, BorderLayout.CENTER);
            return newPanel;
        }

        //-----------------------------------------------------
        private JPanel createBoundedPanel() {
        //-----------------------------------------------------
            fBoundedPanel = new BoundedPanel(this);
            // The bounded panel is kept in fBoundedPanel, so loadDataType and saveDataType can
            // read and write its range fields.
            return fBoundedPanel;
        }

        //----------------------------------------------------------------------
        private JPanel createDoubleEnumPanel() {
        //----------------------------------------------------------------------
            fDoubleTable = new MIDTable(new DoubleEnumTableModel(this));
            // The table's rows come from the held type's double enumeration list through
            // DoubleEnumTableModel.
            fDoubleTable.setRowSelectionAllowed(true);

            // The panel is given no title label. Its add and delete buttons are routed to
            // doubleEnumTableEvent.
            fDoublePanel = new MIDTablePanel(fDoubleTable, null);
            fDoublePanel.setAllowsMoveEntry(false);
            fDoublePanel.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                   doubleEnumTableEvent(event);
               }
            });

            /* configure the entry field to accept doubles */
            MIDTextField midField = (MIDTextField)fDoublePanel.getEntryTextComponent();
            // The entry field is switched to double mode with no bounds and starts at "0".
            // doubleEnumTableEvent then parses its text with Double.parseDouble.
            midField.setMode(MIDTextField.DOUBLE);
            midField.setMin(Double.NEGATIVE_INFINITY);
            midField.setMax(Double.POSITIVE_INFINITY);
            midField.setText("0");

            fDoublePanel.setEntryLabelText("Add enumeration:");
            // A tiny preferred size stops the enumeration table from pushing the type table and
            // dependency row out of view. The constraint area's layout stretches it back.
            fDoublePanel.setPreferredSize(new Dimension(20, 20));

            return fDoublePanel;
        }

        //----------------------------------------------------------------------
        private JPanel createStringEnumPanel() {
        //----------------------------------------------------------------------
            fStringTable = new MIDTable(new StringEnumTableModel(this));
            // The table has two columns: property value keys and instrument values, which
            // StringEnumTableModel reads from the held type.
            fStringTable.setRowSelectionAllowed(true);

            // The panel is given no title label. Its buttons report to stringEnumTableEvent.
            fStringPanel = new MIDTablePanel(fStringTable, null);
            fStringPanel.setAllowsMoveEntry(false);
            fStringPanel.addActionListener(new ActionListener() {
               public void actionPerformed(ActionEvent event) {
                   stringEnumTableEvent(event);
               }
            });
            // Entry text typed here becomes a new key, and its instrument value starts empty.
            fStringPanel.setEntryLabelText("Add property value:");
            fStringPanel.setPreferredSize(new Dimension(20, 20));

            return fStringPanel;
        }

        // -----------------------------------------------------
        public void updatePanel(MIDNode node) {
        // -----------------------------------------------------
            fSelectedPropertyType = null;

            //------------------------
            fDependentProperty.removeAllItems();
            // The "None" placeholder has no group and always sits at index 0. saveDataType treats
            // index 0 as "no dependency". As the first item added to the empty combo, it becomes
            // selected and disables the value widgets through dependentPropertyChanged.
            fDependentProperty.addItem(new DriverProperty("None", (DriverGroup)null));

            // Candidates are the enumerated properties of the current property's group. The
            // property's own name is skipped, compared ignoring case.
            Vector eProperties = fDriverClient.getDriverModel().getEnumeratedProperties(propertyPanel.fProperty.getGroup().getName());
            for (int i=0; i<eProperties.size(); i++) {
                DriverProperty property = (DriverProperty)eProperties.get(i);

                // a property cannot depend on itself
                if (property.getName().equalsIgnoreCase(propertyPanel.fProperty.getName())) continue;
                fDependentProperty.addItem(property);
            }

            //----------------------------------------------------------
            Vector types = propertyPanel.fProperty.getPropertyTypes();
            // The held type was reset to null above, so this selection change loads without saving
            // anything from the previous property. Selecting row 0 then loads the first type
            // through TypePanel.valueChanged. With no types, the selection may already be empty
            // and fire no event, so constraintChanged(-1) is called directly to show the NONE
            // panel.
            fTypeTable.clearSelection();

            if (types.size() > 0) {
                fTypeTable.setRowSelectionInterval(0, 0);
            } else {
                constraintChanged(-1);
            }
            // Refreshing the buttons applies TypePanel's rule: with fewer than two rows, delete
            // stays disabled.
            fTypePanel.updateButtonState();
        }

        //------------------------------------------------------
        public void updateNode(MIDNode node) {
        //------------------------------------------------------
            fStringTable.stopEditing();
            fDoubleTable.stopEditing();
            fTypeTable.stopEditing();
            // If a row was selected, clearing fires TypePanel.valueChanged, which saves the held
            // type and sets fSelectedPropertyType to null. The check below then only catches a
            // type still held without a selection.
            fTypeTable.clearSelection();

            if (fSelectedPropertyType != null) {
                saveDataType(fSelectedPropertyType);
            }
        }

        // -----------------------------------------------------
        // Property Type Table listener
        // -----------------------------------------------------
        protected void typeTableEvent(ActionEvent event) {
            // The command is decoded with Integer.decode: "1" means add and "2" means delete.
            // Other values fall through with no effect.
            String cmd = event.getActionCommand();
            DriverDataType newType;

            // Any in-progress cell edit is dropped, so it cannot be written into a row that the
            // add or delete below moves.
            fTypeTable.cancelEditing();
            switch (Integer.decode(cmd).intValue()) {

                // ADD ACTION
                case 1 :
                    // A new data type is linked to its parent property before being appended to
                    // that property's type list.
                    newType = new DriverDataType();
                    newType.setParentProperty(propertyPanel.fProperty);
                    propertyPanel.fProperty.addPropertyType(newType);

                    /* update table before making selected */
                    ((AbstractTableModel)fTypeTable.getModel()).fireTableDataChanged();
                    fTypeTable.ensureRowIsVisible(fTypeTable.getRowCount() - 1);
                    break;

                // DELETE ACTION
                case 2 :
                    // Deletion runs only when the table's delete check passes for the current
                    // selection.
                    if (fTypeTable.willDeleteBasedOnSelection(true)) {
                        int[] currentSelection = fTypeTable.getMultipleRowSelctionIndices();
                        // Clearing the selection before removal lets TypePanel.valueChanged save
                        // and release the held type while it is still in the list.
                        fTypeTable.clearSelection();

                        // Removal runs from the highest index down, so earlier indices stay valid.
                        // For example, with rows {1,3} selected, row 3 is removed and then row 1.
                        // In ascending order, the old row 3 would have shifted to 2.
                        for (int i=currentSelection.length-1; i>=0; i--) {
                            propertyPanel.fProperty.removePropertyType(currentSelection[i]);
                        }

                        /* update property type table */
                        ((AbstractTableModel)fTypeTable.getModel()).fireTableDataChanged();
                        // The selection is moved to a row near the first deleted index, and that
                        // selection loads its type.
                        fTypeTable.setSelectionBasedOnIndex(currentSelection[0]);
                    }
            }
        }

        // -----------------------------------------------------
        // Double Table Event Listener
        // -----------------------------------------------------
        protected void doubleEnumTableEvent(ActionEvent event) {
            String cmd = event.getActionCommand();

            // A pending cell edit is committed before rows are added or removed.
            fDoubleTable.stopEditing();
            switch (Integer.decode(cmd).intValue()) {

                // ADD ACTION
                case 1 :
                    // An empty entry is rejected with a dialog before any parse is tried.
                    if (fDoublePanel.getEntryText().length() == 0) {
                        showEmptyEnumerationError();
                        return;
                    }

                    try {
                        // The parsed value is appended to fSelectedPropertyType, which is the type
                        // loaded when a row was selected in the type table.
                        double value = Double.parseDouble(fDoublePanel.getEntryText());
                        fSelectedPropertyType.addDoubleEnum(new Double(value));
                        ((AbstractTableModel)fDoubleTable.getModel()).fireTableDataChanged();
                        fDoubleTable.ensureRowIsVisible(fDoubleTable.getRowCount() - 1);
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                    break;

                // DELETE ACTION
                case 2 :
                    // Rows are deleted from the highest selected index down, for the same
                    // index-shift reason as in typeTableEvent.
                    if (fDoubleTable.willDeleteBasedOnSelection(true)) {
                        int[] sel = fDoubleTable.getMultipleRowSelctionIndices();
                        for (int i=sel.length-1; i>=0; i--) {
                            fSelectedPropertyType.removeDoubleEnum(sel[i]);
                        }

                        ((AbstractTableModel)fDoubleTable.getModel()).fireTableDataChanged();
                        fDoubleTable.setSelectionBasedOnIndex(sel[0]);
                    }
            }
        }

        // -----------------------------------------------------
        // StringTable Event Listener
        // -----------------------------------------------------
        protected void stringEnumTableEvent(ActionEvent event) {
            String cmd = event.getActionCommand();
            String value;

            // A pending edit is committed before the key and value lists change.
            fStringTable.stopEditing();
            switch (Integer.decode(cmd).intValue()) {

                // ADD ACTION
                case 1 :
                    // Empty keys are refused here, as they are in StringEnumTableModel.setValueAt.
                    value = fStringPanel.getEntryText();
                    if (value.length() == 0) {
                        showEmptyEnumerationError();
                        return;
                    }

                    // Keys and instrument values are parallel lists. Each new key gets an empty
                    // instrument value at the same index, so the two columns stay aligned.
                    fSelectedPropertyType.addStringEnumKey(value);
                    fSelectedPropertyType.addStringEnumVal("");

                    /* update table before making selected */
                    ((AbstractTableModel)fStringTable.getModel()).fireTableDataChanged();
                    fStringTable.ensureRowIsVisible(fStringTable.getRowCount() - 1);
                    break;

                // DELETE ACTION
                case 2 :
                    if (fStringTable.willDeleteBasedOnSelection(true)) {
                       // Each selected row is removed from both parallel lists at the same index.
                       // Going from the highest index down keeps the remaining indices valid.
                       int[] sel = fStringTable.getMultipleRowSelctionIndices();
                       for (int i=sel.length-1; i>=0; i--) {
                            fSelectedPropertyType.removeStringEnumKey(sel[i]);
                            fSelectedPropertyType.removeStringEnumVal(sel[i]);
                       }

                       ((AbstractTableModel)fStringTable.getModel()).fireTableDataChanged();
                       fStringTable.setSelectionBasedOnIndex(sel[0]);
                    }
                    break;
            }

        }

        // -------------------------------------------------------------------
        protected void constraintChanged(int row) {
        // -------------------------------------------------------------------
            int panelToLoad = 0;

            // A row of -1 (no selection) keeps the initial 0, which is the NONE panel.
            if (row >= 0) {
                // determine what kind of panel to load
                String type = (String)fTypeTable.getValueAt(row, sTypeCol);
                String constraint = (String)fTypeTable.getValueAt(row, sConsCol);

                // Bounded gives the BOUNDED panel for any data type. Enumeration gives DOUBLE_ENUM
                // for Double and ENUM for String. Enumeration on any other type, such as Boolean,
                // keeps NONE. Any other constraint gives NONE.
                if (constraint.equalsIgnoreCase("bounded")) {
                    panelToLoad = BOUNDED;
                } else if (constraint.equalsIgnoreCase("enumeration")) {
                    if (type.equalsIgnoreCase("double")) {
                        panelToLoad = DOUBLE_ENUM;
                    } else if (type.equalsIgnoreCase("string")) {
                        panelToLoad = ENUM;
                    }
                } else {
                    panelToLoad = NONE;
                }
            }
            // The container is revalidated and repainted so the swapped panel shows at once.
            setConstraintPanel(panelToLoad);
            this.validate();
            this.repaint();
        }

        // -----------------------------------------------------
        // PUBLIC: reacts to a new dependent property selection
        // -----------------------------------------------------
        public void itemStateChanged(ItemEvent event) {
            // Only the newly selected item is handled, not the DESELECTED event that comes with
            // it.
            if (event.getStateChange() == ItemEvent.DESELECTED) return;

            // Events from the value combo are ignored here. Its selection is only read in
            // saveDataType.
            if (event.getSource() == fDependentProperty) {
                dependentPropertyChanged();
            }
        }

        //--------------------------------------------
        private void dependentPropertyChanged() {
        //--------------------------------------------
            DriverProperty selectedProperty = (DriverProperty)fDependentProperty.getSelectedItem();
            // Nothing is done when the combo has no selected item.
            if (selectedProperty == null) return;

            // The value list is rebuilt for each newly chosen property, so it never mixes values
            // from two properties.
            fDependentValue.removeAllItems();

            // Choosing the "None" placeholder disables the value combo and its label, leaving the
            // value list empty.
            if (selectedProperty.getName().equalsIgnoreCase("none")) {
                fDependentValue.setEnabled(false);
                fDependentValueLabel.setEnabled(false);
            } else {
                // Values are lowercased so that loadDataType's lowercased lookup can select them.
                // A property with no enum values leaves an enabled but empty list.
                Vector eValues = selectedProperty.getEnumValues();
                if (eValues != null) {
                    for (int i=0; i<eValues.size(); i++) {
                        fDependentValue.addItem(((String)eValues.get(i)).toLowerCase());
                    }
                }
                fDependentValue.setEnabled(true);
                fDependentValueLabel.setEnabled(true);
            }
        }

        //----------------------------------------------
        private void loadDataType(DriverDataType type) {
        //----------------------------------------------

            fBoundedPanel.setRange(type.getRangeMin(), type.getRangeMax());

            // --------------------------
            // DEPENDENCY
            // --------------------------
            String depName = type.getDependentPropertyName();
            // The combo is reset to "None" first. Selecting a found dependency below then fires
            // dependentPropertyChanged, which fills the value list before the value is selected.
            fDependentProperty.setSelectedIndex(0);

            // An empty dependent name means the type has no dependency, so "None" stays selected.
            if (depName.length() > 0) {
                // The name is looked up in the property's own group first. If it is not found
                // there, and the own group is not "parent", the "parent" group is searched next.
                String groupName = propertyPanel.fProperty.getGroup().getName();
                DriverProperty dependentProperty = fDriverClient.getDriverModel().getProperty(depName, propertyPanel.fProperty.getGroup().getName());

                if ( (dependentProperty == null) && (!groupName.equals("parent")) ) {
                    dependentProperty = fDriverClient.getDriverModel().getProperty(depName, "parent");
                }

                // If the name is not found in either group, "None" stays selected, and the next
                // saveDataType stores an empty dependency.
                if (dependentProperty != null) {
                    fDependentProperty.setSelectedItem(dependentProperty);
                    // The stored value is lowercased to match the lowercased entries added by
                    // dependentPropertyChanged.
                    fDependentValue.setSelectedItem(type.getDependentPropertyValue().toLowerCase());
                }
            }
        }

        /**
         * Copies the range and dependency widgets into the type. Range text that does not parse is
         * stored as 0.0, through getRangeMin and getRangeMax.
         */
        private void saveDataType(DriverDataType type) {

            type.setRangeMin(fBoundedPanel.getRangeMin());
            type.setRangeMax(fBoundedPanel.getRangeMax());

            //-----------------------------------------
            // DEPENDENCY
            //-----------------------------------------
            if (fDependentProperty.getSelectedIndex() == 0) {
                // Index 0 is the "None" placeholder, so both the name and the value are cleared.
                type.setDependentPropertyName("");
                type.setDependentPropertyValue("");
            } else {
                type.setDependentPropertyName(((DriverProperty)fDependentProperty.getSelectedItem()).getName());
                // The stored value is the selected value-list entry, which is lowercased, or null
                // when the list is empty.
                type.setDependentPropertyValue((String)fDependentValue.getSelectedItem());
            }
        }

        //-----------------------------------------------------
        protected void setConstraintPanel(int panelType) {
        // panel types are enumerated above
        //-----------------------------------------------------
            removeConstraintPanel();

            // A gridwidth of GridBagConstraints.REMAINDER makes the panel span the rest of its
            // row. Weights of 1.0 with BOTH fill let it take all free space in the constraint
            // area.
            GridBagConstraints c =
                new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(0, 5, 5, 5), 0, 0);

            /* ADD THE COMPONENT */
            fConstraintPanel.add(constraintPanels[panelType], c);
            // Remembering the added panel lets the next call remove exactly this one.
            currentPanel = constraintPanels[panelType];
        }

        //-----------------------------------------------------
        private void removeConstraintPanel() {
        //-----------------------------------------------------
            if (currentPanel != null) {
                // Only the tracked panel is removed, so the holder contains one constraint panel
                // at a time.
                fConstraintPanel.remove(currentPanel);
            }
        }

        //-----------------------------------------
        // ERROR DIALOGS
        //-----------------------------------------
        private void showEmptyEnumerationError() {
            // Used by the add actions and by both enumeration table models to reject an empty
            // value.
            MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(),
                                           "The enumeration value cannot be empty.", "Invalid Enumeration",
                                           JOptionPane.ERROR_MESSAGE);
        }

        private void showNonDoubleEnumerationError() {
            // Shown by DoubleEnumTableModel.setValueAt when a cell edit does not parse as a
            // double.
            MJOptionPane.showMessageDialog(fDriverClient.getBrowserFrame(),
                                           "The enumeration value must be a double.", "Invalid Enumeration",
                                           JOptionPane.ERROR_MESSAGE);
        }

        //===================================================================
        protected static class BoundedPanel extends JPanel {
        //===================================================================

            private MIDTextField fRangeMin;
            /**
             * The two fields are double-mode text fields for the bounds. saveDataType reads them
             * through getRangeMin and getRangeMax.
             */
            private MIDTextField fRangeMax;
            
            /**
             * Back reference to the values tab that owns this panel.
             */
            private final PropertyType propertyType;
            
            // ----------------------------------------------------
            public BoundedPanel(PropertyType propertyType) {
            // ----------------------------------------------------
                this.propertyType = propertyType;
                // Labels go in column 0 and fields in column 1, with a filler row below that takes
                // the spare height.
                setLayout(new GridBagLayout());

                int x = 0; int y = 0;
                // These constraints start at column 0, row 0 with no stretch, for the two labels.
                GridBagConstraints c =
                    new GridBagConstraints(x, y, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 5, 0), 0, 0);

                JLabel mLabel11 = new JLabel("Minimum:");
                this.add(mLabel11, c);

                // "Maximum:" goes in row 1, under "Minimum:".
                c.gridy++;
                JLabel mLabel12 = new JLabel("Maximum:");
                this.add(mLabel12, c);

                // These three steps end at column 1, row 0, where the minimum field goes.
                c.gridy++;
                c.gridx++;
                c.gridy = 0;
                // weightx 1.0 with NONE fill gives the field column the spare width without
                // widening the fields themselves.
                c.weightx = 1.0;
                c.weighty = 0.0;
                c.anchor = GridBagConstraints.WEST;
                c.fill = GridBagConstraints.NONE;
                c.insets = new Insets(0, 5, 5, 5);

                /* LOWER BOUND */
                fRangeMin = new MIDTextField("range minimum", 0.0);
                fRangeMin.setMode(MIDTextField.DOUBLE);
                fRangeMin.setOKToBeEmpty(false);
                // Twelve columns is the width of each field, since the NONE fill does not stretch
                // it.
                fRangeMin.setColumns(12);
                this.add(fRangeMin, c);

                /* UPPER BOUND */
                c.gridy++;
                // The maximum field goes in row 1, built the same way as the minimum field.
                fRangeMax = new MIDTextField("range maximum", 0.0);
                fRangeMax.setMode(MIDTextField.DOUBLE);
                fRangeMax.setOKToBeEmpty(false);
                fRangeMax.setColumns(12);
                this.add(fRangeMax, c);

                c.gridy++;
                // The filler in row 2 takes all spare height, so the two fields stay at the top.
                c.weighty = 1.0;
                this.add(new JPanel(), c);

                // Both fields start as "0.0", the text String.valueOf gives for 0.0.
                this.setRangeMin(0.0);
                this.setRangeMax(0.0);
            }

            // ----------------------------------------------------
            public void setRange(double min, double max) {
            // ----------------------------------------------------
                this.setRangeMin(min);
                // Minimum and maximum are set together. loadDataType uses this with the type's
                // stored range.
                this.setRangeMax(max);
            }

            // ----------------------------------------------------
            public void setRangeMin(double min) {
            // ----------------------------------------------------
                fRangeMin.setText(String.valueOf(min));
            }

            // ----------------------------------------------------
            public void setRangeMax(double max) {
            // ----------------------------------------------------
                fRangeMax.setText(String.valueOf(max));
            }

            // ----------------------------------------------------
            public void setRangeMin(Double min) {
            // ----------------------------------------------------
                fRangeMin.setText(min.toString());
            }

            // ----------------------------------------------------
            public void setRangeMax(Double max) {
            // ----------------------------------------------------
                fRangeMax.setText(max.toString());
            }

            // ----------------------------------------------------
            public Double getRangeMin() {
            // ----------------------------------------------------
                try {
                    // Unparseable text falls back to 0.0. For example, "abc" gives 0.0 and "1e3"
                    // gives 1000.0.
                    return Double.valueOf(fRangeMin.getText());
                } catch (NumberFormatException e) {
                    return new Double(0.0);
                }
            }

            // ----------------------------------------------------
            public Double getRangeMax() {
            // ----------------------------------------------------
                try {
                    // Same parse and 0.0 fallback as getRangeMin, applied to the maximum field.
                    return Double.valueOf(fRangeMax.getText());
                } catch (NumberFormatException e) {
                    return new Double(0.0);
                }
            }

            // ----------------------------------------------------
            public String getRangeMinString() {
            // ----------------------------------------------------
                return fRangeMin.getText();
            }

            // ----------------------------------------------------
            public String getRangeMaxString() {
            // ----------------------------------------------------
                return fRangeMax.getText();
            }
        }

        //===================================================================
        public static class TypePanel extends MIDTablePanel {
        //===================================================================

            private final PropertyType propertyType;
            
            // ----------------------------------------------------
            public TypePanel(PropertyType propertyType, MIDTable table, String txtLabel) {
            // ----------------------------------------------------
                super(table, txtLabel);

                // The entry label and text field are taken out of the layout and hidden, and the
                // append button is hidden. The add button stays usable because each add creates a
                // fresh DriverDataType, not one from typed text.
                this.propertyType = propertyType;

                /* restrictions from base class */
                fEntryTextLabel.getParent().remove(fEntryTextLabel);
                fEntryText.getParent().remove(fEntryText);
                fAppendButton.setVisible(false);
                fAddButton.setEnabled(true);
                fEntryTextLabel.setVisible(false);
                fEntryText.setVisible(false);
            }

            // ----------------------------------------------------
            public Dimension getPreferredSize() {
            // ----------------------------------------------------
                return (new Dimension(50, 150));
            }

            // -----------------------------------------------------
            // METHOD: valueChanged
            // -----------------------------------------------------
            public void valueChanged(ListSelectionEvent event) {
                // Intermediate events during a drag are skipped, so a type is saved and loaded
                // once per final selection.
                if (event.getValueIsAdjusting()) {return;}
                ListSelectionModel selectionModel = propertyType.fTypeTable.getSelectionModel();
                Vector pTypes = null;

                // The held type's range and dependency are saved before the selection moves on.
                // This is the only point where edits to a type reach it when the user switches
                // rows.
                if (propertyType.fSelectedPropertyType != null) {
                    propertyType.saveDataType(propertyType.fSelectedPropertyType);
                }

                // With single selection, the lead index is the selected row. It is also the index
                // into the property's type list.
                int row = selectionModel.getLeadSelectionIndex();

                // A row is loaded when there is a lead index and a selection, and that lead index
                // must be a valid index into the property's types. Otherwise the NONE panel is
                // shown and the held type dropped.
                if ((row >= 0) && (!selectionModel.isSelectionEmpty())) {
                    pTypes = propertyType.propertyPanel.fProperty.getPropertyTypes();
                    // The row's type becomes the held type, and it is loaded before
                    // constraintChanged, so the constraint panel's table models read the new type.
                    propertyType.fSelectedPropertyType = (DriverDataType)pTypes.get(row);
                    propertyType.loadDataType(propertyType.fSelectedPropertyType);
                    propertyType.constraintChanged(row);
                } else {
                    // With no selection, the NONE panel is shown and the held type is released, so
                    // later selection events save nothing.
                    propertyType.constraintChanged(-1);
                    propertyType.fSelectedPropertyType = null;
                }

                // The base class then handles the same event, which lets it update its own state.
                super.valueChanged(event);
            }

            // -------------------------------
            // PUBLIC: updateButtonState()
            // -------------------------------
            public void updateButtonState() {
                super.updateButtonState();

                // At least one type is kept. With zero or one row, delete is disabled, so a single
                // type cannot be removed with the button.
                if (propertyType.fTypeTable.getRowCount() < 2) {
                    fDeleteButton.setEnabled(false);
                }
            }
        }

        //===================================================================
        public static class TypeTableModel extends DriverTableModel {
        //===================================================================
            private final String sHeaders[];
            /**
             * Back reference used to reach the current property and the type table.
             */
            private final PropertyType propertyType;
           
            // --------------------------------------------------------------
            public TypeTableModel(PropertyType propertyType) {
            // --------------------------------------------------------------
                this.propertyType = propertyType;
                // The three headers match sTypeCol and sConsCol: Index at 0, Data Type at 1,
                // Constraint at 2.
                sHeaders = new String[] {"Index", "Data Type", "Constraint"};
            }

            // --------------------------------------------------------------
            public void exchangeRows(int index, int other) {
            // --------------------------------------------------------------
                Object data = propertyType.propertyPanel.fProperty.getPropertyTypes().get(index);
                // The two entries are swapped in place in the property's type list, with the first
                // saved in data before it is overwritten.
                propertyType.propertyPanel.fProperty.getPropertyTypes().setElementAt(
                              propertyType.propertyPanel.fProperty.getPropertyTypes().get(other), index);
                propertyType.propertyPanel.fProperty.getPropertyTypes().setElementAt(data, other);
            }

            // --------------------------------------------------------------
            public String getColumnName(int column) {
            // --------------------------------------------------------------
                return sHeaders[column];
            }

            // --------------------------------------------------------------
            public int getRowCount() {
            // --------------------------------------------------------------
                if (propertyType.propertyPanel.fProperty == null) {
                    // With no property loaded yet, the table shows no rows.
                    return 0;
                } 
                return propertyType.propertyPanel.fProperty.getPropertyTypes().size();
            }

            // --------------------------------------------------------------
            public int getColumnCount() {
            // --------------------------------------------------------------
                return 3;
            }

            // --------------------------------------------------------------
            public Object getValueAt(int row, int column) {
            // --------------------------------------------------------------
                if (propertyType.propertyPanel.fProperty != null) {
                    if (column == 0) {
                        // Rows are numbered from 1. Typing a number into this column moves the
                        // row, as handled in setValueAt.
                        return new Integer(row+1);
                    } else if (column == 1) {
                        // The data-type and constraint columns show the strings from the
                        // DriverDataType at that row.
                        return ((DriverDataType)propertyType.propertyPanel.fProperty.getPropertyTypes().get(row)).getDataTypeString();
                    } else {
                        return ((DriverDataType)propertyType.propertyPanel.fProperty.getPropertyTypes().get(row)).getConstraintString();
                    }
                } else {
                    return null;
                }
            }

            // --------------------------------------------------------------
            public void setValueAt(Object entry, int row, int column) {
            // --------------------------------------------------------------
                if (propertyType.propertyPanel.fProperty != null) {
                    // Edits are ignored while no property is loaded.
                    switch (column) {

                        // Change the Row Column
                        case 0 :
                            try {
                                // The typed one-based index is turned into a zero-based target.
                                // For example, typing "1" on the third row asks moveRow to move
                                // row 2 to 0. The moved row is then selected, which loads it.
                                int new_row = moveRow(row, Integer.parseInt((String)entry)-1);
                                fireTableDataChanged();
                                propertyType.fTypeTable.setRowSelectionInterval(new_row, new_row);
                                return;
                            } catch (NumberFormatException event) {
                                // A non-integer entry shows the valid range as 1 to the current
                                // row count.
                                MJOptionPane.showMessageDialog(propertyType.fDriverClient.getBrowserFrame(),
                                               "The index must be an integer between 1 and " + this.getRowCount() + " .",
                                               "Index Error", JOptionPane.ERROR_MESSAGE);
                            }
                            break;

                        case 1 :
                            // type
                            ((DriverDataType)propertyType.propertyPanel.fProperty.getPropertyTypes().get(row)).setDataType((String)entry);
                            // The constraint panel is refreshed only when the edited row is the
                            // selected one, because that panel belongs to the selected type.
                            if (propertyType.fTypeTable.getSelectionModel().getLeadSelectionIndex() == row) {
                                propertyType.constraintChanged(row);
                            }
                            break;

                        case 2 :
                            // constraint
                            ((DriverDataType)propertyType.propertyPanel.fProperty.getPropertyTypes().get(row)).setConstraintType((String)entry);
                            break;
                    }
                    // The data-changed event also covers the column 1 and column 2 edits.
                    fireTableDataChanged();
                }
            }

            // --------------------------------------------------------------
            public boolean isCellEditable(int row, int column) {
            // --------------------------------------------------------------
                return true;
            }

        }

        //===================================================================
        public static class DoubleEnumTableModel extends DriverTableModel {
        //===================================================================

            private final PropertyType propertyType;
            
            //-----------------------------------------------------------------------------
            public DoubleEnumTableModel(PropertyType propertyType) {
            //-----------------------------------------------------------------------------
                this.propertyType = propertyType;
            }

            //-----------------------------------------------------------------------------
            public String getColumnName(int column) {
            //-----------------------------------------------------------------------------
                return "Enumeration";
            }

            //-----------------------------------------------------------------------------
            public int getRowCount() {
            //-----------------------------------------------------------------------------
                if (propertyType.fSelectedPropertyType == null) {
                        // With no held type, the table is empty.
                        return 0;
                }
                // The row count is the held type's double enumeration count.
                return propertyType.fSelectedPropertyType.getDoubleEnumCount();
            }

            //-----------------------------------------------------------------------------
            public int getColumnCount() {
            //-----------------------------------------------------------------------------
                return 1;
            }

            //-----------------------------------------------------------------------------
            public Object getValueAt(int row, int column) {
            //-----------------------------------------------------------------------------
                if (propertyType.fSelectedPropertyType != null) {
                    // Each row shows the held type's double at that index.
                    return propertyType.fSelectedPropertyType.getDoubleEnum(row);
                }
                return null;
            }

            //-----------------------------------------------------------------------------
            public void setValueAt(Object value, int row, int column) {
            //-----------------------------------------------------------------------------
                if (propertyType.fSelectedPropertyType != null) {
                    // The cell editor hands back text, which must parse as a double before it
                    // replaces the value at that row.
                    String val = (String)value;
                    if (val.length() == 0) {
                        propertyType.showEmptyEnumerationError();
                        return;
                    }

                    try {
                        // For example, "2.5" stores 2.5. Text like "x" leaves the old value and
                        // shows the non-double error.
                        Double def = new Double(Double.parseDouble(val));
                        propertyType.fSelectedPropertyType.setDoubleEnum(def, row);
                    } catch (NumberFormatException event) {
                        propertyType.showNonDoubleEnumerationError();
                    }
                }
            }

            // --------------------------------------------------------------
            public boolean isCellEditable(int row, int column) {
            // --------------------------------------------------------------
                return true;
            }

        }

        //===================================================================
        public static class StringEnumTableModel extends DriverTableModel {
        //===================================================================

            private final String sHeaders[];
            
            /**
             * Back reference to the values tab, whose held type supplies the rows.
             */
            private final PropertyType propertyType;
            
            //-----------------------------------------------------------------------------
            public StringEnumTableModel(PropertyType propertyType) {
            //-----------------------------------------------------------------------------
                this.propertyType = propertyType;
                // Column 0 is the property value key and column 1 is the instrument value, in
                // parallel lists in the held type.
                sHeaders = new String[] {"Property Value",
                                         "Instrument Value"};
            }

            //-----------------------------------------------------------------------------
            public String getColumnName(int column) {
            //-----------------------------------------------------------------------------
                return sHeaders[column];
            }

            //-----------------------------------------------------------------------------
            public int getRowCount() {
            //-----------------------------------------------------------------------------
                if (propertyType.fSelectedPropertyType == null) {
                        // With no held type, the table is empty.
                        return 0;
                }
                // The row count is the number of string enumeration keys.
                return propertyType.fSelectedPropertyType.getStringEnumKeyCount();
            }

            //-----------------------------------------------------------------------------
            public int getColumnCount() {
            //-----------------------------------------------------------------------------
                return 2;
            }

            //-----------------------------------------------------------------------------
            public Object getValueAt(int row, int column) {
            //-----------------------------------------------------------------------------
                if (propertyType.fSelectedPropertyType != null) {
                    if (column == 0) {
                        // Column 0 reads from the key list and every other column from the value
                        // list, at the same row index.
                        return propertyType.fSelectedPropertyType.getStringEnumKey(row);
                    } else {
                        return propertyType.fSelectedPropertyType.getStringEnumVal(row);
                    }
                }
                return null;
            }

            //-----------------------------------------------------------------------------
            public void setValueAt(Object value, int row, int column) {
            //-----------------------------------------------------------------------------
                if (propertyType.fSelectedPropertyType != null) {
                    if (column == 0) {
                        // An empty key is refused with a dialog. An empty instrument value in
                        // column 1 is accepted, which is how new rows start.
                        if (((String)value).length() == 0) {
                            propertyType.showEmptyEnumerationError();
                            return;
                        }
                        propertyType.fSelectedPropertyType.setStringEnumKey((String)value, row);
                    } else {
                        propertyType.fSelectedPropertyType.setStringEnumVal((String)value, row);
                    }
                }
            }

            //-----------------------------------------------------------------------------
            public boolean isCellEditable(int row, int column) {
            //-----------------------------------------------------------------------------
                return true;
            }

        }

        //============================================================================
        private static class PropertyTypeCellEditor extends DefaultCellEditor implements ItemListener {
        //============================================================================
            JComboBox box;
            /**
             * The editor shows fullBox, and its selection is copied into box, the combo given to
             * the DefaultCellEditor constructor. box's selection is what the editor reports as the
             * new cell value.
             */
            JComboBox fullBox;
            private final PropertyType propertyType;
            
            //--------------------------------------------------------------------------
            public PropertyTypeCellEditor(PropertyType propertyType, JComboBox Box) {
            //--------------------------------------------------------------------------
                super(Box);
                // The back reference is stored but not used in this class.
                this.propertyType = propertyType;
                box = Box;
                box.setBorder(null);
                // fullBox lists the same supported types. Its item listener forwards every
                // selection into box.
                fullBox = new JComboBox(PropertyPanel.kSupportedTypes);
                fullBox.setBorder(null);
                fullBox.addItemListener(this);
            }

            /*-------------------------------------------------------------------------------------------------------------*/
            public void itemStateChanged(ItemEvent e) {
            /*-------------------------------------------------------------------------------------------------------------*/
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Only SELECTED events are forwarded, so each choice reaches box once.
                    String ss = (String)((JComboBox)e.getSource()).getSelectedItem();   // the combo box newly selected
                    box.setSelectedItem(ss);                                            // change our box to reflect it
                }
            }

            //-----------------------------------------------------------------------------
            public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected, int row, int column) {
            //-----------------------------------------------------------------------------
                box.setSelectedItem(value);
                 // because we may have changed it, must change again before it is visible
                 // While we're at it, set the full box to the same value, so when it is swapped
                 // it will be the correct value
                fullBox.setSelectedItem(value);
                // fullBox, not box, is the component placed in the cell while it is being edited.
                return fullBox;
            }
        }

        //===================================================================
        private static class ConstraintCellEditor extends DefaultCellEditor implements ItemListener {
        //===================================================================
            public String kConstraintFull[] = {"None", "Bounded", "Enumeration"};
            /**
             * Double rows may use any constraint. String rows may use None or Enumeration. Other
             * types, such as Boolean, may only use None.
             */
            public String kConstraintPartial[] = {"None", "Enumeration"};
            public String kConstraintNone[] = {"None"};
            /**
             * box holds the value the editor reports. The three combos are the per-type views
             * shown in the cell, each copying its selection into box.
             */
            JComboBox box;
            JComboBox fullBox;
            JComboBox partialBox;
            JComboBox noneBox;
            private final PropertyType propertyType;
            
            //--------------------------------------------------------------------------
            public ConstraintCellEditor(PropertyType propertyType, JComboBox Box) {
            //--------------------------------------------------------------------------
                super(Box);
                // The back reference is used to find the selected row when a constraint is picked.
                this.propertyType = propertyType;
                box = Box;
                // box is given all three choices, so any value picked in a narrower combo can be
                // selected in it.
                box.addItem("None");
                box.addItem("Bounded");
                box.addItem("Enumeration");
                fullBox = new JComboBox(kConstraintFull);
                fullBox.setBorder(null);
                // Only the full and partial combos get listeners. The disabled none-combo offers
                // nothing to pick.
                fullBox.addItemListener(this);
                partialBox = new JComboBox(kConstraintPartial);
                partialBox.setBorder(null);
                partialBox.addItemListener(this);
                noneBox = new JComboBox(kConstraintNone);
                noneBox.setBorder(null);
                // The none-combo is disabled, so a Boolean row's constraint stays None.
                noneBox.setEnabled(false);
            }

            //--------------------------------------------------------------------------
            public void itemStateChanged(ItemEvent e) {
            //--------------------------------------------------------------------------
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // The picked constraint is copied into box, and constraintChanged is called
                    // for the selected row so the constraint area follows the pick at once.
                    String ss = (String)((JComboBox)e.getSource()).getSelectedItem();
                    box.setSelectedItem(ss);
                    int selectedRow = propertyType.fTypeTable.getSelectionModel().getLeadSelectionIndex();
                    propertyType.constraintChanged(selectedRow);
                }
            }

            //--------------------------------------------------------------------------
            public java.awt.Component getTableCellEditorComponent(javax.swing.JTable table, Object value, boolean isSelected, int row, int column) {
            //--------------------------------------------------------------------------
               JComboBox newBox;
               // The row's data type decides which combo is shown. For example, a Double row gets
               // fullBox, a String row partialBox, and a Boolean row noneBox.
               String dataType = (String)table.getValueAt(row,sTypeCol);
               if (dataType.equalsIgnoreCase("double")) {
                   newBox = fullBox;
               } else if (dataType.equalsIgnoreCase("string")) {
                   newBox = partialBox;
               } else {
                   newBox = noneBox;
               }
               // Both the shown combo and box start at the cell's current value.
               newBox.setSelectedItem(value);
               box.setSelectedItem(value);
               return newBox;
            }
        }

        //===================================================================
        private static class PropertyTypeCellRenderer extends DefaultTableCellRenderer {
        //===================================================================

            JComboBox box;
            /**
             * The back reference is stored but not used in this class.
             */
            private final PropertyType propertyType;
            
            //--------------------------------------------------------------------------
            public PropertyTypeCellRenderer(PropertyType propertyType) {
            //--------------------------------------------------------------------------
                this.propertyType = propertyType;
                // The renderer's list holds the same three type names as kSupportedTypes.
                String[] types = {"Boolean", "Double", "String"};
                box = new JComboBox(types);
                box.setBorder(null);
            }

            //--------------------------------------------------------------------------
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            //--------------------------------------------------------------------------
                box.setSelectedItem(value);
                // The same combo instance is reused for every cell of the column, set to the
                // cell's value each time it is drawn.
                return box;
            }
        }

        //===================================================================
        private static class ConstraintCellRenderer extends DefaultTableCellRenderer {
        //===================================================================

            JComboBox box;
            private final PropertyType propertyType;
            
            //--------------------------------------------------------------------------
            public ConstraintCellRenderer(PropertyType propertyType) {
            //--------------------------------------------------------------------------
               this.propertyType = propertyType;
               // The renderer lists all three constraints, whatever the row's data type.
               String[] constraints = {"None", "Bounded", "Enumeration"};
               box = new JComboBox(constraints);
               box.setBorder(null);
            }

            //--------------------------------------------------------------------------
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            //--------------------------------------------------------------------------
               setEnabled(!((String)table.getValueAt(row,PropertyType.sTypeCol)).equalsIgnoreCase("boolean"));
               // The combo is disabled for Boolean rows, matching the editor's fixed None choice
               // for them.
               box.setEnabled(isEnabled());
               box.setSelectedItem(value);
               // One shared combo draws every constraint cell, set each time to that row's value.
               return box;
            }
        }
    }
}
