package com.mathworks.mwswing;

import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

/**
 * The key event dispatcher that MJStartup installs in the keyboard focus manager. Every key
 * event passes through the key sequence dispatcher first, so that multiple-stroke accelerators
 * (e.g. Ctrl+X Ctrl+S) work in every window.
 */
public class MKeyEventDispatcher implements KeyEventDispatcher
{
    public boolean dispatchKeyEvent(KeyEvent e)
    {
        return KeySequenceDispatcher.getInstance().dispatchKeyEvent(e);
    }
}
