package com.mathworks.widgets.recordlist;

import java.util.Vector;

/** 
 * Utility class for remembering information about an asynchronous recordlist model selection.
 */
class RecordlistSelectionTracker
{
    /**
     * Starts as a shared zero-length array, so getNewSelection returns an empty selection before
     * anything is recorded.
     */
    private Object[] fSelection = EMPTY;
    private Object[] fNewRecords;
    private Object[] fAll;
    private Object fOldName;
    private Object fNewName;

    private static final Object[] EMPTY = new Object[0];

    private boolean fCreationPending;
    private boolean fDuplicationPending;

    /**
     * The selection is noted.
     */
    void recordSelection(Object[] selection)
    {
        fSelection = selection;
    }
   
    /**
     * The new records are noted. This will take effect next time getNewSelection is called.
     */
    void newRecords(Object[] records)
    {
        fNewRecords = records;
    }
   
    /**
     * A renaming is noted. This will take effect next time getNewSelection is called.
     */
    void renameRecord(Object oldName, Object newName)
    {
        fOldName = oldName;
        fNewName = newName;
    }
   
    /**
     * All the records at this moment in time are noted and will be used next time getNewSelection 
     * is called.
     */
    void recordAll(Object[] all)
    {
        fAll = all;
    }
                
    /**
     * Combines the noted selection with pending new records and a pending rename. Each pending
     * item is applied once and then cleared. A rename is written into whatever array is returned,
     * which may be the one passed to recordSelection.
     */
    Object[] getNewSelection(Object[] allRecords)
    {
        Object[] selection = fSelection;
        
        if ((fNewRecords != null) && (fNewRecords.length != 0))
        {
            // handle an asynchronous record switch
            if (fNewRecords[0].equals(""))
            {
                // the new record names are not known; select every record
                // in allRecords that was not in the previously noted list
                Vector newSelection = new Vector();
                for (int i = 0; i < allRecords.length; i++)
                {
                    Object tempRecord = allRecords[i];

                    boolean found = false;
                    for (int j = 0; j < fAll.length && !found; j++)
                    {
                        if (fAll[j].equals(tempRecord))
                        {
                            found = true;
                        }
                    }
                    
                    if (!found)
                    {
                        newSelection.add(tempRecord);
                    }
                }
                selection = newSelection.toArray();
                // Resetting to the empty array makes later calls fall back to the noted selection.
                fNewRecords = EMPTY;
            }
            else
            {
                selection = fNewRecords;
                fNewRecords = EMPTY;
            }
        }
        
        // handle an asynchronous rename
        
        if (fOldName != null)
        {
            // Every occurrence of the old name is replaced, in whichever array was chosen above.
            for (int i = 0; i < selection.length; i++)
            {
                if (selection[i].equals(fOldName))
                {
                    selection[i] = fNewName;
                }
            }

            fOldName = null;
            fNewName = null;
            
            return selection;
        }
        
        return selection;
    }

    boolean isCreationPending()
    {
        return fCreationPending;
    }

    void setCreationPending(boolean creationPending)
    {
        fCreationPending = creationPending;
    }

    boolean isDuplicationPending()
    {
        return fDuplicationPending;
    }

    void setDuplicationPending(boolean duplicationPending)
    {
        fDuplicationPending = duplicationPending;
    }
}
