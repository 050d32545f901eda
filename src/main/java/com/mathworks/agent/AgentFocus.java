package com.mathworks.agent;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.ArrayList;

/**<p>Title: AgentFocus.java</p>
 *
 * <p>Description: Determines the focus traversal policy for Agent.</p>**/
final class AgentFocus extends FocusTraversalPolicy {

   /**
    * Tab order is the order of this list.
    */
   private final ArrayList components = new ArrayList();

   /** Set component2 after component1 in flow */
   public void setComponentAfter(final Component component1, final Component component2) {

      // Neither present: append both. Only component2 present: insert component1 just before it.
      // component1 present: move component2 to just after it.
      if (!components.contains(component1)) {
         if (!components.contains(component2)) {
            components.add(component1);
            components.add(component2);
         }
         else {
            components.add(components.indexOf(component2),component1);
         }
      }
      else {

         // This should never be the case, but is checked anyway
         if (components.contains(component2)) {
            components.remove(component2);  // delete naturally added
         }
         components.add((components.indexOf(component1)) + 1,component2);
      }
   }

   /** Add component to flow */
   public void addComponent(final Component component) {

      components.add(component);
   }

   /** Retrieves component after specified one */
   public Component getComponentAfter(final Container type, final Component component) {

      Component answer = null;
      int index = 0;

      if (components.contains(component)) {

         // The last component wraps to index 0.
         if (components.indexOf(component) < components.size() - 1) {
            index = components.indexOf(component) + 1;
         }
         answer = (Component) components.get(index);
         // Skips disabled components, wrapping from the end back to the start.
         while (!answer.isEnabled()) {
            if (index >= components.size() - 1) {
               index = 0;
            }
            else {
               index++;
            }
            answer = (Component) components.get(index);
         }
      }
      return answer;
   }

   /** Retrieves component before specified one */
   public Component getComponentBefore(Container type, Component component) {

      Component answer = null;
      // The first component wraps to the last; disabled components are not skipped here.
      int index = components.size() - 1;

      if (components.contains(component)) {

         if (components.indexOf(component) != 0) {
            index = components.indexOf(component) - 1;
         }
         answer = (Component) components.get(index);
      }
      return answer;
   }

   /** Returns default component */
   public Component getDefaultComponent(Container type) {

      // Default is the first component added; an empty list throws.
      return (Component) components.get(0);
   }

   /** Returns first component */
   public Component getFirstComponent(Container type) {

      return (Component) components.get(0);
   }

   /** Returns last component */
   public Component getLastComponent(Container type) {

      return (Component) components.get(components.size() - 1);
   }
}
