package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * <code>MJToggleButton</code> is an implementation of a <i>toggle button</i> -
 * a button that has two states, one <i>off</i> and one <i>on</i>.
 * <p>
 * Buttons can be configured and to some degree controlled by <code>Action
 * </code>s.
 * <p>
 * The <code>javax.swing.AbstractButton</code> class is the inheritance root
 * that provides the foundation for <code>MJToggleButton</code> as
 * well as <code>MJButton</code>.
 * @see MJButton
 * @see javax.swing.AbstractButton
 * 
 */
public class MJToggleButton extends JToggleButton {

    /**
     * False by default, so borders are painted normally until setFlyOverAppearance(true).
     */
    protected boolean fFlyOverAppearance = false;
    protected boolean fAcceptFocus = true;
    protected boolean fAutoMnemonicEnabled = true;

    private String fOriginalString;
    /**
     * True only while paint runs; getParent reads it to decide whether to substitute the dummy
     * toolbar.
     */
    private boolean fInPaint = false;
    private PropertyChangeListener fActionPropertyHandler;
    private ItemListener fSelectionSafetyListener;
    /**
     * Suffix for component names: an action ComponentName of "Save" yields "SaveButton".
     */
    protected final static String BASE_NAME = "Button";

    /** Creates a default <code>MJToggleButton</code>. */
    public MJToggleButton() {
        super();
        doCustomSetup();
        addSafetyListeners();
    }

    /**
     * Creates a toggle button where properties are taken from an
     * <code>Action</code>.
     * @param a an <code>Action</code> to use as a source of default
     *          button properties.
     */
    public MJToggleButton(Action a) {
        super();
        // The action is applied before doCustomSetup, and its text passes through the setText
        // override.
        setAction(a);
        doCustomSetup();
        addSafetyListeners();
    }

    /** Creates an empty toggle button with a defined icon. */
    public MJToggleButton(Icon icon) {
        super(icon);
        doCustomSetup();
        addSafetyListeners();
    }

    /**
     * Creates an empty toggle button with defined icon and initial
     * selection state. Note that if you want an empty button with a
     * mnemonic key choice, you can use <code>setMnemonic(char)</code> to
     * set the desired mnemonic character. For example:
     *
     * <pre>
     *    MJToggleButton b = new MJToggleButton(someIcon, true);
     *    b.setMnemonic('P'); //set mnemonic to 'P'
     * </pre>
     */
    public MJToggleButton(Icon icon, boolean selected) {
        super(icon, selected);
        doCustomSetup();
        addSafetyListeners();
    }

    /** Creates a toggle button initialized with a defined string. */
    public MJToggleButton(String text) {
        super();
        setText(text);
        doCustomSetup();
        addSafetyListeners();
    }


    /** Creates a toggle button initialized with a defined string and selection state */
    public MJToggleButton(String text, boolean selected) {
        super(text, selected);
        // Field initializers run only after super returns, so any setText made during super saw
        // fAutoMnemonicEnabled false; this call applies the mnemonic handling.
        setText(text);
        doCustomSetup();
        addSafetyListeners();
    }


    /**
     * Creates a toggle button initialized with a defined string and icon.
     * Note that if you want an empty button that allows you to set an
     * mnemonic character, you can use <code>setMnemonic(char)</code> to set
     * the desired mnemonic character. For example:
     *
     * <pre>
     *    MJToggleButton b = new MJToggleButton("Pushme", someIcon);
     *    b.setMnemonic('P'); //set mnemonic to 'P'
     * </pre>
     *
     */
    public MJToggleButton(String text, Icon icon) {
        super(icon);
        setText(text);
        doCustomSetup();
        addSafetyListeners();
    }

    /**
     * Creates a toggle button initialized with a defined string, icon and
     * selection state
     *
     * @param text the <code>String</code> for the button's new text
     * @param icon the new <code>Icon</code> for this button
     * @param selected determines the button's selection state
     */
    public MJToggleButton(String text, Icon icon, boolean selected) {
        super(icon, selected);
        setText(text);
        doCustomSetup();
        addSafetyListeners();
    }

    /**
     * Performs completion of component setup. This method is not intended for
     * end-user use.
     */
    protected void doCustomSetup() {
        setBorderPainted(!fFlyOverAppearance);
        // One listener handles both mouse and model changes, so both share its over-button flag.
        FlyOverListener flyOverListener = new FlyOverListener(this);
        addMouseListener(flyOverListener);
        addChangeListener(flyOverListener);
    }

    private void addSafetyListeners() {
        if (MJUtilities.threadingChecksEnabled()) {
            // Kept in a field so setModel can move it to a replacement model.
            fSelectionSafetyListener = new ItemSafetyListener(this);
            getModel().addItemListener(fSelectionSafetyListener);
            addPropertyChangeListener(new PropertySafetyListener(this));
        }
    }

