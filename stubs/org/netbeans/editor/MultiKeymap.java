// Part of the stand-in for the old NetBeans editor library: a Swing keymap that also knows key
// sequences (such as Emacs "C-x C-s") from the MultiKeyBinding list of the settings.
package org.netbeans.editor;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.Keymap;

/**
 * Keymap with key sequences. After the first stroke of a sequence the map waits for the next;
 * a stroke that does not go on with the sequence ends it with a beep.
 */
class MultiKeymap implements Keymap {

    private static final Action PREFIX_ACTION = new AbstractAction("prefix") {
        public void actionPerformed(ActionEvent e) {
            // the next stroke of the sequence decides
        }
    };

    private static final Action BEEP_ACTION = new AbstractAction("beep") {
        public void actionPerformed(ActionEvent e) {
            Toolkit.getDefaultToolkit().beep();
        }
    };

    private final String fName;
    /** KeyStroke to Action, or to the MultiKeymap of the rest of a sequence. */
    private final Map fBindings = new HashMap();
    private Action fDefaultAction;
    private Keymap fParent;
    private MultiKeymap fContext;
    private boolean fSwallowTyped;

    MultiKeymap(String name) {
        fName = name;
    }

    /**
     * Binds a sequence of strokes to the action.
     */
    void addSequence(KeyStroke[] keys, Action action) {
        MultiKeymap map = this;
        for (int i = 0; i < keys.length - 1; i++) {
            Object o = map.fBindings.get(keys[i]);
            if (!(o instanceof MultiKeymap)) {
                o = new MultiKeymap(fName);
                map.fBindings.put(keys[i], o);
            }
            map = (MultiKeymap) o;
        }
        map.fBindings.put(keys[keys.length - 1], action);
    }

    public String getName() {
        return fName;
    }

    public Action getDefaultAction() {
        return fDefaultAction;
    }

    public void setDefaultAction(Action a) {
        fDefaultAction = a;
    }

    public Action getAction(KeyStroke key) {
        if (key.getKeyEventType() == KeyEvent.KEY_TYPED) {
            if (fContext != null || fSwallowTyped) {
                fSwallowTyped = false;
                return PREFIX_ACTION;
            }
            Object o = fBindings.get(key);
            return (o instanceof Action) ? (Action) o : null;
        }
        if (key.getKeyEventType() == KeyEvent.KEY_RELEASED || isModifier(key.getKeyCode())) {
            return null;
        }
        boolean inSequence = fContext != null;
        Object o = (inSequence ? fContext : this).fBindings.get(key);
        if (o instanceof MultiKeymap) {
            fContext = (MultiKeymap) o;
            fSwallowTyped = true;
            return PREFIX_ACTION;
        }
        fContext = null;
        if (o instanceof Action) {
            fSwallowTyped = inSequence;
            return (Action) o;
        }
        if (inSequence) {
            fSwallowTyped = true;
            return BEEP_ACTION;
        }
        return (fParent != null) ? fParent.getAction(key) : null;
    }

    private static boolean isModifier(int keyCode) {
        return keyCode == KeyEvent.VK_SHIFT || keyCode == KeyEvent.VK_CONTROL
                || keyCode == KeyEvent.VK_ALT || keyCode == KeyEvent.VK_META
                || keyCode == KeyEvent.VK_ALT_GRAPH;
    }

    public KeyStroke[] getBoundKeyStrokes() {
        return (KeyStroke[]) fBindings.keySet().toArray(new KeyStroke[fBindings.size()]);
    }

    public Action[] getBoundActions() {
        List actions = new ArrayList();
        for (Iterator it = fBindings.values().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof Action) {
                actions.add(o);
            }
        }
        return (Action[]) actions.toArray(new Action[actions.size()]);
    }

    public KeyStroke[] getKeyStrokesForAction(Action a) {
        List keys = new ArrayList();
        for (Iterator it = fBindings.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry) it.next();
            if (e.getValue() == a) {
                keys.add(e.getKey());
            }
        }
        return (KeyStroke[]) keys.toArray(new KeyStroke[keys.size()]);
    }

    public boolean isLocallyDefined(KeyStroke key) {
        return fBindings.containsKey(key);
    }

    public void addActionForKeyStroke(KeyStroke key, Action a) {
        fBindings.put(key, a);
    }

    public void removeKeyStrokeBinding(KeyStroke keys) {
        fBindings.remove(keys);
    }

    public void removeBindings() {
        fBindings.clear();
    }

    public Keymap getResolveParent() {
        return fParent;
    }

    public void setResolveParent(Keymap parent) {
        fParent = parent;
    }
}
