package com.mathworks.toolbox.instrument.device.drivers.vxipnp;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.BasicParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.DefaultVendorParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.FunctionPanelParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.VendorParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub.DefaultAttributeParser;
import com.mathworks.toolbox.instrument.device.drivers.vxipnp.sub.SubFileParser;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DefaultDriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Translate VXIplug&play drivers and function panels
 * to MATLAB driver and control panel models.
 */
public class VXIPnPLoader {

    /**
     * Translate a Function Panel to a MATLAB
     * driver represented as a XML Document object.
     * @param fileName full path to the function
     * panel .fp file
     * @return intermediate representation of a driver
     * as a XML Document
     */
    public static Document toMatlabDriver(String fileName) throws TMException {
        // The cast holds because the single-argument toDriverModel always builds a
        // DefaultDriverModel.
        return ((DefaultDriverModel) toDriverModel(fileName)).createDocument();
    }

    /**
     * Translates a Function Panel to a MATLAB IVI driver represented
     * as a XML Document object. A MATLAB IVI driver is
     * a MATLAB driver that defines a IVIInstrument.
     * @param fileName full path to the function panel
     * .fp file
     * @return a XML Document
     */
    public static Document toMatlabDriver(String fileName,
                                          boolean isIVI)
        throws TMException {

        DriverModel driverModel = toDriverModel(fileName);
        // IVI overrides the type 1 and VXIPnPInstrument values that toDriverModel set.
        if (isIVI) {
            driverModel.setDriverType(2);
            driverModel.setInstrumentType("IVIInstrument");
        }

        return ((DefaultDriverModel)driverModel).createDocument();
    }

    /**
     * Translates the specified VXIplug&play driver
     * defined by the .fp file into a MATLAB VXIplug&play driver model.
     * @param fileName - Path to VXIplug&play .fp file
     * @param isIVI - Flag to interpret the .fp file as a IVI driver
     * (one that defines an IVIInstrument).
     * @return DriverModel representation of a VXIplug&play driver
     * @throws TMException - If the driver could not be translated
     */
    public static DriverModel toDriverModel(String fileName, boolean isIVI)
        throws TMException {

        DriverModel driverModel = toDriverModel(fileName);
        if (isIVI) {
            driverModel.setDriverType(2);
            driverModel.setInstrumentType("IVIInstrument");
        }

        return driverModel;
    }

    /**
     * Translates the specified VXIplug&play driver file to a MATLAB VXIplug&play driver
     * model with the given driver name.
     * @param driverName - Name of driver
     * @param fileName - Path to vxi .fp driver
     * @return DriverModel representation of a VXIplug&play driver file
     * @throws TMException - If the driver could not be translated
     */
    public static DriverModel toDriverModel(String driverName, String fileName)
        throws TMException {

        // The new name replaces the .fp prefix only after loading. The .sub lookup inside
        // toDriverModel has already used the prefix.
        DriverModel driverModel = toDriverModel(fileName);
        driverModel.setDriverName(driverName);
        return driverModel;
    }

