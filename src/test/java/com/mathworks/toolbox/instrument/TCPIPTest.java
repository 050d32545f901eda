package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.toolbox.testmeas.util.TMException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A TCP/IP object talking to the tree's echo server on 127.0.0.1: open, write, read, query,
 * binary data in both byte orders, close.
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
        fObject.setTimeout(2);
    }

    @After
    public void tearDown() throws Exception
    {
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
        assertEquals("*IDN?\n", read[0]);
        assertEquals("", read[2]);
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
        fObject.fwrite(new short[] { 258 }, 1, Instrument.MINT16, 0, 0);
        assertArrayEquals(new byte[] { 2, 1 }, (byte[]) fObject.fread(2, Instrument.MINT8, 0)[0]);
        fObject.fclose();

        fObject.setByteOrder(1);
        fObject.fopen();
        fObject.fwrite(new short[] { 258, -2 }, 2, Instrument.MINT16, 0, 0);
        Object[] read = fObject.fread(2, Instrument.MINT16, 0);
        assertArrayEquals(new short[] { 258, -2 }, (short[]) read[0]);
        assertEquals(new Integer(2), read[1]);
        fObject.fwrite(new short[] { 258 }, 1, Instrument.MINT16, 0, 0);
        assertArrayEquals(new byte[] { 1, 2 }, (byte[]) fObject.fread(2, Instrument.MINT8, 0)[0]);
    }

    @Test
    public void reportsAConnectionNobodyAccepts() throws Exception
    {
        fEcho.shutDownServer();
        try
        {
            fObject.fopen();
            fail("fopen succeeded without a server");
        }
        catch (TMException expected)
        {
            assertTrue(expected.getMessage().startsWith("Unsuccessful open"));
        }
        assertEquals(Instrument.CLOSED, fObject.getStatus());
    }
}
