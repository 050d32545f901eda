package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.beans.EnumPair;

import javax.swing.JPanel;

/**
 * Base class of the permissible types of a driver property. Each subclass holds one data type
 * (double, string or boolean) with one constraint (bounded, enum or none), the values of that
 * constraint, and the panel the test tool uses to pick a value.
 * <p>
 * A constraint may depend on another property: it is then active only while that property
 * holds the given value.
 */
public abstract class PropertyConstraint
{
  private String fDependentPropertyName = "";

  private String fDependentPropertyValue = "";

  private String fDependentPropertyLocation = "";

  public abstract int getType();

  public abstract int getConstraint();

  public abstract Object getDefaultValue();

  public abstract Object[] getConstraintValues();

  public abstract boolean isValidValue(Object testObject);

  public abstract String getSetList();

  public abstract String getSetError();

  public abstract JPanel getPanel();

  public abstract Object getPanelValue();

  public abstract void setPanelValue(Object o);

  /**
   * Sets the range of a bounded constraint; other constraints have no range.
   */
  public void setRange(String min, String max)
  {
  }

  /**
   * Adds a name and instrument value to an enumerated string constraint; other constraints
   * have no such pairs.
   */
  public void addEnumPair(String value, String command)
  {
  }

  /**
   * Adds a value to an enumerated double constraint; other constraints have no value list.
   */
  public void addValue(String value)
  {
  }

  /**
   * Returns the value the user sees for the given text; without an enumeration it is the text.
   */
  public String getEnum(String s)
  {
    return s;
  }

  public EnumPair[] getEnumPair()
  {
    return null;
  }

  /**
   * Returns the value to send to the instrument for a value this constraint accepts.
   */
  public Object getValidValue(Object value)
  {
    return value;
  }

  /**
   * Returns the values of the constraint as an M-code cell array; "{}" when it has no list.
   */
  public String getCellArrayOfValues()
  {
    return "{}";
  }

  /**
   * Returns the given number of values of the constraint as an M-code cell array; "{}" when the
   * constraint cannot pick values by count.
   */
  public String getCellArrayOfValues(int number)
  {
    return "{}";
  }

  public boolean isDependent()
  {
    return fDependentPropertyName.length() > 0;
  }

  public String getDependentPropertyName()
  {
    return fDependentPropertyName;
  }

  public void setDependentPropertyName(String name)
  {
    fDependentPropertyName = (name == null) ? "" : name;
  }

  public String getDependentPropertyValue()
  {
    return fDependentPropertyValue;
  }

  public void setDependentPropertyValue(String value)
  {
    fDependentPropertyValue = (value == null) ? "" : value;
  }

  public String getDependentPropertyLocation()
  {
    return fDependentPropertyLocation;
  }

  public void setDependentPropertyLocation(String location)
  {
    fDependentPropertyLocation = (location == null) ? "" : location;
  }
}
