/*
 * Shows combo boxes for a font's name, style and size, and keeps them in step with the font held
 * by the owning FontPicker. updateControls copies the owner's font into the boxes. A user change
 * reaches ChoiceHandler, which calls updateSelectedFont to build a new Font and store it on the
 * owner, then has the owner fire its item event. Storing the font makes the owner call
 * updateControls again, and fSyncing keeps the handler out of that round trip.
 */
package com.mathworks.widgets.fonts;

import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

class BasicFontPicker extends MJPanel {

    private FontPicker fOwner;
    private MJComboBox fNameChoice;
    private MJComboBox fStyleChoice;
    private MJComboBox fSizeCombo;
    /**
     * Set only while updateControls writes selections, so the events those writes raise return
     * early in ChoiceHandler instead of storing a font.
     */
    private boolean fSyncing;


    BasicFontPicker(FontPicker owner, int layout) {
        super();

        fOwner = owner;

        setLayout(new BorderLayout());

        fNameChoice = new MJComboBox(FontPicker.NAMES);
        fNameChoice.getAccessibleContext().setAccessibleName(FontPicker.sRes.getString("font.acc.name"));
        fNameChoice.setName("NameChoice");

        fStyleChoice = new MJComboBox(FontPicker.STYLES);
        fStyleChoice.getAccessibleContext().setAccessibleName(FontPicker.sRes.getString("font.acc.style"));
        fStyleChoice.setName("StyleChoice");

        fSizeCombo = new MJComboBox(FontPicker.SIZES);
        fSizeCombo.setName("SizeChoice");
        fSizeCombo.getAccessibleContext().setAccessibleName(FontPicker.sRes.getString("font.acc.size"));
        MJComboBox.DefaultEditor comboEditor = new MJComboBox.DefaultEditor(4);

        fSizeCombo.setEditor(comboEditor);
        fSizeCombo.setEditable(true);

        // LONG_LAYOUT puts the name box in the centre with style and size in a row to the east;
        // any other value, GRID_LAYOUT included, stacks the name box above a style/size row.
        switch (layout) {

            case FontPicker.LONG_LAYOUT: {

                MJPanel stylePanel = new MJPanel(new FlowLayout(FlowLayout.CENTER, 4, 0));
                stylePanel.add(fStyleChoice);
                stylePanel.add(fSizeCombo);

                add(fNameChoice, BorderLayout.CENTER);
                add(stylePanel, BorderLayout.EAST);
                break;
            }
            default: {

                MJPanel combinedPanel = new MJPanel(new MGridLayout(2, 1, 0, 0, MGridLayout.ROW_VARIABLE));

                MJPanel stylePanel = new MJPanel(new BorderLayout());
                stylePanel.add(fStyleChoice, BorderLayout.CENTER);
                stylePanel.add(fSizeCombo, BorderLayout.EAST);

                combinedPanel.add(fNameChoice);
                combinedPanel.add(stylePanel);

                add(combinedPanel, BorderLayout.CENTER);
                break;
            }
        }

        // The listeners are attached before the initial sync below. Selections made by
        // updateControls are ignored by the handler.
        ChoiceHandler handler = new ChoiceHandler();

        fNameChoice.addItemListener(handler);
        fStyleChoice.addItemListener(handler);
        fSizeCombo.addItemListener(handler);
        fSizeCombo.addActionListener(handler);

        updateControls();
    }


    public Dimension getPreferredSize() {
        Dimension preferred = super.getPreferredSize();
        // Caps only the width: a preferred width of 320 becomes 275, while the height and narrower
        // widths pass through unchanged.
        if (preferred.width > 275) {
            preferred.width = 275;
        }
        return preferred;
    }


    /**
     * Needs a non-null selected font on the owner. Names are matched by exact string, so a name
     * missing from the list leaves the name box as it was.
     */
    protected void updateControls() {
        Font font = fOwner.getSelectedFont();

        String fontName = font.getName();
        int fontStyle = font.getStyle();
        int fontSize = font.getSize();

        fSyncing = true;
        for (int i = 0; i < fNameChoice.getItemCount(); i++) {
            if (fontName.equals((String)fNameChoice.getItemAt(i))) {
                fNameChoice.setSelectedIndex(i);
                break;
            }
        }

        // The Font style value serves directly as the index, which lines up with STYLES: Font.BOLD
        // | Font.ITALIC is 3, which selects "Bold Italic".
        fStyleChoice.setSelectedIndex(fontStyle);
        fSizeCombo.setSelectedItem(Integer.toString(fontSize));
        fSyncing = false;

        // The enabled state is read again on every sync, which is how FontPicker.setEnabled
        // reaches the three boxes.
        fNameChoice.setEnabled(fOwner.isEnabled());
        fStyleChoice.setEnabled(fOwner.isEnabled());
        fSizeCombo.setEnabled(fOwner.isEnabled());
    }


    /**
     * Stores a new font on the owner and returns true only when name, style or size differs from
     * the owner's current font.
     */
    private boolean updateSelectedFont() {
        String fontName = (String)fNameChoice.getSelectedItem();
        int fontStyle = fStyleChoice.getSelectedIndex();
        int fontSize;

        Font currentFont = fOwner.getSelectedFont();

        // The size is free text. Non-numeric text such as "abc", or a negative number, falls back
        // to the current size, so a 12-point font stays 12. Zero is not rejected.
        try {
            fontSize = Integer.parseInt((String)fSizeCombo.getSelectedItem());
            if (fontSize < 0) {
                fontSize = currentFont.getSize();
            }
        } catch (NumberFormatException e) {
            fontSize = currentFont.getSize();
        }

        if (!fontName.equals(currentFont.getName()) ||
                fontStyle != currentFont.getStyle() ||
                fontSize != currentFont.getSize()) {
            fOwner.setSelectedFont(new Font(fontName, fontStyle, fontSize));
            return true;
        }

        return false;
    }


    private class ChoiceHandler implements ItemListener, TextListener, ActionListener {

        public void actionPerformed(ActionEvent ignored) {
            if (fSyncing) {
                return;
            }
            if (updateSelectedFont()) {
                fOwner.fireItemEvent();
            } else {
                updateControls();
            }
        }


        public void textValueChanged(TextEvent ignored) {
            if (fSyncing) {
                return;
            }
            if (updateSelectedFont()) {
                fOwner.fireItemEvent();
            }
        }


        public void itemStateChanged(ItemEvent ignored) {
            if (fSyncing) {
                return;
            }
            if (updateSelectedFont()) {
                fOwner.fireItemEvent();
            }
        }

    }

}
