package com.mathworks.mwt;

import com.mathworks.mwt.table.Table;
import com.mathworks.mwt.table.TableData;

/**
 * The kit's grid of cells with headers, scrolling, selection and editing (see {@link Table}),
 * over its own data or data given.
 */
public class MWTable extends Table {

    public MWTable() {
        super();
    }

    public MWTable(TableData data) {
        super(data);
    }
}
