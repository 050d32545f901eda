package com.mathworks.installer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * The settings of one installer session, set by the installer's start: whether a person is
 * answering, whether products are updated, which products are new or updated, the destination
 * folder and where the product archives are read (the source, its archives folder and the folder
 * of each CD). Also writes the installer's log, install.log in the temporary folder.
 */
final class util {

    private static boolean sInteractive = true;
    private static boolean sUpdate = false;
    private static boolean sUninstaller = false;
    private static String sNewProds = "";
    private static String sUpdatedProds = "";
    private static String sDestinationPath = "";
    private static String sSourcePath = "";
    private static String sArchivePath = "";
    private static final HashMap sCDPaths = new HashMap();

    private util() {
    }

    static boolean isInteractive() {
        return sInteractive;
    }

    static void setInteractive(boolean interactive) {
        sInteractive = interactive;
    }

    /** True when installed products are being updated rather than installed. */
    static boolean getUpdate() {
        return sUpdate;
    }

    static void setUpdate(boolean update) {
        sUpdate = update;
    }

    /** True when the uninstaller, not the installer, is running. */
    static boolean isUninstaller() {
        return sUninstaller;
    }

    static void setUninstaller(boolean uninstaller) {
        sUninstaller = uninstaller;
    }

    /** The products installed for the first time, as one list of names; empty if none. */
    static String getNewProds() {
        return sNewProds;
    }

    static void setNewProds(String products) {
        sNewProds = products;
    }

    /** The products updated to a newer version, as one list of names; empty if none. */
    static String getUpdatedProds() {
        return sUpdatedProds;
    }

    static void setUpdatedProds(String products) {
        sUpdatedProds = products;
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

    /** The folder of CD number cd, or null if it was never given. */
    static String getCDPath(int cd) {
        return (String) sCDPaths.get(new Integer(cd));
    }

    static void setCDPath(int cd, String path) {
        sCDPaths.put(new Integer(cd), path);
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
