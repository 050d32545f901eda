/*
 * Exercises the instrcreate tool and its parts against engine answers. The first test creates a
 * TCP/IP object through the New dialog, finds it in the browser tree and deletes it; the other two
 * drive an identify panel and an object browser panel directly. Engine requests are checked
 * through Matlab.getLog entries. The last test keeps the engine busy with a latch so that both
 * deletes are queued before any runs.
 */
package com.mathworks.toolbox.instrument.instrcreate;

import static com.mathworks.mwswing.SwingTestUtil.findNamed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJDialog;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.EngineAnswers;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.TCPIP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.Test;

/**
 * instrcreate and the instrument object browser: the New dialog asks the engine to create a
 * TCP/IP object, the browser lists the object the engine made, and Delete asks the engine to
 * delete the selected one.
 */
public class InstrcreatePanelTest
{
    private static void collect(TreeModel model, Object node, String parent, List<String> paths)
    {
        for (int i = 0; i < model.getChildCount(node); i++)
        {
            Object child = model.getChild(node, i);
            paths.add(parent + child);
            collect(model, child, parent + child + "/", paths);
        }
    }

    @Test
    public void createsAnObjectThatTheBrowserListsAndDeletes() throws Exception
    {
        EngineAnswers.install();
        // The host's privateCreateObjHelper makes the object and hands it its engine handle.
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception
            {
                if (!"privateCreateObjHelper".equals(args[0]))
                    return null;
                TCPIP object = new TCPIP((String) args[2], Integer.parseInt((String) args[3]));
                object.setMATLABObject(EngineAnswers.array("t"));
                return object;
            }
        });
        // The port is only typed into the dialog; nothing connects to it.
        final int port = EngineAnswers.freePort();
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                InstrcreatePanel panel = new InstrcreatePanel();
                panel.setAvailableHardware(new Object[] { "/dev/ttyS0" }, null, null, null);
                panel.addToFrame();
            }
        });
        final JFrame frame = InstrcreatePanel.getInstrcreatePanelFrame();
        // Posted with invokeLater so the test thread does not wait on the click, and waits for the
        // dialog window instead.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                ((AbstractButton) findNamed(frame, "New Button")).doClick();
            }
        });
        final MJDialog dialog = (MJDialog) SwingTestUtil.waitForWindow(MJDialog.class);
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                ((JTextField) findNamed(dialog, "TCPIP RemoteHost Textfield")).setText("127.0.0.1");
                ((JTextField) findNamed(dialog, "TCPIP RemotePort Textfield")).setText(String.valueOf(port));
                ((AbstractButton) findNamed(dialog, "OK Button")).doClick();
            }
        });
        SwingTestUtil.settle();

        // The dialog's host and port reach the engine as text arguments of the create call.
        assertTrue(Matlab.getLog().contains(
            "engine: mtFeval instrgate [privateCreateObjHelper, tcpip, 127.0.0.1, " + port + "]"));
        // Exactly one non-locked object exists, the one the answer made.
        assertEquals(1, Instrument.getNonLockedObjects().size());
        final List<String> paths = new ArrayList<String>();
        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                TreeModel model = ((JTree) SwingTestUtil.find(frame, JTree.class)).getModel();
                collect(model, model.getRoot(), "", paths);
            }
        });
        assertTrue(paths.toString(), paths.contains("TCPIP/TCPIP-127.0.0.1"));
        // Export is enabled once the created object is listed.
        assertTrue(((AbstractButton) findNamed(frame, "Export Button")).isEnabled());

        SwingTestUtil.onEdt(new Runnable() {
            public void run()
            {
                ((AbstractButton) findNamed(frame, "Delete Button")).doClick();
            }
        });
        SwingTestUtil.settle();
        // Delete only asks the engine, so the object is still registered here and the test
        // disposes it itself.
        Instrument object = (Instrument) Instrument.getNonLockedObjects().elementAt(0);
        assertTrue(Matlab.getLog().contains("engine: mtFeval instrgate [privateInstrcreateHelper, delete, " + object + "]"));
        object.dispose();
    }

    @Test
    public void changingTheIdentifyCommandWithNoObjectSelected() throws Exception
    {
        final TCPIP first = new TCPIP("127.0.0.1", 5025);
        final TCPIP second = new TCPIP("127.0.0.1", 5026);
        final IdentifyPanel[] panel = new IdentifyPanel[1];
        try
        {
            SwingTestUtil.onEdt(new Runnable() {
                public void run()
                {
                    panel[0] = new IdentifyPanel(2, first);
                    // the selected object is deleted: the selection is cleared, and one object is left
                    panel[0].selectedObjectUpdated(null, null);
                    // Order matters: the selection is cleared and the object deleted before the
                    // command is changed, then another object is selected.
                    panel[0].instrumentObjectDeleted(first, first.getType(), first.getName());
                    ((JComboBox) findNamed(panel[0], "Command Combobox")).setSelectedItem("*RST");
                    panel[0].selectedObjectUpdated(second, null);
                }
            });
            // The command typed with nothing selected must survive selecting an object.
            assertEquals("*RST", ((JComboBox) findNamed(panel[0], "Command Combobox")).getSelectedItem());
        }
        finally
        {
            panel[0].cleanup();
            first.dispose();
            second.dispose();
        }
    }

    @Test
    public void deletesEachObjectWhileTheEngineIsBusy() throws Exception
    {
        final TCPIP first = new TCPIP("127.0.0.1", 5025);
        final TCPIP second = new TCPIP("127.0.0.1", 5026);
        final ObjectBrowserPanel[] panel = new ObjectBrowserPanel[1];
        // The Runnable given to whenMatlabReady blocks on this latch, keeping the engine busy
        // while both Delete clicks happen.
        final CountDownLatch busy = new CountDownLatch(1);
        Matlab.whenMatlabReady(new Runnable() {
            public void run()
            {
                try
                {
                    busy.await();
                }
                catch (InterruptedException e)
                {
                }
            }
        });
        // Marks the log length so that only entries added from here on are compared.
        int mark = Matlab.getLog().size();
        try
        {
            SwingTestUtil.onEdt(new Runnable() {
                public void run()
                {
                    panel[0] = new ObjectBrowserPanel(2, first);
                    panel[0].setFrame(new com.mathworks.mwswing.MJFrame());
                    ((AbstractButton) findNamed(panel[0], "Delete Button")).doClick();
                    panel[0].selectedObjectUpdated(second, null);
                    ((AbstractButton) findNamed(panel[0], "Delete Button")).doClick();
                }
            });
            // Releasing the latch lets the queued requests run; the log must then hold exactly the
            // two deletes, first then second.
            busy.countDown();
            SwingTestUtil.settle();
            assertEquals(Arrays.asList(
                "engine: mtFeval instrgate [privateInstrcreateHelper, delete, " + first + "]",
                "engine: mtFeval instrgate [privateInstrcreateHelper, delete, " + second + "]"),
                SwingTestUtil.since(mark));
        }
        finally
        {
            // Counting down again releases the engine if the test fails before the earlier
            // countDown; a latch already at zero ignores it.
            busy.countDown();
            panel[0].cleanup();
            first.dispose();
            second.dispose();
        }
    }
}
