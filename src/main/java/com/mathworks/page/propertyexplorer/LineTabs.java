/*
 * Builds a tabbed property pane for line objects. The constructor loads an icon relative to this
 * class, adds one icon-only tab holding a panel of line editors, and then creates the inspector
 * tab. The panel pairs each label with its editor in three groups: style and marker, weight and
 * size, then color. Each editor is given the descriptor looked up by property name and that
 * property's current value from the beans passed to the constructor.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyDescriptor;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LineTabs extends PropertyTabbedPane {
    /**
     * szPANEL_NAMES holds one name per panel, so its length matches PANEL_NUMOF.
     */
    private static final int PANEL_LINE = 0;
    private static final int PANEL_NUMOF = 1;
    private static final String[] szPANEL_NAMES = new String[]{"Line"};
    /**
     * Filled on first use by the constructor, so later instances skip the lookup by name.
     */
    static Class lineTabsClass;

    public LineTabs(Object[] beans) {
        super(beans);
        // Resolves this class by name once and caches it, so the resource below is found relative
        // to this package.
        Class lineTabsType = lineTabsClass == null ? (lineTabsClass = loadClass("com.mathworks.page.propertyexplorer.LineTabs")) : lineTabsClass;
        ImageIcon icon = new ImageIcon(lineTabsType.getResource("resource/line.gif"));
        // The empty title leaves only the icon visible, and the panel name is passed as the tab's
        // tooltip.
        this.addTab("", icon, this.createLinePanel(), szPANEL_NAMES[0]);
        this.createInspectorTab();
    }

    protected PropertyPanel createLinePanel() {
        PropertyPanel panel = new PropertyPanel();
        GridBagConstraints componentConstraints = new GridBagConstraints();
        GridBagConstraints labelConstraints = new GridBagConstraints();
        PropertyDescriptor descriptor = null;
        Object unused1 = null;
        Object unused2 = null;
        panel.setLayout(new GridBagLayout());
        PropertyPanel.initComponentConstraints(componentConstraints);
        PropertyPanel.initLabelConstraints(labelConstraints);
        // One constraints object is reused for every add, which works because GridBagLayout copies
        // the constraints each time a component is added.
        PropertyPanel.initLabelConstraints(labelConstraints, 0, 0);
        panel.add(new JLabel("style:"), labelConstraints);
        PropertyPanel.initComponentConstraints(componentConstraints, 0, 1);
        // descriptor is overwritten for each property. Every editor receives its descriptor and
        // current value through initialize before it is added to the panel.
        descriptor = this.getPropertyDescriptor("LineStyle");
        PropertyComponent styleCombo = new LineStyleCombo();
        styleCombo.initialize(descriptor, this.getPropertyValue(descriptor));
        panel.add(styleCombo, componentConstraints);
        PropertyPanel.initLabelConstraints(labelConstraints, 0, 2);
        panel.add(new JLabel("marker:"), labelConstraints);
        PropertyPanel.initComponentConstraints(componentConstraints, 0, 3);
        descriptor = this.getPropertyDescriptor("Marker");
        PropertyComponent markerCombo = new MarkerTypeCombo();
        markerCombo.initialize(descriptor, this.getPropertyValue(descriptor));
        panel.add(markerCombo, componentConstraints);
        PropertyPanel.initLabelConstraints(labelConstraints, 1, 0);
        panel.add(new JLabel("weight:"), labelConstraints);
        PropertyPanel.initComponentConstraints(componentConstraints, 1, 1);
        descriptor = this.getPropertyDescriptor("LineWidth");
        PropertyComponent weightCombo = new LineWeightCombo();
        weightCombo.initialize(descriptor, this.getPropertyValue(descriptor));
        panel.add(weightCombo, componentConstraints);
        PropertyPanel.initLabelConstraints(labelConstraints, 1, 2);
        panel.add(new JLabel("size:"), labelConstraints);
        PropertyPanel.initComponentConstraints(componentConstraints, 1, 3);
        descriptor = this.getPropertyDescriptor("MarkerSize");
        PropertyComponent sizeCombo = new MarkerSizeCombo();
        sizeCombo.initialize(descriptor, this.getPropertyValue(descriptor));
        panel.add(sizeCombo, componentConstraints);
        PropertyPanel.initLabelConstraints(labelConstraints, 2, 0);
        panel.add(new JLabel("color:"), labelConstraints);
        PropertyPanel.initComponentConstraints(componentConstraints, 2, 1);
        // Color uses a component that the base pane supplies by name instead of an editor built
        // here.
        panel.add(this.getPropertyComponent("Color"), componentConstraints);
        return panel;
    }

    /**
     * Turns a ClassNotFoundException into a NoClassDefFoundError, keeping only the message text.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
