/*
 * Drag tracker that draws a rubber-band rectangle on a LayoutArea in XOR mode. mousePressed
 * records the clamped start point. Each mouseDragged erases the old rectangle by drawing it again,
 * then updates, constrains and clamps the current point, redraws, and moves the rulers' tracking
 * marks. mouseReleased erases the rectangle and stores the final point. Subclasses supply
 * constrainMarquee, which receives the meta-key state.
 */
package com.mathworks.ide.layout;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

abstract class MarqueeDrag implements DragTracker {

    protected LayoutArea fLayoutArea; 
    protected Point fStartPt;
    protected Point fCurrentPt;
    
    MarqueeDrag(LayoutArea layoutArea) {
        super();
        fLayoutArea = layoutArea;
    }
    
    
    protected abstract void constrainMarquee(boolean bShift); 

    public void mousePressed(MouseEvent me) {
        fStartPt = me.getPoint();
        fLayoutArea.constrainBounds(fStartPt);
    }
    
    public void mouseDragged(MouseEvent me) {
        Graphics g = getXORGraphics();

        // erase old marquee       
        drawMarquee(g);

        fCurrentPt = me.getPoint();
        // The subclass constraint runs before the clamp to the area's bounds, so the final point
        // always lies inside the area.
        constrainMarquee(me.isMetaDown());
        fLayoutArea.constrainBounds(fCurrentPt);
        
        // draw new marquee       
        drawMarquee(g);

        fLayoutArea.getHRuler().doMouseTrackMouseMoved(fCurrentPt);
        fLayoutArea.getVRuler().doMouseTrackMouseMoved(fCurrentPt);

        g.dispose(); g = null;
    }
    
    public void mouseReleased(MouseEvent me) {
        Graphics g = getXORGraphics();

        // erase marquee       
        drawMarquee(g);

        g.dispose(); g = null;

        fCurrentPt = me.getPoint();
        constrainMarquee(me.isMetaDown());
        fLayoutArea.constrainBounds(fCurrentPt);
   }

    /**
     * Defined only after a drag or release has set fCurrentPt. Adding 1 includes both end points.
     * Example: start (10,20) and current (4,25) give x 4, y 20, width 7 and height 6.
     */
    Rectangle getBounds() {
        int x = Math.min(fStartPt.x, fCurrentPt.x);
        int y = Math.min(fStartPt.y, fCurrentPt.y);
        int w = Math.abs(fCurrentPt.x - fStartPt.x);
        int h = Math.abs(fCurrentPt.y - fStartPt.y);
        
        return new Rectangle(x, y, w + 1, h + 1);
    }
       
    
    /**
     * Nothing is drawn before the first drag or when either side is 1 pixel or less. Because the
     * drawing is XOR, calling this again with the same points erases the rectangle.
     */
    private void drawMarquee(Graphics g) {
        if (fCurrentPt != null) {
            int x = Math.min(fStartPt.x, fCurrentPt.x);
            int y = Math.min(fStartPt.y, fCurrentPt.y);
            int w = Math.abs(fCurrentPt.x - fStartPt.x);
            int h = Math.abs(fCurrentPt.y - fStartPt.y);
        
            if (w > 1 && h > 1)
                g.drawRect(x, y, w, h);
        }
    }
    
    /**
     * XOR against the background with a corrected gray makes a second identical drawRect restore
     * the original pixels; callers must dispose the returned Graphics.
     */
    private Graphics getXORGraphics() {
        Graphics g = fLayoutArea.getGraphics();
        g.setColor(fLayoutArea.getBackground());
        g.setXORMode(LayoutArea.getCorrectedColor(fLayoutArea.getBackground(), Color.gray));
        return g;
    }
    
}
