/*
 * Hosts one desktop component inside an MWFrameProxy and moves it between docked and undocked
 * states. It tracks where the client sits through a current dock path plus the last internal and
 * last external paths. A client is built either around a live component, or from a saved class
 * name, size and state bytes; in that case the component is created and its state restored on the
 * first realize. Undock and restore run doUndock and doRestore on the AWT event thread, posting
 * and waiting when called from another thread. saveDesktopClient and createDesktopClient write and
 * read the same line-oriented record.
 */
package com.mathworks.ide.desktop;

import com.mathworks.ide.arrayeditor.ArrayEditor;
import com.mathworks.ide.cmdline.CommandHistory;
import com.mathworks.ide.cmdline.MatlabCommandWidget;
import com.mathworks.mwt.MWCheckboxMenuItem;
import com.mathworks.mwt.MWFrameProxy;
import com.mathworks.mwt.MWMenuBar;
import com.mathworks.mwt.MWSplitter;
import com.mathworks.mwt.MWStatusBar;
import com.mathworks.mwt.MWUtils;
import com.mathworks.mwt.window.MWWindowOwner;
import com.mathworks.util.DTClientLink;
import com.mathworks.util.QueueEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Docked means fClientFrame is non-null. In a dock path, a container ID of 0 marks the main frame
 * and any other ID marks an external one.
 */
public class DTClient implements MWWindowOwner, DTClientLink
{
  /**
   * Supplies the message format printed when the client class can't be created.
   */
  private static ResourceBundle sRes = ResourceBundle.
    getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");
  private Desktop fDesktop = null;
  private Component fComponent = null;
  /**
   * Cleared only when restoreState reports failure; read through isSaveWorthy.
   */
  private boolean fSaveWorthy = true;
  private String fTitle = null;
  private MWFrameProxy fFrameProxy = null;
  private DTClientFrame fClientFrame = null;
  private MWCheckboxMenuItem fMenuItem = null;
  private DTDockPath fDockPath = null;
  private DTDockPath fLastInternalDockPath = null;
  private DTDockPath fLastExternalDockPath = null;
  private String fClassName = null;
  /**
   * A width and height of 0 together mean no saved size, so realizeClient sizes from the component
   * instead.
   */
  private int fInitialWidth = 0;
  private int fInitialHeight = 0;
  /**
   * UNSPECIFIED_LOCATION (-1) makes postRestoreFixup leave any splitter divider where it is.
   */
  private int fInitialSplitterLocation = UNSPECIFIED_LOCATION;
  /**
   * Set from the saved active flag; when true, postRestoreFixup brings this client to the front of
   * its frame.
   */
  protected boolean fOnTop = false;
  private boolean fInitialVisibility = false;
  /**
   * Saved application state bytes, passed to restoreState when the component is created from
   * fClassName.
   */
  private byte[] fInitialData = null;
  
  private static final int UNSPECIFIED_LOCATION = -1;
  
  public DTClient(Desktop desktop, Component clientComponent, String windowTitle, 
    DTDockPath dockPath)
  {
    fComponent = clientComponent;
    // Runs before setDesktop; it fills in default last paths only where they are still null.
    initDockPaths(dockPath);
    fTitle = windowTitle;
    setDesktop(desktop);
    // With no component, as from the class-name constructor, realization waits until doRestore.
    if (null != clientComponent)
       realizeClient(clientComponent);
  }

  public DTClient(Desktop desktop, String className, String windowTitle, 
    DTDockPath dockPath, DTDockPath lastInternalDockPath, DTDockPath lastExternalDockPath, 
    int initialWidth, int initialHeight, byte[] initialData)
  {
    // The delegate call runs initDockPaths first, so any non-null saved last paths below replace
    // the defaults it chose.
    this(desktop, null, windowTitle, dockPath);
    if (null != lastInternalDockPath)
      setLastInternalDockPath(lastInternalDockPath);
    if (null != lastExternalDockPath)
      setLastExternalDockPath(lastExternalDockPath);
    fClassName = className;
    fInitialWidth = initialWidth;
    fInitialHeight = initialHeight;
    fInitialData = initialData;
  }

