/*
 * Defines a test step that holds an ordered list of write commands for an instrument, turns them
 * into MATLAB code, saves and loads them as XML, and supplies a Swing customizer with a table for
 * editing them. The step listens to each InstrWriteArgs it holds. It re-announces their changes as
 * indexed commandArgs events and keeps one error state in line with whether any argument is in
 * error. The customizer's table editor listens for those events and updates its rows on the Swing
 * event thread. Its toolbar actions call back into the step's add, move and remove methods, so the
 * step's list stays the only source of row data.
 */
package com.mathworks.toolbox.instrument.stw.step;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.toolbox.instrument.stw.param.InstrVar;
import com.mathworks.toolbox.stw.AnnotativeObject;
import com.mathworks.toolbox.stw.Node;
import com.mathworks.toolbox.stw.STWFileReader;
import com.mathworks.toolbox.stw.STWFileWriter;
import com.mathworks.toolbox.stw.event.IndexedPropertyChangeEvent;
import com.mathworks.toolbox.stw.param.AbstractVariable;
import com.mathworks.toolbox.stw.param.NullParam;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;
import com.mathworks.toolbox.stw.studio.DefaultCustomizer;
import com.mathworks.toolbox.stw.studio.Util;
import com.mathworks.toolbox.stw.studio.propeditors.AbstractTableEditor;
import com.mathworks.toolbox.stw.studio.propeditors.EnumEditor;
import com.mathworks.toolbox.stw.studio.propeditors.ParamSelector;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.TableColumn;

import org.w3c.dom.Element;

/**
 * fCmdArgs keeps the arguments in one order, which is used for the table rows, the generated code
 * and the saved Command nodes. fCmdArg_ErrorState is a single state object, tagged with the
 * property name commandArgs, that every error check reuses.
 */
public class InstrWriteStep extends InstrAbstractStep implements PropertyChangeListener {
	// Formatted command options.
	private Vector fCmdArgs = new Vector();

	// Error state of args
	private AnnotativeObject.AnnotativeState fCmdArg_ErrorState = new AnnotativeObject.AnnotativeState(AnnotativeObject.ERROR);

	//==========================================================================
	// Constructor
	//==========================================================================

	public InstrWriteStep() {
		// The two listener registrations below cast fCustomizer to this customizer type, so the
		// customizer has to be installed first. Its constructor also hooks the table editor to
		// commandArgs events, which is how the default argument added at the end of this
		// constructor reaches the table.
		setCustomizer(new InstrWriteStepCustomizer(this));

		this.addPropertyChangeListener("name", (InstrWriteStepCustomizer) fCustomizer);
		this.addPropertyChangeListener("instrument", (InstrWriteStepCustomizer) fCustomizer);

		// add icons
		putIcon("errorIcon", new ImageIcon(getClass().getResource("resources/InstrWriteStepError.gif")));
		putIcon("readyIcon", new ImageIcon(getClass().getResource("resources/InstrWriteStep.gif")));
		
		// Error state for formatted commands
		fCmdArg_ErrorState.setPropertyName("commandArgs");

		// add first parameter by default
		addCommandArgs();
	}

	//==========================================================================
	// Display name
	//==========================================================================

	public static String getDisplayName() {
		// Static, so the step type's label can be read without an instance.
		return fInstrStepResources.getString("InstrWrite.StepType.Value");
	}

	//==========================================================================
	// Arguments access
	//==========================================================================
	public void setCommandArgs(int index, InstrWriteArgs arg) {
		// Replacing an argument moves this step's listener from the old object to the new one, so
		// changes to the discarded argument are no longer forwarded. Kind 0 is the code this class
		// uses for an in-place change.
		InstrWriteArgs old = (InstrWriteArgs) fCmdArgs.elementAt(index);
		old.removePropertyChangeListener(this);
		fCmdArgs.setElementAt(arg, index);
		arg.addPropertyChangeListener(this);
		firePropertyChange(new IndexedPropertyChangeEvent(this, "commandArgs", old, arg, index, 0));
	}

