/*
 * Presents an IRecordlistModel to a JTable and to a combo box, hiding records that fail per-field
 * filters. applyFilters builds two index maps between visible view rows and underlying records,
 * and the row-based getters go through them. Change events from the model arrive in
 * recordlistChanged, which rebuilds the maps and queues table and combo box notifications on the
 * Swing event thread. Delete, create, duplicate, open, copy, edit and refresh each cast the model
 * to a capability interface, and the matching is... methods report whether that cast will succeed.
 * The operations that take an observer pass a Dual observer that wraps the package-level private
 * observer and the public one.
 */
package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.table.PresortedTableModel;
import com.mathworks.mwswing.table.RestrictedSortTableModel;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

/**
 * Class that presents an IRecordlistModel in a form suitable for use by 
 * a JTable.
 */
public class RecordlistTableModel 
    extends AbstractTableModel 
    implements ComboBoxModel, IRecordlistListener, IRecordlistMutator, 
               IRecordIconProvider, IGenericNameSupplier, IRecordValueMutator,
               PresortedTableModel, RestrictedSortTableModel
{
    /**
     * The wrapped model is set once in the constructor, which also registers this object as its
     * listener.
     */
    private IRecordlistModel fRecordlistModel;
    private ICopyingObserver fCopyingObserver;
    /**
     * Each operation has two observer slots, a public one and a package-level private one. Both
     * are read into a Dual observer when the operation starts, so changing an observer later does
     * not affect an operation already running.
     */
    private ICopyingObserver fPrivateCopyingObserver;
    private IDeletionObserver fDeletionObserver;
    private IDeletionObserver fPrivateDeletionObserver;
    private ICreationObserver fCreationObserver;
    private ICreationObserver fPrivateCreationObserver;
    private IDuplicationObserver fDuplicationObserver;
    private IDuplicationObserver fPrivateDuplicationObserver;
    private IOpeningObserver fOpeningObserver;
    private IOpeningObserver fPrivateOpeningObserver;
    private IEditingObserver fEditingObserver;
    private IEditingObserver fPrivateEditingObserver;

    /**
     * The combo box selection is stored and returned as is; it is not checked against the visible
     * rows.
     */
    private String fComboBoxSelection;
    private Vector fComboBoxListDataListeners = new Vector();

    /**
     * Holds one filter slot per field, sized at construction; a null slot means that field does
     * not restrict the rows.
     */
    private IRecordFilter[] fFilters;
    /**
     * Indexed by underlying record; each entry holds that record's view row, or -1 when a filter
     * excludes the record.
     */
    private int[] fUnderlyingToView;
    /**
     * Indexed by view row; each entry holds the underlying record index, in ascending record
     * order.
     */
    private int[] fViewToUnderlying;
    /**
     * After applyFilters this always equals the length of fViewToUnderlying.
     */
    private int fViewRecordCount;

    /**
     * A single shared runnable, so every queued whole-view refresh reuses one instance.
     */
    private Runnable fViewUpdater = new ViewUpdater();

    private String fGenericNameSingular;
    private String fGenericNamePlural;

    /**
     * Construct a new RecordlistTableModel that will present the specified
     * IRecordlistModel.  The new RecordlistTableModel is initially unfiltered.
     */
    public RecordlistTableModel(IRecordlistModel aModel)
    {
        // The generic names come from the model when it supplies them, and otherwise from the
        // shared resource strings.
        if ((aModel instanceof IGenericNameSupplier))
        {
            fGenericNameSingular = ((IGenericNameSupplier)aModel).getGenericNameSingular();
            fGenericNamePlural = ((IGenericNameSupplier)aModel).getGenericNamePlural();
        }
        else
        {
            fGenericNameSingular = RecordlistResources.getRecordSingular();
            fGenericNamePlural = RecordlistResources.getRecordPlural();
        }
        
        fRecordlistModel = aModel;
        Object factoryChain = null;
        // The filter array length is fixed here, so field numbers passed to setFilter and
        // getFilter must be below the field count at this point.
        fFilters = new IRecordFilter[fRecordlistModel.getFieldCount()];
        // The maps are built before the listener is registered. With every filter null at this
        // point, each record is visible; for example, 4 records give fViewToUnderlying [0,1,2,3].
        applyFilters();
        fRecordlistModel.addRecordlistListener(this);
    }

    /**
     * Returns the model's relationship to the underlying IRecordlistModel.
     * @param viewRow the row in the model representation
     * @return the row in the underlying IRecordlistModel that the model row
     * corresponds to.  If the model row does not correspond to an
     * underlying record, returns -1.
     */
    private int getUnderlyingRow(int viewRow)
    {
        // Rows at or past the visible count map to -1. For example, with fViewToUnderlying
        // [0,2,4], view row 1 gives record 2 and view row 3 gives -1.
        if (fViewToUnderlying.length > viewRow)
        {
            return fViewToUnderlying[viewRow];
        }
        else
        {
            return -1;
        }
    }

    /**
     * Applies the field filters to the underlying IRecordlistModel and
     * rebuilds the mapping between view rows and underlying records.
     */
    private void applyFilters()
    {
        int selectedCount = 0;
        int totalCount = fRecordlistModel.getRecordCount();
        boolean[] excluded = new boolean[totalCount];
        int[] vToUR = new int[totalCount];
        
        // A record is kept only if every non-null filter accepts its value in that field.
        for (int i = 0; i < fRecordlistModel.getFieldCount(); i++)
        {
            // apply filter for field i
            if (fFilters[i] != null)
            {
                for (int j = 0; j < totalCount; j++)
                {
                    // Once a record is excluded, later filters are not asked about it.
                    if (!excluded[j])
                    {
                        excluded[j] |= !fFilters[i].accept(fRecordlistModel.getValueAt(j, i));
                    }
                }
            }
        }
        
        // Kept records get consecutive view rows in record order. For example, exclusions
        // [F,T,F,T,F] give vToUR [0,-1,1,-1,2] and selectedCount 3.
        for (int i = 0; i < totalCount; i++)
        {
            if (!excluded[i])
            {
                vToUR[i] = selectedCount;
                selectedCount++;
            }
            else
            {
                vToUR[i] = -1; 
            }
        }
        
        // This inverts vToUR; for the example above, catToIUL becomes [0,2,4].
        int[] catToIUL = new int[selectedCount];
        for (int i = 0; i < totalCount; i++)
        {
            if (vToUR[i] != -1)
            {
                catToIUL[vToUR[i]] = i; 
            }
        }
        // All three fields are replaced only after both maps are complete.
        fUnderlyingToView = vToUR;
        fViewToUnderlying = catToIUL;
        fViewRecordCount = selectedCount;        
    }

    // tableModel methods

    /**
     * Returns the value of the field at the given row and column
     * within this model's underlying IRecordlistModel.
     */
    public Object getValueAt(int i, int j)
    {
        // A row with no underlying record reads as null instead of reaching the model.
        int index = getUnderlyingRow(i);
        if (index == -1) return null;
        
        return fRecordlistModel.getValueAt(index, j);
    }

    /**
     * Changes the value of the field at the given row and column within
     * the model underlying IRecordlistModel.
     */
    public void setValueAt(Object o, int i, int j)
    {
        // A single-cell edit goes through setRecordValues, so the editing observers are notified
        // as for a batch edit. The view row is mapped to its underlying record.
        int [] records = { getUnderlyingRow(i) };
        Object [] values = { o };

        setRecordValues(records, j, values);
    }

    /**
     * @see IRecordlistModel#getFieldClass.
     */
    public Class getColumnClass(int i)
    {
        return fRecordlistModel.getFieldClass(i);
    }

    /**
     * @see IRecordlistModel#getFieldName.
     */
    public String getColumnName(int i)
    {
        return fRecordlistModel.getFieldName(i);
    }

    /**
     * Returns the number of records in this model.
     */
    public int getRowCount()
    {
        return fViewRecordCount;
    }

    /**
     * @see IRecordlistModel#getFieldCount.
     */
    public int getColumnCount()
    {
        return fRecordlistModel.getFieldCount();
    }

    /**
     * @see #areRecordsEditable.
     */
    public boolean isCellEditable(int i, int j) 
    {
        
        // The view row is mapped first. A model that is not an IRecordEditor makes every cell
        // read-only.
        int [] records = { getUnderlyingRow(i) };
        
        if (!areRecordsEditable(records, j)) {
            return false;
        } else {
            return true;
        }

    }



    /**
     * @return the underlying recordlist model's semaphore.
     **/
    public Object getSemaphore()
    {
        return fRecordlistModel.getSemaphore();
    }

    /** 
     * Implement respond to IRecordlistListener messages
     **/
    public void recordlistChanged(RecordlistModelEvent evt)
    {
        boolean cellsUpdated = false;

        // The filters are reapplied before any index is translated, so the maps describe the model
        // after the change.
        applyFilters();

        // With a specific field, one cell update is posted per changed visible record, mapping the
        // event's record indices to view rows. Indices past the current records are skipped.
        if (evt.getField() != -1)
        {
            int [] records = evt.getRecords(); 

            for (int i = 0; i < records.length; i++)
            {
                int row = (records[i] < fUnderlyingToView.length) ? fUnderlyingToView[records[i]] : -1;
                // A record that is now filtered out has no view row and gets no cell update.
                if (row != -1)
                    SwingUtilities.invokeLater(new CellUpdater(row, evt.getField()));
            }
        
            // Whenever a field is given, the whole-view refresh is skipped even if no row was
            // updated, so combo box listeners are not notified in that case.
            cellsUpdated = true;
        }

        // without a specific field, the whole view is refreshed
        if (!cellsUpdated)
            SwingUtilities.invokeLater(fViewUpdater);
    }
   

    class CellUpdater implements Runnable
    {
        int fRow;
        int fCol;
        
        /**
         * The row and column are captured when the update is queued and are used as they stand
         * when it runs.
         */
        public CellUpdater(int row, int col) {fRow = row; fCol = col;}

        public void run()
        {
            fireTableCellUpdated(fRow, fCol);
        }
    }

    class ViewUpdater implements Runnable
    {
        public void run () 
        {
            // Table listeners are told first, then combo box listeners.
            fireTableDataChanged();
            fireComboBoxUpdated();
        }
    }

    ////// ComboBoxModel methods
    
    public Object getSelectedItem()
    {
        return fComboBoxSelection;
    }

    public void setSelectedItem(Object o)
    {
        // Any item other than a String or null causes a ClassCastException from this cast.
        fComboBoxSelection = (String)o;
    }
    
    public int getSize()
    {
        return getRowCount();
    }
    
    public Object getElementAt(int i)
    {
        // Each combo box entry is the primary field value of a view row, so the combo box lists
        // only unfiltered records.
        return getValueAt(i, fRecordlistModel.getPrimaryFieldIndex());
    }
    
    public void addListDataListener(ListDataListener listenerToAdd) 
    {
        fComboBoxListDataListeners.addElement(listenerToAdd);
    }
    
    public void removeListDataListener(ListDataListener listenerToRemove)
    {
        fComboBoxListDataListeners.removeElement(listenerToRemove);
    }

    public int getPrimaryFieldIndex()
    {
        return fRecordlistModel.getPrimaryFieldIndex();
    }
    
    /**
     * Each listener gets a CONTENTS_CHANGED event over rows 0 to count-1. Because of Math.max, an
     * empty view still reports 0 to 0.
     */
    private void fireComboBoxUpdated()
    {
        for (Enumeration e = fComboBoxListDataListeners.elements(); e.hasMoreElements(); )
        {
            ((javax.swing.event.ListDataListener)e.nextElement()).contentsChanged(
                new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Math.max(0, getRowCount()-1)));
        }
    }


    ////////// implementation of IRecordlistMutator methods.


    public void deleteRecords(int records[])
    {
        ((IRecordDeleter)fRecordlistModel).deleteRecords(records, 
                    new DualDeletionObserver(fPrivateDeletionObserver, fDeletionObserver));
    }
    
    /**
     * Reports whether deleteRecords can cast the model; deleteRecords itself does not check and
     * throws ClassCastException for a model that is not an IRecordDeleter.
     */
    public boolean isRecordDeleter()
    {
        return (fRecordlistModel instanceof IRecordDeleter);
    }
    
    /**
     * Returns false when the model cannot delete, without asking the model.
     */
    public boolean areRecordsDeletable(int records[])
    {
    
        boolean deletable = false;
        if ( isRecordDeleter() ) {
            deletable = ((IRecordDeleter)fRecordlistModel).areRecordsDeletable(records);
        }
    
        return deletable;

    }

    /**
     * Requires isRecordCreator to be true, since the model is cast without a check. The Dual
     * observer is built from the observers set at this moment.
     */
    public void createRecord()
    {   
        
        ((IRecordCreator)fRecordlistModel).createRecord(
                new DualCreationObserver(fPrivateCreationObserver, fCreationObserver));
    }
    
    public boolean isRecordCreator()
    {
        return (fRecordlistModel instanceof IRecordCreator);
    }
    
    /**
     * Requires isRefresher to be true; refresh takes no observer.
     */
    public void refresh()
    {   
        
        // fRecordlistModel is an IRecordlistRefresher:
        ((IRecordlistRefresher)fRecordlistModel).refresh();
        
    }
    
    public boolean isRefresher()
    {
        return (fRecordlistModel instanceof IRecordlistRefresher);
    }
    
    public void duplicateRecords(int records[])
    {
        ((IRecordDuplicator)fRecordlistModel).duplicateRecords(records,
                new DualDuplicationObserver(fPrivateDuplicationObserver, fDuplicationObserver));
    }
    
    public boolean isRecordDuplicator()
    {
        return (fRecordlistModel instanceof IRecordDuplicator);
    }

    /**
     * Returns false when the model cannot duplicate, without asking the model.
     */
    public boolean areRecordsDuplicatable(int records[])
    {
    
        boolean duplicatable = false;
        if ( isRecordDuplicator() ) {
            duplicatable = ((IRecordDuplicator)fRecordlistModel).areRecordsDuplicatable(records);
        } 

        return duplicatable;

    }

    ////////// implementation of IRecordValueMutator methods.

    public boolean isRecordEditor()
    {
        return (fRecordlistModel instanceof IRecordEditor);
    }

    public boolean areRecordsEditable(int [] records, int field)
    {
        boolean editable = false;

        if ( isRecordEditor() ) {
            editable = ((IRecordEditor)fRecordlistModel).areRecordsEditable(records, field);
        }
        
        return editable;
        
    }
    
    /**
     * Requires isRecordEditor to be true. setValueAt maps its view row to an underlying record
     * before calling here, so records are underlying indices on that path.
     */
    public void setRecordValues(int[] records, 
                                int   field, 
                                Object[] values)
    {

        ((IRecordEditor)fRecordlistModel).setRecordValues(records,
                                                field,
                                                values,
                                   new DualEditingObserver(fPrivateEditingObserver, 
                                                           fEditingObserver));
    }

    /**
     * Returns null, not an empty array, when the model is not an IRecordEditor.
     */
    public String[] getEditingDescriptions()
    {

        String[] editingDescriptions = null;

        if ( isRecordEditor() ) {

            editingDescriptions = ((IRecordEditor)fRecordlistModel).getEditingDescriptions();

        }

        return editingDescriptions;

    }

    /**
     * Returns null, not an empty array, when the model is not an IRecordEditor.
     */
    public int[] getEditableFields()
    {

        int[] editableFields = null;

        if ( isRecordEditor() ) {

            editableFields = ((IRecordEditor)fRecordlistModel).getEditableFields();

        }
        return editableFields;

    }

    ////////// record opening methods.


    public void openRecords(int records[])
    {
        ((IRecordOpener)fRecordlistModel).openRecords(records, 
                    new DualOpeningObserver(fPrivateOpeningObserver, fOpeningObserver));
    }
    
    public boolean isRecordOpener()
    {
        return (fRecordlistModel instanceof IRecordOpener);
    }
    
    /**
     * Returns false when the model cannot open records, without asking the model.
     */
    public boolean areRecordsOpenable(int records[])
    {


        boolean openable = false;
        
        if ( isRecordOpener() ) 
            openable = ((IRecordOpener)fRecordlistModel).areRecordsOpenable(records);
        
        return openable;

    }

    ////////// record copying methods.


    public void copyRecords(int records[])
    {
        ((IRecordCopier)fRecordlistModel).copyRecords(records,
                new DualCopyingObserver(fPrivateCopyingObserver, fCopyingObserver));
    }
    
    public boolean isRecordCopier()
    {
        return (fRecordlistModel instanceof IRecordCopier);
    }
    
    /**
     * Returns false when the model cannot copy records, without asking the model.
     */
    public boolean areRecordsCopyable(int records[])
    {

        boolean copyable = false;

        if ( isRecordCopier() )
            copyable = ((IRecordCopier)fRecordlistModel).areRecordsCopyable(records);
    
        return copyable;

    }


    //////////// IRecordIconProvider methods

    public boolean isRecordIconProvider()
    {
        return (fRecordlistModel instanceof IRecordIconProvider);
    }

    /**
     * Returns null both for a model without icons and for a row with no underlying record.
     */
    public Icon getRecordIcon(int row)
    {
        Icon icon = null;

        if (isRecordIconProvider())
        {
            int dataRow = getUnderlyingRow(row);
            if (dataRow != -1)
            {
                icon = ((IRecordIconProvider)fRecordlistModel).getRecordIcon(dataRow);
            }
        }

        return icon;
    }

    public int getMaxIconHeight()
    {
        // Returns -1 as the height when the model is not an icon provider.
        int maxHeight = -1;

        if (isRecordIconProvider())
        {
            maxHeight = ((IRecordIconProvider)fRecordlistModel).getMaxIconHeight();
        }

        return maxHeight;
    }

    /**
     * Sets the filter for a particular field.  If filter is null, any existing
     * filter for the field is removed.  If a filter already exists for the new
     * field, the existing filter is replaced.
     */
    public void setFilter(IRecordFilter filter, int fieldNum)
    {
        // After the slot is replaced, recordlistChanged rebuilds the maps and notifies listeners
        // the same way as for a change in the model.
        fFilters[fieldNum] = filter;
        recordlistChanged(new RecordlistModelEvent());
    }

    /**
     * Returns the currently set filter for the indicated field.
     * If no filter is set, it returns a
     * RecordFilterFactory.getConstantFilter(true) 
     */
    public IRecordFilter getFilter(int fieldNum)
    {
        IRecordFilter filter = fFilters[fieldNum];
        // The stored slot stays null; only the returned filter is the constant accepting one.
        if (filter == null) filter = RecordFilterFactory.getConstantFilter(true);
        return filter;
    }


    public void setDeletionObserver(IDeletionObserver observer)
    {
        fDeletionObserver = observer;
    }

    /**
     * The private observer slots can be set only from this package. The Dual observers call the
     * private observer first when an operation starts and last when it completes.
     */
    void setPrivateDeletionObserver(IDeletionObserver observer)
    {
        fPrivateDeletionObserver = observer;
    }

    public void setDuplicationObserver(IDuplicationObserver observer)
    {
        fDuplicationObserver = observer;
    }

    void setPrivateDuplicationObserver(IDuplicationObserver observer)
    {
        fPrivateDuplicationObserver = observer;
    }

    public void setCreationObserver(ICreationObserver observer)
    {
        fCreationObserver = observer;
    }

    void setPrivateCreationObserver(ICreationObserver observer)
    {
        fPrivateCreationObserver = observer;
    }

    public void setOpeningObserver(IOpeningObserver observer)
    {
        fOpeningObserver = observer;
    }

    void setPrivateOpeningObserver(IOpeningObserver observer)
    {
        fPrivateOpeningObserver = observer;
    }

    public void setCopyingObserver(ICopyingObserver observer)
    {
        fCopyingObserver = observer;
    }

    void setPrivateCopyingObserver(ICopyingObserver observer)
    {
        fPrivateCopyingObserver = observer;
    }
    
    public void setEditingObserver(IEditingObserver observer)
    {
        fEditingObserver = observer;
    }

    void setPrivateEditingObserver(IEditingObserver observer)
    {
        fPrivateEditingObserver = observer;
    }
    
    
    /**
     * Forwards each callback to two observers, either of which may be null. Start calls go to
     * first and then second, while completion calls run in the reverse order, second and then
     * first.
     */
    class DualDeletionObserver implements IDeletionObserver
    {
        private IDeletionObserver first;
        private IDeletionObserver second;
    
        DualDeletionObserver(IDeletionObserver first, IDeletionObserver second)
        {
            this.first = first;
            this.second = second;
        }

        public int deletionStarted(int records[])
        {
            int firstResult = 0;
            int secondResult = 0;
            
            if (first != null)
            {
                firstResult = first.deletionStarted(records);
            }
            
            if (second != null)
            {
                secondResult = second.deletionStarted(records);
                
            }
            // An absent observer counts as 0. For example, first returning 2 and second returning
            // 1 gives 2, and with both observers null the result is 0.
            return Math.max(firstResult, secondResult);
        }

        public void deletionCompleted(int code, String message)
        {
            if (second != null)
            {
                second.deletionCompleted(code, message);
            }
            
            if (first != null)
            {
                first.deletionCompleted(code, message);
            }
        }
    }

    /**
     * Follows the same forwarding, ordering and max-of-results rules as DualDeletionObserver,
     * applied to creation.
     */
    class DualCreationObserver implements ICreationObserver
    {
        private ICreationObserver first;
        private ICreationObserver second;
    
        DualCreationObserver(ICreationObserver first, ICreationObserver second)
        {
            this.first = first;
            this.second = second;
        }

        public int creationStarted()
        {
            int firstResult = 0;
            int secondResult = 0;
            
            if (first != null)
            {
                firstResult = first.creationStarted();
            }
            
            if (second != null)
            {
                secondResult = second.creationStarted();
                
            }
            return Math.max(firstResult, secondResult);
        }

        public void creationCompleted(int code, String message)
        {
            if (second != null)
            {
                second.creationCompleted(code, message);
            }
            
            if (first != null)
            {
                first.creationCompleted(code, message);
            }
        }
    }
    
    
    /**
     * Follows the same forwarding, ordering and max-of-results rules as DualDeletionObserver,
     * applied to duplication.
     */
    class DualDuplicationObserver implements IDuplicationObserver
    {
        private IDuplicationObserver first;
        private IDuplicationObserver second;
    
        DualDuplicationObserver(IDuplicationObserver first, IDuplicationObserver second)
        {
            this.first = first;
            this.second = second;
        }

        public int duplicationStarted(int records[])
        {
            int firstResult = 0;
            int secondResult = 0;
            
            if (first != null)
            {
                firstResult = first.duplicationStarted(records);
            }
            
            if (second != null)
            {
                secondResult = second.duplicationStarted(records);
                
            }
            return Math.max(firstResult, secondResult);
        }

        public void duplicationCompleted(int code, String message)
        {
            if (second != null)
            {
                second.duplicationCompleted(code, message);
            }
            
            if (first != null)
            {
                first.duplicationCompleted(code, message);
            }
        }
    }


    /**
     * Follows the same forwarding, ordering and max-of-results rules as DualDeletionObserver,
     * applied to opening.
     */
    class DualOpeningObserver implements IOpeningObserver
    {
        private IOpeningObserver first;
        private IOpeningObserver second;
    
        DualOpeningObserver(IOpeningObserver first, IOpeningObserver second)
        {
            this.first = first;
            this.second = second;
        }

        public int openingStarted(int records[])
        {
            int firstResult = 0;
            int secondResult = 0;
            
            if (first != null)
            {
                firstResult = first.openingStarted(records);
            }
            
            if (second != null)
            {
                secondResult = second.openingStarted(records);
                
            }
            return Math.max(firstResult, secondResult);
        }

        public void openingCompleted(int code, String message)
        {
            if (second != null)
            {
                second.openingCompleted(code, message);
            }
            
            if (first != null)
            {
                first.openingCompleted(code, message);
            }
        }
    }


    /**
     * Follows the same forwarding, ordering and max-of-results rules as DualDeletionObserver,
     * applied to copying.
     */
    class DualCopyingObserver implements ICopyingObserver
    {
        private ICopyingObserver first;
        private ICopyingObserver second;
    
        DualCopyingObserver(ICopyingObserver first, ICopyingObserver second)
        {
            this.first = first;
            this.second = second;
        }

        public int copyingStarted(int records[])
        {
            int firstResult = 0;
            int secondResult = 0;
            
            if (first != null)
            {
                firstResult = first.copyingStarted(records);
            }
            
            if (second != null)
            {
                secondResult = second.copyingStarted(records);
                
            }
            return Math.max(firstResult, secondResult);
        }

        public void copyingCompleted(int code, String message)
        {
            if (second != null)
            {
                second.copyingCompleted(code, message);
            }
            
            if (first != null)
            {
                first.copyingCompleted(code, message);
            }
        }
    }

    /**
     * Follows the same forwarding, ordering and max-of-results rules as DualDeletionObserver,
     * applied to edits, including single-cell edits made through setValueAt.
     */
    class DualEditingObserver implements IEditingObserver
    {
        private IEditingObserver first;
        private IEditingObserver second;
    
        DualEditingObserver(IEditingObserver first, IEditingObserver second)
        {
            this.first = first;
            this.second = second;
        }

        public int editingStarted(int records[])
        {
            int firstResult = 0;
            int secondResult = 0;
            
            if (first != null)
            {
                firstResult = first.editingStarted(records);
            }
            
            if (second != null)
            {
                secondResult = second.editingStarted(records);
                
            }
            // For example, a private observer returning 0 and a public one returning 1 gives 1.
            return Math.max(firstResult, secondResult);
        }

        public void editingCompleted(int code, String message)
        {
            if (second != null)
            {
                second.editingCompleted(code, message);
            }
            
            if (first != null)
            {
                first.editingCompleted(code, message);
            }
        }
    }
    

    //--------------------------------------------------------------------------
    
    public String getGenericNameSingular()
    {
        return fGenericNameSingular;
    }

    //--------------------------------------------------------------------------
    
    public String getGenericNamePlural()
    {
        return fGenericNamePlural;
    }

    /*(non-Javadoc)
	 * @see com.mathworks.mwswing.table.PresortedTableModel#getPresortedColumn()
	 */
	public int getPresortedColumn() {
		// check if the underlying table model supports presorted column
		if (fRecordlistModel instanceof IPresortedRecordlist) {
			// The field index is passed through unchanged; -1 is returned when the model does not
			// report a presorted field.
			return ((IPresortedRecordlist) fRecordlistModel).getPresortedField();
		}
		return -1;
	}

	/* (non-Javadoc)
	 * @see com.mathworks.mwswing.table.PresortedTableModel#getPresortedDirection()
	 */
	public int getPresortedDirection() {
		if (fRecordlistModel instanceof IPresortedRecordlist) {
			return ((IPresortedRecordlist) fRecordlistModel).getPresortedDirection();
		}
		// Returns 0 as the direction when the model has no presorted field.
		return 0;
	}
	
	/**
	 * Returns a set of columns (indexes) to not allow sorting based on these columns 
	 */
	public int[] getUnsortableColumns() {
		if (fRecordlistModel instanceof IRestrictedSortRecordlist) {
			return ((IRestrictedSortRecordlist) fRecordlistModel).getUnsortableFields();
		}
		// An empty array means every column may be sorted.
		return new int[0];
	}
}
