package com.mathworks.hg.peer;

import com.mathworks.hg.UicontrolPeer;
import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.event.UicontrolKeyListener;
import com.mathworks.hg.peer.event.UicontrolListener;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.event.UicontrolUserListener;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;

/**
 * <p>Abstract uicontrol peer for all the basic uicontrol peers</p>
 */
public abstract class AbstractUicontrolPeer implements UicontrolPeer, CallbackTrigger, HGPeerQueueUser {

    /** The Swing component that implemenets the uicontrol*/
    JComponent fComponent;
    /** The parent container for the Swing component, usually a panel*/
    Container fParentPanel = null;
    /** The control type*/
    int fType = -1;

    /** The parent figure to from which containter and callbackTrigger access can be obtained.*/
    FigurePeer fParentFigure = null;

    /** The last specified x location of the uicontrol.*/
    protected double fX = 0.0;
    /** The last specified y location of the uicontrol.*/
    protected double fY = 0.0;
    /** The last specified width of the uicontrol.*/
    protected double fW = 0.0;
    /** The last specified height of the uicontrol.*/
    protected double fH = 0.0;
    /** The last specified enable state of the uicontrol.*/
    protected int fEnable = 1;
    /** The font object required to render the uicontrol*/
    protected Font fRenderingFont;
    /** The requested font object for the uicontrol.*/
    protected Font fRequestedFont;
    /** The requested set of strings for the render strings to be derived from.*/
    protected String[] fRequestedStrings;

    /**
     * HG-side stacking position received in doPreAddControl. getControlStackIndex returns it while
     * the parent panel is not yet inside a container.
     */
    private int fHGStackIndex = -1;
    /**
     * Index of the parent panel among its container's components, found lazily by
     * getControlStackIndex; -1 means it has not been found yet.
     */
    private int fStackIndex = -1;

    /**
     * Created by the first addUicontrolKeyListeners and then reused, so
     * removeUicontrolKeyListeners detaches the same instance that was attached.
     */
    AbstractUicontrolKeyListener fKeyListener = null;

    // A local class that handles the transfer of focus from
    // the axis canvas to the uicontrol
    FocusListener fCanvasFocusListener = null;

    /**
     * Shared Swing tooltip manager, fetched lazily by clearToolTip. Toggling it affects the
     * tooltips of every component, not only this control.
     */
    private static ToolTipManager sTooltipManager;

    /** First index of the uicontrol peer methods*/
    private static final int sFirstMethodIndex = 0;
    /** addControl method index*/
    static final int sAddControlView = sFirstMethodIndex;
    /** removeControl method index*/
    protected static final int sRemoveControlView = 1;
    /** setControlBackgroundColor method index*/
    protected static final int sSetControlBackgroundColor = 2;
    /** setControlForegroundColor method index*/
    protected static final int sSetControlForegroundColor = 3;
    /** setControlCData method index*/
    protected static final int sSetControlCData = 4;
    /** setControlEnable method index*/
    protected static final int sSetControlEnable = 5;
    /** setControlFont method index*/
    protected static final int sSetControlFont = 6;
    /** setControlPosition method index*/
    protected static final int sSetControlPosition = 7;
    /** setControlStrings method index*/
    protected static final int sSetControlString = 8;
    /** setControlTextAlign method index*/
    protected static final int sSetControlTextAlign = 9;
    /** setControlTooltip method index*/
    protected static final int sSetControlTooltip = 10;
    /** setControlValueMaxMin method index*/
    protected static final int sSetControlValueMaxMin = 11;
    /** setControlVisible method index*/
    protected static final int sSetControlVisible = 12;
    /** getControlExtent method index*/
    protected static final int sGetControlExtent = 13;
    /** getControlValue method index*/
    protected static final int sGetControlValue = 14;
    /** getControlString method index*/
    protected static final int sGetControlString = 15;
    /** getControlSelectionType method index*/
    protected static final int sGetControlSelectionType = 16;
    /** startFireCallback method index*/
    protected static final int sStartFireCallback = 17;
    /** stopFireCallback method index*/
    protected static final int sStopFireCallback = 18;
    /** createControlPeer method index*/
    protected static final int sCreateControlPeer = 19;
    /** requestFocus method index*/
    protected static final int sRequestFocus = 20;
    /** initializeControlPeer method index*/
    protected static final int sInitializePeer = 21;
    /** last method index*/
    private static final int sLastMethodIndex = sInitializePeer;

    /**
     * Indexed by method index minus sFirstMethodIndex, so the order must match the index constants
     * above, and a new index needs its name at the same position. For example, sSetControlFont (6)
     * maps to "setControlFont".
     */
    private static final String[] sLogMessages = {"addControl",
                                                  "removeControl",
                                                  "setControlBackgroundColor",
                                                  "setControlForegroundColor",
                                                  "setControlCData",
                                                  "setControlEnable",
                                                  "setControlFont",
                                                  "setControlPosition",
                                                  "setControlString",
                                                  "setControlTextAlign",
                                                  "setControlTooltip",
                                                  "setControlValueMaxMin",
                                                  "setControlVisible",
                                                  "getControlExtent",
                                                  "getControlValue",
                                                  "getControlString",
                                                  "getControlSelectionType",
                                                  "startFireCallback",
                                                  "stopFireCallback",
                                                  "createControlPeer",
                                                  "requestFocus",
                                                  "initializeControlPeer"};

    /**
     * Constuctor for the AbastractUicontrol.
     */
    public AbstractUicontrolPeer() {
        // Creation is queued rather than run here, so fComponent stays null until that runnable
        // runs; every later queued call relies on running after it.
        HGUtils.invokeLater(new AbstractUicontrolPeer$1(this, this, sCreateControlPeer, 2));
    }

    /**
     * Create the underlying Swing component.
     */
    protected void doCreateUicontrolPeer() {
        // Subclasses must assign fComponent here, because the calls below dereference it.
        createComponent();
        // The new component starts hidden. doAddControl copies this state to the wrapper panel,
        // and doInitializePeerProperty applies the requested visibility last.
        getComponentPeer().setVisible(false);

        // Mouse forwarding to the figure is attached at creation, independently of
        // startFireCallback, so stopping callbacks leaves it in place.
        addUicontrolButtondownListener();
    }

    /**
     * Any uicontrol specific presettings
     * @param aVal The slider step value
     * @return true if the preset value is different and needs to be set.
     */
    protected boolean doPreSetSliderStep(double[] aVal) {
        // In this class the only caller is doPreInitializePeerProperty, which ignores the result.
        return true;
    }

    /**
     * Any uicontrol specific post sets on the slider step
     * @param aVal The slider step value
     */
    protected void doSetSliderStep(double[] aVal) {
        // Blank interface filling method.
    }

    /**
     * Any uicontrol specific presettings
     * @param aTop specifies the zero offset from the top of the list
     * @return true if the preset value is different and needs to be set, false otherwise.
     */
    protected boolean doPreSetListboxTop(final int aTop) {
        // In this class the only caller is doPreInitializePeerProperty, which ignores the result.
        return true;
    }

    /**
     * Any uicontrol specific post sets on the listbox top
     * @param aTop the zero offset from the top of the list
     */
    protected void doSetListboxTop(int aTop) {
        // Blank interface filling method.
    }

    /**
     * The default method has most methods "coalescable", those that are not should
     * correspondingly override.
     * @return true
     */
    protected boolean doIsObjectMethodCoalescable() {
        // Handed as the coalescable flag to the queued setters and to requestFocus. Creation,
        // callback start and stop, add and remove are queued without it.
        return true;
    }

