package com.mathworks.mwt;

import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * A container with a layout (a flow layout unless given), its own insets, and a background it
 * fills while opaque (the default). The inset band is filled too unless setOpaqueInsets(false)
 * leaves it to the parent. Subclasses draw over the background in bufferedPaint, and call
 * super.bufferedPaint to draw the children on top.
 */
public class MWPanel extends MWContainer {

    private Insets fInsets = new Insets(0, 0, 0, 0);
    private boolean fOpaqueInsets = true;
    private boolean fFill = true;
    private String fHelpTopicKey;

    public MWPanel() {
        this(new FlowLayout());
    }

    public MWPanel(LayoutManager layout) {
        setLayout(layout);
        setOpaque(true);
    }

    public void setInsets(Insets insets) {
        fInsets = (Insets) insets.clone();
        revalidate();
        repaint();
    }

    public Insets getInsets() {
        return (Insets) fInsets.clone();
    }

    /**
     * Whether the panel fills its background.
     */
    public void setOpaque(boolean opaque) {
        fFill = opaque;
        super.setOpaque(fFill && fOpaqueInsets);
        repaint();
    }

    /**
     * Whether the background fill covers the inset band as well as the inside.
     */
    public void setOpaqueInsets(boolean opaque) {
        fOpaqueInsets = opaque;
        super.setOpaque(fFill && fOpaqueInsets);
        repaint();
    }

    /**
     * Names the help topic for this panel.
     */
    public void setHelpTopicKey(String key) {
        fHelpTopicKey = key;
    }

    /**
     * This panel's bounds in the coordinates of its top-level window.
     */
    public Rectangle getBoundsInWindow() {
        return MWUtils.boundsInTopLevelWindow(this);
    }

    public void paint(Graphics g) {
        if (fFill) {
            g.setColor(getBackground());
            if (fOpaqueInsets) {
                g.fillRect(0, 0, getWidth(), getHeight());
            } else {
                Insets in = getInsets();
                g.fillRect(in.left, in.top, getWidth() - in.left - in.right,
                           getHeight() - in.top - in.bottom);
            }
        }
        bufferedPaint(g);
    }

    /**
     * Draws the panel's contents over its background; this one draws the children.
     */
    public void bufferedPaint(Graphics g) {
        super.paint(g);
    }
}
