/*
 * Abstract base for channel objects that belong to a parent Device and expose a fixed set of base
 * properties plus properties and methods supplied by an InstrumentDriver. Each instance registers
 * in a shared static Vector when constructed; being valid means being in that Vector, and dispose
 * removes it and drops the driver, the cached property info and the parent. Property names are
 * completed against the merged list of base and driver names before lookup. Base entries are
 * copied from baseProperties, and other entries come from the driver. Method calls, help and range
 * queries go to the driver, keyed by getObjectType(), while state checks and hardware info go to
 * the parent Device.
 */
package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.device.util.Displays;
import com.mathworks.toolbox.testmeas.device.util.PropertyUtil;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Subclasses supply the driver-specific lists and the object type string that keys every driver
 * query.
 */
public abstract class DeviceChild implements DeviceClient {

    /**
     * Shared by all subclasses: holds every constructed, not yet disposed instance, and is read by
     * both isvalid and jinstrfind.
     */
    static protected Vector allObjects = new Vector();

    /**
     * May return null, in which case getAllProperties falls back to the base names alone.
     */
    abstract public Vector getDriverProperties();
    abstract public String[] getDriverMethods();
    abstract public String getObjectType();

    /**
     * Lazily built by propinfo or getParentObject from getPropertyInfo(), then refreshed with this
     * object's current values on each propinfo call; cleared by dispose.
     */
    protected PropertyInfo[] objectProps = null;
    /**
     * Replaced only through setMATLABObject, which disposes the reference it replaces.
     */
    private MLArrayRef MATLABObject = null;

    protected InstrumentDriver driver;

    /**
     * Used by getHwName as the hardware name while hwname is still empty.
     */
    protected String defaultName = "";
    /**
     * Passed to driver.executeMethod so the driver can address this channel's hardware.
     */
    protected int hwindex = 0;
    protected String hwname = "";
    protected String name = "";

    protected Device parent = null;
    protected String type = "";

    /**
     * getPropertyInfo returns fresh copies of these entries for base names, so defaults written by
     * updateObjectSpecificProperties stay with each DeviceChild.
     */
    static PropertyInfo baseProperties[] = new PropertyInfo[] {
        new PropertyInfo("HwIndex", "double", "none",
                          null, new Integer(1), "always", 0, 0),
        new PropertyInfo("HwName", "string", "none", "", "", "always", 0, 0),
        new PropertyInfo("Name", "string", "none", "", "", "never", 0, 0),
        new PropertyInfo("Parent", "object", "object", null, "", "always", 0, 0),
        new PropertyInfo("Type", "string", "none", "", "", "always", 0, 0)
    };


    /**
     * Registration here makes the object valid from construction until dispose removes it.
     */
    public DeviceChild() {
        allObjects.addElement(this);
    }

    public void setMATLABObject(MLArrayRef mlObject) {
        if (this.MATLABObject != null) {
            this.MATLABObject.dispose();
        }
        this.MATLABObject = mlObject;
    }

    public MLArrayRef getMATLABObject() {
        return MATLABObject;
    }

    /**
     * Returns the live shared registry itself, so it holds instances of every subclass.
     */
    public Vector jinstrfind() {
        return allObjects;
    }

    /**
     * An invalid object prints only the invalid-channel text and stops.
     */
    public void display() {
        String invalidDisplay = "channel";
        if (!isvalid()) {
            System.out.println(Displays.invalidChildDisplay(invalidDisplay));
            return;
        }

        System.out.println("");
        System.out.println("   Device channel object: " + getType());
        System.out.println("");
    }

    public String getDisplayName() {
        return "device group";
    }

    /**
     * Completes the name, then calls the matching getter by reflection; for example "HwName"
     * invokes getHwName(). An unknown or ambiguous name throws from findPropertyCompleteName, but
     * any failure to find or invoke the getter leaves null as the result.
     */
    public Object getBasePropertyValue(String property) throws TMException {
        property = findPropertyCompleteName(property);

        Object returnValue = null;
        try {
            Method m = this.getClass().getMethod("get" + property, null);
            returnValue = m.invoke(this, null);
        } catch (Exception e) {

        }

        return returnValue;
    }

