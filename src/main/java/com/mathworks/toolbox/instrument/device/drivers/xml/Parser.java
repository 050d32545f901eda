package com.mathworks.toolbox.instrument.device.drivers.xml;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.ICDeviceChild;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyConstraint;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Parser parses instrument descriptions in XML files.
 */
public class Parser
{

   public static final int MCODE = 0;
   public static final int INSTRUMENT_COMMANDS = 1;

   public final static String MID="MATLAB interface object";
   public final static String VXIPNP = "MATLAB VXIplug&play";
   public final static String IVI_C="MATLAB IVI-C";
   public final static String IVI_COM="MATLAB IVI-COM";

   public final static int MIO_ID=0;
   public final static int VXIPNP_ID=1;
   public final static int IVI_C_ID=2;
   public final static int IVI_COM_ID=3;

   // Older name of the MATLAB interface object driver type.
   public final static String OLD_MID="MATLAB interface driver";

   /**
    * Indexed by driverTypeId, so the order must match MIO_ID, VXIPNP_ID, IVI_C_ID and IVI_COM_ID
    * (0 to 3). Both IVI ids share one display name.
    */
   public static final String[] DRIVER_DISPLAY_NAMES = {MID, VXIPNP, "MATLAB IVI", "MATLAB IVI"};

   /**
    * Flag indicating if warnings should be generated
    */
   protected boolean warnState=true;

   /**
    * Store logical name for error reporting
    */
   protected String logicalName;

   /**
    * Root node of XML document
    */
   private Node root=null;

   /**
    * XML document version
    */
   private String fileVersion;

   /**
    * Instrument type
    */
   private String instrumentType;

   /**
    * Instrument model
    */
   private String instrumentModel;

   /**
    * Instrument manufacturer
    */
   private String instrumentManufacturer;

   /**
    * Instrument version
    */
   private String instrumentVersion;

   /**
    * Driver type
    */
   private String driverType;
   /**
    * Stays 0 (MIO_ID) when the file has no DriverType or names a type not matched in parse(), so
    * the display name then falls back to the interface object name.
    */
   private int driverTypeId;

   /**
    * Driver name
    */
   private String driverName;

   /**
    * Connect initialization code vector
    */
   private Vector initConnectCodeVector = new Vector();

   /**
    * Connect initialization code to evaluate
    */
   private String initConnectCodeToEvaluate;

   /**
    * Create initilaization code to evaluate
    */
   private String initCreateCodeToEvaluate;

   /**
    * Connect init code type (mcode or instrument command)
    */
   private int connectInitCodeType = MCODE;

   /**
    * Cleanup code vector
    */
   private Vector cleanupCodeVector = new Vector();

   /**
    * Cleanup code to evaluate
    */
   private String cleanupCodeToEvaluate;

   /**
    * Cleanup code type (mcode or instrument command)
    */
   private int cleanupCodeType = MCODE;

   /**
    * Identify command
    */
   private String identify="";

   /**
    * Reset command
    */
   private String reset="";

   /**
    * Self test command
    */
   private String selftest="";

   /**
    * Error query command
    */
   private String error="";

   /**
    * Vector of the different capability groups
    */
   private Vector capabilityGroups = new Vector();

   /**
    * hashtable to keep property name vectors
    */
   private Hashtable propertyNames=new Hashtable();

   /**
    * Hashtable to keep property names with capability groups
    */
   private Hashtable capabilityGroupsAndProperties=new Hashtable();

   /**
    * Hashtable to keep property infromation
    */
   private Hashtable propertyInfo=new Hashtable();

   /**
    * Hashtable to keep method names
    */
   private Hashtable methodNames=new Hashtable();

   /**
    * Hashtable to keep method names with capability groups
    */
   private Hashtable capabilityGroupsAndMethods=new Hashtable();

   /**
    * Hashtable to keep method information
    */
   private Hashtable methodInfo=new Hashtable();

   /**
    * Vector of property group names
    */
   private Vector propertyGroups=null;

   /**
    * Hashtable of group definitions
    */
   private Hashtable groups = new Hashtable();

