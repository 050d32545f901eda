/*
 * Provides a base Swing panel that edits properties of one or more MATLAB objects through a list
 * of PropertyControl widgets that subclasses register. Subclasses add controls with
 * registerControl. setObject then detaches each control's listeners, attaches them to the new
 * objects, and initializes and names every control from those objects. When a control fires
 * editingStopped, its value is written back to all held objects. Static GridBagConstraints
 * factories and ready-made font, line, marker, arrowhead and alpha controls give subclasses a
 * shared layout and widgets. The button panel runs MATLAB inspect or refreshdata with a wait
 * cursor that a completion listener resets.
 */
package com.mathworks.page.plottool.propertyeditor.panels;

import com.mathworks.beans.EnumPair;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlwidgets.graphics.ColorPicker;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.plottool.propertyeditor.controls.ColorControl;
import com.mathworks.page.plottool.propertyeditor.controls.ComboControl;
import com.mathworks.page.plottool.propertyeditor.controls.PropertyControl;
import com.mathworks.page.plottool.propertyeditor.controls.RadioControl;
import com.mathworks.page.plottool.propertyeditor.controls.SliderControl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Customizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class PropertyPanel extends MJPanel implements Customizer, CellEditorListener {
    /**
     * Objects being edited. It is null or empty until setObject receives a non-empty array. The
     * same array is handed to every control and to the MATLAB button calls.
     */
    protected Object[] fObjects;
    /**
     * Controls in registration order. Every loop casts each element to PropertyControl, so only
     * PropertyControl instances may be stored here.
     */
    protected Vector fControls = new Vector();

    /**
     * One Matlab instance per panel, used for the button feval calls and passed to the error
     * handler when a call fails.
     */
    protected Matlab fMatlab = new Matlab();

    /**
     * Pixel spacing read by the GridBagConstraints factories. These fields are public, static and
     * not final, so a change affects every panel built afterwards.
     */
    public static int VERT_SPACE = 3;
    public static int HORIZ_SPACE = 3;
    public static int LG_VERT_SPACE = 10;
    public static int LG_HORIZ_SPACE = 15;

    public PropertyPanel() {
        setBorder(BorderFactory.createEmptyBorder(5,5,5,0));

        String name = getClass().getName();
        // Keeps only the simple class name. For example, "a.b.LinePropPanel" gives
        // "LinePropPanel". If the name has no dot, lastIndexOf returns -1 and the whole name is
        // kept. createButton relies on this name containing "PropPanel".
        setName(name.substring(name.lastIndexOf('.')+1, name.length()));
    }

    public void setObject(Object obj) {
        // Throws ClassCastException unless obj is an Object array. Null passes the cast.
        fObjects = (Object[]) obj;
        // Listeners are cleared before the emptiness check. A null or empty selection therefore
        // detaches the controls from the previous objects but leaves their displayed values as
        // they were.
        clearPropertyControlListeners();

        if (fObjects == null  ||  fObjects.length == 0)
            return;

        // Listeners are attached to the new objects before each control is initialized from them.
        addPropertyControlListeners(fObjects);

        for (int ii = 0;  ii < fControls.size();  ii++)
        {
            PropertyControl control = (PropertyControl) fControls.get(ii);
            control.initialize(fObjects, control.getPropertyName());
            // Gives each control a name such as "LinePropPanel.LineWidth", built from the panel
            // name and the control's property.
            control.setName(getName() + "." + control.getPropertyName());
        }
    }

    /**
     * Events whose source is not a PropertyControl are ignored. Only the control that raised the
     * event writes its value back.
     */
    public void editingStopped(ChangeEvent e) {
        // Apply the changes of the control that stopped editing.

        PropertyControl control = null;
        if (e.getSource() instanceof PropertyControl)
            control = (PropertyControl) e.getSource();

        if (control == null)
    	    return;

        // Applies the value to every held object. If setObject was never called, fObjects is null
        // and null is passed on.
        control.applyChanges(fObjects);
    }

    /**
     * Cancelling does nothing here, so no value is reverted by this panel.
     */
    public void editingCanceled(ChangeEvent e) {
    }

    /**
     * Each registered control attaches its own listeners to the given objects.
     */
    public void addPropertyControlListeners(Object[] obj) {
        for (int i = 0;  i < fControls.size();  i++)
            ((PropertyControl) fControls.get(i)).addPropertyControlListeners(obj);
    }

    /**
     * Forwards the listener only to controls registered at the time of the call. Controls
     * registered later do not receive it.
     */
    public void addCellEditorListener(CellEditorListener l)  {
        for (int ii = 0;  ii < fControls.size();  ii++)
           ((PropertyControl) fControls.get(ii)).addCellEditorListener(l);
    }

    public void clearPropertyControlListeners() {
        // Each control detaches whatever listeners it attached in addPropertyControlListeners.
        for (int i = 0;  i < fControls.size();  i++)
            ((PropertyControl) fControls.get(i)).clearPropertyControlListeners();
    }

    /**
     * A null control is ignored. Duplicates are not checked, so a control registered twice is
     * initialized twice on each setObject call.
     */
    public void registerControl(PropertyControl control) {
        if (control != null)
            fControls.add(control);
    }

    //---------------------------------------------------------------------
    protected static GridBagConstraints createLabelGBC() {
        // With zero horizontal weight, the label keeps its preferred width while the control
        // column takes any spare width. The label is left-anchored in one column.
        GridBagConstraints labelGBC = new GridBagConstraints();
        labelGBC.insets = new Insets(VERT_SPACE, HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        labelGBC.anchor = GridBagConstraints.WEST;
        labelGBC.weightx = 0;
        labelGBC.gridwidth = 1;

        return labelGBC;
    }

    protected static GridBagConstraints createControlGBC() {
        // The control cell takes extra horizontal space and stretches to fill it, so controls line
        // up to a common right edge.
        GridBagConstraints controlGBC = new GridBagConstraints();
        controlGBC.insets = new Insets(VERT_SPACE, HORIZ_SPACE, VERT_SPACE, HORIZ_SPACE);
        controlGBC.anchor = GridBagConstraints.WEST;
        controlGBC.weightx = 1.0;
        controlGBC.fill = GridBagConstraints.HORIZONTAL;
        controlGBC.gridwidth = 1;

        return controlGBC;
    }

    protected static GridBagConstraints createBottomSpacerGBC() {
        // The spacer is placed in the next row of the first column and spans all remaining rows
        // and columns. Because it absorbs the leftover space in both directions, the rows above
        // stay packed at the top.
        GridBagConstraints bottomSpacerGBC = new GridBagConstraints();
        bottomSpacerGBC.gridx = 0;
        bottomSpacerGBC.gridy = GridBagConstraints.RELATIVE;
        bottomSpacerGBC.gridwidth = GridBagConstraints.REMAINDER;
        bottomSpacerGBC.gridheight = GridBagConstraints.REMAINDER;
        bottomSpacerGBC.weightx = 1.0;
        bottomSpacerGBC.weighty = 1.0;
        bottomSpacerGBC.fill = GridBagConstraints.BOTH;

        return bottomSpacerGBC;
    }

    protected static GridBagConstraints createRightSpacerGBC() {
        // Reuses the bottom-spacer settings but moves the spacer to the next column of the first
        // row, so it absorbs spare width on the right instead.
        GridBagConstraints rightSpacerGBC = createBottomSpacerGBC();
        rightSpacerGBC.gridx = GridBagConstraints.RELATIVE;
        rightSpacerGBC.gridy = 0;

        return rightSpacerGBC;
    }

    protected static GridBagConstraints createSeparatorGBC() {
        // The separator spans the full row and has LG_VERT_SPACE, which is 10 pixels, above it to
        // set it apart from the preceding group.
        GridBagConstraints separatorGBC = new GridBagConstraints();
        separatorGBC.gridx = 0;
        separatorGBC.gridwidth = GridBagConstraints.REMAINDER;
        separatorGBC.insets = new Insets(LG_VERT_SPACE, 0, 0, 0);

        return separatorGBC;
    }

    protected static GridBagConstraints createButtonGBC() {
        // Pins the button column to the top row, spanning every remaining row and two columns. It
        // is anchored top-right with a 5-pixel left gap. Its vertical weight lets it take spare
        // height.
        GridBagConstraints buttonGBC = new GridBagConstraints();
        buttonGBC.gridy = 0;
        buttonGBC.gridheight = GridBagConstraints.REMAINDER;
        buttonGBC.gridwidth = 2;
        buttonGBC.anchor = GridBagConstraints.NORTHEAST;
        buttonGBC.fill = GridBagConstraints.HORIZONTAL;
        buttonGBC.weightx = 0;
        buttonGBC.weighty = 1.0;
        buttonGBC.insets = new Insets(0,5,0,0);

        return buttonGBC;
    }

    protected JPanel createButtonPanel() {
        // Builds the panel with only the Inspect button.
        return createButtonPanel(false);
    }

    /**
     * An outer BorderLayout holds an inner single-column grid on its EAST side, so buttons stack
     * along the right edge.
     */
    static class ButtonPanel extends MJPanel {
        public ButtonPanel(PropertyPanel props) {
            owner = props;
            setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3)); //create empty border
            setLayout(new BorderLayout());

            // Three rows in one column with 5-pixel gaps. At most two of the rows are filled here,
            // and the third leaves room for one more button.
            innerPanel = new MJPanel( new GridLayout(3, 1, 5, 5) );

            add(innerPanel, BorderLayout.EAST);
        }

        /**
         * Only this single-argument add is redirected into the inner grid. The other add overloads
         * still place components in the outer BorderLayout panel.
         */
        public Component add(Component c) {
            return innerPanel.add(c);
        }

        private final PropertyPanel owner;
        MJPanel innerPanel;
    }

    protected JPanel createButtonPanel(boolean includeRefresh) {
        //Place the 'Inspect' JButton in the panel
        MJButton inspectButton =
            createButton( PropertyEditorResources.getBundle().getString( "button.inspector" ),
                          "InspectorButton" );
        inspectButton.setToolTipText( PropertyEditorResources.getBundle().getString( "tooltip.inspector" ) );
        inspectButton.addActionListener(new ActionListener() {
            // Invoke Matlab command when button is pressed
            public void actionPerformed(ActionEvent e) {
                // The wait cursor stays until fInspectLsnr resets it when MATLAB reports
                // completion.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                // fObjects is passed directly as the argument array with zero outputs requested.
                // The refresh call instead wraps the array in a one-element array.
                fMatlab.feval("inspect", fObjects, 0,
                              fInspectLsnr);
            }
        });

        //Place the 'Refresh' JButton in the panel
        MJButton refreshButton = null;
        // The Refresh button exists only when it is requested. Otherwise refreshButton stays null
        // and is never added.
        if (includeRefresh) {
            refreshButton = createButton( PropertyEditorResources.getBundle().getString( "button.refreshdata" ),
                                          "RefreshButton" );
            refreshButton.setToolTipText(PropertyEditorResources.getBundle().getString( "tooltip.refreshdata" ) );
            refreshButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    // The held objects are sent as a single argument, and fRefreshLsnr handles
                    // completion.
                    fMatlab.feval("refreshdata",
                                  new Object[] { fObjects },
                                  0, fRefreshLsnr);
                }
            });
        }

        //Arrange JButtons in a panel
        MJPanel buttonPanel = new ButtonPanel(this); //use subclass
        buttonPanel.add(inspectButton);

        if (includeRefresh)
            buttonPanel.add(refreshButton);

        // The minimum height leaves room for three grid rows plus the two 5-pixel gaps. For
        // example, a 25-pixel button gives 25 × 3 + 10 = 85.
        buttonPanel.setMinimumSize(new Dimension(125, inspectButton.getPreferredSize().height * 3 + 10));

        return buttonPanel;
    }

    /**
     * Sets a fixed preferred width of 120 while keeping the natural height. The name combines the
     * part of the panel name before "PropPanel" with the suffix: "LinePropPanel" with
     * "InspectorButton" gives "LineInspectorButton". The panel name must contain "PropPanel",
     * otherwise indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
     */
    protected MJButton createButton(String label, String suffix) {
        String name = getName();
        MJButton button = new MJButton(label);
        // A button that is not default-capable cannot become the root pane's default button, so
        // pressing Enter elsewhere in the dialog does not trigger it.
        button.setDefaultCapable(false);
        button.setPreferredSize(new Dimension(120, button.getPreferredSize().height));
        button.setName(name.substring(0, name.indexOf("PropPanel")) + suffix);

        return button;
    }

    /**
     * Runs when the inspect call finishes. It always restores the default cursor and reports an
     * error only when the status is nonzero.
     */
    private MatlabListener fInspectLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (e.getStatus() != 0) {
                    ErrorHandler.showMatlabError("inspect", e, fMatlab);
                }
            }
    };

    /**
     * Does the same as the inspect listener for refreshdata, reporting errors under the label
     * "refresh".
     */
    private MatlabListener fRefreshLsnr = new MatlabListener() {
        public void matlabEvent(MatlabEvent e) {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (e.getStatus() != 0) {
                    ErrorHandler.showMatlabError("refresh", e, fMatlab);
                }
            }
    };

    //------------- compound control factory methods for inheritance

    protected MJPanel createFontPanel(CellEditorListener l) {
        // Uses "Color" as the text color property.
        return createFontPanel(l, "Color");
    }

    /**
     * Builds a two-row grid. Row 0 has the font name across columns 0–1 and the size in column 2.
     * Row 1 has the color in column 0 followed by the weight/angle pair across columns 1–2. When
     * colorName is null, there is no color control and the pair starts at column 0. The controls
     * receive listener l but are not registered with this panel.
     */
    protected MJPanel createFontPanel(CellEditorListener l, String colorName) {
        // set up the property controls
        ComboControl fontNameC  = new FontFamilyControl ("FontName", l);
        ComboControl fontSizeC  = new FontSizeControl   ("FontSize", l);
        ComboControl fontWeightC= new FontWeightControl ("FontWeight", l);
        ComboControl fontAngleC = new FontAngleControl  ("FontAngle", l);

        ColorControl fontColorC = null;
        if (colorName != null)
            fontColorC = new ColorControl(colorName, l,
                                          ColorPicker.NO_OPTIONS, ColorPicker.TEXT_ICON,
                                          PropertyEditorResources.getBundle().getString( "ColorControl.caption.textcolor" ));

        fontNameC.setWidth(140);
        fontSizeC.setWidth(60);
        fontWeightC.setWidth(70);
        fontAngleC.setWidth(70);

        // Weight and angle share one cell, side by side in equal-width columns.
        MJPanel p1 = new MJPanel(new GridLayout(1, 2, HORIZ_SPACE, VERT_SPACE));
        p1.add(fontWeightC);
        p1.add(fontAngleC);

        //  Add them to a panel
        MJPanel valuePanel = new MJPanel(new GridBagLayout());

        GridBagConstraints font_gbc = createControlGBC();
        // The font name spans two columns and stretches to take the spare width.
        font_gbc.gridwidth = 2;
        font_gbc.fill = GridBagConstraints.HORIZONTAL;
        font_gbc.weightx = 1.0;

        GridBagConstraints size_gbc = createControlGBC();
        size_gbc.gridwidth = 1;
        // The size and color cells keep their preferred widths and take no spare space.
        size_gbc.fill = GridBagConstraints.NONE;
        size_gbc.weightx = 0.0;

        size_gbc.gridy = 0;

        font_gbc.gridy = 0;
        font_gbc.gridx = 0;

        valuePanel.add(fontNameC, font_gbc);

        size_gbc.gridx = 2;
        valuePanel.add(fontSizeC, size_gbc);

        font_gbc.gridy = 1;
        size_gbc.gridy = 1;

        if (colorName != null) {
            // The color reuses the size constraints, so it keeps its natural width. The
            // weight/angle pair then starts at column 1.
            size_gbc.gridx = 0;
            valuePanel.add(fontColorC, size_gbc);
            font_gbc.gridx = 1;
            valuePanel.add(p1, font_gbc);
        } else {
            // Without a color control, the pair moves to column 0 and still spans two columns,
            // leaving column 2 empty in row 1.
            font_gbc.gridx = 0;
            valuePanel.add(p1, font_gbc);
        }

        return valuePanel;
    }

    static public class SizeControl extends ComboControl {
        public SizeControl(String property, CellEditorListener l) {
            // Offers twelve preset sizes from 0.5 to 30, each label mapped to a Double. The combo
            // is editable, so other values can be typed. Twelve visible rows show every preset
            // without scrolling.
            super(property, l, new EnumPair[] {
                         new EnumPair("0.5",  new Double(0.5)),
                         new EnumPair("1.0",  new Double(1.0)),
                         new EnumPair("2.0",  new Double(2.0)),
                         new EnumPair("3.0",  new Double(3.0)),
                         new EnumPair("4.0",  new Double(4.0)),
                         new EnumPair("6.0",  new Double(6.0)),
                         new EnumPair("8.0",  new Double(8.0)),
                         new EnumPair("10.0", new Double(10.0)),
                         new EnumPair("15.0", new Double(15.0)),
                         new EnumPair("20.0", new Double(20.0)),
                         new EnumPair("25.0", new Double(25.0)),
                         new EnumPair("30.0", new Double(30.0)) });
            setCanBeEmpty(false);
            setCanBeNegative(false);
            setEditable(true);
            setMaximumRowCount(12);
            setWidth(60);
        }
    }

    static public class LineStyleControl extends ComboControl {
        public LineStyleControl(String property, CellEditorListener l) {
            // Maps five labels to codes 0 through 4 in list order. The icon array is parallel by
            // position, and "no line" has a null icon.
            super(property,                                  // property
                  l,                                         // listener
                  new EnumPair[] { new EnumPair("solid",     new Integer(0)),
                                   new EnumPair("dashed",    new Integer(1)),
                                   new EnumPair("dotted",    new Integer(2)),
                                   new EnumPair("dashdot",   new Integer(3)),
                                   new EnumPair("no line",   new Integer(4)) },
                  new String[]   { "linestyle-solid.gif",
                                   "linestyle-dash.gif",
                                   "linestyle-dot.gif",
                                   "linestyle-dashdot.gif",
                                   null });
            setWidth(70);
        }
    }


  static public class MarkerStyleControl extends ComboControl {
        public MarkerStyleControl(String property, CellEditorListener l) {
            // The codes do not follow list order: "none" maps to 13 and "circle" to 1. The icon
            // array is matched to the labels by position only, so reordering one list requires the
            // same reordering of the other. Fourteen entries fit the fourteen visible rows.
            super(property,                                  // property
                    l,                                         // listener
                    new EnumPair[] { new EnumPair("none",      new Integer(13)),
                            new EnumPair("circle",    new Integer(1)),
                            new EnumPair("square",    new Integer(5)),
                            new EnumPair("x",         new Integer(4)),
                            new EnumPair("point",     new Integer(3)),
                            new EnumPair("plus",      new Integer(0)),
                            new EnumPair("asterisk",  new Integer(2)),
                            new EnumPair("diamond",   new Integer(6)),
                            new EnumPair("triangle",  new Integer(7)),
                            new EnumPair("pyramid",   new Integer(8)),
                            new EnumPair("left",      new Integer(10)),
                            new EnumPair("right",     new Integer(9)),
                            new EnumPair("5-pt star", new Integer(11)),
                            new EnumPair("6-pt star", new Integer(12)) },
                    new String[]   { null,
                            "marker-circle.gif",
                            "marker-square.gif",
                            "marker-x.gif",
                            "marker-point.gif",
                            "marker-plus.gif",
                            "marker-asterisk.gif",
                            "marker-diamond.gif",
                            "marker-triangle.gif",
                            "marker-pyramid.gif",
                            "marker-left.gif",
                            "marker-right.gif",
                            "marker-pentoid.gif",
                            "marker-hexoid.gif" });
            setEditable(false);
            setMaximumRowCount(14);
            setWidth(70);
        }
    }

    static public class ArrowheadControl extends ComboControl {
        public ArrowheadControl(String property, CellEditorListener l) {
            // Sixteen labels map to codes that are not in list order: "ellipse" maps to 2 and
            // "diamond" to 11. Sixteen visible rows show every entry. The combo is not editable,
            // so only these values can be chosen.
            super(property,                                  // property
                  l,                                         // listener
                  new EnumPair[] { new EnumPair("none",        new Integer(0)),
                                   new EnumPair("plain",       new Integer(1)),
                                   new EnumPair("vback1",      new Integer(3)),
                                   new EnumPair("vback2",      new Integer(4)),
                                   new EnumPair("vback3",      new Integer(5)),
                                   new EnumPair("cback1",      new Integer(6)),
                                   new EnumPair("cback2",      new Integer(7)),
                                   new EnumPair("cback3",      new Integer(8)),
                                   new EnumPair("diamond",     new Integer(11)),
                                   new EnumPair("star4",       new Integer(9)),
                                   new EnumPair("rectangle",   new Integer(10)),
                                   new EnumPair("ellipse",     new Integer(2)),
                                   new EnumPair("rose",        new Integer(12)),
                                   new EnumPair("hypocycloid", new Integer(13)),
                                   new EnumPair("astroid",     new Integer(14)),
                                   new EnumPair("deltoid",     new Integer(15)) });
            setEditable(false);
            setMaximumRowCount(16);
            setWidth(80);
        }
    }

    static public class AlphaControl extends SliderControl {
        public AlphaControl(String property, CellEditorListener l) {
            // The slider runs from 0 to 100 and the multiplier scales the result. For example, a
            // slider position of 50 becomes 0.5, giving alpha in the range 0.0–1.0.
            super(property, l, 0, 100); // set range
            setMultiplier(0.01f);       // 1 ==> 0.01
        }
    }

    //----------------------------

    public static class FontFamilyControl extends ComboControl {
        /**
         * A font list shared by every instance. It stays null until the first successful listfonts
         * call fills it.
         */
        protected static String[] availableFonts = null;        // cache list of fonts

        public FontFamilyControl(String property, CellEditorListener l) {
            super(property,
                  l);
            setEditable(false);

            // Each instance created while the cache is still null schedules its own fetch.
            // Instances created after the cache is filled skip MATLAB entirely.
            if (availableFonts == null) {
                // Obtain the list of available fonts once MATLAB is ready.
                Matlab.whenMatlabReady(new Runnable() {
                    public void run()
                    {
                        try {
                            // Asks MATLAB for one output and casts it to a String array of font
                            // names.
                            availableFonts = (String[]) Matlab.mtFeval("listfonts", new Object[] {}, 1);
                        } catch (Exception e) {
                            // On failure the cache stays null and this control gets no options. A
                            // later instance will try the fetch again.
                            ErrorHandler.showJavaException("FontFamilyControl", e);
                            return;
                        }

                        // now spin off an event to the event dispatch thread to add fonts to the control.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // Each font name serves as both the displayed label and the stored
                                // value.
                                setOptions(availableFonts, availableFonts);
                            }
                        });
                    }
                });
            } else {
                // we've already cached the list of fonts...just set options
                setOptions(availableFonts, availableFonts);
            }
        }
    }

    static public class FontWeightControl extends ComboControl {
        public FontWeightControl(String property, CellEditorListener l) {
            // Localized labels from the resource bundle map to codes 0 through 3. Four visible
            // rows show all of them.
            super(property,
                  l,
                  new EnumPair[] { new EnumPair(PropertyEditorResources.getBundle().getString( "value.light" ),  new Integer(0)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.normal" ), new Integer(1)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.demi" ),  new Integer(2)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.bold" ),  new Integer(3)) } );
            setEditable(false);
            setMaximumRowCount(4);
        }
    }

    static public class FontAngleControl extends ComboControl {
        public FontAngleControl(String property, CellEditorListener l) {
            // Three localized angle labels map to codes 0 through 2.
            super(property,
                  l,
                  new EnumPair[] { new EnumPair(PropertyEditorResources.getBundle().getString( "value.normal" ),  new Integer(0)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.italic" ),   new Integer(1)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.oblique" ),  new Integer(2)) } );
            setEditable(false);
            setMaximumRowCount(3);
        }
    }

    static public class FontUnitsControl extends ComboControl {
        public FontUnitsControl(String property, CellEditorListener l) {
            // Five localized unit labels map to codes 0 through 4, and all five fit the visible
            // rows.
            super(property,
                  l,
                  new EnumPair[] { new EnumPair(PropertyEditorResources.getBundle().getString( "value.inches" ),      new Integer(0)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.centimeters" ), new Integer(1)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.normalized" ),  new Integer(2)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.points" ),      new Integer(3)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.pixels" ),      new Integer(4)) });
            setEditable(false);
            setMaximumRowCount(5);
        }
    }

    static public class FontSizeControl extends ComboControl {
        public FontSizeControl(String property, CellEditorListener l) {
            // Thirteen presets run from 5 to 30, with thirteen visible rows. Typed values are
            // allowed, matching SizeControl's settings but with a wider box.
            super(property,
                  l,
                  new EnumPair[] { new EnumPair("5.0",  new Double(5.0)),
                                   new EnumPair("6.0",  new Double(6.0)),
                                   new EnumPair("7.0",  new Double(7.0)),
                                   new EnumPair("8.0",  new Double(8.0)),
                                   new EnumPair("9.0",  new Double(9.0)),
                                   new EnumPair("10.0", new Double(10.0)),
                                   new EnumPair("11.0", new Double(11.0)),
                                   new EnumPair("12.0", new Double(12.0)),
                                   new EnumPair("14.0", new Double(14.0)),
                                   new EnumPair("16.0", new Double(16.0)),
                                   new EnumPair("20.0", new Double(20.0)),
                                   new EnumPair("24.0", new Double(24.0)),
                                   new EnumPair("30.0", new Double(30.0)) });
            setCanBeEmpty(false);
            setCanBeNegative(false);
            setEditable(true);
            setMaximumRowCount(13);
            setWidth(100);
        }

        /**
         * Float and Double values are turned into text with the inherited fNumberFormat before
         * selection, so a numeric size is matched as formatted text. Any other type is passed
         * through unchanged.
         */
        public void setSelectedItem(Object selected) {
            if (selected instanceof Float)
                super.setSelectedItem(fNumberFormat.format(((Float)selected).floatValue()));
            else if (selected instanceof Double)
                super.setSelectedItem(fNumberFormat.format(((Double)selected).doubleValue()));
            else
                super.setSelectedItem(selected);
        }
    }

    static public class InterpreterControl extends ComboControl {
        public InterpreterControl(String property, CellEditorListener l) {
            // Three localized interpreter labels map to codes 0 through 2.
            super(property,
                  l,
                  new EnumPair[] { new EnumPair(PropertyEditorResources.getBundle().getString( "value.tex" ), new Integer(0)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.latex" ), new Integer(1)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.none" ), new Integer(2)) });
            setEditable(false);
            setMaximumRowCount(3);
        }
    }

    /** this control is not of type ComboControl **/
    static public class AlignmentControl extends RadioControl {
        /**
         * Uses radio buttons with a parallel icon array instead of a drop-down list. Left, center
         * and right map to codes 0 through 2.
         */
        public AlignmentControl(String property, CellEditorListener l) {
            super(property, l,
                  new EnumPair[] { new EnumPair(PropertyEditorResources.getBundle().getString( "value.left" ), new Integer(0)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.center" ), new Integer(1)),
                                   new EnumPair(PropertyEditorResources.getBundle().getString( "value.right" ), new Integer(2))
                      },
                  new String[]   { "align-left.gif",
                                   "align-center.gif",
                                   "align-right.gif"
                      }, 0);
            // Fixes the minimum size at the preferred size measured during construction, so
            // layouts do not shrink the buttons below their initial size.
            setMinimumSize(new Dimension(getPreferredSize().width, getPreferredSize().height ));
        }
    }


}
