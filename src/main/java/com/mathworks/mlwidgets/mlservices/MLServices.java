/*
 * Sends command strings to one registered MLExecuteCommand listener or, while none is registered,
 * to a shared Matlab instance; both static fields are shared by every caller.
 */
package com.mathworks.mlwidgets.mlservices;

import com.mathworks.jmi.Matlab;

public class MLServices
{
    private static MLExecuteCommand sCommandListener;
    private static Matlab sMatlab = new Matlab();

    public static void registerExecuteCommand(MLExecuteCommand commandListener)
    {
        // The first non-null listener stays in place; later calls only print an error, so routing
        // can never switch back to Matlab once a listener is set.
        if (sCommandListener == null)
        {
            sCommandListener = commandListener;
        }
        else // Only allow one listener
        {
            System.out.println("Error: Can only register one command listener");
        }
    }

	public static void executeCommand(String command)
    {
        if (sCommandListener != null)
        {
            sCommandListener.executeCommand(command);
        }
        else
        {
            sMatlab.evalConsoleOutput(command);
        }
    }

	public static void consoleEval(String command)
    {
        if (sCommandListener != null)
        {
            sCommandListener.consoleEval(command);
        }
        else
        {
            sMatlab.evalStreamOutput(command, null);
        }
    }
}
