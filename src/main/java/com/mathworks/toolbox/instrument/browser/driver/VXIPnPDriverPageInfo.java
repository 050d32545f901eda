package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.instrument.device.drivers.vxipnp.VXIPnPLoader;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.util.Vector;

/**
 *  Stores VXIPnP driver-specific information used in managing/displaying
 *  a VXIPnp driver in the Instrument Control Toolbox Driver Browser.
 */
public class VXIPnPDriverPageInfo extends DriverPageInfo
{

    /**
     * methods, help and inputs are parallel vectors: entry i of each describes list row i.
     */
    private DriverModel model = null;
    private Vector methods = null;
    private Vector help = null;
    private Vector inputs = null;

    public VXIPnPDriverPageInfo(String driverDirectory,
                                String driverNameWithoutPath,
                                int driverRevision)
    {
        super(driverDirectory, driverNameWithoutPath, driverRevision);
    }

    /**
     * Initialization method that defines the model and raw data
     * required to update the controls in the panel.  This structure
     * provides the information required for each node of the tree.
     * This should be called just before the page info object will be used.
     */
    public void setup() {
        defineModel();
        defineData();
    }

    /*
     * Creates a "BasicMatlabDriverModel" object for the fp file identified by
     * the info object.
     */
    private void defineModel()
    {
        // The model is built only once. A TMException is passed on and leaves it null, so a later
        // setup call tries loading again.
        if (model != null)
            return;

        try {
            // nameWithPath has no extension; the ".fp" file is the one loaded.
            model = VXIPnPLoader.toBasicMatlabDriverModel(nameWithPath + ".fp");
        } catch (TMException ex) {
            throw new RuntimeException(ex);
        }
    }

    /*
     * Defines the "methods", "help", and "inputs" structures for this driver
     * by examining the model.  The data arrays interact directly with
     * the GUI as follows:
     *
     *        methods - contents of the list box
     *        help - help text for the function list box item selected
     *        inputs - input arguments text for function list box item selected
     */
    private void defineData() {

        // The vectors are built once; later setup calls keep the existing ones.
        if (methods != null)
            return;

        methods = new Vector();
        help = new Vector();
        inputs = new Vector();

        DriverGroup[] groups = model.getGroups();
        for (int i = 0; i < groups.length; i++) {

            // Add group to vectors
            String groupStr = groups[i].getDisplayName();

            // Group heading row: it gets the group's help text and an empty inputs entry so all
            // three vectors stay index-aligned.
            methods.addElement(new StringBuffer().append(groupStr).
                                   append(" group methods:").toString());
            help.addElement(groups[i].getHelpText());
            inputs.addElement("");
			
            // Add group functions to vectors
            Vector functions = groups[i].getFunctions();
            for (int j = 0; j < functions.size(); j++) {
                DriverFunction f = (DriverFunction) functions.elementAt(j);
                // Functions are indented four spaces beneath their group heading.
                methods.addElement(new StringBuffer().
                    append("    ").
                    append(f.getName()).
                    toString());
                help.addElement(f.getDescription());

                // Strip off "[...]" associated with input args in model
                String inputsString = f.getInputs().toString();
                // Drops the first and last character, e.g. "[session, channel]" becomes "session,
                // channel" and "[]" becomes "".
                inputsString = inputsString.substring(1, inputsString.length()-1);
                inputs.addElement(inputsString);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////
    // "get" methods
    ////////////////////////////////////////////////////////////////////

    /**
     * Return the manufacturer.
     */
    public String getManufacturer()
    {
        return model.getInstrumentManufacturer();
    }

    /**
     * Return the model.
     */
    public String getModel()
    {
        return model.getInstrumentModel();
    }

    /**
     * Return the revision.
     */
    public String getInstrumentVersion() 
    { 
        return model.getInstrumentVersion();
    }

    /**
     * Returns the "methods" vector, which provides the strings
     * to put in the list box.  The vector returned is the internal one.
     * It assumes the outside only updates the list box and
     * doesn't modify the data.
     */
    public Vector getMethodList() 
    {
        // Callers share this vector with the page info.
        return methods;
    }

    /**
     * Returns the help field as a string
     */
    public String getMethodHelp(int index)
    {
        // The index is the list row; group rows return the group's help text.
        return (String)help.elementAt(index);
    }

    /**
     * Returns the input args field as a string
     */
    public String getMethodInputs(int index) 
    {
        return (String)inputs.elementAt(index);
    }

}
