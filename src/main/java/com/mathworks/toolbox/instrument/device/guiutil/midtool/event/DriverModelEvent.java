/*
 * Carries a change notification from a driver model: an int kind code chosen from the constants
 * below, an optional target object and an index, with the source kept by EventObject. The
 * two-argument constructor delegates to the four-argument one, passing a null target and index 0.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.event;

import java.util.EventObject;

/**
 * Event triggered when one or more attributes of the 
 * Instrument Driver change.
 */
public class DriverModelEvent extends EventObject {

	/**
	 * Kind codes are consecutive ints from 0 to 15; the constructor stores any int unchecked, so
	 * getType may return values outside this range.
	 */
	public static final int sSummaryChanged = 0;
	public static final int sCommandChanged = 1;
	public static final int sInitializationChanged = 2;
	public static final int sGroupAdded = 3;
	public static final int sGroupRemoved = 4;
	public static final int sGroupChanged = 5;
	public static final int sGroupNameChanged = 6;
	public static final int sPropertyAdded = 7;
	public static final int sPropertyRemoved = 8;
	public static final int sPropertyChanged = 9;
	public static final int sPropertyNameChanged = 10;
	public static final int sFunctionAdded = 11;
	public static final int sFunctionRemoved = 12;
	public static final int sFunctionChanged = 13;
	public static final int sFunctionNameChanged = 14;
	public static final int sLoadFileRequest = 15;
	
	private int fType;
    private int fIndex;
	/**
	 * Holds the constructor's target argument, which getTarget returns and which may be null.
	 */
	private Object fCargo;

	/**
	 * Construct a driver model event
	 */
	public DriverModelEvent(Object source, int type) {
		this(source, type, null, 0);
	}

	/**
	 * Construct a driver model event
	 */
	public DriverModelEvent(Object source, int type, Object target, int index) {
		super(source);
		fType = type;
		fCargo = target;
		fIndex = index;
	}

	public int getType() {
		return fType;
	}

	public Object getTarget() {
		return fCargo;
	}
	
	public int getIndex() 
	{
	    return fIndex;
	}
}
