/*
 * Shared contract of AxisCanvas and AxisPanel: the native handle, paint enabling, raw graphics, a
 * paint callback and the bottom-origin location in the window.
 */
package com.mathworks.hg.peer;

import java.awt.Graphics;
import java.awt.Point;

public interface AxisComponent {
    public void paintCallback(Graphics g);
    public Graphics getUIJGraphics();
    public Point getLocationInWindow();
    public int getNativeWindowHandle();
    public void setNativeWindowHandle(int nativeWindowHandle);
    public void setPaintEnabled(boolean paintEnabled);
    public boolean getPaintEnabled();
}
