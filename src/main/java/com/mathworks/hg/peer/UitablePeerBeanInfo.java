/*
 * Describes to java.beans introspection the single dataChanged event set of UitablePeer. Its
 * listeners are added and removed through addTableChangeListener and removeTableChangeListener.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class UitablePeerBeanInfo extends SimpleBeanInfo {
    static Class uitablePeerClass;
    static Class dataChangedListenerClass;
	public UitablePeerBeanInfo(){
	}
	
	/**
   * Get event set descriptors.
   * 
   * @return an array of event set descriptors.
   */
  public EventSetDescriptor[] getEventSetDescriptors(){
		try {
			// Throws IntrospectionException unless UitablePeer has the named add and remove
			// methods taking a DataChangedListener.
			EventSetDescriptor EventSetDescriptor0 = new EventSetDescriptor(
          uitablePeerClass == null
            ? (uitablePeerClass = loadClass("com.mathworks.hg.peer.UitablePeer"))
            : uitablePeerClass, "dataChanged", (dataChangedListenerClass == null
            ? (dataChangedListenerClass = loadClass("com.mathworks.hg.peer.event.DataChangedListener"))
            : dataChangedListenerClass), new String[] {"dataChanged"}, 
            "addTableChangeListener", "removeTableChangeListener");
      EventSetDescriptor[] descrs = {EventSetDescriptor0};
			return descrs; 
		}catch(IntrospectionException ex) {
			ex.printStackTrace();
		}
		// Reached only after that exception; SimpleBeanInfo returns null, which leaves
		// introspection to reflection.
		return super.getEventSetDescriptors();
	}
  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError.
   */
  static Class loadClass(String name){
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