    /**
     * Initialize all the window peer properties.
     * This is done post construction of the peer objects such that all the objects defined within this
     * uicontrol will have been created prior to any position values being set
     *
     * @param values the numerical values
     * @param strings the string values
     * @param iFillValues matrix that contains colour index data.
     * @param iCols number of columns in (aFillValues)
     * @param iRows number of rows in (aFillValues)
     */
    public final void initializePeerProperty(final double[] values, final String[] strings,
                                             final int[] iFillValues, final int iCols,
                                             final int iRows) {
        // The pre-pass runs on the calling thread and stores the requested font, strings and
        // position before the queued pass reads them. In this class it always returns true.
        if (doPreInitializePeerProperty(values, strings, iFillValues, iCols, iRows)) {
            // The caller's arrays are passed on without copying, so they must not be changed
            // before the queued runnable has run.
            HGUtils.invokeLater(new AbstractUicontrolPeer$2(this, this, sInitializePeer, 7,
                                                            doIsObjectMethodCoalescable(),
                                                            values, strings, iFillValues,
                                                            iCols, iRows));
        }

    }

    /** @return the parent figure of this uicontrol peer, or null if its parent is not a figure.*/
    public FigurePeer getUserParentFigure() {
        // Null before addControl and again after doRemoveControl clears it.
        return fParentFigure;
    }

    /**
     * Get last method index set in class
     * @return the user method index
     */
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
     * Get the user method description.
     * @param aMethodIndex the method index
     * @return the debug string for the given method index.
     */
    public String getUserMethodDescription(final int aMethodIndex) {
        String description = null;
        // Indexes outside 0..last return null instead of throwing.
        if ((aMethodIndex >= sFirstMethodIndex) && (aMethodIndex <= getLastMethodIndex())) {
            description = sLogMessages[aMethodIndex - sFirstMethodIndex];
        }
        return description;
    }

    /**
     * Get last method type used by Uicontrol-related objects.
     * Overrides may be done by subclasses to extend from this object
     * @return last the last method index
     */
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    /**
     * Method which creates the underlying Swing component for this uicontrol.
     */
    protected abstract void createComponent();

    /**
     * Method which should add any uicontrol action listeners to the underlying Swing component.
     */
    protected abstract void addUicontrolActionListeners();

    /**
     * Method which should remove any uicontrol action listeners from the underlying Swing component.
     */
    protected abstract void removeUicontrolActionListeners();

    /**
     * Add the mouse listener for button-down events to the component.
     * Only the left, center and right buttons of a three button mouse
     * will trigger callback execution.
     */
    protected void addUicontrolButtondownListener() {
        AbstractUicontrolButtondownListener listener = new AbstractUicontrolButtondownListener(this);

        fComponent.addMouseListener(listener);
        fComponent.addMouseMotionListener(listener);
    }

    /**
     * Add the generic Uicontrol key listener to the underlying Swing component.
     */
    protected void addUicontrolKeyListeners() {
        if (null == fKeyListener) {
            fKeyListener = new AbstractUicontrolKeyListener(this);
        }

        fComponent.addKeyListener(fKeyListener);
    }

    /**
     * Remove the generic Uicontrol key listener from the underlying  Swing component.
     */
    protected void removeUicontrolKeyListeners() {
        // Does nothing if key listeners were never added.
        if (null != fKeyListener) {
            fComponent.removeKeyListener(fKeyListener);
        }
    }

    /**
     * Get the Uicontrol Swing component.
     * @return the component peer for the uicontrol
     */

    public JComponent getComponentPeer() {
        // Null until the queued creation runnable has run createComponent.
        return fComponent;
    }

    /**
     * Get the Uicontrol type.
     * @return the uicontrol type
     */
    public int getType() {
        // Stays -1 unless a subclass assigns fType.
        return fType;
    }

    /**
     * Method to remove a uicontrol listener from this peer.
     * @param listener the listener to remove
     */
    public synchronized void removeUicontrolListener(UicontrolListener listener) {
        // EventListenerList keys entries by class. Add, remove and fire must all pass the same
        // Class object, which this lazily filled cache provides.
        listenerList.remove(uicontrolListenerClass == null ?
                            (uicontrolListenerClass =
                                 loadClass("com.mathworks.hg.peer.event.UicontrolListener")) :
                            uicontrolListenerClass, listener);
    }

    /**
     * Method to add a uicontrol listener to this peer.
     * @param listener the listener to add
     */
    public synchronized void addUicontrolListener(UicontrolListener listener) {
        listenerList.add(uicontrolListenerClass == null ?
                         (uicontrolListenerClass =
                              loadClass("com.mathworks.hg.peer.event.UicontrolListener")) :
                         uicontrolListenerClass, listener);
    }

    /**
     * Method to fire a uicontrol action from this peer.
     * @param event the event to registered listeners
     */
    protected void fireUicontrolAction(UicontrolEvent event) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(
                                   uicontrolListenerClass == null ?
                                   (uicontrolListenerClass =
                                        loadClass("com.mathworks.hg.peer.event.UicontrolListener")) :
                                   uicontrolListenerClass);

