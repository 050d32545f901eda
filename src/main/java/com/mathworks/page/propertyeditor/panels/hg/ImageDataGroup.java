/*
 * Lays out the Data tab for images: colour data and its mapping, a colormap, two-element YData and
 * XData spinners, and two buttons that apply MATLAB axis settings. A Parent handle widget is
 * registered with the group but not placed in the grid; its handle list gives the targets for the
 * buttons. Button clicks reach actionPerformed, which reads the parent handles at click time and
 * sends an axis call through propertyActionPerformed.
 */
package com.mathworks.page.propertyeditor.panels.hg;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWToolTip;
import com.mathworks.mwt.dialog.MWFileDialog;
import com.mathworks.page.propertyeditor.PropEditGroup;
import com.mathworks.page.propertyeditor.PropEditPanel;
import com.mathworks.page.propertyeditor.propeditwidgets.CheckboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.ColormapWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DataComboboxWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.DoubleVecSpinnerWidget;
import com.mathworks.page.propertyeditor.propeditwidgets.HandleButtonWidget;
import com.mathworks.page.utils.MLEval;
import com.mathworks.page.utils.PropertyEnumChoices;
import com.mathworks.page.utils.PropertyPair;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

/**
 * Definition of the Data tab.
 * This group contains the XData and YData controls.
 */
public class ImageDataGroup extends PropEditGroup implements ActionListener
{
    // Get localized strings from resource bundle.
    private static ResourceBundle fRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.panels.hg.resources.RES_hgpanels");
    /**
     * A second bundle that supplies the colormap prompt shared with the widget package.
     */
    private static ResourceBundle fWidgetRes = ResourceBundle.getBundle("com.mathworks.page.propertyeditor.propeditwidgets.resources.RES_WidGroup");

    private MWButton fAxisImage = null;
    private MWButton fAxisIj = null;

    /**
     * Registered through insert rather than placed in a panel; actionPerformed reads its handle
     * list to decide which objects the axis command acts on.
     */
    private HandleButtonWidget fParent = null;

