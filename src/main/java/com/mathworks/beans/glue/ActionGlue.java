package com.mathworks.beans.glue;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;

/**
 * Glue for ActionListener events. A target method that takes a number or true/false gets
 * the action command, such as the text of a field.
 */
public class ActionGlue extends EventGlue implements ActionListener {

    public ActionGlue(Method targetMethod) {
        super(targetMethod);
    }

    ActionGlue(String methodName, int parameterType, Class parameterClass) {
        super(methodName, parameterType, parameterClass);
    }

    public void actionPerformed(ActionEvent event) {
        deliver(event, event.getActionCommand());
    }

    public int getGlueType() {
        return ACTION;
    }

    Class getListenerType() {
        return ActionListener.class;
    }
}
