// Stand-in for the old NetBeans editor library (org.netbeans.editor.Analyzer): small text helpers.
package org.netbeans.editor;

/**
 * Static helpers that look at chars and strings.
 */
public class Analyzer {

    private Analyzer() {
    }

    /**
     * True when the string is not empty and holds only blanks.
     */
    public static boolean isSpace(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != ' ') {
                return false;
            }
        }
        return true;
    }

    /**
     * Index of the first char in buffer[offset .. offset + len) that is no blank or tab, or -1.
     */
    public static int findFirstNonWhite(char[] buffer, int offset, int len) {
        int end = Math.min(buffer.length, offset + len);
        for (int i = Math.max(0, offset); i < end; i++) {
            if (buffer[i] != ' ' && buffer[i] != '\t') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns CR LF pairs, lone CRs and Unicode line separators into LF.
     */
    public static String convertLSToLF(String text) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\r') {
                sb.append('\n');
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
            } else if (ch == '\u2028' || ch == '\u2029') {
                sb.append('\n');
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
