/*
 * Edits a property that pairs a value with an auto or manual mode property, through an editable
 * combo box that lists Auto and Manual. Choosing an entry, typing a value or displaying a value
 * sets fModeValue. applyChanges writes the value through the inherited path and then writes the
 * mode, as an Integer, to each target bean once MATLAB is ready. getDisplayedValue turns the combo
 * text into the property's type, with Auto or an empty selection meaning null. The nested combo
 * box can be told not to fire action events, so the control's own setSelectedItem calls do not
 * reach the edit-stopped listener.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.propertyexplorer.BeanManager;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyDescriptor;
import java.text.MessageFormat;

import javax.swing.event.CellEditorListener;

public class MixedComboControl extends PropertyControl
{
  protected static String STR_NO_VALUE = null;
  protected static String STR_AUTO = PropertyEditorResources.getBundle().getString("value.auto");    // NOI18N
  protected static String STR_MANUAL = PropertyEditorResources.getBundle().getString("value.manual");    // NOI18N
  /**
   * Mode codes written to the mode property; NUM_NO_VALUE means no mode is known yet, and
   * applyChanges then skips the mode.
   */
  protected static int NUM_NO_VALUE = -1;
  protected static int NUM_MANUAL = 0;
  protected static int NUM_AUTO = 1;

  protected EventHackedComboBox fCombo = new EventHackedComboBox(this, new Object[] { STR_AUTO, STR_MANUAL });
  /**
   * Starts at NUM_NO_VALUE, so no mode is written until a value has been displayed or chosen.
   */
  protected int                 fModeValue = NUM_NO_VALUE;
  /**
   * Last value shown by setDisplayedValue, used to restore the combo after a parse error.
   */
  private   Object              fPrevValue = null;

  public MixedComboControl() {
      super();
      constructorHelper();
  }

  public MixedComboControl(String name, CellEditorListener l) {
      super(name,l);
      constructorHelper();
  }

  private void constructorHelper(){
      fCombo.setEditable(true);
      setCustomEditor(fCombo);

      fCombo.addItemListener(new ItemListener(){
          public void itemStateChanged(ItemEvent e){
          String item = (String)e.getItem();
          // Only SELECTED is handled, so the DESELECTED event for the previous item changes
          // nothing.
          switch(e.getStateChange()){
          case ItemEvent.SELECTED:
              if(item.equals(STR_AUTO)){
                          fModeValue = NUM_AUTO;
                          // Re-selects Auto with action events off so this programmatic selection
                          // is not taken as an edit.
                          fCombo.willFireActionEvents = false;
                          fCombo.setSelectedItem(STR_AUTO);
                          fCombo.willFireActionEvents = true;
              }
              else if (item.equals(STR_MANUAL)){
                          fModeValue = NUM_MANUAL;
                          // Clears the selection so the manual value can be typed;
                          // getDisplayedValue reads this empty selection as null.
                          fCombo.setSelectedItem(null);
              }
              else {
                          // Any typed-in value means manual mode.
                          fModeValue = NUM_MANUAL;
              }
              
              break;
          }
          }
      });
  }

  public void initialize(Object aBean, String aPropertyName) {
      super.initialize(aBean, aPropertyName);
      // The mode descriptor is looked up here, so setModePropertyName must be called before
      // initialize.
      fModeProperty = BeanManager.getProperty(aBean, fModePropertyName);
  }

  public void initialize(Object aBean, String aPropertyName, Object aPanel) {
      super.initialize(aBean, aPropertyName, aPanel);
      fModeProperty = BeanManager.getProperty(aBean, fModePropertyName);
  }

  public String getName() {
      return fCombo.getName();
  }

  public void setName(String newName) {
      fCombo.setName(newName);
  }

  protected String fModePropertyName = null;
  protected PropertyDescriptor fModeProperty;

  public void setModePropertyName(String property) {
      fModePropertyName = property;
  }

  public String getModePropertyname() {
      return fModePropertyName;
  }

  public void applyChanges(final Object[] targets) {
          super.applyChanges(targets);     // Apply the normal changes.
          // Skips the mode when it is NUM_NO_VALUE.
          if (fModeValue != -1) {
              final Object[] finalBeans = targets;
              try {
                  // Set the mode property on every bean once MATLAB is ready.
                  Matlab.whenMatlabReady(new Runnable(){
                      public void run(){
                          for(int i = 0; i < finalBeans.length; i++) {
                              BeanManager.setPropertyValue(finalBeans[i], fModeProperty, new Integer(fModeValue));
                          }
                      }});
              } catch (Exception e) {
                  // If the call throws with a RuntimeException as its cause, that cause is
                  // reported in place of the wrapper.
                  Throwable cause = e.getCause();
                  if (cause instanceof RuntimeException){
                      ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fModeProperty.getName() + "\")", (Exception)cause);    // NOI18N
                  } else {
                      ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fModeProperty.getName() + "\")", e);    // NOI18N
                  }
              }
          }
  }

  public void setDisplayedValue(Object objValue) {
      // Action events stay off for the whole update so that displaying a value is not taken as an
      // edit.
      fCombo.willFireActionEvents = false;
      if (objValue == MIXED_VALUES) {
          // A mixed value is shown as it is and leaves fModeValue unchanged.
          fPrevValue = MIXED_VALUES;
      }
      else {
          String value;
          if (objValue instanceof String) {
              value = (String)objValue;
          } else {
              value = valueToString(objValue);
          }
          // Null and the Auto text both show Auto with the auto mode; any other text, such as the
          // string valueToString gives for 0.5, is shown as is with the manual mode.
          if (value == null) {
              fPrevValue = STR_AUTO;
              fModeValue = NUM_AUTO;
          }
          else if (value.equals(STR_AUTO)) {
              fPrevValue = STR_AUTO;
              fModeValue = NUM_AUTO;
          }
          else {
              fPrevValue = value;
              fModeValue = NUM_MANUAL;
          }
      }
      fCombo.setSelectedItem(fPrevValue);
      fCombo.willFireActionEvents = true;
  }


  public Object getDisplayedValue() {
      // Translate the displayed text into a value of the property's type.
      String value = (String)fCombo.getSelectedItem();
      Object objValue = null;
      if ((value == null) || (value.equals(STR_AUTO))) {
          return null;
      }
      try {
          // Handles property types double, float and int, and any type name ending in String such
          // as java.lang.String; other types give null.
          String type = getPropertyType().getName();
          if (type.equals("double")) {   // NOI18N
              objValue = Double.valueOf(value);
          }
          else if (type.equals("float")) {    // NOI18N
              objValue = Float.valueOf(value);
          }
          else if ((type.equals("int"))) {    // NOI18N
              objValue = Integer.valueOf(value);
          }
          else if ((type.endsWith("String"))) {    // NOI18N
              objValue = value;
          }
      } catch (NumberFormatException e) {
          // For example abc typed for a double property lands here: the error is shown, the
          // previous value is restored without firing action events, and the combo takes focus
          // again.
          ErrorHandler.showSimpleError(MessageFormat.format(PropertyEditorResources.getBundle().getString("PropertyControl.error.parse"), value), getTopLevelAncestor());    // NOI18N

          fCombo.willFireActionEvents = false;
          fCombo.setSelectedItem(fPrevValue);
          fCombo.willFireActionEvents = true;
          fCombo.requestFocus();
          return null;
      }

      return objValue;
  }


  /**
   * Adds the edit-stopped listener to the combo box.
   */
  public void addEditStoppedSupport() {
      fCombo.addActionListener(super.action);
  }


  /**
   * Drops action events while willFireActionEvents is false, which the control sets around its own
   * selection changes.
   */
  static class EventHackedComboBox extends MJComboBox {

      protected boolean willFireActionEvents = true;

      private final MixedComboControl control;

      EventHackedComboBox(MixedComboControl control, Object[] items) {
          super(items);
          this.control = control;
      }

      protected void fireActionEvent() {
          if (willFireActionEvents) {
              super.fireActionEvent();
          }
      }
  }
}
