/*
 * Wraps a component in a BorderLayout panel for a figure and keeps the panel in step with that
 * component. The panel is an HGJPanel when the figure uses lightweight containers and an HGPanel
 * otherwise. fPanel and fHGPanel hold that same object, seen as a Swing container and as an
 * HGContainer. A listener on the component revalidates the panel on resize and mirrors show or
 * hide into the panel. It also mirrors them into MATLAB through set when a non-zero handle was
 * given via setUIContainer. The position and visibility setters queue their Swing work on the
 * event thread.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.Matlab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.SwingUtilities;

/**
 * Wraps a component in a panel placed in its parent figure
 *
 */

class UIPanel {

    /**
     * Same object as fPanel; used for position and units in HG terms.
     */
    private HGContainer fHGPanel;
    private Container fPanel;
    private Component fComponent;
    /**
     * Handle passed to MATLAB set calls; 0 means no handle, so no MATLAB update is made.
     */
    private double fUIContainer;

    public UIPanel (FigurePeer figPeer, final Component comp, FigureChild peer) {
        if (figPeer.useLightWeightContainer()) {
            HGJPanel panel = new HGJPanel(new BorderLayout());
            fPanel = panel;
            fHGPanel = panel;
        } else {
            HGPanel panel = new HGPanel(new BorderLayout(), peer);
            fPanel = panel;
            fHGPanel = panel;
        }
        fComponent = comp;
        fUIContainer = 0;
        addListeners();

    }

    void addListeners() {
        // The listener sits on the wrapped component, not the panel, so the panel follows the
        // component's changes.
        fComponent.addComponentListener(new ComponentAdapter(){
                public void componentResized(ComponentEvent evt){
                    updatePosition();
                }
                public void componentShown(ComponentEvent evt){
                    updateVisible();
                }
                public void componentHidden(ComponentEvent evt){
                    updateVisible();
                }
            } );
    }

    void updatePosition() {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Checked when the queued runnable runs; a resize before the panel has a
                    // parent does nothing.
                    if(fPanel.getParent()!=null){
                        fPanel.validate();
                    }
                }
            });
    }

    void updateVisible() {
        // Nothing is mirrored, to MATLAB or the panel, until the panel has been placed in a
        // parent.
        if(fPanel.getParent()!=null){
            if(fUIContainer!=0.0){
                Matlab.whenMatlabReady(new Runnable() {
                        public void run() {
                            try{
                                // Visibility is read when MATLAB runs this, not when the event
                                // fired. Any failure of the set call is rethrown wrapped in an
                                // Error.
                                String visible = fComponent.isVisible() ? "on" : "off";
                                Matlab.mtFeval("set", new Object[]{new Double(fUIContainer), "Visible", visible}, 0);
                            }catch(Exception e){ throw new Error(e);
                            }
                        }
                    });
            }
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fPanel.setVisible(fComponent.isVisible());
                    }
                });
        }
    }


    Container getPanel() {
        return fPanel;
    }
    public double[] getPosition() {
        // Returns the stored position in the panel's current units as {x, y, width, height}.
        HGRectangle pos = fHGPanel.getPosition();
        double[] p = new double[4];
        p[0] = pos.getX();
        p[1] = pos.getY();
        p[2] = pos.getWidth();
        p[3] = pos.getHeight();

        return p;
    }

    public void setPosition(final double left, final double bottom, final double width, final double height) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Runs later on the event thread. The parent is revalidated so its layout
                    // picks up the new bounds.
                    fHGPanel.setPosition(new HGRectangle(left, bottom, width, height));
                    fPanel.invalidate();
                    if(fPanel.getParent()!=null){
                        fPanel.getParent().validate();
                    }
                }
            });
    }
    public void setPosition(final double[] pos) {
        // Any length other than 4 prints the message and leaves the position unchanged; {10, 20,
        // 100, 30} gives left 10, bottom 20, width 100 and height 30.
        if (pos.length == 4)
            setPosition(pos[0],pos[1],pos[2],pos[3]);
        else
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
    }

    public void setPosition(final double[][] pos) {
        // Accepts only one row of exactly four values; any other shape prints the message and
        // changes nothing.
        if (pos.length == 1 && pos[0].length == 4)
            setPosition(pos[0][0],pos[0][1],pos[0][2],pos[0][3]);
        else
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
    }

    public String getUnits() {
        // Units are stored as an int code and converted to and from names through UnitPos.
        return UnitPos.unitsToString(fHGPanel.getUnits());
    }

    public void setUnits(String unitsName) {
        fHGPanel.setUnits(UnitPos.unitsToInt(unitsName));
    }

    public boolean isVisible() {
        return fPanel.isVisible();
    }

    public void setVisible(final boolean vis) {
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fPanel.setVisible(vis);
                    // Changing the component's visibility also fires the listener above, which can
                    // push the same value to MATLAB.
                    fComponent.setVisible(vis);
                }
            });
    }

    public void setUIContainer(final double uiContainer) {
        // Only stores the handle; it is first used on the next show or hide event.
        fUIContainer = uiContainer;
    }

 }
