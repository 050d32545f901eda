/*
 * Checks the M-code that instrument read and write steps contribute to a test sequence, and that
 * saved steps and variables load back correctly. Variables and steps are resolved through the
 * current test set on TestManager, which the first test sets and clears. Each step names its
 * temporary struct "tmp" plus its handle, so expected strings are built from getHandle. Other
 * tests cover how a command's post-step delay error reaches the write step.
 */
package com.mathworks.toolbox.instrument.stw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.instrument.EngineAnswers;
import com.mathworks.toolbox.instrument.TCPIP;
import com.mathworks.toolbox.instrument.stw.param.InstrVar;
import com.mathworks.toolbox.instrument.stw.step.InstrCmdFmtBin;
import com.mathworks.toolbox.instrument.stw.step.InstrCmdRead;
import com.mathworks.toolbox.instrument.stw.step.InstrReadStep;
import com.mathworks.toolbox.instrument.stw.step.InstrWriteArgs;
import com.mathworks.toolbox.instrument.stw.step.InstrWriteStep;
import com.mathworks.toolbox.stw.STWFileWriter;
import com.mathworks.toolbox.stw.param.AbstractVariable;
import com.mathworks.toolbox.stw.step.Test;
import com.mathworks.toolbox.stw.step.TestManager;

import java.io.File;
import java.io.StringWriter;

import org.w3c.dom.Element;

/**
 * The instrument read and write steps write their part of a test sequence as M-code, and
 * a saved read step loads back the same.
 */
public class InstrStepTest {

    @org.junit.Test
    public void stepsWriteTheirSequenceCode() throws Exception {
        Test test = new Test();
        // Made current before variables and steps are created, and cleared at the end of the test.
        TestManager.getTestManager().setCurrentTest(test);
        InstrVar instrument = new InstrVar();
        instrument.setInstrument(new TCPIP("127.0.0.1", 4000));
        test.addVariable(instrument);
        // An anonymous subclass gives a plain variable; its name "data" becomes the M variable the
        // read fills.
        AbstractVariable data = new AbstractVariable() { };
        data.setName("data");
        test.addVariable(data);
        assertFalse("an instrument variable with an instrument is ready", instrument.isError());

        InstrReadStep read = new InstrReadStep();
        read.setInstrument(instrument);
        read.setCommandType(InstrCmdRead.BINARY);
        read.setCommandFormat(InstrCmdFmtBin.UINT32);
        read.setSize("16");
        read.setUserVariable(data);
        read.setFlush(true);
        String tmp = "tmp" + read.getHandle();
        String code = sequenceCode(read);
        assertTrue(code, code.indexOf(tmp + ".Instrument = instrfind('CreationTime', "
                                      + instrument.getCreationTime() + ");") >= 0);
        // indexOf requires the exact spacing, including two spaces before the quoted precision.
        assertTrue(code, code.indexOf("data = fread(" + tmp + ".Instrument, 16,  'uint32' ); ") >= 0);
        assertTrue(code, code.indexOf("flushinput(" + tmp + ".Instrument ); ") >= 0);

        // saved and loaded back, the step writes the same code
        STWFileWriter writer = new STWFileWriter(new File("unused.xml"));
        Element root = writer.getDocument().getDocumentElement();
        instrument.save(writer, root);
        read.save(writer, root);
        // The instrument variable is saved first, so the read step is the second Node element, at
        // index 1.
        Element saved = (Element) root.getElementsByTagName("Node").item(1);
        InstrReadStep loaded = new InstrReadStep();
        // Loads against the test that holds the instrument variable, so the step's instrument
        // reference can be found.
        loaded.load(test, saved);
        assertEquals("16", loaded.getSize());
        assertEquals(InstrCmdFmtBin.UINT32, loaded.getCommandFormat());
        // The loaded step has a different handle, so temporary names are normalised: for example
        // "tmp12" and "tmp13" both become "tmp".
        assertEquals(code.replaceAll("tmp[0-9]+", "tmp"), sequenceCode(loaded).replaceAll("tmp[0-9]+", "tmp"));

        InstrWriteStep write = new InstrWriteStep();
        write.setInstrument(instrument);
        InstrWriteArgs command = write.getCommandArgs(0);  // a new step has one command
        command.setCommand("VOLT 'A'");
        command.setParam(data);
        String writeCode = sequenceCode(write);
        tmp = "tmp" + write.getHandle();
        // Single quotes are doubled inside the M string and a space is appended: VOLT 'A' becomes
        // 'VOLT ''A'' '.
        assertTrue(writeCode, writeCode.indexOf(tmp + ".instrcmd = 'VOLT ''A'' ';") >= 0);
        // The parameter is read by evaluating the variable's name.
        assertTrue(writeCode, writeCode.indexOf(tmp + ".instrparam = eval('data');") >= 0);
        assertTrue(writeCode, writeCode.indexOf("fprintf(" + tmp + ".Instrument, '%s\\n', [" + tmp
                                                + ".instrcmd  " + tmp + ".instrparam]); ") >= 0);
        TestManager.getTestManager().setCurrentTest(null);
    }

    @org.junit.Test
    public void clearingABadDelayClearsTheStepError() throws Exception {
        InstrWriteStep write = new InstrWriteStep();
        InstrWriteArgs command = write.getCommandArgs(0);
        command.setPostStepDelay("abc");
        // A non-numeric delay flags the command; an empty one clears both the command's and the
        // step's error.
        assertTrue(command.isError("postStepDelay"));
        command.setPostStepDelay("");
        assertFalse(command.isError("postStepDelay"));
        assertFalse(write.isError("commandArgs"));
    }

    @org.junit.Test
    public void removingTheBadCommandClearsTheStepError() throws Exception {
        InstrWriteStep write = new InstrWriteStep();
        // A new step already has command 0, so the added command is index 1, and removing it must
        // clear the step's error.
        write.addCommandArgs().setPostStepDelay("abc");
        assertTrue(write.isError("commandArgs"));
        write.removeCommandArgs(1);
        assertFalse(write.isError("commandArgs"));
    }

    @org.junit.Test
    public void aLoadedVariableTakesItsInstrumentCreatedLater() throws Exception {
        Test test = new Test();
        TCPIP saved = new TCPIP("127.0.0.1", 4000);
        InstrVar instrument = new InstrVar();
        instrument.setInstrument(saved);
        STWFileWriter writer = new STWFileWriter(new File("unused.xml"));
        Element root = writer.getDocument().getDocumentElement();
        instrument.save(writer, root);
        saved.dispose();

        // the test is loaded before its instrument is made again
        InstrVar loaded = new InstrVar();
        loaded.load(test, root.getElementsByTagName("Node").item(0));
        final TCPIP made = new TCPIP("127.0.0.1", 4000);
        // The new object shares the saved one's unique creation time, which is what the loaded
        // variable matches on.
        made.setUniqueCreationTime(saved.getUniqueCreationTime());
        // announced on the event thread, where the variable's instrument list takes it at once
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                made.setMATLABObject(EngineAnswers.array("t"));
            }
        });
        // Flushes the event queue before checking that the variable took the new object.
        SwingTestUtil.flush();
        assertSame(made, loaded.getInstrument());
        assertFalse(loaded.isError());
        made.dispose();
    }

    /**
     * Collects the code a step writes into a string.
     */
    private static String sequenceCode(com.mathworks.toolbox.stw.step.STWStep step) throws Exception {
        StringWriter w = new StringWriter();
        step.writeSequenceCode(w);
        return w.toString();
    }
}