    /**
     * HwIndex, HwName, Parent and Type have setters only so they appear as properties; each
     * delegates to the read-only property error in TMStringUtil.
     */
    public void setHwIndex(int i) throws TMException {
        TMStringUtil.throwReadOnlyPropertyError("HwIndex");
    }

    public int getHwIndex() {
        return hwindex;
    }

    public void setHwName(String str) throws TMException {
        TMStringUtil.throwReadOnlyPropertyError("HwName");
    }

    /**
     * On the first read with an empty hwname, defaultName is stored into hwname, so later reads
     * keep that value even if defaultName changes.
     */
    public String getHwName() {
        if (this.hwname.equals(""))
            this.hwname = this.defaultName;
        return this.hwname;
    }

    /**
     * The change is posted through the parent so the parent's listeners learn of the rename.
     */
    public void setName(String str) throws TMException {
        if (this.parent == null)
            TMStringUtil.error("Device object OBJ is an invalid object.");
        this.name = str;
        // This needs a non-null parent, which is checked above.
        this.parent.postPropertyChangedEvent(this, "Name", this.name);
    }

    public String getName() {
        return this.name;
    }

    public void setParent(MLArrayRef obj) throws TMException {
        TMStringUtil.throwReadOnlyPropertyError("Parent");
    }

    /**
     * Gives the parent's MATLAB reference, or null once dispose has cleared parent.
     */
    public MLArrayRef getParent() {
        if (parent == null)
            return null;
        return parent.getMATLABObject();
    }

    public Device getJParent() {
        return parent;
    }

    public void setType(String type) throws TMException {
       TMStringUtil.throwReadOnlyPropertyError("Type");
    }

    public String getType() {
        return this.type;
    }

    /**
     * Calling dispose on an object already removed from the registry does nothing, so repeated
     * calls are harmless.
     */
    public void dispose() throws TMException {
        if (!isvalid())
            return;

        int index = allObjects.indexOf(this);
        Object obj = allObjects.elementAt(index);
        allObjects.removeElement(this);
        obj = null;

        if (MATLABObject != null)
            MATLABObject.dispose();

        this.driver = null;
        this.objectProps = null;
        // Once parent is cleared, executeMethod and verifyObjectState throw
        // NullPointerException.
        this.parent = null;
    }

    /**
     * Validity is membership in the shared registry, which dispose ends.
     */
    public boolean isvalid() {
        return allObjects.contains(this);
    }

    public String[] getMethodNames() {
		return getDriverMethods();
    }

    /**
     * Case-sensitive exact match against the driver's method names; a null list means no methods.
     */
    public boolean isMethod(String name) {
        String[] drvMethods = this.getMethodNames();
		if (drvMethods == null)
			return false;
        for (int i = 0; i < drvMethods.length; i++) {
            if (drvMethods[i].equals(name))
                return true;
        }
        return false;
    }

    public boolean isDeviceChildMethod(String name) {
        return isMethod(name);
    }

    public String getMethodSignature(String method) throws TMException {
        return driver.getMethodSignature(method, getObjectType());
    }

    public Object[] executeMethod(String functionname) throws TMException {
		return executeMethod(functionname, null);
    }

    /**
     * The parent's state is checked before the driver runs the method for this object type and
     * hardware index; the one-argument overload passes null arguments.
     */
    public Object[] executeMethod(String functionname, Object[] args) throws TMException {
        parent.verifyObjectState();

		return driver.executeMethod(functionname,
								    getObjectType(),
								    args,
									hwindex);
    }

	public String getInstrumentMethodHelp(String method) throws TMException {
		return driver.getMethodHelp(method, getObjectType());
    }

