/*
 * Keeps a set of desktop clients together as one group and tracks where that group is shown.
 * Clients join and leave through add and remove, which keep a count of the non-singleton clients
 * ("documents") and register this group as a property listener on each client. Group-wide
 * properties such as title, icons, menu bar, toolbars and status bar come from a property
 * provider. The provider can be rebuilt by reflection from a saved class name and data element,
 * either after the element constructor restores the group from XML or after updateFrom copies that
 * saved state into a group. setLocation records the current, last docked and last floating
 * locations and fires dock or undock events to group listeners. The document container, actions
 * and docked list are created on first use, and provider property changes are re-sent to property
 * listeners on the event dispatch thread.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.util.Assert;

import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.DataFormatException;

import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A group of desktop clients sharing group properties, locations and a document container.
 */

public class DTGroup implements PropertyChangeListener, ItemListener, DTSelectable {

    /**
     * Desktop that owns this group; it supplies the document containment mode, the main frame and
     * the group list, and carries out docking and closing.
     */
    private Desktop fDesktop;
    
    /**
     * Source of group properties; setPropertyProvider registers this group as its change listener,
     * and it may stay null until getPropertyProvider builds one from fPropertyClassName.
     */
    private DTGroupPropertyProvider fPropertyProvider;
    /**
     * Set by a constructor or read from XML; otherwise getTitle fills it once from the provider.
     * Titles drive equals, hashCode and every action label.
     */
    private String fTitle;
    /**
     * All clients in the order they were added, singletons included; created on the first add or
     * getClientCollection call, so null means no clients yet.
     */
    private List fClients;
    /**
     * Group listeners that receive dock and undock events; created on the first addListener call
     * and locked while events are delivered.
     */
    private Vector fListeners;
    /**
     * Listeners that receive provider property changes, re-sourced to this group by
     * doPropertyChange.
     */
    private List fPropertyListeners;
    /**
     * Docked documents in display order, created by getDockedDocuments on first use; this order
     * leads getClientCollection and is what alphabetizing rearranges.
     */
    private DTClientList fDockedDocuments;
    /**
     * Frame that holds the group; when it is the main frame, toXML writes the Dock attribute as
     * yes.
     */
    private DTFrame fContainingFrame;
    /**
     * Created on demand by getDocumentContainer and dropped by disposeDocumentContainer, which
     * keeps its state in fSavedDocumentState.
     */
    private DTDocumentContainer fDocumentContainer;
    /**
     * At most one drop target listener is held; it is kept so that a container created later still
     * receives it.
     */
    private DropTargetListener fDropTargetListener;
    
    /** Location for this group, which also contains context. The group 
     *   is presently shown only if the location is non-null.
     */
    private DTLocation fLocation;
    
    /** Last non-null location of this group */
    private DTLocation fLastLocation;
    
    /** Last docked location for any client in this group */
    private DTNestedLocation fLastInLocation;
    
    /** Last undocked location for any client in this group */
    private DTFloatingLocation fLastOutLocation;
    
    /** Location of last displayed document client in this group */
    private DTLocation fLastDocumentLocation;
    
    /**
     * Fallback icons taken from clients, used when no provider supplies an icon.
     */
    private Icon fIcon;
    private Icon fSmallIcon;
    
    /**
     * Pushed to an existing document container when it changes and read back through
     * isFloatingEnabled.
     */
    private boolean fFloatingEnabled = true;
    
    /** Whether docked clients are kept in alphabetical order */
    private boolean fAlphabetizeDocuments;
    
    /** Count of non-singleton clients */
    private int fDocumentCount;
    
    /** Saved state, saved when the group is serialized away */
    private Object fSavedFrameState;
    
    /** Saved state, saved when the group is serialized away */
    private Object fSavedDocumentState;
    
    /** Saved toolbar states, one per ToolBarContainer */
    private List fToolBarStates = new ArrayList();
    
    /** True if a toolbar restore is in progress */
    private boolean fIsUpdatingToolBars;
    
    /** True if group was visible last time Desktop() was shutdown */
    private boolean fWasShowing;

    /** Class name of property provider (for save/restore) */
    private String fPropertyClassName;

    /** Saved property data element for the property provider (for save/restore) */
    private SimpleElement fPropertyDataElement;
    
    /* Actions */
    private MJAbstractAction fCloseAction;
    /**
     * Each action is built by its getter on first request and then reused, so menus and toolbars
     * share a single instance per group.
     */
    private MJAbstractAction fCloseAllAction;
    private MJAbstractAction fCloseDockedAction;
    private MJAbstractAction fDockAction;
    private MJAbstractAction fUndockAction;
    private MJAbstractAction fDockAllAction;
    private SelectAction fSelectAction;

    /* Constants */
    static final String GROUP_TAG = "Group";
    /**
     * Attribute names and values shared by toXML and the element constructor; the constructor
     * compares values without regard to case.
     */
    private static final String TITLE_ATTRIBUTE = "Title";
    private static final String CLASS_ATTRIBUTE = "PropertyClass";
    private static final String PROPERTY_DATA_TAG = "PropertyData";
    private static final String SHOW_ATTRIBUTE = "Show";
    private static final String DOCK_GROUP_ATTRIBUTE = "Dock";
    private static final String ALPHABETIZE_ATTRIBUTE = "Alphabetize";
    private static final String YES_VALUE = "yes";
    private static final String NO_VALUE = "no";
    private static final String INDEX_ATTRIBUTE = "Index";
    private static final String CONTEXT_ATTRIBUTE = "Context";
    private static final String DOCKED_VALUE = "docked";
    private static final String UNDOCKED_VALUE = "undocked";
    private static final String GROUP_VALUE = "group";
    private static final String DOCUMENT_VALUE = "document";

    
    /** Constructor for a new group */
    DTGroup(Desktop desktop, String title, DTFrame containingFrame) {
        // Group with a fixed title and no provider; getPropertyProvider stays null unless
        // updateFrom later copies in a provider class name.
        fDesktop = desktop;
        fTitle = title;
        fContainingFrame = containingFrame;
    }
    
    /** Constructor for a new group */
    DTGroup(Desktop desktop, DTGroupPropertyProvider provider, DTFrame containingFrame) {
        // The provider is stored directly, so no listener registration and no class-name capture
        // happen here; fTitle is left null, so getTitle reads it from this provider.
        fDesktop = desktop;
        fPropertyProvider = provider;
        fContainingFrame = containingFrame;
    }
    
