package com.mathworks.mwswing;

import com.mathworks.util.Assert;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.MouseInputAdapter;

/**
 * {@code CellViewer} is essentially a simple, "one-shot" tooltip mechanism that displays a cell in a popup.
 * The {@code Container} whose cell is being displayed must implement the {@code CellPainterProvider} interface.
 */
public class CellViewer {
    /**
     * Four Swing timers: the delay before showing, the automatic hide, the double-click window,
     * and the short window after a hide in which a new show for the same client skips the delay.
     */
    protected Timer fShowTimer, fHideTimer, fDoubleClickTimer, fRecentTimer;
    /**
     * Defaults come from the shared ToolTipManager, so the viewer follows tooltip timing until the
     * setters override them.
     */
    protected int fInitialDelay = ToolTipManager.sharedInstance().getInitialDelay();
    protected int fRelaxationTime = ToolTipManager.sharedInstance().getDismissDelay();

    protected boolean fWasJustClicked;
    protected boolean fWasRecentlyShown;
    protected boolean fMouseHasEntered;
    protected MPopup fPopup;

    protected CellPanel fCellPanel;
    protected Container fClient;
    protected Point fViewerLocation = new Point(); // Location of the present popup's upper left corner.
    protected Dimension fViewerSize = new Dimension(); // Bounds of the present popup, including its border.
    protected Rectangle fClientVisibleRect;
    protected Dimension fPaintSize = new Dimension();
    protected Point fUpperLeft = new Point(); // Location at which the cell is to be painted--includes panel border
    protected Point fMouseLocationUponShow;

    /**
     * One shared instance: all clients share one popup and one set of timers, so a show for one
     * client hides any popup for another.
     */
    protected static CellViewer sTheInstance = new CellViewer();

    private static final int MOUSE_ENTER_DELAY = 100;
    /**
     * For RECENT ms after hide(), a show for the same client appears at once instead of waiting
     * fInitialDelay.
     */
    private static final int RECENT = 250;

    /**
     * Retrieve the shared instance of {@code CellViewer}. {@code CellViewer} does not have a public constructor.
     *
     * @return the static instance of {@code CellViewer}.
     */
    public static CellViewer getInstance() {
        return sTheInstance;
    }

