package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.GPIBObject;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class creates and maintains the GPIB board
 * page. This page lists all the instruments found on
 * a particular GPIB board.
 */
public class GPIBBoardPage extends BoardPage {
    
    private Object info[];
    
    /**
     * Construct a GPIBBoardPage.
     * 
     * @param browser a reference to the instrument control browser
     * @param nodeName a fully qualified node name
     * @param vendor a vendor name
     * @param boardIndex a board index
     * @param info an Object array of associated GPIB information
     */
    public GPIBBoardPage(InstrumentControlBrowser browser, String nodeName, String vendor, 
        String boardIndex, Object info[]) {
        // The page passes "GPIB" to the base page as its fixed interface type.
        super(browser, nodeName, vendor, boardIndex, "GPIB");
        this.info = info;
        // initialize
        init();
    }
    
    /**
     * Sets some variables and calls super class's
     * init().
     */
    protected void init() {
        // These fields are filled in before super.init() is called. The three headings match the
        // three-column rows built in load() and constructDataArray().
        infoLabel = "Board"; // board info type
        statusMessage = "Scanning for GPIB instruments";
        headings = new String[3];
        headings[0] = "Primary Address";
        headings[1] = "Secondary Address";
        headings[2] = "Identification";
        super.init();
    }
    
    /**
     * Load a GPIB instrument. This method allows the GPIB board
     * page to load an instrument when a browser file is open.
     * 
     * @param vendor a vendor name
     * @param scanDate the scan date
     * @param boardIndex a board index
     * @param element the DOM element corresponding to this instrument
     */
    public void load(String vendor, String scanDate, String boardIndex, Element element) {
        // A missing DOM attribute is read as an empty string rather than null.
        String primaryAddress   = element.getAttribute("PrimaryAddress");
        String secondaryAddress = element.getAttribute("SecondaryAddress");
        String identification   = element.getAttribute("Identification");
        Object row[] = new Object[3];
        row[0] = primaryAddress;
        row[1] = secondaryAddress;
        row[2] = identification;
        // data is re-read from the table after the append so the two stay in step.
        table.appendRow(row);
        data = table.getData();
        String nodeName = "PAD-" + primaryAddress;
        BrowserTreeNode node = createNode(nodeName, vendor, boardIndex, primaryAddress, 
            secondaryAddress, identification, scanDate);
        // Nodes loaded from a file are collected in lastNodes, not currentNodes.
        lastNodes.addElement(node);
    }
    
    /**
     * Update the information stored in the GPIBBoardPage.
     * 
     * @param newInfo an Object array containing GPIB information
     */
    public void updateInfo(Object newInfo[]) {
        this.info = newInfo;
    }
    
    /**
     * Scans for GPIB instruments on a particular board.
     */
    public void scanForAll() {
        scanForAll(false, false);
    }
    
    /**
     * Scans for GPIB instruments on a particular board. 
     * 
     * @param loadBrowserFile true if this scan is initiated by loading
     * a browser file
     * 
     * @param isScript true if this scan was initiated by a script 
     */
    public void scanForAll(boolean loadBrowserFile, boolean isScript) {
        // use super class's scanForAll()
        super.scanForAll(loadBrowserFile, isScript);
    }
    
    /**
     * This method is called when scanForAll() is invoked. This method
     * deals specifically with the table data array: the data retrieved
     * from the instrhwinfo structure is massaged into a form for the
     * table.
     * 
     * @param vendor a vendor name
     */
    protected void updateTableData(String vendor) {
        // parse the instrhwinfo structure
        String names[] = (String[])info[2];
        // info[2], info[3] and info[4] are parallel arrays read with the same index i, so their
        // lengths and order must match.
        String primaryAddresses[] = (String[])info[3];
        String identifications[] = (String[])info[4];
        
        // use a vector for easy appending
        Vector myVector = new Vector();
        
        // add all the instruments associated with this particular vendor
        for (int i = 0; i < names.length; i++) {
            // Only entries whose name equals this page's vendor become rows. The other entries in
            // info belong to other boards and are skipped.
            if (names[i].equals(vendor)) {
                myVector.addElement(primaryAddresses[i]);
                // secondary address is always reported as 0 here
                myVector.addElement("0");
                myVector.addElement(identifications[i]);
            }
        }
        String scanDate = TMStringUtil.getDate();
        lastScanDateLabel.setText("Last scan date: " + scanDate);
        // convert to an array and reconstruct the table
        constructDataArray(TMStringUtil.vector2StringArray(myVector), scanDate);
        // The table may not exist yet. In that case only data is updated.
        if (table != null) {
            table.setData(data);
        }
    }
    