    /**
     * Sets the button's text and an associated mnemonic.
     *
     * @param text String - the text of the button
     */
    public void setText(String text) {
        // The raw text is stored so setAutoMnemonicEnabled can recompute from it later.
        fOriginalString = text;

        // With auto mnemonics off, the text is shown as given and any existing mnemonic is left
        // unchanged.
        if (!fAutoMnemonicEnabled) {
            super.setText(text);
            return;
        }

        if (text == null) {
            super.setText(null);
            // Null text also clears the mnemonic.
            setMnemonic('\0');
        } else {
            // The displayed text goes through exciseAmpersand, while setMnemonicFromText receives
            // the unmodified text.
            super.setText(MJUtilities.exciseAmpersand(text));
            MJUtilities.setMnemonicFromText(this, text);
        }
    }


    /**
     * Enables or disables automatic mnemonic-setting.
     *
     * @param enable if <code>true</code>, enable automatic mnemonic-setting
     */
    public void setAutoMnemonicEnabled(boolean enable) {
        // Turning this off re-sets the text as given but does not clear a mnemonic set earlier.
        fAutoMnemonicEnabled = enable;
        /* this calculates the mnemonic again, based on the current setting. */
        setText(fOriginalString);
    }

    /**
     * Returns the automatic mnemonic-setting setting for this toggle button.
     *
     * @return <code>true</code> if automatic mnemonic-setting is enabled
     */
    public boolean isAutoMnemonicEnabled() {
        return fAutoMnemonicEnabled;
    }

    /**
     * Sets the flyover appearance for this toggle button. If <code>true</code>,
     * the border is only painted while the mouse is over the button or the
     * button is selected. <code>false</code> by default.
     *
     * @param flyOver <code>true</code> for flyover appearance;
     *              <code>false</code> for non-flyover appearance
     */
    public void setFlyOverAppearance(boolean flyOver) {
        fFlyOverAppearance = flyOver;
        // A selected button keeps its border even when flyover is turned on.
        setBorderPainted(isSelected() || !flyOver);
    }

    /**
     * Set the default to be focus traversable (able to accept focus).
     * By default, buttons are able to accept focus (they are focus traversable).
     *
     * @param accept boolean flag indicating whether the button is to accept focus.
     */
    public void setFocusTraversable(boolean accept) {
        fAcceptFocus = accept;
        // Only the request-focus flag changes; isFocusTraversable reports fAcceptFocus.
        setRequestFocusEnabled(accept);
    }

    /**
     * Queries the state of the flyover appearance flag.
     *
     * @return boolean flag indicating whether flyover behavior *should* be
     *         in effect.
     */
    public boolean hasFlyOverAppearance() {
        return fFlyOverAppearance;
    }

    /**
     * Queries the state of the focus traversable flag.
     *
     * @return boolean flag indicating whether toggle button instances are able to
     *         accept focus (true) or not (false).
     */
    public boolean isFocusTraversable() {
        return fAcceptFocus;
    }

    /**
     * Sets the <code>Action</code> object for this component to use. Listeners
     * registered on a previous action are removed. For a non-null action,
     * the mnemonic index and component name are taken from the action's
     * values; for an <code>MJAbstractAction</code>, its button icon and
     * selection state are applied and it is registered as an item listener.
     * The text is hidden when the button sits in an <code>MJToolBar</code>.
     *
     * @param a the action, or <code>null</code>
     */
    public void setAction(Action a) {
        Action oldAction = getAction();
        if (oldAction != null) {
            // The handler is detached before super.setAction so the old action stops updating this
            // button.
            oldAction.removePropertyChangeListener(fActionPropertyHandler);
        }
        if (oldAction instanceof MJAbstractAction) {
            // An MJAbstractAction was registered as an item listener, so it is unregistered to
            // match.
            removeItemListener((ItemListener)oldAction);
        }

        super.setAction(a);

        if (a == null) {
            if (oldAction instanceof MJAbstractAction) {
                // The name resets to BASE_NAME only when the previous action was an
                // MJAbstractAction.
                this.setName(BASE_NAME);
            }
            return;
        }
        // Created lazily and reused for every later action.
        if (fActionPropertyHandler == null) {
            fActionPropertyHandler = new ActionPropertyHandler();
        }
        a.addPropertyChangeListener(fActionPropertyHandler);

        // These casts require an Integer and a String; other value types throw ClassCastException.
        Integer n = (Integer)a.getValue("MnemonicIndex");
        if (n != null) {
            setDisplayedMnemonicIndex(n.intValue());
        }

        String componentName = (String)a.getValue("ComponentName");
        if (componentName != null) {
            this.setName(componentName + BASE_NAME);
        }

        if (a instanceof MJAbstractAction) {
            // Button icon is used if available
            Icon icon = ((MJAbstractAction)a).getButtonOnlyIcon();

            if (icon != null) {
                setIcon(icon);
            }
            // Selection is copied before the action is added as an item listener, so this initial
            // change is not reported back to it.
            setSelected(((MJAbstractAction)a).isSelected());
            addItemListener((ItemListener)a);
        }

        // Applies only when the action is set after the button is already inside an MJToolBar.
        if (getParent() instanceof MJToolBar)
            hideText(); // hide ourselves...
    }


