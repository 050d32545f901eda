/*
 * A group box for property editing that stacks its children vertically, with gaps and margins
 * scaled from the default font, and registers context help taken from two overridable getters.
 * Every add overload first passes any PropertyChanger component to insert, which goes to the
 * broker, and then adds it through addSimple, which skips that step. The static Constrain helpers
 * write anchor, fill, width, weight and insets into a caller's GridBagConstraints, and some also
 * add the component to a panel. Each helper overwrites those fields, so one constraints object can
 * be reused row after row.
 */
package com.mathworks.page.propertyeditor;

import com.mathworks.mlwidgets.help.CSHelpTopicMapRegistry;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.TwoPartSeparator;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Toolkit;

public class PropEditPanel extends MWGroupbox
{
    private PropertyChangerBroker fBroker;
    /**
     * Stays null until the first panel is constructed; the constructor treats null as the signal
     * to compute all three defaults, and both gaps stay 0 until then.
     */
    public static Insets DEFAULT_INSETS = null;
    public static int DEFAULT_HGAP = 0;
    public static int DEFAULT_VGAP = 0;

    /**
     * Example: a font height of 16 gives 16 / 3 = 5, used for all four insets and both gaps;
     * integer division makes any height below 3 give 0.
     */
    private static void initInsetsHgapVgap()
    {
        Toolkit T = Toolkit.getDefaultToolkit();
        FontMetrics fontMetrics = T.getFontMetrics(PropertyEditor.getDefaultFont());
        int fontHeight = fontMetrics.getHeight();
        // Keep the Insets at 1/3 of font size.
        int fontsize = fontHeight / 3;
        DEFAULT_INSETS = new Insets(fontsize, fontsize, fontsize, fontsize);
        DEFAULT_HGAP = fontsize;
        DEFAULT_VGAP = fontsize;
    }

    public PropEditPanel()
    {
        // Only the first panel does this; later panels reuse the static values.
        if (DEFAULT_INSETS == null)
        {
            initInsetsHgapVgap();
        }

        VertFlowLayout layout = new VertFlowLayout(VertFlowLayout.TOP, true);
        layout.setHgap(DEFAULT_HGAP);
        layout.setVgap(DEFAULT_VGAP);
        setLayout(layout);
        // Style 5 with zero margins is the same state that setLabel(null) sets just below.
        setStyle(5);
        setFont(PropertyEditor.getDefaultFont());

        setLabel(null);
        setMargins(new Insets(0, 0, 0, 0));

        // Register CST help context
        final String helpKeyName = getHelpTopicKeyName();
        // Subclass overrides of these getters run here, before the subclass's own fields are
        // initialized, so they see those fields at default values; a null or empty result skips
        // registration.
        if (helpKeyName != null && helpKeyName.length() > 0)
            setHelpTopicKey(helpKeyName);

        final String helpMapName = getHelpTopicMapName();
        if (helpMapName != null && helpMapName.length() > 0)       
            CSHelpTopicMapRegistry.registerTopicMap(this, helpMapName);
    }

    public PropEditPanel(PropertyChangerBroker broker)
    {
        // this() finishes the layout and help setup before the broker is stored.
        this();
        fBroker = broker;
    }


    public void setBroker(PropertyChangerBroker broker)
    {
        fBroker = broker;
    }

    public PropertyChangerBroker getBroker()
    {
        return fBroker;
    }

    public void setLabel(String label)
    {
        super.setLabel(label);
        // Any non-null label, including an empty one, switches to style 0 with the font-scaled
        // margins.
        if (label != null)
        {
            setStyle(0);
            setMargins(DEFAULT_INSETS);
        }
        else
        {
            setMargins(new Insets(0, 0, 0, 0));
            setStyle(5);
        }
    }

    /**
     * Changes only the margins and leaves the style alone, unlike setLabel.
     */
    public void setInsets(Insets insets)
    {
        super.setMargins(insets);
    }

    public void setInsets(int size)
    {
        setInsets(new Insets(size, size, size, size));
    }

    public void insert(PropertyChanger pc)
    {
        // Throws NullPointerException when no broker has been set; every add overload reaches this
        // for a PropertyChanger component.
        fBroker.insert(pc);
    }

    public Component add(Component comp)
    {
        // Registration runs before the component joins the container, so if insert throws, the
        // component is not added.
        if (comp instanceof PropertyChanger)
        {
            insert((PropertyChanger)comp);
        }
        return addSimple(comp);
    }

    public Component add(String name, Component comp)
    {
        if (comp instanceof PropertyChanger)
        {
            insert((PropertyChanger)comp);
        }
        return addSimple(name, comp);
    }

    public Component add(Component comp, int index)
    {
        if (comp instanceof PropertyChanger)
        {
            insert((PropertyChanger)comp);
        }
        return addSimple(comp, index);
    }

    public void add(Component comp, Object constraints)
    {
        if (comp instanceof PropertyChanger)
        {
            insert((PropertyChanger)comp);
        }
        addSimple(comp, constraints);
    }

