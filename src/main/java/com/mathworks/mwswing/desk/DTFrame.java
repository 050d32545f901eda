/*
 * Implements a desktop top-level frame that registers with its Desktop and, when built
 * undecorated, draws its own chrome: a title bar with buttons, dragging by the title bar, resizing
 * by the border, and a full-screen mode. The nested listeners work on the outer frame and share
 * its state, for example the cached fMinimumSize used by both getMinimumSize and the border
 * resizer. A window state requested before the frame is displayable is stored in fPendingState and
 * applied when the window opens. An optional status bar sits in a south panel, and the menu bar
 * gets a mouse listener that offers toolbar toggles as a popup.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJCornerGrip;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.Assert;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.event.MouseInputAdapter;

/**
 * General desktop frame implementation.
 */
public class DTFrame extends MJFrame implements DTSelectable, PropertyChangeListener {
    /**
     * May be null; the constructor and dispose check it before registering or deregistering.
     */
    protected Desktop fDesktop;
    /**
     * Set only by the three-argument constructor when undecorated is true; it enables the custom
     * chrome, full screen and the computed minimum size.
     */
    protected boolean fIsUndecorated;
    /**
     * Non-null only for undecorated frames, so every use on a shared path checks for null first.
     */
    protected DTTitleBar fTitleBar;
    /**
     * Cache filled lazily by getMinimumSize for undecorated frames; BorderMouseListener reads the
     * field directly after first forcing that fill.
     */
    protected Dimension fMinimumSize;
    protected DTWindowMenu fWindowMenu;
    protected DTDesktopMenu fDesktopMenu;
    /**
     * Menu bar held while in full screen and put back when full screen ends.
     */
    protected JMenuBar fSaveMenuBar;
    protected MouseListener fMenuBarMouseListener;
    protected MJStatusBar fStatusBar;
    protected MJCornerGrip fCornerGrip;
    /**
     * Holds the status bar in its center and, off Macintosh, the corner grip on its east side; it
     * exists only while a status bar is set.
     */
    protected MJPanel fSouthPanel;
    /**
     * Starts true, so the first status bar is added to the content pane at once.
     */
    protected boolean fIsStatusBarVisible = true;
    protected MJAbstractAction fToggleStatusBarAction;
    protected boolean fCreatedDuringLayoutRestore;
    /**
     * NORMAL here means no state is pending; any other value is applied by a one-shot windowOpened
     * listener.
     */
    protected int fPendingState = NORMAL;
    /**
     * Captured when the first non-normal pending state is requested, and read once the window
     * opens.
     */
    protected boolean fPendingIsRestore;
    protected static ImageIcon sReducedMatlabIcon = null;

    /**
     * Pixels along an edge, measured from a corner, within which getCursorType picks a diagonal
     * resize cursor.
     */
    protected static final int CORNER_THRESHOLD = 16;
    protected static final int CASCADE_OFFSET = 20;
    protected static final Point INITIAL_UPPER_LEFT = new Point(5, 5);
    /**
     * Shared by every frame; the huge start value makes the first getCascadeLocation call fall off
     * screen and reset to the screen origin plus INITIAL_UPPER_LEFT.
     */
    static Point sUpperLeft = new Point(1000000, 1000000);

    /**
     * With screen bounds (0,0,1280,1024) and a 400x300 frame, the first call resets to (5,5) and
     * returns it, the next returns (25,25), and so on until x+400 passes 1280 or y+300 passes
     * 1024, when it wraps back to (5,5).
     */
    protected static Point getCascadeLocation(Dimension size) {
        Rectangle screenBounds = MJUtilities.getScreenBounds();
        if (sUpperLeft.x + size.width > screenBounds.x + screenBounds.width
            ||  sUpperLeft.y + size.height > screenBounds.y + screenBounds.height)
            sUpperLeft.setLocation(screenBounds.x+INITIAL_UPPER_LEFT.x, screenBounds.y+INITIAL_UPPER_LEFT.y);
        Point result = new Point(sUpperLeft);
        // Advanced after copying, so the caller gets the position before the offset is added.
        sUpperLeft.translate(CASCADE_OFFSET, CASCADE_OFFSET);
        return result;
    }

    public DTFrame(Desktop desktop) {
        this(desktop, (String) null, false);
    }

    public DTFrame(Desktop desktop, String title) {
        this(desktop, title, false);
    }

