/*
 * Declares an empty package-private class in the inspector package, with no fields, methods or
 * behavior.
 */
package com.mathworks.ide.inspector;

class PropertyView$1 {
}
