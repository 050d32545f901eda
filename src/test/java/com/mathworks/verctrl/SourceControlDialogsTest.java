/*
 * Opens each source-control dialog, finds it by title, fills it in and presses its buttons on the
 * event thread, then checks the commands logged by the engine stub or the values SccDialogBuilder
 * returns. awaitLog polls the log because the commands may arrive after the dialog closes, on a
 * thread the test does not join. The SccDialogBuilder tests keep each reply in an array slot
 * written by the showing thread and read after a bounded join. The reload test also checks that
 * the working folder is switched to the model's folder around the reopen and restored afterwards.
 */
package com.mathworks.verctrl;

import static com.mathworks.mwswing.SwingTestUtil.find;
import static com.mathworks.mwswing.SwingTestUtil.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * The source-control dialogs as a user answers them, and the commands they send the engine.
 */
public class SourceControlDialogsTest
{
    /** Waits until the engine's log holds the line, and gives the log. */
    private static List awaitLog(String line) throws InterruptedException
    {
        // Polls up to 100 times at 50 ms, about five seconds in all, then fails with the whole log
        // so the missing line can be compared with what did arrive.
        for (int i = 0; i < 100; i++) {
            List log = Matlab.getLog();
            if (log.contains(line))
                return log;
            Thread.sleep(50);
        }
        fail("engine never got: " + line + "\n" + Matlab.getLog());
        // fail throws, so this return is never reached; Java still requires it after the call.
        return null;
    }

