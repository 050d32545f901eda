package com.mathworks.widgets;

import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWTreeView;
import com.mathworks.mwt.window.MWWindowActivater;
import com.mathworks.services.Browseable;
import com.mathworks.services.ObjectRegistry;

import java.awt.BorderLayout;

/**
 * The Browser tree control allows navigating the tree of Browseable
 * objects.
 *
 */
public class Browser extends MWTreeView
{
    /**
     * Create a Browser to navigate an object.
     * Object must implement Browseable.  Browser will add itself
     * as a listener immediately.
     */
    public Browser(Browseable object)
    {
        super();
        // BrowserTreeData attaches its listener to the root in its constructor. populate() comes
        // after setTreeData because it adds rows through the table's data.
        BrowserTreeData treeData = new BrowserTreeData(this, object);
        this.setTreeData(treeData);
        treeData.populate();
    }
    
    /**
     * For testing only.
     */
    public static void main(String[] args)
    {
        MWFrame frame = new MWFrame("Test Browser");
        Browser browser = new Browser(ObjectRegistry.getFullRegistry());
        frame.add(browser, BorderLayout.CENTER);
        frame.setBounds(50, 50, 300, 400);
        frame.addWindowListener(new MWWindowActivater(browser));
        frame.setVisible(true);
    }
}
