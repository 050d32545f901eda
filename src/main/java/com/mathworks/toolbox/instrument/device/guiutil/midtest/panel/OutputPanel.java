package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MessageListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtest.MessageService;
import com.mathworks.toolbox.instrument.guiutil.ICSaveDialog;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * OutputPanel
 *
 * Displays formatted text to the user
 */
@SuppressWarnings("serial")
public class OutputPanel extends JPanel implements MessageListener {

    // Indexes that are used for the verbosity level combo box
    private static final int SHOW_ALL = 0;
    /**
     * These values must match the order of the addItem calls in createVerbosityPanel.
     */
    private static final int SHOW_WARNINGS = 1;

    // Combo box that indicates the verbosity level that should be used
    // for writing into the output window
    private JComboBox verbosityLevel;

    // Used to determine if we need to save out this information
    private int lastVerbosityLevel = SHOW_ALL;

    // Window that our output is displayed in
    private HTMLRenderer outputWindow;

    // Saves the text displayed in the text window
    private String text = "";

    public OutputPanel() {

        // The output window must exist before subscribing, because handleMessage writes to it.
        layoutPanel();

        // Subscribe to the message service so we are notified when
        // messages have been posted
        MessageService.subscribe(this);
    }

    /**
     * Cleanup this panel
     */
    public void cleanup() {
        // cleanup() must be called to unsubscribe; until then the service keeps delivering
        // messages to this panel.
        outputWindow.dispose();

        // Unsubscribe to the message service
        MessageService.unsubscribe(this);
    }

    private void layoutPanel() {

        setName("Output Panel");
        setLayout(new BorderLayout(0, 0));

        // Add the verbosity panel
        add(createVerbosityPanel(), BorderLayout.NORTH);

        // Create the html window that displays our output
        outputWindow = new HTMLRenderer();
        // The renderer shows an empty document while text is still "", so hasOutputText() reports
        // false.
        outputWindow.setHtmlText("<html></html>");
        outputWindow.setBorder(BorderFactory.createLoweredBevelBorder());
        outputWindow.setName("Output window");
        outputWindow.disableNavigation();
        add(outputWindow, BorderLayout.CENTER);
    }

    /**
     * Creates the panel that displays Verbosity Level
     */
    private JPanel createVerbosityPanel() {
        final JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 1, 1, 0));

        // Create the combo box that is responsible for determining
        // if we display warnings or not
        verbosityLevel = new JComboBox();
        verbosityLevel.addItem("Show all results");
        verbosityLevel.addItem("Show all results including warnings");
        verbosityLevel.setName("Verbosity Combobox");

        panel.add(new JLabel("Verbosity: "), BorderLayout.WEST);
        panel.add(verbosityLevel, BorderLayout.CENTER);

        return panel;
    }

    /**
     * Handles when a message is sent to the MessageService
     */
    public void handleMessage(final String msg) {
        // If the text is longer than an empty html document
        // then strip the enclosing html tags
        if (text.length() > 12) {
            // Strips the 6-character "<html>" and 7-character "</html>". For example,
            // "<html><p>a</p></html>" (length 21) becomes "<p>a</p>". An empty text (length 0) is
            // skipped.
            text = text.substring(6, text.length() - 7);
        }

        // Now add the new message to the empty container.
        text = "<html>" + text + "<p>" + msg + "</p>" + "</html>";

        outputWindow.setHtmlText(text);
    }

    /**
     * Clears the output window
     */
    public void clearOutput() {
        // Resetting to "" rather than "<html></html>" makes the next message start a fresh
        // document and hasOutputText() return false.
        text = "";
        outputWindow.setHtmlText("<html></html>");
    }

    /**
     * Returns true if we have any output text so we know
     * if we should clear out the data.
     */
    public boolean hasOutputText() {
        return !text.equals("");
    }

    /**
     * Prints the results of a test.
     */
    public void print() {
        outputWindow.doPrint();
    }

    /**
     * Saves the results of a test in HTML format.
     */
    public void save(final MJFrame frame) {

        // Ask the user where they want to save the HTML file
        if (ICSaveDialog.save(".html",
                              "Save MATLAB Instrument Driver Test Results",
                              "MATLAB Instrument Driver Test Results(*.html)",
                              frame) == false) {
            return;
        }
        // Get the fully qualified file and path name the user selected
        final String fullName = ICSaveDialog.getFileNameWithPath();

        try {
            // Create the html file using the selected path AND file name.
            final File outputFile = new File(fullName);
            // Writes the accumulated HTML. If no message was posted since the last clear, the file
            // is empty.
            final FileWriter outputStream = new FileWriter(outputFile);
            try {
                // Now write the html text into the file using a file stream
                outputStream.write(text);
                outputStream.flush();
            }
            finally {
                outputStream.close();
            }
        }
        catch (final IOException e) {
            TMStringUtil.error(frame, "Save Error", "An error occurred while writing the html file."
                               + TMStringUtil.LINESEP + e.getMessage());
        }
    }

    /**
     * Determines whether we should report warnings or not.
     */
    public boolean reportWarnings() {
        switch (verbosityLevel.getSelectedIndex()) {
        case SHOW_ALL:
            return false;
        case SHOW_WARNINGS:
            return true;
        }
        // Also covers getSelectedIndex() == -1, when nothing is selected.
        return false;
    }

    /**
     * Returns the HTML renderer
     */
    public HTMLRenderer getHTMLRenderer() {
        return outputWindow;
    }

    /**
     * Returns the OutputVerbosity value
     */
    public String getOutputVerbosity() {
        return (String) verbosityLevel.getSelectedItem();
    }

    /**
     * Sets the OutputVerbosity value
     */
    public void setOutputVerbosity(final String str) {
        // The combo box is not editable, so a string that is not one of its items leaves the
        // selection unchanged.
        verbosityLevel.setSelectedItem(str);
    }

    /**
     * Returns true if the last output verbosity has been changed.
     */
    public boolean isDirty() {
        // Only the selected index is compared; the output text does not count toward dirty state.
        return (lastVerbosityLevel != verbosityLevel.getSelectedIndex());
    }

    /**
     * Resets the dirty flag so we don't prompt to save the current driver if
     * no changes have been made.
     */
    public void resetDirtyFlag() {
        lastVerbosityLevel = verbosityLevel.getSelectedIndex();
    }
}
