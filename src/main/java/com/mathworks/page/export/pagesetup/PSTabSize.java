/*
 * Builds the figure-size tab of a page setup dialog and keeps its widgets in step with a shared
 * PosInfo model. The tab has a screen-size/manual mode pair, spin controls for left, top, width
 * and height, a units chooser, four layout buttons and a preview canvas. updateGUI calls
 * setPanelData, which copies mode, units and position from PosInfo into the widgets and then
 * initializes the PSSizer. Choosing new units converts the current spin values with
 * UnitPos.convertPosition before the new units are stored. Each button first switches PosInfo to
 * manual mode and then rewrites spin values from the paper size or a fixed rectangle in inches.
 */
package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.page.types.UnitPos;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class PSTabSize extends PSPanel implements ItemListener, ActionListener
{

	/**
	 * Shared model: read for mode, units, paper size and auto size, and written for mode and
	 * units; also handed to every spin control.
	 */
	private PosInfo fPI;

	/**
	 * Holds both mode checkboxes; setPaperPositionMode turns one of them on according to the mode.
	 */
	private MWExclusiveGroup fModeExGp;
	private MWCheckbox fMode1Checkbox;
	private MWCheckbox fMode2Checkbox;

	/**
	 * Entries are added in the constructor in this order: inches, centimeters, points, normalized.
	 */
	private MWChoice fUnits = new MWChoice();

	private SizeSpinMetaControl fFigLeft;
	private SizeSpinMetaControl fFigTop;
	private SizeSpinMetaControl fFigWidth;
	private SizeSpinMetaControl fFigHeight;

	private MWButton fCenter= new MWButton(PageSetupDialog.fRsrc.getString("button.fCenter"));
	private MWButton fFillPage= new MWButton(PageSetupDialog.fRsrc.getString("button.fFillPage"));
	private MWButton fAspectRatio = new MWButton(PageSetupDialog.fRsrc.getString("button.fAspectRatio"));
	private MWButton fDefaultSize = new MWButton(PageSetupDialog.fRsrc.getString("button.fDefaultSize"));

	/**
	 * Its text is rebuilt by setPreviewString from the paper size and unit name.
	 */
	private MWLabel fPreviewLabel = new MWLabel();

	/**
	 * Initialized with PosInfo in setPanelData and reset with resetGraphic on every mode change.
	 */
	private PSSizer fSizer;

	/**
	 * Given a 160x220 preferred size on the east side; exposed through getGhost.
	 */
	private MWCanvas fGhost;

	/*
	 * The PSTabSize class creates a graphical interface for sizing the figure
	 * on the page.  This graphical interface modifies information in the PosInfo
	 * class and uses the PSSizer class for the page preview.
	 */
	public PSTabSize(PSSizer chosenSizer, PosInfo pi)
	{
		// Assigned first because each spin control below is built with fPI.
		fPI = pi;
		fSizer = chosenSizer;

		setLayout(new BorderLayout());
        fGhost = new MWCanvas();
		fGhost.setPreferredSize(new Dimension(160, 220));
		add(fGhost, BorderLayout.EAST);

		MWPanel mainPanel = new MWPanel(new BorderLayout());
		add(mainPanel, BorderLayout.WEST);

		MWGroupbox opTypePanel = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.mode"), 0);
		opTypePanel.setLayout(new VertFlowLayout(VertFlowLayout.CENTER,true));
		fModeExGp = new MWExclusiveGroup();
		// Both checkboxes start unchecked; setPanelData later turns one of them on.
		fMode1Checkbox = new MWCheckbox(PageSetupDialog.fRsrc.getString("button.usescreensize"), false, fModeExGp);
		fMode2Checkbox = new MWCheckbox(PageSetupDialog.fRsrc.getString("button.usemanualsize"), false, fModeExGp);
		fMode1Checkbox.addItemListener(this);
		fMode2Checkbox.addItemListener(this);

		opTypePanel.add(fMode1Checkbox);
		opTypePanel.add(fMode2Checkbox);

		mainPanel.add(opTypePanel, BorderLayout.NORTH);

		MWGroupbox numPanel = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.manualsize"), 0);

		MWPanel leftPanel = new MWPanel();

		MWPanel upperLeftPanel = new MWPanel(new GridBagLayout());

		// One column: gridy goes up by one after each add, so top, left, width and height take
		// rows 0 to 3 and the units row takes row 4.
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;

		// Left and top accept any int value. Width and height have a lower bound of 1.
		fFigLeft = new SizeSpinMetaControl(fPI, PageSetupDialog.fRsrc.getString("spin.FigLeft"), Integer.MIN_VALUE, Integer.MAX_VALUE, "left");
		fFigTop = new SizeSpinMetaControl(fPI, PageSetupDialog.fRsrc.getString("spin.FigTop"), Integer.MIN_VALUE, Integer.MAX_VALUE, "top");
		fFigWidth = new SizeSpinMetaControl(fPI, PageSetupDialog.fRsrc.getString("spin.FigWidth"), 1, Integer.MAX_VALUE, "figwidth");
		fFigHeight = new SizeSpinMetaControl(fPI, PageSetupDialog.fRsrc.getString("spin.FigHeight"), 1, Integer.MAX_VALUE, "figheight");

		upperLeftPanel.add(fFigTop,c);
		c.gridy++;
		upperLeftPanel.add(fFigLeft,c);
		c.gridy++;
		upperLeftPanel.add(fFigWidth,c);
		c.gridy++;
		upperLeftPanel.add(fFigHeight,c);
		c.gridy++;

		MWPanel unitsPanel = new MWPanel(new BorderLayout());
		unitsPanel.setInsets(new Insets(2, 0, 0, 0));
		upperLeftPanel.add(unitsPanel,c);

		unitsPanel.add(new MWLabel(PageSetupDialog.fRsrc.getString("label.units")), BorderLayout.WEST);
		unitsPanel.add(fUnits, BorderLayout.EAST);

		leftPanel.setLayout(new VertFlowLayout(VertFlowLayout.CENTER, true));
		leftPanel.add(fDefaultSize);
		leftPanel.add(fFillPage);
		leftPanel.add(fAspectRatio);
		leftPanel.add(fCenter);

		numPanel.add(upperLeftPanel,BorderLayout.WEST);
		numPanel.add(leftPanel,BorderLayout.EAST);

		mainPanel.add(numPanel,BorderLayout.CENTER);

		// Entries use the UnitPos string forms because itemStateChanged turns the selected string
		// back into a code with unitsToInt.
		fUnits.add(UnitPos.unitsToString(UnitPos.INCHES));
		fUnits.add(UnitPos.unitsToString(UnitPos.CENTIMETERS));
		fUnits.add(UnitPos.unitsToString(UnitPos.POINTS));
		fUnits.add(UnitPos.unitsToString(UnitPos.NORMALIZED));
		fUnits.select(UnitPos.unitsToString(UnitPos.INCHES));
		// Registered only after the initial INCHES selection has been made.
		fUnits.addItemListener(this);

		fCenter.addActionListener(this);
		fFillPage.addActionListener(this);
		fAspectRatio.addActionListener(this);
		fDefaultSize.addActionListener(this);

		// PosInfo events arrive in actionPerformed, which drops those whose command is
		// "FigPosChanged".
		fPI.addActionListener(this);

		// Fixed component names give each widget an identifier that does not depend on the
		// localized labels.
		fMode1Checkbox.setName("ScreenSizeBox");
		fMode2Checkbox.setName("ManualSizeBox");
		fDefaultSize.setName("DefaultSizeButton");
		fFillPage.setName("FillPageButton");
		fAspectRatio.setName("AspectRatioButton");
		fCenter.setName("CenterButton");
		fUnits.setName("SizeUnitsButton");
		fFigLeft.setName("LeftSpin");
		fFigTop.setName("TopSpin");
		fFigWidth.setName("WidthSpin");
		fFigHeight.setName("HeightSpin");
	}

	public MWCanvas getGhost()
	{
		return fGhost;
	}

	/**
	 * Ignores the dialog argument. updateOptions is empty because this tab writes mode and units
	 * to PosInfo as the user acts.
	 */
	public void updateGUI(PageSetupDialog aDlog)
	{
		setPanelData();
	}

	public void updateOptions(PageSetupDialog aDlog)
	{}

	void setPanelData()
	{
		// setPaperPositionMode already fills the spin values; the branch below fills them again
		// together with the current units.
		setPaperPositionMode(fPI.getPaperPositionMode());
		setUnits(fPI.getUnits());
		// mode 1 is the manual size mode
		if (fPI.getPaperPositionMode()==PosInfo.PAPERPOSITIONMODE_MANUAL)
			setSpinControls(fPI.getUnits(), fPI.getManualLeft(), fPI.getManualTop(), fPI.getManualWidth(), fPI.getManualHeight());
		else
		{
			double xPos, yPos;
			// Centers the auto size on the paper. For example, a paper width of 8.5 and an auto
			// width of 6 give a left of (8.5-6)/2 = 1.25.
			xPos = (fPI.getPaperWidth() - fPI.getAutoSize().getX()) / 2.0;
			yPos = (fPI.getPaperHeight() - fPI.getAutoSize().getY()) / 2.0;
			setSpinControls(fPI.getUnits(), xPos, yPos, fPI.getAutoSize().getX(), fPI.getAutoSize().getY());
		}
		// Numbers become strings by concatenation, and setPreviewString keeps at most five
		// characters of each.
		setPreviewString(fPI.getPaperWidth()+"", fPI.getPaperHeight()+"", UnitPos.unitsToString(fPI.getUnits()));
		fSizer.initialize(fPI);
	}

	/**
	 * Sets the units of each control before its value.
	 */
	private void setSpinControls(int aUnits, double aX, double aY, double aW, double aH)
	{
		fFigLeft.setUnits(aUnits);
		fFigLeft.setSpinValue(aX);

		fFigTop.setUnits(aUnits);
		fFigTop.setSpinValue(aY);

		fFigWidth.setUnits(aUnits);
		fFigWidth.setSpinValue(aW);

		fFigHeight.setUnits(aUnits);
		fFigHeight.setSpinValue(aH);
	}

	private void setWithNewUnits(int oldUnit, int newUnit)
	{
		// The spin values are still in the old units here, so they are read as one rectangle and
		// converted together with the paper dimension.
		Dimension dim = fPI.getDim();
		HGRectangle npos = new HGRectangle(fFigLeft.getSpinValue(), fFigTop.getSpinValue(),fFigWidth.getSpinValue(),fFigHeight.getSpinValue());
		npos = UnitPos.convertPosition(npos, oldUnit, newUnit, dim);

		// PosInfo gets the new units only after the conversion has used the old ones.
		fPI.setUnits(newUnit);
		setSpinControls(newUnit, npos.getX(), npos.getY(), npos.getWidth(), npos.getHeight());
		setPreviewString(fPI.getPaperWidth()+"", fPI.getPaperHeight()+"", UnitPos.unitsToString(newUnit));
		// Selects the chooser entry that matches newUnit.
		setUnits(newUnit);
	}

	/* react to a selection of new units from the unit chooser
	 * or of a new auto/manual mode.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		Object srcObject=ie.getSource();

		//figure out what units we got.
		if (srcObject instanceof MWChoice)
		{
			// Passes the units still stored in PosInfo as the old units, so the conversion starts
			// from what the spin controls show.
			int chosenUnit = UnitPos.unitsToInt(fUnits.getSelectedItem());
			setWithNewUnits(fPI.getUnits(), chosenUnit);
		}
		//user selected a new auto/manual mode
		else if (srcObject==fMode1Checkbox || srcObject==fMode2Checkbox)
		{

			// Only the first checkbox's state is tested: if it is checked the mode is auto,
			// otherwise manual.
			if (fMode1Checkbox.getState())
				setPaperPositionMode(PosInfo.PAPERPOSITIONMODE_AUTO);
			else
				setPaperPositionMode(PosInfo.PAPERPOSITIONMODE_MANUAL);
		}
	}

	/*
	 * Buttons fCenter, fFillPage, fAspectRatio, and fDefaultSize all call out to here
	 */
	public void actionPerformed(ActionEvent ae)
	{
		// Any other event is treated as coming from one of the four buttons, because the source is
		// cast to MWButton.
		if (ae.getActionCommand().equals("FigPosChanged"))
			return;

		MWButton sourceButton = (MWButton) ae.getSource();
		// The margin is 0.25 inch in the current units; only Fill Page uses it.
		double border = getMargin();

		// any button switches from the screen size mode to the manual mode
		if (fPI.getPaperPositionMode()==PosInfo.PAPERPOSITIONMODE_AUTO)
			fPI.setPaperPositionMode(PosInfo.PAPERPOSITIONMODE_MANUAL);

		// *******************************************
		// Center button
		// *******************************************
		if (sourceButton==fCenter)
		{
			// Example: a paper height of 11 and a figure height of 6 give a top of (11-6)/2 = 2.5.
			double yPos = (fPI.getPaperHeight() - fFigHeight.getSpinValue()) / 2.0;
			fFigTop.setSpinValue(yPos);

			double xPos = (fPI.getPaperWidth() - fFigWidth.getSpinValue()) / 2.0;
			fFigLeft.setSpinValue(xPos);
		}

		// *******************************************
		// Fill Page button
		// *******************************************
		else if (sourceButton==fFillPage)
		{
			//set the new top and left values first
			fFigTop.setSpinValue(border);
			// Example: on 8.5 x 11 inch paper the margin is 0.25, so the figure becomes 8.0 wide
			// and 10.5 high.
			fFigLeft.setSpinValue(border);

			//now set the new height and width
			fFigWidth.setSpinValue(fPI.getPaperWidth()-(2*border));
			fFigHeight.setSpinValue(fPI.getPaperHeight()-(2*border));
		}

		// *******************************************
		// Aspect Ratio button
		// *******************************************
		else if (sourceButton==fAspectRatio)
		{
			double width = fFigWidth.getSpinValue();
			double height = fFigHeight.getSpinValue();
			// A ratio is unitless, so comparing spin values in any units with the auto size in
			// inches still holds.
			double figRatio = width/height;
			// Example: an 8 x 6 inch auto size gives 1.333. A 4 x 4 figure has ratio 1, which is
			// lower, so its height becomes 4/1.333 = 3.
			double autoSizeRatio = (fPI.getAutoSizeInInches().getX())/(fPI.getAutoSizeInInches().getY());
			if (figRatio < autoSizeRatio)
			{
				//the screen aspect ratio is wider than the figure
				//so keep the figure's width and compute a new height
				double newHeight = width / autoSizeRatio;
				fFigHeight.setSpinValue(newHeight);
			}
			else
			{
				//the screen aspect ratio is taller than the figure
				//so keep the figure's height and compute a new width
				double newWidth = height * autoSizeRatio;
				fFigWidth.setSpinValue(newWidth);
			}
		}

		// *******************************************
		// Default Size button
		// *******************************************
		else if (sourceButton==fDefaultSize)
		{
			// Position relative to the paper, in inches
			HGRectangle refPos = new HGRectangle(0.25, 2.5, 8.0, 6.0);

			// convert this to whatever units the paper is currently using
			refPos = UnitPos.convertPosition(refPos,UnitPos.INCHES,fPI.getUnits(),fPI.getDim());

			// now set the height/width etc.
			fFigHeight.setSpinValue(refPos.getHeight());
			// The 0.25, 2.5, 8 x 6 inch rectangle has already been converted to the current units.
			fFigWidth.setSpinValue(refPos.getWidth());
			fFigLeft.setSpinValue(refPos.getX());
			fFigTop.setSpinValue(refPos.getY());
		}
	}

	private double getMargin()
	{
		Dimension dim = fPI.getDim();
		// The 0.25-inch width is wrapped in a rectangle so that convertPosition, which works on
		// whole rectangles, can convert it. The other fields are zero.
		HGRectangle inset = new HGRectangle(0.0,0.0,0.25,0.0); //in inches
		inset = UnitPos.convertPosition(inset, UnitPos.INCHES, fPI.getUnits(), dim);
		return inset.getWidth();
	}

	private void setFigPos(HGRectangle aHGPos)
	{
		// Sets values only; the units the controls hold are left unchanged.
		fFigLeft.setSpinValue(aHGPos.getX());
		fFigTop.setSpinValue(aHGPos.getY());
		fFigWidth.setSpinValue(aHGPos.getWidth());
		fFigHeight.setSpinValue(aHGPos.getHeight());
	}

	void setPaperPositionMode(int mode)
	{
		fPI.setPaperPositionMode(mode);
		// mode 0 is the screen size mode
		if (mode==PosInfo.PAPERPOSITIONMODE_AUTO)
		{
			// Auto mode shows the auto size centered on the paper, disables every input, button
			// and the units chooser, then resets the sizer graphic.
			fMode1Checkbox.setState(true);
			double xPos = (fPI.getPaperWidth() - fPI.getAutoSize().getX()) / 2;
			double yPos = (fPI.getPaperHeight() - fPI.getAutoSize().getY()) / 2;
			setFigPos(new HGRectangle(xPos,yPos,fPI.getAutoSize().getX(), fPI.getAutoSize().getY()));

			fFigTop.setEnabled(false);
			fFigLeft.setEnabled(false);
			fFigWidth.setEnabled(false);
			fFigHeight.setEnabled(false);
			fCenter.setEnabled(false);
			fFillPage.setEnabled(false);
			fAspectRatio.setEnabled(false);
			fDefaultSize.setEnabled(false);
			fUnits.setEnabled(false);

			fSizer.resetGraphic();
		}
		else //The following corresponds to the manual size mode
		{
			// Manual mode reloads the stored manual rectangle from PosInfo and enables every input
			// again.
			fMode2Checkbox.setState(true);
			HGRectangle pos = new HGRectangle();
			pos.setX(fPI.getManualLeft());
			pos.setY(fPI.getManualTop());
			pos.setWidth(fPI.getManualWidth());
			pos.setHeight(fPI.getManualHeight());
			setFigPos(pos);

			fFigTop.setEnabled(true);
			fFigLeft.setEnabled(true);
			fFigWidth.setEnabled(true);
			fFigHeight.setEnabled(true);
			fCenter.setEnabled(true);
			fFillPage.setEnabled(true);
			fAspectRatio.setEnabled(true);
			fDefaultSize.setEnabled(true);
			fUnits.setEnabled(true);

			fSizer.resetGraphic();
		}
	}

	void setPreviewString(String width, String height, String unitName)
	{
		// Truncates each number string to at most five characters. For example,
		// "21.590000000000003" becomes "21.59", while "8.5" stays as it is.
		height = height.substring(0,Math.min(5,height.length()));
		width = width.substring(0,Math.min(5,width.length()));
		String newString = width + " x " + height + " " + unitName;
		fPreviewLabel.setText(newString);
		// The label is invalidated and the panel validated so the layout is redone for the new
		// text length.
		fPreviewLabel.invalidate();
		validate();
	}

	void setUnits(int unit)
	{
		// Any code other than inches, centimeters, points or pixels selects the normalized entry.
		if (unit==UnitPos.INCHES)
			fUnits.select(UnitPos.unitsToString(UnitPos.INCHES));
		else if (unit==UnitPos.CENTIMETERS)
			fUnits.select(UnitPos.unitsToString(UnitPos.CENTIMETERS));
		else if (unit==UnitPos.POINTS)
			fUnits.select(UnitPos.unitsToString(UnitPos.POINTS));
		else if (unit==UnitPos.PIXELS)
			fUnits.select(UnitPos.unitsToString(UnitPos.PIXELS));
		else
			fUnits.select(UnitPos.unitsToString(UnitPos.NORMALIZED));
	}
}
