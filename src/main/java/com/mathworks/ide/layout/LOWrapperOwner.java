package com.mathworks.ide.layout;

/* package */ interface LOWrapperOwner
{
  static final int NO_INDEX = -1; // representation for a non-existent or unknown index to a wrapper
  /**
   * Passed as layerIndex, it makes LOControlWrapper.addWrapper skip both setting the parent and
   * adding to the AWT container.
   */
  static final int AUTO_PARENT = -2;

  //------------------------------------------------------------------

  /**
   * Add newWrapper at layerIndex.
   */
  public void addWrapper(final LOControlWrapper newWrapper, final int layerIndex, final boolean specialSubpanelLogic);

  /**
   * Remove wrapper from the layers it is found in.
   */
  public void removeWrapper(final LOControlWrapper wrapper, final boolean specialSubpanelLogic);

  /**
   * Find what layer index the wrapper is in.
   */
  public int getIndexOfWrapper(final LOControlWrapper wrapper);

  /**
   * Look through the tree of wrappers for the wrapper that owns the target
   * object.
   */
  public LOControlWrapper findWrapper(Object target);

}
