/*
 * Callback that receives LayoutGrid's new snap-to-grid state.
 */
package com.mathworks.ide.layout;

interface LayoutGridTarget {

  public void snapToGridChanged(boolean newState);

}
