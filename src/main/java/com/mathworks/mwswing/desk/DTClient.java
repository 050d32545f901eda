package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJStatusBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.mwswing.StringTrimmer;
import com.mathworks.util.Assert;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.DataFormatException;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
    A client of the docktop desktop. A client wraps a component (or the class
    name of a component that is created lazily) together with its title,
    locations, tool bar states and the actions used to select, toggle, dock,
    undock and close it.

    <p>When a client is selected, its DTInternalFrame within the desktop
    becomes selected.</p>

    <p class="warn"><bold>NOTE:</bold> This class expects to be used from the
    Swing event dispatching thread like all other Swing classes.</p>
 */
public class DTClient implements PropertyChangeListener,
                                 ItemListener,
                                 Comparable,
                                 DTWindowActivator,
                                 DTAsyncWindowCloser,
                                 DTSelectable,
                                 DTToolBarContainer.Listener
{
    ///////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// Fields
    ////////////////////////////////////////////////////////

    private Desktop  fDesktop;
    private Component fComponent;
    private DTClientPropertyProvider fPropertyProvider;
    private String fTitle;
    private String fGroupTitle; // group title restored from saved state.
    private boolean fIsSingleton = true;
    private DTInternalFrame fInternalFrame;
    private DTGroup fGroup;

    private Vector fListeners;
    
    private List fPropertyListeners;

    private DTLocation fLocation;
    private DTLocation fLastLocation;
    private DTLocation fLastDockedLocation;
    private DTFloatingLocation fLastUndockedLocation;
    private DTFloatingLocation fLastFloatingInLocation;

    private ActionListener fPreSelectionListener;

    private int fSelectionOrder;

    private DTCloseReplyListener fCloseReplyListener;
    private boolean fDockStateChangePending; // set when an updated last location changed dock state

    private List fToolBarStates = new ArrayList();
    private boolean fSaveStatusBarVisible = true;

    private volatile boolean fHasBeenFlushed;

    // These fields are used instead of fComponent if the actual component is not 
    // instantiated yet.
    private String fComponentClassName;
    private SimpleElement fInitialDataElement;

    // show pending = restored as showing, but not yet given a location.
    private boolean fShowPending;

    // True once the client has been given a location and until it is closed.
    private boolean fIsOpen;

    private boolean fIsClosing;
    private boolean fWasShowingWhenCloseInitiated;

    private boolean fSelectWithoutFocus;
    private Component fSavedFocusOwner;

    private CloseAction fCloseAction;
    private DockAction fDockAction;
    private UndockAction fUndockAction;
    private ToggleAction fToggleAction;
    private SelectAction fSelectAction;

    // Cache of 16x16 versions of large icons.
    private static Map sReducedIcons = new HashMap();

    ///////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// Constants
    ////////////////////////////////////////////////////////
    static final String SELECTED_PROPERTY = "Client Selected";

    static final String CLIENT_TAG = "Client";

    private static final String TITLE_ATTRIBUTE = "Title";
    private static final String CLASS_ATTRIBUTE = "Class";
    private static final String GROUP_ATTRIBUTE = "Group";
    private static final String SINGLETON_ATTRIBUTE = "Singleton";
    private static final String YES_VALUE = "yes";
    private static final String NO_VALUE = "no";
    private static final String SHOW_ATTRIBUTE = "Show";
    private static final String DOCK_ATTRIBUTE = "Dock";
    private static final String STATUS_BAR_ATTRIBUTE = "StatusBarShowing";
    private static final String SELECTION_ORDER_ATTRIBUTE = "SelectionOrder";
    private static final String CONTEXT_ATTRIBUTE = "Context";
    private static final String DOCKED_VALUE = "docked";
    private static final String UNDOCKED_VALUE = "undocked";
    private static final String FLOATING_IN_VALUE = "floatingIn";

    private static final String CLIENT_DATA_TAG = "ClientData";


    ///////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// Constructors
    ////////////////////////////////////////////////////////

    /**
        Create a new DTClient for the specified component.
        @param desktop The desktop to which this client belongs.
        @param component Component to associate with this client.
        @param title Title of this client.
    */
    DTClient(final Desktop desktop, final Component component, final String title)
    {
        fDesktop = desktop;
        fTitle = title;
        setComponent(component);
    }
    
    /**
        Creates a client, but delays creation of the client's component until the 
        component is actually needed.
        @param desktop The desktop to which this client belongs.
        @param componentClassName The fully qualified class name of the component to be 
        created for this client.
        @param title The title of the client.
    */
    public DTClient(final Desktop desktop, final String componentClassName, 
		    final String title)
    {
        fDesktop = desktop;
		fComponentClassName = componentClassName;
		fTitle = title;
    }

    ///////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// Other Methods
    ////////////////////////////////////////////////////////
    
    /**
        Add a client listener to this client. Does nothing if the listener is already
        added.
    */
    public void addClientListener(DTClientListener listener)
    {
        if (fListeners == null)
        {
            fListeners = new Vector();
        }
        // The lock is taken on the vector itself, the same one that fireClientEvent, canClose and
        // close use.
        synchronized (fListeners) {
            if (!fListeners.contains(listener))
            {
                fListeners.add(listener);
            }
        }
    }

    /**
        Remove a client listener from this client. Does nothing if the client listener
        isn't actually added.
     */
    public void removeClientListener(DTClientListener listener)
    {
        if (fListeners != null)
        {
            fListeners.remove(listener);
        }
    }

    /**
        Add a property change listener that is notified of property changes
        forwarded from the component and of selection changes of this client.
        @param listener The listener to add.
    */
    void /* NOT PUBLIC */ addPropertyListener(PropertyChangeListener listener)
    {
        if (fPropertyListeners == null)
        {
            fPropertyListeners = new ArrayList();
        }
        if (!fPropertyListeners.contains(listener))
        {
            fPropertyListeners.add(listener);
        }
    }
    
    void /* NOT PUBLIC */ removePropertyListener(PropertyChangeListener listener)
    {
        if (fPropertyListeners != null)
        {
            fPropertyListeners.remove(listener);
        }
    }
    
    /**
        Adds an ActionListener that will be notified immediately before the client
        component is selected for display. The listener is called with an ActionEvent
        whose source is the DTClient. To remove the listener use
        removePreSelectionListener().
	@see	#removePreSelectionListener
	*/
    public synchronized void addPreSelectionListener(ActionListener l)
    {
        // The multicaster chain is null while no listener is registered.
        fPreSelectionListener = AWTEventMulticaster.add(fPreSelectionListener, l);
    }
    
    /**
        Remove the specified pre-selection listener. Does nothing if the
        specified listener isn't present.
	@see	#addPreSelectionListener
    */
    public synchronized void removePreSelectionListener(ActionListener l)
    {
        fPreSelectionListener = AWTEventMulticaster.remove(fPreSelectionListener, l);
    }


    /**
        Set the GUI component to associate with this client.
        @param component Component to associate with this client.
    */
    public final void setComponent(Component component)
    {
        // Setting the same component again does nothing, so no listeners are added twice.
        if (fComponent != component)
        {
            // The old provider is detached first so that the old component's property changes no
            // longer reach this client.
            if (fPropertyProvider != null)
            {
                fPropertyProvider.removePropertyChangeListener(this);
                fPropertyProvider = null;
            }
            
            if (component != null) {
	        // The class name is taken from the actual component. equals, hashCode and toXML use
	        // it.
	        fComponentClassName = component.getClass().getName();
	        // A component that is neither a provider nor a JComponent gets no provider. Every
	        // property getter then returns its default.
	        if (component instanceof DTClientPropertyProvider)
	        {
	            fPropertyProvider = (DTClientPropertyProvider) component;
	        } else
	            if( component instanceof JComponent) {
	            fPropertyProvider = new PropertyBridge((JComponent) component);
	        }
	        if (fPropertyProvider != null)
	        {
	            // MULTIPLE_INSTANCES is read only when a component is set. If the property is
	            // absent, fIsSingleton keeps its current value, which starts as true. Later
	            // changes to the property do not change it.
	            Boolean isMulti = (Boolean) fPropertyProvider.getClientProperty(DTClientProperty.MULTIPLE_INSTANCES);
	            if (isMulti != null)
	            {
	                fIsSingleton = !isMulti.booleanValue();
	            }
	            fPropertyProvider.addPropertyChangeListener(this);
	        }
	    }
            
            // The field is assigned before updateClientComponent, so that the frame picks up the
            // new component.
            fComponent = component;
            
            if (fInternalFrame != null)
            {
                fInternalFrame.updateClientComponent();
            }
            
            // Only non-singletons are listed in the window registry. They stay hidden there until
            // they have a location.
            if (!isSingleton())
            {
                fDesktop.getWindowRegistry().addActivator(this);
                if (fLocation == null) fDesktop.getWindowRegistry().setVisible(this, false);
            }

            // The action names are refreshed because the short title may now come from the new
            // component's properties.
            if (fCloseAction != null)
            {
                fCloseAction.updateName(getShortTitle());
            }
            if (fDockAction != null)
            {
                fDockAction.updateName(getShortTitle());
            }
            if (fUndockAction != null)
            {
                fUndockAction.updateName(getShortTitle());
            }
            if (fSelectAction != null)
            {
                fSelectAction.setName(getShortTitle());
            }
            if (fToggleAction != null)
            {
                fToggleAction.setName(getShortTitle());
            }
        }
    }


    /**
        Get the desktop for this client.
        @return Desktop for this client.
    */
    public Desktop getDesktop()
    {
        return fDesktop;
    }


    /**
        Get the GUI component associated with this client.
        @return Component associated with this client.
    */
    public Component getComponent()
    {
        return fComponent;
    }
    
    public String getComponentClassName()
    {
        return fComponentClassName;
    }
    
    /**
        Get a name for this client. It is taken first from the component 
        itself, and then from the short title.
     */
    String getComponentName()
    {
    	String name = null;
    	if( fComponent != null) {
            name = fComponent.getName();
    	}
    	if( name == null) {
            name = getShortTitle();
        }
    	// The fallback name is used when the component and the title both give null.
    	return name == null ? "UnnamedClient" : name;
    }

    /**
        Creates the component from the component class name. A constructor taking the
        saved client data is tried first, then a public static getInstance method, then
        the default constructor.
     */
    Component /* NOT PUBLIC */ createComponent()
    {
        Component component = null;
        try
        {
            Class componentInterface;
			
            // A missing class throws here and ends in the catch below, which makes this method
            // return null.
            componentInterface = Class.forName(fComponentClassName);
            if (componentInterface != null)
            {
                // The constructor taking a SimpleElement is tried only when saved client data
                // exists.
                if (fInitialDataElement != null) { 
                    try{
                        Constructor constructor
                            = componentInterface.getConstructor(SimpleElement.class);
                        if (constructor != null)
                        {
                            Object[] args = new Object[1];
                            args[0] = fInitialDataElement;
                            component = (Component)constructor.newInstance(args);
                            if (component != null)
                            {
				// The data has been consumed by the constructor.
                                fInitialDataElement = null;
                                return component;
                            }
                        }
                    }
                    catch (NoSuchMethodException e)
                    {
                        // fall through to the other ways of creating the component
                    }
                }
                    
                try{
                    Method getInstanceMethod = componentInterface.getMethod("getInstance", null);
                    if (getInstanceMethod != null)
                    {
                        int modifiers = getInstanceMethod.getModifiers();
                        if (!Modifier.isPublic(modifiers))
                        {
                            System.out.println(fComponentClassName + " has a getInstance method but it's not public");
                        }
                        else if (!Modifier.isStatic(modifiers))
                        {
                            System.out.println(fComponentClassName + " has a getInstance method but it's not static");
                        }
                        else
                        {
                            // The method is invoked with a null target because it is static.
                            component = (Component)getInstanceMethod.invoke(null, null);
                        }
                    }
                }
                catch (NoSuchMethodException e)
                {
                    // If there's no getInstance method that's okay, we'll try a
                    // constructor next.
                }

                // The public no-argument constructor is the fallback. It is used when getInstance
                // is absent, unusable, or returned null.
                if (component == null)
                {
                    component = (Component)componentInterface.newInstance();
                }
            }
        }
        catch (Exception e)
        {
            // An InvocationTargetException wraps what the constructor or getInstance threw. A
            // DTUnableToOpenException from the component is a deliberate refusal and is not
            // logged.
            Throwable cause = null;
            if (e instanceof InvocationTargetException)
            {
                cause = ((InvocationTargetException) e).getTargetException();
            }
            
            if (!(cause instanceof DTUnableToOpenException)) {
                System.out.println("Unable to create " + fComponentClassName + ", due to:");
                System.out.println(e.toString());
                if (cause != null)
                {
                    System.out.println(cause);
                }
            }
            
            // Every failure yields null. prepareToShowComponent then puts an error label in place
            // of the component.
            component = null; 
        }
        
        // Saved data not consumed by a constructor goes to restoreState. Both paths clear it, so
        // the data is applied at most once.
        if (component instanceof DTRecoverable &&
            fInitialDataElement != null)
        {
            ((DTRecoverable)component).restoreState(fInitialDataElement);
            fInitialDataElement = null;
        }

        return component;
    }

    /**
        Puts a placeholder component into the client. Used when the actual component is 
        not instantiated yet.
     */
    void createSurrogateComponent()
    {
        fComponent = new SurrogateComponent(this);
    }

    boolean hasSurrogateComponent()
    {
        return (fComponent instanceof SurrogateComponent);
    }
    
    /**
        Releases the resources held by this client. This method should not be called
        unless it is done as a part of a full cleanup, and no further calls to this
        object will be made.
     */
    void /* NOT PUBLIC */ flush()
    {
        // The flag is set first so that queued property changes and focus requests that run later
        // return early.
        fHasBeenFlushed = true;

        if (!isSingleton())
        {
            fDesktop.getWindowRegistry().removeActivator(this);
        }
        if (fPropertyProvider != null)
        {
            fPropertyProvider.removePropertyChangeListener(this);
            fPropertyProvider = null;
        }

        if (fCloseReplyListener != null)
        {
            // A pending deferred close request is answered with a grant before its listener is
            // dropped.
            fCloseReplyListener.closeReply(this, true);
        }
        fCloseReplyListener = null;

        fComponent = null;
        fInternalFrame = null;
        fGroup = null;

        fCloseAction = null;
        fDockAction = null;
        fUndockAction = null;
        fToggleAction = null;
        fSelectAction = null;

        fSavedFocusOwner = null;

        if (fListeners != null)
        {
            fListeners.clear();
        }
        if (fPropertyListeners != null)
        {
            fPropertyListeners.clear();
        }
    }
    
    /**
        WARNING: If this returns true, then flush has been called, and this 
        DTClient must not be used anymore.
     */
    boolean hasBeenFlushed() {
    	return fHasBeenFlushed;
    }
    
    void setSingletonIndex(int index)
    {
        if (fSelectAction == null)
        {
            // The select action is created if needed so that the index is not lost.
            getSelectAction();
        }
        fSelectAction.updateIndex(index);
    }


    /**
        Get the DTInternalFrame associated with this client.
        @return DTInternalFrame associated with this client.
    */
    DTInternalFrame getInternalFrame()
    {
        if (fInternalFrame == null)
        {
            fInternalFrame = new DTInternalFrame(this);
            // The frame listeners are added once, when the frame is created.
            fInternalFrame.addItemListener(this);

            fInternalFrame.getToolBarContainer().addListener(this);
        }
        return fInternalFrame;
    }


    /**
        Selects or deselects the client and, when selecting, requests focus for
        its component.
     */
    public void setSelected(boolean selected)
    {
        setSelected(selected, true);
    }

    /**
        Selects (or deselects) the client; a flag controls whether focus should be
        requested.
     */
    void setSelected(boolean selected, boolean requestFocus)
    {
        // The real component is created before any selection change, because the frame is about to
        // show it.
        prepareToShowComponent();

        if (selected)
        {
            // Pre-selection listeners are notified here only when the frame is not showing yet.
            if (fPreSelectionListener != null &&
                (fInternalFrame == null || !fInternalFrame.isShowing()))
            {
                fPreSelectionListener.actionPerformed(
                    new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "preselection"));
            }
        }

        // itemStateChanged reads this flag to skip its deferred focus request, and then resets it.
        fSelectWithoutFocus = !requestFocus;

        if (fInternalFrame != null)
        {
            // Selecting an already selected frame produces no item event, so focus has to be
            // requested directly.
            if (selected && requestFocus && fInternalFrame.isSelected())
            {
                // Already selected, but the focus owner may be something other
                // than the desired component, so request focus anyway.
                requestFocusLater();
            }
            else
            {
                if (!selected)
                {
                    // Focus is remembered before deselection so that requestFocus can restore it
                    // later.
                    saveFocus();
                }
                fInternalFrame.setSelected(selected);
            }
        }
    }
    

    /**
        Whether this client's internal frame is selected.
     */
    public boolean isSelected()
    {
        return fInternalFrame != null && fInternalFrame.isSelected();
    }

    /**
        Called when the component is about to be shown. If we have a surrogate
        component, the real component is created now.
     */
    void /* NOT PUBLIC */ prepareToShowComponent()
    {
        // Only a surrogate triggers creation. Once it has been replaced, this method does nothing.
        if (fComponent instanceof SurrogateComponent)
        {
            DTFrame frame = fDesktop.getMainFrame();
            Cursor originalCursor = null;
            
            if (frame != null)
            {
                originalCursor = frame.getCursor();
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
            
            Component component = fDesktop.createClientComponent(this);
            // On failure a label with the localized error is installed. The surrogate is gone
            // afterwards, so creation is not retried on every selection.
            if (component == null)
            {
                Object[] args = {getShortTitle()};
                String failedString = MessageFormat.format(Desktop.sRes.getString("error.CreationFailed"), args);
				component = new MJLabel(failedString, SwingConstants.CENTER);
			}
            // The component is set before registerClientComponent is called, so the desktop sees
            // the real component.
            setComponent(component);
            fDesktop.registerClientComponent(this);

            if (frame != null)
            {
                frame.setCursor(originalCursor);
            }
        }
    }

    /**
        Requests focus for the component unless focus is already within this
        client's internal frame.
     */
    void /* NOT PUBLIC */ requestFocus()
    {
        requestFocus(false);
    }

    /**
        @param forceFocusRequest If true, focus is requested regardless of the
        current focus owner.
     */
    void /* NOT PUBLIC */ requestFocus(boolean forceFocusRequest)
    {       
        if (fComponent != null)
        {
            Component currentFocusOwner = forceFocusRequest ?
                                          null :
                                          KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();

            // Focus is moved only when it is outside this frame, on the frame itself, or on a
            // scroll bar. Focus already on another component inside the frame is left alone.
            if (currentFocusOwner == null ||
                currentFocusOwner instanceof JScrollBar ||
                currentFocusOwner == fInternalFrame ||
                !SwingUtilities.isDescendingFrom(currentFocusOwner, fInternalFrame))
            {
                if (fSavedFocusOwner != null &&
                    fSavedFocusOwner.isShowing() &&
                    SwingUtilities.isDescendingFrom(fSavedFocusOwner, fInternalFrame))
                {
                    // Restore focus to the component that had it before the client
                    // was deselected.
                    fSavedFocusOwner.requestFocus();
                }
                else
                {
                    fComponent.requestFocus();
                }
                // A saved focus owner is used at most once.
                fSavedFocusOwner = null;
            }
        }
    }
    
    // Remembers the current focus owner if it is inside this client's internal frame,
    // so focus can be restored when the client is selected again.
    void /* NOT PUBLIC */ saveFocus()
    {
        if (isSelected())
        {
            fSavedFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
            // Only a component inside this frame that is not itself an internal frame is
            // remembered.
            if (fSavedFocusOwner != null &&
                (fSavedFocusOwner instanceof DTInternalFrame ||
                 !SwingUtilities.isDescendingFrom(fSavedFocusOwner, fInternalFrame)))
            {
                fSavedFocusOwner = null;
            }
        }
    }

    /**
        Same thing as requestFocus, but asynchronous.
     */
    void /* NOT PUBLIC */ requestFocusLater()
    {
        SwingUtilities.invokeLater(new DTClient.DeferredFocusRequest());
    }


    /**
        Set the group for this client.
        @param group The group for this client.
    */
    void /* NOT PUBLIC */  setGroup(DTGroup group)
    {
        fGroup = group;
    }


    /**
        Get the group for this client.
        @return Group for this client.
    */
    DTGroup /* NOT PUBLIC */ getGroup()
    {
        return fGroup;
    }


    /**
        Set this client's location. This method is called by the
        <code>Desktop</code> when the location changes. The client should not
        call this method.
        @param location New location.
    */
    synchronized void /* NOT PUBLIC */  setLocation(DTLocation location)
    {
        // Keep the select action checked for maximized floating-in locations.
        if (fSelectAction != null &&
            location instanceof DTFloatingLocation)
        {
            // This runs before the early return, so the select action's check state is refreshed
            // even when the same floating location is set again, for example after its maximized
            // state changed. getInternalFrame creates the frame if it does not exist yet.
            boolean isSelected = getInternalFrame().isSelected();
            boolean isMaximized = ((DTFloatingLocation)location).isMaximized();
            fSelectAction.setSelected(isSelected || isMaximized);
        }

        if (location == fLocation ) return;
    
        fLocation = location;

        if (fToggleAction != null)
        {
            fToggleAction.setSelected(location != null);
        }
        if (fSelectAction != null)
        {
            fSelectAction.setEnabled(location != null);
        }
        if (!isSingleton())
        {
            fDesktop.getWindowRegistry().setVisible(this, fLocation != null);
        }

        // The previous last location is captured before it is overwritten. It decides below
        // whether a docked or undocked event is due.
        DTLocation lastLocation = fLastLocation;

        if (location != null) // it is either docked or undocked
        {
            fShowPending = false;
            fLastLocation = location;

            if (fLocation.isDocked())
            {
                fLastDockedLocation = fLocation;
                if (fLocation instanceof DTFloatingLocation)
                {
                    fLastFloatingInLocation = (DTFloatingLocation)fLocation;
                }
            }
            else // -> undocked
            {
                // An undocked location must be a DTFloatingLocation; any other kind fails this
                // cast.
                fLastUndockedLocation = (DTFloatingLocation)fLocation;
            }
        }

        // Release the frames and containers cached by locations that are not current.
        if (fLastUndockedLocation != fLocation &&
            fLastUndockedLocation != null)
        {
            fLastUndockedLocation.setFrame(null);
            fLastUndockedLocation.setContainer(null);
        }
        if (fLastDockedLocation != fLocation &&
            fLastDockedLocation != null)
        {
            fLastDockedLocation.setFrame(null);
            fLastDockedLocation.setContainer(null);
        }
        if (fLastFloatingInLocation != fLocation &&
            fLastFloatingInLocation != null)
        {
            fLastFloatingInLocation.setFrame(null);
            fLastFloatingInLocation.setContainer(null);
        }
        if (fLastLocation != fLocation &&
            fLastLocation instanceof DTFloatingLocation)
        {
            fLastLocation.setFrame(null);
            fLastLocation.setContainer(null);
        }
        
        if (location != null)
        {
            // Relocated is fired only when the client was already open before this call. The first
            // placement fires opened, plus docked or undocked, but not relocated.
            boolean oldIsOpen = fIsOpen;
            
            if (!fIsOpen)
            {
                fIsOpen = true;
                fireClientEvent(new DTClientEvent(fComponent, DTClientEvent.OPENED));
            }
            
            // Docked fires on the first placement, on a move from an undocked location, or when
            // updateFrom flagged a dock-state change.
            if (location.isDocked() &&
               (lastLocation == null || 
                lastLocation.isDocked() == false ||
                fDockStateChangePending) )
            {
                fireClientEvent(new DTClientEvent(fComponent, DTClientEvent.DOCKED));
            }
            else if (!location.isDocked() &&
                       (lastLocation != null &&
                        lastLocation.isDocked() ||
                        fDockStateChangePending))
            {
                fireClientEvent(new DTClientEvent(fComponent, DTClientEvent.UNDOCKED));
            }
            
            // The pending flag is consumed by the first non-null location. Setting a null location
            // fires no events here.
            fDockStateChangePending = false;
            
            if (oldIsOpen == true)
            {
                fireClientEvent(new DTClientEvent(fComponent, DTClientEvent.RELOCATED));
            }
        }
    }


    /**
        Get this client's location.
        @return Location.
    */
    synchronized DTLocation getLocation()
    {
        return fLocation;
    }


    /**
        Get this client's last location.
        @return Last location.
    */
    synchronized DTLocation /* NOT PUBLIC */ getLastLocation()
    {
        return fLastLocation;
    }


    /**
        Get this client's last docked location.
        @return Last docked location.
    */
    synchronized DTLocation /* NOT PUBLIC */ getLastDockedLocation()
    {
        return fLastDockedLocation;
    }


    /**
        Get this client's last undocked location.
        @return Last undocked location.
    */
    synchronized DTFloatingLocation /* NOT PUBLIC */ getLastUndockedLocation()
    {
        return fLastUndockedLocation;
    }


    /**
        Get this client's last floating in location.
        @return Last floating in location.
    */
    synchronized DTFloatingLocation /* NOT PUBLIC */ getLastFloatingInLocation()
    {
        return fLastFloatingInLocation;
    }

    public synchronized void setLastLocation(DTLocation lastLocation)
    {
        fLastLocation = lastLocation;
    }


    public synchronized void setLastDockedLocation(DTLocation lastDockedLocation)
    {
        fLastDockedLocation = lastDockedLocation;
    }

    // Locations that are not floating locations are ignored.
    public synchronized void setLastUndockedLocation(DTLocation location)
    {
        if (location instanceof DTFloatingLocation)
            fLastUndockedLocation = (DTFloatingLocation)location;
    }


    /**
        Test if the client is showing in the desktop. This method simply returns whether
        the client's location is null or not. It does not check whether the client's
        location frame is actually visible.
        @return True if this client is currently showing, false otherwise.
    */
    boolean /* NOT PUBLIC */ isShowing()
    {
        return fLocation != null;
    }

    // Like isShowing, but an undocked client also requires its frame to be visible.
    private boolean isReallyShowing()
    {
        // An undocked location must have a frame.
        return fLocation != null &&
            (fLocation.isDocked() ||
             fLocation.getFrame().isVisible());
    }

    /**
        Whether the client was restored as showing but has not been given a location yet.
     */
    boolean /* NOT PUBLIC */ showPending()
    {
        return fShowPending;
    }

    
    /**
        Sets selection ordering.
        @param index Order index.
     */
    void /* NOT PUBLIC */ setSelectionOrder(int index)
    {
        fSelectionOrder = index;
    }
    
    /**
        Gets selection ordering.
        @return Order index.
     */
    int /* NOT PUBLIC */ getSelectionOrder()
    {
        return fSelectionOrder;
    }

    /**
        Saves the state of each tool bar in the internal frame's tool bar container.
	@see #getToolBarStates
    */
    void /* NOT PUBLIC */ saveToolBarStates()
    {
        if (fInternalFrame == null)
        {
            return;
        }

        DTToolBarContainer toolBarHost = fInternalFrame.getToolBarContainer();
        fToolBarStates.clear();
        int count = toolBarHost.getToolBarCount(); // there is one state per toolbar
        for (int i = 0; i < count; i++)
        {
            fToolBarStates.add(toolBarHost.getState(i));
        }
    }

    /**
        The saved tool bar states, in tool bar order.
    */
    List getToolBarStates()
    {
        return fToolBarStates;
    }

    /**
        Stores whether the status bar is visible.
     */
    void saveStatusBarVisible(boolean visible)
    {
        fSaveStatusBarVisible = visible;
    }

    /**
        Client status bar show state.
    */
    boolean wasStatusBarVisible()
    {
        return fSaveStatusBarVisible;
    }

    /**
        Asks the client if it can be closed. A deferred reply closes the client
        once it is approved.
        @return True if the client approved closing right away.
     */
    public boolean canClose()
    {
        // A deferred answer (MAYBE) makes this method return false. The close then happens later,
        // inside the reply listener, and only if it was granted.
        return canClose(new DTCloseReplyListener() {
                public void closeReply(DTAsyncWindowCloser window, boolean grantClose)
                {
                    if (grantClose) window.close();
                }
            }
            ) == YES;
    }

    /**
        Asks the client if it can be closed. Close can be vetoed for various
        reasons, for example unsaved changes or a running process.
        @return 0 if the client vetoed closing, 1 if the client can be closed, or
	2 if the client would like more time to consider if it can be closed; the
	reply is then given through the listener.
     */
    public int canClose(DTCloseReplyListener listener)
    {
        // The reply listener is stored before any listener runs. A listener that needs time can
        // later answer by putting this same listener object as the value of VETO_CLOSE or
        // APPROVE_CLOSE. doPropertyChange matches that value by identity against this field and
        // then calls closeReply.
        fCloseReplyListener = listener;

        boolean veto = false;
        boolean defer = false;
        
        // This is recorded for close(). A non-singleton that was showing here but is no longer
        // showing when the deferred reply arrives is then left alone.
        fWasShowingWhenCloseInitiated = isReallyShowing();

        if (fPropertyProvider != null)
        {
            // Reset the close properties so earlier replies don't affect this request.
            fPropertyProvider.putClientProperty(DTClientProperty.VETO_CLOSE, null);
            fPropertyProvider.putClientProperty(DTClientProperty.DEFER_CLOSE, null);
            fPropertyProvider.putClientProperty(DTClientProperty.APPROVE_CLOSE, null);
        }
 
        DTClientEvent event = new DTClientEvent(
                fComponent,
                DTClientEvent.CLOSING);

        if (fListeners != null)
        {
            // Without a property provider no listener can veto or defer, so this path always ends
            // with result YES.
            if (fPropertyProvider == null)
            {
                fireClientEvent(event);
            }
            else
            {
                // The event carries the reply listener so that a deferring listener can hand it
                // back later as the value of VETO_CLOSE or APPROVE_CLOSE.
                event.setData(fCloseReplyListener);
                
                DTClientListener[] listeners;
                synchronized (fListeners)
                {   
                	// The listeners are copied under the vector's lock so the loop runs on a
                	// stable array. The array is sized to the list, so toArray fills it and
                	// returns it.
                    listeners = (DTClientListener[]) fListeners.toArray(new DTClientListener[fListeners.size()]);
                }
                
                // The loop stops at the first veto, so later listeners are not asked. A deferral
                // recorded earlier does not prevent a later veto, and a veto always wins: the
                // result is NO.
                for (int i = 0; i < listeners.length && !veto; i++)
                {
                    listeners[i].clientClosing(event);

                    // Check the close properties after every listener has returned.
                    if (fPropertyProvider != null)
                    {
                        Object closeVetoProperty = fPropertyProvider.getClientProperty(DTClientProperty.VETO_CLOSE);
                        // Any non-null value other than Boolean.FALSE counts as a veto, and that
                        // includes a reply listener object.
                        if (closeVetoProperty != null && !closeVetoProperty.equals(Boolean.FALSE))
                        {
                            veto = true;
                        }
                        else if (fPropertyProvider.getClientProperty(DTClientProperty.DEFER_CLOSE) != null)
                        {
                            defer = true;
                        }
                    }
                }
            }
        }
        
        // NO = veto, MAYBE = defer, YES = approve
        int result = veto ? NO :
                (defer ? MAYBE : YES);
        
        if (result != MAYBE)
        {
            // The reply listener is only needed for a deferred reply.
            fCloseReplyListener = null;
        }
        
        return result;
    }

    /**
        Closes the client without asking whether it may be closed.
     */
    public void close()
    {
        // fIsOpen is cleared first, so that the next setLocation with a non-null location fires
        // the opened event again.
        fIsOpen = false;

        if (!isSingleton() && !isReallyShowing() && fWasShowingWhenCloseInitiated)
        {
            // The client stopped showing while the close was pending.
            return;
        }

        DTClientEvent event = new DTClientEvent(
                fComponent,
                DTClientEvent.CLOSED);

        // While the close notifications run, attemptClose calls made by listeners return without
        // doing anything.
        fIsClosing = true;

        if (!isSingleton())
        {
            // The listeners are copied before the client is removed from the desktop. They are
            // then notified from that copy, after removal, and not through fireClientEvent.
            DTClientListener[] listeners;
            if (fListeners == null)
            {
                listeners = new DTClientListener[0];
            }
            else
            {
                synchronized (fListeners)
                {
                    listeners = (DTClientListener[]) fListeners.toArray(new DTClientListener[fListeners.size()]);
                }
            }

            fDesktop.getWindowRegistry().removeActivator(this);
            fDesktop.removeClient(this);

            for (int i = 0; i < listeners.length; i++)
                listeners[i].clientClosed(event);
        } else {
            // Singletons stay registered with the desktop. They are only hidden, and then receive
            // the closed event through fireClientEvent.
            fDesktop.setClientShowing(this, false, null, false);
        
            fireClientEvent(event);
        }

        fIsClosing = false;
    }


	boolean /* NOT PUBLIC */ isClosing()
	{
		return fIsClosing;
	}


    /**
        Asks whether the client can be closed and closes it if so. Does nothing
        while a close is already in progress or a close reply is pending.
     */
    void /* NOT PUBLIC */ attemptClose()
    {
        // A non-null reply listener means a deferred answer is still pending, so a second request
        // is ignored until that answer arrives.
        if (fIsClosing || fCloseReplyListener != null) return;
        fIsClosing = true;
        if (canClose())
        {
            close();
        }
        // The flag is reset even when the close was deferred. From here on, the pending state is
        // tracked only by fCloseReplyListener.
        fIsClosing = false;
    }


    /**
        Gets the client's title. 
        Returns the property DTClientProperty.TITLE's value if set, otherwise the
        title passed to the constructor.
        @return Title for this client.
    */
    public String getTitle()
    {
        String title = null;
        if (fPropertyProvider != null)
        {
            title = (String) fPropertyProvider.getClientProperty(DTClientProperty.TITLE);
        }
        return title == null ? fTitle : title;
    }
    
    
    public String getShortTitle()
    {
        String title = null;
        if (fPropertyProvider != null)
        {
            title = (String) fPropertyProvider.getClientProperty(DTClientProperty.SHORT_TITLE);
        }
        return title == null ? getTitle() : title;
    }
    
    /**
     * Gets the large icon of this client.
     * @return An icon or null if no icon is provided.
     */
    Icon getIcon()
    {
        Icon icon = null;
        
        if (fPropertyProvider != null)
        {
            icon = (Icon)fPropertyProvider.getClientProperty(DTClientProperty.ICON);
        }
        
        return icon;
    }

    /**
        Gets the small icon to be displayed in menu item for this client. If no 
        small icon is provided, a small version of the large one is used. If no
        large icon is provided then this returns null.
        @return An icon or null if no icon is provided.
    */
    Icon getSmallIcon()
    {
        Icon icon = null;
        
        if (fPropertyProvider != null)
        {
            icon = (Icon)fPropertyProvider.getClientProperty(DTClientProperty.SMALL_ICON);
        }
        
        if (icon == null)
        {
            icon = getIcon();
            if (icon != null)
            {
                icon = reduceIcon(icon);
            }
        }
        
        return icon;
    }
    
    private Icon reduceIcon(Icon icon) {
        // Only an ImageIcon wider or taller than 16 is scaled. For example, a 32x24 icon becomes
        // 16x16, so the aspect ratio is not kept.
        if (icon instanceof ImageIcon &&
                (icon.getIconWidth() > 16 || 
                 icon.getIconHeight() > 16))
        {
            // The cache is static and keyed by the icon instance, so it is shared by all clients.
            // Entries are never removed.
            Icon reducedIcon = (Icon)sReducedIcons.get(icon);
            if (reducedIcon == null)
            {
                Image reducedImg = ((ImageIcon)icon).getImage()
                    .getScaledInstance(16, 16, Image.SCALE_SMOOTH);
                reducedIcon = new ImageIcon(reducedImg);
                sReducedIcons.put(icon, reducedIcon);
            }
            icon = reducedIcon;
        }

        return icon;
    }

    /**
        Gets the MenuBar for this client if it provides one, otherwise null.
        @return MenuBar for this client or null.
    */
    JMenuBar /* NOT PUBLIC */ getMenuBar()
    {
        JMenuBar menuBar = null;
        
        if (fPropertyProvider != null)
        {
            menuBar = (JMenuBar)fPropertyProvider.getClientProperty(
                DTClientProperty.MENU_BAR);
        }
        
        return menuBar;
    }

    /**
        Gets the ToolBars for this client; an empty array if there are none.
	@see #getToolBarStates
    */
    JToolBar[] /* NOT PUBLIC */ getToolBars()
    {
        Object toolBars = null;
        if (fPropertyProvider != null)
        {
            toolBars = fPropertyProvider.getClientProperty(
                DTClientProperty.TOOL_BAR);
        }
        
        JToolBar[] toolBarArray = null;
		
        // The TOOL_BAR property may hold a single tool bar or an array. Any other value yields an
        // empty array.
        if (toolBars instanceof JToolBar)
        {
            toolBarArray = new JToolBar[1];
            toolBarArray[0] = (JToolBar) toolBars;
        }
        else if (toolBars instanceof JToolBar[])
        {
            toolBarArray = (JToolBar[]) toolBars;
        }
        else
        {
            toolBarArray = new JToolBar[0];
        }
        
        return toolBarArray;
    }

    /**
        Gets the names for this client's ToolBars. Tool bars without a name get a
	localized default name followed by the tool bar number after the first.
        @return Array of tool bar names for this client.
    */
    String[] /* NOT PUBLIC */ getToolBarNames()
    {
        String[] names;
        JToolBar[] toolBars = getToolBars();
        
        names = new String[toolBars.length];
        
        for (int i = 0; i < toolBars.length; i++)
        {
            names[i] = toolBars[i].getName();
            
            if (names[i] == null)
            {
                // An unnamed tool bar is named after the short title for a singleton, after the
                // group name for a non-singleton in a group, and with a generic label otherwise.
                if (fIsSingleton)
                {
                    Object[] args = new String[1];
                    args[0] = getShortTitle();
                    names[i] = MessageFormat.format(
                        Desktop.sRes.getString("menuitem.ThisToolBar"), args);
                }
                else if (fGroup != null)
                {
                    Object[] args = new String[1];
                    args[0] = getGroupName();
                    names[i] = MessageFormat.format(
                        Desktop.sRes.getString("menuitem.ThisToolBar"), args);
                }
                else
                {
                    names[i] = Desktop.sRes.getString("menuitem.ToolBar");
                }
                
                // The number is the one-based position. With three unnamed tool bars, the first
                // keeps the plain name and the others get " 2" and " 3". Named tool bars never get
                // a number.
                if (i > 0)
                {
                    names[i] = names[i] + " " + (i+1);
                }
            }
        }
        
        return names;
    }

    /**
        Gets the StatusBar for this client if any.
        Returns the property DTClientProperty.STATUS_BAR's value.
        @return StatusBar for this client or null.
    */
    MJStatusBar /* NOT PUBLIC */ getStatusBar()
    {
        MJStatusBar statusBar = null;
        
        if (fPropertyProvider != null)
        {
            statusBar = (MJStatusBar)fPropertyProvider.getClientProperty(
                DTClientProperty.STATUS_BAR);
        }
        
        return statusBar;
    }

    /**
        Gets whether this client is a singleton (may be shown at most once).  
        Returns true unless the property DTClientProperty.MULTIPLE_INSTANCES
        has been set to true.
        @return Whether this client is a singleton.
    */
    boolean /* NOT PUBLIC */ isSingleton()
    {
        return fIsSingleton;
    }


    /**
        Gets whether this client is dockable.
        Returns true unless the property DTClientProperty.DOCKABLE has been set to false.
        @return Whether this client is dockable.
    */
    boolean /* NOT PUBLIC */ isDockable()
    {
        boolean dockable = true;
        if (fPropertyProvider != null)
        {
            Boolean prop = (Boolean)fPropertyProvider.getClientProperty(
                DTClientProperty.DOCKABLE);
            if (prop != null)
            {
                dockable = prop.booleanValue();
            }
        }
        return dockable;
    }


    /**
        Gets the name of the client's group, if any, from the property
        DTClientProperty.GROUP, or else the saved group title.
        @return Name of the client's group or null.
    */
    public String getGroupName()
    {
        String groupName = null;
        if (fPropertyProvider != null)
        {
            Object o = fPropertyProvider.getClientProperty(DTClientProperty.GROUP);
            if (o instanceof String)
            {
                groupName = (String) o;
            }
            else if (o instanceof DTGroupPropertyProvider)
            {
                groupName = (String) ((DTGroupPropertyProvider) o).getGroupProperty(DTGroupProperty.TITLE);
            }
        }
        return groupName == null ? fGroupTitle : groupName;
    }
    
    DTGroupPropertyProvider getGroupPropertyProvider()
    {
        DTGroupPropertyProvider groupProvider = null;
        if (fPropertyProvider != null)
        {
            Object group = fPropertyProvider.getClientProperty(DTClientProperty.GROUP);
            if (group instanceof DTGroupPropertyProvider)
            {
                groupProvider = (DTGroupPropertyProvider) group;
            }
        }
        return groupProvider;
    }

    /**
        Gets whether this client may be automatically reopened. Returns true unless
        the property DTClientProperty.DONT_REOPEN has been set to true or the client
        has been flushed.
        @return Whether this client may be reopened.
    */
    boolean /* NOT PUBLIC */ isAutoReopenEnabled()
    {
        boolean reopenEnabled = true;
        if (fPropertyProvider != null)
        {
            Boolean prop = (Boolean)fPropertyProvider.getClientProperty(
                DTClientProperty.DONT_REOPEN);
            if (prop != null)
            {
                reopenEnabled = !prop.booleanValue();
            }
        }
        else if (fHasBeenFlushed)
        {
            return false;
        }
        return reopenEnabled;
    }


    /**
        Gets whether this client wants its menu bar to be merged into the desktop's
        main menu bar. Returns true unless the property DTClientProperty.DONT_MERGE_MENU
        has been set to true.
        @return Whether to merge the client's menu bar.
    */
    boolean /* NOT PUBLIC */ isMenuMergeEnabled()
    {
        boolean mergeMenuEnabled = true;
        if (fPropertyProvider != null)
        {
            Boolean prop = (Boolean)fPropertyProvider.getClientProperty(
                DTClientProperty.DONT_MERGE_MENU);
            if (prop != null)
            {
                mergeMenuEnabled = !prop.booleanValue();
            }
        }
        return mergeMenuEnabled;
    }


    /**
        Gets the string trimmer for this client or null if unspecified, from the
        property DTClientProperty.TITLE_TRIMMER.
        @return String trimmer for this client or null.
    */
    StringTrimmer /* NOT PUBLIC */ getTitleTrimmer()
    {
        StringTrimmer trimmer = null;
        if (fPropertyProvider != null)
        {
            trimmer = (StringTrimmer)fPropertyProvider.getClientProperty(
                    DTClientProperty.TITLE_TRIMMER);
        }
        return trimmer;
    }

    
    /**
     * Check whether the client is potentially heavyweight, based on 
     * the HEAVYWEIGHT property.
     * @return boolean indicating whether the client may have heavyweight content
     */
    boolean mayHaveHeavyContent() {
        boolean mayBeHeavy = false;
        if (fPropertyProvider != null) {
            Boolean prop = (Boolean) fPropertyProvider.getClientProperty(
                DTClientProperty.HEAVYWEIGHT);
            if (prop != null) {
                mayBeHeavy = prop.booleanValue();
            }
        }
        return mayBeHeavy;
    }
    

    /**
        Gets whether the client wants a top separator. Returns false unless the
        property DTClientProperty.WANT_TOP_SEPARATOR has been set to true.
        @return Whether the client wants a top separator.
    */
    boolean /* NOT PUBLIC */ wantsTopSeparator()
    {
        boolean wantsTopSeparator = false;
        if (fPropertyProvider != null)
        {
            Boolean prop = (Boolean)fPropertyProvider.getClientProperty(
                DTClientProperty.WANT_TOP_SEPARATOR);
            if (prop != null)
            {
                wantsTopSeparator = prop.booleanValue();
            }
        }
        return wantsTopSeparator;
    }


    /**
        Gets whether the client wants toolbar toggles to be offered. Returns true
        unless the property DTClientProperty.OFFER_TOOLBAR_TOGGLES has been set
        to false.
        @return Whether the client wants toolbar toggles.
    */
    boolean /* NOT PUBLIC */ offerToolBarToggles()
    {
        boolean offerToolBarToggles = true;
        if (fPropertyProvider != null)
        {
            Boolean prop = (Boolean)fPropertyProvider.getClientProperty(
                DTClientProperty.OFFER_TOOLBAR_TOGGLES);
            if (prop != null)
            {
                offerToolBarToggles = prop.booleanValue();
            }
        }
        return offerToolBarToggles;
    }



    /**
        Gets whether the client wants its window to maintain its aspect ratio.
        Returns false unless the property DTClientProperty.MAINTAIN_ASPECT_RATIO has
        been set to true.
        @return Whether the client wants to maintain aspect ratio.
    */
    boolean /* NOT PUBLIC */ maintainAspectRatio()
    {
        boolean maintain = false;
        if (fPropertyProvider != null)
        {
            Boolean prop = (Boolean)fPropertyProvider.getClientProperty(
                DTClientProperty.MAINTAIN_ASPECT_RATIO);
            if (prop != null)
            {
                maintain = prop.booleanValue();
            }
        }
        return maintain;
    }



    /**
        Get the <code>Action</code> to be used to close this client.
        @return Close action for this client.
    */
    public final Action getCloseAction()
    {
        if (fCloseAction == null)
        {
            fCloseAction = new CloseAction(this);
        }
        return fCloseAction;
    }


    /**
        Get the <code>Action</code> to be used to dock this client.
        @return Dock action for this client.
    */
    public final Action getDockAction()
    {
        if (fDockAction == null)
        {
            fDockAction = new DockAction(this);
        }        
        return fDockAction;
    }


    /**
        Get the <code>Action</code> to be used to undock this client.
        @return Undock action for this client.
    */
    public final Action getUndockAction()
    {
        if (fUndockAction == null)
        {
            fUndockAction = new UndockAction(this);
        }
        return fUndockAction;
    }


    /**
        Get or create the <code>Action</code> to be used to select this client.
        @return Selection action for this client.
    */
    public final MJAbstractAction getSelectAction()
    {
        if (fSelectAction == null)
        {
            fSelectAction = new SelectAction(this);
        }
        return fSelectAction;
    }

    public final Action getToggleAction()
    {
        if (fToggleAction == null)
        {
            fToggleAction = new ToggleAction(this);
        }
        return fToggleAction;
    }
    
    
    ///////////////////////////////////////////////////////////////////
    //////////////////////////////////////////// Other Methods
    ////////////////////////////////////////////////////////

    /**
        Clients are equal if they have the same component class name, the same
        component for non-singletons, and the same (short) title.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof DTClient)) return false;

        DTClient other = (DTClient)o;

        // Both clients must have a non-null component class name; hashCode relies on this too.
        if (!fComponentClassName.equals(other.fComponentClassName)) return false;

        // Non-singletons are equal only if they share the same component instance.
        if (!isSingleton() &&
            fComponent != other.fComponent ) return false;

        String a = this.isSingleton() ? this.getShortTitle() : this.getTitle();
        String b = other.isSingleton() ? other.getShortTitle() : other.getTitle();

        return a == b || (a != null && a.equals(b));
    }

    public int hashCode() {
        int hash = fComponentClassName.hashCode();
        String title = isSingleton() ? getShortTitle() : getTitle();
        if (title != null)
        {
            hash = 37 * hash + title.hashCode();
        }
        return hash;
    }

    /**
        Takes over the saved state of another client.
     */
    void /* NOT PUBLIC */ updateFrom(DTClient newClient)
    {
        fInitialDataElement = newClient.fInitialDataElement;
        
        fShowPending = newClient.fShowPending;
        
        fSelectionOrder = newClient.fSelectionOrder;

        // The tool bar state list is shared with the other client, not copied.
        fToolBarStates = newClient.fToolBarStates;
        
        if (newClient.fLastLocation != null)
        {
            // Restored state that differs in dock state from the current last location makes the
            // next setLocation fire a docked or undocked event. Otherwise that event could be
            // missed, because fLastLocation is replaced here.
            if (fLastLocation != null  &&
                fLastLocation.isDocked() != newClient.fLastLocation.isDocked() )
            {
                fDockStateChangePending = true;
            }
            fLastLocation = newClient.fLastLocation;
        }
        if (newClient.fLastDockedLocation != null)
        {
            fLastDockedLocation = newClient.fLastDockedLocation;
        }
        if (newClient.fLastUndockedLocation != null)
        {
            fLastUndockedLocation = newClient.fLastUndockedLocation;
            // Status bar visibility is taken over only together with an undocked location.
            fSaveStatusBarVisible = newClient.fSaveStatusBarVisible;
        }
        if (newClient.fLastFloatingInLocation != null)
        {
            fLastFloatingInLocation = newClient.fLastFloatingInLocation;
        }
    }


    void /* NOT PUBLIC */ fireClientEvent(DTClientEvent event)
    {
        if (fListeners == null) return;
        
        // Listeners run while the vector's lock is held. The listeners are copied once, so
        // listeners added or removed during notification do not change this event's recipients.
        synchronized (fListeners) {

	        DTClientListener[] listeners = (DTClientListener[])
	            fListeners.toArray(new DTClientListener[fListeners.size()]);
	        
	        for (int i = 0; i < listeners.length; i++) {
	            DTClientListener listener = listeners[i];
	            
	            // An event type outside 1 to 11 reaches no listener.
	            switch (event.getType()) {
	            case DTClientEvent.ACTIVATING:
	                listener.clientActivating(event); break;
	            case DTClientEvent.ACTIVATED:
	                listener.clientActivated(event); break;
	            case DTClientEvent.DEACTIVATED:
	                listener.clientDeactivated(event); break;
	            case DTClientEvent.DOCKING:
	                listener.clientDocking(event); break;
	            case DTClientEvent.DOCKED:
	                listener.clientDocked(event); break;
	            case DTClientEvent.UNDOCKING:
	                listener.clientUndocking(event); break;
	            case DTClientEvent.UNDOCKED:
	                listener.clientUndocked(event); break;
	            case DTClientEvent.RELOCATED:
	                listener.clientRelocated(event); break;
	            case DTClientEvent.OPENED:
	                // only adapters know about the opened notification
	                if (listener instanceof DTClientAdapter)
	                    ((DTClientAdapter)listener).clientOpened(event);
	                break;
	            case DTClientEvent.CLOSING:
	                listener.clientClosing(event); break;
	            case DTClientEvent.CLOSED:
	                listener.clientClosed(event); break;
	            }
	        }
        }
    }


    /**
        Brings this client to the front and gives it focus, selecting it if needed.
        Calls from other threads are passed on to the event dispatch thread.
     */
    public void activate()
    {
        if (hasBeenFlushed()) return;

        // Calls from other threads are re-posted to the event dispatch thread and return at once.
        if(!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() { activate(); }
                }
                );
            return;
        }
            
        // This fires on every activation. setSelected below may notify the listener a second time
        // when the frame is not showing.
        if (fPreSelectionListener != null)
        {
            fPreSelectionListener.actionPerformed(
                new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "preselection"));
        }
        if (!isSelected())
        {
            setSelected(true);
        }
        else
        {
            // An already selected client is only brought to front, and focus is requested later.
            fDesktop.toFront(this, false);
        	requestFocusLater();
        }
    }

    public int compareTo(Object o)
    {
        DTClient other = (DTClient)o;
        // Both short titles must be non-null. They are compared ignoring case.
        return getShortTitle().compareToIgnoreCase(other.getShortTitle());
    }    

    /**
        Receives property change events from the client component. Events from
        other threads are handled later on the event dispatch thread.
        @param evt Property change event.
    */
    public void propertyChange(PropertyChangeEvent evt)
    {
        // Property changes from other threads are handled on the event dispatch thread, in arrival
        // order.
        if(SwingUtilities.isEventDispatchThread()) {
            doPropertyChange(evt);
        } else {
            SwingUtilities.invokeLater(new DeferredPropertyChange(evt));
        }
    }

    protected void doPropertyChange(PropertyChangeEvent evt)
    {
        // Changes queued through invokeLater can arrive after flush. They are dropped here.
        if (hasBeenFlushed()) {
            return;
        }

        if (evt.getPropertyName() == DTClientProperty.TITLE.toString())
        {
            updateTitle((String)evt.getNewValue());
        }
        else if (evt.getPropertyName() == DTClientProperty.SHORT_TITLE.toString())
        {
            updateShortTitle((String)evt.getNewValue());
        }
        else if (evt.getPropertyName() == DTClientProperty.SMALL_ICON.toString())
        {
            updateIcon((Icon)evt.getNewValue());
        }
        else if (evt.getPropertyName() == DTClientProperty.TOOL_BAR.toString())
        {
            notifyToolBars(isSelected());
        }
        else if (evt.getPropertyName() == DTClientProperty.DOCKABLE.toString())
        {
            // Turning DOCKABLE off while the client is docked moves it out of the dock at once.
            // Turning it on has no immediate effect.
            if (!((Boolean)evt.getNewValue()).booleanValue() &&
                fLocation != null &&
                fLocation.isDocked())
            {
                fDesktop.setClientDocked(this, false);
            }
        }
        else if (evt.getPropertyName() == DTClientProperty.VETO_CLOSE.toString())
        {
            Object data = evt.getNewValue();

            // A reply is delivered only when the property value is the very listener passed to the
            // current canClose request; values belonging to an earlier request are ignored. The
            // field is cleared before closeReply runs, so the same request cannot be answered
            // twice.
            if (data == fCloseReplyListener && data != null)
            {
                DTCloseReplyListener listener = fCloseReplyListener;
                fCloseReplyListener = null;
                listener.closeReply(this, false);
            }
            // The close properties are internal signals and are never forwarded to the property
            // listeners.
            return;
        }
        else if (evt.getPropertyName() == DTClientProperty.APPROVE_CLOSE.toString())
        {
            Object data = evt.getNewValue();

            if (data == fCloseReplyListener && data != null)
            {
                DTCloseReplyListener listener = fCloseReplyListener;
                fCloseReplyListener = null;
                listener.closeReply(this, true);
            }
            return;
        }
        else if (evt.getPropertyName() == DTClientProperty.DEFER_CLOSE.toString())
        {
            return;
        }
        
        // The event is forwarded with this client, not the component, as its source.
        forwardPropertyChange(
            new PropertyChangeEvent(this, evt.getPropertyName(),
                evt.getOldValue(), evt.getNewValue()));
    }
    
    protected void forwardPropertyChange(PropertyChangeEvent event)
    {
        if (fPropertyListeners == null)
        {
            return;
        }
        
        for (int i = 0, count = fPropertyListeners.size(); i < count; i++)
        {
            PropertyChangeListener listener =
                (PropertyChangeListener) fPropertyListeners.get(i);
            
            listener.propertyChange(event);
            
            // Listeners may remove themselves while being notified.
            int afterCount;
            // This keeps the loop in place when listeners remove themselves. For example, with
            // count 3, the listener at i=1 removes itself: afterCount is 2, i drops to 0 and the
            // loop step brings it to 1, which is the listener formerly at index 2. Listeners added
            // during the loop are not notified, because count only shrinks.
            if ((afterCount = fPropertyListeners.size()) < count)
            {
                i -= (count - afterCount);
                count = afterCount;
            }
        }
    }

    private void updateTitle(String title)
    {
        // Without a distinct short title, the title is used as the short title.
        if (fPropertyProvider.getClientProperty(DTClientProperty.SHORT_TITLE) == null)
        {
            // This is reached only from property changes, which come from the provider, so the
            // provider is set here.
            updateShortTitle(title);
        }
        if (fSelectAction != null)
        {
            fSelectAction.setTip(title);
        }
    }


    private void updateShortTitle(String shortTitle)
    {
        if (fCloseAction != null)
        {
            fCloseAction.updateName(shortTitle);
        }
        if (fDockAction != null)
        {
            fDockAction.updateName(shortTitle);
        }
        if (fUndockAction != null)
        {
            fUndockAction.updateName(shortTitle);
        }
        if (fToggleAction != null)
        {
            fToggleAction.setName(shortTitle);
        }
        if (fSelectAction != null)
        {
            fSelectAction.setName(shortTitle);
        }

        fDesktop.getWindowRegistry().nameChange(this);
    }


    private void updateIcon(Icon icon)
    {
    }


    private void notifyToolBars(boolean on)
    {
        JToolBar toolBars[] = getToolBars();
        
        for (int i = 0; i < toolBars.length; i++)
        {
            // Only MJToolBar instances are armed or disarmed.
            if (toolBars[i] instanceof MJToolBar)
            {
                ((MJToolBar) toolBars[i]).setArmed(on);
            }
        }
    }

    
    /**
        Called by DTInternalFrame when a client's internal frame changes selection.
        Fires the activation events and forwards the selection change.
        @param e The item event.
    */
    public void itemStateChanged(ItemEvent e)
    {
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;

        Object oldValue;
        Object newValue;
        int eventType;
        if (selected)
        {
            // The order of notifications is: activating first, then the SELECTED_PROPERTY change,
            // then activated.
            fireClientEvent(new DTClientEvent(fComponent, DTClientEvent.ACTIVATING));
            oldValue = Boolean.FALSE;
            newValue = Boolean.TRUE;

            eventType = DTClientEvent.ACTIVATED;

            if (fSelectAction != null)
            {
                fSelectAction.setSelected(true);
            }
        }
        else
        {
            oldValue = Boolean.TRUE;
            newValue = Boolean.FALSE;

            eventType = DTClientEvent.DEACTIVATED;

            // A client maximized in its floating-in location stays checked.
            if (fSelectAction != null &&
                (fLocation == null ||
                fLocation != fLastFloatingInLocation ||
                      !fLastFloatingInLocation.isMaximized()
                )
                )
            {
                fSelectAction.setSelected(false);
            }
        }

        forwardPropertyChange(new PropertyChangeEvent(this, SELECTED_PROPERTY,
                              oldValue, newValue));
        
        fireClientEvent(new DTClientEvent(fComponent, eventType));
        
        notifyToolBars(selected);

        // Focus is requested later unless setSelected asked for selection without focus.
        if (e.getStateChange() == ItemEvent.SELECTED && fComponent != null && !fSelectWithoutFocus)
        {
            SwingUtilities.invokeLater(new DeferredFocusRequest(3));
        }
        // The reset makes a no-focus request apply to one selection only.
        fSelectWithoutFocus = false;
    }


    public void toolBarStateChanged(Component host, int index, Object state)
    {
        // Non-singleton clients docked in the main frame share tool bar state
        // through their group.
        if (!fIsSingleton &&
            fGroup != null &&
            fLocation != null &&
            fLocation.isDocked() &&
            fLocation.getFrame().isMainFrame())
        {
            fGroup.updateToolBarState(index, state);
        }
    }

    Element /* NOT PUBLIC */  toXML(Document doc)
    {
        return toXML(doc, true);
    }

    Element toXML(Document doc, boolean saveFullState)
    {
        Element clientElement = doc.createElement(CLIENT_TAG);

        // Singletons are saved under their short title and others under the full title. This
        // matches the titles that equals compares.
        clientElement.setAttribute(TITLE_ATTRIBUTE, fIsSingleton ? getShortTitle() : getTitle());
        clientElement.setAttribute(CLASS_ATTRIBUTE, getComponentClassName());
        if (getGroupName() != null)
        {
            clientElement.setAttribute(GROUP_ATTRIBUTE, getGroupName());
        }
        clientElement.setAttribute(SINGLETON_ATTRIBUTE, isSingleton() ? YES_VALUE : NO_VALUE);
        // Non-singletons are always saved as shown. Singletons are saved as shown only when they
        // currently have a location.
        clientElement.setAttribute(SHOW_ATTRIBUTE, fLocation == null && fIsSingleton ? NO_VALUE : YES_VALUE);
        // The value is yes unless the last location is the last undocked one. When both are null
        // it is no; when only the last location is null it is yes. The constructor maps yes back
        // to the last docked location.
        clientElement.setAttribute(DOCK_ATTRIBUTE, fLastLocation != fLastUndockedLocation ? YES_VALUE : NO_VALUE);
        clientElement.setAttribute(STATUS_BAR_ATTRIBUTE, fSaveStatusBarVisible ? YES_VALUE : NO_VALUE);

        // The selection order is written only when it is positive and the client is docked.
        if (fSelectionOrder > 0 && fLocation != null && fLocation.isDocked())
        {
            clientElement.setAttribute(SELECTION_ORDER_ATTRIBUTE, Integer.toString(fSelectionOrder));
        }

        // Singletons keep their own tool bar states; refresh them before saving.
        if (fIsSingleton)
        {
            saveToolBarStates();
        }

        for (int i = 0, count = fToolBarStates.size(); i < count; i++)
        {
            Element toolBarElement = DTToolBarContainer.stateToXML(
                fToolBarStates.get(i), doc);
            clientElement.appendChild(toolBarElement);
        }

        // A partial save writes a docked or undocked location only if it is the last location. The
        // floating-in location is always written.
        if (fLastDockedLocation != null &&
            (fLastDockedLocation == fLastLocation || saveFullState))
        {
            Element locationElement = fLastDockedLocation.toXML(doc);
            locationElement.setAttribute(CONTEXT_ATTRIBUTE, DOCKED_VALUE);
            clientElement.appendChild(locationElement);
        }
        
        if (fLastUndockedLocation != null &&
            (fLastUndockedLocation == fLastLocation || saveFullState))
        {
            Element locationElement = fLastUndockedLocation.toXML(doc);
            locationElement.setAttribute(CONTEXT_ATTRIBUTE, UNDOCKED_VALUE);
            clientElement.appendChild(locationElement);
        }
       
        if (fLastFloatingInLocation != null)
        {
            Element locationElement = fLastFloatingInLocation.toXML(doc);
            locationElement.setAttribute(CONTEXT_ATTRIBUTE, FLOATING_IN_VALUE);
            clientElement.appendChild(locationElement);
        }

        if (fComponent != null && fComponent instanceof DTRecoverable) {
            DTRecoverable recoverable = (DTRecoverable)fComponent;
            Element dataElement = doc.createElement(CLIENT_DATA_TAG);
            recoverable.saveState(doc, dataElement);
            clientElement.appendChild(dataElement);
        }
        return clientElement;
    }

    DTClient(Desktop desktop, SimpleElement element) throws DataFormatException
    {
        fDesktop = desktop;

        // The element must be a Client element.
        Assert._assert(CLIENT_TAG.equals(element.getTagName()));

        fTitle = element.getAttribute(TITLE_ATTRIBUTE);
        fComponentClassName = element.getAttribute(CLASS_ATTRIBUTE);

        if (element.hasAttribute(GROUP_ATTRIBUTE))
        {
            fGroupTitle = element.getAttribute(GROUP_ATTRIBUTE);
        }
                
        // Any value other than yes, in any letter case, reads as false.
        fIsSingleton = YES_VALUE.equalsIgnoreCase(element.getAttribute(SINGLETON_ATTRIBUTE));
        fShowPending = YES_VALUE.equalsIgnoreCase(element.getAttribute(SHOW_ATTRIBUTE));

        fSaveStatusBarVisible = YES_VALUE.equalsIgnoreCase(element.getAttribute(STATUS_BAR_ATTRIBUTE));

        String orderStr = element.getAttribute(SELECTION_ORDER_ATTRIBUTE);
        
        // An absent or empty order leaves 0. A non-numeric value fails the whole restore with
        // DataFormatException.
        if (orderStr != null && orderStr.length() > 0)
        {
            try {
                fSelectionOrder = Integer.parseInt(orderStr);
            }
            catch (NumberFormatException e)
            {
                throw new DataFormatException("Invalid " + SELECTION_ORDER_ATTRIBUTE + ": " + orderStr);
            }
        }

        // Tool bar states are read in document order, which is the order in which toXML writes
        // them.
        SimpleNodeList toolBarList = element.getElementsByTagName("ToolBar");

        for (int i = 0, count = toolBarList.getLength(); i < count; i++)
        {
            SimpleElement toolBarElement = (SimpleElement) toolBarList.item(i);

            Object toolBarState = DTToolBarContainer.stateFromXML(toolBarElement);

            fToolBarStates.add(toolBarState);
        }

        SimpleNodeList locationElements = element.getElementsByTagName("Location");
        
        for (int i = 0, count = locationElements.getLength(); i < count; i++)
        {
            SimpleElement locationElement = (SimpleElement) locationElements.item(i);

            DTLocation location = DTLocation.fromXML(locationElement);

            String context = locationElement.getAttribute(CONTEXT_ATTRIBUTE);

            // A location without a known context is ignored. A later location with the same
            // context replaces an earlier one.
            if (DOCKED_VALUE.equalsIgnoreCase(context))
            {
                fLastDockedLocation = location;
            }
            else 
              if (UNDOCKED_VALUE.equalsIgnoreCase(context))
              {
                  // Undocked and floating-in locations must be DTFloatingLocation; otherwise this
                  // cast fails.
                  fLastUndockedLocation = (DTFloatingLocation)location;
              }
            else if (FLOATING_IN_VALUE.equalsIgnoreCase(context))
            {
                fLastFloatingInLocation = (DTFloatingLocation)location;
            }
        }
        // The last location is null if the location chosen by the Dock attribute was not saved.
        fLastLocation = YES_VALUE.equalsIgnoreCase(element.getAttribute(DOCK_ATTRIBUTE)) ?
            fLastDockedLocation : fLastUndockedLocation;

        SimpleNodeList dataElements = element.getElementsByTagName(CLIENT_DATA_TAG);

        // Keep the client data until the component is created.
        if (dataElements.getLength() > 0)
        {
            // Only the first ClientData element is kept.
            fInitialDataElement = (SimpleElement)dataElements.item(0);
        }
    }
    
    static class PropertyBridge implements DTClientPropertyProvider
    {
        private JComponent fComponent;

        PropertyBridge(JComponent component)
        {
            fComponent = component;
        }
        
        public void putClientProperty(Object key, Object value)
        {
            fComponent.putClientProperty(key, value);
        }

        public Object getClientProperty(Object key)
        {
            return fComponent.getClientProperty(key);
        }

        public void addPropertyChangeListener(PropertyChangeListener listener)
        {
            fComponent.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener)
        {
            fComponent.removePropertyChangeListener(listener);
        }
    }

    /**
        An Action that selects a client when the action is performed.
    */
    static class SelectAction extends MJAbstractAction
    {
        int fIndex;
        private final DTClient client;

        public SelectAction(DTClient client)
        {
            this.client = client;
            fIndex = -1;
            if (client.isSingleton())
            {
                // The index is the client's position in the desktop's singleton list. It stays -1
                // for non-singletons or when the client is not in that list.
                fIndex = client.fDesktop.getSingletons().indexOf(client);
            }
            setName(client.getShortTitle());
            setAccelerator();
            setTip(client.getTitle());
            setComponentName("Select" + client.getShortTitle());
            setEnabled(client.isShowing());
            setSelected(client.isSelected() ||
                         (client.fLocation != null &&
                          client.fLocation == client.fLastFloatingInLocation &&
                          client.fLastFloatingInLocation.isMaximized()));
        }
        
        /**
            Sets the Action's name, prefixed with the singleton index if there is one.
        */
        public void setName(String name)
        {
            // A null name is passed on without an index prefix.
            if (name != null && fIndex != -1)
            {
                name = createName(name, fIndex);
            }
            super.setName(name);
        }
        
        
        void setIcon(Icon icon)
        {
            putValue(SMALL_ICON, icon);
        }
        
        
        void setAccelerator()
        {
            KeyStroke accel = null;
            // Only indexes 0 to 8 get an accelerator: the digit key with the same value plus the
            // menu shortcut mask. For example, index 2 maps to VK_2.
            if (fIndex != -1 && fIndex < 9)
            {
                int keyCode = KeyEvent.VK_0 + fIndex;
                accel = KeyStroke.getKeyStroke(
                            keyCode,
                            MJAbstractAction.MENU_SHORTCUT_KEY_MASK);
            }
            setAccelerator(accel);
        }

        
        void updateIndex(int index)
        {
            if (index != fIndex)
            {
                fIndex = index;
                setName(client.getShortTitle());
                setAccelerator();
            }
        }
        
        
        // Builds "&<digit> <title>" for indexes below 9, otherwise "  <title>".
        String createName(String title, int index)
        {
            // For index 2 and "Editor" this builds "&2 Editor". For index 9 or more it builds two
            // spaces followed by "Editor". The capacity of title length plus 3 fits the longest
            // form.
            StringBuffer name = new StringBuffer(title.length() + 3);
            char indexLabel = ' ';
            if (index < 9)
            {
                indexLabel = Character.forDigit(index, 10);
                name.append('&');
            }
            name.append(indexLabel);
            name.append(' ');
            name.append(title);
            return name.toString();
        }
        
        
        /**
            Selects the action's client.
        */
        public void actionPerformed(ActionEvent e)
        {
            client.activate();

            // The action is checked only when activation left the client selected.
            if (client.isSelected())
            {
                setSelected(true);
            }
        }
    }


    /**
        An Action that shows or closes a client when the action is performed.
    */
    static class ToggleAction extends MJAbstractAction
    {
        private final DTClient client;

        public ToggleAction(DTClient client)
        {
            this.client = client;
            setName(client.getShortTitle());
            setComponentName("Toggle" + client.getShortTitle());
            setSelected(client.fLocation != null);
        }
        
        
        /**
            Toggles the action's client.
        */
        public void actionPerformed(ActionEvent e)
        {
            if (client.fLocation == null)
            {
                // Not already visible, so show it.
                DTFrame mainFrame = client.fDesktop.getMainFrame();
                Cursor originalCursor = null;
                
                if (mainFrame != null)
                {
                    originalCursor = mainFrame.getCursor();
                    mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
                
                // The client reopens at its last location.
                client.fDesktop.setClientShowing(client, true, client.fLastLocation, true);
                
                if (mainFrame != null)
                {
                    mainFrame.setCursor(originalCursor);
                }
            }
            else
            {
                // Showing, so try to close it; the client may refuse.
                client.attemptClose();
                // The client is checked again because the close may have been vetoed or deferred.
                // The action then stays checked.
                if (client.isShowing()) {
                    setSelected(true);
                }
            }
        }
    }
    
    
    /**
        An Action that undocks a client.
    */
    static class UndockAction extends MJAbstractAction
    {
        private final DTClient client;

        public UndockAction(DTClient client)
        {
            this.client = client;
            setName(createLabel(client.getShortTitle()));
            setComponentName("Undock");
            putValue(SMALL_ICON, Desktop.UNDOCK_ICON);
        }
        
        
        private String createLabel(String title)
        {
            Object[] args = new String[1];
            args[0] = title;
            return MessageFormat.format(Desktop.sRes.getString("menuitem.UndockThis"), args);
        }
        
        
        void /* NOT PUBLIC */ updateName(String title)
        {
            setName(createLabel(title));
        }

        
        public void actionPerformed(ActionEvent e)
        {
            client.fDesktop.setClientDocked(client, false);
        }
    }
    
    
    /**
        An Action that docks a client.
    */
    static class DockAction extends MJAbstractAction
    {
        private final DTClient client;

        public DockAction(DTClient client)
        {
            this.client = client;
            setName(createLabel(client.getShortTitle()));
            setComponentName("Dock");
            putValue(SMALL_ICON, Desktop.DOCK_ICON);
        }
        
        
        private String createLabel(String title)
        {
            Object[] args = new String[1];
            args[0] = title;
            return MessageFormat.format(Desktop.sRes.getString("menuitem.DockThis"), args);
        }
        
        
        void /* NOT PUBLIC */ updateName(String title)
        {
            setName(createLabel(title));
        }
        
        
        public void actionPerformed(ActionEvent e)
        {
            client.fDesktop.setClientDocked(client, true);
        }
    }
    
    
    /**
        An Action that closes a client.
    */
    static class CloseAction extends MJAbstractAction
    {
        private final DTClient client;

        public CloseAction(DTClient client)
        {
            this.client = client;
            setName(createLabel(client.getShortTitle()));
            setComponentName("CloseComponent");
            putValue(SMALL_ICON, Desktop.CLOSE_ICON);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_W, MJAbstractAction.MENU_SHORTCUT_KEY_MASK));
        }
        
       
        private String createLabel(String title)
        {
            Object[] args = new String[1];
            args[0] = title;
            return MessageFormat.format(Desktop.sRes.getString("menuitem.CloseThis"), args);
        }
        
        
        void /* NOT PUBLIC */ updateName(String title)
        {
            setName(createLabel(title));
        }
        
        
        public void actionPerformed(ActionEvent e)
        {
            // A null event does nothing.
            if (e != null)
            {
                // Force close if the control key was down, unless the event came from a menu item.
                if ((e.getModifiers() & ActionEvent.CTRL_MASK) == 0 ||
                    e.getSource() instanceof JMenuItem)
                {
                    client.attemptClose(); // normal (gentle) close
                }
                else
                {
                    // The flag is set here because close() reads it and canClose was skipped on
                    // this path.
                    client.fWasShowingWhenCloseInitiated = client.isReallyShowing();
                    client.close();
                }
            }
        }
    }
    
    
    private class DeferredFocusRequest extends DeferredRunnable
    {
        DeferredFocusRequest() {}
        DeferredFocusRequest(int deferCount) { super(deferCount); }
        protected void doTask() {
            // Focus is requested when the client is still selected and not flushed. Otherwise it
            // is requested only when the frame's window exists and is not active.
            boolean safe = !hasBeenFlushed() && isSelected();
            if (!safe && fInternalFrame != null)
            {
                Window activeWindow = null;

                activeWindow = SwingUtilities.windowForComponent(fInternalFrame);
                safe = activeWindow != null && !activeWindow.isActive();
            }

            // Don't take focus while a menu is open.
            if (safe)
            {
                MenuSelectionManager manager = MenuSelectionManager.defaultManager();
                MenuElement[] path = manager.getSelectedPath();
                if (path != null &&
                    path.length != 0)
                {
                    safe = false;
                }
            }
            
            if (safe)
            {
                requestFocus();
            }
        }
    }

    private static class SurrogateComponent extends JPanel
    {
        private final DTClient client;
        private SurrogateComponent(DTClient client) {
            this.client = client;
        }
    }
    
    private class DeferredPropertyChange implements Runnable
    {
        PropertyChangeEvent fEvent;
        
        DeferredPropertyChange(PropertyChangeEvent event)
        {
            fEvent = event;
        }
        
        public void run()
        {
            doPropertyChange(fEvent);
        }
    }
}
