package com.mathworks.mwt.table;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The tree shown by a table: items with ids, each with a parent (-1 for the top level), children
 * in order, a value per column and an expanded state. The rows of the table are the items that
 * are shown (those whose ancestors are all expanded), in tree order; this class keeps the
 * table's data in step with them, a row's value in column 0 being its item's value. Subclasses
 * may keep the tree elsewhere and override every method.
 */
public class TreeData {
    private Table fTable;
    private Hashtable fItems = new Hashtable();
    private Vector fTop = new Vector();
    private Vector fRows = new Vector();
    private int fNextId;

    public TreeData(Table table) {
        fTable = table;
    }

    public Table getTable() {
        return fTable;
    }

    /**
     * Adds an item under parentId (-1 for the top level) at position among its children (-1 for
     * the end) and returns its id. A branch can have children.
     */
    public int insertItem(int parentId, int position, Object data, boolean branch) {
        Vector siblings = childIds(parentId);
        if (siblings == null) {
            return -1;
        }
        Item item = new Item(fNextId++, parentId, branch);
        item.setColumn(0, data);
        fItems.put(new Integer(item.fId), item);
        Integer id = new Integer(item.fId);
        if (position < 0 || position > siblings.size()) {
            siblings.addElement(id);
        } else {
            siblings.insertElementAt(id, position);
        }
        if (parentId >= 0) {
            item(parentId).fBranch = true;
        }
        updateRows();
        return item.fId;
    }

    public void setItem(int id, Object data) {
        setItem(id, 0, data);
    }

    public Object getItem(int id) {
        return getItem(id, 0);
    }

    public void setItem(int id, int column, Object data) {
        Item item = item(id);
        if (item != null) {
            item.setColumn(column, data);
            int row = fRows.indexOf(new Integer(id));
            if (row >= 0) {
                fTable.getData().setData(row, column, data);
            }
        }
    }

    public Object getItem(int id, int column) {
        Item item = item(id);
        return item == null ? null : item.getColumn(column);
    }

    /**
     * Returns the depth of the deepest item shown; top-level items have depth 0.
     */
    public int getMaxDepth() {
        int max = 0;
        for (int i = 0; i < fRows.size(); i++) {
            max = Math.max(max, getDepth(((Integer) fRows.elementAt(i)).intValue()));
        }
        return max;
    }

    public int getDepth(int id) {
        int depth = 0;
        Item item = item(id);
        while (item != null && item.fParent >= 0) {
            depth++;
            item = item(item.fParent);
        }
        return depth;
    }

    public boolean isExpanded(int id) {
        Item item = item(id);
        return item != null && item.fExpanded;
    }

    public boolean isBranch(int id) {
        Item item = item(id);
        return item != null && item.fBranch;
    }

    public void setBranch(int id, boolean branch) {
        Item item = item(id);
        if (item != null) {
            item.fBranch = branch;
            fTable.repaint();
        }
    }

    public void removeChildren(int id) {
        Vector children = childIds(id);
        if (children != null) {
            while (!children.isEmpty()) {
                forget(((Integer) children.lastElement()).intValue());
                children.removeElementAt(children.size() - 1);
            }
            updateRows();
        }
    }

    public boolean hasChildren(int id) {
        Vector children = childIds(id);
        return children != null && !children.isEmpty();
    }

    /**
     * Returns the parent's id, -1 for a top-level item.
     */
    public int getParent(int id) {
        Item item = item(id);
        return item == null ? -1 : item.fParent;
    }

    /**
     * Returns the id of the next item with the same parent, or -1.
     */
    public int getNextSibling(int id) {
        Item item = item(id);
        if (item == null) {
            return -1;
        }
        Vector siblings = childIds(item.fParent);
        int i = siblings.indexOf(new Integer(id));
        return i + 1 < siblings.size() ? ((Integer) siblings.elementAt(i + 1)).intValue() : -1;
    }

