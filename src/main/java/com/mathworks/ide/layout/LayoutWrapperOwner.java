/*
 * Keeps layout control wrappers in seven ordered layers, one Vector each, with the layer chosen
 * from a wrapper's control type, and supports adding, removing, looking up and hit-testing them.
 * addWrapper can move a wrapper into the enclosing wrapper under it, found through findParent and
 * findContainer. findControl searches from the highest layer index down, and within a layer from
 * the last element back. The enumerators walk the layer Vectors: baseLayers covers only this
 * owner's array, layers also descends into wrappers that have layers of their own, and wrappers
 * flattens either walk into single wrappers.
 */
package com.mathworks.ide.layout;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

public class LayoutWrapperOwner implements LOWrapperOwner {
    /**
     * The index order sets search priority: findControl tries GLUE_LAYER (6) first and
     * ACTIVEX_LAYER (0) last, while findContainer starts at AXES_CONTAINER_LAYER and never looks
     * at layer 0.
     */
    static final int ACTIVEX_LAYER = 0;
    static final int AXES_CONTAINER_LAYER = 1;
    static final int UICONTROL_LAYER = 2;
    static final int CONTROL_LAYER = 3;
    static final int INVISIBLE_LAYER = 4;
    static final int BEAN_LAYER = 5;
    static final int GLUE_LAYER = 6;
    static final int NUM_LAYERS = 7;

    /**
     * Indexed by the layer constants; stays null when the constructor gets allocate false, and
     * then getLayer returns null.
     */
    private Vector[] fControlList;

    /**
     * With allocate true, every layer starts as an empty Vector.
     */
    LayoutWrapperOwner(boolean allocate) {
        if (allocate) {
            fControlList = new Vector[getNumberOfLayers()];
            for (int i = 0; i < getNumberOfLayers(); i++) {
                fControlList[i] = new Vector();
            }
        }
    }

    /**
     * An offset of -1 appends to the wrapper's layer, and a non-negative offset inserts at that
     * position, which Vector.insertElementAt rejects if it exceeds the layer size.
     */
    public void addWrapper(LOControlWrapper lcw, int offset, boolean setFromBeanTable) {
        // An offset of -2 asks for the wrapper to be placed into the container under it
        if (offset == -2) {
            LOControlWrapper parent = null; 
            // The absolute point is converted in place into the parent's coordinates and then used
            // as the control's new location.
            Point ptAbs = lcw.getBaseLocation();
            parent = findParent(lcw);
            if (parent != null) {
                parent.translateFromBaseCoordinates(ptAbs);
                lcw.getControl().setLocation(ptAbs);
                
                // The old parent must be left before setParent, because removeWrapper sets the
                // parent to null and would otherwise clear the new one.
                if (lcw.getParent() != null) {
                    lcw.getParent().removeWrapper(lcw, false);
                }
                
                // Set the wrapper's parent only after the controls are moved 
                lcw.setParent(parent);
                // Inside the container the wrapper is appended to the end of its layer.
                parent.addWrapper(lcw, -1, setFromBeanTable);
                return;            
            }
            // With no enclosing container the wrapper stays with this owner and is appended.
            offset = -1;
        }
        
        Vector vLayer = getLayer(lcw);
        
        // For example, with three wrappers in the layer, -1 becomes 3 and the wrapper goes last,
        // which makes it the first one tried by hit-testing.
        if (offset == -1) offset = vLayer.size();
        vLayer.insertElementAt(lcw, offset);
    }
    
    /**
     * Control types 1, 2, 3 and 6 and the LayoutFormat constants map to fixed layers, a bean goes
     * to BEAN_LAYER only if it is not lightweight, and any other type falls back to CONTROL_LAYER.
     */
    private static int getLayerIndexOfWrapper(LOControlWrapper lcw) {
        int nIndex = CONTROL_LAYER;  // most likely case
            
        switch (lcw.getControlType()) {
        case 1: nIndex = UICONTROL_LAYER; break;
        case 2:
        case 3: 
            nIndex = AXES_CONTAINER_LAYER; 
            break;
        case 6: nIndex = ACTIVEX_LAYER; break;                  
        case LayoutFormat.INVISIBLE: nIndex = INVISIBLE_LAYER; break;
        case LayoutFormat.GLUE: nIndex = GLUE_LAYER; break;
        case LayoutFormat.BEAN:
            if (!lcw.isLightweight())
                nIndex = BEAN_LAYER;
            else
                nIndex = CONTROL_LAYER;
            break;
        }
        
        return nIndex;
    }

    /**
     * The layer is found again from the control type, so the wrapper must still have the type it
     * was added with; the parent is cleared even when the wrapper was not in the layer.
     */
    public void removeWrapper(LOControlWrapper lcw, boolean bAdjustPosition) {
        Vector vLayer = getLayer(lcw);
        vLayer.removeElement(lcw);
        
        // Detach the wrapper
        lcw.setParent(null);
    }

    /**
     * Returns the position within the wrapper's own layer, or -1 when it is not there.
     */
    public int getIndexOfWrapper(LOControlWrapper lcw) {
        Vector vLayer = getLayer(lcw);
        return vLayer.indexOf(lcw);
    }

