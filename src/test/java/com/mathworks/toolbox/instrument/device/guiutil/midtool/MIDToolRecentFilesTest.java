/*
 * Opens the sample driver in the driver editor so that it enters the File menu's list of recent
 * files, then starts a new document. The file is then deleted and its recent entry picked; with
 * "No" given to the dialog that follows, the entry must leave the list. Menu items are found by
 * their text, and recent entries by their FullFileName client property.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The driver editor's list of recent files. This class runs in a process of its own, so the list
 * starts empty.
 */
public class MIDToolRecentFilesTest {

    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    @Test
    public void aRecentFileThatIsGoneLeavesTheList() throws Exception {
        // Preferences go to the temporary folder, so no recent files are carried in.
        System.setProperty("desktop.prefsdir", fTemp.newFolder("prefs").getPath());
        File file = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("/com/mathworks/toolbox/instrument/device/scpidmm.mdd");
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        MIDTool.openDocument(file.getPath());
        SwingTestUtil.settle();
        JFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f.isShowing() && f.getTitle().contains("Instrument Driver Editor"))
                frame = (JFrame) f;
        final JMenu fileMenu = frame.getJMenuBar().getMenu(0);
        final JMenuItem newItem = item(fileMenu, "New");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                newItem.doClick();
            }
        });

        // the only recent file is deleted, then picked from the list, and not searched for
        final String path = file.getAbsolutePath();
        // The entry is matched by absolute path, held in the FullFileName client property rather
        // than in the item's text.
        final JMenuItem recent = recentItem(fileMenu, path);
        assertNotNull("the file is listed", recent);
        file.delete();
        // The answer is set before the click, since the click raises the dialog.
        SwingTestUtil.answerNextDialog("No");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                recent.doClick();
            }
        });
        // Answering "No" must remove the entry for the missing file.
        assertNull("the file is no longer listed", recentItem(fileMenu, path));
    }

    private static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
                return (JMenuItem) c;
        // Fails the test naming the missing item, rather than returning null.
        throw new AssertionError("no item " + text);
    }

    private static JMenuItem recentItem(JMenu menu, String path) {
        for (Component c : menu.getMenuComponents())
            if (c instanceof JMenuItem && path.equals(((JMenuItem) c).getClientProperty("FullFileName")))
                return (JMenuItem) c;
        // Null lets the caller assert that the entry is gone.
        return null;
    }
}
