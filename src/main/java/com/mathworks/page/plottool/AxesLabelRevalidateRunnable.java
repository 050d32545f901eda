/*
 * Revalidates the owning browser's table, reached through the held axes-label listener's fOwner
 * field, when run.
 */
package com.mathworks.page.plottool;

class AxesLabelRevalidateRunnable implements Runnable {
    private final PlotBrowser.UDDAxesLabelEventListener listener;

    AxesLabelRevalidateRunnable(PlotBrowser.UDDAxesLabelEventListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fOwner.fTable.revalidate();
    }
}
