package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.toolbox.instrument.device.guiutil.midtest.panel.StepInfo;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Builds MIDTEST M-code as one string. Saved files print with fprintf and plain text; test runs
 * publish through MessageService with HTML font colors.
 */
public class CodeGenerator 
{
    
    // Definitions used for the color coding of the results.
    public static final String FAIL_COLOR    = "\"#FF0000\"";
    public static final String PASS_COLOR    = "\"#008000\"";
    public static final String WARNING_COLOR = "\"#0000FF\"";

    // Definitions used for the test results.
    public static final String FAIL_MSG    = "FAILED";
    public static final String PASS_MSG    = "PASSED";
    public static final String WARNING_MSG = "PASSED with warnings";

    // Definitions used for whitespace.
    public static final String TAB    = "    ";

    // Definition of tool client.
    private MIDTestToolClient client;

    private String fileNameWithPath;
    private String functionName; 

    public CodeGenerator(MIDTestToolClient client)
    {
        this.client = client;
    }

    public void generateMCode()
    {
        if (!ICSaveDialog.save(".m", "Save MATLAB Instrument Driver Test M-Code",
            "MATLAB M-Files (*.m)", client.getBrowserFrame())) 
        {
            return;
        }

        // Retrieve the name of the file.
        fileNameWithPath = ICSaveDialog.getFileNameWithPath();

        // Get the actual test code.
        int childCount = client.getRoot().getChildCount();
        // Indexes are inclusive, so 0 to childCount-1 covers every step. With no steps, the last
        // index is -1 and no step code is produced.
        String code = generateCode(false, true, 0, childCount-1);

        // Write the test code to a file.
        try {
            File file = new File(fileNameWithPath);
            // Opening the writer replaces any existing content of the chosen file.
            try (FileWriter fileWriter = new FileWriter(file)) {

            // Get the name of the file.
            functionName = file.getName();
            // Cut at the first period, so "my.test.m" gives "my".
            int periodIndex = functionName.indexOf(".");
            functionName = functionName.substring(0, periodIndex);

            // Add the function declaration followed by the comments.
            String header = addLine("function varargout = " + functionName + "\n", generateComments());

            // Add the header to the beginning of the M-Code.
            code = addLine(header, code);

            // Write the M-Code to the file.
            fileWriter.write(code);
            fileWriter.flush();
            fileWriter.close();
            }
        } catch (IOException e) {
            TMStringUtil.error(client.getBrowserFrame(), "Save Error",
                "An error occurred while writing the M-Code." + TMStringUtil.LINESEP + e.getMessage());
        }

    }

    /**
     * Generates code for a driver method.
     * 
     * @param methodName The name of the method to generate code for
     * @return The code 
     */
    public String generateDriverMethodCode(String methodName)
    {
        
        // Add the function declaration
        String code = addLine("function varargout = " + methodName + "(obj)\n", "");
        
        // Set the object variable name
        code = addLine(code, "% Set the object variable name.");
        // The generated body always refers to deviceObj, so the method argument is bound to that
        // name.
        code = addLine(code, "deviceObj = obj;");
        code=addLine(code,"");
        // Generate the rest of the code
        int childCount = client.getRoot().getChildCount();
        // Passing false for shouldCreateObj leaves out object creation, connect and cleanup, so
        // the caller's object is used and kept.
        code = addLine(code, generateCode(false, false, 0, childCount-1));
        
        return code;
    }

    /**
     * Both indexes are 0-based and inclusive. Run code publishes colored HTML and creates and
     * cleans up its own objects.
     */
    public String generateMCodeForTestRun(int firstSelectedIndex, int lastSelectedIndex)
    {
        return generateCode(true, true, firstSelectedIndex, lastSelectedIndex); 
    }

