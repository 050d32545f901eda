/*
 * A tab panel with exactly one tab, whose content is a single styled text label showing a loading
 * message from the property editor resource bundle. mtGetDefaultTab builds a MessageTab, which
 * creates the label and stores it in its owner's fTextLabel field. setText then changes that
 * label's text. The panel reports an empty object type, no info panel and no help topic.
 */
package com.mathworks.page.propertyeditor;

import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.widgets.StyledTextLabel;

import java.awt.BorderLayout;
import java.util.ResourceBundle;

public class PropEditNullTabPanel extends PropEditTabPanel
{
    //Used for the temporary message panel in case that initialization takes a bit
    private  static ResourceBundle fResNull = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.resources.RES_PropertyEditor");

    /**
     * Assigned only inside MessageTab's constructor, so setText throws NullPointerException until
     * this panel's MessageTab has been built.
     */
    protected StyledTextLabel fTextLabel = null;


    protected boolean hasInfoPanel()
    {
        return false;
    }

    public PropEditNullTabPanel(PropertyEnumChoices classProps)
    {
        super(classProps);
    }

    public PropEditNullTabPanel()
    {
        // Passes no class properties on; mtGetDefaultTab ignores its argument in any case.
        this(null);
    }

    public void setText(String newText)
    {
        fTextLabel.setText(newText);
    }

    protected String getDefaultTabName()
    {
        return fResNull.getString("nullpanel.tabname");
    }

    protected String getDefaultText()
    {
        return fResNull.getString("nullpanel.message.loading");
    }

    public String getObjectType()
    {
        return "";
    }


    protected String[] getTabNames()
    {
        // One name only, matching the single MessageTab.
        return new String[]{getDefaultTabName()};
    }

    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices classProps)
    {
       return new MessageTab(this);
    }

    private static class MessageTab extends PropEditGroup
    {
            private final PropEditNullTabPanel owner;

                public MessageTab(final PropEditNullTabPanel owner)
                {
                    this.owner = owner;
                    setLayout(new BorderLayout(0,0));
                    // The label is stored in the owner's field, so later setText calls on the
                    // owner reach it; building a second MessageTab for the same owner would
                    // redirect setText to the newer label.
                    owner.fTextLabel = new StyledTextLabel(owner.getDefaultText());
                    // The tab's own font, which PropEditPanel's constructor sets to the editor
                    // default font.
                    owner.fTextLabel.setFont(getFont());
                    add(owner.fTextLabel, BorderLayout.CENTER);
                }
    }

    public String getHelpTopicKeyName()
    {
        return null;
    }
    public String getHelpTopicMapName()
    {
        return null;
    }

}
