// Stand-in for the JDK's Windows look-and-feel helper
// (com.sun.java.swing.plaf.windows.WindowsGraphicsUtils), which a Linux JDK lacks: paints a
// button's or menu item's text, etched when it is disabled.
package com.sun.java.swing.plaf.windows;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicGraphicsUtils;

/**
 * Text painting in the Windows manner.
 */
public class WindowsGraphicsUtils {
    /**
     * Paints text in textRect, moved by textShiftOffset, with the mnemonic underlined unless
     * mnemonics are hidden. Disabled text is etched: a highlight copy one pixel down and right
     * under a shadow-coloured copy.
     */
    public static void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text, int textShiftOffset) {
        FontMetrics fm = g.getFontMetrics();
        int mnemonicIndex = WindowsLookAndFeel.isMnemonicHidden() ? -1 : b.getDisplayedMnemonicIndex();
        int x = textRect.x + textShiftOffset;
        int y = textRect.y + fm.getAscent() + textShiftOffset;
        Color old = g.getColor();
        if (b.getModel().isEnabled()) {
            g.setColor(b.getForeground());
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
        } else {
            Color highlight = UIManager.getColor("controlLtHighlight");
            Color shadow = UIManager.getColor("controlShadow");
            g.setColor(highlight != null ? highlight : b.getBackground().brighter());
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x + 1, y + 1);
            g.setColor(shadow != null ? shadow : b.getBackground().darker());
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
        }
        g.setColor(old);
    }
}
