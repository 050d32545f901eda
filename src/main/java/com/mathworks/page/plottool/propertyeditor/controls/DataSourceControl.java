/*
 * Edits a data-source property through a DataSourceCombo and, when built in auto mode, also tracks
 * a separate mode property. Each selection sets fModeValue to NUM_AUTO for null, empty or STR_AUTO
 * text and NUM_MANUAL otherwise. applyChanges lets the superclass apply the value, then looks up
 * the mode property by name on the first bean and queues a write of fModeValue to every bean
 * through Matlab.whenMatlabReady. The data value for auto is the empty string.
 */
package com.mathworks.page.plottool.propertyeditor.controls;

import com.mathworks.jmi.Matlab;
import com.mathworks.page.plottool.ErrorHandler;
import com.mathworks.page.plottool.propertyeditor.PropertyEditorResources;
import com.mathworks.page.propertyexplorer.BeanManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyDescriptor;

import javax.swing.event.CellEditorListener;

public class DataSourceControl
    extends PropertyControl
{
    protected static String STR_NO_VALUE = null;
    protected static String STR_AUTO = PropertyEditorResources.getBundle().getString("value.auto");
    protected static String STR_MANUAL = PropertyEditorResources.getBundle().getString("value.manual");
    /**
     * fModeValue starts at NUM_NO_VALUE; applyChanges writes no mode while it is still -1.
     */
    protected static int NUM_NO_VALUE = -1;
    protected static int NUM_MANUAL = 0;
    protected static int NUM_AUTO = 1;

    protected DataSourceCombo fCombo;

    protected boolean fIsAuto;

    public DataSourceControl()
    {
        super();
        constructorHelper(false);
    }
    public DataSourceControl(boolean isAuto)
    {
        super();
        constructorHelper(isAuto);
    }
    public DataSourceControl(String name, CellEditorListener l)
    {
        super(name, l);
        constructorHelper(false);
    }
    public DataSourceControl(String name, CellEditorListener l, boolean isAuto)
    {
        super(name, l);
        constructorHelper(isAuto);
    }

    private void constructorHelper(boolean isAuto)
    {
        fIsAuto = isAuto;
        fCombo = new DataSourceCombo(isAuto);
        setCustomEditor(fCombo);
        fCombo.setToolTipText(PropertyEditorResources.getBundle().getString("tooltip.datasource"));
        // Item events are not silenced by willFireActionEvents, so this also runs when
        // setDisplayedValue changes the selection, before that method sets the mode itself.
        fCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                String item = (String)e.getItem();
                if (e.getStateChange() == ItemEvent.SELECTED)
                {
                    if (item == null || item.equals("") || item.equals(STR_AUTO))
                        fModeValue = NUM_AUTO;
                    else
                        fModeValue = NUM_MANUAL;
                }
            } });
    }

    protected int fModeValue = NUM_NO_VALUE; // used for fModeProperty - NOAUTO, AUTO, MANUAL
    protected String fModePropertyName = null;
    protected PropertyDescriptor fModeProperty;

    public void setModePropertyName(String name) { fModePropertyName = name; }
    public String getModePropertyname() { return fModePropertyName; }

    public String getName()
    {
        return fCombo.getName();
    }

    public void setName(String name)
    {
        fCombo.setName(name);
    }

    public String getToolTipText()
    {
        return fCombo.getToolTipText();
    }

    public void setToolTipText(String s)
    {
        fCombo.setToolTipText(s);
    }

    /**
     * Recomputes the mode from the current selection before notifying, since the listener above
     * only reacts to selection changes.
     */
    public void addEditStoppedSupport()
    {
      // Combo Editor
      fCombo.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String text = (String) DataSourceControl.this.fCombo.getSelectedItem();
          if (text == null || text.equals("") || text.equals(STR_AUTO))
            DataSourceControl.this.fModeValue = NUM_AUTO;
          else
            DataSourceControl.this.fModeValue = NUM_MANUAL;
          propertyEditStopped();
        }});
    }

    public void applyChanges(Object[] senders) {
        // super.applyChanges is called!    
        super.applyChanges(senders);

        if (fIsAuto)
        {
              // The descriptor comes from the first sender only and is used for all of them;
              // senders must be non-empty here.
              fModeProperty = BeanManager.getProperty(senders[0], fModePropertyName);
        }
        
      if (fIsAuto && fModeValue != -1)
      {
        // Copied into final locals so the queued runnable can use them.
        final Object[] finalBeans = senders;
        final PropertyDescriptor finalModeProperty = fModeProperty;
        final Integer finalModeValue = new Integer(fModeValue);
            try {
                // The writes are queued, and the mode and its property are taken when the
                // runnable is queued, not when it runs.
                Matlab.whenMatlabReady(new Runnable() { public void run() {
            for (int i = 0;
                 i < finalBeans.length;
                 ++i) {
                BeanManager.setPropertyValue(finalBeans[i], finalModeProperty, finalModeValue);
            }
            }});
            }
            catch(Exception e) {
                  // A RuntimeException wrapped as the cause is reported in place of the wrapper.
                  Throwable cause=e.getCause();
                  if ((cause instanceof RuntimeException)==true) {
                      ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fModeProperty.getName() + "\")", (Exception)cause);
                  } else {
                      ErrorHandler.showJavaException("BeanManager.setPropertyValue (\"" + fModeProperty.getName() + "\")", e);
                  }
            }
      } 
    }

    public void setDisplayedValue(Object obj)
    {
        fCombo.willFireActionEvents = false;
        if (obj == MIXED_VALUES)
            fCombo.setSelectedItem(MIXED_VALUES);
        else
        {
            // A null obj goes through valueToString, so its result may be null.
            String value = (obj instanceof String ? (String)obj : valueToString(obj));
            // In auto mode null, empty or STR_AUTO all select STR_AUTO; any other text, or
            // anything outside auto mode, is selected as it is and counted as manual.
            if (fIsAuto &&
                (value == null || value.length() == 0))
            {
                fCombo.setSelectedItem(STR_AUTO);
                fModeValue = NUM_AUTO;
            }
            else if (fIsAuto &&
                     value.equals(STR_AUTO)) {
                fCombo.setSelectedItem(STR_AUTO);
                fModeValue = NUM_AUTO;
            }
            else
            {
                fCombo.setSelectedItem(value);
                fModeValue = NUM_MANUAL;
            }
        }
        fCombo.willFireActionEvents = true;
    }
    /**
     * Null or STR_AUTO gives "". In auto mode any text also gives "" while the mode is NUM_AUTO,
     * so STR_AUTO is never returned as the data value.
     */
    public Object getDisplayedValue()
    {
        String value = (String)fCombo.getSelectedItem();
        if (!(value == null || value.equals(STR_AUTO)))
        {
            if (fIsAuto &&
                fModeValue == NUM_AUTO)
                return "";
            else
                return value;
        }
        else
        {
            return "";
        }
    }
}
