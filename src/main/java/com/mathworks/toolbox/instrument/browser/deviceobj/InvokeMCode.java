/*
 * Result code step with type 0 for running device object functions. It stores the given code text
 * along with the function name and object name, which the exporter shows as table columns 1 and 2.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

class InvokeMCode extends ResultsMCode {

    private String name="", object="";
    private String code="";

    private String comment="% Execute device object function(s).";

    public InvokeMCode(String mcode, String function, String deviceObject) {
        code=mcode;
        name=function;
        object=deviceObject;
        type=0;
    }

    public String getFunctionName() {
        return name;
    }

    public String getObject() {
        return object;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

}
