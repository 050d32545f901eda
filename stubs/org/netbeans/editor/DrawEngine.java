// Part of the stand-in for the old NetBeans editor library: splits a line into fragments of equal
// drawing (by token, draw mark and layer activity) and works out the font and colors of each
// through the draw layers. Used for painting and for printing.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

/**
 * Draws one line through the draw layers.
 */
class DrawEngine {

    /**
     * Receives the fragments of a line.
     */
    interface FragmentPainter {

        /** A fragment [offset, offset + length) drawn as the context says. */
        void fragment(DrawContext ctx, int offset, int length);

        /** The space after the end of the line. */
        void eol(DrawContext ctx);
    }

    private DrawEngine() {
    }

    /**
     * Draws the text [lineStart, lineEnd) of one line (without its line feed).
     */
    static void drawLine(EditorUI ui, BaseDocument doc, int lineStart, int lineEnd,
            FragmentPainter painter) throws BadLocationException {
        final Ctx ctx = new Ctx(ui);
        Coloring def = ui.getDefaultColoring();
        ctx.fBuffer = doc.getChars(lineStart, lineEnd - lineStart);
        ctx.fBufferStart = lineStart;
        ctx.fEnd = lineEnd;

        final List tokens = new ArrayList();
        doc.tokenize(new TokenProcessor() {
            private int fBufferPos;

            public boolean token(TokenID id, TokenContextPath path, int off, int len) {
                tokens.add(new Object[] { id, path, Integer.valueOf(fBufferPos + off),
                    Integer.valueOf(len) });
                return true;
            }

            public int eot(int offset) {
                return 0;
            }

            public void nextBuffer(char[] buffer, int offset, int len, int startPos, int preScan,
                    boolean lastBuffer) {
                fBufferPos = startPos - offset;
            }
        }, lineStart, Math.min(doc.getLength(), lineEnd + 1));

        DrawLayer[] layers = DrawLayerList.merge(doc.getDrawLayerList(), ui.getDrawLayerList());
        MarkFactory.DrawMark[] marks = doc.getDrawMarks(ui);
        boolean[] active = new boolean[layers.length];

        ctx.fFragmentOffset = lineStart;
        ctx.setToken(tokens, lineStart);
        for (int i = 0; i < layers.length; i++) {
            layers[i].init(ctx);
        }
        for (int i = 0; i < layers.length; i++) {
            MarkFactory.DrawMark prior = null;
            for (int m = 0; m < marks.length; m++) {
                int off = marks[m].getOffsetOrMinusOne();
                if (off >= lineStart) {
                    break;
                }
                if (marks[m].getLayerName().equals(layers[i].getName())) {
                    prior = marks[m];
                }
            }
            layers[i].setNextActivityChangeOffset(Integer.MAX_VALUE);
            active[i] = layers[i].isActive(ctx, prior);
        }

        int pos = lineStart;
        while (true) {
            ctx.fFragmentOffset = pos;
            ctx.setToken(tokens, pos);
            int next = lineEnd;
            for (int m = 0; m < marks.length; m++) {
                int off = marks[m].getOffsetOrMinusOne();
                if (off == pos) {
                    for (int i = 0; i < layers.length; i++) {
                        if (marks[m].getLayerName().equals(layers[i].getName())) {
                            layers[i].setNextActivityChangeOffset(Integer.MAX_VALUE);
                            active[i] = layers[i].isActive(ctx, marks[m]);
                        }
                    }
                } else if (off > pos && off < next) {
                    next = off;
                }
            }
            for (int i = 0; i < layers.length; i++) {
                if (layers[i].getNextActivityChangeOffset() <= pos) {
                    layers[i].setNextActivityChangeOffset(Integer.MAX_VALUE);
                    active[i] = layers[i].isActive(ctx, null);
                }
                next = Math.min(next, Math.max(pos + 1, layers[i].getNextActivityChangeOffset()));
            }
            boolean eol = pos >= lineEnd;
            if (!eol) {
                next = Math.min(next, ctx.fTokenOffset + ctx.fTokenLength > pos
                        ? ctx.fTokenOffset + ctx.fTokenLength : pos + 1);
            }
            ctx.reset(def);
            for (int i = 0; i < layers.length; i++) {
                if (active[i] && (!eol || layers[i].extendsEOL()
                        || (lineStart == lineEnd && layers[i].extendsEmptyLine()))) {
                    layers[i].updateContext(ctx);
                }
            }
            if (eol) {
                painter.eol(ctx);
                return;
            }
            painter.fragment(ctx, pos, next - pos);
            pos = next;
        }
    }