    public void add(Component comp, Object constraints, int index)
    {
        if (comp instanceof PropertyChanger)
        {
            insert((PropertyChanger)comp);
        }
        addSimple(comp, constraints, index);
    }


    /**
     * Adds with no broker registration, even for a PropertyChanger.
     */
    protected Component addSimple(Component comp)
    {
        return super.add(comp);
    }

    protected Component addSimple(String name, Component comp)
    {
        return super.add(name, comp);
    }

    protected Component addSimple(Component comp, int index)
    {
        return super.add(comp, index);
    }

    protected void addSimple(Component comp, Object constraints)
    {
        super.add(comp, constraints);
    }

    protected void addSimple(Component comp, Object constraints, int index)
    {
        super.add(comp, constraints, index);
    }


    // HELP INTEGRATION:
    // By overriding the following methods it is much easier to ensure that CST
    // and context sensitive help is consistent throughout the application.
    /**
     * Gets the key name of the help topic that documents this component.
     *
     * @return help topic key name
     */
    public String getHelpTopicKeyName()
    {
        return null;
    }

    /**
     * Gets the name of a CST Topic Map file to attach to this component.
     *
     * @return CST Topic Map file name
     */
    public String getHelpTopicMapName()
    {
        return null;
    }

    public  static void ConstrainAddSeparator(boolean levelAbove, PropEditPanel panel, GridBagConstraints constraints)
    {
        TwoPartSeparator separator = null;
        // A true levelAbove gives a raised separator; otherwise the default separator is used.
        if (levelAbove)
            separator = new TwoPartSeparator(TwoPartSeparator.RAISED, false);
        else
			separator = new TwoPartSeparator();
        // Add separator
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.BOTH;
        // REMAINDER makes the separator the last cell in its row, so it spans the remaining
        // columns.
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.weightx = 1.0;
        // The insets object is changed in place rather than replaced.
        constraints.insets.right = 5;
        constraints.insets.bottom = 5;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        panel.add(separator, constraints);
    }

    public static MWLabel ConstrainMakeLabel(String label, GridBagConstraints constraints)
    {
        MWLabel theLabel = null;
        // With null constraints no label is created and null is returned.
        if (constraints != null)
        {
            // Appends a colon unless the label is null, empty or a single space: "Color" becomes
            // "Color:", while " " stays as it is.
            if (label != null && !label.equals(" ") && !label.equals(""))
            {
                label = label + ":" ;
            }

            theLabel = PropEditWidget.MakeLabel(label);

            // Add label

            constraints.anchor = GridBagConstraints.NORTHEAST;
            // NORTHEAST with no fill keeps the label at its natural size in the cell's top right;
            // a width of 1 leaves the next column for the control.
            constraints.fill = GridBagConstraints.NONE;
            constraints.gridwidth = 1;
            constraints.weightx = 0.0;
            constraints.insets.right = 5;
            constraints.insets.bottom = 5;
            constraints.insets.top = 0;
            constraints.insets.left = 0;
        }
        return theLabel;
    }

    public static MWLabel ConstrainAddLabel(String label, PropEditPanel panel, GridBagConstraints constraints)
    {
        MWLabel theLabel = null;
        // A null panel or null constraints adds nothing and returns null.
        if (panel != null && constraints != null)
        {
            theLabel = ConstrainMakeLabel(label, constraints);

            panel.add(theLabel, constraints);
        }
        return theLabel;
    }

    public static void ConstrainAddControl(Component widget, double weightX, boolean gridwidthRemainder, PropEditPanel panel , GridBagConstraints constraints)
    {
        ConstrainControl(weightX, gridwidthRemainder, constraints);

        // No null check here, unlike ConstrainAddLabel, so panel must be non-null.
        panel.add(widget, constraints);
    }

    public static void ConstrainControl(double weightX, boolean gridwidthRemainder, GridBagConstraints constraints)
    {
        // Add Control widget to gridbag
        constraints.anchor = GridBagConstraints.WEST;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.weightx = weightX;
        constraints.insets.right = 5;
        constraints.insets.bottom = 5;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        // REMAINDER ends the row with this control; otherwise it takes one cell, and the next add
        // continues on the same row.
        if (gridwidthRemainder)
            constraints.gridwidth = GridBagConstraints.REMAINDER;
        else
            constraints.gridwidth = 1;
    }

    //Adds the Label & other components to the GridBagLayout grid
    public static void AddLabelControl(Component widget, String label, double weightX, boolean gridwidthRemainder, PropEditPanel panel, GridBagConstraints constraints)
    {
        // The label is added before its constraints are overwritten for the control; GridBagLayout
        // copies the constraints when a component is added, so the label keeps its own settings.
        ConstrainAddLabel(label, panel, constraints);

        ConstrainControl(weightX, gridwidthRemainder, constraints);
        // Add little dummy 5 point space between
        // checkbox and label
        if (widget instanceof CheckboxWidget)
            constraints.insets.left = 5;
        else
            constraints.insets.left = 0;

        panel.add(widget, constraints);

        // The prompt is cleared only after the widget has been added.
        if (widget instanceof PropEditWidget)
        {
            ((PropEditWidget)widget).setPromptString("");
        }
    }

}
