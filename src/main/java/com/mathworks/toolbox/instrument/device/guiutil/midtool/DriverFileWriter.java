/*
 * Turns a DriverModel into an XML document rooted at MATLABInstrumentDriver and saves it as an
 * indented XML file. writeXML asks createDocument for a tree, which uses the nested layout, and
 * passes it to a Transformer. Each builder writes the same header elements first: driver and
 * instrument descriptors, the four description commands, and the create, connect and cleanup code.
 * It then walks the model's groups. A set of overloaded private write methods each turns one kind
 * of model object into an element appended under a given parent. Exceptions are caught and become
 * a null document or a false result rather than being thrown.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * If a given driver object needs to be persisted, then use this class to write the driver details to
 * an xml file
 */
public class DriverFileWriter {

    /**
     * Model that every builder reads from; it is held by reference from the constructor and read
     * anew on each build.
     */
    private DriverModel fData;
    /**
     * Indexed by the model's driver type, so type 0 is written as "MATLAB interface object" and
     * type 4 as "Data Acquisition". An index outside 0 to 4 throws inside a builder, where it is
     * caught, so no document is produced.
     */
    public static final String[] DRIVER_TYPES = { "MATLAB interface object",
                                                  "MATLAB VXIplug&play",
                                                  "MATLAB IVI-C",
                                                  "MATLAB IVI-COM",
                                                  "Data Acquisition" };

    public DriverFileWriter(DriverModel data) {
        fData = data;
    }

    /**
     * A true result means only that the transform finished. Errors inside document building are
     * printed, and the result is then false.
     */
    public boolean writeXML(String filename) {
        try {
            //Build the document tree
            Document doc = createDocument();
            // createDocument uses the nested layout, and a null tree here means a builder caught
            // an exception and printed its message.
            if (doc == null)
                return false;

            //Save tree as XML
            TransformerFactory tranformerFactory = TransformerFactory.newInstance();
            // A transformer with no stylesheet copies the DOM tree unchanged, so only the output
            // properties below shape the file.
            Transformer xmlTransformer = tranformerFactory.newTransformer();
            xmlTransformer.setOutputProperty(OutputKeys.METHOD, "xml");
            xmlTransformer.setOutputProperty(OutputKeys.INDENT, "yes");
            DOMSource source = new DOMSource(doc);
            StreamResult result = new StreamResult(new File(filename));
            // Writing happens only here, so a missing or unwritable path fails at this point and
            // is reported as false without printing anything.
            xmlTransformer.transform(source, result);

      } catch (Exception e) {
          // Transformer setup and write errors are swallowed here; the caller sees only false.
          return false;
      }
      return true;
    }

    public Document createDocument() {
        // The no-argument form always produces the nested layout, the same one createDocumentv11
        // builds.
        return createDocumentv11();
    }

    public Document createDocument(String fileVersion) {
        try {
          // The string is compared as a number, so "1", "1.0" and "1.00" all match 1.0, and "1.10"
          // matches 1.1. A null or non-numeric string throws, is printed, and gives null.
          double vnum = Double.parseDouble(fileVersion);
          // Both recognised versions build the nested layout; any other number, such as 2.0, gives
          // null without printing.
          if(vnum == 1.0)
              return createDocumentv11();
          else if(vnum == 1.1)
              return createDocumentv11();
          else
              return null;
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            return null;
        }
    }