    /*************************************************************************************
    * Generates the complete MIDTEST code or only the code for the selected test steps.
    * @return - complete MIDTEST code
    *************************************************************************************/
    public String generateCode(boolean isTestRun, boolean shouldCreateObj, 
                                              int firstSelectedIndex, int lastSelectedIndex)
    {
         // Every path in the generated code stays inside the try that opens here; the matching
         // catch and end are appended last.
         BrowserTreeNode root = client.getRoot();
         boolean reportWarnings = client.reportWarnings();
        int numOfDoubles = client.getNumberOfDoublesToTest();

        String dispFcn = getDisplayFunction(isTestRun);
        String insert = getDisplayInsert(isTestRun);

        // Begin error handling.
        String code = addLine("% Wrap entire test in try catch.\n", "try");

        // Java imports (only needed for test run)
        if (isTestRun)
        {
            // Lets the generated code call MessageService and MIDTestToolClient by their short
            // names.
            code = addLine(code, "import com.mathworks.toolbox.instrument.device.guiutil.midtest.*;");
           
           code=addLine(code, "");
        }
        // Display the name and time of test.
        code = addLine(code, dispFcn + "('Test: " +  makeValidForLabel(root.getName())
                                     + insert + "');");
        // In file mode the insert is the two characters \n inside MATLAB quotes, and fprintf turns
        // them into a line break.
        code = addLine(code, dispFcn + "(['Start time: ' datestr(now) '" + insert + "']);");

        // Separate the header from the test steps.
        if (isTestRun)
        {
            code = addLine(code, "MessageService.publish('<hr>')");
        }
        else
        {
            code = addLine(code, "");
        }

        // Generate initialization code.
        code = addLine(code, generateInitCode(shouldCreateObj));

        /*********** Iterate of each step in test tree. ***********/
        for (int i = firstSelectedIndex; i < lastSelectedIndex+1; i++)
        {

            // Get the step information from the browser tree.
            BrowserTreeNode currentNode = (BrowserTreeNode) root.getChildAt(i);

            // The label counts from 1, so the step at index 0 is "Test Step 1". STEP_NAMES is
            // indexed by the node type.
            String comment = "% Test Step " + (i+1) + ": " + 
                                    makeValidForLabel(currentNode.getName()) + " (" +
                                    MIDTestToolClient.STEP_NAMES[currentNode.getType()] + 
                                    " Test Step)";
            
            // Add the header to the test step code.
            code = addLine(code, comment);
            
            // Add information to the status message frame.  
            if (isTestRun==true)
            {
              // substring(2) drops the leading "% " of the step comment.
              code = addLine(code, "MessageService.publish('" + comment.substring(2) + "');");
              code=addLine(code,"");
              // Add check to make sure that the test is still running.
              code = addLine(code, "% Verify that the test is still running.");
              // Checked once per step, so a stop request takes effect between steps, never inside
              // one.
              code = addLine(code, "if (MIDTestToolClient.isTestRunning == false)");
              code = addLine(code, TAB + "MessageService.publish('<hr>')");
              code = addLine(code, TAB + "MessageService.publish('Test has been stopped.')");
              code = addLine(code, TAB + "MessageService.publish(['Stop time: ' datestr(now)]);");

              // True is passed because this branch only exists in test runs.
              code = addLine(code, TAB + "MessageService.publish('Test status: " + 
                                           generateColorCode(true, WARNING_COLOR, "INCOMPLETE") +
                                           "');");
                                 code=addLine(code,"");
              // If the device was created, verify that the resource was cleaned up.
              if (shouldCreateObj)
              {
                code = addLine(code, "    " + "% Cleanup.");
                // The exist checks keep delete from failing on a variable that was never assigned.
                code = addLine(code, "    " + "if exist('interfaceObj') && (okToDeleteInterfaceObj == true)");
                code = addLine(code, "        " + "delete(interfaceObj)");
                code = addLine(code, "    " + "end");
                code=addLine(code,"");
                code = addLine(code, "    " + "if exist('deviceObj')");
                code = addLine(code, "        " + "delete(deviceObj)");
                code = addLine(code, "    " + "end");
              }

              code = addLine(code, "    " + "return");
              code = addLine(code, "end");
              code=addLine(code,"");
              // Add information to the status message frame.
              StepInfo stepInfo = (StepInfo) currentNode.getUserData(); 
                  // Two entries per step in this order: type with step number, then the step name
                  // with quotes removed.
                  client.assignVariableInformation(MIDTestToolClient.STEP_NAMES[currentNode.getType()] + " (" + (i+1) + ")");
              client.assignVariableInformation(makeValidForMatlabVariable(stepInfo.getName()));
            }

            // Add code to reset the test step warning.
            if (reportWarnings)
            {
                code = addLine(code, "% Reset the test step warning flag.");
                // Reset for each step so a warning from the previous step does not mark this one.
                code = addLine(code, "stepWarningOccurred = false;");
                code=addLine(code, "");
            }

            // Generate the code for each step type.
            String generatedCode = client.getStepPanel().generateCode(
                                         currentNode, isTestRun, reportWarnings, numOfDoubles);
            // The step panel returns "" for a step with nothing selected; the three checks below
            // depend on that.
            code = addLine(code, generatedCode);

            // Add code to display the error.
            // NOTE: Don't display error if a skipped STEP.
            if (!generatedCode.equals(""))
            {
                code = addLine(code, "% Post message indicating if test step passed.");
                // The generated step code must set errorcode. errorOccurred is never cleared, so
                // one failed step fails the whole test.
                code = addLine(code, "if (errorcode == true)");
                code = addLine(code, TAB + "errorOccurred = true;");
                code = addLine(code, TAB + dispFcn + "('Test step status: "
                                                          + generateColorCode(isTestRun, FAIL_COLOR, FAIL_MSG) + insert + "');");
                code = addLine(code, "elseif (stepWarningOccurred == true)");
                code = addLine(code, TAB + dispFcn + "('Test step status: "
                                                          + generateColorCode(isTestRun, WARNING_COLOR, WARNING_MSG) + insert + "');");
                code = addLine(code, "else");
                code = addLine(code, TAB + dispFcn + "('Test step status: "
                                                          + generateColorCode(isTestRun, PASS_COLOR, PASS_MSG) + insert + "');");
                code = addLine(code, "end");
                code=addLine(code,"");
            }

            // Add the appropriate fail action code if requested.
            if (client.getFailAction()!=MIDTestToolClient.CONTINUE && !generatedCode.equals("")) // Don't add for skipped STEPS
            {
                code = addLine(code, "% Handle the error if one occurred.");
                code = addLine(code, "if (errorcode == true)");
                code = addLine(code, TAB + generateFailActionCode(dispFcn, isTestRun, shouldCreateObj));
                code = addLine(code, "end");
                code=addLine(code," ");
            }

            // If the code was not generated for a test step, the code generator returns ""
            // Print a message indicating that the test step did not execute
            if (generatedCode.equals(""))
            {
              // A step that produced no code is still reported as passed.
              code = addLine(code, "% This test step generated no code. Most likely because a");
              code = addLine(code, "% property or function to test was not selected.");
              code = addLine(code, dispFcn + "('Test step status: "
                  + generateColorCode(isTestRun, PASS_COLOR, PASS_MSG) + insert + "');");
              code=addLine(code,"");
            }

            // Enforce a linefeed.
            if (isTestRun){
                code = addLine(code, "MessageService.publish('<hr>')");
                code=addLine(code,"");
            }
            
        }
        
        /**********************************************************************************
         *  Add the finish test code.
         **********************************************************************************/
    
        // Add cleanup code if the device was created (not in select a step run)
        if (shouldCreateObj)
        {
          // Cleanup is only emitted when this code created the objects; a caller-supplied object
          // is left open.
          code = addLine(code, "% Cleanup.");
          code = addLine(code, "disconnect(deviceObj);");
          code = addLine(code, "delete(deviceObj);");
          code=addLine(code,"");
          code = addLine(code, "if (okToDeleteInterfaceObj == true)");
          code = addLine(code, TAB + "delete(interfaceObj);");
          code = addLine(code, "end");
          code=addLine(code,"");
        }

        code = addLine(code, "% Post results."); 
        code = addLine(code, dispFcn + "(['Stop time: ' datestr(now) '" + insert + "']);");
        // Errors take precedence over warnings in the final status.
        code = addLine(code, "if (errorOccurred == true)");
        code = addLine(code, TAB + dispFcn + "('Test status: " 
                                     + generateColorCode(isTestRun, FAIL_COLOR, FAIL_MSG) + insert + "');");
        code = addLine(code, "elseif (warningOccurred == true)");
        code = addLine(code, TAB + dispFcn + "('Test status: " 
                                     + generateColorCode(isTestRun, WARNING_COLOR, WARNING_MSG) + insert + "');");
        code = addLine(code, "else");
        code = addLine(code, TAB + dispFcn + "('Test status: " 
                                     + generateColorCode(isTestRun, PASS_COLOR, PASS_MSG) + insert + "');");
        code = addLine(code, "end");
        code=addLine(code,"");
        /**********************************************************************************
         *  Add the error handling code.
         **********************************************************************************/
        code = addLine(code, "catch");
        // Everything from here to the closing end runs only when MATLAB raised an error inside the
        // try.
        code = addLine(code, TAB + "% An error occurred while running the test.");
        if (isTestRun)
          code = addLine(code, TAB + "MessageService.publish('<hr>')");
        code = addLine(code, TAB + dispFcn + "('" + generateColorCode(isTestRun, FAIL_COLOR, "An error occurred while executing the test.") + insert + "');");
        // lasterr is a MATLAB expression, so it is wrapped as a concatenation rather than as
        // literal text.
        code = addLine(code, TAB + dispFcn + "(" + generateColorCodeToEval(isTestRun, FAIL_COLOR, "lasterr") + ");");
        code=addLine(code,"");

        // If the device was created, verify that the resource was cleaned up.
        if (shouldCreateObj)
        {
            code = addLine(code, TAB + "% Cleanup.");
            code = addLine(code, TAB + "if exist('interfaceObj') && (okToDeleteInterfaceObj == true)");
            code = addLine(code, TAB + TAB + "delete(interfaceObj)");
            code = addLine(code, TAB + "end");
            code=addLine(code,"");
            code = addLine(code, TAB + "if exist('deviceObj')");
            code = addLine(code, TAB + TAB + "delete(deviceObj)");
            code = addLine(code, TAB + "end");
        }
        code = addLine(code, "end");

        return code;
    }


