/*
 * A file chooser that can swap its Swing dialog for a native AWT FileDialog, builds its Swing
 * dialog as an MJDialog, and adds checks when a selection is approved. The static flag
 * sUseAWTDialog is shared by all instances and is read on each showDialog call. approveSelection
 * first strips surrounding quotes from a single selected name, then lets the optional
 * ApproveListener veto, then may ask before overwriting an existing file, and only then calls the
 * superclass to approve.
 */
package com.mathworks.mwswing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

public class MJFileChooser extends JFileChooser {

    private boolean fShowOverwriteDialog = false;
    private ApproveListener fApproveListener = null;

    /**
     * Supplies the overwrite warning, a MessageFormat pattern given the file's absolute path as
     * its only argument.
     */
    private static java.util.ResourceBundle sRes = java.util.ResourceBundle.getBundle("com.mathworks.mwswing.resources.RES_mjfilechooser"); //$NON-NLS-1$
    /**
     * Static, so a change affects every chooser from its next showDialog call.
     */
    private static boolean sUseAWTDialog = false;

    public static void setUseAWTFileDialog(boolean bAWTDialog) {
        sUseAWTDialog = bAWTDialog;
    }

    public MJFileChooser(String s) {
        super(s);
    }

    public MJFileChooser(File f, FileSystemView fsv) {
        super(f, fsv);
    }

    public MJFileChooser(File f) {
        super(f);
    }

    public MJFileChooser(FileSystemView fsv) {
        super(fsv);
    }

    public MJFileChooser(String s, FileSystemView fsv) {
        super(s, fsv);
    }

    public MJFileChooser() {
        super();
    }
    
    public int showDialog(Component parent, String approveButtonText) throws HeadlessException {

        // In AWT mode only the title, dialog type, current directory and selected file name reach
        // the native dialog.
        if (!sUseAWTDialog) {
            return super.showDialog(parent, approveButtonText);
        }

        MJFrame dummyFrame = null;
        // FileDialog needs an owning Frame, so a temporary MJFrame stands in when none is found
        // and is disposed once the dialog closes.
        if (parent == null || MJFrame.getFrame(parent) == null) { // Use a dummy
                                                                    // frame if one is
                                                                    // required
            parent = dummyFrame = new MJFrame();
        }

        FileDialog fd = new FileDialog(MJFrame.getFrame(parent),
                getUI().getDialogTitle(this), (getDialogType() == SAVE_DIALOG)? FileDialog.SAVE :
                    FileDialog.LOAD);

        fd.setModal(true);
        if (getCurrentDirectory() != null) {
            fd.setDirectory(getCurrentDirectory().getAbsolutePath());
        }
        if (getSelectedFile() != null) {
            fd.setFile(getSelectedFile().getName());
        }
        fd.show();
        fd.dispose();
        if (dummyFrame != null) {
            dummyFrame.dispose();
        }

        // A cancelled FileDialog reports a null file, and both parts are needed to build the path.
        if (fd.getFile() == null || fd.getDirectory() == null) {
            return JFileChooser.CANCEL_OPTION;
        }

        setCurrentDirectory(new File(fd.getDirectory()));
        // For example, directory "/tmp/" and file "a.txt" select /tmp/a.txt.
        setSelectedFile(new File(fd.getDirectory(), fd.getFile()));

        return JFileChooser.APPROVE_OPTION;
    }

    /**
     * Caches the Class for java.awt.Frame, loaded on the first createDialog call.
     */
    static Class frameClass;
    
    // Builds the chooser dialog as an MJDialog
    protected JDialog createDialog(Component parent) throws HeadlessException {
        // Owner is the parent itself when it is a Frame, else its nearest Frame ancestor, which is
        // null when none exists.
        Frame frame = parent instanceof Frame
                      ? (Frame) parent
                      : (Frame) SwingUtilities.getAncestorOfClass(frameClass == null ? (frameClass = loadClass("java.awt.Frame")) : frameClass, parent);
        String title = getUI().getDialogTitle(this);
        getAccessibleContext().setAccessibleDescription(title);

        JDialog dialog = new MJDialog(frame, title, true);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this, BorderLayout.CENTER);
        if (JDialog.isDefaultLookAndFeelDecorated()) {
            boolean supportsWindowDecorations = 
                UIManager.getLookAndFeel().getSupportsWindowDecorations();
            if (supportsWindowDecorations) {
                dialog.getRootPane().setWindowDecorationStyle(JRootPane.FILE_CHOOSER_DIALOG);
            }
        }
        dialog.pack();
        dialog.setLocationRelativeTo(parent);

        return dialog;
    }

    public void setShowOverwriteDialog(boolean showDialog) {
        fShowOverwriteDialog = showDialog;
    }

    public void setApproveListener(ApproveListener l) {
        fApproveListener = l;
    }

    public void approveSelection() {

        // Quote stripping runs only when at most one file is selected.
        if (!isMultiSelectionEnabled() || getSelectedFiles().length == 1) {

            File f = getSelectedFile();

            if (f != null) {

                String fn = f.getName();

                // The first quote must be at index 0 and the next one at the last index:
                // "\"a.txt\"" becomes a.txt, while "\"a\"b\"" is left unchanged because its second
                // quote is at index 2.
                if (fn.length() >= 2 && fn.indexOf("\"") == 0
                        && fn.indexOf("\"", 1) == fn.length() - 1) {

                    fn = fn.substring(1, fn.length() - 1); // Strip off any surrounding
                                                            // quotation marks
                }

                // The file is rebuilt even when the name is unchanged; a null parent leaves just
                // the bare name.
                setSelectedFile(new File(f.getParent(), fn));
            }
        }

        // A listener veto returns before the overwrite prompt and before approval, so the chooser
        // stays open.
        if (fApproveListener != null && !fApproveListener.approveSelection()) {
            return;
        }

        if (fShowOverwriteDialog) {

            String title;
            int confirm;
            Object args[];

            File selectedFile = getSelectedFile();

            // The prompt appears only for a file that already exists; No is the default, and any
            // answer other than Yes, including closing the prompt, cancels approval.
            if (selectedFile != null && selectedFile.exists()) {

                title = getDialogTitle();
                args = new Object[] { selectedFile.getAbsolutePath() };

                confirm = MJOptionPane.showOptionDialog(this, MessageFormat
                        .format(sRes.getString("mjfilechooser.overwriteFile"), args), //$NON-NLS-1$
                        title, MJOptionPane.YES_NO_OPTION, MJOptionPane.WARNING_MESSAGE,
                        null, new Object[] { MJOptionPane.YES_STRING,
                                MJOptionPane.NO_STRING }, MJOptionPane.NO_STRING);

                if (confirm != MJOptionPane.YES_OPTION) {
                    return;
                }
            }
        }
        super.approveSelection();
    }
    
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException x) {
            // The checked ClassNotFoundException becomes an unchecked error, so callers need no
            // try block.
            throw new NoClassDefFoundError(x.getMessage());
        }
    }

    public static interface ApproveListener {
        public boolean approveSelection();
    }
}
