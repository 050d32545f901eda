/*
 * Declares an empty package-private class that has no fields, methods or behavior.
 */
package com.mathworks.mwswing.desk;

class DTTabbedPane$1 {}
