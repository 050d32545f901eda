/*
 * A two-sided container for the desktop layout that puts client frames into the side named by a
 * nested location and swaps children while keeping the divider where it was. It also steps
 * selection across its halves: forward from the left child into the right, backward from the right
 * into the left, returning null at its own end. A shared border draws a one-pixel highlight on a
 * component's right or bottom edge, and a static check tells when that border applies.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJSplitPane;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

// split pane container used by the desktop layout
class DTSplitPane
    extends MJSplitPane
    implements DTContainer
{

    DTSplitPane( int orientation )
    {
        super( orientation, true );
        setName( "DesktopSplitPane" );
        // A weight of 0.5 splits any change in size evenly, so growing by 100 pixels gives each
        // side 50.
        setResizeWeight( 0.5 );
        setProportionalResizeEnabled( true );
    }

    /**
     * A zero minimum lets an enclosing split pane drag its divider until this whole pane is
     * collapsed.
     */
    public Dimension getMinimumSize()
    {
        return new Dimension( 0, 0 );
    }

    /**
     * Only nested locations are handled: the last direction in the path, a SwingConstants side,
     * picks the slot through setComponent. Any other location type adds nothing.
     */
    public void add( DTClient client, DTLocation location )
    {
        if ( location instanceof DTNestedLocation )
        {
            DTNestedLocation nl = (DTNestedLocation)location;
            int side = nl.getDirection( nl.getPathLength() - 1 );

            setComponent( client.getInternalFrame(), side );
        }
    }

    public void remove( DTClient client )
    {
        // The frame is compared by identity. If it sits on neither side, nothing changes.
        if ( getLeftComponent() == client.getInternalFrame() )
        {
            setLeftComponent( null );
        }
        else if ( getRightComponent() == client.getInternalFrame() )
        {
            setRightComponent( null );
        }
    }

    /**
     * A null current asks the left child for its first item. A current inside the left child moves
     * on to the right child's first item. Anything else gives null, so the caller can carry on
     * past this pane.
     */
    public DTSelectable getNext( DTSelectable current, boolean skipFloaters )
    {
        if ( current == null )
        {
            return ((DTContainer)getLeftComponent()).getNext( current, skipFloaters );
        }
        else
        {
            Component currentComp = null;
            if ( current instanceof DTClient )
            {
                currentComp = ((DTClient)current).getInternalFrame();
            }
            else if ( current instanceof DTDocumentContainer )
            {
                currentComp = (Component)current;
            }

            // An item in the right child, or one that is neither a client nor a document
            // container, ends traversal here.
            if ( currentComp != null
                 && SwingUtilities.isDescendingFrom( currentComp, getLeftComponent() ) )
            {
                return ((DTContainer)getRightComponent()).getNext( null, skipFloaters );
            }

            return null;
        }
    }

    /**
     * Mirrors getNext: a null current starts from the right child, and an item in the right child
     * steps into the left child.
     */
    public DTSelectable getPrevious( DTSelectable current, boolean skipFloaters )
    {
        if ( current == null )
        {
            return ((DTContainer)getRightComponent()).getPrevious( current, skipFloaters );
        }
        else
        {
            Component currentComp = null;
            if ( current instanceof DTClient )
            {
                currentComp = ((DTClient)current).getInternalFrame();
            }
            else if ( current instanceof DTDocumentContainer )
            {
                currentComp = (Component)current;
            }

            if ( currentComp != null
                 && SwingUtilities.isDescendingFrom( currentComp, getRightComponent() ) )
            {
                return ((DTContainer)getLeftComponent()).getPrevious( null, skipFloaters );
            }

            return null;
        }
    }

    public void replaceChild( Component currentChild, Component newChild )
    {
        // The divider location is saved before the swap and applied again after it, so replacing a
        // child does not move the divider.
        int loc = getDividerLocation();
        if ( getLeftComponent() == currentChild )
        {
            setLeftComponent( newChild );
        }
        else if ( getRightComponent() == currentChild )
        {
            setRightComponent( newChild );
        }
        setDividerLocation( loc ); // set it back
    }

    /**
     * Nothing is done here, since a split pane shows both of its children at once.
     */
    public void toFront( DTClient client, boolean disableAutoHide )
    {
    }


    /**
     * JSplitPane treats left and top as the same slot, and right and bottom as the same slot. So
     * WEST and NORTH fill the first side, EAST and SOUTH the second, and any other value is
     * ignored.
     */
    void setComponent( Component c, int type )
    {
        switch ( type )
        {
            case SwingConstants.WEST:
                setLeftComponent( c );
                break;
            case SwingConstants.NORTH:
                setTopComponent( c );
                break;
            case SwingConstants.EAST:
                setRightComponent( c );
                break;
            case SwingConstants.SOUTH:
                setBottomComponent( c );
                break;
        }
    }

    /**
     * The left side is filled first. If both sides are taken, c is not added.
     */
    void setUnoccupiedComponent( Component c )
    {
        if ( getLeftComponent() == null )
        {
            setLeftComponent( c );
        }
        else if ( getRightComponent() == null )
        {
            setRightComponent( c );
        }
    }

    private static class BottomRightBorder
        extends AbstractBorder
    {
        public Insets getBorderInsets( Component c )
        {
            // A fresh Insets is built for each call and then filled by the two-argument overload.
            return getBorderInsets( c, new Insets( 0, 0, 0, 0 ) );
        }

        public Insets getBorderInsets( Component c, Insets insets )
        {
            insets.top = 0;
            insets.left = 0;
            // Each highlighted edge reserves exactly one pixel, so the inset matches the line that
            // paintBorder draws.
            insets.right = needRightHighlight( c ) ? 1 : 0;
            insets.bottom = needBottomHighlight( c ) ? 1 : 0;

            return insets;
        }


        public void paintBorder( Component c, Graphics g, int x, int y, int width, int height )
        {
            if ( needRightHighlight( c ) )
            {
                Color saveColor = g.getColor();
                g.setColor( UIManager.getColor( "controlLtHighlight" ) );
                // With x = 0 and width = 200, the line is drawn in column 199, the last column
                // inside the border.
                g.drawLine( x + width - 1, y, x + width - 1, y + height );
                g.setColor( saveColor );
            }

            if ( needBottomHighlight( c ) )
            {
                Color saveColor = g.getColor();
                g.setColor( UIManager.getColor( "controlLtHighlight" ) );
                g.drawLine( x, y + height - 1, x + width, y + height - 1 );
                g.setColor( saveColor );
            }
        }

        /**
         * Climbs c's ancestors to the nearest horizontal split and passes over vertical ones. It
         * is true only if the branch holding c is that split's left component. For example, a
         * frame in a vertical split that is the left child of a horizontal split gets the
         * highlight.
         */
        private boolean needRightHighlight( Component c )
        {
            Component parent = c.getParent();
            Component child = c;

            while ( parent != null )
            {
                if ( parent instanceof JSplitPane
                     && ((JSplitPane)parent).getOrientation() == JSplitPane.HORIZONTAL_SPLIT )
                {
                    return ((JSplitPane)parent).getLeftComponent() == child;
                }

                child = parent;
                parent = child.getParent();
            }

            return false;
        }

        /**
         * Same climb as needRightHighlight, but it stops at the nearest vertical split and checks
         * whether c's branch is its top component.
         */
        private boolean needBottomHighlight( Component c )
        {
            Component parent = c.getParent();
            Component child = c;

            while ( parent != null )
            {
                if ( parent instanceof JSplitPane
                     && ((JSplitPane)parent).getOrientation() == JSplitPane.VERTICAL_SPLIT )
                {
                    return ((JSplitPane)parent).getTopComponent() == child;
                }

                child = parent;
                parent = child.getParent();
            }

            return false;
        }

    }

    /**
     * Created on first request and then shared by every caller.
     */
    private static Border sBottomRightBorder;

    static Border getBottomRightBorder()
    {
        if ( sBottomRightBorder == null )
        {
            sBottomRightBorder = new BottomRightBorder();
        }
        return sBottomRightBorder;
    }

    /**
     * Both must hold: the platform version must equal 5 and the split pane UI class must be the
     * Windows one.
     */
    static boolean needBottomRightBorder()
    {
        return PlatformInfo.getVersion() == 5
               && UIManager.get( "SplitPaneUI" ).equals( "com.sun.java.swing.plaf.windows.WindowsSplitPaneUI" );
    }
}
