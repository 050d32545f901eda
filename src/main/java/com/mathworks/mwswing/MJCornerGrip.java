package com.mathworks.mwswing;

import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ComponentUI;

/**
 * The corner grip is a swing component that is placed in a corner of the window which
 * can be used to resize the window just as a corner and edge could be used to resize a 
 * full frame window.  When the mouse is over the corner grip, the resize cursor is
 * shown.  When the mouse is pressed down on
 * the grip, the window will start being resized as though the current mouse position is
 * the edge or corner of the window that the grip is attached to. 
 * 
 */
public class MJCornerGrip extends JComponent
{
    /** the current component that will be resized when the corner grip is dragged. */
    protected Component fComponentToResize;
    /**
     * Current state of the drag resize operation.
     */
    protected boolean fIsBeingDragged;

    /** width the corner grip for windows */
    private static final int WINDOWS_WIDTH = 12;
    /** height the corner grip for windows */
    private static final int WINDOWS_HEIGHT = 16;
    /** height of the buffer area in the corner for the mac */
    private static final int MAC_HEIGHT = 16; 
    /** width of the buffer area in the corner for the mac */
    private static final int MAC_WIDTH = 16;
    
    /** id used to decide which UI (Windows on Windows, etc) */
    private static final String UI_CLASS_ID = "CornerGripUI";
    /** color of the square in the lower left of the macs corner grip */
    private static final Color MAC_BOX_COLOR = new Color(217, 217, 217);
    /** color of the diagonal stripes in the corner grip on the mac */
    private static final Color MAC_STRIPE_COLOR = new Color(125, 125, 125);
    /** color to draw the background behind the dots on the xp grabhandle */
    private static final Color XP_PATCH_COLOR = new Color(184, 180, 163);

    /**
     * Windows message ids posted to an MJFrame's native window when a grip drag starts and ends.
     */
    private static final int WM_ENTERSIZEMOVE = 0x0231;
    private static final int WM_EXITSIZEMOVE = 0x0232;

    /**
     * Static block which sets the default native specific UI for this component.
     */
    static {
        // The UI class is chosen once, when this class loads, by platform. The strings are binary
        // names of the nested classes below, so renaming one breaks the lookup.
        UIDefaults defaults = UIManager.getDefaults();
        if (PlatformInfo.isWindows())
        {
            if (PlatformInfo.useWindowsXPAppearance())
            {
                defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJCornerGrip$WindowsXPUI");
            }
            else
            {
                defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJCornerGrip$WindowsUI");
            }
        }
        else if (PlatformInfo.isMacintosh())
        {
            defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJCornerGrip$MacUI");
        }
        else
        {
            defaults.put(UI_CLASS_ID, "com.mathworks.mwswing.MJCornerGrip$BasicUI");
        }
    }

    /** 
     * Constructs a CornerGrip which can be added to any container, but only really 
     * useful for Frames, Dialogs, and Windows.
     */
    public MJCornerGrip()
    {
        super();
        // UIManager.getUI calls the static createUI of the class registered under getUIClassID.
        // Each createUI here returns a new UI, so every grip has its own mouse listener and drag
        // state.
        updateUI();
    }

    /**
     * Sets the component that will be resized when the corner grip is dragged.
     * @param component the component to be resized.
     */
    public void setComponentToResize(Component component){
        fComponentToResize = component;
    }

    /**
     * Gets the component that will be resized when the corner grip is dragged.  This
     * is the component that was specified through setComponentToResize() unless 
     * null was the paramater.   If null was passed into setComponentToResize(),
     * then this method will go up the tree heirarchy towards the root until it 
     * reaches a Window or JInternalFrame.
     * @return the component to resize when the corner grip is dragged
     */
    public Component getComponentToResize(){
        if (fComponentToResize != null) {
            return fComponentToResize;
        }
        // With no component set, the nearest Window or JInternalFrame ancestor is used. If there
        // is none, the loop ends with parent null and null is returned.
        Component parent = getParent();
        while(parent != null){
            if (parent instanceof Window || parent instanceof JInternalFrame){
                return parent;
            }
            parent = parent.getParent();
        }
        return parent;
    }

