/*
 * Turns a table of function panels, keyed by name, into driver functions on a DriverModel, one per
 * panel. parseFunctionPanels stores the model and the table and copies the keys into
 * fFunctionNames. sortFunctionPanels then drains that list, puts each function in a group named by
 * the panel's MATLAB-safe class name, and records the panel in fModelFPMapping.
 */
package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverFunction;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverGroup;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Parser that uses default support when generating
 * a driver. 
 */
public class BasicParser implements VendorParser {

    protected DriverModel fModel;
    protected Hashtable fFunctions;
    protected Vector fFunctionNames;
    /**
     * Maps group name concatenated with function name to its FunctionPanel, for example "Config"
     * plus "SetFreq" gives the key "ConfigSetFreq".
     */
    protected Hashtable fModelFPMapping;

    /**
     * Create driver model 
     */
   public void parseFunctionPanels(DriverModel model, Hashtable functions) {
        this.fModel = model;
        this.fFunctions = functions;
        
        // Both collections are recreated on each call, so entries from an earlier parse are
        // dropped.
        fFunctionNames = new Vector();
        fModelFPMapping = new Hashtable();

        // Functions are processed in Hashtable key order, which sets the order they are added to
        // the model.
        Enumeration e = functions.keys();
        while (e.hasMoreElements()) {
            fFunctionNames.add((String)e.nextElement());
        }

        sortFunctionPanels();
    }

    /**
     * Organize the pieces of the function panel
     */
    protected void sortFunctionPanels() {

        String name = null;
        FunctionPanel fp = null;
        DriverGroup group = null;

        // An exception leaves out only the function being processed; the remaining functions are
        // still added to the model.
        try {

            while(!fFunctionNames.isEmpty()) {

                // get and remove the function name
                name = (String)fFunctionNames.get(0);
                // Removing before processing guarantees the loop ends even when handling this name
                // throws.
                fFunctionNames.remove(name);

                try {

                // create function
                fp = (FunctionPanel)fFunctions.get(name);
                // A group is created the first time its class name appears and reused for every
                // later panel with the same name.
                group = fModel.getGroup(fp.getMATLABSafeClassName());
                if (group == null)
                    group = fModel.createGroup(fp.getMATLABSafeClassName());

                    createFunction(fp.getName(), fp, group);
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                    ex.printStackTrace();
                }
            }

        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Create a driver function
     */
    protected DriverFunction createFunction(String name, FunctionPanel fp, DriverGroup group)
    {
        DriverFunction function = null;

        // create function element
        function = new DriverFunction(name, group);
        function.setCodeType(DriverFunction.sCommandType);

        Vector inputs = new Vector();

        Argument[] args = fp.getArguments();
        for (int i = 0 ; i < args.length ; i++) {
	    // Inputs follow the order of the panel's argument array and use the already cleaned
	    // argument names.
	    inputs.add(args[i].getName());
        }

        function.setInputs(inputs);
        function.setDescription(fp.getHelpText());
        fModel.add(function);
        // The mapping is written only after the function has been added to the model, so a failure
        // in createFunction leaves no entry.
        fModelFPMapping.put(group.getName() + name, fp);

        return function;
    }

}
