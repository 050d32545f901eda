/*
 * Builds a Swing property editor for MATLAB axes objects. A west column holds the title text, the
 * background and foreground colors, the grid check boxes and the box check box, and a tabbed pane
 * beside it holds one AxisPanel for each of X, Y and Z plus a FontPanel. setObject passes the
 * selected objects to the base class and to each panel in fSubPanels. When MATLAB is available it
 * then queues doTextSubPanelSetup, which fetches every axes' Title and X/Y/Z label text objects
 * and gives them to the TextObjectPanel instances, so the text controls edit those child objects
 * rather than the axes. AxesColorControl lets one color chooser stand for XColor, YColor and
 * ZColor together, and each axis tab's ticks button opens the shared ticksDlg on that tab's
 * objects.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.BooleanControl;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.LimitsControl;
import com.mathworks.page.plottool.propertyeditor.controls.TextControl;
import com.mathworks.page.propertyexplorer.BeanManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyDescriptor;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;

public class AxesPropPanel extends PropertyPanel {
    /**
     * Holds the tabs in the order X, Y, Z, font. setObject forwards the selection to every entry,
     * and doTextSubPanelSetup gives label objects only to the AxisPanel entries.
     */
    protected Vector fSubPanels = new Vector();
    /**
     * Its objects are the axes' title text objects, not the axes themselves, so the TextControl
     * inside it edits the title's String.
     */
    protected TextObjectPanel fTitleSubPanel;

    /**
     * A one-cell, borderless panel that wraps a single TextControl. Its object set is the array of
     * text children built in doTextSubPanelSetup, not the selected axes.
     */
    static class TextObjectPanel extends PropertyPanel {
        private final AxesPropPanel owner;
        public TextObjectPanel(final AxesPropPanel owner) {
            this.owner = owner;
            setLayout(new GridLayout(1, 1));
            setBorder(null);
        }
    }

    /**
     * A color control registered under XColor that reads all three axis colors and writes the
     * chosen color to all three.
     */
    static class AxesColorControl extends ColorControl {
        private final AxesPropPanel owner;
        public AxesColorControl(final AxesPropPanel owner, final CellEditorListener listener) {
            super("XColor", listener, ColorPicker.NO_OPTIONS, ColorPicker.LINE_ICON,
                  PropertyEditorResources.getBundle().getString("ColorControl.caption.foreground")
                 );
            this.owner = owner;

            fColor.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.axescolor"));
        }

        /**
         * Holds the name of the property currently being written in applyChanges, so that an error
         * message can name it.
         */
        String fPropName;

        /**
         * Reads XColor, YColor and ZColor from the bean. For example, black, black and red give
         * null, while three equal colors give that color.
         */
        public void initialize(final Object bean, final String name) {
            final PropertyDescriptor xProp = BeanManager.getProperty(bean, "XColor");
            final PropertyDescriptor yProp = BeanManager.getProperty(bean, "YColor");
            final PropertyDescriptor zProp = BeanManager.getProperty(bean, "ZColor");

            Object xVal = BeanManager.getPropertyValue(bean, xProp);
            Object yVal = BeanManager.getPropertyValue(bean, yProp);
            Object zVal = BeanManager.getPropertyValue(bean, zProp);
            // Compares the X, Y and Z colors with equals. Only when all three
            // are equal is that value shown; otherwise null is shown.
            Object col = (xVal != null && xVal.equals(yVal) && xVal.equals(zVal)) ? xVal : null;

            // setValue updates a Swing component, so it runs directly on the event dispatch thread
            // and is otherwise posted to that thread with invokeLater.
            if (SwingUtilities.isEventDispatchThread())
                setValue(col);
            else {
                // A final copy is needed because the anonymous Runnable can only capture final
                // locals, and col is not final.
                final Object c=col;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setValue(c);
                    }
                });
            }
            // Runs on the calling thread right away; when the value was posted with invokeLater,
            // this call comes before that posted setValue.
            initialize();
        }

        /**
         * Takes the displayed color once, on the calling thread, and then writes that same value
         * to XColor, YColor and ZColor of every object inside a task handed to whenMatlabReady.
         */
        public void applyChanges(final Object[] objs) {
            final Object displayedValue = getDisplayedValue();

            try {
                Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        for (int i = 0; i < objs.length; i++) {
                            PropertyDescriptor xProp = BeanManager.getProperty(objs[i], "XColor");
                            PropertyDescriptor yProp = BeanManager.getProperty(objs[i], "YColor");
                            PropertyDescriptor zProp = BeanManager.getProperty(objs[i], "ZColor");

                            // fPropName is set before each write so that a failure report names
                            // the property being set at that moment.
                            fPropName = "XColor";
                            BeanManager.setPropertyValue(objs[i], xProp, displayedValue);
                            fPropName = "YColor";
                            BeanManager.setPropertyValue(objs[i], yProp, displayedValue);
                            fPropName = "ZColor";
                            BeanManager.setPropertyValue(objs[i], zProp, displayedValue);
                        }
                    }
                });
            } catch (Exception e) {
                // A RuntimeException wrapped as the cause is reported in place of its wrapper; any
                // other exception is reported as it is. The message uses whichever color name
                // fPropName last held.
                Throwable t = e.getCause();
                if (t instanceof RuntimeException)
                    ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fPropName + "\")", (Exception)t);
                else
                    ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fPropName + "\")", e);
            }
        }
    }

    /**
     * A single dialog shared by the three axis tabs; each tab's button points it at that tab's
     * objects before launching it.
     */
    protected TicksDialog ticksDlg = new TicksDialog();

    /**
     * Creates all the controls first, then lays out the west column (title, colors, grid, box),
     * the tabbed pane and the button panel on this panel's GridBagLayout.
     */
    public AxesPropPanel() {
        super();

        setLayout(new GridBagLayout());

        // Title Textfield
        fTitleSubPanel = new TextObjectPanel(this);
        // The title control reports to fTitleSubPanel rather than to this panel, so its String
        // edits go to the title text objects.
        TextControl tc = new TextControl("String", fTitleSubPanel, true);
        tc.setToolTipText("Title");
        tc.setName("Title");
        tc.setRows(3);
        tc.setWidth(100);
        fTitleSubPanel.add(tc);
        // The minimum height is the preferred height of the three-row text control, so the title
        // box keeps all three rows visible.
        fTitleSubPanel.setMinimumSize(new Dimension(30, tc.getPreferredSize().height));

        // Background color
        ColorControl bgColorControl = new ColorControl("Color", this, ColorPicker.NO_OPTIONS, ColorPicker.FILL_ICON,
                            PropertyEditorResources.getBundle().getString("ColorControl.caption.background")
                            );
        // foreground color
        AxesColorControl axesColorControl = new AxesColorControl(this, this);

        // box check box
        BooleanControl box = new BooleanControl("Box", this, PropertyEditorResources.getBundle().getString("label.box"));
        // Box and the three grid check boxes store Integer 1 when checked and Integer 0 when
        // unchecked.
        box.setTrueValue(new Integer(1));
        box.setFalseValue(new Integer(0));

        // grid check boxes

        BooleanControl xGridCB;
        xGridCB = new BooleanControl("XGrid", this, PropertyEditorResources.getBundle().getString("axis.X"));
        xGridCB.setTrueValue(new Integer(1));
        xGridCB.setFalseValue(new Integer(0));

        BooleanControl yGridCB;
        yGridCB = new BooleanControl("YGrid", this, PropertyEditorResources.getBundle().getString("axis.Y"));
        yGridCB.setTrueValue(new Integer(1));
        yGridCB.setFalseValue(new Integer(0));

        BooleanControl zGridCB;
        zGridCB = new BooleanControl("ZGrid", this, PropertyEditorResources.getBundle().getString("axis.Z"));
        zGridCB.setTrueValue(new Integer(1));
        zGridCB.setFalseValue(new Integer(0));

        MJTabbedPane tabbedPane = new MJTabbedPane();

        // The axis letter given here becomes the prefix of each tab's property names, such as
        // "XLim" and "XScale".
        final AxisPanel xPanel = new AxisPanel(this, "X");
        final AxisPanel yPanel = new AxisPanel(this, "Y");
        final AxisPanel zPanel = new AxisPanel(this, "Z");
        final FontPanel fontPanel = new FontPanel(this);
        fSubPanels.addElement(xPanel);
        fSubPanels.addElement(yPanel);
        fSubPanels.addElement(zPanel);
        fSubPanels.addElement(fontPanel);

        // Each axis tab title is the label.axis pattern, filled in with the localized axis letter.
        tabbedPane.addTab(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axis"), PropertyEditorResources.getBundle().getString("axis.X")), xPanel);
        tabbedPane.addTab(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axis"), PropertyEditorResources.getBundle().getString("axis.Y")), yPanel);
        tabbedPane.addTab(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axis"), PropertyEditorResources.getBundle().getString("axis.Z")), zPanel);
        tabbedPane.addTab(PropertyEditorResources.getBundle().getString("tab.font"), fontPanel);

        GridBagConstraints labelGBC = createLabelGBC();
        GridBagConstraints controlGBC = createControlGBC();

        // Place subpanels in a west sub panel
        MJPanel westPanel = new MJPanel(new GridBagLayout());
        // West column layout: labels sit in column 0 and controls in column 1, with row 0 for the
        // title, 1 for colors, 2 for grid and 3 for box. Only the title row fills in both
        // directions with horizontal weight.
        controlGBC.gridy = 0;
        labelGBC.gridy = 0;
        labelGBC.anchor = GridBagConstraints.NORTHWEST;
        controlGBC.anchor = GridBagConstraints.NORTHWEST;
        controlGBC.fill = GridBagConstraints.BOTH;
        controlGBC.weightx = 1;
        controlGBC.weighty = 1;

        labelGBC.gridx = 0;
        westPanel.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.title")), labelGBC);
        controlGBC.gridx = 1;
        westPanel.add(fTitleSubPanel, controlGBC);
        controlGBC.gridy = 1;
        labelGBC.gridy = 1;
        labelGBC.anchor = GridBagConstraints.WEST;
        // Only fill and weightx are reset for the later rows, so weighty stays 1 for the color,
        // grid and box rows.
        controlGBC.fill = GridBagConstraints.NONE;
        controlGBC.weightx = 0;

        // Color panel
        MJPanel colorPanel = new MJPanel(new GridLayout(1, 2, 5, 0));
        colorPanel.add(bgColorControl);
        colorPanel.add(axesColorControl);
        labelGBC.gridx = 0;
        westPanel.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.colors")), labelGBC);
        controlGBC.gridx = 1;
        westPanel.add(colorPanel, controlGBC);
        controlGBC.gridy = 2;
        labelGBC.gridy = 2;

        // Grid panel
        GridLayout gridLayout = new GridLayout(1, 3, 0, 0);
        MJPanel gridPanel = new MJPanel(gridLayout);
        gridPanel.add(xGridCB);
        gridPanel.add(yGridCB);
        gridPanel.add(zGridCB);
        labelGBC.gridx = 0;
        westPanel.add(new MJLabel(PropertyEditorResources.getBundle().getString("label.grid")), labelGBC);
        controlGBC.gridx = 1;
        westPanel.add(gridPanel, controlGBC);
        // The box check box has no label; it sits in column 1 under the grid check boxes.
        controlGBC.gridy = 3;
        labelGBC.gridy = 3;

        controlGBC.gridx = 1;
        westPanel.add(box, controlGBC);

        // Build the main panel from the title, color, grid and tabbed pane.  It's a little complicated due to the
        // interplay between the labels and controls on each panel.
        GridBagConstraints mainPanelConstraints = new GridBagConstraints();
        mainPanelConstraints.insets = new Insets(0,  0, 0, 0);

        mainPanelConstraints.gridx = 0;
        mainPanelConstraints.gridy = 0;
        mainPanelConstraints.fill = GridBagConstraints.BOTH;
        // Together with the tabbed pane's 0.7, this splits extra width 3:7 between the west column
        // and the tabs.
        mainPanelConstraints.weightx = 0.3;
        add(westPanel, mainPanelConstraints);

        GridBagConstraints tabbedPaneConstraints = new GridBagConstraints();
        tabbedPaneConstraints.insets = new Insets(0,  5, 0, 0);
        tabbedPaneConstraints.gridx = 1;
        tabbedPaneConstraints.gridy = 0;
        tabbedPaneConstraints.fill = GridBagConstraints.BOTH;
        tabbedPaneConstraints.weightx = 0.7;
        add(tabbedPane, tabbedPaneConstraints);

        // Make the buttons
        GridBagConstraints gbc = createButtonGBC();
        // Places the button panel at column 5 of this panel's grid, to the right of the west
        // column (column 0) and the tabs (column 1).
        gbc.gridx = 5;
        add(createButtonPanel(), gbc);
    }

    /**
     * The base class and the sub panels receive the axes synchronously. The title and label panels
     * are filled later, on the MATLAB side, and only when fMatlab reports that MATLAB is
     * available.
     */
    public void setObject(final Object o) {
        super.setObject(o);
        for (int n = 0; n < fSubPanels.size(); n++)
            ((PropertyPanel)fSubPanels.get(n)).setObject(o);

        if (fMatlab.isMatlabAvailable())
            fMatlab.whenMatlabReady(doTextSubPanelSetup);
    }

    /**
     * Rebuilds the objects behind the text panels from fObjects. A null selection clears the title
     * panel and every axis label panel.
     */
    private Runnable doTextSubPanelSetup = new Runnable() {
        public void run() {
            // No axes object
            if (fObjects == null) {
                fTitleSubPanel.setObject(null);
                for (int n = 0; n < fSubPanels.size(); n++) {
                    PropertyPanel p = (PropertyPanel)fSubPanels.get(n);
                    if (p instanceof AxisPanel) {
                        ((AxisPanel)p).fLabelSubPanel.setObject(null);
                    }
                }
                return;
            } else {  // Get the text sub object for each axes object
                Vector title = new Vector();
                Vector xlabel = new Vector();
                Vector ylabel = new Vector();
                Vector zlabel = new Vector();
                for (int i = 0; i < fObjects.length; i++) {
                    // Objects whose class name does not start with "axes" are skipped, so they add
                    // nothing to the title or label arrays.
                    if (!(fObjects[i].getClass().getName().startsWith("axes")))
                        continue;
                    try {
                        title.add(getTextObjectFromAxes("Title", fObjects[i]));
                        xlabel.add(getTextObjectFromAxes("XLabel", fObjects[i]));
                        ylabel.add(getTextObjectFromAxes("YLabel", fObjects[i]));
                        zlabel.add(getTextObjectFromAxes("ZLabel", fObjects[i]));
                    } catch (Exception ex) {
                        // A failed lookup is reported, and the loop goes on with the next object.
                        ErrorHandler.showJavaException("AxesPropPanel.doTextSubPanelSetup", ex);
                    }
                }

                // Now set the object of the title subpanel
                fTitleSubPanel.setObject(title.toArray());

                // Now set the object of the labels subpanel (but only the correct panel, X, Y, or Z)
                for (int n = 0; n < fSubPanels.size(); n++) {
                    PropertyPanel p = (PropertyPanel)fSubPanels.get(n);
                    if (p instanceof AxisPanel) {
                        AxisPanel ap = (AxisPanel)p;
                        String axis = ap.getAxis();
                        // Each AxisPanel gets the label array that matches its own letter, taken
                        // from getAxis.
                        if (axis.equals("X")) {
                            ((AxisPanel)p).fLabelSubPanel.setObject(xlabel.toArray());
                        } else if (axis.equals("Y")) {
                            ((AxisPanel)p).fLabelSubPanel.setObject(ylabel.toArray());
                        } else if (axis.equals("Z")) {
                            ((AxisPanel)p).fLabelSubPanel.setObject(zlabel.toArray());
                        }
                    }
                }
            }
        }
    };

    /**
     * Calls MATLAB get(object, propName) to obtain the text handle, then javaGetHandles to turn
     * that handle into a Java object, and returns the first element. Any failure from either call
     * is thrown to doTextSubPanelSetup.
     */
    private Object getTextObjectFromAxes(final String propName, final Object object) throws Exception {
        Object textHandle = fMatlab.mtFeval("get", new Object[]{object, propName}, 1);
        return ((Object[])fMatlab.mtFeval("javaGetHandles", new Object[]{textHandle}, 1))[0];
    }

    /**
     * One tab per axis. For axis "Y", for example, it edits YLabel through fLabelSubPanel, along
     * with YLim, YLimMode, YScale and YDir.
     */
    static class AxisPanel extends PropertyPanel {
        protected TextObjectPanel fLabelSubPanel;
        private String fAxis;
        final AxesPropPanel owner;

        public AxisPanel(final AxesPropPanel owner, String axis) {
            this.owner = owner;
            fAxis = axis;

            setLayout(new GridBagLayout());
            String axisString = PropertyEditorResources.getBundle().getString("axis." + axis);

            // Axis Label
            fLabelSubPanel = new TextObjectPanel(owner);
            TextControl labelControl = new TextControl("String", fLabelSubPanel);
            labelControl.setToolTipText(axis + "Label");
            labelControl.setName(axis + "Label");
            fLabelSubPanel.add(labelControl);

            // Axis Limits
            LimitsControl limsControl = new LimitsControl(axis + "Lim", this);

            // Limits Mode CheckBox
            BooleanControl limModeControl = new BooleanControl(axis + "LimMode", this, PropertyEditorResources.getBundle().getString("label.auto"));
            limModeControl.setTrueValue(new Integer(1));
            limModeControl.setFalseValue(new Integer(0));

            // Scale ComboBox
            ComboControl scaleControl = new ComboControl(axis + "Scale", this,
                    new EnumPair[] {new EnumPair(PropertyEditorResources.getBundle().getString("value.linear"), 0),
                                    new EnumPair(PropertyEditorResources.getBundle().getString("value.log"),    1)
                                    }
                                                         );

            // Direction CheckBox
            String dxProp = axis.toUpperCase() + "Dir";
            // Only the Dir name upper-cases the letter, so "x" would give "XDir" while the other
            // property names use the letter as passed. The scale combo above maps linear to 0 and
            // log to 1.
            BooleanControl dirControl = new BooleanControl(dxProp, this, PropertyEditorResources.getBundle().getString("label.reverse"));
            dirControl.setFalseValue(new Integer(0));
            dirControl.setTrueValue(new Integer(1));

            MJButton ticksButton = new MJButton(PropertyEditorResources.getBundle().getString("button.ticks"));
            ticksButton.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.ticks"));
            // Hands the dialog this tab's fObjects, meaning the axes that setObject forwarded to
            // the tab.
            ticksButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Launch the ticks dialog
                    owner.ticksDlg.setObjects(fObjects);
                    owner.ticksDlg.launch();
                }
            });
            Insets margin = ticksButton.getMargin();
            // Narrows the button's left and right margins by 2 pixels each.
            ticksButton.setMargin(new Insets(margin.top, margin.left - 2, margin.bottom, margin.right - 2));

            // The label, limits and scale controls all take the limits control's preferred width,
            // so column 1 lines up.
            int width = limsControl.getPreferredSize().width;

            // Width matches width of the limits control
            labelControl.setWidth(width);
            limsControl.setWidth(width);
            scaleControl.setWidth(width);

            setBorder(BorderFactory.createEmptyBorder(6,6,4,0));

            GridBagConstraints labelGBC = createLabelGBC();
            GridBagConstraints controlGBC = createControlGBC();

            // "Axis Label" Row
            labelGBC.insets = new Insets(0, 0, 0, 0);
            // Column 0 holds the labels and column 1 holds the label, limits and scale controls in
            // rows 0 to 2. Column 2 holds the ticks button, the auto check box and the reverse
            // check box in those same rows.
            controlGBC.insets = new Insets(VERT_SPACE, 4, VERT_SPACE, 4);
            controlGBC.gridy = 0;
            labelGBC.gridy = 0;
            controlGBC.fill = GridBagConstraints.HORIZONTAL;
            controlGBC.weightx = 1;
            controlGBC.anchor = GridBagConstraints.WEST;

            labelGBC.gridx = 0;
            add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axislabel"), axisString)), labelGBC);
            controlGBC.gridx = 1;
            add(fLabelSubPanel, controlGBC);

            // "Axis Limits" Row
            controlGBC.gridy = 1;
            labelGBC.gridy = 1;
            labelGBC.gridx = 0;
            add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axislimits"), axisString)), labelGBC);
            controlGBC.gridx = 1;
            add(limsControl, controlGBC);

            // "Axis Scale" Row
            controlGBC.gridy = 2;
            labelGBC.gridy = 2;
            labelGBC.gridx = 0;
            add(new MJLabel(MessageFormat.format(PropertyEditorResources.getBundle().getString("label.axisscale"), axisString)), labelGBC);
            controlGBC.gridx = 1;
            add(scaleControl, controlGBC);

            // Control Positioning
            labelGBC.gridy = 3;
            // Blank labels fill rows 3 and 4; FontPanel adds the same two blank rows.
            add(new MJLabel(" "), labelGBC);
            labelGBC.gridy = 4;
            add(new MJLabel(" "), labelGBC);

            // Some unpleasant fudging to get the button columns just right
            controlGBC.gridx = 2;
            controlGBC.weightx = 0;
            controlGBC.fill = GridBagConstraints.NONE;

            controlGBC.gridy = 0;
            add(ticksButton, controlGBC);

            // These insets apply only to the auto and reverse check boxes in rows 1 and 2; the
            // ticks button in row 0 keeps the 4-pixel sides.
            controlGBC.insets = new Insets(VERT_SPACE, HORIZ_SPACE - 2, VERT_SPACE, HORIZ_SPACE - 2);
            controlGBC.gridy = 1;
            add(limModeControl, controlGBC);

            controlGBC.gridy = 2;
            add(dirControl, controlGBC);
        }

        /**
         * Returns the letter given to the constructor; doTextSubPanelSetup compares it with "X",
         * "Y" and "Z".
         */
        public String getAxis() {
            return fAxis;
        }
    }

    /**
     * Tab that edits FontName, FontSize, FontWeight and FontAngle of the selected axes in a
     * four-row grid with a label column on the left.
     */
    static class FontPanel extends PropertyPanel {
        private final AxesPropPanel owner;

        public FontPanel(final AxesPropPanel owner) {
            this.owner = owner;
            setLayout(new GridBagLayout());

            ComboControl fontNameControl = new FontFamilyControl("FontName", this);
            ComboControl fontSizeControl = new FontSizeControl("FontSize", this);
            ComboControl fontWeightControl = new FontWeightControl("FontWeight", this);
            ComboControl fontAngleControl = new FontAngleControl("FontAngle", this);
            new FontUnitsControl("FontUnits", this);

            setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 0));

            GridBagConstraints labelGBC = createLabelGBC();
            GridBagConstraints controlGBC = createControlGBC();

            labelGBC.insets = new Insets(0, 0, 0, 0);
            controlGBC.insets = new Insets(VERT_SPACE, 6, VERT_SPACE + 3, 8);

            // The size, weight and angle combos all take the wider of the weight and angle
            // preferred widths; the family combo gets a fixed width of 80.
            int maxTypeWidth = Math.max(fontWeightControl.getPreferredSize().width, fontAngleControl.getPreferredSize().width);
            fontNameControl.setWidth(80);
            fontWeightControl.setWidth(maxTypeWidth);
            fontAngleControl.setWidth(maxTypeWidth);
            fontSizeControl.setWidth(maxTypeWidth);

            // "Family" Row
            controlGBC.gridy = 0;
            labelGBC.gridy = 0;
            labelGBC.anchor = GridBagConstraints.EAST;
            int col = 0;
            labelGBC.gridx = col;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.fontname")), labelGBC);
            controlGBC.fill = GridBagConstraints.HORIZONTAL;
            controlGBC.weightx = 1;
            // The family combo spans columns 1 and 2 and takes the extra width. Later rows reset
            // gridwidth to 1 and weightx to 0.
            controlGBC.gridwidth = 2;
            controlGBC.gridx = col+1;
            add(fontNameControl, controlGBC);

            // "Size" row
            controlGBC.gridy = 1;
            labelGBC.gridy = 1;
            controlGBC.fill = GridBagConstraints.NONE;
            controlGBC.weightx = 0;
            controlGBC.gridwidth = 1;
            labelGBC.gridx = col;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.fontsize")), labelGBC);
            controlGBC.gridx = col+1;
            add(fontSizeControl, controlGBC);

            // "Style" Row
            controlGBC.gridy = 2;
            labelGBC.gridy = 2;
            labelGBC.gridx = col;
            add(new MJLabel(PropertyEditorResources.getBundle().getString("label.style")), labelGBC);
            controlGBC.gridx = col+1;
            add(fontWeightControl, controlGBC);

            // The angle combo sits in column 2 beside the weight combo, with no left inset, so the
            // two read as one style row.
            controlGBC.insets = new Insets(VERT_SPACE, 0, VERT_SPACE + 3, 8);
            controlGBC.gridx = col+2;
            add(fontAngleControl, controlGBC);

            // Control Positioning
            labelGBC.gridy = 3;
            // Two blank label rows pad this tab, matching the blank rows 3 and 4 in AxisPanel.
            add(new MJLabel(" "), labelGBC);
            labelGBC.gridy = 4;
            add(new MJLabel(" "), labelGBC);
        }
    }
}
