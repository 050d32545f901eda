/*
 * A panel that holds the selected Font and lets the user change it through a BasicFontPicker or an
 * EnhancedFontPicker child. The child reads and writes the font through getSelectedFont and
 * setSelectedFont. Each set, and each setEnabled, calls updateControls so the child refreshes its
 * boxes. When the child reports a user change, fireItemEvent sends a SELECTED item event that
 * carries the font to the listeners chained through AWTEventMulticaster.
 */
package com.mathworks.widgets.fonts;

import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.FontPrefs;

import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

public class FontPicker extends MJPanel implements ItemSelectable {

    protected static final String[] SIZES = new String[]{"8", "9", "10", "12", "14", "18", "24", "36", "48"};
    protected static final String[] STYLES = new String[]{"Plain", "Bold", "Italic", "Bold Italic"};
    protected static final String[] NAMES = MJUtilities.getFontList();

    public static final int GRID_LAYOUT = 1;
    public static final int LONG_LAYOUT = 2;

    private Font fSelectedFont;
    private Component fPicker;

    private ItemListener fItemListener;

    public static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.widgets.fonts.resources.RES_Fonts");


    public FontPicker(Font initialFont, boolean isEnhanced, int layout) {
        super();

        setLayout(new BorderLayout());

        // A null font falls back to FontPrefs.DEFAULT_TEXT_FONT. The font must be stored before
        // the child is built, because the child's constructor reads it.
        if (initialFont == null) {
            fSelectedFont = FontPrefs.DEFAULT_TEXT_FONT;
        } else {
            fSelectedFont = initialFont;
        }

        // layout only reaches the basic picker; the enhanced picker always builds its basic part
        // with LONG_LAYOUT.
        if (isEnhanced) {
            fPicker = new EnhancedFontPicker(this);
        } else {
            fPicker = new BasicFontPicker(this, layout);
        }

        add(fPicker, BorderLayout.CENTER);
    }

    public FontPicker(Font initialFont, boolean isEnhanced) {
        this(initialFont, isEnhanced, FontPicker.LONG_LAYOUT);
    }


    public FontPicker(Font initialFont) {
        this(initialFont, false, FontPicker.LONG_LAYOUT);
    }


    public FontPicker() {
        this(null, false, FontPicker.LONG_LAYOUT);
    }


    public Font getSelectedFont() {
        return fSelectedFont;
    }


    /**
     * Fires no item event; only user changes made through the child do.
     */
    public void setSelectedFont(Font font) {
        fSelectedFont = font;
        updateControls();
    }


    public void setEnabled(boolean state) {
        super.setEnabled(state);
        updateControls();
    }


    // //////////////////////////////////////////////////////////////////////
    // // ItemSelectable interface implementation
    // //////////////////////////////////////////////////////////////////////
    public Object[] getSelectedObjects() {
        return new Object[]{getSelectedFont()};
    }

    /**
     * AWTEventMulticaster chains listeners, and adding null leaves the chain as it was.
     */
    public void addItemListener(ItemListener l) {
        fItemListener = AWTEventMulticaster.add(fItemListener, l);
    }

    public void removeItemListener(ItemListener l) {
        fItemListener = AWTEventMulticaster.remove(fItemListener, l);
    }

    private void updateControls() {
        if (fPicker instanceof BasicFontPicker) {
            ((BasicFontPicker) fPicker).updateControls();
        } else if (fPicker instanceof EnhancedFontPicker) {
            ((EnhancedFontPicker) fPicker).updateControls();
        }
    }


    /**
     * Listeners receive the current font as the item with state SELECTED; when none are
     * registered, no event is built.
     */
    protected void fireItemEvent() {
        if (fItemListener != null) {
            ItemEvent itemEvent = new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedFont(), ItemEvent.SELECTED);
            fItemListener.itemStateChanged(itemEvent);
        }
    }
}