    /*************************************************************************************
    * Returns the passed in message with the appropriate color code if the test is executing.
    * Else, it leaves the message unchanged.
    *************************************************************************************/
    public static String generateColorCode(boolean testRunning, String color, String message)
    {
        // Example: (true, FAIL_COLOR, "FAILED") gives <font color="#FF0000">FAILED</font>. The
        // color constants carry their own double quotes.
        if (!testRunning) 
          return message;

        String coloredMsg = "<font color=" + color + ">" + message + "</font>";

        return coloredMsg;
    }


    /*************************************************************************************
    * Returns the passed in message with the appropriate color code if the test is executing.
    * This method is used for wrapping a string with the color code.
    * Else, it leaves the message unchanged.
    *************************************************************************************/
    public static String generateColorCodeToEval(boolean testRunning, String color, String message)
    {
        // Example: message "lasterr" gives ['<font color="#FF0000">' lasterr '</font>'], which
        // MATLAB evaluates at run time.
        if (!testRunning)
          return message;

        String coloredMsg = "['<font color=" + color + ">' " + message + " '</font>']";

        return coloredMsg;
    }

    /*************************************************************************************
    * Returns the code for the beginning of the test.
    *************************************************************************************/
    private String generateInitCode(boolean shouldCreateObj)
    {
        // varargout starts as an empty cell so the function returns no outputs unless a step adds
        // some.
        String code = addLine("% Initialize variables.\n", "varargout              = {};");

        code = addLine(code, "noErrorMsg             = '" 
                          + makeValidForLabel(client.getNoErrorMessage()) + "';");
        code = addLine(code, "stepWarningOccurred    = false;");
        code = addLine(code, "warningOccurred        = false;");
        code = addLine(code, "errorOccurred          = false;");
        // The delete flag is only defined when this code creates the objects.
        if (shouldCreateObj)
        {
            code = addLine(code, "okToDeleteInterfaceObj = true;");
        }

        code = addLine(code, " "); 

        // If the device object should not be created, return the 
        // current code.
        if (!shouldCreateObj) 
          return code;

        // Add the setup code.
        code = addLine(code, client.getSetupPanel().generateCode());
        code = addLine(code, "% Connect the device object to the instrument.");
        code = addLine(code, "connect(deviceObj);");
          code=addLine(code,"");
            return code;
    }