    /**
     * Asks each wrapper in this owner's own layers, in layer order, to find the component, and
     * returns the first non-null answer, or null.
     */
    public LOControlWrapper findWrapper(Object component) {
        LOControlWrapper lcwRes = null;

        Enumeration eWrappers = baseWrappers();
        while (eWrappers.hasMoreElements()) {
            lcwRes = ((LOControlWrapper)eWrappers.nextElement()).findWrapper(component);
            if (lcwRes != null)
                break;
        }

        return lcwRes;
    }

    Vector[] getLayers() { return fControlList; }
    Vector getLayer(LOControlWrapper lcw) {
        return getLayer(getLayerIndexOfWrapper(lcw));
    }

    /**
     * Returns null for an index outside 0 to 6 or when no layers exist.
     */
    Vector getLayer(int nLayer) {
        Vector vLayer = null;
        Vector[] vLayers = getLayers();
        if (vLayers != null && nLayer >= 0 && nLayer < getNumberOfLayers())
            vLayer = vLayers[nLayer];
        return vLayer;
    }

    int getNumberOfLayers() {
        return NUM_LAYERS;
    }

    /**
     * The container under the wrapper's top-left point is accepted only when the wrapper is
     * enclosable and its bottom-right corner does not pass the container's. Example: a wrapper at
     * (10,10) of size 50x20 ends at (60,30), and a container at (0,0) of size 55x100 ends at
     * (55,100); 60 > 55, so the result is null.
     */
    LOControlWrapper findParent(LOControlWrapper lcw) {
    	Point ptAbs = lcw.getBaseLocation();
        LOControlWrapper lcwParent = findContainer(ptAbs);
        
        if (lcwParent != null && lcw.isEnclosable()) {

            Point ptBL = ptAbs;
            Dimension dimWrapper = lcw.getControl().getSize();
            Rectangle rectWrapper = new Rectangle(ptBL.x, ptBL.y, dimWrapper.width, dimWrapper.height);
            ptBL.translate(rectWrapper.width, rectWrapper.height);
            
            Point ptBLParent = lcwParent.getBaseLocation();
            Dimension dimWrapperParent = lcwParent.getControl().getSize();
            ptBLParent.translate(dimWrapperParent.width, dimWrapperParent.height);            

            if (ptBL.x > ptBLParent.x || ptBL.y > ptBLParent.y) 
                lcwParent = null; 
        }
        else
            lcwParent = null;
        return lcwParent;
    }

    /**
     * Goes through layers from AXES_CONTAINER_LAYER upward and, in each, from the last wrapper
     * back. The first enclosure containing the point is asked for a deeper container, and the
     * deepest one found is returned, or null.
     */
    LOControlWrapper findContainer(Point pt) {
        LOControlWrapper lcwRes = null;

        for (int i = AXES_CONTAINER_LAYER; i < getNumberOfLayers(); i++) {
            Vector vLayer = getLayer(i);
            for (int j = vLayer.size()-1; j >= 0; j--) {
                LOControlWrapper lcw = (LOControlWrapper)vLayer.elementAt(j);
                if (lcw.isEnclosure() && lcw.ptInControlRect(pt)) {
                    LOControlWrapper lcwContainer = lcw.findContainer(pt);
                    if (lcwContainer != null)
                        lcwRes = lcwContainer;
                    else
                        lcwRes = lcw;
                    break;
                }
            }
            if (lcwRes != null)
                break;
        }

        return lcwRes;
    }

    /**
     * The first hit in the highest-indexed layer wins, so glue is found before ordinary controls
     * and ActiveX wrappers are found last.
     */
    LOControlWrapper findControl(Point pt) {
        if (pt == null) return null;
        
        int layerIndex;
        for (layerIndex = getNumberOfLayers() - 1; layerIndex >= 0; layerIndex--) {
        	LOControlWrapper lcw = findControlInLayer(getLayer(layerIndex), pt);
            if (lcw != null) return lcw; 
        }
        return null;
    }
       
    /**
     * Later elements are tried first. A hit on an enclosure returns the child control under the
     * point if there is one, and otherwise the enclosure itself.
     */
    private LOControlWrapper findControlInLayer(Vector vLayer, Point pt) {
    	if (vLayer == null) return null;
        
        for (int i = vLayer.size() - 1; i >= 0; i--) {
            LOControlWrapper lcw = (LOControlWrapper)vLayer.elementAt(i);
            if (lcw.ptInControlRect(pt)) {
                if (lcw.isEnclosure()) {
                    LOControlWrapper lcwChild = lcw.findControl(pt); 
                    if (lcwChild != null)
                        return lcwChild;
                }
                return lcw;
            }
        }
        
        return null;
    }

    Enumeration baseLayers() { return new BaseLayerEnumerator(getLayers()); }
    Enumeration layers() { return new LayerEnumerator(getLayers()); }
    Enumeration wrappers() { return new WrapperEnumerator(new LayerEnumerator(getLayers())); }
    /**
     * baseWrappers sees only this owner's own layers, while wrappers also reaches the layers of
     * nested wrappers.
     */
    Enumeration baseWrappers() { return new WrapperEnumerator(new BaseLayerEnumerator(getLayers())); }


