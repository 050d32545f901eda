package com.mathworks.toolbox.instrument.instrcomm;

// This is a special row used to represent a query that is
// not tied to an instrument object.
class EmptyQueryRow extends MCode {

    // no instrument object is required to make this row
    public EmptyQueryRow(int numDisplayed) {
        // Type 8 counts as a read row in isReadRow. For example, numDisplayed 2 gives "data3".
        type       = 8;
        varName    = "data" + (numDisplayed + 1);
    }
}
