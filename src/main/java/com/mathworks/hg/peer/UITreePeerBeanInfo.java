/*
 * Describes to java.beans introspection the three listener event sets of UITreePeer: node
 * selection, node expansion and collapse, and node drop. Each Class object is loaded by name on
 * first use and kept in a static field, so later calls reuse it.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class UITreePeerBeanInfo extends SimpleBeanInfo {
    /**
     * Filled lazily by the ternaries below; null means the class has not been loaded yet.
     */
    static Class uiTreePeerClass;
    static Class nodeSelectedListenerClass;
    static Class nodeExpandedListenerClass;
    static Class nodeDroppedListenerClass;
	public UITreePeerBeanInfo(){
	}
	
	/**
   * Get event set descriptors.
   * 
   * @return an array of event set descriptors.
   */
  public EventSetDescriptor[] getEventSetDescriptors(){
		try {
			// Each descriptor gives the event set name, the listener interface, the listener
			// methods in the set and the add and remove method names. The constructor looks these
			// methods up on UITreePeer and throws IntrospectionException if any is absent.
			EventSetDescriptor EventSetDescriptor0 = new EventSetDescriptor(
          uiTreePeerClass == null
            ? (uiTreePeerClass = loadClass("com.mathworks.hg.peer.UITreePeer"))
            : uiTreePeerClass, "nodeSelected", (nodeSelectedListenerClass == null
            ? (nodeSelectedListenerClass = loadClass("com.mathworks.hg.peer.event.NodeSelectedListener"))
            : nodeSelectedListenerClass), new String[] {"nodeSelected"}, 
            "addTreeSelectionListener", "removeTreeSelectionListener");
			
			// One descriptor covers four listener methods, so will-expand, expanded, will-collapse
			// and collapsed all belong to the nodeExpanded set.
			EventSetDescriptor EventSetDescriptor1 = new EventSetDescriptor(
          uiTreePeerClass == null
            ? (uiTreePeerClass = loadClass("com.mathworks.hg.peer.UITreePeer"))
            : uiTreePeerClass, "nodeExpanded", (nodeExpandedListenerClass == null
            ? (nodeExpandedListenerClass = loadClass("com.mathworks.hg.peer.event.NodeExpandedListener"))
            : nodeExpandedListenerClass), new String[] {"nodeWillExpand","nodeExpanded","nodeWillCollapse","nodeCollapsed"},
            "addTreeExpansionListener", "removeTreeExpansionListener");
			
			EventSetDescriptor EventSetDescriptor2 = new EventSetDescriptor(
          uiTreePeerClass == null
            ? (uiTreePeerClass = loadClass("com.mathworks.hg.peer.UITreePeer"))
            : uiTreePeerClass, "nodeDropped", (nodeDroppedListenerClass == null
            ? (nodeDroppedListenerClass = loadClass("com.mathworks.hg.peer.event.NodeDroppedListener"))
            : nodeDroppedListenerClass), new String[] {"nodeDropped"},
            "addTreeDndListener", "removeTreeDndListener");
			
			EventSetDescriptor[] descrs = {EventSetDescriptor0,
          EventSetDescriptor1,EventSetDescriptor2};
			return descrs; 
		}catch(IntrospectionException ex) {
			ex.printStackTrace();
		}
		// Reached only after an IntrospectionException; SimpleBeanInfo returns null, which leaves
		// introspection to find event sets by reflection.
		return super.getEventSetDescriptors();
	}
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lookups can
   * sit inside expressions without a throws clause.
   */
  static Class loadClass(String name){
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
