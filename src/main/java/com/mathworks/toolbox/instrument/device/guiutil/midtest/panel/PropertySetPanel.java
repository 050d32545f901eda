package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.CodeGenerator;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MIDTestToolFileWriter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//==============================================================
// The Panel for a Property Set Step.
// update() loads the step information into the panel.
// cleanup() stores the panel values back into the step information.
//==============================================================
public class PropertySetPanel extends PropertyPanel implements ActionListener, ItemListener {

   //============================================================
   // Constants.
   //============================================================
   private static final String SINGLE_VALUE_STEP_PASS    = "If property value after set is: ";
   private static final String ALL_VALUE_STEP_PASS       = "If current value matches configured value";
   /**
    * Index of allRB in valueToTestButtonGroup, where it is the first button added. A stored
    * ValueToTest of 0 means every supported value is tested.
    */
   private static final int    TEST_ALL_VALUES = 0;

   //============================================================
   // Declare UI Controls.
   //============================================================
   private ButtonGroup         valueToTestButtonGroup;
   private JPanel              valueToTestPanel, radioButtonPanel;
   private JRadioButton        allRB, otherRB;
   private JTextField          otherTextField;
   private Vector              constraints = new Vector();
   private Hashtable           buttonConstraints = new Hashtable();
   private JPanel              stepPassesPanel;
   private JTextField          stepPassesTextField;
   private JCheckBox           noErrorStepPass, argsStepPass;
   private JPanel              argsStepPassPanel;
   private JButton             helpButton;
   private Vector              constraintValues;

