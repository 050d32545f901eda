package com.mathworks.toolbox.instrument.device;

import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.COMDriver;
import com.mathworks.toolbox.instrument.device.drivers.ivi.IviCDriver;
import com.mathworks.toolbox.instrument.device.drivers.ivi.IviCOMDriver;
import com.mathworks.toolbox.instrument.device.drivers.mwid.MWIDDriver;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.XMLDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.property.PropertyDefinition;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceChildEditorData;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceEditorData;
import com.mathworks.toolbox.instrument.device.editors.InterfaceEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorDriver;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.InstrumentDriver;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Factory for instrument device objects whose bean classes are generated at run time. One
 * generated parent class is cached per driver name in classInfo, together with its group and
 * editor objects. It is reused until the cached entry reports that it needs updating.
 */
public class ICDeviceObject
{
    /**
     * Keyed by driver name. Each value is an ICDeviceClassInfo holding the parent class, the
     * per-group child classes and the shared editor objects. Removing an entry drops its child
     * classes with it.
     */
    private static Hashtable classInfo = new Hashtable();
    /**
     * Name counters for generated classes. They are never reset, not even by removeAllClassInfo,
     * so a regenerated class always gets a fresh name.
     */
    private static int deviceCount = 0;
    private static int childCount = 0;
    /**
     * Keyed by driver name. Each value is a Hashtable of the ICDeviceEditorData of each group,
     * keyed by group name. An entry is removed whenever the driver's class info is removed.
     */
    private static Hashtable groupEditorData = new Hashtable();
    
    private ICDeviceObject() {}
    
    /**
     * Builds a device for a MATLAB instrument driver. The generated class must have a public
     * constructor taking exactly (String, InstrumentDriver, MLArrayRef), and the caller's obj is
     * passed as the third argument. Any exception is rethrown as a TMException carrying only the
     * original message.
     */
    public static ICDevice getInstance(String driverID, MLArrayRef obj, 
                                       Instrument iObject) throws TMException
    {
        try
        {
            PropertyDefinition[] propDefs;
            Vector groupNames;
            Hashtable groups;
            MWIDDriver driver;
            InterfaceEditorData editorData;
            ICDeviceChildEditorData childEditorData;
            MultipleConstraintEditorDriver enumEditorDriver;
            driver = new MWIDDriver(driverID, iObject, obj);
            propDefs = driver.getPropertyDefinitions("parent");
            groupNames = driver.getPropertyGroups();
            Class beanClass = null;
            //see if need to define a new class for this driver
            if (needToDefineParentClassForDriver(driverID))
            {
                // The group editor objects created here are stored in classInfo. Every later
                // device built from the same driver shares them.
                groups = new Hashtable();
                //create an ICDeviceChildEditorData for each group of properties
                //and add them to the hashtable
                for (int i=0;i<groupNames.size();i++)
                {
                    String groupName = (String) groupNames.elementAt(i);
                    childEditorData = new ICDeviceChildEditorData(groupName);
                    groups.put(groupName,childEditorData);
                }
                editorData = new InterfaceEditorData();
                enumEditorDriver = new MultipleConstraintEditorDriver("parent");
                // Each new class takes the next name, e.g. the first is "ICDevice0" and the
                // counter moves to 1. addClassInfo must run before the set calls below, because
                // they look the entry up and would fail on a missing key.
                beanClass = ICDeviceGenerator.createICBeanClass(getObjectName(),
                              propDefs,groups,enumEditorDriver,editorData);
                //add info about the class to the class info table
                addClassInfo(driverID,beanClass);
                //now set the group information into the classInfo
                ((ICDeviceClassInfo) classInfo.get(driverID)).
                    setGroupInfo(groups);
                ((ICDeviceClassInfo) classInfo.get(driverID)).
                    setInterfaceEditorData(editorData);
                ((ICDeviceClassInfo) classInfo.get(driverID)).
                    setBoundedEnumEditorDriver(enumEditorDriver,"parent");
            }
            else
            {
                // The entry is known to exist here because needToDefineParentClassForDriver
                // returned false.
                beanClass = ((ICDeviceClassInfo) classInfo.get(driverID))
                                                       .getParentClass();
                groups =  ((ICDeviceClassInfo) classInfo.get(driverID))
                                                    .getGroupInfo();            
                editorData = ((ICDeviceClassInfo) classInfo.get(driverID))
                                                .getInterfaceEditorData();
                enumEditorDriver = ((ICDeviceClassInfo) classInfo.get(driverID))
                    .getBoundedEnumEditorDriver("parent");

            }
            
            //now create a new instance for this object; use introspection since
            //the class may or may not already exist
            ICDevice returnVal = null;
            //constructor parameter types
            Class[] classes = new Class[3];
            // Class objects are looked up once and cached in static fields. A missing class raises
            // NoClassDefFoundError. That is an Error, so it escapes the catch below instead of
            // becoming a TMException.
            if (stringClass == null)
                stringClass = 
                    classForName("java.lang.String");
            if (instrumentDriverClass == null)
                instrumentDriverClass = 
                    classForName("com.mathworks.toolbox.testmeas.device."+
                    "InstrumentDriver");
            if (mlArrayRefClass == null)
                mlArrayRefClass = 
                    classForName("com.mathworks.jmi.types.MLArrayRef");
            classes[0] = stringClass;
            classes[1] = instrumentDriverClass;
            classes[2] = mlArrayRefClass;
            Object[] args = new Object[3];
            args[0] = driverID;
            args[1] = driver;
            args[2] = obj;
            // getConstructor matches the exact declared parameter types. A generated class with
            // any other signature fails here with NoSuchMethodException.
            Constructor constructor = 
                beanClass.getConstructor(classes);
            returnVal = (ICDevice)constructor.newInstance(args);

            //now assign the object instance to each of the ICDeviceChildEditorData
            Enumeration e = groups.elements();
            // The shared group editor objects are pointed at this instance. When several devices
            // use one driver, they refer to the one built last.
            while (e.hasMoreElements()) 
            {
                ((ICDeviceChildEditorData) e.nextElement()).assignData(returnVal);
            }
            //and now assign the driver on the bounded enum editor driver
            enumEditorDriver.setDriver(returnVal.getDriver());
            // Only this overload creates and caches an InterfaceEditorData, which is linked here
            // to the caller's Instrument.
            editorData.setInterfaceObject(iObject);
            propDefs = null;
            groupNames = null;
            groups = null;
            driver = null;
            editorData = null;
            childEditorData = null;
            args = null;
            classes = null;
            return returnVal;
        }
        catch (Exception e)
        {         
            throw new TMException(e.getMessage());
        }
    }

