/*
 * Creates a fresh layout control for a type code. buildObject passes the type given to the
 * constructor to buildControl. buildControl switches over the LayoutFormat constants and
 * constructs the matching component, usually with a default label read from
 * LayoutEditor.sLayoutBundle. It then applies the shared default font and, for some controls,
 * default foreground and background colors. An unrecognised type yields null.
 */
package com.mathworks.ide.layout;

import com.mathworks.ide.layout.lowidgets.LOArrayView;
import com.mathworks.ide.layout.lowidgets.LOButton;
import com.mathworks.ide.layout.lowidgets.LOCardPanel;
import com.mathworks.ide.layout.lowidgets.LOCheckbox;
import com.mathworks.ide.layout.lowidgets.LOChoice;
import com.mathworks.ide.layout.lowidgets.LOGroupbox;
import com.mathworks.ide.layout.lowidgets.LOListbox;
import com.mathworks.ide.layout.lowidgets.LORadioButton;
import com.mathworks.ide.layout.lowidgets.LOScrollbar;
import com.mathworks.ide.layout.lowidgets.LOTabPanel;
import com.mathworks.ide.layout.lowidgets.LOTable;
import com.mathworks.ide.layout.lowidgets.LOTextArea;
import com.mathworks.ide.layout.lowidgets.LOTextField;
import com.mathworks.ide.layout.lowidgets.LOToggleButton;
import com.mathworks.ide.layout.lowidgets.LOTreeView;
import com.mathworks.mwt.MWCombobox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.latex.TexComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

class ControlFactory extends ObjectFactory {
    /**
     * Shared defaults read from Decorations once, when the class loads; every control built here
     * receives these same objects.
     */
    private static Font     sDefaultFont = Decorations.getFont(0);
    private static Color    sDefaultForeground = Color.black;
    private static Color    sDefaultBackground = Decorations.getColor(1);

    /**
     * Package-level accessors to the defaults applied to new controls.
     */
    static Font getDefaultFont() {
        return(sDefaultFont);
    }
    
    static Color getDefaultForeground() {
        return(sDefaultForeground);
    }
    
    static Color getDefaultBackground() {
        return(sDefaultBackground);
    }

    /**
     * The type code stored through initialize is what buildObject later passes to buildControl.
     */
    ControlFactory(int type, String displayName, String iconName) {
        initialize(type, displayName, iconName);
    }
    
    Object buildObject() {
        return(buildControl(getType()));
    }

    /**
     * Each call constructs a new component. Checkboxes, radio buttons, labels, group boxes, tab
     * panels, the TeX view and card panels get the default background. Only radio buttons and the
     * TeX view get the default foreground. Type codes not listed fall through the switch and
     * return null.
     */
    private static Object buildControl(int type) {
        Component             control = null;

        switch (type) {
            case LayoutFormat.PUSH_BUTTON:{
                control = new LOButton(LayoutEditor.sLayoutBundle.getString("button.button"));
                control.setFont(getDefaultFont());
                break;
            }
    
            case LayoutFormat.TOGGLE_BUTTON:{
                control = new LOToggleButton(LayoutEditor.sLayoutBundle.getString("togglebutton.toggle_button"));
                control.setFont(getDefaultFont());
                break;
            }
    
            case LayoutFormat.CHECKBOX:{
                control = new LOCheckbox(LayoutEditor.sLayoutBundle.getString("checkbox.checkbox"));
                ((LOCheckbox)control).setState(true);
                control.setFont(getDefaultFont());
                control.setBackground(getDefaultBackground());
                break;
            }
    
            case LayoutFormat.RADIO_BUTTON:{
                control = new LORadioButton(LayoutEditor.sLayoutBundle.getString("radiobutton.radiobutton"));
                control.setFont(getDefaultFont());
                control.setForeground(getDefaultForeground());
                control.setBackground(getDefaultBackground());
                break;
            }
    
            case LayoutFormat.LISTBOX:{
                control = new LOListbox(LayoutEditor.sLayoutBundle.getString("listbox.listbox"));
                control.setFont(getDefaultFont());
                break;
            }
    
            case LayoutFormat.SCROLLBAR:{
                // Scrollbars, tables, array views and card panels are created without label text
                // and keep their own font.
                control = new LOScrollbar();
                break;
            }
    
            case LayoutFormat.TEXT_AREA:{
                control = new LOTextArea(LayoutEditor.sLayoutBundle.getString("textarea.text_area"));
                control.setFont(getDefaultFont());
                break;
            }

            case LayoutFormat.LABEL:{
                control = new MWLabel(LayoutEditor.sLayoutBundle.getString("label.label"));
                ((MWLabel)control).setOpaque(false);
                control.setFont(getDefaultFont());
                control.setBackground(getDefaultBackground());
                break;
            }
    
            case LayoutFormat.GROUPBOX:{
                control = new LOGroupbox(LayoutEditor.sLayoutBundle.getString("groupbox.groupbox"));
                control.setFont(getDefaultFont());
                control.setBackground(getDefaultBackground());
                break;
            }
    
            case LayoutFormat.POPUP_MENU:{
                control = new LOChoice(LayoutEditor.sLayoutBundle.getString("choice.popup_menu"));
                control.setFont(getDefaultFont());
                break;
            }
            
            case LayoutFormat.TAB_PANEL:{
                control = new LOTabPanel(LayoutEditor.sLayoutBundle.getString("tabpanel.tabpanel"));
                control.setFont(getDefaultFont());
                control.setBackground(getDefaultBackground());
                break;
            }

            case LayoutFormat.TREE_VIEW:{
                control = new LOTreeView();
                control.setFont(getDefaultFont());
                break;
            }

            case LayoutFormat.COMBOBOX: {
                // The same localized string is passed both as the text and as the only entry of
                // the item array.
                String  s = LayoutEditor.sLayoutBundle.getString("combobox.combbox");
                String[] items = { s };
                
                control = new MWCombobox(s, items);
                control.setFont(getDefaultFont());
                break;
            }

            case LayoutFormat.TEXT_FIELD:{
                control = new LOTextField(LayoutEditor.sLayoutBundle.getString("textfield.text_field"));
                control.setFont(getDefaultFont());
                break;
            }

            case LayoutFormat.TEX_VIEW:{
                // The TeX view starts with a fixed sample formula instead of a bundle string and
                // gets no explicit font.
                control = new TexComponent("y=ax^2+bx+c");
                control.setForeground(getDefaultForeground());
                control.setBackground(getDefaultBackground());
                break;
            }

            case LayoutFormat.TABLE:{
                control = new LOTable();
                break;
            }
            
            case LayoutFormat.ARRAY_VIEW:{
                control = new LOArrayView();
                break;
            }
    
            case LayoutFormat.CARD_PANEL:{
                control = new LOCardPanel();
                control.setBackground(getDefaultBackground());
                break;
            }
        }
        return(control);
    }
}
