/*
 * Builds the page-setup panel for paper size, width and height spinners, units and orientation,
 * and keeps those controls in step with the shared PosInfo. updateGUI fills the paper-type list
 * from the dialog's arrays on the first call only, then setPanelData pushes PosInfo's size,
 * orientation and units into the controls. The paper-type, orientation and units listeners write
 * user changes back into PosInfo, refresh the spinners and reinitialize the sizer. updateOptions
 * reads the current paper type name back into the dialog options. initPaperTypeArrays must run
 * before setPaperType, which reads fWidthArray, and updateGUI keeps that order.
 */
package com.mathworks.page.export.pagesetup;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.page.types.UnitPos;
import com.mathworks.page.utils.VertFlowLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * This class is the PageSetupDialog panel that handles the paper size
 * group of controls.
 */
public class PSTabPaper extends PSPanel implements ItemListener
{
    /**
     * Extra list entry for a size that matches no predefined type; setPaperType appends it on
     * demand and PaperTypeListener removes it once a predefined type is chosen.
     */
    static final String CUSTOMSTRING = "<custom>";
    /**
     * Shared position state: every listener and setter here reads and writes paper size, units and
     * orientation through it, and the sizer is reinitialized from it.
     */
    private PosInfo fPI;

    /**
     * Filled by initPaperTypeArrays; entry i matches fWidthArray[i], fHeightArray[i] and the i-th
     * item of fPaperTypes, because items are added in the same order.
     */
    private String[] fPaperTypeArray;

    // in inches
    private double[] fWidthArray;
    /**
     * Compared against portrait width and height, so in landscape or rotated mode callers swap the
     * two before looking up or storing.
     */
    private double[] fHeightArray;

    private MWLabel fPaperSizeLabel = new MWLabel(PageSetupDialog.fRsrc.getString("label.papersize"));
    private MWChoice fPaperTypes;
    /**
     * Stops repeated updateGUI calls from adding the paper names to fPaperTypes a second time.
     */
    private boolean fPaperTypesInited = false;

    private PaperSizeSpinMetaControl fWidth;
    private PaperSizeSpinMetaControl fHeight;

    private MWChoice fUnits = new MWChoice();

    private MWExclusiveGroup exclusiveGroupOrient = new MWExclusiveGroup();

    private MWCheckbox butPor = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.por"), true, exclusiveGroupOrient);

    private MWCheckbox butLan = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.lan"), false, exclusiveGroupOrient);

    private MWCheckbox butRot = new MWCheckbox(PageSetupDialog.fRsrc.getString("checkbox.rot"), false, exclusiveGroupOrient);

    /**
     * Checkbox of the orientation last applied; OrientListener compares it with the event source
     * to decide whether width and height must be swapped.
     */
    private MWCheckbox fCurrentOrient;
    private Image fPortImage;
    private Image fLandImage;
    private Image fRotImage;

    private MWImageCanvas fOrientCanvas;

    private PSSizer fSizer;

    /**
     * Preview canvas on the right of the panel, handed out through getGhost.
     */
    private MWCanvas fGhost;

