package com.mathworks.page.propertyeditor.propeditwidgets;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.page.utils.MatlabData;
import com.mathworks.page.utils.PropertyEnumChoices;

import java.awt.Color;
import java.awt.Component;
import java.text.DecimalFormat;
import java.util.Hashtable;

/**
 * Widget for editing colors by name or as a custom RGB color.
 * Includes string-to-matrix conversion code to handle numericly-specified colors.
 * Heuristics are used to identify and handle named and generically-specified colors.
 */


public class ColorComboboxWidget extends EnumComboboxWidget {
    private Color fPreviousColor = null;

    public ColorComboboxWidget(String loc, PropertyEnumChoices objs){
        super(loc, objs);
    }

    public ColorComboboxWidget(String loc, Object[] objs){
        super(loc, objs);
    }

    public ColorComboboxWidget(String loc){
        super(loc);
    }

    /**
     * fShortNamesLookup is static, so each instance puts the same eight pairs again.
     * COLOR_NAMES_SHORT and COLOR_VALUES pair by index, so their orders must match.
     */
    protected void makeControls(Object[] objs) {
        super.makeControls(objs);
        // All meaningful values other than no color are editable custom strings.
        fSelectableComboControl.setTextEditable(true);
        for(int i = 0; i < COLOR_NAMES_SHORT.length; i++) {
            fShortNamesLookup.put(COLOR_NAMES_SHORT[i], COLOR_VALUES[i]);
        }
    }

    public Component getWidget(){
        return fSelectableComboControl;
    }

    public Component getPrompt() { return fPrompt; }

    public void setPromptString(final String str){
        fPrompt.setText(str);
    }

    public void setEnumValues(Object[] objs){
        // The list always starts with the eight basic colors. A non-empty objs appends those
        // values and takes their display names from SPECIAL_NAMES. An empty objs leaves only the
        // eight colors.
        fEnumInfo.setEnumValues(COLOR_VALUES);
        fEnumInfo.setEnumNames(COLOR_NAMES);
        Hashtable table;
        if(objs.length > 0){
            fEnumInfo.appendEnumValues(objs, true);
            table = SPECIAL_NAMES;
            fEnumInfo.setEnumNames(table);
        }

        /* All meaningful values are custom editable */
        fSelectableComboControl.setItems(fEnumInfo.getEnumNames());
    }

   /* Translate function for none-values to proper terms, if they show up inside color elements. */
    private static Hashtable makeSpecialNameHashtable(){
        // A capacity of 6 with load factor 1.0 holds the five entries without rehashing.
        Hashtable hash = new Hashtable(6, (float)1.);
        hash.put("none", getResString("color.enum.none"));
        hash.put("interp", getResString("color.enum.interp"));
        hash.put("flat", getResString("color.enum.flat"));
        hash.put("texturemap", getResString("color.enum.texturemap"));
        hash.put("auto", getResString("color.enum.auto"));
        return hash;
    }

    public void initialize(Object objValue){
        // Only a double[] value gives the picker a starting color. Any other value clears it, so
        // the picker then opens without one.
        fPreviousColor = null;
        if (objValue instanceof double[])
            fPreviousColor = double2color((double[]) objValue);
        try {
            // getName throws for a value that is not a known enum; the catch shows a formatted
            // text instead.
            fSelectableComboControl.setText(fEnumInfo.getName(objValue), true);
        }
        catch (Exception e) {
            initializeNotRecognized(objValue);
        }
    }

    /* Format the value as best you can to place in control. Only called
     * if value not directly recognizable as color enum.
     */
    protected void initializeNotRecognized(Object objValue)       {
        String s;
        if(objValue instanceof double[]) {
            // Each element is formatted with three decimals, e.g. 0.5 as "0.500".
            s = MatlabData.num2str((double[])objValue, new DecimalFormat("##0.000"));
        } else if(objValue instanceof String){
            s = (String)objValue;
        } else {
            s = getResString("color.color.black");
            setStatusText(getResString("color.error.initbegin")
                    + getProperty() + getResString("color.error.initend"));
        }
        fSelectableComboControl.setText(s, true);
    }

