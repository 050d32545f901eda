/*
 * Contract shared by device client objects such as DeviceChild: property name lists, property
 * metadata and help, method lookup and help, valid ranges and enumerated set lists, display
 * naming, validity and the MATLAB reference. CallbackQueue and DeleteListenerObject cast sources
 * to it to reach getMATLABObject and isvalid.
 */
package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Vector;

/**
 * This interface defines the methods common to all
 * Device class clients.
 *
 */
 public interface DeviceClient {
     /**
      * In DeviceChild, the base names merged with driver names.
      */
     Vector getAllProperties() throws TMException;
     Vector getBasePropertyNames();
     Vector getProperties();
     boolean isBaseProperty(String prop);
     boolean isGroupProperty(String prop);
     boolean isMethod(String meth);
     PropertyInfo getPropertyInfo(String prop) throws TMException;
     String getInstrumentPropertyHelp(String prop) throws TMException;
     String getInstrumentMethodHelp(String meth) throws TMException;
	 String getInstrumentGroupHelp(String grp)  throws TMException;
     Object[] getValidRange(String prop);
     int getNumberOfEnums(String property);
     String getSetList(String property);
     String getDisplayName();
     String getType();
     boolean isvalid();
     MLArrayRef getMATLABObject();
 }
