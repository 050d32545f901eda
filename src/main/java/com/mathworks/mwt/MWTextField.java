/*
 * Makes a single-line field from the kit's text component. The constructor hands the view's
 * line-break command to fireAction, which sends the current text as the action command, and lets
 * focus keys leave the view. The insets combine the bevel width, when the bevel is on, and the
 * margin; the preferred size and painting both build on them. The minimum size reported is the
 * preferred size.
 */
package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.text.MWTextComponent;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A one-line text field: Enter fires an action event instead of breaking the line, and Tab
 * moves the focus on. It is framed by a sunken bevel unless that is turned off, with a margin
 * inside.
 */
public class MWTextField extends MWTextComponent {

    /**
     * The command id handed to the view's overrideCommand below.
     */
    private static final int LINE_BREAK = 30;
    /**
     * Pixels the bevel adds to each inset while it is on.
     */
    private static final int BEVEL = 2;

    private int fColumns;
    private boolean fBevel = true;
    private int fMargin = 1;
    private ActionListener fActionListeners;

    public MWTextField() {
        this("", 0);
    }

    public MWTextField(String text) {
        this(text, 0);
    }

    public MWTextField(int columns) {
        this("", columns);
    }

    public MWTextField(String text, int columns) {
        fColumns = columns;
        setHScrollStyle(1);
        setVScrollStyle(1);
        // With traversal keys enabled, the focus keys move focus away from the view instead of
        // being kept by it.
        getView().setFocusTraversalKeysEnabled(true);
        getView().overrideCommand(LINE_BREAK, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fireAction();
            }
        });
        setText(text);
    }

    private void fireAction() {
        // The chain is read once, so the null check and the call use the same value even if add or
        // remove reassigns the field meanwhile.
        ActionListener l = fActionListeners;
        if (l != null) {
            l.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
        }
    }

    public synchronized void addActionListener(ActionListener l) {
        fActionListeners = AWTEventMulticaster.add(fActionListeners, l);
    }

    /**
     * With addActionListener, what makes "action" an event set of the field's bean info.
     */
    public synchronized void removeActionListener(ActionListener l) {
        fActionListeners = AWTEventMulticaster.remove(fActionListeners, l);
    }

    public void setColumns(int columns) {
        fColumns = columns;
        revalidate();
    }

    public void setBevelOn(boolean on) {
        fBevel = on;
        revalidate();
        repaint();
    }

    public int getStandardMargin() {
        return fMargin;
    }

    public void setStandardMargin(int margin) {
        fMargin = margin;
        revalidate();
        repaint();
    }

    public Insets getInsets() {
        // With the bevel on and the default margin of 1, every side is 3; with it off, 1.
        int n = (fBevel ? BEVEL : 0) + fMargin;
        return new Insets(n, n, n, n);
    }

    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        FontMetrics fm = getFontMetrics(getFont());
        Insets in = getInsets();
        // With no columns set, the width is for 10. For example, an 'm' 7 pixels wide, no gutter
        // and insets of 3 give 76 pixels; the height is one line plus 2 plus the insets.
        int cols = (fColumns > 0) ? fColumns : 10;
        return new Dimension(cols * fm.charWidth('m') + getView().getGutterWidth() + in.left
                             + in.right, fm.getHeight() + 2 + in.top + in.bottom);
    }

    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    public void paint(Graphics g) {
        // The whole field, margins included, is filled in the view's background, or decoration
        // colour 0 when the view has none, before the text is drawn; the bevel is drawn last, over
        // the edges.
        g.setColor(getView().getBackground() != null ? getView().getBackground()
                                                     : Decorations.getColor(0));
        g.fillRect(0, 0, getWidth(), getHeight());
        super.paint(g);
        if (fBevel) {
            Decorations.drawBevelFrame(g, 0, 0, getWidth(), getHeight());
        }
    }
}
