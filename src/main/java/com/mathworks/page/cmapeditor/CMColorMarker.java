/*
 * Models a colormap-editor marker as an outline path plus a color, a cell index, a selection flag
 * and an end flag. A non-end marker is a pentagon pointing up at y, and an end marker is a plain
 * rectangle; both are MKR_W wide and MKR_TIPH + MRK_BASEH tall, with x as the left edge. The same
 * outline is built in both constructors and rebuilt in modifyPos.
 */
package com.mathworks.page.cmapeditor;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class CMColorMarker {
    private GeneralPath mark;
    private Color color;
    private int cellindex;
    private boolean selected = false;
    private boolean end;


    public CMColorMarker(boolean end, int x, int y, int w, int h, int index, Color c) {
        this.color = c;
        this.end = end;
        this.cellindex = index;
        mark = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        float w2 = CMED.MKR_HFW;      /* half width (2)    */
        float th = CMED.MKR_TIPH;     /* tip height        */
        float bh = CMED.MRK_BASEH;    /* base height       */
        // Example with the CMED sizes and x = 10, y = 64: mx = 14, so a non-end marker runs from
        // the tip (14,64) through (18,70), (18,82), (10,82) and (10,70), while an end marker is
        // the box from (10,64) to (18,82).
        float mx = x + CMED.MKR_HFW;  /* middle x          */
        float y2 = y;

        if (!end) {
           mark.moveTo(mx, y2);
           mark.lineTo(mx+w2, y2+th);
           mark.lineTo(mx+w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th);
           mark.closePath();
        } else {
           mark.moveTo(mx-w2, y2);
           mark.lineTo(mx+w2, y2);
           mark.lineTo(mx+w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th+bh);
           mark.closePath();
        }
    }

    public CMColorMarker(CMColorMarker g) {
        this.selected=g.isSelected();
        this.color = g.getColor();
        this.cellindex = g.getCellindex();
        this.end = g.end;
        mark = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        float w2 = CMED.MKR_HFW;                    /* half width (2)    */
        float th = CMED.MKR_TIPH;                   /* tip height        */
        float bh = CMED.MRK_BASEH;                  /* base height       */
        // The copy takes its position from cellindex, not from the source path, and always sits on
        // the color-marker row: cell 3 gives mx = 10 + 3*8 + 4 = 38 and y2 = CMKR_Y = 64.
        float mx = CMED.X0 + cellindex*CMED.CELL_W +w2;      /* middle x          */
        float y2 = CMED.CMKR_Y;

        if (!g.end) {
           mark.moveTo(mx, y2);
           mark.lineTo(mx+w2, y2+th);
           mark.lineTo(mx+w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th);
           mark.closePath();
        } else {
           mark.moveTo(mx-w2, y2);
           mark.lineTo(mx+w2, y2);
           mark.lineTo(mx+w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th+bh);
           mark.closePath();
        }
    }



    public Shape getShape() {
        return mark;
    }
    public Rectangle getBounds() {
        return mark.getBounds();
    }
    public void modifyPos(int x, int y) {
        float w2 = CMED.MKR_HFW;      /* half width (2)    */
        float th = CMED.MKR_TIPH;     /* tip height        */
        float bh = CMED.MRK_BASEH;    /* base height       */
        float mx = x + CMED.MKR_HFW;  /* middle x          */
        float y2 = y;

        // Clearing the path first is needed, because without reset the new outline would be
        // appended to the old one.
        mark.reset();
        if (!end) {
           mark.moveTo(mx, y2);
           mark.lineTo(mx+w2, y2+th);
           mark.lineTo(mx+w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th);
           mark.closePath();
        } else {
           mark.moveTo(mx-w2, y2);
           mark.lineTo(mx+w2, y2);
           mark.lineTo(mx+w2, y2+th+bh);
           mark.lineTo(mx-w2, y2+th+bh);
           mark.closePath();
        }
    }
    public Color getColor() {
        return color;
    }
    public void setColor(Color c) {
        this.color = c;
    }
    public int getCellindex() {
        return cellindex;
    }
    /**
     * This changes only the index; the shape stays where it is until modifyPos moves it.
     */
    public void setCellindex(int index) {
       cellindex = index;
    }
    public void setSelected(boolean s) {
        selected = s;
    }
    public boolean isSelected() {
        return selected;
    }
}
