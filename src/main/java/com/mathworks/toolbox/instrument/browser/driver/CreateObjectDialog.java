package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

/**
* <p>Panel shown as a dialog for creating a device object from a driver.</p>
*/
public class CreateObjectDialog extends JPanel implements ActionListener, MouseListener, WindowListener, InstrumentObjectListener  {

	/**
	 * Type codes are driver types minus one (see update), so a driver type of 1 gives MATLAB and 4
	 * gives IVI_COM.
	 */
	public final static int MATLAB = 0;
	public final static int VXIPNP = 1;
	public final static int IVI_C = 2;
	public final static int IVI_COM = 3;
	/**
	 * Never produced by that subtraction. It is set only for MATLAB drivers that do not create an
	 * interface object.
	 */
	public final static int MATLAB_IMPORT = 4;

	/**
	 * Client property key; each button stores one of the action codes below under it, and
	 * actionPerformed switches on that code.
	 */
	private static final String ACTION = "ACTION";
	private static final int OK = 0;
	private static final int CLOSE = 1;
	private static final int HELP = 2;
	private static final int CREATE_INTERFACE = 3;

	private int type = MATLAB;
	private InstrumentControlBrowser browser;
	private MJFrame frame;
	private MJDialog dialog;
	private JPanel interfacePanel;
	private JTextField interfaceField;
	private JComboBox interfaceBox;
	private JButton createInterfaceButton;
	private JLabel driverLabel;
	private JButton createButton;
	private JCheckBox selectTreeNodeOption;
	private JCheckBox showDialogOption;
	private DriverPageInfo driverPageInfo;
	private String driverNameWithPath = "";
	private JLabel tempLabel = new JLabel("");
	private Hashtable instrumentObjects = new Hashtable();
	private DeviceObjectRunnable createObjectRunnable = null;

	/**
	* Builds the dialog panel with the driver name, the interface
	* selection, the options and the buttons.
	*/
	public CreateObjectDialog() {
		setLayout(new BorderLayout(0, 0));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		layoutPanel();
	}
	/**
	* Update the Dialog for the new driver.
	* @param driverPageInfo the info for the new driver.
	*/
	public void update(DriverPageInfo driverPageInfo) {
		this.driverPageInfo = driverPageInfo;
		driverNameWithPath = driverPageInfo.getDriverNameWithPath();
		driverLabel.setText(driverNameWithPath);
		// Driver types are stored one-based. For example, driverType 1 becomes MATLAB (0) and
		// driverType 3 becomes IVI_C (2).
		type = driverPageInfo.getDriverType() - 1;

		if (type == MATLAB) {
			// A MATLAB driver page must be an MLDriverPageInfo. Interface-object drivers choose an
			// existing Instrument from the combo box, and all other drivers take typed text.
			if (((MLDriverPageInfo)(this.driverPageInfo)).getMLDriverType().endsWith("interface object")) {
				createInterfaceButton.setVisible(true);
				updateInterfacePanel(interfaceField, interfaceBox);
				updateInterfaceComboBox();
				// Adds new instruments to the combo box while the dialog is open. closeWindow
				// removes the listener only when type is still MATLAB.
				Instrument.addInstrumentObjectListener(this);
			} else {
				createInterfaceButton.setVisible(false);
				updateInterfacePanel(interfaceBox, interfaceField);
				type = MATLAB_IMPORT;
			}

		} else {
			createInterfaceButton.setVisible(false);
			updateInterfacePanel(interfaceBox, interfaceField);
		}

		selectTreeNodeOption.setSelected(driverPageInfo.getSelectTreeNode());
		showDialogOption.setSelected(false);

		// For every type except MATLAB, the saved interface must be a String. For MATLAB it is the
		// Instrument saved by closeWindow.
		Object interfaceObject = driverPageInfo.getInterface();
		if (type != MATLAB) {
			interfaceField.setText((String)interfaceObject);
			return;
		}

		if (interfaceObject == null) {
			if (interfaceBox.getItemCount() > 0)
				interfaceBox.setSelectedIndex(0);
			return;
		}

		// Maps the saved Instrument back to its combo label. If the instrument is no longer
		// listed, the first item is selected instead.
		String instrumentName = (String)instrumentObjects.get(interfaceObject);
		if (instrumentName != null) {
			interfaceBox.setSelectedItem(instrumentName);
		} else {
			if (interfaceBox.getItemCount() > 0)
				interfaceBox.setSelectedIndex(0);
		}
	}

