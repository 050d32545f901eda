/*
 * Builds a popup menu of variable actions fetched by ID from an action provider and tracks how
 * many items it holds. Items added while the constructor runs form a fixed base. Items added
 * afterwards are counted separately so that removeAddedItems can strip them from the end and leave
 * the base in place. Every add and remove override updates the counters before delegating to the
 * superclass.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.widgets.recordlist.IActionProvider;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This extension of MJPopupMenu counts the items it holds and, separately,
 * the items added after construction. Only the items added after
 * construction are removed upon request.
 *
 */

public class WorkspaceSelectionPopupMenu extends MJPopupMenu
{
    /**
     * False while the constructor adds the base items, so those count only toward fItemCount; set
     * to true at the end of construction.
     */
    private boolean fInitCompleted;
    /**
     * Number of items added through these overrides, minus removals; removeAddedItems uses
     * fItemCount - 1 as the index of the last item.
     */
    private int fItemCount = 0;
    /**
     * Number of items added after construction that have not yet been removed.
     */
    private int fUnwantedCount = 0;

    public WorkspaceSelectionPopupMenu(IWorkspaceActionProvider actionProvider)
    {
        super();

        // This is a static setting, so it makes popups created afterwards anywhere in the JVM
        // heavyweight, not just this one.
        JPopupMenu.setDefaultLightWeightPopupEnabled(false);
        fInitCompleted = false;
        fItemCount = 0;
        fUnwantedCount = 0;

        // Get the variable-specific actions.
        MJAbstractAction deleteAction = actionProvider.getAction(IActionProvider.DELETION);
        MJAbstractAction copyAction = actionProvider.getAction(IActionProvider.COPYING);
        // ID 100 is requested directly; WorkspaceTable.getAction resolves it to its save-as
        // action.
        MJAbstractAction saveAction = actionProvider.getAction(100);
        MJAbstractAction duplicateAction = actionProvider.getAction(IActionProvider.DUPLICATION);
        MJAbstractAction openAction = actionProvider.getAction(IActionProvider.OPENING);
        MJAbstractAction defaultAction = actionProvider.getAction(IActionProvider.DEFAULT);
        MJAbstractAction[] separateActions = actionProvider.getEditingActions();

        // Add the variable-specific actions.
        boolean separatorNeeded = false;

        // When the default action and open are the same action, it is listed once, as open.
        if (defaultAction != null && !defaultAction.equals(openAction))
        {
            // Listed only when it differs from the open action, so the same action never appears
            // twice.
            add(defaultAction);
            separatorNeeded = true;
        }
        if (openAction != null)
        {
            add(openAction);
            separatorNeeded = true;
        }
        if (saveAction != null)
        {
            add(saveAction);
            separatorNeeded = true;
        }

        // Add a separator for the editing actions.
        if (separatorNeeded)
        {
            // A separator is added only if default, open or save produced an item, so the menu
            // never starts with a separator.
            addSeparator();
            separatorNeeded = false;
        }

        if (copyAction != null)
        {
            add(copyAction);
            separatorNeeded = true;
        }

        if (duplicateAction != null)
        {
            add(duplicateAction);
            separatorNeeded = true;
        }

        if (deleteAction != null)
        {
            add(deleteAction);
            separatorNeeded = true;
        }

        // Add the editing actions, if any.
        if (separateActions != null)
        {
            for (int ii = 0; ii < separateActions.length; ii++)
            {
                // Only the first editing action can get a separator, and only when copy, duplicate
                // or delete was added before it.
                if (separatorNeeded)
                {
                    addSeparator();
                    separatorNeeded = false;
                }

                add(separateActions[ii]);
            }
        }

        // From here on, every add, separator and remove is charged to fUnwantedCount.
        fInitCompleted = true;
    }

    public JMenuItem add(Action action)
    {
        JMenuItem rv;
        // All four add overrides follow the same pattern: count the item, mark it as added later
        // once construction is done, then delegate.
        fItemCount++;
        if (fInitCompleted)
        {
            fUnwantedCount++;
        }

        rv = super.add(action);

        return rv;
    }

    public JMenuItem add(JMenuItem item)
    {
        JMenuItem rv;
        fItemCount++;
        if (fInitCompleted)
        {
            fUnwantedCount++;
        }

        rv = super.add(item);

        return rv;
    }

    public JMenuItem add(String item)
    {
        JMenuItem rv;
        fItemCount++;
        if (fInitCompleted)
        {
            fUnwantedCount++;
        }

        rv = super.add(item);

        return rv;
    }

    public void addSeparator()
    {
        fItemCount++;
        if (fInitCompleted)
        {
            fUnwantedCount++;
        }

        super.addSeparator();
    }

    public void remove(int item)
    {
        // After construction each removal also lowers fUnwantedCount, which is what makes the loop
        // in removeAddedItems end.
        fItemCount--;
        if (fInitCompleted)
        {
            fUnwantedCount--;
        }

        super.remove(item);
    }

    public void removeAddedItems()
    {
        while (fUnwantedCount > 0)
        {
            // Removes from the end, so the later items must be the last ones. Example: 6 base
            // items and 3 added give fItemCount 9 and fUnwantedCount 3, so indices 8, 7 and 6 are
            // removed.
            remove(fItemCount - 1);
        }
    }
}
