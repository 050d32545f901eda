/*
 * Result code step with type 4 for a property query. It keeps the property and group names that
 * the exporter shows, and a single variable name.
 */
package com.mathworks.toolbox.instrument.browser.deviceobj;

class PropertyQueriedCode extends ResultsMCode {

    private String code="";

    private String comment="% Query property value(s).";

    private String propertyName="", groupName="";

    public PropertyQueriedCode(String mcode, String property, String obj) {
        type=4;
        propertyName=property;
        groupName=obj;
        // The code is prefixed with an assignment to "get" followed by the current getCount value.
        // The counter is then incremented, so the next query built here takes the next number.
        code="get"+getCount+" = "+mcode;
        getCount++;
    }

    public String getCode() {
        return code;
    }

    public String getComment() {
        return comment;
    }

    public void setVariableNames(String variableName) {
        // This replaces any earlier names with exactly one, the one the exporter reads as
        // variables[0] for this row.
        variableNames=new String[1];
        variableNames[0]=variableName;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getGroupName() {
        return groupName;
    }
}
