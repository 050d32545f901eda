/*
 * Replaces one row of the browser model with a new proxy and then revalidates the table, when run.
 */
package com.mathworks.page.plottool;

class PropertySetRunnable implements Runnable {
    private final PlotBrowser.UDDPropertySetListener listener;
    private final int index;
    private final PlotBrowser.ChartObjectProxy newProxy;

    PropertySetRunnable(
        PlotBrowser.UDDPropertySetListener listener,
        int index,
        PlotBrowser.ChartObjectProxy newProxy
    ) {
        this.listener = listener;
        this.index = index;
        this.newProxy = newProxy;
    }

    public void run() {
        // The row count is read at run time, so an index at or past it, such as 5 with 5 rows,
        // leaves the model unchanged.
        if (index >= listener.fOwner.fModel.getRowCount()) return;

        listener.fOwner.fModel.set(newProxy, index);
        listener.fOwner.fTable.revalidate();
    }
}
