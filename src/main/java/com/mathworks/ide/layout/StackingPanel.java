package com.mathworks.ide.layout;

import com.mathworks.mwt.MWPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**A panel with Stacking Layers*/
public class StackingPanel extends MWPanel {

    static final int TOP_LAYER    = 100;
    /**
     * Sentinels, not indices. A user layer numbered 100 or 200 would be remapped by addToLayer.
     */
    static final int BOTTOM_LAYER = 200;

    private int fNumberOfLayers;

    /**A panel with Stacking Layers*/
    public StackingPanel(int layers) {
        super();
        fNumberOfLayers = layers;
        setLayout(new CustomLayout());
        setFont(ControlFactory.getDefaultFont());
        //add the stacking layers
        for (int i=0; i < fNumberOfLayers; i++) {
            add(new StackingLayer("Stacking Layer "+i));
        }
    }// StackingPanel(int)

    /**
    * Repaints only while visible.
    */
    public void repaint(long tm, int x, int y, int width, int height) {
        // isShowing() always returns true, so visibility is checked directly here.
        if (isVisible()) super.repaint(tm, x, y, width, height);
    }// repaint(long, int, int, int, int)

    /**
     * Always reports the panel as showing.
     */
    public boolean isShowing() {
        // Reports the panel as showing even when it has no displayed ancestor.
        return true;
    }// isShowing()


    /**
     * Convenience method for adding an object to a layer in the panel.
     * @param component component to add.
     * @param layer layer to add to.  Can be a user defined layer
     * (0, 1, etc.) or one of the predefined layers:
     * StackingPanel.TOP_LAYER, StackingPanel.BOTTOM_LAYER
     * @param pos the index within the layer to insert this component.
     */
    public void addToLayer(Component component, int layer, int pos) {

        // Map the predefined layers to their layer indices

        if (layer == StackingPanel.TOP_LAYER) {
            layer = 0;
        } else if (layer == StackingPanel.BOTTOM_LAYER) {
            layer = fNumberOfLayers - 1;
        }

        // The layer must be in [0, fNumberOfLayers); -1 from getStackingLayerIndex would throw
        // here.
        Container stackingLayer = (Container) getComponent(layer);
        stackingLayer.add(component, pos);
        validate();
        repaint();

    }// addToLayer(Component, int, int)

    protected static class StackingLayer extends Container {

        StackingLayer(String name) {
            super();
            setName(name);
            // Null layout: components keep the bounds they are given inside the layer.
            setLayout(null);
        } // StackingLayer(String)

    } // class StackingLayer

    private static class CustomLayout implements LayoutManager {

        /**
         * Adds the specified component with the specified name to
         * the layout.
         */
        public void addLayoutComponent(String name, Component comp) {
        }

        /**
         * Removes the specified component from the layout.
         */
        public void removeLayoutComponent(Component comp) {
        }

        /**
        * Calculates the preferred size dimensions for the specified
        * panel given the components in the specified layout area.
        */
        public Dimension preferredLayoutSize(Container parent) {

            int x, y;
            x = y = 0;

            // With no children, the size is 0x0.
            int count = parent.getComponentCount();

            for (int i = 0; i < count; ++i) {
                Component component = parent.getComponent(i);
                int styleX = component.getPreferredSize().width;
                int styleY = component.getPreferredSize().height;

                if (i == 0) {
                    x = styleX;
                    y = styleY;
                } else {
                    x = (styleX > x) ? styleX : x;
                    y = (styleY > y) ? styleY : y;
                }
            }

            return new Dimension(x, y);
        }

        /**
         * Calculates the minimum size dimensions for the specified
         * panel given the components in the specified layout area.
         */
        public Dimension minimumLayoutSize(Container parent) {

            int x, y;
            x = y = 0;

            int count = parent.getComponentCount();

            for (int i = 0; i < count; ++i) {
                Component component = parent.getComponent(i);
                int styleX = component.getMinimumSize().width;
                int styleY = component.getMinimumSize().height;

                if (i == 0) {
                    x = styleX;
                    y = styleY;
                } else {
                    x = (styleX < x) ? styleX : x;
                    y = (styleY < y) ? styleY : y;
                }
            }
            return new Dimension(x, y);
        }

        /**
         * Lays out the specified panel.
         */
        public void layoutContainer(Container parent) {

            Dimension size = parent.getSize();

            int count = parent.getComponentCount();

            for (int i = 0; i < count; ++i) {
                Component component = parent.getComponent(i);
                // Every layer covers the whole panel, so stacked layers overlap exactly.
                component.setLocation(0, 0);
                component.setSize(size.width, size.height);
            }
        }

    } //CustomLayout



    /**  Static method to determine which Stacking Layer should be used to add this wrapper
          the control type to.  It is here to avoid having this abstraction needed
          throughout the code, and to guarantee common layering throughout the code.
          This is used by the runtime and the layout area.  */
    public static int getStackingLayerIndex(LOControlWrapper wrapper) {

        // Stays -1 for types 28 and 30, and for 29 when the control is not lightweight. Callers
        // must not pass that to addToLayer.
        int layerIndex = -1;

        switch (wrapper.getControlType()) {

        case 1:
            layerIndex = StackingPanel.TOP_LAYER;
            break;

        case 2:
        case 3:
            layerIndex = StackingPanel.BOTTOM_LAYER;
            break;

        case 6:
            // Middle layer of the three-layer RuntimeArea.
            layerIndex = 1;
            break;

        case LayoutFormat.GLUE:
        case LayoutFormat.INVISIBLE:
            break;
            
        case LayoutFormat.BEAN:

            //Bottom layer only for lightweight controls
            if (wrapper.isLightweight()) {
                layerIndex = StackingPanel.BOTTOM_LAYER;
            }
            break;

        default:
            layerIndex = StackingPanel.BOTTOM_LAYER;
            break;
        }

        return layerIndex;

    } // getStackingLayerIndex(LOControlWrapper)

} // class StackingPanel
