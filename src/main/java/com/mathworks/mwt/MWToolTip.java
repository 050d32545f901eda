/*
 * Sets a Swing component's tool tip, either for the whole component at once or, given an area, by
 * watching mouse moves and offering the text only while the pointer is inside that area. A
 * component that is not a JComponent gets no tip.
 */
package com.mathworks.mwt;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JComponent;

/**
 * The tip text shown when the mouse rests on a component, or only on an area of it given in the
 * component's own coordinates.
 */
public class MWToolTip {

    private final Component fComponent;
    private final Rectangle fArea;
    private String fText;

    public MWToolTip(Component component, String text) {
        this(component, text, null);
    }

    public MWToolTip(Component component, String text, Rectangle area) {
        fComponent = component;
        // The area is copied, so the caller can reuse its rectangle without moving the tip's area.
        fArea = (area == null) ? null : new Rectangle(area);
        fText = text;
        if (fArea != null) {
            component.addMouseMotionListener(new MouseMotionAdapter() {
                public void mouseMoved(MouseEvent e) {
                    update(e.getX(), e.getY());
                }
            });
            // With an area, the tip starts empty until the first move inside it.
            if (component instanceof JComponent) {
                ((JComponent) component).setToolTipText(null);
            }
        } else {
            update(0, 0);
        }
    }

    public void setText(String text) {
        fText = text;
        // With an area, the new text appears only at the next mouse move inside it.
        if (fArea == null) {
            update(0, 0);
        }
    }

    private void update(int x, int y) {
        if (fComponent instanceof JComponent) {
            boolean inside = (fArea == null) || fArea.contains(x, y);
            ((JComponent) fComponent).setToolTipText(inside ? fText : null);
        }
    }
}
