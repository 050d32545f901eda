package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.CodeGenerator;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Function Step Configuration Panel.
 *
 */
public class FunctionPanel extends MIDStepPanel implements ListSelectionListener,
        ActionListener, MouseListener {
    /** No help defined for the selected function. */
    private static final String NO_HELP = "No help is defined for this function.";

    // Used to choose a function to test.
    private JLabel functionsToTestLabel;
    private JList functionsToTest;

    // Used to define a function.
    private JLabel functionDefinitionLabel;
    private JLabel objectToTestLabel;
    private JLabel inputArgLabel;
    private JLabel outputArgLabel;
    private JTextField functionDefinition;
    private JComboBox objectToTest;
    private JTextField inputArg;
    private JTextField outputArg;

    // Used to select when a function step passes.
    private JTextField stepPassesOutputArgs;
    private JTextField stepPassesFunction;
    private JCheckBox noErrorStepPass;
    private JCheckBox argsStepPass;
    private JCheckBox functionStepPass;

    // Used to display mouseover text.
    private JLabel tempLabel = new JLabel("");
    private JButton helpButton;

    // Used to disable all components
    private boolean isEnabled = true;

    /**
     * These names must match the built-ins added in getFunctionListData and special-cased in
     * getFunctionDefinition, getFunctionHelp and getInvokeCommand.
     */
    private String[] defaultFunctionNames = {"devicereset", "geterror", "selftest"};

    // Stores data to be displayed in the list box to select functions.
    protected Vector functions;

    // Used to indicate section headers in the list box 
    // to select a function to test.
    protected int[] functionLabelLocations;
    /**
     * functionLabelLocations and functionLabelNames are parallel arrays: slot i holds the list
     * index and group name of header i. Only the first numOfFunctionGroups slots are valid, and
     * slot 0 is always the parent header at index 0.
     */
    protected String[] functionLabelNames;
    protected int numOfFunctionGroups = 0;

    // Used to detect when the driver has been reloaded.
    protected long driverLastModified = 0;


    /** 
     * Constructs a function step panel.
     * 
     * @param client The client associated with this panel.
     */
    public FunctionPanel(MIDTestToolClient client) {
        this.client = client;

        // Create the panel.
        layoutPanel();

        setName("Function Step Panel");
    }


    /**
     * Update a function step panel.
     *
     * @param stepInformation The information to display on the step panel.
     */
    public void update(StepInfo stepInformation) {
        FunctionInfo functionInformation = (FunctionInfo)stepInformation;

        // Steps read by load arrive with this flag set, so they are matched by function and group
        // name instead of by the stored list index.
        if (functionInformation.getNeedsToUpdate() == false) {
            // Do not need to update from the driver.
            functionsToTest.setSelectedIndex(functionInformation.getFunctionToTest());
            // The selection above fires valueChanged, which rebuilds the object list and clears
            // both argument fields, so everything below must be restored after that selection.
            functionDefinition.setText(functionInformation.getFunctionDefinition());
            functionDefinition.setCaretPosition(0);

            try {
                // Ignore an object index that cannot be selected.
                objectToTest.setSelectedIndex(functionInformation.getObjectToTest());
            } catch (Exception exc) {
            }

            inputArg.setText(functionInformation.getInputArguments());
            outputArg.setText(functionInformation.getOutputArguments());

            noErrorStepPass.setSelected(functionInformation.getNoErrorStepPass());
            argsStepPass.setSelected(functionInformation.getArgsStepPass());
            functionStepPass.setSelected(functionInformation.getFunctionStepPass());
            stepPassesOutputArgs.setText(functionInformation.
                                         getStepPassesOutputArguments());
            stepPassesFunction.setText(functionInformation.getStepPassesFunction());
            return;
        } else {
            // Need to get information from the driver.
            if (updateAfterDriverReload(functionInformation) == false) {
                // The step information was not found in the 
                // loaded driver. Clear everything.
                functionDefinition.setText("");
                outputArg.setText("");
                inputArg.setText("");

                // These are the same defaults a new panel has: only the no-error condition is
                // checked.
                noErrorStepPass.setSelected(true);
                argsStepPass.setSelected(false);
                functionStepPass.setSelected(false);
                stepPassesOutputArgs.setText("");
                stepPassesFunction.setText("");
            }

            // Later displays take the index-based path above, which relies on the stored indices
            // matching the current list.
            functionInformation.setNeedsToUpdate(false);
        }
    }
    
   
    /**
     * Update the step panel after the driver has been reloaded.
     */
    public void updatePanelAfterDriverReload() {
        updateFunctionsInListBox();
    }
    

    /**
     * Updates the step panel after a driver 
     * has been reloaded.
     *
     * @param functionInformation The step information.
     *
     * @return Whether the driver has the step information.
     */
    private boolean updateAfterDriverReload(FunctionInfo functionInformation) {
        updateFunctionsInListBox();

        // An empty name means no function was chosen when the step was stored. Index 0 selects the
        // parent header, which disables the panel, and returning false makes update reset the
        // fields.
        if (functionInformation.getFunction().equals("")) {
            // No function selected during recording.
            functionsToTest.setSelectedIndex(0);
            return false;
        }

        String group = functionInformation.getGroup();
        int index = getFunctionIndex(functionInformation.getFunction(), group);
        // Either the group has no header in the reloaded list or the function is not in its
        // section.
        if (index == -1) {
            // The step information is not in the reloaded driver.
            functionsToTest.setSelectedIndex(0);
            return false;
        }

        functionsToTest.setSelectedIndex(index);
        // Refreshes the definition, object list and argument enablement for the matched function.
        // That enablement decides below whether the stored arguments are kept or blanked.
        updateFunctionInformation(functionInformation.getFunction(),
                                  functionInformation.getGroup(), index);
        // If the stored object name is not in the rebuilt list, the non-editable combo box keeps
        // its current selection.
        objectToTest.setSelectedItem(functionInformation.getObject());
        if (inputArg.isEnabled() == true) {
            inputArg.setText(functionInformation.getInputArguments());
        } else {
            inputArg.setText("");
        }

        if (outputArg.isEnabled() == true) {
            outputArg.setText(functionInformation.getOutputArguments());
        } else {
            outputArg.setText("");
        }

        noErrorStepPass.setSelected(functionInformation.getNoErrorStepPass());
        argsStepPass.setSelected(functionInformation.getArgsStepPass()); 
        functionStepPass.setSelected(functionInformation.getFunctionStepPass());
        stepPassesOutputArgs.setText(functionInformation.
                                    getStepPassesOutputArguments());
        stepPassesFunction.setText(functionInformation.getStepPassesFunction());

        return true;
    }


    /** 
     * Cleans up a function step panel.
     * 
     * @param stepInformation The information to store on the step panel.
     */
    public void cleanup(StepInfo stepInformation) {
        // Both the list index and the function, group and object names are stored. update restores
        // by index, while a step read by load is looked up by name.
        FunctionInfo functionInformation = (FunctionInfo)stepInformation;

        // Get the information from the dialog box and put it in the information.
        functionInformation.setFunctionToTest(functionsToTest.getSelectedIndex());
        functionInformation.setFunctionDefinition(functionDefinition.getText());
        functionInformation.setObjectToTest(objectToTest.getSelectedIndex());
        functionInformation.setInputArguments(inputArg.getText());
        functionInformation.setOutputArguments(outputArg.getText());

        functionInformation.setNoErrorStepPass(noErrorStepPass.isSelected());
        functionInformation.setArgsStepPass(argsStepPass.isSelected());
        functionInformation.setFunctionStepPass(functionStepPass.isSelected());
        functionInformation.setStepPassesOutputArguments(stepPassesOutputArgs.
                                                         getText());
        functionInformation.setStepPassesFunction(stepPassesFunction.getText());

        int selectedIndex = functionsToTest.getSelectedIndex();
        // An empty selection is treated as index 0 because the group lookup below needs a
        // non-negative index. Index 0 is the parent header, so the stored function name is then
        // the header title.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }

        // Store the function name, function group, and object selected.
        functionInformation.setFunction(getFunction(selectedIndex));
        functionInformation.setGroup(getSelectedFunctionGroup(selectedIndex));
        functionInformation.setObject((String)objectToTest.getSelectedItem()); 
    }


    /**
     * Save the information in a <code>FunctionInfo</code>
     * to the project file.
     *
     * @param writer The object that writes information to the file.
     * @param step The element to which the step information is appended.
     * @param stepInformation The information used to define a function step.
     */
    public void save(MIDTestToolFileWriter writer, Element step,
                     StepInfo stepInformation) {
        FunctionInfo functionInformation = (FunctionInfo)stepInformation;

        // These element names must match the ones load recognizes. The function definition is not
        // written; it is rebuilt from the driver after load.
        writer.addNode(step, "Name", 
                       functionInformation.getName());
        writer.addNode(step, "Function", 
                       functionInformation.getFunction());
        writer.addNode(step, "Group", 
                       functionInformation.getGroup());
        writer.addNode(step, "Object", 
                       functionInformation.getObject());
        writer.addNode(step, "FunctionIndex", 
                       functionInformation.getFunctionToTest());
        writer.addNode(step, "ObjectIndex", 
                       functionInformation.getObjectToTest());
        writer.addNode(step, "InputArguments",
                       functionInformation.getInputArguments());
        writer.addNode(step, "OutputArguments", 
                       functionInformation.getOutputArguments());     
        writer.addNode(step, "NoErrorStepPass",
                       functionInformation.getNoErrorStepPass());
        writer.addNode(step, "ArgsStepPass",
                       functionInformation.getArgsStepPass());
        writer.addNode(step, "FunctionStepPass",
                       functionInformation.getFunctionStepPass());
        writer.addNode(step, "StepPassesOutputArguments", 
                       functionInformation.getStepPassesOutputArguments());
        writer.addNode(step, "StepPassesFunction",
                       functionInformation.getStepPassesFunction());
    }


    /**
     * Load the information in a <code>FunctionInfo</code>
     * from the project file.
     *
     * @param step The element from which the step information is loaded.
     * @param stepInformation The information used to create a function step.
     */
    public void load(Node step, StepInfo stepInformation) {
        FunctionInfo functionInformation = (FunctionInfo)stepInformation;

        // Update this step from the driver when it is next displayed.
        functionInformation.setNeedsToUpdate(true);

        // Only the first child of each element is read as its text. Empty elements are skipped and
        // leave that field unchanged.
        NodeList children = step.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            String nodeName = children.item(i).getNodeName();
            NodeList childNodes = children.item(i).getChildNodes();
            if (childNodes.getLength() == 0) {
                continue;
            }

            if (nodeName.equals("Name")) {
                functionInformation.setName(childNodes.item(0).getNodeValue());
            } else if (nodeName.equals("Function")) {
                functionInformation.setFunction(childNodes.item(0).
                                                getNodeValue());
            } else if (nodeName.equals("Group")) {
                functionInformation.setGroup(childNodes.item(0).
                                             getNodeValue());
            } else if (nodeName.equals("Object")) {
                functionInformation.setObject(childNodes.item(0).
                                              getNodeValue());
            } else if (nodeName.equals("FunctionIndex")) {
                // A non-numeric index throws NumberFormatException.
                functionInformation.setFunctionToTest(new Integer(childNodes.
                                                                  item(0).
                                                                  getNodeValue()));
            } else if (nodeName.equals("ObjectIndex")) {
                functionInformation.setObjectToTest(new Integer(childNodes.
                                                                item(0).
                                                                getNodeValue()));
            } else if (nodeName.equals("InputArguments")) {
                functionInformation.setInputArguments(childNodes.item(0).
                                                      getNodeValue());
            } else if (nodeName.equals("OutputArguments")) {
                functionInformation.setOutputArguments(childNodes.item(0).
                                                       getNodeValue());            
            } else if (nodeName.equals("NoErrorStepPass")) {
                // Boolean(String) yields true only for "true" in any letter case; anything else
                // reads as false.
                functionInformation.setNoErrorStepPass(new Boolean(childNodes.
                                                                   item(0).
                                                                   getNodeValue())
                                                                   .booleanValue());
            } else if (nodeName.equals("ArgsStepPass")) {
                functionInformation.setArgsStepPass(new Boolean(childNodes.
                                                                item(0).
                                                                getNodeValue())
                                                                .booleanValue());
            } else if (nodeName.equals("FunctionStepPass")) {
                functionInformation.setFunctionStepPass(new Boolean(childNodes.
                                                                    item(0).
                                                                    getNodeValue())
                                                                    .
                                                                    booleanValue());
            } else if (nodeName.
                       equals("StepPassesOutputArguments")) {
                functionInformation.setStepPassesOutputArguments(childNodes.
                                                                 item(0).
                                                                 getNodeValue());
            } else if (nodeName.equals("StepPassesFunction")) {
                functionInformation.setStepPassesFunction(childNodes.item(0).
                                                           getNodeValue());
            }
        }

        functionInformation.setIsNodeDirty(false);
    }

    
    /**
     * Duplicate the information in a <code>FunctionInfo</code>.
     *
     * @param destinationStepInformation The information to hold the duplication.
     * @param sourceStepInformation The information to duplicate.
     */
    public void duplicate(StepInfo destinationStepInformation, 
                          StepInfo sourceStepInformation) {
        FunctionInfo src = (FunctionInfo)sourceStepInformation;
        FunctionInfo dest = (FunctionInfo)destinationStepInformation;

        // Duplicate each field of the function information object.
        dest.setFunctionToTest(src.getFunctionToTest());
        dest.setFunctionDefinition(src.getFunctionDefinition());
        dest.setObjectToTest(src.getObjectToTest());
        dest.setInputArguments(src.getInputArguments());
        dest.setOutputArguments(src.getOutputArguments());
        dest.setNoErrorStepPass(src.getNoErrorStepPass());
        dest.setArgsStepPass(src.getArgsStepPass());
        dest.setFunctionStepPass(src.getFunctionStepPass());
        dest.setStepPassesOutputArguments(src.getStepPassesOutputArguments());
        dest.setStepPassesFunction(src.getStepPassesFunction());
        // The name and the needs-to-update flag are not copied, so dest keeps its own.
        dest.setFunction(src.getFunction());
        dest.setGroup(src.getGroup());
        dest.setObject(src.getObject());
    }


    /**
     * Layout this panel.
     */
    private void layoutPanel() {
        // Create the panel.
        setLayout(new BorderLayout(0, 0));
        // createFunctionToTestPanel runs before createFunctionInfoPanel, so the selection event it
        // fires finds objectToTest null and valueChanged returns early. The direct valueChanged
        // call at the end does the first real refresh. It reads the list's current selection, not
        // the indices in the event.
        add(add(add(createFunctionToTestPanel(),
                    createFunctionInfoPanel(), 5),
                    createStepPassesPanel(), 5), BorderLayout.NORTH);

        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        helpButton = new JButton("Show Help on Function...");
        helpButton.setName("Show Help on Function Button");
        helpButton.addActionListener(this);
        bottomPanel.add(helpButton);
        add(bottomPanel, BorderLayout.SOUTH);

        // Initialize the display
        valueChanged(new ListSelectionEvent(functionsToTest, 1, 1, false));
    }


    /**
     * Create the "Function to test" panel.
     *
     * @return The "Function to test" panel.
     */
    private JPanel createFunctionToTestPanel() {
        // Create a list of functions that can be tested.
        functionsToTestLabel = new JLabel("Function to test:");
        functionsToTestLabel.setVerticalAlignment(JLabel.TOP);
        functionsToTest = new JList();
        functionsToTest.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        functionsToTest.setName("Function to test Listbox");
        functionsToTest.setListData(getFunctionListData());

        // Put the list in a scrollpane so the size can be fixed.
        JScrollPane scrollPane = new JScrollPane(functionsToTest);
        // The fixed preferred size makes a long function list scroll instead of growing the panel.
        scrollPane.setPreferredSize(new Dimension(70, 70));
        functionsToTest.addListSelectionListener(this);
        // The listener is attached before index 0 is selected, so this selection reaches
        // valueChanged while the info panel components are still null.
        if (functionsToTest.getModel().getSize() > 0) {
            functionsToTest.setSelectedIndex(0);
        }

        JPanel list = new JPanel(new BorderLayout(0, 4));
        list.add(functionsToTestLabel, BorderLayout.NORTH);
        list.add(scrollPane, BorderLayout.CENTER);
        list.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        return list;
    }


    /**
     * Create the "Function info" panel.
     *
     * @return The "Function info" panel.
     */
    private JPanel createFunctionInfoPanel() {
        // Create the labels.
        functionDefinitionLabel = new JLabel("Function definition:");
        objectToTestLabel = new JLabel("Object(s) to test:");
        inputArgLabel = new JLabel("Input argument(s):");
        outputArgLabel = new JLabel("Output argument(s):");
        objectToTestLabel.setVerticalAlignment(JLabel.TOP);
        inputArgLabel.setVerticalAlignment(JLabel.TOP);
        outputArgLabel.setVerticalAlignment(JLabel.TOP);

        // Create the edit and combo boxes.
        functionDefinition = new JTextField(20);     
        objectToTest = new JComboBox();
        inputArg = new JTextField();
        outputArg = new JTextField();

        // Make the function definition text box look like a label.
        functionDefinition.setEditable(false);
        functionDefinition.setBorder(null);
        functionDefinition.
                setBackground(functionDefinitionLabel.getBackground());
        functionDefinition.setForeground(functionDefinitionLabel.
                getForeground());
        // Keeps the start of a long definition visible; each later setText repeats this.
        functionDefinition.setCaretPosition(0);
        // Lets mouseEntered show the full definition as a tooltip when it is wider than the field.
        functionDefinition.addMouseListener(this);

        // Set the component names.
        functionDefinition.setName("Function definition Label");
        objectToTest.setName("Object to test Combobox");
        inputArg.setName("Input arguments(s) Text Field");
        outputArg.setName("Output argument(s) Text Field");

        // Put it all together and return it.
        JPanel functionDefinitionPanel = new JPanel(new BorderLayout(4, 0));
        functionDefinitionPanel.add(functionDefinitionLabel, BorderLayout.WEST);
        functionDefinitionPanel.add(functionDefinition, BorderLayout.CENTER);

        JPanel objectPanel = new JPanel(new BorderLayout(0, 4));
        objectPanel.add(objectToTestLabel, BorderLayout.NORTH);
        objectPanel.add(objectToTest, BorderLayout.CENTER);

        JPanel inputPanel = new JPanel(new BorderLayout(0, 4));
        inputPanel.add(inputArgLabel, BorderLayout.NORTH);
        inputPanel.add(inputArg, BorderLayout.CENTER);

        JPanel outputPanel = new JPanel(new BorderLayout(0, 4));
        outputPanel.add(outputArgLabel, BorderLayout.NORTH);
        outputPanel.add(outputArg, BorderLayout.CENTER);

        JPanel argumentsPanel = new JPanel(new GridLayout(3, 1, 0, 0));
        argumentsPanel.add(objectPanel);
        argumentsPanel.add(inputPanel);
        argumentsPanel.add(outputPanel);

        JPanel infoPanel = new JPanel(new BorderLayout(0, 2));
        infoPanel.add(functionDefinitionPanel, BorderLayout.NORTH);
        infoPanel.add(argumentsPanel, BorderLayout.CENTER);
        infoPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        return infoPanel;
    }


    /**
     * Create the "Step passes" panel.
     *
     * @return The "Step passes" panel.
     */
    private JPanel createStepPassesPanel() {
        JPanel mainPanel = new JPanel(new BorderLayout(0, 0));

        // Create the widgets.
        stepPassesOutputArgs = new JTextField();
        stepPassesFunction = new JTextField();
        // Checked by default, matching the reset state update applies when a step cannot be found.
        noErrorStepPass = new JCheckBox("If no MATLAB or instrument error occurs",
                true);
        argsStepPass = new JCheckBox("If output arguments are: ", false);
        functionStepPass = new JCheckBox("If output of function: ", false);

        // Set the component names.
        stepPassesOutputArgs.setName("Step Passes Output Arguments Text field");
        stepPassesFunction.setName("Step Passes Function Text Field");
        noErrorStepPass.setName("No error Checkbox");
        argsStepPass.setName("Matches CheckBox");
        functionStepPass.setName("Function CheckBox");

        // Put it all together and return it.
        JPanel bottomPanel = new JPanel(new GridLayout(3, 1, 0, 0));
        bottomPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Select when this step passes"));
        bottomPanel.add(noErrorStepPass);
        bottomPanel.add(addTextFieldToComponent(argsStepPass, stepPassesOutputArgs));
        bottomPanel.add(createFunctionTestPanel(functionStepPass, stepPassesFunction));
        mainPanel.add(bottomPanel, BorderLayout.NORTH);

        return mainPanel;
    }


    /**
     * Create the "Function" test panel.
     *
     * @param button The button to put in the "Function" test panel.
     * @param textField The text field to put in the "Function" test panel.
     *
     * @return The "Function" test panel.
     */
    private JPanel createFunctionTestPanel(JCheckBox button, JTextField textField) {
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
        panel.add(button, BorderLayout.WEST);
        panel.add(textField, BorderLayout.CENTER);
        panel.add(new JLabel("  is true"), BorderLayout.EAST);
        return panel;
    }


    /**
     * Responds to action events. 
     *
     * @param evt The event to respond to.
     */
    public void actionPerformed(ActionEvent evt) {
        int selected = functionsToTest.getSelectedIndex();
        if (selected < 0) {
            return;
        }
        String group = getSelectedFunctionGroup(selected);

        String help = getFunctionHelp(group, selected);

        // The help strings are HTML fragments built from <p> paragraphs, so they are wrapped in
        // one html element.
        String fullHelp = new StringBuffer().append("<html>").append(help).
                append("</html>").toString();

        TMHelpViewer viewer = TMHelpViewer.getInstance();
        viewer.update(fullHelp, new StringBuffer().append(getFunction(selected)).
                append(" Help").toString());
        viewer.addToFrame();
    }


    /**
     * Called whenever the value of the list selection changes.
     *
     * @param evt The event to respond to.
     */
    public void valueChanged(ListSelectionEvent evt) {
        // Intermediate events while the selection is being adjusted are ignored, and only the
        // final selection is handled.
        if (evt.getValueIsAdjusting()) {
            return;
        }

        // This is null only during construction, before createFunctionInfoPanel has run.
        if (objectToTest == null) {
            return;
        }

        // Get the selected function.
        int selected = functionsToTest.getSelectedIndex();
        if (isHeader(functionLabelLocations, selected)) {
            // Section header isn't a real function.
            // User must select a real function.
            setComponentsEnabled(false);
            functionDefinition.setText("");
            objectToTest.removeAllItems();
            return;
        }

        // Update all of the information about the selected function.
        setComponentsEnabled(true);
        // This runs after everything was enabled so that it can then disable the argument fields
        // the chosen function does not use. Reversing the order would re-enable them.
        updateFunctionInformation(getFunction(selected),
                                  getSelectedFunctionGroup(selected),  selected);
    }


    /**
     * Called when the user moves the mouse over a particular
     * component.
     *
     * @param event The event generated on the GUI. 
     */
    public void mouseEntered(MouseEvent event) {
        // tempLabel is never shown and only measures the full text width. A 300-pixel text in a
        // 200-pixel field gets a tooltip; a shorter one does not.
        tempLabel.setText(functionDefinition.getText());
        if (functionDefinition.getWidth() < tempLabel.getPreferredSize().width) {
            functionDefinition.setToolTipText(functionDefinition.getText());
        }
    }


    /**
     * Called when the user moves the mouse off
     * a particular component.
     *
     * @param event The event generated on the GUI. 
     */
    public void mouseExited(MouseEvent event) {
        // Cleared on exit so the tooltip is decided again on the next entry, after the text or
        // width may have changed.
        functionDefinition.setToolTipText("");
    }


    /**
     * Updates the information about a particular function including
     * the function definition, function group, input arguments, 
     * and output arguments.
     *
     * @param function The function name.
     * @param group The group name.
     * @param index The index to update the information at.
     */
    private void updateFunctionInformation(String function, String group, int index) {
        updateObjectToTest(group);

        String defn = getFunctionDefinition(group, index);
        functionDefinition.setText(defn);
        functionDefinition.setCaretPosition(0);

        // The pattern "'name')" matches a definition that ends right after the quoted function
        // name. One ending in 'reset') takes no inputs, while one ending in 'setv', V) keeps the
        // field enabled.
        String deviceName = new StringBuffer().append("'").append(function).
                append("')").toString();
        // Arguments are cleared on every function change, and callers restoring a saved step set
        // them afterwards.
        inputArg.setText("");
        if (isDefaultFunctionName(function, group)) {
            // The default functions do not need input arguments.
            enableInputArgument(false);
        } else if (defn.indexOf(deviceName) != -1) {
            // The definition takes no arguments after the function name.
            enableInputArgument(false);
        } else {
            enableInputArgument(true);
        }

        outputArg.setText("");
        // An '=' in the definition means it returns outputs: "OUT = selftest(OBJ)" enables the
        // field and "devicereset(OBJ)" disables it.
        if (defn.indexOf("=") == -1) {
            // Disable the output argument text field since there are no 
            // output arguments.
            enableOutputArgument(false);
        } else {
            enableOutputArgument(true);
        }
    }


    /**
     * Enables the output argument text field.
     *
     * @param value The component state; <code>true</code> if enabled.
     */
    private void enableOutputArgument(boolean value) {
        outputArg.setEnabled(value);
        outputArgLabel.setEnabled(value);
    }


    /**
     * Enables the input argument text field.
     *
     * @param value The component state; <code>true</code> if enabled.
     */
    private void enableInputArgument(boolean value) {
        inputArg.setEnabled(value);
        inputArgLabel.setEnabled(value);
    }


    /**
     * Indicates whether or not a function is a default function name.
     *
     * @param name The function name.
     * @param group The group name.
     *
     * @return If a function is a default function name.
     */
    private boolean isDefaultFunctionName(String name, String group) {
        // The three default names count as built-in only in the parent group.
        if (group.equals("parent") == false) {
            return false;
        }

        for (int i = 0; i < defaultFunctionNames.length; i++) {
            if (defaultFunctionNames[i].equals(name)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Updates the function list box.
     */
    private void updateFunctionsInListBox() {
        // Remove the list selection listener so that updated information 
        // is not saved to the incorrect function step.
        functionsToTest.removeListSelectionListener(this);
        functionsToTest.setListData(getFunctionListData());
        functionsToTest.addListSelectionListener(this);
    }


    /**
     * Update the object to test.
     *
     * @param group The current group name.
     */
    private void updateObjectToTest(String group) {
        // Rebuilt on every function change, so a previously stored object index may no longer
        // exist.
        objectToTest.removeAllItems();

        // Parent functions run on the device object itself, so there is a single choice.
        if (group.equals("parent")) {
            objectToTest.addItem("Device object");
            return;
        }

        int numberOfObjects = getGroupSize(group);
        for (int i = 0; i < numberOfObjects; i++) {
            // Objects are numbered from 1 here, so combo index i holds object i + 1.
            objectToTest.addItem(getGroupCommandNameAt(group, i + 1));
        }
        // This is the last item. generateCode compares the stored object name with this exact text
        // to test every object in the group, so both strings must stay identical.
        objectToTest.addItem(new StringBuffer().append("All ").append(group).
                append(" group objects").toString());
    }


    /**
     * Set this component and its subcomponents to enabled or disabled.
     *
     * @param value Whether this component and its subcomponents
     *              should be enabled or disabled.
     */
    public void setComponentsEnabled(boolean value) {
        // Redundant calls are skipped. isEnabled starts true, so the first disable always applies.
        if (isEnabled == value) {
            return;
        }

        // Enable the entire "Function Information" panel.
        functionDefinitionLabel.setEnabled(value);
        objectToTestLabel.setEnabled(value);
        inputArgLabel.setEnabled(value);
        outputArgLabel.setEnabled(value);
        objectToTest.setEnabled(value);
        inputArg.setEnabled(value);
        outputArg.setEnabled(value);

        // Enable the entire "Step Passes" panel.
        noErrorStepPass.setEnabled(value);
        argsStepPass.setEnabled(value);
        functionStepPass.setEnabled(value);
        stepPassesOutputArgs.setEnabled(value);
        stepPassesFunction.setEnabled(value);

        helpButton.setEnabled(value);

        // Disabling clears the two condition text fields but leaves the checkboxes as they are.
        if (value == false) {
            stepPassesOutputArgs.setText("");
            stepPassesFunction.setText("");
        }

        isEnabled = value;
    }


    /**
     * Retrieves the function list box data.
     *
     * @return  The string names of functions that populate the list box.
     */
    protected Vector getFunctionListData() {
        // Reuse the cached list if the driver has not changed.
        if (getDriverDate() == driverLastModified) {
            return functions;
        }
        // The list is rebuilt only when the driver date differs from the last build. Otherwise the
        // cached Vector and header arrays are reused as they are.
        driverLastModified = getDriverDate();

        functions = new Vector();
        String[] groupNames = getGroupNames(); 
        // There is one slot for the parent header plus one per group. Groups that add nothing
        // leave trailing slots unused, so loops over groups stop at numOfFunctionGroups.
        functionLabelLocations = new int[groupNames.length + 1];
        functionLabelNames = new String[groupNames.length + 1];
        numOfFunctionGroups = 0;

        // Get the function names for the default parent methods.
        Vector defaultNames = getParser().getMethods("parent");
        if (defaultNames == null) {
            defaultNames = new Vector();
        } else {
            // Cloned so that adding the built-in names does not change the Vector the parser
            // returned.
            defaultNames = (Vector)defaultNames.clone();
        }

        // The built-ins are merged into the parent methods and sorted with them.
        defaultNames.add("devicereset");
        defaultNames.add("geterror");
        defaultNames.add("selftest");
        defaultNames = TMStringUtil.
                stringArray2Vector(TMStringUtil.sort(TMStringUtil.
                vector2StringArray(defaultNames)));

        String title = "Device object functions:";
        addToVector(functions, defaultNames, title);

        // The parent section is always recorded at index 0, and it always holds at least the three
        // built-ins.
        functionLabelNames[numOfFunctionGroups] = "parent";
        functionLabelLocations[numOfFunctionGroups] = 0;
        numOfFunctionGroups++;

        for (int i = 0; i < groupNames.length; i++) {
            // The size before adding becomes this group's header index.
            int currentSize = functions.size();
            title = new StringBuffer().append(groupNames[i]).
                    append(" group object functions:").toString();
            // A group for which addToVector returns zero gets no slot in the header arrays, so
            // getFunctionIndex cannot find its steps.
            if (addToVector(functions, getParser().getMethods(groupNames[i]),
                            title) != 0) {
                functionLabelNames[numOfFunctionGroups] = groupNames[i];
                functionLabelLocations[numOfFunctionGroups] = currentSize;
                numOfFunctionGroups++;
            }
        }

        return functions;
    }


    /**
     * Get the index at which the step information is found.
     *
     * @param function The function name.
     * @param group The group name.
     *
     * @return The list position of the step.
     */
    protected int getFunctionIndex(String function, String group) {
        for (int i = 0; i < numOfFunctionGroups; i++) {
            if (group.equals(functionLabelNames[i])) {
                ListModel listmodel = functionsToTest.getModel();
                int currentSection = functionLabelLocations[i];
                int size = listmodel.getSize();
                // A section runs from its header to the next header, or to the end of the list for
                // the last group. With headers at 0 and 5 in a 9-entry list, the ranges are 0-4
                // and 5-8.
                if (i != (numOfFunctionGroups - 1)) {
                    size = functionLabelLocations[i + 1];
                }

                // Entries under a header carry a four-space indent, which getFunction strips, so
                // the name is matched with the same prefix.
                String temp = new StringBuffer().append("    ").
                        append(function).toString();
                for (int index = currentSection; index < size; index++) {
                    if (temp.equals(listmodel.getElementAt(index))) {
                        return index;
                    }
                }
                // Only the first section with this group name is searched.
                return -1;
            }
        }

        return -1;
    }


    /**
     * Get the function group based on location in the function 
     * list box.
     *
     * @param selected The selected list position.
     *
     * @return The selected function group.
     */
    protected String getSelectedFunctionGroup(int selected) {
        int size = numOfFunctionGroups;
        String group = functionLabelNames[size - 1];
        // The group is the one whose header is the last at or before selected. With headers at {0,
        // 5, 9}, selected 7 stops at 9 and yields group 1, while selected 12 finds no larger
        // header and keeps the last group. selected must be non-negative, because header 0 sits at
        // index 0.
        for (int i = 0; i < size; i++) {
            if (functionLabelLocations[i] > selected) {
                group = functionLabelNames[i - 1];
                break;
            }
        }

        return group;
    }


    /**
     * Get the definition of a particular function.
     *
     * @param group The group of the function.
     * @param selected The index of the function in the function 
     *        list box.
     *
     * @return The function definition.
     */
    protected String getFunctionDefinition(String group, int selected) {
        String function = getFunction(selected);
        // The built-in functions have fixed signatures here; all others come from the driver's
        // invoke command.
        if (function.equals("devicereset")) {
            return "devicereset(OBJ)";
        } else if (function.equals("geterror")) {
            return "MSG = geterror(OBJ)";
        } else if (function.equals("selftest")) {
            return "OUT = selftest(OBJ)";
        }

        return getParser().getMethodDefinition(function, group).getInvokeCommand();
    }


    /**
     * Get the help string associated with a particular function.
     *
     * @param group The selected function group.
     * @param selected The list position of the selected function.
     *
     * @return The help string associated with the function. 
     */
    public String getFunctionHelp(String group, int selected) {
        String function = getFunction(selected);
        if (function.equals("devicereset")) {
            // Build specialized help for function.
            return getDeviceResetHelp();
        } else if (function.equals("geterror")) {
            // Build specialized help for function.
            return getGetErrorHelp();
        } else if (function.equals("selftest")) {
            // Build specialized help for function.
            return getSelfTestHelp();
        }

        // Access driver to obtain the description.
        String help = getParser().getMethodDefinition(function, group).getDescription();
        // Empty or missing descriptions return NO_HELP itself, and isFunctionHelpDefined compares
        // against that exact string.
        if ((help == null) || help.equals("")) {
            return NO_HELP;
        } else {
            help = updateHtml(help);
        }
        return help;
    }


    /**
     * Indicates whether help is defined for the selected function.
     *
     * @param group The group of the function.
     * @param selected The index of the function in the function 
     *        list box.
     *
     * @return If help is defined for the selected function.
     */
    public boolean isFunctionHelpDefined(String group, int selected) {
        return !getFunctionHelp(group, selected).equals(NO_HELP);
    }


    /**
     * Get the name of a particular function.
     *
     * @param selected The index of the function in the function 
     *        list box.
     *
     * @return The function.
     */
    public String getFunction(int selected) {
        String function = (String)functions.elementAt(selected);
        // Header entries are returned whole, and every other entry loses its four-space indent.
        // Unused slots of functionLabelLocations stay 0, which matches only the parent header at
        // index 0.
        for (int i = 0; i < functionLabelLocations.length; i++) {
            if (selected == functionLabelLocations[i]) {
                // If function is a section header, do not parse.
                return function;
            }
        }

        return function.substring("    ".length());
    }


    /**
     * Used to create specialized help for the devicereset function.
     *
     * @return The help string.
     */
    private String getDeviceResetHelp() {
        String help = "<p>DEVICERESET Reset instrument." + "</p>" + "<p> </p>"
                + "<p>DEVICERESET(OBJ) resets the instrument "
                + "associated with deviceobj object, OBJ. </p>";

        return help;
    }


    /**
     * Used to create specialized help for the geterror function.
     *
     * @return The help string.
     */
    private String getGetErrorHelp() {
        String help = "<p>GETERROR Check and return error message from instrument."
                + "</p>" + "<p> </p>" 
                + "<p>MSG = GETERROR(OBJ) checks the instrument "
                + "associated with deviceobj object, OBJ, for an "
                + "error message and returns to MSG. "
                + "The interpretation of MSG will vary based on the instrument."
                + "</p>";
        return help;
    }


    /**
     * Used to create specialized help for the selftest function.
     *
     * @return The help string.
     */
    private String getSelfTestHelp() {
        String help = "<p>SELFTEST Run the instrument self-test."
                + "</p>" + "<p> </p>" 
                + "<p>OUT = SELFTEST(OBJ) runs the self-test "
                + "for the instrument associated with deviceobj object, "
                + "OBJ and returns the result of "
                + "the self-test to OUT. OUT will vary based on the instrument."
                + "</p>";
        return help;
    }


    /**
     * Generate callback code.
     *
     * @param stepInformation The information associated with a step.
     * @param forHtml Whether html is being generated.
     * @param includeWarnings Whether warnings are included.
     * @param position The position of the information in the base 
     *        information structure.
     *
     * @return The callback code for the step.
     */
    public String generateCode(StepInfo stepInformation, boolean forHtml,
                               boolean includeWarnings, int position) {
        FunctionInfo functionInformation = (FunctionInfo)stepInformation;

        // The stored index, not the current list selection, identifies the function and is checked
        // against the current header positions.
        int selected = functionInformation.getFunctionToTest();
        if (isHeader(functionLabelLocations, selected)) {
            // Section header is not a real function and 
            // should not be used when generating code.
            if (forHtml) {
                // The client still receives a variable count of zero for this step.
                client.assignVariableInformation(new Integer(0));
            }

            return "";
        }

        boolean allGroupObjects = false;
        String call = getDisplayFunction(forHtml);
        String code = "\n";
        code = addLine(code, "errorcode = false;");
        code = addLine(code, "try");
        code = addTabbedLine(code, "% Execute the function.");

        String args = functionInformation.getOutputArguments();
        // Counted by commas: "a, b" gives 2 and an empty string gives 0.
        int numberOfArgs = getNumberOfOutputArguments(args);
        String[] argsAsArray = getOutputArguments(args, numberOfArgs);

        String invokeCommand = getInvokeCommand(functionInformation, numberOfArgs, args);
        if (functionInformation.getGroup().equals("parent")) {
            // Parent functions are invoked on the device object directly.
            code = addTabbedLine(code, invokeCommand);
        } else {
            // Group functions run on groupObj, which starts as the whole group taken from the
            // device object.
            code = addTabbedLine(code, new StringBuffer().
                    append("groupObj = get(deviceObj, '").
                    append(functionInformation.getGroup()).append("');").toString());

            if (functionInformation.getObject().
                    equals(new StringBuffer().append("All ").
                    append(functionInformation.getGroup()).
                    append(" group objects").toString())) {
                allGroupObjects = true;
            } else {
                // Combo indexes start at 0 and MATLAB indexes at 1, so object index 0 becomes
                // groupObj(1).
                code = addTabbedLine(code, new StringBuffer().append("groupObj = groupObj(").
                        append((functionInformation.getObjectToTest() + 1)).
                        append(");").toString());
            }

            code = addTabbedLine(code, invokeCommand);
        }

        if (numberOfArgs > 0) {
            code = addTabbedLine(code, " ");
            code = addTabbedLine(code, "% Store the result so that it can be returned.");
            // Appends this step's outputs to varargout without replacing those of earlier steps.
            code = addTabbedLine(code, new StringBuffer().
                    append("varargout = {varargout{:}, ").append(args).append("};").toString());
        }

        code = addLine(code, " ");
        code = addTabbedLine(code, "% Check if instrument error occurred.");
        // geterror runs even when the no-error condition is off; its result is compared only when
        // that condition is checked.
        code = addTabbedLine(code, "result = geterror(deviceObj);");
        if (functionInformation.getNoErrorStepPass()) {
            // Any reply that differs from noErrorMsg, ignoring case, sets errorcode.
            code = addTabbedLine(code, "errorcode = ~strcmpi(result, noErrorMsg);");
            code = addTabbedLine(code, "");
            code = addTabbedLine(code, "% Post information about error if one occurred.");
            code = addTabbedLine(code, "if (errorcode == true)");
            code = addTabbedLine(code, new StringBuffer().append("    ").append(call).
                    append("('An instrument error occurred while executing the function.").
                    append(getDisplayInsert(forHtml)).append("');").toString());
            code = addTabbedLine(code, new StringBuffer().append("    ").append(call).
                    append("(result);").toString());
            code = addTabbedLine(code, "end");
        }

        code = addLine(code, "catch");
        code = addTabbedLine(code, "% A MATLAB error occurred.");
        // With the no-error condition off, the catch body only holds a comment, errorcode stays
        // false and the later checks still run.
        if (functionInformation.getNoErrorStepPass()) {
            code = addTabbedLine(code, "errorcode = true;");
            code = addLine(code, "");
            code = addTabbedLine(code, "% Post information about error.");
            code = addTabbedLine(code,
                    new StringBuffer().
                    append(call).
                    append("('").
                    append(CodeGenerator.generateColorCode(forHtml,
                    "\"#FF0000\"",
                    "A MATLAB error occurred while testing the function.")).
                    append("');").toString());
            code = addTabbedLine(code,
                    new StringBuffer().
                    append(call).
                    append("(").
                    append(CodeGenerator.
                    generateColorCodeToEval(forHtml,
                    "\"#FF0000\"",
                    "lasterr")).
                    append(");").toString());
        }
        code = addLine(code, "end");

        // The output and test-function checks run only when no error was recorded above.
        if (functionInformation.getArgsStepPass()) {
            code = addLine(code, " ");
            code = addLine(code,
                    "% Error if the function output argument(s) do not match the expected value(s).");
            code = addLine(code, "if (errorcode == false)");

            switch (numberOfArgs) {
                // The output check is on but the step has no output arguments, so only a message
                // is posted and errorcode is left unchanged.
                case 0:
                    code = addTabbedLine(code,
                            new StringBuffer().
                            append(call).
                            append("('This function returned no output arguments.');").toString());
                    break;
                case 1:
                    code = addLine(code,
                            generateResultsCodeForOneOutput(forHtml,
                            allGroupObjects,
                            functionInformation,
                            argsAsArray));
                    break;
                default:
                    code = addLine(code,
                            generateResultsCodeForMultipleOutput(forHtml,
                            allGroupObjects,
                            functionInformation,
                            numberOfArgs,
                            argsAsArray));
                    break;
            }

            code = addLine(code, "end");
        }
        
        if (functionInformation.getFunctionStepPass()) {
            code = addLine(code, "");
            code = addLine(code, "% Error if the output of the test function does not return true.");
            code = addLine(code, "if (errorcode == false)");
            // The test-function text is pasted into feval( ) as is, so it must be a complete
            // argument list: a function name or handle, then its inputs.
            code = addTabbedLine(code, new StringBuffer().
                    append("outputOfFeval = feval(").append(functionInformation.getStepPassesFunction()).
                    append(")").append(";").toString());
            code = addTabbedLine(code, "");
            code = addTabbedLine(code, "if (outputOfFeval == false)");
            code = addTabbedLine(code, "    errorcode = true;");
            code = addTabbedLine(code, "");
            code = addTabbedLine(code, "    % Post information about error.");
            code = addTabbedLine(code, new StringBuffer().
                    append("    ").append(call).
                    append("('The testing function did not return true.');").toString());
            code = addTabbedLine(code, "end");
            code = addLine(code, "end");
        }

        if (forHtml == true) {
            // The count is sent before the names, and argsAsArray is indexed only when
            // numberOfArgs is positive.
            client.assignVariableInformation(new Integer(numberOfArgs));
            for (int i = 0; i < numberOfArgs; i++) {
                client.assignVariable(argsAsArray[i]);
            }
        }

        // No warnings to display.
        if (includeWarnings == false) {
            return code;
        }

        int selectedFunction = functionInformation.getFunctionToTest();
        String selectedGroup = functionInformation.getGroup();
        // A missing help text becomes a blue warning in the generated code and sets both warning
        // flags.
        if (isFunctionHelpDefined(selectedGroup, selectedFunction) == false) {
            code = addLine(code, "");
            code = addLine(code, "% Post warnings.");
            code = addLine(code, "warningOccurred = true;");
            code = addLine(code, "stepWarningOccurred = true;");
            code = addLine(code, new StringBuffer().
                    append(call).
                    append("('").
                    append(CodeGenerator.
                    generateColorCode(forHtml,
                    "\"#0000FF\"",
                    new StringBuffer().
                    append("Warning: No help is defined for the ").
                    append(functionInformation.getFunction()).
                    append(" function in the ").
                    append(selectedGroup).
                    append(" group.").toString())).
                    append("');").toString());
        }

        return code;
    }


    /**
     * Create a command to invoke a function.
     *
     * @param functionInformation The function information.
     * @param numberOfArgs The number of arguments.
     * @param args The arguments.
     *
     * @return The code command.
     */
    private String getInvokeCommand(FunctionInfo functionInformation, 
                                    int numberOfArgs, String args) {
        String function = functionInformation.getFunction();
        // Built-ins are called directly instead of through invoke, and devicereset ignores any
        // output arguments.
        if (function.equals("devicereset")) {
            return "devicereset(deviceObj);";
        } else if (function.equals("geterror")) {
            if (numberOfArgs > 0) {
                return new StringBuffer().append("[").append(args).
                        append("] = geterror(deviceObj);").toString();
            }
            return "geterror(deviceObj)";
        } else if (function.equals("selftest")) {
            if (numberOfArgs > 0) {
                return new StringBuffer().append("[").append(args).
                        append("] = selftest(deviceObj);").toString();
            }
            return "selftest(deviceObj)";
        }

        // Outputs "a, b", group function fn and inputs x give "[a, b] = invoke(groupObj, 'fn',
        // x);".
        String prefix = "";
        if (numberOfArgs > 0) {
            prefix = new StringBuffer().append("[").append(args).
                    append("] = ").toString();
        }

        String invokeCall = new StringBuffer().append(prefix).
                append("invoke(").toString();
        
        String invokeCommand;
        if (functionInformation.getGroup().equals("parent")) {
            invokeCommand = new StringBuffer().
                    append(invokeCall).append("deviceObj, '").
                    append(functionInformation.getFunction()).
                    append("'").toString();
        } else {
            invokeCommand = new StringBuffer().
                    append(invokeCall).append("groupObj, '").
                    append(functionInformation.getFunction()).
                    append("'").toString();
        }

        if (functionInformation.getInputArguments().equals("")) {
            invokeCommand = new StringBuffer().append(invokeCommand).
                    append(");").toString();
        } else {
            invokeCommand = new StringBuffer().append(invokeCommand).
                    append(", ").append(functionInformation.getInputArguments()).
                    append(");").toString();
        }

        return invokeCommand;
    }


    /*
     * Generates code for checking the results of a function step.
     *
     * @param forHtml Whether HTML is being generated.
     * @param allGroupObjects If the test case is to check through all the objects 
     *        in a group
     * @param functionInformation The function step information.
     * @param outputArgsAsArray The output arguments stored in an array.
     *
     * @return The code to check the results of a step.
     */
    private String generateResultsCodeForOneOutput(boolean forHtml,
            boolean allGroupObjects,
            FunctionInfo functionInformation,
            String[] outputArgsAsArray) {
        String call = getDisplayFunction(forHtml);

        String code = "";
        String outputArgs = functionInformation.getOutputArguments();
        // temp is for display inside a single-quoted MATLAB string, and expectedValue is code. For
        // input abc, temp is abc and expectedValue is 'abc'.
        String temp = fixQuotes(functionInformation.
                                getStepPassesOutputArguments());
        String tab = getDisplayTab(forHtml);

        String expectedValue = formatOutputValue(functionInformation.
                                                 getStepPassesOutputArguments());

        if (allGroupObjects) {
            code = addTabbedLine(code, "% Compare to the expected value.");
            // With every group object, the output is compared to a column cell holding one copy of
            // the expected value per object.
            code = addTabbedLine(code,
                    "expectedValue = cell(size(groupObj))';");
            code = addTabbedLine(code, new StringBuffer().
                    append("[expectedValue{:}] = deal(").
                    append(expectedValue).
                    append(");").toString());
            code = addTabbedLine(code, new StringBuffer().
                    append("errorcode = ~isequal(").
                    append(outputArgs).
                    append(", expectedValue);").toString());
        } else {
            code = addTabbedLine(code, "% Compare to the expected value.");
            code = addTabbedLine(code,
                                 new StringBuffer().
                                 append("errorcode = ~isequal(").
                                 append(outputArgs).append(", ").
                                 append(expectedValue).append(");").
                                 toString());
        }
        
        code = addLine(code, "");
        code = addTabbedLine(code, "% Post information about test step failure.");
        code = addTabbedLine(code, "if (errorcode == true)");
        code = addTabbedLine(code, new StringBuffer().
                             append("    ").
                             append(call).
                             append("('The function did not return the expected value.');").
                             toString());
        code = addLine(code, "");
        code = addLine(code,
                       generatedPostResultsCode(outputArgs,
                                                outputArgsAsArray, forHtml));
        code = addTabbedLine(code, "    % Post the expected values.");
        code = addTabbedLine(code, new StringBuffer().
                             append("    ").
                             append(call).
                             append("('Expected value:');").toString());
        code = addTabbedLine(code, new StringBuffer().
                             append("    ").
                             append(call).
                             append("(['").
                             append(tab).
                             append(outputArgs).
                             append(" = ").
                             append(temp).
                             append("']);").toString());
        code = addTabbedLine(code, "end");

        return code;
    }


    /*
     * Generates code for checking the results of a function step.
     *
     * @param forHtml Whether HTML is being generated.
     * @param allGroupObjects If the test case is to check through all the objects 
     *        in a group.
     * @param functionInformation The function step information.
     * @param numberOfArgs The number of output arguments.
     * @param outputArgsAsArray The output arguments stored in an array.
     *
     * @return The code to check the results of a step.
     */
    private String generateResultsCodeForMultipleOutput(boolean forHtml,
            boolean allGroupObjects,
            FunctionInfo functionInformation,
            int numberOfArgs,
            String[] outputArgsAsArray) {
        String call = getDisplayFunction(forHtml);
        String tab = getDisplayTab(forHtml);

        String code = "";
        String expectedArgs = functionInformation.getStepPassesOutputArguments();
        String args = functionInformation.getOutputArguments();
        // outputArgs here holds the expected values, the same text as expectedArgs.
        String outputArgs = functionInformation.getStepPassesOutputArguments();

        if (allGroupObjects) {
            code = addTabbedLine(code, "% Compare to the expected value.");
            // expectedValue{i} becomes a column cell repeating expected value i once per group
            // object.
            code = addTabbedLine(code,
                    new StringBuffer().append("expectedValue = cell(1, ").
                    append(numberOfArgs).append(");").toString());
            // Expected values are split on every comma, so "1, abc" gives {1, 'abc'} and a value
            // containing a comma becomes two.
            code = addTabbedLine(code,
                    new StringBuffer().append("args = ").
                    append(getCellOfOutputArguments(expectedArgs,
                    getNumberOfOutputArguments(expectedArgs))).toString());
            code = addLine(code, "");
            code = addTabbedLine(code,
                    new StringBuffer().append("for i = 1:").append(numberOfArgs).
                    toString());
            code = addTabbedLine(code, "    temp = cell(size(groupObj))';");
            code = addTabbedLine(code, "    [temp{:}] = deal(args{i});");
            code = addTabbedLine(code, "    expectedValue{i} = temp;");
            code = addTabbedLine(code, "end");
            code = addLine(code, "");
            code = addTabbedLine(code,
                    new StringBuffer().append("errorcode = ~isequal({").
                    append(args).
                    append("}, expectedValue);").toString());
        } else {
            code = addTabbedLine(code, "% Compare to the expected value.");
            code = addTabbedLine(code,
                    new StringBuffer().append("errorcode = ~isequal({").
                    append(args).
                    append("}, ").
                    append(expectedArgs.equals("") ? "{}" :
                    getCellOfOutputArguments(expectedArgs,
                    getNumberOfOutputArguments(expectedArgs))).
                    append(");").toString());
        }

        code = addLine(code, "");
        code = addTabbedLine(code, "% Post information about test step failure.");
        code = addTabbedLine(code, "if (errorcode == true)");
        code = addTabbedLine(code,
                new StringBuffer().append("    ").
                append(call).
                append("('The function did not return the expected value(s).');").
                toString());
        code = addLine(code, "");

        code = addLine(code,
                generatedPostResultsCode(args,
                outputArgsAsArray, forHtml));

        // Split into at least the actual output count. Missing expected values come back null and
        // print as '', while expected values beyond the outputs are not posted.
        String[] expectedValuesAsArray = getOutputArguments(expectedArgs,
                Math.max(numberOfArgs, getNumberOfOutputArguments(expectedArgs)));

        code = addTabbedLine(code, "    % Post the expected values.");
        code = addTabbedLine(code, new StringBuffer().
                append("    ").append(call).
                append("('Expected values:');").toString());
        for (int i = 0; i < numberOfArgs; i++) {
            code = addTabbedLine(code,
                    new StringBuffer().append("    ").
                    append(call).append("(['").
                    append(tab).
                    append(outputArgsAsArray[i]).
                    append(": ").
                    append(fixQuotes(expectedValuesAsArray[i])).
                    append("']);").toString());
        }

        code = addTabbedLine(code, "end");

        return code;
    }


    /*
     * Generates code for posting the results of a function step.
     *
     * @param outputArguments The output arguments.
     * @param outputArgsStoredInArray The output arguments stored in an array.
     * @param forHtml Whether HTML is being displayed.
     * 
     * @return The code used to post the results of a step.
     */
    private String generatedPostResultsCode(String outputArguments,
                                            String[] outputArgsStoredInArray,
                                            boolean forHtml) {
        String call = getDisplayFunction(forHtml);
        String tab = getDisplayTab(forHtml);

        // Builds a cell of quoted names, so a and b give {'a', 'b'}; after the final ", " is
        // dropped. It needs at least one name, so it is only called with one or more outputs.
        String names = "{";
        for (int i = 0; i < outputArgsStoredInArray.length; i++) {
            names = new StringBuffer().append(names).
                    append("'").
                    append(outputArgsStoredInArray[i]).append("', ").
                    toString();
        }

        String tempNames = new StringBuffer().append(names.substring(0,
                names.length() - 2)).
                append("};").toString();

        String code = "        % Post the results.";
        code = addTabbedLine(code, "");
        code = addTabbedLine(code, new StringBuffer().append("    ").
                append(call).append("('Actual values:');").toString());
        code = addTabbedLine(code, new StringBuffer().
                append("    allOutputArguments     = {").append(outputArguments).
                append("};").toString());
        code = addTabbedLine(code, new StringBuffer().
                append("    allOutputArgumentNames = ").append(tempNames).
                toString());
        code = addTabbedLine(code, "");
        code = addTabbedLine(code, "    for j = 1:length(allOutputArguments)");
        code = addTabbedLine(code, "        tempArg  = allOutputArguments{j};");
        code = addTabbedLine(code, "        tempName = allOutputArgumentNames{j};");
        code = addTabbedLine(code, "");
        code = addTabbedLine(code, "        if ~iscell(tempArg)");
        code = addTabbedLine(code, "            tempArg = {tempArg};");
        code = addTabbedLine(code, "        end");
        code = addLine(code, "");
        code = addTabbedLine(code, "        % Loop through results and display them.");
        code = addTabbedLine(code, "        for k = 1:length(tempArg)");
        // Small numeric values print in full, and other non-char values print only their size and
        // class.
        code = addTabbedLine(code, "            if isnumeric(tempArg{k}) && numel(tempArg{k}) < 10");
        code = addTabbedLine(code, new StringBuffer().
                append("                ").
                append(call).
                append("(['").
                append(tab).
                append("' tempName '(' num2str(k) '): ' num2str(tempArg{k})]);").
                toString());
        code = addTabbedLine(code, "            elseif ischar(tempArg{k})");
        code = addTabbedLine(code, new StringBuffer().
                             append("                ").
                             append(call).
                             append("(['").
                             append(tab).
                             append("' tempName '(' num2str(k) '): ' tempArg{k}]);").
                             toString());
        code = addTabbedLine(code, "            else");
        code = addTabbedLine(code, new StringBuffer().
                             append("                ").
                             append(call).
                             append("(['").
                             append(tab).
                             append("' tempName '(' num2str(k) '): ' num2str(size(tempArg{k}, 1)) ' by ' num2str(size(tempArg{k}, 2)) ' ' class(tempArg{k})]);").
                             toString());
        code = addTabbedLine(code, "            end");
        code = addTabbedLine(code, "        end");
        code = addTabbedLine(code, "    end");

        return code;
    }


    /*
     * Get the number of output arguments.
     *
     * @param result The output arguments.
     *
     * @return The number of arguments.
     */
    private int getNumberOfOutputArguments(String result) {
        // Only the exact empty string counts as zero; a blank string gives 1.
        if (result.equals("")) {
            return 0;
        }

        // The count is one more than the number of commas: "a, b, c" gives 3, and every comma
        // counts, including ones inside quotes or brackets.
        int count = 1;
        int index = result.indexOf(",");
        while (index != -1) {
            count++;
            index = result.indexOf(",", index + 1);
        }
        return count;
    }


    /*
     * Returns the argument names in an array.
     *
     * @param completeResult The entire output.
     * @param numberOfArgs The number of output arguments.
     *
     * @return The output arguments stored in an array.
     */
    private String[] getOutputArguments(String completeResult, int numberOfArgs) {
        // null is returned for zero arguments, so callers must not index the result then.
        if (numberOfArgs == 0) {
            return null;
        }

        // All spaces are removed first, so "a, b" yields {"a", "b"}.
        completeResult = TMStringUtil.strrep(completeResult, " ", "");
        // The array needs room for every comma-separated piece, and unused slots stay null.
        String[] results = new String[numberOfArgs];

        int index1 = 0;
        int index2 = completeResult.indexOf(",");
        int index3 = 0;
        while (index2 != -1) {
            results[index1++] = completeResult.substring(index3, index2);
            index3 = index2 + 1;
            index2 = completeResult.indexOf(",", index3);
        }

        results[index1] = completeResult.substring(index3);

        return results;
    }


    /*
     * Create a code command of cell output arguments.
     *
     * @param completeResult The entire output.
     * @param numberOfArgs The number of output arguments.
     *
     * @return The code command with a cell of output arguments.
     */
    private String getCellOfOutputArguments(String completeResult, int numberOfArgs) {
        if (numberOfArgs == 0) {
            return null;
        }

        String cellOfArgs = "";
        String[] results = getOutputArguments(completeResult, numberOfArgs);
        for (int i = 0; i < results.length; i++) {
            cellOfArgs = new StringBuffer().append(cellOfArgs).
                    append(formatOutputValue(results[i])).
                    append(", ").toString();
        }

        // "1, x" gives {1, 'x'} once the final ", " is trimmed.
        return new StringBuffer().append("{").
                append(cellOfArgs.substring(0, cellOfArgs.length() - 2)).append("}").
                toString();
    }


    /*
     * Remove a leading and a trailing single quotation mark and
     * double every remaining single quotation mark.
     *
     * @param value The value to fix quotes on.
     *
     * @return The fixed value.
     */
    private String fixQuotes(String value) {
        if (value == null) {
            return "''";
        }

        if (value.startsWith("'")) {
            value = value.substring(1);
        }

        if (value.endsWith("'")) {
            value = value.substring(0, value.length() - 1);
        }

        // 'it's' becomes it''s, which displays correctly inside a single-quoted MATLAB string.
        // null gives a pair of quotes.
        return TMStringUtil.strrep(value, "'", "''");
    }


    /**
     * Ensure that a string output argument starts
     * and ends with one single quotation mark or
     * it is a number or a character.
     *
     * @param value The value of the argument.
     *
     * @return The new value.
     */
    public String formatOutputValue(String value) {
        if (value == null) {
            return "''";
        }

        if (TMStringUtil.isnumeric(value)) {
            return value;
        }

        if (TMStringUtil.isdouble(value)) {
            return value;
        }

        // Non-numeric text is quoted only where a quote is missing, so abc and 'abc both become
        // 'abc'.
        if (!value.startsWith("'")) {
            value = new StringBuffer().append("'").append(value).toString();
        }

        if (!value.endsWith("'")) {
            value = new StringBuffer().append(value).append("'").toString();
        }

        return value;
    }


    /*
     * Get the tab that is used to display information.
     *
     * @param forHtml Whether html is being generated.
     *
     * @return The tab to be used.
     */
    private String getDisplayTab(boolean forHtml) {
        // HTML collapses runs of spaces, so the HTML form uses non-breaking spaces.
        String tab = "    ";
        if (forHtml) {
            tab = "&nbsp;&nbsp;&nbsp;";
        }

        return tab;
    }


    // Unused MouseListener Methods
    public void mouseClicked(MouseEvent event) {}


    public void mousePressed(MouseEvent event) {}


    public void mouseReleased(MouseEvent event) {}



}
