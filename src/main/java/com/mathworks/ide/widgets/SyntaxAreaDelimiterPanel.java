/*
 * Shows and edits a packed integer of delimiter-matching settings in a titled groupbox. The
 * groupbox holds two checkboxes, each with labelled choice lists for a match style and a mismatch
 * style. The constructor decodes the integer into checkbox states and selections through four map
 * methods, and getValue encodes the controls back through the same methods. Each checkbox enables
 * or disables its own labels and choices through enableChildItems, both at construction and on
 * each item event. setAllEnabled switches the whole groupbox and keeps a state buffer between
 * calls.
 */
package com.mathworks.ide.widgets;

import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWUtils;
import com.mathworks.util.IntBuffer;

import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

public class SyntaxAreaDelimiterPanel extends MWPanel implements ItemListener {
    /**
     * Loaded once at class initialisation and used for every label and choice text, so a missing
     * key throws MissingResourceException from the constructor.
     */
    private static ResourceBundle sRes =
            ResourceBundle.getBundle("com.mathworks.ide.widgets.resources.RES_Widgets");

    private MWCheckbox fTypeMatchCheckbox;
    private MWChoice fTypeMatchChoice;
    private MWChoice fTypeMismatchChoice;
    private MWCheckbox fArrowMatchCheckbox;
    private MWChoice fArrowMatchChoice;
    private MWChoice fArrowMismatchChoice;
    private MWGroupbox fDelimiterGroupbox;
    /**
     * Null until the first setAllEnabled call; afterwards it holds the buffer
     * MWUtils.enableAllChildren returned, which is passed back on the next call.
     */
    private IntBuffer fEnabledStates;

    private MWLabel fTypeMatchLabel;
    private MWLabel fTypeMismatchLabel;
    private MWLabel fArrowMatchLabel;
    private MWLabel fArrowMismatchLabel;

