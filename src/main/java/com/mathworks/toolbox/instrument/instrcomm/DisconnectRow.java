package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * This class represents Disconnecting from rows in the history table.
 *
 */

class DisconnectRow extends MCode {

    /**
     * Type 9 marks a disconnect row. getMCode returns the fixed fclose line.
     */
    public DisconnectRow(Instrument obj) {
        object = obj;
        type = 9;
        command = "fclose(obj);";
    }

    public String getMCode() {
        return command;
    }
}
