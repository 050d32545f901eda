package com.mathworks.widgets;

import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.widgets.fonts.FontPicker;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;

/**
 * DesktopFontPicker control allows selection of a font using the
 * FontPicker or of choosing to use the desktop's default
 * application font.
 *
 *
 */
public class DesktopFontPicker extends MJPanel
{
    // Message bundle.
    private static final String RES = "com.mathworks.widgets.resources.RES_DTFontPicker";
    /**
     * Loaded on the first getResource call and shared by all instances.
     */
    private static ResourceBundle sBundle = null;
    // GUI elements.
    private MJRadioButton fDesktopRB, fCustomRB;
    private FontPicker fPicker;

    /**
     * Creates a DesktopFontPicker using the given state for whether or not
     * to use the desktop's default font or a custom one selected in the
     * FontPicker contained within.
     * @param useDesktopFont Is the desktop's application font selected
     * @param font Font set as custom font selection.
     */
    public DesktopFontPicker(boolean useDesktopFont, Font font)
    {
        super();
        setLayout(new BorderLayout(0, 6));
        // Top section: ButtonGroup for desktop/custom font radio buttons.
        ButtonGroup group = new ButtonGroup();
        // Bottom section: Font picker components.
        fPicker = new FontPicker(font, true);
        // Both buttons share one group, so exactly one is selected. The initial choice comes from
        // useDesktopFont.
        fDesktopRB = new MJRadioButton(getResource("rb.UseDesktopFont"), useDesktopFont);
        group.add(fDesktopRB);
        // Gives the buttons names that do not depend on their localized text.
        fDesktopRB.setName("DesktopFontRB");
        fCustomRB = new MJRadioButton(getResource("rb.UseCustomFont"), !useDesktopFont);
        group.add(fCustomRB);
        fCustomRB.setName("CustomFontRB");

        MJPanel radios = new MJPanel(new MGridLayout(0, 1, 0, 4, MGridLayout.COLUMN_VARIABLE));

        // Putting it all together...
        add(fPicker, BorderLayout.CENTER);
        radios.add(fDesktopRB);
        radios.add(fCustomRB);
        add(radios, BorderLayout.NORTH);
        // One handler serves both buttons, so any selection change re-syncs the picker.
        Handler handler = new Handler();
        fDesktopRB.addItemListener(handler);
        fCustomRB.addItemListener(handler);
        // Matches the picker's enabled state to the initial selection.
        updateControls();
    }

    /**
     * Enabling does not force the picker on; it follows the radio selection again. Disabling turns
     * off the picker and both buttons.
     */
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        fDesktopRB.setEnabled(enabled);
        fCustomRB.setEnabled(enabled);
        if (enabled)
        {
            updateControls();
        }
        else
        {
            fPicker.setEnabled(enabled);
        }
    }
    
    /**
     * Get the label used for the radio button for using the desktop's
     * application font.
     * @return Returns a String containing the label.
     */
    public String getUseDesktopFontLabel()
    {
        // Returns a new String rather than the button's own text object.
        return new String(fDesktopRB.getText());
    }

    /**
     * Set the label used for the radio button for using the desktop's
     * application font.  If null or an empty string is given, the text
     * is left unchanged.
     * @param label String to set the text to.
     */
    public void setUseDesktopFontLabel(String label)
    {
        if(label != null && label.length() >= 1)
            fDesktopRB.setText(label);
    }
    
    /**
     * Is the Desktop Application font selected.
     * @return true if the radio button for using the desktop font is chosen.
     */
    public boolean getUseDesktopFont() { return fDesktopRB.isSelected(); }
    
    /**
     * Get the Custom Font selection.  The return value is meaningless
     * if getUseDesktopFont returns true.
     */
    public Font getSelectedFont() { return fPicker.getSelectedFont(); }
    
    /* For internal use only. */
    private void updateControls()
    {
        // The picker is usable only while the custom font button is selected.
        fPicker.setEnabled(! fDesktopRB.isSelected());
    }

    private class Handler implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            updateControls();
        }
    }
    
    /**
     * ResourceBundle.getBundle throws when the bundle is missing rather than returning null.
     * getString throws for an unknown key.
     */
    private static final String getResource(String name)
    {
        String   res = null;
      
        if (sBundle == null)
        {
            sBundle = ResourceBundle.getBundle(RES);
        }
      
        if (sBundle != null)
            res = sBundle.getString(name);
      
        return res;
    }
}
