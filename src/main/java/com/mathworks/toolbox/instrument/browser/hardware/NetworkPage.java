/*
 * A browser page for TCP/IP or UDP network instruments: users add address/port rows to a table,
 * and the page mirrors each row as a node in the browser tree. Rows enter through the page's own
 * Add box, a modal Add dialog, or load() from a saved configuration, and save() writes them back.
 * Identify copies every address/port pair into an argument array and queues a MATLAB call through
 * the inner runnable. When the result comes back, each row's identification and date are updated
 * in the table and in its tree node. Button and key listeners are live only between setup() and
 * cleanup().
 */
package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.TCPIPObject;
import com.mathworks.toolbox.instrument.browser.objects.UDPObject;
import com.mathworks.toolbox.testmeas.browser.BrowserConfigFileWriter;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.guiutil.RangeTextField;
import com.mathworks.toolbox.testmeas.guiutil.TMTable;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.w3c.dom.Element;

public class NetworkPage extends InstrumentControlBrowserPage 
implements ActionListener, KeyListener {
    
    public static final int TCPIP = 0;
    public static final int UDP = 1;
    /**
     * Indexed by the TCPIP and UDP constants, so TYPES[type] gives the protocol label used in
     * titles, tree paths and the MATLAB function name.
     */
    public static final String[] TYPES = {"TCPIP", "UDP"};
    
    /**
     * Action codes stored under each button's "ACTION" client property and dispatched in
     * actionPerformed.
     */
    private static final int ADD = 0;
    private static final int REMOVE = 1;
    private static final int IDENTIFY = 2;
    private static final int OK = 3;
    private static final int CLOSE = 4;
    
    /**
     * Column order here matches the row layout in data: index 0 address, 1 port, 2 identification,
     * 3 date.
     */
    private String[] headings = {"Address", "Port", "Identification", "Date Added On"};
    private Object[][] data; 
    private InstrumentControlBrowser browser;
    /**
     * Tree path under which this page's nodes live; the last element is filled with the protocol
     * label in the constructor.
     */
    private String[] path = {"Instrument Control Toolbox", "Hardware", ""};
    private TMTable table;	
    private JButton identifyButton, removeButton, addButton, 
	    okDialog, addDialog, closeDialog;
    private JTextField address;
    private RangeTextField port;
    /**
     * Hold the page's own address and port fields while the Add dialog temporarily points address
     * and port at its own fields.
     */
    private JTextField oldAddress;
    private RangeTextField oldPort;
    /**
     * Set by identify and read when the call is queued and when its result or failure arrives,
     * deciding whether browser events are blocked and later released.
     */
    private boolean disableOnStart = false;
    private boolean enableOnFinish = false;
    // MATLAB command string setup once a complete set of inputs has been 
    // selected.
    private Object[] matlabArgs;
    private int type;
    private String protocolType;
    private MJDialog dialog;
    /**
     * Created on first identify and reused for later calls.
     */
    private IdentifyNetworkRunnable identifyNetworkRunnable = null;
    
    /**
     * type must be TCPIP or UDP, because it indexes TYPES.
     */
    public NetworkPage(int type, InstrumentControlBrowser browser){
        
        super();
        this.type = type;
        protocolType = TYPES[this.type];
        this.browser = browser;
        
        // Nodes for a TCPIP page go under Instrument Control Toolbox / Hardware / TCPIP.
        path[2] = protocolType;
        
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        layoutPanel();
        // Slots 0 and 1 are fixed here, for example "identifyTCPIPInstruments" for a TCP/IP page;
        // slot 2 gets the address/port list each time identify runs.
        matlabArgs = new Object[3];
        matlabArgs[0] = "privateBrowserHelper";
        matlabArgs[1] = new StringBuffer().append("identify").append(protocolType).
            append("Instruments").toString();
        // layoutPanel registered listeners while building the buttons, so they are removed here
        // and the page stays inert until setup() is called.
        cleanup();
    }
    
    /**
     * Registers this page as listener on the buttons and the port field; pair each call with
     * cleanup() so a listener is not added twice.
     */
    public void setup(){
        
        identifyButton.addActionListener(this);
        removeButton.addActionListener(this);
        addButton.addActionListener(this);
        port.addKeyListener(this);
        table.setup();
    }
    
    public void cleanup(){
        
        identifyButton.removeActionListener(this);
        removeButton.removeActionListener(this);
        addButton.removeActionListener(this);
        port.removeKeyListener(this);
        table.cleanup();
    }
    
    /**
     * Unlike cleanup, this also drops the table data, headings and path, so the page is not meant
     * to be used afterwards.
     */
    public void dispose(){
        
        cleanup();
        data = null;
        headings = null;
        path = null;
    }

    
    /**
     * Called when the Add dialog closes; detaches the dialog's buttons and port field, then points
     * address and port back at the page's own fields.
     */
    public void cleanupDialog(){
    	closeDialog.removeActionListener(this);
    	addDialog.removeActionListener(this);
    	okDialog.removeActionListener(this);
    	port.removeKeyListener(this);
    	address=oldAddress;
    	port=oldPort;
    }
    
    /**
     * Writes one Instrument element per table row, with the protocol type and all four columns as
     * attributes; nothing is written while data is null.
     */
    public void save(BrowserConfigFileWriter writer, Element documentElement) {
        if (data == null)
            return;
        for(int i = 0; i < data.length; i++){
            Element el = writer.addNode(documentElement,"Instrument");
            el.setAttribute("Type",protocolType);
            el.setAttribute("Address",(String)data[i][0]);
            el.setAttribute("Port", (String)data[i][1]);
            el.setAttribute("Identification",(String)data[i][2]);
            el.setAttribute("LastScanDate",(String)data[i][3]);
        }
    }
    
    /**
     * Rebuilds one saved row: the address and port come from the element, while the identification
     * and scan date are passed in by the caller, and the row is added to both the table and the
     * tree.
     */
    public void load(String identification, String lastScanDate, Element el) {
        String address = el.getAttribute("Address");
        String port = el.getAttribute("Port");
        
        // Add the values
        addToTableData(address,port,identification,lastScanDate);
        // Create and add node to tree
        createNode(getNodeName(address,port),address,port,identification,lastScanDate);
        updateButtonState();
    }
    
    /**
     * Builds the Add box at the top and the instrument table with Identify and Remove buttons
     * below; data is still null at this point, so the table starts empty.
     */
    private void layoutPanel(){
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        add(mainPanel, BorderLayout.NORTH);
        
        JPanel addPanel = new JPanel(new BorderLayout(6,0));
        addPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                new StringBuffer().append("Add new ").append(protocolType).append(" instrument").toString()));      
                
        JPanel addBox = createAddBox(addPanel);
        Object[] buttonData = {"Add", new Integer(ADD)};
        JPanel buttonPanel = createButtonPanel(buttonData);
        addBox.add(buttonPanel, BorderLayout.SOUTH);
        
        mainPanel.add(addBox, BorderLayout.CENTER);
        
        JPanel identifyPanel = new JPanel(new BorderLayout(0,0));    
        identifyPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                new StringBuffer().append("Available ").append(protocolType).append(" instruments").toString()));      
        add(identifyPanel, BorderLayout.CENTER);
        
        table = new TMTable(data, headings);
        table.setName("Network Table");
        
        table.getColumnModel().getColumn(0).setPreferredWidth(200);
        table.getColumnModel().getColumn(1).setPreferredWidth(60);
        table.getColumnModel().getColumn(2).setPreferredWidth(300);
        table.getColumnModel().getColumn(3).setPreferredWidth(200);
        table.getTableHeader().setReorderingAllowed(true);
        
        JPanel tablePanel = new JPanel(new BorderLayout(0,0));
        tablePanel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));  
        JScrollPane sp = new JScrollPane(table);
        sp.setPreferredSize(new Dimension(50,50));
        tablePanel.add(sp, BorderLayout.CENTER);
        identifyPanel.add(tablePanel,BorderLayout.CENTER);
        
        buttonData = new Object[] {"Identify", new Integer(IDENTIFY),
                "Remove",new Integer(REMOVE)};
        buttonPanel = createButtonPanel(buttonData);
        identifyPanel.add(buttonPanel,BorderLayout.SOUTH);
        // With no rows yet, this leaves Remove and Identify disabled.
        updateButtonState();
    }
    
    /**
     * Creates fresh address and port fields and assigns them to the address and port fields,
     * replacing any earlier ones; showAddBox relies on this to give the dialog its own pair.
     */
    private JPanel createAddBox(JPanel addPanel){
        
        JPanel labelPanel = new JPanel(new GridLayout(2,1,0,2));
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
        // Only UDP rows may omit the address; addRow rejects an empty TCP/IP address.
        if(type == UDP){
            labelPanel.add(new JLabel("Address (optional):"));
        }else{
            labelPanel.add(new JLabel("Address:"));
        }
        labelPanel.add(new JLabel("Port (optional):"));        
        addPanel.add(labelPanel, BorderLayout.WEST);
        
        JPanel textFieldPanel = new JPanel(new GridLayout(2,1,0,2));
        textFieldPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,3));
        
        address = new JTextField();
        // Port must lie in 1 to 65535 when given.
        port = new RangeTextField("Port", 1.0, 65535.0, "");
        // Port is allowed to be empty.
        port.setOKToBeEmpty(true);
        port.addKeyListener(this);
        address.setName("Address Textfield");
        port.setName("Port Textfield");
        
        textFieldPanel.add(address);
        textFieldPanel.add(port);
        addPanel.add(textFieldPanel, BorderLayout.CENTER);
        
        return addPanel;
    }
                        
    /**
     * buttonData alternates a label and its action code, so {"Identify", IDENTIFY, "Remove",
     * REMOVE} gives two buttons in a one-row grid.
     */
    private JPanel createButtonPanel(Object[] buttonData){
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5)); 
        JPanel bp = new JPanel(new GridLayout(1,(buttonData.length/2), 5, 0)); 
        
        for(int i = 0; i < buttonData.length; i += 2){
            JButton button = new JButton((String)buttonData[i]);
            button.addActionListener(this);
            // actionPerformed reads this property to choose the branch.
            button.putClientProperty("ACTION", buttonData[i+1]);		
            button.setName(new StringBuffer().append(button.getText()).append(" Button").toString());
            // Keeps references to the page buttons by label so setup, cleanup and
            // updateButtonState can reach them.
            if(button.getText().equals("Identify")){
                identifyButton = button;
            }else if(button.getText().equals("Remove")){
                removeButton = button;
            }else if(button.getText().equals("Add")){
                addButton = button;
            }
            bp.add(button);
        }
        
        buttonPanel.add(bp);
        return buttonPanel;
    }
    
    /**
     * Opens a modal Add dialog with OK, Add and Close; while it is open, address and port point at
     * the dialog's fields, so addRow and isAdded read the dialog's input.
     */
    public void showAddBox(MJFrame browserFrame){
        
        browser.postStatusBarUpdateEvent(new StringBuffer().append("Adding new ").
            append(protocolType).append(" instrument").toString());
	
        dialog = new MJDialog(browserFrame,
                new StringBuffer().append("Add new ").append(protocolType).append(" instrument").toString(), true);
		
	JPanel outerPanel = new JPanel(new BorderLayout(0,0));
        JPanel addPanel = new JPanel(new BorderLayout(6,0));
	addPanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
	
	// Save the current address and port fields so they can be restored when the dialog closes.
	oldAddress = address;
	oldPort = port;

        // This replaces address and port with the dialog's new fields; the saved originals come
        // back in cleanupDialog.
        JPanel addBox = createAddBox(addPanel);
        JPanel bufferPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 5)); 
        JPanel buttonPanel = new JPanel(new GridLayout(1,3, 5, 0)); 
		
	okDialog = new JButton("OK");
        okDialog.addActionListener(this);
        okDialog.putClientProperty("ACTION", new Integer(OK));		
        okDialog.setName("OKButton");
        
	addDialog = new JButton("Add");
        addDialog.addActionListener(this);
        addDialog.putClientProperty("ACTION", new Integer(ADD));		
        addDialog.setName("AddButton");
        
	closeDialog = new JButton("Close");
        closeDialog.addActionListener(this);
        closeDialog.putClientProperty("ACTION", new Integer(CLOSE));
        closeDialog.setName("CloseButton");
        
	buttonPanel.add(okDialog);
	buttonPanel.add(addDialog);
	buttonPanel.add(closeDialog);
        
        bufferPanel.add(buttonPanel);
        addBox.add(bufferPanel,BorderLayout.SOUTH);
        
        outerPanel.add(addBox, BorderLayout.NORTH);
        dialog.getContentPane().add(outerPanel);
        
        dialog.setSize(300, 106);
        dialog.setResizable(false);
        Rectangle r = browserFrame.getBounds();
        // Places the dialog near the frame's centre, clamped at 0; a frame at (100, 50) sized 800
        // by 600 gives x = 100 + 400 - 100 = 400 and y = 50 + 300 - 75 = 275.
        int x = (r.x + (r.width / 2)) - 100;
        if (x < 0) x = 0;
        
        int y = (r.y + (r.height / 2)) - 75;
        if (y < 0) y = 0;
        
        dialog.setLocation(x, y);
        // The dialog is modal, so this call returns only after the dialog is closed.
        dialog.show();
        // The window close button only hides the dialog, so restore the page's fields here.
        if(address != oldAddress){
            browser.postStatusBarUpdateEvent("");
            cleanupDialog();
            dialog.dispose();
        }
    }
    
    public void actionPerformed(ActionEvent ae){
        
        JComponent b = (JComponent)ae.getSource();
        // Every source button carries an Integer under "ACTION", set in createButtonPanel or
        // showAddBox.
        int code = ((Integer)b.getClientProperty("ACTION")).intValue();
        switch(code){
            
            case ADD:
                // Add input to the table.
                addRow();
                updateButtonState();
              
                break;
                
            case REMOVE:
                // Remove from table.
                removeFromTableData();
                updateButtonState();
                break;
                
            case IDENTIFY:
                // Identify all the instruments attached.
                identify();
                break;
                
            case OK:
        	// OK adds the row only when it is not already present, so pressing Add and then OK
        	// does not raise the duplicate warning.
        	if(!isAdded()){
		    // Add the input to the table if it has not been added.
        	    addRow();
        	}
        	// Close the dialog panel.
        	browser.postStatusBarUpdateEvent("");
        	cleanupDialog();
        	dialog.dispose();
        	break;
                
            case CLOSE:
        	// Close the dialog panel.
        	browser.postStatusBarUpdateEvent("");
        	cleanupDialog();
        	dialog.dispose();
        	break;
        }
    }
        
    /**
     * Pressing Enter in the port field first validates the port, then presses the page's Add
     * button, which runs addRow only while setup's listeners are registered.
     */
    public void keyPressed(KeyEvent ke){
	// Shortcut to use the enter key to type an option,  but still check
	// that all the fields have been selected.
	if(ke.getKeyCode() == KeyEvent.VK_ENTER){
	    // Validate that the data in the Port field is correct.
	    if(!port.isValidValue()){
		port.error();
		return;
	    }
	    addButton.doClick();
            
	}
    }
    
    /**
     * Remove and Identify need at least one row, so both follow the table's row count.
     */
    private void updateButtonState(){
        
        if(table.getTableModel().getRowCount() == 0){
            removeButton.setEnabled(false);
            identifyButton.setEnabled(false);
        }else{
            removeButton.setEnabled(true);
            identifyButton.setEnabled(true);
        }
    }
    
    /**
     * True once data has been set, by a row being added or loaded.
     */
    public boolean okToIdentify(){
        
        return (data != null);
    }
    
    public void identify(){
        identify(true, true);
    }

    /**
     * The flags are stored on the page because they are read after this method returns, when the
     * queued MATLAB call starts and when its result or failure arrives.
     */
    public void identify(boolean disableOnStart, boolean enableOnFinish) {
        
        this.disableOnStart = disableOnStart;
        this.enableOnFinish = enableOnFinish;

        // if there are no devices identify nothing.
        if(data == null){
        	// Even with nothing to identify, a caller that asked for events to be re-enabled gets
        	// that, so the browser is not left blocked.
        	if (this.enableOnFinish)
        		browser.postBlockEventsEvent(false);
        	return;
        }
        
        // Flattens rows into address/port pairs in row order, so two rows give {"host1", "80",
        // "host2", ""}; updateTableData depends on this order to match results to rows.
        String[] args = new String[data.length*2];
        int k = 0;
        for(int i=0; i < data.length; i++){
            args[k++] = (String)data[i][0];
            args[k++] = (String)data[i][1];
        }
        matlabArgs[2] = args;
        getGUIReadyForMATLABCall();
    }
    
    /**
     * Blocks browser events if requested, shows progress, turns off instrument object events, then
     * queues the identify runnable to run when MATLAB is ready.
     */
    public void getGUIReadyForMATLABCall() {
        
	if (disableOnStart)
	    browser.postBlockEventsEvent(true);
        browser.postStatusBarUpdateEvent(new StringBuffer().
            append("Identifying ").append(TYPES[type]).append(" instruments").toString());
        // Turned back on in the runnable, both when the result arrives and when the call fails to
        // start.
        Instrument.enableInstrumentObjectEvents(false);

        // Lazy creation
        if (identifyNetworkRunnable == null) {
            identifyNetworkRunnable = new IdentifyNetworkRunnable();
        }
            
        Matlab.whenMatlabReady(identifyNetworkRunnable);	
    }    
    
    /**
     * Looks the node up by its base name, updates the browser object's identification and date,
     * then renames the node to include the new identification.
     */
    private void updateNode(String name, String identification,
            String lastScanDate)  {
        
        BrowserTreeNode btn = browser.getNode(path, name);
        CommunicationInfo ci = (CommunicationInfo)btn.getUserData(); 
        BrowserObject bo = ci.getBrowserObject();
        bo.setIdentification(identification);
        bo.setScanDate(lastScanDate);
        btn.setName(new StringBuffer().append(name).append(defineNodeIDString(identification)).toString());
    }
    
    /**
     * The node is shown as name plus the identification suffix, but is added to the browser under
     * the base name, which is also the name used to look it up later.
     */
    private void createNode(String name, String address, String port,
            String identification, String lastScanDate) {

        // Create new tree node
        String nodeID = defineNodeIDString(identification);
        
        BrowserTreeNode btn = new BrowserTreeNode(
                new StringBuffer().append(name).append(nodeID).toString(), browser);
        btn.setType(InstrumentControlBrowser.BROWSER_OBJECT);
        
        // create the browser object
        BrowserObject bo = 
           createBrowserObject(address,port,identification,lastScanDate);

        // Get the Properties panel
        CommunicationPage ocp = CommunicationPage.getInstance(browser);
        
        // Create CommunicationInfo
        CommunicationInfo ci = new CommunicationInfo(bo);
        // Add CommunicationInfo to CommunicationInfo store
        browser.addToCommunicationInfoStore(ci);
        
        // Set the panels
        bo.setPanel(ocp);
        btn.setPanel(ocp);
        btn.setUserData(ci);
        
        // The node must carry its CommunicationInfo before it is added, since updateNode and
        // removeFromTableData read it back with getUserData.
        browser.addNode(name, path, btn);
        
        switch(type){
            case TCPIP:
                btn.setHelpDirectoryAndPage(
                    "instrument", "tmtool_csh\\tcpip_instrument.html");
                break;
            case UDP:
                btn.setHelpDirectoryAndPage(
                    "instrument", "tmtool_csh\\udp_instrument.html");
                break;
        }
    }
    
    /**
     * "No instrument was identified" gives no suffix; any other value is wrapped, so "Model X"
     * becomes " (Model X)".
     */
    private String defineNodeIDString(String identification){
        
        String nodeID = identification;
        if(nodeID.equals("No instrument was identified")){
                nodeID = "";
        }else{
            nodeID = new StringBuffer().append(" (").append(nodeID).append(")").toString();
        }
        return nodeID;
    }    
        
    /**
     * Returns null for a type other than TCPIP or UDP.
     */
    private BrowserObject createBrowserObject(String address, String port, 
            String identification, String lastScanDate){

        BrowserObject bo = null;
        switch(type){
            case TCPIP:
                bo = new TCPIPObject(address,port,identification,lastScanDate);
                break;
            case UDP:
                bo = new UDPObject(address,port,identification,lastScanDate);
                break;
        }
        return bo;
    }
    
    /**
     * Joins address and port as "host1:4000"; with no port it is just the address, an empty
     * address with a port gives ":4000", and both empty gives "udp".
     */
    private String getNodeName(String address, String port){

        String nodeName = address;
        if(!port.equals(""))
            nodeName = new StringBuffer().append(nodeName).append(":").append(port).toString();
        if(nodeName.equals(""))
            nodeName = "udp";
        return nodeName;
    }

    /**
     * Matches the field text exactly against each row, so "80" and "080" count as different ports.
     */
    private boolean isAdded(){
        if(data == null)
            return false;
	String addr = address.getText();
	String p = port.getText();
	for(int i = 0; i < data.length; i++){
	    if(data[i][0].equals(addr) && data[i][1].equals(p)){
	        return true;
	    }
	}
        return false;
    }            
    
    /**
     * Rejects an empty TCP/IP address and warns on a duplicate address and port; otherwise the row
     * goes into the table and a tree node is created with no identification and today's date.
     */
    private void addRow(){
                
	// Validate that both the address and port are correct.
        if(address.getText().equals("") && (type == TCPIP)){
	    TMStringUtil.error(browser.getBrowserFrame(), "Add Error", 
                "The Address must be specified.");
	    return;
	}
        
        // Check to see if the address has already been added.
        if(!isAdded()){
            addToTableData();
            createNode(getNodeName(address.getText(), port.getText()), address.getText(), 
                    port.getText(),"No instrument was identified",
                    TMStringUtil.getDate());
        }else{
	    // If the address has already been Added, warn the user.
	    TMStringUtil.warn(browser.getBrowserFrame(), "Duplicate Warning",
	    	"The specified Address and Port have already been added.");
        }
    }
    
    /**
     * subresult is expected to be a String array in the same order as the pairs built by identify,
     * so idArray[i] belongs to row i.
     */
    private void updateTableData(Object subresult){

        String[] idArray = (String[])subresult;

        // Get date added for instrument object
        String dateAdded = TMStringUtil.getDate();

        // Update data store
        for (int i = 0; i < data.length; i++){
            // Every row gets the same date, taken once before the loop.
            data[i][2] = idArray[i];
            data[i][3] = dateAdded;
            // Update nodes
            updateNode(getNodeName((String)data[i][0], (String)data[i][1]), idArray[i], dateAdded);
        }
        // Set the data in the table
        if(table != null)
            table.setData(data);
    }  
    
    private void addToTableData(){
        
        addToTableData(address.getText(),port.getText(),"No instrument was identified",
                TMStringUtil.getDate());
    }
    
    /**
     * Appends to the table model and then re-reads data from it, so data always reflects the
     * table's current rows.
     */
    private void addToTableData(String address, String port,
            String identification, String lastScanDate){
        
        Object[] dataArray = new Object[4]; 
	dataArray[0] = address;
	dataArray[1] = port;
        dataArray[2] = identification;
        dataArray[3] = lastScanDate;
        
        table.appendRow(dataArray);
        data = table.getData();
    }
    
    /**
     * Each selected row loses its CommunicationInfo entry, its tree node and its table row; with
     * no selection an error dialog is shown instead.
     */
    private void removeFromTableData(){
           
        int[] selectedRows = table.getSelectedRows();
        if(selectedRows.length == 0){
            TMStringUtil.error(browser.getBrowserFrame(), "Remove Error", 
		"To remove a row from the table, the row must be selected.");
            return;
        }
        
        // Works from the last selected row back to the first, so removing a row does not shift the
        // indices still to be handled; for selected rows {1, 3}, row 3 goes before row 1.
        for(int i = selectedRows.length-1; i >= 0; i--){
            try{
                String nodeName = getNodeName((String)data[selectedRows[i]][0], 
                    (String)data[selectedRows[i]][1]);
                String nodeID = defineNodeIDString((String)data[selectedRows[i]][2]);
                BrowserTreeNode btn = browser.getNode(path, nodeName);                  
		browser.removeBrowserObjectFromCommunicationInfoStore(
                   (CommunicationInfo)btn.getUserData());
                // The node is removed by its displayed name, the base name plus the identification
                // suffix.
                browser.removeNode(new StringBuffer().append(nodeName).append(nodeID).toString(), path);
                table.removeRow(selectedRows[i]);
            }catch(ArrayIndexOutOfBoundsException ae){} 
        }
        table.getSelectionModel().clearSelection();
        // Re-reads data from the table after the removals, keeping data in step with the visible
        // rows.
        data = table.getData();
    }    
    
    public void keyReleased(KeyEvent ke){}
    public void keyTyped(KeyEvent ke){}



    /**
     * Runs the identify call on MATLAB's thread and receives its result as a MatlabListener; one
     * instance is reused for every identify on this page.
     */
    public class IdentifyNetworkRunnable implements Runnable, MatlabListener {

        private Matlab matlab;

        public IdentifyNetworkRunnable() {
            matlab = new Matlab();
        }

        public void run() {

            // Perform the operation; the result arrives in matlabEvent.
            try{
                // Calls instrgate with the three matlabArgs and asks for one output; the result is
                // delivered to matlabEvent.
                matlab.feval("instrgate", matlabArgs, 1, this);
            }catch(Exception e){
                // No matlabEvent will arrive, so restore the interface here.
                Instrument.enableInstrumentObjectEvents(true);
                browser.postStatusBarUpdateEvent("");
                if (enableOnFinish)
                    browser.postBlockEventsEvent(false);
            }
            
            
        }

        /**
         * Status 0 means the call succeeded, and only then are the table and nodes updated;
         * events, the status bar and the block are restored either way.
         */
        public void matlabEvent(MatlabEvent me) {
            
            // Enable events now that MATLAB call has completed.
            Instrument.enableInstrumentObjectEvents(true);
            
            if(me.getStatus() == 0) {
            
                updateTableData(me.getResult());
                
            }
            
            // Clear the status bar.
            browser.postStatusBarUpdateEvent("");
            
            // Restore the interface.
            if (enableOnFinish)
            	browser.postBlockEventsEvent(false);
        }
    }
}
