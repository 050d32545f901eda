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
 * Textbox properties panel
 *
 */
public class TextboxPropPanel extends PropertyPanel {

    /**
     * ctor
     */
    public TextboxPropPanel() {
        
        // Same grid as the text panel: line and color rows in columns 0 to 2, interpreter,
        // alignment and font in columns 5 to 8, and a spacer in row 4.
        setLayout(new GridBagLayout());

        // The various controls
        final LineStyleControl lineStyleCtrl = new LineStyleControl("LineStyle", this);
        final SizeControl lineWidthCtrl = new SizeControl("LineWidth", this);
        final ColorControl edgeColorCtrl = new ColorControl("EdgeColor", this, ColorPicker.NONE, ColorPicker.LINE_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor")); //$NON-NLS-1$
        final ColorControl backgroundCtrl = new ColorControl("BackgroundColor", this, ColorPicker.NONE, ColorPicker.FILL_ICON, PropertyEditorResources.getBundle().getString("ColorControl.caption.background")); //$NON-NLS-1$ //$NON-NLS-2$
        final ComboControl interpreterCtrl = new InterpreterControl("Interpreter", this); //$NON-NLS-1$
        final AlignmentControl hAlignCtrl = new AlignmentControl("HorizontalAlignment", this); //$NON-NLS-1$

        lineStyleCtrl.setWidth(100);
        lineWidthCtrl.setWidth(100);

        // Both constraint objects are mutated and reused. GridBagLayout keeps its own copy per
        // added component, so each add captures the values current at that moment.
        GridBagConstraints glabel = createLabelGBC();
        GridBagConstraints gctrl = createControlGBC();

        // Set to not expand these controls horizontally
        gctrl.fill = GridBagConstraints.NONE;
        gctrl.weightx = 0.0;

        // Row: line style control
        gctrl.gridy = 0;
        // The first two controls span columns 1 and 2, using the gridwidth of 2 set below.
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
        gctrl.fill = GridBagConstraints.NONE;
        // Color buttons occupy one column, so the span is reset from 2 to 1 here.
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
        int width = interpreterCtrl.getPreferredSize().width + 10;
        // The width is the preferred width plus 10 pixels, e.g. 80 becomes 90. Here the padding is
        // 10 rather than the 20 used by the text panel.
        interpreterCtrl.setWidth(width);
        
        // Row: Interpreter combo
        gctrl.gridy = 0;
        glabel.gridy = 0;
        // A 30 pixel left inset separates the second group from column 2, and EAST anchoring
        // right-aligns these labels next to their controls.
        glabel.anchor=GridBagConstraints.EAST;
        
        // label: Interpreter
        gctrl.gridwidth = 2;
        glabel.gridx = 5;
        add(new MJLabel(PropertyEditorResources.getBundle().getString("label.interpreter")), glabel); //$NON-NLS-1$

        // control: interpreter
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
        // The font panel spans columns 6 to 8 and rows 2 and 3.
        MJPanel fontPanel = createFontPanel(this);
        gctrl.gridx = 6;
        add(fontPanel, gctrl);
        
        // bottom spacer
        GridBagConstraints gc = createBottomSpacerGBC();
        gc.gridx = 0;
        // Row 4 lies just under the font panel's last row.
        gc.gridy = 4;
        add(new MJLabel(""), gc); //$NON-NLS-1$

        // right spacer
        GridBagConstraints gcspacer = createRightSpacerGBC();
        gcspacer.fill = GridBagConstraints.HORIZONTAL;
        // This spacer is the only component with weightx, so it absorbs all extra width to the
        // right of the controls.
        gcspacer.weightx = 1.0;
        gcspacer.gridx = 8;
        add(new MJLabel(""), gcspacer); //$NON-NLS-1$
        
        // button panel
        GridBagConstraints gcbut = createButtonGBC();
        // The buttons sit in columns 7 and 8.
        gcbut.gridx = 7;
        gcbut.gridwidth = 2;
        add(createButtonPanel(), gcbut);
    }

}