    /*************************************************************************************
    * Returns the fail action code that is added to the end of the step code.
    * If the fail action is 'ignore' then it will return "".
    *************************************************************************************/
    private String generateFailActionCode(String dispFcn, boolean isTestRun, boolean shouldCreateObj)
    {
        // Fail actions: 0 ignore, 1 reset, 2 stop, 3 reset and stop. Any other value gives "".
        String failActionCode = "";

        switch (client.getFailAction())
        {
            case MIDTestToolClient.CONTINUE: //Ignore Errors
            {
                failActionCode = "";
                break;
            }
            case MIDTestToolClient.RESET: // Reset Device
            {
                failActionCode = "devicereset(deviceObj);";
                break;
            }
            case MIDTestToolClient.STOP: // Stop Test.
            {
                if (isTestRun)
                    failActionCode = "MessageService.publish('<hr>')\n";
                // Both stop variants post results, clean up and return, so no later step runs.
                failActionCode = failActionCode + generateResultsCode(dispFcn, isTestRun);
                failActionCode = failActionCode + "\n" + generateCleanupCode(shouldCreateObj);
                failActionCode = failActionCode + "\n" + "    " + "return;";
                break;
            }
            case MIDTestToolClient.STOP_RESET: //Reset & Stop
            {
                failActionCode = "devicereset(deviceObj);\n";
                if (isTestRun)
                    failActionCode = failActionCode + "    MessageService.publish('<hr>')\n";

                failActionCode = failActionCode + generateResultsCode(dispFcn, isTestRun);
                failActionCode = failActionCode + "\n" + generateCleanupCode(shouldCreateObj);
                failActionCode = failActionCode + "\n" + "    " + "return;";
                break;
            }
            default:
            {
                failActionCode = "";
               break;
            }
        }

        return failActionCode;
    }

