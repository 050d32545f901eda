package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Subclass of MJComboBox which brings in the methods defined 
 * on the various recordlist interfaces. RecordlistComboBoxPanel will also bring
 * these methods in, but only by forwarding them directly onto this class.
 *
 */
public class RecordlistComboBox extends MJComboBox implements IRecordContainer, IRecordlistMutator
{
    /**
     * The table model serves as this combo box's model, and all record operations below forward to
     * it.
     */
    private RecordlistTableModel fRLTM = null;
    private IDeletionObserver fLocalDeletionObserver;
    // Not Pretty: the RecordlistComboBox needs to know about it so we can keep
    // track of the currently-selected index. This is required so we can know
    // what the last index shown in the combobox was even in the event of an -1
    // selection when the list is cleared right before populating, for example
    protected CustomIconListCellRenderer fCLCR = null;

    /**
     * Wraps the source data in a new table model, so every combo box built this way has its own
     * model.
     */
    public RecordlistComboBox(IRecordlistModel sourceData) { this(new RecordlistTableModel(sourceData)); }

    public RecordlistComboBox(RecordlistTableModel rltm)
    {
        // The table model is the combo box's data model, so its rows are the items shown.
        super(rltm);

        if (rltm.isRecordIconProvider())
        {
            fCLCR = new CustomIconListCellRenderer(rltm);
            setRenderer(fCLCR);
        }

        // Every instance installs its own private deletion observer. This is set through a
        // different method than setDeletionObserver.
        fRLTM = rltm;
        // install a default private deletion observer
        fRLTM.setPrivateDeletionObserver(new ObserverAdapter());
        // Keeps the renderer's last selected index current as the selection changes.
        addItemListener(new IL());
    }

    public int getRecordCount()
    {
        return fRLTM.getRowCount();
    }

    public boolean isRecordCreator()
    {
        return fRLTM.isRecordCreator();
    }

    public void createRecord()
    {
        fRLTM.createRecord();
    }

    public void setCreationObserver(ICreationObserver observer)
    {
        fRLTM.setCreationObserver(observer);
    }

    public boolean isRecordDeleter()
    {
        return fRLTM.isRecordDeleter();
    }

    public boolean areRecordsDeletable(int[] records)
    {
        return fRLTM.areRecordsDeletable(records);
    }

    public void deleteRecords(int[] records)
    {
        fRLTM.deleteRecords(records);
    }

    public void setDeletionObserver(IDeletionObserver observer)
    {
        fRLTM.setDeletionObserver(observer);
    }

    public boolean isRecordDuplicator()
    {
        return fRLTM.isRecordDuplicator();
    }

    public boolean areRecordsDuplicatable(int[] records)
    {
        return fRLTM.areRecordsDuplicatable(records);
    }

    public void duplicateRecords(int[] records)
    {
        fRLTM.duplicateRecords(records);
    }

    public void setDuplicationObserver(IDuplicationObserver observer)
    {
        fRLTM.setDuplicationObserver(observer);
    }

    public boolean isRecordOpener()
    {
        return fRLTM.isRecordOpener();
    }

    public boolean areRecordsOpenable(int[] records)
    {
        return fRLTM.areRecordsOpenable(records);
    }

    public void openRecords(int[] records)
    {
        fRLTM.openRecords(records);
    }

    public void setOpeningObserver(IOpeningObserver observer)
    {
        fRLTM.setOpeningObserver(observer);
    }

    public boolean isRecordCopier()
    {
        return fRLTM.isRecordCopier();
    }

    public boolean areRecordsCopyable(int[] records)
    {
        return fRLTM.areRecordsCopyable(records);
    }

    public void copyRecords(int[] records)
    {
        fRLTM.copyRecords(records);
    }

    public void setCopyingObserver(ICopyingObserver observer)
    {
        fRLTM.setCopyingObserver(observer);
    }

    public void setFilter(IRecordFilter filter, int operation)
    {
        fRLTM.setFilter(filter, operation);
    }

    public IRecordFilter getFilter(int operation)
    {
        return fRLTM.getFilter(operation);
    }

    public void setIconVisibility(boolean icon)
    {
        if (fCLCR != null)
        {
            fCLCR.setIconVisibility(icon);
        }
    }

    public boolean getIconVisibility()
    {
        return fCLCR != null && fCLCR.getIconVisibility();
    }


    class IL implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            // fCLCR only exists when the model provides record icons
            if (e.getStateChange() == ItemEvent.SELECTED && fCLCR != null)
            {
                // Only SELECTED events are recorded. A -1 selection, such as when the list is
                // cleared before repopulating, leaves the last shown index in place.
                fCLCR.setLastSelectedIndex(getSelectedIndex());
            }
        }
    }            

}
