package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;

/**
 * Evaluates the MIDTEST test code in MATLAB and stops the client
 * once MATLAB reports the evaluation as finished.
 */
public class MIDTestExecuter implements Runnable, MatlabListener
{
    private Matlab matlab;
    /**
     * Holds the helper name, the command and the code, which are passed to instrgate.
     */
    private Object[] args = new Object[3];
    private MIDTestToolClient client;
    private String code;
    
    /**
     * Constructor
     * @param client The client tool that will cleanup for the test
     */
    public MIDTestExecuter(MIDTestToolClient client)
    {
        this.client = client;
        this.matlab = new Matlab();
        // The first two entries are fixed; each run changes only args[2].
        args[0] = "privateMIDTestToolHelper";
        args[1] = "evaluate";
    }

    /**
     * Assigns the test code that is evaluated on the next run.
     *
     * @param code The code to execute
     */
    public void assignCode(String code)
    {
        this.code = code;
    }

    /**
     * Evaluates the assigned code.
     */
    public void run()
    {
        try
        {
            // Assign the code to the function
            args[2] = code;

            // Evaluate the code through instrgate.
            matlab.feval("instrgate", args, 0, this);
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Called when MATLAB has finished the evaluation.
     * @param event The created event
     */
    public void matlabEvent(MatlabEvent event)
    {
        // Stop the test
        client.stop();
    }
}