  boolean isSaveWorthy() { return fSaveWorthy; }
  /**
   * Main frame means docked with container ID 0.
   */
  public boolean isInMainFrame() { return (isDocked() && fDockPath.getContainerID() == 0); }

  private void createClientComponent()
  {
    try
    {
      // Both catches below print the same formatted message and leave fComponent null, which makes
      // realizeClient and doRestore do nothing further.
      fComponent = fDesktop.createComponentFromClass(fClassName);
      if (fComponent instanceof DTApplication && null != fInitialData)
      {
        try
        {
          // An exception from restoreState is swallowed and the component is kept, unlike a false
          // return.
          boolean success = true;
          // Restore only runs for DTApplication components that came with saved bytes; a zero
          // count on load leaves fInitialData null and skips it.
          ByteArrayInputStream istream = new ByteArrayInputStream(fInitialData);
          DataInputStream stream = new DataInputStream(istream);
          DTApplication dtApp = (DTApplication)fComponent;
          if (null != dtApp)
            success = dtApp.restoreState(stream);
          stream.close();
          // A false return discards the new component and marks the client not save-worthy.
          if (!success)
          {
            fComponent = null;
            fSaveWorthy = false;
          }
        }
        catch (Exception ignore) { }
      }
    }
    catch (java.lang.LinkageError ex)
    {
      Object[] tokens = {fClassName};	
      String error = sRes.getString("error.UnableToCreateClass");
      System.out.println(MessageFormat.format(error, tokens));
      fComponent = null;
    }
    catch (Exception ex)
    {
      Object[] tokens = {fClassName};	
      String error = sRes.getString("error.UnableToCreateClass");
      System.out.println(MessageFormat.format(error, tokens));
      fComponent = null;
    }
  }

  private void realizeClient(Component clientComponent)
  {
    Dimension clientComponentSize = null;
    MWFrameProxy frameProxy = null;
    // A null argument means the component still has to be built from fClassName.
    if (null == clientComponent)
      createClientComponent();
    if (null != fComponent)
    {
      // Proxy setup and sizing happen once; later calls go straight to the deferred-path check and
      // show.
      if (null == getFrameProxy())
      {
        Container container = fComponent.getParent();
        // A component already inside an MWFrameProxy reuses it rather than being wrapped again.
        if (null != container && container instanceof MWFrameProxy)
          frameProxy = (MWFrameProxy)container;
        else
        {
          if (fTitle == null)
          {
            // Defaults the title to the simple class name, e.g. com.example.Foo gives Foo.
            fTitle = fComponent.getClass().getName();
            fTitle = fTitle.substring(1 + fTitle.lastIndexOf('.'));
          }
          frameProxy = new MWFrameProxy(this, fTitle);
          frameProxy.add(fComponent, "Center");
        }
        setFrameProxy(frameProxy);
        // The saved size wins if either dimension is nonzero. Otherwise the current size is used,
        // falling back to the preferred size when either side is zero; e.g. 0 by 300 uses
        // getPreferredSize.
        if (0 != fInitialHeight || 0 != fInitialWidth)
          clientComponentSize = new Dimension(fInitialWidth, fInitialHeight);
        else
        {
          clientComponentSize = fComponent.getSize();
          if (0 == clientComponentSize.width || 0 == clientComponentSize.height)
            clientComponentSize = fComponent.getPreferredSize();
        }
        getFrameProxy().setSize(clientComponentSize.width, clientComponentSize.height);
        fComponent.setSize(clientComponentSize.width, clientComponentSize.height);
      }

      // If fDockPath was defered earlier it needs to get set now.

      if (true == fDockPath.isDeferred())
        initDockPaths(new DTDockPath(fFrameProxy));

      // Registers this client with the proxy and shows it whenever a component exists.
      fFrameProxy.setDTClient(this);
      fFrameProxy.setVisible(true);
    }
  }