   /**
    * Constructor
    * Create an Instrument Control property set panel.
    */
   public PropertySetPanel( MIDTestToolClient client ) {
      super();
      this.client = client;
      setStepType( SET );

      // Setup the GUI.
      layoutPanel();
      setName("Set Property Step Panel");
   }
   /**
    * Update the panel with information from the specified stepInfo object.
    */
   public void update( StepInfo stepInfo ) {
      super.update( stepInfo );

      //Convert generic stepInfo object to propertyInfo object.
      PropertyInfo propertyInfo = (PropertyInfo) stepInfo;

      // Set panel's UI controls -- except properties which are set in updateAfterDriverReload().
      if ( !propertyInfo.getNeedsToUpdate() ) {
         // Skipped right after load. The stored values are then applied by
         // updateAfterDriverReload, after the property list and constraint buttons are rebuilt.
         selectIndexInButtonGroup( valueToTestButtonGroup, propertyInfo.getValueToTest() );
         noErrorStepPass.setSelected( propertyInfo.getNoErrorStepPass() );
         argsStepPass.setSelected( propertyInfo.getArgsStepPass() );
         stepPassesTextField.setText( propertyInfo.getStepPassesValue() );
         otherTextField.setText( propertyInfo.getOtherValueToTest() );
         constraintValues = propertyInfo.getConstraintValues();
         updateConstraintValues();
      }

      // Set panel's UI controls which cannot be set until after the driver has been reloaded.
      // Clear the dropdown, update the property box and update the property-specific panel data.
      if ( !updateAfterDriverReload( propertyInfo ) ) {
         // No property, or an unknown one: the object list and value fields are cleared, and only
         // All and Other are offered.
         objectToTest.removeAllItems();
         stepPassesTextField.setText( "" );
         otherTextField.setText( "" );
         createNoConstraintPanel();
      }

      // Clear "Needs to update" flag.
      propertyInfo.setNeedsToUpdate( false );
   }
   /**
    * Updates the panel after a new driver is loaded.
    */
   public void updatePanelAfterDriverReload( ) {
      // Update the propertyToTest drop down.
      updatePropertiesInListBox();
   }
   /**
    * Update Property-specific panel data after driver has reloaded.
    */
   private boolean updateAfterDriverReload( PropertyInfo propertyInfo ) {

      // Update the propertyToTest drop down.
      updatePropertiesInListBox();

      // Check if a property value has been selected.
      String propertyName = propertyInfo.getProperty();
      // An empty name means no property was chosen. The caller then shows the panel with only All
      // and Other.
      if ( propertyName.equals( "" ) ) {
         propertyToTest.setSelectedIndex( 0 );
         return false;
      }

      // Get the groupName and propertyName.
      String groupName    = propertyInfo.getGroup();
      String propertyName2 = propertyInfo.getProperty();
      int propertyIndex = getPropertyIndex( propertyName2, groupName );

      // Check if property exists in parser -- returns -1 if property doesn't exist.
      if ( propertyIndex == -1 ) {
         // The stored property does not exist in the reloaded driver. The caller clears the panel
         // as it does when no property is chosen.
         propertyToTest.setSelectedIndex( 0 );
         return false;
      }

      // Set the values from the incoming propertyInfo object.
      propertyToTest.setSelectedIndex( propertyIndex );
      // Must be set before updatePanel, because updatePanel ends with updateConstraintValues,
      // which pushes these values into the rebuilt constraint panels.
      constraintValues = propertyInfo.getConstraintValues();
      updatePanel( groupName, propertyName2 );
      stepPassesTextField.setText( propertyInfo.getStepPassesValue() );
      noErrorStepPass.setSelected( propertyInfo.getNoErrorStepPass() );
      argsStepPass.setSelected( propertyInfo.getArgsStepPass() );
      objectToTest.setSelectedItem( propertyInfo.getObject() );
      otherTextField.setText( propertyInfo.getOtherValueToTest() );

      // Any exception here is ignored. The selection made by createRadioButtonPanel stays in
      // place: the first constraint, or All when there are none.
      try {
         selectIndexInButtonGroup( valueToTestButtonGroup, propertyInfo.getValueToTest() );
      } catch ( Exception e ) { }

      // Return true if successful.
      return true;
   }
   /**
   * Store the current panel data into the step information.
   */
   public void cleanup( StepInfo stepInfo ) {
      super.cleanup( stepInfo );
      PropertyInfo propertyInfo = (PropertyInfo) stepInfo;

      // Set panel values into the stepInfo object.
      propertyInfo.setValueToTest( getSelectedIndexInButtonGroup( valueToTestButtonGroup ) );
      propertyInfo.setNoErrorStepPass( noErrorStepPass.isSelected() );
      propertyInfo.setArgsStepPass( argsStepPass.isSelected() );
      propertyInfo.setStepPassesValue( stepPassesTextField.getText() );
      propertyInfo.setOtherValueToTest( otherTextField.getText() );

      // Check if a property selected, if not use 0 for default values.
      int index = propertyToTest.getSelectedIndex();
      // getSelectedIndex returns -1 when nothing is selected; index 0 is used then.
      if ( index == -1 ) index = 0;
      propertyInfo.setProperty( getProperty( index ) );
      propertyInfo.setGroup( getSelectedPropertyGroup( index ) );
      propertyInfo.setObject( (String) objectToTest.getSelectedItem() );

      // Set property constraint values.
      Vector vector = new Vector();
      // Values are kept in the order of constraints. updateConstraintValues and load pair them
      // back by position, so this order must follow getValidConstraints.
      for ( int i = 0; i < constraints.size(); i++ ) {
         vector.addElement( ( (PropertyConstraint) constraints.elementAt(i) ).getPanelValue() );
      }
      propertyInfo.setConstraintValues( vector );
      // Cleared so that a later updatePanel for another property does not reapply this step's
      // values; updateConstraintValues returns at once on null.
      constraintValues = null;

      // Set the stringValue to set.
      propertyInfo.setValueToSet( getValueToSet() );
   }
   /**
    * Return the value to set as a property value.
    */
   private String getValueToSet() {
      // Get the selected radio button.
      JRadioButton b = getSelectedRadioButtonInButtonGroup( valueToTestButtonGroup );
      // Null when all values are tested, the typed text for Other, and otherwise the panel value
      // of the constraint tied to the selected button.
      if ( b.equals( allRB ) ) {
         return null;
      } else if ( b.equals( otherRB ) ) {
         return otherTextField.getText();
      } else {
         PropertyConstraint pc = getConstraint( b );
         return String.valueOf( pc.getPanelValue() );
      }
   }
   /**
    * Get the constraint associated with the specified radiobutton.
    */
   private PropertyConstraint getConstraint( JRadioButton button ) {
      for( int i = 0; i < constraints.size(); i++ ) {
         PropertyConstraint pc = (PropertyConstraint) constraints.elementAt(i);
         JRadioButton b2 = (JRadioButton) buttonConstraints.get( pc );
         if ( b2.equals( button ) ) {
            return pc;
         }
      }
      return null;
   }
   /**
    * Save contents of panel to DOM node.
    */
   public void save( MIDTestToolFileWriter mtfw, Element node, StepInfo stepInfo ) {
      PropertyInfo propertyInfo = (PropertyInfo) stepInfo;

      mtfw.addNode( node, "Name",                  propertyInfo.getName()                  );
      mtfw.addNode( node, "Property",              propertyInfo.getProperty()              );
      mtfw.addNode( node, "Group",                 propertyInfo.getGroup()                 );
      mtfw.addNode( node, "Object",                propertyInfo.getObject()                );
      mtfw.addNode( node, "PropertyIndex",         propertyInfo.getPropertyToTest()        );
      mtfw.addNode( node, "ObjectIndex",           propertyInfo.getObjectToTest()          );
      mtfw.addNode( node, "ValueToTest",           propertyInfo.getValueToTest()           );
      mtfw.addNode( node, "OtherValueToTest",      propertyInfo.getOtherValueToTest()      );
      mtfw.addNode( node, "NoErrorStepPass",       propertyInfo.getNoErrorStepPass()       );
      mtfw.addNode( node, "ArgsStepPass",          propertyInfo.getArgsStepPass()          );
      mtfw.addNode( node, "StepPassesValue",       propertyInfo.getStepPassesValue()       );
      // The value to set is only saved when a single value is tested and it is available.
      if ( propertyInfo.getValueToTest() != TEST_ALL_VALUES ) {
         // getValueToSet gives null for the all-values choice. ValueToSet is therefore written
         // only for a single value; without it, load leaves the value null.
         if ( propertyInfo.getValueToSet() != null ) {
            mtfw.addNode( node, "ValueToSet", propertyInfo.getValueToSet() );
         }
      }

      Vector vector = propertyInfo.getConstraintValues();
      // Save the constraint values.
      for ( int i = 0; i < vector.size(); i++ ) {
         // One ConstraintValue element is written per value, in order, each as text through
         // String.valueOf.
         mtfw.addNode( node, "ConstraintValue", String.valueOf( vector.elementAt(i) ) );
      }
   }
   /**
    * Load DOM node and into panel.
    */
   public void load( Node node, StepInfo stepInfo ) {
      PropertyInfo propertyInfo = (PropertyInfo) stepInfo;
      // Marks the step so that the next update skips its first block. The controls are instead
      // restored in updateAfterDriverReload, once the driver's properties are known.
      propertyInfo.setNeedsToUpdate( true );

      // Initialize the value to set to be null by default.
      propertyInfo.setValueToSet( null );

      NodeList nodeList, subNodeList;
      String nodeName, valueName;
      Vector vector = new Vector();

      nodeList = node.getChildNodes();
      // Fetch child nodes.
      for ( int i = 0; i < nodeList.getLength(); i++ ) {
         // Get node name.
         Node childNode = nodeList.item(i);
         nodeName = childNode.getNodeName();

         // Get value name.
         subNodeList = childNode.getChildNodes();
         // Skip nodes without a value.
         if ( subNodeList.getLength() == 0 ) continue;

         // Set values.
         if ( nodeName.equals( "Name" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setName( valueName );
         } else if ( nodeName.equals( "Property" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setProperty( valueName );
         } else if ( nodeName.equals( "Group" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setGroup( valueName );
         } else if ( nodeName.equals( "Object" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setObject( valueName );
         } else if ( nodeName.equals( "PropertyIndex" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            // new Integer throws NumberFormatException on text that is not a whole number, which
            // ends the load of this node.
            propertyInfo.setPropertyToTest( new Integer(valueName).intValue() );
         } else if ( nodeName.equals( "ObjectIndex" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setObjectToTest( new Integer(valueName).intValue() );
         } else if ( nodeName.equals( "ValueToTest" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setValueToTest( new Integer(valueName).intValue() );
         } else if ( nodeName.equals( "OtherValueToTest" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setOtherValueToTest( valueName );
         } else if ( nodeName.equals( "NoErrorStepPass" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            // new Boolean gives true only for "true" in any letter case; any other text gives
            // false.
            propertyInfo.setNoErrorStepPass( new Boolean(valueName).booleanValue() );
         } else if ( nodeName.equals( "ArgsStepPass" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setArgsStepPass( new Boolean(valueName).booleanValue() );
         } else if ( nodeName.equals( "StepPassesValue" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setStepPassesValue( valueName );
         } else if ( nodeName.equals( "ConstraintValue" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            // ConstraintValue elements are collected in document order and come back as strings,
            // whatever their type was when saved.
            vector.addElement( valueName );
         } else if ( nodeName.equals( "ValueToSet" ) ) {
            valueName = subNodeList.item(0).getNodeValue();
            propertyInfo.setValueToSet( valueName );
         }
      }

      // Set the constraint panels.
      propertyInfo.setConstraintValues( vector );
      // The step now matches the file it was read from.
      propertyInfo.setIsNodeDirty( false );
   }
   /**
    * Copies contents of one object panel to another.
    */
   public void duplicate( StepInfo stepInfo1, StepInfo stepInfo2 ) {
      // Copy panel data from the old object to the new object.
      PropertyInfo propertyInfo1 = (PropertyInfo) stepInfo1;
      PropertyInfo propertyInfo2 = (PropertyInfo) stepInfo2;
      // The second argument is the source and the first the target. Name and the index fields are
      // not copied here.
      propertyInfo1.setValueToTest( propertyInfo2.getValueToTest() );
      propertyInfo1.setNoErrorStepPass( propertyInfo2.getNoErrorStepPass() );
      propertyInfo1.setArgsStepPass( propertyInfo2.getArgsStepPass() );
      propertyInfo1.setStepPassesValue( propertyInfo2.getStepPassesValue() );
      propertyInfo1.setOtherValueToTest( propertyInfo2.getOtherValueToTest() );
      propertyInfo1.setProperty( propertyInfo2.getProperty() );
      propertyInfo1.setGroup( propertyInfo2.getGroup() );
      propertyInfo1.setObject( propertyInfo2.getObject() );
      propertyInfo1.setConstraintValues( propertyInfo2.getConstraintValues() );
      propertyInfo1.setValueToSet( propertyInfo2.getValueToSet() );
   }
   /**
    * Lay out the contents of this panel.
    */
   private void layoutPanel() {
      // The nested add call below evaluates its arguments left to right. The property panel is
      // therefore built before createValueToTestPanel reads its selection, and constraints is
      // filled before createStepPassesPanel reads the first one.
      setLayout( new BorderLayout(0, 0) );

      // Stack the sub-panels and place them at the top of the panel.
      add( add( add( add( createPropertyToTestPanel(), createObjectToTestPanel(), 5 ),
            createValueToTestPanel(), 5 ), createStepPassesPanel(), 5 ), BorderLayout.NORTH );

      JPanel helpPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0, 0 ) );
      helpButton = new JButton( "Show Help on Property..." );
      helpButton.setName( "Show Help on Property Button" );
      helpButton.addActionListener( this );
      helpPanel.add( helpButton );
      add( helpPanel, BorderLayout.SOUTH );
   }
   /**
   * Create Value To Test panel.
   */
   protected JPanel createValueToTestPanel() {
      otherTextField = new JTextField( );

      // Use BorderLayout so that all elements fill the panel.
      valueToTestPanel = new JPanel( new BorderLayout(0, 0) );
      //Group Panel Componenets, Use Fixed Border for all Groups
      valueToTestPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Define the value(s) to test" ) );

      // Create the radio buttons
      valueToTestButtonGroup = new ButtonGroup();
      // These buttons must exist before createRadioButtonPanel runs, since it places them in its
      // grid and may select allRB. Only allRB gets a listener: selecting any other button in the
      // group deselects allRB, which also fires itemStateChanged, so that one listener sees every
      // change.
      allRB   = new JRadioButton( "All supported values", false );
      otherRB = new JRadioButton( "Other: ", false );

      // Add pseudo-listener to the radio buttons to process changes.
      allRB.addItemListener( this );

      // Add elements to the group
      valueToTestButtonGroup.add( allRB );
      valueToTestButtonGroup.add( otherRB );

      // Add the buttons to the panel.
      radioButtonPanel = createRadioButtonPanel();
      valueToTestPanel.add( radioButtonPanel, BorderLayout.NORTH );

      // Add ValueToTestPanel to another panel so that it does not stretch vertically when panel is resized.
      JPanel temp = new JPanel( new BorderLayout( 0, 0 ) );
      temp.add( valueToTestPanel, BorderLayout.CENTER );

      // Add names for testing.
      otherTextField.setName(  "Other Text Field" );
      allRB.setName(           "All supported values Radiobutton" );
      otherRB.setName(         "Other Radiobutton" );

      return temp;
   }
   /**
   * Create Step Passes panel.
   */
   protected JPanel createStepPassesPanel() {
      JPanel temp = new JPanel( new BorderLayout(0, 0) );
      stepPassesTextField = new JTextField( "" );
      // Add the selected value to stepPassesTextField.
      if ( constraints == null || constraints.size() == 0 ) {
         stepPassesTextField.setText( "" );
      } else {
         // Shows the first constraint's value, matching the button that createRadioButtonPanel
         // selects by default.
         Object value = ( (PropertyConstraint) constraints.elementAt( 0 ) ).getPanelValue();
         stepPassesTextField.setText( value.toString() );
      }
      // Create the check boxes.
      noErrorStepPass = new JCheckBox( "If no MATLAB or instrument error occurs", true  );
      argsStepPass    = new JCheckBox( SINGLE_VALUE_STEP_PASS, false );

      // Add names for testing.
      noErrorStepPass.setName( "No error Checkbox" );
      argsStepPass.setName(    "Matches CheckBox" );
      stepPassesTextField.setName( "Step Passes Text Field" );

      // Group Panel Componenets, Use Fixed Border for all Groups.
      stepPassesPanel = new JPanel( new GridLayout(2,1,0,0) );
      stepPassesPanel.setBorder( BorderFactory.createTitledBorder( BorderFactory.createEtchedBorder(), "Select when this step passes" ) );
      stepPassesPanel.add( noErrorStepPass );
      argsStepPassPanel = addTextFieldToComponent( argsStepPass, stepPassesTextField, 93 );
      stepPassesPanel.add( argsStepPassPanel );
      temp.add( stepPassesPanel, BorderLayout.NORTH );
      return temp;
   }
   /**
   * Create a Panel with Value Choices.
   */
   private JPanel createRadioButtonPanel() {
      // Get the propertyName and propertyGroup.
      String propertyName = getProperty( propertyToTest.getSelectedIndex() );
      String groupName    = getSelectedPropertyGroup( propertyToTest.getSelectedIndex() );

      // Get the constraints.
      PropertyDefinition propertyDefinition = (PropertyDefinition) getParser().getPropertyInformation( propertyName, groupName );
      PropertyConstraint[] constraintsArray = propertyDefinition.getValidConstraints( getParser() );

      // +2 is for 1) All and 2) Other.
      JPanel temp = new JPanel( new GridLayout( constraintsArray.length + 2, 1, 0, 0 ) );

      // Add the radio buttons to the panel. Include all or test one value.
      constraints.removeAllElements();
      // constraints is rebuilt in step with buttonConstraints, since createConstraintPanel
      // registers each new button under its constraint.
      for ( int i = 0; i < constraintsArray.length; i++ ) {
         temp.add( createConstraintPanel( constraintsArray[i] ) );
         // Add the selected constraint to the list of constraints.
         constraints.add( constraintsArray[i] );
      }
      temp.add( allRB );
      temp.add( addTextFieldToComponent( otherRB, otherTextField, 93 ) );
      // The first constraint is selected by default; with no constraints, All is selected.
      if ( constraints != null && constraints.size() > 0 ) {
         JRadioButton b = (JRadioButton) buttonConstraints.get( constraints.elementAt(0) );
         b.setSelected( true );
      } else {
         allRB.setSelected( true );
      }

      return temp;
   }
   /**
    * Create constraint panel.
    */
   private JPanel createConstraintPanel( PropertyConstraint constraint ) {
      // Use BorderLayout so that all elements fill the panel.
      JPanel compPanel = new JPanel( new BorderLayout(0, 0) );
      JRadioButton b = new JRadioButton();
      b.setName( "Constraint Radiobutton" );
      valueToTestButtonGroup.add( b );
      // Keyed by the constraint object. getConstraint, cleanupPanel and the default selection all
      // find buttons through this map.
      buttonConstraints.put( constraint, b );
      compPanel.add( b, BorderLayout.WEST );
      compPanel.add( constraint.getPanel(), BorderLayout.CENTER );

      // Add ComponentPanel to another panel so that it does not stretch vertically when panel is resized.
      JPanel temp = new JPanel( new BorderLayout(0, 0) );
      temp.add( compPanel, BorderLayout.NORTH );
      return temp;
   }
   /**
   * Event Handler.
   */
   public void actionPerformed( ActionEvent e ) {
      // Show help for currently selected property.
      showHelp();
   }
   /**
   * Event Handler.
   */
   public void itemStateChanged( ItemEvent e ) {
      // If User has clicked AllRB then hide stepPassesTextField.
      if ( allRB.isSelected() ) {
         // When all values are tested, each valid value is its own expected value, so the single
         // expected-value field is hidden.
         argsStepPass.setText( ALL_VALUE_STEP_PASS );
         stepPassesTextField.setVisible( false );
      } else {
         argsStepPass.setText( SINGLE_VALUE_STEP_PASS );
         stepPassesTextField.setVisible( true );
      }
   }
   /**
   * Update the panel for the specified property.
   */
   public void updatePanel( String group, String property ) {
      // Clean up the panel.
      cleanupPanel();
      // Create a new radio button panel.
      radioButtonPanel = createRadioButtonPanel();
      valueToTestPanel.add( radioButtonPanel, BorderLayout.CENTER );
      // Set the value, based on the property constraints.
      if ( constraints == null || constraints.size() == 0 ) {
         stepPassesTextField.setText( "" );
      } else {
         Object value = ( (PropertyConstraint) constraints.elementAt( 0 ) ).getPanelValue();
         stepPassesTextField.setText( value.toString() );
      }
      // Update the constraint values.
      updateConstraintValues();
      repaint();
   }
   /* Update the constraint values.
   */
   private void updateConstraintValues() {
      if ( constraintValues == null || constraintValues.size() == 0 ) return;

      // Assign the values to the constraints.
      for ( int i = 0; i < constraints.size(); i++ ) {
         // Stored values are paired with constraints by position. A value that cannot be set
         // throws and is ignored, and so does a missing one when fewer values than constraints
         // were stored. Either way, that constraint keeps its default.
         PropertyConstraint pC = (PropertyConstraint) constraints.elementAt( i );
         try {
            pC.setPanelValue( constraintValues.elementAt( i ) );
         } catch ( Exception e ){ }
      }
   }
   /**
   * Add/Modify UI Components to handle Properties with no defined Constraints.
   */
   private void createNoConstraintPanel() {
      // Clean up the UI.
      cleanupPanel();
      // Create radio panel.
      radioButtonPanel = new JPanel( new GridLayout(2,1,0,0) );
      radioButtonPanel.add( allRB );
      radioButtonPanel.add( addTextFieldToComponent( otherRB, otherTextField, 93 ) );
      allRB.setSelected( true );
      valueToTestPanel.add( radioButtonPanel, BorderLayout.CENTER );
      repaint();
   }
   /**
    * Remove elements from the panel and free up resources.
    */
   private void cleanupPanel() {
      // Must run before constraints is refilled. It walks the current constraints to drop their
      // buttons from the group and the map; otherwise stale buttons would stay in
      // valueToTestButtonGroup and shift its indices.
      valueToTestPanel.remove( radioButtonPanel );
      // Remove the radio button panel of constraints from this panel and free up resources.
      for ( int i = 0; i < constraints.size(); i++ ) {
         JRadioButton b = (JRadioButton) buttonConstraints.get( constraints.elementAt(i) );
         valueToTestButtonGroup.remove(b);
         buttonConstraints.remove( constraints.elementAt(i) );
      }
      constraints.removeAllElements();
   }
   /**
   * Enable or disable the UI Components of this panel.
   */
   public void setComponentsEnabled( boolean enable ) {
      // Return if isEnabled hasn't changed.
      if ( isEnabled == enable ) {
         // isEnabled holds the last state applied. The early return stops a repeated disable from
         // clearing the fields again.
         return;
      }
      objectToTestLabel.setEnabled( enable );
      objectToTest.setEnabled( enable );
      otherTextField.setEnabled( enable );
      enableButtonGroup( valueToTestButtonGroup, enable );
      stepPassesTextField.setEnabled( enable );
      noErrorStepPass.setEnabled( enable );
      argsStepPass.setEnabled( enable );
      helpButton.setEnabled( enable );
      // A disabled panel also drops its object entries, text and constraint buttons, leaving only
      // All and Other.
      if ( !enable ) {
         objectToTest.removeAllItems();
         stepPassesTextField.setText( "" );
         otherTextField.setText( "" );
         // Create panel for non-configurable property.
         createNoConstraintPanel();
      }
      this.isEnabled = enable;
   }
   /**
    * This method, called by the client, instructs the panel to generate code.
    */
   public String generateCode( StepInfo stepInfo, boolean wasMatlabBased, boolean genWarnings, int numInstruments ) {
      PropertyInfo propertyInfo = (PropertyInfo) stepInfo;
      // Header entries generate no code.
      if ( isHeader( propertyInfo.getPropertyToTest() ) ) {
         // Header entries produce no code, but when MATLAB based they still make the same
         // assignVariableInformation call as a regular step.
         if ( wasMatlabBased ) {
            client.assignVariableInformation( new Integer( 0 ) );
         }
         return "";
      }
      // Get the Display function.
      String displayFunction = getDisplayFunction( wasMatlabBased );
      String code = "\n";
      // Initialize the errorcode to false.
      code = addLine( code, "errorcode = false;" );
      // If testing all values, then generate error string and valid values array.
      if ( propertyInfo.getValueToTest() == TEST_ALL_VALUES ) {
         // Test-all mode ignores the value to set and the expected value; it loops over every
         // value the constraints supply.
         code = addLine( code, generateTestAllValuesCode( wasMatlabBased, propertyInfo, numInstruments ) );
      } else {
         // Tests one value: the one cleanup stored through getValueToSet.
         code = addLine( code, generateSpecificValueCode( wasMatlabBased, propertyInfo ) );
      }
      if ( wasMatlabBased ) {
         client.assignVariableInformation( new Integer( 0 ) );
      }
      // Return w/o posting warnings.
      if ( !genWarnings ) return code;
      // Post warnings.
      int propertyToTest = propertyInfo.getPropertyToTest();
      // The help and default-value checks share one "Post warnings" header. This flag records
      // whether the header was already written, so it appears at most once.
      boolean helpWarningOccurred = false;
      String groupName    = propertyInfo.getGroup();
      String propertyName = propertyInfo.getProperty();
      // Check if help defined.
      if ( !isPropertyHelpDefined( groupName, propertyToTest ) ) {
         helpWarningOccurred = true;
         code = addLine( code, "" );
         code = addLine( code, "% Post warnings." );
         code = addLine( code, "warningOccurred = true;" );
         code = addLine( code, "stepWarningOccurred = true;" );
         code = addLine( code, displayFunction + "('" + CodeGenerator.generateColorCode( wasMatlabBased, "\"#0000FF\"", "Warning: No help is defined for the " + propertyName + " property in the " + groupName + " group." ) + "');" );
      }
      // Check if defaultValue defined.
      if ( !isDefaultValueDefined( groupName, propertyToTest ) ) {
         // Add the warnings header only if it was not added for the help warning.
         if ( helpWarningOccurred == false ) {
            code = addLine( code, "" );
            code = addLine( code, "% Post warnings." );
            code = addLine( code, "warningOccurred = true;" );
            code = addLine( code, "stepWarningOccurred = true;" );
         }
         code = addLine( code, displayFunction + "('" + CodeGenerator.generateColorCode( wasMatlabBased, "\"#0000FF\"", "Warning: No default value is defined for the " + propertyName + " property in the " + groupName + " group." ) + "');" );
      }
      return code;
   }
   /**
    * Generate code for a specified value case.
    */
   private String generateSpecificValueCode( boolean wasMatlabBased, PropertyInfo propertyInfo ) {
      String displayFunction = getDisplayFunction( wasMatlabBased );
      String failureInsert = getDisplayInsert( wasMatlabBased );
      boolean multipleControllers = false;
      String code = "\n";
      code = addLine( code, "try" );
      // Get the property value, associated name and index into list of property constraints.
      String setValue = formatPropertyValue( propertyInfo.getValueToSet() );
      // Set the property.
      code = addTabbedLine( code, "% Configure the property." );
      // If not a controller group then get controller (child) object from deviceObj.
      if ( !propertyInfo.getGroup().equals( "parent" ) ) {
         // Only the exact object text "All <group> group objects" keeps every object of the group.
         // Any other entry is narrowed to a single object by its index.
         code = addTabbedLine( code, "groupObj = get(deviceObj, '" + propertyInfo.getGroup()  + "');" );
         // If not all controller objects then index into the array of returned objects.
         if ( !propertyInfo.getObject().equals( "All " + propertyInfo.getGroup() + " group objects" ) ) {
            // objectToTest holds a zero-based index while MATLAB indexing starts at 1. Index 0
            // selects groupObj(1).
            code = addTabbedLine( code, "groupObj = groupObj(" + ( propertyInfo.getObjectToTest() + 1 )  + ");" );
         } else {
            multipleControllers = true;
         }
         code = addTabbedLine( code, "set(groupObj, '" + propertyInfo.getProperty()  + "', " + setValue + ");" );
      } else {
         // The "parent" group is the device object itself, so the property is set on deviceObj
         // directly.
         code = addTabbedLine( code, "set(deviceObj, '" + propertyInfo.getProperty()  + "', " + setValue + ");" );
      }
      // Check for any errors occurred while setting the property value.
      code = addLine( code, " " );
      code = addTabbedLine( code, "% Check if instrument error occurred." );
      code = addTabbedLine( code, "result = geterror(deviceObj);" );
      // Check if the set caused an error.
      if ( propertyInfo.getNoErrorStepPass() ) {
         code = addTabbedLine( code, "errorcode = ~strcmpi(result, noErrorMsg);" );
         code = addTabbedLine( code, "" );
         String failureMessage = "An instrument error occurred while setting the property value.";
         code = addTabbedLine( code, postMessage( wasMatlabBased, failureMessage, "result", true, "    " ) );
      }
      // Check if the setvalue is as expected.
      if ( propertyInfo.getArgsStepPass() ) {
         code = addTabbedLine( code, "% Verify that the configured value matches the expected value." );
         // The read-back runs only if setting raised no error. When the no-error check is off,
         // errorcode keeps the false set at the start of generateCode, so the read-back always
         // runs.
         code = addTabbedLine( code, "if (errorcode == false)" );
         code = addTabbedLine( code, "    % Get the current property value." );
         // If not a controller group then get controller (child) object from deviceObj.
         if ( propertyInfo.getGroup().equals( "parent" ) ) {
            code = addTabbedLine( code, "    currentValue = get(deviceObj, '" + propertyInfo.getProperty()  + "');" );
         } else if ( multipleControllers == false ) {
            code = addTabbedLine( code, "    currentValue = get(groupObj, '" + propertyInfo.getProperty()  + "');" );
         } else {
            code = addTabbedLine( code, "    currentValue = get(groupObj, {'" + propertyInfo.getProperty()  + "'});" );
         }
         // Get the expected value associated with the value to test.
         String expectedValue = formatPropertyValue( propertyInfo.getStepPassesValue() );
         code = addTabbedLine( code, "" );
         code = addTabbedLine( code, "    % Compare to the expected value." );
         if ( multipleControllers == true ) {
            // get with a cell of property names returns one value per object, so the expected
            // value is built as a cell with one entry per object. isequal also compares sizes, so
            // its shape must match the cell that get returns.
            code = addTabbedLine( code, "    expectedValue = cell(size(groupObj))';" );
            code = addTabbedLine( code, "    [expectedValue{:}] = deal(" + expectedValue + ");" );
            code = addTabbedLine( code, "    errorcode = ~isequal(currentValue, expectedValue);" );
         } else {
            code = addTabbedLine( code, "    errorcode = ~isequal(currentValue, " + expectedValue + ");" );
         }
         code = addTabbedLine( code, "" );
         code = addTabbedLine( code, "    % Post information about test step failure." );
         code = addTabbedLine( code, "    if (errorcode == true)" );
         code = addTabbedLine( code, "        " + displayFunction + "('The property is not configured to the expected value.');" );
         code = addTabbedLine( code, "" );
         if ( multipleControllers == false ) {
            code = addTabbedLine( code, "        % Post actual value." );
            code = addTabbedLine( code, "        if isnumeric(currentValue)" );
            code = addTabbedLine( code, "            " + displayFunction + "(['Actual value: ' num2str(currentValue)]);" );
            code = addTabbedLine( code, "        else" );
            code = addTabbedLine( code, "            " + displayFunction + "(['Actual value: ' currentValue]);" );
            code = addTabbedLine( code, "        end" );
            code = addTabbedLine( code, "" );
         } else {
            // Post each value of the returned cell array.
            code = addTabbedLine( code, "        % Post actual value." );
            code = addTabbedLine( code, "        for i=1:length(currentValue)" );
            code = addTabbedLine( code, "            c = currentValue{i};" );
            code = addTabbedLine( code, "            if isnumeric(c)" );
            code = addTabbedLine( code, "                " + displayFunction + "(['Actual value(' num2str(i) '): ' num2str(c)]);" );
            code = addTabbedLine( code, "            else" );
            code = addTabbedLine( code, "                " + displayFunction + "(['Actual value(' num2str(i) '): ' c]);" );
            code = addTabbedLine( code, "            end" );
            code = addTabbedLine( code, "        end" );
            code = addTabbedLine( code, "" );
         }
         code = addTabbedLine( code, "        % Post expected value." );
         code = addTabbedLine( code, "        " + displayFunction + "('Expected value: " + formatPropertyValueForStringConcat( propertyInfo.getStepPassesValue() ) + "');" );
         code = addTabbedLine( code, "    end" );
         // Check for any errors occurred when getting property value.
         code = addLine( code, " " );
         code = addTabbedLine( code, "    % Check if instrument error occurred." );
         code = addTabbedLine( code, "    result = geterror(deviceObj);" );
         // Information on Error.
         if ( propertyInfo.getNoErrorStepPass() ) {
            code = addTabbedLine( code, "    errorcode1 = ~strcmpi(result, noErrorMsg);" );
            code = addTabbedLine( code, "" );
            code = addTabbedLine( code, "    % Post information about error if one occurred." );
            code = addTabbedLine( code, "    if (errorcode1 == true)" );
            // A separate flag keeps a comparison failure from being cleared. errorcode is
            // overwritten only when the read itself raised an instrument error.
            code = addTabbedLine( code, "        errorcode = errorcode1;" );
            code = addTabbedLine( code, "        " + displayFunction + "('An instrument error occurred while getting the property value.');" );
            code = addTabbedLine( code, "        " + displayFunction + "(result);" );
            code = addTabbedLine( code, "    end" );
         }
         code = addTabbedLine( code, "end" );
      }
      code = addLine( code, "catch" );
      code = addTabbedLine( code, "% A MATLAB error occurred." );
      // Without the no-error check, a MATLAB error is caught silently and errorcode keeps its
      // value.
      if ( propertyInfo.getNoErrorStepPass() ) {
         code = addTabbedLine( code, "errorcode = true;" );
         code = addLine( code, "" );
         code = addTabbedLine( code, "% Post information about error." );
         code = addTabbedLine( code, displayFunction + "('" + CodeGenerator.generateColorCode( wasMatlabBased, "\"#FF0000\"", "A MATLAB error occurred while testing the property." ) + failureInsert + "');" );
         code = addTabbedLine( code, displayFunction + "(" + CodeGenerator.generateColorCodeToEval( wasMatlabBased, "\"#FF0000\"", "lasterr" ) + ");" );
      }
      code = addLine( code, "end" );
      return code;
   }
   /**
     * Generate code to test all supported values for the property.
     */
    private String generateTestAllValuesCode( boolean wasMatlabBased, PropertyInfo propertyInfo, int num_controllers ) {
       String display_function = getDisplayFunction( wasMatlabBased );
       String property_name = propertyInfo.getProperty();
       String group_name = propertyInfo.getGroup();
       String output_variable_name = "";
       boolean multiple_controllers = false;
       // Get the property constraints.
       PropertyConstraint[] constraintsArray = getPropertyConstraints( group_name, property_name );
       // Collect the values of all constraints.
       for ( int i = 0; i < constraintsArray.length; i++ ) {
          output_variable_name = addConstraintValues( output_variable_name, constraintsArray[i], num_controllers );
       }
       // Add the valid values array to the test driver.
       String valid_values_array = "{" + output_variable_name + "}";

       String code = "\n";
       code = addLine( code, "% Overall error status for all settings." );
       // finalerrorcode collects the result of every iteration, so one failing value fails the
       // whole step. It is copied into errorcode after the loop.
       code = addLine( code, "finalerrorcode = false;\n" );
       code = addLine( code, "% Valid values for the " + property_name + " property." );
       // The joined list is wrapped back into a cell array, so "0, 1, 2" becomes "{0, 1, 2}". When
       // no constraint gives values this is "{}", and the loop below runs zero times.
       code = addLine( code, "validValues = " + valid_values_array + ";" );
       code = addLine( code,                         "" );
       code = addLine( code, "% Test all supported values." );
       // With an empty validValues this loop runs zero times.
       code = addLine( code, "for i = 1:length(validValues)" );
       code = addTabbedLine( code, "errorcode = false;" );
       code = addTabbedLine( code, "try" );
       // Set the property.
       code = addTabbedLine( code, "    % Configure the property." );
       // If not a controller group then get controller (child) object from deviceObj.
       if ( !group_name.equals( "parent" ) ) {
          code = addTabbedLine( code, "    groupObj = get(deviceObj, '" + group_name  + "');" );
          // If not all controller objects then index into the array of returned objects.
          if ( !propertyInfo.getObject().equals( "All " + group_name + " group objects" ) ) {
             code = addTabbedLine( code, "    groupObj = groupObj(" + ( propertyInfo.getObjectToTest() + 1 )  + ");" );
          } else {
             multiple_controllers = true;
          }
          code = addTabbedLine( code, "    set(groupObj, '" + property_name + "', validValues{i});");
       } else {
          code = addTabbedLine( code, "    set(deviceObj, '" + property_name + "', validValues{i});" );
       }

       code = addLine( code, "" );
       code = addTabbedLine( code, "    % Check if instrument error occurred." );
       code = addTabbedLine( code, "    result = geterror(deviceObj);" );

       // Check if the set caused an error.
       if ( propertyInfo.getNoErrorStepPass() ) {
          code = addTabbedLine( code, "    errorcode = ~strcmp(result, noErrorMsg);" );
          code = addLine( code, "" );
          code = addTabbedLine( code, "    % Post information about error if one occurred." );
          code = addTabbedLine( code, "    if (errorcode == true)" );
          code = addTabbedLine( code, "        " + display_function + "('An instrument error occurred while setting the property value.');" );
          code = addTabbedLine( code, "        " + display_function + "(result);" );
          code = addTabbedLine( code, "    end" );
       }
       // Check if the setvalue is as expected.
       if ( propertyInfo.getArgsStepPass() ) {
          code = addLine( code, "" );
          code = addTabbedLine( code, "    % Verify that the configured value matches the expected value." );
          code = addTabbedLine( code, "    if (errorcode == false)" );
          code = addTabbedLine( code, "        % Get the current property value." );
          // If not a controller group then get controller (child) object from deviceObj.
          if ( group_name.equals( "parent" ) ) {
             code = addTabbedLine( code, "        tempOut = get(deviceObj, '" + property_name + "');" );
          } else if ( multiple_controllers == false ) {
             code = addTabbedLine( code, "        tempOut = get(groupObj, '" + property_name + "');" );
          } else {
             code = addTabbedLine( code, "        tempOut = get(groupObj, {'" + property_name + "'});" );
          }
          code = addLine( code, "" );
          code = addTabbedLine( code, "        % Compare to the expected value." );
          // Get the expected value associated with the value to test.
          if ( multiple_controllers == true ) {
             // One expected entry per object, shaped to match the cell that get returns, because
             // isequal also compares sizes.
             code = addTabbedLine( code, "        expectedValue = cell(size(groupObj))';" );
             code = addTabbedLine( code, "        [expectedValue{:}] = deal(validValues{i});" );
             code = addTabbedLine( code, "        errorcode = ~isequal(tempOut, expectedValue);" );
          } else {
             code = addTabbedLine( code, "        errorcode = ~isequal(tempOut, validValues{i});" );
          }
          code = addTabbedLine( code, "" );
          code = addTabbedLine( code, "        % Post information about test step failure." );
          code = addTabbedLine( code, "        if (errorcode == true)" );
          code = addTabbedLine( code, "            " + display_function + "('The property is not configured to the expected value.');" );
          code = addTabbedLine( code, "" );
          if ( multiple_controllers == false ) {
             code = addTabbedLine( code, "            % Post actual value." );
             code = addTabbedLine( code, "            if isnumeric(tempOut)" );
             code = addTabbedLine( code, "                " + display_function + "(['Actual value: ' num2str(tempOut)]);" );
             code = addTabbedLine( code, "            else" );
             code = addTabbedLine( code, "                " + display_function + "(['Actual value: ' tempOut]);" );
             code = addTabbedLine( code, "            end" );
             code = addTabbedLine( code, "" );
             code = addTabbedLine( code, "            % Post expected value." );
             code = addTabbedLine( code, "            if isnumeric(validValues{i})" );
             code = addTabbedLine( code, "                " + display_function + "(['Expected value: ' num2str(validValues{i})]);" );
             code = addTabbedLine( code, "            else" );
             code = addTabbedLine( code, "                " + display_function + "(['Expected value: ' validValues{i}]);" );
             code = addTabbedLine( code, "            end" );
             code = addTabbedLine( code, "        end" );
          } else {
             // Post each value of the returned cell array.
             code = addTabbedLine( code, "            % Post actual value." );
             code = addTabbedLine( code, "            for k=1:length(tempOut)" );
             code = addTabbedLine( code, "                c = tempOut{k};" );
             code = addTabbedLine( code, "                if isnumeric(c)" );
             code = addTabbedLine( code, "                    " + display_function + "(['Actual value(' num2str(k) '): ' num2str(c)]);" );
             code = addTabbedLine( code, "                else" );
             code = addTabbedLine( code, "                    " + display_function + "(['Actual value(' num2str(k) '): ' c]);" );
             code = addTabbedLine( code, "                end" );
             code = addTabbedLine( code, "            end" );
             code = addTabbedLine( code, "" );
             code = addTabbedLine( code, "            % Post expected value." );
             code = addTabbedLine( code, "            if isnumeric(validValues{i})" );
             code = addTabbedLine( code, "                " + display_function + "(['Expected value: ' num2str(validValues{i})]);" );
             code = addTabbedLine( code, "            else" );
             code = addTabbedLine( code, "                " + display_function + "(['Expected value: ' validValues{i}]);" );
             code = addTabbedLine( code, "            end" );
             code = addTabbedLine( code, "        end" );
          }
          // Check for any errors occurred when getting property value.
          code = addLine( code, "" );
          code = addTabbedLine( code, "        % Check if instrument error occurred." );
          code = addTabbedLine( code, "        result = geterror(deviceObj);" );
          if ( propertyInfo.getNoErrorStepPass() ) {
             // Information on Error.
             code = addTabbedLine( code, "        errorcode1 = ~strcmp(result, noErrorMsg);" );
             code = addLine( code, "" );
             code = addTabbedLine( code, "        % Post information about error if one occurred." );
             code = addTabbedLine( code, "        if (errorcode1 == true)" );
             code = addTabbedLine( code, "            errorcode = errorcode1;" );
             code = addTabbedLine( code, "            " + display_function + "('An instrument error occurred while getting the property value.');" );
             code = addTabbedLine( code, "            " + display_function + "(result);" );
             code = addTabbedLine( code, "        end" );
          }
          code = addTabbedLine( code, "    end" );
       }
       code = addTabbedLine( code, "catch" );
       code = addTabbedLine( code, "    % A MATLAB error occurred." );
       if ( propertyInfo.getNoErrorStepPass() ) {
          code = addTabbedLine( code, "    errorcode = true;" );
          code = addLine( code, "" );
          code = addTabbedLine( code, "    % Post information about error." );
          code = addTabbedLine( code, "    " + display_function + "('" + CodeGenerator.generateColorCode( wasMatlabBased, "\"#FF0000\"", "A MATLAB error occurred while testing the property." ) + "');" );
          code = addTabbedLine( code, "    " + display_function + "(" + CodeGenerator.generateColorCodeToEval( wasMatlabBased, "\"#FF0000\"", "lasterr" ) + ");" );
       }
       code = addTabbedLine( code, "end" );
       code = addTabbedLine( code, "if (errorcode == true)" );
       code = addTabbedLine( code, "    finalerrorcode = true;" );
       code = addTabbedLine( code, "end" );
       code = addLine( code, "end" );
       code = addLine( code, "errorcode = finalerrorcode;" );
       return code;
    }
    /**
     * Append the values of the constraint, without the enclosing braces, to the comma separated list.
     */
    private String addConstraintValues( String input_variable_name, PropertyConstraint constraint, int numControllers ) {
       String values = constraint.getCellArrayOfValues();
       if ( !values.equals( "{}" ) ) {
          if ( input_variable_name.equals( "" ) ) {
             // Strips the enclosing braces so that values can be joined into one list. For
             // example, "{1, 2}" becomes "1, 2", and with an existing list "0" the result is "0,
             // 1, 2". It assumes the string starts and ends with a brace.
             return values.substring( 1, values.length() - 1 );
          } else {
             return ( input_variable_name + ", " + values.substring( 1, values.length() - 1 ) );
          }
       } else {
          // The controller-count form is tried only when the plain form is the empty cell "{}".
          String value = constraint.getCellArrayOfValues( numControllers );
          if ( !value.equals( "{}" ) ) {
             if ( input_variable_name.equals( "" ) ) {
                return value.substring( 1, value.length() - 1 );
             } else {
                return ( input_variable_name + ", " + value.substring( 1, value.length() - 1 ) );
             }
          }
       }
       // Reached when both forms are "{}"; the list comes back unchanged and this constraint adds
       // no values.
       return input_variable_name;
    }
}
