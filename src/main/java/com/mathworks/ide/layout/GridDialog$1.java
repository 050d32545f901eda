/*
 * Declares an empty package-level class with no members.
 */
package com.mathworks.ide.layout;

class GridDialog$1 {}
