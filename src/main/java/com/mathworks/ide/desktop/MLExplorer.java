/*
 * Builds a "Launch Pad" panel: a tree of installed products and their launch items, read from the
 * info.xml files that MATLAB reports for `which -all info.xml`. Each file's header (name, area or
 * type, icon) is first indexed into five sorted area buckets. A second pass turns each file into a
 * product node whose `<listitem>` entries become leaves. `fCallbackVector` maps tree item IDs to
 * MATLAB callbacks and source positions for the Open and Edit Source commands. When a cache file
 * of info.xml paths exists, the tree is built from it at once on a background thread and rebuilt
 * only if MATLAB's later answer lists different files. A static singleton panel and frame are
 * shared by `invoke`, `refresh` and the window-closing handler.
 */
package com.mathworks.ide.desktop;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTreeView;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.table.LabeledImageResource;
import com.mathworks.mwt.table.TreeData;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.services.Prefs;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Popup menu commands reach `doCommand` through `fCenter` by command number, and the window
 * listener clears the static singleton when its frame closes.
 */
public class MLExplorer extends MWPanel implements MWCommandTarget, WindowListener {

    private static final ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_MLExplorer");

    /**
     * Icon paths starting with `$toolbox` are resolved by `loadMyImage` against the MATLAB root.
     */
    private static final String sMLImagePath = "$toolbox/matlab/icons/matlabicon.gif";
    private static final String sSLImagePath = "$toolbox/simulink/simulink/simulinkicon.gif";
    private static final String sStateflowImagePath = "$toolbox/stateflow/stateflow/stateflowicon.gif";
    private static final String sHelpImagePath = "$toolbox/matlab/icons/helpicon.gif";
    private static final String sFigureImagePath = "$toolbox/matlab/icons/figureicon.gif";
    private static final String sDemoImagePath = "$toolbox/matlab/icons/demoicon.gif";
    private static final String sUnknownImagePath = "$toolbox/matlab/icons/unknownicon.gif";
    /**
     * Base name of the cache file in the preferences directory; ".txt" is appended.
     * `readCachedFile` skips its first three lines and treats every later line as an info.xml
     * path.
     */
    private static final String sPrefFileName = "launchpad_cache";

    private static final String sTITLE = sRes.getString("LaunchPad");

    /**
     * Replaced with a new tree on every `populate` rather than cleared.
     */
    private MWTreeView fTree;
    /**
     * Holds one `ItemCallbackData` per product node and per launch item added by
     * `buildIndexFromFile`. `findItemData` searches it linearly by tree item ID.
     */
    private Vector fCallbackVector;

    /**
     * Group node IDs, where -1 means the group node does not exist yet. `populate` resets them so
     * the first product of an area in a new tree creates the node.
     */
    private int fMatlabID = -1;
    private int fSimulinkID = -1;
    private int fToolboxID = -1;
    private int fBlocksetsID = -1;
    private int fProtoID = -1;

    /**
     * May be null, in which case `populate` replaces it with an empty string before any icon path
     * is built from it.
     */
    private String fMatlabRoot = Matlab.matlabRoot();

    /**
     * Paths parsed from MATLAB's `which` output; `fPredictFileVector` holds the cached paths that
     * still exist, and `compareXmlLists` compares the two.
     */
    private Vector fXmlFileVector;
    private Vector fPredictFileVector;
    /**
     * Five buckets indexed by area: 0 matlab, 1 toolbox and unknown areas, 2 simulink, 3 blockset,
     * 4 prototype. Each run of `ReadInfoFilesThread` replaces all five.
     */
    private Vector[] fSortedVectors = new Vector[5];
    private File fPrefFile;
    /**
     * ID of the placeholder "waiting" or "loading" row, removed once real entries are about to be
     * added.
     */
    private int fTempInfoItemID;

    /**
     * Set by `sortInputFiles` while indexing and read by `buildIndexFromFile` for `<dependency>`
     * tags; nothing here sets them back to false.
     */
    private boolean fSimulinkInstalled = false;
    private boolean fStateflowInstalled = false;

    /**
     * `fReady` becomes true once MATLAB's file list has been used or confirmed.
     * `fReadingCacheFiles` stays true while the tree shows cached data that is not yet confirmed,
     * which keeps the reader thread from enabling Refresh.
     */
    private boolean fReady = false;
    private boolean fReadingCacheFiles = false;

          private MWMenu fPopupMenu;

    private MWCommandCenter fCenter;

    /**
     * Command numbers routed through `fCenter`; the Open command uses -102, which is handled
     * directly in `doCommand`.
     */
    private final static int EDIT = 1;
    private final static int REFRESH = 2;

    private ReadInfoFilesThread fReadThread;
    /**
     * Volatile because it is set on the thread calling `stopReadInfoFilesThread` and polled by the
     * reader thread between files.
     */
    private volatile boolean fStopRequested;

    /**
     * Set by the first constructor call or by `invoke`, and cleared in `windowClosing`.
     */
    private static MLExplorer sExplorer = null;
    /**
     * Product names filled by `sortInputFiles` and by `readFile`, and checked case-insensitively
     * by `isProductInstalled`.
     */
    private static Vector sInstalledProducts = new Vector();

