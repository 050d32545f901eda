package com.mathworks.widgets.find;

import java.awt.Frame;

/**
 * FindClientInterface is the interface implemented by a client to facilitate use of the FindDialog.
 */

public interface FindClientInterface {
    /**
     * Adds a listener to this component to allow communication from that
     * component to the parent.
     */
    void addFindParentListener(FindParentListener lsnr);

    /**
     * Removes the listener to this component so that the provided listener
     * will no longer receive communication from this component.
     */
    void removeFindParentListener(FindParentListener lsnr);

    /**
     * Forward find performed for this component, as invoked by
     * the FindDialog.
     */
    void findForward(FindEvent event);

    /**
     * Backward find performed for this component, as invoked by
     * the FindDialog.
     */
    void findBack(FindEvent event);

    /**
     * Replace performed for this component, as invoked by
     * the FindDialog.  The string to replace the found string should
     * be found in the FindEvent.
     */
    void replace(FindEvent event);

    /**
     * Replace all performed for this component, as invoked by
     * the FindDialog. The string to replace the found string should
     * be found in the FindEvent.
     */
    void replaceAll(FindEvent event);

    /**
     * Gets this component's parent frame.
     */
    Frame getParentFrame();

    /**
     * Brings this component to the foreground
     */
    void bringForward();
}
