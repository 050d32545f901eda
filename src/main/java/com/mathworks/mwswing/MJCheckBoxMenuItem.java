package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * A replacement for <code>JCheckBoxMenuItem</code> that supports
 * text with auto mnemonics and
 * <code>Action</code>s that can specify the accelerator, 
 * mnemonic, component name and selection state.
 *
 */ 
public class MJCheckBoxMenuItem extends JCheckBoxMenuItem {
    /**
     * Created on the first non-null action and reused, so the same instance can be removed when
     * the action is replaced.
     */
    private PropertyChangeListener fActionPropertyHandler;
    protected static final String BASE_NAME = "CheckBoxMenuItem";
    
    //
    // Constructors
    //
    
    /**
     * Creates an initially unselected check box menu item
     * with no text and no icon.
     */
    public MJCheckBoxMenuItem() {
	super();
    }
    
    /**
     * Creates a check box menu item whose properties are taken
     * from the specified <code>Action</code>.
     *
     * @param a the <code>Action</code> of the check box menu item
     */
    public MJCheckBoxMenuItem(Action a) {        
        setAction(a);
    }
    
    /**
     * On Windows, MWindowsCheckBoxMenuItemUI replaces the look-and-feel default.
     */
    public void updateUI() {
        if (!PlatformInfo.isWindows()) {
            super.updateUI();
        } else {
            setUI(new MWindowsCheckBoxMenuItemUI());
        }
    }

    /**
     * Creates an initially unselected check box menu item
     * with an icon.
     *
     * @param icon  an Icon image to display next to the check box menu item
     */
    public MJCheckBoxMenuItem(Icon icon) {
	super(icon);
    }
    
    /**
     * Creates an initially unselected check box menu item with text.
     * @param text the text of the check box menu item.
     */
    public MJCheckBoxMenuItem(String text) {
        setText(text);
    }
    
    /**
     * Creates an check box menu item with text and specifies
     * whether or not it is initially selected.
     *
     * @param text the text of the check box menu item.
     * @param selected a boolean that indicates whether the check box
     *  menu item is initially selected (true) or not (false).
     */
    public MJCheckBoxMenuItem(String text, boolean selected) {
	super(text, selected);
	setText(text);
    }			

    /**
     * Creates an initially unselected check box menu item with text and icon.
     * @param text the text fo the check box menu item.
     * @param icon  an Icon image to display next to the check box menu item
     */
    public MJCheckBoxMenuItem(String text, Icon icon) {
	super(icon);
	setText(text);
    }
    
    /**
     * Creates a check box menu item with text and icon,
     * and specifies whether or not it is initially selected.
     *
     * @param text the text fo the check box menu item.
     * @param icon  an Icon image to display next to the check box menu item
     * @param selected a boolean that indicates whether the check box
     *  menu item is initially selected (true) or not (false).
     */
    public MJCheckBoxMenuItem(String text, Icon icon, boolean selected) {
	super(text, icon, selected);
	setText(text);
    }

    public void setAction(Action a) {
        Action oldAction = getAction();
        if (oldAction != null) {
           oldAction.removePropertyChangeListener(fActionPropertyHandler);
            // The accelerator is cleared only when the old action supplied one, so an accelerator
            // set directly on the item survives while no action had one.
            if (oldAction.getValue(Action.ACCELERATOR_KEY) != null) {
                setAccelerator(null);
            }
            if (oldAction instanceof MJAbstractAction) {
                removeItemListener((ItemListener) oldAction);
            }
        }
        super.setAction(a);
        if(a == null){
            if(oldAction instanceof MJAbstractAction){                
                setName(BASE_NAME);
            }
            return;
        }
                
        if (a.getValue(Action.SHORT_DESCRIPTION) != null) {
            // When the action has a short description, the tooltip is cleared; the handler below
            // does the same when it changes.
            setToolTipText(null);
        }
        if (fActionPropertyHandler == null) {
            fActionPropertyHandler = new ActionPropertyHandler();
        }
        a.addPropertyChangeListener(fActionPropertyHandler);

        KeyStroke k = (KeyStroke) a.getValue(Action.ACCELERATOR_KEY);
        if (k != null) {
            // A missing accelerator leaves the current one in place.
            setAccelerator(k);
        }
        Integer i = (Integer) a.getValue("MnemonicIndex");
        if (i != null) {
            setDisplayedMnemonicIndex(i.intValue());
        }
        
        String prefix = (String) a.getValue("ComponentName");
        if (prefix != null) {
            setName(prefix + BASE_NAME);
        }
        
        if(a instanceof MJAbstractAction){
            setSelected(((MJAbstractAction) a).isSelected());
            addItemListener( (ItemListener) a);
        }
    }
    
    /**
     * The mnemonic is always reset from MNEMONIC_KEY, becoming 0 when the key is absent or the
     * action is null, so a previous action's mnemonic does not remain.
     */
    protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        Integer mnemonicWorkaround = a==null ? null : (Integer)a.getValue(Action.MNEMONIC_KEY);
        setMnemonic((null != mnemonicWorkaround) ? mnemonicWorkaround.intValue() : 0);
    }
    
    /**
     * Sets this component's text from the specified String,
     * excising the first occurance of <code>'&'</code> from the
     * String, and using the character following that <code>'&'</code>
     * as the mnemonic.
     * A null string clears the text and the mnemonic.
     * @param s the text, may be null.
     */
    public void setText(String s) {
        // Unlike MJCheckBox, ampersand handling here cannot be turned off.
        if (null == s) {
            super.setText(null);
            setMnemonic((char)0);
        }
        else {
            super.setText(MJUtilities.exciseAmpersand(s));
            MJUtilities.setMnemonicFromText(this, s);
        }
    }

    /**
     * A binding that resolves to an action is refused while the item sits inside a disabled
     * parent, so its keys do nothing from a disabled menu. All other keys go to the default
     * handling.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
                                            boolean pressed) {
            InputMap map = getInputMap(condition);
            ActionMap am = getActionMap();

            if(map != null && am != null && isEnabled()) {
                Object binding = map.get(ks);
                Action action = (binding == null) ? null : am.get(binding);
                if (action != null) {
                    if (MJMenuItem.isInDisabledParent(this)) {
                        return false;
                    } else {
                        return super.processKeyBinding(ks, e, condition, pressed);
                    }
                }
            }
            return super.processKeyBinding(ks, e, condition, pressed);
        }
    
    class ActionPropertyHandler implements PropertyChangeListener {
        
        public void propertyChange(PropertyChangeEvent e) {
            String pName = e.getPropertyName();
            if (pName.equals("checked")) {
                Boolean nextSelected = (Boolean) e.getNewValue();
                setSelected(nextSelected.booleanValue());
            }
            else if (pName.equals(Action.ACCELERATOR_KEY)) {
                 // A null accelerator clears the current one.
                 KeyStroke k = (KeyStroke) e.getNewValue();
                 setAccelerator(k);
                 repaint();
            }
            else if (pName.equals(Action.SHORT_DESCRIPTION)) {
                 setToolTipText(null);
            }
            // When a mnemonic is set on an item that is in a context menu,
            // hand it to the popup menu's mnemonic removal.
            else if (pName.equals(Action.MNEMONIC_KEY)) {
                // Acts only when a non-zero mnemonic is set and the item is in a context menu.
                if(getMnemonic() != 0) {
                    if(MJPopupMenu.isInContextMenu(MJCheckBoxMenuItem.this)) {
                        MJPopupMenu.removeMnemonic(MJCheckBoxMenuItem.this);
                    } 
                }
            }
        }
    }
}
