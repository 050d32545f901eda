package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/**
 * Text object properties panel
 *
 */
public class TextPropPanel extends PropertyPanel {

    /**
     * ctor
     */
    public TextPropPanel() {
        // Grid layout: columns 0 to 2 hold the line and color properties, columns 5 to 8 hold
        // interpreter, alignment, font and buttons. Rows 0 to 3 carry content and row 4 holds a
        // bottom spacer.
        setLayout(new GridBagLayout());

        // The various controls
        final PropertyPanel.LineStyleControl lineStyleCtrl = new PropertyPanel.LineStyleControl("LineStyle", this);
        final PropertyPanel.SizeControl lineWidthCtrl = new PropertyPanel.SizeControl("LineWidth", this);
        final ColorControl edgeColorCtrl = new ColorControl("EdgeColor", this, ColorPicker.NONE, ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor")); //$NON-NLS-1$
        final ColorControl backgroundCtrl = new ColorControl("BackgroundColor", this, ColorPicker.NONE, ColorPicker.FILL_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.background")); //$NON-NLS-1$ //$NON-NLS-2$
        final ComboControl interpreterCtrl = new PropertyPanel.InterpreterControl("Interpreter", this); //$NON-NLS-1$
        final PropertyPanel.AlignmentControl hAlignCtrl = new PropertyPanel.AlignmentControl("HorizontalAlignment", this); //$NON-NLS-1$

        lineStyleCtrl.setWidth(100);
        lineWidthCtrl.setWidth(100);

        // These two constraint objects are edited and reused for every add. GridBagLayout copies
        // the constraints when a component is added, so later edits never move components already
        // placed.
        GridBagConstraints glabel = createLabelGBC();
        GridBagConstraints gctrl = createControlGBC();

        // Set to not expand these controls horizontally
        gctrl.fill = GridBagConstraints.NONE;
        gctrl.weightx = 0.0;

        // Row: line style control
        gctrl.gridy = 0;
        // The line style and line width controls span columns 1 and 2, using the gridwidth of 2
        // set below.
        glabel.gridy = 0;
        
        // label: LineStyle
        gctrl.gridwidth = 2;
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linestyle")), glabel); //$NON-NLS-1$
        
        // control: line style combo box
        gctrl.gridx = 1;
        add(lineStyleCtrl, gctrl);
        
        // Row: line width control
        gctrl.gridy = 1;
        glabel.gridy = 1;
        
        // label: line width
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linewidth")), glabel); //$NON-NLS-1$
         
        // control: line width
        gctrl.gridx = 1;
        add(lineWidthCtrl, gctrl);

        // Row: edge color control
        gctrl.gridy = 2;
        glabel.gridy = 2;
        
        // label: Color
        gctrl.gridwidth = 1;
        // Color pickers take a single column, so the span of 2 used by the rows above is reset to
        // 1 before this row.
        gctrl.fill = GridBagConstraints.NONE;
        gctrl.weightx = 0.0;
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.edgecolor")), glabel); //$NON-NLS-1$
        
        // control: edge color picker button
        gctrl.gridx = 1;
        add(edgeColorCtrl, gctrl);

        // row: Background color
        gctrl.gridy = 3;
        glabel.gridy = 3;
        glabel.gridx = 0;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.background")), glabel); //$NON-NLS-1$

        // control: Background picker
        gctrl.gridx = 1;
        add(backgroundCtrl, gctrl);
        
        // Next set of controls
        
        // Label insets for the second column
        glabel.insets = new Insets(0, 30, 0, 5);

        // Interpreter control needs to be wider
        int width = interpreterCtrl.getPreferredSize().width + 20;
        // The width is the combo's natural preferred width plus 20 pixels, e.g. 80 becomes 100. It
        // is read before setWidth so it reflects the unforced size.
        interpreterCtrl.setWidth(width);
        
        // Row: Interpreter combo
        gctrl.gridy = 0;
        glabel.gridy = 0;
        // Labels in the second group get a 30 pixel left inset to stand apart from column 2, and
        // are right-aligned against their controls. Labels already added keep the old insets
        // because their constraints were copied.
        glabel.anchor=GridBagConstraints.EAST;
        
        // label: Interpreter
        gctrl.gridwidth = 2;
        glabel.gridx = 5;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.interpreter")), glabel); //$NON-NLS-1$

        // control: interpeter
        gctrl.gridx = 6;
        add(interpreterCtrl, gctrl);

        // Horizontal alignment
        gctrl.gridy = 1;
        glabel.gridy = 1;
        glabel.gridx = 5;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.alignment")), glabel); //$NON-NLS-1$
        gctrl.gridx = 6;
        add(hAlignCtrl, gctrl);

        // Row: font panel
        gctrl.gridy = 2;
        glabel.gridy = 2;
        glabel.gridx = 5;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.font")), glabel); //$NON-NLS-1$
        gctrl.gridwidth = 3;
        gctrl.gridheight = 2;
        // The font panel starts at column 6 and spans three columns (6 to 8) and two rows (2 and
        // 3).
        MJPanel fontPanel = createFontPanel(this);
        gctrl.gridx = 6;
        add(fontPanel, gctrl);
        
        // bottom spacer
        GridBagConstraints gc = createBottomSpacerGBC();
        gc.gridx = 0;
        // Row 4 is the first row below the font panel, which ends at row 3.
        gc.gridy = 4;
        add(new MJLabel(""), gc); //$NON-NLS-1$

        // right spacer
        GridBagConstraints gcspacer = createRightSpacerGBC();
        gcspacer.fill = GridBagConstraints.HORIZONTAL;
        // Only this spacer has horizontal weight, so extra width goes to column 8 instead of
        // stretching the fixed-size controls.
        gcspacer.weightx = 1.0;
        gcspacer.gridx = 8;
        add(new MJLabel(""), gcspacer); //$NON-NLS-1$
        
        // button panel
        GridBagConstraints gcbut = createButtonGBC();
        // The button panel spans columns 7 and 8.
        gcbut.gridx = 7;
        gcbut.gridwidth = 2;
        add(createButtonPanel(), gcbut);
    }

}
