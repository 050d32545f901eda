package com.mathworks.toolbox.instrument;

/**
 * Told when an instrument object is created (setMATLABObject first gives it its engine object)
 * and when it is deleted. Register with Instrument.addInstrumentObjectListener.
 */
public interface InstrumentObjectListener
{
    public void instrumentObjectAdded(Instrument object, String type, String name);

    public void instrumentObjectDeleted(Instrument object, String type, String name);
}