    /** 
     * Whether the corner grip is currently being dragged or not. 
     * @return current state of the drag resize operation.
     */
    public boolean isBeingDragged()
    {
        return fIsBeingDragged;
    }
    /** overriding updateUI so this can find the correct specific look and feel. */
    public void updateUI()
    {
        setUI(UIManager.getUI(this));
    }

    /**
     * The UIClassID is the key for the UI defaults table that is used to find out
     * which specific look and feel component UI class to create for this instance.
     * @return the UIClassID so that the correct specific UI can be created
     */
    public String getUIClassID()
    {
        return UI_CLASS_ID;
    }

    /** 
     * Base line UI for the MJCornerGrip.  Basic functionallity is provided by this class
     * which includes hooking up a mouse listener for moving the mouse over this component.
     * subclasses should just override the getPreferredSize and paint methods.
     */
    public static class BasicUI extends ComponentUI
    {
        /** mouse listener which checks used to find if the corner grip was manipulated,
         * pressed, or dragged. */
        protected MouseInputListener fMouseListener;

        /** 
         * return the corner grip UI component for look and feels that do not provide a
         * custom UI.
         * 
         * @param component the comonent that will be using this shared instance of this UI.
         * 
         * @return a new BasicUI entry point for the corner grip.
         */
        public static ComponentUI createUI(JComponent component)
        {
            return new BasicUI();
        }

        /** Creates the customised cornergrip UI listener */
        public BasicUI()
        {
            super();
            // The listener holds per-drag state, so one UI instance must serve only one grip.
            fMouseListener = new CornerMouseListener(this);
        }

        /** 
         * Adds the CornerGripUI mouse listener to handle mouse motions over 
         * the component. 
         * @param component the component that will use this UI.
         */
        public void installUI(JComponent component)
        {
            // Both registrations are needed. Press, release and exit arrive through the mouse
            // listener; move and drag arrive through the motion listener.
            component.addMouseListener(fMouseListener);
            component.addMouseMotionListener(fMouseListener);
        }

        /** 
         * uninstalls the CornerGripUI mouse listener which handles mouse motions
         * over the component. 
         * @param component the component that will use this UI.
         */
        public void uninstallUI(JComponent component) {
            component.removeMouseListener(fMouseListener);
            component.removeMouseMotionListener(fMouseListener);
        }

        /** 
         * For the basic UI the corner grip is not painted graphically on the 
         * screen and therefor has no preferred size.
         * 
         * @param component the component that will use this UI.
         * @return (0,0) since nothing will be painted.
         */
        public Dimension getPreferredSize(JComponent component)
        {
            // BasicUI does not override paint, so nothing is drawn and the grip asks for no room.
            return new Dimension(0, 0);
        }

        /** 
         * Returns the desired cursor type (Default or the Resize_Southeast_Cursor)
         * depending on whether the location is in the corner grip or not.
         * @param component the component which contains the CornerGrip location
         * @param location coordinates of the mouse location used to decide whether 
         * the mouse is in the corner grip or not. 
         * @return the appropriate cursor type for this location
         */
        int getCursorType(JComponent component, Point location) {
            // location is in grip coordinates, so the resize cursor shows anywhere inside the
            // grip's bounds.
            if (component.contains(location)) {
                return Cursor.SE_RESIZE_CURSOR;
            } else {
                return Cursor.DEFAULT_CURSOR;
            }
        }

        /**
         * The mouse listener handles changing the cursor when when the mouse is in the 
         * corner grip and resizing the window or component which contains the corner 
         * grip.
         */
        static class CornerMouseListener extends MouseInputAdapter
        {
            /** the window or component that is being resized. */
            Component fResizeComponent;
            /** the current cursor type either default or diagnonal resize */
            int fCurrentCursor;
            /** the last point when the mouse was dragged */
            Point fLastPoint;
            /** whether bounds actually changed */
            boolean fChangedBounds; 
            /** store reference to outer instance */
            private final BasicUI ui;

