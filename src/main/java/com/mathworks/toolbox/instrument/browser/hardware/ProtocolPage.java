package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.toolbox.instrument.AdaptorInfo;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;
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

// An abstract class which reflects the top level node at the GPIB, VISA, or VXI panels and defines
// the basic infrastructure and methods for these panels.
public abstract class ProtocolPage extends InstrumentControlBrowserPage implements ActionListener
{
    // A hashtable to build the vendor names
    protected static Hashtable vendors= new Hashtable();

    // Initializes the vendor hashtable for fast lookup
    static
    {
        // GPIB_NAMES is read at the same index as GPIB_VENDORS, so it must have at least as many
        // entries. Keys are looked up in lower case by createVendorStr.
        for (int i=0; i<AdaptorInfo.GPIB_VENDORS.length;i++)
            vendors.put(AdaptorInfo.GPIB_VENDORS[i],AdaptorInfo.GPIB_NAMES[i]);
        // The VISA entries go in after the GPIB ones, so a key found in both lists ends up mapped
        // to the VISA name.
        for (int i=0; i<AdaptorInfo.VISA_VENDORS.length;i++)
            vendors.put(AdaptorInfo.VISA_VENDORS[i],AdaptorInfo.VISA_NAMES[i]);
    }

   /** *************************************************************
     *Instance private fields
     ****************************************************************/
    // Refers to the table which refers to the panel structure for this page
    protected TMTable table;

    // Identifies the table heading
    protected String[]  headings={"Vendor",""};

    // Identifies the table data
    protected Object[][]  data;

    // Refers to the child BoardPage's which represent the boards for each protocol
    protected Vector pages = new Vector();

    // Redundant but needed in this super class in a generic way
    protected InstrumentControlBrowser browser;

    // Flag used to help determine if the user scanned for hardware for all or just at the protocol
    // level
    private boolean scanForAll=false;

    // Identifies the Instrument Control Browser path to where the panel is displayed
    protected String[] path={"Instrument Control Toolbox","Hardware",""};

    // Identifies any arguments to matlab required for this panel
    protected Object[] matlabArgs;

    // Identifies the panel title
    protected String panelTitle;

    /**
     *Abstract methods implemented by subclasses
     */
    protected abstract void createNodeOnLoad(String vendor,String boardIndex);
    protected abstract void constructDataArray(Object result, String date);
    protected abstract void createInstrumentNodeOnLoad(String type, String vendor, String model,
                                                                                                                                        Element element);

    /**
     *Public Constructors
     */

    public ProtocolPage(){}

    /**
     * The two-element matlabArgs becomes the argument list of the "instrgate" feval in
     * ScanRunnable.run. VXIChassisPage.constructDataArray reads matlabArgs[2] and [3], so a page
     * that scans that way needs a longer array than this one.
     */
    public ProtocolPage(InstrumentControlBrowser b)
    {
        // Initialize the browser
       this.browser=b;

        // Initialize the matlab callback arguments
        matlabArgs= new Object[2];
        // The first entry names the helper and the second names the action it performs.
        matlabArgs[0]="privateBrowserHelper";
        matlabArgs[1]="identifyGPIB";
    }

   /** *************************************************************
     *Initialization
     ****************************************************************/
    // initializes the ProtocolPage
    protected void init()
   {
        // Subclasses must set headings, path[2] and statusMessage before calling this. layoutPanel
        // builds the table and the component names from them.
        setLayout(new BorderLayout(0,0));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

       // This has to run before cleanup, because cleanup dereferences scanButton and table, and
       // both are created here.
       layoutPanel();
       // This removes the listener that createButtonPanel just added. The page stays unresponsive
       // to the Scan button until setup is called.
       cleanup();
    }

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

