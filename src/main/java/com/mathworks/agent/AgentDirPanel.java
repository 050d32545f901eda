/*
 * Lets the user choose the download directory and, optionally, proxy settings, then builds the
 * downloader and moves to the confirmation screen. The chosen path lives in the static destPath,
 * which is shared by the text field, the proxy panel (through setDestination) and the final panel
 * (through getDestinationPath). activatePanel shows this card; in command-line mode it first
 * prompts on the console for the path and for whether to set a proxy. The "next" action normalizes
 * the path and creates a missing directory once the user agrees. It then calls
 * AgentGUI.setupDownloader, and either reports an error and stays here or activates the
 * confirmation panel.
 */
package com.mathworks.agent;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**<p>Title: AgentDirPanel.java</p>
 *
 * <p>Description: Directory screen of the Downloader. Lets you select the target
 * directory.</p>*/
public final class AgentDirPanel extends AgentPanel {

   private static AgentDirPanel ourInstance = null;
   /**
    * Defaults to the JVM temp directory; the static block below appends a download subfolder to
    * it.
    */
   private static String destPath = System.getProperty("java.io.tmpdir");
   /**
    * Static so that the static activatePanel can reset it without going through the instance.
    */
   private static final JTextField textField = new JTextField();
   private final JButton nextButton = new JButton(myRes.getString("button.next"));
   /**
    * Set once the console user asks for a proxy. When activatePanel runs again, such as on return
    * from the proxy panel, it skips the console prompts and goes straight to doSilentInstall.
    */
   private static boolean proxy = false;

   static {

      // Adds a separator only when one is missing, e.g. "/tmp" becomes "/tmp/" and then
      // "/tmp/mathworks_downloads/", while "C:\Temp\" gets no doubled separator.
      if (!destPath.endsWith(File.separator)) {
         destPath = destPath.concat(File.separator);
      }
      destPath = destPath.concat("mathworks_downloads" + File.separator);
   }
   
   /** Creates singleton instance. */
   public synchronized static AgentDirPanel getInstance() {
      if (ourInstance == null) {
         ourInstance = new AgentDirPanel();
      }
      return ourInstance;
   }
   
