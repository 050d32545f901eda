package com.mathworks.toolbox.instrument.browser.hardware;

import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowser;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationInfo;
import com.mathworks.toolbox.instrument.browser.interfaceobj.CommunicationPage;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;
import com.mathworks.toolbox.instrument.browser.objects.GPIBVXIObject;
import com.mathworks.toolbox.instrument.browser.objects.VXIObject;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import org.w3c.dom.Element;

/**
 * A page for one VXI chassis. Each row is a logical address and its identification, and each
 * instrument gets a tree node named "LA-<address>".
 */
public class VXIChassisPage extends BoardPage
{
    /**
     *Public Constructors
     */


    public VXIChassisPage(InstrumentControlBrowser b,String p,String v,String t,String boardIndex)
    {
        // The super constructor runs first. init then uses the browser and path fields that
        // BoardPage sets up.
        super(b,p,v,t,boardIndex);

        // Initialize the page
        init();
    }

   /** *************************************************************
     *Initialization
     ****************************************************************/
    // initializes the VXIChassisPage
    protected void init()
    {
        // Set the scan message for scanning
        statusMessage="Scanning for VXI instruments";

        //initialize the heading
        headings=new String[2];
        // headings must be set before super.init, because layoutPanel builds the table columns
        // from them.
        headings[0]="Logical Address";
        headings[1]="Identification";

        super.init();
    }

   /** ***************************************************************
     *initializer from file
     *****************************************************************/
    /**
     * Required implementation for loading state of the tree elements
     * from an xml file. This loads the appropriate values from the xml node and
     * stores them to the table
     * Also extracts information needed for the tree structure for this page
     * @param vendor Vendor of the board
     * @param date Date of the last scan, loaded from persistence
     * @param boardIndex Index of the board
     * @param panel DOM XML node containing the settings for the table and the tree structure
     */
    public void load(String vendor,String date, String boardIndex, Element panel)
    {
        // Each call appends one row and one node for a single saved instrument element.
        String logicalAddress=panel.getAttribute("LogicalAddress");
        String identification=panel.getAttribute("Identification");

        // Enter this information in the table
        Object[] rowData = new Object[2];
        rowData[0]=logicalAddress;
        rowData[1]=identification;

        // Add this row to the table
        table.appendRow(rowData);

        // Update data
        data = table.getData();

        // create the tree node
        BrowserTreeNode node=createNode("LA-"+logicalAddress,
                                                        vendor,boardIndex,
                                                        logicalAddress,identification,date);
        // Loaded nodes go into lastNodes so that a later scan can remove instruments that are no
        // longer found.
        lastNodes.addElement(node);
    }

     /**
     * Construct the array data based on the data returned in result.
     * @param result Object returned from a scan for listed instruments at a given board.
     *                      This is [LogicalAddress_1, Identifications_1, ..., LogicalAddress_n, Identifications_n]
     */
    protected void constructDataArray(Object result, String date)
    {
        // result is [address1, id1, ..., addressN, idN], so 6 entries give 3 rows and an odd last
        // entry is dropped. A null result throws at length.
        String[] tableResult=(String[])result;

        int index = 0;

        // Create a two dimensional array of Strings to reflect all instruments.
        // NOTE: we need to divide this by two for the two columns: logical address, identification
        data= new Object[tableResult.length/2][headings.length];

        // If data is not 0, then we update the table.
        if (data.length == 0)
        {
            // If data.length is 0, then no instruments were found and the data is updated as such
            data= new Object[1][headings.length];
            // The placeholder row adds no node, so the cleanupNodes call below removes every node
            // from the previous scan.
            data[0][0]="";
            data[0][1]="No instruments were found";

             cleanupNodes();
             return;
        }

        // grab the vendor, and board index. Note, this call has access to the above defined variable matlabArgs
        String vendor=(String)matlabArgs[2];
        // matlabArgs must have at least four entries here: [2] is the vendor and [3] is the board
        // index.
        String boardIndex=(String)matlabArgs[3];

        for (int i=0; i<data.length; i++)
        {
            // For example, address "8" becomes the node "LA-8".
            data[i][0]=tableResult[index++];    // the logical address
            data[i][1]=tableResult[index++];    // the instrument identification

            // create the tree node
            BrowserTreeNode node=createNode("LA-"+(String)data[i][0],
                                                        vendor,boardIndex,
                                                        (String)data[i][0],
                                                        (String)data[i][1],date);
            // Each scanned instrument goes into currentNodes so cleanupNodes keeps it and removes
            // the rest.
            currentNodes.add(node);
        }

        cleanupNodes();
    }

   /** **************************************************************
     * Tree node creation and data transfer to associated panel
     **************************************************************/
    private BrowserTreeNode createNode(String logicalAddress,
                                                        String vendor, String boardIndex,String type,
                                                        String identification, String date)
    {
        // Condition of No instrument found requires no "model"
        String model=defineNodeIDString(identification);

        // first find the node using the node name
        BrowserTreeNode gpibInstrumentNode=browser.getNode(path,logicalAddress);

        // the data object which reflects this instrument
        BrowserObject bo=null;

        // create a new node if this node is not found
        if (gpibInstrumentNode==null)
        {
            // create the graphical node
            gpibInstrumentNode=new BrowserTreeNode(logicalAddress+model,browser);

            // update the browser object case: This is a brand new object
            bo=createBrowserObject(vendor,boardIndex,type,identification,date);

            // Set the tree node type
            gpibInstrumentNode.setType(InstrumentControlBrowser.BROWSER_OBJECT);

            // Create the page for this node.
            CommunicationPage page=CommunicationPage.getInstance(browser);

            // Create the data object which contain all data for this page
            CommunicationInfo info=new CommunicationInfo(bo);

            // Add the info to the info store which holds all information on all nodes
            browser.addToCommunicationInfoStore(info);

            // The object and the node share one CommunicationPage from getInstance.
            bo.setPanel(page);   // Set the panel information

            gpibInstrumentNode.setPanel(page);

            // Store the browser object as user data of this node
            gpibInstrumentNode.setUserData(info);

            // Add this node to the tree
            browser.addNode(logicalAddress,path,gpibInstrumentNode);

            // Attach the help page which fits the instrument type to this node
            if (path[2].equals("VXI"))
                gpibInstrumentNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\vxi_instrument.html");
            else
                gpibInstrumentNode.setHelpDirectoryAndPage("instrument", "tmtool_csh\\gpib_vxi_instrument.html");
        }
        else     // The node was found
        {
            // scroll down to the browser object at this node
            bo=((CommunicationInfo)gpibInstrumentNode.getUserData()).getBrowserObject();

            // Use this data object to update
            bo.setIdentification(identification);
            // An existing node keeps its BrowserObject. Only the identification, the scan date and
            // the displayed name change.
            bo.setScanDate(date);

            // Update the node name to reflect the new identification
            gpibInstrumentNode.setName(logicalAddress+model);
        }

       // return the new node
       return gpibInstrumentNode;
    }

    // Created an instrument specific BrowserObject. Determine its type from the path setting
    private BrowserObject createBrowserObject(String vendor,String boardIndex,String logicalAddress,
                                                         String identification, String date)
    {
        // path[2] equal to "VXI" selects VXIObject. Any other value selects GPIBVXIObject.
        BrowserObject bo;

        // Determine if this is a GPIB or VXI
        if (path[2].equals("VXI"))
            bo=new VXIObject(vendor,boardIndex,logicalAddress,identification,date);
        else
            bo=new GPIBVXIObject(vendor,boardIndex,logicalAddress,identification,date);

        return bo;
    }
}
