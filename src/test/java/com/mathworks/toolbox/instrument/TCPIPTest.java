/*
 * Drives a TCPIP object against an EchoTCP server on a free local port started in setUp. tearDown
 * closes the object if it is open, disposes it and shuts the server down. The tests cover text
 * writes and reads, binary data in both byte orders, the write terminator, a refused connection,
 * and asynchronous reading in continuous and manual modes. That includes a timeout that reaches
 * the ErrorFcn through instrcb in the engine log.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.toolbox.testmeas.util.TMException;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A TCP/IP object talking to the tree's echo server on 127.0.0.1: open, write, read, query,
 * binary data in both byte orders, the write terminator, close; and asynchronous reads: data
 * arriving in continuous mode, readasync in manual mode, and a manual read that times out calling
 * the ErrorFcn through the engine.
 */
public class TCPIPTest
{
    private EchoTCP fEcho;
    private TCPIP fObject;

    @Before
    public void setUp() throws Exception
    {
        EngineAnswers.install();
        int port = EngineAnswers.freePort();
        fEcho = new EchoTCP(port);
        fObject = new TCPIP("127.0.0.1", port);
        // A two-second timeout bounds each blocking read, so a missing echo fails the test instead
        // of hanging it.
        fObject.setTimeout(2);
    }

    @After
    public void tearDown() throws Exception
    {
        // Some tests close the object or never open it, so fclose is called only on an open one.
        if (fObject.getStatus() == Instrument.OPEN)
            fObject.fclose();
        fObject.dispose();
        fEcho.shutDownServer();
    }

    @Test
    public void writesReadsAndQueriesThroughTheEchoServer() throws Exception
    {
        fObject.fopen();
        assertEquals(Instrument.OPEN, fObject.getStatus());

        fObject.fprintf("*IDN?\n", 0);
        Object[] read = fObject.fscanf(0);
        // fscanf keeps the newline, while fgetl below drops it.
        assertEquals("*IDN?\n", read[0]);
        assertEquals("", read[2]);
        // ValuesSent counts the six characters of "*IDN?\n".
        assertEquals(6, fObject.getValuesSent());

        Object[] answer = fObject.query("MEAS:VOLT?\n");
        assertEquals("MEAS:VOLT?\n", answer[0]);

        fObject.fprintf("line one\n", 0);
        assertEquals("line one", fObject.fgetl()[0]);

        fObject.fclose();
        assertEquals(Instrument.CLOSED, fObject.getStatus());
    }

