/*
 * Builds the tab of common graphics object settings: an editable Tag field with a help line, a
 * Visible checkbox, and buttons that inspect the Parent and Children handles. All rows sit in one
 * GridBagLayout panel placed at the top of a BorderLayout. Separators divide the sections, and a
 * single GridBagConstraints is reused for every row.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.mwt.MWPanel;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.TwoPartPanel;
import com.mathworks.widgets.StyledTextLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

/**
 * Tab containing common graphics object properties
 */
public class GObjectInfoGroup extends PropEditGroup {

    /** Resource Bundle
    */
    protected static ResourceBundle fRes =
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /** The tab name to display
     */
    public static final String TAB_INFO = fRes.getString("goinfo.tabname");

    public GObjectInfoGroup(PropertyEnumChoices enums) {

        PropEditPanel goinfo = new PropEditPanel(this);
        GridBagConstraints constraints = new GridBagConstraints();

        this.setLayout(new BorderLayout());
        // NORTH gives the rows their preferred height at the top instead of stretching them over
        // the whole tab.
        this.add(goinfo, BorderLayout.NORTH);
        goinfo.setLayout(new GridBagLayout());

        // Constrain the tag property.
        PropEditPanel.AddLabelControl(new EditfieldWidget("Tag", EditfieldWidget.TYPE_STRING_SINGLE),
                "Tag", 1.0, true, goinfo, constraints);

        StyledTextLabel stl = new StyledTextLabel(fRes.getString("goinfo.tag.help"));
        stl.setFont(this.getFont());

        // Tag help
        PropEditPanel.ConstrainAddLabel(" ", goinfo, constraints);
        // A blank label takes the prompt position, so the help text sits in the control position
        // of its row.
        PropEditPanel.ConstrainControl(1.0, true, constraints);
        goinfo.add(stl, constraints);

        // Separator
        PropEditPanel.ConstrainAddSeparator(true, goinfo, constraints);

        // Constrain the visibility property.
        CheckboxWidget VizCheck = new CheckboxWidget("Visible", enums);
        PropEditPanel.AddLabelControl(VizCheck, fRes.getString("goinfo.visibility"),
                1.0, true, goinfo, constraints);
        VizCheck.setPromptString(fRes.getString("goinfo.visible"));

        // Separator
        PropEditPanel.ConstrainAddSeparator(true, goinfo, constraints);

        // Group inspect buttons together
        TwoPartPanel buttonPanel = new TwoPartPanel();
        // The button row uses a weight of 2.0, unlike the 1.0 of the other rows.
        PropEditPanel.ConstrainControl(2.0, true, constraints);
        goinfo.add(buttonPanel, constraints);
        ((MWPanel)buttonPanel.getWidget()).setLayout(new FlowLayout(FlowLayout.LEFT));

        // Add inspect parent button to tab
        HandleButtonWidget getParentButton = new HandleButtonWidget("Parent");
        // Neither inspect button gets a prompt label.
        getParentButton.setHasPrompt(false);
        ((MWPanel)buttonPanel.getWidget()).add(getParentButton);
        // Adding a button to the flow panel only displays it, so insert is also called for each
        // button to pass it to this group.
        this.insert(getParentButton);

        // Add inspect children button to tab
        HandleButtonWidget getChildrenButton = new HandleButtonWidget("Children");
        getChildrenButton.setHasPrompt(false);
        ((MWPanel)buttonPanel.getWidget()).add(getChildrenButton);
        this.insert(getChildrenButton);
    }
}