    /**
     * Flattens an enumeration of layer Vectors into their elements. Example: for layers [], [a],
     * [] the constructor skips to [a], and after a is returned advance moves on to the last empty
     * layer, so hasMoreElements turns false.
     */
    private class WrapperEnumerator implements Enumeration {
        Enumeration fLayers = null;
        Enumeration fWrappers = null;

        WrapperEnumerator(Enumeration layers) {
            fLayers = layers;
            if (fLayers.hasMoreElements()) {
                Vector vLayer = (Vector)fLayers.nextElement();
                fWrappers = vLayer.elements();
                advance();
            }
        }

        /**
         * Skips empty layers so that hasMoreElements is true exactly when an element can be
         * returned.
         */
        private void advance() {
            while (fWrappers != null &&
                   fWrappers.hasMoreElements() == false && 
                   fLayers.hasMoreElements())
                fWrappers = ((Vector)fLayers.nextElement()).elements();
        }
                
        public boolean hasMoreElements() {
            return fWrappers != null && fWrappers.hasMoreElements();
        }

        public Object nextElement() {
            Object o = fWrappers.nextElement();
            advance();
            return o;
        }
    }

    /**
     * Returns each layer Vector of the array in index order; a null array yields no elements.
     */
    private class BaseLayerEnumerator implements Enumeration {
        Vector[] fLayers;
        int fIndex;

        BaseLayerEnumerator(Vector[] managers) {
            fLayers = managers;
            fIndex = 0;
        }

        public boolean hasMoreElements() {
            return fLayers != null && fIndex < fLayers.length;
        }

        public Object nextElement() {
            if (fIndex < fLayers.length)
                return fLayers[fIndex++];
            else
                throw new NoSuchElementException("BaseLayerEnumerator");
        }
    }

    /**
     * Walks depth-first: it returns the current layer Vector, then every layer from a nested
     * enumerator for each wrapper in it that has layers, then moves to the next layer. All
     * advancing happens in hasMoreElements, so it must be called before each nextElement;
     * otherwise a second nextElement throws.
     */
    private class LayerEnumerator implements Enumeration {
        private Vector[] fLayer;
        /**
         * Lets the search for wrappers with layers continue after the last one already descended
         * into.
         */
        private int[] fIndex; // index to process next in each layer
        private int fLayerIndex;
        Enumeration fSublayersEnum;
        /**
         * Tells whether fLayer[fLayerIndex] itself has been handed out yet.
         */
        boolean fSelfReturned;
        boolean fCheckedSublayers;


        LayerEnumerator(Vector[] managers) {
            fLayer = managers;
            fIndex = new int[fLayer.length];
            for (int i = 0; i < fIndex.length; i++)
                fIndex[i] = 0;
            fLayerIndex = 0;
            fSublayersEnum = null;
            fSelfReturned = false;
            fCheckedSublayers = false;
        }


        public boolean hasMoreElements() {
            if (!fSelfReturned) {
                return true;
            }
            
            if (fSublayersEnum != null) {
                boolean more = fSublayersEnum.hasMoreElements();
                // When the nested walk is finished, the search goes on for the next wrapper with
                // layers in the current layer.
                if (!more) {
                    fSublayersEnum = null;
                    more = this.hasMoreElements();
                }
                return more;
            }

            int sublayerIndex = findSublayerIndex(fLayer[fLayerIndex], fIndex[fLayerIndex]);
            if (sublayerIndex >= 0) {
                LOControlWrapper lcw = (LOControlWrapper)fLayer[fLayerIndex].elementAt(sublayerIndex);
                // Moving past this wrapper keeps it from being descended into a second time.
                fIndex[fLayerIndex] = sublayerIndex + 1;
                fSublayersEnum = new LayerEnumerator(lcw.getLayers());
                return this.hasMoreElements();
            }

            // see if there is something in the next layer 
            if (fLayerIndex < fLayer.length - 1) {
                fLayerIndex++;
                // Clearing the flag makes the new layer the next element returned, so
                // hasMoreElements will then report true.
                fSelfReturned = false;
                fSublayersEnum = null;
                return this.hasMoreElements();
            }

            // Reached only at the last layer once no wrapper in it has any layers left to walk.
            return false;
        }


        public Object nextElement() {
            if (!fSelfReturned) {
                fSelfReturned = true;
                return fLayer[fLayerIndex];
            }
            
            if (fSublayersEnum != null) {
                return fSublayersEnum.nextElement();
            }

            throw new NoSuchElementException("mylayersEnumerator");
        }


        /**
         * Linear scan from startIndex for a wrapper whose getLayers is non-null; returns -1 when
         * none remains.
         */
        private int findSublayerIndex(Vector v, int startIndex) {
            int count = v.size();
            for (int i = startIndex; i < count; i++) {
                LOControlWrapper lcw = (LOControlWrapper)v.elementAt(i);
                if (lcw.getLayers() != null) {
                    return i;
                }
            }

            return -1;
        }
    }

    
}
