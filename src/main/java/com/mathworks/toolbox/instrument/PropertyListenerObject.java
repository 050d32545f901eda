package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * PropertyListenerObject is a collection of information associated with a property change event
 * (PlugAndPlay, Instrument).  Typically 1 PropChangedListenerObject per subscribed callback.
 *
 * Constructed either to throw events for any changed property on any object,
 * or throw events for specific property events on specific objects.
 */
public class PropertyListenerObject {
	
	/* The callback MatlabArrayRef */
	private MLArrayRef callback;
	
	/* The properties which will trigger the invocation. Null signifies any property */
	private String[] properties;

	/* The instruments to trigger an invocation of the callback. Null signifies 'all.' */
	private Vector instruments;

	/* 
	 * This object can either be used to track any property change on any Instrument, or a list of specific
	 * property changes on a specific list of Instruments. The first case is signified by passing null for
	 * the list of properties and instruments.
	 */
	public PropertyListenerObject( MLArrayRef callback, Vector instruments, String[] properties ) {
		// Stores the Vector and array references as passed; they are not copied.
		this.callback = callback;
		this.properties = properties;
		this.instruments = instruments;
	}
	
	public PropertyListenerObject( MLArrayRef callback ) {
		this.callback = callback;
		this.properties = null;
		this.instruments = null;
	} //ProperyListenerObjectEnd

	

	/**
	 * Rules: both lists null matches everything. A null or empty properties list matches any
	 * property on the listed instruments. A non-null but empty instruments list never matches.
	 */
	public boolean throwEvent( Instrument changedInstrument, String propertyName ) {

		// If the instruments and properties are both null, throw the event. This signifies any
		// property on any instrument would throw the callback.
		if( properties == null && instruments == null )  
			return true;

		// If instruments list is specified, make sure it contains changedInstrument.
		if( instruments != null && instruments.contains(changedInstrument) == false )
			return false;

		// Now we need to throw the event IF the property name is in the list of properties
		// to check for that will call this propertylistener
		if( properties == null || properties.length == 0 )
			return true;

		// Verify we are in list of properties to trigger the callback.
		for( int i = 0; i < properties.length; i++ ){
			// Exact, case-sensitive match; a null entry in properties throws NullPointerException.
			if( properties[i].equals(propertyName) )
				return true;
		}

		// If this point is reached, it means that this callback is NOT in the list of callbacks
		// to get thrown for this Instrument and property.
		return false;
	}

	public MLArrayRef getCallback(){
		return this.callback;
	}//getCallbackEnd

	public void cleanup(){
		// Disposes the callback; getCallback still returns the disposed reference afterwards. A
		// null callback throws here.
		this.callback.dispose(); // free the callback object
	}//cleanupEnd

	/*
	 * A listener can only be destroyed if none of the Instruments listened to is still valid. If
	 * instruments is null, it can't be destroyed as it's listening to ALL Instruments.
	 */
	public boolean okToDispose(){
		// Can't just destroy instruments if listening to all instruments.
		if( this.instruments == null )
			return false;
		// Only destroy if no instrument being listened to is still valid
		for( int i = 0; i < this.instruments.size(); i++ ){
			// Elements must be Instruments. An empty, non-null list returns true, because no
			// instrument is still valid.
			if( ((Instrument)this.instruments.elementAt(i)).isvalid() )
				return false;
		}
		return true;
	}//okToDisposeEnd
}
