/*
 * Exercises the Set Path window against the engine's search path, read and set through MatlabPath.
 * Before each test the path is saved and replaced by four new temporary folders a, b, c and d, and
 * the window is opened on the EDT. After each test a still-open window is closed without the save
 * question and the saved path is restored. press selects rows, clicks a named button and waits for
 * the path to change, so each effect is checked on the path itself. Dialogs raised by Add and
 * Close are answered by Chooser, which clickInDialog polls on the EDT.
 */
package com.mathworks.mlwidgets.path;

import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Set Path window edits the engine's search path.
 */
public class PathBrowserTest
{
    @Rule
    public TemporaryFolder fTmp = new TemporaryFolder();

    /**
     * This is the search path before the test; close puts it back.
     */
    private String[] fSavedPath;
    /**
     * Paths of folders a, b, c and d, so index 0 to 3 names each folder in the expected orders.
     */
    private String[] fStart;
    private Window fFrame;
    private JList fList;

    @Before
    public void open() throws Exception
    {
        fSavedPath = MatlabPath.getPath();
        String[] names = {"a", "b", "c", "d"};
        fStart = new String[names.length];
        for (int i = 0; i < names.length; i++)
            fStart[i] = fTmp.newFolder(names[i]).getPath();
        MatlabPath.setPath(fStart, null);
        SwingTestUtil.flush();
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                new PathBrowserRegistrar().getPathBrowser().invoke();
            }
        });
        // The frame is reached through PathBrowser's static accessor after the registrar opened
        // it.
        fFrame = PathBrowser.getFrame();
        fList = (JList) SwingTestUtil.find(fFrame, JList.class);
    }

    @After
    public void close() throws Exception
    {
        // Only a window that is still showing is closed, because the second test closes it itself.
        if (fFrame.isShowing())
        {
            PathBrowser browser = PathBrowser.getPathBrowser();
            // Turning off confirmation keeps Close from raising the save question, which would
            // wait for an answer.
            browser.setShowConfirm(false);
            SwingTestUtil.onEdt(new Runnable()
            {
                public void run()
                {
                    button("Close").doClick();
                }
            });
        }
        MatlabPath.setPath(fSavedPath, null);
    }

    private AbstractButton button(String name)
    {
        return (AbstractButton) findNamed(fFrame, name);
    }

    /** Selects the rows and presses the button, then waits for the path change to arrive. */
    private void press(final int[] rows, final String name) throws Exception
    {
        // The snapshot taken before the click is what the wait below compares against.
        final String[] before = MatlabPath.getPath();
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                fList.setSelectedIndices(rows);
                button(name).doClick();
            }
        });
        // Polls up to 100 times at 20 ms, about 2 seconds, until the path differs; if it never
        // changes the loop simply ends and the caller's assertion decides.
        for (int i = 0; i < 100 && java.util.Arrays.equals(before, MatlabPath.getPath()); i++)
            Thread.sleep(20);
        SwingTestUtil.flush();
        SwingTestUtil.flush();
    }

    /**
     * Maps indices to folders, for example {1, 2, 0, 3} gives b, c, a, d.
     */
    private String[] path(int[] order)
    {
        String[] path = new String[order.length];
        for (int i = 0; i < order.length; i++)
            path[i] = fStart[order[i]];
        return path;
    }

    private String[] shown()
    {
        String[] rows = new String[fList.getModel().getSize()];
        for (int i = 0; i < rows.length; i++)
            rows[i] = (String) fList.getModel().getElementAt(i);
        return rows;
    }

    @Test
    public void foldersAreMovedRemovedRevertedAndSaved() throws Exception
    {
        assertArrayEquals(fStart, shown());
        // Revert starts disabled because nothing has changed yet.
        assertFalse(button("Revert").isEnabled());

        // Up moves rows 1 and 2 (b, c) up one each: a, b, c, d becomes b, c, a, d.
        press(new int[] {1, 2}, "Up");
        assertArrayEquals(path(new int[] {1, 2, 0, 3}), MatlabPath.getPath());
        // Down on rows 1 and 2 of b, c, a, d moves c and a below d, giving b, d, c, a.
        press(new int[] {1, 2}, "Down");
        assertArrayEquals(path(new int[] {1, 3, 2, 0}), MatlabPath.getPath());
        // Top on row 3 (a) gives a, b, d, c.
        press(new int[] {3}, "Top");
        assertArrayEquals(path(new int[] {0, 1, 3, 2}), MatlabPath.getPath());
        // Bottom on row 0 (a) puts it back at the end: b, d, c, a.
        press(new int[] {0}, "Bottom");
        assertArrayEquals(path(new int[] {1, 3, 2, 0}), MatlabPath.getPath());
        // Remove on row 1 drops d, leaving b, c, a, and the list must show the same.
        press(new int[] {1}, "Remove");
        assertArrayEquals(path(new int[] {1, 2, 0}), MatlabPath.getPath());
        assertArrayEquals(MatlabPath.getPath(), shown());

        assertTrue(button("Revert").isEnabled());
        // Revert brings back the path the window opened with and disables itself again.
        press(new int[] {0}, "Revert");
        assertArrayEquals(fStart, MatlabPath.getPath());
        assertFalse(button("Revert").isEnabled());

        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                button("Save").doClick();
            }
        });
        // Save's request is awaited with a fixed 200 ms pause, then read from the log as savepath
        // with no arguments.
        Thread.sleep(200);
        assertEquals("engine: feval savepath []", Matlab.getLog().get(Matlab.getLog().size() - 1));
    }

    @Test
    public void anAddedFolderGoesOnTopAndClosingAsksToSaveTheChange() throws Exception
    {
        final File added = fTmp.newFolder("mine");
        // The click is queued rather than run through onEdt because it opens a folder chooser and
        // may not return until that is answered, which the test thread does next.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button("Add").doClick();
            }
        });
        clickInDialog(new Chooser(added));
        // An added folder goes to index 0 of the path.
        for (int i = 0; i < 100 && !MatlabPath.getPath()[0].equals(added.getPath()); i++)
            Thread.sleep(20);
        assertEquals(added.getPath(), MatlabPath.getPath()[0]);
        SwingTestUtil.flush();
        SwingTestUtil.flush();

        // Closing with an unsaved change raises a question; Chooser with no folder answers it with
        // No.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                button("Close").doClick();
            }
        });
        clickInDialog(new Chooser(null));
        for (int i = 0; i < 100 && fFrame.isShowing(); i++)
            Thread.sleep(20);
        assertFalse(fFrame.isShowing());
        // Answering No must not send savepath, so the last request is something else.
        assertFalse(Matlab.getLog().get(Matlab.getLog().size() - 1).endsWith("savepath []"));
    }

    /** Approves the folder chooser with the folder, or answers No in a question dialog. */
    private static class Chooser implements Runnable
    {
        /**
         * The folder to approve in a file chooser, or null to answer No in a question dialog.
         */
        private final File fFolder;
        /**
         * Set on the EDT once one dialog has been answered; clickInDialog reads it to stop
         * polling.
         */
        boolean fDone;

        Chooser(File folder)
        {
            fFolder = folder;
        }

        /**
         * Checks showing dialogs only; a dialog with a file chooser is used when a folder is
         * given, and one without a chooser but with a "No" button when none is given. When no
         * dialog fits, fDone stays false and the next poll tries again.
         */
        public void run()
        {
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length && !fDone; i++)
            {
                if (!(windows[i] instanceof Dialog) || !windows[i].isShowing())
                    continue;
                JFileChooser chooser = (JFileChooser) SwingTestUtil.find(windows[i], JFileChooser.class);
                if (fFolder != null && chooser != null)
                {
                    chooser.setSelectedFile(fFolder);
                    chooser.approveSelection();
                    fDone = true;
                }
                else if (fFolder == null && chooser == null)
                {
                    JButton no = SwingTestUtil.find(windows[i], JButton.class, "No");
                    if (no != null)
                    {
                        no.doClick();
                        fDone = true;
                    }
                }
            }
        }
    }

    /**
     * Runs the chooser on the EDT every 50 ms, up to 100 times or about 5 seconds, and fails if no
     * dialog was answered.
     */
    private static void clickInDialog(Chooser chooser) throws Exception
    {
        for (int i = 0; i < 100 && !chooser.fDone; i++)
        {
            Thread.sleep(50);
            SwingTestUtil.onEdt(chooser);
        }
        assertTrue(chooser.fDone);
    }
}
