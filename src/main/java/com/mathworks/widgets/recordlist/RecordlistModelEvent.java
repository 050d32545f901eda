package com.mathworks.widgets.recordlist;

import com.mathworks.mwswing.MJOptionPane;

import java.awt.Component;
import java.awt.Frame;

/**
 * A class that allows communication between the *Listener classes and
 * recordlists' models, requesting the models to execute tasks on
 * particular records or lists of records. 
 *
 * Contains the class variables INSERT, DELETE, and UPDATE, which
 * indicate whether the affected list is to be added to the table, removed
 * from the table, or updated in its column values.
 *
 * @see IRecordlistModel
 */
public class RecordlistModelEvent {
  
  /**
   * A class to encapsulate the three target lists
   * (insert, delete and update). Only one instance
   * of the class is used for each list.
   */
  class RecordListType {
    private int value;
    
    /**
     * Constructor.
     *
     * @param v the value to contain within this type
     */
    RecordListType(int v) { value = v; }
    
    
  }
  
 /**
  * RecordListType is an inner class, so each constant needs an enclosing instance. This must stay
  * above the constants: static fields initialize in text order, and a null sThis would throw when
  * they are built.
  */
 private static final RecordlistModelEvent sThis = new RecordlistModelEvent(0);
 
 /** A list of records that are to be inserted */
 public static final RecordListType INSERT = sThis.new RecordListType(0);
 
 /** A list of records that are to be deleted */
 public static final RecordListType DELETE = sThis.new RecordListType(1);
 
 /** A list of records that are to be updated */
 public static final RecordListType UPDATE = sThis.new RecordListType(2);
 
 // which field is being updated (if this is a single-field update)
  private int fField;

  // this event's list of records
  private int[] fList;

  // the list type that's been updated
  private RecordListType fType;
  
  /**
   * Constructor.
   */
  public RecordlistModelEvent()
  {
    // No records, type UPDATE and field -1.
    this(new int[0]);
  }
  
  /**
   * Constructor.
   *
   * @param records list of records
   */
  public RecordlistModelEvent(int[] records)
  {
    this(records, UPDATE);
  }


  /**
   * Constructor.
   *
   * @param records list of records
   * @param field the field being updated
   */
  public RecordlistModelEvent(int[] records, int field)
  {
    // The array is kept as given, not copied, and getRecords hands back the same array. This form
    // is always an UPDATE of one field.
    fList = records;
    fField = field;
    fType = UPDATE;
  }
  
  /**
   * Constructor.
   *
   * @param records list of records to be inserted, deleted, or updated
   * @param type recordlist event type
   */
  public RecordlistModelEvent(int[] records, RecordListType type)
  {
    fList = records;
    fType = type;
    // -1 marks an event that is not about a single field.
    fField = -1;
  }
  
  /**
   * Gets the field to which user actions are to be applied.
   *
   * @return field index
   */
  public int getField()
  { 
    return fField; 
  }
  
  
  /**
   * Gets the type of the event's list of records.<p>
   *
   * The set of INSERT, DELETE, and UPDATE constants indicate
   * whether this list of records is to be inserted into,
   * deleted from, or updated within the table.
   *
   * @return type of list (insert, delete, or update)
   */
  public RecordListType getRecordList(){ 
    // Compare the result with INSERT, DELETE or UPDATE by reference.
    return fType; 
  }

  
  /**
   * Gets the records that are currently part of this event.
   *
   * @return record array
   */
  public int[] getRecords()
  { 
    return fList; 
  }
  
  /**
   * Shows a warning dialog to indicate that the system is preventing the given action.
   *
   * @param resultCode the operation's result code; no dialog is shown for SUCCESS or CANCELED
   * @param parent the parent component
   */
  public static void showObserverDialog(int resultCode, String message,
                                        Component parent, String title)
  {
    if ((resultCode == IRecordOperationObserver.SUCCESS) || (resultCode == IRecordOperationObserver.CANCELED)) { return; }
    // Uses the nearest Frame ancestor. With no parent or no Frame ancestor, the message goes to
    // standard output and the title is dropped.
    if (parent != null) {
      Component aParent = parent;
      while ((aParent != null) && !(aParent instanceof Frame))
        aParent = aParent.getParent();
      if (aParent != null) 
        MJOptionPane.showMessageDialog((Frame)aParent, 
                                      message,
                                      title,
                                      MJOptionPane.WARNING_MESSAGE);
      else
        System.out.println(message);
    } else {
      System.out.println(message);
    }
  }

  /**
   * Requests confirmation for an action.
   *
   * @param parent the parent component
   */
  public static boolean showConfirmationDialog(String message, 
                                                Component parent,
                                                String title)
  {
    // Defaults to yes: with no parent or no Frame ancestor, the action proceeds without asking.
    boolean response = true;
    if (parent != null) {
      Component aParent = parent;
      while ((aParent != null) && !(aParent instanceof Frame))
        aParent = aParent.getParent();
      if (aParent != null) {
        int result = 
          MJOptionPane.showConfirmDialog((Frame)aParent, 
                                         message,
                                         title,
                                         MJOptionPane.YES_NO_OPTION);
        // Any result other than YES_OPTION counts as no.
        response = (result == MJOptionPane.YES_OPTION);
      }
    }
    return response;
  }

  // used only to create the shared instance for the RecordListType constants
  private RecordlistModelEvent(int unused) {}
}
