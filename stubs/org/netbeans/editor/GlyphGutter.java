// Stand-in for the old NetBeans editor library (org.netbeans.editor.GlyphGutter): the gutter left of
// the text that shows the line numbers (with the "line-number" coloring) and a glyph margin.
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.accessibility.AccessibleContext;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

/**
 * Row header of the editor scroll pane.
 */
public class GlyphGutter extends JComponent {

    private static final int GLYPH_MARGIN = 4;
    private static final int NUMBER_MARGIN = 4;

    private final EditorUI fEditorUI;
    private Document fDocument;
    private Dimension fSize = new Dimension(0, 0);

    private final DocumentListener fDocumentListener = new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
            update();
        }

        public void removeUpdate(DocumentEvent e) {
            update();
        }

        public void changedUpdate(DocumentEvent e) {
        }
    };

    private final PropertyChangeListener fListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if ("document".equals(evt.getPropertyName())) {
                setDocument((Document) evt.getNewValue());
            }
            update();
        }
    };

    public GlyphGutter(EditorUI editorUI) {
        fEditorUI = editorUI;
        setOpaque(true);
        JTextComponent c = editorUI.getComponent();
        if (c != null) {
            c.addPropertyChangeListener("document", fListener);
            c.addPropertyChangeListener("font", fListener);
            setDocument(c.getDocument());
        }
        AnnotationTypes.getTypes().addPropertyChangeListener(fListener);
        fSize = computeSize();
    }

    private void setDocument(Document doc) {
        if (fDocument != null) {
            fDocument.removeDocumentListener(fDocumentListener);
        }
        fDocument = doc;
        if (doc != null) {
            doc.addDocumentListener(fDocumentListener);
        }
    }

    private int getLineCount() {
        return (fDocument != null) ? fDocument.getDefaultRootElement().getElementCount() : 1;
    }

    private Dimension computeSize() {
        JTextComponent c = fEditorUI.getComponent();
        int width = Boolean.TRUE.equals(AnnotationTypes.getTypes().isShowGlyphGutter())
                ? GLYPH_MARGIN : 0;
        if (c != null && fEditorUI.isLineNumberVisible()) {
            FontMetrics fm = c.getFontMetrics(c.getFont());
            int digits = Math.max(2, Integer.toString(getLineCount()).length());
            width += digits * fm.charWidth('0') + 2 * NUMBER_MARGIN;
        }
        int height = getLineCount() * fEditorUI.getLineHeight();
        if (c != null) {
            Insets in = c.getInsets();
            height = Math.max(height + in.top + in.bottom, c.getPreferredSize().height);
        }
        return new Dimension(width, height);
    }

    /**
     * Takes the new size and look after a change of the document, font or settings.
     */
    void update() {
        Dimension size = computeSize();
        if (!size.equals(fSize)) {
            fSize = size;
            revalidate();
        }
        repaint();
    }

    public Dimension getPreferredSize() {
        return fSize;
    }

    /**
     * Paints only the background and the line numbers, so the glyph margin stays blank; the
     * NetBeans GlyphGutter also draws the annotation glyphs of the lines there.
     */
    protected void paintComponent(Graphics g) {
        Rectangle clip = g.getClipBounds();
        Coloring def = fEditorUI.getDefaultColoring();
        Coloring c = fEditorUI.getColoring(SettingsNames.LINE_NUMBER_COLORING);
        Color back = (c != null && c.getBackColor() != null) ? c.getBackColor()
                : UIManager.getColor("control");
        Color fore = (c != null && c.getForeColor() != null) ? c.getForeColor()
                : def.getForeColor();
        g.setColor(back != null ? back : getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        JTextComponent comp = fEditorUI.getComponent();
        if (comp == null || !fEditorUI.isLineNumberVisible()) {
            return;
        }
        g.setFont(comp.getFont());
        g.setColor(fore);
        FontMetrics fm = g.getFontMetrics();
        int lineHeight = fEditorUI.getLineHeight();
        int top = comp.getInsets().top;
        int first = Math.max(0, (clip.y - top) / lineHeight);
        int last = Math.min(getLineCount() - 1, (clip.y + clip.height - top) / lineHeight);
        for (int line = first; line <= last; line++) {
            String num = Integer.toString(line + 1);
            int x = getWidth() - NUMBER_MARGIN - fm.stringWidth(num);
            g.drawString(num, x, top + line * lineHeight + fm.getAscent());
        }
    }

    public AccessibleContext getAccessibleContext() {
        if (accessibleContext == null) {
            accessibleContext = new AccessibleJComponent() {
            };
        }
        return accessibleContext;
    }
}
