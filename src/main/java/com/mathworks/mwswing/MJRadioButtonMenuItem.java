package com.mathworks.mwswing;

import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * This class extends the basic JRadioButtonMenuItem component, keeping its
 * selection, accelerator and name in sync with the Action it is given and
 * taking mnemonics from ampersands in the text.
 */
public class MJRadioButtonMenuItem extends JRadioButtonMenuItem 
{
    private PropertyChangeListener fActionPropertyHandler;

    protected final static String BASE_NAME = "RadioButton";

    public MJRadioButtonMenuItem()
    {
        super();
    }
    
    public MJRadioButtonMenuItem(Action action)
    {
        setAction(action);
    }
    
    public MJRadioButtonMenuItem(Icon i)                        { super(i); }
    
    public MJRadioButtonMenuItem(String text)
    {
        super();
        setText(text);
    }
    
    public MJRadioButtonMenuItem(String text, boolean selected) 
    { 
        super(text, selected); 
        setText(text);
    }
    
    public MJRadioButtonMenuItem(String text, Icon icon)  
    { 
        super(icon);
        setText(text);
    }
    
    public MJRadioButtonMenuItem(String text, Icon icon, boolean selected)  
    { 
        // The superclass sets the raw text first. setText then removes the ampersand and sets the
        // mnemonic.
        super(text, icon, selected);
        setText(text);
    }
    
    /**
     * Besides rebinding, this drops the old action's accelerator, but only when that action
     * supplied one.
     */
    public void setAction(Action action)
    {
        // Disconnect old action
        Action a = getAction();
        if (a != null)
        {
            a.removePropertyChangeListener(fActionPropertyHandler);
            if (a.getValue(Action.ACCELERATOR_KEY) != null)
            {
                setAccelerator(null);
            }
            if (a instanceof MJAbstractAction)
            {
                removeItemListener((ItemListener)a);
            }
        }

        super.setAction(action);

        if (action == null)
        {
            if (a instanceof MJAbstractAction)
            {
                setName(BASE_NAME);
            }
            return;
        }

        // We don't want the tooltip, if one is set based on the action
        if (action.getValue(Action.SHORT_DESCRIPTION) != null)
        {
            setToolTipText(null);
        }

        // Handle any change in the action's dynamic properties
        if (fActionPropertyHandler == null)
        {
            fActionPropertyHandler = new ActionPropertyHandler();
        }
        action.addPropertyChangeListener(fActionPropertyHandler);

        // Set accelerator key based on the action
        KeyStroke accelerator = (KeyStroke)action.getValue(Action.ACCELERATOR_KEY);
        if (accelerator != null)
        {
            setAccelerator(accelerator);
        }

         // If specified by the action, set the displayed mnemonic index
        Integer mnemonicIndex = (Integer)action.getValue("MnemonicIndex");
        if (mnemonicIndex != null)
        {
            setDisplayedMnemonicIndex(mnemonicIndex.intValue());
        }

        // Set component name based on the action
        String componentName = (String)action.getValue("ComponentName");
        if (componentName != null)
        {
            setName(componentName + BASE_NAME);
        }

        if (action instanceof MJAbstractAction)
        {
            // Initialize check state based on the action
            setSelected(((MJAbstractAction)action).isSelected());
            // Add listener for item selection changes
            addItemListener((ItemListener)action);
        }
    }
    
    /**
     * The mnemonic comes from "MnemonicKey". A missing value or a null action gives 0, which
     * clears any earlier mnemonic.
     */
    protected void configurePropertiesFromAction(Action a)
    {
        super.configurePropertiesFromAction(a);
        Integer temp;

        temp = (a == null) ? null : (Integer)a.getValue("MnemonicKey");
        setMnemonic((temp == null) ? 0 : temp.intValue());
    }

    /**
     * Listener for property change events from an Action object
     */
    class ActionPropertyHandler implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("checked"))
            {
                Boolean newValue = (Boolean)evt.getNewValue();
                setSelected(newValue.booleanValue());
            }
            else if (evt.getPropertyName().equals(Action.ACCELERATOR_KEY))
            {
                // Repaints so the accelerator text shown in the item changes with it.
                setAccelerator((KeyStroke)evt.getNewValue());
                repaint();
            }
            else if (evt.getPropertyName().equals(Action.SHORT_DESCRIPTION))
            {
                setToolTipText(null);
            }
        }
    }

    /**
     * Always derives the mnemonic from the ampersand. There is no switch to turn this off here.
     */
    public void setText(String text)
    {
        if (text == null) {
            super.setText(null);
            setMnemonic('\0');
        } else {
            super.setText(MJUtilities.exciseAmpersand(text));
            MJUtilities.setMnemonicFromText(this, text);
        }
    }

    /**
     * Overridden version of processKeyBinding that properly intercepts the key
     * events when the menuitem is inside a disabled parent menu.  
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed)
    {
        InputMap map = getInputMap(condition);
        ActionMap actionMap = getActionMap();
        if (map != null && actionMap != null && isEnabled())
        {
            Object binding = map.get(ks);
            Action action = (binding == null) ? null : actionMap.get(binding);
            if (action != null)
            {
                // When a bound action exists and some parent menu is disabled, returns false so
                // the key is not handled here.
                if (MJMenuItem.isInDisabledParent(this))
                {
                    return false;
                }
                return super.processKeyBinding(ks, e, condition, pressed);
            }
        }
        return super.processKeyBinding(ks, e, condition, pressed);
    }
    
}
