/*
 * Drives the archive download and shows its progress as a Swing panel with a per-file bar, an
 * overall bar and pause, resume and cancel buttons. activatePanel first settles files that would
 * be overwritten, by dialog, console prompt or automatic yes. It then shows this panel and starts
 * a maximum-priority thread that runs run(). run starts the downloader on its own thread and polls
 * it every 50 ms, handling status codes 1 and 2, logging file changes and copying byte counts into
 * fields. Those counts are staged in shared ProgressUpdater and TextUpdater objects and applied on
 * the event dispatch thread through invokeLater; when polling ends the final panel is activated.
 */
package com.mathworks.agent;

import com.mathworks.download.Downloader;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * AgentStatusPanel displays progress bars while the archives are downloaded. When the
 * download has finished, the final panel is activated.
 */
public final class AgentStatusPanel extends AgentPanel implements Runnable
{
  /**
   * Lazily created single instance; getInstance is synchronized on the class, so concurrent first
   * calls still build only one panel.
   */
  private static AgentStatusPanel fInstance;

  public static synchronized AgentStatusPanel getInstance()
  {
    if (fInstance == null) {
      fInstance = new AgentStatusPanel();
    }
    return fInstance;
  }

  private AgentStatusPanel()
  {
    super("status", new BorderLayout());

    productLabel.setFont(boldFont);

    // One listener serves all three buttons and tells them apart by the action command strings set
    // below.
    ComponentListener l = new ComponentListener();

    pauseButton.setName(myRes.getString("button.pause"));
    pauseButton.setActionCommand("pause");
    pauseButton.addActionListener(l);

    resumeButton.setName(myRes.getString("button.resume"));
    resumeButton.setActionCommand("resume");
    resumeButton.addActionListener(l);
    // Resume starts disabled because the download begins unpaused; ComponentListener toggles the
    // two buttons on each pause or resume.
    resumeButton.setEnabled(false);

    final JButton cancelButton = new JButton(myRes.getString("button.cancel"));
    cancelButton.setName(myRes.getString("button.cancel"));
    cancelButton.setActionCommand("cancel");
    cancelButton.addActionListener(l);

    final JPanel container = new JPanel(new GridBagLayout());
    final GridBagConstraints c = new GridBagConstraints();

    c.insets = new Insets(10, 10, 0, 0);
    // The image spans seven grid rows in the left column, so every label and bar sits to its
    // right.
    c.gridheight = 7;
    c.anchor = GridBagConstraints.NORTHWEST;
    container.add(createImage(), c);

    c.insets = new Insets(10, 10, 10, 10);
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.gridx = 1;
    container.add(productLabel, c);

    final JLabel currentLabel = new JLabel(myRes.getString("status.current"));

    c.anchor = GridBagConstraints.SOUTHWEST;
    c.insets = new Insets(10, 10, 0, 10);
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.gridy = 2;
    container.add(currentLabel, c);

    c.insets = new Insets(0, 10, 10, 10);
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.gridy = 3;
    container.add(currentProgressUpdater.leftLabel, c);

    // The right-hand text of the current-file row spans rows 2 and 3 in column 2, beside both the
    // caption and the file name.
    c.insets = new Insets(10, 10, 10, 10);
    c.anchor = GridBagConstraints.SOUTHEAST;
    c.gridheight = 2;
    c.gridx = 2;
    c.gridy = 2;
    container.add(currentProgressUpdater.rightLabel, c);

    c.insets = new Insets(0, 10, 0, 10);
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridheight = 1;
    c.gridwidth = 2;
    c.gridx = 1;
    c.gridy = 4;
    container.add(currentProgressUpdater.progressBar, c);

    c.insets = new Insets(10, 10, 10, 10);
    c.anchor = GridBagConstraints.SOUTHWEST;
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.gridy = 5;
    container.add(totalProgressUpdater.leftLabel, c);

    c.anchor = GridBagConstraints.SOUTHEAST;
    c.gridx = 2;
    container.add(totalProgressUpdater.rightLabel, c);

    c.insets = new Insets(0, 10, 0, 10);
    c.anchor = GridBagConstraints.NORTH;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridwidth = 2;
    c.gridx = 1;
    c.gridy = 6;
    // Only this last row gets vertical weight, so extra height goes to it and the NORTH anchor
    // keeps the bar at its top, leaving the rows above packed together.
    c.weighty = 1.0;
    container.add(totalProgressUpdater.progressBar, c);

    add(container, BorderLayout.CENTER);
    add(layoutButtons(pauseButton, resumeButton, cancelButton), BorderLayout.SOUTH);

    // This cast throws ClassCastException unless the panel's focus traversal policy is an
    // AgentFocus.
    AgentFocus focus = (AgentFocus)getFocusTraversalPolicy();

    focus.setComponentAfter(pauseButton, resumeButton);
    focus.addComponent(cancelButton);
    setDefaults(cancelButton, cancelButton, myRes.getString("status.title"));
  }
  // *************************************************************
  // Public methods
  // *************************************************************
  /**
   * The Thread, this method will run in it's own thread and update the progress information that
   * will be displayed in the GUI.
   */
  public final void run()
  {
    try {
			// Read before the download thread starts, so the overall percentage has its
			// denominator from the first poll.
			totalBytes = downloader.getTotalBytes();

      // The downloader runs concurrently at minimum priority while this thread only polls it and
      // updates the display.
      final Thread t = new Thread(downloader);
      t.setPriority(Thread.MIN_PRIORITY);
      t.start();

      /* We are in a loop here and constantly checking to see if the download is finished.  Each
         time we go though the loop we get a bunch of information from the download object and are
         updating the progress bars, labels and etc.
      */
      String current = null;
      int choice = -1;

      while(!downloader.isDone()) {
        // Each 50 ms pass reads the status, current file name and byte counts afresh.
        Thread.sleep(50);
        current = downloader.getCurrentFileName();

        int status = downloader.getStatus();
        // Status 1 is fatal: the message is logged, shown in a dialog (GUI) or printed (command
        // line), then the program exits and the loop is left by return.
        if(status == 1) {
          final String message = myRes.getString("download.error1") + " " + current +
                                 "\r\n" + downloader.getError();
          AgentLog.getInstance().log(Level.SEVERE, message);
            if (AgentGUI.isInteractive() && !AgentGUI.isCommandLine()) {
                JOptionPane.showMessageDialog(fDialog, message,
                  myRes.getString("download.error.title"), JOptionPane.ERROR_MESSAGE);
            }
            else if (AgentGUI.isCommandLine()) {
              System.out.println(message);
            }
       AgentGUI.exit();
          return;
        }	else if (status == 2) {
          // Reset so the console prompt loop below runs until it gets a recognised answer.
          choice = -1;
          final String de = myRes.getString("error.checksum1") + " " + current +
                            myRes.getString("error.checksum2");
          AgentLog.getInstance().log(Level.WARNING, de);
          if (AgentGUI.isInteractive() && !AgentGUI.isCommandLine()) {
            final String[] options = {
              myRes.getString("button.retry"),
              myRes.getString("button.ignore"),
              myRes.getString("button.cancel") };
            // Option index maps to choice: 0 retry, 1 ignore, 2 cancel; a closed dialog yields -1,
            // which matches none of the branches below.
            choice = JOptionPane.showOptionDialog(fDialog,
              de + " " + myRes.getString("error.checksum3"),
              myRes.getString("download.error.title"),
              JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null, options, options[0]);
          }
          else if (AgentGUI.isCommandLine()) {
            System.out.println(de);
            System.out.print(myRes.getString("cl.checksum") + " ");
            // Answers match case-insensitively as a single letter or full word; anything else
            // prints the invalid-input text and asks again.
            while (choice < 0) {
              String in = getInput();
              if (in.equalsIgnoreCase("r") || in.equalsIgnoreCase("retry")) {
                choice = 0;
              }
              else if (in.equalsIgnoreCase("i") || in.equalsIgnoreCase("ignore")) {
                choice = 1;
              }
              else if (in.equalsIgnoreCase("C") || in.equalsIgnoreCase("cancel")) {
                choice = 2;
              }
              else {
                System.out.println(myRes.getString("cl.invalid") + " ");
              }
            }
          }
          else {
            // Neither dialog nor console is available in non-interactive mode, so a checksum error
            // cancels the run.
            choice = 2;
          }


          if (choice == 0) {
            downloader.retry();	
          }
          else if (choice == 1) {
            downloader.ignore();
          }
          else if (choice == 2) {
            AgentGUI.exit();
            return;
          }
        }

        // A change of name, compared case-insensitively, marks the start of a new file; a null
        // name leaves the current one in place.
        if (current != null && !current.equalsIgnoreCase(currentFileName)) {
          // currentFileName starts empty, so no end message is logged before the first file has
          // been seen.
          if (currentFileName.length() > 0) {
            final String message = myRes.getString("log.download.end") + " " +
                                   AgentDirPanel.getDestinationPath() + currentFileName;
            AgentLog.getInstance().log(Level.INFO, message);
            if (AgentGUI.isCommandLine()) {
              System.out.println(message);
            }
          }

          // The name of the current file has changed.  So let's keep track of our file name, so
          // if a checksum error occurs, we can display that to the user.
          currentFileName = current;
          // The per-file total is read once per file change and serves as the denominator of the
          // current-file bar.
          currentArchiveBytes = downloader.getCurrentFileTotalBytes();
          if (AgentGUI.isVerbose()) {
            final String message = myRes.getString("log.download.start") + " " +
                                   currentFileName;
            AgentLog.getInstance().log(Level.INFO, message);
            if (AgentGUI.isCommandLine()) {
              System.out.println(message);
            }
          }
        }

        // Byte counts are refreshed on every pass, not just when the file changes.
        currentBytesSoFar = downloader.getCurrentFileBytesSoFar();
        totalBytesSoFar = downloader.getTotalBytesSoFar();

        updateCurrentProgressBar();
        updateTotalProgressBar();
      }

      // The loop logs a file's end only when the next file starts, so the last file's end is
      // logged here.
      String message = myRes.getString("log.download.end") + " " +
                               AgentDirPanel.getDestinationPath() + currentFileName;
      AgentLog.getInstance().log(Level.INFO, message);
      if (AgentGUI.isCommandLine()) {
        System.out.println(message);
      }

      AgentFinalPanel.getInstance().activatePanel();
    } catch(Exception ex) {
      // Any exception, including InterruptedException from the sleep, is reported through
      // AgentGUI.exception instead of propagating.
      AgentGUI.exception(ex, false);
    }
  }