	/**
	 * Completes a possibly partial name against the merged base and driver list and returns the
	 * full name. Errors from TMStringUtil are reworded: a message ending in "unique" becomes an
	 * ambiguity error, and any other becomes a no-such-property error.
	 */
	public String findPropertyCompleteName(String property)
	    		throws TMException {
		String[] props;
		int index;
		try {
			props = TMStringUtil.vector2StringArray(getAllProperties());
			index = TMStringUtil.findPropertyCompleteName(property, props);
		} catch (TMException tme) {
			String err = tme.getMessage();
			if (err.endsWith("unique")) {
				throw new TMException("The '" + property + "' property name is ambiguous for device group objects.");
			} else {
				throw new TMException("There is no '" + property + "' property for device group objects.");
			}
		}
		return props[index];
    }

    /**
     * Returns the shared array itself, unlike getPropertyInfo(String), which hands out copies.
     */
    public static PropertyInfo[] getBasePropertyInfo() {
        return baseProperties;
    }

    public Vector getProperties() {
        return getDriverProperties();
    }

    /**
     * With driver names present, the two lists are combined through TMStringUtil.sort.
     */
    public Vector getAllProperties() throws TMException {
        Vector baseNames = getBasePropertyNames();
        Vector groupNames = getProperties();
        if (groupNames == null)
            return baseNames;
        else
            return TMStringUtil.sort(groupNames, baseNames);
    }

	/**
	 * Names come out in the order of baseProperties.
	 */
	public Vector getBasePropertyNames() {
        Vector names = new Vector();

        for (int i = 0; i < baseProperties.length; i++)
            names.addElement(baseProperties[i].name);

        return names;
    }

	/**
	 * Unknown or ambiguous names give false here instead of throwing.
	 */
	public boolean isBaseProperty(String property) {
        try {
            property = findPropertyCompleteName(property);
            return (getBasePropertyNames().indexOf(property) != -1);
        } catch (TMException tme) {}
        return false;
    }

	/**
	 * Exact match only, with no name completion; gives -1 for anything else.
	 */
	private int getBasePropertyIndex(String property) {
		return getBasePropertyNames().indexOf(property);
    }


    public boolean isGroupProperty(String property) {
        // Device groups are not supported.
        return false;
    }

	/**
	 * Always throws, naming the given group as an invalid property.
	 */
	public String getInstrumentGroupHelp(String group) throws TMException {
		// Device groups are not supported
        throw new TMException("Invalid property: " + group + ".");
    }

    public void verifyObjectState() throws TMException {
        parent.verifyObjectState();
    }

	public final String[] getPropertyNames() throws TMException {
		return TMStringUtil.vector2StringArray(getAllProperties());
	}

    public final int[] isInterfaceSpecific() throws TMException {
		return PropertyUtil.isInterfaceSpecific(this);
	}

	public final String setDisplay() throws TMException {
        return Displays.setDisplay(this);
    }

    public final Object createPropSetArray(String prop) throws TMException {
    	return PropertyUtil.createPropSetArray(this, prop);
    }

    public final String createPropSetDisplay(String[] prop) throws TMException {
    	return PropertyUtil.createPropSetDisplay(this, prop);
    }

    public Object[] getValidRange(String property) {
        return driver.getValidRange(property, getObjectType());
    }

    public int getNumberOfEnums(String property) {
        return driver.getNumberOfEnums(property, getObjectType());
    }

    public String getSetList(String property) {
        return driver.getSetList(property, getObjectType());
    }

    /**
     * The object must be valid; the cache is built once, but per-object defaults are written again
     * each call because Name and HwName can change after it was built.
     */
    public final Object[] propinfo() throws TMException {
    	if (!isvalid())
    		TMStringUtil.error("Device object OBJ is an invalid object.");

        if (objectProps == null)
            this.objectProps = getPropertyInfo();

        updateObjectSpecificProperties(objectProps);
		return PropertyUtil.propinfo(this, this.objectProps);
	}

