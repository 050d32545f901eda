/*
 * Defines a test step that reads data from an instrument interface into a workspace variable, and
 * a Swing panel for editing that step. Every setter stores its value and fires a property change.
 * The panel is registered as a listener, so it refreshes its editors and error borders on each
 * change, and its own control listeners call the same setters back. writeSequenceCode emits the
 * M-code text that getCommandLine assembles from the current settings. load and save move the
 * settings to and from XML nodes, and load must set the command type before the format because
 * setCommandType resets the format.
 */
package com.mathworks.toolbox.instrument.stw.step;

import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.stw.param.InstrVar;
import com.mathworks.toolbox.stw.AnnotativeObject;
import com.mathworks.toolbox.stw.STWFileReader;
import com.mathworks.toolbox.stw.STWFileWriter;
import com.mathworks.toolbox.stw.param.AbstractVariable;
import com.mathworks.toolbox.stw.param.NullParam;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;
import com.mathworks.toolbox.stw.studio.DefaultCustomizer;
import com.mathworks.toolbox.stw.studio.Util;
import com.mathworks.toolbox.stw.studio.propeditors.EnumEditor;
import com.mathworks.toolbox.stw.studio.propeditors.ParamSelector;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditor;
import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Read command.
 */

public class InstrReadStep extends InstrAbstractStep implements PropertyChangeListener {
    // class attributes
    private InstrCmdRead fCmdType;  // read type, <select>
    /**
     * Holds an InstrCmdFmtStr or InstrCmdFmtBin constant; save casts it to the stw Enum type to
     * get its integer code, so any value set here must be one of those enums.
     */
    private Object fCmdFmt;         // <MenuItem>, instance of InstrCmdFmtStr or InstrCmdFmtBin
    /**
     * A blank value means the ASCII read gets no size argument, and the BINARY read uses the
     * interface's BytesAvailable count instead.
     */
    private String fSize;           // number, or blank (read all)
    private boolean fFlush;         // flush at end of request
    private AbstractVariable fUserVariable;
    /**
     * Error state tied to the "userVariable" property: it is added to the step while no variable
     * is chosen and removed once one is, and the panel's updateBorder reads it through
     * isError("userVariable").
     */
    private AnnotativeObject.AnnotativeState fErrorStateUserVar = new AnnotativeObject.AnnotativeState(AnnotativeObject.ERROR);

    /**
     * Construct the step from scratch.
     */
    public InstrReadStep() {
        super();

        // The defaults pair ASCII with CHAR, which is the same pairing setCommandType applies.
        fCmdType = InstrCmdRead.ASCII;
        fCmdFmt = InstrCmdFmtStr.CHAR;
        fSize = "";
        fFlush = false;

        // Starting from a NullParam leaves the step in the variable error state until a real
        // variable is chosen.
        setUserVariable(new NullParam());
        fErrorStateUserVar.setPropertyName("userVariable");
        fErrorStateUserVar.setMessage(fInstrStepResources.getString("Step.Variable.Null"));
        this.addState(fErrorStateUserVar);

        // The customizer is built only after every field is set, because its constructor reads the
        // step's getters to seed its editors.
        setCustomizer(new InstrReadStepCustomizer(this));
        // Makes every setter's property change reach the panel, so its editors follow changes made
        // outside it.
        addPropertyChangeListener((InstrReadStepCustomizer) fCustomizer);

        // Icon resources are resolved relative to this class's package.
        putIcon("errorIcon", new ImageIcon(this.getClass().getResource("resources/InstrReadStepError.gif")));
        putIcon("readyIcon", new ImageIcon(this.getClass().getResource("resources/InstrReadStep.gif")));
    }

    /**
     * Return the name of the step.
     *
     * @return name of the step
     */
    public static String getDisplayName() {
        return fInstrStepResources.getString("InstrRead.StepType.Value");
    }

