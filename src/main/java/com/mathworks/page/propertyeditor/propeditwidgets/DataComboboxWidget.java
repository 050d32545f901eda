package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.ide.arrayeditor.ArrayView;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.table.ValueEvent;
import com.mathworks.mwt.table.ValueListener;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.dialogs.OkCancelDialog;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.MatlabData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

/**
 * <code>DataComboboxWidget</code> is an editable combo box control
 * for viewing and editing data arbitrarily.
 * It is designed to work in conjunction with an <code>ArrayView</code>
 * to allow a vector/matrix of data to be edited.
 *
 */
public class DataComboboxWidget extends PropEditWidget implements ValueListener, ActionListener {
	
	/**
	 * Type codes compared with MLArrayRef.getType() in checkResult; pass a subset of them to
	 * setApprovedTypes to restrict the data accepted.
	 */
	public static final int mxCELL_CLASS = 1;
	public static final int mxSTRUCT_CLASS = 2;
	public static final int mxOBJECT_CLASS = 18;
	public static final int mxCHAR_CLASS = 4;
	public static final int mxDOUBLE_CLASS = 6;
	/**
	 * Null means every type is accepted; an empty array rejects every result.
	 */
	private int[] fApprovedTypes;
	
	private DataCombobox fDataControl;
	
	private static final String EDIT_STRING = PropEditWidget.getResString("data.option.edit_data");
	private static final String NO_EDIT_STRING = PropEditWidget.getResString("data.option.no_edit_data");	
	private static final String EMPTY_WORKSPACE = PropEditWidget.getResString("data.option.no_ws_vars");
	
	protected MWButton fButtonControl = null;
	private MWLabel fPrompt;
	private PropEditPanel fComboPanel;
	private boolean fArrayViewDirty;
	/**
	 * Shared by all instances, so the workspace registrations happen only once.
	 */
	private static WorkspaceVariables fWsVar = null;
	private MLArrayRef fLastData = null;
	private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

	public DataComboboxWidget(String inTag) {
		super(inTag);
		fComboPanel = new PropEditPanel();
		fArrayViewDirty = false;
		fApprovedTypes = null;
		// Created on the first construction only; later widgets reuse it.
		if (fWsVar == null)
			fWsVar = new WorkspaceVariables();
		makeControls();
		fillPanel();
		makeToolTip(fDataControl);
	}
	
	public DataComboboxWidget(String inTag, int[] inApprovedTypes) {
		this(inTag);
		setApprovedTypes(inApprovedTypes);
	}
	
	protected void makeControls() {
		fDataControl = new DataCombobox(this);
		fDataControl.setFont(CONTROL_FONT);
		fButtonControl = new MWButton(fRes.getString("datacombo.edit"));
		fButtonControl.addActionListener(this);
		fComboPanel.setLayout(new BorderLayout(5,5));
		fComboPanel.add(fDataControl, BorderLayout.CENTER);
		fComboPanel.add(fButtonControl, BorderLayout.EAST);
		fPrompt = MakeLabel();
	}
	
	public void setApprovedTypes(int[] inApprovedTypes) {
		fApprovedTypes = inApprovedTypes;
	}
	
	/**
	 * Returns quietly when no types are approved or the type is in the list; otherwise throws with
	 * a localized message that callers show as status text.
	 */
	protected void checkResult(MLArrayRef inMLAR) throws Exception {
		if (fApprovedTypes == null) 
			return;
		for (int i = 0; i < fApprovedTypes.length; i++) {
			if (inMLAR.getType() == fApprovedTypes[i])
				return;
		}
	    throw new Exception(getResString("data.error.invalid_data_type"));
	}
	
