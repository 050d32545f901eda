package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPLoader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverDataType;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverProperty;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Default parser for helpwin data.
 * 
 */
public class DefaultVendorParser implements VendorParser {

	/**
	 * The model whose data we are parsing into.
	 */
	protected DriverModel fModel;
	
	/**
	 * Table of all of the FunctionPanels, keyed by name.
	 */
	protected Hashtable fFunctions;
	
	/**
	 * List of all <i>remaining</i> FunctionPanels names.
	 */
	protected Vector fFunctionNames;

	/**
	 * Table to map Driver object(Properties or Functions) IDs to FunctionPanels
	 */
	protected Hashtable fModelFPMapping;

	/*
	 * Implementation of VendorParser::parseFunctionPanels().
	 */
	public void parseFunctionPanels(DriverModel model, Hashtable functions) {
		// Each call resets all parser state, so one instance can parse several models in turn, and
		// the mapping from an earlier call is dropped.
		fModel = model;
		fFunctions = functions;
		fFunctionNames = new Vector();
		fModelFPMapping = new Hashtable();
		
		// Names come in the Hashtable's key order, which is unspecified. Get/Set pairing gives the
		// same result whichever half of a pair is visited first.
		for (Enumeration e = functions.keys(); e.hasMoreElements();) {
			fFunctionNames.add(e.nextElement());
		}
		
		// Sorting must finish before group removal, because removeSmallGroups counts group members
		// and reads fModelFPMapping, both of which are filled while sorting.
		sortFunctionPanels();

		// If shared group removal was requested, then do it
		if (VXIPnPLoader.getMinPropertiesPerGroup() > 0 ||
				VXIPnPLoader.getMinFunctionsPerGroup() > 0) {
			// Runs only when at least one minimum is positive; with both at zero no group can fall
			// below them.
			removeSmallGroups();
		}
	}
	
