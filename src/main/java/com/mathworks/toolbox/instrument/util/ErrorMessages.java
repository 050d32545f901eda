/*
 * Holds fixed error message strings for network, datagram and buffer failures; each is a
 * compile-time constant, so other classes embed its value when they are compiled.
 */
package com.mathworks.toolbox.instrument.util;

public class ErrorMessages{
    public static final String INVALID_NET_ADDRESS = "Invalid network address.";
    public static final String ERROR_WRITE_OUTPUTB = "An error occurred while writing data to the output buffer.";
    public static final String ERROR_WRITING = "An error occurred during writing.";    
    public static final String MSG_DG_RECEIVED=
        "A datagram has been received before the specified number of bytes was reached.";
    /**
     * Repeats MSG_DG_RECEIVED, then adds a second sentence after a newline.
     */
    public static final String MSG_OVERFLOW_DG = MSG_DG_RECEIVED +
        "\nThe datagram has overflown the input buffer and is incomplete.";
    public static final String INVALID_IP_ADDRESS = "Invalid IP address. " +
        "A valid IP address has the format x.x.x.x where x ranges between 0 and 255.";        
}