   /**
    * XML schema
    */
   private String schema="";

/**
 * Creates an Parser object with the specified instrument description file
 * name.
 *
 * @param logicalName instrument description file name
 */
public Parser (String logicalName) throws TMException
{
   defineMatlabPathToDrivers();
   this.logicalName=logicalName;
}

/**
 * Creates a Parser object for the specified parsed instrument description.
 *
 * @param doc a parsed instrument description
 */
public Parser (Document doc) throws TMException
{
   defineMatlabPathToDrivers();
   // logicalName stays null with this constructor, so error messages that include it print "null".
   root = doc.getFirstChild();
}

/**
 * Disposes of the parser.
 */
public void dispose()
{
   // After this call the lookup methods dereference null tables, so the parser must not be used
   // again.
   root=null;
   propertyNames=null;
   propertyInfo=null;
   methodNames=null;
   methodInfo=null;
   groups=null;
   capabilityGroupsAndProperties=null;
   capabilityGroupsAndMethods=null;
}

/**
 * Builds the path to the instrument driver schema below the MATLAB root.
 */
public void defineMatlabPathToDrivers()
{
   // Example result:
   // <matlabroot>/toolbox/instrument/instrument/drivers/MathWorksInstrumentDriver.xsd, using the
   // platform file separator.
   StringBuffer schema_loc = new StringBuffer();
   schema_loc.append(Matlab.matlabRoot());
   schema_loc.append(TMStringUtil.FILESEP);
   schema_loc.append("toolbox");
   schema_loc.append(TMStringUtil.FILESEP);
   schema_loc.append("instrument");
   schema_loc.append(TMStringUtil.FILESEP);
   schema_loc.append("instrument");
   schema_loc.append(TMStringUtil.FILESEP);
   schema_loc.append("drivers");
   schema_loc.append(TMStringUtil.FILESEP);
   schema_loc.append("MathWorksInstrumentDriver.xsd");
   schema=schema_loc.toString();
   // Without an installed schema, the schema shipped beside this class is used.
   if (!new File(schema).exists() && Parser.class.getResource("MathWorksInstrumentDriver.xsd") != null){
      schema = Parser.class.getResource("MathWorksInstrumentDriver.xsd").toString();
   }
}

/**
 * Sets warn state where if true, warnings will be reported to user and
 * if false, warnings will not be reported.
 *
 * @param state state in which warnings should be set (on = true, off = false)
 */
public void setWarnState(boolean state)
{
   warnState=state;
}

/**
 * Parses the document and stores all relevant information that comes from
 * the document.
 *
 * @throws TMException if the instrument description file could not be parsed
 */
public void parse() throws TMException
{
   // With the file-name constructor the document is read lazily here. With the Document
   // constructor root is already set and no schema validation happens.
   if (root == null){
      getRoot();
   }

   // getRoot leaves root null when the parser cannot be configured or the file yields no document.
   // In that case the error is reported and nothing is stored.
   if (root == null){
      TMStringUtil.error("The instrument class file: " + logicalName + " could not be parsed.");
      return;
   }

   String name;
   NodeList children = root.getChildNodes();

   // Whitespace text nodes have no children, as do empty elements, so both fall into the empty
   // branch and are skipped. Later sections with the same name overwrite the earlier values.
   for (int i = 0; i < children.getLength(); i++){

      name = children.item(i).getNodeName();
      NodeList grandchildren = children.item(i).getChildNodes();

      // Check for empty sections
      if (grandchildren.getLength() == 0){
         ;
      }

      // Check for mcode sections
      else if (name.equals("CreateInitCode")){
         parseCreateInitCode(children.item(i));
      }
      else if (name.equals("ConnectInitCode")){
         parseConnectInitCode(children.item(i));
      }
      else if (name.equals("CleanupCode")){
         parseCleanupCode(children.item(i));
      }
      else if (name.equals("FileVersion")){
         // Only the first child node's value is kept, which is the text of a plain text element.
         fileVersion = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("InstrumentType")){
         instrumentType = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("InstrumentModel")){
         instrumentModel = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("InstrumentManufacturer")){
         instrumentManufacturer = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("InstrumentVersion")){
         instrumentVersion = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("DriverType")){
         driverType = grandchildren.item(0).getNodeValue();
         // The older driver type name is replaced by MID before the id is chosen, so getDriverType
         // never returns the old name.
         if (driverType.equals(OLD_MID)) {
             driverType=Parser.MID;
         }

         if (driverType.equals(MID)) {
             driverTypeId=MIO_ID;
         } else if (driverType.equals(VXIPNP)) {
            driverTypeId=VXIPNP_ID;
         } else if (driverType.equals(IVI_C)) {
            driverTypeId=IVI_C_ID;
         } else if (driverType.equals(IVI_COM)) {
            driverTypeId=IVI_COM_ID;
         }
      }
      else if (name.equals("DriverName")){
         driverName = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("Identify")){
         identify = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("Reset")){
         reset = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("Selftest")){
         selftest = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("Error")){
         error = grandchildren.item(0).getNodeValue();
      }
      else if (name.equals("GroupInfo")){
         parseGroupInformation(children.item(i));
      }
   }
   // These run only after all sections are read, because they need the full group and property
   // tables. verifyGroupNames is also the first call to getPropertyGroups, which fixes the cached
   // group list.
   verifyGroupNames();
   verifyGroupObjectProperties();
   verifyDeviceObjectProperties();
}

/**
 * Verifies that the device object properties and base properties do not
 * clash with the property group names.
 */
private void verifyGroupNames()
{
   Vector parentPropsVector = getProperties("parent");
   if (parentPropsVector == null)
      return;

   // Group names come back formatted, for example "channel" becomes "Channel". The contains checks
   // below are case-sensitive, so a parent property "Channel" clashes with that group but
   // "channel" does not.
   Vector groups = getPropertyGroups();
   if ( (groups == null) || (groups.size() == 0)){
      return;
   }

   Vector duplicates = new Vector();
   int i;
   for (i = 0; i < parentPropsVector.size(); i++){
      if (groups.contains(parentPropsVector.elementAt(i))){
         duplicates.addElement(parentPropsVector.elementAt(i));
      }
   }

   // A base property name that matches a group is also queued for removal. Vector.remove has no
   // effect when the parent list does not hold that name.
   String[] parentProps=ICDevice.BASE_PROPS;
   for (i = 0; i < parentProps.length; i++){
      if (groups.contains(parentProps[i])){
         duplicates.addElement(parentProps[i]);
      }
   }

   for (i = 0; i < duplicates.size(); i++){
      if (warnState){
         TMStringUtil.warning("Duplicate property name: " + duplicates.elementAt(i) + ". Only one of the properties will be added to the object.");
      }
      // Vector.remove(Object) drops only the first match. The removal acts on the same vector held
      // in propertyNames, so it takes effect before the put below.
      parentPropsVector.remove(duplicates.elementAt(i));
   }
   propertyNames.put("parent",parentPropsVector);
}

/**
 * Verifies that the group object properties are unique and will not clash
 * with one another or with object properties.
 */
private void verifyGroupObjectProperties()
{
   Vector groups = getPropertyGroups();
   if ( (groups == null) || (groups.size() == 0)){
      return;
   }

   String[] groupObjectProps=ICDeviceChild.BASE_PROPS;
   for (int k = 0; k < groups.size(); k++){

      // getProperties lowercases the name, so the formatted group name "Channel" finds the
      // properties stored under location "channel".
      Vector props = getProperties( ((String) groups.elementAt(k)) );
      if ( (props == null) || (props.size() <= 0)){
         continue;
      }

      Vector duplicates = new Vector();
      int i;

      // Group object properties named like a child base property are dropped, with one warning per
      // name.
      for (int j = 0; j < groupObjectProps.length; j++){
         if (props.contains(groupObjectProps[j])){
            duplicates.addElement(groupObjectProps[j]);
         }
      }

      for (i = 0; i < duplicates.size(); i++){
         if (warnState){
            TMStringUtil.warning("The " + groups.elementAt(k) + " group object contains a duplicate property: " + duplicates.elementAt(i) + "." + TMStringUtil.LINESEP + "Only one of the properties will be added to the object.");
         }
         props.remove(duplicates.elementAt(i));
      }
      // props is the vector already stored for this location, so the removals above are visible
      // through every key that refers to it.
      propertyNames.put(groups.elementAt(k),props);
   }
}

/**
 * Verifies that the device object properties are unique and will not clash
 * with one another or with object properties.
 */
private void verifyDeviceObjectProperties()
{
   Vector parentPropsVector = getProperties("parent");
   if (parentPropsVector == null)
      return;

   // File-defined parent properties that reuse a device base property name are dropped, so the
   // base property is the one the object keeps.
   String[] parentProps = ICDevice.BASE_PROPS;

   Vector duplicates = new Vector();
   int i;
   for (i = 0; i < parentProps.length; i++){
      if (parentPropsVector.contains(parentProps[i])){
         duplicates.addElement(parentProps[i]);
      }
   }

   for (i = 0; i < duplicates.size(); i++){
      if (warnState){
         TMStringUtil.warning("Duplicate property name: " + duplicates.elementAt(i) + ". Only one of the properties will be added to the object.");
      }
      parentPropsVector.remove(duplicates.elementAt(i));
   }
   propertyNames.put("parent",parentPropsVector);
}



/**
 * Parses the create init code node
 *
 * @param node node to parse
 */
private void parseCreateInitCode(Node node)
{
   NodeList nl = node.getChildNodes();
   initCreateCodeToEvaluate = findNodeValue(nl,"Code");
}

/**
 * Parses the connect initialization code node
 *
 * @param node node to parse
 */
private void parseConnectInitCode(Node node)
{
   NodeList nl = node.getChildNodes();
   String codetype = findNodeValue(nl,"Type");
   // The match is exact and case-sensitive. Any other Type, including a missing one (""), selects
   // instrument commands, where each non-empty Code child is appended in document order.
   if (codetype.equals("MCode")){
      initConnectCodeToEvaluate = findNodeValue(nl,"Code");
      connectInitCodeType = MCODE;
      return;
   }
   else{
      connectInitCodeType = INSTRUMENT_COMMANDS;
   }

   String name;

   for (int i = 0; i < nl.getLength(); i++){

      name = nl.item(i).getNodeName();
      NodeList children = nl.item(i).getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         ;
      }
      else if (name.equals("Code")){
         initConnectCodeVector.addElement(children.item(0).getNodeValue());
      }
   }
}

