package com.mathworks.mwt.table;

import com.mathworks.mwt.MWTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Draws a table cell as text and edits it in a text field laid over the cell. Enter or leaving
 * the field commits the edit, Escape cancels it. The table uses one cell object for every cell
 * of a data class (see {@link Table#registerCellType}).
 */
public class CellText {
    private Table fTable;
    private MWTextField fField;
    private boolean fEnding;

    public CellText(Table table) {
        fTable = table;
    }

    public Table getTable() {
        return fTable;
    }

    /**
     * Returns the field of the edit under way, or null.
     */
    public MWTextField getField() {
        return fField;
    }

    /**
     * Draws the value as text in the cell's font, colour, margins and alignment.
     */
    public void render(Graphics g, int row, int column, Rectangle r, Object data, Style style,
                       boolean isSelected) {
        if (data != null) {
            drawText(g, data.toString(), r, style, isSelected);
        }
    }

    /**
     * Stores the field's text as the cell's value, ends the edit and tells the value listeners
     * when the value changed.
     */
    public void commitEdit(int row, int column) {
        Object old = fTable.getCellData(row, column);
        String text = fField != null ? fField.getText() : null;
        boolean changed = text != null && !text.equals(old == null ? "" : old.toString());
        if (changed) {
            fTable.setCellData(row, column, text);
        }
        cancelEdit(row, column);
        if (changed) {
            fTable.fireValueChangedEvent(row, column, old);
        }
    }

    /**
     * Ends the edit and leaves the value as it was.
     */
    public void cancelEdit(int row, int column) {
        if (fField != null && !fEnding) {
            fEnding = true;
            try {
                MWTextField field = fField;
                fField = null;
                fTable.remove(field);
                fTable.editingEnded(this);
                fTable.repaint();
                fTable.requestFocus();
            } finally {
                fEnding = false;
            }
        }
    }

    /**
     * Returns where the field goes: the cell's bounds.
     */
    protected Rectangle getFieldBounds(int row, int column) {
        return fTable.getCellBounds(row, column);
    }

    /**
     * Returns the text the field starts with: the value as text.
     */
    protected String getInitialValue(int row, int column) {
        String text = fTable.getData().getDataAsText(row, column);
        return text == null ? "" : text;
    }

    /**
     * Starts editing a cell; initial replaces the value when it is not null.
     */
    void startEdit(final int row, final int column, String initial) {
        fField = new MWTextField();
        Style style = fTable.getCellStyle(row, column);
        fField.setFont(style.getFont() != null ? style.getFont() : fTable.getFont());
        fField.setText(initial != null ? initial : getInitialValue(row, column));
        fField.setBounds(getFieldBounds(row, column));
        final MWTextField field = fField;
        field.getView().addKeyFilter(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                int code = e.getKeyCode();
                if (code == KeyEvent.VK_ENTER || code == KeyEvent.VK_TAB) {
                    e.consume();
                    if (fField == field) {
                        fTable.commitEditingCell();
                        fTable.moveAfterEdit(code, e.isShiftDown());
                    }
                } else if (code == KeyEvent.VK_ESCAPE) {
                    e.consume();
                    if (fField == field) {
                        cancelEdit(row, column);
                    }
                }
            }
        });
        field.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                if (fField == field && !e.isTemporary()) {
                    fTable.commitEditingCell();
                }
            }
        });
        fTable.add(field);
        field.validate();
        field.requestFocus();
        if (initial == null) {
            field.selectAll();
        }
    }

    /**
     * Draws text in a cell by the style; shared with the other cell kinds.
     */
    void drawText(Graphics g, String text, Rectangle r, Style style, boolean isSelected) {
        Font font = style.getFont() != null ? style.getFont() : fTable.getFont();
        Color fg = isSelected && !style.isCustomHilite() ? SystemColor.textHighlightText
            : (style.getForeground() != null ? style.getForeground() : fTable.getForeground());
        g.setFont(font);
        g.setColor(fg != null ? fg : Color.black);
        FontMetrics fm = g.getFontMetrics();
        Insets m = style.getMargins();
        int width = fm.stringWidth(text);
        int x;
        switch (style.getHAlignment()) {
        case 1:
            x = r.x + (r.width - width) / 2;
            break;
        case 2:
            x = r.x + r.width - m.right - width;
            break;
        default:
            x = r.x + m.left;
            break;
        }
        int y;
        switch (style.getVAlignment()) {
        case 1:
            y = r.y + m.top + fm.getAscent();
            break;
        case 2:
            y = r.y + r.height - m.bottom - fm.getDescent();
            break;
        default:
            y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
            break;
        }
        Graphics cg = g.create(r.x, r.y, r.width, r.height);
        try {
            cg.translate(-r.x, -r.y);
            cg.drawString(text, x, y);
        } finally {
            cg.dispose();
        }
    }
}
