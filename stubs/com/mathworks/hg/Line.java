/*
 * Stand-in for the host engine's line graphics object (the numeric engine and its graphics system
 * are not part of this project).
 */
package com.mathworks.hg;

import com.mathworks.jmi.bean.UDDObject;

/**
 * A line: an engine object holding its properties, with their change events.
 */
public class Line extends UDDObject {
}
