/*
 * Notifies the browser model's listeners that rows first through last, both inclusive, were
 * deleted, using bounds fixed at construction.
 */
package com.mathworks.page.plottool;

class RowsRemovedRunnable implements Runnable {
    private final PlotBrowser.BrowserModel model;
    private final int first;
    private final int last;

    RowsRemovedRunnable(PlotBrowser.BrowserModel model, int first, int last) {
        this.model = model;
        this.first = first;
        this.last = last;
    }

    public void run() {
        model.fireTableRowsDeleted(first, last);
    }
}
