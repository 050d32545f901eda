/*
 * Shows a window, one per figure, that lists summary statistics (min, max, mean, median, std and
 * range) for the X and Y values of a chosen data set, and lets the user turn plotting of each
 * statistic on or off. showDataStats keeps one frame per figure handle in two parallel static
 * vectors. The constructor builds the combo box, the six-row table and three buttons, then asks
 * basicfitdatastat for the initial contents; RunnableInit applies that reply on the event thread.
 * The public update methods wrap their arguments in Runnables posted with invokeLater, and every
 * programmatic table write detaches TableListener so that only user clicks on check boxes send
 * plot requests. closeDataStats unregisters the frame and requests cleanup, and the cleanup
 * callback saves the window position to Prefs.
 */
package com.mathworks.page.basicfit;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.desk.DTWindowHandler;
import com.mathworks.page.utils.VertFlowLayout;
import com.mathworks.services.Prefs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/** 
 * Data statistics frame.  Allows user to select a different set of data and shows statistics
 * @see com.mathworks.page.basicfit.DataStatistics
 * @see com.mathworks.page.basicfit.DataStatistics.DataChoiceListener
 */
public class DataStatistics extends MJFrame implements ActionListener {
  
    // this array keeps track of all the currently open Data Statistic frames
    // it is declared static so all instances of DataStatistics have access to it
    static Vector sFigHandles = new Vector(), sDataStats = new Vector();

    /**
     * Returns the frame already registered for figH and brings it to the front, or else creates,
     * registers and shows a new one; a handle of 0 yields null and opens nothing. sFigHandles and
     * sDataStats are parallel, so the handle at index i belongs to the frame at index i, and every
     * add or remove must touch both at the same index.
     */
    public static DataStatistics showDataStats(double figH) {
        DataStatistics ds;

        if (figH == 0) {
            // given bogus figure handle, so do not display anything
            return null;
        }

        // Boxing as Double lets Vector.indexOf match through Double.equals, which compares values,
        // so a second call with 3.0 finds the entry added by an earlier call with 3.0.
        Double dblHandle = new Double(figH);
        int index = sFigHandles.indexOf(dblHandle);

        if (-1 == index) {
            // can't find a frame already displayed for this figure
            sFigHandles.addElement(dblHandle);
            // The handle and the frame are appended one after the other, so both land at the same
            // index in their vectors.
            ds = new DataStatistics(figH);
            sDataStats.addElement(ds);
            ds.show();
        } else {
            // found the data statistics for this figure, so just bring it to the front
            ds = (DataStatistics)sDataStats.elementAt(index);
            ds.toFront();
        }

        return ds;
    }

    /**
     * Bridge for every basicfitdatastat request this frame sends; replies come back through
     * CompletionObserver callbacks.
     */
    private Matlab fMatlab;

    private CustomModel fStatsTableModel;
    private CustomStringRenderer fCustomStringRender;

    private MJComboBox fDataChoice;
    private MJButton fSaveToWorkspace;
    private MJButton fHelpBut;
    private MJButton fCloseBut;
    private JTableX fStatsTable;

    /**
     * Number of table rows, one per entry of plotoptions; rows 0 to 4 have check boxes, and the
     * last row (RANGE_ROW) holds text only.
     */
    private static final int NUM_LISTBOX_ENTRIES = 6;
    /**
     * Column indexes follow the order of columnNames: label, X value, X check box, Y value, Y
     * check box.
     */
    private static final int COL_LABELS = 0;
    private static final int COL_XSTATS = 1;
    private static final int COL_XCHECKS = 2;
    private static final int COL_YSTATS = 3;
    private static final int COL_YCHECKS = 4;
    private static final int RANGE_ROW = 5;
    private static final int ROW_LABEL_BUFFER = 8;// adjust this value to make the first col wider/narrower
    private static final int DEFAULT_MAX_LABEL_COL_WIDTH = 50;
    private static final int CHECK_COL_WIDTH = 10;

    /**
     * Loaded once when the class is initialised and shared by all frames; individual keys are read
     * through getRes.
     */
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.basicfit.resources.RES_BFDS");
    private double[] hDouble;
    private double dh;
    /**
     * One single-element double[] per combo box item, in the same order as the items, so the
     * selected index picks the data handle.
     */
    private Object[] fHandleList;
    /**
     * Single-element holder for the handle of the selected data set; it is first created in
     * RunnableInit and later overwritten whenever the selection changes.
     */
    private double[] fCurrentData;
    /**
     * Kept in an array so the figure handle can be passed directly as a request parameter.
     */
    private double[] fCurrentFigure;
    /**
     * Row order of the table and the statistic name sent in plot requests; TableListener uses
     * plotoptions[row], so row 2 sends "mean".
     */
    private String[] plotoptions = { "min", "max", "mean",
                                     "median", "std", "range" };
    /**
     * Header background captured before any change; CustomStringRenderer paints the label column
     * with it so that column looks like a row header.
     */
    private Color fHeaderColor;
    private Container contentPane;

    private DataChoiceListener fDataChoiceListener = new DataChoiceListener();
    private TableListener fTableListener = new TableListener();

    /**
     * Each identifier is a distinct run of spaces (three for labels, one for the X check box, two
     * for the Y check box), so getColumn can find each column while the check box headers stay
     * blank.
     */
    private String[] columnNames = { "   ", "X", " ", "Y", "  " };
    private TableColumn XCheckCol;
    private TableColumn YCheckCol;
    private TableColumn firstCol;
    private TableColumn XCol;
    private TableColumn YCol;
    /**
     * Pixel width of the label column, computed in layoutDataStats and reapplied by
     * updateColumnNames after every header change.
     */
    private int maxWidth;

