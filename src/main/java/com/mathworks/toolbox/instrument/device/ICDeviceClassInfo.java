/*
 * Caches what is built for one driver file: a parent class, one class per group name, group info,
 * editor data and bounded enum editor drivers by key. The file's modification time is read once at
 * construction, and needToUpdate compares it with the file's current time so callers can tell when
 * the cache is stale. The group class table is created on the first setClassForGroup, and dispose
 * drops it along with the parent class.
 */
package com.mathworks.toolbox.instrument.device;

import com.mathworks.toolbox.instrument.device.editors.ICDeviceEditorData;
import com.mathworks.toolbox.instrument.device.editors.InterfaceEditorData;
import com.mathworks.toolbox.instrument.device.editors.MultipleConstraintEditorDriver;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

public class ICDeviceClassInfo
{
	private String driverName = "";
	private long lastModified = 0;
	private Class parentClass = null;
        private Hashtable groupClass = null;
	private Hashtable groupInfo;
	private InterfaceEditorData id;
	private ICDeviceEditorData icDeviceEditorData;
        private Hashtable bdDriver = new Hashtable();

	public ICDeviceClassInfo(String driverNameStr)
	{
		driverName = driverNameStr;
		File f = new File(driverName);
		// File.lastModified gives 0 for a missing file, so a driver absent now and later reports
		// no update needed.
		lastModified = f.lastModified();
	}

	public void dispose()
	{
		parentClass = null;
		if (groupClass == null)
			return;
		Object obj = null;
		for (Enumeration e = groupClass.elements();e.hasMoreElements();)
			obj = e.nextElement();
		groupClass = null;
	}
	
	public void setParentClass(Class c)
	{
		parentClass = c;
	}

	public Class getParentClass()
	{
		return parentClass;
	}

	public void setClassForGroup(String groupName,Class c)
	{
		if (groupClass == null)
			groupClass = new Hashtable();
		// The first class stored for a group name is kept, and later calls with that name are
		// ignored.
		if (!groupClass.containsKey(groupName))
			groupClass.put(groupName,c);
	}

	public Class getClassForGroup(String groupName)
	{
		// The table exists only after setClassForGroup has run once, and containsGroupObject is
		// the check that allows for its absence.
		return (Class)groupClass.get(groupName);
	}

	public boolean containsGroupObject(String groupName)
	{
		if (groupClass == null)
			return false;
		return groupClass.containsKey(groupName);
	}
	
	public long getLastModified()
	{
		return lastModified;
	}

	public boolean needToUpdate()
	{
		File f = new File(driverName);
		long newLastModified = f.lastModified();
		// Any change counts, including an older time stamp, for example 1000 then 900.
		if (lastModified == newLastModified)
			return false;
		else
			return true;
	}

	public Hashtable getGroupInfo()
	{
		return groupInfo;
	}

	public void setGroupInfo(Hashtable groups)
	{
		groupInfo = groups;
	}

	public InterfaceEditorData getInterfaceEditorData()
	{
		return id;
	}

	public void setInterfaceEditorData(InterfaceEditorData ied)
	{
		id = ied;
	}

	public ICDeviceEditorData getICDeviceEditorData()
	{
		return icDeviceEditorData;
	}

	public void setICDeviceEditorData(ICDeviceEditorData data)
	{
		icDeviceEditorData = data;
	}

        public MultipleConstraintEditorDriver getBoundedEnumEditorDriver(String s)
        {
             return (MultipleConstraintEditorDriver)bdDriver.get(s);
        }

        public void setBoundedEnumEditorDriver(MultipleConstraintEditorDriver b, String s)
        {
             // Hashtable rejects a null key or value with a NullPointerException.
             bdDriver.put(s,b);
        }

}
