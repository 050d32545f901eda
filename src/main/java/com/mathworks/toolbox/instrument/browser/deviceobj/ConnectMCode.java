package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * Class that represents the connect code for a device object added to
 * the code bank.  It contains basic code information
 *
 */
class ConnectMCode extends DeviceMCode {
    /** code line.*/
    private String code = "";

    /** comment line.*/
    private String comment = "% Connect device object to hardware.";


    /**
     * Type CONNECT makes the bank treat the session as connected, so later invoke code does not
     * get an extra connect line.
     */
    public ConnectMCode() {
        // creates the code lines
        code = "connect(deviceObj);";
        type = CONNECT;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Return the comment, if any.
     */
    public String getComment() {
        return this.comment;
    }

}