    /**
     * The draw context of the engine.
     */
    static class Ctx implements DrawContext {

        private final EditorUI fEditorUI;
        char[] fBuffer;
        int fBufferStart;
        int fEnd;
        int fFragmentOffset;
        TokenID fTokenID;
        TokenContextPath fTokenContextPath;
        int fTokenOffset;
        int fTokenLength;
        private Font fFont;
        private Color fForeColor;
        private Color fBackColor;
        private Color fUnderlineColor;
        private Color fStrikeThroughColor;
        private Color fWaveUnderlineColor;

        Ctx(EditorUI editorUI) {
            fEditorUI = editorUI;
        }

        void reset(Coloring def) {
            fFont = def.getFont();
            fForeColor = def.getForeColor();
            fBackColor = def.getBackColor();
            fUnderlineColor = null;
            fStrikeThroughColor = null;
            fWaveUnderlineColor = null;
        }

        /**
         * Takes the token that holds pos (tokens are {id, path, offset, length}).
         */
        void setToken(List tokens, int pos) {
            for (int i = 0; i < tokens.size(); i++) {
                Object[] t = (Object[]) tokens.get(i);
                int off = ((Integer) t[2]).intValue();
                int len = ((Integer) t[3]).intValue();
                if (off <= pos && pos < off + len) {
                    fTokenID = (TokenID) t[0];
                    fTokenContextPath = (TokenContextPath) t[1];
                    fTokenOffset = off;
                    fTokenLength = len;
                    return;
                }
            }
            fTokenID = null;
            fTokenContextPath = null;
            fTokenOffset = pos;
            fTokenLength = 0;
        }

        public EditorUI getEditorUI() {
            return fEditorUI;
        }

        public char[] getBuffer() {
            return fBuffer;
        }

        public int getBufferStartOffset() {
            return fBufferStart;
        }

        public int getEndOffset() {
            return fEnd;
        }

        public int getFragmentOffset() {
            return fFragmentOffset;
        }

        public TokenID getTokenID() {
            return fTokenID;
        }

        public int getTokenOffset() {
            return fTokenOffset;
        }

        public int getTokenLength() {
            return fTokenLength;
        }

        public TokenContextPath getTokenContextPath() {
            return fTokenContextPath;
        }

        public Font getFont() {
            return fFont;
        }

        public void setFont(Font font) {
            fFont = font;
        }

        public Color getForeColor() {
            return fForeColor;
        }

        public void setForeColor(Color color) {
            fForeColor = color;
        }

        public Color getBackColor() {
            return fBackColor;
        }

        public void setBackColor(Color color) {
            fBackColor = color;
        }

        public Color getUnderlineColor() {
            return fUnderlineColor;
        }

        public void setUnderlineColor(Color color) {
            fUnderlineColor = color;
        }

        public Color getStrikeThroughColor() {
            return fStrikeThroughColor;
        }

        public void setStrikeThroughColor(Color color) {
            fStrikeThroughColor = color;
        }

        public Color getWaveUnderlineColor() {
            return fWaveUnderlineColor;
        }

        public void setWaveUnderlineColor(Color color) {
            fWaveUnderlineColor = color;
        }
    }
}
