/*
 * Offers a combo box for choosing one of the instrument objects, alongside a button for the tool
 * action whose ToolID is "tmtool". The constructor fills the combo from Instrument.jinstrfind(),
 * or shows a disabled placeholder when there are none, and registers with Instrument's static
 * listener lists; destroy or removePropertyChangeListener unregisters it. Add and delete
 * notifications are handled on the Swing event thread, run directly or through invokeLater. Each
 * added instrument gets a tag not shared with any listed instrument, and the renderer displays
 * that tag. getValue reports only an Instrument selection and returns null otherwise.
 */
package com.mathworks.toolbox.instrument.stw.step;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.InstrumentObjectListener;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.stw.InfoCollector;
import com.mathworks.toolbox.stw.studio.Util;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyEditorSupport;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class InstrumentEditor extends PropertyEditorSupport
                              implements InstrumentObjectListener,
                                         PropertyChangedListener{

      /**
       * Holds either Instrument items or only the NO_INSTR_MSG placeholder string, never both once
       * an instrument has been added.
       */
      private MJComboBox fComboBox = new MJComboBox();  
      /**
       * Placeholder text. Code elsewhere tests the selected item against it with equals to tell
       * whether the combo is in its empty, disabled state.
       */
      private static String NO_INSTR_MSG = "SETUP INSTRUMENTS";
      private MJPanel fPropertyEditor = new MJPanel(new GridBagLayout());
      private ActionListener[] fListeners = null;
      
      /** Creates a new instance of InstrumentEditor */
      public InstrumentEditor() {
        super();

        fComboBox.setRenderer(new ComboCellRenderer());
        fComboBox.setPreferredSize(new Dimension(120,21));
        fComboBox.setMinimumSize(new Dimension(120,21));
        // The combo sits at column 0 and takes all extra horizontal space, while the tool button
        // is pinned to the east at column 1.
        Util.addComponent(fPropertyEditor, fComboBox, 0, 0, 1.0, 0.0, 1, 1, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), GridBagConstraints.WEST);

        // Only an action whose ToolID value equals "tmtool" becomes a button.
        MJAbstractAction[] allTools = InfoCollector.getAllToolTypes();
        for(int i = 0; i < allTools.length; i++)
          if("tmtool".compareTo((String) allTools[i].getValue("ToolID"))==0) {
            MJButton button = new MJButton(allTools[i]);
            Util.addComponent(fPropertyEditor, button, 1, 0, 0.0, 0.0, 1, 1, GridBagConstraints.NONE, new Insets(0,2,0,0), GridBagConstraints.EAST);
            
            // A button built from an action takes the action's name as its text, so the text is
            // cleared afterwards to keep the button compact beside the combo.
            button.setText(null);
            button.setMargin(new Insets(0,1,0,1));
        }
        
        fPropertyEditor.setBorder(new EmptyBorder(1, 1, 1, 1));
        
        // Instruments that already exist are added in the order jinstrfind returns them.
        Vector junk = Instrument.jinstrfind();
        if ( junk.size() > 0 ) {
          Instrument[] inst = new Instrument[junk.size()];
          junk.copyInto(inst);
          for (int i = 0; i < inst.length; i++) {
              fComboBox.addItem(inst[i]);
          }
        }
        else {
              // disable combo box here
              fComboBox.setSelectedIndex(-1);
              fComboBox.addItem(NO_INSTR_MSG);
              fComboBox.setSelectedItem(NO_INSTR_MSG);
              fComboBox.setEnabled(false);
        }
        
        // Registration is static, so this editor keeps receiving instrument events until destroy
        // or removePropertyChangeListener is called.
        Instrument.addInstrumentObjectListener(this);
        Instrument.addPropertyChangedListener(this);

        fComboBox.setName("InstrumentEditor");
        
      }

      public void destroy() {
          Instrument.removeInstrumentObjectListener(this);
          Instrument.removePropertyChangedListener(this);
      }

      public boolean supportsCustomEditor() { return true;}

    /**
     * By the PropertyEditor contract, a null here means the value cannot be expressed as text, so
     * callers must use the custom editor.
     */
    public String getAsText() {
        // Always return null
        return null;
    }

    /**
     * Clearing the selection first makes any value that is not in the list, including null, leave
     * nothing selected, because a non-editable JComboBox ignores setSelectedItem for unknown
     * items. When the global instrument count is zero, the combo switches to the disabled
     * placeholder unless it is already showing it.
     */
    public void setValue(Object value) {
          fComboBox.setSelectedIndex(-1);
          if (Instrument.jinstrfind().size() == 0) {
            if(!NO_INSTR_MSG.equals(fComboBox.getSelectedItem())) {
              fComboBox.removeAllItems();
              fComboBox.addItem(NO_INSTR_MSG);
              fComboBox.setSelectedItem(NO_INSTR_MSG);
              fComboBox.setEnabled(false);
            }
          
          } else {
            if (value instanceof Instrument) {
              fComboBox.setSelectedItem(value);
            }
          }
    }


    public Object getValue() {
        // Only an Instrument is a valid value
        if (fComboBox.getSelectedItem() instanceof Instrument)
            return fComboBox.getSelectedItem();
        else
            return null;
    }

    /**
     * Returns the panel built in the constructor, holding both the combo and the tool button.
     */
    public Component getCustomEditor() {
        return fPropertyEditor;
    }

    public MJComboBox getComboBox() {
        return fComboBox;
    }
    
    /** If the object is created in a different thread, it is added to
     * the list in the GUI thread.
     *
     * Also ensures that anything which has to do with the GUI is run in 
     * the same thread
     */
    public void instrumentObjectAdded(final Instrument instrument, String dummy1, String dummy2) {
        
      if (SwingUtilities.isEventDispatchThread()){
          addToList(instrument);
      } else {
          SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                  addToList(instrument);
              }
          });
      }
    }
    
    /**
     * Drops the placeholder before the first real instrument goes in; setValue(null) then leaves
     * nothing selected.
     */
    private void addToList(Instrument instrument) {
        // As soon as an instrument has been added, next time we'd want all instruments to show up
      if(NO_INSTR_MSG.equals(fComboBox.getSelectedItem())) {
          fComboBox.setSelectedIndex(-1);
                    
          fComboBox.removeItem(NO_INSTR_MSG);
          setValue(null);
      }
      
      if (instrument instanceof Instrument) {
          // The selection is captured before any change so it can be restored once the new item is
          // added.
          Object selected = fComboBox.getSelectedItem();
          String name = instrument.getName();
          // Example: the tags "scope" and "scope (1)" are taken and a new instrument is named
          // "scope". The loop tries "scope (1)", finds it used, then tries "scope (2)", which is
          // free, and sets that as the tag.
          if(isUsed(name)) {
              int enumerate = 2;
              String newTag = name + " (1)";
              while(isUsed(newTag)) {
                  newTag = name + " (" + enumerate + ")";
                  enumerate++;
              }
              instrument.setTag(newTag);
          } else {
              instrument.setTag(name);
          }
          
          // Enabled here because the disabled state belonged to the placeholder.
          fComboBox.addItem(instrument);
          fComboBox.setEnabled(true);
          // setValue resets the selection if the value given doesn't exist (useful in moving from
          // no instruments to the first one)
          
          setValue(selected);
      }       
    }
    
    /**
     * Uses the same threading rule as instrumentObjectAdded, so the combo is only modified on the
     * event thread.
     */
    public void instrumentObjectDeleted(final Instrument instrument, String str1, String str2) {
        if (SwingUtilities.isEventDispatchThread()){
            removeFromList(instrument);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    removeFromList(instrument);
                }
            });
        }   
    }
    
    private void removeFromList(Instrument instrument) {
      // If the removed instrument was selected, the selection ends up empty. Otherwise setValue
      // re-applies the surviving selection, and it shows the placeholder when jinstrfind reports
      // no instruments.
      if (instrument.equals(fComboBox.getSelectedItem())){
        fComboBox.removeItem(instrument);
        setValue(null);
      }
      else {
        fComboBox.removeItem(instrument);
        setValue(fComboBox.getSelectedItem());
      }
    }
    
    /**
     * Renders an Instrument by its tag and anything else, such as the placeholder, as the value
     * itself. Each cell gets the same fixed 120x21 size as the combo.
     */
    static class ComboCellRenderer extends DefaultListCellRenderer {
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus ) {
            
          Object obj = null;
          
          JLabel retVal;
          if (value instanceof com.mathworks.toolbox.instrument.Instrument) {
              retVal = (JLabel)super.getListCellRendererComponent(list,
                        ((com.mathworks.toolbox.instrument.Instrument)value).getTag(),
                        index, isSelected, cellHasFocus);
          } else {
              retVal = (JLabel)super.getListCellRendererComponent(list,
                       value, index, isSelected, cellHasFocus);
          }
          retVal.setPreferredSize(new Dimension(120,21));
          retVal.setMinimumSize(new Dimension(120,21));
          
          return retVal;
        }
    }

    /**
     * True when some listed Instrument's tag equals the string. A null string never matches, and
     * non-Instrument items are skipped.
     */
    private boolean isUsed(String string) {
        for(int i = 0; i < fComboBox.getItemCount(); i++) {
            Object item = fComboBox.getItemAt(i);
            if(item instanceof Instrument && string != null && string.equals(((Instrument)item).getTag()))
                return true;
        }
        return false;
    }

    /**
     * Does the same unregistration as destroy; the listener argument is not consulted.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        Instrument.removeInstrumentObjectListener(this);
        Instrument.removePropertyChangedListener(this);
    }
    
    /**
     * Only a "Name" change triggers a repaint, which redraws the combo's cells; the method does
     * not change any tag.
     */
    public void propertyChanged(Instrument instr, String propertyStr, Object oldValue, Object newValue) {
        if(propertyStr != null && propertyStr.compareTo("Name") == 0) {
            fComboBox.repaint();
        }
    }   
    
    /**
     * A three-argument overload of the listener callback that gives a "Name" change the same
     * repaint.
     */
    public void propertyChanged(Instrument instr, String propertyStr, Object newValue) {
        if(propertyStr != null && propertyStr.compareTo("Name") == 0) {
            fComboBox.repaint();
        }
    }
}
