/*
 * Offers a combo box for choosing a line style. The codes 0 to 4 are paired with the style strings
 * "-", "--", ":", "-." and "none" and passed to setOptions. A renderer then shows each style
 * string as a readable name followed by a small sample made of Unicode characters.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LineStyleCombo extends ComboComponent {
    public LineStyleCombo() {
        // The renderer casts each item to String and matches it against these labels, so the two
        // lists must be edited together.
        this.setOptions(new Integer[]{new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4)}, new String[]{"-", "--", ":", "-.", "none"});
        this.mCombo.setRenderer(new LineStyleCombo.LineStyleRenderer(this));
        this.mCombo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
    }

    public static class LineStyleRenderer extends JLabel implements ListCellRenderer {
        private final LineStyleCombo combo;

        public LineStyleRenderer(LineStyleCombo combo) {
            this.combo = combo;
            this.setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Selection colors are taken from the list so that this row matches the other rows.
            if (isSelected) {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            } else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            String style = (String)value;
            this.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
            // One label is reused for every row, so a style string that matches no branch keeps
            // the text of the row rendered before it.
            if (style.equals("-")) {
                this.setText("solid     ―");
            } else if (style.equals("--")) {
                this.setText("dashed     ‒ ‒");
            } else if (style.equals(":")) {
                this.setText("dotted     …");
            } else if (style.equals("-.")) {
                this.setText("dash-dot     ‒ ‧");
            } else if (style.equals("none")) {
                this.setText("no line");
            }

            return this;
        }
    }
}
