package com.mathworks.toolbox.instrument.browser.deviceobj;

/**
 * Code in the code bank whose execution returned results that can be exported: the values
 * and the names of the variables holding them.
 */
abstract class ResultsMCode extends DeviceMCode {

    /** Names of the result variables. */
    protected String[] variableNames = new String[0];

    /** Result values, as the engine returned them; null when there are none. */
    protected Object variables = null;

    public void setVariables(Object variables) {
        this.variables = variables;
    }

    public Object getVariables() {
        return variables;
    }

    public void setVariableNames(String[] variableNames) {
        this.variableNames = variableNames;
    }

    public String[] getVariableNames() {
        return variableNames;
    }

    /**
     * True while the last execution left results to export.
     */
    public boolean hasVariables() {
        return variables != null;
    }
}
