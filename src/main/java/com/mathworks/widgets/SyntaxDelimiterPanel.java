/*
 * Shows a delimiter-matching option int from SyntaxDelimiterOptions as two checkboxes with style
 * combo boxes, and rebuilds the int from them. The constructor decodes each bit pair into a combo
 * index through the map methods with toOption false, and getValue encodes the indices back with
 * toOption true, so each combo's item order must agree with its map method. Each checkbox is also
 * an item-event source: toggling it enables or disables the combos and labels it governs.
 */
package com.mathworks.widgets;

import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

public class SyntaxDelimiterPanel extends MJPanel implements ItemListener {

  /** The resources for internationalization */
  private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.widgets.text.resources.RES_text");
    /**
     * Typing group: the checkbox holds MATCH_DELIMS_WHILE_TYPING and governs the two combos below
     * it and their labels.
     */
    private MJCheckBox      fTypeMatchCheckbox;
    private MJComboBox      fTypeMatchChoice;
    private MJComboBox      fTypeMismatchChoice;

    /**
     * Movement group, paired the same way with MATCH_DELIMS_WHILE_MOVING.
     */
    private MJCheckBox      fArrowMatchCheckbox;
    private MJComboBox      fArrowMatchChoice;
    private MJComboBox      fArrowMismatchChoice;

    private MJLabel         fTypeMatchLabel;
    private MJLabel         fTypeMismatchLabel;
    private MJLabel         fArrowMatchLabel;
    private MJLabel         fArrowMismatchLabel;

