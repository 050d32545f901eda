/*
 * Adapts an MObjectProxy into a layout control wrapper, passing the proxy's type to the superclass
 * as the control type and registering itself on the proxy. It keeps the handle, bean and peer
 * bean, plus property and callback-name arrays. Enclosure questions are passed on to the proxy.
 */
package com.mathworks.ide.layout;

import java.util.Vector;

public class MObjectWrapper extends LOControlWrapper {
    
    private Object fBean;
    private Object fHandle;
    private Object fPeerBean;
    private Object[] fProperties;
    private String[] fCallbacks;

    /**
     * Wrap a ml comoponent in a wrapper that Layout understands
     *
     * @param mob the ml object to wrap in an lcw
     */
    MObjectWrapper(MObjectProxy mob) {
        // The nulls lead the constructor below to its else branch, so properties and callback
        // names start as null.
        this(mob, null, null, null);
        fProperties = null;
        fCallbacks = null;
    }

    MObjectWrapper(MObjectProxy mob, Object handle, Object bean, Object peerBean) {
        super(mob, false, mob.getType());

        fHandle = handle;
        fBean = bean;
        fPeerBean = peerBean;
        mob.setWrapper(this);
        
        // With both a handle and a bean, properties and callbacks are requested through
        // LayoutLooper for a one-element Vector holding this wrapper; otherwise both arrays are
        // set to null.
        if (fHandle != null && fBean != null) {
            Vector single_prop = new Vector(1);
            single_prop.addElement(this);
            
            LayoutLooper.getPropertyCallback(single_prop, null);
        } else {
            setProperties(null); 
            setCallbackNames(null);
        }
    }

    Object getPeerBean() { return fPeerBean; }
    void setPeerBean(Object o) { fPeerBean = o; }

    Object getBean() { return fBean; }
    void setBean(Object o) { fBean = o; }

    Object getHandle() { return fHandle; }
    void setHandle(Object o) { fHandle = o; }

    Object[] getProperties() { return fProperties; }
    void setProperties(Object[] props) { fProperties = props; }
    
    String[] getCallbackNames() { return fCallbacks; }
    void setCallbackNames(String[] callbacks) { fCallbacks = callbacks; }
    
    /**
     * This control has GObject equivilent
     * @return true
     */
    boolean isGObject() { return true; }
    
    /**
     * These casts need getControl to return an MObjectProxy; any other control makes them throw
     * ClassCastException.
     */
    int getControlStyle() { return ((MObjectProxy) getControl()).getStyle(); }
    boolean isEnclosure() { return ((MObjectProxy)getControl()).isEnclosure(); }
    boolean isEnclosable() { return ((MObjectProxy)getControl()).isEnclosable(); }
    boolean canEnclose(int controlType) { return ((MObjectProxy)getControl()).canEnclose(controlType); }

    
}
