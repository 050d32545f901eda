/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mathworks.page.propertyeditor;

class PropEditGroup$1 {}
