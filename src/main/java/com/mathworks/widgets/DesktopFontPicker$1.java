/*
 * Declares an empty package-private class that has no declared members.
 */
package com.mathworks.widgets;

class DesktopFontPicker$1
{
}