    /**
     * Get the <m>instrread</m> type.
     *
     * @return instrread type
     */
    public InstrCmdRead getCommandType() {
        return fCmdType;
    }

    /**
     * Set the <m>instrread</m> type (ASCII data or BINARY data).
     *
     * @param cmdType read command type
     */
    public void setCommandType(InstrCmdRead cmdType) {
        InstrCmdRead old = fCmdType;
        fCmdType = cmdType;
        firePropertyChange("commandType", old, cmdType);
        // Every type change resets the format: ASCII gets CHAR, and any other type (BINARY or
        // BINBLOCK) gets UCHAR. A format chosen earlier is therefore lost, which is why load sets
        // the format after the type.
        if (cmdType == InstrCmdRead.ASCII) {
            setCommandFormat(InstrCmdFmtStr.CHAR);
        } else {
            setCommandFormat(InstrCmdFmtBin.UCHAR);
        }
    }

    /**
     * Get the data format used by <m>instrread</m>.
     *
     * @return command format
     */
    public Object getCommandFormat() {
        return fCmdFmt;
    }

    /**
     * Set the data format used by <m>instrread</m>.
     *
     * @param fmt command format
     */
    public void setCommandFormat(Object fmt) {
        Object old = fCmdFmt;
        fCmdFmt = fmt;
        firePropertyChange("commandFormat", old, fmt);
    }

    /**
     * Get number of values to read.
     *
     * @return size
     */
    public String getSize() {
        return fSize;
    }

    /**
     * Set number of values to read.
     *
     * @param size number of values of command type to read
     */
    public void setSize(String size) {
        String old = fSize;
        fSize = size;
        firePropertyChange("size", old, size);
    }

    /**
     * Get the variable to be used from workspace (the one entered by user).
     *
     * @return user variable
     */
    public AbstractVariable getUserVariable() {
        return fUserVariable;
    }

    /**
     * Set the variable to be used from workspace.
     *
     * @param pv variable to be used
     */
    public void setUserVariable(AbstractVariable pv) {
        AbstractVariable old = fUserVariable;
        // A null argument fails the instanceof test and becomes a NullParam, so fUserVariable is
        // never null after this call.
        fUserVariable = (pv instanceof AbstractVariable) ? pv : new NullParam();
        // A NullParam counts as "no variable" and raises the error state with its message; a real
        // variable removes the state and clears the message.
        if (fUserVariable instanceof NullParam) {
            fErrorStateUserVar.setMessage(fInstrStepResources.getString("Step.Variable.Null"));
            addState(fErrorStateUserVar);
        } else {
            removeState(fErrorStateUserVar);
            fErrorStateUserVar.setMessage("");
        }
        // Fires with the normalized value, so listeners receive a NullParam, not null.
        firePropertyChange("userVariable", old, fUserVariable);
    }

    /** @inheritDoc */
    public void writeSequenceCode(Writer os) throws IOException {
        os.write(getCommandLine());
    }

