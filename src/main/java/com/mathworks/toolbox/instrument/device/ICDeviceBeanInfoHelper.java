/*
 * Builds JavaBeans property descriptors for a device class from a list of PropertyDefinition
 * objects, adding them after the descriptors the DeviceBeanInfo superclass supplies.
 * getPropertyDescriptors drives the work: createPropertyDescriptor turns each usable definition
 * into a descriptor by finding the getter and setter on the bean class through reflection.
 * getPropertyDescriptors then attaches an enum, multiple-constraint, interface or child-group
 * editor where the definition or the constructor data calls for one. Editor classes are loaded by
 * name once and kept in static fields shared by every instance. The per-call data is dropped after
 * the first getPropertyDescriptors call, while the bean class and display name stay for
 * getBeanDescriptor.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceChildEditorData;
import com.mathworks.toolbox.instrument.device.editors.InterfaceEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorDriver;
import com.mathworks.toolbox.testmeas.device.DeviceBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * A BeanInfo helper class.
 */
public class ICDeviceBeanInfoHelper extends DeviceBeanInfo {
  private Class fBeanClass;

  private String fDisplayName;

  private PropertyDefinition[] fProperties;

  /**
   * Built on the first getPropertyDescriptors call and set back to null before that call returns.
   */
  private PropertyDescriptor[] fPropDescriptors;

  /**
   * Maps Java primitive type names to their Class objects, because Class.forName cannot resolve
   * names such as int; filled once in the static block below.
   */
  private static Hashtable sPrimitiveClassTable;

  private Hashtable groupData = null;
  /**
   * bd is handed to every MultipleConstraintEditorData built in addMultipleConstraintProperty.
   */
  private MultipleConstraintEditorDriver bd;

  private InterfaceEditorData interfaceData;

  static {
    sPrimitiveClassTable = new Hashtable();
    sPrimitiveClassTable.put("byte", byte.class);
    sPrimitiveClassTable.put("boolean", boolean.class);
    sPrimitiveClassTable.put("char", char.class);
    sPrimitiveClassTable.put("short", short.class);
    sPrimitiveClassTable.put("int", int.class);
    sPrimitiveClassTable.put("long", long.class);
    sPrimitiveClassTable.put("float", float.class);
    sPrimitiveClassTable.put("double", double.class);
  }

  public ICDeviceBeanInfoHelper(Class aBeanClass, String aDisplayName,
                                PropertyDefinition[] properties,
                                Hashtable groupInfo,
                                MultipleConstraintEditorDriver md,
                                InterfaceEditorData interfaceEditorInfo) {
    super();
    fBeanClass = aBeanClass;
    fDisplayName = aDisplayName;
    fProperties = properties;
    groupData = groupInfo;
    interfaceData = interfaceEditorInfo;
    bd = md;
  }

