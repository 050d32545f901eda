/*
 * Mouse listener that sends every click to the browser's double-click handler and both press and
 * release to its popup check.
 */
package com.mathworks.page.plottool;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlotBrowserDoubleClickAdapter extends MouseAdapter {
    private final PlotBrowser browser;

    PlotBrowserDoubleClickAdapter(PlotBrowser browser) {
        this.browser = browser;
    }

    public void mouseClicked(MouseEvent e) {
        browser.onDoubleClick(e);
    }

    /**
     * Popup triggers come on press on some platforms and on release on others, so both events are
     * checked.
     */
    public void mousePressed(MouseEvent e) {
        browser.maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        browser.maybeShowPopup(e);
    }
}
