package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.CodeGenerator;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The PropertyGetPanel provides a GUI configuring a MATLAB MID generated code step 
 * to query a property.
 * 
 */
public class PropertyGetPanel extends PropertyPanel implements ActionListener, FocusListener 
{

  protected JLabel outputArgumentLabel;
  protected JTextField outputArgument;
  /**
   * Last output argument name that passed validation; focusLost restores it when the user types an
   * invalid name.
   */
  protected String outputStr = "";
  protected JTextField stepPassesTextField;
  protected JCheckBox noErrorStepPass;
  protected JCheckBox argsStepPass;
  protected JButton helpButton;


  /**
   * All controls are built here, so every other method can assume the fields are non-null after
   * construction.
   */
  public PropertyGetPanel(MIDTestToolClient client)
  {
    super();

	this.client = client;	
    setStepType(GET);
	layoutPanel();
	this.setName("Get Property Step Panel");
  }


  /**
   * Takes the plain copy path unless load() flagged the step; then it takes the reload path once
   * and clears the flag.
   */
  public void update(StepInfo stepInfo)
  {
    super.update(stepInfo);

    // Throws ClassCastException if this panel is handed any step type other than PropertyInfo.
    PropertyInfo pi = (PropertyInfo) stepInfo;

    // Have we entered this function after a driver reload or not
    if (!pi.getNeedsToUpdate())
	{
	  outputArgument.setText(pi.getOutputArgument());
	  outputStr = outputArgument.getText();

      // Set the step passes field
      stepPassesTextField.setText(pi.getStepPassesValue());

      // Set the no error step passes field
      noErrorStepPass.setSelected(pi.getNoErrorStepPass());

      // Set the args step passes field
      argsStepPass.setSelected(pi.getArgsStepPass());
    } 
	else 
	{
      // Set selected items for the driver pane - incase of a driver reload.
      if (!updateAfterDriverReload(pi))
      {
        // Reset the output argument text field.
        outputArgument.setText("");

        // Set the step passes field
        stepPassesTextField.setText("");

        // Set the no error step passes field
        noErrorStepPass.setSelected(true);

        // Set the args step passes field
        argsStepPass.setSelected(false);
      }

	  // Initialize the output variable stored
      outputStr = outputArgument.getText();

      // Cleared so later calls just copy stored values; only load() sets it back to true.
      pi.setNeedsToUpdate(false);
    }
  }


  public void updatePanelAfterDriverReload()
  {
    updatePropertiesInListBox();
  }


  /**
   * You only reach this method in the update() call if a driver reload was performed.
   * Update the GUI to reflect it.
   * @param pi		PropertyInfo object that contains data defined in the XML file
   * @return		<code>true</code> if the update was performed, <code>false</code> if
   *				the update was not performed because the property could not be located
   */
  private boolean updateAfterDriverReload(PropertyInfo pi)
  {
    // Update the item listing.
    updatePropertiesInListBox();

    // A MIDTest file can be loaded and the driver has never been reloaded - and because
    // of this a driver was never specified for the listbox.  This leaves the value
    // to still be "" - so in this case you don't want to proceed with updating and you'll 
    // want to leave the listbox to be set on the first item.
    if (pi.getProperty().equals(""))
    {
      propertyToTest.setSelectedIndex(0);
      return false;
    }

    // The driver has been reloaded at least once - so continue.
    String group = pi.getGroup();

    // Need to find a match for the property index
    int prop_index = getPropertyIndex(pi.getProperty(), group);
    // -1 means the stored property and group are not in the current driver's list.
    if (prop_index == -1)
    {
      // That particular property is not defined.  To be shown on the 
      // first item for the listbox.
      propertyToTest.setSelectedIndex(0);
      return false;
    } 
	else {
      // There was a match with the new property list.  Reset the selected index.
      propertyToTest.setSelectedIndex(prop_index);
    }

    // Update the output argument field.
    outputArgument.setText(pi.getOutputArgument());

    // Set the step passes field
    stepPassesTextField.setText(pi.getStepPassesValue());

    // Set the no error step passes field
    noErrorStepPass.setSelected(pi.getNoErrorStepPass());

    // Set the args step passes field
    argsStepPass.setSelected(pi.getArgsStepPass());

    // Find the object index for the driver and set it
    objectToTest.setSelectedItem(pi.getObject());

    // Initialize the output variable stored
    outputStr = outputArgument.getText();

	return true;
  }


