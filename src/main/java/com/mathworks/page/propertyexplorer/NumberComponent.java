/*
 * Serves as the base for numeric property editors. It sets up a US-locale NumberFormat from
 * overridable digit and integer-only settings. It lets a subclass supply a filtering document, and
 * shows the number in a bevel-bordered text field used as the custom editor. setDisplayedValue
 * formats or parses the incoming value, and each subclass turns the text back into a value in
 * getDisplayedValue.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.BorderLayout;
import java.beans.PropertyDescriptor;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.PlainDocument;

public abstract class NumberComponent extends PropertyComponent {
    protected NumberFormat mfmtNumber = null;
    protected JTextField mtxtNumber = new JTextField();
    protected PlainDocument mdocNumber = null;

    public NumberComponent() {
        this.mtxtNumber.setLayout(new BorderLayout());
        // The US locale fixes '.' as the decimal point and ',' as the grouping mark, whatever the
        // platform locale is.
        this.mfmtNumber = NumberFormat.getNumberInstance(Locale.US);
        // These getters run inside the superclass constructor before any subclass field
        // initializers, so overrides must return constants.
        this.mfmtNumber.setParseIntegerOnly(this.getParseIntegerOnly());
        this.mfmtNumber.setMaximumFractionDigits(this.getMaximumFractionDigits());
        this.mfmtNumber.setMinimumFractionDigits(this.getMinimumFractionDigits());
        this.mtxtNumber.setBorder(BorderFactory.createEmptyBorder());
        this.mtxtNumber.setHorizontalAlignment(JTextField.LEFT);
        this.initDocument();
        if (this.mdocNumber != null) {
            this.mtxtNumber.setDocument(this.mdocNumber);
        }

        // This bevel border replaces the empty border set earlier.
        this.mtxtNumber.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        this.setCustomEditor(this.mtxtNumber);
    }

    public NumberComponent(PropertyDescriptor descriptor, Object value) {
        this();
        // initialize runs only after the no-argument constructor has built the field and its
        // document.
        this.initialize(descriptor, value);
    }

    protected abstract void initDocument();

    protected int getMinimumFractionDigits() {
        return 0;
    }

    protected int getMaximumFractionDigits() {
        return 0;
    }

    protected boolean getParseIntegerOnly() {
        return true;
    }

    /**
     * The index is ignored, and the call is forwarded to the single-value form.
     */
    public void setDisplayedValue(int index, Object value) {
        this.setDisplayedValue(value);
    }

    public void setDisplayedValue(Object value) {
        String unused = "";
        if (value != null) {
            if (value instanceof String) {
                // The string is shown as given and then parsed only so the type check below sees a
                // number. If parsing fails, value stays a String and no mode changes. For example,
                // "42" parses to a Long, so an IntegerComponent stays in long mode.
                this.mtxtNumber.setText((String)value);

                try {
                    value = this.mfmtNumber.parse((String)value);
                } catch (ParseException e) {
                }
            } else {
                // Non-strings are formatted first, for example 12345 becomes "12,345".
                // IntegerDocument then drops the comma, leaving "12345".
                this.mtxtNumber.setText(this.mfmtNumber.format(value));
            }
        }

        // Only an Integer or a Float switches modes. The casts require an Integer value to reach
        // only an IntegerComponent and a Float value to reach only a DoubleComponent.
        if (value instanceof Integer) {
            ((IntegerComponent)this).setLong(false);
        } else if (value instanceof Float) {
            ((DoubleComponent)this).setDouble(false);
        }

    }

    public Object getDisplayedValue(int index) {
        return this.getDisplayedValue();
    }

    public abstract Object getDisplayedValue();

    public void addEditStoppedSupport() {
        // The inherited focus and enterKey listeners are attached to the text field itself, not to
        // this component.
        this.mtxtNumber.addFocusListener(this.focus);
        this.mtxtNumber.addKeyListener(this.enterKey);
    }
}