  /**
   * Does nothing on a null path. A non-main path becomes the last external path, with a default
   * last internal one. A main-frame path becomes the last internal path, with a default last
   * external one. Last paths that are already set are never overwritten here.
   */
  private void initDockPaths(DTDockPath dockPath)
  {
    if (null != dockPath)
    {
      fDockPath = dockPath;
      if (fDockPath.getContainerID() != 0)
      {
        if (null == fLastExternalDockPath)
          setLastExternalDockPath(fDockPath);
        if (null == fLastInternalDockPath)
          setLastInternalDockPath(new DTDockPath("EN"));
      }
      else 
      {
        if (null == fLastInternalDockPath)
          setLastInternalDockPath(fDockPath);
        if (null == fLastExternalDockPath)
          setLastExternalDockPath(new DTDockPath(10, 10, 400, 400));
      }
    }
  }

  public int undock(boolean offerToClose)
  {
    // On the event thread doUndock's close status is returned. Otherwise the undock is posted and
    // waited for, and 0 is returned whatever doUndock decided.
    if (MWUtils.isAWTEventQueueThread())
    {
      return doUndock(offerToClose);
    }
    else
    {
      QueueEvent.postAndWait(new DeferredUndock(this, offerToClose));
      return 0;
    }
  }

  protected int doUndock(boolean offerToClose)
  {
    // 0 means the undock went ahead, and an undocked client also returns 0; a nonzero status from
    // notifyClose vetoes it and leaves the client docked.
    int closeStatus = 0;

    if (null != getClientFrame())
    {
      if (offerToClose)
        closeStatus = notifyClose();
      if (0 == closeStatus)
      {
        // removeFromClientFrame refreshes fDockPath from the frame first, so the path saved as
        // last internal or external is where the client actually sat.
        removeFromClientFrame();
        if (fDockPath.getContainerID() != 0)
          setLastExternalDockPath(fDockPath);
        else
          setLastInternalDockPath(fDockPath);
      }
    }
    return closeStatus;
  }

  /**
   * Carries an undock request onto the event queue; its close status is discarded.
   */
  private static class DeferredUndock extends QueueEvent {
      private boolean fNotifyClient;
      private final DTClient dtClient;

      DeferredUndock(DTClient aDtClient, boolean notifyClient) {
          dtClient = aDtClient;
          fNotifyClient = notifyClient;
      }

      public void dispatch() {
          dtClient.doUndock(fNotifyClient);
      }
  }

  public void restore(boolean activate)
  {
    // Same thread routing as undock.
    if (MWUtils.isAWTEventQueueThread())
    {
      doRestore(activate);
    }
    else
    {
      QueueEvent.postAndWait(new DeferredRestore(this, activate));
    }
  }

  protected void doRestore(boolean activate)
  {
    DTContainer realizedDockPath = null;
    DTClientFrame clientFrame = null;
    // Creates the component and proxy if needed; a failed creation ends the restore here.
    realizeClient(fComponent);
    if (null == fComponent)
      return;

    // Only an undocked client is placed. fDockPath is turned into a real container, titled with
    // this client's title, which then takes the client.
    if (!isDocked())
    {
      realizedDockPath = fDockPath.realizeDockPath(fDesktop, getTitle());
      realizedDockPath.restoreClient(this);
    }
    if (true == activate)
    {
      // Activation reveals a hidden containing frame, brings this client forward and gives it
      // focus.
      if (null != (clientFrame = getClientFrame()))
      {
        DTContainer container = clientFrame.getDTContainer();
        if (null != container)
        {
          DTExternalFrame frame = container.getContainingFrame();
          if (false == frame.isVisible())
            frame.setVisible(true);
          clientFrame.showClient(this, true);
          activate();
        }
      }
    }
    // Tells a DTApplication whether it now sits in the main frame, judged by the containing frame
    // rather than the dock path.
    if ((fDesktop != null) && (getClientFrame() != null) && (getClientFrame().getDTContainer() != null))
    {
      if (fDesktop.getMainFrame() == getClientFrame().getDTContainer().getContainingFrame())
        notifyDocked();
      else
        notifyUndocked();
    }
  }

  private static class DeferredRestore extends QueueEvent {
      private boolean fActivate;
      private final DTClient dtClient;

      DeferredRestore(DTClient aDtClient, boolean activate) {
          dtClient = aDtClient;
          fActivate = activate;
      }

      public void dispatch() {
          dtClient.doRestore(fActivate);
      }
  }

