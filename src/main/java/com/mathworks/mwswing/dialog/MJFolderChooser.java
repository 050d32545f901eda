package com.mathworks.mwswing.dialog;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.FactoryUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/**
 * Prompts the user for a folder using the platform's folder browser
 * and localized strings.
 *
 */
public class MJFolderChooser
{

    /**
     * Prompts the user for a folder and notifies the specified ActionListener if
     * one is selected.
     * @param owner Component that owns the folder browse dialog.
     * @param message Platform-dependent instructions.
     * @param actionListener Listener telling us what to do when the user selects a folder.
     */
    public static synchronized void browseForFolder(Component owner, String message, ActionListener actionListener)
    {
        // On Windows a null owner does nothing, so the listener is never called. The method is
        // static synchronized, so concurrent callers are serialized, including the one-time
        // reflection setup on the Mac path.
        if (PlatformInfo.isWindows())
        {
            // start the window folder browsing on a new thread
            if (null != owner)
            {
                // The constructor resolves the native window handle here, on the calling thread,
                // before the browsing thread starts.
                WindowsFolderBrowser browser = new WindowsFolderBrowser(owner, message, actionListener);
                Thread browseFolderThread = new Thread(browser);
                browseFolderThread.start();
            }
        }
        else if (PlatformInfo.isMacintosh())
        {
            // Each Mac request gets its own instance to hold the listener and dialog state,
            // because the open panel calls openDoneMac back on this instance.
            MJFolderChooser fc = new MJFolderChooser();
            fc.fAL = actionListener;
            fc.showMacOpenDialog(owner);
        }
        else
        {
            // local message will be ignored
            unixFolderBrowse(owner, message, actionListener);
        }
    }

