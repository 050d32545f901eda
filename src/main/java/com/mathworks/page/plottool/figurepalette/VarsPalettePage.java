/*
 * Replaces the item-button grid with a table of MATLAB workspace variables held in a scroll pane
 * at the page's centre. The pane's preferred height follows the table's height each time the table
 * is resized. The table's default action is a DoubleClickAction, which valueChanged enables only
 * when every selected row holds a class that the numeric workspace filter accepts. Running the
 * action turns the selected variables into plot argument descriptors, asks the plot metadata for
 * commands that fit them, and executes the first one. addItem and onButtonPress do nothing here,
 * so the inherited button path is not used.
 */
package com.mathworks.page.plottool.figurepalette;

import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLExecuteServices;
import com.mathworks.mlwidgets.graphics.PlotArgDescriptor;
import com.mathworks.mlwidgets.graphics.PlotCommandDescriptor;
import com.mathworks.mlwidgets.graphics.PlotMetadata;
import com.mathworks.mlwidgets.workspace.MatlabWorkspaceModel;
import com.mathworks.mlwidgets.workspace.WorkspaceFilter;
import com.mathworks.mlwidgets.workspace.WorkspaceTable;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.page.plottool.SelectionManager;
import com.mathworks.widgets.recordlist.IRecordFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class VarsPalettePage extends AbstractPalettePage {

    /** Filter used to select the numeric workspace variables. */
    private static IRecordFilter fFilter = WorkspaceFilter.getNumericFilter();

    public VarsPalettePage(Matlab matlab, Object figure, SelectionManager selectionMgr) {
        super(matlab, figure, selectionMgr);

        // Add a workspace table to the palette
        MatlabWorkspaceModel model = new MatlabWorkspaceModel();
        // Columns 1, 3 and 4 start hidden for tables stored under the "FigurePalette" key, and
        // this call comes before the table is built with that key.
        WorkspaceTable.setInitialHiddenColumns( "FigurePalette",
                                                new int[] { 1, 3, 4 });
        final WorkspaceTable table = new WorkspaceTable(model, "FigurePalette");
        table.setTableHeader(null);
        // Caps the first two columns in the column model at 105 and 50 pixels.
        table.getColumnModel().getColumn(0)
                .setMaxWidth(105);
        table.getColumnModel().getColumn(1)
        .setMaxWidth(50);

        // Layout
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(2,2,0,1));
        Color bg = UIManager.getColor("List.background");
        this.setBackground(bg);
        final MJScrollPane pane = new MJScrollPane();
        pane.getViewport().add(table);
        pane.setSize(this.getMaximumSize().width, 100);
        // No vertical scroll bar is shown, because the pane's height is set instead by the resize
        // listener below.
        pane.setVerticalScrollBarPolicy(MJScrollPane.VERTICAL_SCROLLBAR_NEVER);
        pane.setHorizontalScrollBarPolicy(MJScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pane.getViewport().setBackground(bg);
        pane.getViewport().setBorder(null);
        pane.setBorder(BorderFactory.createEmptyBorder(1,1,1,1));
        pane.setBackground(bg);
        this.add(pane, BorderLayout.CENTER);

        // Resize the pane when the table changes size
        table.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                Dimension size = evt.getComponent().getSize();
                // The width stays fixed at 160, and only the height is computed.
                Dimension paneSize = new Dimension(160,0);
                // Find enough space for both the data table and the scroll bar.
                int hsbHeight = pane.getHorizontalScrollBar().getSize().height;
                // A scroll bar of zero height, for example one not yet laid out, gets a 30-pixel
                // allowance; otherwise its height gets 5 pixels of slack. For a 120-pixel table
                // and a 17-pixel bar, the pane asks for 120 + 22 = 142.
                if (hsbHeight == 0)
                    hsbHeight = 30;
                else
                    hsbHeight = hsbHeight + 5;
                paneSize.height = size.height + hsbHeight;

                pane.setPreferredSize(paneSize);
            }
        });

        // Make the default action for the table plot
        table.setDefaultAction(new DoubleClickAction(table));
    }

    /**
     * Acts both as the table's default action, labelled Plot, and as a listener on the table's row
     * selection, so each selection change updates whether the action is enabled.
     */
    static class DoubleClickAction
                extends      MJAbstractAction
                implements   ListSelectionListener {
        private WorkspaceTable fTable;

        public DoubleClickAction(WorkspaceTable table) {
            super("Plot");
            this.fTable = table;
            table.getSelectionModel().addListSelectionListener(this);
        }

        public void valueChanged(ListSelectionEvent evt) {
            // Only the final event of a selection change is checked against the filter.
            if (evt.getValueIsAdjusting())
                return;
            int[] selected = fTable.getSelectedRows();
            if (selected == null || selected.length == 0) {
                setEnabled(false);
                return;
            }
            String[] haveClasses = fTable.getVariableClasses(selected);
            boolean enable = true;
            for (int i=0; i<haveClasses.length; i++) {
                // A single variable whose class fails the numeric filter disables the action for
                // the whole selection.
                if (!fFilter.accept(haveClasses[i])) {
                    enable = false;
                    break;
                }
            }
            setEnabled(enable);
        }

        public void actionPerformed(ActionEvent e) {
            int[] selected = fTable.getSelectedRows();
            // Nothing is plotted when no rows are selected.
            if (selected == null || selected.length == 0)
                return;
    
            // Found data
            String varNames[] = fTable.getVariableNames(selected);
            String[] varClasses = fTable.getVariableClasses(selected);
            PlotArgDescriptor[] plotArgs = PlotArgDescriptor.createFromVarInfo(varNames,
                    fTable.getVariableDims(selected), varClasses);
            // A null descriptor array ends the action with nothing plotted.
            if (plotArgs == null) {
                return;
            }
            
            // Use the first plot type that fits this data
            PlotCommandDescriptor[] cmds =  PlotMetadata.possibleCommandsForData(plotArgs);
            // Only cmds[0] is run, so the order returned by possibleCommandsForData decides which
            // plot appears; when no command fits, nothing is executed.
            if (cmds.length == 0) {
                return;
            }

            MLExecuteServices.executeCommand(cmds[0].getMatlabCmd());
        }
    }

    /**
     * Overrides the base version with an empty body, so calls add no buttons and leave argsTable
     * unchanged.
     */
    public void addItem(String label, Icon icon, Object[] plotArgs) {
        // Shouldn't be adding things to the workspace manager.
    }

    protected void onButtonPress() {
        // Nothing to do here.
    }
    
}
