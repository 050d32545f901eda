/*
 * Tells the browser model's listeners that all table data changed, by calling fireTableDataChanged
 * when run.
 */
package com.mathworks.page.plottool;

class ModelChangedRunnable implements Runnable {
    private final PlotBrowser.BrowserModel model;

    ModelChangedRunnable(PlotBrowser.BrowserModel model) {
        this.model = model;
    }

    public void run() {
        model.fireTableDataChanged();
    }
}