  public PropertyDescriptor[] getPropertyDescriptors() {
    if (fPropDescriptors == null) {
      try {
        if (fProperties != null) {

          // Counts the definitions that will get a descriptor, skipping null and deprecated ones,
          // so the array has no empty slots; the second loop must skip exactly the same entries or
          // index would run past the end.
          int ssize = 0;
          for (int r = 0; r < fProperties.length; r++) {
            if (fProperties[r] == null || fProperties[r].isDeprecated()) {
              continue;
            }
            ssize++;
          }
          fPropDescriptors = new PropertyDescriptor[ssize];

          // We will write all the property descriptors to an array
          // and then concatenate with the ones in the super
          int index = 0;
          for (int i = 0, x = fProperties.length; i < x; i++) {
            PropertyDefinition p = fProperties[i];
            if (p == null || p.isDeprecated()) {
              continue;
            }

            EnumPair[] enumPair = p.getEnumPair();

            // The multiple-constraint check comes first, so a definition that has both multiple
            // constraints and enum pairs gets the multiple-constraint editor.
            if (p.containsMultipleConstraints()) {
              fPropDescriptors[index] = addMultipleConstraintProperty(p);
            } else if (enumPair != null) {
              fPropDescriptors[index] = addEnumProperty(p, enumPair);
            } else {
              fPropDescriptors[index] = addProperty(p);
            }
            enumPair = null;
            index++;
            p = null;
          }
        } else {
          fPropDescriptors = new PropertyDescriptor[0];
        }
      } catch(Exception e) {
        // Any Exception from building one descriptor, such as an IntrospectionException, discards
        // all own descriptors and leaves only the superclass ones; the NoClassDefFoundError from
        // loadClass is an Error and passes through this catch.
        e.printStackTrace();
        fPropDescriptors = new PropertyDescriptor[0];
      }
    }
    PropertyDescriptor[] propertyDescriptors = super.getPropertyDescriptors();

    PropertyDescriptor[] combinedPD;

    // Superclass descriptors fill the front of the combined array and own descriptors follow, e.g.
    // 5 inherited plus 3 own give 8 slots, with the own ones at 5 to 7.
    combinedPD = new PropertyDescriptor[propertyDescriptors.length +
                                        fPropDescriptors.length];

    for (int i = 0; i < propertyDescriptors.length; i++) {
      combinedPD[i] = propertyDescriptors[i];
      // An inherited descriptor named Interface is swapped for the one from
      // getSettableInterfacePD, with the interface editor attached and the interface data stored
      // under the Device key; without interface data the inherited descriptor is kept.
      if (combinedPD[i].getName().equals("Interface")) {
        if (interfaceData != null) {
          combinedPD[i] = getSettableInterfacePD();
          combinedPD[i].setPropertyEditorClass(interfaceEditorClass == null ?
              interfaceEditorClass =
              loadClass(
                  "com.mathworks.toolbox.instrument.device.editors.InterfaceEditor") :
              interfaceEditorClass);
          combinedPD[i].setValue("Device", interfaceData);
        }
      }
    }

    // Updating child groups
    for (int i = propertyDescriptors.length; i < combinedPD.length; i++) {
      combinedPD[i] = fPropDescriptors[i - propertyDescriptors.length];
      // Own descriptors whose name is a key in groupData get the child editor, with their
      // ICDeviceChildEditorData stored under the Output key.
      if (groupData.containsKey(combinedPD[i].getName())) {
        ICDeviceChildEditorData groupInfo = (ICDeviceChildEditorData)
            groupData.get(combinedPD[i].getName());

        combinedPD[i].setPropertyEditorClass(childEditorClass == null ?
                                             childEditorClass = loadClass(
            "com.mathworks.toolbox.instrument.device.editors.ICDeviceChildEditor") :
                                             childEditorClass);
        combinedPD[i].setValue("Output", groupInfo);
        groupInfo = null;
      }
    }

    // These fields are cleared after the first call. A later call finds fProperties null, builds
    // an empty local list and returns only the superclass descriptors. fBeanClass is kept for
    // getBeanDescriptor.
    fPropDescriptors = null;
    fProperties = null;
    groupData = null;
    interfaceData = null;
    bd = null;
    return combinedPD;
  }

