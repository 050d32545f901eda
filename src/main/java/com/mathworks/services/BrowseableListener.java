package com.mathworks.services;

import java.util.EventListener;

/**
 * Listens for changes to the children of a {@link Browseable}.
 */
public interface BrowseableListener extends EventListener
{
    void childAdded(BrowseableEvent event);

    void childRemoved(BrowseableEvent event);

    void childChanged(BrowseableEvent event);

    void transactionStarted(BrowseableEvent event);

    void transactionEnded(BrowseableEvent event);
}
