package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import com.mathworks.toolbox.instrument.device.drivers.xml.MethodDefinition;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * This class is used to model a driver function.
 * This class contains vectors of command strings, output types,
 * output formats and input arguments and other function specific attributes.
 */

public class DriverFunction implements Cloneable, Serializable {

    // Keep track of the function type
    public static final int sCommandType = 0;
    /**
     * Only these two values are assigned by the shown code, but setCodeType accepts any int
     * without checking it.
     */
    public static final int sMCodeType   = 1;

    private static final String kDefaultFunctionName = "UnknownFunction";
    
    // Define some input and output format constants.
    private static final String[] kAsciiFormats = {"text", "numeric"};
    /**
     * Binary and Binblock outputs accept only these format names, matched ignoring case.
     */
    private static final String[] kBinaryFormats = {"int8", "int16", "int32",
            "uint8", "uint16", "uint32", "float", "double"};

    private String fName;        // A name for the function
    private String fMCode;       // M-code to evaluate for this function
    private String fDescription; // A description of the function
    private DriverGroup fGroup;  // A reference to the function's group

    /**
     * The three command Vectors are parallel: index i in each describes the same command.
     * addCommand and removeCommand always change all three together, so any code that edits one of
     * them directly must edit the others at the same index.
     */
    private Vector fCommandStrings;  // Vector of command strings
    private Vector fOutputType;      // Vector of command output types
    private Vector fOutputFormat;    // Vector of command output formats
    private Vector fInputArguments;  // Vector of input argument strings

    private Vector fChangeListeners;

    // Keep track of the function type
    private int fType; // Command, or M-code

    public DriverFunction() {
        fName = kDefaultFunctionName;
        fMCode = "";
        fDescription = "";
        fGroup = null;
        fType = sCommandType;
        fCommandStrings = new Vector();
        fOutputType = new Vector();
        fOutputFormat = new Vector();
        fInputArguments = new Vector();
        fChangeListeners = new Vector();
    }

    public DriverFunction(String name, String groupName) {
        this(name, new DriverGroup(groupName));
    }

    /**
     * Builds a stub M-code header from the name. No listeners exist yet, so the setter notifies
     * nobody. A null group is stored as is, and writeMCodeForIvi then fails when it calls
     * getGroup().
     */
    public DriverFunction(String name, DriverGroup group) {
        this();
        fName = name;
        fGroup = group;
        // Add comments to the function indicating the object variable
        setMCodeToEvaluate("function " + name + "(obj)" + "\n" +
            "% For group functions, OBJ is the group object. For\n" +
            "% base device functions, OBJ is the device object.\n");
    }

    public static DriverFunction createFromMethodDefinition(
        MethodDefinition methodDefinition)
    {
        return createFromMethodDefinition(methodDefinition, null);
    }

