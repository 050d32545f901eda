package com.mathworks.mwswing.datatransfer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * this class contains code used by AutoScrolleable classes to auto-scroll
 */
public abstract class AutoScroller {

	/** Signifies that a left autoscrolling should occur */
	private static final int AUTOSCROLL_LEFT = 1 << 0;

	/** Signifies that a right autoscrolling should occur */
	private static final int AUTOSCROLL_RIGHT = 1 << 1;

	/** Signifies that a top autoscrolling should occur */
	private static final int AUTOSCROLL_TOP = 1 << 2;

	/** Signifies that a bottom autoscrolling should occur */
	private static final int AUTOSCROLL_BOTTOM = 1 << 3;

	private JComponent fComponent;

	public AutoScroller(JComponent pComponent) {
		fComponent = pComponent;
	}

	/**
	 * gets correct insets
	 */
	public Insets getAutoscrollInsets() {
		// Insets are in component coordinates and measured from the component's full bounds, so
		// the visible edge offset is added. Example: height 1000, visible y=200 height=300, row 20
		// gives top=220 and bottom=1000-500+20=520; getSide then flags y<220 or y>=480, i.e.
		// within 20 px of either visible edge.
		Rectangle outer = fComponent.getVisibleRect();
		Dimension size = fComponent.getSize();
		Insets insets = new Insets(0, 0, 0, 0);
		int rowHeight = getAutoscrollRowHeight();
		int columnWidth = getAutoscrollColumnWidth();
		insets.top = outer.y + rowHeight;
		insets.left = outer.x + columnWidth;
		insets.bottom = size.height - (outer.y + outer.height) + rowHeight;
		insets.right = size.width - (outer.x + outer.width) + columnWidth;
		return insets;
	}

	/**
	 * Pixel row height of each auto-scroll increment
	 */
	public abstract int getAutoscrollRowHeight();

	/**
	 * Pixel column width of each auto-scroll increment
	 */
	public abstract int getAutoscrollColumnWidth();

	/**
	 * Scroll the component if necessary/appropriate based on the given
	 * location
	 */
	public void autoscroll(Point pLocation) {

		/*
		 * Be prudent try to scroll panes only if their viewport view is the
		 * table
		 */
		Container parent = fComponent.getParent();
		// Walks up to the nearest enclosing JScrollPane, which need not be the direct parent.
		while (parent != null && !(parent instanceof JScrollPane)) {
			parent = parent.getParent();
		}

		// With no enclosing scroll pane this falls through with a null scrollPane, and the
		// NullPointerException handlers below turn that into no scrolling.
		if (parent != null
				&& !((JScrollPane) parent).getViewport().getView().equals(
						fComponent)) {
			/* do nothing */
			return;
		}

		JScrollPane scrollPane = (JScrollPane) parent;
		int side = getSide(pLocation);

		/*
		 * Check first if we need to scroll vertically
		 */
		try {
			if ((side & (AUTOSCROLL_TOP | AUTOSCROLL_BOTTOM)) != 0) {

				JScrollBar verticalBar = scrollPane.getVerticalScrollBar();

				if ((side & AUTOSCROLL_TOP) != 0) {
					// Direction -1 asks the bar for its increment when scrolling up or left; +1
					// for down or right.
					verticalBar
							.setValue(verticalBar.getValue()
									- verticalBar.getUnitIncrement(-1));
				}

				if ((side & AUTOSCROLL_BOTTOM) != 0) {
					verticalBar.setValue(verticalBar.getValue()
							+ verticalBar.getUnitIncrement(1));
				}
			}
		} catch (NullPointerException e) {
			/* a missing scroll pane or scroll bar just means no scrolling */
		}

		/*
		 * ... then we check to see if we need to scroll horizontally
		 */
		try {
			if ((side & (AUTOSCROLL_LEFT | AUTOSCROLL_RIGHT)) != 0) {

				JScrollBar horizontalBar = scrollPane.getHorizontalScrollBar();

				if ((side & AUTOSCROLL_LEFT) != 0) {
					horizontalBar.setValue(horizontalBar.getValue()
							- horizontalBar.getUnitIncrement(-1));
				}

				if ((side & AUTOSCROLL_RIGHT) != 0) {
					horizontalBar.setValue(horizontalBar.getValue()
							+ horizontalBar.getUnitIncrement(1));
				}
			}
		} catch (NullPointerException e) {
			/* a missing scroll pane or scroll bar just means no scrolling */
		}
	}

	/**
	 * Returns the bitmask of sides towards which to scroll for the given
	 * location
	 */
	protected int getSide(Point pLocation) {

		Insets insets = getAutoscrollInsets();
		Point loc = pLocation;
		int side = 0;
		int width = fComponent.getWidth();
		int height = fComponent.getHeight();

		// Both opposite sides are flagged when the visible area is narrower or shorter than twice
		// the column width or row height.
		if (loc.x < insets.left) {
			side |= AUTOSCROLL_LEFT;
		}

		if (loc.x >= width - insets.right) {
			side |= AUTOSCROLL_RIGHT;
		}

		if (loc.y < insets.top) {
			side |= AUTOSCROLL_TOP;
		}

		if (loc.y >= height - insets.bottom) {
			side |= AUTOSCROLL_BOTTOM;
		}

		/*
		 * If both opposite sides are flagged, keep only the one on the
		 * pointer's half of the component
		 */
		if ((side & (AUTOSCROLL_LEFT | AUTOSCROLL_RIGHT)) == (AUTOSCROLL_LEFT | AUTOSCROLL_RIGHT)) {

			// At exactly the midpoint, left (or top below) is the side that is kept.
			if (loc.x > width / 2) {
				side &= ~AUTOSCROLL_LEFT;
			} else {
				side &= ~AUTOSCROLL_RIGHT;
			}
		}

		if ((side & (AUTOSCROLL_TOP | AUTOSCROLL_BOTTOM)) == (AUTOSCROLL_TOP | AUTOSCROLL_BOTTOM)) {

			if (loc.y > height / 2) {
				side &= ~AUTOSCROLL_TOP;
			} else {
				side &= ~AUTOSCROLL_BOTTOM;
			}
		}

		return side;
	}
}
