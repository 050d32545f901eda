/*
 * Represents an event connection between two wrapped controls in the layout editor. It holds the
 * EventGlue together with the source and target wrappers, and it adds itself to both wrappers'
 * connection lists when it is built or reconnected. Having no component of its own, it turns off
 * selection, hit testing and handle checks, and it reports the glue as its bean so that
 * findWrapper can locate it. paint draws a blue arrowed connector from source to target only when
 * both ends are visible through their wrapper ancestry.
 */
package com.mathworks.ide.layout;

import com.mathworks.beans.glue.EventGlue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

class LOGlueWrapper extends LOControlWrapper
{
    /**
     * The four direction codes pick a branch in drawConnection. STEM_OFFSET is the distance before
     * the target edge where the line turns, BASE_OFFSET is where the arrowhead base sits, and
     * BASE_WIDTH is half the width of that base.
     */
    private static final int
        DOWN_DIRECTION = 1,
        UP_DIRECTION = 2,
        RIGHT_DIRECTION = 3,
        LEFT_DIRECTION = 4,
        STEM_OFFSET = 12,
        BASE_OFFSET = 9,
        BASE_WIDTH = 4;

    private EventGlue    fGlue;
    private LOControlWrapper    fSource;
    private LOControlWrapper    fTarget;

    //------------------------------------------------------------------
    // constructor

    LOGlueWrapper(EventGlue glue, LOControlWrapper source, LOControlWrapper target)
    {
        // No component is wrapped, which is why the hit-test methods below are overridden to
        // return false.
        super(null, false, 28);
        fGlue = glue;
        fSource = source;
        fTarget = target;
        // Building the wrapper registers it at both ends right away; disconnect undoes this.
        fSource.addConnection(this);
        fTarget.addConnection(this);
    }

    //------------------------------------------------------------------

    Object getBean() { return fGlue; }

    //------------------------------------------------------------------

    final LOControlWrapper getSource() { return fSource; }

    final LOControlWrapper getTarget() { return fTarget; }

    //------------------------------------------------------------------

    private static boolean isWrapperVisible(LOControlWrapper wrapper)
    {
        // Works recursively up the wrapper parents. A wrapper with no parent is visible. Otherwise
        // its parent must be visible, and the wrapper must be in the layer that the parent's
        // getSublayer returns, so a control held in a layer other than that one is treated as
        // hidden. The recursion is as deep as the nesting.
        boolean result;

        // The wrapper is considered to be visible if none of its
        // ancestors are filtered out.

        LOControlWrapper parent = wrapper.getParent();

        if(parent == null)
        {
            // No parent means that the wrapper is not filtered
            // and is therefore visible.

            result = true;
        }
        else
        {
            if(!isWrapperVisible(parent))
            {
                // A parent is not visible so the wrapper is not
                // visible.

                result = false;
            }
            else
            {
                // Now check if the wrapper is found in the parent's
                // currently visible layer.

                result = parent.getSublayer().contains(wrapper);
            }
        }

        return result;
    }

    void paint(Graphics g)
    {
        // Nothing is drawn unless both ends can be seen.
        if(isWrapperVisible(fSource) && isWrapperVisible(fTarget))
        {
            Point sourceLoc = fSource.getBaseLocation();
            Point targetLoc = fTarget.getBaseLocation();
            Dimension sourceSize = fSource.getControl().getSize();
            Dimension targetSize = fTarget.getControl().getSize();
            Point source = new Point(0, 0);
            Point target = new Point(0, 0);
            // Centers are in base coordinates, so controls in different containers can be
            // compared.
            Point sourceCenter = new Point(sourceLoc.x + sourceSize.width / 2,
                                           sourceLoc.y + sourceSize.height / 2);
            Point targetCenter = new Point(targetLoc.x + targetSize.width / 2,
                                           targetLoc.y + targetSize.height / 2);
            int direction;
            // Ties go to vertical. Example: with a source center of (50,50) and a target center of
            // (80,150), dx is 30 and dy is 100, so the connector is vertical. Because the source
            // is above, the direction is DOWN, running from the source's bottom middle to the
            // target's top middle.
            boolean vertical = Math.abs(sourceCenter.x - targetCenter.x) <=
                               Math.abs(sourceCenter.y - targetCenter.y);

            if(vertical) {
                if(sourceCenter.y <= targetCenter.y) {
                    direction = DOWN_DIRECTION;
                    source.x = sourceLoc.x + sourceSize.width / 2;
                    source.y = sourceLoc.y + sourceSize.height;
                    target.x = targetLoc.x + targetSize.width / 2;
                    target.y = targetLoc.y;
                }
                else {
                    direction = UP_DIRECTION;
                    source.x = sourceLoc.x + sourceSize.width / 2;
                    source.y = sourceLoc.y;
                    target.x = targetLoc.x + targetSize.width / 2;
                    target.y = targetLoc.y + targetSize.height;
                }
            }
            else {
                // When the x values are equal it goes right; in the vertical case, equal y values
                // go down.
                if(sourceCenter.x <= targetCenter.x) {
                    direction = RIGHT_DIRECTION;
                    source.x = sourceLoc.x + sourceSize.width;
                    source.y = sourceLoc.y + sourceSize.height / 2;
                    target.x = targetLoc.x;
                    target.y = targetLoc.y + targetSize.height / 2;
                }
                else {
                    direction = LEFT_DIRECTION;
                    source.x = sourceLoc.x;
                    source.y = sourceLoc.y + sourceSize.height / 2;
                    target.x = targetLoc.x + targetSize.width;
                    target.y = targetLoc.y + targetSize.height / 2;
                }
            }
            drawConnection(g, direction, source, target);
        }
    }

