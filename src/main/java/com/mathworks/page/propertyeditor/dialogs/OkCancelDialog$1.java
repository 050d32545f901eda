/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.mathworks.page.propertyeditor.dialogs;

class OkCancelDialog$1 {}