    public static DriverFunction createFromMethodDefinition(
        MethodDefinition methodDefinition, DriverGroup group)
    {
        // Create a dummy group when none was specified.
        if(group == null) {
            group = new DriverGroup(methodDefinition.getLocation());
        }
        
        DriverFunction function;
        
        // Give the function a name if it doesn't already have one
        if(methodDefinition.getName() == null)
        {
            function = new DriverFunction(kDefaultFunctionName, group);
        }
        else
        {
            function = new DriverFunction(methodDefinition.getName(), group);
        }

        // Add a description for the function (if any)
        if(methodDefinition.getDescription() != null)
        {
            function.setDescription(methodDefinition.getDescription());
        }

        // Set the function type, either command or M-code
        if(methodDefinition.getType().equalsIgnoreCase("MCode"))
        {
            // Reached only when getType() is "MCode" in any case. getType() must not be null, and
            // every other value keeps the command type.
            function.setCodeType(sMCodeType);
        }
        
        // Set the input arguments for this function
        if (methodDefinition.getRawInputs() != null) {
            function.setInputs(methodDefinition.getRawInputs());
        }
        
        // Set the M-code to evaluate
        String mcode = methodDefinition.getMCodeToEvaluate();
        
        // Null or empty M-code is replaced by a header built from the definition's name.
        if (mcode == null || mcode.length() == 0) {
            // No M-code for this function, so add some comments as a starting
            // point
            function.setMCodeToEvaluate("function " +
                          function.getName() + "(obj)" + "\n" +
                "% If this is a group function, OBJ is the group object. If\n" +
                "% it a base device function, OBJ is the device object.\n");
        }
        else {
            function.setMCodeToEvaluate(methodDefinition.getMCodeToEvaluate());
        }

        // Extract all of the command information for the function
        Vector commands = methodDefinition.getRawCommands();

        String cmdType, format;

        boolean foundFormat;

        // commands must not be null. A command without output is stored with "None" and "N/A", the
        // same pair that setOutputType uses for None.
        for(int i = 0; i < commands.size(); i++) {
            cmdType = "None";
            format = "N/A";
            if(methodDefinition.hasOutput(i)) {
                foundFormat = false;
                // getOutputFormat must not return null for a command with output, because
                // equalsIgnoreCase is called on it below.
                format = methodDefinition.getOutputFormat(i);
                // Only "ascii" and "binary" are matched, ignoring case. Every other read type, not
                // only binblock, becomes Binblock. An unrecognized format becomes "text" in all
                // three branches. A recognized format keeps its own case, so "INT16" stays
                // "INT16".
                if(methodDefinition.getTypeOfOutputRead(i).equalsIgnoreCase(
                        "ascii")) {
                    cmdType = "ASCII";
                    for(int j = 0; j < kAsciiFormats.length; j++) {
                        if(format.equalsIgnoreCase(kAsciiFormats[j])) {
                            foundFormat = true;
                            break;
                        }
                    }
                    if(!foundFormat) {
                        format = "text";
                    }
                }
                else if(methodDefinition.getTypeOfOutputRead(i).
                        equalsIgnoreCase("binary")) {
                    cmdType = "Binary";
                    for(int j = 0; j < kBinaryFormats.length; j++) {
                        if(format.equalsIgnoreCase(kBinaryFormats[j])) {
                            foundFormat = true;
                            break;
                        }
                    }
                    if(!foundFormat) {
                        format = "text";
                    }
                }
                else {
                    cmdType = "Binblock";
                    for(int j = 0; j < kBinaryFormats.length; j++) {
                        if(format.equalsIgnoreCase(kBinaryFormats[j])) {
                            foundFormat = true;
                            break;
                        }
                    }
                    if(!foundFormat) {
                        format = "text";
                    }
                }
            }
            function.addCommand(commands.get(i), cmdType, format);
        }

        return function;
    }

    /**
     * This is a factory method which is responsible for creating a new
     * <code>DriverFunction</code> object based on Instrument Control Toolbox
     * information. The <code>DriverFunction</code> object created by
     * this method contains fields representing the MATLAB Instrument Control
     * Toolbox information and returns a new object.
     * <p>
     * When creating a function for an IVI driver, M-code is generated
     * instead of serialized command strings.
     * <p>
     * 
     * @param iviFuncName the name of the IVI driver function
     * @param iviFuncGroup the group of the IVI driver function
     * @param iviFuncDescription the description of the IVI driver function
     * @param iviFuncPreamble the preamble of the IVI driver function
     * @param iviFuncInvocation the invocation of the IVI driver function
     * @param iviFuncArguments the arguments of the IVI driver function
     * @param iviFuncPath the path of the IVI driver function
     * @param isIndexed whether the IVI group object is indexed
     *
     * @return iviFunction a new <code>DriverFunction</code> 
     *         representing the IVI information. 
     */
    public static DriverFunction createFromIviInfo(String iviFuncName,
                                                   DriverGroup iviFuncGroup, 
                                                   String iviFuncDescription,
                                                   String iviFuncPreamble,
                                                   String iviFuncInvocation,
                                                   String iviFuncArguments,
                                                   String[] iviFuncPath,
                                                   boolean isIndexed) {
            
        DriverFunction function = new DriverFunction(iviFuncName, iviFuncGroup);
        function.setDescription(iviFuncDescription);

        // Create the M-code and storing it in the driver function
        function.writeMCodeForIvi(iviFuncPreamble,
                                  iviFuncInvocation,
                                  iviFuncArguments,
                                  iviFuncPath, isIndexed);
        
        return function;
    }

