/*
 * Reacts to MATLAB events by calling CommandHistory.quit() when an event of type 1 arrives,
 * ignoring others.
 */
package com.mathworks.ide.cmdline;

import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;

class QuitListener implements MatlabListener
{
    public void matlabEvent(MatlabEvent aEvent)
    {
        if( aEvent.getEventType() == 1)
        {
            CommandHistory.quit();
        }
    }
}
