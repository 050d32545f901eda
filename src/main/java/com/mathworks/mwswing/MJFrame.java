package com.mathworks.mwswing;

import com.mathworks.mwswing.window.MJFullWindowRegistry;
import com.mathworks.util.HWndProvider;
import com.mathworks.util.NativeEvent;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/**
 * JFrame subclass with MATLAB icons, native window handle support and
 * platform-specific window handling.
 */
public class MJFrame extends JFrame implements HWndProvider {
    // indicates if the frame is active or not. 
    private boolean fActive = false;

    /**
     * Set after addNotify enables native events and cleared by dispose, so enabling and disabling
     * each happen once per peer.
     */
    protected boolean fNativeEventsEnabled;
    private String fTitle;
    private boolean fHasUniqueTitle;
    /**
     * Native window handle; 0 until addNotify obtains it on Windows with the native library, and
     * reset to 0 by dispose. While it is 0, setSmallIconImage only stores the icon.
     */
    private int hWnd;
    /**
     * Mac only: a time, in milliseconds, set by toFront(). A deactivation before this time raises
     * the frame again.
     */
    private long fToFrontTime;
    private Action fEscapeAction;
    protected boolean fDragResizeInProgress;
    protected boolean fLayoutPending;
    /**
     * Small icon held until a native handle exists. addNotify applies it and then clears it.
     */
    private Image fPendingSmallIcon;
    /**
     * Focus owner saved on Mac deactivation. The next activation sends it a focus gained event
     * once and clears it.
     */
    private Component fSaveFocusOwner;

    private static ImageIcon sMatlabIcon = null;
    private static ImageIcon sSmallMatlabIcon = null;

    private static final int WAY_OFF_SCREEN = 8192;
    private static int sStructureLeftInset = 0;
    private static int sStructureTopInset = 0;
    private static int sStructureMenuTopInset = 0;
    private static int sStructureWidth = 0;
    private static int sStructureHeight = 0;
    private static int sStructureMenuHeight = 0;
    /**
     * All structure values stay 0 until calculateOffsets runs. That method runs at most once and
     * its results are shared by every MJFrame.
     */
    private static boolean sOffsetsCalculated = false;

    private static int sFrameEdgeMargin;
    private static int sFrameTitleBarMargin;
    private static Point sFrameLocationCorrection;
    private static Dimension sFrameMinimumSize;
    /**
     * Set once by the first frame that measures its margins while visible and not maximized;
     * getFrameMargins returns null until then.
     */
    private static boolean sFrameMarginsCalculated = false;
    /**
     * Last location requested through setBounds before the margins were measured; calculateMargins
     * compares the real location with it.
     */
    private Point fFrameLocationSet;

    /**
     * Same bit values as Frame.MAXIMIZED_HORIZ and Frame.MAXIMIZED_VERT, so they can be tested
     * against getExtendedState() directly.
     */
    protected static final int MAXIMIZE_HORIZONTAL = 2;
    protected static final int MAXIMIZE_VERTICAL = 4;
    protected static final int MAXIMIZE_BOTH = MAXIMIZE_HORIZONTAL | MAXIMIZE_VERTICAL;

    private boolean fUseToFront = true;

    /**
     * Constructs a hidden frame.
     *
     * @see Frame
     */
    public MJFrame() {
        this((String) null);
    }

    /**
     * Creates a new, initially invisible Frame with the specified title.
     *
     * @param title the initial non-unique title of the MJFrame.
     */
    public MJFrame(String title) {
        super(MJWindow.uniqueTitle(title));
        fTitle = title;
        // Reference comparison: true only when uniqueTitle returned a different object. setTitle
        // then leaves the native title alone until addNotify.
        fHasUniqueTitle = (title != MJWindow.uniqueTitle(title));
        init();
    }

    /**
     * Creates a new MJFrame with graphics configuration gc.
     *
     * @stereotype constructor
     * @requires    gc must be a graphics configuration for an existing graphics device
     * @effects     creates a MJFrame with the specified graphics configuration
     */
    public MJFrame(GraphicsConfiguration gc) {
        this(null, gc);
    }

    /**
     * Creates a new MJFrame with graphics configuration gc.
     *
     * @stereotype constructor
     * @requires    gc must be a graphics configuration for an existing graphics device
     * @effects     creates a MJFrame with the specified graphics configuration
     */
    public MJFrame(String title, GraphicsConfiguration gc) {
        super(MJWindow.uniqueTitle(title), gc);
        fTitle = title;
        fHasUniqueTitle = (title != MJWindow.uniqueTitle(title));
        init();
    }

