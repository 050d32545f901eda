package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;

import java.awt.BorderLayout;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * A class for recordlist functioanlity backed by a JList, in a scrolling panel wrapper.
 */
public class RecordlistListPanel extends MJPanel
                                 implements IActionProvider,
                                            IRecordContainer,
                                            IRecordlistMutator
{
    private RecordlistList fRLL = null;

    // the scroll pane that contains the list
    private MJScrollPane fScrollPane = null;

    /**
     * Wraps the model the same way RecordlistList(IRecordlistModel) does. Every container and
     * action call below is forwarded to that list.
     */
    public RecordlistListPanel(IRecordlistModel rlm)
    {
        super(new BorderLayout());
        fRLL = new RecordlistList(new RecordlistTableModel(rlm));
        fScrollPane = new MJScrollPane(fRLL);
        // BorderLayout puts a component added without a constraint in the center, so the scroll
        // pane fills the panel.
        add(fScrollPane);
    }

    
    /*
     * methods from IRecordContainer
     */
    
    public int getRecordCount()
    {
        // Counts through the list model's size, not the table row count that
        // RecordlistList.getRecordCount uses.
        return fRLL.getModel().getSize();
    }


    public MJAbstractAction getAction(int index)
    {
        // Null for an unknown index, or for an action the model does not support.
        return fRLL.getAction(index);
    }
    
    
    /** 
     * Gets all the editing-related actions associated with this provider.
     *
     * @return array of editing-related actions
     */
    public MJAbstractAction[] getEditingActions()
    {
        // Always null, matching RecordlistList.
        return null;
    }


    public boolean isRecordCreator()
    {
        return fRLL.isRecordCreator();
    }


    public void createRecord()
    {
        fRLL.createRecord();
    }


    public void setCreationObserver(ICreationObserver ico)
    {
        fRLL.setCreationObserver(ico);
    }


    public boolean isRecordDeleter()
    {
        return fRLL.isRecordDeleter();
    }


    public boolean areRecordsDeletable(int[] recordLocs)
    {
        return fRLL.areRecordsDeletable(recordLocs);
    }


    public void deleteRecords(int[] recordLocs)
    {
        fRLL.deleteRecords(recordLocs);
    }


    public void setDeletionObserver(IDeletionObserver ido)
    {
        fRLL.setDeletionObserver(ido);
    }


    public boolean isRecordDuplicator()
    {
        return fRLL.isRecordDuplicator();
    }


    public boolean areRecordsDuplicatable(int[] recordLocs)
    {
        return fRLL.areRecordsDuplicatable(recordLocs);
    }


    public void duplicateRecords(int[] recordLocs)
    {
        fRLL.duplicateRecords(recordLocs);
    }


    public void setDuplicationObserver(IDuplicationObserver ido)
    {
        fRLL.setDuplicationObserver(ido);
    }


    /** 
     * Determines whether records in this container can be opened.
     *
     * @return <code>true</code> is records can be opened; <code>false</code>
     *         otherwise
     */
    public boolean isRecordOpener()
    {
        return fRLL.isRecordOpener();
    }


    /** 
     * Determines whether records at given indices can be currently opened.
     *
     * @param recordLocs array of record indices
     * @return <code>true</code> is records can be opened; <code>false</code>
     *         otherwise
     */
    public boolean areRecordsOpenable(int[] recordLocs)
    {
        return fRLL.areRecordsOpenable(recordLocs);
    }


    /** 
     * Opens records at given indices.
     *
     * @param recordLocs array of record indices
     */
    public void openRecords(int[] recordLocs)
    {
        fRLL.openRecords(recordLocs);
    }


    /** 
     * Sets the opener observer for this container.
     *
     * @param ioo <code>IRecordOpener</code> implementation observer
     */
    public void setOpeningObserver(IOpeningObserver ioo)
    {
        fRLL.setOpeningObserver(ioo);
    }
    

    /** 
     * Determines whether records in this container can be copied.
     *
     * @return <code>true</code> is records can be copied; <code>false</code>
     *         otherwise
     */
    public boolean isRecordCopier()
    {
        return fRLL.isRecordCopier();
    }

    
    /** 
     * Determines whether records at given indices in this container can be
     * copied.
     *
     * @param recordLocs array of record indices
     * @return <code>true</code> is desired records can be copied;
     *         <code>false</code> otherwise
     */
    public boolean areRecordsCopyable(int[] recordLocs)
    {
        return fRLL.areRecordsCopyable(recordLocs);
    }


    /** 
     * Copies records at given indices in this container.
     *
     * @param recordLocs array of record indices
     */
    public void copyRecords(int[] recordLocs)
    {
        fRLL.copyRecords(recordLocs);
    }


    /** 
     * Sets the copier observer for this container.
     *
     * @param ico <code>IRecordCopier</code> implementation observer
     */
    public void setCopyingObserver(ICopyingObserver ico)
    {
        fRLL.setCopyingObserver(ico);
    }


    public void setFilter(IRecordFilter rf, int col)
    {
        fRLL.setFilter(rf, col);
    }


    public IRecordFilter getFilter(int col)
    {
        return fRLL.getFilter(col);
    }



    /*
     * methods used to retrieve psuedo dependencies from various classes
     */
    public ListSelectionModel getSelectionModel()
    {
        // Returns the inner list's selection model, so listeners added here see that list's
        // selection events.
        return fRLL.getSelectionModel();
    }


    public ListModel getModel()
    {
        // Returns the inner list's model, which is the RecordlistTableModel built in the
        // constructor.
        return fRLL.getModel();
    }

}