    protected CellViewer() {
        fShowTimer = new Timer(fInitialDelay, new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                showNow();
            }
        });
        fShowTimer.setRepeats(false); // The initial delay is set anew before each start.
        // This timer is left repeating, but hide() stops it on its first firing.
        fHideTimer = new Timer(fRelaxationTime, new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                hide();
            }
        });
        fDoubleClickTimer = new Timer(MJUtilities.getDoubleClickInterval(), new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                fWasJustClicked = false;
            }
        });
        fRecentTimer = new Timer(RECENT, new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                fWasRecentlyShown = false;
            }
        });
        fRecentTimer.setRepeats(false);
        fDoubleClickTimer.setRepeats(false);
        fCellPanel = new CellPanel(this);
    }

    /**
     * Decide whether a given cell really needs to be displayed in a popup. The cell does need to be displayed in a popup
     * if its leftmost X coordinate is left of the visible rect while its rightmost X coordinate still overlaps it, its
     * rightmost X coordinate is right of the visible rect, or the preferred width is greater than the cell width.
     *
     * @param theVisibleRect  a {@code Rectangle} describing the portion of the Container that is visible on the screen.
     * @param theCellBounds   a {@code Rectangle} describing the bounds of the cell to be displayed.
     * @param thePreferredDim a {@code Dimension} giving the preferred size of the cell to be displayed.
     * @return {@code true} or {@code false}.
     */

    public static boolean shouldShow(final Rectangle theVisibleRect, final Rectangle theCellBounds, final Dimension thePreferredDim) {
        // rightBound is where the cell would end at its preferred width. With a visible rect at
        // x=0, width 100 and a cell at x=80 preferring 40, rightBound is 120 > 100, so the cell is
        // shown.
        final int rightBound = theCellBounds.x + thePreferredDim.width;
        // A cell scrolled partly off the left edge qualifies only if its preferred extent still
        // reaches into the visible rect.
        return (theCellBounds.x < theVisibleRect.x && rightBound > theVisibleRect.x) || rightBound > theVisibleRect.x + theVisibleRect.width || thePreferredDim.width > theCellBounds.width;
    }

    /**
     * Prepare to display the cell for the specified {@code Container} on screen, either right away or after the
     * initial delay.
     *
     * @param theClient      the {@code Container} being the destination of all painting.
     * @param thePaintSize   a {@code Dimension} giving the cell's actual size.
     * @param theCellBounds  the {@code Rectangle} designating the cell's bounds in terms of the container.
     * @param theCellOffset  a {@code Dimension} giving the offset from the upper left corner of the cell bounds at
     *                       which the cell is to be painted.
     * @param theMouseAction a {@code Point} giving the mouse location, used to decide how soon the popup is hidden.
     */
    public void show(final Container theClient, final Dimension thePaintSize, final Rectangle theCellBounds, final Dimension theCellOffset, final Point theMouseAction) {
        Assert._assert(theClient instanceof CellPainterProvider);

        // Nothing is shown while the client's window is inactive, or when
        // PlatformInfo.getVersion() is below 5.
        if (!SwingUtilities.windowForComponent(theClient).isActive() || PlatformInfo.getVersion() < 5) {
            return;
        }
        // Capture this before hide() clears fPopup. A viewer already on screen moves to the new
        // cell immediately instead of waiting again.
        final boolean flag = isShowing();

        if (flag) {
            hide();
        }

        fClient = theClient;
        // fUpperLeft is in client coordinates here. showNow() changes it in place, so it must be
        // reset before every showNow().
        fUpperLeft.x = theCellBounds.x + theCellOffset.width;
        fUpperLeft.y = theCellBounds.y + theCellOffset.height;
        // Two extra pixels of width; CellPanel.paintComponent adds two more when it paints the
        // renderer.
        fPaintSize.width = thePaintSize.width + 2;
        fPaintSize.height = thePaintSize.height;
        fMouseLocationUponShow = theMouseAction;

        // Show at once when replacing a visible popup, when the delay is zero, or when this same
        // client was hidden within RECENT ms.
        if (flag || fInitialDelay == 0 || wasRecentlyShown(theClient)) {
            showNow();
        } else {
            // Restart so the delay counts from this latest request.
            if (fShowTimer.isRunning()) {
                fShowTimer.stop();
            }
            fShowTimer.setInitialDelay(fInitialDelay);
            fShowTimer.start();
        }
    }

    protected void showNow() {
        if (fClient instanceof JComponent) {
            // Kept for mouseMoved, which hides the popup once the mouse leaves this area.
            fClientVisibleRect = ((JComponent) fClient).getVisibleRect();
        } else {
            fClientVisibleRect = fClient.getBounds();
        }
        fCellPanel.setBackground(fClient.getBackground());
        fCellPanel.setForeground(fClient.getForeground());
        fCellPanel.setFont(fClient.getFont());
        final Insets insets = fCellPanel.getInsets();
        // Move the corner up and left by the border, so the content lands exactly over the cell.
        // With the 1-pixel line border, (10,20) becomes (9,19).
        fUpperLeft.x -= insets.left;
        fUpperLeft.y -= insets.top;
        // fViewerLocation keeps client coordinates for hide()'s repaint and the mouse test below;
        // fUpperLeft is converted to screen coordinates next.
        fViewerLocation.setLocation(fUpperLeft);
        // Popup size is the paint size plus the border, for example 52x16 becoming 54x18 with a
        // 1-pixel border.
        fViewerSize.setSize(fPaintSize.width + insets.left + insets.right, fPaintSize.height + insets.top + insets.bottom);
        fCellPanel.setPreferredSize(fViewerSize);
        SwingUtilities.convertPointToScreen(fUpperLeft, fClient);
        fPopup = MPopup.getPopup(fClient, fCellPanel, fUpperLeft.x, fUpperLeft.y);
        fPopup.show();
        if (fHideTimer.isRunning()) {
            fHideTimer.stop();
        }
        boolean mouseCurrentlyOnCell = false;
        // On Macintosh the flag stays false, so the full relaxation time always applies.
        if (!PlatformInfo.isMacintosh()) {
            // Compute whether the mouse is currently on the cell we are popping
            // up over.
            mouseCurrentlyOnCell = fViewerLocation.x <= fMouseLocationUponShow.x && fMouseLocationUponShow.x <= fViewerLocation.x + fViewerSize.width && fViewerLocation.y <= fMouseLocationUponShow.y && fMouseLocationUponShow.y <= fViewerLocation.y + fViewerSize.height;
        }
        // With the mouse already over the popup, it hides after MOUSE_ENTER_DELAY unless
        // mouseEntered re-arms the timer with the relaxation time first.
        if (mouseCurrentlyOnCell) {
            fHideTimer.setInitialDelay(MOUSE_ENTER_DELAY);
        } else {
            fHideTimer.setInitialDelay(fRelaxationTime);
            // Cleared so that mouseExitedClient can schedule a quick hide for this popup.
            fMouseHasEntered = false;
        }
        fHideTimer.start();
    }

    /**
     * Cancel any pending cell view request.
     */
    public void cancelShow() {
        if (fShowTimer.isRunning()) {
            fShowTimer.stop();
        }
    }

    /**
     * Hides the popup if it is visible and marks the viewer as recently shown.
     */
    public void hide() {
        // Requires an earlier show(), because fClient is used unconditionally. This repaints the
        // client area the popup covered, in client coordinates.
        fClient.repaint(fViewerLocation.x, fViewerLocation.y, fViewerSize.width, fViewerSize.height);
        fHideTimer.stop();
        if (fPopup != null) {
            fPopup.hide();
            fPopup = null;
        }
        // Opens or extends the RECENT window, counted from this latest hide.
        fWasRecentlyShown = true;
        if (fRecentTimer.isRunning()) {
            fRecentTimer.restart();
        } else {
            fRecentTimer.start();
        }
    }

    /**
     * Determine whether there is an outstanding cell view timer for the specified {@code Container}.
     *
     * @param theClient a {@code Container} of interest.
     * @return {@code true} or {@code false}.
     */
    public boolean isShowPending(final Container theClient) {
        return theClient == fClient && fShowTimer.isRunning();
    }

    /**
     * Determine whether there is an outstanding cell view timer for any {@code Container}.
     *
     * @return {@code true} or {@code false}.
     */
    public boolean isShowPending() {
        return fShowTimer.isRunning();
    }

    /**
     * Determine whether the specified {@code Container} is actually being shown in the popup.
     *
     * @param theClient a {@code Container} of interest.
     * @return {@code true} or {@code false}.
     */
    public boolean isShowing(final Container theClient) {
        return theClient == fClient && fPopup != null;
    }

    /**
     * Determine whether a popup is being shown, regardless of its client.
     *
     * @return {@code true} or {@code false}.
     */
    public boolean isShowing() {
        return fPopup != null;
    }

    /**
     * Determine whether the viewer for the specified client has just been clicked.
     *
     * @param theClient a {@code Container} of interest.
     * @return {@code true} or {@code false}.
     */
    public boolean wasJustClicked(final Container theClient) {
        return theClient == fClient && fWasJustClicked;
    }

    /**
     * Allows client to ask whether the indicated container had been shown no more than a short period ago,
     * so it can be shown again right away.
     *
     * @param theClient a {@code Container} of interest.
     * @return {@code true} or {@code false}.
     */
    public boolean wasRecentlyShown(final Container theClient) {
        return theClient == fClient && fWasRecentlyShown;
    }

    /**
     * Signal an exit from the current client; hides the viewer shortly unless the mouse has entered it.
     */
    public void mouseExitedClient() {
        // If the mouse never reached the popup, leaving the client hides it after
        // MOUSE_ENTER_DELAY. That gives the mouse this long to enter the popup, which then extends
        // the timer.
        if (!fMouseHasEntered) {
            fHideTimer.stop();
            fHideTimer.setInitialDelay(MOUSE_ENTER_DELAY);
            fHideTimer.start();
        }
    }

    /**
     * Signal that a drag operation was recognized; hides the viewer if it is showing.
     */
    public void dragRecognized() {
        if (isShowing()) {
            hide();
        }
    }

    /**
     * Set the initial delay before a cell is shown. Zero means to show it right away.
     *
     * @param theInitialDelay the new delay time in milliseconds.
     */
    public void setInitialDelay(final int theInitialDelay) {
        fInitialDelay = theInitialDelay;
    }

    /**
     * Obtain the current initial delay value.
     *
     * @return the initial delay time in milliseconds.
     */
    public int getInitialDelay() {
        return fInitialDelay;
    }

    /**
     * Set the relaxation time after which a cell display vanishes even if the mouse hasn't exited the viewer.
     *
     * @param theRelaxationTime the desired time in milliseconds.
     */
    public void setRelaxationTime(final int theRelaxationTime) {
        fRelaxationTime = theRelaxationTime;
    }

    /**
     * Get the relaxation time after which a cell display vanishes even if the mouse hasn't exited the viewer.
     *
     * @return the relaxation time in milliseconds.
     */
    public int getRelaxationTime() {
        return fRelaxationTime;
    }

    /**
     * Popup content: a black line border around the client's cell painter, with mouse events
     * forwarded to the client.
     */
    private static class CellPanel extends JPanel {
        CellRendererPane fRendererPane;
        private final CellViewer viewer;

        public CellPanel(final CellViewer theViewer) {
            viewer = theViewer;
            this.setBorder(BorderFactory.createLineBorder(Color.black));
            LocalMouseListener listener = new LocalMouseListener(theViewer);
            this.addMouseListener(listener);
            this.addMouseMotionListener(listener);
            this.addMouseWheelListener(listener);
            fRendererPane = new CellRendererPane();
            // The renderer pane is a child so the painter component can be parented while it
            // paints.
            add(fRendererPane);
        }

        /**
         * Fill our interior with the background color and paint the client renderer.
         *
         * @param theGraphics a {@code Graphics} object.
         */
        public void paintComponent(final Graphics theGraphics) {
            if (viewer.fClient instanceof CellPainterProvider) {
                final Component component = ((CellPainterProvider) viewer.fClient).getCellPainter();
                // A null painter leaves nothing to show, so the popup is hidden from within
                // painting.
                if (component == null) {
                    viewer.hide();
                } else {
                    final Insets insets = getInsets();
                    final Color color = component.getBackground();
                    if (color != null) {
                        theGraphics.setColor(color);
                        theGraphics.fillRect(insets.left, insets.top, getWidth() - insets.left - insets.right, getHeight() - insets.top - insets.bottom);
                    } // if we don't fill the background, the renderer is responsible for it!

                    // The painted width is fPaintSize.width + 2, four pixels more than the size
                    // passed to show().
                    fRendererPane.paintComponent(theGraphics, component, this, insets.left, insets.top, viewer.fPaintSize.width + 2, viewer.fPaintSize.height, true);
                }
            }
        }
    }

    /**
     * Re-dispatches popup mouse events to the client in client coordinates, so the client reacts
     * as if the cell itself were used.
     */
    static class LocalMouseListener extends MouseInputAdapter implements MouseWheelListener {
        final CellViewer viewer;

        private LocalMouseListener(final CellViewer theViewer) {
            viewer = theViewer;
        }

        public void mousePressed(final MouseEvent event) {
            // On a single click, start the double-click window and return the focus to the client.
            if (event.getClickCount() == 1) {
                viewer.fDoubleClickTimer.setDelay(MJUtilities.getDoubleClickInterval());
                viewer.fDoubleClickTimer.start();
                // Deferred so the focus request runs after the current press, which lands in the
                // popup.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        viewer.fClient.requestFocus();
                    }
                });
            }

            final MouseEvent convertedEvent = MJUtilities.convertMouseEvent(event.getComponent(), event, viewer.fClient);
            if (viewer.fPopup != null) {
                // A non-Swing popup is hidden before the press reaches the client; a Swing popup
                // stays until mouseReleased.
                if (!viewer.fPopup.isUsingSwingPopup()) {
                    viewer.hide();
                }
            }
            viewer.fClient.dispatchEvent(convertedEvent); // tell the client AFTER hiding
        }

        public void mouseReleased(final MouseEvent event) {
            final MouseEvent convertedEvent = MJUtilities.convertMouseEvent(event.getComponent(), event, viewer.fClient);
            viewer.fClient.dispatchEvent(convertedEvent);
            // Remember that the viewer was clicked within the double-click interval.
            if (viewer.fDoubleClickTimer.isRunning()) {
                viewer.fWasJustClicked = true;
            }
            // Every release hides the popup, after the client has seen the release.
            viewer.hide();
        }

        public void mouseMoved(final MouseEvent event) {
            final MouseEvent convertedEvent = MJUtilities.convertMouseEvent(event.getComponent(), event, viewer.fClient);
            // Inclusive test against the visible rect captured in showNow(): inside, the move is
            // forwarded; outside, the popup is hidden.
            if (convertedEvent.getX() >= viewer.fClientVisibleRect.x && convertedEvent.getX() <= viewer.fClientVisibleRect.x + viewer.fClientVisibleRect.width && convertedEvent.getY() >= viewer.fClientVisibleRect.y && convertedEvent.getY() <= viewer.fClientVisibleRect.y + viewer.fClientVisibleRect.height) {
                viewer.fClient.dispatchEvent(convertedEvent);
            } else {
                viewer.hide(); // go away if moved off the client's visible area
            }
        }

        public void mouseDragged(final MouseEvent event) {
            // Drags follow the same rule; the converted event keeps its drag ID.
            mouseMoved(event);
        }

        public void mouseEntered(final MouseEvent e) {
            // Once the mouse has entered, mouseExitedClient no longer hides quickly, and a running
            // hide timer is re-armed with the full relaxation time.
            viewer.fMouseHasEntered = true;
            if (viewer.fHideTimer.isRunning()) {
                viewer.fHideTimer.setInitialDelay(viewer.fRelaxationTime);
                viewer.fHideTimer.restart();
            }
        }

        public void mouseExited(final MouseEvent e) {
            viewer.hide();
        }

        public void mouseWheelMoved(final MouseWheelEvent e) {
            // Any wheel movement dismisses the popup.
            viewer.hide();
        }
    }
}