	/**
	 * Sorts the FunctionPanels into one of three types: Constructor, Property,
	 * or Method. Creates the DriverData objects and adds them to the model.
	 */
	protected void sortFunctionPanels() {
		// process each FunctionPanel in the sorted list
		while (!fFunctionNames.isEmpty()) {
				
				// Always takes the head because the list shrinks: this name is removed here and a
				// paired partner is removed below, so each name yields at most one driver object.
				String currentFunctionPanelName = (String) fFunctionNames.get(0);
				fFunctionNames.remove(currentFunctionPanelName);
			try {
				
				// Check if it's a constructor
				if (currentFunctionPanelName.equals("init") || currentFunctionPanelName.equals("initwithoptions")
						|| currentFunctionPanelName.equals("close")) {
					// The comparison is case-sensitive, and these names create no group, property
					// or function.
					continue;
				}
				
				FunctionPanel currentFunctionPanel = (FunctionPanel) fFunctions.get(currentFunctionPanelName);
				
				if (ignoreThisFunction(currentFunctionPanel)) {
					continue;
				}
				
				// Lazily create driver-group on demand
				DriverGroup dataGroup = fModel.getGroup(currentFunctionPanel.getMATLABSafeClassName());
				// Groups are keyed by the MATLAB-safe class name, so raw class names that sanitize
				// to the same string share one group.
				if (dataGroup == null) {
					dataGroup = fModel.createGroup(currentFunctionPanel.getMATLABSafeClassName());	
				}
				
				// Check if it can be a property
				if (canBeGetFunction(currentFunctionPanel)) {
					// Try to find a Set-function to pair up with the Get-function
					FunctionPanel setPanel = findSetFunctionFor(currentFunctionPanel);
					
					// Apply the user defined criterion.
					if (isValidPropertyPair(currentFunctionPanel, setPanel)) {
						// Get a good property name
						String propertyName = propertyNameFor(currentFunctionPanel, setPanel);
						
						// Creates driver-property from function-panels
						createProperty(propertyName, currentFunctionPanel, setPanel, dataGroup);
						
						// Remove the second half of the pair
						if (setPanel != null) {
							// Removing the partner keeps it from becoming a separate function
							// later; removing a name that is absent changes nothing.
							fFunctionNames.remove(setPanel.getName());
						}
						// A valid Get with no Set partner still ends here, as a read-only
						// property. Only a failed pairing falls through to a plain function.
						continue;
					}
					
				} else 
				// Check if it can be a property
				if (canBeSetFunction(currentFunctionPanel)) {
					// Try to find a Get-function to pair up with the Set-function
					FunctionPanel getPanel = findGetFunctionFor(currentFunctionPanel);

					// Apply the user defined criterion.
					if (isValidPropertyPair(getPanel, currentFunctionPanel)) {
						// Get a good property name
						String propertyName = propertyNameFor(getPanel, currentFunctionPanel);

						// Creates driver-property from function-panels
						createProperty(propertyName, getPanel, currentFunctionPanel, dataGroup);
						
						// Remove the second half of the pair
						if (getPanel != null) {
							fFunctionNames.remove(getPanel.getName());
						}
						// A Set with no Get partner never gets here, because isValidPropertyPair
						// rejects a null get panel; it becomes a plain function.
						continue;
					}		
				}
				
				// If this point is reached, then create the normal method driver-data.
				String functionName = functionNameFor(currentFunctionPanel);
				// Reached by names without a Get/Set prefix and by Get/Set panels whose pairing
				// failed.
				createFunction(functionName, currentFunctionPanel, dataGroup);			
			} catch (Exception e) {
				// An exception skips only the current name; processing goes on with the remaining
				// names. Objects already added stay in the model, and parseFunctionPanels still goes
				// on to group removal.
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Determines if a {@link FunctionPanel} should not produce a {@link DriverFunction}.
	 * 
	 * <P>This method is called before the driver-function is created to pre-filter objects.</P>
	 * 
	 * @param panel {@link FunctionPanel} to investigate.
	 * @return <code>true</code> if the driver-function should be ignored; <code>false</code>
	 * otherwise.
	 */
	protected boolean ignoreThisFunction(FunctionPanel panel) {
		// Subclass hook; the default keeps every panel. It runs before the group lookup, so an
		// ignored panel never creates a group.
		return false;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Determines if a {@link FunctionPanel} is a get function.
	 * 
	 * @param panel {@link FunctionPanel} to investigate.
	 * @return <code>true</code> if {@link FunctionPanel} can be a get function; <code>false</code>
	 * otherwise.
	 */
	protected boolean canBeGetFunction(FunctionPanel panel) {
		// Case-sensitive, so a lower-case "get" prefix is not treated as a getter.
		return panel.getName().startsWith("Get");
	}
	
	/**
	 * Tries to find a set function for the specified get function.
	 * 
	 * @param panel Get {@link FunctionPanel} to investigate.
	 * @return Set {@link FunctionPanel}; <code>null</code> otherwise.
	 */
	protected FunctionPanel findSetFunctionFor(FunctionPanel panel) {
		// The Set name is built from the Get name minus its first three characters, e.g.
		// "GetVoltage" looks up "SetVoltage". Overriding propertyNameFor changes this lookup too.
		return (FunctionPanel) fFunctions.get("Set" + propertyNameFor(panel, null));
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Determines if a {@link FunctionPanel} is a set function.
	 * 
	 * @param panel {@link FunctionPanel} to investigate.
	 * @return <code>true</code> if {@link FunctionPanel} can be a set function; <code>false</code>
	 * otherwise.
	 */
	protected boolean canBeSetFunction(FunctionPanel panel) {
		return panel.getName().startsWith("Set");
	}
	
	/**
	 * Tries to find a get function for the specified set function.
	 * 
	 * @param panel Set {@link FunctionPanel} to investigate.
	 * @return Get {@link FunctionPanel}; <code>null</code> otherwise.
	 */
	protected FunctionPanel findGetFunctionFor(FunctionPanel panel) {
		return (FunctionPanel) fFunctions.get("Get" + propertyNameFor(null, panel));
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Calculates the driver-property name for the specified {@link FunctionPanel}s.
	 * 
	 * @param getPanel {@link FunctionPanel} of the get function.
	 * @param setPanel {@link FunctionPanel} of the set function.
	 * @return string name of driver-property.
	 */
	protected String propertyNameFor(FunctionPanel getPanel, FunctionPanel setPanel) {
		if (getPanel != null) {
			// substring(3) drops the three-character Get/Set prefix; the get panel's name wins
			// when both are given. A name of exactly "Get" yields "".
			return getPanel.getName().substring(3);
		}
		if (setPanel != null) {
			return setPanel.getName().substring(3);
		}
		return "";
	}
	
	/**
	 * Calculates the driver-function name for the specified {@link FunctionPanel}.
	 * 
	 * @param panel {@link FunctionPanel} to investigate.
	 * @return string name of driver-function.
	 */
	protected String functionNameFor(FunctionPanel panel) {
		// Lower-casing happens before createFunction sanitizes, e.g. "Read_Data" becomes
		// "read_data", then "readdata".
		return panel.getName().toLowerCase();
	}
	
	/**
	 * Determines if the specified {@link FunctionPanel}s form a valid pairing for a
	 * driver-property.
	 * 
	 * @param getPanel {@link FunctionPanel} of the get function.
	 * @param setPanel {@link FunctionPanel} of the set function.
	 * @return <code>true</code> if they form a valid driver-property; <code>false</code> otherwise.
	 */
	protected boolean isValidPropertyPair(FunctionPanel getPanel, FunctionPanel setPanel) {
		// A get panel is required. A missing set panel is allowed (read-only), but a present one
		// must itself be valid.
		if (getPanel != null && getPanel.isValidAsGetFunction()) {
			if (setPanel != null && !setPanel.isValidAsSetFunction()) {
				return false;
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Creates a {@link DriverFunction} from the {@link FunctionPanel}.
	 * 
	 * @param functionName name of the driver-function.
	 * @param panel {@link FunctionPanel} to create a driver-function from.
	 * @param group {@link DriverGroup} to add driver-function.  
	 * @return newly created and added driver-function to the {@link DriverModel}.
	 */
	protected DriverFunction createFunction(String functionName, FunctionPanel panel, DriverGroup group) {

		// Strip non-word characters and underscores; a leading digit gets an 'f' prefix
		functionName = functionName.replaceAll("\\W+", "");
		// \W does not match '_', so underscores need their own pass. E.g. "self-test_2" becomes
		// "selftest2", and "3wire" becomes "f3wire".
		functionName = functionName.replaceAll("_", "");
		// A name made only of non-word characters and underscores is empty here, and charAt(0)
		// then throws; sortFunctionPanels catches that.
		if (Character.isDigit(functionName.charAt(0))) {
			functionName = "f" + functionName;
		}

		DriverFunction function = new DriverFunction(functionName, group);
		
		function.setCodeType(DriverFunction.sMCodeType);
		// The M-code function name is the sanitized, lower-cased name. The calllib target inside
		// is built from the panel's own name.
		function.setMCodeToEvaluate(panel.getMCode(function.getName().toLowerCase()));
		function.setDescription(panel.getHelpText());
		
		fModel.add(function);

		// Saving the function panel corresponding to the created driver.
		// Necessary so we can clean up if shared-group removal is requested
		String driverID = group.getName() + functionName;
		// The key is group name plus function name with no separator; removeSmallGroups rebuilds
		// it the same way, so both must stay in step.
		fModelFPMapping.put(driverID, panel);
		
		return function;
	}
	
	/**
	 * Creates a {@link DriverProperty} from the {@link FunctionPanel}s. Assumes that the
	 * {@link FunctionPanel}s pass the {@link #isValidPropertyPair(FunctionPanel, FunctionPanel)}
	 * method.
	 * 
	 * @param propertyName name of the driver-property.
	 * @param getPanel {@link FunctionPanel} of the get function.
	 * @param setPanel {@link FunctionPanel} of the set function.
	 * @param group {@link DriverGroup} to add driver-property.
	 * @return newly created and added driver-property to the {@link DriverModel}.
	 */
	protected DriverProperty createProperty(String propertyName, FunctionPanel getPanel, FunctionPanel setPanel, DriverGroup group) {			
		// All property names will be alphanumeric or '_', all else fixed to that
		propertyName = propertyName.replaceAll("\\W+", "_");
		// Cannot start with '_',  replaced
		if(propertyName.startsWith("_"))
			propertyName = propertyName.substring(1);
		// Capitalize the first character
	        propertyName = propertyName.substring(0,1).toUpperCase() + propertyName.substring(1);
	 
	    // Check for a driver specific Timeout property.
		if (propertyName.equalsIgnoreCase("timeout")) {
			// After capitalization, any case of "timeout" is renamed: in the parent group to
			// DriverSpecificTimeout, elsewhere prefixed with the group name, e.g. group
			// Acquisition gives AcquisitionTimeout.
			if (group.getName().equalsIgnoreCase("parent")) {
				// Make Timeout as an internal property of the driver
				propertyName = "DriverSpecific" + propertyName;
			} else {
				// Make Timeout a property of a class
				propertyName = group.getName() + propertyName;
			}
		}
			
		DriverProperty property = new DriverProperty(propertyName, group);
		
		property.setGetCodeToEvaluate(getPanel.getPropertyGetMCode());
		// Without a Set partner the property only gets get code and is marked read-only.
		if (setPanel == null) {
			property.setReadOnly("always");
		} else {
			property.setSetCodeToEvaluate(setPanel.getPropertySetMCode());
		}
		property.setCodeType(DriverProperty.sMCodeType);
		
		DriverDataType propertyType = new DriverDataType(DriverProperty.DOUBLE, DriverProperty.NONE);
		propertyType.setParentProperty(property);
		
		// Determines if the data type for this property should be Boolean::off|on
		Argument argument = getPanel.getArguments()[1];
		if (setPanel != null) {
			Argument setArgument = setPanel.getArguments()[1];
			
			// If either is boolean then use boolean type
			if (argument.isBoolean() || setArgument.isBoolean()) {
				// Boolean on either side takes precedence over any range.
				propertyType.setDataType(DriverProperty.BOOLEAN);
			
			// If set argument is a continuous type, then set range
			} else if (setArgument.getType() == Argument.kRing && setArgument.getRingType() != Argument.kEnumRing) {
				// A range comes only from the set argument, so a read-only property never gets
				// one.
				propertyType.setRange(setArgument.getMinValue(), setArgument.getMaxValue());
				propertyType.setConstraintType(DriverProperty.BOUNDED);
			}
			
		// If property is a boolean type, we'll use the Boolean type
		} else if (argument.isBoolean()) {
			propertyType.setDataType(DriverProperty.BOOLEAN);
		}
		
		property.addPropertyType(propertyType);
		
		// Saving the function panel corresponding to the created property driver.
		// Necessary so we can clean up if shared-group removal is requested
		String driverID = group.getName() + "get" + propertyName;
		// Keys use the final, possibly renamed property name. They must match the lookups in
		// removeSmallGroups.
		fModelFPMapping.put(driverID, getPanel);
		if (setPanel != null) {
			driverID = group.getName() + "set" + propertyName;
			fModelFPMapping.put(driverID, setPanel);
		}

		fModel.add(property);
		return property;
	}
	
	/**
	 * Removes groups that are too small and moves their properties and functions
	 * into the parent group.
	 */
	protected void removeSmallGroups() {

		// The array is taken before any removal, so removing groups inside the loop does not
		// change which groups are visited.
		DriverGroup[] groups = fModel.getGroups();
		DriverGroup xomit = null;
		DriverGroup parentGrp = fModel.getGroup("parent");

		// skip the first group
		for (int i=1; i<groups.length; i++) {
			// Index 0 is skipped and never merged.
			DriverGroup grp = groups[i];
			DriverFunction func;
			DriverProperty prop;
			
			// Falling short on either count is enough. E.g. with minimums of 2 properties and 0
			// functions, a group with one property and five functions is still merged.
			if (grp.getProperties().size() < VXIPnPLoader.getMinPropertiesPerGroup() ||
					grp.getFunctions().size() < VXIPnPLoader.getMinFunctionsPerGroup()) {
				// The group leaves the model first, but its own member lists are still read below.
				fModel.remove(grp);

				for (Enumeration e = grp.getProperties().elements(); e.hasMoreElements();) {
					prop = (DriverProperty) e.nextElement();
					prop.setGroup(parentGrp);
					
					FunctionPanel fp = (FunctionPanel) fModelFPMapping.get(grp.getName()+"get"+prop.getName());
					// Setting the class name to "parent" before regenerating makes
					// writeSessionLibnameCode read DriverName and Interface from obj rather than
					// from its Parent.
					fp.setClassName("parent");
					prop.setGetCodeToEvaluate(fp.getPropertyGetMCode());

					// There is no set entry for read-only properties, so null is expected here.
					fp = (FunctionPanel) fModelFPMapping.get(grp.getName()+"set"+prop.getName());
					if (fp != null) {
						fp.setClassName("parent");
						prop.setSetCodeToEvaluate(fp.getPropertySetMCode());
					}

					parentGrp.add(prop);
				}

				for (Enumeration e = grp.getFunctions().elements(); e.hasMoreElements();) {
					func = (DriverFunction) e.nextElement();
					func.setGroup(parentGrp);

					FunctionPanel fp = (FunctionPanel) fModelFPMapping.get(grp.getName()+func.getName());
					fp.setClassName("parent");
					// Regenerated with the lower-cased name, as createFunction does.
					func.setMCodeToEvaluate(fp.getMCode(func.getName().toLowerCase()));

					parentGrp.add(func);
				}

				
			}
		}
	}
}