    protected PSTabPaper(PSSizer sizer, PosInfo pI)
    {
        fPI = pI;
        fSizer = sizer;

        // Put the big preview paper on the right
        this.setLayout(new BorderLayout());
        fGhost = new MWCanvas();
        fGhost.setPreferredSize(new Dimension(160, 220));
        this.add(fGhost, "East");

        // Make the left panel to hold everything else
        MWPanel p1 = new MWPanel();
        this.add(p1, "Center");
        p1.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weighty = 0.2;

        // Paper size label and the drop down
        MWPanel labelchoice = new MWPanel(new BorderLayout());
        labelchoice.add(fPaperSizeLabel, "North");
        fPaperTypes = new MWChoice();
        MWPanel p3 = new MWPanel(new FlowLayout(FlowLayout.LEFT));
        labelchoice.add(fPaperTypes, "South");
        p1.add(labelchoice, gbc);
        gbc.gridy++;

        // Width and height and units
        fWidth = new PaperSizeSpinMetaControl(fPI, fPaperTypes, PageSetupDialog.fRsrc.getString("spin.width"), 1, Integer.MAX_VALUE, "width");
        fHeight = new PaperSizeSpinMetaControl(fPI, fPaperTypes, PageSetupDialog.fRsrc.getString("spin.height"), 1, Integer.MAX_VALUE, "height");
        p1.add(fWidth, gbc);
        gbc.gridy++;
        p1.add(fHeight, gbc);
        gbc.gridy++;
        MWPanel unitsPanel = new MWPanel(new BorderLayout());
        unitsPanel.setInsets(new Insets(2, 0, 0, 0));
        p1.add(unitsPanel, gbc);
        gbc.gridy++;
        unitsPanel.add(new MWLabel(PageSetupDialog.fRsrc.getString("label.units")), "West");
        unitsPanel.add(fUnits, "East");

        String resBase = "/com/mathworks/page/export/pagesetup/resources/";
        fPortImage = new MWImageResource(resBase + "portrait.gif").getImage();
        fLandImage = new MWImageResource(resBase + "landscape.gif").getImage();
        fRotImage = new MWImageResource(resBase + "rotated.gif").getImage();

        // Orientation label, frame, and the image and the checkboxes
        MWGroupbox groupOrient = new MWGroupbox(PageSetupDialog.fRsrc.getString("groupbox.orientation"), 0);
        groupOrient.setLayout(new BorderLayout());
        p1.add(groupOrient, gbc);

        fOrientCanvas = new MWImageCanvas(fPortImage);
        MWPanel orientWrapPanel = new MWPanel(new GridBagLayout());
        orientWrapPanel.add(fOrientCanvas);
        groupOrient.add(orientWrapPanel, "West");
        MWPanel checks = new MWPanel();
        groupOrient.add(checks, "East");
        checks.setLayout(new VertFlowLayout());
        // Portrait is selected before any listener is attached, so this starting state does not
        // trigger OrientListener.
        exclusiveGroupOrient.setSelectedItem(butPor);
        fCurrentOrient = butPor;
        checks.add(butPor);
        checks.add(butLan);
        checks.add(butRot);

        // Listeners
        PaperTypeListener ptl = new PaperTypeListener();
        fPaperTypes.addItemListener(ptl);
        OrientListener ol = new OrientListener();
        butPor.addItemListener(ol);
        butLan.addItemListener(ol);
        butRot.addItemListener(ol);

        // Init combo boxes
        fUnits.add(UnitPos.unitsToString(UnitPos.INCHES));
        fUnits.add(UnitPos.unitsToString(UnitPos.CENTIMETERS));
        fUnits.add(UnitPos.unitsToString(UnitPos.POINTS));
        fUnits.add(UnitPos.unitsToString(UnitPos.NORMALIZED));
        fUnits.select(UnitPos.unitsToString(UnitPos.INCHES));
        // The panel itself receives unit changes through its own itemStateChanged.
        fUnits.addItemListener(this);

        // Fixed component names identify each control regardless of the localized label text.
        fPaperTypes.setName("PaperTypes");
        butPor.setName("Portrait");
        butLan.setName("Landscape");
        butRot.setName("Rotated");
        fUnits.setName("PaperUnits");
        fWidth.setName("PaperWidthSpin");
        fHeight.setName("PaperHeightSpin");
    }

    public MWCanvas getGhost()
    {
        return fGhost;
    }

    public void updateGUI(PageSetupDialog dlg)
    {
        if (!fPaperTypesInited)
        {
            // The first dialog passed in supplies the predefined paper list; later calls only
            // refresh the control values.
            initPaperTypeArrays(dlg.getPaperArrayLength(), dlg.getPaperTypeArray(), dlg.getPaperWidthArray(), dlg.getPaperHeightArray());
            fPaperTypesInited = true;
        }

        setPanelData(dlg);
    }

