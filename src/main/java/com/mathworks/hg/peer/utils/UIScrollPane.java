package com.mathworks.hg.peer.utils;

import com.mathworks.mwswing.MJScrollPane;

import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Scroll pane whose scroll bars share its enabled state and mouse and adjustment listeners, and
 * never take keyboard focus.
 */
public class UIScrollPane extends MJScrollPane {
    /**
     *  Creates a new UIScrollPane.
     */
   public UIScrollPane() {
    }

    /**
     *  Creates a new UIScrollPane.
     *
     *  @param view - Component to be add to the viewport which is the active region in the
     *                scrollpane.
     */
   public UIScrollPane(Component view) {
        super(view);
    }
    
    /**
     *  Creates a new UIScrollPane.
     *
     *  @param verticalScrollBarPolicy - determines policy for displaying vertical scrollbars
     *  @param horizontalScrollBarPolicy - determines policy for displaying horizontal scrollbars
     */
    public UIScrollPane(int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
        super(verticalScrollBarPolicy, horizontalScrollBarPolicy);
    }
    
    /**
     *  Creates a new UIScrollPane.
     *
     *  @param view - Component to be add to the viewport which is the active region in the
     *                scrollpane.
     *  @param verticalScrollBarPolicy - determines policy for displaying vertical scrollbars
     *  @param horizontalScrollBarPolicy - determines policy for displaying horizontal scrollbars
     */
    public UIScrollPane(Component view, int verticalScrollBarPolicy, int horizontalScrollBarPolicy) {
        super(view, verticalScrollBarPolicy, horizontalScrollBarPolicy);
    }
    
    /**
     * Creates the vertical scroll bar. The vertical scroll bar will not receive
     * keyboard focus.
     */
    public JScrollBar createVerticalScrollBar() {
        // Subclassing JScrollPane.ScrollBar keeps its viewport-based unit and block increments;
        // only focus traversal is turned off.
        return(new JScrollPane.ScrollBar(JScrollBar.VERTICAL) {
            public boolean isFocusTraversable() { return false; }
        });
    }
    
    /**
     * Creates the horizontal scroll bar. The horizontal scroll bar will not receive
     * keyboard focus.
     */
    public JScrollBar createHorizontalScrollBar() {
        return(new JScrollPane.ScrollBar(JScrollBar.HORIZONTAL) {
            public boolean isFocusTraversable() { return false; }
        });
    }
    
    /**
     * Set the scroll pane and its scroll bars to be enabled or disabled.
     */
    public void setEnabled(boolean tf) {
        super.setEnabled(tf);
        // The scroll bars are separate components, so they do not follow the pane's enabled state
        // on their own.
        getHorizontalScrollBar().setEnabled(tf);
        getVerticalScrollBar().setEnabled(tf);
    }

    /** 
     * Adds a mouse listener to the scroll pane and the individual scroll bars.
     * The listener will receive mouse events when the mouse is inside of the client region, horizontal 
     * scroll bar, or vertical scroll bar.
     * 
     *  @param l The mouse listener which will receive the mouse events.
     */
    public void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        // The same listener goes on all three components; a click on a scroll bar reaches it from
        // the bar, not from the pane.
        getHorizontalScrollBar().addMouseListener(l);
        getVerticalScrollBar().addMouseListener(l);
    }
    
    /** 
     * Remove a mouse listener from the scroll pane and the individual scroll bars.
      * 
     *  @param l The mouse listener to remove.
     */
    public void removeMouseListener(MouseListener l) {
        // Removal must get the same instance passed to addMouseListener to take it off all three
        // components.
        super.removeMouseListener(l);
        getHorizontalScrollBar().removeMouseListener(l);
        getVerticalScrollBar().removeMouseListener(l);
    }
    
        /**
     * Adds an adjustment listener to both horizontal and vertical sub-components
     */
    public void addAdjustmentListener(AdjustmentListener l) {
        // Listeners go on each current bar, so one instance hears both directions; bars set later
        // through setHorizontalScrollBar or setVerticalScrollBar do not get it.
        this.getHorizontalScrollBar().addAdjustmentListener(l);
        this.getVerticalScrollBar().addAdjustmentListener(l);
    }
    
    /**
     * Must receive the same instance that was added to take it off both bars.
     */
    public void removeAdjustmentListener(AdjustmentListener l) {
        this.getHorizontalScrollBar().removeAdjustmentListener(l);
        this.getVerticalScrollBar().removeAdjustmentListener(l);
    }
}
