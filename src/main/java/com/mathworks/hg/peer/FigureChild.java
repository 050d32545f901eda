/*
 * Hosts a Java component as a child of a figure, inside a panel in the figure's container, and
 * keeps its position, units and visibility in step with a hidden MATLAB container identified by a
 * double handle. add and remove first record or clear the parent figure and container on the
 * calling thread. They then queue the Swing-side work through HGUtils.invokeLater, but only when
 * the parent, the container and the component are all present. Setters update the UnitPos, push
 * the change to MATLAB through Matlab.mtFeval, and then queue a bounds or visibility change on the
 * component. Logged operations use small integer IDs that map to message strings for the parent
 * figure's debug log.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * Base class for a figure's children that are hosted as java components
 * inside the figure container.
 */
public class FigureChild implements HGPeerQueueUser {
    /* the (harmonica) position of this child */
    UnitPos fUnitPos;
    
    // the parent figure container this child is added to
    Container fFigureContainer;
    
    
    /* the handle to the hidden container in Harmonica that is associated
     * with this figure child; used for the Position, Units and Visible
     * properties on the MATLAB side
     */
    private double fUIContainer;
    
    /** The parent figure of this object  */
    private FigurePeer fParentFigure;

    /* The (potentially) heavyweight component associated with this Harmonica component.
     */
    private Component fFigureComponent;

    /**
     *  Methods being logged - that is, interesting methods
     */
    private static final int sFirstMethodIndex = 0;
    /**
     * These IDs double as indexes into sLogMessages, and sLastMethodIndex bounds the lookups in
     * getUserMethodDescription and addLogMessage, so a new ID needs a matching message and an
     * updated last index.
     */
    protected static final int sAddFigureChild = sFirstMethodIndex;
    protected static final int sRemoveFigureChild = sFirstMethodIndex + 1;
    protected static final int sSetPosition = sFirstMethodIndex + 2;
    protected static final int sSetUnits = sFirstMethodIndex + 3;
    protected static final int sSetVisible = sFirstMethodIndex + 4;
    private static final int sLastMethodIndex = sSetVisible;
    
    /**
     * Indexed by method ID minus sFirstMethodIndex, so the order must match the constants above.
     */
    private static final String[] sLogMessages = {
        "addFigureChild",                            // 0
        "removetFigureChildUnits",                   // 1
        "setFigureChildPosition",                    // 2
        "setFigureChildUnits",                       // 3
        "setFigureChildVisible",                     // 4
    };
    
    /**
     * Starts from the default rectangle 20, 20, 60, 20 in pixels, then attaches the given
     * component.
     */
    public FigureChild(Component peer) {
        this(20, 20, 60, 20);
        setFigureComponent(peer);
    }

    public FigureChild(double x, double y, double width, double height) {
        // Position starts in pixel units, and no component is attached yet, so getFigureComponent
        // throws until setFigureComponent is called.
        fUnitPos = new UnitPos(UnitPos.PIXELS, new HGRectangle(x, y, width, height));
    }

