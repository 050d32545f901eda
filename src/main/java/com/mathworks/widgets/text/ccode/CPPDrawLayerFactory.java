/*
 * Colors C/C++ identifiers as methods when the next non-whitespace character is an opening
 * parenthesis, and repaints text whenever a parenthesis is typed or deleted. CPPLayer checks each
 * identifier token it draws. It first looks for that character in the draw buffer, then searches
 * the document past the buffer's end. LParenWatcher listens for document edits. When the changed
 * characters contain '(', it repaints back to the preceding non-whitespace character, so the
 * identifier before the parenthesis is colored again. The two finders step forward or backward and
 * stop at the first non-whitespace character, which they record.
 */
package com.mathworks.widgets.text.ccode;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.netbeans.editor.Analyzer;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseDocumentEvent;
import org.netbeans.editor.Coloring;
import org.netbeans.editor.DrawContext;
import org.netbeans.editor.DrawLayer;
import org.netbeans.editor.FinderFactory;
import org.netbeans.editor.MarkFactory;
import org.netbeans.editor.TokenContextPath;

public class CPPDrawLayerFactory {
    public static final String CPP_LAYER_NAME = "cpp-layer";
    public static final int CPP_LAYER_VISIBILITY = 1010;

    public static class CPPLayer extends DrawLayer.AbstractLayer {
        /**
         * End offset of the last token that isMethod resolved. It is reset to 0 by init, so each
         * draw pass starts without a cached answer.
         */
        private int resolvedEndOffset;

        /**
         * Cached answer for the token ending at resolvedEndOffset.
         */
        private boolean resolvedValue;
        private NonWhitespaceFwdFinder nwFinder =  new NonWhitespaceFwdFinder();
        
        public CPPLayer() {
            super(CPP_LAYER_NAME);
        }
        
        public void init(DrawContext ctx) {
            resolvedEndOffset = 0;
        }

        public boolean isActive(DrawContext ctx, MarkFactory.DrawMark mark) {
            // Set next activity change offset
            setNextActivityChangeOffset(ctx.getTokenOffset() + ctx.getTokenLength());
            return true;
        }

        protected Coloring getMethodColoring(DrawContext ctx) {
            TokenContextPath tcp = ctx.getTokenContextPath();
            // Find the tcp of a base language and replace the start
            tcp = tcp.replaceStart(CPPLayerTokenContext.contextPath);

            return ctx.getEditorUI().getColoring(tcp.getFullTokenName(CPPLayerTokenContext.METHOD));
        }
        
        private boolean isMethod(DrawContext ctx){
            int tokenEndOffset = ctx.getTokenOffset() + ctx.getTokenLength();
            // The check only runs for a token ending past the last resolved one; repeated calls
            // for the same token reuse resolvedValue.
            if (tokenEndOffset > resolvedEndOffset){
                resolvedEndOffset = tokenEndOffset;
                int endOffset = ctx.getEndOffset();
                
                int bufStartOffset = ctx.getBufferStartOffset();
                char[] buf = ctx.getBuffer();

                // Scans the buffer from the token's end up to the context end offset. For example,
                // with token "foo" at offset 10, buffer start 0 and end offset 20, it scans
                // buf[13..19], and a '(' at buf[14] marks a method.
                int nwOffset = Analyzer.findFirstNonWhite(buf, tokenEndOffset - bufStartOffset, endOffset - tokenEndOffset);
                if (nwOffset >= 0){
                    resolvedValue = (buf[nwOffset] == '(');
                } else {
                    // here we analyse the document text
                    try {
                        BaseDocument doc = ctx.getEditorUI().getDocument();
                        // Only whitespace remained in the buffer, so the document is searched
                        // forward from endOffset with no limit.
                        resolvedValue = (doc.find(nwFinder, endOffset, -1) >= 0 && nwFinder.getFoundChar() == '(');
                    } catch (BadLocationException ex){
                        // An invalid offset is treated as not a method.
                        resolvedValue = false;
                    }
                }
            }
            return resolvedValue;
        }

        public void updateContext(DrawContext ctx) {
            // Only identifiers are considered, and a null coloring leaves the token's drawing
            // unchanged.
            if (ctx.getTokenID() == CPPTokenContext.IDENTIFIER && isMethod(ctx)) {
                Coloring c = getMethodColoring(ctx);
                if (c != null) {
                    c.apply(ctx);
                }
            }
        }
    }
    
    /**
     * Non whitespace character forward finder
     */
    static class NonWhitespaceFwdFinder extends FinderFactory.GenericFwdFinder{
        private char foundChar;
        
        public char getFoundChar() {
            return foundChar;
        }
        
        protected int scan(char ch, boolean lastChar) {
            if (!Character.isWhitespace(ch)) {
                found = true;
                foundChar = ch;
                // Returning 0 stops the search at this character; 1 steps forward.
                return 0;
            }
            return 1;
        }
    }
    
    public static class LParenWatcher implements DocumentListener {
        NonWhitespaceBwdFinder nwFinder = new NonWhitespaceBwdFinder();
        
        private void check(DocumentEvent e) {
            if (e.getDocument() instanceof BaseDocument) {
                BaseDocument doc = (BaseDocument)e.getDocument();
                char [] chars= ((BaseDocumentEvent) e).getChars();
                
                if (chars != null) {
                    boolean parenFound = false;
                    // Looks through the inserted or removed characters for an opening parenthesis.
                    for(int i = chars.length - 1; i >= 0; i--) {
                        if (chars[i] == '(') {
                            parenFound = true;
                            break;
                        }
                    }
                    if (parenFound) {
                        int offset = e.getOffset();
                        int pos = 0;
                        if (offset > 0) {
                            try {
                                // Searches backward from the character before the edit. For
                                // example, typing '(' at offset 5 in "foo  " finds 'o' at 2 and
                                // repaints 2 to 5.
                                pos = doc.find(nwFinder, offset - 1, 0);
                            } catch (BadLocationException ex) {
                            }
                            // A failed search, or an exception that leaves pos at 0, repaints from
                            // the document start.
                            if(pos < 0) pos = 0;
                        }
                        doc.repaintBlock(pos, offset);
                    }
                }
            }
        }        
        
        public void insertUpdate(DocumentEvent e) {
            check(e);
        }
        
        public void removeUpdate(DocumentEvent e) {
            check(e);
        }
        
        /**
         * Attribute-only changes do not trigger a repaint.
         */
        public void changedUpdate(DocumentEvent e) {
        }
    }

    /**
     * Non whitespace character backward finder
     */
    public static class NonWhitespaceBwdFinder extends FinderFactory.GenericBwdFinder{
        private char foundChar;
        
        public char getFoundChar() {
            return foundChar;
        }
        
        protected int scan(char ch, boolean lastChar) {
            if (!Character.isWhitespace(ch)) {
                found = true;
                foundChar = ch;
                return 0;
            }
            // Returning -1 steps one character backward.
            return -1;
        }
    }

}