  /**
   * In interactive mode it asks about each file the downloader would overwrite; a non-writable
   * file or Cancel returns early, so the panel is not shown and the status thread is not started.
   */
  void activatePanel()
  {
      if (AgentGUI.isInteractive()) {
        // Set to 1 by "yes to all"; after that, no more prompts appear and each remaining file
        // takes the else branch as a yes.
        int overwriteAllFlag = 0;
        final ArrayList files = downloader.getFilesToOverwrite();
        ArrayList cancelFiles = new ArrayList();
        for(int i = 0; i < files.size(); i++) {
          String name = (String)files.get(i);
          final String[] options = {
            myRes.getString("button.yes"),
            myRes.getString("button.yestoall"),
            myRes.getString("button.no"),
            myRes.getString("button.cancel") };
          int choice = -1;
          // Dialog option index gives choice: 0 yes, 1 yes to all, 2 no, 3 cancel.
          if (AgentGUI.isInteractive() && !AgentGUI.isCommandLine() && overwriteAllFlag == 0) {
            choice = JOptionPane.showOptionDialog(fDialog,
            myRes.getString("overwrite.text1") + " " + name + " " +
            myRes.getString("overwrite.text2"),
            myRes.getString("overwrite.title"),
            JOptionPane.YES_NO_OPTION,
            JOptionPane.QUESTION_MESSAGE,
            null, options, options[0]);
          }
          else if (AgentGUI.isCommandLine() && overwriteAllFlag == 0) {
            // The console offers only yes or no, with empty input meaning yes, so choices 1 and 3
            // never come from here.
            System.out.print(name +
                " already exists. Would you like to overwrite it ([y]/n)? ");
            while (choice < 0) {
              String in = getInput();
              if (in.equalsIgnoreCase("n") || in.equalsIgnoreCase("no")) {
                choice = 2;
              }
              else if (in.equalsIgnoreCase("y") || in.equalsIgnoreCase("yes") || in.equalsIgnoreCase("")) {
                choice = 0;
              }
              else {
                System.out.print("Invalid Input. Try again: ");
              }
            }
          }
          else {
            // Reached once yes-to-all has been chosen, which treats the file as a plain yes.
            choice = 0;
          }

          if((choice == 0)) {
            // Path is destination plus separator plus name; File.canWrite is also false for a file
            // that does not exist.
            boolean  writeable = (new File(AgentDirPanel.getInstance().getDestinationPath() + File.separator + name)).canWrite();
            if(!writeable) {
              if (AgentGUI.isCommandLine()) {
                System.out.println("The file is not writeable. You will need to fix this or select an alternative location to download to.");
                return;
              }
              JOptionPane.showMessageDialog(fDialog,
                  "The file is not writeable. You will need to fix this or select an alternative location to download to.",
                  "Download Error",
                  JOptionPane.ERROR_MESSAGE);
              return;
            }
          }
          else if (choice == 1) {
            // The flag is set before the writability check, so later files are not prompted for.
            overwriteAllFlag = 1;
            boolean writeable = (new File(AgentDirPanel.getInstance().getDestinationPath() + File.separator + name)).canWrite();
            if(!writeable) {
              if (AgentGUI.isCommandLine()) {
                System.out.println("The file is not writeable. You will need to fix this or select an alternative location to download to.");
                return;
              }
              JOptionPane.showMessageDialog(fDialog,
                   "The file is not writeable. You will need to fix this or select an alternative location to download to.",
                   "Download Error",
                   JOptionPane.ERROR_MESSAGE);
              return;
              }
          }
          else if (choice == 2)
          {
            // Declined files are only collected here and cancelled after the loop; choosing Cancel
            // later returns before they are cancelled.
            cancelFiles.add(name);
          }
          else if(choice == 3)
          {
            return;
          }
        }

        // Skip the files the user chose not to overwrite.
        for(int i = 0; i < cancelFiles.size(); i++)
          downloader.cancelFile((String)cancelFiles.get(i));
      }


    // The panel is shown before the thread starts, so the first queued updates land on visible
    // components.
    AgentCardPanel.getInstance().selectPanel(AgentStatusPanel.getInstance());

    // The static field keeps a reference to the thread that runs run().
    statusThread = new Thread(this);
    statusThread.setPriority(Thread.MAX_PRIORITY);
    statusThread.start();
  }

