package com.mathworks.mwt;

import java.awt.BorderLayout;
import java.awt.Insets;

/**
 * A bar along the bottom of a window that shows one line of status text.
 */
public class MWStatusBar extends MWPanel {

    private final MWLabel fLabel = new MWLabel(" ");

    public MWStatusBar() {
        super(new BorderLayout());
        setInsets(new Insets(2, 4, 2, 4));
        fLabel.setOpaque(false);
        add(fLabel, BorderLayout.CENTER);
    }

    public void setStatusText(String text) {
        fLabel.setText((text == null || text.length() == 0) ? " " : text);
    }
}