  /**
   * When not docked it only calls setClientFrame(null).
   */
  private void removeFromClientFrame()
  {
    DTClientFrame clientFrame = getClientFrame();

    if (null != clientFrame)
    {
      try
      {
        // Called for its side effect of copying the frame's dock path into fDockPath; if that
        // throws, a DTDockPath built from "E" is used instead.
        getDockPath();
      }
      catch (Exception e)
      {
        fDockPath = new DTDockPath("E");
      }
      clientFrame.undockClient(this);
    }
    setClientFrame(null);
  }

  /**
   * Docked clients are undocked with a close offer; undocked ones are restored and activated.
   * Returns the close status, which is 0 after a restore.
   */
  protected int toggleViewState()
  {
    int closeStatus = 0;
    if (true == isDocked())
      closeStatus = undock(true);
    else
      restore(true);
  
    if (fDesktop != null)
      fDesktop.updateDockPaths();
    return closeStatus;
  }

  public void destroyAndRemove()
  {
    removeFromClientFrame();

    if (null != fDesktop)
      fDesktop.removeClient(this);
    else
      undock(false);
  }

  /**
   * Returns 0, meaning the close may proceed, for every component except the three listed
   * MWWindowOwner types, which decide through closeWindow.
   */
  public int notifyClose()
  {
      int closeOkay = 0;
      // Only the hand-written MWWindowOwner components get to decide
      // whether they are okay with the close.
      if (fComponent instanceof MWWindowOwner)
      {
        boolean handWritten = (fComponent instanceof MatlabCommandWidget
                                || fComponent instanceof CommandHistory
                                || fComponent instanceof ArrayEditor);
        if (handWritten)
        {
            closeOkay = ((MWWindowOwner)fComponent).closeWindow();
        }
      }
    return closeOkay;
  }

  private void notifyUndocked()
  {
    Component clientComponent = getClientComponent();
    if ((null != clientComponent) && (clientComponent instanceof DTApplication))
      ((DTApplication)clientComponent).undocked();
  }

  private void notifyDocked()
  {
    Component clientComponent = getClientComponent();
    if ((null != clientComponent) && (clientComponent instanceof DTApplication))
      ((DTApplication)clientComponent).docked();
  }

  /**
   * Undocks without a close offer, switches fDockPath to the last external path and restores
   * there. The menu bar is restored to null only when the frame is not destroyed on its last
   * client, the client frame isn't tabbed, and the client frame sits directly in the container.
   * Needs a client frame.
   */
  void moveOutOfDesktop()
  {
    DTContainer container = fClientFrame.getDTContainer();
    DTExternalFrame extFrame = container.getContainingFrame();
    extFrame.resetMenuBar();
    if (extFrame.destroyOnLastClient() || fClientFrame.isTabbed() 
      || fClientFrame.getParent() != container)
    {
    }
    else
    {
      extFrame.restoreMenuBar(null);
    }
      
    undock(false);

    fDockPath = fLastExternalDockPath;
    restore(true);
    if (fDesktop != null) fDesktop.updateDockPaths();    
  }

  /**
   * Counterpart of moveOutOfDesktop using the last internal path; it resets the menu bar but does
   * not restore it.
   */
  void moveIntoDesktop()
  {
    DTContainer container = fClientFrame.getDTContainer();
    DTExternalFrame extFrame = container.getContainingFrame();
    extFrame.resetMenuBar();
    undock(false);

    fDockPath = fLastInternalDockPath;
    restore(true);
    if (fDesktop != null) fDesktop.updateDockPaths();    
  }

  /**
   * Components that aren't a DTApplication leave the base menu bar unchanged.
   */
  MWMenuBar mergeMenus(MWMenuBar baseMenu)
  {
    if (fComponent instanceof DTApplication)
      return ((DTApplication)fComponent).mergeMenus(baseMenu);
    return baseMenu;
  }

  public DTClientFrame getClientFrame() {return fClientFrame;}
  /**
   * Keeps the view menu checkbox in step with the docked state, but only once both a desktop and a
   * menu item exist.
   */
  void setClientFrame(DTClientFrame clientFrame)
  {
    fClientFrame = clientFrame;
    if (null != fDesktop && null != fMenuItem)
    {
      DTMenuBar.setViewMenuItemState(fMenuItem, (null != fClientFrame));
      fMenuItem.setState(null != fClientFrame);
    }
  }

