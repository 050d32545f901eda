package com.mathworks.ide.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * A layout similar to BoxLayout except vertical but with component width
 * padding. For example a BoxLayout stacks the preferred component heights
 * but does not pad the width so if the components have different widthes
 * then the layout slides left and right.
 *
 * This layout pads the container to the width of the widest + margin and 
 * assumes the widget's width does not change. Once it has determine it's
 * size (preferred/minimum/... it is assumed it stays the same.).
 *
 * (e.g. This assumes if the contained components have a line wrap style
 * that their line wrap style does not change with resizing. This assumption
 * is to be enforced externally.)
 * @see BoxLayout
 */
public class RaggedLayout implements LayoutManager {
	private int fMargin;

	/**
	* Constructor
	* @param margin the pixels between the internal contained components
	*/
	public RaggedLayout(int margin) {
		fMargin = margin;
	}
	/** 
	* AWT Interface method: Adds the specified component to the layout, using the specified constraint
	* object.
	*/
	public void addLayoutComponent(String name, Component comp) {
	}
	/** 
	* AWT Interface method: Removes the specified component from the layout.
	*/
	public void	removeLayoutComponent(Component comp) {
	}
	/** 
	* AWT Interface method: Calculates the preferred size dimensions for the specified container,
	* given the components it contains and stacks them vertically.
	*/
	public Dimension preferredLayoutSize(Container parent) {
		int numComp = parent.getComponentCount();
		// Width starts at two margins. Height has one margin above each component plus one below
		// the last. With margin 5 and components 40x20 and 60x30, the size is 70x65.
		Dimension dim = new Dimension(2*fMargin, (numComp + 1)*fMargin);
		
		for (int i = 0; i < numComp; i++) {
			Component c = parent.getComponent(i);
			Dimension d = c.getPreferredSize();

			dim.height += d.height;
			dim.width = Math.max(dim.width, d.width + 2*fMargin);
		}

		return dim;
	}
	/** 
	* AWT Interface method: Calculates the minimum size dimensions for the specified container,
	* given the components it contains. and stacks them vertically.
	*/
	public Dimension minimumLayoutSize(Container parent) {
	    int numComp = parent.getComponentCount();
		Dimension dim = new Dimension(2*fMargin, (numComp + 1)*fMargin);
		
		for (int i = 0; i < numComp; i++) {
			Component c = parent.getComponent(i);
			Dimension d = c.getMinimumSize();

			dim.height += d.height;
			dim.width = Math.max(dim.width, d.width + 2*fMargin);
		}

		return dim;
	}
	/** 
	* AWT Interface method: Lays out the specified container.
	*/
	public void layoutContainer(Container parent) {
		Dimension parentSize = parent.getSize();

		int numComp = parent.getComponentCount();
		Point location = new Point(fMargin,fMargin);

		// Each component gets its preferred size and is never stretched to the container width.
		// Parent insets are not applied.
		for (int i = 0; i < numComp; i++) {
			Component c = parent.getComponent(i);
			Dimension d = c.getPreferredSize();

			c.setLocation(location);
			c.setSize(d);

			location.y += d.height + fMargin;
		}
	}
}