  /**
   * The ProgressUpdater allows us to update the progress bars at the proper time in the EventDispatchThread
   * (EDT), when we invoke this class via SwingUtilities.
   */
  private static final class ProgressUpdater implements Runnable
  {
    /**
     * The 0 to 100 range matches the truncated percentages computed by the update methods.
     */
    final JProgressBar progressBar = new JProgressBar(0, 100);
    final JLabel leftLabel;
    final JLabel rightLabel;
    String leftString;
    String rightString;
    /**
     * The value fields are staged by updateValue on the status thread and applied by run on the
     * event dispatch thread.
     */
    int value;

    public ProgressUpdater(JLabel l, JLabel r)
    {
      progressBar.setStringPainted(true);
      leftLabel = l;
      rightLabel = r;
    }

    private final void updateValue(int v, String l, String r)
    {
      value = v;
      leftString = l;
      rightString = r;
    }

    /**
     * Because one instance is reused, a queued run shows whatever values are staged when it
     * executes, not those staged when it was queued.
     */
    public final void run()
    {
      progressBar.setValue(value);
      leftLabel.setText(leftString);
      rightLabel.setText(rightString);
    }

    /**
     * Returns the last staged percent; updateTotalProgressBar compares against it to log only when
     * the percentage grows.
     */
    public final int getPercent() { return value; }
  }

