/*
 * Opens a SerialComm object on one end of a socat pseudo-terminal pair. A daemon thread on the
 * other end answers each line with "ECHO " and the line. setUp skips the test through Assume when
 * socat is missing or the pair does not appear within five seconds. It then lists the port for
 * RXTX through a system property and creates the object with a three-second timeout. tearDown
 * closes the object if it is open, disposes it and stops socat.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * A serial port object on one end of a pseudo-terminal pair made by socat, with a small device on
 * the other end that answers every line. Skipped where socat is not installed.
 */
public class SerialCommTest
{
    private Process fSocat;
    private File fDir;
    private SerialComm fObject;

    @Before
    public void setUp() throws Exception
    {
        // This is an assumption, not an assertion, so machines without socat skip the test instead
        // of failing it.
        Assume.assumeTrue("socat is installed", new File("/usr/bin/socat").canExecute());
        EngineAnswers.install();
        fDir = Files.createTempDirectory("pty").toFile();
        File host = new File(fDir, "host");
        File device = new File(fDir, "device");
        // raw with echo=0 keeps the terminals from changing or echoing bytes, so the device gets
        // exactly what the object writes.
        fSocat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + host, "pty,raw,echo=0,link=" + device)
            .redirectErrorStream(true).start();
        long end = System.currentTimeMillis() + 5000;
        // socat creates the links after it starts, so the loop polls for both links for up to five
        // seconds.
        while (!(host.exists() && device.exists()) && System.currentTimeMillis() < end)
            Thread.sleep(20);
        Assume.assumeTrue("socat made the pair", host.exists() && device.exists());

        // The canonical path resolves socat's link to the terminal device itself.
        String port = host.getCanonicalPath();
        startDevice(device.getCanonicalPath());
        // Names the pseudo-terminal in the RXTX SerialPorts property so RXTX includes it among the
        // ports it lists.
        System.setProperty("gnu.io.rxtx.SerialPorts", port);
        fObject = new SerialComm(port);
        fObject.setTimeout(3);
    }

    /** The device: answers each line it gets with "ECHO " and the line. */
    private static void startDevice(final String path)
    {
        Thread device = new Thread("device") {
            public void run()
            {
                try
                {
                    // The same terminal is opened twice, once for reading and once for writing.
                    FileInputStream in = new FileInputStream(path);
                    FileOutputStream out = new FileOutputStream(path);
                    StringBuffer line = new StringBuffer();
                    int c;
                    // Reading stops at end of stream, and an IOException ends the thread without a
                    // report.
                    while ((c = in.read()) >= 0)
                    {
                        line.append((char) c);
                        if (c == '\n')
                        {
                            // The reply keeps the line's newline, so a query sees "ECHO *IDN?\n".
                            out.write(("ECHO " + line).getBytes());
                            out.flush();
                            line.setLength(0);
                        }
                    }
                }
                catch (IOException e)
                {
                }
            }
        };
        // As a daemon thread, the device cannot keep the JVM running after the tests.
        device.setDaemon(true);
        device.start();
    }

    @After
    public void tearDown() throws Exception
    {
        if (fObject != null)
        {
            // The object is closed only if it is open, since a test may fail before or after
            // fopen.
            if (fObject.getStatus() == Instrument.OPEN)
                fObject.fclose();
            fObject.dispose();
        }
        if (fSocat != null)
            fSocat.destroy();
    }

    @Test
    public void talksToTheDeviceOnThePort() throws Exception
    {
        // findAllPorts must include the port named through the RXTX property.
        assertTrue(Arrays.asList(SerialComm.findAllPorts()).contains(fObject.getPort()));
        fObject.setBaudRate(115200);
        fObject.fopen();
        assertEquals(Instrument.OPEN, fObject.getStatus());

        Object[] answer = fObject.query("*IDN?\n");
        assertEquals("ECHO *IDN?\n", answer[0]);
        assertEquals("", answer[2]);
        fObject.fprintf("hello\n", 0);
        // fgetl drops the terminator, unlike the query above.
        assertEquals("ECHO hello", fObject.fgetl()[0]);

        PinStatusStruct pins = fObject.getPinStatus();
        assertEquals("off", pins.RingIndicator);
        fObject.serialbreak(10);

        fObject.fclose();
        assertEquals(Instrument.CLOSED, fObject.getStatus());
    }
}
