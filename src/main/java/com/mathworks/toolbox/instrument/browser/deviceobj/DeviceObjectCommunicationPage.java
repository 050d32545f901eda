package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.guiutil.panels.FunctionPanel;
import com.mathworks.toolbox.instrument.device.guiutil.panels.FunctionPanelListener;
import com.mathworks.toolbox.testmeas.device.PropertyChangedListener;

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
 * Command entry, response view and history table for one device object. It listens to
 * function-panel runs and device property changes, and must be registered through update and
 * unregistered through cleanup.
 */
public class DeviceObjectCommunicationPage extends JPanel implements FunctionPanelListener, 
PropertyChangedListener, ActionListener
{
    // Action IDs.
    private static final String ACTION = "ACTION";
    /**
     * Stored on the export button under the ACTION client property and read back in
     * actionPerformed to pick the branch.
     */
    private static final int EXPORT = 0;

    /**
     * This is the panel where the functions are actually executed.
     * This panel allows the user input the command.
     */
    private FunctionPanel functionPanel = null;
    /**
     * Table that keeps the history of executed commands.
     */
    private DeviceObjectCommunicationTable table;
    /**
     * This is an object which holds the data in each row that needs to be displayed in the table
     */
    private Object[] tableRow = new Object[4];
    /**
     * This is the output window.  It displays the results of the command.
     * An HTML renderer is used to output the data.
     */
    private HTMLRenderer outputWindow;
    /**
     * A button to export the output data.
     */
    private JButton export;

    /**
     * This is the owning panel.  If it has to communicate with the
     * main GUI, it has to go through this panel
     */
    private DeviceObjectPage parent = null;

    /**
     * Runnable object that evaluates the written command whenever the
     * MATLAB Thread gets free.
     */
    private ExecuteCommandRunnable executeCommandRunnable = null;

    /**
     * This is the device object on which the function is performed.
     */
    private ICDevice deviceObject = null;

    /**
     * layoutPanel creates functionPanel, outputWindow, export and table, so all of them exist
     * before update or cleanup can be called.
     */
    public DeviceObjectCommunicationPage(DeviceObjectPage parent)
    {
        this.parent = parent;
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        layoutPanel();
    }

    public void dispose()
    {
        outputWindow.dispose();
    }

    /**
     * Restores this page's saved state from info. setCodeBank must have been called first, because
     * table.setup reads the code bank.
     */
    public void update(DeviceObjectPageInfo info)
    {
        functionPanel.update(info.getObject(), info.getParser(), info.getDeviceDriverHelper());
        // Set before the listeners are registered, so that propertyChanged compares incoming
        // events against this page's device.
        deviceObject = info.getObject();

        functionPanel.setFunction(info.getFunction());
        functionPanel.setObject(info.getFunctionObject());
        functionPanel.setInputArguments(info.getInputArguments());
        functionPanel.setOutputArguments(info.getOutputArguments());

        table.setup(info);

        outputWindow.setHtmlText(info.getFunctionResponse());
        // Restores the export button state that cleanup saved, so it matches the restored response
        // text.
        export.setEnabled(info.getFunctionOutputAvailable());

        // These registrations are static, so this page receives events for every device and
        // function panel. propertyChanged therefore filters by deviceObject. cleanup removes both
        // registrations.
        ICDevice.addPropertyChangedListener(this);
        FunctionPanel.addFunctionPanelListener(this);
    }

    /**
     * Info may be null. In that case nothing is saved, but the listeners are still removed and the
     * table's context menu is still disabled.
     */
    public void cleanup(DeviceObjectPageInfo info)
    {
        if (info != null)
        {
            info.setDeviceDriverHelper(functionPanel.getDeviceDriverHelper());
            info.setFunction(functionPanel.getFunction());
            info.setFunctionObject(functionPanel.getObject());
            info.setInputArguments(functionPanel.getInputArguments());
            info.setOutputArguments(functionPanel.getOutputArguments());

            info.setFunctionResponse(outputWindow.getHtmlText()); 
            info.setFunctionOutputAvailable(export.isEnabled());
        }

        // Runs only after the function panel's values have been copied into info above.
        functionPanel.cleanup();
        ICDevice.removePropertyChangedListener(this);
        FunctionPanel.removeFunctionPanelListener(this);

        table.cleanup(info);
    }

    public void addTable()
    {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            Component c = components[i];
            // Returns early when the table is already a child, so it is not added a second time.
            if (c.equals(table)) return;
        }

        add(table, BorderLayout.CENTER);
    }

    public void layoutPanel()
    {
        setLayout(new BorderLayout(0,0));

        // One row of two equal cells: command on the left, response on the right.
        JPanel topPanel = new JPanel(new GridLayout(1,2,0,0));
        topPanel.add(createCommandPanel());
        topPanel.add(createResponsePanel());
        add(topPanel, BorderLayout.NORTH);

        table = new DeviceObjectCommunicationTable();
        add(table, BorderLayout.CENTER);
    }

    private JPanel createCommandPanel()
    {
        JPanel commandPanel = new JPanel(new BorderLayout(0,0));
        commandPanel.setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            "Command"));

        functionPanel = new FunctionPanel();
        commandPanel.add(functionPanel);

        return commandPanel;
    }

    private JPanel createResponsePanel()
    {
        JPanel response = new JPanel(new BorderLayout(0,5));
        response.setBorder(BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                            "Response"));

        // output panel where the notification messages from the function is printed.
        outputWindow = new HTMLRenderer();
        outputWindow.setHtmlText("<html></html>");
        outputWindow.setBorder(BorderFactory.createLoweredBevelBorder());
        outputWindow.setName("Output window");
        response.add(outputWindow, BorderLayout.CENTER);

        export = new JButton("Export...");
        export.setName("Export Button");
        export.setEnabled(false);
        export.putClientProperty(ACTION, new Integer(EXPORT));
        export.addActionListener(this);
        JPanel exportPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        exportPanel.add(export);
        response.add(exportPanel, BorderLayout.SOUTH);

        return response;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Every source wired to this listener must carry an Integer under ACTION. A missing
        // property fails here. Only the export button is registered.
        int action = ((Integer)((JComponent)e.getSource()).getClientProperty(ACTION)).intValue();

        switch(action)
        {
            case EXPORT:
            {
                // Exports only the most recent invoke held by the code bank. The table selection
                // is not used.
                ResultsMCode mcodes[] = {table.getLastInvokeMCode()};
                // The enclosing window is cast to MJFrame, so this page must sit inside an
                // MJFrame.
                MJFrame parentFrame = (MJFrame)SwingUtilities.windowForComponent(this);
                new DeviceObjectResultsExporter(mcodes).showAsDialog(parentFrame);
            }
            break;
        }
    }

    /**
     * from FunctionPanelListener
     */
    public void functionExecuted(String functionName, String objectName, String inputArguments, String outputArguments)
    {
        // Cleared first so the previous command's response is not shown while the new command is
        // pending.
        clearResponseWindow();//clear the response Window

        String command = functionPanel.generateCode();
        InvokeMCode mcode = new InvokeMCode(command, functionName, objectName);
        // A single runnable is created once and reused. Each call overwrites its arguments with
        // the current command.
        if (executeCommandRunnable == null)
            executeCommandRunnable = new ExecuteCommandRunnable();

        // Needs deviceObject to be non-null, which means update must have run.
        executeCommandRunnable.setObject(deviceObject);
        executeCommandRunnable.setCode(command);
        executeCommandRunnable.setOutputArguments(outputArguments);
        executeCommandRunnable.setDeviceMCode(mcode);

        //Table
        tableRow[0] = functionName;
        // tableRow is shared between calls. model.append copies its elements into a new row, so
        // overwriting it later does not alter earlier rows.
        tableRow[1] = objectName;
        tableRow[2] = inputArguments;
        tableRow[3] = outputArguments;

        // Append this to the table data.
        table.appendData(tableRow, mcode);

        // Block events from the device object panel.
        // We should not be able to modify the device object properties
        // when the command execution is in progress.
        parent.postBlockEventsEvent(true);

        // Runs asynchronously on the MATLAB thread. Events stay blocked until matlabEvent posts
        // the unblock.
        Matlab.whenMatlabReady(executeCommandRunnable);
    }

    /**
     * This method is invoked when a property of a device has changed.
     * A change of the Status property of this page's device object is
     * recorded in the table as a connect or disconnect row.
     */
    public void propertyChanged(Object sourceObject, String propertyName, Object propertyValue) 
    {
        // 1st get the object.
        if (!sourceObject.equals(deviceObject) ) return;

        // Only Status changes are recorded. All other properties are ignored.
        if (!propertyName.equals("Status")) return;

        // Any Status value other than "open" is recorded as a disconnect.
        if (propertyValue.equals("open"))
        {
            String functionName = "connect";
            ConnectMCode mcode = new ConnectMCode();

            appendStateChangedRow(functionName, mcode);
        }
        else
        {
            String functionName = "disconnect";
            DisconnectMCode mcode = new DisconnectMCode();

            appendStateChangedRow(functionName, mcode);
        }
    }

    private void appendStateChangedRow(String functionName, DeviceMCode mcode)
    {
        tableRow[0] = functionName;
        // Connect and disconnect rows have fixed object text and empty input and output, so no
        // column holds null.
        tableRow[1] = "Device object";
        tableRow[2] = "";
        tableRow[3] = "";
        table.appendData(tableRow, mcode);
    }

    /**
     * Must be set before update or any append, since the table reads and writes the bank.
     */
    public void setCodeBank(DeviceMCodeBank codeBank)
    {
        table.setCodeBank(codeBank);
    }

    /**
     * Service Method: Exports the results of the function calls in the history table.
     */
    public void exportHistoryTable(MJFrame parentFrame)
    {
        table.exportHistoryTable(parentFrame);
    }

    /**
     * This convenience method places a control panel in the "North" spot
     * above the given device panel.
     */
    protected JPanel add(JPanel controlPanel, JPanel devicePanel, int gap)
    {
        // Returns a new container and does not add it to this panel. The gap is the vertical space
        // between the two panels.
        JPanel container = new JPanel(new BorderLayout(0,gap));
        container.add(controlPanel, BorderLayout.NORTH);
        container.add(devicePanel, BorderLayout.CENTER);
        return container;
    }

    public DeviceObjectCommunicationTable getTable()
    {
        return table;
    }

    private void clearResponseWindow()
    {
        outputWindow.setHtmlText("<html></html>");
    }

    public String generateCodeForSession()
    {
        return table.generateCode();
    }

    /**
     * Calls instrgate with the stored arguments when MATLAB is ready, and receives the result in
     * matlabEvent.
     */
    public class ExecuteCommandRunnable implements Runnable, MatlabListener
    {
        /**
         * Layout is [0] and [1] fixed, [2] the MATLAB object, [3] the command code, [4] the output
         * argument names. The setters fill [2] to [4].
         */
        private Object[] args = new Object[] {"privateBrowserHelper", "executeFunction", "", "", ""};
        private Matlab matlab;

        private InvokeMCode deviceMCode;

        public ExecuteCommandRunnable()
        {
            matlab = new Matlab();
        } 

        public void setObject(ICDevice obj)
        {
            args[2] = obj.getMATLABObject();
        }
        public void setCode(String code)
        {
            args[3] = code;
        }
        public void setOutputArguments(String outputArgs)
        {
            args[4] = outputArgs;
        }
        public void setDeviceMCode(InvokeMCode mcode)
        {
            deviceMCode = mcode;
        }

        public void run()
        {
            try
            {
                // Requests one return value. It is delivered to matlabEvent on this listener.
                matlab.feval("instrgate", args, 1, this);
            }
            catch (Exception exception)
            {
                // No result will reach matlabEvent, so show the error and enable the panels here.
                outputWindow.setHtmlText("<html>" + exception.toString() + "</html>");
                parent.postBlockEventsEvent(false);
            }
        }

        public void matlabEvent(MatlabEvent matlabEvent)
        {
            // Expects [0] as the response text, [1] as "yes" when output data exists, and [2] and
            // [3] as the values and variable names. [2] and [3] are read only in the "yes" case.
            Object[] results = (Object[])matlabEvent.getResult();
            String errorString = (String)results[0];
            String availableString = (String)results[1];

            // The text is placed inside the html tags as is, so any markup in it is rendered.
            outputWindow.setHtmlText("<html>" + errorString + "</html>");

            // Check if output data is available.
            if (availableString.equals("yes"))
            {
                export.setEnabled(true);
                // Stores the results on this command's code, which is what export and the table
                // export read later.
                deviceMCode.setVariables(results[2]);
                deviceMCode.setVariableNames((String[])results[3]);
            }
            else
            {
                export.setEnabled(false);
                deviceMCode.setVariables(null);
            }

            // Enable various panel.
            parent.postBlockEventsEvent(false);
        }
    }
}
