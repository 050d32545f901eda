package com.mathworks.toolbox.instrument.device.guiutil.panels;

import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.device.PropertyChangedListener;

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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel for mdd file functions.
 */
public class FunctionPanel extends DevicePanel
                           implements PropertyChangedListener, ListSelectionListener, 
                                      MouseListener, ActionListener  {

    
    /****************************************************************************
     * Variable declaration
     ***************************************************************************/
    // Private data.    
    private static final String ACTION = "ACTION";   // The property key for JComponents
    /**
     * Stored as the ACTION client property on each button so one actionPerformed can tell the
     * buttons apart; each value must stay unique.
     */
    private static final int HELP = 0;               // Help action
    private static final int EXECUTE = 1;            // Execute action   
    
    // Component tracking information.
    private static Vector listeners = new Vector();

    // Class members.
    private JList functions;
    private JButton showHelp, execute;
    private JLabel objectLabel, inputArgLabel, outputArgLabel;
    private JTextField functionDefinition;
    private JComboBox functionObject;
    private JTextField inputArg, outputArg;
    /**
     * Never shown; it only measures the preferred width of the definition text, to decide whether
     * a tooltip is needed.
     */
    private JLabel tempLabel                      = new JLabel("");
    /**
     * Starts true so that a first setFunctionComponentsEnabled(true) returns early and leaves the
     * widgets in their default enabled state.
     */
    private boolean isEnabled                     = true;
    private DeviceDriverHelper helper             = null;
    private ICDevice deviceObject                 = null;
    
    /****************************************************************************
     * Constructors
     ***************************************************************************/
    public FunctionPanel() {
        this.setLayout(new BorderLayout(0, 0));
        layoutPanel();
    }
    
    /**
     *  Update the FunctionPanel based on available functions.
     */               
    public void update(ICDevice deviceObject, Parser parser, DeviceDriverHelper helper) {
        // Create a helper object.
        this.helper = helper;       
        // Callers may pass a null helper, in which case one is built from the parser.
        if(this.helper == null) {
           this.helper = new DeviceDriverHelper(parser);
        }  
        this.deviceObject = deviceObject;
        this.functions.setListData(this.helper.getFunctionListData());
        // The registration is static on ICDevice, so cleanup must be called to stop this panel
        // from receiving events after it is discarded.
        ICDevice.addPropertyChangedListener(this);
    } // update
    
    public void cleanup() {
        ICDevice.removePropertyChangedListener(this);
    } // cleanup
    

    /****************************************************************************
     * Functions UI layout
     ***************************************************************************/           
    private void layoutPanel() {
        // Combine the function list and information panels.
        this.add(this.add(createFunctionToExecutePanel(), createFunctionInfoPanel(), 4), "North");
        this.add(createFunctionButtonPanel(), "South");
    } // layoutPanel
    
    /**
     * Creates the panel containing a list of functions associated with an object.
     */
    private JPanel createFunctionToExecutePanel() {                    
        // Create the list box.
        functions = new JList();
        functions.setName("Function to execute Listbox");
        JScrollPane functionScrollPane = new JScrollPane(functions);
        functionScrollPane.setPreferredSize(new Dimension(70, 70));
        // The listener is attached before the info panel exists, so valueChanged returns while
        // functionObject is still null.
        functions.addListSelectionListener(this);
     
        // Select the first function
        if (functions.getModel().getSize() > 0){
            functions.setSelectedIndex(0);
        }
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.add(functionScrollPane, "Center");

        return panel;
    } //createFunctionToExecutePanel
   
    /**
     * Creates the panel containing the object, input and output argument information.
     */
    private JPanel createFunctionInfoPanel() {    
        // Create the class members.
        objectLabel = new JLabel("Object:");
        inputArgLabel = new JLabel("Input argument(s):");
        outputArgLabel = new JLabel("Output argument(s):");

        objectLabel.setVerticalAlignment(SwingConstants.TOP);   
        inputArgLabel.setVerticalAlignment(SwingConstants.TOP);
        outputArgLabel.setVerticalAlignment(SwingConstants.TOP);

        functionDefinition = new JTextField(20);
        functionObject = new JComboBox();
        inputArg = new JTextField();
        outputArg = new JTextField();
        
        functionDefinition.setEditable(false);
        functionDefinition.setBorder(null);
        // With no border and the label's colours, the read-only field looks like a label but can
        // still scroll a long definition.
        functionDefinition.setBackground(objectLabel.getBackground());
        functionDefinition.setForeground(objectLabel.getForeground());                
        // Shows the start of a definition that is too long to fit.
        functionDefinition.setCaretPosition(0);
        // The mouse listener only drives the truncation tooltip in mouseEntered and mouseExited.
        functionDefinition.addMouseListener(this);        
        
        functionDefinition.setName("Function definition Label");
        functionObject.setName("Object to test Combobox");
        inputArg.setName("Input arguments(s) Text Field");
        outputArg.setName("Output argument(s) Text Field");
  
        // Create a left panel.
        JPanel leftPanel = new JPanel(new GridLayout(3, 1, 0, 2));
        // Label rows here line up with the field rows in the right panel, so both panels must keep
        // the same order and the same row count of 3.
        leftPanel.add(objectLabel);
        leftPanel.add(inputArgLabel);
        leftPanel.add(outputArgLabel);
        
        // Create a right panel.
        JPanel rightPanel = new JPanel(new GridLayout(3, 1, 0, 2));
        rightPanel.add(functionObject);
        rightPanel.add(inputArg);
        rightPanel.add(outputArg);
        
        // Set up the panel.
        JPanel panel = new JPanel(new BorderLayout(0, 7));
        panel.add(functionDefinition, "North");
        panel.add(leftPanel, "West");
        panel.add(rightPanel, "Center");
        
        return panel;
    } // createFunctionInfoPanel

    /**
     * Creates the panel containing the show help and execute buttons.
     */
    private JPanel createFunctionButtonPanel() {                
        // Create the panels.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 4, 0));
                
        // Set the border.
        panel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
                
        // Create the buttons.
        showHelp = new JButton("Show Help...");
        execute = new JButton("Execute");

        // Set component names.
        showHelp.setName("Show Help Button");
        execute.setName("Execute Button");
        
        // Set client property.
        showHelp.putClientProperty(ACTION, new Integer(HELP));
        // Read back in actionPerformed; a button registered without this property would make the
        // unboxing there throw.
        execute.putClientProperty(ACTION, new Integer(EXECUTE));

        showHelp.addActionListener(this);
        execute.addActionListener(this);

        buttonPanel.add(showHelp);
        buttonPanel.add(execute);       
        panel.add(buttonPanel);
        
        return panel;
    } // createFunctionButtonPanel
    
    
    // **************************************************************************
    // * BEGIN Event handling methods
    // **************************************************************************
    
    /** Handles Show Help and Execute button presses */
    public void actionPerformed(ActionEvent evt) {
        // The cast assumes the event source is a JComponent carrying an ACTION Integer.
        Integer action = (Integer)((JComponent)evt.getSource()).getClientProperty(ACTION);
        switch(action.intValue()) {
            case HELP:
               helper.showFunctionHelp(functions.getSelectedIndex());   
               break;
            case EXECUTE: 
               // Notifies every panel's listeners, because the listener list is static, with the
               // raw argument text as typed.
               functionExecuted(helper.getFunction(functions.getSelectedIndex()), 
                              (String) functionObject.getSelectedItem(), 
                              inputArg.getText(), outputArg.getText());                                
               break;
        }    
    } // actionPerformed
    
    /** Handles functions list selection events */
    public void valueChanged(ListSelectionEvent evt) {
        // Do not update the intermediary values associated with the scroll list. 
        // Wait until the user releases the mouse button before updating the value. 
        if (evt.getValueIsAdjusting() || functionObject == null)  return;
        	
        // The selected index.
        int index = functions.getSelectedIndex();        
       
       // Return if the selected index is not set.
       if(index == -1) {
           return;
        }
        
        // Check if the function is header.
        if(helper.isFunctionHeader(index)) {
            // Header rows only title a group, so there is no definition or object to choose.
            setFunctionComponentsEnabled(false);
            functionDefinition.setText("");
            functionObject.removeAllItems();
        } else {           
            setFunctionComponentsEnabled(true);
            updateFunctionInformation(helper.getFunction(index), helper.getSelectedFunctionGroup(index), index);
        }
    } // valueChanged

    /**
     *  Handles mouse enter events
     */
    public void mouseEntered(java.awt.event.MouseEvent evt) {
        // The text is copied into tempLabel so its preferred width is the full text width,
        // independent of the field's actual size.
        tempLabel.setText(functionDefinition.getText());
        
        if(functionDefinition.getWidth() < 
           tempLabel.getPreferredSize().width) {
            functionDefinition.setToolTipText(
                functionDefinition.getText());
        }
    } // mouseEntered
  
   /**
    *  Handles mouse exit events
    */
    public void mouseExited(java.awt.event.MouseEvent evt) {
        // Cleared on each exit so the next entry decides again from the current width.
        functionDefinition.setToolTipText("");
    } // mouseExited

    public void mouseClicked(java.awt.event.MouseEvent evt) {
    }
   
    public void mousePressed(java.awt.event.MouseEvent evt) {
    }

    public void mouseReleased(java.awt.event.MouseEvent evt) {
    }
    
    // **************************************************************************
    // * END Event handling methods
    // **************************************************************************            

    
    /**
     * Update the function panel information
     */ 
    private void updateFunctionInformation(String functionName, String groupName, int index) {     
        // Update the component object name
        updateObject(groupName);
        
        // Update the definition.
        String definition = helper.getFunctionDefinition(groupName, index);
		this.functionDefinition.setText(definition);
		this.functionDefinition.setCaretPosition(0);

        // Builds the quoted name followed by ")", e.g. "reset" gives "'reset')". A definition
        // containing it, such as "invoke(obj, 'reset')", takes no further inputs.
        String condition = new StringBuffer().append("'").append(functionName).append("')").toString();
        
        // InputArgs - either get or default function name.
        inputArg.setText(""); 
    		// Default function names never take input arguments.
    		if(helper.isDefaultFunctionName(functionName, groupName)) {            
			this.enableInputArgument(false);
		} else if(definition.indexOf(condition) != -1) {
			this.enableInputArgument(false);
  		} else {
            this.enableInputArgument(true);
		}

        // OutputArgs
        outputArg.setText(""); 
        // Only definitions with an assignment, e.g. "out = invoke(...)", return values, so output
        // entry is offered only then.
        if (definition.indexOf("=") == -1){
            this.enableOutputArgument(false);
        } else {
        	this.enableOutputArgument(true);
        }
    } // updateFunctionInformation
    
    /**
     * Enables the output argument UI elements
     */
    private void enableOutputArgument(boolean enable) {
        outputArg.setEnabled(enable);
        outputArgLabel.setEnabled(enable);
    } //enableOutputargument

    /**
     * Enables the input argument UI elements
     */      
    private void enableInputArgument(boolean enable) {
        inputArg.setEnabled(enable);
        inputArgLabel.setEnabled(enable);        
    } // enableInputArgument

    /**
     * Update the object name
     */                         
    private void updateObject(String groupName) { 
       // Remove all the old objects.
       functionObject.removeAllItems();
       
       // Add the objects.
       if(groupName.equals("parent")) {
           // This exact text is matched in generateCode to choose deviceObj over a group object.
           functionObject.addItem("Device object");
       } else {
           int size = helper.getGroupSize(groupName);            
            
            // Add the command names.
            for(int i = 0; i < size; i++) {
                // Command names are fetched 1-based (1 to size), while combo indexes are 0-based.
                // generateCode adds 1 to convert back.
                functionObject.addItem(helper.getGroupCommandNameAt(
                    groupName, (i + 1)));
            }   
            
            // Add the All objects item.
            functionObject.addItem("All objects");
       }
   } // updateObject
   
    /**
     * Enables/Disables various UI elements
     */   
    public void setFunctionComponentsEnabled(boolean enable) {  
        // If old and new states are the same, return
        if(isEnabled == enable) return;
        
        // Enable or disable the labels.
        objectLabel.setEnabled(enable);
        inputArgLabel.setEnabled(enable);
        outputArgLabel.setEnabled(enable);

        // Enable or disable combo box and text fields
        functionObject.setEnabled(enable);
        inputArg.setEnabled(enable);
        outputArg.setEnabled(enable);

        // Enable or disable the buttons.
        showHelp.setEnabled(enable);
        
        // Execute is only available while the device is open (status 1).
        if(deviceObject.getStatus() == 1 && enable){
            // Requires update to have set deviceObject, otherwise getStatus cannot be called.
            // Execute is enabled only for an open device and enabled components.
            execute.setEnabled(enable);
        } else {
            execute.setEnabled(false);
        }
        isEnabled = enable;
    } // setFunctionComponentsEnabled
    
    
    // **************************************************************************
    // * BEGIN PropertyChangedListener interface methods
    // **************************************************************************
    
    /** Handles property value change events */
    public void propertyChanged(Object source, String propertyName, Object value){
      // Listeners are registered on ICDevice as a whole, so events from other devices must be
      // ignored.
      if(!source.equals(deviceObject)) 
         return;
            
      if(!propertyName.equals("Status"))
         return;

      // Any Status other than "open" disables execute. "open" re-enables it only when the selected
      // row is not a header.
      if(value.equals("open")){
          if(!helper.isFunctionHeader(functions.getSelectedIndex())){
              // Connected
              execute.setEnabled(true);
          }
       } else { 
          // Disconnected
          execute.setEnabled(false);
       }
   } // propertyChanged  
    
   // **************************************************************************
   // * END PropertyChangedListener interface methods
   // **************************************************************************
   
   
    /****************************************************************************
     * File export
     ***************************************************************************/
    /**
     * Generates code for functions selected.
     *
     * @return The function panel exported to a matlab string.
     */  
    public String generateCode() {       
        String code; 
       
        // Requires an item selected in the object combo. The string must match the item added in
        // updateObject.
        boolean addGroupInfo = !(functionObject.getSelectedItem().equals("Device object"));
        String cmd = getInvokeCommand(addGroupInfo);
        
        if(!addGroupInfo){
            // Device-level calls need no group lookup, so the invoke line is the whole code.
            return cmd;
        }
        
        String groupName = helper.getSelectedFunctionGroup(functions.getSelectedIndex());

        // For example, group "Channel" gives "groupObj = get(deviceObj, 'Channel');".
        code = new StringBuffer().append("groupObj = get(deviceObj, '").append(groupName).
                                  append("');").toString();
        String objectName = ((String) functionObject.getSelectedItem());
        int objectIndex = functionObject.getSelectedIndex();
        
        // "All objects" keeps the whole group array. Otherwise the pick is narrowed, e.g. the
        // second item gives "groupObj = groupObj(2);".
        if(!objectName.equals("All objects")){        
            code = new StringBuffer().append(code).append("\n").append(
                 "groupObj = groupObj(").append(objectIndex+1).append(");").toString();            
        }

        
        code = new StringBuffer().append(code).append("\n").append(cmd).toString();
        return code;
    }  // generateCode
    
    private String getInvokeCommand(boolean addGroupInfo){
        String functionName = helper.getFunction(functions.getSelectedIndex());
        String outputArgs = outputArg.getText();
        boolean hasOut = !(outputArgs.equals(""));
        String buffer = "";
        
        // These three names are emitted as direct calls on deviceObj, whatever object is selected
        // and whatever inputs are typed.
        if(functionName.equals("devicereset")){
            return "devicereset(deviceObj);";
        }
        if(functionName.equals("geterror")){
            if (hasOut == true) {
                buffer = new StringBuffer().append("[").append(outputArgs).
                append("] = geterror(deviceObj);").toString();                            
            } else {
                // With no outputs the semicolon is left off, so MATLAB echoes the result.
                buffer = new StringBuffer().append("geterror(deviceObj)").toString();
            }
            return buffer;
        }

         if(functionName.equals("selftest")){
            if(hasOut == true) {
                buffer = new StringBuffer().append("[").append(outputArgs).
                append("] = selftest(deviceObj);").toString();               
            } else {
                buffer = new StringBuffer().append("selftest(deviceObj)").toString();
            }
            return buffer;
        }
        
        //Create outList
        buffer = "";
        if(hasOut == true){
            // Output text goes in brackets as typed, e.g. outputs "a, b", group target, function
            // "measure", input "1" give "[a, b] = invoke(groupObj, 'measure', 1);".
            buffer = new StringBuffer().append("[").append(outputArgs).
                     append("] = ").toString();
        }
        
        String command = new StringBuffer().append(buffer).append("invoke(").toString();

        //Get objects name to invoke
        if(!addGroupInfo){
            command = new StringBuffer().append(command).append("deviceObj, '").
                        append(functionName).append("'").toString();
       } else {
            command = new StringBuffer().append(command).append("groupObj, '").
                        append(functionName).append("'").toString();
        }
                       
        //Get input argument      
        String inputArgs = inputArg.getText();
        if(inputArgs.equals("")){
            command = new StringBuffer().append(command).append(");").toString();
        } else {
            command = new StringBuffer().append(command).append(", ").
                      append(inputArgs).append(");").toString();
        }        
        return command;
    } // getInvokeCommand
            
    /****************************************************************************
    * Helper functions
    ***************************************************************************/
    /**
    * Get the device driver helper being used
    *
    */
    public DeviceDriverHelper getDeviceDriverHelper(){
        return helper;
    } // getDeviceDriverHelper
    
    
    /****************************************************************************
     * Get/Set Methods
     ***************************************************************************/
    /**
     * Selects the function.
     * @param function A integer containing the selected index
     */
     public void setFunction(int function) {
        // Selecting fires valueChanged, which refreshes the object list and the argument fields.
        functions.setSelectedIndex(function);
    } // setFunction

    /**
     *  Returns the function to execute.
     *  @return A integer containing the selected index
     */
    public int getFunction() {
        return functions.getSelectedIndex();
    } // getFunction
   

    /**
     * Set the object index.
     * @param objectIndex integer containing the selected index. 
     */
     public void setObject(int objectIndex) {
        try{
            // An index outside -1 to size-1 makes JComboBox throw. The exception is swallowed and
            // the selection stays as it was.
            functionObject.setSelectedIndex(objectIndex);
        } catch (Exception e){
            
        }
    } // setObject

    /**
     * Get the object selected
     * @return object selected in combo box as an int
     *
     */
    public int getObject() {
        return functionObject.getSelectedIndex();
    } // getObject


    /**
     * Set the input arguments (as text)
     * @param text text for the input argument field.
     */
  
    public void setInputArguments(String text) {
        inputArg.setText(text);
    }  // setInputArguments

    public String getInputArguments() {
        return inputArg.getText();
    } // getInputArguments    
    

    /**
     * Set the output arguments
     * @param text text for the ouptut argument field.
     */
    public void setOutputArguments(String text) {
        outputArg.setText(text);
    } // setOutputArguments

    public String getOutputArguments() {
        return outputArg.getText();
    } // getOutputArguments

    /****************************************************************************
    * Listener methods
    ***************************************************************************/ 

    /**
     *  Add Functions listeners.
     */
    public static void addFunctionPanelListener(FunctionPanelListener listener) {
          // The list is shared by all panels. A listener already present is not added twice, so it
          // is notified once per execution.
          if (!listeners.contains(listener)){     
            listeners.addElement(listener);
         }  
    } // addFunctionPanelListerner
    
    
    /**
    *  Remove Functions listeners.
    */
    public static void removeFunctionPanelListener(FunctionPanelListener listener) {
        listeners.removeElement(listener);
        listener = null;		     	
    } // removeFunctionPanelListener

    /**
    *  Functions executed
    */
    public static void functionExecuted(String functionName, String objectName, String inputArguments, String outputArguments) {
        // Runs the listeners in registration order on the calling thread.
        for(int i = 0; i < listeners.size(); i++){
            ((FunctionPanelListener) listeners.elementAt(i)).functionExecuted(functionName,
                                                             objectName, inputArguments, outputArguments);
    	  }
    } // functionExecuted

} // FunctionPanel