    /*************************************************************************************
    * Generates the results code.
    *************************************************************************************/
    private String generateResultsCode(String dispFcn, boolean isTestRun)
    {
        // Indented four spaces because it is placed inside the "if (errorcode == true)" block.
        String codeAdded = "";

        codeAdded = addLine(codeAdded, "    % Post results.");
        codeAdded = addLine(codeAdded, "    " + dispFcn + "(['Stop time: ' datestr(now)]);");
        codeAdded = addLine(codeAdded, "    if (errorOccurred == true)");
        codeAdded = addLine(codeAdded, "        " + dispFcn + "('Test status: " 
                + generateColorCode(isTestRun, FAIL_COLOR, FAIL_MSG) + "');");
        codeAdded = addLine(codeAdded, "    elseif (warningOccurred == true)");
        codeAdded = addLine(codeAdded, "        " + dispFcn + "('Test status: " 
                + generateColorCode(isTestRun, WARNING_COLOR, WARNING_MSG) + "');");
        codeAdded = addLine(codeAdded, "    else");
        codeAdded = addLine(codeAdded, "        " + dispFcn + "('Test status: "
                + generateColorCode(isTestRun, PASS_COLOR, PASS_MSG) + "');");
        codeAdded = addLine(codeAdded, "    end");

        return codeAdded;
    }

    /*************************************************************************************
    * Generates the cleanup code.
    *************************************************************************************/   
    private String generateCleanupCode(boolean shouldCreateObj)
    {
        // Returns "" when no objects were created, which leaves only an empty line in the fail
        // action.
        String codeAdded = "";

        // If the device was created, verify that the resource was cleaned up.
        if (!shouldCreateObj)
          return codeAdded; // Empty String

        codeAdded = addLine(codeAdded, "    " + "% Cleanup.");
        codeAdded = addLine(codeAdded, "    " + "if exist('interfaceObj') && (okToDeleteInterfaceObj == true)");
        codeAdded = addLine(codeAdded, "        " + "delete(interfaceObj)");
        codeAdded = addLine(codeAdded, "    " + "end");
          codeAdded=addLine(codeAdded, "");
        codeAdded = addLine(codeAdded, "    " + "if exist('deviceObj')");
        codeAdded = addLine(codeAdded, "        " + "delete(deviceObj)");
        codeAdded = addLine(codeAdded, "    " + "end");

        return codeAdded;
    }

