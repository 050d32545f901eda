/*
 * Fills a DriverModel from a driver XML file, or from a driver a Parser has already parsed.
 * readXML passes the root element to readDocument, which dispatches on each child's element name.
 * Top-level fields go straight to model setters, and GroupInfo, PropertyInfo and MethodInfo go to
 * readGroup, readProperties and readFunctions. Properties and methods attach to groups through
 * group(), which creates a group the first time its name is seen, so they may arrive before their
 * group's own entry. All reads and writes go through the shared fData, and the DOM helpers at the
 * end skip every non-element node.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a driver file into a <code>DriverModel</code>; the inverse of <code>DriverFileWriter</code>.
 * Both layouts the writer makes are read: PropertyInfo and MethodInfo nested in each Group, or
 * directly under the root beside GroupInfo. A driver already parsed by a <code>Parser</code> can
 * also be turned into a model.
 */
public class DriverFileReader {

    /**
     * The model being filled. Only the DriverModel constructor sets it before reading, so readXML
     * needs that constructor; parserToModel replaces it with a new model.
     */
    private DriverModel fData;
    /**
     * Set only by the Parser constructor, and parserToModel needs it.
     */
    private Parser fParser;

    public DriverFileReader(DriverModel data) {
        fData = data;
    }

    public DriverFileReader(Parser parser) {
        fParser = parser;
    }

    /**
     * Reads the driver file into the model given to the constructor.
     *
     * @exception TMException if the file cannot be read as XML
     */
    public void readXML(String filename) throws TMException {
        // A null document is treated as a failed read and reported with the file name.
        Document doc = Parser.getDocument(filename);
        if (doc == null) {
            throw new TMException("The driver file " + filename + " could not be read.");
        }
        readDocument(doc.getDocumentElement());
    }

