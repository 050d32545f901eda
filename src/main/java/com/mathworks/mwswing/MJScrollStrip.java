package com.mathworks.mwswing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;

/**
 * This class provides scroll bar-like behavior in a strip.
 */
public class MJScrollStrip extends MJPanel {

    /**
     * The scroll orientation.
     *
     * @see #setOrientation
     */
    protected int fOrientation;
    
    /**
     * Scroll on mouse over?
     */
    protected boolean fScrollOnMouseOver;

    /**
     * The ScrollPane.
     *
     * @see #setViewportView
     */
    protected MJScrollPane fScrollPane;

    /**
     * The Ahead button.
     */
    protected MJToggleButton fAheadButton;

    /**
     * The Back button.
     */
    protected MJToggleButton fBackButton;

    /**
     * Does the view fit entirely within the strip?
     */
    protected boolean fViewFits = true;

    /**
     * The view listener, used to detect the size changes of the view.
     *
     * @see #setViewportView
     */
    protected ComponentListener fComponentListener = new ComponentSizeListener(this);

    /**
     * Arrow icons are loaded on first use by addButtons and then shared by every strip.
     */
    private static Icon sPointNorthIcon;
    private static Icon sPointSouthIcon;
    private static Icon sPointEastIcon;
    private static Icon sPointWestIcon;

    private static final Insets MINIMAL_INSETS = new Insets(1, 1, 1, 1);
    private static final int SCROLL_START_DELAY = 150;
    /**
     * Hover timer timing in milliseconds: the first step waits SCROLL_START_DELAY, and later steps
     * repeat every SCROLL_REPEAT_INTERVAL.
     */
    private static final int SCROLL_REPEAT_INTERVAL = 30;
    /**
     * Pixels per timer tick: the slow step applies while hovering and the fast step while a button
     * is held. Horizontal strips double both, so a held button moves 12 pixels every 30 ms.
     */
    private static final int SLOW_SCROLL_INCREMENT = 3;
    private static final int FAST_SCROLL_INCREMENT = 6;

    /**
     * Cached by the first addButtons call.
     */
    static Class mjScrollStripClass;

    /**
     * Create a MJScrollStrip.
     *
     * @param orientation The ScrollStrip orientation.
     */
    public MJScrollStrip(int orientation) {
        this(orientation, null, false);
    }

    /**
     * Create a MJScrollStrip viewing a component.
     *
     * @param orientation The ScrollStrip orientation.
     * @param component The component to view.
     */
    public MJScrollStrip(int orientation, Component component) {
        this(orientation, component, false);
    }

