/*
 * Shows a modal dialog that asks where the files for a numbered CD are, and returns only after one
 * of its buttons has closed it. The constructor fills the shared text field with a suggested path,
 * lays out the dialog and blocks in show(). OK points the global source and archive paths at the
 * entered directory and keeps them only if pathIsValid finds every product's archive file;
 * otherwise it restores the old paths. Skip, or a one-shot timer in non-interactive mode, closes
 * the dialog with a different reply. Callers read getReply once the constructor returns.
 */
package com.mathworks.installer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.Timer;

final class CDPathDialog extends MJOptionPane {

  private final MJFrame parent;
  private final MJDialog dialog;
  private final MJButton skipButton;

  private static final ResourceBundle myRes = Installer.getResources();

  /**
   * Base content size after InstallerFont.getSize; the constructor then grows both values by the
   * window insets before sizing and placing the dialog.
   */
  private int height = InstallerFont.getSize(193);
  private int width = InstallerFont.getSize(446);
  /**
   * Stays -1 until a button handler runs; with DO_NOTHING_ON_CLOSE, the buttons are the only way
   * the dialog ends.
   */
  private int reply = -1;

  /**
   * Static, so every dialog shares one field: each constructor resets its text, and the OK handler
   * reads it back.
   */
  private static final MJTextField theTextField = new MJTextField();

  /**
   * Static and set by the constructor: the products whose archives OK checks.
   */
  private static displayItem[] items;

  CDPathDialog(displayItem[] itemList, int cd, boolean pathNotFound) {

    String title = myRes.getString("nextcd.title");
    String message = null;
    // pathNotFound only switches to the second set of message keys; both messages put the CD
    // number in twice.
    if (pathNotFound == false) {
      message = myRes.getString("cdpath.text1") + " " + cd + " " +
        myRes.getString("cdpath.text2") + " " + cd + myRes.getString("cdpath.text3");
    } else {
      message = myRes.getString("pathnotfound1.text") + " " + cd + " " +
        myRes.getString("pathnotfound2.text") + " " + cd + myRes.getString("pathnotfound3.text");
    }

    // This replaces the list of any earlier dialog, because the field is static.
    items = itemList;

    /* parent = installer's dialog or uninstaller's dialog */
    if (util.isUninstaller()) {
     Uninstaller.getInstance();
     parent = Uninstaller.fDialog;
    } else {
    parent = Installer.fDialog;
    }
    dialog = new MJDialog(parent, title, true);
    dialog.setName(title);

    MJPanel panel = new MJPanel(new BorderLayout());
    MJPanel centerPanel = new MJPanel(new GridBagLayout());
    MJPanel southPanel = new MJPanel(new GridBagLayout());
    panel.add(centerPanel, BorderLayout.CENTER);
    panel.add(southPanel, BorderLayout.SOUTH);

    // pack() comes before getInsets() because a window's insets are generally zero until its
    // native peer exists.
    dialog.pack();

    /* get size of dialog, with border */
    Insets insets = dialog.getInsets();

    /* Determine size and location of dialog */
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    /* Set width and height of panel, set size of dialog */
    width += insets.left + insets.right;
    height += (insets.top - 23) + insets.bottom;
  
    /* Set dialog location */
    int x = (screenSize.width - width) / 2;
    // Centred horizontally and placed one third down the free height; on a 1024x768 screen with a
    // 460x200 dialog, x = 282 and y = 189.
    int y = (screenSize.height - height) / 3;
    dialog.setSize(width, height);
    dialog.setLocation(x, y);

    /* Set panel size */
    Dimension dim = new Dimension(width - insets.left - insets.right - 10,
        height - insets.top - insets.bottom - 10);
    // The panel's preferred size is the dialog size minus the insets and a further 10 pixels in
    // each direction.
    panel.setPreferredSize(dim);
    MJScrollPane sp = new MJScrollPane(panel);
    sp.setBorder(null);
    dialog.getContentPane().add(sp);

    /* Buttons and labels */
    ButtonListener buttonListener = new ButtonListener();

    MJButton okButton = new MJButton(myRes.getString("button.ok"));
    okButton.setName(okButton.getText());
    okButton.setActionCommand("ok");
    okButton.addActionListener(buttonListener);

    skipButton = new MJButton(myRes.getString("button.skip"));
    skipButton.setName(skipButton.getText());
    skipButton.setActionCommand("skip");
    skipButton.addActionListener(buttonListener);

    MJButton browseButton = new MJButton(myRes.getString("button.browse"));
    browseButton.setName(browseButton.getText());
    browseButton.setActionCommand("browse");
    browseButton.addActionListener(buttonListener);

    InstallerTextLabel productLabel = new InstallerTextLabel(message);

    String path = util.getCDPath(cd);

    // A missing or empty CD path falls back to the parent of the current source path.
    if (path == null || path.length() == 0) {
        path = new File(util.getSourcePath()).getParent(); // Set default to parent of CD root.
    }
    theTextField.setText(path);
    // The caret goes to the end so the tail of a long path stays visible.
    theTextField.setCaretPosition(theTextField.getText().length());
    theTextField.setMargin(InstallerPanel.TEXTFIELD_INSETS);

    MessageBox.addButtons(new MJButton[] {okButton, skipButton}, southPanel);

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = 0;
    c.gridy = 0;
    c.gridheight = 1;
    c.gridwidth = 2;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.CENTER;
    c.fill = GridBagConstraints.HORIZONTAL;
    Insets entryInsets = new Insets(InstallerPanel.SPACE, InstallerPanel.SPACE,
                                    InstallerPanel.SPACE, InstallerPanel.SPACE);
    c.insets = entryInsets;
    // Row 0 holds the message across both columns; in row 1 the text field takes all extra width
    // (weightx 1) and the browse button sits in column 1 with no left inset.
    centerPanel.add(productLabel, c);

    c.gridy = 1;
    c.gridwidth = 1;
    c.weightx = 1.0;
    centerPanel.add(theTextField, c);
    c.gridx = 1;
    c.weightx = 0.0;
	c.insets = new Insets(InstallerPanel.SPACE, 0, InstallerPanel.SPACE, InstallerPanel.SPACE);
    centerPanel.add(browseButton, c);

    // use private focus traversal policy to control focus
    InstallerFocus focus = new InstallerFocus();
    panel.setFocusTraversalPolicy(focus);
    panel.setFocusCycleRoot(true);
    focus.setComponentAfter(theTextField, browseButton);
    focus.setComponentAfter(okButton, skipButton);
    dialog.setFocusTarget(theTextField);

    // Enter triggers OK, and the close box does nothing, so the dialog can only end through OK,
    // Skip or the timer.
    dialog.getRootPane().setDefaultButton(okButton);
    dialog.setModal(true);
    dialog.setDefaultCloseOperation(MJFrame.DO_NOTHING_ON_CLOSE);

    util.debugLevelZero(message);

    // set timer if not in interactive mode
    if (!util.isInteractive()) {
      // automatically simulate click of "skip" button when timeout expires
      Timer timer = new Timer(silent.TIME_OUT, new CloseListener());
      // One-shot: the skip click happens at most once, and it runs on the event thread while the
      // modal show() is blocking.
      timer.setRepeats(false);
      timer.start();
    }

    // For a modal dialog, show() blocks until dispose() is called in a button handler, so reply is
    // set by the time the constructor returns.
    dialog.show();
  }

