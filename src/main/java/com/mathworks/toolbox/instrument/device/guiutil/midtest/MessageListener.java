package com.mathworks.toolbox.instrument.device.guiutil.midtest;

/**
 * Receives the messages published through <code>MessageService</code>.
 */
public interface MessageListener {

    public void handleMessage(String message);
}
