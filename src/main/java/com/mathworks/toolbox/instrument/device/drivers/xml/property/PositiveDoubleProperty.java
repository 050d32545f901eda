package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Property constraint subclass to handle SCPI positive double properties.
 *</p>
 */

public class PositiveDoubleProperty extends PropertyConstraint
{
  private Double [] constraintValues;

  public PositiveDoubleProperty()
  {
    // Covers 0 to positive infinity. The array is built once, and getConstraintValues returns this
    // same array.
    constraintValues = new Double[2];
    constraintValues[0] = new Double(0);
    constraintValues[1] = new Double(Double.POSITIVE_INFINITY);
  }

  public int getType()
  {
    return 0;
  }

  public int getConstraint()
  {
    return 0;
  }

  /**
   * Returns array of Doubles: 0 to inf
   */
  public Object [] getConstraintValues()
  {
    return constraintValues;
  }

  /**
   * Returns Double(0).
   */
  public Object getDefaultValue()
  {
    // Returns a Double, while most classes here return their defaults as text.
    return new Double(0);
  }

  /**
   * If the argument is a Double greater than or equal to 0,
   * returns true.
   */
  public boolean isValidValue(Object testObject)
  {
    //Must first specify the type of the Object argument.
    if(testObject instanceof Double)
    {
      // Only Double instances are checked, so numeric text such as "5" is rejected. The value 0
      // itself is accepted.
      return ((Double) testObject).doubleValue() >= 0;
    }
    else
    {
      return false;
    }
  }

  public String getSetList()
  {
    return "[ 0 to inf]";
  }

  public String getSetError()
  {
    return "a value between 0 and inf";
  }

  //----------- GUI related methods ----------------------------

  private RangeTextField valueTextField = null;

  public JPanel getPanel()
  {
    JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

    valuePanel.add(new JLabel("A positive double value:"));

    // The field is capped at Double.MAX_VALUE, while the constraint array uses positive infinity.
    valueTextField = new RangeTextField("Double Property Value",
                                        0.0, Double.MAX_VALUE, "0");
    valueTextField.setMode(RangeTextField.DOUBLE);
    valueTextField.setOKToBeEmpty(false);
    valueTextField.setOKToError(false);
    valuePanel.add(valueTextField);
    Dimension d = valueTextField.getPreferredSize();
    if(d.width < 93) //default text "0".
    {
      d.width = 93;
    }
    valueTextField.setPreferredSize(d);

    return valuePanel;
  } 

  public Object getPanelValue()
  {
    return valueTextField.getText();
  }

  public void setPanelValue(Object o)
  {
    // A non-String argument throws ClassCastException.
    valueTextField.setText((String) o);
  }

  /**
   * Returns a string that represents what numbers are going to be in the cell array.
   * These start with 0 and go up to the 1000 in increments that
   * calculated by requesting how many values to put in cell array.
   * This method should catch if number is equal to 0.
   */
  public String getCellArrayOfValues(int number)
  {
    if(number == 0)
    {
      return "{}";
    }
    String vals = "";
    double min = 0.0;
    double max = 1000.0;
    double interval = max - min;
    // Number 4 gives a step of floor(1000 / 4) = 250 and "{0.0, 250.0, 500.0, 750.0}", so 1000 is
    // never reached. Above 1000 values the floor is 0, and 1000 / number is used unrounded.
    double increment = Math.floor(interval / (double) (number));
    if(increment == 0.0)
    {
      increment = interval / (double) number;
    }
    for(int i = 0; i < (number); i++)
    {
      vals += String.valueOf(min + (double) i * increment) + ", ";
    }
    // This "}" is cut again below, together with the trailing ", ", by removing three characters.
    vals += "}";
    //Strip the delimiter from the last one
    vals = vals.substring(0, vals.length() - 3);

    return "{" + vals + "}";
  }

}// class PositiveDoubleProperty
