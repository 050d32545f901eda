/*
 * Builds and drives the Instrument Control Toolbox part of a test-and-measurement browser tree:
 * hardware interfaces, instrument objects and instrument drivers, each node with a page panel,
 * File menus and right-click items. It listens for Instrument and Device objects being created,
 * deleted or changed and turns each change into node add, remove or rename events. While the
 * Instrument Objects branch is hidden, those changes are queued and replayed when it is shown
 * again. Every menu item stores its command as an Integer under the ACTION client property and its
 * target under OBJECT or PANEL; actionPerformed reads these back to dispatch. The constructor
 * registers listeners, init builds the tree, save and load move page state through the browser
 * config file, and cleanup unregisters listeners and disposes the pages.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.SerialComm;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceObjectPage;
import com.mathworks.toolbox.instrument.browser.deviceobj.DeviceObjectPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.CreateObjectDialog;
import com.mathworks.toolbox.instrument.browser.driver.DriverPage;
import com.mathworks.toolbox.instrument.browser.driver.DriverPageInfo;
import com.mathworks.toolbox.instrument.browser.driver.IVIPage;
import com.mathworks.toolbox.instrument.browser.hardware.BoardPage;
import com.mathworks.toolbox.instrument.browser.hardware.GPIBPage;
import com.mathworks.toolbox.instrument.browser.hardware.GPIBVXIPage;
import com.mathworks.toolbox.instrument.browser.hardware.NetworkPage;
import com.mathworks.toolbox.instrument.browser.hardware.SerialHardwarePage;
import com.mathworks.toolbox.instrument.browser.hardware.VXIPage;
import com.mathworks.toolbox.instrument.browser.hardware.VisaTCPIPPage;
import com.mathworks.toolbox.instrument.browser.hardware.VisaUSBPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfoStore;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDTool;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.instrument.guiutil.InstrumentObjectExporter;
import com.mathworks.toolbox.instrument.guiutil.NewObjectDialog;
import com.mathworks.toolbox.instrument.guiutil.ToolboxHelpRunnable;
import com.mathworks.toolbox.testmeas.browser.BaseBrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserClient;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileReader;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.DeviceObjectListener;
import com.mathworks.toolbox.testmeas.device.PropertyChangedListener;
import com.mathworks.toolbox.testmeas.guiutil.AboutWindow;
import com.mathworks.util.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Implements two different PropertyChangedListener interfaces. The testmeas one receives
 * Object-based changes and handles only device renames. The instrument one receives Instrument
 * changes for names and visibility. The constructor registers both, and cleanup removes both.
 */
