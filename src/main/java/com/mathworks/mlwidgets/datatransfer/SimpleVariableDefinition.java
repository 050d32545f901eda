/*
 * Holds three strings set once at construction; MLDataFlavor carries arrays of these as a List in
 * its variable-list flavor.
 */
package com.mathworks.mlwidgets.datatransfer;

/**
 * MATLAB definition of a variable, contained in a DataFlavor
 */
public class SimpleVariableDefinition
{
    private String fVariable = null;
    private String fExpression = null;
    private String fLiteral = null;

    /**
     * Arguments are stored unchecked, so any getter may return null.
     */
    public SimpleVariableDefinition(String var, String expression, String literal) {
        fVariable = var;
        fExpression = expression;
        fLiteral = literal;
    }

    public String getVariable() {
        return fVariable;
    }

    public String getExpression() {
        return fExpression;
    }

    public String getLiteral() {
        return fLiteral;
    }
}