  // returns true if archive file for each product is found
  static boolean pathIsValid(displayItem[] items) {
    boolean pathIsValid = true;
    for (int i=0; i<items.length && items[i]!=null; i++) {
      File archiveFile = items[i].getArchiveFile();
      if (archiveFile == null || !archiveFile.isFile()) {
        pathIsValid = false;
        break;
      }
    }
    return pathIsValid;
  }

  /* inner class CloseListener                      */
  /* simulate click of skip button when time outs   */
  private final class CloseListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      // doClick sends the "skip" command through ButtonListener, so a timeout follows the same
      // path as a user click.
      skipButton.doClick();
    }
  }

  /**
   * 0 after OK, even when the new path was rejected and rolled back; 96 after Skip or timeout; -1
   * if neither ran.
   */
  int getReply() {
    return reply;
  }

  /* process actions from each button */
  private final class ButtonListener implements ActionListener {
    public final void actionPerformed(ActionEvent e) {
      String command = e.getActionCommand();

      if (command.equals("ok")) {
        reply = 0;
        String newpath = theTextField.getText();
        // A trailing separator is added so that "D:\cd" becomes "D:\cd\" before the archive suffix
        // is appended, which gives "D:\cd\archives//".
        if (!newpath.endsWith(File.separator)) {
          newpath = newpath.concat(File.separator);
        }
        // save old paths in case the new path is not valid
        String oldSourcePath = util.getSourcePath();
        String oldArchivePath = util.getArchivePath();

        // temporarily set util global SourcePath and ArchivePath
        util.setSourcePath(newpath);
        util.setArchivePath(newpath.concat("archives//"));

        // A rejected path leaves the global paths as they were, but the dialog still closes with
        // reply 0.
        if (!pathIsValid(items)) {
          // restore old values for SourcePath and ArchivePaths
          util.setSourcePath(oldSourcePath);
          util.setArchivePath(oldArchivePath);
        }
        dialog.dispose();

      } else if (command.equals("skip")) { 
        reply = 96;
        dialog.dispose();

      } else if (command.equals("browse")) {
        File sourceDir = new File(util.getSourcePath());
        // The chooser opens at the parent of the current source path, not at the text in the
        // field; cancelling leaves the field unchanged, and the dialog stays open either way.
        final JFileChooser fc = new JFileChooser(sourceDir.getParent());
        fc.setDialogTitle(myRes.getString("product.browse.title"));
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int retval = fc.showDialog(dialog, myRes.getString("product.browse.button"));
        if (retval == JFileChooser.APPROVE_OPTION) {
          File f = fc.getSelectedFile();
          theTextField.setText(f.getAbsolutePath());
        }
      }
    }
  }
}
