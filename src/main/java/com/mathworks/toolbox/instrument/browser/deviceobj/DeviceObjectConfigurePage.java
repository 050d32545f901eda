package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.guiutil.panels.PropertyPanel;
import com.mathworks.toolbox.instrument.device.guiutil.panels.PropertyPanelListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;

/**
 * DeviceObjectConfigurePage class will create a panel to allow
 * the user to define property values and display the output
 * response.
 *
 */
public class DeviceObjectConfigurePage
    extends JPanel
    implements ActionListener, PropertyPanelListener {
    // Instance variables
    private PropertyPanel propertyPanel;
    private HTMLRenderer outputWindow;
    private JButton export;
    private DeviceObjectCommunicationTable table;
    /**
     * Reused for every get and set: action, type, property text and output variable name, in the
     * table's column order.
     */
    private Object[] tableRow = new Object[4];
    /**
     * Holds the code of the most recent get only. Export sends this object, and GetCommandRunnable
     * fills in its variables when MATLAB answers.
     */
    private PropertyQueriedCode getMCode = null;
    private DeviceObjectPage parent = null;
    private GetCommandRunnable getCommandRunnable = null;
    private SetCommandRunnable setCommandRunnable = null;
    private ICDevice deviceObject = null;

    // Action variables
    private static final String ACTION = "ACTION";
    /**
     * Value stored under the ACTION client property of the export button and matched in
     * actionPerformed.
     */
    private static final int EXPORT = 0;

    /**
     * Construct a DeviceObjectConfigurePage.
     *
     */
    public DeviceObjectConfigurePage(DeviceObjectPage parent,
            DeviceObjectCommunicationTable table) {
        this.parent = parent;
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        this.table = table;
        // Creates propertyPanel, outputWindow and export. Every other method uses these fields, so
        // this must run in the constructor.
        layoutPanel();
    } // DeviceObjectConfigurePage

    /**
     * Dispose the RESPONSE panel.
     *
     */
    public void dispose() {
        outputWindow.dispose();
    } // dispose

    /**
     * Update this page to show the new info.
     *
     * @param info Info containing the properties for the page.
     */
    public void update(DeviceObjectPageInfo info) {
        // Restores the state that cleanup saved. The parser and helper are handed over before the
        // property and its value settings below.
        propertyPanel.update(info.getParser(), info.getDeviceDriverHelper());
        // The device that later gets and sets are sent to.
        deviceObject = info.getObject();
       
        propertyPanel.setProperty(info.getProperty());
        propertyPanel.setObject(info.getPropertyObject());
        propertyPanel.setSelectedValueIndex(info.getSelectedValueIndex());
        propertyPanel.setConstraintValues(info.getConstraintValues());
	    outputWindow.setHtmlText(info.getPropertyResponse());
	    export.setEnabled(info.getPropertyOutputAvailable());
        // Registration is static on PropertyPanel and is undone in cleanup. This page hears get
        // and set requests only while it is the shown page.
        PropertyPanel.addPropertyPanelListener(this);
    } // update

    /**
     * Cleanup before the page will be left.
     *
     * @param info The DeviceObjectPageInfo object which will be
     * updated.
     */
    public void cleanup(DeviceObjectPageInfo info) {
        // A null info skips only the save. The panel cleanup and listener removal below still run.
        if (info != null) {
            // Any exception while copying state is dropped, so the cleanup below always runs.
            try {
                info.setDeviceDriverHelper(propertyPanel.getDeviceDriverHelper());
                info.setProperty(propertyPanel.getProperty());
                info.setPropertyObject(propertyPanel.getObject());
                info.setSelectedValueIndex(propertyPanel.getSelectedValueIndex());
                info.setConstraintValues(propertyPanel.getConstraintValues());
                info.setPropertyResponse(outputWindow.getHtmlText());
                info.setPropertyOutputAvailable(export.isEnabled());
            } catch (Exception e) {}
        }
        propertyPanel.cleanup();
        PropertyPanel.removePropertyPanelListener(this);
    } // cleanup

    /**
     * Add the table to this panel.  Check to see if it is already
     * there.  If not, then add it.
     *
     */
    public void addTable() {
        // The table is shared with the Communicate page. Adding a Swing component to a second
        // container removes it from the first, so the table moves here when this tab is chosen.
        Component components[] = getComponents();
        boolean do_add = true;

        for (int i = 0; i < components.length; i++) {
            if (components[i].equals(table)) {
                do_add = false;
                break;
            }
        }

        // Added only when it is not already a child of this panel.
        if (do_add == true)
            add(table, BorderLayout.CENTER);
    } // addTable

    /**
     * Layout the panel.
     *
     */
    private void layoutPanel() {
        setLayout(new BorderLayout(0, 0));
        JPanel configure = createConfigurePanel();
        JPanel response = createResponsePanel();
        // Configure and Response sit side by side in equal halves. Docked NORTH, they leave the
        // CENTER height to the table.
        JPanel temp = new JPanel(new GridLayout(1, 2, 0, 0));
        temp.add(configure);
        temp.add(response);
        add(temp, BorderLayout.NORTH);
    } // layoutPanel

    /**
     * Create the panel for defining the property
     * and its value.
     *
     */
    private JPanel createConfigurePanel() {
        JPanel configurePanel = new JPanel(new BorderLayout(0, 0));
        
        configurePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
            createEtchedBorder(EtchedBorder.LOWERED), "Configure"));
        propertyPanel = new PropertyPanel();        
        configurePanel.add(propertyPanel, BorderLayout.CENTER);

        return configurePanel;
    } // createConfigurePanel

    /**
     * Create the panel used for displaying the output
     * response of the communication request.
     *
     */
    private JPanel createResponsePanel() {
        JPanel responsePanel = new JPanel(new BorderLayout(0, 5));
        
        responsePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.
            createEtchedBorder(EtchedBorder.LOWERED), "Response"));
        outputWindow = new HTMLRenderer();
        outputWindow.setHtmlText("<html></html>");
        outputWindow.setBorder(BorderFactory.createLoweredBevelBorder());
        outputWindow.setName("Output window");        
        responsePanel.add(outputWindow, BorderLayout.CENTER);

        // Set up button panel
        export = new JButton("Export...");
        export.setName("Export Button");        
        // Stays disabled until a get reports exportable output.
        export.setEnabled(false);                        
        export.putClientProperty(ACTION, new Integer(EXPORT));
        export.addActionListener(this);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));        
        buttonPanel.add(export);
        responsePanel.add(buttonPanel, BorderLayout.SOUTH);
        
        return responsePanel;
    } // createResponsePanel

    /**
     * This method responds to action events on the buttons.
     *
     */
    public void actionPerformed(ActionEvent event) {
        JComponent button = (JComponent) event.getSource();
        // Every source component must carry an Integer under ACTION, or the unboxing throws.
        int action = ((Integer) button.getClientProperty(ACTION)).intValue();
        
        switch (action) {
        case EXPORT:
            ResultsMCode[] rc = new ResultsMCode[1];
            // Only the latest get is exported, wrapped in a one-element array for the exporter.
            rc[0] = getMCode;
            // Assumes the page sits inside an MJFrame window, or the cast fails.
            MJFrame parent = (MJFrame) SwingUtilities.windowForComponent(this);
            DeviceObjectResultsExporter exporter = new DeviceObjectResultsExporter(rc);
            exporter.showAsDialog(parent);
            break;
        } // switch
    } // actionPerformed

    /**
     * This method will get the property value indicated in the
     * PropertyPanel.
     *
     * @param property The name of the property to get.
     * @param type The type of property (simple, multichannel1,
     * or multichannel2).
     */
    public void propertyGet(String property, String type) {
        // Clear the response window
        clearResponseWindow();
        // Create the code to generate for this get operation
        String codeString = propertyPanel.getGetCode(); 
        // Replaced before the call, so both the export and the response handler refer to this get.
        getMCode = new PropertyQueriedCode(codeString, property, type);
        // Call MATLAB to get the property
        if (getCommandRunnable == null)
            getCommandRunnable = new GetCommandRunnable();
        getCommandRunnable.setObject(deviceObject);
        getCommandRunnable.setCode(getMCode.getCode());
        // The same name goes into the table's Get column below, so the two must stay equal. For
        // example, getCount 3 gives "get2".
        getCommandRunnable.setOutputArguments("get" + (DeviceMCode.getCount - 1));
        getCommandRunnable.setPropertyQueriedCode(getMCode);
        // Create an object for the table
        tableRow[0] = "get";  // Action
        tableRow[1] = type;       // Type
        tableRow[2] = "'" + property + "'"; // Property
        tableRow[3] = "get" + (DeviceMCode.getCount - 1); // Get

        table.appendData(tableRow, getMCode);
        // Blocks tree and popup events until matlabEvent posts false.
        parent.postBlockEventsEvent(true);
        // Invoke thread when Matlab is ready
        Matlab.whenMatlabReady(getCommandRunnable);
    } // propertyGet

    /**
     * This method will set the property value indicated in the
     * PropertyPanel.
     *
     * @param property The name of the property to set.
     * @param type The type of property (simple, multichannel1,
     * or multichannel2).
     */
    public void propertySet(String property, String type) {
        // Clear the response window
        clearResponseWindow();
        // A set yields no exportable result, so Export is disabled at once.
        export.setEnabled(false);
        // Create the code to generate for this set operation
        String codeString = propertyPanel.getSetCode();
        // The value is put into the table after the property name as given, e.g. 'Name', value.
        String value = propertyPanel.getValueToSet();
        PropertyChangedCode propertyChangedCode = new PropertyChangedCode(codeString);
        // Call MATLAB to store the property
        if (setCommandRunnable == null)
            setCommandRunnable = new SetCommandRunnable();
        setCommandRunnable.setObject(deviceObject);
        setCommandRunnable.setCode(propertyChangedCode.getCode());
        // Create an object for the table
        tableRow[0] = "set";  // Action
        tableRow[1] = type;       // Type
        tableRow[2] = "'" + property + "', " + value; // Property
        // A set produces no output variable.
        tableRow[3] = "";         // Get
        
        table.appendData(tableRow, propertyChangedCode);
        parent.postBlockEventsEvent(true);
        // Invoke thread when Matlab is ready
        Matlab.whenMatlabReady(setCommandRunnable);
    } // propertySet

    /**
     * Clear the output response window.
     *
     */
    private void clearResponseWindow() {
        outputWindow.setHtmlText("<html></html>");
    } // clearResponseWindow

    /**
     * Create a panel which has one JPanel stacked on top
     * of the other. This panel has the capability of
     * adding gaps between the two panels and also only filling
     * out the space left.
     *
     * @param top Add the panel to the top.
     * @param bottom Add the panel to the bottom.
     * @param gap The gap between the two panels.
     * @return The JPanel.
     */
    protected JPanel add(JPanel top, JPanel bottom, int gap) {
        // The top panel keeps its preferred height and the bottom fills the rest, with gap pixels
        // between them vertically.
        JPanel temp = new JPanel(new BorderLayout(0, gap));
        temp.add(top, BorderLayout.NORTH);
        temp.add(bottom, BorderLayout.CENTER);
        return temp;
    } // add

    /**
     * Inner class used to send the message to Matlab
     * to perform a property get command.
     */
    public class GetCommandRunnable implements Runnable, MatlabListener {
        /**
         * Arguments to instrgate: helper name, operation, MATLAB object, code, output variable
         * name.
         */
        private Object[] args = new Object[5];
        private Matlab matlab;
        private PropertyQueriedCode getCode;
    
        {
            args[0] = "privateBrowserHelper";
            args[1] = "getFunction";
            args[2] = "";
            args[3] = "";
            args[4] = "";
            // Built once per runnable. propertyGet keeps one runnable, so each get overwrites args
            // before it is queued.
            matlab = new Matlab();
        }
    
        /**
         * Set the device object.
         *
         */
        public void setObject(ICDevice dev) {
            // dev must not be null.
            args[2] = dev.getMATLABObject();
        } // setObject
         
        /**
         * Set the code which will be sent to Matlab.
         *
         */
        public void setCode(String code) {
            args[3] = code;
        } // setCode

        /**
         * Set the output arguments to the instrgate method.
         *
         */
        public void setOutputArguments(String text) {
            args[4] = text;
        } // setOutputArguments

        /**
         * Set the code to include the results from Matlab.
         *
         */
        public void setPropertyQueriedCode(PropertyQueriedCode getCode) {
            this.getCode = getCode;
        } // setPropertyQueriedCode

        /**
         * Send the command to Matlab.
         *
         */
        public void run() {
            try {
                // Asks for one return value. The reply reaches matlabEvent through this listener.
                matlab.feval("instrgate", args, 1, this);
            } catch (Exception e) {
                outputWindow.setHtmlText("<html>" + e.toString() + "</html>");
                export.setEnabled(false);
                parent.postBlockEventsEvent(false);
            }
        } // run

        /**
         * Place this response on the html display of the
         * output panel.
         *
         */
        public void matlabEvent(MatlabEvent event) {
            // The result must be an array: [0] the HTML body and [1] the flag. When the flag is
            // "yes", [2] holds the values and [3] the variable names.
            Object[] obj = (Object[]) event.getResult();
            String response = (String) obj[0];
            String enable = (String) obj[1];
            outputWindow.setHtmlText("<html>" + response + "</html>");

            // Only the exact string "yes" enables Export. Any other flag clears the variables, so
            // earlier data cannot be exported with this get.
            if (enable.equals("yes")) {
                export.setEnabled(true);
                getCode.setVariables(obj[2]);
                getCode.setVariableNames((String) obj[3]);
            } else {
                export.setEnabled(false);
                getCode.setVariables(null);
            }
                              
            // Releases the block that propertyGet posted.
            parent.postBlockEventsEvent(false);
        } // matlabEvent
    } // class GetCommandRunnable

    /**
     * Inner class used to send the message to Matlab
     * to perform a property set command.
     */
    public class SetCommandRunnable implements Runnable, MatlabListener {
        /**
         * Arguments to instrgate: helper name, operation, MATLAB object, code. There is no output
         * name, since a set returns no variable.
         */
        private Object[] args = new Object[4];
        private Matlab matlab;
    
        {
            args[0] = "privateBrowserHelper";
            args[1] = "setFunction";
            args[2] = "";
            args[3] = "";
            matlab = new Matlab();
        }
    
        /**
         * Set the device object.
         *
         */
        public void setObject(ICDevice dev) {
            args[2] = dev.getMATLABObject();
        } // setObject

        /**
         * Set the code which will be sent to Matlab.
         *
         */
        public void setCode(String code) {
            args[3] = code;
        } // setCode

        /**
         * Send the command to Matlab.
         *
         */
        public void run() {
            try {
                matlab.feval("instrgate", args, 1, this);
            } catch (Exception e) {
                outputWindow.setHtmlText("<html>" + e.toString() + "</html>");
                parent.postBlockEventsEvent(false);
            }
        } // run

        /**
         * Place this response on the html display of the
         * output panel.
         *
         */
        public void matlabEvent(MatlabEvent event) {
            Object[] obj = (Object[]) event.getResult();
            String response = (String) obj[0];
            // Only element [0] of the set reply is used.
            outputWindow.setHtmlText("<html>" + response + "</html>");
            // Releases the block that propertySet posted.
            parent.postBlockEventsEvent(false);
        } // matlabEvent
    } // class SetCommandRunnable
} // class DeviceObjectConfigurePage