    /**
     * Minimum frame size and last known bounds, both read by resize to hold the frame at or above
     * its starting size.
     */
    private Dimension fMinSize = null;
    private Rectangle fOldBounds = null;

    private ResizeListener fResizeListener;
    private DataStatistics dataStats = this;

    /**
     * Single shared callback instances, reused for every data change and close request.
     */
    private DataChangedCallback fDataChangedCallback = new DataChangedCallback();
    private CloseDataStatsCallback fCloseDataStatsCallback = new CloseDataStatsCallback();

    DataStatistics(double figH) {
        super();

        fCurrentFigure = new double[1];
        fCurrentFigure[0] = figH;
        // The cast drops any fraction for the title, so handle 2.0 shows as "2".
        String figN = String.valueOf((int)(figH));

        this.setTitle(getRes("frame.title") + " - " + figN);

        // Layout must run first, because setNames and the later steps use the components it
        // creates.
        layoutDataStats();
        setNames();

        fMatlab = new Matlab();

        // Fixed starting size, which setMinimumSize below also records as the smallest size the
        // user may shrink the frame to.
        int preferredWidth = 335;
        int preferredHeight = 265;

        Dimension size = new Dimension(preferredWidth, preferredHeight);
        setSize(size);

        // Clamps the saved position onto the screen; for example, on a 1280-pixel-wide screen a
        // saved x of 1100 gives 1100 + 335 > 1280, so x becomes 1280 - 335 - 8 = 937, and a
        // negative result falls back to 10.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int x = Prefs.getIntegerPref("DataStatistics.XLocation",20);
        int y = Prefs.getIntegerPref("DataStatistics.YLocation",40);

        if (x < 0) {
            x = 10;
        } else if ((x + size.width) > screenSize.width) {
            x = screenSize.width - size.width - 8;
            if (x < 0) {
                x = 10;
            }
        }

        // The same clamping for y, but with a 30-pixel margin from the bottom edge.
        if (y < 0) {
            y = 10;
        } else if ((y + size.height) > screenSize.height) {
            y = screenSize.height - size.height - 30;
            if (y < 0) {
                y = 10;
            }
        }
  
        setLocation(x,y);
        // Records the starting size as the minimum and the current bounds as the reference for
        // later moves, and attaches ResizeListener.
        setMinimumSize(getSize(), getBounds());

        // route the desktop window close through closeDataStats
        new DTWindowHandler(this) {
                public void close() {
                    closeDataStats();
                }
            };

        // Requests the initial contents with eight outputs; RunnableInit reads them as handles,
        // names, X stats, Y stats, X checks, Y checks, X name and Y name.
        Object[] params = {"bfitopen", fCurrentFigure, "ds"};

        fMatlab.fevalConsoleOutput("basicfitdatastat", params, 8, new InitDataStatsCallback());
    }

    /**
     * Gives each control a component name and fills in its accessible name and description from
     * the resource bundle; layoutDataStats must have created the controls first.
     */
    private void setNames() {
        AccessibleContext ac;

        // Set accessibility stuff and component names

        ac = fDataChoice.getAccessibleContext();
        fDataChoice.setName("DataSelectorChoice");
        ac.setAccessibleName(getRes("accessName.DataSelectorChoice"));
        ac.setAccessibleDescription(getRes("accessDesc.DataSelectorChoice"));

        fSaveToWorkspace.setName("Save");
        fHelpBut.setName("Help");
        fCloseBut.setName("Close");

        fStatsTable.setName("Table");
        ac = fStatsTable.getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.Table"));
        ac.setAccessibleDescription(getRes("accessDesc.Table"));

        setName("Data Statistics");
        ac = getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.Panel"));
        ac.setAccessibleDescription(getRes("accessDesc.Panel"));
	}
    
    /**
       Layout the datastats to look nice and be pretty.
    */
    private void layoutDataStats() {
        // Builds three regions: the data selector and caption at the top, the statistics table in
        // a scroll pane in the centre, and the Save, Help and Close buttons at the bottom.
        AccessibleContext ac;

        contentPane = getContentPane();
        ac = contentPane.getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.Panel"));
        ac.setAccessibleDescription(getRes("accessDesc.Panel"));
        contentPane.setLayout(new BorderLayout());

        // put the data selection at the top
        VertFlowLayout vfl = new VertFlowLayout();
        vfl.setVgap(0);
        MJPanel topPanel = new MJPanel(vfl);

        MJPanel panel = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        MJLabel label = new MJLabel(getRes("label.StatisticsFor"));
        panel.add(label);

        // data source selection
        fDataChoice = new MJComboBox();
        label.setLabelFor(fDataChoice);
        panel.add(fDataChoice);

        topPanel.add(panel);
        panel = new MJPanel(new FlowLayout(FlowLayout.LEFT));
        MJLabel label2 = new MJLabel(getRes("label.CheckPlots"));
        panel.add(label2);
        topPanel.add(panel);

        ac = topPanel.getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.Panel"));
        ac.setAccessibleDescription(getRes("accessDesc.Panel"));

        // put the topPanel on the top
        contentPane.add(topPanel, BorderLayout.NORTH);

        panel = new MJPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(0, 10, 10, 10));

        // The string renderer exists before the table, because JTableX.getCellRenderer returns
        // owner.fCustomStringRender for every non-check-box cell.
        fStatsTableModel = new CustomModel(this);
        fCustomStringRender = new CustomStringRenderer(this);
        fStatsTable = new JTableX(this, fStatsTableModel);
        label2.setLabelFor(fStatsTable);
        // Setting the identifiers creates the five columns, which must exist before the getColumn
        // lookups below.
        fStatsTableModel.setColumnIdentifiers(columnNames);
        // With reordering disabled, view column indexes stay equal to model indexes, which
        // getCellRenderer and the COL_ constants depend on.
        fStatsTable.getTableHeader().setReorderingAllowed(false);

