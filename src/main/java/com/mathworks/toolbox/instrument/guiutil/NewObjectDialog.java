package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.AdaptorInfo;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.device.drivers.xml.Parser;
import com.mathworks.toolbox.testmeas.guiutil.ObjectCreationDialog;
import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;
import com.mathworks.toolbox.testmeas.guiutil.TMFileDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This file is used to show new object creation dialog in the
 * Instrument Control Toolbox.
 *
 */
public class NewObjectDialog extends ObjectCreationDialog
                             implements Runnable, 
                                        ItemListener, 
                                        MouseListener, 
                                        ActionListener, 
                                        InstrumentObjectListener
{   
    /**
     * Client property key. Its Integer value tells actionPerformed which action constant a
     * component triggers.
     */
    public static final String ACTION = "ACTION";
    
    // Constants representing which action to take when an action event occurs.
    private static final int BROWSE             = 1000;
    private static final int CREATE             = 1001;
    private static final int DRIVER_NAME        = 1002;
    
    // Constants defining the type of dialog we're constructing an object for.
    public static final int INSTRUMENT          = 0;
    public static final int INTERFACE           = 1;
    public static final int DEVICE              = 2;
    
    // Constants determining which type of object the user has selected.
    private static final int GPIB               = 0;
    private static final int VISA               = 1;
    private static final int TCPIP              = 2;
    private static final int UDP                = 3;
    private static final int SERIAL             = 4;
    private static final int DEVICE_OBJ         = 5;
    
    // Constants determining which type of object the user has selected in Linux.
    private static final int LINUX_TCPIP        = 0;
    private static final int LINUX_UDP          = 1;
    private static final int LINUX_SERIAL       = 2;
    private static final int LINUX_DEVICE_OBJ   = 3;

    // Constant Strings representing object types.
    private static final String[] instrumentObjectTypes = 
        {"GPIB", "VISA", "TCPIP", "UDP", "serial port", "device"};
    
    private static final String[] interfaceObjectTypes = 
        {"GPIB", "VISA", "TCPIP", "UDP", "serial port"};

    private static final String[] instrumentLinuxObjectTypes = 
        {"TCPIP", "UDP", "serial port", "device"};
    
    private static final String[] interfaceLinuxObjectTypes = 
        {"TCPIP", "UDP", "serial port"};
    
    private static final String[] deviceObjectTypes = 
        {"device"};
    
    // Constants used for device object generation.
    public static final String MID = "MATLAB interface object";
    public static final String VXIPNP    = "MATLAB VXIplug&play";
    public static final String IVI_C    = "MATLAB IVI-C";
    public static final String IVI_COM    = "MATLAB IVI-COM";
    
    /**
     * INSTRUMENT, INTERFACE or DEVICE. It decides which object types are listed and whether
     * instrument-object events are watched.
     */
    private int type = INTERFACE;
    
    // Hardware info
    
    // GPIB info.
    private static final String[] gpibVendors = AdaptorInfo.GPIB_VENDORS;
    private String[] installedGPIBVendors;
    private Hashtable vendorsAndBids = new Hashtable();
    private Hashtable bidsAndPads = new Hashtable();
    /**
     * These are the last accepted GPIB values, used to undo invalid edits.
     */
    private String lastBoardIndex = "0";
    private String lastPrimaryAddress = "1";
    
    // VISA info.
    private static final String[] visaVendors = AdaptorInfo.VISA_VENDORS;
    private String[] installedVisaVendors;
    private static String[] visaRsrcNames ;
 
    // Serial port info.
    private static String[] serialPorts ;
    
    // This determines how much space is needed between the left of the panel containing label/textfield
    // pairs and the label for each individual component.  It is calculated first thing when the panel
    // is created so we know how much extra room we'll have.
    private int topPad = 0;
    
    // Temporary labels used to determine how much space is needed for a given label.
    private JLabel tempLabel = new JLabel();
    private JLabel tempDriverNameLabel = new JLabel();
    
    // GPIB components.
    private JPanel gpibPanel;
    private JComboBox gpibVendor;
    private JComboBox gpibBoardIndex;
    private JComboBox gpibPrimaryAddress;
    
    // Serial port components.
    private JPanel serialPanel;
    private JComboBox availableSerialPorts;
    
    // VISA components.
    private JPanel visaPanel;
    private JComboBox visaVendor;
    private JComboBox visaRsrcName;
    
    // TCPIP components.
    private JPanel tcpipPanel;
    private JTextField tcpipRemoteHost;
    private RangeTextField tcpipRemotePort;
    
    // UDP components.
    private JPanel udpPanel;
    private JTextField udpRemoteHost;
    private RangeTextField udpRemotePort;
    
    // Device panel components.
    private JPanel devicePanel;
    private JTextField driverField;
    private JComboBox interfaceBox;
    private JTextField interfaceField;
    private JButton browseButton;
    private JButton createButton;
    private JPanel interfacePanel;
    
    // This sits on the interface box so we can replace it with the text field.
    private JPanel interfacePanelHolder;
    
    /**
     * Decides whether the device's second argument is an Instrument (MID) or interface text.
     */
    private String driverType = MID;
    private Hashtable instrumentObjects = new Hashtable();
    /**
     * Built by createObject and read by run() when MATLAB executes it.
     */
    private Object[] matlabArgs;
    
    private CreationDialogRunnable creationDialogRunnable = null;

    /**
     * Generates a new object dialog with the specified type.
     *
     * @param type The type of dialog we're generating an object for.
     * This should be one of the types defined in this class. That is,
     * either INTERFACE, INSTRUMENT, or DEVICE.
     */
    public NewObjectDialog(int type) {
        this.type = type;
        
        // Register this class as a listener for instrument object
        // events so we can update if necessary.
        if (this.type != INTERFACE) {
            // Only dialogs that can show the device panel need instrument-object events, because
            // those events refresh its interface list.
            Instrument.addInstrumentObjectListener(this);
        }
        
        // Query the hardware info from MATLAB; the panel is laid out once the result arrives.
        if (creationDialogRunnable==null) {
           creationDialogRunnable = new CreationDialogRunnable();
        }
        // This constructor returns before the panel is laid out. CreationDialogRunnable asks
        // MATLAB for the hardware lists and calls initHardwareForLayout and layoutPanel only when
        // the result event arrives.
        Matlab.whenMatlabReady(creationDialogRunnable);
    }

    /**
     * 
     * Generate a new object dialog with the specified type
     * using the hardware info that is passed in.
     *
     * @param serialPortsInfo An array containing information
     * about the serial ports on this platform.
     * @param gpibVendorInfo An array containing the names of the
     * vendors for which MATLAB GPIB adaptors exist.
     * @param visaVendors An array containing the names of vendors
     * for which MATLAB VISA adaptors exist on this platform.
     * @param visaRsrcNames An array containing VISA resource names.
     */
    public NewObjectDialog(Object[] serialPortsInfo, 
                           Object[] gpibVendorInfo, 
                           Object[] visaVendors, 
                           Object[] visaRsrcNames) 
    {
        this(serialPortsInfo, gpibVendorInfo, visaVendors, visaRsrcNames, INTERFACE);
    }

    /**
     * 
     * Generate a new object dialog with the specified type and specified
     * hardware info.
     *
     * @param serialPortsInfo An array containing information
     * about the serial ports on this platform.
     * @param gpibVendorInfo An array containing the names of the
     * vendors for which MATLAB GPIB adaptors exist.
     * @param visaVendors An array containing the names of vendors
     * for which MATLAB VISA adaptors exist on this platform.
     * @param visaRsrcNames An array containing VISA resource names.
     * @param type The type of dialog we're generating an object for.
     * This should be one of the types defined in this class. That is,
     * either INTERFACE, INSTRUMENT, or DEVICE.
     */
    public NewObjectDialog(Object[] serialPortsInfo, 
                           Object[] gpibVendorInfo, 
                           Object[] visaVendors, 
                           Object[] visaRsrcNames, 
                           int type) 
    {
        this.type = type;
        
        // Register this class as a listener for instrument object
        // events so we can update if necessary.
        if (this.type != INTERFACE) {
            Instrument.addInstrumentObjectListener(this);
        }
        
        initHardwareForLayout(
                              serialPortsInfo,
                              gpibVendorInfo,
                              visaVendors,
                              visaRsrcNames);
        
        layoutPanel();       
    }

    private void initHardwareForLayout(Object[] serialPortsInfo,
                                       Object[] gpibVendorInfo,
                                       Object[] visaVendors,
                                       Object[] visaRsrcNames) 
    {
        
        // Extract serial port info.
        
        serialPorts = new String[serialPortsInfo.length];
        
        for (int i = 0; i < serialPorts.length; i++) {
            serialPorts[i] = (String)serialPortsInfo[i];
        }
    
        // Extract GPIB info.
        
        if (gpibVendorInfo != null) {            
            
            int placeToInsert = 0;

            // gpibVendorInfo is a flat list of triples: vendor name, String[] of board indices
            // (may be null), and Object[] of primary-address arrays, one per board index. The
            // length is divided by 3 and the loop steps by 3, so a trailing partial triple gets no
            // slot here while the loop still reads i+1 and i+2 past it.
            installedGPIBVendors = new String[gpibVendorInfo.length/3];
            
            for (int i = 0; i < gpibVendorInfo.length; i+=3) {
                
                // Extract vendor names.
                installedGPIBVendors[placeToInsert++] = (String)gpibVendorInfo[i];
                
                // Extract bids.
                String[] bids = (String[])gpibVendorInfo[i+1];
                
                // Extract pads.
                Object[] pads = (Object[])gpibVendorInfo[i+2];
                
                if (bids != null) {
                    vendorsAndBids.put(installedGPIBVendors[placeToInsert-1], bids);
                    
                    // Extract pad info for this bid and set key in hashtable to be vendor + bid
                    // so we can query for it.
                    for (int j = 0; j < bids.length; j++) {
                        // Pads are keyed by vendor name concatenated with board index, with no
                        // separator. For example, vendor "v" with bids {"0","1"} and pads
                        // {{"1","2"},{"5"}} stores "v0" -> {"1","2"} and "v1" -> {"5"}. The
                        // lookups in createGPIBPanel and itemStateChanged must build the key the
                        // same way. pads[j] is taken to belong to bids[j], so both arrays must
                        // have the same order and pads must be at least as long as bids.
                        bidsAndPads.put(installedGPIBVendors[placeToInsert-1] + bids[j], convertToStringArray((Object[])pads[j]));
                    }
                }
                
            }
                
        }
        
        // Now get the VISA info.
        
        if (visaVendors != null) {
            this.installedVisaVendors = convertToStringArray(visaVendors);
        }   
        
        if (visaRsrcNames != null) {
            this.visaRsrcNames = convertToStringArray(visaRsrcNames);
        }
        
    }
    
    /**
     * Sets the type for this object dialog.
     *
     * @param type The type of dialog we're generating an object for.
     * This should be one of the types defined in this class. That is,
     * either INTERFACE, INSTRUMENT, or DEVICE.
     */
    public void setType(int type) {
        this.type = type;
        
        // Register this class as a listener for instrument object
        // events so we can update if necessary.
        if (this.type != INTERFACE) {
            // The listener is added on every call where the type is not INTERFACE.
            Instrument.addInstrumentObjectListener(this);
        }
        update();
    }
    
    /**
     * Retrieves a string with the object type label for this dialog.
     * Additionally, the width of this String when rendered
     * is stored for later reference by the pad (space) calculation code.
     */
    public String getObjectTypeLabel() {
        // Get this label's width for later reference 
        tempLabel.setText("Instrument object type:");
        // Now figure out how much space we have to work with.
        // The "8" accounts for the margin created by the layout.  If this number
        // changes in the ObjectCreationDialog, then this should be updated likewise.
        topPad = tempLabel.getPreferredSize().width + 8;
        return "Instrument object type:";
    }
    
    /**
     * Retrieves the object types for this creation dialog as an array of Strings.
     */
    public String[] getObjectTypes() {
        // Each returned array's order must match the index constants used by getPanel and
        // createObject. GPIB..DEVICE_OBJ apply in general, and LINUX_TCPIP..LINUX_DEVICE_OBJ apply
        // on Linux, where GPIB and VISA are not offered.
        switch (type) {
            case INSTRUMENT:
                {
                    if (PlatformInfo.isLinux()) {
                        return instrumentLinuxObjectTypes;
                    }
                    return instrumentObjectTypes;
                }
            case INTERFACE:
                {
                    if (PlatformInfo.isLinux()) {
                        return interfaceLinuxObjectTypes;
                    }
                    return interfaceObjectTypes;
                }
            case DEVICE:
                {
                    return deviceObjectTypes;
                }
            // Unknown types are treated the same as DEVICE.
            default:
                {
                    return deviceObjectTypes;
                }
        }
    }

    /**
     * Returns the panel to be displayed based on the index passed in.
     */
    public JPanel getPanel(int index) {
        
        // A DEVICE dialog offers only "device", so the index is ignored.
        if (type == DEVICE) {
            return createDevicePanel();
        }
        
        // Linux indices 0 through 3 return here. Any other index continues to the general switch
        // below.
        if (PlatformInfo.isLinux()) {
            switch(index) {
                case LINUX_TCPIP:
                    return createTCPIPPanel();
                case LINUX_UDP:
                    return createUDPPanel();
                case LINUX_SERIAL:
                    return createSerialPortPanel();
                case LINUX_DEVICE_OBJ:
                    return createDevicePanel();
            }
        }
        
        switch (index) {
            case GPIB: 
                return createGPIBPanel();
            case VISA:
                return createVISAPanel();
            case TCPIP:
                return createTCPIPPanel();
            case UDP:
                return createUDPPanel();
            case SERIAL:
                return createSerialPortPanel();
            case DEVICE_OBJ:
                return createDevicePanel();
            default:
                return null;
        }
    }
  
    /**
     * Creates the GPIB panel.
     */
    private JPanel createGPIBPanel() {

        // Each panel is built once and cached, so its selections survive switching between object
        // types.
        if (gpibPanel != null) {
            return gpibPanel;
        }
        
        // Store labels in an array.
        String[] labels = {
            "Vendor:",
            "Board index:",
            "Primary address:"};
        
        // Figure out the maxHeight of all the labels.
        int maxHeight;
        tempLabel.setText("Vendor:");
        maxHeight = tempLabel.getPreferredSize().width;
        tempLabel.setText("Board index:");
        int bi = tempLabel.getPreferredSize().width;
        if (bi > maxHeight) {
            maxHeight = bi;
        }
        tempLabel.setText("Primary address:");
        int pa = tempLabel.getPreferredSize().width;
        if (pa > maxHeight) {
            maxHeight = pa;
        }
        
        String[] names = {
            "GPIB Vendor Combobox",
            "GPIB BoardIndex Combobox",
            "GPIB PrimaryAddress Combobox"};
        
        JComponent[] comps = new JComponent[3];
        
        gpibVendor = new JComboBox(gpibVendors);
        gpibBoardIndex = new JComboBox();
        gpibPrimaryAddress = new JComboBox();
       
        gpibBoardIndex.setEditable(true);
        gpibPrimaryAddress.setEditable(true);
        
        comps[0] = gpibVendor;
        comps[1] = gpibBoardIndex;
        comps[2] = gpibPrimaryAddress;
        
        // The listeners are attached before the initial selections below. As a result,
        // setSelectedItem and updateComboBoxValues also run itemStateChanged on these boxes.
        gpibVendor.addItemListener(this);
        gpibBoardIndex.addItemListener(this);
        gpibPrimaryAddress.addItemListener(this);
     
        if (installedGPIBVendors != null && installedGPIBVendors.length > 0 && installedGPIBVendors[0] != null) {
            gpibVendor.setSelectedItem(installedGPIBVendors[0]);
            updateComboBoxValues(gpibBoardIndex, (String[])vendorsAndBids.get(installedGPIBVendors[0]));
            // lastBoardIndex and lastPrimaryAddress hold the last accepted values.
            // itemStateChanged restores them when the user types something invalid into these
            // editable boxes.
            lastBoardIndex = (String)gpibBoardIndex.getSelectedItem();
            // This vendor has no known board indices, so offer "0" as an editable default.
            if (lastBoardIndex == null) {
                gpibBoardIndex.addItem("0");
                lastBoardIndex = "0";
            }
            updateComboBoxValues(gpibPrimaryAddress, (String[])bidsAndPads.get(installedGPIBVendors[0] + gpibBoardIndex.getSelectedItem()));
            lastPrimaryAddress = (String)gpibPrimaryAddress.getSelectedItem();
            // There are no known addresses for this board, so offer "1" as an editable default.
            if (lastPrimaryAddress == null) {
                gpibPrimaryAddress.addItem("1");
                lastPrimaryAddress = "1";
            }
        }
        else {  // No compatible GPIB hardware or bid boards.
            // With no installed GPIB vendor, both boxes still get editable defaults so a value can
            // be typed in.
            gpibBoardIndex.addItem("0");
            gpibPrimaryAddress.addItem("1");
            lastBoardIndex = (String)gpibBoardIndex.getSelectedItem();
            lastPrimaryAddress = (String)gpibPrimaryAddress.getSelectedItem();
        }
        
        // topPad minus the widest label's width is the offset that makes these labels end in line
        // with the object type label.
        gpibPanel = createPanel(labels, comps, names, topPad - maxHeight);
        return gpibPanel;
    }
    
    /**
     * Creates the VISA panel.
     */
    private JPanel createVISAPanel() {
    
        if (visaPanel != null) {
            return visaPanel;
        }
        
        String[] labels = {
            "Vendor:",
            "Resource name:"};
          
        int maxHeight;
        tempLabel.setText("Vendor:");
        maxHeight = tempLabel.getPreferredSize().width;
        tempLabel.setText("Resource name:");
        int rn = tempLabel.getPreferredSize().width;
        if (rn > maxHeight) {
            maxHeight = rn;
        }
        
        String[] names = {
            "VISA Vendor Combobox",
            "VISA RsrcName Combobox"};
        
        JComponent[] comps = new JComponent[2];
        
        this.visaVendor = new JComboBox(this.visaVendors);
        
        if (this.visaRsrcNames != null && this.visaRsrcNames.length > 0) {
            this.visaRsrcName = new JComboBox(this.visaRsrcNames);
        }
        else {
            this.visaRsrcName = new JComboBox();
        }
        
        comps[0] = visaVendor;
        comps[1] = visaRsrcName;
        
        // Editable so that resource names not found by the hardware query can be typed in.
        visaRsrcName.setEditable(true);
        
        // Preselect the first installed VISA vendor when one was found.
        if (this.installedVisaVendors != null && this.installedVisaVendors.length > 0) {
            visaVendor.setSelectedItem(this.installedVisaVendors[0]);
        }
        
        visaPanel = createPanel(labels, comps, names, topPad - maxHeight);
   
        return visaPanel;
        
    }
    
    /** 
     * Creates the serial port panel.
     */
    private JPanel createSerialPortPanel() {
    
        if (serialPanel != null) {
            return serialPanel;
        }
        
        String[] labels = {
            "Port:"};
          
        int maxHeight;
        tempLabel.setText("Port:");
        maxHeight = tempLabel.getPreferredSize().width;
        
        String[] names = {
            "Serial Ports Combobox"};
        
        JComponent[] comps = new JComponent[1];
        
        this.availableSerialPorts = new JComboBox(this.serialPorts);
        
        // Need this so users can specify ports that can't be queried using 'serialinfo'.
        availableSerialPorts.setEditable(true);
        
        comps[0] = availableSerialPorts;
        
        serialPanel = createPanel(labels, comps, names, topPad - maxHeight);
   
        return serialPanel;
        
    }
    
    /**
     * Creates the TCPIP panel.
     */
    private JPanel createTCPIPPanel() {
    
        if (tcpipPanel != null) {
            return tcpipPanel;
        }
        
        String[] labels = {
            "Remote host:",
            "Remote port (optional):"
        };
        
        // Figure out the maxHeight of all labels.
        int maxHeight;
        tempLabel.setText("Remote host:");
        maxHeight = tempLabel.getPreferredSize().width;
        tempLabel.setText("Remote port (optional):");
        int rp = tempLabel.getPreferredSize().width;
        if (rp > maxHeight) {
            maxHeight = rp;
        }
        
        String[] names = {
            "TCPIP RemoteHost Textfield",
            "TCPIP RemotePort Textfield"
        };
        
        JComponent[] comps = new JComponent[2];
        
        tcpipRemoteHost = new JTextField("");
        // Ports are limited to 1 through 65535. An empty port is allowed because it is optional.
        tcpipRemotePort = new RangeTextField("Remote Port", 1.0, 65535.0, "");
        tcpipRemotePort.setOKToBeEmpty(true);
        
        comps[0] = tcpipRemoteHost;
        comps[1] = tcpipRemotePort;
       
        tcpipPanel = createPanel(labels, comps, names, topPad - maxHeight);
        
        return tcpipPanel;

    }
    
    /**
     * Creates the UDP panel.
     */
    private JPanel createUDPPanel() {
    
        if (udpPanel != null) {
            return udpPanel;
        }   
        
        String[] labels = {
            "Remote host (optional):",
            "Remote port (optional):"
        };
        
        // Figure out the maxHeight of all labels.
        int maxHeight;
        tempLabel.setText("Remote host (optional):");
        maxHeight = tempLabel.getPreferredSize().width;
        tempLabel.setText("Remote port (optional):");
        int rp = tempLabel.getPreferredSize().width;
        if (rp > maxHeight) {
            maxHeight = rp;
        }
        
        String[] names = {
            "UDP RemoteHost Textfield",
            "UDP RemotePort Textfield"
        };
        
        JComponent[] comps = new JComponent[2];
        
        udpRemoteHost = new JTextField("");
        // Ports are limited to 1 through 65535. An empty port is allowed because it is optional.
        udpRemotePort = new RangeTextField("Remote Port", 1.0, 65535.0, "");
        udpRemotePort.setOKToBeEmpty(true);
        
        comps[0] = udpRemoteHost;
        comps[1] = udpRemotePort;
        
        udpPanel = createPanel(labels, comps, names, topPad - maxHeight);
        return udpPanel;

    }
    
    /**
     * Creates the Device panel.
     */
    private JPanel createDevicePanel() {
     
        // The cached device panel is reused, but its interface list is rebuilt because interface
        // objects may have been created or deleted since it was built.
        if (devicePanel != null) {
            updateInterfaceComboBox();
            return devicePanel;
        }      
        
        String[] labels = {
            "Driver:",
            "Interface:"
        };
        
        int maxHeight;
        tempLabel.setText("Driver:");
        maxHeight = tempLabel.getPreferredSize().width;
        tempLabel.setText("Interface:");
        int interfaceLabelHeight = tempLabel.getPreferredSize().width;
        if (interfaceLabelHeight > maxHeight) {
            maxHeight = interfaceLabelHeight;
        }
        
        String[] names = {
            "Driver Panel",
            "Interface Panel"
        };
        
        JComponent[] comps = new JComponent[2];
        
        driverField = new JTextField(20);
        interfaceBox = new JComboBox();
        interfaceField = new JTextField(20);
        driverField.setName("Driver Text Field");
        interfaceBox.setName("Interface Combobox");
        interfaceField.setName("Interface Text Field");
        browseButton = new JButton("Browse...");
        createButton = new JButton("Create...");
        if (!PlatformInfo.isLinux()) {
            // All Browse and Create buttons share an 83-pixel width. On Linux only the width is
            // forced, and the look-and-feel's preferred height is kept.
            browseButton.setPreferredSize(new Dimension(83, 21));
            createButton.setPreferredSize(new Dimension(83, 21));
        }
        // Get browse and create button heights so we can make all browse/create buttons same size.
        else {
            Dimension db = browseButton.getPreferredSize();
            db.width = 83;
            browseButton.setPreferredSize(db);
            createButton.setPreferredSize(db);
        }
        browseButton.setName("Browse Button");
        createButton.setName("Create Button");
        JPanel driverPanel = new JPanel(new BorderLayout(4, 0));
        
        JPanel tempDriverPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 0, 0), 0, 0);
        
        tempDriverPanel.add(driverField, gbc);
        driverPanel.add(tempDriverPanel, BorderLayout.CENTER);
        driverPanel.add(browseButton, BorderLayout.EAST);
        
        interfacePanel = new JPanel(new BorderLayout(4, 0));
        interfacePanelHolder = new JPanel(new GridBagLayout());
        interfacePanelHolder.add(interfaceBox, gbc);
        interfacePanel.add(interfacePanelHolder, BorderLayout.CENTER);
        interfacePanel.add(createButton, BorderLayout.EAST);
        
        comps[0] = driverPanel;
        comps[1] = interfacePanel;
        
        // The interface selector and Create button stay disabled until a driver file has been read
        // by updateGUIWithDriverInfo.
        interfaceBox.setEnabled(false);
        createButton.setEnabled(false);
        
        // actionPerformed dispatches on this ACTION client property, so each component that gets
        // this listener is given one of the action constants.
        browseButton.putClientProperty(ACTION, new Integer(BROWSE));
        browseButton.addActionListener(this);
        
        createButton.putClientProperty(ACTION, new Integer(CREATE));
        createButton.addActionListener(this);
        
        driverField.putClientProperty(ACTION, new Integer(DRIVER_NAME));
        driverField.addActionListener(this);
        // The mouse listener is used only to show the full driver path as a tooltip when it does
        // not fit in the field.
        driverField.addMouseListener(this);
        
        devicePanel = createPanel(labels, comps, names, topPad - maxHeight);
        
        return devicePanel;
    }

    /**
     * Captures events for this EventListener and delegates as appropriate.
     */
    public void actionPerformed(ActionEvent e) {
        switch (((Integer)((JComponent)e.getSource()).getClientProperty(ACTION)).intValue()) {
            case GPIB:
                {
                    // Remove this as a listener for instrument object events.
                    if (type != INTERFACE) {
                        Instrument.removeInstrumentObjectListener(this);
                    }
                    
                    super.actionPerformed(e);
                    break;
                }
            case VISA:
                {
                    // Remove this as a listener for instrument object events.
                    if (type != INTERFACE) {
                        Instrument.removeInstrumentObjectListener(this);
                    }
                
                    super.actionPerformed(e);
                    break;
                }
            case BROWSE:
                {
                    if (createLoadDialog() == JFileChooser.APPROVE_OPTION) {
                        updateGUIWithDriverInfo();
                    }
                                       
                    break;
                }
            case CREATE:
                {
                    // This opens a separate interface-type dialog. Objects it creates are reported
                    // to this dialog through instrumentObjectAdded, which refreshes the interface
                    // list.
                    new NewObjectDialog(INTERFACE).showAsDialog(new MJFrame());
                    break;
                }
            case DRIVER_NAME:
                {
                    updateGUIWithDriverInfo();
                    break;
                }
            default:
                {
                    super.actionPerformed(e);
                    break;
                }
        }
    }

    /**
     * Captures ItemListener events.
     */
    public void itemStateChanged(ItemEvent e) {
        
        JComponent comp = (JComponent)e.getSource();
        
        if (comp.equals(gpibVendor)) {
            // A vendor without board indices gets a single "0" entry so the board index box never
            // stays empty.
            updateComboBoxValues(gpibBoardIndex, (String[])vendorsAndBids.get(gpibVendor.getSelectedItem()));
            if (gpibBoardIndex.getItemCount() == 0) {
                gpibBoardIndex.addItem("0");
                gpibBoardIndex.setSelectedIndex(0);
            }
        }
        else if (comp.equals(gpibBoardIndex)) { 
            try {
                // A board index must parse to a number of at least 0. Text that fails to parse
                // (str2num throws) or a negative value restores the last accepted index, and the
                // primary addresses are left unchanged.
                if (TMStringUtil.str2num((String)gpibBoardIndex.getSelectedItem()) < 0) {
                    gpibBoardIndex.setSelectedItem(lastBoardIndex);
                    return;
                }
            }
            catch (Exception exc) {
                gpibBoardIndex.setSelectedItem(lastBoardIndex);
                return;
            }
            // The primary address list depends on vendor plus board index (see bidsAndPads). It
            // falls back to "1" when that pair has no entry.
            updateComboBoxValues(gpibPrimaryAddress, (String[])bidsAndPads.get((String)gpibVendor.getSelectedItem() + gpibBoardIndex.getSelectedItem()));
            if (gpibPrimaryAddress.getItemCount() == 0) {
                gpibPrimaryAddress.addItem("1");
                gpibPrimaryAddress.setSelectedIndex(0);
            }
            lastBoardIndex = (String)gpibBoardIndex.getSelectedItem();
        }
        else if (comp.equals(gpibPrimaryAddress)) {
            try {
                int num = TMStringUtil.str2num((String)gpibPrimaryAddress.getSelectedItem());
                // Primary addresses are accepted only from 1 through 30. For example, "0", "31" or
                // non-numeric text restores the last accepted address.
                if (num < 1 || num > 30) {
                    gpibPrimaryAddress.setSelectedItem(lastPrimaryAddress);
                    return;
                }
            }
            catch (Exception exc) {
                gpibPrimaryAddress.setSelectedItem(lastPrimaryAddress);
                return;
            }
            lastPrimaryAddress = (String)gpibPrimaryAddress.getSelectedItem();
        }    
    }

    /** 
     * Captures mouseEntered events and provides tooltips with the driver names.
     */
    public void mouseEntered(MouseEvent e) {
        // Put the driver name we just hovered over in the temporary label so we can calculate its width.
        tempDriverNameLabel.setText(driverField.getText());
        
        // A tooltip is set only when the text's preferred width is larger than the field's current
        // width.
        if (driverField.getWidth() < tempDriverNameLabel.getPreferredSize().width) {
            driverField.setToolTipText(driverField.getText());
        }
    }

    /** 
     * Captures mouseExited events and deletes the previously set tooltip.
     */
    public void mouseExited(MouseEvent e) {
        driverField.setToolTipText("");
    }
    
    /** 
     * Captures mouseClicked events.
     */
    public void mouseClicked(MouseEvent e) {}

    /** 
     * Captures mousePressed events.
     */
    public void mousePressed(MouseEvent e) {}

    /** 
     * Captures mouseReleased events.
     */
    public void mouseReleased(MouseEvent e) {}

    /**
     * Handles instrument object added events.
     */
    public void instrumentObjectAdded(Instrument instrObj, String type, String name) {
        // The device panel may not have been built yet. In that case there is no combo box to
        // refresh.
        if (interfaceBox == null) {
            return;
        }
        updateInterfaceComboBox();
    }

    /**
     * Handles instrument object deleted events. There is no action to take in this case.
     */
    public void instrumentObjectDeleted(Instrument instrObj, String type, String name) {
        return;
    }

    /**
     * Retrieves the driver info from the chosen MDD file.
     */
    private void updateGUIWithDriverInfo() {
        
        // Get the driver type.
        try {
            Parser parser = new Parser(driverField.getText()); 
            parser.parse();
            driverType = parser.getDriverType();
            parser.dispose();
        }
        catch (Exception e) {
            // A file that cannot be parsed, or that has no driver type, is treated as a MATLAB
            // interface object driver.
            driverType = MID;
        }
            
        if (driverType == null) {
            driverType = MID;
        }
       
        // MATLAB interface object drivers need an existing interface object. The combo box is
        // enabled, read-only, and filled from the current unlocked objects, and Create... is
        // enabled so a new interface can be made.
        if (driverType.equals(MID)) {
            interfaceBox.setEnabled(true);
            interfaceBox.setEditable(false);
            createButton.setEnabled(true);
            updateInterfaceComboBox();
            updateInterfacePanel(interfaceField, interfaceBox);
        }
        else if (driverType.equals(VXIPNP) || driverType.equals(IVI_COM) || driverType.equals(IVI_C)) {
            createButton.setEnabled(false);
            updateInterfacePanel(interfaceBox, interfaceField);
            validate();
            repaint();
        }
    }
    
    /**
     * Repopulates the interface box. This should be run everytime a new interface has been created/deleted.
     */
    private void updateInterfaceComboBox() {

        // Capture the selected instrument before clearing, because getInstrument reads both
        // interfaceBox and instrumentObjects, and both are emptied below.
        Instrument selectedElement = getInstrument();
        
        instrumentObjects.clear();
        interfaceBox.removeAllItems();
        Vector unlockedObjects = Instrument.getNonLockedObjects();
        
        String name = "";
        Instrument element = null;
        int nextPosToInsert = -1;
            
        for (int i = 0; i < unlockedObjects.size(); i++) {
            element = (Instrument)unlockedObjects.elementAt(i);
            name = getInstrumentNameForComboBox(element.getName());
            interfaceBox.addItem(name);
            instrumentObjects.put(element, name);
            // Items are added in the same order as unlockedObjects, so index i in the list is also
            // index i in the combo box. That lets the earlier selection be restored by position.
            if (element.equals(selectedElement)) {
                nextPosToInsert = i;
            }
        }
        
        // If there is a previously selected element in the list, retain it.
        if (nextPosToInsert != -1) {
            interfaceBox.setSelectedIndex(nextPosToInsert);
        }
        else if (interfaceBox.getItemCount() > 0) {
            interfaceBox.setSelectedIndex(0);
        }
    }
    
    /** 
     * Generates the name of the instrument as it appears in the combobox.
     *
     * @param name The name of the instrument for which to generate a combo box name.
     *
     * @return This MATLAB interface name with a suffix of (<num>) 
     * if the name was taken already. Where <num> is the occurrence.
     * For example, VISA-GPIB0 (2).
     *
     */
    private String getInstrumentNameForComboBox(String name){
    
        int occurrence = 0;
        String str;
        
        for (int i = 0; i < interfaceBox.getItemCount(); i++) {
            str = (String)interfaceBox.getItemAt(i);
            // Counts the plain name and every earlier "name (n)" entry already in the box, so this
            // must run before the new entry is added. Example: if the box holds "VISA-GPIB0" and
            // "VISA-GPIB0 (1)", the next "VISA-GPIB0" becomes "VISA-GPIB0 (2)". These unique
            // labels let getInstrument map a label back to one object.
            if (str.equals(name) || str.startsWith(name + " (")) {
                occurrence++;
            }
        }
        
        // See if this instrument name was taken already.  If not, return just this instead.
        if (occurrence == 0) {
            return name;
        }
        
        name = name + " (" + occurrence + ")";
    
        return name;
    }

    /**
     * Displays the interface selection panel if necessary.
     *
     * @param showComp The interface selection panel to be shown.
     * @param noShowComp The interface selection panel that should not be shown.
     */
    private void updateInterfacePanel(JComponent showComp, JComponent noShowComp) {
        
        // First see if we are still on the same panel.
        
        Component[] comps = interfacePanel.getComponents();
        
        for (int i = 0; i < comps.length; i++) {
            if (comps[i].equals(noShowComp)) {
                return;
            }
        }
       
        // Now remove the unwanted one and add the wanted one.
        
        interfacePanelHolder.remove(showComp);
        
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                                        GridBagConstraints.WEST,
                                                        GridBagConstraints.HORIZONTAL,
                                                        new Insets(0, 0, 0, 0), 0, 0);
        
        interfacePanelHolder.add(noShowComp, gbc);
   
        this.repaint();
        
    }
    
    /**
     * Returns the interface object associated whith the current
     * value in the interface box.
     */
    private Instrument getInstrument() {
        
        String selected = (String)interfaceBox.getSelectedItem();
        
        if (selected == null) {
            return null;
        }
        
        Enumeration instruments = instrumentObjects.keys();
        
        Instrument instr = null;
        
        // This is a reverse lookup from display label to instrument. It relies on
        // updateInterfaceComboBox keeping labels unique. It returns null when nothing is selected
        // or no entry has that label.
        while (instruments.hasMoreElements()) {
            instr = (Instrument)(instruments.nextElement());
            if (((String)instrumentObjects.get(instr)).equals(selected)) {
                return instr;
            }
        }
        
        return null;
        
    }
    
    /**
     * Gets the second argument for the constructor. This will be either
     * the selected interface object or the text from the interface text field.
     */
    private Object getSecondArgumentForDeviceConstructor() {
        // For MID drivers this is the Instrument chosen in the combo box, or null if none is
        // selected. For other driver types it is the text of the interface field.
        if (driverType.equals(MID)) {
            return getInstrument();
        }
        
        return (Object)interfaceField.getText();
    }
    
    /**
     * Creates and displays the file loading dialog for obtaining device driver paths.
     */
    private int createLoadDialog() {
        int option;
        try {
            TMFileDialog loadDialog = new TMFileDialog("Load MATLAB Instrument Driver", 
                          "mdd", 
                          "MATLAB Instrument Driver (*.mdd)");
            
            // The chooser opens in the directory stored under the "SaveDirectory" preference.
            // After a file is approved, that preference is updated to the file's parent directory.
            loadDialog.setCurrentDirectory(new File(Instrument.getPreferenceFile().read("SaveDirectory")));
            
            option = loadDialog.showDialog(TMFileDialog.LOAD, new MJFrame());
            
            if (option == JFileChooser.APPROVE_OPTION) {
                String driverName = loadDialog.getSelectedFile().getAbsolutePath();
                driverField.setText(driverName);
                // Moving the caret to 0 keeps the start of a long path visible in the field.
                driverField.setCaretPosition(0);
                Instrument.getPreferenceFile().update("SaveDirectory", loadDialog.getSelectedFile().getParentFile().getPath());
            }
            
            return option;
        }
        catch (Exception e) {
            option = JFileChooser.CANCEL_OPTION;
        }
        return option;
    }
    
    /**
     * Updates the specified combobox with the values in 'bvalues'.
     */
    private void updateComboBoxValues(JComboBox cbox, String[] bvalues) {

        cbox.removeAllItems();
        
        if (bvalues == null) {
            return;
        }
    
        // A null array leaves the box empty and no item selected. Callers check getItemCount and
        // add their own default.
        for (int i = 0; i < bvalues.length; i++) {
            cbox.addItem(bvalues[i]);
        }
        
        // Set index to the first item.
        if (bvalues.length != 0) {
            cbox.setSelectedIndex(0);
        }

    }
    
    /**
     * Validates the driver name.
     */
    private boolean isValidDriverName() {
        // Only an empty driver name is rejected here. Whether the file exists or can be parsed is
        // not checked.
        if (driverField.getText().equals("")) {
            TMStringUtil.error(getFrame(), 
                  "Object Creation Error", 
                  "The Driver must be specified. Enter the driver name or select the Browse button.");
            return false;
        }

        return true;
    }
    
    /**
     * Create the object for the specified object type.
     */
    public void createObject(int objectToCreate) {
      
        // If we're in deviceMode we just want to create the chosen device object.
        if (this.type == DEVICE) {
            
            this.matlabArgs = new Object[4];
            this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
            this.matlabArgs[1] = "device";
            this.matlabArgs[2] = driverField.getText();
            this.matlabArgs[3] = getSecondArgumentForDeviceConstructor();
            
            // The arguments are built before validation. An empty driver name returns here without
            // queueing run(), so nothing is sent to MATLAB.
            if (!isValidDriverName()) {
                return;
            }
            
            // run() reads matlabArgs only when MATLAB executes it, so the arguments sent are
            // whatever this field holds at that moment. The creation itself happens in MATLAB
            // through instrgate.
            Matlab.whenMatlabReady(this);
            return;
        }
        
        // If in Linux treat differently because there are only 4 node types.
        if (PlatformInfo.isLinux()) {
        
            switch (objectToCreate) {
                case LINUX_TCPIP: 
                    this.matlabArgs = new Object[4];
                    this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                    this.matlabArgs[1] = "tcpip";
                    this.matlabArgs[2] = tcpipRemoteHost.getText();
                    this.matlabArgs[3] = tcpipRemotePort.getText();
                    break;
                case LINUX_UDP:
                    this.matlabArgs = new Object[4];
                    this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                    this.matlabArgs[1] = "udp";
                    this.matlabArgs[2] = udpRemoteHost.getText();
                    this.matlabArgs[3] = udpRemotePort.getText();
                    break;
                case LINUX_SERIAL:
                    this.matlabArgs = new Object[3];
                    this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                    this.matlabArgs[1] = "serial";
                    this.matlabArgs[2] = availableSerialPorts.getSelectedItem();
                    break;
                case LINUX_DEVICE_OBJ:
                    this.matlabArgs = new Object[4];
                    this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                    this.matlabArgs[1] = "device";
                    this.matlabArgs[2] = driverField.getText();
                    this.matlabArgs[3] = getSecondArgumentForDeviceConstructor();
                    if (!isValidDriverName()) {
                        return;
                    }
                    break;
            }
            
            Matlab.whenMatlabReady(this); 
            return;
        }
        
        // Create the MATLAB array that contains the elements in the panel currently showing.
        switch(objectToCreate) {
            case GPIB: 
                this.matlabArgs = new Object[5];
                this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                this.matlabArgs[1] = "gpib";
                this.matlabArgs[2] = this.gpibVendor.getSelectedItem();
                this.matlabArgs[3] = this.gpibBoardIndex.getSelectedItem();
                this.matlabArgs[4] = this.gpibPrimaryAddress.getSelectedItem();
                break;
            case VISA:
                this.matlabArgs = new Object[4];
                this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                this.matlabArgs[1] = "visa";
                this.matlabArgs[2] = visaVendor.getSelectedItem();
                this.matlabArgs[3] = visaRsrcName.getSelectedItem();
                break;
            case TCPIP:
                this.matlabArgs = new Object[4];
                this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                this.matlabArgs[1] = "tcpip";
                this.matlabArgs[2] = tcpipRemoteHost.getText();
                this.matlabArgs[3] = tcpipRemotePort.getText();
                break;
            case UDP:
                this.matlabArgs = new Object[4];
                this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                this.matlabArgs[1] = "udp";
                this.matlabArgs[2] = udpRemoteHost.getText();
                this.matlabArgs[3] = udpRemotePort.getText();
                break;
            case SERIAL:
                this.matlabArgs = new Object[3];
                this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                this.matlabArgs[1] = "serial";
                this.matlabArgs[2] = availableSerialPorts.getSelectedItem();
                break;
            case DEVICE_OBJ:
                this.matlabArgs = new Object[4];
                this.matlabArgs[0] = "privateCreateObjHelper"; // For validating the length of input arguments.
                this.matlabArgs[1] = "device";
                this.matlabArgs[2] = driverField.getText();
                this.matlabArgs[3] = getSecondArgumentForDeviceConstructor();
                if (!isValidDriverName()) {
                    return;
                }
                break;
        }
        
        Matlab.whenMatlabReady(this); 
               
    }
    
    public void run() {
        try {
            // The first element names the instrgate helper and the rest are its inputs. Any MATLAB
            // error is reported in an error dialog and not rethrown.
            Matlab.mtFeval("instrgate", this.matlabArgs, 1);
        }
        catch (Exception e) {
            TMStringUtil.error(getFrame(), 
                                "Object Creation Error",
                                e.getMessage());
        }
        
        return;     
    }
    
    // Converts array of type Object to array of type String.
    private String[] convertToStringArray(Object[] objArray) {
        // objArray must be non-null and hold only Strings or nulls, or the cast throws
        // ClassCastException.
        String[] strArray = new String[objArray.length];
        
        for (int i = 0; i < strArray.length; i++) {
            strArray[i] = (String)objArray[i];
        }
        return strArray;
    }

    /** 
     * Class to get list of hardware and pass it into the object creation dialog.
     */
    public class CreationDialogRunnable implements Runnable, MatlabListener {
    
        /**
         * This asks instrgate's "privateFindHwInfo" for the four hardware lists that matlabEvent
         * unpacks.
         */
        private Object[] args = {"privateFindHwInfo", new Integer(4)};
        private Matlab matlab = new Matlab();
        
        public void run() {
            try {
                // Asynchronous call that requests 4 outputs. The results come back through
                // matlabEvent on this listener, not as a return value.
                matlab.feval("instrgate", args, 4, (MatlabListener)this); 
            }
            catch (Exception e) {
                System.out.println("Exception: " + e.getMessage());
            }
        }
          
        /**
         * Called when the hardware query completes. It finishes the initialisation that the
         * type-only constructor deferred.
         */
        public void matlabEvent(MatlabEvent e) {
        
            Object[] results = (Object[])e.getResult();
            
            // The result order must match the 4 outputs requested from "privateFindHwInfo": serial
            // ports, GPIB vendor triples, VISA vendors, then VISA resource names.
            String[] serialPortsInfo = (String[])results[0];
            Object[] gpibVendorInfo = (Object[])results[1];
            Object[] visaVendors = (Object[])results[2];
            Object[] visaRsrcNames = (Object[])results[3];
            
            initHardwareForLayout(serialPortsInfo,
                                  gpibVendorInfo,
                                  visaVendors,
                                  visaRsrcNames);
            
            layoutPanel();
            
            return;
            
        }
    }
    
}
