/*
 * Keeps a Swing menu component for a figure in step with the property calls made on this peer, and
 * sends user selections to registered UiMenuListeners. Each public trigger method queues an
 * HGPeerRunnable through HGUtils.invokeLater, tagged with a method index that
 * getUserMethodDescription turns into a log name. The queued task calls the matching do* method,
 * which changes fMenu and caches the value in a field. changePeer swaps fMenu between a container
 * menu and a check-box item as children come and go, and then replays those cached values.
 * Separator requests made before the menu has a parent are held in fSeparatorInAdd until doAddMenu
 * applies them. While fIsInMenuCallback is set, popup display is held back until finishMenuAction.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.peer.types.BasicMatlabCheckMenuUI;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.InputEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
* hg MenuPeer class.
*/

public class MenuPeer implements CallbackTrigger, HGPeerQueueUser
{
    /**
     * The live Swing component, either a FigureMJMenu or a FigureMJMenuItem. changePeer replaces
     * it, so other code should fetch it through getComponent rather than keep an old reference.
     */
    JMenuItem fMenu;
    
    /**
     * Set by doAddMenu and cleared by doRemoveMenu. While it is null the menu is unattached, so
     * changePeer does nothing and doSetSeparator only records the request.
     */
    Container fMenuParent = null;
    FigurePeer fParentFigure = null;
    
    /**
     * Number of components in this menu's popup, kept by MenuContentChangeListener.
     * reconfigurePeer swaps the component class only while it is zero.
     */
    int fChildCount = 0;
    /**
     * These cached property values are what changePeer reapplies to a freshly built component, so
     * every do* setter must store its value here as well as on fMenu.
     */
    String fAccelerator = null;
    Color fForegroundColor = Color.black;
    String fLabel = "";
    int fPosition = 0;
    JSeparator fSeparator = null;
    /**
     * A separator request made while fMenuParent was null; doAddMenu applies it once the parent is
     * known.
     */
    boolean fSeparatorInAdd = false;
    boolean fIsVisible = true;
    /**
     * True from menuSelected until showDelayedPopupMenu runs. While it is set, FigureMJMenu
     * records popup visibility requests but does not apply them.
     */
    boolean fIsInMenuCallback = false;
    boolean fIsChecked = false;
    boolean fIsEnabled = true;
    
    /**
     * Created once and reused, so removeMenuActionListener detaches the same instance that
     * addMenuActionListener attached.
     */
    private MainMenuActionListener fMainMenuListener = null;
    /**
     * Copy-on-write list: add and remove install a new Vector under the lock, so fireMenuAction
     * can walk its snapshot without locking.
     */
    private transient Vector MenuListeners;

    /**
     * The only menutype values doCreateMenu accepts; any other value throws Error.
     */
    private static final int MENU = 0;
    private static final int MENU_ITEM = 1;

  // Index for the first method in the peer
    private static final int sFirstMethodIndex = 0;
  
  // indexing methods with HGPeer type to enable logging
    protected static final int sAddFigureMenuView = sFirstMethodIndex + 0;
    /**
     * Each index, counting sAddFigureMenuView as 0, must equal the position of its name in
     * sLogMessages, e.g. sSetMenuLabel = 8 maps to "setMenuLabel". A new method needs a new index,
     * a new string at the same position, and sLastMethodIndex moved to it.
     */
    protected static final int sAddMenuMenuView = sFirstMethodIndex + 1;
    protected static final int sAddContextMenuMenuView = sFirstMethodIndex + 2;
    protected static final int sRemoveMenuView = sFirstMethodIndex + 3;
    protected static final int sSetMenuAccelerator = sFirstMethodIndex + 4;
    protected static final int sSetMenuChecked = sFirstMethodIndex + 5;
    protected static final int sSetMenuEnable = sFirstMethodIndex + 6;
    protected static final int sSetMenuForegroundColor = sFirstMethodIndex + 7;
    protected static final int sSetMenuLabel = sFirstMethodIndex + 8;
    protected static final int sSetMenuPosition = sFirstMethodIndex + 9;
    protected static final int sSetMenuSeparator = sFirstMethodIndex + 10;
    protected static final int sSetMenuVisible = sFirstMethodIndex + 11;
    protected static final int sStartFireCallback = sFirstMethodIndex + 12;
    protected static final int sStopFireCallback = sFirstMethodIndex + 13;
    protected static final int sShowPopupMenu = sFirstMethodIndex + 14;
    protected static final int sCreateMenu = sFirstMethodIndex + 15;
    protected static final int sInitializePeer = sFirstMethodIndex + 16;

