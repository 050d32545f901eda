/*
 * Places a long-layout BasicFontPicker above a titled sample label drawn in the owner's selected
 * font. updateControls syncs the combo boxes first, then copies the owner's enabled state to the
 * sample and its group, and redraws the sample in that font.
 */
package com.mathworks.widgets.fonts;

import com.mathworks.mwswing.MJMultilineLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.services.FontPrefs;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

class EnhancedFontPicker extends MJPanel {

    private FontPicker fOwner;
    private BasicFontPicker fBasicPicker;
    private MJPanel fGroup;
    private MJMultilineLabel fSample;


    EnhancedFontPicker(FontPicker owner) {
        super();

        fOwner = owner;

        setLayout(new BorderLayout(0, 4));

        fBasicPicker = new BasicFontPicker(fOwner, FontPicker.LONG_LAYOUT);

        fGroup = new MJPanel(new BorderLayout());
        fGroup.setName("SampleLabel");

        TitledBorder border = BorderFactory.createTitledBorder(new EtchedBorder(), FontPicker.sRes.getString("font.SampleLabel"));
        fGroup.setBorder(border);

        fSample = new MJMultilineLabel(FontPicker.sRes.getString("font.SampleString"), true);
        fSample.getAccessibleContext().setAccessibleName(FontPicker.sRes.getString("font.acc.sample"));
        fGroup.add(fSample, BorderLayout.CENTER);

        add(fGroup, BorderLayout.CENTER);
        add(fBasicPicker, BorderLayout.NORTH);

        updateControls();
    }


    protected void updateControls() {
        fBasicPicker.updateControls();

        fSample.setEnabled(fOwner.isEnabled());
        fGroup.setEnabled(fOwner.isEnabled());

        // The sample is drawn with the result of FontPrefs.convertPointToJavaFont applied to the
        // owner's font, and the owner keeps its own unconverted font.
        fSample.setFont(FontPrefs.convertPointToJavaFont(fOwner.getSelectedFont()));
        fSample.repaint();
    }


}