	/**
	 * An index outside 0..size-1 throws ArrayIndexOutOfBoundsException, as Vector.elementAt does,
	 * so callers such as load and the table editor need the row to exist already.
	 */
	public InstrWriteArgs getCommandArgs(int index) {
		return (InstrWriteArgs) fCmdArgs.elementAt(index);
	}
	
	/**
	 * Returns a fresh array, so callers can loop over it while the list changes; the argument
	 * objects inside are the same ones the step holds.
	 */
	public InstrWriteArgs[] getCommandArgs() {
		InstrWriteArgs[] args = new InstrWriteArgs[fCmdArgs.size()];
		fCmdArgs.copyInto(args);
		return args;
	}

	/**
	 * Each new argument is appended at the end and observed by this step. The event's index is the
	 * new last position (size-1), and kind 1 marks an insertion, which the table editor turns into
	 * a new row.
	 */
	public InstrWriteArgs addCommandArgs() {
		InstrWriteArgs a = new InstrWriteArgs();
		fCmdArgs.add(a);
		a.addPropertyChangeListener(this);
		firePropertyChange(new IndexedPropertyChangeEvent(this, "commandArgs", null, a, fCmdArgs.size()-1, 1));
		return a;
	}
	
	/**
	 * Out-of-range indexes are ignored. The removal event fires before the argument is destroyed,
	 * so listeners still get a live object. A failure in destroy is shown in a dialog instead of
	 * stopping the removal. The error state is then recomputed, because the removed argument may
	 * have been the only one in error.
	 */
	public void removeCommandArgs(int index) {
		if (index >= 0 && index < fCmdArgs.size()) {
			InstrWriteArgs p = (InstrWriteArgs) fCmdArgs.remove(index);
			firePropertyChange(new IndexedPropertyChangeEvent(this, "commandArgs", p, null, index, 2));
			try {
				p.destroy();
			} catch(Throwable e) {
				Util.showErrDialog(e, null);
			}
			checkArgsForError();
		}
	}

	public void moveCommandArgs(int from, int to) {
		// The element is removed before it is reinserted, so the target index refers to the
		// shortened list. With [a,b,c,d], moving 0 to 2 gives [b,c,a,d], leaving the element at
		// index 2. Equal or out-of-range indexes do nothing. The event carries both indexes as old
		// and new values, with index -1 and kind 3.
		if (from >= 0 && from < fCmdArgs.size() && to >= 0 && to < fCmdArgs.size() && from != to) {
			Object p = fCmdArgs.remove(from);
			fCmdArgs.insertElementAt(p, to);
			firePropertyChange(new IndexedPropertyChangeEvent(this, "commandArgs", new Integer(from), new Integer(to), -1, 3));
		}
	}

	//==========================================================================
	// Custom code generation method(s)
	//==========================================================================
	public void writeSequenceCode(Writer writer) throws IOException {
		// fill in the virtual instrument information
		writer.write(super.getInstrumentMcode());

		// Performing command
		for (int i = 0; i < fCmdArgs.size(); i++) {
			// Each argument yields one self-contained block, written in list order after the
			// instrument setup from the superclass.
			writer.write(getCommandLine(i));
		}
	}