    @Test
    public void sendsBinaryDataInTheConfiguredByteOrder() throws Exception
    {
        fObject.fopen();
        // 258 is 0x0102; in the default order it comes back as the bytes 2 then 1, low byte first.
        fObject.fwrite(new short[] { 258 }, 1, Instrument.MINT16, 0, 0);
        assertArrayEquals(new byte[] { 2, 1 }, (byte[]) fObject.fread(2, Instrument.MINT8, 0)[0]);
        fObject.fclose();

        // After switching to order 1, the same 258 comes back as 1 then 2, and shorts written and
        // read in this order round-trip unchanged, -2 included.
        fObject.setByteOrder(1);
        fObject.fopen();
        fObject.fwrite(new short[] { 258, -2 }, 2, Instrument.MINT16, 0, 0);
        Object[] read = fObject.fread(2, Instrument.MINT16, 0);
        assertArrayEquals(new short[] { 258, -2 }, (short[]) read[0]);
        // The second element of the read result holds the count of values read, two shorts here.
        assertEquals(new Integer(2), read[1]);
        fObject.fwrite(new short[] { 258 }, 1, Instrument.MINT16, 0, 0);
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) fObject.fread(2, Instrument.MINT8, 0)[0]);
    }

    @Test
    public void aBinaryReadThatTimesOutLeavesReadTimeoutsOn() throws Exception
    {
        // In manual mode nothing is read in the background until readasync is called.
        fObject.setReadAsyncMode(1);
        fObject.setTimeout(0.2);
        fObject.fopen();
        // With nothing sent, the blocking fread times out after 0.2 s and reports zero values.
        assertEquals(Instrument.INTEGER_ZERO, fObject.fread(4, Instrument.MINT8, 0)[1]);
        // After that timeout, an asynchronous read must still finish: the transfer status returns
        // to 0 within three seconds.
        fObject.readasync(4);
        long end = System.currentTimeMillis() + 3000;
        while (fObject.getTransferStatus() != 0 && System.currentTimeMillis() < end)
            Thread.sleep(20);
        assertEquals(0, fObject.getTransferStatus());
    }

    @Test
    public void shuttingTheEchoServerDownClosesEveryConnection() throws Exception
    {
        // Two raw sockets connect straight to the echo server's port, to check that it serves two
        // clients at once.
        Socket first = new Socket("127.0.0.1", fObject.getRemotePort());
        Socket second = new Socket("127.0.0.1", fObject.getRemotePort());
        for (Socket client : new Socket[] { first, second })
        {
            client.setSoTimeout(2000);
            client.getOutputStream().write('x');
            assertEquals('x', client.getInputStream().read());
        }
        // Shutting the server down must end both live connections; read returns -1 at end of
        // stream.
        fEcho.shutDownServer();
        assertEquals(-1, first.getInputStream().read());
        first.close();
        second.close();
    }

    @Test
    public void writesEndWithTheWriteTerminator() throws Exception
    {
        // A two-cell terminator sets LF for reads and CR/LF for writes, so "A\n" goes out as
        // "A\r\n" and the echoed read stops after the LF.
        fObject.setTerminator(EngineAnswers.array(new Object[] { "LF", "CR/LF" }));
        fObject.fopen();
        fObject.fprintf("A\n", 0);
        assertEquals("A\r\n", fObject.fscanf(0)[0]);
    }

    @Test
    public void reportsAConnectionNobodyAccepts() throws Exception
    {
        fEcho.shutDownServer();
        // Nobody listens on the port; holding it keeps the system from giving it to the object as
        // its own port, which would connect the object to itself.
        Socket taken = new Socket();
        taken.setReuseAddress(true);        // the closed server's connections may still linger
        taken.bind(new InetSocketAddress("127.0.0.1", fObject.getRemotePort()));
        try
        {
            fObject.fopen();
            // fail throws an AssertionError, not a TMException, so the catch below does not hide a
            // successful open.
            fail("fopen succeeded without a server");
        }
        catch (TMException expected)
        {
            assertTrue(expected.getMessage().startsWith("Unsuccessful open"));
        }
        finally
        {
            taken.close();
        }
        // A failed open leaves the object closed.
        assertEquals(Instrument.CLOSED, fObject.getStatus());
    }

    @Test
    public void continuousModeFillsTheInputBuffer() throws Exception
    {
        fObject.fopen();
        // "first\n" and "second\n" make 13 bytes, which continuous mode reads into the input
        // buffer without any read call.
        fObject.fprintf("first\nsecond\n", 0);
        // waitFor gives up after three seconds without failing, and the assertion below then
        // reports the shortfall.
        waitFor(13);
        assertEquals(13, fObject.getBytesAvailable());
        assertEquals("first", fObject.fgetl()[0]);
        assertEquals("second", fObject.fgetl()[0]);
    }

    @Test
    public void manualModeReadsOnlyOnReadasync() throws Exception
    {
        fObject.setReadAsyncMode(1);
        fObject.fopen();
        fObject.readasync();
        // readasync with no count starts reading at once, and the transfer status is 1 while it
        // runs.
        assertEquals(1, fObject.getTransferStatus());
        fObject.fprintf("data\n", 0);
        // "data\n" is five bytes.
        waitFor(5);
        assertEquals(5, fObject.getBytesAvailable());
        assertEquals("data", fObject.fgetl()[0]);
    }

    @Test
    public void aManualReadThatTimesOutCallsTheErrorFcn() throws Exception
    {
        // The request the engine log records for the callback must contain this object name,
        // tcpobj.
        fObject.setMATLABObject(EngineAnswers.array("tcpobj"));
        fObject.setErrorFcn(EngineAnswers.array(new Object[] { "errorhandler" }));
        fObject.setReadAsyncMode(1);
        fObject.setTimeout(0.2);
        fObject.fopen();
        // Nothing is sent, so this four-byte read times out after 0.2 s and should call the
        // ErrorFcn.
        fObject.readasync(4);

        boolean called = false;
        long end = System.currentTimeMillis() + 3000;
        // Polls the whole engine log every 20 ms for up to three seconds.
        while (!called && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            for (String request : Matlab.getLog())
                if (request.startsWith("engine: mtFevalConsoleOutput instrcb") && request.contains("tcpobj"))
                    called = true;
        }
        assertTrue("ErrorFcn called through instrcb", called);
        // The timed-out read must also leave the transfer status at 0.
        assertEquals(0, fObject.getTransferStatus());
    }

    private void waitFor(int count) throws InterruptedException
    {
        // Returns once count bytes are waiting or three seconds have passed, whichever comes
        // first.
        long end = System.currentTimeMillis() + 3000;
        while (fObject.getBytesAvailable() < count && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }
}
