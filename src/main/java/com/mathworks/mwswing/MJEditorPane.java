/*
 * Extends JEditorPane so that text wraps to the viewport width by default, with setWrapping(false)
 * allowing horizontal scrolling instead. Each constructor installs the shared text context menu,
 * shown on the platform's popup trigger. A TextDragRecognizer passed to addMouseListener is kept
 * in a field instead of being registered, and the press, release and drag overrides call it first,
 * skipping normal handling when it consumes the event.
 */
package com.mathworks.mwswing;

import com.mathworks.mwswing.text.TextContextMenu;
import com.mathworks.mwswing.text.TextDragRecognizer;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.plaf.ComponentUI;

public class MJEditorPane extends JEditorPane {
	/**
	 * Set to true by every constructor; read by getScrollableTracksViewportWidth.
	 */
	protected boolean fWrapEnabled;
	protected ContextMenuListener fContextListener;
	protected TextDragRecognizer fDragRecognizer;
	
	public MJEditorPane()
	{
		super();
		fWrapEnabled = true;
		addContextMenu(TextContextMenu.getSharedInstance());
	}
	
	public MJEditorPane(URL initialPage) throws IOException
	{
		super(initialPage);
		fWrapEnabled = true;
		addContextMenu(TextContextMenu.getSharedInstance());
	}
	
	public MJEditorPane(String url) throws IOException
	{
		super(url);
		fWrapEnabled = true;
		addContextMenu(TextContextMenu.getSharedInstance());
	}
	
	public MJEditorPane(String type, String text)
	{
		super(type, text);
		fWrapEnabled = true;
		addContextMenu(TextContextMenu.getSharedInstance());
	}
	
	public void setWrapping(boolean wrap)
	{
		fWrapEnabled = wrap;
	}
	
	/**
	 * Tracks the viewport width, and so wraps, when wrapping is on, when there is no parent, or
	 * when the content already fits. For example, with wrapping off, a preferred width of 800 and
	 * a parent 600 wide, it returns false and the pane scrolls horizontally.
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		Component parent = getParent();
		ComponentUI ui = getUI();
		
		return fWrapEnabled || parent == null || ui.getPreferredSize(this).width <= parent.getSize().width;
	}
	
	/**
	 * Keeps at most one context-menu listener: an existing one just gets the new menu, a null menu
	 * removes it, and a listener is only created for a non-null menu.
	 */
	public void addContextMenu(JPopupMenu menu)
	{
		if (fContextListener != null)
		{
			if (menu == null)
				removeContextMenu();
			else
				fContextListener.setMenu(menu);
		}
		else if (menu != null)
		{
			fContextListener = new ContextMenuListener(this, menu);
			this.addMouseListener(fContextListener);
		}
	}
	
	public void removeContextMenu()
	{
		if (fContextListener != null)
		{
			this.removeMouseListener(fContextListener);
			fContextListener = null;
		}
	}
	
	/**
	 * Only one drag recognizer is kept; adding another replaces it and the earlier one receives no
	 * more events.
	 */
	public void addMouseListener(MouseListener listener)
	{
		if (listener instanceof TextDragRecognizer)
			fDragRecognizer = (TextDragRecognizer) listener;
		else
			super.addMouseListener(listener);
	}
	
	public void removeMouseListener(MouseListener listener)
	{
		if (listener == fDragRecognizer)
			fDragRecognizer = null;
		else
			super.removeMouseListener(listener);
	}
	
	/**
	 * The recognizer sees presses and releases first; if it consumes one, the other listeners and
	 * the UI delegate never get it.
	 */
	protected void processMouseEvent(MouseEvent event)
	{
		if (fDragRecognizer != null)
		{
			int id = event.getID();
			if (id == MouseEvent.MOUSE_PRESSED)
				fDragRecognizer.mousePressed(event);
			else if (id == MouseEvent.MOUSE_RELEASED)
				fDragRecognizer.mouseReleased(event);
			
			if (event.isConsumed())
				return;
		}
		
		super.processMouseEvent(event);
	}
	
	/**
	 * Only drag events go to the recognizer; other motion events always reach the normal handling.
	 */
	protected void processMouseMotionEvent(MouseEvent event)
	{
		if (fDragRecognizer != null)
		{
			int id = event.getID();
			if (event.getID() == MouseEvent.MOUSE_DRAGGED)
			{
				fDragRecognizer.mouseDragged(event);
				if (event.isConsumed())
					return;
			}
		}
		
		super.processMouseMotionEvent(event);
	}
	
	protected static class ContextMenuListener extends MouseAdapter {
          JPopupMenu fMenu;
          private final MJEditorPane pane;
          
          public ContextMenuListener(MJEditorPane pane, JPopupMenu menu)
	  {
             this.pane = pane;
             fMenu = menu;
	  }
          
          public void setMenu(JPopupMenu menu)
	  {
             fMenu = menu;
	  }
          
          /**
           * Presses and releases run the same check because platforms differ in which of the two
           * is the popup trigger.
           */
          public void mousePressed(MouseEvent event)
	  {
             mouseReleased(event);
	  }
          
          public void mouseReleased(MouseEvent event)
	  {
             if (event.isPopupTrigger())
	     {
		pane.requestFocus(); // Ensure the component gains focus, pops menu on that component
		fMenu.show(pane, event.getX(), event.getY());
	     }
	  }
	}
}
