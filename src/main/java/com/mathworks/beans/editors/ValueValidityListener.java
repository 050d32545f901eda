package com.mathworks.beans.editors;

import java.util.EventListener;

/**
 * Listens to an editor component whose value can be valid or invalid.
 */
public interface ValueValidityListener extends EventListener {
    void valueValidityChanged(ValueValidityEvent event);
}