	/**
	 * Builds one argument's code as a growing string: the command and parameter are assigned to
	 * fields of tmpVar, an optional numeric-to-text conversion follows, then the write call named
	 * by the command type and an optional pause. Example: command text A'B, a parameter whose text
	 * is x and a non-ASCII type give tmpVar.instrcmd = 'A''B '; then tmpVar.instrparam =
	 * eval('x'); then the call with [tmpVar.instrcmd  tmpVar.instrparam] and the quoted format.
	 */
	private String getCommandLine(int index) {
		
		String command = getCommandArgs(index).getCommandType().stringValue();
		String tmpString = "";
		String format = getCommandArgs(index).getCommandFormat().toString();

		// Only a non-blank delay produces a statement, and the trimmed text is inserted as is. A
		// delay of " 2 " becomes pause(2); on its own line, while a blank delay stays empty and
		// adds nothing.
		String delay = getCommandArgs(index).getPostStepDelay().trim();
		if (delay.compareTo("") != 0) {
			delay = new StringBuffer().append("pause(").append(delay).append(");\n").toString();
		}

		// Single quotes are doubled so the command survives inside a single-quoted string literal
		// in the generated code.
		String tmpCommand = Node.stringReplace(getCommandArgs(index).getCommand(), "'", "''");
		AbstractVariable var = getCommandArgs(index).getParam();

		// A null parameter is treated as no parameter, which leads to the empty instrparam
		// assignment below.
		String param = "";
		if (var != null) {
			param = var.toString();
		}

		// write command
		if (tmpCommand.compareTo("") != 0) {
			// A space is appended before the closing quote, so a non-empty command is emitted with
			// one trailing blank inside the literal.
			tmpString = new StringBuffer().append(tmpString).append(tmpVar).append(".instrcmd = '").append(tmpCommand).append(" ';\n").toString();
		} else {
			tmpString = new StringBuffer().append(tmpString).append(tmpVar).append(".instrcmd = '';\n").toString();
		}
		// write parameter
		if (param.compareTo("") != 0) {
			// The parameter's text is quoted and passed to eval, so the generated code evaluates
			// it as an expression at run time. Its quotes are doubled for the same reason as the
			// command's.
			tmpString = new StringBuffer().append(tmpString).append(tmpVar).append(".instrparam = eval('").append(Node.stringReplace(param, "'", "''")).append("');\n").toString();
		} else {
			tmpString = new StringBuffer().append(tmpString).append(tmpVar).append(".instrparam = '';\n").toString();
		}
		// An identity comparison with the ASCII constant picks the branch. For ASCII the format is
		// the call's second argument; otherwise it is the last.
		if (getCommandArgs(index).getCommandType() == InstrCmdWrite.ASCII) {
			// The cast takes the ASCII argument's format to be a string format. Only formats whose
			// integer value is below 3 get the conversion blocks, which turn a numeric command
			// into text, and a numeric parameter too when one is set, before the two are joined.
			if (((InstrCmdFmtStr) getCommandArgs(index).getCommandFormat()).intValue() < 3) {
				// Convert the numerical command and parameter to strings

				String ifstr = new StringBuffer().append(tmpString).append("if isnumeric(").append(tmpVar).append(".instrcmd);\n").toString();
				String assignment = new StringBuffer().append(ifstr).append(tmpVar).append(".instrcmd = num2str(").append(tmpVar).append(".instrcmd);\n").toString();
				String end = new StringBuffer().append(assignment).append("end\n").toString();
				tmpString = end;
				
				if (param.compareTo("") != 0) {
					// write parameter
					String ifstr2 = new StringBuffer().append(tmpString).append("if isnumeric(").append(tmpVar).append(".instrparam);\n").toString();
					String assignment2 = new StringBuffer().append(ifstr2).append("  ").append(tmpVar).append(".instrparam = num2str(").append(tmpVar).append(".instrparam);\n").toString();
					String end2 = new StringBuffer().append(assignment2).append("end\n").toString();
					tmpString = end2;
				}
			}
			// Command and parameter are joined in one bracketed array; the pause line, if any,
			// follows the call.
			command = new StringBuffer().append(tmpString).append(command).append("(").append(tmpVar).append(".Instrument, '").append(format).append("', [").append(tmpVar).append(".instrcmd  ").append(tmpVar).append(".instrparam]); \n").append(delay).toString();
		} else {
			// write command
			if (param.compareTo("") != 0) {
				// With a parameter, command and parameter are passed as one bracketed array;
				// without one, only the command field is passed.
				command = new StringBuffer().append(tmpString).append(command).append("(").append(tmpVar).append(".Instrument, [").append(tmpVar).append(".instrcmd  ").append(tmpVar).append(".instrparam], '").append(format).append("'); \n").append(delay).toString();
			} else {
				// write command
				command = new StringBuffer().append(tmpString).append(command).append("(").append(tmpVar).append(".Instrument, ").append(tmpVar).append(".instrcmd, '").append(format).append("'); \n").append(delay).toString();
			}
		}

		return command;
	}

