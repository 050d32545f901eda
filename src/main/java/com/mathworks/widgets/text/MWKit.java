package com.mathworks.widgets.text;

import com.mathworks.mwswing.MJPopupMenu;

import javax.swing.text.Caret;
import javax.swing.text.Document;

import org.netbeans.editor.BaseKit;
import org.netbeans.editor.EditorUI;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.SettingsUtil;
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
}