    private static Matlab sMatlab = new Matlab();

    private static MWFrame sFrame = null;

    /*-----------------------------------------------------------------------*
    |  Explorer                                                              |
    *-----------------------------------------------------------------------*/

    /**
     * The MLExplorer constructor creates a MWTreeView containing all installed
     * MathWorks products and adds it to this panel.
     */
    public MLExplorer() {
        // Only the first instance becomes the singleton, and the name is set on the singleton,
        // which is this instance unless one already existed.
        if ( sExplorer == null )
            sExplorer = this;

        sExplorer.setName("Launch Pad");
        fCenter = new MWCommandCenter(this);
        this.setLayout( new BorderLayout() );
        Prefs.addListener( new FontChangeListener(), "GeneralFont");
        // Whether the cache file exists decides the start-up path: with a cache, the tree is built
        // from cached paths and then checked against MATLAB; without one, nothing is shown until
        // MATLAB answers.
        fPrefFile = new File( Prefs.getPropertyDirectory(), sPrefFileName + ".txt" );
        fReadingCacheFiles = fPrefFile.exists();
        populate(fReadingCacheFiles);
    }

    /**
     * Creates the singleton and a 250 by 300 frame on the first call; while that frame exists,
     * later calls only show it again.
     */
    public static void invoke() {
        if ( sExplorer == null )
            sExplorer = new MLExplorer();
        if ( sFrame == null ) {
            sFrame = new MWFrame(sRes.getString("LaunchPad"));
            sFrame.setSize(250,300);
            sFrame.addWindowListener( sExplorer );
            sFrame.add(sExplorer);
            sFrame.setVisible(true);
        } else {
            sFrame.show();
        }
    }

    public void windowActivated( WindowEvent evt ) {
    }

    public void windowDeactivated( WindowEvent evt ) {
    }

    public void windowIconified( WindowEvent evt ) {
    }

    public void windowDeiconified( WindowEvent evt ) {

    }

    public void windowOpened( WindowEvent evt ) {
    }

    /**
     * Disposing the frame and dropping both statics makes the next `invoke` create a fresh
     * explorer, which rereads everything.
     */
    public void windowClosing( WindowEvent evt ) {
        sFrame.dispose();
        sFrame = null;
        sExplorer = null;
    }

    public void windowClosed( WindowEvent evt ) {
    }

    /**
     * Requests a -all info.xml file query from M and populates the tree when the callback is executed.
     */
    private void populate( boolean pReadFile) {
        // Group IDs refer to the previous tree, so they are reset before a new tree is created.
        fMatlabID = -1;
        fSimulinkID = -1;
        fToolboxID = -1;
        fBlocksetsID = -1;
        fProtoID = -1;
        fTree = new MWTreeView();
        // Creating the menu also disables Refresh until a load finishes and re-enables it.
        createPopupMenu();
        fTree.addKeyListener( new ExplorerKeyListener(this) );
        fTree.addMouseListener( new ExplorerMouseAdapter(this) );
        fTree.setContextTriggerAware( true );
        fCallbackVector = new Vector();
        add( fTree, BorderLayout.CENTER );
        // Revalidating right away lays out the new tree so the placeholder row is visible while
        // loading.
        invalidate();
        validate();
        fXmlFileVector = new Vector();
        fPredictFileVector = new Vector();
        fTree.setShowRootlines( false );
        // "Waiting for MATLAB" is shown when nothing has been confirmed yet and the cache is being
        // read or is absent; otherwise "Loading data" is shown. For example, `refresh()` after a
        // confirmed load calls `populate(false)` with `fReady` true, so "Loading data" appears.
        if( !fReady && (pReadFile || !fPrefFile.exists()) )
            fTempInfoItemID = fTree.addItem( -1, sRes.getString("msg.WaitingforMATLAB"), false );
        else
            fTempInfoItemID = fTree.addItem( -1, sRes.getString("msg.LoadingData"), false );
        if (fMatlabRoot == null)
            fMatlabRoot = "";
        // In cache mode the tree is built from the cache first, and MATLAB's answer is then only
        // compared. If reading the cache failed, `readCachedFile` already cleared
        // `fReadingCacheFiles` and called `populate(false)`, so no second query is made here.
        if ( pReadFile ) {
            readCachedFile();
            if ( fReadingCacheFiles )
                sMatlab.eval("which -all info.xml", new WhichAllCallback( false ) );
        } else {
            // Passing true makes the callback build the tree from MATLAB's list itself.
            sMatlab.eval("which -all info.xml", new WhichAllCallback( true ) );
        }
    }

