// Part of the stand-in for the old NetBeans editor library: the list of draw layers of a document
// or an editor UI, ordered by visibility.
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw layers ordered by visibility, lowest first.
 */
class DrawLayerList {

    private final List fLayers = new ArrayList();
    private final List fVisibilities = new ArrayList();

    synchronized boolean add(DrawLayer layer, int visibility) {
        if (find(layer.getName()) != null) {
            return false;
        }
        int i = 0;
        while (i < fVisibilities.size() && ((Integer) fVisibilities.get(i)).intValue() <= visibility) {
            i++;
        }
        fLayers.add(i, layer);
        fVisibilities.add(i, Integer.valueOf(visibility));
        return true;
    }

    synchronized DrawLayer find(String name) {
        for (int i = 0; i < fLayers.size(); i++) {
            DrawLayer l = (DrawLayer) fLayers.get(i);
            if (l.getName().equals(name)) {
                return l;
            }
        }
        return null;
    }

    synchronized DrawLayer remove(String name) {
        for (int i = 0; i < fLayers.size(); i++) {
            DrawLayer l = (DrawLayer) fLayers.get(i);
            if (l.getName().equals(name)) {
                fLayers.remove(i);
                fVisibilities.remove(i);
                return l;
            }
        }
        return null;
    }

    /**
     * The layers of both lists merged by visibility.
     */
    static DrawLayer[] merge(DrawLayerList a, DrawLayerList b) {
        List layers = new ArrayList();
        List vis = new ArrayList();
        a.copyTo(layers, vis);
        if (b != null) {
            b.copyTo(layers, vis);
        }
        DrawLayer[] result = new DrawLayer[layers.size()];
        boolean[] used = new boolean[result.length];
        for (int k = 0; k < result.length; k++) {
            int best = -1;
            for (int i = 0; i < result.length; i++) {
                if (!used[i] && (best < 0 || ((Integer) vis.get(i)).intValue()
                        < ((Integer) vis.get(best)).intValue())) {
                    best = i;
                }
            }
            used[best] = true;
            result[k] = (DrawLayer) layers.get(best);
        }
        return result;
    }

    private synchronized void copyTo(List layers, List vis) {
        layers.addAll(fLayers);
        vis.addAll(fVisibilities);
    }
}
