/*
 * Notifies the browser model's listeners that rows first through last, both inclusive, were
 * inserted, using bounds fixed at construction.
 */
package com.mathworks.page.plottool;

class RowsInsertedRunnable implements Runnable {
    private final PlotBrowser.BrowserModel model;
    private final int first;
    private final int last;

    RowsInsertedRunnable(PlotBrowser.BrowserModel model, int first, int last) {
        this.model = model;
        this.first = first;
        this.last = last;
    }

    public void run() {
        model.fireTableRowsInserted(first, last);
    }
}
