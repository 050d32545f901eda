/*
 * Builds and shows a modal About dialog for one of four toolbox kinds picked by an integer type.
 * The type indexes the parallel arrays VER_STR, NAMES and FIRST_YEAR and selects the logo image.
 * The constructor lays out the panel with an empty version label, then registers this object with
 * Matlab.whenMatlabReady. When run executes, it asks MATLAB's ver command for version data, fills
 * the label and opens the dialog centered on the parent frame. The OK button closes the dialog.
 */
package com.mathworks.toolbox.testmeas.guiutil;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.testmeas.browser.Browser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutWindow extends JPanel implements ActionListener, Runnable {

    /**
     * These values are indexes into VER_STR, NAMES and FIRST_YEAR, so all three arrays must stay
     * in this order. A type outside 0 to 3 makes the constructor throw
     * ArrayIndexOutOfBoundsException when it reads FIRST_YEAR.
     */
    public static final int DATA_ACQUISITION = 0;
    public static final int INSTRUMENT_CONTROL = 1;
    public static final int IMAGE_ACQUISITION = 2;
    public static final int OPC = 3;

    //This is the default image for the Test&Measurement installation
    private static ImageIcon defaultImage =
        new ImageIcon(
            Browser.class.getResource(
                "/com/mathworks/toolbox/testmeas/resources/tm.gif"));
    //images for each individual toolbox
    private static ImageIcon daqImage =
        new ImageIcon(
            Browser.class.getResource(
                "/com/mathworks/toolbox/testmeas/resources/data_acquisition.gif"));
    private static ImageIcon instrImage =
        new ImageIcon(
            Browser.class.getResource(
                "/com/mathworks/toolbox/testmeas/resources/instrument_control.gif"));
    private static ImageIcon imaqImage =
        new ImageIcon(
            Browser.class.getResource(
                "/com/mathworks/toolbox/testmeas/resources/image_acquisition.gif"));
    private static ImageIcon opcImage =
        new ImageIcon(
            Browser.class.getResource(
                "/com/mathworks/toolbox/testmeas/resources/opc.gif"));

    /**
     * Each entry is the argument passed to MATLAB's ver command in run to fetch that toolbox's
     * version.
     */
    private static final String VER_STR[] = {
        "daq", "instrument", "imaq", "opc"
    };
    private static final String NAMES[] = {
        "Data Acquisition Toolbox", "Instrument Control Toolbox",
        "Image Acquisition Toolbox", "OPC Toolbox"
    };
    private static final String FIRST_YEAR[] = {
        "1998", "1999", "2001", "2001"
    }; //first year copyrighted
    /**
     * The width and height set the dialog size and are also used in showAsDialog to center it on
     * the parent frame.
     */
    private int frameWidth = 311; //width of the About Window
    private int frameHeight = 300; //height of the About Window
    private MJDialog dialog;
    private MJFrame dialogFrame;
    private int type;
    private JLabel versionLabel;

    public AboutWindow(int type, MJFrame dialogFrame) {
        this.type = type;
        this.dialogFrame = dialogFrame;
        int year = Calendar.getInstance().get(Calendar.YEAR);
        String copyright =
            "Copyright " + FIRST_YEAR[this.type] + "-" + year + ", "
            + "Example Vendor Co.";
        if (FIRST_YEAR[this.type].equals(String.valueOf(year))) {
            copyright =
                "Copyright " + FIRST_YEAR[this.type] + ", "
                + "Example Vendor Co.";
        }
        layoutPanel(copyright);
        // run is deferred until MATLAB is ready because it calls Matlab.mtFeval; the dialog only
        // appears after that call succeeds.
        Matlab.whenMatlabReady(this);

    }

    private void layoutPanel(String copyrightString) {
        setBackground(Color.white);
        setLayout(new BorderLayout(0, 0));
        setBorder(BorderFactory.createEmptyBorder(4, 0, 4, 0));

        JPanel aboutReleaseLogoPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        aboutReleaseLogoPanel.setBackground(Color.white);
        add(aboutReleaseLogoPanel, BorderLayout.NORTH);

        JPanel toolboxNamePanel = new JPanel(new GridLayout(1, 1, 0, 0));
        toolboxNamePanel.setBackground(Color.white);
        toolboxNamePanel.add(new JLabel(getToolboxNameLabel(), SwingConstants.CENTER));
        aboutReleaseLogoPanel.add(toolboxNamePanel);

        JPanel copyrightPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        copyrightPanel.setBackground(Color.white);
        // Holds a placeholder until run sets the real version text.
        versionLabel = new JLabel(" ", SwingConstants.CENTER);
        copyrightPanel.add(versionLabel);
        copyrightPanel.add(new JLabel(copyrightString, SwingConstants.CENTER));
        aboutReleaseLogoPanel.add(copyrightPanel);

        add(new JLabel(defaultImage, SwingConstants.LEFT), BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);

    }

    /**
     * Returns null when type matches no constant, although the constructor has already failed on
     * such a type.
     */
    private ImageIcon getToolboxNameLabel() {
        switch (type) {
            case DATA_ACQUISITION :
                return daqImage;
            case INSTRUMENT_CONTROL :
                return instrImage;
            case IMAGE_ACQUISITION :
                return imaqImage;
            case OPC :
                return opcImage;
        }
        return null;
    }

    private JPanel createButtonPanel() {
        //actionPanel at bottom that contains the OK button
        JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 5));
        JPanel buttonPanel = new JPanel(new GridLayout(1, 1, 5, 0));
        actionPanel.setBackground(Color.white);
        buttonPanel.setBackground(Color.white);
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this);
        buttonPanel.add(okButton);
        actionPanel.add(buttonPanel);
        return actionPanel;
    }


    /**
     * The dialog is modal, so show blocks until the OK handler disposes it.
     */
    private void showAsDialog(MJFrame dialogFrame) {
        dialog = new MJDialog(dialogFrame, "About " + NAMES[type], true);
        dialog.getContentPane().add(this);
        dialog.setSize(frameWidth, frameHeight);
        dialog.setResizable(false);
        Rectangle rect = dialogFrame.getBounds();
        // Example: a parent at x=100 with width 800 gives 100+400-155=345. Results below zero are
        // clamped to 0 so the dialog stays on screen.
        int x = rect.x + rect.width / 2 - frameWidth / 2;
        if (x < 0)
            x = 0;
        int y = rect.y + rect.height / 2 - frameHeight / 2;
        if (y < 0)
            y = 0;
        dialog.setLocation(x, y); //set dialog at center of parent frame
        dialog.show();
    }

    public void run() {
        try {
            Object[] verInfo = null;
            Object[] tmp = null;
            java.lang.Object[] inputs = new java.lang.Object[] {
                VER_STR[type]
            };
            //call the "ver" command and unpack the nested result arrays
            tmp = (Object[])Matlab.mtFeval("ver", inputs, 1);
            tmp = (Object[])tmp[1];
            verInfo = (Object[])tmp[0];

            // verInfo[1] and verInfo[2] are joined with a space after the word Version.
            versionLabel.setText("Version " + verInfo[1] + " " + verInfo[2]);
            showAsDialog(dialogFrame);
        }
        catch (Exception e) {
            System.out.println("Exception: " + e.getMessage());
        }

    }

    /**
     * dialog is assigned only in showAsDialog, which runs before the OK button can be seen.
     */
    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
