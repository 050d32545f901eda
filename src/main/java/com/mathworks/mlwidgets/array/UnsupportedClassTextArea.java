package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.action.AbstractCopyAction;
import com.mathworks.mwswing.action.AbstractPageSetupAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.action.AbstractPrintSelectionAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XSelection;
import com.mathworks.widgets.spreadsheet.IClipboardOpProvider;
import com.mathworks.widgets.spreadsheet.IPrintingOpProvider;
import com.mathworks.widgets.spreadsheet.ISaveOpProvider;
import com.mathworks.widgets.spreadsheet.ISelectionOpProvider;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * A text area for variables of unsupported class types.
 *
 * This class delegates its display over to MATLAB, which
 * produces the display string that is then shown in this
 * text area.
 */
public class UnsupportedClassTextArea extends MJTextArea
    implements IClipboardOpProvider, ISelectionOpProvider,
    ISaveOpProvider, IPrintingOpProvider {
    //The name (or expression) of the var of interest.
    protected String  fVar = null;

    private Matlab fMatlab = null;
    protected Color fNormalForegroundColor;
    //True if we currently have an error message up
    private boolean fCurrentlyDisplayingError = false;
    
    private SaveAction fSaveAction = null;
    private CopyAction fCopyAction = null;
    private SelectAllAction fSelectAllAction = null;
    
    private static ResourceBundle sBundle_Desktop = null;
    private static final String WORKSPACE_RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";
    private static final String RES_Desktop = "com.mathworks.mwswing.desk.resources.RES_Desktop";
    
    private ArrayPrinter fPrinter;

    /**
     * Construct a TextArea for unsupported variables, which uses MATLAB
     * to get the display string.
     */
    public UnsupportedClassTextArea(MatlabArrayTableModel model) {
        super();
        fVar = model.getVariableName();

        fMatlab = new Matlab();

        fNormalForegroundColor = getForeground();

        // disable editing
        setEditable(false);

        //Set up the intial actions
        fSaveAction = new SaveAction (this);
        fCopyAction = new CopyAction (this);
        fSelectAllAction = new SelectAllAction (this);
        
        // Only Copy and Select All get key bindings here. Save is reachable only through
        // getSaveAction.
        registerWithInputMap(fCopyAction);
        registerWithInputMap(fSelectAllAction);
    }


    /**
     * Gets the variable name, which may be an expression such as redterrace.ih
     * if redterrace.ih is an unsupported class
     */
    public String getVariableName()  {
        return fVar;
    }


    /**
     * Refreshes the data for this matrix.
     * Delegate getting the display string off to MATLAB.
     */
    void update()   {
        String maxVarNumElements=MatlabVariableData.MAX_ELEMENTS+"";

        String tooLarge = ArrayUtils.getResource("status.TooLarge", maxVarNumElements);

        //If this var exists in the base or current workspace, then it's safe to ask for.
        String varExists = "if exist('"+fVar+"', 'var')";
        //If the baseVarName exists (implying it is indeed variable for a field, not 
        //user entry like "var(") AND this string is a possible variablename (no quotes)
        //AND this var has indexing appropriate to the baseVarName-value of "var" then all is good.
        String baseVarExists = "exist(arrayviewfunc('getBaseVariableName', '"+fVar +"'), 'var')";
        String canBeVarName = "arrayviewfunc('isPossibleIndexedEntityName', '"+fVar+"')";
        // The base name is spliced in unquoted when MATLAB builds this call, so
        // valueHasAppropriateIndexing receives that variable's value as its second argument, not
        // its name.
        String appropriateIndexing = "eval([" +
                "'arrayviewfunc(''valueHasAppropriateIndexing'', ''"+fVar +"'','" +
                "' arrayviewfunc('getBaseVariableName', '"+fVar+"') '" +
                "')' " +
                "])";
        // MATLAB's && short-circuits, so the indexing check runs only after the base variable
        // exists and the text can be a name.
        String goodForeval = baseVarExists + " && " +canBeVarName + " && " + appropriateIndexing;
        
        // The value is displayed when fVar is an existing variable, or when it is an indexed
        // expression whose base variable exists and whose indexing suits that base's value.
        // Anything with more than MAX_ELEMENTS elements shows the too-large message instead. Any
        // other text shows the does-not-exist message. The resulting string reaches the text area
        // through ValueCO.
        fMatlab.eval(
            varExists + " || (" + goodForeval + "), "+
                "if numel("+fVar+") > "+maxVarNumElements+", "+
                      "disp('"+tooLarge+"'); " +
                "else "+
                      "display("+fVar+"); "+
                "end, " +
                "else " +
                      "disp('The variable "+fVar+" does not exist.'); "+
                "end", 
            new ValueCO());
    }


    void clear()    {
        setText("");
    }


    /** Sets the text color for this text area */
    public void setForeground(Color indicatesStatusColor) {
        // The colour is always recorded, but while an error is displayed the red stays until the
        // next successful update applies it.
        fNormalForegroundColor = indicatesStatusColor;
        if (!fCurrentlyDisplayingError)
            super.setForeground(indicatesStatusColor);
    }

    /**
     * Returns the recorded normal colour, or the red error colour while error text is showing.
     */
    public Color getForeground()    {
        return fCurrentlyDisplayingError ? super.getForeground() : fNormalForegroundColor;
    }


    ///////////////////////////////////////////////////
    // IClipboardOpProvider implementation

    // cut currently not allowed
    public Action getCutAction()  { return null; }

    // allow copy
    public Action getCopyAction()  {
        return fCopyAction;
    }

    // paste currently not allowed
    public Action getPasteAction()  { return null; }


    public Action getSelectAllAction()  { 
        return fSelectAllAction;
    }
    
    /**
     * Both maps are keyed by the action's NAME, so two actions with the same name replace each
     * other.
     */
    private void registerWithInputMap(MJAbstractAction action) {
        getInputMap().put(action.getAccelerator(),
            action.getValue(Action.NAME));
        getActionMap().put(action.getValue(Action.NAME),
            action);
    }
    
    private void registerWithInputMap(KeyStroke key, MJAbstractAction action) {
        getInputMap().put(key, action.getValue(Action.NAME));
        getActionMap().put(action.getValue(Action.NAME), action);
    }

    public Action getSaveAction()   { return fSaveAction; }

    private static String getDesktopResource(String str){
        String out = null;
        // The bundle is loaded on first use and shared by all instances. A missing bundle or key
        // throws MissingResourceException.
        if (sBundle_Desktop == null)
            sBundle_Desktop = ResourceBundle.getBundle(RES_Desktop);
        
        if (sBundle_Desktop != null)
            out = sBundle_Desktop.getString(str);
        return out;
    }
    
    protected void printAll() {
        // The printer is fetched on first use and reused for later print and page-setup calls.
        if (fPrinter == null)
            fPrinter = ArrayPrinter.getInstance();
        fPrinter.print(this, "MATLAB Array Editor: "+getVariableName());
    }
    protected void printSelection() {
        if (fPrinter == null)
            fPrinter = ArrayPrinter.getInstance();
        fPrinter.printSelection(this, "MATLAB Array Editor: "+getVariableName());
    }
    protected void pageSetup() {
        if (fPrinter == null)
            fPrinter = ArrayPrinter.getInstance();
        fPrinter.pageSetup();
    }
    
    ///////////////////////////////////////////////////////
    // Printing methods

    public Action getPrintAction() {
        // Each call builds a new, always-enabled action.
        Action afsa = new AbstractPrintAction() {
            public void actionPerformed(ActionEvent e) {
                printAll();
            }
        };
        afsa.setEnabled(true);
        return afsa;
    }

    public Action getPrintSelectionAction() {
        // Each call creates a new action that adds another caret listener to this text area.
        return new PrintSelectionAction(this);
    }

    public Action getPageSetupAction() {
        Action afsa = new AbstractPageSetupAction() {
            public void actionPerformed(ActionEvent e) {
                pageSetup();
            }
        };
        afsa.setEnabled(true);
        return afsa;
    }
    
    static Class classUnsupportedClassTextArea;
    static Class classJavaAwtFrame;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class loadClass(String name){
        try{
            return Class.forName(name);
        }catch(ClassNotFoundException e){
            // Convert to a busted link error
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Receives the display string computed by MATLAB and shows it,
     * in red if the evaluation failed.
     */
    class ValueCO implements CompletionObserver {
        public void completed(int exitStatus, Object result) {
            String valStr="";
            // Only execution status 0 counts as success. Any other status shows the text in red.
            if (Matlab.getExecutionStatus(exitStatus) == 0) {
                fCurrentlyDisplayingError = false;
                setForeground(fNormalForegroundColor);
            } else { //Error, exception, etc in our eval statement...
                fCurrentlyDisplayingError = true;
                //Like a MATLAB error, set color to red
                UnsupportedClassTextArea.super.setForeground(Color.red);
            }
            if (result instanceof String) {
                valStr = (String)result;
            }
            else { //Fill in with unexpected Error if result isn't valid
                // A non-string result still replaces the text, and its colour follows the status
                // above.
                valStr = ArrayUtils.getResource("error.unexpected");
            }
            setText (valStr);
        }
    }
    
    /**
     * Select all content
     */
    static class SelectAllAction extends MJAbstractAction {
        private final UnsupportedClassTextArea textArea;

        public SelectAllAction(UnsupportedClassTextArea textArea) {
            this.textArea = textArea;
            setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, MENU_SHORTCUT_KEY_MASK));
            String name = getDesktopResource("menuitem.SelectAll");
            
        	setName(name);
            setTip(name);
            setComponentName("SelectAll"); //$NON-NLS-1$
        }
        
        public void actionPerformed(ActionEvent e) {
            textArea.selectAll();
        }
    }
    
    /**
     * The save operation
     */
    static class SaveAction extends AbstractSaveAction
    {
        private final UnsupportedClassTextArea textArea;
    	
        SaveAction (UnsupportedClassTextArea textArea) {
            this.textArea = textArea;
            
            String iconfile = "variable_save.gif";
            // The Class object is looked up once and cached in a static field. The icon comes from
            // the workspace resource directory.
            ImageIcon icon = new ImageIcon (((classUnsupportedClassTextArea==null)?
            		(classUnsupportedClassTextArea=loadClass("com.mathworks.mlwidgets.array.UnsupportedClassTextArea")):classUnsupportedClassTextArea)
            		.getResource(WORKSPACE_RESDIR+iconfile));
            setButtonOnlyIcon (icon);
            setEnabled(true);
        }
        public void actionPerformed (ActionEvent e) {
            String[] saveNames = new String[1];
            saveNames[0] = textArea.fVar;
            // The frame is null when the text area has no Frame ancestor.
            WorkspaceCommands.saveVariables(saveNames,
                            (Frame)SwingUtilities.getAncestorOfClass((classJavaAwtFrame==null)?
                        		(classJavaAwtFrame=loadClass("java.awt.Frame")):classJavaAwtFrame, textArea));
        }
    }
    
    static class CopyAction
        extends AbstractCopyAction implements javax.swing.event.CaretListener {
        private final UnsupportedClassTextArea textArea;

        CopyAction(UnsupportedClassTextArea textArea) {
            this.textArea = textArea;
            textArea.addCaretListener(this);
            updateEnabledState();
        }

        public void caretUpdate(javax.swing.event.CaretEvent caretEvent) {
            updateEnabledState();
        }

        private void updateEnabledState() {
            // getSelectedText is null when the selection is empty, so the action is enabled only
            // while text is selected.
            setEnabled(textArea.getSelectedText() != null);
        }

        public void actionPerformed(ActionEvent actionEvent) {
            String text = textArea.getSelectedText();
            // On X Windows the text also goes to XSelection before the clipboard.
            if (PlatformInfo.isXWindows()) {
                XSelection.setSelection(text);
            }
            MJClipboard.getMJClipboard().setContents(text, null, null, null);
        }
    }

    static class PrintSelectionAction
        extends AbstractPrintSelectionAction implements javax.swing.event.CaretListener {
        private final UnsupportedClassTextArea textArea;

        PrintSelectionAction(UnsupportedClassTextArea textArea) {
            this.textArea = textArea;
            textArea.addCaretListener(this);
            updateEnabledState();
        }

        public void caretUpdate(javax.swing.event.CaretEvent caretEvent) {
            updateEnabledState();
        }

        private void updateEnabledState() {
            setEnabled(textArea.getSelectedText() != null);
        }

        public void actionPerformed(ActionEvent event) {
            textArea.printSelection();
        }
    }
}
