/*
 * Exercises what the engine and GUIs rely on around instrument objects. It covers the add, delete
 * and property-change listeners, a notification callback run through instrcb, recording a TCP/IP
 * session to a file, property help lookup, and scan commands saved in the preference file. Two
 * further tests delete objects from the object browser's popup menu and collect the instrgate
 * calls made for them. They check that each deleted object is disconnected once, including while
 * the engine is held busy. Tests that touch the engine install EngineAnswers first so that its
 * requests get answers.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.objectbrowser.InstrumentObjectBrowserClient;
import com.mathworks.toolbox.instrument.util.PropertyHelp;
import com.mathworks.toolbox.testmeas.browser.BrowserTreeNode;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * What the GUIs and the engine rely on around the objects: the object registry and its events,
 * notification callbacks through the engine, the session record file, property help and the
 * scan-command list kept in the preferences folder.
 */
public class ObjectServicesTest
{
    @Test
    public void listenersHearObjectsComeAndGoAndPropertiesChange() throws Exception
    {
        EngineAnswers.install();
        // Both listeners write to this one list, so the test can check the order of all events as
        // a single string.
        final Vector heard = new Vector();
        InstrumentObjectListener objects = new InstrumentObjectListener() {
            public void instrumentObjectAdded(Instrument o, String type, String name) { heard.add("added " + type + " " + name); }
            public void instrumentObjectDeleted(Instrument o, String type, String name) { heard.add("deleted " + type + " " + name); }
        };
        PropertyChangedListener properties = new PropertyChangedListener() {
            public void propertyChanged(Instrument o, String property, Object value) { heard.add(property + "=" + value); }
        };
        Instrument.addInstrumentObjectListener(objects);
        Instrument.addPropertyChangedListener(properties);
        // The ObjectCreated callback is registered before the object exists, so constructing the
        // UDP object should send it to the engine.
        Instrument.addNotification("ObjectCreated", EngineAnswers.array("disp('created')"));
        try
        {
            UDP object = new UDP("127.0.0.1", 9090);
            // A new object is in the jinstrfind registry as soon as it is constructed.
            assertTrue(Instrument.jinstrfind().contains(object));
            object.setMATLABObject(EngineAnswers.array("u"));
            object.setTag("probe");
            object.dispose();
            assertFalse(object.isvalid());
            // The expected order is the add on construction, then the Tag change, then the delete
            // on dispose; the object's name is UDP-127.0.0.1.
            assertEquals("[added udp UDP-127.0.0.1, Tag=probe, deleted udp UDP-127.0.0.1]", heard.toString());
        }
        finally
        {
            Instrument.removeInstrumentObjectListener(objects);
            Instrument.removePropertyChangedListener(properties);
            // The callback was appended last, so its index is the list size minus one; removing by
            // index relies on it still being last.
            Instrument.removeNotification("ObjectCreated", Instrument.getNotificationCallbacks("ObjectCreated").size() - 1);
        }

        // The callback runs later through the engine, so the log is polled up to 100 times at 20
        // ms each, about two seconds.
        boolean called = false;
        for (int i = 0; i < 100 && !called; i++)
        {
            called = Matlab.getLog().contains("engine: mtFevalConsoleOutput instrcb [disp('created')]");
            Thread.sleep(20);
        }
        assertTrue("ObjectCreated callback run through instrcb", called);
    }

    @Test
    public void recordsTheSessionToAFile() throws Exception
    {
        EngineAnswers.install();
        // freePort closes its probe socket, so the echo server can bind the port it returns.
        int port = EngineAnswers.freePort();
        EchoTCP echo = new EchoTCP(port);
        TCPIP object = new TCPIP("127.0.0.1", port);
        File record = File.createTempFile("session", ".txt");
        try
        {
            // The record file name is set before recording is turned on.
            object.setRecordName(record.getPath());
            object.fopen();
            object.record("on");
            // "*IDN?\n" is six characters, so the record should show six values written (>) and,
            // once echoed back, six values read (<).
            object.fprintf("*IDN?\n", 0);
            object.fscanf(0);
            object.record("off");
            object.fclose();
        }
        finally
        {
            object.dispose();
            echo.shutDownServer();
        }
        String text = new String(Files.readAllBytes(record.toPath()));
        assertTrue(text, text.contains("> 6 ascii values."));
        assertTrue(text, text.contains("< 6 ascii values."));
        assertTrue(text, text.contains("Recording off."));
        record.delete();
    }

