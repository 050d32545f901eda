/*
 * Extends the text cell so a LabeledImageResource shows its icon before its label, while any other
 * value is drawn and edited as plain text by CellText. Editing changes only the label: commitEdit
 * builds a new value around the old image.
 */
package com.mathworks.mwt.table;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

/**
 * Draws a {@link LabeledImageResource}: its 16 pixel icon, then its label. Editing changes the
 * label.
 */
public class CellImageResource extends CellText {
    private static final int ICON_SIZE = 16;

    public CellImageResource(Table table) {
        super(table);
    }

    public void render(Graphics g, int row, int column, Rectangle r, Object data, Style style,
                       boolean isSelected) {
        if (!(data instanceof LabeledImageResource)) {
            super.render(g, row, column, r, data, style, isSelected);
            return;
        }
        LabeledImageResource lir = (LabeledImageResource) data;
        Insets m = style.getMargins();
        Image image = lir.getImage();
        if (image != null) {
            // The icon is centred down the cell: in a 20 pixel row it starts 2 pixels down.
            g.drawImage(image, r.x + m.left, r.y + (r.height - ICON_SIZE) / 2, ICON_SIZE,
                ICON_SIZE, getTable());
        }
        // drawText adds the left margin again, so with a 2 pixel margin the icon starts at 2 and
        // the text at 20. The width is clamped at 0 for cells narrower than the shift.
        int shift = ICON_SIZE + m.left;
        if (lir.getLabel() != null) {
            drawText(g, lir.getLabel(),
                new Rectangle(r.x + shift, r.y, Math.max(r.width - shift, 0), r.height), style,
                isSelected);
        }
    }

    protected String getInitialValue(int row, int column) {
        Object data = getTable().getCellData(row, column);
        if (data instanceof LabeledImageResource) {
            String label = ((LabeledImageResource) data).getLabel();
            return label == null ? "" : label;
        }
        return super.getInitialValue(row, column);
    }

    /**
     * Keeps the icon and gives the value the field's text as its label.
     */
    public void commitEdit(int row, int column) {
        Object old = getTable().getCellData(row, column);
        if (getField() != null && old instanceof LabeledImageResource) {
            LabeledImageResource lir = (LabeledImageResource) old;
            String text = getField().getText();
            // A null label always counts as changed, even when the field is empty.
            boolean changed = !text.equals(lir.getLabel());
            if (changed) {
                getTable().setCellData(row, column, new LabeledImageResource(lir.getImage(), text));
            }
            // The field is removed before the listeners hear of the change, and they are told only
            // when the label changed.
            cancelEdit(row, column);
            if (changed) {
                getTable().fireValueChangedEvent(row, column, old);
            }
        } else {
            super.commitEdit(row, column);
        }
    }
}
