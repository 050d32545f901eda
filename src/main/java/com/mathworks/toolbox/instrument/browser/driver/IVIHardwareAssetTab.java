/*
 * Keeps a table of hardware assets, each name mapped to a [description, IO resource name] array,
 * and edits it through an IVIListSelector and text fields. parse loads a driver's rows and selects
 * the first one. Every selection change runs itemChangedEvent, which saves the fields under the
 * previously selected key via updateTable before showing the new item. Typing in the name field
 * renames the list entry and the table key together and reports the rename. focusLost rejects
 * duplicate or empty names by restoring the name the item had when it was selected. isDirty tracks
 * changes until resetIsDirtyFlag or a new driver clears it.
 */
package com.mathworks.toolbox.instrument.browser.driver;

import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class IVIHardwareAssetTab extends IVITab implements KeyListener, FocusListener {
   //table constants
   private static final int DESCRIPTION = 0;
   private static final int RESOURCE = 1;
   
   private IVIListSelector listSelector;
   private JTextField name;
   private JTextArea description; 
   private JTextField resource; 
   
   /**
    * Keyed by asset name. It is null until parse runs, and each new driver replaces it with a
    * fresh table.
    */
   private Hashtable assets;  //asset info table
   
   /**
    * Key that the fields are saved under on the next updateTable; an empty value means nothing is
    * saved. It follows every keystroke, while originalName stays at the name the item had when it
    * was selected.
    */
   private String selectedItem = "";
   private String originalName = "";
   private boolean isDirty = false;
         
   public IVIHardwareAssetTab() {
      layoutPanel();
   }
   
   public void updateTable() {
      updateTable(selectedItem);
   }//updateTable
   
   
   /**
    * Writes the current description and resource fields into the entry for key, or creates the
    * entry if the key is new, as after a rename or an Add. The dirty check compares the
    * description first and looks at the resource only when the description matches, because either
    * difference alone is enough. Example: stored ["Scope", "GPIB0::7"] against fields "Scope" and
    * "GPIB0::9" marks the tab dirty.
    */
   private void updateTable(String key) {
      if (key == null || key.equals("")) {return;}
      
      if (!assets.containsKey(key)) {
         addToTable(key);
         return;
      }//if
         
      String description = descriptionText();
      String resource = resourceText(); 
      
      String[] info = (String[]) assets.get(key);   
      
      //determinine if table changed
      if (!info[DESCRIPTION].equals(description)) {isDirty = true;}
      else if (!info[RESOURCE].equals(resource)) {isDirty = true;}
      
      // Hashtable.get returned the stored array itself, so these writes change the entry in place;
      // put stores the same reference again.
      info[DESCRIPTION] = description;
      info[RESOURCE] = resource; 
      
      assets.put(key, info);
   }//updateTable
   
   
   private void addToTable(String key) {
      String description = descriptionText();
      String resource = resourceText();
   
      String[] info = new String[2];
      info[DESCRIPTION] = description;
      info[RESOURCE] = resource;
      
      assets.put(key, info);
      isDirty = true;
   }//addToTable
   
   
   /**
    * Marks the tab dirty even when key is absent. This happens for the in-between names that
    * keyReleased removes while the user types, since those names were never stored.
    */
   private void removeFromTable(String key) {
      if (key == null || key.equals("")) {return;}
      
      assets.remove(key);
      isDirty = true;
   }//removeFromTable
   
   
   public boolean isTabDirty() {return isDirty;}
   
   public void resetIsDirtyFlag() {isDirty = false;}
   
      
   private void layoutPanel() {
      name = new JTextField();
      description = new JTextArea();
      resource = new JTextField();
            
      // The fields stay disabled until parse loads at least one entry.
      setComponentsEnabled(false);
      JScrollPane descriptionScrollPane = configureTextArea(description);
      description.setFont(name.getFont());
      
      //listen for name changes
      name.addKeyListener(this);
      name.addFocusListener(this);
           
      //layout panel
      JPanel namePanel = add(new JLabel("Name:"), name, 2);
      JPanel descriptionPanel = add(new JLabel("Description:"), descriptionScrollPane, 2);
      JPanel resourcePanel = add(new JLabel("IO resource name:"), resource, 2);  
      JPanel textPanel1 = add(namePanel, descriptionPanel, 4);
      JPanel textPanel2 = add(textPanel1, resourcePanel, 4);
      JPanel textPanel = new JPanel(new BorderLayout(0, 0));
      textPanel.add(textPanel2, BorderLayout.NORTH);
   
      listSelector = new IVIListSelector(this);
      add(listSelector, BorderLayout.WEST);
      add(textPanel, BorderLayout.CENTER);
   }//layoutPanel


   /**
    * Order matters: updateTable saves the fields under the old selectedItem before they are
    * overwritten with the new item's values. An item absent from the table, such as a fresh Add or
    * the empty name sent when nothing is selected, gets blank fields.
    */
   public void itemChangedEvent(String selectedItem) {   
      updateTable();
      
      name.setText(selectedItem);
               
      if (assets == null || !assets.containsKey(selectedItem)) {
         //new item selected
         description.setText("");
         resource.setText("");
      } else {
         //array of info of format  [description, resource]
         String[] info = (String[]) assets.get(selectedItem);
         description.setText(info[DESCRIPTION]);
         resource.setText(info[RESOURCE]);
      }//if
      
      // Both keys reset to the new item, so later renames and focusLost restores start from it.
      this.selectedItem = selectedItem;
      originalName = selectedItem;
   }//itemChangedEvent


   private String nameText() {return name.getText();}//nameText
   
   private String descriptionText() {return description.getText();}//descriptionText
   
   private String resourceText() {return resource.getText();}//resourceText
      
    
   //KeyListener
   public void keyReleased(KeyEvent ke) {
      // Every key release is a rename. The old key is dropped, unless another item holds it, and the
      // entry is re-added under the new name by the next updateTable, from the field text.
      boolean heldByOther = listSelector.containsDuplicate(selectedItem);
      listSelector.updateSelectedItemText(nameText());
      if (!heldByOther) {removeFromTable(selectedItem);}
      postNameChangedEvent("HardwareAsset", selectedItem, nameText());
      selectedItem = nameText();
   }//keyReleased
   
   public void keyPressed(KeyEvent ke) {}//keyPressed
   
   public void keyTyped(KeyEvent ke) {}//keyTyped
      
      
   //FocusListener
   public void focusGained(FocusEvent fe) {}//focusGained
   
   /**
    * containsDuplicate is true only if two list entries share the typed name, so the edited item's
    * own entry never counts. A duplicate is undone by restoring originalName in the field and the
    * list and reporting that rename back. An empty name is restored and passed through
    * keyReleased, so the table key follows.
    */
   public void focusLost(FocusEvent fe) {
      if (listSelector.getItemCount() == 0) {return;}
      
      if (listSelector.containsDuplicate(nameText())) {
         TMStringUtil.error(getParentFrame(), "Invalid Name", "Duplicate names are not allowed.");
         name.setText(originalName);
         listSelector.updateSelectedItemText(nameText());
         postNameChangedEvent("HardwareAsset", selectedItem, nameText());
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
      resource.setEnabled(enable);
   }//setComponentsEnabled
   
   
   /**
    * Called by the list selector before it drops the entry. Clearing selectedItem stops the
    * selection change that follows from saving the fields back under the removed name.
    */
   public void removeItem(String name) {
      removeFromTable(name);
      selectedItem = "";
   }//removeItem
   
   
   protected String[] getAllItems() {return listSelector.getAllItems();}
   
   
   public void removeAllElements() {
      listSelector.removeAllElements();
      setComponentsEnabled(false);
      listSelector.enableButtons(false);
   }//removeAllElements
   
   
   /**
    * Selecting the first row in parse fires itemChangedEvent, whose updateTable can set isDirty.
    * Clearing the flag afterwards leaves a freshly loaded driver clean.
    */
   public void updateForNewDriver(Object[] object) {
      parse(object);
      isDirty = false;
   }//updateForNewDriver
   
   
   /**
    * Each row is a String array [name, description, resource]. The name becomes the key and the
    * list entry, and the other two strings become the table value. With no rows the fields stay
    * disabled, although the Add and Remove buttons are enabled.
    */
   private void parse(Object[] object) {
      assets = new Hashtable();
            
      listSelector.enableButtons(true);
      
      for (int i=0; i<object.length; i++) {
         String[] element = (String[]) object[i];
         String name = element[0];
         
         String[] info = new String[2];
         info[DESCRIPTION] = element[1];
         info[RESOURCE] = element[2];
         assets.put(name, info);
         listSelector.addElement(name);
      }//for
      
      if (object.length > 0) {
         listSelector.setSelectedIndex(0);
         setComponentsEnabled(true);
      }//if
   }//parse
   
      
   /**
    * Returns the live table rather than a copy, so later edits show through it.
    */
   public Hashtable getInfo() {return assets;}//getInfo
   
}//IVIHardwareAssetTab