   /** Initializes components.  Private to prevent creation of multiple
    * instances. */
   private AgentDirPanel() {
      super("dir",new BorderLayout());
      final AgentTextLabel welcomeLabel = new AgentTextLabel(myRes.getString("welcome.text"));
      welcomeLabel.setFont(boldFont);

      /* Create screen objects */
      textField.setName(myRes.getString("name.destination"));
      textField.setText(destPath);
      // Need to set the margin so text doesn't border the edge of the screen
      textField.setMargin(TEXTFIELD_INSETS);
      final ComponentListener listener = new ComponentListener();
      final JButton browseButton = new JButton(myRes.getString("button.browse"));
      browseButton.setName(myRes.getString("button.browse"));
      browseButton.setActionCommand("browse");
      browseButton.addActionListener(listener);
      nextButton.setName(myRes.getString("button.next"));
      nextButton.setActionCommand("next");
      nextButton.addActionListener(listener);
      final JButton cancelButton = new JButton(myRes.getString("button.cancel"));
      cancelButton.setName(myRes.getString("button.cancel"));
      cancelButton.setActionCommand("cancel");
      cancelButton.addActionListener(listener);
      final JButton proxyButton = new JButton(myRes.getString("button.proxy"));
      proxyButton.setName("button.proxy");
      proxyButton.setActionCommand("proxy");
      proxyButton.addActionListener(listener);
       
      final JPanel middlePanel = new JPanel(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(10,10,0,0);
      // The image spans three rows: the welcome label, the text field with the browse button, and
      // the proxy button.
      constraints.gridheight = 3;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      middlePanel.add(createImage(),constraints);
      // The label spans both the text field column and the browse column.
      constraints.gridwidth = 2;
      constraints.gridheight = 1;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.insets = new Insets(10,10,0,10);
      middlePanel.add(welcomeLabel,constraints);
      constraints.gridwidth = 1;
      constraints.gridy = 1;
      // Only the text field takes extra width; weightx is reset to 0 before the browse button is
      // added, so the button keeps its natural size.
      constraints.weightx = 1;
      constraints.fill = GridBagConstraints.BOTH;
      middlePanel.add(textField,constraints);
      constraints.weightx = 0;
      constraints.insets = new Insets(10,0,0,10);
      middlePanel.add(browseButton,constraints);
      constraints.gridy = 2;
      constraints.gridwidth = 2;
      constraints.insets = new Insets(10,0,0,10);
      // The proxy button gets its own row across both columns, pinned to the right without
      // stretching. Its weighty of 1 takes the spare height, which keeps the rows above at the
      // top.
      constraints.anchor = GridBagConstraints.NORTHEAST;
      constraints.fill = GridBagConstraints.NONE;
      constraints.weighty = 1;
      middlePanel.add(proxyButton,constraints);

      // There is no back button on this first screen, so null is passed in its place.
      add(layoutButtons(null,nextButton,cancelButton),BorderLayout.SOUTH);
      add(middlePanel,BorderLayout.CENTER);

      // Set tab order
      final AgentFocus focus = (AgentFocus) getFocusTraversalPolicy();
      // The resulting tab cycle is next, cancel, text field, browse, proxy: the second pair is
      // appended because neither component is listed yet, and proxy is added last.
      focus.setComponentAfter(nextButton,cancelButton);
      focus.setComponentAfter(textField,browseButton);
      focus.addComponent(proxyButton);
      setDefaults(nextButton,nextButton,myRes.getString("welcome.title"));
   }
   
   /** Activates this panel */
   static void activatePanel() {
      // Reloads the field from destPath on every activation, so edits that were never saved
      // through next or proxy are replaced.
      textField.setText(destPath);
      AgentCardPanel.getInstance().selectPanel(getInstance());
      
      if (AgentGUI.isCommandLine() && !proxy) {  //check directory/proxy settings
         /** Get installation root directory */
         System.out.println(myRes.getString("cl.welcome"));
         System.out.print(myRes.getString("cl.select1") + destPath +
                          myRes.getString("cl.select2"));
         // An empty reply keeps the default path. Any other reply replaces it as typed; it is only
         // made absolute when next is processed.
         String path = getInput();
         if (!path.equalsIgnoreCase("")) { //if has some input
            destPath = path;
            textField.setText(destPath);
         }    
             
         // Proxy input
         System.out.print(myRes.getString("cl.proxy") + " ");
         boolean valid = false;
         // Repeats until the reply is y/yes (open the proxy panel) or n/no/empty (continue), in
         // any letter case; any other reply prints the invalid message and asks again.
         while (!valid) {
            String input = getInput();
            if (input.equalsIgnoreCase("y") || input.equalsIgnoreCase("yes")) {
               // The flag is set before the proxy panel opens, so a later return to this panel
               // does not repeat the prompts.
               proxy = true;
               valid = true;
               AgentProxyPanel.getInstance().activatePanel();
            }
            else if (input.equalsIgnoreCase("n") || input.equalsIgnoreCase("no") || input.equalsIgnoreCase("")) {
               valid = true;
               doSilentInstall();
            }
            else {
               System.out.print(myRes.getString("cl.invalid") + " ");
            }
         }
      }
      else {
         doSilentInstall();
      }
   }
    
   /** Listens for commands. */
   private final class ComponentListener implements ActionListener {
      public void actionPerformed(final ActionEvent event) {
         final String cmd = event.getActionCommand();
         if (cmd.equalsIgnoreCase("next")) {

            /* Get installation root directory */
            destPath = textField.getText();

            final File dir = new File(destPath);
            // Makes the path absolute with one trailing separator. File drops a trailing
            // separator, so "dl" with working directory /home/u gives "/home/u/dl/" and "C:\dl\"
            // stays "C:\dl\". AgentFinalPanel relies on this separator when it appends the
            // installer file name.
            destPath = dir.getAbsolutePath() + File.separator;
            if (!dir.isDirectory()) {

               /* Determine if directory can be created.  The browse code currently
                * allows non-existing directory paths to be entered, so we have to
                * check and ask for permission to create the directory. */
               int create = -1;
               if (AgentGUI.isInteractive() && !AgentGUI.isCommandLine()) {
                  final JOptionPane pane = new JOptionPane();
                  create = JOptionPane.showConfirmDialog(fDialog,
                                                         myRes.getString("directory.text"),
                                                         myRes.getString("directory.title"),
                                                         JOptionPane.YES_NO_OPTION);
               }
               else if (AgentGUI.isCommandLine()) {

                  final String clMsg = destPath + " " +
                     myRes.getString("cl.directory") + " ";

                  System.out.print(clMsg);
                  while (create < 0) {
                     final String input = getInput();

                     // On the console, an empty reply counts as yes.
                     if (input.equalsIgnoreCase("y") ||
                         input.equalsIgnoreCase("yes") ||
                         input.equalsIgnoreCase(""))
                     { create = JOptionPane.YES_OPTION; }
                     else if (input.equalsIgnoreCase("n") ||
                              input.equalsIgnoreCase("no"))
                     { create = JOptionPane.NO_OPTION; }

                     else {
                        System.out.print(myRes.getString("cl.invalid"));
                     }
                  }
               }
               else {
                  // With no user to ask, the prompt text is logged and the answer is taken as yes.
                  AgentLog.getInstance().log(Level.INFO,myRes.getString("directory.text"));
                  create = JOptionPane.YES_OPTION;
               }

               // Create directory if possible.  If all else fails bail.
               if (create == JOptionPane.YES_OPTION) {
                  // mkdirs also creates missing parent directories; if it returns false, the
                  // directory error branch runs.
                  if (dir.mkdirs()) {
                     AgentGUI.setupDownloader(destPath);
                     // A status above 0 is treated as a failure: the error is logged and, when
                     // interactive, shown in a dialog, and the user stays on this screen. If the
                     // downloader is null, nothing further happens here.
                     if (AgentGUI.getDownloader() != null && AgentGUI.getDownloader().getStatus() > 0) {
                        AgentLog.getInstance().log(Level.SEVERE,AgentGUI.getDownloader().getError());
                        if (AgentGUI.isInteractive()) {
                           JOptionPane.showMessageDialog(fDialog,
                                                         myRes.getString("xml.error"),
                                                         myRes.getString("xml.error.title"),
                                                         JOptionPane.ERROR_MESSAGE);
                        }
                     }
                     else if (AgentGUI.getDownloader() != null) {
                        AgentConfirmPanel.getInstance().activatePanel();
                     }
                  }
                  else { //Directory Error
                     AgentLog.getInstance().log(Level.SEVERE,myRes.getString("directory.error"));
                     if (AgentGUI.isInteractive()) {
                        JOptionPane.showMessageDialog(fDialog,
                                                      myRes.getString("directory.error"),
                                                      myRes.getString("directory.title"),
                                                      JOptionPane.ERROR_MESSAGE);
                     }
                  }
               }
            }
            else {
               // The directory already exists, so the downloader is set up directly, with the same
               // error handling as for a newly created directory.
               AgentGUI.setupDownloader(destPath);
               if (AgentGUI.getDownloader() != null) { //parse success?
                  if (AgentGUI.getDownloader().getStatus() > 0) {
                     AgentLog.getInstance().log(Level.SEVERE,AgentGUI.getDownloader().getError());
                     if (AgentGUI.isInteractive()) {
                        JOptionPane.showMessageDialog(fDialog,
                                                      myRes.getString("xml.error"),
                                                      myRes.getString("xml.error.title"),
                                                      JOptionPane.ERROR_MESSAGE);
                     }
                  }
                  else {
                     AgentConfirmPanel.getInstance().activatePanel();
                  }
               }
            }
         }
         else if(cmd.equalsIgnoreCase("cancel")){
            doQuit();
         }
         else if(cmd.equalsIgnoreCase("browse")){
            // Climbs to the nearest ancestor that exists so the chooser opens there. If none
            // exists, file ends up null and JFileChooser opens its default directory.
            File file = new File(textField.getText());
            while (file != null && !file.isDirectory()) {
               file = file.getParentFile();
            }
            final JFileChooser chooser = new JFileChooser(file);
            chooser.setDialogTitle(myRes.getString("browse.title"));
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            final int returnVal = chooser.showDialog(fDialog,
                                                     myRes.getString("button.select"));
            if (returnVal == JFileChooser.APPROVE_OPTION) {
               // Only the field changes here; destPath is updated later when next or proxy is
               // pressed.
               textField.setText(chooser.getSelectedFile().getAbsolutePath());
            }
         }
         else if (cmd.equalsIgnoreCase("proxy")) {
            // Saves the raw field text, because activatePanel reloads the field from destPath when
            // the user comes back to this panel.
            destPath = textField.getText();
            AgentProxyPanel.getInstance().activatePanel();
         }
      }
   }
   
   /** Returns the destination path. */
   public static String getDestinationPath() {
      // After next has run, the value ends with a separator, as set above.
      return destPath;
   }
   
   /** Allows for the destination path to be passed from the previous panel */
   static void setDestination(final String destination) {
      destPath = destination;
   }

   /** Returns next button */
   JButton getNextButton() {
      return nextButton;
   }
}