    /**
     * Builds a device from a parsed driver file. Only the exact, case-sensitive types "MATLAB
     * VXIplug&play" and "MATLAB IVI-C" are accepted, and anything else throws. The cache key is
     * the parser's driver name, and Device.USERDATA is the third constructor argument.
     * getDriverType is called outside the try, so its own exceptions are not wrapped.
     */
    public static ICDevice getInstance(Parser parser, 
               String instrumentID) throws TMException
    {
        //See whether this driver is a IVI-C or VXIplug&play
        if (parser.getDriverType().equals("MATLAB VXIplug&play"))
        {
            try
            {
                PropertyDefinition[] propDefs;
                Vector groupNames;
                Hashtable groups;
                VXIPnPDriver driver;
                MultipleConstraintEditorDriver enumEditorDriver;
                driver = new VXIPnPDriver(parser, instrumentID);
                propDefs = driver.getPropertyDefinitions("parent");
                String driverID = parser.getDriverName();
                groupNames = driver.getPropertyGroups();
                Class beanClass = null;
                //see if need to define a new class for this driver
                if (needToDefineParentClassForDriver(driverID))
                {
                    groups = new Hashtable();
                    //create an ICDeviceChildEditorData for each group of properties
                    //and add them to the hashtable
                    for (int i=0;i<groupNames.size();i++)
                    {
                        String groupName = (String) groupNames.elementAt(i);
                        ICDeviceChildEditorData childEditorData = 
                            new ICDeviceChildEditorData(groupName);
                        groups.put(groupName,childEditorData);
                    }
                    enumEditorDriver = new MultipleConstraintEditorDriver("parent");
                    // No InterfaceEditorData is made for this driver type, so its cache entry
                    // holds none.
                    beanClass = ICDeviceGenerator.createICBeanClass(getObjectName(),
                                  propDefs,groups,enumEditorDriver,null);
                    //add info about the class to the class info table
                    addClassInfo(driverID,beanClass);
                    //now set the group information into the classInfo
                    ((ICDeviceClassInfo) classInfo.get(driverID)).
                        setGroupInfo(groups);
                    ((ICDeviceClassInfo) classInfo.get(driverID)).
                        setBoundedEnumEditorDriver(enumEditorDriver,"parent");
                }
                else
                {
                    beanClass = ((ICDeviceClassInfo) classInfo.get(driverID))
                                                           .getParentClass();
                    groups =  ((ICDeviceClassInfo) classInfo.get(driverID))
                                                        .getGroupInfo();            
                    enumEditorDriver = ((ICDeviceClassInfo) classInfo.get(driverID))
                        .getBoundedEnumEditorDriver("parent");
    
                }
                
                //now create a new instance for this object; use introspection since
                //the class may or may not already exist
                ICDevice returnVal = null;
                //constructor parameter types
                Class[] classes = new Class[3];
                if (stringClass == null)
                    stringClass = 
                        classForName("java.lang.String");
                if (instrumentDriverClass == null)
                    instrumentDriverClass = 
                        classForName("com.mathworks.toolbox.testmeas.device."+
                        "InstrumentDriver");
                if (mlArrayRefClass == null)
                    mlArrayRefClass = 
                        classForName("com.mathworks.jmi.types.MLArrayRef");
                classes[0] = stringClass;
                classes[1] = instrumentDriverClass;
                classes[2] = mlArrayRefClass;
                Object[] args = new Object[3];
                args[0] = driverID;
                args[1] = driver;
                args[2] = Device.USERDATA;
                Constructor constructor = 
                    beanClass.getConstructor(classes);
                returnVal = (ICDevice)constructor.newInstance(args);

                //now assign the object instance to each of the ICDeviceChildEditorData
                Enumeration e = groups.elements();
                while (e.hasMoreElements()) 
                {
                    ((ICDeviceChildEditorData) e.nextElement()).assignData(returnVal);
                }
                //and now assign the driver on the bounded enum editor driver
                enumEditorDriver.setDriver(returnVal.getDriver());
                propDefs = null;
                groupNames = null;
                groups = null;
                driver = null;
                enumEditorDriver = null;
                args = null;
                classes = null;
                return returnVal;
            }
            catch (Exception e)
            {         
                throw new TMException(e.getMessage());
            }            
        }
        else if (parser.getDriverType().equals("MATLAB IVI-C"))
        {
            try
            {
                PropertyDefinition[] propDefs;
                Vector groupNames;
                Hashtable groups;
                IviCDriver driver;
                MultipleConstraintEditorDriver enumEditorDriver;
                driver = new IviCDriver(parser, instrumentID);
                propDefs = driver.getPropertyDefinitions("parent");
                String driverID = parser.getDriverName();
                groupNames = driver.getPropertyGroups();
                Class beanClass = null;
                //see if need to define a new class for this driver
                if (needToDefineParentClassForDriver(driverID))
                {
                    groups = new Hashtable();
                    //create an ICDeviceChildEditorData for each group of properties
                    //and add them to the hashtable
                    for (int i=0;i<groupNames.size();i++)
                    {
                        String groupName = (String) groupNames.elementAt(i);
                        ICDeviceChildEditorData childEditorData = 
                            new ICDeviceChildEditorData(groupName);
                        groups.put(groupName,childEditorData);
                    }
                    enumEditorDriver = new MultipleConstraintEditorDriver("parent");
                    beanClass = ICDeviceGenerator.createICBeanClass(getObjectName(),
                                  propDefs,groups,enumEditorDriver,null);
                    //add info about the class to the class info table
                    addClassInfo(driverID,beanClass);
                    //now set the group information into the classInfo
                    ((ICDeviceClassInfo) classInfo.get(driverID)).
                        setGroupInfo(groups);
                    ((ICDeviceClassInfo) classInfo.get(driverID)).
                        setBoundedEnumEditorDriver(enumEditorDriver,"parent");
                }
                else
                {
                    beanClass = ((ICDeviceClassInfo) classInfo.get(driverID))
                                                           .getParentClass();
                    groups =  ((ICDeviceClassInfo) classInfo.get(driverID))
                                                        .getGroupInfo();            
                    enumEditorDriver = ((ICDeviceClassInfo) classInfo.get(driverID))
                        .getBoundedEnumEditorDriver("parent");
    
                }
                
                //now create a new instance for this object; use introspection since
                //the class may or may not already exist
                ICDevice returnVal = null;
                //constructor parameter types
                Class[] classes = new Class[3];
                if (stringClass == null)
                    stringClass = 
                        classForName("java.lang.String");
                if (instrumentDriverClass == null)
                    instrumentDriverClass = 
                        classForName("com.mathworks.toolbox.testmeas.device."+
                        "InstrumentDriver");
                if (mlArrayRefClass == null)
                    mlArrayRefClass = 
                        classForName("com.mathworks.jmi.types.MLArrayRef");
                classes[0] = stringClass;
                classes[1] = instrumentDriverClass;
                classes[2] = mlArrayRefClass;
                Object[] args = new Object[3];
                args[0] = driverID;
                args[1] = driver;
                args[2] = Device.USERDATA;
                Constructor constructor = 
                    beanClass.getConstructor(classes);
                returnVal = (ICDevice)constructor.newInstance(args);

                //now assign the object instance to each of the ICDeviceChildEditorData
                Enumeration e = groups.elements();
                while (e.hasMoreElements()) 
                {
                    ((ICDeviceChildEditorData) e.nextElement()).assignData(returnVal);
                }
                //and now assign the driver on the bounded enum editor driver
                enumEditorDriver.setDriver(returnVal.getDriver());
                propDefs = null;
                groupNames = null;
                groups = null;
                driver = null;
                enumEditorDriver = null;
                args = null;
                classes = null;
                return returnVal;
            }
            catch (Exception e)
            {         
                throw new TMException(e.getMessage());
            }            
        }
        else
            throw new TMException(
                "Unsupported driver type for ICDeviceObject.getInstance()");
    }        

