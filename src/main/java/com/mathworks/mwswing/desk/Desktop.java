package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.SimpleDOMParser;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.services.Prefs;
import com.mathworks.util.FactoryUtils;
import com.mathworks.util.PlatformInfo;
import com.mathworks.xml.XMLUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.DataFormatException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * <B>Desktop</B> manages a set of client components (documents and
 * singleton tool windows), the groups the documents belong to and the
 * frames that hold them.  Clients can be shown, hidden, brought to the
 * front, docked into the main frame or undocked into frames of their own.
 * The arrangement can be saved to and restored from layout files.
 *
 * <P>Calls that change the desktop and are made outside the event dispatch
 * thread are forwarded to it with SwingUtilities.invokeLater().
 */
public class Desktop {
    // Resources.
    public static ResourceBundle sRes = ResourceBundle.getBundle(
            "com.mathworks.mwswing.desk.resources.RES_Desktop");

    // Core data structures
    protected String fDTName; 	// Logical Desktop name
    /**
     * Every client, singletons and documents alike. The public lookups read it inside synchronized
     * (fClients).
     */
    protected Vector fClients = new Vector();
    /**
     * Maps each registered component to its client. A client without a component has no entry.
     */
    protected Map fComponentToClientMap = new Hashtable();
    protected Vector fGroups = new Vector();
    /**
     * Kept in step with fGroups by addGroup and removeGroup.
     */
    protected Map fTitletoGroupMap = new HashMap();
    protected DTMultipleClientFrame fMainFrame; // Null until initMainFrame() has created it
    protected List fFrames = new ArrayList(); // Includes main and undocked frames
    /**
     * Singletons in index order; a singleton's index is its position here.
     */
    protected DTClientList fSingletons = new DTClientList();

    protected DTSelectionManager fSelectionManager = new DTSelectionManager(this);
    protected DTLayoutLibrary fLayoutLibrary;
    
    /**
     * List of ClientListenerData objects holding client listeners and the
     * component/title of the targets they are waiting for.<BR>
     */
    protected List fPendingClientListeners = Collections.synchronizedList(new ArrayList());

    // State flags
    protected boolean fInitializingMain;    // True during initMainFrame().
    protected boolean fRestoringLayout;     // True while a layout is being restored.
    protected boolean fUndockingGroup;      // True while a group is being undocked.
    protected boolean fUndockingGroups;     // True while several groups are being undocked.
    protected boolean fAutoShowMain = true;

    protected boolean fIsClearingLayout;
    protected boolean fIsAttemptingClose;
    protected boolean fIsClosing;
    /**
     * Also written as the layout's major version.
     */
    protected int fDocumentContainment = PER_FRAME;

    // Frames created during a restore that have not been opened yet.
    protected int fUnopenedFrameCount;

    public static final int MAXIMIZED = 1;
    public static final int TILED = 2;
    public static final int FLOATING = 3;

    // Document containment modes
    public static final int NONE = 0;
    public static final int PER_FRAME = 1;
    public static final int PER_GROUP = 2;

    static final Icon DOCK_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/dock.gif"));
    static final Icon DOCK_ALL_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/dockall.gif"));
    static final Icon UNDOCK_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/undock.gif"));
    static final Icon CLOSE_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/closebox.gif"));
    static final Icon MINIMIZE_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/minimize.gif"));
    static final Icon MAXIMIZE_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/maximize.gif"));
    static final Icon RESTORE_ICON = new ImageIcon(Desktop.class.getResource(
            "resources/restore.gif"));

    // Deferred call types.
    protected static final int   ADD_CLIENT = 1;
    protected static final int   REMOVE_CLIENT = 2;
    protected static final int   SHOW_CLIENT = 3;
    protected static final int   HIDE_CLIENT = 4;
    protected static final int   CLIENT_TO_FRONT = 5;
    protected static final int   SELECT_CLIENT = 6;
    protected static final int   DOCK_CLIENT = 7;
    protected static final int   RELOCATE_CLIENT = 8;
    protected static final int   CLOSE_CLIENT = 9;
    protected static final int   SHOW_GROUP = 10;
    protected static final int   DOCK_GROUP = 11;
    protected static final int   RELOCATE_GROUP = 12;
    protected static final int   CLOSE_GROUP = 13;
    protected static final int   REMOVE_GROUP = 14;
    protected static final int   SAVE_LAYOUT = 15;
    protected static final int   RESTORE_LAYOUT = 16;
    protected static final int   STATUS_TEXT = 17;
    protected static final int   SET_CONTAINMENT = 18;
    protected static final int   LOCK_SELECTION = 19;
    protected static final int   UNLOCK_SELECTION = 20;
    protected static final int   ENABLE_FLOATING = 21;
    protected static final int   ARRANGE_DOCUMENTS = 22;
    protected static final int   SET_COLUMN_WIDTHS = 23;
    protected static final int   SET_ROW_HEIGHTS = 24;
    protected static final int   SET_COLUMN_SPAN = 25;
    protected static final int   SET_ROW_SPAN = 26;
    
    /**
     * Controls whether the user can choose to tab groups of documents.
     */
    static final boolean TABBING_WITH_DOCUMENTS_ENABLED = true;

    // XML tags/attributes
    protected static final String LAYOUT_TAG = "Layout";
    protected static final String VERSION_TAG = "Version";
    protected static final String MAJOR_ATTRIBUTE = "Major";
    protected static final String MINOR_ATTRIBUTE = "Minor";

    /**
     * Used for both reading and writing layout files.
     */
    private static final String LAYOUT_ENCODING = "utf-8";

    static final boolean DEBUG = false;

    protected long fMainStartTime;

    /**
     * Construct a Desktop with the given name.  The name of the initialization file is
     * based on the Desktop name.<BR>
     */
    public Desktop(String name, boolean initializeMain) {
        fDTName = name;
        // Without initializeMain, the caller creates the main frame later. Until then
        // hasMainFrame() is false.
        if (initializeMain) initMainFrame(true);
    }

    /**
     * Create the main frame, restoring the previous layout.
     */
    public void initMainFrame(boolean splash) {
        initMainFrame(splash, true);
    }

    /**
     * Create the main frame, optionally restoring the previous layout.
     */
    public void initMainFrame(boolean splash, boolean restorePreviousLayout) {
        initMainFrame(splash, restorePreviousLayout, false);
    }