            /** Constructor for the mouse listener */
            CornerMouseListener(BasicUI ui)
            {
                super();
                this.ui=ui;
                fCurrentCursor = Cursor.DEFAULT_CURSOR;
            }
            /** mousePressed */
            public void mousePressed(MouseEvent e) {
                fLastPoint = e.getPoint();
                final MJCornerGrip grip = (MJCornerGrip) e.getSource();
                // Drag positions are kept in screen coordinates because the grip sits in the
                // corner of the component being resized and moves with it. Deltas taken in grip
                // coordinates would be skewed by the grip's own movement.
                SwingUtilities.convertPointToScreen(fLastPoint, grip);
                fResizeComponent = grip.getComponentToResize();
                // The flag is set even when no component to resize is found. mouseDragged then
                // does nothing until release.
                grip.fIsBeingDragged = true;
                // beginDragResize here and endDragResize on release are paired only for MJFrame
                // targets. The Windows enter and exit size-move messages are posted alongside
                // them.
                if (fResizeComponent instanceof MJFrame) {
                    final MJFrame frame = (MJFrame) fResizeComponent;
                    frame.beginDragResize();
                    if (NativeJava.nativeLibraryExists() && PlatformInfo.isWindows())
                    {
                        NativeJava.winPostMessage(frame.getHWnd(), WM_ENTERSIZEMOVE, 0, 0);
                    }
                }
            }

            /** mouseReleased */
            public void mouseReleased(MouseEvent e)
            {
                final MJCornerGrip grip = (MJCornerGrip) e.getSource();
                grip.fIsBeingDragged = false;
                if (fResizeComponent instanceof MJFrame) {
                    final MJFrame frame = (MJFrame) fResizeComponent;
                    frame.endDragResize();
                    if (NativeJava.nativeLibraryExists() && PlatformInfo.isWindows())
                    {
                        NativeJava.winPostMessage(frame.getHWnd(), WM_EXITSIZEMOVE, 0, 0);
                    }
                }
                // Only a drag that changed bounds triggers the final layout and repaint. A plain
                // click leaves the component untouched.
                if (fChangedBounds) {
                    fResizeComponent.invalidate();
                    fResizeComponent.validate();
                    fResizeComponent.repaint();
                    fChangedBounds = false;
                }
                // Clearing these ends the drag. mouseExited can then reset the cursor, and a drag
                // without a press starts from a fresh baseline.
                fResizeComponent = null;
                fLastPoint = null;
            }

            /** mouseExited */
            public void mouseExited(MouseEvent e)
            {
                // While a drag runs (fResizeComponent set), the resize cursor is kept even if the
                // pointer leaves the grip.
                if (fResizeComponent == null && fCurrentCursor != Cursor.DEFAULT_CURSOR) {
                    final MJCornerGrip grip = (MJCornerGrip) e.getSource();
                    grip.setCursor(Cursor.getDefaultCursor());
                    fCurrentCursor = Cursor.DEFAULT_CURSOR;
                }
            }
            /** mouseMoved */
            public void mouseMoved(MouseEvent e)
            {
                MJCornerGrip grip = (MJCornerGrip) e.getSource();
                int newType = ui.getCursorType(grip, e.getPoint());
                // Only update the cursor when the cursor type changes.
                if (newType != fCurrentCursor)
                {
                    fCurrentCursor = newType;
                    grip.setCursor(Cursor.getPredefinedCursor(newType));
                }
            }

