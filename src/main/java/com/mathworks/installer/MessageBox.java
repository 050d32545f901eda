package com.mathworks.installer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ResourceBundle;

/**
 * The installer's messages to the user: failures, and the button row of its dialogs.
 */
final class MessageBox {

    private MessageBox() {
    }

    /**
     * Reports a failure: it goes to the log with its stack trace and, when a person is answering,
     * is shown in an error box over the installer's window.
     */
    static void exception(Throwable fail) {
        StringWriter trace = new StringWriter();
        fail.printStackTrace(new PrintWriter(trace));
        util.debugLevelZero(trace.toString());

        if (util.isInteractive()) {
            ResourceBundle res = Installer.getResources();
            MJOptionPane.showMessageDialog(Installer.fDialog,
                                           res.getString("exception.text") + "\n" + fail.getMessage(),
                                           res.getString("exception.title"),
                                           MJOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Lays the buttons in one row at the right of the panel, which must use a GridBagLayout, all
     * as wide as the widest.
     */
    static void addButtons(MJButton[] buttons, MJPanel panel) {
        int maxWidth = 0;
        for (int i = 0; i < buttons.length; i++)
            maxWidth = Math.max(maxWidth, buttons[i].getPreferredSize().width);

        GridBagConstraints c = new GridBagConstraints();
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new MJPanel(null), c);

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(InstallerPanel.SPACE, 0, InstallerPanel.SPACE, InstallerPanel.SPACE);
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setPreferredSize(new Dimension(maxWidth, buttons[i].getPreferredSize().height));
            panel.add(buttons[i], c);
        }
    }
}