    // build the M-code that reads the data and publishes the result
    private String getCommandLine() {
        AbstractVariable pv = getUserVariable();
        String v = "";
        if (pv != null) {
            // v is the variable's text form, used as the left-hand side of the generated
            // assignment.
            v = pv.toString();
        }
        String n = getCommandType().stringValue();
        // n is the read function name taken from the command type, and i starts with the
        // instrument preamble from the base class; tmpVar is used in the generated code as a
        // struct with Instrument and InstrProps fields.
        String i = super.getInstrumentMcode();

        String f = getCommandFormat().toString();
        String s = "";

        // For ASCII, the size goes after the quoted format. For example, a size of "10" gives s =
        // ", 10", so the call ends "'fmt' , 10); ", and a blank size leaves the size argument out.
        if (getCommandType() == InstrCmdRead.ASCII) {
            if (!getSize().equals("")) {
                s = ", " + getSize();
            } else {
                s = "";
            }
            i = i + "% read ASCII data from the given interface\n";
            i = i + v + " = " + n + "(" + tmpVar + ".Instrument, " + "'" + f + "' " + s + "); \n";
        } else if (getCommandType() == InstrCmdRead.BINARY) {
            // For BINARY, the count comes before the format. A blank size reads the interface's
            // InstrProps.BytesAvailable values, and a size of "10" passes 10 directly.
            if (getSize().equals("")) {
                i = i + "% read all BINARY data from the given interface\n";
                i = i + v + " = " + n + "(" + tmpVar + ".Instrument, " + tmpVar +  ".InstrProps.BytesAvailable, " + " '" + f  + "' " + "); \n";
            } else {
                i = i + v + " = " + n + "(" + tmpVar + ".Instrument, "  + getSize() + ", " + " '" + f  + "' " + "); \n";
            }
        } else if (getCommandType() == InstrCmdRead.BINBLOCK) {
            // BINBLOCK passes only the interface and the format, so any size is ignored.
            i = i + v + " = " + n + "(" + tmpVar + ".Instrument, " + "'" + f + "' " + "); \n";
        }

        // The flush runs after the read, discarding input that the read left behind.
        if (isFlush()) {
            i = i + "flushinput(" + tmpVar + ".Instrument ); \n";
        }

        // publish user data interface
        i = i + "com.mathworks.toolbox.stw.messaging.MessageService.getService.publish('"
                + getHandle() + "', 'message', 'indent', ['" + v + " = '"
                + " rptgen.toString(" + v + ", 50 )], 4); \n";

        // The returned text always ends with a publish call, keyed by the step handle, that sends
        // "v = " followed by rptgen.toString of the variable.
        return i;
    }

    /**
     * Is "flush input" selected.
     *
     * @return flush flush option
     */
    public boolean isFlush() {
        return fFlush;
    }

    /**
     * Set "flush input" option.
     *
     * @param flush the option to flush
     */
    public void setFlush(boolean flush) {
        boolean old = fFlush;
        fFlush = flush;
        // Booleans are boxed because firePropertyChange takes object values here.
        firePropertyChange("flush", new Boolean(old), new Boolean(flush));
    }