            /** mouseDragged */
            public void mouseDragged(MouseEvent e)
            {
                // A drag resizes only if the last mouseMoved set the SE resize cursor and a
                // component was found on press. AWT sends drag events, not move events, while a
                // button is down, so the cursor type stays fixed for the whole drag.
                if (fCurrentCursor == Cursor.DEFAULT_CURSOR || fResizeComponent == null) {
                    return;
                }
                MJCornerGrip grip = (MJCornerGrip) e.getSource();
                // Reached when no press was seen for this drag. The first event only sets the
                // baseline and resizes nothing.
                if (fLastPoint == null) {
                    fLastPoint = e.getPoint();
                    SwingUtilities.convertPointToScreen(fLastPoint, grip);
                    return;
                }
                Point newPoint = e. getPoint();
                SwingUtilities.convertPointToScreen(newPoint, grip);
                final int w = fResizeComponent.getWidth();
                final int h = fResizeComponent.getHeight();
                // Each event applies only the movement since the previous event. For example, last
                // point (100,200), new point (110,195) and size 400x300 give 410x295.
                final int newWidth = w + (newPoint.x - fLastPoint.x);
                final int newHeight = h +  (newPoint.y - fLastPoint.y);
                
                // On Windows with the native library, a Window is resized natively and keeps its
                // current x and y. Anything else goes through setSize and is laid out at once.
                if ((fResizeComponent instanceof Window) && NativeJava.nativeLibraryExists() && PlatformInfo.isWindows())
                {
                    NativeJava.setBounds((Window)fResizeComponent, fResizeComponent.getX(), fResizeComponent.getY(), newWidth, newHeight);
                }
                else 
                {
                    fResizeComponent.setSize(newWidth, newHeight);
                    fResizeComponent.invalidate();
                    fResizeComponent.validate();
                }
                fChangedBounds = true;
                // Advancing the baseline keeps the deltas incremental. Keeping the press point
                // instead would re-apply the whole movement on every event.
                fLastPoint = newPoint;
            }
        }
    }

    /**
     * Extends the MJCornerGrip.BasicUI for windows 98 and 2000 and makes the 
     * preferred size 12x16 and then draws in the corner grip. 
     */
    public static class WindowsUI extends BasicUI
    {
        /** 
         * return the corner grip UI component for native Windows look and feels. 
         * 
         * @param component the component that will be using this instance of this UI.
         * 
         * @return a new WindowsUI for this corner grip instance.
         */
        public static ComponentUI createUI(JComponent component)
        {
            return new WindowsUI();
        }

        /** 
         * For windows the corner grip is painting graphically as a grabhandle 
         * in the corner of the window.
         * 
         * @param component the component that will use this UI.
         * @return (12,16) since thats how many pixels to draw the corner grip handles.
         */
        public Dimension getPreferredSize(JComponent component)
        {
            return new Dimension(WINDOWS_WIDTH, WINDOWS_HEIGHT);
        }

        /** 
         * Paints the three stripes of the corner grip handle.
         */
        public void paint(Graphics g, JComponent c)
        {
            // The caller's color is put back at the end because the Graphics is shared with later
            // painting.
            Color oldColor = g.getColor();

            Color highlight = UIManager.getColor("controlLtHighlight");
            Color shadow = UIManager.getColor("controlShadow");

            int width = c.getWidth();
            int height = c.getHeight();

            // Draws three groups of one highlight and two shadow diagonals, each running from the
            // bottom edge to the right edge, with a one-pixel gap after each group. For a 12x16
            // grip, the first highlight runs (0,15) to (11,4) and the last shadow (10,15) to
            // (11,14).
            int x1 = width - WINDOWS_WIDTH;
            int y1 = height - 1;
            int x2 = width - 1;
            // WINDOWS_WIDTH is used for both ends, so the stripes stay at 45 degrees in the
            // bottom-right 12x12 square whatever the grip's height.
            int y2 = height - WINDOWS_WIDTH;
            for (int i = 0; i < 3; i++) {
                g.setColor(highlight);
                g.drawLine(x1++, y1, x2, y2++);

                g.setColor(shadow);
                g.drawLine(x1++, y1, x2, y2++);
                g.drawLine(x1++, y1, x2, y2++);
                x1++;
                y2++;
            }
            g.setColor(oldColor);
        }
    }

    /**
     * Extends the MJCornerGrip.BasicUI for windows XP and makes the 
     * preferred size 12x16 and then draws in the corner grip.
     */
    public static class WindowsXPUI extends BasicUI
    {
        /** 
         * return the corner grip UI component or the Windows XP look and feel. 
         * 
         * @param component the component that will be using this instance of this UI.
         * 
         * @return a new WindowsXPUI for this corner grip instance.
         */
        public static ComponentUI createUI(JComponent component)
        {
            return new WindowsXPUI();
        }

