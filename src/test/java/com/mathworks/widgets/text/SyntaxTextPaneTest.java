/*
 * Tests that SyntaxTextPane colours M, Java, C and HTML text from their colour preferences,
 * indents M and C code, matches delimiters outside strings, follows preference changes and places
 * the caret inside input-method text. Each test runs its Swing work on the event dispatch thread
 * through onEdt. Panes come from pane, and token reads a token's ID and drawn colour back from the
 * document's syntax support and the editor UI. act and type drive the edit kit's named actions, so
 * indenting happens as it does for typed keys.
 */
package com.mathworks.widgets.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mathworks.services.ColorPrefs;
import com.mathworks.services.FontPrefs;
import com.mathworks.widgets.SyntaxTextPane;
import com.mathworks.widgets.text.ccode.CPPTokenContext;
import com.mathworks.widgets.text.mcode.MTokenContext;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.InputMethodEvent;
import java.awt.font.TextHitInfo;
import java.text.AttributedString;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseKit;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.TokenContextPath;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.ExtSyntaxSupport;
import org.netbeans.editor.ext.html.HTMLTokenContext;
import org.netbeans.editor.ext.java.JavaTokenContext;

/** The editable pane that colours M, Java, C and HTML code. */
public class SyntaxTextPaneTest {

    /**
     * Pane under test, kept in a field so the Runnables can assign it and a later Runnable in the
     * same test can read it.
     */
    private SyntaxTextPane fPane;

    /**
     * Blocks until r has run on the event dispatch thread, so an assertion failure inside r
     * reaches the JUnit thread as an exception.
     */
    private void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /**
     * Content type is set before the text, so the text is tokenised with that type's syntax.
     */
    private SyntaxTextPane pane(String type, String text) {
        SyntaxTextPane pane = new SyntaxTextPane();
        pane.setContentType(type);
        pane.setText(text);
        return pane;
    }

    /** The token at the offset and the coloring the pane draws it with. */
    private static Object[] token(SyntaxTextPane pane, int offset, TokenContextPath path)
            throws Exception {
        // Token and colouring lookups go through the document's ExtSyntaxSupport, the same place
        // the pane's drawing reads them from.
        ExtSyntaxSupport ss = (ExtSyntaxSupport) ((BaseDocument) pane.getDocument())
                .getSyntaxSupport();
        TokenID id = ss.getTokenID(offset);
        // Colourings are stored under full token names such as the context path prefix plus the
        // token name, so the lookup has to go through the path.
        Coloring c = Utilities.getEditorUI(pane).getColoring(path.getFullTokenName(id));
        // A token with no colouring of its own takes its category's colouring, so the category
        // name is tried next.
        if (c == null && id.getCategory() != null) {
            c = Utilities.getEditorUI(pane).getColoring(path.getFullTokenName(id.getCategory()));
        }
        // Index 0 holds the TokenID and index 1 holds the foreground colour, or null when neither
        // name has a colouring.
        return new Object[] { id, (c != null) ? c.getForeColor() : null };
    }

