package com.mathworks.agent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 *  Abstract superclass for all GUI panels.
 */
public abstract class AgentPanel extends JPanel {

    private JButton fDefault;
    private Component fFocus;
    /**
     * The same frame as AgentGUI.fDialog, so every panel shares one root pane, default button and
     * title.
     */
    static final JFrame fDialog = AgentGUI.fDialog;
    private String fTitle;
    private final static AgentFont sizeConverter = AgentFont.getInstance();
    private final static Font sFont =  sizeConverter.getFont();
    static final Font boldFont = sFont.deriveFont(Font.BOLD);
    private final AgentFocus focusTraversalPolicy;
    static final ResourceBundle myRes = AgentGUI.getResources();
    // space between components
    static final int SPACE = 10;
    // space in text fields
    final static Insets TEXTFIELD_INSETS = new Insets(2,5,2,5);

    /**
     *  Sets the name of the AgentPanel and FocusTraversalPolicy
     *
     *  @param name the name of the panel
     *  @param manager the LayoutManager
     */
    public AgentPanel(String name, LayoutManager manager) {
        super(manager);

        setName(name);

        focusTraversalPolicy = new AgentFocus();
        this.setFocusTraversalPolicy(focusTraversalPolicy);
        // Focus traversal stays inside this panel, following AgentFocus.
        this.setFocusCycleRoot(true);
    }

    /**
     * Loads the image on each panel
     *
     * @return JLabel
     */
    static final JLabel createImage() {
        // Picks up the image through the class loader of AgentPanel
        final URL iconURL = (agentPanelClass == null ? (agentPanelClass = classForName("com.mathworks.agent.AgentPanel")) : agentPanelClass).getClassLoader().getResource("com/mathworks/agent/resources/main.gif");
        final Image img = new ImageIcon(iconURL).getImage();
        // scale our main image to look correctly across platforms and resolution
        final Image scaledImage = img.getScaledInstance(AgentFont.getSize(img.getWidth(null)), AgentFont.getSize(
                img.getHeight(null)), Image.SCALE_FAST);

        return new JLabel(new ImageIcon(scaledImage));
    }

    /**
     *  Paints any initial values to the Panel
     */
    final void activate() {

        // Null defaults are skipped, leaving the frame's previous default button and focus
        // unchanged.
        if (fDefault != null)
            fDialog.getRootPane().setDefaultButton(fDefault);

        if (fFocus != null)
            fFocus.requestFocus();

        fDialog.setTitle(fTitle);
    }

    /**
     * Sets up the default values
     *
     * @param defaultButton
     * @param focusTraversalPolicy
     * @param title
     */
    final void setDefaults(JButton defaultButton, Component focusTraversalPolicy, String title) {
        fDefault = defaultButton;
        // The second argument is the component that receives focus in activate(), not a policy.
        fFocus = focusTraversalPolicy;
        fTitle = title;
    }

    /**
     * Creates the generic buttons
     *
     * @return JPanel
     */
    final JPanel layoutButtons(JButton b1, JButton b2, JButton b3) {

        // Any button may be null. The empty panel on the left with weightx 1 pushes the buttons to
        // the south-east corner.
        final JPanel spCompA = new JPanel(null);
        final JPanel allButtons = new JPanel(new GridBagLayout());
        final JPanel spCompB = new JPanel(new GridBagLayout());

        // width of the widest button
        int maxWidth = 0;

        // the current constraints used
        final GridBagConstraints currentConstraints = new GridBagConstraints();
        currentConstraints.weightx = 1;
        currentConstraints.anchor = GridBagConstraints.SOUTHEAST;

        // Add all buttons

        // the back button
        if (b1 != null) {
            currentConstraints.insets = new Insets(10,10,10,0);
            allButtons.add(b1,currentConstraints);
            maxWidth = b1.getPreferredSize().width;
        }

        // the next button
        if (b2 != null) {
            currentConstraints.insets = new Insets(10,10,10,10);
            allButtons.add(b2,currentConstraints);
            int compareWidth = b2.getPreferredSize().width;
            if (compareWidth > maxWidth)
                maxWidth = compareWidth;
        }

        // the cancel button
        if (b3 != null) {
            currentConstraints.insets = new Insets(10,0,10,10);
            allButtons.add(b3,currentConstraints);
            int compareWidth = b3.getPreferredSize().width;
            if (compareWidth > maxWidth)
                maxWidth = compareWidth;
        }


        // set the buttons to be the same width
        if (b1 != null)
            b1.setPreferredSize(new Dimension(maxWidth,b1.getPreferredSize().height));

        if (b2 != null)
            b2.setPreferredSize(new Dimension(maxWidth,b2.getPreferredSize().height));

        if (b3 != null)
            b3.setPreferredSize(new Dimension(maxWidth,b3.getPreferredSize().height));

        // Add to the final panel
        currentConstraints.insets = new Insets(0,0,0,0);
        currentConstraints.gridwidth = GridBagConstraints.RELATIVE;
        spCompB.add(spCompA,currentConstraints);

        currentConstraints.gridwidth = GridBagConstraints.REMAINDER;
        spCompB.add(allButtons,currentConstraints);

        return spCompB;
    }