    /**
     * Decorated frames return early and keep native decoration; only the undecorated path builds
     * the title bar, border, and move, resize and full-screen listeners.
     */
    public DTFrame(Desktop desktop, String title, boolean undecorated) {
        super(title);
        setName("DesktopFrame");
        fDesktop = desktop;
        if(fDesktop != null) {
            fDesktop.addFrame(this);
            // Read once here; later changes to the desktop's restore flag do not update it.
            fCreatedDuringLayoutRestore = fDesktop.isRestoringLayout();
        }

        getContentPane().setLayout(new BorderLayout());

        // Installed for every frame: the corner grip is hidden while maximized, when the frame
        // cannot be resized.
        addWindowStateListener(new WindowStateListener() {
            public void windowStateChanged(WindowEvent e) {
                if(fCornerGrip != null)
                    fCornerGrip.setVisible(!isMaximized());
            }
        });

        if(!undecorated)
            return;

        // Simulate undecorated
        fIsUndecorated = true;
        // Frame.setUndecorated must run before the frame is displayable, which holds inside the
        // constructor.
        setUndecorated(true);
        if(fIsUndecorated)
            setMaximizedBounds(MJUtilities.getScreenBounds());

        // Prepare decoration
        rootPane.setBorder(DTBorderFactory.createFrameBorder());
        // One handler serves all three listener slots of the title bar, telling buttons apart by
        // their action command.
        TitleButtonHandler buttonHandler = new TitleButtonHandler();
        fTitleBar = new DTTitleBar(null, buttonHandler, buttonHandler, buttonHandler);
        fTitleBar.setTitle(title);
        ((DTRootPane) rootPane).setTitleBar(fTitleBar);

        // Install window state tracker
        WindowTracker tracker = new WindowTracker(this);
        // Keeps the title bar's active look and its maximize/restore button in step with the
        // window.
        addWindowListener(tracker);
        addWindowStateListener(tracker);

        // Install dragger
        TitleBarMouseListener mover = new TitleBarMouseListener(this);
        // Presses and drags on the title bar move the frame.
        fTitleBar.addMouseListener(mover);
        fTitleBar.addMouseMotionListener(mover);

        // Prepare full screen handler
        getGlassPane().addMouseListener(new FullScreenMouseListener(this));

        // Install resizor
        BorderMouseListener resizer = new BorderMouseListener(this);
        // Listening on the root pane means the border insets define the resize zones that
        // getCursorType tests.
        getRootPane().addMouseListener(resizer);
        getRootPane().addMouseMotionListener(resizer);
    }

    /**
     * Installed only for undecorated frames, so fTitleBar is non-null in every handler.
     */
    static class WindowTracker extends WindowAdapter {
        private final DTFrame frame;
        WindowTracker(DTFrame frame) { this.frame = frame; }

        public void windowActivated(WindowEvent e) {
            frame.fTitleBar.setActive(true);
            // A repaint is needed only when the border's look depends on whether the frame is
            // active.
            if(frame.rootPane.getBorder() instanceof DTBorderFactory.SelectionDependent)
                frame.repaint();
        }
        public void windowDeactivated(WindowEvent e) {
            frame.fTitleBar.setActive(false);
            if(frame.rootPane.getBorder() instanceof DTBorderFactory.SelectionDependent)
                frame.repaint();
        }
        public void windowStateChanged(WindowEvent e) {
            if(frame.fIsUndecorated) {
                int state = frame.getExtendedState();
                // Updates the title bar's maximize/restore state from the new window state.
                frame.fTitleBar.setIsMaximized(frame.isMaximized());
            }
        }
    }

    /**
     * Moves the frame by the pointer's screen offset from the press point. On X Windows each drag
     * moves the frame only part of the way toward the pointer, and a 50 ms timer snaps it to the
     * real pointer once drag events pause.
     */
    static class TitleBarMouseListener extends MouseInputAdapter implements ActionListener {
        Point fInitialLocation, fDragStartPoint, fDragPoint, fSmoothedPoint;
        boolean fIsSmoothing;
        Timer fTimer;
        private final DTFrame frame;
        TitleBarMouseListener(DTFrame frame) { this.frame = frame; }

        public void mousePressed(MouseEvent e){
            // A maximized frame cannot be dragged; fDragPoint stays null, so mouseDragged then
            // does nothing.
            if(frame.isMaximized())
                return;
            frame.toFront();
            fInitialLocation = frame.getLocation();
            fDragStartPoint = e.getPoint();
            // Screen coordinates are needed because the title bar moves with the frame, so
            // component-relative points would shift during the drag.
            SwingUtilities.convertPointToScreen(fDragStartPoint, e.getComponent());
            fDragPoint = new Point(fDragStartPoint);
            // Stops a timer left over from an earlier press before a new one may be made.
            if(fTimer != null)
                fTimer.stop();
            fIsSmoothing = PlatformInfo.isXWindows();
            if(fIsSmoothing) {
                fSmoothedPoint = new Point(fDragStartPoint);
                // A Swing Timer repeats by default; each drag restarts it, so it fires 50 ms after
                // the last drag event and every 50 ms after that until release.
                fTimer = new Timer(50, this);
                fTimer.start();
            }
        }

        public void mouseReleased(MouseEvent e) {
            if(frame.isMaximized())
                return;
            fInitialLocation = fDragStartPoint = fDragPoint = null;
            if(fIsSmoothing) {
                fTimer.stop();
                fTimer = null;
                fSmoothedPoint = null;
            }
        }