	/**
	 * Receives changes from every argument the step holds. Each change, except a variable change,
	 * is re-announced as an in-place commandArgs change at the argument's current list position.
	 * The old value is a clone of the argument and the new value is the argument itself. State
	 * changes also recompute the overall error state.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		try {
			super.propertyChange(e);
			if (! "variable".equals(e.getPropertyName()) ) {
				firePropertyChange(
					new IndexedPropertyChangeEvent(
						this,
						"commandArgs", 
						((InstrWriteArgs) e.getSource()).clone(), 
						e.getSource(), 
						fCmdArgs.indexOf(e.getSource()), 0));
			}

			if ("state".compareTo(e.getPropertyName()) == 0) {
				checkArgsForError();
			}
		} catch (Throwable t) {
			// Any throwable from the calls above, checked or not, is rethrown unchanged through
			// sneakyThrow, since this listener method cannot declare checked exceptions.
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable unchanged without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so nothing is converted at run time and the
		// original throwable propagates. The RuntimeException return type only lets callers write
		// throw, so the compiler sees that path end.
		throw (T) thrown;
	}
	
	/**
	 * The loop stops at the first argument in error. With no arguments, or none in error, the
	 * shared error state is removed.
	 */
	private void checkArgsForError() {
		boolean error = false;
		
		InstrWriteArgs[] args = getCommandArgs();
		for (int i = 0; i < args.length; i++) {
			if (args[i].isError()) {
				error = true;
				break;
			}
		}
		if (error) {
			addState(fCmdArg_ErrorState);
		} else {
			removeState(fCmdArg_ErrorState);
		}
	}

	/**
	 * Every held argument is destroyed before the superclass is.
	 */
	public void destroy() throws Throwable {
		Enumeration args = fCmdArgs.elements();
		while (args.hasMoreElements()) {
			InstrWriteArgs arg = (InstrWriteArgs) args.nextElement();
			arg.destroy();
		}
		super.destroy();
	}

