/*
 * Rubber-band drag that links one layout control to another. mousePressed records the anchor and
 * selects only the source. Each mouseDragged erases the previous line, highlights the control
 * under the cursor and draws a new line from the anchor to the cursor. mouseReleased issues the
 * connection command when the drag ends on a control other than the source. Lines are drawn in XOR
 * mode, so drawing the same segment again removes it. fStartPt must be set by mousePressed before
 * any drag or release uses it.
 */
package com.mathworks.ide.layout;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

class ConnectDrag implements DragTracker {
    private LayoutArea              fOwner;
    private LOControlWrapper        fSource;
    private LOControlWrapper        fTarget;
    /**
     * Anchor of the rubber-band line, set on press.
     */
    private Point                   fStartPt;
    /**
     * End point of the line currently on screen, or null when no line is drawn.
     */
    private Point                   fLastPt;

    ConnectDrag(LayoutArea owner, LOControlWrapper source) {
        fOwner = owner;
        fSource = source;
    }
    
    public void mousePressed(MouseEvent e) {
        fStartPt = e.getPoint();
        fOwner.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        fOwner.selectAll(false);
        fOwner.selectObject(fSource, true);
        fOwner.drawNow();
    }
    
    public void mouseDragged(MouseEvent e) {
        Graphics                g;
        LOControlWrapper        target;
        boolean                 changed;
        
        g = getGraphics();
        // Erase first, while the screen still holds the old line, before any repaint below.
        eraseLastLine(g);
        target = fOwner.findBeanAtPoint(e.getPoint());
        if (target != fTarget) {
            changed = false;
            if (fTarget != null) {
                fOwner.selectObject(fTarget, false);
                changed = true;
            }
            // The source itself never becomes the target; hovering over it or over empty space
            // clears fTarget.
            if (target != null && target != fSource) {
                fTarget = target;
                fOwner.selectObject(fTarget, true);
                changed = true;
            } else {
                fTarget = null;
            }
            if (changed) {
                fOwner.drawNow();
            }
        }
        drawNextLine(g, e.getPoint());
        fOwner.getHRuler().doMouseTrackMouseMoved(e.getPoint());
        fOwner.getVRuler().doMouseTrackMouseMoved(e.getPoint());
        g.dispose();
        g = null;
    }

    public void mouseReleased(MouseEvent e) {
        Graphics                g;
        LOControlWrapper        target;

        g = getGraphics();
        eraseLastLine(g);
        g.dispose();
        g = null;
        // The target is looked up again at the release point rather than taken from fTarget.
        target = fOwner.findBeanAtPoint(e.getPoint());
        if (target != null && target != fSource) {
            fOwner.selectObject(target, true);
            fOwner.markWrapper(fSource, 0);
            fOwner.markWrapper(target, 1);
            fOwner.doCommand(LayoutEditor.MAKE_CONNECTION);
        }
        fOwner.updateSelection();
    }
    
    private void eraseLastLine(Graphics g) {
        if (fLastPt != null) {
            // Drawing the identical segment again in XOR mode restores the pixels underneath.
            g.drawLine(fStartPt.x, fStartPt.y, fLastPt.x, fLastPt.y);
            fLastPt = null;
        }
    }
    
    private void drawNextLine(Graphics g, Point pt) {
        g.drawLine(fStartPt.x, fStartPt.y, pt.x, pt.y);
        fLastPt = pt;
    }
    
    private Graphics getGraphics() {
        Graphics        g;
        
        g = fOwner.getGraphics();
        // XOR against the background lets each line be removed by drawing it a second time.
        g.setXORMode(fOwner.getBackground());
        g.setColor(Color.black);
        return(g);
    }

}
