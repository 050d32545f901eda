package com.mathworks.mwt;

import com.mathworks.mwt.table.Table;
import com.mathworks.mwt.table.TreeData;

/**
 * A tree of items in one column, each a string or a labelled image. Items are named by the ids
 * the tree gives them; the rows are the items shown.
 */
public class MWTreeView extends Table {

    public MWTreeView() {
        super();
        setColumnCount(1);
        setAutoExpandColumn(0);
        getColumnOptions().setHeaderVisible(false);
        getRowOptions().setHeaderVisible(false);
        getSelectionOptions().setSelectBy(1);
        getSelectionOptions().setMode(1);
        getTableStyle().setHGridVisible(false);
        getTableStyle().setVGridVisible(false);
        setTreeData(new TreeData(this));
    }

    /**
     * Adds an item at the end of the parent's children (-1 for the top level) and returns its
     * id. A branch can have children.
     */
    public int addItem(int parentId, Object item, boolean branch) {
        return getTreeData().insertItem(parentId, -1, item, branch);
    }

    /**
     * Adds an item at the position among the parent's children and returns its id.
     */
    public int insertItem(int parentId, int position, Object item, boolean branch) {
        return getTreeData().insertItem(parentId, position, item, branch);
    }

    public Object getItem(int id) {
        return getTreeData().getItem(id);
    }

    public int[] getChildren(int id) {
        return getTreeData().getChildren(id);
    }

    public void removeItem(int id) {
        getTreeData().removeItem(id);
    }

    /**
     * The id of the item shown in the row, or -1.
     */
    public int getItemId(int row) {
        return getTreeData().getItemId(row);
    }
}