    @Test
    public void helpAndScanCommandsAreAvailable() throws Exception
    {
        // The help text for a property starts with three spaces and the property name in capitals.
        assertTrue(PropertyHelp.getHelp("tcpip", "Terminator").startsWith("   TERMINATOR"));
        // isValidPropertyName completes the lowercase prefix "datagramt" to the full property
        // name.
        assertEquals("DatagramTerminateMode", PropertyHelp.isValidPropertyName("udp", "datagramt"));
        try
        {
            PropertyHelp.getHelp("udp", "TransferDelay");
            // Reaching this line means help was found for a property that UDP objects do not have.
            assertTrue("TransferDelay is no UDP property", false);
        }
        catch (TMException expected)
        {
        }

        Instrument.addScanCommand("*RST");
        assertTrue(Instrument.getScanCommands().contains("*RST"));
        // The command must also be written to the preference file as a Command element, not just
        // kept in memory.
        assertTrue(Instrument.getPreferenceFile().read("ScanCommands").contains("<Command>*RST</Command>"));
        Instrument.removeScanCommand("*RST");
        assertFalse(Instrument.getScanCommands().contains("*RST"));
    }

    @Test
    public void theObjectBrowserDisconnectsADeletedObjectOnceAfterSetup() throws Exception
    {
        EngineAnswers.install();
        // The instrgate answer is installed before the browser exists, so every disconnect it
        // requests is recorded.
        Vector disconnected = answerDisconnects();
        InstrumentObjectBrowserClient browser = new InstrumentObjectBrowserClient();
        UDP object = new UDP("localhost", 9090);
        try
        {
            browser.setup();
            // a second close of the deleted object would be reported in an error dialog
            SwingTestUtil.answerNextDialog("OK");
            delete(browser, new UDP[] { object });
            // Exactly one disconnect, for the deleted object.
            assertEquals(Arrays.asList(new Object[] { object }), disconnected);
        }
        finally
        {
            browser.cleanup();
            Matlab.setAnswer("instrgate", null);
        }
    }

    @Test
    public void deletesMadeWhileTheEngineIsBusyDisconnectEachObject() throws Exception
    {
        EngineAnswers.install();
        Vector disconnected = answerDisconnects();
        InstrumentObjectBrowserClient browser = new InstrumentObjectBrowserClient();
        UDP first = new UDP("localhost", 9090);
        UDP second = new UDP("localhost", 9091);
        final CountDownLatch busy = new CountDownLatch(1);
        // Queues a task that holds the engine for up to ten seconds, so that both deletes are made
        // while it is busy.
        Matlab.whenMatlabReady(new Runnable() {
            public void run() { try { busy.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) { } }
        });
        try
        {
            delete(browser, new UDP[] { first, second }, busy);
            // Each object is disconnected once, in the order it was deleted.
            assertEquals(Arrays.asList(new Object[] { first, second }), disconnected);
        }
        finally
        {
            browser.cleanup();
            Matlab.setAnswer("instrgate", null);
        }
    }

    /** The objects instrgate is asked to disconnect, in the order asked. */
    private static Vector answerDisconnects()
    {
        final Vector disconnected = new Vector();
        Matlab.setAnswer("instrgate", new Matlab.Answer() {
            // args[1] is the object the disconnect is for; the answer itself returns null.
            public Object answer(Object[] args) { disconnected.add(args[1]); return null; }
        });
        return disconnected;
    }

    /**
     * Deletes each object from its popup menu in the browser, lets the engine go on if it was
     * held, and waits until the engine has run what the deletes queued.
     */
    private static void delete(final InstrumentObjectBrowserClient browser, final UDP[] objects,
                               CountDownLatch... held) throws Exception
    {
        // The menus are built and clicked on the event thread, and invokeAndWait returns only
        // after every delete has been clicked.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run()
            {
                for (UDP object : objects)
                {
                    JPopupMenu menu = new JPopupMenu();
                    // The browser fills the menu as it would for a right click; the last item is
                    // then clicked, which the test uses as the delete.
                    browser.defineRightClickMenuItems(new BrowserTreeNode(object.getName(), browser, object), menu);
                    ((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick();
                }
            }
        });
        // Held latches are released only after all deletes have been made, so the engine is still
        // busy while they happen.
        for (CountDownLatch h : held)
            h.countDown();
        final CountDownLatch done = new CountDownLatch(1);
        // This task is queued behind what the deletes sent, so its countdown shows that the engine
        // has run them.
        Matlab.whenMatlabReady(new Runnable() {
            public void run() { done.countDown(); }
        });
        // Fails if the engine has not reached the task within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
