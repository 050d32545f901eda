/*
 * Drives two installer pages directly, with the installer's shared static state set by hand. The
 * completion page's Finish appends the new products to installed.txt in the destination and closes
 * the installer dialog. The CD prompt changes the source path only when the typed folder holds the
 * archive it needs. Settings go through util's static setters before a page is shown, pages are
 * shown and clicked on the event thread, and the blocking prompt runs on a thread of its own in
 * answer.
 */
package com.mathworks.installer;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer's completion page and its "insert CD" prompt, with this test playing the rest of
 * the installer: it sets the session's folders and chosen products, then drives the pages.
 */
public class InstallerPagesTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void finishRecordsTheInstalledProductsAndEndsTheInstaller() throws Exception
    {
        File dest = fTemp.newFolder("dest");
        // installed.txt already lists two products, so the final check shows the new one is
        // appended after them.
        FileWriter earlier = new FileWriter(new File(dest, "installed.txt"));
        earlier.write("Product A\nProduct C\n");
        earlier.close();
        util.setDestinationPath(dest.getPath());
        util.setInteractive(false);
        // Only Product B is new; Product A is both listed for display and already recorded, and it
        // ends up recorded once.
        util.setNewProds("Product B");
        displayArray.getInstance().addItem(new displayItem("Product A", "a.zip"));
        displayArray.getInstance().addItem(new displayItem("Product B", "b.zip"));

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The dialog is made visible before the panel is activated, and both happen on the
                // event thread.
                Installer.fDialog.setVisible(true);
                CompletePanel.getInstance().activatePanel();
            }
        });
        assertTrue(CompletePanel.getInstance().isShowing());
        assertEquals("Installation Complete", Installer.fDialog.getTitle());
        AbstractButton download = (AbstractButton) find(CompletePanel.getInstance(), AbstractButton.class,
                                                        "Download more products from the web");
        assertTrue(download.isShowing());
        // The download box starts unselected.
        assertFalse(download.isSelected());

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                CompletePanel.getInstance().getNextButton().doClick();
            }
        });
        // Line separators are turned into newlines so the comparison holds on any platform.
        assertEquals("Product A\nProduct C\nProduct B\n",
                     new String(Files.readAllBytes(new File(dest, "installed.txt").toPath()), "UTF-8")
                         .replace(System.getProperty("line.separator"), "\n"));
        // After Finish the dialog is no longer displayable, meaning it was disposed.
        assertFalse(Installer.fDialog.isDisplayable());
    }

    @Test
    public void cdPromptTakesAFolderHoldingTheArchivesOrSkips() throws Exception
    {
        File cd2 = fTemp.newFolder("cd2");
        new File(cd2, "archives").mkdir();
        new File(new File(cd2, "archives"), "b.zip").createNewFile();
        final displayItem[] items = { new displayItem("Product B", "b.zip") };
        // The source path names a cd1 folder that is never created, so the archive cannot be found
        // there and the prompt is needed.
        util.setSourcePath(fTemp.getRoot().getPath() + File.separator + "cd1" + File.separator);
        util.setArchivePath(util.getSourcePath() + "archives" + File.separator);

        // Nobody answering: the prompt skips by itself.
        util.setInteractive(false);
        // Shortening the timeout keeps the unanswered prompt brief; it returns 96 and leaves the
        // source path as it was.
        silent.TIME_OUT = 100;
        assertEquals(96, new CDPathDialog(items, 2, false).getReply());
        assertTrue(util.getSourcePath().endsWith("cd1" + File.separator));

        util.setInteractive(true);
        // A folder without archives/b.zip is answered with 0 but does not change the source path.
        assertEquals(0, answer(items, fTemp.newFolder("empty").getPath()));
        assertTrue(util.getSourcePath().endsWith("cd1" + File.separator));

        assertEquals(0, answer(items, cd2.getPath()));
        // A folder that holds the archive becomes the source path, with a trailing separator, and
        // the item's archive file then resolves to the real file.
        assertEquals(cd2.getPath() + File.separator, util.getSourcePath());
        assertTrue(items[0].getArchiveFile().isFile());
    }

    /** Shows the prompt, types the folder and presses OK. */
    private int answer(final displayItem[] items, final String folder) throws Exception
    {
        // Starts at -1, so a prompt that has not returned within the join's five seconds shows up
        // as -1.
        final int[] reply = { -1 };
        Thread prompt = new Thread() {
            public void run() {
                // getReply blocks until the dialog closes, so it runs on its own thread while this
                // one finds and answers the dialog.
                reply[0] = new CDPathDialog(items, 2, true).getReply();
            }
        };
        prompt.start();
        final Window dialog = waitForDialog("Insert CD");
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JTextField) find(dialog, JTextField.class, null)).setText(folder);
                ((AbstractButton) find(dialog, AbstractButton.class, "OK")).doClick();
            }
        });
        prompt.join(5000);
        return reply[0];
    }
}
