/*
 * Builds, in its constructor, a grid-bag panel for a contour group. The panel has a name row, a
 * separator, X, Y and Z data source rows on the left, view controls on the right that share rows 3
 * and 4, and a button panel. The same label and control constraint objects are reused and changed
 * between adds, so each add takes whatever gridx, gridwidth, fill, insets and anchor were set
 * last. Moving or reordering statements therefore changes where controls land.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.BooleanControl;
import com.mathworks.page.plottool.propertyeditor.controls.DataSourceControl;
import com.mathworks.page.plottool.propertyeditor.controls.MixedComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;

/**
 * Panel for editing contour group objects.
 */
public class ContourGroupPropPanel extends PropertyPanel {

    /**
     * Constructor for contour group property panel object.
     */
    public ContourGroupPropPanel() {
        // Set the layout manager for this panel
        setLayout(new GridBagLayout());

        TextControl nameCtrl = new TextControl("DisplayName", this);
        // Pairs the X and Y data sources with the mode properties XDataMode and YDataMode. The Z
        // source gets no mode property and is built with false as its third argument.
        DataSourceControl xDataCtrl = new DataSourceControl("XDataSource", this, true);
        xDataCtrl.setModePropertyName("XDataMode");
        DataSourceControl yDataCtrl = new DataSourceControl("YDataSource", this, true);
        yDataCtrl.setModePropertyName("YDataMode");
        DataSourceControl zDataCtrl = new DataSourceControl("ZDataSource", this, false);

        // Ties the LevelStep combo to the LevelStepMode property through setModePropertyName.
        MixedComboControl levelCtrl = new MixedComboControl("LevelStep", this);
        levelCtrl.setModePropertyName("LevelStepMode");
        MixedComboControl textStepCtrl = new MixedComboControl("TextStep", this);
        textStepCtrl.setModePropertyName("TextStepMode");

        BooleanControl fillContoursCtrl = new BooleanControl("Fill", this, PropertyEditorResources.getBundle().getString("label.fill"));
        BooleanControl showTextCtrl = new BooleanControl("ShowText", this, PropertyEditorResources.getBundle().getString("label.showtext"));
        LineStyleControl lineStyleCtrl = new LineStyleControl("LineStyle", this);
        SizeControl lineWidthCtrl = new SizeControl("LineWidth", this);

        GridBagConstraints labelGBC = createLabelGBC();
        GridBagConstraints controlGBC = createControlGBC();
        GridBagConstraints separatorGBC = createSeparatorGBC();
        // Makes the separator start at column 0 and run to the end of its row, with a large top
        // gap.
        separatorGBC.gridx = 0;
        separatorGBC.insets = new Insets(LG_VERT_SPACE, 0, 0, 0);
        separatorGBC.gridwidth = GridBagConstraints.REMAINDER;

        // ------------------ Name Property -------------------------------
        // Label, control for name property
        controlGBC.gridy = labelGBC.gridy = 0;
        labelGBC.gridx = 0;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.displayname")), labelGBC);
        // Lets the name field span columns 1 and 2.
        controlGBC.gridwidth = 2;
        controlGBC.gridx = 1;
        this.add(nameCtrl, controlGBC);

        // Horizontal separator below the name row
        separatorGBC.gridy = labelGBC.gridy + 1;
        this.add(new MJLabel(""), separatorGBC);


        // ------------------ Data Source Properties ----------------------
        controlGBC.gridy = labelGBC.gridy = 2;
        // Resets gridwidth to 1, because the name row left it at 2 and the data source controls
        // must each take a single column.
        controlGBC.gridwidth = 1;
        labelGBC.gridx = 0;
        // Fills the localized data source template with the axis name using MessageFormat. The
        // same pattern is used for Y and Z.
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.X"))), labelGBC);
        controlGBC.gridx = 1;
        this.add(xDataCtrl, controlGBC);

        controlGBC.gridy = labelGBC.gridy = 3;
        labelGBC.gridx = 0;
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.Y"))), labelGBC);
        controlGBC.gridx = 1;
        this.add(yDataCtrl, controlGBC);

        controlGBC.gridy = labelGBC.gridy = 4;
        labelGBC.gridx = 0;
        this.add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.datasource"), PropertyEditorResources.getBundle().getString("axis.Z"))), labelGBC);
        controlGBC.gridx = 1;
        this.add(zDataCtrl, controlGBC);

        // Fill space at bottom of panel
        this.add(new MJLabel(""), createBottomSpacerGBC());


        // ------------------- View Properties ----------------------------

        lineStyleCtrl.setWidth(70);
        lineWidthCtrl.setWidth(70);
        // From here on, the right-hand labels are right-aligned with a wider left inset. This sets
        // them apart from the data column. A zero weightx stops the view controls from taking
        // spare width.
        labelGBC.insets = new Insets(VERT_SPACE, LG_HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        labelGBC.anchor = GridBagConstraints.EAST;
        controlGBC.weightx = 0.0;

        // Row 3 is shared with the Y data source. The level step label goes in column 2 and its
        // combo in column 3, and the show text toggle spans columns 4 and 5.
        controlGBC.gridy = labelGBC.gridy = 3;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.levelstep")), labelGBC);
        controlGBC.gridx = 3;
        this.add(levelCtrl, controlGBC);
        controlGBC.gridwidth = 2;
        controlGBC.gridx = 4;
        this.add(showTextCtrl, controlGBC);

        controlGBC.gridy = labelGBC.gridy = 4;
        labelGBC.gridx = 2;
        this.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.lines")), labelGBC);
        // Resets gridwidth to 1 after the two-column toggle. Only the line style control is
        // stretched to its column width; fill goes back to NONE so the width and fill controls
        // keep their preferred size.
        controlGBC.gridwidth = 1;
        controlGBC.fill = GridBagConstraints.HORIZONTAL;
        controlGBC.gridx = 3;
        this.add(lineStyleCtrl, controlGBC);
        controlGBC.fill = GridBagConstraints.NONE;
        controlGBC.gridx = 4;
        this.add(lineWidthCtrl, controlGBC);
        controlGBC.gridx = 5;
        this.add(fillContoursCtrl, controlGBC);


        // ------------------- Buttons ------------------------------------
        // Add the buttons
        GridBagConstraints buttonGBC = createButtonGBC();
        // The buttons are placed in column 6, after the last view column.
        buttonGBC.gridx = 6;
        // Puts the button panel in column 6, using the variant of createButtonPanel that takes
        // true as its argument.
        this.add(createButtonPanel(true), buttonGBC);

    }

}
