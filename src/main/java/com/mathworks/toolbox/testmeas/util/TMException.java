package com.mathworks.toolbox.testmeas.util;

import com.mathworks.jmi.MatlabErrorException;

/**
 * General exception reported to MATLAB as an error.
 */
public class TMException extends Exception implements MatlabErrorException {
    private String message;
    
    /**
     *
     * <p>Constructs a TMException with the specified detail message,
     * dropping a single trailing period.
     */
    public TMException(String message) {
        // Only one period is removed, so "Done.." becomes "Done.". A null message throws a
        // NullPointerException here.
        if (message.endsWith(".")) {
            this.message = message.substring(0, message.length() - 1);
        }
        else {
            this.message = message;
        }
    }
    
    /**
     * Returns the detail message of this throwable object.
     */
    public String getMessage() {
        return message;
    }
}
