/*
 * A Swing panel whose setup, update, cleanup and dispose hooks all do nothing, so any of them can
 * be called on a plain instance.
 */
package com.mathworks.toolbox.instrument.browser;

import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;

import javax.swing.JPanel;

public class InstrumentControlBrowserPage extends JPanel {

    public void setup () {
    }
    
    public void update (BrowserTreeNode node) {
    }
    
    public void cleanup () {
    }
    
    public void dispose () {
    }
}
