/*
 * Builds the root object's property panel as a single preferences tab with no info panel.
 * RootPreferencesTab stacks one grid panel in a vertical flow layout and fills it, top to bottom:
 * the Diary checkbox and DiaryFile field, then the Format combo box and FormatSpacing checkbox,
 * then a RecursionLimit spinner, with pairs of separators between the groups. Most prompts are
 * looked up as root.prompt plus the widget's property name, so each such property needs a matching
 * key in the panel bundle.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.IntegerSpinnerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.PropEditWidget;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class RootPropEdit extends PropEditTabPanel {

    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels"); 

    /**
     * The only tab name, read from the bundle at class load; getTabNames returns just this entry.
     */
    public final static String TAB_PREFERENCES  = fRes.getString("root.tabname.preferences");
    
    public RootPropEdit(PropertyEnumChoices Choices) {
        super(Choices);
    }
    
    /**
     * Returns names of property panel tabs.
     */
    protected String[] getTabNames() {
        return new String[] {TAB_PREFERENCES};
    }
    
    /**
     * Returns the contents of the first (default) tab
     * @param Choices Widget information
     */
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices Choices) {
        return new RootPreferencesTab(this,Choices);
    }
    
    /**
     * Root does not have an info panel.
     */    
    protected boolean hasInfoPanel() {
        return false;
    }
    
    private static class RootPreferencesTab extends PropEditGroup {
        private final RootPropEdit owner;

        /**
         * Root property editor widgets.
         * @param owner Root property editor tab panel
         * @param Choices Widget information
         */
        public RootPreferencesTab(RootPropEdit owner, PropertyEnumChoices Choices) {
            this.owner = owner;
            
            PropEditWidget widget;
            PropEditPanel tmpPanel = new PropEditPanel(this);
            GridBagConstraints c = new GridBagConstraints();
            this.setLayout(new VertFlowLayout(VertFlowLayout.TOP, true));
            this.setInsets(new Insets(0, 0, 0, 0));
            
            tmpPanel.setLayout(new GridBagLayout());
            this.add(tmpPanel);
            

            widget = new CheckboxWidget("Diary");
            PropEditPanel.ConstrainAddControl(widget, 1.0, true, tmpPanel, c);
            // The prompt key is built from the property name, root.prompt.Diary here;
            // ResourceBundle.getString throws MissingResourceException if a built key is absent.
            widget.setPromptString(fRes.getString("root.prompt."+widget.getProperty()));
        	
            widget = new EditfieldWidget("DiaryFile", EditfieldWidget.TYPE_STRING_SINGLE);
            PropEditPanel.AddLabelControl(widget, fRes.getString("root.prompt."+widget.getProperty()), 1.0, true, tmpPanel, c);
            
            PropEditPanel.ConstrainAddSeparator(true, tmpPanel, c);
            PropEditPanel.ConstrainAddSeparator(false,tmpPanel, c);

            
            EnumComboboxWidget ew = new EnumComboboxWidget("Format", Choices);
            PropEditPanel.AddLabelControl(ew, fRes.getString("root.prompt."+ew.getProperty()), 1.0, true, tmpPanel, c);
            

            // Keys are Format values such as short and bank; each label pairs the value with a
            // sample number written in that format.
            Hashtable tab = new Hashtable<Object, Object>();
             tab.put("short","short - '3.1416'");
             tab.put("long","long - '3.1415926535879'");
             tab.put("shortE","shortE - '3.1416e+00'");
             tab.put("longE","longE - '3.14159265358793e+00'");
             tab.put("shortG","shortG - '3.1416'");
             tab.put("longG","longG - '3.1415926535879'");
             tab.put("hex","hex - '400921fb54442d18'");
             tab.put("bank","bank - '3.14'");
             tab.put("+","+ - '+'");
             tab.put("rational","rational - '355/113'");

             // Applied after the widget is placed; the combo box then shows these labels for the
             // matching Format values.
             ew.setEnumNames(tab);

            // CompactCheckbox
            widget = new CheckboxWidget("FormatSpacing", Choices);
            PropEditPanel.AddLabelControl(widget, fRes.getString("root.prompt."+widget.getProperty()), 1.0, true, tmpPanel, c);
            // The cast holds because widget was just assigned a CheckboxWidget; the checkbox maps
            // its two states to the compact and loose FormatSpacing values.
            CheckboxWidget cw = (CheckboxWidget) widget;
            cw.setBooleanValues(new Object[] {"compact", "loose"});
            // The label column uses the root.prompt.FormatSpacing key, while the checkbox text
            // comes from root.prompt.Compact.
            cw.setPromptString(fRes.getString("root.prompt.Compact"));

            PropEditPanel.ConstrainAddSeparator(true, tmpPanel, c);

            PropEditPanel.ConstrainAddSeparator(false,tmpPanel, c);
            
            // RecursionLimit
            IntegerSpinnerWidget sw = new IntegerSpinnerWidget("RecursionLimit");
            PropEditPanel.AddLabelControl(sw, fRes.getString("root.prompt."+sw.getProperty()), 1.0, true, tmpPanel, c);
            // A minimum of 1 keeps the spinner from reaching zero or below, and each arrow step
            // moves the limit by 10, for example from 500 to 510.
            sw.setMinimum(1);
            sw.setUnitIncrement(10);
        }
    }

    /** 
     *  Return a string that contains the object type, to indicate
     *  to the help system which help keys to use.
     */
    public String getHelpTopicKeyName() {
        // The help key is proped_root_ followed by whatever the base tab panel returns.
        return new StringBuffer().append("proped_root_").append(super.getHelpTopicKeyName()).toString();
    }
    
    public String getHelpTopicMapName() {
        return "root_proped";
    }
}
