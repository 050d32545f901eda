/*
 * Puts one RecordlistComboBox in a BorderLayout panel and implements the record container and
 * mutator interfaces by forwarding calls to it, and the combo box passes them on to its
 * RecordlistTableModel. The combo box is created once in the constructor and never replaced, so
 * every forwarded call reaches the same model. Listener registration and getModel also go to the
 * inner combo box, so callers see its events and data rather than the panel's.
 */
package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.ComboBoxModel;

/**
 * Combo-box-flavored implementation of some recordlist interfaces
 *
 */
public class RecordlistComboBoxPanel extends MJPanel implements IRecordContainer, 
                                                                IRecordlistMutator
{
    /**
     * The only combo box this panel forwards to; it is set in the constructor and not changed
     * afterwards.
     */
    private RecordlistComboBox fRLCB = null;

    public RecordlistComboBoxPanel(IRecordlistModel crlm)
    {
        super(new BorderLayout());
        // Wraps the given model in a new RecordlistTableModel; the combo box then installs its
        // private deletion observer and, if the model provides record icons, its icon renderer.
        fRLCB = new RecordlistComboBox(new RecordlistTableModel(crlm));
        // With no constraint, BorderLayout places the combo box in the center, so it fills the
        // panel.
        add(fRLCB);
    }

    public int getRecordCount()
    {
        return fRLCB.getRecordCount();
    }

    public boolean isRecordCreator()
    {
        return fRLCB.isRecordCreator();
    }

    public void createRecord()
    {
        fRLCB.createRecord();
    }

    public void setCreationObserver(ICreationObserver observer)
    {
        fRLCB.setCreationObserver(observer);
    }

    public boolean isRecordDeleter()
    {
        return fRLCB.isRecordDeleter();
    }

    /**
     * Record indices pass through unchanged, and the table model decides how to interpret them.
     */
    public boolean areRecordsDeletable(int[] records)
    {
        return fRLCB.areRecordsDeletable(records);
    }

    public void deleteRecords(int[] records)
    {
        fRLCB.deleteRecords(records);
    }

    public void setDeletionObserver(IDeletionObserver observer)
    {
        fRLCB.setDeletionObserver(observer);
    }

    public boolean isRecordDuplicator()
    {
        return fRLCB.isRecordDuplicator();
    }

    public boolean areRecordsDuplicatable(int[] records)
    {
        return fRLCB.areRecordsDuplicatable(records);
    }

    public void duplicateRecords(int[] records)
    {
        fRLCB.duplicateRecords(records);
    }

    public void setDuplicationObserver(IDuplicationObserver observer)
    {
        fRLCB.setDuplicationObserver(observer);
    }

    public boolean isRecordOpener()
    {
        return fRLCB.isRecordOpener();
    }

    public boolean areRecordsOpenable(int[] records)
    {
        return fRLCB.areRecordsOpenable(records);
    }

    public void openRecords(int[] records)
    {
        fRLCB.openRecords(records);
    }

    public void setOpeningObserver(IOpeningObserver observer)
    {
        fRLCB.setOpeningObserver(observer);
    }

    public boolean isRecordCopier()
    {
        return fRLCB.isRecordCopier();
    }

    public boolean areRecordsCopyable(int[] records)
    {
        return fRLCB.areRecordsCopyable(records);
    }

    public void copyRecords(int[] records)
    {
        fRLCB.copyRecords(records);
    }

    public void setCopyingObserver(ICopyingObserver observer)
    {
        fRLCB.setCopyingObserver(observer);
    }

    public void setSelectedRecords(int[] records)
    {
    }

    /**
     * The operation code is passed through unchanged to the table model.
     */
    public void setFilter(IRecordFilter filter, int operation)
    {
        fRLCB.setFilter(filter, operation);
    }

    public IRecordFilter getFilter(int operation)
    {
        return fRLCB.getFilter(operation);
    }

    public ComboBoxModel getModel()
    {
        return fRLCB.getModel();
    }
    
    public void addActionListener(ActionListener listener)
    {
        fRLCB.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener)
    {
        fRLCB.removeActionListener(listener);
    }

    /**
     * Listeners are added to the combo box, so they receive its selection changes alongside the
     * combo box's own listener, which records the last selected index for the icon renderer.
     */
    public void addItemListener(ItemListener listener)
    {
        fRLCB.addItemListener(listener);
    }

    public void removeItemListener(ItemListener listener)
    {
        fRLCB.removeItemListener(listener);
    }
}
