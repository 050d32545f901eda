package com.mathworks.mwswing;

import java.util.Vector;

/**
 * <code>SimpleNodeList</code> is an extension of a <code>Vector</code>
 * that offers the <code>getLength</code> and <code>item</code> methods of
 * the W3-DOM <code>NodeList</code> interface, without implementing that
 * interface itself.
 *
 * @see java.util.Vector
 */
public class SimpleNodeList extends Vector {
    public final int getLength() {
        return size();
    }
    
    /**
     * Same as get, so an index outside 0 to getLength()-1 throws.
     */
    public final Object item(int param) {
        return get(param);
    }
}
