package com.mathworks.mlwidgets.workspace.graphics;

import com.mathworks.mlservices.MLExecuteServices;
import com.mathworks.mlwidgets.graphics.PlotArgDescriptor;
import com.mathworks.mlwidgets.graphics.PlotCommandDescriptor;
import com.mathworks.mlwidgets.graphics.PlotMetadata;
import com.mathworks.mlwidgets.workspace.WorkspaceFilter;
import com.mathworks.mwswing.MJAbstractAction;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Creates graphing actions: plot commands for selected variables,
 * a new figure and a new plot tool.
 */
public class GraphingActionFactory {

  /**
   * Loaded once when the class initializes; a key missing from it makes getString throw
   * MissingResourceException when that action is created.
   */
  private static final ResourceBundle bundle = ResourceBundle.getBundle("com.mathworks.mlwidgets.workspace.resources.RES_Workspace"); // NOI18N

  // No instances
  private GraphingActionFactory() {
  }

  /**
   * @return MJAbstractAction
   */
  public static MJAbstractAction getNewFigureAction() {
    return new GraphingAction(bundle.getString("menu.newFigure"), "figure;", "NewFigure"); // NOI18N
  }

  /**
   * @return MJAbstractAction
   */
  public static MJAbstractAction getNewPlotToolAction() {
    return new GraphingAction(bundle.getString("menu.newPlotTool"), "figure; plottools;", "NewPlotTool"); // NOI18N
  }

  /** Returns an array of MJAbstractActions representing
   * the various plot commands for the selected items.
   * @param names available names that can be plotted
   * @param sizes available sizes of names that can be plotted
   * @param classes classes of the names that can be plotted
   * @param showMore passed on to PlotMetadata when looking up the plot commands
   * @return the plot actions; empty if nothing or only scalars are selected
  */
  public static MJAbstractAction[] getGraphingActions(String[] names, String[] sizes, String[] classes, boolean showMore) {
    // Both arrays start as the same empty array, so when nothing qualifies the result is an empty
    // action array, never null.
    String[] commandLabels = new String[0];
    String[] commands = commandLabels;
    // Stays true unless a numeric non-scalar is found, so a selection of only scalars or only
    // non-numeric classes yields no actions.
    boolean scalarSelected = true;

    if ((names != null) && (names.length != 0)) {

      Vector dataVector = new Vector();

      // Bounded by sizes; names and classes must be index-aligned with it and at least as long.
      for (int i = 0; i < sizes.length; i++) {
        int nDims;

        // Non-numeric classes are skipped entirely and never reach PlotMetadata.
        if (WorkspaceFilter.getNumericFilter().accept(classes[i])) {
          if (WorkspaceFilter.getScalarFilter().accept(sizes[i])) {
            nDims = 0;
          }
          else if (WorkspaceFilter.getRowFilter().accept(sizes[i])
                   || WorkspaceFilter.getColumnFilter().accept(sizes[i])) {
            nDims = 1;
            scalarSelected = false;
          }
          else if (WorkspaceFilter.get2DFilter().accept(sizes[i])) {
            nDims = 2;
            scalarSelected = false;
          }
          else {
            // Count the 'x' separators in the size string
            scalarSelected = false;
            // nDims is one more than the number of 'x' characters, so "2x3x4" gives 3.
            byte[] sizeBytes = sizes[i].getBytes();
            nDims = 1;

            for (int j = 0; j < sizeBytes.length; j++) {
              if (sizeBytes[j] == 'x') {
                nDims++;
              }
            }
          }

          // Scalars are added too, with nDims 0, and reach PlotMetadata whenever any non-scalar is
          // also selected.
          dataVector.add(new PlotArgDescriptor(names[i], new int[]{nDims}));
        }
      }

      if (scalarSelected == false) {
        PlotArgDescriptor[] dataDesc = new PlotArgDescriptor[dataVector.size()];

        for (int i = 0; i < dataVector.size(); i++) {
          dataDesc[i] = (PlotArgDescriptor) dataVector.get(i);
        }

        PlotCommandDescriptor[] commandAndLabelDescriptor = PlotMetadata.possibleCommandsForData(dataDesc, showMore);

        commandLabels = new String[commandAndLabelDescriptor.length];
        commands = new String[commandAndLabelDescriptor.length];

        for (int i = 0; i < commandAndLabelDescriptor.length; i++) {
          commandLabels[i] = commandAndLabelDescriptor[i].getLabel();
          commands[i] = commandAndLabelDescriptor[i].getMatlabCmd();
        }
      }
    }

    GraphingAction[] graphingActions = new GraphingAction[commandLabels.length];
    for (int i = 0; i < commandLabels.length; i++) {
      graphingActions[i] = new GraphingAction(commandLabels[i], commands[i]);
    }
    
    return graphingActions;
  }

  /**
   * The tooltip is the same text as the label; the component name is set only when one is given.
   */
  static class GraphingAction extends MJAbstractAction {

    String fCommand = null;

    public GraphingAction(String name, String command) {
      this(name, command, null);
    }

    public GraphingAction(String name, String command, String componentName) {
      this.setName(name);
      this.setTip(name);
      if (componentName != null) {
        this.setComponentName(componentName);
      }
      fCommand = command;
    }

    /**
     * The command string is sent unchanged every time the action fires.
     */
    public void actionPerformed(ActionEvent e) {
      // EXECUTE the MATLAB command
      MLExecuteServices.executeCommand(fCommand);
    }
  }
}
