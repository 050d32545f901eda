/*
 * Marker carrying a control type code and a version number, both fixed at construction and read
 * through final getters.
 */
package com.mathworks.ide.layout;

class ControlMarker extends Marker {
    private int     fType;
    private int     fVersion;

    ControlMarker(int type, int version) {
        fType = type;
        fVersion = version;
    }

    final int getControlType() {
        return(fType);
    }

    final int getVersion() {
        return(fVersion);
    }

}
