/*
 * Pairs a MATLAB callback with optional device and property filters: throwEvent tests a change
 * against them, okToDispose says whether any listed device is still valid, and cleanup disposes
 * the callback.
 */
package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

public class PropertyListenerObject {
    private MLArrayRef callback;
    private String [] properties;
    private Vector devices;
    
    public PropertyListenerObject(MLArrayRef callback){
    	this.callback = callback;
    	this.properties = null;
    	this.devices = null;
    }
    
    public PropertyListenerObject(MLArrayRef callback,Vector devices, String [] properties){
    	this.callback = callback;
    	this.properties = properties;
    	this.devices = devices;
    }
    
    public boolean throwEvent( Object dev, String prop){
    	if (properties == null){
    		if ( devices == null){
    			// Throw the event every time all device types all properties
    			return true;
    		}
    	}
    	
    	// Take care of the devices
    	if ( devices != null ){
    		// Membership uses the Vector's equals test; a listed device with no property filter
    		// matches at once, an unlisted one never does.
    		if (devices.contains(dev)){
    			if (properties == null ){
    				return true;
    			}
    		} else {
    			return false;
    		}
    	}
    	
    	// See if the correct property was set on the device
    	for( int i=0; i < properties.length; i++){
    		if (properties[i].equals(prop)){
    			return true;
    		}
    	}
    	return false;
    }
    
    public MLArrayRef getCallback(){
    	return callback;
    }
    
    public void cleanup(){
    	callback.dispose();
    }
    
    public boolean okToDispose(){
    	if (devices == null){
    		return true;
    	} else {
    		for( int i=0; i < devices.size(); i++){
    			// Elements must be DeviceClient instances because of the cast; an empty vector
    			// returns true.
    			if (((DeviceClient)devices.elementAt(i)).isvalid()){
    				return false;
    			}
    		}
    		return true;
    	}
    }
}
