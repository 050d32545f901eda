/*
 * Shows a figure's axes and their plotted series as rows of a two-column Swing table, with a
 * visibility checkbox and a legend-style icon per row, and keeps those rows in step with the
 * MATLAB graphics objects. A full rebuild asks the plottoolfunc MATLAB function for the figure's
 * children and turns the answer into proxy rows in BrowserModel. UDD event listener classes then
 * patch the model one change at a time on child add or remove, property set, title change, paste,
 * plot done and vectorized delete. Selection flows both ways with the SelectionManager, guarded by
 * the fForwardEventsToMatlab and fRespondToMatlabEvents flags. Rows keep the shape axes row, then
 * its series rows, with a BrowserSeparator between axes groups, and model events raised off the
 * Swing thread are reposted to it.
 */
package com.mathworks.page.plottool;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGMeshColor;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.bean.UDDListener;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;
import com.mathworks.mwswing.desk.DTTitleBar;
import com.mathworks.page.plottool.plotbrowser.PlotBrowserResources;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Panel that owns the table, its model, the popup actions and every UDD listener it creates.
 * Listeners run on the MATLAB thread and Swing handlers run on the event dispatch thread, so both
 * threads read and change fModel. After the figure is destroyed, the fields the destroy listener
 * clears are null, and several methods check for that before going on.
 */
public class PlotBrowser extends MJPanel {
    /**
     * When true, the selection listeners print their inputs and flag states to standard output.
     */
    private boolean DEBUG_SELECTION_FLAG = false;
    /**
     * When true, the property-set and child-added listeners print what they registered or
     * received. The static nested listeners read it through their owner reference.
     */
    private boolean DEBUG_EVENTS_FLAG = false;

    // -----------------------------------------------------------------------------
    //			instance data
    // -----------------------------------------------------------------------------

