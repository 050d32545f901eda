package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.instrument.util.PropertyHelp;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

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
        Instrument.addNotification("ObjectCreated", EngineAnswers.array("disp('created')"));
        try
        {
            UDP object = new UDP("127.0.0.1", 9090);
            assertTrue(Instrument.jinstrfind().contains(object));
            object.setMATLABObject(EngineAnswers.array("u"));
            object.setTag("probe");
            object.dispose();
            assertFalse(object.isvalid());
            assertEquals("[added udp UDP-127.0.0.1, Tag=probe, deleted udp UDP-127.0.0.1]", heard.toString());
        }
        finally
        {
            Instrument.removeInstrumentObjectListener(objects);
            Instrument.removePropertyChangedListener(properties);
            Instrument.removeNotification("ObjectCreated", Instrument.getNotificationCallbacks("ObjectCreated").size() - 1);
        }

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
        int port = EngineAnswers.freePort();
        EchoTCP echo = new EchoTCP(port);
        TCPIP object = new TCPIP("127.0.0.1", port);
        File record = File.createTempFile("session", ".txt");
        try
        {
            object.setRecordName(record.getPath());
            object.fopen();
            object.record("on");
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
        assertTrue(PropertyHelp.getHelp("tcpip", "Terminator").startsWith("   TERMINATOR"));
        assertEquals("DatagramTerminateMode", PropertyHelp.isValidPropertyName("udp", "datagramt"));
        try
        {
            PropertyHelp.getHelp("udp", "TransferDelay");
            assertTrue("TransferDelay is no UDP property", false);
        }
        catch (TMException expected)
        {
        }

        Instrument.addScanCommand("*RST");
        assertTrue(Instrument.getScanCommands().contains("*RST"));
        assertTrue(Instrument.getPreferenceFile().read("ScanCommands").contains("<Command>*RST</Command>"));
        Instrument.removeScanCommand("*RST");
        assertFalse(Instrument.getScanCommands().contains("*RST"));
    }
}
