/*
 * Builds a Swing form where the user either describes a new instrument interface or names an
 * existing workspace interface object, and moves those settings in and out as name/value strings.
 * Two radio buttons in one ButtonGroup pick the mode, and their item handlers enable one bordered
 * section and grey out the other. The interface combo drives protocolActionPerformed, which uses
 * selectedProtocol to pull the previous interface's rows out of hwPanel from row 3 down, inserts
 * the new ones, then relays out and repacks the window. Every component is built once and reused,
 * so typed values survive switching interfaces.
 */
package com.mathworks.toolbox.instrument.icb;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentListener;

/**
 * The panel holds two sections stacked in one grid: a hardware section whose lower rows change
 * with the chosen interface, and a workspace section with a single name field. Components that
 * several interfaces need, such as the vendor combo or the board index field, are single objects
 * moved in and out of hwPanel, not copies.
 */
public class HardwarePanel extends JPanel {

    /**
     * Starting value of selectedProtocol, chosen so it matches no case in the removal switch of
     * protocolActionPerformed; the first interface change therefore removes nothing.
     */
    public static final int UNKNOWN_PROTOCOL     = -1;

    /**
     * These values are compared with protocol.getSelectedIndex(), so they must stay in the same
     * order as PROTOCOLS; for example index 4 is "VISA TCPIP" and must equal VISA_TCPIP.
     * Reordering either side would show the wrong rows.
     */
    public static final int SERIAL               = 0;
    public static final int GPIB                 = 1;
    public static final int VISA_SERIAL          = 2;
    public static final int VISA_GPIB            = 3;
    public static final int VISA_TCPIP           = 4;
    public static final int VISA_USB             = 5;
    public static final int VISA_VXI             = 6;
    public static final int VISA_VXI_GPIB        = 7;
    public static final int TCPIP                = 8;
    public static final int UDP                  = 9;

    /**
     * Positions in GPIB_VENDORS, in the same order; they share numbers with the protocol constants
     * but index a different array, so the two sets must not be mixed.
     */
    public static final int AGILENT_GPIB         = 0;
    public static final int CEC_GPIB             = 1;
    public static final int CONTEC_GPIB          = 2;
    public static final int ICS_GPIB             = 3;
    public static final int IOTECH_GPIB          = 4;
    public static final int KEITHLEY_GPIB        = 5;
    public static final int MCC_GPIB             = 6;
    public static final int NI_GPIB              = 7;

    /**
     * Positions in VISA_VENDORS, again a separate index space that overlaps the numbers used for
     * protocols and GPIB vendors.
     */
    public static final int AGILENT_VISA         = 0;
    public static final int NI_VISA              = 1;
    public static final int TEK_VISA             = 2;

    /**
     * Items of the interface combo, added in this order. The selected string is what
     * getParameterValues reports under "protocol", and setParameterValues must receive one of
     * these exact strings to select an interface.
     */
    public static final String[] PROTOCOLS = { "Serial",
                                               "GPIB",
                                               "VISA Serial",
                                               "VISA GPIB",
                                               "VISA TCPIP",
                                               "VISA USB",
                                               "VISA VXI",
                                               "VISA VXI-GPIB",
                                               "TCPIP",
                                               "UDP" };

    /**
     * The serial port combo is a default, non-editable JComboBox, so only these four names can be
     * chosen or reported under "serialPort".
     */
    public static final String[] SERIAL_PORTS = { "COM1",
                                                  "COM2",
                                                  "COM3",
                                                  "COM4" };

    /**
     * The display text chosen here is what getParameterValues reports as "gpibVendor", and
     * setParameterValues selects a vendor by matching this text.
     */
    public static final String[] GPIB_VENDORS = { "Agilent",
                                                  "Captial Equipment",
                                                  "Contec",
                                                  "ICS",
                                                  "IOTech",
                                                  "Keithley",
                                                  "Measurement Computing",
                                                  "National Instruments" };

    /**
     * Items of the single VISA vendor combo that all six VISA layouts share; its selected text is
     * reported as "visaVendor".
     */
    public static final String[] VISA_VENDORS = { "Agilent",
                                                  "National Instruments",
                                                  "Tektronix" };

    /**
     * Index of the interface whose rows are currently in hwPanel. protocolActionPerformed is the
     * only place that changes it, and it must still hold the old index while the old rows are
     * removed, so it is updated only after the new rows are added.
     */
    private int selectedProtocol=UNKNOWN_PROTOCOL;

    /**
     * Selects the new-hardware mode; its item handler enables or disables the whole hardware
     * section, including rows for interfaces not currently shown.
     */
    private JRadioButton slVariableRadio;

    /**
     * Timeout, input buffer size and the interface combo occupy hwPanel rows 0 to 2 and stay in
     * place for every interface.
     */
    private JLabel timeoutLabel;
    private JTextField timeout;
    private JLabel inputBufferSizeLabel;
    private JTextField inputBufferSize;
    private JLabel protocolLabel;
    /**
     * Carries two action listeners from initComponents: the internal one that swaps rows, plus any
     * added through addActionListener.
     */
    private JComboBox protocol;

    /**
     * "Port:" label used both beside the serial port combo (Serial) and beside the visaSerialPort
     * text field (VISA Serial).
     */
    private JLabel serialPortLabel;
    private JComboBox serialPort;
    /**
     * One baud rate label and field serve Serial and VISA Serial, so a value typed under one
     * interface appears under the other.
     */
    private JLabel baudrateLabel;
    private JTextField baudRate;

    /**
     * GPIB vendor, board index and the two address fields; all but the vendor combo are also
     * placed by the VISA GPIB layout, sharing their text.
     */
    private JLabel gpibVendorLabel;
    private JComboBox gpibVendor;
    private JLabel boardIndexLabel;
    private JTextField boardIndex;
    private JLabel primaryAddressLabel;
    private JTextField primaryAddress;
    private JLabel secondaryAddressLabel;
    private JTextField secondaryAddress;

    /**
     * Vendor label and combo reused by the VISA Serial, GPIB, VXI, VXI-GPIB, TCPIP and USB
     * layouts, so one vendor choice applies to all of them.
     */
    private JLabel visaVendorLabel;
    private JComboBox visaVendor;
    /**
     * Free-text port entry for VISA Serial, unlike the fixed list in serialPort; it has no label
     * of its own and is placed beside serialPortLabel.
     */
    private JTextField visaSerialPort;
    /**
     * Chassis index and logical address are placed identically by the VISA VXI and VISA VXI-GPIB
     * layouts.
     */
    private JLabel chassisIndexLabel;
    private JTextField chassisIndex;
    private JLabel logicalAddressLabel;
    private JTextField logicalAddress;
    /**
     * VISA TCPIP keeps its own board index field, so its value is independent of the GPIB
     * boardIndex field despite the same label text.
     */
    private JLabel visaTCPBoardIndexLabel;
    private JTextField visaTCPBoardIndex;
    private JLabel visaTCPRemoteHostLabel;
    private JTextField visaTCPRemoteHost;
    /**
     * VISA USB fields, each reported under a "usb..." key rather than its field name.
     */
    private JLabel visaUSBBoardIndexLabel;
    private JTextField visaUSBBoardIndex;
    private JLabel visaUSBManufacturerIDLabel;
    private JTextField visaUSBManufacturerID;
    private JLabel visaUSBModelCodeLabel;
    private JTextField visaUSBModelCode;
    private JLabel visaUSBSerialNumberLabel;
    private JTextField visaUSBSerialNumber;
    /**
     * TCPIP and UDP share these two labels but keep separate host and port fields, so each
     * protocol remembers its own host and port.
     */
    private JLabel tcpudpRemoteHostLabel;
    private JLabel tcpudpRemotePortLabel;
    private JTextField tcpRemoteHost;
    private JTextField tcpRemotePort;
    private JTextField udpRemoteHost;
    private JTextField udpRemotePort;