    /**
     * Returns the ids of the children of an item, or of the top-level items for -1.
     */
    public int[] getChildren(int id) {
        Vector children = childIds(id);
        if (children == null) {
            return new int[0];
        }
        int[] ids = new int[children.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ((Integer) children.elementAt(i)).intValue();
        }
        return ids;
    }

    public void removeAllItems() {
        fItems.clear();
        fTop.removeAllElements();
        updateRows();
    }

    /**
     * Removes an item with all its descendants.
     */
    public void removeItem(int id) {
        Item item = item(id);
        if (item != null) {
            childIds(item.fParent).removeElement(new Integer(id));
            forget(id);
            updateRows();
        }
    }

    /**
     * Shows the children of an item.
     */
    public void expandItem(int id) {
        Item item = item(id);
        if (item != null && !item.fExpanded) {
            item.fExpanded = true;
            updateRows();
        }
    }

    public void collapseItem(int id) {
        Item item = item(id);
        if (item != null && item.fExpanded) {
            item.fExpanded = false;
            updateRows();
        }
    }

    /**
     * Returns the id of the item shown in a row, or -1.
     */
    public int getItemId(int row) {
        if (row < 0 || row >= fRows.size()) {
            return -1;
        }
        return ((Integer) fRows.elementAt(row)).intValue();
    }

    // ------------------------------------------------------------------ internals

    private Item item(int id) {
        return (Item) fItems.get(new Integer(id));
    }

    private Vector childIds(int id) {
        if (id < 0) {
            return fTop;
        }
        Item item = item(id);
        return item == null ? null : item.fChildren;
    }

    private void forget(int id) {
        Item item = (Item) fItems.remove(new Integer(id));
        if (item != null) {
            for (int i = 0; i < item.fChildren.size(); i++) {
                forget(((Integer) item.fChildren.elementAt(i)).intValue());
            }
        }
    }

    /**
     * Works out the rows shown and puts their values into the table's data, keeping the
     * selection on the same items.
     */
    private void updateRows() {
        int[] selected = fTable.getSelectedRows();
        Vector selectedIds = new Vector();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i] >= 0 && selected[i] < fRows.size()) {
                selectedIds.addElement(fRows.elementAt(selected[i]));
            }
        }
        Vector rows = new Vector();
        addShown(fTop, rows);
        fRows = rows;
        TableData data = fTable.getData();
        int width = Math.max(data.getWidth(), 1);
        if (data.getHeight() > 0) {
            data.removeRows(0, data.getHeight());
        }
        data.addRows(0, rows.size());
        for (int r = 0; r < rows.size(); r++) {
            Item item = (Item) fItems.get(rows.elementAt(r));
            for (int c = 0; c < width; c++) {
                data.setData(r, c, item.getColumn(c));
            }
        }
        fTable.treeRowsChanged(selectedIds, fRows);
    }

    private void addShown(Vector ids, Vector rows) {
        for (int i = 0; i < ids.size(); i++) {
            Integer id = (Integer) ids.elementAt(i);
            rows.addElement(id);
            Item item = (Item) fItems.get(id);
            if (item.fExpanded) {
                addShown(item.fChildren, rows);
            }
        }
    }

    /** One item of the tree. */
    private static class Item {
        int fId;
        int fParent;
        boolean fBranch;
        boolean fExpanded;
        Vector fChildren = new Vector();
        Object[] fColumns = new Object[1];

        Item(int id, int parent, boolean branch) {
            fId = id;
            fParent = parent;
            fBranch = branch;
        }

        void setColumn(int column, Object data) {
            if (column >= fColumns.length) {
                Object[] grown = new Object[column + 1];
                System.arraycopy(fColumns, 0, grown, 0, fColumns.length);
                fColumns = grown;
            }
            fColumns[column] = data;
        }

        Object getColumn(int column) {
            return column < fColumns.length ? fColumns[column] : null;
        }
    }
}
