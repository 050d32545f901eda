package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * This class represents Connect to rows in the history table.
 *
 */

class ConnectRow extends MCode {

   /**
    * Type 2 marks a connect row. getMCode returns the fixed fopen line.
    */
   public ConnectRow(Instrument obj) {
        object = obj;
        type = 2;
        command = "fopen(obj);";
    }

    public String getMCode() {
        return command;
    }
}
