package com.mathworks.toolbox.instrument.device.guiutil.panels;

/**
 * Told when a function of a device object is executed from a <code>FunctionPanel</code>.
 */
public interface FunctionPanelListener {

    public void functionExecuted(String functionName, String objectName,
                                 String inputArguments, String outputArguments);
}