  private PropertyDescriptor createPropertyDescriptor(PropertyDefinition aProperty) throws
      IntrospectionException {
    // Accessor names are get or set plus the property name exactly as given, with no change of
    // case.
    String getterMethodName = new StringBuffer().append("get").append(
        aProperty.getName()).toString();
    String setterMethodName = new StringBuffer().append("set").append(
        aProperty.getName()).toString();

    Method getterMethod = null;
    if (aProperty.isReadable()) {
      Class[] args = {};
      try {
        // A missing getter is ignored and leaves getterMethod null.
        getterMethod = fBeanClass.getMethod(getterMethodName, args);
      } catch (Exception e) {

      }

    }

    Method setterMethod = null;
    if (aProperty.isWriteable()) {

      try {
        /* Primitive type names can't be loaded with Class.forName,
         * so they are looked up in the primitive class table first.
         */

        String propertyType = aProperty.getPropertyType();

        // Type names written with '/' separators, e.g. java/lang/String, trigger a warning and are
        // turned into dotted names before loading.
        if (propertyType.indexOf('/') >= 0) {
          System.out.println(
              "Warning: '/' used instead of '.' in JavaConversion::getJavaDeclarationName");
          System.out.println(
              new StringBuffer().append("for type named: ").append(propertyType).
              append(".").toString());
          propertyType = propertyType.replace('/', '.');
        }

        int arrayCount = 0;

        /* See if this type has any array-of-arrays, and if so, how many */
        int indx = 0;
        // Counts the [] pairs: for int[][] the search finds index 3, then 5, then nothing, so
        // arrayCount is 2 and baseType becomes int.
        while ( (indx = propertyType.indexOf("[]", indx + 1)) > 0) {
          arrayCount++;
        }

        /* Extract the base type */
        String baseType = null;
        baseType = arrayCount > 0 ?
            propertyType.substring(0, propertyType.indexOf("[]")) :
            propertyType;

        /* Get the corresponding class */
        Class typeClass = (Class) sPrimitiveClassTable.get(baseType);
        if (typeClass == null) {
          typeClass = Class.forName(baseType);
        }

        /* Re-construct the array */
        if (arrayCount > 0) {
          // Makes an empty array with arrayCount dimensions, all of length zero, only to get its
          // class, e.g. int[][] for the example above.
          Object newArray = Array.newInstance(typeClass, new int[arrayCount]);
          typeClass = newArray.getClass();
        }

        /* Find a matching method */
        Class[] args = new Class[1];
        args[0] = typeClass;
        // The setter must take exactly one parameter of exactly that type; any failure prints a
        // trace and leaves setterMethod null.
        setterMethod = fBeanClass.getMethod(setterMethodName, args);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }

    PropertyDescriptor propDescriptor = null;
    String propPrettyName = aProperty.getName();

    // The JavaBeans constructor throws IntrospectionException when the getter and setter disagree
    // on the property type, which ends up in the catch in getPropertyDescriptors.
    propDescriptor = new PropertyDescriptor(propPrettyName, getterMethod,
                                            setterMethod);
    propDescriptor.setValue("BeanUtils.SortKey", propPrettyName);
    return propDescriptor;
  }

  private PropertyDescriptor addProperty(PropertyDefinition aProperty) throws
      IntrospectionException {
    return createPropertyDescriptor(aProperty);
  }

  private PropertyDescriptor addEnumProperty(PropertyDefinition aProperty,
                                             EnumPair[] enumPair) throws
      IntrospectionException {
    PropertyDescriptor propDescriptor = createPropertyDescriptor(aProperty);
    propDescriptor.setPropertyEditorClass(enumEditorClass == null ?
                                          enumEditorClass =
                                          loadClass(
        "com.mathworks.beans.editors.EnumEditor") : enumEditorClass);
    propDescriptor.setValue("EnumTags", enumPair);
    return propDescriptor;
  }

  private PropertyDescriptor addMultipleConstraintProperty(PropertyDefinition
      aProperty) throws IntrospectionException {
    PropertyDescriptor propDescriptor = createPropertyDescriptor(aProperty);
    propDescriptor.setPropertyEditorClass(multipleConstraintEditorClass ==
                                          null ?
                                          multipleConstraintEditorClass =
                                          loadClass(
        "com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditor") :
                                          multipleConstraintEditorClass);
    // Stores a MultipleConstraintEditorData pairing bd with the property name under the same
    // EnumTags key the enum editor uses.
    propDescriptor.setValue("EnumTags",
                            new MultipleConstraintEditorData(bd,
        aProperty.getName()));
    return propDescriptor;
  }

  public BeanDescriptor getBeanDescriptor() {
    // Uses fBeanClass and fDisplayName, which getPropertyDescriptors does not clear, so this gives
    // the same result before and after that call.
    BeanDescriptor desc = new BeanDescriptor(fBeanClass);
    desc.setDisplayName(fDisplayName);
    return desc;
  }

  public EventSetDescriptor[] getEventSetDescriptors() {
    return new EventSetDescriptor[0];
  }

  public Image getIcon(int iconKind) {
    return null;
  }

  /**
   * Each editor class is loaded on first need and cached here for all instances of this helper.
   */
  static Class interfaceEditorClass;
  static Class childEditorClass;
  static Class enumEditorClass;
  static Class multipleConstraintEditorClass;

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      // A missing editor class becomes NoClassDefFoundError, an Error, so callers that catch
      // Exception do not stop it.
      throw new NoClassDefFoundError(x.getMessage());
    }
  }
}