    /** Set property provider */
    void setPropertyProvider(DTGroupPropertyProvider newProvider) {
        // Passing the current provider again does nothing, which avoids registering this group as
        // a listener twice.
        if (fPropertyProvider == newProvider)
            return;
            
        // Detach from the old provider so its later changes are not forwarded as this group's.
        if (fPropertyProvider != null)
            fPropertyProvider.removePropertyChangeListener(this);
        if (newProvider != null) {
            // The class name lets toXML save it and createPropertyProvider rebuild the provider
            // after a restore. Passing null clears the provider but keeps the old class name, so
            // getPropertyProvider can build a new one later.
            fPropertyClassName = newProvider.getClass().getName();
            newProvider.addPropertyChangeListener(this);
        }
        fPropertyProvider = newProvider;
    }

    /** 
     *    Get the property provider, attempting to create one and set it 
     *    if one hasn't been set yet.  This allows simple groups to be
     *    constructed without a provider and a provider will be created if
     *    ever needed.
     */
    private DTGroupPropertyProvider getPropertyProvider() {
        // Builds the provider on first need. If creation fails with anything other than
        // DTUnableToOpenException, the class name is cleared and later calls stop trying; with
        // that exception, the name is kept and the next call tries again.
        if (fPropertyProvider == null && fPropertyClassName != null)
            setPropertyProvider(createPropertyProvider());
        return fPropertyProvider;
    }

    /** Create an appropriate property provider for the class name */
    DTGroupPropertyProvider createPropertyProvider() {
        // Tries three ways in turn. First, a public constructor taking a SimpleElement, but only
        // when saved property data exists. Second, a public static no-argument getInstance method.
        // Third, a public no-argument constructor. Any checked exception along the way ends in the
        // catch block with a null result.
        DTGroupPropertyProvider provider = null;
        try {
            Class ppClass = Class.forName(fPropertyClassName);
            if (ppClass != null) {
                if (fPropertyDataElement != null) {
                    // If recoverable group, use constructor
                    try {
                        // getConstructor finds public constructors only; a class without one
                        // throws NoSuchMethodException, which is caught below so creation moves on
                        // to getInstance.
                        Constructor ppConstructor = ppClass.getConstructor(new Class[] { SimpleElement.class });
                        if (ppConstructor != null) {
                            provider = (DTGroupPropertyProvider)
                                ppConstructor.newInstance(new Object[] { fPropertyDataElement });
                            if (provider != null) {
                                // Clear work element since constructed
                                fPropertyDataElement = null;
                                return provider;
                            }
                        }
                    }
                    catch (NoSuchMethodException ex) {
                        // Fall through to getInstance()
                    }
                }
                
                // Look for getInstance() method
                try {
                    // A null parameter-type array means a method with no parameters.
                    Method gi = ppClass.getMethod("getInstance", null);
                    if (gi != null) {
                        // A getInstance method that is not public or not static only prints a
                        // message; provider stays null, so the no-argument constructor is used
                        // instead.
                        int modifiers = gi.getModifiers();
                        if (!Modifier.isPublic(modifiers)) {
                            System.out.println(fPropertyClassName + " has a getInstance method but it's not public");
                        }
                        else if (!Modifier.isStatic(modifiers)) {
                            System.out.println(fPropertyClassName + " has a getInstance method but it's not static");
                        }
                        else {
                            // A null target is valid because the method was checked to be static.
                            provider = (DTGroupPropertyProvider) gi.invoke(null, null);
                        }
                    }
                }
                catch (NoSuchMethodException ex) {
                    // Fall through to constructor
                }
                
                // Revert to constructor
                if (provider == null) {
                    // Needs an accessible no-argument constructor; an instantiation or access
                    // failure goes to the catch block below.
                    provider = (DTGroupPropertyProvider) ppClass.newInstance();
                }
            }
        }
        catch (Exception ex) {
            // Unwrap InvocationTargetException to see what the SimpleElement constructor or
            // getInstance threw; for any other exception ee stays null, so the class name is
            // cleared.
            Throwable ee = null;
            if (ex instanceof InvocationTargetException)
                ee = ((InvocationTargetException) ex).getTargetException();
            
            // If something's really wrong, then fall back to no property class
            if (!(ee instanceof DTUnableToOpenException)) {
                // With the class name cleared, getPropertyProvider no longer retries and toXML
                // writes no PropertyClass attribute. A DTUnableToOpenException keeps both the name
                // and any saved data for a later attempt.
                fPropertyClassName = null;
            }
            provider = null;
        }

        // Providers made by getInstance or the no-argument constructor get the saved data through
        // DTRecoverable.restoreState instead, after which the data is dropped.
        if (provider instanceof DTRecoverable && fPropertyDataElement != null) {
            ((DTRecoverable) provider).restoreState(fPropertyDataElement);
            fPropertyDataElement = null;
        }

        return provider;
    }

    /**
     * Duplicate listeners are ignored. The lock is the same one fireGroupEvent holds, so an add
     * waits while an event is being delivered.
     */
    void addListener(DTGroupListener group) {
        if (fListeners == null)
            fListeners = new Vector();
        synchronized (fListeners) {
            if (!fListeners.contains(group))
                fListeners.add(group);
        }
    }

    void removeListener(DTGroupListener group) {
        if (fListeners != null)
            fListeners.remove(group);
    }
    
    /**
     * Duplicates are ignored; forwardPropertyChange copes with a listener that removes itself
     * while being called.
     */
    void addPropertyListener(PropertyChangeListener listener) {
        if (fPropertyListeners == null)
            fPropertyListeners = new ArrayList();
        if (!fPropertyListeners.contains(listener))
            fPropertyListeners.add(listener);
    }
    
    void removePropertyListener(PropertyChangeListener listener) {
        if (fPropertyListeners != null)
            fPropertyListeners.remove(listener);
    }
    
    /**
     * No duplicate check is made, so adding the same client twice lists it twice and counts it
     * twice. The client learns its group, and this group starts hearing the client's property
     * changes.
     */
    void add(DTClient client) {
        if (fClients == null)
            fClients = new ArrayList();
        if (!client.isSingleton())
            fDocumentCount++;
        fClients.add(client);
        client.setGroup(this);
        // The most recently added client that has a provider replaces the group's provider.
        if (client.getGroupPropertyProvider() != null)
            setPropertyProvider(client.getGroupPropertyProvider());
        // The first client that has an icon sets the group's fallback icon; later clients do not
        // replace it here.
        if (fIcon == null && client.getIcon() != null)
            fIcon = client.getIcon();
        if (fSmallIcon == null && client.getSmallIcon() != null)
            fSmallIcon = client.getSmallIcon();
        client.addPropertyListener(this);
    }
    
