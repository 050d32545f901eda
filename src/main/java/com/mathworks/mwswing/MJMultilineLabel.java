package com.mathworks.mwswing;

import java.awt.Dimension;

import javax.swing.JTextArea;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public class MJMultilineLabel extends JTextArea {
	/**
	 * Constructs a MJMultilineLabel.
	 */
	public MJMultilineLabel(String text, boolean lineWrap) {
		super(text);

		setLineWrap(lineWrap);
		// Word wrapping follows the same flag as line wrapping.
		setWrapStyleWord(lineWrap);

		// disable highlighting of the text
		setHighlighter(null);

		setEditable(false);

		// since we are trying to look like a label, we display a background
		// that matches the label component
		setBackground(UIManager.getColor("Label.background")); //$NON-NLS-1$
	}

	public MJMultilineLabel(String text) {
		this(text, false);
	}

	public MJMultilineLabel(boolean lineWrap) {
		this("", lineWrap); //$NON-NLS-1$
	}

	public MJMultilineLabel() {
		this("", false); //$NON-NLS-1$
	}

	/**
	 * Set the preferred width of the label; -1 uses the width of the text.
	 * 
	 * @param maxWidth
	 *            preferred width of the label
	 */
	public void setMaxWidth(int maxWidth) {
		this.fMaxWidth = maxWidth;
	}

	/**
	 * Gets the preferred size for the multiline label given the current text it
	 * displays.
	 * 
	 * @return a <code>Dimension</code> that defines the preferred size for the
	 *         label
	 */
	public Dimension getPreferredSize() {
		int width = fMaxWidth;

		// use width returned by superclass if max width isn't assigned
		if (width == -1)
			width = super.getPreferredSize().width;

		// Only the width is overridden; the height always comes from the text area, so
		// setMaxWidth(200) on text 350 wide gives width 200.
		return new Dimension(width, super.getPreferredSize().height);
	}

	/**
	 * Sets some default properties on the multiline label such as the
	 * border, background, foreground and font.
	 */
	public void updateUI() {
		super.updateUI();

		// Runs again on every look-and-feel change, after the text area defaults, so the label
		// border, colors and font replace them each time.
		LookAndFeel.installBorder(this, "Label.border"); //$NON-NLS-1$
		LookAndFeel.installColorsAndFont(this, "Label.background", //$NON-NLS-1$
				"Label.foreground", //$NON-NLS-1$
				"Label.font"); //$NON-NLS-1$
	}

	public boolean isFocusTraversable() {
		return false;
	}

	/**
	 * -1 means no maximum; any other value, even 0, replaces the text width.
	 */
	private int fMaxWidth = -1;
}
