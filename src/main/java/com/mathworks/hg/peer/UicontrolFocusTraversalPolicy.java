/*
 * Reverses the default focus order for uicontrols by swapping next and previous. The first
 * component to get focus is the last one in the default order.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;

class UicontrolFocusTraversalPolicy extends DefaultFocusTraversalPolicy {

    public Component getComponentAfter(Container focusCycleRoot, java.awt.Component aComponent) {  
        return super.getComponentBefore(focusCycleRoot, aComponent);
    }

    public java.awt.Component getComponentBefore(java.awt.Container focusCycleRoot, java.awt.Component aComponent) {
        return super.getComponentAfter(focusCycleRoot, aComponent);
    }

    public java.awt.Component getDefaultComponent(java.awt.Container focusCycleRoot) {
        return getLastComponent(focusCycleRoot);
    }
}
