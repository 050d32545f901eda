/*
 * Shows a dialog listing installed products with their versions and, on request, downloads a
 * plain-text product list over HTTP and marks each product as newer, up to date or not found.
 * invoke keeps at most one dialog open through the static sUpdateCheck, which the constructor sets
 * and closeWindow clears. The constructor shows a progress dialog, then once MATLAB is ready
 * CheckUpdateThread reads the ver output into fProductVector and calls createDialog, which builds
 * the table and replaces the progress dialog. The first button press runs checkForUpdates
 * (getWebData, parseInfo, then matching through compareVersions). After a successful check the
 * same button opens the download page through MATLAB.
 */
package com.mathworks.ide.updates;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class UpdateCheck extends MJDialog {
    
    /**
     * Package prefix of the resource files; createDialog also turns it into a path under the
     * MATLAB root to load the web icon image.
     */
    static final String RESDIR = "com.mathworks.ide.updates.resources.";
    // Location of the resource bundle
    static ResourceBundle sRes = ResourceBundle.getBundle(RESDIR+"RES_UpdateCheck");

    /**
     * Set by getWebData and cleared in checkForUpdates when parseInfo throws; checkForUpdates
     * reads it after each step to decide whether to go on, and being static it carries over
     * between checks.
     */
    private static boolean fIsValid = false;

    /**
     * Raw downloaded text; checkForUpdates replaces it with an empty buffer before each download,
     * so getWebData always appends to fresh data.
     */
    private static StringBuffer fWebList;

    private static WebItem [] fWebProds;

    /**
     * Parsed WebItem entries, replaced with a new Vector at the start of each check so repeated
     * checks do not accumulate old entries.
     */
    private static Vector fWebProducts = new Vector();
        
    public String fUpdateTitle;
    public String fUpdateList;

    // Create a MATLAB object to run commands
    private Matlab fMatlab = new Matlab();

    public static StringBuffer fNewProds;
    public static StringBuffer fUpdatedProds;
    
    /**
     * Installed products in the order read from ver; table row i shows element i, and
     * checkForUpdates relies on this to write results back by index.
     */
    private Vector fProductVector;
    private MJTable fProductTable;
    
    private MJButton fUpdateButton; 
    private MJButton fCancelButton;

    private JPanel fPanel;
    private JLabel fLabel;

    /**
     * Its preferred size is computed from fProductVector, so the product list must be filled
     * before layout asks for it.
     */
    private MyScrollPane fScrollPane;

    private UpdateTableModel fTableModel;
    
    private Frame fFrame;
    /**
     * Shown from the constructor while products are read, then hidden and disposed by
     * createDialog.
     */
    private ProgressDialog fProgressDialog;

    /**
     * The single open dialog, or null; invoke uses it to reuse an open dialog, and getWebData uses
     * its frame as owner of the network alert.
     */
    private static UpdateCheck sUpdateCheck = null;
    
    /**
     * Main method for this class -- creates a frame to launch from
     */
    public static void main ( String [] args ) {
	Frame aFrame = new MJFrame();
        // The new frame becomes the dialog's owner and the reference rectangle for positionDialog.
        invoke(aFrame);
    }

    public static void invoke(Frame frame) {
        // Make sure there's only one version of this dialog
        if (sUpdateCheck == null) {
            // A second call while the dialog is open brings it to front instead of building
            // another; the reference is cleared only by closeWindow.
            sUpdateCheck = new UpdateCheck(frame, sRes.getString("CheckForUpdates"));
        } else {
            sUpdateCheck.toFront();
        }
    }

    /**
     * Display a simple progress dialog
     */
    private static class ProgressDialog extends MJDialog {
        
        /**
         * Non-modal so it does not block while MATLAB gathers product data; it is packed and
         * centered before being shown.
         */
        public ProgressDialog(UpdateCheck parent, Frame frame, String title) {
            super(frame, title, false);

            getContentPane().setLayout(new BorderLayout(5, 5));

            JLabel label = new JLabel(sRes.getString("progress_string"));
            JPanel panel = new JPanel(new BorderLayout(5, 5));
            panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.add(label, BorderLayout.CENTER);

            this.getContentPane().add(panel, BorderLayout.CENTER);
            pack();
            // positionDialog reads the parent's fFrame, which the UpdateCheck constructor assigns
            // before creating this dialog.
            parent.positionDialog(this);
            this.show();
            this.setResizable(false);
        }
    }
    
    /**
     * Constructor for Update Dialog
     */
    public UpdateCheck ( Frame aFrame, String aTitle ) {
	// false makes the update dialog non-modal.
	super ( aFrame, aTitle, false );
        
        fFrame = aFrame;
        // Registered in the constructor as well as through invoke, so any creation path blocks a
        // second dialog and supplies the frame for getWebData's alert.
        sUpdateCheck = this;
        
        addWindowListener(new MyWindowListener());

        // Stays on screen until createDialog runs at the end of CheckUpdateThread.
        fProgressDialog = new ProgressDialog(this, aFrame, sRes.getString("CheckForUpdates"));
        
        getContentPane().setLayout(new BorderLayout(5, 5));

        // Reading products and building the main dialog both depend on MATLAB; without it only the
        // progress dialog is created.
        if (fMatlab != null && Matlab.isMatlabAvailable()) {
            // whenMatlabReady defers the ver call until MATLAB can take commands; the Runnable
            // then fills fProductVector and calls createDialog.
            fMatlab.whenMatlabReady(new CheckUpdateThread());
        }
    }

    /**
     * Collects the installed products and then builds the dialog
     */
    private class CheckUpdateThread implements Runnable {
        public CheckUpdateThread() {
        }

        public void run() {
            // Retrieve the installed product data from MATLAB's "ver"
            try {
                fProductVector = new Vector();

                Object[] outArgs;
                // Calls ver asking for one output; the result is walked as nested arrays, and each
                // innermost array is read as name, version, release and date strings.
                outArgs = (Object []) fMatlab.mtFeval("ver",null,1);

                for (int i=0; i < outArgs.length; i++) {
                    // Entries that are not arrays are skipped at both levels, so only array-shaped
                    // records become products.
                    if (outArgs[i] instanceof Object[]) {
                        Object[] thisObj = (Object []) outArgs [i];

                        for (int j=0; j < thisObj.length; j++) {
                            if (thisObj[j] instanceof Object[]) {
                                Object[] thisObj2 = (Object []) thisObj [j];
                                String aCol0 = (String) thisObj2[0];
                                String aCol1 = (String) thisObj2[1];
                                String aCol2 = (String) thisObj2[2];
                                String aCol3 = (String) thisObj2[3];
                                // getProductNumber gives -1 for unlisted names, which later makes
                                // checkForUpdates match that product by name instead of number.
                                fProductVector.addElement(new ProductElement(aCol0, aCol1, aCol2, aCol3,
                                                                             getProductNumber(aCol0)));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure keeps the products gathered so far, and createDialog still runs, so
                // the dialog appears even with a partial or empty list.
                e.printStackTrace();
            }
            createDialog();
        }
    }
    
    /**
     * Fills the dialog with its components
     */
    private void createDialog() {

        // Get message for table
        String aMessage = "<html>" + sRes.getString("Instructions") + "</html>";
    
	// Create the main panel
	fPanel = new JPanel ( new BorderLayout ( 5, 5 ) );
	fPanel.setBorder ( BorderFactory.createEmptyBorder ( 5, 5, 5, 5 ) );
        getContentPane().add(fPanel, BorderLayout.CENTER);

        // Create table and a scrollpane
	String [] aColumns = new String [] { sRes.getString("header.product"),
                                        sRes.getString("header.installed_version"),
                                        sRes.getString("header.available_version") };

        // Row count is fixed here at the product count; it must equal the rows added in the loop
        // below, because getRowCount returns this number rather than counting stored rows.
        fTableModel = new UpdateTableModel(this, fProductVector.size(), 3, aColumns);
	fProductTable = new MJTable ( fTableModel );

        fScrollPane = new MyScrollPane(this, fProductTable);

        // MyScrollPane reports a fixed width of 500, so the columns get 500 / 4 * 2 = 250, then
        // 125 and 125 pixels: half for the name and a quarter for each version.
        int aWidth = fScrollPane.getPreferredSize().width;
	fProductTable.getColumnModel().getColumn(0).setPreferredWidth(aWidth / 4 * 2);
	fProductTable.getColumnModel().getColumn(1).setPreferredWidth(aWidth / 4);
	fProductTable.getColumnModel().getColumn(2).setPreferredWidth(aWidth / 4);
	fProductTable.setRowSelectionAllowed(false);
	fProductTable.setColumnSelectionAllowed(false);
	// Disabled and non-selectable so the table only displays results; isCellEditable also returns
	// false.
	fProductTable.setEnabled(false);

        for (int i=0; i < fProductVector.size(); i++) {
            ProductElement aProduct = (ProductElement) fProductVector.elementAt(i);
            String [] aRow = new String [3];
            aRow[0] = aProduct.getName();
            aRow[1] = aProduct.getVersion();
            // Third column stays blank until checkForUpdates fills it by the same row index.
            aRow[2] = "";
            fTableModel.addElement(aRow);
        }

        // Create an ImageIcon from a gif file
        ImageIcon anImageIcon = new
            ImageIcon(Matlab.matlabRoot() + "/java/src/" + RESDIR.replace('.', '/') + "webicon32.gif");
	
	// The message was wrapped in html tags above so the label renders the instructions as HTML.
	fLabel = new JLabel ( aMessage, anImageIcon, SwingConstants.LEFT );
        fLabel.setIconTextGap(5);
        fLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
	fPanel.add ( fLabel, BorderLayout.NORTH );
        fPanel.add ( fScrollPane, BorderLayout.CENTER );

        // Create a listener for the buttons
        MyActionListener aListener = new MyActionListener();

	// Create buttons for "Check for Updates" and "Close"
	fUpdateButton =
            new MJButton( sRes.getString("button.CheckForUpdates") );
	// The action command, not the visible label, decides what MyActionListener does;
	// checkForUpdates changes it after a successful check so the next press opens the browser.
	fUpdateButton.setActionCommand( "Check for Updates" );
	fUpdateButton.setName ( "Check for Updates" );
	fUpdateButton.addActionListener(aListener);

        fCancelButton = new MJButton( sRes.getString("button.Close") );
	// The Close button gets no action command; MyActionListener treats any source other than
	// fUpdateButton as a close request.
	fCancelButton.setName ( "Close"  );
	fCancelButton.addActionListener(aListener);

	JPanel aButtonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        aButtonPane.add(fUpdateButton);
        aButtonPane.add(fCancelButton);
        fPanel.add(aButtonPane, BorderLayout.SOUTH);

	// pack must run before positionDialog, which centers using the packed size.
	pack();

	// Positions the dialog over its frame, replaces the progress dialog and shows it
        positionDialog(this);
        // The progress dialog is released here, just before this dialog appears in its place.
        fProgressDialog.setVisible(false);
        fProgressDialog.dispose();
        this.show();
        this.setResizable(false);
    }

    /**
     * Centers the dialog horizontally on the owner frame, or on the screen when there is no frame,
     * and puts its middle a third of the way down. Example: frame at x 100, y 50, size 800 by 600,
     * dialog 500 by 300 gives x = 100 + 400 - 250 = 250 and y = 50 + 200 - 150 = 100.
     */
    private void positionDialog(MJDialog aDialog) {
        Rectangle aFrameBounds;
        if (fFrame == null) {
            // Center relative to the screen
            Toolkit myTool = Toolkit.getDefaultToolkit();
            Dimension tm = myTool.getScreenSize();
            aFrameBounds = new Rectangle(0, 0, tm.width, tm.height);
        } else {
            aFrameBounds = fFrame.getBounds();
        }
        Dimension aDialogSize = aDialog.getSize();
        // Math.max keeps the dialog from starting left of or above the origin when it is larger
        // than the frame.
        aFrameBounds.x = Math.max(0, aFrameBounds.x + aFrameBounds.width/2 - aDialogSize.width / 2);
        aFrameBounds.y = Math.max(0, aFrameBounds.y + aFrameBounds.height/3 - aDialogSize.height / 2);
        // Only the position changes; width and height stay the dialog's current size.
        aDialog.setBounds(aFrameBounds.x, aFrameBounds.y, aDialogSize.width, aDialogSize.height);
    }
    
    /**
     * Overridden scroll pane class to resize
     */
    private static class MyScrollPane extends MJScrollPane {
        private UpdateCheck parent;    
        
        public MyScrollPane(UpdateCheck parent, Component theComponent) {
            super(theComponent);
            this.parent = parent;
        }

        /**
         * Height grows 20 pixels per installed product up to 200, so 7 products give 140 and 15
         * give 200; width is always 500.
         */
        public Dimension getPreferredSize() {

            int aMaxHeight = 200;
            int aHeight = parent.fProductVector.size() * 20;

            if (aHeight > aMaxHeight) {
                aHeight = aMaxHeight;
            }
            
            return new Dimension (500, aHeight);
            
        }
    }
    
    /**
     * Handles the dialog's buttons
     */
    private class MyActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == fUpdateButton) {
                // The command string acts as the state switch: "Check for Updates" runs the check,
                // and after a successful check it holds another value so the press opens the
                // download page.
                if (fUpdateButton.getActionCommand().equals("Check for Updates")) {
                    // The check runs synchronously inside the event handler, so the wait cursor
                    // covers the whole download and parse.
                    setWaitCursor(true);
                    checkForUpdates();
                    setWaitCursor(false);
                } else {
                    try {
                        // The cursor stays busy until BrowserCompletionObserver is told the MATLAB
                        // web command finished.
                        setWaitCursor(true);
                        fMatlab.eval("web http://www.acme.example/web_downloads/ -browser", new BrowserCompletionObserver());
                    } catch (Exception anException) {
                        anException.printStackTrace();
                    }
                }
            } else {
                // Reached for the Close button and for any source that is not the update button.
                closeWindow();
            }
        }
    }

    private void setWaitCursor(boolean aWait) {
        if (aWait) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        } else {
            setCursor(Cursor.getDefaultCursor());
        }
    }
    
    /**
     * Clearing sUpdateCheck lets the next invoke build a fresh dialog and read the installed
     * products again.
     */
    private void closeWindow() {
        this.dispose();
        sUpdateCheck = null;
    }

    private class BrowserCompletionObserver implements com.mathworks.jmi.CompletionObserver {
        /**
         * Both arguments are ignored; every completion restores the normal cursor whatever its
         * outcome.
         */
        public void completed(int arg0, Object arg1) {
            setWaitCursor(false);
        }
    }

    /*******************************************************************************
                @ 		          checkForUpdates
                -----------------------------------------------------------------
                Compares the installed versions with the versions on the web
    ********************************************************************************/
    private void checkForUpdates() {
        // Both web buffers are static and replaced on each check so a second check starts from
        // empty data.
        fWebList = new StringBuffer("");
        fWebProducts = new Vector();

        int i = 0;

        getWebData();

        // Each step runs only if the previous one left fIsValid true; a parse exception sets it
        // false, which skips the table update and leaves the button unchanged so the user can
        // check again.
        if (fIsValid) {
            try {
                parseInfo();
            } catch (Exception e) {
                e.toString();
                fIsValid = false;
            }
        }

        if (fIsValid) {
            // "intersection" of large and small
            // ie:  for every product installed, find it in the list
            boolean foundIt;

            boolean updatesPresent = false;

            // For every product installed
            for (int currProdCount=0; currProdCount<fProductVector.size(); currProdCount++) {
                foundIt = false;
                // Find its corresponding number in the web data
                ProductElement aProductElement = (ProductElement) fProductVector.elementAt(currProdCount);

                for (int webCount = 0; (webCount < fWebProducts.size() && (!foundIt)); webCount++) {
                    WebItem thisItem = (WebItem) fWebProducts.elementAt(webCount);
                    boolean foundFirst = false;
                    // Products numbered -1 are matched by exact, case-sensitive name against
                    // WebItem names, whose underscores were turned into spaces.
                    if (aProductElement.getNumber() == -1) {
                        // Unknown product number: match by name instead
                        if (aProductElement.getName().equals(thisItem.getName())) {
                            foundFirst = true;
                        }
                    } else {
                        if (aProductElement.getNumber() == thisItem.getNumber()) {
                            foundFirst = true;
                        }
                    }
                    if (foundFirst) {
                        // A newer version on the web means an update is available
                        if (compareVersions(thisItem.getVersion(), aProductElement.getVersion()) > 0) {
                            // The web version is HTML-escaped before going into the markup so its
                            // characters cannot alter the cell's HTML.
                            fTableModel.setValueAt("<html><font color=\"red\"><b> " + StringUtils.escapeHtml(thisItem.getVersion()) + " </b></font></html>", currProdCount, 2);
                            updatesPresent = true;
                        } else {
                            fTableModel.setValueAt("<html><font color=\"green\"> Up to date </font>", currProdCount, 2);
                        }
                        foundIt = true;
                    }
                }

                // Indicate to the user that no version was found for the
                // product he or she has installed.
                if (!foundIt) {
                    // Shown when no web item matched by number or by name.
                    fTableModel.setValueAt(" Not found ", currProdCount, 2);
                }
            }

            // A single newer version anywhere is enough to switch the header text and icon to the
            // updates-available message.
            if (updatesPresent) {
                fLabel.setText("<html>" + sRes.getString("result.UpdatesAvailable") + "</html>");
                fLabel.setIcon(new ImageIcon(Matlab.matlabRoot() +
                    "/java/src/com/mathworks/mwt/dialog/resources/alerticon.gif"));
            } else {
                fLabel.setText("<html>" + sRes.getString("result.ProductsUpToDate") + "</html>");
            }

            fLabel.revalidate();
            fPanel.add ( fScrollPane, BorderLayout.CENTER );

            fPanel.revalidate();
            // From here on the button opens the web store instead of checking again, because
            // MyActionListener now sees a different action command.
            fUpdateButton.setText(sRes.getString("button.Webstore"));
            fUpdateButton.setName("Go to the Acme Web Store");
            fUpdateButton.setActionCommand("Go to The Acme Web Store");
            fUpdateButton.revalidate();

        } // end if valid
    } // end checkForUpdates method

    /*******************************************************************************
                @                     getWebData
                -----------------------------------------------------------------
                Connects to the internet and gets data
    ********************************************************************************/
    private static void getWebData () {
        String myURL;
        // getURLstr returns the same fixed address on every call.
        myURL = getURLstr();


        try {
            // read the data
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks, turning each chunk into text with the platform default
            // charset and appending it to fWebList.
            byte b[] = new byte[1024];
            InputStream is = new URL(myURL).openStream();
            try {
            while (true) {
                int n = is.read(b);

                // read returns -1 only at end of stream; a return of 0 bytes simply loops again.
                if (n == -1) {
                    break;
                }
                bo.write(b, 0, n);
                fWebList.append(bo.toString());
                // reset empties the byte buffer so each chunk is appended exactly once.
                bo.reset();
            }
            } finally {
                try {
                    is.close();
                } catch (Exception closeException) {
                }
            }

            // Any non-empty response counts as valid; whether its content is usable is decided
            // later by parseInfo.
            fIsValid = fWebList.length() > 0;
        } catch (Exception e) {
            // Show the contents of the alert in a modal dialog

            MWAlert anAlert = new MWAlert(sUpdateCheck.fFrame,
            sRes.getString("CheckForUpdates"),
            sRes.getString("result.NoNetwork"),
            1);
            // Any failure opening or reading the address, such as no network, shows the no-network
            // alert owned by the dialog's frame and stops the check.
            fIsValid = false;
        }
        return;
    }

    /*******************************************************************************
                @                     parseInfo
                -----------------------------------------------------------------
                Parses the downloaded list into WebItem entries,
                skipping comment lines and empty lines
    ********************************************************************************/
    private static void parseInfo() throws Exception {

        // Reads the downloaded text line by line; each remaining line becomes one WebItem even
        // when WebItem could not parse it, in which case its number may stay 0 and its name or
        // version stay null.
        StringReader configSR = new StringReader(fWebList.toString());
        BufferedReader configBR = new BufferedReader(configSR);
        String lineString = configBR.readLine();
        int cntr = 0;

        while (lineString != null) {
            lineString = lineString.trim();
            // Lines are trimmed first, so an indented # still marks a comment and whitespace-only
            // lines are skipped.
            if (!(lineString.startsWith("#") || lineString.length() == 0)) {
                fWebProducts.addElement(new WebItem(lineString));
                lineString = configBR.readLine();
                cntr++;
            }
            else
            {
                lineString = configBR.readLine();
            }
        }
        configBR.close();
    }

    /*******************************************************************************
                @                     getWebIndex
                -----------------------------------------------------------------
                Finds the web item with the given product number.
                Returns the item, or null if not found.
    ********************************************************************************/
    private static WebItem getWebIndex(int theProdNumber) {
        int b = 0;
        WebItem thisItem = (WebItem) fWebProducts.elementAt(b);
        while (thisItem != null) {
            if (thisItem.getNumber() == theProdNumber) {
                return thisItem;
            }
            b++;
            thisItem = (WebItem) fWebProducts.elementAt(b);
        }
        return null;
    } // end getWebIndex


    /*******************************************************************************
                @                     getURLstr
                -----------------------------------------------------------------
                Gets the URL string
    ********************************************************************************/
    private static String getURLstr() {
        String urlStr;
        urlStr = new String("http://www.acme.example/cgi-bin/get_products_by_release.cgi");
        return urlStr;
    } // end getURLstr method

    // Compares dotted versions part by part, numerically where both parts are numbers
    private static int compareVersions(String theA, String theB) {
        // Splits on dots and pads the shorter version with "0" parts, so 7.1 and 7.1.0 compare
        // equal. Parts that are both integers compare numerically, so 10 beats 9; otherwise they
        // compare as strings, and callers may rely only on the sign of the result.
        StringTokenizer aTokA = new StringTokenizer(theA, ".");
        StringTokenizer aTokB = new StringTokenizer(theB, ".");
        while (aTokA.hasMoreTokens() || aTokB.hasMoreTokens()) {
            String aPartA = aTokA.hasMoreTokens() ? aTokA.nextToken().trim() : "0";
            String aPartB = aTokB.hasMoreTokens() ? aTokB.nextToken().trim() : "0";
            int aDiff;
            try {
                int aNumA = Integer.parseInt(aPartA);
                int aNumB = Integer.parseInt(aPartB);
                aDiff = (aNumA < aNumB) ? -1 : ((aNumA == aNumB) ? 0 : 1);
            } catch (NumberFormatException e) {
                // Example: parts 5a and 5b fail parsing and compare as strings, giving a negative
                // value, which checkForUpdates treats as not newer.
                aDiff = aPartA.compareTo(aPartB);
            }
            if (aDiff != 0) {
                return aDiff;
            }
        }
        return 0;
    }


    /*******************************************************************************
                @               MyWindowListener
                -----------------------------------------------------------------
                Handles window events
    ********************************************************************************/
    private class MyWindowListener extends WindowAdapter {
        public void windowClosing(WindowEvent e) {
	    // Closing through the window frame takes the same path as the Close button, so
	    // sUpdateCheck is cleared either way.
	    closeWindow();
        }
    }

    // Maps an installed product name to its number in the web list, or -1 if unknown
    private int getProductNumber(String aName) {
        // Exact, case-sensitive comparison against a fixed name table: MATLAB gives 1, and a name
        // not in the table falls through to -1. The numbers must agree with the first column of
        // the downloaded list, since checkForUpdates compares them with WebItem.getNumber.
        if (aName.equals("MATLAB")) {
            return 1;
        } else if (aName.equals("Simulink")) {
            return 2;
        } else if (aName.equals("Control System Toolbox")) {
            return 3;
        } else if (aName.equals("System Identification Toolbox")) {
            return 4;
        } else if (aName.equals("Robust Control Toolbox")) {
            return 5;
        } else if (aName.equals("Optimization Toolbox")) {
            return 6;
        } else if (aName.equals("Spline Toolbox")) {
            return 7;
        } else if (aName.equals("Signal Processing Toolbox")) {
            return 8;
        } else if (aName.equals("Excel Link")) {
            return 9;
        } else if (aName.equals("Mu-Analysis and Synthesis Toolbox")) {
            return 10;
        } else if (aName.equals("Mapping Toolbox")) {
            return 11;
        } else if (aName.equals("Neural Network Toolbox")) {
            return 12;
        } else if (aName.equals("Simulink Performance Tools")) {
            return 13;
        } else if (aName.equals("Real-Time Workshop")) {
            return 14;
        } else if (aName.equals("Symbolic Math Toolbox")) {
            return 15;
        } else if (aName.equals("Extended Symbolic Math")) {
            return 16;
        } else if (aName.equals("Image Processing Toolbox")) {
            return 17;
        } else if (aName.equals("Nonlinear Control Design Blockset")) {
            return 18;
        } else if (aName.equals("Statistics Toolbox")) {
            return 19;
        } else if (aName.equals("Model Predictive Control Toolbox")) {
            return 22;
        } else if (aName.equals("Fuzzy Logic Toolbox")) {
            return 23;
        } else if (aName.equals("DSP Blockset")) {
            return 24;
        } else if (aName.equals("Fixed-Point Blockset")) {
            return 25;
        } else if (aName.equals("MATLAB Compiler")) {
            return 28;
        } else if (aName.equals("LMI Control Toolbox")) {
            return 29;
        } else if (aName.equals("Financial Toolbox")) {
            return 30;
        } else if (aName.equals("Partial Differential Equation Toolbox")) {
            return 31;
        } else if (aName.equals("Real-Time Workshop Ada Coder")) {
            return 33;
        } else if (aName.equals("Wavelet Toolbox")) {
            return 35;
        } else if (aName.equals("Communications Toolbox")) {
            return 36;
        } else if (aName.equals("MATLAB C/C++ Math Library")) {
            return 37;
        } else if (aName.equals("Stateflow")) {
            return 38;
        } else if (aName.equals("Stateflow Coder")) {
            return 39;
        } else if (aName.equals("Power System Blockset")) {
            return 40;
        } else if (aName.equals("Database Toolbox")) {
            return 41;
        } else if (aName.equals("MATLAB Web Server")) {
            return 42;
        } else if (aName.equals("MATLAB C/C++ Graphics Library")) {
            return 43;
        } else if (aName.equals("MATLAB Report Generator")) {
            return 44;
        } else if (aName.equals("Simulink Report Generator")) {
            return 45;
        } else if (aName.equals("Gauges Blockset")) {
            return 46;
        } else if (aName.equals("Data Acquisition Toolbox")) {
            return 47;
        } else if (aName.equals("Real-Time Windows Target")) {
            return 48;
        } else if (aName.equals("MATLAB Runtime Server")) {
            return 49;
        } else if (aName.equals("Datafeed Toolbox")) {
            return 50;
        } else if (aName.equals("GARCH Toolbox")) {
            return 51;
        } else if (aName.equals("Financial Time Series Toolbox")) {
            return 52;
        } else if (aName.equals("CDMA Reference Blockset")) {
            return 53;
        } else if (aName.equals("Motorola DSP Developers Kit")) {
            return 54;
        } else if (aName.equals("Filter Design Toolbox")) {
            return 55;
        } else if (aName.equals("xPC Target")) {
            return 56;
        } else if (aName.equals("Requirements Management Interface")) {
            return 57;
        } else if (aName.equals("Financial Derivatives Toolbox")) {
            return 58;
        } else if (aName.equals("Communications Blockset")) {
            return 59;
        } else if (aName.equals("Curve Fitting Toolbox")) {
            return 60;
        } else if (aName.equals("Developers Kit for TI DSP")) {
            return 61;
        } else if (aName.equals("Instrument Control Toolbox")) {
            return 62;
        } else if (aName.equals("xPC Target Embedded Option")) {
            return 63;
        } else if (aName.equals("SimMechanics")) {
            return 64;
        } else if (aName.equals("Real-Time Workshop Embedded Coder")) {
            return 65;
        } else if (aName.equals("Virtual Reality Toolbox")) {
            return 66;
        } else if (aName.equals("MATLAB Excel Builder")) {
            return 67;
        } else if (aName.equals("Model-Based Calibration Toolbox")) {
            return 68;
        } else if (aName.equals("Embedded Target for Motorola MPC555")) {
            return 69;
        } else if (aName.equals("Aerospace Blockset")) {
            return 70;
        } else if (aName.equals("MATLAB COM Builder")) {
            return 71;
        } else if (aName.equals("Embedded Target for TI C6000 DSP")) {
            return 72;
        } else if (aName.equals("MATLAB Link for Code Composer Studio")) {
            return 73;
        } else return -1;
    }
    
    /**
     * One installed product from ver; checkForUpdates and createDialog read only its name, version
     * and number.
     */
    private class ProductElement {
        private String fName;
        private String fVersion;
        private String fRelease;
        private String fDate;
        /**
         * -1 when getProductNumber does not know the name, which switches matching to the product
         * name.
         */
        private int fNumber;

        public ProductElement(String theName, String theVersion, String theRelease,
                            String theDate, int theNumber) {
            fName = theName;
            fVersion = theVersion;
            fRelease = theRelease;
            fDate = theDate;
            fNumber = theNumber;
        }

        public String getName() {
            return fName;
        }

        public String getVersion() {
            return fVersion;
        }

        public String getRelease() {
            return fRelease;
        }

        public String getDate() {
            return fDate;
        }

        public int getNumber() {
            return fNumber;
        }

    }
    
    /**
     * Vector file table model
     */
    private static class UpdateTableModel extends DefaultTableModel {

        /**
         * Each element is a String[] holding one row's cells; the model keeps its rows here
         * instead of in DefaultTableModel's own storage.
         */
        private Vector fFileVector;
        private String [] fColumnHeaders;
        /**
         * Fixed at construction; getRowCount returns it whatever the vector holds.
         */
        private int fRows;
        private int fColumns;
        private UpdateCheck parent;
        
	/**
	 * Update table model constructor
	 */
	public UpdateTableModel (UpdateCheck parent, int theRows, int theColumns, String [] theColumnHeaders) {
            this.parent = parent;
            fFileVector = new Vector();
            fRows = theRows;
            fColumns = theColumns;
            fColumnHeaders = theColumnHeaders;
	}
	
	/**
	 * What is the number of rows?
	 */
	public int getRowCount() {
            return fRows;
        }

        /**
	 * How many columns
	 */
	public int getColumnCount() {
            // Column count comes from the headers array, so it is 3 for this dialog.
            return fColumnHeaders.length;
	}

        /**
	 * Get the value at a given spot in the table
	 */
	public Object getValueAt( int theRow, int theColumn ) {
            // Indexes the stored row arrays directly; a row that was never added makes
            // Vector.elementAt throw.
            return ((String [])fFileVector.elementAt(theRow))[theColumn];
	}
	
	/**
	 * Return names of columns
	 */
	public String getColumnName(int theColumn) {
            return fColumnHeaders[theColumn];
	}
	
	/**
	 * Set the value of a cell
	 */
	public void setValueAt(Object theValue, int theRow, int theColumn) {
            String [] aRow = (String []) fFileVector.elementAt(theRow);
            // The value must be a String; the row array is changed in place and stored back at the
            // same index.
            aRow[theColumn] = (String) theValue;
            fFileVector.setElementAt(aRow, theRow);
            // Fires a whole-table change rather than a single-cell event, so the view refreshes
            // every row after each update.
            fireTableDataChanged();
	}
	
        /**
	 * Get reference to all elements
	 */
	public Vector getAllElements() {
            return fFileVector;
        }
        
        /**
	 * Get reference to one element
	 */
	public String [] getElementAt(int theIndex) {
            return (String []) fFileVector.elementAt(theIndex);
        }
        
        /**
         * Add an element with parameters
         */
        public void addElement(String [] theStrings) {
            fFileVector.addElement(theStrings);
            // Same whole-table event after each added row, one per installed product while
            // createDialog fills the table.
            fireTableDataChanged();
        }
        
	/**
	 * Return whether or not a cell is editable
	 */
	public boolean isCellEditable(int theRow, int theColumn) {
	    // No cell can be edited, matching the disabled table.
	    return false;
        }

    }

}
