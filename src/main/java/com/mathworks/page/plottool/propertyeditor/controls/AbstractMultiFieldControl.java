package com.mathworks.page.plottool.propertyeditor.controls;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;

/**
 * The abstract superclass for Property Editor Controls that edit multi-field,
 * property values. (Not property values that are composed of multiple,
 * unrelated property values) Abstracts out the notion that the displayed value
 * is accepted whenever the focus leaves the control. Also deals with <enter>
 * key events.
 */
public abstract class AbstractMultiFieldControl extends PropertyControl {

    protected NumberFormat fNumberFormat;
    protected String fName;

    /**
     * Set while doEventResponse runs so that focus, action or key events it causes itself do not
     * call it again. A response that moves focus would otherwise re-enter it.
     */
    protected boolean fIgnoreEvents = false;

    public AbstractMultiFieldControl() {
        super();
        constructorHelper();
    }

    public AbstractMultiFieldControl(String name, CellEditorListener lsnr) {
        super(name, lsnr);
        constructorHelper();
    }

    private void constructorHelper() {
        // create a number formatter that doesn't do groupings
        // of 3 digits (ie 7,666,112.23)
        fNumberFormat = NumberFormat.getInstance(Locale.US);
        fNumberFormat.setGroupingUsed(false);
        // Locale.US makes the decimal separator '.' whatever the default locale is. With grouping
        // off and at most 5 fraction digits, 7666112.2345678 formats as "7666112.23457".
        setMaximumFractionDigits(5);
    }

    public String getName() {
        return fName;
    }

    public int getMaximumFractionDigits() {
        return fNumberFormat.getMaximumFractionDigits();
    }

    public void setMaximumFractionDigits(int digits) {
        fNumberFormat.setMaximumFractionDigits(digits);
    }

    /**
     * Called on focus loss, on action and on the Enter key, with the text field that raised the
     * event. One call never runs nested inside another.
     */
    protected abstract void doEventResponse(JTextField field);

    protected FocusListener focusLsnr = new FocusAdapter() {
        public void focusLost( FocusEvent evt ) {
            if( !fIgnoreEvents ){
                fIgnoreEvents = true;
                doEventResponse( (JTextField)evt.getSource() );
                fIgnoreEvents = false;
            }
        }
    };

    protected ActionListener actionLsnr = new ActionListener() {
        public void actionPerformed( ActionEvent evt ) {
            if( !fIgnoreEvents ) {
                fIgnoreEvents = true;
                doEventResponse( (JTextField)evt.getSource() );
                fIgnoreEvents = false;
            }
        }
    };

    protected KeyAdapter enterLsnr = new KeyAdapter() {
        public void keyPressed( KeyEvent evt ) {
            // Only Enter is handled here; other keys pass through untouched.
            if( !fIgnoreEvents && evt.getKeyCode() == KeyEvent.VK_ENTER ) {
                fIgnoreEvents = true;
                doEventResponse( (JTextField)evt.getSource() );
                fIgnoreEvents = false;
            }
        }
    };
}