        public void mouseDragged(MouseEvent e) {
            if(fDragPoint == null)
                return;
            // The same Point is reused: it is overwritten with component coordinates and then
            // converted in place.
            fDragPoint.x = e.getX();
            fDragPoint.y = e.getY();
            SwingUtilities.convertPointToScreen(fDragPoint, e.getComponent());

            if(!fIsSmoothing)
                moveFrame(fDragPoint);
            else {
                // Example: smoothed x 100 and pointer x 140 give (300+140)>>2 = 110, a quarter of
                // the way toward the pointer.
                fSmoothedPoint.x = smooth(fSmoothedPoint.x, fDragPoint.x);
                fSmoothedPoint.y = smooth(fSmoothedPoint.y, fDragPoint.y);
                moveFrame(fSmoothedPoint);
                fTimer.restart();
            }
        }

        void moveFrame(Point p) {
            // Example: frame at (100,200), press at screen (150,210), pointer now at (180,230)
            // gives a new location of (130,220).
            int newx = fInitialLocation.x + p.x - fDragStartPoint.x;
            int newy = fInitialLocation.y + p.y - fDragStartPoint.y;
            frame.setLocation(newx, newy);
        }
        /**
         * Weights the prior value 3 to 1 against the new one; the arithmetic shift rounds toward
         * negative infinity for negative sums.
         */
        final int smooth(int priorValue, int newValue) { return (3*priorValue + newValue) >> 2; }

        /**
         * Timer tick: when the pointer has stopped away from the smoothed point, the frame jumps
         * to the exact pointer position.
         */
        public void actionPerformed(ActionEvent e) {
            if(fDragPoint.x != fSmoothedPoint.x || fDragPoint.y != fSmoothedPoint.y) {
                fSmoothedPoint.x = fDragPoint.x;
                fSmoothedPoint.y = fDragPoint.y;
                moveFrame(fSmoothedPoint);
            }
        }
    }

