package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class is the GPIB page. It is derived
 * from ProtocolPage.
 */
public class GPIBPage extends ProtocolPage {

    /**
     * Construct the GPIBPage.
     * 
     * @param browser a reference to the instrument control browser
     */
    public GPIBPage(InstrumentControlBrowser browser) {
        super(browser);
        // initialize page: set variables
        init();
    }
    
    /**
     * Set some variables and call super class init().
     */
    protected void init() {
        // Only the second column name is changed here.
        headings[1] = "Board Index"; // override second column name
        path[2] = "GPIB";
        matlabArgs[1] = "identifyGPIB";
        panelTitle = "Installed GPIB Boards"; // set panel title
        statusMessage = "Scanning for GPIB boards";
        // use ProtocolPage's init() method
        super.init();
    }

    /**
     * This method is similar to constructDataArray in ProtocolPage.
     * 
     * @param inputArgs the GPIB data retrieved from the Instrument toolbox
     * @param scanDate scan date (unused here).
     */
    protected void constructDataArray(Object inputArgs, String scanDate) {
        // parse input
        Object bigStruct[] = (Object[])inputArgs;
        // nexVector holds vendor/board pairs, while nexVector2 holds one entry per board. Entry i
        // of nexVector2 therefore matches row i.
        Vector nexVector = new Vector();
        Vector nexVector2 = new Vector();   // GPIB info struct 
        // Each element is an Object[] holding a vendor at [0] and a String[] of boards at [1]. The
        // whole element also becomes the board page's info, which reads indexes 2 to 4.
        for (int i = 0; i < bigStruct.length; i++) {
            Object bigStruct_i[] = (Object[])bigStruct[i];
            String vendor = (String)bigStruct_i[0];

            // get the GPIB boards
            String boards[] = (String[])bigStruct_i[1];

            for (int j = 0; j < boards.length; j++) {
                nexVector.addElement(vendor);
                nexVector.addElement(boards[j]);
                nexVector2.addElement(bigStruct_i);
            }
        }
        // Two vector entries make one board row. For example, vendors with 1 and 2 boards give 6
        // entries and 3 rows.
        data = new Object[nexVector.size()/2][headings.length]; // # boards
        int counter = 0;
        if (data.length == 0) { // no boards were returned
            data = new Object[1][headings.length];
            data[0][0] = "No boards were found";
            data[0][1] = "";
            cleanupNodes();
            return;
        }

        // create the node
        for (int i = 0; i < data.length; i++) {
            String vendor = (String)nexVector.elementAt(counter++);
            data[i][0] = createVendorStr(vendor);
            data[i][1] = nexVector.elementAt(counter++);
            // The raw vendor goes into the node name and the formatted string goes into the table.
            // For example, vendor "abc" with board "0" gives "abc-Board-0".
            String nodeName = vendor + "-Board-" + data[i][1];
            BrowserTreeNode node = createNode(nodeName, vendor, (String)data[i][1],
                (Object[])nexVector2.elementAt(i));
            currentNodes.add(node);
        }
        cleanupNodes(); // proceed with node cleanup
    }
        
    /**
     * Node creation method. This method will be invoked
     * whenever a GPIB board is found or loaded.
     * 
     * @param nodeName a fully qualified node name
     * @param vendor a vendor name
     * @param boardIndex the board index
     * @param info the Object array of board information
     * 
     * @return the BrowserTreeNode that has been created
     */
    private BrowserTreeNode createNode(String nodeName, String vendor, String boardIndex, Object info[]) {
        BrowserTreeNode node = browser.getNode(path, nodeName);
        if (node == null) {
            node = new BrowserTreeNode(nodeName, browser);
            node.setTag("Scan for GPIB instruments");
            node.setType(InstrumentControlBrowser.INTERFACE_NODE_2);
            GPIBBoardPage page = new GPIBBoardPage(browser, nodeName, vendor, boardIndex, info);
            node.setPanel(page);
            pages.addElement(page);
            browser.addNode(nodeName, path, node);
        } else {
            GPIBBoardPage page = (GPIBBoardPage)node.getPanel(); // get this node's panel
            // A reused page receives the latest info array for its next instrument scan.
            page.updateInfo(info);
            pages.addElement(page);
        }
        // The help page is set on both the new and the reused branch.
        node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib_board.html");
        return node;
    }
    
    /**
     * This method creates the "board" node when a browser
     * file is loaded.
     * 
     * @param vendor a vendor name
     * @param boardIndex a board index
     */
    protected void createNodeOnLoad(String vendor, String boardIndex) {
        vendor = extractVendorAbbrv(vendor);
        String nodeName = vendor + "-Board-" + boardIndex;
        // A page created from a file has null info until a board scan calls updateInfo().
        BrowserTreeNode node = createNode(nodeName, vendor, boardIndex, null);
        lastNodes.addElement(node);
    }
    
    /**
     * This method creates the instrument node. This method
     * calls the GPIBBoardPage's load() method.
     * 
     * @param vendor a vendor name
     * @param boardIndex a board index
     * @param scanDate scan date
     * @param element the DOM Element that corresponds to the instrument
     *        being loaded
     */
    protected void createInstrumentNodeOnLoad(String vendor, String boardIndex, String scanDate, Element element) {
        String nodeName = vendor + "-Board-" + boardIndex;
        // This requires a board node with this name to already exist under path.
        GPIBBoardPage panel = (GPIBBoardPage)browser.getNode(path, nodeName).getPanel();
        panel.load(vendor, scanDate, boardIndex, element);
    }
    
}