    /**
     * Hides the text portion of the button. This is called for toggle
     * buttons contained in an <code>MJToolBar</code>. The text of the button
     * is set to null, but the accessible name of the button's
     * AccessibleContext is preserved.
     */
    public void hideText() {
        AccessibleContext context = getAccessibleContext();
        // The name is captured while the text still exists and restored only if clearing the text
        // left it null.
        String name = context.getAccessibleName();
        setText(null);

        if (context.getAccessibleName() == null) {
            context.setAccessibleName(name);
        }
    }

    public void setModel(ButtonModel model) {
        if (fSelectionSafetyListener != null) {
            getModel().removeItemListener(fSelectionSafetyListener);
            // The listener moves before super.setModel; the model must be non-null while the
            // listener exists.
            model.addItemListener(fSelectionSafetyListener);
        }
        super.setModel(model);
    }

    /**
     * While a flyover button outside a toolbar is painting with the Windows
     * XP appearance, reports a shared dummy toolbar as its parent so that it
     * paints like a toolbar button.
     */
    public Container getParent() {
        Container parent = super.getParent();
        // Substituted only during painting, so layout and other callers always see the real
        // parent; the dummy is created lazily and shared with MJButton.
        if (fFlyOverAppearance && fInPaint && PlatformInfo.useWindowsXPAppearance()) {
            if (!(parent instanceof JToolBar)) {
                if (MJButton.sDummyToolBarParent == null) {
                    MJButton.sDummyToolBarParent = new JToolBar();
                }
                parent = MJButton.sDummyToolBarParent;
            }
        }
        return parent;
    }

    public void paint(Graphics g) {
        // Brackets the superclass paint so getParent substitutes only while painting.
        fInPaint = true;
        super.paint(g);
        fInPaint = false;
    }

    /**
     * Handles property-change events from <code>Action</code> objects
     * attached to the component.
     *
     */
    class ActionPropertyHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            // A null buttonIcon clears the icon; a checked value must be a non-null Boolean.
            if (evt.getPropertyName().equals("buttonIcon")) {
                Icon icon = (Icon)evt.getNewValue();
                setIcon(icon);
            } else if (evt.getPropertyName().equals("checked")) {
                Boolean checked = (Boolean)evt.getNewValue();
                setSelected(checked.booleanValue());
            } else if (getParent() instanceof MJToolBar) {
                if (evt.getPropertyName().equals(Action.NAME))
                    hideText(); // hide ourselves...
                else if (evt.getPropertyName().equals(Action.MNEMONIC_KEY))
                    setMnemonic('\0');
            }
        }
    }


    /**
     * Private helper class for implementing flyover appearance.
     */
    private static class FlyOverListener extends MouseAdapter implements ChangeListener {
        boolean fIsOverButton;
        private final MJToggleButton button;
        private FlyOverListener(MJToggleButton button) {
            this.button = button;
        }

        public void mouseEntered(MouseEvent e) {
            fIsOverButton = true;

            // No border is shown on a disabled button, or when the mouse enters with the left
            // button held.
            if (!button.fFlyOverAppearance || button.isBorderPainted() ||
                    !button.isEnabled() || SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            button.setBorderPainted(true);
            button.invalidate();
        }

        public void mouseExited(MouseEvent e) {
            fIsOverButton = false;

            // A selected button keeps its border; exiting with the left button held leaves it for
            // mouseReleased to handle.
            if (!button.fFlyOverAppearance || !button.isBorderPainted() || button.isSelected() || SwingUtilities.isLeftMouseButton(e)) {
                return;
            }
            button.setBorderPainted(false);
            button.invalidate();
        }

        // Removes the border when the mouse is released away from the button.
        public void mouseReleased(MouseEvent e) {
            // Covers a press that is dragged off the button, where the exit left the border in
            // place.
            if (button.fFlyOverAppearance && !fIsOverButton && !button.isSelected() && button.isBorderPainted()) {
                button.setBorderPainted(false);
                button.invalidate();
            }
        }

        /**
         * Selection forces the border on; deselection removes it unless the mouse is over the
         * button.
         */
        public void stateChanged(ChangeEvent e) {
            if (!button.fFlyOverAppearance)
                return;
            if (button.isSelected()) {
                if (!button.isBorderPainted()) {
                    button.setBorderPainted(true);
                    button.invalidate();
                }
            } else {
                if (fIsOverButton || !button.isBorderPainted())
                    return;
                button.setBorderPainted(false);
                button.invalidate();
            }
        }
    }
}
