/*
 * Marker subtype that adds no state or behavior of its own.
 */
package com.mathworks.ide.layout;

class ControlEnd extends Marker {
}
