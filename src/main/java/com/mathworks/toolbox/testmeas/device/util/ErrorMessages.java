/*
 * Holds fixed device error message text as public string constants on an abstract class with no
 * methods, so callers read the fields directly and never create an instance.
 */
package com.mathworks.toolbox.testmeas.device.util;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

/**
* Base class which defines generic instrument error messages.
*
**/
public abstract class ErrorMessages {

    // Static Strings for common error messages.
    static public final String ALREADY_OPEN  = "OBJ has already been opened.";
    static public final String INVALIDOBJ  = "Device object OBJ is an invalid object.";
    static public final String MUSTCONNECT = "OBJ must be connected to the hardware with CONNECT.";
    static public final String DISPOSE_ERROR  = "OBJ must be disconnected from the hardware with DISCONNECT before deleting.";
    static public final String RECORDMODE = "RecordMode cannot be set while OBJ is recording.";
    static public final String RECORDNAME = "RecordName cannot be set while OBJ is recording.";
    static public final String OUTPUT_ADDED = "The output for the specified index has already been added.";
 
    /**
     * Starts with a space and no subject, so it reads as a full sentence only once other text is
     * put in front of it; the two TMStringUtil.LINESEP joins split it across three lines.
     */
    static public final String INVALIDCALLBACK = " must be set to a string, function handle or a 1-by-N cell array." + TMStringUtil.LINESEP +
                                                 "The first element of the 1-by-N cell array must be the callback function name or a " + TMStringUtil.LINESEP +
                                                 "function handle.";
}
