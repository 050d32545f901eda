package com.mathworks.mwswing;

import com.mathworks.mwswing.text.MTextAction;
import com.mathworks.util.PlatformInfo;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

/**
 * <B>M</B>athWorks-revised instance of a <code>JButton</code>
 * with support for mnemonics, flyovers, and Action assignment
 * that auto-sets properties...virtual replacement for JButton
 */
public class MJButton extends JButton {
    /* if true, the border is only painted while the mouse is over the button or it has focus */
    protected boolean fFlyOverAppearance = false;
    /**
     * Returned by isFocusTraversable.
     */
    protected boolean fAcceptFocus = true;
    protected boolean fAutoMnemonicEnabled = true;

    /**
     * Raw text with its ampersands, so setAutoMnemonicEnabled can apply it again under the new
     * setting.
     */
    private String fOriginalString;
    /**
     * True only while paint runs. getParent reads it.
     */
    private boolean fInPaint;
    /**
     * Created on first need and reused, so the same object can be detached from the previous
     * action.
     */
    private PropertyChangeListener fActionPropertyHandler;

    // the base name applied to all buttons unless otherwise named
    protected static final String BASE_NAME = "Button";

    /**
     * Constructs a button with no set text or icon.
     *
     * @see JButton
     */
    public MJButton() {
        super();
        doCustomSetup();
        addSafetyListener();
    }

    /**
     * Constructs a button with text from the action and action's icon.
     * Text can be encoded to present a mnemonic by placing an ampersand
     * in front of the mnemonic character.
     *
     * @param action Action used for mnemonics, text and icon.
     * @see JButton
     * @see #setAction MJAbstractAction
     * @see Action
     */
    public MJButton(Action action) {
        // setAction runs before doCustomSetup, while fFlyOverAppearance is still false.
        setAction(action);
        doCustomSetup();
        addSafetyListener();
    }

    /**
     * Constructs a button with an icon and no text.  Use setText to add text.
     *
     * @param icon Icon to display.
     * @see #setText
     */
    public MJButton(Icon icon) {
        super(icon);
        doCustomSetup();
        addSafetyListener();
    }

    /**
     * Constructs a button with a mnemonic printed in an accented underline.
     * To encode the mnemonic, place an ampersand in front of the desired character.
     * To get an ampersand in the button text, use a double ampersand.
     *
     * @param text Button text, with an ampersand in front of Mnemonic.
     */
    public MJButton(String text) {
        // Field initializers have already run, so fAutoMnemonicEnabled is true here.
        setText(text);
        doCustomSetup();
        addSafetyListener();
    }

    /*
     * Constructs a button with an icon and text; the text may encode a mnemonic.
     */
    public MJButton(String text, Icon icon) {
        // super(icon) sets no text. setText then strips the ampersand and sets the mnemonic.
        super(icon);
        setText(text);
        doCustomSetup();
        addSafetyListener();
    }

    protected void doCustomSetup() {
        // Get rid of the javax.swing border unless we should see it
        setBorderPainted(!fFlyOverAppearance);

        // One listener serves both events, so hover and focus share fIsOverButton.
        FlyOverListener listener = new FlyOverListener(this);
        addMouseListener(listener);
        addFocusListener(listener);
    }

    private void addSafetyListener() {
        // The listener is added only when threading checks are enabled.
        if (MJUtilities.threadingChecksEnabled()) {
            addPropertyChangeListener(new PropertySafetyListener(MJButton.this));
        }

    }

    public void setText(String text) {
        // Stored even when auto mnemonics are off.
        fOriginalString = text;

        // Ampersands are shown literally, and the current mnemonic is left as it is.
        if (!fAutoMnemonicEnabled) {
            super.setText(text);
            return;
        }

        if (text == null) {
            super.setText(null);
            setMnemonic('\0');
        } else {
            super.setText(MJUtilities.exciseAmpersand(text));
            MJUtilities.setMnemonicFromText(this, text);
        }
    }

    public void setAutoMnemonicEnabled(boolean autoMnEnabled) {
        fAutoMnemonicEnabled = autoMnEnabled;
        // Turning auto mnemonics off does not clear a mnemonic set earlier, because the disabled
        // branch leaves it alone.
        setText(fOriginalString);
    }

    public boolean isAutoMnemonicEnabled() {
        return fAutoMnemonicEnabled;
    }

    /**
     * Turns the fly-over appearance on or off.  With fly-over appearance the border
     * is hidden until the mouse moves over the button or it gains focus.
     *
     * @see #hasFlyOverAppearance
     */
    public void setFlyOverAppearance(boolean doFlyOvers) {
        fFlyOverAppearance = doFlyOvers;

        // Turning fly-overs on hides the border until hover or focus shows it.
        setBorderPainted(!doFlyOvers);
    }

    /**
     * Sets focus traversable property of button.
     */
    public void setFocusTraversable(boolean traversable) {
        fAcceptFocus = traversable;
        setRequestFocusEnabled(traversable);
    }

    /**
     * Returns true if the button uses the fly-over appearance.
     *
     * @see #setFlyOverAppearance
     */
    public boolean hasFlyOverAppearance() {
        return fFlyOverAppearance;
    }

    /**
     * Returns true if the button traverses focus.
     */
    public boolean isFocusTraversable() {
        return fAcceptFocus;
    }