/**
 * Parses the cleanup code node
 *
 * @param node node to parse
 */
private void parseCleanupCode(Node node)
{
   NodeList nl = node.getChildNodes();
   String codetype = findNodeValue(nl,"Type");
   // Same rule as connect init code. "MCode" keeps a single Code string, and anything else
   // collects Code children into cleanupCodeVector.
   if (codetype.equals("MCode")){
      cleanupCodeToEvaluate = findNodeValue(nl,"Code");
      cleanupCodeType = MCODE;
      return;
   }
   else{
      cleanupCodeType = INSTRUMENT_COMMANDS;
   }

   String name;

   for (int i = 0; i < nl.getLength(); i++){
      name = nl.item(i).getNodeName();
      NodeList children = nl.item(i).getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         ;
      }
      else if (name.equals("Code")){
         cleanupCodeVector.addElement(children.item(0).getNodeValue());
      }
   }
}

/**
 * Parses the group information node
 *
 * @param node node to parse
 */
private void parseGroupInformation(Node node)
{
   NodeList nl = node.getChildNodes();
   Node child;
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();

      // Check for empty sections
      if (child.getChildNodes().getLength() != 0){
         if (name.equals("Group")){
            parseGroup(nl.item(i));
         }
      }
   }
}

/**
 * Parses the group node
 *
 * @param node node to parse
 */
private void parseGroup(Node node)
{
   NodeList nl = node.getChildNodes();
   Node child;
   String name = findNodeValue(nl,"Name");
   String size = findNodeValue(nl,"Size");
   String childName;
   int sizeVal;

   // An invalid group name drops the whole group, including any PropertyInfo and MethodInfo nested
   // in it.
   if (!(TMStringUtil.ispropertyname(name))){
      if (warnState){
         TMStringUtil.warning("Invalid property name: " + name + ". This property will not be added to the object.");
      }
      return;
   }

   try {
      // Integer.valueOf does not trim, so " 4" or a missing Size ("") throws. The group is then
      // dropped without a warning, as it is for a size of 0 or less.
      sizeVal = Integer.valueOf(size).intValue();
      if (sizeVal <= 0){
         return;
      }
   }
   catch (NumberFormatException nfe){
      return;
   }

   PropertyGroupDefinition pd = new PropertyGroupDefinition(name);
   pd.setSize(sizeVal);

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      childName = child.getNodeName();
      NodeList children = child.getChildNodes();

      if (children.getLength() == 0){
         continue;
      }

      if (childName.equals("Description")){
         pd.setDescription(children.item(0).getNodeValue());
      }
      else if (childName.equals("Command")){
         pd.setCommand(children.item(0).getNodeValue());
      }
      else if (childName.equals("Mappings")){
         parseGroupMappings(pd,nl.item(i));
      }
      else if (childName.equals("PropertyInfo")){
         // Properties in a group are filed under their own Location child, not under this group's
         // name.
         parsePropertyInformation(nl.item(i));
      }
      else if (childName.equals("MethodInfo")){
         parseMethodInformation(nl.item(i));
      }
   }

   // The parent is not stored as a property group
   if (!(name.toLowerCase()).equals("parent")){
      // Groups are keyed by lowercase name, and every group lookup below lowercases its argument.
      groups.put(name.toLowerCase(),pd);
   }
}

