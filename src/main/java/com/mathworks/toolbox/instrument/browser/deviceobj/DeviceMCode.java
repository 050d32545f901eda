package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * Abstract class that represents the code for a device object added to
 * the code bank.  It contains basic code information, but it can not represent
 * specific code.
 *
 */
public abstract class DeviceMCode {
    /** Count of get calls. */
    public static int getCount = 1;

    /** Constant to denote invoke call.*/
    protected static final int INVOKE = 0;

    /** Constant to denote a connect call.*/
    protected static final int CONNECT = 1;

    /** Constant to denote a disconnect call.*/
    protected static final int DISCONNECT = 2;

    /** Constant to denote a SET call.*/
    protected static final int SET = 3;

    /** Constant to denote GET call.*/
    protected static final int GET = 4;

    /** true if the code can be safely created for the bank.*/
    protected boolean isvalid = true;

    /**
     * Saves the type of the code (Invoke, Connect, Disconnect, ...)so that
     * we can verify proper sequencing of calls.
     */
    protected int type = INVOKE;


    /**
     * Return the code, if any.
     */
    public abstract String getCode();

    /**
     * Return the comment, if any.
     */
    public abstract String getComment();

    /**
     * Set whether the code is valid.
     */
    public void setIsvalid(boolean flag) {
        // Code marked invalid stays in the bank, but generateCode skips it completely, including
        // its comment.
        this.isvalid = flag;
    }

    /**
     * Return true if the code is valid, false otherwise.
     */
    public boolean isvalid() {
        // Only code that returns true here is written out by DeviceMCodeBank.generateCode.
        return this.isvalid;
    }

    /**
     * Return the type of code.  INVOKE, CONNECT, or DISCONNECT.
     */
    public int getType() {
        // The value can be any of the five type constants. The bank compares it with the previous
        // entry's type to decide whether to print a comment line, and uses INVOKE, CONNECT and
        // DISCONNECT to track the connection. Subclasses that never set a type count as INVOKE.
        return this.type;
    }

}
