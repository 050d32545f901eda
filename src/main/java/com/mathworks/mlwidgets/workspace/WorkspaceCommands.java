package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.FileExtensionFilter;
import com.mathworks.mwswing.MJFileChooserPerPlatform;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.util.NativeJava;
import com.mathworks.util.StringUtils;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Specific commands which can be performed on the WorkspaceNode objects within
 * a workspace.  WorkspaceCommands is implemented as a singleton class.  All of
 * its methods are static so that it can be called from anywhere without the need
 * for an instance of the class.
 */
public class WorkspaceCommands {

    /**
     * Passed to proceedWithClearDialog to pick the prompt text; any value other than CLEAR_ALL
     * gets the "selection" message.
     */
    public static final int CLEAR_SELECTED = -10;
    public static final int CLEAR_ALL = -20;

    public static final int COMPILE_ERROR = 101;
    public static final int RUNTIME_ERROR = 102;

    /** The Matlab writer to write command strings to */
    private static Matlab sMatlab = new Matlab();
    /**
     * The single instance exists because FileDialogListener and IDCL are inner classes and need an
     * enclosing object; constructing it is also what sets sCL.
     */
    private static WorkspaceCommands sThis = new WorkspaceCommands();
    private static String sSaveDialogDirectory = null; // keeps track of the last directory used if one isn't set explicitly

    /**
     * Must keep no initializer: it is declared after sThis, so an "= null" here would run after
     * the constructor and wipe the listener.
     */
    private static ChangeListener sCL;

    private WorkspaceCommands() {
        sCL = new IDCL();
    }

    /**
     * Clear all of the variables from the workspace.
     * @param ask whether to ask user if it's OK to clear
     * @param parentFrame the parent frame of the dialog warning.
     * @return true if variables cleared
     */
    public static boolean clearAllVariables(boolean ask, Frame parentFrame) {
        // Returns false if there is no Matlab object or the user declines; true only means the
        // clear command was handed to evalNoOutput.
        boolean didClear = false;
        if (sMatlab != null) {
            if (ask == false || proceedWithClearDialog(CLEAR_ALL, parentFrame)) {
                sMatlab.evalNoOutput("clear variables;");
                didClear = true;
            }
        }
        return didClear;
    }

    /**
     * Clear specific variables from the workspace.
     * @param names a list of variables names to clear.
     * @param ask whether to ask before deleting.
     * @param parentFrame the parent frame of the dialog warning.
     * @return true if variables cleared
     */
    public static boolean clearVariables(String[] names, boolean ask, Frame parentFrame) {
        boolean didClear = false;
        // A null or empty name list returns false without showing the dialog.
        if (sMatlab != null && names != null && names.length > 0) {
            if (ask == false || proceedWithClearDialog(CLEAR_SELECTED, parentFrame)) {
                // Names are joined with trailing spaces, e.g. {"a","b"} gives "clear a b ;".
                StringBuffer varList = new StringBuffer("");
                for (int i = 0; i < names.length; i++) {
                    varList.append(names[i] + " ");
                }
                sMatlab.evalNoOutput("clear " + varList + ";");
                didClear = true;
            }
        }
        return didClear;
    }

