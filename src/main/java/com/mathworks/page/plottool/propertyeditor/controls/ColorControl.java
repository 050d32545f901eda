/*
 * Adapts a ColorPicker as the property editor for color properties. Values coming in are plain
 * Colors, HGColor or HGMeshColor objects and are turned into Colors before the picker shows them.
 * Values going out are rebuilt into the type that the control's property type names. The picker is
 * created in each constructor, and the accessors and listeners all delegate to it.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGMeshColor;
import com.mathworks.mlwidgets.graphics.ColorPicker;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.event.CellEditorListener;

/**
 * The <code>ColorControl</code> class provides a standard renderer
 * for displaying color names.
 */

public class ColorControl extends PropertyControl {

    /**
     * The single picker that every accessor and listener delegates to; it is also the component
     * installed as the custom editor.
     */
    protected ColorPicker fColor;

    public ColorControl(int numRows, int numColumns, String label) {
        super();
        fColor = new ColorPicker(numRows, numColumns, label);
        setCustomEditor(fColor);
    }

    public ColorControl(String name, CellEditorListener editorLsnr, int numRows, int numColumns, String label) {
        super(name, editorLsnr);
        fColor = new ColorPicker(numRows,numColumns,label);
        setCustomEditor(fColor);
        // Only this constructor caps the control at the picker's preferred size; the no-name
        // constructor leaves the maximum size alone.
        setMaximumSize(new Dimension(fColor.getPreferredSize().width, fColor.getPreferredSize().height));
    }

    public String getName(){
        return fColor.getName();
    }

    public void setName(String name){
        fColor.setName(name);
    }

    public void addEditStoppedSupport(){
        // Edits are committed through the inherited action listener whenever the picker fires an
        // action.
        fColor.addActionListener(action);
    }

    /**
     * Sets the displayed value of the fRenderer to the supplied object.
     * Handles the rendering of default values.
     *
     * @param obj
     *            - The object value to be displayed.
     */
    public void setDisplayedValue( Object obj ) {
        // Mixed selections clear the picker to null. A value matching none of these branches, such
        // as null or a string, leaves the picker's current value unchanged.
        if ( obj == PropertyControl.MIXED_VALUES ) {
            fColor.setValueWithoutEvents( null );
        }
        else if ( obj instanceof Color ) {
            fColor.setValueWithoutEvents( obj );
        }
        else if ( obj instanceof HGColor ){
            fColor.setValueWithoutEvents( HGColor.getColor( (HGColor)obj ));
        }
        else if ( obj instanceof HGMeshColor ){
            fColor.setValueWithoutEvents( HGMeshColor.getColor( (HGMeshColor)obj ));
        }
    }

    /**
     *  Returns the currently displayed object value for the fRenderer.
     *  Handles translation back to HGColor or HGMeshColor as necessary
     */
    public Object getDisplayedValue() {
        Object retVal;
        Object value = fColor.getValue();
        // A property type must already be set, because its class name decides what type is
        // returned.
        String className = getPropertyType().getName();

        retVal = null;
        if (value instanceof Color) {
            Color color = (Color) value;
            if (className.equals("com.mathworks.hg.types.HGColor")) {
                // The components come out as floats from 0 to 1, so pure red gives {1.0, 0.0,
                // 0.0}.
                float[] components = color.getRGBColorComponents(null);
                retVal = new HGColor(components[0], components[1], components[2]);
            } else if (className.equals("com.mathworks.hg.types.HGMeshColor")) {
                float[] components = color.getRGBColorComponents(null);
                retVal = new HGMeshColor(components[0], components[1], components[2], 0);
            } else {
                retVal = color;
            }
        } else if (value instanceof String && className.equals("com.mathworks.hg.types.HGMeshColor")) {
            // A mode name is mapped to a code, so "interp" gives new HGMeshColor(2, 0). Any
            // unrecognised string keeps code 0.
            int int_color = 0;
            if (value.equals("flat")) {
                int_color = 1;
            } else if (value.equals("interp")) {
                int_color = 2;
            } else if (value.equals("texturemap")) {
                int_color = 3;
            } else if (value.equals("auto")) {
                int_color = 4;
            }
            retVal = new HGMeshColor(int_color, 0);
        } else {
                // Anything else, including a null picker value, is passed through unchanged.
                retVal = value;
        }
        return retVal;
    }


}