    /**
     * When an event's old value is the step's current variable, compared by identity, the step
     * adopts the event's new value. A null new value becomes a NullParam through setUserVariable.
     * destroy detaches this listener from the test's "variable" property.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getOldValue() == getUserVariable()) {
            setUserVariable((AbstractVariable) evt.getNewValue());
        }
    }

    public void destroy() throws Throwable {
        // Stops listening to the test before the base class tears the step down.
        if (fTest != null) {
            fTest.removePropertyChangeListener("variable", this);
        }
        super.destroy();
    }

    public void load(Test t, Node node) {
        // Base settings load first; then the type, the format, the variable, the flush option and
        // the size are read from child nodes.
        super.load(t, node);

        // The CommandType text must parse as an integer. The parse happens outside the try below,
        // so a bad value throws instead of showing a dialog.
        int cmdType = new Integer(STWFileReader.getValue(node, "CommandType")).intValue();
        try {
            // Looks up the enum constant with that integer code; any failure shows an error dialog
            // and keeps the previous type.
            setCommandType((InstrCmdRead) InstrCmdRead.enum_(
                ClassLoader.getSystemClassLoader().loadClass("com.mathworks.toolbox.instrument.stw.step.InstrCmdRead"), cmdType));
        } catch (Exception e) {
            Util.showErrDialog(e, null);
        }

        // The format is applied after the type, because setCommandType would overwrite it. Type
        // code 0 selects the string formats, and any other code selects the binary ones.
        int cmdFormat = new Integer(STWFileReader.getValue(node, "CommandFormat")).intValue();
        if (cmdType == 0) {
            try {
                setCommandFormat(
                         InstrCmdFmtStr.enum_(
                              ClassLoader.getSystemClassLoader().loadClass("com.mathworks.toolbox.instrument.stw.step.InstrCmdFmtStr"), cmdFormat));
            } catch (Exception e) {
                Util.showErrDialog(e, null);
            }
        } else {
            try {
                setCommandFormat(InstrCmdFmtBin.enum_(ClassLoader.getSystemClassLoader().loadClass("com.mathworks.toolbox.instrument.stw.step.InstrCmdFmtBin"), cmdFormat));
            } catch (Exception e) {
                Util.showErrDialog(e, null);
            }
        }
        String varString = STWFileReader.getValue(node, "VariableHandle");
        // The variable is found by its saved handle within the test; if no node matches, the step
        // gets a NullParam, which also raises the variable error state.
        com.mathworks.toolbox.stw.Node varNode = TestManager.getTestManager().findNode(t, varString);
        setUserVariable((varNode != null) ? (AbstractVariable) varNode : new NullParam());
        // Only the text "true", in any case, gives true; a missing value gives false.
        setFlush(new Boolean(STWFileReader.getValue(node, "Flush")).booleanValue());
        String size = STWFileReader.getValue(node, "Size");
        // A missing Size becomes blank, which means the default count described above.
        setSize((size != null) ? size : "");
    }

    public Element save(STWFileWriter f, Element parent) {
        // The settings are written as child nodes of the element that the base class returns, and
        // the method returns the parent, not that element.
        Element e = super.save(f, parent);

        f.addNode(e, "CommandType", getCommandType().intValue());
        f.addNode(e, "CommandFormat", ((com.mathworks.toolbox.stw.enum_.Enum) getCommandFormat()).intValue());
        // A NullParam's handle is saved as well; on load it is looked up and, if not found,
        // replaced by a new NullParam.
        f.addNode(e, "VariableHandle", getUserVariable().getHandle());
        f.addNode(e, "Flush", isFlush());
        f.addNode(e, "Size", getSize());
        f.addNode(e, "ClassPath", "com.mathworks.toolbox.instrument.stw.step.InstrReadStep");

        return parent;
    }

    /**
     * Caches the InstrVar class after the first customizer resolves it through classForName.
     */
    static Class instrVarClass;



    // customizer class for the step
    public static class InstrReadStepCustomizer extends DefaultCustomizer {
        ParamSelector fInstrumentEditor;
        private MJComboBox fInstrumentComboBox;
        MJComboBox fCmdTypeEditor;
        PropertyEditor fCmdFormatEditor;
        private MJComboBox fCmdFormatComboBox;
        ParamSelector fUserDataEditor;
        private MJComboBox fUserDataComboBox;
        MJCheckBox fFlushEditor;
        /**
         * The step this panel edits; every control listener writes into it, and propertyChange
         * reads back from it.
         */
        final InstrReadStep readStep;

