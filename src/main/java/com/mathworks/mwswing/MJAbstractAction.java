package com.mathworks.mwswing;

import com.mathworks.mwswing.binding.ActionCategory;
import com.mathworks.mwswing.binding.ActionRegistry;
import com.mathworks.mwswing.binding.KeyBinding;
import com.mathworks.mwswing.binding.KeyBindingListener;
import com.mathworks.mwswing.binding.KeyBindingRegistry;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * AbstractAction with support for Mnemonics, Fly-over help,
 * reflective naming, and multiple keystroke canonical bindings.
 */
public abstract class MJAbstractAction extends AbstractAction implements KeyBindingListener, ItemListener {
    /**
     * Current selected state.
     */
    protected boolean fSelected = false;

    /**
     * When set, this icon is shown only on buttons and is not stored as SMALL_ICON.
     */
    protected Icon fButtonOnlyIcon;

    /**
     * Property name to use when setting selected state.
     */
    static final String sSelectedProperty = "checked";

    /**
     * Read from the default toolkit once, when the class loads. For example it is Ctrl on Windows
     * and Command on macOS.
     */
    public static final int MENU_SHORTCUT_KEY_MASK = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

    /**
     * Property key for the name to use when connecting an action to a component setName().
     */
    public static final String COMPONENT_NAME = "ComponentName";

    /**
     * Property key for the mnemonic key when differentiating between duplicate mnemonics.
     */
    public static final String MNEMONIC_INDEX = "MnemonicIndex";

    /**
     * Property key for the accelerator when set as a keystroke sequence.
     */
    public static final String ACCELERATOR_SEQUENCE = "AcceleratorSequence";

    /**
     * Property key for the action context to register with the KeyBindingRegistry.
     */
    public static final String ACTION_CONTEXT_KEY = "ActionContext";

    /**
     * Property key for the action category use by actions exposed to the recorded actions menu.
     */
    public static final String ACTION_CATEGORY_KEY = "ActionCategory";

    /**
     * Default constructor.
     */
    public MJAbstractAction() {
    }

    /**
     * Constructs an MJAbstractAction with the specified name.
     * The name is used for the visual text on the menu item itself, and
     * is also used to assign hotkeys for menu navigation.
     * <p>
     * The short description will default to match the full name.
     *
     * @param name Name of this action.
     * @see #setName(String name)
     */
    public MJAbstractAction(String name) {
        setName(name);
    }

    /**
     * Constructs an MJAbstractAction with the specified name and icon.
     * The name is used for the visual text on the menu item itself, and
     * is also used to assign hotkeys for menu navigation.
     * <p>
     * The short description will default to match the full name.
     *
     * @param name Name of this action.
     * @param icon Icon to use for toolbar buttons or menu items.
     * @see #setName(String name)
     */
    public MJAbstractAction(String name, Icon icon) {
        // super stores the raw name with its ampersand. setName then replaces it with the stripped
        // text and sets the mnemonic.
        super(name, icon);
        setName(name);
    }

    /**
     * Constructs an MJAbstractAction with default name and given selection state.
     *
     * @param selected Initial state of this action.
     * @see #setSelected(boolean isSelected)
     * @see #isSelected
     */
    public MJAbstractAction(boolean selected) {
        // The name is left unset.
        fSelected = selected;
    }

    /**
     * Constructs an MJAbstractAction with specified name and given selection state.
     *
     * @param name     Name of this action.
     * @param selected Initial state of this action.
     * @see #setName(String name)
     * @see #setSelected(boolean isSelected)
     * @see #isSelected
     */
    public MJAbstractAction(String name, boolean selected) {
        this();
        setName(name);
        fSelected = selected;
    }

    // The icon is either used only on buttons or set as the small icon.
    public MJAbstractAction(String actionName, Icon iconIn, boolean iconOnlyIntoToolbar) {
        // setName runs before the icon is placed.
        this(actionName);
        if (iconOnlyIntoToolbar) {
            fButtonOnlyIcon = iconIn;
        } else {
            putValue(SMALL_ICON, iconIn);
        }
    }

