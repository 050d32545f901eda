package com.mathworks.mwswing;

import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JCheckBox;

/**
 * A replacement for <code>JCheckBox</code> that supports
 * text with auto mnemonics and 
 * <code>Action</code>s that can specify the mnemonic index, component name and selection state.
 *
 */
public class MJCheckBox extends JCheckBox {
    
    /**
     * When false, setText passes the text through unchanged, so any '&' stays visible and no
     * mnemonic is derived.
     */
    protected boolean fAutoMnemonicEnabled = true;
    /** save the original string before it was filtered for the ampersands. */
    private String fOriginalString;
    /**
     * Created on the first non-null action and reused, so the same instance can be removed from
     * the old action in setAction.
     */
    private PropertyChangeListener fActionPropertyHandler;
    /**
     * Stays null unless threading checks were enabled at construction; setModel moves it to each
     * new model.
     */
    private ItemListener fSelectionSafetyListener;
    protected static final String BASE_NAME = "CheckBox";

    //
    // Constructors
    //
    
    /**
     * Creates an initially unselected check box button
     * with no text, no icon, and no mnemonic.
     */
    public MJCheckBox() {
	super();
        addSafetyListeners();
    }
    
    /**
     * Creates a check box whose properties are taken from the
     * specified <code>Action</code>.
     * @param action the <code>Action</code> of the check box.
     */
    public MJCheckBox(Action action) {        
        setAction(action);
        addSafetyListeners();
    }

    /**
     * Creates an initially unselected check box with
     * an icon.
     *
     * @param icon  an Icon image to display next to the check box
     */
    public MJCheckBox(Icon icon) {
	super(icon);
        addSafetyListeners();
    }
    
    /**
     * Creates a check box with text and specifies whether or
     * not it is initially selected.
     *
     * @param text the text of the check box.
     * @param selected a boolean that indicates whether the check box
     *  is initially selected (true) or not (false).
     */
    public MJCheckBox(String text, boolean selected) {
	super(text, selected);
	setText(text);
        addSafetyListeners();
    }
    
    /**
     * Creates a check box with an icon and specifies whether or
     * not it is initially selected.
     *
     * @param icon  an Icon image to display next to the check box
     * @param selected a boolean that indicates whether the check box
     *  is initially selected (true) or not (false).
     */
    public MJCheckBox(Icon icon, boolean selected) {
	super(icon, selected);
        addSafetyListeners();
    }

    /**
     * Creates an initially unselected check box with text.
     * @param text the text of the check box.
     */
    public MJCheckBox(String text) {
        setText(text);
        addSafetyListeners();
    }

    /**
     * Creates an initially unselected check box with the
     * specified text and icon.
     *
     * @param text the text of the check box.
     * @param icon  an Icon image to display next to the check box
     */
    public MJCheckBox(String text, Icon icon) {
	super(icon);
	setText(text);
        addSafetyListeners();
    }

    /**
     * Creates a check box with text and icon,
     * and specifies whether or not it is initially selected.
     *
     * @param text the text of the check box.
     * @param icon  an Icon image to display next to the check box.
     * @param selected a boolean that indicates whether the check box
     *  is initially selected (true) or not (false).
     */
    public MJCheckBox(String text, Icon icon, boolean selected) {
	super(icon, selected);
	setText(text);
        addSafetyListeners();
    }
    
