package com.mathworks.widgets.spreadsheet;

import javax.swing.Action;

/**
 * This returns the action the spreadsheet uses to select all cells.
 */
public interface ISelectionOpProvider {
    // ITEM: Allows the spreadsheet action factory to use clients version of the select all action.
    Action getSelectAllAction();
}
