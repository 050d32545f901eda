package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * This class represents a Flush command in the history table.
 *
 */

class FlushRow extends MCode {

    /**
     * Declares its own command field, which hides the inherited one. getMCode here returns this
     * field.
     */
    private String command = "";

    public FlushRow(Instrument obj) {
        super();
        type = 6;
        object = obj;
        command = "flushinput(obj);";
    }

    public String getMCode() {
        return command;
    }
}
