package com.mathworks.mlwidgets.workspace;

import com.mathworks.widgets.recordlist.IActionProvider;

/**
 * A workspace view that hands its actions to the workspace tool bar and selection pop-up menu.
 * Besides the record list's action IDs it answers 100 (save selection as), 110 (import data file),
 * 120 (save workspace), 130 (page setup), 140 (print), 200 (import from clipboard) and 210 (clear
 * workspace); getAction gives null for an action the view does not have.
 */
public interface IWorkspaceActionProvider extends IActionProvider {
}
