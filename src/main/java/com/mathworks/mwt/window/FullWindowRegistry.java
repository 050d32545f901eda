package com.mathworks.mwt.window;

import com.mathworks.mwswing.window.MJFullWindowRegistry;

/**
 * The process-wide list of open windows that the kit's frames and dialogs join while they
 * exist; {@link #windows()} enumerates it.
 */
public class FullWindowRegistry extends MJFullWindowRegistry {
}
