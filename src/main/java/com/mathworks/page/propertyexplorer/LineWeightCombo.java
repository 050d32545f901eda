/*
 * Offers an editable choice of line width. Six preset Double weights from 1.0 to 6.0 are followed
 * by a -1.0 entry that the renderer labels "custom...", and each preset is drawn with its number
 * and a bar sample. Text typed into the field is turned into a value by castText, which parses it
 * as a Double.
 */
package com.mathworks.page.propertyexplorer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LineWeightCombo extends CustomChoiceComponent {
    public LineWeightCombo() {
        DefaultComboBoxModel model = new DefaultComboBoxModel(new Double[]{new Double(1.0D), new Double(2.0D), new Double(3.0D), new Double(4.0D), new Double(5.0D), new Double(6.0D)});
        // -1.0 marks the custom entry, and the renderer matches it exactly to label it
        // "custom...".
        model.addElement(new Double(-1.0D));
        this.mCombo.setRenderer(new LineWeightCombo.LineWeightRenderer(this));
        this.mCombo.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
        this.mCombo.setModel(model);
    }

    public Object castText() {
        // Throws NumberFormatException for text that is not a valid double, such as an empty
        // field.
        return Double.valueOf(this.mText.getText());
    }

    private static class LineWeightRenderer extends JLabel implements ListCellRenderer {
        private final LineWeightCombo combo;

        public LineWeightRenderer(LineWeightCombo combo) {
            this.combo = combo;
            this.setOpaque(true);
        }

        /**
         * The exact comparisons match because the items are these literal values. Any other weight
         * is shown as its plain number.
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Selection colors come from the list because this single label is reused to paint
            // every row.
            if (isSelected) {
                this.setBackground(list.getSelectionBackground());
                this.setForeground(list.getSelectionForeground());
            } else {
                this.setBackground(list.getBackground());
                this.setForeground(list.getForeground());
            }

            // Unboxing assumes every item is a Double, so a null item would throw
            // NullPointerException.
            double weight = (Double)value;
            this.setFont(new Font("Arial Unicode MS", Font.PLAIN, 12));
            if (weight == 1.0D) {
                this.setText("1.0 ▁▁▁");
            } else if (weight == 2.0D) {
                this.setText("2.0 ▂▂▂");
            } else if (weight == 3.0D) {
                this.setText("3.0 ▃▃▃");
            } else if (weight == 4.0D) {
                this.setText("4.0 ▄▄▄");
            } else if (weight == 5.0D) {
                this.setText("5.0 ▅▅▅");
            } else if (weight == 6.0D) {
                this.setText("6.0 ▆▆▆");
            } else if (weight == -1.0D) {
                this.setText("custom...");
            } else {
                this.setText(String.valueOf(weight));
            }

            return this;
        }
    }
}
