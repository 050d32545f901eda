/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.mathworks.widgets;

class SyntaxTextLabel$1
{
}
