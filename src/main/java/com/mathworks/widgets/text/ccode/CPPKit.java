/*
 * Editor kit for C and C++ text. Loading the class registers the C++ settings initializers, and
 * the kit scans with CPPSyntax and formats by blocks over the C++ whitespace token. Each new
 * document gets the CPP draw layer and a document listener from CPPDrawLayerFactory.
 */
package com.mathworks.widgets.text.ccode;

import com.mathworks.widgets.text.MWKit;

import javax.swing.text.Document;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.ext.ExtSyntaxSupport;

/**
 * Editor kit of C and C++ source. Its documents mark function names through the CPP layer.
 */
public abstract class CPPKit extends MWKit {

    static {
        // Runs once when the class is initialized, so both initializers are registered before the
        // first kit instance exists.
        Settings.addInitializer(new CPPSettingsInitializer(CPPKit.class));
        Settings.addInitializer(new CPPEditorSettingsInitializer());
    }

    /**
     * Bracket matching passes over these tokens. A parenthesis inside a comment, string, char
     * literal or preprocessor line, whether closed or not, pairs with nothing.
     */
    private static final TokenID[] BRACKET_SKIP_TOKENS = {
        CPPTokenContext.LINE_COMMENT, CPPTokenContext.BLOCK_COMMENT,
        CPPTokenContext.STRING_LITERAL, CPPTokenContext.CHAR_LITERAL,
        CPPTokenContext.PREPROCESOR_LINE, CPPTokenContext.INCOMPLETE_STRING_LITERAL,
        CPPTokenContext.INCOMPLETE_CHAR_LITERAL
    };

    public Syntax createSyntax(Document doc) {
        return new CPPSyntax();
    }

    public SyntaxSupport createSyntaxSupport(BaseDocument doc) {
        return new ExtSyntaxSupport(doc) {
            public TokenID[] getBracketSkipTokens() {
                return BRACKET_SKIP_TOKENS;
            }
        };
    }

    public Formatter createFormatter() {
        return new BlockFormatter(getClass(), CPPTokenContext.WHITESPACE,
                CPPTokenContext.contextPath);
    }

    /**
     * Called for each document the kit sets up, and each document gets its own layer and listener
     * instance.
     */
    protected void initDocument(BaseDocument doc) {
        doc.addLayer(new CPPDrawLayerFactory.CPPLayer(), CPPDrawLayerFactory.CPP_LAYER_VISIBILITY);
        doc.addDocumentListener(new CPPDrawLayerFactory.LParenWatcher());
    }
}