    void remove(DTClient client) {
        // Requires that add has been called at least once; a client not in the group is then
        // ignored.
        Assert._assert(fClients != null);
        int index = fClients.indexOf(client);
        if (index != -1) {
            if (!client.isSingleton()) {
                --fDocumentCount;
                // If last document client, clone and save last location,
                //  excluding frame and container
                if (fDocumentCount == 0 && client.getLastLocation() != null) {
                    // The location is cloned, so later changes to the client's own location object
                    // do not alter the saved copy returned by getLastDocumentLocation.
                    fLastDocumentLocation = DTLocation.clone(client.getLastLocation());
                    fLastDocumentLocation.setFrame(null);
                    fLastDocumentLocation.setContainer(null);
                }
            }
            // Removal by index uses the position already found by indexOf.
            fClients.remove(index);
            client.setGroup(null);
            client.removePropertyListener(this);
        }
    }

    /**
     * Counts all clients, singletons included; 0 before the first add.
     */
    int getCount() {
        return fClients == null ? 0 : fClients.size();
    }
    
    Iterator getClientIterator() {
        return getClientCollection().iterator();
    }

    /**
     * Return docked clients, then undocked clients, then singletons
     */
    private Collection getClientCollection() {
        // Builds a new list on every call, so callers may change it freely. Documents whose
        // location is null are left out. Example: clients [A document docked, B singleton, C
        // document floating, D document with null location] and docked list [A] give [A, C, B].
        if (fClients == null)
            fClients = new ArrayList();
        
        // Pre-size the list to the client count
        int clientCount = fClients.size();
        // The size is only a capacity hint; the result can be shorter than fClients.
        List list = new ArrayList(clientCount);
            
        // Add docked ones first, to preserve DTClientList's order
        list.addAll(getDockedDocuments());
        
        // Add undocked clients on next pass
        for (int i = 0; i < clientCount; i++) {
            DTClient thisClient = (DTClient) fClients.get(i);
            if (!thisClient.isSingleton() && thisClient.getLocation() != null &&
                    !thisClient.getLocation().isDocked())
                list.add(thisClient);
        }
        
        // Finally, add singletons
        for (int i = 0; i < clientCount; i++) {
            DTClient thisClient = (DTClient) fClients.get(i);
            if (thisClient.isSingleton())
                list.add(thisClient);
        }
        
        return list;
    }
    
    void setContainingFrame(DTFrame desktopFrame) {
        // The Select action is re-enabled here only when the desktop's document containment is PER_FRAME.
        // It stays enabled while there are docked documents or the group sits in a frame other
        // than the main frame.
        fContainingFrame = desktopFrame;
        
        // Update document container
        if (fDocumentContainer != null)
            fDocumentContainer.setFrame(desktopFrame);
            
        // Update select action
        if (fSelectAction != null && fDesktop.getDocumentContainment() == Desktop.PER_FRAME)
            fSelectAction.setEnabled(getDockedDocuments().size() > 0 ||
                fContainingFrame != null && !fContainingFrame.isMainFrame());
    }
    
    /**
     * Returns the frame set by a constructor, setContainingFrame, the XML Dock attribute or
     * updateFrom.
     */
    DTFrame getContainingFrame() {
        return fContainingFrame;
    }
    
    boolean hasDocumentContainer() {
        return fDocumentContainer != null;
    }
        
    /**
     * Rebuilds from saved state when a container was disposed or restored from XML. This group
     * listens for its selection changes to arm or disarm toolbars, and any stored drop target
     * listener is attached again.
     */
    DTDocumentContainer getDocumentContainer() {
        if (fDocumentContainer == null) {
            if (fSavedDocumentState != null)
                fDocumentContainer = new DTDocumentContainer(fDesktop, fContainingFrame, this, fSavedDocumentState);
            else
                fDocumentContainer = new DTDocumentContainer(fDesktop, fContainingFrame, this);
            fDocumentContainer.addItemListener(this);
            if (fDropTargetListener != null)
                fDocumentContainer.addDropTargetListener(fDropTargetListener);
        }
        return fDocumentContainer;
    }
    
    /**
     * The saved state is what the next getDocumentContainer call rebuilds from, and what toXML
     * writes when no live container exists.
     */
    void disposeDocumentContainer() {
        if (fDocumentContainer != null) {
            // Save state
            fSavedDocumentState = fDocumentContainer.getState();
            fDocumentContainer = null;
        }
    }
    
    /** Pass drop target listener through to document container */
    public void addDropTargetListener(DropTargetListener dtl) {
        // Only the first listener is kept; a different listener offered while one is held is
        // ignored. With no container yet, getDocumentContainer attaches it later.
        if (fDropTargetListener == null) {
            if (fDocumentContainer != null)
                fDocumentContainer.addDropTargetListener(dtl);
            fDropTargetListener = dtl;
        }
    }
    
    /** Pass drop target listener through to document container */
    public void removeDropTargetListener(DropTargetListener dtl) {
        // Only the listener currently held can be removed; any other argument is ignored.
        if (fDropTargetListener == dtl) {
            if (fDocumentContainer != null)
                fDocumentContainer.removeDropTargetListener(dtl);
            fDropTargetListener = null;
        }
    }
    
    /** Set and fire location changes */
    synchronized void setLocation(DTLocation location) {
        // A null location hides the group. fLastLocation changes only for non-null locations, so
        // events fire only when a change crosses between docked and undocked. Example: floating
        // then nested docked fires DOCKED, nested then nested fires nothing, and the first
        // non-null location always fires one of the two.
        fLocation = location;
        
        if (location instanceof DTNestedLocation)
            fLastInLocation = (DTNestedLocation) location;
        else if (location instanceof DTFloatingLocation)
            fLastOutLocation = (DTFloatingLocation) location;
        
        // If location changed between docked and undocked, fire a group event
        if (location != null) {
            if (location.isDocked() && (fLastLocation == null || !fLastLocation.isDocked()))
                fireGroupEvent(new DTGroupEvent(getTitle(), DTGroupEvent.DOCKED));
            else if (!location.isDocked() && (fLastLocation == null || fLastLocation.isDocked()))
                fireGroupEvent(new DTGroupEvent(getTitle(), DTGroupEvent.UNDOCKED));
            fLastLocation = location;
        }
        
        // If the last undock location is no longer referenced,
        //  eliminate it's reference to previous frame.
        if (fLastOutLocation != fLocation && fLastOutLocation != null) {
            // The floating location is still kept as fLastOutLocation for later reuse and for XML,
            // but it stops referring to a frame and container it no longer occupies.
            fLastOutLocation.setFrame(null);
            fLastOutLocation.setContainer(null);
        }
        // Same as above, clear only the last location (which must be DTFloatingLocation).
        if (fLastLocation != fLocation && fLastLocation instanceof DTFloatingLocation) {
            // When location is non-null, fLastLocation was just set to it, so this branch can run
            // only when the group is being hidden from a floating location.
            fLastLocation.setFrame(null);
            fLastLocation.setContainer(null);
        }
    }
    
