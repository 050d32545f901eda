/*
 * Builds the axes page of the page-setup dialog and moves its settings between the dialog's shared
 * option table and the on-screen controls. updateGUI reads the Renderer, PrintUI, AxesFreezeTicks
 * and InvertHardCopy entries into the widgets and pushes print-controls and white-background state
 * to the shared PSSizer preview. updateOptions writes the widget states back as Doubles or code
 * strings. Between those calls, itemStateChanged keeps the preview in step as the print-controls
 * or background checkboxes change.
 */
package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWPanel;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class PSTabAxis extends PSPanel implements ItemListener
{
	/**
	 * Declared before STR_RENDERER because static fields initialize in textual order, and the
	 * labels below read from this bundle.
	 */
	private static ResourceBundle fRsrc = ResourceBundle.getBundle("com.mathworks.page.export.pagesetup.resources.RES_PageSetupDialog");

    // Array of strings for the renderer choice menu.
	private final static String[] STR_RENDERER = 
	{
		fRsrc.getString("renderer.default"),
		fRsrc.getString("renderer.painters"),
		fRsrc.getString("renderer.zbuffer"),
		fRsrc.getString("renderer.opengl")
	};
	
	// Array of actual strings to be set in the options hashtable
	private final static String[] CODE_RENDERER = 
	{
		"auto",
		"painters",
		"zbuffer",
		"opengl"
	};
	
	/**
	 * These indices must match the positions in STR_RENDERER and CODE_RENDERER and the order of
	 * the addItem calls in the constructor.
	 */
	private final static int RENDERER_AUTO = 0;
	private final static int RENDERER_PAINTERS = 1;
	private final static int RENDERER_ZBUFFER = 2;
	private final static int RENDERER_OPENGL = 3;

	private MWCheckbox fFreezeAxesLimits;
	private MWCheckbox fRecalcAxesLimits;
	private MWCheckbox fControls;
	private MWCheckbox fBGWhite;
	private MWCheckbox fBGNormal;
	private MWChoice fRenderer;

	/**
	 * Preview owned by the parent dialog; this tab only pushes the print-controls and
	 * white-background flags into it and repaints.
	 */
	private PSSizer fSizer;
	private MWCanvas fGhost;

	protected PSTabAxis(PSSizer sizer)
	{
		fSizer = sizer;

		this.setLayout(new BorderLayout());

	 	// Empty canvas that reserves a 160x220 area on the east side; this class never draws on
	 	// it.
	 	fGhost = new MWCanvas();
	 	
	 	fGhost.setPreferredSize(new Dimension(160, 220));
	 		
		this.add(fGhost, "East");
		
		MWPanel panel = new MWPanel();
		this.add(panel, "West");

		final Insets INSETS = new Insets(10, 4, 4, 4);
		
		panel.setInsets(INSETS);
		
		final int GAP = 4;
		VertFlowLayout flowLayout = new VertFlowLayout(GAP);
		flowLayout.setMaximizeHorizontally(true);
		panel.setLayout(flowLayout);
		
		// One layout instance is shared by all four group boxes below.
		VertFlowLayout innerFlowLayout = new VertFlowLayout();

        // Freeze axis ticks group box and components.
        MWExclusiveGroup freezeAxesGroup = new MWExclusiveGroup();

		MWGroupbox freezeAxesGroupBox = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.axisGroup"), 0);			
		freezeAxesGroupBox.setLayout(innerFlowLayout);
		
	 	fRecalcAxesLimits = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.recalcAxesLimits"), false, freezeAxesGroup);
		fFreezeAxesLimits = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.freezeAxesLimits"), false, freezeAxesGroup);

		freezeAxesGroupBox.add(fRecalcAxesLimits);
		freezeAxesGroupBox.add(fFreezeAxesLimits);

        // Print Figure Controls group box and components.
		MWGroupbox figureControlsGroupBox = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.figControls"), 0);			
		figureControlsGroupBox.setLayout(innerFlowLayout);

		fControls = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.fControls"), false);
		fControls.setEnabled(true);
		
		figureControlsGroupBox.add(fControls);

        // Figure background color group box and components.
        MWExclusiveGroup bgGroup = new MWExclusiveGroup(); 

		MWGroupbox bgGroupBox = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.figBGGroup"), 0);
		bgGroupBox.setLayout(innerFlowLayout); 							
		
		fBGWhite = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.fBGWhite"), false, bgGroup);
		fBGNormal = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.fBGNormal"), false, bgGroup);

		bgGroupBox.add(fBGWhite);
		bgGroupBox.add(fBGNormal);

        // Renderer group box and components.
		MWGroupbox rendererGroupBox = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.figRenderer"), 0);		
		rendererGroupBox.setLayout(innerFlowLayout);		   								   								
				
		fRenderer = new MWChoice();
		
		Font choiceFont = new Font("Dialog", Font.PLAIN, 10);
		fRenderer.setFont(choiceFont);		

		//	Add the menu items. This ordering must match the CODE_RENDERER[] values
		//  and RENDERER_* values. 
		fRenderer.addItem(STR_RENDERER[RENDERER_AUTO]);
		fRenderer.addItem(STR_RENDERER[RENDERER_PAINTERS]);
		fRenderer.addItem(STR_RENDERER[RENDERER_ZBUFFER]);
		fRenderer.addItem(STR_RENDERER[RENDERER_OPENGL]);

		fRenderer.setEnabled(true);

		rendererGroupBox.add(fRenderer);

		panel.add(freezeAxesGroupBox);
		panel.add(figureControlsGroupBox);
		panel.add(bgGroupBox);
		panel.add(rendererGroupBox);

		// Only the background pair and the controls checkbox are listened to; the freeze pair and
		// renderer reach the options only through updateOptions.
		fBGWhite.addItemListener(this);
		fBGNormal.addItemListener(this);
		fControls.addItemListener(this);

		//Assign names to the components
		rendererGroupBox.setName("AxesRenderer");
		fBGWhite.setName("AxesWhiteButton");
		fBGNormal.setName("AxesScreenBGButton");
		figureControlsGroupBox.setName("AxesPrintUIButtons");
		fRecalcAxesLimits.setName("AxesRecalcButton");			
		fFreezeAxesLimits.setName("AxesFreezeButton");
	}

	public void updateGUI(PageSetupDialog parent)
	{
		Hashtable data = parent.getOptions();

		// Renderer
		String renderer = (String)data.get("Renderer");

	    // Chooses by first letter only, so "zbuffer" selects index 2, and any unmatched value such
	    // as "auto" falls to index 0; an empty string throws StringIndexOutOfBoundsException.
	    if (renderer.charAt(0) == 'z') {
			fRenderer.select(RENDERER_ZBUFFER);
        } else if (renderer.charAt(0) == 'p') {
			fRenderer.select(RENDERER_PAINTERS);
        } else if (renderer.charAt(0) == 'o') {
			fRenderer.select(RENDERER_OPENGL);
        } else {
			fRenderer.select(RENDERER_AUTO);
        }

		// Print Figure Controls
		double prntUITmp = ((Double)data.get("PrintUI")).doubleValue();
		// Values above 0.5 count as on, so a stored 1.0 checks the box and 0.0 clears it.
		boolean prntUI = prntUITmp>0.5;
		fControls.setState(prntUI);
		fSizer.setPrintUI(prntUI);

		// Freeze / Recalculate Axis Ticks
		double freezeTmp = ((Double)data.get("AxesFreezeTicks")).doubleValue();
		boolean freezeAxisTicks = freezeTmp>0.5;
		// Only one checkbox of the pair is set to true; the other is never set false here.
		if (freezeAxisTicks)
			fFreezeAxesLimits.setState(true);
		else
			fRecalcAxesLimits.setState(true);

		// Background Color
        String invertNByteSet;
        invertNByteSet = (String)data.get("InvertHardCopy");
        // The comparison ignores case, so "ON" and "on" both choose a white background; any other
        // value chooses the screen background.
        if (invertNByteSet.equalsIgnoreCase("on"))
		{
			fBGWhite.setState(true);
			fSizer.setForceWhiteBackground(true);
		}
		else
		{
			fBGNormal.setState(true);
			fSizer.setForceWhiteBackground(false);
		}
	}

	public void updateOptions(PageSetupDialog parent)
	{
		Hashtable data = parent.getOptions();
		// The same value is stored under both the ticks and limits keys; updateGUI reads back only
		// AxesFreezeTicks.
		Double freezeTicksTmp = new Double(freezeAxisTicks() ? 1 : 0);
		data.put("AxesFreezeTicks", freezeTicksTmp);
		data.put("AxesFreezeLimits", freezeTicksTmp);
		data.put("PrintUI", new Double(printUIControls() ? 1 : 0));
		// Stores the code string rather than the label, so "painters" goes out and comes back in
		// updateGUI through its 'p' to index 1.
		data.put("Renderer", getRenderMethod());
		data.put("InvertHardCopy", forceWhiteBackground() ? "on" : "off");
	}
	
	String getRenderMethod()
	{
		int rendererChoice = fRenderer.getSelectedIndex();
		
		// The choice index addresses CODE_RENDERER directly, which is why the menu order must
		// match that array.
		return CODE_RENDERER[rendererChoice];
	}
	
	boolean printUIControls()
	{
		return (fControls.getState());
	}

	boolean freezeAxisTicks()
	{
		return fFreezeAxesLimits.getState();
	}
	
	boolean forceWhiteBackground()
	{
		return fBGWhite.getState();
	}

	/**
	 * Either background checkbox firing reads fBGWhite, so whichever one triggered the event, the
	 * preview gets the white button's current state.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		Object source = e.getSource();
		if ((source == fControls) )
			fSizer.setPrintUI(fControls.getState());
		else if (source == fBGWhite || source == fBGNormal)
			fSizer.setForceWhiteBackground(fBGWhite.getState());
		// Repaints on every event, including ones that matched neither branch.
		fSizer.repaint();
	}
}
