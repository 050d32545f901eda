/*
 * Builds a tabbed editor for graphics axes properties: three per-axis scale tabs, then style,
 * aspect, lights and viewpoint tabs, each a grid of widgets bound to property names such as XLim
 * or XLimMode. Buttons on the scale, aspect and viewpoint tabs register with one MWCommandCenter
 * owned by the outer panel, so each press ends in doCommand. doCommand builds a PropertyPair for
 * the edited handle and either runs the axis function alongside property changes or only sets
 * properties. On initialize, value widgets whose companion Mode property reads auto are disabled,
 * and axis-location and Layer controls are enabled only for a 2-D view. The command center must
 * exist before any tab builds its buttons.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.propertyeditor.PropertyChangerList;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditareaWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumRadioGroupWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.FontPropsGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.HGPreview;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.ScrollPane;
import java.util.ResourceBundle;

/**
 * Tabbed property editor panel for axes.
 */
public class AxesPropEdit extends PropEditTabPanel implements MWCommandTarget {
    /**
     * Declared before the tab-name constants because static fields initialise in text order; those
     * constants call fRes.getString and would see null if this came later.
     */
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

    // MWCommand numbers
    protected static final int CMD_SHAPE_NORMAL = 50;
    /**
     * Each value keys one button action in the command center and one case in doCommand, so the
     * values must stay distinct; their numeric order carries no meaning, as 53 and 54 fall between
     * the shape and view groups.
     */
    protected static final int CMD_SHAPE_EQUAL = 51;
    protected static final int CMD_SHAPE_SQUARE = 52;
    protected static final int CMD_VIEW_2D = 60;
    protected static final int CMD_VIEW_3D = 61;
    protected static final int CMD_AXIS_TIGHT = 53;
    protected static final int CMD_AXIS_AUTO = 54;

    protected MWCommandCenter fCommandCenter;  // So this panel receives notification when the buttons are pressed.

    // Static String constants for the tab names.
    public static final String TAB_SCALE = fRes.getString("axes.tabname.scale");
    public static final String TAB_STYLE = fRes.getString("tabname.style");
    public static final String TAB_LABELS = fRes.getString("axes.tabname.labels");
    public static final String TAB_ASPECT = fRes.getString("axes.tabname.aspect");
    public static final String TAB_LIGHTS = LightMultiGroup.TAB_LIGHTS;
    public static final String TAB_VIEWPOINT = fRes.getString("axes.tabname.viewpoint");

    /** Creates a new AxesPropEdit */
    public AxesPropEdit(PropertyEnumChoices enumChoices) { super(enumChoices); }

    /**
     * Creates the command center with this panel as its target, so button presses reach doCommand;
     * makeButton and the scale tabs dereference it, so it has to exist before any tab is built.
     */
    protected void preCreateFcn(PropertyEnumChoices enumChoices) {
        fCommandCenter = new MWCommandCenter(this);
    }

    //
    // Tab management -- everything from here to the initialize() method should be tab-specific
    //

    /** Returns the list of default tabs supported. */
    protected String[] getTabNames() {
        // Seven names, in the same order as the default X tab followed by the six components from
        // mtGetNonDefaultTabs.
        return new String[]{
            "X", "Y", "Z",
            TAB_STYLE, TAB_ASPECT,
            TAB_LIGHTS, TAB_VIEWPOINT};
    }

