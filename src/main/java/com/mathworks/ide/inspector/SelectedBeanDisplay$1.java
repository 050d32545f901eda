/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.mathworks.ide.inspector;

class SelectedBeanDisplay$1 { }
