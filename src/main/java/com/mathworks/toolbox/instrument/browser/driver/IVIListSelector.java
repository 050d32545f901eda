/*
 * Shows a single-selection list of item names with Add and Remove buttons and reports changes to
 * the owning IVITab. Selecting an entry calls the tab's itemChangedEvent. Add appends a generated
 * unique name and selects it, while Remove asks the tab to drop the entry before deleting it from
 * the list. The tab, in turn, calls back to rename the selected entry while it is typed, to check
 * for duplicate names, and to fill or clear the list when a driver loads.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class IVIListSelector extends JPanel implements ActionListener, ListSelectionListener {
   /**
    * Client-property key that tags each button with ADD or REMOVE, so actionPerformed can tell the
    * two buttons apart.
    */
   protected static final String ACTION = "ACTION";

   protected static final int ADD = 0; 
   protected static final int REMOVE = 1; 
   
   private JButton addButton;
   private JButton removeButton;
   private JList list;
   private DefaultListModel listModel;
   
   private IVITab tab;


   public IVIListSelector(IVITab tab) {
      this.tab = tab;
      
      setLayout(new BorderLayout(0, 5));
      setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));   
      
      layoutPanel();
      
      addButton.addActionListener(this);
      removeButton.addActionListener(this);
      list.addListSelectionListener(this);
   }//constructor
      
      
   private void layoutPanel() {
      addButton = new JButton("Add");
      removeButton = new JButton("Remove");
      // Remove starts disabled because the list starts empty.
      removeButton.setEnabled(false);
      
      addButton.putClientProperty(ACTION, new Integer(ADD));
      removeButton.putClientProperty(ACTION, new Integer(REMOVE));
      
      JPanel buttonWrappingPanel = new JPanel(new GridLayout(1, 2, 4, 0));
      buttonWrappingPanel.add(addButton);
      buttonWrappingPanel.add(removeButton);
      
      JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
      buttonsPanel.add(buttonWrappingPanel);
      
      //create list and put in scrollpane
      listModel = new DefaultListModel();
      list = new JList(listModel);
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      JScrollPane listPanel = new JScrollPane(list);
      listPanel.setPreferredSize(new Dimension(180, 75));
   
      add(listPanel, BorderLayout.CENTER);
      add(buttonsPanel, BorderLayout.SOUTH);
   }//layoutPanel


   //ActionListener
   public void actionPerformed(ActionEvent evt) {   
      int index;
            
      //Get information from the action event (object and client property).
      JComponent source = (JComponent) evt.getSource();
      Object clientProperty = source.getClientProperty(ACTION); 
      
      //Perform action associated with the firing component.
      switch ( ( (Integer) clientProperty).intValue()) {
      // Selecting the new name fires valueChanged, so the tab saves the previous item and shows
      // blank fields for the new one. The new entry's table row is created on the tab's next save.
      case ADD:
         listModel.addElement(getUniqueName());
         //set selection to newly added item
         list.setSelectedIndex(listModel.size()-1);
         break;
      case REMOVE:
         // With no selection, Remove does nothing except the enable updates below.
         index = list.getSelectedIndex();
         if (index == -1) {break;}
         // tab.removeItem runs before the element leaves the model. The reselection below triggers
         // itemChangedEvent, which must find the tab's selected key already cleared so the fields
         // are not saved under the deleted name.
         tab.removeItem( ( (String) listModel.getElementAt(index)) );
         listModel.removeElementAt(index);
         
         //select last
         list.setSelectedIndex(listModel.size()-1);
         break;
      }//switch
      
      // Both the Remove button and the tab are enabled only while the list has entries.
      removeButton.setEnabled(listModel.size() > 0);
      tab.setEnabled(listModel.size() > 0);
   }//actionPerformed


   //ListSelectionListener
   public void valueChanged(ListSelectionEvent evt) {
      // An index of -1 (no selection) or one at or past the end of the model sends an empty name,
      // which makes the tab show blank fields.
      int index = list.getSelectedIndex();
      if (index == -1) {tab.itemChangedEvent("");}
      else if (index < listModel.size()) {
         String item = (String) listModel.elementAt(index);
         tab.itemChangedEvent(item);
      }
      else {tab.itemChangedEvent("");}
   }//valueChanged
      
      
   /**
    * Returns the empty string when nothing is selected.
    */
   public String getSelectedItem() {
      int index = list.getSelectedIndex();
      if (index == -1 ) {return "";}
      else {return (String) listModel.elementAt(index);}
   }//getSelectedItem
   
   
   public int getItemCount() {return listModel.getSize();}//getItemCount
   
   
   /**
    * Used while a driver loads. Unlike Add, it does not change the selection.
    */
   public void addElement(String element) {
      listModel.addElement(element);
      removeButton.setEnabled(listModel.size() > 0);
   }//addElement
   
   
   public int getSelectedIndex() {return list.getSelectedIndex();}//getSelectedIndex
   
   
   public void setSelectedIndex(int index) {list.setSelectedIndex(index);}//setSelectedIndex
   
   
   public String[] getAllItems() {
      String[] array = new String[listModel.getSize()];
      for (int i=0; i<array.length; i++) {
         array[i] = (String) listModel.getElementAt(i);
      }//for
      return array;
   }//getAllItems
   
   
   /**
    * Returns true only when at least two entries equal item, because the entry being edited is
    * itself in the list. For example, ["A","B"] with item "A" gives a count of 1 and false, while
    * ["A","A"] gives 2 and true. A null item matches nothing.
    */
   public boolean containsDuplicate(String item) {
      String[] items = getAllItems();
      int count = 0;
      for (int i=0; i<items.length; i++) {
         if (items[i].equals(item)) {
            count++;
         }//if
      }//for
      
      if (count < 2) {return false;}
      else {return true;}
   }//containsDuplicate
   
   
   public void removeAllElements() {listModel.removeAllElements();}//removeAllElements
   
   
   public void enableButtons(boolean enable) {
      addButton.setEnabled(enable);
      removeButton.setEnabled(enable);
   }//enableButtons
   
   
   /**
    * Builds "Unnamed" or "Unnamed(n)", where n is one above the highest suffix seen. An exact
    * "Unnamed" raises the suffix to at least 1, and for an entry starting with "Unnamed" the text
    * between its parentheses is read as a number. For ["Unnamed", "Unnamed(3)"] the suffix goes 0,
    * then 1, then 4, giving "Unnamed(4)". For an empty list the suffix stays 0 and the plain name
    * is returned.
    */
   private String getUniqueName() { 
      String name = "Unnamed";
      int suffix = 00000;
      
      for (int i=0; i<listModel.size(); i++) {
         String item = (String) listModel.elementAt(i);
         if (item.equals(name)) {suffix = Math.max(suffix, 1);}
         else if (item.startsWith(name)) {
            //get the suffix as a number
            int num = TMStringUtil.str2num( item.substring(name.length()+1, item.length()-1) );
            if (num >= suffix) {suffix = num + 1;}            
         }//if
      }//for
      
      if (suffix != 0) {name = name + "(" + suffix + ")";}
      return name;
   }//getUniqueName
   
   
   /**
    * Replaces the text of the selected entry, so a selection must exist when this is called. The
    * listener is detached during the reselect so that itemChangedEvent does not run, because it
    * would save the fields and reset the tab's original name in the middle of an edit.
    */
   public void updateSelectedItemText(String text) {
      int index = list.getSelectedIndex();
      listModel.setElementAt(text, index);
      
      //reselect the edited item without firing selection events
      list.removeListSelectionListener(this);
      list.setSelectedIndex(index);
      list.addListSelectionListener(this);
   }//updateSelectedItemText
   
}//IVIListSelector
