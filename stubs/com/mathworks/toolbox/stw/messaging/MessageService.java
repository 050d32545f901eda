// Stand-in for the test-workbench host framework
// (com.mathworks.toolbox.stw.messaging.MessageService), which is not served: the host's message
// channel that steps and generated code publish to; here each message is printed as one line.
package com.mathworks.toolbox.stw.messaging;

/**
 * Publishes messages of test steps.
 */
public class MessageService {
    private static final MessageService sService = new MessageService();

    private MessageService() {
    }

    public static MessageService getService() {
        return sService;
    }

    /** Publishes message from source; type names the kind ("message", "MATLABbusy", ...). */
    public void publish(String source, String type, String style, String message, int level) {
        System.out.println("stw message: " + source + " " + type + " [" + style + ", " + level + "] " + message);
    }
}