    /**
     * Builds a device backed by a COM driver, where isIvi selects IviCOMDriver over COMDriver. The
     * third constructor argument is the driver's own interface object. Failures are rethrown as
     * TMException with the original message only.
     */
    public static ICDevice getInstance(Parser parser, 
               String driverPath, UDDObject uddObject, boolean isIvi) throws TMException
    {
        try
        {
            PropertyDefinition[] propDefs;
            Vector groupNames;
            Hashtable groups;
            COMDriver driver;
            if (isIvi)
                driver = new IviCOMDriver(parser, driverPath, uddObject);
            else
                driver = new COMDriver(parser, driverPath, uddObject);
            propDefs = driver.getPropertyDefinitions("parent");
            String driverID = parser.getDriverName();
            groupNames = driver.getPropertyGroups();
            Class beanClass = null;
            MultipleConstraintEditorDriver enumEditorDriver;
            //see if need to define a new class for this driver
            if (needToDefineParentClassForDriver(driverID))
            {
                groups = new Hashtable();
                //create an ICDeviceChildEditorData for each group of properties
                //and add them to the hashtable
                for (int i=0;i<groupNames.size();i++)
                {
                    String groupName = (String) groupNames.elementAt(i);
                    ICDeviceChildEditorData childEditorData = 
                        new ICDeviceChildEditorData(groupName);
                    groups.put(groupName,childEditorData);
                }
                enumEditorDriver = new MultipleConstraintEditorDriver("parent");
                beanClass = ICDeviceGenerator.createICBeanClass(getObjectName(),
                              propDefs,groups,enumEditorDriver,null);
                //add info about the class to the class info table
                addClassInfo(driverID,beanClass);
                //now set the group information into the classInfo
                ((ICDeviceClassInfo) classInfo.get(driverID)).
                    setGroupInfo(groups);
                ((ICDeviceClassInfo) classInfo.get(driverID)).
                    setBoundedEnumEditorDriver(enumEditorDriver,"parent");
            }
            else
            {
                beanClass = ((ICDeviceClassInfo) classInfo.get(driverID))
                                                       .getParentClass();
                groups =  ((ICDeviceClassInfo) classInfo.get(driverID))
                                                    .getGroupInfo();            
                enumEditorDriver = ((ICDeviceClassInfo) classInfo.get(driverID))
                    .getBoundedEnumEditorDriver("parent");

            }
            
            //now create a new instance for this object; use introspection since
            //the class may or may not already exist
            ICDevice returnVal = null;
            //constructor parameter types
            Class[] classes = new Class[3];
            if (stringClass == null)
                stringClass = 
                    classForName("java.lang.String");
            if (instrumentDriverClass == null)
                instrumentDriverClass = 
                    classForName("com.mathworks.toolbox.testmeas.device."+
                    "InstrumentDriver");
            if (mlArrayRefClass == null)
                mlArrayRefClass = 
                    classForName("com.mathworks.jmi.types.MLArrayRef");
            classes[0] = stringClass;
            classes[1] = instrumentDriverClass;
            classes[2] = mlArrayRefClass;
            Object[] args = new Object[3];
            args[0] = driverID;
            args[1] = driver;
            args[2] = driver.getInterfaceObject();
            Constructor constructor = 
                beanClass.getConstructor(classes);
            returnVal = (ICDevice)constructor.newInstance(args);
            //now assign the object instance to each of the ICDeviceChildEditorData
            Enumeration e = groups.elements();
            while (e.hasMoreElements()) 
            {
                ((ICDeviceChildEditorData) e.nextElement()).assignData(returnVal);
            }
            //and now assign the driver on the bounded enum editor driver
            enumEditorDriver.setDriver(returnVal.getDriver());
            propDefs = null;
            groupNames = null;
            groups = null;
            enumEditorDriver = null;
            driver = null;
            args = null;
            classes = null;
            return returnVal;
        }
        catch (Exception e)
        {         
            throw new TMException(e.getMessage());
        }
    }
    
