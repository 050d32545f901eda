/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mathworks.ide.cmdline;

class MatlabCommandWidget$1
{
}
