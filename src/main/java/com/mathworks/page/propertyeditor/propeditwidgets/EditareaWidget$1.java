/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

class EditareaWidget$1
{
}
