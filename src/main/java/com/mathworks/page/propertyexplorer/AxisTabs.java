/*
 * Builds a tabbed pane with one tab whose panel edits axis properties of the adapter passed to the
 * superclass: range modes and bounds, tick label format, grid, location, crossing value, label and
 * scale. createAxisPanel handles each property the same way. It fetches a descriptor by name,
 * creates a matching editor, initializes it with that descriptor and the value from the inherited
 * getPropertyValue, and adds it under a text label. The counters c and r choose the grid column
 * and row for each label and editor.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyDescriptor;

import javax.swing.JLabel;

public class AxisTabs extends PropertyTabbedPane
{
	private static final int PANEL_AXIS = 0;
	private static final int PANEL_NUMOF = 1;

	private static final String[] szPANEL_NAMES = {
		"Axis"
	};

	public AxisTabs(Object adapter)
	{
		super(adapter);
		// The first argument is an empty string, and the name "Axis" goes in the last argument.
		addTab("",	null, createAxisPanel(), szPANEL_NAMES[PANEL_AXIS]);
	}


	protected PropertyPanel createAxisPanel()
	{
		PropertyPanel panel = (PropertyPanel)null;
		GridBagConstraints compConst = (GridBagConstraints)null;
		GridBagConstraints labelConst = (GridBagConstraints)null;
		PropertyDescriptor pd = (PropertyDescriptor)null;
		PropertyComponent cp = (PropertyComponent)null;
		ComboComponent combo = (ComboComponent)null;
		Integer[] options = (Integer[])null;
		String[] optStrings = (String[])null;

		int	c = 0, r = 0;

		panel = new PropertyPanel();
		compConst = new GridBagConstraints();
		labelConst = new GridBagConstraints();
		panel.setLayout(new GridBagLayout());

		// Base constraints are set once here; the later calls with c and r place each label or
		// editor at that column and row.
		PropertyPanel.initComponentConstraints(compConst);
		PropertyPanel.initLabelConstraints(labelConst);

		// Each column stacks label, editor, label, editor on rows 0 to 3, and the second editor's
		// c++ moves on to the next column. For example, lo mode sits at rows 0 and 1 of column 0,
		// lo at rows 2 and 3, and then c becomes 1.
		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("lo mode:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c, r++);
		pd = getPropertyDescriptor("MinMode");
		combo = new ComboComponent();
		// The codes and names are listed in parallel, so 3 sits beside "Fixed Gap"; MaxMode below
		// repeats the same lists.
		combo.setOptions(new Integer[] { new Integer(0), new Integer(1), new Integer(2), new Integer(3) },
			new String[] {"Auto", "Manual", "Tight", "Fixed Gap"});
		combo.initialize(pd, getPropertyValue(pd));
		panel.add(combo, compConst);

		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("lo:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c++, r++);
		pd = getPropertyDescriptor("Min");
		cp = new DoubleComponent();
		cp.initialize(pd, getPropertyValue(pd));
		panel.add(cp, compConst);
		// Resetting r starts the next column at the top, so hi mode and hi fill column 1.
		r = 0;

		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("hi mode:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c, r++);
		pd = getPropertyDescriptor("MaxMode");
		combo = new ComboComponent();
		combo.setOptions(new Integer[] { new Integer(0), new Integer(1), new Integer(2), new Integer(3) },
			new String[] {"Auto", "Manual", "Tight", "Fixed Gap"});
		combo.initialize(pd, getPropertyValue(pd));
		panel.add(combo, compConst);

		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("hi:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c++, r++);
		pd = getPropertyDescriptor("Max");
		cp = new DoubleComponent();
		cp.initialize(pd, getPropertyValue(pd));
		panel.add(cp, compConst);

		// Column 2 holds format and grid.
		r = 0;
		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("format:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c, r++);
		pd = getPropertyDescriptor("TickLabelFormat");
		cp = new TextComponent();
		cp.initialize(pd, getPropertyValue(pd));
		panel.add(cp, compConst);

		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("grid:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c++, r++);
		pd = getPropertyDescriptor("Grid");
		BooleanComponent bool = new BooleanComponent();
		bool.initialize(pd, getPropertyValue(pd));
		// The text is set after initialize, so the box shows "show" beside it.
		bool.setText("show");
		panel.add(bool, compConst);

		r = 0;

		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("position:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c, r++);
		pd = getPropertyDescriptor("Location");
		combo = new ComboComponent();

		// Location has only three codes, 0 to 2, with "Middle" paired with 2.
		combo.setOptions(new Integer[] { new Integer(0), new Integer(1), new Integer(2) },
			new String[] {"Bottom/Left", "Top/Right", "Middle"});
		combo.initialize(pd, getPropertyValue(pd));
		panel.add(combo, compConst);

		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("cross:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c++, r++);
		pd = getPropertyDescriptor("ReferenceValue");
		cp = new DoubleComponent();
		cp.initialize(pd, getPropertyValue(pd));
		panel.add(cp, compConst);

		r = 0;
		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("label:"), labelConst);
		// Label is the only pair in column 4, so its editor uses c++ at once, and scale lands in
		// rows 0 and 1 of column 5.
		PropertyPanel.initComponentConstraints(compConst, c++, r++);
		pd = getPropertyDescriptor("Label");
		cp = new TextComponent();
		cp.initialize(pd, getPropertyValue(pd));
		panel.add(cp, compConst);

		r = 0;
		PropertyPanel.initLabelConstraints(labelConst, c, r++);
		panel.add(new JLabel("scale:"), labelConst);
		PropertyPanel.initComponentConstraints(compConst, c, r++);
		pd = getPropertyDescriptor("Scale");
		combo = new ComboComponent();
		// Scale codes run 0 to 7, one for each name in the same order, e.g. 4 beside "Date".
		combo.setOptions(new Integer[] { new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5), new Integer(6), new Integer(7) },
				new String[] {"Linear", "Log", "NormalDistribution", "Categorical", "Date", "Time", "Cyclic", "Custom"});
		combo.initialize(pd, getPropertyValue(pd));
		panel.add(combo, compConst);

		return panel;
	}
}
