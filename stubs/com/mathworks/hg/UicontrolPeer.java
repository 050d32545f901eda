/*
 * Stand-in for the host graphics system's uicontrol peer interface (the numeric engine and its
 * graphics system are not part of this project).
 */
package com.mathworks.hg;

/**
 * Marks the Java peer the graphics system creates for a uicontrol.
 */
public interface UicontrolPeer {
}
