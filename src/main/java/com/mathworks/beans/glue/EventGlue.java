package com.mathworks.beans.glue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventListener;
import java.util.EventObject;

/**
 * A connection from an event of a source bean to a method of a target bean. The glue listens to
 * the source; each event calls the target method with what the method takes: the event itself, a
 * number or true/false drawn from the event (see the subclasses), or nothing.
 * <p>
 * A glue is saved as its type, the method name, the parameter kind and, for a method that takes
 * the event, the event class; {@link #buildGlue} makes it again from those.
 */
public abstract class EventGlue implements EventListener {

    static final int ACTION = 0;
    static final int ADJUSTMENT = 1;
    static final int ITEM = 2;
    static final int DATA = 3;

    // Parameter kinds of the target method
    static final int PARAM_EVENT = 0;
    static final int PARAM_DOUBLE = 1;
    static final int PARAM_INT = 2;
    static final int PARAM_BOOLEAN = 3;
    static final int PARAM_NONE = 4;

    private Object fSource;
    private Object fTarget;
    private String fMethodName;
    private int fParameterType;
    private Class fParameterClass;
    private Method fMethod;

    /**
     * A glue that calls the method, which takes the event, one double, int or boolean, or
     * nothing.
     */
    protected EventGlue(Method targetMethod) {
        fMethod = targetMethod;
        fMethodName = targetMethod.getName();
        Class[] params = targetMethod.getParameterTypes();
        if (params.length == 0)
            fParameterType = PARAM_NONE;
        else if (params[0] == double.class)
            fParameterType = PARAM_DOUBLE;
        else if (params[0] == int.class)
            fParameterType = PARAM_INT;
        else if (params[0] == boolean.class)
            fParameterType = PARAM_BOOLEAN;
        else {
            fParameterType = PARAM_EVENT;
            fParameterClass = params[0];
        }
    }

    /**
     * A glue read back from a saved layout; the method is looked up on the target when first
     * called.
     */
    EventGlue(String methodName, int parameterType, Class parameterClass) {
        fMethodName = methodName;
        fParameterType = parameterType;
        fParameterClass = parameterClass;
    }

    /**
     * Makes a glue from its saved description, or returns null for an unknown glue type.
     */
    public static EventGlue buildGlue(int glueType, String methodName, Integer parameterType, Class parameterClass) {
        int param = parameterType.intValue();
        switch (glueType) {
            case ACTION:
                return new ActionGlue(methodName, param, parameterClass);
            case ADJUSTMENT:
                return new AdjustmentGlue(methodName, param, parameterClass);
            case ITEM:
                return new ItemGlue(methodName, param, parameterClass);
            case DATA:
                return new DataGlue(methodName, param, parameterClass);
            default:
                return null;
        }
    }

    public Object getSource() {
        return fSource;
    }

    public void setSource(Object source) {
        fSource = source;
    }

    public Object getTarget() {
        return fTarget;
    }

    public void setTarget(Object target) {
        fTarget = target;
    }

    /**
     * Which kind of event the glue carries, as saved.
     */
    public abstract int getGlueType();

    public String getMethodName() {
        return fMethodName;
    }

    /**
     * What the target method takes: 0 the event, 1 a double, 2 an int, 3 a boolean, 4 nothing.
     */
    public int getParameterType() {
        return fParameterType;
    }

    /**
     * The event class the target method takes, or null when it takes no event.
     */
    public Class getParameterClass() {
        return fParameterClass;
    }

    /**
     * Starts listening to the source.
     */
    public void reconnect() {
        callListenerMethod("add");
    }

    /**
     * Stops listening to the source.
     */
    public void disconnect() {
        callListenerMethod("remove");
    }

    /**
     * The listener interface this glue implements, such as ActionListener.
     */
    abstract Class getListenerType();

    /**
     * Calls the target method for an event. value is what the event carries, used when the method
     * takes a number or true/false: a Number, a Boolean (true counts as 1) or numeric text.
     */
    void deliver(EventObject event, Object value) {
        Object[] args;
        switch (fParameterType) {
            case PARAM_EVENT:
                args = new Object[] {event};
                break;
            case PARAM_DOUBLE:
                args = new Object[] {new Double(toDouble(value))};
                break;
            case PARAM_INT:
                args = new Object[] {new Integer((int) toDouble(value))};
                break;
            case PARAM_BOOLEAN:
                args = new Object[] {Boolean.valueOf(value instanceof Boolean
                                                     ? ((Boolean) value).booleanValue() : toDouble(value) != 0)};
                break;
            default:
                args = new Object[0];
        }
        try {
            getMethod().invoke(fTarget, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Connected method " + fMethodName + " failed", e.getTargetException());
        } catch (Exception e) {
            throw new RuntimeException("Cannot call connected method " + fMethodName, e);
        }
    }

    private Method getMethod() throws NoSuchMethodException {
        if (fMethod == null) {
            Class[] params;
            switch (fParameterType) {
                case PARAM_EVENT:   params = new Class[] {fParameterClass}; break;
                case PARAM_DOUBLE:  params = new Class[] {double.class}; break;
                case PARAM_INT:     params = new Class[] {int.class}; break;
                case PARAM_BOOLEAN: params = new Class[] {boolean.class}; break;
                default:            params = new Class[0];
            }
            fMethod = fTarget.getClass().getMethod(fMethodName, params);
        }
        return fMethod;
    }

    private static double toDouble(Object value) {
        if (value instanceof Number)
            return ((Number) value).doubleValue();
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue() ? 1 : 0;
        return Double.parseDouble(String.valueOf(value).trim());
    }

    /**
     * Calls the source's add or remove method for this glue's listener type, for example
     * addActionListener.
     */
    private void callListenerMethod(String prefix) {
        Class type = getListenerType();
        String name = type.getName();
        name = prefix + name.substring(name.lastIndexOf('.') + 1);
        try {
            fSource.getClass().getMethod(name, new Class[] {type}).invoke(fSource, new Object[] {this});
        } catch (Exception e) {
            throw new RuntimeException("Cannot " + prefix + " the glue on " + fSource, e);
        }
    }
}
