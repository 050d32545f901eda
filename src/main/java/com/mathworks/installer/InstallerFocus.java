package com.mathworks.installer;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

/**
 * Tab order of an installer page or dialog: the components in the order they were given, wrapping
 * at both ends. Moving forward skips disabled components.
 */
final class InstallerFocus extends FocusTraversalPolicy {

    private final ArrayList components = new ArrayList();

    /**
     * Places component2 right after component1, adding whichever is not yet in the order.
     */
    void setComponentAfter(Component component1, Component component2) {
        if (!components.contains(component1)) {
            if (!components.contains(component2)) {
                components.add(component1);
                components.add(component2);
            } else {
                components.add(components.indexOf(component2), component1);
            }
        } else {
            components.remove(component2);
            components.add(components.indexOf(component1) + 1, component2);
        }
    }

    /**
     * Adds the component at the end of the order.
     */
    void addComponent(Component component) {
        components.add(component);
    }

    public Component getComponentAfter(Container root, Component component) {
        int index = components.indexOf(component);
        if (index < 0)
            return null;
        for (int i = 1; i <= components.size(); i++) {
            Component next = (Component) components.get((index + i) % components.size());
            if (next.isEnabled() && next.isVisible())
                return next;
        }
        return null;
    }

    public Component getComponentBefore(Container root, Component component) {
        int index = components.indexOf(component);
        if (index < 0)
            return null;
        return (Component) components.get((index + components.size() - 1) % components.size());
    }

    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }

    public Component getFirstComponent(Container root) {
        return components.isEmpty() ? null : (Component) components.get(0);
    }

    public Component getLastComponent(Container root) {
        return components.isEmpty() ? null : (Component) components.get(components.size() - 1);
    }
}
