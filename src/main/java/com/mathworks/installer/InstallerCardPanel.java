package com.mathworks.installer;

import com.mathworks.mwswing.MJPanel;

import java.awt.CardLayout;
import java.util.ArrayList;

/**
 * The part of the installer's window that shows one page at a time. A page joins the first time
 * it is selected.
 */
final class InstallerCardPanel extends MJPanel {

    private static InstallerCardPanel ourInstance;
    private final ArrayList fPanels = new ArrayList();

    static synchronized InstallerCardPanel getInstance() {
        if (ourInstance == null)
            ourInstance = new InstallerCardPanel();
        return ourInstance;
    }

    private InstallerCardPanel() {
        super(new CardLayout());
    }

    /**
     * Shows the page and gives it the window's default button, focus and title.
     */
    void selectPanel(InstallerPanel panel) {
        if (!fPanels.contains(panel)) {
            fPanels.add(panel);
            add(panel, panel.getName());
        }
        ((CardLayout) getLayout()).show(this, panel.getName());
        panel.activate();
    }
}
