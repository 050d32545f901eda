package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJSlider;

import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Control for displaying and editing a slider
 */
public class SliderControl extends PropertyControl{
    
    //
    // Member variables
    //
    MJSlider fSlider = null;
    
    //
    // Constructors
    //
    public SliderControl(){
        // Default to no scaling (editor returns vals from 0-100) but
        //  allow subsequent calls to setMultiplier before display
        super();
        constructorHelper(0,100);
    }

    public SliderControl(String propertyName, CellEditorListener ancestor){
        super(propertyName,ancestor);
        // Default to no scaling (editor returns vals from 0-100) but
        //  allow subsequent calls to setMultiplier before display
        constructorHelper(0,100); 
    }
    
    public SliderControl(String propertyName, CellEditorListener ancestor, int min, int max){
        super(propertyName,ancestor);
        // Default to no scaling (editor returns vals from min-max) but
        //  allow subsequent calls to setMultiplier before display
        constructorHelper(min,max); 
    }
    
    //
    // Common helper called by all constructors
    //
    private void constructorHelper(int i_min, int i_max){
        // The slider starts at its minimum. Ticks are spaced every 10 but not painted.
        fSlider = new MJSlider(SwingConstants.HORIZONTAL, i_min, i_max, i_min);
        fSlider.setMajorTickSpacing(10);
        fSlider.setPaintTicks(false);
                
        // This is the editor component to use when editor is activated
        //  (as opposed to the renderer)
        setCustomEditor(fSlider);
    }
    
    //
    // Property Accessors
    //
    public String getName(){
        return fSlider.getName();
    }

    public void setName(String name) {
        fSlider.setName(name);
    }    
    
    // This gets saved w/ the Slider Control and use to go
    //  from slider value to displayed value.  NOTE: this control
    //  assumes that the editor slider returns ints.
    private float fMultiplier = 1; 
    public float getMultiplier() {
        return fMultiplier;
    }
    public void setMultiplier(float fMultiplier) {
        // Zero is ignored because setDisplayedValue divides by the multiplier, so the previous
        // non-zero scale stays in effect.
        if (fMultiplier!=0) this.fMultiplier = fMultiplier;
    }
    
    //
    // PropertyControl Overrides
    //
    public void setDisplayedValue(Object displayedVal){
        // Null, MIXED_VALUES and any type not listed below all leave the slider at 0.
        int editorVal = 0;
        if (displayedVal == null){
            editorVal = 0;
        } else if (displayedVal instanceof Integer) {
            // The slider holds displayed value divided by multiplier, truncated toward zero. With
            // multiplier 0.01, 0.5 gives 50 and 0.057 gives 5, not 6.
            editorVal = (int) ( ((Integer)displayedVal).floatValue() / fMultiplier) ;
        } else if (displayedVal instanceof Float) {
            editorVal = (int) ( (Float)displayedVal / fMultiplier );
        } else if (displayedVal instanceof Double) {
            editorVal = (int) ( (Double)displayedVal / fMultiplier );
        } else if (displayedVal == PropertyControl.MIXED_VALUES) {
            editorVal = 0;
        }
        fSlider.setValue(editorVal);
    }
    
    public void addEditStoppedSupport(){
        fSlider.addChangeListener(
            new ChangeListener(){
                public void stateChanged(ChangeEvent evt) {
                    // Only the final release commits an edit, so the positions passed through
                    // during a drag never fire propertyEditStopped.
                    if (!fSlider.getValueIsAdjusting()){
                        // Done moving slider and now let go
                        propertyEditStopped();
                    }
                }
            }
        );        
    }
    /** 
     * Return the (scaled) slider value w/ correct Object type
     */
    public Object getDisplayedValue(){
        // Get multiplied slider value
        float val = fSlider.getValue() * fMultiplier;

        // Determine the correct display type (NOTE: assumes that
        //  we are used w/ Int, Float, or Double property types only!
        Number typedVal = new Float(val);
        // Every type except double and int, including float, comes back as a Float. For int the
        // product is truncated, so slider 33 with multiplier 0.5 gives 16.5 and returns 16.
        String type = this.getPropertyType().getName();
        if (type.equals("double")){
            typedVal = new Double(val);
        } else if (type.equals("int")){
            typedVal = new Integer((int) val);            
        }
        return typedVal;
    }
}
