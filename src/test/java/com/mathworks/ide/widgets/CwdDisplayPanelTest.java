/*
 * Builds a CwdDisplayPanel in a frame, clicks its "..." browse button, and picks a fresh temporary
 * folder in the file chooser that opens. It then waits for the engine log to show a cd to that
 * folder's absolute path. The log size is recorded first, so since(mark) sees only this test's
 * entries. The frame is disposed in a finally block even if a step fails.
 */
package com.mathworks.ide.widgets;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.logged;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static com.mathworks.mwswing.SwingTestUtil.since;
import static com.mathworks.mwswing.SwingTestUtil.waitFor;
import static com.mathworks.mwswing.SwingTestUtil.waitForWindow;
import static org.junit.Assert.assertFalse;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWButton;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The current-folder box of the desktop's tool bar with its browse button.
 */
public class CwdDisplayPanelTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void browseButtonOpensTheChooserAndChangesToTheChosenFolder() throws Exception
    {
        final File folder = fTemp.newFolder("data");
        // Log entries from earlier tests sit before this mark and are ignored by since(mark).
        final int mark = Matlab.getLog().size();
        final Frame[] frame = new Frame[1];
        final MWButton[] button = new MWButton[1];
        onEdt(new Runnable() {
            public void run() {
                CwdDisplayPanel panel = new CwdDisplayPanel(true);
                frame[0] = new Frame("cwd");
                frame[0].add(panel, BorderLayout.CENTER);
                frame[0].setSize(400, 60);
                frame[0].setVisible(true);
                // The browse button is found by its "..." label.
                button[0] = find(panel, MWButton.class, "...");
            }
        });
        try {
            // The click is queued with invokeLater rather than invokeAndWait, because its handler
            // may not return while the chooser dialog is open. The test thread meanwhile waits for
            // that dialog.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    button[0].doClick();
                }
            });
            Window dialog = waitForWindow(JDialog.class);
            final JFileChooser chooser = find((JDialog) dialog, JFileChooser.class);
            onEdt(new Runnable() {
                public void run() {
                    // Selects the folder and approves it, as pressing the chooser's approve button
                    // would.
                    chooser.setSelectedFile(folder);
                    chooser.approveSelection();
                }
            });
            waitFor("the cd", logged("engine: evalConsoleOutput cd('" + folder.getAbsolutePath() + "');"));
            // No cd may use the literal "..." label as its folder.
            assertFalse(since(mark).contains("engine: evalConsoleOutput cd('...');"));
        } finally {
            // Runs even when a step above fails, so the frame is not left open for later tests.
            onEdt(new Runnable() {
                public void run() {
                    frame[0].dispose();
                }
            });
        }
    }
}