    /**
     * Initialization method for each of the constructors.
     */
    protected void init() {
        setMatlabIcon();
        addWindowListener(new WindowTracker(this));
        MJFullWindowRegistry.register(this);
        if (MouseWheelRedirector.isEnabled()) {
            // Registering a listener, even an empty one, makes the root pane a receiver of wheel
            // events that reach it.
            getRootPane().addMouseWheelListener(new MouseWheelListener() {
                public void mouseWheelMoved(MouseWheelEvent e) {
                    // Intentionally empty
                }
            });
        }
    }

    /**
     * Gets a standard-sized MathWorks-specific ImageIcon instance,
     * initialized with the MathWorks logo.
     *
     * @return the MathWorks-specific Image instance.
     */
    public static ImageIcon getMatlabIcon() {
        if (sMatlabIcon == null) {
            String resourceName;
            // Windows uses the standard-size gif and other platforms use the 48 pixel version. The
            // result is cached for the life of the class.
            if (PlatformInfo.isWindows()) {
                resourceName = "resources/matlabicon.gif";
            } else {
                resourceName = "resources/matlabicon48.gif";
            }
            // The Class object is looked up on first use and kept in mjFrameClass.
            java.net.URL iconLocation = (mjFrameClass == null ? (mjFrameClass = classForName("com.mathworks.mwswing.MJFrame")) : mjFrameClass).getResource(resourceName);
            sMatlabIcon = new ImageIcon(iconLocation);
        }
        return sMatlabIcon;
    }

    /**
     * Gets a standard-sized, small MathWorks-specific ImageIcon
     * instance, initialized with the MathWorks logo, intended for placement in the
     * upper-left corner of frames, within the title bar.
     *
     * @return the MathWorks-specific Image instance.
     */
    public static ImageIcon getSmallMatlabIcon() {
        if (sSmallMatlabIcon == null) {
            java.net.URL iconLocation = (mjFrameClass == null ? (mjFrameClass = classForName("com.mathworks.mwswing.MJFrame")) : mjFrameClass).getResource("resources/matlabicon16.gif");
            sSmallMatlabIcon = new ImageIcon(iconLocation);
        }
        return sSmallMatlabIcon;
    }

    private void setMatlabIcon() {
        // During construction hWnd is still 0, so the small icon is only stored as pending and is
        // applied in addNotify.
        setIconImage(getMatlabIcon().getImage());
        setSmallIconImage(getSmallMatlabIcon().getImage());
    }

    /**
     * Returns true if this MJFrame has been activated and not deactivated since.
     */
    public boolean isFrameActive() {
        return fActive;
    }

    protected void useToFront(boolean useToFront) {
        fUseToFront = useToFront;
    }

    /**
     * Tests to determine whether this process is in the foreground.
     *
     * @return <code>false</code> if the native check on Windows reports this process
     * in the background; <code>true</code> otherwise, including when not on Windows
     * or when the native library is unavailable.
     */
    private boolean isThisProcessInForeground() {
        boolean inForeground = true;
        if (NativeJava.nativeLibraryExists() && PlatformInfo.isWindows()) {
            inForeground = NativeJava.isThisProcessInForeground(getHWnd());
        }
        return inForeground;
    }

    /**
     * Overridden to bring the frame to the front on Windows when it is not minimized.
     */
    @Override
    public void show() {
        boolean nativeLibraryExists = NativeJava.nativeLibraryExists() && PlatformInfo.isWindows();
        Throwable thrown = null;
        try {
            super.show();
            // The frame is raised only on Windows with the native library, and never while
            // iconified. When toFront use is off, it is raised only if this process already has
            // the foreground.
            if (nativeLibraryExists && (getState() != Frame.ICONIFIED) && (fUseToFront || isThisProcessInForeground())) {
                toFront();
            }
        } catch (Throwable t) {
            thrown = t;
            throw t;
        } finally {
            // Only runs when show() completed normally
            if (thrown == null) {
                // The Mac activation call is skipped when super.show() or toFront() threw.
                MJUtilities.macActivateIgnoringOtherApps();
            }
        }
    }