    /**
     *  Handles the quitting of the application
     *  from the "cancel" button. Suppress the
     *  confirm dialog if in silent mode
     */
    void doQuit() {

	// In non-interactive mode the application quits without asking.
	int result = JOptionPane.YES_OPTION;
	if (AgentGUI.isInteractive()) {
        final JOptionPane pane = new JOptionPane();
        result = JOptionPane.showConfirmDialog(fDialog, myRes.getString("cancel.text"), myRes.getString("cancel.title"), JOptionPane.YES_NO_OPTION);
	}

        if (result == JOptionPane.YES_OPTION) {
            if (AgentGUI.isVerbose()) {
                String message = myRes.getString("log.quit");
                AgentLog.getInstance().log(Level.INFO, message);
                if (AgentGUI.isCommandLine())
                    System.out.println(message);
            }
            AgentGUI.exit();
        }
    }

    /**
     * Start the timer to begin the install
     *
     */
    final static void doSilentInstall() {
        // The automatic Next clicks run only in silent or command-line mode.
        if (!AgentGUI.isInteractive() || AgentGUI.isCommandLine())
            new SilentTimer();
    }


    /**
     * Start the timer for the install
     *
     *
     */
    private final static class SilentTimer extends Timer {

        private SilentTimer() {
            // Fires once after TIME_OUT milliseconds; with the default 0 it fires on the next
            // event-dispatch cycle.
            super(AgentGUI.getTimeOut(), new SilentListener());
            this.setRepeats(false);
            this.start();
        }
    }

    /**
     * Action listener for the timer
     */
    private final static class SilentListener implements ActionListener {

        public final void actionPerformed(ActionEvent action) {
            // click the next button of the current panel
            AgentCardPanel cardPanel = AgentCardPanel.getInstance();
            AgentPanel panel = cardPanel.getCurrentPanel();
            // A panel with no Next button ends the automatic progression.
            JButton nextButton = panel.getNextButton();
            if (nextButton != null)
                nextButton.doClick();

        }
    }

    /**
     * Get the button used to proceed
     *
     */
    abstract JButton getNextButton();

    /**
     * Get the input buffer from the console
     *
     * @return String
     */
    final static String getInput() {
        // Reads at most 256 bytes in one call, and any longer input stays in the stream. The
        // unused zero bytes decode to NUL characters, which trim() removes along with the line
        // ending.
        byte buffer[] = new byte[256];
        try {
            System.in.read(buffer);
        } catch (Throwable e) {
            AgentGUI.exception(e, false);
        }
        return new String(buffer).trim();
    }

    /**
     * Obtain the class object
     *
     * @param s the name of the class
     * @return Class
     */
     static Class classForName(String s) {

        try {
            return Class.forName(s);

        } catch (ClassNotFoundException e) {

            // Wrapping the checked exception as an error lets callers use this in expressions
            // without a try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Cached class object of AgentPanel
     */
    private static Class agentPanelClass;
}
