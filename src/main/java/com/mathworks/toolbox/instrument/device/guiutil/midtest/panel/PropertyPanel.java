package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.guiutil.TMHelpViewer;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * PropertyPanel provides the properties the user intends to test.  This allows
 * the user to select an object and a property of that object to test.
 */
public abstract class PropertyPanel extends MIDStepPanel
  implements ListSelectionListener
{
    /**
     * stepType holds SET or GET. GET keeps read-only properties and adds InstrumentModel to the
     * device object list. SET drops every property whose readOnly value is "always".
     */
    protected static final int SET = 0, GET = 1;
    /**
     * isPropertyHelpDefined compares against this exact text, so any help text that equals it also
     * counts as no help.
     */
    protected static final String NO_HELP = "No help is defined for this property.";
  
    protected JList        propertyToTest;
    protected JLabel       objectToTestLabel;
    protected JComboBox    objectToTest;
    protected ButtonGroup  failActionButtonGroup;
    protected Vector       properties;
    /**
     * propertyLabelLocations[i] is the list index of the header row for group
     * propertyLabelNames[i]. Only the first numOfPropertyGroups entries are meaningful.
     */
    protected int          propertyLabelLocations[], numOfPropertyGroups = 0,
                           stepType = SET;
    protected String       propertyLabelNames[];
    /**
     * getPropertyListData rebuilds the list only when getDriverDate differs from this value.
     * Starting at 0 forces a rebuild on the first call unless the driver date is itself 0.
     */
    protected long         driverLastModified = 0;
    protected boolean      isEnabled = true;

    
    public void setStepType(int type) { stepType = type; }
    
    public abstract void setComponentsEnabled(boolean enable); 
    
    /*
     * Initialize components with values from PropertyInfo object passed in.
     */
    public void update(StepInfo object)
    {
	PropertyInfo prop = (PropertyInfo) object;
	// Selecting the property first fires valueChanged, which refills objectToTest for that
	// property's group. The stored object index is then applied to the refilled combo box.
	propertyToTest.setSelectedIndex(prop.getPropertyToTest());
	try {
	    // An index outside the refilled combo box makes setSelectedIndex throw. The exception is
	    // ignored and the combo box keeps its current selection.
	    objectToTest.setSelectedIndex(prop.getObjectToTest());
	} catch (Exception e) {}
    }

    /*
     * Initialize PropertyInfo object with values from components.
     */
    public void cleanup(StepInfo object)
    {
	PropertyInfo prop = (PropertyInfo) object;
	// Indices are stored, not names, so they stay meaningful only while the list and combo
	// contents are unchanged.
	prop.setPropertyToTest(propertyToTest.getSelectedIndex());
	prop.setObjectToTest(objectToTest.getSelectedIndex());
    }
    
    /**
     *	Creates a panel containing the property to test list box.
     */
    protected JPanel createPropertyToTestPanel()
    {
	JLabel         helpLabel;
	JScrollPane    listScrollPane;
	JPanel         temp;
	
	helpLabel = new JLabel("Property to test:");
	helpLabel.setVerticalAlignment(SwingConstants.TOP);
	propertyToTest = new JList();
	propertyToTest.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// The listener is added after the data is set, so filling the list fires no valueChanged.
	propertyToTest.setListData(getPropertyListData());
	listScrollPane = new JScrollPane(propertyToTest);
	listScrollPane.setPreferredSize(new Dimension(70, 70));
	propertyToTest.addListSelectionListener(this);
	propertyToTest.setName("Property to test Listbox");
	// Index 0 is always the device object header row, so the first property is selected instead.
	// valueChanged returns early if the object combo box does not exist yet.
	if(propertyToTest.getModel().getSize() > 1)
	    propertyToTest.setSelectedIndex(1);
    
	temp = new JPanel(new BorderLayout(0, 4));
	temp.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
	temp.add(helpLabel, BorderLayout.NORTH);
	temp.add(listScrollPane, BorderLayout.CENTER);

	return temp;
    }    
    
    /**
     *	Creates a panel for the contains objectsToTest combo box.
     */
    protected JPanel createObjectToTestPanel()
    {
	JPanel   temp;
    
	objectToTestLabel = new JLabel("Object(s) to test:");
	objectToTestLabel.setVerticalAlignment(SwingConstants.TOP);
	objectToTest = new JComboBox();
	objectToTest.setName("Object to test Combobox");
      
	temp = new JPanel(new BorderLayout(0, 4));
	temp.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
	temp.add(objectToTestLabel, BorderLayout.NORTH);
	temp.add(objectToTest, BorderLayout.CENTER);
    
	return temp;
    }
    
    /**
     *	Is called when the selected property changes.
     */
    public void valueChanged(ListSelectionEvent e)
    {
	int selectedProperty;
	
	// Skips intermediate drag events, and events that arrive before createObjectToTestPanel has
	// built the combo box.
	if (e.getValueIsAdjusting() || objectToTest == null) return;
	
	selectedProperty = propertyToTest.getSelectedIndex();
	// Header rows cannot be tested, so the controls are disabled and the object list is left as it
	// was.
	if (isHeader(selectedProperty)){
	    setComponentsEnabled(false);
	    return;
	} else {
	    setComponentsEnabled(true);
	}
	
	String prop = getProperty(selectedProperty);
	String selectedGroup = getSelectedPropertyGroup(selectedProperty);
	updateObjectToTest(selectedGroup);
	updatePanel(selectedGroup, prop);
    }
    
    /**
     *	Returns true if the selected property is a header.
     */
    public boolean isHeader(int index)
    {
	return isHeader(propertyLabelLocations, index);
    }    
    
    /**
     *	Overwritten if necessary.
     */
    public void updatePanel(String propGroup, String prop) {}
    
    /**
     *	Updates the properties list box.
     */
    protected void updatePropertiesInListBox()
    {
	// Temporary remove listener while properties in list box are
	// updated
	propertyToTest.removeListSelectionListener(this);
	// setListData clears the selection without notifying this panel. The controls keep the state
	// of the old selection until the user selects again.
	propertyToTest.setListData(getPropertyListData());
	propertyToTest.addListSelectionListener(this);
    }
    
	
    /**
     *	Update the objects to test combo box with the correct valid objects
     *	for the selected property.
     */
    private void updateObjectToTest(String selectedGroup)
    {
	int  groupSize;
    
	objectToTest.removeAllItems();
	// The parent group has one target. Other groups list each member, then an "All" entry at index
	// groupSize; for example, 2 members give indices 0 and 1, with "All" at 2.
	if (selectedGroup.equals("parent")){
	    objectToTest.addItem("Device object");
	} else {
	    groupSize = getGroupSize(selectedGroup);
	    for (int i = 0; i < groupSize; i++){
		// Group members are requested by 1-based position.
		objectToTest.addItem(getGroupCommandNameAt(selectedGroup, i+1));
	    }
	    objectToTest.addItem(
		"All "+selectedGroup+" group objects");
	}
    } 
    
    /**
     *	Overwritten to show help defined for a selected property.
     */
    protected void showHelp()
    {
	int selectedProperty = propertyToTest.getSelectedIndex();
	if (selectedProperty < 0) return;
	String selectedGroup = getSelectedPropertyGroup(selectedProperty);
	
	String help = "<html>"+getPropertyHelp(selectedGroup, selectedProperty)+
	    "</html>";
        TMHelpViewer viewer = TMHelpViewer.getInstance();
	viewer.update(help, getProperty(selectedProperty)+" Help");
	viewer.addToFrame();
    }
	
    
    /**
     *	Returns a vector of properties to show in the properties list box.
     */
    protected Vector getPropertyListData()
    {
	// The same Vector is returned while the driver date is unchanged. Calling setStepType alone
	// does not rebuild the list.
	if (getDriverDate() == driverLastModified)
	    return properties;
	else 
	    driverLastModified = getDriverDate();

	properties = new Vector();
 
	String[] groupNames = getGroupNames();
	
	// The arrays have one slot for the device object group plus one per driver group. Groups left
	// with no properties are not counted.
	propertyLabelLocations = new int[groupNames.length + 1];
	propertyLabelNames = new String[groupNames.length + 1];
	numOfPropertyGroups = 0;
	
	// Both the device object and group vectors are cloned because removeReadOnlyProperties empties
	// its input and GET appends to it. InstrumentModel has no PropertyDefinition, so it is added
	// only on the GET path, which never filters by definition.
	Vector parentVector = getParser().getProperties("parent");
	
	if (parentVector == null) {
	    parentVector = new Vector();
	} else {
	    parentVector = (Vector)parentVector.clone();
	}
	// special case parent group to work around InstrumentModel not existing
	// as a sharedproperty
	if (stepType == GET)
	    parentVector.add("InstrumentModel");
	else
	    parentVector = removeReadOnlyProperties(parentVector,
						    "parent");
	// sort properties for parent group
	parentVector = TMStringUtil.stringArray2Vector(
		  TMStringUtil.sort(TMStringUtil.vector2StringArray(parentVector)));

	String propGroup = "Device object properties:";
	// getProperty and getPropertyIndex expect every non-header entry to carry a four-space prefix.
	// The device object group is always registered at index 0, whatever addToVector returns.
	addToVector(properties, parentVector, propGroup);
	propertyLabelNames[numOfPropertyGroups] = "parent";
	propertyLabelLocations[numOfPropertyGroups] = 0;
	numOfPropertyGroups++;
	
	for (int i = 0; i < groupNames.length; i++) {
	    // The size before adding is the index this group's header row will occupy.
	    int lastSize = properties.size();
	    propGroup = groupNames[i]+" group object properties:";
	    Vector tmpVector = getParser().getProperties(groupNames[i]);
	    if (tmpVector != null) {
		tmpVector = (Vector)tmpVector.clone();
		if (stepType == SET)
        	    tmpVector = removeReadOnlyProperties(tmpVector, groupNames[i]);
		// A group is registered only when addToVector returns nonzero, so a group whose properties
		// were all read-only gets no header.
		if (addToVector(properties, tmpVector, propGroup) != 0) {
	    	    propertyLabelNames[numOfPropertyGroups] = groupNames[i];
	    	    propertyLabelLocations[numOfPropertyGroups] = lastSize;
	    	   numOfPropertyGroups++;
		}
            }	    
	}
	return properties;
    }
 
    /**
     *	Used by getPropertyListData to remove properties that are always read only.
     */
    protected Vector removeReadOnlyProperties(Vector properties, String group)
    {
	String prop;
	Vector temp = new Vector();
	
	// Consumes the passed vector, leaving it empty, and returns the kept properties in their
	// original order.
	while(properties.size() > 0){
	    prop = (String)properties.elementAt(0);
	    PropertyDefinition def = (PropertyDefinition)getParser().
						getPropertyInformation(prop, group);
	    String readOnly = def.getReadOnly();
	    if (!readOnly.equals("always")){
	       temp.add(prop);
	    } 
	    properties.removeElementAt(0);
	}
	
	return temp;
    }
	

    /**
     *	Queries the propertyLabelNames and propertyLabelLocations array and
     *	returns the index of the property and group.
     */
    protected int getPropertyIndex(String prop, String group)
    {
	int start, end;
    
	for (int i = 0; i < numOfPropertyGroups; i++){
	    if (group.equals(propertyLabelNames[i])){
		ListModel lm = propertyToTest.getModel();
		start = propertyLabelLocations[i];
		end = lm.getSize();
		// A group's rows run up to the next header, or to the end of the list for the last group.
		if (i != numOfPropertyGroups - 1)
		    end = propertyLabelLocations[i + 1];    
		
		prop = "    "+prop;
		for (int j = start; j < end; j++){
		    if (prop.equals(lm.getElementAt(j)))
			return j;
		}
		// The search stops at the first matching group name; later groups are not searched.
		return -1;
	    }
	}
	return -1;
    }
  
    /*
     *  Returns the group to requiring the specified property 
     */
    protected String getSelectedPropertyGroup(int index)
    {
	// Takes the group of the last header at or before index. With locations {0, 5, 9}, index 6
	// gives group 1, and index 12 falls through to the last group. This requires index >= 0.
	String selectedGroup = propertyLabelNames[numOfPropertyGroups-1];
	for(int i = 0; i < numOfPropertyGroups; i++) {
	    if (propertyLabelLocations[i] > index) {
		selectedGroup = propertyLabelNames[i-1];
		break;
	    }
	}
	return selectedGroup;
    }

    /**
     *	Returns the property at the specified index.
     */
    public String getProperty(int index)
    {
	// Header rows come back unchanged. Other rows lose their four-space indent, so "    Timeout"
	// becomes "Timeout".
	String str = (String)properties.elementAt(index);
    
	for (int i = 0; i < propertyLabelLocations.length; i++)
		if (index == propertyLabelLocations[i])
			return str;	// string is a property group

	int startCutPoint = "    ".length();
	return str.substring(startCutPoint);
    }  

    /**
     *  Get help for this property.
     */
    public String getPropertyHelp(String group, int index){
	
	String prop = getProperty(index);
	String html  = "";
	// InstrumentModel is not looked up through the parser; its help text is fixed.
	if (prop.equals("InstrumentModel")) {
		html = getInstrumentModelHelp();
	} else {
		PropertyDefinition info = (PropertyDefinition)getParser().
					       getPropertyInformation(prop, group);
		String help = info.getDescription();
	
		// A null or empty description yields NO_HELP.
		if (help ==  null || help.equals(""))
	    		html = NO_HELP;
		else
	    		html = updateHtml(help);
	}
	return html;
    }

    /**
     *  return true if this property has help defined, otherwise returns false
     */
    public boolean isPropertyHelpDefined(String group, int index)
    {
	return !getPropertyHelp(group, index).equals(NO_HELP);
    }

    /**
     *  Get the constraints defined for this property.
     */
    public PropertyConstraint [] getPropertyConstraints(String group, String prop)
    {
	PropertyDefinition info = (PropertyDefinition)getParser().
	    getPropertyInformation(prop, group);
	return info.getValidConstraints(getParser());
    }

    /**
     * Check if property has default value or not 
     */
    public boolean isDefaultValueDefined(String group, int index)
    {
	String prop = getProperty(index);
	// InstrumentModel always counts as having a default.
	if (prop.equals("InstrumentModel") )
	    return true;
	PropertyDefinition info = (PropertyDefinition)getParser().
	    getPropertyInformation(prop, group);
	Object value = info.getDriverDefinedDefalutValue();	
	// Only null means no default; an empty string counts as defined.
	return (value == null) ? false : true;
    }

    /**
     *  Get help for the property InstrumentModel.
     */
    private String getInstrumentModelHelp()
    {
	return "<p>INSTRUMENTMODEL  string  (read only) </p>" +
	"<p> </p>" +
	"<p>Indicate the instrument model the object is connected to.</p>" +
	"<p> </p>" +
	"<p>InstrumentModel returns the information returned by the instrument" +
	" identification command, e.g. *IDN?, *ID?.</p>";
    }
    
    /**
     * Returns numeric values unchanged; otherwise surrounds "desc" with tics,
     * doubling a tic already at the start or end.
     */
    public String formatPropertyValue(String desc)
    {
	if (TMStringUtil.isnumeric(desc)){
	    return desc;
        } else if (TMStringUtil.isdouble(desc)){
            return desc;
        } else if (isScientificDouble(desc)){
	    return desc;
	} else {
	    // Only tics at the edges are doubled. "abc" becomes "'abc'" and "'abc'" becomes
	    // "'''abc'''", while "it's" becomes "'it's'".
	    if (!desc.startsWith("'")){
		desc = "'"+desc;
	    } else {
		desc = "''"+desc;
	    }
	    if (!desc.endsWith("'")){
		desc += "'";
	    } else {
		desc += "''";
	    }
	}
		    
	return desc;
    }

    /**
     * Returns numeric values unchanged; otherwise doubles every tic.  Does not
     * surround property value with tics.  This method is for testing a property value
     * to an expected value.
     */
    public String formatPropertyValueForStringConcat(String desc)
    {
	if (TMStringUtil.isnumeric(desc)){
	    return desc;
        } else if (TMStringUtil.isdouble(desc)){
            return desc;
        } else if (isScientificDouble(desc)){
	    return desc;
	} else {
	    // Every tic is doubled: "it's" becomes "it''s".
	    return desc.replaceAll("'", "''");
	}
    }

    /**
     *  Return true if a letter either 'e' or 'E' is used to specify a scientific double.
     *  This function assumes there is not whitespace surrounding the string passed in.
     */
    public boolean isScientificDouble(String desc)
    {
	boolean letterFound = false;
	for (int i = 0; i < desc.length(); i++){
	    // Any letter other than e or E rejects the string before parsing, so "NaN" and "Infinity"
	    // are not scientific doubles.
	    if (Character.isLetter(desc.charAt(i))){
		if (desc.charAt(i) == 'e' || desc.charAt(i) == 'E'){
		    if (letterFound)
			return false;
		} else return false;
	    }
	}
	// Any exception from parsing means the string is not a double.
	try{
	    TMStringUtil.str2double(desc);
	    return true;
	} catch (Exception e) {
	    return false;
	}
    }
}