    private void readDocument(Element root) {
        // Elements with any other name are ignored. A repeated element calls its setter again, so
        // the last one wins.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element)n;
            String name = e.getNodeName();
            // Computed for every element, including those read through their children. It is all
            // descendant text joined together.
            String value = text(e);
            if (name.equals("FileVersion")) {
                fData.setFileVersion(value);
            } else if (name.equals("DriverName")) {
                fData.setDriverName(value);
            } else if (name.equals("DriverType")) {
                fData.setDriverType(driverType(value));
            } else if (name.equals("InstrumentType")) {
                fData.setInstrumentType(value);
            } else if (name.equals("InstrumentManufacturer")) {
                fData.setInstrumentManufacturer(value);
            } else if (name.equals("InstrumentModel")) {
                fData.setInstrumentModel(value);
            } else if (name.equals("InstrumentVersion")) {
                fData.setInstrumentVersion(value);
            } else if (name.equals("Identify")) {
                fData.setIdentifyCommand(value);
            } else if (name.equals("Reset")) {
                fData.setResetCommand(value);
            } else if (name.equals("Selftest")) {
                fData.setSelfTestCommand(value);
            } else if (name.equals("Error")) {
                fData.setErrorCommand(value);
            } else if (name.equals("CreateInitCode")) {
                // A missing Code child yields "".
                fData.setCreateInitMCode(childText(e, "Code"));
            } else if (name.equals("ConnectInitCode")) {
                // Any Type other than exactly "MCode", including a missing one (""), takes the
                // command branch, where each Code child becomes one entry in document order.
                if (childText(e, "Type").equals("MCode")) {
                    fData.setConnectInitType(DriverModel.kMCode);
                    fData.setConnectInitMCode(childText(e, "Code"));
                } else {
                    fData.setConnectInitType(DriverModel.kCommand);
                    fData.setConnectInitCode(childTexts(e, "Code"));
                }
            } else if (name.equals("CleanupCode")) {
                if (childText(e, "Type").equals("MCode")) {
                    fData.setDisconnectType(DriverModel.kMCode);
                    fData.setDisconnectMCode(childText(e, "Code"));
                } else {
                    fData.setDisconnectType(DriverModel.kCommand);
                    fData.setDisconnectCode(childTexts(e, "Code"));
                }
            } else if (name.equals("GroupInfo")) {
                // Any child element is visited, but only those named Group are read.
                for (Element g = child(e, null); g != null; g = next(g, null)) {
                    if (g.getNodeName().equals("Group")) {
                        readGroup(g);
                    }
                }
            } else if (name.equals("PropertyInfo")) {
                readProperties(e);
            } else if (name.equals("MethodInfo")) {
                readFunctions(e);
            }
        }
    }

    // The text of DriverType is one of DriverFileWriter.DRIVER_TYPES; the older name of the
    // interface object driver is read as the first.
    private static int driverType(String value) {
        // Linear search that returns the index of the first equal name. For example, a match at
        // DRIVER_TYPES[2] gives 2, while unknown or empty text falls through to 0.
        for (int i = 0; i < DriverFileWriter.DRIVER_TYPES.length; i++) {
            if (DriverFileWriter.DRIVER_TYPES[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private void readGroup(Element e) {
        // A missing Name creates or reuses a group named "".
        DriverGroup group = group(childText(e, "Name"));
        group.setHelpText(childText(e, "Description"));
        group.setCommand(childText(e, "Command"));
        Element maps = child(e, "Mappings");
        if (maps != null) {
            Hashtable mappings = new Hashtable();
            // A missing or non-integer Index throws and the entry is skipped. A repeated Index
            // keeps the last Command, because put overwrites; for example, Index="3" Command="CH3"
            // maps 3 to "CH3".
            for (Element m = child(maps, "ChannelMap"); m != null; m = next(m, "ChannelMap")) {
                try {
                    mappings.put(Integer.valueOf(m.getAttribute("Index")), m.getAttribute("Command"));
                } catch (NumberFormatException ex) {
                    // An index that is not an integer maps nothing.
                }
            }
            // An empty or wholly invalid Mappings element leaves the group's mappings untouched.
            if (!mappings.isEmpty()) {
                group.setIdMappings(mappings);
            }
        }
        // Only the first PropertyInfo and the first MethodInfo child of a group are read.
        Element info = child(e, "PropertyInfo");
        if (info != null) {
            readProperties(info);
        }
        info = child(e, "MethodInfo");
        if (info != null) {
            readFunctions(info);
        }
    }

    // Returns the model's group of that name, adding it to the model when it is new.
    private DriverGroup group(String name) {
        // The returned group is the one the model hands back after add, looked up again by name,
        // not the instance createGroup returned.
        DriverGroup group = fData.getGroup(name);
        if (group == null) {
            group = fData.createGroup(name);
            fData.add(group);
            group = fData.getGroup(name);
        }
        return group;
    }

    private void readProperties(Element info) {
        for (Element p = child(info, "Property"); p != null; p = next(p, "Property")) {
            // Location names the group. A property without one lands in a group named "".
            DriverProperty prop = new DriverProperty(childText(p, "Name"), group(childText(p, "Location")));
            if (childText(p, "Type").equals("MCode")) {
                prop.setCodeType(DriverProperty.sMCodeType);
            } else {
                prop.setCodeType(DriverProperty.sCommandType);
            }
            Element code = child(p, "Code");
            if (code != null) {
                Element commands = child(code, "Commands");
                if (commands != null) {
                    prop.setConfigureCommand(childText(commands, "ConfigureCommand"));
                    prop.setQueryCommand(childText(commands, "QueryCommand"));
                }
                // GetMCode, SetMCode and ReadOnly are set only when the element exists, so an
                // absent one keeps DriverProperty's own value rather than "".
                if (child(code, "GetMCode") != null) {
                    prop.setGetCodeToEvaluate(childText(code, "GetMCode"));
                }
                if (child(code, "SetMCode") != null) {
                    prop.setSetCodeToEvaluate(childText(code, "SetMCode"));
                }
            }
            // Each PermissibleType adds one DriverDataType, in document order.
            for (Element t = child(p, "PermissibleType"); t != null; t = next(t, "PermissibleType")) {
                prop.addPropertyType(readType(t, prop));
            }
            // A missing DefaultValue or Description is set as "".
            prop.setDefaultValue(childText(p, "DefaultValue"));
            if (child(p, "ReadOnly") != null) {
                prop.setReadOnly(childText(p, "ReadOnly"));
            }
            prop.setDescription(childText(p, "Description"));
            // The property is added only after it is fully built.
            fData.add(prop);
        }
    }

    private DriverDataType readType(Element t, DriverProperty prop) {
        String type = childText(t, "Type");
        // Any type text other than "double" or "boolean" (case ignored), including a missing one,
        // becomes STRING. Likewise, any constraint other than "bounded" or "enum" becomes NONE.
        int dataType = DriverProperty.STRING;
        if (type.equalsIgnoreCase("double")) {
            dataType = DriverProperty.DOUBLE;
        } else if (type.equalsIgnoreCase("boolean")) {
            dataType = DriverProperty.BOOLEAN;
        }
        String constraint = childText(t, "Constraint");
        int constraintType = DriverProperty.NONE;
        if (constraint.equalsIgnoreCase("bounded")) {
            constraintType = DriverProperty.BOUNDED;
        } else if (constraint.equalsIgnoreCase("enum")) {
            constraintType = DriverProperty.ENUM;
        }
        DriverDataType dt = new DriverDataType(dataType, constraintType);
        dt.setParentProperty(prop);
        dt.setDependentPropertyName(childText(t, "DependentProperty"));
        dt.setDependentPropertyValue(childText(t, "DependentPropertyValue"));
        Element values = child(t, "ConstraintValue");
        if (values != null) {
            Element range = child(values, "Range");
            if (range != null) {
                // A missing or unparsable bound becomes 0.0, so Min="abc" Max="10" gives the range
                // 0.0 to 10.0.
                dt.setRange(toDouble(range.getAttribute("Min")), toDouble(range.getAttribute("Max")));
            }
            for (Element v = child(values, "Value"); v != null; v = next(v, "Value")) {
                // Each Value's text becomes one double enum entry, and unparsable text adds 0.0.
                dt.addDoubleEnum(new Double(toDouble(text(v))));
            }
            for (Element v = child(values, "Enum"); v != null; v = next(v, "Enum")) {
                // Key and value are added together so the two lists stay aligned. A missing
                // attribute adds "".
                dt.addStringEnumKey(v.getAttribute("Name"));
                dt.addStringEnumVal(v.getAttribute("Value"));
            }
        }
        return dt;
    }

    /**
     * Used on attribute and text values, which are "" when absent; "" fails to parse and returns
     * 0.0.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    private void readFunctions(Element info) {
        for (Element m = child(info, "Method"); m != null; m = next(m, "Method")) {
            DriverFunction func = new DriverFunction(childText(m, "Name"), group(childText(m, "Location")));
            Element code = child(m, "Code");
            // For MCode the code is read from Code/MCode, and a missing Code leaves the function's
            // code unset.
            if (childText(m, "Type").equals("MCode")) {
                func.setCodeType(DriverFunction.sMCodeType);
                if (code != null) {
                    func.setMCodeToEvaluate(childText(code, "MCode"));
                }
            } else {
                func.setCodeType(DriverFunction.sCommandType);
                // Code may be absent, so Commands is looked up only under an existing Code.
                Element commands = (code == null) ? null : child(code, "Commands");
                if (commands != null) {
                    for (Element l = child(commands, "Line"); l != null; l = next(l, "Line")) {
                        // Output must be exactly "true" for the read settings to be taken.
                        // Otherwise the line gets "None" and "N/A"; for example, Output="false"
                        // Command="*RST" adds ("*RST", "None", "N/A").
                        if (l.getAttribute("Output").equals("true")) {
                            func.addCommand(l.getAttribute("Command"), l.getAttribute("ReadOutputAs"),
                                            l.getAttribute("Format"));
                        } else {
                            func.addCommand(l.getAttribute("Command"), "None", "N/A");
                        }
                    }
                    // Inputs are set only when a Commands element exists, one entry per Input
                    // child.
                    func.setInputs(childTexts(commands, "Input"));
                }
            }
            func.setDescription(childText(m, "Description"));
            fData.add(func);
        }
    }

    /**
     * Builds a model of the driver the parser has parsed. Groups take the lower-case names the
     * parser files properties and methods under.
     */
    public DriverModel parserToModel() {
        DefaultDriverModel model = new DefaultDriverModel();
        // group() and the adds below work on fData, so it must point at the new model first.
        // Afterwards the reader keeps referring to this model.
        fData = model;
        model.setDriverName(fParser.getDriverName());
        model.setDriverType(fParser.getDriverTypeId());
        model.setInstrumentType(fParser.getInstrumentType());
        model.setInstrumentManufacturer(fParser.getInstrumentManufacturer());
        model.setInstrumentModel(fParser.getInstrumentModel());
        model.setInstrumentVersion(fParser.getInstrumentVersion());
        model.setIdentifyCommand(fParser.getIdentifyCommand());
        model.setResetCommand(fParser.getResetCommand());
        model.setSelfTestCommand(fParser.getSelfTestCommand());
        model.setErrorCommand(fParser.getErrorCommand());
        model.setCreateInitMCode(fParser.getCreateInitializationCode());
        if (fParser.getConnectInitCodeType() == Parser.MCODE) {
            model.setConnectInitType(DriverModel.kMCode);
            model.setConnectInitMCode(fParser.getConnectInitializationCode());
        } else {
            model.setConnectInitType(DriverModel.kCommand);
            // The parser's vector is copied into a new Vector, and the cleanup vector below is
            // copied the same way.
            model.setConnectInitCode(new Vector(fParser.getConnectInitVector()));
        }
        if (fParser.getCleanupCodeType() == Parser.MCODE) {
            model.setDisconnectType(DriverModel.kMCode);
            model.setDisconnectMCode(fParser.getCleanupCode());
        } else {
            model.setDisconnectType(DriverModel.kCommand);
            model.setDisconnectCode(new Vector(fParser.getCleanupVector()));
        }

        Vector locations = new Vector();
        // The device group goes first so that device-level properties and methods are also read in
        // the second pass.
        locations.add(DriverGroup.sDeviceGroupName);
        Vector groupNames = fParser.getPropertyGroups();
        for (int i = 0; i < groupNames.size(); i++) {
            String name = (String)groupNames.get(i);
            // The lower-cased name serves as the group name and as the key for getProperties and
            // getMethods, while description, command and mappings are looked up by the original
            // name. For example, "Trigger" becomes group "trigger".
            String location = name.toLowerCase();
            locations.add(location);
            DriverGroup group = group(location);
            group.setHelpText(fParser.getGroupDescription(name));
            group.setCommand(fParser.getGroupConfigureCommand(name));
            Hashtable mappings = fParser.getGroupMappings(name);
            if (mappings != null && !mappings.isEmpty()) {
                // Mappings are copied only when present and non-empty.
                group.setIdMappings(new Hashtable(mappings));
            }
        }

        // Second pass: for each location in order, the device group first, its properties are
        // added and then its methods.
        for (int i = 0; i < locations.size(); i++) {
            String location = (String)locations.get(i);
            DriverGroup group = group(location);
            Vector names = fParser.getProperties(location);
            // A null name vector means the location has no entries.
            for (int j = 0; names != null && j < names.size(); j++) {
                PropertyDefinition def =
                    (PropertyDefinition)fParser.getPropertyInformation((String)names.get(j), location);
                model.add(DriverProperty.createFromPropertyDefinition(def, group));
            }
            names = fParser.getMethods(location);
            for (int j = 0; names != null && j < names.size(); j++) {
                MethodDefinition def = fParser.getMethodDefinition((String)names.get(j), location);
                model.add(DriverFunction.createFromMethodDefinition(def, group));
            }
        }
        return model;
    }

    //--------------------------------------------------------------------------
    // DOM helpers: child elements by name (null name: any), and element text.

    private static Element child(Element parent, String name) {
        return sibling(parent.getFirstChild(), name);
    }

    private static Element next(Element e, String name) {
        return sibling(e.getNextSibling(), name);
    }

    /**
     * Shared by child and next. It returns the first element at or after n whose name matches, or
     * any element when name is null, and null when none is left.
     */
    private static Element sibling(Node n, String name) {
        for (; n != null; n = n.getNextSibling()) {
            if ((n instanceof Element) && (name == null || n.getNodeName().equals(name))) {
                return (Element)n;
            }
        }
        return null;
    }

    private static String text(Element e) {
        // Includes the text of nested elements, joined in document order.
        return e.getTextContent();
    }

    // Text of the first child element of that name; "" when there is none.
    private static String childText(Element parent, String name) {
        Element e = child(parent, name);
        return (e == null) ? "" : text(e);
    }

    /**
     * Returns an empty Vector when there is no such child, and keeps document order otherwise.
     */
    private static Vector childTexts(Element parent, String name) {
        Vector v = new Vector();
        for (Element e = child(parent, name); e != null; e = next(e, name)) {
            v.add(text(e));
        }
        return v;
    }
}
