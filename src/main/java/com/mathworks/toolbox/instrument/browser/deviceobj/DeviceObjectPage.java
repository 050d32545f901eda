package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.mwid.MWIDDriver;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.device.PropertyChangedListener;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * DeviceObjectPage class is the browser page which will tie
 * together the three different panels (Communicate,
 * Configure, Log).  When displaying the page, this class
 * should just focus on one of these panels and not on the
 * entire set.
 *
 */
public class DeviceObjectPage
    extends InstrumentControlBrowserPage
    implements PropertyChangedListener, com.mathworks.toolbox.instrument.PropertyChangedListener, ChangeListener,
               ActionListener {
    // The static variable will always be dealing with the
    // singleton... there can only be one!
    private static DeviceObjectPage deviceObjectPage = null;
    
    // The DeviceObjectPageInfo object is used to load the
    // panel with the relavent information.
    private DeviceObjectPageInfo info;

    // Widgets for the properties (device object) section
    private JLabel driverLabel;
    private JLabel interfaceLabel;
    private JLabel driverVersionLabel;    
    private JLabel instrumentTypeLabel;
    private JLabel instrumentModelLabel;
    private JToggleButton statusButton;
    private JTabbedPane tabPanel; // Three tabs to control

    // The three tab panels: Communicate, Configure and Session Log
    private DeviceObjectCommunicationPage communicationPage;
    private DeviceObjectConfigurePage configurePage;
    private SyntaxTextPane MCodeTextArea;
    private JScrollPane MCodeTextAreaPane;
    private JButton saveButton;

    /**
     * The last session code produced for the Session Log tab.
     */
    private String mCode = "";

    // Action variables
    private static final String ACTION = "ACTION";
    /**
     * CONNECT and SAVE are stored under ACTION on the status and save buttons and matched in
     * actionPerformed.
     */
    private static final int CONNECT = 0;
    private static final int SAVE = 1;

    private DeviceMCodeBank codeBank = null;
    /**
     * Created on first use and maps each info to its device. Every reader treats a null store as
     * empty.
     */
    private Hashtable store;
    private InstrumentControlBrowser browser = null;
    private ConnectRunnable connectRunnable = null;
    private ICDevice deviceObject;
    /**
     * With driverType 0 the driver is cast to MWIDDriver and its interface object is watched for
     * name changes.
     */
    private int driverType = 0;
    private Instrument interfaceObject;

    /**
     * This is the factory method used for obtaining the
     * singleton of the DeviceObjectPage.
     *
     * @return a DeviceObjectPage.
     */
    public static DeviceObjectPage getInstance() {
        // Built on first call. dispose resets the field, so the next call builds a fresh page.
        if (deviceObjectPage == null)
            deviceObjectPage = new DeviceObjectPage();
        return deviceObjectPage;
    } // getInstance

    /**
     * Returns true if there already exists an instance of
     * this object.  Otherwise, false will be returned.
     *
     */
    public static boolean hasInstance() {
        if (deviceObjectPage == null)
            return false;
        else
            return true;
    } // hasInstance
        
    /**
     * Construct a DeviceObjectPage.
     *
     */
    public DeviceObjectPage() {
        setLayout(new BorderLayout(0,0));
        layoutPanel();
    } // DeviceObjectPage

    /**
     * Add the pair (info with device) object to the storeTable.
     *
     * @param info A DeviceObjectPageInfo object.
     * @param dev An ICDevce object.
     */
    public void addToStore(DeviceObjectPageInfo info, ICDevice dev) {
        if (store == null)
            store = new Hashtable();
        // Keyed by info, so putting the same info again replaces its device. Hashtable rejects
        // null keys and values.
        store.put(info, dev);
    } // addToStore

    /**
     * Remove the pair (info with device) object from the storeTable.
     *
     * @param info A DeviceObjectPageInfo object.
     */
    public void removeFromStore(DeviceObjectPageInfo info) {
        if (store == null)
            return;
        store.remove(info);
    } // removeFromStore

    /**
     * Search through the store looking to see if there is an
     * existing ICDevice object.
     *
     * @param device The ICDevice object to search for.
     */
    public DeviceObjectPageInfo getInfoFromStore(ICDevice device) {
        if (store == null)
            return null;
        // Linear search by device equality. If several infos map to equal devices, the first one
        // in Hashtable order wins.
        Enumeration keys = store.keys();
        while (keys.hasMoreElements()) {
            DeviceObjectPageInfo info = (DeviceObjectPageInfo) keys.nextElement();
            if (((ICDevice) store.get(info)).equals(device))
                return info;
        } // while
        return null;
    } // getInfoFromStore

    /**
     * Retrieve an ICDevice object from the store for a
     * specified info object.
     *
     * @param info The DeviceObjectPageInfo object.
     */
    public ICDevice getObjectFromStore(DeviceObjectPageInfo info) {
        if (store == null)
            return null;
        else
            return (ICDevice) store.get(info);
    } // getObjectFromStore
    
    /**
     * Dispose the object on the page.  Cleanup the information
     * that was stored for this page.  This page will no longer
     * be used.
     *
     */
    public void dispose() {
        // cleanup comes first, so the current state is saved into info before the sub-pages are
        // disposed.
        cleanup();
        communicationPage.dispose();
        configurePage.dispose();
        deviceObjectPage = null;
    } // dispose

    /**
     * Cleanup the information from the object. When leaving this
     * page, there are some modifications made to the object.
     * These must be stored into the info object.
     *
     */
    public void cleanup() {
        // info is null until the first update. The configure page skips its save in that case.
        communicationPage.cleanup(info);
        configurePage.cleanup(info);
        if (codeBank != null)
            codeBank.cleanup();
        ICDevice.removePropertyChangedListener(this);

        // driverType still holds the value from the last update, so the interface listener is
        // removed only when update added it.
        if (driverType == 0)
            com.mathworks.toolbox.instrument.Instrument.removePropertyChangedListener(this);
    } // cleanup

    /**
     * Update the page with the object.
     *
     */
    public void update(BrowserTreeNode node) {
        // The node's user data must be a DeviceObjectPageInfo.
        info = (DeviceObjectPageInfo) node.getUserData();
        deviceObject = info.getObject();
        driverType = deviceObject.getDriverType();
        // A code bank is built once per info and kept in it, so revisiting a device reuses its
        // bank.
        codeBank = info.getCodeBank();
        if (codeBank == null) {
            if (driverType == 0)
                codeBank = new DeviceMCodeBank(deviceObject, ((MWIDDriver) deviceObject.getDriver()).getInterfaceObject());
            else 
                codeBank = new DeviceMCodeBank(deviceObject, null);
            info.setCodeBank(codeBank);
        } // if

        communicationPage.setCodeBank(codeBank);
        codeBank.setup();
        
        // Setup header information
        driverLabel.setText(info.getDriverName());
        interfaceLabel.setText(info.getInterfaceName());
        driverVersionLabel.setText(info.getDriverVersion());
        instrumentTypeLabel.setText(info.getInstrumentType());
        instrumentModelLabel.setText(info.getInstrumentModel());                       
        // Status 1 is shown as Open and anything else as Closed.
        if (info.getStatus() == 1) {
            statusButton.setSelected(true);
            statusButton.setText("Open");
        } else {
            statusButton.setSelected(false);
            statusButton.setText("Closed");
        } // if

        communicationPage.update(info);
        configurePage.update(info);
        // The listener is static on ICDevice, so propertyChanged receives events for every device
        // and filters them.
        ICDevice.addPropertyChangedListener(this);

        // Only MWID drivers expose an interface object. Its name changes update the Interface
        // label.
        if (deviceObject.getDriverType() == 0) {
            interfaceObject = ((MWIDDriver) deviceObject.getDriver()).getInterfaceObject();
            com.mathworks.toolbox.instrument.Instrument.addPropertyChangedListener(this);
        } // if
        
        // Setup the panel depending on the state
        stateChanged(null);
    } // update

    /**
     * Set the instrument control browser which will have a
     * reference to the tree and the popup menu. 
     *
     * @param browser A reference to the browser.
     */
    public void setBrowser(InstrumentControlBrowser browser) {
        this.browser = browser;
    } // setBrowser

    /**
     * This method will be called by the configure page
     * object and will post an event to cause the tree
     * and popup to disable/enable.
     *
     */
    public void postBlockEventsEvent(boolean value) {
        // setBrowser must have been called before any get or set, since browser is used without a
        // check.
        browser.postBlockEventsEvent(value);
    } // postBlockEventsEvent
    
    /**
     * Layout the panel.
     *
     */
    private void layoutPanel() {
        tabPanel = new JTabbedPane();
        tabPanel.setName("Device Object Tab Panel");
        tabPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 0, 4));
        communicationPage = new DeviceObjectCommunicationPage(this);
        tabPanel.add("Communicate", communicationPage);
        // Hands over the communication page's table, which both tabs share.
        configurePage = new DeviceObjectConfigurePage(this, communicationPage.getTable());
        tabPanel.add("Configure", configurePage);
        tabPanel.add("Session Log", createSessionLogPanel());        
        add(tabPanel, BorderLayout.CENTER);
        add(createHeadingPanel(), BorderLayout.NORTH);
        // Registered after the tabs are added, so the selection change fired by adding the first
        // tab does not reach stateChanged during construction.
        tabPanel.addChangeListener(this);
    } // layoutPanel

    /**
     * Create the heading panel which will show the properties
     * of the device object.
     *
     */
    private JPanel createHeadingPanel() {
        // Setup Driver and Interface Label features
        driverLabel = new JLabel();
        interfaceLabel = new JLabel();
        driverVersionLabel = new JLabel();
                 
        // Three rows that line up with the value labels in label2.
        JPanel label1 = new JPanel(new GridLayout(3, 1, 0, 8));
        JLabel text = new JLabel("Driver:");
        label1.add(text);
        text = new JLabel("Interface:");
        label1.add(text);
        text = new JLabel("Driver Version:");
        label1.add(text);
          
        JPanel label2 = new JPanel(new GridLayout(3, 1, 0, 8));
        label2.add(driverLabel);
        label2.add(interfaceLabel);
        label2.add(driverVersionLabel);
            
        JPanel driverPanel = new JPanel(new BorderLayout(4, 0));
        driverPanel.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        driverPanel.add(label1, BorderLayout.WEST);
        driverPanel.add(label2, BorderLayout.CENTER);
    
        // Setup instrument type and model features
        instrumentTypeLabel = new JLabel();
        instrumentModelLabel = new JLabel();
        statusButton = new JToggleButton("Closed");
        statusButton.setPreferredSize(new Dimension(80, 21));
        statusButton.putClientProperty(ACTION, new Integer(CONNECT));
        statusButton.addActionListener(this);
            
        JPanel label3 = new JPanel(new GridLayout(3, 1, 0, 2));
        text = new JLabel("Instrument Type:");
        label3.add(text);
        text = new JLabel("Instrument Model:");
        label3.add(text);
        text = new JLabel("Communication Status:");
        label3.add(text);

        JPanel label4 = new JPanel(new GridLayout(3, 1, 0, 2));
        label4.add(instrumentTypeLabel);
        label4.add(instrumentModelLabel);
        label4.add(statusButton);
          
        JPanel staticPanel = new JPanel(new BorderLayout(4, 0));
        staticPanel.add(label3, BorderLayout.WEST);
        staticPanel.add(label4, BorderLayout.CENTER);

        // Create the panel to contain these two main panels
        JPanel headingPanel = new JPanel(new BorderLayout(0, 0));
        headingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
            createEtchedBorder(), BorderFactory.createEmptyBorder(4, 7, 4, 7)));
        JPanel temp1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));        
        temp1.add(driverPanel);        
        JPanel temp2 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        temp2.add(staticPanel);
        headingPanel.add(temp1, BorderLayout.CENTER);
        headingPanel.add(temp2, BorderLayout.EAST);
            
        return headingPanel;
    } // createHeadingPanel

    /**
     * Create the panel used to display the commands
     * required for generating a session log.
     *
     */
    private JPanel createSessionLogPanel() {
        // Panel for the session log commands
        JPanel sessionLogPanel = new JPanel(new BorderLayout(0, 0));
        sessionLogPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));                                    
        MCodeTextArea = new SyntaxTextPane();

        MCodeTextArea.setContentType("text/m-MATLAB");
        MCodeTextArea.setEditable(false);
        MCodeTextArea.setName("MCode TextArea");
        MCodeTextAreaPane = new JScrollPane(MCodeTextArea);
        MCodeTextAreaPane.setBorder(BorderFactory.createLoweredBevelBorder());
        MCodeTextArea.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        sessionLogPanel.add(MCodeTextAreaPane, BorderLayout.CENTER);

        // Default size of the text panel
        MCodeTextAreaPane.setPreferredSize(new Dimension(100, 100));

        // Set up the button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        saveButton = new JButton("Save Session...");
        saveButton.putClientProperty(ACTION, new Integer(SAVE));
        saveButton.addActionListener(this);
        buttonPanel.add(saveButton);
        sessionLogPanel.add(buttonPanel, BorderLayout.SOUTH);

        return sessionLogPanel;
    } // createSessionLogPanel

    /**
     * This method responds to action events on the buttons.
     *
     */
    public void actionPerformed(ActionEvent event) {
        JComponent button = (JComponent) event.getSource();
        int action = ((Integer) button.getClientProperty(ACTION)).intValue();
        
        switch (action) {
        case CONNECT:
            if (connectRunnable == null)
                connectRunnable = new ConnectRunnable();
            // The choice follows the button text, not its selection. A click has already flipped
            // the toggle's selection, while the text still shows the last known status.
            if (statusButton.getText().equals("Closed"))
                connectRunnable.setAction("connect");
            else
                connectRunnable.setAction("disconnect");
            // A toggle click does not change the text. It is updated only in matlabEvent or by a
            // Status property change.
            connectRunnable.setObject(deviceObject);
            // Invoke thread when Matlab is ready
            Matlab.whenMatlabReady(connectRunnable);
            break;
        case SAVE:
            saveMCode();
            break;
        } // switch
    } // actionPerformed

    /**
     * State changed in the tab panel.
     *
     */
    public void stateChanged(ChangeEvent event) {
        // Indices follow the tab order from layoutPanel: 0 Communicate, 1 Configure, 2 Session
        // Log. Moving a tab means changing these cases.
        switch (tabPanel.getSelectedIndex()) {
        case 0:
            communicationPage.addTable(); // Place the table
            break;
        case 1:
            configurePage.addTable(); // Place the table
            break;
        case 2:
            updateMCodeTextArea();
            break;
        } // switch
    } // stateChanged    

    /**
     * Save the MCode to a file.
     *
     */
    private void saveMCode() {
        if (ICSaveDialog.save(".m", "Save Session Log", "MATLAB M-Files (*.m)", new MJFrame()) == true) {
            codeBank.createFile(ICSaveDialog.getFileNameWithPath(), ICSaveDialog.getFileName());
	    } // if
    } // saveMCode

    /**
     * Update the MCode text area. Obtain the string of code
     * from the table representing all the tool communication
     * that has taken place.
     *
     */
    private void updateMCodeTextArea() {
        // The view position is kept across setText, so refreshing the log does not scroll it.
        Point viewPos = MCodeTextAreaPane.getViewport().getViewPosition();
        // Update the MCode text area
        mCode = communicationPage.generateCodeForSession();
        // Save is enabled only when the session produced code.
        if (mCode.length() > 0)
            saveButton.setEnabled(true);
        else
            saveButton.setEnabled(false);

        MCodeTextArea.setText(mCode);
        MCodeTextAreaPane.getViewport().setViewPosition(viewPos);
    } // updateMCodeTextArea

    /**
     * The status property of the device object
     * has changed.
     *
     */
    public void propertyChanged(Object device, String property, Object value) {
        // Only Status changes of the shown device matter here.
        if (device.equals(deviceObject) == false)
            return;
        else if (property.equals("Status") == false)
            return;

        // Here the status arrives as the string "open", while update reads the numeric status,
        // where 1 means open.
        if (value.equals("open")) {
            statusButton.setSelected(true);
            statusButton.setText("Open");
        } else {
            statusButton.setSelected(false);
            statusButton.setText("Closed");
        } // if

        // Opening or closing changes the session code, so a visible log is regenerated.
        if (tabPanel.getSelectedIndex() == 2)
            updateMCodeTextArea();
    } // propertyChanged

    /**
     * A property changed for the interface.
     *
     */
    public void propertyChanged(Instrument inst, String property, Object value) {
        // interfaceObject is set only for driverType 0, the only case in which this listener is
        // registered.
        if (interfaceObject.equals(inst) == false)
            return;
        else if (property.equals("Name") == false)
            return;

        interfaceLabel.setText(inst.getName());
    } // propertyChanged

    /**
     * Export the table of information on the Communicate page.
     *
     */
    public void exportHistoryTable(MJFrame parent) {
        communicationPage.exportHistoryTable(parent);
    } // exportHistoryTable

    /**
     * Save the history table.
     *
     */
    public void saveHistoryTable() {
        // Saving the history saves the session code, the same as the Save Session button.
        saveMCode();
    } // saveHistoryTable
    
    /**
     * Inner class used to send the message to Matlab
     * to perform a connect/disconnect command.
     */
    public class ConnectRunnable implements Runnable, MatlabListener {
        /**
         * Arguments to instrgate: helper name, "connect" or "disconnect", MATLAB object.
         */
        private Object[] args = new Object[3];
        private Matlab matlab;
    
        {
            args[0] = "privateBrowserHelper";
            args[1] = "";
            args[2] = "";
            matlab = new Matlab();
        }
    
        /**
         * Set the action to one of 'connect' or 'disconnect'.
         *
         */
        public void setAction(String text) {
            args[1] = text;
        } // setAction
        
        /**
         * Set the device object.
         *
         */
        public void setObject(ICDevice dev) {
            args[2] = dev.getMATLABObject();
        } // setObject

        /**
         * Send the command to Matlab.
         *
         */
        public void run() {
            try {
                matlab.feval("instrgate", args, 1, this);
            } catch (Exception e) {}
        } // run

        /**
         * Update the status button to reflect the device
         * object's status.
         *
         */
        public void matlabEvent(MatlabEvent event) {
            // Reads the status from the device itself rather than the call result, so the button
            // shows the real state even when the connect failed.
            if (deviceObject.getStatus() == 1) {
                statusButton.setSelected(true);
                statusButton.setText("Open");
            } else {
                statusButton.setSelected(false);
                statusButton.setText("Closed");
            } // if
        } // matlabEvent
    } // class ConnectRunnable    
    
} // class DeviceObjectPage
