/*
 * Carries the integer ID given to Echo.fireEchoEvent.
 */
package com.mathworks.hg.peer;

public class EchoEvent {
  private int fId;


  public EchoEvent(int id) {
    fId = id;
  }

  public int getId() {
    return fId;
  }
}
