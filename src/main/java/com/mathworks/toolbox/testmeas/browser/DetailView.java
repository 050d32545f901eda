package com.mathworks.toolbox.testmeas.browser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Shows at most one panel at a time, in the BorderLayout center.
 */
public class DetailView extends JPanel {

    public DetailView() {
        setLayout( new BorderLayout() );
    }

    /**
     * update detailView when a node is selected.
     * @param panel_ JPanel
     * @param node_ BrowserTreeNode
     */
    public void updateView(JPanel panel_, BrowserTreeNode node_) {
        // node_ must be non-null. With its update flag off, the previous panel stays shown.
        if (node_.isPanelUpdated() == true) {
            // remove old panel
            removeAll();

            // add new panel
            add(panel_, BorderLayout.CENTER);

            // Needed after removeAll and add so Swing lays out and redraws; otherwise the old
            // panel can stay on screen.
            revalidate();
            repaint();
        }
    }

    /* clear Detail view.
     */
    public void clearView() {
        removeAll();

        revalidate();
        repaint();
    }
}
