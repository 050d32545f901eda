package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * One entry of the instrcomm session history: the instrument object it concerns, its type (the
 * row kind MCodeWriter switches on: 0 new object, 1 object created, 2 connect, 3 property
 * changed, 4 write, 5 read, 6 flush, 7 query, 8 query without an object, 9 disconnect, 10 delete,
 * 11 warning), the M-code line with "obj" standing for the object, and for reads the variable the
 * data goes into. An entry the user deletes from the history is disposed, and the M-file writer
 * then skips it.
 */
abstract class MCode
{
    protected int type;
    protected Instrument object;
    protected String command = "";
    protected String varName = "";
    private boolean codeValid = true;

    /** The M-code line of this entry. */
    public String getMCode()
    {
        return command;
    }

    public int getType()
    {
        return type;
    }

    public Instrument getObject()
    {
        return object;
    }

    public String getVariableName()
    {
        return varName;
    }

    public boolean isCodeValid()
    {
        return codeValid;
    }

    /** The entry was deleted from the history: it is no longer written. */
    public void dispose()
    {
        codeValid = false;
    }
}
