package com.mathworks.mwswing;

import com.mathworks.mwswing.binding.KeyBinding;
import com.mathworks.mwswing.binding.KeyBindingListener;
import com.mathworks.mwswing.binding.KeyBindingRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * This extension of InputMap adds support for keystroke sequences.
 */
@SuppressWarnings("serial")
public class MInputMap extends InputMap implements KeyBindingListener {
    /**
     * Keys are Lists of KeyStrokes, so two arrays with the same strokes in the same order find the
     * same entry. The private put and remove keep this map and fStartsWithMap in step.
     */
    protected HashMap fSequenceMap = new HashMap(); // maps list of keystrokes to property
    /**
     * Each value lists the sequences whose first stroke is the key. Empty lists are removed, not
     * kept.
     */
    protected HashMap fStartsWithMap = new HashMap(); // maps keystroke to sequences starting with this keystroke

    /**
     * You can put an individual keystroke keybinding.  <code>put(<keystroke>, action)</code> is
     * equivalent to <code>put(<keystroke array>, action)</code>.
     *
     * @param keys the KeyStroke array that will call this action
     * @param actionMapKey an action key or null to remove this keystroke sequence
     * @see InputMap#put
     */
    public void put(KeyStroke[] keys, Object actionMapKey) {
        // A null or empty array is ignored rather than stored.
        if (keys == null || keys.length == 0)
            return;
        // Single strokes go to the inherited InputMap table, where get(KeyStroke) and Swing's
        // lookup find them.
        if (keys.length == 1) {
            put(keys[0], actionMapKey);
        } else {
            // Arrays.asList is backed by the caller's array, so changing that array after the put
            // changes the stored key.
            List keyList = Arrays.asList(keys);
            // A null action removes the sequence, as InputMap.put does for a single stroke.
            if (actionMapKey == null)
                remove(keyList);
            else
                put(keyList, actionMapKey);
        }
    }

    /**
     * Removes the mapping for key if one exists.
     *
     * @param keys the sequence of keystrokes that will call this action
     */
    public void remove(KeyStroke[] keys) {
        // keys must hold at least one stroke. Unlike put, null or empty input is not accepted.
        if (keys.length == 1) {
            remove(keys[0]);
        } else {
            remove(Arrays.asList(keys));
        }
    }

    /**
     * Looks for a binding for keys. The action <code>actionMapKey</code> will be returned
     * if found, otherwise null is returned. The return value is the
     * action Object that will be messaged if the user presses the
     * given KeyStrokes, and will be an
     * Action object.
     *
     * @param keys an ordered list of keystrokes
     * @return binding action Object
     */
    public Object get(KeyStroke[] keys) {
        // Same precondition as remove. The single-stroke lookup already consults the parent chain.
        if (keys.length == 1)
            return get(keys[0]);
        // This map is checked first, so a sequence bound here hides the same sequence in a parent.
        Object o = fSequenceMap.get(Arrays.asList(keys));
        if (o == null) {
            InputMap p = getParent();
            // The walk stops at the first parent that is not an MInputMap, since plain InputMaps
            // hold no sequences.
            if (p instanceof MInputMap)
                o = ((MInputMap)p).get(keys);
        }
        return o;
    }

    /**
     * Returns a list of all the sequences in the InputMap that start with a given keystroke.
     *
     * @param startKey The starting keystroke
     * @return List of all KeyStroke Arrays.  <code>keyStroke</code> is always first keystroke in each array.
     */
    public List getSequencesStartingWith(KeyStroke startKey) {
        return getSequencesStartingWith(startKey, null);
    }

    /**
     * Appends to sequenceList and returns it. Entries from this map come before the parents'
     * entries, and duplicates across levels are kept.
     */
    public List getSequencesStartingWith(KeyStroke startKey, List sequenceList) {
        if (sequenceList == null)
            sequenceList = new ArrayList();
        List possibleSequences = (List)fStartsWithMap.get(startKey);
        if (possibleSequences != null) {
            for (int i = 0, n = possibleSequences.size(); i < n; i++) {
                // Each entry is a new array, so callers cannot alter the stored sequence through
                // it.
                sequenceList.add(((List)possibleSequences.get(i)).toArray(new KeyStroke[0]));
            }
        }
        InputMap p = getParent();
        if (p instanceof MInputMap)
            ((MInputMap)p).getSequencesStartingWith(startKey, sequenceList);
        return sequenceList;
    }

    /**
     * clear all sequence keybindings.
     */
    public void clearSequences() {
        // Single-stroke bindings and the parents' sequences are left as they are.
        fSequenceMap.clear();
        fStartsWithMap.clear();
    }

    /**
     * Counts only this map's sequences, not the parents'.
     */
    public int sequenceCount() {
        return fSequenceMap.size();
    }

    /**
     * Register the current keybindings with the KeyBindingRegistry.
     *
     * @param contextName a name identifying the context the bindings are active in
     * @param recursive   if <code>true<code>will register bindings of
     *                    parents as well.
     * @see com.mathworks.mwswing.binding.KeyBindingRegistry register
     */
    public void registerBindings(String contextName, boolean recursive) {
        if (recursive)
            recursiveRegisterBindings(this, contextName, this);
        else
            registerBindings(this, contextName, this);
    }