        // Notify the listeners first to last
        for (int i = 0; i < listeners.length; i++) {
            ((UicontrolListener)listeners[i]).UicontrolAction(event);
        }
    }

    /**
     * Method to remove a uicontrol user listener from this peer.
     * @param listener the listener to remove
     */
    public synchronized void removeUicontrolUserListener(UicontrolUserListener listener) {
        // Same class-keyed scheme as the uicontrol listener, with a separate cache for the user
        // listener type.
        listenerList.remove(uicontrolUserListenerClass == null ?
                            (uicontrolUserListenerClass =
                                 loadClass("com.mathworks.hg.peer.event.UicontrolUserListener")) :
                            uicontrolUserListenerClass, listener);
    }

    /**
     * Method to add a uicontrol user listener to this peer.
     * @param listener the listener to add
     */
    public synchronized void addUicontrolUserListener(UicontrolUserListener listener) {
        listenerList.add(uicontrolUserListenerClass == null ?
                         (uicontrolUserListenerClass =
                              loadClass("com.mathworks.hg.peer.event.UicontrolUserListener")) :
                         uicontrolUserListenerClass, listener);
    }

    /**
     * Method to fire a uicontrol user action from this peer.
     * @param event the event to registered listeners
     */
    protected void fireUicontrolUserAction(UicontrolUserEvent event) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(
                                   uicontrolUserListenerClass == null ?
                                   (uicontrolUserListenerClass =
                                        loadClass("com.mathworks.hg.peer.event.UicontrolUserListener")) :
                                   uicontrolUserListenerClass);

        // Notify the listeners first to last
        for (int i = 0; i < listeners.length; i++) {
            ((UicontrolUserListener)listeners[i]).UicontrolUserAction(event);
        }
    }

    /**
     * Method to remove a uicontrol key listener from this peer.
     * @param listener the listener to remove
     */
    public synchronized void removeUicontrolKeyListener(final UicontrolKeyListener listener) {
        // Key listeners registered here are notified by fireUicontrolKey, which the shared
        // AbstractUicontrolKeyListener calls on press and release.
        listenerList.remove(uicontrolKeyListenerClass == null ? (uicontrolKeyListenerClass =
                                                                     loadClass("com.mathworks.hg.peer.event.UicontrolKeyListener"))
                                                              : uicontrolKeyListenerClass,
                            listener);
    }

    /**
     * Method to add a uicontrol key listener to this peer.
     * @param listener the listener to be added
     */
    public synchronized void addUicontrolKeyListener(final UicontrolKeyListener listener) {
        listenerList.add(uicontrolKeyListenerClass == null ? (uicontrolKeyListenerClass =
                                                                  loadClass("com.mathworks.hg.peer.event.UicontrolKeyListener"))
                                                           : uicontrolKeyListenerClass,
                         listener);
    }

    /**
     * Method to fire a uicontrol key action from this peer.
     * @param event the event to registered listeners
     */
    protected void fireUicontrolKey(final KeyEvent event) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(uicontrolKeyListenerClass == null ? (uicontrolKeyListenerClass =
                                                                                                loadClass("com.mathworks.hg.peer.event.UicontrolKeyListener"))
                                                                                         : uicontrolKeyListenerClass);

        // Notify the listeners first to last
        for (int i = 0; i < listeners.length; i++) {
            ((UicontrolKeyListener)listeners[i]).UicontrolKey(event);
        }
    }

    /**
     * getListeners returns a new array, so a listener added or removed during a fire does not
     * change the notification already in progress.
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Add implemenation of the callback listeners on Uicontrol.
     */
    public final void startFireCallback() {
        // Listener attachment is queued so that it runs after component creation, which leaves
        // fComponent null until then.
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$3(this, this, sStartFireCallback, 8));
        }
    }

    /**
     * Remove implemenation of the callback listeners of Uicontrol.
     */
    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$4(this, this, sStopFireCallback, 8));
        }
    }

    /**
     * Add Uicontrol to the Figure by modeling the java standard
     * containment hierarchy. This method calls an Uicontrol specific
     * doAddControl method which determines if it is a control
     * within a panel or not.
     * @param aParentFigurePeer  The parent figure peer that this uicontrol is to
     *                           be added to
     * @param aPosition          The position index of this peer within the figure.
     */
    public final void addControl(FigurePeer aParentFigurePeer, int aPosition) {
        // The figure and HG stack index are recorded at once. The container work in doAddControl
        // waits in the queue.
        if (doPreAddControl(aParentFigurePeer, aPosition)) {
            // This peer is passed as both queue users.
            HGUtils.invokeLater(new AbstractUicontrolPeer$5(this, this, this, sAddControlView, 0,
                                                            aParentFigurePeer, aPosition));
        }
    }

    /**
     * Remove Uicontrol from the Figure by modeling the java standard
     * containment hierarchy.
     */
    public final void removeControl() {
        if (doPreRemoveControl()) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$6(this, this, sRemoveControlView, 1));
        }
    }

    /**
     * Requests transfer focus to this uicontrol such that it can receive key button presses.
     */
    public void requestFocus() {
        if (doPreRequestFocus()) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$7(this, this, sRequestFocus, 7,
                                                            doIsObjectMethodCoalescable()));
        }
    }


    /**
     * Pre-requests transfer focus to this uicontrol such that it can receive key button presses.
     * @return true
     */
    protected boolean doPreRequestFocus() {
        addLogMessage(sRequestFocus);
        // Clear the global focus owner so that the focus request can be propagated
        // to the uicontrol's parent.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        return true;
    }

    /**
     * Actual implementation of the request focus method.
     * Registers a listener on the axis canvas that transfers the focus to the
     * uicontrol when the canvas gains the focus, then requests the focus for the
     * uicontrol.
     */
    protected void doRequestFocus() {
        addLogMessage(1024, "Uicontrol: Request Focus");
        // The listener is created once and reused, so removeFocusListener in focusLost detaches
        // the same instance that is added below.
        if (null == fCanvasFocusListener) {
            fCanvasFocusListener = new FocusListener() {
                    public void focusGained(FocusEvent e) {
                        addLogMessage(1024,
                                      "Transfer focus from Axis Canvas to Uicontrol.");
                        // While this listener is attached, any focus gained by the axis canvas is
                        // passed straight on to the component.
                        fComponent.requestFocus();
                    }
                    public void focusLost(FocusEvent e) {
                        // After the first focus loss the canvas stops forwarding until
                        // doRequestFocus adds the listener again.
                        if (null != fParentFigure) {
                            addLogMessage(1024, "Remove focus listener from " +
                                          "Canvas.");
                            fParentFigure.getAxisCanvas().removeFocusListener(fCanvasFocusListener);
                        }
                    }
                };
        }
        addLogMessage(1024,
                      "Add FocusListener to Canvas to transfer forcus to " + "Uicontrol.");
        // Without a parent figure only the component itself requests focus.
        if (null != fParentFigure) {
            fParentFigure.getAxisCanvas().removeFocusListener(fCanvasFocusListener);
            fParentFigure.getAxisCanvas().addFocusListener(fCanvasFocusListener);
        }
        fComponent.requestFocus();
    }

    /**
     * Set the uicontrol string matrix.
     * @param aNames the new string matrix to be set
     */
    public final void setControlString(String[] aNames) {
        // The base doPreSetString only records the strings and returns false, so nothing is queued
        // unless a subclass override returns true.
        if (doPreSetString(aNames)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$9(this, this, sSetControlString, 7,
                                                            doIsObjectMethodCoalescable(), aNames));
        }
    }

    /**
     * Get the uicontrol string matrix.
     * @return the String matrix associated with the Control.
     */
    public final String[] getControlString() {
        // Read on the calling thread, unlike the setters. The base doGetString returns null.
        addLogMessage(sGetControlString);
        return doGetString();
    }

    /**
     * Set the enable for the uicontrol.
     * @param aEnable true if the peer.isEnabled should be set.
     */
    public final void setControlEnable(int aEnable) {
        if (doPreSetEnable(aEnable)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$10(this, this, sSetControlEnable, 7,
                                                             doIsObjectMethodCoalescable(), aEnable));
        }
    }

    /**
     * Set the visible for the uicontrol.
     * @param aVisible true if the Uicontrol should be visible, false otherwise
     */
    public final void setControlVisible(boolean aVisible) {
        if (doPreSetVisible(aVisible)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$11(this, this, sSetControlVisible, 7,
                                                             doIsObjectMethodCoalescable(), aVisible));
        }
    }

    /**
     * Set the background colour for the uicontrol.
     * @param aColor the new background color to be set
     */
    public final void setControlBackgroundColor(final Color aColor) {
        if (doPreSetBackgroundColor(aColor)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$12(this, this, sSetControlBackgroundColor, 7,
                                                             doIsObjectMethodCoalescable(), aColor));
        }
    }

    /**
     * Set the foreground colour for the uicontrol.  If this cannot be used this.method will be
     * stubbed.
     * @param aColor the new foreground color to be set
     */
    public final void setControlForegroundColor(final Color aColor) {
        if (doPreSetForegroundColor(aColor)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$13(this, this, sSetControlForegroundColor, 7,
                                                             doIsObjectMethodCoalescable(), aColor));
        }
    }

    /**
     * Set the position (x,y,width,height) for the uicontrol.
     * @param aX the new x position to be set
     * @param aY the new y position to be set
     * @param aWidth the new width to be set
     * @param aHeight the new height to be set
     */
    public final void setControlPosition(final double aX, final double aY, final double aWidth,
                                         final double aHeight) {
        // doPreSetPosition returns true only when a parent panel exists and a coordinate changed.
        // Before addControl the position is only stored, and doAddControl applies it.
        if (doPreSetPosition(aX, aY, aWidth, aHeight)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$14(this, this, sSetControlPosition, 7,
                                                             doIsObjectMethodCoalescable(),
                                                             aX, aY, aWidth, aHeight));
        }
    }

    /**
     * Set the horizontal alignment for the uicontrol.
     * @param aHorizontalAlignment the new horizontal alignment to be set
     */
    public final void setControlTextAlign(final int aHorizontalAlignment) {
        // The base doPreSetTextAlign returns false, so alignment is queued only by subclasses that
        // override it.
        if (doPreSetTextAlign(aHorizontalAlignment)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$15(this, this, sSetControlTextAlign, 7,
                                                             doIsObjectMethodCoalescable(),
                                                             aHorizontalAlignment));
        }
    }

    /**
     * Set the slider values for the uicontrol.  Leave the other Swing
     * values unchanged.
     * @param aVals the new values to be set
     */
    public final void setControlValue(final double[] aVals, final double aMax, final double aMin) {
        // The base doPreSetValue returns false, so nothing is queued by default. The array is
        // passed on without copying.
        if (doPreSetValue(aVals, aMax, aMin)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$16(this, this, sSetControlValueMaxMin, 7,
                                                             doIsObjectMethodCoalescable(),
                                                             aVals, aMax, aMin));
        }
    }

    /**
     * Get the slider values for the uicontrol.
     * @return the set of values associated with the control
     */
    public final double[] getControlValue() {
        addLogMessage(sGetControlValue);
        return doGetValue();
    }

    /**
     * Set the uicontrol font attributes.
     * @param aName the new font family name to be set
     * @param aSize the new font size to be used
     * @param aHGStyle the new font HGStyle to be set
     * @param aHGWeight the new font weight to be set
     */
    public final void setControlFont(String aName, double aSize, int aHGStyle, int aHGWeight) {
        // The font is converted and stored on the calling thread. The queued runnable applies
        // fRenderingFont as it stands when it runs.
        if (doPreSetFont(FontConverter.convertToJavaFont(aName, aSize, aHGStyle, aHGWeight))) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$17(this, this, sSetControlFont, 7,
                                                             doIsObjectMethodCoalescable()));
        }
    }

    /**
     * Set the uicontrol tooltip.
     * @param aTooltip the new tooltip string to be set
     */
    public final void setControlTooltip(final String aTooltip) {
        if (doPreSetTooltip(aTooltip)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$18(this, this, sSetControlTooltip, 7,
                                                             doIsObjectMethodCoalescable(), aTooltip));
        }
    }

    /**
     * Set the uicontrol CData.
     * @param aFillValues matrix that contains colour index data.
     * @param aCols number of columns in (aFillValues)
     * @param aRows number of rows in (aFillValues)
     */
    public final void setControlCData(final int[] aFillValues, final int aCols, final int aRows) {
        // The base doPreSetCData returns false, so CData is queued only by overriding subclasses.
        if (doPreSetCData(aFillValues, aCols, aRows)) {
            HGUtils.invokeLater(new AbstractUicontrolPeer$19(this, this, sSetControlCData, 7,
                                                             doIsObjectMethodCoalescable(),
                                                             aFillValues, aCols, aRows));
        }
    }

    /**
     * Get the selection type for the uicontrol.  In the event of a listbox
     * uicontrol this tells whether it is multiselect or not.
     * @return the current selection type of the control
     */
    public final int getControlSelectionType() {
        addLogMessage(sGetControlSelectionType);
        // The base implementation always reports 1.
        return doGetSelectionType();
    }

    /**
     * Return the control extent.
     * @param aMultiline true if the string is to be considered multiline
     * @param aStrings the aStrings to determine the extent from
     * @return the extent of the string for the control
     */
    public final HGRectangle getControlExtent(boolean aMultiline, String[] aStrings) {
        addLogMessage(sGetControlExtent);
        // Measured with fRenderingFont, which doPreSetFont updates on the calling thread, so a
        // font just set is used even before its queued apply has run.
        return doGetExtent(aMultiline, aStrings);
    }

    // --------------------------------------------------------------------
    // Interface implementation
    // --------------------------------------------------------------------

    /**
     * Pre-actual Add implemenation of the callback listeners on Uicontrol.
     * @return true
     */
    protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }

    /**
     * Actual Add implemenation of the callback listeners on Uicontrol.
     */
    protected void doStartFireCallback() {
        // Action listeners are attached first, then the shared key listener.
        addUicontrolActionListeners();
        addUicontrolKeyListeners();
    }

    /**
     * Pre-actual Remove implemenation of the callback listeners on Uicontrol.
     * @return true
     */
    protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }

    /**
     * Actual Remove implemenation of the callback listeners from Uicontrol.
     */
    protected void doStopFireCallback() {
        removeUicontrolActionListeners();
        removeUicontrolKeyListeners();
    }

    /**
     * Pre-initialize all the window peer properties.
     * @param aVals the numerical values
     * @param aStrings the string values
     * @param aFillValues matrix that contains colour index data.
     * @param aCols number of columns in (aFillValues)
     * @param aRows number of rows in (aFillValues)
     * @return true
     */
    protected boolean doPreInitializePeerProperty(final double[] aVals, final String[] aStrings,
                                                  final int[] aFillValues, final int aCols,
                                                  final int aRows) {
        // Layout of aVals: each optional property is a flag followed by its values, and the values
        // are read only when the flag is positive. The order is position (4), visible (1), enable
        // (1), background (3), foreground (3), slider step (2), text align (1), listbox top (1),
        // then font size, style and weight (1 each), max (1), min (1), and finally a value count
        // followed by that many values.
        int valsIndex = 0;
        // aStrings holds the font name, then the tooltip, then the control strings, so it needs at
        // least two entries.
        int stringsIndex = 0;

        // Pre-load the property values so that a single "doInitializePeerProperty"
        // call can apply them afterwards.

        if (aVals[valsIndex++] > 0.0) {
            // For example, {1, 10, 20, 100, 30, 0, 1, 1, ...} sets position 10, 20, 100, 30, skips
            // visibility (default true) and sets enable to 1. A flag of 0 is followed directly by
            // the next flag.
            doPreSetPosition(aVals[valsIndex++], aVals[valsIndex++], aVals[valsIndex++],
                             aVals[valsIndex++]);
        }

        boolean visibleVal = true;
        if (aVals[valsIndex++] > 0.0) {
            // Any nonzero value means visible.
            visibleVal = (aVals[valsIndex++] != 0.0);
        }

        if (aVals[valsIndex++] > 0.0) {
            // The value is truncated to int.
            doPreSetEnable((int) aVals[valsIndex++]);
        }

        if (aVals[valsIndex++] > 0.0) {
            // Color(float, float, float) requires each component in 0.0..1.0 and throws
            // IllegalArgumentException otherwise.
            doPreSetBackgroundColor(new Color((float) aVals[valsIndex++], (float) aVals[valsIndex++],
                                              (float) aVals[valsIndex++]));
        }

        if (aVals[valsIndex++] > 0.0) {
            doPreSetForegroundColor(new Color((float) aVals[valsIndex++], (float) aVals[valsIndex++],
                                              (float) aVals[valsIndex++]));
        }

        if (aVals[valsIndex++] > 0.0) {
            doPreSetSliderStep(new double[] {aVals[valsIndex++], aVals[valsIndex++]});
        }

        if (aVals[valsIndex++] > 0.0) {
            doPreSetTextAlign((int) aVals[valsIndex++]);
        }

        if (aVals[valsIndex++] > 0.0) {
            doPreSetListboxTop((int) aVals[valsIndex++]);
        }

        // We neee to obtain the following font values up front
        double fontSize = 0.0;
        // Size, style and weight are read before the name so that all four can be converted
        // together.
        if (aVals[valsIndex++] > 0.0) {
            fontSize = aVals[valsIndex++];
        }

        int fontStyle = 0;
        if (aVals[valsIndex++] > 0.0) {
            fontStyle = (int) aVals[valsIndex++];
        }

        int fontWeight = 0;
        if (aVals[valsIndex++] > 0.0) {
            fontWeight = (int) aVals[valsIndex++];
        }

        // A null font name leaves fRequestedFont unchanged, although size, style and weight have
        // already been consumed.
        String fontName = aStrings[stringsIndex++];
        if (null != fontName) {
            doPreSetFont(FontConverter.convertToJavaFont(fontName, fontSize, fontStyle, fontWeight));
        }

        // These defaults apply when the max or min flag is not positive.
        double maxVal = 1.0;
        double minVal = 0.0;
        if (aVals[valsIndex++] > 0.0) {
            maxVal = aVals[valsIndex++];
        }

        if (aVals[valsIndex++] > 0.0) {
            minVal = aVals[valsIndex++];
        }

        double[] sValues = null;
        // The count is truncated to int. Zero or a negative count leaves sValues null.
        int valuesLgth = (int) aVals[valsIndex++];
        if (valuesLgth > 0) {
            sValues = new double[valuesLgth];
            for (int i = 0; i < valuesLgth; ++i) {
                sValues[i] = aVals[valsIndex++];
            }
        }

        // The tooltip always comes from the second string, null included.
        doPreSetTooltip(aStrings[stringsIndex++]);

        // Need to copy up the list of string values
        int stringLgth = aStrings.length - stringsIndex;
        // With no control strings doPreSetString is not called, so fRequestedStrings keeps its
        // previous value.
        if (stringLgth > 0) {
            String[] stringVals = new String[stringLgth];
            for (int i = 0; i < stringLgth; ++i) {
                stringVals[i] = aStrings[stringsIndex++];
            }
            doPreSetString(stringVals);
        }

        // Called even when sValues is null.
        doPreSetValue(sValues, maxVal, minVal);

        doPreSetCData(aFillValues, aCols, aRows);

        // Set the visibility value last
        doPreSetVisible(visibleVal);

        // Always true, so initializePeerProperty always queues the second pass.
        return true;
    }

    /**
     * Actual Initialize all the window peer properties implementation.
     * @param aVals the numerical values
     * @param aStrings the string values
     * @param aFillValues matrix that contains colour index data.
     * @param aCols number of columns in (aFillValues)
     * @param aRows number of rows in (aFillValues)
     */
    protected void doInitializePeerProperty(final double[] aVals, final String[] aStrings,
                                            final int[] aFillValues, final int aCols,
                                            final int aRows) {
        // This pass must walk aVals and aStrings in exactly the same order as
        // doPreInitializePeerProperty. Changing the layout in one and not the other shifts every
        // later property.
        int valsIndex = 0;
        int stringsIndex = 0;

        // Now for the actual property initialization
        if (aVals[valsIndex++] > 0.0) {
            doSetPosition(aVals[valsIndex++], aVals[valsIndex++], aVals[valsIndex++],
                          aVals[valsIndex++]);
        }

        boolean visibleVal = true;
        if (aVals[valsIndex++] > 0.0) {
            visibleVal = (aVals[valsIndex++] != 0.0);
        }

        if (aVals[valsIndex++] > 0.0) {
            doSetEnable((int) aVals[valsIndex++]);
        }

        if (aVals[valsIndex++] > 0.0) {
            doSetBackgroundColor(new Color((float) aVals[valsIndex++], (float) aVals[valsIndex++],
                                           (float) aVals[valsIndex++]));
        }

        if (aVals[valsIndex++] > 0.0) {
            doSetForegroundColor(new Color((float) aVals[valsIndex++], (float) aVals[valsIndex++],
                                           (float) aVals[valsIndex++]));
        }

        if (aVals[valsIndex++] > 0.0) {
            doSetSliderStep(new double[] {aVals[valsIndex++], aVals[valsIndex++]});
        }

        if (aVals[valsIndex++] > 0.0) {
            doSetTextAlign((int) aVals[valsIndex++]);
        }

        if (aVals[valsIndex++] > 0.0) {
            doSetListboxTop((int) aVals[valsIndex++]);
        }

        // Skip the font size, style and weight entries and the font name,
        // the requested font was stored during the pre-initialization
        if (aVals[valsIndex++] > 0.0) {
            valsIndex++;
        }
        if (aVals[valsIndex++] > 0.0) {
            valsIndex++;
        }
        if (aVals[valsIndex++] > 0.0) {
            valsIndex++;
        }
        // As in the pre-pass, each of size, style and weight is a flag, followed by a value only
        // when the flag is positive. This line steps past the font
        // name.
        stringsIndex++;

        // Re-derived from the fRequestedFont stored by the pre-pass. For peers other than
        // EditTextPeer, doSetFont also reapplies the requested strings.
        doSetFont(deriveFont(fRequestedFont));

        double maxVal = 1.0;
        double minVal = 0.0;
        if (aVals[valsIndex++] > 0.0) {
            maxVal = aVals[valsIndex++];
        }

        if (aVals[valsIndex++] > 0.0) {
            minVal = aVals[valsIndex++];
        }

        double[] sValues = null;
        int valuesLgth = (int) aVals[valsIndex++];
        if (valuesLgth > 0) {
            sValues = new double[valuesLgth];
            for (int i = 0; i < valuesLgth; ++i) {
                sValues[i] = aVals[valsIndex++];
            }
        }

        doSetTooltip(aStrings[stringsIndex++]);

        // Need to copy up the list of string values
        int stringLgth = aStrings.length - stringsIndex;
        if (stringLgth > 0) {
            String[] stringVals = new String[stringLgth];
            for (int i = 0; i < stringLgth; ++i) {
                stringVals[i] = aStrings[stringsIndex++];
            }
            doSetString(stringVals);
        }

        doSetValue(sValues, maxVal, minVal);
        doSetCData(aFillValues, aCols, aRows);

        // Complete the initialization by making the uicontrol visible
        doSetVisible(visibleVal);
    }

    /**
     * Get the stacking index of this uicontrol within its parent container.
     * @return the stack index, or the HG stack index while the uicontrol has no parent container
     */
    public int getControlStackIndex() {
        // Check to see if the index has already been set
        if (fStackIndex > -1) {
            // Once found, the index is returned without searching again.
            return fStackIndex;
        }

        // If still not found then return the HG value
        if (fParentPanel == null) {
            // Until the panel exists, the HG index from doPreAddControl stands in.
            return fHGStackIndex;
        }

        Container parent = fParentPanel.getParent();
        if (null == parent) {
            // The panel is not yet inside a container, so the HG index is used.
            return fHGStackIndex;
        }

        int count = parent.getComponentCount();
        Component[] components = parent.getComponents();
        // Search for our panel among the parent's components
        for (int i = 0; i < count; i++) {
            if (components[i] == fParentPanel) {
                // Place the value in the local member for later reference
                fStackIndex = i;
                break;
            }
        }

        // If the panel is not among the parent's components, -1 is returned.
        return fStackIndex;
    }

    /**
     * Pre-Add Uicontrol to the Figure by modeling the java standard
     * containment hierarchy.
     * @param aParentFigurePeer  The parent figure peer that this uicontrol is to
     *                           be added to
     * @param aPosition          The position index of this peer within the figure.
     */
    boolean doPreAddControl(final FigurePeer aParentFigurePeer, final int aPosition) {
        // Stored on the calling thread so that logging, getUserParentFigure and
        // getControlStackIndex work before the queued add runs.
        fParentFigure = aParentFigurePeer;
        fHGStackIndex = aPosition;
        addLogMessage(sAddControlView);
        return true;
    }

    /**
     * Add Uicontrol to the Figure by modeling the java standard
     * containment hierarchy.
     */
    void doAddControl(final FigurePeer aParentFigurePeer, final int aPosition) {
        // The figure chooses between a lightweight JPanel and a heavyweight AWT Panel. Both use
        // BorderLayout, so the component fills the wrapper.
        if (aParentFigurePeer.useLightWeightContainer()) {
            JPanel panel = new JPanel(new BorderLayout());
            // Non-opaque, so the wrapper paints no background of its own.
            panel.setOpaque(false);
            fParentPanel = panel;
        } else {
            fParentPanel = new Panel(new BorderLayout());
        }
        // Focus goes to the component, never to its wrapper.
        fParentPanel.setFocusable(false);

        if (null == getComponentPeer()) {
            // If the component has not been created, the new panel is left unattached to the
            // figure.
            return;
        }

        // The panel copies the component's visibility, which is hidden since creation unless set
        // otherwise, so the control stays hidden until doSetVisible shows both.
        fParentPanel.setVisible(getComponentPeer().isVisible());
        fParentPanel.add(getComponentPeer());

        // Uses the fParentFigure set by doPreAddControl. Both it and the argument come from the
        // same addControl call.
        fParentFigure.addUIcontrol(fParentPanel, aPosition);

        // Position is applied only after the panel joins the figure, because doSetPosition needs
        // the panel's parent and does nothing without one.
        doSetPosition(fX, fY, fW, fH);

        doSetInactive();
    }

    /**
     * Pre-remove Uicontrol from the Figure by modeling the java standard
     * containment hierarchy.
     */
    boolean doPreRemoveControl() {
        addLogMessage(sRemoveControlView);
        return true;
    }

    /**
     * Remove Uicontrol to the Figure by modeling the java standard
     * containment hierarchy.
     */
    void doRemoveControl() {
        // Without a parent panel, whether never added or already removed, this does nothing, so a
        // second remove is harmless.
        if (fComponent != null && getComponentPeer() != null && fParentPanel != null) {
            fParentPanel.remove(getComponentPeer());
            fParentFigure.removeUIcontrol(fParentPanel);

            fParentPanel = null;
            // Clearing the figure stops later logging and button-down delegation, which both check
            // it for null.
            fParentFigure = null;
        }
    }

    /**
     * Any uicontrol specific presettings
     * @param aNames the new strings to be set
     * @return false as no setting should be performed.
     */
    protected boolean doPreSetString(String[] aNames) {
        addLogMessage(sSetControlString);
        // Kept so that doSetFont can reapply the strings after a font change.
        fRequestedStrings = aNames;
        // Returning false means setControlString queues nothing in this base class.
        return false;
    }

    /**
     * Any uicontrol specific post sets on the string
     * @param aATNames the string names to have the strings set to
     */
    protected void doSetString(String[] aATNames) {
        // Blank interface filling method.
    }

    /**
     * Any uicontrol specific retrieval of the strings.
     * @return null
     */
    protected String[] doGetString() {
        return null;
    }

    /**
     * Derive the rendering strings based on the underlying font.
     * @param aHGStrings the strings as described in the HG object
     * @return the strings as derived from the requested font
     */
    protected String[] deriveUnicodeFromFont(String[] aHGStrings) {
        // Uses the requested font, not the rendering font.
        return UnicodeTextTranslator.deriveUnicodeFromFont(aHGStrings, fRequestedFont);
    }

    /**
     * Derive the rendering font based on the requested font.  Edit text peers
     * use the requested font unchanged.
     * @param aRefFont the requested font to have the rendering font derived from.
     * @return the derived font used by the uicontrol implementation
     */
    private Font deriveFont(Font aRefFont) {
        Font unicodeFont = aRefFont;
        // Edit text peers keep the requested font unchanged. All other peers get the font derived
        // by UnicodeTextTranslator.
        if (!(this instanceof EditTextPeer)) {
            unicodeFont = UnicodeTextTranslator.deriveFont(aRefFont);
        }
        return unicodeFont;
    }

    /**
     * Any uicontrol specific presettings
     * @param aEnable true if the peer.isEnabled should be set.
     * @return true if the setting needs to be performed, false otherwise
     */
    protected boolean doPreSetEnable(int aEnable) {
        addLogMessage(sSetControlEnable);
        // Stored on the calling thread before the queued apply.
        fEnable = aEnable;
        return true;
    }

    /**
     * Any uicontrol specific post sets on the enable.
     * @param aEnable true if the peer.isEnabled should be set.
     */
    protected void doSetEnable(int aEnable) {
        // Any nonzero value enables the component.
        if (aEnable == 0) {
            fComponent.setEnabled(false);
        } else {
            fComponent.setEnabled(true);
        }

        // The wrapper panel is kept enabled whatever the component's state.
        doSetInactive();
    }

    /**
     * Make sure the parent container of the component is enabled.
     */
    protected void doSetInactive() {
        // This will only be valid once the panel has been created.
        if (fParentPanel != null) {
            fParentPanel.setEnabled(true);
        }
    }

    /**
     * Pre-event processing as required by the component peer.
     * Mouse events are delegated to the parent figure.
     * @param aEvent the event to be processed by the component peer
     */
    protected void doProcessEvent(AWTEvent aEvent) {
        MouseEvent e;

        // Press, release, move and drag go to the parent figure, with a drag forwarded as a move;
        // other events are ignored. fParentFigure is dereferenced without a check.
        switch (aEvent.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            e = (MouseEvent)aEvent;
            fParentFigure.delegateMousePressed(e);
            break;
        case MouseEvent.MOUSE_RELEASED:
            e = (MouseEvent)aEvent;
            fParentFigure.delegateMouseReleased(e);
            break;
        case MouseEvent.MOUSE_MOVED:
            e = (MouseEvent)aEvent;
            fParentFigure.delegateMouseMoved(e);
            break;
        case MouseEvent.MOUSE_DRAGGED:
            e = (MouseEvent)aEvent;
            fParentFigure.delegateMouseMoved(e);
            break;
        default:
            break;
        }
    }

    /**
     * Any uicontrol specific presettings
     * @param aVisible the new visibility value to be set
     * @return true as the preset should always assume that the visibility setting needs
     *         to be performed.
     */
    protected boolean doPreSetVisible(boolean aVisible) {
        addLogMessage(sSetControlVisible);
        return true;
    }

    /**
     * Any uicontrol specific post sets on the visibility of the peer, usually
     * require an overriding by a uicontrol where the visibility must be performed
     * on a sub-component.
     * @param aVisible the new visibility value to be set
     */
    protected void doSetVisible(boolean aVisible) {
        // Component and wrapper panel are shown or hidden together. Before addControl there is no
        // panel, and only the component changes.
        getComponentPeer().setVisible(aVisible);

        if (null != fParentPanel) {
            fParentPanel.setVisible(aVisible);
        }
    }

    /**
     * Any uicontrol specific presettings
     * @param aColor the new background color to be set
     * @return true as the preset should always assume that the background setting needs
     *         to be performed.
     */
    protected boolean doPreSetBackgroundColor(Color aColor) {
        addLogMessage(sSetControlBackgroundColor);
        return true;
    }

    /**
     * Any uicontrol specific post sets on the background color.
     * @param aColor the new background color to be set
     */
    protected void doSetBackgroundColor(Color aColor) {
        fComponent.setBackground(aColor);
    }

    /**
     * Any uicontrol specific presettings
     * @param aColor the new foreground color to be set
     * @return true as the preset should always assume that the foreground setting needs
     *         to be performed.
     */
    protected boolean doPreSetForegroundColor(Color aColor) {
        addLogMessage(sSetControlForegroundColor);
        return true;
    }

    /**
     * Set the foreground colour for the object.
     * @param aColor the new foreground colour to be set
     */
    protected void doSetForegroundColor(Color aColor) {
        fComponent.setForeground(aColor);
    }

    /**
     * Any uicontrol specific presettings
     * @param aX the new x position to be set
     * @param aY the new y position to be set
     * @param aWidth the new width to be set
     * @param aHeight the new height to be set
     * @return true if the position has changed and it has a parent container, false otherwise.
     */
    protected boolean doPreSetPosition(double aX, double aY, double aWidth, double aHeight) {
        addLogMessage(sSetControlPosition);
        // Comparing before storing reports whether anything changed. The new values are stored
        // either way, so doAddControl can apply them later.
        boolean posChange =
            (fParentPanel != null && ((fX != aX) || (fY != aY) || (fW != aWidth) || (fH != aHeight)));
        fX = aX;
        fY = aY;
        fW = aWidth;
        fH = aHeight;
        return posChange;
    }

    /**
     * Set the bounds of the parent container from the given position.
     * @param aX the new x position to be set
     * @param aY the new y position to be set
     * @param aW the new width to be set
     * @param aH the new height to be set
     */
    protected void doSetPosition(double aX, double aY, double aW, double aH) {
        if (fParentPanel != null) {
            // Without a parent container nothing is applied; the stored fX, fY, fW and fH are used
            // once doAddControl runs.
            Component parent = fParentPanel.getParent();
            if (parent != null) {
                double parentHeight = parent.getBounds().getHeight();
                // For example, a parent 300 high with aY 200 and aH 20 gives newY = 300 - 100 - 20
                // = 180.
                double newY = parentHeight - (parentHeight - aY) - aH;
                // Fractional values are truncated by the int casts. The control inside is laid
                // out again at the panel's new size.
                fParentPanel.setBounds((int)aX, (int)newY, (int)aW, (int)aH);
                fParentPanel.validate();
            }
        }
    }

    /**
     * Any uicontrol specific presettings
     * @param aHorizontalAlignment the new horizontal alignment to be set
     * @return false since this function is not supported
     */
    protected boolean doPreSetTextAlign(int aHorizontalAlignment) {
        addLogMessage(sSetControlTextAlign);
        // Returning false means setControlTextAlign queues nothing unless a subclass overrides
        // this.
        return false;
    }


    /**
     * Any uicontrol specific post sets on the horizontal alignent, usually
     * require an overriding by a uicontrol where the alignment must be performed
     * on a sub-component
     * @param aHorizontalAlignment the new horizontal alignment value to be set
     */
    protected void doSetTextAlign(int aHorizontalAlignment) {
        // Blank interface filling method.
    }

    /**
     * Any uicontrol specific presets on the properties of this uicontrol.
     * @param aValues the numerical values
     * @param aMax max value allowed
     * @param aMin min value allowed
     * @return false as no setting of the values is performed.
     */
    protected boolean doPreSetValue(double[] aValues, double aMax, double aMin) {
        addLogMessage(sSetControlValueMaxMin);
        return false;
    }

    /**
     * Any uicontrol specific post sets on the properties of this uicontrol.
     * @param aValues the numerical values
     * @param aMax max value allowed
     * @param aMin min value allowed
     */
    protected void doSetValue(double[] aValues, double aMax, double aMin) {
        // Blank interface filling method.
    }

    /**
     * Any uicontrol specific presets on the properties of this uicontrol.
     * Usually this will only modify a single property in any uicontrol, thus
     * this call-back can be overriden.
     * @return null value specifying that there is no requirement to have a response
     *         to this method.
     */
    protected double[] doGetValue() {
        // Blank interface filling method.
        return null;
    }

    /**
     * Any uicontrol specific presettings.
     * @param aFont the new font to be set
     * @return true as the font setting always has to be performed
     */
    protected boolean doPreSetFont(Font aFont) {
        addLogMessage(sSetControlFont);
        // Both fonts are stored on the calling thread. The queued apply reads fRenderingFont when
        // it runs, and doGetExtent measures with it right away.
        fRequestedFont = aFont;
        fRenderingFont = deriveFont(aFont);
        return true;
    }

    /**
     * Any uicontrol specific post sets on the font.
     * @param aFont the new font to be set
     */
    protected void doSetFont(Font aFont) {
        if (!(this instanceof EditTextPeer)) {
            // Reapplies the last requested strings, whose rendered form is derived from
            // fRequestedFont.
            doSetString(fRequestedStrings);
        }
        fComponent.setFont(aFont);
    }

    /**
     * Any uicontrol specific presettings
     * @param aTooltip the new tooltip string to be set
     * @return true as we will always assume that the tooltip setting needs to be performed
     */
    protected boolean doPreSetTooltip(String aTooltip) {
        addLogMessage(sSetControlTooltip);
        return true;
    }

    /**
     * Any uicontrol specific post sets on the tool tip.
     * @param aTooltip the new tooltip string to be set
     */
    protected void doSetTooltip(String aTooltip) {
        String tooltip = null;

        // Null or empty text clears the tooltip.
        if ((null != aTooltip) && (aTooltip.length() > 0)) {
            // Each newline starts a new line of an HTML tooltip, so "a\nb" becomes
            // "<html>a<br>b</html>". StringTokenizer skips empty tokens, so "a\n\nb" gives the
            // same result.
            StringTokenizer tok = new StringTokenizer(aTooltip, "\n");
            tooltip = tok.nextToken();
            while (tok.hasMoreElements()) {
                tooltip += "<br>" + tok.nextToken();
            }
            tooltip = "<html>" + tooltip + "</html>";
        }

        // A null text removes the tooltip from the component.
        fComponent.setToolTipText(tooltip);
    }

    /**
     * Toggle the tool tip enable state such that the currently shown
     * tool tip is cleared.
     */
    protected void clearToolTip() {
        if (sTooltipManager == null) {
            sTooltipManager = ToolTipManager.sharedInstance();
        }

        // Disabling and re-enabling the shared manager hides the tip currently shown, on any
        // component.
        sTooltipManager.setEnabled(false);
        sTooltipManager.setEnabled(true);
    }

    /**
     * Any uicontrol specific presettings
     * @param aFillValues matrix that contains colour index data.
     * @param aCols number of columns in (aFillValues)
     * @param aRows number of rows in (aFillValues)
     * @return true if the preset value is different and needs to be set, false otherwise.
     */
    protected boolean doPreSetCData(int[] aFillValues, int aCols, int aRows) {
        addLogMessage(sSetControlCData);
        return false;
    }

    /**
     * Any uicontrol specific post sets on the <b>aFillValues</b>.
     * @param aFillValues matrix that contains colour index data.
     * @param aCols number of columns in <b>aFillValues</b>
     * @param aRows number of rows in <b>aFillValues</b>
     */
    protected void doSetCData(int[] aFillValues, int aCols, int aRows) {
        // Blank interface filling method.
    }

    /**
     * Request the selection type of the Uicontrol.
     * @return the selection type value, for a listbox uicontrol this may be 1 (single)
     *         or 2 (multiple).
     */
    protected int doGetSelectionType() {
        // 1 stands for single selection.
        return 1;
    }

    /**
     * Get the extent of a list of strings which can be multiline, measured with the
     * rendering font.
     *
     * @param multiline
     *            Whether or not the list of strings is multiline or singline strings.
     * @param aStrings
     *            The list of strings rendered from the font.
     * @return The extent rectangle of the strings.
     */
    protected HGRectangle doGetExtent(boolean multiline, String[] aStrings) {
        return getExtent(fRenderingFont, multiline, aStrings);
    }

    /**
     * Get the extent of a list of strings which can be multiline, measured with the
     * font described by the given HG font properties.
     *
     * @param multiline Whether or not the list of strings is multiline or singline strings.
     * @param aStrings  The list of strings rendered from the font.
     * @return The extent rectangle of the strings.
     */
    static HGRectangle getExtent(String fontName, double fontSize, int fontHGStyle, int fontHGWeight, boolean multiline, String[] aStrings) {
        // HG font properties are converted the same way as in setControlFont before measuring.
        return getExtent(FontConverter.convertToJavaFont(fontName, fontSize, fontHGStyle, fontHGWeight), multiline, aStrings);
    }

    /**
     * Get the extent of a list of strings which can be multiline, measured with the
     * given font.
     *
     * @param multiline Whether or not the list of strings is multiline or singline strings.
     * @param aStrings  The list of strings rendered from the font.
     * @return The extent rectangle of the strings.
     */
    private static HGRectangle getExtent(Font font, boolean multiline, String[] aStrings) {
        // An empty array, or a single empty string, yields a 4 by 4 extent.
        HGRectangle ext = new HGRectangle(0.0, 0.0, 0.0, 0.0);

        FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

        // Determine the maximum extent of the strings from the rows, and the entire height based on the number of rows
        int maximumWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < aStrings.length; i++) {
            // Ignore empty single-entry strings
            if ((aStrings.length == 1) && aStrings[i].equals("")) {
                continue;
            }
            // Determine the maximum width of any and all of the strings
            maximumWidth = Math.max(maximumWidth, metrics.stringWidth(aStrings[i]));
            // Need to compensate for both the font height and descent when working out the total height
            totalHeight += metrics.getAscent() + metrics.getDescent();
            // Break if its not multiline
            if (!multiline) {
                // When not multiline, only the first string is measured.
                break;
            }
            // If multiple lines of text and not at the end the add on inter-line spacing that
            //  is not used at the start or end
            if (i < aStrings.length - 1) {
                // Leading is added between lines only, never after the last one.
                totalHeight += metrics.getLeading();
            }
        }
        // Complete the full rectangle extent
        ext.setWidth(maximumWidth + 4);
        // Both sizes get a 4-pixel margin. For example, two multiline strings with ascent 10,
        // descent 3 and leading 2 give a height of 13 + 2 + 13 + 4 = 32.
        ext.setHeight(totalHeight + 4);
        return ext;
    }

    /**
     * Generic method format entry point to refresh the uicontrol.  On HP VMs the
     * parent container is repainted.
     */
    public void refreshUicontrol() {
        // Only HP VMs repaint; on every other platform this does nothing.
        if (PlatformInfo.isHpVM()) {
            if (fParentPanel != null) {
                fParentPanel.repaint();
            }
        }
    }


    /**
     * Output the user-method back to the Log representing calls made to the user-extended object.
     * @param aMethodIndex the method index for the call being performed.
     */
    public void addLogMessage(int aMethodIndex) {
        // Logged only while attached to a figure in debug mode, at level 32.
        if ((null != fParentFigure) && (fParentFigure.isDebug())) {
            // Indexes above the last method index are dropped.
            if (aMethodIndex <= getUserLastMethodID()) {
                fParentFigure.logMessage(32,
                                         new StringBuffer().append(getClass().getName()).append(".")
                                                           .append(getUserMethodDescription(aMethodIndex))
                                                           .toString());
            }
        }
    }

    /**
     * Add a log message to the log.
     * @param aMsg the message
     */
    public void addLogMessage(String aMsg) {
        // Uses the same level 32 as the method-index messages.
        addLogMessage(32, aMsg);
    }

    /**
     * Add a log message to the log.
     * @param aLevel  the message level
     * @param aMsg the message
     */
    public void addLogMessage(int aLevel, String aMsg) {
        if ((null != fParentFigure) && (fParentFigure.isDebug())) {
            fParentFigure.logMessage(aLevel, aMsg);
        }
    }

    /**
     * Returns the value of a given class with the given aName,
     * to be used when loading inner listener classes.
     *
     * @param aName The class name
     * @return the class associated with the given name
     */
    static Class loadClass(final String aName) {
        try {
            return Class.forName(aName);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into the unchecked NoClassDefFoundError, so callers need
            // no try block.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Filled on first use by the add, remove and fire methods and shared by all peers.
     */
    static Class uicontrolListenerClass;
    static Class uicontrolUserListenerClass;
    static Class uicontrolKeyListenerClass;

    /**
     * Generic Uicontrol key listener adapator class
     */
    protected static class AbstractUicontrolKeyListener extends KeyAdapter {
        private final AbstractUicontrolPeer peer;

        /**
         * Constructor for the AbstractUicontrolKeyListener class
         * @param aPeer The Uicontrol peer that has a key event to be forwarded on.
         */
        protected AbstractUicontrolKeyListener(AbstractUicontrolPeer aPeer) {
            peer = aPeer;
        }

        public void keyPressed(KeyEvent e) {
            // Both presses and releases reach the UicontrolKey listeners; key-typed events are not
            // forwarded.
            peer.fireUicontrolKey(e);
        }

        public void keyReleased(KeyEvent e) {
            peer.fireUicontrolKey(e);
        }
    }

    /**
     * Button down listener that delegates mouse actions directly to the parent figure peer.
     */
    protected static class AbstractUicontrolButtondownListener extends MouseAdapter implements
        MouseMotionListener {

        private final AbstractUicontrolPeer peer;

        /**
         * Constructor for the button down listener which associated the listener with an underlying peer.
         * @param aPeer the given peer object
         */
        protected AbstractUicontrolButtondownListener(AbstractUicontrolPeer aPeer) {
            peer = aPeer;
        }

        /**
         * Ask the parent figure to process a MouseEvent PRESSED for a right mouse button event
         * @param e mouse event to be forwarded to the parent figure processor
         */
        public void mousePressed(MouseEvent e) {
            // We will delegate the action to the peer aslong as it has a figure peer.
            if (null != peer.fParentFigure) {
                // Only events with the right-button modifier are passed on; other presses stay
                // with the component.
                if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    peer.fParentFigure.delegateMousePressed(e);
                }
            }
        }

        /**
         * Ask the parent figure to process a MouseEvent RELEASED for a right mouse button event
         * @param e mouse event to be forwarded to the parent figure processor
         */
        public void mouseReleased(MouseEvent e) {
            // We will delegate the action to the peer aslong as it has a figure peer.
            if (null != peer.fParentFigure) {
                // Same right-button filter as mousePressed.
                if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) {
                    peer.fParentFigure.delegateMouseReleased(e);
                }
            }
        }

        /**
         * Ask the parent figure to process a MouseEvent MOVED with any mouse button
         * @param e mouse event to be forwarded to the parent figure processor
         */
        public void mouseDragged(MouseEvent e) {
            // Drags are forwarded as moves, whatever button is held.
            if (null != peer.fParentFigure) {
                peer.fParentFigure.delegateMouseMoved(e);
            }
        }

        /**
         * Ask the parent figure to process a MouseEvent MOVED with any mouse button
         * @param e mouse event to be forwarded to the parent figure processor
         */
        public void mouseMoved(MouseEvent e) {
            if (null != peer.fParentFigure) {
                peer.fParentFigure.delegateMouseMoved(e);
            }
        }
    }
}
