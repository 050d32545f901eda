/*
 * Lays out three rows, for XData, YData and ZData, in a grid-bag panel pinned to the top of a
 * zero-inset group. Each row uses the untranslated property name as its label beside a
 * DataComboboxWidget that edits that property.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.DataComboboxWidget;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

public class LineDataGroup extends PropEditGroup
{
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg." +
                                                                  "resources.RES_hgpanels");

    /*
     * ctor
     */
    public LineDataGroup(PropertyEnumChoices choices)
    {
        GridBagConstraints c = new GridBagConstraints();

        PropEditPanel panel = new PropEditPanel(this);

        setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP, PropEditPanel.DEFAULT_VGAP));
        // Zero insets let the group sit flush inside its container.
        this.setInsets(new Insets(0, 0, 0, 0));

        add(panel, BorderLayout.NORTH);
        // config main panel layout
        panel.setLayout(new GridBagLayout());

        // West anchoring is set before any row is added, so the shared constraints start out
        // anchored to the left.
        c.anchor = GridBagConstraints.WEST;

        // XData
        PropEditPanel.AddLabelControl(new DataComboboxWidget("XData"), "XData", 2.0, true,
                                      panel, c);

        // YData
        PropEditPanel.AddLabelControl(new DataComboboxWidget("YData"), "YData", 2.0, true,
                                      panel, c);

        // ZData
        PropEditPanel.AddLabelControl(new DataComboboxWidget("ZData"), "ZData", 2.0, true,
                                      panel, c);
    }
}
