package com.mathworks.toolbox.instrument.device.drivers.xml.property;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Property constraint subclass to handle String properties constrained as an
 * enumeration.
 *</p>
 */

public class StringEnumProperty extends PropertyConstraint
{
  //Values are the ones viewed by the user.
  private Vector values = new Vector();

  //Commands are the values to be passes to the instrument.
  private Vector commands = new Vector();

  //Lookup table for value -> command.
  private Hashtable valueLookupTable = new Hashtable();

  //Lookup table for command -> value.
  private Hashtable reverseValueLookupTable = new Hashtable();

  public int getType()
  {
    return 1;
  }

  public int getConstraint()
  {
    return 1;
  }

  /**
   * The first element of the value vector is used as a default on the GUI.
   */
  public Object getDefaultValue()
  {
    if(values != null && values.size() != 0)
    {
      return values.elementAt(0);
    }
    else
    {
      return "";
    }
  }

  /**
   * External method to add a cmd and value to the list of valid values.
   *</p>
   * Note: Both arguments are strings and can have different lengths.
   */
  public void addEnumPair(String value, String command)
  {
    // The two vectors and two tables stay parallel only through this method. Hashtable rejects a
    // null key or value with NullPointerException. A repeated value or command keeps both vector
    // entries, but each table keeps only the last pair put.
    values.addElement(value);
    commands.addElement(command);
    valueLookupTable.put(value, command);
    reverseValueLookupTable.put(command, value);
  }

  /**
   * Returns true if this is a valid incoming value.
   * It must be a string and matching or matching the
   * beginning of a string in the list (ignoring case).
   */
  public boolean isValidValue(Object testObject)
  {
    if(testObject instanceof String)
    {
      return isValidValue((String) testObject);
    }
    return false;
  }

  /**
   * Determines if the input String is a valid value. It must be
   * a string in the list or the beginning of one (ignoring case).
   */
  public boolean isValidValue(String testString)
  {
    //Look for entire string first.
    if(values.contains(testString))
    {
      return true;
    }
    else
    {
      //Look for part of one of the strings.
      String strTemp;
      // The contains check above is case-sensitive. This loop then accepts any case-insensitive
      // prefix, so "t" matches "text". An empty string is a prefix of every entry and passes
      // whenever the list is non-empty.
      for(int i = 0; i < values.size(); i++)
      {
        strTemp = ((String) values.elementAt(i)).toLowerCase();
        if(strTemp.startsWith(testString.toLowerCase()))
        {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the String enumeration value from the combobox that matches
   * the return String from the instrument.
   */
  public String getEnumFromInstrumentValue(String instrumentValueString)
  {
    // Falls back to the first value when nothing matches. With an empty list, elementAt throws
    // ArrayIndexOutOfBoundsException.
    String temp = getEnum(instrumentValueString);
    if(temp == null)
    {
      //If not found, use the first value as default.
      temp = (String) values.elementAt(0);
    }

    return temp;
  }

  /**
   * This method returns the String to be used by the Java GUI.
   * Rather than the command string, needs to map the command name
   * to the value.
   * The String input is assumed to be one of
   * the string enjums for this instrument.
   */
  public String getEnum(String s)
  {
    //Remove the CRLF from the return string.
    s = TMStringUtil.removeTrailingCRLF(s);

    //First look if there is an exact match in the String array.
    String outstring = (String) reverseValueLookupTable.get(s);

    // Matching runs in this order: exact command, then command ignoring case, then value ignoring
    // case. The last pass accepts a reply that is already in display form. null means no match.
    if(outstring != null)
    {
      return outstring;
    }
    else
    {
      //Check to see if any of the commands equals the String (ignore case).
      for(int i = 0; i < commands.size(); i++)
      {
        if(s.toLowerCase().equals(((String) commands.elementAt(i)).toLowerCase()))
        {
          return (String) values.elementAt(i);
        }
      }

      //If not found, check to see if any of the values equals the String (ignore case).
      for(int i = 0; i < values.size(); i++)
      {
        if(s.toLowerCase().equals(((String) values.elementAt(i)).toLowerCase()))
        {
          return (String) values.elementAt(i);
        }
      }
    }

    //If not found, return null (error).
    return null;
  }

  /**
   * This method returns the command string to be used by the instrument for the
   * GUI value.
   */
  public Object getValidValue(Object s)
  {
    // Only exact, case-sensitive values map to a command. A prefix or a different case that
    // isValidValue accepts gets null here.
    return (String) valueLookupTable.get(s);
  }

  /**
   * This method creates the array of the enums for the values.
   */
  public EnumPair[] getEnumPair()
  {
    EnumPair[] enumPairs = new EnumPair[values.size()];
    for(int i = 0; i < enumPairs.length; i++)
    {
      // Both the name and the value are the display value, so commands never appear in the pairs.
      enumPairs[i] = new EnumPair((String) values.elementAt(i), values.elementAt(i));
    }
    return enumPairs;
  }

  /**
   * This method returns an array of Strings that represent that constraint
   * values allowed for this property.
   */
  public Object[] getConstraintValues()
  {
    String[] constraints = new String[values.size()];
    for(int i = 0; i < values.size(); i++)
    {
      constraints[i] = (String) values.elementAt(i);
    }
    return constraints;
  }

  /**
   * Returns a string that represents the string constraint values allowed.
   * ie:"[ text | offset ]" for valid inputs of text and offset.
   */
  public String getSetList()
  {
    if(values.size() == 0)
    {
      return "";
    }

    // For example, "text" and "offset" yield "[ text | offset | "; dropping two characters and
    // adding "]" gives "[ text | offset ]".
    String outString = "[ ";
    for(int i = 0; i < values.size(); i++)
    {
      outString += values.elementAt(i) + " | ";
    }
    //Add closing bracket and delete ending delimiter.
    outString = outString.substring(0, (outString.length() - 2)) + "]";

    return outString;
  }

  /**
   * Returns the string for the Strings that represent the string constraint values allowed
   * to be used in error messages.
   */
  public String getSetError()
  {
    if(values.size() == 0)
    {
      return "";
    }

    String s = "";
    for(int i = 0; i < values.size(); i++)
    {
      s += values.elementAt(i) + ", ";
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
    for(int i = 0; i < values.size(); i++)
    {
      // Lists display values only, so setPanelValue selects by value, never by command.
      valueComboBox.addItem(values.elementAt(i));
    }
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
    String vals = "";
    Object [] cValues = getConstraintValues();
    for(int i = 0; i < cValues.length; i++)
    {
      // Each value is wrapped in single quotes, giving "{'text', 'offset'}".
      vals += "'" + cValues[i] + "', ";
    }
    //Strip the delimiter from the last one
    if(cValues.length > 0)
    {
      vals = vals.substring(0, vals.length() - 2);
    }

    return "{" + vals + "}";
  }

}// class StringEnumProperty
