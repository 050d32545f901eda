package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.beans.EnumPair;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Property constraint subclass to handle SCPI boolean properties.
 *</p>
 */

public class BooleanProperty extends PropertyConstraint
{
  //class constants
  public static final EnumPair [] BOOLEAN_TAGS = {new EnumPair("off", "off"),
						  new EnumPair("on", "on")};
  /**
   * Listed on before off, the reverse order of BOOLEAN_TAGS. getConstraintValues hands out this
   * array itself, so a change made by a caller persists.
   */
  private String [] constraintValues = {"on", "off"};

  public int getType()
  {
    return 2;
  }

  public int getConstraint()
  {
    return 1;
  }
    
  public Object getDefaultValue()
  {
    return "off";
  }

  /**
   * Returns true if argument is "on" or "off".
   */
  public boolean isValidValue(Object testObject)
  {
    if(testObject instanceof String)
    {
      String testString = ((String) testObject).toLowerCase();
      // The lowercase copy makes "ON" or "Off" valid as well, while getValidValue passes the
      // caller's text through unchanged.
      if(testString.equals("on") || testString.equals("off"))
      {
	return true;
      }
    }
    return false;
  }

  /**
   * Returns array of Strings with "on" and "off".
   */
  public Object [] getConstraintValues()
  {
    return constraintValues;
  }
    
  /**
   * Returns array of EnumPairs {new EnumPair("off", "off"), new EnumPair("on", "on")}.
   */
  public EnumPair [] getEnumPair()
  {
    return BOOLEAN_TAGS;
  }

  /**
   * Returns a string equal to the instrument string.  No conversion required.
   */
  public String getEnum(String s)
  {
    return s;
  }
    
  /**
   * Returns the instrument value for the given "on" or "off" string argument.
   */
  public Object getValidValue(Object s)
  {
    return s;
  }

  /**
   * Returns a string represation of the boolean constraint: "[ on | off ]"
   */
  public String getSetList()
  {
    return "[ on | off ]";
  }

  /**
   * Returns the "on, off" for use in error trap messages 
   */
  public String getSetError()
  {
    return "on, off";
  }

  //----------- GUI related methods ----------------------------
  
  private JComboBox valueComboBox = null;

  /**
   * Each call builds a new combo box and replaces the one that getPanelValue and setPanelValue
   * use, so getPanel must run before either of them. The 93 pixel floor is the same one used by
   * the other list panels.
   */
  public JPanel getPanel()
  {
    JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

    valueComboBox = new JComboBox();
    valueComboBox.addItem("on");
    valueComboBox.addItem("off");
    valuePanel.add(valueComboBox);
    Dimension d = valueComboBox.getPreferredSize();
    if(d.width < 93)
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
    // Fixed text; unlike the numeric classes, this method takes no count argument.
    return "{'on', 'off'}";
  }

}// class BooleanProperty