    /*
     * Handles internal, custom, and external events,
     * aiming to go through the heuristics for string parsing and conversion.
     * Ideally return if no event has actually occurred, so as
     * not to hose parent's combo-box interpreting cycle.
     */
    public void updateFromControlString() {
        String s = fSelectableComboControl.getText();
        String errString = "";

        // The checks run in this order: the custom entry opens the picker, the separator line
        // restores the text, and unchanged text is ignored. New text is then tried as an enum
        // name, then as a one-letter shorthand, then as a numeric triple.
        if(s.equals(CUSTOM_EDIT_STRING))
            launchColorPicker();
        else if(s.equals("------------------"))
            fSelectableComboControl.resetText();
        else if(!s.equals(fSelectableComboControl.fPreviousString)) {
            try {
                propertyChanged(fEnumInfo.getValue(s));
            } catch (Exception e){
                // Lowercasing lets "R" match the shorthand "r".
                if (fShortNamesLookup.containsKey(s.toLowerCase()))
                    propertyChanged(fShortNamesLookup.get(s.toLowerCase()));
                else {
                    try {
                        double[] cmap = getDoubleValue(s);
                        /* Might add consistency check for matrix elements. */
                        propertyChanged(cmap);
                    } catch (NumberFormatException nfe){
                        fSelectableComboControl.resetText();
                        errString = nfe.getMessage();
                    }
                }
            }
            if (errString.length() == 0)
                fSelectableComboControl.fPreviousString = s;
        }
        // An empty errString clears the status after success; otherwise it shows the parse
        // message.
        setStatusText(errString);
    }

      /* Parse the string into a three-element color value, or report a format error. */
    private double[] getDoubleValue(String s) throws NumberFormatException {
        double[] newValue = MatlabData.str2num(s);
        // Only strings that parse to exactly three numbers are accepted; two or four numbers raise
        // the format error.
        if(newValue.length != 3)
            throw new NumberFormatException(getResString("color.error.numberformat"));
        return newValue;
    }

    /* Fire up the color picker to choose a color value, if a color picker is available. */
    public void launchColorPicker(){
        Color previousColor = fPreviousColor;
        Matlab match = new Matlab();
        double[] colorvec = null;
        // Passes the last known color to the picker so it opens on the current value.
        if(previousColor != null) colorvec = color2double(previousColor);
        try {
            if(colorvec == null)
                match.feval("uisetcolor", null, 1, new UISetColorComplete());
            else {
                match.feval("uisetcolor", new Object[]{colorvec}, 1, new UISetColorComplete());
            }
        } catch(Exception e){
        }
    }

    public class UISetColorComplete implements CompletionObserver {
        public void completed(int i, Object obj){
            double colorvec[] = (double[]) obj;
            // A null result, or one with fewer than two elements, is dropped and the property
            // stays unchanged.
            if(colorvec != null && colorvec.length > 1)         // Sanity check.
                propertyChanged(colorvec);  // Inject value directly to parent.
        }
    }

    /* Conversions between java.awt.Color objects and doubles in [0,1]. */

    protected static double[] color2double(Color previousColor) {
        double[] colorvec;
        colorvec = new double[3];
        // Scales 0..255 to 0..1; for example a red of 128 gives 128/255 ≈ 0.502.
        colorvec[0] = previousColor.getRed() / 255.;
        colorvec[1] = previousColor.getGreen() / 255.;
        colorvec[2] = previousColor.getBlue() / 255.;

        return colorvec;
    }

    private static Color double2color(double[] mat){
        // Any length other than three maps to black.
        if(mat.length == 3)
            return new Color((float)mat[0], (float)mat[1], (float)mat[2]);
        else return Color.black;
    }

    // Lookup from single-character MATLAB color names
    private static Hashtable fShortNamesLookup = new Hashtable();

    private static final Hashtable SPECIAL_NAMES = makeSpecialNameHashtable();

    // resources
    private static final String CUSTOM_EDIT_STRING =
            getResString("color.option.customcolor");
    private static final double[] COLOR_YELLOW = { 1., 1., 0.},
            COLOR_MAGENTA = { 1., 0., 1.},
            COLOR_CYAN = { 0., 1., 1.},
            COLOR_RED = { 1., 0., 0.},
            COLOR_GREEN = { 0., 1., 0.},
            COLOR_BLUE = { 0., 0., 1.},
            COLOR_WHITE = { 1., 1., 1.},
            COLOR_BLACK = { 0., 0., 0.};

    private static final String[] COLOR_NAMES =
            { getResString("color.black"),
    getResString("color.white"),
            getResString("color.red"),
            getResString("color.green"),
            getResString("color.blue"),
            getResString("color.yellow"),
            getResString("color.magenta"),
            getResString("color.cyan")};
    private static final String[] COLOR_NAMES_SHORT =
            { "k", "w", "r", "g", "b", "y", "m", "c"};
    /**
     * Must stay in the same index order as COLOR_NAMES and COLOR_NAMES_SHORT.
     */
    private static final double[][] COLOR_VALUES =
            { COLOR_BLACK, COLOR_WHITE, COLOR_RED,
                    COLOR_GREEN, COLOR_BLUE, COLOR_YELLOW,
                    COLOR_MAGENTA, COLOR_CYAN};
}
