package com.mathworks.mlwidgets.mlservices.scc;

import com.mathworks.services.FileEvent;
import com.mathworks.services.FileListener;

/**
 * Extends FileListener with the SELECTION_CHANGED and UNTITLED_BUFFER_CLOSED event codes and their
 * handlers.
 */
public interface SccFileListener extends FileListener
{
	/**
     * Indicates that for the specified file selections the SCC states have changed
      */
	int SELECTION_CHANGED = 7;

    /**
     * An untitled file has been closed.
     */
    int UNTITLED_BUFFER_CLOSED = 8;

    public void untitledBufferClosed(FileEvent e);

    //current selected ones have changed state
    public void fileSelectionChanged(FileEvent e);
}
