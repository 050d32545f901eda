package com.mathworks.widgets.spreadsheet;

import javax.swing.Action;

/**
 * This returns the action the spreadsheet uses for saving.
 */
public interface ISaveOpProvider {
    // ITEM: Allows the spreadsheet action factory to use clients version of the save action.
    Action getSaveAction();
}