	private void layoutPanel() {
		JPanel centerPanel = new JPanel(new BorderLayout(0, 4));
		centerPanel.add(createInterfacePanel(), BorderLayout.NORTH);
		centerPanel.add(createChoicesPanel(), BorderLayout.CENTER);

		add(centerPanel, BorderLayout.NORTH);
		add(createButtonPanel(), BorderLayout.SOUTH);
	}

	private JPanel createInterfacePanel() {
		JPanel northPanel = new JPanel(new BorderLayout(4, 0));
		JPanel leftPanel = new JPanel(new GridLayout(2, 1, 0, 2));
		leftPanel.add(new JLabel("Driver Name:"));
		leftPanel.add(new JLabel("Interface:"));

		JPanel rightPanel = new JPanel(new GridLayout(2, 1, 0, 2));
		driverLabel = new JLabel(driverNameWithPath);
		driverLabel.addMouseListener(this);
		rightPanel.add(driverLabel);
		interfacePanel = new JPanel(new BorderLayout(0, 0));
		rightPanel.add(interfacePanel);

		interfaceField = new JTextField();
		interfaceBox = new JComboBox();
		createInterfaceButton = new JButton("Create...");
		// On Linux only the width is forced to 83, so the platform's preferred height is kept.
		if (!PlatformInfo.isLinux()) {
			createInterfaceButton.setPreferredSize(new Dimension(83, 21));
		} else {
			Dimension buttonDim = createInterfaceButton.getPreferredSize();
			buttonDim.width = 83;
			createInterfaceButton.setPreferredSize(buttonDim);
		}
		createInterfaceButton.addActionListener(this);
		createInterfaceButton.putClientProperty(ACTION, new Integer(CREATE_INTERFACE));
		// type is always MATLAB while the constructor runs, so the text field and Create button
		// are placed first. update swaps in the combo box when it is needed.
		if (type == MATLAB) {
			interfacePanel.add(interfaceField, BorderLayout.CENTER);
			interfacePanel.add(createInterfaceButton, BorderLayout.EAST);
		} else {
			interfacePanel.add(interfaceBox, BorderLayout.CENTER);
		}

		northPanel.add(leftPanel, BorderLayout.WEST);
		northPanel.add(rightPanel, BorderLayout.CENTER);
		northPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
				"Configure Object Creation"), BorderFactory.createEmptyBorder(0, 4, 0, 4)));
		return northPanel;
	}

		private JPanel createChoicesPanel() {
			JPanel choicesPanel = new JPanel(new GridLayout(2, 1, 0, 0));
			selectTreeNodeOption = new JCheckBox("Select the created device object node in the tree on dialog close.");
			showDialogOption = new JCheckBox("Don't show this dialog again.");
			selectTreeNodeOption.setSelected(false);
			showDialogOption.setSelected(false);
			selectTreeNodeOption.setName("Select the tree node CheckBox");
			showDialogOption.setName("Don't show again CheckBox");
			choicesPanel.add(selectTreeNodeOption);
			choicesPanel.add(showDialogOption);
			choicesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), "Options"));
			return choicesPanel;
		}

		private JPanel createButtonPanel() {
			JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			JPanel gridPanel = new JPanel(new GridLayout(1, 3, 4, 0));
			createButton = new JButton("OK");
			createButton.putClientProperty(ACTION, new Integer(OK));
			createButton.addActionListener(this);
			createButton.setName("OK Button");
			JButton closeButton = new JButton("Close");
			closeButton.putClientProperty(ACTION, new Integer(CLOSE));
			closeButton.addActionListener(this);
			closeButton.setName("Close Button");
			JButton helpButton = new JButton("Help");
			helpButton.putClientProperty(ACTION, new Integer(HELP));
			helpButton.addActionListener(this);
			helpButton.setName("Create Button");
			gridPanel.add(createButton);
			gridPanel.add(closeButton);
			gridPanel.add(helpButton);
			buttonPanel.add(gridPanel);
			buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
			return buttonPanel;
		}

	/**
	* Show as Dialog.
	* @param frame the frame where the dialog is parented by.
	* @param browser the browser
	*/
	public void showAsDialog(MJFrame frame, InstrumentControlBrowser browser) {
		this.frame = frame;
		this.browser = browser;
		// The dialog is modal, so show() blocks until closeWindow disposes it.
		dialog = new MJDialog(this.frame, "Create Device Object", true);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.getRootPane().setDefaultButton(createButton);
		dialog.getContentPane().add(this);
		dialog.setSize(480, 212);
		// The dialog opens at the parent frame's top-left corner.
		Point p = this.frame.getLocation();
		dialog.setLocation(p.x, p.y);
		dialog.addWindowListener(this);
		dialog.show();
	}
	/**
	* Handles button events (when the user presses any of the buttons).
	*/
	//Invoked when a button is pressed.
	public void actionPerformed(ActionEvent event) {
		// Every source needs an Integer ACTION client property, or the cast fails.
		int action = ((Integer)((JComponent)event.getSource()).getClientProperty(ACTION)).intValue();
		switch (action) {
			case OK: {
				// One runnable is reused. configure overwrites its arguments, and dialogShown=true
				// makes a successful creation close this dialog.
				if (createObjectRunnable == null)
					createObjectRunnable = new DeviceObjectRunnable();
				createObjectRunnable.configure(driverNameWithPath, getSecondArgumentForDeviceConstructor(), false, true);
				// Creation is deferred until MATLAB is ready. Success or failure arrives later in
				// matlabEvent.
				Matlab.whenMatlabReady(createObjectRunnable);
				break;
			}
			case CLOSE: {
				closeWindow();
				break;
			}
			case CREATE_INTERFACE: {
				(new NewObjectDialog(1)).showAsDialog(frame);
				break;
			}
		}
	}
	/**
	* When the window is closed by clicking on the little x on the top right hand
	* side of the window - the same as 'Close'.
	*/
	//Invoked when the user attempts to close the window
	public void windowClosing(WindowEvent e) {
		closeWindow();
	}

	/**
	* Mouse Listener for the driver label.
	* The full driver name with the path is displayed
	* although it may be truncated by the dialog.
	*/
	//Invoked when the mouse enters a component. used to set and display tool tip text for the driverLabel component.
	public void mouseEntered(MouseEvent e) {
		// tempLabel measures the untruncated text width. The tooltip is set only when driverLabel
		// is narrower than that, meaning the text is cut off.
		tempLabel.setText(driverNameWithPath);
		if (driverLabel.getWidth() < tempLabel.getPreferredSize().width) {
			driverLabel.setToolTipText(driverNameWithPath);
		}
	}
	//Invoked when the mouse exits a component. used to clear the tool tip text of the driverLabel component.
	public void mouseExited(MouseEvent e) {
		driverLabel.setToolTipText("");
	}

	/**
	* Implementation of the instrumentObjectAdded method defined in
	* the instrument Listener class file.
	*/
	public void instrumentObjectAdded(Instrument object, String interfaceName, String constructorName) {
		//update the interfaceBox component
		String item = getInstrumentNameForComboBox(object.getName());
		interfaceBox.addItem(item);
		instrumentObjects.put(object, item);
	}
	/**
	* Implementation of the instrumentObjectDeleted method defined in
	* the instrument Listener class file.
	*/
	public void instrumentObjectDeleted(Instrument object, String interfaceName, String constructorName) {}

	/**
	* Create device object based on the user input, and using the parameters specified
	* in the driverPageInfo.
	* @param driverPageInfo contains saved information about a driver page.
	*/

	public void createObject(DriverPageInfo driverPageInfo) {
		type = driverPageInfo.getDriverType() - 1;
		if (type == MATLAB && !((MLDriverPageInfo)driverPageInfo).getMLDriverType().endsWith("interface object")) {
			type = MATLAB_IMPORT;
		}
		if (createObjectRunnable == null)
			createObjectRunnable = new DeviceObjectRunnable();
        // Used when the dialog is skipped. It relies on the values closeWindow stored when "Don't
        // show again" was ticked.
        if (type != MATLAB) {
			createObjectRunnable.configure(driverPageInfo.getDriverNameWithPath(),
											driverPageInfo.getSecondArgument(),
											driverPageInfo.getSelectTreeNode(),
											false);
		} else {
			// For interface objects, the stored constructor string and instrfind arguments are
			// passed together, not a live Instrument.
			Object [] secondArgument = new Object[2];
			secondArgument[0] = driverPageInfo.getSecondArgument();
			secondArgument[1] = driverPageInfo.getInstrfindArgs();
			createObjectRunnable.configure(driverPageInfo.getDriverNameWithPath(),
											secondArgument,
											driverPageInfo.getSelectTreeNode(),
											false);
		}
		Matlab.whenMatlabReady(createObjectRunnable);
	}

	/**
	* Closes down the create device object dialog.
	* closeWindow() sets the driverPageInfo information for persistence.
	* This method also selects the tree node in the InstrumentControlBrowserTree
	* if the "Select the created device object node in the tree on dialog close" option is true.
	*/
	private void closeWindow() {
		// Matches update, which registers the listener only for interface-object drivers.
		if (type == MATLAB)
			Instrument.removeInstrumentObjectListener(this);

		// Storage arguments are saved only when the user opts out of the dialog. They are what
		// createObject replays next time.
		driverPageInfo.setShowDialog(!showDialogOption.isSelected());
		if (showDialogOption.isSelected()) {
			driverPageInfo.setSecondArgument(getSecondArgumentForStorage());
			if ((type == MATLAB) && (getInstrument() != null))
				driverPageInfo.setInstrfindArgs(getInstrument().getInstrfindArgs());
		}
		// The components are still read after dispose to store the interface and selection.
		dialog.dispose();
		driverPageInfo.setSelectTreeNode(selectTreeNodeOption.isSelected());
		// Stores an Instrument (possibly null) for MATLAB and the field text otherwise. update
		// reads it back in the same form.
		driverPageInfo.setInterface(this.getSecondArgumentForDeviceConstructor());
		if (selectTreeNodeOption.isSelected())
			browser.selectLastDeviceObjectInTree();
	}

	/**
	 * Shows component2 in place of component1. Nothing happens if component2 is already shown, so
	 * repeated updates are harmless.
	 */
	private void updateInterfacePanel(JComponent component1, JComponent component2) {
		Component[] components = interfacePanel.getComponents();
		for (int i = 0; i < components.length; i++) {
			if (components[i].equals(component2)) {
				return;
			}
		}
		interfacePanel.remove(component1);
		interfacePanel.add(component2, BorderLayout.CENTER);
		repaint();
	}

	private void updateInterfaceComboBox() {
		// The current selection is read before the map and box are cleared, because getInstrument
		// depends on both.
		Instrument instrument = getInstrument();
		instrumentObjects.clear();
		interfaceBox.removeAllItems();
		Vector objectsCopy = Instrument.getNonLockedObjects();
		String instrumentName = "";
		Instrument instr = null;
		int j = -1;
		// Labels are generated while the box refills, so duplicate names get increasing suffixes
		// in list order.
		for (int i = 0; i < objectsCopy.size(); i++) {
			instr = (Instrument)objectsCopy.elementAt(i);
			instrumentName = getInstrumentNameForComboBox(instr.getName());
			interfaceBox.addItem(instrumentName);
			instrumentObjects.put(instr, instrumentName);
			if (instr.equals(instrument))
				j = i;
		}
		if (j != -1)
			interfaceBox.setSelectedIndex(j);
		else {
			if (interfaceBox.getItemCount() > 0)
				interfaceBox.setSelectedIndex(0);
		}
	}

	/**
	 * Counts existing items equal to instrName or starting with "instrName (". With "scope" and
	 * "scope (1)" already listed, this returns "scope (2)". With none, it returns "scope".
	 */
	private String getInstrumentNameForComboBox(String instrName) {
		int count = 0;
		String currentComboBoxItem = "";
		for (int i = 0; i < interfaceBox.getItemCount(); i++) {
			currentComboBoxItem = (String)interfaceBox.getItemAt(i);
			if (currentComboBoxItem.equals(instrName) ||
				currentComboBoxItem.startsWith(instrName + " ("))
				count++;
		}
		if (count == 0)
			return instrName;
		return instrName + " (" + count + ")";
	}

	/**
	 * Reverse lookup from the selected label to its Instrument. Returns null when nothing is
	 * selected or the label is not in the map.
	 */
	private Instrument getInstrument() {
		String instrumentName = (String)interfaceBox.getSelectedItem();
		if (instrumentName == null)
			return null;

    	Enumeration instruments = instrumentObjects.keys();
		while (instruments.hasMoreElements()) {
			Instrument instrument = (Instrument)instruments.nextElement();
			if (((String)(instrumentObjects.get(instrument))).equals(instrumentName)) {
				return instrument;
			}
		}
		return null;
	}

	/**
	 * Returns an Instrument, or null, for MATLAB, and a String for all other types.
	 */
	private Object getSecondArgumentForDeviceConstructor() {
		if (type == MATLAB)
			return getInstrument();
		return interfaceField.getText();
	}

	/**
	 * Returns an empty string when no interface object is selected.
	 */
	private String getSecondArgumentForStorage() {
		if (type == MATLAB) {
			if (getInstrument() != null)
				return getInstrument().getConstructor();
			return "";
		}
		return interfaceField.getText();
	}

	/**
	 * Mouse was clicked (pressed and released) on the component.
	*/
	//Invoked when the mouse button has been clicked (pressed and released) on a component.
	public void mouseClicked(MouseEvent e) { }
	/**
	 * Mouse was pressed on the component.
	 */
	//Invoked when a mouse button has been pressed on a component.
	public void mousePressed(MouseEvent e) {}
	/**
	 * Mouse was released on the component.
	 */
	//Invoked when a mouse button has been released on a component.
	public void mouseReleased(MouseEvent e) {}
	/**
	 * Dialog opened.
	 */
	//Invoked when a window has been opened.
	public void windowOpened(WindowEvent e) {}
	/**
	 * Dialog closed.
	 */
	//Invoked when a window has been closed.
	public void windowClosed(WindowEvent e) {}
	/**
	 * Dialog iconified.
	 */
	//Invoked when a window is iconified.
	public void windowIconified(WindowEvent e) {}
	/**
	 * Dialog deiconified.
	 */
	//Invoked when a window is deiconified.
	public void windowDeiconified(WindowEvent e) {}
	/**
	 * Dialog selected.
	 */
	//Invoked when the user selects the dialog.
	public void windowActivated(WindowEvent e) {}
	/**
	 * Dialog deselected.
	 */
	public void windowDeactivated(WindowEvent e) {}

	/**
	 * Runs instrgate in MATLAB to create the device object and receives the completion status as a
	 * MatlabListener.
	 */
	class DeviceObjectRunnable implements Runnable, MatlabListener {
		/**
		 * The first two entries are fixed. Entry 2 is the driver path and entry 3 is the second
		 * constructor argument; both are set by configure.
		 */
		private Object [] args = {"privateCreateObjHelper", "device", "", ""};
		private Matlab matlab = new Matlab();
		private boolean selectNode = false;
		private boolean dialogShown = true;

		public void configure(String driverName, Object secondArgument, boolean selectNode, boolean dialogShown) {
			args[2] = driverName;
			args[3] = secondArgument;
			this.selectNode = selectNode;
			this.dialogShown = dialogShown;
		}

		public void run() {
			try {
				matlab.feval("instrgate", args, 0, this);
  			}
			catch (Exception e) {
				// Exceptions are only printed, so no error dialog appears for them.
				System.out.println("Exception: " + e.getMessage());
			}
		}
		public void matlabEvent(MatlabEvent e) {
			// A nonzero status leaves the dialog open so the user can change the input and retry.
			if (Matlab.getExecutionStatus(e.getStatus()) !=0) {
				TMStringUtil.error(CreateObjectDialog.this.frame, "Object Creation Error", "An error occurred while creating the device object.");
			} else {
				// With the dialog shown, closeWindow does the tree selection. Without it, the
				// saved selectTreeNode option is used instead.
				if (dialogShown)
					closeWindow();
				else if (selectNode)
					browser.selectLastDeviceObjectInTree();
			}
		}
	}
}
