package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DoubleProperty extends PropertyConstraint
{
  public int getType()
  {
    return 0;
  }

  public int getConstraint()
  {
    return 2;
  }


  /**
   * Any Double passes, including NaN and the infinities. A String passes whenever
   * TMStringUtil.isdouble accepts it.
   */
  public boolean isValidValue(Object testObject)
  {
    //Must first specify the type of the Object argument.
    if(testObject instanceof Double)
    {
      return true;
    }
    else if(testObject instanceof String)
    {
      //Need string to double conversion (as it may be numeric).

      if(TMStringUtil.isdouble((String) testObject))
      {
        return true;
      }
    }
    return false;
  }

  public Object[] getConstraintValues()
  {
    // null signals that there is no finite list of allowed values.
    return null;
  }

  public Object getDefaultValue()
  {
    return String.valueOf(0);
  }

  //----------- GUI related methods ----------------------------

  private RangeTextField valueTextField = null;

  public JPanel getPanel()
  {
    JPanel valuePanel;
    valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

    valuePanel.add(new JLabel("Double value:"));

    valueTextField = new RangeTextField("Double Property Value",
            Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "0");
    valueTextField.setMode(RangeTextField.DOUBLE);
    valueTextField.setOKToBeEmpty(false);
    valueTextField.setOKToError(false);
    valuePanel.add(valueTextField);
    Dimension d = valueTextField.getPreferredSize();
    // The minimum width here is 45 pixels, not the 93 used by the list panels.
    if(d.width < 45)
    {
      d.width = 45;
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

  public String getSetList()
  {
    return "";
  }

  public String getSetError()
  {
    return "any double";
  }

  /**
   * Returns a string that represents what numbers are going to be in the cell array.
   * These start with -1000 and go up to the 1000 in increments that
   * calculated by requesting how many values to put in cell array.
   * This method should catch if number is equal to 0.
   */
  public String getCellArrayOfValues(int number)
  {
    if (number == 0)
    {
      return "{}";
    }
    String vals = "";
    double min = -1000.0;
    double max = 1000.0;
    double interval = max - min;
    // This divides by number, not by number - 1, so 1000 itself is never listed: number 4 gives a
    // step of 500 and "{-1000.0, -500.0, 0.0, 500.0}". When the floor is 0, which happens for
    // number above 2000, the unfloored 2000 / number is used.
    double increment = Math.floor(interval / (double) (number));
    if (increment == 0.0)
    {
      increment = interval / (double) number;
    }
    for (int i = 0; i < (number); i++)
    {
      vals += String.valueOf(min + (double) i * increment) + ", ";
    }
    // The "}" appended here and the trailing ", " are removed together by cutting three
    // characters.
    vals += "}";
    //Strip the delimiter from the last one
    vals = vals.substring(0, vals.length() - 3);

    return "{" + vals + "}";
  }


}// class DoubleProperty