    private void readCachedFile() {
        File pref = new File( Prefs.getPropertyDirectory(), sPrefFileName + ".txt" );
        FileInputStream inputStream = null;
        InputStreamReader inputReader = null;
        BufferedReader in = null;

        // For one specific account the cache is not read at all. `populate` still queries MATLAB
        // in compare mode, and any non-empty answer then differs from the empty predicted list and
        // triggers a rebuild.
        String user = System.getProperties().getProperty( "user.name" );
        if ( user != null && user.equals("batserve") )
            return;

        try {
            inputStream = new FileInputStream( pref );
            inputReader = new InputStreamReader( inputStream );
            in = new BufferedReader( inputReader );
            // Skip the three header lines
            in.readLine();
            in.readLine();
            in.readLine();
            String filename;
            while( (filename = in.readLine()) != null ) {
                if ( new File( filename ).exists() )
                    fPredictFileVector.addElement( filename );
            }
            if ( in != null )
                in.close();
            if ( inputStream != null )
                inputStream.close();
        } catch ( Exception e ) {
            fReadingCacheFiles = false;
            populate( false );
            return;
        } finally {
            // Closing the `BufferedReader` also closes the reader and stream it wraps, so the
            // stream is closed by itself only when the reader was never created.
            try {
                if ( in != null )
                    in.close();
                else if ( inputStream != null )
                    inputStream.close();
            } catch ( IOException e ) {
            }
        }
        // Any earlier reader thread is stopped and joined first, because the new thread replaces
        // the shared `fSortedVectors`.
        stopReadInfoFilesThread();
        // The placeholder is removed before the cached products are added.
        fTree.removeItem( fTempInfoItemID );
        fReadThread = new ReadInfoFilesThread( this, fPredictFileVector );
        fReadThread.start();
    }

    /**
     * With no singleton, a new one is constructed, which populates itself; otherwise its tree is
     * discarded and rebuilt from a fresh MATLAB query. `MatlabStartButton` is refreshed in both
     * cases.
     */
    public static void refresh() {
        if ( sExplorer == null )
            sExplorer = new MLExplorer();
        else {
            sExplorer.stopReadInfoFilesThread();
            sExplorer.remove( sExplorer.fTree );
            sExplorer.fTree = null;
            sExplorer.populate( false );
        }
        MatlabStartButton.refresh();
    }

    public void requestFocus() {
        if ( fTree != null )
            fTree.requestFocus();
    }

    /**
     * Receives the text result of `which -all info.xml`; `fReadFiles` chooses between building the
     * tree and comparing against the cache.
     */
    private class WhichAllCallback implements CompletionObserver {
        boolean fReadFiles;

        public WhichAllCallback( boolean pReadFiles ) {
            fReadFiles = pReadFiles;
        }

        public void completed(int handle, Object result) {
            // A null result leaves the placeholder row in place.
            if (result == null)
                return;
            // Remove temporary info item from tree
            fTree.removeItem( fTempInfoItemID );
            String somePaths = (String)result;
            int startPos = 0;
            int finishPos = 0;
            int strLen = somePaths.length();
            // The result is split on '\n', and only newline-terminated lines are taken; text after
            // the last newline is not used.
            while ( true ) {
                finishPos = startPos;
                while (finishPos < strLen && somePaths.charAt(finishPos) != '\n')
                    finishPos++;
                if (finishPos == strLen)
                    break;
                String filename = somePaths.substring( startPos, finishPos );
                // Strip comments (denoted by %) from the line
                int commentNum = startPos + 1;
                char commentChar = '%';

                while (commentNum < finishPos && somePaths.charAt(commentNum) != commentChar)
                    commentNum++;

                filename = somePaths.substring( startPos, commentNum );
                filename = StringUtils.getLocalizedFilename( filename );
                fXmlFileVector.addElement( filename.trim() );
                startPos = finishPos + 1;
            }
            // `sortInputFiles` refills the installed-product list while indexing, so it is cleared
            // first.
            if ( fReadFiles ) {
                stopReadInfoFilesThread();
                sInstalledProducts.removeAllElements();
                fReadThread = new ReadInfoFilesThread( MLExplorer.this, fXmlFileVector );
                fReadThread.start();
                fReady = true;
            } else
                compareXmlLists();
        }
    }

    /**
     * The lists are treated as different when their sizes differ or any MATLAB path is missing
     * from the cached list; order is ignored. For example, cache [a, b] against MATLAB [a, c] has
     * equal sizes, but c is missing, so the tree is rebuilt.
     */
    private void compareXmlLists() {
        boolean different = (fXmlFileVector.size() != fPredictFileVector.size());
        if ( !different ) {
            int counter = 0;
            while ( counter < fXmlFileVector.size() ) {
                if ( !fPredictFileVector.contains( fXmlFileVector.elementAt(counter) ) )
                    different = true;
                counter++;
            }
        }
        // Cache mode ends either way, so later reader threads may enable Refresh.
        fReadingCacheFiles = false;
        if ( different ) {
            stopReadInfoFilesThread();
            remove( fTree );
            fTree = null;
            populate( false );
        } else {
            fReady = true;
            // The cached tree is kept and Refresh is enabled here, since the reader thread skipped
            // enabling it while in cache mode.
            fCenter.setCommandEnabled( REFRESH, true );
        }
    }

    /**
     * The stop is cooperative: the flag is polled only in the indexing loop, so once the thread
     * has reached the tree-building pass, `join` waits for that pass to finish.
     */
    private void stopReadInfoFilesThread() {
        if ( fReadThread != null && fReadThread.isAlive() ) {
            fStopRequested = true;
            try {
                fReadThread.join();
            } catch ( InterruptedException e ) {
                // Don't care
            }
        }
    }

