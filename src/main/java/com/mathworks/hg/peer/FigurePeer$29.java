/*
 * Records the screen location of the desktop group container for the figure's group into
 * fMDILocation. If getLocationOnScreen throws because the container is not showing, the runnable
 * reposts itself with SwingUtilities.invokeLater. A null group container records nothing.
 */
package com.mathworks.hg.peer;

import java.awt.IllegalComponentStateException;

import javax.swing.SwingUtilities;

/** Runnable implementation.
 */
class FigurePeer$29 implements Runnable
{
    FigurePeer$29(FigurePeer.FigureBoundsListener figureBoundsListener)
    {
        this.figureBoundsListener = figureBoundsListener;
        failedOnce = false;
    }

    public void run()
    {
        if (figureBoundsListener.figurePeer.fDesktop.getGroupContainer(figureBoundsListener.figurePeer.fGroupName) != null)
        {
            try
            {
                figureBoundsListener.figurePeer.fMDILocation = figureBoundsListener.figurePeer.fDesktop.getGroupContainer(
                        figureBoundsListener.figurePeer.fGroupName).getLocationOnScreen();
            }
            catch (IllegalComponentStateException icse)
            {
                figureBoundsListener.figurePeer.logMessage(16, "component not-showing exception");
                // if it failed once because the component is not-showing, re-try it once to see if it works later
                if (!failedOnce)
                {
                    SwingUtilities.invokeLater(this);
                }
                // failedOnce belongs to this instance and is never reset, so the retry happens at
                // most once and a second exception only logs.
                failedOnce = true;
            }
        }
    }

    boolean failedOnce;
    private final FigurePeer.FigureBoundsListener figureBoundsListener;

}