        public InstrReadStepCustomizer(InstrReadStep step) {
            super(step, false);

            this.readStep = step;

            fInstrumentEditor = null;
            fInstrumentComboBox = null;

            setName("InstrReadStepCustomizer");

            // editor for the instrument object - custom
            HashMap<String, Class> instrTypeMap = new HashMap<String, Class>();
            // The map limits the instrument selector to InstrVar variables, listed under their
            // display name.
            instrTypeMap.put(InstrVar.getDisplayName(), (instrVarClass != null) ? instrVarClass : (InstrReadStep.instrVarClass = InstrReadStep.classForName("com.mathworks.toolbox.instrument.stw.param.InstrVar")));
            fInstrumentEditor = new ParamSelector(instrTypeMap);
            fInstrumentComboBox = (MJComboBox) fInstrumentEditor
                    .getCustomEditor();
            // Keeps the combo's own border so updateBorder can restore it after showing the error
            // border.
            fInstrumentComboBox.putClientProperty("OriginalBorder",
                    fInstrumentComboBox.getBorder());
            // Picking an instrument pushes it to the step; "instrument" events then come back
            // through propertyChange.
            fInstrumentComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    readStep.setInstrument((AbstractVariable) fInstrumentEditor
                            .getValue());
                }
            });

            // the readtype is a combo box
            fCmdTypeEditor = new MJComboBox(
                    com.mathworks.toolbox.stw.enum_.Enum.enum_(InstrCmdRead.ASCII
                            .getClass()));
            fCmdTypeEditor.setSelectedItem(InstrCmdRead.ASCII);
            fCmdTypeEditor.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Changing the type here also makes the step reset its format, and the
                    // resulting "commandFormat" event updates the format editor.
                    readStep.setCommandType((InstrCmdRead) fCmdTypeEditor
                            .getSelectedItem());
                }
            });

            // the read format follows the read command type
            fCmdFormatEditor = new EnumEditor();
            fCmdFormatEditor.setValue(InstrCmdFmtStr.CHAR);
            fCmdFormatComboBox = (MJComboBox) fCmdFormatEditor
                    .getCustomEditor();
            fCmdFormatComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Passes the editor's current enum value to the step without a cast; save
                    // later relies on it being an stw Enum.
                    readStep.setCommandFormat(fCmdFormatEditor.getValue());
                }
            });

            // editor for the variable - custom
            fUserDataEditor = new ParamSelector();
            fUserDataComboBox = (MJComboBox) fUserDataEditor.getCustomEditor();
            fUserDataComboBox.putClientProperty("OriginalBorder",
                    fUserDataComboBox.getBorder());
            fUserDataComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Pushes the chosen variable to the step, which clears or raises the variable
                    // error state and refreshes the border through propertyChange.
                    readStep.setUserVariable((AbstractVariable) fUserDataEditor
                            .getValue());
                }
            });

            // editor for Flush
            fFlushEditor = new MJCheckBox();
            fFlushEditor.setHorizontalAlignment(SwingConstants.CENTER);
            fFlushEditor.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // The item listener fires on both checking and unchecking, so the step always
                    // gets the box's current state.
                    readStep.setFlush(fFlushEditor.isSelected());
                }
            });

            // set the values of the editors according to the values saved in
            // the object
            fInstrumentEditor.setValue(step.getInstrument());
            // Seeds the editors from the step so a loaded step shows its saved settings rather
            // than the defaults.
            fCmdTypeEditor.setSelectedItem(step.getCommandType());
            fCmdFormatEditor.setValue(step.getCommandFormat());
            fUserDataEditor.setValue(step.getUserVariable());
            fFlushEditor.setSelected(step.isFlush());

            // mark the controls that are in error
            updateBorder();

            // Puts the flush box and its label on one row.
            MJPanel flushPanel = new MJPanel();
            flushPanel.add(fFlushEditor);
            flushPanel.add(Util.constructLabel("InstrRead.Flush",
                    fInstrStepResources));

            // construct the panels
            Util.addComponent(this, Util.constructLabel("InstrRead.Instrument",
                    fInstrStepResources), 0, 2, 0.0, 0.0, 1, 1,
                    GridBagConstraints.NONE, new Insets(3, 0, 0, 0),
                    GridBagConstraints.WEST);
            // Each setting takes two rows in column 0, a label and then its control, filling rows
            // 2 to 10.
            Util.addComponent(this, fInstrumentComboBox, 0, 3, 0.0, 0.0, 1, 1,
                    GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0),
                    GridBagConstraints.NORTH);
            Util.addComponent(this, Util.constructLabel("InstrRead.CmdType",
                    fInstrStepResources), 0, 4, 0.0, 0.0, 1, 1,
                    GridBagConstraints.NONE, new Insets(3, 0, 0, 0),
                    GridBagConstraints.WEST);
            Util
                    .addComponent(this, fCmdTypeEditor, 0, 5, 0.0, 0.0, 1, 1,
                            GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0),
                            GridBagConstraints.NORTH);
            Util.addComponent(this, Util.constructLabel("InstrRead.CmdFormat",
                    fInstrStepResources), 0, 6, 0.0, 0.0, 1, 1,
                    GridBagConstraints.NONE, new Insets(3, 0, 0, 0),
                    GridBagConstraints.WEST);
            Util.addComponent(this, fCmdFormatComboBox, 0, 7, 0.0, 0.0, 1, 1,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
            Util.addComponent(this, Util.constructLabel("InstrRead.Data",
                    fInstrStepResources), 0, 8, 0.0, 0.0, 1, 1,
                    GridBagConstraints.NONE, new Insets(3, 0, 0, 0),
                    GridBagConstraints.WEST);
            Util.addComponent(this, fUserDataComboBox, 0, 9, 0.0, 0.0, 1, 1,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
            Util.addComponent(this, flushPanel, 0, 10, 0.0, 0.0, 1, 1,
                    GridBagConstraints.NONE, new Insets(
                            3, 0, 0, 0), GridBagConstraints.WEST);

            // An empty panel with full weight takes up the extra space so the controls stay packed
            // at the top.
            Util.addComponent(this, new MJPanel(), 0, 11, 1.0, 1.0, 1, 1,
                    GridBagConstraints.BOTH, new Insets(
                            3, 0, 0, 0), GridBagConstraints.NORTH);


        }

        // handle change of step parameters outside of the customizer
        public void propertyChange(PropertyChangeEvent e) {
            // Refreshes only the editor whose property changed, then always recomputes the error
            // borders.
            super.propertyChange(e);
            if (e.getPropertyName().compareTo("instrument") == 0) {
                fInstrumentEditor.setValue(readStep.getInstrument());
            }
            if (e.getPropertyName().compareTo("commandType") == 0) {
                fCmdTypeEditor.setSelectedItem(readStep.getCommandType());
            }
            if (e.getPropertyName().compareTo("commandFormat") == 0) {
                fCmdFormatEditor.setValue(readStep.getCommandFormat());
            }
            if (e.getPropertyName().compareTo("userVariable") == 0) {
                fUserDataEditor.setValue(readStep.getUserVariable());
            }
            if (e.getPropertyName().compareTo("flush") == 0) {
                fFlushEditor.setSelected(readStep.isFlush());
            }

            updateBorder();
        }

        // update the error border for the controls
        private void updateBorder() {
            // The instrument shows as in error if the chosen variable reports an error or the step
            // has an "instrument" error state; the tooltip shows the step's message.
            if (readStep.getInstrument().isError() || readStep.isError("instrument")) {
                fInstrumentComboBox.setBorder(Util.getErrorBorder());
                fInstrumentComboBox.setToolTipText(readStep.getErrorMessage("instrument"));
            } else {
                fInstrumentComboBox.setBorder((Border) fInstrumentComboBox.getClientProperty("OriginalBorder"));
                fInstrumentComboBox.setToolTipText("");
            }
            // The variable border depends only on the step's "userVariable" error state.
            if (readStep.isError("userVariable")) {
                fUserDataComboBox.setBorder(Util.getErrorBorder());
                fUserDataComboBox.setToolTipText(readStep.getErrorMessage("userVariable"));
            } else {
                fUserDataComboBox.setBorder((Border) fUserDataComboBox.getClientProperty("OriginalBorder"));
                fUserDataComboBox.setToolTipText("");
            }
        }

        // release the editors
        public void destroy() throws Throwable {
            // Both parameter selectors are released before the base panel cleanup.
            fInstrumentEditor.destroy();
            fUserDataEditor.destroy();

            super.destroy();
        }
    }

    // look up a class by name
    static Class classForName(String className) {
        try {
            // Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
            // the lookup can sit inline in an expression without a try block.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
