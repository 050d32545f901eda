/*
 * Event carrying a vector of selected objects from a source; the vector is stored and returned as
 * given, not copied.
 */
package com.mathworks.page.plottool;

import java.util.EventObject;
import java.util.Vector;

public class MatlabSelectionEvent extends EventObject {
    private Vector selectedObjs; // array of MATLAB objects

    public MatlabSelectionEvent(Object source, Vector objs) {
        super(source);
        selectedObjs = objs;
    }

    public Vector getSelectedObjs() {
        return selectedObjs;
    }

}
