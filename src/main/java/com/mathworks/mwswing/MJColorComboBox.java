/*
 * Combo box whose items each wrap a Color and an optional name, so callers add, remove, look up
 * and select entries by Color rather than by item object. Lookup is a linear scan that compares
 * colors with equals. A private renderer draws each popup list cell as a padded swatch in its
 * color, with the name as text, and draws the closed box as a plain swatch of the current
 * selection.
 */
package com.mathworks.mwswing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MJColorComboBox extends JComboBox 
{
    public MJColorComboBox() {
        this(null, null);
    }

    public MJColorComboBox(Color[] colors) {
        this(colors, null);
    }

    public MJColorComboBox(Color[] colors, String[] names) {
        super();
        if (colors != null) {
            for (int i = 0; i < colors.length; i++) {
                // When names is null or shorter than colors, the extra colors get no name; for
                // example, 3 colors and 2 names leave the third entry unnamed.
                if (names == null || i >= names.length) {
                    addItem(new NamedColor(colors[i]));
                } else {
                    addItem(new NamedColor(colors[i], names[i]));
                }
            }
        }
        setRenderer(new NamedColorRenderer(this));
    }

    public void setSelectedColor(Color color) {
        int index = findIndex(color);
        // A color that is not in the list leaves the current selection unchanged.
        if (index != -1)
            setSelectedIndex(index);
    }

    public Dimension getPreferredSize() {
        // Fixed 20 by 20 size whatever the names are, so the closed box stays a small swatch.
        return new Dimension(20, 20);
    }

    public Color getSelectedColor() {
        NamedColor namedColor =
            (NamedColor)getSelectedItem();
        if (namedColor != null)
            return namedColor.fColor;
        return null;
    }

    public String getSelectedName() {
        NamedColor namedColor =
            (NamedColor)getSelectedItem();
        if (namedColor != null)
            return namedColor.fName;
        return null;
    }

    public void addColor(Color color) {
        addColor(color, null);
    }

    public void addColor(Color color, String name) {
        addItem(new NamedColor(color, name));
    }

    public void removeColor(Color color) {
        int index = findIndex(color);
        if (index != -1)
            removeItemAt(index);
    }

    public boolean hasColor(Color color) {
        return findIndex(color) != -1;
    }

    /**
     * Returns the index of the first entry whose color equals the argument, or -1 if none matches.
     * With duplicate colors, select and remove act only on the earliest one.
     */
    private int findIndex(Color color) {
        int nItems = getItemCount();
        for (int i = 0; i < nItems; i++) {
            NamedColor namedColor = (NamedColor)getItemAt(i);
            if (color.equals(namedColor.fColor))
                return i;
        }
        return -1;
    }
    
    private class NamedColor
    {
        public Color fColor;
        public String fName;
        
        public NamedColor(Color c) { fColor = c; }
        public NamedColor(Color c, String n) { fColor = c; fName = n; }
    }
    
    private static class NamedColorRenderer extends JLabel implements ListCellRenderer {
	private boolean fIsCurrentSelection;
	private Color fSelectionColor;
        private final MJColorComboBox box;

	public NamedColorRenderer(final MJColorComboBox box) {
            this.box = box;
	    fIsCurrentSelection = false;
	    setOpaque(true);
	    setForeground(box.getForeground());
	}
	
	/**
	 * Cells with no text, which covers unnamed colors and the closed-box display, keep a 20 by 20
	 * swatch size.
	 */
	public Dimension getPreferredSize() {
	    if (getText() == null) {
		return new Dimension(20, 20);
	    } else {
		return super.getPreferredSize();
	    }
	}
	
	public Component getListCellRendererComponent(
		JList list, Object value, int index,
		boolean isSelected, boolean cellHasFocus) 
	{
	    NamedColor namedColor = (NamedColor) value;
	    Color color = namedColor == null ? null : namedColor.fColor;
	    setBackground(color);
	    // A negative index means the value is being drawn in the combo's own display area rather
	    // than in the popup list, so it is drawn as a bare swatch and its color is saved for
	    // paint.
	    if (index < 0) {
		setBorder(null);
		setText(null);
		fIsCurrentSelection = true;
		fSelectionColor = color;
	    } else {
		// A 2 pixel top and bottom, 5 pixel side margin in the list's selection or background
		// color marks selection, and a black line outlines the swatch.
		setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createMatteBorder(2, 5, 2, 5, 
				isSelected ? 
				list.getSelectionBackground() :
				list.getBackground()),
			BorderFactory.createLineBorder(Color.black)));
		setText(namedColor == null ? null : namedColor.fName);
		fIsCurrentSelection = false;
	    }
	    return this;
	}
	
	public void paint(Graphics g) {
	    if (fIsCurrentSelection) {
		// One label instance renders both the display area and the list cells, so the color saved
		// for the display area is set again before painting.
		setBackground(fSelectionColor);
	    }
	    super.paint(g);
	}
    }
}
