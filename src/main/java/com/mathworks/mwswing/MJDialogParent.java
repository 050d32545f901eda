package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

/**
 * <p>The MJDialogParent is an invisible frame that can be used as parent of toplevel Dialogs
 * (resp. child windows).</p>
 */

public class MJDialogParent extends MJFrame
{
  /**
   * Create a new instance of the MJDialogParent.
   */
  public MJDialogParent()
  {
    this(null);
  }
  
  /**
   * Creates a new instance of MJDialogParent with a particular title.
   * @param title the title
   */
  public MJDialogParent(String title)
  {
    super(title);
    // Placed off-screen with zero size so the frame stays out of sight even while it is visible
    // and acting as the owner of its dialogs.
    setLocation(-100,-100);
    setSize(0,0);
    setResizable(false);
  }
  
  /**
   * Connects a dialog to the parent frame. WindowEvents are distributed from the frame to the
   * child.
   * @param dialog the dialog
   */
  public void attachDialog(Dialog dialog)
  {
    // Listeners link one dialog to this frame. Each call adds new listeners, so attaching the same
    // dialog twice forwards every event twice.
    final FrameListener frameListener = new FrameListener(this,dialog);
    addWindowListener(frameListener);
    dialog.addWindowListener(new DialogListener(this));
    dialog.addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent event)
      {
        MJDialogParent.this.removeWindowListener(frameListener);
      }
    });
    dialog.addComponentListener(new ComponentAdapter()
    {
      public void componentShown(ComponentEvent event)
      {
        // A dialog shown again after it was closed is linked to the frame again.
        MJDialogParent.this.removeWindowListener(frameListener);
        MJDialogParent.this.addWindowListener(frameListener);
      }
    });
  }
  
  //------------------------------------------------
  //internal classes
  //------------------------------------------------
  
  /**
   * Window listener for the frame; forwards its window events to the dialog.
   */
  private static class FrameListener
  extends WindowAdapter
  {
    public FrameListener(MJDialogParent parent, Dialog dialog)
    {
      
      this.parent = parent;
      fDialog     = dialog;
    }
    
    public void windowActivated(WindowEvent event)
    {
      //bring the dialog to the front
      if(fDialog.isVisible())
        fDialog.toFront();
    }
    
    public void windowClosing(WindowEvent event)
    {
      // The closing request goes through the system event queue, so the dialog's own
      // WINDOW_CLOSING listeners run later, as for a user close. That includes the DialogListener
      // that hides this frame.
      WindowEvent windowEvent = new WindowEvent(fDialog, WindowEvent.WINDOW_CLOSING);
      Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(windowEvent);
    }
    
    public void windowIconified(WindowEvent event)
    {
      // The dialog follows the frame: it is hidden on iconify and shown again on deiconify
      // if it was visible before.
      fWasVisible = fDialog.isVisible();
      fDialog.setVisible(false);
    }
    
    public void windowDeiconified(WindowEvent event)
    {
      if(fWasVisible)
        fDialog.setVisible(true);
    }
    
    private boolean fWasVisible;
    private Dialog fDialog;
    private final MJDialogParent parent;
  }
  
  /**
   * Internal class for Window events sent by a dialog
   */
  static class DialogListener
  extends WindowAdapter
  {
    
    private DialogListener(MJDialogParent parent)
    {
      this.parent = parent;
    }

    public void windowOpened(WindowEvent event)
    {
      // The invisible frame is shown only on Windows, when an attached dialog opens.
      if(PlatformInfo.isWindows()) parent.setVisible(true);
    }
    
    public void windowClosing(WindowEvent event)
    {
      if (parent.isVisible())
      {
        // Runs later on the event dispatch thread. Hiding the parent is delayed about 100 ms after
        // the dialog starts closing.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            try
            { // Short pause before hiding the parent
              Thread.sleep(100);
            }
            catch (InterruptedException ie)
            {
              // Ignored
            }
            parent.setVisible(false);
          }
        });
      }
    }
    final MJDialogParent parent;
  }
}
