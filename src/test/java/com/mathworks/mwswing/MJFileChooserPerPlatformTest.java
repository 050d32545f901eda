/*
 * Drives the per-platform chooser from start to finish. It makes a temporary folder holding a .m
 * file and a .txt file and opens the chooser there with the M-file filter. It then finds the Swing
 * JFileChooser inside the dialog that shows, checks the filter, and approves the .m file on the
 * event thread. Finally it checks that the change listener fired once and that the chooser reports
 * the approved state and file.
 */
package com.mathworks.mwswing;

import static org.junit.Assert.assertEquals;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Test;

/**
 * Choosing a file: start folder and filter in, the approved file out through the change
 * listener.
 */
public class MJFileChooserPerPlatformTest
{
    @Test
    public void reportsTheApprovedFile() throws Exception
    {
        // Deleting the new temp file and recreating it with mkdirs turns its unique name into a
        // directory.
        File dir = File.createTempFile("chooser", "");
        dir.delete();
        dir.mkdirs();
        final File mfile = new File(dir, "script.m");
        mfile.createNewFile();
        new File(dir, "data.txt").createNewFile();

        final MJFileChooserPerPlatform chooser = new MJFileChooserPerPlatform(dir);
        chooser.addChoosableFileFilter(FileExtensionFilter.getMFileFilter());
        chooser.setFileMustExist(true);
        final int[] changes = new int[1];
        chooser.showOpenDialog(null, new ChangeListener() {
            public void stateChanged(ChangeEvent e) { changes[0]++; }
        });
        java.awt.Window dialog = SwingTestUtil.waitForWindow(javax.swing.JDialog.class);
        final JFileChooser swingChooser = SwingTestUtil.find(
            ((javax.swing.JDialog) dialog).getContentPane(), JFileChooser.class);
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                assertEquals(true, swingChooser.getFileFilter().accept(mfile));
                assertEquals(false, swingChooser.getFileFilter().accept(new File(mfile.getParentFile(), "data.txt")));
                swingChooser.setSelectedFile(mfile);
                swingChooser.approveSelection();
            }
        });
        // Lets events queued by the approval run before the change count is read.
        SwingTestUtil.flush();
        assertEquals(1, changes[0]);
        assertEquals(JFileChooser.APPROVE_OPTION, chooser.getState());
        // Canonical forms are compared so that differing path spellings of the same file still
        // match.
        assertEquals(mfile.getCanonicalFile(), chooser.getSelectedFile().getCanonicalFile());
    }
}
