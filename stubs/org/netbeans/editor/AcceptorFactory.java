// Stand-in for the old NetBeans editor library (org.netbeans.editor.AcceptorFactory): shared
// character acceptors.
package org.netbeans.editor;

/**
 * Common acceptors.
 */
public class AcceptorFactory {

    /** Accepts the chars a Java identifier may hold. */
    public static final Acceptor JAVA_IDENTIFIER = new Acceptor() {
        public boolean accept(char ch) {
            return Character.isJavaIdentifierPart(ch);
        }
    };

    /** Accepts every char a Java identifier may not hold. */
    public static final Acceptor NON_JAVA_IDENTIFIER = new Acceptor() {
        public boolean accept(char ch) {
            return !Character.isJavaIdentifierPart(ch);
        }
    };

    /** Accepts blanks, tabs and line ends. */
    public static final Acceptor WHITESPACE = new Acceptor() {
        public boolean accept(char ch) {
            return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r' || ch == '\f';
        }
    };

    private AcceptorFactory() {
    }
}
