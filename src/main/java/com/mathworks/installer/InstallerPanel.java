package com.mathworks.installer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.net.URI;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * A page of the installer. Every page shows in the installer's one window; when selected it sets
 * the window's default button, focus and title (see setDefaults).
 */
abstract class InstallerPanel extends MJPanel {

    /** The installer's window. */
    static final MJFrame fDialog = Installer.fDialog;
    static final ResourceBundle myRes = Installer.getResources();
    static final Font boldFont = InstallerFont.getFont().deriveFont(Font.BOLD);
    /** Space between components. */
    static final int SPACE = 10;
    /** Space inside text fields. */
    static final Insets TEXTFIELD_INSETS = new Insets(2, 5, 2, 5);

    /** Tab order of the page; the page adds its components to it. */
    final InstallerFocus focusTraversalPolicy = new InstallerFocus();

    private MJButton fDefault;
    private Component fFocus;
    private String fTitle;

    InstallerPanel(String name) {
        setName(name);
        setFont(InstallerFont.getFont());
        setFocusTraversalPolicy(focusTraversalPolicy);
        setFocusCycleRoot(true);
    }

    /**
     * The installer's picture, scaled like the rest of the page.
     */
    static MJLabel createImage() {
        URL url = InstallerPanel.class.getResource("resources/main.gif");
        Image img = new ImageIcon(url).getImage();
        Image scaled = img.getScaledInstance(InstallerFont.getSize(img.getWidth(null)),
                                             InstallerFont.getSize(img.getHeight(null)),
                                             Image.SCALE_FAST);
        return new MJLabel(new ImageIcon(scaled));
    }

    /**
     * Sets what activate gives the window: the default button, the component that gets the focus
     * and the title. Either of the first two may be null.
     */
    final void setDefaults(MJButton defaultButton, Component focus, String title) {
        fDefault = defaultButton;
        fFocus = focus;
        fTitle = title;
    }

    /**
     * Called when the page is shown.
     */
    final void activate() {
        if (fDefault != null)
            fDialog.getRootPane().setDefaultButton(fDefault);
        if (fFocus != null)
            fFocus.requestFocus();
        fDialog.setTitle(fTitle);
    }

    /**
     * The page's row of buttons (back, next, cancel, finish; any may be null) at the bottom right,
     * all as wide as the widest.
     */
    final MJPanel layoutButtons(MJButton b1, MJButton b2, MJButton b3, MJButton b4) {
        MJButton[] buttons = { b1, b2, b3, b4 };
        MJPanel row = new MJPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        row.add(new MJPanel(null), c);

        int maxWidth = 0;
        for (int i = 0; i < buttons.length; i++)
            if (buttons[i] != null)
                maxWidth = Math.max(maxWidth, buttons[i].getPreferredSize().width);

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(SPACE, 0, SPACE, SPACE);
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].setPreferredSize(new Dimension(maxWidth, buttons[i].getPreferredSize().height));
                row.add(buttons[i], c);
            }
        }
        return row;
    }

    /**
     * Opens the web page in the system's browser; a failure is reported.
     */
    static void goToURL(String url) {
        try {
            Desktop.getDesktop().browse(new URI(url));
        } catch (Throwable fail) {
            MessageBox.exception(fail);
        }
    }
}
