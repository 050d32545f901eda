package com.mathworks.mwswing.desk;

/**
 * This exception indicates a failure to open something.
 */
public class DTUnableToOpenException extends Exception {
    /**
     * Create a new instance of the {@code DTUnableToOpenException} class.
     */
    public DTUnableToOpenException() {
        // Leaves the message null; use the String constructor to say what failed to open.
        super();
    }

    /**
     * Create a new instance of the {@code DTUnableToOpenException} class.
     *
     * @param message Optional human-readable message associated with the exception.
     */
    public DTUnableToOpenException(final String message) {
        super(message);
    }
}
