package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Scrolls one component (the target) in a window with scroll bars as needed. Components added
 * "North" or "West" sit along the top or left edge and, once made scroll targets, scroll with the
 * target along their length (rulers, for example); one added "Northwest" fills the corner between
 * them. A thin frame surrounds the window on the sides chosen with setInsets.
 */
public class MWScrollPanel extends MWPanel {

    private final JScrollPane fScroller;
    private final Component fTarget;

    public MWScrollPanel(Component target) {
        super(new BorderLayout());
        fTarget = target;
        fScroller = new JScrollPane(target);
        fScroller.getVerticalScrollBar().setUnitIncrement(16);
        fScroller.getHorizontalScrollBar().setUnitIncrement(16);
        setInsets(true, true, true, true);
        super.addImpl(fScroller, BorderLayout.CENTER, -1);
        target.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                sizeHeaders();
            }
        });
    }

    /**
     * "North", "West" and "Northwest" components go to the edges and the corner of the scroll
     * window; any other goes into this panel's own layout.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
        if (BorderLayout.NORTH.equals(constraints)) {
            fScroller.setColumnHeaderView(comp);
            followVisibility(comp, fScroller.getColumnHeader());
        } else if (BorderLayout.WEST.equals(constraints)) {
            fScroller.setRowHeaderView(comp);
            followVisibility(comp, fScroller.getRowHeader());
        } else if ("Northwest".equals(constraints)) {
            fScroller.setCorner(JScrollPane.UPPER_LEFT_CORNER, comp);
        } else {
            super.addImpl(comp, constraints, index);
        }
    }

    private void followVisibility(final Component comp, final JViewport header) {
        header.setVisible(comp.isVisible());
        comp.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                header.setVisible(true);
                fScroller.revalidate();
            }

            public void componentHidden(ComponentEvent e) {
                header.setVisible(false);
                fScroller.revalidate();
            }
        });
    }

    /**
     * Makes an edge component scroll with the target: it is kept as long as the target along the
     * edge.
     */
    public void addScrollTarget(Component c) {
        sizeHeaders();
    }

    private void sizeHeaders() {
        Dimension size = fTarget.getPreferredSize();
        Dimension actual = fTarget.getSize();
        int w = Math.max(size.width, actual.width);
        int h = Math.max(size.height, actual.height);
        JViewport col = fScroller.getColumnHeader();
        if (col != null && col.getView() != null) {
            Component v = col.getView();
            v.setPreferredSize(new Dimension(w, thickness(v, true)));
        }
        JViewport row = fScroller.getRowHeader();
        if (row != null && row.getView() != null) {
            Component v = row.getView();
            v.setPreferredSize(new Dimension(thickness(v, false), h));
        }
        fScroller.revalidate();
    }

    private static int thickness(Component v, boolean horizontal) {
        Dimension d = v.getPreferredSize();
        return horizontal ? d.height : d.width;
    }

    /**
     * Which sides of the scroll window get a frame.
     */
    public void setInsets(boolean top, boolean left, boolean bottom, boolean right) {
        fScroller.setBorder(BorderFactory.createMatteBorder(top ? 1 : 0, left ? 1 : 0,
                                                            bottom ? 1 : 0, right ? 1 : 0,
                                                            Decorations.getColor(9)));
    }

    /**
     * The part of the target now in view, in the target's coordinates.
     */
    public Rectangle getAperture() {
        return fScroller.getViewport().getViewRect();
    }
}
