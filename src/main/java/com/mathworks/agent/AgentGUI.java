/*
 * Starts the downloader application and holds its run settings as shared static state. main
 * applies the look-and-feel defaults, logs and parses the command-line options, may load further
 * settings from a key=value input file, and then builds the frame through the constructor. The
 * other classes read these flags through the static getters, and the window close event is passed
 * to the current card panel's doQuit. setupDownloader builds the Downloader from either a local
 * file or a URL. exit closes the frame and ends the JVM with the downloader's status as the exit
 * code.
 */
package com.mathworks.agent;

import com.mathworks.download.Downloader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 *  Implements a simple GUI for
 *  downloading the contents of a ZIP file
 *  specified by an XML file.
 */
public final class AgentGUI {

    /**
     * The single shared frame, created when the class loads; AgentPanel reads the same instance to
     * set titles and default buttons.
     */
    public final static JFrame fDialog = new JFrame();
    /**
     * The frame's content; on close, its current panel decides whether the application quits.
     */
    private static final AgentCardPanel fCardPanel = AgentCardPanel.getInstance();
    /**
     * Supplies every log line, dialog title and message text used by this class and by the panels
     * through getResources.
     */
    private static final ResourceBundle res = ResourceBundle.getBundle("com.mathworks.agent.resources.RES_Agent");

    // command line variables
    private static boolean interactive = true;
    /**
     * Cleared by -text or by visible=false in the input file; when false, showGUI never shows the
     * frame.
     */
    private static boolean visible = true;
    /**
     * Set by -text; in this mode messages are echoed to standard output and error dialogs are not
     * shown.
     */
    private static boolean commandLine = false;
    /**
     * Stays null until setupDownloader succeeds; exit then reports status 0.
     */
    private static Downloader downloader;
    /**
     * Set by -xml; setupDownloader reads it as either a file path or a URL.
     */
    private static String url = "";
    private static String InputFile = null;
    /**
     * Read by AgentPanel's SilentTimer as a Swing Timer delay in milliseconds; with the default 0
     * the next button is clicked as soon as the event queue runs the timer.
     */
    private static int TIME_OUT = 0;
    private static boolean install= true;
    private static boolean open = false;
    private static String installerINI = "";
    private static boolean verbose = false;

    /**
     *  Constructor
     */
    public AgentGUI() {

        // Initialize the top level frame
        fDialog.pack();
        // Read after pack, because the frame's border sizes are only known once it is displayable;
        // they are added to the content size below.
        final Insets insets = fDialog.getInsets();
        // Closing the window goes through DialogAdapter, so the current
        // panel decides whether to quit.
        fDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        // Center the frame on the screen if it fits, otherwise fill the screen

        final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        final int height = screenSize.height;
        final int width = screenSize.width;

        // The content size is scaled by AgentFont's DPI multiplier and truncated; for example, at
        // 144 DPI the font is 18, the multiplier is 1.5 and 635 becomes 952 before the side insets
        // are added.
        final int BackWidth = AgentFont.getSize(635) + insets.left + insets.right;
        final int BackHeight = AgentFont.getSize(353) + insets.top - 23 + insets.bottom;

        // Set the size properly
        if (height < BackHeight || width < BackWidth) {
            // If the screen is too small, the frame takes the full screen size and the scroll pane
            // below scrolls the content.
            fDialog.setSize(width, height);

        } else {

            // Centred horizontally and placed a third of the way down; for example, on a 1280x1024
            // screen with a 645x380 frame, x=317 and y=214.
            final int xLoc = (width - BackWidth) / 2;
            final int yLoc = (height - BackHeight) / 3;

            fDialog.setLocation(xLoc, yLoc);
            fDialog.setSize(BackWidth, BackHeight);
        }

        // we'll scroll them nicely!
        JScrollPane scrollPane = new JScrollPane(fCardPanel);
        scrollPane.setBorder(null);
        fDialog.getContentPane().add(scrollPane);

        // The frame stays at the size computed above.
        fDialog.setResizable(false);

        // If the icon resource is missing, the platform's default icon is kept.
        final URL iconUrl = getClass().getClassLoader().getResource("com/mathworks/agent/resources/matlabicon.gif");
        if (iconUrl != null)
            fDialog.setIconImage(new ImageIcon(iconUrl).getImage());
        // Needed because the close operation is DO_NOTHING_ON_CLOSE; without it, closing the
        // window would do nothing.
        fDialog.addWindowListener(new DialogAdapter());

        showGUI();
    }