    /**
     * Parse the data retrieved by the instrhwinfo structure. This
     * method can also be called if a browser file is being loaded.
     * 
     * @param inputArgs the data to parse
     * @param scanDate scan date
     */
    protected void constructDataArray(Object inputArgs, String scanDate) {
        // A full row takes three strings, and integer division drops any incomplete trailing
        // group. For example, 7 strings give 2 rows.
        String args[] = (String[])inputArgs;
        int counter = 0;
        data = new Object[args.length/3][headings.length];

        // get these variables for createNode
        String vendor = (String)matlabArgs[2];
        String boardIndex = (String)matlabArgs[3];

        // An empty scan still shows one placeholder row, and cleanupNodes() is still called before
        // returning.
        if (data.length == 0) { // if no instruments were found
            data = new Object[1][headings.length];
            data[0][0] = "";
            data[0][1] = "";
            data[0][2] = "No instruments were found";
            cleanupNodes();
            return; // exit method
        }

        // create the nodes and initialize the data array
        for (int i = 0; i < data.length; i++) {
            // counter moves ahead by three per row, keeping each row aligned with its triple.
            data[i][0] = args[counter++];
            data[i][1] = args[counter++];
            data[i][2] = args[counter++];
            // The node name is "PAD-" plus the primary address, e.g. "PAD-5". load() builds the
            // same name, so a later scan finds a node that was loaded from a file.
            String nodeName = "PAD-" + data[i][0];
            BrowserTreeNode node = createNode(nodeName, vendor, boardIndex, (String)data[i][0], 
                (String)data[i][1], (String)data[i][2], scanDate);
            currentNodes.add(node);
        }

        cleanupNodes(); // remove extraneous nodes
    }
    
    /**
     * Create (or reuse) a node. This method will be called whenever
     * a new instrument has been found.
     * 
     * @param nodeName a fully qualified node name
     * @param vendor a vendor name
     * @param boardIndex a board index
     * @param primaryAddress primary address of the instrument
     * @param secondaryAddress secondary address of the instrument
     * @param identification instrument identification
     * @param scanDate scan date
     * 
     * @return the BrowserTreeNode corresponding to this instrument
     */
    private BrowserTreeNode createNode(String nodeName, String vendor, String boardIndex, 
        String primaryAddress, String secondaryAddress, 
        String identification, String scanDate) {
        // Node ID extension is tacked onto the node name
        // The Node ID is based on the instrument
        // identification string.
        String nodeIDString = defineNodeIDString(identification);
        // Lookup uses the bare node name, but the displayed name carries the ID suffix. addNode
        // registers the node under the bare name, so renaming it does not break later lookups.
        BrowserTreeNode node = browser.getNode(path, nodeName);
        if (node == null) { // hasn't been found
            node = new BrowserTreeNode(nodeName + nodeIDString, browser);
            node.setType(InstrumentControlBrowser.BROWSER_OBJECT);
            node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib_instrument.html");
            GPIBObject gpib = new GPIBObject(vendor, boardIndex, primaryAddress, 
                secondaryAddress, identification, scanDate);
            CommunicationPage page = CommunicationPage.getInstance(browser);
            // The CommunicationInfo is both stored in the browser and set as the node's user data.
            // The else branch relies on that when it casts the user data back.
            CommunicationInfo ci = new CommunicationInfo(gpib);
            browser.addToCommunicationInfoStore(ci);
            gpib.setPanel(page);
            node.setPanel(page);
            node.setUserData(ci);
            browser.addNode(nodeName, path, node);
        } else { // node has been found
            // update the correct object
            CommunicationInfo ci = (CommunicationInfo)node.getUserData(); 
            // On reuse, only the identification and scan date are refreshed. The primary address
            // is already fixed by the node name.
            BrowserObject bo = ci.getBrowserObject(); // the object inside the container
            bo.setIdentification(identification);
            bo.setScanDate(scanDate);
            // the ID string might change
            node.setName(nodeName + nodeIDString);
        }
        return node;
    }
    
}
