// Stand-in for the old NetBeans editor library (org.netbeans.editor.DrawLayer): a layer that
// changes how parts of the text are drawn (syntax colors, selection, search hits, brace marks).
package org.netbeans.editor;

/**
 * A draw layer. While drawing, a layer is asked whether it is active at the start of the area,
 * at each of its draw marks and at its next activity change offset; while it is active it may
 * change the draw context of each fragment. Layers are applied in order of their visibility, the
 * highest last.
 */
public interface DrawLayer {

    String getName();

    /** Whether the layer colors the space after the end of a line. */
    boolean extendsEOL();

    /** Whether the layer colors empty lines. */
    boolean extendsEmptyLine();

    /** Document position where the layer wants to be asked again; Integer.MAX_VALUE for never. */
    int getNextActivityChangeOffset();

    void setNextActivityChangeOffset(int nextActivityChangeOffset);

    /** Called once before an area is drawn. */
    void init(DrawContext ctx);

    /**
     * Whether the layer is active from the current position on. mark is the draw mark of this
     * layer that was reached, or null.
     */
    boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark);

    /** Changes the drawing of the current fragment. */
    void updateContext(DrawContext ctx);

    /**
     * Base of the layers.
     */
    abstract class AbstractLayer implements DrawLayer {

        private final String fName;
        private int fNextActivityChangeOffset = Integer.MAX_VALUE;

        public AbstractLayer(String name) {
            fName = name;
        }

        public String getName() {
            return fName;
        }

        public boolean extendsEOL() {
            return false;
        }

        public boolean extendsEmptyLine() {
            return false;
        }

        public int getNextActivityChangeOffset() {
            return fNextActivityChangeOffset;
        }

        public void setNextActivityChangeOffset(int nextActivityChangeOffset) {
            fNextActivityChangeOffset = nextActivityChangeOffset;
        }

        public void init(DrawContext ctx) {
        }

        public String toString() {
            return "Layer " + fName;
        }
    }
}
