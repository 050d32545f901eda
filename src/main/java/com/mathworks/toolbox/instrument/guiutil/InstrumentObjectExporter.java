package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.testmeas.guiutil.ObjectExporter;

import java.util.Vector;

/**
 * Creates a dialog that can be used to save instrument objects to the workspace.
 */
public class InstrumentObjectExporter extends ObjectExporter {

    private int numOfObjects = 0;
    private Vector allObjects = new Vector();
    private Vector serialObjects, gpibObjects, visaObjects, tcpipObjects, udpObjects;
    private Vector deviceObjects; // List of type ICDevice, not type Instrument


    // Sorts the given objects by interface type; anything that is not an
    // Instrument is treated as a device object
    public InstrumentObjectExporter(Vector allInstruments) {
        // Devices are counted too, so every element of a listed type gets a table row.
        this.numOfObjects = allInstruments.size();
        serialObjects = new Vector();
        gpibObjects = new Vector();
        visaObjects = new Vector();
        tcpipObjects = new Vector();
        udpObjects = new Vector();
        deviceObjects = new Vector();
        Object inst;
        for (int i = 0; i < allInstruments.size(); i++) {
            inst = allInstruments.elementAt(i);
            if (inst instanceof Instrument) {
                String instrType = ((Instrument)inst).getType();
                // Only serial, gpib, tcpip, udp and any type beginning with "visa" map to a list;
                // other types are left out of the table.
                Vector typeObjects = getVector(instrType);
                if (typeObjects != null) {
                    typeObjects.addElement(inst);
                } else {
                    numOfObjects--;
                }
            } else {
                deviceObjects.add(inst);
            }
        }
        
        layoutPanel();

        // Set object export directory to last saved directory
        directoryName = Instrument.getPreferenceFile().read("SaveDirectory");
    }


    
    /**
     * Creates the exporter from objects already separated by interface type.
     **/ 
    public InstrumentObjectExporter(Vector sYNobjects, Vector gYNobjects, Vector vYNobjects,
				    Vector tYNobjects,Vector uYNobjects, 
				    int totalObjects) {
	serialObjects = sYNobjects;
	gpibObjects = gYNobjects;
	visaObjects = vYNobjects;
	tcpipObjects = tYNobjects;
        udpObjects = uYNobjects;
        deviceObjects = new Vector();
	// totalObjects sizes the table rows, so it must be at least the combined size of the five
	// lists.
	numOfObjects = totalObjects;
        layoutPanel();
    }
    


    /**
     * Find minimum object count, i.e. count of earliest existing object
     **/
    private int findMinimumCount() {
        Vector instrs = Instrument.jinstrfindall();
        if (instrs.size() == 0)
            return 0;
        // The first element's ID is taken as the minimum and truncated to int through Double.
        return (new Double(((Instrument)instrs.elementAt(0)).getID()).intValue());
    }
    
    
    