	// Overridden from PropEditWidget
	public void setPromptString(String inString) {
		fPrompt.setText(inString);
	}
	// Overridden from PropEditWidget
	public Component getWidget() {
		return fComboPanel;
	}
	// Overridden from PropEditWidget
	public Component getPrompt() {
		return fPrompt;
	}
	// Overridden from PropEditWidget
	public void initialize(Object inData) {
	    // true records this text as the baseline that refreshText restores and that updateFromText
	    // treats as unchanged.
	    fDataControl.setText(MatlabData.convertToText(inData), true);
	    // Only an MLArrayRef can be opened in the array editor; anything else clears fLastData so
	    // the no-edit entry is offered.
	    if (inData instanceof MLArrayRef)
	    	setLastData((MLArrayRef)inData);
	    else
	    	setLastData(null);
	}
	// Overridden from PropEditWidget
	public void initializeMultiple(Object[] inData) {
		// The one-argument setText keeps fPrevText, so refreshText returns to the earlier
		// baseline; updateFromText ignores this marker.
		fDataControl.setText("-- mixed values --");
		setLastData(null);
	}
	private void setLastData(MLArrayRef inData) {
		fLastData = inData;
	}
	private void requestWorkspaceVariables() {
		fWsVar.requestWorkspaceVariables(this);
	}
	// called directly (synchronously) by WorkspaceVariables object...
	private synchronized void refreshVariableList(String[] inString) {
		// if no names passed in, show only the empty workspace entry
		if ((inString == null) || (inString.length < 1))
			inString = new String[] {EMPTY_WORKSPACE};
		// add all of the names to the dropdown list of the control
	    fDataControl.setItems(inString);
		// if there is no data to edit, add NO_EDIT_STRING
		if (fLastData == null)
		    fDataControl.addItem(NO_EDIT_STRING);
		else
		    fDataControl.addItem(EDIT_STRING);
		repaint();
	}
	private void updateFromText() {
	    String newData = fDataControl.getText();
	    // Empty text, the mixed marker, unchanged text and the two placeholder entries are never
	    // evaluated; they only restore the last accepted text.
	    if ((newData == null) || (newData.length() < 1) || newData.equals("-- mixed values --") ||
	    	newData.equals(fDataControl.fPrevText) || newData.equals(NO_EDIT_STRING) || newData.equals(EMPTY_WORKSPACE)) {
	    	fDataControl.refreshText();
	    }
	    else if (newData.equals(EDIT_STRING)) {
	    	// Text equal to EDIT_STRING opens the array editor instead of being evaluated.
	    	editData();
	    }
	    else {
			// Evaluate the text once MATLAB is ready
			Runnable evalText = new EvaluateRunnable(newData);
			// Evaluation goes through MLEval.whenMatlabReady, so the property change may happen
			// after this method returns.
			MLEval.whenMatlabReady(evalText);
	    }
	}
// Runnable method for evaluating data entered in the combo box
	private class EvaluateRunnable implements Runnable {
		String fEvalString = "";
		public EvaluateRunnable(String inString) {
			fEvalString = inString;
		}
	    public void run() {
             mtEvaluateExpression(fEvalString);
	    }
	}
// ValueListener implementation
		public void valueChanged(ValueEvent inEvent) {
			// Any edit in the array view sets this; editData commits only when it is set.
			fArrayViewDirty = true;
		}
// Launch the array editor
	private void editData() {
		ArrayView av = new ArrayView();
		av.setPreferredTableSize(10,5);
		av.setVariableRef(fLastData);
		av.addValueListener(this);
		// Reset before the dialog opens so only edits made in this session count.
		fArrayViewDirty = false;
		OkCancelDialog dialog = new OkCancelDialog(this, av);
		dialog.setResizable(true);
		boolean okPressed = dialog.activateDialog();
        // Only OK with at least one edit commits; Cancel, or OK with no edit, restores the combo
        // text.
        if (okPressed && fArrayViewDirty) {
			// retrieve the value from the object
			MLArrayRef ref = av.getVariableRef();
			try {
				// A type outside the approved list shows the error and leaves the property as it
				// was.
				checkResult(ref);
			}
			catch (Exception ee) {
				setStatusText(ee.getMessage());
				fDataControl.refreshText();
				return;
			}
			// jam value back into property
	        propertyChanged(ref);
		}
		else
			fDataControl.refreshText();
	}
	
// Pass through eval command to Matlab, with error handling
    private void mtEvaluateExpression(String inExpression) {
        MLArrayRef ref = null;
    	try {
			// A MATLAB error or a failed cast lands in the catch, the same as a rejected type.
			ref = (MLArrayRef)MLEval.mtFeval("jpropeditutils", new Object[] {"jeval", inExpression}, 1);
        	checkResult(ref);
        }
        catch (Exception e) {
        	evalErrored(e.getMessage());
        	return;
        }       
        propertyChanged(ref);
    }
    
// Display feedback if error encountered
    private void evalErrored(String inMessage) {
		setStatusText(inMessage);
    	fDataControl.refreshText();
    }

	public void actionPerformed(ActionEvent e) {
		editData();
	}
	
	/**
	 * Editable combo whose fPrevText is the last accepted text; ignored or failed edits are
	 * reverted to it.
	 */
	static class DataCombobox extends MWCombobox implements FocusListener {
	    private String fPrevText;
	    private final DataComboboxWidget owner;
	    
	    public DataCombobox(DataComboboxWidget parent) {
	    	owner = parent;
	        fPrevText = "";
	        this.setTextEditable(true);
	        // Clicks on the text field select the text while it is unchanged.
	        getTextField().addMouseListener(new TextfieldMouseHandler(this));
	        // Routed to the inner text field by the override below, so focus changes on the typed
	        // text highlight or commit it.
	        addFocusListener(this);
	    }
	
