/*
 * Checks how MatlabDebugServices turns dbstack-style text into a stack list and which commands it
 * sends to the engine through Matlab's log. Stop-if settings are sent together and then read back
 * through static getters. lastRequest takes the newest log entry, so it must be read right after
 * the call being checked.
 */
package com.mathworks.mlservices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mathworks.jmi.Matlab;

import org.junit.Test;

public class MatlabDebugServicesTest
{
    private static String lastRequest()
    {
        return (String) Matlab.getLog().get(Matlab.getLog().size() - 1);
    }

    @Test
    public void theStackListsTheFunctionsInnermostFirstThenTheBaseWorkspace()
    {
        // Each line gives a function name before at line or after line; the > mark makes middle
        // current, and a CRLF ending is read like a newline.
        MatlabDebugServices.StackInfo si = MatlabDebugServices.createStackInfo(
            "  inner at line 12\n> middle after line 7\r\n  outer at line 4\n");
        // <Base> is added after the innermost-first functions and has no file name of its own.
        assertArrayEquals(new String[] {"inner", "middle", "outer", "<Base>"}, si.getWorkspaceNames());
        assertArrayEquals(new String[] {"inner", "middle", "outer"}, si.getFullFilenames());
        assertEquals(1, si.getCurrentEntryIndex());
    }

    @Test
    public void withoutACurrentMarkTheBaseWorkspaceIsCurrent()
    {
        MatlabDebugServices.StackInfo si = MatlabDebugServices.createStackInfo("  f at line 3\n");
        // With one unmarked function, index 1 is the <Base> entry that follows it.
        assertEquals(1, si.getCurrentEntryIndex());
        // Empty text still yields the <Base> entry alone, current at index 0.
        si = MatlabDebugServices.createStackInfo("");
        assertArrayEquals(new String[] {"<Base>"}, si.getWorkspaceNames());
        assertEquals(0, si.getCurrentEntryIndex());
    }

    @Test
    public void movingDownTheListGoesUpTheStack()
    {
        // A positive count gives that many dbup commands joined by semicolons, and a negative
        // count gives dbdown.
        assertEquals("dbup; dbup", MatlabDebugServices.getStackLevelChangeCommand(2));
        assertEquals("dbdown", MatlabDebugServices.getStackLevelChangeCommand(-1));
    }

    @Test
    public void aDebugCommandReachesTheEngine()
    {
        MatlabDebugServices.dbCommand(4);
        assertEquals("engine: evalConsoleOutput dbcont", lastRequest());
        MatlabDebugServices.dbCommandNoEcho(3);
        assertTrue(lastRequest().endsWith(" dbstep out"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownDebugCommandIsRefused()
    {
        MatlabDebugServices.dbCommand(6);
    }

    @Test
    public void stopIfConditionsAreSentAndKept()
    {
        // The inner class needs an enclosing instance, here built with a null argument.
        MatlabDebugServices.MatlabStopIf stopIf = new MatlabDebugServices(null).new MatlabStopIf();
        stopIf.setStopIfError(2, new String[] {"A:b", "C:d"});
        stopIf.setStopIfCaughtError(0, null);
        stopIf.setStopIfWarning(1, null);
        stopIf.setStopIfNanInf(1);
        stopIf.sendToMATLAB();
        // All four settings go out as one evalNoOutput request, and each first clears its
        // condition; here a state of 1 then stops on it, 2 stops once per identifier, and 0 leaves
        // it cleared.
        assertEquals("engine: evalNoOutput dbclear if error; dbstop if error A:b; dbstop if error C:d; "
                     + "dbclear if caught error; dbclear if warning; dbstop if warning; "
                     + "dbclear if naninf; dbstop if naninf", lastRequest());
        assertEquals(2, MatlabDebugServices.getStopIfErrorState());
        assertArrayEquals(new String[] {"A:b", "C:d"}, MatlabDebugServices.getStopIfErrorIdentifiers());
        assertEquals(0, MatlabDebugServices.getStopIfCaughtErrorState());
        assertEquals(1, MatlabDebugServices.getStopIfWarningState());
        // A null identifier list is read back as an empty array.
        assertEquals(0, MatlabDebugServices.getStopIfWarningIdentifiers().length);
        assertEquals(1, MatlabDebugServices.getStopIfNanInfState());
    }
}
