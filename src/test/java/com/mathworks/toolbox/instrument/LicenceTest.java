/*
 * Checks that creating GPIB or VISA objects, or scanning for VISA adaptors, fails with the
 * engine's unknown-function message. It also checks that the engine log records the licence
 * request for the toolbox. Each creation is wrapped in a Creation so that assertRefused can run it
 * inside one try block and compare the message.
 */
package com.mathworks.toolbox.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.testmeas.util.TMException;

import org.junit.Test;

/**
 * The GPIB and VISA objects are part of the licensed toolbox: the engine refuses the licence, so
 * creating one is refused the way the engine reports an unknown function.
 */
public class LicenceTest
{
    /**
     * Lets each constructor call be passed in as a value and run in the same check.
     */
    private interface Creation
    {
        Object create() throws Exception;
    }

    private static void assertRefused(String function, Creation creation) throws Exception
    {
        try
        {
            creation.create();
            // This line is reached only when creation succeeds; the AssertionError it throws is
            // not a TMException, so the catch below does not swallow it.
            fail(function + " object created without a licence");
        }
        catch (TMException expected)
        {
            // The message must match exactly, with the function name in single quotes.
            assertEquals("Undefined function or variable '" + function + "'", expected.getMessage());
        }
    }

    @Test
    public void gpibAndVisaObjectsAreRefused() throws Exception
    {
        final String dir = System.getProperty("java.io.tmpdir");
        assertRefused("gpib", new Creation() {
            public Object create() throws Exception { return new GpibNI(dir + "/mwnigpib.so", Instrument.UNIX, 0); }
        });
        assertRefused("visa", new Creation() {
            public Object create() throws Exception { return new GpibVisa(dir, "mwnivisa.so", "GPIB0::1::INSTR", ""); }
        });
        assertRefused("visa", new Creation() {
            public Object create() throws Exception { return new VxiVisa(dir, "mwnivisa.so", "VXI0::10::INSTR", ""); }
        });
        assertRefused("visa", new Creation() {
            public Object create() throws Exception { return new VxiGpibVisa(dir, "mwnivisa.so", "GPIB-VXI0::10::INSTR", ""); }
        });
        // The adaptor scan is refused under the instrhwinfo name, not visa.
        assertRefused("instrhwinfo", new Creation() {
            public Object create() throws Exception { return SerialVisa.findValidAdaptors(dir); }
        });
        SwingTestUtil.settle();             // the check is asked of the engine when it is ready
        // The log line must name the toolbox exactly as shown.
        assertTrue(Matlab.getLog().contains("engine: mtSend 6 [Instr_Control_Toolbox]"));
    }
}
