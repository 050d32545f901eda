/*
 * Shows the TCPIP (VXI-11) instruments found by a VISA scan in a three-column table and mirrors
 * each one as a browser tree node. A scan starts from the Scan button or scanForAll. These
 * optionally block browser events, turn off instrument object events and queue a Runnable with
 * Matlab.whenMatlabReady. That Runnable calls instrgate and, as the MatlabListener, receives the
 * result, rebuilds the table and nodes, and restores events. Nodes from each scan collect in
 * currentNodes and are compared with lastNodes so that instruments no longer reported are removed.
 * save and load write and read the rows as Instrument elements.
 */
package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.VisaTCPIPObject;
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

public class VisaTCPIPPage
    extends InstrumentControlBrowserPage
    implements ActionListener {

    // Table data
    private String[] headings = new String[] {
        "Vendor",
        "Configuration",
        "Identification"
    };
    
    /**
     * Rows of vendor, configuration and identification. This stays null until a scan or load, and
     * dispose sets it back to null.
     */
    private Object[][] data;

    // Table object
    private TMTable table;

    // GUI components
    private JButton scanButton;
    /**
     * Holds "Last scan date: " followed by the date; save writes this whole text and load strips
     * the prefix.
     */
    private JLabel lastScanDateLabel;
    private String initialDate;
    
    // Browser stuff
    private InstrumentControlBrowser browser;
    
    /**
     * Tree location used for every getNode, addNode and removeNode call on this page.
     */
    private String[] path = new String[] {
      "Instrument Control Toolbox",
      "Hardware",
      "TCPIP (VXI-11)"
    };
    
    /**
     * Passed to instrgate as its arguments.
     */
    private Object[] matlabArgs;

    /**
     * currentNodes gathers the nodes of the scan in progress; lastNodes holds those of the
     * previous scan or of a load.
     */
    private Vector currentNodes = new Vector();
    private Vector lastNodes = new Vector();
    
    /**
     * disableOnStart decides whether events are blocked before a scan; enableOnFinish decides
     * whether they are unblocked afterwards.
     */
    private boolean disableOnStart = false;
    private boolean enableOnFinish = false;
    /**
     * This is created on the first scan and reused after that.
     */
    private ScanVISATCPIPRunnable scanVISATCPIPRunnable = null;

    //--------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------
    public VisaTCPIPPage(InstrumentControlBrowser browser) {

        // Save browser pointer
        this.browser = browser;

        // Layout the panel
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        layoutPanel();

        // Setup the arguments to be used when calling for a scan
        matlabArgs = new Object[2];
        matlabArgs[0] = "privateBrowserHelper";
        matlabArgs[1] = "identifyVISATCPIP";
        // cleanup removes the scan button listener that createButtonPanel just added, so the
        // button does nothing until setup adds it back.
        cleanup();
    }
    
    private void layoutPanel() {

        // Create a panel to hold everything
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(6,10,0,10));
        add(panel, BorderLayout.CENTER);
        
        // Instantiate the table and add it
        table = new TMTable(data, headings);
        table.setName("Serial Hardware Table");
        table.getTableHeader().setReorderingAllowed(true);
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(400);
        table.getColumnModel().getColumn(2).setPreferredWidth(400);
        JScrollPane scrollPane = new JScrollPane(table);
        panel.add(scrollPane, BorderLayout.CENTER);
        scrollPane.setPreferredSize(new Dimension(50, 50));
        
        // Create a panel to hold the scan components and add it
        
        JPanel bottomPanel = new JPanel(new BorderLayout(0,0));

        // Until the first scan, the label shows the date the page was built.
        initialDate = TMStringUtil.getDate();

        lastScanDateLabel = new JLabel("Last scan date: " + initialDate);
        bottomPanel.add(lastScanDateLabel, BorderLayout.WEST);

        bottomPanel.add(createButtonPanel(), BorderLayout.CENTER);
        panel.add(bottomPanel, BorderLayout.SOUTH);
    }
    
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        JPanel buttonPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        scanButton = new JButton("Scan");
        scanButton.addActionListener(this);
        scanButton.setName("Serial Scan Button");
        buttonPanel.add(scanButton);
        panel.add(buttonPanel);
        
        return(panel);
    }
    
    public void setup() 
    {
      // setup and cleanup are paired, adding and removing the same listener.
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
      
      headings = null;
      data = null;
    }

    public void save(BrowserConfigFileWriter writer, 
                     Element parentElement) 
    {
      // After dispose, or before any scan or load, nothing is written.
      if (data == null) {
      	return;
      }
      
    	String lastScanDate = lastScanDateLabel.getText();

      for (int i=0; i<this.data.length; i++) {
        // The placeholder row from an empty scan is recognised by its vendor text and not saved.
        if (((String)this.data[i][0]).equals("No instruments were found")) {
          continue;
        }
    		Element node = writer.addNode(parentElement,"Instrument");
     		node.setAttribute("Type", "visa-tcpip");
     		node.setAttribute("LastScanDate", lastScanDate);
     		node.setAttribute("Identification", (String)this.data[i][2]);
     		node.setAttribute("Vendor", (String)this.data[i][0]);
     		node.setAttribute("Configuration", (String)this.data[i][1]);
      }
    }

    public void load(String identification, String lastScanDate, Element entry) 
    {
    	lastScanDateLabel.setText(lastScanDate);
      // This takes the text after ": ", e.g. "Last scan date: X" gives "X". If the text has no ":
      // ", indexOf returns -1 and the substring starts at index 1.
      String actualDate = 
        lastScanDate.substring(lastScanDate.indexOf(": ")+2); 
    	String vendor = entry.getAttribute("Vendor");
    	String configuration = entry.getAttribute("Configuration");

    	Object[] newInstrument = new Object[] {vendor, configuration, 
                                             identification};             
    	table.appendRow(newInstrument);
    	// Reading the rows back from the table keeps data in step with what is shown, so save sees
    	// loaded rows too.
    	data = table.getData();
    	BrowserTreeNode node = createNode(vendor, configuration, identification,
                                        actualDate);
      // Loaded nodes go into lastNodes, so the next scan removes any instrument it no longer
      // finds.
      lastNodes.add(node);
    }
    
    //--------------------------------------------------------------------
    // ActionListener interface:
    //  called when the scan button is actuated
    //--------------------------------------------------------------------
    public void actionPerformed(ActionEvent e) 
    {
    	// A button press always blocks events during the scan and unblocks them when it ends.
    	disableOnStart = true;
    	enableOnFinish = true;

    	getGUIReadyForMATLABCall();
    }
    
    public void scanForAll() 
    {
      disableOnStart = true;
      enableOnFinish = true;
      getGUIReadyForMATLABCall();
    }

    public void scanForAll(boolean disableOnStart, boolean enableOnFinish) 
    {
    	this.disableOnStart = disableOnStart;
    	this.enableOnFinish = enableOnFinish;
    	getGUIReadyForMATLABCall();
    }	

    public void getGUIReadyForMATLABCall() 
    {
      // Prevent the user from scanning twice in a row
      if (disableOnStart) {
        // Events stay blocked until matlabEvent or the failure path in run posts false, and that
        // happens only when enableOnFinish is set.
        browser.postBlockEventsEvent(true);
      }
      
      // Update the status bar
      browser.postStatusBarUpdateEvent("Scanning for TCPIP instruments " +
                                       "using VXI-11");
      
      // Turn off instrument object events.
      Instrument.enableInstrumentObjectEvents(false);
      
      // Schedule the scan through instrgate
      if (scanVISATCPIPRunnable == null) {
        scanVISATCPIPRunnable = new ScanVISATCPIPRunnable();
      }
      // The scan runs later, once MATLAB is ready, and this method returns before it finishes.
      Matlab.whenMatlabReady(scanVISATCPIPRunnable);
    }

    private void updateTableData(Object result)
    {
      String[] values;
    	String brd_index, gpib_pad, gpib_sad;
    	String configuration;
    	String date = TMStringUtil.getDate();
      
      lastScanDateLabel.setText("Last scan date: " + date);
      
      values = (String[])result;
      
      // The result is read in groups of five: vendor, board index, primary address, secondary
      // address and identification. Ten strings give two rows, and leftover strings are dropped by
      // the integer division.
      this.data = new Object[values.length/5][this.headings.length];
      int k = 0;
      if (this.data.length != 0) {
        for (int i=0; i<this.data.length; i++) {
          this.data[i][0] = values[k++];
          brd_index       = values[k++];
    		  gpib_pad        = values[k++];
    		  gpib_sad        = values[k++];
    		  // For example, board 0, primary 5 and secondary 2 give "0::5::2". The four-argument
    		  // createNode splits this same format back apart.
    		  configuration   = brd_index + "::" + gpib_pad + "::" + gpib_sad;
          this.data[i][1] = configuration;
          this.data[i][2] = values[k++];
          BrowserTreeNode node = createNode((String)this.data[i][0], 
                                         (String)this.data[i][1], 
                                         brd_index, gpib_pad, gpib_sad,
                                         (String)this.data[i][2],
                                         date);
          currentNodes.add(node);
        }
      } else {
        // With no instruments, one placeholder row is shown and no nodes are made. cleanupNodes
        // below then removes every node from the previous scan.
        this.data = new Object[1][this.headings.length];
        this.data[0][0] = "No instruments were found";
        this.data[0][1] = "";
        this.data[0][2] = "";
      }
      
      if (table != null) {
        table.setData(this.data);
      }
      // This runs for empty and non-empty results alike, so lastNodes always ends up holding this
      // scan's nodes.
      cleanupNodes();
    }

    //--------------------------------------------------------------------
    // ScanVISATCPIPRunnable class - Runnable interface
    //  schedule an event with MATLAB to do a scan for visa-tcpip
    //  instruments.
  //--------------------------------------------------------------------
    public class ScanVISATCPIPRunnable 
        implements Runnable, MatlabListener {

        private Matlab matlab;

        public ScanVISATCPIPRunnable() {
            matlab = new Matlab();
        }

        public void run() {
            try {
                // This asks for one output and passes this object as the listener, so the result
                // arrives later in matlabEvent.
                matlab.feval("instrgate", matlabArgs, 1, this);
            }
            catch (Exception ex) {
                // If feval throws, no matlabEvent follows, so events and the status bar are
                // restored here.
                Instrument.enableInstrumentObjectEvents(true);
                browser.postStatusBarUpdateEvent("");
                if (enableOnFinish) {
                    browser.postBlockEventsEvent(false);
                }
            }
        }
                      
        public void matlabEvent(MatlabEvent me) 
        {
        	// Turn on instrument object events again.
        	Instrument.enableInstrumentObjectEvents(true);

          // Update the GUI
          if (me.getStatus() == 0) {
            updateTableData(me.getResult());
	        }

          // Update the status bar
          browser.postStatusBarUpdateEvent("");
          
          // Allow for multiple scans for the user.
          if (enableOnFinish) {
            browser.postBlockEventsEvent(false);
          }
        }
    }

    private BrowserTreeNode createNode(String vendor, String configuration, 
                                       String identification, 
                                       String lastScanDate)
    {
      // Parse the configuration string
      int index = configuration.indexOf("::");
      // For "0::5::2", index is 1 and brd_index is "0". The second search starts at 2 and finds 4,
      // so gpib_pad is "5". gpib_sad is taken from position 6, giving "2".
      String brd_index = configuration.substring(0, index);
      int index2 = configuration.indexOf("::", index + 1);
      String gpib_pad  = configuration.substring(index + 2, index2);
      String gpib_sad  = configuration.substring(index2 + 2);

      return (createNode(vendor, configuration, brd_index, gpib_pad, gpib_sad,
                         identification, lastScanDate));
    }

    private BrowserTreeNode createNode(String vendor, String configuration,
                                       String brd_index, String gpib_pad, 
                                       String gpib_sad, String identification,
                                       String last_scan_date)
    {
    	BrowserTreeNode node;
    	CommunicationPage panel;
    	VisaTCPIPObject newObj;
    	BrowserObject browserObject;
    	CommunicationInfo info;

    	String idStr = defineNodeIDString(identification);
      // Nodes are looked up and added under the bare configuration, while the displayed name adds
      // the identification suffix.
      String name = configuration;

    	// Check to see if a node for "this" already exists.  If not, create it;
    	// otherwise update its identification, scan date and name.
    	node = browser.getNode(path, name);
    	if (node == null) {
    		node = new BrowserTreeNode(name + idStr, browser);
        
    		node.setType(InstrumentControlBrowser.BROWSER_OBJECT);
        node.setHelpDirectoryAndPage("instrument", 
                                     "tmtool_csh\\tcpipvxi11_instrument.html");

    		newObj = new VisaTCPIPObject(vendor, brd_index, gpib_sad, gpib_pad,
                                     identification, last_scan_date);

    		// All nodes share one CommunicationPage; each node's own data lives in the
    		// CommunicationInfo set as its user data.
    		panel = CommunicationPage.getInstance(browser);

    		info = new CommunicationInfo(newObj);
                // The info is registered in the store here and taken out again by cleanupNodes
                // when the node is removed.
                browser.addToCommunicationInfoStore(info);
    		newObj.setPanel(panel);
    		node.setPanel(panel);
    		node.setUserData(info);
    		browser.addNode(name, path, node);
    	}
    	else {
    		// A node seen again keeps its object; only the identification, scan date and display
    		// name are refreshed.
    		info = (CommunicationInfo)node.getUserData();
    		browserObject = info.getBrowserObject();
        browserObject.setIdentification(identification);
        browserObject.setScanDate(last_scan_date);
    		node.setName(name + idStr);
    	}
    	
    	return node;
    }

    private String defineNodeIDString(String identification)
    {
    	String idStr;
      
      // This identification text gets no suffix, so the node shows the configuration alone.
      if (identification.equals("No instrument was identified")) {
        idStr = "";
      }
      else {
        idStr = " (" + identification + ")";
      }
      
      return (idStr);
    }
    
    private void cleanupNodes() 
    {
      // Reused nodes are the same objects that getNode returned, so contains finds them. Only
      // nodes missing from this scan are taken out of the tree and the info store.
      for (int i = 0; i < lastNodes.size(); i++) {
        if (!currentNodes.contains(lastNodes.elementAt(i))) {
          BrowserTreeNode node = (BrowserTreeNode)lastNodes.elementAt(i); 
          browser.removeNode(node.getName(), path, node.getUserData());
          browser.removeBrowserObjectFromCommunicationInfoStore
          	((CommunicationInfo)node.getUserData());
        }
      }
      
      // This scan's nodes become the baseline for the next comparison, and a fresh empty vector
      // collects the next scan.
      lastNodes = currentNodes;
      currentNodes = null;
      currentNodes = new Vector();
    }
}
