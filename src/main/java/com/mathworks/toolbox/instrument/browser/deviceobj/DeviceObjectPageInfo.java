/*
 * Holds the state of one device object's browser page: descriptions read from the ICDevice, the
 * function and property choices with their response text, the generated code bank and the table
 * data. The driver name, version, instrument type and model are read from the device on first
 * request and then cached, while the interface name and status are read again on every call. The
 * other members are plain setters and getters. They store values as given, except that negative
 * function and property indices become 0 and constraint vectors are copied. Only the device object
 * must be supplied, at construction.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.mwid.MWIDDriver;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.drivers.xml.XMLDriver;
import com.mathworks.toolbox.instrument.device.guiutil.panels.DeviceDriverHelper;

import java.util.Vector;

public class DeviceObjectPageInfo {

    /**
     * Each of these stays null until its getter first runs; null means "not read yet", not
     * "unknown".
     */
    private String driverName=null, interfaceName=null, driverVersion=null,
                   instrumentType=null, instrumentModel=null;

    private DeviceDriverHelper deviceDriverHelper=null;

    private ICDevice deviceObject;

    // Mcodes
    private DeviceMCodeBank codeBank=null;

    // Table data
    private Object[][] tableData=null;

    // Data for function execution.
    private int function=0, functionObject=0;
    /**
     * Argument strings start empty rather than null, so they can be concatenated or shown before
     * anything is entered.
     */
    private String inputArguments="", outputArguments="";
    /**
     * Responses start as an empty HTML document rather than null.
     */
    private String functionResponse="<html></html>";
    private boolean functionOutputAvailable=false;


    // Data for configuring property values.
    private int property=0, propertyObject=0;
    private String propertyResponse="<html></html>";
    private boolean propertyOutputAvailable=false;
    /**
     * -1 means no constraint value is selected.
     */
    private int propValueIndex=-1;
    private Vector propConstraints=null;



    public DeviceObjectPageInfo(ICDevice deviceObject) {
        this.deviceObject=deviceObject;
    }


    // Retrieve information about device object.
    public String getDriverName() {
        // The name is read once, then cut at its first dot. For example "scope.mdd" becomes
        // "scope" and "a.b.c" becomes "a".
        if (driverName==null) {
            driverName=deviceObject.getDriverName();
            if (driverName.indexOf(".")!=-1) {
               driverName=driverName.substring(0, driverName.indexOf("."));            }
        }
        return driverName;
    }

    public String getInterfaceName() {
        // Driver type 0 casts the driver to MWIDDriver and takes the name of its interface object.
        // Any other type uses the second constructor argument, or "N/A" when there are fewer than
        // two. This runs again on every call, even though the result is also stored in the field.
        if (deviceObject.getDriverType()==0) {
            interfaceName=((MWIDDriver)deviceObject.getDriver()).getInterfaceObject().getName();
        }
        else {
            Object[] constructorArgs=deviceObject.getDriver().defineConstructorArgs();
            if (constructorArgs.length>1) {
                interfaceName=(String)constructorArgs[1];
            }
            else {
                interfaceName="N/A";
            }
        }
        return interfaceName;
    }

    public String getDriverVersion() {
        // Use version number from ICDevice.
        if (driverVersion==null) {
            driverVersion=deviceObject.getDriverVersion();
        }
        return driverVersion;
    }

    public String getInstrumentType() {
        if (instrumentType==null) {
            instrumentType=deviceObject.getInstrumentType();
        }
        return instrumentType;
    }

    public String getInstrumentModel() {
        if (instrumentModel==null) {
            // The manufacturer and the driver's hardware model are joined by one space, and the
            // result is cached after the first call.
            instrumentModel=deviceObject.getInstrumentManufacturer()+" "+
                            deviceObject.getDriver().getHwInstrumentModel();
        }
        return instrumentModel;
    }

    public int getStatus() {
        return deviceObject.getStatus();
    }

    public Parser getParser() {
        // The cast only succeeds when the device's driver is an XMLDriver; any other driver class
        // makes it throw ClassCastException.
        return ((XMLDriver)deviceObject.getDriver()).getParser();
    }

    public void setDeviceDriverHelper(DeviceDriverHelper deviceDriverHelper) {
        this.deviceDriverHelper=deviceDriverHelper;
    }

    public DeviceDriverHelper getDeviceDriverHelper() {
        return deviceDriverHelper;
    }


    // Set/get properties for executing functions.
    public void setFunction(int function) {
        // Negative indices are clamped to the first function.
        if (function<0) {
            function=0;
        }
        this.function=function;
    }

    public int getFunction() {
        return function;
    }

    public void setFunctionObject(int functionObject) {
        this.functionObject=functionObject;
    }

    public int getFunctionObject() {
        return functionObject;
    }

    public void setInputArguments(String inputArguments) {
        this.inputArguments=inputArguments;
    }

    public String getInputArguments() {
        return inputArguments;
    }

    public void setOutputArguments(String outputArguments) {
        this.outputArguments=outputArguments;
    }

    public String getOutputArguments() {
        return outputArguments;
    }

    public void setFunctionResponse(String functionResponse) {
        this.functionResponse=functionResponse;
    }

    public String getFunctionResponse() {
        return functionResponse;
    }

    public void setFunctionOutputAvailable(boolean functionOutputAvailable) {
        this.functionOutputAvailable=functionOutputAvailable;
    }

    public boolean getFunctionOutputAvailable() {
        return functionOutputAvailable;
    }

    public void setCodeBank(DeviceMCodeBank codeBank) {
        this.codeBank=codeBank;
    }

    public DeviceMCodeBank getCodeBank() {
        return codeBank;
    }


    // Set/get table data.
    public void setTableData(Object[][] tableData) {
        this.tableData=tableData;
    }

    public Object[][] getTableData() {
        return tableData;
    }


    // Allow access to associated run-time object.
    public ICDevice getObject() {
        return deviceObject;
    }


    // Set/get properties for querying/configuring property values.
    public void setProperty(int property) {
        // Negative indices are clamped to the first property.
        if (property<0) {
            property=0;
        }
        this.property=property;
    }

    public int getProperty() {
        return property;
    }

    public void setPropertyObject(int propertyObject) {
        this.propertyObject=propertyObject;
    }

    public int getPropertyObject() {
        return propertyObject;
    }

    public void setPropertyResponse(String propertyResponse) {
        this.propertyResponse=propertyResponse;
    }

    public String getPropertyResponse() {
        return propertyResponse;
    }

    public void setPropertyOutputAvailable(boolean propertyOutputAvailable) {
        this.propertyOutputAvailable=propertyOutputAvailable;
    }

    public boolean getPropertyOutputAvailable() {
        return propertyOutputAvailable;
    }

    public int getSelectedValueIndex() {
        return propValueIndex;
    }

    public void setSelectedValueIndex(int propValueIndex) {
        this.propValueIndex=propValueIndex;
    }

    public Vector getConstraintValues() {
        return propConstraints;
    }

    public void setConstraintValues(Vector propConstraints) {
        // A non-null vector is stored as a clone, so later additions or removals on the caller's
        // vector do not change this page's list. Vector.clone is shallow, so the elements
        // themselves are shared. Null is stored as null.
        if (propConstraints==null) {
            this.propConstraints=propConstraints;
        }
        else {
            this.propConstraints=(Vector)propConstraints.clone();
        }
    }
}