    /**
     * Builds the layout where each Group holds its own PropertyInfo and MethodInfo. An exception
     * is printed, not thrown, and null is returned.
     */
    public Document createDocumentv11() {

        Document document = null;
        try {
          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
          DOMImplementation impl = docBuilder.getDOMImplementation();
          // The empty namespace string and null doctype give a plain root element named
          // MATLABInstrumentDriver with no DOCTYPE.
          document = impl.createDocument("", "MATLABInstrumentDriver", null);
          Element root = document.getDocumentElement();

          write(document, root, "FileVersion", "1.0");
          write(document, root, "DriverName", fData.getDriverName());
          write(document, root, "DriverType", DRIVER_TYPES[fData.getDriverType()]);
          write(document, root, "InstrumentType", fData.getInstrumentType());
          write(document, root, "InstrumentManufacturer", fData.getInstrumentManufacturer());
          write(document, root, "InstrumentModel", fData.getInstrumentModel());
          write(document, root, "InstrumentVersion", fData.getInstrumentVersion());

          //Write description commands
          write(document, root, "Identify", fData.getIdentifyCommand());
          write(document, root, "Reset", fData.getResetCommand());
          write(document, root, "Selftest", fData.getSelfTestCommand());
          write(document, root, "Error", fData.getErrorCommand());

          //Creation code
          String createfnCode = fData.getCreateInitMCode();
          // CreateInitCode is left out entirely when the creation code is null or empty, unlike
          // the connect and cleanup sections, which are always present.
          if(createfnCode != null && createfnCode.length() > 0) {
              // The container gets an empty text node, and the actual code goes into a nested Code
              // child.
              Element createfnCodeRoot = write(document, root, "CreateInitCode", "");
              write(document, createfnCodeRoot, "Code", createfnCode);
          }
          Element connect = write(document, root, "ConnectInitCode", "");
          // Command mode writes one Code element per vector entry, in vector order. If the vector
          // is null, ConnectInitCode stays empty with no Type child.
          if(fData.getConnectInitType() == DriverModel.kCommand) {
              Vector v = fData.getConnectInitCode();
              if(v != null) {
                  write(document, connect, "Type", "InstrumentCommand");
                  for (int i = 0; i < v.size(); i++)
                     write(document, connect, "Code", (String)v.get(i));
              }
          }
          else {
              // Any connect type other than kCommand is treated as M code and written as a single
              // Code element.
              String str = fData.getConnectInitMCode();
              write(document, connect, "Type", "MCode");
              write(document, connect, "Code", str);
          }
          Element disconnect = write(document, root, "CleanupCode", "");
          if(fData.getDisconnectType() == DriverModel.kCommand) {
              Vector v = fData.getDisconnectCode();
              if(v != null) {
                  write(document, disconnect, "Type", "InstrumentCommand");
                  for (int i = 0; i < v.size(); i++)
                      write(document, disconnect, "Code", (String)v.get(i));
              }
          }
          else {
              String str = fData.getDisconnectMCode();
              write(document, disconnect, "Type", "MCode");
              write(document, disconnect, "Code", str);
          }

          // GroupInfo is appended after the cleanup section, so it follows all the header elements
          // in the output.
          Element groupInfo = document.createElement("GroupInfo");
          root.appendChild(groupInfo);

          //Write app data one group at a time
          DriverGroup[] groups = fData.getGroups();
          for (int i = 0; i < groups.length; i++) {
              // The Group element is returned so that this group's PropertyInfo and MethodInfo can
              // be nested inside it.
              Element group = write(document, groupInfo, groups[i]);

              Element propertyInfo = document.createElement("PropertyInfo");
              group.appendChild(propertyInfo);
              // Properties and functions are written in vector order; a null vector from a group
              // throws here and ends the build with a null document.
              Vector v = groups[i].getProperties();
              for (int j = 0; j < v.size(); j++) {
                  DriverProperty prop = (DriverProperty)v.get(j);
                  write(document, propertyInfo, prop);
              }

              Element methodInfo = document.createElement("MethodInfo");
              group.appendChild(methodInfo);
              v = groups[i].getFunctions();
              for (int j = 0; j < v.size(); j++) {
                  DriverFunction func = (DriverFunction)v.get(j);
                  write(document, methodInfo, func);
              }
          }

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            document = null;
        }
        return document;

    }