        ac = fStatsTable.getTableHeader().getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.TableHeader"));
        ac.setAccessibleDescription(getRes("accessDesc.TableHeader"));

        // save header so we can set the color to something other
        // than the default (depends on Look and Feel)
        fHeaderColor = fStatsTable.getTableHeader().getBackground();

        XCheckCol = fStatsTable.getColumn(" ");
        YCheckCol = fStatsTable.getColumn("  ");
        firstCol = fStatsTable.getColumn("   ");
        XCol = fStatsTable.getColumn("X");
        YCol = fStatsTable.getColumn("Y");

        // find exact width for the label column
        // so that we can resize accordingly
        XCheckCol.setMaxWidth(CHECK_COL_WIDTH);
        YCheckCol.setMaxWidth(CHECK_COL_WIDTH);

        // The label column is as wide as the widest option name in the table font plus
        // ROW_LABEL_BUFFER; if "median" measures 38 pixels the width is 46. Without a font the
        // default of 50 is kept.
        maxWidth = DEFAULT_MAX_LABEL_COL_WIDTH;
        Font font = fStatsTable.getFont();
        if (font != null) {
            FontMetrics fm = getFontMetrics(font);
            maxWidth = 0;
            for (int fcv = 0; fcv < plotoptions.length; fcv++) {
                maxWidth = Math.max(maxWidth, fm.stringWidth(plotoptions[fcv]));
            }
            maxWidth += ROW_LABEL_BUFFER;
        }

        // Setting the minimum and maximum to the same value pins the label column so that
        // refitting never changes it.
        firstCol.setMaxWidth(maxWidth);
        firstCol.setMinWidth(maxWidth);

        // Redistributes widths so the columns fill the table, within the limits set above.
        fStatsTable.sizeColumnsToFit(0);
        fStatsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The selection colour matches the normal background, so clicks never show a highlighted
        // cell.
        fStatsTable.setSelectionBackground(fStatsTable.getBackground());
        fStatsTable.setRowSelectionAllowed(false);
        fStatsTable.setColumnSelectionAllowed(false);

        // add a place holder for each of the rows in the table
        Object[] defWorkSpaceRow = new Object[5];
        defWorkSpaceRow[COL_XSTATS] = "";
        defWorkSpaceRow[COL_XCHECKS] = new Boolean(false);
        defWorkSpaceRow[COL_YSTATS] = "";
        defWorkSpaceRow[COL_YCHECKS] = new Boolean(false);

        // Adds rows for min through std with empty values and unchecked boxes; the loop stops one
        // short so that range can be added separately.
        for (int fcv = 0; fcv < plotoptions.length - 1; fcv++) {
            defWorkSpaceRow[COL_LABELS] = " " + plotoptions[fcv];
            fStatsTableModel.addRow(defWorkSpaceRow);
        }

        // The range row puts empty strings in its check box cells instead of Booleans, so
        // isCellEditable and getCellRenderer treat it as text.
        defWorkSpaceRow[COL_LABELS] = " " + plotoptions[RANGE_ROW];
        defWorkSpaceRow[COL_XCHECKS] = "";
        defWorkSpaceRow[COL_YSTATS] = "";
        defWorkSpaceRow[COL_YCHECKS] = "";
        fStatsTableModel.addRow(defWorkSpaceRow);

        MJScrollPane wsPane = new MJScrollPane(fStatsTable);
        panel.add(wsPane, BorderLayout.CENTER);

        ac = panel.getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.Panel"));
        ac.setAccessibleDescription(getRes("accessDesc.Panel"));

        contentPane.add(panel, BorderLayout.CENTER);

        // put the buttons along the bottom
        panel = new MJPanel(new FlowLayout(FlowLayout.CENTER));
        // All three buttons share this frame as their listener, and actionPerformed tells them
        // apart by event source.
        fSaveToWorkspace = new MJButton(getRes("button.saveToWorkspace"));
        fSaveToWorkspace.addActionListener(this);
        fHelpBut = new MJButton(getRes("button.help"));
        fHelpBut.addActionListener(this);
        fCloseBut = new MJButton(getRes("button.close"));
        fCloseBut.addActionListener(this);
        panel.add(fSaveToWorkspace);
        panel.add(fHelpBut);
        panel.add(fCloseBut);

        ac = panel.getAccessibleContext();
        ac.setAccessibleName(getRes("accessName.Panel"));
        ac.setAccessibleDescription(getRes("accessDesc.Panel"));

        contentPane.add(panel, BorderLayout.SOUTH);

