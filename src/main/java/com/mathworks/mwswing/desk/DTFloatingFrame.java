package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

class DTFloatingFrame {
    private DTFloatingPane fFloatingPane;
    private DTClient fClient;
    DTInternalFrame fInternalFrame;
    private Panel fHeavyParent;
    private MouseInputListener fTitleBarListener;
    private MouseInputListener fBorderListener;
    private ItemListener fSelectionListener;
    private ActionListener fMaximizeListener;
    private Dimension fMinimumSize;
    private boolean fNeedsHeavyParent;

    /**
     * Distance in pixels from a corner along an edge within which the diagonal resize cursor is
     * used instead of the edge cursor.
     */
    public static final int CORNER_THRESHOLD = 16;

    DTFloatingFrame(DTFloatingPane floatingPane, DTClient client, ActionListener maximizeListener) {
        fFloatingPane = floatingPane;
        fClient = client;
        fInternalFrame = client.getInternalFrame();
        fMaximizeListener = maximizeListener;
        // Read once at construction. A later change in the client is not reflected.
        fNeedsHeavyParent = fClient.mayHaveHeavyContent();

        fInternalFrame.setBorderVisible(true);
        fInternalFrame.setMinimizeListener(new FrameMinimizer());
        fInternalFrame.setMaximizeListener(maximizeListener);

        // Install listeners to manage the title bar
        fTitleBarListener = new TitleBarMouseListener(this);
        fInternalFrame.getTitleBar().addMouseListener(fTitleBarListener);
        fInternalFrame.getTitleBar().addMouseMotionListener(fTitleBarListener);

        // Install listeners to resize the frame
        fBorderListener = new BorderMouseListener(this);
        fInternalFrame.addMouseListener(fBorderListener);
        fInternalFrame.addMouseMotionListener(fBorderListener);

        // When the frame is selected, bring it to the front
        fSelectionListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    toFront();
                }
            }
        };
        fInternalFrame.addItemListener(fSelectionListener);
    }

    DTClient getClient() {
        return fClient;
    }

    DTInternalFrame getInternalFrame() {
        return fInternalFrame;
    }

    Component getFloatingComponent() {
        // The wrapping follows the pane's current mode on every call. A heavy pane gets a Panel
        // created once and reused. A light pane drops the Panel and returns the frame itself.
        if (fFloatingPane.isHeavy()) {
            if (fHeavyParent == null) {
                fHeavyParent = new Panel() {
                    // Keep the internal frame filling this panel
                    public void doLayout() {
                        fInternalFrame.setBounds(0, 0, getWidth(), getHeight());
                    }

                    // Paint without clearing the background first
                    public void update(Graphics g) {
                        paint(g);
                    }
                };
                fHeavyParent.setBackground(fInternalFrame.getBackground());
                fHeavyParent.add(fInternalFrame);
            }
            return fHeavyParent;
        }

        if (fHeavyParent != null) {
            fHeavyParent.remove(fInternalFrame);
            fHeavyParent = null;
        }
        return fInternalFrame;
    }

    /** Get the DTClient out of a component.
     *  The technique for doing this is implementation specific.
     */
    static DTClient clientInFloatingComponent(Component comp) {
        // The most common case is where the component is directly the internal frame
        if (comp instanceof DTInternalFrame) {
            return ((DTInternalFrame) comp).getClient();
        }

        // In this case, the user is asking about a heavyweight floating client.
        // The component they have is the heavy weight, and the internal frame is the
        // first thing it contains.  Pull apart the heavy weight to get the internal
        // frame, which can in turn yield a DTClient.
        if (comp instanceof Panel) {
            // A Panel is expected to hold the internal frame at index 0. A Panel holding anything
            // else yields null.
            Component wrapped = ((Panel) comp).getComponent(0);
            if (wrapped instanceof DTInternalFrame) {
                return ((DTInternalFrame) wrapped).getClient();
            }
            return null;
        }
        return null;
    }

    boolean needsHeavyParent() {
        return fNeedsHeavyParent;
    }

    void dispose() {
        // Undo the things done in the constructor.
        fInternalFrame.setBorderVisible(false);
        fInternalFrame.setMinimizeListener(null);
        fInternalFrame.setMaximizeListener(null);
        // Minimizing hides the floating component, so show the frame again before it leaves
        // floating mode.
        fInternalFrame.setVisible(true);

        fInternalFrame.getTitleBar().removeMouseListener(fTitleBarListener);
        fInternalFrame.getTitleBar().removeMouseMotionListener(fTitleBarListener);

        fInternalFrame.removeMouseListener(fBorderListener);
        fInternalFrame.removeMouseMotionListener(fBorderListener);

        fInternalFrame.removeItemListener(fSelectionListener);
        if (fHeavyParent != null) {
            fHeavyParent.remove(fInternalFrame);
            fHeavyParent = null;
        }
        // Mouse handlers check for a null internal frame, so events that arrive after dispose are
        // ignored.
        fInternalFrame = null;
        fClient = null;
    }

    /** Bring the frame to the front of other floating frames.
     */
    public void toFront() {
        fFloatingPane.toFront(fClient, false);
    }

    /** Whether the frame is in front of other floating frames.
     */
    public boolean isInFront() {
        return fFloatingPane.isInFront(fClient);
    }

    private Dimension getMinimumSize() {
        if (fMinimumSize == null) {
            Insets insets = fInternalFrame.getInsets();
            fMinimumSize = fInternalFrame.getTitleBar().getPreferredSize();
            fMinimumSize.height += insets.top + insets.bottom;
            // The minimum height keeps the title bar plus the top and bottom insets visible. The
            // minimum width is fixed at 100 pixels. The value is computed once and cached.
            fMinimumSize.width = 100;
        }
        return fMinimumSize;
    }

    /** This listener is invoked when the user minimizes a frame, by clicking on the minimize
     *  button on the frame's titlebar.  It hides the frame and marks its location as minimized.
     */
    class FrameMinimizer implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            // The floating component is the Panel when the pane is heavy, so the whole heavyweight
            // wrapper is hidden.
            getFloatingComponent().setVisible(false);
            fClient.setSelected(false);
            ((DTFloatingLocation) fClient.getLocation()).setMinimized(true);
        }
    }

    /** This mouse listener is invoked when the user clicks in the title bar of a floating frame.
     *  The listener will move the corresponding frame as the user drags their cursor.  For
     *  heavyweight frames under X Windows, the dragging is smoothed.
     */
    static class TitleBarMouseListener extends MouseInputAdapter implements ActionListener {
        Point fInitialLocation;
        Point fDragStartPoint;
        Point fDragPoint;
        Point fSmoothedPoint;
        boolean fIsSmoothing;
        Timer fTimer;
        AWTEventListener fRedirector;
        private final DTFloatingFrame floatingFrame;

        TitleBarMouseListener(DTFloatingFrame floatingFrame) {
            this.floatingFrame = floatingFrame;
        }

        public void mousePressed(MouseEvent e) {
            if (floatingFrame.fInternalFrame == null || e.isPopupTrigger()
                    || MJUtilities.isPopupPrecursor(e)) {
                return;
            }

            floatingFrame.fInternalFrame.setSelected(true);

            // We will remember the frame's initial location, relative to where the mouse was clicked.
            // When the mouse drags to a new location, we will move the frame relative to its initial
            // location, using the mouse's offset from where the drag started.
            fInitialLocation = floatingFrame.getFloatingComponent().getLocation();
            // The press point is converted to the parent's coordinates, the same space as
            // getLocation, so the frame moving under the mouse does not shift later points.
            fDragStartPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(),
                                                          floatingFrame.getFloatingComponent().getParent());
            fDragPoint = new Point(fDragStartPoint);

            if (fTimer != null) {
                fTimer.stop();
            }
            // Smoothing is only used for heavyweight frames under X Windows
            fIsSmoothing = PlatformInfo.isXWindows() && floatingFrame.fFloatingPane.isHeavy();
            if (fIsSmoothing) {
                // Start smoothing from the drag start point; the timer catches up to the mouse
                fSmoothedPoint = new Point(fDragStartPoint);
                // The timer is restarted on every drag, so it fires only after 50 ms without mouse
                // motion. It then snaps the frame to the real drag point, so the frame ends under
                // the mouse even though smoothing alone never fully catches up.
                fTimer = new Timer(50, this);
                fTimer.start();
            }

            // On Unix, mouse events for a heavyweight frame that arrive at other components
            // are redirected to this listener.
            if (PlatformInfo.isUnix() && floatingFrame.fFloatingPane.isHeavy()) {
                // The redirector is registered on press and removed on release. A drag that leaves
                // the heavyweight component still moves the frame, and the release still ends the
                // drag.
                Toolkit.getDefaultToolkit().removeAWTEventListener(fRedirector);
                fRedirector = floatingFrame.new MouseRedirector(e.getComponent(), this);
                Toolkit.getDefaultToolkit().addAWTEventListener(fRedirector, AWTEvent.MOUSE_EVENT_MASK
                        | AWTEvent.MOUSE_MOTION_EVENT_MASK);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger())
                return;

            fInitialLocation = null;
            fDragStartPoint = null;
            fDragPoint = null;
            if (fTimer != null) {
                fTimer.stop();
                fTimer = null;
                fSmoothedPoint = null;
            }

            // Set the frame bounds in the DTClient, so that if the user switches the docking location,
            // we can find out where the frame is.
            DTFloatingLocation dtLocation = ((DTFloatingLocation) floatingFrame.fClient.getLocation());
            Component frame = floatingFrame.getFloatingComponent();
            dtLocation.setFrameLocation(frame.getX(), frame.getY());

            if (PlatformInfo.isUnix() && floatingFrame.fFloatingPane.isHeavy()) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(fRedirector);
                fRedirector = null;
            }
        }

        public void mouseDragged(MouseEvent e) {
            // Ignore drags that were not preceded by a handled press
            if (fDragPoint == null) {
                return;
            }

            fDragPoint.x = e.getX();
            fDragPoint.y = e.getY();
            fDragPoint = SwingUtilities.convertPoint(e.getComponent(), fDragPoint,
                                                     floatingFrame.getFloatingComponent().getParent());
            if (!fIsSmoothing) {
                moveFrame(fDragPoint);
            } else {
                // Move the smoothed point part way to the drag point.
                // Compute the smoothed point as a weighted average of the previous and drag point.
                fSmoothedPoint.x = smooth(fSmoothedPoint.x, fDragPoint.x);
                fSmoothedPoint.y = smooth(fSmoothedPoint.y, fDragPoint.y);

                // Move the frame to the smoothed point
                moveFrame(fSmoothedPoint);

                // set a timer to drive frame movement
                fTimer.restart();
            }
        }

        void moveFrame(Point draggedPoint) {
            // The frame keeps its offset from the press point. Example: initial x 50, press at 10,
            // drag at 30 gives 50 + 30 - 10 = 70.
            int newX = fInitialLocation.x + draggedPoint.x - fDragStartPoint.x;
            int newY = fInitialLocation.y + draggedPoint.y - fDragStartPoint.y;
            floatingFrame.getFloatingComponent().setLocation(newX, newY);
            ((DTFloatingLocation) floatingFrame.fClient.getLocation()).setFrameLocation(newX, newY);
        }

        /* smoothing algorithm - oldValue has a weight of 3/4, newValue has a weight of 1/4
         */
        final int smooth(int oldValue, int newValue) {
            // Weighted average with the old value counting 3/4 and the new 1/4; the arithmetic
            // shift rounds toward negative infinity. Example: old 100, new 200 gives (300 + 200)
            // >> 2 = 125, so each drag closes a quarter of the gap.
            return (3 * oldValue + newValue) >> 2;
        }

        /* Timer callback that moves the frame to catch up to the mouse
         */
        public void actionPerformed(ActionEvent ex) {
            // The timer repeats, so this compares first and moves only when the smoothed point
            // still lags the drag point. Later ticks do nothing.
            if ((fDragPoint.x != fSmoothedPoint.x) || (fDragPoint.y != fSmoothedPoint.y)) {
                fSmoothedPoint.x = fDragPoint.x;
                fSmoothedPoint.y = fDragPoint.y;
                moveFrame(fSmoothedPoint);
            }

        }
    }

    // This mouse listener is invoked when the user clicks on a border area of a floating frame,
    // implying that he is about to resize the frame.  The listener changes the cursor as the mouse
    // moves over the border, and manages resizing the frame while dragging.  It does not
    // handle moving the frame.
    static class BorderMouseListener extends MouseInputAdapter {
        int fCurrentCursor;
        Point fInitialPoint;
        Rectangle fInitialBounds;
        int fXLimit;
        int fYLimit;
        boolean fButtonDown;
        boolean fChangedBounds;
        AWTEventListener fRedirector;
        private final DTFloatingFrame floatingFrame;

        BorderMouseListener(DTFloatingFrame floatingFrame) {
            this.floatingFrame = floatingFrame;
            fCurrentCursor = Cursor.DEFAULT_CURSOR;
        }

        // When the mouse is pressed, take a record of the drag point.  Other methods depend on this
        // recording for calculations, and will not work if it isn't set properly.
        public void mousePressed(MouseEvent e) {
            if (floatingFrame.fInternalFrame == null)
                return;
            fButtonDown = true;
            prepareForDrag(e);
            floatingFrame.fInternalFrame.setSelected(true);

            // On Unix, mouse events for a heavyweight frame that arrive at other components
            // are redirected to this listener, so the frame can be resized.
            if (PlatformInfo.isUnix() && floatingFrame.fFloatingPane.isHeavy()) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(fRedirector);
                fRedirector = floatingFrame.new MouseRedirector(e.getComponent(), this);
                Toolkit.getDefaultToolkit().addAWTEventListener(fRedirector, AWTEvent.MOUSE_EVENT_MASK
                        | AWTEvent.MOUSE_MOTION_EVENT_MASK);
            }
        }

        // When the mouse is released, force a layout if needed, so the frame doesn't stay the
        // wrong size.
        public void mouseReleased(MouseEvent e) {
            fButtonDown = false;
            fInitialPoint = null;
            fInitialBounds = null;
            // Layout and the stored bounds are refreshed only if a drag actually changed the
            // bounds. A plain click on the border changes nothing.
            if (fChangedBounds) {
                if (floatingFrame.fHeavyParent != null) {
                    floatingFrame.fHeavyParent.invalidate();
                    floatingFrame.fHeavyParent.validate();
                    floatingFrame.fHeavyParent.repaint();
                } else {
                    floatingFrame.fInternalFrame.invalidate();
                    floatingFrame.fInternalFrame.revalidate();
                    floatingFrame.fInternalFrame.repaint();
                }
                fChangedBounds = false;

                // Set the bounds in the DTClient, so that if the user later switches the
                // location of the frame, we can remember where it was.
                DTFloatingLocation dtLocation = (DTFloatingLocation) floatingFrame.fClient.getLocation();
                Component frame = floatingFrame.getFloatingComponent();
                dtLocation.setFrameBounds(frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
            }

            if (PlatformInfo.isUnix() && floatingFrame.fFloatingPane.isHeavy()) {
                Toolkit.getDefaultToolkit().removeAWTEventListener(fRedirector);
                fRedirector = null;
            }
        }

        // If the mouse leaves the frame while no button is down, set the cursor back
        // to the default.
        public void mouseExited(MouseEvent e) {
            // While a button is down, the pointer may leave the frame during a resize. The resize
            // cursor is kept until release.
            if (fButtonDown)
                return;
            if (fCurrentCursor != Cursor.DEFAULT_CURSOR) {
                // A null cursor makes the frame inherit its parent's cursor rather than forcing
                // the default one.
                floatingFrame.fInternalFrame.setCursor(null);
                fCurrentCursor = Cursor.DEFAULT_CURSOR;
            }
        }

        // When the mouse is dragged with a resize cursor, resize the frame.
        public void mouseDragged(MouseEvent e) {
            // A drag that did not start over a border does not resize. mouseMoved sets the cursor,
            // so the border region is fixed before the button goes down.
            if (fCurrentCursor == Cursor.DEFAULT_CURSOR) {
                return;
            }
            // A drag with no recorded press, such as one forwarded by a redirector, only records
            // the starting point. Resizing begins with the next drag event.
            if (fInitialPoint == null) {
                prepareForDrag(e);
                return;
            }

            Rectangle bounds = floatingFrame.getFloatingComponent().getBounds();
            Point targetPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(),
                                                            floatingFrame.getFloatingComponent().getParent());

            int deltaX = targetPoint.x - fInitialPoint.x;
            int deltaY = targetPoint.y - fInitialPoint.y;

            if (fCurrentCursor == Cursor.W_RESIZE_CURSOR || fCurrentCursor == Cursor.NW_RESIZE_CURSOR
                    || fCurrentCursor == Cursor.SW_RESIZE_CURSOR) {
                bounds.x = fInitialBounds.x + deltaX;
                bounds.width = fInitialBounds.width - deltaX;
                // Clamping x at fXLimit keeps the right edge fixed once the width would drop below
                // the minimum. Example: x 100, width 300, minimum width 100 gives fXLimit 300. A
                // delta of 250 gives x 350, clamped to 300. The width of 50 is raised to 100
                // below, so the right edge stays at 400.
                if (bounds.x > fXLimit)
                    bounds.x = fXLimit;
            }
            if (fCurrentCursor == Cursor.N_RESIZE_CURSOR || fCurrentCursor == Cursor.NW_RESIZE_CURSOR
                    || fCurrentCursor == Cursor.NE_RESIZE_CURSOR) {
                bounds.y = fInitialBounds.y + deltaY;
                bounds.height = fInitialBounds.height - deltaY;
                if (bounds.y > fYLimit)
                    bounds.y = fYLimit;
            }
            if (fCurrentCursor == Cursor.E_RESIZE_CURSOR || fCurrentCursor == Cursor.NE_RESIZE_CURSOR
                    || fCurrentCursor == Cursor.SE_RESIZE_CURSOR) {
                bounds.width = fInitialBounds.width + deltaX;
            }
            if (fCurrentCursor == Cursor.S_RESIZE_CURSOR || fCurrentCursor == Cursor.SE_RESIZE_CURSOR
                    || fCurrentCursor == Cursor.SW_RESIZE_CURSOR) {
                bounds.height = fInitialBounds.height + deltaY;
            }

            // fMinimumSize is non-null here because prepareForDrag, which fills it, always runs
            // before fInitialPoint is set.
            if (bounds.width < floatingFrame.fMinimumSize.width) {
                bounds.width = floatingFrame.fMinimumSize.width;
            }
            if (bounds.height < floatingFrame.fMinimumSize.height) {
                bounds.height = floatingFrame.fMinimumSize.height;
            }

            floatingFrame.getFloatingComponent().setBounds(bounds);
            ((DTFloatingLocation) floatingFrame.fClient.getLocation()).setFrameBounds(bounds);
            // For a heavy frame, validating the Panel runs its doLayout, which stretches the
            // internal frame to the new Panel size.
            if (floatingFrame.fHeavyParent != null) {
                floatingFrame.fHeavyParent.invalidate();
                floatingFrame.fHeavyParent.validate();
                floatingFrame.fHeavyParent.repaint();
            } else {
                floatingFrame.fInternalFrame.invalidate();
                floatingFrame.fInternalFrame.revalidate();
                floatingFrame.fInternalFrame.repaint();
            }
            fChangedBounds = true;

        }

        // This method will change the cursor appropriately.
        public void mouseMoved(MouseEvent e) {
            int cursorType = getCursorType(e.getPoint());
            if (cursorType != fCurrentCursor) {
                fCurrentCursor = cursorType;
                floatingFrame.fInternalFrame.setCursor(cursorType == Cursor.DEFAULT_CURSOR ? null : Cursor
                                                                                                    .getPredefinedCursor(cursorType));
            }
        }

        /* Ground work needed to drag the frame boundary goes here; this is mainly setting the initialPoint. */
        private void prepareForDrag(MouseEvent e) {
            fInitialPoint = SwingUtilities.convertPoint(e.getComponent(), e.getPoint(),
                                                        floatingFrame.getFloatingComponent().getParent());
            fInitialBounds = floatingFrame.getFloatingComponent().getBounds();
            if (floatingFrame.fMinimumSize == null) {
                floatingFrame.getMinimumSize();
            }
            if (fCurrentCursor == Cursor.W_RESIZE_CURSOR || fCurrentCursor == Cursor.NW_RESIZE_CURSOR
                    || fCurrentCursor == Cursor.SW_RESIZE_CURSOR) {
                // The farthest x the left edge may reach: the right edge minus the minimum width.
                // It is set only for west-side cursors, so it is valid only while one of those is
                // active.
                fXLimit = fInitialBounds.x + fInitialBounds.width - floatingFrame.fMinimumSize.width;
            }
            if (fCurrentCursor == Cursor.N_RESIZE_CURSOR || fCurrentCursor == Cursor.NW_RESIZE_CURSOR
                    || fCurrentCursor == Cursor.NE_RESIZE_CURSOR) {
                fYLimit = fInitialBounds.y + fInitialBounds.height - floatingFrame.fMinimumSize.height;
            }
        }

        // Given the point, return the type of appropriate cursor.  It is up to the caller to actually set the
        // cursor.  Essentially, defines the border regions for resizing.
        int getCursorType(Point p) {
            if (floatingFrame.fInternalFrame == null)
                return Cursor.DEFAULT_CURSOR;
            Insets i = floatingFrame.fInternalFrame.getInsets();
            Dimension d = floatingFrame.fInternalFrame.getSize();

            // The left edge is tested first, then top, right and bottom, so a point on two edges
            // takes the earlier one. Example: size 300x200, insets 4. (2, 10) gives NW, (2, 190)
            // gives SW because 190 + 16 > 200, and (2, 100) gives W.
            if (p.x <= i.left) {
                if (p.y < CORNER_THRESHOLD)
                    return Cursor.NW_RESIZE_CURSOR;
                if (p.y + CORNER_THRESHOLD > d.height)
                    return Cursor.SW_RESIZE_CURSOR;
                return Cursor.W_RESIZE_CURSOR;
            } else if (p.y <= i.top) {
                if (p.x < CORNER_THRESHOLD)
                    return Cursor.NW_RESIZE_CURSOR;
                if (p.x + CORNER_THRESHOLD > d.width)
                    return Cursor.NE_RESIZE_CURSOR;
                return Cursor.N_RESIZE_CURSOR;
            } else if (p.x + i.right >= d.width) {
                if (p.y < CORNER_THRESHOLD)
                    return Cursor.NE_RESIZE_CURSOR;
                if (p.y + CORNER_THRESHOLD > d.height)
                    return Cursor.SE_RESIZE_CURSOR;
                return Cursor.E_RESIZE_CURSOR;
            } else if (p.y + i.bottom >= d.height) {
                if (p.x < CORNER_THRESHOLD)
                    return Cursor.SW_RESIZE_CURSOR;
                if (p.x + CORNER_THRESHOLD > d.width)
                    return Cursor.SE_RESIZE_CURSOR;
                return Cursor.S_RESIZE_CURSOR;
            } else {
                return Cursor.DEFAULT_CURSOR;
            }
        }
    }

    /** Forwards mouse released and dragged events that arrive at components other than the
     *  target component to the given listener, and consumes them.  Used for heavyweight
     *  frames on Unix.
     */
    class MouseRedirector implements AWTEventListener {
        Component fTargetComponent;
        MouseInputAdapter fListener;

        MouseRedirector(Component component, MouseInputAdapter listener) {
            fTargetComponent = component;
            fListener = listener;
        }

        public void eventDispatched(AWTEvent event) {
            if (!(event instanceof MouseEvent))
                return;

            MouseEvent mouseEvent = (MouseEvent) event;
            // Events at the target component already reach the listener through its own
            // registration. Forwarding them too would deliver them twice.
            if (mouseEvent.getComponent() == fTargetComponent) {
                return;
            }

            switch (event.getID()) {
                case MouseEvent.MOUSE_RELEASED:
                    fListener.mouseReleased(mouseEvent);
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                    fListener.mouseDragged(mouseEvent);
                    break;
            }
            // Only release and drag events are forwarded. Every other mouse event that arrives
            // away from the target component is still consumed while the redirector is installed.
            mouseEvent.consume();
        }
    }
}
