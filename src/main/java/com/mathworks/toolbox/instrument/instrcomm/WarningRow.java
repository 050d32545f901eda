package com.mathworks.toolbox.instrument.instrcomm;

/**
 * Stands for a warning shown in the history after a read. Type 11: it adds no code to the M-file
 * but, like the communication rows, continues the current communication block.
 */
class WarningRow extends MCode
{
    public WarningRow()
    {
        type = 11;
    }
}