    /**
     * Builds the flat layout, with PropertyInfo and MethodInfo directly under the root beside
     * GroupInfo. An exception is printed, not thrown, and whatever was built up to that point is
     * returned, possibly null.
     */
    public Document createDocumentv10() {
        Document document = null;
        try {
          DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
          DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
          DOMImplementation impl = docBuilder.getDOMImplementation();
          document = impl.createDocument("", "MATLABInstrumentDriver", null);
          Element root = document.getDocumentElement();

          write(document, root, "FileVersion", "1.0");
          write(document, root, "DriverName", fData.getDriverName());
          write(document, root, "DriverType", DRIVER_TYPES[fData.getDriverType()]);
          write(document, root, "InstrumentType", fData.getInstrumentType());
          write(document, root, "InstrumentManufacturer", fData.getInstrumentManufacturer());
          write(document, root, "InstrumentModel", fData.getInstrumentModel());
          write(document, root, "InstrumentVersion", fData.getInstrumentVersion());

          //Write description commands
          write(document, root, "Identify", fData.getIdentifyCommand());
          write(document, root, "Reset", fData.getResetCommand());
          write(document, root, "Selftest", fData.getSelfTestCommand());
          write(document, root, "Error", fData.getErrorCommand());

          //Creation code
          String createfnCode = fData.getCreateInitMCode();
          if(createfnCode != null && createfnCode.length() > 0) {
              Element createfnCodeRoot = write(document, root, "CreateInitCode", "");
              write(document, createfnCodeRoot, "Code", createfnCode);
          }

          Element connect = write(document, root, "ConnectInitCode", "");
          if(fData.getConnectInitType() == DriverModel.kCommand) {
              Vector v = fData.getConnectInitCode();
              if(v != null) {
                  write(document, connect, "Type", "InstrumentCommand");
                  for (int i = 0; i < v.size(); i++)
                     write(document, connect, "Code", (String)v.get(i));
              }
          }
          else {
              String str = fData.getConnectInitMCode();
              write(document, connect, "Type", "MCode");
              write(document, connect, "Code", str);
          }
          Element disconnect = write(document, root, "CleanupCode", "");
          if(fData.getDisconnectType() == DriverModel.kCommand) {
              Vector v = fData.getDisconnectCode();
              if(v != null) {
                  write(document, disconnect, "Type", "InstrumentCommand");
                  for (int i = 0; i < v.size(); i++)
                      write(document, disconnect, "Code", (String)v.get(i));
              }
          }
          else {
              String str = fData.getDisconnectMCode();
              write(document, disconnect, "Type", "MCode");
              write(document, disconnect, "Code", str);
          }

          // Flat layout: the three containers are appended to the root once, in this order, and
          // then filled across all groups.
          Element groups = document.createElement("GroupInfo");
          Element properties = document.createElement("PropertyInfo");
          Element functions = document.createElement("MethodInfo");
          root.appendChild(groups);
          root.appendChild(properties);
          root.appendChild(functions);

          //Write app data one group at a time
          DriverGroup[] grps = fData.getGroups();
          for (int i = 0; i < grps.length; i++) {
              // Parent groups get no Group element, but their properties and functions are still
              // added to the shared PropertyInfo and MethodInfo lists below.
              if( ! grps[i].isParentGroup())
                  write(document, groups, grps[i]);
              Vector v = grps[i].getProperties();
              for (int j = 0; j < v.size(); j++) {
                  DriverProperty prop = (DriverProperty)v.get(j);
                  write(document, properties, prop);
              }
              v = grps[i].getFunctions();
              for (int j = 0; j < v.size(); j++) {
                  DriverFunction func = (DriverFunction)v.get(j);
                  write(document, functions, func);
              }
          }

        } catch (Exception ex) {
            // Unlike the nested builder, the document is not reset here, so a partly filled tree
            // is returned.
            System.out.println(ex.getMessage());
        }
        return document;
    }

    /**
     * Base helper used by every other write method: it creates an element holding one text child
     * and appends it under the given node. Callers pass "" to get a container and then add
     * children to the returned element.
     */
    private Element write(Document doc, Node root, String name, String value) {
        Element e1 = doc.createElement(name);
        Text t1 = doc.createTextNode(value);
        e1.appendChild(t1);
        root.appendChild(e1);
        return e1;
    }

