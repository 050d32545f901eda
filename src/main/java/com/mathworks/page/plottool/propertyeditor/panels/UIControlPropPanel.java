package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.event.CellEditorListener;

/**
 * Property panel for UI controls. String, style and background are in columns 0 to 2; alignment
 * and font are in columns 3 to 6, followed by a spacer column and the buttons.
 */
public class UIControlPropPanel extends PropertyPanel {

    /**
     * ctor
     */
    public UIControlPropPanel() {
        // Single layout panel
        setLayout(new GridBagLayout());

        // The various controls
        final TextControl strCtrl = new TextControl("String", this); //$NON-NLS-1$
        final ComboControl styleCtrl = new UIStyleControl("Style", this); //$NON-NLS-1$
        final ColorControl backgroundCtrl = new ColorControl("BackgroundColor", this, ColorPicker.NO_OPTIONS, ColorPicker.FILL_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.background")); //$NON-NLS-1$ //$NON-NLS-2$
        ColorControl textCtrl = new ColorControl("ForegroundColor", this, ColorPicker.NO_OPTIONS, ColorPicker.TEXT_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.textcolor")); //$NON-NLS-1$ //$NON-NLS-2$
        final AlignmentControl hAlignCtrl = new PropertyPanel.AlignmentControl("HorizontalAlignment", this); //$NON-NLS-1$

        // The string field and style combo are given the same fixed width of 120 so the first
        // column lines up.
        strCtrl.setWidth(120);
        styleCtrl.setWidth(120);

        // Constraints are reused and changed between adds. GridBagLayout stores a copy for each
        // component, so earlier components are unaffected.
        GridBagConstraints glabel = createLabelGBC();
        GridBagConstraints gctrl = createControlGBC();

        // Set to not expand these controls horizontally
        gctrl.fill = GridBagConstraints.NONE;
        gctrl.weightx = 0.0;

        // For the first set of controls
        
        // Row: String control
        gctrl.gridy = 0;
        glabel.gridy = 0;
        
        // label: String code
        gctrl.gridwidth = 2;
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.string")), glabel); //$NON-NLS-1$;

        // control: String picker
        gctrl.gridx = 1;
        add(strCtrl, gctrl);
        
        // Row: Style control
        gctrl.gridy = 1;
        glabel.gridy = 1;
        
        // label: Style
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.style")), glabel); //$NON-NLS-1$;
         
        // control: style picker
        gctrl.gridx = 1;
        add(styleCtrl, gctrl);
      
        // row: Background color
        gctrl.gridy = 2;
        glabel.gridy = 2;
        // The background picker needs one column, so the span of 2 used for the string and style
        // rows is reduced to 1.
        gctrl.gridwidth = 1;
        
        // label: Background
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.background")), glabel); //$NON-NLS-1$

        // control: Background picker
        gctrl.gridx = 1;
        add(backgroundCtrl, gctrl);
        
        // Next set of controls
        
        // Label insets for the second column
        glabel.insets = new Insets(0, 30, 0, 5);

        // Alignment control
        gctrl.gridy = 0;
        glabel.gridy = 0;
        // The second-group labels get a 30 pixel left inset and are right-aligned against their
        // controls.
        glabel.anchor = GridBagConstraints.EAST;
        
        // label: Alignment
        gctrl.gridwidth = 2;
        glabel.gridx = 3;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.alignment")), glabel); //$NON-NLS-1$

        // control: alignment
        gctrl.gridx = 4;
        add(hAlignCtrl, gctrl);

        // Row: font panel
        gctrl.gridy = 1;
        glabel.gridy = 1;
        glabel.gridx = 3;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.font")), glabel); //$NON-NLS-1$
        // The font panel spans columns 4 to 6 and rows 1 and 2, with HORIZ_SPACE padding on both
        // sides.
        gctrl.gridwidth = 3;
        gctrl.gridheight = 2;
        gctrl.insets = new Insets(0, HORIZ_SPACE, 0, HORIZ_SPACE);
        gctrl.gridx = 4; 
        add(createFontPanel(this, "ForegroundColor"), gctrl); //$NON-NLS-1$

        // bottom spacer
        GridBagConstraints gc = createBottomSpacerGBC();
        gc.gridx = 0;
        // Row 4 is below every content row; the font panel ends at row 2.
        gc.gridy = 4;
        add(new MJLabel(""), gc); //$NON-NLS-1$
        
        // right spacer
        GridBagConstraints gcspacer = createRightSpacerGBC();
        gcspacer.fill = GridBagConstraints.HORIZONTAL;
        gcspacer.weightx = 1.0;
        // gctrl.gridx is still 4 here, the font panel's start column, and the panel spans 3
        // columns, so the spacer lands in column 7.
        gcspacer.gridx = gctrl.gridx + gctrl.gridwidth;
        add(new MJLabel(""), gcspacer); //$NON-NLS-1$
        
        // button panel
        GridBagConstraints gcbut = createButtonGBC();
        // Derived from the spacer: column 7 plus 1 puts the buttons in column 8.
        gcbut.gridx = gcspacer.gridx + 1;
        add(createButtonPanel(), gcbut);
    }


        
    /**
     * Object style
     */
    static class UIStyleControl extends ComboControl {
        /**
         * The integer in each pair is the value stored for that style, not its list position.
         * Togglebutton is listed second but maps to 9, and slider maps to 1, so reordering entries
         * must keep each pair intact.
         */
        public UIStyleControl(final String name, final CellEditorListener listener) {
            super(name, listener, new EnumPair[] {
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.pushbutton"),   0), //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.togglebutton"), 9), //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.radiobutton"),  2),   //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.checkbox"),     3),   //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.edit"),         4),   //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.text"),         5),  //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.slider"),       1), //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.frame"),        6),  //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.listbox"),      8),    //$NON-NLS-1$
                    new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.style.value.popupmenu"),    7)   //$NON-NLS-1$
            });
            
            setEditable(false);
            // Ten rows match the ten styles, so the whole list shows without scrolling. The combo
            // is not editable, so only these values can be chosen.
            setMaximumRowCount(10);
        }
    }


}
