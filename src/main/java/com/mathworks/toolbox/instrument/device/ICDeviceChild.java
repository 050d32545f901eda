/*
 * Represents one hardware-indexed group of a device, such as an output or input group, and
 * forwards its property and method queries to the InstrumentDriver under the group's type.
 * assignNameValues must run before the name and type strings are meaningful; until then they hold
 * output defaults and TYPE is null. Property reads and writes take a different driver path
 * depending on the parent's status value. Writes post a property-changed event and may raise a
 * confirmation event.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.DeviceChild;
import com.mathworks.toolbox.testmeas.device.InstrumentDriver;
import com.mathworks.toolbox.testmeas.device.util.Displays;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Calendar;
import java.util.Vector;

/**
 * A class representing a group of channels (output, input, etc).
 */
public class ICDeviceChild extends DeviceChild implements
    AutoConvertStringToMatlabChar {
  public static final int OUTPUT = 0;

  public static final int INPUT = 1;

  public static final int GROUP = 2;

  public static final String[] BASE_PROPS = {
      "HwIndex", "HwName", "Name", "Parent", "Type"};

  private String TYPE;

  private String childType = "output";

  private String className = "icoutput";

  private String childTypeName = "Output";

  public ICDeviceChild(ICDevice parent, InstrumentDriver driver, Object id) {
    this.parent = parent;
    // id must be an Object[] whose first element is an Integer giving the hardware index.
    this.hwindex = ((Integer) ( (Object[]) id)[0]).intValue();
    this.driver = driver;
  }

  public ICDeviceChild(ICDevice parent, int hwindex, InstrumentDriver driver,
                       int group) {
    this.parent = parent;
    this.hwindex = hwindex;
    this.driver = driver;
  }

  /**
   * For chType INPUT and hwindex 3: childType is input, className icinput, childTypeName Input,
   * name Input3, and type is the parent's type plus -input, while TYPE keeps INPUT as given. The
   * lower-case childType keys driver property lists, method lists and group names, and TYPE keys
   * property and M-code calls. chType must be non-empty, since substring(0, 1) fails on an empty
   * string.
   */
  protected void assignNameValues(String chType) {
    childType = chType.toLowerCase();
    className = new StringBuffer().append("ic").append(childType).toString();
    childTypeName = new StringBuffer().append(childType.substring(0, 1).
                                              toUpperCase()).append(childType.
        substring(1).
        toLowerCase()).toString();
    name = new StringBuffer().append(childTypeName).append(hwindex).toString();
    type = new StringBuffer().append(parent.getType()).append("-").append(
        childType).toString();
    TYPE = chType;
    hwname = driver.getGroupName(childType, hwindex);
    defaultName = name;
  }

  public void display() {
    if (! (isvalid())) {
      System.out.println(Displays.invalidChildDisplay(childType));
    } else {
      System.out.println("");
      System.out.println(new StringBuffer().append("   Device ").append(
          childType).append(" .object: ").append(getType()).toString());
      System.out.println("");
    }
  }

  public String getDisplayName() {
    return new StringBuffer().append(childType).append(" group").toString();
  }

  public String mclass() {
    return className;
  }

  public String getChildTypeName() {
    return childTypeName;
  }

  public String getObjectType() {
    return TYPE;
  }

  protected void open(String gType) throws TMException {
    /**
     * If we are opening individual channel objects, return.
     */
    if (gType.equals("object")) {
      return;
    }

    // For any group type other than object, each property the driver lists for this child type is
    // written through driver.setProperty with its current display value for this hardware index.
    Vector properties = getDriverProperties();
    if (properties == null) {
      return;
    }

    for (int i = 0; i < properties.size(); i++) {
      String str = (String) properties.elementAt(i);
      driver.setProperty(str, TYPE, driver.getDisplayValue(str, TYPE, hwindex),
                         hwindex);
    }
  }

  public Vector getDriverProperties() {
    return driver.getProperties(childType);
  }

  public InstrumentDriver getDriver() {
    return driver;
  }

  public String[] getDriverMethods() {
    try {
      return driver.getMethods(childType);
    } catch (TMException e) {
      return null;
    }
  }

  public boolean isParentMethod(String method) {
    try {
      String[] parentMethods = driver.getMethods("parent");

      for (int i = 0; i < parentMethods.length; i++) {
        // Matching ignores case; a TMException from the driver makes the answer false.
        if (parentMethods[i].toLowerCase().equals(method.toLowerCase())) {
          return true;
        }
      }
      return false;
    } catch (TMException e) {}

    return false;
  }

  public boolean isMethodMCode(String method) throws TMException {
    return driver.isMethodMCode(method, TYPE);
  }

  public String getMethodMCode(String method) throws TMException {
    return driver.getMethodMCode(method, TYPE);
  }

  public void setProperty(String key, Object value) throws TMException {
    String pName = findPropertyCompleteName(key);
    // Status 0 checks the value and stores it as the current value; status 1 sends it through
    // driver.setProperty; any other status writes nothing, yet the change event below is still
    // posted.
    switch (parent.getStatus()) {
      case 0:
        driver.isValidPropertyValue(pName, TYPE, value);
        driver.setCurrentValue(pName, TYPE, value, hwindex);
        break;
      case 1:
        driver.setProperty(pName, TYPE, value, hwindex);
        break;
      default:
        break;
    }

    parent.postPropertyChangedEvent(this, pName, value);

    // With status 1 and a confirmation function other than Device.CALLBACK, the value is read
    // back, and a confirmation event fires only if it differs from the value that was set.
    if (parent.getStatus() == 1 &&
        parent.getConfirmationFcn() != Device.CALLBACK) {
      Object displayVal = driver.getDisplayValue(pName, TYPE, hwindex);

      if (! (value.equals(displayVal))) {
        parent.executeConfirmationEvent(this, Calendar.getInstance(), pName,
                                        value, displayVal);
      }
    }
  }

  public Object getProperty(String key) throws TMException {
    String pName = findPropertyCompleteName(key);

    switch (parent.getStatus()) {
      case 0:
        return getDisplayValue(driver.getDisplayValue(pName, TYPE, hwindex));
      case 1:
        return getDisplayValue(driver.getProperty(pName, TYPE, hwindex));
      default:
        return null;
    }
  }

  private Object getDisplayValue(Object value) {
    // Boolean values are shown as on or off; anything else is returned unchanged.
    if (! (value instanceof Boolean)) {
      return value;
    }

    return ( (Boolean) value).booleanValue() ? "on" : "off";
  }

  public String isValidPropertyName(String prop) {
    try {
      Vector vProperties = getAllProperties();
      // TMStringUtil gives the index of the matching name in the full property list, and that
      // entry is returned; a TMException yields an empty string.
      return (String) vProperties.elementAt(TMStringUtil.findPropertyCompleteName(
          prop, TMStringUtil.vector2StringArray(vProperties)));
    } catch (TMException e) {
      return "";
    }
  }
}
