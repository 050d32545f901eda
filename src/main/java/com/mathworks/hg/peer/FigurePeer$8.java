package com.mathworks.hg.peer;

import javax.swing.SwingUtilities;

/**
 * Figure component container that performs updateUI() on the event dispatch thread.
 */
class FigurePeer$8 extends FigurePeer.FigureComponentContainer
{
    /**
     * Overloaded update method.
     */
    public void updateUI()
    {
        // Just call the implementation code on the dispatch thread
        DoUpdate doUpdate = new DoUpdate();
        // Off the event thread the update is queued and this returns before it runs; on the event
        // thread it runs at once.
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(doUpdate);
        }
        else
        {
            doUpdate.run();
        }
    }

    /**
     * The real implementation method.
     */
    private void reallyUpdateUI()
    {
        // Just call the base class
        super.updateUI();
    }

    /**
     * Runnable implementation for updateUI().
     */
    class DoUpdate implements Runnable
    {
        /**
         * {@inheritDoc}
         */
        public void run()
        {
            // Always runs on the event thread, since updateUI either queues this with invokeLater
            // or calls it there.
            reallyUpdateUI();
        }

    }

    FigurePeer$8(FigurePeer figurePeer)
    {
        // The superclass is an inner class of FigurePeer, so it needs this enclosing instance.
        figurePeer.super();
        this.figurePeer = figurePeer;
    }

    private final FigurePeer figurePeer;

}
