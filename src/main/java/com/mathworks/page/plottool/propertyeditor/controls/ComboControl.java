/*
 * Shows a property as a Swing combo box whose entries come from label/value pairs, optionally
 * drawn as icons, and converts between the property's value and the combo's selection. setOptions
 * fills the model and passes each label with its value to putValueString. setDisplayedValue turns
 * a value into the item to select, and getDisplayedValue turns the selection back, parsing typed
 * text by the property's primitive type when the combo is editable. Programmatic selections switch
 * off the combo's action events through willFireActionEvents, so only user changes reach the
 * listener that addEditStoppedSupport attaches, and fPrevValue keeps the last displayed item so a
 * rejected edit can be rolled back.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;

import java.awt.Component;
import java.net.URL;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.event.CellEditorListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class ComboControl
extends PropertyControl
{
   /**
    * Created during field initialisation, before any constructor body runs, so every constructor
    * can pass it to setCustomEditor.
    */
   protected EventHackedComboBox fCombo = new EventHackedComboBox(this);
   /**
    * Indexed in step with the combo model, so icon i is drawn for model entry i. It stays null
    * unless icon names were given, and then the renderer clears icons.
    */
   protected Icon[] fIcons;
   /**
    * Set at construction, and set again by constructorHelper when an enum array is given.
    */
   protected NumberFormat fNumberFormat = createNumberFormat();

   public ComboControl()
    {
        super();
        setCustomEditor(fCombo);
    }
    public ComboControl(String name, CellEditorListener l)
    {
        super(name, l);
        setCustomEditor(fCombo);
    }
    /**
     * Runs the no-argument constructor first so the combo is installed as the editor before the
     * options are loaded.
     */
    public ComboControl(EnumPair[] enums)
    {
        this();
        constructorHelper(enums);
    }
    public ComboControl(String name, CellEditorListener l,
			EnumPair[] enumArray)
    {
        super(name, l);
        setCustomEditor(fCombo);
        constructorHelper(enumArray);
    }
   public ComboControl(String name, CellEditorListener l,
		       EnumPair[] enumArray, String[] iconStrings)
    {
        super(name, l);
	// Filled before constructorHelper installs the renderer; a null name leaves a null slot, which
	// the renderer shows as text.
	fIcons = new Icon[iconStrings.length];
	for (int i=0; i < iconStrings.length; i++) {
	    fIcons[i] = (iconStrings[i] == null ? null :
			 createIcon(iconStrings[i]));
	}
        setCustomEditor(fCombo);
        constructorHelper(enumArray);
    }
    /**
     * The model receives the display names, not the object values, so the combo lists names and
     * the renderer matches names. fNumberFormat is then replaced with a fresh format, dropping any
     * earlier setMaximumFractionDigits.
     */
    private void constructorHelper(EnumPair[] enumArray)
    {
        fCombo.setRenderer(new ComboCellRenderer(this));
        Object[] values = new Object[enumArray.length];
        String[] names = new String[enumArray.length];
        for (int i = 0; i < enumArray.length; i++)
        {
            values[i] = enumArray[i].getObjectValue();
            names[i] = enumArray[i].getName();
        }
        setOptions(values,names);
        fNumberFormat = createNumberFormat();
    }
    /**
     * US locale, no grouping, at most three decimals: 1234.56789 formats as "1234.568" and 0.5 as
     * "0.5".
     */
    private static NumberFormat createNumberFormat()
    {
        NumberFormat f = NumberFormat.getInstance(Locale.US);
        f.setGroupingUsed(false);
        f.setMaximumFractionDigits(3);
        return f;
    }

    public String getName()
    {
        return fCombo.getName();
    }
    public void setName(String name)
    {
        fCombo.setName(name);
    }

    public int getMaximumFractionDigits()
    {
        return fNumberFormat.getMaximumFractionDigits();
    }
    public void setMaximumFractionDigits(int i)
    {
        fNumberFormat.setMaximumFractionDigits(i);
    }

    /**
     * With labels, the model holds the labels and each label is paired with its field through
     * putValueString; labels must have at least fields.length entries. Without labels the raw
     * fields are listed. An empty array gives an empty model.
     */
    public void setOptions(Object[] fields, String[] labels)
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (labels != null)
        {
            for (int i = 0; i < fields.length; i++)
            {
                putValueString(labels[i], fields[i]);
                model.addElement(labels[i]);
            }
        }
        else
            for (int i = 0; i < fields.length; i++)
                model.addElement(fields[i]);

        fCombo.setModel(model);
    }

    public void addEditStoppedSupport()
    {
        // Events are still dropped while setDisplayedValue or a rollback runs, because
        // EventHackedComboBox checks willFireActionEvents.
        fCombo.addActionListener(action);
    }
   //to avoid "MIXED VALUES", set the combo to editable, set the text then
   //  if not editable, change back to non-editable.
    private Object fPrevValue = null;
    public void setDisplayedValue(Object value)
    {
        // Suppressing action events keeps this programmatic selection from being taken as a user
        // edit; the flag is restored at the end.
        fCombo.willFireActionEvents = false;
        if (value == MIXED_VALUES)
        {
            if (fCombo.isEditable())
                fPrevValue = MIXED_VALUES;
            else
            {
                // Swing ignores setSelectedItem for an item that is not in the list while the
                // combo is not editable, so editing is briefly allowed to make the selection
                // stick.
                fCombo.setEditable(true);
                fPrevValue = MIXED_VALUES;
                fCombo.setSelectedItem(fPrevValue);
                fCombo.setEditable(false);
            }
        }
        else
        {
            // valueToString is tried first; when it yields null, floats and doubles go through
            // fNumberFormat, so 2.0 shows as "2" and 0.12345 as "0.123"; other values are selected
            // unchanged.
            String s = valueToString(value);
            if (s != null)
                fPrevValue = s;
            else if (value instanceof Float)
                fPrevValue = fNumberFormat.format(((Float)value).floatValue());
            else if (value instanceof Double)
                fPrevValue = fNumberFormat.format(((Double)value).doubleValue());
            else
                fPrevValue = value;
        }
        // In the non-editable MIXED_VALUES case this repeats a selection already made above.
        fCombo.setSelectedItem(fPrevValue);
        fCombo.willFireActionEvents = true;
    }

    protected boolean fCanBeEmpty = true;
    public boolean getCanBeEmpty() { return fCanBeEmpty; }
    public void setCanBeEmpty(boolean b) { fCanBeEmpty = b; }
    protected boolean fCanBeNegative = true;
    public boolean getCanBeNegative() { return fCanBeNegative; }
    public void setCanBeNegative(boolean b) { fCanBeNegative = b; }

    /**
     * Only a String selection in an editable combo is parsed here; a String in a non-editable
     * combo goes through stringToValue, and any other item, or a null conversion, is returned as
     * it is. A null return means the edit was rejected and the previous value is shown again.
     */
    public Object getDisplayedValue()
    {
        // parse the number
        Object ret = fCombo.getSelectedItem();
        Object parsed = null;
        if (ret instanceof String)
        {
            if (fCombo.isEditable())
            {
                String s = (String)ret;
                // Class names for primitives are "double", "float" and "int", and a String array's
                // name starts with "[L", which the chain below relies on.
                String type = getPropertyType().getName();
                try
                {
                    // With fCanBeEmpty true an empty string goes on to parsing; for a numeric type
                    // Double.valueOf("") throws, so the user gets the parse error instead.
                    if (!fCanBeEmpty && s.length() == 0)
                    {
                        // print error dialog
                        String msg = MessageFormat.format(PropertyEditorResources.getBundle().getString("PropertyControl.error.empty"), s);
                        ErrorHandler.showSimpleError(msg, this.getTopLevelAncestor());
                        // reset to previous value
                        fCombo.willFireActionEvents = false;
                        fCombo.setSelectedItem(fPrevValue);
                        fCombo.willFireActionEvents = true;
                        fCombo.requestFocus();
                        return null;
                    }

                    // For "3.5" and a double property this yields Double 3.5; for a type matched
                    // by none of these branches parsed stays null and the raw text is returned.
                    if (type.equals("double"))
                        parsed = Double.valueOf(s);
                    else if (type.equals("float"))
                        parsed = Float.valueOf(s);
                    else if (type.equals("int"))
                        parsed = Integer.valueOf(s);
                    else if (type.startsWith("[L") && type.indexOf("String") > -1)
                        parsed = new String[] { s };
                }
                catch(NumberFormatException fe)
                {
                    // print error dialog
                    String msg = MessageFormat.format(PropertyEditorResources.getBundle().getString("PropertyControl.error.parse"), s);
                    ErrorHandler.showSimpleError(msg, this.getTopLevelAncestor());
                    // reset to previous value
                    fCombo.willFireActionEvents = false;
                    fCombo.setSelectedItem(fPrevValue);
                    fCombo.willFireActionEvents = true;
                    fCombo.requestFocus();
                    return null;
                }

                // check to see if negative
                if (!fCanBeNegative && (
                        ((type.equals("double") && ((Double)parsed).doubleValue() < 0) ||
                        (type.equals("float") && ((Float)parsed).floatValue() < 0) ||
                        (type.equals("int") && ((Integer)parsed).intValue() < 0))))
                {
                    // then print error dialog
                    String msg = MessageFormat.format(PropertyEditorResources.getBundle().getString("PropertyControl.error.negative"), s);
                    // Each cast in the condition runs only when its type test succeeds, because of
                    // short-circuit evaluation. Typing "-2" for an int property with
                    // fCanBeNegative false lands here, restores fPrevValue and returns null.
                    ErrorHandler.showSimpleError(msg, this.getTopLevelAncestor());
                    // reset to previous value
                    fCombo.willFireActionEvents = false;
                    fCombo.setSelectedItem(fPrevValue);
                    fCombo.willFireActionEvents = true;
                    fCombo.requestFocus();
                    return null;
                }
            }
            else
            {
                parsed = stringToValue((String)ret);
            }
        }

        // Falls back to the raw selection, which may itself be null when nothing is selected.
        if (parsed == null)
            parsed = ret;

        return parsed;
    } // getDisplayedValue

    /**
     * Accepts every value.
     */
    protected boolean validate(Object value)
    {
        return true;
    }

    /**
     * Selects the item in the combo box as it stands, without mapping it through the labels.
     */
    public void setSelectedItem(Object item)
    {
        fCombo.setSelectedItem(item);
    }

    public boolean isEditable()
    {
        return fCombo.isEditable();
    }
    public void setEditable(boolean editable)
    {
        fCombo.setEditable(editable);
    }
    public int getMaximumRowCount()
    {
        return fCombo.getMaximumRowCount();
    }
    public void setMaximumRowCount(int r)
    {
        fCombo.setMaximumRowCount(r);
    }

    // hack -- don't want ActionEvents thrown from 'combo's when just setting state
    static class EventHackedComboBox extends MJComboBox
    {
        /**
         * Cleared by ComboControl around programmatic selections; while it is false,
         * fireActionEvent drops the event.
         */
        protected boolean willFireActionEvents;
        private final ComboControl control;

        EventHackedComboBox(ComboControl control) {
            this.control = control;
            willFireActionEvents = true;
        }

        protected void fireActionEvent()
        {
            if (willFireActionEvents)
                super.fireActionEvent();
        }
    } // EventHackedComboBox

    /**
     * Looks up the rendered value in the control's current model and draws the icon at the same
     * index, so fIcons must follow the model's order.
     */
    static class ComboCellRenderer extends BasicComboBoxRenderer {
        private final ComboControl control;

        ComboCellRenderer(ComboControl control) {
            this.control = control;
        }

   	public Component getListCellRendererComponent(JList list, Object value,
                                                        int index, boolean isSelected, boolean cellHasFocus) {
            
        Component item = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // Set the icon; fall back to the text when there is no icon.
        ComboBoxModel m = control.fCombo.getModel();
        
        if (control.fIcons != null)
        {
            for (int i=0; i < m.getSize(); i++)
            {
                // Matching uses equals on the model entries, which are the labels when setOptions
                // was given labels; the first match wins.
                if (m.getElementAt(i).equals(value))
                {
                  setIcon(control.fIcons[i]);
                  if (control.fIcons[i] == null) {
                      setText(m.getElementAt(i).toString());
                  }
                  else {
                      // No text when there's an icon
                      setText(null);
                  }
                  return item;
                }
            }            
        } else {
            // Clears any icon the base renderer reuses when the control has no icons.
            setIcon(null);
        }

        // Reached also when no model entry equals the value, leaving the base renderer's text.
        return item;
        }
    }
    /**
        Creates an image Icon from a given resource name
     */
    private ImageIcon createIcon(String resource)
    {
	// The resource path is absolute on the class path, so the name is resolved under the fixed
	// resources folder whatever this class's package.
	Class thisClass = this.getClass();
	URL resourceURL =
	    thisClass.getResource("/com/mathworks/page/plottool/resources/" +
				  resource);
	return new ImageIcon(resourceURL);
    }
}
