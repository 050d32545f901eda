package com.mathworks.beans.glue;

import com.mathworks.beans.event.DataListener;

import java.lang.reflect.Method;
import java.util.EventObject;

/**
 * Glue for DataListener events. A target method that takes a number or true/false gets the bean
 * whose data changed, which must then be a number, a Boolean or numeric text.
 */
public class DataGlue extends EventGlue implements DataListener {

    public DataGlue(Method targetMethod) {
        super(targetMethod);
    }

    DataGlue(String methodName, int parameterType, Class parameterClass) {
        super(methodName, parameterType, parameterClass);
    }

    public void dataChanged(EventObject event) {
        deliver(event, event.getSource());
    }

    public int getGlueType() {
        return DATA;
    }

    Class getListenerType() {
        return DataListener.class;
    }
}
