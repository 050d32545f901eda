/*
 * Places a RecordlistTable inside a scroll pane in this panel and forwards record, field,
 * mutation, filter, visibility and selection calls to that table. Records map to table rows and
 * fields map to table columns, with indices and index arrays passed through unchanged. The single
 * table in fRLT is the only state the forwarding methods share. Each convenience constructor
 * builds that table from a model and then runs the main constructor.
 */
package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTable;

import java.awt.BorderLayout;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RecordlistTablePanel extends MJPanel
  implements IRecordContainer,
  IRecordlistFieldConfig,
  IRecordlistMutator,
  IActionProvider {

  /**
   * Target of every forwarding method; the main constructor sets it before any of them can run.
   */
  private RecordlistTable fRLT = null;
  private MJScrollPane fScrollPane = null;
  private  ListSelectionListener fLSL = null;

  public RecordlistTablePanel(RecordlistTable rlt) {
    // BorderLayout puts a component added without constraints in the centre, so the scroll pane
    // added below fills the whole panel.
    super(new BorderLayout());
    fLSL = new LSL();
    
    fRLT = rlt;
    // The table is the scroll pane's view, so long record lists scroll inside the panel instead of
    // growing it.
    fScrollPane = new MJScrollPane(fRLT); 
    add(fScrollPane);
  }

  public RecordlistTablePanel(IRecordlistModel IRLM) {
    // Wraps the record model in a RecordlistTableModel and builds a RecordlistTable on it, so
    // callers can pass a bare model.
    this(new RecordlistTable(new RecordlistTableModel(IRLM)));
  }

  public RecordlistTablePanel(IRecordlistModel IRLM, String prefName) {
    // Same chain as the one-argument form, but prefName also goes to the table; savePrefs later
    // asks that table to store its settings.
    this(new RecordlistTable(new RecordlistTableModel(IRLM), prefName));
  }
 
  public void savePrefs() { fRLT.savePrefs(); }


  // IRecordContainer methods
  // **************************************************************************
  // All delegated to fRLT 
  public int getRecordCount() { return fRLT.getRowCount(); }

  /**
   * A field count is the table's column count, so it depends on RecordlistTable's column
   * reporting.
   */
  public int getFieldCount() { return fRLT.getColumnCount(); }

  /**
   * fieldIndex is used directly as a table column index; no mapping is done here.
   */
  public String getFieldName(int fieldIndex) {
    return fRLT.getColumnName(fieldIndex);
  }
  
  public Class getFieldClass(int fieldIndex) {
    return fRLT.getColumnClass(fieldIndex);
  }
  // End of IRecordContainer methods
  // **************************************************************************


  // IRecordlistFieldConfig methods
  // **************************************************************************
  // All delegated to fRLT
  public MJTable getMJTable() { return fRLT; }
  // End of IRecordlistFieldConfig methods
  // **************************************************************************


  // IRecordlistMutator methods
  // **************************************************************************
  // All delegated to fRLT
  public boolean isRecordCreator() { return fRLT.isRecordCreator(); }

  /**
   * The table decides whether creation is possible; isRecordCreator reports its answer.
   */
  public void createRecord() { fRLT.createRecord(); }
    
  public void setCreationObserver(ICreationObserver CO) {
    fRLT.setCreationObserver(CO); 
  }

  public boolean isRecordDeleter() { return fRLT.isRecordDeleter(); }

  /**
   * The record indices are handed to the table as they are; the table's answer decides whether
   * deleteRecords should follow.
   */
  public boolean areRecordsDeletable(int[] records) {
    return fRLT.areRecordsDeletable(records); 
  }

  public void deleteRecords(int[] records) { fRLT.deleteRecords(records); }

  public void setDeletionObserver(IDeletionObserver DO) {
    fRLT.setDeletionObserver(DO); 
  }

  public boolean isRecordDuplicator() { return fRLT.isRecordDuplicator(); }
    
  public boolean areRecordsDuplicatable(int[] records) {
    return fRLT.areRecordsDuplicatable(records); 
  }

  public void duplicateRecords(int[] records) {
    fRLT.duplicateRecords(records); 
  }

  public void setDuplicationObserver(IDuplicationObserver DO) {
    fRLT.setDuplicationObserver(DO); 
  }

  /**
   * actionIndex is interpreted entirely by the table.
   */
  public MJAbstractAction getAction(int actionIndex) {
    return fRLT.getAction(actionIndex); 
  }

  public MJAbstractAction[] getEditingActions() {
    return fRLT.getEditingActions(); 
  }

  public boolean isRecordOpener() { return fRLT.isRecordOpener(); }
    
  public boolean areRecordsOpenable(int[] records) {
    return fRLT.areRecordsOpenable(records); 
  }

  public void openRecords(int[] records) { fRLT.openRecords(records); }

  public void setOpeningObserver(IOpeningObserver openObs) {
    fRLT.setOpeningObserver(openObs); 
  }

  public boolean isRecordCopier() { return fRLT.isRecordCopier(); }
    
  public boolean areRecordsCopyable(int[] records) {
    return fRLT.areRecordsCopyable(records); 
  }

  public void copyRecords(int[] records) {
    fRLT.copyRecords(records); 
  }

  public void setCopyingObserver(ICopyingObserver COObs) {
    fRLT.setCopyingObserver(COObs); 
  }

  class LSL implements ListSelectionListener {
    public void valueChanged(ListSelectionEvent lse) {
      lse = new ListSelectionEvent(this, lse.getFirstIndex(), lse.getLastIndex(), 
				   lse.getValueIsAdjusting() );
    }
  }
  // End of IRecordlistMutator methods
  // **************************************************************************
  
  // All delegated directly to fRLT
  public void setFilter(IRecordFilter IRF, int fieldIndex) {
    // Each filter is tied to one field index, and getFilter reads it back for that same index.
    fRLT.setFilter(IRF, fieldIndex); 
  }

  public IRecordFilter getFilter(int fieldIndex) {
    return fRLT.getFilter(fieldIndex); 
  }

  /**
   * The table's own selection model is returned, so a listener added to it sees row selection
   * changes made in the table.
   */
  public ListSelectionModel getSelectionModel() {
    return fRLT.getSelectionModel(); 
  }

  public void showField(int fieldIndex) {
    fRLT.showField(fieldIndex); 
  }
  
  /**
   * Hiding affects only display; isFieldShowing reports the current state for the same index.
   */
  public void hideField(int fieldIndex) {
    fRLT.hideField(fieldIndex); 
  }
  
  public boolean isFieldShowing(int fieldIndex) {
    return fRLT.isFieldShowing(fieldIndex); 
  }
  
  /**
   * recordIndex is passed as the table row and fieldIndex as the table column.
   */
  public Object getValueAt(int recordIndex, int fieldIndex) {
    return fRLT.getValueAt(recordIndex, fieldIndex); 
  }

  // End of delegated methods
  // **************************************************************************

}
