/*
 * Runs device objects for the scpidmm.mdd driver against a line-based SCPI server on the loopback
 * address. Before each test the server starts on a free port and records every line it receives in
 * a shared list; each test copies the driver resource to a temporary file and connects a TCPIP
 * object to that port. Assertions then check both the values returned and the exact command lines
 * the instrument saw. Other tests cover reapplying the device editor, sets queued for the engine
 * (checked through the Matlab log), a channel's error on an unknown property, and the generated
 * BeanInfo classes.
 */
package com.mathworks.toolbox.instrument.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.instrument.device.drivers.mwid.MWIDDriver;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceEditor;
import com.mathworks.toolbox.instrument.device.editors.ICDeviceEditorData;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.beans.BeanInfo;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A device object for a driver whose properties and functions are instrument commands talks
 * through a TCP/IP object to a small SCPI instrument on this machine.
 */
public class ICDeviceObjectTest {

    /**
     * Each test gets a fresh folder, so every test can create its own scpidmm.mdd with newFile,
     * which fails if the name already exists.
     */
    @Rule
    public TemporaryFolder fTemp = new TemporaryFolder();

    private ServerSocket fServer;
    /**
     * The server thread appends and the test thread reads, so the list is wrapped for synchronized
     * access.
     */
    private final List<String> fReceived = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Answers *IDN? and MEAS:VOLT?; any other "NAME value" sets NAME, and "NAME?" answers what
     * was set (0 before that).
     */
    @Before
    public void startInstrument() throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back with getLocalPort;
        // the socket accepts connections only on the loopback address.
        fServer = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        // Serves one connection at a time: the next accept happens only when the current client
        // closes and readLine returns null.
        Thread t = new Thread("SCPI instrument") {
            public void run() {
                // Settings live as long as the thread, across connections. For example "VOLT 2.5"
                // stores "VOLT?" → "2.5", so a later "VOLT?" answers "2.5", while an unset query
                // such as "MODE?" answers "0".
                Map<String, String> settings = new HashMap<String, String>();
                try {
                    while (true) {
                        Socket s = fServer.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        Writer out = new OutputStreamWriter(s.getOutputStream());
                        String line;
                        while ((line = in.readLine()) != null) {
                            fReceived.add(line);
                            // A line with no space that is not a query, such as "*CLS", is only
                            // recorded and gets no reply.
                            int space = line.indexOf(' ');
                            if (line.equals("*IDN?"))
                                out.write("ACME,DMM1,0,1.0\n");
                            else if (line.equals("MEAS:VOLT?"))
                                out.write("1.25\n");
                            else if (line.endsWith("?"))
                                out.write(settings.containsKey(line) ? settings.get(line) + "\n" : "0\n");
                            else if (space > 0)
                                settings.put(line.substring(0, space) + "?", line.substring(space + 1).trim());
                            // Each reply is flushed before the next line is read, or the client
                            // would wait on a buffered answer.
                            out.flush();
                        }
                    }
                } catch (IOException e) {
                    // the server was closed
                }
            }
        };
        // A daemon thread does not keep the JVM alive while it is blocked in accept or readLine.
        t.setDaemon(true);
        t.start();
    }

    @After
    public void stopInstrument() throws IOException {
        // Closing the server makes a pending accept throw IOException, which ends the thread's
        // loop.
        fServer.close();
    }

    @Test
    public void aDeviceObjectSetsAndGetsPropertiesAndCallsFunctions() throws Exception {
        File driver = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, driver.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();

        TCPIP tcpip = new TCPIP("127.0.0.1", fServer.getLocalPort());
        // Builds the device from the copied driver; its name and its getVoltage method show that
        // the driver's properties became bean properties.
        ICDevice device = ICDeviceObject.getInstance(driver.getPath(), new MLArrayRef(), tcpip);
        assertEquals("Multimeter-scpidmm", device.getName());
        assertTrue("Voltage is a property of the generated bean",
                   device.getClass().getMethod("getVoltage") != null);

        // Opening connects the TCPIP object; status 1 is the connected state this test expects.
        device.open("");
        try {
            assertEquals(1, device.getStatus());
            // The set sends "VOLT 2.5", and the get asks "VOLT?", which the server answers with
            // the stored "2.5".
            device.setProperty("Voltage", new Double(2.5));
            assertEquals(new Double(2.5), device.getProperty("Voltage"));
            // a query's answer follows every command sent before it
            assertTrue("connecting sends the driver's connect commands", fReceived.contains("*CLS"));
            assertTrue(fReceived.contains("VOLT 2.5"));
            assertTrue("a dependent range asks the instrument for the mode", fReceived.contains("MODE?"));
            // The instrument stores and answers "MAX", so reading back "max" depends on the driver
            // mapping the instrument's value to the name.
            device.setProperty("Voltage", "max");
            assertEquals("max", device.getProperty("Voltage"));
            assertTrue("names are sent as the instrument's values", fReceived.contains("VOLT MAX"));
            try {
                // If no exception is thrown, the AssertionError is not a TMException, so it
                // escapes the catch and fails the test.
                device.setProperty("Voltage", new Double(11));
                throw new AssertionError("a value outside the range is refused");
            } catch (TMException e) {
                assertTrue(e.getMessage().indexOf("Invalid value for Voltage") >= 0);
            }

            // The function sends "TRIG:SOUR EXT" with the argument, and its output 1.25 is the
            // server's fixed answer to "MEAS:VOLT?".
            Object[] result = device.executeMethod("measure", new Object[] { "EXT" });
            assertEquals(new Double(1.25), result[0]);
            assertTrue(fReceived.contains("TRIG:SOUR EXT"));
        } finally {
            // Closing in finally drops the connection even when an assertion fails, so the server
            // thread goes back to accept.
            device.close();
        }
    }

    @Test
    public void theDeviceEditorCanBeAppliedAgain() throws Exception {
        File driverFile = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, driverFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        ICDeviceEditorData data = new ICDeviceEditorData();
        data.setICDeviceObject(ICDeviceObject.getInstance(driverFile.getPath(), new MLArrayRef(),
                                                          new TCPIP("127.0.0.1", fServer.getLocalPort())));
        final ICDeviceEditor editor = new ICDeviceEditor();
        editor.setData(data);
        // the user applies the custom editor, opens it again and applies again
        SwingUtilities.invokeAndWait(new Runnable() {
            // Has no assertions: the test passes unless a step throws, and invokeAndWait then
            // rethrows the error wrapped, which fails the test.
            public void run() {
                editor.getCustomEditor();
                editor.apply();
                editor.getCustomEditor();
                editor.apply();
            }
        });
    }

    @Test
    public void mcodeSetsQueuedForTheEngineKeepTheirOwnValues() throws Exception {
        File driverFile = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, driverFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        MWIDDriver driver = new MWIDDriver(driverFile.getPath(),
                                           new TCPIP("127.0.0.1", fServer.getLocalPort()), new MLArrayRef());

        // the engine is busy while two sets are made from this thread
        final CountDownLatch busy = new CountDownLatch(1);
        // This task holds the engine for up to 10 seconds, so both sets below are made while it is
        // busy.
        Matlab.whenMatlabReady(new Runnable() {
            public void run() {
                try {
                    busy.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                }
            }
        });
        // Two sets of the same property in a row; each one must reach the engine with its own
        // value, not the last one.
        driver.setProperty("Label", "parent", "first");
        driver.setProperty("Label", "parent", "second");
        // Frees the engine; done is counted down only by work queued after the sets, so waiting on
        // it tells the test the sets have run.
        busy.countDown();
        final CountDownLatch done = new CountDownLatch(1);
        Matlab.whenMatlabReady(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Each set must show in the engine log with its own value, "first" and "second".
        String log = Matlab.getLog().toString();
        assertTrue(log, log.indexOf("privateEvaluateSetCode, , Label, first,") >= 0);
        assertTrue(log, log.indexOf("privateEvaluateSetCode, , Label, second,") >= 0);
    }

    /**
     * Uses the fixed name scpidmm.mdd, so a test can call it only once.
     */
    private ICDevice sampleDevice() throws Exception {
        File driver = fTemp.newFile("scpidmm.mdd");
        InputStream in = getClass().getResourceAsStream("scpidmm.mdd");
        Files.copy(in, driver.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
        return ICDeviceObject.getInstance(driver.getPath(), new MLArrayRef(),
                                          new TCPIP("127.0.0.1", fServer.getLocalPort()));
    }

    @Test
    public void aChannelRefusesToReadAnUnknownPropertyAsADouble() throws Exception {
        ICDevice device = sampleDevice();
        // The first member of the Channel group, read as the child helper so its typed getter can
        // be called.
        ICDeviceChildHelper channel = (ICDeviceChildHelper) device.getJGroup("Channel")[0];
        try {
            // "Frequency" is not a channel property, so a TMException is expected; fail's
            // AssertionError is not caught here.
            channel.get_Double("Frequency");
            fail("an unknown property was read as a number");
        } catch (TMException expected) {
        }
    }

    @Test
    public void deviceAndChannelBeanInfosDescribeTheirClassAfterTheirProperties() throws Exception {
        ICDevice device = sampleDevice();
        Class[] classes = { device.getClass(), device.getJGroup("Channel")[0].getClass() };
        for (int i = 0; i < classes.length; i++) {
            // Loads "<bean class>BeanInfo" through the bean class's own loader, so it is found
            // where the bean class was defined; newInstance needs a public no-argument
            // constructor.
            BeanInfo info = (BeanInfo) Class.forName(classes[i].getName() + "BeanInfo", true,
                                                     classes[i].getClassLoader()).newInstance();
            // Property descriptors are read first, and the bean descriptor must still name the
            // bean class afterwards.
            info.getPropertyDescriptors();
            assertEquals(classes[i], info.getBeanDescriptor().getBeanClass());
        }
    }
}
