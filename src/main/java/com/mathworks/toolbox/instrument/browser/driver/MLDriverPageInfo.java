/*
 * Builds a Parser and DeviceDriverHelper for the MATLAB driver file at nameWithPath only when
 * first needed, then reuses them to supply the driver's details, property and function lists, and
 * help text. getParser creates and caches both objects. setup compares the file's modification
 * time with the recorded one and, after the user agrees, drops the cached parser so the file is
 * read again. dispose releases the parser.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.instrument.device.guiutil.panels.DeviceDriverHelper;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 *  Stores MATLAB-specific information used in managing/displaying
 *  an MATLAB-style driver in the Instrument Control Toolbox Driver Browser.
 */
public class MLDriverPageInfo extends DriverPageInfo
{
    /**
     * -1 means setup has not yet recorded the file's modification time; the first setup stores it
     * without asking the user anything.
     */
    private long driverLastModified = -1;
    private Parser parser = null;
    private DeviceDriverHelper helper;

    public MLDriverPageInfo(String driverDirectory,
                            String driverNameWithoutPath,
                            int driverRevision)
    {
        super(driverDirectory, driverNameWithoutPath, driverRevision);
    }

    /**
     * Valid if the driver exists and is parseable.
     */
    public boolean isValid()
    {
        if (nameWithPath == null)
            return false;

        File file = new File(nameWithPath);
        if (file.exists()) {
            // A file that exists but fails to parse is still invalid; a successful parse here is
            // cached for later getters.
            if (getParser())
                return true;
        }
        return false;
    }

    /**
     * Setup this page info object before it is needed.
     */
    public void setup(MJFrame parent)
    {
        if (driverLastModified == -1) {
            driverLastModified = new File(nameWithPath).lastModified();            
            getParser();
        } else {
            long mostRecent = new File(nameWithPath).lastModified();
            if (mostRecent == driverLastModified) {
                getParser();
            } else {
                int choice = TMStringUtil.confirm(parent,
                                                  "Update MATLAB Instrument Driver",
                                                  "The driver has been modified. " +
                                                  "Would you like to reload the driver?");
                // Stored before the user's answer is checked, so declining keeps the old parser
                // and the same change is not reported again on the next setup.
                driverLastModified = mostRecent;                
                // Any answer other than NO reloads: the old parser is disposed and cleared along
                // with its helper, so getParser rebuilds both from the changed file.
                if (choice != JOptionPane.NO_OPTION) {
                    if (parser!=null) {
                        parser.dispose();
                        parser = null;
                        helper = null;
                    }
                    getParser();                
	            } else {
    		        return;
                } 
            }        
        }
    }

    /**
     * Called when the browser is being shutdown or this info object
     * is being replaced by another.
     */
    public void dispose()
    {
        super.dispose();
        if (parser != null)
            parser.dispose();
    }

    /**
     * Returns true at once when a parser is cached; otherwise it constructs and parses the file
     * and builds the helper, returning false if any step throws, so a later call tries again.
     */
    public boolean getParser() {
        if (parser != null)
            return true;

        try {
            parser = new Parser(nameWithPath);
            parser.parse();
            helper = new DeviceDriverHelper(parser);           
            return true;
        } catch (Exception ex) {
            // A parser whose parse or helper construction failed is dropped so the cache check
            // above never treats it as ready.
            if (parser != null)
                parser = null;
            return false;
        }
    }

    /**
     * Each getter first rebuilds the parser if it was cleared, then reads from it. The driver type,
     * lists and help are empty while the driver does not parse.
     */
    public String getManufacturer() {
        getParser();
        return parser.getInstrumentManufacturer();
    }

    public String getModel() {
        getParser();
        return parser.getInstrumentModel();
    }

    public String getInstrumentVersion() {
        getParser();
        return parser.getInstrumentVersion();
    }

    public String getInstrumentType() {
        getParser();
        return parser.getInstrumentType();
    }

    public String getMLDriverType() {
        if (!getParser())
            return "";
        return parser.getDriverType();
    }

    public Vector getProperties() 
    {
        if (!getParser())
            return new Vector();
        return helper.getPropertyListData();
    }

    public Vector getFunctions() 
    {
        if (!getParser())
            return new Vector();
        return helper.getFunctionListData();
    }

    public String getPropertyHelp(int index)
    {
        if (!getParser())
            return "";
        // The same list index selects the property group and the entry passed to the helper.
        return helper.getPropertyHelp(helper.getSelectedPropertyGroup(index), index);
    }

    public String getFunctionHelp(int index)
    {
        if (!getParser())
            return "";
        return helper.getFunctionHelp(helper.getSelectedFunctionGroup(index), index);
    }
}
