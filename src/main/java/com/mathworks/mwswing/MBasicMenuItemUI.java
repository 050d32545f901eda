/*
 * Draws an item's accelerator sequence at its right edge and widens the item to fit it.
 * getSequenceText builds the text from the item's MJAbstractAction, and both
 * getPreferredMenuItemSize and paintMenuItem call it. When it returns null, both methods leave the
 * basic UI's result alone. The extra width reserved is SEQUENCE_GAP plus the text width, measured
 * in the same font that paintMenuItem draws with.
 */
package com.mathworks.mwswing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

/**
 * Menu item UI that also shows the accelerator sequence (several keystrokes in a row, e.g.
 * "Ctrl+X, Ctrl+S") of an item whose action is an MJAbstractAction with such a sequence. The
 * sequence is drawn where a single accelerator would be, at the right of the item.
 */
public class MBasicMenuItemUI extends BasicMenuItemUI
{
    /** Space in pixels between the item text and the sequence. */
    private static final int SEQUENCE_GAP = 12;

    public static ComponentUI createUI(JComponent component)
    {
        return new MBasicMenuItemUI();
    }

    protected Dimension getPreferredMenuItemSize(JComponent c, Icon checkIcon, Icon arrowIcon,
                                                 int defaultTextIconGap)
    {
        Dimension size = super.getPreferredMenuItemSize(c, checkIcon, arrowIcon, defaultTextIconGap);
        String sequence = getSequenceText((JMenuItem) c);
        if (sequence != null)
        {
            FontMetrics fm = c.getFontMetrics(getSequenceFont(c));
            // The gap and the text width are both measured in the sequence font, so the reserved
            // space matches what paintMenuItem draws.
            size.width += SEQUENCE_GAP + fm.stringWidth(sequence);
        }
        return size;
    }

    protected void paintMenuItem(Graphics g, JComponent c, Icon checkIcon, Icon arrowIcon,
                                 Color background, Color foreground, int defaultTextIconGap)
    {
        // The basic item is painted first, and the sequence is drawn over it.
        super.paintMenuItem(g, c, checkIcon, arrowIcon, background, foreground, defaultTextIconGap);
        JMenuItem menuItem = (JMenuItem) c;
        String sequence = getSequenceText(menuItem);
        if (sequence == null)
            return;

        Font oldFont = g.getFont();
        Color oldColor = g.getColor();
        Font font = getSequenceFont(c);
        g.setFont(font);
        FontMetrics fm = g.getFontMetrics(font);
        Insets insets = c.getInsets();
        // The text is right-aligned inside the insets. For example, a width of 200, a right inset
        // of 2, a gap of 4 and a text width of 60 give x = 134.
        int x = c.getWidth() - insets.right - defaultTextIconGap - fm.stringWidth(sequence);
        // This centres the font height between the insets and then adds the ascent to get the
        // baseline. For example, height 20, insets 2 and 2, font height 12 and ascent 10 give y =
        // 2 + 2 + 10 = 14.
        int y = insets.top + (c.getHeight() - insets.top - insets.bottom - fm.getHeight()) / 2
                + fm.getAscent();
        // Disabled, armed and normal items take the look and feel's accelerator colours, or fall
        // back to the item colours when those are unset.
        if (!menuItem.isEnabled())
            g.setColor(disabledForeground != null ? disabledForeground : foreground);
        else if (menuItem.getModel().isArmed())
            g.setColor(acceleratorSelectionForeground != null ? acceleratorSelectionForeground
                                                              : selectionForeground);
        else
            g.setColor(acceleratorForeground != null ? acceleratorForeground : foreground);
        g.drawString(sequence, x, y);
        // Restoring the colour and font keeps later painting with this Graphics unchanged.
        g.setColor(oldColor);
        g.setFont(oldFont);
    }

    private Font getSequenceFont(JComponent c)
    {
        return acceleratorFont != null ? acceleratorFont : c.getFont();
    }

    /**
     * The text of the item's accelerator sequence, or null when it has none.
     */
    static String getSequenceText(JMenuItem menuItem)
    {
        Action action = menuItem.getAction();
        if (!(action instanceof MJAbstractAction))
            return null;
        KeyStroke[] strokes = ((MJAbstractAction) action).getAcceleratorSequence();
        if (strokes == null || strokes.length == 0)
            return null;

        // The look and feel's delimiter joins modifiers and key, with "+" when it gives none.
        // Ctrl+X followed by Ctrl+S gives "Ctrl+X, Ctrl+S".
        String delimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
        if (delimiter == null)
            delimiter = "+";
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < strokes.length; i++)
        {
            if (i > 0)
                text.append(", ");
            int modifiers = strokes[i].getModifiers();
            if (modifiers != 0)
                text.append(KeyEvent.getKeyModifiersText(modifiers)).append(delimiter);
            int keyCode = strokes[i].getKeyCode();
            // A keystroke for a typed character has no key code, so its character is shown
            // instead.
            if (keyCode != KeyEvent.VK_UNDEFINED)
                text.append(KeyEvent.getKeyText(keyCode));
            else
                text.append(strokes[i].getKeyChar());
        }
        return text.toString();
    }
}