/**
 * Parses the group mappings
 *
 * @param pd parsed object to store the group mappings
 * @param n node to parse
 */
private void parseGroupMappings(PropertyGroupDefinition pd,
                                Node n)
{
   NodeList nl = n.getChildNodes();
   Node child;
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();

      if (name.equals("ChannelMap")){
         // getAttribute returns "" for a missing attribute, so an incomplete ChannelMap still adds
         // a mapping with empty parts.
         pd.addMapping(((Element) child).getAttribute("Index"),((Element) child).getAttribute("Command"));
      }
   }
}

/**
 * Parses the property information node
 *
 * @param node node to parse
 */
private void parsePropertyInformation(Node node)
{
   NodeList nl = node.getChildNodes();
   Node child;
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();

      // Check for empty sections
      if (child.getChildNodes().getLength() != 0){
         if (name.equals("Property")){
            parseProperty(nl.item(i));
         }
      }
   }
}

/**
 * Parses the property node
 *
 * @param node node to parse
 */
private void parseProperty(Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name = findNodeValue(nl,"Name");
   String childName;

   if (!(TMStringUtil.ispropertyname(name))){
      if (warnState){
         TMStringUtil.warning("Invalid property name: " + name + ". This property will not be added to the object.");
      }
      return;
   }

   String location = findNodeValue(nl,"Location");
   // Locations are stored lowercase. getProperties and getPropertyInformation lowercase theirs, so
   // the location is matched case-insensitively.
   location=location.toLowerCase();
   Vector propsvector = getProperties(location);

   // Duplicates are checked per location. The same name may appear once for each location.
   if ( (propsvector != null) && (propsvector.contains(name))){
      if (warnState){
         TMStringUtil.warning("Duplicate property name: " + name + ". The duplicate property will not be " + TMStringUtil.LINESEP + "added to the object.");
      }
      return;
   }

   String group = findNodeValue(nl,"CapabilityGroup");

   // Capability groups and name tables are updated before the definition is built, and they keep
   // document order.
   add(capabilityGroups,group);
   add(capabilityGroupsAndProperties,group,name);
   add(propertyNames,location,name);

   PropertyDefinition pd = new PropertyDefinition(name,group);
   pd.setLocation(location);
   pd.setTypeOfProperty(findNodeValue(nl,"Type"));

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      childName = child.getNodeName();
      NodeList children = child.getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         continue;
      }

      else if (childName.equals("Code")){
         // The property type is compared ignoring case. Any type other than mcode, including a
         // missing one, is read as instrument commands.
         if ( ((pd.getTypeOfProperty()).toLowerCase()).equals("mcode"))
            parseMCodeProperty(pd,nl.item(i));
         else
            parseInstrumentCommandProperty(pd,nl.item(i));
      }
      else if (childName.equals("ReadOnly")){
         pd.setReadOnly(children.item(0).getNodeValue());
      }
      else if (childName.equals("DefaultValue")){
         pd.setDefaultValue(children.item(0).getNodeValue());
      }
      else if (childName.equals("Description")){
         pd.setDescription(children.item(0).getNodeValue());
      }
      else if (childName.equals("PermissibleType")){
         parseType(pd,nl.item(i));
      }
   }
   // Must follow the loop, because the current value is derived from the DefaultValue read inside
   // it.
   pd.setCurrentValue(pd.getOutputValue( (String) pd.getDefaultValue()));
   pd.definePropInfoFields();
   // Key example: property "Voltage" in location "channel" gives "Voltage-channel". The name keeps
   // its case, so lookups must match it exactly.
   propertyInfo.put(name + "-" + location,pd);
}

/**
 * Parses MCode properties
 *
 * @param pd parsed object of the property definition
 * @param node node to parse
 */
private void parseMCodeProperty(PropertyDefinition pd,
                                Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();
      NodeList children = child.getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         continue;
      }

      else if (name.equals("SetMCode")){
         pd.setSetMCodeToEvaluate(children.item(0).getNodeValue());
      }
      else if (name.equals("GetMCode")){
         pd.setGetMCodeToEvaluate(children.item(0).getNodeValue());
      }
   }
}

/**
 * Parses instrument command properties
 *
 * @param pd parsed object of the property definition
 * @param node node to parse
 */
private void parseInstrumentCommandProperty(PropertyDefinition pd,
                                            Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();

      // Check for empty sections
      if (child.getChildNodes().getLength() != 0){
         if (name.equals("Commands")){
            parsePropertyCode(pd,nl.item(i));
         }
      }
   }
}

/**
 * Parses instrument command properties
 *
 * @param pd parsed object of the property definition
 * @param node node to parse
 */
private void parsePropertyCode(PropertyDefinition pd,
                               Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();
      NodeList children = child.getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         continue;
      }

      else if (name.equals("ConfigureCommand")){
         pd.setConfigureCommand(children.item(0).getNodeValue());
      }
      else if (name.equals("QueryCommand")){
         pd.setQueryCommand(children.item(0).getNodeValue());
      }
   }
}

