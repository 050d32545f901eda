/*
 * Subtype of Marker with no members of its own.
 */
package com.mathworks.ide.layout;

class LayoutEnd extends Marker {
}