    /**
     * Translate the specified VXIplug&play driver defined by the .fp file
     * to a MATLAB VXIPnPDriver-based driver representation.
     * @param fileName - Path to VXIplug&play .fp file
     * @return DriverModel representation of a VXIplug&play driver file
     * @throws TMException - If the driver could not be translated
     */
    public static DriverModel toDriverModel(String fileName)
        throws TMException {

        FunctionPanelParser fpParser = null;
        DefaultDriverModel driverModel = null;
        VendorParser vendorParser = null;

        // Any failure while reading the .fp file or filling the root elements becomes the same
        // TMException, and the cause is dropped.
        try {
            // read the function panel
            fpParser = new FunctionPanelParser(fileName);
            fpParser.parse();

            // create a new mathworks driver
            DefaultDriverModel tmpModel = new DefaultDriverModel();
            driverModel = tmpModel;

            // set the root elements
            driverModel.setDriverName(fpParser.getPrefix());
            driverModel.setDriverType(1);
            // The version is fixed at "1.0" here, whereas toBasicMatlabDriverModel builds it from
            // the .fp major and minor version.
            driverModel.setInstrumentVersion("1.0");
            driverModel.setInstrumentType("VXIPnPInstrument");
            driverModel.setInstrumentManufacturer(fpParser.getVendorName());
            driverModel.setInstrumentModel(fpParser.getDriverName());
            driverModel.setErrorCommand("");
            driverModel.setIdentifyCommand("");
            driverModel.setResetCommand("");
            driverModel.setSelfTestCommand("");
            driverModel.setConnectInitType(DriverModel.kMCode);
            driverModel.setDisconnectType(DriverModel.kMCode);

        } catch (Exception ex) {
            throw new TMException("The driver function panel could not be read.");
        }

        // Attempt to load the custom function panel parser; try to load the default
        // parser if custom parser cannot be found
        try {
            // The vendor abbreviation names a class <ABBR>Parser in the fp package, e.g. "hp"
            // gives HPParser. Any failure, such as a missing class or a wrong type, falls back to
            // DefaultVendorParser.
            vendorParser = loadVendorParser(fpParser.getVendorAbbreviation());
        } catch(Exception ex) {
            vendorParser = new DefaultVendorParser();
        }
        // Function panel errors are only printed, so a partly filled model is still returned.
        try {
            vendorParser.parseFunctionPanels(driverModel, fpParser.getFunctionPanels());
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        // parse sub file
        String subFileName = new StringBuffer().
            append(new File(fileName).getParent()).
            append(File.separator).
            append(driverModel.getDriverName()).
            append(".sub").toString();

        // The .sub file sits beside the .fp file and is named after the driver name, e.g.
        // /drv/hp33120a.fp with prefix hp33120a gives /drv/hp33120a.sub. If it is absent,
        // attribute parsing is skipped.
        if (new File(subFileName).exists()) {
            SubFileParser subParser = new SubFileParser(subFileName);
            subParser.parse();
            DefaultAttributeParser attParser = new DefaultAttributeParser();
            attParser.parseAttributes(subParser, driverModel);
        }

        return driverModel;
    }

    /**
     * Translates a Function Panel to a Basic MATLAB driver represented
     * as a XML Document object.
     * @param fileName full path to the function
     * panel .fp file
     * @return intermediate representation of a driver
     * as a XML Document
     */
    public static Document toBasicMatlabDriver(String fileName)
        throws TMException {

        return ((DefaultDriverModel) toBasicMatlabDriverModel(fileName)).createDocument();
    }

    /**
     * Translates a Function Panel to a Basic MATLAB driver represented
     * by a DriverModel.
     * @param fileName full path to the function
     * panel .fp file
     * @return intermediate representation of a driver
     * as a DriverModel
     */
    public static DriverModel toBasicMatlabDriverModel(String fileName)
        throws TMException {

        // read the function panel
        FunctionPanelParser fpParser = null;
        DefaultDriverModel driverModel = null;
        VendorParser vendorParser = null;

        try {
            fpParser = new FunctionPanelParser(fileName);
            fpParser.parse();

            // create a new mathworks driver
            DefaultDriverModel tmpModel = new DefaultDriverModel();
            driverModel = tmpModel;

            // set the root elements
            driverModel.setDriverName(fpParser.getPrefix());
            driverModel.setDriverType(1);
            // The version is built from the .fp file, e.g. major 2 and minor 5 give "2.5".
            driverModel.setInstrumentVersion(new StringBuffer().
                                             append(fpParser.getMajorVersion()).
                                             append(".").
                                             append(fpParser.getMinorVersion()).
                                             toString());
            driverModel.setInstrumentType("VXIPnPInstrument");
            driverModel.setInstrumentManufacturer(fpParser.getVendorName());
            driverModel.setInstrumentModel(fpParser.getDriverName());
            driverModel.setErrorCommand("");
            driverModel.setIdentifyCommand("");
            driverModel.setResetCommand("");
            driverModel.setSelfTestCommand("");
            driverModel.setConnectInitType(DriverModel.kMCode);
            driverModel.setDisconnectType(DriverModel.kMCode);

        } catch (Exception ex) {
            throw new TMException("The driver function panel could not be read.");
        }

        // The basic conversion always uses BasicParser, with no vendor class lookup and no .sub
        // file.
        vendorParser = new BasicParser();
        try {
            vendorParser.parseFunctionPanels(driverModel, fpParser.getFunctionPanels());
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return driverModel;
    }

    /**
     * Attempt to load the class-based parser available
     * for the device vendor indicated in the .fp file.
     * @param vendorName - e.g. HP
     * @return - FunctionPanelVendorParser object
     */
    private static VendorParser loadVendorParser(String vendorName)
        throws Exception {
        VendorParser parser = null;
        try {
            // The class needs a public no-argument constructor. A class that is not a VendorParser
            // fails the cast, and the caller treats that like a missing class.
            parser = (VendorParser)
                (Class.forName(new StringBuffer().
                               append("com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp.").
                               append(vendorName.toUpperCase()).
                               append("Parser").
                               toString())).newInstance();
        } catch(Exception ex) {
            throw ex;
        }
        return parser;
    }

    /**
    * Get the minimum number of properties that must
    * exist before a property sub-group node is built,
    * read from the DeviceObjectMinProperties preference.
    *
    * @return integer that represents the minimum number of
    * properties needed for property sub-grouping to occur;
    * 0 if the preference is missing or not an integer
    */
    public static int getMinPropertiesPerGroup(){
        String prefValue = null;

        // A missing or non-integer preference gives 0. Any other integer, negative included, is
        // returned unchanged.
        prefValue = Instrument.getPreferenceFile().read("DeviceObjectMinProperties");
        if (prefValue == null){
            return 0;
        }

        try{
            return Integer.parseInt(prefValue);
        }catch (NumberFormatException ex){
            return 0;
        }
    }

    /**
    * Get the minimum number of functions that must
    * exist before a function sub-group node is built,
    * read from the DeviceObjectMinFunctions preference.
    *
    * @return integer that represents the minimum number of
    * functions needed for function sub-grouping to occur;
    * 0 if the preference is missing or not an integer
    */
    public static int getMinFunctionsPerGroup(){
        String prefValue = null;

        // Same rules as getMinPropertiesPerGroup: missing or non-integer gives 0.
        prefValue = Instrument.getPreferenceFile().read("DeviceObjectMinFunctions");
        if (prefValue == null){
            return 0;
        }

        try{
            return Integer.parseInt(prefValue);
        }catch (NumberFormatException ex){
            return 0;
        }
    }
}