    /**
     * Draws an elbow: a stem from the source edge to STEM_OFFSET before the target, a crossbar,
     * and a short run to BASE_OFFSET, then a triangle arrowhead. For DOWN with target.y 100, the
     * turn is at y 88, the base at y 91 and the tip at y 99.
     */
    private void drawConnection(Graphics g, int direction, Point source, Point target)
    {
        g.setColor(Color.blue);
        switch(direction) {
        case DOWN_DIRECTION:
            // draw a line from source to source down and converging on
            // target
            g.drawLine(source.x, source.y,
                       source.x, target.y - STEM_OFFSET);
            g.drawLine(source.x, target.y - STEM_OFFSET,
                       target.x, target.y - STEM_OFFSET);
            g.drawLine(target.x, target.y - STEM_OFFSET,
                       target.x, target.y - BASE_OFFSET);

            // make an arrowhead (done with a narrow triangle)
            g.drawLine(target.x - BASE_WIDTH, target.y - BASE_OFFSET,
                       target.x + BASE_WIDTH, target.y - BASE_OFFSET);
            // For down and right the tip stops one pixel short of the target coordinate. For up
            // and left, the target coordinate is already one past the control's last pixel, so the
            // tip is drawn there directly.
            g.drawLine(target.x - BASE_WIDTH, target.y - BASE_OFFSET,
                       target.x, target.y - 1);
            g.drawLine(target.x + BASE_WIDTH, target.y - BASE_OFFSET,
                       target.x, target.y - 1);
            break;
        case UP_DIRECTION:
            g.drawLine(source.x, source.y - 1,
                       source.x, target.y + STEM_OFFSET);
            g.drawLine(source.x, target.y + STEM_OFFSET,
                       target.x, target.y + STEM_OFFSET);
            g.drawLine(target.x, target.y + STEM_OFFSET,
                       target.x, target.y + BASE_OFFSET);
            g.drawLine(target.x - BASE_WIDTH, target.y + BASE_OFFSET,
                       target.x + BASE_WIDTH, target.y + BASE_OFFSET);
            g.drawLine(target.x - BASE_WIDTH, target.y + BASE_OFFSET,
                       target.x, target.y);
            g.drawLine(target.x + BASE_WIDTH, target.y + BASE_OFFSET,
                       target.x, target.y);
            break;
        case RIGHT_DIRECTION:
            g.drawLine(source.x, source.y,
                       target.x - STEM_OFFSET, source.y);
            g.drawLine(target.x - STEM_OFFSET, source.y,
                       target.x - STEM_OFFSET, target.y);
            g.drawLine(target.x - STEM_OFFSET, target.y,
                       target.x - BASE_OFFSET, target.y);
            g.drawLine(target.x - BASE_OFFSET, target.y - BASE_WIDTH,
                       target.x - BASE_OFFSET, target.y + BASE_WIDTH);
            g.drawLine(target.x - BASE_OFFSET, target.y - BASE_WIDTH,
                       target.x - 1, target.y);
            g.drawLine(target.x - BASE_OFFSET, target.y + BASE_WIDTH,
                       target.x - 1, target.y);
            break;
        case LEFT_DIRECTION:
            g.drawLine(source.x - 1, source.y,
                       target.x + STEM_OFFSET, source.y);
            g.drawLine(target.x + STEM_OFFSET, source.y,
                       target.x + STEM_OFFSET, target.y);
            g.drawLine(target.x + STEM_OFFSET, target.y,
                       target.x + BASE_OFFSET, target.y);
            g.drawLine(target.x + BASE_OFFSET, target.y - BASE_WIDTH,
                       target.x + BASE_OFFSET, target.y + BASE_WIDTH);
            g.drawLine(target.x + BASE_OFFSET, target.y - BASE_WIDTH,
                       target.x, target.y);
            g.drawLine(target.x + BASE_OFFSET, target.y + BASE_WIDTH,
                       target.x, target.y);
            break;
        default:
            // otherwise just draw a straight line
            g.drawLine(source.x, source.y,
                       target.x, target.y);
            break;
        }

        // The graphics color is left black instead of being restored to the caller's color.
        g.setColor(Color.black);
    }

    //------------------------------------------------------------------

    void setSelected(boolean state) { /* do nothing */ }

    /**
     * Together with the overrides beside it, this means glue can never be clicked, rubber-band
     * selected or resized.
     */
    boolean ptInControlRect(Point p) { return false; }

    boolean objInRect(int x, int y, int width, int height) { return false; }

    boolean ptOverResizehandle(Point p) { return false; }

    void reconnect()
    {
        // Registrations are added again without checking, so calling reconnect twice without a
        // disconnect lists this glue twice on each end.
        fGlue.reconnect();
        fSource.addConnection(this);
        fTarget.addConnection(this);
    }

    void disconnect()
    {
        // Takes the glue out of service and also removes one registration from each end.
        fGlue.disconnect();
        fSource.removeConnection(this);
        fTarget.removeConnection(this);
    }
}