    /**
     * Runs the kit's action with that name, passing the command string as the event's action
     * command, as a key binding would.
     */
    private static void act(SyntaxTextPane pane, String action, String command) {
        ((BaseKit) pane.getEditorKit()).getActionByName(action).actionPerformed(
                new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, command));
    }

    /**
     * Types one character at a time so each newline runs the same indent logic as the Enter key.
     */
    private static void type(SyntaxTextPane pane, String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A newline maps to insert-break, which indents the new line, while any other
            // character goes through default-typed.
            act(pane, (c == '\n') ? "insert-break" : "default-typed", String.valueOf(c));
        }
    }

    @Test
    public void coloursEachLanguageByItsPreferences() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                try {
                    SyntaxTextPane m = pane(SyntaxTextPane.M_MIME_TYPE, "if x % note\n");
                    Object[] t = token(m, 0, MTokenContext.contextPath);
                    assertSame(MTokenContext.IF, t[0]);
                    assertEquals(ColorPrefs.getColorPref(MWSettingsNames.KEYWORDS), t[1]);
                    // In "if x % note" offset 6 is the space after '%', so it lies inside the
                    // comment token.
                    assertEquals(ColorPrefs.getColorPref(MWSettingsNames.COMMENTS),
                            token(m, 6, MTokenContext.contextPath)[1]);

                    SyntaxTextPane j = pane(SyntaxTextPane.JAVA_MIME_TYPE, "int x; // c\n");
                    t = token(j, 0, JavaTokenContext.contextPath);
                    assertSame(JavaTokenContext.KEYWORD, t[0]);
                    assertEquals(EditorPrefsAccessor.getJavaKeywordsColor(), t[1]);
                    // In "int x; // c" offset 8 is the second '/', inside the line comment.
                    assertEquals(EditorPrefsAccessor.getJavaCommentColor(),
                            token(j, 8, JavaTokenContext.contextPath)[1]);

                    // The text starts with 15 characters of include line, so the block comment
                    // spans offsets 15 to 28 across two lines and "int" starts at 30.
                    SyntaxTextPane c = pane(SyntaxTextPane.CPP_MIME_TYPE,
                            "#include <a.h>\n/* one\n two */ int f;\n");
                    t = token(c, 0, CPPTokenContext.contextPath);
                    assertSame(CPPTokenContext.PREPROCESOR_LINE, t[0]);
                    assertEquals(EditorPrefsAccessor.getCPreprocessorColor(), t[1]);
                    // the comment goes on in the next line, which the document scans by itself
                    assertSame(CPPTokenContext.BLOCK_COMMENT,
                            token(c, 24, CPPTokenContext.contextPath)[0]);
                    assertSame(CPPTokenContext.INT, token(c, 30, CPPTokenContext.contextPath)[0]);

                    SyntaxTextPane h = pane(SyntaxTextPane.HTML_MIME_TYPE, "<b>x</b>\n");
                    t = token(h, 0, HTMLTokenContext.contextPath);
                    assertSame(HTMLTokenContext.TAG, t[0]);
                    assertEquals(EditorPrefsAccessor.getHTMLTagColor(), t[1]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Test
    public void smartIndentsByTheMKeywords() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                fPane = pane(SyntaxTextPane.M_MIME_TYPE, "");
                // Each line is typed flat, and the expected text shows four spaces added per open
                // if or for, with end and else dedented to their opener.
                type(fPane, "if x\nfor k = 1:3\ny = k;\nend\nelse\nz = 0;\nend\n");
                assertEquals("if x\n    for k = 1:3\n        y = k;\n    end\nelse\n    z = 0;\nend\n",
                        fPane.getText());

                // Line c starts with six spaces, and reformatting the whole selection brings it
                // back to the block's four.
                fPane.setText("if a\nb = 1;\n      c = 2;\nend\n");
                fPane.selectAll();
                fPane.getSmartIndentAction().actionPerformed(new ActionEvent(fPane, 0, "format"));
                assertEquals("if a\n    b = 1;\n    c = 2;\nend\n", fPane.getText());
            }
        });
    }

    @Test
    public void blockIndentTakesTheIndentOfTheLineAbove() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                fPane = pane(SyntaxTextPane.CPP_MIME_TYPE, "  a;\n\n    b;\n        c;\n");
                // The selection runs from 'b' to the start of 'c', yet c's line is reformatted too
                // because the selection touches it.
                fPane.select(fPane.getText().indexOf('b'), fPane.getText().indexOf('c'));
                act(fPane, "format", "");
                // The blank line is passed over, and both lines take the two-space indent of "
                // a;".
                assertEquals("  a;\n\n  b;\n  c;\n", fPane.getText());
                fPane.setCaretPosition(fPane.getText().indexOf("c;") + 2);
                // The typed newline gets the same two-space indent as the line it breaks from.
                type(fPane, "\nd;");
                assertEquals("  a;\n\n  b;\n  c;\n  d;\n", fPane.getText());
            }
        });
    }

    @Test
    public void balancesDelimitersOutsideStrings() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                fPane = pane(SyntaxTextPane.M_MIME_TYPE, "y = f(x, ')', g(2));\n");
                // Offset 6 is just after the '(' at offset 5.
                fPane.setCaretPosition(6);
                fPane.getBalanceAction().actionPerformed(
                        new ActionEvent(fPane, 0, "selection-match-brace"));
                // The ')' inside the quoted string is skipped, so the match is the call's closing
                // parenthesis, 14 characters on.
                assertEquals("(x, ')', g(2))", fPane.getSelectedText());
            }
        });
    }

    @Test
    public void followsTheColourAndFontPreferences() throws Exception {
        // The original preferences are saved first so the finally block can put them back for
        // later tests.
        final Color old = ColorPrefs.getColorPref(MWSettingsNames.KEYWORDS);
        final Font oldFont = FontPrefs.getCodeFont();
        try {
            onEdt(new Runnable() {
                public void run() {
                    fPane = pane(SyntaxTextPane.M_MIME_TYPE, "while 1\n");
                    ColorPrefs.setColorPref(MWSettingsNames.KEYWORDS, new Color(10, 20, 30));
                    ColorPrefs.notifyColorListeners("Colors_M_");
                    FontPrefs.setCodeFont(new Font("Monospaced", Font.PLAIN, 15));
                }
            });
            // A second EDT task runs only after any events posted by the first have been handled,
            // so the checks see the updated colours and font.
            onEdt(new Runnable() {
                public void run() {
                    try {
                        assertEquals(new Color(10, 20, 30),
                                token(fPane, 0, MTokenContext.contextPath)[1]);
                        assertEquals(FontPrefs.getCodeFont().getSize(), fPane.getFont().getSize());
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            });
        } finally {
            // Restored on the EDT and with the same notification, so any pane still listening
            // redraws with the old values.
            onEdt(new Runnable() {
                public void run() {
                    ColorPrefs.setColorPref(MWSettingsNames.KEYWORDS, old);
                    ColorPrefs.notifyColorListeners("Colors_M_");
                    FontPrefs.setCodeFont(FontPrefs.convertJavaToPointFont(oldFont));
                }
            });
        }
    }

    @Test
    public void theInputMethodMovesItsCaretInComposedText() throws Exception {
        onEdt(new Runnable() {
            public void run() {
                fPane = pane(SyntaxTextPane.M_MIME_TYPE, "x = 1;\n");
                fPane.setCaretPosition(0);
                // Sends composed text "ab" that is not yet committed, with its caret after the
                // 'a'.
                fPane.dispatchEvent(new InputMethodEvent(fPane, InputMethodEvent.INPUT_METHOD_TEXT_CHANGED,
                        new AttributedString("ab").getIterator(), 0, TextHitInfo.leading(1), null));
                fPane.dispatchEvent(new InputMethodEvent(fPane, InputMethodEvent.CARET_POSITION_CHANGED,
                        null, 0, TextHitInfo.leading(2), null));
                // The composed text starts at offset 0, so leading(2) puts the caret at document
                // offset 2, after the "ab".
                assertEquals(2, fPane.getCaretPosition());
            }
        });
    }
}