    public void updateOptions(PageSetupDialog dlg)
    {
        // Stores a predefined type name, or CUSTOMSTRING when neither the selection nor the
        // current size matches one.
        dlg.getOptions().put("PaperType", getPaperType());
    }

    private class OrientListener implements ItemListener
    {
        // Switch between portrait/landscape/rotated orientations
        public void itemStateChanged(ItemEvent event)
        {

            MWCheckbox sourceBox = (MWCheckbox) event.getSource();

            // Toggle
            double w = fPI.getPaperWidthInInches();
            double h = fPI.getPaperHeightInInches();
            // Leaving portrait for landscape or rotated swaps the dimensions, e.g. 8.5 by 11
            // becomes width 11, height 8.5; a move between landscape and rotated keeps them.
            if ((fCurrentOrient == butPor) && ((sourceBox == butLan) || (sourceBox == butRot)))
            {
                double t = w;
                w = h;
                h = t;
            }
            // Switching to portrait
            if (sourceBox == butPor)
            {
                double t = w;
                w = h;
                h = t;
            }
            // Updated before the branches below so that both the stored orientation and the next
            // event's swap decision use the new box.
            fCurrentOrient = sourceBox;

            if (fCurrentOrient == butLan)
            {
                fPI.setOrient(PosInfo.ORIENT_LANDSCAPE, w, h);
                fOrientCanvas.setImage(fLandImage);
            }
            else if (fCurrentOrient == butRot)
            {
                fPI.setOrient(PosInfo.ORIENT_ROTATED, w, h);
                fOrientCanvas.setImage(fRotImage);
            }
            else
            {
                fPI.setOrient(PosInfo.ORIENT_PORTRAIT, w, h);
                fOrientCanvas.setImage(fPortImage);
            }

            // setOrient was given inches, but the spinners show values in the current units, so
            // width and height are read back from PosInfo in those units.
            double wp = fPI.getPaperWidth();
            double hp = fPI.getPaperHeight();
            fWidth.setSpinValue(wp);
            fHeight.setSpinValue(hp);

            // The sizer is rebuilt from the new paper shape, and the canvas repaints with the
            // swapped image.
            fSizer.initialize(fPI);
            fOrientCanvas.repaint();
        }
    }

