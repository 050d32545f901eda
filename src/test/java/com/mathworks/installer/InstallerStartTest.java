/*
 * Runs the installer's main method as a user would, with a destination, an empty source folder and
 * one product given as name=archive; main runs on its own thread because it waits on the prompt.
 * The empty source makes the installer ask for the CD. The test types the folder holding
 * archives/a.zip, waits until the completion page shows, clears its two boxes and clicks Finish,
 * then reads the product back from installed.txt.
 */
package com.mathworks.installer;

import static com.mathworks.mwswing.SwingTestUtil.eventually;
import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.onEdt;
import static com.mathworks.mwswing.SwingTestUtil.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The installer's start, as a user runs it: a source without the archives asks for the CD's
 * folder, then the completion page's Finish records the products in the destination.
 */
public class InstallerStartTest
{
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void startAsksForTheCdThenFinishRecordsTheProducts() throws Exception
    {
        final File dest = fTemp.newFolder("dest");
        final File cd = fTemp.newFolder("cd");
        new File(cd, "archives").mkdir();
        new File(new File(cd, "archives"), "a.zip").createNewFile();
        // The third argument pairs a product name with its archive file name.
        final String[] args = { dest.getPath(), fTemp.newFolder("empty").getPath(), "Product A=a.zip" };
        new Thread() {
            public void run() {
                Installer.main(args);
            }
        }.start();

        final Window dialog = waitForDialog("Insert CD");
        onEdt(new Runnable() {
            public void run() {
                find(dialog, JTextField.class, null).setText(cd.getPath());
                find(dialog, AbstractButton.class, "OK").doClick();
            }
        });
        // The installer reaches its dialog asynchronously after OK, so this check is retried until
        // it holds.
        eventually(new Runnable() {
            public void run() {
                assertTrue(Installer.fDialog.isShowing());
            }
        });
        assertTrue(CompletePanel.getInstance().isShowing());
        onEdt(new Runnable() {
            public void run() {
                // Left selected, the boxes would start the program and open a web page.
                find(Installer.fDialog, AbstractButton.class, "Start the program now").setSelected(false);
                find(Installer.fDialog, AbstractButton.class, "Download more products from the web").setSelected(false);
                CompletePanel.getInstance().getNextButton().doClick();
            }
        });
        // trim drops the line separator written after the product name.
        assertEquals("Product A", new String(Files.readAllBytes(new File(dest, "installed.txt").toPath()), "UTF-8").trim());
    }
}
