package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.editors.DynamicBeanInfo;
import com.mathworks.ide.layout.LayoutEditor;
import com.mathworks.ide.layout.RuntimeArea;

import java.awt.Component;
import java.awt.Container;
import java.beans.BeanInfo;
import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Vector;

/**
* This implements a callback mechanism where different callbacks
* can be associated with common events.
*
* This is part of the implementation of a Low-level object.
*/ 
public class LOEvents implements DynamicBeanInfo
{
    /**
     * Properties are described against LOEvents itself, so every entry in NAMES needs a matching
     * get/set pair on this class, for example "focusLost" with getFocusLost and setFocusLost.
     */
    private final static Class kBeanClass = classForName("com.mathworks.ide.layout.lowidgets.LOEvents");
    
    // These are indices into an array of the possible kinds 
    // of callbacks that is maintained for each Low-level object.
    final static int ACTION                  = 0;
    final static int MOUSE_PRESSED           = 1;
    final static int MOUSE_RELEASED          = 2;
    final static int MOUSE_CLICKED           = 3;
    final static int MOUSE_ENTERED           = 4;
    final static int MOUSE_EXITED            = 5;
    final static int MOUSE_MOVED             = 6;
    final static int MOUSE_DRAGGED           = 7;
    final static int ITEM_STATE_CHANGED      = 8;
    final static int ADJUSTMENT_VALUE_CHANGED= 9;
    final static int VALUE_CHANGED           = 10;
    final static int TEXT_VALUE_CHANGED      = 11;
    final static int FOCUS_GAINED            = 12;
    final static int FOCUS_LOST              = 13;
    /**
     * ALL_CALLBACKS (14) sizes the callback array and must equal the length of NAMES and
     * LISTENER_CLASS. A new kind needs an index here, entries at that same position in both
     * arrays, and its own get/set pair.
     */
    final static int ALL_CALLBACKS           = FOCUS_LOST + 1;
    
    

    // These are the names of these events.
    static final String[] NAMES = {
        "actionPerformed",
        "mousePressed",
        "mouseReleased",
        "mouseClicked",
        "mouseEntered",
        "mouseExited",
        "mouseMoved",
        "mouseDragged",
        "itemStateChanged",
        "adjustmentValueChanged",
        "valueChanged",
        "textValueChanged",
        "focusGained",
        "focusLost"
    };
    
    // These are the corresponding Listener classes for the callbacks.
    static Class actionListenerClass, mouseListenerClass, mouseMotionListenerClass, itemListenerClass, 
                adjustmentListenerClass, valueListenerClass, textListenerClass, focusListenerClass;
    /**
     * Entries follow the indices above. The assignments inside the initializer run left to right,
     * so each shared field is set before it is reused; moving a reuse ahead of its assignment
     * would leave a null entry. Several kinds share one listener type: indices 1 to 5 use
     * MouseListener, 6 and 7 MouseMotionListener, 12 and 13 FocusListener.
     */
    static final Class[] LISTENER_CLASS = { 
            actionListenerClass          = classForName("java.awt.event.ActionListener"),
            mouseListenerClass           = classForName("java.awt.event.MouseListener"),
            mouseListenerClass,
            mouseListenerClass,
            mouseListenerClass,
            mouseListenerClass,
            mouseMotionListenerClass     = classForName("java.awt.event.MouseMotionListener"),
            mouseMotionListenerClass,       
            itemListenerClass            = classForName("java.awt.event.ItemListener"),
            adjustmentListenerClass      = classForName("java.awt.event.AdjustmentListener"),
            valueListenerClass           = classForName("com.mathworks.mwt.table.ValueListener"),
            textListenerClass            = classForName("java.awt.event.TextListener"),
            focusListenerClass           = classForName("java.awt.event.FocusListener"),
            focusListenerClass
            };

    // These are the callbacks
    private MCallback[] fCallbacks;
    
    // This is the component associated with the callbacks.
    private Component fComponent;

