/*
 * Builds the JavaBeans introspection data for a bean class from a list of property definitions.
 * The constructor only stores the bean class, display name, definitions, editor driver and device
 * editor data. On the first getPropertyDescriptors call, each non-null, non-deprecated definition
 * becomes a PropertyDescriptor: a plain one, one with an enum editor, or one with a
 * multiple-constraint editor. These follow the inherited descriptors, and the Parent descriptor
 * gets the device editor. That call then drops the definitions and editor data, so a later call
 * returns only the inherited descriptors. Editor classes are loaded by name on first use and
 * cached in static fields.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.beans.EnumPair;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorDriver;
import com.mathworks.toolbox.testmeas.device.DeviceChildBeanInfo;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 *  Helper that the generated device child BeanInfo classes delegate to for
 *  their bean descriptor, property descriptors, event sets and icon.
 */
public class ICDeviceChildBeanInfoHelper extends DeviceChildBeanInfo {
    /**
     * Bean class passed to getBeanDescriptor and used to look up accessors.
     */
    private Class fBeanClass;

    /**
     * Display name that getBeanDescriptor puts on the descriptor; it is never released.
     */
    private String                         fDisplayName;

    /**
     * Source definitions; null after the first getPropertyDescriptors call, which is what makes
     * later calls build nothing.
     */
    private PropertyDefinition[]           fProperties;

    /**
     * Holds the built descriptors only while getPropertyDescriptors runs; it is reset to null
     * before that method returns.
     */
    private PropertyDescriptor[]           fPropDescriptors;

    /**
     * Shared driver that is wrapped into a MultipleConstraintEditorData for each
     * multiple-constraint property.
     */
    private MultipleConstraintEditorDriver bd;

    /**
     * Stored on the Parent descriptor under the key "Device" so the device editor can reach it.
     */
    private ICDeviceEditorData             deviceData;
    
    /**
     * The definitions are kept only until the first getPropertyDescriptors call, which builds from
     * them and then drops them and the editor data.
     */
    public ICDeviceChildBeanInfoHelper(Class beanClass, String displayName, PropertyDefinition[] p_Properties,
            MultipleConstraintEditorDriver editorDriverBean, ICDeviceEditorData deviceEditorData) {
        fBeanClass = beanClass;
        fDisplayName = displayName;
        fProperties = p_Properties;
        
        this.bd = editorDriverBean;
        this.deviceData = deviceEditorData;
    }

    /**
	 * Get the inherited property descriptors followed by those built from the
	 * property definitions. The Parent property is given the device editor.
	 * The stored definitions are released afterwards.
	 */
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Because the cache is nulled at the end of every call, this branch runs each time; after
        // the first call fProperties is null and the else branch yields an empty array.
        if (fPropDescriptors == null) {
            try {
                if (fProperties != null) {
                    //determine how many properties to instantiate
                    int lLength = 0;
                    // This counting pass sizes the array exactly; for example, five definitions
                    // with one null and one deprecated give a length of 3.
                    for (int i = 0; i < fProperties.length; i++) {
                        if ((fProperties[i] != null) && (!fProperties[i].isDeprecated())) {
                            lLength++;
                        }
                    }
                    
                    fPropDescriptors = new PropertyDescriptor[lLength];
                    
                    PropertyDefinition lCurrProp;
                    EnumPair[] lEnumPair;
                    int i = 0;
                    // The separate index i packs the kept entries without gaps, so the skip test
                    // here must match the counting loop, or an index overruns or a slot stays
                    // null.
                    for (int j = 0, length = fProperties.length; j < length; j++) {
                        lCurrProp = fProperties[j];
                        if ((lCurrProp != null) && !lCurrProp.isDeprecated()) {
                            lEnumPair = lCurrProp.getEnumPair();
                            // Multiple constraints are tested before enum pairs, so a definition
                            // that has both gets the multiple-constraint editor.
                            if (lCurrProp.containsMultipleConstraints()) {
                                fPropDescriptors[i] = addMultipleConstraintProperty(lCurrProp);
                            } else if (lEnumPair != null) { //enum
                                fPropDescriptors[i] = addEnumProperty(lCurrProp, lEnumPair);
                            } else { //not enum
                                fPropDescriptors[i] = addProperty(lCurrProp);
                            }
                            lCurrProp = null;
                            lEnumPair = null;
                            i++;
                        }
                    }
                } else { //no definitions, so no extra descriptors
                    fPropDescriptors = new PropertyDescriptor[0];
                }
            } catch (Exception e) {
            	e.printStackTrace();
                // Any exception while building discards every descriptor made so far, so the
                // result holds only the inherited descriptors.
                fPropDescriptors = new PropertyDescriptor[0];
            }
        }
        