        // Cleanup all children pages
        if (pages!=null)
        {
            // Every element of pages must be a BoardPage, or the cast throws.
            for (int i=0; i<pages.size(); i++)
            {
                BoardPage page=(BoardPage)pages.elementAt(i);
                page.cleanup();
            }
        }
    }

    /**
     * In methodology, dispose is like a destructor. It is called for specific resource
     * reclamation, preventing the object from being able to be used.
     */
    public void dispose()
    {
        // cleanup the panel
        cleanup();

        // cleanup all child pages
        if (pages!=null)
        {
            // Children are disposed after this page's own cleanup, which has already called
            // cleanup on each child.
            for (int i=0; i<pages.size();i++)
            {
                ((BoardPage)pages.elementAt(i)).dispose();
            }
        }
        // After this the vectors are null. The page must not be scanned, saved or disposed again.
        pages=null;
        currentNodes.removeAllElements();
        currentNodes=null;
        lastNodes.removeAllElements();
        lastNodes=null;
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

      // A nice table where NI-VISA vendor:boards are listed.
      table = new TMTable(data,headings);
      // Columns 0 and 1 are used directly, so headings must have at least two entries.
      table.getColumnModel().getColumn(0).setPreferredWidth(150);
      table.getColumnModel().getColumn(1).setPreferredWidth(50);
      // For example, path[2] = "VXI" gives "VXI Hardware Table". With the default empty entry the
      // name is " Hardware Table".
      table.setName(path[2]+" Hardware Table");
      table.getTableHeader().setReorderingAllowed(true);
      JScrollPane spTableTemp = new JScrollPane(table);
      contentPane.add(spTableTemp,BorderLayout.CENTER);
      spTableTemp.setPreferredSize(new Dimension(200, 50));

      // The panel which will hold the "last scan date" label on the left and a button panel
      // on the right (consistent with many dialog panes)
      JPanel bottomPane = new JPanel(new BorderLayout(0,0));

      //Initialize the last scan date to now. The date and time need to be reflected in a specific format.
      initialDate = TMStringUtil.getDate();
      // The "Last scan date: " prefix is part of the label text, and save stores that text
      // unchanged.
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
        // createButtonPanel attaches the listener and init's cleanup removes it again, so only
        // setup leaves it attached.
        scanButton.addActionListener(this);
        scanButton.setName(path[2]+" Scan Button");
        buttonHolder.add(scanButton);

        holderPanel.add(buttonHolder);
        return holderPanel;
    }
   /** **************************************************************
     * Overridden methods
     **************************************************************/
    //-----Overwritten methods from the FrameworkPanel class-----

    /**
     * Required implementation for saving state of panel elements out to an xml file.
     * This pulls data from the table and store that data to XML file
     */
    public void save(BrowserConfigFileWriter w,Element panel)
    {
        // With no data, nothing is written, and that includes the child pages.
        if (data==null) return;

        // Get the date from the last saved date label  and store this to persistence
        String date=lastScanDateLabel.getText();

        for  (int i=0; i<data.length; i++)
        {
            // The first column holds the vendor display string. Placeholder rows carry a message
            // in this column and are not persisted.
            String vendor=(String)data[i][0];

            // Do nothing if "no chassis were found"
            if ((vendor.equals("No chassis were found")) || (vendor.equals("No boards were found")))
                continue;

            // Create a node to store the vendor name and board indices
            Element boardNode = w.addNode(panel,"Instrument");

            // Set the type attribute to the protocol name followed by "Board"
            boardNode.setAttribute("Type",path[2]+"Board" );

            // The whole label text, including the prefix, is stored on every row.
            boardNode.setAttribute("LastScanDate",date);

            // Store of the vendor (note the vendor is in the form: National Instruments (ni))
            boardNode.setAttribute("Vendor",(String)data[i][0]);

            // Store of the the board index
            boardNode.setAttribute("Index",(String)data[i][1]);
        }

        // Save this page to persistence
        for (int i=0; i< pages.size();i++)
        {
            ((BoardPage)pages.elementAt(i)).save(w,panel);
        }
    }

    /**
     * Required implementation for loading state of the panel elements
     * from an xml file. This loads the appropriate values from the xml node and
     * stores them to the table
     * Also extracts information needed for the tree structure for this page
     * @param date Date of the last scan, loaded from persistence
     * @param panel DOM XML node containing the settings for the table and the tree structure
     */
    public void load(String date,Element panel)
    {
        // date is expected to already carry the "Last scan date: " prefix, because save stored the
        // label text.
        lastScanDateLabel.setText(date);

        // Get the vendor name with its identifier extenstion in the form: National Instruments (ni)
        String vendor = panel.getAttribute("Vendor");
        // Each call appends exactly one row, so it runs once per saved Instrument element.
        String boardIndex = panel.getAttribute("Index");

        // Append array data with vendor name, board index
        Object[] rowData = new Object[2];
        rowData[0]=vendor;
        rowData[1]=boardIndex;

        // Add this row to the table
        table.appendRow(rowData);

        // Update data
        data = table.getData();

        // The subclass builds the tree node from the same vendor and board index that went into
        // the row.
        createNodeOnLoad(vendor,boardIndex);
    }

    /**
     * Required implementation for loading state of the tree elements
     * from an xml file. This loads the appropriate values from the xml node
     * and creates the instrument node for this page
     * @param type Type of the loaded node (not used here)
     * @param nodeName The name of the node. The name is in the form of boardIndex: instrument model
     * @param panel DOM XML node containing the settings for the table and the tree structure
     */
    public void load(String type,String nodeName,Element panel)
    {
        // Get the the board index
        String vendor = panel.getAttribute("Vendor");
        // For example, "2: ABC" yields "ABC". Without ": ", indexOf gives -1 and the whole name
        // minus its first character is used.
        String boardIndex = panel.getAttribute("Index");

        // The instrument model has at the end of the nodeName parameter
        String instrumentModel=nodeName.substring(nodeName.indexOf(": ")+2);

        createInstrumentNodeOnLoad(vendor,boardIndex,instrumentModel,panel);
    }

    /**
     * For example, "National Instruments (ni)" gives "ni". A string with no parentheses throws
     * StringIndexOutOfBoundsException.
     */
    protected  String extractVendorAbbrv(String vendor)
    {
        return vendor.substring(vendor.indexOf("(")+1,vendor.indexOf(")"));
    }

    /**
     * Overridden method to perform the action
     * which occurs when the scan button is pressed.
     */
   public void actionPerformed(ActionEvent e)
   {
       // The button scans only this level. scanForAll=false stops matlabEvent from cascading into
       // the child BoardPages.
       scanForAll=false;
       disableOnStart=true;
       enableOnFinish=true;
       callIntoMATLAB();
   }

   /**
    * A full scan blocks the browser on start and unblocks it when this page's scan returns.
    */
   public void scanForAll()
   {
       scanForAll=true;
       disableOnStart=true;
       enableOnFinish=true;
       callIntoMATLAB();
   }

    /**
     * Children are scanned with (false,false) so they leave the blocking to the parent.
     */
    public void scanForAll(boolean disableOnStart,boolean enableOnFinish)
    {
        scanForAll=true;
        this.disableOnStart=disableOnStart;
        this.enableOnFinish=enableOnFinish;
        callIntoMATLAB();
    }

   /**
    * Preps the system for scanning including making the GUI receptive to scanning
    * (disabled) and making MATLAB variable but ready to scan.
    */
   protected boolean disableOnStart=false;
   /**
    * These flags are read in matlabEvent when MATLAB calls back, so a second scan started before
    * then overwrites them.
    */
   protected boolean enableOnFinish=false;
   /**
    * pages is emptied first, so the cascade in matlabEvent reaches only the pages added while the
    * new result is processed.
    */
   public void callIntoMATLAB()
   {
       // Disable the browser
       if (disableOnStart)
           browser.postBlockEventsEvent(true);

       // Clear the page vector
       pages.removeAllElements();

       // Update the status bar
       browser.postStatusBarUpdateEvent(statusMessage);

       // Turn off instrument object events while scanning
       Instrument.enableInstrumentObjectEvents(false);

       // Create a new scan run tread OR run the one quewed already (if its already defined)
       if (scanRunnable==null)
           scanRunnable= new ScanRunnable();
       // The runnable is created once and reused, so every scan shares the same Matlab instance
       // and listener.
       Matlab.whenMatlabReady(scanRunnable);
   }

   /**
    * Updates to table data after the scan is completed
    */
   private void updateTableData(Object result)
   {
       // Clear the table data as we are going to determine an entire new set of data
       data=null;

       // date is the scanned date
       String date=TMStringUtil.getDate();

       // update the table using abstraction determined by the constructDataArraysubclass
       constructDataArray(result,date);

       // Update the table
       if (table!=null)
           table.setData(data);
   }

   /**
    * Builds the display string for a vendor in the form: Vendor Name (abbreviation)
    */
   protected String createVendorStr(String vendor)
   {
       // For example, "NI" is looked up as "ni" and gives "<name> (ni)". An unknown abbreviation
       // gives "null (ni)".
       String abbreviation=vendor.toLowerCase();
       return vendors.get(abbreviation)+" ("+abbreviation+")";
   }

   /**
    * Removes the nodes of the last scan which are not in the current scan, then makes the
    * current node list the last node list.
    */
   protected void cleanupNodes()
   {
       // Nodes are compared with contains, which uses equals. A node from the last scan that is
       // absent now is removed, and so are its children.
       for (int i=0;i<lastNodes.size();i++)
       {
           if (!currentNodes.contains(lastNodes.elementAt(i)))
           {
               // Node was not found in the current list. Remove it and its children
               BrowserTreeNode node=(BrowserTreeNode)lastNodes.elementAt(i);
               browser.removeNode(node.getName(),path);
               ((BoardPage)node.getPanel()).cleanupNodes();
           }
       }
       // The current list becomes the reference for the next scan, and a fresh list collects that
       // scan's nodes.
       lastNodes=currentNodes;
       currentNodes=null;
       currentNodes=new Vector();
   }

   /** ***************************************************************
     * Worker classes and threads
     *****************************************************************/
    // Inner class to extend the Runnable interface to define the thread that is to be used
    // to call into MATLAB.
    public class ScanRunnable implements Runnable,MatlabListener
   {
       private Matlab matlab;

       public ScanRunnable()
       {
            matlab = new Matlab();
       }

       public void run()
       {
           try {
               // The 1 requests one output value. The result comes back through matlabEvent on
               // this listener.
               matlab.feval("instrgate", matlabArgs, 1,this);
           }
           catch (Exception e) {
               // The callback will not run, so restore the state it would have restored
               Instrument.enableInstrumentObjectEvents(true);
               browser.postStatusBarUpdateEvent("");
               if (enableOnFinish)
                   browser.postBlockEventsEvent(false);
           }
       }

       /**
        * Instrument events are re-enabled and the status bar is cleared whatever the status. On a
        * nonzero status the table keeps its old data.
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

               // Update all children if this was a scan for all
               if (scanForAll)
               {
                   // pages holds only the BoardPages added during updateTableData.
                   for (int i=0; i<pages.size(); i++)
                   {
                       BoardPage page=(BoardPage)pages.elementAt(i);
                       // (false,false) keeps a child from unblocking the browser on its own.
                       page.scanForAll(false,false);
                   }
               }
           }

           // Update the status bar
           browser.postStatusBarUpdateEvent("");

           // Set the browser to ready (only if the browser was disable)
           if (enableOnFinish)
               browser.postBlockEventsEvent(false);
       }
   }

   /**********************************************************************
    ************************Instance Variables****************************
    **********************************************************************/

   //Status bar message. Defined by subclass of this class
   protected String statusMessage;

   // the button used to initiate the scanning
   protected JButton scanButton;

   // The JLabel indicating the last scan date. Note,  this is the only approved access to this label
   // (a design to help with the persistence issue).
   protected JLabel lastScanDateLabel;

   // The date string which is used to initialize the table and tree node
   protected String initialDate;

    /**
     * Nodes built during the scan or load in progress. cleanupNodes compares them against
     * lastNodes.
     */
    protected Vector currentNodes=new Vector();     // list of nodes created from the current load
    protected Vector lastNodes=new Vector();     // list of nodes created from the previous load

    //The class that runs the thread that actually calls into matlab
   protected ScanRunnable scanRunnable=null;

}
