package com.mathworks.toolbox.instrument.icb;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

//---------------------------------------
// SendPanel class.
//---------------------------------------
public class SendPanel extends JPanel
{
   //----------------
   // Attributes.
   //----------------

   // ASCII, binary and binblock settings.
   public static final int    ASCII    = 0;
   /**
    * ASCII, BINARY and BINBLOCK are indexes into FORMATS. The switch in sendFormatActionPerformed
    * depends on this order matching the array.
    */
   public static final int    BINARY   = 1;
   public static final int    BINBLOCK = 2;
   public static final String FORMATS[] = {
      "ASCII", "Binary", "Binblock"
   };

   // Precision settings.
   public static final String PRECISIONS[] = {
      "8-bit integer", "16-bit integer", "32-bit integer",
      "8-bit unsigned integer", "16-bit unsigned integer", "32-bit unsigned integer",
      "32-bit float", "64-bit float"
   };

   // Byte order.
   public static final String BYTE_ORDERS[] = {
      "Little Endian", "Big Endian"
   };

   private JTextField command;
   private JLabel     commandLabel;
   private JLabel     sendFormatLabel;
   private JComboBox  sendFormat;
   private JLabel     asciiFormattingLabel;
   private JTextField asciiFormatting;
   private JLabel     precisionLabel;
   private JComboBox  precision;
   private JLabel     byteOrderLabel;
   private JComboBox  byteOrder;

   public SendPanel()
   {
      super();

      //Initialize the UI
      initComponents();
   }

