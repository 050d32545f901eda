// Stand-in for the old NetBeans editor library (org.netbeans.editor.DrawLayerFactory): the
// standard draw layers (token colors, selection, incremental search hit, marked lines).
package org.netbeans.editor;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/**
 * The standard draw layers.
 */
public class DrawLayerFactory {

    public static final String SYNTAX_LAYER_NAME = "syntax-layer";
    public static final int SYNTAX_LAYER_VISIBILITY = 1000;

    public static final String INC_SEARCH_LAYER_NAME = "inc-search-layer";
    public static final int INC_SEARCH_LAYER_VISIBILITY = 9000;

    public static final String CARET_LAYER_NAME = "caret-layer";
    public static final int CARET_LAYER_VISIBILITY = 10000;

    private DrawLayerFactory() {
    }

    /**
     * Colors each token by the coloring of its full token name, or else of its category.
     */
    public static class SyntaxLayer extends DrawLayer.AbstractLayer {

        public SyntaxLayer() {
            super(SYNTAX_LAYER_NAME);
        }

        public boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark) {
            return true;
        }

        public void updateContext(DrawContext ctx) {
            TokenID id = ctx.getTokenID();
            TokenContextPath path = ctx.getTokenContextPath();
            if (id == null || path == null) {
                return;
            }
            EditorUI ui = ctx.getEditorUI();
            Coloring c = ui.getColoring(path.getFullTokenName(id));
            if (c == null && id.getCategory() != null) {
                c = ui.getColoring(path.getFullTokenName(id.getCategory()));
            }
            if (c != null) {
                c.apply(ctx);
            }
        }
    }

    /**
     * Base of the layers that are active over one block of text [start, end).
     */
    abstract static class BlockLayer extends DrawLayer.AbstractLayer {

        BlockLayer(String name) {
            super(name);
        }

        /** The block, or null when there is none. */
        abstract int[] getBlock(DrawContext ctx);

        public boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark) {
            int[] block = getBlock(ctx);
            int pos = ctx.getFragmentOffset();
            if (block == null || block[0] >= block[1] || pos >= block[1]) {
                setNextActivityChangeOffset(Integer.MAX_VALUE);
                return false;
            }
            if (pos < block[0]) {
                setNextActivityChangeOffset(block[0]);
                return false;
            }
            setNextActivityChangeOffset(block[1]);
            return true;
        }
    }

    /**
     * Draws the selection with the "selection" coloring.
     */
    public static class CaretLayer extends BlockLayer {

        public CaretLayer() {
            super(CARET_LAYER_NAME);
        }

        int[] getBlock(DrawContext ctx) {
            JTextComponent c = ctx.getEditorUI().getComponent();
            Caret caret = (c != null) ? c.getCaret() : null;
            if (caret == null) {
                return null;
            }
            int dot = caret.getDot();
            int mark = caret.getMark();
            return new int[] { Math.min(dot, mark), Math.max(dot, mark) };
        }

        public void updateContext(DrawContext ctx) {
            Coloring c = ctx.getEditorUI().getColoring(SettingsNames.SELECTION);
            if (c != null) {
                c.apply(ctx);
            }
        }
    }

    /**
     * Draws one area, such as the current incremental search hit, while it is enabled.
     */
    public static class IncSearchLayer extends BlockLayer {

        /** Coloring last used for the area. */
        protected Coloring coloring;

        private int fOffset;
        private int fLength;
        private boolean fEnabled;

        public IncSearchLayer() {
            this(INC_SEARCH_LAYER_NAME);
        }

        public IncSearchLayer(String name) {
            super(name);
        }

        int[] getBlock(DrawContext ctx) {
            return fEnabled ? new int[] { fOffset, fOffset + fLength } : null;
        }

        public void setArea(int offset, int length) {
            fOffset = offset;
            fLength = length;
        }

        public int getOffset() {
            return fOffset;
        }

        public boolean isEnabled() {
            return fEnabled;
        }

        public void setEnabled(boolean enabled) {
            fEnabled = enabled;
        }

        public void updateContext(DrawContext ctx) {
            coloring = ctx.getEditorUI().getColoring(SettingsNames.INC_SEARCH);
            if (coloring != null) {
                coloring.apply(ctx);
            }
        }
    }

    /**
     * Colors whole lines that start at an activating draw mark of this layer.
     */
    public abstract static class ColorLineLayer extends DrawLayer.AbstractLayer {

        public ColorLineLayer(String name) {
            super(name);
        }

        public boolean extendsEOL() {
            return true;
        }

        public boolean extendsEmptyLine() {
            return true;
        }

        public boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark) {
            setNextActivityChangeOffset(Integer.MAX_VALUE);
            if (mark == null || !mark.getActivateLayer()) {
                return false;
            }
            BaseDocument doc = ctx.getEditorUI().getDocument();
            try {
                int pos = ctx.getFragmentOffset();
                int rowStart = Utilities.getRowStart(doc, pos);
                if (mark.getOffset() < rowStart) {
                    return false;
                }
                setNextActivityChangeOffset(Utilities.getRowEnd(doc, pos) + 1);
                return true;
            } catch (BadLocationException e) {
                return false;
            } catch (InvalidMarkException e) {
                return false;
            }
        }

        public void updateContext(DrawContext ctx) {
            Coloring c = getColoring(ctx);
            if (c != null) {
                c.apply(ctx);
            }
        }

        protected abstract Coloring getColoring(DrawContext ctx);
    }
}
