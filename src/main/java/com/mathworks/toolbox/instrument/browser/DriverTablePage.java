/*
 * Shows instrument drivers in a table with three views: all drivers, MATLAB drivers and
 * VXIplug&play drivers. The view is selected by the type index 0 to 2, which also indexes the
 * parallel HEADINGS, PATHS, WIDTHS, MATLAB_ACTION and MATLAB_MSG arrays. A scan stamps the date,
 * blocks browser events and queues ScanDriverRunnable, which calls instrgate in MATLAB; its
 * callback passes the result to assignData, which splits the flat string lists into rows, syncs
 * driver nodes in the browser tree and refreshes the table. save and load persist the rows as
 * Driver elements, and finishLoad must follow the load calls to create the tree nodes.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.browser.driver.DriverPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.MLDriverPage;
import com.mathworks.toolbox.instrument.browser.driver.MLDriverPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.VXIPnPDriverPage;
import com.mathworks.toolbox.instrument.browser.driver.VXIPnPDriverPageInfo;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.Collator;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class DriverTablePage extends TablePage implements ActionListener {

	/**
	 * View indices; their values must match the order of every per-type array below and of
	 * scan_dates.
	 */
	public static final int ALL = 0;
	public static final int MATLAB = 1;
	public static final int VXIPNP = 2;

	private static final String[] ALL_HEADINGS = {"Type", "Name", "Path"};
	/**
	 * MATLAB rows are stored as name, type, path, while all-drivers rows are type label, name,
	 * path, so column positions differ between views.
	 */
	private static final String[] MATLAB_HEADINGS = {"Name", "Type", "Path"};
	private static final String[] VXIPNP_HEADINGS = {"Name", "Path"};
	private static final String[][] HEADINGS = {ALL_HEADINGS, MATLAB_HEADINGS,
		VXIPNP_HEADINGS};

	private static final String[] ALL_PATH = new String[] { "Instrument Control Toolbox", "Instrument Drivers" };
	private static final String[] MATLAB_PATH = new String[] { "Instrument Control Toolbox", "Instrument Drivers", "MATLAB Instrument Drivers" };
	private static final String[] VXIPNP_PATH = new String[] { "Instrument Control Toolbox", "Instrument Drivers", "VXIplug&play Drivers" };
	private static final String[][] PATHS = {ALL_PATH, MATLAB_PATH, VXIPNP_PATH};

	private static final int[] ALL_WIDTH = {250, 250, 500};
	private static final int[] MATLAB_WIDTH = {250, 250, 500};
	private static final int[] VXIPNP_WIDTH = {250, 500};
	private static final int[][] WIDTHS = {ALL_WIDTH, MATLAB_WIDTH, VXIPNP_WIDTH};

	/**
	 * Second argument to instrgate for each view. Only find_drivers yields an Object[] holding the
	 * MATLAB and VXIplug&play lists; the others yield a single String[] (see matlabEvent).
	 */
	private static final String[] MATLAB_ACTION = {"find_drivers", "find_MATLAB_drivers", "find_vxipnp_drivers"};
	private static final String[] MATLAB_MSG = {"Scanning for instrument drivers", "Scanning for MATLAB instrument drivers", "Scanning for VXIplug&play drivers"};

	/**
	 * Client-property key on each button holding SCAN or EDIT, read back in actionPerformed.
	 */
	private static final String ACTION = "ACTION";

	private static final int SCAN = 0;
	private static final int EDIT = 1;

	/**
	 * -1 until update or scan assigns a view index.
	 */
	private int type = -1;
	private JScrollPane scrollPane;

	private String[] headings = ALL_HEADINGS;
	private Object[][] data;

	/**
	 * Rebuilt by createDriverData from the two per-type arrays; null in a per-type array means
	 * that type contributes no rows.
	 */
	private Object[][] all_drivers = null;
	private Object[][] matlab_drivers = null;
	private Object[][] vxipnp_drivers = null;
	private JButton scanButton;
	private JButton editButton;
	private JLabel lastScanDate;
	private String lastScanTime = "";
	/**
	 * Last scan date per view, indexed by ALL, MATLAB and VXIPNP.
	 */
	private String[] scan_dates = new String[] { "", "", "" };

	private Collator collator = null;
	/**
	 * Nodes found or created by the latest addNodes pass; cleanupNodes removes earlier children
	 * that are missing from it.
	 */
	private Vector currentNodes = new Vector();

	/**
	 * One page instance per driver type, created on first use and shared by every node of that
	 * type.
	 */
	private MLDriverPage matlabDriverPage = null;
	private VXIPnPDriverPage vxipnpDriverPage = null;
	private ScanDriverRunnable scanDriverRunnable = null;
	private InstrumentControlBrowser browser;

	public DriverTablePage(InstrumentControlBrowser browser) {
		super();
		this.browser = browser;
		setLayout(new BorderLayout(0, 0));
		layoutPanel();
	}

	public void update(BrowserTreeNode node) {
		super.setup();
		// The tree node's user data must be an Integer view index; it selects the headings,
		// widths, rows and scan label.
		type = ((Integer) node.getUserData()).intValue();
		if (scrollPane.getViewport().getView() == null) {
			scrollPane.getViewport().setView(this.table);
		}
		headings = HEADINGS[type];
		configureTable(headings, WIDTHS[type]);
		updateTableData();
		updateButtonState();
		updateScanLabel();
	}

	public void cleanup() {
		super.cleanup();
	}

	public void dispose() {
		cleanup();
		super.dispose();
	}

	public void save(BrowserConfigFileWriter writer, Element element) {
		// A single All element carries only the overall date; each MATLAB or VXIplug&play row then
		// gets its own element repeating that type's date.
		Element alldrivers = writer.addNode(element, "Driver");
		alldrivers.setAttribute("DriverType", "All");
		alldrivers.setAttribute("Date", scan_dates[ALL]);
		if (matlab_drivers != null) {
			for (int index = 0; index < matlab_drivers.length; index++) {
				Element value = writer.addNode(element, "Driver");
				value.setAttribute("DriverType", "MATLAB");
				value.setAttribute("Name", (String) matlab_drivers[index][0]);
				value.setAttribute("Type", (String) matlab_drivers[index][1]);
				value.setAttribute("Path", (String) matlab_drivers[index][2]);
				value.setAttribute("Date", scan_dates[MATLAB]);
			}
		}
		if (vxipnp_drivers != null) {
			for (int index = 0; index < vxipnp_drivers.length; index++) {
				Element value = writer.addNode(element, "Driver");
				value.setAttribute("DriverType", "vxipnp");
				value.setAttribute("Name", (String) vxipnp_drivers[index][0]);
				value.setAttribute("Path", (String) vxipnp_drivers[index][1]);
				value.setAttribute("Date", scan_dates[VXIPNP]);
			}
		}
	}

	/**
	 * Called once per stored Driver element, so rows accumulate through appendData and each row
	 * overwrites the per-type date, leaving the last one. Tree nodes are not created here;
	 * finishLoad does that after all elements are read.
	 */
	public void load(Element element) {
		String attr = element.getAttribute("DriverType");
		String date = element.getAttribute("Date");
		if (attr.equals("All")) {
			scan_dates[ALL] = date;
		}
		else {
			String name = element.getAttribute("Name");
			String path = element.getAttribute("Path");
			if (attr.equals("MATLAB")) {
				String type = element.getAttribute("Type");
				Object[] row = {name, type, path};
				matlab_drivers = appendData(matlab_drivers, row);
				scan_dates[MATLAB] = date;
			}
			else if (attr.equals("vxipnp")) {
				Object[] row = {name, path};
				vxipnp_drivers = appendData(vxipnp_drivers, row);
				scan_dates[VXIPNP] = date;
			}
			// Recombines all rows after every appended row so all_drivers stays in step with the
			// per-type arrays.
			createDriverData();
		}
	}

	public void finishLoad() {
		if (matlab_drivers != null) {
			// The name is column 0 for both types; the path is column 2 for MATLAB rows and column
			// 1 for VXIplug&play rows.
			addNodes(matlab_drivers, 0, 2, MATLAB, PATHS[MATLAB]);
		}
		if (vxipnp_drivers != null) {
			addNodes(vxipnp_drivers, 0, 1, VXIPNP, PATHS[VXIPNP]);
		}
	}

	private void layoutPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
		this.add(panel, BorderLayout.CENTER);

		JPanel bottomPanel = new JPanel(new BorderLayout(0, 0));
		lastScanDate = new JLabel("Last scan date:");
		bottomPanel.add(lastScanDate, BorderLayout.WEST);
		bottomPanel.add(createButtonPanel(), BorderLayout.CENTER);
		panel.add(bottomPanel, BorderLayout.SOUTH);

		// Create the table
		table.getTableHeader().setReorderingAllowed(false);
		scrollPane = new JScrollPane(table);
		panel.add(scrollPane, BorderLayout.CENTER);
		scrollPane.setPreferredSize(new Dimension(200, 50));
	}

	private JPanel createButtonPanel() {

		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));

		// The grid has three cells but holds only two buttons; Edit is added first, so it sits to
		// the left of Scan.
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 5, 0));
		scanButton = new JButton("Scan");
		scanButton.putClientProperty(ACTION, new Integer(SCAN));
		scanButton.addActionListener(this);
		scanButton.setName("Scan Driver Button");

		editButton = new JButton("Edit...");
		editButton.putClientProperty(ACTION, new Integer(EDIT));
		editButton.addActionListener(this);
		editButton.setName("Edit Driver Button");

		buttonPanel.add(editButton);
		buttonPanel.add(scanButton);

		panel.add(buttonPanel);

		return panel;
	}

	/**
	 * Update the button states.
	 */
	private void updateButtonState() {
		// Edit is offered only in the MATLAB view, because actionPerformed reads the name and path
		// from columns 0 and 2, which is the MATLAB row layout.
		if (type == MATLAB) {
			editButton.setVisible(true);
		}
		else {
			editButton.setVisible(false);
		}
	}

	/**
	 * Perform an action.
	 */
	public void actionPerformed(ActionEvent e) {
		// Only the Scan and Edit buttons register this listener, each tagged with an Integer under
		// ACTION.
		int action = ((Integer) ((JButton) e.getSource()).getClientProperty(ACTION)).intValue();
		switch(action) {
		case SCAN:
			scan();
			break;
		case EDIT: ;
		// -1 means no row is selected; the error dialog's parent is the enclosing window cast to
		// MJFrame.
		int row = this.table.getSelectedRow();
		if (row == -1) {
			TMStringUtil.error((MJFrame) SwingUtilities.windowForComponent(this), "Edit Error", "To edit a driver, the driver must be" +
			" selected in the table.");
			return;
		}
		String driver = (String) data[row][0];
		String path = (String) data[row][2];
		// For a row with name foo.mdd and path /drivers, this opens /drivers/foo.mdd with a Unix
		// file separator.
		MIDTool.openDocument((path + File.separator + driver));
		break;
		}
	}

	/**
	 * Scan for instrument drivers.
	 */
	public void scan() {
		scan(type);
	}

	/**
	 * The type argument specifies which type of driver is to be scanned for.
	 * The valid values are ALL, MATLAB or VXIPNP.
	 */
	public void scan(int type) {
		// Setting type here switches the page to the scanned view, so the results land in that
		// view when they arrive.
		this.type = type;
		lastScanTime = TMStringUtil.getDate();
		// Dates are stamped when the scan starts, before MATLAB returns any result.
		updateScanTime();
		browser.postStatusBarUpdateEvent(MATLAB_MSG[this.type]);
		// Browser events stay blocked until ScanDriverRunnable releases them in matlabEvent or in
		// the catch block of run.
		browser.postBlockEventsEvent(true);
		// The runnable is created once and reused; each scan overwrites its action argument.
		if (scanDriverRunnable == null) {
			scanDriverRunnable = new ScanDriverRunnable();
		}
		scanDriverRunnable.configureScanParameters(MATLAB_ACTION[this.type]);
		Matlab.whenMatlabReady(scanDriverRunnable);
	}

	/**
	 * Update the scan date based on which driver type was scanned.
	 */
	private void updateScanTime() {
		// A single-type scan also stamps the all-drivers date; an ALL scan stamps all three.
		switch (type) {
		case MATLAB: scan_dates[MATLAB] = lastScanTime;
		scan_dates[ALL] = lastScanTime;
		break;
		case VXIPNP: scan_dates[VXIPNP] = lastScanTime;
		scan_dates[ALL] = lastScanTime;
		break;
		case ALL: scan_dates[MATLAB] = lastScanTime;
		scan_dates[VXIPNP] = lastScanTime;
		scan_dates[ALL] = lastScanTime;
		break;
		}
	}

	/**
	 * Update the scan label for the correct driver type.
	 */
	private void updateScanLabel() {
		lastScanDate.setText("Last scan date: " + scan_dates[type]);
	}

	/**
	 * Assign the data based on the current driver type. This
	 * method is only called when a scan is performed.
	 *
	 * Split the array based on the data type. Split it so that the format of the data
	 * is (name, type, path) := MATLAB or (name, path) := VXIPNP
	 *
	 * valid values for the data argument: (MATLAB_DRIVERS) String[] (VXIPNP_DRIVERS) String[] both (ALL) String Object[2][]
	 */
	public void assignData(String[] data) {
		// Handles only the single-type views; an ALL scan arrives through assignData(Object[]).
		// For MATLAB, six strings become two rows of three, each named by column 0 with its path
		// in column 2.
		switch (type) {
		case MATLAB:
			matlab_drivers = null;
			matlab_drivers = convertData(data, MATLAB_HEADINGS.length, 0, 2, 1);
			break;
		case VXIPNP:
			vxipnp_drivers = null;
			// VXIplug&play strings are taken in pairs: name, then path.
			vxipnp_drivers = convertData(data, VXIPNP_HEADINGS.length, 0, 1, 2);
			break;
		}
		createDriverData();
		updateTableData();
		updateScanLabel();
	}

	public void assignData(Object[] data) {
		// data[0] holds the flat MATLAB list and data[1] the flat VXIplug&play list.
		matlab_drivers = convertData((String[]) data[0], MATLAB_HEADINGS.length, 0, 2, 1);
		vxipnp_drivers = convertData((String[]) data[1], VXIPNP_HEADINGS.length, 0, 1, 2);
		createDriverData();
		updateTableData();
		updateScanLabel();
	}

	/**
	 * Convert the String[] to an Object[][] and add the nodes for the given
	 * driver type (MATLAB or VXIPNP).
	 */
	private Object[][] convertData(String[] data, int length, int col_index, int path_index, int type_index) {
		String[] paths = PATHS[type_index];
		// Integer division drops an incomplete final row: seven strings with length 3 give two
		// rows, and the seventh string is ignored. An empty array gives zero rows, which makes
		// addNodes remove every existing node of that type.
		Object[][] table = new Object[data.length/length][length];
		int data_index = 0;
		for (int row_index=0; row_index < table.length; row_index++) {
			for (int col = 0; col < length; col++) {
				table[row_index][col] = data[data_index++];
			}
		}
		// Add the nodes for this driver type.
		addNodes(table, col_index, path_index, type_index, paths);
		return table;
	}

	/**
	 * Create the overall driver data from the MATLAB and VXIplug&play drivers.
	 */
	private void createDriverData() {
		int size = 0;
		all_drivers = null;
		if (matlab_drivers != null) {
			size += matlab_drivers.length;
		}
		if (vxipnp_drivers != null) {
			size += vxipnp_drivers.length;
		}

		// Always allocated, with zero rows when both per-type arrays are null. MATLAB rows come
		// first, so 2 MATLAB and 3 VXIplug&play rows give MATLAB in rows 0-1 and VXIplug&play in
		// rows 2-4.
		all_drivers = new Object[size][ALL_HEADINGS.length];

		int ind = 0;
		if (matlab_drivers != null) {
			for (int row_index=0; row_index < matlab_drivers.length; row_index++) {
				all_drivers[ind][0] = "MATLAB Instrument";
				all_drivers[ind][1] = matlab_drivers[row_index][0];
				all_drivers[ind++][2] = matlab_drivers[row_index][2];
			}
		}
		if (vxipnp_drivers != null) {
			for (int row_index=0; row_index < vxipnp_drivers.length; row_index++) {
				all_drivers[ind][0] = "VXIplug&play";
				all_drivers[ind][1] = vxipnp_drivers[row_index][0];
				all_drivers[ind++][2] = vxipnp_drivers[row_index][1];
			}
		}
	}

	/**
	 * Update the table data.
	 */
	private void updateTableData() {
		// Any type outside 0 to 2 leaves data null.
		data = null;
		switch (type) {
		case ALL: data = all_drivers; break;
		case MATLAB: data = matlab_drivers; break;
		case VXIPNP: data = vxipnp_drivers; break;
		}
		if (table != null) {
			table.setData(data);
			table.setUserData(null);
		}
	}

	/**
	 * Add the nodes to the tree.
	 */
	private void addNodes(Object[][] data, int column_index, int path_column,
		int driver_type, String[] path) {

		// Update the nodes in the tree.
		Vector lastNodes = getLastNodes(driver_type);
		// lastNodes is copied before any node is added, so nodes created in this pass are never
		// candidates for removal; currentNodes is emptied to collect this pass's nodes.
		currentNodes.removeAllElements();

		// If data is null; then a new scan was performed; no drivers were found.
		if (data == null) {
			currentNodes = new Vector();
			cleanupNodes(lastNodes, path);
			return;
		}

		// Create the new drivers and instrument driver nodes.
		for (int row_index=0; row_index < data.length; row_index++) {
			// createNode returns the existing tree node when one matches, so unchanged drivers
			// keep their node and stay out of the removal set.
			currentNodes.add(createNode(data, (String) data[row_index][column_index],
				(String) data[row_index][path_column], path, driver_type, row_index));
		}

		// Remove nodes that are no longer present.
		cleanupNodes(lastNodes, path);
	}

	private BrowserTreeNode createNode(Object[][] data, String name,
		String driver_path, String[] path, int type, int row) {

		// If the node is not currently installed, then install it.
		BrowserTreeNode node = browser.getNode(path, driver_path + File.separator + name);
		// Nodes are keyed by the driver path joined to the name under the type's tree path; only
		// unknown keys get a new node, placed by findLocation.
		if (node == null) {
			node = new BrowserTreeNode(name, browser);
			configurePage(node, name, driver_path, type);

			browser.addNode(driver_path + File.separator + name, path, node, findLocation(data, name, row));
		}
		return node;
	}

	private void configurePage(BrowserTreeNode node, String name, String path, int type) {
		switch (type) {
		case MATLAB:
			// Because creation is lazy, all nodes of one type share one page; per-node details go
			// into the user-data info object.
			if (matlabDriverPage == null) {
				matlabDriverPage = new MLDriverPage();
			}
			node.setPanel(matlabDriverPage);
			node.setUserData(new MLDriverPageInfo(name, path, type));
			node.setType(InstrumentControlBrowser.MATLAB_DRIVER_PAGE);
			node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\driver_matlab_case.html");
			break;
		case VXIPNP:
			if (vxipnpDriverPage == null) {
				vxipnpDriverPage = new VXIPnPDriverPage();
			}
			node.setPanel(vxipnpDriverPage);
			node.setUserData(new VXIPnPDriverPageInfo(name, path, type));
			node.setType(InstrumentControlBrowser.VXIPNP_DRIVER_PAGE);
			node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\driver_vxipnp_case.html");
			break;
		}
	}

	/**
	 * Returns the first earlier row whose column 0 sorts after name under the default-locale
	 * collator, otherwise position. With position 3, if row 1 sorts after name, the result is 1.
	 */
	private int findLocation(Object[][] data, String name, int position) {
		if (collator == null) {
			collator = Collator.getInstance();
		}
		for (int index=0; index < position; index++) {
			// Collator.compare(Object, Object) casts both arguments to String, so column 0 must
			// hold strings.
			if (collator.compare(data[index][0], name) > 0) {
				return index;
			}
		}
		return position;
	}

	/**
	 * Cleanup the tree.
	 */
	private void cleanupNodes(Vector before, String[] path) {
		for (int index = 0; index < before.size(); index++) {
			// Membership is tested with equals, so a retained driver must be the same node object
			// that createNode returned.
			if (!currentNodes.contains(before.elementAt(index))) {
				BrowserTreeNode node = (BrowserTreeNode) before.elementAt(index);
				// Each stale node is removed by its name, its page info is disposed, and then a
				// second removal by the info's path-qualified driver name follows.
				browser.removeNode(node.getName(), path);
				DriverPageInfo user = (DriverPageInfo) node.getUserData();
				user.dispose();
				browser.removeNode(user.getDriverNameWithPath(), path);
			}
		}
	}

	/**
	 * Return a Vector containing the direct children of the parent node.
	 */
	private Vector getLastNodes(int type) {
		// Children are copied into a new Vector so later removals from the tree do not disturb
		// this list during cleanupNodes.
		Vector nodes = new Vector();
		Enumeration children = browser.getDriverNode(type).children();
		while (children.hasMoreElements()) {
			nodes.addElement(children.nextElement());
		}
		return nodes;
	}

	/*---------------------------------------------------------
	Inner Classes: ScanDriverRunnable
	---------------------------------------------------------*/
	public class ScanDriverRunnable implements Runnable, MatlabListener {

		private Matlab matlab = new Matlab();
		/**
		 * Argument list for instrgate; index 1 holds the action, defaults to find_drivers and is
		 * overwritten by configureScanParameters.
		 */
		private Object[] matlabArgs = {"privateBrowserHelper", "find_drivers"};

		public void configureScanParameters(String action) {
			matlabArgs[1] = action;
		}

		/**
		 * Execute: find drivers from MATLAB
		 */
		public void run() {
			try {
				// Requests one return value and registers this object as the listener that
				// receives it in matlabEvent.
				matlab.feval("instrgate", matlabArgs, 1, this);
			}
			catch (Exception exception) {
				// If the call cannot be issued, the status text is cleared and event blocking is
				// released so the browser does not stay locked.
				browser.postStatusBarUpdateEvent("");
				browser.postBlockEventsEvent(false);
			}
		}

		public void matlabEvent(MatlabEvent event) {
			// Status 0 is the only case whose result is used. The result shape follows the action:
			// a single String[] for one type, or an Object[] of two lists for find_drivers. The
			// status bar and event blocking are reset either way.
			if (event.getStatus() == 0) {
				if (!matlabArgs[1].equals("find_drivers")) {
					assignData((String[]) event.getResult());
				}
				else {
					assignData((Object[]) event.getResult());
				}
			}
			browser.postStatusBarUpdateEvent("");
			browser.postBlockEventsEvent(false);
		}
	}
}
