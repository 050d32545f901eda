package com.mathworks.toolbox.instrument.instrcreate;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserClient;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Identification tab. It sends the selected command to the current object through instrgate, shows
 * the reply, and keeps the last command and reply for each object.
 */
public class IdentifyPanel extends JPanel implements Runnable, ActionListener, MatlabListener, InstrumentObjectListener
{	
	/* Resource Bundle */
	private static ResourceBundle RES = ResourceBundle.getBundle("com.mathworks.toolbox.instrument.instrcreate.resources.RES_Instrcreate");
	/* GUI objects */	
	private JButton identifyButton; 
    private JComboBox commands;
    private JTextField result;
    
	/* private fields */
	private String identifyCommand = "*IDN?";
	/**
	 * Null while no object is selected in the browser.
	 */
	private Instrument currentObject;
	/**
	 * Kept by listener events. The controls are enabled only while it is above zero.
	 */
	private int numOfObjects; 
	
	/**
	 * Both tables are keyed by Instrument, and entries are dropped when the object is deleted.
	 */
	private Hashtable objectIdentifyCommands = new Hashtable();
	private Hashtable objectIdentification = new Hashtable(); 
	
	/* Interface with MATLAB */
	private Matlab matlab;	
	/**
	 * Arguments for instrgate: helper name, action, object and command. Slots 2 and 3 are filled
	 * on each Identify click.
	 */
	private Object[] matlabArgs;

	/**
	 * IdentifyPanel constructor.
	 */
	public IdentifyPanel(int nObjects, Instrument obj) {
		super();
		
		matlab = new Matlab();
	    matlabArgs = new Object[4];
	    
	    this.numOfObjects = nObjects;
	    this.currentObject = obj;
		
	    /* Properties of the IdentifyPanel. */
	    setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		
		layoutPanel();
		
		// cleanup removes this listener, so setup has to register it again.
		Instrument.addInstrumentObjectListener(this); 
		
		/* Update Button states */
		if (numOfObjects > 0) {
			identifyButton.setEnabled(true);
			commands.setEnabled(true);
		}
		
		/* Helper function and action passed to instrgate. */
		matlabArgs[0] = "privateInstrcreateHelper";
		matlabArgs[1] = "identify";
	}
	
	/**
	 * setup
	 * Re-registers the listener and resets the panel.
	 * 
	 */
	public void setup() {				
		Instrument.addInstrumentObjectListener(this); 
        // Events were not heard while the listener was removed, so the count is rebuilt here
        // instead of trusted.
        numOfObjects = Instrument.getNonLockedObjects().size();
		updateGUIState();
		
		/* reset Command Combobox and Identification Result TextField */
		addScanCommands();
		// After the refill, the selection is the first scan command, or null if there are none.
		identifyCommand = (String)commands.getSelectedItem();
		result.setText("");
	}
		
	/**
	 * cleanup
	 * Stops listening for instrument object changes.
	 * 
	 */
	public void cleanup() {
		Instrument.removeInstrumentObjectListener(this);
	}
	
	/**
	 * layoutPanel
	 * Organize and layout the components of this panel.
	 * 
	 */
	private void layoutPanel() {
		/* Layout the IdentifyPanel. */
		add(createIdentifyQuestionPanel(), BorderLayout.NORTH);
		add(createIdentifyResultPanel(), BorderLayout.CENTER);
	}
		
	private JPanel createIdentifyQuestionPanel() {
		JPanel identifyQuestionPanel = new JPanel(new GridLayout(2, 1, 0, 0));
	
		/* Instruction Text */
		JLabel text = new JLabel(RES.getString("textfield.command"), JLabel.LEFT);
		identifyQuestionPanel.add(text);
		
		JPanel p1 = new JPanel(new BorderLayout(4, 0));
		identifyQuestionPanel.add(p1);
		
		JPanel p2 = new JPanel(new GridLayout(1, 1, 0, 0));
		identifyButton = new JButton(RES.getString("button.identify"));
		
		/* Set the preferred size of the identifyButton */
		if(!PlatformInfo.isLinux()) {
			// Fixed width. On Linux only the width is forced and the look and feel keeps its
			// height.
			identifyButton.setPreferredSize(new Dimension(73, 21));
		} else {
			Dimension ldim = identifyButton.getPreferredSize();
			ldim.width = 73;
			identifyButton.setPreferredSize(ldim);
		}
		
		identifyButton.setName("Identify Button");
		p2.add(identifyButton);
		
		/* Place the button over at the EAST of the BorderLayout */
		p1.add(p2, BorderLayout.EAST);
		identifyButton.addActionListener(this);
		
		/* This will be enabled only when at least 1 object exists. 
		 * It is disabled by default.
		 */
		identifyButton.setEnabled(false);
		
		JPanel p3 = new JPanel(new GridLayout(1, 1, 0, 0));
		commands = new JComboBox();
		addScanCommands();
		commands.setEditable(true);
		commands.setEnabled(false);
		commands.setName("Command Combobox");
		// The listener is attached after the first fill, so that fill does not reach
		// storeIdentifyCommand.
		commands.addActionListener(this);
        // The starting command is the first scan command, or null if the list is empty.
        identifyCommand = (String)commands.getSelectedItem();
		p3.add(commands);
		
		/* Place the combobox in the CENTER of the BorderLayout */
		p1.add(p3, BorderLayout.CENTER);

		return identifyQuestionPanel; 	
	}
	
