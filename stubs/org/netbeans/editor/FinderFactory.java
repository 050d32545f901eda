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
     * Base of the char-by-char finders: scan() returns the step to the next char (0 stops), and
     * sets found.
     */
    abstract static class GenericFinder extends AbstractFinder {

        /** Scans the buffer from start; last is the index of the char scan() is told is last. */
        int scanBuffer(int bufferStartPos, char[] buffer, int offset1, int offset2, int start,
                int last) {
            int i = start;
            while (i >= offset1 && i < offset2) {
                int step = scan(buffer[i], i == last);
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
     * Scans forward. scan() returns how many chars to move on (0 stops), and sets found.
     */
    public abstract static class GenericFwdFinder extends GenericFinder {

        public int find(int bufferStartPos, char[] buffer, int offset1, int offset2, int reqPos,
                int limitPos) {
            return scanBuffer(bufferStartPos, buffer, offset1, offset2, offset1, offset2 - 1);
        }
    }

    /**
     * Scans backward from the end of the buffer. scan() returns -1 to go on (0 stops), and sets
     * found.
     */
    public abstract static class GenericBwdFinder extends GenericFinder {

        public int find(int bufferStartPos, char[] buffer, int offset1, int offset2, int reqPos,
                int limitPos) {
            return scanBuffer(bufferStartPos, buffer, offset1, offset2, offset2 - 1, offset1);
        }
    }
}
