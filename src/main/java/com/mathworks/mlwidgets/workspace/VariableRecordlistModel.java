/*
 * Base record-list model for workspace variables with four columns (name, size, bytes, class),
 * taking its column titles and generic names from the workspace bundle. Column positions come from
 * overridable index methods, so subclasses can insert columns, and the lookups here follow their
 * overrides. Each row's icon is chosen from its Class cell.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.workspace.util.WorkspaceIcon;
import com.mathworks.widgets.recordlist.AbstractRecordlistModel;
import com.mathworks.widgets.recordlist.IGenericNameSupplier;
import com.mathworks.widgets.recordlist.IRecordIconProvider;

import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * <code>VariableRecordlistModel</code> is an abstract base class for
 * <code>RecordlistModel</code>s.  It provides four fields:  the variable
 * <i>name</i>, <i>size</i>, <i>bytes</i>, and <i>class</i>.
 */
public abstract class VariableRecordlistModel extends AbstractRecordlistModel 
                                              implements IRecordIconProvider,
                                                         IGenericNameSupplier {
    /**
     * Titles stored by base position; getFieldName maps the possibly overridden indices back to
     * these slots.
     */
    private String[] fFieldNames = new String[4];

    /**
     * <p>Lock object held while the model data is updated.  It is returned
     * by getSemaphore().</p>
     */
    protected Object fSemaphore = new Object();
    
    protected int NAME() { return 0; }
    protected int SIZE() { return 1; }
    protected int BYTES() { return 2; }
    protected int CLASS() { return 3; }
    
    protected VariableRecordlistModel() {
        ResourceBundle rb = WorkspaceResources.getBundle();
        
        this.fFieldNames[0] = rb.getString("fieldname.name");
        this.fFieldNames[1] = rb.getString("fieldname.size");
        this.fFieldNames[2] = rb.getString("fieldname.bytes");
        this.fFieldNames[3] = rb.getString("fieldname.class");
    }

    /**
     * Class objects loaded on first use and shared by all instances.
     */
    static Class longClass, stringClass;
    
    /**
     * Bytes is the only Long column; every other index, including unknown ones, reports String.
     */
    public Class getFieldClass(final int fieldIndex) {
        if (fieldIndex == BYTES()) {
            return (longClass == null) ?
                (longClass = loadClass("java.lang.Long")) : longClass;
        }
        return (stringClass == null) ?
            (stringClass = loadClass("java.lang.String")) : stringClass;
    }

    public int getFieldCount() {
        return 4;
    }

    public String getFieldName(final int fieldIndex) {
        if (fieldIndex == NAME()) {
            return fFieldNames[0];
        } else if (fieldIndex == SIZE()) {
            return fFieldNames[1];
        } else if (fieldIndex == BYTES()) {
            return fFieldNames[2];
        } else if (fieldIndex == CLASS()) {
            return fFieldNames[3];
        }
        
        // An index that matches no column gets an empty title.
        return "";
    }

    public int getPrimaryFieldIndex() {
        return NAME();
    }

    public Object getSemaphore() {
        return this.fSemaphore;
    }

    public int getPresortFieldIndex() {
        return NAME();
    }

    public int getPresortFieldOrder() {
        return 1;
    }    
    
    public Icon getRecordIcon(final int row) {
        // The icon is looked up from the Class cell text of that row.
        return WorkspaceIcon.getIcon((String)this.getValueAt(row, CLASS()));
    }

    public int getMaxIconHeight() {
        return WorkspaceIcon.getMaxIconHeight();
    }
    
    public String getGenericNameSingular() {
        return WorkspaceResources.getBundle().getString("variable.singular");
    }
    
    public String getGenericNamePlural() {
        return WorkspaceResources.getBundle().getString("variable.plural");
    }
    
    static Class loadClass (final String clazz) {
        try {
            return Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an Error, so callers need no handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