    /**
     * Make the window visible
     *
     */
    private static void showGUI() {
		// Runs before the visibility check, so the first panel is activated in hidden and text
		// modes too.
		AgentDirPanel.getInstance().activatePanel();
        if (isVisible()) {
            fDialog.show();
            fDialog.toFront();
        }
    }

    /**
     *  Main method; parses the command line and starts the GUI.
     *
     *  @param args the command line arguments
     */
    public static void main(String args[]) {

        // Applied before any panels are built, so they pick up these colours and fonts.
        setupLookAndFeel();

        // parse command line
        AgentLog.getInstance().log(Level.INFO, res.getString("log.start"));
        // Logs all arguments joined by single spaces after the resource prefix.
        String arguments = res.getString("log.args");
        for (int i = 0; i < args.length; i++)
            arguments = arguments.concat(" " + args[i]);
        AgentLog.getInstance().log(Level.INFO, arguments);

        // Options that take a value advance i past it. Parsing stops at the first null element.
        for (int i = 0; i < args.length && args[i] != null; i++) {
            if (args[i].equalsIgnoreCase("-xml")) {
                i = i + 1;
                url = args[i];
            } else if (args[i].equalsIgnoreCase("-if")) {
                i = i + 1;

                InputFile = args[i];

                // Non-interactive mode makes doQuit skip its confirmation and lets doSilentInstall
                // start the timer.
                interactive = false;

                // The file is read right away, so options that come after -if override it; for
                // example, with "-if f -text" the frame is hidden even if f sets visible=true.
                if (!parseInputFile()) {
                    JOptionPane.showMessageDialog(fDialog, res
                            .getString("silent.error"), res
                            .getString("silent.title"),
                            JOptionPane.ERROR_MESSAGE);
                }

            } else if (args[i].equalsIgnoreCase("-text")) {
                // make invisible
                visible = false;
                // command line window
                commandLine = true;
            } else if (args[i].equalsIgnoreCase("-v") || args[i].equalsIgnoreCase("-verbose")) {
                // verbose
                verbose = true;
            } else if (args[i].equalsIgnoreCase("-log")) {
                i = i + 1;
                // getInstance first ensures the log exists, so setLogPath moves its file handler
                // to the new path.
                AgentLog.getInstance();
                AgentLog.setLogPath(args[i]);
            }
        }

        // always instantiate the gui
        new AgentGUI();
    }

