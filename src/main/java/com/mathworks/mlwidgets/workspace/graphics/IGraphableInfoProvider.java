package com.mathworks.mlwidgets.workspace.graphics;

import javax.swing.Action;
import javax.swing.event.ListSelectionListener;

/**
 * Provides access to all information about variables required to
 * generate plot commands in GraphingActionFactory
 */
public interface IGraphableInfoProvider {
  /**
   * Names, sizes and classes are read together by index, so entry i of each must describe the same
   * variable.
   */
  public String[] getGraphableNames();

  public String[] getGraphableSizes();

  public String[] getGraphableClasses();

  public Action getMorePlotsAction();

  public void addGraphableSelectionListener(ListSelectionListener listener);

  public void removeGraphableSelectionListener(ListSelectionListener listener);
}
