package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWListbox;
import com.mathworks.mwt.MWPanel;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

/**
 * Lines panel for the page setup dialog.
 */
public class PSTabLines extends PSPanel implements ItemListener
{
	// Radio Buttons
	private MWExclusiveGroup fLinesGroup = new MWExclusiveGroup();
	/**
	 * Both buttons share fLinesGroup, so they act as one radio pair. Neither is checked until
	 * updateGUI runs.
	 */
	private MWCheckbox fButBW = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.fButBW"), false, fLinesGroup);
	private MWCheckbox fButColor = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.fButColor"), false, fLinesGroup);
	private MWCheckbox fButBWStyles;
	
	private PSSizer      fSizer;
	private MWCanvas fGhost;

	/**
	 * Constructor for the class.
	 * Initializes the class with a PS Sizer param. from the parent dialog.
	 * @param sizer Sizer preview of the parent dialog.
	 */
	protected PSTabLines(PSSizer sizer)
	{
		// Lines tab. It edits only the line color mode and mirrors it to the sizer preview.
		super();
		
		fSizer = sizer;
		
		this.setLayout(new BorderLayout());
		
	 	fGhost = new MWCanvas();
	 	
	 	fGhost.setPreferredSize(new Dimension(160, 220));
	 	
		this.add(fGhost, "East");
		
		MWPanel panel = new MWPanel();
		
		this.add(panel, "West");
		
		final Insets INSETS = new Insets(10, 4, 4, 4);
		
		panel.setInsets(INSETS);
		panel.setLayout(new GridBagLayout());
		
		// Group box outline;
		MWGroupbox box = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.gbLines"));
		
		box.setLayout(new BorderLayout());
		
		MWPanel radioPanel = new MWPanel(new VertFlowLayout(VertFlowLayout.CENTER, 5, 15));
		
		radioPanel.add(new MWLabel(PageSetupDialog.fRsrc.getString("label.linesInfo")));
		radioPanel.add(fButBW);
		radioPanel.add(fButColor);
		
		fButBW.setName("BWLinesButton");
		fButColor.setName("ColorLinesButton");
		fButBW.addItemListener(this);
		fButColor.addItemListener(this);
		
		box.add(radioPanel, BorderLayout.CENTER);
		panel.add(box);
	}

	/**
	 * Set the options based on values read from GUI.
	 * Only parameters that may be changed on this tab are changed.
	 */
	public void updateOptions(PageSetupDialog parent)
	{
		Hashtable data = parent.getOptions();

		// Set the driver color mode (only)
		data.put("DriverColor", new Double(getLineColorMode()));
	} // end of method

	/**
	 * Update GUI from options.
	 * Only parameters that the tab can change are read from the options.
	 */
	public void updateGUI(PageSetupDialog parent)
	{
		double doubleVal;

		// A missing "DriverColor" entry or a non-Double value throws here.
		Hashtable data = parent.getOptions();

		// Line color mode.
		doubleVal = ((Double)data.get("DriverColor")).doubleValue();
		// Only the matching button is set true, and the sizer is synced to the same mode so the
		// preview matches.
		if (doubleVal > 0.5) {
			fButColor.setState(true);
			fSizer.setColor(true);
		} else {
			fButBW.setState(true);
			fSizer.setColor(false);
		}
	} // end of method

	/** MWListbox with fixed number of visible rows. */
	private class ShortListbox extends MWListbox 
	{
		private int fRows;
		ShortListbox() {this(4);}
		ShortListbox(int visibleRows)
		{
			super();
			fRows = visibleRows;
		}
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			Insets insets = getInsets();
			int height = getRowOptions().getDefaultHeight()*fRows + insets.top + insets.bottom;
			size.height = height;
			size.width = 200; // Kludge.
			return size;
		}
		public void clearSelection()
		{
			// Have to hack this to clear the selection
			int mode = getSelectionOptions().getMode();
			getSelectionOptions().setMode(0);
			getSelectionOptions().setMode(mode);
			invalidate();
			repaint();
		}
		public void oldaddItem(Object o) {addItem(o, -1);}
		public void addItem(Object o, int indx)
		{
			if (indx == -1) 
				indx = getData().getHeight(); // Append to end
			getData().addRows(indx, 1); // Insert blank row;
			getData().setData(indx, 0, o); 
		}
		public void addItem(String[] items)
		{
			boolean skipIt = false;
			for (int i = 0; i < items.length; i++) 
			{
				skipIt = false;
				for (int j = 0; j < this.getItemCount(); j++) 
				{
					if (this.getItem(j).equals(items[i])) {
						skipIt = true;
					}
				}
				if (!skipIt) {
					super.addItem(items[i]);
				}
			}
		}
	}	

	/**
	 * Item listener method.
	 * Updates the sizer preview when the line color mode changes.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getSource();
		// Only the two line-mode buttons update and repaint the preview. Other events cause no
		// repaint.
		if ((source == fButColor) || (source == fButBW)) {
			fSizer.setColor(fButColor.getState());
			fSizer.repaint();
		}
	}	
	
	/**
	 * This value is what gets stored under "DriverColor", so it must stay 0 or 1.
	 */
	int getLineColorMode() {
		if (fButColor.getState()) {
			return 1; // Color
		} else {
			return 0; // Black-n-white
		}
	}

}
