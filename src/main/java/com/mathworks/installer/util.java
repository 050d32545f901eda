package com.mathworks.installer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The settings of one installer session, set by the installer's start: whether a person is
 * answering, which products are new, the destination folder and where the product archives are
 * read (the source and its archives folder). Also writes the installer's log, install.log in the
 * temporary folder.
 */
final class util {

    private static boolean sInteractive = true;
    private static String sNewProds = "";
    private static String sDestinationPath = "";
    private static String sSourcePath = "";
    private static String sArchivePath = "";

    private util() {
    }

    static boolean isInteractive() {
        return sInteractive;
    }

    static void setInteractive(boolean interactive) {
        sInteractive = interactive;
    }

    /** True when installed products are being updated; this session only installs. */
    static boolean getUpdate() {
        return false;
    }

    /** True when the uninstaller, not the installer, is running; this session is the installer. */
    static boolean isUninstaller() {
        return false;
    }

    /** The products installed for the first time, as one list of names; empty if none. */
    static String getNewProds() {
        return sNewProds;
    }

    static void setNewProds(String products) {
        sNewProds = products;
    }

    /** The products updated to a newer version; none, as this session only installs. */
    static String getUpdatedProds() {
        return "";
    }

    /** The installation folder, ending in a separator. */
    static String getDestinationPath() {
        return sDestinationPath;
    }

    static void setDestinationPath(String path) {
        sDestinationPath = path.endsWith(File.separator) ? path : path + File.separator;
    }

    /** The folder the installer reads the products from, ending in a separator. */
    static String getSourcePath() {
        return sSourcePath;
    }

    static void setSourcePath(String path) {
        sSourcePath = path;
    }

    /** The folder of the product archives. */
    static String getArchivePath() {
        return sArchivePath;
    }

    static void setArchivePath(String path) {
        sArchivePath = path;
    }

    /** The folder of CD number cd; null, as none is known before the user gives it. */
    static String getCDPath(int cd) {
        return null;
    }

    /** The installer's log file. */
    static File getLogFile() {
        return new File(System.getProperty("java.io.tmpdir"), "install.log");
    }

    /**
     * Writes the message to the log whatever the debug level.
     */
    static void debugLevelZero(String message) {
        try {
            PrintWriter log = new PrintWriter(new FileWriter(getLogFile(), true));
            log.println(message);
            log.close();
        } catch (IOException e) {
            System.err.println(message);
        }
    }
}