  /**
   * cleanup
   *
   * Save any data that may be stored in a component of the PropertyPanel 
   * into the PropertyInfo object.
   *
   */
  public void cleanup(StepInfo stepInfo)
  {
    super.cleanup(stepInfo);

    PropertyInfo pi = (PropertyInfo) stepInfo;

    // Copies control state back into the step, mirroring update(); the two must cover the same
    // fields.
    pi.setOutputArgument(outputArgument.getText());

    // Set the step passes field
    pi.setStepPassesValue(stepPassesTextField.getText());

    // Set the no error step passes field
    pi.setNoErrorStepPass(noErrorStepPass.isSelected());

    // Set the args step passes field
    pi.setArgsStepPass(argsStepPass.isSelected());

    // Fall back to the first item if nothing is selected.
    int fn_index = propertyToTest.getSelectedIndex();
    // -1 means nothing is selected, for example an empty list, so index 0 is used instead.
    if (fn_index == -1)
      fn_index = 0;

    pi.setProperty(getProperty(fn_index));
    pi.setGroup(getSelectedPropertyGroup(fn_index));  
	  
    // getSelectedItem is null after setComponentsEnabled(false) empties the list; setObject turns
    // null into "".
    pi.setObject((String)objectToTest.getSelectedItem());
  }


  /**
   * save
   * @param toolFile	MIDTestToolFileWriter object for the file
   * @param parentNode	Node in the XML document
   * @param stepInfo	StepInfo instance that reflects info from this panel
   *
   * For any data you want to save in the XML file, create a node and assign
   * its value with the data.
   */
  public void save(MIDTestToolFileWriter toolFile, Element parentNode, StepInfo stepInfo)
  {
	// Element names written here must match the names load() tests for, or the values are silently
	// dropped on reload.
	PropertyInfo pi = (PropertyInfo) stepInfo;

    // Name
    toolFile.addNode(parentNode, "Name", pi.getName());

    // Property - the name of the property
    toolFile.addNode(parentNode, "Property", pi.getProperty());

    // Property Group - the driver property group
    toolFile.addNode(parentNode, "Group", pi.getGroup());

    // Property Object Name - the driver property object
	toolFile.addNode(parentNode, "Object", pi.getObject());

    // Property index of property listbox
    toolFile.addNode(parentNode, "PropertyIndex", pi.getPropertyToTest());

    // Property Object Index - the index of the object from the property
    toolFile.addNode(parentNode, "ObjectIndex", pi.getObjectToTest());

    // Output argument
    toolFile.addNode(parentNode, "OutputArgument", pi.getOutputArgument());

    // No error step passes
    toolFile.addNode(parentNode, "NoErrorStepPass", pi.getNoErrorStepPass());

    // Args step passes
    toolFile.addNode(parentNode, "ArgsStepPass", pi.getArgsStepPass());

    // Step passes value
    toolFile.addNode(parentNode, "StepPassesValue", pi.getStepPassesValue());
  } 


  /**
   * load
   * @param parentNode	Node in the XML document
   * @param pi	PropertyInfo instance used to store data
   *
   * For any data you want to load from the XML file, extract it from the node
   * and assign the component data with what's stored from the node.
   */
  public void load(Node parentNode, StepInfo pi)
  {

    NodeList nodeList;
    NodeList nodeValue;
    String nodeName;
    PropertyInfo propi = (PropertyInfo) pi;

    // Mark the step so the panel is refreshed from the loaded data.
    propi.setNeedsToUpdate(true);

    //  Obtain the Nodes within the step.
    nodeList = parentNode.getChildNodes();
    for (int counter = 0; counter < nodeList.getLength(); counter++)
    {
      nodeName = nodeList.item(counter).getNodeName();
      // Only the first child node's value is read for each element.
      nodeValue = nodeList.item(counter).getChildNodes();

      // Elements with no children, such as an empty OutputArgument, are skipped, so that field
      // keeps its default.
      if (nodeValue.getLength() != 0)
      {

        if (nodeName.equals("Name"))
          pi.setName(nodeValue.item(0).getNodeValue());

        else if (nodeName.equals("Property"))
          propi.setProperty(nodeValue.item(0).getNodeValue());

        else if (nodeName.equals("Group"))
          propi.setGroup(nodeValue.item(0).getNodeValue());	

        else if (nodeName.equals("Object"))
          propi.setObject(nodeValue.item(0).getNodeValue());	

        else if (nodeName.equals("PropertyIndex"))
          propi.setPropertyToTest((new Integer(nodeValue.item(0).getNodeValue())).intValue());

        else if (nodeName.equals("ObjectIndex"))
          propi.setObjectToTest((new Integer(nodeValue.item(0).getNodeValue())).intValue());

        else if (nodeName.equals("OutputArgument"))
          propi.setOutputArgument(nodeValue.item(0).getNodeValue());

        else if (nodeName.equals("NoErrorStepPass"))
          propi.setNoErrorStepPass((new Boolean(nodeValue.item(0).getNodeValue())).booleanValue());

        else if (nodeName.equals("ArgsStepPass"))
          propi.setArgsStepPass((new Boolean(nodeValue.item(0).getNodeValue())).booleanValue());

        else if (nodeName.equals("StepPassesValue"))
          propi.setStepPassesValue(nodeValue.item(0).getNodeValue());

      }
    }

    // Always clear the dirty flag after doing any load.
    propi.setIsNodeDirty(false);
    
    // Initialize the output variable stored.
    outputStr = outputArgument.getText();
  }