        PropertyDescriptor[] superClassProperties = super.getPropertyDescriptors();
        PropertyDescriptor[] allProperties = new PropertyDescriptor[superClassProperties.length
                + fPropDescriptors.length];
        
        for (int i = 0; i < superClassProperties.length; i++) {
            allProperties[i] = superClassProperties[i];
            // The editor class is loaded once and cached in the static field, and the same class
            // is reused on later calls.
            if (allProperties[i].getName().equals("Parent")) {
                allProperties[i]
                        .setPropertyEditorClass(iCDeviceEditorClass == null ? (iCDeviceEditorClass = classForName("com.mathworks.toolbox.instrument.device.editors.ICDeviceEditor"))
                                : iCDeviceEditorClass);
                allProperties[i].setValue("Device", deviceData);
            }
        }
        
        for (int i = superClassProperties.length; i < allProperties.length; i++) {
            allProperties[i] = fPropDescriptors[i - superClassProperties.length];
        }
        
        // The definitions and editor data are released here, so nothing can be rebuilt afterwards;
        // the bean class is kept for getBeanDescriptor.
        superClassProperties = null;
        fPropDescriptors = null;
        fProperties = null;
        bd = null;
        deviceData = null;
        return allProperties;
    }
    
    /**
	 * build the PropertyDescriptor.  A seperate method so that it can be reused
	 */
    private PropertyDescriptor createPropertyDescriptor(PropertyDefinition targetProperty) throws IntrospectionException {
        // Accessor names are "get" or "set" plus the property name exactly as given; a property
        // "Timeout" needs getTimeout and setTimeout on the bean class.
        String lSetName = "set" + targetProperty.getName();
        String lGetName = "get" + targetProperty.getName();
        
        Method getMethod = null;
        // If the getter lookup fails, the exception is swallowed and the descriptor is built with
        // no read method.
        if (targetProperty.isReadable()) {
            Class[] getArgs = new Class[0];
            Method lMethod;
            try {
                lMethod = fBeanClass.getMethod(lGetName, getArgs);
                getMethod = lMethod;
            } catch (Exception e) {
            }
        }
        
        Method setMethod = null;
        if (targetProperty.isWriteable()) {
            try {
                String typeName = targetProperty.getPropertyType();
                // A slash-separated name such as "java/lang/String" becomes "java.lang.String"
                // before it is resolved.
                if (typeName.indexOf('/') >= 0) { //convert a slash-separated type name to dotted form
                    System.out.println("Warning: '/' used instead of '.' in JavaConversion::getJavaDeclarationName");
                    System.out.println("for type named: " + typeName + ".");
                    typeName = typeName.replace('/', '.');
                }

                int arrayDimensions = 0;
                int last = 0;

                // count the number of [] in the appropriate type
                while ((last = typeName.indexOf("[]", last + 1)) > 0) {
                    arrayDimensions++;
                }

                Class sClass = null;
                String lSetTypeName = typeName;
                if (arrayDimensions > 0) {
                    // The element type name is the text before the first "[]"; for example,
                    // "double[][]" gives "double".
                    lSetTypeName = typeName.substring(0, typeName.indexOf("[]"));
                }

                // Primitive names are looked up in the table because Class.forName cannot resolve
                // names like "int"; any other name is loaded by its dotted form.
                Class newType = (Class) sPrimitiveClassTable.get(lSetTypeName);
                if (newType == null)
                    newType = Class.forName(lSetTypeName);
                sClass = newType;

                if (arrayDimensions > 0) {
                    int[] dims = new int[arrayDimensions];
                    // A zero-length array with the counted number of dimensions is created only to
                    // obtain its class; for example, double with dims {0,0} gives
                    // double[][].class.
                    sClass = Array.newInstance(sClass, dims).getClass();
                }

                Class[] inArgs = new Class[1];
                inArgs[0] = sClass;
                // The setter must take exactly the resolved type; on failure the trace is printed
                // and setMethod stays null.
                Method lSetMethod = fBeanClass.getMethod(lSetName, inArgs);
                setMethod = lSetMethod;
                sClass = null;
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
        
        String propertyName = targetProperty.getName();
        lSetName = null;
        lGetName = null;
        
        // Create PropertyDescriptor
        PropertyDescriptor lNewPropDescriptor = new PropertyDescriptor(propertyName, getMethod, setMethod);
        // Set the "Sort-Key" to determine alphabetical sorting
        lNewPropDescriptor.setValue("BeanUtils.SortKey", propertyName);
        return lNewPropDescriptor;
    }
    
    private PropertyDescriptor addProperty(PropertyDefinition targetProperty) throws IntrospectionException {
        return createPropertyDescriptor(targetProperty);
    }
    
    private PropertyDescriptor addEnumProperty(PropertyDefinition targetProperty, EnumPair[] targetEnums)
            throws IntrospectionException {
        PropertyDescriptor newDescriptor = createPropertyDescriptor(targetProperty);
        newDescriptor
                .setPropertyEditorClass(enumEditorClass == null ? (enumEditorClass = classForName("com.mathworks.beans.editors.EnumEditor"))
                        : enumEditorClass);
        // EnumEditor reads its choices from the "EnumTags" value.
        newDescriptor.setValue("EnumTags", targetEnums);
        newDescriptor.setValue("BeanUtils.SortKey", targetProperty.getName());
        return newDescriptor;
    }
    
    private PropertyDescriptor addMultipleConstraintProperty(PropertyDefinition targetProperty)
            throws IntrospectionException {
        PropertyDescriptor newDescriptor = createPropertyDescriptor(targetProperty);
        newDescriptor
                .setPropertyEditorClass(multipleConstraintEditorClass == null ? (multipleConstraintEditorClass = classForName("com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditor"))
                        : multipleConstraintEditorClass);
        // Each property gets its own data object pairing the shared driver with its name. bd is
        // read here, so this works only during the first build, before bd is cleared.
        newDescriptor.setValue("EnumTags", new MultipleConstraintEditorData(bd, targetProperty.getName()));
        return newDescriptor;
    }


    public BeanDescriptor getBeanDescriptor() {
    	// This relies only on fBeanClass and fDisplayName, which are never cleared, so it works
    	// before or after getPropertyDescriptors.
    	final BeanDescriptor beanDescriptor = new BeanDescriptor(fBeanClass);
        beanDescriptor.setDisplayName(fDisplayName);
        return beanDescriptor;
    }


	/**
	 * No event sets are exposed.
	 */
    public EventSetDescriptor[] getEventSetDescriptors() {
        return new EventSetDescriptor[0];
    }


	/**
	 * No icon is provided.
	 */
    public Image getIcon(int iconKind) {
        return null;
    }

    /*
     * Map from the names of the primitive Java types to their classes.
     */
    private static Hashtable sPrimitiveClassTable = new Hashtable();
    static {
    	// Keys are the exact keyword spellings of the eight primitive types; any other element
    	// name, including "void", goes to Class.forName.
    	sPrimitiveClassTable.put("byte",  byte.class);
    	sPrimitiveClassTable.put("boolean", boolean.class);
    	sPrimitiveClassTable.put("char",  char.class);
    	sPrimitiveClassTable.put("short", short.class);
    	sPrimitiveClassTable.put("int", int.class);
    	sPrimitiveClassTable.put("long", long.class);
    	sPrimitiveClassTable.put("float", float.class);
    	sPrimitiveClassTable.put("double", double.class);
    }
    
    // these variables are used to postpone loading of the
    //classes until we have actually to load them. This helps us
    //not having to load all the editor classes.
    static Class    iCDeviceEditorClass;
    /**
     * These caches are static, so every helper instance shares them.
     */
    static Class    enumEditorClass;
    static Class    multipleConstraintEditorClass;
    
    /**
     * A ClassNotFoundException becomes a NoClassDefFoundError. That is an Error, so the catch of
     * Exception in getPropertyDescriptors does not stop it from propagating.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