    /**
     * @see javax.swing.JFrame#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        if (!visible) {
            // A hidden frame must not have focus restored to a stale owner when it is next
            // activated.
            fSaveFocusOwner = null;
        }
        // On this VM, hiding can change the frame state; the state read before hiding is put back
        // afterwards.
        if (!visible && PlatformInfo.isBlackdownVM() && !PlatformInfo.isVersion118()) {
            int curState = getState();
            super.setVisible(visible);
            // Restore the state if hiding the frame changed it
            if (getState() != curState) {
                setState(curState);
            }
        } else {
            super.setVisible(visible);
        }
    }

    /**
     * Returns the MJFrame ancestor of a given Component, or null if there are none.
     *
     * @param c The Component within the MJFrame
     * @return the ancestor MJFrame
     */
    public static MJFrame getFrame(Component c) {
        Component root = SwingUtilities.getRoot(c);

        return ((root instanceof MJFrame) ? (MJFrame) root : null);
    }

    /**
     * Gets the handle of the native window underlying this MJFrame.
     *
     * @return the window handle; returns 0 if native integration is unavailable
     */
    public int getHWnd() {
        return hWnd;
    }

    /**
     * Gets this MJFrame's title.  This is method is
     * useful for retrieving the original non-unique title specified in a constructor
     * <em>or</em> in a <code>setTitle()</code> call.
     *
     * @return this MJFrame's title.
     * @effects Returns this MJFrame's title.
     * @see MJWindow#uniqueTitle
     */
    public String getSpecifiedTitle() {
        return fTitle;
    }

    /**
     * Sets the title for this MJFrame.
     *
     * @param title the title of the MJFrame
     * @effects Sets the title for this MJFrame.
     */
    @Override
    public void setTitle(String title) {
        fTitle = title;
        // While the unique title is in force, only the specified title is recorded.
        // getSpecifiedTitle returns it, and addNotify applies it on Windows.
        if (!fHasUniqueTitle) {
            super.setTitle(title);
        }
    }

    /**
     * @see MJWindow#setCloseOnEscapeEnabled(boolean)
     */
    public void setCloseOnEscapeEnabled(boolean enabled) {
        // The escape action is created only on the first enable. Disabling before that is a no-op
        // and leaves isCloseOnEscapeEnabled false.
        if (enabled && (fEscapeAction == null)) {
            fEscapeAction = new MJWindow.EscapeAction();
            ((MJWindow.EscapeAction) fEscapeAction).attachTo(this);
        }
        if (fEscapeAction != null) {
            fEscapeAction.setEnabled(enabled);
        }
    }

    /**
     * @see MJWindow#isCloseOnEscapeEnabled()
     */
    public boolean isCloseOnEscapeEnabled() {
        return ((fEscapeAction != null) && fEscapeAction.isEnabled());
    }

    /**
     * To be called prior to performing programmatic resize of the frame
     * while the user is in the process of dragging the frame.
     * doLayout() is deferred until <code>endDragResize()</code> unless dynamic
     * layout is active.
     */
    protected void beginDragResize() {
        fDragResizeInProgress = true;
    }

    /**
     * To be called after performing programmatic resize of the frame
     * while the user is in the process of dragging the frame.
     * Performs any layout that was deferred during the resize.
     */
    protected void endDragResize() {
        fDragResizeInProgress = false;
        if (fLayoutPending) {
            doLayout();
        }
    }

    /**
     * Overridden to suppress calls to doLayout() during a programmatic resize
     * while the user is dragging the frame.
     * doLayout() will be called at the end of the resize.
     */
    @Override
    public void doLayout() {
        // With dynamic layout active the layout runs at once even during a drag. Otherwise it is
        // deferred until endDragResize.
        if (fDragResizeInProgress && !isDynamicLayoutActive()) {
            fLayoutPending = true;
        } else {
            super.doLayout();
        }
    }

    /**
     * Returns whether the toolkit lays out dynamically; subclasses may override.
     */
    protected boolean isDynamicLayoutActive() {
        return Toolkit.getDefaultToolkit().isDynamicLayoutActive();
    }