    /**
     * Bits of v: 1 for the type checkbox, 2 for the arrow checkbox, 0x3000 for the type match
     * style, 0xC000 for type mismatch, 0x30000 for arrow match and 0xC0000 for arrow mismatch.
     */
    public SyntaxAreaDelimiterPanel(int v) {
        MWGroupbox gb = new MWGroupbox(sRes.getString("sadp.delimeters.groupbox"), 0);
        gb.setName("DelimeterGroupbox");
        final MWGridLayout layout = new MWGridLayout(
                0, 1, 4, 6,
                196608, new Float(0.0f), null);
        gb.setLayout(layout);
        fDelimiterGroupbox = gb;

        fTypeMatchCheckbox = new MWCheckbox(sRes.getString("sadp.typematch.check"));
        fTypeMatchCheckbox.setName("TypeMatchCheck");
        fTypeMatchCheckbox.setState((v & 1) != 0);
        fTypeMatchCheckbox.addItemListener(this);
        gb.add(fTypeMatchCheckbox);

        MWPanel typeMatchPanel = new MWPanel(
                new MWGridLayout(0, 2, 4, 3,
                        196608));
        typeMatchPanel.setInsets(new Insets(0, 20, 0, 0));

        fTypeMatchLabel = new MWLabel(sRes.getString("sadp.match.label"));
        fTypeMatchLabel.setName("TypeMatchLabel");
        fTypeMatchChoice = new MWChoice();
        fTypeMatchChoice.setName("TypeMatchChoice");
        fTypeMatchChoice.add(sRes.getString("sadp.balance"));
        fTypeMatchChoice.add(sRes.getString("sadp.underline"));
        fTypeMatchChoice.add(sRes.getString("sadp.highlight"));
        fTypeMatchChoice.add(sRes.getString("sadp.bold"));
        // The decoded index follows the order the entries were added, e.g. v containing 0x2000
        // selects index 2, the highlight entry.
        fTypeMatchChoice.select(mapTypeMatch(v, false));
        typeMatchPanel.add(fTypeMatchLabel);
        typeMatchPanel.add(fTypeMatchChoice);

        fTypeMismatchLabel = new MWLabel(sRes.getString("sadp.mismatch.label"));
        fTypeMismatchLabel.setName("TypeMismatchLabel");
        fTypeMismatchChoice = new MWChoice();
        fTypeMismatchChoice.setName("TypeMismatchChoice");
        fTypeMismatchChoice.add(sRes.getString("sadp.beep"));
        fTypeMismatchChoice.add(sRes.getString("sadp.strikethrough"));
        fTypeMismatchChoice.add(sRes.getString("sadp.gray"));
        fTypeMismatchChoice.add(sRes.getString("sadp.none"));
        fTypeMismatchChoice.select(mapTypeMismatch(v, false));
        typeMatchPanel.add(fTypeMismatchLabel);
        typeMatchPanel.add(fTypeMismatchChoice);
        // Must run after both type choices and labels exist, since enableChildItems touches all
        // four; it greys them out when bit 1 of v was clear.
        enableChildItems(fTypeMatchCheckbox);
        gb.add(typeMatchPanel);

        MWPanel arrowPanel = new MWPanel(
                new MWGridLayout(0, 2, 4, 3,
                        196608));
        arrowPanel.setInsets(new Insets(0, 20, 0, 0));

        fArrowMatchCheckbox = new MWCheckbox(sRes.getString("sadp.arrowmatch.check"));
        fArrowMatchCheckbox.setName("ArrowMatchCheck");
        fArrowMatchCheckbox.setState((v & 2) != 0);
        fArrowMatchCheckbox.addItemListener(this);
        gb.add(fArrowMatchCheckbox);

        fArrowMatchLabel = new MWLabel(sRes.getString("sadp.match.label"));
        fArrowMatchLabel.setName("ArrowMatchLabel");
        fArrowMatchChoice = new MWChoice();
        fArrowMatchChoice.setName("ArrowMatchChoice");
        fArrowMatchChoice.add(sRes.getString("sadp.underline"));
        fArrowMatchChoice.add(sRes.getString("sadp.highlight"));
        fArrowMatchChoice.add(sRes.getString("sadp.bold"));
        // This list has no balance entry, so each style sits one index lower than in the type
        // match list.
        fArrowMatchChoice.select(mapArrowMatch(v, false));
        arrowPanel.add(fArrowMatchLabel);
        arrowPanel.add(fArrowMatchChoice);

        fArrowMismatchLabel = new MWLabel(sRes.getString("sadp.mismatch.label"));
        fArrowMismatchLabel.setName("ArrowMismatchLabel");
        fArrowMismatchChoice = new MWChoice();
        fArrowMismatchChoice.setName("ArrowMismatchChoice");
        fArrowMismatchChoice.add(sRes.getString("sadp.beep"));
        fArrowMismatchChoice.add(sRes.getString("sadp.strikethrough"));
        fArrowMismatchChoice.add(sRes.getString("sadp.gray"));
        fArrowMismatchChoice.add(sRes.getString("sadp.none"));
        fArrowMismatchChoice.select(mapArrowMismatch(v, false));
        arrowPanel.add(fArrowMismatchLabel);
        arrowPanel.add(fArrowMismatchChoice);

        enableChildItems(fArrowMatchCheckbox);
        gb.add(arrowPanel);

        setLayout(
                new MWGridLayout(0, 1, 4, 4,
                        131072));
        add(gb);
    }

    /**
     * Returns a value from the panel.
     *
     * @return v an integer consisting of the various stored syntax area delimiter
     *           highlighting settings.
     */
    public int getValue() {
        // Starts from zero, so every style whose code is zero (balance, beep, arrow underline,
        // arrow strikethrough) is expressed by leaving its bits clear.
        int v = 0;
        if (fTypeMatchCheckbox != null) {
            if (fTypeMatchCheckbox.getState())
                v |= 1;
            if (fArrowMatchCheckbox.getState()) {
                // ORs in 6, setting bit 4 along with bit 2; the arrow checkbox state is read back
                // from bit 2.
                v |= 6;
            }
            // Selections are encoded even when their checkbox is off, so a disabled group keeps
            // its choices. Example: type checked with highlight (2) and strikethrough (1), arrows
            // unchecked with underline (0) and strikethrough (1), gives 1 | 0x2000 | 0x4000 =
            // 0x6001.
            v = v | mapTypeMatch(fTypeMatchChoice.getSelectedIndex(), true)
                    | mapTypeMismatch(fTypeMismatchChoice.getSelectedIndex(), true)
                    | mapArrowMatch(fArrowMatchChoice.getSelectedIndex(), true)
                    | mapArrowMismatch(fArrowMismatchChoice.getSelectedIndex(), true);
        }
        return v;
    }

    /**
     * Enable/disable the panel
     *
     * @param b whether the controls in the panel are to be enabled; their
     *          states are tracked in fEnabledStates.
     */
    public void setAllEnabled(boolean b) {
        // Passes the groupbox, which contains every control of this panel, along with the previous
        // buffer, and stores the buffer returned.
        fEnabledStates = MWUtils.enableAllChildren(fDelimiterGroupbox, b, fEnabledStates);
    }