  /**
   * Refreshes fDockPath from the frame while docked, then returns cloneIt of it.
   */
  public DTDockPath getDockPath()
  {
    if (null != getClientFrame())
      fDockPath = getClientFrame().getDockPath();
    return fDockPath.cloneIt();
  }

  /**
   * Offers the component a chance to close, but the new path is stored even if that close is
   * refused.
   */
  public void setDockPath (DTDockPath dockPath)
  {
    undock (true);
    fDockPath = dockPath;
  }

  public void updateDockPath()
  {
    if (null != getClientFrame())
      fDockPath = getClientFrame().getDockPath();
  }

  public DTDockPath getLastInternalDockPath() { return fLastInternalDockPath; }
  public void setLastInternalDockPath(DTDockPath p) { fLastInternalDockPath = p; }
  public DTDockPath getLastExternalDockPath() { return fLastExternalDockPath; }
  public void setLastExternalDockPath(DTDockPath p) { fLastExternalDockPath = p; }
  MWFrameProxy getFrameProxy() {return fFrameProxy;}
  void setFrameProxy(MWFrameProxy frameProxy) { fFrameProxy = frameProxy; }

  public String getTitle() { return fTitle; }
  /**
   * Updates the frame title and menu label; the label uses getShortName, which may come from the
   * application rather than the title.
   */
  public void setTitle(String title) 
  { 
    String formattedTitle = null;
    fTitle = title; 
    DTClientFrame clientFrame = getClientFrame();
    if (null != clientFrame)
      clientFrame.updateTitle(this);
    if (null != fMenuItem)
      fMenuItem.setLabel(getShortName());
		
  }

  MWCheckboxMenuItem getMenuItem() { return fMenuItem; }
  void setMenuItem(MWCheckboxMenuItem menuItem) {fMenuItem = menuItem;}


  boolean getInitialVisibility() { return fInitialVisibility; }
  void setInitialVisibility(boolean visibility) { fInitialVisibility = visibility; }


  /**
   * Returns 0 when undocked or when the client frame's parent isn't an MWSplitter.
   */
  protected int getSplitterDividerLocation()
  {
    Container possibleSplitter = null;
    double loadTimeProportion = 0.0;
    int dividerLocation = 0;

    if (null == fClientFrame)
      return dividerLocation;

    possibleSplitter = fClientFrame.getParent();
    if (possibleSplitter instanceof MWSplitter)
      dividerLocation = ((MWSplitter)possibleSplitter).getDividerLocation();
    return dividerLocation; 
  }
  
  /**
   * Uses the live component when there is one. Before it exists, the class-name suffix stands in
   * for the DOCUMENT_APP check.
   */
  boolean isViewMenuEntry()
  {
    Component componentToTest = null;
    boolean okayToInstallAsRegistered = true;

    // Document clients (such as the editor) get no View menu entry.
    if (null != (componentToTest = getClientComponent()))
    {
      if (componentToTest instanceof DTApplication)
      {
        if (((DTApplication)componentToTest).getApplicationType() == DTApplication.DOCUMENT_APP)
          okayToInstallAsRegistered = false;
      }
    }
    else if (null != fClassName)
    {
      if (fClassName.endsWith("EditorViewContainer"))
        okayToInstallAsRegistered = false;
    }

    return okayToInstallAsRegistered;
  }

  /**
   * Stores the divider location and top flag read at load time, for use by postRestoreFixup.
   */
  protected void setPostProcessState(int splitterLocation, boolean onTop)
  {
    fInitialSplitterLocation = splitterLocation;
    fOnTop = onTop;
  }

  public void dontFixupSplitter()
  {
    fInitialSplitterLocation = UNSPECIFIED_LOCATION;
  }
  
  /**
   * 0 when there is no menu item.
   */
  int getCommandID() { return (null != fMenuItem ? fMenuItem.getCommand() : 0); }
  Component getFirstLayer(){ return (Component)fFrameProxy; }
  public Component getClientComponent() { return fComponent; }
  void setDesktop(Desktop dt) { fDesktop = dt; }

