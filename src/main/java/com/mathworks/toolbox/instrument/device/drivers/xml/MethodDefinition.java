package com.mathworks.toolbox.instrument.device.drivers.xml;

import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

/**
 * Class to represent a MethodDefinition of the MethodDefinition Section of the XML Driver
 *
 */
public class MethodDefinition{

    /**
     * code, output, outputFormat and readOutputAs are parallel: entry i of each describes command
     * i. Only addLineOfCode appends and clearCode empties all four together, which keeps them the
     * same length.
     */
    private String name;
    private String signature;
    private String capabilityGroup;
    private Vector code;
    private String mCodeToEvaluate;
    private Vector output;
    private Vector inputs;
    private Vector outputFormat;
    private Vector readOutputAs;
    private String description;
    private String location;
    private String methodType;

    //***************************************************************
    // PUBLIC
    //***************************************************************
    public MethodDefinition(String name, String capabilityGroup){
        code = new Vector();
        output = new Vector();
        inputs = new Vector();
        outputFormat = new Vector();
        readOutputAs = new Vector();
        this.name = name;
        this.capabilityGroup = capabilityGroup;
    }

    // Name operations
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    // CapabilityGroup operations
    public String getCapabilityGroup() {
        return capabilityGroup;
    }

    public void setCapabilityGroup(String capabilityGroup) {
        this.capabilityGroup = capabilityGroup;
    }

    public void setMCodeToEvaluate(String mCodeToEvaluate){
        this.mCodeToEvaluate = mCodeToEvaluate;
    }

    public String getMCodeToEvaluate(){
        return mCodeToEvaluate;
    }

    // Code/Output operations
    // Flush the method
    public void clearCode(){
        code.removeAllElements();
        output.removeAllElements();
        outputFormat.removeAllElements();
        readOutputAs.removeAllElements();
    }

    /**
     * The parameter order (output, readOutputAs, outputFormat) differs from the order the values
     * are stored in. Swapping arguments silently mixes up format and read type.
     */
    public void addLineOfCode(String command, String output, String readOutputAs, String outputFormat){
        code.add(command);
        this.output.add(output);
        this.outputFormat.add(outputFormat);
        this.readOutputAs.add(readOutputAs);
    }

    public int getNumberOfCommands(){
        return code.size();
    }

    public int getNumberOfOutputCommands(){
        int count = 0;
        for(int jj = 0; jj < output.size(); jj++){
            if(hasOutput(jj)){
                count++;
            }
        }
        return count;
    }


    /**
     * This check is case-sensitive, so only "true" counts here. getInvokeCommandInstrumentCommands
     * lowercases first and also counts "TRUE". An out-of-range index throws from Vector.elementAt.
     */
    public boolean hasOutput(int commandIndex){
        return output.elementAt(commandIndex).equals("true");
    }
    public String getOutputFormat(int commandIndex){
        return (String)outputFormat.elementAt(commandIndex);
    }

    public String getTypeOfOutputRead(int commandIndex){
        return (String)readOutputAs.elementAt(commandIndex);
    }



    /**
     * Returns the live vector, so changes made by the caller alter this definition.
     */
    public Vector getRawCommands(){
        return code;
    }

    // Input operations: commands refer to an input as "<input>"
    public void addInput(String input){
        if(inputs == null){
            inputs = new Vector();
        }
        inputs.addElement(input);
    }

    public Vector getRawInputs(){
        return inputs;
    }

    public int getNumberOfInputs(){
        if ((inputs == null)){
            return 0;
        }
        return inputs.size();
    }

    // Location
    public void setLocation(String location){
        this.location = location;
    }
    public String getLocation(){
        return location;
    }

    // Description
    public void setDescription(String description){
        this.description = description;
    }
    public String getDescription(){
        return description;
    }

    // Type
    public void setType(String methodType) {
        this.methodType = methodType;
    }
    public String getType() {
        return methodType;
    }



    // Method to return the translated commands to be executed
    // Arguments in the actual method will be stuffed into the
    // code line where the "<input>" tag appears
    public String getCommand(int commandIndex, Object[] args) throws TMException{
        String command = (String)code.elementAt(commandIndex);
        return getCommand(command, args);
    }


    /**
     * Null args returns the command unchanged. args.length must not exceed the number of inputs,
     * or elementAt throws. Example: inputs ["freq"], args [1000] turns "FREQ <freq>" into "FREQ
     * 1000".
     */
    private String getCommand(String command, Object[] args){
        if(args == null){
            return command;
        }
        for(int jj=0; jj < args.length; jj++){
            // get the input
            String inputName = (String)inputs.elementAt(jj);
            Object thisInput = args[jj];
            // String concatenation turns a null argument into the text "null".
            String inputValue = thisInput + "";
            // replace it in the inputstrings
            command = TMStringUtil.strrep(command, "<" + inputName + ">", inputValue);
        }
        return command;
    }

