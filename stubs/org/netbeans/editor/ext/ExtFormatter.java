// Stand-in for the old NetBeans editor library (org.netbeans.editor.ext.ExtFormatter): a formatter
// that indents and reformats through its format layers, working on a token chain of the text.
package org.netbeans.editor.ext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.Acceptor;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.Utilities;

/**
 * Formatter with format layers. Unless it is simple, indentLine() and reformat() run the layers
 * over a FormatWriter and write the changed text back.
 */
public class ExtFormatter extends Formatter {

    private final List fLayers = new ArrayList();
    private boolean fLayersInitialized;

    public ExtFormatter(Class kitClass) {
        super(kitClass);
    }

    /** Adds the layers of this formatter; called before the first formatting. */
    protected void initFormatLayers() {
    }

    private FormatLayer[] getFormatLayers() {
        synchronized (fLayers) {
            if (!fLayersInitialized) {
                fLayersInitialized = true;
                initFormatLayers();
            }
            return (FormatLayer[]) fLayers.toArray(new FormatLayer[fLayers.size()]);
        }
    }

    public boolean addFormatLayer(FormatLayer layer) {
        synchronized (fLayers) {
            for (int i = 0; i < fLayers.size(); i++) {
                if (((FormatLayer) fLayers.get(i)).getName().equals(layer.getName())) {
                    return false;
                }
            }
            fLayers.add(layer);
            return true;
        }
    }

    /**
     * Puts the layer in the place of the layer named oldLayerName, if there is one.
     */
    public boolean replaceFormatLayer(String oldLayerName, FormatLayer layer) {
        synchronized (fLayers) {
            for (int i = 0; i < fLayers.size(); i++) {
                if (((FormatLayer) fLayers.get(i)).getName().equals(oldLayerName)) {
                    fLayers.set(i, layer);
                    return true;
                }
            }
            return false;
        }
    }

    /** Whether the layers can format text scanned by the syntax. */
    protected boolean acceptSyntax(Syntax syntax) {
        return true;
    }

    /** A simple formatter does no layer formatting. */
    public boolean isSimple() {
        return false;
    }

    public FormatSupport createFormatSupport(FormatWriter fw) {
        return new ExtFormatSupport(fw);
    }

    /**
     * The block to reformat after typedText was typed in target, or null. Here: the row up to the
     * caret when the char is accepted by the "indent-hot-chars-acceptor" setting.
     */
    public int[] getReformatBlock(JTextComponent target, String typedText) {
        Object acc = Settings.getValue(getKitClass(), ExtSettingsNames.INDENT_HOT_CHARS_ACCEPTOR);
        BaseDocument doc = Utilities.getDocument(target);
        if (doc == null || !(acc instanceof Acceptor) || typedText.length() != 1
                || !((Acceptor) acc).accept(typedText.charAt(0))) {
            return null;
        }
        try {
            int dot = target.getCaret().getDot();
            return new int[] { Utilities.getRowStart(doc, dot), dot };
        } catch (BadLocationException e) {
            return null;
        }
    }

    public int indentLine(Document doc, int offset) {
        if (isSimple() || !(doc instanceof BaseDocument)) {
            return super.indentLine(doc, offset);
        }
        BaseDocument bdoc = (BaseDocument) doc;
        try {
            int rowStart = Utilities.getRowStart(bdoc, offset);
            format(bdoc, rowStart, Utilities.getRowEnd(bdoc, offset), true);
            int first = Utilities.getRowFirstNonWhite(bdoc, rowStart);
            return (first >= 0) ? first : Utilities.getRowEnd(bdoc, rowStart);
        } catch (BadLocationException e) {
            return offset;
        }
    }

    public int reformat(BaseDocument doc, int startOffset, int endOffset)
            throws BadLocationException {
        if (isSimple()) {
            return super.reformat(doc, startOffset, endOffset);
        }
        return format(doc, startOffset, endOffset, false);
    }

    private int format(BaseDocument doc, int startOffset, int endOffset, boolean indentOnly)
            throws BadLocationException {
        BaseKit kit = BaseKit.getKit(getKitClass());
        if (kit != null && !acceptSyntax(kit.createSyntax(doc))) {
            return endOffset - startOffset;
        }
        FormatLayer[] layers = getFormatLayers();
        doc.atomicLock();
        try {
            FormatWriter fw = new FormatWriter(this, doc, startOffset, endOffset, indentOnly);
            for (int i = 0; i < layers.length; i++) {
                layers[i].format(fw);
            }
            return fw.flush();
        } finally {
            doc.atomicUnlock();
        }
    }
}