    /**
     * `run` works in two passes: it indexes every file into the sorted buckets, then builds the
     * tree bucket by bucket (0 to 4) in sorted order. Group placement depends on final bucket
     * sizes, so every file must be indexed before any node is added.
     */
    private static class ReadInfoFilesThread extends Thread {
        private final MLExplorer this$0;

        Vector fVector;

        ReadInfoFilesThread( MLExplorer pMLExplorer, Vector pVector ) {
            this$0 = pMLExplorer;
            fVector = new Vector();
            fVector = pVector;
            // Clearing the shared flag here keeps a stop request aimed at the previous thread from
            // ending this one.
            this$0.fStopRequested = false;
        }

        public void run() {
            // Fresh buckets for each run, so entries from an earlier run are never mixed in.
            this$0.fSortedVectors[0] = new Vector();
            this$0.fSortedVectors[1] = new Vector();
            this$0.fSortedVectors[2] = new Vector();
            this$0.fSortedVectors[3] = new Vector();
            this$0.fSortedVectors[4] = new Vector();

            for (int i = 0; i < fVector.size(); i++) {
                if (this$0.fStopRequested)
                    return;
                String nameString = (String)(fVector.elementAt(i));
                File afile = new File(nameString);
                this$0.buildIndex(afile);
            }
            // Root lines are turned on only once indexing is complete and real nodes are about to
            // be added.
            this$0.fTree.setShowRootlines( true );
            for ( int i = 0; i < 5; i++ ) {
                for ( int j = 0; j < this$0.fSortedVectors[i].size(); j++ ) {
                    String nameString = ((IndexFileObject)this$0.fSortedVectors[i].elementAt(j)).getFilename();
                    File afile = new File(nameString);
                    this$0.buildProductTree(afile);
                }
            }
            // While cached data is unconfirmed, `compareXmlLists` enables Refresh instead.
            if ( !this$0.fReadingCacheFiles )
                this$0.fCenter.setCommandEnabled( REFRESH, true );
        }
    }

    /**
     * Reads the product name and area from an info.xml file and adds
     * the file to the sorted index.
     */
    public void buildIndex(File f) {
        BufferedReader in = null;
        FileReader reader = null;
        // An unreadable file is silently skipped and adds nothing to the index.
        try {
            reader = new FileReader(f);
            in = new BufferedReader(reader);
            sortInputFiles(in, f.getAbsolutePath());
            in.close();
        } catch (IOException e) {}
    }

    /**
     * Reads header lines up to the one starting with `<list>`, with the later of `<area>` or
     * `<type>` winning. Without an area tag the file lands in bucket 0, and an unrecognised area
     * goes to bucket 1 with the toolboxes.
     */
    private void sortInputFiles(BufferedReader in, String filename) {

        String inputLine = null;
        try {
            String product = "<Product Name>";
            String area = "matlab";
            while ((inputLine = in.readLine()) != null && !inputLine.startsWith("<list>")) {
                String line = inputLine.trim();

                if (line.startsWith("<name>")) {
                    product = getItem(line, "name");
                    // The XML entity "&amp;" is decoded to '&' in displayed names.
                    if (product.indexOf("&amp;") != -1)
                        product = StringUtils.replaceAllStrings(product, "&amp;", "&");
                } else if (line.startsWith("<area>"))
                    area = getItem(line, "area");
                else if (line.startsWith("<type>"))
                    area = getItem(line, "type");
            }
            if (area.equals("matlab"))
                addToSortedVector( 0, "MATLAB", product, filename );
            else if (area.equals("toolbox"))
                addToSortedVector( 1, "toolbox", product, filename );
            else if (area.equals("simulink"))
                addToSortedVector( 2, "Simulink", product, filename );
            else if (area.equals("blockset"))
                addToSortedVector( 3, "blockset", product, filename );
            else if (area.equals("prototype"))
                addToSortedVector( 4, "prototype", product, filename );
            else
                addToSortedVector( 1, "toolbox", product, filename );

            // Exact, case-sensitive name matches set the flags that `buildIndexFromFile` consults
            // for `<dependency>` tags.
            if ( product.equals("Simulink") )
                fSimulinkInstalled = true;
            else if ( product.equals("Stateflow") )
                fStateflowInstalled = true;

            // Each indexed file adds a name, which is "<Product Name>" when the file has no
            // `<name>` tag.
            sInstalledProducts.addElement( product );
        } catch (IOException e) {}
    }

    /**
     * A product named exactly like the bucket's category goes to the front. Any other product is
     * inserted before the first entry that sorts after it by case-sensitive `compareTo`, ignoring
     * the category entry. For example, with ["Simulink", "Stateflow"] in bucket 2,
     * "SimPowerSystems" skips "Simulink" as the category and is inserted at index 1, before
     * "Stateflow".
     */
    private void addToSortedVector( int pArea, String pCategory, String pProduct, String pFileName ) {
        IndexFileObject newObject = new IndexFileObject( pProduct, pFileName );
        if ( !pProduct.equals( pCategory ) ) {
            String product;
            boolean inserted = false;
            for ( int j = 0; j < fSortedVectors[pArea].size(); j++ ) {
                product = ((IndexFileObject)fSortedVectors[pArea].elementAt(j)).getName();
                if ( product.compareTo( pProduct ) > 0 && !product.equals(pCategory) ) {
                    fSortedVectors[pArea].insertElementAt( newObject, j );
                    inserted = true;
                    break;
                }
            }
            if ( !inserted )
                fSortedVectors[pArea].addElement( newObject );
        } else
            fSortedVectors[pArea].insertElementAt( newObject, 0 );
    }

