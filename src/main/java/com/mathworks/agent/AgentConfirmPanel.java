/*
 * Shows the confirmation screen. It has a read-only, word-wrapped text area filled from the
 * downloader's confirm string, plus Back, Download and Cancel buttons. The single instance is
 * built lazily. Its activatePanel refreshes the text, makes this the visible card through
 * AgentCardPanel, and in command-line mode echoes the text to the console and waits for a reply
 * before calling doSilentInstall. All three buttons share one inner listener keyed on the action
 * command: download moves on to the status panel, back returns to the directory panel, and cancel
 * calls doQuit.
 */
package com.mathworks.agent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**<p>Title: AgentConfirmPanel.java</p>
 *
 * <p>Description: Confirmation screen of the Downloader.</p>*/
final class AgentConfirmPanel extends AgentPanel {

   private static AgentConfirmPanel theInstance = null;
   private final JTextArea theConfirmation;
   /**
    * Kept as a field rather than a constructor local because getNextButton must return it after
    * construction.
    */
   private final JButton downloadButton = new JButton(myRes.getString("button.download"));

   /** Returns singleton instance */
   static AgentConfirmPanel getInstance() {
      if (theInstance == null) {
         theInstance = new AgentConfirmPanel();
      }
      return theInstance;
   }
   
   /** Creates singleton.  Private to prevent multiple instantiations */
   private AgentConfirmPanel() {
      // "confirm" is the card name, which AgentCardPanel uses to show this panel.
      super("confirm",new BorderLayout());
      final ComponentListener listener = new ComponentListener();
      final JButton backButton = new JButton(myRes.getString("button.back"));
      backButton.setName(myRes.getString("button.back"));
      backButton.setActionCommand("back");
      backButton.addActionListener(listener);
      downloadButton.setName(myRes.getString("button.download"));
      downloadButton.setActionCommand("download");
      downloadButton.addActionListener(listener);
      final JButton cancelButton = new JButton(myRes.getString("button.cancel"));
      cancelButton.setName(myRes.getString("button.cancel"));
      cancelButton.setActionCommand("cancel");
      cancelButton.addActionListener(listener);
      
      theConfirmation = new JTextArea();
      theConfirmation.setEditable(false);
      theConfirmation.setLineWrap(true);
      theConfirmation.setWrapStyleWord(true);
      theConfirmation.setMargin(TEXTFIELD_INSETS);
      final JScrollPane textBox = new JScrollPane(theConfirmation);
      // A 1x1 preferred viewport stops the scroll pane from asking for room to fit the whole
      // confirmation text; the BOTH fill and weighty of 1 below then stretch it to whatever space
      // the panel has.
      textBox.getViewport().setPreferredSize(new Dimension(1,1));

      final AgentTextLabel confirmLabel = new AgentTextLabel(myRes.getString("confirm.text"));
      confirmLabel.setFont(boldFont);

      final JPanel topPanel = new JPanel(new GridBagLayout());
      final GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(10,10,0,0);
      // The image spans two rows so both the label and the text box sit to its right in the next
      // column.
      constraints.gridheight = 2;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      topPanel.add(createImage(),constraints);
      // weightx 1 gives all extra width to the label/text column, so the image column stays at its
      // natural width.
      constraints.weightx = 1;
      constraints.gridheight = 1;
      constraints.insets = new Insets(10,10,0,10);
      constraints.fill = GridBagConstraints.HORIZONTAL;
      topPanel.add(confirmLabel,constraints);
      // Row 1 is still occupied by the image in column 0, so relative placement puts the text box
      // under the label.
      constraints.gridy = 1;
      constraints.weighty = 1;
      constraints.fill = GridBagConstraints.BOTH;
      topPanel.add(textBox,constraints);

      add(layoutButtons(backButton,downloadButton,cancelButton),BorderLayout.SOUTH);
      add(topPanel,BorderLayout.CENTER);

      // Set tab order
      final AgentFocus focus = (AgentFocus) getFocusTraversalPolicy();
      // Tab order becomes download, cancel, then the text area appended after them.
      focus.setComponentAfter(downloadButton,cancelButton);
      focus.addComponent(theConfirmation);
      setDefaults(downloadButton,downloadButton,myRes.getString("confirm.title"));
   }
   
   /** Selects the confirmation screen */
   void activatePanel() {
      // The text is reread on every activation, so it reflects the downloader that AgentDirPanel
      // set up just before switching here.
      theConfirmation.setText(getConfirmationString());
      // Moves the caret back to the start so the scroll pane shows the top of the text, not the
      // point where setText left the caret.
      theConfirmation.setCaretPosition(0);
      // selectPanel adds this panel as a card on first use, then shows it and calls its
      // activate().
      AgentCardPanel.getInstance().selectPanel(getInstance());

      if (AgentGUI.isCommandLine()) {

         System.out.println(myRes.getString("confirm.text"));
         System.out.println(getConfirmationString());
         System.out.print(myRes.getString("cl.confirm"));
         // The reply is not examined; any input, including an empty line, simply lets the flow
         // continue.
         getInput();
      }
      // Reached in both GUI and command-line modes, after the card has been selected.
      doSilentInstall();
   }
   
   /** Generates confirmation */
   private static String getConfirmationString() {
      // Assumes AgentGUI.getDownloader() is non-null; AgentDirPanel only activates this panel
      // after it has checked that.
      return AgentGUI.getDownloader().getConfirmDisplayString();
   }
   
   /** Listens for commands from the confirmation screen */
   private final class ComponentListener implements ActionListener {
      public void actionPerformed(ActionEvent event) {
         final String cmd = event.getActionCommand();
         if (cmd.equalsIgnoreCase("download")) {
            AgentStatusPanel.getInstance().activatePanel();
         }
         else if(cmd.equalsIgnoreCase("cancel")) {
            doQuit();
         }
         else if (cmd.equalsIgnoreCase("back")) {
            AgentDirPanel.getInstance().activatePanel();
         }
      }
   }

   /** Returns the next button */
   JButton getNextButton() {
      return downloadButton;
   }
}
