/*
 * Methods a text component supplies for incremental search: find and incSearch return an
 * IncSearchData for a string and direction, and the rest extend the string, end or clear the
 * search, or report state.
 */
package com.mathworks.widgets.incSearch;

import javax.swing.text.JTextComponent;

public interface IncSearchInterface {

    public IncSearchData find(String searchString, boolean forward);

    public IncSearchData incSearch(String searchString, boolean forward);

    public String incSearchNextWord(String searchString);

    public String incSearchEOL(String string);


    public void endIncSearch();

    public void endIncSearchMoveCaret();

    public JTextComponent getLastActiveComponent();

    public boolean getMacSupport();

    public void clearSearch();
}
