/*
 * Builds the installer's last page, a lazily created singleton: an image, a success message,
 * optional start and download check boxes, and Back and Finish buttons, placed at fixed positions
 * scaled by InstallerFont.getSize. activatePanel shows the page in the card panel. Finish acts on
 * the selected check boxes, updates the installed list, writes closing log lines and then calls
 * Installer.doneNow. Back, which is shown only when NotesPanel needs setup, returns to that panel.
 * The check boxes and the Finish button are static, so the static handlers read them directly.
 */
package com.mathworks.installer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public final class CompletePanel extends InstallerPanel {

    private static CompletePanel ourInstance;

    /**
     * Synchronized lazy creation: the first call builds the panel and every later call returns it,
     * so the NotesPanel and displayArray state seen by the constructor is fixed at that moment.
     */
    public static synchronized CompletePanel getInstance() {
        if(ourInstance == null){
            ourInstance = new CompletePanel();
        }
        return ourInstance;
    }

    /**
     * These start unselected; they are only selected in the constructor, and only when they are
     * added to the page.
     */
    private static final MJCheckBox fDownloadCheckBox =  new MJCheckBox(myRes.getString("download.checkbox"), null, false);
    private static final MJCheckBox fMLCheckBox =  new MJCheckBox(myRes.getString("start.checkbox"), null, false);
    private static final MJButton finishButton = new MJButton(myRes.getString("button.finish"));

    private CompletePanel() {

        super (myRes.getString("complete"));

        setLayout(new BorderLayout());
        ButtonListener listener = new ButtonListener();

        /* make buttons for panel */
        MJLabel imageLabel = createImage();

        MJButton backButton = new MJButton(myRes.getString("button.back"));
        backButton.setActionCommand("back");
        backButton.addActionListener(listener);
        backButton.setName(myRes.getString("complete.back"));

        // Back Button: show only if NotesPanel needs setup.
        backButton.setVisible(NotesPanel.getInstance().needSetup());

        finishButton.setActionCommand("finish");
        finishButton.addActionListener(listener);
        finishButton.setName(myRes.getString("complete.finish"));

        InstallerTextLabel completeText = new InstallerTextLabel(myRes.getString("complete.success"));
        completeText.setFont(boldFont);

        InstallerTextLabel whatsNextText = new InstallerTextLabel(myRes.getString("complete.check"));

        fMLCheckBox.setName(myRes.getString("complete.start"));

        backButton.getAccessibleContext().setAccessibleName(myRes.getString("button.back.accessible"));

        /* build layout */
        add(layoutButtons(backButton, null, null, finishButton), BorderLayout.SOUTH);

        // A null layout, so every child is placed by the setBounds calls below: the image at x 10
        // to 240 and the text and check boxes in a column starting at x 250.
        MJPanel panel = new MJPanel(null);
        add(panel, BorderLayout.CENTER);
        panel.add(imageLabel);
        panel.add(completeText);

        imageLabel.setBounds(  InstallerFont.getSize(10),  InstallerFont.getSize(10),
                               InstallerFont.getSize(230), InstallerFont.getSize(238));

    completeText.setBounds(InstallerFont.getSize(250), InstallerFont.getSize(10),
                                           InstallerFont.getSize(375), InstallerFont.getSize(17));

    whatsNextText.setBounds( InstallerFont.getSize(250), InstallerFont.getSize(37),
                                            InstallerFont.getSize(375), InstallerFont.getSize(17));

    fMLCheckBox.setBounds(   InstallerFont.getSize(250), InstallerFont.getSize(64),
                                             InstallerFont.getSize(375),  InstallerFont.getSize(20));

    fDownloadCheckBox.setBounds(  InstallerFont.getSize(250), InstallerFont.getSize(89),
                                                      InstallerFont.getSize(375),  InstallerFont.getSize(20));

        focusTraversalPolicy.addComponent(finishButton);

        /* if installing only license manager, don't give the option
         * to start ML or download products */
        if ( displayArray.getInstance().onlyLicenseManager() == false ) {
            panel.add(whatsNextText);
            panel.add(fMLCheckBox);
            focusTraversalPolicy.addComponent(fMLCheckBox);
            // Preselected in interactive mode and left unselected otherwise.
            fMLCheckBox.setSelected(util.isInteractive());

            /* Only add the download check box if user is not student or demo and is not updating. */
            if(licenseUtil.isDemo() == false && licenseUtil.isStudent() == false && util.getUpdate() == false) {
                // The download box needs a non-demo, non-student, non-update install with at least
                // one non-empty list of new or updated products.
                if ((util.getNewProds().length() > 0) || (util.getUpdatedProds().length() > 0)) {
                panel.add(fDownloadCheckBox);
                focusTraversalPolicy.addComponent(fDownloadCheckBox);
                fDownloadCheckBox.setSelected(util.isInteractive());
                }
            }
        }
        // Back is added to the focus order last, after Finish and any check boxes.
        if(backButton.isVisible() == true) {
            focusTraversalPolicy.addComponent(backButton);
        }

        setDefaults(finishButton, finishButton, myRes.getString("complete.title"));
    }

    /* everything is okay, finish installation */
    void activatePanel() {
        // The dialog's accessible name is set before the card is shown.
        InstallerPanel.fDialog.getAccessibleContext().setAccessibleName(myRes.getString("complete.accessible"));
        InstallerCardPanel.getInstance().selectPanel(this);
    }

    /* process actions from the buttons */
    private static final class ButtonListener implements ActionListener {
        public final void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if (command.equals("back")) {
                NotesPanel.getInstance().activatePanel();
            } else if (command.equals("finish")) {
                doFinishButton();
            }
        }
    }

    private static boolean isStartMLSelected() {
        return fMLCheckBox.isSelected();
    }
    private static boolean isDownloadSelected() {
        return fDownloadCheckBox.isSelected();
    }

    private static void processCheckBoxes() {
        if (isStartMLSelected()) {
            // Start MATLAB command string.
            try {
                // Runs the executable under bin\win32 of the destination path with the inherited
                // environment and the work folder as its working directory; the path is appended
                // directly, so the destination path must end in a separator. Any failure is
                // reported through MessageBox and Finish carries on.
                Runtime.getRuntime().exec(new String[] {util.getDestinationPath() + "bin\\win32\\MATLAB.exe"},null,new File(util.getDestinationPath() + "work"));
            } catch (Throwable fail) {
                MessageBox.exception(fail);
            }
        }

        if (isDownloadSelected()) {
            // Opens a web page through goToURL when the download box is selected.
            goToURL("http://www.product-vendor.example/mla");
        }
    }

    /**
     * Order matters: check boxes act first, then the installed list file is written and the end is
     * logged, with Installer.doneNow called last.
     */
    private static void doFinishButton() {
        processCheckBoxes();
        Installer.getInstalledList().updateFile();
        util.debugLevelZero(myRes.getString("install.end"));
        util.debugLevelZero("##################################################################");
        Installer.doneNow();
    }

  /**
   * Returns the static Finish button, which serves as this page's forward button.
   */
  public MJButton getNextButton()
  {
      return finishButton;
  }

}