    public ImageDataGroup(PropertyEnumChoices enumChoices)
    {
	GridBagConstraints GBC = new GridBagConstraints(); 
	PropEditPanel propEditorPanel = new PropEditPanel(this);
	setLayout(new BorderLayout(PropEditPanel.DEFAULT_HGAP,
			   PropEditPanel.DEFAULT_VGAP));
	// Zero insets let the group's content reach its edges.
	setInsets(new Insets(0,0,0,0));
	// NORTH keeps the grid at its preferred height; the button row goes in SOUTH below it.
	add(propEditorPanel, BorderLayout.NORTH);
	propEditorPanel.setLayout(new GridBagLayout());

        fParent = new HandleButtonWidget("Parent");
        insert(fParent);

	/* Data */
        DataComboboxWidget dataCombobox = new DataComboboxWidget("CData");
	PropEditPanel.AddLabelControl(dataCombobox,
			   fRes.getString("image.prompt.CData"),         
			   1.0,true,propEditorPanel,GBC);

	// scaled or direct color data checkbox
        CheckboxWidget dataMappingCheckbox = new CheckboxWidget("CDataMapping", enumChoices);
	PropEditPanel.AddLabelControl(dataMappingCheckbox,
			   fRes.getString("image.prompt.ImageData"),         
			   1.0,true,propEditorPanel,GBC);
	dataMappingCheckbox.setPromptString(fRes.getString("image.prompt.CDataMapping"));

	/* Colormap control */
        ColormapWidget colorWidget = new ColormapWidget(ColormapWidget.NAME_LONG);
	colorWidget.setHasPrompt(false);
        // The prompt text comes from the widget bundle, not from the panel bundle.
        PropEditPanel.ConstrainAddLabel(fWidgetRes.getString("colormap.prompt"),
		  propEditorPanel, GBC);
        PropEditPanel.ConstrainControl(1.0, true, GBC);
	propEditorPanel.add(colorWidget, GBC);
        PropEditPanel.ConstrainAddSeparator(false, propEditorPanel, GBC);

        /* xdata & Ydata */
	PropEditPanel.ConstrainAddSeparator(true, propEditorPanel, GBC);

	// Y data.
	DoubleVecSpinnerWidget yControl =
	    new DoubleVecSpinnerWidget("YData", DoubleVecSpinnerWidget.ROW, 2);
	PropEditPanel.ConstrainControl(1.0, true, GBC);
	yControl.setPromptString(new String[] {
	  fRes.getString("image.prompt.YData.1"),
	  fRes.getString("image.prompt.YData.2")
	 });
	// Column 1 puts the spinners in the control column with no label beside them.
	GBC.gridx = 1;
	propEditorPanel.add(yControl, GBC);

	// X data.
        PropEditPanel p22 = new PropEditPanel(this);
	DoubleVecSpinnerWidget xControl =
	    new DoubleVecSpinnerWidget("XData", DoubleVecSpinnerWidget.ROW, 2);
	xControl.setPromptString(new String[] {
	  fRes.getString("image.prompt.XData.1"),
	  fRes.getString("image.prompt.XData.2")
	 });
	// XData is added with the same constraints left over from the YData row, gridx still 1;
	// GridBagLayout copies constraints at add time, so the two rows are not tied together.
	propEditorPanel.add(xControl, GBC);
	PropEditPanel.ConstrainAddSeparator(false, propEditorPanel, GBC);

        /* Separator between XYData and Button sections */
  	PropEditPanel.ConstrainAddSeparator(true, propEditorPanel, GBC);
	// A left-aligned flow row in the SOUTH slot keeps the axis buttons outside the grid, below the
	// data rows.
	PropEditPanel radioButtonChoicePanel = new PropEditPanel();
	radioButtonChoicePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
	add(radioButtonChoicePanel, BorderLayout.SOUTH);

	// Add control buttons for Axis settings.
	fAxisImage = makeButton(fRes.getString("image.button.image"),
				 fRes.getString("image.button.image.tip"));
	radioButtonChoicePanel.add(fAxisImage);
   
	fAxisIj = makeButton(fRes.getString("image.button.ij"),
			      fRes.getString("image.button.ij.tip"));
	radioButtonChoicePanel.add(fAxisIj);
    }

    /**
     * Each button uses the group's font and this group as its listener, so clicks on both buttons
     * reach actionPerformed, which tells them apart by event source.
     */
    private MWButton makeButton(String label, String tip) {
      MWButton button = new MWButton(label);
      button.setFont(getFont());
      button.addActionListener(this);
      MWToolTip tt = new MWToolTip(button, tip);
      return button;
    }

    public void initialize() {
	// The base initialization runs before enableButtons.
	super.initialize();
	enableButtons();
    }

    public void initialize(PropertyPair pair) 
    {
	super.initialize(pair);
    }

    public void actionPerformed(ActionEvent e) 
    {
      // The handles are read fresh on every click, so the command targets whatever parent objects
      // are current. Clicking fAxisImage sends axis(handles, 'image'); fAxisIj sends axis(handles,
      // 'ij'); any other source sends nothing.
      double [] handles = HGHandle.getHandlesAsDouble(fParent.getHandleList());
      if (e.getSource() == fAxisImage) {
	  propertyActionPerformed(new MLEval("axis",
					     new Object[] {handles, "image"},
					      0));
      } else if (e.getSource() == fAxisIj) {
	  propertyActionPerformed(new MLEval("axis", 
					     new Object[] {handles, "ij"},
			                        0));
      }
    }

    public void enableButtons() 
    {
    }


    private String getFileFromDialog(String title) {
      MWFileDialog fd = new MWFileDialog(new Frame(), title, 0,
					 4);
      fd.show();
      String fileName = fd.getFile();
      if (fileName != null) {
	 fileName = fd.getDirectory() + fileName;

	 if (!(new File(fileName)).isFile())
	   fileName = null;
      }
      return fileName;
    }

}
