package com.mathworks.toolbox.instrument.device.editors;

import com.mathworks.beans.editors.ApplyPropertyEditor;
import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.MWPropertyEditorSupport;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.device.drivers.xml.XMLDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.device.InstrumentDriver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

/**
 * Custom editor that selects the constraint for allowed property values.
 * <p/>
 * <b>Warning:  </b>This is a final class and is not meant to be subclassed.<p/>
 *
 */
public final class MultipleConstraintEditor extends MWPropertyEditorSupport
    implements EnhancedPropertyEditor, ApplyPropertyEditor {

    /**
     * The key is shared with editors that use the "EnumTags" data key. setData accepts only
     * MultipleConstraintEditorData.
     */
    public static final String VALUE_KEY = "EnumTags";

    private Image icon;
    private JPanel outerPanel;
    private JPanel valuePanel;
    private ButtonGroup buttonGroup;  // Group of radio buttons.
    private String propertyName;  // Name of the Property being edited. 
    private String type;  // Type of the object the property belongs to.
    /**
     * Written by createValuePanel and read by getCustomEditor for the height. The panel must be
     * built or rebuilt before the height is computed.
     */
    private int numOfConstraints = 0;  // Keeps track of the number of Constraints
                                       // in order to set the size of the panel correctly. 
    private InstrumentDriver driver;  // Contains a reference to the Driver for the device.
    
    // Contains a list of radio buttons and their corresponding Constraint objects. 
    private Hashtable constraintTable = new Hashtable();  

    /**
     * Creates the MultipleConstraintEditor. 
     */

    public MultipleConstraintEditor() {}

    /**
     * Return a reference to a panel that contains all of the UI objects
     * for selecting the property's constraint.
     * 
     * @return         The editing component.
     */
    public Component getCustomEditor() {
        // The first call builds everything. Later calls rebuild only the value panel, so it
        // matches the property set by the latest setData.
        if (outerPanel == null) {
           layoutPanel();
        } else {
           update();  //If component already displayed, need to update to match values. 
        }
            
        // Make a panel with a border at the base height, plus an extra for each constraint row. 
        int panelHeight = 25 + (28*numOfConstraints); 
     	// The height is 25 px plus 28 px per constraint row. For example, 3 constraints give 25 +
     	// 84 = 109, at a fixed width of 300.
     	outerPanel.setPreferredSize(new Dimension(300, panelHeight));
        
        return outerPanel; 
    }

    
   /**
    * Method that will update the property editor if it is displayed more than once. 
    *
    * This method is used to remove all of the existing UI objects and create entirely new
    * ones so that the values correctly match the current property.
    */
    private void update() {
        // Clears the old buttons and their mapping so apply cannot resolve a button from an
        // earlier build.
        removeAllRadioButtons(buttonGroup);
        constraintTable = null; 
        constraintTable = new Hashtable(); 
        
        // The old panel is removed before the field is overwritten. Otherwise its reference would
        // be lost while it still sat in outerPanel.
        this.outerPanel.remove(valuePanel);
        // Builds a new ButtonGroup, new buttons and a new height count for the current property.
        valuePanel = createValuePanel(); 
        this.outerPanel.add(valuePanel, BorderLayout.CENTER);    
    }
      
    
   /**
    * Sets the instructions and value panels.
    */
    private void layoutPanel() {
        outerPanel = new JPanel(new BorderLayout(5, 5));
        outerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The instructions go NORTH and the constraint rows go CENTER. update replaces only the
        // CENTER part.
        JPanel instructionsPanel = createInstructionPanel();
        outerPanel.add(instructionsPanel, BorderLayout.NORTH);

        valuePanel = createValuePanel();
        outerPanel.add(valuePanel, BorderLayout.CENTER);       
    }

   /**
    * Creates the panel for the top panel in the editor containing the proper instructions. 
    *
    * @return   The panel object.
    */
    private JPanel createInstructionPanel() {
        JPanel instPanel = new JPanel(new BorderLayout());
        instPanel.setBackground(instPanel.getBackground());
        instPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));

        JTextArea helpArea = new JTextArea();

        instPanel.add(helpArea, BorderLayout.CENTER);
        // The text area takes the panel's background so the help text blends in like a label.
        helpArea.setBackground(instPanel.getBackground());
        helpArea.setText("Select the value to configure the property to.");
        helpArea.setFont(new Font("Dialog", Font.PLAIN, 12));
        // Word wrapping lets the help text fit the fixed 300-px width.
        helpArea.setLineWrap(true);
        helpArea.setWrapStyleWord(true);
        helpArea.setEditable(false);
        return instPanel;
    }

   /**
     *  Creates the panel that contains the list of radio buttons and their associated values.
     *  
     * @return   The panel object.
     */
    private JPanel createValuePanel() {
       
    	JPanel tempPanel = new JPanel(new BorderLayout(0, 0));               
    	// The driver must be an XMLDriver. propertyName and type must be set by setData before
    	// this runs.
    	PropertyDefinition pd = (PropertyDefinition) ((XMLDriver) driver).getPropertyDefinition(this.propertyName, type); // Property the editor is editing.
    	
        // Get the constraint objects which contain information about the 
        // constraints and GUI displayed by a specific editor. 
        PropertyConstraint []constraintList = pd.getValidConstraints((XMLDriver) driver); 
	    // Stored for getCustomEditor, which sizes the panel from this count after the panel is
	    // built.
	    numOfConstraints = constraintList.length; 
	    
        // Label panel contains the radio buttons; value panel contains the constraint panels.
        JPanel labelPanel = new JPanel(new GridLayout(constraintList.length, 1, 2, 2)); 
        JPanel valuePanel = new JPanel(new GridLayout(constraintList.length, 1, 2, 2)); 
        
    	// Add the button group to the panel. 
    	buttonGroup = new ButtonGroup(); 
    	
    	// Add each radio button to the label panel and its constraint panel to the value panel.
    	for (int j = 0; j < constraintList.length; j++) {
			// Button j and constraint j land in the same row of the two grids. Both grids have one
			// row per constraint, so each button sits beside its panel.
			JRadioButton b1 = new JRadioButton();
			// Sharing a group keeps at most one constraint selected at a time.
			buttonGroup.add(b1); 
			labelPanel.add(b1);  
			// The constraint's own panel is shown. apply later reads the chosen value back from
			// the same constraint.
			valuePanel.add(constraintList[j].getPanel()); 
	
            // Add a reference of each radio button to its corresponding Constraint object.
			constraintTable.put(b1, constraintList[j]); 	
		} 
    	
    	// Set the first button to selected. 
    	selectIndexInButtonGroup(buttonGroup, 0);
    	
        // Top panel containing all radio buttons - northwest position
        JPanel radioPanel= new JPanel(new BorderLayout(0, 0));
        radioPanel.add(labelPanel, BorderLayout.WEST);
        radioPanel.add(valuePanel, BorderLayout.CENTER);
        tempPanel.add(radioPanel, BorderLayout.NORTH);       
        // The radio panel sits NORTH, so the rows keep their preferred height instead of
        // stretching.
        return tempPanel;
    }
    
    
   /**
    * Method that is invoked when clicking the Apply button. It retrieves
    * the correct value from the selected radio button and applies it to the property. 
    */
    public void apply() {
        // Only one button in the group can be selected, and the first is selected when the panel
        // is built.
        JRadioButton selected = getSelectedRadioButtonInButtonGroup(buttonGroup); 
        // The constraint mapped to the chosen button reads its value from the panel it supplied.
        Object obj = ((PropertyConstraint) constraintTable.get(selected)).getPanelValue();
        
        // This will set the appropriate property value based on the selected option.         
        setValue(obj);  
    }

    /**
     * Returns whether the editor provides a custom editor.
     * @return         Whether the editor provides a custom editor.
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Returns whether an editor provides in place editing.
     * @return         Whether the editor supports in place editing.
     */
    public boolean supportsInPlaceEditing() {
        return false;
    }

    /**
     * Returns whether an editor can be applied multiple times.
     * @return         Whether the editor can be applied multiple times.
     */
    public boolean canApply() {
        return true;
    }

    /**
     * Indicate whether this editor is capable of painting an object's value.
     * @return         True if this editor is paintable
     */
    public boolean isPaintable() {
        return false;
    }

    /**
     * Returns an icon that may be used to visually represent the editor.
     * @return Icon image for the editor.
     */
    public Image getIcon() {
        if (icon == null) {
            icon = new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/enumerated_bounded.gif")).getImage();
        }
        return icon;
    }

    /**
     * Sets the frame; not used by this editor.
     */
    public void setFrame(Frame frame) {}

    /*******************************************
     * Return a boolean value that specifies whether a data object is attached
     * this property.
     * @return         True indicates the Editor has a data object attached.
     *******************************************/
    public boolean hasAttachedData() {
        return true;
    }

    /*******************************************
     * Return the data key value.
     * @return         The key associated with the data object.
     *******************************************/
    public String getDataKey() {
        return VALUE_KEY;
    }

   /*****************************************************************************
    * Sets the instance variables for this class to the values in the data object.
    *@param data Data object describing the property being edited.
    *****************************************************************************/
    public void setData(Object data) {
        // Only the fields are stored here. The UI is rebuilt from them on the next getCustomEditor
        // call.
        if (data instanceof MultipleConstraintEditorData) {
    		MultipleConstraintEditorData info = (MultipleConstraintEditorData) data;
            this.propertyName = info.getPropertyName(); 
            this.driver = info.getDriver(); 
            this.type = info.getType();

        }
    }

  
    /*****************************************************************************
     * This method will take a ButtonGroup object, and set the button at the given
     * index to selected.
     *
     * @param b ButtonGroup object.
     * @param buttonIndex Index of the radio button to be selected.
     *****************************************************************************/
    private void selectIndexInButtonGroup(ButtonGroup b, int buttonIndex) {
        // Buttons are counted in the order they were added to the group, which is the order of the
        // constraint list.
        Enumeration options = b.getElements();
        int i = 0; 
    	
        while (options.hasMoreElements()) {
            JRadioButton tempButton = (JRadioButton) options.nextElement();

            // Stops after the first match. An index past the last button selects nothing.
            if (i == buttonIndex) {
                tempButton.setSelected(true);
                break; 
            }
            i++; 
        }
    }

   /*****************************************************************************
     * This method will return a reference to the selected item in the button group. 
     *
     * @param b ButtonGroup object.
     *****************************************************************************/
    private JRadioButton getSelectedRadioButtonInButtonGroup(ButtonGroup b) {
    	 Enumeration en = b.getElements(); 
    	    	    	    	 
    	 while (en.hasMoreElements()) {
    		 JRadioButton tempButton = (JRadioButton)en.nextElement(); 
    		 // Returns the first selected button. Returns null only when none in the group is
    		 // selected.
    		 if(tempButton.isSelected() == true)
    			 return tempButton; 
    	 }	     	
    	return null; // Can't find the selected button. 
    }
    

    
    /*****************************************************************************
     * This method will remove all of the buttons in a button group. 
     *
     * @param b ButtonGroup object.
     *****************************************************************************/
    private void removeAllRadioButtons(ButtonGroup b) {
   	 Enumeration en = b.getElements(); 
   	     	
   	 while (en.hasMoreElements()) {
   		 JRadioButton tempButton = (JRadioButton)en.nextElement(); 
   		 // The button is taken out of the group, which keeps group state apart from the rebuilt
   		 // buttons.
   		 b.remove(tempButton); 
   	 }	     	     
   }
}
