/*
 * Sends text to an EchoUDP server on a free local port through a UDP object opened in setUp. The
 * tests check where reads end and what the object reports about the sender of a waiting datagram.
 * tearDown closes and disposes the object and shuts the server down. A separate test checks which
 * server EchoUDP.getEchoServer returns after an older one is shut down.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A UDP object talking to the tree's echo server on 127.0.0.1: a read ends at the terminator or,
 * with DatagramTerminateMode on, at the end of a datagram, and the sender of the next datagram is
 * shown.
 */
public class UDPTest
{
    private EchoUDP fEcho;
    private UDP fObject;
    private int fPort;

    @Before
    public void setUp() throws Exception
    {
        EngineAnswers.install();
        fPort = EngineAnswers.freePort();
        fEcho = new EchoUDP(fPort);
        fObject = new UDP("127.0.0.1", fPort);
        fObject.setTimeout(2);
        fObject.fopen();
    }

    @After
    public void tearDown() throws Exception
    {
        fObject.fclose();
        fObject.dispose();
        fEcho.shutDownServer();
    }

    @Test
    public void readsEndAtTheTerminatorOrTheDatagram() throws Exception
    {
        fObject.fprintf("ping\n", 0);
        Object[] read = fObject.fscanf(0);
        assertEquals("ping\n", read[0]);
        assertEquals("", read[2]);

        // With no terminator, the read ends at the end of the 13-character datagram.
        fObject.fprintf("no terminator", 0);
        waitForBytes(13);
        assertEquals("127.0.0.1", fObject.getDatagramAddress());
        assertEquals(new Integer(fPort), fObject.getDatagramPort());
        read = fObject.fscanf(0);
        assertEquals("no terminator", read[0]);
        assertEquals("", fObject.getDatagramAddress());
    }

    @Test
    public void readsAcrossDatagramsWhenTerminateModeIsOff() throws Exception
    {
        // With terminate mode off, "one " and "two\n", 8 bytes across two datagrams, are read as
        // one line.
        fObject.setDatagramTerminateMode(false);
        fObject.fprintf("one ", 0);
        fObject.fprintf("two\n", 0);
        waitForBytes(8);
        assertEquals("one two", fObject.fgetl()[0]);
    }

    @Test
    public void shuttingAnOlderEchoServerDownKeepsTheNewerOne() throws Exception
    {
        EchoUDP newer = new EchoUDP(EngineAnswers.freePort());
        try
        {
            // Shutting down the older server must not clear the newer one that getEchoServer
            // returns.
            fEcho.shutDownServer();
            assertSame(newer, EchoUDP.getEchoServer());
        }
        finally
        {
            newer.shutDownServer();
        }
    }

    private void waitForBytes(int count) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 3000;
        while (fObject.getBytesAvailable() < count && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }
}
