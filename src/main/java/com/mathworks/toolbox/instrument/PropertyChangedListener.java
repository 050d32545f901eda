package com.mathworks.toolbox.instrument;

/**
 * Told each time a property of any instrument object is set. Register with
 * Instrument.addPropertyChangedListener.
 */
public interface PropertyChangedListener
{
    public void propertyChanged(Instrument object, String property, Object value);
}
