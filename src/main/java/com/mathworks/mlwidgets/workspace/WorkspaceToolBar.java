/*
 * Builds the workspace toolbar from actions that the provider supplies by ID, with separators
 * between the groups that are present. After the buttons come a plot picker and a stack combo box.
 * The picker is kept in step with the table by a selection listener that passes it the names,
 * sizes and classes of the selected variables. setArmed passes the armed state to both the toolbar
 * and the combo box.
 */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mlwidgets.graphics.PlotPicker;
import com.mathworks.mlwidgets.stack.StackComboBoxPanel;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.recordlist.IActionProvider;

import javax.swing.JButton;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class WorkspaceToolBar extends MJToolBar
{
    private StackComboBoxPanel fStackComboBox;

    public WorkspaceToolBar(IWorkspaceActionProvider actionProvider)
    {
        super();

        MJAbstractAction action;
        JButton button;
        boolean separatorNeeded = false;

        // Add the actions.
        action = actionProvider.getAction(IActionProvider.CREATION);

        if (action != null)
        {
            // Each button is optional, and its accessible name is copied from its tooltip text.
            button = this.add(action);
            button.getAccessibleContext().setAccessibleName(button.getToolTipText());
            separatorNeeded = true;
        }

        action = actionProvider.getAction(IActionProvider.OPENING);

        if (action != null)
        {
            button = this.add(action);
            button.getAccessibleContext().setAccessibleName(button.getToolTipText());
            separatorNeeded = true;
        }

        // In WorkspaceTable.getAction, IDs 110, 120 and 140 resolve to the import-file,
        // save-workspace and print actions.
        action = actionProvider.getAction(110);

        if (action != null)
        {
            button = this.add(action);
            button.getAccessibleContext().setAccessibleName(button.getToolTipText());
            separatorNeeded = true;
        }

        action = actionProvider.getAction(120);

        if (action != null)
        {
            button = this.add(action);
            button.getAccessibleContext().setAccessibleName(button.getToolTipText());
            separatorNeeded = true;
        }

        action = actionProvider.getAction(140);

        if (action != null)
        {
            button = this.add(action);
            button.getAccessibleContext().setAccessibleName(button.getToolTipText());
            separatorNeeded = true;
        }

        // Add a separator before the next action.
        if (separatorNeeded)
        {
            // This separator appears only if at least one button came before it.
            addSeparator();
            separatorNeeded = false;
        }

        action = actionProvider.getAction(IActionProvider.DELETION);

        if (action != null)
        {
            button = this.add(action);
            button.getAccessibleContext().setAccessibleName(button.getToolTipText());
            separatorNeeded = true;
        }

        // Add a separator for the graphic actions.
        if (separatorNeeded)
        {
            addSeparator();
            separatorNeeded = false;
        }

        PlotPicker picker = new PlotPicker();

        picker.setName("PlotPicker");

        // The provider must actually be a WorkspaceTable; any other implementation makes this cast
        // throw ClassCastException.
        final WorkspaceTable table = (WorkspaceTable)actionProvider;

        table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Waits for the selection to settle, as WorkspaceTable.valueChanged does.
                if (e.getValueIsAdjusting())
                    return;

                // Get the selection to pass to the plot picker.
                int[] selectedRows = table.getSelectedRows();

                // The three arrays are built from the same rows, so they line up index by index.
                String[] varNames = table.getVariableNames(selectedRows);
                String[] varDims = table.getVariableDims(selectedRows);
                String[] varClasses = table.getVariableClasses(selectedRows);

                // An empty selection passes empty arrays to the picker.
                picker.setPlottedVars(varNames, varDims, varClasses);
            }
        });

        add(picker);

        // Separate the plot picker and the stack combobox
        addSeparator();

        // Add the GUI component for listing the current stack.
        fStackComboBox = new StackComboBoxPanel();
        // fStackComboBox is assigned only here, so setArmed relies on construction having
        // finished.
        add(fStackComboBox);
    }

       /**
        * Arms or disarms this toolbar and its stack combo box.
        *
        * @param armed  the new armed state
        */
        public void setArmed(boolean armed)
        {
            // Allow this MJToolBar to store the armed state
          super.setArmed(armed);
          // Arm/Disarm the ComboBox handling the current stack directory
          fStackComboBox.setArmed(armed);
        }
}