    /**
     * The copy shares the group and the command, type and format objects. Only the description,
     * the M-code and the input strings are new. Listeners are not copied, and the clone is not
     * added to the group's function list.
     */
    public Object clone() {
        DriverFunction d = new DriverFunction(this.getName(), this.getGroup());
        d.setDescription(new String(this.getDescription()));
        d.setCodeType(this.getCodeType());
        d.setMCodeToEvaluate(new String(this.getMCodeToEvaluate()));
        Vector inputs = this.getInputs();
        Vector tInputs = new Vector();
        for(int i = 0; i< inputs.size(); i++)
        {
            tInputs.add(new String((String)inputs.get(i)));
        }
        d.setInputs(tInputs);
        for(int i = 0; i< fCommandStrings.size(); i++)
        {
            d.addCommand(fCommandStrings.get(i), fOutputType.get(i),
                fOutputFormat.get(i));
        }
        return d;
    }


    /**
     * The write order here must match readObject exactly. The group and the listeners are not
     * written, so a read object has a null group. writeUTF throws on null and on strings longer
     * than 65535 bytes in modified UTF-8, so very long M-code cannot be written.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {  
        out.writeUTF(fName);
        out.writeUTF(fMCode);
        out.writeUTF(fDescription);
        out.writeInt(fType);	
        out.writeObject(fCommandStrings);
        out.writeObject(fOutputType);
        out.writeObject(fOutputFormat);
        out.writeObject(fInputArguments);
    }

    private void readObject(ObjectInputStream in) throws 
                               IOException, ClassNotFoundException {
        fName = in.readUTF();
        fMCode = in.readUTF();
        fDescription = in.readUTF();
        fType = in.readInt();
        fCommandStrings = (Vector)in.readObject();
        fOutputType = (Vector)in.readObject();
        fOutputFormat = (Vector)in.readObject();
        fInputArguments = (Vector)in.readObject();
        // Listeners are not serialized
        fChangeListeners = new Vector();
    }

    public String getName() {
        return fName;
    }

    public void setName(String name) {
        // Null or empty names are ignored, and an equal name fires no event.
        if ( (name == null) || (name.length() == 0) ) {
            return;
        }
        
        if ( !name.equals(fName) ) {
            String mcode = this.getMCodeToEvaluate();

            // Only M-code that begins with "function" after trimming gets its header renamed.
            if (mcode.trim().startsWith("function") == true) {
                // This drivertool function is an M-code function.

                // Find the first line of the M-code function, and the first
                // occurence of the current function name in this line...

                int endOfFirstLine = mcode.indexOf('\n');
                // The first line ends at the first '\n'. If there is none, it ends at the first
                // '\r', and otherwise at the end of the text.
                if (endOfFirstLine == -1) {
                    endOfFirstLine = mcode.indexOf('\r');
                }
                if (endOfFirstLine == -1) {
                    endOfFirstLine = mcode.length();
                }
                
                // Now replace the current function name in this line with the
                // new name.
                int fnameIndex = mcode.indexOf(fName,
                    mcode.indexOf("function") + "function".length());
                // The first occurrence of the old name after the function keyword is used, and only if
                // it starts within the first line. For example, renaming Foo to Bar turns
                // "function Foo(obj)\n..." into "function Bar(obj)\n...".
                if (fnameIndex != -1) {
                    if (fnameIndex <= endOfFirstLine) {
                        setMCodeToEvaluate(
                            mcode.substring(0, fnameIndex) + name
                                + mcode.substring(
                                    fnameIndex + fName.length()));
                    }
                }
            }
            
            // Any M-code change event (type 13) has already fired at this point. The name event
            // (type 14) comes after it and carries the old name.
            String oldName = fName;
            fName = name;
            fireFunctionNameChangedEvent(oldName);
        }
    }
    
    public String toString() {
        return getName();
    }

    public DriverGroup getGroup() {
        return fGroup;
    }

    /**
     * group must not be null. DriverGroup does not override equals, so this compares identity.
     */
    public void setGroup(DriverGroup group) {
        if ( !group.equals(this.getGroup()) ) {
            fGroup = group;
            fireFunctionChangedEvent();
        }
    }

