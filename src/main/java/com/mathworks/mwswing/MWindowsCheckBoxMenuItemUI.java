/*
 * Paints the label of a check box menu item in the Windows style, on top of the basic check box
 * menu item UI. Only text painting changes: enabled items draw their text here with an optional
 * mnemonic underline, and disabled items are handed to the Windows text painter.
 */
package com.mathworks.mwswing;

import com.sun.java.swing.plaf.windows.WindowsGraphicsUtils;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicCheckBoxMenuItemUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;

public class MWindowsCheckBoxMenuItemUI extends BasicCheckBoxMenuItemUI {
    /**
     * Each call returns a new instance, and the component argument is not used.
     */
    public static ComponentUI createUI(JComponent component) {
        return new MWindowsCheckBoxMenuItemUI();
    }

    protected void paintText(final Graphics graphics,
                             final JMenuItem menuItem,
                             final Rectangle rectangle,
                             final String text) {
        final ButtonModel model = menuItem.getModel();

        if (model.isEnabled()) {
            final FontMetrics fontMetrics = graphics.getFontMetrics();
            int mnemIndex = menuItem.getDisplayedMnemonicIndex( );

            // An index of -1 makes drawStringUnderlineCharAt draw no underline, so the mnemonic is
            // not shown while the look and feel hides mnemonics.
            if (WindowsLookAndFeel.isMnemonicHidden() == true ) {
                mnemIndex = -1;
            }

            final Color oldColor = graphics.getColor();

            // Armed items and selected JMenu instances take the inherited selectionForeground, and
            // the old color is put back after drawing so later painting sees the caller's color.
            if (model.isArmed() ||
                (menuItem instanceof JMenu &&
                 model.isSelected())) {
                graphics.setColor(selectionForeground);
            }

            // The y argument is a baseline, so the ascent is added to the rectangle's top: with y
            // 4 and ascent 12 the text is drawn at baseline 16.
            BasicGraphicsUtils.drawStringUnderlineCharAt(graphics,
                                                         text,
                                                         mnemIndex,
                                                         rectangle.x,
                                                         rectangle.y + fontMetrics.getAscent());
            graphics.setColor(oldColor);
        } else {
            WindowsGraphicsUtils.paintText(graphics,
                                           menuItem,
                                           rectangle,
                                           text,
                                           0);
        }
    }
}
