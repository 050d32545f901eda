/*
 * Code step with type 2 that disconnects deviceObj from its hardware, with a fixed comment line.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

class DisconnectMCode extends DeviceMCode {

    private String code="", comment="% Disconnect device object from hardware.";

    public DisconnectMCode() {
        code="disconnect(deviceObj);";
        type=2;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }
}
