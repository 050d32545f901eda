package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.event.MouseEvent;

/**
 * This component is <em>not</em> designed to be used directly.  It displays
 * text (like a <b>JLabel</b> or an unfocusable button, but also supports
 * mnemonics on Windows.
 * For an example, the ampersand character "&amp;" in the button text causes
 * the following letter to be underlined, and the accelerator is effected by
 * holding down the "Alt" key while pressing the letter on the keyboard.
 */
public class LabelWithMnemonic extends MJButton {
    private String fTextWithMnemonic;
    private boolean fIsArmed;

    /**
     * Create a Label with the specified text.
     *
     * @param text text to display.
     */
    public LabelWithMnemonic(String text) {
        super(text);
        if (PlatformInfo.isWindows()) {
            setUI(new com.sun.java.swing.plaf.windows.WindowsButtonUI() {
                // The underlying MousePressed routine shifts the mnemonic string
                // when pushed, so override it.
                protected int getTextShiftOffset() {
                    return 0;
                }
            });
        }
        setFlyOverAppearance(true);
        // Acts as text rather than a button: it never takes focus and can never be the default
        // button.
        setFocusTraversable(false);
        setDefaultCapable(false);
        // Labels start armed, so ampersands in the text are treated as mnemonics until
        // setArmed(false) is called.
        setArmed(true);
    }

    /**
     * We need to turn off the hover rollover effect.
     *
     * @param  e mouse event to process.
     */
    protected void processMouseEvent(MouseEvent e) {}

    /**
     * Sets the text of the label.  If armed, the ampersands of the text are
     * considered to be mnemonics.
     *
     * @param text text to display.
     * @see #setArmed
     */
    public void setText(String text) {
        // Keep the raw text with its ampersands; the displayed text is always derived from it by
        // setArmed, so toggling the armed state can restore either form.
        fTextWithMnemonic = text;
        setArmed(fIsArmed);
    }

    /**
     * Turns on or off the mnemonic ampersand processing of the text passed to
     * <code>setText</code>.
     *
     * @param isArmed if <code>true</code>, ampersand processing is enabled.
     * @see #setText
     */
    public void setArmed(boolean isArmed) {
        fIsArmed = isArmed;
        if (fIsArmed) {
            super.setText(fTextWithMnemonic);
        } else {
            // Disarmed, the text is shown with its ampersands removed through exciseAmpersand.
            super.setText(MJUtilities.exciseAmpersand(fTextWithMnemonic));
        }
    }
}
