/*
 * Edits five lighting properties of a graphic object through one editable combo box listing four
 * named presets, plus a custom-material entry except on Macintosh. Each preset is a five-number
 * array in PROPERTY_NAMES order. initialize(PropertyPair) gathers current values into
 * fPreviousMaterial and shows a matching preset name, a mixed-values text, or the numbers
 * themselves. When the user commits text, updateFromControlString takes one of three paths. A
 * preset name or typed numbers, clamped to MIN_VALUES and MAX_VALUES, are sent as one PropertyPair
 * of all five values. The custom entry opens a modal MaterialPropsGroup and dispatches its queued
 * actions.
 */
package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.page.propertyeditor.dialogs.ModalPropertyEditor;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyActionQueue;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;
import com.mathworks.util.PlatformInfo;

import java.util.ResourceBundle;

/**
 * Control for specifying the material properties of a graphic object.
 * It is an editable combobox which enables the user to select one of a few
 * pre-defined materials: shiny, dull, metal, default, or a custom material
 * edited in a dialog. It also supports direct editing of the material
 * properties as a string of numbers.
 */
public class MaterialComboboxWidget extends EnumComboboxWidget {
    
    static ResourceBundle fRes = ResourceBundle.getBundle (
        "com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    /**
     * Bounds per index, used by validateMaterial and by the dialog's spinners. The strengths and
     * SpecularColorReflectance lie in 0 to 1, and SpecularExponent is at least 1 with no practical
     * upper limit.
     */
    public static final double[] MAX_VALUES = {1.0, 1.0, 1.0, Double.MAX_VALUE, 1.0};
    public static final double[] MIN_VALUES = {0.0, 0.0, 0.0, 1.0, 0.0};        
    /**
     * This order fixes the meaning of every index in the bound, preset and fPreviousMaterial
     * arrays, so reordering it changes all of them together.
     */
    public static final String[] PROPERTY_NAMES = {"AmbientStrength","DiffuseStrength", 
        "SpecularStrength", "SpecularExponent", "SpecularColorReflectance"};
    
    private static final double[] MATERIAL_SHINY = {0.3, 0.6, 0.9, 20, 1.0};
    private static final double[] MATERIAL_DULL = {0.3, 0.8, 0.0, 25, 1.0};
    private static final double[] MATERIAL_METAL = {0.3, 0.3, 1.0, 25, 0.5};
    private static final double[] MATERIAL_DEFAULT = {0.3, 0.6, 0.9, 10, 1.0};
    /**
     * Sentinel stored when a property reports multiple values. Every entry lies below its minimum,
     * so a clamped user value can never equal it.
     */
    private static final double[] MATERIAL_MIXED = {-1.0, -1.0, -1.0, -1.0, -1.0};
    private static final String[] MATERIAL_NAMES = {"Shiny", "Dull", "Metal",
        "Default"};
    /**
     * Pairs with MATERIAL_NAMES by index. setEnumValues installs both, so a picked or typed preset
     * name maps back to its array.
     */
    private static final double[][] MATERIAL_VALUES = {MATERIAL_SHINY, MATERIAL_DULL,
        MATERIAL_METAL,MATERIAL_DEFAULT};
    
    private static final String CUSTOM_EDIT_STRING = 
        fRes.getString("material.option.custom_material");
    
    /**
     * Last known material, starting with the same numbers as MATERIAL_DEFAULT. It seeds the custom
     * dialog and sets validateMaterial's output length, and it stays five long because only
     * five-element arrays are assigned to it.
     */
    private double[] fPreviousMaterial = {0.3, 0.6, 0.9, 10.0, 1.0};
    
    /**********************************************************************
     * Creates the material combobox for the material property.
     *********************************************************************/
    
    public MaterialComboboxWidget() {
        // Starts with an empty item list. setEnumValues, which ignores its argument, is what fills
        // in the presets.
        super(fRes.getString("material.property"), new Object[0]);
    }
    
    /**********************************************************************
     * @param itemList        the supplied list of items in the combobox.
     * @see PropEditWidget#makeControls
     ***********************************************************************/
    protected void makeControls(Object[] itemList) {
        super.makeControls(itemList);
        // Text editing is turned on so the user can type the five numbers directly.
        fSelectableComboControl.setTextEditable(true);
    }
    
    public void setEnumValues(Object[] newValues) {        
        fEnumInfo.setEnumValues(MATERIAL_VALUES);
        fEnumInfo.setEnumNames(MATERIAL_NAMES);
        // On Macintosh the custom-material entry is not appended to the list.
        if (!PlatformInfo.isMacintosh())
            fEnumInfo.appendEnumValues(new Object[]{CUSTOM_EDIT_STRING}, true);
        fSelectableComboControl.setItems( fEnumInfo.getEnumNames() );      
    }
    
    public void initialize(double[] value) {
        // Arrays of any other length are ignored. If looking up a preset name throws, the values
        // are shown through initializeNotRecognized instead.
        if (value.length == PROPERTY_NAMES.length) {
            // The caller's array itself is stored, not a copy, so later slot writes in
            // initialize(PropertyPair) change that same array.
            fPreviousMaterial = value;
            try {
                fSelectableComboControl.setText(
                    fEnumInfo.getName(value),true);
            } 
            catch (Exception e) {
                initializeNotRecognized(value);
            }
        }
    }
    
    /**
     * Called when the value is not one of the named materials.
     */
    protected void initializeNotRecognized(Object value) {
        if (value instanceof double[]) {
            initializeNotRecognized((double[]) value);
        }
    }
   
    protected void initializeNotRecognized(double[] value) {
        // Only the all-minus-one sentinel shows the mixed-values text. Any other array is shown as
        // its numbers converted by num2str.
        if (MatlabData.equals(value, MATERIAL_MIXED))
            fSelectableComboControl.setText ("-- mixed values --",true);
        else
            fSelectableComboControl.setText(MatlabData.num2str(value),true);
    }
    
    public void initialize(PropertyPair properties) {
        
        String tooltip = "";
        boolean isKnown = false;
        // Walks the five names in order. The first property with multiple values replaces the
        // whole material with the sentinel, overwrites any tooltip lines built so far with the
        // mixed tooltip, and stops the loop.
        for (int i=0; i<PROPERTY_NAMES.length; i++) {
            if (properties.containsProperty(PROPERTY_NAMES[i])) {
                if (properties.isMultiple(PROPERTY_NAMES[i])) {
                    isKnown = true;
                    fPreviousMaterial = MATERIAL_MIXED.clone();
                    tooltip = fRes.getString("material.tooltip.mixed");
                    break;
                }
                // A value getDoubleValue rejects keeps the previous number in that slot but still
                // adds a tooltip line. isKnown turns true only on a multiple value or a successful
                // conversion.
                try {
                    fPreviousMaterial[i] = getDoubleValue(properties.getValue(PROPERTY_NAMES[i]));
                    isKnown = true;
                } catch (Exception e) { }
                tooltip += PROPERTY_NAMES[i] + ": " + 
                    MatlabData.convertToText(fPreviousMaterial[i]) + "\n";
            }
        }
        
        // If no property is present or convertible, the combo text and tooltip stay unchanged.
        if (isKnown) {
            initialize(fPreviousMaterial);
            getToolTip().setText(tooltip);
        }
        
    }
    
    /**
     * Accepts a Double, an Integer, or a double array whose first element is used. Any other type
     * throws with a localized message.
     */
    private double getDoubleValue(Object property) throws Exception {
        if (property instanceof Double) {
            return ((Double) property).doubleValue();
        }
        else if (property instanceof double[]) {
            return getDoubleValue((double[]) property);
        }
        else if (property instanceof Integer) {
            return ((Integer) property).doubleValue();
        }
        else throw new Exception(fRes.getString("material.error.no_double"));
    }
    
    /**
     * An empty array throws ArrayIndexOutOfBoundsException, which the caller's catch treats like
     * any rejected value.
     */
    private double getDoubleValue(double[] property) throws Exception {
        return property[0];
    }
    /**
     * Called when the value of the underlying text changes.
     */
    public void updateFromControlString() {
        
        String stringValue = fSelectableComboControl.getText();
        
        // The custom entry opens a modal editor seeded with fPreviousMaterial. resetText runs
        // afterwards and on any failure, and a null queue dispatches nothing.
        if (stringValue.equals(CUSTOM_EDIT_STRING)) {
            try {
                ModalPropertyEditor dialog = new ModalPropertyEditor(new MaterialPropsGroup(new PropertyEnumChoices()), getBroker());
                dialog.initialize(getPropertyPairs(fPreviousMaterial));
                PropertyActionQueue queue = dialog.activateDialog();
                fSelectableComboControl.resetText();
                if (queue != null)
                    queue.dispatchActions(this);
            }
            catch (Exception e) {
                fSelectableComboControl.resetText();
            }
        }
        else
        {
           // the separator line in the item list
           if (stringValue.equals("------------------")) {
               fSelectableComboControl.resetText();
           }
           else if (!stringValue.equals(fSelectableComboControl.fPreviousString)) {
             try {
                 // A preset name resolves through fEnumInfo to its array. If that throws, the text
                 // is parsed as numbers instead.
                 propertyChanged((double[]) fEnumInfo.getValue(stringValue));
             }
             catch (Exception e1) {
                 try {
                     // Parsed numbers are clamped per index: if str2num yields {0.5, 2, -1, 0.5,
                     // 0.8}, the result is {0.5, 1, 0, 1, 0.8}. A NumberFormatException resets the
                     // text, shows its message and returns before fPreviousString is updated.
                     propertyChanged(validateMaterial(MatlabData.str2num(stringValue)));
                 }
                 catch (NumberFormatException nfe) {
                    fSelectableComboControl.resetText();
                    setStatusText(nfe.getMessage());
                    return;
                }
            }
            // Recorded only after a successful change, so committing the same text again is
            // skipped by the check above.
            fSelectableComboControl.fPreviousString = stringValue;
          }
        }
    }
    
    public void propertyChanged(double[] newValues) {        
        propertyChanged(getPropertyPairs(newValues));
    }
    
    /**
     * Builds one PropertyPair for this widget's handle with all five values boxed as Double. A
     * null array yields null, and a non-null array needs at least five entries.
     */
    private PropertyPair getPropertyPairs(double[] newValues) {
        if (newValues != null) {
            PropertyPair pp = new PropertyPair(getHandle());
            for (int i=0; i<PROPERTY_NAMES.length; i++)
                pp.put(PROPERTY_NAMES[i], 
                    new Double(newValues[i]), false);
            return pp;
        }
        return null;
    }
    
    private double[] validateMaterial(double[] newMaterial) {
        // Output always matches fPreviousMaterial's length. When fewer numbers are given, the
        // remaining slots keep Java's default 0.0, and numbers past the fifth are dropped.
        double[] localMaterial = new double[fPreviousMaterial.length];
        
        for (int m=0; m<newMaterial.length && m<localMaterial.length; m++) {
            if (newMaterial[m] < MIN_VALUES[m]) {
                localMaterial[m] = MIN_VALUES[m];
            }
            else if (newMaterial[m] > MAX_VALUES[m]) {
                localMaterial[m] = MAX_VALUES[m];
            }
            else {
                localMaterial[m] = newMaterial[m];
            }
        }
        return localMaterial;
    }
    
    /**
     * @return the helpkey associated with this widget.
     */
    public String getHelpTopicKey() {
        // Help is keyed on the first property name, AmbientStrength.
        return PROPERTY_NAMES[0];
    }
        
}
