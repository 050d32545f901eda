/*
 * Edits logical names, each mapped to a description and the driver session it uses; the session is
 * chosen from a combo box whose entries setup supplies. parse loads the table, and each selection
 * change saves the fields under the old key through updateTable before showing the new item.
 * Typing in the name field renames the list entry and the table key. As an IVITabListener, the tab
 * also receives renames from other tabs, and for driver-session renames it rewrites the matching
 * session references in its table. isDirty records table changes until a reset or a new driver
 * clears it.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class IVILogicalNameTab extends IVITab implements KeyListener, FocusListener, IVITabListener {
   //table constants
   private static final int DESCRIPTION = 0;
   /**
    * Indexes into each table value, which is laid out as [description, driver session name].
    */
   private static final int DRIVER_SESSION = 1;
   
   private IVIListSelector listSelector;
   private JTextField name;
   private JTextArea description; 
   private JComboBox driverSession; 
   
   private Hashtable logicalNames;
   
   /**
    * Key that the fields are saved under. cleanup and parse clear it, so no save happens until an
    * item is selected again.
    */
   private String selectedItem = "";
   private String originalName = "";
   private boolean isDirty = false;
      
   
   public IVILogicalNameTab() {
      layoutPanel();
   }//constructor
   
   
   /**
    * Refills the session combo from array, then re-runs itemChangedEvent for the selected entry so
    * the combo shows that entry's stored session. The updateTable inside that call saves the
    * fields first only if selectedItem is non-empty. After cleanup it is empty, so the refilled
    * combo's selection is not written over the stored session.
    */
   protected void setup(String[] array) {
      driverSession.removeAllItems();
      for (int i=0; i<array.length; i++) {driverSession.addItem(array[i]);}
      itemChangedEvent(listSelector.getSelectedItem());
   }//setup
   
   
   /**
    * Saves the fields under the current key, then clears the key so nothing is saved again until
    * the next selection change.
    */
   protected void cleanup() {
      updateTable();
      selectedItem = "";
   }//cleanup
   
      
   public void updateTable() {
      updateTable(selectedItem);
   }//updateTable
   
         
   /**
    * Saves the description and the combo's selected session under key, creating the entry if the
    * key is new. With an empty combo the session is stored as "", and only the description is
    * compared for dirtiness. With combo entries, the session is compared when the description
    * matches. Example: stored ["Bench", "S1"] against fields "Bench" and "S2" marks the tab dirty.
    */
   private void updateTable(String key) {
      if (key == null || key.equals("")) {return;}
      
      if (!logicalNames.containsKey(key)) {
         addToTable(key);
         return;
      }//if
      
      String description = descriptionText();
      String session;
      if (driverSession.getItemCount() == 0) {session = "";}
      else {session = (String) driverSession.getSelectedItem();}
      
      String[] info = (String[]) logicalNames.get(key);
      
      //determine if the table changed
      if (!info[DESCRIPTION].equals(description)) {isDirty = true;}
      else if (driverSession.getItemCount() > 0) {
         if (!info[DRIVER_SESSION].equals(session)) {isDirty = true;}
      }//if
   
      info[DESCRIPTION] = description;
      info[DRIVER_SESSION] = session;
            
      logicalNames.put(key, info);
   }//updateTable
   
   
   /**
    * Used for names not yet in the table, such as a new Add or a renamed key, and always marks the
    * tab dirty.
    */
   private void addToTable(String key) {
      String description = descriptionText();
      String session;
      if (driverSession.getItemCount() == 0) {session = "";}
      else {session = (String) driverSession.getSelectedItem();}
   
      String[] info = new String[2];
      info[DESCRIPTION] = description;
      info[DRIVER_SESSION] = session;
      
      logicalNames.put(key, info);
      isDirty = true;
   }//addToTable
   
   
   private void removeFromTable(String key) {
      if (key == null || key.equals("")) {return;}
      
      logicalNames.remove(key);
      isDirty = true;
   }//removeFromTable
   
   
   public boolean isTabDirty() {return isDirty;}
      
   public void resetIsDirtyFlag() {isDirty = false;}
   
   
   private void layoutPanel() {
      name = new JTextField();
      description = new JTextArea();
      driverSession = new JComboBox();
      
      JScrollPane descriptionScrollPane = configureTextArea(description);
      description.setFont(name.getFont());
      
      //listen for name changes
      name.addKeyListener(this);
      name.addFocusListener(this); 
      name.setEnabled(false);
      
      //layout panel
      JPanel orientationPanel1 = add(new JLabel("Name:"), name, 2);
      JPanel orientationPanel2 = add(new JLabel("Description:"), descriptionScrollPane, 2);
      JPanel orientationPanel3 = add(new JLabel("Driver session:"), driverSession, 2);  
      JPanel orientationPanel4 = add(orientationPanel1, orientationPanel2, 4);
      JPanel orientationPanel5 = add(orientationPanel4, orientationPanel3, 4);
      JPanel orientationPanel6 = new JPanel(new BorderLayout(0, 0));
      
      orientationPanel6.add(orientationPanel5, BorderLayout.NORTH);
      
      listSelector = new IVIListSelector(this);
      add(listSelector, BorderLayout.WEST);
      add(orientationPanel6, BorderLayout.CENTER);
           
      setComponentsEnabled(false);
   }//layoutPanel


   /**
    * updateTable must run first so the previous item is saved before its fields are replaced. A
    * name missing from the table, including the empty name sent when nothing is selected, gets a
    * blank description and the first session, if there is one.
    */
   public void itemChangedEvent(String selectedItemName) {   
      updateTable();
      name.setText(selectedItemName);
      
      //new item selected
      if (logicalNames == null || !logicalNames.containsKey(selectedItemName)) {
         description.setText("");
         if (driverSession.getItemCount() > 0) {driverSession.setSelectedIndex(0);}
      }//if
         
      else {
         //array of info of format  [description, ivi session]
         String[] info = (String[]) logicalNames.get(selectedItemName);
         description.setText(info[DESCRIPTION]);
         // Any exception from the combo is ignored, so the description still loads when the stored
         // session cannot be selected.
         try {
            driverSession.setSelectedItem(info[DRIVER_SESSION]);
         } catch(Exception e) {}
      }//if
      
      selectedItem = selectedItemName;
      originalName = selectedItemName;
   }//itemChangedEvent


   private String nameText() {return name.getText();}//nameText
   
   private String descriptionText() {return description.getText();}//descriptionText
    
   
   //KeyListener
   public void keyReleased(KeyEvent kv) {
      // Renames the list entry as the user types. The old key is removed only while selectedItem
      // still equals originalName, which is the first keystroke after a selection. Later
      // keystrokes leave the in-between names alone, since they were never stored. The entry
      // returns under the final name at the next updateTable, which finds that name missing and
      // adds it.
      listSelector.updateSelectedItemText(nameText());
      if (selectedItem.equals(originalName)) {removeFromTable(selectedItem);}
      selectedItem = nameText();
   }//keyReleased
   
   public void keyPressed(KeyEvent kv) {}//keyPressed
   
   public void keyTyped(KeyEvent kv) {} //keyTyped
   
   
   //FocusListener
   public void focusGained(FocusEvent fe) {}//focusGained
   
   /**
    * containsDuplicate counts the edited entry itself, so it is true only when another entry
    * already holds the typed name. A duplicate is undone by restoring originalName in the field
    * and the list. An empty name is restored and sent through keyReleased with a null event, so
    * selectedItem follows.
    */
   public void focusLost(FocusEvent fe) {
      if (listSelector.getItemCount() == 0) {return;}
      
      if (listSelector.containsDuplicate(nameText()) ) {
         TMStringUtil.error(getParentFrame(), "Invalid Name", "Duplicate names are not allowed.");
         name.setText(originalName);
         listSelector.updateSelectedItemText(nameText());
         selectedItem = nameText();
      } else if (!nameText().equals("")) {
         return;
      } else {
         TMStringUtil.error(getParentFrame(), "Invalid Name", "The Name field cannot be empty.");
         name.setText(originalName);
         keyReleased(null);
      }//if
   }//focusLost
         

   public void setComponentsEnabled(boolean enable) {
      name.setEnabled(enable);
      description.setEnabled(enable);
      driverSession.setEnabled(enable);
   }//setComponentsEnabled
   
   
   /**
    * Clearing selectedItem stops the reselection after a Remove from saving the fields under the
    * deleted name.
    */
   public void removeItem(String selectedItemName) {
      removeFromTable(selectedItemName);
      selectedItem = "";
   }//removeItem
   
   
   /**
    * Reacts only to renames from the tab named "DriverSession". The stored arrays are changed in
    * place, so no put is needed, and every entry that referred to oldName now names newName.
    */
   public void nameChanged(String tabName, String oldName, String newName) {
      if (!tabName.equals("DriverSession")) {return;}
      
      Enumeration enumeration = logicalNames.keys();
      while (enumeration.hasMoreElements()) {
         String key = (String) enumeration.nextElement();
         String[] info = (String[]) logicalNames.get(key);
         if (info[DRIVER_SESSION].equals(oldName)) {
            info[DRIVER_SESSION] = newName;
         }//if
      }//while
   }//nameChanged
   
   
   public void removeAllElements() {
      listSelector.removeAllElements();
      setComponentsEnabled(false);
      listSelector.enableButtons(false);
   }//removeAllElements
   
   
   /**
    * Clears isDirty after parse, because the selection parse makes runs itemChangedEvent and
    * updateTable, which can set the flag.
    */
   public void updateForNewDriver(Object[] object) {
      parse(object);
      isDirty = false;
   }//updateForNewDriver
   

   /**
    * selectedItem is cleared before the rows load, so the selection below does not save the
    * current fields under a key from the previous driver. Each row is a String array [name,
    * description, session].
    */
   private void parse(Object[] object) {
      logicalNames = new Hashtable();
      selectedItem = "";
      
      //enable add/remove buttons
      listSelector.enableButtons(true);
      
      for (int i=0; i<object.length; i++) {
         String[] element = (String[]) object[i];
         String name = element[0];
         
         String[] info = new String[2];
         info[DESCRIPTION] = element[1];
         info[DRIVER_SESSION] = element[2];
         logicalNames.put(name, info);
      
         listSelector.addElement(name);
      }//for
      
      if (object.length > 0) {
         listSelector.setSelectedIndex(0);
         setComponentsEnabled(true);
      }//if
      
   }//parse
      
   
   /**
    * Returns the live table rather than a copy, including any in-place session renames made by
    * nameChanged.
    */
   public Hashtable getInfo() {return logicalNames;}//getInfo
      
}//IVILogicalNameTab
