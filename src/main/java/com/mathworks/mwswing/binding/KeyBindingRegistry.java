package com.mathworks.mwswing.binding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

/**
 * The <code>KeyBindingRegistry</code> class keeps track of
 * Java Swing Actions and their bindings.
 *
 */
public class KeyBindingRegistry {

    /**
     * Maps an (action key, context) pair to its strokes and listeners.
     */
    private Map fBindingMap;

    /**
     * A shared one-element scratch array for single-stroke registration. It depends on the
     * synchronized methods so concurrent callers do not overwrite it. Only its element is stored,
     * never the array.
     */
    private KeyStroke fSingleStrokeArray[];

    private static KeyBindingRegistry sInstance;

    /**
     * A null context is replaced by this value in register, unregister and getBindingFor, so null
     * and "" are the same context.
     */
    private static final String DEFAULT_CONTEXT = "";

    private KeyBindingRegistry() {
        fBindingMap = new HashMap();
        fSingleStrokeArray = new KeyStroke[1];
    }

    /**
     * Return the single instance of <code>KeyBindingRegistry</code>.
     * <p>
     * If the registry is not created, this method instantiates it.
     *
     * @return The instance of the <code>KeyBindingRegistry</code>.
     */
    public static synchronized KeyBindingRegistry getInstance() {
        if (sInstance == null) {
            sInstance = new KeyBindingRegistry();
        }
        return sInstance;
    }

    /**
     * Map an Action to a KeyStroke for the specified context.
     *
     * @param actionKey Key for the Action to be bound.
     * @param context Binding Context.
     * @param keyStroke Key stroke associated with the Action.
     */
    public synchronized void register(Object actionKey,
                                      String context,
                                      KeyStroke keyStroke,
                                      KeyBindingListener listener) {
        fSingleStrokeArray[0] = keyStroke;
        register(actionKey, context, fSingleStrokeArray, listener);
    }

    /**
     * Map an Action to a series of KeyStrokes for the specified context.
     *
     * @param actionKey Key identifying the bound Action to map.
     * @param context Context.
     * @param keyStrokes Key stroke sequence associated with the Action.
     */
    public synchronized void register(Object actionKey,
                                      String context,
                                      KeyStroke keyStrokes[],
                                      KeyBindingListener listener) {
        if (context == null) {
            context = DEFAULT_CONTEXT;
        }
        ActionData actionData = new ActionData(actionKey, context);
        BindingData bindingData = (BindingData)fBindingMap.get(actionData);
        if (bindingData == null) {
            bindingData = new BindingData();
            fBindingMap.put(actionData, bindingData);
        }
        // A null array only adds the listener. A non-null array must have at least one element, or
        // keyStrokes[0] throws.
        if (keyStrokes != null) {
            if (keyStrokes.length > 1) {
                // sequences are stored as lists, so compare against the list form
                if (!bindingData.fStrokeList.contains(Arrays.asList(keyStrokes))) {
                    // The stored list is backed by the caller's array. Duplicate sequences are not
                    // added twice.
                    bindingData.fStrokeList.add(Arrays.asList(keyStrokes));
                }
            } else if (keyStrokes[0] != null) {
                // A null single stroke is ignored, and so is a stroke that is already present.
                if (!bindingData.fStrokeList.contains(keyStrokes[0])) {
                    bindingData.fStrokeList.add(keyStrokes[0]);
                }
            }
        }
        if (listener != null) {
            // Weak references keep the registry from holding listeners alive. Registering the same
            // listener twice adds two entries.
            bindingData.fListenerList.add(new WeakReference(listener));
        }
    }

    /**
     * Remove a listener from an Action binding for a specified context.
     * The binding itself is removed once it has no listeners left.
     *
     * @param actionKey Key identifying the bound Action to unmap.
     * @param context Context.
     * @param listener Listener to remove.
     */
    public synchronized void unregister(Object actionKey,
                                        String context,
                                        KeyBindingListener listener) {
        if (context == null) {
            context = DEFAULT_CONTEXT;
        }
        ActionData actionData = new ActionData(actionKey, context);
        BindingData bindingData = (BindingData)fBindingMap.get(actionData);
        if (bindingData != null) {
            for (int i = 0, iCount = bindingData.fListenerList.size(); i < iCount; i++) {
                WeakReference ref = (WeakReference)bindingData.fListenerList.get(i);
                // Listeners are compared by identity, and only the first match is removed.
                if (ref.get() == listener) {
                    bindingData.fListenerList.remove(ref);
                    break;
                }
            }
            // Removes the whole entry, strokes included, once no listeners remain.
            if (bindingData.fListenerList.size() == 0) {
                fBindingMap.remove(actionData);
            }
        }
    }

