// Stand-in for the old NetBeans editor library (org.netbeans.editor.FindSupport): find, replace,
// replace-all and incremental search in the last active editor, driven by a map of find
// properties.
package org.netbeans.editor;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

/**
 * Shared search state and operations. The find properties are named by the "find-*" constants of
 * SettingsNames; their defaults come from the settings of BaseKit.
 */
public class FindSupport {

    private static final String[] PROPERTY_NAMES = {
        SettingsNames.FIND_WHAT, SettingsNames.FIND_REPLACE_WITH,
        SettingsNames.FIND_HIGHLIGHT_SEARCH, SettingsNames.FIND_INC_SEARCH,
        SettingsNames.FIND_BACKWARD_SEARCH, SettingsNames.FIND_WRAP_SEARCH,
        SettingsNames.FIND_MATCH_CASE, SettingsNames.FIND_WHOLE_WORDS
    };

    private static FindSupport sFindSupport;

    private final Map fProperties = new HashMap();
    private JTextComponent fIncSearchComponent;

    private FindSupport() {
        fProperties.putAll(getDefaultFindProperties());
    }

    public static synchronized FindSupport getFindSupport() {
        if (sFindSupport == null) {
            sFindSupport = new FindSupport();
        }
        return sFindSupport;
    }

    /**
     * A new map with the default find properties.
     */
    public Map getDefaultFindProperties() {
        Map props = new HashMap();
        for (int i = 0; i < PROPERTY_NAMES.length; i++) {
            props.put(PROPERTY_NAMES[i], Settings.getValue(BaseKit.class, PROPERTY_NAMES[i]));
        }
        return props;
    }

    /** A copy of the current find properties. */
    public synchronized Map getFindProperties() {
        // The returned map is a copy, so changes made to it do not reach the find properties in
        // this stub; in NetBeans this method returns the live map that the other property methods
        // read and change.
        return new HashMap(fProperties);
    }

    public synchronized Object getFindProperty(String name) {
        return fProperties.get(name);
    }

    public synchronized void putFindProperty(String name, Object value) {
        // Setting a property here only stores it and tells no one; the NetBeans class fires a
        // property change to its listeners when a find property changes, and this stub has no
        // listeners.
        fProperties.put(name, value);
    }

    /** Takes over every property of the map. */
    public synchronized void putFindProperties(Map props) {
        fProperties.putAll(props);
    }

    private static boolean flag(Map props, String name) {
        return Boolean.TRUE.equals(props.get(name));
    }

    /**
     * Finds the next hit from the caret (backward: before it) in the last active editor and
     * selects it. oppositeDir turns the "find-backward-search" direction round.
     */
    public boolean find(Map props, boolean oppositeDir) {
        JTextComponent c = Utilities.getLastActiveComponent();
        String what = (String) props.get(SettingsNames.FIND_WHAT);
        if (c == null || what == null || what.length() == 0) {
            return false;
        }
        boolean back = flag(props, SettingsNames.FIND_BACKWARD_SEARCH) ^ oppositeDir;
        Caret caret = c.getCaret();
        int[] hit = search(c, props, what, caret.getDot(), back,
                flag(props, SettingsNames.FIND_WRAP_SEARCH));
        if (hit == null) {
            setStatus(c, LocaleSupport.getString("find-not-found") + ": " + what);
            return false;
        }
        select(c, hit, back);
        setStatus(c, "");
        return true;
    }

    private static void select(JTextComponent c, int[] hit, boolean back) {
        Caret caret = c.getCaret();
        int policy = back ? EditorUI.SCROLL_FIND_BACKWARD : EditorUI.SCROLL_FIND;
        int from = back ? hit[1] : hit[0];
        int to = back ? hit[0] : hit[1];
        if (caret instanceof BaseCaret) {
            BaseCaret bc = (BaseCaret) caret;
            bc.setDot(from, bc, policy);
            bc.moveDot(to, bc, policy);
        } else {
            caret.setDot(from);
            caret.moveDot(to);
        }
    }