    /** Returns the Scale tab for the X axis as the default tab. */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices enumChoices) {
        return new AxesScaleTab(this, enumChoices, "X");
    }

    /** Returns the other tabs supported. */
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices enumChoices) {
        // Listed in the same order as the names after X in getTabNames.
        return new Component[]{
            new AxesScaleTab(this, enumChoices, "Y"),
            new AxesScaleTab(this, enumChoices, "Z"),
            getStyleTab(this, enumChoices),
            getAspectTab(this, enumChoices),
            getLightsTab(this, enumChoices),
            getViewpointTab(this, enumChoices)};

    }

    /**
     * After the superclass loads the values, enableCommands disables camera and aspect fields
     * whose Mode is auto and sets the 2-D-only controls from the same properties.
     */
    public void initialize(PropertyPair properties) {
        super.initialize(properties);
        enableCommands(properties);
    }

    //
    // Inner class definitions
    //

    static class AxesScaleTab extends PropEditGroup {
        /**
         * Supplies the command center and makeButton for this tab's buttons, and the enablement
         * helper used on initialize.
         */
        private final AxesPropEdit owner;

        public AxesScaleTab(AxesPropEdit owner, PropertyEnumChoices enumChoices, String name) {
            this.owner = owner;
            setLayout(new GridBagLayout());
            // Needs owner assigned first, since populateScaleTab builds its buttons through it.
            populateScaleTab(this, name, enumChoices);
        }

        /**
         * All three axes, not just the one shown, so each scale tab rechecks every axis's mode
         * properties against its own changer list.
         */
        protected String[] getAxisNames() {
            return new String[]{"X", "Y", "Z"};
        }

        /**
         * Every widget binds to a property name formed from the axis letter s; for s = "Y" they
         * are YLabel, YColor, YAxisLocation, YGrid, YLimMode, YLim, YTickMode, YTick,
         * YTickLabelMode, YTickLabel, YScale and YDir.
         */
        protected void populateScaleTab(PropEditPanel gb, String s, PropertyEnumChoices comboBoxItems) {
            GridBagConstraints cons = new GridBagConstraints();

            // Read by position below: 0 limits, 1 ticks, 2 tick labels, 3 scale, 4 grid, 5 color,
            // 6 axis location.
            String[] promptNames = new String[]{fRes.getString("axes.prompt.limits"), fRes.getString("axes.prompt.ticks"), fRes.getString("axes.prompt.ticklabels"), fRes.getString("axes.prompt.scale"), fRes.getString("axes.prompt.grid"), fRes.getString("axes.prompt.XColor"), fRes.getString("axes.prompt.XAxisLocation")};
            AxesLabelWidget label = new AxesLabelWidget(s + "Label");
            label.setHasPrompt(false);
            label.setPromptString("");
            ConstrainAddLabel(fRes.getString("axes.prompt.label"), gb, cons);
            ConstrainAddControl(label, 1, true, gb, cons);

            ColorPickerWidget cp = new ColorPickerWidget(s + "Color", comboBoxItems);
            ConstrainAddLabel(promptNames[5], gb, cons);
            ConstrainAddControl(cp, 1, true, gb, cons);

            if (s == "X" || s == "Y") {
              AddLabelControl(new EnumComboboxWidget(s + "AxisLocation", comboBoxItems), promptNames[6], 1, true, gb, cons);
            }
      
            CheckboxWidget grid = new CheckboxWidget(s + "Grid");
            AddLabelControl(grid, promptNames[4], .1, true, gb, cons);
            grid.setPromptString(fRes.getString("axes.prompt.show"));

            ConstrainAddSeparator(true, gb, cons);
            // Each Mode checkbox takes a narrow column (weight .1, not ending the row) and its
            // value widget fills the rest of the same row; enableScaleCommands disables the value
            // widget while the mode reads auto.
            PropEditWidget DL = (PropEditWidget) new CheckboxWidget(s + "LimMode", comboBoxItems);
            AddLabelControl(DL, promptNames[0], .1, false, gb, cons);
            ((CheckboxWidget)DL).setPromptString(fRes.getString("axes.prompt.auto"));
            // Two limits shown as bare numbers with the spinner arrows hidden.
            PropEditWidget SETE = new DoubleVecSpinnerWidget(s + "Lim", DoubleVecSpinnerWidget.ROW, 2, false);
            ((DoubleVecSpinnerWidget)SETE).setSpinnerVisible(false);
            ConstrainAddControl(SETE, 1, true, gb, cons);

            DL = (PropEditWidget) new CheckboxWidget(s + "TickMode", comboBoxItems);
            AddLabelControl(DL, promptNames[1], .1, false, gb, cons);
            ((CheckboxWidget)DL).setPromptString(fRes.getString("axes.prompt.auto"));
            // Ticks are typed as a vector expression rather than spun.
            EditfieldWidget NTE = new EditfieldWidget(s + "Tick", EditfieldWidget.TYPE_MATLAB_VECTOR);
            NTE.setHasPrompt(false);
            ConstrainAddControl(NTE, 1, true, gb, cons);

            DL = (PropEditWidget) new CheckboxWidget(s + "TickLabelMode", comboBoxItems);
            AddLabelControl(DL, promptNames[2], .1, false, gb, cons);
                ((CheckboxWidget)DL).setPromptString(fRes.getString("axes.prompt.auto"));
            // Keep the tick label area at least as tall as its preferred height
            EditareaWidget ntl = new EditareaWidget(s + "TickLabel", EditfieldWidget.TYPE_STRING_VECTOR) {
                public Dimension getMinimumSize() {
                    Dimension size = super.getMinimumSize();
                    size.height = super.getPreferredSize().height;
                    return size;
                }
            };
            ntl.setHasPrompt(false);
            // Three visible rows, with a horizontal scrollbar kept on for long labels.
            ntl.setNumRows(3);
            ntl.setHScrollStyle(ScrollPane.SCROLLBARS_ALWAYS);
            ConstrainAddControl(ntl, 1, true, gb, cons);

            ConstrainAddSeparator(true, gb, cons);
            ConstrainAddLabel(promptNames[3], gb, cons);
            // Scale and direction radio groups share one row: scale takes weight .1 without ending
            // the row, direction takes the rest and ends it.
            PropEditWidget ls = (PropEditWidget) new EnumRadioGroupWidget(s + "Scale", comboBoxItems);
            ConstrainAddControl(ls, .1, false, gb, cons);
            ((EnumRadioGroupWidget)ls).setPromptString("");
            ((EnumRadioGroupWidget)ls).setOrientation(EnumRadioGroupWidget.COLUMN);
            ls = (PropEditWidget)new EnumRadioGroupWidget(s + "Dir", comboBoxItems);
            ConstrainAddControl(ls, 1, true, gb, cons);
            ((EnumRadioGroupWidget)ls).setPromptString("");
            ((EnumRadioGroupWidget)ls).setOrientation(EnumRadioGroupWidget.COLUMN);

            ConstrainAddSeparator(true, gb, cons);
            // Each scale tab makes its own Auto and Tight buttons, but all register the same
            // command numbers with the owner's single command center, so a button on any tab runs
            // the same doCommand case, which acts on all three axes.
            MWPanel bposl = new MWPanel(new FlowLayout(FlowLayout.LEFT));
            bposl.setInsets(new Insets(0, 0, 0, 0));
            bposl.add(owner.makeButton(fRes.getString("axes.button.auto"), CMD_AXIS_AUTO, owner.fCommandCenter, fRes.getString("axes.button.auto.tip")));
            bposl.add(owner.makeButton(fRes.getString("axes.button.tight"), CMD_AXIS_TIGHT, owner.fCommandCenter, fRes.getString("axes.button.tight.tip")));
            // REMAINDER makes the button row span the full grid width.
            cons.gridwidth = GridBagConstraints.REMAINDER;
            gb.add(bposl, cons);
        }

        public void initialize(PropertyPair p) {
            super.initialize(p);
            enableScaleCommands(p);
        }

        private void enableScaleCommands(PropertyPair p) {
            String[] names = getAxisNames();
            for (int i = 0; i < names.length; i++) {
                // Example: with XLimMode "auto", XLim is disabled; with "manual", or with
                // differing modes across a multi-selection, it stays enabled.
                owner.autoManualModeEnable(p, names[i] + "Lim", getPropertyChangerList());
                owner.autoManualModeEnable(p, names[i] + "Tick", getPropertyChangerList());
                owner.autoManualModeEnable(p, names[i] + "TickLabel", getPropertyChangerList());
            }
        }
    }

    //
    // Interactive GUI methods
    //

    /**Returns the Style tab for editing the properties of the Title, Box, Layer, Color, and LineWidth. */
    protected PropEditPanel getStyleTab(PropEditGroup def, PropertyEnumChoices comboBoxItems) {
        PropEditPanel gb = new PropEditPanel(def);
        GridBagConstraints cons = new GridBagConstraints();
        // Brokered by def, the same broker passed to the other tabs' tables, so this tab's widget
        // changes report through it.
        gb.setBroker(def);
        gb.setLayout(new GridBagLayout());
        cons.anchor = GridBagConstraints.NORTHWEST;
        AxesLabelWidget label = new AxesLabelWidget("Title");
        label.setHasPrompt(false);
        label.setPromptString("");
        ConstrainAddLabel(fRes.getString("axes.prompt.title"), gb, cons);
        ConstrainAddControl(label, 1, true, gb, cons);

        PropEditWidget ob = (PropEditWidget) new CheckboxWidget("Box", comboBoxItems);
        AddLabelControl(ob, fRes.getString("axes.prompt.Box"), 1, true, gb, cons);
        ((CheckboxWidget)ob).setPromptString(fRes.getString("axes.prompt.On"));

        ob = (PropEditWidget)new EnumComboboxWidget("Layer", comboBoxItems);
        // These two localized display names replace the combo box labels, given top first and
        // bottom second.
        String[] ss = new String[]{ fRes.getString("axes.Layer.top"), fRes.getString("axes.Layer.bottom") };
        ((EnumComboboxWidget)ob).setEnumNames(ss);
        AddLabelControl(ob, fRes.getString("axes.prompt.Layer"), 1, true, gb, cons);

        AddLabelControl(new ColorPickerWidget("Color", comboBoxItems), fRes.getString("axes.prompt.Color"), 1, true, gb, cons);

        ob = new DoubleComboboxWidget("LineWidth");
        AddLabelControl(ob, fRes.getString("axes.prompt.LineWidth"), 1, true, gb, cons);

        // Font controls come from FontPropsGroup, placed across the remaining width of the grid.
        PropEditGroup pg = new FontPropsGroup(comboBoxItems, false);
        cons.gridwidth = GridBagConstraints.REMAINDER;
        gb.add(pg, cons);
        pg.setLabel(fRes.getString("axes.group.font"));
        return gb;
    }

    /**
     * BorderLayout puts the ratio table north, the example preview west and the Auto, Square and
     * Equal buttons stacked vertically in the center.
     */
    protected MWPanel getAspectTab(PropEditGroup def, PropertyEnumChoices comboBoxItems) {
        MWPanel panel = new MWPanel();
        panel.setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP, PropEditPanel.DEFAULT_VGAP));
        panel.setInsets(new Insets(0, 0, 0, 0));
        // Two rows, each a Mode checkbox plus three numbers for the ratio's parts.
        PropEditPanel autotable = makeAutoTable(new String[]{"PlotBoxAspectRatio", "DataAspectRatio"}, new int[]{3, 3}, def);
        autotable.setLabel(fRes.getString("axes.group.aspect"));
        panel.add(autotable, BorderLayout.NORTH);
        MWPanel bpos = new MWPanel(new VertFlowLayout(VertFlowLayout.CENTER, true));
        bpos.setInsets(new Insets(0, 0, 0, 0));
        panel.add(bpos, BorderLayout.CENTER);
        bpos.add(makeButton(fRes.getString("axes.button.auto"), CMD_SHAPE_NORMAL, fCommandCenter, fRes.getString("axes.button.auto.tip")));
        bpos.add(makeButton(fRes.getString("axes.button.square"), CMD_SHAPE_SQUARE, fCommandCenter, fRes.getString("axes.button.square.tip")));
        bpos.add(makeButton(fRes.getString("axes.button.equal"), CMD_SHAPE_EQUAL, fCommandCenter, fRes.getString("axes.button.equal.tip")));
        PropEditPanel preview = new PropEditPanel(def);
        preview.setLabel(fRes.getString("group.example"));
        panel.add(preview, BorderLayout.WEST);
        preview.add(new AspectExample(this));
        return panel;
    }

    private static class AspectExample extends HGPreview {
        private final AxesPropEdit owner;

        private AspectExample(AxesPropEdit owner) {
            this.owner = owner;
        }

        /**
         * Names the edited properties the example is built from: both aspect ratios with their
         * modes, plus Projection and View.
         */
        public String[] getPreviewedProperties() {
            return new String[]{
                "Projection",
                "PlotBoxAspectRatio",
                "PlotBoxAspectRatioMode",
                "DataAspectRatio",
                "DataAspectRatioMode",
                "View"};
        }
    }

    /**
     * Registers the button with cc under command, so a press calls the target's
     * doCommand(command), and enables that command; the button takes the panel's font and gets tip
     * as its tooltip.
     */
    protected MWButton makeButton(String title, int command, MWCommandCenter cc, String tip) {
        MWButton b = new MWButton(title);
        b.setFont(getFont());
        cc.addCommandSource(b, command);
        cc.setCommandEnabled(command, true);
        new MWToolTip(b, tip);
        return b;
    }

    /**
     * Builds a PropertyPair for the current handle and the handles as doubles for the axis call.
     * Shape and Tight cases pair an axis(handles, option) evaluation with mode settings through
     * propertyActionPerformed; Auto limits and the 2-D and 3-D views only set properties through
     * propertyChanged. Codes without a case do nothing.
     */
    public void doCommand(int code) {
		PropertyPair pp = new PropertyPair(getHandle());
        double handles[] = HGHandle.getHandlesAsDouble(getHandle());
        MLEval axiseval;

        switch(code) {
            case CMD_SHAPE_NORMAL:
                // Returns both ratios and the view angle to automatic alongside axis normal.
                pp.put("PlotBoxAspectRatioMode", "auto");
                pp.put("DataAspectRatioMode", "auto");
                pp.put("CameraViewAngleMode", "auto");
 		        axiseval = new MLEval("axis", new Object[]{handles, "normal"}, 0);
	            propertyActionPerformed(axiseval, pp);
                break;
            case CMD_SHAPE_EQUAL:
                pp.put("PlotBoxAspectRatioMode", "auto");
 		        axiseval = new MLEval("axis", new Object[]{handles, "equal"}, 0);
	            propertyActionPerformed(axiseval, pp);
                break;
            case CMD_SHAPE_SQUARE:
                // Square pins the plot box to equal sides, 1:1:1 with manual mode, while leaving
                // the data ratio automatic.
                pp.put("PlotBoxAspectRatioMode", "manual");
                pp.put("PlotBoxAspectRatio", new double[]{1d,1d,1d});
                pp.put("DataAspectRatioMode", "auto");
 		        axiseval = new MLEval("axis", new Object[]{handles, "square"}, 0);
	            propertyActionPerformed(axiseval, pp);
                break;
            case CMD_AXIS_TIGHT:
                // Tight sets all three limit modes to manual together with axis tight, so the
                // computed limits are kept as manual values.
                pp.put("XLimMode", "manual");
                pp.put("YLimMode", "manual");
                pp.put("ZLimMode", "manual");
 		        axiseval = new MLEval("axis", new Object[]{handles, "tight"}, 0);
	            propertyActionPerformed(axiseval, pp);
                break;
            case CMD_AXIS_AUTO:
                // Auto needs no axis call: returning all three limit modes to auto is enough.
                pp.put("XLimMode", "auto");
                pp.put("YLimMode", "auto");
                pp.put("ZLimMode", "auto");
		        propertyChanged(pp);
                break;
            case CMD_VIEW_2D:
                // Azimuth 0, elevation 90, the exact value is2dView tests for; all camera modes go
                // back to auto with orthographic projection.
                pp.put("View", new double[]{0d,90d});
                pp.put("CameraPositionMode", "auto");
                pp.put("CameraTargetMode", "auto");
                pp.put("CameraViewAngleMode", "auto");
                pp.put("CameraUpVectorMode", "auto");
                pp.put("Projection", "orthographic");
		        propertyChanged(pp);
                break;
            case CMD_VIEW_3D:
                // Azimuth -37.5, elevation 30, with perspective projection and automatic camera
                // modes.
                pp.put("View", new double[]{-37.5d,30d});
                pp.put("CameraPositionMode", "auto");
                pp.put("CameraTargetMode", "auto");
                pp.put("CameraViewAngleMode", "auto");
                pp.put("CameraUpVectorMode", "auto");
                pp.put("Projection", "perspective");
		        propertyChanged(pp);
                break;
        }
    }

    /**
     * First disables each camera and aspect value whose Mode is auto. Then, only when View is
     * present, XAxisLocation, YAxisLocation and Layer are enabled if the view is 2-D; for a
     * multi-selection one 2-D view is enough, since the loop stops at the first match. Example:
     * views [0 90] and [-37.5 30] enable them; [-37.5 30] alone disables them.
     */
    protected void enableCommands(PropertyPair p) {
        boolean projMode = true;
        autoManualModeEnable(p, "PlotBoxAspectRatio");
        autoManualModeEnable(p, "DataAspectRatio");
        autoManualModeEnable(p, "CameraPosition");
        autoManualModeEnable(p, "CameraTarget");
        autoManualModeEnable(p, "CameraViewAngle");
        autoManualModeEnable(p, "CameraUpVector");
        if (p.containsProperty("View")) {
          projMode = false;
            if (p.isMultiple("View")) {
                Object[] v = (Object[])p.getValue("View", true);
                for (int i = 0; i < v.length && !projMode; i++) {
                  projMode = is2dView(v[i]);
                }
            } else {
              projMode = is2dView(p.getValue("View", false));
            }
            getPropertyChangerList().setEnabled("XAxisLocation", projMode);
            getPropertyChangerList().setEnabled("YAxisLocation", projMode);
            getPropertyChangerList().setEnabled("Layer", projMode);
        }
    }

  	/**
  	 * Exact comparison with [0 90]; a value that is not a double array makes the cast throw and
  	 * counts as not 2-D.
  	 */
  	private boolean is2dView(Object view) {
      boolean projMode = false;
      try {
        projMode = MatlabData.equals(new double[]{0d,90d}, (double[])view);
      } catch (Exception e) {
        // Quiet errors - leaves projMode at default
      }
      return projMode;
    }

    /**
     * Uses the outer panel's changer list; the scale tabs pass their own.
     */
    protected void autoManualModeEnable(PropertyPair p, String propname) {
        autoManualModeEnable(p, propname, getPropertyChangerList());
    }

    /**
     * Acts only when propname + "Mode" is present. The value widget stays enabled unless a single
     * String mode equals "auto" ignoring case; differing modes across a selection or a non-String
     * value leave it enabled.
     */
    protected void autoManualModeEnable(PropertyPair p, String propname, PropertyChangerList list) {
        if (p.containsProperty(propname + "Mode")) {
            boolean isManual = true;
            if (!p.isMultiple(propname + "Mode")) {
                Object v = p.getValue(propname+"Mode");
                if (v instanceof String) {
                    isManual = !((String)v).equalsIgnoreCase("auto");
                }
            }
            list.setEnabled(propname, isManual);
        }
    }

    /**
     * Stacked top to bottom: a projection radio group in a group box, a two-value View spinner in
     * its own labelled group, the camera auto table, then the 2D and 3D buttons.
     */
    protected PropEditPanel getViewpointTab(PropEditGroup def, PropertyEnumChoices defMenuItems) {
        PropEditPanel gb = new PropEditPanel();
        GridBagConstraints cons = new GridBagConstraints();
        gb.setBroker(def);
        gb.setLayout(new GridBagLayout());

        EnumRadioGroupWidget erg = new EnumRadioGroupWidget("Projection", defMenuItems);
        erg.setOrientation(EnumRadioGroupWidget.COLUMN);
        erg.setStyle(EnumRadioGroupWidget.GROUPBOX);
        erg.setPromptString(fRes.getString("axes.group.projection"));
        ConstrainAddControl(erg, 1, true, gb, cons);

        PropEditPanel propGroup = new PropEditPanel();
        propGroup.setLabel(fRes.getString("axes.group.view"));
        propGroup.setBroker(def);
        ConstrainAddControl(propGroup, 1.0, true, gb, cons);
        DoubleVecSpinnerWidget nses2 = new DoubleVecSpinnerWidget("View", DoubleVecSpinnerWidget.ROW, 2);
        nses2.setPromptString(new String[]{fRes.getString("axes.view.1"), fRes.getString("axes.view.2")});
        propGroup.add(nses2);

        // propGroup is reused: the View group is already added above, so reassigning only builds
        // the next group. Rows 3, 3, 3 and 1 give CameraViewAngle a single number.
        propGroup = makeAutoTable(new String[]{"CameraPosition", "CameraTarget", "CameraUpVector", "CameraViewAngle"}, new int[]{3, 3, 3, 1}, def);
        propGroup.setLabel(fRes.getString("axes.group.camera"));
        ConstrainAddControl(propGroup, 1, true, gb, cons);

        MWPanel bpos = new MWPanel(new FlowLayout(FlowLayout.LEFT));
        bpos.setInsets(new Insets(0, 0, 0, 0));
        ConstrainAddControl(bpos, 1, true, gb, cons);
        bpos.add(makeButton(fRes.getString("axes.button.2d"), CMD_VIEW_2D, fCommandCenter, fRes.getString("axes.button.2d.tip")));
        bpos.add(makeButton(fRes.getString("axes.button.3d"), CMD_VIEW_3D, fCommandCenter, fRes.getString("axes.button.3d.tip")));
        return gb;
    }

    /**
     * Builds one row per name in s: an auto/manual checkbox bound to name + "Mode", then a spinner
     * bound to name with rows[i] values and arrows hidden. rows must be at least as long as s, and
     * each name needs an axes.prompt resource key or getString throws MissingResourceException.
     */
    protected static PropEditPanel makeAutoTable(String[] s, int[] rows, PropertyChangerBroker broker) {
        PropEditPanel gb = new PropEditPanel();
        gb.setBroker(broker);
        GridBagConstraints cons = new GridBagConstraints();
        // Changes the constraints' own Insets object, so the 5-pixel left gap stays in cons for
        // every row added below.
        Insets insets = cons.insets;
        insets.left = 5;
        gb.setLayout(new GridBagLayout());

        for (int i = 0; i < s.length; i++) {
            PropEditWidget ao = new CheckboxWidget(s[i] + "Mode", new Object[]{"auto", "manual"});
            ConstrainAddLabel(fRes.getString("axes.prompt." + s[i]), gb, cons);
            ConstrainAddControl(ao, 0.1, false, gb, cons);
            ((CheckboxWidget)ao).setPromptString(fRes.getString("axes.prompt.auto"));

            DoubleVecSpinnerWidget ve = new DoubleVecSpinnerWidget(s[i], DoubleVecSpinnerWidget.ROW, rows[i], false);
            ConstrainAddControl(ve, .9, true, gb, cons);
        }
        return gb;
    }

    protected static PropEditPanel getLightsTab(PropEditGroup def, PropertyEnumChoices comboBoxItems) {
        // def is not used here; LightMultiGroup builds its content from the choices alone.
        return new LightMultiGroup(comboBoxItems);
    }

    public String getHelpTopicKeyName() {
        // Prefixes the superclass key, so a key K becomes proped_axes_K.
        return "proped_axes_" + super.getHelpTopicKeyName();
    }

    public String getHelpTopicMapName() {
        return "axes_proped";
    }
}