/**
 * Parses property type
 */
private void parseType(PropertyDefinition pd,
                       Node node)
{
   Node child = null;
   NodeList nl = node.getChildNodes();
   String name;

   // The constraint is created from the Type and Constraint children before the loop, so the
   // dependent-property and value settings below apply to it.
   PropertyConstraint constraint = pd.createConstraint(findNodeValue(nl,"Type"),findNodeValue(nl,"Constraint"));

   for (int i = 0; i < nl.getLength(); i++){
      child = nl.item(i);
      name = child.getNodeName();
      NodeList children = child.getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         continue;
      }
      else if (name.equals("DependentProperty")){
         constraint.setDependentPropertyName(children.item(0).getNodeValue());
      }
      else if (name.equals("DependentPropertyValue")){
         constraint.setDependentPropertyValue(children.item(0).getNodeValue());
      }
      else if (name.equals("DependentPropertyLocation")){
         constraint.setDependentPropertyLocation(children.item(0).getNodeValue());
      }
      else if (name.equals("ConstraintValue")){
         parseConstraintValue(constraint,nl.item(i));
      }
   }
}

/**
 * Parses constraint value
 *
 * @param constraint property constaint to store the constraint values
 * @param node node to parse
 */
private void parseConstraintValue(PropertyConstraint constraint,
                                  Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();
      NodeList children = child.getChildNodes();

      // Range and Enum carry their data in attributes, so they are read even when the element is
      // empty. Missing attributes come back as "".
      if (name.equals("Range")){
         constraint.setRange(((Element) child).getAttribute("Min"),((Element) child).getAttribute("Max"));
      }
      else if (name.equals("Enum")){
         constraint.addEnumPair(((Element) child).getAttribute("Name"),((Element) child).getAttribute("Value"));
      }
      else if (name.equals("Value")){
         constraint.addValue(children.item(0).getNodeValue());
      }
   }
}

/**
 * Parses the method information node
 *
 * @param node node to parse
 */
private void parseMethodInformation(Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();

      // Check for empty sections
      if (child.getChildNodes().getLength() != 0){
         if (name.equals("Method")){
            parseMethod(nl.item(i));
         }
      }
   }
}

/**
 * Parses the method node
 * @param node node to parse
 */
private void parseMethod(Node node)
{
   String codeName, type;
   NodeList nl;
   Node child;
   NodeList children;
   nl= node.getChildNodes();
   String name = findNodeValue(nl,"Name");

   if (!(TMStringUtil.ismethodname(name))){
      if (warnState){
         TMStringUtil.warning("Invalid method name: " + name + ". This method will not be added to the object.");
      }
      return;
   }

   String location = findNodeValue(nl,"Location");
   location=location.toLowerCase();
   Vector methodsVector = getMethods(location);

   if ( (methodsVector != null) && (methodsVector.contains(name))){
      if (warnState){
         TMStringUtil.warning("Duplicate method name: " + name + ". The duplicate method will not be " + TMStringUtil.LINESEP + "added to the object.");
      }
      return;
   }

   String group = findNodeValue(nl,"CapabilityGroup");

   add(capabilityGroups,group);
   add(capabilityGroupsAndMethods,group,name);
   add(methodNames,location,name);

   type=findNodeValue(nl,"Type");
   // A method with no Type is handled as instrument commands.
   if (type.equals("")) {
      // if no Type, default to InstrumentCommand
      type="InstrumentCommand";
   }

   MethodDefinition md = new MethodDefinition(name,group);
   md.setType(type);
   md.setLocation(location);

   for (int i=0; i < nl.getLength(); i++) {
      child=nl.item(i);
      codeName=child.getNodeName();
      children=child.getChildNodes();

         // Check for empty sections
      if (children.getLength() == 0){
            continue;
      }
      else if (codeName.equals("Code")) {
         // As with properties, the method type is compared ignoring case to be parsed as M-code.
         if ( (type.toLowerCase()).equals("mcode") )
            parseMCodeMethod(md, nl.item(i));
         else
            parseInstrumentCommandMethod(md,nl.item(i));
      }
      else if (codeName.equals("Description")) {
         md.setDescription(children.item(0).getNodeValue());
      }
   }
   // Key example: method "Measure" in location "parent" gives "measure-parent".
   // getMethodDefinition lowercases both parts, so lookups ignore case.
   methodInfo.put(name.toLowerCase() + "-" + location, md);
}

/**
 * Parses M-Code methods
 *
 * @param md parsed object of the method definition
 * @param node node to parse
 */
private void parseMCodeMethod(MethodDefinition md,
                              Node node)
{
   Node child;
   NodeList children;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i=0; i < nl.getLength(); i++) {
      child=nl.item(i);
      name=child.getNodeName();
      children=child.getChildNodes();

      // Check for empty sections
      if (children.getLength() == 0){
         continue;
      }
      else if (name.equals("MCode")) {
         md.setMCodeToEvaluate(children.item(0).getNodeValue());
      }
   }
}

/**
 * Parses instrument command methods
 *
 * @param md parsed object of the method definition
 * @param node node to parse
 */
private void parseInstrumentCommandMethod(MethodDefinition md,
                                          Node node)
{
   Node child;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i = 0; i < nl.getLength(); i++){

      child = nl.item(i);
      name = child.getNodeName();

      // Check for empty sections
      if (child.getChildNodes().getLength() != 0){
         if (name.equals("Commands")){
            parseMethodCode(md,nl.item(i));
         }
      }
   }
}

/**
 * Parses method code
 *
 * @param md parsed object of the method definition
 * @param node node to parse
 */