    /**
     * Create a MJScrollStrip viewing a component.
     *
     * @param orientation The ScrollStrip orientation.
     * @param component The component to view.
     * @param scrollOnMouseOver whether the ScrollStrip should scroll on mouseOver
     */
    public MJScrollStrip(int orientation, Component component, boolean scrollOnMouseOver) {
        fOrientation = orientation;
        fScrollOnMouseOver = scrollOnMouseOver;
        setLayout(new BorderLayout());
        fScrollPane = new MJScrollPane(component,
                                       ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
                                       ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        fScrollPane.setBorder(null);
        add(fScrollPane, BorderLayout.CENTER);
        // Resizes of the strip and of its view both reach accommodateView, so the buttons follow
        // either size change.
        addComponentListener(fComponentListener);

        // If we have a component, add component listener to it.
        if (component != null) {
            component.addComponentListener(fComponentListener);
            // A strip under construction has no parent, so this leaves fViewFits true; the first
            // resize after the strip is added checks again.
            accommodateView();
        }
    }

    /**
     * Set the component being viewed.
     *
     * @param component The component to view.
     */
    public void setViewportView(Component component) {
        JViewport viewport = fScrollPane.getViewport();
        Component oldComponent = viewport.getView();

        // If we have a new component, set it, add/remove component listeners, and
        // if necessary add buttons.
        if (component != oldComponent) {
            viewport.setView(component);

            if (oldComponent != null) {
                // The listener moves with the view, so only the current view's resizes are
                // tracked.
                oldComponent.removeComponentListener(fComponentListener);
            }

            if (component != null) {
                component.addComponentListener(fComponentListener);
            }

            accommodateView();
        }
    }

    /**
     * Get the JViewport for this ScrollStrip.
     */
    public JViewport getViewport() {
        return fScrollPane.getViewport();
    }

    /**
     * Get the view rectangle - the visible portion of the view.
     */
    public Rectangle getViewRect() {
        return fScrollPane.getViewport().getViewRect();
    }

    public void setViewPosition(Point p) {
        fScrollPane.getViewport().setViewPosition(p);
        // The position is not clamped here; only the button visibility is refreshed.
        updateButtonVisibility();
    }

    public void setViewLeft(int left) {
        Point viewPos = fScrollPane.getViewport().getViewPosition();
        viewPos.x = left;
        setViewPosition(viewPos);
    }

    public void setViewRight(int right) {
        // Runs first so that, when the view overflows, both buttons exist before their preferred
        // sizes are read below.
        accommodateView();
        
        if (!fViewFits) {
            JViewport viewport = fScrollPane.getViewport();
            // Example: strip 200 wide, view 500 wide, both buttons 16 wide, right = 300. Since 300
            // < 500 the ahead button is reserved (184), and since 300 > 184 the back button is too
            // (168). So x = 300 - 168 = 132, and column 300 ends just before the ahead button.
            int targetWidth = getWidth();
            Dimension viewSize = viewport.getView().getSize();
            
            // If the target might shrink...
            if (right < viewSize.width) {
                // The width available when scrolling backward:
                targetWidth -= fAheadButton.getPreferredSize().width;
            }

            // If the target might shrink...
            if (right > targetWidth) {
                // The width available when scrolling forward:
                targetWidth -= fBackButton.getPreferredSize().width;
            }
            
            Point viewPos = viewport.getViewPosition();
            viewPos.x = right - targetWidth;

            // Targets within the first screen clamp to the view's start.
            if (viewPos.x < 0) {
                viewPos.x = 0;
            }

            fScrollPane.getViewport().setViewPosition(viewPos);

            // Remember whether the back button was visible:
            boolean buttonVisible = fBackButton.isVisible();
            
            // Update totals and button visibility:
            updateButtonVisibility();
            
            // If scrolling revealed the back button: reapply the position:
            if (!buttonVisible && fBackButton.isVisible()) {
                fScrollPane.getViewport().setViewPosition(viewPos);
            }
        }
    }

    public void setViewTop(int top) {
        Point viewPos = fScrollPane.getViewport().getViewPosition();
        viewPos.y = top;
        setViewPosition(viewPos);
    }

    public void setViewBottom(int bottom) {
        // Same steps as setViewRight, along the vertical axis with heights.
        accommodateView();

        if (!fViewFits) {
            JViewport viewport = fScrollPane.getViewport();
            int targetHeight = getHeight();

            Dimension viewSize = viewport.getView().getSize();
            // If the target might shrink...
            if (bottom < viewSize.height) {
                // The height available when scrolling upward:
                targetHeight -= fAheadButton.getPreferredSize().height;
            }

            // If the target might shrink...
            if (bottom > targetHeight) {
                // The height available when scrolling downward:
                targetHeight -= fBackButton.getPreferredSize().height;
            }

            Point viewPos = viewport.getViewPosition();
            viewPos.y = bottom - targetHeight;

            if (viewPos.y < 0) {
                viewPos.y = 0;
            }

            fScrollPane.getViewport().setViewPosition(viewPos);

            // Remember whether the back button was visible:
            boolean buttonVisible = fBackButton.isVisible();

            // Update totals and button visibility:
            updateButtonVisibility();

            // If scrolling revealed the back button: reapply the position:
            if (!buttonVisible && fBackButton.isVisible()) {
                fScrollPane.getViewport().setViewPosition(viewPos);
            }
        }
    }

    /**
     * Add an ChangeListener.
     */
    public void addViewportChangeListener(ChangeListener listener) {
        fScrollPane.getViewport().addChangeListener(listener);
    }

    /**
     * Remove an ChangeListener.
     */
    public void removeViewportChangeListener(ChangeListener listener) {
        fScrollPane.getViewport().removeChangeListener(listener);
    }

    /**
     * Set the orientation.
     */
    public void setOrientation(int orientation) {
        if (orientation != fOrientation) {
            fOrientation = orientation;

            if (fAheadButton != null) {
                remove(fAheadButton);
                fAheadButton = null;
            }

            if (fBackButton != null) {
                remove(fBackButton);
                fBackButton = null;
            }

            // The buttons are dropped and fViewFits is reset, so the next accommodateView that
            // finds an overflow rebuilds them with the new orientation's icons and edges. This
            // method does not call accommodateView itself.
            fViewFits = true;
        }
    }

    /**
     * Get the orientation.
     */
    public int getOrientation() {
        return fOrientation;
    }
    
    /**
     * Set if scrolling should occur when hovering over the arrow buttons. When
     * true, the strip will scroll until the mouse is removed, when false, the
     * view scrolls while a button is pressed.
     */
    public void setScrollOnMouseOver(boolean scrollOnMouseOver) {
        fScrollOnMouseOver = scrollOnMouseOver;
    }
    
    /**
     * If true the strip will scroll the view while the mouse hovers over the
     * arrow buttons. When false, the view scrolls while a button is pressed.
     */
    public boolean getScrollOnMouseOver() {
        return fScrollOnMouseOver;
    }

    /**
     * Handle view changes.
     */
    protected void accommodateView() {
        Component view = fScrollPane.getViewport().getView();
        boolean viewFits;

        // With no view or no parent there is nothing to measure, so the view counts as fitting and
        // the buttons stay hidden.
        if ((view == null) || (getParent() == null)) {
            viewFits = true;
        } else {
            // Only the axis of the orientation is compared: the view's preferred size against the
            // strip's full size, buttons included.
            if (fOrientation == SwingConstants.VERTICAL) {
                viewFits = (view.getPreferredSize().height <= getHeight());
            } else {
                viewFits = (view.getPreferredSize().width <= getWidth());
            }
        }

        // Nothing changes unless the fit state flips. Buttons are created once and kept; when the
        // view fits again they are only hidden. Whenever fViewFits is false, both buttons exist.
        if (viewFits != fViewFits) {
            if (!viewFits && (fAheadButton == null)) {
                addButtons();
            }

            fViewFits = viewFits;
            updateButtonVisibility();
        }
    }

    /**
     * Add the Ahead and Back buttons.
     */
    protected void addButtons() {
        if (fOrientation == SwingConstants.VERTICAL) {
            if (sPointNorthIcon == null) {
                // Class.getResource resolves this relative name against this class's package.
                sPointNorthIcon = new ImageIcon((mjScrollStripClass != null ? mjScrollStripClass :
                                                 (mjScrollStripClass =
                                                  loadClass("com.mathworks.mwswing.MJScrollStrip"))).
                                                getResource("resources/pointnorth.gif"));
            }

            if (sPointSouthIcon == null) {
                sPointSouthIcon = new ImageIcon((mjScrollStripClass != null ? mjScrollStripClass :
                                                 (mjScrollStripClass =
                                                  loadClass("com.mathworks.mwswing.MJScrollStrip"))).
                                                getResource("resources/pointsouth.gif"));
            }

            // The ahead button scrolls toward the end of the view, so it sits on the bottom or
            // right edge.
            fAheadButton = new MJToggleButton(sPointSouthIcon);
            fBackButton = new MJToggleButton(sPointNorthIcon);
            add(fAheadButton, BorderLayout.SOUTH);
            add(fBackButton, BorderLayout.NORTH);
        } else {
            if (sPointEastIcon == null) {
                sPointEastIcon = new ImageIcon((mjScrollStripClass != null ? mjScrollStripClass :
                                                (mjScrollStripClass =
                                                 loadClass("com.mathworks.mwswing.MJScrollStrip"))).
                                               getResource("resources/pointeast.gif"));
            }

            if (sPointWestIcon == null) {
                sPointWestIcon = new ImageIcon((mjScrollStripClass != null ? mjScrollStripClass :
                                                (mjScrollStripClass =
                                                 loadClass("com.mathworks.mwswing.MJScrollStrip"))).
                                               getResource("resources/pointwest.gif"));
            }

            fAheadButton = new MJToggleButton(sPointEastIcon);
            fBackButton = new MJToggleButton(sPointWestIcon);
            add(fAheadButton, BorderLayout.EAST);
            add(fBackButton, BorderLayout.WEST);
        }

        // One listener, and so one timer, serves both buttons; the direction is chosen when the
        // pointer enters a button.
        HoverListener listener = new HoverListener(this);

        fAheadButton.setMargin(MINIMAL_INSETS);
        fAheadButton.setFocusTraversable(false);
        fAheadButton.setFlyOverAppearance(true);
        // Buttons start hidden; updateButtonVisibility shows each one only when there is content
        // beyond its edge.
        fAheadButton.setVisible(false);
        fAheadButton.addMouseListener(listener);
        fBackButton.setMargin(MINIMAL_INSETS);
        fBackButton.setFocusTraversable(false);
        fBackButton.setFlyOverAppearance(true);
        fBackButton.setVisible(false);
        fBackButton.addMouseListener(listener);
    }
    
    /**
     * Update button visibility after the view changes.
     */
    protected void updateButtonVisibility() {
        boolean aheadVisible = false;
        boolean backVisible = false;

        if (!fViewFits) {
            JViewport viewport = fScrollPane.getViewport();
            Rectangle viewRect = viewport.getViewRect();
            Dimension viewSize = viewport.getView().getSize();

            if (fOrientation == SwingConstants.VERTICAL) {
                // Ahead shows while content remains past the visible end; back shows while the
                // view is scrolled past its start.
                aheadVisible = ((viewRect.y + viewRect.height) < viewSize.height);
                backVisible = (viewRect.y > 0);
            } else {
                aheadVisible = ((viewRect.x + viewRect.width) < viewSize.width);
                backVisible = (viewRect.x > 0);
            }
        }

        // Buttons can be null only while fViewFits is true, when both flags are false. Deselecting
        // on every change keeps a hidden button from staying pressed.
        if (aheadVisible != ((fAheadButton != null) && fAheadButton.isVisible())) {
            fAheadButton.setSelected(false);
            fAheadButton.setVisible(aheadVisible);
        }

        if (backVisible != ((fBackButton != null) && fBackButton.isVisible())) {
            fBackButton.setSelected(false);
            fBackButton.setVisible(backVisible);
        }
    }

    /**
     * Rethrown as an unchecked Error so the lookup can sit inside an expression.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This adapter listens for mouse events on the ScrollStrip's buttons
     * and starts a Timer that scrolls the view.
     */
    static class HoverListener extends MouseAdapter
        implements ActionListener {
        private Timer fScrollTimer;
        private int fDirection;
        private boolean fIsButtonDown;
        private boolean fExpired;
        private final MJScrollStrip scrollStrip;

        HoverListener(final MJScrollStrip scrollStrip) {
            this.scrollStrip = scrollStrip;
            // The timer first fires once after the start delay; actionPerformed then makes it
            // repeat.
            fScrollTimer = new Timer(SCROLL_START_DELAY, this);
        }

        public void mouseEntered(MouseEvent event) {
            // Entering starts a scroll only in hover mode or while fIsButtonDown is set.
            if (scrollStrip.fScrollOnMouseOver || fIsButtonDown) {
                ((MJToggleButton)event.getSource()).setSelected(true);

                // If we're not already scrolling:
                if (!fScrollTimer.isRunning()) {
                    // Determine scroll direction:
                    fDirection = (event.getSource() == scrollStrip.fAheadButton) ? 1 : -1;
                    // Cleared so that an exit during the start delay scrolls nothing.
                    fExpired = false;
                    fScrollTimer.setDelay(SCROLL_START_DELAY);
                    fScrollTimer.setRepeats(false);
                    fScrollTimer.start();
                }
            }
        }

        public void mouseExited(MouseEvent event) {
            if ((scrollStrip.fScrollOnMouseOver) || fIsButtonDown) {
                ((MJToggleButton)event.getSource()).setSelected(false);

                // If we're scrolling:
                if (fScrollTimer.isRunning()) {
                    // Stopping here also cancels a first tick that is still pending.
                    fScrollTimer.stop();

                    // If we timed out before this event: Scroll one unit:
                    if (fExpired) {
                        JViewport viewport = scrollStrip.fScrollPane.getViewport();
                        Rectangle bounds = viewport.getViewRect();
                        Component view = viewport.getView();

                        // Views that are not Scrollable get no extra step, but the buttons below
                        // are still refreshed.
                        if (view instanceof Scrollable) {
                            int change = ((Scrollable)view).getScrollableUnitIncrement(bounds,
                                                                                       scrollStrip.fOrientation,
                                                                                       fDirection);

                            if (scrollStrip.fOrientation == SwingConstants.VERTICAL) {
                                bounds.y = Math.max(0, Math.min(bounds.y + fDirection * change,
                                                                view.getHeight() - bounds.height));
                            } else {
                                bounds.x = Math.max(0, Math.min(bounds.x + fDirection * change,
                                                                view.getWidth() - bounds.width));
                            }

                            viewport.setViewPosition(bounds.getLocation());
                        }

                        scrollStrip.updateButtonVisibility();
                    }
                }
            }
        }

        public void mousePressed(MouseEvent event) {
            // Set before mouseEntered so its condition passes in press mode.
            fIsButtonDown = true;
            // Start scrolling even if we are not scrolling on mouse over
            if (!scrollStrip.fScrollOnMouseOver) {
                mouseEntered(event);
            }
        }

        public void mouseReleased(MouseEvent event) {
            if (!scrollStrip.fScrollOnMouseOver) {
                // Called while fIsButtonDown is still true so mouseExited stops the timer; the
                // flag is cleared only afterwards.
                mouseExited(event);
            }
            fIsButtonDown = false;
        }

        /**
         * Allow the ScrollStrip to scroll.
         */
        public void actionPerformed(ActionEvent event) {
            int increment;
            boolean stopScrolling = false;

            // Tells mouseExited that at least one step has happened.
            fExpired = true;

            // If initial timeout: Set up the repeating scroll:
            if (!fScrollTimer.isRepeats()) {
                // The first tick switches the one-shot start delay to a steady repeat.
                fScrollTimer.setDelay(SCROLL_REPEAT_INTERVAL);
                fScrollTimer.setRepeats(true);
                fScrollTimer.start();
            }

            JViewport viewport = scrollStrip.fScrollPane.getViewport();
            Rectangle bounds = viewport.getViewRect();
            Dimension limits = viewport.getView().getSize();

            // If it's a button-down scroll:
            if (fIsButtonDown) {
                increment = FAST_SCROLL_INCREMENT;
            } else {
                increment = SLOW_SCROLL_INCREMENT;
            }

            if (scrollStrip.fOrientation == SwingConstants.VERTICAL) {
                if (fDirection > 0) {
                    bounds.y += increment;

                    // Reaching either end clamps the position, stops the timer and refreshes the
                    // buttons. Between ticks the buttons are not updated.
                    if ((bounds.y + bounds.height) >= limits.height) {
                        bounds.y = limits.height - bounds.height;
                        stopScrolling = true;
                    }
                } else {
                    bounds.y -= increment;

                    if (bounds.y <= 0) {
                        bounds.y = 0;
                        stopScrolling = true;
                    }
                }
            } else {
                // Horizontal steps are twice the vertical ones.
                increment *= 2;

                if (fDirection > 0) {
                    bounds.x += increment;

                    if ((bounds.x + bounds.width) >= limits.width) {
                        bounds.x = limits.width - bounds.width;
                        stopScrolling = true;
                    }
                } else {
                    bounds.x -= increment;

                    if (bounds.x <= 0) {
                        bounds.x = 0;
                        stopScrolling = true;
                    }
                }
            }

            viewport.setViewPosition(bounds.getLocation());

            if (stopScrolling) {
                fScrollTimer.stop();
                scrollStrip.updateButtonVisibility();
            }
        }
    }

    /**
     * Listens to the ScrollStrip and its view, and accommodates the view
     * when either changes size.
     */
    static class ComponentSizeListener extends ComponentAdapter {
        private final MJScrollStrip scrollStrip;

        ComponentSizeListener(final MJScrollStrip scrollStrip) {
            // One instance is registered on both the strip and its current view.
            this.scrollStrip = scrollStrip;
        }

        @Override
        public void componentResized(ComponentEvent event) {
            scrollStrip.accommodateView();
        }
    }
}