    /**
     * Only the value is trimmed, not the key, so "destination = x" does not match. Lines starting
     * with # and lines without = are skipped, and unknown keys are ignored. Returns true only if
     * the whole file was read; any throwable, such as a non-numeric timeout, returns false, and
     * the settings read before it remain in effect.
     */
    private static boolean parseInputFile() {
        BufferedReader in = null;
        if (InputFile != null) {
            try {
                in = new BufferedReader(new FileReader(InputFile));
                String str;
                while ((str = in.readLine()) != null) {
                    if (!str.startsWith("#") && !str.equals("")) {
                        int n = str.indexOf("=");
                        if (n != -1) {
                            String param = str.substring(0, n);
                            String value = str.substring(n + 1, str.length()).trim();
                            if (param.equalsIgnoreCase("destination")) {
                                AgentDirPanel.getInstance().setDestination(value);
                            } else if (param.equalsIgnoreCase("host")) {
                                // Stored as JVM system properties for network code to read.
                                System.setProperty("proxyHost", value);
                            } else if (param.equalsIgnoreCase("port")) {
                                System.setProperty("proxyPort", value);
                            } else if (param.equalsIgnoreCase("user")) {
								// Proxy credentials go to the proxy panel's singleton.
								AgentProxyPanel.getInstance().setUser(value);
							} else if (param.equalsIgnoreCase("password")) {
								AgentProxyPanel.getInstance().setPassword(value);
							} else if (param.equalsIgnoreCase("visible")) {
                                // Only "true", in any letter case, gives true; any other value
                                // gives false.
                                visible = new Boolean(value).booleanValue();
                            } else if (param.equalsIgnoreCase("timeout")) {
                                TIME_OUT = new Integer(value).intValue();
                            } else if (param.equalsIgnoreCase("install")) {
                                install = new Boolean(value).booleanValue();
                            } else if (param.equalsIgnoreCase("input")) {
                                installerINI = value;
                            } else if (param.equalsIgnoreCase("open")) {
                                open = new Boolean(value).booleanValue();
                            }
                        }
                    }
                }
                return true;

            } catch (Throwable e) {
                // interactive is already false here, so exception only logs and prints; main shows
                // the error dialog.
                exception(e, false);
                return false;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // nothing more to do
                    }
                }
            }
        }
        // Returns false when no -if file was given.
        return false;
    }

    /**
     * Get the string resources
     *
     * @return ResourceBundle
     */
    static ResourceBundle getResources() {

        return res;
    }

    /**
     * Get the time out value for the install
     *
     * @return int
     */
    static int getTimeOut() {
        return TIME_OUT;
    }

    /**
     * Setup the LookAndFeel of the application.
     */
    private static void setupLookAndFeel() {

        // Setup the default font so everything uses it
        final Font font = AgentFont.getFont();

        final Color color = new Color(185, 192, 224);

        try {
            // If this fails, the error is logged and the defaults below are still applied.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        } catch (Exception e) {
            exception(e, false);
        }

        UIManager.put("Panel.background", color);
        UIManager.put("RadioButton.background", color);
        UIManager.put("CheckBox.background", color);
        UIManager.put("ToolBar.background", color);
        UIManager.put("ScrollBar.track", Color.lightGray);
        UIManager.put("OptionPane.background", color);
        // set the fonts for each item
        UIManager.put("OptionPane.font", font);
        UIManager.put("OptionPane.messageFont", font);
        UIManager.put("OptionPane.buttonFont", font);
        UIManager.put("Panel.font", font);
        UIManager.put("RadioButton.font", font);
        UIManager.put("CheckBox.font", font);
        UIManager.put("TextField.font", font);
        UIManager.put("Table.font", font);
        UIManager.put("ScrollPane.font", font);
        UIManager.put("Label.font", font);
        UIManager.put("TextArea.font", font);
        UIManager.put("Button.font", font);
        UIManager.put("TitledBorder.font", font);

        // make sure the focus isn't horrid in the tables
        UIManager.put("Table.focusCellHighlightBorder", UIManager.get("Table.selectionBackground"));

    }

    /**
     * Setup the downloader
     *
     */
    static void setupDownloader(String dest) {
        // Verbose progress is logged, and is also printed in command-line mode.
        if (verbose) {
            String message = res.getString("log.downloader.setup");
            AgentLog.getInstance().log(Level.INFO, message);
            if (commandLine)
                System.out.println(message);
        }
        try {
            // if it's a file, use the proper constructor
            File file = new File(url);
            if (file.isFile())
                downloader = new Downloader(file, dest);
            else
                downloader = new Downloader(new URL(url), dest);
        } catch (Exception e) {
            // Builds the stack trace as lines separated by CRLF for the log.
            String exceptionReason = new String();
            StackTraceElement[] stackTrace = e.getStackTrace();
            for (int i = 0; i < stackTrace.length; i++)
                exceptionReason = exceptionReason.concat(stackTrace[i].toString() + "\r\n");
            AgentLog.getInstance().log(Level.SEVERE, e.getMessage() + "\r\n" + exceptionReason);
            // The dialog appears only in interactive GUI mode. Command-line mode prints the error
            // instead, and silent GUI mode only logs it.
            if (isInteractive() && !isCommandLine())
                JOptionPane.showMessageDialog(fDialog, res
                        .getString("xml.error"), res
                        .getString("exception.title"),
                        JOptionPane.ERROR_MESSAGE);
            else
                if (isCommandLine())
                    System.out.println(e.getMessage() + "\r\n" + exceptionReason);
        }
        // Logged even when construction failed, leaving downloader unchanged.
        if (verbose) {
            String message = res.getString("log.downloader.done");
            AgentLog.getInstance().log(Level.INFO, message);
            if (commandLine)
                System.out.println(message);
        }

    }

    /**
     * Are we in interactive mode?
     *
     * @return boolean
     */
    static boolean isInteractive() {
        return interactive;
    }

    /**
     * Are we visible?
     *
     * @return boolean
     */
    private static boolean isVisible() {
        return visible;
    }

    /**
     * Get the downloader object
     *
     * @return Downloader
     */
    static Downloader getDownloader() {
        return downloader;
    }

    /**
     * Clean up and exit
     */
    static void exit() {

        if (fDialog != null) {
            fDialog.setVisible(false);
            fDialog.dispose();
            // The process exit code is the downloader's status, or 0 if none was created.
            int status = 0;
            if (downloader != null)
                status = downloader.getStatus();
            AgentLog.getInstance().log(Level.INFO, res.getString("log.end") + " " + status);
            Runtime.getRuntime().exit(status);
        }
    }

    /**
     * An exception has occured
     *
     * @param e Throwable
     * @param suppress whether to suppress the error dialog
     */
    static void exception(Throwable e, boolean suppress) {

        String exceptionReason = new String();
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++)
            exceptionReason = exceptionReason.concat(stackTrace[i].toString() + "\r\n");
        AgentLog.getInstance().log(Level.SEVERE, e.getMessage() + "\r\n" + exceptionReason);
        // suppress only affects the dialog; command-line mode still prints the trace.
        if (isInteractive() && !isCommandLine() && !suppress)
            JOptionPane.showMessageDialog(fDialog, res
                    .getString("error.exception"), res
                    .getString("exception.title"),
                    JOptionPane.ERROR_MESSAGE);
        else
            if (isCommandLine())
                System.out.println(e.getMessage() + "\r\n" + exceptionReason);

    }

    /**
     * WindowListener implementation that manages the quit event.
     *
     */
    private final static class DialogAdapter extends WindowAdapter {
        public void windowClosing(WindowEvent e) {

            final AgentCardPanel cardPanel = AgentGUI.fCardPanel;
            // Whichever card is showing handles quitting, so a close follows the same confirmation
            // path as its cancel button.
            cardPanel.getCurrentPanel().doQuit();
        }
    }

    /**
     * Determine whether we are installing
     *
     * @return boolean
     */
    static boolean installing() {
        return install;
    }

    /**
     * Determine whether to open the directory
     *
     * @return boolean
     */
    static boolean openDir() {
        return open;
    }

    /**
     * Get the ini file name
     *
     * @return String
     */
    static String getInstallerINI() {
        return installerINI;
    }

    /**
     * Determine whether we are in command line mode
     *
     * @return boolean
     */
    static boolean isCommandLine() {
        return commandLine;
    }

    /**
     * Get the URL
     *
     * @return String
     */
    static String getURL() {
        return url;
    }

    /**
     * Determine whether we are in verbose mode
     *
     * @return boolean
     */
    static boolean isVerbose() {
        return verbose;
    }

}
