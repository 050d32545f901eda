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
import com.mathworks.toolbox.instrument.browser.objects.SerialObject;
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
 * A standalone page for the serial ports. It keeps its own table, node lists and scan runnable
 * instead of extending ProtocolPage.
 */
public class SerialHardwarePage extends InstrumentControlBrowserPage implements ActionListener
{
   /** *************************************************************
     *Instance private fields
     ****************************************************************/
    // Refers to the table which refers to the panel structure for this page
    private TMTable table;

    // Identifies the table heading
    private String[]  headings={"Port","Identification"};

    // Identifies the table data
    private Object[][]  data;

    // Refers to the  browser
    private InstrumentControlBrowser  browser;

    // Identifies the Instrument Control Browser path to where the panel is displayed
    private String[] path={"Instrument Control Toolbox","Hardware","Serial"};

    // Identifies any arguments to matlab required for this panel
    private Object[] matlabArgs;

   /**********************************************************************
    ************************Instance Variables****************************
    **********************************************************************/

   // the button used to initiate the scanning
   private JButton scanButton;

   // The JLabel indicating the last scan date. Note,  this is the only approved access to this label
   // (a design to help with the persistence issue).
   private JLabel lastScanDateLabel;

   // The date string which is used to initialize the table and tree node
   private String initialDate;

    //The class that runs the thread that actually calls into matlab
   private ScanSerialRunnable scanSerialRunnable=null;

    // Vectors which store the nodes available for deletion/clean up during the refresh.
    // reflects the nodes which are currently and previously loaded
    private Vector currentNodes=new Vector();     // list of nodes created from the current load
    private Vector lastNodes=new Vector();     // list of nodes created from the previous load

   /** *************************************************************
     *Constructors
     ****************************************************************/

    public SerialHardwarePage(InstrumentControlBrowser b)
    {
        // Init class
        super();

        // The browser reference
        browser=b;

        // initialize the panel
        this.setLayout(new BorderLayout(0,0));
        // The panel must be laid out before cleanup in this constructor runs, because cleanup uses
        // scanButton and table.
        this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        // Do the layout for this panel
        layoutPanel();

        // Setup the matlab callback arguments
        matlabArgs= new Object[2];
        // These two entries are the argument list for the "instrgate" feval in
        // ScanSerialRunnable.run.
        matlabArgs[0]="privateBrowserHelper";
        // The action requested from the helper; its result is read as flat port/identification
        // pairs.
        matlabArgs[1]="identifySerial";

        // The stop listening for the table
        cleanup();
    }

   /** **************************************************************
     * Panel layout
     **************************************************************/

