package com.mathworks.widgets.fonts;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.SwingTestUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A font picker whose chosen font is read back, with an item event for each choice.
 */
public class FontPickerTest
{
    @Test
    public void reportsTheChosenFont() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                FontPicker picker = new FontPicker(new Font("Monospaced", Font.PLAIN, 10));
                final List events = new ArrayList();
                picker.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) { events.add(e.getItem()); }
                });
                MJComboBox style = (MJComboBox) named(picker, "StyleChoice");
                MJComboBox size = (MJComboBox) named(picker, "SizeChoice");
                style.setSelectedIndex(1);
                size.setSelectedItem("14");
                Font font = picker.getSelectedFont();
                assertEquals("Monospaced", font.getName());
                assertEquals(14, font.getSize());
                assertEquals(font, events.get(events.size() - 1));
                assertEquals(font.getStyle() != Font.PLAIN, true);
            }
        });
    }

    @Test
    public void desktopFontPickerOffersTheCustomFontOnlyWhenChosen() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                com.mathworks.widgets.DesktopFontPicker picker =
                    new com.mathworks.widgets.DesktopFontPicker(true, new Font("Serif", Font.BOLD, 12));
                MJComboBox size = (MJComboBox) named(picker, "SizeChoice");
                assertEquals(false, size.isEnabled());
                ((javax.swing.AbstractButton) named(picker, "CustomFontRB")).doClick();
                assertEquals(false, picker.getUseDesktopFont());
                assertEquals(true, size.isEnabled());
                assertEquals("Serif", picker.getSelectedFont().getName());
            }
        });
    }

    private static Component named(Container root, String name)
    {
        for (int i = 0; i < root.getComponentCount(); i++)
        {
            Component c = root.getComponent(i);
            if (name.equals(c.getName()))
                return c;
            if (c instanceof Container)
            {
                Component found = named((Container) c, name);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
