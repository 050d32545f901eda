package com.mathworks.mlwidgets.array;

import com.mathworks.widgets.recordlist.AbstractRecordlistModel;
import com.mathworks.widgets.recordlist.IGenericNameSupplier;

/**
 * Base of the record list models shown by a {@link StructureTable}: one record per field of a
 * structure, with two fields, the field name (0) and a short form of its value (1). The records
 * stay in the order of the structure's fields.
 */
public abstract class StructureModel extends AbstractRecordlistModel implements IGenericNameSupplier
{
    protected static final int FIELD = 0;
    protected static final int VALUE = 1;

    /**
     * Lock object held while the model data is updated. It is returned by getSemaphore().
     */
    protected Object fSemaphore = new Object();

    /**
     * The name of the structure variable shown, e.g. "s" or "s.inner".
     */
    public abstract String getStructureName();

    /**
     * Reads the structure's fields again.
     */
    public abstract void updateData();

    public Class getFieldClass(int fieldIndex)
    {
        return String.class;
    }

    public int getFieldCount()
    {
        return 2;
    }

    public String getFieldName(int fieldIndex)
    {
        if (fieldIndex == FIELD)
        {
            return ArrayUtils.getResource("fieldname.field");
        }
        else if (fieldIndex == VALUE)
        {
            return ArrayUtils.getResource("fieldname.value");
        }
        return "";
    }

    public int getPrimaryFieldIndex()
    {
        return FIELD;
    }

    public int getPresortFieldIndex()
    {
        return SORT_INDEX_NONE;
    }

    public int getPresortFieldOrder()
    {
        return SORT_ORDER_NONE;
    }

    public Object getSemaphore()
    {
        return fSemaphore;
    }

    public String getGenericNameSingular()
    {
        return ArrayUtils.getResource("field.singular");
    }

    public String getGenericNamePlural()
    {
        return ArrayUtils.getResource("field.plural");
    }
}