        fSaveToWorkspace.setToolTipText(getRes("tooltip.save2work"));
        fHelpBut.setToolTipText(getRes("tooltip.help"));
        fCloseBut.setToolTipText(getRes("tooltip.closeDS"));
    }
    
    /**
     * @param evt - Event to be consumed.
     */
    public void actionPerformed(ActionEvent evt) {
        Dimension size = getSize();

        // Save sends the current data handle with bfitsavedatastats and uses no completion
        // callback.
        if ((Component)evt.getSource() == fSaveToWorkspace) {

            Object[] params = { new String("bfitsavedatastats"),
                                new Double(fCurrentData[0]) };

            // call the code that copies the data to the workspace
            fMatlab.fevalConsoleOutput("basicfitdatastat", params, 0, (CompletionObserver) null);

        } else if ((Component)evt.getSource() == fCloseBut) {

            closeDataStats();

        } else if ((Component)evt.getSource() == fHelpBut) {

            // Help sends bfithelp with the "ds" topic and does not wait for a reply.
            Object openHelp[] = {"bfithelp", "ds"};
            fMatlab.fevalConsoleOutput("basicfitdatastat", openHelp, 0, (CompletionObserver) null);

        }
    }

    /**
     * Can be called from any thread; the table is updated later on the event thread by
     * RunnableDataModified.
     */
    public void dataModified(String[] XStats, String[] YStats,
                             String Xlabel, String Ylabel) {
        RunnableDataModified r1 = new RunnableDataModified(XStats, YStats,
                                                           Xlabel, Ylabel);
        SwingUtilities.invokeLater(r1);
    }
    
    private class RunnableDataModified implements Runnable {
        String[] XStats, YStats;
        String Xlabel, Ylabel;
        
        public RunnableDataModified(String[] XStats, String[] YStats,
                                    String Xlabel, String Ylabel) {
            this.XStats = XStats;
            this.YStats = YStats;
            this.Xlabel = Xlabel;
            this.Ylabel = Ylabel;
        }
        
        /**
         * Unchecks every check box row (0 to 4), then writes the new values and headers;
         * updateStats and updateColumnNames handle the listener themselves.
         */
        public void run() {
            // turn off stats table listener since resetting check marks below shouldn't
            // trigger plot updates--the bfit code will do this
            fStatsTable.getModel().removeTableModelListener(fTableListener);
            for(int i = 0; i < NUM_LISTBOX_ENTRIES - 1; i++) {
                fStatsTable.setValueAt(new Boolean(false), i, COL_XCHECKS);
                fStatsTable.setValueAt(new Boolean(false), i, COL_YCHECKS);
            }
            fStatsTable.getModel().addTableModelListener(fTableListener);

            updateStats(XStats, YStats);
            updateColumnNames(Xlabel, Ylabel);
        }
    }
        
    /**
     * Only the table and the Save button are switched; the data selector stays usable.
     */
    public void enableDataStats(boolean enabled) {
        fStatsTable.setEnabled(enabled);
        fSaveToWorkspace.setEnabled(enabled);
    }
        
    private class DataChangedCallback implements CompletionObserver {
        
        /**
         * Receives the six outputs of a bfitdatastatupdate request and hands them to the event
         * thread.
         */
        public void completed(final int nargout, final Object ResultSet) {
            DataChangedRunnable completedRunnable = new DataChangedRunnable(ResultSet);
            SwingUtilities.invokeLater(completedRunnable);
        }
    }
    
    private class DataChangedRunnable implements Runnable {
        Object[] Result;
        
        public DataChangedRunnable(Object RS) {
            this.Result = (Object[])RS;
        }
        
        public void run() {
            String[] XStats, YStats;
            boolean[] XChecks = new boolean[0], YChecks = new boolean[0];
            String Xname, Yname;

            // Result order: X stats, Y stats, X check states, Y check states, X column name, Y
            // column name.
            XStats = (String[])Result[0];
            YStats = (String[])Result[1];
            XChecks = (boolean[])Result[2];
            YChecks = (boolean[])Result[3];
            Xname = (String)Result[4];
            Yname = (String)Result[5];

            updateStats(XStats, YStats);
            updateChecks(XChecks,YChecks);
            updateColumnNames(Xname, Yname);
            
            // re-enable the table and save button only after the updates are done
            enableDataStats(true);
        }
    }
    
    /**
     * Writes one row per XStats entry, so YStats must be at least as long. The trailing space
     * keeps right-aligned numbers off the cell border. The listener is detached so these writes
     * are not mistaken for user clicks that would send plot requests.
     */
    private void updateStats(String[] XStats, String[] YStats) {
        fStatsTable.getModel().removeTableModelListener(fTableListener);
        for(int i = 0; i < XStats.length; i++) {
            fStatsTable.setValueAt(XStats[i] + " ", i, COL_XSTATS);
            fStatsTable.setValueAt(YStats[i] + " ", i, COL_YSTATS);
        }
        fStatsTable.getModel().addTableModelListener(fTableListener);
    }

    /**
     * Replaces the X and Y header text, then reapplies the fixed widths and refits so the label
     * and check box columns keep their sizes, and repaints the frame so the new headers appear.
     */
    public void updateColumnNames(String Xname, String Yname) {
        fStatsTable.getModel().removeTableModelListener(fTableListener);
        XCol.setHeaderValue(Xname);
        YCol.setHeaderValue(Yname);
        firstCol.setMaxWidth(maxWidth);
        firstCol.setMinWidth(maxWidth);
        XCheckCol.setMaxWidth(CHECK_COL_WIDTH);
        YCheckCol.setMaxWidth(CHECK_COL_WIDTH);

        fStatsTable.sizeColumnsToFit(0);
        dataStats.repaint();
        fStatsTable.getModel().addTableModelListener(fTableListener);
    }

    /**
     * Sets each row's X and Y check box from the two arrays; XChecks sets the row count, so
     * YChecks must be at least as long.
     */
    private void updateChecks(boolean[] XChecks, boolean[] YChecks) {
        fStatsTable.getModel().removeTableModelListener(fTableListener);
        for(int i = 0; i < XChecks.length; i++) {
            if(XChecks[i]) {
                fStatsTable.setValueAt(new Boolean(true), i, COL_XCHECKS);
            } else {
                fStatsTable.setValueAt(new Boolean(false), i, COL_XCHECKS);
            }
            if(YChecks[i]) {
                fStatsTable.setValueAt(new Boolean(true), i, COL_YCHECKS);
            } else {
                fStatsTable.setValueAt(new Boolean(false), i, COL_YCHECKS);
            }
        }
        fStatsTable.getModel().addTableModelListener(fTableListener);
    }

    /**
     * Empties the selector, blanks every statistic, unchecks rows 0 to 4 and resets the headers to
     * "X" and "Y". Only the text cells of the range row are cleared, because its check box columns
     * hold strings.
     */
    private void clearDataStats() {
        fStatsTable.getModel().removeTableModelListener(fTableListener);
        fDataChoice.removeAllItems();
        for(int i = 0; i < NUM_LISTBOX_ENTRIES - 1; i++) {
            fStatsTable.setValueAt(" ", i, COL_XSTATS);
            fStatsTable.setValueAt(" ", i, COL_YSTATS);
            fStatsTable.setValueAt(new Boolean(false), i, COL_XCHECKS);
            fStatsTable.setValueAt(new Boolean(false), i, COL_YCHECKS);
        }
        fStatsTable.setValueAt(" ", NUM_LISTBOX_ENTRIES - 1, COL_XSTATS);
        fStatsTable.setValueAt(" ", NUM_LISTBOX_ENTRIES - 1, COL_YSTATS);
        fStatsTable.getModel().addTableModelListener(fTableListener);

        updateColumnNames("X", "Y");
    }

    /**
     * Idx is a 1-based position in DataNames. A null XStats refreshes only the selector list and
     * leaves the table and current handle unchanged.
     */
    public void addData(Object[] DataHandles,
                        String[] DataNames, int Idx,
                        String[] XStats, String[] YStats,
                        boolean[] XChecks, boolean[] YChecks) {

        RunnableAddData r1 = new RunnableAddData(DataHandles,
                                                 DataNames, Idx,
                                                 XStats, YStats,
                                                 XChecks, YChecks);
        SwingUtilities.invokeLater(r1);
    }
    
    private class RunnableAddData implements Runnable {
        Object[] DataHandles;
        String[] DataNames;
        int Idx;
        String[] XStats, YStats;
        boolean[] XChecks, YChecks;
        
        public RunnableAddData(Object[] DataHandles,
                               String[] DataNames, int Idx,
                               String[] XStats, String[] YStats,
                               boolean[] XChecks, boolean[] YChecks) {
            this.DataHandles = DataHandles;
            this.DataNames = DataNames;
            this.Idx = Idx;
            this.XStats = XStats;
            this.YStats = YStats;
            this.XChecks = XChecks;
            this.YChecks = YChecks;
        }
        
        /**
         * The selector listener is removed first, because removeAllItems, addItem and
         * setSelectedIndex each fire action events that would otherwise send update requests to
         * basicfitdatastat.
         */
        public void run() {
            double[] hDouble;
            // remove the action listener from the list when adding lines
            fDataChoice.removeActionListener(fDataChoiceListener);
            fDataChoice.removeAllItems();

            // Reset all listbox entries
            fHandleList = new Object[DataNames.length];
            for (int i = 0; i < DataNames.length; i++) {
                // put the data name in the uicontrol
                fDataChoice.addItem(DataNames[i]);

                // Create the data structure
                hDouble = new double[1];
                hDouble[0] = ((Double)DataHandles[i]).doubleValue();
                fHandleList[i] = hDouble;
            }

            // update the listbox
            fDataChoice.setSelectedIndex(Idx-1);      //java indices start at 0
            fDataChoice.repaint();

            if (XStats != null) {
                // update the current data handle
                hDouble = (double[])fHandleList[Idx-1]; //java indices start at 0
                // Keeps the current handle in step with the new selection so that Save and plot
                // requests use it.
                fCurrentData[0] = hDouble[0];

                updateStats(XStats, YStats);
                updateChecks(XChecks, YChecks);
                // A single data set means the figure previously had none and the table was
                // disabled, so the table is turned back on here.
                if (DataNames.length == 1) {
                    enableDataStats(true);
                }
            }
            // add the action listener back on to the list
            fDataChoice.addActionListener(fDataChoiceListener);
        }
    }

    /**
     * Idx of 0 or less means no data remains in the figure; otherwise the arguments have the same
     * meaning as in addData, plus the header labels.
     */
    public void removeData(Object[] DataHandles,
                           String[] DataNames, int Idx,
                           String[] XStats, String[] YStats,
                           boolean[] XChecks, boolean[] YChecks,
                           String XLabel, String YLabel) {
        RunnableRemoveData r1 = new RunnableRemoveData(DataHandles,
                                                       DataNames, Idx,
                                                       XStats,YStats,
                                                       XChecks, YChecks,
                                                       XLabel, YLabel);
        SwingUtilities.invokeLater(r1);
    }

    private class RunnableRemoveData implements Runnable {
        Object[] DataHandles;
        String[] DataNames;
        int Idx;
        String[] XStats, YStats;
        boolean[] XChecks, YChecks;
        String XLabel, YLabel;
        
        public RunnableRemoveData(Object[] DataHandles,
                                  String[] DataNames, int Idx,
                                  String[] XStats, String[] YStats,
                                  boolean[] XChecks, boolean[] YChecks,
                                  String XLabel, String YLabel) {
            this.DataHandles = DataHandles;
            this.DataNames = DataNames;
            this.Idx = Idx;
            this.XStats = XStats;
            this.YStats = YStats;
            this.XChecks = XChecks;
            this.YChecks = YChecks;
            this.XLabel = XLabel;
            this.YLabel = YLabel;
        }

        /**
         * Rebuilds the selector and table the same way RunnableAddData does, but also updates the
         * headers; with no data left it clears and disables the table.
         */
        public void run() {
            double[] hDouble;

            // remove the action listener from the list when removing lines
            fDataChoice.removeActionListener(fDataChoiceListener);
            fDataChoice.removeAllItems();

            // A positive Idx means at least one data set remains to select.
            if (Idx > 0) {
                // Reset all listbox entries
                fHandleList = new Object[DataNames.length];
                for (int ii = 0; ii < DataNames.length; ii++) {
                    // put the data name in the uicontrol
                    fDataChoice.addItem(DataNames[ii]);

                    // Create the data structure
                    hDouble = new double[1];
                    hDouble[0] = ((Double)DataHandles[ii]).doubleValue();
                    fHandleList[ii] = hDouble;
                }

                // update the listbox
                fDataChoice.setSelectedIndex(Idx-1);      //java indices start at 0

                if (XStats != null) {
                    // update the current data handle
                    hDouble = (double[])fHandleList[Idx-1]; //java indices start at 0
                    fCurrentData[0] = hDouble[0];

                    updateStats(XStats, YStats);
                    updateChecks(XChecks, YChecks);
                    updateColumnNames(XLabel, YLabel);
                }

            } else {
                // no data left in the figure
                clearDataStats();
                enableDataStats(false);
            }

            // add the action listener back on to the list
            fDataChoice.addActionListener(fDataChoiceListener);
        }
    }

    /**
     * Resets only the check box states, for example after a plotted statistic line is removed from
     * the figure; updateChecks detaches the listener, so no plot request follows.
     */
    public void removeStatLine(boolean[] XChecks, boolean[] YChecks) {
        RunnableRemoveStatLine r1 = new RunnableRemoveStatLine(XChecks,YChecks);
        SwingUtilities.invokeLater(r1);
    }

    private class RunnableRemoveStatLine implements Runnable {
        boolean[] XChecks, YChecks;
        public RunnableRemoveStatLine(boolean[] XChecks, boolean[] YChecks) {
            this.XChecks = XChecks;
            this.YChecks = YChecks;
        }
        public void run() {
            updateChecks(XChecks,YChecks);
        }
    }

    /**
     * Disposes the window, then removes its entries from both vectors at the same index and asks
     * basicfitdatastat to clean up for this figure. A repeated call finds no entry and sends no
     * second cleanup request.
     */
    public void closeDataStats() {
        this.dispose();

        int index = sDataStats.indexOf(this);
        if (index != -1) {
            // this is one of the open frames, so remove it from the frame handle list
            sDataStats.removeElementAt(index);
            sFigHandles.removeElementAt(index);

            // ask MATLAB to clean up after this figure's data statistics
            Object[] cleanup = { new String("bfitdatastatcleanup"),
                                 new Double(fCurrentFigure[0])  };
            fMatlab.fevalConsoleOutput("basicfitdatastat", cleanup, 0, 
                                       fCloseDataStatsCallback);
        }
    }

    /*************************************************************************
     * Code to initialize the dataStats window
     *************************************************************************/
    private class InitDataStatsCallback implements CompletionObserver {

        /**
         * Hands the eight outputs of the bfitopen request to the event thread.
         */
        public void completed(int nargout, Object ResultSet) {
            RunnableInit init = new RunnableInit(ResultSet);
            SwingUtilities.invokeLater(init);
        }
    }
    
    private class RunnableInit implements Runnable {
        Object[] Result;
        
        public RunnableInit(Object RS) {
            this.Result = (Object[])RS;
        }
        
        /**
         * Starts with empty arrays, so a figure without data leaves everything empty and only
         * disables the table.
         */
        public void run() {
            double[] hDouble;
            String[] DataNames;
            String[] XStats, YStats;
            boolean[] XChecks, YChecks;
            String Xname, Yname;
            
            // This is where the current-handle holder is first created; the Save, selection and
            // plot paths all read it later.
            fCurrentData = new double[1];
            DataNames = new String[0];
            XStats = new String[0];
            YStats = new String[0];
            XChecks = new boolean[0];
            YChecks = new boolean[0];
            Xname = new String();
            Yname = new String();
            
            // the data handles are in the 0th entry
            fHandleList = (Object[])(Result[0]);
            if (fHandleList.length > 0) {
                DataNames = (String[])(Result[1]);
                XStats = (String[])(Result[2]);
                YStats = (String[])(Result[3]);
                XChecks = (boolean[])(Result[4]);
                YChecks = (boolean[])(Result[5]);
                Xname = (String)(Result[6]);
                Yname = (String)(Result[7]);
                // getting the first data handle
                hDouble = (double[])fHandleList[0];
                fCurrentData[0] = hDouble[0];
            }
            
            // Forces a 180-pixel preferred width on the selector while keeping its preferred
            // height.
            Dimension size = fDataChoice.getPreferredSize();
            size.width = 180;
            fDataChoice.setPreferredSize(size);


            if (fHandleList.length > 0) {
                // put the former contents on the items menu
                fDataChoice.removeAllItems();
                for (int i = 0; i < DataNames.length; i++) {
                    // put the data name in the uicontrol
                    fDataChoice.addItem(DataNames[i]);
                }
                // The selection is set before the listener is attached, so filling the list does
                // not trigger an update request.
                fDataChoice.setSelectedIndex(0);

                // add the action listener on to the list
                fDataChoice.addActionListener(fDataChoiceListener);

                // The table listener is attached here for the first time; each later update helper
                // removes it before writing and adds it back afterwards.
                fStatsTable.getModel().addTableModelListener(fTableListener);
                updateStats(XStats, YStats);
                updateChecks(XChecks, YChecks);
                updateColumnNames(Xname,Yname);
            } else {
                // With no data the table and Save stay disabled until addData delivers a single
                // data set.
                enableDataStats(false);
            }
        }
    }


    /*************************************************************************
     * Handle user's changing data selection.
     *************************************************************************/
    private class DataChoiceListener implements ActionListener {

        /**
         * Handle user changing the data select.  Ask Matlab to recompute
         * the statistics on the new data set.
         */
        public void actionPerformed(ActionEvent evt) {
            // issue data statistics for selected data
            enableDataStats(false);
            // The selector index maps directly into fHandleList. The table stays disabled until
            // DataChangedRunnable applies the reply, so no check box can be clicked against old
            // statistics.
            int DataIdx = ((MJComboBox)evt.getSource()).getSelectedIndex();

            // Update the current handle
            double[] hDouble = (double[])fHandleList[DataIdx];
            fCurrentData[0] = hDouble[0];

            fDataChoice.repaint();

            Object[] paramObj = {new String("bfitdatastatupdate"),
                                 new Double(fCurrentFigure[0]),
                                 new Double(fCurrentData[0])};

            // Asks for six outputs, which DataChangedRunnable reads in order.
            fMatlab.fevalConsoleOutput("basicfitdatastat", paramObj, 6, fDataChangedCallback);
        }
    }

    /*************************************************************************
     * Handle user selecting or deselection plot options.  Ask Matlab to plot
     * the statistics on the new data set.
     *************************************************************************/
    private class TableListener implements TableModelListener {

        /**
         * Handle user selecting or deselecting plot options.  Ask Matlab to plot
         * the statistics on the new data set.
         */
        public void tableChanged(TableModelEvent evt) {
            int row, column;
            boolean buttonDown;

            // Only cell updates matter; DefaultTableModel.setValueAt fires an update for a single
            // cell, so the first row and the column identify the clicked box.
            if (evt.getType() == TableModelEvent.UPDATE) {

                // Get information on which button was pressed
                row = evt.getFirstRow();
                column = evt.getColumn();

                // Parameters are the command, the data handle, the statistic name for the row, the
                // axis and a 1/0 flag; checking the Y box in row 2 sends "mean", "y", 1.
                Object[] params = {new String("bfitplotdatastats"),
                                   new Double(fCurrentData[0]),
                                   plotoptions[row], "x", new Integer(0) };

                // Only the two check box columns are editable, so any column other than the X one
                // is taken as Y.
                if (column == COL_XCHECKS) {
                    params[3] = "x";
                } else {
                    params[3] = "y";
                }

                // The cell holds a Boolean because only rows 0 to 4 of the check box columns are
                // editable.
                if (((Boolean)fStatsTableModel.getValueAt(row,column)).booleanValue()) {
                    params[4] = new Integer(1);
                } else {
                    params[4] = new Integer(0);
                }

                // Ask Matlab to do the plotting
                fMatlab.fevalConsoleOutput("basicfitdatastat", params, 0, (CompletionObserver) null);
            }
        }
    }

    /**
     * Table model whose column classes come from the cell contents, and which allows editing only
     * of the check box cells.
     */
    static class CustomModel extends DefaultTableModel {
        private DataStatistics owner;

        public CustomModel(DataStatistics owner) {
            this.owner = owner;
        }

        public CustomModel(DataStatistics owner, Object rowData[][], Object columnNames[]) {
            super(rowData, columnNames);

            this.owner = owner;
        }

        public CustomModel(DataStatistics owner, Object columnNames[], int numRows) {
            super(columnNames, numRows);

            this.owner = owner;
        }

        /**
         * Returns the class of the first non-null cell value in the column.
         * This is used by the JTable to set up a
         * default renderer and editor for the column.
         *
         * @param column  the index of the column
         * @return the class of the first non-null cell value in the column,
         *          or Object if there is none
         */
        public Class getColumnClass(int column) {
            Class returnValue;

            // The Object class is looked up once and cached in the static field. Column 2 reports
            // Boolean because row 0 holds a Boolean there, which gives that column a check box
            // editor.
            returnValue =
                (objectClass == null
                 ? (objectClass = classForName("java.lang.Object"))
                 : objectClass);

            for (int cv = 0, rowcnt = getRowCount();
                 cv < rowcnt; cv++) {
                Object o = getValueAt(cv, column);

                if (o != null) {
                    returnValue = o.getClass();
                    break;
                }
            }

            return returnValue;
        }

        /**
         * Only the check box cells outside the range row are editable.
         *
         * @param row  the row being queried
         * @param column the column being queried
         * @return true for an editable check box cell, false otherwise
         */
        public boolean isCellEditable(int row, int column) {
            // For example, (0, 2) is editable, while (5, 2) is not because the range row holds
            // text, and no label or value cell is editable.
            if (row != RANGE_ROW && (column == COL_XCHECKS || column == COL_YCHECKS)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Table that picks its renderer per cell instead of per column, because a check box column
     * holds Booleans in rows 0 to 4 but a string in the range row.
     */
    public static class JTableX extends MJTable {
        private DataStatistics owner;

        public JTableX(DataStatistics owner) {
            super();

            this.owner = owner;

            rm = null;
        }

        public JTableX(DataStatistics owner, TableModel dm) {
            super(dm);

            this.owner = owner;

            rm = null;
        }

        public JTableX(DataStatistics owner, TableModel dm, TableColumnModel cm) {
            super(dm, cm);

            this.owner = owner;

            rm = null;
        }

        public JTableX(DataStatistics owner, TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
            super(dm, cm, sm);

            this.owner = owner;

            rm = null;
        }

        public JTableX(DataStatistics owner, int rows, int cols) {
            super(rows, cols);

            this.owner = owner;

            rm = null;
        }

        public JTableX(DataStatistics owner, Vector rowData, Vector cols) {
            super(rowData, cols);

            this.owner = owner;

            rm = null;
        }

        public JTableX(DataStatistics owner, Object[][] rowData, Object[] columnNames) {
            super(rowData, columnNames);

            this.owner = owner;

            rm = null;
        }

        /**
         * Boolean check box cells get the default Boolean renderer, which draws a check box; every
         * other cell, including labels and the range row, uses the shared string renderer.
         */
        public TableCellRenderer getCellRenderer(int row, int column) {
            if (row != RANGE_ROW &&
                (column == COL_XCHECKS || column == COL_YCHECKS)) {
                // The Boolean class is looked up once and cached in the static booleanClass.
                TableCellRenderer tmp = 
                    getDefaultRenderer(booleanClass == null 
                                       ? (booleanClass = DataStatistics.classForName("java.lang.Boolean"))
                                       : booleanClass);
                return tmp;
            } else {
                return owner.fCustomStringRender;
            }
        }

        protected RowEditorModel rm;
    }

    /**
     * Maps row numbers to cell editors in a Hashtable keyed by Integer. Adding an editor for a row
     * replaces any earlier one, and getEditor returns null for a row that has none.
     */
    public class RowEditorModel {
        private Hashtable data;

        public RowEditorModel() {
            data = new Hashtable();
        }

        public void addEditorForRow(int row, TableCellEditor e) {
            data.put(new Integer(row), e);
        }

        public void removeEditorForRow(int row) {
            data.remove(new Integer(row));
        }

        public TableCellEditor getEditor(int row) {
            return (TableCellEditor)data.get(new Integer(row));
        }
    }

    /**
     * One shared instance that reconfigures itself for each cell and returns itself as the
     * component to paint.
     */
    private static class CustomStringRenderer extends DefaultTableCellRenderer {
        private DataStatistics owner;

        private CustomStringRenderer(DataStatistics owner) {
            this.owner = owner;
        }

        public synchronized Component getTableCellRendererComponent(JTable table, Object value,
                                                                    boolean isSelected, boolean hasFocus, int row, int column) {
            setText(value.toString());

            if (value != null) {
                // Value cells are right-aligned on the table background; the label column is
                // left-aligned on the saved header colour so it reads as a row header.
                if (column != COL_LABELS ) {
                    setHorizontalAlignment(SwingConstants.RIGHT);
                    setBackground(table.getBackground());
                } else {
                    setHorizontalAlignment(SwingConstants.LEFT);
                    setBackground(owner.fHeaderColor);
                }
            }

            return this;
        }
    }

    /**
     * A private overload separate from Component.setMinimumSize; it records the minimum size and
     * the reference bounds, then starts listening for resizes and moves.
     */
    private void setMinimumSize(Dimension minSize, Rectangle oldBounds) {
        fMinSize = minSize;
        fOldBounds = oldBounds;

        fResizeListener = new ResizeListener(this);

        addComponentListener(fResizeListener);
    }

    /**
     * Moves call resize too, so fOldBounds keeps following the frame's position, which resize uses
     * to tell which edge the user dragged.
     */
    static private class ResizeListener extends ComponentAdapter {
        private DataStatistics owner;

        private ResizeListener(DataStatistics owner) {
            this.owner = owner;
        }

        public void componentResized(ComponentEvent event) {
            owner.resize();
        }

        public void componentMoved(ComponentEvent event) {
            owner.resize();
        }
    }

    /**
     * Pushes the frame back to the minimum size while keeping the edge the user did not drag in
     * place.
     */
    private void resize() {
        Rectangle currBounds;
        Rectangle newBounds;

        // The listener is detached while this method changes the bounds; any later event finds the
        // size already at or above the minimum and only updates fOldBounds.
        removeComponentListener(fResizeListener);

        currBounds = this.getBounds();
        if (currBounds.width < fMinSize.width ||
            currBounds.height < fMinSize.height) {

            newBounds = new Rectangle();

            if (currBounds.width < fMinSize.width) {
                newBounds.width = fMinSize.width;

                // An unchanged x means the right edge was dragged, so the left edge stays put.
                // Otherwise the right edge is kept: with a minimum of 335, x 500 and width 300
                // give a new x of 500 + 300 - 335 = 465.
                if (currBounds.x == fOldBounds.x) {
                    newBounds.x = fOldBounds.x;
                } else {
                    newBounds.x = currBounds.x + currBounds.width - fMinSize.width;
                }
            } else {
                newBounds.width = currBounds.width;
                newBounds.x = currBounds.x;
            }

            if (currBounds.height < fMinSize.height) {
                newBounds.height = fMinSize.height;

                // Same rule vertically: an unchanged y keeps the top edge, otherwise the bottom
                // edge stays fixed.
                if (currBounds.y == fOldBounds.y) {
                    newBounds.y = fOldBounds.y;
                } else {
                    newBounds.y = currBounds.y + currBounds.height - fMinSize.height;
                }
            } else {
                newBounds.height = currBounds.height;
                newBounds.y = currBounds.y;
            }

            this.setBounds(newBounds);
            this.validate();
        }

        // Records the final bounds, so the next event is compared against where the frame actually
        // is now.
        fOldBounds = this.getBounds();

        addComponentListener(fResizeListener);
    }

    /*
     * Private implementation helper class
     */
    private class CloseDataStatsCallback implements CompletionObserver {

        /**
         * Runs once cleanup has finished, and stores the frame's location under the keys the
         * constructor reads, so the next frame opens at the same place (after clamping).
         */
        public void completed(int Nargout, Object ResultSet) {
            // Save window position
            Point place = getLocation();
            Prefs.setIntegerPref("DataStatistics.XLocation",place.x);
            Prefs.setIntegerPref("DataStatistics.YLocation",place.y);
            dispose();
        }
    }

    /*
     * Retrieve a resource string.  Return missing if the resource isn't found.
     */
    private String getRes(String s) {
        // Catching any Exception means a missing key, or one whose value is not a string, shows a
        // visible marker with the key name instead of failing the layout.
        try {
            return fRes.getString(s);
        }
        catch (Exception e) {
            return "MISSING RESOURCE: " + s;
        }
    }

    /*
     * We need an instance of the Class object for
     * non-primitive types.  See the JDK docs for Class.forName.
     */
    static Class objectClass;
    /**
     * Cache filled on first use by getColumnClass (objectClass) and getCellRenderer
     * (booleanClass).
     */
    static Class booleanClass;
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
     * need no try block.
     */
    static final Class classForName(String name) {
        try {
            return Class.forName(name);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
