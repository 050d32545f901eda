package com.mathworks.ide.layout.lowidgets;

/**
 * LOToggleButton.
 * Loosely coupled (lo) Miniwindow(mw) toggle button.
 */
public class LOToggleButton extends LOButton {
    /**
     * c'tor
     */
    public LOToggleButton(String label) {
        // The label goes to LOButton; behavior and state are set afterwards.
        super(label);
        // toggle behavior
        setBehavior(1);
        // A new toggle button therefore starts in the true state.
        setState(true);
    }
}
