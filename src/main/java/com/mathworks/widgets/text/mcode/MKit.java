package com.mathworks.widgets.text.mcode;

import com.mathworks.widgets.text.MWKit;

import javax.swing.text.Document;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Formatter;
import org.netbeans.editor.Settings;
import org.netbeans.editor.Syntax;
import org.netbeans.editor.SyntaxSupport;

/**
 * Editor kit of M code: the M lexer, bracket matching outside strings and comments, and smart
 * indenting by the M keywords.
 */
public abstract class MKit extends MWKit {

    static {
        Settings.addInitializer(new MSettingsInitializer(MKit.class));
    }

    public Syntax createSyntax(Document doc) {
        return new MSyntax();
    }

    public SyntaxSupport createSyntaxSupport(BaseDocument doc) {
        return new MSyntaxSupport(doc);
    }

    public Formatter createFormatter() {
        return new MFormatter(getClass());
    }

    public boolean supportSmartIndent() {
        return true;
    }
}