    /**
     * Only an actual change is applied; an existing container is told at once.
     */
    void setFloatingEnabled(boolean enable) {
        if (enable != fFloatingEnabled) {
            fFloatingEnabled = enable;
            if (fDocumentContainer != null)
                fDocumentContainer.setFloatingEnabled(enable);
        }
    }
    
    boolean isFloatingEnabled() {
        return fFloatingEnabled;
    }
    
    /**
     * Synchronized to match setLocation, so readers see a location set on another thread.
     */
    synchronized DTLocation getLocation() {
        return fLocation;
    }
    
    /** Last location in embedded document frame */
    DTLocation getLastInLocation() {
        return fLastInLocation;
    }
    
    /** Last location in undocked frame */
    DTFloatingLocation getLastOutLocation() {
        return fLastOutLocation;
    }
    
    DTLocation getLastDocumentLocation() {
        return fLastDocumentLocation;
    }

    /**
     * Replaces the remembered floating location without clearing its frame or container.
     */
    void setLastOutLocation(DTFloatingLocation floatingLoc) {
        fLastOutLocation = floatingLoc;
    }
    
    void setLastInLocation(DTNestedLocation nestedLoc) {
        fLastInLocation = nestedLoc;
    }

    /**
     * The frame state is opaque here; toXML writes it through DTMultipleClientFrame, and the
     * element constructor reads it back the same way.
     */
    void saveFrameState(Object frameState) {
        fSavedFrameState = frameState;
    }
    
    Object savedFrameState() {
        return fSavedFrameState;
    }
    
    /**
     * Overwritten by disposeDocumentContainer and by toXML whenever a live container exists.
     */
    void saveDocumentState(Object frameState) {
        fSavedDocumentState = frameState;
    }
    
    Object savedDocumentState() {
        return fSavedDocumentState;
    }
    
    /** was showing at the time Desktop was shutdown */
    boolean wasShowing() {
        // Comes from the Show attribute of restored XML or is copied in by updateFrom; the group's
        // current visibility does not change it.
        return fWasShowing;
    }

    // **********************
    // DTGroupPropertyProvider forwarding methods
    // **********************
    
    public String getTitle() {
        // Reads fPropertyProvider directly, so it never triggers provider creation. Once non-null,
        // the title is cached and later provider title changes are not picked up here; both
        // sources null gives null.
        if (fTitle == null && fPropertyProvider != null)
            fTitle = (String) fPropertyProvider.getGroupProperty(DTGroupProperty.TITLE);
        return fTitle;
    }
    
    public Icon getIcon() {
        // Uses the provider's icon when a provider exists, building one if needed. Otherwise, or
        // when the provider returns null, it falls back to fIcon, filling it from the first
        // non-singleton client whose icon is non-null. A client with a null icon does not stop the
        // search.
        Icon icon = (getPropertyProvider() != null) ? (Icon) fPropertyProvider.getGroupProperty(DTGroupProperty.ICON) : fIcon;
        // A positive document count means add has run, so fClients is non-null.
        if (icon == null && fDocumentCount > 0) {
            for (int i = 0, clientCount = fClients.size(); fIcon == null && i < clientCount; i++) {
                DTClient client = (DTClient) fClients.get(i);
                if (!client.isSingleton())
                    fIcon = client.getIcon();
            }
            icon = fIcon;
        }
        return icon;
    }
    
    public Icon getSmallIcon() {
        // Same fallback as getIcon, using the small icon and fSmallIcon.
        Icon smallIcon = (getPropertyProvider() != null) ? (Icon) fPropertyProvider.getGroupProperty(DTGroupProperty.SMALL_ICON) : fSmallIcon;
        if (smallIcon == null && fDocumentCount > 0) {
            for (int i = 0, clientCount = fClients.size(); fSmallIcon == null && i < clientCount; i++) {
                DTClient client = (DTClient) fClients.get(i);
                if (!client.isSingleton())
                    fSmallIcon = client.getSmallIcon();
            }
            smallIcon = fSmallIcon;
        }
        return smallIcon;
    }
    
    JMenuBar getMenuBar() {
        // Null when no provider exists or can be built.
        return (getPropertyProvider() != null) ? (JMenuBar) fPropertyProvider.getGroupProperty(DTGroupProperty.MENU_BAR) : null;
    }
    
    JToolBar[] getToolBars() {
        // The toolbar property may be a single toolbar or an array; anything else, null included,
        // gives an empty array, so callers never get null.
        Object toolBars = (getPropertyProvider() != null) ? fPropertyProvider.getGroupProperty(DTGroupProperty.TOOL_BAR) : null;
        
        // Convert to array
        JToolBar[] array = null;
        
        if (toolBars instanceof JToolBar) {
            array = new JToolBar[1];
            array[0] = (JToolBar)toolBars;
        }
        else if (toolBars instanceof JToolBar[])
            array = (JToolBar[]) toolBars;
        else
            array = new JToolBar[0];
            
        return array;
    }
    
    String[] getToolBarNames() {
        // Unnamed toolbars get the localized label formatted with the group title, and the second
        // and later unnamed toolbars get their 1-based position appended. Example: [unnamed,
        // "Find", unnamed] gives [L, "Find", L + " 3"], where L is the formatted label.
        JToolBar bars[] = getToolBars();
        String names[] = new String[bars.length];
        for (int i = 0; i < bars.length; i++) {
            names[i] = bars[i].getName();
            if (names[i] == null) {
                Object args[] = { getTitle() };
                names[i] = MessageFormat.format(Desktop.sRes.getString("menuitem.ThisToolBar"), args);
                if (i > 0)
                    names[i] += " " + (i+1);
            }
        }
        return names;
    }
    
    MJStatusBar getStatusBar() {
        return (getPropertyProvider() != null) ? (MJStatusBar) fPropertyProvider.getGroupProperty(DTGroupProperty.STATUS_BAR) : null;
    }
    
    // **********************
    // Group Context
    // **********************
    
    public int getDocumentCount() {
        // Number of non-singleton clients, kept up to date by add and remove.
        return fDocumentCount;
    }
    
    boolean hasDockedDocuments() {
        // Does not create the list, unlike getDockedDocuments.
        return fDockedDocuments != null && fDockedDocuments.size() > 0;
    }
    
    DTClientList getDockedDocuments() {
        if (fDockedDocuments == null)
            fDockedDocuments = new DTClientList();
        return fDockedDocuments;
    }