    /**
     * Pairs a product name with the absolute path of its info.xml for the second pass.
     */
    private class IndexFileObject {
        private String fName;
        private String fFilename;

        IndexFileObject( String pName, String pFilename ) {
            fName = pName;
            fFilename = pFilename;
        }

        public String getName() {
            return fName;
        }

        public String getFilename() {
            return fFilename;
        }
    }

    /**
     * Creates the product subtree from the information in a module's
     * info.xml file
     */
    public void buildProductTree(File f) {
        BufferedReader in = null;
        FileReader reader = null;
        try {
            reader = new FileReader(f);
            in = new BufferedReader(reader);
            // The parent directory is passed so relative icon paths and the recorded info.xml path
            // are resolved against it.
            buildIndexFromFile(in, f.getParent());
            in.close();
        } catch (IOException e) {}
    }

    /**
     * Reads the header up to `<list>`, adds the product node under its area's group, then adds one
     * leaf per `<listitem>` with its label, callback and icon.
     */
    private void buildIndexFromFile(BufferedReader in, String dirName) {
        String nameString = null;
        String inputLine = null;
        try {
            String product = null;
            String area = null;
            String icon = "<Icon>";
            int itemNumber = -1;
            // Path recorded for Edit Source, built from the directory plus "/info.xml" and
            // converted by `StringUtils.fromJavaPath`.
            String filename = StringUtils.fromJavaPath( dirName + "/info.xml" );

            boolean skipThisGroup = false;
            int lineNumber = 0;
            while ((inputLine = in.readLine()) != null && !inputLine.startsWith("<list>")) {
                String line = inputLine.trim();

                if (line.startsWith("<name>"))
                {
                    product = getItem(line, "name");
                    if (product.indexOf("&amp;") != -1)
                        product = StringUtils.replaceAllStrings(product, "&amp;", "&");
                } else if (line.startsWith("<area>"))
                {
                    area = getItem(line, "area");
                } else if (line.startsWith("<type>"))
                {
                    area = getItem(line, "type");
                } else if (line.startsWith("<icon>"))
                {
                    icon = getItem(line, "icon");
                }
                lineNumber++;
            }
            // Here a file must name both its product and its area or type to get a node.
            if ( product == null || area == null )
                return;

            int topItemID;
            Image productImage = loadMyImage( dirName, icon );
            // If the matlab bucket holds a single product, that product sits at the top level.
            // Otherwise products go under a shared MATLAB group node, and a product named "matlab"
            // in any case uses that group node itself as its node.
            if (area.equals("matlab")) {
                if ( fSortedVectors[0].size() == 1 )
                    topItemID = fTree.addItem( -1, new LabeledImageResource(productImage, product), true );
                else {
                    if (fMatlabID == -1)
                        fMatlabID = fTree.addItem( -1, new LabeledImageResource(loadMyImage(sMLImagePath, sMLImagePath), sRes.getString("node.matlab")), true );
                    if (!product.toLowerCase().equals("matlab"))
                        topItemID = fTree.addItem( fMatlabID, new LabeledImageResource(productImage, product), true );
                    else
                        topItemID = fMatlabID;
                }
            } else if (area.equals("toolbox")) {
                // Toolbox-area products always go under the Toolboxes group, which uses the MATLAB
                // icon.
                if (fToolboxID == -1)
                    fToolboxID = fTree.addItem( -1, new LabeledImageResource(loadMyImage(sMLImagePath, sMLImagePath), sRes.getString("node.toolboxes")), true );
                topItemID = fTree.addItem( fToolboxID, new LabeledImageResource(productImage, product), true );
            } else if (area.equals("simulink")) {
                // The simulink area follows the same single-product versus shared-group rule as
                // the matlab area.
                if ( fSortedVectors[2].size() == 1 )
                    topItemID = fTree.addItem( -1, new LabeledImageResource(productImage, product), true );
                else {
                    if (fSimulinkID == -1)
                        fSimulinkID = fTree.addItem( -1, new LabeledImageResource(loadMyImage(sSLImagePath, sSLImagePath), sRes.getString("node.simulink")), true );
                    if (!product.toLowerCase().equals("simulink"))
                        topItemID = fTree.addItem( fSimulinkID, new LabeledImageResource(productImage, product), true );
                    else
                        topItemID = fSimulinkID;
                }
            } else if (area.equals("blockset")) {
                if (fBlocksetsID == -1)
                    fBlocksetsID = fTree.addItem( -1, new LabeledImageResource(loadMyImage(sSLImagePath, sSLImagePath), sRes.getString("node.blocksets")), true );
                topItemID = fTree.addItem( fBlocksetsID, new LabeledImageResource(productImage, product), true );
            } else if (area.equals("prototype")) {
                // The prototype group node takes the icon of the first prototype product that
                // creates it.
                if (fProtoID == -1)
                    fProtoID = fTree.addItem( -1, new LabeledImageResource(productImage, sRes.getString("node.prototype")), true );
                if (!product.toLowerCase().equals("prototype"))
                    topItemID = fTree.addItem( fProtoID, new LabeledImageResource(productImage, product), true );
                else
                    topItemID = fProtoID;
            } else {
                // Unrecognised areas also go under Toolboxes; if they create that group, it gets
                // the current product's icon.
                if (fToolboxID == -1)
                    fToolboxID = fTree.addItem( -1, new LabeledImageResource(productImage, sRes.getString("node.toolboxes")), true );
                topItemID = fTree.addItem( fToolboxID, new LabeledImageResource(productImage, product), true );
            }

            fCallbackVector.addElement( new ItemCallbackData(topItemID, null, filename, 0) );

            // Launch items are read only when the header scan stopped at a `<list>` line rather
            // than at end of file.
            if (inputLine != null && inputLine.startsWith("<list>")) {

                while ((inputLine = in.readLine()) != null && !inputLine.startsWith("</list>")) {
                    String str = inputLine.trim();

                    // These placeholder defaults remain when a tag is missing; a default icon name
                    // never matches a file, so the unknown icon is used.
                    if (str.startsWith("<listitem>")) {
                        String label = "<Label>";
                        String callback = "<Callback>";
                        String itemIcon = "<Icon>";

                        while ((inputLine = in.readLine()) != null
                                && !inputLine.startsWith("</listitem>")) {
                            // Inside a list item, tags are matched on the untrimmed line, so they
                            // count only when they start the line.
                            if (inputLine.startsWith("<dependency>")) {
                                int counter = 0;
                                String dependency = getItem( inputLine, "dependency" ).toLowerCase();
                                // Simulink and Stateflow rely on the flags set during indexing;
                                // any other dependency is looked up case-insensitively in
                                // `sInstalledProducts`.
                                if ( dependency.equals("simulink") )
                                    skipThisGroup = !fSimulinkInstalled;
                                else if ( dependency.equals("stateflow") )
                                    skipThisGroup = !fStateflowInstalled;
                                else
                                    skipThisGroup = !isProductInstalled( dependency );
                            }
                            else if (inputLine.startsWith("<label>"))
                            {
                                label = getItem(inputLine, "label");
                                if (label.indexOf("&amp;") != -1)
                                    label = StringUtils.replaceAllStrings( label, "&amp;", "&" );
                            }
                            else if (inputLine.startsWith("<callback>"))
                                callback = getItem(inputLine, "callback");
                            else if (inputLine.startsWith("<icon>"))
                                itemIcon = getItem(inputLine, "icon");
                            lineNumber++;
                        }
                        // A skipped item adds neither a tree node nor callback data.
                        if (!skipThisGroup)
                        {
                            Image itemImage = loadMyImage(dirName, itemIcon);
                            itemNumber = fTree.addItem( topItemID, new LabeledImageResource(itemImage, label), false );
                            fCallbackVector.addElement(new ItemCallbackData(itemNumber, callback, filename, lineNumber));
                        }
                        // A dependency applies only to the list item that contains it.
                        skipThisGroup = false;
                        lineNumber++;
                    }
                    lineNumber++;
                }
            }
        } catch (IOException e) {}
    }

