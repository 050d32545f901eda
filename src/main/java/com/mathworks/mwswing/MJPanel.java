package com.mathworks.mwswing;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * @see javax.swing.JPanel
 */

public class MJPanel extends JPanel {
	/**
	 * Creates a new JPanel with a double buffer and a flow layout.
	 */
	public MJPanel() {
		// Each constructor passes its arguments straight to JPanel; this class adds no behaviour.
		super();
	}

	/**
	 * Creates a new JPanel with FlowLayout and the specified buffering
	 * strategy. If isDoubleBuffered is true, the JPanel will use a double
	 * buffer.
	 * 
	 * @param isDoubleBuffered
	 *            a boolean, true for double-buffering
	 */
	public MJPanel(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * Create a new buffered JPanel with the specified layout manager.
	 * 
	 * @param layout
	 *            the LayoutManager to use
	 */
	public MJPanel(LayoutManager layout) {
		// The panel is double buffered when no buffering flag is given.
		super(layout);
	}

	/**
	 * Creates a new JPanel with the specified layout manager and buffering
	 * strategy.
	 * 
	 * @param layout
	 *            the LayoutManager to use
	 * @param isDoubleBuffered
	 *            a boolean, true for double buffering
	 */
	public MJPanel(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}
}
