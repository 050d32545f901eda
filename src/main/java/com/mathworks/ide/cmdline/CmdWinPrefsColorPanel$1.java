/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.mathworks.ide.cmdline;

class CmdWinPrefsColorPanel$1 {}
