/*
 * Keeps its items in one row-ordered Vector, each parent directly followed by its descendants,
 * with a Hashtable from id to item for lookups; depth alone marks where a subtree ends. Changes to
 * the rows go through changed(), which re-clamps the top row, resets the scroll bar and repaints.
 * Painting, hit testing and getItemRect share the same geometry helpers, so a drawn cell and a
 * pressed cell agree. Mouse and key handlers turn input into userSelect, which diffs the selection
 * before and after to fire item events; twister hits go through toggleTwister to the list
 * listeners.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollBar;

/**
 * A list of items in rows, optionally a tree (items nest under parents and show a twister when
 * they can have children) and optionally with several columns and a header. Each item has an id
 * chosen by the caller, or given in sequence by {@link #add(String)}; item ids, not positions,
 * name items in every call. Children are added under a parent after its existing descendants.
 * <p>
 * The user selects items with the mouse and the arrow keys (Ctrl and Shift extend a multiple
 * selection); each change fires item events, one per item selected or deselected, whose item is
 * the id. Selecting from code fires nothing. A double click or Enter fires an action event.
 * Opening or closing a twister tells the {@link MWTListListener}s, which add or remove the
 * children; scrolling tells them too.
 * <p>
 * Subclasses draw the cells in {@link #drawItem}, may take mouse presses in {@link #clickItem},
 * and may change the keys and mouse handling by overriding the listener methods and calling
 * these.
 */
