/*
 * Builds the property editor panel for a panel object: its title, title position, background and
 * text colors, border type, border width and border highlight and shadow colors. The constructor
 * creates each control with a property name and the panel itself as its listener. It then lays
 * them out in a GridBagLayout as two groups of three rows: title, position and colors in columns 0
 * to 2, and the border settings in columns 3 to 5. Two constraint objects, glabel and gctrl, are
 * changed between add calls, so each add uses whatever values were set before it. Nested combo
 * classes supply the fixed choice lists.
 */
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

public class UIPanelPropPanel extends PropertyPanel {

    /**
     * ctor
     */
    public UIPanelPropPanel() {
        // Single layout panel
        setLayout(new GridBagLayout());

        // The various controls
        final TextControl titleCtrl = new TextControl("Title", this); //$NON-NLS-1$
        // TitlePositionControl is declared at the end of this file and offers six fixed,
        // non-editable choices.
        final TitlePositionControl titlePosCtrl = new TitlePositionControl("TitlePosition", this); //$NON-NLS-1$
        final ColorControl backgroundCtrl = new ColorControl("BackgroundColor", this, ColorPicker.NO_OPTIONS, ColorPicker.FILL_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.background")); //$NON-NLS-1$ //$NON-NLS-2$
        final ColorControl textCtrl = new ColorControl("ForegroundColor", this, ColorPicker.NO_OPTIONS, ColorPicker.TEXT_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.textcolor")); //$NON-NLS-1$ //$NON-NLS-2$
        
        // Both border combos are nested classes below; the border width combo is the only editable
        // control in this panel.
        final ComboControl borderTypeCtrl = new BorderTypeControl("BorderType", this); //$NON-NLS-1$
        final ComboControl borderWidthCtrl = new BorderWidthControl("BorderWidth", this); //$NON-NLS-1$
        final ColorControl highlightCtrl = new ColorControl("HighlightColor", this, ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.highlight")); //$NON-NLS-1$ //$NON-NLS-2$
        final ColorControl shadowCtrl = new ColorControl("ShadowColor", this, ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.shadow")); //$NON-NLS-1$ //$NON-NLS-2$

        // The three text and combo controls get a fixed width of 100. The color pickers keep their
        // own size.
        titleCtrl.setWidth(100);
        borderTypeCtrl.setWidth(100);
        borderWidthCtrl.setWidth(100);

        GridBagConstraints glabel = createLabelGBC();
        // GridBagLayout stores a copy of the constraints on each add. That is why the same two
        // objects can be changed and reused for every cell.
        GridBagConstraints gctrl = createControlGBC();

        // First set of controls
        
        // Set to not expand these controls horizontally
        gctrl.fill = GridBagConstraints.NONE;
        // With no fill and zero weight, each control stays at its preferred width. Extra width
        // goes to the right spacer added near the end.
        gctrl.weightx = 0.0;

        // Row: Title
        gctrl.gridy = 0;
        glabel.gridy = 0;
        
        // label: Title string
        gctrl.gridwidth = 2;
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.title")), glabel); //$NON-NLS-1$

        // control: Title
        gctrl.gridx = 1;
        // gridwidth is still 2, so the title control covers columns 1 and 2, the same span the two
        // color pickers share in row 2.
        add(titleCtrl, gctrl);
        
        // Row: Position
        gctrl.gridy = 1;
        glabel.gridy = 1;
        
        // label: Position
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.position")), glabel); //$NON-NLS-1$
         
        // control: Position
        gctrl.gridx = 1;
        add(titlePosCtrl, gctrl);
      
        // Row: object colors
        gctrl.gridy = 2;
        glabel.gridy = 2;
        // Dropping to a width of 1 puts the background picker in column 1 and the text picker in
        // column 2, side by side under the two-column controls above.
        gctrl.gridwidth = 1;
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.colors")), glabel); //$NON-NLS-1$

        // control: Background picker
        gctrl.gridx = 1;
        add(backgroundCtrl, gctrl);

        // control: Text picker
        gctrl.gridx = 2;
        add(textCtrl, gctrl);
        
        // Second set of controls
        
        // Label insets for the second column
        glabel.insets = new Insets(0, 30, 0, 5);

        // Row: border type
        gctrl.gridy = 0;
        glabel.gridy = 0;
        gctrl.gridwidth = 2;
        // The right group's labels start at column 3, just past the left group's last column, 2.
        // The 30-pixel left inset set above keeps the two groups apart.
        glabel.gridx = 3;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.bordertype")), glabel); //$NON-NLS-1$
        gctrl.gridx = 4;
        add(borderTypeCtrl, gctrl);

        // Row: border width
        gctrl.gridy = 1;
        glabel.gridy = 1;
        glabel.gridx = 3;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.borderwidth")), glabel); //$NON-NLS-1$
        gctrl.gridx = 4;
        add(borderWidthCtrl, gctrl);

        // Row: border colors, highlight color
        gctrl.gridy = 2;
        glabel.gridy = 2;
        // As in the left group, the border color row uses one column per picker, so highlight goes
        // in column 4 and shadow in column 5.
        gctrl.gridwidth = 1;
        glabel.gridx = 3;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.bordercolors")), glabel); //$NON-NLS-1$
        gctrl.gridx = 4;
        add(highlightCtrl, gctrl);
      
        // shadow color
        gctrl.gridx = 5;
        add(shadowCtrl, gctrl);

        // bottom spacer
        GridBagConstraints gc = createBottomSpacerGBC();
        gc.gridx = 0;
        // Row 4 sits below the last control row, 2, and leaves row 3 empty.
        gc.gridy = 4;
        add(new MJLabel(""), gc); //$NON-NLS-1$
        
        // right spacer
        GridBagConstraints gcspacer = createRightSpacerGBC();
        gcspacer.fill = GridBagConstraints.HORIZONTAL;
        gcspacer.weightx = 1.0;
        // gctrl.gridx is 5 after the shadow picker, so the spacer lands in column 6. Because it is
        // derived, it follows whatever control was placed last.
        gcspacer.gridx = gctrl.gridx + 1;
        add(new MJLabel(""), gcspacer); //$NON-NLS-1$
        
        // button panel
        GridBagConstraints gcbut = createButtonGBC();
        // Column 6 plus 1 puts the button panel in column 7, right of the spacer.
        gcbut.gridx = gcspacer.gridx + 1;
        add(createButtonPanel(), gcbut);
    }

    /**
     * Title position control
     */
    static class TitlePositionControl extends ComboControl {
        public TitlePositionControl(final String name, final CellEditorListener listener) {
            // Each EnumPair pairs a localized label with an integer, 0 to 5 in list order.
            super(name, listener, new EnumPair[] {
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.title.value.lefttop"),      0),    //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.title.value.centertop"),    1),  //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.title.value.righttop"),     2),   //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.title.value.leftbottom"),   3), //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.title.value.centerbottom"), 4),//$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.title.value.rightbottom"),  5)  //$NON-NLS-1$
            });
            
            setEditable(false);
            // The row count of 6 equals the number of entries. Keep the two equal if choices are
            // added.
            setMaximumRowCount(6);
        }
    }
    
    /**
     * Border type control
     */
    static class BorderTypeControl extends ComboControl {
        public BorderTypeControl(final String name, final CellEditorListener listener) {
            // The values run 0 to 5 in the same order as the labels, as in the title position
            // list.
            super(name, listener, new EnumPair[] {
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.border.value.none"),       0),       //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.border.value.etchedin"),   1),   //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.border.value.etchedout"),  2),  //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.border.value.beveledin"),  3),  //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.border.value.beveledout"), 4), //$NON-NLS-1$
                new EnumPair(PropertyEditorResources.getBundle().getString("UIPropPanel.border.value.line"),       5)        //$NON-NLS-1$
            });
            
            setEditable(false);
            // Six rows, one for each border type entry.
            setMaximumRowCount(6);
        }
    } 

    
    /**
     * Border width control
     */
    public static class BorderWidthControl extends ComboControl {
        public BorderWidthControl(final String name, final CellEditorListener listener) {
            // Each label is the decimal text of its own value. The list skips 5, 7, 9 and 11 to
            // 14, which can still be typed because the combo is editable.
            super(name, listener, new EnumPair[] {
               new EnumPair("1"  , 1),  //$NON-NLS-1$
               new EnumPair("2"  , 2),  //$NON-NLS-1$
               new EnumPair("3"  , 3),  //$NON-NLS-1$
               new EnumPair("4"  , 4),  //$NON-NLS-1$
               new EnumPair("6"  , 6),  //$NON-NLS-1$
               new EnumPair("8"  , 8),  //$NON-NLS-1$
               new EnumPair("10" , 10), //$NON-NLS-1$
               new EnumPair("15" , 15)  //$NON-NLS-1$
            });
 
            // These two settings restrict what may be typed into the editable field: an empty
            // entry and a negative width are not accepted.
            setCanBeEmpty(false);
            setCanBeNegative(false);
            setEditable(true);
            // Eight rows, matching the eight preset widths.
            setMaximumRowCount(8);
        }
    }
}
