package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Property constraint subclass to handle SCPI double property constraints.
 *</p>
 */

public class DoubleEnumProperty extends PropertyConstraint
{
  /**
   * Holds the strings as they were added. Validation uses their parsed doubles, so "1e3" and
   * "1000" both match 1000.0.
   */
  private Vector values = new Vector();

  //If validValue[] empty, must be created from values.  Otherwise, it is
  //already correct/current.  This variable is for the actual double
  //values that are valid.
  private double[] validValues;

  public int getType()
  {
    return 0;
  }

  public int getConstraint()
  {
    return 1;
  }

  public Object getDefaultValue()
  {
    Object[] validValues = getConstraintValues();
    if (validValues != null && validValues.length != 0)
    {
      // Returns the first added value as Double text, so "5" becomes "5.0". Returns "0" when
      // nothing was added.
      return String.valueOf(validValues[0]);
    }
    else
    {
      return String.valueOf(0);
    }
  }

  public Object[] getConstraintValues()
  {
    if (validValues == null)
    {
      // validValues is built once from values, and later addValue calls do not reach it, so all
      // values must be added before the first query.
      createValidValuesArray();
    }
    Double[] outval = new Double[validValues.length];
    for (int i = 0; i < validValues.length; i++)
    {
      outval[i] = new Double(validValues[i]);
    }
    return outval;
  }

  /**
   * External method to add a value to the list of valid values.
   */
  public void addValue(String input)
  {
    values.addElement(input);
  }

  /**
   * If the String argument is numeric and included in the enumeration,
   * returns true.
   * Takes Objects for one more level of abstraction.
   */
  public boolean isValidValue(Object testObject)
  {
    //Must first specify the type of the Object argument.
    if(testObject instanceof Double)
    {
      return isValidValue(((Double) testObject).doubleValue());
    }
    else if(testObject instanceof String)
    {
      //Need string to double conversion (as it may be numeric).

      if(TMStringUtil.isdouble((String) testObject))
      {
        return isValidValue(Double.valueOf((String) testObject).doubleValue());
      }
    }
    return false;
  }

  /**
   * Returns true if the double argument is included in the enumeration.
   */
  public boolean isValidValue(double testValue)
  {
    if (validValues == null)
    {
      createValidValuesArray();
    }

    for (int i = 0; i < validValues.length; i++)
    {
      // Uses exact double equality, so a value must parse to the same double as an entry.
      if (testValue == validValues[i])
      {
        return true;
      }
    }
    return false;
  }

  private void createValidValuesArray()
  {
    validValues = new double[values.size()];
    //Convert Vector of strings to array of primitive doubles.
    for (int i = 0; i < validValues.length; i++)
    {
      validValues[i] = TMStringUtil.str2double((String) values.elementAt(i));
    }
  }

  public String getSetList()
  {
    if (validValues == null)
    {
      createValidValuesArray();
    }

    if (validValues.length == 0)
    {
      return "";
    }

    String outString = "[ ";
    for (int i = 0; i < validValues.length; i++)
    {
      outString += validValues[i] + " | ";
    }
    // For 1 and 2 the loop yields "[ 1.0 | 2.0 | "; cutting two characters and adding "]" gives "[
    // 1.0 | 2.0 ]".
    outString = outString.substring(0, (outString.length() - 2)) + "]";

    return outString;
  }

  public String getSetError()
  {
    if (validValues == null)
    {
      createValidValuesArray();
    }

    if (validValues.length == 0)
    {
      return "";
    }

    String s = "";
    for (int i = 0; i < validValues.length; i++)
    {
      s += validValues[i] + ", ";
    }
    //Take off the extra ending comma and space.
    return s.substring(0, (s.length() - 2));
  }

  //----------- GUI related methods ----------------------------

  private JComboBox valueComboBox = null;

  public JPanel getPanel()
  {
    JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    valueComboBox = new JComboBox();
    // The combo box lists the original strings, not the parsed doubles. An item passed to
    // setPanelValue that is not in the list leaves the selection unchanged.
    for (int i = 0; i < values.size(); i++)
    {
      valueComboBox.addItem(values.elementAt(i));
    }
    valuePanel.add(valueComboBox);
    Dimension d = valueComboBox.getPreferredSize();
    if (d.width < 93)
    {
      d.width = 93;
    }
    valueComboBox.setPreferredSize(d);

    return valuePanel;
  }

  public Object getPanelValue()
  {
    return valueComboBox.getSelectedItem();
  }

  public void setPanelValue(Object o)
  {
    valueComboBox.setSelectedItem(o);
  }

  /**
   * Creates and returns a string representing this property with the correct
   * format to be passed into the set method.
   */
  public String getCellArrayOfValues()
  {
    String vals = "";
    Object[] cValues = getConstraintValues();
    for (int i = 0; i < cValues.length; i++)
    {
      // Produces Double text, such as "{1.0, 2.0}" for the inputs "1" and "2".
      vals += String.valueOf(cValues[i]) + ", ";
    }
    //Strip the delimiter from the last one
    if (cValues.length > 0)
    {
      vals = vals.substring(0, vals.length() - 2);
    }

    return "{" + vals + "}";
  }

}// class DoubleEnumProperty