    /**
    * This contructor sets up an array for aggregating the callbacks for
    * a given Component (that presumably actually produces these events).
    * It is up to the caller to wire the calbacks to the component itself
    * by calling wireEvents().
    *
    * @param anyComp This is the component that produces the events and that
    * callbacks in turn get invoked on by the event listeners.
    *
    */
    public LOEvents( Component anyComp )
    {
        fComponent = anyComp;
        // Slots start empty. A null slot means no callback of that kind, and wiring skips it.
        fCallbacks = new MCallback[ ALL_CALLBACKS ];

        // Probably not necessary to do this, if the array is guaranteed to contain only nulls.
        for ( int i=0; i< fCallbacks.length; i++ )
            fCallbacks[i] = null;
    }

    
    /**
    * This constructor creates and entire events collection, with the
    * indicated subset of callbacks active.
    *
    * @param anyComp This is the actual Component on which the
    * callback events get invoked (but null is OK).
    *
    * @param anyNames This can be an arbitary array of event names to be
    * activated in the collection. Invalid names are ignored.
    */
    public LOEvents( Component anyComp, String[] anyNames )
    {
        // On the fresh array the unwire inside setCallbacks finds nothing to remove. The callbacks
        // it creates are not wired, so the caller still has to call wireEvents.
        this( anyComp );
        setCallbacks( anyNames );
    }
    
    /**
    *  This finds the RuntimeArea that contains the MWLowLevelObject
    *  associated with this event, and it returns the name
    *  of that RuntimeArea.
    */
    public String getFunctionName() 
    {
        String ret = null;
        // Returns null when the component is null or not yet inside a RuntimeArea.
        RuntimeArea area = getEnclosingRuntimeArea( fComponent );
        if ( area != null )
            ret = area.getName();
        return ret;
    }
    


    /**
     * Returns the LayoutEditor that contains this LOEvents object 
     */
    LayoutEditor getLayoutEditor() 
    {
        LayoutEditor ret = null;
        RuntimeArea area = getEnclosingRuntimeArea( fComponent );
        if ( area != null )
            ret = area.getLayoutEditor();
        return ret;
    }

    // This walks up the parent hierarchy till it finds a 
    // RuntimeArea
    private RuntimeArea getEnclosingRuntimeArea(Component anyComp) 
    {
        RuntimeArea ret = null;
        // The search starts at the parent, so the component itself is never returned even if it is
        // a RuntimeArea. A null component or one with no parent gives null.
        Container parent = ( anyComp != null ? anyComp.getParent() : null );
        
        // Walk up the parent tree looking for a RuntimeArea
        while ( parent != null )
        {
            if ( parent instanceof RuntimeArea )
            {
               // We found the enclosing RuntimeArea.
                break;
            }
            parent = parent.getParent();
        }

        if ( parent != null )
            ret = ((RuntimeArea)parent);

        return ret;
    }
    


    /**
     * Identifies the widget to which this LOEvents collection is associated.
     */ 
    public String getComponentName() 
    {
        // Needs a non-null component. Unlike the lookups above, this method does not check for
        // null.
        return fComponent.getName();
    }
    
    
    /**
    * Sets the callbacks to the indicated ones, defaulting the other
    * ones to null. Note that setCallbacks may be modified or replaced
    * by direct calls to set<Event>(), which is a more direct and efficient
    * mechanism for achieving the same results.
    *
    * @param anyNames This is an array of event names. It may be null,
    * in which case all callbacks are unwired and left unwired. This
    * is semantically equivalent to calling unwireEvents();
    */
    public void setCallbacks( String[] anyNames )
    {
        // First unwire all events, because certain ones are likely
        // to be unmapped by the time we're done.
        unwireEvents();

        // if anyNames is null, then it is assumed that all callbacks
        // are to be unmapped and left unmapped. So in that case
        // we're done.
        if ( anyNames == null)
           return;
           
        // First null all the assignments in the array. 
        for ( int i=0; i< fCallbacks.length; i++ )
        {
            // A null list returns before this loop, so the old callbacks stay in their slots, only
            // unwired. Otherwise nulling is safe because unwireEvents already removed every old
            // callback from the component.
            fCallbacks[i] = null;

            // After nulling the event of interest, search to find it
            // in the incoming list.
            for ( int j=0; j< anyNames.length; j++)
            {
                // Matching is exact and case-sensitive against NAMES. Unknown names are ignored,
                // and every element must be non-null. A name listed twice creates a second
                // MCallback that replaces the first. Nothing created here is wired.
                if ( anyNames[j].equals( NAMES[i]) )
                {
                    // set a brand new one in the callback.
                    fCallbacks[i] = new MCallback( this, NAMES[i] );
                }
            }
        }
    }


