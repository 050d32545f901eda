/*
 * Builds the Swing pieces of a driver page: a heading with the driver path, manufacturer and model
 * labels and a right-hand column for instrument type and version, a list in a fixed-size scroll
 * pane, and an HTML help pane created on demand. The public label and list fields are only
 * assigned when these builders run, so createHeadingPanel and createInfoPanel must be called
 * before code reads or sets those fields. dispose releases the help renderer only if getHelpPanel
 * has created it.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.mlwidgets.html.HTMLRenderer;
import com.mathworks.toolbox.instrument.browser.InstrumentControlBrowserPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* <P>User interface panel that represents a driver page.</p>
*/
public class DriverPage extends InstrumentControlBrowserPage {
	public static final Point TOP_POINT = new Point(0, 0);
	public JLabel driverLabel;
	public JLabel manufacturerLabel;
	public JLabel modelLabel;
    public JLabel instrumentTypeLabel;
    public JLabel instrumentVerLabel;
	public JList list;
	public JScrollPane nameScrollPane;
	public HTMLRenderer help;
	public JScrollPane helpPane;

	 /**
	  * help stays null until getHelpPanel is first called, so the check lets a page without help
	  * be disposed.
	  */
	 public void dispose() {
		 if (help != null)
			 help.dispose();
	 }
	 /**
	 * Heading Panel Creation
	 */
	public JPanel createHeadingPanel(boolean isSubclass) {
		// Stacks the driver-path row above the lower heading with no vertical gap, using the
		// three-argument add helper below.
		JPanel outerPanel = add(createDriverLabelPanel()
			, createLowerHeadingPanel(isSubclass)
			, 0);
		outerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(4, 7, 4, 7)));
		return outerPanel;
	}

	private JPanel createDriverLabelPanel() {
		JPanel driverPanel = new JPanel(new BorderLayout(13, 0));
		driverPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 4, 0));
		JLabel nameLabel = new JLabel("Driver path: ");
		driverLabel = new JLabel();
		driverPanel.add(nameLabel, BorderLayout.WEST);
		driverPanel.add(driverLabel, BorderLayout.CENTER);
		return driverPanel;
	}

	private JPanel createLowerHeadingPanel(boolean isSubclass) {
		JPanel panelOne = new JPanel(new GridLayout(2, 1, 0, 4));
		panelOne.add(new JLabel("Manufacturer:"));
		panelOne.add(new JLabel("Model:"));

		JPanel panelTwo = new JPanel(new GridLayout(2, 1, 0, 4));
		manufacturerLabel = new JLabel("Tektronix");
		modelLabel = new JLabel("TDS 210");
		panelTwo.add(manufacturerLabel);
		panelTwo.add(modelLabel);

		JPanel panelOneB;
		JPanel panelTwoB;
		// Both branches assign instrumentTypeLabel and instrumentVerLabel, so those fields are
		// non-null either way; when isSubclass is false the captions are blank "   " labels and
		// the values are empty.
		if (isSubclass) {
			panelOneB = getColumnTwoAPanelWithType();
			panelTwoB = getColumnTwoBPanelWithType();
		} else {
			panelOneB = getColumnTwoAPanelWithoutType();
			panelTwoB = getColumnTwoBPanelWithoutType();
		}

		JPanel driverInfoPanel = new JPanel(new BorderLayout(4, 0));
		driverInfoPanel.add(panelOne, BorderLayout.WEST);
		driverInfoPanel.add(panelTwo, BorderLayout.CENTER);

		JPanel driverInfoPanelB = new JPanel(new BorderLayout(4, 0));
		driverInfoPanelB.add(panelOneB, BorderLayout.WEST);
		driverInfoPanelB.add(panelTwoB, BorderLayout.CENTER);

		JPanel panelOuter = new JPanel(new BorderLayout(0, 0));
		// Wrapping each block in a FlowLayout panel keeps it at its preferred size, so the first
		// block sits at the left in CENTER and the second is pushed to the right edge in EAST.
		JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		aPanel.add(driverInfoPanel);
		JPanel bPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		bPanel.add(driverInfoPanelB);

		panelOuter.add(aPanel, BorderLayout.CENTER);
		panelOuter.add(bPanel, BorderLayout.EAST);
		return panelOuter;
	}

		private JPanel getColumnTwoAPanelWithType() {
			JPanel panelOne = new JPanel(new GridLayout(2, 1, 4, 4));
			panelOne.add(new JLabel("Instrument type:"));
			panelOne.add(new JLabel("Version:"));
			return panelOne;
		}

		private JPanel getColumnTwoAPanelWithoutType() {
			JPanel panelOne = new JPanel(new GridLayout(2, 1, 4, 4));
			panelOne.add(new JLabel("   "));
			panelOne.add(new JLabel("   "));
			return panelOne;
		}

		private JPanel getColumnTwoBPanelWithType() {
			JPanel panelTwo = new JPanel(new GridLayout(2, 1, 4, 4));
			instrumentTypeLabel = new JLabel("Oscilloscope");
			instrumentVerLabel = new JLabel("1.0");
			panelTwo.add(instrumentTypeLabel);
			panelTwo.add(instrumentVerLabel);
			return panelTwo;
		}

		private JPanel getColumnTwoBPanelWithoutType() {
			JPanel panelTwo = new JPanel(new GridLayout(2, 1, 4, 4));
			instrumentTypeLabel = new JLabel("");
			instrumentVerLabel = new JLabel("");
			panelTwo.add(instrumentVerLabel);
			panelTwo.add(instrumentTypeLabel);
			return panelTwo;
		}
	/**
	 * Creation of a JPanel that contains the Information about driver.
	 * @return JPanel the information panel
	 */
	public JPanel createInfoPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		list = new JList();
		nameScrollPane = new JScrollPane(list);
		// In the NORTH slot of a BorderLayout the 88-pixel preferred height is kept, while the
		// width stretches to the panel.
		nameScrollPane.setPreferredSize(new Dimension(70,88));
		panel.add(nameScrollPane, BorderLayout.NORTH);
		return panel;
	}

	/**
	 * Later calls return the same scroll pane; until the first call both help and helpPane are
	 * null.
	 */
	public JScrollPane getHelpPanel()
	{
		// the help renderer is created on first use
		if (help == null)
		{
			help = new HTMLRenderer();
			helpPane = new JScrollPane(help);
			help.setHtmlText("<html></html>");
		}
		return helpPane;
	}
	/**
	 * Returns a new panel and adds nothing to this page; a call with two JComponents and an int
	 * binds here, not to Container's add(Component, Object, int), because these parameter types
	 * are more specific.
	 */
	protected JPanel add(JComponent top, JComponent bottom, int gap) {
		JPanel panel = new JPanel(new BorderLayout(0, gap));
		panel.add(top, BorderLayout.NORTH);
		panel.add(bottom, BorderLayout.CENTER);
		return panel;
	}
}
