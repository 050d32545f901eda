package com.mathworks.mwt;

import com.mathworks.mwt.command.MWCommandCenter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * A row of image buttons and other controls, laid out left to right at their preferred widths
 * with spacers between groups and each centred down the bar; a component marked
 * {@link MWSizeComponentToFit} also takes the width left over. Each image button issues a
 * command, through a command center when one is given.
 */
public class MWToolbar extends MWPanel {

    private static final int DEFAULT_SPACER = 8;

    private final MWCommandCenter fCenter;

    public MWToolbar() {
        this(null);
    }

    /**
     * A toolbar whose image buttons issue their commands through the center unless given
     * another.
     */
    public MWToolbar(MWCommandCenter center) {
        super(new RowLayout());
        fCenter = center;
        setInsets(new Insets(2, 2, 2, 2));
    }

    public void setTopInset(int top) {
        Insets in = getInsets();
        in.top = top;
        setInsets(in);
    }

    public void setBottomInset(int bottom) {
        Insets in = getInsets();
        in.bottom = bottom;
        setInsets(in);
    }

    /**
     * Adds a button showing the image at the class-path resource path, with a tool tip, that
     * issues the command.
     */
    public MWButton addImageButton(String imagePath, int command, String toolTip) {
        return addImageButton(imagePath, command, toolTip, fCenter);
    }

    public MWButton addImageButton(String imagePath, int command, MWCommandCenter center) {
        return addImageButton(imagePath, command, null, center);
    }

    public MWButton addImageButton(String imagePath, int command, String toolTip,
                                   MWCommandCenter center) {
        MWButton button = new MWButton(new MWImageResource(imagePath));
        button.setFocusBehavior(false);
        button.setMargin(new Insets(2, 2, 2, 2));
        if (toolTip != null) {
            new MWToolTip(button, toolTip);
        }
        if (center != null) {
            center.addCommandSource(button, command);
        } else {
            button.setCommand(command);
        }
        add(button);
        return button;
    }

    public void addComponent(Component c) {
        add(c);
    }

    public void addSpacer() {
        addSpacer(DEFAULT_SPACER);
    }

    public void addSpacer(int width) {
        add(new MWCanvas(width, 1));
    }

    /**
     * Lays the bar's components out in one row, one pixel apart, from the left.
     */
    private static class RowLayout extends MWCenterLayout {
        private static final int GAP = 1;

        RowLayout() {
            super(GAP);
        }

        public void layoutContainer(Container parent) {
            Insets in = parent.getInsets();
            int height = parent.getHeight() - in.top - in.bottom;
            int fitters = 0;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (c.isVisible() && c instanceof MWSizeComponentToFit) {
                    fitters++;
                }
            }
            int extra = Math.max(0, parent.getWidth() - preferredLayoutSize(parent).width);
            int x = in.left;
            for (int i = 0; i < parent.getComponentCount(); i++) {
                Component c = parent.getComponent(i);
                if (!c.isVisible()) {
                    continue;
                }
                Dimension d = c.getPreferredSize();
                int w = d.width;
                if (c instanceof MWSizeComponentToFit && fitters > 0) {
                    int share = extra / fitters;
                    w += share;
                    extra -= share;
                    fitters--;
                }
                int h = Math.min(d.height, height);
                c.setBounds(x, in.top + (height - h) / 2, w, h);
                x += w + GAP;
            }
        }
    }
}