  public void setStatusText(String text) 
  {
      // Status calls are dropped while the client is undocked.
      if (getClientFrame() != null)
          getClientFrame().getDTContainer().setStatusText(text);
  }

  public void setStatusBar(Object statusBar) 
  {
      // statusBar must be an MWStatusBar; anything else fails the cast.
      if (getClientFrame() != null)
          getClientFrame().getDTContainer().setStatusBar((MWStatusBar)statusBar);
  }

  public boolean isDocked() {return (null != fClientFrame); }
 
  /**
   * Applies the load-time divider location only when the frame sits in an MWSplitter and a
   * location was given. It then brings the client forward if it was active when saved.
   */
  void postRestoreFixup()
  {
    Container possibleSplitter = null;
    if (null != fClientFrame)
    {
      possibleSplitter = fClientFrame.getParent();
      if (possibleSplitter instanceof MWSplitter &&
        fInitialSplitterLocation != UNSPECIFIED_LOCATION)
      {
        ((MWSplitter)possibleSplitter).setDividerLocation(fInitialSplitterLocation);
        getClientComponent().repaint();
      }
      if (true == fOnTop)
        fClientFrame.showClient(this, false);
    }
  }

  /**
   * Closing a docked client undocks it with a close offer; an undocked client returns 0 without
   * change.
   */
  public int closeWindow()
  {
    int closeStatus = 0;
    if (true == isDocked())
      closeStatus = toggleViewState();
    return closeStatus;
  }

  public void activate()
  {
    Component client = getClientComponent();
    if (null != client)
      client.requestFocus();
    setActive(true);
  }

  public void show()
  {
      if (fClientFrame != null) fClientFrame.showClient(this, false);
  }

  /**
   * Passes the state to the component if it is an MWWindowOwner, then to the proxy and the client
   * frame; only activation marks this as the frame's active client.
   */
  public void setActive(boolean onOff)
  {
    if (fComponent instanceof MWWindowOwner)
      ((MWWindowOwner)fComponent).setActive(onOff);
    if (fFrameProxy != null) fFrameProxy.setActive(onOff);

    if (fClientFrame != null)
    {
      fClientFrame.setActive(onOff);
      if (onOff) fClientFrame.setActiveClient(this);
    }
  }

  /**
   * Needs a client frame, since fClientFrame is used here without a null check.
   */
  public void activateNextClient(boolean forward)
  {
    if (true == forward)
      fClientFrame.activateNextClient(this);
    else
      fClientFrame.activatePreviousClient(this);
  }
  
  /**
   * Falls back to the title when the application returns null.
   */
  public String getShortName()
  { 
    String shortName = fTitle;

    // prefer the application's own short name when it supplies one
    if (fComponent instanceof DTApplication)
    {
      String tmp = ((DTApplication)fComponent).getShortName();
      if (null != tmp)
          shortName = tmp;
    } 
    
    return shortName;
  }
  
  public String getLongName()
  {
    return fTitle;
  }

