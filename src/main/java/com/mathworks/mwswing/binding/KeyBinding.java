package com.mathworks.mwswing.binding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * The <code>KeyBinding</code> class describes a context-specific
 * binding between a key and an <code>Action</code>.  Each binding
 * applies to a particular context.
 * <p>
 * Each binding keeps a list of <code>KeyStroke</code>s for that <code>Action</code>.
 * The list can consist of key strokes, key chord sequences, or a mixture of both.
 * Key stroke elements each use a <code>KeyStroke</code>.  Key chord sequences
 * use a <code>List</code>, which contains each individual key stroke as a <code>KeyStroke</code>
 * element in the order it appears in the sequence.
 */

public class KeyBinding {

    /** Key of the <code>Action</code> associated with the binding.
     */
    public Object fActionKey;

    /** Context the binding applies to.
     */
    public String fContext;

    /** List of <code>KeyStroke</code>s for this <code>Action</code>.
     */
    public List fStrokeList;

    public KeyBinding() {
    }

    public KeyBinding(Object action,
                      String context) {
        fActionKey = action;
        fContext   = context;
    }

    public KeyBinding(Object action,
                      String context,
                      KeyStroke stroke) {
        fActionKey = action;
        fContext   = context;
        add(stroke);
    }

    public KeyBinding(Object action,
                      String context,
                      KeyStroke strokes[]) {
        fActionKey = action;
        fContext   = context;
        add(strokes);
    }

    /**
     * The list is created on first add. A single stroke is stored directly as a KeyStroke element.
     */
    public void add(KeyStroke stroke) {
        if (fStrokeList == null) {
            fStrokeList = new ArrayList(2);
        }
        fStrokeList.add(stroke);
    }

    /**
     * A sequence is stored as one List element, not flattened. Arrays.asList is backed by the
     * array, so later changes to the array show in the binding.
     */
    public void add(KeyStroke strokes[]) {
        if (fStrokeList == null) {
            fStrokeList = new ArrayList(2);
        }
        fStrokeList.add(Arrays.asList(strokes));
    }

    /**
     * fStrokeList is null until something is added or assigned. Both contains methods need one of
     * those first.
     */
    public boolean contains(KeyStroke stroke) {
        return fStrokeList.contains(stroke);
    }

    /**
     * List.equals compares element by element, so an equal sequence from a different array still
     * matches.
     */
    public boolean contains(KeyStroke strokes[]) {
        return fStrokeList.contains(Arrays.asList(strokes));
    }
}
