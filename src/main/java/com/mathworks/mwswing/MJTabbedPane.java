/*
 * Extends the Swing tabbed pane so that client mouse listeners receive only events that land on a
 * tab, plus synthetic enter and exit events as the pointer moves between tabs. addTabListener
 * wraps each client listener in a TabMouseListener, records the pair in a table, and attaches the
 * wrapper either to the pane or to the views of its non-tab viewports. indexFromMouse maps every
 * event to a tab index, and the wrapper uses that index to decide what to forward.
 * setTabLayoutPolicy moves each recorded wrapper when the policy changes.
 */
package com.mathworks.mwswing;

import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * MJTabbedPane - An extension to <code>JTabbedPane</code> to allow improved tab click and drag.
 */
public class MJTabbedPane extends JTabbedPane
{
   /**
    * Maps each caller's listener to its TabMouseListener wrapper, which is how removeTabListener
    * and setTabLayoutPolicy reach wrappers the caller never sees.
    */
   Hashtable fTabListenerTable = new Hashtable();

   public MJTabbedPane()
   {
      super();
      addSafetyListeners();
   }

   public MJTabbedPane(int tabPlacement)
   {
      super(tabPlacement);
      addSafetyListeners();
   }

   private void addSafetyListeners()
   {
      if (MJUtilities.threadingChecksEnabled())
      {
         this.addChangeListener(new ChangeSafetyListener(this));
         this.addPropertyChangeListener(new PropertySafetyListener(this));
      }
   }

   /**
    * Adds a mouse listener to this tabbed pane. The added listener
    * should also implement the MouseMotionListener interface.
    */
   public void addTabListener(final MouseListener listener)
   {
      // The wrapper's constructor casts the listener to MouseMotionListener, so a listener without
      // that interface would fail there with a ClassCastException.
      Assert._assert(listener instanceof MouseMotionListener);

      TabMouseListener tabListener = new TabMouseListener(listener);
      fTabListenerTable.put(listener, tabListener);
      attachTabListener(tabListener);
   }

   private void attachTabListener(TabMouseListener listener)
   {
      // detachTabListener tests the same three conditions, so a wrapper is removed from the
      // components it was added to, as long as the policy has not changed in between.
      if (getTabLayoutPolicy() == WRAP_TAB_LAYOUT ||
          PlatformInfo.isMacintosh() ||
          PlatformInfo.getVersion() != 5)
      {
         MJUtilities.addFirstMouseListener(this, listener);
         this.addMouseMotionListener(listener);
      }
      else
      {
         // Scrolling tab layout: listen on the views of the viewports that are not tabs.
         int c = this.getComponentCount();
         for (int i = 0; i < c; i++)
         {
            Component child = getComponent(i);
            // A component that is itself a tab's content has an index, so the -1 test keeps only
            // the viewports the pane adds for its own layout.
            if (child instanceof JViewport && indexOfComponent(child) == -1)
            {
               Component viewChild = ((JViewport) child).getView();
               MJUtilities.addFirstMouseListener(viewChild, listener);
               viewChild.addMouseMotionListener(listener);
            }
         }
      }
   }

   public void removeTabListener(MouseListener listener)
   {
      TabMouseListener tabListener = (TabMouseListener) fTabListenerTable.remove(listener);
      if (tabListener != null)
      {
         detachTabListener(tabListener);
      }
   }

   private void detachTabListener(TabMouseListener listener)
   {
      if (getTabLayoutPolicy() == WRAP_TAB_LAYOUT ||
          PlatformInfo.isMacintosh() ||
          PlatformInfo.getVersion() != 5)
      {
         this.removeMouseListener(listener);
         this.removeMouseMotionListener(listener);
      }
      else
      {
         int c = this.getComponentCount();
         for (int i = 0; i < c; i++)
         {
            Component child = getComponent(i);
            if (child instanceof JViewport && indexOfComponent(child) == -1)
            {
               Component viewChild = ((JViewport) child).getView();
               viewChild.removeMouseListener(listener);
               viewChild.removeMouseMotionListener(listener);
            }
         }
      }
   }

   public void setTabLayoutPolicy(int layoutPolicy)
   {
      if (layoutPolicy != getTabLayoutPolicy())
      {
         Collection tabsListeners = fTabListenerTable.values();

         // On Macintosh the attach condition ignores the policy, so wrappers already sit on the
         // pane and need no moving.
         if (tabsListeners.size() > 0 && !PlatformInfo.isMacintosh())
         {
            for (Iterator tabListeners = tabsListeners.iterator(); tabListeners.hasNext();)
            {
               // Wrappers must be detached before the policy changes, because detachTabListener
               // reads the current policy to choose which components to remove them from;
               // reattaching after super uses the new policy.
               detachTabListener((TabMouseListener) tabListeners.next());
            }
         }

         super.setTabLayoutPolicy(layoutPolicy);

         if (tabsListeners.size() > 0 && !PlatformInfo.isMacintosh())
         {
            for (Iterator tabListeners = tabsListeners.iterator(); tabListeners.hasNext();)
            {
               attachTabListener((TabMouseListener) tabListeners.next());
            }
         }
      }
   }