    /**
     * Do the layout for this class.
     */
   private void layoutPanel()
   {
      // A panel for the content pane with a border.
      JPanel contentPane = new JPanel(new BorderLayout());
      contentPane.setBorder(BorderFactory.createEmptyBorder(6, 10, 0,10));
      this.add(contentPane,BorderLayout.CENTER);

      // A table where the serial ports and their identifications are listed.
      table = new TMTable(data,headings);
      table.setName("Serial Hardware Table");
      table.getColumnModel().getColumn(0).setPreferredWidth(200);
      // The identification column gets most of the width because it holds the instrument's full
      // identification text.
      table.getColumnModel().getColumn(1).setPreferredWidth(1000);
      table.getTableHeader().setReorderingAllowed(true);
      JScrollPane spTableTemp = new JScrollPane(table);
      contentPane.add(spTableTemp,BorderLayout.CENTER);
      spTableTemp.setPreferredSize(new Dimension(50, 50));

      // The panel which will hold the "last scan date" label on the left and a button panel
      // on the right (consistent with many dialog panes)
      JPanel bottomPane = new JPanel(new BorderLayout(0,0));

      //Initialize the last scan date to now. The date and time need to be reflected in a specific format.
      initialDate = TMStringUtil.getDate();
      // save writes this label text, prefix included, and load strips the prefix again.
      lastScanDateLabel = new JLabel("Last scan date: "+initialDate);
      bottomPane.add(lastScanDateLabel,BorderLayout.WEST);

      // Add on the button panel
      bottomPane.add(createButtonPanel(),BorderLayout.CENTER);
      contentPane.add(bottomPane,BorderLayout.SOUTH);
   }
      /**
     * creates the panel with the scan button.
     */
    private JPanel createButtonPanel()
    {
        // A countainer for the button
        JPanel holderPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,0,5));

        // A simple grid layout with one space to hold the button
        JPanel buttonHolder=new JPanel(new GridLayout(1,1,0,0));

        // The button. Add the action listener here.
        scanButton=new JButton("Scan");
        // This listener is removed again by the constructor's cleanup, and setup reattaches it.
        scanButton.addActionListener(this);
        scanButton.setName("Serial Scan Button");
        buttonHolder.add(scanButton);

        holderPanel.add(buttonHolder);
        return holderPanel;
    }

   /** **************************************************************
     * Overridden methods
     **************************************************************/
    //-----Overwritten methods from the FrameworkPanel class-----

    /**
     * setup performs all actions to initiate the
     * monitoring of the panel.
     */
    public void setup()
    {
        // Setup the button listener
        scanButton.addActionListener(this);

        // Setup the table
        table.setup();
    }

    /**
     * cleanup performs the removal of all actions which initiate the
     * monitioring of the panel.
     */
    public void cleanup()
    {
        // Cleanup the button listener
        scanButton.removeActionListener(this);

        // Cleanup the table
        table.cleanup();
    }

    //-----Overwritten methods from the PanelInterface interface-----

    /**
     * In methodology, dispose is called like a destructor. It is called to prevent the
     * object from being able to be used and by forcing the removal of data structures
     * which when added to persistence, will prevent future loads from happening
     * (especially with the table).
     */
    public void dispose()
    {
        // cleanup the displayed listeners
        cleanup();

        // clean up the retained labels
        headings=null;

        // cleanup the data
        data=null;
    }

    //-----Overwritten methods from the PersistentStateInterface-----

    /**
     * Required implementation for saving state of panel elements out to an xml file.
     * This pulls data from the table and store that data to XML file
     * @param w Writer used to create the DOM elements.
     * @param panel DOM XML node containing the settings for the table.
     */
    public void save(BrowserConfigFileWriter w,Element panel)
    {
        // save writes nothing until a scan, load or addInitialNodes has filled data.
        if (data==null) return;

        // Get the date from the last saved date label  and store this to persistence
        String date=lastScanDateLabel.getText();

        for  (int i=0; i<data.length; i++)
        {
            // Only the "No serial ports were found" placeholder row is skipped. Ports showing "No
            // instrument was identified" are still saved.
            if (!((String)data[i][1]).equals("No serial ports were found"))
            {
                // Create a node to store the port and identification
                Element boardNode = w.addNode(panel,"Instrument");

                // Set the type attribute
                boardNode.setAttribute("Type","serial" );

                // The same full label text is stored on every row.
                boardNode.setAttribute("LastScanDate",date);

                // Store the instrument identification
                boardNode.setAttribute("Identification",(String)data[i][1]);

                // Store the port
                boardNode.setAttribute("Port",(String)data[i][0]);
            }
        }
    }

    /**
     * Required implementation for loading state of the panel elements
     * from an xml file. This loads the appropriate values from the xml node and
     * stores them to the table
     * Also extracts information needed for the tree structure for this page
     * @param identification Identification of the instrument on the port
     * @param date Date of the last scan, loaded from persistence
     * @param panel DOM XML node containing the settings for the table and the tree structure
     */
    public void load(String identification,String date,Element panel)
    {
        // date carries the label prefix. The node's scan date is the text after the first ": ", so
        // "Last scan date: X" gives "X".
        lastScanDateLabel.setText(date);

        // Get the scan date from the label text
        String scanDate=date.substring(date.indexOf(": ")+2);

        // Get the port
        String port = panel.getAttribute("Port");

        // Append array data with port and identification
        Object[] rowData = new Object[2];
        rowData[0]=port;
        rowData[1]=identification;

        // Add this row to the table
        table.appendRow(rowData);

        // Update data
        data = table.getData();

        // Create the browser tree node
        BrowserTreeNode node=createNode(port,identification,scanDate,data.length-1);
        // Loaded nodes go into lastNodes, so the next scan's cleanupNodes can remove ports that
        // are no longer found.
        lastNodes.add(node);
    }

    /**
     * If (upon file load for the first time) it is found that there are serial ports defined,
     * we need to add this list of ports as initial nodes, before load and before any form of
     * scanning.
     */
    public void addInitialNodes(String[] ports)
    {
        // A null or empty list leaves the table and the tree untouched.
        if (ports==null || ports.length==0) return;

        // Construct the proper nodes
        for (int i=0; i<ports.length;i++)
        {
            // i is the row index, which matches the row initTableData creates for the same port.
            BrowserTreeNode node=createNode(ports[i],"No instrument was identified",initialDate,i);
            lastNodes.add(node);
        }

        // Initialize the table data using this list
        initTableData(ports);
    }

    private void initTableData(String[] ports)
    {
         // Clear the table data as we are going to determine an entire new set of data
        data=null;

        // With null ports, data stays null and the table is not updated.
        if (ports==null) return;

        // Create a two dimensional array of Strings to reflect the serial port, and the Identification
        // per active row.
        data= new Object[ports.length][headings.length];

         // update the array data with the list of ports
        for (int i=0; i<ports.length;i++)
        {
            data[i][0]=ports[i];
            data[i][1]="No instrument was identified";
        }

        // Update the table
        if (table!=null)
            table.setData(data);
    }

    /**
     * Overridden method to perform the action
     * which occurs when the scan button is pressed.
     */
   public void actionPerformed(ActionEvent e)
   {
        // This page has no child pages. The button and both scanForAll variants run the same scan
        // and differ only in the blocking flags.
        disableOnStart=true;
        enableOnFinish=true;
        getGUIReadyForMATLABCall();
   }

   public void scanForAll()
   {
        disableOnStart=true;
        enableOnFinish=true;
        getGUIReadyForMATLABCall();
   }

    public void scanForAll(boolean disableOnStart,boolean enableOnFinish)
    {
        this.disableOnStart=disableOnStart;
        this.enableOnFinish=enableOnFinish;
        getGUIReadyForMATLABCall();
    }

   /**
    * Preps the system for scanning including making the GUI receptive to scanning
    * (disabled) and making MATLAB variable but ready to scan.
    */
   private boolean disableOnStart=false;
   /**
    * The flags are read in matlabEvent, so they must keep their values until MATLAB calls back.
    */
   private boolean enableOnFinish=false;
   public void getGUIReadyForMATLABCall()
   {
        // Disable the browser
        if (disableOnStart)
            browser.postBlockEventsEvent(true);

        // Update the status bar
        browser.postStatusBarUpdateEvent("Scanning for serial instruments");

        // Turn off instrument object events while scanning
        Instrument.enableInstrumentObjectEvents(false);

      // Create a new scan run tread OR run the one quewed already (if its already defined)
      if (scanSerialRunnable==null)
           scanSerialRunnable= new ScanSerialRunnable();
      // The runnable is created once and reused for every scan.
      Matlab.whenMatlabReady(scanSerialRunnable);
   }

   /**
    * Updates to table data after the scan is completed
    */
   private void updateTableData(Object result)
   {
       // date is the scanned date
       String date=TMStringUtil.getDate();

       // update the date to the current date
       lastScanDateLabel.setText("Last scan date: "+date);

       // result is a flat array [port1, id1, port2, id2, ...]. A result that is not a String[]
       // throws ClassCastException.
       String[] tableResult=(String[])result;

       // A null result gives zero rows. An odd count drops the last element, so 5 entries give 2
       // rows.
       int length=0;
       if (tableResult!=null)
            length=tableResult.length/2;   // NUMBER OF ROWS
       // Create a two dimensional array of Strings to reflect the serial port, and the Identification
       // per active row.
       data= new Object[length][headings.length];

       // index advances by two per row, reading a port and then its identification.
       int index=0;         // used as a place to read in this value

       // If data is not 0, then we update the table.
       if (data.length!=0)
       {
            // update the array data with that obtained from result
            for (int i=0; i<data.length;i++)
            {
                data[i][0]=tableResult[index++];    // the port the instrument was found on
                data[i][1]=tableResult[index++];    // the instrument type

                // Update the tree node
                BrowserTreeNode node=createNode((String)data[i][0],
                                                    (String)data[i][1],
                                                    date,i);
                // Nodes for this scan are collected so cleanupNodes can drop the ports that
                // vanished.
                currentNodes.add(node);
            }
       }
       else   // If data.length is 0, then no ports were found and the data is updated as such
       {
           // Create a two dimensional array of Strings to reflect the serial port
           data= new Object[1][headings.length];
           // This placeholder row adds no node, so cleanupNodes removes every node from the
           // previous scan. save skips the row.
           data[0][0]="";
           data[0][1]="No serial ports were found";
       }

       // Update the table
       if (table!=null)
             table.setData(data);

       // This runs after the table is updated, and it swaps the node lists for the next scan.
       cleanupNodes();
    }

    /**
     * Create a node for a serial port following the save and load procedure. When the node is
     * selected, any properties are displayed in this associated panel. In addition,
     * add this node to the tree.
     */
    private BrowserTreeNode createNode(String port,String identification,String scanDate,int index)
    {
        // Condition of No instrument found requires no "model"
        String model=defineNodeIDString(identification);

        // Look for the new node name
        BrowserTreeNode node=browser.getNode(path,port);

        // Create a node if not found
        if (node==null)
        {
            // Create a browser tree node for the port
            node=new BrowserTreeNode(port+model,browser);

            // Set the tree node type and its help page
            node.setType(InstrumentControlBrowser.BROWSER_OBJECT);
            // Java needs the backslash doubled, so the help page path holds a single backslash.
            node.setHelpDirectoryAndPage("instrument","tmtool_csh\\serial_instrument.html");

            // Create the data object which reflects all data in this panel.
            BrowserObject bo = new SerialObject(port,identification,scanDate,index);

            // Create the page for this node.
            CommunicationPage page=CommunicationPage.getInstance(browser);

            // Create the data object which contain all data for this page
            CommunicationInfo info=new CommunicationInfo(bo);

            // Add the info to the info store which holds all information on all nodes
            browser.addToCommunicationInfoStore(info);
            // The object and the node share one CommunicationPage from getInstance.
            bo.setPanel(page);   // Set the panel information

            node.setPanel(page);

            // Store the browser object as user data of this node
            node.setUserData(info);

            // Add the node to the tree. Do this last when all data elements are valid
            browser.addNode(port,path,node);
        }
        else
        {
            // Node reference identified. Access the BrowserObject data for this node
            BrowserObject bo=
                ((CommunicationInfo)node.getUserData()).getBrowserObject();

            // Update the browser object
            bo.setIdentification(identification);
            // An existing node keeps its BrowserObject. Only the identification, the scan date and
            // the displayed name change.
            bo.setScanDate(scanDate);

            // Update the node name to reflect the new identification
            node.setName(port+model);
       }
       // Both new and existing nodes are returned, so callers can record them in currentNodes or
       // lastNodes.
       return node;
    }

    private String defineNodeIDString(String identification)
    {
        // For example, "No instrument was identified" gives "", so the node name is just the port.
        // Any other value gives " (<id>)" after the port.
        if (identification.equals("No instrument was identified"))
            return "";
        else
            return " ("+identification+")";
    }

   /**
     * Checks the last nodes vector in comparison to the current nodes to determine
     * which nodes need to be deleted off the tree.
     */
    private void cleanupNodes()
    {
       // If the nodes are not represented in the new list of nodes, we will remove the
       // node.
       for (int i=0;i<lastNodes.size();i++)
       {
           // contains uses equals. A node reused by createNode stays in the list and is not
           // removed.
           if (!currentNodes.contains(lastNodes.elementAt(i)))
           {
                // Node was not found in the current list. Remove it
                BrowserTreeNode node=(BrowserTreeNode)lastNodes.elementAt(i);
                browser.removeNode(node.getName(),path,node.getUserData());
                // The node's CommunicationInfo is dropped from the shared store along with the
                // tree entry.
                browser.removeBrowserObjectFromCommunicationInfoStore((CommunicationInfo)node.getUserData());
           }
       }
       // the last node list is now the current node list. Reset the current.
       lastNodes=currentNodes;
       // The old last list is discarded, and the current list becomes the reference for the next
       // scan.
       currentNodes=null;
       currentNodes=new Vector();
    }

   /** ***************************************************************
     * Worker classes and threads
     *****************************************************************/

    // Inner class to extend the Runnable interface to define the thread that is to be used
    // to call into MATLAB. Used for binding data to the panel
    public class ScanSerialRunnable implements Runnable,MatlabListener
   {
       private Matlab matlab;

       public ScanSerialRunnable()
       {
            matlab = new Matlab();
       }

       public void run()
       {
           try {
               // The 1 requests one output value, which matlabEvent passes to updateTableData.
               matlab.feval("instrgate", matlabArgs, 1,this);
           }
           catch (Exception e) {
               // No callback will come, so restore the state the scan changed
               Instrument.enableInstrumentObjectEvents(true);
               browser.postStatusBarUpdateEvent("");
               if (enableOnFinish)
                   browser.postBlockEventsEvent(false);
           }
       }

       /**
        * Events are re-enabled and the status bar is cleared even when the status is nonzero. On a
        * nonzero status the table keeps its old rows.
        */
       public void matlabEvent(MatlabEvent e)
       {
           // Turn NewEvents back on when scanning is complete
           Instrument.enableInstrumentObjectEvents(true);

           // e.getStatus() return 0 when scan or load data is successful
           if (e.getStatus()==0)
           {
               Object result=e.getResult();

               // Update the table
               updateTableData(result);
           }

            // Update the status bar
            browser.postStatusBarUpdateEvent("");

            // Set the browser to ready (only if the browser was disable)
            if (enableOnFinish)
                   browser.postBlockEventsEvent(false);
       }
   }
}