    /**
     * Builds one property-group child of a device. The device's driver name (getPathToDriverName)
     * must already have a cache entry, made when the parent was built through getInstance. Without
     * one the lookup gives null and the call below throws. Every other failure returns null
     * instead of throwing.
     */
    public static ICDeviceChild getChildInstance(ICDevice obj, InstrumentDriver driver,
                                          Object data, String groupName,
                                          String groupObjectName)
    {
        ICDeviceEditorData editorData = null;
        Class beanClass = null;
        MultipleConstraintEditorDriver enumEditorDriver = null;
        String driverName = obj.getPathToDriverName();
        ICDeviceClassInfo classInfoObj= (ICDeviceClassInfo) classInfo.get(driverName);
        // A group class is generated once per driver and group name. Later children of any device
        // on that driver reuse it.
        if (classInfoObj.containsGroupObject(groupName))
        {
        //we've already been through this; grab the class info and not parse the
        //driver again
            beanClass = classInfoObj.getClassForGroup(groupName);
            // The class info holds only one ICDeviceEditorData per driver, so each group's own
            // one is kept in groupEditorData.
            Hashtable groupEditors = (Hashtable) groupEditorData.get(driverName);
            editorData = (groupEditors == null) ? null
                : (ICDeviceEditorData) groupEditors.get(groupName);
            if (editorData == null)
                editorData = ((ICDeviceClassInfo) classInfo.get(driverName))
                    .getICDeviceEditorData();
            enumEditorDriver = ((ICDeviceClassInfo) classInfo.get(driverName))
                .getBoundedEnumEditorDriver(groupName);
        }
        else
        //else we haven't been through this one yet...
        try
        {
            // driver must be an XMLDriver. Any exception in this block is caught and reported,
            // which leaves beanClass null and the cache entry unchanged. getConstructor below then
            // fails, so the method returns null.
            XMLDriver xmlDriver = (XMLDriver) driver;
            PropertyDefinition[] groupPropDefs = 
                xmlDriver.getPropertyDefinitions(groupName);
            enumEditorDriver = new MultipleConstraintEditorDriver(groupName);
            editorData = new ICDeviceEditorData();
            beanClass = 
                ICDeviceChildGenerator.createICBeanClass(groupObjectName,
                    groupName,groupPropDefs,enumEditorDriver,
                    editorData);
            //put the class info in the class info hashtable keyed off
            //the driver name
            classInfoObj.setClassForGroup(groupName,beanClass);
            ((ICDeviceClassInfo) classInfo.get(driverName)).
                setICDeviceEditorData(editorData);
            Hashtable groupEditors = (Hashtable) groupEditorData.get(driverName);
            if (groupEditors == null)
            {
                groupEditors = new Hashtable();
                groupEditorData.put(driverName, groupEditors);
            }
            groupEditors.put(groupName, editorData);
            ((ICDeviceClassInfo) classInfo.get(driverName)).
                setBoundedEnumEditorDriver(enumEditorDriver,groupName);
            groupPropDefs = null;
            xmlDriver = null;
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
                
        //now create a new instance of the ICDeviceChild
        try
        {
            //constructor parameter types
            Class[] classes = new Class[3];
            if (icDeviceClass == null)
                icDeviceClass = 
                    classForName("com.mathworks.toolbox.instrument."+
                                 "device.ICDevice");
            if (instrumentDriverClass == null)
                instrumentDriverClass = 
                    classForName("com.mathworks.toolbox.testmeas.device."+
                    "InstrumentDriver");
            if (objectClass == null)
                objectClass = 
                    classForName("java.lang.Object");
            // The child class needs a public constructor taking exactly (ICDevice,
            // InstrumentDriver, Object). data is passed through as it is.
            classes[0] = icDeviceClass;
            classes[1] = instrumentDriverClass;
            classes[2] = objectClass;
            Object[] args = new Object[3];
            args[0] = obj;
            args[1] = driver;
            args[2] = data;
            Constructor constructor = 
                beanClass.getConstructor(classes);
            ICDeviceChild returnVal = 
                (ICDeviceChild)constructor.newInstance(args);
            // The editors are linked only after construction succeeds. A failed construction
            // leaves them pointing at the previous child.
            editorData.setICDeviceObject(obj);
            enumEditorDriver.setDriver(driver);
            enumEditorDriver = null;
            editorData = null;
            beanClass = null;
            args = null;
            classes = null;
            data = null;
            return returnVal;
        }
        catch (Exception e) 
        {
            return null;
        }
    }


    /**
     * Returns "ICDevice" plus the running count, then advances the count, so the third parent
     * class generated is "ICDevice2".
     */
    private static String getObjectName()
    {
        String returnVal = new StringBuffer("ICDevice").
            append(deviceCount).toString();
        deviceCount++;
        return returnVal;
    }
    
    /**
     * Same scheme for group objects: "ICGroup0", "ICGroup1" and so on.
     */
    protected static String getChildObjectName()
    {
        String returnVal = "ICGroup"+childCount;
        childCount++;
        return returnVal;
    }

    /**
     * Returns true when no entry exists or when the cached entry needs updating. In the update
     * case it also disposes and removes that entry, together with its group classes, so the caller
     * must add a new one before looking it up again.
     */
    private static boolean needToDefineParentClassForDriver(String driverName)
    {
        //generate a new class when:
        // 1.  the driver has not been used before
        // 2.  the existing class info for the driver needs to be updated
        if (!classInfo.containsKey(driverName))
        {
            return true;
        }
        else
        {
            ICDeviceClassInfo obj = (ICDeviceClassInfo) 
                classInfo.get(driverName);
            if (obj.needToUpdate())
            {
                obj.dispose();
                classInfo.remove(driverName);
                groupEditorData.remove(driverName);
                obj = null;
                return true;
            }
            //otherwise, the existing class can be reused
            else
                return false;
        }
    }
    
    /**
     * Replaces any existing entry for the name. The caller sets group info and editor data on it
     * afterwards.
     */
    private static void addClassInfo(String driverName,Class parentClass)
    {
        //register the generated parent class for this driver
        ICDeviceClassInfo info = new ICDeviceClassInfo(driverName);
        info.setParentClass(parentClass);
        classInfo.put(driverName,info);
    }
    
    /**
     * Does nothing for an unknown name. Otherwise the entry is removed from the table and then
     * disposed.
     */
    public static void removeClassInfo(String driverName)
    {
        ICDeviceClassInfo info = 
            (ICDeviceClassInfo) classInfo.get(driverName);
        if (info == null)
            return;
        classInfo.remove(driverName);
        groupEditorData.remove(driverName);
        info.dispose();
        info = null;
    }
    
    public static void removeAllClassInfo()
    {
        // Removing while enumerating relies on Hashtable key enumerations not being fail-fast.
        for (Enumeration e = classInfo.keys();e.hasMoreElements();)
        {
            String key = (String) e.nextElement();
            removeClassInfo(key);
        }
    }
    
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, so callers need no
     * throws clause.
     */
    static Class classForName(String className)
    {
        try 
        {
            return Class.forName(className);
        } 
        catch(ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    static Class stringClass;
    static Class instrumentDriverClass;
    static Class mlArrayRefClass;
  
    //following for getChildInstance
    static Class icDeviceClass;
    static Class objectClass;

}
