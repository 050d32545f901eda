/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.mathworks.ide.desktop;

class MatlabStartButton$1 {}
