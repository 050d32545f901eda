/*
 * Runs the MATLAB doc command with the single argument "instrument" when executed, and discards
 * any exception that call throws.
 */
package com.mathworks.toolbox.instrument.guiutil;

import com.mathworks.jmi.Matlab;

/**
 * Opens the Instrument Control Toolbox documentation.
 */
public class ToolboxHelpRunnable implements Runnable {
    
    private Object[] args = {"instrument"};
    
    public void run() {
        try {
                Matlab.mtFeval("doc",args,0);
            } catch (java.lang.Exception e) {
                // ignored
            }
    }
    
    
}
