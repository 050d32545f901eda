/*
 * Stand-in for the host engine's text graphics object (the numeric engine and its graphics system
 * are not part of this project).
 */
package com.mathworks.hg;

import com.mathworks.jmi.bean.UDDObject;

/**
 * A text: an engine object holding its properties, with their change events.
 */
public class Text extends UDDObject {
}
