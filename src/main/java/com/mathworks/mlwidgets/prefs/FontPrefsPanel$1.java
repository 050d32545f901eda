/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.mathworks.mlwidgets.prefs;

class FontPrefsPanel$1
{
}