  /**
   * TextUpdater class will be invoked via SwingUtilities.invokeLater in the EventDispatchThread.
   */
  private static final class TextUpdater extends Thread
  {
    /**
     * Only the run method is used here, queued through invokeLater; the two strings are staged by
     * updateValue.
     */
    private String title = "";
    private String currentProduct = "";

    private final void updateValue(String t, String p)
    {
      title = t;
      currentProduct = p;
    }
    public final void run()
    {
      fDialog.setTitle(title);
      productLabel.setText(myRes.getString("status.text") + " " + currentProduct);
    }
  }

  /**
   * Text Label class that shortens texts longer than 32 characters to 30 characters plus "...".
   */
  private static final class CharacterLimitLabel extends JLabel
  {
    public void setText(String text)
    {
      // Example: a 40-character name becomes its first 30 characters plus "..." (33 characters); a
      // 32-character name is shown whole.
      if(text.length() > 32) {
        super.setText(text.substring(0, 30) + "...");
      }
      else
        super.setText(text);
    }
  }

  // *************************************************************
  // Private methods
  // *************************************************************
  /**
   * update the Total progress bar on the EventDispatchThread.
   */
  private void updateTotalProgressBar()
  {
    // The two divisions by 10^5 cancel out, so this is 100 * soFar / total in float, truncated;
    // 2,500,000 of 10,000,000 bytes gives 25.
    final int percent = (int)(100*(totalBytesSoFar.floatValue()/(float)Math.pow(10, 5))
      / (totalBytes.floatValue()/(float)Math.pow(10, 5)));

    final DecimalFormat df = new DecimalFormat();

    df.setMaximumFractionDigits(1);
    // Bytes become megabytes by dividing by 1048576 with at most one fraction digit: 2,500,000 and
    // 10,000,000 show as 2.4 and 9.5.
    final String progressText = df.format(totalBytesSoFar.floatValue()/(float)1048576) + " " +
                       myRes.getString("status.of") + " " + df.format(totalBytes.floatValue()/(float)1048576) +
                       " " + myRes.getString("status.megabytes");

    if(AgentGUI.isVerbose()) {
      // Let's log this event, but only when the percentage has grown.
      if(percent > totalProgressUpdater.getPercent()) {
        final String message = percent + myRes.getString("status.title1");
        AgentLog.getInstance().log(Level.INFO, message);
        if (AgentGUI.isCommandLine()) {
          System.out.println(message);
        }
      }
    }

    // Values are staged first and the runnables queued after, so the event dispatch thread reads
    // the new numbers.
    totalProgressUpdater.updateValue(percent, myRes.getString("status.overall"),
      progressText);
    textUpdater.updateValue(percent + myRes.getString("status.title1"),
      downloader.getCurrentProduct());

    try {
      /*  Update the progress bars and other items on the EventDispatchThread. */
      SwingUtilities.invokeLater(totalProgressUpdater);
      SwingUtilities.invokeLater(textUpdater);
    } catch(Throwable ex) {
      AgentGUI.exception(ex, false);
    }
  }

