/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mathworks.mwswing;

class MJToggleButton$1 {}
