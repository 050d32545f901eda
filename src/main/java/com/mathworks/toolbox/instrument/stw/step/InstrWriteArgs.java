package com.mathworks.toolbox.instrument.stw.step;

import com.mathworks.toolbox.stw.AnnotativeObject;
import com.mathworks.toolbox.stw.STWFileReader;
import com.mathworks.toolbox.stw.param.AbstractVariable;
import com.mathworks.toolbox.stw.param.NullParam;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import org.w3c.dom.Node;

/**
 * Step argument bean for an instrument write. It listens to the current test's "variable" events
 * so it can react when the variable it holds is replaced.
 */
public class InstrWriteArgs extends AbstractVariable implements PropertyChangeListener {
    
    protected static final ResourceBundle fInstrStepResources = java.util.ResourceBundle.getBundle("com.mathworks.toolbox.instrument.stw.step.resources.RES_INSTR");

    private InstrCmdWrite fCmdType = InstrCmdWrite.ASCII;
    private Object fCmdFmt = InstrCmdFmtStr.STR_NL;
    private String fCmd = "";
    private AbstractVariable fParam = new NullParam();
    private String fPostStepDelay = "";
    private final Test fTest = TestManager.getTestManager().getCurrentTest();
    private AnnotativeObject.AnnotativeState fErrorStateParam = new AnnotativeObject.AnnotativeState(AnnotativeObject.ERROR);
    private AnnotativeObject.AnnotativeState fErrorStateDelay = new AnnotativeObject.AnnotativeState(AnnotativeObject.ERROR);

    /** Creates new InstrWriteArgs */
    public InstrWriteArgs() {
        fErrorStateParam.setPropertyName("param");
        fErrorStateDelay.setPropertyName("postStepDelay");
        // The test is captured once, at construction. With no current test, no listener is
        // registered and destroy has nothing to remove.
        if (fTest != null) 
          fTest.addPropertyChangeListener("variable", this);
    }

    /** Sets the command type. */
    public void setCommandType(InstrCmdWrite cmdType) {
        InstrCmdWrite oldCmdType = fCmdType;
        fCmdType = cmdType;
        // The type change fires first, then the format is reset to that kind's default. Any format
        // chosen earlier is overwritten.
        firePropertyChange("commandType", oldCmdType, cmdType);
        if (cmdType == InstrCmdWrite.ASCII)
            setCommandFormat(InstrCmdFmtStr.STR_NL);
        else
            setCommandFormat(InstrCmdFmtBin.UCHAR);
    }

    /** Returns the kind of write command */
    public InstrCmdWrite getCommandType() {
        return fCmdType;
    }

    /** Sets the format to use to transfer string commands to the instrument (ascii commands) or
     *  what format to apply to binary data (binary command) */
    public void setCommandFormat(Object cmdFmt) {
        Object oldCmdFmt = fCmdFmt;
        fCmdFmt = cmdFmt;
        firePropertyChange("commandFormat", oldCmdFmt, cmdFmt);
    }

    /** Returns the current format for string commands (ascii commands) 
     *  or for binary data (binary commands)*/
    public Object getCommandFormat() {
        return fCmdFmt;
    }

    /** Sets the string command associated with this step */
    public void setCommand(String cmd) {
        String oldCmd = fCmd;
        fCmd = cmd;
        firePropertyChange("command", oldCmd, cmd);
    }

    /** Returns the current set string command */
    public String getCommand() {
        return fCmd;
    }

    /** Sets the parameter to use with the selected command and format. */
    public void setParam(AbstractVariable param) {
        AbstractVariable oldParam = fParam;
        // A null argument fails the instanceof test, so fParam is never null.
        fParam = (param instanceof AbstractVariable) ? param : new NullParam();
        // The error is shown only when a real variable is replaced by NullParam. Going from
        // NullParam to NullParam, or setting any real variable, clears it.
        if (!(fParam instanceof NullParam) || (oldParam instanceof NullParam)) {
            removeState(fErrorStateParam);
            fErrorStateParam.setMessage("");
        } else {
            addState(fErrorStateParam);
            fErrorStateParam.setMessage(fInstrStepResources.getString("Step.Variable.Removed"));
        }
        firePropertyChange("param", oldParam, fParam);
    }

    /** Returns parameter to associate with the selected command and format. */
    public AbstractVariable getParam() {
        return fParam;
    }

    /** Sets the delay to associate with the step. */
    public void setPostStepDelay(String postStepDelay) {
        String oldPostStepDelay = fPostStepDelay;
        fPostStepDelay = postStepDelay;
        // An empty string means no delay and clears the error state.
        if (postStepDelay.compareTo("") != 0) {
            try {
                // The Float is built only to validate the text. For example, "0.5" clears the
                // error and "abc" sets it.
                new Float(postStepDelay);
                removeState(fErrorStateDelay);
                fErrorStateDelay.setMessage("");
            } catch (Exception ex) {
                addState(fErrorStateDelay);
                fErrorStateDelay.setMessage(fInstrStepResources.getString("InstrWrite.Delay.Error"));
            }
        } else {
            removeState(fErrorStateDelay);
            fErrorStateDelay.setMessage("");
        }
        firePropertyChange("postStepDelay", oldPostStepDelay, postStepDelay);
    }

    /** Returns the step delay to associate with the step */
    public String getPostStepDelay() {
        return fPostStepDelay;
    }

    /* (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent e) {
        // Reacts only when the replaced variable is the one held here. The error state is added
        // after setParam, so the "removed" message stays even when setParam has just cleared it.
        if (e.getOldValue() == getParam()) {
          setParam((AbstractVariable)e.getNewValue());
          fErrorStateParam.setMessage(fInstrStepResources.getString("Step.Variable.Removed"));
          addState(fErrorStateParam);
        }
    }

    public void destroy() throws Throwable {
        if(fTest != null) 
            fTest.removePropertyChangeListener("variable", this);
        super.destroy();
    }
    
    public static String getDisplayName() {
        return "InstrWriteArgs";
    }

    public String toString() {
        return "\"" + getCommandType() + "\"  " + getCommandFormat()
                + "  \"" + getCommand() + "\"  " + getParam()
                + "  " + getPostStepDelay();
    }
    
    public void load(Test test, Node node) {
        // Only the name is read back from the node.
        setName(STWFileReader.getValue(node, "Name"));
    }
}