    /**
     * Return the key binding for the specified Action for the specified context.
     *
     * @param actionKey Key for the Action.
     * @param context Context.
     * @return Key binding associated with the Action, if any.
     */
    public synchronized KeyBinding getBindingFor(Object actionKey,
                                                 String context) {
        if (context == null) {
            context = DEFAULT_CONTEXT;
        }
        ActionData actionData = new ActionData(actionKey, context);
        BindingData bindingData = (BindingData)fBindingMap.get(actionData);
        // A KeyBinding is always returned. fStrokeList is null when nothing is registered, and a
        // copy otherwise.
        KeyBinding keyBinding = new KeyBinding();
        keyBinding.fActionKey = actionKey;
        keyBinding.fContext = context;
        if (bindingData != null) {
            keyBinding.fStrokeList = new ArrayList(bindingData.fStrokeList);
        }
        return keyBinding;
    }

    /**
     * Return all key binding information.
     *
     * @return All key bindings.  If there are no key bindings,
     *                            dimension of array will be zero.
     */
    public synchronized KeyBinding[] getBindings() {
        KeyBinding keyBindings[] = new KeyBinding[fBindingMap.size()];
        int i = 0;
        for (Iterator iter = fBindingMap.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry)iter.next();
            BindingData bindingData = (BindingData)entry.getValue();
            keyBindings[i] = new KeyBinding();
            keyBindings[i].fActionKey = ((ActionData)entry.getKey()).fActionKey;
            keyBindings[i].fContext = ((ActionData)entry.getKey()).fContext;
            // A shallow copy. Sequence lists are shared with the registry.
            keyBindings[i].fStrokeList = new ArrayList(bindingData.fStrokeList);
            i++;
        }
        return keyBindings;
    }

    /**
     * Replace key bindings in the registry with the specified key bindings.
     *
     * @param keyBindings Key bindings to replace existing information.
     */
    public synchronized void setBindings(KeyBinding keyBindings[]) {
        // One probe object is reused for lookups. A fresh copy is stored below, because the probe
        // changes on every pass.
        ActionData actionData = new ActionData();
        for (int i = 0; i < keyBindings.length; i++) {
            actionData.fActionKey = keyBindings[i].fActionKey;
            // Contexts must be non-null here. Null is not replaced by the default context, and
            // hashCode would throw on it.
            actionData.fContext = keyBindings[i].fContext;
            BindingData oldData = (BindingData)fBindingMap.get(actionData);
            List strokeList = keyBindings[i].fStrokeList;
            if (oldData == null) {
                BindingData newData = new BindingData();
                // New entries take the caller's list by reference, and no listener is notified.
                newData.fStrokeList = strokeList;
                fBindingMap.put(new ActionData(actionData.fActionKey,
                                               actionData.fContext), newData);
                continue;
            }
            // Listeners run only when the strokes differ by List.equals. They run before the list
            // is replaced, as KeyBindingListener documents. Cleared references are pruned on the
            // way.
            if (oldData.fStrokeList == null || !oldData.fStrokeList.equals(strokeList)) {
                KeyBinding oldBinding = new KeyBinding();
                oldBinding.fActionKey = keyBindings[i].fActionKey;
                oldBinding.fContext = keyBindings[i].fContext;
                oldBinding.fStrokeList = oldData.fStrokeList;
                for (Iterator iter = oldData.fListenerList.iterator(); iter.hasNext();) {
                    WeakReference ref = (WeakReference)iter.next();
                    KeyBindingListener listener = (KeyBindingListener)ref.get();
                    if (listener == null) {
                        iter.remove();
                    } else {
                        listener.keyBindingChanged(keyBindings[i], oldBinding);
                    }
                }
                // Bindings not named in keyBindings are left unchanged.
                oldData.fStrokeList = strokeList;
            }
        }
    }

    class ActionData {
        Object fActionKey;
        String fContext;

        ActionData() {
        }

        ActionData(Object actionKey, String context) {
            fActionKey = actionKey;
            fContext = context;
        }

        /**
         * Equality and hash use both key and context, so both must be non-null.
         */
        public boolean equals(Object obj) {
            if (obj instanceof ActionData) {
                ActionData other = (ActionData)obj;
                return fActionKey.equals(other.fActionKey) &&
                       fContext.equals(other.fContext);
            }
            return false;
        }

        public int hashCode() {
            return fActionKey.hashCode() ^ fContext.hashCode();
        }
    }

    class BindingData {
        List fListenerList;
        List fStrokeList;

        BindingData() {
            fListenerList = new ArrayList(2);
            fStrokeList = new ArrayList(2);
        }
    }
}