	    public void setText(String inString, boolean inChange) {
	    	super.setText(inString);
	    	if (inChange)
	    		fPrevText = inString;
	    }
	    
	    public void refreshText() {
	        // false so that restoring does not move the baseline.
	        setText(fPrevText, false);
	    }
	    
	// Focus listeners are attached to the text field
		public void addFocusListener(final FocusListener listener) {
			// Every focus listener, including this combo itself, watches the inner text field.
			getTextField().addFocusListener(listener);
		}
	    
		protected void hiliteText() {
			// Scrolls back to the start so a long value shows its beginning once selected.
			getTextField().getView().setHScrollAmount(0);
			getTextField().selectAll();
		}
	    
	    protected void preprocessMousePressed(MouseEvent e) {
	    	// Each press refreshes the dropdown from the workspace; this can block until the WHOS
	    	// query completes.
	    	owner.requestWorkspaceVariables();
	    }
	    private static class TextfieldMouseHandler extends MouseAdapter {
	    	private final DataCombobox owner;
	    	private TextfieldMouseHandler(DataCombobox parent) {
	    		super();
	    		owner = parent;
	    	}
	    	public void mouseClicked(MouseEvent e) {
	    		// Highlight the text if it is unchanged
	    		if (owner.getText().equals(owner.fPrevText)) {
					  owner.hiliteText();
	    		}
	    	}
	    }
	// update property with text in the text box
		public void actionPerformed(ActionEvent e) {
			owner.updateFromText();
	   	}
	// FocusListener interface implementation
	    public void focusGained(FocusEvent e) {
	        hiliteText();
	    }
	    public void focusLost(FocusEvent e) {
	        // Leaving the field commits or reverts the typed text.
	        owner.updateFromText();
	    }
	}
	// Class which directly returns the names of workspace variables on request, updates
	// list when workspace changes
	private static class WorkspaceVariables implements CompletionObserver {
		/**
		 * Starts true so the first request queries MATLAB; completed() sets it again.
		 */
		private boolean fWorkspaceChanged;
		private String[] fVariableNames;
		
		public WorkspaceVariables() {
			fWorkspaceChanged = true;
			fVariableNames = null;
			Matlab JMIMatlab = new Matlab();
			// Three registrations with this observer; a completed() call from any of them marks
			// the names stale.
			JMIMatlab.registerInterest(3, 536870912, this);
			JMIMatlab.registerInterest(3, 1073741824, this);
			JMIMatlab.registerInterest(3, 268435456, this);
		}
// CompletionObserver interface method to update variable dirty/not dirty 		
		public void completed(int id, Object arg) {		
			// something changed!
			fWorkspaceChanged = true;
		}
	// Workspace variables mutex entry point
		public synchronized void requestWorkspaceVariables(DataComboboxWidget inDCW) {
			// is the workspace dirty?  (has changed since last time we did a query)
			if (fWorkspaceChanged) {
				// run the WHOS query later so that we do it in the MATLAB thread
				Runnable doit = new WhosRunnable(inDCW);
				// The query runs through whenMatlabReady; this thread then waits on this object
				// until mtWhos calls notify().
				MLEval.whenMatlabReady(doit);
				// wait until the query has finished
				try {
				  // wait() releases this object's lock so the synchronized mtWhos can enter; any
				  // exception, including interruption, is ignored.
				  wait();
				}
				catch (Exception e) {
				}
			}
			else
				inDCW.refreshVariableList(fVariableNames);
		}
	// Runnable method for calling the WHOS function later (in the MATLAB thread)
		private class WhosRunnable implements Runnable {
			private DataComboboxWidget fDCW;
			
			public WhosRunnable(DataComboboxWidget inDCW) {
				fDCW = null;
				fDCW = inDCW;
			}
		    public void run() {
	               mtWhos(fDCW);
		    }
		}
// Run the WHOS query in a blocking (synchronized) fashion so that we can pass the data back to
// the DataComboboxWidget object
		private synchronized void mtWhos(DataComboboxWidget inDCW) {
			// get the list of all of the names
			try {
				// On failure the previous names are kept and sent again; while they are still
				// null, refreshVariableList shows the empty-workspace entry.
				fVariableNames = (String[])MLEval.mtFeval("jpropeditutils", new Object[] {"jwhos"}, 1);
			}
			catch (Exception e) {

			}
			// notify the requesting widget with the data
			inDCW.refreshVariableList(fVariableNames);
			// wake up the waiting request
			notify();
		}
	}
}

// end of class DataComboboxWidget
