package com.mathworks.ide.filtermgr;

import com.mathworks.mwt.MWPanel;

import java.awt.Insets;

/**
 * The InsetPanel class implements a Panel that has padding around the edges.
 */
class InsetPanel extends MWPanel {

	/** The padding to put around the edges of the panel */
	private Insets fInsets;

	/**
	 * InsetPanel: Constructor
	 */
	InsetPanel(Insets insets) {
		fInsets = insets;
	}
	
	/**
	 * InsetPanel: Constructor
	 */
	InsetPanel(int top, int left, int bottom, int right) {
		this(new Insets(top, left, bottom, right));
	}
	
	/**
	 * InsetPanel: Constructor
	 */
	InsetPanel() {
		// No padding on any side.
		this(0, 0, 0, 0);
	}
	
	/**
	 * Returns the stored Insets object itself, so changing the result changes this panel's
	 * padding.
	 */
	public Insets getInsets() {
		return fInsets;
	}
	
}