    /**
     * Set the name text of this action.
     * A mnemonic key is assigned if indicated by an ampersand in the text.
     * The short description will also be set in position.
     * Null values can be passed in to reset Name and MnemonicKey
     * to null.  Setting this value updates all bound JMenuItems
     *
     * @param name Name of this action.
     * @see MJUtilities#exciseAmpersand
     * @see #getValue
     */
    public void setName(String name) {
        // null clears the name and the mnemonic but leaves SHORT_DESCRIPTION as it is.
        if (name == null) {
            putValue(Action.NAME, null);
            putValue(MNEMONIC_KEY, null);
        } else {
            putValue(Action.NAME, MJUtilities.exciseAmpersand(name));
            // hot is the position of the mnemonic character in the raw text, or -1 when the text
            // has none.
            int hot = MJUtilities.indexOfMnemonic(name);
            char mnK = hot == -1 ? '\0' : name.charAt(hot);
            // Uppercase because key codes for letters equal the uppercase character, for example
            // 'f' becomes 'F' = 70 = VK_F. With no mnemonic the value is 0.
            char upperMnK = mnK == '\0' ? '\0' : Character.toUpperCase(mnK);
            Object oldVal = getValue(MNEMONIC_KEY);
            Integer newVal = new Integer(upperMnK);
            // remove old mnemonic if changing
            if (oldVal != null && oldVal.equals(newVal))
                putValue(MNEMONIC_KEY, new Integer(0));
            putValue(MNEMONIC_KEY, newVal);
            putValue(MNEMONIC_INDEX, null);
            // An earlier copy of the same character would get the underline by default. The index
            // is hot - 1 because one ampersand comes out of the displayed text.
            if (name.indexOf(mnK) < hot)
                putValue(MNEMONIC_INDEX, new Integer(hot - 1));
            else {
                // This also covers an earlier copy in the other case. For "Save &As", hot is 6 and
                // 'a' sits at 1, so MNEMONIC_INDEX becomes 5, the 'A' in "Save As".
                char badChar = '\0';
                if (Character.isUpperCase(mnK))
                    badChar = Character.toLowerCase(mnK);
                else if (Character.isLowerCase(mnK))
                    badChar = Character.toUpperCase(mnK);
                if (badChar != '\0') {
                    int badKeyPos = name.indexOf(badChar);
                    if (badKeyPos != -1 && badKeyPos < hot)
                        putValue(MNEMONIC_INDEX, new Integer(hot - 1));
                }
            }
            // doesn't override an existing or explicitly set ShortDesc
            if (getValue(SHORT_DESCRIPTION) == null)
                putValue(SHORT_DESCRIPTION, getValue(Action.NAME));
        }
    }

    /**
     * Returns the name text of this action.  The mnemonic key
     * will be displayed with an accented underline.
     *
     * @return Name text of this action.
     * @see #setName
     * @see #putValue
     */
    public String getName() {
        // Returns the text without ampersands.
        return (String)getValue(Action.NAME);
    }

    /**
     * Set the name to use when connecting an action to a component setName().
     *
     * @param name componentName
     * @see #setName
     * @see #getValue
     */
    public void setComponentName(String name) {
        putValue(COMPONENT_NAME, name);
    }

    /**
     * Returns name to use when connecting an action to a component setName().
     *
     * @return Name text of this action.
     * @see #setComponentName
     * @see #putValue
     */
    public String getComponentName() {
        return (String)getValue(COMPONENT_NAME);
    }

    /**
     * Sets the text for flyover help (a.k.a. tooltip) for this action, if any.
     * All text output to a tooltip via the method setToolTipText() is
     * directed to the 'Short Description'.
     *
     * @param text Text of the tip; null will disable flyover help.
     */
    public void setTip(String text) {
        putValue(Action.SHORT_DESCRIPTION, text);
    }

    /**
     * Gets the short description (tip) for this action.
     *
     * @return Text for the tip, null will disable flyover help.
     */
    public String getTip() {
        return (String)getValue(Action.SHORT_DESCRIPTION);
    }

    /**
     * Sets the selected state of this action.
     *
     * @param state Indicates whether action is currently selected.
     * @see #fSelected
     */
    public void setSelected(final boolean state) {
        Boolean old = new Boolean(fSelected);
        Boolean now = new Boolean(state);

        fSelected = state;
        // The old value "" never equals the Boolean, so listeners are notified even when the state
        // is unchanged.
        firePropertyChange(sSelectedProperty, "", now);
    }

    /**
     * Returns the selected state of this action.
     *
     * @return Current selected state.
     * @see #fSelected
     */
    public boolean isSelected() {
        return fSelected;
    }

    public void setButtonOnlyIcon(Icon fButtonOnlyIcon) {
        Icon oldVal = this.fButtonOnlyIcon;
        this.fButtonOnlyIcon = fButtonOnlyIcon;
        // MJButton listens for "buttonIcon" by name, so the two must stay in step.
        firePropertyChange("buttonIcon", oldVal, fButtonOnlyIcon);
    }

    public Icon getButtonOnlyIcon() {
        return fButtonOnlyIcon;
    }

    /**
     * Returns the Frame that contains the source of the event.
     *
     * @return The containing Frame.
     */
    public static Frame getFrame(ActionEvent e) {
        Object eventSource = e.getSource();
        Component source = null;
        // Returns null when the source is not a Component.
        if (eventSource instanceof Component)
            source = (Component)e.getSource();
        else
            return null;
        while (source != null) {
            if (source instanceof Frame)
                return (Frame)source;
            // A popup menu is not a child of its invoker, so the walk follows the invoker to reach
            // the window.
            if (source instanceof JPopupMenu)
                source = ((JPopupMenu)source).getInvoker();
            else
                source = source.getParent();
        }
        return null;
    }