    /**
     * Refreshes the cache as the no-argument form does, then builds separate entries for just the
     * requested names and fills their defaults before formatting them without names.
     */
    public final Object[] propinfo(String[] properties) throws TMException {
    	if (!isvalid())
    		TMStringUtil.error("Device object OBJ is an invalid object.");

		if (objectProps == null)
			objectProps = getPropertyInfo();

        updateObjectSpecificProperties(objectProps);

		PropertyInfo[] props = getPropertyInfo(properties);
		updateObjectSpecificProperties(props);
		return PropertyUtil.propinfoWithoutName(this, props);
	}

    /**
     * Writes this object's current values into the default of each base entry, matched by name;
     * driver entries with other names are left as they are. The Parent case needs a non-null
     * parent.
     */
    private void updateObjectSpecificProperties(PropertyInfo[] objectProps) {
        for (int i = 0; i < objectProps.length; i++) {
            if (objectProps[i].name.equals("HwIndex"))
                objectProps[i].defaultValue = new Integer(this.hwindex);
            else if (objectProps[i].name.equals("HwName"))
                objectProps[i].defaultValue = this.hwname;
            else if (objectProps[i].name.equals("Name"))
                objectProps[i].defaultValue = this.name;
            else if (objectProps[i].name.equals("Parent"))
                objectProps[i].setDefaultValue(parent.getMATLABObject());
            else if (objectProps[i].name.equals("Type"))
                objectProps[i].defaultValue = this.type;
        }
    }

	/**
	 * The name is completed first, so the driver receives the full property name.
	 */
	public String getInstrumentPropertyHelp(String property) throws TMException {
        property = findPropertyCompleteName(property);
		return driver.getPropertyHelp(property, getObjectType());
	}

    public PropertyInfo getInstrumentPropertyInformation(String property) {
    	return driver.getPropertyInformation(property, getObjectType());
    }

	    /**
	     * Hardware info belongs to the parent Device, so both forms forward to it.
	     */
	    public Object[] ObjectHardwareInfo() throws TMException {
	        return parent.ObjectHardwareInfo();
	     }

	    public Object[] ObjectHardwareInfo(String[] str) throws TMException {
	        return parent.ObjectHardwareInfo(str);
	    }

	    /**
	     * One entry per name, in the order getAllProperties returns them.
	     */
	    public PropertyInfo[] getPropertyInfo() throws TMException {
	        Vector allProps = getAllProperties();
	        PropertyInfo[] info = new PropertyInfo[allProps.size()];
	        for (int i = 0; i < allProps.size(); i++) {
	            info[i] = getPropertyInfo((String)allProps.elementAt(i));
	        }
	        return info;
	    }

	    /**
	     * Each requested name is completed before lookup, so the result has the same length and
	     * order as the input.
	     */
	    public PropertyInfo[] getPropertyInfo(String[] properties) throws TMException {
	        PropertyInfo[] info = new PropertyInfo[properties.length];
	        for (int i = 0; i < properties.length; i++) {
	            info[i] = getPropertyInfo(findPropertyCompleteName(properties[i]));
	        }
	        return info;
	    }

	    public PropertyInfo getPropertyInfo(String property) throws TMException {
	    	PropertyInfo info;
	        // Only an exact base name takes a copy of the base entry. Any other name, including an
	        // abbreviated base name, is completed and then looked up in the driver.
	        int index = getBasePropertyIndex(property);
	        info = (index != -1) ?
					new PropertyInfo(baseProperties[index]) :
						getInstrumentPropertyInformation(
								findPropertyCompleteName(property));
	        return info;
	    }

        /**
         * Also writes the parent's current reference into the cached Parent entry; returns null
         * when the cache has no Parent entry.
         */
        public Object getParentObject() throws TMException {
            // Returns the Parent value wrapped in a one-element array
            if (objectProps == null)
                this.objectProps = getPropertyInfo();
            for (int i = 0; i < objectProps.length; i++) {
                if (objectProps[i].name.equals("Parent")) {
                    objectProps[i].setDefaultValue(parent.getMATLABObject());
                    Object[] array = new Object[1];
                    array[0] = objectProps[i].defaultValue;
                    return array;
                }
            }
            return null;
        }
    
}
