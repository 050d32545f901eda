/*
 * Extends JList with right-button and drag-sweep selection, a shared CellViewer popup for the
 * hovered row, focus-dependent selection colors and optional event-thread checks. Every
 * constructor ends in initialize(), which installs one LocalMouseListener plus model and selection
 * listeners. setModel and setSelectionModel move those listeners onto replacement models.
 * processMouseEvent works with an attached MouseDragGestureRecognizer so that pressing inside a
 * multi-row selection keeps it for dragging. On Mac it sets fIsSelectionLocked around the
 * superclass dispatch, which makes the four overridden selection mutators do nothing for that
 * event.
 */
package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.MouseDragGestureRecognizer;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;

/**
 * The standard list component with some extensions.
 */

public class MJList extends JList implements CellPainterProvider {


    //
    // Constructors
    //

    public MJList()
    {
	super();
        initialize();
    }

    public MJList(final ListModel dataModel)
    {
	super(dataModel);
        initialize();
    }

    public MJList(final Object[] listData)
    {
	super(listData);
        initialize();
    }

    public MJList(final Vector listData)
    {
	super(listData);
        initialize();
    }

    private final void initialize()
    {
        addSelfListeners();
    }

    private final void addSelfListeners()
    {
        // A single instance handles both button and motion events, so mouseEntered and mouseMoved
        // share its fLastMousePoint and viewer bookkeeping.
        final LocalMouseListener localMouseListener = new LocalMouseListener(this);
        addMouseListener(localMouseListener);
        addMouseMotionListener(localMouseListener);
        // Field initializers run before this constructor body, so
        // fSelectionAppearanceReflectsFocus is already true here and every new list joins the
        // shared focus dispatcher by default.
        if (fSelectionAppearanceReflectsFocus) addFocusListener(sAppearanceFocusDispatcher);

        /* Add listener so the CellViewer can hide when model changes. */
        fModelChangeListener = new ModelChangeListener();
        // This attaches only to the model present at construction; setModel later moves the
        // listener to any replacement model.
        getModel().addListDataListener(fModelChangeListener);

        /* Threading access checks. */
        if (MJUtilities.threadingChecksEnabled()) {
            // These stay null unless checks are enabled, and setModel and setSelectionModel use
            // that null to decide whether to move them.
            fModelSafetyListener = new ModelSafetyListener();
            fSelectionSafetyListener = new SelectionSafetyListener();
            getModel().addListDataListener(fModelSafetyListener);
            getSelectionModel().addListSelectionListener(fSelectionSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }


    //
    // Content selection
    //

    public void setRightSelectionEnabled(final boolean bool)
    { fRightSelectionEnabled = bool; }

    public boolean isRightSelectionEnabled()
    { return fRightSelectionEnabled; }

    public void setDragSelectionEnabled(final boolean bool)
    { fDragSelectionEnabled = bool; }

    public boolean isDragSelectionEnabled()
    { return fDragSelectionEnabled; }

    /**
     * When true, right-button presses select rows in LocalMouseListener.mousePressed and
     * right-button drags may sweep a selection; it is false by default.
     */
    protected boolean fRightSelectionEnabled;

    /**
     * Set by addMouseListener when a MouseDragGestureRecognizer is registered and cleared by
     * removeMouseListener; while set, drag events bypass drag selection.
     */
    protected MouseDragGestureRecognizer fDragRecognizer;

    /**
     * Row whose plain press was withheld from normal JList handling to preserve a multi-row
     * selection, or -1 when none is pending.
     */
    protected int fSuppressedIndex = -1;

    private boolean fDragSelectionEnabled = false;

    // Set while a Mac popup-trigger press over a selected row is processed.
    private boolean fIsSelectionLocked;


    //
    // Mouse listener
    //

    private static class LocalMouseListener extends MouseInputAdapter
    {
        private LocalMouseListener(final MJList list)
        { this.list = list; }


        //
        // Mouse listening
        //
        
        public void mousePressed(final MouseEvent e) {

            // A mouse press cancels any pending viewer.
            //
            if (list.fIsCellViewerEnabled && list.fCellViewer.isShowPending()) {
                list.fCellViewer.cancelShow();
            }

            // Only right-button presses with right selection enabled go further; left presses are
            // left to JList's own UI handling.
            if ((!list.fRightSelectionEnabled) || (!SwingUtilities.isRightMouseButton(e))) {
                return;
            }
            
            final int leadIndex = list.locationToIndex(e.getPoint());
            if (leadIndex == -1) {
                return;
            }
            
            // Example with anchor 2: Ctrl-right-click on row 5 toggles row 5 alone,
            // Shift-right-click selects 2..5, and a plain right-click on an already selected row
            // keeps the whole selection.
            final int anchorIndex = list.getAnchorSelectionIndex();                    
                                                                    
            // Assure selection...                    
    
            if (e.isControlDown()) {
                if (list.isSelectedIndex(leadIndex)) {
                    list.removeSelectionInterval(leadIndex, leadIndex);
                }
                else {
                    list.addSelectionInterval(leadIndex, leadIndex);
                }
            }
            else if (e.isShiftDown() && anchorIndex != -1) {
                list.setSelectionInterval(anchorIndex, leadIndex);                        
            }
            else if (! list.isSelectedIndex(leadIndex)) {
                list.setSelectionInterval(leadIndex, leadIndex);
            }
        }
        
           //
        // Event handler for the CellViewer functionality.
        //
        
        Point fLastMousePoint;

        /**
         * Viewer work is done only when the hovered row index differs from fViewerIndex; moves
         * within one row just track the pointer.
         */
        public void mouseMoved(final MouseEvent e)
        {
            if (!list.fIsCellViewerEnabled) {
                // Not for us.
                return;
            }

            final Point currentMousePoint = e.getPoint();
            final int newIndex = list.locationToIndex(currentMousePoint);
            if (newIndex != list.fViewerIndex) {

                // Always kill any show-pending, since the mouse moved.
                //
                if (list.fCellViewer.isShowPending()) {
                    list.fCellViewer.cancelShow();
                }

                // We've moved away from a cell.  Any show-pending has already
                // been cancelled, but we may need to hide the existing viewer,
                // if it's being shown.
                //
                if (newIndex == -1) {
                    if (list.fCellViewer.isShowing(list)) {
                        list.fCellViewer.hide();
                    }
                }

                // Otherwise, the mouse has moved onto another cell, and we
                // may wish to show a CellViewer.
                //
                else {
                    if (list.shouldShowCellViewer(newIndex)) {
                        // The renderer's preferred size sets the viewer size, and its height is
                        // clamped to the row height by default; a 300x24 preferred size in a
                        // 120x18 cell gives a 300x18 viewer.
                        final Dimension preferred = list.getCellPainter(newIndex).getPreferredSize();
                        final Rectangle cellBounds = list.getCellBounds(newIndex, newIndex);
                        final Dimension offset = list.getCellViewerOffset(newIndex);
                        if (list.constrainViewerToCellHeight()) {
                            preferred.height = cellBounds.height;
                        }
                        // The same Point object is handed to show, and the same-row branch below
                        // updates it in place as the pointer moves.
                        fLastMousePoint = currentMousePoint;
                        list.fCellViewer.show(list, preferred, cellBounds, offset, currentMousePoint);
                    }
                    else {
                        if (list.fCellViewer.isShowing(list)) {
                            list.fCellViewer.hide();
                        }
                    }
                }

                // The index is recorded even when no viewer is shown, so further moves over that
                // row do not re-run shouldShowCellViewer.
                list.fViewerIndex = newIndex;
            }

            // Same item as before, just update the last-known mouse location.
            //
            else if (fLastMousePoint != null) {
                fLastMousePoint.setLocation(currentMousePoint.x, currentMousePoint.y);
            }
        }

        public void mouseEntered(final MouseEvent e)
        {
            if (list.fIsCellViewerEnabled) {

                // When entering, if it's not the result of just re-showing it,
                // we need to make sure we've cleared-out the viewerIndex, so
                // that the mouseMoved() call will be treated as a different
                // cell.
                //
                if (!list.fCellViewer.wasRecentlyShown(list)) {
                    // Resetting to -1 ensures the forwarded mouseMoved sees a changed index and
                    // re-evaluates the row under the pointer.
                    list.fViewerIndex = -1;
                }
            }

            // Skip while a mouse button is held down.
            if (!(SwingUtilities.isLeftMouseButton(e) || SwingUtilities.isRightMouseButton(e))) {
                // Entering with the left or right button held skips the hover logic entirely.
                mouseMoved(e);
            }
        }

        public void mouseExited(final MouseEvent e)
        {
            if (list.fIsCellViewerEnabled) {
                if (list.fCellViewer.isShowPending()) {
                    list.fCellViewer.cancelShow();
                }

                if (list.fCellViewer.isShowing(list)) {
                    // When a viewer is up, the exit is handed to it and fViewerIndex is kept;
                    // otherwise the index is reset so re-entering the same row is treated as new.
                    list.fCellViewer.mouseExitedClient();
                }
                else {
                    // The viewer source no longer qualifies.
                    //
                    list.fViewerIndex = -1;
                }
            }
        }


        //
        // Members
        //

        private final MJList list;
    }


    //
    // Overridden behavior
    //

    public void addMouseListener(final MouseListener listener)
    {
        // Only the most recently added drag recognizer is remembered; processMouseEvent feeds it
        // presses directly.
        super.addMouseListener(listener);
        if (listener instanceof MouseDragGestureRecognizer) {
            fDragRecognizer = (MouseDragGestureRecognizer)listener;
        }
    }

    public void removeMouseListener(final MouseListener listener)
    {
        super.removeMouseListener(listener);
        if (listener == fDragRecognizer) {
            fDragRecognizer = null;
            // Dropping the recognizer also discards any pending suppressed row, so a later release
            // does not reset the selection.
            fSuppressedIndex = -1;
        }
    }
    
    protected void processMouseEvent(MouseEvent e) 
    {

        // Increment click count for synthesized 'double click' event.
        //
        if (fIsCellViewerEnabled && fCellViewer.wasJustClicked(this)){
            // Press, release and click events arriving right after a viewer click get one added to
            // their click count; for example a count of 1 is delivered as 2.
            switch (e.getID()) {
                case MouseEvent.MOUSE_PRESSED:
                case MouseEvent.MOUSE_RELEASED:
                case MouseEvent.MOUSE_CLICKED:
                    e = new MouseEvent(
                        e.getComponent(),
                        e.getID(),
                        e.getWhen(),
                        e.getModifiers(),
                        e.getX(),
                        e.getY(),
                        e.getClickCount() + 1,
                        e.isPopupTrigger(),
                        e.getButton());
                    break;
            }
        }

        if (fDragRecognizer != null) {
            final int event = e.getID();

            if (event == MouseEvent.MOUSE_PRESSED) {
                final int index = locationToIndex(e.getPoint());
                final int mods = e.getModifiers();
                // Matches a plain button-1 press with no Ctrl or Shift, in a multi-select mode,
                // with two or more rows selected, on a row that is already selected; for example
                // rows 1, 3 and 4 selected and a press on row 3.
                if (((mods & MouseEvent.BUTTON1_MASK) != 0) && ((mods & (MouseEvent.CTRL_MASK | MouseEvent.SHIFT_MASK)) == 0) && (getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) && (getSelectedIndices().length > 1) && (isSelectedIndex(index))) {
                    // Suppress exclusive select; pass event to drag recognizer
                    fDragRecognizer.mousePressed(e);
                    fSuppressedIndex = index;
                    // Returning skips super.processMouseEvent, so neither JList's UI nor other
                    // listeners see this press and the selection survives for a drag.
                    return;
                }

                else {
                    fSuppressedIndex = -1;
                }
            }
            else if (event == MouseEvent.MOUSE_RELEASED) {
                if (fSuppressedIndex != -1) {
                    // Cancel suppressed exclusive select; restore click state.
                    setSelectionInterval(fSuppressedIndex, fSuppressedIndex);
                }
                fSuppressedIndex = -1;
            }
        }

        // Lock out a selection change while we process this popup-trigger
        // event.
        //
        if (   PlatformInfo.isMacintosh()
            && e.isPopupTrigger()
            && SwingUtilities.isLeftMouseButton(e)
            && !e.isShiftDown()
            && getSelectionModel().getSelectionMode() != ListSelectionModel.SINGLE_SELECTION) {

            // On Mac a popup trigger can arrive as a left-button event; pressing on an already
            // selected row locks the selection so the popup acts on the existing rows.
            final int index = locationToIndex(e.getPoint());
            fIsSelectionLocked = index != -1 && isSelectedIndex(index);
        }


        // The lock is in force for the whole dispatch, which also covers
        // LocalMouseListener.mousePressed and JList's UI listener.
        super.processMouseEvent(e);

        // Unlock -- Selection changes can now get through as normal.
        //
        fIsSelectionLocked = false;
    }
    
    protected void processMouseMotionEvent(MouseEvent e) 
    {
        // While a recognizer is attached, drag events go only to it and never reach super or drag
        // selection.
        if ((fDragRecognizer != null) && (e.getID() == MouseEvent.MOUSE_DRAGGED)) {
            fDragRecognizer.mouseDragged(e);
        }

        else if ((e.getID() == MouseEvent.MOUSE_DRAGGED) && (fDragSelectionEnabled)) {
            // Returning here also keeps the drag from the superclass handlers.
            if ((!fRightSelectionEnabled) && (SwingUtilities.isRightMouseButton(e))) {
                return;
            }
        
            final int index = locationToIndex(e.getPoint());
            if (index == -1) {
                return;
            }
            
            Rectangle cellBounds = getCellBounds(index, index);
            
            // locationToIndex returns the nearest row even below the last one, so the bounds test
            // limits sweeping to a pointer actually over a row.
            if ( (cellBounds != null) && (cellBounds.contains(e.getPoint())) ) {
        
                final int anchor = getAnchorSelectionIndex();
            
                // Remove List selection range from Anchor to last Lead,
                // then select range from Anchor to current Lead.
                
                removeSelectionInterval(anchor, getLeadSelectionIndex());
                addSelectionInterval(anchor, index);
                
            }
        }
        else {
            // Plain moves and drags with drag selection off go through normal dispatch, which is
            // how LocalMouseListener.mouseMoved receives them.
            super.processMouseMotionEvent(e);
        }
    }


    //
    // CellViewer functionality.
    //

    public void setCellViewerEnabled(final boolean state)
    { 
        // Repeating the current state returns early, so the viewer is fetched at most once and
        // kept after disabling.
        if (state == fIsCellViewerEnabled) {
            return;                     // Nothing to do.
        }
        if (state && fCellViewer == null) {
            // All lists share the CellViewer.getInstance() object, so each status check is scoped
            // to this list.
            fCellViewer = CellViewer.getInstance();
        }
 
        // Disabling - Kill any show-pending or showing viewer for this client.
        //
        if (!state && fCellViewer != null) {
            if (fCellViewer.isShowPending(this)) {
                fCellViewer.cancelShow();
            }
            else if (fCellViewer.isShowing(this)) {
                fCellViewer.hide();
            }
        }
            
        // The flag changes only after any pending or visible viewer for this list has been dealt
        // with.
        fIsCellViewerEnabled = state;
    }

    public boolean isCellViewerEnabled()
    { return fIsCellViewerEnabled; }

    public Component getCellPainter()
    {
        // Returns null while the pointer is over no row.
        if (fViewerIndex == -1) {
            return null;
        }

        return getCellPainter(fViewerIndex);
    }

    protected Component getCellPainter(final int index)
    {
        // The renderer is asked for an unfocused component carrying the row's current selection
        // state; index must be a valid model row.
        return getCellRenderer().getListCellRendererComponent(this, getModel().getElementAt(index), index, isSelectedIndex(index), false);
    }

    protected Dimension getCellViewerOffset(final int index)
    {
        // Default to no offset (0,0).
        sCellViewerOffset.width = 0;
        sCellViewerOffset.height = 0;
        return sCellViewerOffset;
    }

    protected boolean shouldShowCellViewer(final int index)
    {
        // Default decision is left to CellViewer.
        //
        return CellViewer.shouldShow(getVisibleRect(), getCellBounds(index, index), getCellPainter(index).getPreferredSize());
    }

    /**
     * Returning true makes mouseMoved clamp the viewer height to the row height; returning false
     * lets it use the full preferred height.
     */
    protected boolean constrainViewerToCellHeight()
    { return true; }


    /**
     * Any insert, removal or content change cancels a pending viewer or hides a shown one for this
     * list, since its content was rendered from rows as they were before the change.
     */
    private class ModelChangeListener implements ListDataListener
    {
        public void intervalAdded(final ListDataEvent e)
        { hideViewer(); }

        public void intervalRemoved(final ListDataEvent e)
        { hideViewer(); }

        public void contentsChanged(final ListDataEvent e)
        { hideViewer(); }

        private void hideViewer()
        {
            if (fIsCellViewerEnabled) {
                if (fCellViewer.isShowPending(MJList.this)) {
                    fCellViewer.cancelShow();
                }
                else if (fCellViewer.isShowing(MJList.this)) {
                    fCellViewer.hide();
                }
            }
        }
    }


    private class ModelSafetyListener implements ListDataListener {
        public void intervalAdded(final ListDataEvent e) {
            // The assertion runs only while the list is on screen, so models of hidden lists may
            // change from other threads.
            if (isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }

        public void intervalRemoved(final ListDataEvent e) {
            if (isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }

        public void contentsChanged(final ListDataEvent e) {
            if (isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
    }

    private class SelectionSafetyListener implements ListSelectionListener {
        public void valueChanged(final ListSelectionEvent e) {
            // Same rule as the model checks: selection changes are asserted to be on the event
            // thread only while the list is showing.
            if (isShowing()) {
                MJUtilities.assertIsEventThread();
            }
        }
    }


    //
    // Members
    //

    /* CellViewer */
    protected int fViewerIndex = -1;
    protected CellViewer fCellViewer;
    /**
     * False by default, so no CellViewer is fetched until setCellViewerEnabled(true).
     */
    private boolean fIsCellViewerEnabled;
    private ListDataListener fModelChangeListener;
    private ListDataListener fModelSafetyListener;
    private ListSelectionListener fSelectionSafetyListener;
    /**
     * Shared by every MJList and handed out by getCellViewerOffset.
     */
    private static Dimension sCellViewerOffset = new Dimension();


    //
    // Selection appearance
    //

    private static AppearanceFocusDispatcher sAppearanceFocusDispatcher = new AppearanceFocusDispatcher();

    static {
        // One listener on one dispatcher serves every list; each list registers the dispatcher as
        // a focus listener.
        sAppearanceFocusDispatcher.addAppearanceFocusListener(new ListAppearanceFocusListener());
    }

    static class ListAppearanceFocusListener implements AppearanceFocusListener {

        public void appearanceFocusLost(final AppearanceFocusEvent e)
        {
            // The dispatcher is shared, so the component is checked before the list fields are
            // touched.
            if (e.getComponent() instanceof MJList) {
                final MJList list = (MJList)e.getComponent();

                // Clear the saved colors so the setters below apply directly.
                list.fSaveSelectionBackground = null;
                // The saved fields are nulled first so the overridden setters below pass colors to
                // JList instead of storing them.
                list.fSaveSelectionForeground = null;

                final Color selectionBackground = list.getSelectionBackground();
                final Color selectionForeground = list.getSelectionForeground();
                
                list.setSelectionBackground(MJUtilities.getSecondarySelectionBackground(list));
                list.setSelectionForeground(MJUtilities.getSecondarySelectionForeground(list));
                
                // The real colors are saved only after the secondary ones are applied; from now on
                // the setters store into these fields.
                list.fSaveSelectionBackground = selectionBackground;
                list.fSaveSelectionForeground = selectionForeground;

                list.repaint();
            }
        }

        public void appearanceFocusGained(final AppearanceFocusEvent e)
        {
            if (e.getComponent() instanceof MJList) {
                final MJList list = (MJList)e.getComponent();
                // Each saved color is cleared before its setter runs, so the setter applies it to
                // JList instead of storing it again.
                if (list.fSaveSelectionBackground != null) {
                    final Color selectionBackground = list.fSaveSelectionBackground;
                    list.fSaveSelectionBackground = null;
                    list.setSelectionBackground(selectionBackground);
                }
                if (list.fSaveSelectionForeground != null) {
                    final Color selectionForeground = list.fSaveSelectionForeground;
                    list.fSaveSelectionForeground = null;
                    list.setSelectionForeground(selectionForeground);
                }

                list.repaint();
            }
        }
    }

    public void setSelectionAppearanceRefelctsFocus(final boolean state)
    {
        // The dispatcher is added or removed only on a real state change, so repeated calls never
        // register it twice.
        if (state && !fSelectionAppearanceReflectsFocus) {
            addFocusListener(sAppearanceFocusDispatcher);
        }
        else if (!state && fSelectionAppearanceReflectsFocus) {
            removeFocusListener(sAppearanceFocusDispatcher);
        }
        fSelectionAppearanceReflectsFocus = state;
    }

    public boolean selectionAppearanceReflectsFocus()
    { return fSelectionAppearanceReflectsFocus; }

    public void setSelectionBackground(final Color color)
    { 
        // While secondary colors are shown, a new color is stored and applied at the next focus
        // gain; for example setting red while unfocused shows red only after the list regains
        // focus.
        if (fSaveSelectionBackground == null)
            super.setSelectionBackground(color);
        else 
            fSaveSelectionBackground = color;
    }

    public void setSelectionForeground(final Color color)
    { 
        if (fSaveSelectionForeground == null)
            super.setSelectionForeground(color);
        else 
            fSaveSelectionForeground = color;
    }

    private boolean fSelectionAppearanceReflectsFocus = true;

    /**
     * These are non-null between a focus loss and the next focus gain and decide whether the
     * setters apply or store a color.
     */
    private Color fSaveSelectionBackground;
    private Color fSaveSelectionForeground;


public void setModel(final ListModel model)
{
    // Listeners are moved from the old model to the new one before JList switches models, keeping
    // exactly one registration per listener.
    if (fModelChangeListener != null) {
        getModel().removeListDataListener(fModelChangeListener);
        if (model != null) {
            model.addListDataListener(fModelChangeListener);
        }
    }
    if (null != fModelSafetyListener)
    {
      getModel().removeListDataListener(fModelSafetyListener);
      if (null != model) { model.addListDataListener(fModelSafetyListener); }
    }
    super.setModel(model);


}

public void setSelectionModel(final ListSelectionModel selectionModel)
{

  // Only the safety listener is moved here; the shared focus and mouse listeners do not depend on
  // the selection model.
  if (null != fSelectionSafetyListener)
  {
    getSelectionModel().removeListSelectionListener(fSelectionSafetyListener);
    selectionModel.addListSelectionListener(fSelectionSafetyListener);
  }
  super.setSelectionModel(selectionModel);
}
/**
 * Each of these four mutators is ignored while fIsSelectionLocked is true, which happens only
 * during a Mac popup-trigger press on a selected row.
 */
public void addSelectionInterval(final int sel0, final int sel1) { if (!fIsSelectionLocked) super.addSelectionInterval(sel0, sel1); }

public void clearSelection() { if (!fIsSelectionLocked) super.clearSelection(); }

public void removeSelectionInterval(final int sel0, final int sel1) { if (!fIsSelectionLocked) super.removeSelectionInterval(sel0, sel1); }

public void setSelectionInterval(final int sel0, final int sel1) { if (!fIsSelectionLocked) super.setSelectionInterval(sel0, sel1); }
}