    public int getCodeType() {
        return fType;
    }

    public void setCodeType(int type) {
        if ( type != fType ) {
            fType = type;
            fireFunctionChangedEvent();
        }
    }

    public String getMCodeToEvaluate() {
        return fMCode;
    }

    public void setMCodeToEvaluate(String mcode) {
        // mcode must not be null. A change only in letter case counts as a change, so it is
        // stored and announced.
        if ( !mcode.equals(this.getMCodeToEvaluate()) ) {
            fMCode = mcode;
            fireFunctionChangedEvent();
        }
    }

    /**
     * Needs a non-null group. Builds M-code that walks from obj to the IVI-COM object and invokes
     * the function, then switches the type to M-code.
     */
    public void writeMCodeForIvi(String iviFuncPreamble, 
                                 String iviFuncInvocation, 
                                 String iviFuncArguments,
                                 String[] iviFuncPath,
                                 boolean isIndexed) {
        // Generate the M-code to call the IVI function.
        String iviMCode = iviFuncPreamble + "\n\n";
        
        if(!getGroup().isParentGroup()) {
            // This is a group function
            // Get the IVI COM object for the parent
            iviMCode += "comobj = get(obj, 'Parent')\n";
            // Get the IVI-COM interface for the parent
            iviMCode += "comobj = get(comobj, 'Interface');\n";
            // Walk to the IVI-COM group object to invoke the function
            for (int i=0; i<iviFuncPath.length; i++) {
                // Each path entry adds one get step. For example, path {"Channels"} adds "comobj =
                // get(comobj, 'Channels');".
                iviMCode += "comobj = get(comobj, '" + iviFuncPath[i] + "');\n";
            }
            if (isIndexed) {
                // Use the MATLAB index to get the IVI-COM indexed object
                iviMCode += "name = comobj.Name(obj.HwIndex);\n";
                iviMCode += "comobj = comobj.Item(name);\n";
            }
        }
        else {
            // This is a base device function
            // Get the IVI-COM interface object to invoke the function
            iviMCode += "comobj = get(obj, 'Interface');\n";
        }
        // The invocation text is inserted as is, so it must supply its own line end.
        iviMCode +=  iviFuncInvocation;
        // The arguments follow the quoted name directly, so they must be empty or start with a
        // comma. For example, ", a, b" gives "invoke(comobj, 'Foo', a, b);".
        iviMCode += "invoke(comobj, '" + getName() + "'" + iviFuncArguments + ");\n";
        
        // Finally set the M-code to evaluate.
        setMCodeToEvaluate(iviMCode);
        setCodeType(DriverFunction.sMCodeType);
    }

    /**
     * Always fires an event, even for an empty string.
     */
    public void appendMCodeToEvaluate(String mcode) {
        fMCode += mcode;
        fireFunctionChangedEvent();
    }

    public String getDescription() {
        return fDescription;
    }

    public void setDescription(String description) {
        if ( !description.equals(this.getDescription()) ) {
            fDescription = description;
            fireFunctionChangedEvent();
        }
    }

    /**
     * Types and formats are stored as given, with no check against the format lists.
     */
    public void addCommand(Object command, Object outputType,
			   Object outputFormat) {
        fCommandStrings.addElement(command);
        fOutputType.addElement(outputType);
        fOutputFormat.addElement(outputFormat);
        fireFunctionChangedEvent();
    }

    public void removeCommand(int index) {
        fCommandStrings.removeElementAt(index);
        fOutputType.removeElementAt(index);
        fOutputFormat.removeElementAt(index);
        fireFunctionChangedEvent();
    }