private void parseMethodCode(MethodDefinition md,
                             Node node)
{
   Node child;
   NodeList children;
   NodeList nl = node.getChildNodes();
   String name;

   for (int i=0; i<nl.getLength(); i++){

      child=nl.item(i);
      name=child.getNodeName();

      children=child.getChildNodes();

         if (name.equals("Line")){
            String command = ((Element) child).getAttribute("Command");
            String readOutputAs = ((Element) child).getAttribute("ReadOutputAs");
            String format = ((Element) child).getAttribute("Format");
            String arg = ((Element) child).getAttribute("Output");
            // A Line with neither ReadOutputAs nor Format reads ascii text. If only one of them is
            // given, the other stays "".
            if (readOutputAs.equals("") && format.equals("")) {
               readOutputAs="ascii";
               format="text";
            }
            md.addLineOfCode(command,arg,readOutputAs,format);
         }

         else if (name.equals("Input")){
            md.addInput(children.item(0).getNodeValue());
         }
   }
}

/**
 * Finds the node value from a list of nodes with the given node name
 *
 * @param nl list of nodes to search
 * @param nodename name of the node to get the value from
 * @return the value associated with the respective node
 */
private String findNodeValue(NodeList nl,
                             String nodename)
{
   for (int i = 0; i < nl.getLength(); i++){
      if (nl.item(i).getNodeName().equals(nodename)){
         // The first child with a matching name wins. The result is the value of that element's
         // first child.
         return (nl.item(i).getChildNodes().item(0).getNodeValue());
      }
   }
   // An absent element yields "", which callers use as "not given" (for example, a method's Type
   // defaults when this returns "").
   return ("");
}

/**
 * Adds an element to one of the data vectors found stored within one of the
 * parser hashtables.
 *
 * @param h hashtable to add the element
 * @param key key of the hashtable
 * @param element object to add to the vector
 */
private void add(Hashtable h,
                 String key,
                 String element)
{
   // Each key gets its own Vector on first use, so values keep insertion order and may repeat.
   if (!(h.containsKey(key))){
      Vector v = new Vector();
      v.addElement(element);
      h.put(key,v);
   }
   else{
      Vector v = (Vector) h.get(key);
      v.addElement(element);
   }
}

/**
 * Returns the names of all the property groups found within the instrument
 * description file.
 *
 * @return vector of all the property group names
 */
public Vector getPropertyGroups()
{
   // The group list is built once and then cached, so it reflects only the groups present at the
   // first call. parse() calls this only after every GroupInfo section is read. A call made
   // earlier would leave an empty list that later groups never join.
   if (propertyGroups != null){
      return (propertyGroups);
   }
   propertyGroups = new Vector();
   Enumeration e = groups.keys();
   String possName;

   while (e.hasMoreElements()){
      possName = (String) e.nextElement();
      propertyGroups.addElement(formatPropertyGroupName(possName));
   }
   return (propertyGroups);
}

/**
 * Determines if the given property name is actually a property group.
 *
 * @param propname presumed group name
 * @return true is the given property name is indeed a property group and false
 *        if it is not
 */
public boolean isPropertyGroup(String propname)
{
   if (propertyGroups == null){
      getPropertyGroups();
   }
   // The argument is formatted the same way as the cached names, so "channel", "CHANNEL" and
   // "Channel" all match.
   return (propertyGroups.contains(formatPropertyGroupName(propname)));
}

/**
 * Formats the name to capitalize the first letter of the group name.
 *
 * @param name group name to format
 * @return the formatted property group name
 */
private String formatPropertyGroupName(String name)
{
   String formatted = name.toLowerCase();
   // Example: "cHANNEL" becomes "Channel".
   return (formatted.substring(0,1).toUpperCase() + formatted.substring(1));
}

/**
 * Parses an XML instrument description file and returns the parsed
 * representation of the instrument description file
 *
 * @param xmlFile instrument description file name
 * @return description file parsed as a DOM representation
 */
public static Document getDocument(String xmlFile)
{
   Document document = null;
   DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
   // This path does not validate. It returns null on a configuration or read failure and prints
   // the message instead of throwing.
   factory.setValidating(false);
   factory.setIgnoringElementContentWhitespace(false);
   DocumentBuilder builder = null;
   try {
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      builder = factory.newDocumentBuilder();
   }
   catch (ParserConfigurationException e) {
      System.out.println("Could not create document builder: " + e.getMessage());
      return null;
   }

   try {
      File file = new File(xmlFile);
      document = builder.parse(file);
   }
   catch (Exception e) {
      System.out.println("Exception: " + e.getMessage());
      return null;
   }
   return document;
}

/**
 * Parses the document and stores its root node.
 */
private void getRoot()
{
   DOMParser parser = new DOMParser();
   try{
      // This path validates against the schema. getDocument does not validate.
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema", true);
      // Do not resolve external entities
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The schema path comes from defineMatlabPathToDrivers, which both constructors call before
      // this runs. The file is checked against that schema without a namespace.
      parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", schema);
      parser.setErrorHandler(new ParserErrorHandler());
   }
   catch(SAXNotRecognizedException snr) {
      System.out.println(snr.getMessage());
      return;
   }
   catch(SAXNotSupportedException sns) {
      System.out.println(sns.getMessage());
      return;
   }

   // Read and SAX failures are not thrown from here. Validation problems go to ParserErrorHandler,
   // and a document that could not be read or parsed leaves root null for parse() to report.
   try {
      parser.parse(logicalName);
   }
   catch (IOException ioe) { return; }
   catch (SAXException se) { return; }

   Document doc = parser.getDocument();
   // The document's first child is taken as the root element, and all section lookups start from
   // its children.
   root = (doc == null) ? null : doc.getFirstChild();
}

/**
 * Adds the object to the vector if the vector does not contain it yet.
 *
 * @param v vector to add the object to
 * @param obj object to add
 */
