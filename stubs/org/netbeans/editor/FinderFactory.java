// Stand-in for the old NetBeans editor library (org.netbeans.editor.FinderFactory): char-by-char
// forward and backward finders.
package org.netbeans.editor;

/**
 * Finders that scan one char at a time.
 */
public class FinderFactory {

    private FinderFactory() {
    }

    /**
     * Base of the finders: keeps the found flag.
     */
    public abstract static class AbstractFinder implements Finder {

        /** Set by a subclass when the search has found its target. */
        protected boolean found;

        public void reset() {
            found = false;
        }

        public boolean isFound() {
            return found;
        }
    }

    /**
     * Scans forward. scan() returns how many chars to move on (0 stops), and sets found.
     */
    public abstract static class GenericFwdFinder extends AbstractFinder {

        public int find(int bufferStartPos, char[] buffer, int offset1, int offset2, int reqPos,
                int limitPos) {
            int i = offset1;
            while (i >= offset1 && i < offset2) {
                int step = scan(buffer[i], i == offset2 - 1);
                if (found) {
                    return bufferStartPos + (i - offset1);
                }
                if (step == 0) {
                    break;
                }
                i += step;
            }
            return -1;
        }

        protected abstract int scan(char ch, boolean lastChar);
    }

    /**
     * Scans backward from the end of the buffer. scan() returns -1 to go on (0 stops), and sets
     * found.
     */
    public abstract static class GenericBwdFinder extends AbstractFinder {

        public int find(int bufferStartPos, char[] buffer, int offset1, int offset2, int reqPos,
                int limitPos) {
            int i = offset2 - 1;
            while (i >= offset1 && i < offset2) {
                int step = scan(buffer[i], i == offset1);
                if (found) {
                    return bufferStartPos + (i - offset1);
                }
                if (step == 0) {
                    break;
                }
                i += step;
            }
            return -1;
        }

        protected abstract int scan(char ch, boolean lastChar);
    }
}