    /**
     * Implementation of ItemListener interface. Called when an item event occurs
     * on a component of known interest.
     *
     * @param e Item event
     */
    public void itemStateChanged(ItemEvent e) {
        // Only the two checkboxes register this listener; enableChildItems ignores any other
        // source.
        if (e.getID() == ItemEvent.ITEM_STATE_CHANGED)
            enableChildItems(e.getSource());
    }

    /**
     * Copies the given checkbox's state onto the match and mismatch label and choice of that group
     * only.
     */
    private void enableChildItems(Object source) {
        if (source == fTypeMatchCheckbox) {
            final boolean b = fTypeMatchCheckbox.getState();
            fTypeMatchChoice.setEnabled(b);
            fTypeMismatchChoice.setEnabled(b);
            fTypeMatchLabel.setEnabled(b);
            fTypeMismatchLabel.setEnabled(b);
        } else if (source == fArrowMatchCheckbox) {
            final boolean b = fArrowMatchCheckbox.getState();
            fArrowMatchChoice.setEnabled(b);
            fArrowMismatchChoice.setEnabled(b);
            fArrowMatchLabel.setEnabled(b);
            fArrowMismatchLabel.setEnabled(b);
        }
    }

    // Converts between a choice index and its bits in the settings value (toV: index -> bits)
    private int mapTypeMatch(int v, boolean toV) {
        // With toV true a choice index becomes bits 12-13: 1 gives 0x1000, 2 gives 0x2000, 3 gives
        // 0x3000, and any other index, including 0 for balance, gives 0. With toV false those bits
        // are masked out of a settings value and turned back into the index.
        int val;

        if (toV) {
            if (v == 1)        // Underline
                val = 4096;
            else if (v == 2)    // Highlight
                val = 8192;
            else if (v == 3)    // Bold
                val = 12288;
            else                // Default
                val = 0;
        } else {
            v &= 0x3000;
            if (v == 4096)
                val = 1;
            else if (v == 8192)
                val = 2;
            else if (v == 12288)
                val = 3;
            else                  // Default
                val = 0;
        }
        return val;
    }

    /**
     * Same scheme for bits 14-15 with a non-sequential code: strikethrough (1) is 0x4000, gray (2)
     * is 0xC000, none (3) is 0x8000 and beep is 0; decoding inverts the table.
     */
    private int mapTypeMismatch(int v, boolean toV) {
        int val;

        if (toV) {
            if (v == 1)          // Strikethrough
                val = 16384;
            else if (v == 2)    // Gray
                val = 49152;
            else if (v == 3)    // None
                val = 32768;
            else                // Beep (default)
                val = 0;
        } else {
            v &= 0xc000;
            if (v == 16384)
                val = 1;
            else if (v == 49152)
                val = 2;
            else if (v == 32768)
                val = 3;
            else                  // Beep (default)
                val = 0;
        }
        return val;
    }

    /**
     * Bits 16-17: index 1 is 0x20000 and 2 is 0x30000. The pattern 0x10000 is never produced and
     * decodes to 0, the underline entry.
     */
    private int mapArrowMatch(int v, boolean toV) {
        int val;

        if (toV) {
            if (v == 1)        // Highlight
                val = 131072;
            else if (v == 2)       // Bold
                val = 196608;
            else                // Underline (default)
                val = 0;
        } else {
            v &= 0x30000;
            if (v == 131072)
                val = 1;
            else if (v == 196608)
                val = 2;
            else                  // Underline (default)
                val = 0;
        }
        return val;
    }

    /**
     * Bits 18-19, where the zero code belongs to index 1: strikethrough encodes as no bits, beep
     * (0) as 0x40000, gray (2) as 0xC0000 and none (3) as 0x80000.
     */
    private int mapArrowMismatch(int v, boolean toV) {
        int val;

        if (toV) {
            if (v == 0)          // Beep
                val = 262144;
            else if (v == 2)     // Gray
                val = 786432;
            else if (v == 3)    // None
                val = 524288;
            else                // Strikethrough (default)
                val = 0;
        } else {
            // With these bits clear the result is 1, so a settings value of 0 selects
            // strikethrough here while every other list starts at its first entry.
            v &= 0xc0000;
            if (v == 262144)
                val = 0;
            else if (v == 786432)
                val = 2;
            else if (v == 524288)
                val = 3;
            else                  // Strikethrough (default)
                val = 1;
        }
        return val;
    }

}