private void add(Vector v,
                 Object obj)
{
   // Keeps each capability group once, in the order first seen.
   if (!(v.contains(obj))){
      v.addElement(obj);
   }
}

/**
 * Retrieves the capability groups vector
 *
 * @return capability group vector
 */
public Vector getCapabilityGroups()
{
   return (capabilityGroups);
}

/**
 * Retrieves the capability vector for the specified group
 *
 * @param group capability group to retrieve the associated properties
 * @return vector of properties for the respective group
 */
public Vector getCapabilityGroupProperties(String group)
{
   return ( (Vector) capabilityGroupsAndProperties.get(group));
}

/**
 * Retrieves the capability vector for the specified group
 *
 * @param group capability group to retrieve the associated methods
 * @return vector of methods for the respective group
 */
public Vector getCapabilityGroupMethods(String group)
{
   return ( (Vector) capabilityGroupsAndMethods.get(group));
}

/**
 * Returns a list of properties found on the location parameter
 *
 * @param location location to retrieve the property names
 * @return vector of property names
 */
public Vector getProperties(String location)
{
   return ( (Vector) propertyNames.get(location.toLowerCase()));
}

/**
 * Returns all property information for the respective property
 *
 * @param property property to retrieve information
 * @param location location of the property
 * @return property information for the respective property
 */
public PropertyInfo getPropertyInformation(String property, String location)
{
   // The location is lowercased but the property name is not, so the name must match the file's
   // case.
   return ( (PropertyInfo) propertyInfo.get(property + "-" + location.toLowerCase()));
}

/**
 * Returns the property type of the respective property
 *
 * @param property property to retrieve the property type
 * @param location location of the property
 * @return the type of the property associated to the respective property
 */
public int getPropertyType(String property, String location)
{
   PropertyDefinition p = (PropertyDefinition) getPropertyInformation(property, location);
   // The stored type is compared ignoring case, so "MCode" and "mcode" both give MCODE.
   if ( (p.getTypeOfProperty().toLowerCase()).equals("mcode"))
      return (MCODE);
   else
      return (INSTRUMENT_COMMANDS);
}

/*
 * Returns all method definition information for the respective method.
 *
 * @param method method to retrieve information
 * @param location location of the method
 * @return method information for the respective method
 */
public MethodDefinition getMethodDefinition(String method, String location)
{
   return ( (MethodDefinition) methodInfo.get(method.toLowerCase() + "-" + location.toLowerCase()));
}

/**
 * Returns the method definition of the specified method.
 *
 * @param method method name
 * @return method definition of the specified method
 */
public MethodDefinition getMethodDefinition(String method)
{
   // Looks only in the parent location.
   return ( (MethodDefinition) methodInfo.get(method.toLowerCase() + "-parent"));
}

/**
 * Returns the method type of the respective method.
 *
 * @param method method to retrieve the type
 * @param location location of the method
 * @return the type of the method
 */
public int getMethodType(String method, String location)
{
   MethodDefinition m = getMethodDefinition(method, location);
   if ( (m.getType().toLowerCase()).equals("mcode"))
      return (MCODE);
   else
      return (INSTRUMENT_COMMANDS);
}

/**
 * Returns a list of methods found on the location parameter
 *
 * @param location location to retrieve the method names
 * @return list of method names from the specified location
 */
public Vector getMethods(String location)
{
   return ( (Vector) methodNames.get(location.toLowerCase()));
}

/**
 * Returns the configuration command associated on the respective property group.
 *
 * @param prop property group to obtain the configuraton command
 * @returns the configuration command on the specified property group
 */
public String getGroupConfigureCommand(String prop)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   return (p.getCommand());
}

/**
 * Returns the property group description
 *
 * @param prop property group description
 * @returns the property group description.
 */
public String getGroupDescription(String prop)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      // An unknown group gives "" rather than null.
      return ("");
   }
   return (p.getDescription());
}

/**
 * Sets the property group description
 *
 * @param prop group to retrieve the description
 * @param description description of the respective group
 */
public void setGroupDescription(String prop, String description)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      return;
   }
   p.setDescription(description);
}

/**
 * Returns the configuration command associated on the respective property group
 *
 * @param prop property group to obtain the configuraton command
 * @param index position of the property group
 * @returns the configuration command on the specified property group
 */
public String getGroupConfigureCommand(String prop,
                                       int index)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      return ("");
   }
   String command = p.getCommand();
   if (command.equals("")){
      return (command);
   }
   Hashtable h = p.getMappings();
   if (h.size() == 0){
      return (command);
   }
   // Mappings are looked up by Integer index. If there is no command, no mappings or no entry for
   // the index, the command comes back unchanged.
   Integer i = new Integer(index);
   String obj = (String) h.get(i);
   if (obj == null){
      return (command);
   }
   // Example: command "CH<ID>:VOLT" with index 1 mapped to "A" gives "CHA:VOLT".
   return (TMStringUtil.strrep(command, "<ID>", obj));
}

/**
 * Returns a configuration command with the respective object name used
 * for the respective property group.
 *
 * @param prop property group to obtain the configuration command
 * @param command original configuration command
 * @param index position of the property group
 * @return the configuration command on the specifed property group
 */
public String substituteMappingInCommand(String prop, String command, int index)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      return (command);
   }
   Hashtable h = p.getMappings();
   if (h.size() == 0){
      return (command);
   }
   Integer i = new Integer(index);
   String obj = (String) h.get(i);
   if (obj == null){
      return (command);
   }
   return (TMStringUtil.strrep(command, "<ID>", obj));
}

/**
 * Returns the command name used for the respective property group
 * @param prop property group name
 * @param index position of the property
 * @return the command name used for the respective property group
 */
