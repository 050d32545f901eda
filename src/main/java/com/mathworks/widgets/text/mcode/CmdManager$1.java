/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package com.mathworks.widgets.text.mcode;

class CmdManager$1 {}
