package com.mathworks.mlwidgets.mlservices;

import static org.junit.Assert.assertEquals;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLExecuteServices;

import java.util.List;
import java.util.Vector;

import org.junit.Test;

/**
 * Command routing: to the engine until a Command Window registers, then to the Command Window.
 */
public class MLServicesTest
{
    @Test
    public void commandsGoToTheCommandWindowOnceOneIsRegistered()
    {
        int mark = Matlab.getLog().size();
        MLExecuteServices.executeCommand("a = 1");
        MLExecuteServices.consoleEval("b = 2");
        List log = Matlab.getLog();
        assertEquals("engine: evalConsoleOutput a = 1", log.get(mark));
        assertEquals("engine: evalStreamOutput b = 2", log.get(mark + 1));

        // A Command Window that runs what it is given the way the engine path does, so the rest of
        // the run sees commands reach the engine as before
        final Vector received = new Vector();
        final Matlab matlab = new Matlab();
        MLServices.registerExecuteCommand(new MLExecuteCommand() {
            public void executeCommand(String cmd) {
                received.add("execute " + cmd);
                matlab.evalConsoleOutput(cmd);
            }
            public void consoleEval(String cmd) {
                received.add("console " + cmd);
                matlab.evalStreamOutput(cmd, null);
            }
        });
        MLExecuteServices.executeCommand("c = 3");
        MLExecuteServices.consoleEval("d = 4");
        assertEquals("execute c = 3", received.get(0));
        assertEquals("console d = 4", received.get(1));
    }
}
