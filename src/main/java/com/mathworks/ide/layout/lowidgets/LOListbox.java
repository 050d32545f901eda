package com.mathworks.ide.layout.lowidgets;

import com.mathworks.mwt.MWListbox;

import java.awt.Dimension;

/**
* This class is the context for the mwt.listbox used as a layout widget
* See MWListbox for the multiple superclasses and interfaces that
* could be inherited.
*/ 

// In order to avoid polluting the MWT globally, we created the
// following class methods:
//
//      get/setLabels(String[]) 
//      get/setEvents(LOEvents)
//
// These methods are the equivalent of the methods getting and
// setting entire collections of callbacks. They are only supported
// by the Low-level implementations in question.

public class LOListbox extends MWListbox
{
    private LOEvents fEvents;
   
    /**
     * The list starts with one item, anyLabel. The event collection is bound to this listbox and
     * starts with no callbacks, so nothing is wired yet.
     */
    public LOListbox( String anyLabel ) 
    {
        // Set up the default list (of one item) for the Listbox.
        addItem( anyLabel );
        
        // Set up a new (empty) collection of callbacks for this listbox.
        fEvents = new LOEvents( this );
        
    } // ctor
    
    
    /**
    * This is like getItems(). For simplicity and consistency, we
    * make it a low-level method of the MWT 
    */ 
    public String[] getLabels()
    { 
        return getItems(); 
    }
    
    
    /**
    * This is actually maps onto a mwt.listbox.setItems().
    */ 
    public void setLabels( String[] anyList )
    {
        setItems( anyList );
    }
    
    
    /**
    * @return Returns the collection of callbacks for this
    * widget.
    */
    public LOEvents getEvents()
    { 
        return fEvents; 
    }
    

    /**
    * All widgets must know their preferred size 
    * and register it through such a method call.
    * Thus we override MWListbox getPreferredSize()
    * to force our default size, something huge,
    * fo we can take it easy for now.
    */ 
    public Dimension getPreferredSize()
    {
        // Fixed regardless of item count, font or labels.
        return  new Dimension( 200, 150 );
    }
    
    
    /**
    * Set the callbacks for this listbox. Any previous ones are 
    * automatically unmapped from this widget.
    */ 
    public void setEvents( LOEvents anyEvents )
    {
        // Must unwire the old one and wire the new one in
        // order for the appropriate callbacks to be set.
        if ( fEvents != null )
            fEvents.unwireEvents();

        // The old collection is unwired first because its listeners cannot be removed through this
        // listbox once fEvents is reassigned. Passing null only unwires. wireEvents adds listeners
        // to the component the new collection was constructed with, not necessarily this listbox.
        fEvents = anyEvents;
                
        if ( fEvents != null )
            anyEvents.wireEvents();
    }

}
