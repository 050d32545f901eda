package com.mathworks.beans.glue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.Method;

/**
 * Glue for ItemListener events. A target method that takes a number or true/false gets
 * whether the item became selected.
 */
public class ItemGlue extends EventGlue implements ItemListener {

    public ItemGlue(Method targetMethod) {
        super(targetMethod);
    }

    ItemGlue(String methodName, int parameterType, Class parameterClass) {
        super(methodName, parameterType, parameterClass);
    }

    public void itemStateChanged(ItemEvent event) {
        deliver(event, Boolean.valueOf(event.getStateChange() == ItemEvent.SELECTED));
    }

    public int getGlueType() {
        return ITEM;
    }

    Class getListenerType() {
        return ItemListener.class;
    }
}