  /**
   * Update the progress bar that signifies the amount of the current archive that has been
   * downloaded.
   */
  private void updateCurrentProgressBar()
  {
    // Same cancelling formula, using the current file's total as denominator.
    final int percent = (int)(100*(currentBytesSoFar.floatValue()/(float)Math.pow(10, 5))
    / (currentArchiveBytes.floatValue()/(float)Math.pow(10, 5)));

    final DecimalFormat df = new DecimalFormat();

    df.setMaximumFractionDigits(1);
    final String progressText = df.format(currentBytesSoFar.floatValue()/(float)1048576) + " " +
                       myRes.getString("status.of") + " " + df.format(currentArchiveBytes.floatValue()/(float)1048576) +
                       " " + myRes.getString("status.megabytes");

    // The file name goes into the left label, a CharacterLimitLabel that shortens names over 32
    // characters.
    currentProgressUpdater.updateValue(percent, currentFileName, progressText);

    try {
      /*  Update the progress bar on the EventDispatchThread. */
      SwingUtilities.invokeLater(currentProgressUpdater);
    } catch(Throwable ex) {
      AgentGUI.exception(ex, false);
    }
  }

  // *************************************************************
  // Instance Vars
  // *************************************************************
  private static BigInteger   totalBytes = new BigInteger("0");
  /**
   * The initial right-label text is built when the panel is constructed, while totalBytes still
   * holds its initial zero; run sets the real total later.
   */
  private final ProgressUpdater totalProgressUpdater =
    new ProgressUpdater(new JLabel(), new JLabel(myRes.getString("status.zero.of") + " " + totalBytes + " " + myRes.getString("status.bytes")));

  private final ProgressUpdater currentProgressUpdater =
    new ProgressUpdater(new CharacterLimitLabel(), new JLabel(myRes.getString("status.zero.of") + " " + totalBytes + " " + myRes.getString("status.bytes")));

