/*
 * Callback for LayoutNewDialogEvent notifications; the bean info registers this interface.
 */
package com.mathworks.ide.layout;

public interface LayoutNewDialogListener
{
    public void layoutNewDialogEvent(LayoutNewDialogEvent e);
}
