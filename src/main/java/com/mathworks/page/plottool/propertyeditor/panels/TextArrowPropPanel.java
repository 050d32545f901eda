/*
 * Builds the property editor for a text arrow as a tab pane with a Text tab and an Arrow tab, each
 * its own PropertyPanel, placed beside the shared button panel. Both tab panels are kept in
 * fSubPanels. setObject first updates this panel and then passes the same object to each of them,
 * so both tabs edit the object this panel was given. Within each tab, one reused pair of
 * constraints places labels and controls on a GridBagLayout; GridBagLayout copies them at each
 * add, so later edits touch only later components.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

public class TextArrowPropPanel extends PropertyPanel {

    /**
     * Holds the tab panels in the order added, Text then Arrow. setObject walks it by index and
     * casts each entry to PropertyPanel, so anything stored here must be a PropertyPanel.
     */
    protected Vector fSubPanels;

    public TextArrowPropPanel() {
        fSubPanels = new Vector();
        setLayout(new GridBagLayout());
        MJTabbedPane textArrowPane = new MJTabbedPane();

        // Each tab panel is built with this panel as its parent and recorded in fSubPanels before
        // it becomes a tab, which is how setObject reaches it.
        TextPanel textPanel = new TextPanel(this);
        ArrowPanel arrowPanel = new ArrowPanel(this);
        fSubPanels.addElement(textPanel);
        fSubPanels.addElement(arrowPanel);

        textArrowPane.addTab(PropertyEditorResources.getBundle().getString("tab.text"), textPanel);
        textArrowPane.addTab(PropertyEditorResources.getBundle().getString("tab.arrow"), arrowPanel);

        // Fresh constraints keep the default RELATIVE cell, which puts the first added component,
        // the tab pane, in column 0. Fill BOTH with weight 1 in both directions lets it take all
        // spare space.
        GridBagConstraints gbcTabs = new GridBagConstraints();
        gbcTabs.fill = GridBagConstraints.BOTH;
        gbcTabs.weightx = 1.0;
        gbcTabs.weighty = 1.0;
        add(textArrowPane, gbcTabs);

        GridBagConstraints gbcButtons = PropertyPanel.createButtonGBC();
        // Column 1 places the button panel to the right of the tab pane.
        gbcButtons.gridx = 1;
        add(createButtonPanel(), gbcButtons);
    }

    /**
     * Updates this panel first through super.setObject, then hands the same object to each tab
     * panel in fSubPanels order. With an empty list, only this panel would be updated.
     */
    public void setObject(Object object) {
        super.setObject(object);

        for (int i = 0; i < fSubPanels.size(); i++) {
            ((PropertyPanel)fSubPanels.get(i)).setObject(object);
        }
    }

    /**
     * Text tab: edge color, background color and interpreter occupy columns 0 and 1, and alignment
     * and a font block occupy columns 3 and 4.
     */
    static class TextPanel extends PropertyPanel {
        private final TextArrowPropPanel parent;

        public TextPanel(TextArrowPropPanel parent) {
            this.parent = parent;
            setLayout(new GridBagLayout());

            ColorControl fTextBackgroundColorControl = new ColorControl("TextBackgroundColor", this,
                                                                        ColorPicker.NONE,
                                                                        ColorPicker.FILL_ICON,
                                                                        PropertyEditorResources.getBundle().getString("ColorControl.caption.background"));
            ColorControl fTextEdgeColorControl = new ColorControl("TextEdgeColor", this,
                                                                  ColorPicker.NO_OPTIONS,
                                                                  ColorPicker.TEXT_ICON,
                                                                  PropertyEditorResources.getBundle().getString("ColorControl.caption.edgecolor"));

            InterpreterControl fInterpreterControl = new InterpreterControl("Interpreter", this);
            AlignmentControl fAlignmentControl = new AlignmentControl("HorizontalAlignment", this);

            GridBagConstraints gbcLabel = createLabelGBC();
            GridBagConstraints gbcControl = createControlGBC();

            gbcControl.fill = GridBagConstraints.NONE;
            gbcControl.weightx = 0.0;

            gbcControl.gridy = 0;
            gbcLabel.gridy = 0;
            gbcLabel.gridx = 0;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.edgecolor")), gbcLabel);
            gbcControl.gridx = 1;
            add(fTextEdgeColorControl, gbcControl);

            gbcControl.gridy = 1;
            gbcLabel.gridy = 1;
            gbcLabel.gridx = 0;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.background")), gbcLabel);
            gbcControl.gridx = 1;
            add(fTextBackgroundColorControl, gbcControl);

            gbcControl.gridy = 2;
            gbcLabel.gridy = 2;
            gbcLabel.gridx = 0;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.interpreter")), gbcLabel);
            gbcControl.gridx = 1;
            add(fInterpreterControl, gbcControl);

            // Insets(0, 5, 0, 5) are set after the left labels are added, so only the alignment
            // and font labels get this 5-pixel padding on both sides.
            gbcLabel.insets = new Insets(0, 5, 0, 5);

            gbcControl.gridy = 0;
            gbcLabel.gridy = 0;
            gbcLabel.gridx = 3;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.alignment")), gbcLabel);
            gbcControl.gridx = 4;
            add(fAlignmentControl, gbcControl);

            gbcControl.gridy = 1;
            gbcLabel.gridy = 1;
            // The EAST anchor is set at this point, so it applies only to the font label and
            // right-aligns it against the font block.
            gbcLabel.anchor = GridBagConstraints.EAST;
            gbcLabel.gridx = 3;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.font")), gbcLabel);
            // gridheight 2 lets the font panel, created by createFontPanel with this panel and the
            // TextColor name, span rows 1 and 2 beside the background and interpreter rows.
            gbcControl.gridheight = 2;
            gbcControl.gridx = 4;
            add(createFontPanel(this, "TextColor"), gbcControl);

            GridBagConstraints gbcSpacerB = PropertyPanel.createBottomSpacerGBC();
            gbcSpacerB.gridx = 0;
            // Row 4 lies below the font panel, which ends in row 2, so this spacer sits under all
            // content.
            gbcSpacerB.gridy = 4;
            add(new MJLabel(""), gbcSpacerB);

            GridBagConstraints gbcSpacerR = PropertyPanel.createRightSpacerGBC();
            gbcSpacerR.fill = GridBagConstraints.HORIZONTAL;
            gbcSpacerR.weightx = 1.0;
            // Column 5 is just right of the alignment and font column; with weightx 1 and
            // horizontal fill, this spacer takes the spare width.
            gbcSpacerR.gridx = 5;
            add(new MJLabel(""), gbcSpacerR);
        }
    }


    /**
     * Arrow tab: line style, width and color occupy columns 0 and 1, and arrowhead style, width
     * and length occupy columns 2 and 3, with three rows each.
     */
    static class ArrowPanel extends PropertyPanel {

        private final TextArrowPropPanel parent;


        public ArrowPanel(TextArrowPropPanel parent) {
            this.parent = parent;
            setLayout(new GridBagLayout());

            LineStyleControl fLineStyleControl = new LineStyleControl("LineStyle", this);
            SizeControl fLineWidthControl = new SizeControl("LineWidth", this);
            ColorControl fColorControl = new ColorControl("Color", this,
                                                          ColorPicker.NO_OPTIONS,
                                                          ColorPicker.LINE_ICON,
                                                          PropertyEditorResources.getBundle().getString("ColorControl.caption.linecolor"));

            ArrowheadControl fHeadStyleControl = new ArrowheadControl("HeadStyle", this);
            SizeControl fHeadWidthControl = new SizeControl("HeadWidth", this);
            SizeControl fHeadLengthControl = new SizeControl("HeadLength", this);

            GridBagConstraints gbcLabel = createLabelGBC();
            GridBagConstraints gbcControl = createControlGBC();
            gbcControl.fill = GridBagConstraints.NONE;
            gbcControl.weightx = 0.0;

            // Line style and width share the width value 70 in the left column; the arrowhead
            // controls are given 80 further down.
            fLineStyleControl.setWidth(70);
            fLineWidthControl.setWidth(70);

            gbcControl.gridy = 0;
            gbcLabel.gridy = 0;
            gbcLabel.gridx = 0;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linestyle")), gbcLabel);
            gbcControl.gridx = 1;
            add(fLineStyleControl, gbcControl);

            gbcControl.gridy = 1;
            gbcLabel.gridy = 1;
            gbcLabel.gridx = 0;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.linewidth")), gbcLabel);
            gbcControl.gridx = 1;
            add(fLineWidthControl, gbcControl);

            gbcControl.gridy = 2;
            gbcLabel.gridy = 2;
            // gridwidth is set to 1 before the color control and stays 1 for every later control.
            gbcControl.gridwidth = 1;
            gbcLabel.gridx = 0;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.color")), gbcLabel);
            gbcControl.gridx = 1;
            add(fColorControl, gbcControl);

            // The 25-pixel left inset is applied after the left labels are added, so it opens a
            // gap only before the arrowhead label column.
            gbcLabel.insets = new Insets(0, 25, 0, 5);

            fHeadStyleControl.setWidth(80);
            fHeadWidthControl.setWidth(80);
            fHeadLengthControl.setWidth(80);

            gbcControl.gridy = 0;
            gbcLabel.gridy = 0;
            gbcLabel.gridx = 2;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headstyle")), gbcLabel);
            gbcControl.gridx = 3;
            add(fHeadStyleControl, gbcControl);

            gbcControl.gridy = 1;
            gbcLabel.gridy = 1;
            gbcLabel.gridx = 2;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headwidth")), gbcLabel);
            gbcControl.gridx = 3;
            add(fHeadWidthControl, gbcControl);

            gbcControl.gridy = 2;
            gbcLabel.gridy = 2;
            gbcLabel.gridx = 2;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.headlength")), gbcLabel);
            gbcControl.gridx = 3;
            add(fHeadLengthControl, gbcControl);

            GridBagConstraints gbcSpacerB = PropertyPanel.createBottomSpacerGBC();
            gbcSpacerB.gridx = 0;
            // Row 3 is directly below the three used rows, so this spacer sits under all content.
            gbcSpacerB.gridy = 3;
            add(new MJLabel(""), gbcSpacerB);

            GridBagConstraints gbcSpacerR = PropertyPanel.createRightSpacerGBC();
            gbcSpacerR.fill = GridBagConstraints.HORIZONTAL;
            gbcSpacerR.weightx = 1.0;
            // Column 4 is right of the arrowhead controls; with weightx 1 and horizontal fill,
            // this spacer takes the spare width.
            gbcSpacerR.gridx = 4;
            add(new MJLabel(""), gbcSpacerR);
        }

    }
}
