/*
 * Stand-in for the host engine's figure graphics object (the numeric engine and its graphics system
 * are not part of this project).
 */
package com.mathworks.hg;

import com.mathworks.jmi.bean.UDDObject;

/**
 * A figure: an engine object holding its properties, with their change events.
 */
public class Figure extends UDDObject {
}
