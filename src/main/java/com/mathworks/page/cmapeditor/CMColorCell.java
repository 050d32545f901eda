/*
 * Models one colormap-editor cell as a double-precision rectangle paired with a color, a colormap
 * index and a selection flag.
 */
package com.mathworks.page.cmapeditor;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class CMColorCell {
    private Rectangle2D.Double cell;
    private Color color;
    private int index;
    private boolean selected = false;

    public CMColorCell(int x, int y, int w, int h, int index, Color c) {
        this.color = c;
        this.index = index;
        cell = new Rectangle2D.Double(x,  y, w, h);
    }

    public Shape getShape() {
        // Returns the live rectangle, so later modifyPos calls also move shapes that were already
        // handed out.
        return cell;
    }
    public Rectangle getBounds() {
        return cell.getBounds();
    }
    public void modifyPos(Point p) {
        cell.x = p.x;
        cell.y = p.y;
    }
    public Color getColor() {
        return color;
    }
    /**
     * Keeps only the three color components, and new Color(r, g, b) is opaque, so a translucent
     * input loses its alpha.
     */
    public void setColor(Color c) {
        float rgb[] = {0.0f, 0.0f, 0.0f};
        c.getColorComponents(rgb);
        color = new Color(rgb[0], rgb[1], rgb[2]);
    }
    public int getIndex() {
        return index;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public boolean isSelected() {
        return selected;
    }
}