    /**
    * @return Returns an array of the names of all the
    * active callbacks registered with this Low-level object.
    */
    public String[] getCallbacks()
    {
        // Only non-null slots whose callback reports itself active are listed, in index order
        // rather than in the order they were set. With none, the result is an empty array, never
        // null.
        Vector vec = new Vector();

        // There will be one for each slot in our collection of callbacks.
        for ( int i=0; i< fCallbacks.length; i++ )
        {
            // if any slot is active, then store its name in the vector.
            if ( fCallbacks[i] != null && fCallbacks[i].isActive() )
                vec.addElement( fCallbacks[i].getName() );
        }

        // Convert the vector to an array of strings.
        String[] arr = new String[ vec.size() ];
        for ( int i=0; i< arr.length; i++ ) 
           arr[i] = (String)vec.elementAt(i);

        return arr;
    }
    
    
    
    
/*
    If one (or more ) in the callback chain already exists,
    then it's automatically removed and unregistered. and the new
    one is registered.
*/ 
    


    /** 
    * This sets the callback for responding  to that event on this object.
    *
    **/


    public void setActionPerformed(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( ACTION );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[ACTION] = val;
        // val must be non-null. By this point the old listener is removed and the slot
        // overwritten, so a null argument throws here and leaves the slot empty. Unwiring has to
        // come before the assignment because unwireCallback removes whatever object the slot
        // holds. Assigning first would leave the old callback attached to the component with no
        // reference kept to remove it. Every setter below follows the same order.
        fCallbacks[ACTION].setEvents( this );
        // The name is forced to this slot's entry in NAMES, replacing any name the caller gave, so
        // getCallbacks reports "actionPerformed".
        fCallbacks[ACTION].setName( NAMES[ACTION] );
        
        // If the "automatic conncection of callbacks is to be on,
        // the following line should be included in the method:
        wireCallback( ACTION );
    }


    /**
     * Returns null until a callback is set for this kind, either here or through setCallbacks.
     */
    public MCallback getActionPerformed()
    {
        return fCallbacks[ ACTION ];
    }



    public void setMousePressed(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_PRESSED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_PRESSED] = val;
        fCallbacks[MOUSE_PRESSED].setEvents( this );
        fCallbacks[MOUSE_PRESSED].setName( NAMES[MOUSE_PRESSED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_PRESSED );
    }


    public MCallback getMousePressed()
    {
        return fCallbacks[ MOUSE_PRESSED ];
    }


    public void setMouseReleased(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_RELEASED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_RELEASED] = val;
        fCallbacks[MOUSE_RELEASED].setEvents( this );
        fCallbacks[MOUSE_RELEASED].setName( NAMES[MOUSE_RELEASED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_RELEASED );
    }


    public MCallback getMouseReleased() 
    { 
        return fCallbacks[ MOUSE_RELEASED ]; 
    }


    public void setMouseClicked(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_CLICKED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_CLICKED] = val;
        fCallbacks[MOUSE_CLICKED].setEvents( this );
        fCallbacks[MOUSE_CLICKED].setName( NAMES[MOUSE_CLICKED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_CLICKED );
    }