    protected static SeriesProps[] SERIES_PROPS = {
            new SeriesProps("graph2d_line", new String[]{"DisplayName", "Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("graph2d_lineseries", new String[]{"DisplayName", "Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("specgraph_stemseries", new String[]{"DisplayName", "Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("specgraph_stairseries", new String[]{"DisplayName", "Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("specgraph_barseries", new String[]{"DisplayName", "FaceColor", "EdgeColor"}),
            new SeriesProps("specgraph_areaseries", new String[]{"DisplayName", "FaceColor", "EdgeColor"}),
            new SeriesProps("specgraph_errorbarseries", new String[]{"DisplayName", "Color", "LineWidth", "LineStyle"}),
            new SeriesProps("specgraph_scattergroup", new String[]{"DisplayName", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("specgraph_contourgroup", new String[]{"DisplayName", "Color", "Fill"}),
            new SeriesProps("specgraph_quivergroup", new String[]{"DisplayName", "Color", "ShowArrowHead", "LineWidth", "LineStyle"}),
            new SeriesProps("graph3d_surfaceplot", new String[]{"DisplayName", "EdgeColor", "FaceColor"}),
            new SeriesProps("line", new String[]{"Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("patch", new String[]{"EdgeColor", "FaceColor"}),
            new SeriesProps("surface", new String[]{"EdgeColor", "FaceColor"}),
            new SeriesProps("image", new String[]{}),
            new SeriesProps("graph2d_functionline", new String[]{"DisplayName", "Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"}),
            new SeriesProps("graph2d_constantline", new String[]{"Tag", "Color", "LineWidth", "LineStyle", "Marker", "MarkerEdgeColor", "MarkerFaceColor"})
    };


    /**
     * Figure handle passed to the plotbrowser and getFigureChildrenList calls. It is set to null
     * once the figure is being destroyed.
     */
    protected Object fFigure;
    /**
     * Source of MATLAB-side selection events and target of selections made in the table. It also
     * supplies the figure and plot-manager handles that the constructor listens on.
     */
    protected SelectionManager fSelectionMgr;
    /**
     * Used for the asynchronous feval calls that change or query MATLAB objects. Their results
     * come back through MatlabListener callbacks.
     */
    protected Matlab fMatlab;

    /**
     * Holds one BrowserItem per table row. Its order defines which series belong to which axes.
     */
    protected BrowserModel fModel;
    /**
     * Panel background chosen by innerSetDarkBackground. Legend icons use it for their outer
     * frames, and patch and surface proxies use it as their fill when FaceColor is null or has
     * style 0.
     */
    protected Color fBackground;
    protected MJTable fTable;
    protected MJScrollPane fSP;
    protected MJPanel fBtnPanel;
    protected MJButton fAddDataBtn;
    /**
     * Context menu built from fBrowserActions, with a separator after the second item.
     */
    protected MJPopupMenu fPopupMenu;
    /**
     * Fixed order: hide at index 0, show at index 1, delete at index 2. maybeShowPopup and
     * BrowserModel.setValueAt reach the actions by these indices.
     */
    protected BrowserAction[] fBrowserActions;
    /**
     * Only listener kept by reference at construction. finalize disposes it.
     */
    private UDDListener fCloseListener;
    /**
     * Set only by turnOffAddDeleteListeners and never cleared afterwards. While true, the
     * child-added, child-removed and vectorized-delete listeners return at once. The paste and
     * plot-done listeners do not check it.
     */
    private boolean fIgnoreAddDelete = false; // flag set to ignore add/delete messages
    /**
     * Written by BrowserAction just before it calls MATLAB, so fBrowserActionLsnr can name the
     * failed action in its error dialog.
     */
    protected String currentActionName;

    /**
     * Shared completion callback for the hide, show and delete calls. A nonzero status is reported
     * as an error under the current action name.
     */
    private MatlabListener fBrowserActionLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent ev) {
            if (ev.getStatus() != 0)
                ErrorHandler.showMatlabError(currentActionName, ev, fMatlab);
        }
    };

    /**
     * Opens the add-data dialog for the axes picked by the last table selection. It casts the
     * top-level ancestor to Frame, so the panel must sit inside a Frame.
     */
    private ActionListener fAddDataLsnr = new ActionListener() {
        public void actionPerformed(ActionEvent ev) {
            Frame toplevel = (Frame) getTopLevelAncestor();
            AddDataPanel.getInstance().showDialog(fCurrentlySelectedAxes, toplevel);
        }
    };


    // -----------------------------------------------------------------------------
    //			selection event handling
    // -----------------------------------------------------------------------------

    protected Vector fObjsToSelect = new Vector();
    /**
     * Axes chart object for the current selection: either a selected axes row, or the axes of a
     * selected series row. The last matching row wins. It stays null when no row qualifies.
     */
    protected Object fCurrentlySelectedAxes = null;
    /**
     * Cleared while the table selection is being changed from MATLAB or by a rebuild, so fListLsnr
     * does not send those changes back to the SelectionManager.
     */
    protected boolean fForwardEventsToMatlab = true;
    /**
     * One-shot flag. fListLsnr clears it after sending a non-empty selection to MATLAB, and
     * fSelectionLsnr then skips the next incoming event and sets it back to true.
     */
    protected boolean fRespondToMatlabEvents = true;

    /**
     * Copies a selection made on the MATLAB side into the table, changing only the rows that
     * differ.
     */
    private MatlabSelectionListener fSelectionLsnr = new MatlabSelectionListener() {
        public void selectionChanged(MatlabSelectionEvent ev) {
            Vector objs = ev.getSelectedObjs();
            if (DEBUG_SELECTION_FLAG)
                System.out.println("S  PlotBrowser.fSelectionLsnr:  objs = "
                        + objs.size() + ", fRespondToMatlabEvents = "
                        + fRespondToMatlabEvents);


            // Skips exactly one event after a selection that came from the table, then re-arms. A
            // second event is handled normally.
            if (fRespondToMatlabEvents == false) {
                fRespondToMatlabEvents = true;
                return;
            }

            // Vector.equals compares element by element in order. A selection that matches what
            // the table last sent, in the same order, needs no change.
            if (fObjsToSelect.equals(objs)) {
                if (DEBUG_SELECTION_FLAG)
                    System.out.println("S     same objs, returning!");
                return;
            }
            // Blocks fListLsnr from forwarding the selection changes made below back to MATLAB.
            fForwardEventsToMatlab = false;

            ListSelectionModel sm = fTable.getSelectionModel();
            // Snapshot of the rows selected now. Entries still left in it after the loop are the
            // rows to deselect.
            int[] selected = fTable.getSelectedRows();
            Vector selectedvec = new Vector(selected.length);
            for (int i = 0; i < selected.length; i++) {
                selectedvec.add(new Integer(selected[i]));
            }
            // Locks the selection model so the diff and the changes below are applied as one
            // group.
            synchronized (sm) {
                Vector to_select = new Vector(objs.size());
                for (int i = 0; i < objs.size(); i++) {
                    // Each incoming object is mapped to its row. Rows already selected are kept
                    // and struck from the deselect list, and the rest are queued for selection.
                    // Example: rows {1,3} selected and objects at rows {3,5} give to_select {5}
                    // and a leftover {1}, so row 5 is added and row 1 removed.
                    Object row = new Integer(fModel.indexOfChartObject(objs.get(i)));
                    if (selectedvec.contains(row)) {
                        selectedvec.remove(row);
                    } else
                        to_select.add(row);
                }
                // With value-is-adjusting set, fListLsnr ignores the intermediate events. Clearing
                // it afterwards sends one final event that rebuilds fObjsToSelect.
                sm.setValueIsAdjusting(true);
                for (int i = 0; i < to_select.size(); i++) {
                    int j = ((Integer) to_select.get(i)).intValue();
                    sm.addSelectionInterval(j, j);
                }
                for (int i = 0; i < selectedvec.size(); i++) {
                    int j = ((Integer) selectedvec.get(i)).intValue();
                    sm.removeSelectionInterval(j, j);
                }
                sm.setValueIsAdjusting(false);
            }
            // Forwarding is turned back on only after the final non-adjusting event has been
            // handled with forwarding off.
            fForwardEventsToMatlab = true;
        }
    };

    /**
     * Turns the table selection into chart objects and an axes, sends them to the SelectionManager
     * when forwarding is on, and enables the add-data button to match.
     */
    private ListSelectionListener fListLsnr = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent ev) {
            // Only the final event of a multi-step change is handled, so MATLAB receives one
            // selection per user action.
            if (ev.getValueIsAdjusting())
                return;
            int[] selected = fTable.getSelectedRows();
            // Both outputs are rebuilt from scratch from the selected rows. Separator rows add
            // nothing.
            fCurrentlySelectedAxes = null;
            fObjsToSelect.clear();
            for (int i = 0; i < selected.length; i++) {
                Object o = fModel.get(selected[i]);
                if (fTable.isRowSelected(selected[i])
                        && o instanceof ChartObjectProxy) {
                    ChartObjectProxy proxy = (ChartObjectProxy) o;
                    fObjsToSelect.addElement(proxy.chartObject);
                    // An axes row names itself as the current axes. A series row names its linked
                    // axes, if it has one.
                    if (proxy instanceof AxesProxy) {
                        Object chartObject = ((AxesProxy) proxy).chartObject;
                        fCurrentlySelectedAxes = chartObject;
                    } else if (proxy instanceof SeriesProxy) {
                        if (((SeriesProxy) proxy).axes != null) {
                            Object chartObject = ((SeriesProxy) proxy).axes.chartObject;
                            fCurrentlySelectedAxes = chartObject;
                        }
                    }
                }
            }
            if (DEBUG_SELECTION_FLAG)
                System.out.println("S  PlotBrowser.fListLsnr:  objs = "
                        + fObjsToSelect.size() + ", adj = "
                        + ev.getValueIsAdjusting() + ", forward = "
                        + fForwardEventsToMatlab + ", ev = "
                        + ev.getFirstIndex() + "," + ev.getLastIndex());

            // The one-shot skip is armed only for a non-empty selection. An empty selection is
            // still sent, but the next MATLAB event is handled.
            if (fForwardEventsToMatlab) {
                if (fObjsToSelect.size() > 0)
                    fRespondToMatlabEvents = false;
                fSelectionMgr.selectObjs(fObjsToSelect);
            }

            // Add data needs both a selected chart object and a known axes. Otherwise the button
            // is disabled.
            if (fCurrentlySelectedAxes == null || fObjsToSelect.size() == 0)
                fAddDataBtn.setEnabled(false);
            else
                fAddDataBtn.setEnabled(true);
        }
    };

    // -----------------------------------------------------------------------------
    //			add and removal event handling
    // -----------------------------------------------------------------------------
    private boolean fListenToDelete = true;
    /**
     * Chart object to proxy, for objects whose HandleVisibility is 2. Their rows are taken out of
     * the table but kept here so reactToHandleInvisibleSet can put them back. rebuildModelFromList
     * keeps the listeners of the objects found here.
     */
    private Hashtable fHandleInvisibleProxies = new Hashtable();
    /**
     * Title text object to the AxesProxy it names. The property-set listener uses it to tell a
     * title change from unrelated text. The destroy listener sets it to null.
     */
    private Hashtable fAxesAndTitles = new Hashtable();
    /**
     * Title object to its String listener, so each title gets at most one listener however often
     * its axes proxy is rebuilt.
     */
    private Hashtable fTitleListeners = new Hashtable();
    /**
     * Listener to the chart object it watches. The listener is the key because one object usually
     * has several listeners. rebuildModelFromList disposes and drops the entries whose object is
     * not handle-invisible.
     */
    private Hashtable fRebuildListeners = new Hashtable();

    /**
     * Records a listener so the next full rebuild can dispose it.
     */
    private void keepRebuildListener(Object obj, UDDListener l) {
        fRebuildListeners.put(l, obj);
    }

    // -----------------------------------------------------------------------------
    //			marker and color setup
    // -----------------------------------------------------------------------------
    private static int ICON_WIDTH = 20;
    /**
     * Legend icons are ICON_WIDTH by ICON_HEIGHT pixels, 20 by 16. All icon geometry in LegendIcon
     * is computed from these two values.
     */
    private static int ICON_HEIGHT = 16;

    /**
     * Marker images are loaded from classpath resources once per browser.
     * LegendIcon.setSeriesProxy makes recolored copies of them and never changes the originals.
     */
    private Image fMarkerPlus = createMarkerImage("marker-plus.gif");
    private Image fMarkerCircle = createMarkerImage("marker-circle.gif");
    private Image fMarkerAsterisk = createMarkerImage("marker-asterisk.gif");
    private Image fMarkerPoint = createMarkerImage("marker-point.gif");
    private Image fMarkerX = createMarkerImage("marker-x.gif");
    private Image fMarkerSquare = createMarkerImage("marker-square.gif");
    private Image fMarkerDiamond = createMarkerImage("marker-diamond.gif");
    private Image fMarkerTriangle = createMarkerImage("marker-triangle.gif");
    private Image fMarkerPyramid = createMarkerImage("marker-pyramid.gif");
    private Image fMarkerRight = createMarkerImage("marker-right.gif");
    private Image fMarkerLeft = createMarkerImage("marker-left.gif");
    private Image fMarkerPentoid = createMarkerImage("marker-pentoid.gif");
    private Image fMarkerHexoid = createMarkerImage("marker-hexoid.gif");


    /**
     * Order matters here: setupTable must run first because the selection listener and every later
     * step use fTable and fModel. Listeners are then attached to the figure and the plot manager,
     * the widgets are laid out, and the first asynchronous rebuild is started.
     */
    public PlotBrowser(Object figure, SelectionManager sm) {
        fFigure = figure;
        fSelectionMgr = sm;
        fMatlab = new Matlab();
        setupTable();
        // From here on, MATLAB-side selection changes are copied into the table.
        fSelectionMgr.addMatlabSelectionListener(fSelectionLsnr);

        // Either handle may be null. In that case the matching group of listeners is simply not
        // created.
        Object figureHandle = fSelectionMgr.getFigureHandle();
        Object plotManager = fSelectionMgr.getPlotManager();

        if (figureHandle != null) {
            UDDObject fig = (UDDObject) figureHandle;
            // The listener objects are not stored here, except the close listener. The
            // figure-level pair watches for axes and uipanels being added or removed.
            new UDDFigureChildAddedListener(this, fig);
            // listen for axes deleted
            new UDDFigureChildRemovedListener(this, fig);
            // listen for figure closing
            fCloseListener = new UDDFigureBeingDestroyedListener(this, fig);
        }
        if (plotManager != null) {
            // Plot-manager events report new or removed objects in bulk, in the event's
            // ObjectsCreated property.
            UDDObject manager = (UDDObject) plotManager;
            // listen for plotedit paste or plot done
            new UDDPlotDoneListener(this, manager);
            new UDDPasteListener(this, manager);
            // listen for vectorized deletes, which carry their objects as the paste does
            new UDDVectorizedDeleteBeginListener(this, manager);
            new UDDVectorizedDeleteEndListener(this, manager);
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        // The label comes from the localized resource bundle. Alt+A triggers the button.
        fAddDataBtn = new MJButton(PlotBrowserResources.getBundle().getString("adddata.button.launch"));
        fAddDataBtn.setMnemonic(KeyEvent.VK_A);
        fAddDataBtn.setName("AddDataButton");
        fAddDataBtn.setDefaultCapable(false);
        // Width is fixed at 120 pixels, and the height is whatever the button prefers for its
        // label and font.
        Dimension prefSize = new Dimension(120, fAddDataBtn.getPreferredSize().height);
        fAddDataBtn.setPreferredSize(prefSize);
        fAddDataBtn.addActionListener(fAddDataLsnr);
        // Stays disabled until fListLsnr sees a selection with an axes.
        fAddDataBtn.setEnabled(false);

        // Each action picks its behavior by matching its name against these same resource strings,
        // so the names must match the ones tested in BrowserAction.actionPerformed.
        fBrowserActions = new BrowserAction[]{
                new BrowserAction(this, PlotBrowserResources.getBundle().getString("action.hide")),
                new BrowserAction(this, PlotBrowserResources.getBundle().getString("action.show")),
                new BrowserAction(this, PlotBrowserResources.getBundle().getString("action.delete"))
        };
        fPopupMenu = new MJPopupMenu();
        for (int i = 0; i < fBrowserActions.length; i++) {
            MJMenuItem mi = new MJMenuItem(fBrowserActions[i]);
            fPopupMenu.add(mi);
            // Puts a separator between show and delete.
            if (i == 1)
                fPopupMenu.addSeparator();
        }
        // Pressing and releasing Delete in the table deletes the selected objects, the same as the
        // popup's delete action.
        fTable.addKeyListener(new KeyListener() {
            public void keyTyped(KeyEvent e) {
            }

            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteSelectedMatlabObjects();
                }
            }

            public void keyPressed(KeyEvent e) {
            }
        });

        // The scroll pane gets its own popup listener, so right-clicks in the viewport area below
        // the last row also reach maybeShowPopup.
        fSP = new MJScrollPane();
        fSP.getViewport().add(fTable);
        fSP.addMouseListener(new MouseListener() {
            public void mousePressed(MouseEvent ev) {
                maybeShowPopup(ev);
            }


            public void mouseClicked(MouseEvent ev) {
            }

            public void mouseReleased(MouseEvent ev) {
                maybeShowPopup(ev);
            }

            public void mouseEntered(MouseEvent ev) {
            }

            public void mouseExited(MouseEvent ev) {
            }
        });

        // Bottom strip that holds the add-data button, aligned to the right.
        fBtnPanel = new MJPanel(new BorderLayout());
        fBtnPanel.add(fAddDataBtn, BorderLayout.EAST);
        fBtnPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));

        fSP.setBorder(BorderFactory.createEmptyBorder(2, 1, 1, 1));
        MJPanel cPanel = new MJPanel(new BorderLayout());
        cPanel.add(fSP, BorderLayout.CENTER);
        cPanel.add(fBtnPanel, BorderLayout.SOUTH);

        // Title bar at the top, then the table, then the button strip.
        setLayout(new BorderLayout());
        add(cPanel, BorderLayout.CENTER);
        setBorder(BorderFactory.createEtchedBorder());
        DTTitleBar tb = new DTTitleBar();
        tb.setTitle(PlotBrowserResources.getBundle().getString("title"));
        add(tb, BorderLayout.NORTH);
        tb.setActive(true);

        // Reports a failure of the plotbrowser('off') call.
        final MatlabListener hideLsnr = new MatlabListener() {
            public void matlabEvent(MatlabEvent ev) {
                if (ev.getStatus() != 0)
                    ErrorHandler.showMatlabError("plotbrowser('off')",
                            ev, fMatlab);
            }
        };
        // The title bar's close button does not hide the panel itself. It asks MATLAB to turn the
        // browser off once MATLAB is ready for the call.
        tb.setCloseListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        fMatlab.feval("plotbrowser",
                                new Object[]{fFigure, "off"},
                                0, hideLsnr);
                    }
                });
            }
        });

        // Width of 180 pixels; the zero height leaves the vertical size to the surrounding layout.
        setPreferredSize(new Dimension(180, 0));
        // done with set up

        setDarkBackground(false);

        // Starts the first rebuild. The rows appear later, when the MATLAB call returns and the
        // model is replaced on the Swing thread.
        updateFromChartObjects();
        revalidate();

    }

    /**
     * Collects the chart objects behind the selected rows, in row order. Separator rows are left
     * out, so the result can be shorter than the selection.
     */
    public Object[] getSelectedMatlabObjects() {
        Vector v = new Vector();
        int[] rows = fTable.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            BrowserItem proxy = (BrowserItem) fTable.getValueAt(rows[i], 1);
            if (proxy instanceof ChartObjectProxy) {
                v.add(((ChartObjectProxy) proxy).chartObject);
            }
        }
        Object[] res = new Object[v.size()];
        v.copyInto(res);
        return res;
    }

    /**
     * Reads the handles before any rows are removed, because removing rows changes the selection
     * and the indices. It then removes the rows right away and asks plottoolfunc to delete the
     * objects.
     */
    public void deleteSelectedMatlabObjects() {
        Object[] h = getSelectedMatlabObjects();
        // delete selected rows in the table model
        Vector groups = findContiguousRanges(fTable.getSelectedRows());
        // Ranges are removed from the last to the first, so earlier indices stay valid. Example:
        // selected rows {2,3,7} give ranges [2,3] and [7,7], and row 7 is removed before rows 2 to
        // 3.
        for (int i = groups.size() - 1; i >= 0; i--) {
            int[] limits = (int[]) groups.get(i);
            fModel.removeContiguousElements(limits[0], limits[1]);
        }
        fMatlab.feval("plottoolfunc", new Object[]{"deleteObjects", h}, 0, fBrowserActionLsnr);
    }

    /**
     * Turns row indices in any order into inclusive {start,end} pairs in ascending order. Example:
     * {5,1,2,4} sorts to {1,2,4,5} and gives [1,2] and [4,5]. An empty input gives an empty
     * vector. The caller's array is copied, not sorted in place.
     */
    private Vector findContiguousRanges(int[] selected) {
        // sort selected
        int[] sel = new int[selected.length];
        System.arraycopy(selected, 0, sel, 0, selected.length);
        Arrays.sort(sel);
        Vector groups = new Vector();
        int i = 0;
        while (i < sel.length) {
            // Each pass of the outer loop opens one range at sel[i]. The inner loop extends its
            // end while the next value is exactly one greater than the last.
            boolean innerLoop = true; // executed at least once;
            int curVal = sel[i];
            int[] boundaries = new int[]{sel[i], sel[i]};
            groups.add(boundaries);
            while (innerLoop) {
                boundaries[1] = curVal;
                curVal++;
                i++;
                // The copy has the same length as the input, so this stops at the end of the
                // sorted array.
                if (i >= selected.length)
                    break;
                innerLoop = (sel[i] == curVal);
            }
        }
        return groups;
    }


    /**
     * Can be called from any thread. Off the Swing thread, the change is posted to it with
     * invokeLater.
     */
    public void setVisible(final boolean b) {
        if (SwingUtilities.isEventDispatchThread())
            super.setVisible(b);
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    PlotBrowser.super.setVisible(b);
                }
            });
        }
    }

    /**
     * Can be called from any thread, like setVisible.
     */
    public void setAddDataButtonVisible(final boolean b) {
        if (SwingUtilities.isEventDispatchThread()) {
            fAddDataBtn.setVisible(b);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fAddDataBtn.setVisible(b);
                }
            });
        }
    }


    /**
     * There is no call to turn the listeners back on. Once this runs, the add, remove and
     * vectorized-delete listeners stay quiet for the life of this browser.
     */
    public void turnOffAddDeleteListeners() {
        fIgnoreAddDelete = true;
    }


    /**
     * Can be called from any thread. The colors are applied on the Swing thread.
     */
    public void setDarkBackground(final boolean darkBack) {
        if (SwingUtilities.isEventDispatchThread())
            innerSetDarkBackground(darkBack);
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    innerSetDarkBackground(darkBack);
                }
            });
        }
    }

    /**
     * Dark mode uses a black background, white text and a white selection with black text. Light
     * mode takes the platform's List colors from UIManager.
     */
    private void innerSetDarkBackground(boolean darkBack) {
        if (darkBack) {
            fBackground = Color.black;
            fTable.setForeground(Color.white);
            fTable.setSelectionBackground(Color.white);
            fTable.setSelectionForeground(Color.black);
        } else {
            fBackground = UIManager.getColor("List.background");
            fTable.setForeground(UIManager.getColor("List.foreground"));
            fTable.setSelectionBackground(UIManager.getColor("List.selectionBackground"));
            fTable.setSelectionForeground(UIManager.getColor("List.selectionForeground"));
        }
        // The table, scroll pane, viewport and button strip all get the same background, so no
        // other color shows around the rows.
        fTable.setBackground(fBackground);
        fSP.setBackground(fBackground);
        fSP.getViewport().setBackground(fBackground);
        fBtnPanel.setBackground(fBackground);
    }

    /**
     * Returns each row's column-1 text: the axes name, the series name, or "---" for a separator.
     */
    public Vector getEntries() {
        Vector content = new Vector(fModel.getRowCount());
        for (int i = 0; i < fModel.getRowCount(); i++) {
            content.add(fModel.getValueAt(i, 1).toString());
        }
        return content;
    }


    /**
     * Builds the model and the table, then adds the two columns by hand. Automatic column creation
     * is turned off before setModel, so the model cannot replace these columns.
     */
    private void setupTable() {
        fModel = new BrowserModel(this);
        fTable = new BrowserTable(this);
        fTable.setName("PlotBrowserTable");
        fTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        fTable.getSelectionModel().addListSelectionListener(fListLsnr);
        fTable.setAutoResizeMode(MJTable.AUTO_RESIZE_LAST_COLUMN);
        fTable.setAutoCreateColumnsFromModel(false);
        fTable.setModel(fModel);
        fTable.setShowGrid(false);
        // No header row; getColumnName returns null anyway.
        fTable.setTableHeader(null);
        fTable.setIntercellSpacing(new Dimension(0, 0));
        fTable.setCellViewerEnabled(true); // allow showing full cell content

        //----------------------------------------------------------------------
        //  special renderers and editors for the columns
        //----------------------------------------------------------------------
        CheckBoxCellRenderer cellRend = new CheckBoxCellRenderer(this);
        BrowserCellRenderer browserRend = new BrowserCellRenderer(this);

        // Renderers are registered by column class. getColumnClass returns Boolean for column 0
        // and BrowserItem for column 1, and both share the lazily loaded Class cache fields.
        fTable.setDefaultRenderer((booleanClass == null) ?
                booleanClass = loadClass("java.lang.Boolean") : booleanClass, cellRend);
        fTable.setDefaultRenderer((browserItemClass == null) ?
                browserItemClass = loadClass("com.mathworks.page.plottool.PlotBrowser$BrowserItem") : browserItemClass, browserRend);

        // The checkbox renderer's preferred width sets the fixed width of column 0.
        Component c = fTable.getDefaultRenderer(fModel.getColumnClass(0)).getTableCellRendererComponent(fTable,
                Boolean.TRUE, false, false, 0, 0);
        int cbWidth = c.getPreferredSize().width + 0;

        //----------------------------------------------------------------------
        //   make first column with Check boxes;
        //----------------------------------------------------------------------

        TableColumn aColumn = new TableColumn(0, cbWidth, null, null); // fix the width
        // Column 0 is fixed: not resizable, with its maximum and preferred width both set to the
        // checkbox width.
        aColumn.setResizable(false);
        aColumn.setMaxWidth(cbWidth); // need to do this again
        aColumn.setPreferredWidth(cbWidth); // make sure!!!
        // The editor commits on the first click, and the commit ends in BrowserModel.setValueAt,
        // which runs the show or hide action.
        aColumn.setCellEditor(new CheckBoxCellEditor(this));
        fTable.getColumnModel().addColumn(aColumn);

        //----------------------------------------------------------------------
        //   second column with browser items; resizes by itself
        //----------------------------------------------------------------------
        aColumn = new TableColumn(1, 50, null, null);
        // Column 1 takes up the extra width and never goes below 50 pixels.
        // BrowserTable.tableChanged later sets its preferred width to the widest cell.
        aColumn.setResizable(true);
        aColumn.setMinWidth(50);
        fTable.getColumnModel().addColumn(aColumn);
        // A small starting viewport size. BrowserTable.tableChanged replaces it whenever the rows
        // change.
        fTable.setPreferredScrollableViewportSize(new Dimension(50, 50));
        doLayout();
        // Popup handling is done on both press and release, because Swing reports the popup
        // trigger on press on some platforms and on release on others.
        fTable.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent ev) {
                onDoubleClick(ev);
            }

            public void mousePressed(MouseEvent ev) {
                maybeShowPopup(ev);
            }

            public void mouseReleased(MouseEvent ev) {
                maybeShowPopup(ev);
            }

            public void mouseEntered(MouseEvent ev) {
            }

            public void mouseExited(MouseEvent ev) {
            }
        });

    }

    /**
     * On a double click over a chart-object row, opens the property editor for that object once
     * MATLAB is ready. Separator rows are ignored. Failures are shown in an error dialog.
     */
    final void onDoubleClick(MouseEvent e) {
        if (e.getClickCount() == 2) {
            // row at event x, y
            int row = fTable.rowAtPoint(e.getPoint());
            Object val = fModel.get(row);
            if (val instanceof ChartObjectProxy) {
                final Object obj = ((ChartObjectProxy) val).chartObject;
                Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        fMatlab.feval("propedit", new Object[]{obj}, 0, new MatlabListener() {
                            public void matlabEvent(MatlabEvent _ev) {
                                if (_ev.getStatus() != 0)
                                    ErrorHandler.showMatlabError("propedit",
                                            _ev, fMatlab);
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Right-clicking a row that is not selected makes it the only selected row. Right-clicking
     * inside a multi-row selection keeps the whole selection for the menu.
     */
    final void maybeShowPopup(MouseEvent ev) {
        if (!ev.isPopupTrigger())
            return;

        // row at event x, y
        int row = fTable.rowAtPoint(new Point(ev.getX(), ev.getY()));
        if (row != -1 && !fTable.isRowSelected(row)) {
            fTable.setRowSelectionInterval(row, row);
        }
        // Hide is enabled if any selected object is visible, show if any is hidden, and delete if
        // any selected row is a chart object. Example: one visible and one hidden row enable all
        // three.
        boolean visible = false;
        boolean hidden = false;
        boolean enabled = false;
        int[] sel = fTable.getSelectedRows();
        // Has one slot per selected row. Slots for separator rows stay null.
        Object[] o = new Object[sel.length];
        for (int i = 0; i < sel.length; i++) {
            Object val = fModel.get(sel[i]);
            if (val instanceof ChartObjectProxy) {
                ChartObjectProxy proxy = (ChartObjectProxy) val;
                o[i] = ((ChartObjectProxy) val).chartObject;
                enabled = true;
                // The flags are compared by identity. That works because isVisible only ever holds
                // the Boolean.TRUE or Boolean.FALSE constants.
                visible = visible || (proxy.isVisible == Boolean.TRUE);
                hidden = hidden || (proxy.isVisible == Boolean.FALSE);
            }
        }
        // All three actions get the same objects and row indices, so whichever item is chosen acts
        // on this selection.
        for (int i = 0; i < fBrowserActions.length; i++) {
            fBrowserActions[i].setMatlabObjects(o);
            fBrowserActions[i].setModelIndices(sel);
        }
        fBrowserActions[0].setEnabled(visible);
        fBrowserActions[1].setEnabled(hidden);
        fBrowserActions[2].setEnabled(enabled);

        fPopupMenu.show(ev.getComponent(), ev.getX(), ev.getY());
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so callers need no checked-exception
     * handling.
     */
    static Class loadClass(String className) {
        Class cl = null;
        try {
            cl = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
        return cl;
    }

    /**
     * Cached Class objects, filled on first use by setupTable or BrowserModel.getColumnClass.
     */
    private static Class booleanClass;
    private static Class browserItemClass;

    // called on paste or after plot called
    private void addNewObjectsOnEvent(UDDObject fig) {
        UDDObject[] obs = (UDDObject[]) fig.getPropertyValue("ObjectsCreated");
        ChartObjectProxy[] proxies = new ChartObjectProxy[obs.length];
        for (int i = 0; i < obs.length; i++) {
            UDDObject ob = obs[i];
            // Objects that already have a row, and objects whose class matches no SERIES_PROPS
            // prefix, are skipped.
            if (fModel.indexOfChartObject(ob) == -1 && isSeries(ob)) {
                UDDObject axes = null;
                ob.getPropertyValue("Parent");
                try {
                    // This MATLAB call waits for its result, so the axes is known before the proxy
                    // is built. On failure an error dialog is shown, axes stays null, and the
                    // object is skipped.
                    axes = (UDDObject) Matlab.mtFeval("plottoolfunc",
                            new Object[]{"getAxesHandle", ob}, 1);
                } catch (Exception e) {
                    ErrorHandler.showJavaException("getAxesHandle", e);
                }

                if (axes != null) {
                    AxesProxy axesProxy = null;
                    int modelIndex = fModel.indexOfChartObject(axes);
                    // If the axes has no row, this scans back through the proxies built earlier in
                    // this batch for an AxesProxy. If none is found, axesProxy stays null.
                    if (modelIndex == -1) {
                        // axes wasn't there before, but should appear in obs
                        // cycle backwards to find the first Axes proxy
                        for (int j = i; j > 0; j--) {
                            if (proxies[j] != null) {
                                if (proxies[j] instanceof AxesProxy) {
                                    axesProxy = (AxesProxy) proxies[j];
                                    break;
                                }
                            }
                        }
                    } else {
                        // The row found for an axes handle holds an AxesProxy, so the cast matches
                        // what createAndInstallAxesProxy and rebuildModelFromList put there.
                        axesProxy = (AxesProxy) fModel.get(modelIndex);
                    }
                    SeriesProxy proxy = null;
                    try {
                        // A failure while building the proxy leaves it null, and the object gets
                        // no row and no listeners.
                        proxy = createSeriesProxy(ob);
                    } catch (Exception e) {
                    }
                    if (proxy != null) {
                        proxy.axes = axesProxy;
                        proxies[i] = proxy;
                        // Visible and HandleVisibility are watched for every series, on top of the
                        // per-class properties below.
                        keepRebuildListener(ob, new UDDPropertySetListener(this, ob, "Visible"));
                        keepRebuildListener(ob, new UDDPropertySetListener(this, ob, "HandleVisibility"));
                        String clName = ob.getClass().getName();
                        // The match is by class-name prefix, so one class can match more than one
                        // entry. For example, a name starting with graph2d_lineseries matches both
                        // graph2d_line and graph2d_lineseries, and gets listeners from each.
                        for (int j = 0; j < SERIES_PROPS.length; j++) {
                            SeriesProps props = SERIES_PROPS[j];
                            if (clName.startsWith(props.className)) {
                                for (int k = 0; k < props.propNames.length; k++) {
                                    keepRebuildListener(ob, new UDDPropertySetListener(this, ob, props.propNames[k]));
                                }
                            }
                        }
                        // Bar and area series also get BarColorChanged, which updates their icon
                        // colors without rebuilding the proxy.
                        if (clName.startsWith("specgraph_bar") ||
                                clName.startsWith("specgraph_area"))
                            keepRebuildListener(ob, new UDDBarColorChangedListener(this, ob));

                    }
                }
            }
        }
        try {
            Vector selection = new Vector();
            // Locks the model so insertions from this thread do not interleave with other changes
            // made under the same lock.
            synchronized (fModel) {
                for (int i = 0; i < proxies.length; i++) {
                    ChartObjectProxy proxy = proxies[i];
                    if (proxy != null && proxy instanceof SeriesProxy) {
                        int axesIndex = fModel.indexOf(((SeriesProxy) proxy).axes);
                        // New rows go after the axes row and all series rows that follow it, which
                        // is the end of that axes group. An axes not in the model gives -1, and
                        // the search then starts at row 1. Example: [A, S1, S2, ---, B] and a new
                        // series of A give axesIndex 0, and the search moves from 1 to 3, so the
                        // row goes in just before the separator.
                        int index = (axesIndex == -1) ? 1 : axesIndex + 1;
                        while (index < fModel.getRowCount() &&
                                fModel.get(index) instanceof SeriesProxy)
                            index++;
                        fModel.insertElementAt((SeriesProxy) proxy, index);
                    }
                }
                // Only the last proxy created is selected. The loop stops once one object has been
                // collected.
                for (int i = proxies.length - 1; i >= 0 && selection.isEmpty(); i--) {
                    if (proxies[i] != null)
                        selection.add(proxies[i].chartObject);
                }
            }
            // The layout refresh and the selection happen on the Swing thread, after the inserted
            // rows' events have been queued.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fTable.revalidate();
                    if (!selection.isEmpty())
                        fSelectionMgr.selectObjs(selection);
                }
            });
        } catch (Exception e) {
            ErrorHandler.showJavaException("addNewObjectsOnEvent", e);
            return;
        }
    }

    // returns createdAxesProxy if we have created one
    private AxesProxy createAndInstallAxesProxy(UDDObject axes) {
        // Axes with the rotate-3D tag never get a row or listeners.
        if (axes.getPropertyValue("Tag").equals("MATLAB_Rotate3D_Axes"))
            return null;

        // An axes that already has a row is left alone, and null tells the caller nothing was
        // created.
        if (fModel.indexOfChartObject(axes) != -1)
            return null;

        // listen to addition and deletion of axes children
        keepRebuildListener(axes, new UDDAxesChildAddedListener(this, axes));
        keepRebuildListener(axes, new UDDAxesChildRemovedListener(this, axes));
        keepRebuildListener(axes, new UDDPropertySetListener(this, axes, "Visible"));
        keepRebuildListener(axes, new UDDPropertySetListener(this, axes, "HandleVisibility"));
        keepRebuildListener(axes, new UDDAxesLabelEventListener(this, axes));

        AxesProxy proxy = createAxesProxy(axes);
        // An axes whose HandleVisibility is 2 is only stored in fHandleInvisibleProxies. It gets
        // no row, but the proxy is still returned.
        if (((Integer) axes.getPropertyValue("HandleVisibility")).intValue() == 2)
            fHandleInvisibleProxies.put(axes, proxy);
        else
            synchronized (fModel) {
                // A separator comes before every axes group except the first, so the model never
                // starts with one.
                if (fModel.getRowCount() > 0) { // not the first axes
                    fModel.addElement(new BrowserSeparator());
                }
                fModel.addElement(proxy);
            }
        return proxy;
    }

    /**
     * Removes a chart object's row. For an axes, the whole group goes: the axes row and every row
     * up to the next separator. fModel is checked again inside the lock because the destroy
     * listener can clear it while this thread waits.
     */
    final void cleanUpRemovedChild(UDDObject child) {
        BrowserModel model = fModel;
        if (model == null)
            return;
        synchronized (model) {
            if (fModel == null)
                return;
            int i = fModel.indexOfChartObject(child);
            if (i == -1)
                return;
            if (isAxes(child)) {
                //      remove precisely existing series with axes
                int j = i;
                // Example: [A, S1, S2, ---, B] with A removed finds j = 2.
                // removeContiguousElements then widens the range to include the separator at 3,
                // leaving [B].
                while (j < fModel.getRowCount() - 1 &&
                        !(fModel.get(j + 1) instanceof BrowserSeparator)) {
                    j++;
                }
                fModel.removeContiguousElements(i, j);
            } else
                fModel.removeElementAt(i);
        }
    }

    /**
     * Reacts to a HandleVisibility change. When the value is 2, the object's proxy, and for an
     * axes its series proxies, are stashed and their rows removed. For any other value, a stashed
     * proxy is put back into the table.
     */
    private void reactToHandleInvisibleSet(final UDDObject obj) {
        if (((Integer) obj.getPropertyValue("HandleVisibility")).intValue() == 2) {
            // put the proxy object in and remove it from the browser
            int index = fModel.indexOfChartObject(obj);
            // An object with no row has nothing to stash.
            if (index == -1)
                return;
            fHandleInvisibleProxies.put(obj, fModel.get(index));

            if (isAxes(obj)) {
                // Rows from just after the axes up to the next separator are its series. Each one
                // is stashed under its own chart object.
                for (int i = index; i < fModel.getRowCount() - 1; i++) {
                    Object proxy = fModel.get(i + 1);
                    if (proxy instanceof BrowserSeparator)
                        break;
                    fHandleInvisibleProxies.put(((SeriesProxy) proxy).chartObject, proxy);
                }
            }
            // and now remove the corresponding proxies from the view
            cleanUpRemovedChild(obj);
        } else {
            // new proxy must replace the old one
            ChartObjectProxy oldProxy = (ChartObjectProxy) fHandleInvisibleProxies.get(obj);
            // Only objects whose proxy was stashed earlier can be restored. Any other object
            // leaves the model as it is.
            ChartObjectProxy proxy = null;
            if (oldProxy == null)
                return;
            fHandleInvisibleProxies.remove(oldProxy.chartObject);
            // A restored axes goes at the end of the model, after a separator if the model has
            // rows. Its stashed series follow it, skipping any whose own HandleVisibility is still
            // 2.
            if (oldProxy instanceof AxesProxy) {
                proxy = oldProxy;

                // collect the proxies of the rest of the series which are to be restored
                final Vector series = new Vector();
                Enumeration hash = fHandleInvisibleProxies.elements();
                while (hash.hasMoreElements()) {
                    Object obj2 = hash.nextElement();
                    if (obj2 instanceof SeriesProxy) {
                        // Series are matched to the axes by proxy identity. That holds because
                        // stashed series keep the axes proxy object they were created with.
                        if (((SeriesProxy) obj2).axes == (AxesProxy) proxy) {
                            final UDDObject ob1 = (UDDObject) ((SeriesProxy) obj2).chartObject;
                            if (((Integer) ob1.getPropertyValue("HandleVisibility")).intValue() != 2) {
                                series.add(obj2);
                                fHandleInvisibleProxies.remove(ob1); // remove as restored
                            }
                        }
                    }
                }

                // series collected, restore them in one go
                synchronized (fModel) {
                    // The separator goes in only when rows exist, keeping the rule that the first
                    // row is never a separator.
                    if (fModel.getRowCount() > 0) {
                        fModel.addElement(new BrowserSeparator());
                    }
                    fModel.addElement((AxesProxy) proxy);
                    for (int i = 0; i < series.size(); i++) {
                        fModel.addElement((SeriesProxy) series.get(i));
                    }
                }
            } else if (oldProxy instanceof SeriesProxy) {
                // just insert the series with the given axes
                proxy = oldProxy;
                // A restored series goes at the end of its axes group. If its axes has no row,
                // indexOf gives -1 and the search starts at row 0.
                SeriesProxy sproxy = (SeriesProxy) proxy;
                AxesProxy axes = sproxy.axes;
                synchronized (fModel) {
                    int axesIndex = fModel.indexOf(axes);
                    int index = axesIndex + 1;
                    while (index < fModel.getRowCount() &&
                            fModel.get(index) instanceof SeriesProxy)
                        index++;
                    fModel.insertElementAt(sproxy, index);
                }
            }
        }
    }


    /**
     * When the browser is garbage collected, the figure-destroy listener is disposed.
     */
    protected void finalize() throws Throwable {
        if (fCloseListener != null)
            fCloseListener.dispose();
    }

    /**
     * Disposes each listener stored as a map value, and removes the entry through the iterator so
     * the map ends up empty.
     */
    private void removeAllListeners(Map hash) {
        for (Iterator i = hash.keySet().iterator(); i.hasNext(); ) {
            ((UDDListener) hash.get(i.next())).dispose();
            i.remove();
        }
    }

    /**
     * Tests by class-name prefix.
     */
    private boolean isAxes(Object obj) {
        return obj.getClass().getName().startsWith("axesBeanAdapter");
    }

    /**
     * True when the class name starts with any SERIES_PROPS class name, the same prefixes used to
     * choose which properties to watch.
     */
    private boolean isSeries(Object obj) {
        String className = obj.getClass().getName();
        boolean found = false;
        for (int i = 0; i < SERIES_PROPS.length; i++) {
            if (className.startsWith(SERIES_PROPS[i].className)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * UIPanel children get their own add and remove listeners so the axes inside them also appear.
     */
    private boolean isUIPanel(Object obj) {
        return obj.getClass().getName().startsWith("uipanelBeanAdapter");
    }


    /**
     * When the figure is destroyed, clears the owner's references to the figure, the selection
     * manager, MATLAB, the model, the table and the title map. cleanUpRemovedChild and
     * rebuildModelFromList check for the null model or table and stop early.
     */
    static class UDDFigureBeingDestroyedListener extends UDDListener {
        UDDFigureBeingDestroyedListener(PlotBrowser owner, UDDObject fig) {
            super(fig, fig, "ObjectBeingDestroyed", true);
            fOwner = owner;
        }

        public void execute(UDDObject destroyedFig, UDDObject ev) {
            fOwner.fFigure = null;
            fOwner.fSelectionMgr = null;
            fOwner.fMatlab = null;
            fOwner.fModel = null;
            fOwner.fTable = null;
            fOwner.fAxesAndTitles = null;
        }

        private final PlotBrowser fOwner;
    }


    /**
     * Handles axis-label events for one axes. When the event's Property equals 3, it renames the
     * axes row as a title is added (Action 0) or removed (Action 1). Other Property and Action
     * values are ignored.
     */
    static class UDDAxesLabelEventListener extends UDDListener {
        UDDAxesLabelEventListener(PlotBrowser owner, UDDObject axes) {
            super(axes, axes, "AxisLabelEvent", true);
            fOwner = owner;
        }

        public void execute(UDDObject axes, UDDObject ev) {
            // affected object is the axes whose label changes, again
            Object affectedObject = ev.getPropertyValue("Handle");
            Integer action = (Integer) ev.getPropertyValue("Action");
            if (((Integer) ev.getPropertyValue("Property")).equals(new Integer(3))) {
                // Only axes that have a row are handled, so handle-invisible axes are skipped.
                if (fOwner.fModel.indexOfChartObject(axes) == -1)
                    return;
                AxesProxy proxy = (AxesProxy) fOwner.fModel.get(fOwner.fModel.indexOfChartObject(axes));
                if (action.equals(new Integer(0))) { // title added
                    // The String listener is added at most once per title, so the row follows
                    // later edits of the title text.
                    if (!fOwner.fTitleListeners.containsKey(affectedObject))
                        fOwner.fTitleListeners.put(affectedObject, new UDDPropertySetListener(fOwner, (UDDObject) affectedObject, "String"));
                    // proxy must be the axesproxy corresponding to the passed axes
                    if (proxy == null) // not there
                        return;
                    // Maps the title to this proxy so later String changes can find which axes to
                    // rename.
                    fOwner.fAxesAndTitles.put(affectedObject, proxy);
                    // set the name in the proxy and refresh in table model
                    Object newStrings = ((UDDObject) affectedObject).getPropertyValue("String");
                    // The proxy's name is changed in place. The posted update only repaints the
                    // row.
                    proxy.name = fOwner.createAxesProxyName((String[]) newStrings);
                    // The row index is looked up again when the update runs, because rows may have
                    // moved in the meantime.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fOwner.fModel.fireTableRowsUpdated(fOwner.fModel.indexOfChartObject(axes),
                                    fOwner.fModel.indexOfChartObject(axes));
                        }
                    });
                } else if (action.equals(new Integer(1))) { // title removed
                    // Without the mapping, later String events for this text are treated as
                    // unrelated text.
                    fOwner.fAxesAndTitles.remove(affectedObject);
                    // A null array gives the default no-title name from the resource bundle.
                    proxy.name = fOwner.createAxesProxyName(null);
                    // set the name in the proxy and refresh in table model
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            fOwner.fModel.fireTableRowsUpdated(fOwner.fModel.indexOfChartObject(axes),
                                    fOwner.fModel.indexOfChartObject(axes));
                        }
                    });
                }
            }
        }

        final PlotBrowser fOwner;
    }

    /**
     * Updates a bar or area row's icon colors from the event's newValue. The face color is always
     * replaced. The edge color follows it when EdgeColor is an HGMeshColor with a style other than
     * -1, the same rule createSeriesProxy uses.
     */
    static class UDDBarColorChangedListener extends UDDListener {
        UDDBarColorChangedListener(PlotBrowser owner, UDDObject series) {
            super(series, series, "BarColorChanged", true);
            fOwner = owner;
        }

        public void execute(UDDObject series, UDDObject ev) {
            Color color = (Color) ev.getPropertyValue("newValue");
            int seriesIndex = fOwner.fModel.indexOfChartObject(series);
            if (seriesIndex == -1)
                return;
            ChartObjectProxy proxy = (ChartObjectProxy) fOwner.fModel.get(seriesIndex);
            if (proxy instanceof BarAreaSeriesProxy) {
                BarAreaSeriesProxy bProx = (BarAreaSeriesProxy) proxy;
                bProx.faceColor = color;
                Object edge = series.getPropertyValue("EdgeColor");
                if (edge instanceof HGMeshColor) {
                    if (((HGMeshColor) edge).getStyle() != -1)
                        bProx.edgeColor = color;
                }
                // The proxy was changed in place, so a repaint is enough; no model event is fired.
                fOwner.repaint();
            }
        }

        final PlotBrowser fOwner;
    }

    /**
     * Watches one named property of a chart object or title. On each set, it rebuilds the matching
     * proxy and swaps it into the same row, or hands HandleVisibility changes to
     * reactToHandleInvisibleSet.
     */
    static class UDDPropertySetListener extends UDDListener {
        UDDPropertySetListener(PlotBrowser owner, UDDObject bean, String propertyName) {
            super(bean, bean.findProperty(propertyName), "PropertyPostSet", true);
            fOwner = owner;
            if (owner.DEBUG_EVENTS_FLAG)
                System.out.println("M   I am:  " + this.hashCode() + " " + propertyName
                        + ", bean is:  " + bean.hashCode());
        }

        public void execute(UDDObject bean, UDDObject ev) {
            // affected bean
            UDDObject affectedBean = (UDDObject) ev.getPropertyValue("AffectedObject");
            ev.getPropertyValue("NewValue");
            // name of the property which changed
            String propertyName = (String) bean.getPropertyValue("Name");
            if (fOwner.DEBUG_EVENTS_FLAG)
                System.out.println("M   Property change event:  "
                        + this.hashCode() + " is changing the " + propertyName
                        + " of " + affectedBean.hashCode()
                        + " (" + affectedBean.getClass() + ")");

            int index = -1;
            ChartObjectProxy oldProxy = null;
            ChartObjectProxy proxy = null;
            // A HandleVisibility change adds or removes rows rather than updating one, so it goes
            // down its own path.
            if (propertyName.equals("HandleVisibility")) {
                fOwner.reactToHandleInvisibleSet(affectedBean);
                return;
            }

            // For an axes, a fresh proxy is built. That re-reads Visible and the title. The old
            // name is kept unless the Title property itself changed.
            if (fOwner.isAxes(affectedBean)) {
                if ((index = fOwner.fModel.indexOfChartObject(affectedBean)) == -1)
                    return;
                oldProxy = (ChartObjectProxy) fOwner.fModel.get(index);
                proxy = fOwner.createAxesProxy(affectedBean);
                if (proxy == null)
                    return;
                if (!propertyName.equals("Title"))
                    ((AxesProxy) proxy).name = ((AxesProxy) oldProxy).name;
            } else if (fOwner.isSeries(affectedBean)) {
                if ((index = fOwner.fModel.indexOfChartObject(affectedBean)) == -1)
                    return;
                oldProxy = (ChartObjectProxy) fOwner.fModel.get(index);
                proxy = fOwner.createSeriesProxy(affectedBean);
                if (proxy == null)
                    return;
                ((SeriesProxy) proxy).axes = ((SeriesProxy) oldProxy).axes;
            } else if (affectedBean.getClass().getName().startsWith("text")) {
                AxesProxy axesProxy = (AxesProxy) fOwner.fAxesAndTitles.get(affectedBean);
                if (axesProxy != null) { // there's a title, so one of its string properties changed
                    fOwner.fAxesAndTitles.remove(affectedBean);
                    index = fOwner.fModel.indexOfChartObject(axesProxy.chartObject);
                    proxy = fOwner.createAxesProxy((UDDObject) axesProxy.chartObject);
                    if (proxy == null)
                        return;
                } else { // irrelevant text
                    return;
                }
            }
            // Objects of any other class, and objects with no row, change nothing.
            if (index == -1)
                return;
            final int ind = index;
            final ChartObjectProxy prox = proxy;
            // The row is replaced on the Swing thread. Replacing it with a new proxy instance also
            // makes LegendIcon recompute its marker image.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fOwner.fModel.set(prox, ind);
                }
            });
        }


        final PlotBrowser fOwner;
    }


    /**
     * Removes the row of a series deleted from this axes. Axes removal is handled by the
     * figure-level listener.
     */
    static class UDDAxesChildRemovedListener extends UDDListener {
        UDDAxesChildRemovedListener(PlotBrowser owner, UDDObject axes) {
            super(axes, axes, "ObjectChildRemoved", true);
            fOwner = owner;
        }

        public void execute(UDDObject axes, UDDObject ev) {
            // Does nothing after turnOffAddDeleteListeners has been called.
            if (fOwner.fIgnoreAddDelete)
                return;

            // delete is in progress
            if (!fOwner.fListenToDelete)
                return;
            // A vectorized delete clears fListenToDelete first, so individual child events are
            // skipped while the whole batch is removed at once.
            UDDObject removedChild = (UDDObject) ev.getPropertyValue("Child");
            if (removedChild == null)
                return;
            if (fOwner.isSeries(removedChild))
                fOwner.cleanUpRemovedChild(removedChild);
        }

        private final PlotBrowser fOwner;
    }


    /**
     * Removes the row group of an axes deleted from the figure or from a uipanel. Removed series
     * are handled by the axes-level listener.
     */
    static class UDDFigureChildRemovedListener extends UDDListener {
        UDDFigureChildRemovedListener(PlotBrowser owner, UDDObject fig) {
            super(fig, fig, "ObjectChildRemoved", true);
            fOwner = owner;
        }

        public void execute(UDDObject fig, UDDObject ev) {
            if (fOwner.fIgnoreAddDelete)
                return;

            // delete is in progress
            if (!fOwner.fListenToDelete)
                return;

            UDDObject removedChild = (UDDObject) ev.getPropertyValue("Child");
            if (removedChild == null)
                return;

            if (fOwner.isAxes(removedChild))
                fOwner.cleanUpRemovedChild(removedChild);

        }

        private final PlotBrowser fOwner;
    }

    /**
     * Ends a vectorized delete: it turns per-child handling back on and starts a full rebuild on
     * the Swing thread, so the rows match MATLAB again.
     */
    static class UDDVectorizedDeleteEndListener extends UDDListener {
        UDDVectorizedDeleteEndListener(PlotBrowser owner, UDDObject fig) {
            super(fig, fig, "VectorizedDeleteEnd", true);
            fOwner = owner;
        }

        public void execute(UDDObject fig, UDDObject ev) {
            if (fOwner.fIgnoreAddDelete)
                return;

            fOwner.fListenToDelete = true;

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fOwner.updateFromChartObjects();
                }
            });
        }

        final PlotBrowser fOwner;
    }


    /**
     * Starts a vectorized delete: it turns off per-child handling and removes every row whose
     * object is in the event's ObjectsCreated list in one step.
     */
    static class UDDVectorizedDeleteBeginListener extends UDDListener {
        UDDVectorizedDeleteBeginListener(PlotBrowser owner, UDDObject fig) {
            super(fig, fig, "VectorizedDeleteBegin", true);
            fOwner = owner;
        }

        public void execute(UDDObject fig, UDDObject ev) {
            if (fOwner.fIgnoreAddDelete)
                return;

            fOwner.fListenToDelete = false;
            // The removed objects are read now, on the MATLAB thread. The model is filtered later,
            // on the Swing thread.
            final UDDObject[] removedChildren = (UDDObject[]) ev.getPropertyValue("ObjectsCreated");

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Rebuilds the row list without the removed objects, keeping separators for
                    // now.
                    Vector v = new Vector();
                    // filter current children with those to be removed
                    for (int i = 0; i < fOwner.fModel.getRowCount(); i++) {
                        BrowserItem item = (BrowserItem) fOwner.fModel.get(i);
                        if (item instanceof ChartObjectProxy) {
                            UDDObject o = (UDDObject) ((ChartObjectProxy) item).chartObject;
                            boolean found = false;
                            for (int j = 0; j < removedChildren.length; j++) {
                                // Objects are matched by identity, not by equals.
                                if (o == removedChildren[j]) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found)
                                v.add(item);
                        } else
                            v.add(item);
                    }
                    // repair separators; first axes may be a nonseparator, and not more than one.
                    for (int i = 0, separ = 0; i < v.size() - separ; i++) {
                        // Shrinks each run of separators to one. Example: [A, ---, ---, B] becomes
                        // [A, ---, B].
                        if (v.get(i) instanceof BrowserSeparator) {
                            separ++;
                            if (separ > 1) {
                                separ--;
                                v.remove(i--);
                            }
                        } else
                            separ = 0;
                    }
                    // A separator left at the top, from a removed first group, is dropped so the
                    // first row is an axes or series row.
                    if (v.size() > 0 && v.get(0) instanceof BrowserSeparator) {
                        v.remove(0);
                    }
                    // Swaps in the filtered list in one step and turns per-child handling back on.
                    fOwner.fModel.replaceContents(v);
                    fOwner.fListenToDelete = true;
                }
            });
        }

        final PlotBrowser fOwner;
    }

    /**
     * Adds a row for a new image, line, patch, function-line or constant-line child of this axes.
     * Other child classes are ignored. Listeners are registered before the axes row is looked up,
     * so a child of an axes with no row is watched but gets no row.
     */
    static class UDDAxesChildAddedListener extends UDDListener {
        UDDAxesChildAddedListener(PlotBrowser owner, UDDObject axes) {
            super(axes, axes, "ObjectChildAdded", true);
            fOwner = owner;
        }

        public void execute(UDDObject axes, UDDObject ev) {
            if (fOwner.fIgnoreAddDelete)
                return;

            UDDObject addedChild = (UDDObject) ev.getPropertyValue("Child");
            String className = addedChild.getClass().getName();
            if (className.startsWith("imageBean") || className.startsWith("lineBean") ||
                    className.startsWith("patchBean") || className.startsWith("graph2d_functionline") ||
                    className.startsWith("graph2d_constantline")) {
                if (fOwner.DEBUG_EVENTS_FLAG)
                    System.out.println("New series:  " + className + " in axes " + axes);
                // A child whose HandleVisibility is 2 gets neither listeners nor a row.
                if (((Integer) addedChild.getPropertyValue("HandleVisibility")).intValue() == 2)
                    return;

                fOwner.keepRebuildListener(addedChild, new UDDPropertySetListener(fOwner, addedChild, "Visible"));
                fOwner.keepRebuildListener(addedChild, new UDDPropertySetListener(fOwner, addedChild, "HandleVisibility"));
                for (int j = 0; j < SERIES_PROPS.length; j++) {
                    SeriesProps props = SERIES_PROPS[j];
                    if (className.startsWith(props.className)) {
                        for (int k = 0; k < props.propNames.length; k++) {
                            fOwner.keepRebuildListener(addedChild, new UDDPropertySetListener(fOwner, addedChild, props.propNames[k]));
                        }
                    }
                }
                int index = -1;
                if ((index = fOwner.fModel.indexOfChartObject(axes)) == -1)
                    return;
                AxesProxy axesProxy = (AxesProxy) fOwner.fModel.get(index);
                SeriesProxy proxy = fOwner.createSeriesProxy(addedChild);
                if (proxy == null)
                    return;
                proxy.axes = axesProxy;

                // insert the new proxy at the right place, so the proxies
                // stay together
                synchronized (fOwner.fModel) {
                    // The axes index is looked up again inside the lock, and the new row goes at
                    // the end of that axes' series rows.
                    int axesIndex = fOwner.fModel.indexOfChartObject(axes);
                    index = axesIndex + 1;
                    while (index < fOwner.fModel.getRowCount() &&
                            fOwner.fModel.get(index) instanceof SeriesProxy)
                        index++;
                    fOwner.fModel.insertElementAt(proxy, index);
                }
            }
        }

        private final PlotBrowser fOwner;
    }

    /**
     * Must run on the MATLAB thread and throws an Error otherwise. A new axes gets a row and
     * listeners. A new uipanel gets its own pair of figure-style add and remove listeners, so axes
     * inside it are tracked too.
     */
    static class UDDFigureChildAddedListener extends UDDListener {
        UDDFigureChildAddedListener(PlotBrowser owner, UDDObject fig) {
            super(fig, fig, "ObjectChildAdded", true);
            fOwner = owner;
        }

        public void execute(UDDObject fig, UDDObject ev) {
            if (fOwner.fIgnoreAddDelete)
                return;

            if (!NativeMatlab.nativeIsMatlabThread()) {
                throw new Error("FigureChildAddedLsnr:  unexpected access from other than ML thread");
            }
            UDDObject child = (UDDObject) ev.getPropertyValue("Child");
            if (fOwner.isAxes(child)) {
                if (fOwner.DEBUG_EVENTS_FLAG)
                    System.out.println("New axes:  " + child.getClass().getName());
                fOwner.createAndInstallAxesProxy(child);
            } else if (fOwner.isUIPanel(child)) {
                new UDDFigureChildAddedListener(fOwner, child);
                new UDDFigureChildRemovedListener(fOwner, child);
            }
        }

        private final PlotBrowser fOwner;
    }

    /**
     * Adds rows for objects pasted in plot edit mode. Must run on the MATLAB thread. It does not
     * check fIgnoreAddDelete.
     */
    static class UDDPasteListener extends UDDListener {
        UDDPasteListener(PlotBrowser owner, UDDObject bean) {
            super(bean, bean, "PlotEditPaste", true);
            fOwner = owner;
        }

        public void execute(UDDObject obj, UDDObject ev) {
            if (!NativeMatlab.nativeIsMatlabThread()) {
                throw new Error("UDDPasteListener:  unexpected access from other than ML thread");
            }
            fOwner.addNewObjectsOnEvent(ev);
        }

        private final PlotBrowser fOwner;
    }


    /**
     * Adds rows for objects made by a plotting function. Must run on the MATLAB thread. It does
     * not check fIgnoreAddDelete.
     */
    static class UDDPlotDoneListener extends UDDListener {
        UDDPlotDoneListener(PlotBrowser owner, UDDObject bean) {
            super(bean, bean, "PlotFunctionDone", true);
            fOwner = owner;
        }

        public void execute(UDDObject obj, UDDObject ev) {
            if (!NativeMatlab.nativeIsMatlabThread()) {
                throw new Error("UDDPlotDoneListener:  unexpected access from other than ML thread");
            }
            fOwner.addNewObjectsOnEvent(ev);
        }

        private final PlotBrowser fOwner;
    }

    /**
     * Asks MATLAB for the figure's child list. An Object[] result is rebuilt once MATLAB is ready,
     * because proxy creation must run on the MATLAB thread. Any other successful result rebuilds
     * directly from the callback with null, which empties the table. A failure only shows an
     * error.
     */
    public void updateFromChartObjects() {
        fMatlab.feval("plottoolfunc", new Object[]{"getFigureChildrenList", fFigure},
                1,
                new MatlabListener() {
                    public void matlabEvent(MatlabEvent e) {
                        if (e.getStatus() != 0) {
                            ErrorHandler.showMatlabError("updateFromChartObjects",
                                    e, fMatlab);
                        } else {
                            final Object result = e.getResult();
                            if (result instanceof Object[]) {
                                Matlab.whenMatlabReady(new Runnable() {
                                    public void run() {
                                        rebuildModelFromList((Object[]) result);
                                    }
                                });
                            } else {
                                rebuildModelFromList(null);
                            }
                        }
                    }
                });
    }

    /**
     * Disposes the old rebuild listeners, turns the child list into proxy rows and new listeners,
     * then replaces the model on the Swing thread. Objects selected before the rebuild are
     * selected again afterwards. The list holds axes objects, "separator" strings and series
     * objects, and each series belongs to the nearest axes before it.
     */
    public void rebuildModelFromList(final Object[] children) {
        // the listeners of handle-invisible objects stay, so that those objects can come back
        for (Iterator it = fRebuildListeners.keySet().iterator(); it.hasNext(); ) {
            UDDListener l = (UDDListener) it.next();
            // Listeners of objects stashed in fHandleInvisibleProxies are kept, so a later
            // HandleVisibility change can bring those objects back.
            if (!fHandleInvisibleProxies.containsKey(fRebuildListeners.get(l))) {
                l.dispose();
                it.remove();
            }
        }
        final Vector newModelContents = new Vector();
        // Kept false until the posted block restores the selection, so the rebuild does not send
        // selection changes to MATLAB.
        fForwardEventsToMatlab = false;
        int axesCounter = 0;
        AxesProxy lastCreatedAxes = null;
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (isAxes(children[i])) {
                    lastCreatedAxes =
                            createAxesProxy((UDDObject) children[i]);
                    axesCounter++;
                    newModelContents.addElement(lastCreatedAxes);
                    keepRebuildListener(children[i], new UDDAxesChildAddedListener(this, (UDDObject) children[i]));
                    keepRebuildListener(children[i], new UDDAxesChildRemovedListener(this, (UDDObject) children[i]));
                    keepRebuildListener(children[i], new UDDPropertySetListener(this, (UDDObject) children[i], "Visible"));
                    keepRebuildListener(children[i], new UDDPropertySetListener(this, (UDDObject) children[i],
                            "HandleVisibility"));
                    keepRebuildListener(children[i], new UDDAxesLabelEventListener(this, (UDDObject) children[i]));
                } else if (children[i] instanceof String &&
                        ((String) children[i]).equals("separator")) {
                    newModelContents.addElement(new BrowserSeparator());
                } else {
                    // Children with no usable proxy type are left out. A series before any axes
                    // gets a null axes link.
                    SeriesProxy proxy = createSeriesProxy((UDDObject) children[i]);
                    if (proxy != null) {
                        proxy.axes = lastCreatedAxes;
                        newModelContents.addElement(proxy);
                        keepRebuildListener(children[i], new UDDPropertySetListener(this, (UDDObject) children[i], "Visible"));
                        keepRebuildListener(children[i], new UDDPropertySetListener(this, (UDDObject) children[i],
                                "HandleVisibility"));
                        String className = children[i].getClass().getName();
                        for (int j = 0; j < SERIES_PROPS.length; j++) {
                            SeriesProps props = SERIES_PROPS[j];
                            if (className.startsWith(props.className)) {
                                for (int k = 0; k < props.propNames.length; k++) {
                                    keepRebuildListener(children[i], new UDDPropertySetListener(this, (UDDObject) children[i], props.propNames[k]));
                                }
                            }
                        }
                        if (className.startsWith("specgraph_bar") ||
                                className.startsWith("specgraph_area"))
                            keepRebuildListener(children[i], new UDDBarColorChangedListener(this, (UDDObject) children[i]));
                    }
                }
            }
        }
        // After the figure is destroyed, the table and model are null, and the new rows are not
        // installed.
        if (fTable == null || fModel == null)
            return;
        int[] selection = fTable.getSelectedRows();
        final Vector selObjs = new Vector();
        // Selected rows are stored as chart objects, not indices, because the indices change in
        // the new model.
        for (int i = 0; i < selection.length; i++) {
            BrowserItem proxy = (BrowserItem) fModel.get(selection[i]);
            if (proxy instanceof ChartObjectProxy)
                selObjs.add(((ChartObjectProxy) proxy).chartObject);
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Replacing the contents clears the selection, so it is rebuilt below by matching
                // chart objects with equals.
                fModel.replaceContents(newModelContents); // clears the selection
                ListSelectionModel sm = fTable.getSelectionModel();
                for (int i = 0; i < newModelContents.size(); i++) {
                    Object val = newModelContents.get(i);
                    if (val instanceof ChartObjectProxy) {
                        Object obj = ((ChartObjectProxy) val).chartObject;
                        for (int j = 0; j < selObjs.size(); j++) {
                            if (obj.equals(selObjs.get(j))) {
                                sm.addSelectionInterval(i, i);
                                break;
                            }
                        }
                    }
                }
                fForwardEventsToMatlab = true;
            }
        });

    }


    /**
     * Must run on the MATLAB thread and throws an Error otherwise. Visible equal to 1 marks the
     * proxy visible. The name comes from the axes title, if getAxesTitle returns one. If that call
     * fails, an error dialog is shown and the proxy keeps the default no-title name.
     */
    protected AxesProxy createAxesProxy(UDDObject axes) {
        if (!NativeMatlab.nativeIsMatlabThread()) {
            throw new Error("unexpected access from other than ML thread");
        }
        AxesProxy proxy = new AxesProxy(axes);
        proxy.isVisible = (axes.getPropertyValue("Visible").equals(new Integer(1))) ?
                Boolean.TRUE : Boolean.FALSE;

        String proxyName = PlotBrowserResources.getBundle().getString("item.axes.notitle");
        try {
            Object title = Matlab.mtFeval("plottoolfunc",
                    new Object[]{"getAxesTitle", axes}, 1);
            if (title != null) {
                // Records the title-to-axes mapping and adds the title's String listener if it has
                // none yet, so title edits rename this row.
                fAxesAndTitles.put(title, proxy);
                // a property change listener to the title is needed
                if (!fTitleListeners.containsKey(title))
                    fTitleListeners.put(title, new UDDPropertySetListener(this, (UDDObject) title, "String"));
                String[] axesTitle = (String[]) ((UDDObject) title).getPropertyValue("String");
                proxyName = createAxesProxyName(axesTitle);
            }
        } catch (Exception e) {
            ErrorHandler.showJavaException("createAxesProxy", e);
        }

        proxy.name = proxyName;
        return proxy;
    }

    /**
     * Builds an axes name from the title's String array. Examples: null or {} gives the default;
     * {"Voltage"} gives "Voltage"; {"A","B"} gives "A ..."; {""} gives the default, because empty
     * names are replaced too.
     */
    private String createAxesProxyName(String[] strings) {
        String axesName = null;
        if (strings != null) {
            switch (strings.length) {
                case 0:
                    axesName = null;
                    break;
                case 1:
                    axesName = strings[0];
                    break;
                default:
                    axesName = strings[0] + " ...";
            }
        }
        if (axesName == null || axesName.length() == 0) {
            axesName = PlotBrowserResources.getBundle().getString("item.axes.notitle");
        }
        return axesName;
    }


    /**
     * Builds a proxy for a series object with its name, visibility and the colors or line settings
     * its icon needs. Null input, an unknown type, or any RuntimeException while reading
     * properties (a missing property or an unexpected value type) gives null. The axes link is
     * left for the caller to set.
     */
    protected SeriesProxy createSeriesProxy(UDDObject series) {
        if (series == null)
            return null;
        SeriesProxy proxy = createSeriesProxyInstanceFor(series);
        if (proxy == null)
            return null;

        try {
            // set the proxy properties, like name, checked, etc.
            // and if it's a line, set the line properties
            if (proxy instanceof LineProxy) {
                // Line proxies show no name, except objects whose class name starts with
                // graph2d_constantline, which use their Tag. All other proxies use DisplayName.
                if (series.getClass().getName().startsWith("graph2d_constantline")) {
                    proxy.name = (String) series.getPropertyValue("Tag");
                } else
                    proxy.name = "";
            } else
                proxy.name = (String) series.getPropertyValue("DisplayName");
            proxy.isVisible = (series.getPropertyValue("Visible").equals(new Integer(1))) ?
                    Boolean.TRUE : Boolean.FALSE;

            if (proxy instanceof BarAreaSeriesProxy) {
                BarAreaSeriesProxy pr = (BarAreaSeriesProxy) proxy;
                Object faceColor = series.getPropertyValue("FaceColor");
                // Bar or area face color: null gives black. An HGMeshColor with a style other than
                // -1 asks MATLAB for an RGB triple and falls back to (16,16,255). Any other value
                // must be an HGMeshColor that is converted as is.
                if (faceColor == null) {
                    pr.faceColor = Color.black;
                } else if ((faceColor instanceof HGMeshColor) &&
                        ((HGMeshColor) faceColor).getStyle() != -1) {
                    Color defaultFaceColor = new Color(16, 16, 255); // blue face color
                    try {
                        Object bClr = null;
                        if ((bClr = Matlab.mtFeval("plottoolfunc",
                                new Object[]{"getBarAreaColor", series}, 1)) != null) {
                            if (bClr instanceof double[]) {
                                double[] rgb = (double[]) bClr;
                                // The triple is used with the float Color constructor, so each
                                // component must be in 0 to 1. For example, {0, 0.5, 1} gives
                                // roughly (0, 128, 255).
                                defaultFaceColor = new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]);
                            }
                        }
                    } catch (Exception ee) {
                        ErrorHandler.showJavaException("getBarAreaColor", ee);
                    }
                    pr.faceColor = defaultFaceColor;
                } else
                    pr.faceColor = HGMeshColor.getColor((HGMeshColor) faceColor);


                // Bar or area edge color: null gives black. A style other than -1 copies the face
                // color just chosen. Otherwise the stored color is used.
                Object edgeColor = series.getPropertyValue("EdgeColor");
                if (edgeColor == null) {
                    pr.edgeColor = Color.black;
                } else if ((edgeColor instanceof HGMeshColor) &&
                        ((HGMeshColor) edgeColor).getStyle() != -1) {
                    pr.edgeColor = pr.faceColor;
                } else
                    pr.edgeColor = HGMeshColor.getColor((HGMeshColor) edgeColor);

            } else if (proxy instanceof ContourSeriesProxy) {
                // A LineColor of style 4 draws a blue outer and red inner ring. Any other value
                // must be an HGMeshColor, and its color is used for both rings.
                ContourSeriesProxy pr = (ContourSeriesProxy) proxy;
                Object outerColor = series.getPropertyValue("LineColor");
                if ((outerColor instanceof HGMeshColor) &&
                        ((HGMeshColor) outerColor).getStyle() == 4) {
                    pr.outerColor = Color.blue;
                    pr.innerColor = Color.red;
                } else {
                    Color clr = HGMeshColor.getColor((HGMeshColor) outerColor);
                    pr.outerColor = clr;
                    pr.innerColor = clr;
                }
            } else if (proxy instanceof PatchProxy) {
                // Patch edge: null gives black; a style other than -1 gives (16,16,255); otherwise
                // the stored color is used. Face: null or style 0 gives the panel background; a
                // style other than -1 gives (16,16,255); otherwise the stored color is used. Style
                // 0 is tested first, because it also differs from -1.
                PatchProxy pr = (PatchProxy) proxy;
                Object edgeColor = series.getPropertyValue("EdgeColor");
                if (edgeColor == null) {
                    pr.edgeColor = Color.black;
                } else if ((edgeColor instanceof HGMeshColor) &&
                        ((HGMeshColor) edgeColor).getStyle() != -1) {
                    pr.edgeColor = new Color(16, 16, 255); // blue face color
                } else {
                    pr.edgeColor = HGMeshColor.getColor((HGMeshColor) edgeColor);
                }
                Object faceColor = series.getPropertyValue("FaceColor");
                if (faceColor == null ||
                        ((faceColor instanceof HGMeshColor) && ((HGMeshColor) faceColor).getStyle() == 0)) {
                    pr.faceColor = fBackground;
                } else if ((faceColor instanceof HGMeshColor) &&
                        ((HGMeshColor) (faceColor)).getStyle() != -1) {
                    pr.faceColor = new Color(16, 16, 255); // blue face color
                } else {
                    pr.faceColor = HGMeshColor.getColor((HGMeshColor) faceColor);
                }
            } else if (proxy instanceof SurfaceProxy) {
                // Surface colors follow the same rules as patch colors, in the same order.
                SurfaceProxy pr = (SurfaceProxy) proxy;
                Object edgeColor = series.getPropertyValue("EdgeColor");
                if (edgeColor == null) {
                    pr.edgeColor = Color.black;
                } else if ((edgeColor instanceof HGMeshColor) &&
                        ((HGMeshColor) edgeColor).getStyle() != -1) {
                    pr.edgeColor = new Color(16, 16, 255); // blue face color
                } else
                    pr.edgeColor = HGMeshColor.getColor((HGMeshColor) edgeColor);
                Object faceColor = series.getPropertyValue("FaceColor");
                if (faceColor == null ||
                        ((faceColor instanceof HGMeshColor) && ((HGMeshColor) faceColor).getStyle() == 0)) {
                    pr.faceColor = fBackground;
                } else if ((faceColor instanceof HGMeshColor) &&
                        ((HGMeshColor) (faceColor)).getStyle() != -1) {
                    pr.faceColor = new Color(16, 16, 255); // blue face color
                } else {
                    pr.faceColor = HGMeshColor.getColor((HGMeshColor) faceColor);
                }
            } else if (proxy instanceof ImageProxy) { // create a fix colormap
                // and set the color features appropriately
                // color pairs of image legend from bottom to top
                ImageProxy pr = (ImageProxy) proxy;
                // Fixed ramp from white to (16,16,255). The icon paints it left to right in six
                // strips of two pixels each.
                pr.color1 = new Color(255, 255, 255); // white
                pr.color2 = new Color(231, 231, 255); //   blue-ish bits
                pr.color3 = new Color(198, 198, 255);
                pr.color4 = new Color(156, 156, 255);
                pr.color5 = new Color(132, 132, 255);
                pr.color6 = new Color(16, 16, 255);
            } else if (proxy instanceof ErrorbarSeriesProxy) {
                // Tested before the general one-dimensional branch because ErrorbarSeriesProxy is
                // a subclass of OneDimSeriesProxy. Only color, width and style are read, so the
                // marker stays at its default of 13 and none is drawn.
                ErrorbarSeriesProxy pr = (ErrorbarSeriesProxy) proxy;
                pr.lineColor = setupColorValue(series, "Color");
                Object lt = series.getPropertyValue("LineWidth");
                if (lt != null)
                    pr.lineWidth = ((Double) lt).doubleValue();
                lt = series.getPropertyValue("LineStyle");
                if (lt != null)
                    pr.lineStyle = ((Integer) lt).intValue();
            } else if (proxy instanceof OneDimSeriesProxy) { // line series
                // Line-like series read the line color, the marker colors and their width, style
                // and marker codes. A property that reads as null keeps the field default: width
                // 0.0, style 4 and marker 13.
                OneDimSeriesProxy pr = (OneDimSeriesProxy) proxy;
                pr.lineColor = setupColorValue(series, "Color");
                Object mfc = series.getPropertyValue("MarkerFaceColor");
                // A MarkerFaceColor of style 4 leaves the face null, and the marker image's face
                // pixels are then made transparent.
                if (mfc != null && mfc instanceof HGMeshColor &&
                        ((HGMeshColor) mfc).getStyle() == 4) {
                    pr.markerFaceColor = null;
                } else {
                    pr.markerFaceColor = setupColorValue(series, "MarkerFaceColor");
                }
                mfc = series.getPropertyValue("MarkerEdgeColor");
                // A MarkerEdgeColor of style 4 takes the line color instead.
                if (mfc != null && mfc instanceof HGMeshColor &&
                        ((HGMeshColor) mfc).getStyle() == 4) {
                    pr.markerEdgeColor = pr.lineColor;
                } else {
                    pr.markerEdgeColor = setupColorValue(series, "MarkerEdgeColor");
                }
                Object lt = series.getPropertyValue("LineWidth");
                if (lt != null)
                    pr.lineWidth = ((Double) lt).doubleValue();
                lt = series.getPropertyValue("LineStyle");
                if (lt != null)
                    pr.lineStyle = ((Integer) lt).intValue();
                lt = series.getPropertyValue("Marker");
                if (lt != null)
                    pr.marker = ((Integer) lt).intValue();
            }
        } catch (RuntimeException e) { // no props
            return null;
        }
        return proxy;
    }

    /**
     * Converts a color property to an AWT Color. HGColor is converted directly. An HGMeshColor of
     * style 0 gives null, style -1 gives its stored color, and any other style gives (16,16,255).
     * A null property or any other type gives null.
     */
    private Color setupColorValue(UDDObject series, String colorPropertyName) {
        Color clr = null;
        Object color = series.getPropertyValue(colorPropertyName);
        if (color != null) {
            if (color instanceof HGColor) {
                clr = HGColor.getColor((HGColor) color);
            } else if (color instanceof HGMeshColor) {
                if (((HGMeshColor) color).getStyle() == 0)
                    clr = null;
                else if (((HGMeshColor) color).getStyle() == -1) {
                    clr = HGMeshColor.getColor((HGMeshColor) color);
                } else {
                    clr = new Color(16, 16, 255); // blue color
                }
            }
        }
        return clr;
    }

    /**
     * Picks a proxy class by the object's class name. If no prefix matches, it asks MATLAB for the
     * nearest known parent class and tries again with dots turned into underscores. Example:
     * "specgraph.barseries" becomes "specgraph_barseries" and gives a BarAreaSeriesProxy. A failed
     * or empty answer gives null.
     */
    protected SeriesProxy createSeriesProxyInstanceFor(Object series) {
        // switch based on the bean class
        String className = series.getClass().getName();
        SeriesProxy proxy = createSeriesProxyFromClassName(className, series);
        if (proxy == null) {
            // unknown class; try the nearest known parent class
            String parentKey = null;
            try {
                parentKey = (String) Matlab.mtFeval("plottoolfunc",
                        new Object[]{"getNearestKnownParentClass", series}, 1);
            } catch (Exception e) {
                ErrorHandler.showJavaException("choosePropPanelKey", e);
            }
            if (parentKey != null && parentKey.length() > 0)
                proxy = createSeriesProxyFromClassName(parentKey.replace('.', '_'), series);
        }
        return proxy;
    }

    /**
     * Prefix tests in a fixed order; the first match wins and no match gives null. Names such as
     * graph2d_functionline match none of them here, so they depend on the parent-class fallback.
     */
    private SeriesProxy createSeriesProxyFromClassName(String className, Object series) {
        SeriesProxy proxy = null;
        if (className.startsWith("graph2d_lineseries")) {
            proxy = new LineSeriesProxy(series);
        } else if (className.startsWith("specgraph_bar")) {
            proxy = new BarAreaSeriesProxy(series);
        } else if (className.startsWith("specgraph_stem")) {
            proxy = new StemSeriesProxy(series);
        } else if (className.startsWith("specgraph_stair")) {
            proxy = new StairSeriesProxy(series);
        } else if (className.startsWith("specgraph_area")) {
            proxy = new BarAreaSeriesProxy(series);
        } else if (className.startsWith("specgraph_errorbar")) {
            proxy = new ErrorbarSeriesProxy(series);
        } else if (className.startsWith("specgraph_scatter")) {
            proxy = new ScatterSeriesProxy(series);
        } else if (className.startsWith("specgraph_contour")) { // contour series
            proxy = new ContourSeriesProxy(series);
        } else if (className.startsWith("specgraph_quiver")) {
            proxy = new QuiverSeriesProxy(series);
        } else if (className.startsWith("graph3d_surfaceplot")) {
            proxy = new SurfaceProxy(series);
        } else if (className.startsWith("surface")) {
            proxy = new SurfaceProxy(series);
        } else if (className.startsWith("image")) {
            proxy = new ImageProxy(series);
        } else if (className.startsWith("line")) {
            proxy = new LineProxy(series);
        } else if (className.startsWith("patch")) {
            proxy = new PatchProxy(series);
        }
        return proxy;
    }


    // ---------------------------------------------------------------
    //             inner models, individual cell renderers etc.
    // ---------------------------------------------------------------

    static class SeriesProps {
        /**
         * Pairs a class-name prefix with the property names whose changes rebuild that series'
         * row.
         */
        SeriesProps(String clNm, String[] props) {
            className = clNm;
            propNames = props;
        }

        /**
         * Matched against chart-object class names with startsWith, not equality.
         */
        protected String className;
        protected String[] propNames;
    }

    // ---------------------------------------------------------------

    class BrowserItem {
    }

    // ---------------------------------------------------------------

    class ChartObjectProxy extends BrowserItem {
        /**
         * Links a row to the chart object it shows. Lookups by object use equals on this field.
         */
        ChartObjectProxy(Object obj) {
            chartObject = obj;
        }

        protected Object chartObject;
        /**
         * Drives the checkbox column. It only ever holds the Boolean.TRUE or Boolean.FALSE
         * constants, so identity checks elsewhere hold.
         */
        protected Boolean isVisible = Boolean.TRUE;
    }

    // ---------------------------------------------------------------

    class AxesProxy extends ChartObjectProxy {
        AxesProxy(Object axes) {
            super(axes);
        }

        /**
         * The name is what the table's cell viewer and getEntries show for this row.
         */
        public String toString() {
            return name;
        }

        /**
         * Title-based name from createAxesProxyName, or the default no-title name.
         */
        protected String name;
    }

    // ---------------------------------------------------------------

    class SeriesProxy extends ChartObjectProxy {
        SeriesProxy(Object obj) {
            super(obj);
        }

        public String toString() {
            return name;
        }

        /**
         * DisplayName, Tag or empty, as set by createSeriesProxy.
         */
        protected String name;
        /**
         * Axes proxy this series belongs to. Its creators set it, and it can be null when no axes
         * was found. Restoring from fHandleInvisibleProxies matches on it.
         */
        protected AxesProxy axes;
    }

    // ---------------------------------------------------------------

    class OneDimSeriesProxy extends SeriesProxy {
        OneDimSeriesProxy(Object obj) {
            super(obj);
        }

        /**
         * Null when the color is style 0, and no line is then drawn in the line color.
         */
        protected Color lineColor;
        /**
         * Style 4 draws no line in delegatePaint.
         */
        protected int lineStyle = 4; // none
        /**
         * Negative widths are clamped to 0 when painted.
         */
        protected double lineWidth;
        /**
         * Marker 13 skips marker painting in delegatePaint.
         */
        protected int marker = 13; // nomarker

        /**
         * Null makes the marker image's white pixels transparent.
         */
        protected Color markerFaceColor;
        /**
         * Null makes the marker image's black pixels transparent.
         */
        protected Color markerEdgeColor;
    }

    // ---------------------------------------------------------------

    class LineProxy extends OneDimSeriesProxy {
        LineProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class LineSeriesProxy extends OneDimSeriesProxy {
        LineSeriesProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class StemSeriesProxy extends OneDimSeriesProxy {
        /**
         * Its icon draws the marker at the right end and shortens the line to meet it.
         */
        StemSeriesProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class StairSeriesProxy extends OneDimSeriesProxy {
        StairSeriesProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class ErrorbarSeriesProxy extends OneDimSeriesProxy {
        /**
         * Painted like a plain line; createSeriesProxy reads no marker settings for it.
         */
        ErrorbarSeriesProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class ScatterSeriesProxy extends OneDimSeriesProxy {
        ScatterSeriesProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class QuiverSeriesProxy extends OneDimSeriesProxy {
        /**
         * Its icon adds an arrowhead at the right end of the line.
         */
        QuiverSeriesProxy(Object obj) {
            super(obj);
        }
    }

    // ---------------------------------------------------------------

    class BarAreaSeriesProxy extends SeriesProxy {
        BarAreaSeriesProxy(Object obj) {
            super(obj);
        }

        /**
         * Both colors are also updated in place by UDDBarColorChangedListener.
         */
        protected Color faceColor;
        protected Color edgeColor;
    }

    // ---------------------------------------------------------------

    class ContourSeriesProxy extends SeriesProxy {
        ContourSeriesProxy(Object obj) {
            super(obj);
        }

        /**
         * Outer and inner rings of the contour icon. They are equal unless LineColor has style 4.
         */
        protected Color outerColor;
        protected Color innerColor;
    }

    // ---------------------------------------------------------------

    class PatchProxy extends SeriesProxy {
        PatchProxy(Object obj) {
            super(obj);
        }

        protected Color faceColor;
        protected Color edgeColor;
    }

    // ---------------------------------------------------------------

    class SurfaceProxy extends SeriesProxy {
        SurfaceProxy(Object obj) {
            super(obj);
        }

        protected Color faceColor;
        protected Color edgeColor;
    }

    // ---------------------------------------------------------------

    class ImageProxy extends SeriesProxy {
        ImageProxy(Object obj) {
            super(obj);
        }

        /**
         * Six ramp colors, painted from left to right.
         */
        protected Color color1;
        protected Color color2;
        protected Color color3;
        protected Color color4;
        protected Color color5;
        protected Color color6;

    }

    // ---------------------------------------------------------------

    class BrowserSeparator extends BrowserItem {
        /**
         * Separators show as "---" in getEntries and the cell viewer.
         */
        public String toString() {
            return "---";
        }
    }

    // ---------------------------------------------------------------

    public static class BrowserModel extends AbstractTableModel {
        /**
         * Table model over a Vector of BrowserItems. Column 0 is each row's visibility and column
         * 1 is the item itself. The fire methods are overridden so that changes made on the MATLAB
         * thread notify the table on the Swing thread.
         */
        public BrowserModel(PlotBrowser owner) {
            fOwner = owner;
            fProxies = new Vector();
        }

        public int getRowCount() {
            return fProxies.size();
        }

        public int getColumnCount() {
            // Checkbox column and item column.
            return 2; // checkbox and proxy
        }

        /**
         * Rows past the end give null, because the row count can shrink before a queued repaint
         * runs. Column 0 gives the proxy's visibility, or FALSE for a separator.
         */
        public Object getValueAt(int ro, int col) {
            if (ro >= fProxies.size())
                return null;
            if (col == 0) {
                Boolean visible = Boolean.FALSE;
                Object val = fProxies.get(ro);
                if (val instanceof ChartObjectProxy)
                    visible = ((ChartObjectProxy) val).isVisible;
                return visible;
            }
            return fProxies.get(ro);
        }

        /**
         * A checkbox edit does not just store the value. It marks the proxy and then runs the show
         * action for TRUE or the hide action otherwise, for this single row. The property listener
         * later replaces the proxy with one read from MATLAB.
         */
        public void setValueAt(Object aValue, int ro, int col) {
            if (col == 0) {
                Object prox = fProxies.get(ro);
                if (prox instanceof ChartObjectProxy) {
                    ChartObjectProxy proxy = (ChartObjectProxy) prox;
                    proxy.isVisible = (Boolean) aValue;
                    BrowserAction action = (aValue == Boolean.TRUE) ?
                            fOwner.fBrowserActions[1] : fOwner.fBrowserActions[0];
                    action.setMatlabObjects(new Object[]{proxy.chartObject});
                    action.setModelIndices(new int[]{ro});
                    action.actionPerformed(null);
                }
            } else
                return;
        }

        /**
         * Only column 0 is editable, and only on chart-object rows.
         */
        public boolean isCellEditable(int ro, int col) {
            if (col == 1)
                return false;
            // disables checkbox editing for separators
            Object prox = fProxies.get(ro);
            return !(prox instanceof BrowserSeparator);
        }

        /**
         * These classes pick the table's default renderer for each column.
         */
        public Class getColumnClass(int col) {
            if (col == 0)
                return (booleanClass == null ?
                        booleanClass = loadClass("java.lang.Boolean") : booleanClass);
            else
                return (browserItemClass == null ?
                        browserItemClass = loadClass("com.mathworks.page.plottool.PlotBrowser$BrowserItem") : browserItemClass);
        }

        /**
         * No header is shown, so columns have no names.
         */
        public String getColumnName(int col) {
            return null;
        }

        /**
         * Vector.elementAt throws ArrayIndexOutOfBoundsException for a row outside the list,
         * including -1.
         */
        public Object get(int row) {
            return fProxies.elementAt(row);
        }


        /**
         * Replaces a row in place and repaints it. Callers use it to swap in a rebuilt proxy.
         */
        public void set(Object proxy, int row) {
            fProxies.setElementAt(proxy, row);
            fireTableRowsUpdated(row, row);
        }

        /**
         * The typed overloads limit what can be added to axes, series and separators.
         */
        public void addElement(AxesProxy proxy) {
            addWhatever(proxy);
        }

        public void addElement(SeriesProxy proxy) {
            addWhatever(proxy);
        }

        public void addElement(BrowserSeparator sep) {
            addWhatever(sep);
        }

        /**
         * Appends and reports the single new last row.
         */
        private void addWhatever(Object item) {
            fProxies.addElement(item);
            fireTableRowsInserted(fProxies.size() - 1, fProxies.size() - 1);
        }

        public void insertElementAt(AxesProxy proxy, int index) {
            insertWhatever(proxy, index);
        }

        public void insertElementAt(SeriesProxy proxy, int index) {
            insertWhatever(proxy, index);
        }

        public void insertElementAt(BrowserSeparator sep, int index) {
            insertWhatever(sep, index);
        }

        /**
         * Inserts and reports the single new row at that index.
         */
        private void insertWhatever(Object item, int index) {
            fProxies.insertElementAt(item, index);
            fireTableRowsInserted(index, index);
        }


        /**
         * Removes one row and keeps separators tidy. A separator just before the row goes with it;
         * at the top, a separator just after it goes instead. Example: in [A, ---, B], removing 2
         * leaves [A], and removing 0 leaves [B]. An index outside the list is ignored.
         */
        public void removeElementAt(int index) {
            if (index < 0 || index >= fProxies.size())
                return;
            if (index > 0 && fProxies.get(index - 1) instanceof BrowserSeparator) {
                fProxies.removeElementAt(index);
                fProxies.removeElementAt(index - 1);
                fireTableRowsDeleted(index - 1, index);
            } else if (index == 0 && fProxies.size() > 1 && fProxies.get(1) instanceof BrowserSeparator) {
                // don't leave separators behind
                fProxies.removeElementAt(1);
                fProxies.removeElementAt(0);
                fireTableRowsDeleted(0, 1);
            } else {
                fProxies.removeElementAt(index);
                fireTableRowsDeleted(index, index);
            }
        }

        /**
         * Removes rows i to j inclusive, widening the range to take a separator just before it. A
         * range at the top also takes a separator just after it. Example: in [A, S1, ---, B, S2],
         * (3,4) becomes (2,4) and leaves [A, S1], while (0,1) becomes (0,2) and leaves [B, S2].
         * Invalid or reversed ranges are ignored.
         */
        public void removeContiguousElements(int i, int j) {
            if (i < 0 || i >= fProxies.size() || j < 0 || j >= fProxies.size() || i > j)
                return;
            if (i > 0 && fProxies.get(i - 1) instanceof BrowserSeparator) {
                i--;
            }
            if (i == 0 && j < fProxies.size() - 2 && fProxies.get(j + 1) instanceof BrowserSeparator) {
                j++;
            }
            // Rows are removed from the highest index down, so lower indices stay valid during the
            // loop.
            for (int k = j; k >= i; k--) {
                fProxies.removeElementAt(k);
            }
            fireTableRowsDeleted(i, j);
        }

        /**
         * Adopts the given vector itself, not a copy, so the caller must not change it afterwards.
         * A structure-changed event makes the table reload every row and clears its selection.
         */
        public void replaceContents(Vector newValues) {
            fProxies = newValues;
            fireTableStructureChanged();
        }

        /**
         * The item classes shown here do not override equals, so this finds a row by proxy
         * identity.
         */
        public int indexOf(Object proxy) {
            for (int i = 0; i < fProxies.size(); i++) {
                if (fProxies.get(i).equals(proxy))
                    return i;
            }
            return -1;
        }

        /**
         * Linear search for the first row whose chart object equals the argument. It returns -1
         * when there is none.
         */
        public int indexOfChartObject(Object obj) {
            for (int i = 0; i < fProxies.size(); i++) {
                Object val = fProxies.get(i);
                if (val instanceof ChartObjectProxy) {
                    if (((ChartObjectProxy) val).chartObject.equals(obj))
                        return i;
                }
            }
            return -1;
        }

        /**
         * Counts axes rows only. Stashed handle-invisible axes are not counted.
         */
        public int getAxesCount() {
            int count = 0;
            for (int i = 0; i < fProxies.size(); i++)
                if (fProxies.get(i) instanceof AxesProxy)
                    count++;
            return count;
        }

        /**
         * Row items, in display order.
         */
        private Vector fProxies;

        /**
         * Off the Swing thread, the event is posted with invokeLater, so it may arrive after later
         * model changes.
         */
        public void fireTableRowsUpdated(final int first, final int last) {
            if (SwingUtilities.isEventDispatchThread())
                super.fireTableRowsUpdated(first, last);
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { // call super method
                        BrowserModel.super.fireTableRowsUpdated(first, last);
                    }
                });
            }
        }

        public void fireTableRowsInserted(final int first, final int last) {
            if (SwingUtilities.isEventDispatchThread())
                super.fireTableRowsInserted(first, last);
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { // call super method
                        BrowserModel.super.fireTableRowsInserted(first, last);
                    }
                });
            }
        }

        public void fireTableRowsDeleted(final int first, final int last) {
            if (SwingUtilities.isEventDispatchThread())
                super.fireTableRowsDeleted(first, last);
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { // call super method
                        BrowserModel.super.fireTableRowsDeleted(first, last);
                    }
                });
            }
        }

        public void fireTableStructureChanged() {
            if (SwingUtilities.isEventDispatchThread())
                super.fireTableStructureChanged();
            else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() { // call super method
                        BrowserModel.super.fireTableStructureChanged();
                    }
                });
            }
        }


        private final PlotBrowser fOwner;
    }

    // ---------------------------------------------------------------

    public static class BrowserCellRenderer extends MJPanel
            implements TableCellRenderer {
        /**
         * A single component, reused for every row as Swing renderers are. It holds a left-aligned
         * row of indent spacer, legend icon, gap and label, with an empty border of 1, 2, 1 and 15
         * pixels.
         */
        BrowserCellRenderer(PlotBrowser owner) {
            fOwner = owner;
            fLabel = new MJLabel();
            fIcon = new LegendIcon(fOwner);
            fSpacer1 = Box.createRigidArea(new Dimension(10, 15));
            fSpacer2 = Box.createRigidArea(new Dimension(5, 0));
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 15));
            MJPanel panel = new MJPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.setOpaque(false);
            panel.add(fSpacer1);
            panel.add(fIcon);
            panel.add(fSpacer2);
            panel.add(fLabel);
            add(panel, BorderLayout.WEST);

        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int col) {

            boolean isSeparator = false;
            // Axes rows show only their name, flush left. The row height is raised once to fit
            // this component and is never lowered.
            if (value instanceof AxesProxy) {
                String axesName = ((AxesProxy) value).name;
                fLabel.setText(axesName);
                fSpacer1.setVisible(false);
                fSpacer2.setVisible(false);
                fIcon.setVisible(false);
                if (fOwner.fTable.getRowHeight() < getPreferredSize().height) {
                    fOwner.fTable.setRowHeight(getPreferredSize().height);
                }
            } else if (value instanceof SeriesProxy) {
                // Series rows are indented 10 pixels and show their legend icon, which is updated
                // for this proxy before painting.
                fIcon.setVisible(true);
                String seriesName = ((SeriesProxy) value).name;
                fLabel.setText(seriesName);
                fSpacer1.setVisible(true);
                fSpacer2.setVisible(true);
                fIcon.setSeriesProxy((SeriesProxy) value);
            } else if (value instanceof BrowserSeparator) {
                // Separators show the empty label with the spacers but no icon. They are never
                // drawn as selected.
                isSeparator = true;
                fLabel.setText("");
                fSpacer1.setVisible(true);
                fSpacer2.setVisible(true);
                fIcon.setVisible(false);
            }

            // Selected rows use the table's selection colors; all other rows use its normal
            // colors.
            if (isSelected && !isSeparator) {
                setBackground(table.getSelectionBackground());
                setForeground(table.getSelectionForeground());
                fLabel.setForeground(table.getSelectionForeground());
            } else {
                setBackground(table.getBackground());
                setForeground(table.getForeground());
                fLabel.setForeground(table.getForeground());
            }
            setEnabled(table.isEnabled());
            setFont(table.getFont());
            setOpaque(true);

            return this;
        }

        MJLabel fLabel;
        LegendIcon fIcon;
        Component fSpacer1, fSpacer2;
        private final PlotBrowser fOwner;
    }

    // ---------------------------------------------------------------

    static class LegendIcon extends MJPanel {
        /**
         * Proxy being drawn, and the recolored marker image for it (null when it has no marker).
         */
        protected SeriesProxy fSeriesProxy;
        protected Image fMarkerImg;

        /**
         * Fixed 20 by 16 preferred size, transparent so the row background shows through.
         */
        protected LegendIcon(PlotBrowser owner) {
            fOwner = owner;
            fMarkerImg = null;
            setPreferredSize(new Dimension(ICON_WIDTH, ICON_HEIGHT));
            setOpaque(false);
        }

        /**
         * Updates the icon for a proxy. The same instance returns early, but a rebuilt proxy is a
         * new instance, so property changes are picked up. For line-like proxies, it maps the
         * marker code to its image and makes a recolored copy. Other proxy types leave the marker
         * image as it was.
         */
        public void setSeriesProxy(SeriesProxy dp) {

            if (fSeriesProxy == dp)
                return;
            fSeriesProxy = dp;
            if (fSeriesProxy instanceof OneDimSeriesProxy) { // lines or stems
                OneDimSeriesProxy pr = (OneDimSeriesProxy) fSeriesProxy;
                switch (pr.marker) {
                    case 0: // +
                        fMarkerImg = fOwner.fMarkerPlus;
                        break;

                    case 1: // circle
                        fMarkerImg = fOwner.fMarkerCircle;
                        break;

                    case 2: // star
                        fMarkerImg = fOwner.fMarkerAsterisk;
                        break;

                    case 3: // .
                        fMarkerImg = fOwner.fMarkerPoint;
                        break;

                    case 4: //   x
                        fMarkerImg = fOwner.fMarkerX;
                        break;

                    case 5: // square
                        fMarkerImg = fOwner.fMarkerSquare;
                        break;

                    case 6: // diamond
                        fMarkerImg = fOwner.fMarkerDiamond;
                        break;

                    case 7: // triangle
                        fMarkerImg = fOwner.fMarkerTriangle;
                        break;

                    case 8: // pyramid
                        fMarkerImg = fOwner.fMarkerPyramid;
                        break;

                    case 9: // right
                        fMarkerImg = fOwner.fMarkerRight;
                        break;

                    case 10: // left
                        fMarkerImg = fOwner.fMarkerLeft;
                        break;

                    case 11: // pentagram
                        fMarkerImg = fOwner.fMarkerPentoid;
                        break;

                    case 12: // hexagram
                        fMarkerImg = fOwner.fMarkerHexoid;
                        break;

                    default:            // no marker
                        fMarkerImg = null;
                }
                // Marker code 13, or any code without an image, leaves fMarkerImg null.
                if (fMarkerImg == null)
                    return;
                // set marker properly
                Color mfc = pr.markerFaceColor;
                Color mec = pr.markerEdgeColor;
                int imHeight = fMarkerImg.getHeight(this);
                int imWidth = fMarkerImg.getWidth(this);
                // The image is drawn into an ARGB buffer so the raster can be rewritten pixel by
                // pixel, alpha included.
                BufferedImage mimg = new BufferedImage(imWidth, imHeight, BufferedImage.TYPE_INT_ARGB);
                mimg.createGraphics().drawImage(fMarkerImg, 0, 0, this);
                WritableRaster rast = mimg.getRaster();
                int[] rgbb = new int[4];
                int[] rgbbResult = new int[4];
                // go through image, replace black by markerEdgeColor, and white by markerFaceColor
                for (int i = 0; i < imHeight; i++)
                    for (int j = 0; j < imWidth; j++) {
                        // Pixels come back as red, green, blue, alpha. Fully transparent pixels
                        // keep their value.
                        rast.getPixel(i, j, rgbb);
                        if (rgbb[3] == 0) // don't touch transparent pixels
                            continue;
                        else {
                            // Black pixels take the edge color and white pixels take the face
                            // color. A null color makes the pixel fully transparent.
                            if (rgbb[0] == 0 && rgbb[1] == 0 && rgbb[2] == 0) { // edge color
                                if (mec == null) {
                                    rgbbResult[3] = 0; // alpha
                                } else {
                                    rgbbResult[0] = mec.getRed();
                                    rgbbResult[1] = mec.getGreen();
                                    rgbbResult[2] = mec.getBlue();
                                    rgbbResult[3] = 255; // alpha; not transparent
                                }
                            } else if (rgbb[0] == 255 && rgbb[1] == 255 && rgbb[2] == 255) { // face color
                                if (mfc == null) {
                                    rgbbResult[3] = 0; // alpha
                                } else {
                                    rgbbResult[0] = mfc.getRed();
                                    rgbbResult[1] = mfc.getGreen();
                                    rgbbResult[2] = mfc.getBlue();
                                    rgbbResult[3] = 255; // alpha; not transparent
                                }
                            }
                            rast.setPixel(i, j, rgbbResult);
                        }
                    }
                // From now on the recolored copy is painted, not the shared original.
                fMarkerImg = mimg;
            }
        }

        /**
         * Sends painting to the overload for the proxy's type. QuiverSeriesProxy is tested before
         * the general branch because it is also a OneDimSeriesProxy.
         */
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D) g;
            // specialized paint routines
            if (fSeriesProxy instanceof BarAreaSeriesProxy) {
                delegatePaint(g2, (BarAreaSeriesProxy) fSeriesProxy);
            } else if (fSeriesProxy instanceof ContourSeriesProxy) {
                delegatePaint(g2, (ContourSeriesProxy) fSeriesProxy);
            } else if (fSeriesProxy instanceof QuiverSeriesProxy) {
                delegatePaint(g2, (QuiverSeriesProxy) fSeriesProxy);
            } else if (fSeriesProxy instanceof PatchProxy) {
                delegatePaint(g2, (PatchProxy) fSeriesProxy);
            } else if (fSeriesProxy instanceof SurfaceProxy) {
                delegatePaint(g2, (SurfaceProxy) fSeriesProxy);
            } else if (fSeriesProxy instanceof ImageProxy) {
                delegatePaint(g2, (ImageProxy) fSeriesProxy);
            } else { // generic paint for marker and line properties

                if (fSeriesProxy instanceof OneDimSeriesProxy)
                    delegatePaint(g2, (OneDimSeriesProxy) fSeriesProxy);

            }
        }

        /**
         * Paints a background-colored outer frame and a black inner frame, then six strips 2
         * pixels wide and 8 high. With the 20 by 16 icon, they start at x = 4, 6, 8, 10, 12 and
         * 14, y = 4.
         */
        protected void delegatePaint(Graphics2D g2, ImageProxy pr) {
            g2.setPaint(fOwner.fBackground);
            // frame
            g2.drawRect(2, 2, ICON_WIDTH - 5, ICON_HEIGHT - 5);
            g2.setPaint(Color.black);
            g2.drawRect(3, 3, ICON_WIDTH - 7, ICON_HEIGHT - 7);
            int w = 2;
            int h = ICON_HEIGHT - 8;
            int u = 4;
            int v = 4;
            g2.setPaint(pr.color1);
            g2.fillRect(u, v, w, h);
            u += w;

            g2.setPaint(pr.color2);
            g2.fillRect(u, v, w, h);
            u += w;

            g2.setPaint(pr.color3);
            g2.fillRect(u, v, w, h);
            u += w;

            g2.setPaint(pr.color4);
            g2.fillRect(u, v, w, h);
            u += w;

            g2.setPaint(pr.color5);
            g2.fillRect(u, v, w, h);
            u += w;

            g2.setPaint(pr.color6);
            g2.fillRect(u, v, w, h);
        }

        /**
         * Fills and outlines a diamond. With the 20 by 16 icon, its corners are (2,5), (11,1),
         * (20,5) and (10,10).
         */
        protected void delegatePaint(Graphics2D g2, SurfaceProxy pr) {
            int[] x = {2, ICON_WIDTH / 2 + 1, ICON_WIDTH, ICON_WIDTH / 2};
            int[] y = {ICON_HEIGHT / 2 - 3, 1, ICON_HEIGHT / 2 - 3, ICON_HEIGHT - 6};
            g2.setColor(pr.faceColor);
            g2.fillPolygon(x, y, 4);
            g2.setColor(pr.edgeColor);
            g2.drawPolygon(x, y, 4);
        }

        /**
         * Patch icon: a background-colored frame at y = 3 with height 9, then a face-colored
         * rectangle at (1,4), 17 by 7, outlined in the edge color.
         */
        protected void delegatePaint(Graphics2D g2, PatchProxy pr) {
            g2.setPaint(fOwner.fBackground);
            // frame
            g2.drawRect(0, ICON_HEIGHT / 5, ICON_WIDTH - 1, 3 * ICON_HEIGHT / 5);
            g2.setPaint(pr.faceColor);
            g2.fillRect(1, ICON_HEIGHT / 5 + 1, ICON_WIDTH - 3, 3 * ICON_HEIGHT / 5 - 2);
            g2.setPaint(pr.edgeColor);
            g2.drawRect(1, ICON_HEIGHT / 5 + 1, ICON_WIDTH - 3, 3 * ICON_HEIGHT / 5 - 2); // may differ from fgcolor
        }

        /**
         * Draws the line as for any line-like series, then an arrowhead with a solid stroke of the
         * same width. The arrowhead runs from (19,8) back to (14,5) and (14,11), in the line color
         * set by that call.
         */
        protected void delegatePaint(Graphics2D g2, QuiverSeriesProxy pr) {
            delegatePaint(g2, (OneDimSeriesProxy) pr);
            float lineWd = Math.max((float) pr.lineWidth, 0.0f);
            BasicStroke stroke = new BasicStroke(lineWd);
            g2.setStroke(stroke);
            g2.drawLine(ICON_WIDTH - 1, ICON_HEIGHT / 2, ICON_WIDTH - 6, ICON_HEIGHT / 2 - 3);
            g2.drawLine(ICON_WIDTH - 1, ICON_HEIGHT / 2, ICON_WIDTH - 6, ICON_HEIGHT / 2 + 3);
        }

        /**
         * Contour icon: a background-colored frame, an outer ring at (2,1), 15 by 11, and an inner
         * ring at (6,4), 7 by 5.
         */
        protected void delegatePaint(Graphics2D g2, ContourSeriesProxy pr) {
            g2.setPaint(fOwner.fBackground);
            // frame
            g2.drawRect(1, 0, ICON_WIDTH - 3, ICON_HEIGHT - 3);
            g2.setPaint(pr.outerColor);
            g2.drawRect(2, 1, ICON_WIDTH - 5, ICON_HEIGHT - 5);
            g2.setPaint(pr.innerColor);
            g2.drawRect(6, 4, ICON_WIDTH - 13, ICON_HEIGHT - 11); // smaller
        }


        /**
         * Bar and area icons use the same rectangle geometry as patch icons.
         */
        protected void delegatePaint(Graphics2D g2, BarAreaSeriesProxy pr) {
            g2.setPaint(fOwner.fBackground);
            // frame
            g2.drawRect(0, ICON_HEIGHT / 5, ICON_WIDTH - 1, 3 * ICON_HEIGHT / 5);
            g2.setPaint(pr.faceColor);
            g2.fillRect(1, ICON_HEIGHT / 5 + 1, ICON_WIDTH - 3, 3 * ICON_HEIGHT / 5 - 2);
            g2.setPaint(pr.edgeColor);
            g2.drawRect(1, ICON_HEIGHT / 5 + 1, ICON_WIDTH - 3, 3 * ICON_HEIGHT / 5 - 2); // may differ from fgcolor
        }

        /**
         * Draws a horizontal line at mid-height in the series' color, width and style. Style 0 is
         * solid, 1 a dash of 8 on 4 off, 2 dots of 1 on 3 off, and 3 dash-dot. Style 4 or any
         * other code draws no line. A marker is drawn unless the code is 13.
         */
        protected void delegatePaint(Graphics2D g2, OneDimSeriesProxy pr) {
            // line color, marker color, higher order traits
            g2.setPaint(pr.lineColor);
            // line style, line width;
            float lineWd = Math.max((float) pr.lineWidth, 0.0f); // no negative line width
            BasicStroke stroke = null;
            if (pr.lineStyle == 0) {
                stroke = new BasicStroke(lineWd);
            } else {
                float[] dash = null;
                switch (pr.lineStyle) {
                    case 1:
                        // dash pattern;
                        dash = new float[]{8.0f, 4.0f};
                        break;
                    case 2:
                        // dot pattern;
                        dash = new float[]{1.0f, 3.0f};
                        break;
                    case 3:
                        // dashdot pattern;
                        dash = new float[]{6.0f, 4.0f, 1.0f, 4.0f};
                        break;
                    case 4:
                        // none
                        break;
                }
                if (dash != null)
                    stroke = new BasicStroke(lineWd, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1.0f, dash, 0.0f);
            }
            if (stroke != null) {
                g2.setStroke(stroke);
                int half = ICON_HEIGHT / 2;
                int lineLengthx = ICON_WIDTH;
                // A stem line stops short of the marker's center. Example: an 8-pixel-wide marker
                // gives 20 - 4 - 2 = 14.
                if (pr instanceof StemSeriesProxy && fMarkerImg != null) {
                    // shorten line to the marker position
                    lineLengthx = ICON_WIDTH - fMarkerImg.getWidth(this) / 2 - 2;
                }
                g2.drawLine(0, half, lineLengthx, half);
            }
            // draw marker if applicable
            if (pr.marker != 13) {
                // Stem markers sit at the right end; all other markers sit in the center.
                if (pr instanceof StemSeriesProxy)
                    paintMarkerEnd(g2);
                else
                    paintMarkerCenter(g2);
            }
        }

        /**
         * Aligns the marker to the right edge and centers it vertically.
         */
        protected void paintMarkerEnd(Graphics2D g2) {
            if (fMarkerImg == null)
                return;
            g2.drawImage(fMarkerImg, ICON_WIDTH - fMarkerImg.getWidth(this),
                    ICON_HEIGHT / 2 - fMarkerImg.getHeight(this) / 2, this);
        }

        /**
         * Centers the marker. Example: a 7 by 7 image is drawn at (10 - 3, 8 - 3) = (7,5).
         */
        protected void paintMarkerCenter(Graphics2D g2) {
            if (fMarkerImg == null)
                return;
            g2.drawImage(fMarkerImg, ICON_WIDTH / 2 - fMarkerImg.getWidth(this) / 2,
                    ICON_HEIGHT / 2 - fMarkerImg.getHeight(this) / 2, this);
        }

        private final PlotBrowser fOwner;
    }

    // ---------------------------------------------------------------

    static class CheckBoxCellRenderer extends MJPanel
            implements TableCellRenderer {
        /**
         * Renders column 0 as a centered, transparent checkbox over a panel that carries the row
         * background.
         */
        public CheckBoxCellRenderer(PlotBrowser owner) {
            super(new BorderLayout());
            fOwner = owner;
            fCb = new MJCheckBox();
            add(fCb, BorderLayout.CENTER);
            fCb.setOpaque(false); // let the table background through!
            fCb.setMargin(new Insets(0, 0, 0, 0));
            fCb.setHorizontalAlignment(SwingConstants.CENTER);
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int col) {
            // Separator rows hide the checkbox, so they show only the background. Other rows show
            // it again, because the component is shared between rows.
            if (table.getModel().getRowCount() > 0) {
                if (table.getModel().getValueAt(row, 1) instanceof BrowserSeparator) {
                    fCb.setVisible(false); // disable editing if separator
                    setForeground(table.getForeground());
                    setBackground(table.getBackground());
                    return this;
                } else {
                    fCb.setVisible(true); // reenable checkbox
                }
            }
            if (isSelected) {
                setForeground(table.getSelectionForeground());
                super.setBackground(table.getSelectionBackground());
            } else {
                setForeground(table.getForeground());
                setBackground(table.getBackground());
            }
            // A null value shows as unchecked.
            fCb.setSelected(value == null ? false : ((Boolean) value).booleanValue());
            return this;
        }

        protected MJCheckBox fCb;
        private final PlotBrowser fOwner;
    }

    // ---------------------------------------------------------------

    static class CheckBoxCellEditor extends AbstractCellEditor
            implements TableCellEditor {
        /**
         * Uses its own renderer instance as the editor. Clicking the box stops editing at once, so
         * one click commits the value through BrowserModel.setValueAt.
         */
        public CheckBoxCellEditor(PlotBrowser owner) {
            fRenderer = new CheckBoxCellRenderer(owner);
            fRenderer.fCb.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    fireEditingStopped();
                }
            });

        }

        // the editor is a JCheckBox
        public Component getTableCellEditorComponent(JTable table, Object value,
                                                     boolean isSelected, int row, int col) {
            // The row is stored, but only the component is needed to edit the cell.
            Component c = fRenderer.getTableCellRendererComponent(table, value, isSelected,
                    false, row, col);
            fRow = row;
            return c;
        }

        /**
         * Returns the Boolean constants, which BrowserModel.setValueAt compares by identity.
         */
        public Object getCellEditorValue() {
            return fRenderer.fCb.isSelected() ? Boolean.TRUE : Boolean.FALSE;
        }

        CheckBoxCellRenderer fRenderer;
        private int fRow;
    }


    // ---------------------------------------------------------------

    static class BrowserTable extends MJTable {
        /**
         * Table that resizes its item column and viewport to fit the widest row whenever the model
         * changes.
         */
        BrowserTable(PlotBrowser owner) {
            fOwner = owner;
        }

        /**
         * Runs after the base handling. It returns while fewer than two columns exist, which
         * happens during setupTable before the columns are added. Otherwise it sets column 1's
         * width to the widest rendered cell and the viewport width to checkbox plus text.
         */
        public void tableChanged(TableModelEvent e) {
            super.tableChanged(e);
            TableColumnModel colModel = getColumnModel();
            if (colModel.getColumnCount() < 2)
                return;
            Component c = getDefaultRenderer(fOwner.fModel.getColumnClass(0)).getTableCellRendererComponent(fOwner.fTable,
                    Boolean.TRUE, false, false, 0, 0);
            int cbWidth = c.getPreferredSize().width + 0;
            int textWidth = widthOfWidestCell();
            colModel.getColumn(1).
                    setPreferredWidth(widthOfWidestCell());
            Dimension prefSize = getPreferredSize();
            setPreferredScrollableViewportSize(new Dimension(cbWidth + textWidth, prefSize.height));
            doLayout();
            revalidate();
        }

        /**
         * Renders every row with the column-1 renderer and keeps the largest preferred width.
         * Because the renderer component is shared, each call resizes it for that row's content.
         * An empty table gives 0.
         */
        private int widthOfWidestCell() {
            int w = 0;
            synchronized (fOwner.fTable) {
                for (int i = 0; i < fOwner.fTable.getRowCount(); i++) {
                    TableCellRenderer ren = getCellRenderer(0, 1);
                    Component c = ren.getTableCellRendererComponent(this, fOwner.fModel.get(i),
                            false, false, i, 1);
                    int rowW = c.getPreferredSize().width;
                    w = (rowW > w) ? rowW : w;
                }
            }
            return w;
        }

        private final PlotBrowser fOwner;
    }

    // ---------------------------------------------------------------

    static class BrowserAction extends AbstractAction {
        BrowserAction(PlotBrowser owner, String name) {
            super(name);
            fOwner = owner;
        }

        public String getName() {
            return (String) getValue(Action.NAME);
        }

        public Object[] getMatlabObjects() {
            return (Object[]) getValue("MatlabObjects");
        }

        public void setMatlabObjects(Object[] objects) {
            putValue("MatlabObjects", objects);
        }

        public int[] getModelIndices() {
            return (int[]) getValue("ModelIndices");
        }

        public void setModelIndices(int[] indices) {
            putValue("ModelIndices", indices);
        }


        public void actionPerformed(ActionEvent ev) {
            String name = getName();
            Object[] o = getMatlabObjects();
            getModelIndices();
            // Stored before the MATLAB call so a failure is reported under this action's name.
            fOwner.currentActionName = name;
            // Hide and show set the stored objects' visibility through plottoolfunc,
            // asynchronously. Delete ignores the stored objects and deletes the table's current
            // selection instead.
            if (name.startsWith(PlotBrowserResources.getBundle().getString("action.hide"))) {
                fOwner.fMatlab.feval("plottoolfunc", new Object[]{"setPropertyValue", o,
                        "visible", "off"},
                        0, fOwner.fBrowserActionLsnr);
            } else if (name.startsWith(PlotBrowserResources.getBundle().getString("action.show"))) {
                fOwner.fMatlab.feval("plottoolfunc", new Object[]{"setPropertyValue", o,
                        "visible", "on"},
                        0, fOwner.fBrowserActionLsnr);
            } else if (name.startsWith(PlotBrowserResources.getBundle().getString("action.delete"))) {
                fOwner.deleteSelectedMatlabObjects();
            }
        }

        private final PlotBrowser fOwner;
    }

    // ---------------------------------------------------------------
    // -------------------- image creation
    // ---------------------------------------------------------------

    private Image createMarkerImage(String imageFileName) {
        Image i;
        // Marker images are loaded as classpath resources from the plottool resources folder.
        URL url = getClass().getResource("/com/mathworks/page/plottool/resources/" + imageFileName);
        ImageIcon icon = new ImageIcon(url);
        i = icon.getImage();
        // Returns the image from ImageIcon.
        return i == null ? null : i;
    }

}