    /**
     * Writes one PermissibleType element for a property. It always contains Constraint and
     * ConstraintValue, and may also contain Type and the dependent-property pair, depending on the
     * data type.
     */
    private void write(Document doc, Node root, DriverDataType type) {
        Element e1 = doc.createElement("PermissibleType");
        // A data type that matches none of the three constants gets no Type child, and the element
        // is still written.
        int dtype = type.getDataType();

        // 0 = double, 1 = string, 2 = boolean
        switch(dtype) {
        case DriverProperty.DOUBLE:
            write(doc, e1, "Type", "Double");
            break;
        case DriverProperty.STRING:
            write(doc, e1, "Type", "String");
            break;
        case DriverProperty.BOOLEAN:
            write(doc, e1, "Type", "Boolean");
            break;
        }

        // The dependent pair is written only for a non-empty name. A null name throws from
        // length(), and the calling builder catches it.
        if(type.getDependentPropertyName().length() > 0) {
            write(doc, e1, "DependentProperty", type.getDependentPropertyName());
            write(doc, e1, "DependentPropertyValue", type.getDependentPropertyValue());
        }

        // 0 = range, 1 = enum, 2 = none
        switch(type.getConstraintType()) {
        // Range bounds go into attributes through Double.toString, so a minimum of 0 is written as
        // "0.0" and 2.5 as "2.5".
        case DriverProperty.BOUNDED:
            write(doc, e1, "Constraint", "bounded");
            Element e2 = doc.createElement("ConstraintValue");
            Element e3 = doc.createElement("Range");
            e3.setAttribute("Min", Double.toString(type.getRangeMin()));
            e3.setAttribute("Max", Double.toString(type.getRangeMax()));
            e2.appendChild(e3);
            e1.appendChild(e2);
            break;
        case DriverProperty.ENUM:
            write(doc, e1, "Constraint", "enum");
            Element e4 = doc.createElement("ConstraintValue");
            // Double data types list each enum entry as a Value text element. String and boolean
            // types instead write Enum elements whose Name and Value attributes come from matching
            // key and value indices.
            if(dtype == DriverProperty.DOUBLE) {
                for (int i = 0; i < type.getDoubleEnumCount(); i++) {
                    write(doc, e4, "Value", type.getDoubleEnum(i).toString());
                }
            }
            else {
                for (int i = 0; i < type.getStringEnumKeyCount(); i++) {
                    Element ee = doc.createElement("Enum");
                    ee.setAttribute("Name", type.getStringEnumKey(i));
                    ee.setAttribute("Value", type.getStringEnumVal(i));
                    e4.appendChild(ee);
                }
            }
            e1.appendChild(e4);
            break;
        // A constraint type that is not one of the three constants writes no Constraint child.
        case DriverProperty.NONE:
            write(doc, e1, "Constraint", "none");
        break;
        }
        // The finished element is appended only after all children are built, so the caller sees
        // it complete.
        root.appendChild(e1);
    }

    private void write(Document doc, Node root, DriverProperty prop) {
        // Writes one Property element. Location comes from the property's group name, and
        // CapabilityGroup is always Base.
        Element e1 = doc.createElement("Property");

        write(doc, e1, "Name", prop.getName());
        write(doc, e1, "Location", prop.getGroup().getName());
        write(doc, e1, "CapabilityGroup", "Base");
        if(prop.getCodeType() == DriverProperty.sCommandType)
            write(doc, e1, "Type", "InstrumentCommand");
        else
            write(doc, e1, "Type", "MCode");

        Element e2 = doc.createElement("Code");
        // The Type label and the Code contents use the same test. Command properties get a
        // Commands element, which may be empty when both commands are null, and other properties
        // get GetMCode and SetMCode.
        if(prop.getCodeType() == DriverProperty.sCommandType) {
            Element e3 = doc.createElement("Commands");
            if(prop.getConfigureCommand() != null)
                write(doc, e3, "ConfigureCommand", prop.getConfigureCommand());
            if(prop.getQueryCommand() != null)
                write(doc, e3, "QueryCommand", prop.getQueryCommand());
            e2.appendChild(e3);
        }
        else {
            if(prop.getGetCodeToEvaluate() != null)
                write(doc, e2, "GetMCode", prop.getGetCodeToEvaluate());
            if(prop.getSetCodeToEvaluate() != null)
                write(doc, e2, "SetMCode", prop.getSetCodeToEvaluate());
        }
        e1.appendChild(e2);

        // A property can carry several data types, and each becomes its own PermissibleType
        // element in vector order.
        Vector v = prop.getPropertyTypes();
        for (int i = 0; i < v.size(); i++) {
            write(doc, e1, (DriverDataType)v.get(i));
        }

        // The default value is converted with toString, so a null default throws, and the builder
        // catches it.
        write(doc, e1, "DefaultValue", prop.getDefaultValue().toString());
        write(doc, e1, "ReadOnly", prop.getReadOnly());

        if(prop.getDescription() != null)
            write(doc, e1, "Description", prop.getDescription());
        root.appendChild(e1);
    }

