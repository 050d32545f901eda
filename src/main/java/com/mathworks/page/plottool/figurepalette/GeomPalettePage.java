/*
 * Builds a palette page of five geometry items that share one icon and carry empty plot-argument
 * arrays. A press on any of them goes through the base listener to onButtonPress, which only hands
 * a runnable to MATLAB, and only when MATLAB is available.
 */
package com.mathworks.page.plottool.figurepalette;

import com.mathworks.jmi.Matlab;
import com.mathworks.page.plottool.SelectionManager;

import javax.swing.ImageIcon;

public class GeomPalettePage extends AbstractPalettePage {

    public GeomPalettePage(Matlab matlab, Object figure, SelectionManager selectionMgr) {
        super(matlab, figure, selectionMgr);
        addItem("Fill", new ImageIcon(makeImage("palette-scribe-rectangle.gif")), new Object[] {});
        addItem("Patch", new ImageIcon(makeImage("palette-scribe-rectangle.gif")), new Object[] {});
        addItem("Sphere", new ImageIcon(makeImage("palette-scribe-rectangle.gif")), new Object[] {});
        addItem("Ellipsoid", new ImageIcon(makeImage("palette-scribe-rectangle.gif")), new Object[] {});
        addItem("Cylinder", new ImageIcon(makeImage("palette-scribe-rectangle.gif")), new Object[] {});
    }

    protected void onButtonPress() {
        // When isMatlabAvailable reports false the press is ignored; otherwise whenMatlabReady is
        // given the runnable to run once MATLAB is ready.
        if (Matlab.isMatlabAvailable()) {
            Matlab.whenMatlabReady(doMatlabGeomObject);
        }

    }

    // The action scheduler
    private Runnable doMatlabGeomObject = new Runnable() {
        public void run() {
        }
    };

}
