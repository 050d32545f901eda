/*
 * Defines the text property editor as two tabs. Text, the default, is a TextTab holding a nine-row
 * String editor above a font group. Style is built by the static getTextStyle and holds colors,
 * line style and width, margin, the interpreter checkbox, position, rotation and alignment. The
 * static getTextPanel and getTextStyle both put a two-value Interpreter list into the caller's
 * choices before they build anything. Each TextTab stores its String editor in the static
 * stringWidget, and the propertyChanged override adds Editing off to every change sent through
 * this panel.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropEditTabPanel;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColorPickerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditareaWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EditfieldWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.EnumComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.FontPropsGroup;
import com.mathworks.page.propertyeditor.propeditwidgets.MeshPropsGroup;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

//=========================================================================
// Property Panel for a Text object 
//=========================================================================

public class TextPropEdit extends PropEditTabPanel {
    
    private static ResourceBundle fRes = 
        ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
    
    /**
     * Both labels are read from the bundle when the class initializes.
     */
    public static final String TAB_TEXT = fRes.getString("tabname.text");
    public static final String TAB_STYLE = fRes.getString("tabname.style");
    
    //-------------------------------------------------------------------------
    //  Widgets that are used internally
    //-------------------------------------------------------------------------
    protected static EditareaWidget stringWidget = null;
    
    public TextPropEdit(PropertyEnumChoices choices) {
        super(choices);
    }
    
    protected String[] getTabNames() {
        return new String[] {TAB_TEXT, TAB_STYLE};
    }
    
    /**
     * Index 0 is TAB_TEXT, which matches the TextTab that mtGetDefaultTab returns.
     */
    protected int getDefaultTabNameIndex() {
        return 0;  // Text tab is the default view
    }
    
    protected PropEditGroup mtGetDefaultTab(PropertyEnumChoices choices) {
        // The true flag is passed on to FontPropsGroup as its fromProperyEditor argument.
        return new TextTab(choices,true);
    }
    
    protected Component[] mtGetNonDefaultTabs(PropertyEnumChoices choices) {
        // This editor is passed as the broker for the Style panel.
        return new Component[] { getTextStyle(this,choices)};
    }
    
    public static PropEditGroup getTextPanel(PropertyChangerBroker b, PropertyEnumChoices choices) {
        // Changes the caller's choices map, so every later user of that map sees only "tex" and
        // "none" for Interpreter.
        choices.put("Interpreter",new String[]{"tex","none"});
        return new TextTab(choices,true);
    }

    /**
     * Text tab: the String editor first, then the font group, each added as a full grid row.
     */
    private static class TextTab extends PropEditGroup {
        
        public  TextTab(PropertyEnumChoices choices, boolean fromProperyEditor) {
            
            // One constraints object is shared by both rows added below.
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            this.setLayout(new GridBagLayout());

            // text
            TextPropEdit.stringWidget = new EditareaWidget("String");
            // Nine visible rows, with no prompt because the tab itself shows what the area edits.
            TextPropEdit.stringWidget.setNumRows(9);
            TextPropEdit.stringWidget.setHasPrompt(false);
            PropEditPanel.ConstrainAddControl(TextPropEdit.stringWidget, 1,
            true, this, gridBagConstraints);
            
            // Font
            PropEditPanel.ConstrainAddControl(new FontPropsGroup(choices, fromProperyEditor), 
                    1, true, this, gridBagConstraints);
         }
        
    }
    
    //-------------------------------------------------------------------------
    //  Style Panel
    //-------------------------------------------------------------------------
    public static PropEditPanel getTextStyle(PropertyChangerBroker b, PropertyEnumChoices choices) {
        
        // The panel is tied to the broker b, so its widgets report changes there.
        PropEditPanel panel = new PropEditPanel(b);
        GridBagConstraints gc = new GridBagConstraints();
        
        panel.setLayout(new GridBagLayout());
        
        // background color
        AddLabelControl(new ColorPickerWidget("BackgroundColor",choices),
        fRes.getString("text.prompt.BackgroundColor"),1,true,panel,gc);
        
        AddLabelControl(new ColorPickerWidget("EdgeColor",choices),
        fRes.getString("text.prompt.EdgeColor"),1,true,panel,gc);
        
        EnumComboboxWidget e = new EnumComboboxWidget("LineStyle",choices);
        // Shows the entries of MeshPropsGroup.LINE_STRINGS as the display names for the LineStyle
        // values taken from choices.
        e.setEnumNames(MeshPropsGroup.LINE_STRINGS);
        AddLabelControl(e, fRes.getString("text.prompt.linestyle"),1,true,panel,gc);
        
        AddLabelControl(new DoubleComboboxWidget("LineWidth"), 
        fRes.getString("text.prompt.linewidth"),1,true,panel,gc);
        
        // The Margin field is typed as a number scalar.
        AddLabelControl(new EditfieldWidget("Margin",EditfieldWidget.TYPE_NUMBER_SCALAR),
            fRes.getString("text.prompt.margin"),1,true,panel,gc);
        
        // Interpreter
        ConstrainAddSeparator(true,panel,gc);
        // Replaces any earlier Interpreter choices with exactly two values, which gives the
        // checkbox its two states, the same list getTextPanel sets.
        choices.put("Interpreter",new String[]{"tex","none"});        
        AddLabelControl(new CheckboxWidget("Interpreter",choices), 
        fRes.getString("text.prompt.Interpreter"),1,true,panel,gc);
        
        // Position is a column of three spinners, and the row spans 3 where the other rows span 1.
        AddLabelControl(new DoubleVecSpinnerWidget("Position",DoubleVecSpinnerWidget.COLUMN,3,false),
        	    fRes.getString("text.prompt.Position"),3,true,panel,gc);
        
        // Preset angles run from 90 down to -90.
        DoubleComboboxWidget rotStr = new DoubleComboboxWidget("Rotation",new String[]{"90.0","60.0","45.0","30.0","15.0","0.0","-15.0","-30.0","-45.0","-60.0","-90.0"});
        // Lowers the minimum to negative infinity, so no lower bound applies to the rotation.
        rotStr.setMin(Double.NEGATIVE_INFINITY);
        // Builds the prompt key from the property name, so here it is "text.prompt.Rotation".
        AddLabelControl(rotStr,fRes.getString("text.prompt." + rotStr.getProperty()),1,true,panel,gc);

        EnumComboboxWidget align = new EnumComboboxWidget("HorizontalAlignment",choices);
        AddLabelControl(align,fRes.getString("text.prompt." + align.getProperty()),1,true,panel,gc);

        EnumComboboxWidget validAlign = new EnumComboboxWidget("VerticalAlignment",choices);
        // The prompt is emptied because ConstrainAddLabel supplies the row label separately.
        validAlign.setPromptString("");
        ConstrainAddLabel(fRes.getString("text.prompt." + validAlign.getProperty()),panel,gc);
        ConstrainControl(1,true,gc);
        // Only this last row gets vertical weight, so it absorbs the extra height and keeps the
        // rows above packed at the top.
        gc.weighty = 1.0;
        panel.add(validAlign,gc);
        
        return panel;
        
    }
    
    /**
     * Puts Editing off into the same pair before passing it on, so each change sent through this
     * editor also turns editing off.
     */
    public void propertyChanged(PropertyPair p) {
        p.put("Editing","off"); // turn off editing before applying the change
        super.propertyChanged(p);
    }
    
    public String getHelpTopicKeyName() {
        StringBuffer b = new StringBuffer();
        // Prefixes the parent's key, so a parent key of "k" gives "proped_text_k".
        b.append("proped_text_");
        b.append(super.getHelpTopicKeyName());
        return b.toString();
    }

    public String getHelpTopicMapName() {
        return "text_proped";
    }
}
