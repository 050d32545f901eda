package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.editors.CompoundPropertyEditor;

import java.beans.PropertyEditorSupport;

/**
* This class maps the callback collection LOEvents onto
* the given Lowlevel Widget.
*
* This class is required because the editor manager cannot find this
* editor with the other ones out in the editors package, which exist
* for strictly mathworks-specific objects and events (such as 
* the MCallback class, which are not in that package).
*/ 
public class LOEventsEditor  
    extends PropertyEditorSupport implements CompoundPropertyEditor 
{
    
    /**
    * We don't graphic editor for this type of object at the moment.
    * The only GUI for the callback implementation is a simple dialog
    * for registering callbacks for different event types.
    */ 
    public String getAsText()
    {   
        // No textual form is offered for an LOEvents value, so it shows as blank text.
        return "";
    }
    
    
    /**
    *  There is no top-level editor for this - the user manually calls
    *  out (on) the bean to have the callbacks set.
    */ 
    public boolean isTopLevelEditable()
    { 
        return false; 
    } 
    

    
    
    public Object getIntrospectableValue()
    {
        return getValue();  // The value can be and usually is null.
    }
    
    
    /**
    * This sets the value  on the target object.
    */ 
    public void setIntrospectableValue(Object newValue)
    {
        // Only an LOEvents or null is stored. A String is rejected with the string itself as the
        // exception message, and anything else is rejected with no message.
        if ( newValue instanceof LOEvents || newValue == null )
            setValue(newValue);
        else if ( newValue instanceof String )
            throw new IllegalArgumentException( (String)newValue );
        else
            throw new IllegalArgumentException();
    }
    
    
}
