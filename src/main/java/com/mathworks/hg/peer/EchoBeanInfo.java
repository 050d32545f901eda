/*
 * JavaBeans introspection info that declares one "echo" event set on Echo, with EchoListener as
 * the listener type, echoEvent as its method, and addEchoListener and removeEchoListener for
 * registration.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class EchoBeanInfo extends SimpleBeanInfo {

  public EventSetDescriptor[] getEventSetDescriptors() {
    EventSetDescriptor echo;
    try {
      String eventSetName = "echoEvent";
      echo = new EventSetDescriptor(
		echoClass == null ?
		(echoClass = loadClass("com.mathworks.hg.peer.Echo")) : echoClass,
		"echo",
		echoListenerClass == null ?
                (echoListenerClass = loadClass("com.mathworks.hg.peer.EchoListener")) : echoListenerClass,
		new String[] { eventSetName },
		"addEchoListener", "removeEchoListener");
                        

    } catch (IntrospectionException e) {
      // Falls back to SimpleBeanInfo's default, which returns null so the bean is introspected
      // normally.
      return super.getEventSetDescriptors();
    }
    return new EventSetDescriptor[] { echo };
  }
  static Class echoClass;
  static Class echoListenerClass;
  /**
   * Results are cached lazily in the static fields above; a class that cannot be found surfaces as
   * NoClassDefFoundError.
   */
  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
