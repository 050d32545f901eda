package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.workspace.util.WhosTokenizer;
import com.mathworks.widgets.recordlist.IPresortedRecordlist;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

/**
 * <p><code>WhosRecordlistModel</code> is a base implementation for browser
 * models based on output from whos.</p>
 */
public abstract class WhosRecordlistModel extends VariableRecordlistModel
                                          implements IPresortedRecordlist {
    protected WhosTokenizer fWhosTokenizer = null;
    
    /**
     * The <code>WhosRecordlistModel</code> constructor.
     */
    protected WhosRecordlistModel() {
        this.fWhosTokenizer = new WhosTokenizer();
    }
    
    /**
     * Called when new data for the model arrives. Sets the contents of
     * the model by parsing the WHOS output and firing a model update.
     *
     * @param whos The WHOS output.
     */
    protected void setWhosString(String whos) {
        // The tokenizer is swapped under the shared semaphore. The event is fired after the lock
        // is released, so listeners run without holding it.
        synchronized(super.fSemaphore) {
            this.fWhosTokenizer.setWhosString(whos);        
        }
        
        this.fireRecordlistModelEvent(new RecordlistModelEvent());
    }

    public int getRecordCount() {
        return this.fWhosTokenizer.size();
    }

    public Object getValueAt(int row, int column) {
        Object value = null;
        
        if(column == this.NAME()) {
            value = this.fWhosTokenizer.getName(row);
        } else if(column == this.SIZE()) {
            value = this.fWhosTokenizer.getSize(row);
        } else if(column == this.BYTES()) {
            // Boxed as Long to match the Bytes class that getFieldClass reports.
            value = new Long(this.fWhosTokenizer.getBytes(row));
        } else if(column == this.CLASS()) {
            String className = this.fWhosTokenizer.getClass(row);
            value = className;
            
            // Only the first word of the class is kept, plus a trailing parenthesized part
            // starting at the first "(". Example: "double array (global)" becomes "double
            // (global)". A class with no space, or one starting with a space, is left unchanged.
            int firstSpaceIndex = className.indexOf(' ');
            if(firstSpaceIndex > 0) {
                value = className.substring(0, firstSpaceIndex);
                if(className.endsWith(")")) {
                    value = value + " " + className.substring(className.indexOf('('));
                }
            }
        }
        
        return value;
    }

    public int getPresortedField() {
        return this.NAME();
    }

    public int getPresortedDirection() {
        return 0;
    }    
}
