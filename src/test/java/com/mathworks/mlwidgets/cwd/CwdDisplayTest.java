/*
 * Checks the current-folder control through its editable combo box. Text typed into the editor and
 * committed with an action event should change the engine's current folder and add to a history
 * kept newest first. A folder that does not exist should be refused with a dialog. Setup builds
 * the control in a frame on the event thread and keeps the combo it finds. Teardown disposes the
 * frame and restores the saved folder and the history-size preference.
 */
package com.mathworks.mlwidgets.cwd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.services.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The current-folder control changes the engine's folder and keeps a history.
 */
public class CwdDisplayTest
{
    @Rule
    public TemporaryFolder fTmp = new TemporaryFolder();

    private String fSavedCwd;
    private JFrame fFrame;
    private CwdDisplay fDisplay;
    private JComboBox fCombo;

    @Before
    public void open() throws Exception
    {
        // Saved so close can return the engine to it, whatever folder a test switched to.
        fSavedCwd = MatlabPath.getCWD();
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                fFrame = new JFrame("cwd");
                fDisplay = new CwdDisplay(true);
                fFrame.getContentPane().add(fDisplay);
                fFrame.setSize(400, 80);
                fFrame.setVisible(true);
            }
        });
        fCombo = (JComboBox) SwingTestUtil.find(fDisplay, JComboBox.class);
    }

    @After
    public void close() throws Exception
    {
        fFrame.dispose();
        MatlabPath.setCWD(fSavedCwd);
        // Reset to the default because the first test lowers it to 2.
        Prefs.setIntegerPref(CwdDisplayPrefs.NUM_DIRECTORIES_TO_SAVE, CwdDisplayPrefs.DEFAULT_NUM_DIRECTORIES_TO_SAVE);
    }

    /**
     * Types folder into the combo's editor and fires its action, then flushes events, sleeps 200
     * ms and flushes again, so the folder change and any dialog it opens are done before the
     * caller checks the result.
     */
    private void type(final String folder) throws Exception
    {
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                JTextField field = (JTextField) fCombo.getEditor().getEditorComponent();
                field.setText(folder);
                field.postActionEvent();
            }
        });
        SwingTestUtil.flush();
        Thread.sleep(200);
        SwingTestUtil.flush();
    }

    @Test
    public void aTypedFolderBecomesCurrentAndTheHistoryKeepsTheNewestEntries() throws Exception
    {
        File one = fTmp.newFolder("one");
        File two = fTmp.newFolder("two");
        type(one.getCanonicalPath());
        assertEquals(one.getCanonicalPath(), MatlabPath.getCWD());
        type(two.getCanonicalPath());
        assertEquals(two.getCanonicalPath(), MatlabPath.getCWD());
        // The combo lists history newest first: two, the last folder typed, sits at index 0 above
        // one.
        assertEquals(two.getCanonicalPath(), fCombo.getItemAt(0));
        assertEquals(one.getCanonicalPath(), fCombo.getItemAt(1));

        // With room for two entries, the saved history file holds exactly the two folders, newest
        // first, one per line.
        Prefs.setIntegerPref(CwdDisplayPrefs.NUM_DIRECTORIES_TO_SAVE, 2);
        fDisplay.saveCwdHistory();
        File history = new File(Prefs.getPropertyDirectory(), "cwdhistory.m");
        assertEquals(Arrays.asList(two.getCanonicalPath(), one.getCanonicalPath()),
                     Files.readAllLines(history.toPath()));
    }

    @Test
    public void aFolderThatIsNotThereIsRefusedWithAWarning() throws Exception
    {
        String before = MatlabPath.getCWD();
        // A path under the temporary root that was never created.
        type(new File(fTmp.getRoot(), "missing").getPath());
        // Waits for the warning dialog titled Current Directory and takes a button from it; the
        // click runs on the event thread to dismiss the warning.
        final JButton button = SwingTestUtil.find(SwingTestUtil.waitForDialog("Current Directory"), JButton.class);
        assertTrue(button != null);
        SwingTestUtil.onEdt(new Runnable()
        {
            public void run()
            {
                button.doClick();
            }
        });
        // The refused folder leaves the engine's current folder where it was.
        assertEquals(before, MatlabPath.getCWD());
    }
}
