// Stand-in for the old NetBeans editor library (org.netbeans.editor.MarkFactory): the kinds of
// marks (syntax-state marks and the draw marks that switch draw layers on and off).
package org.netbeans.editor;

import javax.swing.text.BadLocationException;

/**
 * The kinds of marks.
 */
public class MarkFactory {

    private MarkFactory() {
    }

    /**
     * A mark at the end of a line that holds the scanner state the next line starts in.
     */
    public static class SyntaxMark extends Mark {

        private final Syntax.StateInfo fStateInfo;

        SyntaxMark(BaseDocument doc, int offset, Syntax.StateInfo stateInfo)
                throws BadLocationException {
            fStateInfo = stateInfo;
            attach(doc, offset);
        }

        /** The scanner state after the line; null is the initial state. */
        public Syntax.StateInfo getStateInfo() {
            return fStateInfo;
        }
    }

    /**
     * A mark that tells the draw layer of the same name where to check its activity. A mark made
     * with an editor UI acts only in that UI; one made with null acts in every UI of the document.
     */
    public static class DrawMark extends Mark {

        private final String fLayerName;
        private final EditorUI fEditorUI;
        private boolean fActivateLayer;

        public DrawMark(String layerName, EditorUI editorUI) {
            fLayerName = layerName;
            fEditorUI = editorUI;
        }

        public String getLayerName() {
            return fLayerName;
        }

        public EditorUI getEditorUI() {
            return fEditorUI;
        }

        public boolean isDocumentMark() {
            return fEditorUI == null;
        }

        public boolean getActivateLayer() {
            return fActivateLayer;
        }

        public void setActivateLayer(boolean activateLayer) {
            fActivateLayer = activateLayer;
        }

        public String toString() {
            return "DrawMark[" + fLayerName + ", " + getOffsetOrMinusOne() + ", "
                    + (fActivateLayer ? "on" : "off") + "]";
        }
    }

    /**
     * A draw mark linked into a MarkChain.
     */
    public static class ChainDrawMark extends DrawMark {

        ChainDrawMark next;
        ChainDrawMark prev;

        public ChainDrawMark(String layerName, EditorUI editorUI) {
            super(layerName, editorUI);
        }

        /**
         * Takes this mark out of the document and out of its chain; returns the next mark.
         */
        public ChainDrawMark removeChain() {
            ChainDrawMark following = next;
            try {
                remove();
            } catch (InvalidMarkException e) {
                // already out of the document; still unlink it
            }
            if (prev != null) {
                prev.next = next;
            }
            if (next != null) {
                next.prev = prev;
            }
            next = null;
            prev = null;
            return following;
        }
    }
}
