/*
 * Checks FontPicker and DesktopFontPicker through their named combo boxes and buttons, each test
 * on the event thread. The first test changes the style and size and expects getSelectedFont to
 * agree with the last item event. The second expects the size box to stay disabled until the
 * custom font radio button is clicked. The third expects a font with an unlisted name to come back
 * unchanged.
 */
package com.mathworks.widgets.fonts;

import static org.junit.Assert.assertEquals;

import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.SwingTestUtil;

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
                // Collects the item of each ItemEvent. Only the last one is compared, so the
                // number of events the two changes raise does not matter.
                final List events = new ArrayList();
                picker.addItemListener(new ItemListener() {
                    public void itemStateChanged(ItemEvent e) { events.add(e.getItem()); }
                });
                // Both combo boxes are found by component name, so renaming StyleChoice or
                // SizeChoice in the picker breaks these lookups.
                MJComboBox style = (MJComboBox) SwingTestUtil.findNamed(picker, "StyleChoice");
                MJComboBox size = (MJComboBox) SwingTestUtil.findNamed(picker, "SizeChoice");
                // Index 1 is a style other than the plain starting style; the last assertion only
                // requires the result to be non-plain.
                style.setSelectedIndex(1);
                // Size items are strings, so the text 14 is selected here and read back below as
                // the int size 14.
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
                // With true as the first argument, the size box starts out disabled; clicking
                // CustomFontRB turns off the desktop font and enables the box.
                com.mathworks.widgets.DesktopFontPicker picker =
                    new com.mathworks.widgets.DesktopFontPicker(true, new Font("Serif", Font.BOLD, 12));
                MJComboBox size = (MJComboBox) SwingTestUtil.findNamed(picker, "SizeChoice");
                assertEquals(false, size.isEnabled());
                ((javax.swing.AbstractButton) SwingTestUtil.findNamed(picker, "CustomFontRB")).doClick();
                assertEquals(false, picker.getUseDesktopFont());
                assertEquals(true, size.isEnabled());
                // Once the custom font is chosen, the picker reports Serif, the font given to the
                // constructor.
                assertEquals("Serif", picker.getSelectedFont().getName());
            }
        });
    }

    @Test
    public void keepsAFontWhoseNameIsNotListed() throws Exception
    {
        SwingTestUtil.onEdt(new Runnable() {
            public void run() {
                // A name missing from the font list must not be swapped for a listed one. Font
                // equality compares name, style and size, so all three must survive.
                Font font = new Font("NoSuchFontName", Font.BOLD, 13);
                assertEquals(font, new FontPicker(font).getSelectedFont());
            }
        });
    }
}