    /**
     * If the selection is a hit, replaces it with "find-replace-with"; returns whether it did.
     */
    public boolean replace(Map props, boolean oppositeDir) throws BadLocationException {
        JTextComponent c = Utilities.getLastActiveComponent();
        String what = (String) props.get(SettingsNames.FIND_WHAT);
        if (c == null || !c.isEditable() || what == null || what.length() == 0) {
            return false;
        }
        int start = c.getSelectionStart();
        int end = c.getSelectionEnd();
        String text = c.getDocument().getText(0, c.getDocument().getLength());
        if (end - start != what.length() || !matches(c, props, text, what, start)) {
            return false;
        }
        String with = (String) props.get(SettingsNames.FIND_REPLACE_WITH);
        BaseDocument doc = Utilities.getDocument(c);
        if (doc != null) {
            doc.atomicLock();
        }
        try {
            c.getDocument().remove(start, end - start);
            if (with != null && with.length() > 0) {
                c.getDocument().insertString(start, with, null);
            }
        } finally {
            if (doc != null) {
                doc.atomicUnlock();
            }
        }
        boolean back = flag(props, SettingsNames.FIND_BACKWARD_SEARCH) ^ oppositeDir;
        c.getCaret().setDot(back ? start : start + (with != null ? with.length() : 0));
        return true;
    }

    /**
     * Replaces every hit from startPos to the end of the document (with forward false: from the
     * start of the document up to startPos). Returns the number of replacements.
     */
    public int replaceAll(Map props, boolean forward, int startPos) {
        JTextComponent c = Utilities.getLastActiveComponent();
        String what = (String) props.get(SettingsNames.FIND_WHAT);
        if (c == null || !c.isEditable() || what == null || what.length() == 0) {
            return 0;
        }
        String with = (String) props.get(SettingsNames.FIND_REPLACE_WITH);
        if (with == null) {
            with = "";
        }
        BaseDocument doc = Utilities.getDocument(c);
        if (doc != null) {
            doc.atomicLock();
        }
        int count = 0;
        try {
            int pos = forward ? startPos : 0;
            int limit = forward ? Integer.MAX_VALUE : startPos;
            while (true) {
                String text = c.getDocument().getText(0, c.getDocument().getLength());
                int hit = indexOf(c, props, text, what, pos, false);
                if (hit < 0 || hit + what.length() > limit) {
                    break;
                }
                c.getDocument().remove(hit, what.length());
                c.getDocument().insertString(hit, with, null);
                pos = hit + with.length();
                if (limit != Integer.MAX_VALUE) {
                    limit += with.length() - what.length();
                }
                count++;
            }
        } catch (BadLocationException e) {
            // the document changed under the search; stop here
        } finally {
            if (doc != null) {
                doc.atomicUnlock();
            }
        }
        setStatus(c, count + " " + LocaleSupport.getString("find-replaced"));
        return count;
    }

    /**
     * Finds the next hit from the caret without moving the caret, and shows it with the
     * incremental search layer of the last active editor.
     */
    public IncSearchReturn incSearch(Map props) {
        JTextComponent c = Utilities.getLastActiveComponent();
        String what = (String) props.get(SettingsNames.FIND_WHAT);
        if (c == null || what == null || what.length() == 0
                || !flag(props, SettingsNames.FIND_INC_SEARCH)) {
            incSearchReset();
            return new IncSearchReturn(false, -1, 0);
        }
        boolean back = flag(props, SettingsNames.FIND_BACKWARD_SEARCH);
        int from = back ? c.getCaret().getDot() : Math.min(c.getCaret().getDot(),
                c.getCaret().getMark());
        int[] hit = search(c, props, what, from, back, flag(props, SettingsNames.FIND_WRAP_SEARCH));
        if (hit == null) {
            incSearchReset();
            return new IncSearchReturn(false, -1, 0);
        }
        showIncSearch(c, hit[0], hit[1] - hit[0]);
        return new IncSearchReturn(true, hit[0], hit[1] - hit[0]);
    }