  /**
   * duplicate
   * @param startPi		StepInfo instance to copy into
   * @param endPi		StepInfo instance to be copied
   *
   * Copy data from one StepInfo instance into another
   */
  public void duplicate(StepInfo startPi, StepInfo endPi)
  {
	// startPi is the target and endPi the source. Name and the two index fields are not copied.
	PropertyInfo copyToPi = (PropertyInfo) startPi;
	PropertyInfo copyFromPi = (PropertyInfo) endPi;

    copyToPi.setOutputArgument(copyFromPi.getOutputArgument());

    // Set the no error step passes field
    copyToPi.setNoErrorStepPass(copyFromPi.getNoErrorStepPass());

    // Set the args step passes field
    copyToPi.setArgsStepPass(copyFromPi.getArgsStepPass());

    // Set the step passes field
    copyToPi.setStepPassesValue(copyFromPi.getStepPassesValue());

    // Set the various driver listbox selected items
    copyToPi.setProperty(copyFromPi.getProperty());
    copyToPi.setGroup(copyFromPi.getGroup());
    copyToPi.setObject(copyFromPi.getObject());
  }


  private void layoutPanel ()
  {
	this.setLayout(new BorderLayout(0,0));
	this.add(add(add(add(createPropertyToTestPanel(), createObjectToTestPanel(), 5),
	                     createOutputArgumentPanel(), 5),
	             createStepPassesPanel(), 5), BorderLayout.NORTH);

	JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0,0));
	helpButton = new JButton("Show Help on Property...");
	helpButton.setName("Show Help on Property Button");
	// The help button is the only action source, so actionPerformed treats every event as a help
	// request.
	helpButton.addActionListener(this);
	panel.add(helpButton);
	this.add(panel, BorderLayout.SOUTH);
  }


  /**
   * createOutputArgumentPanel
   * @return JPanel		Instance of the panel
   *
   * Creates a panel and returns the instance to it. The panel creates the 
   * controls to accept the output argument name to query the property value.
   */
  protected JPanel createOutputArgumentPanel() 
  {
    outputArgumentLabel = new JLabel("Output argument:");
    outputArgumentLabel.setVerticalAlignment(JLabel.TOP);
    outputArgument = new JTextField();
    outputArgument.setName("Output Argument Text Field");
	JPanel outputArgumentPanel = new JPanel(new BorderLayout(0,4));
	outputArgumentPanel.add(outputArgumentLabel, BorderLayout.NORTH);
	outputArgumentPanel.add(outputArgument, BorderLayout.CENTER);
	outputArgumentPanel.setBorder(BorderFactory.createEmptyBorder(0,2,0,2));
    // Only the output argument field is validated on focus loss.
    outputArgument.addFocusListener(this);
	return outputArgumentPanel;
  }


  /**
   * createStepPassesPanel 
   * @return JPanel		Instance of the panel
   *
   * Creates a panel and returns the instance to it. Within the panel, controls 
   * are created to configure the queried property to pass the test.
   */
  protected JPanel createStepPassesPanel() 
  {
	stepPassesTextField = new JTextField();
	// Checked by default, matching the PropertyInfo default and the reset in update().
	noErrorStepPass = new JCheckBox("If no MATLAB or instrument error occurs", true);
	argsStepPass = new JCheckBox("If property value is: ");
	stepPassesTextField.setName("Step Passes Text Field");
	noErrorStepPass.setName("No error Checkbox");
	argsStepPass.setName("Matches CheckBox");
	JPanel stepPassesPanel = new JPanel(new GridLayout(2,1,0,0));
	stepPassesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Select when this step passes"));
	stepPassesPanel.add(noErrorStepPass);
	stepPassesPanel.add(addTextFieldToComponent(argsStepPass, stepPassesTextField, 96));
	return stepPassesPanel;
  }  


  /**
   * actionPerformed
   * @param event		ActionEvent triggered by the functions
   *
   * When an action occurs on one of the objects being listened to, the action
   * will notifiy this function.
   * If the help button was pushed, then notify the client to show help.
   */
  public void actionPerformed(ActionEvent event)
  {
	// No source check is needed because helpButton is the only component registered.
	showHelp();
  }

  /**
   * focusLost
   * @param event		FocusEvent triggered by the functions
   *
   * When an lose occurs on the object being listened to, the event will notify 
   * this function. It will then check to see if the name of the output argument are 
   * valid characters, and if they are it will save them within the 
   * object. If they are not valid it will warn the user that they are not and will 
   * restore the previous value in the displayed field.
   */
  public void focusLost(FocusEvent event) 
  { 
    // An empty name is allowed; generateCode then stores the result in "temp" and returns nothing.
    if (outputArgument.getText().equals(""))
    {
      outputStr = "";
    } else {
      if (!TMStringUtil.isvarname(outputArgument.getText())) {

        TMStringUtil.warn((MJFrame)SwingUtilities.windowForComponent(this),
                          "Invalid variable name",
                          "Invalid variable name specified. A valid variable name is a character string of letters," + 
                          TMStringUtil.LINESEP +
                          "digits and underscores, with length <= namelengthmax and the first character a letter.");
        // Reverts to the last valid name rather than clearing, so the field never holds an invalid
        // name after focus leaves it.
        outputArgument.setText(outputStr);
      } else 
        outputStr = outputArgument.getText();
    }
  }


  public void focusGained(FocusEvent event) { }


  /**
   * setComponentsEnabled
   * @param enabled 	<code>true</code> to enable your controls; <code>false</code> to disable
   *
   * This will set the components within this panel enabled or disabled based
   * upon the value specified.
   */
  public void setComponentsEnabled(boolean enabled)
  {
    // If the enabled state is unchanged - then just return.
    if (isEnabled == enabled)
      return;

    objectToTestLabel.setEnabled(enabled);
    objectToTest.setEnabled(enabled);
    outputArgumentLabel.setEnabled(enabled);
    outputArgument.setEnabled(enabled);
	stepPassesTextField.setEnabled(enabled);
    noErrorStepPass.setEnabled(enabled);
    argsStepPass.setEnabled(enabled);
    helpButton.setEnabled(enabled);

    if (enabled == false) 
    {
      // Disabling also empties the object list and both text fields; a following cleanup() stores
      // "" for each.
      objectToTest.removeAllItems();
	  stepPassesTextField.setText("");
      outputArgument.setText("");
    }
    isEnabled = enabled;
  }

    
  /**
   * generateCode
   * @param stepInfo		StepInfo with data to generate the code from
   * @param showDisplay 	<code>true</code> to generate display statements to the GUI; 
   *						<code>false</code> to only display the information in the command window
   * @param addWarnings		<code>true</code> to add warnings for missing help or default value for the property; 
   *						<code>false</code> to ignore them
   * @param numStepPasses	Not used
   * @return String		The generated code
   *
   * Generate the code to query a property. You can generate additional code based
   * upon whether or not you are displaying the data.
   */  
  public String generateCode(StepInfo stepInfo, boolean showDisplay, boolean addWarnings, int numStepPasses)
  {
    PropertyInfo pi = (PropertyInfo) stepInfo;
	boolean isGroupAll = false;

    /* If this is a None_Header - then return quick */
    if (isHeader(pi.getPropertyToTest()))
    {
      if (showDisplay == true)
        client.assignVariableInformation(new Integer(0));

      return "";
    }

    /* First line in accordance with the showDisplay variable. */
    String strDisplay  = getDisplayFunction(showDisplay);
	String strDisplay2 = getDisplayInsert (showDisplay);
	   
    // errorcode starts false, so the step fails only where a branch below sets it true.
    String strLine = addLine("\n", "errorcode = false;");
    strLine = addLine(strLine, "try");
    strLine = addTabbedLine(strLine, "% Query the property.");

    boolean useTemp = false;    
    String outputArgumentStr = pi.getOutputArgument();
    // Without a named output the value goes into "temp" and is not added to varargout.
    if (outputArgumentStr.equals("")) 
	{
      outputArgumentStr = "temp";
      useTemp = true;
    }
    
	// The "parent" group is queried on deviceObj itself; other groups go through their group
	// object.
	if (pi.getGroup().equals("parent"))
		strLine = addTabbedLine(strLine, outputArgumentStr + " = get(deviceObj, \'" + pi.getProperty() + "');");
	else
	{
		strLine = addTabbedLine (strLine, "groupObj = get(deviceObj, \'" + pi.getGroup() + "');");
		if (!pi.getObject().equals("All " + pi.getGroup() + " group objects"))
		{
			// objectToTest is 0-based and MATLAB indexing is 1-based, e.g. objectToTest 2 emits
			// groupObj(3).
			strLine = addTabbedLine (strLine, "groupObj = groupObj(" + (pi.getObjectToTest()+1) + ");");
			strLine = addTabbedLine (strLine, outputArgumentStr + " = get(groupObj, \'" + pi.getProperty() + "');");
		}
		else
		{
			isGroupAll = true;
			// Passing the property name in a cell array makes get return a cell, one entry per
			// object, which the isGroupAll comparison below has to match.
			strLine = addTabbedLine (strLine, outputArgumentStr + " = get(groupObj, " + "{\'" + pi.getProperty() + "'});");
		}
	}

    // Assign the variable with the show code
    if (useTemp == false) 
	{
      strLine = addTabbedLine(strLine, " ");
      strLine = addTabbedLine(strLine,"% Store the result so that it can be returned.");
      // Appended only for a named output, matching the variable count reported to the client
      // below.
      strLine = addTabbedLine(strLine,"varargout = {varargout{:}, " + outputArgumentStr + "};");
    }

    strLine = addLine(strLine, " ");
    strLine = addTabbedLine(strLine, "% Check if instrument error occurred.");
    strLine = addTabbedLine(strLine, "result = geterror(deviceObj);");

    // If no error is to pass - then catch it here.
    if (pi.getNoErrorStepPass() == true)
    {
      // Instrument errors set errorcode only when no-error passing is selected; otherwise they do
      // not fail the step.
      strLine = addTabbedLine(strLine, "errorcode = ~strcmpi(result, noErrorMsg);");
      strLine = addTabbedLine(strLine, "");
      strLine = addTabbedLine(strLine, 
                              postMessage(showDisplay, "An instrument error occurred while getting the property value.",
                              "result", true, "    "));
    }

    /* Print a message.  */
    strLine = addLine(strLine, "catch");
    strLine = addTabbedLine(strLine, "% A MATLAB error occurred.");
    // With no-error passing off, the catch leaves errorcode false, so a MATLAB error does not fail
    // the step.
    if (pi.getNoErrorStepPass() == true)
    {
      strLine = addTabbedLine(strLine, "errorcode = true;");
      strLine = addLine(strLine, "");
      strLine = addTabbedLine(strLine, "% Post information about error.");
      strLine = addTabbedLine(strLine, strDisplay + "('"  +
              CodeGenerator.generateColorCode(showDisplay, "\"#FF0000\"", "A MATLAB error occurred while testing the property.") +
                              strDisplay2 + "');");
      strLine = addTabbedLine(strLine, strDisplay + "(" + 
        CodeGenerator.generateColorCodeToEval(showDisplay, "\"#FF0000\"", "lasterr") + ");");
	}

    strLine = addLine(strLine, "end");

    /* Add the passing or fail condition messages! */
    if (pi.getArgsStepPass() == true)
    {      
      strLine = addLine(strLine, " ");
      strLine = addLine(strLine, "% Verify that the queried value matches the expected value.");
      // The value comparison runs only if no error has already failed the step.
      strLine = addLine(strLine, "if (errorcode == false)");
	  String propStepPassNoScale = this.formatPropertyValue(pi.getStepPassesValue());

	  if (isGroupAll)
	  {
		strLine = addTabbedLine (strLine, "% Compare to the expected value.");
		// Transposed so the expected cell has the same shape as the column cell get returns for
		// all group objects.
		strLine = addTabbedLine (strLine, "expectedValue = cell(size(groupObj))';");
		strLine = addTabbedLine (strLine, "[expectedValue{:}] = deal(" + propStepPassNoScale + ");");
		strLine = addTabbedLine (strLine, "errorcode = ~isequal(" + outputArgumentStr + ", expectedValue);");
	  }
	  else
	  {
      strLine = addTabbedLine(strLine,"% Compare to the expected value.");
      strLine = addTabbedLine(strLine, "errorcode = ~isequal(" + outputArgumentStr + ", " + propStepPassNoScale + ");");
	  }
	   
	  strLine = addTabbedLine(strLine, "");
      strLine = addTabbedLine(strLine, "% Post information about test step failure.");
      strLine = addTabbedLine(strLine, "if (errorcode == true)");

      strLine = addTabbedLine(strLine, "    " + strDisplay + "('The property is not configured to the expected value.');");
	  if (isGroupAll)
	  {
		strLine = addTabbedLine (strLine, "");
		strLine = addTabbedLine (strLine, "    % Post actual value.");
		strLine = addTabbedLine (strLine, "    for i=1:length(" + outputArgumentStr + ")");
		strLine = addTabbedLine (strLine, "        c = " + outputArgumentStr + "{i};");
		strLine = addTabbedLine (strLine, "        if isnumeric(c)");
		strLine = addTabbedLine (strLine, "            " + strDisplay + "([\'Actual value(\' num2str(i) '): \' num2str(c)]);");
		strLine = addTabbedLine (strLine, "        else");
		strLine = addTabbedLine (strLine, "            " + strDisplay + "([\'Actual value(\' num2str(i) '): \' c]);");
		strLine = addTabbedLine (strLine, "        end");
		strLine = addTabbedLine (strLine, "    end");
	  }
	  else
	  {
	  strLine = addTabbedLine(strLine, "");
      strLine = addTabbedLine(strLine, "    % Post actual value.");
      strLine = addTabbedLine(strLine, "    if isnumeric(" + outputArgumentStr +")");
      strLine = addTabbedLine(strLine, "        " + strDisplay + "([\'Actual value: \' num2str(" + outputArgumentStr + ")]);");
      strLine = addTabbedLine(strLine, "    else");
      strLine = addTabbedLine(strLine, "        " + strDisplay + "([\'Actual value: \' " + outputArgumentStr + "]);");
      strLine = addTabbedLine(strLine, "    end");
	  }
	   
	  strLine = addTabbedLine(strLine, "");
      strLine = addTabbedLine(strLine, "    % Post expected value.");
      strLine = addTabbedLine(strLine, "    " + strDisplay + "('Expected value: " + 
                              formatPropertyValueForStringConcat(pi.getStepPassesValue()) + "');");
      strLine = addTabbedLine(strLine, "end");
      strLine = addLine(strLine,"end");
    }

    if (showDisplay == true)
    {
      // Reports 1 when a named output is appended to varargout and 0 for "temp"; must stay in step
      // with that append.
      client.assignVariableInformation(new Integer(useTemp ? 0 : 1));
      if (useTemp != true)
        client.assignVariable(outputArgumentStr);
    }
    
    // Warnings are appended after the step code only on request.
    if (addWarnings == false)
      return strLine;
  
	int propToTest = pi.getPropertyToTest();
	String group = pi.getGroup();
	String property = pi.getProperty(); 
    boolean bHelpDefined = true;

    /* See if I'm adding in warnings for no help and no default values and closing out the function. */
	if (!isPropertyHelpDefined(group, propToTest)) 
	{
      // Records that the warning header has been emitted, so the default value warning below does
      // not repeat it.
      bHelpDefined = false;

	  strLine = addLine(strLine, "");
      strLine = addLine(strLine, "% Post warnings.");
      strLine = addLine(strLine, "warningOccurred = true;");
	  strLine = addLine(strLine, "stepWarningOccurred = true;");
      strLine = addLine (strLine, strDisplay + "(\'" +
          CodeGenerator.generateColorCode(showDisplay, "\"#0000FF\"",
                                          "Warning: No help is defined for the "
                                          + property + " property in the "
                                          + group + " group.") +
          "');");
    }

    if (!isDefaultValueDefined(group, propToTest))
    {
      if (bHelpDefined == true) 
	  {
		strLine = addLine(strLine, "");
		strLine = addLine(strLine, "% Post warnings.");
		strLine = addLine(strLine, "warningOccurred = true;");
		strLine = addLine(strLine, "stepWarningOccurred = true;");
	  }
      strLine = addLine (strLine,
            strDisplay + "(\'" +
            CodeGenerator.generateColorCode(showDisplay, "\"#0000FF\"",
                                            "Warning: No default value is defined for the "
                                            + property + " property in the "
                                            + group + " group.") +
            "');");
    }

    return strLine;
  }
}
