package com.mathworks.beans.glue;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.lang.reflect.Method;

/**
 * Glue for AdjustmentListener events. A target method that takes a number or true/false gets
 * the new value of the adjustable.
 */
public class AdjustmentGlue extends EventGlue implements AdjustmentListener {

    public AdjustmentGlue(Method targetMethod) {
        super(targetMethod);
    }

    AdjustmentGlue(String methodName, int parameterType, Class parameterClass) {
        super(methodName, parameterType, parameterClass);
    }

    public void adjustmentValueChanged(AdjustmentEvent event) {
        deliver(event, new Integer(event.getValue()));
    }

    public int getGlueType() {
        return ADJUSTMENT;
    }

    Class getListenerType() {
        return AdjustmentListener.class;
    }
}
