/*
 * A Marker subclass with no members of its own; it differs only by its type.
 */
package com.mathworks.ide.layout;

class LayerEnd extends Marker
{
}
