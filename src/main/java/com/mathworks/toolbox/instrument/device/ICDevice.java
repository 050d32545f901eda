/*
 * Wraps an instrument driver as a device object. The constructor takes the type, name, constructor
 * arguments and status from the driver, then builds one array of child objects for each property
 * group the driver reports, leaving out "parent". Property reads and writes depend on the
 * connection status: at status 0 they go through the driver's stored values, and at status 1 they
 * use the driver's live property calls. Group properties cannot be set; reading one returns the
 * MATLAB reference that assignMATLABGroup stores once the Java children exist. instrumentDispose
 * disposes the driver, the groups and a constructor argument, then sets the driver and the tables
 * to null.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.DeviceChild;
import com.mathworks.toolbox.testmeas.device.InstrumentDriver;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ICDevice extends Device {
  /**
   * Base property names, kept in alphabetical order.
   */
  public final static String [] BASE_PROPS = {
    "ConfirmationFcn",
    "CreationTime",
    "DriverName",
    "DriverType",
    "InstrumentModel",
    "Interface",
    "LogicalName",
    "Name",
    "ObjectVisibility",
    "RsrcName",
    "Status",
    "Tag",
    "Timeout",
    "Type",
    "UserData"
  };

  /**
   * Group names from the driver, minus "parent"; any property name found here is treated as a
   * group property.
   */
  private Vector propertyGroupNames;
  /**
   * Maps each group name to its DeviceChild array; slot i holds the child created with index i+1.
   */
  private Hashtable propertyGroups   = new Hashtable();
  /**
   * Maps each group name to the MATLAB reference given to assignMATLABGroup; until then getMLGroup
   * returns null for that group.
   */
  private Hashtable propertyGroupsML = new Hashtable();
  /**
   * Lazy cache for getDeviceSpecificProperties; null means it has not been built yet.
   */
  private Vector    deviceSpecificProperties  = null;
  private String    driverNameWithPath;

  private String    variableName = "";
  private Object[]  constructorArgs;

  public ICDevice() {
  }

  /**
   * Order matters: the driver learns of this object before any other call, and type must be set
   * before name, which is the type, a hyphen and the driver name passed through removeExtension.
   * The groups are built before status is read from the driver.
   */
  public ICDevice(String driverNameWithPath, InstrumentDriver driver, MLArrayRef interfaceObj) {
    this.driverNameWithPath = driverNameWithPath;
    this.interfaceObj = interfaceObj;
    this.driver       = driver;
    driver.setJDeviceObject(this);
    this.constructorArgs = driver.defineConstructorArgs();
    this.driverType   = driver.defineDriverType();
    this.driverName   = driver.getDriverName();
    this.displayName  = driver.getInstrumentType();
    this.type         = convertDisplayName2Type(displayName);
    this.name         = new StringBuffer().append(type).append("-").append(removeExtension(driverName)).toString();
    addPropertyGroups();
    this.status       = driver.getStatusBasedOnInterface();
  }
  public String getCreateInitializationCode() {
    return driver.getCreateInitializationCode();
  }

  public String getConnectInitializationCode() {
    return driver.getConnectInitializationCode();
  }
  public String getCleanupCode() {
    return driver.getCleanupCode();
  }

  public void setVariableName(String variableName) {
    this.variableName = variableName;
  }
  public String  getVariableName() {
    return this.variableName;
  }

  /**
   * Maps the driver's display type to a short type word, for example "Oscilloscope" to "scope". An
   * unlisted name passes through unchanged, and null gives "unknown instrument".
   */
  private String convertDisplayName2Type(String displayType) {
    if (displayType == null) return "unknown instrument";
    if (displayType.equals("DC Power Supply"))     return "dcpower";
    if (displayType.equals("Digital Multimeter"))  return "multimeter";
    if (displayType.equals("Filter"))              return "filter";
    if (displayType.equals("Function Generator"))  return "fcngen";
    if (displayType.equals("Oscilloscope"))        return "scope";
    if (displayType.equals("Power Meter"))         return "pwrmeter";
    if (displayType.equals("Pulser-Receiver"))     return "pulser";
    if (displayType.equals("Spectrum Analyzer"))   return "specanalyzer";
    if (displayType.equals("Switch"))              return "switch";
    return displayType;
  }

  /**
   * An invalid object falls back to the base display. Otherwise DRIVER_TYPES and STATUS_TYPES are
   * indexed directly, so driverType and status must lie within those arrays.
   */
  public void display() {
    if (! isvalid()) {
      super.display();
      return;
    }
    System.out.println("");
    System.out.println(new StringBuffer().append("   Instrument Device Object Using Driver : ").append(driverName).toString());
    System.out.println(" ");
    System.out.println("   Instrument Information");
    System.out.println(new StringBuffer().append("      Type:               ").append(displayName).toString());
    System.out.println(new StringBuffer().append("      Manufacturer:       ").append(driver.getInstrumentManufacturer()).toString());
    System.out.println(new StringBuffer().append("      Model:              ").append(driver.getHwInstrumentModel()).toString());
    System.out.println(" ");
    System.out.println("   Driver Information");
    System.out.println(new StringBuffer().append("      DriverType:         ").append(DRIVER_TYPES[driverType]).toString());
    System.out.println(new StringBuffer().append("      DriverName:         ").append(driverName).toString());
    System.out.println(new StringBuffer().append("      DriverVersion:      ").append(driver.getDriverVersion()).toString());
    System.out.println(" ");
    System.out.println("   Communication State");
    System.out.println(new StringBuffer().append("      Status:             ").append(STATUS_TYPES[status]).toString());
    System.out.println("");
  }

  /**
   * Updates local state only, with no driver call; the interface object pushes changes in here.
   */
  public void setTimeoutFromInterfaceObject(double timeout) {
    this.timeout = timeout;
  }

  /**
   * Status 1 means connected and 0 disconnected, the two cases that setProperty and getProperty
   * switch on.
   */
  public void connectFromInterfaceObject() {
    status = 1;
  }
  public void disconnectFromInterfaceObject() {
    status = 0;
  }

  /**
   * Removes "parent" from the vector the driver returned, because "parent" is the group name this
   * class passes for the device's own properties. Calling this again rebuilds every group and
   * replaces the stored arrays.
   */
  public void addPropertyGroups() {
    propertyGroupNames = driver.getPropertyGroups();
    propertyGroupNames.removeElement("parent");
    if (propertyGroupNames.size() == 0)  {
      return;
    }
    for (int i=0; i<propertyGroupNames.size(); i++) {
      String groupName = (String)propertyGroupNames.elementAt(i);
      addGroup(ICDeviceObject.getChildObjectName(), groupName);
    }
  }
  /**
   * Each child gets the constructor arguments [index, 2], with a 1-based index. For example, a
   * group size of 3 creates children with indices 1, 2 and 3, and each child then fills its names
   * and values from the group.
   */
  private void addGroup(String childObjectName, String groupName) {
    int            propertyGroupSize = driver.getPropertyGroupSize(groupName);
    DeviceChild [] childs         = new DeviceChild[propertyGroupSize];
    Object []     ctorArgs        = new Object[2];
    ctorArgs[1] = new Integer(2);

    for (int i=0; i<propertyGroupSize; i++) {
      ctorArgs[0] = new Integer(i+1);
      childs[i] = ICDeviceObject.getChildInstance(this, driver, ctorArgs, groupName, childObjectName);
      ((ICDeviceChild)childs[i]).assignNameValues(groupName);
    }
    propertyGroups.put(groupName, childs);
  }

  /**
   * Grows an existing group, keeping the current children in their slots and creating only the new
   * tail. For example, an old length of 2 and a new size of 4 creates indices 3 and 4. The group
   * must already be in propertyGroups, and the new size must not be smaller than the old length.
   */
  public void addGroupAfterConnect(String childObjectName, String groupName) {
    DeviceChild [] childs              = (DeviceChild [])propertyGroups.get(groupName);
    int            propertyGroupSize   = driver.getPropertyGroupSize(groupName);
    DeviceChild [] newChilds           = new DeviceChild[propertyGroupSize];
    for (int i=0; i<childs.length; ++i) {
      newChilds[i] = childs[i];
    }
    Object []     ctorArgs        = new Object[2];
    ctorArgs[1] = new Integer(2);

    for (int i = childs.length; i<propertyGroupSize; i++) {
      ctorArgs[0] = new Integer(i+1);
      newChilds[i] = ICDeviceObject.getChildInstance(this, driver, ctorArgs, groupName, childObjectName);
      ((ICDeviceChild)newChilds[i]).assignNameValues(groupName);
    }
    propertyGroups.put(groupName, newChilds);
  }

  public Vector      getPropertyGroups() {
    return propertyGroupNames;
  }
  public DeviceChild[] getJGroup(String groupName) {
    return (DeviceChild[])propertyGroups.get(groupName);
  }
  public MLArrayRef  getMLGroup(String groupName) {
    return (MLArrayRef)propertyGroupsML.get(groupName);
  }

  /**
   * Disposes any earlier reference for the group and keeps groupRef. Java child i is bound to cell
   * i of cellRef, so cellRef needs at least as many cells as the group has children. cellRef
   * itself is disposed once the binding is done.
   */
  public void assignMATLABGroup(String groupName, MLArrayRef groupRef, MLArrayRef cellRef) {
    MLArrayRef currentGroup = (MLArrayRef)propertyGroupsML.get(groupName);
    if (currentGroup != null) {
      currentGroup.dispose();
    }
    propertyGroupsML.put(groupName, groupRef);
    DeviceChild [] childs = (DeviceChild [])propertyGroups.get(groupName);
    for (int i=0; i <childs.length; ++i) {
      childs[i].setMATLABObject(cellRef.cellAt(i));
    }
    cellRef.dispose();
  }

  /**
   * Group names are rejected through TMStringUtil.error. When disconnected, the value is validated
   * and stored in the driver; when connected, it is written through the driver. Any other status
   * skips both, but the change event is still posted.
   */
  public void setProperty(String propertyName, Object value) throws TMException {
    String completePropertyName = findPropertyCompleteName(propertyName);
    if (propertyGroupNames.contains(completePropertyName)) {
      TMStringUtil.error(new StringBuffer().append("Changing the '").append(completePropertyName).append("' property of device objects is not allowed.").toString());
      return;
    }
    switch (getStatus()) {
      case 0:
        driver.isValidPropertyValue(completePropertyName, "parent", value);
        driver.setCurrentValue(completePropertyName, "parent", value);
    	break;
      case 1:
        driver.setProperty(completePropertyName, "parent", value);
    	break;
    }
    postPropertyChangedEvent(completePropertyName, value);
    // When connected and confirmationFcn is not CALLBACK, the value read back from the driver is
    // compared with the value requested. A mismatch, such as 5 read back as 4.98, fires a
    // time-stamped confirmation event.
    if (status == 1 && confirmationFcn != CALLBACK) {
      Object   displayValue  = driver.getDisplayValue(completePropertyName, "parent");
      if (! value.equals(displayValue)) {
        Calendar rightNow = Calendar.getInstance();
        executeConfirmationEvent(rightNow, completePropertyName, value, displayValue);
      }
    }
  }

  /**
   * A group name returns its MATLAB reference, which may be null. Other names return the stored
   * value when disconnected and the driver's live value when connected, with Booleans shown as
   * "on" or "off". Any other status returns null.
   */
  public Object getProperty(String propertyName) throws TMException {
    String completePropertyName = findPropertyCompleteName(propertyName);
    if (propertyGroupNames.contains(completePropertyName))
      return propertyGroupsML.get(completePropertyName);

    switch (getStatus()) {
      case 0:
        return getDisplayValue(driver.getDisplayValue(completePropertyName, "parent"));
      case 1:
        return getDisplayValue(driver.getProperty(completePropertyName, "parent"));
    }
    return null;
  }

  /**
   * Boolean.TRUE becomes "on" and Boolean.FALSE becomes "off"; a value of any other type is
   * returned unchanged.
   */
  private Object getDisplayValue(Object value) {
    if (! (value instanceof Boolean)) return value;
    if (((Boolean)value).booleanValue()) return "on";
    return "off";
  }

  /**
   * Built once from the driver's "parent" properties, with null replaced by an empty Vector, then
   * merged with the group names by TMStringUtil.sort. Later calls return the same Vector.
   */
  public Vector         getDeviceSpecificProperties() {
    if (deviceSpecificProperties == null) {
      deviceSpecificProperties    = driver.getProperties("parent");
      if (deviceSpecificProperties == null) deviceSpecificProperties = new Vector();
      if (propertyGroupNames    != null) deviceSpecificProperties = TMStringUtil.sort(deviceSpecificProperties, propertyGroupNames);
    }
    return deviceSpecificProperties;
  }

  /**
   * Group names get an object-typed PropertyInfo made here; every other name is answered by the
   * driver.
   */
  public PropertyInfo  getDeviceSpecificPropertyInfo(String propertyName) {
    if (propertyGroupNames.contains(propertyName)) {
      return new PropertyInfo(propertyName,"object","object",null,null, "always", 1, 0);
    }
    return driver.getPropertyInformation(propertyName, "parent");
  }

  /**
   * Sets defaults that come from this object. Name uses the same formula as the constructor, and a
   * group property gets its MATLAB reference, which is null before assignMATLABGroup. Any name not
   * listed keeps its existing default.
   */
  public void updateObjectSpecificProperties(PropertyInfo [] infos) {
      for (int i=0; i<infos.length; i++) {
      String name = infos[i].name;
      if (name.equals("Name"))
        infos[i].defaultValue = new StringBuffer().append(type).append("-").append(removeExtension(driverName)).toString();
      else if (name.equals("Type"))
        infos[i].defaultValue = type;
      else if (name.equals("DriverType"))
        infos[i].defaultValue = DRIVER_TYPES[driverType];
      else if (name.equals("DriverName"))
        infos[i].defaultValue = driverName;
      else if (name.equals("LogicalName"))
         infos[i].defaultValue = getLogicalName();
      else if (name.equals("RsrcName"))
         infos[i].defaultValue = getRsrcName();
      else if (name.equals("Interface"))
         infos[i].defaultValue = interfaceObj;
      else if (propertyGroupNames.contains(name)) {
         infos[i].setDefaultValue( getMLGroup(name));
      }
    }
  }
  public Object[] getConstructorArgs() {
    return constructorArgs;
  }
  public String   getConstructor() {
    return driver.defineConstructor();
  }

  public String getConstructorDescription() {
    return driver.defineConstructorDescription();
  }

  /**
   * For driver type 0, the "HWOBJ" placeholder is replaced by the interface constructor minus its
   * last character. For example, "gpib('ni',0,1);" is inserted as "gpib('ni',0,1)". Other driver
   * types get the plain constructor.
   */
  public String getConstructorWithInterfaceConstructor() {
    switch (driverType) {
      case 0: {
        String constructor          = getConstructor();
        String interfaceConstructor = driver.getInterfaceConstructor();
        return TMStringUtil.strrep(constructor,"HWOBJ",interfaceConstructor.substring(0,interfaceConstructor.length()-1));
      }
    }
    return getConstructor();
  }

  /**
   * For example, type "scope", driver "x.mdd" and an empty tag give ('Type', 'scope',
   * 'DriverName', 'x.mdd', 'Tag', '');
   */
  public String   getInstrfindArgs() {
    return new StringBuffer().append("('Type', '").append(type).append("', 'DriverName', '").append(driverName).append("', 'Tag', '").append(tag).append("');").toString();
  }
  public String   getInterfaceConstructor() {
    return driver.getInterfaceConstructor();
  }
  public String getPathToDriverName() {
    return driverNameWithPath;
  }
  /**
   * Mode "object" only opens the driver. Any other mode walks the sorted property list: each group
   * opens every child with that mode, and each other property writes its stored value to the
   * instrument, pushing values that were set while disconnected.
   */
  public void      instrumentOpen(String command) throws TMException {
    driver.open();
    if (command.equals("object")) return;
    Vector deviceSpecificProperties = getDeviceSpecificProperties();
    for (int i=0;i<deviceSpecificProperties.size();++i) {
      String name = (String)deviceSpecificProperties.elementAt(i);
      if (propertyGroupNames.contains(name)) {
        open(name, command);
      } else {
        driver.setProperty(name, "parent", driver.getDisplayValue(name,"parent"));
      }
    }
  }

  private void open(String groupName, String mode) throws TMException {
    DeviceChild [] jGroup = getJGroup(groupName);
    for (int i=0; i<jGroup.length; ++i) {
      ((ICDeviceChild)jGroup[i]).open(mode);
    }
  }

  /**
   * Errors from closing the driver are ignored.
   */
  public void  instrumentClose() throws TMException {
    try {
      driver.close();
    } catch (TMException e) {
    }
  }
  public boolean isMethodMCode(String methodName) throws TMException {
    return driver.isMethodMCode(methodName, "parent");
  }
  public String getMethodMCode(String methodName) throws TMException {
    return driver.getMethodMCode(methodName, "parent");
  }
  /**
   * The object state is checked first, and an unknown method name is reported through
   * TMStringUtil.error before the driver is called.
   */
  public Object[] executeMethod(String methodName, Object[] args) throws TMException {
    verifyObjectState();
    if (! isMethod(methodName)) {
      TMStringUtil.error(new StringBuffer().append("Invalid method: ").append(methodName).append(".").toString());
    }
    return driver.executeMethod(methodName, "parent", args);
  }

  /**
   * Returns the lower-cased name of the first group, in propertyGroupNames order, whose methods
   * include methodName; returns "" when no group has it.
   */
  public String isChildMethod(String methodName) {
    for (int i=0; i<propertyGroupNames.size(); i++) {
      String groupName = (String)propertyGroupNames.elementAt(i);
      if (isMethod(methodName, groupName)) return groupName.toLowerCase();
    }
    return "";
  }

  /**
   * Matching ignores case. A null method list or a driver exception counts as not a method.
   */
  public boolean isMethod(String methodName, String groupName) {
    try {
      String [] methods = driver.getMethods(groupName);
      if (methods == null)
        return false;
      for (int i=0; i<methods.length; i++) {
        if (methods[i].toLowerCase().equals(methodName.toLowerCase())) {
          return true;
        }
      }
      return false;
    } catch (TMException e) {
          return false;
    }
  }

  /**
   * Disposes the driver, ignoring its errors, before the groups. The references are cleared only
   * after the constructor argument has been disposed.
   */
  public void  instrumentDispose() throws TMException {
    try {
      driver.dispose();
    } catch(TMException e) {
    }

    disposeGroups();

    Object propName = null;
    for (int i=0; i<propertyGroupNames.size(); i++) {
      propName = propertyGroupNames.elementAt(i);
      propName = null;
    }
    propName = null;
    if (deviceSpecificProperties != null) {
      for (int i=0; i<deviceSpecificProperties.size(); i++) {
        propName = deviceSpecificProperties.elementAt(i);
        propName = null;
      }
    }
    // Only the second constructor argument is disposed, and only when it is an MLArrayRef.
    if (constructorArgs.length > 1 && constructorArgs[1] instanceof MLArrayRef) {
      ((MLArrayRef)constructorArgs[1]).dispose();
    }
    for (int i=0; i<constructorArgs.length; ++i) {
      constructorArgs[i]=null;
    }
    driver                     = null;
    propertyGroupNames         = null;
    deviceSpecificProperties   = null;
    constructorArgs            = null;
  }

  /**
   * Disposes every MATLAB group reference, then every child in each group, and finally sets both
   * tables to null.
   */
  private void disposeGroups() throws TMException {
    MLArrayRef group    = null;
    DeviceChild [] objs = null;

    Enumeration e = propertyGroupsML.elements();
    while (e.hasMoreElements()) {
      group = (MLArrayRef)e.nextElement();
      group.dispose();
      group = null;
    }
    e = propertyGroups.elements();
    while (e.hasMoreElements()) {
      objs = (DeviceChild [])e.nextElement();
      for (int i=0; i<objs.length; ++i) {
        objs[i].dispose();
        objs[i] = null;
      }
      objs = null;
    }
    group   = null;
    objs    = null;
    propertyGroupsML = null;
    propertyGroups   = null;
  }

  /**
   * Static: registrations go to the shared mlNotifier, not to this instance.
   */
  public static void addNotification(String eventName, MLArrayRef mlArrayRef) throws TMException {
    mlNotifier.addNotification(eventName, mlArrayRef);
  }

  public static void addNotification(String eventName, Vector childPropertyNames, String [] childMethodNames, MLArrayRef mlArrayRef) throws TMException {
    mlNotifier.addNotification(eventName, childPropertyNames, childMethodNames, mlArrayRef);
  }

  public InstrumentDriver getDriver() {
    return driver;
  }
}