    /**
     * Duplicate a set of variables in the workspace.
     * @param names the names of the variables to duplicate.
     * @return true if variables duplicated
     */
    public static boolean duplicateVariables(String[] names) {
        boolean didDuplicate = false;
        if (sMatlab != null && names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                // One command per name, so each getcopyname call sees the who list as it stands
                // when that command runs, including copies made by earlier commands.
                sMatlab.evalNoOutput("eval([workspacefunc('getcopyname', '" + names[i]
                                             + "', who) ' = " + names[i] + ";']);");
            }
            didDuplicate = true;
        }
        return didDuplicate;
    }

    /**
     * Create a new variable in the workspace.
     * @return true if variable created
     */
    public static boolean createVariable() {
        return createVariableUsingValue("0");
    }

    /**
     * value is inserted as MATLAB expression text inside a single-quoted MATLAB string, so any
     * single quote in it must already be doubled; "0" yields a new variable set to 0.
     */
    public static boolean createVariableUsingValue(String value) {
    	boolean didCreate = false;
        if (sMatlab != null) {
            sMatlab.evalNoOutput("eval([workspacefunc('getnewname', who) ' = " + value + ";']);");
            didCreate = true;
        }
    	return didCreate;
    }

    /**
     * Request short string representations of the given variables.
     * Nothing happens if a connection to MATLAB(TM) isn't open.
     * @param varNames the variables to describe
     * @param obs notified with the result
     */
    public static void getVariableShortStringReps(String[] varNames, CompletionObserver obs) {
        if (sMatlab != null && varNames != null && varNames.length > 0) {
            // Builds a cell of the variables themselves, not their names, e.g. {"a","b","c"} gives
            // "{a ,b ,c}"; the last entry is added after the loop so no separator trails.
            StringBuffer list = new StringBuffer("{");
            for (int i = 0; i < varNames.length - 1; i++) {
                list.append(varNames[i]).append(" ,");
            }
            list.append(varNames[varNames.length-1]).append("}");
            // On error only the count is passed, so obs is still notified through the same eval
            // either way.
            sMatlab.eval( "try, workspacefunc('getshortvalues', " + list + "); catch, workspacefunc('getshortvalueserror', " + varNames.length + "); end", obs);
        }
    }
    
    /** Save all variables in the current workspace to a MAT file.
     *  Nothing happens if a connection to MATLAB(TM) isn't open.
     */
    public static void saveAllVariables(Frame parent) {
        saveAllVariables(null, parent);
    }

    public static void saveAllVariables(String fileName, Frame parent) {
        saveVariables(null, fileName, parent);
    }


    /** Save specified variables in the current workspace to a MAT file. If no file is given,
     *  a save dialog box is shown first.
     */
    public static void saveVariables(String[] varArray, Frame parent) {
        saveVariables(varArray, null, parent);
    }

    /**
     * A null varArray means "all variables": it passes the name check and adds no names to the
     * save command.
     */
    public static void saveVariables(String[] varArray, String selectedFile, Frame parent) {
        if (sMatlab != null) {
            // Before we begin, check var names for validity
            if (!areVariableNamesOK(varArray)) {
                if (varNameNormalizationAllowed(parent, varArray)) {
                    // resume with truncated names
                    varArray = normalizeNames(varArray);
                }
                else {
                    // otherwise, abort
                    return;
                }
            }

            // A given file skips the chooser; otherwise saving happens later in
            // FileDialogListener, and only if the user approves.
            if (selectedFile != null) {
                saveVariablesWithValidFile(varArray, selectedFile, parent);
            } else {
                final Frame theParent = parent;
                final String[] theVarArray = varArray;
                showSaveDialog(parent, sThis.new FileDialogListener(theVarArray, theParent));
            }
       } // if sMatlab != null
    }

   /**
    * Opens in the last used directory if one is set, else MATLAB's current folder, with
    * "matlab.mat" prefilled.
    */
   private static void showSaveDialog( Frame parent, ChangeListener cl) {
        MJFileChooserPerPlatform fileChooser = null;
        if(sSaveDialogDirectory != null) {
        	fileChooser = new MJFileChooserPerPlatform(sSaveDialogDirectory);
        } else {
        	fileChooser  = new MJFileChooserPerPlatform(MatlabPath.getCWD());
        }
        fileChooser.setDialogTitle(WorkspaceResources.getBundle().getString("dialog.save.title"));
        fileChooser.setSelectedFile(new File("matlab.mat"));
        fileChooser.addChoosableFileFilter(FileExtensionFilter.getMatFileFilter());
 
        fileChooser.showSaveDialog(parent, cl);
   }

   class FileDialogListener implements ChangeListener {
        private  String[] fVarArray;
        private Frame fFrame;
        FileDialogListener(String[] varArray, Frame frame) {
            fVarArray = varArray;
            fFrame = frame;
        }
        public void stateChanged(ChangeEvent e) {
            final MJFileChooserPerPlatform fileChooser = (MJFileChooserPerPlatform) e.getSource();
            // Any state other than approve (cancel, close) saves nothing.
            if (fileChooser.getState() == JFileChooser.APPROVE_OPTION) {
                sSaveDialogDirectory = fileChooser.getSelectedFile().getParent();
                saveVariablesWithValidFile(fVarArray, fileChooser.getSelectedFile().getAbsolutePath(), fFrame);
            }
        }
   }

    /** Save specified variables in the current workspace to a MAT file. If the target file
     *  is read-only the user is asked whether to pick another file, overwrite it, or cancel.
     *   @param varArray the array of variable names to save
     *   @param selectedFile the file the write to
     */
    private static void saveVariablesWithValidFile(String[] varArray, String selectedFile, Frame parent) {
        // handleSaveReadOnly returns 1 to pick another file, 2 after making the file writable, 3
        // to cancel; 2 sets neither flag, so the save goes ahead.
        boolean fallbackToSaveAll = false;
        boolean saveOK = true;
        if (isFileReadOnly(selectedFile)) {
            // Check to see if the file is read-only. If it is then take the value
	    // passed in the dropdown and pass to overwrite code
            int returnValue = handleSaveReadOnly(new File(selectedFile),
                    WorkspaceResources.getBundle().getString("dialog.save.title"), parent);
            if (returnValue == 1) {
                fallbackToSaveAll = true;
            }
            if (returnValue == 3) {
                saveOK = false;
            }
        } else {
            // The file is writable.
            saveOK = true;
            fallbackToSaveAll = false;
        }
        if (saveOK == false) {
            return;
        }

        if (fallbackToSaveAll == false) {
            StringBuffer commandToSave = new StringBuffer("");
            if (varArray != null) {
                for (int i = 0; i < varArray.length; i++) {
                    // e.g. file C:\d\x.mat with {"a","b"} gives save('C:\d\x.mat', 'a', 'b'); only
                    // the file name has its quotes doubled.
                    commandToSave.append(", '" + varArray[i] + "'");
                }
            }
            String saveCommand = "save('"
                    + StringUtils.quoteSingleQuotes(selectedFile) + "'" + commandToSave + ");";
            // SaveObserver handles a failed save by asking again about the destination.
            sMatlab.eval(saveCommand, new SaveObserver(selectedFile, varArray, parent));
        }
        else {
            // Let the user pick another file.
            saveVariables(varArray, parent);
        }
    }

    /**
     * Normalize the supplied array of names
     * 
     * @param varNames
     * @return an array containing the normalized variable names
     */
    private static String[] normalizeNames(String[] varNames) {
        // Called only after areVariableNamesOK failed, so varNames is non-null and non-empty. Cuts
        // at the first '.', then '{', then '(': "a(1).b" becomes "a(1)" and then "a". Duplicates
        // are kept, e.g. "s.a","s.b" both become "s".
        String[] returnArray = new String[varNames.length];
        for (int i = 0; i < varNames.length; i++) {
            String currVar = varNames[i];
            int index = currVar.indexOf('.');
            if(index != -1) {
                currVar = currVar.substring(0, index);
            }
            index = currVar.indexOf('{');
            if(index != -1) {
                currVar = currVar.substring(0, index);
            }
            index = currVar.indexOf('(');
            if(index != -1) {
                currVar = currVar.substring(0, index);
            }
            returnArray[i] = currVar;
        }
        return returnArray;
    }

    /**
     * Query the user if it is acceptable to truncate the supplied names.
     * @return true if truncation is acceptable
     */
    private static boolean varNameNormalizationAllowed(Frame frame,String[] varNames) {
        String question;
        ResourceBundle bundle = WorkspaceResources.getBundle();
        // null means all variables, so the plural question is used.
        if (varNames == null || varNames.length > 1) {
            question = bundle.getString("error.save.field.question.plural");
        } else {
            question = bundle.getString("error.save.field.question.singular");
        }

        String longMessage = bundle.getString("error.save.field.description")
                + "\n\n" + question; 
        String title = bundle.getString("error.save.field.title");
        int sel = MJOptionPane.showConfirmDialog(frame,
                longMessage, title, JOptionPane.YES_NO_OPTION);
        return sel == JOptionPane.YES_OPTION;
    }

    /**
     * A null or empty array counts as valid; a null element would throw.
     */
    private static boolean areVariableNamesOK(String[] names) {
        boolean varNameOK = true;
        if (names != null && names.length != 0) {
            for (int i = 0; i < names.length; i++) {
                String currVar = names[i];
                if(currVar.indexOf('.') != -1 || currVar.indexOf('{') != -1 || currVar.indexOf('(') != -1  ) {
                    varNameOK = false;
                    break;
                }
            }
        }
        return varNameOK;
    }

    /**
     * Load data from a MAT file.
     */
    public static void loadData() {
        sMatlab.evalNoOutput("uiload;");
    }

    public static void importDataFromClipboard() {
        sMatlab.evalNoOutput("uiimport('-pastespecial');");
    }

    /**
     * Import data from external file(s).  Does not care what file is selected.
     */
    public static void importData() {
        sMatlab.evalNoOutput("uiimport;");
    }

    /**
     * Import data from an external file.
     * @param theFile
     */
    public static void importData(File theFile) {
        String fileName = theFile.getAbsolutePath();
        sMatlab.evalNoOutput("uiimport('" + StringUtils.quoteSingleQuotes(fileName) + "');");
    }

    /**
     * Import data from an external file.  Do a silent load into the workspace if possible.
     * @param theFile
     */
    static void importDataSilentMat(File theFile) {
        String fileName = theFile.getAbsolutePath();
        // Only the exact lowercase ".mat" suffix loads silently; "DATA.MAT" goes through uiimport.
        if (fileName.endsWith(".mat")) {
            sMatlab.evalNoOutput("load('" + StringUtils.quoteSingleQuotes(fileName) + "');");
        } else {
            importData(theFile);
        }
    }

    /**
     * Import data from external file(s) using the -file option.
     */
    public static void importDataWithDialog() {
        sMatlab.evalNoOutput("uiimport('-file');");
    }

    public static void importDataWithDialog(Component parent) {
        // Without a parent component MATLAB's own file dialog is used; otherwise the Java chooser
        // reports back to IDCL via sCL.
        if (parent == null) {
            importDataWithDialog();
        } else {
            ImportFileChooser.showImportFileDialog(parent, sCL);
        }
    }

    class IDCL implements ChangeListener {
        public void stateChanged(ChangeEvent e) {
            // Reads the result from ImportFileChooser's static state rather than from the event.
            if (ImportFileChooser.getState() == JFileChooser.APPROVE_OPTION) {
                File selectedFile = ImportFileChooser.getSelectedFile();
                if (selectedFile != null) {
                    importData(selectedFile);
                }
            }
        }
    }

    /**
     * Open a single variable in the Variable Editor.
     * @param varName the variable name to open
     */
    public static void openVariable(String varName) {
        // varName is used both quoted and as an expression, so it must be valid MATLAB text in
        // both places.
        sMatlab.evalConsoleOutput("openvar('" + varName + "', " + varName + ");");
    }

    /**
     * Open multiple variables in the Variable Editor.
     * @param varArray the array of variable names to open
     */
    public static void openVariables(String[] varArray) {
        for (int varNum = 0; varNum < varArray.length; varNum++) {
            openVariable(varArray[varNum]);
        }
    }

    /**
     * Rename a variable in the workspace.
     * @param beforeName the variable name before the rename operation
     * @param afterName  the variable name after the rename operation
     */
    public static void renameVariable(String beforeName, String afterName, CompletionObserver observer) {
        // Equal names still evaluate ";" so the observer is always notified.
        String expression = ";";
        if (!beforeName.equals(afterName)) {
            // Assign before clearing so the value survives the rename.
            expression = afterName + " = " + beforeName + "; clear " + beforeName + ";";
        }
        sMatlab.eval(expression, observer);
    }

    public static void renameField(String name, String beforeName, String afterName, CompletionObserver observer) {
        String expression = ";";
        if (!beforeName.equals(afterName)) {
            expression = name + " = arrayviewfunc('renamefield', " + name + ", '" + beforeName
                         + "', '" + afterName + "');";
        }
        sMatlab.eval(expression, observer);
    }

    public static void duplicateField(String name, String fieldName, CompletionObserver observer) {
        sMatlab.eval(name + ".(workspacefunc('getcopyname', '" + fieldName + "', fields("
                             + name + "))) = " + name + "." + fieldName + ";", observer);
    }

    public static void createUniqueField(String name, CompletionObserver observer) {
        sMatlab.eval(name + ".(workspacefunc('getnewname', fields(" + name + "))) = 0;", observer);
    }

    public static void createUniqueField(String name, String value, CompletionObserver observer) {
        sMatlab.eval(name + ".(workspacefunc('getnewname', fields(" + name + "))) = "+value+";", observer);
    }

    public static void rmField(String name, String fieldName, CompletionObserver observer) {
        sMatlab.eval(name + " = rmfield(" + name + ", '" + fieldName + "');", observer);
    }

    public static void assignVariable(
            String name,
            String cursel,
            CompletionObserver observer) {
        // A null or empty cursel evaluates ";" only, so the observer still gets a completion.
        String expression = ";";
        if (cursel != null && !cursel.equals("")) {
            expression = name + " = " + cursel + ";";
        }
        sMatlab.eval(expression, observer);
    }

    /**
     * Check the proposed variable name against MATLAB(TM) requirements for a legal
     * variable name.
     * @param inName name to be examined
     * @return true if indeed the input is valid
     */
    public static boolean isValidVariableName(String inName) {
        // First character must be a letter and the rest letters, digits or '_', judged by
        // Character's Unicode rules: "x_1" passes, "_x" and "1x" fail, null and "" fail.
        if (inName != null && inName.length() != 0) {
            Character c = new Character(inName.charAt(0));
            if (!c.isLetter(c.charValue())) {
                return false;
            }

            for (int i = 1; i < inName.length(); i++) {
                c = new Character(inName.charAt(i));
                if (c.isLetterOrDigit(c.charValue()) || c.charValue() == '_') {
                    continue;
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Really make sure the user wants to clear variables via the GUI.
     * @return true if the user confirmed the clear
     */
    private static boolean proceedWithClearDialog(int clearOption, Frame frame) {
        boolean doClear;
        String message;
        ResourceBundle bundle = WorkspaceResources.getBundle();
        if (clearOption == CLEAR_ALL) {
            message = bundle.getString("alert.clear.all");
        } else {
            message = bundle.getString("alert.clear.selection");
        }
        int sel = MJOptionPane.showConfirmDialog(frame,
                message, bundle.getString("alert.clear.title"), JOptionPane.YES_NO_OPTION);
        doClear = sel == JOptionPane.YES_OPTION;

        return doClear;
    }

    /**
     * With no parent directory in the path (e.g. "matlab.mat") the name counts as read-only. A
     * missing file in a writable directory counts as writable.
     */
    private static boolean isFileReadOnly(String fileName) {
        boolean canWrite = false;
        // Check to see if you have write permission for the parent directory
        File destination = new File(fileName);
        if (destination != null && destination.getParent() != null) {
            canWrite = (new File(destination.getParent())).canWrite();
        }
        // Now check to see if you have write permission for the file itself.
        if (canWrite == true && destination.exists()) {
            canWrite = destination.canWrite();
        }
        return !canWrite;
    }

    /**
     * Ask the user how to handle a read-only destination.
     * @return 1 to choose another file, 2 to overwrite, 3 to cancel
     */
    private static int handleSaveReadOnly(File destination, String title, java.awt.Frame parent) {
        // For an existing file: Save maps to 1, Overwrite to 2, Cancel or closing to 3. For a
        // missing file in a read-only directory: Yes maps to 1, anything else to 3.
        if (destination == null) {
            destination = new File("");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(destination.getAbsolutePath());

        Object[] messageArgument = new Object[1];
        final int returnValue;
        messageArgument[0] = sb.toString();
        String message = null;
        final boolean fileExists = destination.exists();

        if (fileExists) {
            message = WorkspaceResources.getBundle().getString("dialog.readonly.message");
        } else {
            message = WorkspaceResources.getBundle().getString("dialog.readonlydir.message");
        }

        MessageFormat formatter = new MessageFormat(message);
        message = formatter.format(messageArgument);

        if( fileExists) {
            returnValue = showReadOnlyOverwrite(parent, message, title);
        } else {
            returnValue = MJOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION );
        }

        if (returnValue == JOptionPane.YES_OPTION) {
            return 1;
        } else if( returnValue == JOptionPane.NO_OPTION) {
            if(fileExists) {
                // forcibly overwrite
                NativeJava.changeFileAttribute( destination.getAbsolutePath(), "w");
                return 2;
            } else {
                // cancel
                return 3;
            }
        } else {
            // cancel
            return 3;
        }
    }

    private static int showReadOnlyOverwrite( Component parent,  String message, String title) {
         // showOptionDialog returns the button index, so Save, Overwrite and Cancel line up with
         // YES_OPTION (0), NO_OPTION (1) and CANCEL_OPTION (2).
         Object[] buttonLabels = new Object[]{"Save", "Overwrite", "Cancel"};
         return MJOptionPane.showOptionDialog(parent, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE,
                 null, buttonLabels, buttonLabels[0] );
    }

    static class SaveObserver implements CompletionObserver {
        private String fMATFileName;
        private String[] fVarsToSave;
        private Frame fParentFrame;
        public SaveObserver(String theMAT, String[] theVarsToSave, Frame parent) {
            fMATFileName = theMAT;
            fVarsToSave = theVarsToSave;
            fParentFrame = parent;
        }

        public void completed(int status, Object result) {
            // Any non-zero status leads to the read-only dialog. Choosing Overwrite here only
            // changes the attribute; the save is not reissued.
            if (Matlab.getExecutionStatus(status) != 0) {
                // an error occurred during saving - check to see if it is because of read-only
                final File parent = new File(fMATFileName);
                int returnValue = handleSaveReadOnly(parent, WorkspaceResources.getBundle().getString("dialog.save.title"), fParentFrame);
                if (returnValue == 1) {
                    // Save again to another file.
                    if (fVarsToSave == null) {
                        saveAllVariables(fParentFrame);
                    } else {
                        saveVariables(fVarsToSave, fParentFrame);
                    }
                }
            }
            // break the link to the frame.
            fParentFrame = null;
        }
    }

 /**
     * Checks if a given variable class is a builtin numeric type.
     * @param aType String with the variable class to be tested
     * @return boolean whether the variable is a builtin type.
     */
    public static boolean isBuiltinNumericType(String aType) {
        // Matches a class name exactly or followed by a space, e.g. "uint8" and "uint8 x" match,
        // "uint8x" does not; classes not listed, such as int64, give false. A null aType throws.
        if ((aType.equals("double")) || (aType.startsWith("double "))) {
            return true;
        } else if ((aType.equals("sparse")) || (aType.startsWith("sparse "))) {
            return true;
        } else if ((aType.equals("uint8")) || (aType.startsWith("uint8 "))) {
            return true;
        } else if ((aType.equals("uint16")) || (aType.startsWith("uint16 "))) {
            return true;
        } else if ((aType.equals("uint32")) || (aType.startsWith("uint32 "))) {
            return true;
        } else if ((aType.equals("int8")) || (aType.startsWith("int8 "))) {
            return true;
        } else if ((aType.equals("int16")) || (aType.startsWith("int16 "))) {
            return true;
        } else if ((aType.equals("int32")) || (aType.startsWith("int32 "))) {
            return true;
        } else if ((aType.equals("single")) || (aType.startsWith("single "))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks if a given variable class is a builtin type.
     * @return boolean whether the variable is a builtin type.
     */
    public static boolean isBuiltinType(String aType) {
        if (isBuiltinNumericType(aType) || isBuiltinCharType(aType)) {
            return true;
        }
        return false;
    }

    /**
     * Method to check for builtin char types.
     * @param aType
     * @return boolean whether the variable is a builtin type.
     */
    public static boolean isBuiltinCharType(String aType) {
        // Same exact-or-space-prefix rule as the numeric check.
        if ((aType.equals("char")) || (aType.startsWith("char "))) {
            return true;
        }

        return false;
    }
}