   private void initComponents()
   {
      //Overall panel for command frame.
      GridBagConstraints gridBagConstraints1;
      this.setLayout(new GridBagLayout());

      //Create a panel for the send components.
      GridBagConstraints gridBagConstraints2;
      // Controls sit in an inner grid. A weighted filler row below it keeps them at the top when
      // the tab grows.
      JPanel sendPanel = new JPanel(new GridBagLayout());

      //Control: Command
      commandLabel  = new JLabel("Command:");
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 0;
      gridBagConstraints2.gridy     = 0;
      gridBagConstraints2.insets    = new Insets(5,5,0,0);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(commandLabel,gridBagConstraints2);

      command = new JTextField();
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.fill      = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.gridx     = 1;
      gridBagConstraints2.gridy     = 0;
      // REMAINDER lets the command field span the rest of its row.
      gridBagConstraints2.gridwidth = GridBagConstraints.REMAINDER;
      gridBagConstraints2.insets    = new Insets(5,5,0,7);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(command,gridBagConstraints2);

      // Control: binary, ascii, binblock
      sendFormatLabel = new JLabel("Output format:");
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 0;
      gridBagConstraints2.gridy     = 1;
      gridBagConstraints2.insets    = new Insets(5,5,0,0);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(sendFormatLabel,gridBagConstraints2);

      sendFormat = new JComboBox();
      for (int i=0;i<FORMATS.length;i++)
      {
         sendFormat.addItem(new String(FORMATS[i]));
      } // for ()
      // The listener is attached after the items are added, so filling the list does not run the
      // format logic.
      sendFormat.addActionListener(
      new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            if (sendFormat.isEnabled())
            {
               sendFormatActionPerformed();
            } // if ()
         }
      });
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.fill      = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.gridx     = 1;
      gridBagConstraints2.gridy     = 1;
      gridBagConstraints2.insets    = new Insets(5,5,0,5);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      gridBagConstraints2.weightx   = 1.0;
      sendPanel.add(sendFormat,gridBagConstraints2);

      // Control: ASCII format.
      asciiFormattingLabel = new JLabel("ASCII format string:");
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 0;
      gridBagConstraints2.gridy     = 2;
      gridBagConstraints2.insets    = new Insets(5,5,0,0);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(asciiFormattingLabel,gridBagConstraints2);

      asciiFormatting = new JTextField();
      asciiFormatting.setColumns(6);
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 1;
      gridBagConstraints2.gridy     = 2;
      gridBagConstraints2.insets    = new Insets(5,5,0,0);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(asciiFormatting,gridBagConstraints2);

      // Control: Precision.
      precisionLabel = new JLabel("Precision:");
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 0;
      gridBagConstraints2.gridy     = 3;
      gridBagConstraints2.insets    = new Insets(5,5,0,0);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(precisionLabel,gridBagConstraints2);

      precision = new JComboBox();
      for (int i=0;i<PRECISIONS.length;i++)
      {
         precision.addItem(new String(PRECISIONS[i]));
      } // for ()
      // Changing the precision re-evaluates whether the byte order applies.
      precision.addActionListener(
      new ActionListener()
      {
         public void actionPerformed(ActionEvent evt)
         {
            if (precision.isEnabled())
            {
               updateByteOrderStatus();
            } // if ()
         } // actionPerformed()
      }); // listener

      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 1;
      gridBagConstraints2.gridy     = 3;
      gridBagConstraints2.fill      = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets    = new Insets(5,5,0,5);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      gridBagConstraints2.weightx   = 1.0;
      sendPanel.add(precision,gridBagConstraints2);

      // Control: Byte Order
      byteOrderLabel = new JLabel("Byte order:");
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 0;
      gridBagConstraints2.gridy     = 4;
      gridBagConstraints2.insets    = new Insets(5,5,0,0);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      sendPanel.add(byteOrderLabel,gridBagConstraints2);

      byteOrder = new JComboBox();
      for (int i=0;i<BYTE_ORDERS.length;i++)
      {
         byteOrder.addItem(new String(BYTE_ORDERS[i]));
      } // for ()
      gridBagConstraints2 = new GridBagConstraints();
      gridBagConstraints2.gridx     = 1;
      gridBagConstraints2.gridy     = 4;
      gridBagConstraints2.fill      = GridBagConstraints.HORIZONTAL;
      gridBagConstraints2.insets    = new Insets(5,5,0,5);
      gridBagConstraints2.anchor    = GridBagConstraints.WEST;
      gridBagConstraints2.weightx   = 1.0;
      sendPanel.add(byteOrder,gridBagConstraints2);

      //Add the send panel.
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx=0;
      gridBagConstraints1.gridy=0;
      gridBagConstraints1.fill=GridBagConstraints.BOTH;
      gridBagConstraints1.anchor=GridBagConstraints.WEST;
      gridBagConstraints1.weightx=1.0;
      this.add(sendPanel,gridBagConstraints1);

      //Add a filler panel.
      gridBagConstraints1 = new GridBagConstraints();
      gridBagConstraints1.gridx=0;
      gridBagConstraints1.gridy=1;
      gridBagConstraints1.fill=GridBagConstraints.BOTH;
      gridBagConstraints1.anchor=GridBagConstraints.WEST;
      gridBagConstraints1.weightx=1.0;
      gridBagConstraints1.weighty=1.0;
      this.add(new JPanel(),gridBagConstraints1);

      //Setup defaults.
      sendFormat.setSelectedIndex(ASCII);
   }

   //---------------------------------------
   // Methods.
   //---------------------------------------
   public void addActionListener(ActionListener obj)
   {
      //Verify the argument.
      if (obj == null)
      {
         //It is null do nothing.
         return;
      }

      //Add the action listener to the components that need monitoring.
      sendFormat.addActionListener(obj);
      precision.addActionListener(obj);
      byteOrder.addActionListener(obj);
   }

   /**
    * The argument is only null-checked and is not attached to any component here.
    */
   public void addItemListener(ItemListener obj)
   {
      //Verify the argument.
      if (obj == null)
      {
         //It is null do nothing.
         return;
      }
   }

   public void addTextListener(DocumentListener obj)
   {
      //Verify the argument.
      if (obj == null)
      {
         //It is null do nothing.
         return;
      }

      //Add the text listener to the components that need monitoring.
      command.getDocument().addDocumentListener(obj);
      asciiFormatting.getDocument().addDocumentListener(obj);
   }

   /**
    * Writes five pairs starting at index and returns index + 5. For example, starting at 23 fills
    * slots 23 to 27 and returns 28, the layout sampleValues uses. The caller's arrays need room
    * for all five.
    */
   public int getParameterValues(String[] psNames, String[] psValues, int index)
   {
      //Add the parameters.
      //Parameter: command
      psNames[index]  = new String("command");
      String text = command.getText();
      // An empty command is stored as two single quotes. setParameterValues turns that back into
      // an empty string.
      if (text.length() == 0)
      {
         psValues[index++] = "''";
      } // if ()
      else
      {
         psValues[index++] = text;
      } // else ()

      //Parameteter: sendFormat
      psNames[index]  = new String("sendFormat");
      // The stored value is the display text of the item, for example "Binblock", not its index.
      psValues[index++] = (String) sendFormat.getSelectedItem();

      // Parameter: asciiFormatting
      psNames[index]  = new String("asciiFormatting");
      String formatText = asciiFormatting.getText();
      // An empty ASCII format string uses the same two-quote encoding as the command.
      if (formatText.length() == 0)
       {
        psValues[index++] = "''";
      } // if ()
      else
      {
        psValues[index++] = formatText;
      } // else ()

      //Parameter: precision
      psNames[index]  = new String("precision");
      psValues[index++] = (String) precision.getSelectedItem();

      //Parameteter: byteOrder
      psNames[index]  = new String("byteOrder");
      psValues[index++] = (String) byteOrder.getSelectedItem();

      return index;
   }

   /**
    * Builds a name map and delegates to the Map version. A name given twice keeps its later value.
    */
   public void setParameterValues(String[] psNames, String[] psValues)
   {
      //Iniiialize local variables.
      Map names = new HashMap();

      //Map the names to their values.
      for (int i = 0; i < psNames.length; i++)
      {
         names.put(psNames[i], psValues[i]);
      } // for()

      //Call setParameterValues using the hash table.
      setParameterValues(names);
   }

   /**
    * The command and asciiFormatting keys must be present. A missing one yields null, and the
    * equalsIgnoreCase call on it throws. For the non-editable combo boxes, a value that is not in
    * the list leaves the current selection unchanged.
    */
   public void setParameterValues(Map names)
   {
      //Set command.
      String value = (String) names.get("command");
      if (value.equalsIgnoreCase("''"))
      {
         //Set the empty string equivalent.
         command.setText("");
      }
      else
      {
         //Set to the text.
         command.setText(value);
      }

      //Set the send format.
      sendFormat.setSelectedItem(names.get("sendFormat"));

      //Set the ASCII format.
      String format = (String) names.get("asciiFormatting");
      if (format.equalsIgnoreCase("''"))
      {
         //Set the empty string equivalent.
         asciiFormatting.setText("");
      }
      else
      {
         //Set to the text.
         asciiFormatting.setText(format);
      }

      //Set the precision.
      precision.setSelectedItem(names.get("precision"));

      //Set the byte order.
      byteOrder.setSelectedItem(names.get("byteOrder"));
   }

   public void disableComponents()
   {
      //Disable components.
      commandLabel.setEnabled(false);
      command.setEnabled(false);
      // The disabled text field takes the panel background so it looks inactive.
      command.setBackground(this.getBackground());

      sendFormatLabel.setEnabled(false);
      sendFormat.setEnabled(false);

      asciiFormatting.setEnabled(false);
      asciiFormatting.setBackground(this.getBackground());
      asciiFormattingLabel.setEnabled(false);

      precision.setEnabled(false);
      precisionLabel.setEnabled(false);

      byteOrder.setEnabled(false);
      byteOrderLabel.setEnabled(false);
   }

   /**
    * Only the command and format controls are enabled directly. The rest are left to the format
    * logic, so only controls valid for the current format become active.
    */
   public void enableComponents()
   {
      //Enable the command and the format selection.
      commandLabel.setEnabled(true);
      command.setEnabled(true);
      command.setBackground(Color.white);

      sendFormatLabel.setEnabled(true);
      sendFormatLabel.setEnabled(true);
      sendFormat.setEnabled(true);

      // Determine if we need to enable the format control.
      sendFormatActionPerformed();
   }

   /**
    * Reports whether the selected precision needs a byte order, which holds for every entry except
    * the two 8-bit ones.
    */
   private boolean isMultibytePrecision()
   {
      //Initialize local variables.
      boolean retVal;
      int     value;

      //Get the precision.
      value = precision.getSelectedIndex();
      // Indexes 0 and 3 are the two 8-bit entries of PRECISIONS. Reordering that array would break
      // this test.
      if ((value == 0) ||
          (value == 3))
      {
         //Single byte precision, no byte ordering needed.
         retVal = false;
      } // if ()
      else
      {
         //Enable the byte ordering.
         retVal = true;
      } // else ()

      return retVal;
   } // method: isMultibytePrecision()

   /**
    * ASCII output uses only the format string, so precision and byte order are turned off.
    */
   private void enableASCII()
   {
      //ASCII formatting is enabled.
      asciiFormatting.setEnabled(true);
      asciiFormatting.setBackground(Color.white);
      asciiFormattingLabel.setEnabled(true);

      //Precision for binary is disabled.
      precision.setEnabled(false);
      precisionLabel.setEnabled(false);

      //Multibyte ordering is disabled.
      byteOrder.setEnabled(false);
      byteOrderLabel.setEnabled(false);
   } // method: enableASCII()

   /**
    * Binary and binblock enable the same controls. Byte order then depends on whether the
    * precision is multibyte.
    */
   private void enableBinary()
   {
      //ASCII formatting is disabled.
      asciiFormatting.setEnabled(false);
      asciiFormatting.setBackground(this.getBackground());
      asciiFormattingLabel.setEnabled(false);

      //Precision for binary is enabled.
      precision.setEnabled(true);
      precisionLabel.setEnabled(true);

      //Determine the status of the multibyte combo box.
      updateByteOrderStatus();
   } // method: enableBinary()

   private void enableBinblock()
   {
      //ASCII formatting is disabled.
      asciiFormatting.setEnabled(false);
      asciiFormatting.setBackground(this.getBackground());
      asciiFormattingLabel.setEnabled(false);

      //Precision for binary is enabled.
      precision.setEnabled(true);
      precisionLabel.setEnabled(true);

      //Determine the status of the multibyte combo box.
      updateByteOrderStatus();
   } // method: enableBinblock

   /**
    * With no selection, getSelectedIndex returns -1, which falls to default and leaves the enabled
    * state as it was.
    */
   private void sendFormatActionPerformed()
   {
      //Based on the selected item determine what can be enabled.
      switch (sendFormat.getSelectedIndex())
      {
         case ASCII:
            enableASCII();
            break;
         case BINARY:
            enableBinary();
            break;
         case BINBLOCK:
            enableBinblock();
            break;
         default:
            break;
      } // case (sendFormat.getSelectedIndex())
   } // method: sendFormatActionPerformed

   /**
    * Byte order is enabled only for multibyte precisions.
    */
   private void updateByteOrderStatus()
   {
      //Set the multibyte ordering based on the precision
      if (isMultibytePrecision())
      {
         byteOrder.setEnabled(true);
         byteOrderLabel.setEnabled(true);
      } // if (isMultibytePrecision())
      else
      {
         byteOrder.setEnabled(false);
         byteOrderLabel.setEnabled(false);
      } // else ()
   } // method: updateByteOrderStatus
} // SendPanel
