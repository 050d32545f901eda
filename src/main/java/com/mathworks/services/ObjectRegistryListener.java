package com.mathworks.services;

import java.util.EventListener;

/**
 * Listens for changes to the objects of an {@link ObjectRegistry}. Selection changes come as
 * {@link java.awt.event.ItemEvent}s to the registry's item listeners.
 */
public interface ObjectRegistryListener extends EventListener
{
    void objectRegistered(ObjectRegistryEvent event);

    void objectUnregistered(ObjectRegistryEvent event);

    void objectChanged(ObjectRegistryEvent event);

    void objectMoved(ObjectRegistryEvent event);

    void transactionStarted(ObjectRegistryEvent event);

    void transactionEnded(ObjectRegistryEvent event);
}
