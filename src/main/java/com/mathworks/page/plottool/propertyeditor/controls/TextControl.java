/*
 * Edits a property as text, in either a single-line field or a three-row area, converting between
 * typed property values and the text shown. setDisplayedValue turns null, numbers, strings and
 * string arrays into text and remembers it. getDisplayedValue parses the text back according to
 * the property's type name; on a malformed number it restores the remembered text and returns
 * null. Edits are committed through propertyEditStopped, which the focus and Enter listeners call
 * once addEditStoppedSupport has attached them, and fIgnoreEvents keeps those two paths from
 * committing the same edit twice.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.text.JTextComponent;

/**
 * Control for displaying and editing single line and multi-line text fields
 */
public class TextControl extends PropertyControl{
    
    //
    // Member variables
    //
    public JTextComponent fText = null;
    
    // These control how the text looks in and gets stored from the table
    protected boolean fIsMultiline = false;
    /**
     * US locale, grouping off and at most six fraction digits make formatted numbers parse back
     * with Double.valueOf: 12345.5 shows as "12345.5" rather than "12,345.5", and 0.12345678 shows
     * as "0.123457".
     */
    protected NumberFormat fNumberFormat;
    /**
     * Last text pushed by setDisplayedValue, restored by getDisplayedValue when the typed text
     * fails to parse as a number.
     */
    private String fPrevText = "";
    
    //
    // Constructors
    //
    public TextControl() {
        constructorHelper(false);
    } 

    public TextControl(boolean isMultiline) {
        constructorHelper(isMultiline);
    } 

    public TextControl(String propertyName, CellEditorListener ancestor){
        super(propertyName,ancestor);
        constructorHelper(false);
    }
    
    public TextControl(String propertyName, CellEditorListener ancestor, boolean isMultiline){
        super(propertyName,ancestor);
        constructorHelper(isMultiline);
    }
    
    //
    // Common constructor helper
    //
    private void constructorHelper(boolean isMultiline){
        // Determine which type of text component to use        
        fIsMultiline = isMultiline; 
        // The area borrows the text field font so both kinds look alike, and with wrapping off
        // each line of a string array takes exactly one row.
        if (fIsMultiline) {
            MJTextArea ta = new MJTextArea();
            ta.setFont(UIManager.getFont("TextField.font"));
            ta.setLineWrap(false);
            ta.setRows(3);
            fText = ta;
        } else{
            fText = new MJTextField();
        }
        setCustomEditor(fText);
        
        // establish default number format
        fNumberFormat = NumberFormat.getInstance(Locale.US);
        fNumberFormat.setGroupingUsed(false);
        // Delegates to fNumberFormat, so this call must come after it is created; later calls
        // change how Float and Double values are shown.
        setMaximumFractionDigits(6);
    }
    
    //
    // Property Accessors
    //
    public String getName(){ return fText.getName(); }
    public void setName(String name) { fText.setName(name); }    

    public int getMaximumFractionDigits() {
        return fNumberFormat.getMaximumFractionDigits();
    }
    public void setMaximumFractionDigits(int i) {
        fNumberFormat.setMaximumFractionDigits(i);
    }     
    
    public int getRows() {
        int rval = 1;
        if (fText instanceof MJTextArea) {
            rval = ((MJTextArea)fText).getRows();
        }
        return rval;
    }
    public void setRows(int numRows) {
        if (fText instanceof MJTextArea) {
            ((MJTextArea)fText).setRows(numRows);
        }
    }
    public String getToolTipText(){ return fText.getToolTipText(); }
    public void setToolTipText(String tip) { fText.setToolTipText(tip); }    
    
    //
    // PropertyControl overrides
    //

