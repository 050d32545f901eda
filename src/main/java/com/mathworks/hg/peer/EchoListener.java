package com.mathworks.hg.peer;

/**
 * Echo delivers these calls on the EDT through invokeLater.
 */
public interface EchoListener {
  /**
   * Called when an echo event is fired.
   * Register listeners with addEchoListener in the Echo class.
   */
  public void echoEvent(EchoEvent e);
}
