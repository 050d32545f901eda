/*
 * Code step with type 3 for configuring property values. It returns the given code text and a
 * fixed comment line.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

class PropertyChangedCode extends DeviceMCode {

    private String code="";

    private String comment="% Configure property value(s).";

    public PropertyChangedCode(String code) {
        type=3;
        this.code=code;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

}