    public void setDisplayedValue(Object obj){
        
        // Numbers get formatted.
        String strVal = "";
        if (obj == null){
            strVal = "";
        } else if (obj == PropertyControl.MIXED_VALUES) {
            strVal = (String) PropertyControl.MIXED_VALUES;
        } else if (obj instanceof String) {
            strVal = (String) obj;
        } else if (obj instanceof Integer) {
            strVal = Integer.toString(((Integer)obj).intValue());
        } else if (obj instanceof Float) {
            strVal = fNumberFormat.format(((Float)obj).floatValue());
        } else if (obj instanceof Double) {
            strVal = fNumberFormat.format(((Double)obj).doubleValue());
        } else { // Hack for string array values (e.g. title), one line per element
            // Class.getName of a String[] is "[Ljava.lang.String;", which this test matches;
            // {"A","B"} is shown as two lines, "A" and "B". Any other object type leaves the text
            // empty.
            String objClassName = obj.getClass().getName();
            if (objClassName.startsWith("[L") && objClassName.indexOf("String") > -1) {
                String[] titleVal = (String[]) obj;
                StringBuffer sb = new StringBuffer();
                for (int i=0; i<titleVal.length; i++) {
                    if (i>0) { sb.append('\n'); }
                    sb.append(titleVal[i]);
                }
                strVal = sb.toString();            
            }                
        }
        fText.setText(strVal);
        fPrevText = strVal; // Cache this for use w/ bad edits
    }
    
    /**
     * The focus and Enter listeners below act only after this method attaches them.
     */
    public void addEditStoppedSupport(){
        fText.addFocusListener(focusLsnr);
        fText.addKeyListener(enterLsnr);
    }

    /**
     * Shared empty array returned for a blank string-array property, so cleared text gives zero
     * elements rather than one empty string.
     */
    private String[] fNullTitle = { };
    public Object getDisplayedValue(){
        // Get text string from component
        String strVal = fText.getText();
        Object objVal = strVal;
        
        // Convert string to correct return type based on property type
        String type = this.getPropertyType().getName();
        // For an int property, "12" becomes Integer 12, while "1.5" or an empty field throws
        // NumberFormatException and takes the error path. A string-array property gets the whole
        // text as one element, line breaks included; any other type returns the raw String.
        try{
            if (type.equals("double")){
                objVal = Double.valueOf(strVal);
            }else if (type.equals("float")){
                objVal = Float.valueOf(strVal);
            }else if (type.equals("int")){
                objVal = Integer.valueOf(strVal);
            } else if (type.startsWith("[L") && type.indexOf("String") > -1) {
                if (strVal==null || strVal.length()==0) {
                    objVal = fNullTitle;
                } else {
                    String[] ary = new String[1];
                    ary[0] = strVal;
                    objVal = ary;
                }
            }            
        }catch(NumberFormatException e){
            // Report malformed numbers typed by the user
            ErrorHandler.showSimpleError(MessageFormat.format(PropertyEditorResources.getBundle().
                getString("PropertyControl.error.parse"), strVal), getTopLevelAncestor());
            
            // Reset text to last displayed value.
            fText.setText(fPrevText);
            fText.requestFocus();
            return null;    // null signals a failed edit
        }
        return objVal;        
    }

    // 
    // Listeners for text component
    // 
    protected boolean fIgnoreEvents = false;    // Prevents double-firing of property changes
    /**
     * Focus loss commits the edit; the flag is raised around propertyEditStopped so that a focus
     * or Enter event arriving while it runs is ignored.
     */
    protected FocusListener focusLsnr = new FocusAdapter(){
        public void focusLost(FocusEvent evt){
            if (fIgnoreEvents) return;
            fIgnoreEvents = true;
            propertyEditStopped();
            fIgnoreEvents = false;
        }
    };
    protected KeyAdapter enterLsnr = new KeyAdapter(){
        public void keyPressed(KeyEvent evt){
            if (fIgnoreEvents) return;
            // Only Enter commits; all other keys pass through untouched.
            if (evt.getKeyCode() != KeyEvent.VK_ENTER) return;
            
            // Special case for multiline text control so that <ENTER>
            //   still adds new lines to the text area!
            if (fEditor instanceof JTextArea) return;
            
            fIgnoreEvents = true;
            propertyEditStopped();
            evt.consume();  // Makes sure dialog DOESN'T see event            
            fIgnoreEvents = false;
        }
    };
}
