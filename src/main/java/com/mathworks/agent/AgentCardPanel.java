package com.mathworks.agent;

import java.awt.CardLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

/**<p>Title: AgentCardPanel.java</p>
 *
 * <p>Description: This class handles the GUI flow. This panel lets us switch
 * between different screens of the GUI</p>*/
public final class AgentCardPanel extends JPanel {

   /**
    * One shared card panel holds every screen; panels and current are static, so they are shared
    * by all callers.
    */
   private static AgentCardPanel ourInstance = null;
   private static final ArrayList panels = new ArrayList();
   private static int current;

   /** There can be only one... */
   public synchronized static AgentCardPanel getInstance() {
      if (ourInstance == null) {
         ourInstance = new AgentCardPanel();
      }
      return ourInstance;
   }

   /** Private constructor to enforce singleton */
   private AgentCardPanel() {
      setLayout(new CardLayout());
   }

   /** Add a panel to the display */
   private static void addPanel(final AgentPanel panel) {
      final String name = panel.getName();
      ((CardLayout) (getInstance().getLayout())).addLayoutComponent(panel,name);
      panels.add(panel);
      getInstance().add(panel,name);
   }
   
   /** Highlight a panel */
   void selectPanel(final AgentPanel panel) {
      // Panels are added lazily the first time they are selected, then looked up again to get
      // their index.
      current = panels.indexOf(panel);
      if (current == -1) {
         addPanel(panel);
         current = panels.indexOf(panel);
      }
      ((CardLayout) (this.getLayout())).show(this,panel.getName());
      ((AgentPanel) panels.get(current)).activate();
   }
   
   /** Return the currently displayed panel */
   static AgentPanel getCurrentPanel() {
      // Before any panel is selected the list is empty and this get(0) throws.
      return (AgentPanel) panels.get(current);
   }
}
