package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Asynchronous reads of a network object: data arriving in continuous mode, readasync in manual
 * mode, and a manual read that times out calling the ErrorFcn through the engine.
 */
public class AsyncReadTest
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
    public void continuousModeFillsTheInputBuffer() throws Exception
    {
        fObject.fopen();
        fObject.fprintf("first\nsecond\n", 0);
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
        assertEquals(1, fObject.getTransferStatus());
        fObject.fprintf("data\n", 0);
        waitFor(5);
        assertEquals(5, fObject.getBytesAvailable());
        assertEquals("data", fObject.fgetl()[0]);
    }

    @Test
    public void aManualReadThatTimesOutCallsTheErrorFcn() throws Exception
    {
        fObject.setMATLABObject(EngineAnswers.array("tcpobj"));
        fObject.setErrorFcn(EngineAnswers.array(new Object[] { "errorhandler" }));
        fObject.setReadAsyncMode(1);
        fObject.setTimeout(0.2);
        fObject.fopen();
        fObject.readasync(4);

        boolean called = false;
        long end = System.currentTimeMillis() + 3000;
        while (!called && System.currentTimeMillis() < end)
        {
            Thread.sleep(20);
            for (String request : Matlab.getLog())
                if (request.startsWith("engine: mtFevalConsoleOutput instrcb") && request.contains("tcpobj"))
                    called = true;
        }
        assertTrue("ErrorFcn called through instrcb", called);
        assertEquals(0, fObject.getTransferStatus());
    }

    private void waitFor(int count) throws InterruptedException
    {
        long end = System.currentTimeMillis() + 3000;
        while (fObject.getBytesAvailable() < count && System.currentTimeMillis() < end)
            Thread.sleep(10);
    }
}