    /**
     * Build the method signature, cached after the first call
     *
     * @return method signature
     **/
    public String getSignature() {
        // The first result is kept, so later changes to name, inputs or type are not reflected.
        // methodType must be non-null here. The comparison ignores case.
        if (signature != null) {
            return signature;
        }
        // Display the signature, check the type of the method
        if (methodType.toLowerCase().equals("mcode")) {
            signature = getInvokeCommandMCode();
        } else {
            signature = getInvokeCommandInstrumentCommands();
        }
        return signature;
    }

    /**
     * Build the invoke command for the method
     *
     * @return invoke command, or an empty string if the method type is not set
     **/
    public String getInvokeCommand() {
        // Null type gives "" instead of an exception, unlike getSignature.
        if (methodType == null) {
            return "";
        }
        // Check the type of the method
        if (methodType.toLowerCase().equals("mcode")) {
            return getInvokeCommandMCode();
        } else {
            return getInvokeCommandInstrumentCommands();
        }
    }

    /**
     * Assemble the invoke command from the function line of a M-code method
     **/
    private String getInvokeCommandMCode() {
        // Find the function line
        String functionLine = "";
        // Scans for the first line starting with "function". Only text ending in '\n' is examined,
        // so a function line at the very end with no newline is not found.
        int pos1Pointer = 0;
        int pos1 = mCodeToEvaluate.indexOf('\n', pos1Pointer);
        while (pos1 != -1) {
            // extract the line
            String line = mCodeToEvaluate.substring(pos1Pointer, pos1);
            pos1Pointer = pos1 + 1;
            pos1 = mCodeToEvaluate.indexOf('\n', pos1Pointer);
            // Get function
            if (line.startsWith("function")) {
                functionLine = line;
                // Stops the scan at the first match.
                pos1 = -1;
            }
        }
        if (functionLine.equals("")) {
            return "";
        }

        // Extract the outputs/inputs from the function line
        String s1 = TMStringUtil.strrep(functionLine, "function ", "");

        // separate the outputs from the function line
        int eq = s1.indexOf("=");

        // Example: "[a, b] = f(obj, x)" gives outputs "a,b", and s1 keeps "= f(obj, x)".
        String outputs = "";
        if (eq != -1) {
            outputs = TMStringUtil.strrep(s1.substring(0, eq), " ", "");
            outputs = TMStringUtil.strrep(outputs, "[", "");
            outputs = TMStringUtil.strrep(outputs, "]", "");
            s1 = s1.substring(eq);
        }

        // Separate the inputs from the function line
        int openParen = s1.indexOf("(");
        String inputs = "";
        if (openParen == -1) {
            // no outputs/inputs
        } else {
            // Takes the text between the first '(' and the first ')', with spaces removed, e.g.
            // "obj,x". A missing ')' makes substring throw.
            inputs = s1.substring(openParen + 1, s1.indexOf(")"));
            inputs = TMStringUtil.strrep(inputs, " ", "");

            s1 = s1.substring(0, openParen);
        }
        // Calculate the Invoke Command
        String invokeLine = "";
        if (!outputs.equals("")) {
            invokeLine = "[" + outputs.toUpperCase() + "] = ";
        }
        invokeLine = invokeLine + "INVOKE(OBJ,'" + name + "'";
        // get the rest of the inputs
        int comma = inputs.indexOf(",");
        String additionalInputs = "";
        if(comma == -1){
            additionalInputs = "";
        }else{
            additionalInputs = inputs.substring(comma + 1);
        }
        if(! additionalInputs.equals(""))
            invokeLine = invokeLine + "," + additionalInputs.toUpperCase();

        invokeLine = invokeLine + ")";

        return invokeLine;
    }

    /**
     * Assemble the invoke command from the XML information for Instrument Commands
     **/
    private String getInvokeCommandInstrumentCommands() {
        try {
            // This form ends with ";" and separates arguments with ", ", unlike the M-code form.
            String invokeCommand = "INVOKE(OBJ, '" + name + "'";
            for (int ii = 0; ii < inputs.size(); ii++) {
                invokeCommand = invokeCommand + ", " + ((String)inputs.elementAt(ii)).toUpperCase();
            }
            invokeCommand = invokeCommand + ");";
            // Calculate the number of outputs
            int numberOfOutputs = 0;
            for (int ii = 0; ii < output.size(); ii++) {
                if (((String)(output.elementAt(ii))).toLowerCase().equals("true")) {
                    numberOfOutputs++;
                }
            }
            // Just return, if non of the outputs are displayed
            if (numberOfOutputs == 0) {
                return invokeCommand;
            }
            // Assemble the number of return arguments
            String outputs = "[";
            // Outputs get generic names OUT1..OUTn, one per command whose flag is "true" in any
            // case. Example: two flagged commands and input "freq" give "[OUT1, OUT2] =
            // INVOKE(OBJ, 'name', FREQ);".
            for (int ii = 0; ii < numberOfOutputs; ii++) {
                outputs = outputs + "OUT" + (ii + 1) + ", ";
            }
            // Removes the trailing ", " left by the loop.
            outputs = outputs.substring(0, outputs.length() - 2);
            // Assemble the final invoke
            invokeCommand = outputs + "] = " + invokeCommand;
            return invokeCommand;
        } catch (Exception e) {
            return "";
        }
    }
}
