/*
 * Shows the properties of one or more objects as a two-column tree list of names and values,
 * rebuilt on a low-priority background thread. Setters such as setObject, setFilter and the show
 * flags record pending work under this object's monitor and call notifyAll. run waits until the
 * list is showing and work is pending, then rebuilds the cells through populate or only refreshes
 * values, and hands that work to MATLAB when any pending object is an MTObject. Cells are kept in
 * fCellsHash by list item id, and expand and collapse keep that map in step with the list's
 * children.
 */
package com.mathworks.ide.inspector;

import com.mathworks.beans.editors.CallbackEditor;
import com.mathworks.beans.editors.EditorManager;
import com.mathworks.ide.filtermgr.PropertyFilter;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.MTObject;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.MWTListEvent;
import com.mathworks.mwt.MWTListListener;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyEditorManager;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves as the Runnable for its own updater thread and as the listener for its own action, list
 * and item events, all registered in the constructor.
 */
class PropertyViewList extends MWTList
    implements Runnable, MWTListListener, ItemListener, ActionListener {
    private static final int NAME_COLUMN = 0;
    private static final int VALUE_COLUMN = 1;
    private static final int DEFAULT_COLUMN_WIDTH = 170;
    private static final int DEFAULT_CELL_HEIGHT = 19;
    private static final int DEFAULT_ROWS_VISIBLE = 15;
    private static final int SCROLL_PADDING = 30;
    protected static Font sInspectorFont =
        new Font("SansSerif", Font.PLAIN, 12);
    /**
     * Only used to give each updater thread a distinct name.
     */
    private static int sUpdaterCount = 0;
    private PropertyTarget fTarget;
    private Thread fUpdater;
    /**
     * The objects for the next rebuild; run reads this only when fUpdatePending is set, so several
     * calls before the updater wakes collapse into the last one.
     */
    private Object[] fPendingObjects;
    private PropertyFilter fFilter;
    /**
     * These flags are read and written under this object's monitor; fUpdating starts true so
     * selectProperty defers until the first pass ends.
     */
    private boolean fUpdatePending,
                    fValueRefreshPending,
                    fUpdating,
                    fQuitting;
    private String fPropertyToSelect;
    private boolean fShowReadOnly,
                    fCallbacksOnly,
                    fShowHidden;
    private boolean fShowingPopup;
    /**
     * Item ids, with -1 meaning none: the cell that takes mouse drags and releases, and the cell
     * with an in-place edit running.
     */
    private int fTrackingItem,
                fInCellItem;
    private Dimension fCachedSize;
    private Vector fTopLevelCells;
    /**
     * Maps Integer item id to its PropertyCell, for top-level cells and for expanded children.
     */
    private Hashtable fCellsHash;
    /**
     * Names of expanded top-level properties, kept across rebuilds so populate can expand them
     * again.
     */
    private Vector fExpandedProps;
    private ObjectRegistry fRegistry;
    /**
     * Written and read only on the updater thread; a value refresh with no objects reuses the
     * choice made on the last rebuild.
     */
    private boolean fUseMatlabThread;
    /**
     * Set before posting work to MATLAB and cleared by updateObjectsFromMatlab, which wakes run.
     */
    private boolean fWaitForMatlab;
    private static boolean sUDDEditorsRegistered = false;

    PropertyViewList(ObjectRegistry registry) {
        super(false, true, 2);
        fRegistry = registry;
        EditorManager.init();
        // Registers UDDArrayEditor as the editor for the UDDObject[] type, once per class load
        // because the flag is static.
        if (!sUDDEditorsRegistered) {
            PropertyEditorManager.registerEditor(Array.newInstance(class$com$mathworks$jmi$bean$UDDObject == null ? (class$com$mathworks$jmi$bean$UDDObject = class$("com.mathworks.jmi.bean.UDDObject")) : class$com$mathworks$jmi$bean$UDDObject, 0).getClass(), class$com$mathworks$jmi$bean$UDDArrayEditor == null ? (class$com$mathworks$jmi$bean$UDDArrayEditor = class$("com.mathworks.jmi.bean.UDDArrayEditor")) : class$com$mathworks$jmi$bean$UDDArrayEditor);
            sUDDEditorsRegistered = true;
        }

        setDrawSelection (false);
        setWholeItemSelect (true);
        setDrawColumnLines(false);
        setDrawRowLines(true);
        Color c = Decorations.getColor(2);
        // With appearance 0 only the sort column is shaded; otherwise the list background and grid
        // are also tinted.
        if(PlatformInfo.getAppearance() != 0)
        {
             setListColor (makeShade(c, 1, 16));
             setHGridColor(c);
             setSortColumnColor (makeShade(c, 1, 8));
        }
        else
        {
            setSortColumnColor (makeShade(c, 1, 16));
        }
        setFont(sInspectorFont);
        setCellHeight(DEFAULT_CELL_HEIGHT);
        fTopLevelCells = new Vector();
        fCellsHash = new Hashtable();
        fExpandedProps = new Vector();
        fTrackingItem = -1;
        fInCellItem = -1;
        fShowReadOnly = false;
        fCallbacksOnly = false;
        fShowHidden = false;
        fFilter = null;
        fUpdatePending = false;
        fValueRefreshPending = false;
        fUpdating = true;
        fPropertyToSelect = null;
        fPendingObjects = null;
        fUpdater = new Thread(this);
        fUpdater.setName("PropertyView Updater-" + sUpdaterCount++);
        fUpdater.setPriority(Thread.MIN_PRIORITY);
        fCachedSize = null;

        addActionListener(this);
        addMWTListListener(this);
        addItemListener(this);
        // The thread is started before the first setObject; wrapping null gives {null}, a non-null
        // array, so the first pass is a rebuild and not a refresh.
        fUpdater.start();
        setObject(null);
    }

    /**
     * Wakes the updater so its loop ends once the current pass finishes.
     */
    protected synchronized void quit() {
        fQuitting = true;
        this.notifyAll();
    }

    /**
     * Expands every item first, then prints one name per line, indented four spaces per ancestor;
     * needs a target to exist, since it reads its objects.
     */
    protected void dumpProperties(PrintStream stream) {
        Object[] objs = getTarget().getObjects();
        stream.println("=================================================");
        stream.println("Properties for:");
        for (int i = 0; i < objs.length; i++)
            stream.println(objs[i].getClass().getName());
        stream.println("-------------------------------------------------");
        expandAll();
        for (int i = getFirstItem(); i != -1; i = getNextItem(i)) {
            String indent = "";
            int p = getParentId(i);
            while (p != -1) {
                indent += "    ";
                p = getParentId(p);
            }
            stream.println(indent + getCell(i).getName());
        }
        stream.println("=================================================");
    }

    /**
     * Hides the list while expanding so it does not repaint after each step, then restores the
     * previous visibility.
     */
    private void expandAll() {
        int i = getFirstItem();
        boolean vis = isVisible();
        setVisible(false);
        while (i != -1) {
            if (isItemKiddable(i) && !isItemTwisted(i)) {
                expand(getCell(i));
                setItemTwisted(i, true);
                setColumnWidths();
            }
            i = getNextItem(i);
        }
        setVisible(vis);
    }

    /**
     * Darkens each channel by num/denom with integer division; red 200 with 1/16 loses 200/16 = 12
     * and becomes 188.
     */
    private Color makeShade(Color c, int num, int denom) { //num should be smaller than denom
        int r = c.getRed();
        int g = c.getGreen();
        int b =  c.getBlue();
        r = r - ((r*num)/denom);
        g = g - ((g*num)/denom);
        b = b - ((b*num)/denom);
        return new Color(r, g, b);

    }

    public boolean getCallbacksOnly() {
        return fCallbacksOnly;
    }

    /**
     * A rebuild is queued only when the value really changes and a target exists; otherwise the
     * flag is just stored and applies at the next populate.
     */
    public synchronized void setCallbacksOnly(boolean callbacksOnly) {
        if (callbacksOnly != fCallbacksOnly) {
            fCallbacksOnly = callbacksOnly;
            if (fTarget != null) {
                fPendingObjects = fTarget.getObjects();
                fUpdatePending = true;
                this.notifyAll();
            }
        }
    }

    public boolean getShowReadOnly() {
        return fShowReadOnly;
    }

    public synchronized void setShowReadOnly(boolean showReadOnly) {
        if (showReadOnly != fShowReadOnly) {
            fShowReadOnly = showReadOnly;
            if (fTarget != null) {
                fPendingObjects = fTarget.getObjects();
                fUpdatePending = true;
                this.notifyAll();
            }
        }
    }

    public boolean getShowHidden() {
        return fShowHidden;
    }

    public synchronized void setShowHidden(boolean showHidden) {
        if (showHidden != fShowHidden) {
            fShowHidden = showHidden;
            if (fTarget != null) {
                fPendingObjects = fTarget.getObjects();
                fUpdatePending = true;
                this.notifyAll();
            }
        }
    }

    /**
     * A single object is wrapped in a one-element array, so passing null never yields the null
     * array that run treats as a value refresh.
     */
    synchronized void setObject(Object object) {
        Object[] objs = {object};
        setObject(objs);
    }

    synchronized void setObject(Object[] objects) {
        setObject(objects, null);
    }

    /**
     * Replaces the filter, with null clearing it, and queues a full rebuild.
     */
    synchronized void setObject(Object[] objects, PropertyFilter filter) {
        fFilter = filter;
        fPendingObjects = objects;
        fUpdatePending = true;
        this.notifyAll();
    }

    /**
     * run sees no pending objects for this request and only refreshes values; if a rebuild is also
     * pending, the rebuild covers it.
     */
    synchronized void updateValues() {
        fValueRefreshPending = true;
        this.notifyAll();
    }

    /**
     * Unlike setObject, this does nothing before the first target exists.
     */
    synchronized void setFilter(PropertyFilter filter) {
        if (fTarget != null) {
            fFilter = filter;
            fPendingObjects = fTarget.getObjects();
            fUpdatePending = true;
            this.notifyAll();
        }
    }

    PropertyTarget getTarget() {
        return fTarget;
    }
    
    void setRegistry(ObjectRegistry registry) {
        fRegistry = registry;
    }
    
    ObjectRegistry getRegistry() {
        return fRegistry;
    }

    /**
     * Returns null for an unknown id, including -1.
     */
    private PropertyCell getCell(int itemId) {
        PropertyCell cell = null;
        cell = (PropertyCell)fCellsHash.get(new Integer(itemId));
        return cell;
    }

    /**
     * Refreshes the target's values first, then each top-level cell's expanded children.
     */
    private void refreshValues() {
        if (fTarget != null)
        fTarget.refreshValues();
        for (int i = 0; i < fTopLevelCells.size(); i++)
            ((PropertyCell)fTopLevelCells.elementAt(i)).refreshChildren();
    }

    /**
     * Any running in-place edit is finished first because every cell is thrown away. Accepted
     * properties get item ids 0, 1, 2… in order, so a top-level cell's id equals its index in
     * fTopLevelCells.
     */
    private void populate(Object [] objects) {
        int itemCount = 0;
        PropertyCell editCell = getCell(fInCellItem);
        if (editCell != null) {
            editCell.finishEdit();
            fInCellItem = -1;
        }
        removeAll();
        fCellsHash.clear();
        fTopLevelCells.removeAllElements();
        fTarget = new PropertyTarget(objects, this, fShowHidden);
        if (fFilter != null)
            fTarget.setFilter(fFilter);
        while (fTarget.hasMoreProperties()) {
            NamedEditor namedEditor = fTarget.nextProperty();
            // Skips properties with no editor, read-only ones unless fShowReadOnly is set, and,
            // when fCallbacksOnly is set, any editor that is not a CallbackEditor.
            if (namedEditor != null && namedEditor.getEditor() != null &&
                (namedEditor.isEditable() || fShowReadOnly) &&
                (!fCallbacksOnly || namedEditor.getEditor() instanceof CallbackEditor)) {
                PropertyCell cell = PropertyCell.makePropertyCell(this, fTarget, -1, itemCount, namedEditor);
                fTopLevelCells.addElement(cell);
                fCellsHash.put(new Integer(itemCount), cell);
                // Expansion is matched by property name, so a property expanded on one object
                // stays expanded after switching to another object that has the same name.
                if (fExpandedProps.contains(cell.getName())) {
                    setItemTwisted(itemCount, true);
                    expand(cell);
                }
                itemCount++;
            }
        }
        setColumnWidths();
    }

    /**
     * Height is 15 rows of 19 = 285; width is both columns plus 30, and the value column is at
     * least 170.
     */
    public Dimension getPreferredSize() {
        Dimension dim = new Dimension();
        int colWidths[] = calcColumnWidths();
        dim.height = DEFAULT_ROWS_VISIBLE * DEFAULT_CELL_HEIGHT;
        dim.width = colWidths[NAME_COLUMN] + colWidths[VALUE_COLUMN] + 30;
        return dim;
    }

    /**
     * After the widths change, the in-place editor is moved to its new cell bounds, and a repaint
     * is asked for only while the list is showing.
     */
    void setColumnWidths() {
        int wid[] = calcColumnWidths();
        setColumnWidths(wid);
        if (fInCellItem != -1) {
            PropertyCell cell = (PropertyCell)fCellsHash.get(new Integer(fInCellItem));
            if (cell != null)
                cell.updateBounds();
        }

        if (isShowing()) {
            repaint(5); //repaint in 5ms
        }
    }

    /**
     * The name column is the widest of 170 and each item's name plus one '3', 10 and three '3's,
     * plus three '3's per ancestor. With '3' 7px wide, a 120px grandchild name needs
     * 120+7+10+21+42 = 200. The value column takes the width left after the name column and 30,
     * but no less than 170, so a 300px list with a 200px name column still gets 170.
     */
    private int[] calcColumnWidths() {
        int [] wid = new int[2];
        FontMetrics fm = getFontMetrics(getFont());
        int indent3 = fm.charWidth('3') * 3;
        wid[NAME_COLUMN] = DEFAULT_COLUMN_WIDTH;

        for (int itemId = getFirstItem(); itemId != -1; itemId = getNextItem(itemId)) {
            // 10 for extra spacing between name and edit editor/checkbox/button
            // indent3 for the little tab we leave before expandable properties
            int stringWid = fm.stringWidth(getCell(itemId).getName()) + fm.charWidth('3') + 10 + indent3;
            
            int p = getParentId(itemId);
            while (p != -1) {
                stringWid += indent3; // indent more for each child level
                p = getParentId(p);
            }
            if (stringWid > wid[NAME_COLUMN]) {
                wid[NAME_COLUMN] = stringWid;
            }
        }

        // the value column gets whatever's left
        wid[VALUE_COLUMN] = getSize().width - wid[NAME_COLUMN] - SCROLL_PADDING;
        if (wid[VALUE_COLUMN] < DEFAULT_COLUMN_WIDTH)
            wid[VALUE_COLUMN] = DEFAULT_COLUMN_WIDTH;
        return wid;
    }

    /**
     * Widths are recomputed only when the size differs from the one cached on the last paint.
     */
    public void paint(Graphics g) {
        if (fCachedSize == null || !fCachedSize.equals(getSize())) {
            fCachedSize = getSize();
            setColumnWidths();
        }
        super.paint(g);
    }

    /**
     * During an update only the latest requested name is kept; run selects it when the pass ends.
     */
    public void selectProperty(String name) {
        synchronized(this) {
            if (fUpdating) {
                fPropertyToSelect = name;
                return;
            }
        }
        selectPropertyImpl(name);
    }

    /**
     * Selection has to run on the AWT event queue, so from any other thread it is posted there.
     */
    private void selectPropertyImpl(String name) {
        final String propertyName = name;

        if (MWUtils.isAWTEventQueueThread()) {
            dispatchSelectProperty(propertyName);
        } else {
            QueueEvent.postQueueEvent(new QueueEvent() {
                public void dispatch() {
                    dispatchSelectProperty(propertyName);
                }
            });
        }
    }

    // Needs to be dispatched on the AWT EventQueue Thread.
    //
    final void dispatchSelectProperty(String name) {
        // Searches only top-level cells, case-insensitively, and stops at the first match, so cell
        // is the matched one when itemId is set.
        int itemId = -1;
        PropertyCell cell = null;
        int i = 0;

        while ((i < fTopLevelCells.size()) && (itemId == -1)) {
            cell = (PropertyCell)fTopLevelCells.elementAt(i);
            if (cell.getName().equalsIgnoreCase(name))
                itemId = cell.getItemId();
            i++;
        }
        if (itemId != -1) {
            selectItem(itemId);
            showFirstSelectedItem();
            if (cell instanceof PropertyCellEditField)
                ((PropertyCellEditField)cell).startEdit();
        }
    }

    public void drawItem (Graphics g, int itemId, int columnId, Rectangle cellRect, boolean drawSelection) {
        PropertyCell cell = getCell(itemId);
        if (cell != null) {
            g.setFont(getFont());
            switch (columnId) {
                case NAME_COLUMN:
                    cell.drawName(g, cellRect, drawSelection);
                    break;
                case VALUE_COLUMN:
                    cell.drawValue(g, cellRect);
                    break;
                default:
            }
        }
    }

    /**
     * A click on a non-editable cell is consumed at once. Clicking another item finishes the
     * running edit, and afterward the tracking and in-place ids follow the clicked cell's state.
     */
    public boolean clickItem (MouseEvent e, int itemId, int columnId, Rectangle cellRect) {
        boolean returnVal = false;
        PropertyCell cell = getCell(itemId);
        if (cell != null && !cell.isEditable()) {
            return true;
        } else {
            if ((fInCellItem != -1) && (fInCellItem != itemId)) {
                getCell(fInCellItem).finishEdit();
                fInCellItem = -1;
            }

            if (cell != null) {
                switch (columnId) {
                    case NAME_COLUMN:
                        returnVal = cell.clickName(e.getPoint(), cellRect);
                        break;
                    case VALUE_COLUMN:
                        returnVal = cell.clickValue(e.getPoint(), cellRect);
                        break;
                    default:
                }
                if (cell.isTracking())
                    fTrackingItem = itemId;
                else
                    fTrackingItem = -1;
                if (cell.isEditInProgress())
                    fInCellItem = itemId;
                else
                    fInCellItem = -1;
            }
            return returnVal;
        }
    }

    /**
     * Only top-level names are remembered for later rebuilds; each new child is added to
     * fCellsHash under its item id.
     */
    void expand(PropertyCell cell) {
        Vector expandedCells;
        PropertyCell expandedCell;
        if (cell != null) {
            if (fTopLevelCells.contains(cell) && !fExpandedProps.contains(cell.getName()))
                fExpandedProps.addElement(cell.getName());
            expandedCells = cell.expand();
            if (expandedCells.size() > 0) {
                for (int i = 0; i < expandedCells.size(); i++) {
                    expandedCell = (PropertyCell)expandedCells.elementAt(i);
                    if (expandedCell != null) {
                        fCellsHash.put(new Integer(expandedCell.getItemId()), expandedCell);
                    }
                }
            }
        }
    }

    private void collapse(PropertyCell cell) {
        if (cell != null) {
            if (fTopLevelCells.contains(cell) && fExpandedProps.contains(cell.getName()))
                fExpandedProps.removeElement(cell.getName());
            cell.collapse();
        }
    }

    /**
     * The tracking cell gets the event first; the list handles it only if there is no such cell or
     * the cell does not consume it.
     */
    public void mouseReleased(MouseEvent e) {
        PropertyCell cell = getCell(fTrackingItem);
        if (cell == null || !cell.mouseReleased(e.getPoint()))                
            super.mouseReleased(e);    
    }

    public void mouseDragged(MouseEvent e) {
        PropertyCell cell = getCell(fTrackingItem);
        if (cell == null || !cell.mouseDragged(e.getPoint()))
            super.mouseDragged(e);       
    }

    public void expandItem (MWTListEvent e) {
        expand(getCell(e.getItemId()));
        setColumnWidths();
    }

    /**
     * Descendants finish their edits and leave fCellsHash before the collapse, so no stale id
     * stays in the map or in fInCellItem.
     */
    public void collapseItem (MWTListEvent e) {
        int descendants[] = getDescendants(e.getItemId());
        if (descendants != null && descendants.length > 0) {
            for (int i = 0; i < descendants.length; i++) {
                getCell(descendants[i]).finishEdit();
            if (descendants[i] == fInCellItem)
                    fInCellItem = -1;
                fCellsHash.remove(new Integer(descendants[i]));
            }
        }
        collapse(getCell(e.getItemId()));
        setColumnWidths();
    }

    /**
     * Keeps the in-place editor aligned with its cell while the list scrolls.
     */
    public void scrollList(MWTListEvent e) {
        PropertyCell cell = getCell(fInCellItem);
        if (cell != null)
            cell.updateBounds();
    }

    /**
     * Acts on the first selected item by cell type. For an edit field, a square of side height-1
     * is kept free at the left of the value cell: a cell at x 170, y 40, width 200, height 19
     * gives a button at 170,41 sized 18 and an editor at 188,41 sized 182×18.
     */
    public void actionPerformed(ActionEvent e) {
        int firstSelectedItem = getFirstSelectedItem();
        PropertyCell cell = getCell(firstSelectedItem);
        if (cell instanceof PropertyCellEditField) {
            PropertyCellEditField cellEdit = ((PropertyCellEditField)cell);
            Rectangle itemRect = getItemRect(firstSelectedItem, VALUE_COLUMN);

            Rectangle buttonRect = new Rectangle(itemRect.x, itemRect.y + 1, itemRect.height - 1, itemRect.height - 1);
            cellEdit.startEdit(new Rectangle(buttonRect.x + buttonRect.width, buttonRect.y, itemRect.width - buttonRect.width, buttonRect.height));
        } else if (cell instanceof PropertyCellCustom) {
            ((PropertyCellCustom)cell).invokeContentEditor();
        } else if (cell instanceof PropertyCellBoolean) {
            ((PropertyCellBoolean)cell).toggleBooleanValue();
        }
    }

    /**
     * Losing the selection ends any running in-place edit.
     */
    public void itemStateChanged(ItemEvent e) {
        if (e.getItemSelectable() == this) {
            PropertyCell inCell = getCell(fInCellItem);
            if (e.getStateChange() == ItemEvent.DESELECTED && inCell != null) {
                inCell.finishEdit();
            }
        }
    }

    /**
     * While a popup is open, keys are not passed to the list.
     */
    public void keyPressed(KeyEvent e) {
        if (!fShowingPopup) {
            super.keyPressed(e);
        }
    }

    void setShowingPopup(boolean shown) {
        fShowingPopup = shown;
    }

    /**
     * With appearance 2 the list's own visible flag counts as showing.
     */
    public boolean isShowing() {
        if (PlatformInfo.getAppearance() == 2)
            return isVisible();
        else
            return super.isShowing();
    }

    /**
     * Waits while the list is not showing or nothing is pending; becoming visible sends no notify,
     * so a later notifyAll is needed to wake the thread. fUpdating is set before the lock is
     * released, and both flags are cleared together, so a refresh requested with a rebuild is
     * merged into it. pendingObjects stays null for a refresh.
     */
    public void run() {
        while (!fQuitting) {
            Object[] pendingObjects = null;
            synchronized(this) {
                while (!fQuitting &&
                       ((!isShowing() || (!fUpdatePending && !fValueRefreshPending)))) {
                    try {
                        this.wait();
                    } catch (Exception e) {}
                }
                fUpdating = true;
                if (fUpdatePending) {
                    pendingObjects = fPendingObjects;
                }
                fUpdatePending = false;
                fValueRefreshPending = false;
            }
            // MATLAB is used if any pending object is a non-null MTObject.
            if (pendingObjects != null) {
                fUseMatlabThread = false;
                int numObjects = pendingObjects.length;
                for (int i = 0; i < numObjects; i++) {
                    if ((pendingObjects[i] != null) && (pendingObjects[i] instanceof MTObject)) {
                         fUseMatlabThread = true;
                         break;
                    }
                }
            }
            if (fUseMatlabThread) {
                fWaitForMatlab = true;
                // The updater blocks until the posted task has run updateObjects and cleared
                // fWaitForMatlab.
                Matlab.whenMatlabReady(new UpdateObjectsFromMatlab(pendingObjects));

                synchronized(this) {
                    while (fWaitForMatlab)
                        try {
                            this.wait();
                        } catch (Exception e) {}
                }
            } else {
                updateObjects(pendingObjects);
            }
            // Clears fUpdating and applies a selection deferred by selectProperty during this
            // pass.
            synchronized(this) {
                fUpdating = false;
                if (fPropertyToSelect != null) {
                    selectPropertyImpl(fPropertyToSelect);
                    fPropertyToSelect = null;
                }
            }
        }
    }

    /**
     * With a parent that is visible, the list is hidden during a rebuild, except with appearance
     * 2, and shown again in finally even if populate throws. Exceptions are printed and swallowed
     * so the updater loop keeps running.
     */
    private void updateObjects(Object[] objects) {
        Container parent;
        boolean parentVisible;
        parent = getParent();
        parentVisible = (parent == null) ? false : parent.isVisible();
         try {
            if (objects != null) {
                if (parentVisible) {
                    if (PlatformInfo.getAppearance() != 2)
                        setVisible(false);
                }
                populate(objects);
            } else {
                refreshValues();
                if (parentVisible)
                    repaint();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (parentVisible && !isVisible())
                setVisible(true);
        }
    }

    private void updateObjectsFromMatlab(Object[] objects) {
        updateObjects(objects);
        synchronized(this) {
            fWaitForMatlab = false;
            this.notifyAll();
        }
    }

    /**
     * Carries the objects to MATLAB and drops its reference to them after running.
     */
    private class UpdateObjectsFromMatlab implements Runnable {
        private Object[] fObjects;

        UpdateObjectsFromMatlab(Object[] objects) {
            fObjects = objects;
        }

        public void run() {
            updateObjectsFromMatlab(fObjects);
            fObjects = null;
        }
    }

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError.
     */
    static Class class$(java.lang.String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Cache the Class objects looked up in the constructor, filled on first use.
     */
    static Class class$com$mathworks$jmi$bean$UDDObject; /* synthetic field */
    static Class class$com$mathworks$jmi$bean$UDDArrayEditor; /* synthetic field */
}
