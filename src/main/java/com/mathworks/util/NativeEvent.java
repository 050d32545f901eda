package com.mathworks.util;

import java.awt.AWTEvent;

/**
 * A message from the native window system, handed to a window through its event queue: the
 * message number and its two parameters. The native library posts them for the windows that
 * asked for native events; the JM_FRAME* messages tell of the mouse over and dragging the
 * frame's title bar.
 */
public class NativeEvent extends AWTEvent
{
    /** AWT event id of native events. */
    public static final int NATIVE_EVENT = AWTEvent.RESERVED_ID_MAX + 0x4E45;

    public static final int JM_FRAMEENTERED = 1;
    public static final int JM_FRAMEEXITED = 2;
    public static final int JM_FRAMEPRESSED = 3;
    public static final int JM_FRAMEDRAGGED = 4;
    public static final int JM_FRAMERELEASED = 5;

    private final int fMessage;
    private final int fWParam;
    private final int fLParam;

    public NativeEvent(Object source, int message, int wParam, int lParam)
    {
        super(source, NATIVE_EVENT);
        fMessage = message;
        fWParam = wParam;
        fLParam = lParam;
    }

    public int getNativeMessage() { return fMessage; }

    public int getWParam() { return fWParam; }

    public int getLParam() { return fLParam; }
}
