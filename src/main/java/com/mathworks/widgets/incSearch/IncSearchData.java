/*
 * Records one incremental search result: the string searched, whether it was found, the match
 * position and length, and the direction. Only the constructor sets the fields, and there are no
 * setters.
 */
package com.mathworks.widgets.incSearch;

public class IncSearchData {


    private String fSearchString;
    private boolean fFoundText = false;
    private int fPos = 0;
    private int fLen = 0;
    private boolean fForwardSearch = true;

    public IncSearchData(String s, boolean found, int loc, int len, boolean forward) {
        fSearchString = s;
        fFoundText = found;
        fPos = loc;
        fLen = len;
        fForwardSearch = forward;
    }

    public String getSearchString() {
        return fSearchString;
    }

    public int getLength() {
        return fLen;
    }

    public int getPos() {
        return fPos;
    }

    public boolean getFoundText() {
        return fFoundText;
    }

    public boolean getForwardSearch() {
        return fForwardSearch;
    }
}