public class InstrumentControlBrowser extends BaseBrowserClient implements
		PropertyChangedListener,
		com.mathworks.toolbox.instrument.PropertyChangedListener,
		BrowserClient, DeviceObjectListener, InstrumentObjectListener,
		ActionListener {

	/**
	 * Icons are static, so they are loaded from classpath resources once per class and shared by
	 * every browser instance. getNodeIcon simply returns whichever icon a node was given through
	 * setIcon.
	 */
	private static ImageIcon matlabImage 	= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/matlabicon.gif"));
	private static ImageIcon hwImage 		= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/hardware.gif"));
	private static ImageIcon objsImage 		= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/instr_obj.gif"));
	private static ImageIcon objImage 		= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/instrument.gif"));
	private static ImageIcon serialImage 	= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/serial.gif"));
	private static ImageIcon gpibImage 		= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/boardicon.gif"));
	private static ImageIcon vxiImage 		= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/chassis.gif"));
	private static ImageIcon networkImage 	= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/network.gif"));
	private static ImageIcon usbImage 		= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/usb.gif"));
	private static ImageIcon driverImage 	= new ImageIcon(InstrumentControlBrowser.class.getResource("/com/mathworks/toolbox/instrument/resources/matlab_doc.gif"));

	/**
	 * Node type codes, stored on nodes with setType and switched on by getMenus, menuSelected and
	 * defineRightClickMenuItems. The three *_OBJECT_LEVEL codes also travel as the OBJECT payload
	 * of menu items. That payload tells actionPerformed whether an export, delete, new-object or
	 * remove-duplicates command applies to all objects, interface objects only or device objects
	 * only.
	 */
	public final static int ROOT = 0;
	public final static int HARDWARE_LEVEL = 1;
	public final static int INTERFACE_NODE = 2;
	public final static int INTERFACE_NODE_2 = 3;
	public final static int BROWSER_OBJECT = 4;
	public final static int INSTRUMENT_OBJECT_LEVEL 	= 5;
	public final static int INTERFACE_OBJECT_LEVEL 		= 6;
	public final static int DEVICE_OBJECT_LEVEL 		= 7;
	public final static int INTERFACE_OBJECT 			= 8;
	public final static int INSTRUMENT_DRIVER_LEVEL 	= 9;
	public final static int DEVICE_OBJECT 				= 10;
	public final static int MATLAB_DRIVER_TABLE_PAGE 	= 11;
	public final static int VXIPNP_DRIVER_TABLE_PAGE 	= 12;
	public final static int IVI_PAGE 					= 13;
	public final static int MATLAB_DRIVER_PAGE  		= 14;
	public final static int VXIPNP_DRIVER_PAGE  		= 15;

	/**
	 * Client property keys shared by all menu items. ACTION holds the Integer command code. OBJECT
	 * holds the target, which may be an instrument or device, a level Integer, a DriverPageInfo or
	 * a driver path string. PANEL holds the page the command acts on.
	 */
	public final static String ACTION = "ACTION";
	private static final String OBJECT = "OBJECT";
	public final static String PANEL = "PANEL";

	/**
	 * Command codes read from the ACTION property in actionPerformed. They share one switch, so
	 * each value must stay distinct. CREATE_DRIVER has a case in the switch, but no item set up in
	 * this class carries it.
	 */
	private final static int ICHELP = 0;
	private final static int ICABOUT = 1;
	private final static int SHOW_HARDWARE = 2;
	private final static int SHOW_INSTRUMENT_OBJECT = 3;
	private final static int SHOW_INSTRUMENT_DRIVER = 4;
	private final static int NEW_OBJECT = 5;
	private final static int SCAN = 6;
	private final static int EXPORT_OBJECT = 7;
	public final static int SAVE_COMMUNICATION = 8;
	private final static int DELETE_OBJECT = 9;
	private final static int EXPORT_HISTORY = 10;
	private final static int EXPORT_ALL_OBJECTS = 11;
	private final static int DELETE_ALL_OBJECTS = 12;
	private final static int RIGHT_CLICK_SCAN = 13;
	private final static int EXPORT_OBJECT_MENU = 14;
	private final static int SCAN_OPTIONS = 15;
	private final static int SCAN_DRIVER = 16;
	private final static int CREATE_DRIVER = 17;
	private final static int EDIT_DRIVER = 18;
	private final static int IDENTIFY_NETWORK = 19;
	private final static int CREATE_OBJ_DRIVER = 20;
	private final static int REMOVE_DUPLICATES = 21;
	private final static int SAVE_AS_CONFIG_STORE = 22;
	private final static int SAVE_CONFIG_STORE = 23;
	private final static int LOAD_CONFIG_STORE = 24;

	/**
	 * Driver scan selectors passed as OBJECT with SCAN_DRIVER and forwarded to
	 * driverTablePage.scan. MATLAB (1) and VXIPNP (2) equal the user data set on the MATLAB and
	 * VXIplug&play driver nodes and the cases in getDriverNode.
	 */
	public static final Integer ALL = new Integer(0);
	public static final Integer MATLAB = new Integer(1);
	public static final Integer VXIPNP = new Integer(2);
	public static final Integer IVI = new Integer(3);

	/**
	 * Boxed level codes reused as OBJECT payloads, so actionPerformed can unbox them with intValue
	 * and compare them against the int constants.
	 */
	private final static Integer INSTRUMENT_OBJECT_LEVEL_INT = new Integer(INSTRUMENT_OBJECT_LEVEL);
	private final static Integer INTERFACE_OBJECT_LEVEL_INT = new Integer(INTERFACE_OBJECT_LEVEL);
	private final static Integer DEVICE_OBJECT_LEVEL_INT = new Integer(DEVICE_OBJECT_LEVEL);

	/**
	 * Root and the three level nodes. levelNodes fixes the order returned by getLevelOneNodes:
	 * Hardware, Instrument Objects, Instrument Drivers. That order matches the insertion positions
	 * 0, 1 and 2 used when the View menu re-shows a hidden level.
	 */
	private BrowserTreeNode rootNode = new BrowserTreeNode("Instrument Control Toolbox", this);
	private BrowserTreeNode level1 = new BrowserTreeNode("Hardware" , this);
	private BrowserTreeNode level2 = new BrowserTreeNode("Instrument Objects" , this);
	private BrowserTreeNode level3 = new BrowserTreeNode("Instrument Drivers" , this);
	private BrowserTreeNode levelNodes[] = {level1, level2, level3};
	/**
	 * Created in init. interfaceObjectNode and deviceObjectNode are the parents of the per-object
	 * nodes, and their child counts drive the right-click enable state.
	 */
	private BrowserTreeNode interfaceObjectNode;
	private BrowserTreeNode deviceObjectNode;
	private BrowserTreeNode matlabDriverNode;
	private BrowserTreeNode vxipnpDriverNode;
	private BrowserTreeNode iviNode;

	/**
	 * Hardware interface nodes. Serial, TCPIP and UDP exist on every platform. GPIB, VXI,
	 * GPIB-VXI, TCPIP (VXI-11) and USB are created only when not on Linux and stay null otherwise,
	 * which is why save, refresh and cleanup branch on linux before touching them.
	 */
	private BrowserTreeNode serialNode;
	private BrowserTreeNode gpibNode;
	private BrowserTreeNode vxiNode;
	private BrowserTreeNode gpibVxiNode;
	private BrowserTreeNode visaTcpipNode;
	private BrowserTreeNode visaUsbNode;
	private BrowserTreeNode tcpipNode;
	private BrowserTreeNode udpNode;

	/**
	 * Holds the View and Tools menus from the last getMenus() call. Each call builds a fresh pair.
	 */
	private JMenu menus[] = null;

	/**
	 * objectTablePage is shared by the Instrument Objects level node and the Interface and Device
	 * Objects nodes. Their user data 0, 1 and 2 lets the page tell them apart when getPanel calls
	 * update on it.
	 */
	private ObjectTablePage objectTablePage;
	private DriverTablePage driverTablePage = null;
	private IVIPage iviPage;

	/**
	 * Holds one CommunicationInfo per interface object. findInstrument is how a deleted Instrument
	 * is matched back to the tree node to remove.
	 */
	private CommunicationInfoStore communicationInfoStore = null;
	/**
	 * When false, all four object added and deleted handlers return immediately. In that state,
	 * not even allInterfaceObjects, allDeviceObjects or the page stores are updated.
	 */
	private boolean nodeEventsEnabled = true;
	/**
	 * Serial ports found by initHardware. load uses them to seed the serial page only when there
	 * is no saved configuration.
	 */
	private String[] availablePorts;
	/**
	 * Mirrors the View > Instrument Objects check item. While false, new object nodes go into
	 * instrumentObjectsToAdd and deleted objects go into instrumentObjectsToRemove.
	 * cleanupNodeAfterInsertion replays both queues once the branch is shown again.
	 */
	private boolean okToAddInstrumentObjects = true;
	private Vector instrumentObjectsToAdd = new Vector();
	private Vector instrumentObjectsToRemove = new Vector();
	/**
	 * Live lists of interface and device objects. They supply export-all and delete-all, and their
	 * sizes enable the object level File menus. Add handlers append to them, and delete handlers
	 * remove from them before any queuing decision.
	 */
	private Vector allInterfaceObjects = new Vector();
	private Vector allDeviceObjects = new Vector();

	// Right click menu items
	private JMenuItem exportInstrumentObject = new JMenuItem("Export Object...");
	/**
	 * Right-click items are single shared instances. initRightClickMenuItems attaches their
	 * listeners and ACTION codes once. defineRightClickMenuItems re-labels and re-targets them
	 * through OBJECT or PANEL each time a popup is built, so they always act on the node
	 * right-clicked last.
	 */
	private JMenuItem saveCommunication = new JMenuItem("Save Session Log...");
	private JMenuItem deleteObject = new JMenuItem("Delete Object");
	private JMenuItem exportHistory = new JMenuItem("Export Instrument Response(s)...");
	private JMenuItem newObject = new JMenuItem("Create New Instrument Object...");
	private JMenuItem exportObjects = new JMenuItem("Export Instrument Object(s)...");
	private JMenuItem deleteObjects = new JMenuItem("Delete Instrument Object(s)");
	private JMenuItem scanForDriver = new JMenuItem("Scan For Instrument Drivers");
	private JMenuItem scanForHardware = new JMenuItem("Scan for serial instruments");
	private JMenuItem createDeviceObject = new JMenuItem("Create Device Object Using Driver");
	private JMenuItem editDriver = new JMenuItem("Edit MATLAB Instrument Driver...");
	private JMenuItem saveAsConfigStore = new JMenuItem("Save IVI Configuration Store As...");
	private JMenuItem saveConfigStore = new JMenuItem("Save IVI Configuration Store");
	private JMenuItem loadConfigStore = new JMenuItem("Load IVI Configuration Store...");
	private JMenuItem identifyNetworkInstruments = new JMenuItem("Idenfity instruments");

	// use when a Instrument node is selected in the tree
	private JMenuItem instrumentNodeObjectMenu;
	/**
	 * Created lazily by getInstrumentNodeMenus and null until the first time a BROWSER_OBJECT node
	 * asks for menus. menuSelected enables and disables them directly.
	 */
	private JMenuItem instrumentNodeExportComm;
	private JMenuItem instrumentNodeSaveComm;

	// used when the child of a Instrument node is selected in the tree
	private JMenuItem instrumentChildNodeObjectMenu;
	/**
	 * Created lazily by getInstrumentObjectChildNodeMenus. updateInstrumentChildNodeMenus
	 * re-targets them whenever an interface or device object node becomes current.
	 */
	private JMenuItem instrumentChildNodeExportComm;
	private JMenuItem instrumentChildNodeSaveComm;
	private JMenuItem instrumentChildNodeDeleteMenu;

	// used when the IVI page is open
	private JMenuItem saveConfigurationStoreMenu;

	// used when an instrument object node is selected in the tree
	private JMenu[] instrumentObjectNodeMenusToInsert = null;

	/**
	 * Cached File menu arrays, built on first request and then reused. Only the OBJECT and PANEL
	 * properties, plus some labels, change between nodes.
	 */
	private JMenu[] instrumentObjectChildNodeMenusToInsert = null;
	private JMenu[] individualMLDriverNodeMenusToInsert = null;
	private JMenu[] individualDriverNodeMenusToInsert = null;
	private JMenu[] instrumentNodeMenusToInsert = null;
	private JMenu[] iviNodeMenusToInsert = null;

	/**
	 * Held as fields so later calls can re-point them at the driver of the current node without
	 * rebuilding the menu.
	 */
	private JMenuItem editMLDriverMenu;
	private JMenuItem createMLDeviceObjMenu;
	private JMenuItem createDeviceObjMenu;
	private JMenuItem removeDuplicatesMenu;

	/**
	 * Created on the first CREATE_OBJ_DRIVER command and reused afterwards.
	 */
	private CreateObjectDialog createObjectFromDriverDialog;
	private NewObjectDialog newObjectDialog=null;
	/**
	 * hardwareInstrumentNodes maps a createKey(path, name) string to the hardware instrument node
	 * that addNode posted. instrumentObjectNodes maps each Instrument to its interface object
	 * node, so a Name change can rename the right node.
	 */
	private Hashtable hardwareInstrumentNodes = new Hashtable();
	public Hashtable instrumentObjectNodes = new Hashtable();

	// Set asynchronously by VISAInfoRunnable once MATLAB is ready.
	private static boolean isVisaSupported = false;
	/**
	 * Filled by VISAInfoRunnable when instrgate returns a String[]. It stays null until then.
	 */
	private String[] visaPorts;
	/**
	 * Set in init from PlatformInfo. Every branch that skips the VISA and GPIB hardware pages
	 * tests it.
	 */
	private boolean linux = false;
	private ToolboxHelpRunnable toolboxHelpRunnable = null;
	/**
	 * The device node posted most recently. selectLastDeviceObjectInTree consumes it once.
	 */
	private BrowserTreeNode lastDeviceObjectNode = null;

	/**
	 * The communication store is created before the listeners are registered, because
	 * instrumentObjectAdded writes into it. The same four listeners are removed in cleanup.
	 */
	public InstrumentControlBrowser() {
		communicationInfoStore = new CommunicationInfoStore();
		Device.addDeviceObjectListener(this);
		Device.addPropertyChangedListener(this);
		Instrument.addInstrumentObjectListener(this);
		Instrument.addPropertyChangedListener(this);
	}

	/**
	 * Writes each hardware page's state into the config tree, then the driver table, then the
	 * object table. On Linux only the serial, TCPIP and UDP pages exist, so only they are saved.
	 * The nodes are created in init, so init must run before save.
	 */
	public void save(BrowserConfigFileWriter writer, Element root) {
		if (!linux) {
			((SerialHardwarePage)serialNode.getPanel()).save(writer, root);
			((GPIBPage)gpibNode.getPanel()).save(writer, root);
			((VXIPage)vxiNode.getPanel()).save(writer, root);
			((GPIBVXIPage)gpibVxiNode.getPanel()).save(writer, root);
			((VisaTCPIPPage)visaTcpipNode.getPanel()).save(writer, root);
			((VisaUSBPage)visaUsbNode.getPanel()).save(writer, root);
			((NetworkPage)tcpipNode.getPanel()).save(writer, root);
			((NetworkPage)udpNode.getPanel()).save(writer, root);
		}
		else {
			((SerialHardwarePage)serialNode.getPanel()).save(writer, root);
			((NetworkPage)tcpipNode.getPanel()).save(writer, root);
			((NetworkPage)udpNode.getPanel()).save(writer, root);
		}
		driverTablePage.save(writer, root);
		objectTablePage.save(writer, root);
	}

	/**
	 * Restores page state from the children of the saved browser node. With no saved node, the
	 * serial page is seeded with the ports found in initHardware, and the method returns before
	 * finishLoad is reached. Instrument elements are routed by their Type attribute. Board types
	 * (gpibboard, vxiboard, gpib-vxiboard) pass no Identification. Types and element names that
	 * match no branch are ignored.
	 */
	public void load(BrowserConfigFileReader reader, Node node) {
		if (node == null) {
			((SerialHardwarePage)serialNode.getPanel()).addInitialNodes(availablePorts); //add nodes for the available ports
			return;
		}
		NodeList nodes = node.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			String nodeName = nodes.item(i).getNodeName();
			if (nodeName.equals("Instrument")) {
				// The Type is lower-cased before matching, so a stored "Serial" or "GPIB-VXI"
				// matches the lower-case literals below.
				String type = ((Element)nodes.item(i)).getAttribute("Type").toLowerCase();
				String id = ((Element)nodes.item(i)).getAttribute("Identification");
				String lastScanDate = ((Element)nodes.item(i)).getAttribute("LastScanDate");
				if (type.equals("serial"))
					((SerialHardwarePage)serialNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("tcpip"))
					((NetworkPage)tcpipNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("udp"))
					((NetworkPage)udpNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("gpibboard"))
					((GPIBPage)gpibNode.getPanel()).load(lastScanDate, (Element)nodes.item(i));
				else if (type.equals("gpib"))
					((GPIBPage)gpibNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("vxiboard"))
					((VXIPage)vxiNode.getPanel()).load(lastScanDate, (Element)nodes.item(i));
				else if (type.equals("vxi"))
					((VXIPage)vxiNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("gpib-vxiboard"))
					((GPIBVXIPage)gpibVxiNode.getPanel()).load(lastScanDate, (Element)nodes.item(i));
				else if (type.equals("gpib-vxi"))
					((GPIBVXIPage)gpibVxiNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("visa-tcpip"))
					((VisaTCPIPPage)visaTcpipNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
				else if (type.equals("visa-usb"))
					((VisaUSBPage)visaUsbNode.getPanel()).load(id, lastScanDate, (Element)nodes.item(i));
			}
			else if (nodeName.equals("Driver")) {
				// Each Driver element is handed to the driver table as it is found. The table is
				// finalised once after the loop.
				driverTablePage.load((Element)nodes.item(i));
			}
			else if (nodeName.equals("HistoryObjects")) {
				objectTablePage.load((Element)nodes.item(i));
			}
		}
		// Runs once after every child has been read, so the driver table sees all Driver entries
		// before finishing.
		driverTablePage.finishLoad();
	}

	/**
	 * The linux flag is set first because initHardware and the driver nodes depend on it. The VISA
	 * query is only queued here, so isVisaSupported stays false until MATLAB answers. The object
	 * table page must exist before initObjects replays existing objects into it. The Interface and
	 * Device Objects nodes must be posted before initObjects, because adding object nodes expands
	 * them.
	 */
	public void init() {
		linux = PlatformInfo.isLinux();

		// get all visa info - make this request into MATLAB, and create
		// a callback for later.
		Matlab.whenMatlabReady(new VISAInfoRunnable());

		// initialize the object table page - it can't be null
		objectTablePage = new ObjectTablePage();
		level2.setPanel(objectTablePage);

		// initialize the driver table page
		driverTablePage = new DriverTablePage(this);
		// User data 0 on the level node and 1 and 2 on the MATLAB and VXIplug&play nodes let the
		// shared driverTablePage tell the three nodes apart.
		level3.setUserData(new Integer(0));
		level3.setPanel(driverTablePage);

		// initialize hardware nodes
		initHardware();

		// initialize the interface and device object nodes
		String[] path = {"Instrument Control Toolbox", "Instrument Objects"};
		// The Interface Objects node shares objectTablePage with the level node. Its user data 1
		// selects the interface view.
		interfaceObjectNode = new BrowserTreeNode("Interface Objects" , this);
		interfaceObjectNode.setType(INTERFACE_OBJECT_LEVEL);
		interfaceObjectNode.setIcon(objsImage);
		interfaceObjectNode.setPanel(objectTablePage);
		interfaceObjectNode.setUserData(new Integer(1));
		interfaceObjectNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\objects_interface.html");
		postNodeAddedEvent("Interface Objects", path,  interfaceObjectNode, 3, false);

		// The Device Objects node also shares objectTablePage, with user data 2.
		deviceObjectNode = new BrowserTreeNode ("Device Objects", this);
		deviceObjectNode.setType(DEVICE_OBJECT_LEVEL);
		deviceObjectNode.setIcon(objsImage);
		deviceObjectNode.setPanel(objectTablePage);
		deviceObjectNode.setUserData(new Integer(2));
		deviceObjectNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\objects_device.html");
		postNodeAddedEvent("Device Objects", path, deviceObjectNode, 3, false);

		initObjects();

		// The same path array is reused, now pointing at the Instrument Drivers branch for the
		// driver nodes below.
		path[1] = "Instrument Drivers";

		// initialize the driver nodes
		matlabDriverNode = new BrowserTreeNode("MATLAB Instrument Drivers", this);
		matlabDriverNode.setType(MATLAB_DRIVER_TABLE_PAGE);
		matlabDriverNode.setIcon(driverImage);
		matlabDriverNode.setPanel(driverTablePage);
		matlabDriverNode.setUserData(new Integer(1));
		matlabDriverNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_matlab.html");
		postNodeAddedEvent("MATLAB Instrument Drivers", path, matlabDriverNode, 3, false);

		vxipnpDriverNode = new BrowserTreeNode("VXIplug&play Drivers", this);
		vxipnpDriverNode.setType(VXIPNP_DRIVER_TABLE_PAGE);
		vxipnpDriverNode.setIcon(driverImage);
		vxipnpDriverNode.setPanel(driverTablePage);
		vxipnpDriverNode.setUserData(new Integer(2));
		vxipnpDriverNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_vxipnp.html");
		// the VXIplug&play and IVI nodes are not displayed on linux

		iviPage = new IVIPage(this);
		// The IVI page and the VXIplug&play node are still constructed on Linux and only left
		// unposted. That is why cleanup can dispose iviPage on every platform.
		iviNode = new BrowserTreeNode("IVI", this);
		iviNode.setType(IVI_PAGE);
		iviNode.setIcon(driverImage);
		iviNode.setPanel(iviPage);
		iviNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_ivi.html");
		if (!linux) {
			postNodeAddedEvent("VXIplug&play Drivers", path, vxipnpDriverNode, 3, false);
			postNodeAddedEvent("IVI", path, iviNode, 3, false);
		}
		// Runs last, so listeners and ACTION codes are on the shared right-click items before any
		// popup is built.
		initRightClickMenuItems();
	}

	/**
	 * Creates the hardware nodes, each with its icon, help page, panel and tag, and posts them
	 * under Hardware. A node's tag is both the label of its right-click scan item and the command
	 * string that refresh(String, JPanel) matches. Tags and those literals must therefore stay
	 * identical. Posting order is Serial, then the VISA and GPIB nodes on non-Linux platforms,
	 * then TCPIP and UDP.
	 */
	private void initHardware() {
		String[] path = {"Instrument Control Toolbox", "Hardware"};

		// initialize the hardware nodes
		availablePorts = SerialComm.findAllPorts();

		serialNode = new BrowserTreeNode("Serial" , this);
		tcpipNode = new BrowserTreeNode("TCPIP", this);
		udpNode = new BrowserTreeNode("UDP", this);

		serialNode.setIcon(serialImage);
		tcpipNode.setIcon(networkImage);
		udpNode.setIcon(networkImage);

		serialNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\serial.html");
		tcpipNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\tcpip.html");
		udpNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\udp.html");

		SerialHardwarePage s = new SerialHardwarePage(this);
		serialNode.setPanel(s);
		// NetworkPage is given 0 for the TCPIP page and 1 for the UDP page.
		tcpipNode.setPanel(new NetworkPage(0, this));
		udpNode.setPanel(new NetworkPage(1, this));

		serialNode.setTag("Scan for serial instruments") ;
		tcpipNode.setTag("Add new TCPIP instrument");
		udpNode.setTag("Add new UDP instrument");
		// INTERFACE_NODE is what makes defineRightClickMenuItems offer scan or identify items for
		// these nodes.
		serialNode.setType(INTERFACE_NODE);
		tcpipNode.setType(INTERFACE_NODE);
		udpNode.setType(INTERFACE_NODE);

		if (!linux) {
			gpibNode = new BrowserTreeNode("GPIB", this);
			vxiNode = new BrowserTreeNode("VXI" , this);
			gpibVxiNode = new BrowserTreeNode("GPIB-VXI", this);
			visaTcpipNode = new BrowserTreeNode("TCPIP (VXI-11)", this);
			visaUsbNode = new BrowserTreeNode("USB", this);

			gpibNode.setIcon(gpibImage);
			vxiNode.setIcon(vxiImage);
			gpibVxiNode.setIcon(vxiImage);
			visaTcpipNode.setIcon(networkImage);
			visaUsbNode.setIcon(usbImage);

			gpibNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib.html");
			vxiNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\vxi.html");
			gpibVxiNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib_vxi.html");
			visaTcpipNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\tcpipvxi11.html");
			visaUsbNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\usb.html");

			gpibNode.setPanel(new GPIBPage(this));
			vxiNode.setPanel(new VXIPage(this));
			gpibVxiNode.setPanel(new GPIBVXIPage(this));
			visaTcpipNode.setPanel(new VisaTCPIPPage(this));
			visaUsbNode.setPanel(new VisaUSBPage(this));

			gpibNode.setTag("Scan for GPIB instruments");
			vxiNode.setTag("Scan for VXI instruments");
			gpibVxiNode.setTag("Scan for GPIB-VXI instruments");
			visaTcpipNode.setTag("Scan for TCPIP instruments using VXI-11");
			visaUsbNode.setTag("Scan for USB instruments");
			gpibNode.setType(INTERFACE_NODE);
			vxiNode.setType(INTERFACE_NODE);
			gpibVxiNode.setType(INTERFACE_NODE);
			visaTcpipNode.setType(INTERFACE_NODE);
			visaUsbNode.setType(INTERFACE_NODE);
		}

		postNodeAddedEvent("Serial", path, serialNode, 1, false);
		if (!linux) {
			postNodeAddedEvent("GPIB", path, gpibNode, 1, false);
			postNodeAddedEvent("VXI", path, vxiNode, 1, false);
			postNodeAddedEvent("GPIB-VXI", path, gpibVxiNode, 1, false);
			postNodeAddedEvent("TCPIP (VXI-11)", path, visaTcpipNode, 1, false);
			postNodeAddedEvent("USB", path, visaUsbNode, 1, false);
		}
		postNodeAddedEvent("TCPIP", path, tcpipNode, 1, false);
		postNodeAddedEvent("UDP", path, udpNode, 1, false);
	}

	/**
	 * Replays objects that existed before the browser opened through the same handlers used for
	 * live events. Their nodes, store entries and object table rows are therefore built exactly as
	 * for newly created objects. Only non-locked objects are fetched.
	 */
	private void initObjects()
	{
		Vector objects = null;
		Instrument instrument = null;
		String type = null;

		objects = Instrument.getNonLockedObjects();
		for (int k=0; k<objects.size(); k++) {
			instrument = (Instrument)objects.elementAt(k);
			type = instrument.getType();
			instrumentObjectAdded(instrument, type, instrument.getName());
		}

		Device device = null;
		objects = Device.getNonLockedObjects();
		for (int k=0; k<objects.size(); k++)
		{
			device = (Device)objects.elementAt(k);
			type = device.getType();
			deviceObjectAdded(device, type);
		}
	}

	//initialize all of the right click menu item's action listeners - add
	//objects when the menu items are brought up (to avoid casting)
	private void initRightClickMenuItems() {
		//fill in the single instrument right click menu item info
		exportInstrumentObject.addActionListener(this);
		// Each listener is attached once here. The targets under OBJECT or PANEL are attached
		// later, when a popup is built.
		exportInstrumentObject.putClientProperty(ACTION, new Integer(EXPORT_OBJECT));
		saveCommunication.addActionListener(this);
		saveCommunication.putClientProperty(ACTION, new Integer(SAVE_COMMUNICATION));
		deleteObject.addActionListener(this);
		deleteObject.putClientProperty(ACTION, new Integer(DELETE_OBJECT));
		exportHistory.addActionListener(this);
		exportHistory.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));

		//object level items
		newObject.addActionListener(this);
		newObject.putClientProperty(ACTION, new Integer(NEW_OBJECT));

		exportObjects.addActionListener(this);
		exportObjects.putClientProperty(ACTION, new Integer(EXPORT_ALL_OBJECTS));

		deleteObjects.addActionListener(this);
		deleteObjects.putClientProperty(ACTION, new Integer(DELETE_ALL_OBJECTS));

		//Driver scan item
		scanForDriver.addActionListener(this);
		scanForDriver.putClientProperty(ACTION, new Integer(SCAN_DRIVER));
		//Matlab driver item
		editDriver.addActionListener(this);
		editDriver.putClientProperty(ACTION, new Integer(EDIT_DRIVER));
		createDeviceObject.addActionListener(this);
		createDeviceObject.putClientProperty(ACTION, new Integer(CREATE_OBJ_DRIVER));

		//IVI item
		saveAsConfigStore.addActionListener(this);
		saveAsConfigStore.putClientProperty(ACTION, new Integer(SAVE_AS_CONFIG_STORE));
		saveConfigStore.addActionListener(this);
		saveConfigStore.putClientProperty(ACTION, new Integer(SAVE_CONFIG_STORE));
		loadConfigStore.addActionListener(this);
		loadConfigStore.putClientProperty(ACTION, new Integer(LOAD_CONFIG_STORE));

		//hardware scan item
		scanForHardware.addActionListener(this);
		// RIGHT_CLICK_SCAN does not fix which scan runs. actionPerformed passes the item's current
		// text to refresh, so the label set in defineRightClickMenuItems chooses the scan.
		scanForHardware.putClientProperty(ACTION, new Integer(RIGHT_CLICK_SCAN));
		identifyNetworkInstruments.addActionListener(this);
		identifyNetworkInstruments.putClientProperty(ACTION, new Integer(IDENTIFY_NETWORK));
	}

	/**
	 * Listeners are removed first, so no object events arrive while pages are being disposed. The
	 * VISA and GPIB pages are disposed only off Linux, because only there do they exist.
	 * CommunicationPage and DeviceObjectPage are checked with hasInstance, so only an existing
	 * page is disposed. Finally the hardware node table is cleared and dropped, and the two object
	 * parent nodes are removed.
	 */
	public void cleanup() {
		Device.removeDeviceObjectListener(this);
		Device.removePropertyChangedListener(this);
		Instrument.removeInstrumentObjectListener(this);
		Instrument.removePropertyChangedListener(this);

		//dispose the hardware pages
		if (!linux) {
			((InstrumentControlBrowserPage)gpibNode.getPanel()).dispose();
			((InstrumentControlBrowserPage)vxiNode.getPanel()).dispose();
			((InstrumentControlBrowserPage)gpibVxiNode.getPanel()).dispose();
			((InstrumentControlBrowserPage)visaTcpipNode.getPanel()).dispose();
			((InstrumentControlBrowserPage)visaUsbNode.getPanel()).dispose();
		}
		((InstrumentControlBrowserPage)serialNode.getPanel()).dispose();
		((InstrumentControlBrowserPage)tcpipNode.getPanel()).dispose();
		((InstrumentControlBrowserPage)udpNode.getPanel()).dispose();

		//clean up stores

		objectTablePage.cleanup();
		driverTablePage.dispose();
		communicationInfoStore.dispose();
		if (CommunicationPage.hasInstance()) {
			CommunicationPage.getInstance(this).dispose();
		}
		if (DeviceObjectPage.hasInstance()) {
			DeviceObjectPage.getInstance().dispose();
		}
		iviPage.dispose();
		if (hardwareInstrumentNodes != null)
			hardwareInstrumentNodes.clear();
		hardwareInstrumentNodes = null;

		postNodeRemovedEvent(interfaceObjectNode);
		postNodeRemovedEvent(deviceObjectNode);
	}

	/**
	 * Reconfigures the root node on each call. Repeated calls set the same values.
	 */
	public BrowserTreeNode getRootNode() {
		rootNode.setIcon(matlabImage);
		rootNode.setShowHelpOnly(true);
		rootNode.setType(ROOT);
		rootNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\top_page\\ic_tmtool.html");
		return rootNode;
	}

	/**
	 * Configures the three level nodes each time they are requested. The Hardware node shows only
	 * help. The Instrument Objects node gets user data 0, the all-objects view of the shared
	 * object table. Interface and Device Objects use 1 and 2, the same numbering that
	 * createNewObjectDialog and REMOVE_DUPLICATES use.
	 */
	public BrowserTreeNode[] getLevelOneNodes() {
		level1.setIcon(hwImage);
		level1.setHelpDirectoryAndPage("instrument", "tmtool_csh\\top_page\\ic_hardware.html");
		level1.setType(HARDWARE_LEVEL);
		level1.setShowHelpOnly(true);
		level2.setIcon(objsImage);
		level2.setType(INSTRUMENT_OBJECT_LEVEL);
		level2.setUserData(new Integer(0));
		level2.setHelpDirectoryAndPage("instrument", "tmtool_csh\\objects_instrument.html");

		level3.setIcon(driverImage);
		level3.setType(INSTRUMENT_DRIVER_LEVEL);
		level3.setHelpDirectoryAndPage("instrument", "tmtool_csh\\drivers_instrument.html");

		return levelNodes;
	}

	public void doubleClickOnNode(BrowserTreeNode node) {
         // not used
	}


	public String getToolTipString(BrowserTreeNode node) {
        return null;
	}

	public ImageIcon getNodeIcon(BrowserTreeNode node) {
		return node.getIcon();
	}

	/**
	 * c is the newly selected node and f the previous one. With a multi-node selection nothing is
	 * cleaned. When both nodes share one panel, the previous panel is cleaned only if the nodes
	 * differ and the panel is an ObjectTablePage, DeviceObjectPage, DriverPage or IVIPage; the
	 * method returns either way. For example, moving from Interface Objects to Device Objects
	 * cleans objectTablePage. Moving between two interface object nodes shares the
	 * CommunicationPage, which is not in that list, so nothing is cleaned. Otherwise f's panel is
	 * cleaned if it is a browser page.
	 */
	public void cleanupNode(BrowserTreeNode c, BrowserTreeNode f, BrowserTreeNode all[]) {
		if(all.length > 1) //nothing to clean up if > 1 page node is selected
			return;
		else if ((c.getPanel() != null) && (f != null) && (c.getPanel().equals(f.getPanel()))) {
			if(!c.equals(f) && c.getPanel() instanceof ObjectTablePage)
				((InstrumentControlBrowserPage)f.getPanel()).cleanup();
			else if (!c.equals(f) && c.getPanel() instanceof DeviceObjectPage)
				((InstrumentControlBrowserPage)f.getPanel()).cleanup();
			else if (!c.equals(f) && c.getPanel() instanceof DriverPage)
				((InstrumentControlBrowserPage)f.getPanel()).cleanup();
			else if (!c.equals(f) && c.getPanel() instanceof IVIPage)
				((InstrumentControlBrowserPage)f.getPanel()).cleanup();
			return; //clean up was handled in the cleanup of the tables
		}
		else if ((f != null) && (f.getPanel() != null) && (f.getPanel() instanceof InstrumentControlBrowserPage))
		{
			((InstrumentControlBrowserPage)f.getPanel()).cleanup();
		}
	}

	/**
	 * getPanel
	 *
	 * getPanel() can get called several times for a particular node per
	 * selection. c is the currently selected node and f is the previously
	 * selected node.
	 *
	 * If the same node is selected again, nothing is updated. If the panel
	 * is shared with the previously selected node, it is updated in place
	 * with the updatePanel flag set to false. Otherwise the updatePanel flag
	 * is set to true and the panel, if any, is set up and updated.
	 */
	public JPanel getPanel(BrowserTreeNode c, BrowserTreeNode f, BrowserTreeNode all[]) {
		//only update the panel if one page-node is selected
		if(all.length > 1)
			return null;
		//Prevent re-initialization of a panel when the same node is selected.
		else if(f != null && f.equals(c)) {
			// Reselecting the same node leaves the panel as it is and returns null.
			c.updatePanel(false);
			return null;
		}
		//reuse the panel shared with the previously selected node
		else if ((c.getPanel() != null) && (f != null) && c.getPanel().equals(f.getPanel())) {
			// A panel shared with the previous node is refreshed in place for the new node. For
			// example, going from Interface Objects to Device Objects calls
			// objectTablePage.update(deviceObjectNode) without calling setup again.
			c.updatePanel(false);
			((InstrumentControlBrowserPage)c.getPanel()).update(c);
			return c.getPanel();
		}
		// A panel that differs from the previous node's gets setup and then update, in that order.
		// Nodes without a panel return null.
		c.updatePanel(true);
		JPanel p = c.getPanel();
		if (p != null) {
			((InstrumentControlBrowserPage)p).setup();
			((InstrumentControlBrowserPage)p).update(c);
			return p;
		} else
			return null;
	}

	/**
	 * Gate read by the object added and deleted handlers.
	 */
	public void enableNodeEvents(boolean enable) {
		nodeEventsEnabled = enable;
	}

	/**
	 * Returns the toolbox jar version string with its first eight characters removed.
	 */
	public String getToolboxVersion() {
		return (Instrument.jarVersion()).substring(8);
	}

	public String getToolboxName() {
		return "Instrument Control Toolbox";
	}

	/**
	 * Thin delegates to the communication store, called by pages that create, update or drop
	 * browser objects.
	 */
	public void addToCommunicationInfoStore(CommunicationInfo info) {
		communicationInfoStore.add(info);
	}

	public void synchronizeCommunicationInfo(CommunicationInfo info) {
		communicationInfoStore.synchronize(info);
	}

	public void removeBrowserObjectFromCommunicationInfoStore(CommunicationInfo info) {
		communicationInfoStore.removeBrowserObject(info);
	}

	/**
	 * Reads the static flag written by VISAInfoRunnable. It stays false until MATLAB has answered
	 * the query queued in init.
	 */
	public boolean isVISASupported() {
		return isVisaSupported;
	}

	public String[] getVISAPorts() {
		return visaPorts;
	}

	/**
	 * Rescans every hardware page that exists on this platform. TCPIP and UDP run identify instead
	 * of a scan. Only the serial scan and the UDP identify pass true, each in a different argument
	 * position. The Linux branch covers serial, TCPIP and UDP only.
	 */
	public void refresh() {
		if (!linux) {
			((SerialHardwarePage)serialNode.getPanel()).scanForAll(true, false);
			((GPIBPage)gpibNode.getPanel()).scanForAll(false, false);
			((VXIPage)vxiNode.getPanel()).scanForAll(false, false);
			((GPIBVXIPage)gpibVxiNode.getPanel()).scanForAll(false, false);
			((VisaTCPIPPage)visaTcpipNode.getPanel()).scanForAll(false, false);
			((VisaUSBPage)visaUsbNode.getPanel()).scanForAll(false, false);
			((NetworkPage)tcpipNode.getPanel()).identify(false, false);
			((NetworkPage)udpNode.getPanel()).identify(false, true);
		}
		else {
			((SerialHardwarePage)serialNode.getPanel()).scanForAll(true, false);
			((NetworkPage)tcpipNode.getPanel()).identify(false, false);
			((NetworkPage)udpNode.getPanel()).identify(false, true);
		}
	}

	/**
	 * Dispatches a scan or identify by menu item text. That text is either a hardware node tag or
	 * a literal set in defineRightClickMenuItems, so the two sets of strings must match exactly.
	 * For GPIB, VXI and GPIB-VXI the panel may be the interface page itself or a BoardPage that
	 * carries the same scan label. Text that matches no branch does nothing.
	 */
	private void refresh(String type, JPanel panel) {
		if (type.equals("Scan for instrument hardware")) {
			refresh();
		}
		else if (type.equals("Scan for serial instruments"))
			((SerialHardwarePage)panel).scanForAll();
		else if (type.equals("Scan for GPIB instruments")) {
			if (panel instanceof GPIBPage)
				((GPIBPage)panel).scanForAll();
			else
				((BoardPage)panel).scanForAll();
		}
		else if (type.equals("Scan for VXI instruments")) {
			if (panel instanceof VXIPage)
				((VXIPage)panel).scanForAll();
			else
				((BoardPage)panel).scanForAll();
		}
		else if (type.equals("Scan for GPIB-VXI instruments")) {
			if (panel instanceof GPIBVXIPage)
				((GPIBVXIPage)panel).scanForAll();
			else
				((BoardPage)panel).scanForAll();
		}
		else if (type.equals("Scan for TCPIP instruments using VXI-11")) {
			((VisaTCPIPPage)panel).scanForAll();
		}
		else if (type.equals("Scan for USB instruments")) {
			((VisaUSBPage)panel).scanForAll();
		}
		else if (type.equals("Add new TCPIP instrument")) {
			((NetworkPage)panel).showAddBox(getBrowserFrame());
		}
		else if (type.equals("Add new UDP instrument")) {
			((NetworkPage)panel).showAddBox(getBrowserFrame());
		}
		else if (type.equals("Identify TCPIP instruments")) {
			((NetworkPage)panel).identify();
		}
		else if (type.equals("Identify UDP instruments")) {
			((NetworkPage)panel).identify();
		}
	}

	/**
	 * Builds new View and Tools menus on every call. The three View check items start selected,
	 * matching the initially visible levels, and toggle the Hardware, Instrument Objects and
	 * Instrument Drivers branches. The Tools items open the new object dialog for all objects,
	 * scan all hardware, edit scan options or scan every driver kind.
	 */
	public JMenu[] getMenus() {
		JMenu viewMenu = new JMenu("View");
		JMenuItem toolboxMenu = new JMenu("Instrument Control Toolbox");
		viewMenu.add(toolboxMenu);

		JCheckBoxMenuItem showHW     = new JCheckBoxMenuItem("Hardware" , true);
		showHW    .putClientProperty (ACTION, new Integer(SHOW_HARDWARE));
		showHW    .addActionListener(this);

		JCheckBoxMenuItem showIO     = new JCheckBoxMenuItem("Instrument Objects" , true);
		showIO    .putClientProperty (ACTION, new Integer(SHOW_INSTRUMENT_OBJECT));
		showIO    .addActionListener(this);

		JCheckBoxMenuItem showID     = new JCheckBoxMenuItem("Instrument Drivers" , true);
		showID    .putClientProperty (ACTION, new Integer(SHOW_INSTRUMENT_DRIVER));
		showID    .addActionListener(this);

		toolboxMenu.add(showHW);
		toolboxMenu.add(showIO);
		toolboxMenu.add(showID);

		JMenu toolsMenu = new JMenu("Tools");
		JMenu opMenu = new JMenu("Instrument Control Toolbox");
		toolsMenu.add(opMenu);

		JMenuItem newObjectMenu = new JMenuItem("New Instrument Control Object...");
		newObjectMenu.putClientProperty (ACTION, new Integer(NEW_OBJECT));
		// INSTRUMENT_OBJECT_LEVEL makes createNewObjectDialog open the dialog in its all-objects
		// mode, dialog type 0.
		newObjectMenu.putClientProperty (OBJECT, INSTRUMENT_OBJECT_LEVEL_INT);
		newObjectMenu.addActionListener(this);
		JMenuItem scanMenu = new JMenuItem("Scan For Instrument Hardware");
		scanMenu.putClientProperty (ACTION, new Integer(SCAN));
		scanMenu.addActionListener(this);
		JMenuItem scanOptionsMenu = new JMenuItem("Define Scan Commands...");
		scanOptionsMenu.putClientProperty (ACTION, new Integer(SCAN_OPTIONS));
		scanOptionsMenu.addActionListener(this);
		JMenuItem scanDriverMenu = new JMenuItem("Scan For Instrument Drivers");
		scanDriverMenu.putClientProperty (ACTION, new Integer(SCAN_DRIVER));
		scanDriverMenu.putClientProperty(OBJECT, ALL);
		scanDriverMenu.addActionListener(this);

		opMenu.add(newObjectMenu);
		opMenu.addSeparator();
		opMenu.add(scanMenu);
		opMenu.add(scanOptionsMenu);
		opMenu.addSeparator();
		opMenu.add(scanDriverMenu);
		menus = new JMenu[2];
		menus[0] = viewMenu;
		menus[1] = toolsMenu;
		return menus;
	}

	/**
	 * The Help item routes to ICHELP, which runs the toolbox help through MATLAB.
	 */
	public JMenuItem getHelpMenuItem() {
		JMenuItem helpMenuItem = new JMenuItem("Instrument Control Toolbox");
		helpMenuItem.addActionListener(this);
		helpMenuItem.putClientProperty (ACTION, new Integer(ICHELP));
		return helpMenuItem;
	}

	public JMenuItem getAboutMenuItem() {
		JMenuItem about = new JMenuItem("About Instrument Control");
		about.addActionListener(this);
		about.putClientProperty (ACTION, new Integer(ICABOUT));
		return about;
	}

	/**
	 * When the current and previous nodes are of compatible kinds (two browser objects, or any
	 * pair of interface and device object nodes), the existing File menu stays in place. Its
	 * cached items are re-pointed at the new node, and null is returned. For example, going from a
	 * device object node to an interface object node takes the second branch and re-targets the
	 * items to the Instrument. Otherwise the menu is rebuilt for the node type. Types with no
	 * case, such as hardware nodes, get null.
	 */
	public JMenu[] getMenus(BrowserTreeNode curNode, BrowserTreeNode freeNode, BrowserTreeNode all[]) {
		int curType = curNode.getType();
		int f = -1;
		if (freeNode != null) {
			f = freeNode.getType();
		}
		if (curType == BROWSER_OBJECT && f == BROWSER_OBJECT) {
			curNode.updateMenu(false);
			updateInstrumentNodeMenus(((CommunicationInfo)(curNode.getUserData())).getBrowserObject(), curNode);
			return null;
		}
		else if ((curType == INTERFACE_OBJECT && (f == INTERFACE_OBJECT)) || (curType == INTERFACE_OBJECT && (f == DEVICE_OBJECT))) {
			curNode.updateMenu(false);
			updateInstrumentChildNodeMenus(((CommunicationInfo)(curNode.getUserData())).getInstrumentObject(), curNode);
			return null;
		}
		else if ((curType == DEVICE_OBJECT && f == DEVICE_OBJECT) || (curType == DEVICE_OBJECT && f == INTERFACE_OBJECT)) {
			curNode.updateMenu(false);
			updateInstrumentChildNodeMenus(((DeviceObjectPageInfo)(curNode.getUserData())).getObject(), curNode);
			return null;
		}

		curNode.updateMenu(true);
		// This local array shadows the menus field, which getMenus() fills.
		JMenu menus[] = null;
		switch (curType) {
			case BROWSER_OBJECT:
				menus = getInstrumentNodeMenus(((CommunicationInfo)curNode.getUserData()).getBrowserObject(), curNode);
				break;
			case INSTRUMENT_OBJECT_LEVEL:
				menus = getInstrumentObjectNodeMenus("Instrument", INSTRUMENT_OBJECT_LEVEL_INT);
				break;
			case INTERFACE_OBJECT_LEVEL:
				menus = getInstrumentObjectNodeMenus("Interface", INTERFACE_OBJECT_LEVEL_INT);
				break;
			case DEVICE_OBJECT_LEVEL:
				menus = getInstrumentObjectNodeMenus("Device", DEVICE_OBJECT_LEVEL_INT);
				break;
			case INTERFACE_OBJECT:
				menus = getInstrumentObjectChildNodeMenus(((CommunicationInfo)(curNode.getUserData())).getInstrumentObject(), curNode);
				break;
			case DEVICE_OBJECT:
				menus = getInstrumentObjectChildNodeMenus(((DeviceObjectPageInfo)curNode.getUserData()).getObject(), curNode);
				break;
			case MATLAB_DRIVER_PAGE:
				menus = getIndividualMLDriverNodeMenus((DriverPageInfo)(curNode.getUserData()));
				break;
			case VXIPNP_DRIVER_PAGE:
				menus = getIndividualVXIPnPDriverNodeMenus((DriverPageInfo)(curNode.getUserData()));
				break;
			case IVI_PAGE:
				menus = getIVINodeMenus();
				break;
		}
		return menus;
	}

	/**
	 * One File menu is shared by the Instrument, Interface and Device Objects nodes. Its export
	 * and delete labels and targets are fixed by whichever level built it first.
	 * configureMenusForObjectLevelNodes rewrites them each time the menu opens. For example, if it
	 * is built for "Instrument" and then shown for a Device Objects node, opening File relabels
	 * the items "Device" and sets OBJECT to DEVICE_OBJECT_LEVEL.
	 */
	private JMenu[] getInstrumentObjectNodeMenus(String level, Integer type) {
		if (instrumentObjectNodeMenusToInsert == null) {
			JMenu fileMenu = new JMenu("File");
			JMenuItem exportMenu = new JMenuItem("Export " + level + " Object(s)...");
			exportMenu.addActionListener(this);
			exportMenu.putClientProperty(ACTION, new Integer(EXPORT_ALL_OBJECTS));
			exportMenu.putClientProperty(OBJECT, type);
			JMenuItem deleteMenu = new JMenuItem("Delete " + level + " Object(s)");
			deleteMenu.addActionListener(this);
			deleteMenu.putClientProperty(ACTION, new Integer(DELETE_ALL_OBJECTS));
			deleteMenu.putClientProperty(OBJECT, type);
			removeDuplicatesMenu = new JMenuItem("Remove Duplicates from History Table");
			removeDuplicatesMenu.addActionListener(this);
			removeDuplicatesMenu.putClientProperty(ACTION, new Integer(REMOVE_DUPLICATES));
			removeDuplicatesMenu.putClientProperty(OBJECT, type);

			fileMenu.add(exportMenu);
			fileMenu.add(deleteMenu);
			fileMenu.add(removeDuplicatesMenu);
			fileMenu.addSeparator();

			instrumentObjectNodeMenusToInsert = new JMenu[1];
			instrumentObjectNodeMenusToInsert[0] = fileMenu;
		}

		// Remove Duplicates is not touched by configureMenusForObjectLevelNodes, so its target
		// level is refreshed here on every request.
		removeDuplicatesMenu.putClientProperty(OBJECT, type);
		return instrumentObjectNodeMenusToInsert;
	}

	/**
	 * Built once. On the first build, updateInstrumentChildNodeMenus points the items at this
	 * node. Later nodes are re-targeted by getMenus and menuSelected instead, because a cached
	 * menu is returned unchanged.
	 */
	private JMenu[] getInstrumentObjectChildNodeMenus(Object obj, BrowserTreeNode curNode) {
		if (instrumentObjectChildNodeMenusToInsert == null) {
			JMenu fileMenu = new JMenu("File");
			JMenu exportMenu = new JMenu("Export");
			instrumentChildNodeObjectMenu = new JMenuItem("Instrument Object...");
			instrumentChildNodeExportComm = new JMenuItem("Instrument Response(s)...");
			instrumentChildNodeSaveComm = new JMenuItem("Save Session Log...");
			instrumentChildNodeDeleteMenu = new JMenuItem("Delete Object");

			fileMenu.add(exportMenu);
			exportMenu.add(instrumentChildNodeObjectMenu);
			exportMenu.add(instrumentChildNodeExportComm);
			fileMenu.add(instrumentChildNodeSaveComm);
			fileMenu.add(instrumentChildNodeDeleteMenu);
			fileMenu.addSeparator();

			instrumentChildNodeObjectMenu.addActionListener(this);
			instrumentChildNodeObjectMenu.putClientProperty(ACTION, new Integer(EXPORT_OBJECT));
			instrumentChildNodeDeleteMenu.addActionListener(this);
			instrumentChildNodeDeleteMenu.putClientProperty(ACTION, new Integer(DELETE_OBJECT));
			instrumentChildNodeSaveComm.addActionListener(this);
			instrumentChildNodeSaveComm.putClientProperty(ACTION, new Integer(SAVE_COMMUNICATION));
			instrumentChildNodeExportComm.addActionListener(this);
			instrumentChildNodeExportComm.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));
			updateInstrumentChildNodeMenus(obj, curNode);

			instrumentObjectChildNodeMenusToInsert = new JMenu[1];
			instrumentObjectChildNodeMenusToInsert[0] = fileMenu;
		}

		return instrumentObjectChildNodeMenusToInsert;
	}

	/**
	 * The OBJECT target is reset on every call, so Create Device Object uses the DriverPageInfo of
	 * the driver node requesting the menu, not the one that built it.
	 */
	private JMenu[] getIndividualVXIPnPDriverNodeMenus(DriverPageInfo info) {
		if (individualDriverNodeMenusToInsert == null) {
			JMenu fileMenu = new JMenu("File");
			createDeviceObjMenu = new JMenuItem("Create Device Object Using Driver...");
			createDeviceObjMenu.addActionListener(this);
			createDeviceObjMenu.putClientProperty(ACTION, new Integer(CREATE_OBJ_DRIVER));
			createDeviceObjMenu.putClientProperty(OBJECT, info);

			fileMenu.add(createDeviceObjMenu);
			fileMenu.addSeparator();
			individualDriverNodeMenusToInsert = new JMenu[1];
			individualDriverNodeMenusToInsert[0] = fileMenu;
		}
		createDeviceObjMenu.putClientProperty(OBJECT, info);

		return individualDriverNodeMenusToInsert;
	}

	/**
	 * The edit item carries the driver's path string and the create item carries its
	 * DriverPageInfo. Both are reset on every call for the same reason.
	 */
	private JMenu[] getIndividualMLDriverNodeMenus(DriverPageInfo info) {
		if (individualMLDriverNodeMenusToInsert == null) {
			JMenu fileMenu = new JMenu("File");
			editMLDriverMenu = new JMenuItem("Edit MATLAB Instrument Driver...");
			editMLDriverMenu.addActionListener(this);
			editMLDriverMenu.putClientProperty(ACTION, new Integer(EDIT_DRIVER));
			editMLDriverMenu.putClientProperty(OBJECT, info.getDriverNameWithPath());
			createMLDeviceObjMenu = new JMenuItem("Create Device Object Using Driver...");
			createMLDeviceObjMenu.addActionListener(this);
			createMLDeviceObjMenu.putClientProperty(ACTION, new Integer(CREATE_OBJ_DRIVER));
			createMLDeviceObjMenu.putClientProperty(OBJECT, info);

			fileMenu.add(editMLDriverMenu);
			fileMenu.add(createMLDeviceObjMenu);
			fileMenu.addSeparator();

			individualMLDriverNodeMenusToInsert = new JMenu[1];
			individualMLDriverNodeMenusToInsert[0] = fileMenu;
		}
		createMLDeviceObjMenu.putClientProperty(OBJECT, info);
		editMLDriverMenu.putClientProperty(OBJECT, info.getDriverNameWithPath());

		return individualMLDriverNodeMenusToInsert;
	}


	/**
	 * The Save item is kept in a field so menuSelected can enable it only while the IVI page
	 * reports unsaved changes.
	 */
	private JMenu[] getIVINodeMenus() {
		if (iviNodeMenusToInsert == null) {
			JMenu fileMenu = new JMenu("File");
			saveConfigurationStoreMenu = new JMenuItem("Save IVI Configuration Store");
			saveConfigurationStoreMenu.addActionListener(this);
			saveConfigurationStoreMenu.putClientProperty(ACTION, new Integer(SAVE_CONFIG_STORE));
			JMenuItem saveConfigurationAsStoreMenu = new JMenuItem("Save IVI Configuration Store As...");
			saveConfigurationAsStoreMenu.addActionListener(this);
			saveConfigurationAsStoreMenu.putClientProperty(ACTION, new Integer(SAVE_AS_CONFIG_STORE));
			JMenuItem loadConfigurationStoreMenu = new JMenuItem("Load IVI Configuration Store...");
			loadConfigurationStoreMenu.addActionListener(this);
			loadConfigurationStoreMenu.putClientProperty(ACTION, new Integer(LOAD_CONFIG_STORE));

			fileMenu.add(saveConfigurationStoreMenu);
			fileMenu.add(saveConfigurationAsStoreMenu);
			fileMenu.add(loadConfigurationStoreMenu);
			fileMenu.addSeparator();
			iviNodeMenusToInsert = new JMenu[1];
			iviNodeMenusToInsert[0] = fileMenu;
		}

		return iviNodeMenusToInsert;
	}

	/**
	 * The Instrument Object item uses EXPORT_OBJECT_MENU and carries a BrowserObject.
	 * actionPerformed unwraps that to its Instrument. On the first build the items are targeted
	 * twice, which leaves the same result.
	 */
	private JMenu[] getInstrumentNodeMenus(BrowserObject object, BrowserTreeNode node) {
		if (instrumentNodeMenusToInsert == null) {
			JMenu fileMenu = new JMenu("File");
			JMenu exportMenu = new JMenu("Export");
			instrumentNodeObjectMenu = new JMenuItem("Instrument Object...");
			instrumentNodeExportComm = new JMenuItem("Instrument Response(s)...");
			instrumentNodeSaveComm = new JMenuItem("Save Session Log...");
			//no delete support for node items
			fileMenu.add(exportMenu);
			exportMenu.add(instrumentNodeObjectMenu);
			exportMenu.add(instrumentNodeExportComm);
			fileMenu.add(instrumentNodeSaveComm);
			fileMenu.addSeparator();

			instrumentNodeObjectMenu.addActionListener(this);
			instrumentNodeObjectMenu.putClientProperty(ACTION, new Integer(EXPORT_OBJECT_MENU));
			instrumentNodeSaveComm.addActionListener(this);
			instrumentNodeSaveComm.putClientProperty(ACTION, new Integer(SAVE_COMMUNICATION));
			instrumentNodeExportComm.addActionListener(this);
			instrumentNodeExportComm.putClientProperty(ACTION, new Integer(EXPORT_HISTORY));
			updateInstrumentNodeMenus(object, node);

			instrumentNodeMenusToInsert = new JMenu[1];
			instrumentNodeMenusToInsert[0] = fileMenu;
		}
		updateInstrumentNodeMenus(object, node);
		return instrumentNodeMenusToInsert;
	}

	/**
	 * Adjusts File menu items just before they show; other menus are ignored. For a browser object
	 * node, item 1 is Save Session Log (item 0 is the Export submenu), and export and save are
	 * enabled only while the Instrument exists and is valid. Object level nodes enable export and
	 * delete from the sizes of the live object lists.
	 */
	public void menuSelected (String menuName, JMenu menu, BrowserTreeNode node) {
		if (!menuName.equals("File")) {
			return;
		}

		switch (node.getType()) {
			case BROWSER_OBJECT:
				Instrument fObject = ((CommunicationInfo)node.getUserData()).getInstrumentObject();
				JMenuItem saveComm = menu.getItem(1);
				if (fObject == null || !fObject.isvalid()) {
					instrumentNodeObjectMenu.setEnabled(false);
					instrumentNodeExportComm.setEnabled(false);
					saveComm.setEnabled(false);
				}
				else {
					instrumentNodeObjectMenu.setEnabled(true);
					instrumentNodeExportComm.setEnabled(true);
					saveComm.setEnabled(true);
				}
				break;
			case INSTRUMENT_OBJECT_LEVEL:
				configureMenusForObjectLevelNodes(menu, "Instrument", INSTRUMENT_OBJECT_LEVEL_INT, allInterfaceObjects.size() + allDeviceObjects.size());
				break;
			case INTERFACE_OBJECT_LEVEL:
				configureMenusForObjectLevelNodes(menu, "Interface", INTERFACE_OBJECT_LEVEL_INT, allInterfaceObjects.size());
				break;
			case DEVICE_OBJECT_LEVEL:
				configureMenusForObjectLevelNodes(menu, "Device", DEVICE_OBJECT_LEVEL_INT, allDeviceObjects.size());
				break;
			case INTERFACE_OBJECT:
				updateInstrumentChildNodeMenus(((CommunicationInfo)node.getUserData()).getInstrumentObject(), node);
				break;
			case DEVICE_OBJECT:
				updateInstrumentChildNodeMenus(((DeviceObjectPageInfo)node.getUserData()).getObject(), node);
				break;
			case IVI_PAGE:
				saveConfigurationStoreMenu.setEnabled(iviPage.isDirty());
				break;

		}
	}

	/**
	 * Relies on items 0 and 1 being the export and delete items, as built in
	 * getInstrumentObjectNodeMenus. A count of 0 disables both. Any other count enables them.
	 */
	private void configureMenusForObjectLevelNodes(JMenu menu, String level, Integer type, int childCount) {
		JMenuItem exportMenu = menu.getItem(0);
		JMenuItem deleteMenu = menu.getItem(1);
		exportMenu.setText("Export " + level + " Object(s)...");
		deleteMenu.setText("Delete " + level + " Object(s)");
		exportMenu.putClientProperty(OBJECT, type);
		deleteMenu.putClientProperty(OBJECT, type);
		if (childCount == 0) {
			exportMenu.setEnabled(false);
			deleteMenu.setEnabled(false);
		}
		else {
			exportMenu.setEnabled(true);
			deleteMenu.setEnabled(true);
		}
	}

	/**
	 * Browser object nodes are expected to carry a CommunicationPage. Export gets the
	 * BrowserObject, while save and export-responses get the page.
	 */
	private void updateInstrumentNodeMenus(BrowserObject object, BrowserTreeNode node) {
		CommunicationPage panel = (CommunicationPage)node.getPanel();

		instrumentNodeObjectMenu.putClientProperty(OBJECT, object);
		instrumentNodeSaveComm.putClientProperty(PANEL, panel);
		instrumentNodeExportComm.putClientProperty(PANEL, panel);
	}

	/**
	 * The panel may be a CommunicationPage or a DeviceObjectPage. actionPerformed checks which,
	 * for SAVE_COMMUNICATION and EXPORT_HISTORY.
	 */
	private void updateInstrumentChildNodeMenus(Object object, BrowserTreeNode node) {
		instrumentChildNodeObjectMenu.putClientProperty(OBJECT, object);
		instrumentChildNodeDeleteMenu.putClientProperty(OBJECT, object);
		instrumentChildNodeSaveComm.putClientProperty(PANEL, node.getPanel());
		instrumentChildNodeExportComm.putClientProperty(PANEL, node.getPanel());
	}

	/**
	 * Fills a popup for the right-clicked node from the shared items and returns whether anything
	 * was added. Each case re-labels and re-targets the items, so their last settings always
	 * belong to the node clicked last. Types with no case return false.
	 */
	public boolean defineRightClickMenuItems(BrowserTreeNode curNode, JPopupMenu menu)
	{
		int type = curNode.getType();
		JPanel panel;

		boolean createMenu = false;
		switch (type) {
			case HARDWARE_LEVEL:
				// This label is routed by refresh(String, JPanel) to the full hardware refresh.
				scanForHardware.setText("Scan for instrument hardware");
				scanForHardware.putClientProperty(PANEL, curNode.getPanel());
				menu.add(scanForHardware);
				createMenu = true;
				break;
			case INTERFACE_NODE:
			case INTERFACE_NODE_2:
				// A node with an empty tag gets no popup.
				if (curNode.getTag().equals(""))
					return false;
				panel = curNode.getPanel();
				String tag = curNode.getTag();
				// A tag containing TCPIP but not VXI-11 also gets an identify item. For example,
				// "Add new TCPIP instrument" yields "Identify TCPIP instruments", then a
				// separator, then "Add new TCPIP instrument". "Scan for TCPIP instruments using
				// VXI-11" contains VXI-11 and yields only the scan item.
				if ( (tag.indexOf("TCPIP") != -1) && (tag.indexOf("VXI-11") == -1) ) {
					identifyNetworkInstruments.setText("Identify TCPIP instruments");
					identifyNetworkInstruments.putClientProperty(PANEL, panel);
					identifyNetworkInstruments.setEnabled(((NetworkPage)panel).okToIdentify());
					menu.add(identifyNetworkInstruments);
					menu.addSeparator();
				}
				else if (tag.indexOf("UDP") != -1) {
					identifyNetworkInstruments.setText("Identify UDP instruments");
					identifyNetworkInstruments.putClientProperty(PANEL, panel);
					identifyNetworkInstruments.setEnabled(((NetworkPage)panel).okToIdentify());
					menu.add(identifyNetworkInstruments);
					menu.addSeparator();
				}
				// The tag becomes the item text, and actionPerformed hands that text back to
				// refresh as the command.
				scanForHardware.setText(curNode.getTag());
				scanForHardware.putClientProperty(PANEL, panel);
				menu.add(scanForHardware);
				createMenu = true;
				break;
			case BROWSER_OBJECT:
			  //if you select an instrument node, and you have multiple selections
			  //the instrumentObjectNode handles the configurations of this item.
				CommunicationInfo comm = (CommunicationInfo)curNode.getUserData();
				BrowserObject object = comm.getBrowserObject();
				panel = (CommunicationPage)curNode.getPanel();
				Instrument instrument = object.getInstrumentObject();
				// Export and save items are enabled only while the node's Instrument is non-null
				// and valid. OBJECT holds the Instrument itself, so this path uses EXPORT_OBJECT
				// rather than EXPORT_OBJECT_MENU.
				if (instrument != null && instrument.isvalid()) {
					exportInstrumentObject.setEnabled(true);
					saveCommunication.setEnabled(true);
					exportHistory.setEnabled(true);
				}
				else {
					exportInstrumentObject.setEnabled(false);
					saveCommunication.setEnabled(false);
					exportHistory.setEnabled(false);
				}
				exportInstrumentObject.putClientProperty(OBJECT, instrument);
				saveCommunication.putClientProperty(PANEL, panel);
				exportHistory.putClientProperty(PANEL, panel);

				menu.add(exportInstrumentObject);
				menu.addSeparator();
				menu.add(saveCommunication);
				menu.add(exportHistory);
				createMenu = true;
				break;
			case INSTRUMENT_OBJECT_LEVEL:
				// Unlike menuSelected, which counts the live object lists, the right-click enable
				// state counts child nodes in the tree. Nodes queued while the branch was hidden
				// are therefore not counted.
				createMenu = configureRightClickMenusForObjectLevelNode(menu, "Instrument", INSTRUMENT_OBJECT_LEVEL_INT, interfaceObjectNode.getChildCount() + deviceObjectNode.getChildCount());
				break;
			case INTERFACE_OBJECT_LEVEL:
				createMenu = configureRightClickMenusForObjectLevelNode(menu, "Interface", INTERFACE_OBJECT_LEVEL_INT, interfaceObjectNode.getChildCount());
				break;
			case DEVICE_OBJECT_LEVEL:
				createMenu = configureRightClickMenusForObjectLevelNode(menu, "Device", DEVICE_OBJECT_LEVEL_INT, deviceObjectNode.getChildCount());
				break;
			case INTERFACE_OBJECT:
				comm = (CommunicationInfo)curNode.getUserData();
				panel = curNode.getPanel();
				createMenu = configureRightClickMenusForObjectNode(menu, comm.getInstrumentObject(), panel);
				break;
			case DEVICE_OBJECT:
				DeviceObjectPageInfo dom = (DeviceObjectPageInfo)curNode.getUserData();
				panel = curNode.getPanel();
				createMenu = configureRightClickMenusForObjectNode(menu, dom.getObject(), panel);
				break;
			case INSTRUMENT_DRIVER_LEVEL:
				// The driver scan item is re-labelled and re-targeted per level. ALL, MATLAB or
				// VXIPNP reaches driverTablePage.scan.
				scanForDriver.setText("Scan for Instrument Drivers");
				scanForDriver.putClientProperty(OBJECT, ALL);
				menu.add(scanForDriver);
				createMenu = true;
				break;
			case MATLAB_DRIVER_TABLE_PAGE:
				scanForDriver.setText("Scan for MATLAB Instrument Drivers");
				scanForDriver.putClientProperty(OBJECT, MATLAB);
				menu.add(scanForDriver);
				createMenu = true;
				break;
			case VXIPNP_DRIVER_TABLE_PAGE:
				scanForDriver.setText("Scan for VXIplug&play Drivers");
				scanForDriver.putClientProperty(OBJECT, VXIPNP);
				menu.add(scanForDriver);
				createMenu = true;
				break;
			case IVI_PAGE:
				// Save is enabled only while the IVI page has unsaved changes. Save As and Load
				// stay available.
				saveConfigStore.setEnabled(iviPage.isDirty());
				menu.add(saveConfigStore);
				menu.add(saveAsConfigStore);
				menu.add(loadConfigStore);
				createMenu = true;
				break;
			case MATLAB_DRIVER_PAGE:
				// MATLAB drivers offer edit, which takes the path string, and create object, which
				// takes the info. VXIplug&play drivers offer only create object.
				editDriver.putClientProperty(OBJECT,((DriverPageInfo)curNode.getUserData()).getDriverNameWithPath());
				createDeviceObject.putClientProperty(OBJECT, ((DriverPageInfo)(curNode.getUserData())));
				menu.add(editDriver);
				menu.add(createDeviceObject);
				createMenu = true;
				break;
			case VXIPNP_DRIVER_PAGE:
				createDeviceObject.putClientProperty(OBJECT, ((DriverPageInfo)(curNode.getUserData())));
				menu.add(createDeviceObject);
				createMenu = true;
				break;
		}
		return createMenu;
	}

	/**
	 * Adds the new, export and delete items, then labels them with the level name. With a child
	 * count of 0, export and delete are disabled and new stays enabled. Returns true in every
	 * case.
	 */
	private boolean configureRightClickMenusForObjectLevelNode(JPopupMenu menu, String level, Integer type, int childCount)
	{
		menu.add(newObject); //specific to object level node
		menu.add(exportObjects);
		menu.add(deleteObjects);

		//configure menu labels
		newObject.setText("Create New " + level + " Object...");
		exportObjects.setText("Export " + level + " Object(s)...");
		deleteObjects.setText("Delete " + level + " Object(s)");

		//attach object type to menu item
		newObject.putClientProperty(OBJECT, type);
		exportObjects.putClientProperty(OBJECT, type);
		deleteObjects.putClientProperty(OBJECT, type);

		if (childCount == 0) {
			exportObjects.setEnabled(false);
			deleteObjects.setEnabled(false);
		}
		else {
			exportObjects.setEnabled(true);
			deleteObjects.setEnabled(true);
		}
		return true;
	}

	/**
	 * Points the shared export, delete, save and export-responses items at an interface or device
	 * object and its page. The three are enabled without a validity check, unlike the browser
	 * object case. Returns true.
	 */
	private boolean configureRightClickMenusForObjectNode(JPopupMenu menu, Object object, JComponent panel)
	{
		exportInstrumentObject.putClientProperty(OBJECT, object);
		deleteObject.putClientProperty(OBJECT, object);
		saveCommunication.putClientProperty(PANEL, panel);
		exportHistory.putClientProperty(PANEL, panel);
		exportInstrumentObject.setEnabled(true);
		saveCommunication.setEnabled(true);
		exportHistory.setEnabled(true);

		menu.add(exportInstrumentObject);
		menu.add(deleteObject);
		menu.addSeparator();
		menu.add(saveCommunication);
		menu.add(exportHistory);
		return true;
	}

	/**
	 * Records the object, builds its node on the shared CommunicationPage and registers a
	 * CommunicationInfo, which deletions later use to find the node. The object table row is added
	 * even while the branch is hidden. Then the node is either queued or posted under Interface
	 * Objects. A queued node is entered in instrumentObjectNodes only when
	 * cleanupNodeAfterInsertion posts it.
	 */
	public void instrumentObjectAdded(Instrument instrument, String className, String name) {
		if (!nodeEventsEnabled)
		{
			return;
		}
		allInterfaceObjects.addElement(instrument);
		String[] path = {"Instrument Control Toolbox", "Instrument Objects", "Interface Objects"};
		BrowserTreeNode node = new BrowserTreeNode(name, this);
		node.setType(INTERFACE_OBJECT);
		node.setIcon(objImage);
		CommunicationPage panel = CommunicationPage.getInstance(this);
		CommunicationInfo info  = new CommunicationInfo(instrument);
		addToCommunicationInfoStore(info);
		node.setPanel(panel);
		node.setUserData(info);
		node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\object_interface_case.html");
		objectTablePage.addInterfaceData(className, instrument.getConstructorDescription(),instrument.getConstructor());
		//hold node insertion while the Instrument Objects node is hidden
		if (!okToAddInstrumentObjects) {
				instrumentObjectsToAdd.addElement(node);
				return;
		}

		instrumentObjectNodes.put(instrument, node);
		postNodeAddedEvent(name, path, node, 2, false);
		postNodeExpandEvent(interfaceObjectNode);
	}

	/**
	 * The object leaves allInterfaceObjects at once, so export-all and delete-all stop seeing it
	 * even while node removal is queued. Otherwise its CommunicationInfo is looked up and used to
	 * post the removal. After that the info is dropped from the store and the node from the rename
	 * map.
	 */
	public void instrumentObjectDeleted(Instrument instrument, String className, String name) {
		if (!nodeEventsEnabled)
		{
			return;
		}

		String[] path = {"Instrument Control Toolbox", "Instrument Objects", "Interface Objects"};
		allInterfaceObjects.removeElement(instrument);
		if (!okToAddInstrumentObjects) {
			instrumentObjectsToRemove.addElement(instrument);
			return;
		}

		CommunicationInfo compareInfo = communicationInfoStore.findInstrument(instrument);
		postNodeRemovedEvent(path, compareInfo, 4);
		communicationInfoStore.removeInstrument(compareInfo);

		instrumentObjectNodes.remove(instrument);
	}

	/**
	 * A Name change renames the mapped node, and objects without a mapped node are skipped. For
	 * ObjectVisibility, "off" is ignored. Any other value adds a node only if the store has no
	 * CommunicationInfo for the object yet, so an object that already has one does not get a
	 * second node. Other properties are ignored.
	 */
	public void propertyChanged(Instrument instrument, String name, Object value) {
		if (name.equals("Name")) {
			BrowserTreeNode node = (BrowserTreeNode)instrumentObjectNodes.get(instrument);
			if (node != null) {
				node.setName((String)value);
				postNodeUpdatedEvent(node);
			}
			return;
		}
		if (!name.equals("ObjectVisibility")) return;

		if (value.equals("off")) return;

		CommunicationInfo info = communicationInfoStore.findInstrument(instrument);
		if (info == null)
		{
			instrumentObjectAdded(instrument, instrument.getType(), instrument.getName());
		}
	}

	/**
	 * Mirrors instrumentObjectAdded for devices. The node uses the DeviceObjectPage singleton,
	 * which is re-pointed at this browser each time. The info-to-device pair is stored so
	 * deviceObjectDeleted and the Name handler can find the node later. The object table row is
	 * added even while the branch is hidden. lastDeviceObjectNode is set only when the node is
	 * actually posted.
	 */
	public void deviceObjectAdded(Device device, String type) {

		if (!nodeEventsEnabled) {
			return;
		}
		allDeviceObjects.addElement(device);
		String name = device.getName();
		String[] path = {"Instrument Control Toolbox", "Instrument Objects", "Device Objects"};
		BrowserTreeNode node = new BrowserTreeNode(name, this, device);
		node.setType(DEVICE_OBJECT);
		node.setIcon(objImage);
		node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\object_device_case.html");
		// Devices are cast to ICDevice here and in the delete and rename paths, so each device
		// reported here must be an ICDevice.
		DeviceObjectPageInfo info = new DeviceObjectPageInfo((ICDevice)device);
		node.setUserData(info);
		DeviceObjectPage panel = DeviceObjectPage.getInstance();
		panel.setBrowser(this);
		node.setPanel(panel);

		//store these for later access
		panel.addToStore(info, (ICDevice)device);
		objectTablePage.addDeviceData(type, ((ICDevice)device).getConstructorDescription(), ((ICDevice)device).getConstructorWithInterfaceConstructor());

		//hold node insertion while the Instrument Objects node is hidden
		if (!okToAddInstrumentObjects) {
			instrumentObjectsToAdd.addElement(node);
			return;
		}

		postNodeAddedEvent(name, path, node, 2, false);
		lastDeviceObjectNode = node;
		postNodeExpandEvent(deviceObjectNode);
	}
	/**
	 * Selects the most recently posted device node once, then forgets it, so a second call does
	 * nothing until another device node is posted. It also does nothing while the Instrument
	 * Objects branch is hidden.
	 */
	public void selectLastDeviceObjectInTree() {
		if (!okToAddInstrumentObjects || lastDeviceObjectNode == null) {
			return;
		}
		postNodeSelectedEvent(lastDeviceObjectNode);
		//remember the nulling
		lastDeviceObjectNode = null;
	}

	/**
	 * Removes the device from the live list first. While the branch is hidden, the device itself
	 * is queued. Otherwise its stored info is looked up, dropped from the page store and used to
	 * post the removal.
	 */
	public void deviceObjectDeleted(Device device, String type) {
		if (!nodeEventsEnabled) {
			return;
		}
		String[] path = {"Instrument Control Toolbox", "Instrument Objects", "Device Objects"};
		allDeviceObjects.removeElement(device);
		//hold node deletion while the Instrument Objects node is hidden -
		//see cleanupNodeAfterInsertion for implementation
		if (!okToAddInstrumentObjects) {
			instrumentObjectsToRemove.addElement(device);
			return;
		}
		DeviceObjectPage panel = DeviceObjectPage.getInstance();
		DeviceObjectPageInfo info = panel.getInfoFromStore((ICDevice)device);
		//Remove from store
		panel.removeFromStore(info);

		postNodeRemovedEvent(path,info, 4);
	}
	/**
	 * Handles only Name changes on ICDevice objects. It walks the Device Objects children in order
	 * and compares each node's stored device. The first match is renamed and updated, and the loop
	 * stops there. If no child matches, nothing happens.
	 */
	public void propertyChanged(Object changedObject, String property, Object newValue) {
		if (!(changedObject instanceof ICDevice)) {
			return;
		}
		if (!property.equals("Name")) {
			return;
		}

		int count = deviceObjectNode.getChildCount();
		DeviceObjectPage pageStore = DeviceObjectPage.getInstance();
		for (int i = 0; i<count; i++)
		{
			BrowserTreeNode n = (BrowserTreeNode)deviceObjectNode.getChildAt(i);
			ICDevice storedDevice = pageStore.getObjectFromStore((DeviceObjectPageInfo)n.getUserData());
			if ( ((ICDevice)changedObject).equals(storedDevice) )
			{
				String objectName = (String) newValue;
				n.setName(objectName);
				postNodeUpdatedEvent(n);
				return;
			}
		}
	}

	//*********************Delete objects***********************
	private void deleteObject(Vector v) {
		// allObjects keeps the same order as the vector, because each element is written at its
		// own index while the loop runs from the end.
		Object thisObject = null;
		final Object[] allObjects = new Object[v.size()];

		//dispose the objects before the instrgate call
		for (int i=v.size()-1; i>=0; i--) {
			thisObject = v.elementAt(i);
			allObjects[i] = thisObject;
			// Each object is disposed in its own try, so an exception on one is printed and the
			// rest are still disposed. Instruments stop asynchronous operations and close before
			// disposal.
			try {
				if (thisObject instanceof Instrument) {
					Instrument obj = (Instrument)thisObject;

					obj.stopasync();
					obj.fclose();
					obj.dispose();

				}
				else {
					ICDevice device = (ICDevice)thisObject;
					device.dispose();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Each batch gets its own argument array, which is sent when MATLAB becomes ready.
		final Object[] disconnectArgs = {"privateDisconnect", allObjects};
		Matlab.whenMatlabReady(new Runnable() {
			public void run() {
				try {
					// All objects of the batch go to MATLAB in one instrgate call with no outputs
					// requested. A failure is only printed.
					Matlab.mtFeval("instrgate", disconnectArgs, 0);
				}
				catch (Exception e) {System.out.println("InstrumentObjectBrowserClient Exception: " + e.getMessage());}
			}
		});
	}

	//*********************Action Listener implementation***********************
	public void actionPerformed(ActionEvent e) {
		// Every item wired to this listener carries an Integer under ACTION, which selects the
		// case below. OBJECT and PANEL are read only by the cases that need them.
		JComponent source = (JComponent)e.getSource();
		int action = ((Integer)source.getClientProperty(ACTION)).intValue();

		switch (action) {
			case SHOW_HARDWARE:
				setNodeVisible(level1, ((JCheckBoxMenuItem)e.getSource()).isSelected(), 0);
				break;
			case SHOW_INSTRUMENT_OBJECT:
				// The Instrument Objects level goes back at position 1 when the Hardware node is
				// the root's first child, and at position 0 otherwise. For example, with Hardware
				// hidden and Drivers present, the first child is the Drivers node, so the index is
				// 0. Showing the level again replays the queued adds and removes.
				okToAddInstrumentObjects = ((JCheckBoxMenuItem)e.getSource()).isSelected();
				int index = 0;
				int count = rootNode.getChildCount();
				if (count != 0 && rootNode.getChildAt(0).equals(level1))
					index = 1;
				setNodeVisible(level2, (okToAddInstrumentObjects), index);
				if(okToAddInstrumentObjects)
					cleanupNodeAfterInsertion();
				break;
			case SHOW_INSTRUMENT_DRIVER:
				// The Drivers level is re-inserted at fixed position 2, whatever else is visible.
				setNodeVisible(level3, ((JCheckBoxMenuItem)e.getSource()).isSelected(), 2);
				break;
			case NEW_OBJECT:
				createNewObjectDialog(((Integer)source.getClientProperty(OBJECT)).intValue());
				break;
			case SCAN:
				refresh();
				break;
			case EXPORT_OBJECT:
				Vector v = new Vector();
				v.addElement(source.getClientProperty(OBJECT));
				InstrumentObjectExporter exporter = new InstrumentObjectExporter(v);
				exporter.showAsDialog(getBrowserFrame());
				break;
			// Device pages save their own history. Communication pages first need a file from the
			// save dialog, and cancelling it ends the action.
			case SAVE_COMMUNICATION:
				Object thisPage = source.getClientProperty(PANEL);
				if (thisPage instanceof DeviceObjectPage) {
					((DeviceObjectPage)thisPage).saveHistoryTable();
					return;
				}
				if (!createSaveDialog()) {
					return;
				}
				// The file name is read from ICSaveDialog after createSaveDialog returned true.
				String fileName = ICSaveDialog.getFileNameWithPath();
				((CommunicationPage)thisPage).saveHistoryTable(fileName);
				break;
			case DELETE_OBJECT:
				// A single object is deleted through the same batch path as delete-all, with one
				// disposal loop and one instrgate call.
				Vector vO = new Vector();
				vO.addElement(source.getClientProperty(OBJECT));
				deleteObject(vO);
				break;
			case EXPORT_HISTORY:
				thisPage = source.getClientProperty(PANEL);
				if (thisPage instanceof CommunicationPage)
					((CommunicationPage)thisPage).exportHistoryTable(getBrowserFrame());
				else if (thisPage instanceof DeviceObjectPage)
					((DeviceObjectPage)thisPage).exportHistoryTable(getBrowserFrame());
				break;
			case EXPORT_ALL_OBJECTS:
				int type = ((Integer)source.getClientProperty(OBJECT)).intValue();
				switch (type) {
					case INSTRUMENT_OBJECT_LEVEL:
						// The export-all for every level is given a combined copy of both live
						// lists. The interface and device exports get the live list itself.
						InstrumentObjectExporter exporter2 = new InstrumentObjectExporter(combineVectors(allInterfaceObjects,allDeviceObjects));
						exporter2.showAsDialog(getBrowserFrame());
						break;
					case INTERFACE_OBJECT_LEVEL:
						InstrumentObjectExporter exporter3 = new InstrumentObjectExporter(allInterfaceObjects);
						exporter3.showAsDialog(getBrowserFrame());
						break;
					case DEVICE_OBJECT_LEVEL:
						InstrumentObjectExporter exporter4 = new InstrumentObjectExporter(allDeviceObjects);
						exporter4.showAsDialog(getBrowserFrame());
						break;
				}
				break;
			case DELETE_ALL_OBJECTS:
				type = ((Integer)source.getClientProperty(OBJECT)).intValue();
				switch (type) {
					case INSTRUMENT_OBJECT_LEVEL:
						// Interface and device delete-all pass the live list directly to
						// deleteObject. The all-objects case passes a combined copy.
						deleteObject(combineVectors(allInterfaceObjects,allDeviceObjects));
						break;
					case INTERFACE_OBJECT_LEVEL:
						deleteObject(allInterfaceObjects);
						break;
					case DEVICE_OBJECT_LEVEL:
						deleteObject(allDeviceObjects);
						break;
				}
				break;
			case RIGHT_CLICK_SCAN:
				// The item's current label is the command that refresh matches. See
				// defineRightClickMenuItems.
				String text = ((JMenuItem)e.getSource()).getText();
				JPanel panel = (JPanel)source.getClientProperty(PANEL);
				refresh(text, panel);
				break;
			case EXPORT_OBJECT_MENU:
				// Instrument node menus carry a BrowserObject, which is unwrapped to its
				// Instrument before export.
				BrowserObject object = (BrowserObject)source.getClientProperty(OBJECT);
				Vector v2 = new Vector();
				v2.addElement(object.getInstrumentObject());
				InstrumentObjectExporter exporter5 = new InstrumentObjectExporter(v2);
				exporter5.showAsDialog(getBrowserFrame());
				break;
			case IDENTIFY_NETWORK:
				//same handling as the hardware scan
				text = ((JMenuItem)e.getSource()).getText();
				panel = (JPanel)source.getClientProperty(PANEL);
				refresh(text, panel);
				break;
			case SCAN_OPTIONS:
				ScanOptionPanel p = new ScanOptionPanel();
				p.showAsDialog(getBrowserFrame());
				break;
			case SCAN_DRIVER:
				type = ((Integer)source.getClientProperty(OBJECT)).intValue();
				driverTablePage.scan(type);
				break;
			case CREATE_DRIVER:
				MIDTool.newDocument(MatlabPath.getCWD());
				break;
			case EDIT_DRIVER:
				MIDTool.openDocument((String)source.getClientProperty(OBJECT));
				break;
			case CREATE_OBJ_DRIVER:
				if (createObjectFromDriverDialog == null)
					createObjectFromDriverDialog = new CreateObjectDialog();

				// When the driver info says no dialog is needed, the object is created at once.
				// Otherwise the shared dialog is refreshed with this info and shown.
				DriverPageInfo info = (DriverPageInfo)source.getClientProperty(OBJECT);
				if (!info.showDialog()) { //dialog is not to be shown, create the object now
					createObjectFromDriverDialog.createObject(info);
					return;
				}
				createObjectFromDriverDialog.update(info);
				createObjectFromDriverDialog.showAsDialog(getBrowserFrame(), this);
				break;
			case SAVE_AS_CONFIG_STORE:
				iviPage.saveAsConfigStore();
				break;
			case SAVE_CONFIG_STORE:
				iviPage.saveConfigStore();
				break;
			case LOAD_CONFIG_STORE:
				iviPage.loadNewConfigStore();
				break;
			case REMOVE_DUPLICATES:
				// Maps the level to the table's view numbers: all is 0, interface is 1, device is
				// 2.
				type = ((Integer)source.getClientProperty(OBJECT)).intValue();
				switch (type) {
					case INSTRUMENT_OBJECT_LEVEL:
						objectTablePage.removeDuplicates(0);
						break;
					case INTERFACE_OBJECT_LEVEL:
						objectTablePage.removeDuplicates(1);
						break;
					case DEVICE_OBJECT_LEVEL:
						objectTablePage.removeDuplicates(2);
						break;
				}
				break;
			case ICHELP:
				// The help runnable is created once and handed to MATLAB each time help is
				// requested.
				if (toolboxHelpRunnable == null)
					toolboxHelpRunnable = new ToolboxHelpRunnable();
				Matlab.whenMatlabReady(toolboxHelpRunnable);
				break;
			case ICABOUT:
				new AboutWindow(AboutWindow.INSTRUMENT_CONTROL, getBrowserFrame());
				break;
			default:
				break;
		}
	}

	// we don't consume help menu item help requests
	public void helpMenuActionPerformed(String btfKey) {}

	/**
	 * Returns a new vector of v1's elements followed by v2's, leaving both arguments unchanged.
	 * For example, lists of sizes 2 and 3 give a vector of 5. The elements themselves are shared,
	 * not copied.
	 */
	private Vector combineVectors(Vector v1, Vector v2) {
		Vector vf1 = (Vector)v1.clone();
		Vector vf2 = (Vector)v2.clone();
		for (int i=0; i<vf2.size(); i++)
			vf1.addElement(vf2.elementAt(i));

		return vf1;
	}

	/**
	 * Shows or hides a level node under the root. When the root has no children, the add event is
	 * posted with its flag set to true; otherwise false.
	 */
	private void setNodeVisible(BrowserTreeNode nodeByName, boolean visible, int pos) {
		if (visible) {
			if (rootNode.getChildCount() == 0)
				postNodeAddedEvent(rootNode, nodeByName, true, pos);
			else
				postNodeAddedEvent(rootNode, nodeByName, false, pos);
		}
		else
			postNodeRemovedEvent(rootNode, nodeByName);
	}

	/**
	 * Replays changes queued while the Instrument Objects branch was hidden. Adds run before
	 * removes, so an object created and deleted while hidden is posted and then removed. Queued
	 * interface nodes enter the rename map only here. Replayed nodes trigger no expand event and
	 * do not update lastDeviceObjectNode. Both queues are emptied at the end.
	 */
	private void cleanupNodeAfterInsertion() {
		// The third path element is filled in for each item: Interface Objects or Device Objects.
		String[] path = {"Instrument Control Toolbox", "Instrument Objects", ""};
		BrowserTreeNode node = null;
		String name = "";

		//Add objects added while insertion was being held
		for (int i = 0; i<instrumentObjectsToAdd.size(); i++) {
			node = (BrowserTreeNode)instrumentObjectsToAdd.elementAt(i);
			if ( node.getType() == INTERFACE_OBJECT ) {
				path[2] = "Interface Objects";
				CommunicationInfo info = (CommunicationInfo)(node.getUserData());
				//store the node here
				instrumentObjectNodes.put(info.getInstrumentObject(), node);
			}
			else
				path[2] = "Device Objects";
			name = node.getName();
			postNodeAddedEvent(name, path, node, 2, false);
		}

		//Remove objects removed while insertion was being held
		for (int i = 0; i<instrumentObjectsToRemove.size(); i++) {
			Object object = instrumentObjectsToRemove.elementAt(i);
			if (object instanceof Instrument) {
				path[2] = "Interface Objects";
				Instrument instrument = (Instrument)object;
				CommunicationInfo compareInfo = communicationInfoStore.findInstrument(instrument);
				postNodeRemovedEvent(path, compareInfo, 0);
				communicationInfoStore.removeInstrument(compareInfo);
				instrumentObjectNodes.remove(instrument);
			}
			else {
				path[2] = "Device Objects";
				DeviceObjectPage panel = DeviceObjectPage.getInstance();
				DeviceObjectPageInfo info = panel.getInfoFromStore((ICDevice)object);
				//Remove from store
				panel.removeFromStore(info);

				postNodeRemovedEvent(path, info, 0);
			}
		}
		instrumentObjectsToAdd.removeAllElements();
		instrumentObjectsToRemove.removeAllElements();
	}

	//*********************Dialogs***********************
	protected void createNewObjectDialog(int type) {
		// Maps a level code to the dialog's type: all is 0, interface is 1, device is 2. Any other
		// code leaves 0. The dialog is created once, and later calls only switch its type.
		int dialogType = 0;
		switch (type) {
			case INSTRUMENT_OBJECT_LEVEL:
				dialogType = 0;
				break;
			case INTERFACE_OBJECT_LEVEL:
				dialogType = 1;
				break;
			case DEVICE_OBJECT_LEVEL:
				dialogType = 2;
				break;
		}
		if (newObjectDialog == null)
			newObjectDialog = new NewObjectDialog(dialogType);
		else
			newObjectDialog.setType(dialogType);

		newObjectDialog.showAsDialog(getBrowserFrame());
	}

	public boolean createSaveDialog() {
		// Returns false when the user cancels. On true, ICSaveDialog.getFileNameWithPath gives the
		// chosen file.
		return ICSaveDialog.save(".m",
										 "Save Session Log",
										 "MATLAB M-Files (*.m)",
										 getBrowserFrame());
	}

	// ***************** Hardware functions - Add, remove nodes, etc. *****************

	public BrowserTreeNode getDriverNode(int type) {
		// 1 returns the MATLAB driver node and 2 the VXIplug&play node, matching their user data.
		// Any other value returns null.
		switch(type) {
			case 1:
				return matlabDriverNode;
			case 2:
				return vxipnpDriverNode;
			default:
				return null;
		}
	}

	/**
	 * Each addNode overload posts the node and then records it under createKey(path, name), so
	 * getNode and removeNode can find it later by the same path and name.
	 */
	public void addNode(String name, String[] path) {
		BrowserTreeNode newNode = new BrowserTreeNode(name, this);
		postNodeAddedEvent(name, path, newNode, 1, false);
		storeNode(path, name, newNode);
	}

	public void addNode(String name, String[] path, BrowserTreeNode node) {
		postNodeAddedEvent(name, path, node, 1, false);
		storeNode(path, name, node);
	}

	public void addNode(String name, String[] path, BrowserTreeNode node, int pos) {
		postNodeAddedEvent(name, path, node, 1, false, pos);
		storeNode(path, name, node);
	}

	/**
	 * Removes the node from the tree, then drops its entry from the hardware node table.
	 */
	public void removeNode(String name, String[] path) {
		postNodeRemovedEvent(name, path, 0);
		cleanupNode(path, name);
	}

	public void removeNode(String name, String[] path, Object obj) {
		postNodeRemovedEvent(path, obj, 0);
		cleanupNode(path, name);
	}

	//when a node is added, the tree node and instrument name must be saved
	private void storeNode(String[] path, String name, BrowserTreeNode node) {
		hardwareInstrumentNodes.put(createKey(path, name), node);

	}

	//when an object node is removed, this method must be called to remove
	//the node from the hardwareInstrumentNode hashtable
	private void cleanupNode(String[] path, String name) {
		// Tries the exact key first. If that finds nothing and the name has a parenthesized
		// suffix, the key is rebuilt from the text before it, dropping the character just ahead of
		// the parenthesis as well. For example, "COM1 (Scope)" is looked up as "COM1".
		BrowserTreeNode storedNode = (BrowserTreeNode)hardwareInstrumentNodes.get(createKey(path, name));
		if (storedNode != null) {
			hardwareInstrumentNodes.remove(createKey(path, name));
		}
		else { //the name carries a parenthesized suffix - strip it to build the key
			int braceIndex = name.indexOf("(");
			if (braceIndex != -1) {
				String key = name.substring(0, braceIndex-1);
				hardwareInstrumentNodes.remove(createKey(path, key));
			}
		}
	}

	/**
	 * Looks up a node recorded by addNode. The path and name must match those used when it was
	 * added.
	 */
	public BrowserTreeNode getNode(String[] path, String name) {
		return (BrowserTreeNode)hardwareInstrumentNodes.get(createKey(path, name));
	}

	/**
	 * Joins each path element followed by a space, then appends the name. For example, path
	 * {"Instrument Control Toolbox", "Hardware"} and name "COM1" give "Instrument Control Toolbox
	 * Hardware COM1".
	 */
	private String createKey(String[] path, String name) {
		String pathToPut = "";
		int i;
		for (i=0; i<path.length; i++) {
			pathToPut += path[i] + " ";
		}
		pathToPut += name;
		return pathToPut;
	}

	//class used to get all of the VISA info (validity, available ports)
	//this implementation uses a call to the MATLAB function instrgate
	public class VISAInfoRunnable implements Runnable, MatlabListener {
		/**
		 * Asks MATLAB's instrgate for VISA support with one output, asynchronously, and receives
		 * the answer in matlabEvent. A String[] result sets the static supported flag and stores
		 * it as the VISA port list of the enclosing browser. Any other result clears the flag.
		 * Exceptions from feval are swallowed, so the flag keeps its prior value, false unless an
		 * earlier answer set it.
		 */
		private Object[] args = {"privateBrowserHelper", "isVisaSupported"};
		private Matlab matlab = new Matlab();

		public void run() {
			try {
				matlab.feval("instrgate", args, 1, this);
			}
			catch (Exception e) {
			}
		}

		public void matlabEvent(MatlabEvent e) {
			Object result = e.getResult();
			// Only a String[] result counts as support. A null or other result leaves visaPorts
			// unchanged and sets the flag to false.
			if (result instanceof String[]) {
				isVisaSupported = true;
				visaPorts = (String[])result;
			}
			else
				isVisaSupported = false;
		}
	}

}