        /** 
         * For windows the corner grip is painting graphically as a grabhandle 
         * in the corner of the window. 
         * 
         * @param component the component that will use this UI.
         * @return (12,16) since thats how many pixels to draw the corner grip handles.
         */
        public Dimension getPreferredSize(JComponent component)
        {
            return new Dimension(WINDOWS_WIDTH, WINDOWS_HEIGHT);
        }

        /** 
         * Paints the dotted patches of the corner grip handle.
         */
        public void paint(Graphics g, JComponent c)
        {
            Color oldColor = g.getColor();

            int width = c.getWidth();
            int height = c.getHeight();

            // The patches are drawn in white, then again one pixel up and left in the patch color,
            // which leaves a white edge below and right of each dot. Translating back restores the
            // origin for the caller.
            g.setColor(Color.white);
            paintPatches(g, width, height);
            g.translate(-1, -1);
            g.setColor(XP_PATCH_COLOR);
            paintPatches(g, width, height);
            g.translate(1, 1);
            g.setColor(oldColor);
        }

        private void paintPatches(Graphics g, int width, int height)
        {
            int offset = 4;
            int size = 2;
            // Row i holds 3 - i two-pixel squares spaced 4 apart from the bottom-right, giving a
            // triangle of six. For a 12x16 grip, the bottom row sits at y=13 with x=9, 5 and 1.
            for (int y = height - 3, i = 0; i < 3; i++, y -= offset) {
                for (int x = width - 3, j = i; j < 3; j++, x -= offset) {
                    g.fillRect(x, y, size, size);
                }
            }
        }
    }

    /**
     * Extends the MJCornerGrip.BasicUI and sets the preferred size and then paints 
     * the corner grip.
     */
    public static class MacUI extends BasicUI
    {
        /** 
         * return the look and feel specific UI component or the MacUI. 
         * 
         * @param component the component that will be using this instance of this UI.
         * 
         * @return a new MacUI for the corner grip.
         */
        public static ComponentUI createUI(JComponent component)
        {
            return new MacUI();
        }

        /** 
         * For Macintosh we add an additional buffer area so that we can draw the stripes
         * in the off region to look like the corner grip handle that the mac uses. 
         * 
         * @param component the component that will use this UI.
         * @return (MAC_WIDTH, MAC_HEIGHT) which is just enough room to draw the corner 
         * grip handles.
         */
        public Dimension getPreferredSize(JComponent component)
        {
            return new Dimension(MAC_WIDTH, MAC_HEIGHT);
        }

        /** 
         * Paints the three stripes of the corner grip handle.
         */
        public void paint(Graphics g, JComponent c)
        {
            Color oldColor = g.getColor();

            int width = c.getWidth();
            int height = c.getHeight();
            //add buffer + add a little bump to the width too
            int buffer = height-width;

            // fill with white background and draw the left edges
            g.setColor(Color.white);
            // With the 16x16 preferred size, buffer is 0. A grip taller than it is wide leaves the
            // top strip unpainted.
            g.fillRect(0, buffer,width, height);
            g.setColor(MAC_BOX_COLOR);
            g.drawLine(1, buffer+1, width-1, buffer+1);
            g.drawLine(1, buffer+1, 1, height-1);

            g.setColor(MAC_STRIPE_COLOR);
            Graphics2D g2d = (Graphics2D) g;
            // The previous antialiasing hint is saved and restored afterwards so the shared
            // Graphics is left as it was.
            Object hint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Three antialiased stripes, each 4 pixels shorter than the one before. For a 16x16
            // grip they run (5,14)-(14,5), (9,14)-(14,9) and (13,14)-(14,13).
            int x1 = width - (MAC_WIDTH - 5);
            int y1 = height - 2;
            int x2 = width - 2;
            int y2 = height - (MAC_HEIGHT - 5);
            for (int i = 0; i < 3; i++) {
                g.drawLine(x1, y1, x2, y2);
                x1 += 4; 
                y2 += 4;
            }
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
            g.setColor(oldColor);
        }
    }
}
