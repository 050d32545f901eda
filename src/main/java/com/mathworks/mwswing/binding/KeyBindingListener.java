package com.mathworks.mwswing.binding;

/**
 * The <code>KeyBindingListener</code> interface allows notification when the
 * key stroke elements of a binding in <code>KeyBindingRegistry</code> are changed.
 * <p>
 * Minimal implementation provides code for <code>keyBindingChanged</code>, which
 * notifies that the key stroke elements of a binding have changed.
 */
public interface KeyBindingListener {

    /**
     * This method is called when the key stroke elements of a
     * binding in <code>KeyBindingRegistry</code> are replaced.
     * If a listener is registered for all contexts where an <code>Action</code>
     * would be bound, the listener may be called multiple times
     * (once per binding that is registered).  After the event,
     * the actual binding for the <code>Action</code> is set to the
     * new key stroke elements supplied.
     * @param newKeyBinding  New binding-related information          
     * @param oldKeyBinding  Information about the binding that was changed                           
     */
    public void keyBindingChanged(KeyBinding newKeyBinding, KeyBinding oldKeyBinding);
}