public class MWTList extends MWContainer implements ItemSelectable, MouseListener,
    MouseMotionListener, KeyListener {

    /**
     * Returned where there is no item, and passed as the parent of a top-level item.
     */
    public static final int NO_ITEM = -1;

    private static final int INDENT = 12;
    private static final int TWISTER = 12;
    private static final int MARGIN = 2;

    /**
     * Items in display row order. Each parent's descendants directly follow it, deeper than it, so
     * a subtree ends at the first later row whose depth is not greater.
     */
    private final Vector fItems = new Vector();
    /**
     * Integer id to Item.
     */
    private final Hashtable fById = new Hashtable();
    /**
     * Integer ids of the selected items in the order they were selected; getSelectedIds recovers
     * row order.
     */
    private final Vector fSelected = new Vector();
    /**
     * One above the largest id added so far.
     */
    private int fNextId;
    /**
     * Row of the item the last getFirstItem or getNextItem call returned; -1 when no iteration is
     * running.
     */
    private int fIterator = -1;

    private final boolean fHasHeader;
    private final boolean fTree;
    private final int fColumns;
    private String fHeader = "";
    /**
     * When null, the columns share the list width equally.
     */
    private int[] fColumnWidths;
    /**
     * 0 or less means the height is derived from the font.
     */
    private int fCellHeight;

    private boolean fMulti;
    private boolean fWholeItemSelect;
    private boolean fWholeItemHilite;
    private boolean fHiliteItemHilite;
    private boolean fDrawRowLines;
    private boolean fDrawColumnLines;
    private boolean fDrawSelection = true;
    private boolean fImmediateClick;
    private boolean fSelActiveWhenNoFocus;
    private Color fListColor;
    private Color fHGridColor;
    private Color fSortColumnColor;

    /**
     * Index of the first row shown, kept within [0, maxTopRow()].
     */
    private int fTopRow;
    /**
     * Both are ids: the anchor is where a Shift range starts, and the lead is the keyboard's
     * current item.
     */
    private int fAnchor = NO_ITEM;
    private int fLead = NO_ITEM;
    private int fRollover = NO_ITEM;
    /**
     * An item that was pressed while already selected; whether it becomes the sole selection is
     * decided on release.
     */
    private int fPendingSelect = NO_ITEM;
    /**
     * The list's own scroll bar, placed along the right edge by doLayout; listWidth leaves room
     * for it only while it is visible.
     */
    private final JScrollBar fVBar = new JScrollBar(JScrollBar.VERTICAL);

    private ItemListener fItemListeners;
    private ActionListener fActionListeners;
    /**
     * A plain Vector rather than a multicaster; fireListEvent calls each listener's method for the
     * kind of event.
     */
    private final Vector fListListeners = new Vector();

    /**
     * An item and where it hangs.
     */
    private static class Item {
        int fId;
        int fParent;
        String[] fText;
        Image fIcon;
        boolean fKiddable;
        boolean fTwisted;
        /**
         * 0 for a top-level item, one more than its parent otherwise; it drives both the indent
         * and the subtree boundary.
         */
        int fDepth;
    }

    public MWTList() {
        this(false, false, 1);
    }

    public MWTList(boolean hasHeader) {
        this(hasHeader, false, 1);
    }

    public MWTList(boolean hasHeader, boolean isTree) {
        this(hasHeader, isTree, 1);
    }

    public MWTList(boolean hasHeader, boolean isTree, int columns) {
        fHasHeader = hasHeader;
        fTree = isTree;
        fColumns = Math.max(1, columns);
        // There is no layout manager; doLayout places the scroll bar itself.
        setLayout(null);
        setFocusable(true);
        setOpaque(true);
        fVBar.setFocusable(false);
        fVBar.setVisible(false);
        fVBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                // Dragging the scroll bar moves the top row along the same path the keys and the
                // wheel use.
                setTopRow(e.getValue());
            }
        });
        // super.addImpl makes the scroll bar a child directly.
        super.addImpl(fVBar, null, -1);
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Three rows per wheel notch; setTopRow clamps the result.
                setTopRow(fTopRow + e.getWheelRotation() * 3);
            }
        });
        addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                repaint();
            }

            public void focusLost(FocusEvent e) {
                repaint();
            }
        });
    }

    // ------------------------------------------------------------------ items

    /**
     * Adds a top-level item with the next id in sequence, and returns the id.
     */
    public int add(String text) {
        // Read before the add, which raises fNextId past it.
        int id = fNextId;
        add(NO_ITEM, id, new String[] {text}, null, false);
        return id;
    }

    public void add(int parentId, int id, String text, boolean kiddable) {
        add(parentId, id, new String[] {text}, null, kiddable);
    }

    public void add(int parentId, int id, String text, Image icon, boolean kiddable) {
        add(parentId, id, new String[] {text}, icon, kiddable);
    }

    /**
     * Adds an item with its text for each column, under the parent (NO_ITEM for the top level)
     * after the parent's other descendants. An item may have children only if kiddable.
     */
    public void add(int parentId, int id, String[] text, Image icon, boolean kiddable) {
        Item item = new Item();
        item.fId = id;
        item.fParent = parentId;
        // The array is cloned, so later changes to the caller's array do not show; setItemString
        // writes column 0 of this copy.
        item.fText = text.clone();
        item.fIcon = icon;
        item.fKiddable = kiddable;
        int pos = fItems.size();
        Item parent = find(parentId);
        if (parent != null) {
            item.fDepth = parent.fDepth + 1;
            // The item goes after the parent's existing subtree: a parent at row 2 with 3
            // descendants puts it at row 6. A parent id that is not found leaves the item at the
            // end, at depth 0.
            pos = fItems.indexOf(parent) + 1 + descendantCount(parent);
        }
        fItems.insertElementAt(item, pos);
        fById.put(new Integer(id), item);
        // Keeps add(String) from handing out an id at or below one given explicitly: after id 10,
        // the next sequential id is 11.
        fNextId = Math.max(fNextId, id + 1);
        changed();
    }

    private Item find(int id) {
        return (id == NO_ITEM) ? null : (Item) fById.get(new Integer(id));
    }

    private Item at(int row) {
        return (Item) fItems.elementAt(row);
    }

    private int rowOf(int id) {
        Item item = find(id);
        return (item == null) ? -1 : fItems.indexOf(item);
    }

    private int descendantCount(Item item) {
        int row = fItems.indexOf(item);
        int n = 0;
        // Counts the following rows that are deeper than the item; the first row at the same depth
        // or shallower ends the subtree.
        for (int r = row + 1; r < fItems.size() && at(r).fDepth > item.fDepth; r++) {
            n++;
        }
        return n;
    }

    /**
     * Removes the item and everything under it.
     */
    public void remove(int id) {
        Item item = find(id);
        if (item == null) {
            return;
        }
        // Descendants go first, while the item is still present to mark where its subtree starts.
        removeDescendants(id);
        fItems.removeElement(item);
        fById.remove(new Integer(id));
        fSelected.removeElement(new Integer(id));
        changed();
    }

    /**
     * Removes every item under the item, leaving the item.
     */
    public void removeDescendants(int id) {
        // The ids are collected before any removal, because removing rows shifts the positions
        // that getDescendants walks.
        int[] ids = getDescendants(id);
        for (int i = 0; i < ids.length; i++) {
            Item d = find(ids[i]);
            fItems.removeElement(d);
            fById.remove(new Integer(ids[i]));
            fSelected.removeElement(new Integer(ids[i]));
        }
        changed();
    }

    /**
     * Removes every item; ids given by add(String) start again from 0.
     */
    public void removeAll() {
        fItems.removeAllElements();
        fById.clear();
        fSelected.removeAllElements();
        // Anchor and lead are reset here; the code that reads them checks them with find first.
        fNextId = 0;
        fTopRow = 0;
        fAnchor = NO_ITEM;
        fLead = NO_ITEM;
        changed();
    }

    private void changed() {
        // Removing rows or changing the cell height can leave the top row past the last full page,
        // so it is clamped again before the scroll bar is updated.
        fTopRow = Math.max(0, Math.min(fTopRow, maxTopRow()));
        updateScrollbar();
        repaint();
    }

    public int getRows() {
        return fItems.size();
    }

    public int getFirstItem() {
        // The iterator is shared list state: starting a second iteration inside the first restarts
        // it, and adding or removing rows shifts what the next call returns.
        fIterator = 0;
        return fItems.isEmpty() ? NO_ITEM : at(0).fId;
    }

    /**
     * The item after the one the last getFirstItem or getNextItem call returned.
     */
    public int getNextItem() {
        // At the end the iterator resets to -1, so further calls keep returning NO_ITEM until
        // getFirstItem starts again.
        if (fIterator < 0 || fIterator + 1 >= fItems.size()) {
            fIterator = -1;
            return NO_ITEM;
        }
        fIterator++;
        return at(fIterator).fId;
    }

    public int getNextItem(int id) {
        int row = rowOf(id);
        return (row < 0 || row + 1 >= fItems.size()) ? NO_ITEM : at(row + 1).fId;
    }

    public int getPreviousItem(int id) {
        int row = rowOf(id);
        return (row <= 0) ? NO_ITEM : at(row - 1).fId;
    }

    public int getLastItem() {
        return fItems.isEmpty() ? NO_ITEM : at(fItems.size() - 1).fId;
    }

    public int getParentId(int id) {
        Item item = find(id);
        return (item == null) ? NO_ITEM : item.fParent;
    }

    /**
     * The ids of the items directly under the parent (NO_ITEM for the top level), in order.
     */
    public int[] getChildren(int parentId) {
        Vector v = new Vector();
        for (int r = 0; r < fItems.size(); r++) {
            // Scans every row comparing parent ids, so getChildren(NO_ITEM) gives the top-level
            // items.
            if (at(r).fParent == parentId) {
                v.addElement(new Integer(at(r).fId));
            }
        }
        return toInts(v);
    }

    /**
     * The ids of every item under the item, in order.
     */
    public int[] getDescendants(int id) {
        Item item = find(id);
        Vector v = new Vector();
        if (item != null) {
            int row = fItems.indexOf(item);
            for (int r = row + 1; r < fItems.size() && at(r).fDepth > item.fDepth; r++) {
                v.addElement(new Integer(at(r).fId));
            }
        }
        return toInts(v);
    }

    private static int[] toInts(Vector v) {
        int[] a = new int[v.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) v.elementAt(i)).intValue();
        }
        return a;
    }

    public String getItemString(int id) {
        return getItemString(id, 0);
    }

    public String getItemString(int id, int column) {
        Item item = find(id);
        // An unknown id, or a column the item has no text for, gives the empty string rather than
        // an exception.
        if (item == null || column < 0 || column >= item.fText.length) {
            return "";
        }
        return item.fText[column];
    }

    public boolean isItemKiddable(int id) {
        Item item = find(id);
        return item != null && item.fKiddable;
    }

    /**
     * Whether the item shows a twister, that is, may have children.
     */
    public void setItemKiddable(int id, boolean kiddable) {
        Item item = find(id);
        if (item != null) {
            item.fKiddable = kiddable;
            repaint();
        }
    }

    public void setItemString(int id, String text) {
        Item item = find(id);
        if (item != null) {
            // Only the first column's text changes.
            item.fText[0] = text;
            repaint();
        }
    }

    public boolean isItemTwisted(int id) {
        Item item = find(id);
        return item != null && item.fTwisted;
    }

    /**
     * Shows the item's twister open or closed; its children are added and removed by the
     * caller.
     */
    public void setItemTwisted(int id, boolean twisted) {
        Item item = find(id);
        if (item != null) {
            item.fTwisted = twisted;
            repaint();
        }
    }

    public void setItemIcon(int id, Image icon) {
        Item item = find(id);
        if (item != null) {
            item.fIcon = icon;
            repaint();
        }
    }

    // ------------------------------------------------------------------ selection

    public boolean isSelected(int id) {
        return fSelected.contains(new Integer(id));
    }

    public boolean hasSelection() {
        return !fSelected.isEmpty();
    }

    /**
     * Selects the item; in a single-selection list the previous one is deselected.
     */
    public void selectItem(int id) {
        if (find(id) == null) {
            return;
        }
        if (!fMulti) {
            fSelected.removeAllElements();
        }
        // Adding only when absent keeps each id in fSelected once.
        if (!isSelected(id)) {
            fSelected.addElement(new Integer(id));
        }
        fAnchor = id;
        fLead = id;
        repaint();
    }

    public void unselectItem(int id) {
        fSelected.removeElement(new Integer(id));
        repaint();
    }

    public void unselectAll() {
        fSelected.removeAllElements();
        repaint();
    }

    /**
     * The selected items' ids in row order.
     */
    public int[] getSelectedIds() {
        Vector v = new Vector();
        // Walking the rows instead of fSelected returns ids in display order, whatever order they
        // were selected in.
        for (int r = 0; r < fItems.size(); r++) {
            if (isSelected(at(r).fId)) {
                v.addElement(new Integer(at(r).fId));
            }
        }
        return toInts(v);
    }

    public int getFirstSelectedItem() {
        int[] s = getSelectedIds();
        return (s.length == 0) ? NO_ITEM : s[0];
    }

    /**
     * The first selected item after the given one in row order.
     */
    public int getNextSelectedItem(int id) {
        // rowOf gives -1 for an unknown id, so the loop starts at 0, the r > 0 test fails at once
        // and NO_ITEM is returned.
        for (int r = rowOf(id) + 1; r > 0 && r < fItems.size(); r++) {
            if (isSelected(at(r).fId)) {
                return at(r).fId;
            }
        }
        return NO_ITEM;
    }

    public int getLastSelectedItem() {
        int[] s = getSelectedIds();
        return (s.length == 0) ? NO_ITEM : s[s.length - 1];
    }

    /**
     * The texts of the selected items, in row order.
     */
    public Object[] getSelectedObjects() {
        int[] ids = getSelectedIds();
        String[] s = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            s[i] = getItemString(ids[i]);
        }
        return s;
    }

    public void setMultiSelection(boolean multi) {
        fMulti = multi;
    }

    /**
     * Selects as the user's choice: the item alone, the item toggled (Ctrl) or the rows from the
     * anchor to it (Shift), telling the item listeners of each change.
     */
    private void userSelect(int id, boolean toggle, boolean range) {
        // A snapshot of the selection, diffed afterwards so that events fire only for ids whose
        // state changed.
        Vector before = (Vector) fSelected.clone();
        fLead = id;
        // A range needs multiple selection, Shift and an anchor still in the list. The anchor
        // stays put, so with the anchor at row 2, Shift on row 5 selects rows 2 to 5, and a
        // further Shift on row 0 selects rows 0 to 2.
        if (fMulti && range && find(fAnchor) != null) {
            int a = rowOf(fAnchor);
            int b = rowOf(id);
            fSelected.removeAllElements();
            for (int r = Math.min(a, b); r <= Math.max(a, b); r++) {
                fSelected.addElement(new Integer(at(r).fId));
            }
        } else if (fMulti && toggle) {
            Integer key = new Integer(id);
            // removeElement returns whether the id was there, so one call both tests and removes
            // it; a Ctrl press on an unselected item adds it.
            if (!fSelected.removeElement(key)) {
                fSelected.addElement(key);
            }
            fAnchor = id;
        } else {
            fSelected.removeAllElements();
            fSelected.addElement(new Integer(id));
            fAnchor = id;
        }
        repaint();
        ItemListener l = fItemListeners;
        if (l == null) {
            return;
        }
        // Deselections are reported before selections, and each event carries the Integer id as
        // its item.
        for (int i = 0; i < before.size(); i++) {
            if (!fSelected.contains(before.elementAt(i))) {
                l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                                 before.elementAt(i), ItemEvent.DESELECTED));
            }
        }
        for (int i = 0; i < fSelected.size(); i++) {
            if (!before.contains(fSelected.elementAt(i))) {
                l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
                                                 fSelected.elementAt(i), ItemEvent.SELECTED));
            }
        }
    }

    // ------------------------------------------------------------------ options

    public void setHeader(String header) {
        fHeader = (header == null) ? "" : header;
        repaint();
    }

    public void setColumnWidths(int[] widths) {
        fColumnWidths = widths.clone();
        repaint();
    }

    public int getCellHeight() {
        if (fCellHeight > 0) {
            return fCellHeight;
        }
        // Without a set height, rows are three pixels taller than the font height.
        return getFontMetrics(getFont()).getHeight() + 3;
    }

    public void setCellHeight(int height) {
        fCellHeight = height;
        changed();
    }

    /**
     * A press anywhere in a row selects it, not only on its text.
     */
    public void setWholeItemSelect(boolean whole) {
        fWholeItemSelect = whole;
    }

    /**
     * The selection is shown across the whole row, not only behind the first column's text.
     */
    public void setWholeItemHilite(boolean whole) {
        fWholeItemHilite = whole;
        repaint();
    }

    /**
     * The row under the mouse is outlined.
     */
    public void setHiliteItemHilite(boolean hilite) {
        fHiliteItemHilite = hilite;
    }

    public void setDrawRowLines(boolean draw) {
        fDrawRowLines = draw;
        repaint();
    }

    public void setDrawColumnLines(boolean draw) {
        fDrawColumnLines = draw;
        repaint();
    }

    /**
     * Whether the list shows the selection; when not, drawItem does.
     */
    public void setDrawSelection(boolean draw) {
        fDrawSelection = draw;
        repaint();
    }

    /**
     * A press selects at once even on a selected item; otherwise a press on a selected item
     * changes the selection only on release, leaving a multiple selection to be dragged.
     */
    public void setImmediateClick(boolean immediate) {
        fImmediateClick = immediate;
    }

    /**
     * Shows the selection as active even while the list has no focus.
     */
    public void setSelActiveWhenNoFocus(boolean active) {
        fSelActiveWhenNoFocus = active;
        repaint();
    }

    public void setListColor(Color color) {
        fListColor = color;
        repaint();
    }

    public Color getListBGColor() {
        return (fListColor != null) ? fListColor : Decorations.getColor(0);
    }

    public void setHGridColor(Color color) {
        fHGridColor = color;
        repaint();
    }

    /**
     * The background of the first column.
     */
    public void setSortColumnColor(Color color) {
        fSortColumnColor = color;
        repaint();
    }

    public void beep() {
        Toolkit.getDefaultToolkit().beep();
    }

    // ------------------------------------------------------------------ listeners

    public synchronized void addItemListener(ItemListener l) {
        fItemListeners = AWTEventMulticaster.add(fItemListeners, l);
    }

    public synchronized void removeItemListener(ItemListener l) {
        fItemListeners = AWTEventMulticaster.remove(fItemListeners, l);
    }

    public synchronized void addActionListener(ActionListener l) {
        fActionListeners = AWTEventMulticaster.add(fActionListeners, l);
    }

    public synchronized void addMWTListListener(MWTListListener l) {
        fListListeners.addElement(l);
    }

    private void fireAction() {
        ActionListener l = fActionListeners;
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
        }
    }

    private void fireListEvent(int kind, int id) {
        MWTListEvent e = new MWTListEvent(this, id);
        // The listeners are copied first, so one may add listeners while being called; it may also
        // add or remove items, as expansion requires.
        Vector v = (Vector) fListListeners.clone();
        for (int i = 0; i < v.size(); i++) {
            MWTListListener l = (MWTListListener) v.elementAt(i);
            // Kind 0 expands, 1 collapses, and anything else reports a scroll.
            if (kind == 0) {
                l.expandItem(e);
            } else if (kind == 1) {
                l.collapseItem(e);
            } else {
                l.scrollList(e);
            }
        }
    }

    private void toggleTwister(int id) {
        // The twisted flag changes before the listeners are told, so they see the new state;
        // changed() afterwards refreshes the scroll range for any children they added or removed.
        if (isItemTwisted(id)) {
            setItemTwisted(id, false);
            fireListEvent(1, id);
        } else {
            setItemTwisted(id, true);
            fireListEvent(0, id);
        }
        changed();
    }

    // ------------------------------------------------------------------ geometry

    private int headerHeight() {
        return fHasHeader ? getCellHeight() + 2 : 0;
    }

    private int visibleRows() {
        // At least 1, so paging and scrolling never use zero; a height of 200 with no header and
        // 16-pixel cells gives 12.
        return Math.max(1, (getHeight() - headerHeight()) / getCellHeight());
    }

    private int maxTopRow() {
        // With 25 items and 12 visible rows, the top row can be 0 to 13.
        return Math.max(0, fItems.size() - visibleRows());
    }

    private int listWidth() {
        return getWidth() - (fVBar.isVisible() ? fVBar.getPreferredSize().width : 0);
    }

    private int columnX(int column) {
        int x = 0;
        for (int c = 0; c < column; c++) {
            x += columnWidth(c);
        }
        return x;
    }

    /**
     * Only the last column stretches: with widths {50, 80}, two columns and a list width of 200,
     * column 1 gets max(80, 150) = 150. A column past the end of the widths array gets an equal
     * share.
     */
    private int columnWidth(int column) {
        if (fColumnWidths != null && column < fColumnWidths.length) {
            if (column == fColumns - 1) {
                return Math.max(fColumnWidths[column], listWidth() - columnXFixed(column));
            }
            return fColumnWidths[column];
        }
        // Without widths, a list 200 pixels wide with 3 columns gives each column 66.
        return listWidth() / fColumns;
    }

    private int columnXFixed(int column) {
        int x = 0;
        for (int c = 0; c < column && fColumnWidths != null && c < fColumnWidths.length; c++) {
            x += fColumnWidths[c];
        }
        return x;
    }

    private int textIndent(Item item) {
        // One INDENT per level, plus room for a twister in a tree even on items without one, so
        // sibling texts line up.
        return item.fDepth * INDENT + (fTree ? TWISTER : 0);
    }

    /**
     * The rectangle of an item's cell in a column, in this list's coordinates; for the first
     * column it starts after the item's indent and twister.
     */
    public Rectangle getItemRect(int id, int column) {
        int row = rowOf(id);
        if (row < 0) {
            return null;
        }
        // Rows above the top row get a negative y, and rows below the view fall past the list's
        // bottom; the rectangle is not clipped.
        int y = headerHeight() + (row - fTopRow) * getCellHeight();
        int x = columnX(column);
        int w = columnWidth(column);
        if (column == 0) {
            int indent = textIndent(find(id));
            x += indent;
            w -= indent;
        }
        return new Rectangle(x, y, Math.max(0, w), getCellHeight());
    }

    private int rowAt(int y) {
        if (y < headerHeight()) {
            return -1;
        }
        // Integer division maps any y within a cell to that cell's row; a y below the last item
        // gives -1.
        int row = fTopRow + (y - headerHeight()) / getCellHeight();
        return (row < fItems.size()) ? row : -1;
    }

    private int columnAt(int x) {
        for (int c = 0; c < fColumns; c++) {
            if (x < columnX(c) + columnWidth(c)) {
                return c;
            }
        }
        // Points to the right of every column count as the last column.
        return fColumns - 1;
    }

    // ------------------------------------------------------------------ scrolling

    private void setTopRow(int row) {
        // The row is clamped, and nothing fires when it does not change, so the scroll listeners
        // hear only real moves.
        row = Math.max(0, Math.min(row, maxTopRow()));
        if (row != fTopRow) {
            fTopRow = row;
            updateScrollbar();
            repaint();
            fireListEvent(2, NO_ITEM);
        }
    }

    private void updateScrollbar() {
        // The bar is shown only when the rows overflow a list that has been laid out; before the
        // first layout the height is 0.
        boolean need = fItems.size() > visibleRows() && getHeight() > 0;
        if (need != fVBar.isVisible()) {
            fVBar.setVisible(need);
        }
        // The value is the top row and the extent the visible rows, with a maximum of at least one
        // page, so the thumb shows the visible share.
        fVBar.setValues(fTopRow, visibleRows(), 0, Math.max(fItems.size(), visibleRows()));
        fVBar.setBlockIncrement(visibleRows());
    }

    public void doLayout() {
        int w = fVBar.getPreferredSize().width;
        // The bar runs from below the header to the bottom, at its preferred width.
        fVBar.setBounds(getWidth() - w, headerHeight(), w, getHeight() - headerHeight());
        fTopRow = Math.max(0, Math.min(fTopRow, maxTopRow()));
        updateScrollbar();
    }

    private void showRow(int row, boolean atTop) {
        if (row < 0) {
            return;
        }
        // atTop always makes the row the top row. Otherwise the list scrolls only when the row is
        // off screen: a row above the view becomes the top row, and one below it becomes the last
        // visible row.
        if (atTop || row < fTopRow) {
            setTopRow(row);
        } else if (row >= fTopRow + visibleRows()) {
            setTopRow(row - visibleRows() + 1);
        }
    }

    public void showBottom() {
        setTopRow(maxTopRow());
    }

    public void showFirstSelectedItem() {
        showFirstSelectedItem(false);
    }

    /**
     * Scrolls the first selected item into view, to the top of the list if asked.
     */
    public void showFirstSelectedItem(boolean atTop) {
        showRow(rowOf(getFirstSelectedItem()), atTop);
    }

    public void showLastSelectedItem() {
        showRow(rowOf(getLastSelectedItem()), false);
    }

    // ------------------------------------------------------------------ drawing

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        // The width is at least 100, widened to the widest first-column text with its indent and
        // margins, plus the scroll bar; the height shows 4 to 10 rows.
        int w = 100;
        for (int r = 0; r < fItems.size(); r++) {
            w = Math.max(w, textIndent(at(r)) + fm.stringWidth(at(r).fText[0]) + 2 * MARGIN);
        }
        return new Dimension(w + fVBar.getPreferredSize().width,
                             headerHeight() + getCellHeight() * Math.max(4, Math.min(10,
                                                                           fItems.size())));
    }

    private boolean isActive() {
        return isFocusOwner() || fSelActiveWhenNoFocus;
    }

    public void paint(Graphics g) {
        int width = listWidth();
        int cell = getCellHeight();
        g.setColor(getListBGColor());
        g.fillRect(0, 0, width, getHeight());
        if (fSortColumnColor != null) {
            g.setColor(fSortColumnColor);
            g.fillRect(0, headerHeight(), columnWidth(0), getHeight());
        }
        g.setFont(getFont());
        FontMetrics fm = g.getFontMetrics();
        if (fHasHeader) {
            Decorations.drawButtonBevel(g, new Rectangle(0, 0, width, headerHeight()), false,
                                        false, true);
            g.setColor(Decorations.getColor(14));
            g.drawString(fHeader, MARGIN + 2, (headerHeight() - fm.getHeight()) / 2
                                              + fm.getAscent());
        }
        boolean active = isActive();
        // One row beyond the full rows is drawn so that a partly visible last row appears.
        int last = Math.min(fItems.size(), fTopRow + visibleRows() + 1);
        for (int r = fTopRow; r < last; r++) {
            Item item = at(r);
            int y = headerHeight() + (r - fTopRow) * cell;
            boolean selected = isSelected(item.fId);
            if (selected && fDrawSelection) {
                // The active flag, true while focused or when setSelActiveWhenNoFocus is on, is
                // passed to choose the selection colour.
                g.setColor(Decorations.getColor(4, active, Decorations.getColor(2)));
                if (fWholeItemHilite) {
                    g.fillRect(0, y, width, cell);
                } else {
                    // Without whole-row highlighting, only the first column's text area is filled,
                    // starting at the indent and no wider than the column.
                    int x = textIndent(item);
                    g.fillRect(x, y, Math.min(columnWidth(0) - x,
                                              fm.stringWidth(item.fText[0]) + 2 * MARGIN), cell);
                }
            }
            if (fTree && item.fKiddable) {
                // The twister sits in the indent for its own depth, just left of the text.
                drawTwister(g, item.fDepth * INDENT, y, item.fTwisted);
            }
            for (int c = 0; c < fColumns; c++) {
                Rectangle rect = getItemRect(item.fId, c);
                // create clips to the cell and moves the origin there; the translate moves the
                // origin back, so drawItem works in list coordinates with cellRect while still
                // clipped.
                Graphics cg = g.create(rect.x, rect.y, rect.width, rect.height);
                cg.translate(-rect.x, -rect.y);
                cg.setColor((selected && fDrawSelection) ? Decorations.getColor(5, active, null)
                                                         : Decorations.getColor(3));
                cg.setFont(getFont());
                drawItem(cg, item.fId, c, rect, active);
                cg.dispose();
            }
            if (fHiliteItemHilite && item.fId == fRollover) {
                g.setColor(Decorations.getColor(9));
                g.drawRect(0, y, width - 1, cell - 1);
            }
            if (fDrawRowLines) {
                g.setColor(fHGridColor != null ? fHGridColor : Decorations.getColor(2));
                g.drawLine(0, y + cell - 1, width, y + cell - 1);
            }
        }
        if (fDrawColumnLines) {
            g.setColor(fHGridColor != null ? fHGridColor : Decorations.getColor(2));
            for (int c = 1; c < fColumns; c++) {
                int x = columnX(c) - 1;
                g.drawLine(x, headerHeight(), x, getHeight());
            }
        }
        // Children, including the scroll bar, are painted last so that the rows never cover them.
        paintChildren(g);
    }

    private void drawTwister(Graphics g, int x, int y, boolean open) {
        int cell = getCellHeight();
        int cx = x + TWISTER / 2;
        int cy = y + cell / 2;
        g.setColor(Decorations.getColor(11));
        // Four lines, each shorter than the last: when open they stack downward into a triangle
        // pointing down, and when closed they run rightward into one pointing right.
        for (int i = 0; i < 4; i++) {
            if (open) {
                g.drawLine(cx - 3 + i, cy - 2 + i, cx + 3 - i, cy - 2 + i);
            } else {
                g.drawLine(cx - 2 + i, cy - 3 + i, cx - 2 + i, cy + 3 - i);
            }
        }
    }

    /**
     * Draws one cell. The graphics come clipped to the cell, in the colour of the row's text;
     * this one draws the item's icon (first column only) and its text for the column.
     */
    public void drawItem(Graphics g, int itemId, int column, Rectangle cellRect,
                         boolean hasFocus) {
        Item item = find(itemId);
        if (item == null) {
            return;
        }
        int x = cellRect.x + MARGIN;
        if (column == 0 && item.fIcon != null) {
            // The icon is centred vertically in the cell, and the text starts one margin after it.
            int ih = item.fIcon.getHeight(this);
            g.drawImage(item.fIcon, x, cellRect.y + (cellRect.height - ih) / 2, this);
            x += item.fIcon.getWidth(this) + MARGIN;
        }
        FontMetrics fm = g.getFontMetrics();
        g.drawString(getItemString(itemId, column), x,
                     cellRect.y + (cellRect.height - fm.getHeight()) / 2 + fm.getAscent());
    }

    /**
     * Offered each mouse press on a cell before the list selects; returns true when it handled
     * the press, so that the list leaves the selection alone.
     */
    public boolean clickItem(MouseEvent e, int itemId, int column, Rectangle cellRect) {
        return false;
    }

    // ------------------------------------------------------------------ input

    public void mousePressed(MouseEvent e) {
        if (!isEnabled()) {
            return;
        }
        requestFocus();
        // Any earlier deferred selection is dropped on each new press.
        fPendingSelect = NO_ITEM;
        int row = rowAt(e.getY());
        // Presses on the header, below the last row or on the scroll bar are ignored.
        if (row < 0 || e.getX() >= listWidth()) {
            return;
        }
        Item item = at(row);
        int column = columnAt(e.getX());
        if (fTree && item.fKiddable && column == 0) {
            // The twister hit zone is TWISTER pixels wide, starting at depth * INDENT; at depth 2
            // that is x from 24 to 35.
            int tx = item.fDepth * INDENT;
            if (e.getX() >= tx && e.getX() < tx + TWISTER) {
                toggleTwister(item.fId);
                return;
            }
        }
        Rectangle rect = getItemRect(item.fId, column);
        // A subclass that handles the press prevents both the selection and the double-click
        // action.
        if (clickItem(e, item.fId, column, rect)) {
            return;
        }
        // Unless whole-row selection is on, a press in the first column's indent selects nothing.
        if (!fWholeItemSelect && column == 0 && e.getX() < rect.x) {
            return;
        }
        boolean toggle = e.isControlDown() || e.isMetaDown();
        // Pressing an already selected item without modifiers defers the selection to release, so
        // a drag can start with the whole selection intact; dragging cancels the deferral.
        if (!fImmediateClick && isSelected(item.fId) && !toggle && !e.isShiftDown()) {
            fPendingSelect = item.fId;
        } else {
            userSelect(item.fId, toggle, e.isShiftDown());
        }
        // By the second press of a double click, the clicked item is selected or already was, so
        // the action listeners see it selected.
        if (e.getClickCount() == 2) {
            fireAction();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (fPendingSelect != NO_ITEM) {
            int row = rowAt(e.getY());
            // The release must land on the same row; otherwise the deferred selection is dropped.
            if (row >= 0 && at(row).fId == fPendingSelect) {
                userSelect(fPendingSelect, false, false);
            }
            fPendingSelect = NO_ITEM;
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        if (fRollover != NO_ITEM) {
            fRollover = NO_ITEM;
            repaint();
        }
    }

    public void mouseDragged(MouseEvent e) {
        fPendingSelect = NO_ITEM;
        int row = rowAt(e.getY());
        // A drag extends the range from the anchor only onto rows not yet selected, so moving back
        // over selected rows does not shrink it.
        if (row >= 0 && fMulti && find(fAnchor) != null && !isSelected(at(row).fId)) {
            userSelect(at(row).fId, false, true);
        }
    }

    public void mouseMoved(MouseEvent e) {
        if (fHiliteItemHilite) {
            int row = rowAt(e.getY());
            int id = (row < 0) ? NO_ITEM : at(row).fId;
            if (id != fRollover) {
                fRollover = id;
                repaint();
            }
        }
    }

    public void keyPressed(KeyEvent e) {
        if (fItems.isEmpty()) {
            return;
        }
        // Moves start from the lead, or from the anchor when the lead is gone; with neither,
        // current is -1.
        int current = rowOf(find(fLead) != null ? fLead : fAnchor);
        int target;
        switch (e.getKeyCode()) {
        case KeyEvent.VK_UP:
            target = current - 1;
            break;
        case KeyEvent.VK_DOWN:
            target = current + 1;
            break;
        case KeyEvent.VK_PAGE_UP:
            // Paging moves by one view of rows, clamped to the first or last row.
            target = Math.max(0, current - visibleRows());
            break;
        case KeyEvent.VK_PAGE_DOWN:
            target = Math.min(fItems.size() - 1, current + visibleRows());
            break;
        case KeyEvent.VK_HOME:
            target = 0;
            break;
        case KeyEvent.VK_END:
            target = fItems.size() - 1;
            break;
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
            // Right opens a closed twister and Left closes an open one; in any other case the key
            // is consumed and nothing happens.
            if (fTree && current >= 0 && at(current).fKiddable
                && at(current).fTwisted != (e.getKeyCode() == KeyEvent.VK_RIGHT)) {
                toggleTwister(at(current).fId);
            }
            e.consume();
            return;
        case KeyEvent.VK_ENTER:
            fireAction();
            e.consume();
            return;
        default:
            return;
        }
        e.consume();
        // With no current item, any move key selects the first row.
        if (current < 0) {
            target = 0;
        }
        // Up on the first row or Down on the last falls outside the list and beeps.
        if (target < 0 || target >= fItems.size()) {
            beep();
            return;
        }
        userSelect(at(target).fId, false, e.isShiftDown());
        // The newly selected row is scrolled into view.
        showRow(target, false);
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
