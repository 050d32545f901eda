/*
 * Does the same table revalidation as AxesLabelRevalidateRunnable, reading the listener's fOwner
 * only when run rather than at construction.
 */
package com.mathworks.page.plottool;

class AxesLabelRevalidateSecondRunnable implements Runnable {
    private final PlotBrowser.UDDAxesLabelEventListener listener;

    AxesLabelRevalidateSecondRunnable(PlotBrowser.UDDAxesLabelEventListener listener) {
        this.listener = listener;
    }

    public void run() {
        listener.fOwner.fTable.revalidate();
    }
}
