/*
 * Declares an empty package-private class with no members.
 */
package com.mathworks.ide.inspector;

class Inspector$1 {}
