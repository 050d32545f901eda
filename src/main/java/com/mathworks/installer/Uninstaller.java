package com.mathworks.installer;

import com.mathworks.mwswing.MJFrame;

import javax.swing.WindowConstants;

/**
 * The uninstaller's window, made the first time the uninstaller is asked for.
 */
final class Uninstaller {

    /** The uninstaller's window; null until getInstance is first called. */
    static MJFrame fDialog;

    private static Uninstaller ourInstance;

    static synchronized Uninstaller getInstance() {
        if (ourInstance == null)
            ourInstance = new Uninstaller();
        return ourInstance;
    }

    private Uninstaller() {
        fDialog = new MJFrame(Installer.getResources().getString("uninstall.title"));
        fDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
}