    @Test
    public void checkInAndCheckOutSendTheirCommands() throws Exception
    {
        // The dialog is built on a separate thread so the test thread stays free to find and
        // answer it, whatever the constructor does while the dialog is open.
        new Thread() {
            public void run() {
                new CheckInDlg("/models/vdp.mdl", true);
            }
        }.start();
        final Window checkIn = waitForDialog("Check In");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((JTextArea) find(checkIn, JTextArea.class, null)).setText("fixed gain");
                ((JCheckBox) find(checkIn, JCheckBox.class, null)).setSelected(true);
                ((AbstractButton) find(checkIn, AbstractButton.class,
                                       UIManager.getString("OptionPane.okButtonText"))).doClick();
            }
        });
        // The reload command is awaited first, and the checkin line is expected to be logged
        // already by then: its comment comes from the text area and "lock, on" from the ticked
        // checkbox.
        List log = awaitLog("engine: feval reloadsys [vdp]");
        assertTrue(log.contains("engine: fevalConsoleOutput checkin [/models/vdp.mdl, comments, fixed gain, lock, on]"));

        // Opened with false, so the expected command carries lock off, and because Revision: is
        // chosen it also carries revision 1.4 from the text field.
        new Thread() {
            public void run() {
                new CheckOutDlg("/models/vdp.mdl", false);
            }
        }.start();
        final Window checkOut = waitForDialog("Check Out");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((JRadioButton) find(checkOut, JRadioButton.class, "Revision:")).doClick();
                ((JTextField) find(checkOut, JTextField.class, null)).setText("1.4");
                ((AbstractButton) find(checkOut, AbstractButton.class,
                                       UIManager.getString("OptionPane.okButtonText"))).doClick();
            }
        });
        awaitLog("engine: fevalConsoleOutput checkout [/models/vdp.mdl, lock, off, revision, 1.4]");
    }

    @Test
    public void sccDialogReturnsTheButtonAndTheComment() throws Exception
    {
        final SccDialogBuilder builder = new SccDialogBuilder();
        // One slot per dialog, written by the showing thread and read only after that thread is
        // joined.
        final int[] reply = new int[] { -1, -1 };
        Thread shown = new Thread() {
            public void run() {
                // The result is read only after join, so showDialog is expected to return once the
                // dialog is answered, giving the pressed button.
                reply[0] = builder.showDialog("CHECKIN", new String[] { "/a/f1.m", "/a/f2.m" },
                                              SccDialogBuilder.SCC_CAP_COMMENTCHECKIN);
            }
        };
        shown.start();
        final Window dialog = waitForDialog("Check In");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((JTextArea) find(dialog, JTextArea.class, null)).setText("new filter");
                ((JCheckBox) find(dialog, JCheckBox.class, null)).doClick();
                ((AbstractButton) find(dialog, AbstractButton.class, "OK")).doClick();
            }
        });
        // The join is bounded; if the dialog never closes, reply[0] keeps its -1 and the assertion
        // below fails instead of hanging.
        shown.join(5000);
        assertEquals(SccDialogBuilder.OK, reply[0]);
        assertEquals("new filter", builder.getCommentText());
        // One click on the checkbox turns keep-checkout on, and the builder still reports it and
        // the comment after the dialog is gone.
        assertTrue(builder.getKeepCheckoutOption());

        shown = new Thread() {
            public void run() {
                // A fresh builder with capability flags of 0; the GET action is expected to give
                // the dialog the title Get Latest Version.
                reply[1] = new SccDialogBuilder().showDialog("GET", new String[] { "/a/f1.m" }, 0);
            }
        };
        shown.start();
        final Window get = waitForDialog("Get Latest Version");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) find(get, AbstractButton.class, "Cancel")).doClick();
            }
        });
        shown.join(5000);
        assertEquals(SccDialogBuilder.CANCEL, reply[1]);
    }

    @Test
    public void aDialogClosedByItsWindowIsCancelledAfterAnEarlierOk() throws Exception
    {
        // One builder is used for both dialogs, so state left by the first answer could leak into
        // the second.
        final SccDialogBuilder builder = new SccDialogBuilder();
        final int[] reply = new int[] { -1, -1 };
        Thread shown = new Thread() {
            public void run() {
                reply[0] = builder.showDialog("CHECKIN", new String[] { "/a/f1.m" }, 0);
            }
        };
        shown.start();
        final Window first = waitForDialog("Check In");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((JCheckBox) find(first, JCheckBox.class, null)).doClick();
                ((AbstractButton) find(first, AbstractButton.class, "OK")).doClick();
            }
        });
        shown.join(5000);
        assertEquals(SccDialogBuilder.OK, reply[0]);

        shown = new Thread() {
            public void run() {
                reply[1] = builder.showDialog("CHECKIN", new String[] { "/a/f1.m" }, 0);
            }
        };
        shown.start();
        final Window second = waitForDialog("Check In");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // Closing through a window event rather than a button must still count as Cancel.
                second.dispatchEvent(new WindowEvent(second, WindowEvent.WINDOW_CLOSING));
            }
        });
        shown.join(5000);
        assertEquals(SccDialogBuilder.CANCEL, reply[1]);
        assertFalse("the box was cleared for the new dialog", builder.getKeepCheckoutOption());
    }

    @Test
    public void reloadReopensTheModelFromItsFolder() throws Exception
    {
        // Made canonical so the folder in the expected cd line is in one resolved form.
        File models = new File(System.getProperty("java.io.tmpdir"), "verctrl-models").getCanonicalFile();
        models.mkdirs();
        // Saved before the dialog opens, so the test can check that the same folder is restored
        // afterwards.
        String cwd = MatlabPath.getCWD();

        // Built on the test thread, unlike the other dialogs; the alert is still found by its
        // title.
        new ReloadDlg(new File(models, "vdp.mdl").getPath());
        final Window alert = waitForDialog("Reload");
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                ((AbstractButton) find(alert, AbstractButton.class, "Yes")).doClick();
            }
        });
        List log = awaitLog("engine: evalConsoleOutput close_system('vdp', 0);open_system('vdp')");
        // The lines on either side of the reopen command must be the cd into the model's folder
        // and the cd back to the saved folder, in that order.
        int reopen = log.indexOf("engine: evalConsoleOutput close_system('vdp', 0);open_system('vdp')");
        assertEquals("engine: cd " + models.getPath(), log.get(reopen - 1));
        assertEquals("engine: cd " + cwd, log.get(reopen + 1));
        // Beyond the logged commands, MatlabPath itself must report the original folder again.
        assertEquals(cwd, MatlabPath.getCWD());
    }
}
