package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import java.util.Vector;

/**
 * This class has the getters and setters for the data of a property step.
 * Data is stored within these attributes for the class: constructor, 
 * setProperty(String), setPropertyToTest(int), setGroup(String), 
 * setObject(String), setObjectToTest (int), setNoErrorStepPass(boolean), 
 * setArgsStepPass(boolean), setStepPassesValue(String), setOutputArgument(String), 
 * setConstraintValues(Vector), setValueToTest(int), 
 * setValueToSet(String), setOtherValueToTest(String). When you are saving and 
 * loading data to and from the XML file, make sure you are using the correct 
 * toolFile writing calls and node extracting calls.
 *
 */

public class PropertyInfo extends StepInfo  
{

  /**
   * Every setter except setValueToSet and setConstraintValues passes old and new values to
   * updateDirtyFlag before assigning.
   */
  private String property = "";
  private int propertyToTest = 0;
  private String group = "";
  private String object = "";
  private int objectToTest = 0;

  /**
   * Defaults match the panel's reset state: no-error passing on, value matching off, fields empty.
   */
  private boolean noErrorStepPass = true;
  private boolean argsStepPass = false;
  private String stepPassesValue = "";
  private String outputArgument = "";
  private Vector constraints = null;

  private int valueToTest = 0;
  private String valueToSet = null;
  private String otherValueToTest = "";


  /**
   * Constructor.
   * @param name	Name of this step instance
   */
  public PropertyInfo(String name)
  {
    setName(name);
  }


  /**
   * The property this step instance is querying.
   * @param property
   */
  public void setProperty(String property) 
  {
    // updateDirtyFlag must see the old value, so it runs before the assignment.
    updateDirtyFlag(this.property, property);
    this.property = property;
  }


  public String getProperty() 
  {
    return property;
  }


  /**
   * The property index within the driver.
   * @param propertyToTest
   */
  public void setPropertyToTest(int propertyToTest)
  {
    updateDirtyFlag(this.propertyToTest, propertyToTest);
    this.propertyToTest = propertyToTest;
  }


  public int getPropertyToTest()
  {
    return propertyToTest;
  }


  /**
   * The group where the property is located.
   * @param group
   */
  public void setGroup(String group)
  {
    updateDirtyFlag(this.group, group);	  
    this.group = group;
  }

  
  public String getGroup()
  {
    return group;
  }


  /**
   * The object of for the group and property.
   * @param object
   */
  public void setObject(String object)
  {
	// null is stored as "", so getObject never returns null and callers can call equals on it
	// directly.
	if (object == null)
	  object = "";

    updateDirtyFlag(this.object, object);
    this.object = object;
  }

  
  public String getObject()
  {
    return object;
  }


  /**
   * The index of the object for the selected property
   * @param objectToTest
   */
  public void setObjectToTest(int objectToTest)
  {
    updateDirtyFlag(this.objectToTest, objectToTest);
    this.objectToTest = objectToTest;
  }


  public int getObjectToTest()
  {
    return objectToTest;
  }


  /**
   * Flag which states whether a step instance should not pass if the instrument or
   * MATLAB encounters an error.
   * @param noErrorStepPass	true if the step must not encounter errors, false if not.
   */
  public void setNoErrorStepPass(boolean noErrorStepPass)
  {
    updateDirtyFlag(this.noErrorStepPass, noErrorStepPass);
    this.noErrorStepPass = noErrorStepPass;
  }


  public boolean getNoErrorStepPass()
  {
    return noErrorStepPass;
  }


  /**
   * Flag which states whether a step instance should only pass if a specific value was
   * queried from the instrument.
   * @param argsStepPass	true if the step must pass if a value is matched, false if not
   */
  public void setArgsStepPass(boolean argsStepPass)
  {
    updateDirtyFlag(this.argsStepPass, argsStepPass);
    this.argsStepPass = argsStepPass;
  }


  public boolean getArgsStepPass()
  {
    return argsStepPass;
  }


  /**
   * This is the value to use when a step instance should pass by comparing the
   * queried value to the passed value.
   * @param stepPassesValue
   */
  public void setStepPassesValue(String stepPassesValue)
  {
    updateDirtyFlag(this.stepPassesValue, stepPassesValue);
    this.stepPassesValue = stepPassesValue;
  }


  public String getStepPassesValue()
  {
    return stepPassesValue;
  }


  /** 
   * A vector of inputArgument objects that contain the constraints 
   * placed on the selected property.
   * @param constraints	Vector of InputArgument objects.
   */
  public void setConstraintValues(Vector constraints)
  {
    // Check to see if there has been no constraints added to it.
    if (this.constraints == null && constraints == null)
      return;

    else if (this.constraints == null && constraints != null)
      setIsNodeDirty(true);
    else if (this.constraints != null && constraints == null)
      setIsNodeDirty(true);
    else if (!this.constraints.equals(constraints))
      setIsNodeDirty(true);

    // The dirty flag is only ever set here, never cleared.
    this.constraints = constraints;
  }


  public Vector getConstraintValues()
  {
    return constraints;
  }


  public void setValueToTest(int valueToTest)
  {
    updateDirtyFlag(this.valueToTest, valueToTest);
    this.valueToTest = valueToTest;
  }


  public int getValueToTest()
  {
    return valueToTest;
  }


  public void setValueToSet(String valueToSet)
  {
    // Unlike the other setters, this one does not mark the step dirty.
    this.valueToSet = valueToSet;
  }


  public String getValueToSet() 
  {
    return valueToSet;
  }


  public void setOtherValueToTest(String otherValueToTest)
  {
    updateDirtyFlag(this.otherValueToTest, otherValueToTest);
    this.otherValueToTest = otherValueToTest;
  }


  public String getOtherValueToTest()
  {
    return otherValueToTest;
  }


  /**
   * The variable name used to store the queried value.
   * @param outputArgument
   */
  public void setOutputArgument(String outputArgument)
  {
    updateDirtyFlag(this.outputArgument, outputArgument);
    this.outputArgument = outputArgument;
  }


  public String getOutputArgument()
  {
    return outputArgument;
  }
}