    /**
     * Builds the table rows: column 0 is the export checkbox, column 1 the
     * object type, column 2 the object name and column 3 the variable name.
     */
    public Object[][] defineTableData() {
        // With no objects the result is null, not an empty array.
        if (numOfObjects == 0)
            return null;
        int row = 0;
        // There is one row per counted object. Rows fill in the order serial, GPIB, VISA, TCPIP,
        // UDP, device, and allObjects is appended in that same order so its index matches the row.
        Object[][] stringData = new Object[numOfObjects][getNumberOfColumns()];
        Instrument inst = null;
        Object dev = null;

        // serial
        for (int i = 0; i < serialObjects.size(); i++) {
            inst = (Instrument)serialObjects.elementAt(i);
            stringData[row][0] = new Boolean(true);
            stringData[row][1] = "Serial";
            stringData[row][2] = inst.getName();
            // The row index is read before the increment but the name after it, so names are
            // 1-based: row 0 gets "obj1" and row 2 gets "obj3".
            stringData[row++][3] = "obj" + (row);
            allObjects.addElement(inst);
        }
        // gpib
        for (int i = 0; i < gpibObjects.size(); i++) {
            inst = (Instrument)gpibObjects.elementAt(i);
            stringData[row][0] = new Boolean(true);
            stringData[row][1] = "GPIB";
            stringData[row][2] = inst.getName();
            stringData[row++][3] = "obj" + (row);
            allObjects.addElement(inst);
        }
        // visa
        for (int i = 0; i < visaObjects.size(); i++) {
            inst = (Instrument)visaObjects.elementAt(i);
            stringData[row][0] = new Boolean(true);
            stringData[row][1] = "VISA";
            stringData[row][2] = inst.getName();
            stringData[row++][3] = "obj" + (row);
            allObjects.addElement(inst);
        }
        // tcpip
        for (int i = 0; i < tcpipObjects.size(); i++) {
            inst = (Instrument)tcpipObjects.elementAt(i);
            stringData[row][0] = new Boolean(true);
            stringData[row][1] = "TCPIP";
            stringData[row][2] = inst.getName();
            stringData[row++][3] = "obj" + (row);
            allObjects.addElement(inst);
        }
        // udp
        for (int i = 0; i < udpObjects.size(); i++) {
            inst = (Instrument)udpObjects.elementAt(i);
            stringData[row][0] = new Boolean(true);
            stringData[row][1] = "UDP";
            stringData[row][2] = inst.getName();
            stringData[row++][3] = "obj" + (row);
            allObjects.addElement(inst);
        }

        // device
        for (int i = 0; i < deviceObjects.size(); i++) {
            // Every non-Instrument element passed to the first constructor must be an ICDevice, or
            // this cast throws.
            dev = (ICDevice)deviceObjects.elementAt(i);
            stringData[row][0] = new Boolean(true);
            stringData[row][1] = "device";
            stringData[row][2] = ((ICDevice)dev).getName();
            stringData[row++][3] = "obj" + (row);
            allObjects.addElement(dev);
        }

        // inst holds the last Instrument row, so when the single object is a device it stays null
        // and the name "obj1" is kept.
        if (numOfObjects == 1 && inst != null) {
            // If only one object, check if first in list to preserve
            // naming convention between saved and existing objects
            Vector instrs = Instrument.jinstrfind();
            for (int i = 0; i < instrs.size(); i++) {
                if (inst.equals(instrs.elementAt(i))) {
                    // The name follows the object's 1-based position in the jinstrfind list, so
                    // index 2 gives "obj3".
                    stringData[0][3] = ("obj" + (i + 1));
                    return stringData;
                }
            }
            int initVal = new Double(inst.getID()).intValue();
            // Otherwise the name is the ID offset from the earliest ID, so ID 7 with minimum 5
            // gives "obj3".
            int objNameVal = initVal - findMinimumCount() + 1;
            stringData[0][3] = ("obj" + objNameVal);
            return stringData;

        }
        return stringData;
    }




    /**
     * Returns the objects in the order they appear in the table.
     **/
    public Vector defineObjects() {
        // This is filled only by defineTableData and stays empty until that has run.
        return allObjects;
    }



    /**
     * returns a string that is the name of the gateway to Matlab
     */
    public String getGatewayFunction() {
        return "instrgate";
    }



    /**
     * returns a string that is the name of the callback function to associate
     * with the checkboxes.
     */
    public String getCallbackFunction() {
        return "privateObjectExporterHelper";
    }



    /**
     * returns a string that is the name of the base help directory to point 
     * the help browser to for this specific exporter.
     */
    public String getHelpDirectory() {
        return "instrument";
    }
    


    /**
     * returns a string that is the name of the help file to point to for 
     * this specific exporter relative to the base help directory.
     */
    public String getHelpFile() {
        // The doubled backslash is a single backslash in the path.
        return "instrcreate_csh\\object_exporter.html";
    }
    


    /**
     * returns a string that is the title to display in the dialog's help menu
     */
    public String getHelpTitle() {
        return "Object Exporter Help";
    }
    


    private Vector getVector(String instrType) {
        if (instrType.equals("serial"))
            return serialObjects;
        if (instrType.equals("gpib"))
            return gpibObjects;
        if (instrType.startsWith("visa"))
            return visaObjects;
        if (instrType.equals("tcpip"))
            return tcpipObjects;
        if (instrType.equals("udp"))
            return udpObjects;
        
        return null;
    }

    
    public void saveOptions() {
        // An empty directory name leaves the stored SaveDirectory unchanged.
        if (!directoryName.equals("")) {
            // Save over to instrument Preferences
            Instrument.getPreferenceFile().update("SaveDirectory", directoryName);
        }

    }

    
}
