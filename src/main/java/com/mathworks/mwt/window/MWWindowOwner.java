package com.mathworks.mwt.window;

import com.mathworks.mwswing.window.WindowOwner;

/**
 * The kit's name for the owner of a window's contents: asked by {@link MWWindowActivater}
 * whether the window may close (closeWindow() returns {@link WindowOwner#OK} when it did), told
 * when the window is activated or deactivated, and named in window lists by its short and long
 * names.
 */
public interface MWWindowOwner extends WindowOwner {
}
