package com.mathworks.mwt.dialog;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

/**
 * A file dialog for opening (mode 0) or saving (mode 1) that starts in the current directory,
 * optionally showing only the files a {@link MWFileFilter} accepts.
 */
public class MWFileDialog extends FileDialog {

    public MWFileDialog(Frame parent, String title, int mode, MWFileFilter filter) {
        super(parent, title, mode);
        setDirectory(getCurrentDirectory());
        if (filter != null) {
            setFilenameFilter(filter);
        }
    }

    public MWFileDialog(Dialog parent, String title, int mode, MWFileFilter filter) {
        super(parent, title, mode);
        setDirectory(getCurrentDirectory());
        if (filter != null) {
            setFilenameFilter(filter);
        }
    }

    /**
     * The last argument carries display options this dialog does not use; every file is shown.
     */
    public MWFileDialog(Frame parent, String title, int mode, int options) {
        this(parent, title, mode, (MWFileFilter) null);
    }

    /**
     * The directory the program runs in, ending with a separator, as getDirectory() gives it.
     */
    public static String getCurrentDirectory() {
        String dir = System.getProperty("user.dir");
        return dir.endsWith(File.separator) ? dir : dir + File.separator;
    }
}