    /**
     * This blocks the caller until the modal chooser closes. The listener is called synchronously,
     * only on approve, and the message argument is not used.
     */
    private static void unixFolderBrowse(Component owner, String message, ActionListener actionListener) {
        // Load our resources.
        ResourceBundle res = ResourceBundle.getBundle("com.mathworks.mwswing.resources.RES_mwswing");
        JFileChooser dirChooser = new JFileChooser(FactoryUtils.getDirectorySeed());
        dirChooser.setDialogTitle(res.getString("dialog.MJFolderChooser.Title"));
        // The approve button shows the localized label passed to showDialog below.
        dirChooser.setDialogType(JFileChooser.CUSTOM_DIALOG);
        dirChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Display both hidden and non-hidden files
        dirChooser.setFileHidingEnabled(false);

        if (dirChooser.showDialog(owner,
                                  res.getString("dialog.MJFolderChooser.OK")) == JFileChooser.APPROVE_OPTION) {
            // The action command is the absolute path of the chosen folder, and the event source
            // is the owner.
            actionListener.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED,
                                                           dirChooser.getSelectedFile().getAbsolutePath()));
        }
    }

    /**
     * Runs the native folder browser off the calling thread and hands the result back through the
     * QueueEvent queue.
     */
    private static class WindowsFolderBrowser implements Runnable
    {
        private Component fComponent = null;
        private int fhWnd = 0;
        private String fMsg = null;
        private ActionListener fListener = null;

        private WindowsFolderBrowser(Component component, String title, ActionListener listener)
        {
            fComponent = component;
            // A handle of 0 means run shows no dialog and fires nothing.
            fhWnd = NativeJava.hWndFromComponent(fComponent);
            fListener = listener;
            fMsg = title;
        }

        public void run()
        {
            String selectedDirectory = null;
            // try to show the dialog
            if (0 != fhWnd)
            {
                // This blocks the browsing thread until the dialog closes. A null result is
                // treated as no selection.
                selectedDirectory = NativeJava.windowsBrowseForFolder(fhWnd, fMsg);
            }

            // if the user selected a directory, fire the event
            if (null != selectedDirectory)
            {
                // post the event to the queue so the listener runs there
                ActionEvent event = new ActionEvent(fComponent, ActionEvent.ACTION_PERFORMED, selectedDirectory);
                // The listener runs when the queue dispatches this event, not on the browsing
                // thread.
                PerformActionQueueEvent pev = new PerformActionQueueEvent(this, event);
                QueueEvent.postQueueEvent(pev);
            }
        }

        private static class PerformActionQueueEvent extends QueueEvent
        {
            private ActionEvent fActionEvent = null;
            private final WindowsFolderBrowser browser;

            public PerformActionQueueEvent(final WindowsFolderBrowser browser, ActionEvent event)
            {
                this.browser = browser;
                fActionEvent = event;
            }

            public void dispatch()
            {
                // inform the listener
                browser.fListener.actionPerformed(fActionEvent);
            }
        }
    }

    // Reflection handles for the NS classes.
    private static Class sNSWindowClass;
    private static Class sNSSelectorClass;
    private static Class sNSArrayClass;
    private static Method sNSArray_objectEnumerator;
    private static Method sMakeKeyAndOrderFront;
    private static Constructor sNSSelectorCtor;
    /**
     * Shared empty arrays for reflective calls with no parameters or arguments.
     */
    private static final Class[] ECA = new Class[0];
    private static final Object[] EOA = new Object[0];


    // Variables and methods we need for the NS open dialog implementation.
    private static Class sNSOpenPanelClass;
    private static Method sOpenPanelMethod;
    private static Method sBeginSheetForDirectoryMethod_Open;
    private static Method sSetTitleMethod_Open;
    /**
     * The selector names openDoneMac with parameters (Object, int, Object), so that method's
     * signature must stay in step with it.
     */
    private static Object sNSSelectorObj_Open;
    private static Method sFilenamesMethod_Open;
    private static Method sSetCanChooseFilesMethod_Open;
    private static Method sSetCanChooseDirectoriesMethod_Open;

    // Shows the mac open panel as a sheet for choosing a folder.
    private void showMacOpenDialog(Component owner)
    {
        fMacComponent = owner;
        ResourceBundle res = ResourceBundle.getBundle("com.mathworks.mwswing.resources.RES_mwswing");

        // Must run before the block below, which uses sNSSelectorCtor, sNSArrayClass and
        // sNSWindowClass.
        initMacGlobals();

        // Initialize files.
        fSelectedFiles = new String[0];
        // fSelectedFiles starts empty, so the sheet is given no initial file name.
        fCurrentDirectory = new File(FactoryUtils.getDirectorySeed());

        try
        {
            // The lookups run once and are keyed on sSetTitleMethod_Open.
            if (sSetTitleMethod_Open == null)
            {
                sNSOpenPanelClass = Class.forName("com.apple.cocoa.application.NSOpenPanel");
                sOpenPanelMethod = sNSOpenPanelClass.getDeclaredMethod("openPanel", ECA);

                Object args3[] = {"openDoneMac",
                                  new Class[]{objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, int.class, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass}};

                sNSSelectorObj_Open = sNSSelectorCtor.newInstance(args3);

                // Parameter order: directory, file name, file types, window, delegate, selector,
                // context info.
                Class args4[] = {(stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass), sNSArrayClass, sNSWindowClass, (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass), sNSSelectorClass, (objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass)};
                sBeginSheetForDirectoryMethod_Open = sNSOpenPanelClass.getDeclaredMethod("beginSheetForDirectory", args4);

                sSetTitleMethod_Open = sNSOpenPanelClass.getMethod("setTitle", (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass));

                sFilenamesMethod_Open = sNSOpenPanelClass.getDeclaredMethod("filenames", ECA);

                sSetCanChooseFilesMethod_Open = sNSOpenPanelClass.getDeclaredMethod("setCanChooseFiles", new Class[]{Boolean.TYPE});
                sSetCanChooseDirectoriesMethod_Open = sNSOpenPanelClass.getDeclaredMethod("setCanChooseDirectories", new Class[]{Boolean.TYPE});
            }

            // openPanel is static, so the receiver passed to invoke is ignored.
            Object openPanel = sOpenPanelMethod.invoke(sNSOpenPanelClass, EOA);

            sSetTitleMethod_Open.invoke(openPanel, new String[]{res.getString("dialog.MJFolderChooser.Title")});
            sSetCanChooseFilesMethod_Open.invoke(openPanel, new Boolean[]{Boolean.FALSE});
            sSetCanChooseDirectoriesMethod_Open.invoke(openPanel, new Boolean[]{Boolean.TRUE});

            // If the owner is null or its root is not a Frame, the sheet is begun with a null
            // window.
            Object nswindow = null;
            if (fMacComponent != null)
            {
                // Find the NSWindow associated to the owner frame.
                Component panel = SwingUtilities.getRoot(fMacComponent);
                if (panel instanceof Frame)
                {
                    Frame frame = (Frame)panel;
                    nswindow = MJUtilities.getNSWindowFromFrame(frame);
                }
            }

            // The FileChooser immediately returns after this is called.  We need to wait for it to
            // pass us back all of the files selected by the user.
            Object args[] = {fCurrentDirectory.getAbsolutePath(), fSelectedFiles.length == 0 ? null : fSelectedFiles[0], null, nswindow, this, sNSSelectorObj_Open, sMacCallbackParamsKey};
            sBeginSheetForDirectoryMethod_Open.invoke(openPanel, args);

        }
        catch (Exception e)
        {
            // Failures are only printed, and the listener is never notified.
            e.printStackTrace();
        }
    }

    // Callback called when the open panel sheet finishes running when we are running on the mac.
    public void openDoneMac(Object sender, int returnCode, Object contextInfo)
    {
        // Only the sheet started by showMacOpenDialog passes sMacCallbackParamsKey, so any other
        // caller is rejected.
        if (contextInfo != sMacCallbackParamsKey)
        {
            throw new IllegalStateException("openDoneMac must not be called from outside its defining class.");
        }
        else if (returnCode == 1) // the panel's OK return code
        {
            // 0 records OK and 1 records any other return code.
            fState = 0;

            try
            {
                // Files were selected so return them.
                Object arr = sFilenamesMethod_Open.invoke(sender);
                Enumeration enum1 = (Enumeration)sNSArray_objectEnumerator.invoke(arr, EOA);
                Vector v = new Vector();
                while (enum1.hasMoreElements())
                {
                    v.add(enum1.nextElement());
                }
                String[] paths = (String[])v.toArray(new String[0]);
                if (paths.length > 0)
                {
                    fSelectedFiles = new String[paths.length];
                    for (int i = 0; i < fSelectedFiles.length; i++)
                    {
                        // Only names are kept, and the directory comes from the first path. For
                        // example, "/Users/a/proj" gives the name "proj" and the directory
                        // "/Users/a".
                        fSelectedFiles[i] = (new File(paths[i])).getName();
                    }
                    File parent = new File(paths[0]);
                    fCurrentDirectory = new File(parent.getParent());
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            fState = 1;
        }

        // Make sure there is a first entry before firing the ActionEvent.
        if (fSelectedFiles.length == 0)
        {
            // Guarantees that index 0 exists for macFireActionEventImmediately.
            fSelectedFiles = new String[1];
        }
        if (returnCode == 1)
        {
            // The listener is notified only when the user confirmed.
            macFireActionEvent(fMacComponent);
        }

        // Get rid of any strong references held.
        fMacComponent = null;
    }

    private void initMacGlobals()
    {
        if (sMakeKeyAndOrderFront == null)
        {
            try
            {
                // Setup reflection calls
                sNSSelectorClass = Class.forName("com.apple.cocoa.foundation.NSSelector");
                Class[] paramTypes = new Class[2];
                Class k_Object = objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass;
                Class k_String = stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass;
                paramTypes[0] = k_String;
                // paramTypes.getClass() is Class[].class, which matches the NSSelector(String,
                // Class[]) constructor.
                paramTypes[1] = paramTypes.getClass();
                sNSSelectorCtor = sNSSelectorClass.getConstructor(paramTypes);

                // Global functions available to call on the mac.
                sNSWindowClass = Class.forName("com.apple.cocoa.application.NSWindow");
                sNSArrayClass = Class.forName("com.apple.cocoa.foundation.NSArray");
                sNSArray_objectEnumerator = sNSArrayClass.getDeclaredMethod("objectEnumerator");

                // This is assigned last and is the guard at the top, so a failed earlier lookup is
                // retried on the next call.
                sMakeKeyAndOrderFront = sNSWindowClass.getDeclaredMethod("makeKeyAndOrderFront", new Class[]{k_Object});
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener runs on a new thread, not on the thread delivering the panel callback.
     */
    private void macFireActionEvent(final Component c)
    {
        // Notify the listener on a separate thread.
        Runnable run = new Runnable()
        {
            public void run()
            {
                macFireActionEventImmediately(c);
            }
        };

        Thread reportAction = new Thread(run);
        reportAction.start();
    }

    /**
     * With directory "/Users/a" and name "proj", the event carries "/Users/a/proj".
     */
    private void macFireActionEventImmediately(Component c)
    {
        // Build the path of the selected folder.
        File file = new File(fCurrentDirectory, fSelectedFiles[0]);

        // And fire an action event with the selected path.
        ActionEvent ae = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, file.getAbsolutePath());
        fAL.actionPerformed(ae);
    }

    static Class objectClass;
    static Class stringClass;
    /**
     * Turns the checked ClassNotFoundException into an Error so this can be used inside
     * expressions.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


    /**
     * Identity token that ties callbacks to sheets begun by this class.
     */
    private static final Object sMacCallbackParamsKey = new Object();

    // Dialog state
    private File fCurrentDirectory;
    private String fSelectedFiles[];
    private int fState;

    // Listener
    private ActionListener fAL;

    // mac component
    private Component fMacComponent;
}
