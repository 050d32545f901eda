/*
 * Mouse listener that clears the browser table's selection on a click and passes presses and
 * releases to the browser's popup check.
 */
package com.mathworks.page.plottool;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlotBrowserTableMouseAdapter extends MouseAdapter {
    private final PlotBrowser browser;

    PlotBrowserTableMouseAdapter(PlotBrowser browser) {
        this.browser = browser;
    }

    /**
     * Runs for any click count, since the count is not tested here.
     */
    public void mouseClicked(MouseEvent e) {
        browser.fTable.clearSelection();
    }

    public void mousePressed(MouseEvent e) {
        browser.maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        browser.maybeShowPopup(e);
    }
}