  /**
   * The field order must match createDesktopClient exactly: class, title, width, height, three
   * dock paths, docked, active, divider, byte count, then the bytes, one char each.
   */
  public void saveDesktopClient(BufferedWriter out, FileOutputStream fos)
    throws Exception
  {
    Dimension clientSize = null;
    // Before the component exists, the stored class name and initial size are written, so an
    // unrealized client keeps them across a save.
    if (null == fComponent)
    {
      out.write(fClassName);
      out.newLine();
      out.write(fTitle);
      out.newLine();
      out.write(Integer.toString(fInitialWidth));
      out.newLine();
      out.write(Integer.toString(fInitialHeight));
      out.newLine();
    }
    else
    {			
      // Otherwise the live class name and current size are written.
      clientSize = fComponent.getSize();
      out.write(fComponent.getClass().getName());
      out.newLine();
      out.write(fTitle);
      out.newLine();
      out.write(Integer.toString(clientSize.width));
      out.newLine();
      out.write(Integer.toString(clientSize.height));
      out.newLine();
    }

    // Same three-path order that createDesktopClient reads; getDockPath refreshes fDockPath first.
    getDockPath().writeDockPath(out);
    fLastInternalDockPath.writeDockPath(out);
    fLastExternalDockPath.writeDockPath(out);
    out.write(new Boolean(isDocked()).toString());
    out.newLine();

    boolean isActive = false;
    // True only for a docked client that its frame reports as active; on load this becomes fOnTop.
    if (isDocked())
    {
      DTClientFrame clientFrame = getClientFrame();
      if (null != clientFrame && this == clientFrame.getActiveClient())
        isActive = true;
    }

    out.write(new Boolean(isActive).toString());
    out.newLine();
    out.write(Integer.toString(getSplitterDividerLocation()));
    out.newLine();

    // write out any custom state info from the app
    if ((null != fComponent) && (fComponent instanceof DTApplication))
    {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream stream = new DataOutputStream(byteStream);
      ((DTApplication)fComponent).saveState(stream);
      stream.flush();
      // size() is the byte count saveState wrote. Nothing follows the count when it is 0, which
      // matches the reader's len != 0 test.
      int len = stream.size();
      out.write(Integer.toString(len));
      out.newLine();
      out.flush();
      if (len > 0)
      {
        // Each byte goes through out as the char of the same value, 0 to 255, which
        // createDesktopClient narrows back to the byte.
        out.write(new String(byteStream.toByteArray(), "ISO-8859-1"));
        out.newLine();
        out.flush();
      }
      stream.close();
    }
    else
    {
      // Reached when there is no DTApplication component, so the record gets a count of 0 and no
      // state line; fInitialData is not written here.
      out.write("0");
      out.newLine();
      out.flush();
    }
  }

  public static DTClient createDesktopClient(Desktop dt, BufferedReader stream)
  {
    int splitterDivider = 0, width = 0, height = 0, len =0;
    boolean isDocked = false, isActive = false;
    int containerId;
    String value = null, className = null, title = null;
    DTClient clientToReturn = null;
    byte[] buf = null;

    // Any read, parse or truncation failure lands in the catch and returns null without adding a
    // client.
    try
    {
      // Fields are read in the order saveDesktopClient writes them.
      className = stream.readLine();
      title = stream.readLine();
      width = Integer.parseInt(stream.readLine());
      height = Integer.parseInt(stream.readLine());

      DTDockPath dockPath = DTDockPath.readDockPath(stream);
      DTDockPath lastInternalDockPath = DTDockPath.readDockPath(stream);
      DTDockPath lastExternalDockPath = DTDockPath.readDockPath(stream);

      isDocked = Boolean.valueOf(stream.readLine()).booleanValue();
      isActive = Boolean.valueOf(stream.readLine()).booleanValue();
      splitterDivider = Integer.valueOf(stream.readLine()).intValue();
      len = Integer.parseInt(stream.readLine());
      if (len != 0)
      {
        buf = new byte[len];
        char[] charBuf = new char[len];
        // read may return fewer chars than asked for, so it loops until len chars are in; end of
        // stream throws.
        for (int n, charsRead = 0; charsRead < len; charsRead += n)
          if ((n = stream.read(charBuf, charsRead, len - charsRead)) < 0)
            throw new Exception();
        // Each char is narrowed to one byte to rebuild the buffer saveDesktopClient wrote one char
        // per byte.
        for (int i = 0; i < len; i++)
          buf[i]= (byte)charBuf[i];
        // Skips the newline written after the bytes so the next record starts on a fresh line.
        long skipped = stream.skip(System.getProperty("line.separator").length());
      }

      // buf stays null when the count was 0, so restoreState is not called for this client.
      clientToReturn = new DTClient(dt, className, title, dockPath, lastInternalDockPath, lastExternalDockPath, width, height, buf);

      // The saved active flag becomes the on-top flag used by postRestoreFixup.
      clientToReturn.setPostProcessState(splitterDivider, isActive);

      // The saved docked flag is handed to the desktop along with the new client.
      dt.addClient(clientToReturn, isDocked);
    }
    catch (Exception e)
    {
      clientToReturn = null;
    }

    return clientToReturn;
  }
}
