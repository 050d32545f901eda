package com.mathworks.ide.layout;

import com.mathworks.util.PlatformInfo;

/**
 * Factory class to build AControlProxies.
 */
public class AControlFactory extends ObjectFactory {

    public AControlFactory(int id, String name, String tip) {
        initialize(id, name, tip);
    }

    /**
     * Uses the one-argument constructor, so ProgID stays null and isProxyCreated stays false until
     * setProxyData supplies it.
     */
    Object buildObject() {
        return new AControlProxy(getType());
    }

    /** Determine whether this node should be available. */
    boolean isPaletteEntry() {
        // ActiveX controls are only offered on Windows.
        if (PlatformInfo.isWindows())
            return true;
        else
            return false;
    }
}
