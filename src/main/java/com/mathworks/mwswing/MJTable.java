/*
 * Extends JTable with optional right- and middle-button selection, vertical-only autoscroll, a
 * pop-up CellViewer for cell contents, drag handling that keeps a multi-row selection,
 * focus-dependent selection colours and event-thread checks through
 * MJUtilities.assertIsEventThread. Each constructor passes through to JTable and then calls
 * initialize. initialize attaches LocalMouseListener, the shared focus dispatcher and a model
 * listener, and adds the safety listeners when threading checks are on. The setModel,
 * setSelectionModel and setColumnModel overrides move those listeners whenever a model is
 * replaced. LocalMouseListener drives the CellViewer from mouse motion and records the cell under
 * the pointer in fViewerRow and fViewerColumn, which getCellPainter reads back. processMouseEvent,
 * processMouseMotionEvent and changeSelection share fSuppressedIndex and fIsSelectionLocked to
 * decide which mouse events may change the selection.
 */
package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.InputMap;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class MJTable extends JTable implements CellPainterProvider {
    /**
     * When true, LocalMouseListener.mousePressed lets a right-button press select the cell under
     * the pointer; fMiddleSelectionEnabled does the same for the middle button.
     */
    protected boolean fRightSelectionEnabled;
    protected boolean fMiddleSelectionEnabled;
    /**
     * When false (the default), changeSelection scrolls only vertically to reveal the newly
     * selected cell.
     */
    protected boolean fHorizontalAutoScrollEnabled;

    /**
     * Shared instance from CellViewer.getInstance, fetched the first time the viewer is enabled.
     * While fIsCellViewerEnabled is true this field is non-null, which the listeners rely on when
     * they call it without a check.
     */
    protected CellViewer fCellViewer;
    /**
     * Row and column of the cell the pointer was last over, as seen by
     * LocalMouseListener.mouseMoved, or -1 when it is over no cell or tracking was reset;
     * getCellPainter uses them to rebuild the viewer's contents.
     */
    protected int fViewerRow = -1;
    protected int fViewerColumn = -1;
    /**
     * Row whose press was handed only to the drag recognizer in processMouseEvent, or -1 when no
     * press is being held back; a later release selects just this row.
     */
    protected int fSuppressedIndex = -1;
    /**
     * Captured by addMouseListener when a MouseDragGestureRecognizer is registered, and cleared by
     * removeMouseListener.
     */
    protected MouseDragGestureRecognizer fDragRecognizer;

    private TableModelListener fModelChangeListener;
    private TableModelListener fModelSafetyListener;
    private ListSelectionListener fSelectionSafetyListener;
    private TableColumnModelListener fColumnSafetyListener;

    /**
     * Set by enableDragHandling; it gates the drag routing in both processMouse methods.
     */
    private boolean fDragListening;
    private boolean fIsCellViewerEnabled;
    /**
     * True only during a single super.processMouseEvent call, and while set it makes
     * changeSelection a no-op.
     */
    private boolean fIsSelectionLocked;

    /**
     * Starts true, so addSelfListeners registers the focus dispatcher; the setter adds or removes
     * it only when the value changes, so it is registered at most once.
     */
    private boolean fSelectionAppearanceReflectsFocus = true;
    /**
     * Selection colours in effect before focus was lost, put back by TableAppearanceFocusListener
     * on focus gain; null when nothing is saved.
     */
    private Color fSaveSelectionBackground, fSaveSelectionForeground;

    /**
     * One Dimension shared by every table, reset to zero on each getCellViewerOffset call.
     */
    private static Dimension sCellViewerOffset = new Dimension();
    /**
     * The basic table UI's mouse handlers as last registered, kept so setDragEnabled can register
     * them again.
     */
    private MouseListener fBasicUIMouseListener;
    private MouseMotionListener fBasicUIMouseMotionListener;

    /**
     * Created lazily once and then shared by every table with more than 16 columns.
     */
    private static AccessibleContext sAccessFailureContext;

    /**
     * One dispatcher serves all tables. The static block attaches the single listener that swaps
     * selection colours, and each table only registers the dispatcher as a focus listener.
     */
    private static AppearanceFocusDispatcher sAppearanceFocusDispatcher = new AppearanceFocusDispatcher();
    /**
     * Lazily filled cache of the Boolean class, used by initialize.
     */
    static Class booleanClass;
    static {
        sAppearanceFocusDispatcher.addAppearanceFocusListener(new TableAppearanceFocusListener());
    }

    /**
     * Every constructor delegates to the matching JTable constructor before initialize runs.
     * JTable's constructors call the model setters while the listener fields are still null, so
     * those overrides move nothing at that point, and initialize then attaches the listeners to
     * the final models.
     */
    public MJTable() {
        super();
        initialize();
    }

    public MJTable(TableModel dm) {
        super(dm);
        initialize();
    }

    public MJTable(TableModel dm, TableColumnModel cm) {
        super(dm, cm);
        initialize();
    }

    public MJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm) {
        super(dm, cm, sm);
        initialize();
    }

    public MJTable(int numRows, int numColumns) {
        super(numRows, numColumns);
        initialize();
    }

    public MJTable(Vector rowData, Vector columnNames) {
        super(rowData, columnNames);
        initialize();
    }
    public MJTable(Object[][] rowData, Object[] columnNames) {
        super(rowData, columnNames);
        initialize();
    }

    /**
     * The look and feel is checked only once, at construction; under Motif the Boolean column
     * renderer is replaced by MotifBooleanRenderer.
     */
    private void initialize() {
        addSelfListeners();
        repairInputMap();

        String lookAndFeelName = UIManager.getLookAndFeel().getClass().getName();
        if(lookAndFeelName.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
            // The class is loaded by name on first use and cached in booleanClass, so later tables
            // reuse it.
            setDefaultRenderer(booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass, new MotifBooleanRenderer());
        }
    }

    /**
     * One LocalMouseListener instance handles both the press and the motion events for this table.
     */
    private void addSelfListeners() {
        LocalMouseListener mouseListener = new LocalMouseListener(this);
        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);

        if(fSelectionAppearanceReflectsFocus) {
            addFocusListener(sAppearanceFocusDispatcher);
        }
        
        // Always attached, unlike the safety listeners, so a model change can discard the
        // CellViewer.
        fModelChangeListener = new ModelChangeListener();
        
        getModel().addTableModelListener(fModelChangeListener);
        // The safety listeners exist only if threading checks were on at construction; otherwise
        // their fields stay null and the model setters skip them. PropertySafetyListener is not
        // kept in a field, so it is never moved or removed.
        if (MJUtilities.threadingChecksEnabled()) {
            fModelSafetyListener = new ModelSafetyListener();
            fSelectionSafetyListener = new SelectionSafetyListener();
            fColumnSafetyListener = new ColumnSafetyListener();
            getModel().addTableModelListener(fModelSafetyListener);
            getSelectionModel().addListSelectionListener(fSelectionSafetyListener);
            getColumnModel().addColumnModelListener(fColumnSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    private void repairInputMap() {
        // On the Mac, make ENTER and shift ENTER move to the next and previous row.
        if (PlatformInfo.isMacintosh()) {
            // getInputMap() with no argument returns the WHEN_FOCUSED map, so these bindings apply
            // only while the table itself has focus; both action names are ones the basic table UI
            // registers.
            InputMap inputMap = this.getInputMap();
            inputMap.put(KeyStroke.getKeyStroke("ENTER"), "selectNextRowCell");
            inputMap.put(KeyStroke.getKeyStroke("shift ENTER"), "selectPreviousRowCell");
        }
    }

    public void setRightSelectionEnabled(boolean b) {
        fRightSelectionEnabled = b;
    }
    public boolean isRightSelectionEnabled() {
        return fRightSelectionEnabled;
    }

    public void setMiddleSelectionEnabled(boolean b) {
        fMiddleSelectionEnabled = b;
    }
    public boolean isMiddleSelectionEnabled() {
        return fMiddleSelectionEnabled;
    }

    public void setHorizontalAutoScrollEnabled(boolean b) {
        fHorizontalAutoScrollEnabled = b;
    }
    public boolean isHorizontalAutoScrollEnabled() {
        return fHorizontalAutoScrollEnabled;
    }

    /**
     * Returns at once if nothing changes. Enabling fetches the shared viewer if needed. Disabling
     * cancels a pending show, or hides a viewer that is up for this table, before the flag is
     * cleared; fCellViewer itself is kept.
     */
    public void setCellViewerEnabled(boolean b) {
        if(b == fIsCellViewerEnabled) {
            return;
        }
        else if(b && fCellViewer == null) {
            fCellViewer = CellViewer.getInstance();
        }
        if(!b && fCellViewer != null) {
            if(fCellViewer.isShowPending(this)) {
                fCellViewer.cancelShow();
            }
            else if(fCellViewer.isShowing(this)) {
                fCellViewer.hide();
            }
        }
        fIsCellViewerEnabled = b;
    }
    public boolean isCellViewerEnabled() {
        return fIsCellViewerEnabled;
    }

    /**
     * Adds or removes the shared focus dispatcher only when the value really changes, so repeated
     * calls never register it twice.
     */
    public void setSelectionAppearanceRefelctsFocus(boolean b) {
        if(b && !fSelectionAppearanceReflectsFocus) {
            addFocusListener(sAppearanceFocusDispatcher);
        }
        else if(!b && fSelectionAppearanceReflectsFocus) {
            removeFocusListener(sAppearanceFocusDispatcher);
        }
        fSelectionAppearanceReflectsFocus = b;
    }
    public boolean selectionAppearanceReflectsFocus() {
        return fSelectionAppearanceReflectsFocus;
    }

    /**
     * JTable's constructor calls this before the listener fields are set, which is why each move
     * is guarded by a null check. A null newModel only detaches the listeners from the old model
     * before super.setModel handles it.
     */
    public void setModel(TableModel newModel) {
        // Move our own listeners from the old model to the new one.
        if(fModelChangeListener != null) {
            getModel().removeTableModelListener(fModelChangeListener);
            if(newModel != null) {
                newModel.addTableModelListener(fModelChangeListener);
            }
        }
        if(fModelSafetyListener != null) {
            getModel().removeTableModelListener(fModelSafetyListener);
            if(newModel != null) {
                newModel.addTableModelListener(fModelSafetyListener);
            }
        }
        super.setModel(newModel);
    }

    /**
     * Moves the selection safety listener, when present, from the old selection model to the new
     * one before JTable installs the new model.
     */
    public void setSelectionModel(ListSelectionModel newModel) {
        if(fSelectionSafetyListener != null) {
            getSelectionModel().removeListSelectionListener(fSelectionSafetyListener);
            newModel.addListSelectionListener(fSelectionSafetyListener);
        }
        super.setSelectionModel(newModel);
    }

    /**
     * Moves the column safety listener, when present, from the old column model to the new one
     * before JTable installs the new model.
     */
    public void setColumnModel(TableColumnModel newModel) {
        if(fColumnSafetyListener != null) {
            getColumnModel().removeColumnModelListener(fColumnSafetyListener);
            newModel.addColumnModelListener(fColumnSafetyListener);
        }
        super.setColumnModel(newModel);
    }

    /**
     * Returns with no change while processMouseEvent holds fIsSelectionLocked, so Swing's own
     * mouse handling cannot alter the selection during that event.
     */
    public void changeSelection(int row, int column, boolean toggle, boolean extend) {
        if(fIsSelectionLocked) return;

        if(fHorizontalAutoScrollEnabled) {
            super.changeSelection(row, column, toggle, extend);
        }
        else {
            // Super's implementation of this method may scroll the viewport horizontally to ensure the selected cell is fully
            // visible.  We don't want any horizontal scrolling, so call super's implementation with autoscroll turned off
            // and then scroll vertically only, keeping the current horizontal extent.
            boolean b = getAutoscrolls();
            // JTable.changeSelection scrolls only when autoscrolls is on, so turning it off
            // suppresses that scroll. The flag is restored, and the vertical scroll done, only if
            // it was on beforehand.
            if(b) {
                setAutoscrolls(false);
            }
            super.changeSelection(row, column, toggle, extend);
            if(b) {
                setAutoscrolls(true);
                // The cell rectangle takes the current visible x and width, so scrollRectToVisible
                // can move only vertically. For example, with the view at x=300, width 400, a cell
                // at x=900 becomes x=300, width 400, and no horizontal scroll occurs.
                Rectangle cellFrame = getCellRect(row, column, false);
                if(cellFrame != null) {
                    Rectangle visibleRectangle = getVisibleRect();
                    cellFrame.x = visibleRectangle.x;
                    cellFrame.width = visibleRectangle.width;
                    scrollRectToVisible(cellFrame);
                }
            }
        }
    }

    /**
     * An index at or beyond the model's row count is reported as -1, so callers never receive a
     * row the model lacks. An index of -1 passes through unchanged, because it is below any row
     * count.
     */
    public int getSelectedRow() {
        int selectedRow = super.getSelectedRow();
        return selectedRow < getModel().getRowCount() ? selectedRow : -1;
    }

    /**
     * Drops every selected index at or beyond the model's row count. Super never returns -1, so
     * the first pass can mark those entries with -1 and count them. Only if any were found is a
     * shorter array built from the rest, in the same order. For example, selected {1, 5, 7} with 6
     * model rows gives {1, 5}.
     */
    public int[] getSelectedRows() {
        int[] selectedRows = super.getSelectedRows();
        int rowCount = getModel().getRowCount();
        int noOfNullElements = 0;
        for (int i = 0; i < selectedRows.length; i++) {
            if (selectedRows[i] >= rowCount) {
                selectedRows[i] = -1;
                noOfNullElements++;
            }
        }
        if (noOfNullElements > 0) {
            int[] returnVal = selectedRows;
            selectedRows = new int[returnVal.length - noOfNullElements];
            int destinationIndex = 0;
            for (int j = 0; j < returnVal.length; j++) {
                if(returnVal[j] != -1) {
                    selectedRows[destinationIndex++] = returnVal[j];
                }
            }
        }
        return selectedRows;
    }
    /*
      Returns the painter for the cell the CellViewer is currently associated with, or null if there is none.
    */
    public Component getCellPainter() {
        // Returns null when no row is tracked.
        return fViewerRow == -1 ? null : getCellPainter(fViewerRow, fViewerColumn);
    }

    /**
     * Builds the component the table would paint for a cell. The view column is translated to its
     * model index to fetch the value, the renderer gets this cell's selection state, and hasFocus
     * is always false, so the component's preferred size reflects that value.
     */
    protected Component getCellPainter(int row, int column) {
        int modelIndex = getColumnModel().getColumn(column).getModelIndex();
        return getCellRenderer(row, column).getTableCellRendererComponent(this, getModel().getValueAt(row, modelIndex),
                  isCellSelected(row, column), false,  row, column);
    }

    /*
      Returns the offset by which the CellViewer is displaced from the cell.  Override this method to return a Dimension
      with non-zero width and height to offset the CellViewer from the cell.

      @param row the row of the associated cell
      @param column the column of the associated cell 

      @returns the offset of the CellViewer from the cell.  The default implementation returns a shared static Dimension
      with the width and height set to zero.
      Do not modify or save the returned Dimension.
    */
    protected Dimension getCellViewerOffset(int row, int column) {
        sCellViewerOffset.width = 0;
        sCellViewerOffset.height = 0;
        return sCellViewerOffset;
    }

    /*
      This method is invoked internally to determine if the CellViewer should be shown.  The default calls the static
      CellViewer.shouldShow(Rectangle, Rectangle, Dimension) method with the visible rectangle, the cell rectangle and
      the preferred size of the cell painter.
      
      @param row the row of the associated cell
      @param column the column of the associated cell
      
      @returns true if the CellViewer should be shown, false otherwise.
    */
    protected boolean shouldShowCellViewer(int row, int column) {
        return CellViewer.shouldShow(getVisibleRect(), getCellRect(row, column, false), getCellPainter(row, column).getPreferredSize());
    }

    /*
      The return value of this method is used to determine whether or not the cell viewer painter's height should be overridden
      by the actual height of the cell.  By default this is true.
      
      @return true if the CellViewer's preferred height should be replaced by the cell height (the width is never changed)
    */
    protected boolean constrainViewerToCellHeight() {
        return true;
    }

    /**
     * Takes effect only while a drag recognizer is registered; see processMouseEvent and
     * processMouseMotionEvent.
     */
    public void enableDragHandling(boolean b) {
        fDragListening = b;
    }

    /**
     * Registers the listener normally, then remembers it if it is a drag gesture recognizer or the
     * basic table UI's mouse handler; for each kind, the most recent registration wins.
     */
    public void addMouseListener(MouseListener listener) {
        super.addMouseListener(listener);
        if(listener instanceof MouseDragGestureRecognizer) {
            fDragRecognizer = (MouseDragGestureRecognizer)listener;
        }
        if(listener instanceof BasicTableUI.MouseInputHandler) {
            fBasicUIMouseListener = listener;
        }
    }

    public void addMouseMotionListener(MouseMotionListener listener) {
        super.addMouseMotionListener(listener);
        if(listener instanceof BasicTableUI.MouseInputHandler) {
            fBasicUIMouseMotionListener = listener;
        }
    }

    /**
     * Removing the drag recognizer also drops any held-back press, so a stale row is not used once
     * another recognizer is added.
     */
    public void removeMouseListener(MouseListener listener) {
        super.removeMouseListener(listener);
        if(listener == fDragRecognizer) {
            fDragRecognizer = null;
            fSuppressedIndex = -1;
        }
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        // While drag handling is active, drag events go only to the recognizer and skip every
        // other motion listener, the UI's included, so dragging does not extend the selection. All
        // other motion events take the normal path.
        if(fDragRecognizer == null || !fDragListening || e.getID() != MouseEvent.MOUSE_DRAGGED) {
            super.processMouseMotionEvent(e);
        }
        else {
            fDragRecognizer.mouseDragged(e);
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        // If the CellViewer was just clicked, bump up this mouse event's click count so that the click on the viewer
        // counts toward a multiple click on the table.
        if(fIsCellViewerEnabled && fCellViewer.wasJustClicked(this)) {
            // The event is rebuilt because MouseEvent has no setter for the click count. For
            // example, a single click just after clicking the viewer reaches the table with a
            // count of 2.
            if(e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_PRESSED ||
               e.getID() == MouseEvent.MOUSE_RELEASED) 
            {
                e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(),
                                   e.getClickCount() + 1, e.isPopupTrigger(), e.getButton());
            }
        }

        if(fDragRecognizer != null && fDragListening) {
            int id = e.getID();
            // A held-back press returns before super.processMouseEvent, so no mouse listener, the
            // selection handler included, sees it, and a multi-row selection survives the start of
            // a drag.
            if(id == MouseEvent.MOUSE_PRESSED) {
                int row = rowAtPoint(new Point(e.getX(), e.getY()));
                int modifiers = e.getModifiers();

                // Hand the press only to the drag recognizer, keeping the current selection, if:
                //     a) the left button was pressed without shift or control
                //     b) more than one row is selected
                //     c) the mouse press occurred on one of the selected rows
                if((modifiers & InputEvent.BUTTON1_MASK) != 0 && (modifiers & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0 &&
                   getSelectedRows().length > 1 && isRowSelected(row) )
                {
                    // For example, with rows 2 to 4 selected, a plain left press on row 3 goes
                    // only to the recognizer and sets fSuppressedIndex to 3, while a press on row
                    // 6, or one with Shift held, goes through normally.
                    fDragRecognizer.mousePressed(e);
                    fSuppressedIndex = row;
                    return;
                }

                // Any other press clears a row held back by an earlier press.
                fSuppressedIndex = -1;
            }
            else if(id == MouseEvent.MOUSE_RELEASED) {
                // No drag happened after the suppressed press, so apply the selection now.
                if(fSuppressedIndex != -1) {
                    // The release still continues to super.processMouseEvent below.
                    setRowSelectionInterval(fSuppressedIndex, fSuppressedIndex);
                    fSuppressedIndex = -1;
                }
            }
        }
        // On the Mac a left-button popup trigger over an already selected cell must not change a multiple selection.
        if(PlatformInfo.isMacintosh() && e.isPopupTrigger() && SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() &&
           getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION)
        {
            Point mousePoint = e.getPoint();
            int row = rowAtPoint(mousePoint);
            int column = columnAtPoint(mousePoint);
            // The lock is set only when the pointer is on a selected cell, and it is cleared right
            // after super returns, so it lasts for exactly this one event.
            fIsSelectionLocked = row != -1 && column != -1 && isCellSelected(row, column);
        }
        super.processMouseEvent(e);
        fIsSelectionLocked = false;
    }

    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
        if(e != null) {
            // JTable starts an edit from the ancestor-map pass when the table owns focus, so only
            // that pass, for presses of an undefined key or a lone Mac command key, is
            // intercepted.
            int keyCode = e.getKeyCode();
            // Undefined key presses and the Mac command key must not start an edit.
            if( (keyCode == KeyEvent.VK_UNDEFINED ||
                 PlatformInfo.isMacintosh() && keyCode == KeyEvent.VK_META && e.getModifiers() == InputEvent.META_MASK) &&
                condition == JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT && isFocusOwner() && e.getID() == KeyEvent.KEY_PRESSED ) 
            {
                // Disable automatic edit starting temporarily around super.processKeyBinding.
                Boolean autoStartEdit = (Boolean)getClientProperty("JTable.autoStartsEdit");
                putClientProperty("JTable.autoStartsEdit", Boolean.FALSE);
                boolean i = super.processKeyBinding(ks, e, condition, pressed);
                // The saved value is put back even when it was null, and putClientProperty with
                // null removes the property, so the table is left as it was.
                putClientProperty("JTable.autoStartsEdit", autoStartEdit);
                return i;
            }
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }

    /**
     * When drag is turned on, the basic UI's handlers are removed and registered again through the
     * MJUtilities addFirst helpers; turning drag off leaves the listener order as it is.
     */
    public void setDragEnabled(boolean enabled) {
        super.setDragEnabled(enabled);
        if(enabled) {
            if(fBasicUIMouseListener != null) {
                removeMouseListener(fBasicUIMouseListener);
                MJUtilities.addFirstMouseListener(this, fBasicUIMouseListener);
            }
            if(fBasicUIMouseMotionListener != null) {
                removeMouseMotionListener(fBasicUIMouseMotionListener);
                MJUtilities.addFirstMouseMotionListener(this, fBasicUIMouseMotionListener);
            }
        }
    }

    /**
     * Tables of up to 16 columns use JTable's normal context. Wider tables share one label
     * context. Each call resets its accessible parent to this table's parent, or to null when that
     * parent is not Accessible, so it reflects the most recent caller.
     */
    public AccessibleContext getAccessibleContext() {
        if(getColumnCount() <= 16) {
            return super.getAccessibleContext();
        }
        else {
            if(sAccessFailureContext == null) {
                JLabel label = new JLabel("Sorry, this is a table which is too large to be properly handled by screen readers.");
                sAccessFailureContext = label.getAccessibleContext();
            }
            Container parent = getParent();
            if(parent instanceof Accessible) {
                sAccessFailureContext.setAccessibleParent((Accessible)parent);
            }
            else {
                sAccessFailureContext.setAccessibleParent(null);
            }
            return sAccessFailureContext;
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError with the same message, so callers need no
     * checked-exception handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Check-box renderer for Boolean columns under Motif; one instance is reconfigured and
     * returned for every cell it paints.
     */
    static class MotifBooleanRenderer extends JCheckBox implements TableCellRenderer {
        public MotifBooleanRenderer() {
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        /**
         * Uses the selection colours for selected cells and the table's colours otherwise,
         * replacing a pure white background with the look and feel's control colour. A null value
         * shows unchecked, and any non-null value must be a Boolean.
         */
        public Component getTableCellRendererComponent(JTable table, Object bool, boolean isSelected, boolean hasFocus, int row, int column) {
            Color foreground, background;
            if (isSelected) {
                foreground = table.getSelectionForeground();
                background = table.getSelectionBackground();
            } else {
                foreground = table.getForeground();
                background = table.getBackground();
            }
            setForeground(foreground);
            setBackground(background.equals(Color.white) ? UIManager.getColor("control") : background);
            setSelected( bool != null && ((Boolean)bool).booleanValue() );
            return this;
        }
    }

    /**
     * Attached once to the shared dispatcher. On focus loss it saves the current selection colours
     * and installs the secondary ones; on focus gain it puts back whatever was saved. Events for
     * components that are not MJTables are ignored.
     */
    static class TableAppearanceFocusListener implements AppearanceFocusListener {
        public void appearanceFocusLost(AppearanceFocusEvent e) {
            if(e.getComponent() instanceof MJTable) {
                MJTable table = (MJTable)e.getComponent();
                table.fSaveSelectionBackground = null;
                table.fSaveSelectionForeground = null;
                Color saveBackground = table.getSelectionBackground();
                Color saveForeground = table.getSelectionForeground();
                table.setSelectionBackground(MJUtilities.getSecondarySelectionBackground(table));
                table.setSelectionForeground(MJUtilities.getSecondarySelectionForeground(table));
                table.fSaveSelectionBackground = saveBackground;
                table.fSaveSelectionForeground = saveForeground;
                table.repaint();
            }
        }
        public void appearanceFocusGained(AppearanceFocusEvent e) {
            if(e.getComponent() instanceof MJTable) {
                MJTable table = (MJTable)e.getComponent();
                // Each colour is restored only if one was saved, and the saved field is cleared
                // first, so a focus gain with no prior loss leaves the current colours alone.
                if(table.fSaveSelectionBackground != null) {
                    Color saveColor = table.fSaveSelectionBackground;
                    table.fSaveSelectionBackground = null;
                    table.setSelectionBackground(saveColor);
                }
                if(table.fSaveSelectionForeground != null) {
                    Color saveColor = table.fSaveSelectionForeground;
                    table.fSaveSelectionForeground = null;
                    table.setSelectionForeground(saveColor);
                }
                table.repaint();
            }
        }
    }

    /**
     * All five callbacks apply the same event-thread check, whatever kind of column change
     * occurred.
     */
    private class ColumnSafetyListener implements TableColumnModelListener {
        public void columnAdded(TableColumnModelEvent e) {
            // Threading is only validated while the table is showing.
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
        public void columnRemoved(TableColumnModelEvent e) {
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
        public void columnMoved(TableColumnModelEvent e) {
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
        public void columnMarginChanged(ChangeEvent e) {
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
        public void columnSelectionChanged(ListSelectionEvent e) {
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
    }

    /**
     * The same check for selection changes; setSelectionModel keeps it on the current selection
     * model.
     */
    private class SelectionSafetyListener implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent e) {
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
    }

    /**
     * Attached alongside ModelChangeListener, and moved with it by setModel.
     */
    private class ModelSafetyListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            // Changes made while the table is off-screen are not flagged; validation is only done when the table
            // is live.
            if(isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
    }

    /**
     * Runs for every model change of any kind and discards a pending or visible viewer for this
     * table. It does nothing while the viewer is disabled, which also keeps it off fCellViewer
     * before the viewer was first enabled.
     */
    private class ModelChangeListener implements TableModelListener {
        public void tableChanged(TableModelEvent e) {
            if (MJTable.this.fIsCellViewerEnabled) {
                if (MJTable.this.fCellViewer.isShowPending(MJTable.this)) {
                    MJTable.this.fCellViewer.cancelShow();
                } else if (MJTable.this.fCellViewer.isShowing(MJTable.this)) {
                    MJTable.this.fCellViewer.hide();
                }
            }
        }
    }

    /**
     * Static nested class that holds its table explicitly; there is one instance per table,
     * registered for both mouse and motion events.
     */
    private static class LocalMouseListener extends MouseInputAdapter {
        private final MJTable mjTable;
        /**
         * The point last handed to CellViewer.show; mouseMoved updates this same Point object in
         * place while the pointer stays in that cell.
         */
        Point fLastMousePoint;

        private LocalMouseListener(MJTable table) {
            this.mjTable = table;
        }

        public void mousePressed(MouseEvent e) {
            // Any press first cancels a pending show, before the selection check.
            if (this.mjTable.fIsCellViewerEnabled && this.mjTable.fCellViewer.isShowPending()) {
                this.mjTable.fCellViewer.cancelShow();
            }

            // The rest runs only for a right press with right selection enabled, or a middle press
            // with middle selection enabled.
            if (!(this.mjTable.fRightSelectionEnabled && SwingUtilities.isRightMouseButton(e)) &&
                !(this.mjTable.fMiddleSelectionEnabled && SwingUtilities.isMiddleMouseButton(e))) return;

            int row = this.mjTable.rowAtPoint(e.getPoint());
            int col = this.mjTable.columnAtPoint(e.getPoint());
            if ((row == -1) || (col == -1)) {
                return;
            }
            // An already selected cell is left alone, so a right-click on a multiple selection
            // keeps it. Otherwise Ctrl toggles and Shift extends, as a left click would; for
            // example, Ctrl with a right press on an unselected cell adds that cell.
            if (!this.mjTable.isCellSelected(row, col)) {
                this.mjTable.changeSelection(row, col, e.isControlDown(), e.isShiftDown());
            }
        }

        public void mouseMoved(MouseEvent e) {
            if(!this.mjTable.fIsCellViewerEnabled) {
                return;
            }

            Point p = e.getPoint();
            int row = this.mjTable.rowAtPoint(p);
            int col = this.mjTable.columnAtPoint(p);
            // Comparing with the tracked cell makes the viewer work below run once per cell
            // entered, not on every motion event.
            if((row == this.mjTable.fViewerRow) && (col == mjTable.fViewerColumn)) {
                // The user is still over the same cell; just keep fLastMousePoint up to date.
                if(fLastMousePoint != null) {
                    fLastMousePoint.setLocation(p.x, p.y);
                }
                return;
            }
            else if(this.mjTable.fCellViewer.isShowPending()) {
                this.mjTable.fCellViewer.cancelShow();
            }

            if(row == -1 || col == -1) {
                // The user is now over no cell, so hide any viewer that is showing for this table.
                if(this.mjTable.fCellViewer.isShowing(this.mjTable)) {
                    this.mjTable.fCellViewer.hide();
                }
            }
            else if(this.mjTable.shouldShowCellViewer(row, col)) {
                // The user is over a new cell whose contents need the viewer.
                Dimension contentSize = this.mjTable.getCellPainter(row, col).getPreferredSize();
                Rectangle cellRectangle = this.mjTable.getCellRect(row, col, false);
                Dimension cellOffset = this.mjTable.getCellViewerOffset(row, col);
                // Only the height is replaced by the cell height; the width keeps the painter's
                // preferred width.
                if(this.mjTable.constrainViewerToCellHeight()) {
                    contentSize.height = cellRectangle.height;
                }
                fLastMousePoint = p;
                this.mjTable.fCellViewer.show(this.mjTable, contentSize, cellRectangle, cellOffset, p);
            }
            else {
                if(this.mjTable.fCellViewer.isShowing(this.mjTable)) {
                    this.mjTable.fCellViewer.hide();
                }
            }
            // The tracked cell is updated on every path past the early return, and set to -1 when
            // the pointer is over no cell.
            this.mjTable.fViewerRow = row;
            this.mjTable.fViewerColumn = col;
        }

        public void mouseEntered(MouseEvent e) {
            // Unless the viewer was recently shown for this table, the tracked cell is reset, so
            // the following mouseMoved treats the pointer as over a new cell.
            if(this.mjTable.fIsCellViewerEnabled && !this.mjTable.fCellViewer.wasRecentlyShown(this.mjTable)) {
                this.mjTable.fViewerRow = this.mjTable.fViewerColumn = -1;
            }
            // Entering with the left or right button held skips the motion handling entirely.
            if (!SwingUtilities.isLeftMouseButton(e) && !SwingUtilities.isRightMouseButton(e)) {
                mouseMoved(e);
            }
        }

        public void mouseExited(MouseEvent e) {
            if(this.mjTable.fIsCellViewerEnabled) {
                if(this.mjTable.fCellViewer.isShowPending()) {
                    this.mjTable.fCellViewer.cancelShow();
                }
                // When the viewer is up for this table it is told that the pointer left, and the
                // tracked cell is kept; otherwise the cell is reset, so re-entry starts fresh.
                if (mjTable.fCellViewer.isShowing(this.mjTable)) {
                    this.mjTable.fCellViewer.mouseExitedClient();
                }
                else {
                    this.mjTable.fViewerColumn = this.mjTable.fViewerRow = -1;
                }
            }
        }
    }
}
