/*
 * Declares an empty package-private class that holds no state and defines no behavior.
 */
package com.mathworks.widgets.spreadsheet;

class SpreadsheetTable$1 {}
