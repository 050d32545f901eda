/*
 * Key listener that makes the Delete key remove the browser's selected objects; other keys are
 * left unhandled.
 */
package com.mathworks.page.plottool;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PlotBrowserDeleteKeyAdapter extends KeyAdapter {
    private final PlotBrowser browser;

    PlotBrowserDeleteKeyAdapter(PlotBrowser browser) {
        this.browser = browser;
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_DELETE) {
            browser.deleteSelectedMatlabObjects();
            // Consumed so this Delete press is not processed further once the objects are removed.
            e.consume();
        }
    }
}
