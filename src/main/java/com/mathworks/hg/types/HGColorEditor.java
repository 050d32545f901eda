package com.mathworks.hg.types;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;

import javax.swing.JColorChooser;

/**
 * Property editor for HGColor values, found by the editor manager from the type's name. It shows
 * the colour as a swatch and edits it with a colour chooser instead of a custom editor panel.
 */
public class HGColorEditor extends PropertyEditorSupport
{
    /**
     * True, so the inspector gives the value a button; the button opens the colour chooser.
     */
    public boolean supportsCustomEditor()
    {
        return true;
    }

    public boolean isPaintable()
    {
        return true;
    }

    /**
     * Paints a square swatch of the colour at the left of the box, outlined in black. A value that
     * is not an HGColor paints nothing.
     */
    public void paintValue( Graphics g, Rectangle box )
    {
        if (getValue() instanceof HGColor) {
            Color old = g.getColor();
            int side = box.height - 4;
            g.setColor( HGColor.getColor( (HGColor) getValue() ) );
            g.fillRect( box.x + 2, box.y + 2, side, side );
            g.setColor( Color.black );
            g.drawRect( box.x + 2, box.y + 2, side, side );
            g.setColor( old );
        }
    }

    /**
     * Opens a modal colour chooser on the current colour (white when there is none). Choosing a
     * colour sets it as the new value; cancelling leaves the value as it is.
     */
    public void launchColorPicker()
    {
        Color current = Color.white;
        if (getValue() instanceof HGColor)
            current = HGColor.getColor( (HGColor) getValue() );
        Color chosen = JColorChooser.showDialog( null, "Color", current );
        if (chosen != null) {
            float[] rgb = chosen.getRGBColorComponents( null );
            setValue( new HGColor( rgb[0], rgb[1], rgb[2] ) );
        }
    }
}