	/**
	 * Reads Command children one at a time and fills the argument at index i. The first node fills
	 * the argument the constructor created. A new argument is appended only when another Command
	 * node remains, so a step holding its single default argument ends with one argument per node.
	 * The element passed in is changed, since each processed node is detached from it.
	 */
	public void load(Test parent, org.w3c.dom.Node element) {
		super.load(parent, element);

		org.w3c.dom.Node command = null;
		int i = 0;
		command = STWFileReader.getNode(element, "Command");
		while (command != null) {
			// Detaching the processed node lets the lookup at the end of the loop move on to a
			// different Command node.
			org.w3c.dom.Node tmp = element.removeChild(command);
			int elementNumber = 0;
			InstrWriteArgs args = getCommandArgs(i);
			// A missing or non-numeric CommandType makes the Integer constructor throw
			// NumberFormatException, which is not caught here.
			elementNumber = new Integer(STWFileReader.getValue(tmp, "CommandType")).intValue();
			try {
				// An enum lookup failure is shown in a dialog, and loading goes on with the
				// argument's previous command type.
				args.setCommandType((InstrCmdWrite) InstrCmdWrite.enum_(ClassLoader.getSystemClassLoader().loadClass("com.mathworks.toolbox.instrument.stw.step.InstrCmdWrite"), elementNumber));
			} catch(Exception e) {
				Util.showErrDialog(e, null);
			}
			int formatNumber = new Integer(STWFileReader.getValue(tmp, "CommandFormat")).intValue();
			// command type 0 uses string formats, any other type binary formats
			if (elementNumber == 0) {
				try {
					args.setCommandFormat(InstrCmdFmtStr.enum_(ClassLoader.getSystemClassLoader().loadClass("com.mathworks.toolbox.instrument.stw.step.InstrCmdFmtStr"), formatNumber));
				} catch(Exception e) {
					Util.showErrDialog(e, null);
				}
			} else {
				try {
					args.setCommandFormat(InstrCmdFmtBin.enum_(ClassLoader.getSystemClassLoader().loadClass("com.mathworks.toolbox.instrument.stw.step.InstrCmdFmtBin"), formatNumber));
				} catch(Exception e) {
					Util.showErrDialog(e, null);
				}
			}

			// Setup command and parameter values
			args.setCommand(STWFileReader.getValue(tmp, "Command"));

			// Load parameter data
			String paramHandle = STWFileReader.getValue(tmp, "VariableHandle");
			Node param = null;
			// A null or empty handle, or one the test manager cannot find, leaves the parameter as
			// a NullParam, so getParam is non-null after loading.
			if (paramHandle != null && "".compareTo(paramHandle) != 0) {
				param = TestManager.getTestManager().findNode(parent, paramHandle);
			}
			args.setParam(param != null ? (AbstractVariable) param : new NullParam());

			args.setPostStepDelay(STWFileReader.getValue(tmp, "Pause"));

			command = STWFileReader.getNode(element, "Command");
			if (command != null) {
				addCommandArgs();
				i++;
			}
		}
	}
	/** 
	 * Save out contained test data to <code>Element</code>.
	 * 
	 * @return the given parent <code>Element</code>
	 */
	public Element save(STWFileWriter writer, Element parent) {
		// Writes one Command element per argument, in list order. Type and format are written as
		// integers, the parameter by its handle and the delay as text, under the names load reads
		// back. The method returns the parent passed in, not the step element the superclass
		// created.
		Element step = super.save(writer, parent);
		Element el = null;
		InstrWriteArgs[] args = getCommandArgs();

		for (int i = 0; i < args.length; i++) {
			el = writer.addNode(step, "Command");

			writer.addNode(el, "CommandType", args[i].getCommandType().intValue());
			// The format is held as a plain object, so it is cast to the Enum base class to read
			// its integer.
			writer.addNode(el, "CommandFormat", ((com.mathworks.toolbox.stw.enum_.Enum) args[i].getCommandFormat()).intValue());

			writer.addNode(el, "Command", args[i].getCommand());

			writer.addNode(el, "VariableHandle", args[i].getParam().getHandle());

			writer.addNode(el, "Pause", args[i].getPostStepDelay());
		}

		// The class path is written after all Command elements.
		writer.addNode(step, "ClassPath", "com.mathworks.toolbox.instrument.stw.step.InstrWriteStep");

		return parent;
	}

	//==========================================================================
	// Customizer object for InstrWriteStep
	//==========================================================================
	private static Class instrVarClass;
	/**
	 * Customizer panel with an instrument chooser and the argument table; the step registers it
	 * for its name and instrument changes.
	 */
	public static class InstrWriteStepCustomizer extends DefaultCustomizer {
		ParamSelector fInstrumentEditor;
		private MJComboBox fInstrumentComboBox;

		private InstrWriteArgsEditor fInstrWriteArgsEditor;
		final InstrWriteStep fStep;

