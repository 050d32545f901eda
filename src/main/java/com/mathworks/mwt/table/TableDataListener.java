package com.mathworks.mwt.table;

/**
 * Hears of changes in a {@link TableData}.
 */
public interface TableDataListener {
    /**
     * Values changed in the region the event gives.
     */
    void dataChanged(TableDataEvent event);

    /**
     * The number of rows or columns is about to change.
     */
    void dataBoundsChanging(TableDataEvent event);

    /**
     * The number of rows or columns changed; the event gives the new width and height.
     */
    void dataBoundsChanged(TableDataEvent event);

    void rowsAdded(TableDataEvent event);

    void rowsRemoved(TableDataEvent event);
}