    public SyntaxDelimiterPanel(int value) {

        MJPanel delimPanel = new MJPanel(new MGridLayout(0, 1, 4, 6,
                                             MGridLayout.GRID_VARIABLE, new Float(0.0F), null));
    delimPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), sRes.getString("sadp.delimeters.groupbox")));

        // Delimiter matching while typing
        fTypeMatchCheckbox = new MJCheckBox(sRes.getString("sadp.typematch.check"));
    fTypeMatchCheckbox.setName("TypeMatchCheck");
        // Only the on/off bit is read here; the style bits are read by the map calls further down.
        fTypeMatchCheckbox.setSelected((value &
                             SyntaxDelimiterOptions.MATCH_DELIMS_WHILE_TYPING) != 0);
        // The listener is registered after setSelected, so the initial state fires no event;
        // enableChildItems at the end of the group sets the first enabled state.
        fTypeMatchCheckbox.addItemListener(this);
        delimPanel.add(fTypeMatchCheckbox);


        MJPanel typeMatchPanel = new MJPanel(new MGridLayout(0, 2, 4, 3,
                                             MGridLayout.GRID_VARIABLE));
        // A left inset of 20 indents the label and combo pairs under their checkbox.
        typeMatchPanel.setBorder(new EmptyBorder(0, 20, 0, 0));

        fTypeMatchLabel = new MJLabel(sRes.getString("sadp.match.label"));
        fTypeMatchLabel.setName("TypeMatchLabel");

        fTypeMatchChoice = new MJComboBox();
    fTypeMatchChoice.setName("TypeMatchChoice");
        // Item order is the index that mapTypeMatch uses: 0 balance, 1 underline, 2 highlight.
        fTypeMatchChoice.addItem(sRes.getString("sadp.balance"));
        fTypeMatchChoice.addItem(sRes.getString("sadp.underline"));
        fTypeMatchChoice.addItem(sRes.getString("sadp.highlight"));
        fTypeMatchChoice.getAccessibleContext().setAccessibleName(sRes.getString("sadp.acc.choicesType"));
        // Example: value 0x2000 (HIGHLIGHT_ON_KEYTYPED_MATCH) selects index 2.
        fTypeMatchChoice.setSelectedIndex(mapTypeMatch(value, false));
        typeMatchPanel.add(fTypeMatchLabel);
        typeMatchPanel.add(fTypeMatchChoice);

        fTypeMismatchLabel = new MJLabel(sRes.getString("sadp.mismatch.label"));
        fTypeMismatchLabel.setName("TypeMismatchLabel");

        fTypeMismatchChoice = new MJComboBox();
    fTypeMismatchChoice.setName("TypeMismatchChoice");
        // Index 0 is beep, 1 strikethrough, 2 none, matching mapTypeMismatch.
        fTypeMismatchChoice.addItem(sRes.getString("sadp.beep"));
        fTypeMismatchChoice.addItem(sRes.getString("sadp.strikethrough"));
        fTypeMismatchChoice.addItem(sRes.getString("sadp.none"));
    fTypeMismatchChoice.getAccessibleContext().setAccessibleName(sRes.getString("sadp.acc.choicesMisType"));
        fTypeMismatchChoice.setSelectedIndex(mapTypeMismatch(value, false));
        typeMatchPanel.add(fTypeMismatchLabel);
        typeMatchPanel.add(fTypeMismatchChoice);

        // This call must come after all four typing controls exist, since it sets each of them.
        enableChildItems(fTypeMatchCheckbox);

      delimPanel.add(typeMatchPanel);

    /* New panel */
    MJPanel moveDelimPanel = new MJPanel(new MGridLayout(0, 2, 4, 3,
                         MGridLayout.GRID_VARIABLE));
            moveDelimPanel.setBorder(new EmptyBorder(0, 20, 5, 0));

    // Delimiter matching while moving
        fArrowMatchCheckbox = new MJCheckBox(sRes.getString("sadp.arrowmatch.check"));
    fArrowMatchCheckbox.setName("ArrowMatchCheck");
        fArrowMatchCheckbox.setSelected((value &
                             SyntaxDelimiterOptions.MATCH_DELIMS_WHILE_MOVING) != 0);
        fArrowMatchCheckbox.addItemListener(this);
        // The arrow checkbox goes straight into delimPanel, so it sits below typeMatchPanel and
        // above moveDelimPanel.
        delimPanel.add(fArrowMatchCheckbox);

        fArrowMatchLabel = new MJLabel(sRes.getString("sadp.match.label"));
        fArrowMatchLabel.setName("ArrowMatchLabel");

        fArrowMatchChoice = new MJComboBox();
    fArrowMatchChoice.setName("ArrowMatchChoice");
        // This combo has only two items: index 0 underline and 1 highlight, as mapArrowMatch
        // expects.
        fArrowMatchChoice.addItem(sRes.getString("sadp.underline"));
        fArrowMatchChoice.addItem(sRes.getString("sadp.highlight"));
    fArrowMatchChoice.getAccessibleContext().setAccessibleName(sRes.getString("sadp.acc.choicesMove"));
        fArrowMatchChoice.setSelectedIndex(mapArrowMatch(value, false));
        moveDelimPanel.add(fArrowMatchLabel);
        moveDelimPanel.add(fArrowMatchChoice);


        fArrowMismatchLabel = new MJLabel(sRes.getString("sadp.mismatch.label"));
        fArrowMismatchLabel.setName("ArrowMismatchLabel");

        fArrowMismatchChoice = new MJComboBox();
    fArrowMismatchChoice.setName("ArrowMismatchChoice");
        // Same item order as the typing mismatch combo, but mapArrowMismatch encodes it
        // differently.
        fArrowMismatchChoice.addItem(sRes.getString("sadp.beep"));
        fArrowMismatchChoice.addItem(sRes.getString("sadp.strikethrough"));
        fArrowMismatchChoice.addItem(sRes.getString("sadp.none"));
    fArrowMismatchChoice.getAccessibleContext().setAccessibleName(sRes.getString("sadp.acc.choicesMisMove"));
        // Value 0 has no arrow error bits, so it selects index 1, strikethrough.
        fArrowMismatchChoice.setSelectedIndex(mapArrowMismatch(value, false));
        moveDelimPanel.add(fArrowMismatchLabel);
        moveDelimPanel.add(fArrowMismatchChoice);

        enableChildItems(fArrowMatchCheckbox);

        delimPanel.add(moveDelimPanel);

        // The panel itself holds only delimPanel, in a single column.
        setLayout(new MGridLayout(0, 1, 4, 4, MGridLayout.ROW_VARIABLE));
        add(delimPanel);
    }

    /**
     * Reads the controls live, so it reflects edits made since construction; style bits are
     * included even when their checkbox is unchecked.
     */
    public int getValue() {
        int result = 0;

        if (fTypeMatchCheckbox != null) {
            if (fTypeMatchCheckbox.isSelected()) {
                result |= SyntaxDelimiterOptions.MATCH_DELIMS_WHILE_TYPING;
            }

            if (fArrowMatchCheckbox.isSelected()) {
                result |= SyntaxDelimiterOptions.MATCH_DELIMS_WHILE_MOVING;
            }

            // The default style of each combo adds no bits: index 0 for three combos, and index 1
            // (strikethrough) for arrow mismatch. Round trip: a panel built from 0 and left
            // unchanged returns 0.
            result |= mapTypeMatch(fTypeMatchChoice.getSelectedIndex(), true);
            result |= mapTypeMismatch(fTypeMismatchChoice.getSelectedIndex(), true);
            result |= mapArrowMatch(fArrowMatchChoice.getSelectedIndex(), true);
            result |= mapArrowMismatch(fArrowMismatchChoice.getSelectedIndex(), true);
        }

        return result;
    }

    public void itemStateChanged(ItemEvent e) {
        // Fires on both selection and deselection, so the child controls follow the checkbox
        // either way.
        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED) {
            enableChildItems(e.getSource());
        }
    }

    /**
     * Sources other than the two checkboxes are ignored; the new enabled state is read from the
     * checkbox, not from the event.
     */
    private void enableChildItems(Object source) {
        if (source == fTypeMatchCheckbox) {
            boolean isEnabled = fTypeMatchCheckbox.isSelected();
            fTypeMatchChoice.setEnabled(isEnabled);
            fTypeMismatchChoice.setEnabled(isEnabled);
            fTypeMatchLabel.setEnabled(isEnabled);
            fTypeMismatchLabel.setEnabled(isEnabled);
        } else if (source == fArrowMatchCheckbox) {
            boolean isEnabled = fArrowMatchCheckbox.isSelected();
            fArrowMatchChoice.setEnabled(isEnabled);
            fArrowMismatchChoice.setEnabled(isEnabled);
            fArrowMatchLabel.setEnabled(isEnabled);
            fArrowMismatchLabel.setEnabled(isEnabled);

        }
    }

    // Converts between a combo box index and option bits
    private int mapTypeMatch(int initValue, boolean toOption) {
        int result = 0;

        // With toOption set, initValue is a combo index and the result is its bit; otherwise
        // initValue is the full option int and the result is an index. Any other index, such as -1
        // when nothing is selected, yields 0.
        if (toOption) {
            result = (initValue == 1 ?
                    SyntaxDelimiterOptions.UNDERSCORE_ON_KEYTYPED_MATCH :
                    initValue == 2 ?
                    SyntaxDelimiterOptions.HIGHLIGHT_ON_KEYTYPED_MATCH :
                    0);
        } else {
            // If both typing match bits are set (0x3000), the index falls back to 0, balance, the
            // same as SyntaxDelimiterOptions decodes it.
            result = initValue & SyntaxDelimiterOptions.KEYTYPED_MATCH_MASK;
            result = (result == SyntaxDelimiterOptions.UNDERSCORE_ON_KEYTYPED_MATCH ?
                    1 :
                    result == SyntaxDelimiterOptions.HIGHLIGHT_ON_KEYTYPED_MATCH ?
                    2 :
                    0);
        }

        return result;
    }

    private int mapTypeMismatch(int initValue, boolean toOption) {
        int result = 0;

        if (toOption) {
            result = (initValue == 1 ? SyntaxDelimiterOptions.STRIKETHRU_ON_KEYTYPED_ERROR :
                    initValue == 2 ? SyntaxDelimiterOptions.IGNORE_KEYTYPED_ERROR :
                    0);
        } else {
            // Both typing error bits set decodes as index 0, beep.
            result = initValue & SyntaxDelimiterOptions.KEYTYPED_ERROR_MASK;
            result = (result == SyntaxDelimiterOptions.STRIKETHRU_ON_KEYTYPED_ERROR ? 1 :
                    result == SyntaxDelimiterOptions.IGNORE_KEYTYPED_ERROR ? 2 :
                    0);
        }

        return result;
    }

    private int mapArrowMatch(int initValue, boolean toOption) {
        int result = 0;

        if (toOption) {
            result = (initValue == 1 ?
                    SyntaxDelimiterOptions.HIGHLIGHT_ON_ARROWKEY_MATCH :
                    0);
        } else {
            // Bit 16, alone or with bit 17, decodes as index 0; only bit 17 alone gives highlight.
            result = initValue & SyntaxDelimiterOptions.ARROWKEY_MATCH_MASK;
            result = (result == SyntaxDelimiterOptions.HIGHLIGHT_ON_ARROWKEY_MATCH ?
                    1 :
                    0);
        }

        return result;
    }

    private int mapArrowMismatch(int initValue, boolean toOption) {
        int result = 0;

        // Unlike the other three methods, index 0 here is not the no-bits case: strikethrough is
        // the movement default, so index 1 encodes as 0, and 0 bits decode to index 1.
        if (toOption) {
            result = (initValue == 0 ? SyntaxDelimiterOptions.BEEP_ON_ARROWKEY_ERROR :
                    initValue == 2 ? SyntaxDelimiterOptions.IGNORE_ARROWKEY_ERROR :
                    0);
        } else {
            result = initValue & SyntaxDelimiterOptions.ARROWKEY_ERROR_MASK;
            // Example: 0x40000 (BEEP) gives 0, 0x80000 (IGNORE) gives 2, and no bits or both bits
            // give 1.
            result = (result == SyntaxDelimiterOptions.BEEP_ON_ARROWKEY_ERROR ? 0 :
                    result == SyntaxDelimiterOptions.IGNORE_ARROWKEY_ERROR ? 2 :
                    1);
        }

        return result;
    }
}
