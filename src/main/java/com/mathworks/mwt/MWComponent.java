package com.mathworks.mwt;

import com.mathworks.mwt.decorations.Decorations;

import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * The base of the kit's lightweight widgets: a component that paints itself and knows the frame
 * it is shown in.
 */
public class MWComponent extends JComponent {

    public MWComponent() {
    }

    /**
     * The font set here or inherited from the parent, or else the kit's default font.
     */
    public Font getFont() {
        Font f = super.getFont();
        return (f != null) ? f : Decorations.getFont(0);
    }

    /**
     * The frame this component is shown in: the top-level frame, or for a component in a dialog
     * the dialog's owning frame; null when there is none.
     */
    public Frame getFrame() {
        return findFrame(this);
    }

    static Frame findFrame(java.awt.Component c) {
        Window w = MWUtils.getTopLevelWindow(c);
        while (w != null && !(w instanceof Frame)) {
            w = w.getOwner();
        }
        return (Frame) w;
    }
}
