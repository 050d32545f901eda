/*
 * Extends JDialog so that the title given by the caller is kept apart from the title passed to the
 * superclass, the native window handle is recorded on Windows, and native events are routed
 * through MJWindow. Modal dialogs shown, hidden or disposed from a thread named main hand that
 * work to SynchronousInvokeUtility as a Runnable that interrupts the calling thread when done;
 * other calls go straight to the super methods. A WindowTracker listener keeps the active flag,
 * focuses the focus target on open, and on the Mac saves and replays focus for the focus owner.
 * KeyCatcher forwards key events that reach the previous focus owner before the dialog opens on to
 * the focus target.
 */
package com.mathworks.mwswing;

import com.mathworks.mwswing.window.MJFullWindowRegistry;
import com.mathworks.util.HWndProvider;
import com.mathworks.util.MatlabWindowBlocker;
import com.mathworks.util.NativeEvent;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class MJDialog extends JDialog implements HWndProvider
{
    /**
     * The title as the caller gave it; the superclass may hold the result of MJWindow.uniqueTitle
     * instead, and getSpecifiedTitle returns this value.
     */
    private String fTitle;
    /**
     * True when uniqueTitle returned a different String object than the one passed in, compared by
     * reference; while true, setTitle records the title but leaves the superclass title alone.
     */
    private boolean fHasUniqueTitle;
    /**
     * Set in addNotify only when the native library exists on Windows; otherwise it stays 0, and
     * that 0 is what enableNativeDialogEvents receives for modal dialogs.
     */
    private int hWnd;
    /**
     * Created in init only when the dialog is modal at construction, so a dialog made modal later
     * has no blocker; addNotify and removeNotify report shown and hidden to it.
     */
    private MatlabWindowBlocker fBlocker;
    private boolean fActive;
    protected boolean fNativeEventsEnabled = false;
    /**
     * True between addNotify and removeNotify, so removeNotify reports hidden to the blocker only
     * after addNotify has reported shown.
     */
    private boolean fHasPeer = false;
    private Component fFocusTarget;
    private Component fPrevFocusOwner;
    private KeyCatcher fKeyCatcher;
    private Action fEscapeAction;
    /**
     * Focus owner saved when a Mac dialog is deactivated; hide and superDispose clear it so a
     * hidden or disposed dialog does not replay focus.
     */
    private Component fSaveFocusOwner;
    /**
     * Static and shared by every instance, so only the first init call sets the icon on
     * JOptionPane's root frame.
     */
    private static boolean sDefaultIconSet;

    public MJDialog()
    {
        this((Frame) null, (String) null);
    }

    public MJDialog(Frame owner)
    {
        this(owner, (String) null);
    }

    public MJDialog(Frame owner, boolean modal)
    {
        this(owner, null, modal);
    }

    public MJDialog(Frame owner, String title)
    {
        // A null Frame owner gives Swing's one shared hidden owner frame, so the dialog always has a
        // Frame owner.
        super(owner, MJWindow.uniqueTitle(title));
        fTitle = title;
        fHasUniqueTitle = (title != MJWindow.uniqueTitle(title));
        init();
    }

    public MJDialog(Frame f, String title, boolean modal)
    {
        super(f, MJWindow.uniqueTitle(title), modal);
        fTitle = title;
        fHasUniqueTitle = (title != MJWindow.uniqueTitle(title));
        init();
    }

    public MJDialog(Dialog owner)
    {
        this(owner, (String) null);
    }

    public MJDialog(Dialog owner, boolean modal)
    {
        this(owner, null, modal);
    }

    public MJDialog(Dialog owner, String title)
    {
        super(owner, MJWindow.uniqueTitle(title));
        fTitle = title;
        fHasUniqueTitle = (title != MJWindow.uniqueTitle(title));
        init();
    }

    public MJDialog(Dialog d, String title, boolean modal)
    {
        super(d, MJWindow.uniqueTitle(title), modal);
        fTitle= title;
        fHasUniqueTitle = (title != MJWindow.uniqueTitle(title));
        init();
    }

    /**
     * Called from every constructor after the superclass is built; isModal here reflects the
     * constructor's modal flag, and the constructors without one give a non-modal dialog and thus
     * no blocker.
     */
    protected void init()
    {
        if (!sDefaultIconSet) {
            JOptionPane.getRootFrame().setIconImage(MJFrame.getMatlabIcon().getImage());
            sDefaultIconSet = true;
        }

        if (MouseWheelRedirector.isEnabled()) {
            getRootPane().addMouseWheelListener(new MouseWheelListener() {
                    public void mouseWheelMoved(MouseWheelEvent e) {
                    }
                });
        }
        addWindowListener(new WindowTracker());
        // For a dialog, getParent returns its owner window, so this attaches the dialog when the
        // owner is an MJDialogParent.
        if (getParent() instanceof MJDialogParent) {
            ((MJDialogParent)getParent()).attachDialog(this);
        }
        if (isModal()) {
            fBlocker = new MatlabWindowBlocker();
        }
        setCloseOnEscapeEnabled(true);
    }

    public void setFocusTarget(Component component)
    {
        fFocusTarget = component;
    }

    /**
     * Moves the single reused KeyCatcher from the earlier previous owner to the new one; passing
     * null only detaches it.
     */
    public void catchPrematureKeyEvents(Component prevFocusOwner)
    {
        if (fPrevFocusOwner != null) {
            fPrevFocusOwner.removeKeyListener(fKeyCatcher);
        }
        fPrevFocusOwner = prevFocusOwner;
        if (prevFocusOwner == null) {
            return;
        }
        if (fKeyCatcher == null) {
            fKeyCatcher = new KeyCatcher();
        }
        fPrevFocusOwner.addKeyListener(fKeyCatcher);
    }

    public boolean isActive()
    {
        return fActive;
    }

    public int getHWnd()
    {
        return hWnd;
    }

    public String getSpecifiedTitle()
    {
        return fTitle;
    }

    /**
     * The title is always recorded and forwarded to an MJDialogParent owner, but reaches the
     * superclass only when fHasUniqueTitle is false.
     */
    public void setTitle(String title)
    {
        fTitle = title;
        if (!fHasUniqueTitle) {
            super.setTitle(title);
        }
        if (getParent() instanceof MJDialogParent) {
            ((MJDialogParent)getParent()).setTitle(title);
        }
    }

    /**
     * The escape action is created and attached once, on the first enabling call; disabling before
     * then does nothing, and later calls only toggle its enabled state. init enables it.
     */
    public void setCloseOnEscapeEnabled(boolean enable)
    {
        if (enable && fEscapeAction == null) {
            fEscapeAction = new MJWindow.EscapeAction();
            ((MJWindow.EscapeAction)fEscapeAction).attachTo(this);
        }
        if (fEscapeAction != null) {
            fEscapeAction.setEnabled(enable);
        }
    }

    public boolean isCloseOnEscapeEnabled()
    {
        return (fEscapeAction != null && fEscapeAction.isEnabled());
    }

    /**
     * super.addNotify runs first so the peer exists before getHWnd is asked for the handle; native
     * events are enabled once per peer, with the dialog-specific call for modal dialogs.
     */
    public void addNotify()
    {
        super.addNotify();
        MJFullWindowRegistry.register(this);
        if (NativeJava.nativeLibraryExists() && PlatformInfo.isWindows()) {
            hWnd = NativeJava.getHWnd(this);
            // restore the specified title now that the native window exists
            fHasUniqueTitle = false;
            // With the flag cleared, this setTitle call pushes fTitle through to the superclass.
            setTitle(fTitle);
        }
        if (!fNativeEventsEnabled) {
            if (isModal()) {
                NativeJava.enableNativeDialogEvents(this, hWnd);
            } else {
                MJWindow.enableNativeEvents(this);
            }
            fNativeEventsEnabled = true;
        }
        fHasPeer = true;
        if (fBlocker != null) {
            fBlocker.componentShown(null);
        }
    }

    /**
     * Undoes addNotify in reverse order, disabling native events and telling the blocker before
     * super.removeNotify destroys the peer; both modal and non-modal dialogs use
     * MJWindow.disableNativeEvents here.
     */
    public void removeNotify()
    {
        // Remove this window from the registry.
        MJFullWindowRegistry.unregister(this);
        if (fNativeEventsEnabled) {
            MJWindow.disableNativeEvents(this);
            fNativeEventsEnabled = false;
        }
        if (fBlocker != null && fHasPeer) {
            fBlocker.componentHidden(null);
        }
        fHasPeer = false;
        super.removeNotify();
    }

    protected void processEvent(AWTEvent ev)
    {
        // Native events go to MJWindow.processNativeEvent instead of super.processEvent, so the
        // usual AWT dispatch is skipped for them.
        if ((Object) ev instanceof NativeEvent) {
            MJWindow.processNativeEvent(this, (NativeEvent) (Object) ev);
        } else {
            super.processEvent(ev);
        }
    }

    private boolean isMainThread() {
        // Identify the main thread by its name
        return (Thread.currentThread().getName().equals("main")); //NON-NLS-1
    }
    
    public void show()
    {
        if (isModal() && isMainThread()) {
            // Show the modal dialog through a synchronous event; the task interrupts
            // this thread when it is done.
            DoShow doMe = new DoShow(Thread.currentThread());
            final SynchronousInvokeUtility.SynchronousEvent event = new SynchronousInvokeUtility.SynchronousEventAdapter(doMe);
            SynchronousInvokeUtility.queueSynchronousEvent(event);
            if (event.isInterruptPending()) {
                // An interrupt is still pending, so hide the dialog.
                setVisible(false);
            }
        } else {
            superShow();
        }
    }
    
    /**
     * For a modal dialog super.show returns only once the dialog is hidden, so the Mac activation
     * call then runs after it closes.
     */
    protected void superShow() {
        try {
            super.show();
        } catch (Throwable t) {
            throw t;
        }
        MJUtilities.macActivateIgnoringOtherApps();
    }

    /**
     * fDone is set in a finally block, so isDone turns true even if superShow throws; in that case
     * the exception leaves run before the calling thread is interrupted.
     */
    private class DoShow implements Runnable
    {
        private boolean fDone = false;
        private Thread fThread;
        
        public DoShow(Thread thread) {
            fThread = thread;
        }

        public boolean isDone() {
            return fDone;
        }
        
        public void run() {
            try {
                superShow();
            } finally {
                fDone = true;
            }
            if (fThread != null) {
                fThread.interrupt();
            }
        }
    }
    
    /**
     * The saved focus owner is cleared first so a later windowActivated does not send a stale
     * focus gain; unlike show, no pending interrupt is checked afterwards.
     */
    public void hide()
    {
        fSaveFocusOwner = null;
        if (isModal() && isMainThread()) {
            DoHide doMe = new DoHide(Thread.currentThread());
            final SynchronousInvokeUtility.SynchronousEvent event = new SynchronousInvokeUtility.SynchronousEventAdapter(doMe);
            SynchronousInvokeUtility.queueSynchronousEvent(event);
        } else {
            superHide();
        }
    }
    
    protected void superHide() {
        // Override to access super.hide.
        super.hide();
    }
    
    private class DoHide implements Runnable
    {
        private boolean fDone = false;
        private Thread fThread;
        
        public DoHide(Thread thread) {
            fThread = thread;
        }

        public boolean isDone() {
            return fDone;
        }
        
        public void run() {
            try {
                superHide();
            } finally {
                fDone = true;
            }
            if (fThread != null) {
                fThread.interrupt();
            }
        }
    }

    public void setNonBlockingVisible(boolean visible) 
    {
        // Showing is deferred to the event thread so the caller is not blocked.
        if (visible) {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        MJDialog.this.setVisible(true);
                    }
                });
        } else {
            // Hiding happens at once on the calling thread, unlike showing.
            setVisible(false);
        }
    }

    public void dispose() 
    {
        if (isModal() && isMainThread()) {
            DoDispose doMe = new DoDispose(Thread.currentThread());
            final SynchronousInvokeUtility.SynchronousEvent event = new SynchronousInvokeUtility.SynchronousEventAdapter(doMe);
            SynchronousInvokeUtility.queueSynchronousEvent(event);
        } else {
            superDispose();
        }
    }
    
    /**
     * A visible MJDialogParent owner is hidden before the dialog itself is disposed.
     */
    protected void superDispose() {
        if (getParent() instanceof MJDialogParent && getParent().isVisible()) {
            getParent().setVisible(false);
        }
        fSaveFocusOwner = null;
        super.dispose();
    }
    
    private class DoDispose implements Runnable
    {
        private boolean fDone = false;
        private Thread fThread;
        
        public DoDispose(Thread thread) {
            fThread = thread;
        }

        public boolean isDone() {
            return fDone;
        }
        
        public void run() {
            try {
                superDispose();
            } finally {
                fDone = true;
            }
            if (fThread != null) {
                fThread.interrupt();
            }
        }
    }
    
    /**
     * Every callback removes the key catcher, so it stays attached only until the dialog first
     * opens, closes, activates or deactivates.
     */
    private class WindowTracker extends WindowAdapter
    {
        public void windowOpened(WindowEvent evt)
        {
            if (fFocusTarget != null) {
                fFocusTarget.requestFocus();
            }
            removeKeyCatcher();
        }

        public void windowClosed(WindowEvent evt)
        {
            removeKeyCatcher();
        }

        /**
         * Replays a temporary FOCUS_GAINED to the owner saved in windowDeactivated, then clears it
         * so the replay happens at most once per deactivation.
         */
        public void windowActivated(WindowEvent event) 
        {
            fActive = true;
            removeKeyCatcher();
            if (fSaveFocusOwner != null) {
                fSaveFocusOwner.dispatchEvent(new FocusEvent(fSaveFocusOwner, FocusEvent.FOCUS_GAINED, true));
                fSaveFocusOwner = null;
            }
        }
        
        public void windowDeactivated(WindowEvent event) 
        {
            fActive = false;
            removeKeyCatcher();
            // On the Mac, the focus owner is saved and sent a synthetic temporary FOCUS_LOST.
            // windowActivated later replays a temporary FOCUS_GAINED to it.
            if (PlatformInfo.isMacintosh()) {
                fSaveFocusOwner = getMostRecentFocusOwner();
                if (fSaveFocusOwner != null) {
                    fSaveFocusOwner.dispatchEvent(new FocusEvent(fSaveFocusOwner, FocusEvent.FOCUS_LOST, true));
                }
            }
        }
        
        private void removeKeyCatcher() 
        {
            if (fPrevFocusOwner != null) {
                fPrevFocusOwner.removeKeyListener(fKeyCatcher);
                fPrevFocusOwner = null;
            }
        }
    }

    private class KeyCatcher implements KeyListener
    {
        public void keyPressed(KeyEvent evt)
        {
            redispatch(evt);
        }

        public void keyReleased(KeyEvent evt)
        {
            redispatch(evt);
        }

        public void keyTyped(KeyEvent evt)
        {
            redispatch(evt);
        }
        
        /**
         * Acts only while a previous focus owner is set; the event is marked consumed even when
         * there is no focus target to forward it to.
         */
        private void redispatch(KeyEvent evt)
        {
            if (fPrevFocusOwner != null) {
                if (fFocusTarget != null) {
                    fFocusTarget.dispatchEvent(evt);
                }
                evt.consume();
            }
        }
    }
}
