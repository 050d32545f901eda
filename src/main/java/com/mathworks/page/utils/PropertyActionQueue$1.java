/*
 * Declares an empty, package-private class with no fields or methods.
 */
package com.mathworks.page.utils;

class PropertyActionQueue$1 {}
