/*
 * Keeps a two-way map between display strings and values in two parallel vectors whose entries
 * share an index. putValueString fills the map, and each lookup searches one vector and reads the
 * other at the same index.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import java.util.Vector;

public class ValueStringVector {

    private Vector valueVector;
    private Vector stringVector;

    public ValueStringVector() {
        valueVector = new Vector();
        stringVector = new Vector();
    }

    public void putValueString( String s, Object o ) {
        stringVector.add(s);
        valueVector.add(o);
    }

    /**
     * Returns null when the value is absent; with duplicates, the first pair added wins.
     */
    public String valueToString( Object o ) {
        int ind = valueVector.indexOf(o);
        String rval = null;
        if ( ind != -1 ) {
            rval = (String)stringVector.get(ind);            
        }        
        return rval;
    }
    
    public Object stringToValue( String s ) {
        int ind = stringVector.indexOf(s);
        Object rval = null;
        if ( ind != -1 ) {
            rval = valueVector.get(ind);            
        }        
        return rval;
        
    }        
    
    /**
     * Looks for the argument among the strings first and only then among the values, and removes
     * the pair at the first match.
     */
    public boolean remove( Object o ) {
        int ind = stringVector.indexOf(o);
        boolean rval = false;
        if ( ind == -1 ) {
            ind = valueVector.indexOf(o);
        }
        if ( ind != -1 ) {
            rval = true;
            stringVector.remove(ind);
            valueVector.remove(ind);            
        }
        return rval;
    }
    
}