    public int getCommandCount() {
        return fCommandStrings.size();
    }

    public String getCommand(int index) {
        return (String)fCommandStrings.get(index);
    }

    public void setCommand(Object command, int index) {
        // command must not be null, and index must be in range or the Vector throws.
        if ( !command.equals(fCommandStrings.elementAt(index)) ) {
            fCommandStrings.setElementAt(command, index);
            fireFunctionChangedEvent();
        }
    }

    public boolean hasOutput(int index) {
        // This comparison ignores case, while setOutputType compares "ASCII" and "None"
        // case-sensitively.
        return !((String)fOutputType.get(index)).
                                   equalsIgnoreCase("none");
    }

    public String getOutputFormat(int index) {
        return (String)fOutputFormat.get(index);
    }

    public void setOutputFormat(Object outputFormat, int index) {
        if ( !outputFormat.equals(fOutputFormat.elementAt(index)) ) {
            fOutputFormat.setElementAt(outputFormat, index);
            fireFunctionChangedEvent();
        }
    }

    public String getOutputType(int index) {
        return (String)fOutputType.get(index);
    }

    /**
     * A new type resets the format to that type's default: ASCII gives "text", None gives "N/A"
     * and anything else gives "int8". Setting the same type keeps the current format.
     */
    public void setOutputType(Object outputType, int index) {
        if ( !outputType.equals(fOutputType.elementAt(index)) ) {
            fOutputType.setElementAt(outputType, index);
            if ( outputType.equals("ASCII") ) {
                fOutputFormat.setElementAt("text", index);
            } else if ( outputType.equals("None")) {
                fOutputFormat.setElementAt("N/A", index);
            } else {
		fOutputFormat.setElementAt("int8", index);
	    }
            fireFunctionChangedEvent();
        }
    }

    public Vector getInputs() {
        return fInputArguments;
    }

    /**
     * A non-empty Vector is stored by reference, not copied, so later edits by the caller change
     * this function without an event. Null or empty clears the current list in place. At the first
     * element that differs, the whole list is replaced.
     */
    public void setInputs(Vector inputs) {
        if((inputs == null) || inputs.isEmpty()) {
            if(!this.fInputArguments.isEmpty()) {
                this.fInputArguments.clear();
                fireFunctionChangedEvent();
            }
        }
        else if(inputs.size() != this.fInputArguments.size()) {
            this.fInputArguments = inputs;
            fireFunctionChangedEvent();            
        }
        else {
            // Need to compare them in detail.
            for (int i = 0; i < inputs.size(); i++) {
                if ( !inputs.get(i).equals(this.fInputArguments.get(i))) {
                    this.fInputArguments = inputs;
                    fireFunctionChangedEvent();
                    break;
                }
            }
        }
    }

    public void addDriverModelListener(DriverModelListener 
        DriverModelListener) {
	// Duplicates are ignored, so each listener is notified once per event.
	if ( !fChangeListeners.contains(DriverModelListener) ) {
            fChangeListeners.add(DriverModelListener);
	}
    }

    public void removeDriverModelListener(DriverModelListener 
        DriverModelListener) {
        fChangeListeners.remove(DriverModelListener);
    }

    // Event type 13: function changed
    private void fireFunctionChangedEvent() {
        // Type 13 must match the value DriverGroup.driverStateChanged treats as function changed.
        // Listeners are called in registration order.
        DriverModelEvent event = new DriverModelEvent(this,
	    DriverModelEvent.sFunctionChanged, null, 0);
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener)fChangeListeners.get(i)).
                driverStateChanged(event);
        }
    }

    // Event type 14: function name changed
    private void fireFunctionNameChangedEvent(String name) {
        // Type 14 carries the old name, and DriverGroup re-sorts its function list on it.
        DriverModelEvent event = new DriverModelEvent(this,
        	DriverModelEvent.sFunctionNameChanged, name, 0);
        for (int i = 0; i < fChangeListeners.size(); i++) {
            ((DriverModelListener)fChangeListeners.get(i)).
        	    driverStateChanged(event);
        }
    }

}