  // index for the last method in the peer
    private static final int sLastMethodIndex = sInitializePeer;

  // log messages for the appropriate methods in the peer
    private static final String[] sLogMessages = {
    "addFigureMenuView", 
    "addMenuMenuView", 
    "addContextmenuMenuView",
    "removeMenuView",
    "setmenuAccelerator",
    "setMenuChecked",
    "setMenuEnable",
    "setMenuForegroundColor",
    "setMenuLabel",
    "setMenuPosition",
    "setMenuSeparator",
    "setMenuVisible",
    "startFireCallback",
    "stopFireCallback",
    "showPopupMenu",
    "createMenu",
    "initializePeer"
  };

    /**
     * Text placed between the label and the accelerator character when setAccessibleName builds
     * the accessible name.
     */
    protected static final String sAccelPrepend = " Ctrl + ";
    
    public MenuPeer(int menutype)
    {
        // Creation is queued rather than done here, so fMenu stays null until that task runs.
        createMenu(menutype);
    }
    
  // *****************************************
  // *** Implement HGPeerQueueUser methods ***
  // *****************************************

    public FigurePeer getUserParentFigure()
    {
      return fParentFigure;
    }

    /**
     * Returns 16, the highest id for which getUserMethodDescription gives a name.
     */
    public int getUserLastMethodID()
    {
    return getLastMethodIndex();
  }