    /**
     * Skips the scan when every document is docked. Example: 3 documents with 3 docked return an
     * empty list at once. Documents with a null location are never included.
     */
    DTClientList getUndockedDocuments() {
        DTClientList list = new DTClientList();
        int docked = fDockedDocuments == null ? 0 : fDockedDocuments.size();
        if (docked < fDocumentCount) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                DTClient client = (DTClient) fClients.get(i);
                if (!client.isSingleton() && client.getLocation() != null && !client.getLocation().isDocked())
                    list.add(client);
            }
        }
        return list;
    }
    
    void setAlphabetizeDocuments(boolean alphabetize) {
        // The flag is stored here and also passed to the docked list, which keeps the ordering;
        // the list is created if needed.
        if (fAlphabetizeDocuments != alphabetize) {
            fAlphabetizeDocuments = alphabetize;
            getDockedDocuments().setAlphabetize(alphabetize);
        }
    }
    
    boolean getAlphabetizeDocuments() {
        return fAlphabetizeDocuments;
    }
    
    // **********************
    // Group Framework
    // **********************
    
    public boolean isSelected() {
        // Without a container, the group reports not selected and setSelected does nothing.
        return fDocumentContainer != null && fDocumentContainer.isSelected();
    }
    
    public void setSelected(boolean b) {
        if (fDocumentContainer != null)
            fDocumentContainer.setSelected(b);
    }
    
    /** Get close-all transaction for this group */
    DTCloseTransaction getCloseAllTransaction() {
        // Covers every client in getClientCollection order, singletons included but documents with
        // a null location left out.
        return new DTCloseTransaction(getClientCollection());
    }
    
    void attemptCloseAll() {
        getCloseAllTransaction().start();
    }
    
    /** Get close-docked transaction for this group */
    DTCloseTransaction getCloseDockedTransaction() {
        // The docked list is copied, so later changes to it do not alter what this transaction
        // closes.
        return new DTCloseTransaction(new ArrayList(getDockedDocuments()));
    }
    
    void attemptCloseDocked() {
        getCloseDockedTransaction().start();
    }
    
    /** Dock all clients */
    void dockAll() {
        // Only shown, floating, dockable clients are docked, and the desktop does the docking. The
        // loop bound is the count taken at the start.
        if (fClients == null)
            return;
        for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
            DTClient client = (DTClient) fClients.get(i);
            if (client.getLocation() != null && !client.getLocation().isDocked() && client.isDockable())
                fDesktop.setClientDocked(client, true);
        }
    }
    
    /** Select the active document or undocked frame, or only document if none active */
    void select() {
        // Find last-focused document
        DTClient candidate = null;
        // Starting at -1 means any client with a selection order of 0 or more can win. On ties the
        // earlier client in fClients wins; when no order beats -1, the fallbacks below apply.
        int highestScore = -1;
        if (fClients != null) {
            for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                DTClient client = (DTClient) fClients.get(i);
                if (client.getSelectionOrder() > highestScore) {
                    candidate = client;
                    highestScore = client.getSelectionOrder();
                }
            }
        }
        // If we found one, focus it
        if (candidate != null)
            candidate.setSelected(true);
        // Otherwise, select only document or undocked frame
        else if (fContainingFrame != null && !fContainingFrame.isMainFrame())
            fContainingFrame.toFront();
        else if (fDocumentContainer != null)
            fDocumentContainer.setSelected(true);
    }
    
    /** Called when a toolbar state changes */
    void updateToolBarState(int index, Object state) {
        // Prevent re-entry, where changing the state might fire other events
        if (fIsUpdatingToolBars)
            return;
        // Set before any state is applied, so a restoreState that reports back through this method
        // returns at once.
        fIsUpdatingToolBars = true;
        
        // If necessary, add a new index
        if (fToolBarStates.size() <= index) {
            // Example: with 2 stored states and index 4, nulls fill positions 2 and 3 and the
            // state goes to 4; an index equal to the size simply appends.
            for (int i = fToolBarStates.size(); i < index; i++)
                fToolBarStates.add(null);
            fToolBarStates.add(state);
        }
        // Otherwise, replace an existing index
        else
            fToolBarStates.set(index, state);
        
        // Apply the state to each docked client in group
        for (int i = 0, count = fDockedDocuments.size(); i < count; i++) {
            // Keeps every docked client's toolbar container in step. This needs the docked list to
            // exist already, as it does once getDockedDocuments has run.
            DTClient client = (DTClient) fDockedDocuments.get(i);
            client.getInternalFrame().getToolBarContainer().restoreState(index, state);
        }

        fIsUpdatingToolBars = false;
    }
    
    /** Get a toolbar state */
    Object getToolBarState(int index) {
        // An index past the end gives null rather than an error.
        return index < fToolBarStates.size() ? fToolBarStates.get(index) : null;
    }
    
    /** Get toolbar state count */
    int getToolBarStateCount() {
        return fToolBarStates.size();
    }
        
    /** Get close actions */
    final MJAbstractAction getCloseAction() {
        // Built on first request and reused; both close-documents actions share the class,
        // differing only in their docked-only flag.
        if (fCloseAction == null)
            fCloseAction = new CloseAction(this);
        return fCloseAction;
    }
    final MJAbstractAction getCloseAllAction() {
        if (fCloseAllAction == null)
            fCloseAllAction = new CloseDocumentsAction(this, false);
        return fCloseAllAction;
    }
    final MJAbstractAction getCloseDockedAction() {
        if (fCloseDockedAction == null)
            fCloseDockedAction = new CloseDocumentsAction(this, true);
        return fCloseDockedAction;
    }
    final MJAbstractAction getDockAction() {
        if (fDockAction == null)
            fDockAction = new DockAction(this);
        return fDockAction;
    }
    final MJAbstractAction getUndockAction() {
        if (fUndockAction == null)
            fUndockAction = new UndockAction(this);
        return fUndockAction;
    }
    final MJAbstractAction getDockAllAction() {
        if (fDockAllAction == null)
            fDockAllAction = new DockAllAction(this);
        return fDockAllAction;
    }
    final MJAbstractAction getSelectAction() {
        // The Select action also listens to the docked list, so docking a document enables it.
        if (fSelectAction == null) {
            fSelectAction = new SelectAction(this);
            getDockedDocuments().addListener(fSelectAction);
        }
        return fSelectAction;
    }

    void fireGroupEvent(DTGroupEvent e) {
        // Notify listeners that the group has been docked or undocked
        if (fListeners == null)
            return;
        synchronized (fListeners) {
            // Listeners are called while the vector is locked, so add and remove calls from other
            // threads wait. Event types other than DOCKED and UNDOCKED are ignored.
            for (int i = 0, listenerCount = fListeners.size(); i < listenerCount; i++) {
                DTGroupListener listener = (DTGroupListener) fListeners.get(i);
                switch(e.getType()) {
                case DTGroupEvent.DOCKED:
                    listener.groupDocked(e);
                    break;
                case DTGroupEvent.UNDOCKED:
                    listener.groupUndocked(e);
                    break;
                }
            }
        }
    }

    // **********************
    // PropertyChangeListener
    // **********************
    
    /** Notify group listeners. */
    public void propertyChange(PropertyChangeEvent e) {
        // Provider changes must reach property listeners on the event dispatch thread, so calls
        // from other threads are queued with invokeLater. Client changes keep the group's own
        // state in step instead: docked order when alphabetizing, fallback icons, and toolbar
        // arming.
        Object source = e.getSource();
        if (source instanceof DTGroupPropertyProvider) {
            if (SwingUtilities.isEventDispatchThread())
                doPropertyChange(e);
            else
                SwingUtilities.invokeLater(new DeferredPropertyChange(e));
        }
        else if (source instanceof DTClient) {
            DTClient client = (DTClient) source;
            if (e.getPropertyName() == DTClientProperty.TITLE.toString() ||
                e.getPropertyName() == DTClientProperty.SHORT_TITLE.toString()) {
                if (fAlphabetizeDocuments && getDockedDocuments().contains(client))
                    getDockedDocuments().updateOrder();
            }
            else if (e.getPropertyName() == DTClientProperty.ICON.toString()) {
                // An icon change takes both icons from that client, so the last client to change
                // its icon sets both fallbacks.
                fIcon = client.getIcon();
                fSmallIcon = client.getSmallIcon();
            }
            else if (e.getPropertyName() == DTClientProperty.SMALL_ICON.toString()) {
                fSmallIcon = client.getSmallIcon();
            }
            else if (e.getPropertyName() == DTClientProperty.TOOL_BAR.toString())
                notifyToolBars(isSelected());
        }
    }
    
    
    // **********************
    // ItemListener
    // **********************
    
    /** Notify toolbars when selection state changes */
    public void itemStateChanged(ItemEvent ie) {
        // Fired by the document container registered in getDocumentContainer; SELECTED arms the
        // toolbars, any other change disarms them.
        notifyToolBars(ie.getStateChange() == ItemEvent.SELECTED);
    }
    
    // **********************
    // Other methods
    // **********************
    
    /** Notify toolbars of selection change. */
    private void notifyToolBars(boolean armed) {
        // If any of our toolbar properties are instances of MJToolBar, call setArmed on them.
        JToolBar toolbars[] = getToolBars();
        // Toolbars that are not MJToolBar instances are left untouched.
        for (int index = 0; index < toolbars.length; index++) {
            if (toolbars[index] instanceof MJToolBar) {
                ((MJToolBar) toolbars[index]).setArmed(armed);
            }
        }
    }

    /** Compare titles */
    public boolean equals(Object a) {
        // Groups are equal when their titles match, and two null titles count as equal; hashCode
        // uses the same title, so hashed collections stay consistent.
        if (!(a instanceof DTGroup))
            return false;
        DTGroup ga = (DTGroup) a;
        String title = getTitle();
        String atitle = ga.getTitle();
        return title == atitle || title != null && title.equals(atitle);
    }
    
    /** Get hash code of title */
    public int hashCode() {
        // A null title hashes to 0.
        return getTitle() == null ? 0 : getTitle().hashCode();
    }
    
    /**
     *  Copy saved state from another DTGroup.
     */
    void updateFrom(DTGroup g) {
        // Copies saved, not live, state from g: no title, clients, provider or listeners are
        // copied. The containing frame is copied only while this group is hidden, the last
        // locations only when g has them, and the toolbar state list becomes the same list object
        // as g's.
        fPropertyDataElement = g.fPropertyDataElement;
        fPropertyClassName = g.fPropertyClassName;
        if (fLocation == null)
            fContainingFrame = g.fContainingFrame;
        fWasShowing = g.fWasShowing;
        if (g.fLastInLocation != null)
            fLastInLocation = g.fLastInLocation;
        if (g.fLastOutLocation != null)
            fLastOutLocation = g.fLastOutLocation;
        if (g.fLastDocumentLocation != null)
            fLastDocumentLocation = g.fLastDocumentLocation;
        fAlphabetizeDocuments = g.fAlphabetizeDocuments;
        fToolBarStates = g.fToolBarStates;
        fSavedFrameState = g.fSavedFrameState;
        fSavedDocumentState = g.fSavedDocumentState;
    }

    // **********************
    // XML save/restore
    // **********************
    Element toXML(Document document)
    {
        // Saves every remembered location, not just the current one.
        return toXML(document, true);
    }

    /**
     *  Convert this Group to an Element in the supplied document. If
     *   all is false, only the current context (if any) is saved.
     */
    Element toXML(Document document, boolean all)
    {
        // If there are non-singleton clients, then clone and save 
        //   a form of the last document location, excluding frame and container
        if (fDocumentCount > 0) {
            // With no docked documents, the first non-singleton client in fClients supplies the
            // location; otherwise the first docked document does. If that client's location is
            // null, the saved document location becomes null and none is written.
            if (!hasDockedDocuments()) {
                for (int i = 0, clientCount = fClients.size(); i < clientCount; i++) {
                    DTClient client = (DTClient) fClients.get(i);
                    if (!client.isSingleton()) {
                        fLastDocumentLocation = client.getLocation();
                        break;
                    }
                }
            }
            else
                fLastDocumentLocation = ((DTClient) fDockedDocuments.get(0)).getLocation();

            if (fLastDocumentLocation != null) {
                // Cloned so that clearing the frame and container does not change the client's
                // live location.
                fLastDocumentLocation = DTLocation.clone(fLastDocumentLocation);
                fLastDocumentLocation.setFrame(null);
                fLastDocumentLocation.setContainer(null);
            }
        }

        Element element = document.createElement(GROUP_TAG);
        element.setAttribute(TITLE_ATTRIBUTE, getTitle());
        if (fPropertyClassName != null)
            element.setAttribute(CLASS_ATTRIBUTE, fPropertyClassName);
        // Show records whether the group currently has a location, Dock whether it sits in the
        // main frame, and Alphabetize the ordering flag; the element constructor reads all three
        // back.
        element.setAttribute(SHOW_ATTRIBUTE, fLocation != null ? YES_VALUE : NO_VALUE);
        element.setAttribute(DOCK_GROUP_ATTRIBUTE, fContainingFrame != null && fContainingFrame.isMainFrame() ? YES_VALUE : NO_VALUE);
        element.setAttribute(ALPHABETIZE_ATTRIBUTE, fAlphabetizeDocuments ? YES_VALUE : NO_VALUE);

        // Write out toolbar states
        for (int i = 0, iCount = fToolBarStates.size(); i < iCount; i++) {
            // Null gaps are skipped, and the Index attribute lets the reader put them back.
            // Example: [s0, null, s2] writes two ToolBar elements, with Index 0 and 2, which read
            // back as [s0, null, s2].
            Object state = fToolBarStates.get(i);
            if (state != null) {
                Element toolBar = DTToolBarContainer.stateToXML(state, document);
                toolBar.setAttribute(INDEX_ATTRIBUTE, Integer.toString(i));
                element.appendChild(toolBar);
            }
        }

        // Save last group location
        if (fLastOutLocation != null && (fLocation == fLastOutLocation || all)) {
            // With all false, the floating location is written only when it is the current
            // location; the docked and document locations need all.
            Element location = fLastOutLocation.toXML(document);
            location.setAttribute(CONTEXT_ATTRIBUTE, UNDOCKED_VALUE);
            element.appendChild(location);
        }
        if (fLastInLocation != null && all) {
            Element location = fLastInLocation.toXML(document);
            location.setAttribute(CONTEXT_ATTRIBUTE, DOCKED_VALUE);
            element.appendChild(location);
        }
        if (fLastDocumentLocation != null && all) {
            Element location = fLastDocumentLocation.toXML(document);
            location.setAttribute(CONTEXT_ATTRIBUTE, DOCUMENT_VALUE);
            element.appendChild(location);
        }

        // Save frame state
        if (fSavedFrameState != null)
            element.appendChild(DTMultipleClientFrame.stateToXML(fSavedFrameState, document));

        // Save document container state
        if (fDocumentContainer != null)
            fSavedDocumentState = fDocumentContainer.getState();

        if (fSavedDocumentState != null) {
            element.appendChild(DTDocumentContainer.stateToXML(fSavedDocumentState, document));
        }

        // Save group property data if property provider is recoverable
        if (fPropertyProvider != null && fPropertyProvider instanceof DTRecoverable) {
            Element elPropertyElement = document.createElement(PROPERTY_DATA_TAG);
            ((DTRecoverable) fPropertyProvider).saveState(document, elPropertyElement);
            element.appendChild(elPropertyElement);
        }

        return element;
    }

    /** Construct a new DTGroup from an element */
    DTGroup(Desktop desktop, SimpleElement element) throws DataFormatException
    {
        // Restores saved fields only; clients, provider and location are filled in later, and
        // getPropertyProvider builds the provider from the class name and data read here.
        fDesktop = desktop;
        
        // Assert GROUP_TAG
        Assert._assert(GROUP_TAG.equals(element.getTagName()));

        // Load attributes
        fTitle = element.getAttribute(TITLE_ATTRIBUTE);
        fPropertyClassName = element.getAttribute(CLASS_ATTRIBUTE);
        fWasShowing = YES_VALUE.equalsIgnoreCase(element.getAttribute(SHOW_ATTRIBUTE));
        // Dock yes maps to the desktop's main frame; anything else leaves the frame null.
        fContainingFrame = YES_VALUE.equalsIgnoreCase(element.getAttribute(DOCK_GROUP_ATTRIBUTE)) ?
            fDesktop.getMainFrame() : null;
        fAlphabetizeDocuments = YES_VALUE.equalsIgnoreCase(element.getAttribute(ALPHABETIZE_ATTRIBUTE));

        // Load child states
        SimpleNodeList children = element.getChildNodes();
        // Every child is cast to SimpleElement; tags other than those tested below are ignored.
        int childCount = children.getLength();
        for (int i = 0; i < childCount; i++) {
            SimpleElement child = (SimpleElement) children.item(i);
            String tag = child.getNodeName();
            if ("ToolBar".equals(tag)) {
                Object state = DTToolBarContainer.stateFromXML(child);
                // Without an Index attribute the state is appended. Example: Index "3" with one
                // stored state adds nulls at 1 and 2, then the state at 3. An index below the
                // current size also just appends, and a non-numeric index ends the restore with
                // DataFormatException.
                int index = fToolBarStates.size();
                // If index is specified, jump to that index
                String value = child.getAttribute(INDEX_ATTRIBUTE);
                if (value != null && value.length() > 0) {
                    try {
                        index = Integer.parseInt(value);
                    }
                    catch (NumberFormatException ex) {
                        throw new DataFormatException("Invalid Index: " + value);
                    }
                }
                // If index is too large, extend index
                for (int j = fToolBarStates.size(); j < index; j++)
                    fToolBarStates.add(null);
                // Append the state
                fToolBarStates.add(state);
            }
            else if ("Location".equals(tag)) {
                // Contexts are compared without regard to case; a Location with an unknown context
                // is ignored.
                String context = child.getAttribute(CONTEXT_ATTRIBUTE);
                // Group is also accepted as the undocked context
                if (UNDOCKED_VALUE.equalsIgnoreCase(context) || GROUP_VALUE.equalsIgnoreCase(context))
                    fLastOutLocation = (DTFloatingLocation) DTLocation.fromXML(child);
                else if (DOCKED_VALUE.equalsIgnoreCase(context))
                    fLastInLocation = (DTNestedLocation) DTLocation.fromXML(child);
                else if (DOCUMENT_VALUE.equalsIgnoreCase(context))
                    fLastDocumentLocation = DTLocation.fromXML(child);
            }
            else if ("Frame".equals(tag))
                fSavedFrameState = DTMultipleClientFrame.stateFromXML(child);
            else if ("DocumentArea".equals(tag))
                fSavedDocumentState = DTDocumentContainer.stateFromXML(child);
            else if (PROPERTY_DATA_TAG.equals(tag)) {
                // Kept until createPropertyProvider uses it, either through the SimpleElement
                // constructor or through restoreState.
                fPropertyDataElement = child;
            }
        }
    }
    
    /**
     * Carries a provider change to the event dispatch thread for doPropertyChange.
     */
    private class DeferredPropertyChange implements Runnable {
        PropertyChangeEvent fEvent;
        DeferredPropertyChange(PropertyChangeEvent e) {
            fEvent = e;
        }
        public void run() {
            doPropertyChange(fEvent);
        }
    }
    
    /** 
     * Fire a property change event when property provider changes.
     */
    protected void doPropertyChange(PropertyChangeEvent e) {
        // The name and values are kept, but the source becomes this group, so listeners see the
        // group rather than the provider.
        forwardPropertyChange(new PropertyChangeEvent(this, e.getPropertyName(), e.getOldValue(), e.getNewValue()));
    }
    
    /**
     * Pass a property change on to listeners
     */
    protected void forwardPropertyChange(PropertyChangeEvent e) {
        if (fPropertyListeners == null)
            return;
        // After each call, a shrunken list moves the index back by the number removed. Example:
        // for [A, B, C], if A removes itself, newCount is 2 and i becomes -1, so the next step
        // reaches B at 0. Listeners added during the pass are not reached, since the count never
        // grows.
        for (int i = 0, listenerCount = fPropertyListeners.size(); i < listenerCount; i++) {
            PropertyChangeListener listener = (PropertyChangeListener) fPropertyListeners.get(i);
            listener.propertyChange(e);
            // If listener removed itself, regress a little
            int newCount = fPropertyListeners.size();
            if (newCount < listenerCount) {
                i -= (listenerCount - newCount);
                listenerCount = newCount;
            }
        }
    }
    
    /** Select action for current group. */
    static class SelectAction extends MJAbstractAction implements DTClientList.Listener {

        final DTGroup fGroup;
        
        /**
         * Position of the group in the desktop's group list when the action was built; it picks
         * the keyboard shortcut.
         */
        int fIndex;

        public SelectAction(DTGroup group) {
            // The title is padded with two leading spaces for the menu label.
            super("  " + group.getTitle());
            fGroup = group;
            fIndex = group.fDesktop.getGroups().indexOf(group);
            setAccelerator();
            setComponentName("Select" + group.getTitle());
            // Enabled when the group has documents or sits in a frame other than the main one;
            // clientAdded turns it on later, and removals do not turn it off here.
            setEnabled(group.getDocumentCount() > 0 ||
                group.getContainingFrame() != null && !group.getContainingFrame().isMainFrame());
        }
        
        void setAccelerator() {
            KeyStroke ks = null;
            // Example: index 3 gives the '3' key with the menu shortcut mask plus Shift. Index 0
            // gives '0', while 10 or more, or -1, passes null and so sets no accelerator.
            if (fIndex != -1) {
                if (fIndex <= 9)
                    ks = KeyStroke.getKeyStroke((char) ((int) '0' + fIndex), MENU_SHORTCUT_KEY_MASK | InputEvent.SHIFT_MASK);
            }
            setAccelerator(ks);
        }
    
        public void actionPerformed(ActionEvent e) {
            fGroup.select();
        }

        public void clientAdded(DTClient client, int index) {
            // Only additions matter; the other list notifications leave the enabled state as it
            // is.
            setEnabled(true);
        }

        public void clientMoved(DTClient client, int oldIndex, int newIndex) {
        }

        public void clientRemoved(DTClient client, int oldIndex) {
        }

        public void clientsReordered(DTClientList list) {
        }
    }
    
    static class DockAllAction extends MJAbstractAction {

        final DTGroup fGroup;

        public DockAllAction(DTGroup group) {
            fGroup = group;
            // The label comes from a localized pattern filled with the group title.
            setName(createLabel(group.getTitle()));
            setComponentName("DockAll" + group.getTitle());
            putValue(SMALL_ICON, Desktop.DOCK_ALL_ICON);
        }
        
        private String createLabel(String name) {
            Object args[] = { name };
            return MessageFormat.format(Desktop.sRes.getString("menuitem.DockAllInGroup"), args);
        }
        
        public void actionPerformed(ActionEvent e) {
            fGroup.dockAll();
        }
    }
    
    static class UndockAction extends MJAbstractAction {
        
        final DTGroup fGroup;
        
        public UndockAction(DTGroup group) {
            fGroup = group;
            setName(createLabel(group.getTitle()));
            setComponentName("Undock" + group.getTitle());
            putValue(SMALL_ICON, Desktop.UNDOCK_ICON);
        }
        
        private String createLabel(String name) {
            // The title is passed with a leading ampersand, and the resource pattern first goes
            // through MJUtilities.exciseAmpersand.
            Object args[] = { "&" + name };
            return MessageFormat.format(MJUtilities.exciseAmpersand(Desktop.sRes.getString("menuitem.UndockThis")), args);
        }
        
        public void actionPerformed(ActionEvent e) {
            // The desktop moves the group; setLocation later fires the matching group event.
            fGroup.fDesktop.setGroupDocked(fGroup, false);
        }
    }
    
    static class DockAction extends MJAbstractAction {
    
        final DTGroup fGroup;
    
        public DockAction(DTGroup group) {
            fGroup = group;
            setName(createLabel(group.getTitle()));
            setComponentName("Dock" + group.getTitle());
            putValue(SMALL_ICON, Desktop.DOCK_ICON);
        }

        private String createLabel(String name) {
            Object args[] = { name };
            return MessageFormat.format(Desktop.sRes.getString("menuitem.DockThis"), args);
        }
        
        public void actionPerformed(ActionEvent e) {
            fGroup.fDesktop.setGroupDocked(fGroup, true);
        }
    }

    
    static class CloseDocumentsAction extends MJAbstractAction {

        final DTGroup fGroup;
        /**
         * True limits closing to the docked list; false closes every client from
         * getClientCollection.
         */
        boolean fDockedOnly;
        
        public CloseDocumentsAction(DTGroup group, boolean dockedDocumentsOnly) {
            fGroup = group;
            fDockedOnly = dockedDocumentsOnly;
            setName(createLabel(group.getTitle()));
            setComponentName("Close" + group.getTitle());
            putValue(SMALL_ICON, Desktop.CLOSE_ICON);
        }
        
        private String createLabel(String name) {
            Object args[] = { name };
            return MessageFormat.format(Desktop.sRes.getString("menuitem.CloseThis"), args);
        }

        public void actionPerformed(ActionEvent e) {
            // Close immediately if ctrl-key is held down
            if ((e.getModifiers() & InputEvent.CTRL_MASK) != 0 && !(e.getSource() instanceof JMenuItem)) {
                if (fDockedOnly)
                    fGroup.getCloseDockedTransaction().close();
                else
                    fGroup.getCloseAllTransaction().close();
            }
            // Otherwise, close with confirmation
            else if (fDockedOnly)
                fGroup.attemptCloseDocked();
            else
                fGroup.attemptCloseAll();
        }
    }
    
    static class CloseAction extends MJAbstractAction {

        final DTGroup fGroup;
        
        public CloseAction(DTGroup group) {
            fGroup = group;
            setName(createLabel(group.getTitle()));
            setComponentName("Close" + group.getTitle());
            putValue(SMALL_ICON, Desktop.CLOSE_ICON);
        }
        
        private String createLabel(String name) {
            Object args[] = { name };
            return MessageFormat.format(Desktop.sRes.getString("menuitem.CloseThis"), args);
        }

        public void actionPerformed(ActionEvent e) {
            // Close group with confirmation
            fGroup.fDesktop.closeGroup(fGroup, false, true);
        }
    }
    
}
