package com.mathworks.widgets.spreadsheet;

import javax.swing.Action;

/**
 * This supplies the insert, delete and clear-contents actions for a region.
 */
public interface IRegionOpProvider {
    // ITEM: Allows the spreadsheet action factory to use clients versions of these actions
    //for appropriate actions.
    Action getInsertAction();
    Action getDeleteAction();
    Action getClearContentsAction();
}