    /**
     * A `$toolbox` path has every '$' turned into '/' and is prefixed with the MATLAB root; for
     * example, root "/opt/m" gives "/opt/m/toolbox/matlab/icons/helpicon.gif". A `$matlabroot`
     * path has that text replaced by '/' and is prefixed with the root. Other names are tried as
     * given, then relative to `pCurrentDir`, and the unknown icon is used whenever the resolved
     * file does not exist.
     */
    private Image loadMyImage( String pCurrentDir, String pFilename ) {
        File f;
        String pathname;

        if ( pFilename.startsWith("$toolbox") ) {
            pathname = fMatlabRoot + pFilename.replace('$', '/');
            f = new File( pathname );
        }
        else if ( pFilename.startsWith( "$matlabroot") ) {
            pathname = fMatlabRoot + StringUtils.replaceAllStrings( pFilename, "$matlabroot", "/" );
            f = new File( pathname );
        }
        else {
            pathname = pFilename;
            f = new File( pathname );
            if ( !f.exists() ) {
                pathname = pCurrentDir + "/" + pathname;
                f = new File( pathname );
            }
        }
        if ( !f.exists() )
            pathname = fMatlabRoot + sUnknownImagePath.replace('$', '/');
        return( new MWImageResource(pathname).getImage() );
    }

    /**
     * Links a tree item ID to its MATLAB command (null for product nodes), its info.xml path and
     * its line count for Edit Source.
     */
    private class ItemCallbackData {
        private int fItemID;
        private String fCallback;
        private String fFilename;
        private int fLineNumber;

