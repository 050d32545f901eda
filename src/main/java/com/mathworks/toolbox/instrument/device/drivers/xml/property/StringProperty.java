package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Property constraint subclass to handle String properties constrained with no
 * constraints.
 *</p>
 */

public class StringProperty extends PropertyConstraint
{

  public int getType()
  {
    return 1;
  }

  public int getConstraint()
  {
    return 2;
  }

  /**
   * The default GUI value is an empty string.
   */
  public Object getDefaultValue()
  {
    return "";
  }

  /**
   * Returns true if this is a valid incoming value.
   *</p>
   * Takes Objects for one more level of abstraction.
   */
  public boolean isValidValue(Object testObject)
  {
    // Any String passes, including the empty one; null and non-String objects fail.
    if(testObject instanceof String)
    {
      return true;
    }
    return false;
  }

  /**
   * This method returns the String to be used by the Java GUI.
   * The String input is assumed to be one of
   * the string values for this instrument.
   */
  public String getEnum(String s)
  {
    // null becomes "" instead of being passed on.
    if(s != null)
    {
      //Remove the CRLF from the return string.
      s = TMStringUtil.removeTrailingCRLF(s);
    }

    return s==null? "" : s;
  }

  public Object[] getConstraintValues()
  {
    // null signals that there is no finite list of allowed values.
    return null;
  }

  /**
   * This method returns the String to be used by the instrument for the GUI value.
   * The String input is assumed to be the valid value
   * for this instrument.
   */
  public Object getValidValue(Object s)
  {
    //Remove any trailing CRLFs and then return the string.
    return TMStringUtil.removeTrailingCRLF((String) s);
  }

  public String getSetList()
  {
    return "";
  }

  public String getSetError()
  {
    return "any string";
  }

  //----------- GUI related methods ----------------------------

  private JTextField valueTextField = null;

  public JPanel getPanel()
  {
    JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));

    valuePanel.add(new JLabel("String value:"));

    valueTextField = new JTextField();
    valuePanel.add(valueTextField);
    Dimension d = valueTextField.getPreferredSize();
    // Uses the same 93 pixel floor as the list panels, so an empty field keeps a usable width.
    if(d.width < 93)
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
   * Creates and returns a string representing this property with the correct
   * format to be passed into the set method.
   */
  public String getCellArrayOfValues()
  {
    // A fixed list of sample strings; nothing here depends on any stored value.
    return "{'on', 'off', 'alpha', 'bravo', 'min', 'max'}";
  }
}