    public MCallback getMouseClicked()
    {
        return fCallbacks[ MOUSE_CLICKED ];
    }


    public void setMouseEntered(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_ENTERED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_ENTERED] = val;
        fCallbacks[MOUSE_ENTERED].setEvents( this );
        fCallbacks[MOUSE_ENTERED].setName( NAMES[MOUSE_ENTERED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_ENTERED );
    }


    public MCallback getMouseEntered()
    {
        return fCallbacks[ MOUSE_ENTERED ];
    }

    public void setMouseExited(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_EXITED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_EXITED] = val;
        fCallbacks[MOUSE_EXITED].setEvents( this );
        fCallbacks[MOUSE_EXITED].setName( NAMES[MOUSE_EXITED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_EXITED );
    }


    public MCallback getMouseExited()
    {
        return fCallbacks[ MOUSE_EXITED ];
    }


    public void setMouseMoved(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_MOVED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_MOVED] = val;
        fCallbacks[MOUSE_MOVED].setEvents( this );
        fCallbacks[MOUSE_MOVED].setName( NAMES[MOUSE_MOVED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_MOVED );
    }


    public MCallback getMouseMoved()
    {
        return fCallbacks[ MOUSE_MOVED ];
    }


    public void setMouseDragged(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( MOUSE_DRAGGED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[MOUSE_DRAGGED] = val;
        fCallbacks[MOUSE_DRAGGED].setEvents( this );
        fCallbacks[MOUSE_DRAGGED].setName( NAMES[MOUSE_DRAGGED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( MOUSE_DRAGGED );
    }


    public MCallback getMouseDragged()
    {
        return fCallbacks[ MOUSE_DRAGGED ];
    }


    public void setItemStateChanged(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( ITEM_STATE_CHANGED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[ITEM_STATE_CHANGED] = val;
        fCallbacks[ITEM_STATE_CHANGED].setEvents( this );
        fCallbacks[ITEM_STATE_CHANGED].setName( NAMES[ITEM_STATE_CHANGED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( ITEM_STATE_CHANGED );
    }


    public MCallback getItemStateChanged()
    {
        return fCallbacks[ ITEM_STATE_CHANGED ];
    }


    public void setAdjustmentValueChanged(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( ADJUSTMENT_VALUE_CHANGED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[ADJUSTMENT_VALUE_CHANGED] = val;
        fCallbacks[ADJUSTMENT_VALUE_CHANGED].setEvents( this );
        fCallbacks[ADJUSTMENT_VALUE_CHANGED].setName( NAMES[ADJUSTMENT_VALUE_CHANGED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( ADJUSTMENT_VALUE_CHANGED );
    }


    public MCallback getAdjustmentValueChanged()
    {
        return fCallbacks[ ADJUSTMENT_VALUE_CHANGED ];
    }


    public void setValueChanged(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( VALUE_CHANGED );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[VALUE_CHANGED] = val;
        fCallbacks[VALUE_CHANGED].setEvents( this );
        fCallbacks[VALUE_CHANGED].setName( NAMES[VALUE_CHANGED] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( VALUE_CHANGED );
    }


    public MCallback getValueChanged()
    {
        return fCallbacks[ VALUE_CHANGED ];
    }


    public MCallback getTextValueChanged()
    { 
        return fCallbacks[ TEXT_VALUE_CHANGED ]; 
    }
    
    
    public void setTextValueChanged( MCallback textCallback ) 
    { 
        // Remove any existing assocation for this callback.
        unwireCallback( TEXT_VALUE_CHANGED );
        fCallbacks[ TEXT_VALUE_CHANGED ] = textCallback;
        
        // Setup the new one, and name it.
        fCallbacks[TEXT_VALUE_CHANGED].setEvents( this );
        fCallbacks[TEXT_VALUE_CHANGED].setName( NAMES[TEXT_VALUE_CHANGED] );
        
        // Now install the new callback.
        wireCallback( TEXT_VALUE_CHANGED );
    }



    /**
    * Gets and returns the callback associated with the "focus gained"
    * event on the corresponding Low-level object.
    */ 
    public MCallback getFocusGained() 
    { 
        return fCallbacks[ FOCUS_GAINED ]; 
    }
    
    

    /**
    * Sets the FOCUS_GAINED event to the given callback. Note that
    * any existing callback is unwired and replaced by the new one.
    */ 
    public void setFocusGained( MCallback callback )
    { 
        // Remove any existing assocation for this callback.
        unwireCallback( FOCUS_GAINED );

        // Setup the new one and name it.
        fCallbacks[ FOCUS_GAINED ] = callback;
        fCallbacks[FOCUS_GAINED].setEvents( this );
        fCallbacks[FOCUS_GAINED].setName( NAMES[FOCUS_GAINED] );
        
        // Now install the new callback.
        wireCallback( FOCUS_GAINED );
    }
   

    public MCallback getFocusLost()
    {
        return fCallbacks[ FOCUS_LOST ];
    }


    public void setFocusLost(MCallback val)
    {
        // First disconnect the existing one. Do this so that the
        // old one is removed (and unmapped) before done.
        unwireCallback( FOCUS_LOST );

        // now set up the new one and install it at the correct 
        // slot in the array and wire it.
        fCallbacks[FOCUS_LOST] = val;
        fCallbacks[FOCUS_LOST].setEvents( this );
        fCallbacks[FOCUS_LOST].setName( NAMES[FOCUS_LOST] );
        
        // If the "automatic conncection of callbacks is to be on,
        // The following line does just that:
        wireCallback( FOCUS_LOST );
    }
    




 
    /**
    *  This method traverses the entire set of currently assigned
    *  callbacks and invokes the underlying Java Bean functionality
    *  for adding a listener of the corresponding type to the 
    *  window.
    */
    public void wireEvents()
    {
        // Adds every non-null slot without checking for an earlier wiring. Calling it twice
        // invokes the add method twice for each callback, so pair it with unwireEvents.
        for ( int i=0; i< fCallbacks.length; i++ )
            wireCallback( i );
    }
    

    /**
    * This traverses the currently assigned callbacks and "inactivates" them
    * by removing them as listeners from the component. This method would
    * normally be called in cases where all the assigned callbacks are to be reset.
    */
    public void unwireEvents()
    {
        for ( int i=0; i< fCallbacks.length; i++ ) 
            unwireCallback( i );
    }
    
    
    // This mechanism for mapping callbacks is reflective, and
    // thus (presumably) costly in time because of all 
    // the introspection that needs to happen in order to attach
    // these callbacks to the target component
    
    /**
    * Attach to the indicated symbolic Callback.
    */ 
    private void wireCallback( int i )
    {
        EventSetDescriptor[] epds = null; 
        Method addListener        = null;
        int                  found = -1;

        // Now register the callback as a listener for this event

        try {
            // Introspection runs on the runtime class. A component with its own BeanInfo, such as
            // LOListbox, exposes only the event sets listed there. A kind whose listener type is
            // missing from that list is never wired, even if its slot is set.
            BeanInfo bi = Introspector.getBeanInfo( fComponent.getClass() );
            if ( bi != null )
                epds = bi.getEventSetDescriptors();

            if ( epds != null )
            {   // Find the descriptor for the callback's listener type
                
                // Listener types are compared by identity. Kinds that share a type, such as the
                // five mouse kinds, each add their own MCallback through the same add method.
                for ( int j=0; j< epds.length; j++ )
                    if ( epds[j].getListenerType() == LISTENER_CLASS[i] )
                    {
                        found = j;
                        break;
                    }

                // Now register the current MCallback object.
                if ( found > -1 && fCallbacks[i] != null )
                {
                    addListener = epds[found].getAddListenerMethod();
                    Object[] addArgs = { fCallbacks[i] };
                    addListener.invoke( fComponent, addArgs );
                }
            }
        } catch (Exception e) { 
            // Any failure, including one thrown by the add method itself, is printed and
            // swallowed. The slot then stays set but unwired, and callers get no signal.
            e.printStackTrace();
        }
    }    


    /**
    * Detaches from the indicated symbolic callback.
    */
    private void unwireCallback(int i)
    {
        EventSetDescriptor[] epds   = null; 
        Method removeListenerMethod = null;
        int                  found = -1;
        
        // Now unregister the callback as a listener for this event

        try {
            // Mirrors wireCallback. It runs for every slot before that slot is replaced or
            // cleared, including slots that were never wired. It does not clear the slot itself.
            BeanInfo bi = Introspector.getBeanInfo( fComponent.getClass() );
            if ( bi != null )
                epds = bi.getEventSetDescriptors();

            if ( epds != null )
            {   // Find the descriptor for the callback's listener type
                
                for ( int j=0; j< epds.length; j++ )
                    if ( epds[j].getListenerType() == LISTENER_CLASS[i] )
                    {
                        found = j;
                        break;
                    }

                // Now unregister the current MCallback object, if there is one
                
                if ( found > -1 && fCallbacks[i] != null )
                {
                    removeListenerMethod = epds[found].getRemoveListenerMethod();
                    Object[] addArgs = { fCallbacks[i] };
                    removeListenerMethod.invoke( fComponent, addArgs );
                }
            }
        } catch (Exception e) { 
            e.printStackTrace();
        }
    }    


     
    /**
    *  The method below uses the introspector functionality
    *  in order to report the callbacks the component supports
    *  as dynamic properties.
    */ 

    //  ----------------------------------------------------------------------
    
    public PropertyDescriptor[] getDynamicPropertyDescriptors()
    {
        EventSetDescriptor[] epds   = null;
        Vector               vecDescriptors     = null;
        PropertyDescriptor[] descriptors        = null;
        
        try {
            // One descriptor per index whose listener type the component's BeanInfo reports, in
            // index order. A component supporting MouseListener therefore yields five properties,
            // mousePressed through mouseExited.
            BeanInfo bi = Introspector.getBeanInfo( fComponent.getClass() );
            if ( bi != null )
                epds = bi.getEventSetDescriptors();

            if ( epds != null )
            {   // Collect a property for every supported listener type

                vecDescriptors = new Vector();
                
                for ( int i=0; i< LISTENER_CLASS.length; i++ )
                {
                    // The inner loop does not stop at a match, so a listener type listed twice in
                    // the BeanInfo gives a duplicate property.
                    for ( int j=0; j< epds.length; j++ )
                        if ( epds[j].getListenerType() == LISTENER_CLASS[i] )
                        {
                             vecDescriptors.addElement( property( NAMES[i] ) );
                        }
                }
            } 

            // convert the vector of descriptors to an array of descriptors
            if ( vecDescriptors != null ) 
            {
                descriptors = new PropertyDescriptor[ vecDescriptors.size() ];
                for ( int j=0; j< descriptors.length; j++ )
                    descriptors[j] = (PropertyDescriptor)vecDescriptors.elementAt(j);
            }

        } catch ( IntrospectionException e ) {
            // The result is null when introspection fails or reports no event sets. That includes
            // the case where a name lacks its get/set pair on LOEvents.
            descriptors = null;
        }

        return descriptors;
    }


    //  ---------------------------------------------------------------------
    
    private static PropertyDescriptor property( String anyName )
        throws IntrospectionException
    {
        // For the given name, PropertyDescriptor looks up getX and setX methods on LOEvents, for
        // example getMousePressed and setMousePressed. It throws IntrospectionException if either
        // is missing.
        return new PropertyDescriptor( anyName, kBeanClass );
    } // property

//  ---------------------------------------------------------------------
    
    static Class classForName(String className) 
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // The checked exception becomes an error. A missing listener class, including the
            // ValueListener from the mwt table package, therefore fails initialization of LOEvents
            // itself rather than a single lookup.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    
    
}