    // If the user picks a predefined paper size the width and height boxes should be updated
    private class PaperTypeListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent event)
        {
            MWChoice source = (MWChoice) event.getSource();
            // Read before CUSTOMSTRING is removed; because the custom entry is always appended
            // after the predefined names, i still indexes the width and height arrays.
            int i = source.getSelectedIndex();
            // Ignore if custom selected
            if (source.getSelectedItem().equals(CUSTOMSTRING))
            {
                return;
            }
            // Remove the custom entry once a predefined size is selected
            fPaperTypes.remove(CUSTOMSTRING);
            int o = fPI.getOrient();
            // The arrays hold portrait sizes, so for landscape or rotated an 8.5 by 11 entry is
            // stored as width 11, height 8.5.
            if (o == PosInfo.ORIENT_PORTRAIT)
            {
                fPI.setPaperWidthInInches(fWidthArray[i]);
                fPI.setPaperHeightInInches(fHeightArray[i]);
            }
            else
            {
                fPI.setPaperHeightInInches(fWidthArray[i]);
                fPI.setPaperWidthInInches(fHeightArray[i]);
            }
            // PosInfo's units do not change; the call only converts the new inch size into those
            // units and refreshes the spinners.
            setWithNewUnits(UnitPos.INCHES, fPI.getUnits());
            fSizer.initialize(fPI);
        }
    }

    void setPanelData(PageSetupDialog dlg)
    {
        setPrinterName((String) dlg.getOptions().get("defPrinter"));

        // The lookup runs on inch values and undoes the orientation swap itself, so it is
        // unaffected by the units shown.
        setPaperType(fPI.getPaperWidthInInches(), fPI.getPaperHeightInInches(), fPI.getOrient());
        setPaperOrient(fPI.getOrient());
        setPaperUnits(fPI.getUnits());
        setControls(fPI.getUnits(), fPI.getPaperWidth(), fPI.getPaperHeight());
    }

    private void setControls(int units, double w, double h)
    {
        // Normalized size cannot be typed in, so the spinners are disabled but still show the
        // converted values.
        if (units == UnitPos.NORMALIZED)
        {
            fWidth.setEnabled(false);
            fHeight.setEnabled(false);
        }
        else
        {
            fWidth.setEnabled(true);
            fHeight.setEnabled(true);
        }
        fWidth.setUnits(units);
        fWidth.setSpinValue(w);
        fHeight.setUnits(units);
        fHeight.setSpinValue(h);
    }

    // After paper units change and paper size changes we calculate the new paper size in
    // new units and update the paper size controls/fields
    void setWithNewUnits(final int oldUnits, final int newUnits)
    {
        // The conversion always starts from the inch size held in fPI, so the result depends only
        // on newUnits.
        final double paperWidthInInches = fPI.getPaperWidthInInches();
        final double paperHeightInInches = fPI.getPaperHeightInInches();

        final HGRectangle r1 = new HGRectangle(0, 0, paperWidthInInches, paperHeightInInches);
        // Paper size in pixels at the dialog resolution, truncated to int, used as the reference
        // size for the unit conversion.
        final Dimension nullDim = new Dimension((int) (paperWidthInInches * PageSetupDialog.RESOLUTION), (int) (paperHeightInInches * PageSetupDialog.RESOLUTION));
        final HGRectangle r2 = UnitPos.convertPosition(r1, UnitPos.INCHES, newUnits, nullDim);

        // fPI gets the new units first, so later reads of getPaperWidth and getPaperHeight return
        // values in those units.
        fPI.setUnits(newUnits);
        setControls(newUnits, r2.getWidth(), r2.getHeight());
        setPaperUnits(newUnits);
    }

    public void itemStateChanged(ItemEvent event)
    {
        // The cast below is valid only for the units choice, the one MWChoice registered with this
        // listener.
        if (event.getSource() instanceof MWChoice)
        {
            int newUnits = UnitPos.unitsToInt(fUnits.getSelectedItem());
            setWithNewUnits(fPI.getUnits(), newUnits);
        }
    }

    String getPaperWidthAsString()
    {
        return fWidth.getText();
    }

    String getPaperHeightAsString()
    {
        return fHeight.getText();
    }

    String getPrinterName()
    {
        return null;
    }

    void setPrinterName(final String printerName)
    {
    }

    /**
     * Any code not matched here, including ones not in the list, falls back to selecting
     * normalized.
     */
    void setPaperUnits(final int u)
    {
        if (u == UnitPos.INCHES)
        {
            fUnits.select(UnitPos.unitsToString(UnitPos.INCHES));
        }
        else if (u == UnitPos.CENTIMETERS)
        {
            fUnits.select(UnitPos.unitsToString(UnitPos.CENTIMETERS));
        }
        else if (u == UnitPos.POINTS)
        {
            fUnits.select(UnitPos.unitsToString(UnitPos.POINTS));
        }
        else if (u == UnitPos.PIXELS)
        {
            fUnits.select(UnitPos.unitsToString(UnitPos.PIXELS));
        }
        else
        {
            fUnits.select(UnitPos.unitsToString(UnitPos.NORMALIZED));
        }
    }

    /**
     * fCurrentOrient is updated together with the checkbox so the next OrientListener event swaps
     * from the right state; the preview image is not changed here.
     */
    void setPaperOrient(final int o)
    {
        if (o == PosInfo.ORIENT_PORTRAIT)
        {
            fCurrentOrient = butPor;
            exclusiveGroupOrient.setSelectedItem(butPor);
        }
        else if (o == PosInfo.ORIENT_LANDSCAPE)
        {
            fCurrentOrient = butLan;
            exclusiveGroupOrient.setSelectedItem(butLan);
        }
        else
        {
            fCurrentOrient = butRot;
            exclusiveGroupOrient.setSelectedItem(butRot);
        }
    }

    /**
     * Looks the selected item up first by name in the dialog's static type list, then by size
     * within 0.1 inch, and returns CUSTOMSTRING when neither matches.
     */
    String getPaperType()
    {
        String val = fPaperTypes.getSelectedItem();
        String type = CUSTOMSTRING;

        // The loop is bounded by the width array's length but indexes the type array, so both
        // static arrays are taken to have the same length.
        for (int i = 0; i < PageSetupDialog.fMATLABPaperWidthArray.length; i++)
        {
            if (val.equals(PageSetupDialog.fMATLABPaperTypeArray[i]))
            {
                type = PageSetupDialog.fMATLABPaperTypeArray[i];
                break;
            }
        }

        if (type.equals(CUSTOMSTRING))
        {
            double w;
            double h;
            int o = fPI.getOrient();
            // Turns the stored size back into portrait order before comparing with the portrait
            // table.
            if (o == PosInfo.ORIENT_PORTRAIT)
            {
                w = fPI.getPaperWidthInInches();
                h = fPI.getPaperHeightInInches();
            }
            else
            {
                h = fPI.getPaperWidthInInches();
                w = fPI.getPaperHeightInInches();
            }
            for (int i = 0; i < PageSetupDialog.fMATLABPaperWidthArray.length; i++)
            {
                // Both sides must match within 0.1 inch, e.g. 8.45 by 11.05 matches an 8.5 by 11
                // entry.
                if ((Math.abs(w - PageSetupDialog.fMATLABPaperWidthArray[i]) < 0.1) && (Math.abs(h - PageSetupDialog.fMATLABPaperHeightArray[i]) < 0.1))
                {
                    type = PageSetupDialog.fMATLABPaperTypeArray[i];
                    break;
                }
            }
        }
        return type;
    }

    /**
     * Copies entry by entry, so paperArrayLength must not exceed any of the three input lengths;
     * each name is appended to fPaperTypes in the same order.
     */
    void initPaperTypeArrays(final int paperArrayLength, final String[] paperTypeArray, final double[] paperWidthArray, final double[] paperHeightArray)
    {

        fPaperTypeArray = new String[paperArrayLength];
        fWidthArray = new double[paperArrayLength];
        fHeightArray = new double[paperArrayLength];

        // Loop over all
        for (int i = 0; i < paperArrayLength; i++)
        {
            fPaperTypeArray[i] = paperTypeArray[i];
            fPaperTypes.addItem(fPaperTypeArray[i]);

            fWidthArray[i] = paperWidthArray[i];
            fHeightArray[i] = paperHeightArray[i];
        }
    }

    // Input w and h are the width and height always in inches
    private void setPaperType(final double iw, final double ih, final int orientation)
    {
        double h, w;
        // Undoes the orientation swap so the comparison uses portrait width and height, as the
        // arrays do.
        if (orientation == PosInfo.ORIENT_PORTRAIT)
        {
            w = iw;
            h = ih;
        }
        else
        {
            h = iw;
            w = ih;
        }

        // Assume custom
        String type = CUSTOMSTRING;

        // Loop over all
        for (int i = 0; i < fWidthArray.length; i++)
        {
            // The first entry within 0.1 inch on both sides wins, and with no match the selection
            // stays CUSTOMSTRING.
            if ((Math.abs(w - fWidthArray[i]) < 0.1) && (Math.abs(h - fHeightArray[i]) < 0.1))
            {
                type = fPaperTypeArray[i];
                break;
            }
        }

        if (type.equals(CUSTOMSTRING))
        {
            // Removing before adding keeps at most one custom entry, always at the end of the
            // list, which PaperTypeListener's index lookup needs.
            fPaperTypes.remove(CUSTOMSTRING);
            fPaperTypes.addItem(CUSTOMSTRING);
        }
        fPaperTypes.select(type);
    }
}