    /**
     * Selects the workspace-object mode; the ButtonGroup deselects slVariableRadio whenever this
     * is selected, and the reverse.
     */
    private JRadioButton wsVariableRadio;
    private JLabel wsVariableNameLabel;
    private JTextField wsVariableName;

    /**
     * Bordered container for the hardware section; rows 0 to 2 are fixed, and rows from 3 down are
     * rebuilt on each interface change.
     */
    private JPanel hwPanel;

    public HardwarePanel() {
        // All construction, including the first interface layout, happens here, so the panel is
        // complete once the constructor returns.
        initComponents();
        return;
    }

    /**
     * Builds the outer five-row grid (hardware radio, hardware section, workspace radio, workspace
     * section, filler), creates every interface-specific component without placing it, then sets
     * the initial selections that fire the handlers.
     */
    private void initComponents() {
        setLayout(new GridBagLayout());

        // Grouping the two radios makes them exclusive; a selection change fires item events on
        // both buttons, which lets each handler switch its own section.
        ButtonGroup buttonGroup = new ButtonGroup();

        slVariableRadio = new JRadioButton();
        slVariableRadio.setText("Specify new hardware configuration");
        buttonGroup.add(slVariableRadio);
        // The handler checks isSelected rather than the event type, so it reacts the same to
        // select and deselect events.
        slVariableRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                slVariableRadioItemStateChanged(evt);
            }        
        });

        // Outer grid row 0. weightx 1.0 lets the column absorb extra width, and NORTHWEST keeps
        // the radio in the top-left corner.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(slVariableRadio, gridBagConstraints);

        // hwPanel uses its own GridBagLayout, so its row numbers are independent of the outer
        // grid.
        hwPanel = new JPanel(new GridBagLayout());
        hwPanel.setBorder(new EtchedBorder());

        // Add components for timeout.
        timeoutLabel = new JLabel("Timeout:");
        GridBagConstraints timeoutLabelGridBagConstraints = new GridBagConstraints();
        timeoutLabelGridBagConstraints.gridx = 0;
        timeoutLabelGridBagConstraints.gridy = 0;
        timeoutLabelGridBagConstraints.insets = new Insets(5, 5, 0, 0);
        timeoutLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(timeoutLabel, timeoutLabelGridBagConstraints);

        timeout = new JTextField();
        // setColumns only sets the preferred width; the field can still hold text of any length.
        timeout.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);
        GridBagConstraints timeoutGridBagConstraints = new GridBagConstraints();
        timeoutGridBagConstraints.gridx = 1;
        timeoutGridBagConstraints.gridy = 0;
        timeoutGridBagConstraints.insets = new Insets(5, 5, 0, 0);
        timeoutGridBagConstraints.anchor = GridBagConstraints.WEST;
        timeoutGridBagConstraints.weightx = 1.0;
        hwPanel.add(timeout, timeoutGridBagConstraints);

        // Add components for input buffer size.
        inputBufferSizeLabel = new JLabel("Input buffer size:");
        GridBagConstraints inputBufferSizeLabelGridBagConstraints = new GridBagConstraints();
        inputBufferSizeLabelGridBagConstraints.gridx = 0;
        inputBufferSizeLabelGridBagConstraints.gridy = 1;
        inputBufferSizeLabelGridBagConstraints.insets = new Insets(5, 5, 0, 0);
        inputBufferSizeLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(inputBufferSizeLabel, inputBufferSizeLabelGridBagConstraints);

        inputBufferSize = new JTextField();
        inputBufferSize.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);
        GridBagConstraints inputBufferSizeGridBagConstraints = new GridBagConstraints();
        inputBufferSizeGridBagConstraints.gridx = 1;
        inputBufferSizeGridBagConstraints.gridy = 1;
        inputBufferSizeGridBagConstraints.weightx = 1.0;
        inputBufferSizeGridBagConstraints.insets = new Insets(5, 5, 0, 0);
        inputBufferSizeGridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(inputBufferSize, inputBufferSizeGridBagConstraints);

        // Add components for protocol.
        protocolLabel = new JLabel("Interface:");
        GridBagConstraints protocolLabelGridBagConstraints = new GridBagConstraints();
        protocolLabelGridBagConstraints.gridx = 0;
        protocolLabelGridBagConstraints.gridy = 2;
        protocolLabelGridBagConstraints.insets = new Insets(5, 5, 0, 0);
        protocolLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(protocolLabel, protocolLabelGridBagConstraints);

        protocol = new JComboBox();
        // Items are added before the action listener is attached, so filling the combo does not
        // run protocolActionPerformed.
        for (int i = 0; i < PROTOCOLS.length; i++) {
            protocol.addItem(new String(PROTOCOLS[i]));
        }
        // Row swapping is triggered through this listener; any selection made in code also passes
        // through it.
        protocol.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                protocolActionPerformed(evt);
            }
        });
        GridBagConstraints protocolGridBagConstraints = new GridBagConstraints();
        protocolGridBagConstraints.gridx = 1;
        protocolGridBagConstraints.gridy = 2;
        // The combo stretches across column 1, and the right inset of 5 keeps it off the border.
        protocolGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        protocolGridBagConstraints.insets = new Insets(5, 5, 0, 5);
        protocolGridBagConstraints.anchor = GridBagConstraints.WEST;
        protocolGridBagConstraints.weightx = 1.0;
        hwPanel.add(protocol, protocolGridBagConstraints);

        // hwPanel sits in outer row 1, indented 20 pixels under its radio, and fills its cell in
        // both directions.
        GridBagConstraints hwPanelGridBagConstraints = new GridBagConstraints();
        hwPanelGridBagConstraints.gridx = 0;
        hwPanelGridBagConstraints.gridy = 1;
        hwPanelGridBagConstraints.fill = GridBagConstraints.BOTH;
        hwPanelGridBagConstraints.insets = new Insets(0, 20, 0, 0);
        hwPanelGridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanelGridBagConstraints.weightx = 1.0;
        add(hwPanel, hwPanelGridBagConstraints);

        // Serial Port components for serial port.
        serialPortLabel = new JLabel("Port:");
        // From here to the workspace radio the components are only created and configured; the
        // add...Configuration methods place them in hwPanel later.
        serialPort = new JComboBox();
        for (int i = 0; i < SERIAL_PORTS.length; i++) {
            serialPort.addItem(new String(SERIAL_PORTS[i]));
        }

        // Serial Port components for baud rate.
        baudrateLabel = new JLabel("Baudrate:");
        // The baud rate entry is plain text; no number format is enforced here.
        baudRate = new JTextField();
        baudRate.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // GPIB components for vendor.
        gpibVendorLabel = new JLabel("Board vendor:");
        gpibVendor = new JComboBox();
        for (int i = 0; i < GPIB_VENDORS.length; i++) {
            gpibVendor.addItem(new String(GPIB_VENDORS[i]));
        }

        // GPIB components for board index.
        boardIndexLabel = new JLabel("Board index:");
        // The board index, address and other number-like fields below are also plain text,
        // reported exactly as typed.
        boardIndex = new JTextField();
        boardIndex.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // GPIB components for primary address.
        primaryAddressLabel = new JLabel("Primary address:");
        primaryAddress = new JTextField();
        primaryAddress.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // GPIB components for secondary address.
        secondaryAddressLabel = new JLabel("Secondary address:");
        secondaryAddress = new JTextField();
        secondaryAddress.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA components for vendor
        visaVendorLabel = new JLabel("Visa vendor:");
        // Built once for all VISA layouts; each VISA add method places this same combo at row 3.
        visaVendor = new JComboBox();
        for (int i = 0; i < VISA_VENDORS.length; i++) {
            visaVendor.addItem(new String(VISA_VENDORS[i]));
        }

        // VISA Serial component for serial port.
        visaSerialPort = new JTextField();
        visaSerialPort.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA components for chassis index.
        chassisIndexLabel = new JLabel("Chassis index:");
        chassisIndex = new JTextField();
        chassisIndex.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA components for logical address.
        logicalAddressLabel = new JLabel("Logical address:");
        logicalAddress = new JTextField();
        logicalAddress.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA TCPIP components for boardIndex.
        visaTCPBoardIndexLabel = new JLabel("Board index:");
        visaTCPBoardIndex = new JTextField();
        visaTCPBoardIndex.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA TCPIP components for RemoteHost.
        visaTCPRemoteHostLabel = new JLabel("Remote host:");
        // No column count is set, so its width comes from the HORIZONTAL fill given when
        // addVISATCPConfiguration places it.
        visaTCPRemoteHost = new JTextField();

        // VISA USB component for BoardIndex
        visaUSBBoardIndexLabel = new JLabel("Board index:");
        visaUSBBoardIndex = new JTextField();
        visaUSBBoardIndex.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA USB component for manufacturer ID.
        visaUSBManufacturerIDLabel = new JLabel("Maufacturer ID:");
        visaUSBManufacturerID = new JTextField();
        visaUSBManufacturerID.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA USB component for Model Code.
        visaUSBModelCodeLabel = new JLabel("Model Code:");
        visaUSBModelCode = new JTextField();
        visaUSBModelCode.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // VISA USB component for Serial Number.
        visaUSBSerialNumberLabel = new JLabel("Serial Number:");
        visaUSBSerialNumber = new JTextField();
        visaUSBSerialNumber.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // TCPIP and UDP components for RemoteHost.
        tcpudpRemoteHostLabel = new JLabel("Remote host:");

        // Like the other remote host fields, it gets its width from the fill in its layout method.
        tcpRemoteHost = new JTextField();

        // TCPIP and UDP components for RemotePort.
        tcpudpRemotePortLabel = new JLabel("Remote port:");
        tcpRemotePort = new JTextField();
        tcpRemotePort.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // UDP components for RemoteHost.
        udpRemoteHost = new JTextField();

        // UDP components for RemotePort.
        udpRemotePort = new JTextField();
        udpRemotePort.setColumns(IJFrame.LITTLE_COLUMN_WIDTH);

        // Outer grid row 2, directly below the hardware section.
        wsVariableRadio = new JRadioButton();
        wsVariableRadio.setText("Use interface object from MATLAB workspace");
        // Joining the same group as slVariableRadio makes the two modes exclusive.
        buttonGroup.add(wsVariableRadio);
        wsVariableRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                wsVariableRadioItemStateChanged(evt);
            }        
        });
        GridBagConstraints wsVariableRadioGridBagConstraints = new GridBagConstraints();
        wsVariableRadioGridBagConstraints.gridx = 0;
        wsVariableRadioGridBagConstraints.gridy = 2;
        wsVariableRadioGridBagConstraints.insets = new Insets(0, 5, 0, 0);
        wsVariableRadioGridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        wsVariableRadioGridBagConstraints.weightx = 1.0;
        add(wsVariableRadio, wsVariableRadioGridBagConstraints);

        // Add components for adding the Variable name.
        JPanel wsPanel = new JPanel(new GridBagLayout());
        // The workspace section has one label and one stretching field, placed at outer row 3 with
        // the same 20-pixel indent as hwPanel.
        wsPanel.setBorder(new EtchedBorder());

        wsVariableNameLabel = new JLabel("Workspace object:");
        GridBagConstraints wsVariableNameLabelGridBagConstraints = new GridBagConstraints();
        wsVariableNameLabelGridBagConstraints.gridx = 0;
        wsVariableNameLabelGridBagConstraints.gridy = 0;
        wsVariableNameLabelGridBagConstraints.insets = new Insets(0, 5, 0, 0);
        wsVariableNameLabelGridBagConstraints.anchor = GridBagConstraints.WEST;
        wsPanel.add(wsVariableNameLabel, wsVariableNameLabelGridBagConstraints);

        // No column count; the HORIZONTAL fill with weightx 1.0 lets it take the rest of the row.
        wsVariableName = new JTextField();
        GridBagConstraints wsVariableNameGridBagConstraints = new GridBagConstraints();
        wsVariableNameGridBagConstraints.gridx = 1;
        wsVariableNameGridBagConstraints.gridy = 0;
        wsVariableNameGridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        wsVariableNameGridBagConstraints.insets = new Insets(5, 5, 5, 5);
        wsVariableNameGridBagConstraints.anchor = GridBagConstraints.WEST;
        wsVariableNameGridBagConstraints.weightx = 1.0;
        wsPanel.add(wsVariableName, wsVariableNameGridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 20, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        add(wsPanel, gridBagConstraints);

        // Add filler panel.
        gridBagConstraints = new GridBagConstraints();
        // An empty panel in row 4 with weighty 1.0 takes all spare height, so the sections stay
        // packed at the top when the panel is taller than needed.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(new JPanel(), gridBagConstraints);

        // Selecting this radio fires its item handler, which enables the hardware section; the
        // workspace radio was never selected, so no event reaches its handler.
        slVariableRadio.setSelected(true);
        // Called directly because no event will disable the workspace section at startup; without
        // it the name field would start enabled in hardware mode.
        disableWorkspaceObject();
        // Item 0 is already selected from the first addItem, but re-selecting it still fires the
        // action event, so protocolActionPerformed adds the Serial rows. selectedProtocol is still
        // UNKNOWN_PROTOCOL, so nothing is removed, and no window exists yet to repack.
        protocol.setSelectedIndex(0);
        
        return;
    }    

    /**
     * Registers an outside listener on all four combos so callers hear about any choice change. A
     * null listener is ignored.
     */
    public void addActionListener(ActionListener listener) {
        // Add the listeners to all control elements having actionPerformed function.
        if (listener == null) {
            return;
        }

        // On the interface combo this listener runs beside the internal one that swaps rows.
        protocol.addActionListener(listener);
        serialPort.addActionListener(listener);
        gpibVendor.addActionListener(listener);
        visaVendor.addActionListener(listener);
        
        return;
    }

    /**
     * Forwards both radios' item events, so the listener receives a deselect and a select each
     * time the mode changes. A null listener is ignored.
     */
    public void addItemListener(ItemListener listener) {
        // Add the listeners to all control elements having itemStateChanged() function.
        if (listener == null) {
            return;
        }

        slVariableRadio.addItemListener(listener);
        wsVariableRadio.addItemListener(listener);

        return;
    }

    /**
     * Attaches the listener to the Document of every JTextField, including fields of interfaces
     * not currently shown, so any edit anywhere is reported. A null listener is ignored.
     */
    public void addTextListener(DocumentListener listener) {
        // Add Document listener to pick modifications to all textfields.
        if (listener == null) {
            return;
        }

        // Filling fields through setParameterValues also edits these documents, so the listener
        // fires for changes made in code as well as by the user.
        timeout.getDocument().addDocumentListener(listener);
        inputBufferSize.getDocument().addDocumentListener(listener);

        baudRate.getDocument().addDocumentListener(listener);

        boardIndex.getDocument().addDocumentListener(listener);
        primaryAddress.getDocument().addDocumentListener(listener);
        secondaryAddress.getDocument().addDocumentListener(listener);

        visaSerialPort.getDocument().addDocumentListener(listener);

        chassisIndex.getDocument().addDocumentListener(listener);
        logicalAddress.getDocument().addDocumentListener(listener);

        visaTCPBoardIndex.getDocument().addDocumentListener(listener);
        visaTCPRemoteHost.getDocument().addDocumentListener(listener);

        visaUSBBoardIndex.getDocument().addDocumentListener(listener);
        visaUSBManufacturerID.getDocument().addDocumentListener(listener);
        visaUSBModelCode.getDocument().addDocumentListener(listener);
        visaUSBSerialNumber.getDocument().addDocumentListener(listener);

        tcpRemoteHost.getDocument().addDocumentListener(listener);
        tcpRemotePort.getDocument().addDocumentListener(listener);

        udpRemoteHost.getDocument().addDocumentListener(listener);
        udpRemotePort.getDocument().addDocumentListener(listener);

        wsVariableName.getDocument().addDocumentListener(listener);
        
        return;
    }

    /**
     * Writes 25 name/value pairs into the parallel arrays starting at index and returns the next
     * free slot; index 3 gives 28. Both arrays need room for index + 25, or an
     * ArrayIndexOutOfBoundsException stops the copy with earlier slots already written. Fields of
     * every interface are written, not just the visible ones.
     */
    public int getParameterValues(String[] parameterNames, String[] parameterValues, int index) {
        // Return the values entered by the user for various parameters.

        // Basic interface parameters.
        parameterNames[index] = new String("isWorkspaceObject");
        // setParameterValues selects workspace mode only when this value equals "on" ignoring
        // case, so a round trip needs booleanToString to return that text for true.
        parameterValues[index++] = new String(IJFrame.booleanToString(wsVariableRadio.isSelected()));

        parameterNames[index] = new String("timeout");
        parameterValues[index++] = timeout.getText();
        parameterNames[index] = new String("inputBufferSize");
        parameterValues[index++] = inputBufferSize.getText();

        // Basic protocol and interface parameters.
        parameterNames[index] = new String("protocol");
        // The combo's display string, one of PROTOCOLS, is reported, not its index.
        parameterValues[index++] = (String) (protocol.getSelectedItem());

        // Serial interface parameters.
        parameterNames[index] = new String("serialPort");
        // The combos hold only String items, so these casts hold while the item arrays stay
        // String.
        parameterValues[index++] = (String) (serialPort.getSelectedItem());
        parameterNames[index] = new String("baudRate");
        parameterValues[index++] = baudRate.getText();

        // GPIB interface parameters.
        parameterNames[index] = new String("gpibVendor");
        // Reported as the vendor's display text from GPIB_VENDORS.
        parameterValues[index++] = (String) gpibVendor.getSelectedItem();
        parameterNames[index] = new String("boardIndex");
        parameterValues[index++] = boardIndex.getText();
        parameterNames[index] = new String("primaryAddress");
        parameterValues[index++] = primaryAddress.getText();
        parameterNames[index] = new String("secondaryAddress");
        parameterValues[index++] = secondaryAddress.getText();

        // VISA protocol and interface parameters.
        parameterNames[index] = new String("visaVendor");
        // The one VISA vendor value, shared by all VISA interfaces.
        parameterValues[index++] = (String) visaVendor.getSelectedItem();

        // VISA Serial interface parameters.
        parameterNames[index] = new String("visaSerialPort");
        // Key names follow field names except the USB keys further down, which setParameterValues
        // reads back by the same short names.
        parameterValues[index++] = visaSerialPort.getText();

        // VISA VXI interface parameters.
        parameterNames[index] = new String("chassisIndex");
        parameterValues[index++] = chassisIndex.getText();
        parameterNames[index] = new String("logicalAddress");
        parameterValues[index++] = logicalAddress.getText();

        // TCPIP interface parameters.
        parameterNames[index] = new String("tcpRemoteHost");
        // TCPIP and UDP values come from separate fields, so both pairs are reported even though
        // they share labels.
        parameterValues[index++] = tcpRemoteHost.getText();
        parameterNames[index] = new String("tcpRemotePort");
        parameterValues[index++] = tcpRemotePort.getText();

        // UDP interface parameters.
        parameterNames[index] = new String("udpRemoteHost");
        parameterValues[index++] = udpRemoteHost.getText();
        parameterNames[index] = new String("udpRemotePort");
        parameterValues[index++] = udpRemotePort.getText();

        // VISA TCPIP interface parameters.
        parameterNames[index] = new String("visaTCPBoardIndex");
        parameterValues[index++] = visaTCPBoardIndex.getText();
        parameterNames[index] = new String("visaTCPRemoteHost");
        parameterValues[index++] = visaTCPRemoteHost.getText();

        // VISA USB interface Parameters
        parameterNames[index] = new String("usbBoardIndex");
        parameterValues[index++] = visaUSBBoardIndex.getText();
        parameterNames[index] = new String("usbManufID");
        parameterValues[index++] = visaUSBManufacturerID.getText();
        parameterNames[index] = new String("usbModelCode");
        parameterValues[index++] = visaUSBModelCode.getText();
        parameterNames[index] = new String("usbSerialNumber");
        parameterValues[index++] = visaUSBSerialNumber.getText();

        // Workspace object parameters.
        parameterNames[index] = new String("wsVariableName");
        // Empty text is reported as an empty string; no check is made here on whether a name was
        // entered.
        parameterValues[index++] = wsVariableName.getText();

        // The returned slot lets a caller append further pairs after this panel's 25.
        return index;
    }

    /**
     * Pairs names with values by position; parameterValues must be at least as long as
     * parameterNames. A duplicate name keeps the later value, since HashMap.put replaces.
     */
    public void setParameterValues(String[] parameterNames, String[] parameterValues) {
        // Set the values of various parameters using the values entered by the user.
        int index;

        Map map = new HashMap();

        // Each name becomes a key; a null name is accepted because HashMap allows one null key.
        for (index = 0; index < parameterNames.length; index++) {
            map.put(parameterNames[index], parameterValues[index]);
        }

        // All field updates go through the Map version, so both entry points behave alike.
        setParameterValues(map);

        return;
    }

    /**
     * The map must hold a non-null "isWorkspaceObject" string, or the comparison below throws
     * NullPointerException. Selecting the interface by its PROTOCOLS string fires the combo's
     * action, rebuilding hwPanel rows; re-selecting the current interface is harmless because the
     * handler removes and re-adds the same rows.
     */
    public void setParameterValues(Map map) {
        // Set the values of various parameters using the contents of the map.
        if (((String) (map.get("isWorkspaceObject"))).compareToIgnoreCase("on") == 0) {
            // doClick selects the radio as a user click would, so the ButtonGroup deselects the
            // other and the item handlers switch sections; a radio already selected changes
            // nothing.
            wsVariableRadio.doClick();
        } else {
            slVariableRadio.doClick();
        }

        // Basic interface parameters.

        timeout.setText((String) map.get("timeout"));
        // Keys are read by the same names getParameterValues writes, so its output can be fed back
        // here.
        inputBufferSize.setText((String) map.get("inputBufferSize"));

        // Basic protocol and interface parameters.
        protocol.setSelectedItem(map.get("protocol"));

        // Serial interface parameters.
        serialPort.setSelectedItem(map.get("serialPort"));
        // The serial port and vendor combos are non-editable, so only values matching their item
        // text can be selected.
        baudRate.setText((String) map.get("baudRate"));

        // GPIB interface parameters.
        gpibVendor.setSelectedItem(map.get("gpibVendor"));
        // boardIndex and the two address fields are also the VISA GPIB fields, so these keys fill
        // both layouts.
        boardIndex.setText((String) map.get("boardIndex"));
        primaryAddress.setText((String) map.get("primaryAddress"));
        secondaryAddress.setText((String) map.get("secondaryAddress"));

        // VISA protocol and vendor.
        visaVendor.setSelectedItem(map.get("visaVendor"));

        // VISA Serial interface parameters.
        visaSerialPort.setText((String) map.get("visaSerialPort"));

        // VISA VXI interface parameters.
        chassisIndex.setText((String) map.get("chassisIndex"));
        // The same two fields serve VISA VXI and VISA VXI-GPIB.
        logicalAddress.setText((String) map.get("logicalAddress"));

        // VISA TCPIP interface parameters.
        visaTCPBoardIndex.setText((String) map.get("visaTCPBoardIndex"));
        // Stored under their own keys, separate from the GPIB board index.
        visaTCPRemoteHost.setText((String) map.get("visaTCPRemoteHost"));

        // VISA USB interface parameters.
        visaUSBBoardIndex.setText((String) map.get("usbBoardIndex"));
        // Read back by the short "usb..." keys used when writing.
        visaUSBManufacturerID.setText((String) map.get("usbManufID"));
        visaUSBModelCode.setText((String) map.get("usbModelCode"));
        visaUSBSerialNumber.setText((String) map.get("usbSerialNumber"));

        // TCPIP interface parameters.
        tcpRemoteHost.setText((String) map.get("tcpRemoteHost"));
        // Host and port for TCPIP and UDP are filled separately, matching their separate fields.
        tcpRemotePort.setText((String) map.get("tcpRemotePort"));

        // UDP interface parameters.
        udpRemoteHost.setText((String) map.get("udpRemoteHost"));
        udpRemotePort.setText((String) map.get("udpRemotePort"));

        // Workspace object parameters.
        wsVariableName.setText((String) map.get("wsVariableName"));

        // Each setText above edits a document, so any listener added by addTextListener has
        // already been notified.
        return;
    }

    /**
     * Disables the fixed rows and the components of every interface, shown or not, so whichever
     * interface is displayed later is already in the disabled state.
     */
    private void disableHardwareConfiguration() {
        // Disable basic interface and protocol parameters.
        protocol.setEnabled(false);
        protocolLabel.setEnabled(false);
        timeout.setEnabled(false);
        // Text fields get the panel's background so they look greyed out;
        // enableHardwareConfiguration restores the text-field colour.
        timeout.setBackground(getBackground());
        timeoutLabel.setEnabled(false);
        inputBufferSize.setEnabled(false);
        inputBufferSize.setBackground(getBackground());
        inputBufferSizeLabel.setEnabled(false);

        // Disable serial interface parameters.
        serialPortLabel.setEnabled(false);
        // A JLabel is not opaque by default, so its background colour has no visible effect unless
        // made opaque.
        serialPortLabel.setBackground(getBackground());
        serialPort.setEnabled(false);
        baudrateLabel.setEnabled(false);
        baudrateLabel.setBackground(getBackground());
        baudRate.setEnabled(false);
        baudRate.setBackground(getBackground());

        // Disable GPIB interface parameters.
        gpibVendor.setEnabled(false);
        // boardIndex and the address fields are disabled here for GPIB and VISA GPIB alike, as
        // they are the same objects.
        boardIndex.setEnabled(false);
        boardIndex.setBackground(getBackground());
        primaryAddress.setEnabled(false);
        primaryAddress.setBackground(getBackground());
        secondaryAddress.setEnabled(false);
        secondaryAddress.setBackground(getBackground());
        gpibVendorLabel.setEnabled(false);
        boardIndexLabel.setEnabled(false);
        primaryAddressLabel.setEnabled(false);
        secondaryAddressLabel.setEnabled(false);

        // Disable VISA Serial interface parameters.
        serialPortLabel.setEnabled(false);
        serialPortLabel.setBackground(getBackground());
        serialPort.setEnabled(false);
        baudrateLabel.setEnabled(false);
        baudrateLabel.setBackground(getBackground());
        baudRate.setEnabled(false);
        baudRate.setBackground(getBackground());

        // The shared VISA vendor combo is disabled once for all VISA layouts.
        visaVendorLabel.setEnabled(false);
        visaVendor.setEnabled(false);
        visaSerialPort.setEnabled(false);
        visaSerialPort.setBackground(getBackground());

        // Disable VISA VXI interface parameters.
        chassisIndexLabel.setEnabled(false);
        // Chassis index and logical address cover both VXI layouts.
        chassisIndex.setEnabled(false);
        chassisIndex.setBackground(getBackground());
        logicalAddressLabel.setEnabled(false);
        logicalAddress.setEnabled(false);
        logicalAddress.setBackground(getBackground());

        // Disable VISA TCPIP interface parameters.
        visaTCPBoardIndexLabel.setEnabled(false);
        visaTCPBoardIndex.setEnabled(false);
        visaTCPBoardIndex.setBackground(getBackground());
        visaTCPRemoteHostLabel.setEnabled(false);
        visaTCPRemoteHost.setEnabled(false);
        visaTCPRemoteHost.setBackground(getBackground());

        // Disable VISA USB interface parameters.
        visaUSBBoardIndexLabel.setEnabled(false);
        visaUSBBoardIndex.setEnabled(false);
        visaUSBBoardIndex.setBackground(getBackground());
        visaUSBManufacturerIDLabel.setEnabled(false);
        visaUSBManufacturerID.setEnabled(false);
        visaUSBManufacturerID.setBackground(getBackground());
        visaUSBModelCodeLabel.setEnabled(false);
        visaUSBModelCode.setEnabled(false);
        visaUSBModelCode.setBackground(getBackground());
        visaUSBSerialNumberLabel.setEnabled(false);
        visaUSBSerialNumber.setEnabled(false);
        visaUSBSerialNumber.setBackground(getBackground());

        // Disable TCPIP interface parameters.
        tcpudpRemoteHostLabel.setEnabled(false);
        tcpudpRemotePortLabel.setEnabled(false);
        tcpRemoteHost.setEnabled(false);
        tcpRemoteHost.setBackground(getBackground());
        tcpRemotePort.setEnabled(false);
        tcpRemotePort.setBackground(getBackground());

        // Disable UDP interface parameters.
        udpRemoteHost.setEnabled(false);
        udpRemoteHost.setBackground(getBackground());
        udpRemotePort.setEnabled(false);
        udpRemotePort.setBackground(getBackground());

        return;
    }

    /**
     * Greys out the workspace name field in the same way as the hardware fields, by matching the
     * panel background.
     */
    private void disableWorkspaceObject() {
        // Disable workspace components.
        wsVariableNameLabel.setEnabled(false);
        wsVariableName.setEnabled(false);
        wsVariableName.setBackground(getBackground());
        
        return;
    }

    /**
     * Freezes the whole form, radios included; the current radio and interface selections are kept
     * for enableComponents.
     */
    public void disableComponents() {
        // Disable all the enabled components.
        slVariableRadio.setEnabled(false);
        wsVariableRadio.setEnabled(false);

        // Both sections are disabled, whatever mode is selected.
        disableWorkspaceObject();

        disableHardwareConfiguration();
        
        return;
    }

    /**
     * Re-enables the radios and only the section matching the selected mode. It never disables the
     * other section, relying on disableComponents having already done so.
     */
    public void enableComponents() {
        // Enable all the disabled components.
        slVariableRadio.setEnabled(true);
        wsVariableRadio.setEnabled(true);

        // The ButtonGroup keeps one radio selected from initComponents onward, so the else branch
        // means workspace mode.
        if (slVariableRadio.isSelected()) {
            enableHardwareConfiguration();
        } else {
            enableWorkspaceObject();
        }
        
        return;
    }

    /**
     * Mirrors disableHardwareConfiguration: enables the fixed rows and every interface's
     * components, and restores field backgrounds.
     */
    private void enableHardwareConfiguration() {
        // A fresh JTextField's background gives the current look-and-feel's default text-field
        // colour, undoing the panel colour set while disabled.
        Color backGroundColor = (new JTextField()).getBackground();

        // Enable general protocol and interface parameters.
        protocol.setEnabled(true);
        protocolLabel.setEnabled(true);
        timeout.setEnabled(true);
        timeout.setBackground(backGroundColor);
        timeoutLabel.setEnabled(true);
        inputBufferSize.setEnabled(true);
        inputBufferSize.setBackground(backGroundColor);
        inputBufferSizeLabel.setEnabled(true);

        // Enable GPIB interface parameters.
        gpibVendor.setEnabled(true);
        boardIndex.setEnabled(true);
        boardIndex.setBackground(backGroundColor);
        primaryAddress.setEnabled(true);
        primaryAddress.setBackground(backGroundColor);
        secondaryAddress.setEnabled(true);
        secondaryAddress.setBackground(backGroundColor);
        gpibVendorLabel.setEnabled(true);
        boardIndexLabel.setEnabled(true);
        primaryAddressLabel.setEnabled(true);
        secondaryAddressLabel.setEnabled(true);

        // Enable serial interface parameters.
        serialPortLabel.setEnabled(true);
        // As in the disable path, this colour has no visible effect on a non-opaque label.
        serialPortLabel.setBackground(backGroundColor);

        serialPort.setEnabled(true);
        baudrateLabel.setEnabled(true);
        baudrateLabel.setBackground(backGroundColor);
        baudRate.setEnabled(true);
        baudRate.setBackground(backGroundColor);

        // Enable VISA interface parameters.
        visaVendorLabel.setEnabled(true);
        // The VISA vendor combo is shared, so one call enables it for all VISA layouts.
        visaVendor.setEnabled(true);

        // Enable VISA Serial interface parameters.
        visaSerialPort.setEnabled(true);
        visaSerialPort.setBackground(backGroundColor);

        // Enable VISA VXI interface parameters.
        chassisIndexLabel.setEnabled(true);
        chassisIndex.setEnabled(true);
        chassisIndex.setBackground(backGroundColor);
        logicalAddressLabel.setEnabled(true);
        logicalAddress.setEnabled(true);
        logicalAddress.setBackground(backGroundColor);

        // Enable VISA TCPIP interface parameters.
        visaTCPBoardIndexLabel.setEnabled(true);
        // The VISA TCPIP board index is a separate field from the GPIB one and is enabled on its
        // own.
        visaTCPBoardIndex.setEnabled(true);
        visaTCPBoardIndex.setBackground(backGroundColor);
        visaTCPRemoteHostLabel.setEnabled(true);
        visaTCPRemoteHost.setEnabled(true);
        visaTCPRemoteHost.setBackground(backGroundColor);

        // Enable VISA USB interface parameters.
        visaUSBBoardIndexLabel.setEnabled(true);
        visaUSBBoardIndex.setEnabled(true);
        visaUSBBoardIndex.setBackground(backGroundColor);
        visaUSBManufacturerIDLabel.setEnabled(true);
        visaUSBManufacturerID.setEnabled(true);
        visaUSBManufacturerID.setBackground(backGroundColor);
        visaUSBModelCodeLabel.setEnabled(true);
        visaUSBModelCode.setEnabled(true);
        visaUSBModelCode.setBackground(backGroundColor);
        visaUSBSerialNumberLabel.setEnabled(true);
        visaUSBSerialNumber.setEnabled(true);
        visaUSBSerialNumber.setBackground(backGroundColor);

        // Enable TCPIP componenets.
        tcpudpRemoteHostLabel.setEnabled(true);
        tcpudpRemotePortLabel.setEnabled(true);
        // TCPIP and UDP fields are enabled separately because they are separate objects.
        tcpRemoteHost.setEnabled(true);
        tcpRemoteHost.setBackground(backGroundColor);
        tcpRemotePort.setEnabled(true);
        tcpRemotePort.setBackground(backGroundColor);

        // Enable UDP componenets.
        udpRemoteHost.setEnabled(true);
        udpRemoteHost.setBackground(backGroundColor);
        udpRemotePort.setEnabled(true);
        udpRemotePort.setBackground(backGroundColor);

        return;
    }

    /**
     * Enables the workspace name field and resets its background to the default text-field colour.
     */
    private void enableWorkspaceObject() {
        // Same default-colour lookup as enableHardwareConfiguration.
        Color backGroundColor = (new JTextField()).getBackground();

         // Enable workspace components
        wsVariableNameLabel.setEnabled(true);
        wsVariableName.setEnabled(true);
        wsVariableName.setBackground(backGroundColor);
        
        return;
    }

    /**
     * Places the Serial rows in hwPanel: port at row 3 and baud rate at row 4, directly below the
     * fixed interface row.
     */
    private void addSerialConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Every interface layout starts at row 3, so the previous interface's rows must be removed
        // first or they would overlap these cells.
        hwPanel.add(serialPortLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The port combo fills column 1 with a 5-pixel right margin, matching the interface combo
        // above it.
        hwPanel.add(serialPort, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(baudrateLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // A bottom inset of 5 on the last row keeps space above hwPanel's border; each layout does
        // this on its last row.
        hwPanel.add(baudRate, gridBagConstraints);
        
        return;
    }

    /**
     * Takes out the four Serial components; the objects and their values stay in their fields for
     * the next time Serial is chosen.
     */
    private void removeSerialConfiguration() {
        // Remove serial inteface components.
        hwPanel.remove(serialPortLabel);
        hwPanel.remove(serialPort);
        hwPanel.remove(baudrateLabel);
        hwPanel.remove(baudRate);
        
        return;
    }

    /**
     * Places four GPIB rows, 3 to 6: vendor combo, board index, primary and secondary address.
     */
    private void addGPIBConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(gpibVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(gpibVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(boardIndexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // weightx 1.0 on the field column gives extra width to column 1, and WEST keeps the short
        // field at its left edge.
        hwPanel.add(boardIndex, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(primaryAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(primaryAddress, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(secondaryAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(secondaryAddress, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the eight GPIB components; the same label and field objects are placed again by the
     * VISA GPIB layout.
     */
    private void removeGPIBConfiguration() {
        // Remove GPIB inteface components.
        hwPanel.remove(gpibVendorLabel);
        hwPanel.remove(gpibVendor);
        hwPanel.remove(boardIndexLabel);
        hwPanel.remove(boardIndex);
        hwPanel.remove(primaryAddressLabel);
        hwPanel.remove(primaryAddress);
        hwPanel.remove(secondaryAddressLabel);
        hwPanel.remove(secondaryAddress);
        
        return;
    }

    /**
     * Places three VISA Serial rows, 3 to 5: vendor, port and baud rate.
     */
    private void addVISASerialConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Reuses the Serial "Port:" label but pairs it with the free-text visaSerialPort, not the
        // port combo.
        hwPanel.add(serialPortLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaSerialPort, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Same baud rate label and field as Serial, now one row lower under the extra vendor row.
        hwPanel.add(baudrateLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(baudRate, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the six VISA Serial components; serialPortLabel and the baud rate pair are then free
     * for the Serial layout.
     */
    private void removeVISASerialConfiguration() {
        // Remove VISA Serial inteface components.
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(serialPortLabel);
        hwPanel.remove(visaSerialPort);
        hwPanel.remove(baudrateLabel);
        hwPanel.remove(baudRate);
        
        return;
    }

    /**
     * Places four VISA GPIB rows, 3 to 6: VISA vendor, then the same board index and address
     * fields the GPIB layout uses.
     */
    private void addVISAGPIBConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Shared with the GPIB layout, so values typed under GPIB show up here and the reverse.
        hwPanel.add(boardIndexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(boardIndex, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(primaryAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(primaryAddress, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(secondaryAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(secondaryAddress, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the VISA vendor and the shared GPIB fields; they may be placed again by another
     * layout right after.
     */
    private void removeVISAGPIBConfiguration() {
        // Remove VISA GPIB inteface components.
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(boardIndexLabel);
        hwPanel.remove(boardIndex);
        hwPanel.remove(primaryAddressLabel);
        hwPanel.remove(primaryAddress);
        hwPanel.remove(secondaryAddressLabel);
        hwPanel.remove(secondaryAddress);
        
        return;
    }

    /**
     * Places three VISA VXI rows, 3 to 5: vendor, chassis index and logical address.
     */
    private void addVISAVXIConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(chassisIndexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(chassisIndex, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(logicalAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(logicalAddress, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the six VXI components; the VISA VXI-GPIB layout places the same set.
     */
    private void removeVISAVXIConfiguration() {
        // Remove VISA VXI inteface components.
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(chassisIndexLabel);
        hwPanel.remove(chassisIndex);
        hwPanel.remove(logicalAddressLabel);
        hwPanel.remove(logicalAddress);
        
        return;
    }

    /**
     * Uses the same components and rows as the VISA VXI layout, so switching between the two
     * leaves the form looking unchanged.
     */
    private void addVISAVXIGPIBConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(chassisIndexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(chassisIndex, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(logicalAddressLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(logicalAddress, gridBagConstraints);
        
        return;
    }

    /**
     * Same removal as for VISA VXI, since both layouts place the same components.
     */
    private void removeVISAVXIGPIBConfiguration() {
        // Remove VISA VXI -GPIB inteface components.
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(chassisIndexLabel);
        hwPanel.remove(chassisIndex);
        hwPanel.remove(logicalAddressLabel);
        hwPanel.remove(logicalAddress);
        
        return;
    }

    /**
     * Places three VISA TCPIP rows, 3 to 5: vendor, its own board index and a stretching remote
     * host field.
     */
    private void addVISATCPConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaTCPBoardIndexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(visaTCPBoardIndex, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaTCPRemoteHostLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        // HORIZONTAL fill with weightx 1.0 gives the host field the row width, as it has no column
        // count.
        hwPanel.add(visaTCPRemoteHost, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the VISA TCPIP components; removing a component that is no longer in hwPanel has no
     * effect.
     */
    private void removeVISATCPConfiguration() {
        // Remove VISA TCPIP inteface components.
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(visaTCPBoardIndexLabel);
        hwPanel.remove(visaTCPBoardIndex);
        hwPanel.remove(visaTCPBoardIndexLabel);
        hwPanel.remove(visaTCPBoardIndex);
        hwPanel.remove(visaTCPRemoteHostLabel);
        hwPanel.remove(visaTCPRemoteHost);
        
        return;
    }

    /**
     * Places five VISA USB rows, 3 to 7, the tallest interface layout: vendor, board index,
     * manufacturer ID, model code and serial number.
     */
    private void addVISAUSBConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendorLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaVendor, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaUSBBoardIndexLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(visaUSBBoardIndex, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaUSBManufacturerIDLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(visaUSBManufacturerID, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // The model code and serial number labels carry weightx 1.0 in column 0, which also lets
        // that column take part of any extra width.
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(visaUSBModelCodeLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(visaUSBModelCode, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        hwPanel.add(visaUSBSerialNumberLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        // Last row gets the bottom inset of 5 that closes the section.
        hwPanel.add(visaUSBSerialNumber, gridBagConstraints);
        
        return;
    }

    /**
     * Removes all ten VISA USB components, vendor included.
     */
    private void removeVISAUSBConfiguration() {
        // Remove VISA USB inteface components.
        hwPanel.remove(visaVendorLabel);
        hwPanel.remove(visaVendor);
        hwPanel.remove(visaUSBBoardIndexLabel);
        hwPanel.remove(visaUSBBoardIndex);
        hwPanel.remove(visaUSBManufacturerIDLabel);
        hwPanel.remove(visaUSBManufacturerID);
        hwPanel.remove(visaUSBModelCodeLabel);
        hwPanel.remove(visaUSBModelCode);
        hwPanel.remove(visaUSBSerialNumberLabel);
        hwPanel.remove(visaUSBSerialNumber);
        
        return;
    }

    /**
     * Places two TCPIP rows, 3 and 4: remote host, stretched across column 1, and remote port,
     * using the shared labels.
     */
    private void addTCPIPConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(tcpudpRemoteHostLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(tcpRemoteHost, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(tcpudpRemotePortLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(tcpRemotePort, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the TCPIP components; the shared labels are then free for the UDP layout.
     */
    private void removeTCPIPConfiguration() {
        // Remove TCPIP inteface components.
        hwPanel.remove(tcpudpRemoteHostLabel);
        hwPanel.remove(tcpRemoteHost);
        hwPanel.remove(tcpudpRemotePortLabel);
        hwPanel.remove(tcpRemotePort);
        
        return;
    }

    /**
     * Same rows and labels as TCPIP, but with the UDP host and port fields, so each protocol keeps
     * its own values.
     */
    private void addUDPConfiguration() {
        GridBagConstraints gridBagConstraints;

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(tcpudpRemoteHostLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(5, 5, 0, 5);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(udpRemoteHost, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(tcpudpRemotePortLabel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        hwPanel.add(udpRemotePort, gridBagConstraints);
        
        return;
    }

    /**
     * Removes the shared labels and the UDP fields.
     */
    private void removeUDPConfiguration() {
        // Remove UDP inteface components.
        hwPanel.remove(tcpudpRemoteHostLabel);
        hwPanel.remove(udpRemoteHost);
        hwPanel.remove(tcpudpRemotePortLabel);
        hwPanel.remove(udpRemotePort);
        
        return;
    }

    /**
     * Swaps hwPanel's interface rows in two steps: remove the rows of the interface recorded in
     * selectedProtocol, then add the rows of the newly selected index. Example: moving from GPIB
     * (1) to UDP (9) removes the four GPIB rows and adds two UDP rows, after which the window
     * shrinks on repack.
     */
    private void protocolActionPerformed(ActionEvent evt) {
        // Based on the current selection, display the interface parameters.
        switch(selectedProtocol) {
            // Keyed on the previous interface; UNKNOWN_PROTOCOL matches no case, so at startup
            // nothing is removed.
            case SERIAL : {
                              removeSerialConfiguration();
                              break;
                          }
            case GPIB : {
                            removeGPIBConfiguration();
                            break;
                        }
            case VISA_SERIAL : {
                                   removeVISASerialConfiguration();
                                   break;
                               }
            case VISA_GPIB : {
                                 removeVISAGPIBConfiguration();
                                 break;
                             }
            case VISA_VXI : {
                                removeVISAVXIConfiguration();
                                break;
                            }
            case VISA_VXI_GPIB : {
                                     removeVISAVXIGPIBConfiguration();
                                     break;
                                 }
            case VISA_TCPIP : {
                                  removeVISATCPConfiguration();
                                  break;
                              }
            case VISA_USB : {
                                removeVISAUSBConfiguration();
                                break;
                            }
            case TCPIP : {
                             removeTCPIPConfiguration();
                             break;
                         }
            case UDP : {
                           removeUDPConfiguration();
                           break;
                       }
        }

        // Keyed on the combo's index, which matches the constants because PROTOCOLS lists the
        // interfaces in the same order.
        switch (protocol.getSelectedIndex()) {
            case SERIAL : {
                              addSerialConfiguration();
                              break;
                          }
            case GPIB : {
                            addGPIBConfiguration();
                            break;
                        }
            case VISA_SERIAL : {
                                   addVISASerialConfiguration();
                                   break;
                               }
            case VISA_GPIB : {
                                 addVISAGPIBConfiguration();
                                 break;
                             }
            case VISA_VXI : {
                                addVISAVXIConfiguration();
                                break;
                            }
            case VISA_VXI_GPIB : {
                                     addVISAVXIGPIBConfiguration();
                                     break;
                                 }
            case VISA_TCPIP : {
                                  addVISATCPConfiguration();
                                  break;
                              }
            case VISA_USB : {
                                addVISAUSBConfiguration();
                                break;
                            }
            case TCPIP : {
                             addTCPIPConfiguration();
                             break;
                         }
            case UDP : {
                           addUDPConfiguration();
                           break;
                       }
        }

        // Recorded only after both switches, so the next change removes exactly the rows added
        // here.
        selectedProtocol = protocol.getSelectedIndex();

        // Adding and removing components marks the containers invalid; validate recomputes the
        // layout so the new rows appear at once.
        validate();

        // Repack the enclosing frame, if any, so it fits the new set of components.
        JFrame rootParent = (JFrame) getTopLevelAncestor();
        // The top-level ancestor is null while the panel is not yet in a window, as during the
        // constructor's first selection. The cast assumes that window is a JFrame.
        if (rootParent != null) {
            rootParent.pack();
        }
        
        return;
    }

    /**
     * Runs for both the select and deselect events of the hardware radio and checks the current
     * state, so it always leaves the hardware section matching the radio.
     */
    private void slVariableRadioItemStateChanged(ItemEvent evt) {
        // Enabling turns on every interface's components; only those of the current interface are
        // visible in hwPanel.
        if (slVariableRadio.isSelected()) {
            enableHardwareConfiguration();
        } else {
            disableHardwareConfiguration();
        }
        
        return;
    }

    /**
     * Counterpart for the workspace radio: its select enables the name field, its deselect
     * disables it.
     */
    private void wsVariableRadioItemStateChanged(ItemEvent evt) {
        // The hardware radio's handler runs on the same change, so the two sections are switched
        // together.
        if (wsVariableRadio.isSelected()) {
           enableWorkspaceObject();
        } else {
            disableWorkspaceObject();
        }

        return;
   }
}
