/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.mathworks.mwswing;

class MJList$1
{
}
