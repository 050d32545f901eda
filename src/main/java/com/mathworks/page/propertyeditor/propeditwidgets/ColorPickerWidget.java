package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWButton;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.PropertyChanger;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Faces the object knowing it is a PropertyChangerBroker;
 * deals to live color combo box and to color picker button.
 * Side observation: Note that colorpicker cobox is either enum or simple combobox
 * changer, while ColorPicker is broker.
 */

public class ColorPickerWidget extends
        PropEditPanel implements PropertyChangerBroker, ActionListener {

    protected MWButton fButtonControl = null;

    private ColorComboboxWidget fColorCombo;
    private String fPropName;
    private static ResourceBundle fRes =
            ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");

    private PropEditPanel fComboPanel;

    /**
     * Construct the picker with the name of the color property
     * and the default enums to fill at first choice-list.
     */
    public ColorPickerWidget(String prop, Object[] enums){
        // The property name must be set before makeControls, which builds the combo with it.
        fPropName = prop;
        makeControls(enums);
    }

    /* Make a ColorPicker with property name and enum choices. */
    public ColorPickerWidget(String prop, PropertyEnumChoices enumMap){
        fPropName = prop;
        makeControls(enumMap);
    }

    public Component getWidget(){
        return fComboPanel;
    }

    public void makeControls(Object[] enums){
        // Build the enum-object-value displaying combo-boxes.
        fColorCombo = new ColorComboboxWidget(fPropName, enums);
        /* Color combo is without any prompt when used with color picker.
         * Build the picker next to it. */
        fColorCombo.setPromptString("");
        makeControls();
    }

    protected void makeControls(PropertyEnumChoices enumMap){
        // Build the enum-object-value displaying combo-boxes.
        fColorCombo = new ColorComboboxWidget(fPropName, enumMap);
        /* Color combo is without any prompt when used with color picker.
         * Build the picker next to it. */
        fColorCombo.setPromptString("");
        makeControls();
    }

    /**
     * The cast requires the panel's layout at this point to be a VertFlowLayout; otherwise it
     * throws ClassCastException. That layout is then replaced by a BorderLayout.
     */
    public void makeControls(){
        VertFlowLayout layout = (VertFlowLayout)getLayout();
        layout.setVgap(0);
        layout.setHgap(0);

        fButtonControl = new MWButton(fRes.getString("colorpicker.buttonstring"));
        fButtonControl.addActionListener(this);

        // A 5-pixel horizontal gap; the combo takes the remaining width and the button keeps its
        // preferred width on the east side.
        setLayout(new BorderLayout(5, 0));
        add(fColorCombo, BorderLayout.CENTER);
        add(fButtonControl, BorderLayout.EAST);
        fComboPanel = this;
    }

    public void insert(PropertyChanger changer){
        // Changers inserted here report to this panel, which forwards each call to its own broker.
        changer.setBroker(this);
    }

    public void initialize(PropertyPair p){
        ((PropEditWidget)fColorCombo).initialize(p);
    }

    public void setEnabled(boolean tf) {
        // The button and combo are always enabled or disabled together.
        fButtonControl.setEnabled(tf);
        fColorCombo.setEnabled(tf);
    }

    public void actionPerformed(ActionEvent evt) {
        // Opens the same picker as the combo's custom entry, starting from the combo's last
        // double[] value.
        fColorCombo.launchColorPicker();
    }

/* Broker methods that pass calls from the combo control on to this panel's own broker. */

    public String getPropertyChangerListKey() {
        // Uses the combo's key, so this panel is listed under the combo's property.
        return fColorCombo.getPropertyChangerListKey();
    }

    /**
     * Every forwarding method below needs a broker to be set first.
     */
    public void propertyActionPerformed( MLEval ml, PropertyPair pp){
        getBroker().propertyActionPerformed(ml, pp);
    }

    public void propertyActionPerformed( MLEval ml){
        getBroker().propertyActionPerformed(ml);
    }

    public void propertyChanged(PropertyPair pp ) {
        getBroker().propertyChanged(pp);
    }

    public void setStatusText(String s){
        getBroker().setStatusText(s);
    }

    public void setStatusText(){
        getBroker().setStatusText();
    }

    public void setCommandEnabled(int n, boolean tf){
        getBroker().setCommandEnabled(n, tf);
    }

// Empty interface stubs; handles are taken from the broker.
    public void setHandle( HGHandle sel_handle ) {}
    public void setHandle( HGHandle[] sel_handles ) { }
    public HGHandle[] getHandle(){ return getBroker().getHandle (); }
    public void initialize() {}

    public void setPromptString(String s){
        fColorCombo.setPromptString(s);
    }
}