    private void write(Document doc, Node root, DriverFunction func) {
        // Writes one Method element, whose Location and CapabilityGroup follow the same rules as
        // for properties.
        Element method = doc.createElement("Method");

        write(doc, method, "Name", func.getName());
        write(doc, method, "Location", func.getGroup().getName());
        write(doc, method, "CapabilityGroup", "Base");
        int type = func.getCodeType();
        if(type == DriverFunction.sCommandType)
            write(doc, method, "Type", "InstrumentCommand");
        else
            write(doc, method, "Type", "MCode");

        Element code = doc.createElement("Code");
        method.appendChild(code);
        //Write code being evaluated
        if(type != DriverFunction.sMCodeType) {
            Element commands = doc.createElement("Commands");
            code.appendChild(commands);
            for (int i = 0; i < func.getCommandCount(); i++) {
                Element cmdLine = doc.createElement("Line");
                cmdLine.setAttribute("Command", func.getCommand(i));
                // Output is always written as "true" or "false". ReadOutputAs and Format are added
                // only for lines that produce output.
                cmdLine.setAttribute("Output", func.hasOutput(i) ? "true" : "false");
                if(func.hasOutput(i)) {
                    cmdLine.setAttribute("ReadOutputAs", func.getOutputType(i));
                    cmdLine.setAttribute("Format", func.getOutputFormat(i));
                }
                commands.appendChild(cmdLine);
            }
            //Now the inputs
            if(func.getInputs() != null) {
                // Inputs go inside Commands after all the Line elements, and a null input list
                // writes none.
                for (int i = 0; i < func.getInputs().size(); i++) {
                    String in = (String)func.getInputs().get(i);
                    write(doc, commands, "Input", in);
                }
           }
        }
        else
            write(doc, code, "MCode", func.getMCodeToEvaluate());
        // Description is written for every function, even in the M-code branch, unlike properties,
        // which skip a null description.
        write(doc, method, "Description", func.getDescription());

        root.appendChild(method);
    }

    /**
     * Writes a Group element with its name, help text, command and size, plus a ChannelMap for
     * each id mapping. It returns the element so the nested builder can add children.
     */
    private Element write(Document doc,  Node root, DriverGroup grp) {
        Element group = doc.createElement("Group");
        write(doc, group, "Name", grp.getName());
        write(doc, group, "Description", grp.getHelpText());
        write(doc, group, "Command", grp.getCommand());
        write(doc, group, "Size", Integer.toString(grp.getSize()));

        Element maps = doc.createElement("Mappings");
        group.appendChild(maps);
        Hashtable ht = grp.getIdMappings();
        // Hashtable keys come back in no defined order, so ChannelMap elements may not follow
        // index order. Keys must be Integer and values String, or the casts throw.
        Enumeration en = ht.keys();
        while(en.hasMoreElements()) {
            Integer id = (Integer)en.nextElement();
            String v = (String)ht.get(id);
            // The empty text passed here leaves ChannelMap with no real content, and all of its
            // data is carried in the Index and Command attributes.
            Element map = write(doc, maps, "ChannelMap", "");
            map.setAttribute("Index", id.toString());
            map.setAttribute("Command", v);
        }
        root.appendChild(group);
        return group;
    }
}