    /**
     * Reads functionName, which only generateMCode sets, so it must be called after that
     * assignment.
     */
    private String generateComments()
    {
       String comments = "";

       comments = comments + "%   " + functionName.toUpperCase() + " M-Code for testing a MATLAB instrument driver.\n"; 
       comments = addLine(comments, "%");
       comments = addLine(comments, "%   This is the machine generated code that tests a MATLAB instrument driver, ");
       comments = addLine(comments, "%   " + client.getSetupPanel().getDriverName() + ".");
       comments = addLine(comments, "%   "); 
       comments = addLine(comments, "%   The test consists of multiple test steps that can test the MATLAB instrument");
       comments = addLine(comments, "%   drivers functions and properties.");
       comments = addLine(comments, "%   ");
       comments = addLine(comments, "%   The test code was generated with the MIDTEST GUI. For more information");
       comments = addLine(comments, "%   on MIDTEST, type 'instrhelp midtest' at the MATLAB command prompt.");
       comments = addLine(comments, "%   ");
       comments = addLine(comments, "%   To run the test, type the name of the M-file, " + functionName + ", at the MATLAB");
       comments = addLine(comments, "%   command prompt.");
       comments = addLine(comments, "% ");
       comments = addLine(comments, "%   The M-file, " + functionName.toUpperCase() + 
                        ".M must be on your MATLAB PATH. For additional information ");
       comments = addLine(comments, "%   on setting your MATLAB PATH, type 'help addpath' at the MATLAB command ");
       comments = addLine(comments, "%   prompt.");

       comments = addLine(comments, "% ");
       comments = addLine(comments, "%   Example:");
       comments = addLine(comments, "%       " + functionName.toLowerCase() + ";");
       comments = addLine(comments, "% ");
       comments = addLine(comments, "%   See also ICDEVICE, MIDTEST.");
       comments = addLine(comments, "% ");
       comments = addLine(comments, " ");
       comments = addLine(comments, "%   Creation time: " + TMStringUtil.getDate());
       comments = addLine(comments, " "); 
       return comments;
    }

    /**
     * Generates the description for the driver method.
     * 
     * @param methodName The name of the method this description is for
     * @return The description
     */
    public String generateDriverMethodDescription(String methodName)
    {
        
        String description = "";

        description = description + methodName.toUpperCase() + " M-Code for testing a MATLAB instrument driver.\n"; 
        description = addLine(description, " ");
        description = addLine(description, "This is the machine generated code that tests a MATLAB instrument driver, ");
        description = addLine(description, client.getSetupPanel().getDriverName() + ".");
        description = addLine(description, ""); 
        description = addLine(description, "The test consists of multiple test steps that can test the MATLAB instrument");
        description = addLine(description, "drivers functions and properties.");
        description = addLine(description, "");
        description = addLine(description, "The test code was generated with the MIDTEST GUI. For more information");
        description = addLine(description, "on MIDTEST, type 'instrhelp midtest' at the MATLAB command prompt.");
        description = addLine(description, "");
        description = addLine(description, "");
        description = addLine(description, "Creation time: " + TMStringUtil.getDate());
           description = addLine(description, "");
        description = addLine(description, "Example:");
        description = addLine(description, "    out = invoke(deviceObj, '" + methodName + "');");
          description = addLine(description, " ");
          description = addLine(description, "See also ICDEVICE, MIDTEST, METHODS.");
          description = addLine(description, "");
          return description;
        
    }

    /*************************************************************************************
    * Returns the passed in text with a new line character appended.
    *************************************************************************************/
    private String addLine(String code, String line)
    {
        // Only the appended line gets a newline. Example: addLine("x\n", "y") gives "x\ny\n", and
        // addLine("x", "") gives "x\n".
        code = code + line + "\n";

        return code;
    }

    /*************************************************************************************
    * Returns the type of display function based on if the test is to be executed
    * or not (fprintf for creating M-Code, MessageService.publish for running test).
    *************************************************************************************/
    private String getDisplayFunction(boolean isTestRun)
    {
        // Default of the code generator is to make M-Code.
        String dispFcnName = "fprintf"; 

        if (isTestRun)
            dispFcnName = "MessageService.publish";

        return dispFcnName;
    }

    /*************************************************************************************
    * Returns the insert for the display function: \n when creating M-Code,
    * nothing when running the test.
    *************************************************************************************/
    private String getDisplayInsert(boolean isTestRun)
    {
        // Default of the code generator is to make M-Code.
        String insert = "\\n"; 

        if (isTestRun)
            insert = "";

        return insert;
    }

    /*************************************************************************************
    * Returns the passed in text with each single quote (') replaced with
    * two single quotes ('') so it can be placed inside a MATLAB string.
    *************************************************************************************/
    private String makeValidForLabel(String str)
    {
        // Example: "Bob's step" becomes "Bob''s step".
        return str.replaceAll("[']", "''");
    }

    /**********************************************************************************
    * Returns the passed in text with the single quotes (') removed.
    *************************************************************************************/
    private String makeValidForMatlabVariable(String str)
    {
        // Example: "Bob's step" becomes "Bobs step".
        return str.replaceAll("[']", "");
    }
}
