package com.mathworks.ide.desktop;

import com.mathworks.mwt.MWMenuBar;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface DTApplication
{
  /**
   * Return values for desktopSaveAction.
   */
  public static final int SAVE_ME = 1;
  public static final int DONT_SAVE_ME = 2;

  /**
   * Return values for getApplicationType. DTClient gives a DOCUMENT_APP no View menu entry.
   */
  public static final int VIEW_APP = 1;
  public static final int DOCUMENT_APP = 2;

  public int desktopSaveAction();

  // restoreState.
  // 
  // IMPORTANT: Any persistent data restored or written out by this app
  // should be stored in a variable length record. The ideal place
  // to do this is in a private class defined within the app's main class.
  // That way, (1)the class stays in sync with the code that reads it
  // and (2)the design can be incremented in the future if necessary.
  public boolean restoreState(DataInputStream s);

  /**
   * DTClient writes the byte count of this output, then the bytes, one char each. Writing nothing
   * stores a count of zero, and restoreState is not called on the next load.
   */
  public boolean saveState(DataOutputStream s);


  // getShortName()
  // 
  // Implementing this method of the DTApplication interface allows the client
  // to display a short name on the tab and in the title bars.
  public String getShortName();


  // getApplicationType()
  //
  // Determine if this is a View application or a Document application
  public int getApplicationType();


  /**
   * The returned bar is used as the frame's menu bar. Returning the argument keeps the base menus
   * unchanged.
   */
  public MWMenuBar mergeMenus(MWMenuBar menuBar);

  public void docked();

  public void undocked();
}