    /**
     * Listeners are added only when threading checks are enabled. The item listener is on the
     * model, not the button, so setModel has to move it.
     */
    private void addSafetyListeners() {
        if (MJUtilities.threadingChecksEnabled()) {
            fSelectionSafetyListener = new ItemSafetyListener(this);
            getModel().addItemListener(fSelectionSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }
    
    /**
     * Sets this component's text from the specified String,
     * excising the first occurance of <code>'&'</code> from the
     * String, and using the character following that <code>'&'</code>
     * as the mnemonic, if mnemonic behavior is enabled.
     * A null string clears the text and the mnemonic.
     * @param s the text, may be null.
     */
    public void setText(String s) {
        // The unfiltered text is kept so setAutoMnemonicEnabled can re-apply it later with the
        // other ampersand handling; it is stored even when auto mnemonics are off.
        fOriginalString = s;
        if (!fAutoMnemonicEnabled) {
            super.setText(s);
            return;
        }
        if (null == s) {
            super.setText(null);
            // Mnemonic 0 clears any mnemonic left from earlier text.
            setMnemonic((char)0);
        }
        else {
            super.setText(MJUtilities.exciseAmpersand(s));
            MJUtilities.setMnemonicFromText(this, s);
        }
    }

    /**
     * Enables or disables the specual handling of <code>'&'</code>
     * in any text strings to be used as this component's label, precursor to
     * mnemonic displays.
     */
    public void setAutoMnemonicEnabled(boolean onOrOff) {
        fAutoMnemonicEnabled = onOrOff;
        // Re-applies the stored text so the change takes effect at once; with no stored text this
        // clears the text and, when enabled, the mnemonic.
        setText(fOriginalString);
    }
    
    /**
     * Returns whether or not the special handling of <code>'&'</code>
     * is enabled for any text strings to be used as this component's label, 
     * precursor to mnemonic displays.
     */
    public boolean isAutoMnemonicEnabled() {
        return (fAutoMnemonicEnabled);
    }

    
    /**
     * Listeners from the old action are detached before super.setAction, so a replaced action no
     * longer drives this button's selection.
     */
    public void setAction(Action a) {
        Action oldAction = getAction();
        if (oldAction != null) {
           oldAction.removePropertyChangeListener(fActionPropertyHandler);
        }
        if (oldAction instanceof MJAbstractAction) {
            // An MJAbstractAction is also an ItemListener, added further down; removing it stops
            // the old action from receiving this button's item events.
            removeItemListener((ItemListener) oldAction);
        }
        super.setAction(a);
        if(a == null){
            if(oldAction instanceof MJAbstractAction){                
                // The name is reset only when the old action was an MJAbstractAction; otherwise
                // the current name is left as is.
                setName(BASE_NAME);
            }
            return;
        }
                
        if (fActionPropertyHandler == null) {
            fActionPropertyHandler = new ActionPropertyHandler();
        }
        a.addPropertyChangeListener(fActionPropertyHandler);

        // Optional; must be an Integer when present or the cast throws.
        Integer i = (Integer) a.getValue("MnemonicIndex");
        if (i != null) {            
            setDisplayedMnemonicIndex(i.intValue());
        }
        
        String prefix = (String) a.getValue("ComponentName");
        if (prefix != null) {
            // For example, the prefix "Find" gives the name "FindCheckBox".
            setName(prefix + BASE_NAME);
        }
        
        if(a instanceof MJAbstractAction){
            Boolean c = ((MJAbstractAction) a).isSelected();
            // Selection is copied from the action before the action is added as an item listener,
            // so this initial setSelected is not reported back to it.
            setSelected(c.booleanValue());
            addItemListener( (ItemListener) a);
        }
    }
    
    /**
     * Sets the model that this button represents.
     *
     * The selection safety listener, if any, is moved from the
     * old model to the new one.
     * @param newModel the new <code>ButtonModel</code>
     */
    public void setModel(ButtonModel newModel) {
        // This must run before super.setModel while getModel still returns the old model. During
        // superclass construction the field is still null, so nothing is moved then.
        if (fSelectionSafetyListener != null) {
            getModel().removeItemListener(fSelectionSafetyListener);
            newModel.addItemListener(fSelectionSafetyListener);
        }
        super.setModel(newModel);
    }

    class ActionPropertyHandler implements PropertyChangeListener {
        
        /**
         * Only "checked" is handled; its new value must be a non-null Boolean or the unboxing
         * throws.
         */
        public void propertyChange(PropertyChangeEvent e) {
            String pName = e.getPropertyName();
            if (pName.equals("checked")) {
                Boolean nextSelected = (Boolean) e.getNewValue();
                setSelected(nextSelected.booleanValue());
            }
        }
    }
}