    /**
     * Toggles the selection state of this action.  Listens
     * for changes from menus for JCheckBoxMenuItem.
     * @see JCheckBoxMenuItem
     */
    public void itemStateChanged(ItemEvent e) {
        // setSelected fires on every call, so it is skipped when the state already matches.
        boolean newState = e.getStateChange() == ItemEvent.SELECTED;
        if (newState != isSelected())
            setSelected(newState);
    }

    /**
     * Sets the accelerator keystroke for this action.
     * Defaults to no accelerator, which is <code>null</code>.
     * This must be bound in a parent component in order
     * to work as a Swing M-class binding.
     *
     * @param keyStroke Accelerator keystroke.
     * @see KeyStroke
     * @see #putValue
     */
    public void setAccelerator(KeyStroke keyStroke) {
        putValue(Action.ACCELERATOR_KEY, keyStroke);
    }

    /**
     * Returns the accelerator keystroke for this action.
     *
     * @return The current accelerator keystroke, possibly <code>null</code>.
     * @see #getValue
     */
    public KeyStroke getAccelerator() {
        return (KeyStroke)getValue(Action.ACCELERATOR_KEY);
    }

    /**
     * Sets the multiple keystroke sequence binding for this action.
     *
     * @param keyStroke Accelerator keystroke sequence, possibly <code>null</code>.
     * @see KeyStroke
     * @see #putValue
     */
    public void setAcceleratorSequence(final KeyStroke[] keyStroke) {
        putValue(ACCELERATOR_SEQUENCE, keyStroke);
    }

    /**
     * Returns the accelerator key sequence for this action.
     *
     * @return The current accelerator keystroke sequence, possibly <code>null</code>.
     * @see #getValue
     */
    public KeyStroke[] getAcceleratorSequence() {
        return (KeyStroke[])getValue(ACCELERATOR_SEQUENCE);
    }

    /**
     * Registers action's accelerator sequence and definition with the KeyBindingRegistry
     */
    public void registerAccelerator() {
        // The registry key is ACTION_COMMAND_KEY, falling back to the stripped display name. The
        // context may be null.
        Object actionKey = getValue(Action.ACTION_COMMAND_KEY);
        String context = (String)getValue(ACTION_CONTEXT_KEY);

        if (actionKey == null)
            actionKey = getValue(Action.NAME);

        // A sequence takes precedence. The single accelerator, possibly null, is registered only
        // when there is no sequence.
        if (getAcceleratorSequence() != null)
            KeyBindingRegistry.getInstance().register(actionKey, context, getAcceleratorSequence(), this);
        else
            KeyBindingRegistry.getInstance().register(actionKey, context, getAccelerator(), this);

        String description = (String)getValue(Action.LONG_DESCRIPTION);
        // This literal is the same key as ACTION_CATEGORY_KEY.
        ActionCategory category = (ActionCategory)getValue("ActionCategory");
        // Goes into the action registry only when it has a description or a category.
        if ((description != null) || (category != null))
            ActionRegistry.getInstance().register(actionKey, category, description);
    }

    /**
     * Listener for changes to the underlying accelerator and keystroke registry.
     *
     * @param changedBinding KeyBinding object that the listener receives.
     * @param oldBinding     The original binding.
     */
    public void keyBindingChanged(KeyBinding changedBinding, KeyBinding oldBinding) {
        // fStrokeList must be non-null. An empty list clears both the accelerator and the
        // sequence.
        int newSize = changedBinding.fStrokeList.size();
        if (newSize == 0) {
            setAccelerator(null);
            setAcceleratorSequence(null);
        } else {
            // keep the current accelerator if the new binding still contains it
            KeyStroke oldAct = getAccelerator();
            // Keeping an accelerator that is still bound stops the shown shortcut from jumping to
            // another entry.
            if (oldAct != null && changedBinding.contains(oldAct))
                return;
            KeyStroke[] oldSeq = getAcceleratorSequence();
            if (oldSeq != null && changedBinding.contains(oldSeq))
                return;
            // Otherwise the first entry becomes the shown shortcut. Exactly one of accelerator and
            // sequence is then non-null.
            Object firstChild = changedBinding.fStrokeList.get(0);
            if (firstChild instanceof KeyStroke) {
                setAccelerator((KeyStroke)firstChild);
                setAcceleratorSequence(null);
            } else if (firstChild instanceof List) {
                List sequence = (List)firstChild;
                // A typed array makes toArray return a KeyStroke[], which getAcceleratorSequence's
                // cast needs.
                KeyStroke arr[] = new KeyStroke[sequence.size()];
                arr = (KeyStroke[])sequence.toArray(arr);
                setAcceleratorSequence(arr);
                setAccelerator(null);
            }
        }
    }
}