    /**
     * Overridden to obtain the native window handle and apply the title and any
     * pending small icon on Windows, and to enable native events.
     *
     * @see java.awt.Window#addNotify
     * @see java.awt.Component#addNotify
     */
    @Override
    public void addNotify() {
        super.addNotify();
        if (NativeJava.nativeLibraryExists() && PlatformInfo.isWindows()) {
            // The handle must be read after super.addNotify(), because the native window only
            // exists from then on.
            hWnd = NativeJava.getHWnd(this);
            // Clearing the flag first lets setTitle reach super.setTitle. The native window then
            // shows the specified title, and later setTitle calls update it as well.
            fHasUniqueTitle = false;
            setTitle(fTitle);

            // An icon set before the handle existed is applied now, once.
            if (fPendingSmallIcon != null) {
                NativeJava.setSmallIconImage(this, fPendingSmallIcon);
                fPendingSmallIcon = null;
            }

        }
        if (!fNativeEventsEnabled) {
            // The flag stops a repeated addNotify from enabling native events twice; dispose
            // clears it so a re-created peer enables them again.
            MJWindow.enableNativeEvents(this);
            fNativeEventsEnabled = true;
        }
    }

    /**
     * Unregisters the frame and releases its native state before disposing it.
     * Off the event dispatch thread the actual disposal is deferred to it.
     */
    public void dispose() {
        // Remove the window from the list of full windows
        MJFullWindowRegistry.unregister(this);

        // Dropping the saved owner keeps a disposed frame from refocusing it on a later
        // activation.
        fSaveFocusOwner = null;

        if (fNativeEventsEnabled) {
            MJWindow.disableNativeEvents(this);
            fNativeEventsEnabled = false;
        }
        // After this, setSmallIconImage stores icons as pending again until the next addNotify.
        hWnd = 0;
        // The disposal runs here on the event dispatch thread, or when isVersion2 is false.
        // Otherwise it is posted to that thread.
        if (SwingUtilities.isEventDispatchThread() || !PlatformInfo.isVersion2()) {
            super.dispose();
        } else {
            // A visible frame disposed from the thread named "main" is hidden at once, before the
            // deferred disposal runs.
            if (this.isVisible() && Thread.currentThread().getName().equals("main")) {
                setVisible(false);
            }
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Goes through superDispose so JFrame's dispose runs, not this override a
                    // second time.
                    superDispose();
                }
            });
        }
    }

    private void superDispose() {
        super.dispose();
    }

    protected void processEvent(AWTEvent e) {
        if (e instanceof NativeEvent) {
            MJWindow.processNativeEvent(this, (NativeEvent) e);
        } else {
            super.processEvent(e);
        }
    }

    /**
     * Raises the MJFrame to the top of the stacking order, restoring it first
     * if it is minimized.  On the Mac a deiconify event is posted instead and
     * the frame is raised when it is handled.
     */
    public void toFront() {
        if (!PlatformInfo.isMacintosh()) {
            if (isMinimized()) {
                setMinimized(false);
            }
            super.toFront();
        } else {
            if (isMinimized()) {
                setState(Frame.NORMAL);
            } else {
                // Mac: the frame is not raised here. A deactivation within the next 300 ms posts a
                // ToFrontQueueEvent that raises it, and the posted deiconify event raises it in
                // windowDeiconified.
                fToFrontTime = System.currentTimeMillis() + 300;
                WindowEvent deiconifyEvent = new WindowEvent(this, WindowEvent.WINDOW_DEICONIFIED);
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(deiconifyEvent);
            }
        }
    }

    /**
     * Convenience call to determine if this window is minimized.
     *
     * @return <code>true</code> if the window is minimized.
     */
    public boolean isMinimized() {
        return (getState() == Frame.ICONIFIED);
    }

    /**
     * Convenience call to set this window's minimized state.
     *
     * @param minimized <code>true</code> if you want to minimize this window.
     */
    public void setMinimized(boolean minimized) {
        setState(minimized ? Frame.ICONIFIED : Frame.NORMAL);
    }

    /**
     * Tests to determine whether this MJFrame is maximized.
     *
     * @return <code>true</code> if this MJFrame is both horizontally and vertically maximized.
     * @see #setMaximized
     * @see #getRestoredSize
     * @see #getRestoredLocation
     */
    public boolean isMaximized() {
        // Both bits must be set: a frame maximized in only one direction is not counted as
        // maximized.
        return ((getExtendedState() & MAXIMIZE_BOTH) == MAXIMIZE_BOTH);
    }

    /**
     * Determines whether this MJFrame is maximized.
     *
     * @param maximize If <code>true</code> this MJFrame will be both horizontally and
     *                 vertically maximized
     * @see #isMaximized
     * @see #getRestoredSize
     * @see #getRestoredLocation
     */
    public void setMaximized(boolean maximize) {
        // Unmaximizing sets the state to NORMAL, which also clears an iconified state.
        setExtendedState((maximize ? MAXIMIZE_BOTH : JFrame.NORMAL));
    }

    /**
     * Gets the size to which this MJFrame would return to if
     * <code>setMaximized(false)</code> were called.  Note that if the MJFrame is
     * <em>currently</em> maximized, the value returned may differ from
     * <code>getSize()</code>.  However, if the MJFrame is <em>not</em>
     * maximized, the restored size is the same as the current size.
     *
     * @return The size this MJFrame would return to if
     * <code>setMaximized(false)</code> were called (if the MJFrame
     * is currently maximized), or the same as <code>getSize()</code> if
     * the MJFrame is not currently maximized.
     * @see #setRestoredSize
     */
    public Dimension getRestoredSize() {
        return NativeJava.getRestoredSize(this);
    }

    /**
     * Sets the restored size of this MJFrame.  The restored size is the
     * size that the MJFrame will return to if
     * <code>setMaximized(false)</code> were called.
     *
     * @param size The Dimension object to specify this MJFrame's restored size.
     * @see #getRestoredSize
     */
    public void setRestoredSize(Dimension size) {
        NativeJava.setRestoredSize(this, size);
    }

    /**
     * Sets the restored size of this MJFrame.  The restored size is the
     * size that the MJFrame will return to if
     * <code>setMaximized(false)</code> were called.
     *
     * @param width  The desired width of this MJFrame's restored size.
     * @param height The desired height of this MJFrame's restored size.
     * @see #getRestoredSize
     */
    public void setRestoredSize(int width, int height) {
        NativeJava.setRestoredSize(this, width, height);
    }

    /**
     * Gets the location to which this MJFrame would return is
     * <code>setMaximized(false)</code> were called.  Note that if the MJFrame is
     * <em>currently</em> maximized, the value returned may differ from
     * <code>getLocation()</code>.  However, if the MJFrame is <em>not</em>
     * maximized, the restored location is the same as the current location.
     *
     * @return The location this MJFrame would return to if
     * <code>setMaximized(false)</code> were called (if the MJFrame
     * is currently maximized, or the same as <code>getLocation()</code> if
     * the MJFrame is not currently maximized.
     * @see #setRestoredLocation
     */
    public Point getRestoredLocation() {
        return NativeJava.getRestoredLocation(this);
    }

    /**
     * Sets the restored location of this MJFrame.  The restored
     * location is the position that the MJFrame will return to if
     * <code>setMaximized(false)</code> were called.
     *
     * @param location The top left position of this MJFrame's restored
     *                 location.
     * @see #getRestoredLocation
     * @see #setRestoredSize
     */
    public void setRestoredLocation(Point location) {
        NativeJava.setRestoredLocation(this, location);
    }

    /**
     * Sets the restored location of this MJFrame.  The restored
     * location is the position that the MJFrame will return to if
     * <code>setMaximized(false)</code> were called.
     *
     * @param x The top left x-coordinate of this MJFrame's restored
     *          location.
     * @param y The top left y-coordinate of this MJFrame's restored
     *          location.
     * @see #getRestoredLocation
     * @see #setRestoredSize
     */
    public void setRestoredLocation(int x, int y) {
        NativeJava.setRestoredLocation(this, x, y);
    }

    /**
     * Sets the size of this MJFrame such that its content area is the
     * specified size.  This method complements the <code>setBounds()</code> method for
     * applications that want to directly adjust the size of the frame as opposed to the size
     * of the frame's <em>contents</em>.
     */
    public void setContentSize(int width, int height) {
        if (!sOffsetsCalculated) {
            calculateOffsets();
        }
        // Adds the measured border sizes. For example, with a structure of 16 by 38, a 400 by 300
        // content area gives a 416 by 338 frame.
        int setWidth = width + sStructureWidth;
        int setHeight;
        // getMenuBar() only reports an AWT MenuBar. A Swing JMenuBar lives inside the root pane
        // and is counted as content.
        if (getMenuBar() != null) {
            setHeight = height + sStructureMenuHeight;
        } else {
            setHeight = height + sStructureHeight;
        }
        setSize(setWidth, setHeight);
    }

    /**
     * Sets the size of this MJFrame such that its content area is the
     * specified size.  This method complements the <code>setBounds()</code> method for
     * applications that want to directly adjust the size of the frame as opposed to the size
     * of the frame's <em>contents</em>.
     */
    public void setContentSize(Dimension size) {
        setContentSize(size.width, size.height);
    }

    /**
     * Sets the location of this MJFrame such that its content area is
     * rooted at the specified location.  This method complements the
     * <code>setBounds()</code> method for applications which want to directly adjust
     * the location of the frame as opposed to the location of the frame's
     * <em>contents</em>.
     */
    public void setContentLocation(int x, int y) {
        if (!sOffsetsCalculated) {
            calculateOffsets();
        }

        // Inverse of getContentLocation: subtracts the left and top insets from the content
        // origin. For example, content at (100, 100) with insets 4 and 23 puts the frame at (96,
        // 77).
        int setX = x - sStructureLeftInset;
        int setY;
        if (getMenuBar() != null) {
            setY = y - sStructureMenuTopInset;
        } else {
            setY = y - sStructureTopInset;
        }
        setLocation(setX, setY);
    }

    /**
     * Moves and resizes the frame to the new bounds.  Until the frame margins
     * have been calculated, the requested location is remembered so that the
     * location correction can be measured.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (!sFrameMarginsCalculated) { // Get the expected x, y upper-left corner co-ords and store for later
            // The requested location is kept only until the margins have been measured once for
            // the whole class.
            if (null == fFrameLocationSet) {
                fFrameLocationSet = new Point(x, y);
            } else {
                fFrameLocationSet.x = x;
                fFrameLocationSet.y = y;
            }
        }

        if (PlatformInfo.isMacintosh()) {
            // On the Mac, set a size one pixel larger first so the real size is a change
            super.setBounds(x, y, width + 1, height + 1);
        }

        super.setBounds(x, y, width, height);
    }

    /**
     * Gets the location of this MJFrame's content area.
     *
     * @see #setContentLocation
     */
    public Point getContentLocation() {
        if (!sOffsetsCalculated) {
            calculateOffsets();
        }
        Point location = getLocation();
        if (getMenuBar() != null) {
            location.translate(sStructureLeftInset, sStructureMenuTopInset);
        } else {
            location.translate(sStructureLeftInset, sStructureTopInset);
        }
        return location;
    }

    /**
     * Set the small icon image to be a graphics resource for this Frame.
     */
    public void setSmallIconImage(Image im) {
        // Without a native handle the icon is stored and applied by addNotify; a later call before
        // then replaces it.
        if (hWnd == 0) {
            fPendingSmallIcon = im;
        } else {
            NativeJava.setSmallIconImage(this, im);
        }
    }

    /**
     * Set the large icon image to be a graphics resource for this Frame.
     */
    public void setIconImage(Image im) {
        // A custom large icon drops the default small icon if it is still pending. addNotify then
        // does not apply the default small icon beside the custom large one.
        if ((im != getMatlabIcon().getImage()) &&
                fPendingSmallIcon == getSmallMatlabIcon().getImage()) {
            fPendingSmallIcon = null;
        }
        super.setIconImage(im);
    }

    /**
     * Measures the frame structure (borders, title bar and menu bar) around the
     * content area using a temporary frame placed off screen.
     */
    private static void calculateOffsets() {
        // Platform 0 measures nothing. All offsets stay 0 but are still marked as calculated, so
        // content sizes and locations equal frame sizes and locations.
        if (PlatformInfo.getPlatform() != 0) {
            Frame tFrame = new Frame("");
            Panel tPanel = new Panel();
            MenuBar tMenuBar = new MenuBar();
            Menu tMenu = new Menu("Tmp");

            Dimension tScreenSize = Toolkit.getDefaultToolkit().getScreenSize();

            tFrame.add(tPanel, "Center");

            // Platform 1 is placed way off screen, the others just off screen
            if (PlatformInfo.getPlatform() == 1) {
                // The temporary frame must be realised to be measured, so it is placed off screen
                // where it is not seen.
                tFrame.setLocation(tScreenSize.width + WAY_OFF_SCREEN,
                        tScreenSize.height + WAY_OFF_SCREEN);
            } else {
                tFrame.setLocation(tScreenSize.width - 1, tScreenSize.height - 1);
            }

            // A fixed 100 by 100 frame; only the differences from the panel's size and position
            // are kept.
            tFrame.setSize(100, 100);
            tFrame.setVisible(true);
            Dimension tFrameSize = tFrame.getSize();
            Dimension tPanelSize = tPanel.getSize();
            Point tPanelPosition = tPanel.getLocation();    // Since it is at 0,0 insets are location

            // Border totals. For example, a 100 by 100 frame with a 92 by 73 panel at (4, 23)
            // gives a width of 8, a height of 27, a left inset of 4 and a top inset of 23.
            sStructureWidth = tFrameSize.width - tPanelSize.width;
            sStructureHeight = tFrameSize.height - tPanelSize.height;

            sStructureLeftInset = tPanelPosition.x;
            sStructureTopInset = tPanelPosition.y;

            // A second measurement, with an AWT menu bar, gives the height and top inset used when
            // a frame has a MenuBar.
            tMenuBar.add(tMenu);
            tFrame.setMenuBar(tMenuBar);

            tFrame.setSize(100, 100);
            tFrame.validate();
            tFrameSize = tFrame.getSize();
            tPanelSize = tPanel.getSize();
            tPanelPosition = tPanel.getLocation();

            sStructureMenuHeight = tFrameSize.height - tPanelSize.height;
            sStructureMenuTopInset = tPanelPosition.y;

            tFrame.dispose();
        }

        // Set even when nothing was measured, so the measurement is never attempted twice.
        sOffsetsCalculated = true;
    }

    /**
     * Calculates the margins around a frame.
     * This only calculates it once, the first time that a non-maximized
     * MJFrame is opened.  All future MJFrames that are shown have the
     * same window decor (i.e. title bar, etc., so we need to calculate
     * this only the first time).
     */
    private void calculateMargins() {
        if (!sFrameMarginsCalculated) {
            if (!isMaximized()) {
                try {
                    // Make sure the frame has been laid out
                    doLayout();

                    // Get the window and the panel location on screen
                    Point frameLocation = getLocationOnScreen();
                    Point panelLocation = getRootPane().getLocationOnScreen();

                    // The margins are the offsets of the root pane from the window
                    sFrameEdgeMargin = (int) (panelLocation.getX() - frameLocation.getX());
                    sFrameTitleBarMargin = (int) (panelLocation.getY() - frameLocation.getY());

                    // The correction is how far the frame ended up from the location last
                    // requested through setBounds().

                    // get the margin adjustment
                    sFrameLocationCorrection = new Point(frameLocation.x - fFrameLocationSet.x,
                            frameLocation.y - fFrameLocationSet.y);

                    // set a max limit as a bug safeguard
                    if (Math.abs(sFrameLocationCorrection.x) > Math.abs(sFrameEdgeMargin)) {
                        // A correction larger than the border it belongs to is treated as bogus
                        // and dropped to 0.
                        sFrameLocationCorrection.x = 0;
                    }
                    if (Math.abs(sFrameLocationCorrection.y) > Math.abs(sFrameTitleBarMargin)) {
                        sFrameLocationCorrection.y = 0;
                    }
                    sFrameMarginsCalculated = true;

                } catch (Exception e) {
                    // Ignored; the margins are then left as they are
                }
            }
        }
    }

    public static Rectangle getFrameMargins() {
        Rectangle margins = null;
        // Returns null until some frame has measured its margins.
        if (sFrameMarginsCalculated) {
            // width and height hold the correction of how the frame's location is offset
            // from where it was requested
            margins = new Rectangle(sFrameEdgeMargin, sFrameTitleBarMargin, sFrameLocationCorrection.x, sFrameLocationCorrection.y);
        }
        return margins;
    }


    /**
     * Returns the size of the frame structure around the content area.
     */
    public static Dimension getStructureSize() {
        if (!sOffsetsCalculated) {
            calculateOffsets();
        }
        return new Dimension(sStructureWidth, sStructureHeight);
    }

    // To facilitate our QueueEvent mechanism.
    private void superToFront() {
        super.toFront();
    }

    /**
     * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
     */
    static Class classForName(String className) {
        try {
            // The checked exception becomes an Error, so callers such as the icon getters need no
            // catch clause.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static Class mjFrameClass;

    private static class ToFrontQueueEvent extends QueueEvent {
        private final MJFrame frame;

        private ToFrontQueueEvent(MJFrame frame) {
            this.frame = frame;
        }

        public void dispatch() {
            // Uses superToFront because toFront() on the Mac only posts events and would not raise
            // the frame.
            frame.superToFront();
            MJUtilities.macActivateIgnoringOtherApps();
        }
    }

    private static class WindowTracker extends WindowAdapter {
        private final MJFrame frame;

        private WindowTracker(MJFrame frame) {
            this.frame = frame;
        }

        public void windowActivated(WindowEvent e) {
            frame.fActive = true;
            // Send a focus gained event to the focus owner saved on deactivation
            if (frame.fSaveFocusOwner != null) {
                // A synthetic, temporary focus gained event pairs with the focus lost event sent
                // on Mac deactivation.
                frame.fSaveFocusOwner.dispatchEvent(new FocusEvent(frame.fSaveFocusOwner,
                        FocusEvent.FOCUS_GAINED,
                        true));
                frame.fSaveFocusOwner = null;
            }
        }

        public void windowDeactivated(WindowEvent e) {
            frame.fActive = false;
            // Cancel an open menu that is not a popup menu
            MenuElement[] theSelectedMenu = MenuSelectionManager.defaultManager().getSelectedPath();

            // Only menus opened from the frame are cancelled. A popup menu at the start of the
            // selected path is left open.
            if (theSelectedMenu != null && theSelectedMenu.length >= 1 && !(theSelectedMenu[0] instanceof JPopupMenu)) {
                MenuSelectionManager.defaultManager().clearSelectedPath();// Cancel any active menu in the
                // frame.
                if (e.getOppositeWindow() != null && PlatformInfo.isWindows()) {
                    // On Windows the window being activated is brought forward again after the
                    // menu is cancelled.
                    e.getOppositeWindow().toFront();
                }
            }

            // A deactivation shortly after toFront() on the Mac is answered by raising the frame
            // again through the event queue.
            if (System.currentTimeMillis() < frame.fToFrontTime) {
                QueueEvent.postQueueEvent(new ToFrontQueueEvent(frame));
            }

            // On the Mac, save the focus owner and send it a temporary focus lost
            // event; it gets focus back when the frame is activated again.
            if (PlatformInfo.isMacintosh()) {
                // getMostRecentFocusOwner may be null. Then no event is sent and nothing is
                // restored on activation.
                frame.fSaveFocusOwner = frame.getMostRecentFocusOwner();
                if (frame.fSaveFocusOwner != null) {
                    frame.fSaveFocusOwner.dispatchEvent(new FocusEvent(frame.fSaveFocusOwner,
                            FocusEvent.FOCUS_LOST,
                            true));
                }
            }
        }

        /**
         * Calculates the frame margins the first time a visible frame is opened.
         */
        public void windowOpened(WindowEvent e) {
            // Only the first opened visible frame measures margins. calculateMargins also skips
            // frames that are maximized.
            if (!sFrameMarginsCalculated && frame.isVisible()) {
                frame.calculateMargins();
            }
        }

        public void windowClosing(WindowEvent e) {
            // Closing a frame cancels any open menu so that it does not stay on screen.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        }

        // On Windows, dispose an owned window that hosts an open popup menu
        public void windowIconified(WindowEvent e) {
            if (PlatformInfo.isWindows()) {
                MenuElement[] theSelectedMenu = MenuSelectionManager.defaultManager().getSelectedPath();

                if (theSelectedMenu != null && theSelectedMenu.length >= 1 && theSelectedMenu[0] instanceof JPopupMenu) {
                    Window w = SwingUtilities.windowForComponent(((JPopupMenu) theSelectedMenu[0]).getComponent());

                    if (w != null && w.getOwner() != null) {
                        w.dispose();
                    }
                }
            }
        }

        public void windowDeiconified(WindowEvent e) {
            /* Do not use frame.toFront() here: on the Mac it posts another
               deiconify event */
            if (PlatformInfo.isMacintosh() && frame.isVisible()) {
                frame.superToFront();
                MJUtilities.macActivateIgnoringOtherApps();
            }
            // On Windows an active frame that was restored from the taskbar is laid out and
            // repainted again.
            if (PlatformInfo.isWindows() && frame.isActive()) {
                frame.rootPane.revalidate();
                frame.rootPane.repaint();
            }
        }
    }
}