   public int indexAtLocation(Point p)
   {
      return indexAtLocation(p.x, p.y);
   }

   public int indexFromMouse(MouseEvent evt)
   {
      Component evtComponent;
      // evtComponent is assigned only when the first test is false, and that is the only path that
      // reaches the conversion below; in both shortcut cases the coordinates are already relative
      // to the pane.
      if ((getTabLayoutPolicy() == WRAP_TAB_LAYOUT) ||
          ((evtComponent = evt.getComponent()) instanceof JTabbedPane))
      {
         return indexAtLocation(evt.getX(), evt.getY());
      }
      // Convert view-relative coordinates to the pane's, through the viewport's position and its
      // scroll offset, e.g. (30, 5) with the viewport at (10, 0) and not scrolled gives (40, 5).
      Point p = SwingUtilities.convertPoint(evtComponent, evt.getX(), evt.getY(), this);
      return indexAtLocation(p.x, p.y);
   }

   /**
    * One wrapper serves one client listener: clicks, presses and hover changes are forwarded only
    * over a tab, and releases and drags only when the press began on one.
    */
   class TabMouseListener implements MouseListener, MouseMotionListener
   {
      MouseListener fListener;
      MouseMotionListener fMotionListener;
      boolean              fDragStartedOnTab;
      /**
       * Index of the tab last reported as entered, or -1 when none; each move compares against it
       * to detect a change of tab.
       */
      int                  fOverTab;

      public TabMouseListener(MouseListener listener)
      {
         this.fListener = listener;
         this.fMotionListener = (MouseMotionListener) listener;
      }

      public void mouseClicked(MouseEvent e)
      {
         int tab = indexFromMouse(e);
         if (tab != -1)
         {
            fListener.mouseClicked(e);
         }
      }

      /**
       * The flag outlives the press, so releases and drags keep reaching the client after the
       * pointer leaves the tab.
       */
      public void mousePressed(MouseEvent e)
      {
         if (indexFromMouse(e) == -1)
         {
            fDragStartedOnTab = false;
         }
         else
         {
            fDragStartedOnTab = true;
            fListener.mousePressed(e);
         }
      }

      public void mouseReleased(MouseEvent e)
      {
         if (fDragStartedOnTab)
         {
            fListener.mouseReleased(e);
         }
      }

      public void mouseEntered(MouseEvent e)
      {
         fOverTab = indexFromMouse(e);
         if (fOverTab != -1)
         {
            fListener.mouseEntered(e);
         }
      }

      public void mouseExited(MouseEvent e)
      {
         // Only propagate exit if we previously propagated an enter.
         if (fOverTab != -1)
         {
            fOverTab = -1;
            fListener.mouseExited(e);
         }
      }

      public void mouseMoved(MouseEvent e)
      {
         int currentTab = indexFromMouse(e);
         // Moving from tab 0 to tab 1 sends an exit, then an enter, and sets fOverTab to 1; moving
         // from tab 1 to empty space sends only the exit and sets it to -1.
         if (currentTab != fOverTab)
         {
            if (fOverTab != -1)
            {
               fListener.mouseExited(new MouseEvent(e.getComponent(),
                                               MouseEvent.MOUSE_EXITED,
                                               e.getWhen(),
                                               e.getModifiers(),
                                               e.getX(),
                                               e.getY(),
                                               e.getClickCount(),
                                               e.isPopupTrigger()));
            }
            if (currentTab != -1)
            {
               fListener.mouseEntered(new MouseEvent(e.getComponent(),
                                                MouseEvent.MOUSE_ENTERED,
                                                e.getWhen(),
                                                e.getModifiers(),
                                                e.getX(),
                                                e.getY(),
                                                e.getClickCount(),
                                                e.isPopupTrigger()));
            }
            fOverTab = currentTab;
         }
         else if (fOverTab != -1)
         {
            // A move within the same tab is forwarded unchanged; a move over no tab, with no tab
            // entered before, is dropped.
            fMotionListener.mouseMoved(e);
         }
      }

      public void mouseDragged(MouseEvent e)
      {
         // Only the press decides this, so a drag that started on a tab is forwarded wherever the
         // pointer goes.
         if (fDragStartedOnTab)
         {
            fMotionListener.mouseDragged(e);
         }
      }
   }
}
