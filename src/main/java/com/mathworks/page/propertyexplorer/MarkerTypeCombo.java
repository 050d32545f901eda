/*
 * Offers a combo box for choosing a marker type. The codes 0 to 13 are paired with fourteen marker
 * strings from "+" to "none" and passed to setOptions. A renderer turns each marker string into a
 * readable name followed by a matching Unicode symbol.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class MarkerTypeCombo extends ComboComponent {
    public MarkerTypeCombo() {
        // The renderer compares items against these labels, so a label added here without its own
        // branch below would keep whatever text the previous row set.
        this.setOptions(new Integer[]{new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4), new Integer(5), new Integer(6), new Integer(7), new Integer(8), new Integer(9), new Integer(10), new Integer(11), new Integer(12), new Integer(13)}, new String[]{"+", "o", "*", ".", "x", "square", "diamond", "v", "^", ">", "<", "pentagram", "hexagram", "none"});
        this.mCombo.setRenderer(new MarkerTypeCombo.MarkerRenderer(this));
        this.mCombo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
    }

    public static class MarkerRenderer extends JLabel implements ListCellRenderer {
        private final MarkerTypeCombo combo;

        public MarkerRenderer(MarkerTypeCombo combo) {
            this.combo = combo;
            this.setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Row colors follow the list's selection colors, because this one label is reused for
            // every row.
            if (isSelected) {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            } else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            String marker = (String)value;
            this.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
            // Each branch uses an exact string comparison, and "none" maps to "no marker" without
            // a symbol.
            if (marker.equals("+")) {
                this.setText("plus   ✚");
            } else if (marker.equals("o")) {
                this.setText("circle   ○");
            } else if (marker.equals("*")) {
                this.setText("asterisk   ✳");
            } else if (marker.equals(".")) {
                this.setText("point   ▪");
            } else if (marker.equals("x")) {
                this.setText("cross   ✖");
            } else if (marker.equals("square")) {
                this.setText("square   □");
            } else if (marker.equals("diamond")) {
                this.setText("diamond   ◇");
            } else if (marker.equals("v")) {
                this.setText("down arrow   ▽");
            } else if (marker.equals("^")) {
                this.setText("up arrow   △");
            } else if (marker.equals(">")) {
                this.setText("right arrow   ▷");
            } else if (marker.equals("<")) {
                this.setText("left arrow   ◁");
            } else if (marker.equals("pentagram")) {
                this.setText("pentagram   ✩");
            } else if (marker.equals("hexagram")) {
                this.setText("hexagram   ✶");
            } else if (marker.equals("none")) {
                this.setText("no marker");
            }

            return this;
        }
    }
}
