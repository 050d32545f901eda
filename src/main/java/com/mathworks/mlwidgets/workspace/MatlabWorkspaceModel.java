/*
 * Presents MATLAB workspace variables as a five-column record list (name, value, size, bytes,
 * class), and carries out copy, create, delete, duplicate, open, rename and value edits by issuing
 * workspace commands. Whos results arrive through a completion observer registered with
 * MatlabWorkspaceListener and go into setWhosString, which reloads the rows and rotates two value
 * caches. Value cells are fetched lazily a region of rows at a time. The previous generation's
 * value, or an empty string, is shown until an asynchronous lookup answers and QVCO fires a
 * Value-column event. Value edits update the cache at once and are rolled back if MATLAB rejects
 * the assignment.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XSelection;
import com.mathworks.widgets.recordlist.ICopyingObserver;
import com.mathworks.widgets.recordlist.ICreationObserver;
import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IDuplicationObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;
import com.mathworks.widgets.recordlist.IOpeningObserver;
import com.mathworks.widgets.recordlist.IRecordCopier;
import com.mathworks.widgets.recordlist.IRecordCreator;
import com.mathworks.widgets.recordlist.IRecordDeleter;
import com.mathworks.widgets.recordlist.IRecordDuplicator;
import com.mathworks.widgets.recordlist.IRecordEditor;
import com.mathworks.widgets.recordlist.IRecordOpener;
import com.mathworks.widgets.recordlist.IRecordQueryInformant;
import com.mathworks.widgets.recordlist.IRecordlistRefresher;
import com.mathworks.widgets.recordlist.IRestrictedSortRecordlist;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * <p><code>MatlabWorkspaceModel</code> is the model for a workspace
 * browser view based on MATLAB's workspace.</p>
 */