    public void setAction(Action action) {
        Action oldAction = getAction();
        // Detaching first stops the old action from updating this button.
        if (oldAction != null)
            oldAction.removePropertyChangeListener(fActionPropertyHandler);

        // JButton.setAction applies the action's properties through configurePropertiesFromAction.
        super.setAction(action);
        if (action == null) {
            // Only these action types give the button an icon or name, so only they are reset.
            if (oldAction instanceof MJAbstractAction || oldAction instanceof MTextAction) {
                setIcon(null);
                setName(BASE_NAME);
            }
            return;
        }

        // listen for property changes
        if (fActionPropertyHandler == null)
            fActionPropertyHandler = new ActionPropertyHandler();
        action.addPropertyChangeListener(fActionPropertyHandler);

        // Applied after super.setAction so it replaces the index that setMnemonic chose.
        Integer mnemonicIndex = (Integer)action.getValue(MJAbstractAction.MNEMONIC_INDEX);
        if (mnemonicIndex != null)
            setDisplayedMnemonicIndex(mnemonicIndex.intValue());

        // Name the button after the action's component name
        String name = (String)action.getValue(MJAbstractAction.COMPONENT_NAME);
        // For example, component name "Save" gives "SaveButton".
        if (name != null)
            setName(name + BASE_NAME);

        // Specialized Actions (i.e., for toolbars) supply alternate
        // icons for their buttons.
        if (action instanceof MJAbstractAction) {
            Icon buttonIcon = ((MJAbstractAction)action).getButtonOnlyIcon();
            if (buttonIcon != null)
                setIcon(buttonIcon);
        } else if (action instanceof MTextAction) {
            Icon buttonIcon = ((MTextAction)action).getButtonOnlyIcon();
            if (buttonIcon != null)
                setIcon(buttonIcon);
        }

        // get rid of text if we're displaying a button in our toolbar
        if (getParent() instanceof MJToolBar) {
            hideText();
        }
    }

    //over-ridden to display mnemonic hotkeys.
    protected void configurePropertiesFromAction(Action a) {
        super.configurePropertiesFromAction(a);
        // A missing mnemonic keeps the one that setText derived from the text.
        Integer mnemonic = (a == null) ? null : (Integer)a.getValue(MJAbstractAction.MNEMONIC_KEY);
        if (mnemonic != null)
            setMnemonic(mnemonic.intValue());
    }

    /**
     * Wipe out text for this button, but do not wipe out accessible name.
     * Use this when putting a button in a toolbar.
     */
    public void hideText() {
        // Read the name before clearing the text, since without text it may become null. A name
        // that survives setText is kept.
        AccessibleContext context = getAccessibleContext();
        String text = context.getAccessibleName();
        setText(null);
        if (context.getAccessibleName() == null)
            context.setAccessibleName(text);
    }

    /**
     * While painting a fly-over button without focus under the Windows XP appearance,
     * reports a dummy toolbar as the parent so that it is painted like a toolbar button.
     */
    public Container getParent() {
        Container container = super.getParent();
        if (fFlyOverAppearance && fInPaint && PlatformInfo.useWindowsXPAppearance() && !(container instanceof JToolBar) && !hasFocus()) {
            // A single toolbar shared by all buttons, created on first need.
            if (sDummyToolBarParent == null)
                sDummyToolBarParent = new JToolBar();
            container = sDummyToolBarParent;
        }
        return container;
    }

    public void paint(Graphics g) {
        fInPaint = true;
        super.paint(g);
        fInPaint = false;
    }

    class ActionPropertyHandler implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent e) {
            // Matches the property fired by MJAbstractAction.setButtonOnlyIcon.
            if (e.getPropertyName().equals("buttonIcon")) {
                setIcon((Icon)e.getNewValue());
            } else if (getParent() instanceof MJToolBar) {
                if (e.getPropertyName().equals(Action.NAME)) {
                    hideText();
                } else if (e.getPropertyName().equals(MJAbstractAction.MNEMONIC_KEY)) {
                    setMnemonic('\0');
                }
            }
        }
    }

    /**
     * Implementation of two listener interfaces, FocusListener for detecting
     * when the focus changes and MouseListener for detecting when the mouse
     * enters or leaves the bounds of the component.
     */
    private static class FlyOverListener extends MouseAdapter implements FocusListener {
        /**
         * Read by mouseReleased and focusLost to decide whether to keep the border.
         */
        boolean fIsOverButton;
        private final MJButton button;

        private FlyOverListener(MJButton button) {
            this.button = button;
        }

        public void mouseEntered(MouseEvent e) {
            fIsOverButton = true;

            // No border is shown while the left button is held, for example during a drag from
            // elsewhere.
            if (button.fFlyOverAppearance && button.isEnabled() && !SwingUtilities.isLeftMouseButton(e)) {
                button.setBorderPainted(true);
                button.invalidate();
            }
        }

        public void mouseExited(MouseEvent e) {
            fIsOverButton = false;
            //if exiting from a button, may have to unpaint it
            if (button.fFlyOverAppearance && button.isBorderPainted() && !button.hasFocus()) {
                // With the left button held the border stays. mouseReleased hides it later.
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    button.setBorderPainted(false);
                    button.invalidate();
                }
            }
        }


        /**
         * When the mouse is released outside the button and it has no focus,
         * hide the fly-over border.
         */
        public void mouseReleased(MouseEvent e) {
            if ((button.fFlyOverAppearance && !fIsOverButton && !button.hasFocus() && button.isBorderPainted())) {
                button.setBorderPainted(false);
                button.invalidate();
            }
        }


        //-- implement FocusListener --//
        public void focusGained(FocusEvent e) {
            if (button.fFlyOverAppearance && !button.isBorderPainted()) {
                button.setBorderPainted(true);
                button.invalidate();
            }
        }

        public void focusLost(FocusEvent e) {
            // The border stays while the mouse is still over the button.
            if (button.fFlyOverAppearance && button.isBorderPainted() && !fIsOverButton) {
                button.setBorderPainted(false);
                button.invalidate();
            }
        }


    }

    //need a dummy toolbar parent because we may not ever be placed in a toolbar
    static JToolBar sDummyToolBarParent;
}
