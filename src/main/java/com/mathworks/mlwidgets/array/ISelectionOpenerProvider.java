package com.mathworks.mlwidgets.array;

import javax.swing.Action;

/**
 * An interface that a view can implement whereby it can return a custom action
 * for cell open behavior (a Selection Opener).
 * Namely, this interface is to describe something that "has a" Selection Opener.
 */

public interface ISelectionOpenerProvider {
    // Returns a cell open Action appropriate for the view.
    Action getSelectionOpenerAction();
}
