/*
 * Lists the VXI chassis found by a scan and keeps one browser tree node per chassis, each with its
 * own chassis panel. init fills in the VXI heading, path segment, scan argument and labels, then
 * hands off to the parent's init. constructDataArray turns the flat scan result into table rows
 * and nodes. The two load methods rebuild the chassis nodes and their instruments from a saved
 * configuration. Nodes made by a scan go into currentNodes and nodes made on load go into
 * lastNodes, and cleanupNodes runs after every scan result, including an empty one.
 */
package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import org.w3c.dom.Element;

public class VXIPage extends ProtocolPage 
{
  //**************************************************************************
  // Construction
  //**************************************************************************
  public VXIPage(InstrumentControlBrowser browser)
  {
    super(browser);
    init();
  }
  
  //**************************************************************************
  // Initialization
  //**************************************************************************
  protected void init()
  {
    headings[1] = "Chassis Index";
    path[2] = "VXI";
    matlabArgs[1] = "identifyVXI";
    panelTitle = "Installed VXI Chassis";
    statusMessage = "Scanning for VXI chassis";
    // The VXI values are set first so they are already in place when the parent's init runs.
    super.init();
  }
  
  //**************************************************************************
  // Table management
  //**************************************************************************
  protected void constructDataArray(Object result, String date)
  {
  	String[] values = (String[])result;
  	
    int k = 0;
    // The result is read as flat pairs of vendor abbreviation and chassis index, so four strings
    // give two rows; an odd trailing string is dropped by the integer division.
    data = new Object[values.length/2][headings.length];
    if (data.length==0) {
    	// With no pairs, a single placeholder row is shown and cleanupNodes still runs before
    	// returning.
    	data = new Object[1][headings.length];
      data[0][0] = "No chassis were found";
      data[0][1] = "";
      cleanupNodes();
      return;
    }
    for (int i = 0; i < data.length; i++) {
    	String vendorAbbrv = values[k++];
    	data[i][0] = createVendorStr(vendorAbbrv);
      data[i][1] = values[k++];

      // The node name comes from the raw index, e.g. index 2 gives "Chassis-2". The load methods
      // build the same name to find the node again.
      BrowserTreeNode node = createNode("Chassis-" + data[i][1], vendorAbbrv, (String)data[i][1]);
      currentNodes.add(node);
    }

    cleanupNodes();
  }
  
  //**************************************************************************
  // Node management
  //**************************************************************************
  private BrowserTreeNode createNode(String name, String vendorAbbrv, 
                                     String chassisIndex) 
  {
    BrowserTreeNode node;
    VXIChassisPage page;
    
    // Check to see if a node for "this" already exists.  If not, create it
    // together with its panel; otherwise reuse its existing panel.
    node = browser.getNode(path, name);
    // An existing node keeps its panel, which is registered in pages again just as a new one would
    // be.
    if (node == null) {
    	node = new BrowserTreeNode(name, browser);

      node.setTag("Scan for VXI instruments");
      node.setType(InstrumentControlBrowser.INTERFACE_NODE_2);

      page = new VXIChassisPage(browser, name, vendorAbbrv, chassisIndex, 
                                "VXI");

      node.setPanel(page);
      pages.addElement(page);
      
      browser.addNode(name, path, node);
    }
    else {
    	page = (VXIChassisPage)node.getPanel();
      pages.addElement(page);
    }

    // Set the help page for the node.
    node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\vxi_chassis.html");

    return node;
  }
  
  protected void createNodeOnLoad(String vendorAbbrv, String chassisIndex) 
  {
  	// Saved vendor values pass through extractVendorAbbrv before use, while scan results use the
  	// abbreviation as received.
  	vendorAbbrv = extractVendorAbbrv(vendorAbbrv);
  	BrowserTreeNode node = createNode("Chassis-" + chassisIndex, vendorAbbrv, 
                                      chassisIndex);
    lastNodes.addElement(node);
  }
  
  protected void createInstrumentNodeOnLoad(String vendorAbbrv, 
                                            String chassisIndex, 
                                            String type,
                                            Element entry)
  {
  	String name = "Chassis-" + chassisIndex;
  	VXIChassisPage page;
    BrowserTreeNode node;
    
    // This looks the chassis node up by name and uses its panel at once, so createNodeOnLoad must
    // already have run for this chassis index.
    node = browser.getNode(path, name);
    page = (VXIChassisPage)node.getPanel();
    page.load(vendorAbbrv, type, chassisIndex, entry);
  }
}
