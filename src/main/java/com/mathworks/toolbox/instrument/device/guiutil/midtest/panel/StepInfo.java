package com.mathworks.toolbox.instrument.device.guiutil.midtest.panel;

import java.util.Arrays;

/**
 * Base class of the data of a test step, kept as the user data of the step's tree node. It
 * holds the step name, whether the step changed since it was last saved, and whether the
 * step must be matched again against the driver before it is shown.
 */
public class StepInfo
{
  private String name = "";
  private boolean isNodeDirty = false;
  private boolean needsToUpdate = false;

  public void setName(String name)
  {
    updateDirtyFlag(this.name, name);
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setIsNodeDirty(boolean isNodeDirty)
  {
    this.isNodeDirty = isNodeDirty;
  }

  public boolean getIsNodeDirty()
  {
    return isNodeDirty;
  }

  /**
   * Set when the step was loaded or the driver reloaded, so the panel looks the step's
   * property or function up by name instead of by list index.
   */
  public void setNeedsToUpdate(boolean needsToUpdate)
  {
    this.needsToUpdate = needsToUpdate;
  }

  public boolean getNeedsToUpdate()
  {
    return needsToUpdate;
  }

  // Each updateDirtyFlag marks the step dirty when the new value differs from the old one.

  protected void updateDirtyFlag(String oldValue, String newValue)
  {
    if (oldValue == null ? newValue != null : !oldValue.equals(newValue))
      setIsNodeDirty(true);
  }

  protected void updateDirtyFlag(int oldValue, int newValue)
  {
    if (oldValue != newValue)
      setIsNodeDirty(true);
  }

  protected void updateDirtyFlag(boolean oldValue, boolean newValue)
  {
    if (oldValue != newValue)
      setIsNodeDirty(true);
  }

  protected void updateDirtyFlag(int[] oldValue, int[] newValue)
  {
    if (!Arrays.equals(oldValue, newValue))
      setIsNodeDirty(true);
  }

  protected void updateDirtyFlag(String[] oldValue, String[] newValue)
  {
    if (!Arrays.equals(oldValue, newValue))
      setIsNodeDirty(true);
  }
}
