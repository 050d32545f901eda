package com.mathworks.page.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Arranges components top to bottom in a single column.  It doesn't try to make components the same size.
 */
public class VertFlowLayout extends FlowLayout{
    
    /**
     * These are vertical alignments. They hide FlowLayout's horizontal constants of the same
     * names, and only CENTER has the same value there.
     */
    public static final int CENTER = 1; 
    public static final int BOTTOM = 2;
    public static final int TOP = 3;
    
    public static final int STRETCH = 4;
    
    private int fAlignment = CENTER;
    
    private boolean fMaximizeHorizontally = false;
    
    /**
     * Creates a new instance of VertFlowLayout
     */
    public VertFlowLayout() {
        super();
    }
    
    /**
     * Creates a new instance of VertFlowLayout with a specified alignment
     */
    public VertFlowLayout(int alignment) {
        super();
        
        fAlignment = alignment;
    }
    
    /**
     * Creates a new instance of VertFlowLayout with a specified alignment and
     * hgap and vgap
     */
    public VertFlowLayout(int alignment, int hgap, int vgap) {
        super(CENTER, hgap, vgap);
        
        fAlignment = alignment;
    }
    
    /**
     * Creates a new instance of VertFlowLayout with a specified alignment and
     * fill flag
     */
    public VertFlowLayout(int alignment, boolean maximizeHorizontally) {
        super();
        
        fAlignment = alignment;
        fMaximizeHorizontally = maximizeHorizontally;
    }
    
    /**
     * Only the vertical alignment is changed; FlowLayout's own alignment is left as it is.
     */
    public void setAlignment(int alignment)
    {
        fAlignment = alignment;
    }
    
    public int getAlignment()
    {
        return fAlignment;
    }
    
    public void setMaximizeHorizontally(boolean maximizeHorizontally)
    {
        fMaximizeHorizontally = maximizeHorizontally;
    }
    
    public boolean getMaximizeHorizontally()
    {
        return fMaximizeHorizontally;
    }
    
    /**
     * Determines the minimum size of the container, to layout the
     * components.
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }
    
    /**
     * Determines the preferred size of the given container.
     */
    public Dimension preferredLayoutSize(Container target) {
        // An empty container reports 1x1 rather than 0x0.
        Dimension dim = new Dimension(1, 1);

        final int componentCount = target.getComponentCount();
        if (componentCount <= 0) {
            return dim;
        }

        final Component[] components = target.getComponents();

        int maxWidth = 0;
        int height = 0;
        
        for (int i = 0; i < componentCount; i++) {
            Dimension componentDim = components[i].getPreferredSize();
            // hgap is added once per width, not once on each side.
            maxWidth = Math.max(componentDim.width + getHgap(), maxWidth);
            height += componentDim.height + getVgap();
        }
        
        // Set the width to the max component width (plus hgap) and the insets
        // Set the height to the sum of the component heights + vgaps
        Insets insets = target.getInsets();
        int totalWidth = maxWidth + (insets.left + insets.right);
        // One vgap is subtracted because n components have n-1 gaps. For example, heights 20 and
        // 30 with vgap 5 give 20+5+30+5-5 = 55, plus the top and bottom insets.
        int totalHeight = height + (insets.top + insets.bottom - getVgap());
        
        dim.width = totalWidth;
        dim.height = totalHeight;

        return dim;
    }
    
    /**
     * Lays out the container.
     */
    public void layoutContainer(Container target) {        
        final int componentCount = target.getComponentCount();
        if (componentCount <= 0) {
            return;
        }
        
        final Dimension containerSize = target.getSize();
        if (containerSize.width <= 0 || containerSize.height <= 0) {
            return;
        }

        final Insets insets = target.getInsets();
        final int containerHeight = containerSize.height - insets.top - insets.bottom;
        final int containerWidth = containerSize.width - insets.left - insets.right;
        
        int maxPromptWidth = 0;
        int height = 0;
        int totalHeight = 0;
        final Component[] components = target.getComponents();
        
        // 1st pass: figure out how big the components want to be, and calculate 
        // the required overall height.
        // Also, if any of the components are TwoPartWidgets, figure out the maximum 
        // prompt width.
        for (int i = 0; i < componentCount; i++){
            final Dimension dim = components[i].getPreferredSize();
            totalHeight += dim.height;
            height += dim.height + getVgap();
            
            if (components[i] instanceof TwoPartWidget){
                final TwoPartWidget tpw = (TwoPartWidget) components[i];
                if (tpw.isHasPrompt()){
                    // Every TwoPartWidget is later sized with this single widest prompt value.
                    maxPromptWidth = Math.max(maxPromptWidth, tpw.getPrompt().getPreferredSize().width);
                }
            }
        }
        
        // n components have only n-1 gaps between them.
        height -= getVgap(); // Remove the last vgap
        
        // Capping at the content height keeps CENTER and BOTTOM from starting above the top inset.
        // Components still keep their preferred heights and may extend past the bottom.
        int usedHeight = Math.min(height, containerHeight);
        
        int x = insets.left;
        int y = insets.top;
        int vgap = getVgap();
        
        switch (fAlignment){
            case CENTER:
                // Example: a content height of 101 and 50 used gives (51 + 0.5) / 2 = 25.75,
                // truncated to 25.
                y = (int) (((double)containerHeight - usedHeight + 0.5)/2);
                break;
                
            case BOTTOM:
                y = containerHeight - usedHeight;
                break;
                
            case TOP:
                y = 0;
                break;
                
            case STRETCH:
                y = 0;
                if (componentCount > 1){
                    // Spreads the leftover height evenly over the n-1 gaps. For example, a 200 px
                    // content height and 140 px of components over 4 components gives 60/3 = 20.
                    // Any remainder of the integer division stays below the last component. The
                    // gap goes negative when the components are taller than the content area.
                    vgap = (containerHeight - totalHeight)/(componentCount-1);
                }
                break;
                
            default:
                break;
        }
        
        // Ensure that if any of the components has more than he should, all
        // components will be visible (and the top one will be fully visible)
        if (y < 0){
            y = 0;
            vgap = Math.max(1, containerHeight / componentCount);
        }   
        
        // Account for the insets
        y += insets.top;
        
        // 2nd pass: use the info from 1 to assign positions and sizes
        for (int i = 0; i < componentCount; i++){
            final Dimension prefSize = components[i].getPreferredSize();
            if (fMaximizeHorizontally){
                // Only the width is forced to the content width; the height stays the preferred
                // height.
                prefSize.width = containerWidth;
            }
            if (components[i] instanceof TwoPartWidget){
                // Set the size to the preferred size of the component
                final TwoPartWidget tpw = (TwoPartWidget) components[i];
                tpw.setSize(prefSize, maxPromptWidth);
            }
            else{
                components[i].setSize(prefSize);
            }
            // After we've resized the components, figure out the new preferred size
            final Dimension newPrefSize = components[i].getPreferredSize();
            // The size is applied twice because a component's preferred size can change once it
            // has been given a size. The second size is the one the next position is based on.
            if (fMaximizeHorizontally){
                newPrefSize.width = containerWidth;
            }
            if (components[i] instanceof TwoPartWidget){
                final TwoPartWidget tpw = (TwoPartWidget) components[i];
                tpw.setSize(newPrefSize, maxPromptWidth);
            }
            else{
                components[i].setSize(newPrefSize);
            }
            // x is always the left inset, so components are never centred horizontally.
            components[i].setLocation(x, y);
            y += newPrefSize.height + vgap;
        }
    }    
}