    /**
     * Registers every level up the parent chain, each with the same listener.
     */
    private static void recursiveRegisterBindings(InputMap children, String contextName, KeyBindingListener changeListener) {
        if (children == null)
            return;
        registerBindings(children, contextName, changeListener);
        recursiveRegisterBindings(children.getParent(), contextName, changeListener);
    }

    private static void registerBindings(InputMap children, String contextName, KeyBindingListener changeListener) {
        // For single strokes only String action keys are registered. Sequences below are
        // registered whatever their action key type.
        if (children.size() > 0) {
            KeyStroke[] keys = children.keys();
            for (int i = 0; i < keys.length; i++) {
                Object actionKey = children.get(keys[i]);
                if (actionKey instanceof String)
                    KeyBindingRegistry.getInstance().register((String)actionKey, contextName, keys[i], changeListener);
            }
        }
        // A plain InputMap has no sequence table.
        if (!(children instanceof MInputMap))
            return;
        Set entrySet = ((MInputMap)children).fSequenceMap.entrySet();
        for (Iterator it = entrySet.iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            List keyList = (List)e.getKey();
            Object actionKey = e.getValue();
            KeyBindingRegistry.getInstance().register(actionKey, contextName, (KeyStroke[])keyList.toArray(new KeyStroke[0]), changeListener);
        }
    }

    /**
     * Added to implement KeyBindingListener.
     * Real key binding listeners should implement their own handler.
     * @see KeyBindingListener
     *
     */
    public void keyBindingChanged(KeyBinding newKeyBinding, KeyBinding oldKeyBinding) {
        //unattach the old keystrokes that are no longer in the key list
        if ((oldKeyBinding.fStrokeList != null) && (!oldKeyBinding.fStrokeList.isEmpty())) {
            // Only strokes bound in the old binding but not in the new one are unbound. Strokes in
            // both keep their current bindings.
            ArrayList keysToUnbind = new ArrayList(oldKeyBinding.fStrokeList);
            if (newKeyBinding.fStrokeList != null)
                keysToUnbind.removeAll(newKeyBinding.fStrokeList);
            for (int i = 0; i < keysToUnbind.size(); i++) {
                Object o = keysToUnbind.get(i);
                // Entries are either a KeyStroke or a List of KeyStrokes. Anything else is
                // skipped.
                if (o instanceof KeyStroke)
                    deepRemove((KeyStroke)o, oldKeyBinding.fActionKey);
                else if (o instanceof List)
                    deepRemove((List)o, oldKeyBinding.fActionKey);
            }
        }
        // New strokes are bound in this map only, even though removal walks the parents.
        if ((newKeyBinding.fStrokeList != null) && (!newKeyBinding.fStrokeList.isEmpty())) {
            //attach the new keybindings that are not already in the old keybindings
            ArrayList keysToBind = new ArrayList(newKeyBinding.fStrokeList);
            if (oldKeyBinding.fStrokeList != null)
                keysToBind.removeAll(oldKeyBinding.fStrokeList);
            for (int i = 0; i < keysToBind.size(); i++) {
                Object o = keysToBind.get(i);
                if (o instanceof KeyStroke) {
                    put((KeyStroke)o, newKeyBinding.fActionKey);
                } else if (o instanceof List) {
                    List keyList = (List)o;
                    // Copied into a fresh array so the stored key does not share the binding's
                    // list.
                    KeyStroke[] keys = new KeyStroke[keyList.size()];
                    keyList.toArray(keys);
                    put(Arrays.asList(keys), newKeyBinding.fActionKey);
                }
            }
        }
    }

    /*------------------------------
     * Support methods.
     ------------------------------*/

    //add a keystroke sequence to the sequence map.
    private void put(List sequence, Object actionKey) {
        // Replaces any action already bound to this sequence. The contains check keeps each
        // sequence listed once under its first stroke.
        fSequenceMap.put(sequence, actionKey);
        Object firstKey = sequence.get(0);
        List sequenceList = (List)fStartsWithMap.get(firstKey);
        if (sequenceList == null) {
            List starterList = new ArrayList();
            fStartsWithMap.put(firstKey, starterList);
            starterList.add(sequence);
        } else if (!sequenceList.contains(sequence))
            sequenceList.add(sequence);
    }

    private void remove(List sequence) {
        // Removing the last sequence for a first stroke drops that stroke's list, so
        // fStartsWithMap never keeps an empty list.
        fSequenceMap.remove(sequence);
        Object startKey = sequence.get(0);
        List sequenceList = (List)fStartsWithMap.get(startKey);
        if (sequenceList != null && sequenceList.contains(sequence)) {
            sequenceList.remove(sequence);
            if (sequenceList.size() == 0) {
                fStartsWithMap.remove(startKey);
            }
        }
    }

    //recursively remove a keybinding
    private void deepRemove(KeyStroke k, Object val) {
        InputMap p = this;
        while (p != null) {
            // Identity comparison. A level whose binding is a different object is left as it is.
            if (p.get(k) == val) {
                p.remove(k);
            }
            p = p.getParent();
        }
    }

    //recursively remove a keybinding
    private void deepRemove(List seq, Object val) {
        MInputMap p = this;
        while (p != null) {
            if (p.fSequenceMap.get(seq) == val) {
                p.remove(seq);
            }
            InputMap r = p.getParent();
            // The walk stops at the first parent that is not an MInputMap.
            p = r instanceof MInputMap ? (MInputMap)r : null;
        }
    }

}