    private void showIncSearch(JTextComponent c, int offset, int length) {
        if (fIncSearchComponent != null && fIncSearchComponent != c) {
            incSearchReset();
        }
        EditorUI ui = Utilities.getEditorUI(c);
        if (ui == null) {
            return;
        }
        DrawLayer layer = ui.findLayer(DrawLayerFactory.INC_SEARCH_LAYER_NAME);
        if (layer instanceof DrawLayerFactory.IncSearchLayer) {
            DrawLayerFactory.IncSearchLayer isl = (DrawLayerFactory.IncSearchLayer) layer;
            isl.setArea(offset, length);
            isl.setEnabled(true);
        }
        fIncSearchComponent = c;
        try {
            java.awt.geom.Rectangle2D r = c.getUI().modelToView2D(c, offset,
                    Position.Bias.Forward);
            if (r != null) {
                ui.scrollRectToVisible(r.getBounds(), EditorUI.SCROLL_FIND);
            }
        } catch (BadLocationException e) {
            // the hit is gone; nothing to scroll to
        }
        c.repaint();
    }

    /**
     * Hides the incremental search hit.
     */
    public void incSearchReset() {
        JTextComponent c = fIncSearchComponent;
        fIncSearchComponent = null;
        EditorUI ui = Utilities.getEditorUI(c);
        if (ui == null) {
            return;
        }
        DrawLayer layer = ui.findLayer(DrawLayerFactory.INC_SEARCH_LAYER_NAME);
        if (layer instanceof DrawLayerFactory.IncSearchLayer) {
            ((DrawLayerFactory.IncSearchLayer) layer).setEnabled(false);
        }
        c.repaint();
    }

    /**
     * {start, end} of the next hit from pos, or null.
     */
    private static int[] search(JTextComponent c, Map props, String what, int pos, boolean back,
            boolean wrap) {
        String text;
        try {
            text = c.getDocument().getText(0, c.getDocument().getLength());
        } catch (BadLocationException e) {
            return null;
        }
        int hit = indexOf(c, props, text, what, pos, back);
        if (hit < 0 && wrap) {
            hit = indexOf(c, props, text, what, back ? text.length() : 0, back);
            if (hit >= 0) {
                setStatus(c, LocaleSupport.getString(back ? "find-wrap-end" : "find-wrap-start"));
            }
        }
        return (hit < 0) ? null : new int[] { hit, hit + what.length() };
    }

    /**
     * Start of the first hit at or after pos (backward: the last hit that ends at or before pos).
     */
    private static int indexOf(JTextComponent c, Map props, String text, String what, int pos,
            boolean back) {
        if (back) {
            for (int i = Math.min(pos - what.length(), text.length() - what.length()); i >= 0; i--) {
                if (matches(c, props, text, what, i)) {
                    return i;
                }
            }
        } else {
            for (int i = Math.max(0, pos); i + what.length() <= text.length(); i++) {
                if (matches(c, props, text, what, i)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static boolean matches(JTextComponent c, Map props, String text, String what, int i) {
        if (!text.regionMatches(!flag(props, SettingsNames.FIND_MATCH_CASE), i, what, 0,
                what.length())) {
            return false;
        }
        if (flag(props, SettingsNames.FIND_WHOLE_WORDS)) {
            Acceptor acc = identifierAcceptor(c);
            int end = i + what.length();
            if ((i > 0 && acc.accept(text.charAt(i - 1)))
                    || (end < text.length() && acc.accept(text.charAt(end)))) {
                return false;
            }
        }
        return true;
    }

    private static Acceptor identifierAcceptor(JTextComponent c) {
        Object acc = Settings.getValue(Utilities.getKitClass(c), SettingsNames.IDENTIFIER_ACCEPTOR);
        return (acc instanceof Acceptor) ? (Acceptor) acc : AcceptorFactory.JAVA_IDENTIFIER;
    }

    private static void setStatus(JTextComponent c, String text) {
        EditorUI ui = Utilities.getEditorUI(c);
        if (ui != null && text != null) {
            ui.getStatusBar().setText(StatusBar.CELL_MAIN, text);
        }
    }

    /**
     * Result of an incremental search.
     */
    public static class IncSearchReturn {

        private final boolean fFoundText;
        private final int fPos;
        private final int fLength;

        public IncSearchReturn(boolean foundText, int pos, int length) {
            fFoundText = foundText;
            fPos = pos;
            fLength = length;
        }

        public boolean getFoundText() {
            return fFoundText;
        }

        public int getPos() {
            return fPos;
        }

        public int getLength() {
            return fLength;
        }
    }
}
