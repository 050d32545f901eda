/*
 * Callback pair that AppearanceFocusDispatcher calls for focus gains and for the focus losses it
 * lets through.
 */
package com.mathworks.mwswing;

public interface AppearanceFocusListener
{
    public void appearanceFocusGained(AppearanceFocusEvent e);
    public void appearanceFocusLost(AppearanceFocusEvent e);
}
