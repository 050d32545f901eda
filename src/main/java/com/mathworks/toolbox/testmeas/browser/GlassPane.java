/*
 * Transparent pane that, when shown, puts the parent frame into a wait cursor and registers itself
 * for mouse events with empty handlers, so clicks and moves over it reach the pane instead of the
 * components beneath; hiding it restores the saved cursor and drops the listeners.
 */
package com.mathworks.toolbox.testmeas.browser;

import com.mathworks.mwswing.MJFrame;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPanel;

public class GlassPane extends JPanel implements MouseListener, MouseMotionListener {

    private static final Cursor WAITCURSOR = 
		new Cursor(Cursor.WAIT_CURSOR);
    private MJFrame parent;
    private Cursor oldCursor;

 public GlassPane(MJFrame parent) {
	 this.parent = parent;
	 setOpaque(false);
 }

 public void setVisible(boolean isVisible_) {
	 // Repeat calls with the current state return early, so listeners are never added twice and
	 // oldCursor is not overwritten by the wait cursor.
	 if ( isVisible_ && super.isVisible() ) {
		 return;
	 } else if ( !isVisible_ && !super.isVisible() ) {
		 return;
	 }
	 super.setVisible( isVisible_ );
	 if (isVisible_) {
		 oldCursor = parent.getCursor();
		 // The cursor is a property of the parent frame, 
		 // so the setCursor() should do the trick.
		 parent.setCursor( WAITCURSOR );
		 addMouseListener( this );
		 addMouseMotionListener( this );
	 } else {
		 removeMouseListener( this );
		 removeMouseMotionListener( this );
		 parent.setCursor( oldCursor );
	 }
 }

 /**
  * Handlers do nothing; being registered is what takes the events.
  */
 public void mouseClicked(MouseEvent evt_) {
 }
 public void mousePressed(MouseEvent evt_) {
 }
 public void mouseDragged(MouseEvent evt_) {
 }
 public void mouseEntered(MouseEvent evt_) {
 }
 public void mouseExited(MouseEvent evt_) {
 }
 public void mouseMoved(MouseEvent evt_) {
 }
 public void mouseReleased(MouseEvent evt_) {
 }
}