        ItemCallbackData( int pItemID, String pCallback, String pFilename, int pLineNumber ) {
            fItemID = pItemID;
            fCallback = pCallback;
            fFilename = pFilename;
            fLineNumber = pLineNumber;
        }

        public String getCallback() {
            return fCallback;
        }

        public String getFilename() {
            return fFilename;
        }

        public int getItemID() {
            return fItemID;
        }

        public int getLineNumber() {
            return fLineNumber;
        }
    }


    /**
     * The doCommand method calls the method associated with the command
     * specified: open (execute) the selected item, edit its source, or
     * refresh the launch pad.
     */
    public void doCommand(int commandNum) {
        boolean commandHandled = true;
        // Disabled commands are ignored. REFRESH calls the static `refresh`, which rebuilds the
        // singleton panel.
        if ( fCenter.getCommandEnabled(commandNum) ) {
            switch ( commandNum ) {
                case -102:
                    executeCommand();
                    break;
                case EDIT:
                    doEdit();
                    break;
                case REFRESH:
                    refresh();
                    break;
                default:
                    commandHandled = false;
                    break;
            }
        }
    }

    /**
     * Execute selected item in launch pad.
     */
    private void executeCommand() {
        // Nodes with children toggle between expanded and collapsed. Leaves with a callback run it
        // in MATLAB under a wait cursor, which `ExplorerCompletionObserver` restores when
        // evaluation completes.
        int selectedRow = fTree.getFirstSelectedRow();
        if (selectedRow < 0)
            return;
        int selectedItem = fTree.getItemId( selectedRow );
        if ( fTree.getChildren( selectedItem ).length > 0 ) {
            TreeData treeData = fTree.getTreeData();
            if ( treeData.isExpanded( selectedItem ) )
                treeData.collapseItem( selectedItem );
            else
                treeData.expandItem( selectedItem );
        }
        else {
            ItemCallbackData data = findItemData( selectedItem );
            if ( data != null && data.getCallback() != null ) {
                this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
                sMatlab.evalConsoleOutput( data.getCallback(), new ExplorerCompletionObserver() );
            }
        }
    }


    /**
     * Opens the associated M-file in the MATLAB editor.
     */
    private void doEdit() {
        int selectedRow = fTree.getFirstSelectedRow();
        if (selectedRow < 0)
            return;
        int selectedItem = fTree.getItemId( selectedRow );

        ItemCallbackData data = findItemData( selectedItem );
        if ( data != null ) {
            int lineNumber = data.getLineNumber();
            MLEditorServices.openDocumentToLine( data.getFilename(), lineNumber, true, (lineNumber != 0 )  );
        }
    }

    /**
     * Returns null for group nodes that no product took over as its own node, since only product
     * nodes and leaves are recorded.
     */
    private ItemCallbackData findItemData( int pItemID ) {
        for ( int i = 0; i < fCallbackVector.size(); i++ ) {
            ItemCallbackData thisItem = ((ItemCallbackData)fCallbackVector.elementAt(i));
            if ( thisItem.getItemID() == pItemID )
                return thisItem;
        }
        return null;
    }

    /**
     * Constructs the popup menu associated with right-click events.
     */
    private void createPopupMenu() {
        // Item order matters: `doContextMenuStuff` addresses Open as item 0 and Edit Source as
        // item 1.
        fPopupMenu = new MWMenu( "", fCenter );
        fPopupMenu.addMenuItem( sRes.getString("action.Open"), -102 );
        fPopupMenu.addMenuItem( sRes.getString("action.EditSource"), EDIT );
        fPopupMenu.addSeparator();
        fPopupMenu.addMenuItem( sRes.getString("action.Refresh"), REFRESH );
        fPopupMenu.attachTo( fTree );
        fCenter.setCommandEnabled( REFRESH, false );
    }

    /**
     * Pressing Enter acts like Open on the selected row.
     */
    static class ExplorerKeyListener extends KeyAdapter {
        private final MLExplorer this$0;

        ExplorerKeyListener( MLExplorer pMLExplorer ) {
            this$0 = pMLExplorer;
        }

        public void keyPressed(KeyEvent e) {
            if ( e.getKeyCode() == KeyEvent.VK_ENTER )
                this$0.executeCommand();
        }
    }

    private static class ExplorerMouseAdapter extends MouseAdapter {
        private final MLExplorer this$0;

        private ExplorerMouseAdapter( MLExplorer pMLExplorer ) {
            this$0 = pMLExplorer;
        }

        /**
         * A double click is handled on press on Unix and on release elsewhere; the popup trigger
         * is checked on both events because platforms raise it on different ones.
         */
        public void mousePressed( MouseEvent e ) {
            if ( e.isPopupTrigger() )
                doContextMenuStuff( e );
            else if ( PlatformInfo.isUnix() )
                doStuff( e );
        }

        public void mouseReleased( MouseEvent e ) {
            if ( e.isPopupTrigger() )
                doContextMenuStuff( e );
            else if ( !PlatformInfo.isUnix() )
                doStuff( e );
        }

        private void doStuff( MouseEvent e ) {
            if (e.getClickCount() == 2 )
                this$0.executeCommand();
        }