public class MatlabWorkspaceModel extends WhosRecordlistModel implements IRecordCopier,
                                                                         IRecordCreator,
                                                                         IRecordDeleter,
                                                                         IRecordDuplicator,
                                                                         IRecordOpener,
                                                                         IRecordEditor,
                                                                         IRestrictedSortRecordlist,
                                                                         IRecordlistRefresher {
    /**
     * Receives whos completions; the same instance is added and removed by registerInterests and
     * unregisterInterests, so it must not be replaced while listening.
     */
    protected CompletionObserver fCompletionObserver;
    /**
     * Variable name to value string from the previous whos generation; getValueAt shows these as
     * placeholders while a fresh lookup is pending, and edits use it to hold the value to roll
     * back to.
     */
    private Hashtable fOldValues = null;
    /**
     * Variable name to value string for the current generation; a key present here means the
     * lookup has been requested or answered, so getValueAt will not request it again.
     */
    private Hashtable fNewValues = null;
    /**
     * Decides which rows around a requested row are fetched together; defaults to RQI, which
     * yields twelve rows starting at the hint.
     */
    private IRecordQueryInformant fQueryInformant = null;
    
    /**
     * Rename error texts are read from the bundle on the first rename only and then shared by all
     * instances.
     */
    private static String sRenameErrorTitle = null;
    private static String sRenameErrorMain = null;
    private static String sRenameErrorAddendum = null;
    
    /**
     * Guards against adding or removing the completion observer twice.
     */
    private boolean fListening = false;
    
    /**
     * Value is inserted as column 1, so each inherited column shifts up by one: Name 0, Value 1,
     * Size 2, Bytes 3, Class 4; inherited methods call these overrides, so their lookups follow
     * the new layout.
     */
    protected int VALUE() { return 1; }
    protected int SIZE() { return super.SIZE() + 1; }
    protected int BYTES() { return super.BYTES() + 1; }
    protected int CLASS() { return super.CLASS() + 1; }

    /**
     * Constructs a new <code>MatlabWorkspaceModel</code>.
     */
    public MatlabWorkspaceModel() {
        this.fQueryInformant = new RQI();
        this.fCompletionObserver = new MWMCompletionObserver();
        this.fOldValues = new Hashtable();
        this.fNewValues = new Hashtable();
        // The model listens for workspace changes from construction until unregisterInterests is
        // called.
        registerInterests();
    }

    /**
     * Sets the record query informant used by the model.
     *
     * @param informant An <code>IRecordQueryInformant</code>.
     */
    public void setRecordQueryInformant(final IRecordQueryInformant informant) {
        // Replaces the default RQI; getValueAt and setWhosString read the informant on each call,
        // so the new region policy applies from the next lookup.
        this.fQueryInformant = informant;
    }

    /**
     * Called when new data for the model arrives. Sets the contents of
     * the model by parsing the WHOS output and firing a model update.
     *
     * @param whos The WHOS output.
     * @param queryType The completion ID of the query.
     */
    protected void setWhosString(final String whos, final int queryType) {
        // Reloads the rows and fires the full-table event before the caches are touched, so
        // getRecordCount below sees the new row count.
        super.setWhosString(whos);
            
        // With no variables, both caches are dropped so no stale value survives into the next
        // non-empty workspace, and no Value event is fired.
        if(this.getRecordCount() == 0) {
            this.fOldValues.clear();
            this.fNewValues.clear();
        } else {
            // All other completions start a fresh value cache
            if(queryType != 1073741824) {
                // The current generation becomes the fallback, so cells keep showing their last
                // known value until the new lookup answers.
                this.fOldValues = this.fNewValues;
                this.fNewValues = new Hashtable();
            }
        
            // super.setWhosString has already fired a full event. This extra event covers only the
            // rows of the first query region that exist, and only for the Value column.
            int[] region = this.getDesiredRegion(this.fQueryInformant.getForthcomingRequestRegion(0));
            // Example: with 30 records the informant gives [0, 11]; getDesiredRegion widens that
            // by its size on each side and clamps it to [0, 23], so rows 0 through 23 are
            // repainted.
            int[] rows = new int[region[1] - region[0] + 1];
            for(int i = 0; i < rows.length; ++i) {
                rows[i] = region[0] + i;
            }
            this.fireRecordlistModelEvent(new RecordlistModelEvent(rows, VALUE()));
        }
    }
    
    /**
     * Registers the model to listen for changes in the MATLAB workspace.
     */
    public void registerInterests() {
        // Idempotent: repeated calls register the observer only once.
        if(!this.fListening) {
            this.fListening = true;
            MatlabWorkspaceListener.addCompletionObserver(this.fCompletionObserver);               
        }
    }
    
    /**
     * Unregisters the model from listening for changes in the MATLAB workspace.
     */
    public void unregisterInterests() {
        // Only removes the observer if it is currently registered, so calling this twice or before
        // registering does nothing.
        if(this.fListening) {
            this.fListening = false;
            MatlabWorkspaceListener.removeCompletionObserver(this.fCompletionObserver);
        }
    }

    /**
     * Lazily loaded String class, shared by all instances; it hides the field of the same name in
     * VariableRecordlistModel.
     */
    static Class stringClass;
    
    public Class getFieldClass(final int fieldIndex) {
        Class fieldClass = (stringClass == null) ? ( 
                                stringClass = loadClass("java.lang.String")) : stringClass;
        
        if (fieldIndex == VALUE()) {
            return fieldClass;
        }
        
        // Columns other than Value go to the superclass, which compares against the overridden
        // index methods; for example, index 3 resolves to Bytes and returns Long.
        return super.getFieldClass(fieldIndex);
    }

    public int getFieldCount() {
        // One more than the four inherited fields, for the Value column.
        return super.getFieldCount() + 1;
    }

    public String getFieldName(final int fieldIndex) {
        if (fieldIndex == VALUE()) {
            return WorkspaceResources.getBundle().getString("fieldname.value");
        }
        
        return super.getFieldName(fieldIndex);
    }
    
    public Object getValueAt(final int row, 
                             final int column) {
        Object value = "";
        
        // Value cells are filled lazily from the caches; all other columns come straight from the
        // whos data.
        if(column == VALUE()) {
            // Calls back into this method with the Name column, which takes the superclass branch
            // below.
            Object name = this.getValueAt(row, this.NAME());
            
            // On a cache miss the whole surrounding region is requested at once rather than this
            // row alone.
            if(!this.fNewValues.containsKey(name)) {
                if(this.fOldValues.containsKey(name)) {
                    value = this.fOldValues.get(name);
                }
                
                // Example: a miss on row 20 of 100 gives the informant region [20, 31], which
                // widens to [8, 43], so 36 names go into one lookup.
                int[] desiredRegion = 
                        this.getDesiredRegion(this.fQueryInformant.
                                                  getForthcomingRequestRegion(row));
                int regionSize = desiredRegion[1]-desiredRegion[0]+1;
                String[] names = new String[regionSize];
                int[] rows = new int[regionSize];
                
                int i = 0;
                for(int m = desiredRegion[0]; m <= desiredRegion[1]; ++m) {
                    String varName = (String)this.getValueAt(m, this.NAME());
                    
                    // Each name in the region is seeded now, using the old value or an empty
                    // string, so later calls for these rows hit the cache and do not start more
                    // lookups while this one is pending.
                    if(!this.fNewValues.containsKey(varName)) {
                        if(this.fOldValues.containsKey(varName)) {
                            this.fNewValues.put(varName, this.fOldValues.get(varName));
                        } else {
                            this.fNewValues.put(varName, "");
                        }
                    }
                    
                    names[i] = varName;
                    rows[i] = m;
                    ++i;
                }
                
                this.lookupValueInMatlab(names, rows);
                // The placeholder is returned now; the real value arrives through QVCO, which
                // fires an event for these rows so they are read again.
                return value;
            } else {
                value = this.fNewValues.get(name);
            }
        } else {
            value = super.getValueAt(row, column);
        }
        
        return value;
    }
    
    /**
     * Orders the two bounds, clamps them to existing rows, then widens the range by its own size
     * on each side and clamps again. Example: [5, 16] with 30 records gives size 12 and becomes
     * [0, 28]; with 10 records it is first clamped to [5, 9], widened to [0, 14], then clamped to
     * [0, 9]. With no records the result is [0, 0].
     */
    private int[] getDesiredRegion(int[] region) {
        int start = region[0];
        int end = region[1];
        
        int min = (region[0] > region[1]) ? region[1] : region[0];
        int max = (region[0] > region[1]) ? region[0] : region[1];
        
        if(min < 0) {
            min = 0;
        }
        if(max > (this.getRecordCount() - 1)) {
            max = (this.getRecordCount()-1);
        }
        if(max < min) {
            max = min;
        }
        
        int size = max - min + 1;
        
        min = min - size;
        max = max + size;
        
        if(min < 0) {
            min = 0;
        }
        if(max >= (this.getRecordCount() - 1)) {
            max = (this.getRecordCount()-1);
        }
        if(max < min) {
            max = min;
        }
        
        int[] ret = new int[2];
        ret[0] = min;
        ret[1] = max;
        
        return ret;
    }
    
    private void lookupValueInMatlab(final Object[] objects, final int[] rows) {
        String[] names = new String[objects.length];
        for(int i=0; i<objects.length; ++i) {
            names[i] = (String) objects[i];
        }
        // The lookup is asynchronous; QVCO keeps both the names and their row numbers so it can
        // fill the cache and repaint exactly those rows.
        WorkspaceCommands.getVariableShortStringReps(names, new QVCO(names, rows));
    }

    public boolean areRecordsCopyable(final int[] records) {
        return records.length > 0;
    }

    public void copyRecords(final int[] records,
                            final ICopyingObserver observer) {
        int copyId = observer.copyingStarted(records);
        
        StringBuffer sb = new StringBuffer();
        // Names are read from the Name column of the given row indices at the time of the call.
        String[] variableNames = this.getVariableNamesFromIDs(records);
        for (int i = 0; i < variableNames.length; i++) {
            sb.append(variableNames[i]);
            if (i + 1 < variableNames.length) {
                sb.append(", ");
            }
        }

        // Example: rows holding a and b put "a, b" on the system clipboard, and on X Windows also
        // into the X selection.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
            new StringSelection(sb.toString()), null);
        if (PlatformInfo.isXWindows()) {
            XSelection.setSelection(sb.toString());
        }
        
        observer.copyingCompleted(copyId, WorkspaceResources.getBundle().getString("error.copy"));
    }

    public boolean areRecordsDeletable(int[] records) {
        return records.length > 0;
    }

    public void deleteRecords(final int[] records, 
                              final IDeletionObserver observer) {
        int deletionStarted = observer.deletionStarted(records);

        // Variables are cleared only when the observer answers 0 to deletionStarted; the
        // completion is reported either way.
        if(deletionStarted == 0) {
            String[] variableNames = this.getVariableNamesFromIDs(records);
            WorkspaceCommands.clearVariables(variableNames, false, null);
        }

        observer.deletionCompleted(deletionStarted, WorkspaceResources.getBundle().getString("error.delete"));
    }

    public boolean areRecordsCreatable() {
        return true;
    }

    public void createRecord(final ICreationObserver observer) {
        int creationStarted = observer.creationStarted();

        // No name is given; the command chooses the new variable.
        WorkspaceCommands.createVariable();

        observer.creationCompleted(creationStarted, WorkspaceResources.getBundle().getString("error.create"));
    }

    public boolean areRecordsDuplicatable(final int[] records) {
        return records.length > 0;
    }

    public void duplicateRecords(final int[] records,
                                 final IDuplicationObserver observer) {
        int duplicationStarted = observer.duplicationStarted(records);

        String[] variableNames = this.getVariableNamesFromIDs(records);
        WorkspaceCommands.duplicateVariables(variableNames);

        observer.duplicationCompleted(duplicationStarted, WorkspaceResources.getBundle().getString("error.duplicate"));
    }

    public boolean areRecordsOpenable(int[] records) {
        return records.length > 0;
    }

    public void openRecords(final int[] records, 
                            final IOpeningObserver observer) {
        int openingStarted = observer.openingStarted(records);

        String[] variableNames = this.getVariableNamesFromIDs(records);
        WorkspaceCommands.openVariables(variableNames);

        observer.openingCompleted(openingStarted, WorkspaceResources.getBundle().getString("error.open"));
    }

    public boolean areRecordsEditable(final int[] records,
                                      final int column) {
        // Only Name (0) and Value (1) are editable, matching getEditableFields.
        return records.length > 0 && (column == 0 || column == 1);
    }
    
    public void setRecordValues(final int[] records,
                                final int column,
                                final Object[] values,
                                final IEditingObserver observer) {
        observer.editingStarted(records);

        String[] variableNames = this.getVariableNamesFromIDs(records);

        // Editing description 0: rename
        if(column == 0) {
            // First rename loads the texts; the static fields are filled together, so checking the
            // title covers all three.
            if (sRenameErrorTitle == null) {
                sRenameErrorTitle = WorkspaceResources.getBundle().getString("dialog.badname.title");
                sRenameErrorMain = WorkspaceResources.getBundle().getString("dialog.badname.pre.message");
                sRenameErrorAddendum = WorkspaceResources.getBundle().getString("dialog.badname.message.addendum");
            }

            // Only the first selected record and first value are used; the error message is built
            // before the rename runs and is passed to the observer whatever the outcome.
            String newName = (String)values[0];
            Object[] args = {newName};
            String message = MessageFormat.format(sRenameErrorMain, args)+sRenameErrorAddendum;
            RenameObserver ro = 
                    new RenameObserver(observer, message);
            WorkspaceCommands.renameVariable(variableNames[0],
                                             newName,
                                             ro);
        }
        // Editing description 1: edit value
        if(column == 1) {
            String varName = variableNames[0];
            String value = (String) values[0];
            // A blank or null value leaves the cache unchanged but is still sent to MATLAB.
            // Otherwise the shown value is saved as the rollback value and the new one is
            // displayed at once.
            if(value != null && !value.trim().equals("")) {
                if(this.fNewValues.containsKey(varName)) {
                    this.fOldValues.put(varName, this.fNewValues.get(varName));
                }
                this.fNewValues.put(varName, value);
            }
            
            WorkspaceCommands.assignVariable(varName, 
                                             value,
                                             new ValueObserver(observer, varName));

        }
    }

    public String[] getEditingDescriptions() {
        return new String[] {
            WorkspaceResources.getBundle().getString("operation.rename"),
            WorkspaceResources.getBundle().getString("operation.edit")
        };
    }
    
    public int[] getEditableFields() {
        int[] fields = new int[2];
        fields[0] = 0;
        fields[1] = 1;
        
        return fields;
    }    
    
    /**
     * Results are in the same order as the given row indices.
     */
    private String[] getVariableNamesFromIDs(final int[] records) {
        String[] variableNames = new String[records.length];
        for (int i = 0; i < records.length; i++) {
            variableNames[i] = (String) getValueAt(records[i], NAME());
        }

        return variableNames;
    }
    
    public int[] getUnsortableFields() {
        int[] ufi = new int[1];
        // Value cells are filled lazily and may be placeholders, and this column is the only one
        // excluded from sorting.
        ufi[0] = VALUE();
        return ufi;
    }
    
    public void refresh() {
        // The result returns through MWMCompletionObserver into setWhosString.
        MatlabWorkspaceListener.startWhosQuery();
    }

    class RQI implements IRecordQueryInformant {
        public int[] getForthcomingRequestRegion(final int hint) {
            // Example: a hint of 20 gives [20, 31], twelve rows starting at the hint, since before
            // is 0.
            final int fetch = 12;
            final int before = 0;
            final int after = fetch - before;

            int[] region = new int[2];
            region[0] = hint + before;
            region[1] = hint + after - 1;
            return region;
        }
    }

    class MWMCompletionObserver implements CompletionObserver {
        public void completed(final int completionID, final Object result) {
            // The completion ID is passed on as the query type, which setWhosString uses to decide
            // whether to rotate the caches.
            setWhosString((String) result, completionID);
        }
    }
    

    
    class RenameObserver implements CompletionObserver {
        private String fMessage;
        private IEditingObserver fObserver;
        
        public RenameObserver(IEditingObserver observer, String message) {
            this.fObserver = observer;
            this.fMessage = message;
        }
        
        public void completed(int completionID, Object result) {
            int status = 0;
            // Any non-zero execution status is reported as status 2; success reports 0.
            if (Matlab.getExecutionStatus(completionID) != 0) {
                status = 2;
            }
            
            this.fObserver.editingCompleted(status, this.fMessage);
        }
    }
    
    class ValueObserver implements CompletionObserver {
        IEditingObserver fObserver;
        String fVarName;
        
        public ValueObserver(IEditingObserver observer, String varName) {
            this.fObserver = observer;
            this.fVarName = varName;
        }
        
        /**
         * If a rollback value was saved, it is shown again; otherwise the entry is removed so the
         * next getValueAt fetches the value from MATLAB.
         */
        private void restoreOldValue() {
            Object old = fOldValues.remove(this.fVarName);
            if (old != null) {
                fNewValues.put(this.fVarName, old);
            } else {
                fNewValues.remove(this.fVarName);
            }
        }
        
        public void completed(int completionID, Object result) {
            int status = 0;
            
            String message = null;
            // Status 0 keeps the optimistic value; every other status rolls it back and reports
            // status 2 with a message chosen by the status.
            switch (Matlab.getExecutionStatus(completionID)) {
                case 0:
                    break;
                    
                case 1:
                    restoreOldValue();
                    status = 2;
                    message = WorkspaceResources.getBundle().getString("error.reassign.syntax");
                    break;
                    
                case 2:
                    restoreOldValue();
                    status = 2;
                    message = WorkspaceResources.getBundle().getString("error.reassign.evaluation");
                    break;
                    
                default:
                    restoreOldValue();
                    status = 2;
                    message = WorkspaceResources.getBundle().getString("error.reassign.unknown");
                    break;
            }
            
            this.fObserver.editingCompleted(status, message);
        }
    }
    
    class QVCO implements CompletionObserver {
        String[] fNames;
        int[] fIndices;
        
        public QVCO(String[] names, int[] indices) {
            this.fNames = names;
            this.fIndices = indices;
        }
        
        public void completed(int completionID, Object result) {
            boolean changed = false;
            String resultStr = (String) result;
            // A failed lookup or an empty result sets every requested name to an empty string and
            // always repaints.
            if(Matlab.getExecutionStatus(completionID) != 0 ||
                    resultStr == null || resultStr.equals("")) {
                for(int m=0; m<this.fNames.length; ++m) {
                    fNewValues.put(this.fNames[m], "");
                }
                changed = true;
            } else {
                // The first character of the result is the separator between values
                char c = resultStr.charAt(0);
                StringTokenizer parser = new StringTokenizer(resultStr.substring(1), String.valueOf(c));
                for(int n=0; n<this.fNames.length; ++n) {
                    String value = "";
                    String nextToken = parser.nextToken();
                    if(nextToken.length() == 1) {
                        value = "";
                    } else {
                        value = nextToken.substring(0, nextToken.length()-1);
                    }
                    fNewValues.put(this.fNames[n], value);
                    // Once one name is new or differs from the old generation, the remaining
                    // comparisons are skipped; the cache is still written for every name.
                    if(changed == false) {
                        changed = (!fOldValues.containsKey(this.fNames[n]));
                        if(changed == false) {
                            changed = !value.equals(fOldValues.get(this.fNames[n]));
                        }
                    }
                }
            }
            // Unchanged values fire no event, so a refresh that changes nothing does not repaint
            // the Value column.
            if(changed == true) {
                int valueIndex = VALUE();
                fireRecordlistModelEvent(
                    new RecordlistModelEvent(this.fIndices, valueIndex));
            }
        }
    }
}