	private JPanel createIdentifyResultPanel() {
		JPanel identifyResultPanel = new JPanel(new BorderLayout(0, 0));
		
		JPanel p1 = new JPanel(new GridLayout(2, 1, 0, 0));
		p1.add(new JLabel(RES.getString("textfield.id"), JLabel.LEFT));
		
		JPanel p2 = new JPanel(new GridLayout(1, 1, 0, 0));		
		result = new JTextField();		
		result.setName("Result TextField");		
		result.setEditable(false);		
		// Read-only, with the panel background so the field reads like a label.
		result.setBackground(p2.getBackground());	
		p2.add(result);
		p1.add(p2); 
		
		identifyResultPanel.add(p1, BorderLayout.NORTH); 
		
		return identifyResultPanel;
	}
	
	/**
	 * Enable or disable the controls depending on the number of objects.
	 */
	private void updateGUIState() {
		// A negative count matches neither branch and leaves the controls unchanged.
		if (numOfObjects > 0) {
			identifyButton.setEnabled(true);
			commands.setEnabled(true);
		} else if (numOfObjects == 0) {
			identifyButton.setEnabled(false);
			commands.setEnabled(false);
			result.setText("");
		}
	}
	
	/**
	 * Fill the command combobox with the scan commands.
	 */
	private void addScanCommands() {
		commands.removeAllItems();
		// Filled from a copy of the shared scan list.
		Vector scanCommands = (Vector)Instrument.getScanCommands().clone();
        for (int i=0; i<scanCommands.size(); i++) commands.addItem(scanCommands.elementAt(i));
	}
	
	/**
	 * setTabEnabled
	 * 
	 * Enable or disable all the buttons in this tab.
	 * 
	 * @param b     true value enables and false value disables the buttons.
	 * 
	 */
	private void setTabEnabled(boolean b) {
		identifyButton.setEnabled(b);
		commands.setEnabled(b);
	}
	
	/**
	 * Store the selected identify command for the current object.
	 * 
	 * 
	 */
	private void storeIdentifyCommand() {
		// The combobox is editable, so this may be typed text. Null means nothing is selected and
		// nothing is stored.
		String savedCommand = (String)commands.getSelectedItem();
		if (savedCommand == null) return; 
		
		/* Identify command saved for an object. */
		if (currentObject != null && !savedCommand.equals(identifyCommand)) {
			objectIdentifyCommands.remove(currentObject); 
			objectIdentifyCommands.put(currentObject, savedCommand);
		}
		identifyCommand = savedCommand; 
	}

	/**
	 * ActionListener's methods.
	 * 
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		// Combobox events only record the command. Only the button runs an identification.
		if (e.getSource() instanceof JComboBox) {
			storeIdentifyCommand();
			return; 
		}

		/* Store the Identify Command. */
		storeIdentifyCommand();
		
		/* Clear Result TextField. */
		result.setText("");
		
		/* Disable the Tab: Identify. */
		setTabEnabled(false);
		
		// Filled just before the MATLAB call, so the request uses the object and command current
		// at click time.
		matlabArgs[2] = currentObject;
		matlabArgs[3] = commands.getSelectedItem();
		
		// run() is called once MATLAB is ready, and feval delivers its result to matlabEvent.
		Matlab.whenMatlabReady(this);
	}
	
	/**
	 * Runnable's method. 
	 * 
	 * 
	 */
	public void run() {
		try {
			matlab.feval("instrgate", matlabArgs, 1, this);
		} catch(Exception e) {
			// No reply will come, so the tab is turned on again here.
			setTabEnabled(true);
		}
	}
	
	
	public void matlabEvent(MatlabEvent event) {
		// A nonzero status means the call failed. The tab is turned on again and the result is
		// left empty.
		if (Matlab.getExecutionStatus(event.getStatus()) != 0) {
			setTabEnabled(true);
			return;
		}
		
		Object[] returns = (Object [])event.getResult();
			
		// One return value is the identification string. Otherwise the second element is an error
		// message, and the result stays empty.
		if (returns.length == 1) result.setText((String)returns[0]);
		else TMStringUtil.error("Identification Error", (String)returns[1]);
		
		// Stored under the object the request was sent for.
		if (matlabArgs[2] != null) objectIdentification.put(matlabArgs[2], result.getText());
		
		/* Turn on the Identify Tab. */	
		setTabEnabled(true);
	}
	
	/**
	 * InstrumentObjectListener methods.
	 * 
	 * 
	 */
	public void selectedObjectUpdated(Instrument selectedObject, InstrumentObjectBrowserClient client) {
		if (selectedObject == null) { 
			setTabEnabled(false);
		} else {
			setTabEnabled(true); 
		}
		
		if (selectedObject != null && objectIdentification.containsKey(selectedObject)) {
			result.setText((String)objectIdentification.get(selectedObject));
		} else { 
			result.setText("");
		}

		// This must change before setSelectedItem below. That call fires actionPerformed, which
		// stores the command under currentObject.
		currentObject = selectedObject; 
		
		if (currentObject == null) return;
		
		/* Restore the Identify Command used for an object. */
		String savedCommand = (String)objectIdentifyCommands.get(currentObject); 
		if (savedCommand == null) {
			commands.setSelectedItem(identifyCommand);
		} else {
			commands.setSelectedItem(savedCommand); 
		}
	}
	
	/**
	 * A newly visible object is counted as an added one.
	 */
	public void objectVisibilityUpdated(Instrument changedObject, InstrumentObjectBrowserClient client) {
		numOfObjects++;
		updateGUIState(); 
	}
	
	
	public void instrumentObjectAdded(Instrument addedObject, String constructorName, String gpibAddress) {
		numOfObjects++;
		updateGUIState(); 
	}
	
	public void instrumentObjectDeleted(Instrument deletedObject, String constructorName, String gpibAddress) {
		numOfObjects--;
		objectIdentifyCommands.remove(deletedObject);
		objectIdentification.remove(deletedObject);
		updateGUIState(); 
	}
		
}