    public String getUserMethodDescription(int methodID)
    {
        String logString = null;
        // Ids outside 0..16 return null; for example 8 returns "setMenuLabel" and 17 returns null.
        if(methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex)
        {
       // methodID minus the index of the first method gives the
       // position of the matching log string
            logString = sLogMessages[methodID - sFirstMethodIndex];
        }
        return logString;
    }

    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }
    
  // *****************************************
  // ********** Add/remove peers *************
  // *****************************************

    private void createMenu(final int menutype)
    {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sCreateMenu, 2)
      {
          @Override
          public void run()
          {
                  doCreateMenu(menutype);
          }
      }
    );
    }

    final void doCreateMenu(int menutype)
    {
        // A second create request keeps the existing component.
        if (null != fMenu)
        {
            return; // already created
        }
        
        switch (menutype)
        {
        case MENU:
            fMenu = new FigureMJMenu(this);
            break;
        case MENU_ITEM:
            fMenu = new FigureMJMenuItem(this);
            break;
        default:
            throw new Error("Unrecognized menu type in createMenu: "
                            + menutype);
        }
        // The new component starts hidden and shows only once doSetVisible(true) runs.
        fMenu.setVisible(false);
    }
    
    /**
     * A container menu gets a MenuListener that fires when the menu is selected, i.e. opened. An
     * item gets an ActionListener that fires on click. Either way, user input reaches
     * fireMenuAction only after this runs.
     */
    private void addMenuActionListener()
    {
        if (null != fMenu)
        {
            if (fMenu instanceof FigureMJMenu)
            {
                if(fMainMenuListener == null)
                {
                    fMainMenuListener = new MainMenuActionListener();
                }
                ((FigureMJMenu)fMenu).addMenuListener(fMainMenuListener);                  
            }
            else if (fMenu instanceof FigureMJMenuItem)
            {
                if(fMenuItemListener == null)
                {
                    fMenuItemListener = new MenuItemActionListener();
                }
                fMenu.addActionListener(fMenuItemListener);
            }
        }
    }
    
    private void removeMenuActionListener()
    {
        // Detaches only from the current fMenu, matching the listener kind to the component class.
        if (null != fMenu)
        {
            if(fMenu instanceof FigureMJMenu && fMainMenuListener != null)
            {
                ((FigureMJMenu)fMenu).removeMenuListener(fMainMenuListener);
            }
            else if(fMenu instanceof FigureMJMenuItem && fMenuItemListener != null)
            {
                fMenu.removeActionListener(fMenuItemListener);
            }
        }
    }
    
    /**
     * Watches a menu's popup so fChildCount stays in step with the real children. When the last
     * child goes, it asks for the menu to revert to item form, unless the menu sits directly in a
     * menu bar.
     */
    private static class MenuContentChangeListener extends ContainerAdapter
    {
        private final MenuPeer owner;

        private MenuContentChangeListener(MenuPeer owner)
        {
            this.owner = owner;
        }

        public void componentRemoved(ContainerEvent event)
        {
            // For example, a count of 1 drops to 0 here, so reconfigurePeer(false) replaces the
            // menu with a FigureMJMenuItem. At counts above zero reconfigurePeer does nothing.
            owner.fChildCount--;
            
            // if removing the last remaining child, convert back to menuitem
            if (!owner.isTopLevelMenu(owner.fMenuParent)) // menuitems on top-level not allowed
            {
                owner.reconfigurePeer(false);
            }
        }
        public void componentAdded(ContainerEvent event)
        {
            owner.fChildCount++;
        }
    }
    

    /**
     * A check-box item, so the checked state can be drawn on plain items. On Unix systems that are
     * not Macintosh, the look is replaced with BasicMatlabCheckMenuUI.
     */
    private static class FigureMJMenuItem extends MJCheckBoxMenuItem
    {
          private final MenuPeer owner;
          
          public FigureMJMenuItem(MenuPeer owner) {
          this.owner = owner;
          
          if(PlatformInfo.isUnix() && !PlatformInfo.isMacintosh()){
        setUI(new BasicMatlabCheckMenuUI());
          }
          
      }
    }
    
    /**
     * A menu that remembers the last popup visibility requested, so showDelayedPopupMenu can apply
     * it once the selection callback is over.
     */
    static class FigureMJMenu extends MJMenu {
        private PopupMenuHideHelper pmhh;
        boolean fLastMenuVisible;
        
        final MenuPeer owner;
        
        public FigureMJMenu(MenuPeer owner)
        {
            super();
            this.owner = owner;
            pmhh = new PopupMenuHideHelper();
            fLastMenuVisible = false;
        }
        
        public FigureMJMenu(MenuPeer owner, Action mAction)
        {
            super(mAction);
            this.owner = owner;
            pmhh = new PopupMenuHideHelper();
            fLastMenuVisible = false;
        }
        
        public FigureMJMenu(MenuPeer owner, String mString)
        {
            super(mString);
            this.owner = owner;
            pmhh = new PopupMenuHideHelper();
            fLastMenuVisible = false;
        }
        
        public FigureMJMenu(MenuPeer owner, String mString, boolean mBoolean)
        {
            super(mString, mBoolean);
            this.owner = owner;
            pmhh = new PopupMenuHideHelper();
            fLastMenuVisible = false;
        }
        
        /**
         * Remember menu state
         * @param b
         */
        public void setPopupMenuVisible(boolean b) {
            // With a parent figure, every request is recorded in fLastMenuVisible. While a
            // callback runs, the popup is left alone; otherwise pmhh is told about the change,
            // with the figure's axis canvas, before and after Swing applies it. Without a figure,
            // the request passes straight to Swing.
            if(null != owner.fParentFigure) {
                fLastMenuVisible = b;
                if(!owner.fIsInMenuCallback) {
                    pmhh.preVisibleChange(owner.fParentFigure.getAxisCanvas(), getPopupMenu(), b);
                    super.setPopupMenuVisible(b);
                    pmhh.postVisibleChange(b);                
                }
            } else {
                super.setPopupMenuVisible(b);
            }
        }
        
        /**
         * Show the remembered menu state
         */
        void showDelayedPopupMenu() {
            // Queued on the Swing event thread. The flag must be cleared before the replayed call,
            // or setPopupMenuVisible would record the state again without applying it.
            SwingUtilities.invokeLater(
                    new HGPeerRunnable(owner, sShowPopupMenu, 8)
                    {
                        @Override
                        public void run()
                        {
                            FigureMJMenu.this.owner.fIsInMenuCallback = false;
                            FigureMJMenu.this.setPopupMenuVisible(fLastMenuVisible);
                        }
                    }
            );
        }
    }    
    
  // *****************************************
  // ************ Peer properties ************
  // *****************************************

    
  /**
   * Change the class used to construct the menu when reparenting (e.g. from
   * Figure to Menu).
   * If asMenu is false, then the class of this menu may be changed, else this
   * menu is already created as a valid class.
   *
   * @param asMenu
   *            Whether the version of the menu that is a container of items
   *            (a menu) should be used (else the version that is not a
   *            container (a menuitem) is used).
   */
  private void changePeer(boolean asMenu)
  {
    // Without a parent there is no slot to put a new component in, so the current class is kept.
    if(null == fMenuParent)
    {
      return;
    }
    
      boolean createPeer = false;
      
      JMenuItem newMenu = null;
      JMenuItem oldMenu = getComponent();
      
      // A new component is built only when the current class does not match the wanted form. A new
      // menu gets the container listener so its children are counted.
      if (asMenu && !(oldMenu instanceof MJMenu))
        {
            newMenu = new FigureMJMenu(this);
            addMenuContainerListener((MJMenu)newMenu);
            createPeer = true;
        }
        else if (!asMenu && !(oldMenu instanceof FigureMJMenuItem))
        {
            newMenu = new FigureMJMenuItem(this);
            createPeer = true;
        }
        if(createPeer)
        {
        // create new menu using the new peer
            fMenu = newMenu;
            fMenu.setVisible(false);
            
            // The new component receives the listener of its own kind, so selections on it reach
            // fireMenuAction.
            addMenuActionListener();
            
        // place the new menu in the graphics hierarchy
            int index = getComponentIndex(fMenuParent, oldMenu);
            fMenuParent.add(fMenu, index);
            if (null != fSeparator)
            {
                fMenuParent.remove(fSeparator);
            }
            fMenuParent.remove(oldMenu);
            
        // initialize menu
            doSetLabel(fLabel);
            if (null != fAccelerator)
            {
            doSetAccelerator(fAccelerator);
        }
            doSetChecked(fIsChecked);
            doSetEnable(fIsEnabled);
            doSetForegroundColor(fForegroundColor);
            if(null != fSeparator)
            {
                doSetSeparator(true);
            }
            doSetVisible(fIsVisible);
        }
  }
    
    public JMenuItem getComponent() {
        return fMenu;
    }

    /**
     * Returns -1 when the child is absent or the parent is of any other type. For a menu, the
     * children live in its popup, not in the menu itself.
     */
    private int getComponentIndex(Container parent, JMenuItem child) {
        int index = -1;
        if (parent instanceof MJMenu) {
            index = ((MJMenu)parent).getPopupMenu().getComponentIndex(child); 
        } else if (parent instanceof MJPopupMenu) {
            index = ((MJPopupMenu)parent).getComponentIndex(child);  
        } else if (isTopLevelMenu(parent)) {
            index = ((JMenuBar)parent).getComponentIndex(child);           
        }
        return index;
    }
    
    private void addMenuContainerListener(MJMenu menu) 
    {
        menu.getPopupMenu().addContainerListener(new MenuContentChangeListener(this));  
    }
    
    void addChildMenu(JMenuItem item)
    {
        // Makes sure this peer is a container before the child is added; once it already has
        // children, its class is kept.
        reconfigurePeer(true);
        fMenu.add(item);
    }
    
    protected void reconfigurePeer(boolean makeMenu)
    {
        // The class changes only while the menu is empty, so a menu that still holds items is
        // never turned into an item.
        if(0==fChildCount)
        {
            changePeer(makeMenu);
        }
    }
    public int getChildCount()
    {
        return fChildCount;
    }
    public boolean isTopLevelMenu(Container parent) 
    {
        return (parent instanceof JMenuBar);
    }
    public void finishMenuAction() {
        // Called after a menu callback has run. It reopens or closes the popup as last requested;
        // for a plain item it does nothing.
        if(null!=fMenu&&fMenu instanceof FigureMJMenu) {
            ((FigureMJMenu)fMenu).showDelayedPopupMenu();
        }
    }
    
    private MenuItemActionListener fMenuItemListener;
    private class MenuItemActionListener implements ActionListener {
        /**
         * A check-box item toggles itself on click. Restoring fIsChecked means the check mark
         * changes only through setChecked, and listeners then decide what to do.
         */
        public void actionPerformed(ActionEvent e) {
            // Keep the stored checked state instead of the toggled one,
            // then fire the action
            fMenu.setSelected(fIsChecked);
            
            fireMenuAction(new UiMenuEvent(e.getSource()));
        }
    }

    private class MainMenuActionListener implements MenuListener
    {
        public void menuCanceled(MenuEvent e){}
        public void menuDeselected(MenuEvent e){}
        public void menuSelected(MenuEvent e)
      {
            UiMenuEvent eventPackage = new UiMenuEvent(e.getSource());
            // Set before firing, so any popup opening during the callback is held until
            // finishMenuAction.
            fIsInMenuCallback = true;
            fireMenuAction(eventPackage);
      }
    }
    public synchronized void removeMenuListener(UiMenuListener l) 
    {
        // A listener that was never added leaves the list unchanged. Otherwise a clone without it
        // replaces the list.
        if (MenuListeners != null && MenuListeners.contains(l)) 
        {
            Vector v = (Vector) MenuListeners.clone();
            v.removeElement(l);
            MenuListeners = v;
        }
    }

    public synchronized void addMenuListener(UiMenuListener l) 
    {
        // Adding the same listener twice has no effect. The first add creates the list with room
        // for 2.
        Vector v = (MenuListeners == null) ? new Vector(2) : (Vector) MenuListeners.clone();
        if (!v.contains(l)) 
        {
            v.addElement(l);
            MenuListeners = v;
        }
    }
    
    protected void fireMenuAction(UiMenuEvent eventPackage) 
    {
      if (MenuListeners != null) 
      {
            // Reads the field once, so an add or remove during the loop swaps in a new Vector and
            // leaves this iteration unchanged. An exception thrown by a listener stops the loop,
            // and later listeners are not called.
            Vector listeners = MenuListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) 
            {
                UiMenuListener mL = (UiMenuListener)listeners.elementAt(i);
                mL.MenuAction(eventPackage);
            }
        }
    }
    
  // *****************************************
  // ************* Trigger Methods ***********
  // *****************************************
  
    public final void addMenu(FigurePeer parentFigure)
  {
        // Attaching is queued like every other trigger, so it runs after the earlier queued
        // creation of fMenu.
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sAddFigureMenuView, 0)
        {
                @Override
                public void run()
            {
                        doAddMenu(parentFigure);
                    }
                }
            );
    }
    
    public final void addMenu(MenuPeer parentMenu)
    {
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sAddMenuMenuView, 0)
            {
                public void run()
                {
                    doAddMenu(parentMenu);
                }
            }
        );
    }
    
    public final void addMenu(ContextMenuPeer parentContextMenu)
    {
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sAddContextMenuMenuView, 0)
            {
                public void run()
                {
                    doAddMenu(parentContextMenu);
                }
            }
        );
    }
    
    public final void removeMenu()
    {
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sRemoveMenuView, 1)
            {
                public void run()
                {
                    doRemoveMenu();
                }
            }
        );
    }
    
    public final void startFireCallback()
    {
        // Until this runs, clicks and menu openings reach no UiMenuListener.
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sStartFireCallback, 8)
            {
                public void run()
                {
                    doStartFireCallback();
                }
            }
        );
    }
    
    public final void stopFireCallback()
    {
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sStopFireCallback, 8)
            {
                public void run()
                {
                    doStopFireCallback();
                }
            }
        );
    }
    
  /**
   * Initialize the menu properties.
   */
  public final void initializePeerProperty(double[] doubleProperties,
                                             String[] stringProperties,
                                             int[] dataSize,
                                             int origOrder,
                                             int frameBufferReversed)
    {
        HGUtils.invokeLater(
            new HGPeerRunnable(this, sInitializePeer)
            {
              public void run()
              {
                doInitializePeerProperty(doubleProperties, stringProperties, dataSize,
                                         origOrder, frameBufferReversed);
                }
            }
        );
    }
    
  /**
   * Initialize the menu properties.
   */
  protected void doInitializePeerProperty(final double[] doubleProperties,
                                            final String[] stringProperties,
                                            final int[] dataSize,
                                            final int origOrder,
                                            final int frameBufferReversed)
  {
        // Two running indices walk the arrays. Example doubles [1, 0.5, 0, 0, 0, 1, 1, 0, 1, 1]
        // give color (0.5, 0, 0), skip checked (flag 0), set enable true, skip separator (flag 0),
        // and set visible true, consuming all 10 entries. Color components must lie in 0..1, or
        // java.awt.Color throws IllegalArgumentException.
        int propertyIndex = 0;
        int stringPropertyIndex = 0;

    // *** doubleProperties contains ***
    // for color, checked, enable, separator and visible in turn: a set flag
    // followed by the value (three values for the color) when the flag is set
    if (doubleProperties[propertyIndex++] > 0.0)
        {
            Color menuColor = new Color((float) doubleProperties[propertyIndex++],
                                        (float) doubleProperties[propertyIndex++],
                                        (float) doubleProperties[propertyIndex++]);
            doSetForegroundColor(menuColor);
        }
        if (doubleProperties[propertyIndex++] > 0.0)
        {
        boolean menuChecked = doubleProperties[propertyIndex++] != 0.0;
        doSetChecked(menuChecked);
        }
        if (doubleProperties[propertyIndex++] > 0.0)
        {
        boolean menuEnable = doubleProperties[propertyIndex++] != 0.0;
            doSetEnable(menuEnable);
        }
    if (doubleProperties[propertyIndex++] > 0.0)
    {
            boolean menuSeparator = doubleProperties[propertyIndex++] != 0.0;
            doSetSeparator(menuSeparator);
    }
        
    // *** stringProperties contains ***
    // String displayed, accelerator
    doSetLabel(stringProperties[stringPropertyIndex++]);
        String accel = stringProperties[stringPropertyIndex++];
        doSetAccelerator(accel);
        
    // set Visible at the end (in case of separator)
        if (doubleProperties[propertyIndex++] > 0.0)
        {
            boolean isVisible = doubleProperties[propertyIndex++] != 0.0;
        doSetVisible(isVisible);
        }
  }

    public final void setAccelerator(final String string)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuAccelerator)
      {
          @Override
          public void run()
          {
            doSetAccelerator(string);
          }
      }
    );
  }
    
    public final void setChecked(final boolean checked)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuChecked)
      {
          @Override
          public void run()
          {
            doSetChecked(checked);
          }
      }
    );
  }
    
    public final void setEnable(final boolean menuEnabled)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuEnable)
      {
          @Override
          public void run()
          {
            doSetEnable(menuEnabled);
          }
      }
    );
  }

    public final void setForegroundColor(final Color color)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuForegroundColor)
      {
          @Override
          public void run()
          {
            doSetForegroundColor(color);
          }
      }
    );
  }
  
    public final void setLabel(final String label)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuLabel)
      {
          @Override
          public void run()
          {
            doSetLabel(label);
          }
      }
    );
  }

    public final void setSeparator(final boolean separator)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuSeparator)
      {
          @Override
          public void run()
          {
            doSetSeparator(separator);
          }
      }
    );
  }
  
    public final void setVisible(final boolean visible)
  {
    HGUtils.invokeLater(
      new HGPeerRunnable(this, sSetMenuVisible)
      {
          @Override
          public void run()
          {
        doSetVisible(visible);
          }
      }
    );
  }

    protected void setParentFigure(FigurePeer parentFigure)
    {
        fParentFigure = parentFigure;
    }
    
    protected void doStartFireCallback()
    {
        addMenuActionListener();
    }
        
    protected void doStopFireCallback()
    {
        removeMenuActionListener();
    }
        
  protected void doAddMenu(FigurePeer parentFigure)
  {
        fParentFigure = parentFigure;
        // The menu is appended at the end of the figure's menu bar, and the figure is repacked so
        // the bar fits the new entry.
        fMenuParent = parentFigure.getMenuBar();
        fMenuParent.add(fMenu);
        parentFigure.repackWithoutPositionChange();
  }

    protected void doAddMenu(MenuPeer parentMenu)
  {
        // The parent adds the component first, which may convert the parent into a container. Only
        // then are the parent fields set, so the stored separator request can now be placed.
        parentMenu.addChildMenu(fMenu);
        fParentFigure = parentMenu.getUserParentFigure();
        fMenuParent = parentMenu.getComponent();
        doSetSeparator(fSeparatorInAdd);
  }

    protected void doAddMenu(ContextMenuPeer parentContextMenu)
  {
        parentContextMenu.addChildMenu(fMenu);
        fParentFigure = parentContextMenu.getUserParentFigure();
        fMenuParent = parentContextMenu.getComponent();
        doSetSeparator(fSeparatorInAdd);
  }
  
  protected void doRemoveMenu()
  {
    // The separator is removed along with the menu. A repack happens only for menu-bar parents,
    // and a repaint only if the parent is on screen.
    if(null != fMenuParent)
    {
        if(null != fSeparator)
        {
          fMenuParent.remove(fSeparator);
      }
      fMenuParent.remove(fMenu);
        if (isTopLevelMenu(fMenuParent))
        {
            fParentFigure.repackWithoutPositionChange();
        }
        if (fMenuParent.isShowing())
        {
            fMenuParent.repaint();
        }
        // Clearing the parent makes later separator requests wait for the next doAddMenu.
        fMenuParent = null;
        fParentFigure = null;
    }
  }
    
  protected void doSetAccelerator(String string)
  {
    fAccelerator = string;
    
        // Container menus take no accelerator, although the string is still cached for a later
        // switch to item form. The uppercased first character is passed as a key code, and letter
        // key codes equal the uppercase letters, so "s" becomes Ctrl+S. An empty string clears the
        // accelerator, and null leaves the component unchanged.
        if ((null != string) && !(fMenu instanceof MJMenu))
        {
            if (string.length() > 0)
            {
                fMenu.setAccelerator(KeyStroke.getKeyStroke(string.toUpperCase().charAt(0), InputEvent.CTRL_MASK));
        }
      else
        {
        fMenu.setAccelerator(null);
      }
        setAccessibleName();
    }
  }

  protected void doSetChecked(boolean checked)
  {
        fIsChecked = checked;
        // A container menu never shows a check mark, but the value is cached so it applies if the
        // menu becomes an item. setArmed(false) clears any highlight left from the click.
        if (checked && (fMenu instanceof MJMenu))
        {
            return;
        }
    fMenu.setSelected(checked);
    fMenu.setArmed(false);
  }
  
  protected void doSetEnable(boolean isEnabled)
  {
        fIsEnabled = isEnabled;
    fMenu.setEnabled(isEnabled);
  }
  
  protected void doSetForegroundColor(Color color)
  {
        fForegroundColor = color;
    fMenu.setForeground(color);
  }

    protected void doSetLabel(String string)
  {
        // Doubled ampersands collapse, e.g. "Save && Exit" becomes "Save & Exit". A null label
        // throws NullPointerException here.
        fLabel = string.replaceAll("&&","&");
        fMenu.setText(fLabel);
        setAccessibleName();
  }
  
  protected void doSetSeparator(boolean separator)
  {
        if (null == fMenuParent) {
            // menu hasn't been added to parent - save state here then recheck
            // when the menu is added
            fSeparatorInAdd = separator;
            return;
        }
        // Menu-bar entries get no separator.
        if (isTopLevelMenu(fMenuParent))
        {
            return;
        }
        int index = getComponentIndex(fMenuParent, fMenu);
        if (-1 != index)
        {
            if (separator)
            {
                if (null == fSeparator)
                {
                    fSeparator = new JSeparator();
                }
                // The separator starts with the menu's visibility. doSetVisible keeps the two in
                // step afterwards.
                fSeparator.setVisible(fMenu.isVisible());
                // An existing separator is removed and the index recomputed, since removing it can
                // shift the menu. For example, separator at 2 and menu at 3: after removal the
                // menu is at 2, and the separator is inserted at 2, ahead of the menu.
                if (null != fSeparator.getParent())
                {
                    fMenuParent.remove(fSeparator);
                    index = getComponentIndex(fMenuParent, fMenu);
                }
                fMenuParent.add(fSeparator, index);
            }
            else
            {
                // The separator is removed only when the menu is not first in its parent (index
                // greater than 0).
                if (!separator && null != fSeparator && index > 0)
                {
                    fMenuParent.remove(fSeparator);
                    fSeparator = null;
                }
            }
        }
  }
  
    protected void doSetVisible(boolean visible)
  {
        fIsVisible = visible;
    fMenu.setVisible(visible);
        if(null != fSeparator)
        {
            fSeparator.setVisible(visible);
        }
        // A hidden menu is also disabled. Showing it restores the cached fIsEnabled rather than
        // forcing it on.
        if(fIsVisible)
        {
            fMenu.setEnabled(fIsEnabled);
        }
        else
        {
            fMenu.setEnabled(false);
        }
    }

    protected void setAccessibleName()
    {
        // The name joins the text, " Ctrl + ", the accelerator's first character as typed, and the
        // mnemonic that MJUtilities finds in fLabel. For example, label "Open" with accelerator
        // "o" gives "Open Ctrl + o " followed by that mnemonic. Without an accelerator, only the
        // text and the mnemonic are used.
        if ((null != fAccelerator) && (fAccelerator.length() > 0)) 
        { 
            fMenu.getAccessibleContext().setAccessibleName(fMenu.getText() + sAccelPrepend + (fAccelerator.charAt(0)) + " " + MJUtilities.findMnemonic(fLabel));
        } 
        else 
        {
            fMenu.getAccessibleContext().setAccessibleName(fMenu.getText() + " " + MJUtilities.findMnemonic(fLabel));
        }
    }
}
