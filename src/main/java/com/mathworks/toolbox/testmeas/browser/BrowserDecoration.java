/*
 * Header panel placed above a Browser. It holds a bold gray title on the left, an empty filler
 * label that takes the spare width, and an optional "Hide Help"/"View Help" toolbar button on the
 * right. Clicking the button flips showHelp, relabels the button and calls updateHelp on the
 * Browser passed to setBrowser, so setBrowser must run before the first click. selectDecoration
 * switches the title between highlighted and normal colors, and cleanup detaches the listener and
 * drops the Browser reference.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToolBar;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Header panel shown above the Browser, with a title label and an optional
 * button that toggles the help display.
 */
public class BrowserDecoration extends JPanel implements ActionListener {
    /**
     * The label and the help button share this font.
     */
    private static Font FONT = new Font("Sanserif", Font.BOLD, 11);
    /**
     * This is captured in layoutPanel before any selection, so that selectDecoration(false) can
     * restore the original color.
     */
    private Color defaultBackground;

    private Browser browser;
    private JLabel labelComponent;
    private MJButton helpButton;
    /**
     * It starts true to match the initial "Hide Help" text. The constructor's showHelp argument
     * only decides whether the button exists and never sets this field.
     */
    private boolean showHelp = true;
    private JPanel decorationPanel = null;

    public BrowserDecoration(String text, boolean showHelp) {
        this(text, null, showHelp);
    }

    public BrowserDecoration(String text, ImageIcon icon, boolean showHelp) {
        super();
        layoutPanel(text, icon, showHelp);
    }

    public void cleanup() {
        if (helpButton != null) {
            helpButton.removeActionListener(this);
        }
        browser = null;
    }

    private void layoutPanel(String text, ImageIcon icon, boolean showHelp) {

        setBorder(new BrowserBorder());
        setLayout(new GridBagLayout());
        // Column 0 has zero horizontal weight and no fill, so the title keeps its preferred width
        // and sits to the west. The same constraints object is changed and reused for the later
        // columns.
        GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 0, 0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0);

        decorationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        decorationPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
        defaultBackground = decorationPanel.getBackground();

        labelComponent = new JLabel(text);
        labelComponent.setFont(FONT);
        labelComponent.setForeground(Color.gray);
        decorationPanel.add(labelComponent);
        add(decorationPanel, gbc);


        // The empty label in column 1 takes all extra width (weightx 1.0, horizontal fill), which
        // pushes the toolbar in column 2 to the right edge.
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(new JLabel(""), gbc);

        // Without help, helpButton stays null; showHelpButton and cleanup check for that.
        if (!showHelp) {
            return;
        }

        MJToolBar toolBar = new MJToolBar();

        toolBar.setFloatable(false);
        toolBar.setBorder(null);

        helpButton = new MJButton("Hide Help");
        helpButton.setFont(FONT);
        helpButton.setForeground(Color.gray);
        helpButton.setName("Browser Help Button");
        helpButton.setFlyOverAppearance(true);
        helpButton.setFocusPainted(false);
        helpButton.setPreferredSize(new Dimension(95, 18));
        helpButton.addActionListener(this);


        gbc.gridx = 2;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.EAST;
        toolBar.add(helpButton);
        add(toolBar, gbc);
    }

    public void selectDecoration(boolean selection) {
        if (selection) {
            decorationPanel.setBackground(SystemColor.activeCaption);
            labelComponent.setForeground(Color.white);
            labelComponent.setBackground(SystemColor.activeCaption);
        } else {
            decorationPanel.setBackground(defaultBackground);
            labelComponent.setForeground(Color.gray);
            labelComponent.setBackground(defaultBackground);
        }
    }

    /**
     * Only the width comes from the layout. The height is fixed at 23 pixels whatever the
     * contents.
     */
    public Dimension getPreferredSize() {
        Dimension preferredDimension = super.getPreferredSize();
        return new Dimension(preferredDimension.width, 23);
    }

    public void showHelpButton(boolean showHelp) {
        if (helpButton == null) {
            return;
        }

        helpButton.setVisible(showHelp);
    }

    public void setText(String text) {
        labelComponent.setText(text);
    }

    public void setText(String text, ImageIcon icon) {
        labelComponent.setText(text);
        labelComponent.revalidate();
    }

    /**
     * The flag and the button text change before the Browser is told to update its help display.
     */
    public void actionPerformed(ActionEvent e) {
        showHelp = !showHelp;
        if (showHelp)
            helpButton.setText("Hide Help");
        else
            helpButton.setText("View Help");

        browser.updateHelp();

        helpButton.setSelected(false);
    }

    public void setBrowser(Browser browserComponent) {
        this.browser = browserComponent;
    }

    public boolean isHelpShown() {
        return showHelp;
    }

    /**
     * Unlike a click, this updates the flag and the label without calling the Browser's
     * updateHelp.
     */
    public void setIsHelpShown(boolean showHelp) {
        this.showHelp = showHelp;

        if (this.showHelp)
            helpButton.setText("Hide Help");
        else
            helpButton.setText("View Help");

        helpButton.setSelected(false);
    }
}
