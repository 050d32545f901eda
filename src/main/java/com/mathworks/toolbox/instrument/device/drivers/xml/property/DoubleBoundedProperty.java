package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DoubleBoundedProperty extends PropertyConstraint
{
  private double min;

  private double max;

  private Double[] constraintValues;

  /**
   * The range is 0 to 1 here, but constraintValues stays null until setRange is called, so
   * getConstraintValues returns null.
   */
  public DoubleBoundedProperty()
  {
    min = 0;
    max = 1;
  }

  /**
   * Constructor.
   *</b>
   * @param  min     Minimum value as a string.
   * @param  max     Maximum value as a string.
   */
  public DoubleBoundedProperty(String min, String max)
  {
    setRange(min, max);
  }

  public int getType()
  {
    return 0;
  }

  public int getConstraint()
  {
    return 0;
  }

  public Object getDefaultValue()
  {
    // The default is returned as text; for example, min 0 gives "0.0".
    return String.valueOf(min);
  }

  public void setRange(String min, String max)
  {
    this.min = TMStringUtil.str2double(min);
    this.max = TMStringUtil.str2double(max);

    //Create constraint values representative of the min and max.
    constraintValues = new Double[2];
    constraintValues[0] = new Double(this.min);
    constraintValues[1] = new Double(this.max);
  }

  public Object[] getConstraintValues()
  {
    return constraintValues;
  }

  public boolean isValidValue(Object testObject)
  {
    //Must first specify the type of the Object argument.
    if(testObject instanceof Double)
    {
      return isValidValue(((Double) testObject).doubleValue());
    }
    else if(testObject instanceof String)
    {
      if(TMStringUtil.isdouble((String) testObject))
      {
        return isValidValue(Double.valueOf((String) testObject).doubleValue());
      }
    }
    return false;
  }

  public boolean isValidValue(double testValue)
  {
    // Both bounds are inclusive. NaN fails both comparisons and is rejected.
    return testValue <= max && testValue >= min;
  }

  public String getSetList()
  {
    StringBuffer s = new StringBuffer();
    // For example, min 0 and max 10 give "[ 0.0 to 10.0 ]".
    s.append("[ ").append(min).append(" to ").append(max).append(" ]");
    return s.toString();
  }

  public String getSetError()
  {
    StringBuffer s = new StringBuffer();
    s.append("a value between ").append(min).append(" and ").append(max);
    return s.toString();
  }

  //----------- GUI related methods ----------------------------

  private JSpinner valueSpinner = null;

  public JPanel getPanel()
  {
    JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    valueSpinner = new JSpinner();
    // The spinner starts at min with a step of 1.0. SpinnerNumberModel throws
    // IllegalArgumentException when min is greater than max.
    valueSpinner.setModel(new SpinnerNumberModel(min, min, max, 1.0));
    valuePanel.add(valueSpinner);
    Dimension d = valueSpinner.getPreferredSize();
    if (d.width < 93)
    {
      d.width = 93;
    }
    valueSpinner.setPreferredSize(d);

    return valuePanel;
  }

  public Object getPanelValue()
  {
    return String.valueOf(valueSpinner.getValue());
  }

  public void setPanelValue(Object o)
  {
    if (o instanceof String)
    {
      // Strings are parsed first, so non-numeric text throws NumberFormatException.
      valueSpinner.setValue(new Double((String) o));
    }
    else
    {
      valueSpinner.setValue(o);
    }
  }

  /**
   * Returns a string that represents what numbers are going to be in the cell array.
   * These start with the min value and go up to the max in increments that
   * calculated by requesting how many values to put in cell array.
   * This method assumes numeber requested is greater that 0.
   */
  public String getCellArrayOfValues(int number)
  {
    if (number == 0)
    {
      return "{}";
    }
    String vals = "";
    double interval = max - min;
    // With min 0, max 10 and number 3, floor(10 / 2) = 5, giving "{0.0, 5.0, 10.0}". When the
    // floor is 0, as with max 1 and number 4, the step becomes 1 / 4, giving 0.0, 0.25, 0.5 and
    // then 1.0. A number of 1 divides by zero, the loop is skipped and only max is listed.
    double increment = Math.floor(interval / (double) (number - 1));
    if (increment == 0.0)
    {
      increment = interval / (double) number;
    }

    //Add up to the last one.
    for (int i = 0; i < (number - 1); i++)
    {
      vals += String.valueOf(min + (double) i * increment) + ", ";
    }
    //Add the last one.
    vals += String.valueOf(max);

    return "{" + vals + "}";
  }

}// class DoubleBoundedProperty
