package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import org.w3c.dom.Element;

/**
 * This class is the GPIB-VXI page.
 */
public class GPIBVXIPage extends ProtocolPage {

    /**
     * Constructor calls init().
     * 
     * @param browser a reference to the instrument control browser
     */
    public GPIBVXIPage(InstrumentControlBrowser browser) {
        super(browser);
        init(); // proceed with initialization
    }
    
    /**
     * Sets instance variables and calls ProtocolPage's init().
     */
    protected void init() {
        // These fields are filled in before super.init() is called.
        headings[1] = "Chassis Index"; // second column name
        path[2] = "GPIB-VXI";
        matlabArgs[1] = "identifyGPIBVXI";
        panelTitle = "Installed GPIB-VXI Chassis"; // set panel title
        statusMessage = "Scanning for GPIB-VXI chassis";
        super.init();
    }
    
    /**
     * Convert the data returned from the Instrument Library into
     * a form for the table, and call cleanupNodes() for
     * basic node cleanup.
     * 
     * @param inputArgs the data to parse
     * @param scanDate the scan date
     */
    protected void constructDataArray(Object inputArgs, String scanDate) {
        // The input is a flat list of vendor/chassis-index pairs. Integer division drops an
        // unpaired last entry, so 5 strings give 2 rows.
        String args[] = (String[])inputArgs;
        int counter = 0;
        data = new Object[args.length/2][headings.length];
        // With no chassis, one placeholder row is shown, and cleanupNodes() still runs before
        // returning.
        if (data.length == 0) {
            // no chassis were found
            data = new Object[1][headings.length];
            data[0][0] = "No chassis were found";
            data[0][1] = "";
            cleanupNodes();
            return; // exit method
        }
        for (int i = 0; i < data.length; i++) {
            String vendor = args[counter++];
            data[i][0] = createVendorStr(vendor);
            data[i][1] = args[counter++];
            // The node name uses only the chassis index, e.g. "Chassis-1". createNodeOnLoad() and
            // createInstrumentNodeOnLoad() build the same name.
            String nodeName = "Chassis-" + data[i][1];
            BrowserTreeNode node = createNode(nodeName, vendor, (String)data[i][1]);
            currentNodes.add(node);
        }
        cleanupNodes(); // proceed with cleanup of nodes
    }
    
    /**
     * Node creation method.
     * 
     * @param nodeName a fully qualified node name
     * @param vendor a vendor name
     * @param chassisIndex a chassis index
     * @return the BrowserTreeNode that was created
     */
    private BrowserTreeNode createNode(String nodeName, String vendor, String chassisIndex) {
        BrowserTreeNode node = browser.getNode(path, nodeName);
        if (node == null) {
            node = new BrowserTreeNode(nodeName, browser);
            node.setTag("Scan for GPIB-VXI instruments");
            node.setType(InstrumentControlBrowser.INTERFACE_NODE_2);
            // "GPIB-VXI" tells the shared chassis page which interface it serves.
            VXIChassisPage page = new VXIChassisPage(browser, nodeName, vendor, chassisIndex, "GPIB-VXI");
            node.setPanel(page);
            pages.addElement(page);
            browser.addNode(nodeName, path, node);
        } else {
            VXIChassisPage page = (VXIChassisPage)node.getPanel(); // get this node's panel
            // A reused page is still added to pages, just as a new one is.
            pages.addElement(page);
        }
        // The help page is set on both the new and the reused branch.
        node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib_vxi_chassis.html");
        return node;
    }
    
    /**
     * This method creates the chassis node when a browser
     * file is loaded.
     * 
     * @param vendor a vendor name
     * @param chassisIndex a chassis index
     */
    protected void createNodeOnLoad(String vendor, String chassisIndex) {
        // Only the abbreviated vendor is passed on. The node name does not depend on the vendor.
        vendor = extractVendorAbbrv(vendor);
        String nodeName = "Chassis-" + chassisIndex;
        BrowserTreeNode node = createNode(nodeName, vendor, chassisIndex);
        lastNodes.addElement(node);
    }
    
    /**
     * This method creates the instrument node. This method
     * calls the VXIChassisPage's load() method.
     * 
     * @param vendor a vendor name
     * @param boardIndex a board index
     * @param scanDate scan date
     * @param element the DOM Element that corresponds to the instrument
     *        being loaded
     */
    protected void createInstrumentNodeOnLoad(String vendor, String boardIndex, String scanDate, Element element) {
        String nodeName = "Chassis-" + boardIndex;
        // This requires a chassis node with this name to already exist under path.
        VXIChassisPage panel = (VXIChassisPage)browser.getNode(path, nodeName).getPanel();
        panel.load(vendor, scanDate, boardIndex, element);
    }    
    
}
