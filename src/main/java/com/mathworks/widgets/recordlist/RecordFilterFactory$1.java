/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mathworks.widgets.recordlist;

class RecordFilterFactory$1 {}
