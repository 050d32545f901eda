package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * Marks the point where the session starts communicating with an object. Type 0: the M-file gets
 * the code that finds or creates the object, and nothing else.
 */
class NewObjectRow extends MCode
{
    public NewObjectRow(Instrument obj)
    {
        object = obj;
        type = 0;
    }
}
