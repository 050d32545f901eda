/*
 * Shows a Browseable hierarchy as a flat list of table rows, keeping one BrowserEntry per visible
 * row in fItems in display order, each with its depth, parent entry and expanded flag. The root
 * has no row of its own; its children are the depth-0 rows. Parent, child and sibling queries scan
 * depths: an item's descendants are the contiguous rows after it that are deeper than it.
 * Expanding inserts child entries below a row and collapsing deletes that deeper block, while
 * insertItems and removeItems keep fItems and the table's TableData rows in step. One shared
 * listener on the root and on every entry's item applies child added, removed and changed events
 * to the rows.
 */
package com.mathworks.widgets;

import com.mathworks.mwt.table.LabeledImageResource;
import com.mathworks.mwt.table.Table;
import com.mathworks.mwt.table.TableData;
import com.mathworks.mwt.table.TreeData;
import com.mathworks.services.Browseable;
import com.mathworks.services.BrowseableEvent;
import com.mathworks.services.BrowseableListener;
import com.mathworks.util.ObjBuffer;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.BeanInfo;
import java.beans.Introspector;

/* package */ class BrowserTreeData extends TreeData
{
    // Root object of the tree.
    private Browseable fRoot;
    
    // Items entry array.
    private ObjBuffer fItems;
    
    // Only one object to listen to tree updates.
    private BrowserTreeData.BrowseableHandler fHandler;

    //
    // Methods.
    //
    
    BrowserTreeData(Table table, Browseable object)
    {
        super(table);
        fRoot = object;
        fItems = new ObjBuffer();
        fHandler = new BrowseableHandler();
        // Listening on the root lets childAdded insert new top-level rows, which sit at depth 0
        // because the root has no row.
        fRoot.addBrowseableListener(fHandler);
    }
    
    // Not needed by TreeData
    public int insertItem(int id, int colwidth, Object object, boolean leaf)
    {
        // Rows are never created through this entry point; every row comes from insertItems, so
        // this always reports -1.
        return -1;
    }
    
    // Not needed by TreeData
    public void setItem(int id, Object obj) 
    {
    }
    
    // Not needed by TreeData
    public Object getItem(int id)  
    {
        return null;
    }
    
    // Not needed by TreeData
    public void setItem(int id, int column, Object data) 
    {
    }
    
    // Not needed by TreeData
    public Object getItem(int id, int column)
    {
        return null;
    }

    public int getMaxDepth()
    {
        // Scans every row; an empty list gives 0.
        int max = 0;
        for(int i = 0; i < fItems.length(); i++)
        {
            BrowserEntry entry = getEntry(i);
            if(entry.getDepth() > max)
                max = entry.getDepth();
        }
        return max;
    }
    
    public int getDepth(int id)
    {
        // Out-of-range ids report depth 0, which lets the forward scans in getNextSibling and
        // getChildren stop at the end of the list.
        int depth = 0;
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            depth = entry.getDepth();
        }
        return  depth;
    }
    
    public boolean isExpanded(int id)
    {
        // Invalid ids report collapsed.
        boolean expanded = false;
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            expanded = entry.isExpanded();
        }
        return expanded;
    }
    
    public boolean isBranch(int id)
    {
        boolean branch = false;
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            // Branch status comes from whether the item may have children, not whether it has any
            // now; hasChildren asks the latter.
            branch = entry.getItem().browseableCanHaveChildren();
        }
        return branch;
    }
    
    // Always assume branches can have children
    public void setBranch(int obj, boolean state)
    {
    }

    // Not used by browser.
    public void removeChildren(int id)
    {
    }

    public boolean hasChildren(int id)
    {
        boolean hasChildren = false;
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            hasChildren = entry.getItem().browseableHasChildren();
        }
        return  hasChildren;
    }
    
    public int getParent(int id)
    {
        // Stays -1 both for invalid ids and for depth-0 rows, whose entries were built with a null
        // parent.
        int parent = -1;
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            if(entry.getParent() != null)
            {
                // The parent's row is found by an identity scan over fItems, so the cost grows
                // with the number of visible rows.
                parent = getEntryIndex(entry.getParent());
            }
        }
        return parent;
    }
    
    public int getNextSibling(int id)
    {
        int peer = -1;
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            // Gives -1 whenever the item reports no next sibling, without looking at the rows.
            if(entry.getItem().browseableNextSibling() != null)
            {
                // When expanded, the sibling lies past the whole visible subtree; e.g. depths
                // 0,1,1,0 with id 0 expanded scan rows 1 and 2 and give 3.
                if(entry.isExpanded())
                {
                    int depth = getDepth(id);
                    for(peer = id + 1; getDepth(peer) > depth; peer++)
                        ;
                }
                else
                    {
                    // A collapsed row has no visible descendants, so its sibling is the next row.
                    peer = id + 1;
                }
            }
        }
        return peer;
    }

    public int[] getChildren(int id)
    {
        // Collapsed or invalid rows report no children, even when the item has some.
        int[] children = {};
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            if(entry.isExpanded())
            {
                int childCount = entry.getItem().browseableChildCount();
                children = new int[childCount];
                int depth = getDepth(id);
                int childIndex = 0;
                int index = id + 1;
                // Children are the rows at exactly depth+1 inside the deeper block after id,
                // skipping grandchildren and stopping once childCount are found; depths 0,1,2,1
                // with id 0 give rows 1 and 3.
                while(childIndex < childCount && getDepth(index) > depth)
                {
                    if(getDepth(index) == depth + 1)
                    {
                        children[childIndex++] = index;
                    }
                    index++;
                }
            }
        }
        return children;
    }
    
    // Not used by browser
    public void removeAllItems()
    {
    }

    // Not used by browser
    public void removeItem(int id) 
    {
    }
    
    public void expandItem(int id)
    {
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            // Already-expanded rows are left alone, so repeated expands never duplicate child
            // rows.
            if(entry.isExpanded() == false)
            {
                Browseable parent = entry.getItem();
                BrowserEntry[] children = new BrowserEntry[parent.browseableChildCount()];
                // An item with no children still gets its flag set, so it counts as expanded with
                // an empty block.
                if(children.length > 0)
                {
                    for(int i = 0; i < children.length; i++)
                    {
                        Browseable child = parent.browseableChild(i);
                        // Each child gets this entry as parent and a depth one greater, which all
                        // the depth scans depend on.
                        children[i] = new BrowserEntry(child, entry, entry.getDepth() + 1);
                    }
                    // Inserting right below the row makes the children the contiguous deeper block
                    // after it.
                    insertItems(id + 1, children);
                }
                entry.setExpanded(true);
            }
        }
    }

    public void collapseItem(int id) 
    {
        if(validItem(id))
        {
            BrowserEntry entry = getEntry(id);
            if(entry.isExpanded())
            {
                // depth holds the first row after id, not a depth.
                int depth = id + 1;
                if(validItem(depth))
                {
                    // nextPeerItem skips every deeper row, so expanded grandchildren go too;
                    // depths 0,1,2,0 with id 0 remove rows 1 and 2.
                    int nextsib = nextPeerItem(id);
                    // nextsib equals depth only when no deeper rows follow, and then nothing is
                    // removed.
                    if(nextsib > depth)
                    {
                        removeItems(depth, nextsib);
                    }
                }
                entry.setExpanded(false);
            }
        }
    }

    public int getItemId(int item_id)
    {
        return item_id;                     // value store; id=value
    }
    
    /**
     * Builds the top-level rows from the root's children at depth 0 with no parent, inserting at
     * row 0; each call inserts another full set.
     */
    void populate()
    {
        BrowserEntry[] children = new BrowserEntry[fRoot.browseableChildCount()];
        for(int i = 0; i < children.length; i++)
        {
            Browseable child = fRoot.browseableChild(i);
            children[i] = new BrowserEntry(child, null, 0);
        }
        insertItems(0, children);
    }

    /**
     * Identity (==) search over all rows; returns -1 when the entry has no row.
     */
    private final int getEntryIndex(BrowserEntry entry)
    {
        int index = 0;
        while(index < fItems.length() && fItems.getAt(index) != entry)
            index++;
        if(index == fItems.length())
            index = -1;
        return index;
    }
    
    private final BrowserEntry getEntry(int row)
    {
        return (BrowserEntry)fItems.getAt(row);
    }
    
    /**
     * Finds the first row whose item is obj by identity, or null when obj has no row.
     */
    private final BrowserEntry getEntry(Browseable obj)
    {
        BrowserEntry entry = null;
        int row = 0;
        while(validItem(row) && getEntry(row).getItem() != obj)
            row++;
        if(validItem(row))
            entry = getEntry(row);
        return entry;
    }
    
    /**
     * Same identity scan, returning the row index or -1.
     */
    private final int getIndex(Browseable obj)
    {
        int index = 0;
        while(validItem(index) && getEntry(index).getItem() != obj)
            index++;
        if(validItem(index) == false)
            index = -1;
        return index;
    }
    
    /**
     * Returns the first row after row's visible subtree, or row+1 when row is collapsed; the
     * result can equal fItems.length() at the end of the list.
     */
    private final int nextPeerItem(int row)
    {
        int next = row + 1;
        if(validItem(next) && isExpanded(row))
        {
            int rowDepth = getDepth(row);
            while(validItem(next) && getDepth(next) > rowDepth)
                next++;
        }
        return next;
    }
    
    private final boolean validItem(int row)
    {
        return row >= 0 && row < fItems.length();
    }
    
    /**
     * Keeps fItems and the table rows aligned: buffer insert, matching table row insert, then
     * column 0 filled with each item's display object.
     */
    private void insertItems(int index, BrowserEntry[] entries)
    {
        TableData data = getTable().getData();
        fItems.insert(index, entries);
        data.addRows(index, entries.length);
        // Populate the column data.
        for(int i = 0; i < entries.length; i++)
        {
            data.setData(index + i, 0, getDisplayObject(entries[i].getItem()));
        }
    }
    
    /**
     * Removes rows from start up to but not including end.
     */
    private void removeItems(int start, int end)
    {
        TableData data = getTable().getData();
        for(int i = start; i < end; i++)
        {
            // Detaches the shared listener from each removed item before its entry leaves the
            // buffer, so removed items stop driving row updates.
            getEntry(i).dispose();
        }
        fItems.delete(start, end);
        data.removeRows(start, end - start);
    }
    
    private Object getDisplayObject(Browseable browseable)
    {
        // Prefers the item's own display object, otherwise wraps the data object in a
        // LabeledImageResource keyed by its class name, and falls back to the string "null" so the
        // cell always gets a value.
        Object data = null;
        if(browseable != null)
        {
            data = browseable.browseableDisplayObject();
            if(data == null)
            {
                data = browseable.browseableDataObject();
                if(data != null)
                {
                    data = new LabeledImageResource(data.getClass().getName(),
                                                    getLabel(browseable));
                }
            }
        }
        if(data == null)
            data = "null";
        return data;
    }
    
    private String getLabel(Browseable browseable)
    {
        // Label order: BrowserInfo label, then Component name, then the bean display name when the
        // result so far is null or empty.
        String label = "";
        Object dataObject = browseable.browseableDataObject();
        if(dataObject instanceof BrowserInfo)
        {
            label = ((BrowserInfo)dataObject).getBrowserLabel();
        }
        else if(dataObject instanceof Component)
        {
            label = ((Component)dataObject).getName();
        }
        
        if(label == null || label.equals(""))
        {
            label = getBeanName(dataObject);
        }
        return label;
    }
    
    private String getBeanName(Object object)
    {
        BeanInfo info = null;
        String name = "";
        try
        {
            // Any introspection failure leaves info null and falls back to the short class name.
            info = Introspector.getBeanInfo(object.getClass());
        }
        catch(Exception e) { }
        if(info != null)
        {
            name = info.getBeanDescriptor().getDisplayName();
        }
        else
            {
            name = object.getClass().getName();
            // Keeps the text after the last dot, e.g. java.awt.Button gives Button; a name without
            // a dot stays whole because lastIndexOf returns -1.
            name = name.substring(name.lastIndexOf('.') + 1);
        }
        return name;
    }
    
    /**
     * One visible row: the Browseable shown, its parent entry (null at depth 0), its depth and
     * whether its children are currently inserted as rows.
     */
    private class BrowserEntry
    {
        private Browseable fItem;                           // Item of interest.
        private BrowserEntry fParent;                       // Parent item.
        private int fDepth;                                 // Depth of item.
        private boolean fExpanded;                          // Collapsed or uncollaped.
        
        BrowserEntry(Browseable item, BrowserEntry parent, int depth)
        {
            fItem = item;
            fParent = parent;
            fDepth = depth;
            fExpanded = false;
            // Subscribes the shared handler so child events on this item reach the tree; dispose
            // undoes this when the row is removed.
            fItem.addBrowseableListener(fHandler);
        }
        
        void dispose()
        {
            fItem.removeBrowseableListener(fHandler);
        }
        
        Browseable getItem()
        {
            return fItem;
        }
        
        BrowserEntry getParent()
        {
            return fParent;
        }
        
        int getDepth()
        {
            return fDepth;
        }
        
        boolean isExpanded()
        {
            return fExpanded;
        }
        
        void setExpanded(boolean expand)
        {
            fExpanded = expand;
        }
    }
    
    /**
     * Single listener for the root and every shown item; each event is mapped back to rows by
     * identity search on its source or items.
     */
    private class BrowseableHandler implements BrowseableListener
    {
        public void childAdded(BrowseableEvent event)
        {
            int index = 0;
            Browseable object = event.getSource();
            index = getIndex(object);
            if(validItem(index))
            {
                // Repaint the tree cell of the parent row.
                Rectangle region = getTable().getCellBounds(index, -3);
                getTable().repaint(region.x, region.y, region.width, region.height);
            }
            
            // Rows are inserted only when the source's children are visible, as the root or an
            // expanded row; a collapsed row picks up new children on its next expand.
            if(object == fRoot || (validItem(index) && isExpanded(index)))
            {
                int insertAt = 0;
                // Position 0 inserts right under the parent row; when the root has no row,
                // getIndex gives -1 and this yields row 0.
                if(event.getPosition() == 0)
                    insertAt = index + 1;
                else
                    insertAt = getIndex(object.browseableChild(event.getPosition() - 1)) + 1;
                if(insertAt > index + 1 && isExpanded(insertAt - 1))
                    insertAt = nextPeerItem(insertAt - 1);
                Browseable[] children = event.getItems();
                BrowserEntry[] entries = new BrowserEntry[children.length];
                // Children of the root get no parent entry and depth 0, matching populate.
                BrowserEntry parent = (object == fRoot)? null : getEntry(index);
                int depth = (parent == null)? 0 : parent.getDepth() + 1;
                for(int i = 0; i < entries.length; i++)
                {
                    entries[i] = new BrowserEntry(children[i], parent, depth);
                }
                insertItems(insertAt, entries);
            }
        }
        
        public void childRemoved(BrowseableEvent event)
        {
            Browseable[] items = event.getItems();
            for(int i = 0; i < items.length; i++)
            {
                int id = getIndex(items[i]);
                if(validItem(id))
                {
                    // Removes the item's row plus its visible subtree and detaches their
                    // listeners; items without a row are ignored.
                    int nextSib = isExpanded(id)? nextPeerItem(id) : id + 1;
                    removeItems(id, nextSib);
                }
            }
        }

        public void childChanged(BrowseableEvent event)
        {
            Browseable[] items = event.getItems();
            for(int i = 0; i < items.length; i++)
            {
                // Only rows already shown are refreshed, and only column 0 changes, so depth and
                // expansion are kept.
                int index = getIndex(items[i]);
                if(validItem(index))
                {
                    // Simply update the object associated with this leaf.
                    getTable().getData().setData(index, 0, getDisplayObject(items[i]));
                }
            }
        }
        
        /**
         * Transaction bounds are ignored; each child event updates the rows as it arrives.
         */
        public void transactionStarted(BrowseableEvent event)
        {
        }
        
        public void transactionEnded(BrowseableEvent event)
        {
        }
    }
}