        /**
         * The menu reflects the current selection rather than the row under the pointer. Edit
         * Source is enabled only when the selection has callback data, and Open reads Close for an
         * expanded node with children.
         */
        private void doContextMenuStuff( MouseEvent e ) {
            int selectedRow = this$0.fTree.getFirstSelectedRow();
            if (selectedRow < 0)
                return;
            if ( this$0.findItemData( this$0.fTree.getItemId(selectedRow) ) == null )
                this$0.fPopupMenu.getItem(1).enableCommand( false );
            else
                this$0.fPopupMenu.getItem(1).enableCommand( true );

            int selectedItem = this$0.fTree.getItemId( selectedRow );
            if ( this$0.fTree.getChildren( selectedItem ).length > 0 && this$0.fTree.getTreeData().isExpanded( selectedItem ) )
                this$0.fPopupMenu.getItem(0).setLabel( sRes.getString("action.Close") );
            else
                this$0.fPopupMenu.getItem(0).setLabel( sRes.getString("action.Open") );

            this$0.fPopupMenu.show( this$0.fTree, e.getX(), e.getY() );
        }
    }

    /**
     * Repaints the panel on "GeneralFont" preference events whose type is 1.
     */
    private class FontChangeListener implements PrefListener {
        public void prefChanged( PrefEvent evt ) {
            if (evt.getEventType() == 1 )
                MLExplorer.this.repaint();
        }
    }

    /**
     * Returns the singleton, or null when no explorer is open.
     */
    public static Object getMLExplorer() {
        return( sExplorer );
    }

    /**
     * Runs `which -all info.xml` through `mtFeval` and records each product name found; any
     * exception is printed and ends the scan.
     */
    private static class WhichInstalled implements Runnable {
        public void run() {
            try {
                Object[] o = new Object[2];
                o[0] = "-all";
                o[1] = "info.xml";
                o = (Object[])sMatlab.mtFeval("which", o, 1);
                for (int i = 0; i < o.length; i++)
                    readFile( StringUtils.getLocalizedFilename((String)o[i]) );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is cleared at once and refilled later, and only when MATLAB is available.
     */
    public static void refreshInstalledProdList() {
        sInstalledProducts.removeAllElements();
        if ( Matlab.isMatlabAvailable() )
            sMatlab.whenMatlabReady( new WhichInstalled() );
    }

    /**
     * Case-insensitive linear scan; for example, "SIMULINK" matches a recorded "Simulink".
     */
    public static boolean isProductInstalled( String pProduct ) {
        String prodName;
        for ( int i = 0; i < sInstalledProducts.size(); i++ ) {
            prodName = sInstalledProducts.elementAt(i).toString();
            if ( prodName.toLowerCase().equals(pProduct.toLowerCase()) )
                return true;
        }
        return false;
    }

    /**
     * A missing file adds nothing. Otherwise the last `<name>` before `<list>` is added, or
     * "<Product Name>" when there is none.
     */
    private static void readFile(String pName) {
        File f = new File(pName);
        BufferedReader in = null;
        FileReader reader = null;
        String inputLine = null;
        try {
            reader = new FileReader(f);
            in = new BufferedReader(reader);
        } catch ( FileNotFoundException e ) {
        }
        if (in != null) {
            try {
                String product = "<Product Name>";
                while ((inputLine = in.readLine()) != null && !inputLine.startsWith("<list>")) {
                    String line = inputLine.trim();

                    if (line.startsWith("<name>")) {
                        product = getItem(line, "name");
                        if (product.indexOf("&amp;") != -1)
                            product = StringUtils.replaceAllStrings(product,"&amp;","&");
                    }
                }
                sInstalledProducts.addElement( product );
                in.close();
            } catch (IOException e) {}
        }
    }

    /**
     * Returns the text between the opening and closing tag on one line, for example "Foo" from
     * "<name>Foo</name>". If the closing tag is absent, `substring` gets -1 and throws
     * `StringIndexOutOfBoundsException`, which the callers' IOException handlers do not catch.
     */
    private static String getItem(String line, String item) {
        String str = "<" + item + ">";
        int sa = line.indexOf(str) + str.length();
        String end = "</" + item + ">";
        int ea = line.indexOf(end, sa);
        return line.substring(sa, ea);
    }

    private class ExplorerCompletionObserver implements CompletionObserver {
        public ExplorerCompletionObserver() {
        }

        public void completed( int item, Object o ) {
            // Restores the normal cursor once MATLAB finishes the launched callback.
            MLExplorer.this.setCursor( Cursor.getDefaultCursor() );
        }
    }

    /**
     * Bundles a label, callback, image index and item ID.
     */
    private class ExplorerItem {
        String fLabel = null;
        String fCallback = null;
        int fID = 0;
        int fImage = 0;

        public ExplorerItem( String pLabel, String pCallback, int pImage, int pID ) {
            fLabel = pLabel;
            fCallback = pCallback;
            fID = pID;
            fImage = pImage;
        }

        public String getLabel() {
            return fLabel;
        }

        public String getCallback() {
            return fCallback;
        }

        public int getID() {
            return fID;
        }

        public int getImage() {
            return fImage;
        }
    }
}
