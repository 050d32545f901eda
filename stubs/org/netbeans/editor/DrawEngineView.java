// Part of the stand-in for the old NetBeans editor library: the view of an editor document. It
// lays lines out like a PlainView and draws each line through the DrawEngine, so tokens get their
// colorings and the draw layers (selection, search hit, brace marks, marked lines) their effects.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.ViewFactory;

/**
 * View of all lines of a document.
 */
class DrawEngineView extends PlainView {

    DrawEngineView(Element elem) {
        super(elem);
    }

    public void paint(Graphics g, Shape a) {
        JTextComponent host = (JTextComponent) getContainer();
        EditorUI ui = Utilities.getEditorUI(host);
        if (ui != null && ui.isTextLimitLineVisible()) {
            Rectangle alloc = a.getBounds();
            Rectangle clip = g.getClipBounds();
            int x = alloc.x + ui.getTextLimitWidth()
                    * host.getFontMetrics(host.getFont()).charWidth('m');
            g.setColor(ui.getTextLimitLineColor());
            g.drawLine(x, clip.y, x, clip.y + clip.height);
        }
        super.paint(g, a);
    }

    protected void drawLine(int lineIndex, final Graphics2D g, final float x, final float y) {
        final JTextComponent host = (JTextComponent) getContainer();
        EditorUI ui = Utilities.getEditorUI(host);
        BaseDocument doc = Utilities.getDocument(host);
        if (ui == null || doc == null) {
            super.drawLine(lineIndex, g, x, y);
            return;
        }
        Element line = getElement().getElement(lineIndex);
        int p0 = line.getStartOffset();
        int p1 = Math.min(line.getEndOffset() - 1, doc.getLength());
        final float[] pos = { x };
        final int ascent = metrics.getAscent();
        final int height = metrics.getHeight();
        final Color background = host.getBackground();
        try {
            DrawEngine.drawLine(ui, doc, p0, Math.max(p0, p1), new DrawEngine.FragmentPainter() {
                public void fragment(DrawContext ctx, int offset, int length) {
                    Segment s = new Segment(ctx.getBuffer(), offset - ctx.getBufferStartOffset(),
                            length);
                    float w = javax.swing.text.Utilities.getTabbedTextWidth(s, metrics, pos[0],
                            DrawEngineView.this, offset);
                    Color back = ctx.getBackColor();
                    if (back != null && !back.equals(background)) {
                        g.setColor(back);
                        g.fill(new java.awt.geom.Rectangle2D.Float(pos[0], y - ascent, w, height));
                    }
                    if (ctx.getFont() != null) {
                        g.setFont(ctx.getFont());
                    }
                    g.setColor(host.isEnabled() ? ctx.getForeColor() : host.getDisabledTextColor());
                    javax.swing.text.Utilities.drawTabbedText(s, pos[0], y, g,
                            DrawEngineView.this, offset);
                    drawLines(g, ctx, pos[0], pos[0] + w, y, ascent);
                    pos[0] += w;
                }

                public void eol(DrawContext ctx) {
                    Color back = ctx.getBackColor();
                    if (back != null && !back.equals(background)) {
                        g.setColor(back);
                        g.fill(new java.awt.geom.Rectangle2D.Float(pos[0], y - ascent,
                                Math.max(0, host.getWidth() - pos[0]), height));
                    }
                }
            });
        } catch (BadLocationException e) {
            super.drawLine(lineIndex, g, x, y);
        }
    }

    private static void drawLines(Graphics2D g, DrawContext ctx, float x0, float x1, float y,
            int ascent) {
        int ix0 = Math.round(x0);
        int ix1 = Math.round(x1);
        int iy = Math.round(y);
        if (ctx.getUnderlineColor() != null) {
            g.setColor(ctx.getUnderlineColor());
            g.drawLine(ix0, iy + 1, ix1 - 1, iy + 1);
        }
        if (ctx.getStrikeThroughColor() != null) {
            g.setColor(ctx.getStrikeThroughColor());
            g.drawLine(ix0, iy - ascent / 3, ix1 - 1, iy - ascent / 3);
        }
        if (ctx.getWaveUnderlineColor() != null) {
            g.setColor(ctx.getWaveUnderlineColor());
            for (int x = ix0; x < ix1 - 1; x += 2) {
                int up = ((x - ix0) / 2) % 2;
                g.drawLine(x, iy + 1 + up, x + 2, iy + 2 - up);
            }
        }
    }

    /**
     * A change can change the scanner state of every following line, so everything is repainted.
     */
    public void insertUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        super.insertUpdate(changes, a, f);
        getContainer().repaint();
    }

    public void removeUpdate(DocumentEvent changes, Shape a, ViewFactory f) {
        super.removeUpdate(changes, a, f);
        getContainer().repaint();
    }
}
