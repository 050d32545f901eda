package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.mwswing.MJFrame;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Base of the tabs of the IVI configuration store page. A tab shows a list of items on the
 * west and the fields of the selected item in the center. Renames are broadcast to the
 * registered tabs.
 */
public abstract class IVITab extends JPanel {

   private static Vector listeners = new Vector();

   public IVITab() {
      setLayout(new BorderLayout(8, 0));
      setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
   }//constructor


   /**
    * Called by the list selector when the selected item changes; "" when nothing is selected.
    */
   public void itemChangedEvent(String selectedItem) {}


   /**
    * Called by the list selector before an item is removed from the list.
    */
   public void removeItem(String itemName) {}


   /**
    * Returns a new panel holding top above bottom, with the given gap between them.
    */
   protected JPanel add(JComponent top, JComponent bottom, int gap) {
      JPanel panel = new JPanel(new BorderLayout(0, gap));
      panel.add(top, BorderLayout.NORTH);
      panel.add(bottom, BorderLayout.CENTER);
      return panel;
   }//add


   /**
    * Makes the text area wrap words and returns it in a scroll pane.
    */
   protected JScrollPane configureTextArea(JTextArea textArea) {
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setRows(3);
      return new JScrollPane(textArea);
   }//configureTextArea


   /**
    * Returns the frame holding the tab, or null when it is not in a frame.
    */
   protected MJFrame getParentFrame() {
      Window window = SwingUtilities.windowForComponent(this);
      return (window instanceof MJFrame) ? (MJFrame) window : null;
   }//getParentFrame


   public static void addNameChangedListener(IVITabListener listener) {
      if (!listeners.contains(listener)) {
         listeners.addElement(listener);
      }
   }//addNameChangedListener


   public static void removeNameChangedListener(IVITabListener listener) {
      listeners.removeElement(listener);
   }//removeNameChangedListener


   /**
    * Tells every registered tab that an item of the given type was renamed.
    */
   protected static void postNameChangedEvent(String type, String originalName, String newName) {
      for (int i = 0; i < listeners.size(); i++) {
         ((IVITabListener) listeners.elementAt(i)).nameChanged(type, originalName, newName);
      }
   }//postNameChangedEvent

}//IVITab
