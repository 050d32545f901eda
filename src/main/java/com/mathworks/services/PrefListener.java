package com.mathworks.services;

/**
 * Listens for changes to the preferences whose keys start with the prefix it was added under
 * (see {@link Prefs#addListener(PrefListener, String)}).
 */
public interface PrefListener
{
    void prefChanged(PrefEvent event);
}
