package com.mathworks.widgets.text;

import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.widgets.STPPrefsManager;

import java.awt.Color;

import javax.swing.text.Caret;
import javax.swing.text.Document;

import org.netbeans.editor.BaseKit;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsDefaults;
import org.netbeans.editor.SettingsUtil;
import org.netbeans.editor.TokenCategory;
import org.netbeans.editor.TokenContext;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.ext.ExtFormatter;
import org.netbeans.editor.ext.FormatSupport;
import org.netbeans.editor.ext.FormatWriter;
import org.netbeans.editor.ext.plain.PlainTokenContext;

/**
 * Base of the editor kits of the SyntaxTextPane: its documents can be printed and mark lines,
 * its caret matches braces, its editor UI holds the line numbers, and it keeps the context menu
 * the pane shows. The editor settings of all kits come from MWSettingsInitializer.
 */
public abstract class MWKit extends BaseKit {

    static {
        Settings.addInitializer(new MWSettingsInitializer());
    }

    private MJPopupMenu fContextMenu;

    public MJPopupMenu getContextMenu() {
        return fContextMenu;
    }

    public void setContextMenu(MJPopupMenu contextMenu) {
        fContextMenu = contextMenu;
    }

    /**
     * Whether the "format" action indents by the language (smart indenting).
     */
    public boolean supportSmartIndent() {
        return false;
    }

    public Caret createCaret() {
        return new MWCaret();
    }

    protected EditorUI createEditorUI() {
        return new MWEditorUI();
    }

    public Document createDefaultDocument() {
        return new PrintableDocument(getClass(), true);
    }

    /**
     * Block indenting of plain text; kits of other languages pass their whitespace token.
     */
    public Formatter createFormatter() {
        return new BlockFormatter(getClass(), PlainTokenContext.WHITESPACE,
                PlainTokenContext.contextPath);
    }

    /**
     * Formatter that gives a new or reformatted line the indentation of the nearest line above
     * with text. With the "indenting-type" setting "NoIndent" it leaves the lines as they are.
     */
    public static class BlockFormatter extends ExtFormatter {

        private final TokenID fWhitespace;
        private final TokenContextPath fContextPath;

        public BlockFormatter(Class kitClass, TokenID whitespace, TokenContextPath contextPath) {
            super(kitClass);
            fWhitespace = whitespace;
            fContextPath = contextPath;
        }

        public boolean isSimple() {
            return MWSettingsNames.NO_FORMAT.equals(SettingsUtil.getString(getKitClass(),
                    MWSettingsNames.FORMAT_TYPE, MWSettingsNames.BLOCK_FORMAT));
        }

        protected void initFormatLayers() {
            addFormatLayer(new BlockFormatLayer() {
                protected FormatSupport createFormatSupport(FormatWriter writer) {
                    return new BlockFormatSupport(writer, fContextPath) {
                        public TokenID getWhitespaceTokenID() {
                            return fWhitespace;
                        }
                    };
                }
            });
        }
    }

    /**
     * Token colorings of a language from the editor preferences: the print coloring evaluator
     * for printing; on screen the preference color of the token, or no color while syntax
     * highlighting of the language is off.
     */
    protected abstract static class PrefsColoringInitializer
            extends SettingsUtil.TokenColoringInitializer {

        protected PrefsColoringInitializer(TokenContext context) {
            super(context);
        }

        /**
         * The preference color of a token or category by its numeric ID; emptyColoring for one
         * shown plain, null for one without a coloring.
         */
        protected abstract Object getPrefsColor(int id);

        protected abstract boolean isHighlightingEnabled();

        public Object getTokenColoring(TokenContextPath tokenContextPath,
                TokenCategory tokenIDOrCategory, boolean printingSet) {
            if (printingSet) {
                return STPPrefsManager.getPrintColoringEvaluator();
            }
            Object color = getPrefsColor(tokenIDOrCategory.getNumericID());
            if (!(color instanceof Color)) {
                return color;
            }
            if (!isHighlightingEnabled()) {
                return SettingsDefaults.emptyColoring;
            }
            return new Coloring(null, (Color) color, null);
        }
    }
}