    /**
     * Create and restore the main frame, and show it, starting a 
     * splash window if asked to.  If a previously saved layout file is
     * found it is used to restore the state; if none is found or an
     * error occurs while reading it, a default startup state is used.<BR><BR>
     *
     * The constructor calls this method when asked to initialize the main frame.<BR>
     *
     * @param startSplash whether to call {@link #startSplash} and {@link #stopSplash}
     * @param restorePreviousLayout whether to restore the previously saved layout
     * @param iconified whether to iconify the main frame
     */
    public void initMainFrame(boolean startSplash, boolean restorePreviousLayout, final boolean iconified) {
        // Calling this again while a main frame exists does nothing.
        if (fMainFrame != null) return;

        // Check for minimum Java version first.
        if (PlatformInfo.getVersion() < 5 && PlatformInfo.getVersion() != 0) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    Object[] array = new Object[]{fDTName, System.getProperty("java.version")};
                    MJOptionPane.showMessageDialog(null, MessageFormat.format(sRes.getString(
                            "error.IncompatibleJavaVersion"), array),
                            sRes.getString("error.ErrorStartingDesktop"),
                            MJOptionPane.ERROR_MESSAGE);
                }
            });
            return;
        }

        // fInitializingMain stays raised until the frames are shown. restoreLayout reads it to
        // leave frames hidden and to merge stored group settings.
        fInitializingMain = true;
        if (startSplash) startSplash();

        // Clear out any pre-existing layout and put the main frame in place.
        clearLayout();
        fMainFrame = createMainFrame();
        // addGroup gave groups created before this point a null frame, so they are moved into the
        // new main frame here.
        int groupCount = fGroups.size();
        for (int i = 0; i < groupCount; i++) {
            ((DTGroup) fGroups.get(i)).setContainingFrame(fMainFrame);
        }

        boolean restored = false;
        if (restorePreviousLayout) restored = restorePreviousLayout();
        if (!restored)
            setDefaultDesktop();

        // Undocked frames created by the restore are told that the main frame now exists.
        for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
            DTFrame frame = (DTFrame) fFrames.get(i);
            if (!frame.isMainFrame())
                frame.getDesktopMenu().mainFrameCreated();
        }

        // After all have been fully restored, actually show everything
        if (startSplash) stopSplash();
        // The frame is iconified before it is shown, so it first appears iconified.
        if (iconified)
            fMainFrame.setState(Frame.ICONIFIED);
        // With fAutoShowMain false, the frames are built but left hidden.
        if (fAutoShowMain) showFrames();
        fInitializingMain = false;
    }

    protected void showFrames() {
        // On the Mac, undocked frames are shown only after the main frame is first activated. The
        // listener removes itself, so this happens once.
        if (PlatformInfo.isMacintosh() && fFrames.size() > 1) {
            fMainFrame.addWindowListener(new WindowAdapter() {
                public void windowActivated(WindowEvent e) {
                    fMainFrame.removeWindowListener(this);
                    showUndockedFrames();
                }
            });
        }
        fMainFrame.setVisible(true);
        if (fFrames.size() > 1 && !PlatformInfo.isMacintosh()) {
            showUndockedFrames();
        }
    }

    final void showUndockedFrames() {
        for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
            DTFrame frame = (DTFrame) fFrames.get(i);
            if (!frame.isMainFrame())
              frame.setVisible(true);
        }
        // The main frame goes back on top after the undocked frames appear.
        fMainFrame.toFront();
    }

    /**
     * Return the logical name of the desktop.<BR>
     *
     * @return the name of the desktop
     */
    public String getDesktopName() {
        return fDTName;
    }

    /**
     * Start the desktop close process.  A close transaction asks each
     * client to close and closes this desktop when they are all done.
     * Outside the event dispatch thread the transaction is started later,
     * so this method may return before the close has happened.
     */
    public void attemptClose() {
        // The flag is raised only for the duration of this call. A transaction handed to
        // invokeLater runs after it has been cleared.
        fIsAttemptingClose = true;

        DesktopCloseTransaction transaction = new DesktopCloseTransaction();
        if (SwingUtilities.isEventDispatchThread())
            transaction.start();
        else
            SwingUtilities.invokeLater(transaction);

        fIsAttemptingClose = false;
    }

    /**
     * Get a new instance of the transaction that closes all clients
     * and then this desktop.<BR>
     */
    public DTCloseTransaction getCloseTransaction() {
        return new DesktopCloseTransaction();
    }

    /**
     * Add a client to the desktop and show it selected.<BR>
     *
     * @param component the component to be registered
     * @param title the client's title
     */
    public void addClient(Component component, String title) {
        addClient(component, title, true, null, true);
    }

    /**
     * Add a new client to the desktop.
     *
     * @param component the component to be registered
     * @param title the client's title
     * @param startShowing true if the client should be shown
     * @param requestedLocation the initial location of this client
     * @param selectIfShowing if startShowing is true, whether to select the client
     */
    public void addClient(Component component, String title, boolean startShowing,
            DTLocation requestedLocation, boolean selectIfShowing) {
        this.addClient(component, title, startShowing, requestedLocation, selectIfShowing, null);
    }

    /**
     * Add a new client to the desktop, also adding the given listener to
     * the client before it is shown.<BR>
     *
     * @param component the component to be registered
     * @param title the client's title
     * @param startShowing true if the client should be shown
     * @param requestedLocation the initial location of this client
     * @param selectIfShowing if startShowing is true, whether to select the client
     * @param listener the listener to be added
     */
    public void addClient(Component component, String title, boolean startShowing,
            DTLocation requestedLocation, boolean selectIfShowing, DTClientListener listener) {
        if (component == null) throw new IllegalArgumentException();

        boolean addingClient = false;
        DTClient client = (DTClient) fComponentToClientMap.get(component);
        // A component that is already registered keeps its client. The call then only adds the
        // listener and shows the client.
        if (client == null) {
            client = new DTClient(this, component, title);
            if (client.isSingleton()) {
                // Only one singleton per short title is kept. A second one with the same short
                // title is flushed, and its component is handed to the existing singleton, which
                // is then shown rather than added.
                DTClient duplicate = getDTClient(client.getShortTitle());
                if (duplicate != null) {
                    // Swap the new component into the existing singleton
                    // and disregard this client.
                    client.flush();
                    client = duplicate;
                    registerClientComponent(client, component);
                    client.setComponent(component);
                } else {
                    fClients.add(client);
                    addingClient = true;
                }
            } else {
                fClients.add(client);
                addingClient = true;
            }
            if (addingClient) registerClientComponent(client);
        }

        if (listener != null)
            client.addClientListener(listener);

        if (requestedLocation != null)
            requestedLocation = DTLocation.clone(requestedLocation);

        if (SwingUtilities.isEventDispatchThread()) {
            if (addingClient) {
                addClient(client, startShowing, requestedLocation, selectIfShowing);
            }
            else {
                // An existing client is only shown, and not at all while a layout is being
                // restored.
                if (startShowing && !fRestoringLayout)
                    setClientShowing(client, true, requestedLocation, selectIfShowing);
            }
        }
        else {
            if (addingClient) {
                // Arguments are boxed in the order DeferredCall.run reads them for ADD_CLIENT.
                SwingUtilities.invokeLater(new DeferredCall(client, ADD_CLIENT,
                        new Object[]{
                            startShowing ? Boolean.TRUE : Boolean.FALSE,
                            requestedLocation,
                            selectIfShowing ? Boolean.TRUE : Boolean.FALSE
                        }));
            } else {
                if (!fRestoringLayout) {
                    SwingUtilities.invokeLater(new DeferredCall(client, SHOW_CLIENT,
                            new Object[]{
                                requestedLocation,
                                selectIfShowing ? Boolean.TRUE : Boolean.FALSE
                            }));
                }
            }
        }
    }

    /**
     * Remove a client from the desktop.<BR>
     *
     * @param component the component to be de-registered
     */
    public void removeClient(Component component) {
        if (component == null) return;

        DTClient client = (DTClient) fComponentToClientMap.get(component);
        if (client == null) return;    // Not a client of this desktop.

        if (SwingUtilities.isEventDispatchThread()) {
            removeClient(client);
        } else {
            SwingUtilities.invokeLater(new DeferredCall(client, REMOVE_CLIENT, null));
        }
    }

    /**
     * Add a listener to a client.  If the desktop does not contain the 
     * component at this time, the listener is added as soon as it does.
     *
     * @param client the component to be monitored
     * @param listener listener for this client
     */
    public void addClientListener(Component client, DTClientListener listener) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        // For an unknown component the listener waits until that component is added, and is then
        // used once.
        if (dtClient != null)
            dtClient.addClientListener(listener);
        else
            addPendingListener(listener, client, null);
    }

    /**
     * Remove a listener from a client. If the desktop does not contain the
     * component, then remove it from the pending requests.<BR>
     *
     * @param client the component being monitored
     * @param listener listener for this client
     */
    public void removeClientListener(Component client, DTClientListener listener) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient != null)
            dtClient.removeClientListener(listener);
        else
            removePendingListener(listener, client, null);
    }

    /**
     * Add a listener to the client or group with the given title.  If there
     * is no such client, the listener is also kept for clients added later
     * with that title or group.
     *
     * @param clientTitle title of the client or group to be monitored
     * @param listener listener for this client
     */
    public void addClientListener(String clientTitle, DTClientListener listener) {
        DTClient client = getDTClient(clientTitle);
        // A matching client takes the listener and nothing is kept pending.
        if (client != null) {
            client.addClientListener(listener);
        } else {
            // Maybe it's a group in which case we should add to all the clients of the group.
            DTGroup group = (DTGroup) fTitletoGroupMap.get(clientTitle);
            if (group != null) {
                synchronized (fClients) {
                    for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                        client = (DTClient) fClients.get(i);
                        if (client.getGroup() == group) {
                            client.addClientListener(listener);
                        }
                    }
                }
            }
            // The listener stays pending even when a group matched, so clients added to that group
            // later get it too.
            addPendingListener(listener, null, clientTitle);
        }
    }

    /**
     * Remove a listener from the client or group with the given title,
     * and from the pending requests.<BR>
     *
     * @param clientTitle title/group of the clients being monitored
     * @param listener listener for this client
     */
    public void removeClientListener(String clientTitle, DTClientListener listener) {
        DTClient client = getDTClient(clientTitle);
        if (client != null) {
            client.removeClientListener(listener);
        } else {
            DTGroup group = (DTGroup) fTitletoGroupMap.get(clientTitle);
            if (group != null) {
                synchronized (fClients) {
                    for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                        client = (DTClient) fClients.get(i);
                        if (client.getGroup() == group) {
                            client.removeClientListener(listener);
                        }
                    }
                }
            }
            removePendingListener(listener, null, clientTitle);
        }
    }

    /**
     * Add a listener to all clients of the desktop, including any
     * future clients.<BR>
     *
     * @param listener listener for all clients
     */
    public void addClientListener(DTClientListener listener) {
        synchronized (fClients) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) 
                ((DTClient)fClients.get(i)).addClientListener(listener);
        }
        addPendingListener(listener, null, null);
    }

    /**
     * Remove a listener from all clients of the desktop, including
     * the pending request for future clients.<BR>
     *
     * @param listener listener to be removed
     */
    public void removeClientListener(DTClientListener listener) {
        synchronized (fClients) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) 
                ((DTClient)fClients.get(i)).removeClientListener(listener);
        }
        removePendingListener(listener, null, null);
    }

    /**
     * Find the client component from its full or short title.  If the
     * client only has a surrogate component, return null.<BR>
     *
     * @param title the full or short title
     * @return the client component
     */
    public Component getClient(String title) {
        synchronized (fClients) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                DTClient client = (DTClient) fClients.get(i);
                String fullTitle = client.getTitle();
                String shortTitle = client.getShortTitle();
                if ((fullTitle != null && fullTitle.equals(title)) ||
                        (shortTitle != fullTitle && shortTitle.equals(title))) {
                    // A client that has only a surrogate component is reported as not found.
                    if (client.hasSurrogateComponent())
                        return null;
                    else return client.getComponent();
                }
            }
        }

        return null;
    }

    /**
     * Find the client from its Java component name, as set with
     * Component.setName().<BR>
     *
     * @param name name of the component to be found
     * @return the client component
     */
    public Component getClientByName(String name) {
        synchronized (fClients) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                Component comp = ((DTClient) fClients.get(i)).getComponent();
                if (comp != null) {
                    String clientName = comp.getName();
                    if (clientName != null && clientName.equals(name))
                        return comp;
                }
            }
        }
        return null;
    }

    /**
     * Get the titles of all known clients.<BR>
     *
     * @return the titles of all known clients
     */
    public String[] getClientTitles() {
        synchronized (fClients) {
            String[] titles = new String[fClients.size()];
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) 
                titles[i] = ((DTClient)fClients.get(i)).getTitle();
            return titles;
        }
    }

    /**
     * Get the short titles of all known clients.<BR>
     *
     * @return an array of the short titles of all known clients
     */
    public String[] getClientShortTitles() {
        synchronized (fClients) {
            String[] titles = new String[fClients.size()];
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) 
                titles[i] = ((DTClient)fClients.get(i)).getShortTitle();
            return titles;
        }
    }

    /**
     * Whether a given client is a singleton.<BR>
     *
     * @param name title of the client
     * @return whether a given client is a singleton 
     */
    public boolean isSingleton(String name) {
        DTClient client = getDTClient(name);
        return client != null && client.isSingleton();
    }

    /**
     * Whether a given client is a document.<BR>
     *
     * @param name title of the client
     * @return whether a given client is a document
     */
    public boolean isDocument(String name) {
        DTClient client = getDTClient(name);
        return client != null && !client.isSingleton();
    }

    /**
     * Show a client at a given location.  Ignored while a layout is restored.<BR>
     *
     * @param component Java reference to the component to be shown
     * @param location where to put the client
     * @param selectIfShowing true if you want to select the client after showing
     */
    public void showClient(Component component, DTLocation location, boolean selectIfShowing) {
        if (fRestoringLayout) return;
        if (component == null) return;

        DTClient client = (DTClient) fComponentToClientMap.get(component);
        if (client == null) return;

        if (location != null)
            location = DTLocation.clone(location);

        if (SwingUtilities.isEventDispatchThread())
            setClientShowing(client, true, location, selectIfShowing);
        else {
            SwingUtilities.invokeLater(new DeferredCall(client, SHOW_CLIENT,
                    new Object[]{location, selectIfShowing ? Boolean.TRUE :
                                         Boolean.FALSE}));
        }
    }

    /**
     * Show a client at its default location and select it.
     * Ignored while a layout is restored.<BR>
     *
     * @param clientTitle title of the client
     */
    public void showClient(String clientTitle) {
        if (fRestoringLayout) return;

        DTClient client = getDTClient(clientTitle);
        if (client == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setClientShowing(client, true, null, true);
        else {
            SwingUtilities.invokeLater(new DeferredCall(client, SHOW_CLIENT,
                    new Object[]{null, Boolean.TRUE}));
        }
    }

    /**
     * Get whether a client is showing
     *
     * @param client client in question
     * @return whether the client is showing on the Desktop
     */
    public boolean isClientShowing(Component client) {
        if (client == null) return false;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        return dtClient != null && dtClient.isShowing();
    }

    /**
     * Bring the client to the front within its frame.<BR>
     *
     * @param client client to be brought forward
     */
    public void toFront(Component client) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            toFront(dtClient, false);
        else {
            SwingUtilities.invokeLater(new DeferredCall(dtClient, CLIENT_TO_FRONT, new Object[]{
                Boolean.FALSE
            }));
        }
    }

    /**
     * Bring the client to the front within its group.<BR>
     *
     * @param client client to be brought forward
     */
    public void toFrontOfGroup(Component client) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            toFront(dtClient, true);
        else {
            SwingUtilities.invokeLater(new DeferredCall(dtClient, CLIENT_TO_FRONT, new Object[]{
                Boolean.TRUE
            }));
        }
    }

    /**
     * Set whether a client is selected.<BR>
     *
     * @param client client whose selection state is to be set
     * @param selected whether the client is selected
     */
    public void setClientSelected(Component client, boolean selected) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setClientSelected(dtClient, selected);
        else {
            SwingUtilities.invokeLater(new DeferredCall(dtClient, SELECT_CLIENT,
                                                        new Object[]{selected ? Boolean.TRUE :
                    Boolean.FALSE}));
        }
    }

    /**
     * Get whether a client's internal frame is selected.<BR>
     *
     * @param client client whose selection state is to be returned
     * @return whether the client is selected
     */
    public boolean isClientSelected(Component client) {
        if (client == null) return false;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        return dtClient != null && dtClient.getInternalFrame().isSelected();
    }

    /**
     * Dock or undock a client.<BR>
     *
     * @param client client to be docked or undocked
     * @param docked true to dock the client
     */
    public void setClientDocked(Component client, boolean docked) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setClientDocked(dtClient, docked);
        else {
            SwingUtilities.invokeLater(new DeferredCall(dtClient, DOCK_CLIENT, new Object[]{docked ? Boolean.TRUE : Boolean.FALSE}));
        }
    }

    /**
     * true if this Desktop contains the client that corresponds 
     * to the given Component.<BR>
     *
     * @param client client which may or may not be part of this desktop
     * @return true if this desktop contains client
     */
    public boolean hasClient(Component client) {
        return client != null && fComponentToClientMap.get(client) != null;
    }

    /**
     * Get the selected client component.<BR>
     *
     * @return the selected component, or null if none is selected
     */
    public Component getSelected() {
        DTClient selected = getSelectedClient();
        return selected == null ? null : selected.getComponent();
    }

    /**
     * Get the selected client component if it belongs to the given group.<BR>
     *
     * @param group group title
     * @return the selected component, or null if no client is selected or
     *         the selected one is not in that group
     */
    public Component getSelectedInGroup(String group) {
        DTClient selected = getSelectedClient();
        // group must not be null.
        return (selected != null && group.equals(selected.getGroupName())) ? selected.getComponent() : null;
    }

    /**
     * Prevent changes of the selected client.<BR>
     */
    public void lockSelection() {
        if (SwingUtilities.isEventDispatchThread()) fSelectionManager.lock();
        else SwingUtilities.invokeLater(new DeferredCall(LOCK_SELECTION, null));
    }

    /**
     * Undo the previous call to {@link #lockSelection}.<BR>
     */
    public void unlockSelection() {
        if (SwingUtilities.isEventDispatchThread()) fSelectionManager.unlock();
        else SwingUtilities.invokeLater(new DeferredCall(UNLOCK_SELECTION, null));
    }

    /**
     * Get the frame holding the client.<BR>
     *
     * @param client for which the frame should be retrieved
     * @return the frame holding the client
     */
    public DTFrame getContainingFrame(Component client) {
        DTLocation loc = getClientLocation(client);
        return loc == null ? null : loc.getFrame();
    }

    /**
     * Get the full title of a client.<BR>
     *
     * @param client for which the title should be retrieved 
     * @return its full title
     */
    public String getTitle(Component client) {
        if (client == null) return null;

        DTClient dtClient = (DTClient)fComponentToClientMap.get(client);
        return dtClient == null ? null : dtClient.getTitle();
    }

    /**
     * Get the short title of a client.<BR>
     *
     * @param client for which the title should be retrieved
     * @return its short title
     */
    public String getShortTitle(Component client) {
        if (client == null) return null;

        DTClient dtClient = (DTClient)fComponentToClientMap.get(client);
        return dtClient == null ? null : dtClient.getShortTitle();
    }

    /**
     * Get whether the client is docked.<BR>
     *
     * @param client the client in question
     * @return whether client is docked
     */
    public boolean isClientDocked(Component client) {
        if (client == null) return false;
        return isClientDocked((DTClient)fComponentToClientMap.get(client));
    }

    /**
     * Get whether the identified client is docked, judged by its current
     * or last location.<BR>
     *
     * @param clientTitle title of the desired client
     * @return whether client is docked
     */
    public boolean isClientDocked(String clientTitle) {
        return isClientDocked(getDTClient(clientTitle));
    }

    /**
     * Move a showing client to a new location.  A client that is not
     * showing is left alone; use {@link #showClient} to show it.<BR>
     * 
     * @param client for which the location should be set
     * @param loc the new location
     */
    public void setClientLocation(Component client, DTLocation loc) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (loc != null)
            loc = DTLocation.clone(loc);

        if (SwingUtilities.isEventDispatchThread())
            setClientLocation(dtClient, loc);
        else
            SwingUtilities.invokeLater(new DeferredCall(dtClient, RELOCATE_CLIENT, new Object[]{loc}));
    }

    /**
     * Returns the client's current location.<BR>
     *
     * @param client the client in question
     * @return the client's location, or null if it isn't showing
     */
    public DTLocation getClientLocation(Component client) {
        if (client == null) return null;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        return dtClient == null ? null : dtClient.getLocation();
    }

    /**
     * Get the last undocked location of a client.  If the client is not
     * in the desktop, then null is returned.<BR>
     *
     * @param client for which the last location should be returned
     * @return the last undocked location of the client
     */
    public DTLocation getLastUndockedLocation(Component client) {
        if (client == null) return null;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        return dtClient == null ? null : dtClient.getLastUndockedLocation();
    }

    /**
     * Hide a client.<BR>
     * 
     * @param client Java reference of the client to be hidden
     */
    public void hideClient(Component client) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setClientShowing(dtClient, false, null, false);
        else {
            SwingUtilities.invokeLater(new DeferredCall(dtClient, HIDE_CLIENT, null));
        }
    }

    /**
     * Just like hideClient(Component client), except it operates on the
     * client identified by the clientTitle.<BR>
     *
     * @param clientTitle title of the client
     */
    public void hideClient(String clientTitle) {
        DTClient dtClient = getDTClient(clientTitle);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setClientShowing(dtClient, false, null, false);
        else {
            SwingUtilities.invokeLater(new DeferredCall(dtClient, HIDE_CLIENT, null));
        }
    }
    
    /**
     * Ask a client to close through its attemptClose() method, which
     * may cancel the close.<BR>
     *
     * @param client client component to be closed
     */
    public void closeClient(Component client) {
        if (client == null) return;

        DTClient dtClient = (DTClient) fComponentToClientMap.get(client);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            dtClient.attemptClose();
        else
            SwingUtilities.invokeLater(new DeferredCall(dtClient, CLOSE_CLIENT, null));
    }

    /**
     * Just like closeClient(Component client), except it operates on the
     * client identified by the clientTitle.<BR>
     *
     * @param clientTitle title of the client
     */
    public void closeClient(String clientTitle) {
        DTClient dtClient = getDTClient(clientTitle);
        if (dtClient == null) return;

        if (SwingUtilities.isEventDispatchThread())
            dtClient.attemptClose();
        else
            SwingUtilities.invokeLater(new DeferredCall(dtClient, CLOSE_CLIENT, null));
    }

    /**
     * Get the group name of a client.<BR>
     * 
     * @param client the client whose group is to be returned
     * @return the group name, or null if there is none
     */
    public String getGroup(Component client) {
        DTClient dtClient = client == null ? null : (DTClient) fComponentToClientMap.get(client);
        return dtClient == null ? null : dtClient.getGroupName();
    }

    /**
     * Get ordered list of group titles in the Desktop.<BR>
     *
     * @return array of titles
     */
    public String[] getGroupTitles() {
        synchronized (fGroups) {
            String[] goodTitles = new String[fGroups.size()];
            for (int i = 0; i < goodTitles.length; i++)
                goodTitles[i] = ((DTGroup)fGroups.get(i)).getTitle();
            return goodTitles;
        }
    }

    /**
     * Add a group to this Desktop unless one with that title exists.<BR>
     * 
     * @param propertyProvider supplies the group's title and properties
     */
    public void addGroup(DTGroupPropertyProvider propertyProvider) {
        String title = (String)propertyProvider.getGroupProperty(DTGroupProperty.TITLE);
        DTGroup group = (DTGroup) fTitletoGroupMap.get(title);
        // An existing group with this title keeps its own property provider.
        if (group == null) {
            group = addGroup(title);
            group.setPropertyProvider(propertyProvider);
        }
    }

    /**
     * Show the group, creating it if needed; selected indicates whether
     * the last of its clients should be selected.<BR>
     */
    public void showGroup(String group, boolean selected) {
        DTGroup dtGroup = (DTGroup) fTitletoGroupMap.get(group);
        // Showing an unknown group creates it.
        if (dtGroup == null)
            dtGroup = addGroup(group);

        if (SwingUtilities.isEventDispatchThread())
            setGroupShowing(dtGroup, true, selected);
        else
            SwingUtilities.invokeLater(new DeferredCall(dtGroup, SHOW_GROUP, new Object[]{
                        selected ? Boolean.TRUE : Boolean.FALSE
                    }));
    }

    /**
     * Close all clients of a group and hide the group when they are closed.<BR>
     *
     * @param groupTitle title of the group to be closed
     */
    public void closeGroup(String groupTitle) {
        closeGroup(groupTitle, false, true);
    }

    /**
     * Close the clients of a group through a close transaction.<BR>
     *
     * @param groupTitle title of the group to be closed
     * @param dockedOnly if true then close docked clients, otherwise close all clients
     * @param hideWhenDone whether to hide the group once the clients are closed
     */
    public void closeGroup(String groupTitle, boolean dockedOnly, boolean hideWhenDone) {
        DTGroup group = (DTGroup)fTitletoGroupMap.get(groupTitle);
        if (group == null)
            return;

        if (SwingUtilities.isEventDispatchThread())
            closeGroup(group, dockedOnly, hideWhenDone);
        else 
            SwingUtilities.invokeLater(new DeferredCall(group,
                CLOSE_GROUP,
                new Object[] {dockedOnly ? Boolean.TRUE :
                    Boolean.FALSE,
                    hideWhenDone ? Boolean.TRUE :
                    Boolean.FALSE}));
    }

    /**
     * Close all clients of a group, then remove the group.  Does nothing 
     * if the group does not exist.<BR>
     *
     * @param groupTitle title of the group to be removed
     */
    public void removeGroup(String groupTitle) {
        removeGroup(groupTitle, false);
    }

    /**
     * Close all clients of a group, then remove the group.  Does nothing 
     * if the group does not exist.<BR>
     *
     * If immediate is true, the clients are closed without asking and the
     * group is removed at once; otherwise they are asked to close and the
     * group is removed when the close transaction succeeds.<BR>
     *
     * @param groupTitle title of the group to be removed
     * @param immediate whether to close and remove without asking
     */
    public void removeGroup(String groupTitle, boolean immediate) {
        DTGroup group = (DTGroup)fTitletoGroupMap.get(groupTitle);
        if (group == null)
            return;

        if (SwingUtilities.isEventDispatchThread())
            removeGroup(group, immediate);
        else 
            SwingUtilities.invokeLater(new DeferredCall(group,
                REMOVE_GROUP,
                new Object[] {immediate ? Boolean.TRUE : Boolean.FALSE}));
    }

    /**
     * Get whether a group is currently being shown.<BR>
     *
     * @param group title of the group
     * @return whether the group is currently being shown
     */
    public boolean isGroupShowing(String group) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        // A group is showing exactly while it has a location.
        return cgrp != null && cgrp.getLocation() != null;
    }

    /**
     * Dock or undock a group; does nothing if the group doesn't exist.<BR>
     * 
     * @param group title of the group
     * @param docked whether to dock the group
     */
    public void setGroupDocked(String group, boolean docked) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        if (cgrp == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setGroupDocked(cgrp, docked);
        else {
            SwingUtilities.invokeLater(new DeferredCall(cgrp, DOCK_GROUP, new Object[]{docked ? Boolean.TRUE : Boolean.FALSE}));
        }
    }

    /**
     * Whether the group is currently docked.<BR>
     * 
     * @param group title of the group whose docking state is desired
     * @return whether the group is currently docked
     */
    public boolean isGroupDocked(String group) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        if (cgrp == null)   // Unknown groups count as docked.
            return true;

        DTLocation loc = cgrp.getLocation();
        // A hidden group counts as docked when its containing frame is the main frame.
        if (loc != null)
            return loc.isDocked();
        else
            return cgrp.getContainingFrame() == fMainFrame;
    }

    /**
     * Move a group to a new location.<BR>
     * 
     * @param group title of a group to relocate
     * @param loc the new location of this group
     */
    public void setGroupLocation(String group, DTLocation loc) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        if (cgrp == null) return;

        if (SwingUtilities.isEventDispatchThread())
            setGroupLocation(cgrp, loc);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, RELOCATE_GROUP, new Object[]{loc}));
    }

    /**
      * Returns the location of a group.<BR>
      * 
      * @param group title of the group whose location is to be returned
      * 
      * @return the location of the group.
      */
    public DTLocation getGroupLocation(String group) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        return cgrp == null ? null : cgrp.getLocation();
    }

    /**
     * Add a listener to the group, creating the group if needed.<BR>
     * 
     * @param group title of the group
     * @param listener the listener to be added
     */
    public void addGroupListener(String group, DTGroupListener listener) {
        DTGroup g = (DTGroup) fTitletoGroupMap.get(group);
        if (g == null)
            g = addGroup(group);
        g.addListener(listener);
    }

    /**
     * Remove a listener from the group.<BR>
     * 
     * @param group title of the group for which the listener is to be removed
     * @param listener the listener to be removed from the group
     */
    public void removeGroupListener(String group, DTGroupListener listener) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        if (cgrp != null)
            cgrp.removeListener(listener);
    }

    /**
     * Enable or disable floating of the group, creating the group if needed.<BR>
     *
     * @param group title of the group
     * @param enable floating control
     */
    public void setFloatingEnabled(String group, boolean enable) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group);
        if (cgrp == null)
            cgrp = addGroup(group);

        if (SwingUtilities.isEventDispatchThread())
            cgrp.setFloatingEnabled(enable);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, ENABLE_FLOATING, new Object[]{enable ? Boolean.TRUE : Boolean.FALSE}));
    }

    /**
     * Returns whether floating is enabled for a group.<BR>
     * 
     * @param group title of the group whose floating state is desired
     * @return whether the group can float
     */
    public boolean isFloatingEnabled(String group) {
        DTGroup cgrp = (DTGroup) fTitletoGroupMap.get(group); 
        if (cgrp == null) return true; // Default is to allow floating
        else
            return cgrp.isFloatingEnabled();
    }

    /**
     * Get the main container of the group's document container.<BR>
     * 
     * @param group title of the desired group
     * @return the container, or null if the group has no document container
     *         or it has no parent
     */
    public Container getGroupContainer(String group) {
        DTGroup cgrp = (DTGroup)fTitletoGroupMap.get(group);
        if (cgrp != null && cgrp.hasDocumentContainer()) {
            DTDocumentContainer dc = cgrp.getDocumentContainer();
            // null is returned while the document container has no parent.
            if (dc.getParent() == null)
                return null;
            else
                return dc.getMainContainer();
        }
        else return null;
    }

    /**
     * Set the arrangement of a group's document container; a null group
     * means the shared document container.<BR>
     * 
     * @param group title of the group
     * @param arrangement the arrangement
     * @param size dimension for custom tiling
     */
    public void setDocumentArrangement(String group, int arrangement, Dimension size) {
        // A null group title targets the shared document container and creates no group.
        DTGroup cgrp = null;
        if (group != null) {
            cgrp = (DTGroup) fTitletoGroupMap.get(group);
            if (cgrp == null)
                cgrp = addGroup(group);    // Auto-create the group if missing
        }
        
        if (SwingUtilities.isEventDispatchThread())
            setDocumentArrangement(cgrp, arrangement, size);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, ARRANGE_DOCUMENTS, new Object[]{new Integer(arrangement), size}));
    }

    /**
     * Set the column widths for a group's custom tiled document container.
     * All floats sum to 1f.
     */
    public void setDocumentColumnWidths(String group, float[] widths) {
        DTGroup cgrp = null;
        if (group != null) {
            cgrp = (DTGroup) fTitletoGroupMap.get(group);
            if (cgrp == null)
                cgrp = addGroup(group);    // Auto-create the group if missing
        }
        
        if (SwingUtilities.isEventDispatchThread())
            setDocumentColumnWidths(cgrp, widths);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, SET_COLUMN_WIDTHS, new Object[]{widths}));
    }

    /**
     * Set the row heights for a group's custom tiled document container.
     * All floats sum to 1f.
     */
    public void setDocumentRowHeights(String group, float[] heights) {
        DTGroup cgrp = null;
        if (group != null) {
            cgrp = (DTGroup) fTitletoGroupMap.get(group);
            if (cgrp == null)
                cgrp = addGroup(group);    // Auto-create the group if missing
        }
        
        if (SwingUtilities.isEventDispatchThread())
            setDocumentRowHeights(cgrp, heights);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, SET_ROW_HEIGHTS, new Object[]{heights}));
    }

    /**
     * Set the column span of a document in a custom tiled document container.
     */
    public void setDocumentColumnSpan(String group, int newSpan, int start, int delta) {
        DTGroup cgrp = null;
        if (group != null) {
            cgrp = (DTGroup) fTitletoGroupMap.get(group);
            if (cgrp == null)
                cgrp = addGroup(group);    // Auto-create the group if missing
        }
        
        if (SwingUtilities.isEventDispatchThread())
            setDocumentColumnSpan(cgrp, newSpan, start, delta);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, SET_COLUMN_SPAN, new Object[]{new Integer(newSpan), new Integer(start), new Integer(delta)}));
    }

    /**
     * Set the row span of a document in a custom tiled document container.
     */
    public void setDocumentRowSpan(String group, int newSpan, int start, int delta) {
        DTGroup cgrp = null;
        if (group != null) {
            cgrp = (DTGroup) fTitletoGroupMap.get(group);
            if (cgrp == null)
                cgrp = addGroup(group);    // Auto-create the group if missing
        }
        
        if (SwingUtilities.isEventDispatchThread())
            setDocumentRowSpan(cgrp, newSpan, start, delta);
        else
            SwingUtilities.invokeLater(new DeferredCall(cgrp, SET_ROW_SPAN, new Object[]{new Integer(newSpan), new Integer(start), new Integer(delta)}));
    }

    /**
     * Save the current layout as a user layout of the layout library.<BR>
     *
     * @param logicalName logical name for the layout
     * @return false if saving failed; true if it succeeded or was deferred
     */
    public boolean saveLayout(String logicalName) {
        // Off the event thread the save is queued, and true is returned before it happens. A later
        // failure is only printed.
        if (SwingUtilities.isEventDispatchThread()) {
            DTLayoutLibrary library = getLayoutLibrary();
            FileOutputStream out = null;
            try {
                File layoutFile = library.getUserFile(logicalName);
                out = new FileOutputStream(layoutFile);
                // User layouts are saved recoverable, without documents and without hidden
                // singletons.
                saveLayout(out, true, false, false);
                out.flush();
                out.close();
            } catch (Exception e) {
                System.out.println(sRes.getString("error.FailureDuringSave"));
                try { if (out != null) out.close(); } catch (Exception ex) {}
                return false;
            }
            // The layout is registered with the library only after its file was written.
            library.addUserLayout(logicalName);
        }
        else
            SwingUtilities.invokeLater(new DeferredCall(SAVE_LAYOUT, new Object[]{logicalName}));
        return true;
    }

    /**
     * Restore the layout saved in the initialization file.<BR>
     *
     * @return whether a layout was restored
     */
    public boolean restorePreviousLayout() {
        boolean restored = false;

        // null means no layout file, so nothing is cleared and false is returned.
        File initFile = getInitFile(false);
        if (initFile != null) {
            try {
                FileInputStream inputStream = new FileInputStream(initFile);
                try {
                    restored = restoreLayout(inputStream);
                } finally {
                    inputStream.close();
                }
            } catch (FileNotFoundException fileEx) {
                // No config file - not an error.
            } catch (IOException ioe) {
                System.out.println(sRes.getString("error.ReadingConfigFile"));
                System.out.println(sRes.getString("error.UsingDefaultConfig"));
            }
            // Any read failure, or a layout that wasn't restored, clears back to no showing
            // singletons.
            if (!restored)
                clearLayout();
        }

        if (restored && fMainFrame == null) {
            // Without a main frame, show the restored frames here.
            for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
                ((DTFrame)fFrames.get(i)).setVisible(true);
            }
        }

        return restored;
    }

    /**
     * Restore a layout of the layout library by its logical name.<BR>
     *
     * @param logicalName logical name for the layout
     */
    public void restoreLayout(String logicalName) {
        if (SwingUtilities.isEventDispatchThread())
            restoreLayout(getLayoutLibrary().indexOf(logicalName));
        else
            SwingUtilities.invokeLater(new DeferredCall(RESTORE_LAYOUT, new Object[]{logicalName}));
    }

    /**
     * Restore a layout of the layout library by its index.<BR>
     */
    protected void restoreLayout(int layoutIndex) {
        if (SwingUtilities.isEventDispatchThread()) {
            DTLayoutLibrary library = getLayoutLibrary();
            URL url = library.getLayoutURL(layoutIndex);
            // An index with no layout URL does nothing.
            if (url == null)
                return;

            try {
                // Remember the showing singletons
                DTClient[] previousShowing = new DTClient[fSingletons.size()];
                int showing = 0;
                for (int i = 0, singletonCount = fSingletons.size();
                     i < singletonCount;
                     i++) {
                    DTClient singleton = (DTClient) fSingletons.get(i);
                    if (singleton.isShowing())
                        previousShowing[showing++] = singleton;
                }

                // The current layout is cleared before the stream is opened. If reading then
                // fails, it stays cleared.
                clearLayout();

                InputStream inputStream = url.openStream();
                try {
                    restoreLayout(inputStream);
                } finally {
                    inputStream.close();
                }

                // Close the singletons that the new layout no longer shows
                for (int i = 0; i < showing; i++) {
                    if (!previousShowing[i].isShowing()) {
                        previousShowing[i].close();
                    }
                }

            } catch (FileNotFoundException fileEx) {
                System.out.println(sRes.getString("error.CantFindLayout") + " " +
                        url.toString());
            } catch (IOException ioe) {
                System.out.println(sRes.getString("error.ReadingConfigFile"));
            }
        } else {
            SwingUtilities.invokeLater(
                new DeferredCall(RESTORE_LAYOUT, new Object[]{new Integer(layoutIndex)}));
        }
    }

    /**
     * @return whether the main frame has been created
     */
    public boolean hasMainFrame() {
        return fMainFrame != null;
    }

    public DTFrame getMainFrame() {
        return fMainFrame;
    }

    /**
     * If true, then this desktop is allowed to have a main frame.
     *
     * Override to remove the ability.
     */
    public boolean canHaveMainFrame() {
        return true;
    }

    /**
     * Get the current document containment mode, PER_FRAME or PER_GROUP.
     */
    public int getDocumentContainment() {
        return fDocumentContainment;
    }

    /**
     * Set the document containment mode.  Documents docked in the main
     * frame are hidden and shown again in the new mode.<BR>
     * 
     * @param containment one of the containment values
     */
    public void setDocumentContainment(int containment) {
        if (SwingUtilities.isEventDispatchThread()) {
            if (fDocumentContainment != containment) {
                // docked stays null without a main frame. The second pass is guarded by the same
                // test.
                DTClient[] docked = null;
                if (fMainFrame != null) {
                    // Remove the docked documents from their current container since we're changing modes.
                    // Will restore afterwards.
                    docked = new DTClient[fClients.size()];
                    fClients.toArray(docked);
                    for (int i = 0; i < docked.length; i++) {
                        // Only documents docked in the main frame are moved. Other entries are set
                        // to null and skipped in the second pass.
                        if (!docked[i].isSingleton() && docked[i].getLocation() != null &&
                                docked[i].getLocation().getFrame() == fMainFrame)
                        {
                            setClientShowing(docked[i], false, null, false);
                        } else
                            docked[i] = null;       // Don't operate on this client.
                    }

                    fMainFrame.hideAllDocumentContainers();
                }

                // The containment is also written as the layout's major version, so layouts saved
                // before and after a change carry different versions.
                fDocumentContainment = containment;

                if (fMainFrame != null) {
                    // With fRestoringLayout set, setClientShowing neither shows frames nor
                    // requests focus, and the public show calls are ignored until it is cleared.
                    fRestoringLayout = true;
                    for (int i = 0; i < docked.length; i++) {
                        if (docked[i] != null)
                            setClientShowing(docked[i], true, DTLocation.createMaximized(false), false);
                    }
                    fRestoringLayout = false;
                    fMainFrame.endRestore();
                }
            }
        } else {
            SwingUtilities.invokeLater(
                new DeferredCall(SET_CONTAINMENT, new Object[]{new
                        Integer(containment)}));
        }
    }

    /**
     * Return true if drag-and-drop hints should be displayed over drop
     * targets when the user drags a client window with the mouse.<BR>
     */
    public static boolean dragAndDropHintsEnabled() {
        return true;
    }

    /**
     * Set the text in the status bar of the main window.
     *
     * @param statusText status to be set
     */
    public void setStatusText(String statusText) {
        // Ignored until the main frame exists.
        if (fMainFrame != null) {
            if (SwingUtilities.isEventDispatchThread())
                fMainFrame.setStatusText(statusText);
            else
                SwingUtilities.invokeLater(
                    new DeferredCall(STATUS_TEXT, new Object[]{statusText}));
        }
    }

    /**
     * Get the major version number of the layout, which is the current
     * document containment.<BR>
     *
     * @return layout major version
     */
    public final int getMajorVersion() {
        return getDocumentContainment();
    }

    /**
     * Get the minor version number of the layout.  The default is zero.<BR>
     *
     * @return layout minor version
     */
    public int getMinorVersion() {
        return 0;
    }

    /**
     * A restored layout version must not be newer than the current major
     * and minor versions, or the layout is considered obsolete.<BR>
     *
     * @param major the major layout version number
     * @param minor the minor layout version number
     * @return true if the layout version is acceptable
     */
    protected boolean canRestoreLayout(int major, int minor) {
        // Major is the document containment mode. A layout saved in PER_GROUP mode (major 2) is
        // refused while running in PER_FRAME mode (1), and major 1 is accepted under PER_GROUP.
        // Minor is compared on its own: with the default minor 0, any saved minor above 0 is
        // refused.
        return major <= getMajorVersion() && minor <= getMinorVersion();
    }

    /**
     * Overridden by subclasses whose window registry clients are closed
     * together with this desktop.<BR>
     *
     * @return whether this desktop owns its DTWindowRegistry
     */
    protected boolean ownsWindowRegistry() {
        return false;
    }

    /**
     * Ask the clients whether the desktop may close, without closing it.
     * Outside the event dispatch thread this waits for the answer.<BR>
     *
     * @return true if no client vetoed the close
     */
    public boolean canClose() {
        fIsAttemptingClose = true;

        DesktopCloseTransaction closeTransaction = new DesktopCloseTransaction() {
                protected void close() {}    // Override to avoid close.
            };
        // Off the event thread this call blocks until the transaction is done.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(closeTransaction);

            // Wait until done or pending event processing gives up
            while (!closeTransaction.isDone()) {
                // Polls every 50 ms. A true result from processPendingEvents ends the wait, and
                // the method returns false.
                if (FactoryUtils.processPendingEvents()) {
                    fIsAttemptingClose = false;
                    return false;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException exIgnored) {}
            }
        } else
            closeTransaction.start();

        fIsAttemptingClose = false;
        return !closeTransaction.wasVetoed();
    }

    /**
     * Close the desktop, saving the layout if it has a main frame or
     * can't have one.<BR>
     */
    public void close() {
        // A desktop that can't have a main frame always saves. One that can saves only once its
        // main frame exists.
        close(hasMainFrame() || !canHaveMainFrame());
    }

    /**
     * Close the desktop: optionally save the layout to the initialization
     * file, dispose all frames and close the clients.
     * 
     * @param save true to save the layout
     */
    public void close(boolean save) {
        // fIsClosing is raised before the hand-off, so isClosing() is already true while the
        // calling thread waits.
        fIsClosing = true;

        // Run on the event dispatch thread
        if (!SwingUtilities.isEventDispatchThread()) {
            try {
                // Blocks until the close has run on the event thread. An interruption or a failure
                // inside the close is ignored, and this call then returns.
                SwingUtilities.invokeAndWait(new DeferredCloser(save));
            } catch (InterruptedException ignore) {
            } catch (InvocationTargetException ignore) {
            }
            return;
        }

        // The layout is saved before any frame is disposed, so the file reflects what was showing.
        if (save) {
            File initFile = getInitFile(true);
            FileOutputStream outputStream = null;
            if (initFile != null) {
                try {
                    outputStream = new FileOutputStream(initFile);
                    // The initialization file gets the full state: documents that reopen, hidden
                    // singletons and full group state, written with recoverable false.
                    saveLayout(outputStream, false, true, true);
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                    System.out.println(sRes.getString("error.FailureDuringSave"));
                    // Write the stack trace to a log file in the preferences directory.
                    try {
                        if (outputStream != null) outputStream.close();
                        String propDir = Prefs.getPropertyDirectory();
                        propDir += System.getProperties().getProperty("file.separator");
                        propDir += "DesktopSaveError.log";
                        outputStream = new FileOutputStream(propDir);
                        PrintStream s = new PrintStream(outputStream);
                        e.printStackTrace(s);
                        s.flush();
                        s.close();
                    } catch (Exception ex) {}
                }
            }
        }

        // Iterate over a copy since disposing a frame can change the frame list.
        DTFrame[] frames = new DTFrame[fFrames.size()];
        fFrames.toArray(frames);
        for (int i = 0; i < frames.length; i++) {
            DTFrame frame = frames[i];
            if (frame instanceof DTMultipleClientFrame)
                ((DTMultipleClientFrame) frame).beginClear();
            frame.dispose();
        }

        // Only showing singletons are closed here; hidden ones are left alone.
        for (int i = 0, singletonCount = fSingletons.size(); i < singletonCount; i++) {
            DTClient client = (DTClient) fSingletons.get(i);
            if (client.isShowing()) client.close();
        }

        // A desktop with its own window registry has the registry close everything. Otherwise
        // every document is closed, showing or not, working from a copy of the list.
        if (ownsWindowRegistry()) {
            getWindowRegistry().closeAll();
        } else if (fClients.size() > 0) {
            DTClient[] clients = new DTClient[fClients.size()];
            fClients.toArray(clients);
            for (int i = 0; i < clients.length; i++) {
                if (!clients[i].isSingleton())
                    clients[i].close();
            }
        }

        fSelectionManager.close();
        // Afterwards hasMainFrame() is false, and initMainFrame can build a new main frame.
        fMainFrame = null;
        fIsClosing = false;
    }

    /**
     * Put up a default layout: the main frame centered, three quarters
     * of the screen size.
     */
    protected void setDefaultDesktop() {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // The shift applies to the product, so on a 1600x1200 screen the frame is 1200x900 and is
        // placed at 200,150.
        Dimension ddlgsize = new Dimension(3 * screen.width >> 2, 3 * screen.height /
                4);
        fMainFrame.setBounds((screen.width - ddlgsize.width) >> 1,
                            (screen.height - ddlgsize.height) >> 1,
                            ddlgsize.width, ddlgsize.height);
    }

    /**
     * Hide all showing singleton clients.
     */
    protected void clearLayout() {
        fIsClearingLayout = true;

        // Call beginClear() for each multiple client frame
        for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
            DTFrame frame = (DTFrame) fFrames.get(i);
            if (frame instanceof DTMultipleClientFrame)
                ((DTMultipleClientFrame) frame).beginClear();
        }

        // Hide only singleton clients
        for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
            DTClient client = (DTClient) fClients.get(i);
            if (client.isSingleton() && client.isShowing())
                setClientShowing(client, false, null, false);
        }

        // Call endClear() for each multiple client frame
        for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
            DTFrame frame = (DTFrame) fFrames.get(i);
            if (frame instanceof DTMultipleClientFrame)
                ((DTMultipleClientFrame) frame).endClear();
        }

        fIsClearingLayout = false;
    }

    // *************** Persistent Desktop state ******************

    /**
     * Write the layout as XML to the given stream.
     *
     * @param out output stream
     * @param recoverable passed to the main frame's getRecoverableState()
     * @param includeDocuments whether to write the documents that reopen automatically
     * @param includeAll whether to write hidden singletons and full group state
     */
    void saveLayout(OutputStream out, boolean recoverable, boolean includeDocuments, boolean includeAll)
            throws IOException {
        try {
            // A parser or transformer configuration failure writes nothing and reports nothing.
            // Any other failure becomes an IOException that carries only the message.
            DocumentBuilder domBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            Document saveDoc = domBuilder.newDocument();
            Element desktopElement = saveDoc.createElement(LAYOUT_TAG);
            saveDoc.appendChild(desktopElement);
            Element versionElement = saveDoc.createElement(VERSION_TAG);
            // The major version is the current containment mode; see canRestoreLayout.
            versionElement.setAttribute(MAJOR_ATTRIBUTE,
                                        Integer.toString(getMajorVersion()));
            versionElement.setAttribute(MINOR_ATTRIBUTE,
                                        Integer.toString(getMinorVersion()));
            desktopElement.appendChild(versionElement);

            saveLayout(saveDoc, desktopElement,
                                            recoverable, includeDocuments, includeAll);

            // Written as utf-8, the same encoding restoreLayout reads with.
            XMLUtils.serializeXML(saveDoc, new OutputStreamWriter(out, LAYOUT_ENCODING), LAYOUT_ENCODING);
        } catch (ParserConfigurationException pcex) {
        } catch (TransformerConfigurationException tcex) {
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /** Export the layout to a DOM document.  Documents that do not want to
     * reopen automatically are left out.
     */
    protected void saveLayout(Document doc, Element parent,
                                               boolean recoverable, boolean includeDocuments, boolean includeAll) {

        if (fMainFrame != null)
            parent.appendChild(DTMultipleClientFrame.stateToXML(
                    fMainFrame.getRecoverableState(recoverable), doc));

        // Give each undocked frame a chance to save its state
        for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
            // Undocked frames save their state before the groups are written out.
            DTFrame frame = (DTFrame) fFrames.get(i);
            if (!frame.isMainFrame())
                frame.saveState();
        }

        // Export groups
        for (int i = 0, groupCount = fGroups.size(); i < groupCount; i++) {
            parent.appendChild(((DTGroup) fGroups.get(i)).toXML(doc, includeAll));
        }

        // Make sure that selection order is written in a consistent order
        fSelectionManager.normalizeSelectionOrder(fClients);

        List groups = new ArrayList(fGroups);
        // clients starts with every client and loses each one as it is written or ruled out, so no
        // client is written twice.
        List clients = new ArrayList(fClients);    // Clients not written yet

        // Export singletons
        for (int i = 0, singletonCount = fSingletons.size(); i < singletonCount; i++) {
            DTClient client = (DTClient) fSingletons.get(i);
            if (client.isShowing() || includeAll)
                parent.appendChild(client.toXML(doc, includeAll));
            // A singleton leaves the list even when it isn't written, so it can't be written later
            // as a document.
            clients.remove(client);
        }

        // Without includeDocuments no document is written. With it, only documents with auto
        // reopen enabled are written.
        if (includeDocuments) {
            Iterator it = clients.iterator();
            while (it.hasNext()) {
                if (!((DTClient) it.next()).isAutoReopenEnabled()) it.remove();
            }

            // Start with the documents in the shared container, in its group order.
            if (fMainFrame != null && fMainFrame.isSharedDocumentContainerShowing()) {
                Iterator groupIterator = fMainFrame.getSharedDocumentContainer().getGroupIterator();
                while (groupIterator.hasNext()) {
                    DTGroup group = (DTGroup)groupIterator.next();
                    Iterator clientIterator = group.getClientIterator();
                    while (clientIterator.hasNext()) {
                        DTClient client = (DTClient)clientIterator.next();
                        if (clients.contains(client)) {
                            parent.appendChild(client.toXML(doc));
                            clients.remove(client);
                        }
                    }
                    // Groups in the shared container are dropped from groups, so the next loop
                    // writes only the documents of the others.
                    groups.remove(group);
                }

            }

            // Then the documents of the remaining groups.
            for (int i = 0, groupCount = groups.size(); i < groupCount; i++) {
                Iterator clientIterator = ((DTGroup)groups.get(i)).getClientIterator();
                while (clientIterator.hasNext()) {
                    DTClient client = (DTClient)clientIterator.next();
                    if (clients.contains(client)) {
                        parent.appendChild(client.toXML(doc));
                        clients.remove(client);
                    }
                }
            }

            // Finally, any clients remaining.
            for (int i = 0, clientCount = clients.size(); i < clientCount; i++) 
                parent.appendChild(((DTClient)clients.get(i)).toXML(doc));
        }
    }

    /**
     * Restore the layout from an XML stream.<BR>
     *
     * @param inputStream XML input stream
     * @return whether the layout was restored
     */
    protected boolean restoreLayout(InputStream inputStream) throws IOException {
        // This method only returns true. Every failure leaves through an IOException, so callers
        // treat a normal return as restored.
        boolean success = true;
        // fRestoringLayout is cleared on every path, including a parse failure.
        fRestoringLayout = true;

        // Parse the entire tree in memory before making any changes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, LAYOUT_ENCODING));
        SimpleDOMParser parser = new SimpleDOMParser();
        SimpleElement root = null;
        try {
            root = parser.parse(reader);
        } catch (IOException e) {
            fRestoringLayout = false;
            throw new IOException("Problem parsing Desktop restore xml: " +
                                  e.getMessage());
        }

        try {
            // The version tag is required
            int major = -1;
            int minor = -1;
            SimpleNodeList versionNode = root.getElementsByTagName(VERSION_TAG);
            if (versionNode.getLength() >= 1) {
                SimpleElement version = (SimpleElement) versionNode.item(0);
                String versionString = version.getAttribute(MAJOR_ATTRIBUTE);
                try {
                    major = Integer.parseInt(versionString);
                } catch (NumberFormatException numberEx) {
                    throw new DataFormatException("Invalid Major: " + versionString);
                }
                versionString = version.getAttribute(MINOR_ATTRIBUTE);
                try {
                    minor = Integer.parseInt(versionString);
                } catch (NumberFormatException numberEx) {
                    throw new DataFormatException("Invalid Minor: " + versionString);
                }
            } else
                throw new DataFormatException("Missing Version tag");

            // Check the version number against what we can actually support
            if (!canRestoreLayout(major, minor))
                throw new DataFormatException(sRes.getString(
                        "error.ObsoleteConfigFile"));

            restoreLayout(root);
        } catch (DataFormatException e) {
            System.out.println(sRes.getString("error.ConfigFileFormat"));
            System.out.println(e.getMessage());

            // Report as an IOException so that the caller falls back to the default layout.
            throw new IOException(e.getMessage());
        } finally {
            fRestoringLayout = false;
        }
        return success;
    }

    /**
     * Restore the layout stored under the given root element.
     * @param root XML root element for the desktop
     */
    protected void restoreLayout(SimpleElement root) throws DataFormatException {
        // Find the main frame state if it exists
        Object mainFrameState = null;
        SimpleNodeList frameList = root.getElementsByTagName("Frame");
        if (frameList.getLength() > 0) {
            SimpleElement mainFrameElement = (SimpleElement) frameList.item(0);
            // Only the first Frame element counts, and only when it is a direct child of the root.
            // A nested Frame element is not taken as the main frame.
            if (mainFrameElement.getParentNode() == root)
                mainFrameState = DTMultipleClientFrame.stateFromXML(mainFrameElement);
        }

        List groupsToDock = new ArrayList();
        List groupsToUndock = new ArrayList();

        // Restore the groups, merging them into existing groups of the same title.
        SimpleNodeList groupList = root.getElementsByTagName("Group");
        for (int i = 0, groupCount = groupList.getLength(); i < groupCount; i++) {
            SimpleElement el = (SimpleElement) groupList.item(i);
            DTGroup grp = new DTGroup(this, el);

            // Current state of an existing group, and the state stored in the layout
            boolean wasInMainFrame = false;
            boolean wasShowing = false;
            // isInMainFrame describes the group as read from the layout. The "was" flags describe
            // the group the desktop already knows.
            boolean isInMainFrame = grp.getContainingFrame() == fMainFrame && fMainFrame != null;
            boolean showsInLayout = grp.wasShowing();

            // indexOf matches through DTGroup.equals, so a group from the layout is merged into an
            // equal existing group rather than added twice.
            int groupIndex = fGroups.indexOf(grp);
            if (groupIndex == -1) {
                // Record a new group since we didn't know about it already
                fGroups.add(grp);
                fTitletoGroupMap.put(grp.getTitle(), grp);
            } else {
                DTGroup oldGroup = (DTGroup) fGroups.get(groupIndex);
                wasInMainFrame = oldGroup.getContainingFrame() == fMainFrame && fMainFrame != null;
                wasShowing = oldGroup.getLocation() != null;
                // An existing group takes the stored settings only during main frame creation or
                // when the layout shows it.
                if (fInitializingMain || showsInLayout)
                    oldGroup.updateFrom(grp);
                grp = oldGroup;
            }

            if (showsInLayout) {
                // In PER_FRAME mode, moves into or out of the main frame are queued and done
                // through setGroupDocked once the clients are restored. In PER_GROUP mode the
                // group's frame is swapped right away.
                if (!wasInMainFrame && wasShowing && isInMainFrame) {
                    if (getDocumentContainment() == Desktop.PER_GROUP) {
                        grp.getContainingFrame().dispose();
                        grp.setContainingFrame(fMainFrame);
                    } else
                        groupsToDock.add(grp);
                } else if (wasInMainFrame && wasShowing && !isInMainFrame) {
                    if (getDocumentContainment() == Desktop.PER_GROUP)
                        grp.setContainingFrame(createUndockedFrame(grp));
                    else
                        groupsToUndock.add(grp);
                } else if (!wasShowing && !isInMainFrame && !fInitializingMain) {
                    if (getDocumentContainment() == Desktop.PER_GROUP)
                        grp.setContainingFrame(createUndockedFrame(grp));
                }
            } else {
                // A group the layout hides loses the saved state of its old undocked frame.
                if (wasShowing && !wasInMainFrame) {
                    // The old undocked frame goes away, so drop its saved state.
                    grp.saveFrameState(null);
                }
            }
        }

        // Restore the clients, merging them into existing clients.
        SimpleNodeList clientList = root.getElementsByTagName("Client");
        for (int i = 0, clientCount = clientList.getLength(); i < clientCount; i++) {
            SimpleElement el = (SimpleElement) clientList.item(i);
            DTClient client = new DTClient(this, el);

            DTClient preMappedClient = null;
            if (client.isSingleton()) {
                // Singletons are matched by short title, then by component class, since the title
                // may differ. Documents are matched by DTClient.equals against the known clients.
                // An unmatched client is added hidden and may be shown by the loop below.
                preMappedClient = getDTClient(client.getShortTitle());
                if (preMappedClient == null) {    // Title may have changed; look up by class.
                    preMappedClient = findClientOfClass(client.getComponentClassName());
                }
            } else {
                int mappedIndex = fClients.indexOf(client);
                if (mappedIndex != -1)
                    preMappedClient = (DTClient) fClients.get(mappedIndex);
            }
            if (preMappedClient == null)
                addClient(client, false, null, false);
            else
                preMappedClient.updateFrom(client);
        }

        // Restore the main frame state after all the clients have been added back.
        if (fMainFrame != null && mainFrameState != null)
            fMainFrame.restoreState(mainFrameState);

        // Queued docks and undocks run only in PER_FRAME mode, since PER_GROUP moves were done
        // while reading the groups.
        if (getDocumentContainment() == Desktop.PER_FRAME) {
            for (int i = 0, dockCount = groupsToDock.size(); i < dockCount; i++)
                setGroupDocked((DTGroup) groupsToDock.get(i), true);
            
            for (int i = 0, undockCount = groupsToUndock.size(); i < undockCount; i++)
                setGroupDocked((DTGroup) groupsToUndock.get(i), false);
        }


        // Give each undocked group frame its saved state
        for (int i = 0, groupCount = fGroups.size(); i < groupCount; i++) {
            DTGroup group = (DTGroup) fGroups.get(i);
            DTFrame groupFrame = group.getContainingFrame();
            // Every group held by a frame other than the main frame takes its saved frame state.
            // The cast expects group frames to be DTMultipleClientFrames.
            if (groupFrame != null && groupFrame != fMainFrame)
                ((DTMultipleClientFrame)groupFrame).restoreState(group.savedFrameState());
        }

        // Show the clients that are pending and the documents without a component.
        for (int i = 0, clientCount = fClients.size(); i < clientCount; ) {
            DTClient client = (DTClient) fClients.get(i);
            // A document restored without a component is shown here, which creates its component
            // through createClientComponent at its last location. A singleton is shown here only
            // if a show is pending for it.
            if (client.showPending() || (!client.isSingleton() && client.getComponent() == null)) {
                setClientShowing(client, true, client.getLastLocation(), false);
            }
            // removeClient shrinks fClients when a document's component can't be created. The
            // index is then left as it is, so the client that moved into this slot is not skipped.
            if (fClients.size() < clientCount) {
                // The client was removed; the next one now has the same index.
                clientCount = fClients.size();
                continue;
            }
            i++;
        }

        // showDesktop records whether any frame was made visible, so the main frame is brought to
        // the front only then.
        boolean showDesktop = false;
        for (int i = 0, frameCount = fFrames.size(); i < frameCount; i++) {
            DTFrame frame = (DTFrame) fFrames.get(i);
            if (frame instanceof DTMultipleClientFrame)
                ((DTMultipleClientFrame)frame).endRestore();

            // Outside main frame initialization, show the frames not shown yet,
            // except single client frames of documents.
            if (!fInitializingMain && !frame.isVisible())
                if (!(frame instanceof DTSingleClientFrame) || (
                          ((DTSingleClientFrame)frame).getClient() != null &&
                          ((DTSingleClientFrame)frame).getClient().isSingleton()))
                { frame.setVisible(true); showDesktop = true; }
        }

        if (showDesktop && fMainFrame != null)
            fMainFrame.toFront();
    }

    /**
     * @return true while a layout is restored or frames it created have not been opened yet
     */
    boolean isRestoringLayout() {
        // Stays true after a restore until every frame it created has been opened.
        return fRestoringLayout || fUnopenedFrameCount > 0;
    }

    /**
     * Return whether a group is being undocked.
     */
    boolean isUndockingGroup() {
        return fUndockingGroup;
    }

    /**
     * Return whether clearLayout() is in progress.
     */
    boolean isClearingLayout() {
        return fIsClearingLayout;
    }

    /**
     * Between the beginning and ending of checks to see if the Desktop can close.
     */
    public boolean isAttemptingClose() {
        return fIsAttemptingClose;
    }

    /**
     * True while the Desktop is closing.
     */
    public boolean isClosing() {
        return fIsClosing;
    }

    /**
     * True during initMainFrame().
     */
    boolean isInitializingMain() {
        return fInitializingMain;
    }

    /**
     * Set whether several groups are being undocked.
     */
    void setUndockingGroups(boolean undocking) {
        fUndockingGroups = undocking;
    }

    /** Group selection is disabled while undocking groups from a shared
     * document container holding more than one group.
     */
    boolean groupSelectionEnabled() {
        // Example: while several groups are undocked from a shared container holding 3 groups,
        // group selection is off. With a single group in the container it stays on.
        return !fUndockingGroups || fMainFrame == null || fMainFrame.getSharedDocumentContainer() == null ||
                fMainFrame.getSharedDocumentContainer().getGroupCount() == 1;
    }

    /**
     * Get the layout file in the preferences directory, named after the
     * desktop with "Desktop" added if the name doesn't contain it.  For
     * reading, the previous preferences directory is tried as well, and
     * null is returned if no file exists.  No file is used for a certain
     * build account.<BR>
     *
     * @param forWriting whether retrieving for reading or writing
     * @return the init file for this Desktop, or null
     */
    protected File getInitFile(boolean forWriting) {
        String user = System.getProperties().getProperty("user.name");
        // No layout file is read or written under the user name tested here. Callers then use the
        // default layout and skip saving.
        if (user != null && user.equals("ci-runner")) return null;    

        String logicalName;
        // The test ignores case. A desktop named Editor uses EditorDesktop.xml, and one named
        // ToolDesktop or ToolDESKTOP keeps its name.
        if (fDTName.toLowerCase().lastIndexOf("desktop") == -1)
            logicalName = fDTName + "Desktop";
        else
            logicalName = fDTName;

        String initFilePath = System.getProperty("file.separator") + logicalName + ".xml";
        File initFile = new File(Prefs.getPropertyDirectory() + initFilePath);
        // For reading, the previous preferences directory is tried when the current one has no
        // file. For writing, the current directory is always used, even if the file doesn't exist
        // yet.
        if (!forWriting && !initFile.exists())
            initFile = new File(Prefs.getPreviousPropertyDirectory() + initFilePath);
        if (!forWriting && !initFile.exists())
            return null;
        else
            return initFile;
    }

    /**
     * Start a splash screen.  Does nothing by default; called at the
     * beginning of main frame creation.<BR>
     */
    protected void startSplash() {}

    /**
     * Stop a splash screen.  Does nothing by default; called at the
     * end of main frame creation.<BR>
     */
    protected void stopSplash() {}

    /**
     * @param className class name to query
     * @return the first client found whose component has that class name
     */
    protected DTClient findClientOfClass(String className) {
        for (int i = 0, clientCount = fClients.size(); i < clientCount;
             i++) {
            DTClient currentClient = (DTClient) fClients.get(i);
            // className must not be null.
            if (className.equals(currentClient.getComponentClassName()))
                return currentClient;
        }
        return null;
    }

    /**
     * Find a client by its full or short title.<BR>
     * @param targetname title desired
     * @return the associated client if it exists
     */
    protected DTClient getDTClient(String targetname) {
        synchronized (fClients) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                DTClient client = (DTClient) fClients.get(i);
                String name = client.getTitle();
                String shortName = client.getShortTitle();
                // The first client in list order whose full or short title matches wins.
                if ((name != null && name.equals(targetname)) ||
                        (shortName != name && shortName.equals(targetname)))
                    return client;
            }
        }

        return null;
    }

    /**
     * Find a singleton by its full or short title.<BR>
     *
     * @param targetname title to match
     * @return the singleton if the name matches one in the desktop
     */
    protected DTClient getSingleton(String targetname) {
        for (int i = 0, singletonCount = fSingletons.size(); i < singletonCount; i++) {
            DTClient client = (DTClient) fSingletons.get(i);
            String name = client.getTitle();
            String shortName = client.getShortTitle();
            if ((name != null && name.equals(targetname)) || (shortName != name && shortName.equals(targetname))) 
                return client;
        }

        return null;
    }

    /**
     * Create a client Component.<BR>
     * @param client the client whose component is to be instantiated
     * @return the created component
     */
    protected Component createClientComponent(DTClient client) {
        return client.createComponent();
    }

    /**
     * Register the client's component with this desktop.<BR>
     *
     * @param client the client that is to be registered
     */
    void registerClientComponent(DTClient client) {
        registerClientComponent(client, client.getComponent());
    }

    /**
     * Map the component to the client.
     */
    private void registerClientComponent(DTClient client, Component component) {
        // A null component registers nothing.
        if (component != null) {
            fComponentToClientMap.put(component, client);
            // Also tell DTClientBase components their Desktop.
            if (component instanceof DTClientBase) 
                ((DTClientBase) component).setParentDesktop(this);
        }
    }

    /**
     * Find a group by its title.<BR>
     *
     * @param gname group title
     * @return the group, or null
     */
    protected DTGroup getGroup(String gname) {
        synchronized (fGroups) {
            for (int i = 0, groupCount = fGroups.size(); i < groupCount; i++) {
                DTGroup g = (DTGroup) fGroups.get(i);
                String groupname = g.getTitle();
                if (groupname != null && groupname.equals(gname))
                    return g;
            }
        }

        return null;
    }

    /**
     * Create the main frame of the desktop.<BR>
     *
     * @return the created main frame
     */
    protected DTMultipleClientFrame createMainFrame() {
        return new DTMultipleClientFrame(this, fDTName, null, null, true);
    }

    /**
     * Create an undocked frame for a group.<BR>
     *
     * @param grp group for which a frame is to be created
     */
    protected DTMultipleClientFrame createUndockedFrame(DTGroup grp) {
        return new DTMultipleClientFrame(this, grp.getTitle(), grp.getIcon(), grp, false);
    }

    /**
     * Create an undocked frame for the given client.
     * 
     * @param client client for the new frame
     * @return the created frame
     */
    protected DTSingleClientFrame createUndockedFrame(DTClient client) {
        Component comp = client.getComponent();
        // A DTClientBase component builds its own frame.
        if (comp instanceof DTClientBase) 
            return ((DTClientBase)comp).createFrame(this, client.getTitle());
        else return new DTSingleClientFrame(this, client.getTitle());
    }

    /**
     * Create a menu bar for a frame.<BR><BR>
     *
     * @param frame the frame that will receive the menu bar
     * @param client the client for which the menu bar should be built
     * @param group the group for which the menu bar should be built
     * @return the DTMenuBar instance
     */
    protected DTMenuBar createMenuBar(DTFrame frame, DTClient client,
        DTGroup group) {
        return new DTMenuBar(this, frame, client, group);
    }

    /**
     * Create a simple toolbar.<BR>
     * @return the DTToolBar instance
     */
    protected DTToolBar createToolBar(DTFrame desktop) {
        return new DTToolBar(this, desktop);
    }

    // *************** Utility functions for manipulating core data structures ********************

    /**
     * Add a group to the desktop.<BR>
     * @param title the title for the new group
     * @return the new group
     */
    protected DTGroup addGroup(String title) {
        // A group created before the main frame exists gets a null containing frame. initMainFrame
        // later moves such groups into the main frame.
        DTGroup newGroup = new DTGroup(this, title, fMainFrame);
        fGroups.add(newGroup);
        fTitletoGroupMap.put(title, newGroup);
        return newGroup;
    }

    /**
     * Remove a group from the desktop.<BR>
     *
     * @param cgrp the group to be removed
     */
    protected void removeGroup(DTGroup cgrp) {
        // Only drops the group from the lists. Its clients and frames are left alone.
        fGroups.remove(cgrp);
        fTitletoGroupMap.remove(cgrp.getTitle());
    }

    /**
     * Add a client to the desktop's data structures.<BR>
     *
     * @param client the client to be added 
     * @param startShowing whether the client should be shown
     * @param loc the desired location of the client
     * @param selectInGUI whether to select the client when shown
     */
    protected void addClient(DTClient client, boolean startShowing, DTLocation loc,
        boolean selectInGUI) {
        // Ensure that the client is in the master client list.
        if (!fClients.contains(client)) {
            // Clients that aren't in the master list yet, such as clients from a restore, are
            // added and registered here.
            fClients.add(client);
            registerClientComponent(client);
        }

        fSelectionManager.add(client);

        // Add the client to its group.
        DTGroup grp = null;
        String groupTitle = client.getGroupName();
        // A client joins a group when it names one, is a document, or is placed in a document
        // container. A document without a group name gets the group titled null, which the HashMap
        // accepts as a key, so all such documents share one group.
        if (groupTitle != null || !client.isSingleton() || (loc != null && 
                loc.isInDocumentContainer())) 
        {
            grp = (DTGroup) fTitletoGroupMap.get(groupTitle);
            if (grp == null)
                grp = addGroup(groupTitle);
            grp.add(client);
        }

        // Set singleton index.
        if (client.isSingleton()) {
            // A singleton's index is its position in fSingletons. removeClient renumbers the ones
            // after it.
            client.setSingletonIndex(fSingletons.size());
            fSingletons.add(client);
        }

        // Add the pending listeners registered for all clients, for this
        // client's group, or for this client itself.
        synchronized (fPendingClientListeners) {
            // Iterating over a synchronized list needs the list's own lock, as held here.
            Iterator pendingIterator = fPendingClientListeners.iterator();
            while (pendingIterator.hasNext()) {
                ClientListenerData cldata = (ClientListenerData)pendingIterator.next();
    
                // No target means a listener for all clients
                if (cldata.fTargetComponent != null || cldata.fTargetTitle != null) {
                    // Entries aimed at the client's group stay pending, so later members of the
                    // group get the listener too. Entries aimed at this client's title or
                    // component are used up here. Entries with no target stay for every future
                    // client.
                    if (cldata.fTargetTitle != null &&
                            cldata.fTargetTitle.equals(groupTitle)) {
                        client.addClientListener(cldata.fListener);
                    } else if ((cldata.fTargetTitle != null && 
                            cldata.fTargetTitle.equals(client.getTitle())) || 
                        (cldata.fTargetComponent != null && 
                            cldata.fTargetComponent == client.getComponent())) 
                    {
                        // Removal goes through the iterator, since removing from the list itself
                        // while iterating would make the next call to next() fail.
                        pendingIterator.remove();
                        client.addClientListener(cldata.fListener);
                    }
                } else 
                    client.addClientListener(cldata.fListener);
            }
        }
        
        if (startShowing) 
            setClientShowing(client, true, loc, selectInGUI);
    }

    /**
     * Remove a client from this desktop.<BR>
     *
     * @param client the client to be removed
     */
    protected void removeClient(DTClient client) {
        fSelectionManager.remove(client);

        // A showing client is first taken out of its frame.
        if (client.getLocation() != null)
            setClientShowing(client, false, null, false);

        fClients.remove(client);
        Component comp = client.getComponent();
        if (comp != null) {
            fComponentToClientMap.remove(comp);
            if (comp instanceof DTClientBase) 
                ((DTClientBase)comp).setParentDesktop(null);
        }

        // Remove client from its group
        DTGroup grp = client.getGroup();
        if (grp != null)
            grp.remove(client);

        // Remove from singleton list and renumber the following singletons.
        if (client.isSingleton()) {
            int index = fSingletons.indexOf(client);
            fSingletons.remove(client);
            // Example: removing the singleton at index 1 of 4 moves the last two to indices 1 and
            // 2.
            for (; index < fSingletons.size(); index++)
                ((DTClient) fSingletons.get(index)).setSingletonIndex(index);
        }
        
        // Once the client is flushed, DeferredCalls queued for it are skipped.
        client.flush();
    }

    /**
     * Show or hide a client.  When showing, the client's component is
     * created if needed and the containing frame is chosen from the
     * location, the client's group and the containment mode.<BR>
     *
     * @param client the client for which the showing state is to be set
     * @param shouldShow whether the client should now be showing
     * @param loc the location for the client when showing, or null for the default
     * @param selectInGUI if showing, whether to select the client
     */
    protected void setClientShowing(DTClient client, boolean shouldShow, DTLocation loc,
        boolean selectInGUI) {
        if (shouldShow) {
            // Create the component and register it if needed.
            Component component;
            if (client.getComponent() == null) {
                component = createClientComponent(client);
                // A client whose component can't be created is removed from the desktop
                // altogether.
                if (component == null) {
                    removeClient(client);
                    return;
                }

                if (client.getComponent() != component) {
                    client.setComponent(component);
                    registerClientComponent(client);
                }
            }

            if (client.getComponent() == null)
                return;

            // Already showing: only select it if asked.
            if (client.getLocation() != null) {
                if (selectInGUI) {
                    client.setSelected(true, false);
                    if (!fRestoringLayout)
                        client.requestFocus();
                }
                return;
            }

            // Clients that can't dock float.
            if (!client.isDockable() && (loc == null || loc.isDocked()))
                loc = new DTFloatingLocation(true);

            DTFrame frame = null;

            // Determine the component's frame.
            DTGroup grp = client.getGroup();
            if (grp != null) {
                boolean toBeDocked;
                // Without an explicit location, a document docks in three cases. In PER_GROUP mode
                // the group is showing. In PER_FRAME mode the group has docked documents. Or it is
                // the group's only document and its last location is docked or unknown.
                if (loc != null)
                    toBeDocked = loc.isDocked();
                else
                    toBeDocked = getDocumentContainment() == PER_GROUP && grp.getLocation() != null ||
                            getDocumentContainment() == PER_FRAME && grp.hasDockedDocuments() ||
                            grp.getDocumentCount() == 1 && (grp.getLastDocumentLocation() == null || 
                                grp.getLastDocumentLocation().isDocked());
    
                if (toBeDocked) {
                    // Docked here means put into the group's containing frame, which may itself be
                    // an undocked group frame. A frame is created if the group has none.
                    if ((frame = grp.getContainingFrame()) == null) {
                        // Create an undocked frame for the group the first time it is needed.
                        frame = createUndockedFrame(grp);
                        grp.setContainingFrame(frame);
                    }
                } else {
                    if (loc == null) {
                        // Use the location of an undocked document of the group,
                        // preferring the selected one.
                        List undockedClients = grp.getUndockedDocuments();
                        if (undockedClients.size() > 0) {
                            // Takes the location of the selected undocked document, or of the last
                            // one if none is selected.
                            for (int i = 0, undockedCount = undockedClients.size(); i < undockedCount; i++) {
                                DTClient undockedClient = (DTClient) undockedClients.get(i);
                                loc = undockedClient.getLocation();
                                if (undockedClient.isSelected())
                                    break;
                            }
                        } else {
                            // Otherwise the group's last undocked document location.
                            loc = grp.getLastDocumentLocation();
                            if (loc != null && loc.isDocked())
                                loc = null;
                        }

                        if (loc != null) {
                            loc = DTLocation.clone(loc);
                            // The location is unminimized so the new document doesn't open
                            // minimized.
                            if (loc.isMinimized())
                                ((DTFloatingLocation) loc).setMinimized(false);
                        }
    
                        // Don't place the frame at the same spot as other documents of the group.
                        if (grp.getDocumentCount() > 0 && loc instanceof DTFloatingLocation)
                            ((DTFloatingLocation)loc).setFrameLocation(-1, -1);
                    }
    
                    frame = createUndockedFrame(client);
                }
            } else {
                if (loc == null)
                    loc = client.getLastLocation();
                // Unminimize the last undocked location unless restoring
                if (loc != null && loc == client.getLastUndockedLocation() &&
                        ((DTFloatingLocation)loc).isMinimized() && !fRestoringLayout)
                    ((DTFloatingLocation)loc).setMinimized(false);
                // Docked singletons go to the main frame. Without a main frame, every singleton
                // gets an undocked frame.
                if (fMainFrame != null && (loc == null || loc.isDocked()))
                    frame = fMainFrame;
                else
                    frame = createUndockedFrame(client);
            }

            if (frame == null)
                return;

            frame.addClient(client, loc);

            if (selectInGUI) {
                client.setSelected(true, false);
                if (!fRestoringLayout)
                    client.requestFocus();
            }

            // During a restore, frames stay hidden and restoreLayout shows them at the end.
            if (!fRestoringLayout && !frame.isVisible()) {
                frame.setVisible(true);
            }
        } else {
            DTLocation viewLoc = client.getLocation();
            // Hiding removes the client from the frame of its current location. A client that
            // isn't showing is left alone.
            if (viewLoc != null && viewLoc.getFrame() != null)
                viewLoc.getFrame().removeClient(client);
        }
    }

    void toFront(DTClient client, boolean first) {
        DTLocation loc = client.getLocation();
        if (loc != null) {
            DTFrame frame = loc.getFrame();
            // Only multiple client frames reorder their clients. A client in a single client frame
            // is left as it is.
            if (frame instanceof DTMultipleClientFrame) {
                // Keep the selection while moving the client; unlock later.
                fSelectionManager.lock();
                ((DTMultipleClientFrame) frame).moveToFront(client, first);
                // The unlock is queued on the event thread instead of being done here, so the
                // selection stays locked beyond this call.
                SwingUtilities.invokeLater(new DeferredRunnable(3) { 
                    public void doTask() {
                        fSelectionManager.unlock();
                    }
                });
            }
        }
    }

    /**
     * Show the client, showing it first if needed, without activating an
     * inactive multiple client frame.<BR>
     *
     * @param client window to be shown
     */
    protected void showClientWithoutActivatingFrame(DTClient client) {
        if (!client.isShowing())
            setClientShowing(client, true, null, false);

        DTLocation loc = client.getLocation();
        DTFrame frame = loc.getFrame();

        // An inactive multiple client frame gets the client merged in without being activated.
        // Otherwise the client is selected and focused.
        if (frame instanceof DTMultipleClientFrame && !frame.isActive()) {
            client.prepareToShowComponent();
            ((DTMultipleClientFrame) frame).mergeClient(client);
        } else {
            client.setSelected(true, false);
            client.requestFocus();
        }
    }

    /**
     * Select or deselect the client.
     * @param client to (de)select
     */
    void setClientSelected(DTClient client, boolean selected) {
        client.setSelected(selected);
    }

    /**
     * Move the client to its last docked or undocked location.  Listeners
     * are notified first and may already have moved it.
     *
     * @param client client to be docked or undocked
     * @param toDock true to dock the client, false to undock
     */
    void setClientDocked(DTClient client, boolean toDock) {
        DTLocation l1 = client.getLocation();
        if (toDock) {
            if (l1 == null || !l1.isDocked()) {
                client.saveFocus();

                DTGroup grp = client.getGroup();
                // A group without a frame is given the main frame, so showing its document again
                // docks it there.
                if (grp != null && grp.getContainingFrame() == null)
                    grp.setContainingFrame(fMainFrame);

                client.fireClientEvent(new DTClientEvent(client.getComponent(), DTClientEvent.DOCKING));

                // A listener may already have docked it
                l1 = client.getLocation();
                if (l1 == null || !l1.isDocked()) {
                    setClientShowing(client, false, null, false);

                    DTLocation dl1 = client.getLastDockedLocation();
                    // Without a last docked location, a singleton goes to a new nested location
                    // and a document to a new DTFloatingLocation.
                    if (dl1 == null) {
                        if (client.isSingleton())
                            dl1 = new DTNestedLocation();
                        else
                            dl1 = new DTFloatingLocation(false);
                    }

                    setClientShowing(client, true, dl1, false);
                }
            }
        } else {
            if (l1 == null || l1.isDocked()) {
                client.saveFocus();
                client.fireClientEvent(new DTClientEvent(client.getComponent(), DTClientEvent.UNDOCKING));
                
                // A listener may have removed the client
                if (!fClients.contains(client)) 
                    return;

                // A listener may already have undocked it
                l1 = client.getLocation();
                if (l1 == null || l1.isDocked()) {
                    setClientShowing(client, false, null, false);

                    DTFloatingLocation dl1 = client.getLastUndockedLocation();
                    if (dl1 == null)
                        dl1 = new DTFloatingLocation(true);
                    setClientShowing(client, true, dl1, false);
                }
            }
        }
    }

    /**
     * Returns true if a client is docked, judged by its current or
     * last location.<BR>
     *
     * @param client client for which the docked state is returned
     *
     * @return true if client is docked (also true for a null client)
     */
    protected boolean isClientDocked(DTClient client) {
        if (client == null)
            return true;

        DTLocation loc = client.getLocation();
        if (loc == null)
            loc = client.getLastLocation();

        // If there is no location, return true.
        return loc == null || loc.isDocked();
    }

    /**
     * Move a showing client to a new location by hiding it and showing it
     * again, unless both locations are docked floating locations.
     *
     * @param client client to position within the desktop
     * @param loc the new location
     */
    void setClientLocation(DTClient client, DTLocation loc) {
        DTLocation l1 = client.getLocation();
        if (loc == null)
            return;

        // Only moves into, out of or between docked locations are carried out, and a move between
        // two docked floating locations is skipped. A client that isn't showing, or that moves
        // between two undocked locations, is left alone.
        if (l1 != null && (l1.isDocked() || loc.isDocked())) {
            if (l1.isDocked() && (l1 instanceof DTFloatingLocation) &&
                loc.isDocked() && (loc instanceof DTFloatingLocation))
                return;

            setClientShowing(client, false, null, false);
            setClientShowing(client, true, loc, false);
        }
    }

    // *********************** Utilities for handling groups *****************************

    /**
     * Show or hide a group.<BR>
     *
     * @param cgrp group whose state is to be set
     * @param shouldShow whether the group should show
     * @param selectInGUI whether to select the last client shown
     */
    void setGroupShowing(DTGroup cgrp, boolean shouldShow, boolean selectInGUI) {
        if (shouldShow) {
            // If there are clients in the group, then show them.
            if (cgrp.getCount() > 0) {
                DTClient client = null;
                for (Iterator clientIterator = cgrp.getClientIterator();
                     clientIterator.hasNext(); ) {
                    client = (DTClient) clientIterator.next();
                    setClientShowing(client, true, null, false);
                }

                // The client selected is the last one the group's iterator returned.
                if (client != null && selectInGUI)
                    client.setSelected(true);
            } else {
                // An empty group shows its frame or document container.
                if (cgrp.getContainingFrame() != fMainFrame) {
                    // An empty group not held by the main frame gets a new undocked frame. A group
                    // with no frame while there is no main frame shows nothing.
                    createUndockedFrame(cgrp).setVisible(true);
                } else if (fMainFrame != null) {
                    fMainFrame.showGroupDocumentContainer(cgrp);
                }
            }
        } else {
            DTMultipleClientFrame frame = (DTMultipleClientFrame) cgrp.getContainingFrame();
            if (frame != null) {
                // An undocked group frame is disposed and forgotten. The main frame only hides the
                // group's container.
                if (frame != fMainFrame) {
                    frame.dispose();
                    cgrp.setContainingFrame(null);
                } else if (cgrp.hasDocumentContainer()) {
                    frame.hideGroupDocumentContainer(cgrp);
                }

                // The location is cleared only when the group had a frame.
                cgrp.setLocation(null);
            }
        }
    }

    /**
     * Close the clients of the group.<BR>
     * 
     * @param cgrp group whose clients are to be closed
     * @param dockedOnly whether to close only the docked clients
     * @param hideWhenDone whether to hide the group once the clients are closed
     */
    void closeGroup(DTGroup cgrp, boolean dockedOnly, boolean hideWhenDone) {
        DTCloseTransaction transaction = 
            dockedOnly ? cgrp.getCloseDockedTransaction() : cgrp.getCloseAllTransaction();
        if (hideWhenDone) transaction.setDoneListener(new GroupCloseDoneListener(cgrp));
        
        transaction.start();
    }

    /**
     * After a successful close transaction the group is hidden, and removed as well when built
     * with remove true. A vetoed close changes nothing.
     */
    class GroupCloseDoneListener implements DTCloseTransaction.DoneListener {
        private DTGroup fGroup;
        private boolean fRemove;
                    
        GroupCloseDoneListener(DTGroup group) { fGroup = group; }
                    
        GroupCloseDoneListener(DTGroup group, boolean remove) {
            fGroup = group;
            fRemove = remove;
        }
                    
        public void closeTransactionDone(boolean success) {
            if (success) {
                setGroupShowing(fGroup, false, false);
                if (fRemove) removeGroup(fGroup);
            }
        }
    }
    
    /**
     * Close all clients of the group and remove it.<BR>
     * 
     * @param cgrp group that is to be removed
     * @param force true to close without asking and remove at once
     */
    void removeGroup(DTGroup cgrp, boolean force) {
        DTCloseTransaction transaction = cgrp.getCloseAllTransaction();
        if (force) {
            // Force closes the clients through the transaction's close() without starting it, then
            // removes the group at once.
            transaction.close();
            removeGroup(cgrp);
        } else {
            transaction.setDoneListener(new GroupCloseDoneListener(cgrp, true));
            transaction.start();
        }
    }

    /**
     * Dock or undock a group by hiding its docked documents, moving the
     * group to its new frame and showing the documents again.<BR>
     *
     * @param docked docked state of the group
     */
    void setGroupDocked(DTGroup cgrp, boolean docked) {
        if (fMainFrame == null)
            return;

        DTLocation grpLoc = cgrp.getLocation();
        // When docking, frame is the group's undocked frame. It is emptied here and disposed at
        // the end.
        DTMultipleClientFrame frame = grpLoc == null ? null : (DTMultipleClientFrame) grpLoc.getFrame();

        if (docked) {
            // Docking a hidden group, or one that is already docked, only sets its containing
            // frame. Its documents go there when they are next shown.
            if (grpLoc == null || grpLoc.isDocked()) {
                cgrp.setContainingFrame(fMainFrame);
                return;
            }
        } else {
            // Undocking a hidden group clears its frame, so the next show creates an undocked
            // frame for it in setClientShowing.
            if (grpLoc == null) {
                cgrp.setContainingFrame(null);
                return;
            }

            // Undocking a group that is already undocked does nothing.
            if (!grpLoc.isDocked()) return;
        }

        if (!docked)
            fUndockingGroup = true;

        int tilingType = -1;            // Means not set
        int barPosition = -2;           // Means not set
        Object dockedState = null;
        DTDocumentContainer docContainer = null;
        if (getDocumentContainment() == Desktop.PER_FRAME) {
            docContainer = fMainFrame.getSharedDocumentContainer();
            if (docked) {
                // The shared container takes over the group's container state only when it is
                // missing or empty. Otherwise the group joins the shared container as it is.
                if (docContainer == null || docContainer.isEmpty()) {
                    // Reuse the group's document container state in the shared container.
                    dockedState = cgrp.hasDocumentContainer() ? cgrp.getDocumentContainer().getState() :
                            cgrp.savedDocumentState();
                }
            } else if (docContainer != null) {
                // While several groups are being undocked, the shared container is kept even if
                // this group holds all of its documents.
                if (!fUndockingGroups && cgrp.getDockedDocuments().size() == docContainer.getDocumentCount()) {
                    // The group holds all documents of the shared container; keep its state for the group.
                    cgrp.saveDocumentState(docContainer.getState());
                    cgrp.disposeDocumentContainer();
                } else if (!cgrp.hasDocumentContainer() && cgrp.savedDocumentState() == null) {
                    // Carry bar position and tiling over to the group's new container.
                    barPosition = docContainer.getBarPosition();
                    if (docContainer.getArrangement() == DTDocumentContainer.FLOATING)
                        tilingType = DTDocumentContainer.FLOATING;
                    else
                        tilingType = DTDocumentContainer.MAXIMIZED;
                }
            }
        }

        // Hide the docked documents of the group.
        DTClient[] dockedClients = new DTClient[cgrp.getDockedDocuments().size()];
        // The docked documents are hidden while the group still has its old frame, so each is
        // removed from the frame it is in. They are shown again only after the containing frame
        // has changed, so they land in the new one.
        cgrp.getDockedDocuments().toArray(dockedClients);
        for (int i = 0; i < dockedClients.length; i++)
            setClientShowing(dockedClients[i], false, null, false);

        // When undocking, the group's new frame exists before the documents are shown again.
        if (!docked)    // When undocking, create a frame to hold the group
            cgrp.setContainingFrame(createUndockedFrame(cgrp));

        if (getDocumentContainment() == Desktop.PER_FRAME) {
            if (docked) {
                frame.hideGroupDocumentContainer(cgrp);
                if (dockedState != null)
                    fMainFrame.createSharedDocumentContainer(dockedState);
                else {
                    docContainer = fMainFrame.createSharedDocumentContainer(null);
                    if (barPosition != -2)
                        docContainer.setBarPosition(barPosition);
                }

                if (!fMainFrame.isSharedDocumentContainerShowing())
                    fMainFrame.showSharedDocumentContainer();
            } else {
                if (tilingType != -1)
                    cgrp.getDocumentContainer().setArrangement(tilingType, null);

                if (barPosition != -2)
                    cgrp.getDocumentContainer().setBarPosition(barPosition);
            }
        } else if (getDocumentContainment() == Desktop.PER_GROUP && cgrp.getLocation() != null) {
            cgrp.getDocumentContainer().saveShowingAndEmpty();

            if (docked)    // Remove document container from the group's frame
                ((DTMultipleClientFrame) cgrp.getContainingFrame()).hideGroupDocumentContainer(cgrp);
            else    // Remove document container from the main frame
                fMainFrame.hideGroupDocumentContainer(cgrp);
        }

        // When docking, the containing frame becomes the main frame only after the document
        // containers are set up, and before the documents are shown again.
        if (docked)
            cgrp.setContainingFrame(fMainFrame);

        // Show the documents again at their last docked locations.
        for (int i = 0; i < dockedClients.length; i++)
            setClientShowing(dockedClients[i], true, dockedClients[i].getLastDockedLocation(), false);


        // Bring the most recently selected document to the front and select it.
        DTClient topmost = null;
        // Of the re-shown documents, the one with the highest selection order goes to the front
        // and is selected, and singletons are skipped. The order starts at -1, so any document
        // with order 0 or more qualifies.
        for (int i = 0, order = -1; i < dockedClients.length; i++) {
            if (!dockedClients[i].isSingleton()) {
                if (dockedClients[i].getSelectionOrder() > order) {
                    order = dockedClients[i].getSelectionOrder();
                    topmost = dockedClients[i];
                }
            }
        }

        if (topmost != null) {
            toFront(topmost, false);
            topmost.setSelected(true);
        }


        // When docking, the old undocked frame is disposed only after its documents have moved
        // out.
        if (docked)
            frame.dispose();
        else {
            // An emptied shared container goes back from TILED to MAXIMIZED.
            if (getDocumentContainment() == Desktop.PER_FRAME && docContainer != null && docContainer.getDocumentCount() == 0 &&
                    docContainer.getArrangement() == DTDocumentContainer.TILED)
                docContainer.setArrangement(DTDocumentContainer.MAXIMIZED, null);
            cgrp.getContainingFrame().setVisible(true);
        }

        // Redisplay an empty document container that was showing.
        if (getDocumentContainment() == Desktop.PER_GROUP) {
            DTDocumentContainer container = cgrp.getDocumentContainer();
            if (container.isEmpty() && container.wasShowing()) {
                ((DTMultipleClientFrame) cgrp.getContainingFrame()).showGroupDocumentContainer(cgrp);
                container.setSelected(true);
            }
        }

        // fUndockingGroup is raised only for an undock and is cleared here at its end.
        if (!docked)
            fUndockingGroup = false;
    }

    /**
     * Move a group to a new location: show it if hidden, dock or undock it,
     * move it to another nested location, or set the bounds of its frame.
     *
     * @param cgrp group whose location is to be set
     * @param loc the new group location
     */
    void setGroupLocation(DTGroup cgrp, DTLocation loc) {
        DTLocation grpLoc = cgrp.getLocation();
        if (loc == null)
            return;

        // A hidden group is only shown, and loc is not applied in that case.
        if (grpLoc == null) {
            // If currently not showing, then make it visible.
            setGroupShowing(cgrp, true, false);
        } else {
            // A docked group moves to an undocked location or to a nested one. A move to any other
            // docked location is ignored.
            if (grpLoc.isDocked()) {
                if (!loc.isDocked()) {
                    // The undocked location is recorded before the group is undocked.
                    cgrp.setLastOutLocation((DTFloatingLocation) loc);
                    setGroupDocked(cgrp, false);
                } else if (loc instanceof DTNestedLocation) {
                    // A move between nested locations hides the group, records the location and
                    // shows the group again.
                    setGroupShowing(cgrp, false, false);
                    cgrp.setLastInLocation((DTNestedLocation) loc);
                    setGroupShowing(cgrp, true, false);
                }
            } else if (!loc.isDocked()) {
                // Simply reposition the frame.
                DTFrame grpFrame = grpLoc.getFrame();
                if (grpFrame != null)
                    grpFrame.setBounds(loc.getFrameBounds());
            } else if (loc instanceof DTNestedLocation) {
                cgrp.setLastInLocation((DTNestedLocation) loc);
                setGroupDocked(cgrp, true);
            }
        }
    }

    // *************** Utility functions for document containers ****************

    /**
     * Arrange the documents in the group's document container.  A null
     * group means the shared document container.
     *
     * @param cgrp group whose documents are to be arranged
     * @param mode the arrangement
     * @param dimension custom layout dimension
     */
    protected void setDocumentArrangement(DTGroup cgrp, int mode, Dimension dimension) {
        DTDocumentContainer container = getDocumentContainer(cgrp);
        if (container != null)
            container.setArrangement(mode, dimension);
    }

    /**
     * Set the column widths of a group's document container.  A null
     * group means the shared document container.<BR>
     *
     * @param cgrp group in question
     * @param widths array of floats, should sum to 1f
     */
    protected void setDocumentColumnWidths(DTGroup cgrp, float[] widths) {
        DTDocumentContainer container = getDocumentContainer(cgrp);
        if (container != null)
            container.setColumnWidths(widths);
    }

    /**
     * Set the row heights of a group's document container.  A null
     * group means the shared document container.<BR>
     *
     * @param cgrp group in question
     * @param heights array of floats, should sum to 1f
     */
    protected void setDocumentRowHeights(DTGroup cgrp, float[] heights) {
        DTDocumentContainer container = getDocumentContainer(cgrp);
        if (container != null)
            container.setRowHeights(heights);
    }

    /**
     * Set a column span in a group's document container.  A null
     * group means the shared document container.<BR>
     */
    protected void setDocumentColumnSpan(DTGroup cgrp, int index, int size, int delta) {
        DTDocumentContainer container = getDocumentContainer(cgrp);
        if (container != null)
            container.setColumnSpan(index, size, delta);
    }

    /**
     * Set a row span in a group's document container.  A null
     * group means the shared document container.<BR>
     */
    protected void setDocumentRowSpan(DTGroup cgrp, int index, int size, int delta) {
        DTDocumentContainer container = getDocumentContainer(cgrp);
        if (container != null)
            container.setRowSpan(index, size, delta);
    }

    private DTDocumentContainer getDocumentContainer(DTGroup cgrp) {
        DTDocumentContainer container = null;
        // A null group means the main frame's shared container, which is used only in PER_FRAME
        // mode. Otherwise null is returned and the callers do nothing.
        if (cgrp == null) {
            if (getDocumentContainment() == Desktop.PER_FRAME && fMainFrame != null)
                container = fMainFrame.getSharedDocumentContainer();
        } else
            container = cgrp.getDocumentContainer();

        return container;
    }

    // *************** Miscellaneous Utilities ****************

    /**
     * Keep track of every DTFrame of the Desktop.  Frames added during a
     * restore count as unopened until they are opened.<BR>
     *
     * @param frame frame instance of interest
     */
    void addFrame(DTFrame frame) {
        fFrames.add(frame);
        // Frames added during a restore keep isRestoringLayout() true until each has opened. The
        // listener removes itself after the first open.
        if (fRestoringLayout) {
            fUnopenedFrameCount++;
            frame.addWindowListener(new WindowAdapter() {
                public void windowOpened(WindowEvent wE) {
                    wE.getWindow().removeWindowListener(this);
                    fUnopenedFrameCount--;
                }
            });
        }
    }

    /**
     * @param frame frame instance that is being removed
     */
    void removeFrame(DTFrame frame) {
        fFrames.remove(frame);
    }

    DTSelectionManager getSelectionManager() {
        return fSelectionManager;
    }
    
    protected DTClient getSelectedClient() {
        return fSelectionManager.getSelectedClient();
    }

    /**
     * @return the shared DTWindowRegistry instance
     */
    public DTWindowRegistry getWindowRegistry() {
        return DTWindowRegistry.getInstance();
    }

    /**
     * Get the library of layouts for this desktop, creating it on first use.<BR>
     */
    protected DTLayoutLibrary getLayoutLibrary() {
        if (fLayoutLibrary == null)
            fLayoutLibrary = new DTLayoutLibrary(fDTName);
        return fLayoutLibrary;
    }

    DTClientList getSingletons() {
        return fSingletons;
    }

    List getClients() {
        // A read-only view, so later changes to fClients show through it.
        return Collections.unmodifiableList(fClients);
    }

    List getGroups() {
        return Collections.unmodifiableList(fGroups);
    }

    // ************** Private utilities for pending client listeners ********************

    private void addPendingListener(DTClientListener listener, 
        Component client, String clientTitle) 
    {
        ClientListenerData cldata = new ClientListenerData();
        cldata.fListener = listener;
        cldata.fTargetComponent = client;
        cldata.fTargetTitle = clientTitle;
        fPendingClientListeners.add(cldata);
    }    

    private void removePendingListener(DTClientListener listener, 
        Component client, String clientTitle) 
    {
        // A probe entry is built so indexOf can match through ClientListenerData.equals.
        ClientListenerData cldata = new ClientListenerData();
        cldata.fListener = listener;
        cldata.fTargetComponent = client;
        cldata.fTargetTitle = clientTitle;
        synchronized (fPendingClientListeners) {
            // Only the first matching entry goes, so a listener added twice for the same target
            // must be removed twice.
            int index = fPendingClientListeners.indexOf(cldata);
            if (index >= 0) fPendingClientListeners.remove(index);
        }
    }

    /**
     * One pending listener registration. Both targets null means all clients, and a title may name
     * a client or a group.
     */
    class ClientListenerData {
        DTClientListener fListener;
        Component fTargetComponent;
        String fTargetTitle;
        
        public boolean equals(Object ob) {
            if (ob instanceof ClientListenerData) {
                ClientListenerData other = (ClientListenerData)ob;
                return this.fListener == other.fListener &&
                    this.fTargetComponent == other.fTargetComponent &&
                    (this.fTargetTitle == null ? other.fTargetTitle == null :
                        this.fTargetTitle.equals(other.fTargetTitle));
            }
            return false;
        }
    }

    /**
     * Runs a public call on the event dispatch thread. fArgs holds the boxed arguments in the
     * order run() reads them for each type.
     */
    protected class DeferredCall implements Runnable {
        DTClient fClient;
        DTGroup fGroup;
        int fType;
        Object[] fArgs;

        public DeferredCall(int type, Object[] arguments) {
            fType = type;
            fArgs = arguments;
        }

        public DeferredCall(DTClient client, int type, Object[] arguments) {
            fClient = client;
            fType = type;
            fArgs = arguments;
        }

        public DeferredCall(DTGroup grp, int type, Object[] arguments) {
            fGroup = grp;
            fType = type;
            fArgs = arguments;
        }

        public void run() {
            // A call for a client that was removed in the meantime is dropped. Group calls have no
            // such check.
            if (fClient != null && fClient.hasBeenFlushed()) return;

            switch (fType) {
            case SET_CONTAINMENT:
                setDocumentContainment(((Integer) fArgs[0]).intValue());
                break;
            case ADD_CLIENT:
                addClient(fClient, ((Boolean) fArgs[0]).booleanValue(),
                          (DTLocation) fArgs[1],
                          ((Boolean) fArgs[2]).booleanValue());
                break;
            case SHOW_CLIENT:
                setClientShowing(fClient, true, (DTLocation) fArgs[0],
                                 ((Boolean) fArgs[1]).booleanValue());
                break;
            case REMOVE_CLIENT:
                removeClient(fClient);
                break;
            case CLOSE_CLIENT:
                fClient.attemptClose();
                break;
            case HIDE_CLIENT:
                setClientShowing(fClient, false, null, false);
                break;
            case CLIENT_TO_FRONT:
                toFront(fClient, ((Boolean) fArgs[0]).booleanValue());
                break;
            case SELECT_CLIENT:
                setClientSelected(fClient, ((Boolean) fArgs[0]).booleanValue());
                break;
            case DOCK_CLIENT:
                setClientDocked(fClient, ((Boolean) fArgs[0]).booleanValue());
                break;
            case RELOCATE_CLIENT:
                setClientLocation(fClient, (DTLocation) fArgs[0]);
                break;
            case DOCK_GROUP:
                setGroupDocked(fGroup, ((Boolean) fArgs[0]).booleanValue());
                break;
            case RELOCATE_GROUP:
                setGroupLocation(fGroup, (DTLocation) fArgs[0]);
                break;
            case CLOSE_GROUP:
                closeGroup(fGroup, ((Boolean) fArgs[0]).booleanValue(),
                        ((Boolean) fArgs[1]).booleanValue());
                break;
            case REMOVE_GROUP:
                removeGroup(fGroup, ((Boolean) fArgs[0]).booleanValue());
                break;
            case SHOW_GROUP:
                setGroupShowing(fGroup, true, ((Boolean) fArgs[0]).booleanValue());
                break;
            case SAVE_LAYOUT:
                saveLayout((String) fArgs[0]);
                break;
            case RESTORE_LAYOUT:
                // RESTORE_LAYOUT carries either a logical name or a library index.
                if (fArgs[0] instanceof String)
                    restoreLayout((String) fArgs[0]);
                else
                if (fArgs[0] instanceof Integer)
                    restoreLayout(((Integer) fArgs[0]).intValue());
                break;
            case STATUS_TEXT:
                setStatusText((String)fArgs[0]);
                break;
            case LOCK_SELECTION:
                lockSelection();
                break;
            case UNLOCK_SELECTION:
                unlockSelection();
                break;
            case ENABLE_FLOATING:
                fGroup.setFloatingEnabled(((Boolean)fArgs[0]).booleanValue());
                break;
            case ARRANGE_DOCUMENTS:
                setDocumentArrangement(fGroup, ((Integer)fArgs[0]).intValue(), (Dimension)fArgs[1]);
                break;
            case SET_COLUMN_WIDTHS:
                setDocumentColumnWidths(fGroup, (float[])fArgs[0]);
                break;
            case SET_ROW_HEIGHTS:
                setDocumentRowHeights(fGroup, (float[])fArgs[0]);
                break;
            case SET_COLUMN_SPAN:
                setDocumentColumnSpan(fGroup, ((Integer)fArgs[0]).intValue(), ((Integer)fArgs[1]).intValue(), ((Integer)fArgs[2]).intValue());
                break;
            case SET_ROW_SPAN:
                setDocumentRowSpan(fGroup, ((Integer)fArgs[0]).intValue(), ((Integer)fArgs[1]).intValue(), ((Integer)fArgs[2]).intValue());
                break;
            }
        }
    }

    /**
     * Collects the showing singletons, then the documents or the window registry's closers, and
     * closes this desktop once they are all done.
     */
    protected class DesktopCloseTransaction extends DTCloseTransaction implements
        Runnable {
        public DesktopCloseTransaction() {
            super(null);
        }

        public void start() {
            // Collect the showing singletons and the documents (or the
            // window registry's closers) to be closed.
            Collection others = null;
            // clientCount only sets the starting capacity of the closer list.
            int clientCount = fClients.size();
            if (ownsWindowRegistry()) {
                others = getWindowRegistry().getClosers();
                clientCount = fSingletons.size() + others.size();
            }

            fClosers = new ArrayList(clientCount);
            for (int i = 0, singletonCount = fSingletons.size(); i < singletonCount; i++) {
                DTClient client = (DTClient) fSingletons.get(i);
                if (client.isShowing())
                    fClosers.add(client);
            }

            if (ownsWindowRegistry()) {
                fClosers.addAll(others);
            } else if (fClients.size() > 0) {
                // Every document is added, showing or not.
                for (int i = 0, listCount = fClients.size(); i < listCount; i++) {
                    DTClient client = (DTClient) fClients.get(i);
                    if (!client.isSingleton())
                        fClosers.add(client);
                }
            }

            super.start();
        }

        protected void close() {
            Desktop.this.close();    // Method in outer class
        }

        public void run() {
            start();
        }
    }

    // Runs close(boolean) on the event dispatch thread
    private class DeferredCloser implements Runnable {
        boolean fSaveLayout;
        
        DeferredCloser(boolean save) { fSaveLayout = save; }
            
        public void run() {
            close(fSaveLayout);
        }
    }
}