		public InstrWriteStepCustomizer(InstrWriteStep step) {
			super(step, false);

			fStep = step;
			fInstrumentEditor = null;
			fInstrumentComboBox = null;
			setName("InstrWriteStepCustomizer");

			HashMap tempHashMap = new HashMap();
			// The InstrVar class is looked up once and cached in the static instrVarClass field,
			// and the selector is built from this one-entry map of display name to class.
			tempHashMap.put(InstrVar.getDisplayName(), instrVarClass!=null?instrVarClass:(instrVarClass=classForName("com.mathworks.toolbox.instrument.stw.param.InstrVar")));
			fInstrumentEditor = new ParamSelector(tempHashMap);
			fInstrumentComboBox = (MJComboBox) fInstrumentEditor.getCustomEditor();

			fInstrWriteArgsEditor = new InstrWriteArgsEditor(this);
			// The table editor is registered only for commandArgs events, through which every add,
			// remove, move and replacement of an argument is announced.
			step.addPropertyChangeListener("commandArgs", fInstrWriteArgsEditor);

			// store the default border
			fInstrumentComboBox.putClientProperty("OriginalBorder", fInstrumentComboBox.getBorder());
			fInstrumentComboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Choosing an instrument in the combo box writes it straight to the step.
					fStep.setInstrument((AbstractVariable) fInstrumentEditor.getValue());
				}
			});
			fInstrumentEditor.setValue(step.getInstrument());
			updateBorder();

			// The label, combo box and table take rows 2, 3 and 4 of column 0. Only the table has
			// vertical weight 1.0 and fills both directions, so it takes any extra height.
			Util.addComponent(this, Util.constructLabel("InstrWrite.Instrument", InstrAbstractStep.fInstrStepResources), 0, 2, 0.0, 0.0, 1, 1, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), GridBagConstraints.WEST);
			Util.addComponent(this, fInstrumentComboBox, 0, 3, 1.0, 0.0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), GridBagConstraints.NORTH);
			Util.addComponent(this, fInstrWriteArgsEditor.getCustomEditor(), 0, 4, 1.0, 1.0, 1, 1, GridBagConstraints.BOTH, new Insets(6, 0, 0, 0), GridBagConstraints.NORTH);
		}
		
		/**
		 * Every event the customizer receives refreshes the border, but only instrument events
		 * push the step's instrument back into the selector.
		 */
		public void propertyChange(PropertyChangeEvent e) {
			super.propertyChange(e);

			if (e.getPropertyName().compareTo("instrument") == 0) {
				fInstrumentEditor.setValue(fStep.getInstrument());
			}
			updateBorder();
		}

		private void updateBorder() {
			// The error border shows when either the instrument variable itself or the step's
			// instrument property is in error. The tooltip then carries the step's message for
			// instrument.
			if (fStep.getInstrument().isError() || fStep.isError("instrument")) {
				fInstrumentComboBox.setBorder(Util.getErrorBorder());
				fInstrumentComboBox.setToolTipText(fStep.getErrorMessage("instrument"));
			} else {
				fInstrumentComboBox.setBorder((Border) fInstrumentComboBox.getClientProperty("OriginalBorder"));
				fInstrumentComboBox.setToolTipText("");
			}
		}

		public void destroy() throws Throwable {
			// The two editors are released before the superclass teardown.
			fInstrumentEditor.destroy();
			fInstrWriteArgsEditor.destroy();
			super.destroy();
		}

		//==========================================================================
		// Commands Table Editor
		//==========================================================================
		static class InstrWriteArgsEditor extends AbstractTableEditor implements PropertyChangeListener {
			private ParamSelector fParamSelector;
			private final InstrWriteStepCustomizer fCustomizer;

			public InstrWriteArgsEditor(InstrWriteStepCustomizer customizer) {
				// Five columns are created in the order that getCellObject and setCellObject
				// switch on: type, format, command, parameter, delay. The numbers passed to
				// TableColumn are the model index and the preferred width.
				super("InstrWriteArgsEditor", 5);
				fCustomizer = customizer;

				fParamSelector = null;
				EnumCellRenderer ruler_er = this.new EnumCellRenderer();
				StringCellRenderer ruler_sr = this.new StringCellRenderer();

				fParamSelector = new ParamSelector();
				EnumCellEditor ruler_comboTypeCellEditor = this.new EnumCellEditor(new EnumEditor());
				EnumCellEditor ruler_comboCmdCellEditor = this.new EnumCellEditor(new EnumEditor());
				StringCellEditor ruler_textCmdCellEditor = this.new StringCellEditor();
				EnumCellEditor ruler_comboParamCellEditor = this.new EnumCellEditor(fParamSelector);
				StringCellEditor ruler_textDelayCellEditor = this.new StringCellEditor();

				TableColumn ruler_CmdTypeColumn = new TableColumn(0, 125, ruler_er, ruler_comboTypeCellEditor);
				TableColumn ruler_CmdFormatColumn = new TableColumn(1, 100, ruler_er, ruler_comboCmdCellEditor);
				TableColumn ruler_CmdColumn = new TableColumn(2, 165, ruler_sr, ruler_textCmdCellEditor);
				TableColumn ruler_ParamColumn = new TableColumn(3, 165, ruler_er, ruler_comboParamCellEditor);
				TableColumn ruler_DelayColumn = new TableColumn(4, 100, ruler_sr, ruler_textDelayCellEditor);

				ruler_CmdTypeColumn.setHeaderValue(fInstrStepResources.getString("InstrWrite.CmdType.Name"));
				ruler_CmdFormatColumn.setHeaderValue(fInstrStepResources.getString("InstrWrite.CmdFormat.Name"));
				ruler_CmdColumn.setHeaderValue(fInstrStepResources.getString("InstrWrite.Cmd.Name"));
				ruler_ParamColumn.setHeaderValue(fInstrStepResources.getString("InstrWrite.Param.Name"));
				ruler_DelayColumn.setHeaderValue(fInstrStepResources.getString("InstrWrite.Delay.Name"));

				addColumn(ruler_CmdTypeColumn);
				addColumn(ruler_CmdFormatColumn);
				addColumn(ruler_CmdColumn);
				addColumn(ruler_ParamColumn);
				addColumn(ruler_DelayColumn);
				setColumnModel();

				createDefaultToolBar();
			}

			/**
			 * Teardown touches Swing components, so off the event thread it is queued with
			 * invokeLater. There, any failure is shown in a dialog instead of being thrown to the
			 * caller.
			 */
			public void destroy() throws Throwable {
				if (SwingUtilities.isEventDispatchThread()) {
					dofinalize();
				} else {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								dofinalize();
							} catch(Throwable e) {
								Util.showErrDialog(e, null);
							}
						}
					});
				}
			}

			final void dofinalize() throws Throwable {
				stopEditing();
				fTable.clearSelection();
				fParamSelector.destroy();
			}

			/**
			 * Each row stores its InstrWriteArgs in model column 0; an index at or past the row
			 * count yields null.
			 */
			public Object getValueAt(int rowIndex) {
				Object result = null;

				if (rowIndex < fTableModel.getRowCount()) {
					result = fTableModel.getValueAt(rowIndex, 0);
				}

				return result;
			}

			public void setValueAt(int rowIndex, Object value) {
				stopEditing();

				// A null value, or an index at or past the row count, leaves the table unchanged,
				// though any edit in progress has already been stopped.
				if (rowIndex < fTableModel.getRowCount() && value != null) {
					InstrWriteArgs arg = (InstrWriteArgs) value;
					fTableModel.setValueAt(arg, rowIndex, 0);
					fTableModel.fireTableRowsUpdated(rowIndex, rowIndex);
				}
			}

			public void addValue(Object value) {
				InstrWriteArgs arg = (InstrWriteArgs) value;
				fTableModel.addRow(new Object[] { arg });
				fTableModel.fireTableRowsInserted(fTableModel.getRowCount() - 1, fTableModel.getRowCount() - 1);
			}

			/**
			 * Null clears all rows, an array replaces them with one row per argument, and any
			 * other value throws IllegalArgumentException.
			 */
			public void setValue(Object value) {
				if (value == null || value instanceof InstrWriteArgs[]) {
					stopEditing();

					fTableModel.setRowCount(0);

					InstrWriteArgs[] args = (InstrWriteArgs[]) value;
					if (args != null) {
						for (int i = 0; i < args.length; i++) {
							InstrWriteArgs arg = args[i];
							fTableModel.addRow(new Object[] { arg });
						}
					}
				} else {
					throw new IllegalArgumentException();
				}
			}

			/**
			 * Events may arrive on any thread, so the row update is deferred to the Swing event
			 * thread. The event is copied into a final local for the Runnable.
			 */
			public void propertyChange(PropertyChangeEvent e) {
				if ("commandArgs".compareTo(e.getPropertyName()) == 0 && e instanceof IndexedPropertyChangeEvent) {
					final IndexedPropertyChangeEvent evt = (IndexedPropertyChangeEvent) e;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							updateTable(evt, fTable);
						}
					});
				}
			}

			/**
			 * Toolbar actions only change the step; the table itself changes when the step's
			 * commandArgs event comes back through propertyChange.
			 */
			protected void addRowObject() {
				fCustomizer.fStep.addCommandArgs();
			}

			protected void moveRowObject(int oldIndex, int newIndex) {
				fCustomizer.fStep.moveCommandArgs(oldIndex, newIndex);
			}

			protected void removeRowObject(int index) {
				fCustomizer.fStep.removeCommandArgs(index);
			}

			protected Object getCellEditorObject(int row, int column, JComponent component) {
				return getCellObject(row, column, component);
			}

			/**
			 * The tooltip is cleared first so a row without errors shows none. The parameter and
			 * delay columns then get the error border and the argument's message when that
			 * property is in error. Rows outside the step's list yield null.
			 */
			protected Object getCellObject(int row, int column, JComponent component) {
				Object result = null;

				component.setToolTipText("");

				if (row >= 0 && row < fCustomizer.fStep.fCmdArgs.size()) {
					InstrWriteArgs args = fCustomizer.fStep.getCommandArgs(row);
					switch(column) {
						case 0 :
							result = args.getCommandType();
							break;
						case 1 :
							result = args.getCommandFormat();
							break;
						case 2 :
							result = args.getCommand();
							break;
						case 3 :
							result = args.getParam();
							if (args.isError("param")) {
								component.setBorder(Util.getErrorBorder());
								component.setToolTipText(args.getErrorMessage("param"));
							}
							break;
						case 4 :
							result = args.getPostStepDelay();
							if (args.isError("postStepDelay")) {
								component.setBorder(Util.getErrorBorder());
								component.setToolTipText(args.getErrorMessage("postStepDelay"));
							}
							break;
					}
				}

				return result;
			}

			/**
			 * The component must be that column's editor: an MJComboBox for columns 0, 1 and 3 and
			 * an MJTextField for columns 2 and 4, or the cast throws ClassCastException. Values go
			 * straight to the argument, whose change events the step forwards.
			 */
			protected void setCellObject(int row, int column, JComponent component) {
				if (row >= 0 && row < fCustomizer.fStep.fCmdArgs.size()) {
					InstrWriteArgs arg = fCustomizer.fStep.getCommandArgs(row);

					Object value = null;

					switch(column) {
						case 0 :
							arg.setCommandType((InstrCmdWrite) ((MJComboBox) component).getSelectedItem());
							break;
						case 1 :
							arg.setCommandFormat(((MJComboBox) component).getSelectedItem());
							break;
						case 2 :
							arg.setCommand(((MJTextField) component).getText());
							break;
						case 3 :
							arg.setParam((AbstractVariable) ((MJComboBox) component).getSelectedItem());
							break;
						case 4 :
							arg.setPostStepDelay(((MJTextField) component).getText());
							break;
					}
				}
			}
		}
	}

	/** Looks up a class by name, failing with an error if it is missing.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch(ClassNotFoundException e) {
			// The checked ClassNotFoundException becomes NoClassDefFoundError, an unchecked Error,
			// so the caller in the customizer constructor needs no handler. The message is kept.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
