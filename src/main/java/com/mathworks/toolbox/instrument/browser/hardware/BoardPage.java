package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.toolbox.instrument.AdaptorInfo;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.guiutil.TMTable;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

/**
 * Abstract class for Board Panels, which are specific types of 
 * Hardware Page for a particular board.
 */
public abstract class BoardPage extends InstrumentControlBrowserPage 
                                implements ActionListener
{

    ////////////////////////////////////////////////////////////////////
    // Fields
    ////////////////////////////////////////////////////////////////////

    // The many vendor keys and names
    protected static Hashtable vendors = new Hashtable();

    static {
        // A vendor key maps to the name at the same index in the matching names array. VISA
        // entries go in second, so a key in both lists keeps the VISA name. layoutPanel looks keys
        // up in lower case.
        for (int i = 0; i < AdaptorInfo.GPIB_VENDORS.length; i++)
            vendors.put(AdaptorInfo.GPIB_VENDORS[i], 
                        AdaptorInfo.GPIB_NAMES[i]);

        for (int i = 0; i < AdaptorInfo.VISA_VENDORS.length; i++)
            vendors.put(AdaptorInfo.VISA_VENDORS[i], 
                        AdaptorInfo.VISA_NAMES[i]);
    }
    
    protected String[] headings;
    /**
     * data[i][j] belongs to the column headings[j]; save writes each cell under that heading.
     */
    protected Object[][] data;

    protected InstrumentControlBrowser browser;

    // The path to be used in the browser tree
    protected String[] path = new String[] {"Instrument Control Toolbox", "Hardware", "", ""};

    protected TMTable table;

    // GUI components
    protected JButton scanButton;
    protected JLabel lastScanDateLabel;
    protected String initialDate;

    // Arguments for MATLAB privateBrowserHelper call
    protected Object[] matlabArgs;

    protected String type;
    protected String infoLabel = "Chassis";

    protected String statusMessage;
    
    protected Vector currentNodes = new Vector();
    /**
     * cleanupNodes compares these to remove tree nodes that a new scan no longer finds.
     */
    protected Vector lastNodes = new Vector();
    
    // State variable to tell panel whether to disable/enable events
    // in the "getGUIReadyForMATLABCall" and "matlabEvent" methods.
    protected boolean disableOnStart = false;
    protected boolean enableOnFinish = false;
    /**
     * Created on first use and reused, so the flags it reads are the page's values when the scan
     * completes.
     */
    private ScanInstrumentRunnable scanInstrumentRunnable = null;

    ////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////

    public BoardPage(InstrumentControlBrowser browser, 
                     String visaIdentify,
                     String vendorId,
					 String boardIndex,
                     String type)
    {
        super();

        this.browser = browser;
        this.type = type;

        path[2] = this.type;
        path[3] = visaIdentify;

        // For example, a type of "GPIB" calls "identifyGPIBInstruments".
        matlabArgs = new Object[] { "privateBrowserHelper", 
                                    "identify" + this.type + "Instruments",
                                    vendorId,
									boardIndex};
    }

    /**
     * Initialize subclass remaining elements once the type field has
     * been set.
     */
    protected void init() 
    {
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // layoutPanel reads infoLabel, type, data and headings, so subclasses set them before
        // calling init.
        layoutPanel();
        // createButtonPanel registers the Scan listener; cleanup removes it until setup runs, so
        // setup and cleanup keep exactly one registration.
        cleanup();
    }

    public void setup() 
    {
        scanButton.addActionListener(this);
        table.setup();
    }

    public void cleanup() 
    {
        scanButton.removeActionListener(this);
        table.cleanup();
    }

    public void dispose() 
    {
        cleanup();
        data = null;
        headings = null;
        // The page cannot be laid out or saved again after this.
        path = null;
    }
    
    /**
     * Save the data for this page to the given file writer.
     */
    public void save(BrowserConfigFileWriter writer, Element root)
    {
        if (data == null)
            return;

        // Every saved row carries the same scan date, vendor and index.
        String scanDateStr = lastScanDateLabel.getText();

        for (int i = 0; i < data.length; i++) {
            Element node = writer.addNode(root, "Instrument");

            node.setAttribute("Type", type);
            node.setAttribute("LastScanDate", scanDateStr);
            node.setAttribute("Vendor", (String)matlabArgs[2]);
            node.setAttribute("Index", (String)matlabArgs[3]);
    
            for (int j = 0; j < headings.length; j++) {
                // Spaces are removed to form attribute names, e.g. "Primary Address" becomes
                // "PrimaryAddress". Each cell must be a String.
                String heading = TMStringUtil.strrep(headings[j], " ", "");
                node.setAttribute(heading, (String)data[i][j]);
            }
        }
    }

    /**
     * Load the page from a saved configuration element (type specific).
     */
    protected abstract void load(String first, String second, String third, Element element);

    ////////////////////////////////////////////////////////////////////
    // Panel set up
    ////////////////////////////////////////////////////////////////////

    /**
     * Layout the main components of the Test and Measurement Panel.
     */
    private void layoutPanel()
    {
        // North panel
        JPanel headerPanelContainer = new JPanel(new BorderLayout());
        add(headerPanelContainer, "North");

        // Contains the labels
        JPanel headerPanel = new JPanel(new BorderLayout(6, 0));
        headerPanel.setBorder(BorderFactory.createEmptyBorder(8, 10, 0, 0));
        headerPanelContainer.add(headerPanel, "Center");

        JPanel labelPanel = new JPanel(new GridLayout(2, 1, 0, 2));
        labelPanel.add(new JLabel("Vendor:"));
        labelPanel.add(new JLabel(infoLabel + " index:"));
        headerPanel.add(labelPanel, "West");

        // Construct the second label panel
        JPanel valuePanel = new JPanel(new BorderLayout(0, 0));

        JPanel valueLabelsPanel = new JPanel(new GridLayout(2, 1, 0, 2));
        valuePanel.add(valueLabelsPanel, "West");

        // The vendor associated with this instrument
        String vendor = ((String)matlabArgs[2]).toLowerCase();
        // An unknown vendor shows as "null (id)", because concatenating a missing entry gives
        // "null".
        String vendorName = vendors.get(vendor) + 
                            " (" + 
                            vendor +
                            ")";

        JLabel vendorNameLabel = new JLabel(vendorName);
        vendorNameLabel.setName("Vendor Label");
        valueLabelsPanel.add(vendorNameLabel);

        JLabel indexLabel = new JLabel((String)matlabArgs[3]);
        indexLabel.setName("Index Label");
        valueLabelsPanel.add(indexLabel);

        headerPanel.add(valuePanel, "Center");

        // Center panel
        JPanel center = new JPanel(new BorderLayout());
        center.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        add(center, "Center");

        // Table
        table = new TMTable(data, headings);
        table.setName("Board Table");

        // Columns 0 and 1 must exist; only GPIB tables have the widened third column.
        table.getColumnModel().getColumn(0).setPreferredWidth(70);
        table.getColumnModel().getColumn(1).setPreferredWidth(70);
        if (type.equals("GPIB"))
            table.getColumnModel().getColumn(2).setPreferredWidth(110);
    
        table.getTableHeader().setReorderingAllowed(true);
        JScrollPane scrollPane = new JScrollPane(table);
        center.add(scrollPane, "Center");

        // Give the viewport a small preferred size so the scan
        // button row below keeps its space.
        scrollPane.setPreferredSize(new Dimension(200, 50));
  
        // Scan panel
        JPanel northPanel = new JPanel(new BorderLayout(0, 0));
        initialDate = TMStringUtil.getDate();
        lastScanDateLabel = new JLabel("Last scan date: " + initialDate);
        northPanel.add(lastScanDateLabel, "West");
        northPanel.add(createButtonPanel(), "Center");
        center.add(northPanel, "South");
    }

    /**
     * Creates the Scan button in a panel, and sets the button to
     * be active (meaning it accepts action events).
     */
    private JPanel createButtonPanel()
    {
        JPanel cp = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        JPanel p = new JPanel(new GridLayout(1, 1, 0, 0));

        scanButton = new JButton("Scan");
        scanButton.addActionListener(this);
        scanButton.setName("Board Scan Button");

        p.add(scanButton);
        cp.add(p);

        return cp;
    }

    ////////////////////////////////////////////////////////////////////
    // Event handling 
    ////////////////////////////////////////////////////////////////////
    
    /**
     * Scan for instruments when the Scan button is pressed.
     */
    public void actionPerformed(ActionEvent e)
    {   
    	// A button scan always blocks browser events on start and unblocks them on finish.
    	this.disableOnStart = true;
    	this.enableOnFinish = true;
        this.getGUIReadyForMATLABCall();
    }

    /**
     * For working with window listeners -- scan even if this window is not activated
     */
    public void scanForAll() 
    {
        this.disableOnStart = true;
        this.enableOnFinish = true;
        this.getGUIReadyForMATLABCall();
    }
    
    /**
     * For working with window listeners -- scan even if this window is not activated
     * 
     * @param doDisableOnStart
     * @param doEnableOnFinish
     */
    public void scanForAll(boolean doDisableOnStart, boolean doEnableOnFinish) 
    {
        // Passing false for doEnableOnFinish leaves browser events blocked after the scan
        // completes.
        this.disableOnStart = doDisableOnStart;
        this.enableOnFinish = doEnableOnFinish;

        this.getGUIReadyForMATLABCall();
    }    

    
    /**
     * Handle any GUI changes here, send all events to disable other GUI
     * components here too.  Think of this like a SwingWorker thread, but
     * only constrained to use MATLAB.  
     */
    public void getGUIReadyForMATLABCall() 
    {
        if (this.disableOnStart) {
            browser.postBlockEventsEvent(true);   
        }
        // Instrument object events are turned off here and turned back on in matlabEvent whatever
        // the scan's status.
        browser.postStatusBarUpdateEvent(statusMessage);
    	
        // Disable object events while the scan runs
        Instrument.enableInstrumentObjectEvents(false);

        // The scan itself is run through a whenMatlabReady call.
        if (scanInstrumentRunnable == null) {
            // Only startup once
            scanInstrumentRunnable = new ScanInstrumentRunnable();
        }
        // The runnable is queued until MATLAB is ready; its result arrives later in matlabEvent.
        Matlab.whenMatlabReady(scanInstrumentRunnable);
    }

    /**
     * Actually do the MATLAB call here.
     * Regain control of MATLAB, and perform the post MATLAB work.
     */
    public class ScanInstrumentRunnable implements Runnable, MatlabListener 
    {
    	private Matlab matlab = new Matlab();
    	
        public void run() 
        {
            try {
                // Requests one output and passes this runnable as the listener, so matlabEvent
                // receives the result.
                matlab.feval("instrgate",
                             matlabArgs,
                             1, this);
            } catch (Exception ex) {
                // No matlabEvent will follow, so restore what the scan changed.
                Instrument.enableInstrumentObjectEvents(true);
                browser.postStatusBarUpdateEvent("");
                if (enableOnFinish) {
                    browser.postBlockEventsEvent(false);
                }
            }
        }

        public void matlabEvent(MatlabEvent mevent) 
        {
            Instrument.enableInstrumentObjectEvents(true);
            // Only a zero status updates the table; the status bar is cleared either way.
            if (mevent.getStatus() == 0) {
                BoardPage.this.updateTableData(mevent.getResult());
            }

            BoardPage.this.browser.postStatusBarUpdateEvent("");
            
            if (BoardPage.this.enableOnFinish) {
                browser.postBlockEventsEvent(false);
            }
        }
    }
    
    /**
     * Update the table data for this panel with the given structure that resulting from
     * calling instrgate for the type of panel.
     * 
     * @param result - matlab struct var result from calling instrgate (typically)
     */
    private void updateTableData(Object result) 
    {
        // data is cleared before constructDataArray rebuilds it, and the table is refreshed only
        // if it has been created.
        data = null;
        String scanDateStr = TMStringUtil.getDate();
        lastScanDateLabel.setText("Last scan date: " + scanDateStr);

        constructDataArray(result, scanDateStr);

        // Receive data and update browser information
        if (table  != null)
            table.setData(data);
    }
    
    /**
     * Construct the data array (type specific)
     */
    protected abstract void constructDataArray(Object result, String scanDateStr);
    
    /**
     * Delete any dead nodes, and keep the current nodes for the next cleanup.
     */
    protected void cleanupNodes()
    {
        // Delete dead nodes
        for (int i = 0; i < lastNodes.size(); i++) {
            // A node from the previous scan that is absent now is removed from the tree and the
            // communication store. Its user data must be a CommunicationInfo.
            if (!currentNodes.contains(lastNodes.elementAt(i))) {
                BrowserTreeNode node = (BrowserTreeNode)lastNodes.elementAt(i);
                browser.removeNode(node.getName(), path, node.getUserData());
                browser.removeBrowserObjectFromCommunicationInfoStore((CommunicationInfo) node.getUserData());
            }
        }
        // This scan's nodes become the baseline for the next cleanup, and a fresh vector collects
        // the next scan.
        lastNodes = currentNodes;
        currentNodes = null;
        currentNodes = new Vector();
    }
    
    
    /**
     * Common helper function for building node names.
     * 
     * @param nameStr - node string name received from instrgate
     * @return nodeIDStr - node string of the form " (<nameStr>)", or empty
     *         if no instrument was identified
     */
    protected String defineNodeIDString(String nameStr)
    {
        String node;
        // This is an exact match on the instrgate message; nameStr must not be null.
        if (nameStr.equals("No instrument was identified"))
            node = "";
        else
            node = " (" + nameStr + ")";
        return node;
    }

}
