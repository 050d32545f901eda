/*
 * Builds the last screen. It holds a completion message, a details button that opens the log in
 * notepad, a checkbox to start the installer (shown only when Installer.exe is in the destination
 * directory), a checkbox to open that directory, and Finish. The static install and open flags
 * start from AgentGUI defaults, and the checkbox clicks update them. The overridden doQuit reads
 * both flags when Finish is pressed: it launches the installer (with the INI file as an argument
 * when present) and/or explorer, then calls AgentGUI.exit.
 */
package com.mathworks.agent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**<p>Title: AgentFinalPanel.java</p>
 *
 * <p>Description: Last screen of the Downloader.</p>*/
final class AgentFinalPanel extends AgentPanel {

   private static AgentFinalPanel theInstance = null;
   /**
    * These flags are read once, when the class loads, and they also set the checkboxes' initial
    * states.
    */
   private static boolean install = AgentGUI.installing();
   private static boolean open = AgentGUI.openDir();
   private static final JCheckBox installCB = new JCheckBox(myRes.getString("complete.start"),install);
   private static final JCheckBox openCB = new JCheckBox(myRes.getString("complete.open"),open);
   private final JButton finishButton = new JButton(myRes.getString("button.finish"));

   /** Returns singleton instance */
   static AgentFinalPanel getInstance() {
      if (theInstance == null) {
         theInstance = new AgentFinalPanel();
      }
      return theInstance;
   }
   
   /** Creates singleton.  Private to prevent multiple instantiations */
   private AgentFinalPanel() {
      super("complete",new BorderLayout());
      final ComponentListener listener = new ComponentListener();
      final JButton detailsButton = new JButton(myRes.getString("button.details"));
      detailsButton.setName(myRes.getString("button.details"));
      detailsButton.setActionCommand("details");
      detailsButton.addActionListener(listener);

      finishButton.setName(myRes.getString("button.finish"));
      finishButton.setActionCommand("close");
      finishButton.addActionListener(listener);
      installCB.setName(myRes.getString("name.install"));
      installCB.setActionCommand("install");
      installCB.addActionListener(listener);
      openCB.setName(myRes.getString("name.open"));
      openCB.setActionCommand("open");
      openCB.addActionListener(listener);

      final AgentTextLabel completeTitle = new AgentTextLabel(myRes.getString("complete.title"));
      completeTitle.setFont(boldFont);

      final AgentTextLabel completeText = new AgentTextLabel(myRes.getString("complete.text"));
      
      final JPanel topPanel = new JPanel(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(10,10,0,0);
      // The image spans six rows so the stacked title, text, button and checkboxes all sit to its
      // right.
      constraints.gridheight = 6;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      topPanel.add(createImage(),constraints);
      constraints.weightx = 1;
      constraints.gridheight = 1;
      // REMAINDER ends the row after each component, so each following component goes on a new row
      // of the same column.
      constraints.gridwidth = GridBagConstraints.REMAINDER;
      constraints.fill = GridBagConstraints.BOTH;
      topPanel.add(completeTitle,constraints);
      constraints.insets = new Insets(10,10,0,10);
      topPanel.add(completeText,constraints);
      constraints.fill = GridBagConstraints.NONE;
      constraints.anchor = GridBagConstraints.NORTHEAST;
      // The details button keeps its natural size and is right-aligned; the anchor is then reset
      // to the left for the checkboxes.
      topPanel.add(detailsButton,constraints);
      constraints.anchor = GridBagConstraints.NORTHWEST;

      // Only add checkbox if installer is available
      final File installer = new File(AgentDirPanel.getInstance().getDestinationPath() + "Installer.exe");
      if (installer.exists()) {
         constraints.weightx = 0;
         topPanel.add(installCB,constraints);
      }
      // The last row takes all spare height, keeping the earlier rows at the top.
      constraints.weighty = 1;
      topPanel.add(openCB,constraints);

      add(topPanel,BorderLayout.CENTER);
      add(layoutButtons(null,null,finishButton),BorderLayout.SOUTH);

      // Set tab order
      final AgentFocus focus = (AgentFocus) getFocusTraversalPolicy();
      // Tab order is finish, details, then the install checkbox (only if added) and the open
      // checkbox.
      focus.setComponentAfter(finishButton,detailsButton);
      // The same existence test is repeated so the tab order includes exactly the components that
      // were laid out.
      final File installer2 = new File(AgentDirPanel.getInstance().getDestinationPath() + "Installer.exe");
      if (installer2.exists()) {
         focus.addComponent(installCB);
      }
      focus.addComponent(openCB);
      setDefaults(finishButton,finishButton,myRes.getString("complete.title"));
   }

   /** Activates this panel */
   static void activatePanel() {
      AgentCardPanel.getInstance().selectPanel(getInstance());

      if (AgentGUI.isCommandLine()) {
         System.out.println(myRes.getString("cl.complete"));
      }
      // Reached in both GUI and command-line modes, after the card is shown.
      doSilentInstall();
   }

   /** Listens for commands. */
   private final class ComponentListener implements ActionListener {
      public void actionPerformed(final ActionEvent event) {
         final String cmd = event.getActionCommand();
         if (cmd.equalsIgnoreCase("install")) {
            // The flag is only recorded here; it takes effect when doQuit runs.
            install = installCB.isSelected();
         }
         else if(cmd.equalsIgnoreCase("close")) {
            doQuit();
         }
         else if(cmd.equalsIgnoreCase("open")) {
            open = openCB.isSelected();
         }
         else if(cmd.equalsIgnoreCase("details")) {
            try {
               // Opens the log file in notepad; any failure to launch is passed to
               // AgentGUI.exception with false.
               Runtime.getRuntime().exec(new String[] {"notepad", AgentLog.getInstance().getLogPath()});
            }
            catch(Exception e) {
               AgentGUI.exception(e,false);
            }
         }
      }
   }

   /** Shuts down Agent.  Overridden to start the installer and open the
    * download directory when requested. */
   void doQuit() {

      // Runs when Finish is pressed, because its action command is "close".
      if (install) {
         final AgentDirPanel dir = AgentDirPanel.getInstance();
         String[] bootstrap;
         // Command is the installer path, plus the INI path as a second argument when that file exists,
         // e.g. {"C:\dl\Installer.exe", "C:\x\a.ini"}.
         bootstrap = new String[] {dir.getDestinationPath() + "Installer.exe"};
         // Pass the installer INI file along if it is present.
         final String mdcsIni = AgentGUI.getInstallerINI();
         if (new File(mdcsIni).isFile()){
            bootstrap = new String[] {bootstrap[0], mdcsIni};
         }
         try {
            // Launch failures are ignored, so the explorer step and exit still run.
            Runtime.getRuntime().exec(bootstrap);
         }
         catch (Exception e) {}
      }
      
      if (open) {
         try {
            Runtime runTime = Runtime.getRuntime();
            // Opens the download directory in explorer.
            runTime.exec(new String[] {"explorer", AgentDirPanel.getInstance().getDestinationPath()});
         }
         catch (Exception e) {}
      }
      // Reached whatever the outcome of the two launches above.
      AgentGUI.exit();
   }

   /** Returns next button */
   JButton getNextButton() {
      // Finish is reported as the next button on this last screen.
      return finishButton;
   }
}
