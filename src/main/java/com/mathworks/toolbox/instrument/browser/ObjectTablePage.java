/*
 * Shows the browser's table section as two tabs: "Existing Objects" lists the current non-locked
 * instrument and device objects, and "History" lists previously created objects together with the
 * constructor string for each. One inherited table is moved between the two tabs' scroll panes,
 * and stateChanged swaps its headings and rows whenever the selected tab changes. update reads the
 * page category from the tree node, registers the matching object listeners and refreshes; cleanup
 * removes those same listeners, so it relies on type still holding the value update set. History
 * is kept per category in pairs of parallel arrays (display rows plus constructor strings), which
 * save writes out and load reads back as "HistoryObjects" XML elements.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.guiutil.InstrumentObjectExporter;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.DeviceObjectListener;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.w3c.dom.Element;

/**
 * ObjectTablePage shows the existing instrument and device objects and the
 * history of created objects in the browser table section.
 */
public class ObjectTablePage extends TablePage implements ChangeListener, 
    InstrumentObjectListener, DeviceObjectListener, ActionListener {
   
    /**
     * Page categories taken from the tree node's user data; they are also used directly as indexes
     * into HEADINGS and WIDTHS.
     */
    public static final int INSTRUMENT = 0;
    public static final int INTERFACE  = 1;
    public static final int DEVICE     = 2;
   
    private static final String[] INSTRUMENT_HEADINGS = {"Object Type", "Type", "Name"};
    private static final String[] INTERFACE_HEADINGS  = {"Type", "Name"};
    private static final String[] DEVICE_HEADINGS     = {"Type", "Driver", "Name"};
    /**
     * Indexed by INSTRUMENT, INTERFACE and DEVICE, so entry order must follow those constants'
     * values; WIDTHS below uses the same order, and each widths array has one entry per heading.
     */
    private static final String[][] HEADINGS = {INSTRUMENT_HEADINGS, 
	INTERFACE_HEADINGS, DEVICE_HEADINGS};

    private static final int[] INSTRUMENT_WIDTH = {250, 250, 500};
    private static final int[] INTERFACE_WIDTH  = {150, 1000};
    private static final int[] DEVICE_WIDTH     = {250, 250, 500};
    private static final int[][] WIDTHS = {INSTRUMENT_WIDTH, INTERFACE_WIDTH, DEVICE_WIDTH};
    
    /**
     * One layout serves the history of all three categories; row columns are type, description and
     * creation date at indexes 0, 1 and 2, which save and load rely on.
     */
    private static final String[] HISTORY_HEADINGS = { "Type", "Description", "Creation Date" };
    private static final int[] HISTORY_WIDTH = { 150, 700, 300 };
    
    // Keys to ButtonClientProperty
    private static final String ACTION = "ACTION";
   
    // Values to ButtonClientProperty value
    private static final int NEW        = 0;
    private static final int DELETE     = 1;
    private static final int EXPORT     = 2;
    private static final int REMOVE_ROW = 3;
    private static final int RECREATE   = 4;
  
    /**
     * Stays -1 until update runs; stateChanged evaluates HEADINGS[type], which throws for -1, so
     * tab 0 cannot be refreshed before update.
     */
    private int type = -1;
  
    // Panels
    private JTabbedPane tabPanel;
    private JScrollPane objectScrollPane;

    // Table data
    private String[] headings = INSTRUMENT_HEADINGS;
    /**
     * Rows currently handed to the table; null means there are no rows.
     */
    private Object[][] data;
    /**
     * One entry per row of data at the same index: an Instrument or ICDevice on the
     * existing-objects tab, or a constructor String on the history tab.
     */
    private Object[]   tableUserData;

    // History tab
    private JScrollPane historyScrollPane;
    
    /**
     * Per-category history rows, null until the first row is appended; each is paired with the
     * same-named userData array below, which must keep the same length and order.
     */
    private Object[][] history_data_instrument;
    private Object[][] history_data_interface;
    private Object[][] history_data_device;
  
    private Object[] history_userData_instrument;
    private Object[] history_userData_interface;
    private Object[] history_userData_device;

    // Buttons
    private JButton newButton;
    private JButton deleteButton;
    private JButton exportButton;
    private JButton removeButton;
    private JButton recreateButton; 

    /**
     * Built on the first New press and then reused, with its type reset to the current page
     * category each time.
     */
    private NewObjectDialog newObjectDialog = null;

    /**
     * Built on the first recreate request and reused; configure replaces its constructor argument
     * before each run.
     */
    private RecreateObjectRunnable recreateObjectRunnable = null;
 
    public ObjectTablePage() {
        super();
        
        setLayout(new BorderLayout(0, 0));

        layoutPanel();
    }
   
    /**
     * The instrument page lists both interfaces and devices, so it subscribes to both kinds of
     * events; the interface and device pages subscribe to one kind each.
     */
    public void update(BrowserTreeNode node) {
        super.setup();
        
    	type = ((Integer)node.getUserData()).intValue();
    	switch(type) {
    	case INSTRUMENT:
    	    Instrument.addInstrumentObjectListener(this);
    	    Device.addDeviceObjectListener(this);
    	    break;
    	case INTERFACE:
    	    Instrument.addInstrumentObjectListener(this);
    	    break;
    	case DEVICE:
    	    Device.addDeviceObjectListener(this);
    	    break;
    	}
    	// Refreshes whichever tab is currently selected; the null event is never read.
    	stateChanged(null);
    }
  
    public void cleanup() {
    	// Uses the same switch as update so that exactly the listeners registered there are
    	// removed.
    	switch(type) {
    	case INSTRUMENT:
    	    Instrument.removeInstrumentObjectListener(this);
    	    Device.removeDeviceObjectListener(this);
    	    break;
    	case INTERFACE:
    	    Instrument.removeInstrumentObjectListener(this);
    	    break;
    	case DEVICE:
    	    Device.removeDeviceObjectListener(this);
    	    break;
    	}
    	super.cleanup();
    }

    public void dispose() {
	cleanup();
	super.dispose();
    }

    /**
     * Writes one element per history row of each category, taking the constructor from the
     * userData array at the same index; rows added through addInterfaceData or addDeviceData sit
     * in the instrument list as well, so they are written twice with different Location values.
     */
    public void save(BrowserConfigFileWriter configFile, Element parentElement) {
	Element historyElement;
	if (history_data_instrument != null) {
	    for (int i = 0; i < history_data_instrument.length; i++) {
		historyElement = configFile.addNode(parentElement, "HistoryObjects");
		historyElement.setAttribute("Location", "Instrument");
		historyElement.setAttribute("Type", (String)history_data_instrument[i][0]);
		historyElement.setAttribute("Description", (String)history_data_instrument[i][1]);
		historyElement.setAttribute("Date", (String)history_data_instrument[i][2]);
		historyElement.setAttribute("Constructor",(String)history_userData_instrument[i]);
	    }
	}

	if (history_data_interface != null) {
	    for (int i = 0; i < history_data_interface.length; i++) {
		historyElement = configFile.addNode(parentElement, "HistoryObjects");
		historyElement.setAttribute("Location", "Interface");
		historyElement.setAttribute("Type", (String)history_data_interface[i][0]);
		historyElement.setAttribute("Description", (String)history_data_interface[i][1]);
		historyElement.setAttribute("Date", (String)history_data_interface[i][2]);
		historyElement.setAttribute("Constructor",(String)history_userData_interface[i]);
	    }
	}
	
	if (history_data_device != null) {
	    for (int i = 0; i < history_data_device.length; i++) {
		historyElement = configFile.addNode(parentElement, "HistoryObjects");
		historyElement.setAttribute("Location", "Device");
		historyElement.setAttribute("Type", (String)history_data_device[i][0]);
		historyElement.setAttribute("Description", (String)history_data_device[i][1]);
		historyElement.setAttribute("Date", (String)history_data_device[i][2]);
		historyElement.setAttribute("Constructor",(String)history_userData_device[i]);
	    }
	}
    }

    /**
     * Handles one element and appends one row per call; an unknown Location is ignored. The stored
     * Date is kept rather than replaced with the current date.
     */
    public void load(Element element) {
	String location = element.getAttribute("Location");
	String type = element.getAttribute("Type");
	String description = element.getAttribute("Description");
	String date = element.getAttribute("Date");
	String constructor = element.getAttribute("Constructor");
	
	Object[] newRow;
	if (location.equals("Instrument")) {
	    newRow = new Object[3];
	    newRow[0] = type;
	    newRow[1] = description;
	    newRow[2] = date;
	    history_data_instrument = appendData(history_data_instrument, newRow);
	    history_userData_instrument = appendData(history_userData_instrument,
							      constructor);
	}
	else if (location.equals("Interface")) {
	    newRow = new Object[3];
	    newRow[0] = type;
	    newRow[1] = description;
	    newRow[2] = date;
	    history_data_interface = appendData(history_data_interface, newRow);
	    history_userData_interface = appendData(history_userData_interface, constructor);
	}
	else if (location.equals("Device")) {
	    newRow = new Object[3];
	    newRow[0] = type;
	    newRow[1] = description;
	    newRow[2] = date;
	    history_data_device = appendData(history_data_device, newRow);
	    history_userData_device = appendData(history_userData_device, constructor);
	}
    }

    /**
     * The table first goes only into the existing-objects pane; the history pane starts empty and
     * receives the table in stateChanged.
     */
    private void layoutPanel() {
        tabPanel = new JTabbedPane();
        add(tabPanel, BorderLayout.CENTER);
        
        // Existing Object Panel : table
        JPanel existingPanel = new JPanel(new BorderLayout());
        existingPanel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        existingPanel.add(createButtonPanel(), BorderLayout.SOUTH);
        
        // Keeps the on-screen column positions matching the fixed column order of the row arrays.
        table.getTableHeader().setReorderingAllowed(false);
        
        objectScrollPane = new JScrollPane(table);
        existingPanel.add(objectScrollPane, BorderLayout.CENTER);
        objectScrollPane.setPreferredSize(new Dimension(200, 50));
        
        tabPanel.addTab("Existing Objects", existingPanel);
	
        // History Panel
	JPanel historyPanel = new JPanel(new BorderLayout());
	historyPanel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
	historyPanel.add(createHistoryButtonPanel(), BorderLayout.SOUTH);

	historyScrollPane = new JScrollPane();
	historyScrollPane.setPreferredSize(new Dimension(200, 50));
	historyPanel.add(historyScrollPane, BorderLayout.CENTER);

	tabPanel.addTab("History", historyPanel);

	// Registered after both tabs are added, so the selection change made when the first tab is
	// inserted does not call stateChanged while type is still -1.
	tabPanel.addChangeListener(this);
    }
    
    /**
     * Export and Delete start disabled, and updateButtonState enables them once the table has
     * rows; GridLayout gives the three buttons equal widths.
     */
    private JPanel createButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        
        JPanel buttons = new JPanel(new GridLayout(1, 3, 5, 0));
        
	newButton = new JButton("New Object...");
	newButton.putClientProperty(ACTION, new Integer(NEW));
        newButton.addActionListener(this);
        newButton.setName("New Object Button");
	
	exportButton = new JButton("Export...");
	exportButton.putClientProperty(ACTION, new Integer(EXPORT));
        exportButton.addActionListener(this);
        exportButton.setName("Export");
        exportButton.setEnabled(false);
        
	deleteButton = new JButton("Delete");
	deleteButton.putClientProperty(ACTION, new Integer(DELETE));
        deleteButton.addActionListener(this);
        deleteButton.setName("Delete Button");
        deleteButton.setEnabled(false);
        
        buttons.add(newButton);
        buttons.add(exportButton);
        buttons.add(deleteButton);
        buttonPanel.add(buttons);
        
        return buttonPanel;
    }
   
    /**
     * No initial enabled state is set here; createHistoryTableData sets both buttons each time the
     * history tab is shown.
     */
    private JPanel createHistoryButtonPanel() {
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        
        JPanel buttons = new JPanel(new GridLayout(1, 2, 5, 0));
			
	removeButton = new JButton("Delete");
	removeButton.putClientProperty(ACTION, new Integer(REMOVE_ROW));
	removeButton.addActionListener(this);
        removeButton.setName("Remove Button");
   
	recreateButton = new JButton("Create");
	recreateButton.putClientProperty(ACTION, new Integer(RECREATE));
	recreateButton.addActionListener(this);
        recreateButton.setName("Recreate Button");

	buttons.add(recreateButton);
	buttons.add(removeButton);
        
        buttonPanel.add(buttons);        
        return buttonPanel;
    }
   
    private void createTableData() {
    	// Cleared first so that a type matching no case leaves data null; updateButtonState then
    	// disables Export and Delete.
    	data = null;
    	switch(type) {
    	case INSTRUMENT:
    	    createInstrumentTableData();
    	    break;
    	case INTERFACE:
    	    createInterfaceTableData();
    	    break;
    	case DEVICE:
    	    createDeviceTableData();
    	    break;
    	}
    	if (table != null) {
    	    table.setData(data);
    	    table.setUserData(tableUserData);
    	}
    }
  
    /**
     * Interfaces fill rows 0 to size-1 and devices fill the rows after them. For example, 2
     * instruments and 3 devices give 5 rows, and rows 2 to 4 read devices 0 to 2 through i-size.
     * The lists are cloned (Vector.clone is a shallow copy), so the sizes and elements used here
     * come from one snapshot.
     */
    private void createInstrumentTableData() {
	Vector instruments = (Vector)(Instrument.getNonLockedObjects().clone());
	Vector devices = (Vector)(Device.getNonLockedObjects().clone());
	data = new Object[instruments.size()+devices.size()][INSTRUMENT_HEADINGS.length];
	tableUserData = new Object[data.length];
	Instrument instrument;
	ICDevice device;
	int size = instruments.size();
	for (int i = 0; i < instruments.size(); i++) {
	    instrument = (Instrument)(instruments.elementAt(i));
	    // Rows for Instrument objects are labelled "Interface" in the Object Type column.
	    data[i][0] = "Interface";
	    data[i][1] = instrument.getType();
	    data[i][2] = instrument.getName();
	    tableUserData[i] = instrument;
	}
	for (int i = size; i < data.length; i++) {
	    device = (ICDevice)(devices.elementAt(i-size));
	    data[i][0] = "Device";
	    data[i][1] = device.getType();
	    data[i][2] = device.getName();
	    tableUserData[i] = device;
	}
    }

    private void createInterfaceTableData() {
        // Snapshot of the non-locked instruments; one row each with type and name.
        Vector instruments = (Vector)(Instrument.getNonLockedObjects().clone());
        data = new Object[instruments.size()][INTERFACE_HEADINGS.length];
        tableUserData = new Object[data.length];
        Instrument instrument;
        for (int i = 0; i < instruments.size(); i++) {
	    instrument = (Instrument)(instruments.elementAt(i));
	    data[i][0] = instrument.getType();
	    data[i][1] = instrument.getName();
	    tableUserData[i] = instrument;
        }
    }

    private void createDeviceTableData() {
        // One row per non-locked device with type, driver name and name.
        Vector devices = (Vector)(Device.getNonLockedObjects().clone());
	data = new Object[devices.size()][DEVICE_HEADINGS.length];
	tableUserData = new Object[data.length];
	ICDevice device;
	for (int i = 0; i < devices.size(); i++) {
	    device = (ICDevice)(devices.elementAt(i));
	    data[i][0] = device.getType();
	    data[i][1] = device.getDriverName();
	    data[i][2] = device.getName();
	    tableUserData[i] = device;
	}
    }

    /**
     * Export and Delete are enabled only while the existing-objects table has at least one row.
     */
    private void updateButtonState() {
        if (data != null) {
            deleteButton.setEnabled(data.length > 0);
            exportButton.setEnabled(data.length > 0);
        } else {
            deleteButton.setEnabled(false);
            exportButton.setEnabled(false);
        }
    }

    /**
     * Points data and tableUserData at the stored arrays for the current category, so a category
     * with no history shows an empty table and disables Delete and Create.
     */
    private void createHistoryTableData() {
	switch (type) {
	case INSTRUMENT:
	    data = history_data_instrument;
	    tableUserData = history_userData_instrument;
	    break;
	case INTERFACE:
	    data = history_data_interface;
	    tableUserData = history_userData_interface;
	    break;
	case DEVICE:
	    data = history_data_device;
	    tableUserData = history_userData_device;
	}
	if (table != null) {
	    table.setData(data);
	    table.setUserData(tableUserData);
	}
	removeButton.setEnabled(!(data == null || data.length == 0));
	recreateButton.setEnabled(!(data == null || data.length == 0));
    }

    /**
     * Reads the rows back from the table after rows are removed and stores them as the current
     * category's history; without this the removed rows would return on the next tab switch or
     * save. Only this category's list changes, so a row removed from the instrument history stays
     * in the interface or device list.
     */
    private void updateHistoryTableData() {
	data = table.getData();
	tableUserData = table.getUserData();
	switch (type) { 
	case INSTRUMENT:
	    history_data_instrument = data;
	    history_userData_instrument = tableUserData;
	    break;
	case INTERFACE:
	    history_data_interface = data;
	    history_userData_interface = tableUserData;
	    break;
	case DEVICE:
	    history_data_device = data;
	    history_userData_device = tableUserData;
	}
	removeButton.setEnabled(!(data == null || data.length == 0));
	recreateButton.setEnabled(!(data == null || data.length == 0));
    }

    /**
     * The same newRow array is appended to both lists, and the creation date is taken when the row
     * is added. The table is rebuilt only when the History tab (index 1) is showing; otherwise
     * stateChanged shows the new row on the next switch.
     */
    public void addInterfaceData(String type, String description, String constructor) {
	// Add the row to both the Interface and the Instrument history lists.
	Object[] newRow = new Object[3];
	newRow[0] = type;
	newRow[1] = description;
	newRow[2] = TMStringUtil.getDate();
	history_data_interface = appendData(history_data_interface, newRow);
	history_data_instrument = appendData(history_data_instrument, newRow);
	history_userData_interface = appendData(history_userData_interface, constructor);
	history_userData_instrument = appendData(history_userData_instrument, constructor);
	if (tabPanel.getSelectedIndex() == 1) {
	    createHistoryTableData();
	}
    }

    /**
     * Same as addInterfaceData, but the row goes to the device and instrument histories.
     */
    public void addDeviceData(String type, String description, String constructor) {
	// Add the row to both the Device and the Instrument history lists.
	Object[] newRow = new Object[3];
	newRow[0] = type;
	newRow[1] = description;
	newRow[2] = TMStringUtil.getDate();
	history_data_device = appendData(history_data_device, newRow);
	history_data_instrument = appendData(history_data_instrument, newRow);
	history_userData_device = appendData(history_userData_device, constructor);
	history_userData_instrument = appendData(history_userData_instrument, constructor);
	if (tabPanel.getSelectedIndex() == 1) {
	    createHistoryTableData();
	}
    }

    // Implements ActionListener interface
    public void actionPerformed(ActionEvent ae) {
        // Every button created here stores an Integer under ACTION, and that value selects the
        // case below.
        JButton b = (JButton)ae.getSource();
        int action = ((Integer)(b.getClientProperty(ACTION))).intValue();
        MJFrame f;
        switch (action) {
        case NEW:
            // Show NewObjectDialog
            if (newObjectDialog == null) {
                // Created with the current category; later presses reuse the dialog and only
                // update its type.
                newObjectDialog = new NewObjectDialog(type);
            } else {
		newObjectDialog.setType(type);
	    }
	    f = (MJFrame) SwingUtilities.windowForComponent(this);
            newObjectDialog.showAsDialog(f);
            break;
        case DELETE:
	    deleteObjects();
            break;
        // Exports the object of every row in tableUserData, not only the selected rows.
        case EXPORT:
	    // Show the ObjectExporter
	    f = (MJFrame) SwingUtilities.windowForComponent(this);
            (new InstrumentObjectExporter(objectArray2Vector(tableUserData))).showAsDialog(f);
            break;
	case REMOVE_ROW:
	    removeRowFromHistoryTable();
	    break;
	case RECREATE:
	    recreateObjectFromHistoryTable();
	    break;
        }
    }
    
    // Implements ChangeListener interface;
    public void stateChanged(ChangeEvent ce) {
        // Tab 0 shows existing objects and tab 1 shows history. A component can have only one
        // parent, so setView moves the shared table into the selected tab's viewport and leaves
        // the other viewport with no view; the null check detects that case and skips the move
        // when the table is already in place.
        switch (tabPanel.getSelectedIndex()) {
        case 0:
	    if (objectScrollPane.getViewport().getView() == null) {
		objectScrollPane.getViewport().setView(table);
	    }
	    headings = HEADINGS[type];
            // Rebuilds the headings for the current category before filling rows, so the column
            // count matches the arrays createTableData builds.
            configureTable(headings, WIDTHS[type]);
            createTableData();
            updateButtonState();
            break;
	case 1:
	    if (historyScrollPane.getViewport().getView() == null) {
		historyScrollPane.getViewport().setView(table);
	    }
	    // The history layout is the same for every category; only the rows differ.
	    configureTable(HISTORY_HEADINGS, HISTORY_WIDTH);
	    createHistoryTableData();
	    break;
        }
    }
    
    private void deleteObjects() {
        // Instruments are stopped, closed and disposed in that order; devices are only disposed.
        // The collected objects are then passed to the MATLAB disconnect call.
        int[] selectedRows = table.getSelectedRows();
        if (selectedRows.length == 0) {
            TMStringUtil.error((MJFrame)SwingUtilities.windowForComponent(this), "Delete Error",
                "To delete a row from the table, the row must be selected.");
        } else {
            try {
                Object[] userData = table.getUserData();
		Object[] objects = new Object[selectedRows.length];
                Instrument instrument;
                ICDevice device;
                Exception deleteError = null;
                // Walks the selection from last to first, but objects[i] is indexed by the
                // selection position, so the disconnect list keeps selection order. A failure on
                // one object does not stop the loop, the object is still added to the disconnect
                // list, and only the last failure is reported.
                for (int i = selectedRows.length-1; i >= 0; i--) {
                    Object obj = userData[selectedRows[i]];
                    try {
                    if (obj instanceof Instrument) {
                        instrument=(Instrument)obj;
			instrument.stopasync();
			instrument.fclose();
			instrument.dispose();
                    } else {
                        device = (ICDevice)obj;
                        device.dispose();
                    }
                    } catch (Exception e) {
                        deleteError = e;
                    }
                    objects[i] = obj;
                }
		// Each batch gets its own argument array, which is sent when MATLAB becomes ready.
		final Object[] disconnectArgs = {"privateDisconnect", objects};
		Matlab.whenMatlabReady(new Runnable() {
		    public void run() {
		        try {
		            Matlab.mtFeval("instrgate", disconnectArgs, 0);
		        } catch (Exception e) {
		            System.out.println("ObjectTablePage Exception: " + e.getMessage());
		        }
		    }
		});
                // The disconnect call above is only queued, so this report is shown before MATLAB
                // processes the batch.
                if (deleteError != null) {
                    TMStringUtil.error(getFrameForDialog(), "Delete Error",
                        "An error occurred while deleting the object: " + deleteError.getMessage());
                }
            } catch (Exception e) {
                TMStringUtil.error(getFrameForDialog(), "Delete Error",
                    "An error occurred while deleting the object: " + e.getMessage());
            }
        }
    }
    
    /**
     * Copies the array into a new Vector in index order for the exporter.
     */
    private Vector objectArray2Vector(Object[] userData) {
        Vector vector = new Vector();
        for (int i=0; i<userData.length; i++) {
            vector.addElement(userData[i]);
        }
        return vector;
    }

    /**
     * Rows are removed from highest to lowest index, so earlier indices stay valid. With rows {1,
     * 3}, removing 3 and then 1 works, whereas removing 1 first would shift old row 3 to 2. An
     * index error is printed and that row is skipped.
     */
    private void removeRowFromHistoryTable() {
	int[] rows = table.getSelectedRows();
	if (rows.length == 0) {
	    TMStringUtil.error(getFrameForDialog(), "Delete Error",
				"To delete a row in the table, the row must be selected.");
	} else {
	    for (int i = rows.length - 1; i >= 0; i--) {
		try {
		    table.removeRow(rows[i]);
		} catch (ArrayIndexOutOfBoundsException aioobe) {
		    System.out.println(aioobe.getMessage());
		}
	    }
	    table.getSelectionModel().clearSelection();
	    updateHistoryTableData();
	}
    }

    /**
     * Removes history rows of the given category whose type and description match a later row,
     * keeping the newest occurrence; dates are ignored. code must be one of the three categories
     * and that category must already have history.
     */
    public void removeDuplicates(int code) {
	Object[][] history;
	Object[] history_userData;
	switch (code) {
	case INSTRUMENT:
	    history = history_data_instrument;
	    history_userData = history_userData_instrument;
	    break;
	case INTERFACE:
	    history = history_data_interface;
	    history_userData = history_userData_interface;
	    break;
	case DEVICE:
	    history = history_data_device;
	    history_userData = history_userData_device;
	    break;
	default:
	    history = null;
	    history_userData = null;
	}
	// Large enough because each index is marked at most once.
	int[] dup = new int[history.length];
	int count = 0;
	
	Object type, description;
	// Scans from the last row back. For each row not yet marked, it marks every earlier unmarked
	// row with the same type and description. With rows A,B,A,A: row 3 marks rows 0 and 2, row 2
	// is skipped, row 1 (B) has no match, and row 0 is skipped. This gives dup={0,2} and leaves B
	// and the last A.
	for (int i = history.length; i >= 1; i--) {
	    if (!contain(dup, i-1, count)) {
		type = history[i-1][0];
		description = history[i-1][1];
		for (int j = 0; j < i-1 ; j++) {
		    if (!contain(dup, j, count) 
			&& history[j][0].equals(type) 
			&& history[j][1].equals(description)) {
			dup[count++] = j;
		    }
		}
	    }
	}

	if (count == 0) { // no duplicates
	    return;
	}

	// Produces ascending, distinct indices; both removal loops then walk them from the end so
	// earlier indices are not shifted.
	int[] dup_sorted = sortData(dup, count); // sort the duplicated index
	
	for (int i = dup_sorted.length - 1; i >= 0; i--) {
	    history = removeData(history, dup_sorted[i], 3);
	}
	for (int i = dup_sorted.length - 1; i >= 0; i--) {
	    history_userData = removeData(history_userData, dup_sorted[i]);
	}
	
	switch (code) {
	case INSTRUMENT:
	    history_data_instrument = history;
	    history_userData_instrument = history_userData;
	    break;
	case INTERFACE:
	    history_data_interface = history;
	    history_userData_interface = history_userData;
	    break;
	case DEVICE:
	    history_data_device = history;
	    history_userData_device = history_userData;
	}

	if (tabPanel.getSelectedIndex() == 1) {
	    createHistoryTableData();
	}
    }
	
    /**
     * Linear search through only the first size entries, which are the ones filled so far.
     */
    private boolean contain(int[] data, int item, int size) {
	for (int j = 0; j < size; j++) {
	    if (data[j] == item) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Marker-array sort: every marked index is below data.length, because dup was sized to the
     * history length. For dup={2,0}, size 2 and length 4, the markers become [1,-1,1,-1] and the
     * result is {0,2}, whose length equals size.
     */
    private int[] sortData(int[] data, int size) {
	int[] data_sorted = new int[data.length];
	for (int k = 0; k < data_sorted.length; k++) {
	    data_sorted[k] = -1;
	}
	for (int k = 0; k < size; k++) {
	    data_sorted[data[k]] = 1;
	}
	int newSize = size;
	size = 0;
	int[] newData = new int[newSize];
	for (int k = 0; k < data_sorted.length; k++) {
	    if (data_sorted[k] == 1) {
		newData[size++] = k;
	    }
	}
	return newData;
    }

    /**
     * Collects the constructor strings of the selected rows in selection order and sends them as
     * one batch when MATLAB is ready.
     */
    private void recreateObjectFromHistoryTable() {
	int[] rows = table.getSelectedRows();
	if (rows.length == 0) {
	    TMStringUtil.error(getFrameForDialog(), "Recreate Error",
			       "To create an object, the object's row must be selected.");
	} else {
	    Object[] userData = table.getUserData();
	    String[] constructors = new String[rows.length];
	    for (int i = 0; i < rows.length; i++) {
		constructors[i] = (String)userData[rows[i]];
	    }
	    if (recreateObjectRunnable == null) {
		recreateObjectRunnable = new RecreateObjectRunnable();
	    }
	    recreateObjectRunnable.configure(constructors);
	    Matlab.whenMatlabReady(recreateObjectRunnable);
	}
    }

    /**
     * Runs the recreate call asynchronously with itself as the listener, so the outcome arrives
     * later in matlabEvent; args[2] holds the constructor array set by configure.
     */
    class RecreateObjectRunnable implements Runnable, MatlabListener {
	private Object[] args = { "privateBrowserHelper", "recreate", "" };
	private Matlab matlab;
	
	public RecreateObjectRunnable() {
	    matlab = new Matlab();
	}

	public void configure(String[] constructors) {
	    args[2] = constructors;
	}

	public void run() {
            try {
                matlab.feval("instrgate", args, 0, this);
            } catch (Exception e) {
                System.out.println("Exception: " + e.getMessage());
            }
	}

	public void matlabEvent(MatlabEvent me) {
	    // A non-zero execution status from the callback is reported as one error for the whole
	    // batch.
	    if (Matlab.getExecutionStatus(me.getStatus()) != 0) {
		TMStringUtil.error(getFrameForDialog(), "Object Creation Error",
				   "An error occurred while creating the instrument object.");
	    }
	}
    }

    /**
     * Casts the containing window to MJFrame; dialogs use it as their parent.
     */
    public MJFrame getFrameForDialog() {
	return (MJFrame) SwingUtilities.windowForComponent(this);
    }
    
    // implements InstrumentObjectListener
    public void  instrumentObjectAdded(Instrument obj, String propertyName, String propertyValue) {
    	// Object events rebuild rows only while the existing-objects tab is showing; otherwise the
    	// list is rebuilt the next time that tab is selected.
    	if (tabPanel.getSelectedIndex() == 0) {
            createTableData();
            updateButtonState();
    	}
    }
    
    /**
     * Same refresh rule as instrumentObjectAdded.
     */
    public void  instrumentObjectDeleted(Instrument obj, String propertyName, String propertyValue) {
    	if (tabPanel.getSelectedIndex() == 0) {
    	    createTableData();
    	    updateButtonState();
    	}
    }
    
    // implements DeviceObjectListener
    public void  deviceObjectAdded(Device obj, String driverName) {
    	if (tabPanel.getSelectedIndex() == 0) {
    	    createTableData();
    	    updateButtonState();
    	}
    }
    
    /**
     * Same refresh rule as the other object events.
     */
    public void  deviceObjectDeleted(Device obj, String driverName) {
    	if (tabPanel.getSelectedIndex() == 0) {
    	    createTableData();
            updateButtonState();
    	}
    }
}
