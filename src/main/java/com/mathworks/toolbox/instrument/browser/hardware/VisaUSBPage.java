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
import com.mathworks.toolbox.instrument.browser.objects.VisaUSBObject;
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

/**
 *  The VisaUSBPage contains a table panel that displays
 *  the USB hardware found connected to the PC.  
 *
 */

public class VisaUSBPage extends InstrumentControlBrowserPage
    implements ActionListener {
    
    /**
     * The table column headings.
     */
    private String[] headings = {"Vendor", "Configuration", "Identification"};

    /**
     * The table data.
     */
    private Object[][] data;
    
    /**
     * The table displaying the info about USB instruments.
     */
    private TMTable table;
    
    /**
     * The scan button. 
     * When pressed, it will invoke a method to find all USB instruments.
     */
    private JButton scanButton;
    
    /**
     * The date when the last scan was performed.
     */
    private JLabel lastScanDateLabel;
    
    /**
     * The date when the last scan was performed.
     */
    private String initialDate;
    
    /**
     * Instrument Control Browser.
     */
    private InstrumentControlBrowser browser;
    
    /**
     * Path used to add nodes to the tree.
     */
    private String[] path = {"Instrument Control Toolbox", "Hardware", "USB"};
    
    /**
     * MATLAB command to invoke when scanning.
     */
    private Object[] matlabArgs;
    
    /**
     * The vector used to store the currentNodes found.
     */
    private Vector currentNodes = new Vector();
    
    /**
     * The vector used to determine which nodes will be deleted because
     * they are no longer being "seen"
     */
    private Vector lastNodes = new Vector();
    
    /**
     * The flag to indicate whether the GUI will be disabled when scan
     * starts.
     */
    private boolean disableOnStart = false;
    
    /**
     * The flag to indicate whether the GUI will be enabled when scan
     * finishes.
     */
    private boolean enableOnFinish = false;
    
	/**
	 * The Runnable to do the scanVisaUSB in MATLAB processing.
	 */
	private ScanVISAUSBRunnable scanVISAUSBRunnable = null;
	
    
    /**
     * Creates a new panel for displaying USB instruments.
     */
    public VisaUSBPage(InstrumentControlBrowser browser) {
        // Construction builds the widgets first and ends with cleanup(), so the Scan button added
        // by createButtonPanel starts with no listener; setup() must be called before a click
        // starts a scan.
        this.browser = browser;
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        layoutPanel();
        //set the arguments of the MATLAB command
        matlabArgs = new Object[2];
        matlabArgs[0] = "privateBrowserHelper";
        matlabArgs[1] = "identifyVISAUSB";
        cleanup();
    }
    
    /**
     * Layout the panel.
     */
    private void layoutPanel() {
    	
        //create the outer panel for the page
        JPanel visaUSBPanel = new JPanel(new BorderLayout());
        visaUSBPanel.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 10));
        
        add(visaUSBPanel, BorderLayout.CENTER);
                                                
        // data is still null here because nothing assigns it before layout, so the table starts
        // without rows.
        table = new TMTable(data, headings);
        table.setName("Serial Hardware Table");
        
        //enable the ability to change the order of the columns
        table.getTableHeader().setReorderingAllowed(true);
        
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(400);
        table.getColumnModel().getColumn(2).setPreferredWidth(400);
        
        JScrollPane tableScroll = new JScrollPane(table);
        visaUSBPanel.add(tableScroll, BorderLayout.CENTER);
        
        tableScroll.setPreferredSize(new Dimension(50, 50));
        
        //put last scan info next to scan button
        JPanel tempPanel = new JPanel(new BorderLayout(0, 0));
        // Until a scan or load replaces it, the label shows the time the page was built.
        initialDate = TMStringUtil.getDate();
        lastScanDateLabel = new JLabel(new StringBuffer().append("Last scan date: ").append(initialDate).toString());
        tempPanel.add(lastScanDateLabel, BorderLayout.WEST);
        
        tempPanel.add(createButtonPanel(), BorderLayout.CENTER);
        
        visaUSBPanel.add(tempPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Create the buttons panel.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
        JPanel gridPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        
        //setting Scan button specific information.
        scanButton = new JButton("Scan");
        scanButton.addActionListener(this);
        scanButton.setName("Serial Scan Button");
        gridPanel.add(scanButton);

        panel.add(gridPanel);

        return panel;
    }
    
    /**
     * Setup the page.
     */
    public void setup() {
    	// Pairs with cleanup(). JButton keeps duplicate listeners, so two setup() calls without a
    	// cleanup() between them would start two scans per click.
    	scanButton.addActionListener(this);
    	table.setup();
    }
    
    /**
     * Cleanup the page.
     */
    public void cleanup() {
    	scanButton.removeActionListener(this);
    	table.cleanup();
    }
    
    /**
     * Dispose the page.
     */
    public void dispose() {
        cleanup();
        headings = null;
        data = null;
    }
    
    /**
     * Save all the data found on the USB panel.
     * 
     * @param writer The class responsible for writing the config file.
     * @param obj The data to be written to the file.
     */
    public void save(BrowserConfigFileWriter writer, Element obj) {
    	
    	// Nothing is written if no scan or load has filled the table yet.
    	if (data == null) {
    		return;
    	}
    
        String lastScanDate = lastScanDateLabel.getText();
        
        //write the data in the table to the file
        for(int rows = 0; rows < data.length; rows++) {
        	// Skips the placeholder row from updateTableData; the text must match that row
        	// exactly. Column 0 must hold a String.
        	if (!((String) data[rows][0]).equals("No instruments were found")) {
	            Element element = writer.addNode(obj, "Instrument");
	            element.setAttribute("Type", "visa-usb");
	            element.setAttribute("LastScanDate", lastScanDate);
	            element.setAttribute("Identification", (String) data[rows][2]);
	            element.setAttribute("Vendor", (String) data[rows][0]);
	            element.setAttribute("Configuration", (String) data[rows][1]);
        	}        
        }
    }
    
    /**
     * Load VISA USB object.
     */
    public void load(String identification, String scanDateLabelText, Element element) {
        
        lastScanDateLabel.setText(scanDateLabelText);
        // Keeps the text after the first ": ", e.g. "Last scan date: X" gives "X". With no ": "
        // present, indexOf returns -1 and only the first character is dropped.
        String scanDate = scanDateLabelText.substring(scanDateLabelText.indexOf(": ") + 2);
	    String vendor = element.getAttribute("Vendor");
	    String configuration = element.getAttribute("Configuration");

        Object[] visaUSBData = new Object[3];
        //vendor
        visaUSBData[0] = vendor;
        //configuration
        visaUSBData[1] = configuration;
        //identification
        visaUSBData[2] = identification;
            
        table.appendRow(visaUSBData);
        
        //need to keep this as the base of the newly created table
	    data = table.getData();
	    
        BrowserTreeNode node = createNode(vendor, configuration, identification, scanDate);
        // Loaded nodes join lastNodes, so the next scan removes any of them it no longer finds.
        lastNodes.add(node);
    }
    
    /**
     * Cause the USB instruments to be scanned for.
     */    
    public void actionPerformed(ActionEvent evt) {
    	// A button press blocks the browser during the scan and unblocks it afterwards, the same
    	// as scanForAll().
    	disableOnStart = true;
    	enableOnFinish = true;
    	getGUIReadyForMATLABCall();
    }
    
    /**
     * Cause the USB objects to be scanned for.
     */    
    public void scanForAll() {
    	disableOnStart = true;
    	enableOnFinish = true;
        getGUIReadyForMATLABCall();
    }
    
    /**
     * Cause the USB objects to be scanned for.
     */    
    public void scanForAll(boolean del, boolean enf) {
    	disableOnStart = del;
    	enableOnFinish = enf;
    	getGUIReadyForMATLABCall();
    }
    
    /**
     * Call MATLAB, once it is ready, to have the VisaUSBPage
     * scan for VISA resources connected to the PC.
     */
	public void getGUIReadyForMATLABCall() {
		// disableOnStart and enableOnFinish are fields, so enableOnFinish is read when MATLAB
		// answers; a later call that changes it before then also changes how the earlier scan
		// finishes.
		if(disableOnStart == true) {
			browser.postBlockEventsEvent(true);    		
		}
		browser.postStatusBarUpdateEvent("Scanning for USB instruments");
		
		//disable events so we don't end up with createObject events being
		//registered and used by the Browser if the browser is open.
		Instrument.enableInstrumentObjectEvents(false);
		// One runnable is created and reused for every scan.
		if(scanVISAUSBRunnable == null) {
			scanVISAUSBRunnable = new ScanVISAUSBRunnable();
		}
    	Matlab.whenMatlabReady(scanVISAUSBRunnable);
    }
    
	
    /**
     * Update the data in the table.
     */
    private void updateTableData(Object object) {
		String currentScanDate = TMStringUtil.getDate();
        lastScanDateLabel.setText(new StringBuffer().append("Last scan date: ").append(currentScanDate).toString());
		
		// The MATLAB result must be a String[]; any other type throws ClassCastException here.
		String[] dataArray = (String[]) object;
		
		//every seven elements of the array represent a row in the new table
		
		data = new Object[(dataArray.length / 7)][headings.length];
		
		//used to locate each element in the array
		int index = 0;
		
		// Fewer than seven elements gives zero rows, and leftovers are ignored: 15 elements give 2
		// rows and the last element is unused. With zero rows currentNodes stays empty, so
		// cleanupNodes removes every node from the previous scan.
		if (data.length != 0) {

			for(int rows = 0; rows < data.length; rows++) {
				//Vendor
				data[rows][0] = dataArray[index++];
				//RSRC - board type
				String board = dataArray[index++];
				//RSRC - manufacturer number
				String manu = dataArray[index++];
				//RSRC - model code
				String model = dataArray[index++];
				//RSRC - serial number
				String serial = dataArray[index++];
				//RSRC - connection ID			
				String connectionID = dataArray[index++];
				//formated string that represents the configuration
				String configuration = new StringBuffer().append(board).append("::").append
                     (manu).append("::").append(model).append("::").append
                     (serial).append("::").append(connectionID).toString();
				//configuration
				data[rows][1] = configuration;
				//identification
				data[rows][2] = dataArray[index++];
				// The parts are already split here, so the overload that parses the configuration
				// string is not needed.
				BrowserTreeNode node = createNode((String) data[rows][0], 
					(String) data[rows][1], board, manu, model, serial,
					connectionID, (String) data[rows][2], currentScanDate);
				currentNodes.add(node);
			}
			
		} else {// if no instruments found then replace table rows with this message  
			data = new Object[1][headings.length];
			data[0][0] = "No instruments were found";
			data[0][1] = "";
			data[0][2] = "";
		}
	       
        //update the table with the most recent data
        if (table != null)
            table.setData(data);
            
        //need to remove old nodes
        cleanupNodes();
	}
	
    /**
     * Creates a node in Instrument Control Toolbox. for the visa-USB object and configures it.
     */
    private BrowserTreeNode createNode(String vendor, String configuration, 
    String identification, String scanDate) {
    	//break up the string into its parts
		int firstRSRCIndex = configuration.indexOf("::");
		// The configuration must hold at least four "::" separators, as updateTableData builds it;
		// "a::b::c::d::e" gives board "a" and connectionID "e". Everything after the fourth
		// separator goes to connectionID. With fewer separators indexOf returns -1 and substring
		// throws.
		String board = configuration.substring(0, firstRSRCIndex);
		int secondRSRCIndex = configuration.indexOf("::", firstRSRCIndex + 1);
		String manu = configuration.substring(firstRSRCIndex + 2, secondRSRCIndex);
		int thirdRSRCIndex = configuration.indexOf("::", secondRSRCIndex + 1);
		String model = configuration.substring(secondRSRCIndex + 2, thirdRSRCIndex);
		int fourthRSRCIndex = configuration.indexOf("::", thirdRSRCIndex + 1);
		String serial = configuration.substring(thirdRSRCIndex + 2, fourthRSRCIndex);
		String connectionID = configuration.substring(fourthRSRCIndex + 2);
		//Create the actual node
		return createNode(vendor, configuration, board, manu, model, serial, connectionID, identification, scanDate);
	}

    /**
     * Creates a node in Instrument Control Toolbox. for the visa-USB object and configures it.
     */
    private BrowserTreeNode createNode(String vendor, String configuration, 
    String board, String manu, String model, String serial, String connectionID, 
    String identification, String scanDate) {

        // Nodes are looked up by the configuration string alone, while the display name also
        // carries the identification suffix. A rescan therefore updates the existing node instead
        // of adding one.
        String identificationExtension = defineNodeIDString(identification);
        BrowserTreeNode node = null;
        String fullConfigurationString = configuration;
            
        //If the node doesn't already exist then create it
        node = browser.getNode(path, fullConfigurationString);
        if (node == null) {
            node = new BrowserTreeNode(new StringBuffer().append(fullConfigurationString).append
                   (identificationExtension).toString(), browser);
            node.setType(InstrumentControlBrowser.BROWSER_OBJECT);
            node.setHelpDirectoryAndPage("instrument", "tmtool_csh\\usb_instrument.html");
            
            //create the BrowserObject for the Browser where we keep track of information for 
            //the Browser to use (eg. scan date and identification)
            VisaUSBObject bObject = new VisaUSBObject(vendor, board, manu, model, serial, connectionID, 
                                        identification, scanDate);
            CommunicationPage instrumentObject = CommunicationPage.getInstance(browser);
            CommunicationInfo commInfo = new CommunicationInfo(bObject);
            // cleanupNodes removes this CommunicationInfo from the store when the node disappears.
            browser.addToCommunicationInfoStore(commInfo);
            bObject.setPanel(instrumentObject);
            node.setPanel(instrumentObject);
            node.setUserData(commInfo);
            
            //Add the node after it has been configured
            browser.addNode(fullConfigurationString, path, node);
        } else {//the node needs to be updated if its already there
	        // Assumes an existing node at this path carries a CommunicationInfo as user data.
	        BrowserObject browserObject = 
	        ((CommunicationInfo) (node.getUserData())).getBrowserObject();
	        browserObject.setIdentification(identification);
	        browserObject.setScanDate(scanDate);
	        node.setName(new StringBuffer().append(fullConfigurationString).append
                    (identificationExtension).toString());
        }
        return node;
    }
	
	/**
	 * Returns the string to be appended to the node's Name based on the 
	 * type of identification string that is returned from the Instrument Object.
	 * Instrument Object can return either the identification string OR 
	 * "No instrument was identified," depending on the IDN command if the 
	 * response is invalid.
	 */
	private String defineNodeIDString(String id) {

		String idString;
		// Only an exact match gives no suffix; any other id such as "ABC" becomes " (ABC)". A null
		// id throws NullPointerException.
		if(id.equals("No instrument was identified")) {
			idString = "";
		} else {
			idString = new StringBuffer().append(" (").append(id).append
                          (")").toString();
		}
		return idString;
	}
    
    /**
     * Remove the nodes that are NOT longer being found in the latest scans.
     */
    private void cleanupNodes() {
    	//loop thru all the last objects found and if they are not
    	//in the currentNodes list then we need to remove the nodes from the tree
    	for(int i = 0; i < lastNodes.size(); i++) {
    		// Vector.contains compares with equals, not identity.
    		if(currentNodes.contains(lastNodes.elementAt(i)) == false) {
    			BrowserTreeNode node = (BrowserTreeNode) lastNodes.elementAt(i);
    			browser.removeNode(node.getName(), path, node.getUserData());
                browser.removeBrowserObjectFromCommunicationInfoStore((CommunicationInfo) node.getUserData());
    		}
    	}
    	//finished removing nodes now we need to update the last nodes and current nodes
    	lastNodes = currentNodes;
    	currentNodes = null;
    	currentNodes = new Vector();
    }
    
   /**
    * This class implements the Runnable interface for scanning
    * for VISA Resources, it is invoked when MATLAB is ready.
    */
	public class ScanVISAUSBRunnable implements Runnable, MatlabListener 
	{
		private Matlab matlab = new Matlab();
		
		public ScanVISAUSBRunnable() {
			
		}
		
		public void run() {
			try {
				// Asks for one output and registers this object as the listener. If the call
				// throws, no matlabEvent follows, so the state set before the call is restored here.
				matlab.feval("instrgate", matlabArgs, 1, this);
			} catch (Exception e){
				Instrument.enableInstrumentObjectEvents(true);
				browser.postStatusBarUpdateEvent("");
				if(enableOnFinish == true) {
					browser.postBlockEventsEvent(false);
				}
			}
		}
		
		public void matlabEvent(MatlabEvent matlabEvent) {
			Instrument.enableInstrumentObjectEvents(true);
			// A nonzero status leaves the table and nodes unchanged, but the status bar is still
			// cleared and the browser unblocked.
			if(matlabEvent.getStatus() == 0) {
				updateTableData(matlabEvent.getResult());
			}
	    	browser.postStatusBarUpdateEvent("");
	    	if(enableOnFinish == true) {
		    	browser.postBlockEventsEvent(false);
	    	}
		}
	}
    
}
