/*
 * Subclass of JColorChooser whose three constructors only pass their argument to the matching
 * superclass constructor, adding no behavior of its own.
 */
package com.mathworks.mwswing;

import java.awt.Color;

import javax.swing.JColorChooser;
import javax.swing.colorchooser.ColorSelectionModel;

public class MJColorChooser extends JColorChooser {

    public MJColorChooser() {
        super();
    }

    public MJColorChooser(Color initialColor) {
        super(initialColor);
    }

    public MJColorChooser(ColorSelectionModel model) {
        super(model);
    }
}