    /**
     * Maps the title bar's button commands Minimize, Maximize, Restore and Close onto frame state
     * changes.
     */
    class TitleButtonHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if(e.getActionCommand() == "Minimize")
                setState(ICONIFIED);
            else if(e.getActionCommand() == "Maximize") {
                if(fIsUndecorated)
                    setMaximizedBounds(MJUtilities.getScreenBounds());
                setExtendedState(MAXIMIZED_BOTH);
            }
            else if(e.getActionCommand() == "Restore")
                setExtendedState(NORMAL);
            else if(e.getActionCommand() == "Close") {
                // Simulate the closing of a window by calling the
                // window listeners
                WindowListener[] listeners = getWindowListeners();
                // The closing event is passed straight to each registered listener on the calling
                // thread, not posted to the event queue.
                WindowEvent wEvent = new WindowEvent(DTFrame.this, WindowEvent.WINDOW_CLOSING);
                for(int i=0; i < listeners.length; ++i)
                    listeners[i].windowClosing(wEvent);
            }
        }
    }

    /**
     * Added to the glass pane, which is visible only in full screen, so any press there leaves
     * full screen.
     */
    static class FullScreenMouseListener extends MouseAdapter {
        private final DTFrame frame;
        FullScreenMouseListener(DTFrame frame) { this.frame = frame; }

        public void mousePressed(MouseEvent e) { frame.setFullScreen(false); }
    }

    /**
     * mouseMoved picks a resize cursor from the pointer's position against the root pane insets. A
     * press records the start point and bounds, and each drag resizes from those by the pointer's
     * offset, moving only the edges that the cursor names and never going below the frame's
     * minimum size.
     */
    static class BorderMouseListener extends MouseInputAdapter {
        /**
         * The resize cursor type also records which edges a drag moves.
         */
        int fCurrentCursor;
        Point fInitialPoint;
        Rectangle fInitialBounds;
        /**
         * The largest x or y the left or top edge may reach, so that dragging west or north cannot
         * shrink the frame below its minimum size.
         */
        int fXLimit, fYLimit;
        /**
         * Set by any drag that changed bounds, so that mouseReleased does one final layout pass.
         */
        boolean fButtonDown, fChangedBounds;
        private final DTFrame frame;

        BorderMouseListener(DTFrame frame) {
            this.frame = frame;
            fCurrentCursor = Cursor.DEFAULT_CURSOR;
        }

        public void mousePressed(MouseEvent e) {
            fButtonDown = true;
            // Paired with endDragResize in mouseReleased.
            frame.beginDragResize();
            prepareForDrag(e);
        }

        public void mouseReleased(MouseEvent e) {
            fButtonDown = false;
            fInitialPoint = null;
            fInitialBounds = null;
            frame.endDragResize();
            if(fChangedBounds) {
                frame.invalidate();
                frame.validate();
                frame.repaint();
                fChangedBounds = false;
            }
        }

        public void mouseExited(MouseEvent e)
        {
            // The resize cursor is kept while the button is down, so a fast drag that leaves the
            // root pane keeps resizing.
            if(!fButtonDown && fCurrentCursor != Cursor.DEFAULT_CURSOR) {
                frame.getRootPane().setCursor(Cursor.getDefaultCursor());
                frame.setCursor(Cursor.getDefaultCursor());
                fCurrentCursor = Cursor.DEFAULT_CURSOR;
            }
        }

        public void mouseDragged(MouseEvent e) 
        {
            // A drag that began away from the border does nothing.
            if(fCurrentCursor == Cursor.DEFAULT_CURSOR)
                return;

            // No drag start recorded yet: record it now and wait for the
            // next drag event.

            if(fInitialPoint == null) {
                // prepareForDrag leaves fInitialPoint null when the frame is not resizable or is
                // maximized, so this branch runs again on each later drag.
                prepareForDrag(e);
                return;
            }

            // Current state
            Rectangle bounds = frame.getBounds();
            Point current = e.getPoint();
            SwingUtilities.convertPointToScreen(current, frame.getRootPane());
            // Deltas are taken from the press point, not the previous event, so rounding errors do
            // not build up over a drag.
            int dx = current.x - fInitialPoint.x;
            int dy = current.y - fInitialPoint.y;

            // Apply deltas
            if(fCurrentCursor == Cursor.W_RESIZE_CURSOR || fCurrentCursor == Cursor.NW_RESIZE_CURSOR
               || fCurrentCursor == Cursor.SW_RESIZE_CURSOR)
            {
                // Example: x 100, width 400, minimum width 100 gives fXLimit 400; dx 350 gives x
                // 450, clamped to 400, and width 50, raised to 100 below, so the right edge stays
                // at 500.
                bounds.x = fInitialBounds.x + dx;
                bounds.width = fInitialBounds.width - dx;
                if(bounds.x > fXLimit)
                    bounds.x = fXLimit;
            }
            if(fCurrentCursor == Cursor.N_RESIZE_CURSOR || fCurrentCursor == Cursor.NW_RESIZE_CURSOR
               || fCurrentCursor == Cursor.NE_RESIZE_CURSOR)
            {
                bounds.y = fInitialBounds.y + dy;
                bounds.height = fInitialBounds.height - dy;
                if(bounds.y > fYLimit)
                    bounds.y = fYLimit;
            }
            if(fCurrentCursor == Cursor.E_RESIZE_CURSOR || fCurrentCursor == Cursor.SE_RESIZE_CURSOR
               || fCurrentCursor == Cursor.NE_RESIZE_CURSOR)
                bounds.width = fInitialBounds.width + dx;
            if(fCurrentCursor == Cursor.S_RESIZE_CURSOR || fCurrentCursor == Cursor.SW_RESIZE_CURSOR
               || fCurrentCursor == Cursor.SE_RESIZE_CURSOR)
                bounds.height = fInitialBounds.height + dy;
            // For west and north drags this pairs with fXLimit and fYLimit; for east and south
            // drags it just stops the frame shrinking further.
            if(bounds.width < frame.fMinimumSize.width)
                bounds.width = frame.fMinimumSize.width;
            if(bounds.height < frame.fMinimumSize.height)
                bounds.height = frame.fMinimumSize.height;

            // Apply bounds
            if(NativeJava.nativeLibraryExists() && PlatformInfo.isWindows())
                NativeJava.setBounds(frame, bounds.x, bounds.y, bounds.width, bounds.height);
            else {
                frame.setBounds(bounds);
                frame.invalidate();
                frame.validate();
                frame.repaint();
            }
            fChangedBounds = true;
        }

        public void mouseMoved(MouseEvent e) 
        {
            // No resize cursor is shown when the frame is not resizable or is maximized.
            if(!frame.isResizable() || frame.isMaximized())
                return;
            int newCursor = getCursorType(e.getPoint());

            // The cursor is set only when the zone changes, on both the root pane and the frame.
            if(newCursor != fCurrentCursor) {
                fCurrentCursor = newCursor;
                frame.getRootPane().setCursor(Cursor.getPredefinedCursor(fCurrentCursor));
                frame.setCursor(Cursor.getPredefinedCursor(fCurrentCursor));
            }
        }

        private void prepareForDrag(MouseEvent e) {
            if(!frame.isResizable() || frame.isMaximized())
                return;
            fInitialPoint = e.getPoint();
            SwingUtilities.convertPointToScreen(fInitialPoint, frame.getRootPane());
            fInitialBounds = frame.getBounds();
            // Called only for its side effect: on undecorated frames, which are the only ones
            // given this listener, getMinimumSize fills fMinimumSize.
            if(frame.fMinimumSize == null)
                frame.getMinimumSize();
            if(fCurrentCursor == Cursor.W_RESIZE_CURSOR ||
               fCurrentCursor == Cursor.NW_RESIZE_CURSOR || 
               fCurrentCursor == Cursor.SW_RESIZE_CURSOR)
                fXLimit = fInitialBounds.x + fInitialBounds.width - frame.fMinimumSize.width;
            if(fCurrentCursor == Cursor.N_RESIZE_CURSOR ||
               fCurrentCursor == Cursor.NW_RESIZE_CURSOR ||
               fCurrentCursor == Cursor.NE_RESIZE_CURSOR)
                fYLimit = fInitialBounds.y + fInitialBounds.height - frame.fMinimumSize.height;
        }

        /**
         * Edges are tested in the order left, top, right, bottom, and the first hit wins. Example:
         * root pane 800x600 with insets of 4: (2,10) is on the left edge with y under 16, giving
         * NW; (400,598) fails the first three tests and meets 598+4 >= 600, giving S.
         */
        int getCursorType(Point p) 
        {
            // Determine location
            Insets insets = frame.getRootPane().getInsets();
            Dimension size = frame.getRootPane().getSize();
            if(p.x <= insets.left) {
                if(p.y < CORNER_THRESHOLD)
                    return Cursor.NW_RESIZE_CURSOR;
                if(p.y + CORNER_THRESHOLD > size.height)
                    return Cursor.SW_RESIZE_CURSOR;
                return Cursor.W_RESIZE_CURSOR;
            }
            if(p.y <= insets.top) {
                if(p.x < CORNER_THRESHOLD)
                    return Cursor.NW_RESIZE_CURSOR;
                if(p.x + CORNER_THRESHOLD > size.width)
                    return Cursor.NE_RESIZE_CURSOR;
                return Cursor.N_RESIZE_CURSOR;
            }
            if(p.x + insets.right >= size.width) {
                if(p.y < CORNER_THRESHOLD)
                    return Cursor.NE_RESIZE_CURSOR;
                if(p.y + CORNER_THRESHOLD > size.height)
                    return Cursor.SE_RESIZE_CURSOR;
                return Cursor.E_RESIZE_CURSOR;
            }
            if(p.y + insets.bottom >= size.height) {
                if(p.x < CORNER_THRESHOLD)
                    return Cursor.SW_RESIZE_CURSOR;
                if(p.x + CORNER_THRESHOLD > size.width)
                    return Cursor.SE_RESIZE_CURSOR;
                return Cursor.S_RESIZE_CURSOR;
            }
            return Cursor.DEFAULT_CURSOR;
        }
    }

    /**
     * Reserves a 2-pixel top inset and draws a one-pixel highlight line along the top of the south
     * panel.
     */
    static class SouthBorder extends AbstractBorder {
        public Insets getBorderInsets(Component c) {
            return new Insets(2, 0, 0, 0);
        }

        /**
         * Gives the same values as the one-argument form, written into the caller's Insets.
         */
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.bottom = 0;
            insets.right = 0;
            insets.left = 0;
            insets.top = 2;
            return insets;
        }

        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            // Draw the top line only when the component just above is not
            // a split pane.

            boolean drawLine = true;
            // Checked only when PlatformInfo.getVersion() is at least 6; the test looks at the
            // deepest component one pixel above the border's top edge.
            if(PlatformInfo.getVersion() >= 6) {
                // Adding the component's own position moves the border origin into parent
                // coordinates; the y-1 picks the row just above.
                Component nObject = SwingUtilities.getDeepestComponentAt(c.getParent(), c.getX() + x, c.getY() + y-1);
                drawLine = !(nObject instanceof JSplitPane);
            }

            if(drawLine) {
                // The Graphics color is restored so painting after the border is not affected.
                Color saveColor = g.getColor();
                g.setColor(UIManager.getColor("controlLtHighlight"));
                g.drawLine(x, y, x+width-1, y);
                g.setColor(saveColor);
            }
        }
    }

    public Desktop getDesktop() {
        return fDesktop;
    }

    /**
     * Returns whether this is the desktop's main frame.
     */
    public boolean isMainFrame() {
        // The base class always answers false; setExtendedState uses this when a restored layout
        // brings the main frame forward.
        return false;
    }

    /**
     * Returns null when the source is not a Component or its enclosing frame is not a DTFrame.
     */
    public static DTFrame getFrame(final MouseEvent event) {
        Object source = event.getSource();
        MJFrame mJFrame = null;
        if (source instanceof Component) {
            mJFrame = MJFrame.getFrame((Component)event.getSource());
        }
        return (mJFrame instanceof DTFrame) ? (DTFrame) mJFrame : null;
    }

    public DTWindowMenu getWindowMenu() {
        // Made on first request and kept until dispose disposes it and clears the field.
        if(fWindowMenu == null)
            fWindowMenu = new DTWindowMenu(fDesktop, this);
        return fWindowMenu;
    }

    public DTDesktopMenu getDesktopMenu() {
        return fDesktopMenu;
    }

    public void setTitle(String title) {
        super.setTitle(title);
        // Keeps the custom title bar in step; decorated frames have none.
        if(fTitleBar != null)
            fTitleBar.setTitle(title);
    }

    /**
     * A null icon or one that is not an ImageIcon falls back to the default large window icon,
     * while the title bar then gets the default small icon.
     */
    public void setIcon(Icon icon) {
        if(icon != null && icon instanceof ImageIcon) {
            setIconImage(((ImageIcon) icon).getImage());
            if(fTitleBar != null)
                fTitleBar.setIcon(icon);
        } else {
            setIconImage(getMatlabIcon().getImage());
            if(fTitleBar != null)
                fTitleBar.setIcon(getSmallMatlabIcon());
        }
    }

    /**
     * Like setIcon but sets the small window icon; the fallback also uses the default small icon.
     */
    public void setSmallIcon(Icon icon) {
        if(icon != null && icon instanceof ImageIcon) {
            setSmallIconImage(((ImageIcon) icon).getImage());
            if(fTitleBar != null)
                fTitleBar.setIcon(icon);
        } else {
            setSmallIconImage(getSmallMatlabIcon().getImage());
            if(fTitleBar != null)
                fTitleBar.setIcon(getSmallMatlabIcon());
        }
    }

    public void setMenuBarNeighbor(JComponent neighbor) {
        if(rootPane instanceof DTRootPane)
            ((DTRootPane) rootPane).setMenuBarNeighbor(neighbor,
                                                       PlatformInfo.isMacintosh() ? 7 : 3);
    }

    // Return the menu bar neighbor
    public JComponent getMenuBarNeighbor() {
        if(rootPane instanceof DTRootPane)
            return ((DTRootPane) rootPane).getMenuBarNeighbor();
        return null;
    }

    /**
     * Moves the shared menu bar mouse listener from the old bar to the new one. Only menus present
     * now get it; menus added to the bar later do not.
     */
    public void setJMenuBar(JMenuBar menubar) {
        JMenuBar current = getJMenuBar();
        if(current != null)
            removeListener(current);
        super.setJMenuBar(menubar);
        if(menubar != null)
            addListener(menubar);
    }

    /**
     * Popup triggers are checked on both press and release because platforms differ in which event
     * is the trigger.
     */
    static class MenuBarMouseListener extends MouseAdapter {
        private final DTFrame frame;
        MenuBarMouseListener(DTFrame frame) { this.frame = frame; }

        public void mousePressed(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                showContextMenu(evt);
                evt.consume();
            } else if (MJUtilities.isPopupPrecursor(evt)) {
                // Clear the current menu selection
                evt.consume();
                MenuSelectionManager.defaultManager().clearSelectedPath();
            }
        }

        public void mouseReleased(MouseEvent evt) {
            if (evt.isPopupTrigger()) {
                showContextMenu(evt);
                evt.consume();
            }
        }

        /**
         * Builds one check-box item per toolbar, bound to that toolbar's toggle action; nothing is
         * shown when there is no container, it offers no toggles, or it has no toolbars.
         */
        private void showContextMenu(MouseEvent me) {
            DTToolBarContainer toolBarContainer = frame.getToolBarContainer();
            if (toolBarContainer == null || !toolBarContainer.offerToggles())
                return;
            MJPopupMenu menu = new MJPopupMenu();
            int toolBarCount = toolBarContainer.getToolBarCount();
            for (int i = 0; i < toolBarCount; i++) {
                Action action = toolBarContainer.getToggleAction(i);
                menu.add(new MJCheckBoxMenuItem(action));
            }
            // An empty menu is never shown.
            if (menu.getComponentCount() > 0) {
                Component component = (Component) me.getSource();
                Point pnt = me.getPoint();

                // If the component is a JMenu, force the display of the
                // popup menu to be on the menu bar (opposed to just at the top
                // of the menu on its popup menu.)

                if (component instanceof JMenu) {
                    Component parent = component.getParent();
                    pnt = SwingUtilities.convertPoint(component, pnt, parent);
                    component = parent;
                }

                menu.show(component, pnt.x, pnt.y);
            }
        }
    }

    private void addListener(JMenuBar menu) {
        // Made once and reused, so removeListener removes the same instance that was added.
        if (fMenuBarMouseListener == null)
            fMenuBarMouseListener = new MenuBarMouseListener(this);
        menu.addMouseListener(fMenuBarMouseListener);
        for (int i = 0, c = menu.getMenuCount(); i < c; i++) {
            JMenu jMenu = menu.getMenu(i);
            if (jMenu != null)
                jMenu.addMouseListener(fMenuBarMouseListener);
        }
    }

    private void removeListener(JMenuBar menu) {
        if (fMenuBarMouseListener != null) {
            menu.removeMouseListener(fMenuBarMouseListener);
            for (int i = 0, c = menu.getMenuCount(); i < c; i++) {
                JMenu jMenu = menu.getMenu(i);
                if (jMenu != null)
                    jMenu.removeMouseListener(fMenuBarMouseListener);
            }
        }
    }

    protected DTToolBarContainer getToolBarContainer() {
        // The base frame has no toolbars, so its menu bar never shows the toolbar popup.
        return null;
    }

    /**
     * While the frame is not displayable, the requested state is recorded and re-applied by a
     * one-shot listener when the window opens. Only the first non-normal request adds that
     * listener; later requests just overwrite fPendingState, so the last one wins, and a later
     * NORMAL makes the listener do nothing. super is called in every case.
     */
    public void setExtendedState(int state) {
        if(!isDisplayable()) {
            if(state != NORMAL && fPendingState == NORMAL) {
                // Add a listener that applies the pending state once the window opens
                fPendingIsRestore = fDesktop != null && fDesktop.isRestoringLayout();
                addWindowListener(new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        if(fPendingState != NORMAL) {
                            // An undecorated frame opening maximized gets its maximized bounds and
                            // title bar button set before the state is applied.
                            if(fIsUndecorated && fPendingState == MAXIMIZED_BOTH) {
                                    setMaximizedBounds(MJUtilities.getScreenBounds());
                                    if(fTitleBar != null) {}
                                    fTitleBar.setIsMaximized(true);
                            }
                            // Calls the superclass method directly, skipping this override's
                            // pending-state handling.
                            DTFrame.super.setExtendedState(fPendingState);
                            // When restoring a layout, bring the main frame
                            // back to the front.
                            if(fPendingIsRestore && !isMainFrame() && fDesktop.hasMainFrame())
                                fDesktop.getMainFrame().toFront();
                        }
                        // The listener removes itself, so it runs for only one window opening.
                        removeWindowListener(this);
                    }
                });
            }
            fPendingState = state;
            // On Windows, a frame set iconified before it is displayable gets a one-shot listener
            // that re-lays it out on its first deiconify.
            if(state == ICONIFIED && PlatformInfo.isWindows()) {
                addWindowListener(new WindowAdapter() {
                    public void windowDeiconified(WindowEvent e) {
                        invalidate();
                        validate();
                        repaint();
                        removeWindowListener(this);
                    }
                });
            }
        }
        super.setExtendedState(state);
    }

    /**
     * Replacing one bar with another carries the old text over; setting the first bar builds the
     * south panel; setting null removes the panel. Passing the current bar again, including null
     * twice, does nothing.
     */
    public void setStatusBar(MJStatusBar statusBar) {
        if(statusBar != fStatusBar) {
            String statusText = null;

            if(fStatusBar != null) {
                // Save the current status bar
                statusText = fStatusBar.getText();
                fSouthPanel.remove(fStatusBar);
            }
            else if(statusBar != null && fSouthPanel == null) {
                // Install the new status bar
                fSouthPanel = new MJPanel(new BorderLayout());
                fSouthPanel.setBorder(new SouthBorder());
                if(!PlatformInfo.isMacintosh()) {
                    fCornerGrip = new MJCornerGrip();
                    fSouthPanel.add(fCornerGrip, BorderLayout.EAST);
                }
                // When the status bar is hidden the panel is not added yet;
                // setStatusBarVisible(true) adds it later.
                if(fIsStatusBarVisible)
                    getContentPane().add(fSouthPanel, BorderLayout.SOUTH);
            }
            
            fStatusBar = statusBar;
            
            if(fStatusBar != null) {
                // The new bar gets the previous bar's text, or null when there was none.
                fStatusBar.setText(statusText);
                fSouthPanel.add(fStatusBar, BorderLayout.CENTER);
            } 
            else if(fSouthPanel != null) {
                // New status bar is null
                getContentPane().remove(fSouthPanel);
                fSouthPanel = null;
            }
        }
    }

    public MJStatusBar getStatusBar() {
        return fStatusBar;
    }

    public boolean hasStatusBar() {
        return fStatusBar != null;
    }

    public void setStatusText(String statusText) {
        if(fStatusBar != null)
            fStatusBar.setText(statusText);
    }

    public void setStatusBarVisible(boolean visible) {
        // The equality check makes repeated calls with the same value do nothing.
        if (visible != fIsStatusBarVisible) {
            fIsStatusBarVisible = visible;
            if (fToggleStatusBarAction != null)
                fToggleStatusBarAction.setSelected(visible);
            // The visibility flag is stored even without a status bar, so a bar set later follows
            // it.
            if (hasStatusBar()) {
                if (visible)
                    getContentPane().add(fSouthPanel, BorderLayout.SOUTH);
                else
                    getContentPane().remove(fSouthPanel);
            }
            invalidate();
            validate();
            repaint();
        }
    }

    public boolean isStatusBarVisible() {
        return fIsStatusBarVisible;
    }


    /**
     * Reads the new state from the source button, so it must be fired by an AbstractButton such as
     * a check-box menu item.
     */
    static class ToggleStatusBarAction extends MJAbstractAction {
        private final DTFrame frame;
        public ToggleStatusBarAction(DTFrame frame) {
            super(Desktop.sRes.getString("menuitem.StatusBar"));
            this.frame = frame;
            setComponentName("ToggleStatusBar");
            // The initial selection matches the frame's current status bar visibility.
            setSelected(frame.fIsStatusBarVisible);
        }

        public void actionPerformed(ActionEvent e) {
            AbstractButton button = (AbstractButton)e.getSource();
            frame.setStatusBarVisible(button.isSelected());
        }
    }

    /**
     * Return an action whose selection state is reflected in (and controls) the display of the
     * frame's status bar. Action's like a check box, and its display state can be used in menus
     * set up for this purpose.
     */
    public Action getToggleStatusBarAction() {
        if (fToggleStatusBarAction == null)
            fToggleStatusBarAction = new ToggleStatusBarAction(this);
        return fToggleStatusBarAction;
    }

    public void addClient(DTClient c, DTLocation location) {
        // The location is ignored here; the frame only subscribes to the client's property
        // changes, which propertyChange ignores.
        c.addPropertyListener(this);
    }

    public void removeClient(DTClient c) {
        DTLocation location = c.getLocation();
        // The client must be located in this frame; its location is then detached from the frame.
        Assert._assert(location != null && location.getFrame() == this);
        location.setFrame(null);
        c.removePropertyListener(this);
    }

     public boolean isSelected() {
        // Selection means the window is active.
        return isActive();
    }

    public void setSelected(boolean value) {
        if(value)
            toFront();
        else
            toBack();
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Not needed for frame objects
    }

    /**
     * Only undecorated frames support full screen.
     */
    public boolean canShowFullScreen() { return fIsUndecorated; }
    /**
     * Turning full screen on saves the menu bar, strips the border, menu bar and title bar,
     * maximizes the frame and shows the glass pane, so any click exits. Turning it off restores
     * those pieces and returns to the NORMAL state.
     */
    public void setFullScreen(boolean fullScreen) {
        if(!canShowFullScreen())
            return;
        if(fullScreen) {
            // Turn on full screen
            fSaveMenuBar = rootPane.getJMenuBar();
            rootPane.setBorder(null);
            rootPane.setJMenuBar(null);
            if(rootPane instanceof DTRootPane)
                ((DTRootPane) rootPane).setTitleBar(null);
            setExtendedState(MAXIMIZED_BOTH);
            getGlassPane().setVisible(true);
        }
        else {
            rootPane.setBorder(DTBorderFactory.createFrameBorder());
            rootPane.setJMenuBar(fSaveMenuBar);
            if(rootPane instanceof DTRootPane)
                ((DTRootPane) rootPane).setTitleBar(fTitleBar);
            setExtendedState(NORMAL);
            getGlassPane().setVisible(false);
        }
    }

    /**
     * For undecorated frames the minimum height is the title bar's preferred height plus the root
     * pane's top and bottom insets, and the width is fixed at 100. The result is computed once and
     * cached.
     */
    public Dimension getMinimumSize() {
        if(!fIsUndecorated)
            return super.getMinimumSize();
        if(fMinimumSize == null) {
            Insets insets = rootPane.getInsets();
            fMinimumSize = fTitleBar.getPreferredSize();
            fMinimumSize.height += insets.top + insets.bottom;
            fMinimumSize.width = 100;
        }
        // A copy is returned so callers cannot change the cached size.
        return new Dimension(fMinimumSize);
    }

    /**
     * Override default Window behavior.
     */
    public void dispose() {
        // State is saved first, while menus, status bar and content are still in place.
        saveState();

        if (fDesktop != null) {
            fDesktop.removeFrame(this);
        }

        JMenuBar jmb = getJMenuBar();
        if (jmb instanceof DTMenuBar)
            ((DTMenuBar) jmb).dispose();

        // Goes through the override, which also removes the menu bar mouse listener.
        setJMenuBar(null);

        if (fStatusBar != null)
            fSouthPanel.remove(fStatusBar);

        if (fWindowMenu != null)
            fWindowMenu.dispose();

        if (fDesktopMenu != null)
            fDesktopMenu.dispose();

        fWindowMenu = null;
        fDesktopMenu = null;

        getContentPane().removeAll();

        try {
            // An IllegalStateException from the superclass dispose is caught and ignored.
            super.dispose();
        }
        catch (IllegalStateException ignored) {}
    }

    // Override to actually save state in a subclass
    // Called from dispose()
    void saveState() {}

    /**
     * JFrame's constructor obtains its root pane from this method, so every DTFrame has a
     * DTRootPane.
     */
    protected JRootPane createRootPane() {
        return new DTRootPane();
    }
}