  /**
   * Static and shared, so every title update reuses this one runnable.
   */
  private static final TextUpdater textUpdater = new TextUpdater();

  private BigInteger  currentArchiveBytes = new BigInteger("0");
  private BigInteger  currentBytesSoFar = new BigInteger("0");
  private BigInteger  totalBytesSoFar = new BigInteger("0");
  private static Thread statusThread;

  /**
   * Starts empty so that the first file change skips the end-of-file log.
   */
  private String             currentFileName = "";

  // Buttons.
  private static final Downloader downloader = AgentGUI.getDownloader();
  private static final JButton pauseButton = new JButton(myRes.getString("button.pause"));
  private static final JButton resumeButton = new JButton(myRes.getString("button.resume"));
  private static final AgentTextLabel  productLabel = new AgentTextLabel(myRes.getString("status.text"));

  /******************************************************************/
  private final class ComponentListener implements ActionListener
  {
    /**
     * Take action based on the button that is pressed.
     *
     * @param ae ActionEvent
     */
    public void actionPerformed (ActionEvent ae) {
      // The command strings compared here are those set on the buttons in the constructor.
      final String command = ae.getActionCommand();

      if(command.equalsIgnoreCase("cancel")) {
        // Make sure that the user wants to quit early!
        doQuit();
      } else if(command.equalsIgnoreCase("pause")) {
        downloader.pause();	
        pauseButton.setEnabled(false);
        resumeButton.setEnabled(true);
        // Recorded so doQuit restarts the download after a declined quit only if the user had not
        // paused it.
        paused = true;
      }	else if(command.equalsIgnoreCase("resume")) {
        downloader.restart();	
        pauseButton.setEnabled(true);
        resumeButton.setEnabled(false);
        paused = false;
      }
    }
  }

  private static boolean paused = false;

  /** ************************************************************/
  void doQuit() {
    // Built in every mode; in non-interactive mode no dialog is shown and the else branch below
    // runs, with the checkbox still at its default of selected.
    final JOptionPane op = new JOptionPane();
    final JCheckBox deleteCheckbox = new JCheckBox(myRes.getString("cancel.checkbox"), true);

    if (AgentGUI.isInteractive()) {
      // The download is paused while the confirmation dialog is open.
      downloader.pause();
      op.setMessage(
                new Object[]{myRes.getString("cancel.text"), deleteCheckbox});
      op.setMessageType(JOptionPane.QUESTION_MESSAGE);
      op.setOptionType(JOptionPane.YES_NO_CANCEL_OPTION);

      // The dialog is modal, so show() blocks until it closes and getValue then holds the chosen
      // option.
      op.createDialog(fDialog, myRes.getString("cancel.title")).show();
    }

    // A closed dialog leaves no Integer value; treat it like declining to quit.
    if (AgentGUI.isInteractive() && !Integer.valueOf(JOptionPane.YES_OPTION).equals(op.getValue())) {
      // A download the user had paused stays paused after the dialog is declined.
      if(!paused)
        downloader.restart();
    }
    else {
      downloader	.cancel(); 
      if(deleteCheckbox.isSelected()) {
        // Only files the downloader reports as already downloaded are removed, each under the
        // destination path.
        final ArrayList files = downloader.getFilesDownloadedSoFar();

        for(int i = 0; i < files.size(); i++) {
          final String s = AgentDirPanel.getInstance().getDestinationPath()
            + (String)files.get(i);

          // Try to remove the file, retrying once after a pause; a file that stays locked is
          // removed when the program exits.
          while(new File(s).exists()) {
            // A successful delete ends the while loop through exists(); two failures schedule
            // deleteOnExit and break.
            if(!(new File(s).delete())) {
              try {
                // Waits 500 ms before the second delete attempt.
                Thread.sleep(500);
              } catch(Throwable ex) {
                // An interrupted sleep is reported, but the second delete attempt still runs.
                AgentGUI.exception(ex, false);
              }
              if(!(new File(s).delete())) {
                new File(s).deleteOnExit();
                break;
              }
            }
          }
        }
      }

      // Exits after cancelling, both when the user confirms and in non-interactive mode.
      AgentGUI.exit();
    }
  }



  /** See superclass doc. */
  JButton getNextButton()
  {
    // Returns null, so this panel supplies no next button.
    return null;
  }
}