    void add(final FigurePeer parentFigure, final Container figureContainer) {
        // doPreAdd runs on the calling thread, so the fields are set before the queued step; doAdd
        // gets the arguments captured here rather than reading the fields.
        if (doPreAdd(parentFigure, figureContainer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureChild, sAddFigureChild, false) {
                public void run() {
                    doAdd(parentFigure, figureContainer);
                }
            });
        }
    }
    
    void remove(final FigurePeer parentFigure, final Container figureContainer) {
        if (doPreRemove(parentFigure, figureContainer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveFigureChild, sRemoveFigureChild, false) {
                public void run() {
                    doRemove(parentFigure, figureContainer);
                }
            });
        }
    }
    
    protected boolean doPreAdd(FigurePeer parentFigure, Container figureContainer) {
        addLogMessage(sAddFigureChild);
        fParentFigure = parentFigure;
        fFigureContainer = figureContainer;
        return fParentFigure != null && 
        fFigureContainer != null &&
        fFigureComponent != null;
    }
    
    protected void doAdd(FigurePeer parentFigure, Container figureContainer) {
        Component child = getFigureComponent();
        // The child is wrapped in a new panel whose visibility copies the child's current state,
        // and the panel rather than the child goes into the figure container.
        Container container = new UIPanel(parentFigure, child, this).getPanel();
        container.add(child);
        container.setVisible(child.isVisible());
        // Index 0 puts the panel first in the container's child list, which in AWT is the top of
        // the painting order.
        figureContainer.add(container, null, 0);
        parentFigure.repack();
    }
    
    /**
     * The log call comes first because addLogMessage needs fParentFigure. The fields are then
     * cleared whatever the result, so a queued position update that runs later returns early.
     */
    protected boolean doPreRemove(FigurePeer parentFigure, Container figureContainer) {
        addLogMessage(sRemoveFigureChild);
        boolean doRemove = parentFigure != null && 
        figureContainer != null &&
        fFigureComponent != null;
        fParentFigure = null;
        fFigureContainer = null;
        return doRemove;
    }
    
    protected void doRemove(FigurePeer parentFigure, Container figureContainer) {
        Component child = getFigureComponent();
        // The component is detached only when its parent is an HGContainer that sits directly in
        // this figure container; in any other case nothing changes.
        if (child.getParent() instanceof HGContainer) {
            Container parent = child.getParent();
            if (parent != null && parent.getParent() == figureContainer) {
                parent.remove(child);
                figureContainer.remove(parent);
            }
        }
    }

    /**
     * Gets and Sets
     */
    UnitPos getUnitPos() {
        return fUnitPos;
    }
    
    public void setUIContainer(double newContainer) {
        fUIContainer = newContainer;
    }
    
    public double getUIContainer() {
        return fUIContainer;
    }
    
    public Component getFigureComponent() {
        if (fFigureComponent != null) {
            return fFigureComponent;
        } else {
            // An Error rather than an exception, so ordinary catch blocks for Exception do not
            // intercept it.
            throw new Error("Figure component handle not set.");
        }
    }
    
    protected void setFigureComponent(Component component) {
        fFigureComponent = component;
    }

    /**
     * Gets and sets of the position of the child.  Note that getPosition returns the
     * position in the original units of the child, and getPixelPosition returns the
     * position in pixels.
     */
    public double[] getPosition() {
        return fUnitPos.getDoublePosition();
    }
    
    public double[] getPixelPosition() {
        double[] pos = new double[4];
        
        // Needs fParentFigure, which is set only by doPreAdd and cleared by doPreRemove; pixels
        // are computed against the parent window's size.
        HGRectangle windowRect = fParentFigure.getWindowRect();
        HGRectangle r = fUnitPos.getPosition(UnitPos.unitsToInt("pixels"), windowRect.getSize());
        pos[0] = r.getX();
        pos[1] = r.getY();
        pos[2] = r.getWidth();
        pos[3] = r.getHeight();
        return pos;
    }
    
    public void setPixelPosition(double[] pos) {
        // The units are switched to pixels so that pos is read as pixels, then switched back so
        // getUnits reports the same units as before. updatePosition(false) then moves only the
        // peer and does not tell MATLAB.
        int newUnits = fUnitPos.getUnits();
        fUnitPos.setUnits(UnitPos.unitsToInt("pixels"), fParentFigure.getWindowRect().getSize());
        fUnitPos.setPosition(pos);
        fUnitPos.setUnits(newUnits, fParentFigure.getWindowRect().getSize());
        updatePosition(false);
    }
    
    private void updatePosition(boolean updateMatlab) {
        if (updateMatlab) {
            // first update the position in the Harmonica container
            try {
                // The pixel position is compared with MATLAB's view of the hidden container, and
                // any MATLAB failure is rethrown as an Error.
                double[] p1 = getPixelPosition();
                double[] p2 = (double[])Matlab.mtFeval("getpixelposition",
                        new Object[] { new Double(fUIContainer), new Boolean(true) }, 1);
                // setpixelposition is called only when at least one of the four values differs,
                // which avoids a redundant MATLAB set.
                if (p1[0] != p2[0] || p1[1] != p2[1] || p1[2] != p2[2] || p1[3] != p2[3])
                    Matlab.mtFeval("setpixelposition",
                            new Object[] { new Double(fUIContainer), p1, new Boolean(true) }, 0);
            } catch (Exception e) {
                throw new Error(e);
            }
        }
        
        // then update position in the peer
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7) {
            public void run() {
                Container figureContainer = fFigureContainer;
                if (figureContainer == null) {
                    return;
                }
                Rectangle bounds = fUnitPos.getBounds(figureContainer.getSize());
                // When hosted, the panel takes the bounds and is revalidated so its layout
                // follows; an unparented component is sized directly.
                if (getFigureComponent().getParent() != null) {
                    getFigureComponent().getParent().setBounds(bounds);
                    getFigureComponent().getParent().validate();
                } else {
                    getFigureComponent().setBounds(bounds);
                }
            }
        });
    }
    
    public void setPosition(double[][] pos) {
        fUnitPos.setPosition(pos);
        updatePosition(true);
    }
    
    public void setPosition(double[] pos) {
        fUnitPos.setPosition(pos);
        updatePosition(true);
    }

    /**
     * Gets and sets of the units of the child.
     */
    public String getUnits() {
        return UnitPos.unitsToString(fUnitPos.getUnits());
    }
    
    public void setUnits(String newUnits) {
        // The local units change first, using the window size, and then the hidden container's
        // Units property gets the same string; fParentFigure must be set.
        fUnitPos.setUnits(UnitPos.unitsToInt(newUnits), fParentFigure.getWindowRect().getSize());
        
        try {
            Matlab.mtFeval("set",
                    new Object[] { new Double(fUIContainer), "Units", newUnits } , 0);
        } catch (Exception e) {
            throw new Error(e);
        }
    }
    
    /**
     * Gets and sets of the visibility of the child.
     */
    public void setVisible(String newVisibility) {
        // Only the exact lowercase strings "on" and "off" are accepted; any other value, including
        // a different case, throws.
        if (newVisibility.equals("on")) {
            setVisible(true);
        } else if (newVisibility.equals("off")) {
            setVisible(false);
        } else {
            throw new Error("Invalid value for Visible - expected 'on' or 'off'");
        }
    }
    
    public void setVisible(final boolean newVisibility) {
        try {
            // MATLAB is updated synchronously, while the component's own visibility changes later
            // on the queue, so isVisible can briefly disagree with MATLAB.
            Matlab.mtFeval("set",
                    new Object[] { new Double(fUIContainer), "Visible", newVisibility ? "on" : "off" } , 0);
        } catch (Exception e) {
            throw new Error(e);
        }
        
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisible, 7) {
            public void run() {
                getFigureComponent().setVisible(newVisibility);
            }
        });
    }
    
    public boolean isVisible() {
        // Reads the component's state, not MATLAB's.
        return getFigureComponent().isVisible();
    }
    
    /**
     * Methods from HGPeerQueueUser interface
     */
    public FigurePeer getUserParentFigure() {
        return fParentFigure;
    }
    
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }
    
    public String getUserMethodDescription(int idx) {
        String desc = null;
        // IDs outside the first-to-last range return null.
        if (idx >= sFirstMethodIndex && idx <= sLastMethodIndex)
            desc = sLogMessages[idx - sFirstMethodIndex];
        return desc;
    }
    
    /**
     * Index of the last method of this class that is logged.
     */
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }
    
    public void addLogMessage(int methodID) {
        // Nothing is logged unless the child is attached to a parent figure in debug mode and the
        // ID is no higher than this class's last index. Messages use the runtime class name, so
        // subclasses log under their own name.
        if (null != fParentFigure)
            if (fParentFigure.isDebug())
                if (methodID <= getUserLastMethodID())
                    fParentFigure.logMessage(32,
                            getClass().getName() + "." +
                            getUserMethodDescription(methodID));
    }    
}