public String getGroupCommandNameAt(String prop,
                                    int index)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      return ("");
   }
   Hashtable h = p.getMappings();
   // Returns "" when the group or its mappings are absent, but null when mappings exist and none
   // is at this index.
   if ( (h == null) || (h.size() == 0)){
      return ("");
   }
   Integer i = new Integer(index);
   return ( (String) h.get(i));
}

/**
 * Returns the group mappings hashtable for the specified property group.
 *
 * @param prop property group name
 * @returns the group mapping
 */
public Hashtable getGroupMappings(String prop)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      return (null);
   }
   return (p.getMappings());
}

/**
 * Returns the group size associated on the respective property group
 *
 * @param prop property group to obtain the size
 * @returns the group size
 */
public int getGroupSize(String prop)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      // An unknown group reports size 0.
      return (0);
   }
   return (p.getSize());
}

/**
 * Sets the group size for the specified property group.
 *
 * @param prop group name
 * @param size size of the respective group
 */
public void setGroupSize(String prop, int size)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   if (p == null){
      return;
   }
   p.setSize(size);
}

/**
 * Sets the object name of the specified property group
 *
 * @param prop group name
 * @param index index of the property group
 * @param name desired object name
 */
public void setGroupObjectName(String prop, int index, String name)
{
   PropertyGroupDefinition p = (PropertyGroupDefinition) groups.get(prop.toLowerCase());
   // The index is stored as a string, the same form the ChannelMap Index attribute has in
   // parseGroupMappings.
   p.addMapping(String.valueOf(index),name);
}

/**
 * Returns the location of the given property as defined from the
 * instrument description file.
 *
 * @param property property to determine location
 * @return the location of the given property
 */
public String findLocationOfProperty(String property)
{
   // The parent location is checked first, then the groups in the order of the cached group list.
   // An unknown property gives "".
   Vector v = getProperties("parent");
   if ( (v != null) && (v.contains(property))){
      return ("parent");
   }

   v = getPropertyGroups();
   for (int i = 0; i < v.size(); i++){
      String name = (String) v.elementAt(i);
      Vector props = getProperties(name);
      if ( (props != null) && (props.contains(property))){
         return (name);
      }
   }

   return ("");
}

/**
 * Returns the file version of the instrument description file.
 *
 * @return the file version
 */
public String getFileVersion()
{
   return (fileVersion);
}

/**
 * Returns the driver type of the instrument description file as defined
 * in the instrument description file.
 *
 * @return the driver type
 */
public String getDriverType()
{
   return (driverType);
}

/**
 * Returns the driver type in displayable text.
 *
 * @return the driver in display text.
 */
public String getDriverDisplayType()
{
   return (DRIVER_DISPLAY_NAMES[driverTypeId]);
}

/**
 * Returns the driver type based on the ID.
 *
 * @return the driver type based on the ID.
 */
public int getDriverTypeId()
{
   return (driverTypeId);
}

// *********** Return device information ***********


/**
 * Returns the driver name as defined in the instrument description file.
 *
 * @return the driver name
 */
public String getDriverName()
{
   return (driverName);
}

/**
 * Returns the error command to obtain instrument's errors.
 *
 * @return error command
 */
public String getErrorCommand()
{
   return (error);
}

/**
 * Returns the identify command to identify the instrument.
 *
 * @return identify command
 */
public String getIdentifyCommand()
{
   return (identify);
}

/**
 * Returns the reset command
 *
 * @return the reset command
 */
public String getResetCommand()
{
   return (reset);
}

/**
 * Returns the self test command
 *
 * @return the self test command
 */
public String getSelfTestCommand()
{
   return (selftest);
}

/**
 * Returns the connect initialization code type (Mcode or Instrument Command)
 *
 * @return the connect initialization code type
 */
public int getConnectInitCodeType()
{
   return (connectInitCodeType);
}

/**
 * Returns the connect initialization commands
 *
 * @return connect initialization commands
 */
public Vector getConnectInitVector()
{
   return (initConnectCodeVector);
}

/**
 * Returns the mcode to run for the connect initialization code
 *
 * @return the mcode to run for the connect initialization code
 */
public String getConnectInitializationCode()
{
   return (initConnectCodeToEvaluate);
}

/**
 * Returns the mcode to run for the create initialization code
 *
 * @return the mcode to run for the create initialization code
 */
public String getCreateInitializationCode()
{
   return (initCreateCodeToEvaluate);
}

/**
 * Returns the cleanup code type (Mcode or Instrument Command)
 *
 * @return the cleanup code type
 */
public int getCleanupCodeType()
{
   return (cleanupCodeType);
}

/**
 * Returns the cleanup commands
 *
 * @return cleanup commands
 */
public Vector getCleanupVector()
{
   return (cleanupCodeVector);
}

/**
 * Returns the mcode to evaluate for the cleanup code
 *
 * @return the mcode to evaluate for the cleanup code
 */
public String getCleanupCode()
{
   return (cleanupCodeToEvaluate);
}

/**
 * Returns the instrument manufacturer name
 *
 * @return the instrument manufacturer name
 */
public String getInstrumentManufacturer()
{
   return (instrumentManufacturer);
}

/**
 * Returns the instrument model
 *
 * @return the instrument model
 */
public String getInstrumentModel()
{
   return (instrumentModel);
}

/**
 * Returns the instrument type
 *
 * @return the instrument type
 */
public String getInstrumentType()
{
   return (instrumentType);
}

/**
 * Returns the instrument version
 *
 * @return the instrument version
 */
public String getInstrumentVersion()
{
   return (instrumentVersion);
}

/**
 * Returns the logical name, the name of the instrument description file.
 *
 * @return logical name
 */
public String getLogicalName()
{
   return (logicalName);
}
}
