package com.mathworks.mwswing.text;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.binding.ActionCategory;
import com.mathworks.mwswing.binding.ActionRegistry;
import com.mathworks.mwswing.binding.KeyBinding;
import com.mathworks.mwswing.binding.KeyBindingListener;
import com.mathworks.mwswing.binding.KeyBindingRegistry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.text.TextAction;

/**
 * Base for text actions that keep their name, mnemonic, tip and accelerators in the Action value
 * table and follow key binding changes.
 */
public abstract class MTextAction
    extends TextAction
    implements KeyBindingListener
{
    protected boolean fSelected;
    protected Icon fButtonOnlyIcon;

    static final String sSelectedProperty = "checked";
    /**
     * Read once from the default toolkit when the class loads.
     */
    protected static final int MENU_SHORTCUT_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * @see #setComponentName
     */
    public static final String COMPONENT_NAME = "ComponentName";
    /**
     * @see #setName
     */
    public static final String MNEMONIC_INDEX = "MnemonicIndex";

    /**
     * @see #setAccelerator
     */
    public static final String ACCELERATOR_SEQUENCE = "AcceleratorSequence";
    public static final String ACTION_CONTEXT_KEY = "ActionContext";
    public static final String ACTION_CATEGORY_KEY = "ActionCategory";

    public MTextAction(String name)
    {
        super(name);
        // The raw name, '&' included, is stored first; setName then overwrites it with the
        // stripped name and sets the mnemonic.
        super.putValue(Action.NAME, name);
        setName(name);
    }

    public MTextAction(String name, Icon smallIcon)
    {
        super(name);
        super.putValue(Action.NAME, name);
        super.putValue(Action.SMALL_ICON, smallIcon);
        setName(name);
    }

    /**
     * @param name       Action Name
     * @param buttonIcon Icon for use by buttons.
     * @param buttonOnly Should this Action be used as an Icon for a button only?
     */
    public MTextAction(String name, Icon buttonIcon, boolean buttonOnly)
    {
        this(name);

        // A button-only icon is kept out of SMALL_ICON, so only code that asks for
        // getButtonOnlyIcon sees it.
        if(buttonOnly)
            fButtonOnlyIcon = buttonIcon;
        else
            putValue(Action.SMALL_ICON, buttonIcon);
    }

    /**
     * A convenience method for setting the user visible action name.
     * <p>
     * An '&amp;' character in <code>name</code>
     * indicates the mnemonic index for this action.
     * The character is excised.
     *
     * @see #getName()
     */
    public void setName(String name)
    {
        // A null name clears the name and the mnemonic but leaves MNEMONIC_INDEX and the short
        // description as they were.
        if(name == null)
        {
            putValue(Action.NAME, null);
            putValue(MNEMONIC_KEY, null);
            return;
        }

        putValue(Action.NAME, MJUtilities.exciseAmpersand(name));

        int mnemonicIndex = MJUtilities.indexOfMnemonic(name);
        // The mnemonic is the character at the index indexOfMnemonic returns, or '\0' when there
        // is none.
        char mnemonic = (mnemonicIndex == -1) ? '\0' : name.charAt(mnemonicIndex);

        // Set the mnemonic key based on the ampersand character.
        // If mnemonic is '\0', behave the same as if there were no ampersand.

        char c = (mnemonic == '\0') ? '\0' : Character.toUpperCase(mnemonic);

        Object cur = getValue(MNEMONIC_KEY);
        // A '\0' mnemonic is stored as 0, meaning no mnemonic.
        Integer newValue = new Integer(c);
        if(cur != null && cur.equals(newValue))
        {
            // Reset first so that a property change is fired even if equivalent.
            putValue(MNEMONIC_KEY, new Integer(0));
        }

        putValue(MNEMONIC_KEY, newValue);
        putValue(MNEMONIC_INDEX, null);

        // Set the mnemonic index.
        // It reflects the index in the stripped string.
        if(name.indexOf(c) < mnemonicIndex)
        {
            putValue(MNEMONIC_INDEX, new Integer(mnemonicIndex - 1));
        }
        else
        {
            // Also check for cases where the matched character might have a different case.
            char c2 = 0;

            if(Character.isUpperCase(c))
            {
                c2 = Character.toLowerCase(c);
            }
            else if(Character.isLowerCase(c))
            {
                c2 = Character.toUpperCase(c);
            }

            if(c2 != 0)
            {
                int c2Index = name.indexOf(c2);

                if(c2Index != -1 && c2Index < mnemonicIndex)
                {
                    putValue(MNEMONIC_INDEX, new Integer(mnemonicIndex - 1));
                }
            }
        }

        // Only fill the short description with the Name value
        // if it is null
        if(getValue(Action.SHORT_DESCRIPTION) == null)
        {
            putValue(Action.SHORT_DESCRIPTION,
                     getValue(Action.NAME));
        }
    }

    public String getName()
    {
        return (String) getValue(Action.NAME);
    }

    /**
     * A convenience method for setting the internal component name.
     *
     * @see #getComponentName()
     */
    public void setComponentName(String name)
    {
        putValue(COMPONENT_NAME, name);
    }

    /**
     * A convenience method for getting the internal component name.
     *
     * @see #setComponentName
     */
    public String getComponentName()
    {
        return (String) getValue(COMPONENT_NAME);
    }


    /**
     * A convenience method for setting the help when the mouse is over the corresponding menu item.
     */
    public void setTip(String tipText)
    {
        putValue(Action.SHORT_DESCRIPTION, tipText);
    }

    public String getTip()
    {
        return (String) getValue(Action.SHORT_DESCRIPTION);
    }

    /**
     * This is used by all the Accessory Renderers ( toolbar, combo etc )
     * and MJButton.
     */
    public void setButtonOnlyIcon(Icon buttonIcon)
    {
        Icon oldValue = fButtonOnlyIcon;
        fButtonOnlyIcon = buttonIcon;
        firePropertyChange("buttonIcon", oldValue, buttonIcon);
    }

    public Icon getButtonOnlyIcon()
    {
        return fButtonOnlyIcon;
    }

    /**
     * Use this to get the Frame asssociated with this ActionEvent
     */
    public static Frame getFrame(ActionEvent event)
    {
        // Popup menus are left through their invoker, so an item in a popup reaches the frame of
        // the component that opened it. Returns null if the source is not a Component or has no
        // Frame ancestor.
        Object anObject = event.getSource();

        if(anObject instanceof Component)
        {
            Component comp = (Component) anObject;
            while(comp != null)
            {
                if(comp instanceof Frame)
                    return (Frame) comp;
                else if(comp instanceof JPopupMenu)
                    comp = ((JPopupMenu) comp).getInvoker();
                else
                    comp = comp.getParent();
            }
        }

        return null;
    }

    /**
     * A convenience method for setting the accelerator.
     * <p/>
     * The preferred method is to use a <code>KeyBindingSet</code>
     * and register all bindings from the API.
     *
     * @see #getAccelerator()
     */
    public void setAccelerator(KeyStroke keyStroke)
    {
        putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    public KeyStroke getAccelerator()
    {
        return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
    }

    /**
     * Sets an accelerator keystroke sequence.
     */
    public void setAcceleratorSequence(KeyStroke[] sequence)
    {
        putValue(ACCELERATOR_SEQUENCE, sequence);
    }

    public KeyStroke[] getAcceleratorSequence()
    {
        return (KeyStroke[]) getValue(ACCELERATOR_SEQUENCE);
    }

    /**
     * Registration with <code>KeyBindingRegistry</code>
     * enables future modification via <code>KeyBindingSet</code>.
     */
    public void registerAccelerator()
    {
        // The registry key is the action command, falling back to the name.
        Object key = getValue(ACTION_COMMAND_KEY);
        final String context = (String) getValue(ACTION_CONTEXT_KEY);

        if(key == null)
            key = getValue(NAME);

        // A key sequence, if set, is registered instead of the single accelerator.
        if(this.getAcceleratorSequence() != null)
            KeyBindingRegistry.getInstance().register(key, context, this.getAcceleratorSequence(), this);
        else
            KeyBindingRegistry.getInstance().register(key, context, this.getAccelerator(), this);

        String desc = (String) getValue(LONG_DESCRIPTION);
        ActionCategory category = (ActionCategory) getValue(ACTION_CATEGORY_KEY);

        // The ActionRegistry entry is made only when there is a description or a category.
        if(desc != null || category != null)
        {
            ActionRegistry.getInstance().register(key, category, desc);
        }
    }

    /**
     * @see KeyBindingListener
     */
    public void keyBindingChanged(KeyBinding keyBinding, KeyBinding defaultBinding)
    {
        // Only the first binding in the stroke list is applied. It is either a KeyStroke or a List
        // of KeyStrokes, and setting one form clears the other. Any other element type changes
        // nothing.
        Object first;
        int size = keyBinding.fStrokeList.size();
        if(size == 0)
        {
            setAccelerator(null);
            setAcceleratorSequence(null);
        }
        else
        {
            KeyStroke currentKey = getAccelerator();
            // The KeyStrokes are compared by identity, not equals.
            if(currentKey != null && keyBinding.fStrokeList.get(0) == currentKey)
                return;

            KeyStroke[] currentKeys = getAcceleratorSequence();
            if(currentKeys != null && keyBinding.contains(currentKeys))
                return;

            first = keyBinding.fStrokeList.get(0);
            if(first instanceof KeyStroke)
            {
                setAccelerator((KeyStroke) first);
                setAcceleratorSequence(null);
            }
            else if(first instanceof List)
            {
                // else it is a sequence of keys.
                List keys = (List) first;
                setAcceleratorSequence((KeyStroke[]) keys.toArray(new KeyStroke[keys.size()]));
                setAccelerator(null);
            }
        }
    }

}
