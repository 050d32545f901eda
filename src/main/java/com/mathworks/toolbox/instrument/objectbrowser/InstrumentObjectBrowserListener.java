package com.mathworks.toolbox.instrument.objectbrowser;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * Told when the object selected in an instrument object browser changes, and when an object's
 * visibility in it changes. Register with InstrumentObjectBrowserClient.addInstrumentObjectBrowserListener.
 */
public interface InstrumentObjectBrowserListener
{
    public void selectedObjectUpdated(Instrument object, InstrumentObjectBrowserClient client);

    public void objectVisibilityUpdated(Instrument object, InstrumentObjectBrowserClient client);
}
