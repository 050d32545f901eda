/*
 * Swing panel with three tabs for editing a driver's initialization code: Create holds a MATLAB
 * code editor, while Connect and Disconnect each hold a combo box that swaps between a one-column
 * command table and a MATLAB code editor in the same grid cell. driverDidLoad points each table's
 * VectorTableModel at the driver model's command vector and registers it as a model listener, and
 * driverWillUnload removes both listeners again. updatePanel copies model values into the widgets
 * and must run before updateNode, which writes the widget values back into the model. Table button
 * actions go through connectTableEvent and disconnectTableEvent to the model's command lists, and
 * VectorTableModel sends cell edits the same way.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtool.panel;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverClient;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.DriverModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.MIDNode;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelEvent;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.event.DriverModelListener;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.DriverTableModel;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTable;
import com.mathworks.toolbox.instrument.device.guiutil.midtool.table.MIDTablePanel;
import com.mathworks.widgets.SyntaxTextPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Acts as the item listener for both combo boxes, so itemStateChanged tells them apart by event
 * source.
 */
public class InitializationPanel extends BasePanel implements ItemListener {
   private JTabbedPane fTabbedPane;

   private SyntaxTextPane fCreateMSyntaxPanel;

   private JPanel fConnectPanel;

   private JComboBox fConnectCodeType;

   private JScrollPane fConnectMCodeScroll;

   private SyntaxTextPane fConnectMSyntaxPanel;

   private MIDTablePanel fConnectTablePanel;

   private MIDTable fConnectTable;

   /**
    * Shared by both children that can occupy the Connect tab's content cell, so whichever one
    * itemStateChanged swaps in lands in the same row-1 cell that spans both columns.
    */
   GridBagConstraints fConnectPanelConstraints;

   private JPanel fDisconnectPanel;

   private JComboBox fDisconnectCodeType;

   private JScrollPane fDisconnectMCodeScroll;

   private SyntaxTextPane fDisconnectMSyntaxPanel;

   private MIDTablePanel fDisconnectTablePanel;

   private MIDTable fDisconnectTable;

   GridBagConstraints fDisconnectPanelConstraints;

   /**
    * Index 0 shows the command table and index 1 the code editor; updatePanel uses the model's
    * type value directly as an index, so that value must be 0 or 1.
    */
   private static String sCodeTypes[] = {
         "Instrument Commands", "M-Code"
   };

   /**
    * Null until updatePanel runs; updateNode dereferences it, so calling updateNode first throws a
    * NullPointerException.
    */
   private DriverModel fModel;

   public InitializationPanel(DriverClient driverClient) {
      super(driverClient);

      layoutPanel();
   }

   /**
    * Called from the constructor. The tab order fixes the indices Create = 0, Connect = 1,
    * Disconnect = 2, which driverDidLoad and updatePanel rely on.
    */
   protected void layoutPanel() {
      setLayout(new BorderLayout());

      // Tabbed panel
      fTabbedPane = new JTabbedPane();
      fTabbedPane.setPreferredSize(new Dimension(20, 20));

      // Create Panel
      fTabbedPane.add(createCreatePanel(), "Create");
      // Connect Panel
      fTabbedPane.add(createConnectPanel(), "Connect");
      // Disconnect Panel
      fTabbedPane.add(createDisconnectPanel(), "Disconnect");

      add(fTabbedPane, BorderLayout.CENTER);
   }

   protected JPanel createCreatePanel() {
      JPanel createPanel = new JPanel(new BorderLayout());
      fCreateMSyntaxPanel = new SyntaxTextPane();
      fCreateMSyntaxPanel.setShowLineNumbers(true, true);
      fCreateMSyntaxPanel.setContentType("text/m-MATLAB");
      createPanel.add(new JScrollPane(fCreateMSyntaxPanel), BorderLayout.CENTER);
      return createPanel;
   }

   protected JPanel createConnectPanel() {
      JPanel connectPanel = new JPanel(
            new GridBagLayout());
      // The label sits in cell (0,0) without fill; this constraints object is then changed and
      // reused for the combo box at (1,0), which works because GridBagLayout keeps its own copy of
      // the constraints at each add.
      GridBagConstraints connectPanelLabelConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0,
            0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 3, 2, 0), 0, 0);
      connectPanel.add(new JLabel("Function style:"), connectPanelLabelConstraints);

      connectPanelLabelConstraints.gridx = 1;
      connectPanelLabelConstraints.insets = new Insets(2, 2, 2, 0);
      fConnectCodeType = new JComboBox(sCodeTypes);
      fConnectCodeType.addItemListener(this);
      connectPanel.add(fConnectCodeType, connectPanelLabelConstraints);

      // Row 1 spans both columns and carries all the weight, so the table or editor gets all extra
      // space while the label row keeps its natural height.
      fConnectPanelConstraints = new GridBagConstraints(0, 1, 2, 1,
            1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0);

      // fConnectTable Panel
      VectorTableModel vectorTableModel = new VectorTableModel(this, "Command",
            VectorTableModel.CONNECT);
      // The CONNECT code makes cell edits in this table go to the model's connect list.
      fConnectTable = new MIDTable(vectorTableModel);
      fConnectTable.setRowSelectionAllowed(true);

      fConnectTablePanel = new MIDTablePanel(fConnectTable,
            "Define connect commands");
      fConnectTablePanel.setEntryLabelText("Add command:");
      // Add, delete and move buttons report through this listener, with the action command naming
      // the button.
      fConnectTablePanel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            connectTableEvent(e);
         }
      });

      fConnectMSyntaxPanel = new SyntaxTextPane();
      fConnectMSyntaxPanel.setShowLineNumbers(true, true);
      fConnectMSyntaxPanel.setContentType("text/m-MATLAB");
      fConnectPanel = connectPanel;
      // The editor's scroll pane is built here but only added when the combo box selects M-Code.
      fConnectMCodeScroll = new JScrollPane(fConnectMSyntaxPanel);

      // Start with the command table shown.
      connectPanel.add(fConnectTablePanel, fConnectPanelConstraints);

      return connectPanel;
   }

   protected JPanel createDisconnectPanel() {
      JPanel disconnectPanel = new JPanel(new GridBagLayout());
      GridBagConstraints disconnectPanelLabelConstraints = new GridBagConstraints(0, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(2, 3, 2, 0), 0, 0);
      disconnectPanel.add(new JLabel("Function style:"),
            disconnectPanelLabelConstraints);

      disconnectPanelLabelConstraints.gridx = 1;
      disconnectPanelLabelConstraints.insets = new Insets(2, 2, 2, 0);
      fDisconnectCodeType = new JComboBox(sCodeTypes);
      fDisconnectCodeType.addItemListener(this);
      disconnectPanel.add(fDisconnectCodeType, disconnectPanelLabelConstraints);

      fDisconnectPanelConstraints = new GridBagConstraints(0, 1, 2, 1,
            1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
            new Insets(2, 2, 2, 2), 0, 0);

      // fDisconnectTable Panel
      VectorTableModel vectorTableModel = new VectorTableModel(this, "Command",
            VectorTableModel.DISCONNECT);
      fDisconnectTable = new MIDTable(vectorTableModel);
      fDisconnectTable.setRowSelectionAllowed(true);

      fDisconnectTablePanel = new MIDTablePanel(fDisconnectTable,
            "Define disconnect commands");
      fDisconnectTablePanel.setEntryLabelText("Add command:");
      fDisconnectTablePanel.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            disconnectTableEvent(e);
         }
      });

      fDisconnectMSyntaxPanel = new SyntaxTextPane();
      fDisconnectMSyntaxPanel.setShowLineNumbers(true, true);
      fDisconnectMSyntaxPanel.setContentType("text/m-MATLAB");
      fDisconnectPanel = disconnectPanel;
      fDisconnectMCodeScroll = new JScrollPane(fDisconnectMSyntaxPanel);

      // Start with the command table shown.
      disconnectPanel.add(fDisconnectTablePanel, fDisconnectPanelConstraints);

      return disconnectPanel;
   }

   /**
    * driverWillUnload
    *
    * stops the command tables from listening to the driver model
    */
   public void driverWillUnload(DriverModel model) {
      // The casts yield the same model instances that driverDidLoad registered, so the identical
      // listeners are removed.
      model.removeDriverModelListener((VectorTableModel) fConnectTable.getModel());
      model
            .removeDriverModelListener((VectorTableModel) fDisconnectTable.getModel());
   }

   /**
    * Selects the Create tab, points both tables at the model's vectors and starts listening, then
    * rebuilds the combo boxes for the driver type.
    */
   public void driverDidLoad(DriverModel model) {
      // Put on create panel
      fTabbedPane.setSelectedIndex(0);

      ((VectorTableModel) fConnectTable.getModel()).setData(model
            .getConnectInitCode());
      // Data is set before the listener is added, so the first change event already redraws from
      // the new vector.
      model.addDriverModelListener((VectorTableModel) fConnectTable.getModel());

      ((VectorTableModel) fDisconnectTable.getModel()).setData(model
            .getDisconnectCode());
      model
            .addDriverModelListener((VectorTableModel) fDisconnectTable.getModel());

      // Driver type 1 offers only M-Code and locks the combo box. Adding that single item to the
      // emptied box selects it and fires a SELECTED event, so itemStateChanged swaps the code
      // editor into the tab. Every other type gets both entries, and the first one added, the
      // command table, becomes selected.
      switch (model.getDriverType()) {
         case 1:
            // On connect panel
            fConnectCodeType.removeAllItems();
            fConnectCodeType.addItem(sCodeTypes[1]);
            fConnectCodeType.setEnabled(false);
            // On disconnect panel
            fDisconnectCodeType.removeAllItems();
            fDisconnectCodeType.addItem(sCodeTypes[1]);
            fDisconnectCodeType.setEnabled(false);
            break;
         default:
            // On connect panel
            fConnectCodeType.removeAllItems();
            fConnectCodeType.addItem(sCodeTypes[0]);
            fConnectCodeType.addItem(sCodeTypes[1]);
            fConnectCodeType.setEnabled(true);
            // On disconnect panel
            fDisconnectCodeType.removeAllItems();
            fDisconnectCodeType.addItem(sCodeTypes[0]);
            fDisconnectCodeType.addItem(sCodeTypes[1]);
            fDisconnectCodeType.setEnabled(true);
            break;
      }
   }

   /**
    * updatePanel
    * 
    * prepares the gui to show all of the information available in the driver
    * model
    */
   public void updatePanel(MIDNode node) {
      // Fetched again on each update so that later updateNode calls write to the model that is
      // current now.
      fModel = fDriverClient.getDriverModel();

      // Indicate we are not listening on the panel for
      // changes
      setIsListening(false);

      // Switch away from the selected tab and back again
      int index = fTabbedPane.getSelectedIndex();
      // Leaves the selected tab and returns to it: index 1 goes to 2 and back to 1, and index 2
      // goes to 0 and back to 2.
      fTabbedPane.setSelectedIndex((index == 2) ? 0 : 2);
      fTabbedPane.setSelectedIndex(index);

      // On create panel
      fCreateMSyntaxPanel.setText(fModel.getCreateInitMCode());
      // Moving the caret to 0 after selectAll clears the selection and leaves the view at the
      // start of the text.
      fCreateMSyntaxPanel.selectAll();
      fCreateMSyntaxPanel.setCaretPosition(0);

      // On connect panel
      fConnectCodeType.setSelectedItem(sCodeTypes[fModel.getConnectInitType()]);
      fConnectMSyntaxPanel.setText(fModel.getConnectInitMCode());
      fConnectMSyntaxPanel.selectAll();
      fConnectMSyntaxPanel.setCaretPosition(0);

      // On disconnect panel
      fDisconnectCodeType.setSelectedItem(sCodeTypes[fModel.getDisconnectType()]);
      fDisconnectMSyntaxPanel.setText(fModel.getDisconnectMCode());
      fDisconnectMSyntaxPanel.selectAll();
      fDisconnectMSyntaxPanel.setCaretPosition(0);

      // Indicate we are ready to listen to any changes
      // on the panel
      setIsListening(true);
   }

   /**
    * updateNode
    * 
    * gathers all of the information available in the panel and stores it in
    * the driver model.
    */
   public void updateNode(MIDNode node) {
      // On create panel
      fModel.setCreateInitMCode(fCreateMSyntaxPanel.getText());

      // On connect panel
      if (fConnectCodeType.getSelectedItem().equals(sCodeTypes[1])) {
         fModel.setConnectInitType(DriverModel.kMCode);
      } else {
         fModel.setConnectInitType(DriverModel.kCommand);
      }
      fModel.setConnectInitMCode(fConnectMSyntaxPanel.getText());

      // On disconnect panel
      if (fDisconnectCodeType.getSelectedItem().equals(sCodeTypes[1])) {
         fModel.setDisconnectType(DriverModel.kMCode);
      } else {
         fModel.setDisconnectType(DriverModel.kCommand);
      }
      fModel.setDisconnectMCode(fDisconnectMSyntaxPanel.getText());
   }

   /**
    * Swaps the content cell of the Connect or Disconnect tab to match the selected style.
    */
   public void itemStateChanged(ItemEvent e) {
      // A change fires DESELECTED for the old item and then SELECTED for the new one; skipping the
      // first means each change swaps only once.
      if (e.getStateChange() == ItemEvent.DESELECTED)
         return;

      if ((JComboBox) e.getSource() == fConnectCodeType) {
         // The identity comparison holds because every item in the boxes is one of the sCodeTypes
         // String objects.
         if (fConnectCodeType.getSelectedItem() == sCodeTypes[0]) {

            // Removing a component that is not a child does nothing, so this is harmless when the
            // table is already shown.
            fConnectPanel.remove(fConnectMCodeScroll);
            fConnectPanel.add(fConnectTablePanel, fConnectPanelConstraints);
         } else {
            fConnectPanel.remove(fConnectTablePanel);
            fConnectPanel.add(fConnectMCodeScroll, fConnectPanelConstraints);
         }
      } else if ((JComboBox) e.getSource() == fDisconnectCodeType) {
         if (fDisconnectCodeType.getSelectedItem() == sCodeTypes[0]) {
            fDisconnectPanel.remove(fDisconnectMCodeScroll);
            fDisconnectPanel.add(fDisconnectTablePanel,
                  fDisconnectPanelConstraints);
         } else {
            fDisconnectPanel.remove(fDisconnectTablePanel);
            fDisconnectPanel.add(fDisconnectMCodeScroll,
                  fDisconnectPanelConstraints);
         }
      }

      // The frame is null until the panel is placed in a window. invalidate, validate and repaint
      // make the swapped child lay out and draw.
      JFrame frame = (JFrame) this.getTopLevelAncestor();
      if (frame != null) {
         frame.invalidate();
         frame.validate();
         frame.repaint();
      }
   }

   /**
    * Handles the Connect table's buttons; the action command is a number string matching a
    * MIDTablePanel constant.
    */
   protected void connectTableEvent(ActionEvent e) {
      String command = e.getActionCommand();
      // Commits or ends any cell edit in progress before rows change, so an open editor does not
      // write into a moved or deleted row.
      fConnectTable.stopEditing();
      switch (Integer.decode(command).intValue()) {
         case MIDTablePanel.kAdd: {
            // The entry text is appended to the model, not to the table, and the view scrolls to
            // the last row, where the new command appears.
            String text = fConnectTablePanel.getEntryText();
            fDriverClient.getDriverModel()
                  .appendConnectInitCode(text);
            fConnectTable.ensureRowIsVisible(fConnectTable.getRowCount() - 1);
            break;
         }
         case MIDTablePanel.kDelete: {
            if (fConnectTable.willDeleteBasedOnSelection(true)) {
               int[] rows = fConnectTable.getMultipleRowSelctionIndices();
               // Deletes from the highest index down so earlier removals do not shift the indices
               // still to be removed; for the selection {1, 3}, row 3 goes first and then row 1.
               for (int i = rows.length - 1; i >= 0; i--) {
                  fDriverClient.getDriverModel()
                        .removeConnectInitCode(rows[i]);
               }
               // Selection is then placed according to the first index that was removed.
               fConnectTable.setSelectionBasedOnIndex(rows[0]);
            }
            break;
         }
         case MIDTablePanel.kMoveUpRow:
            if (fConnectTable.willMoveRowBasedOnSelection(true)) {
               // For index 2, rows 2 and 1 trade places, the table redraws, and the selection
               // follows the moved row to 1.
               int index = fConnectTable.getSelectedRow();
               ((VectorTableModel) fConnectTable.getModel()).exchangeRows(
                     index, index - 1);
               ((VectorTableModel) fConnectTable.getModel()).fireTableDataChanged();
               fConnectTable.setRowSelectionInterval(index - 1, index - 1);
            }
            break;
         // Mirrors move-up: for index 2, rows 2 and 3 trade places and the selection moves to 3.
         case MIDTablePanel.kMoveDownRow:
            if (fConnectTable.willMoveRowBasedOnSelection(false)) {
               int index = fConnectTable.getSelectedRow();
               ((VectorTableModel) fConnectTable.getModel()).exchangeRows(
                     index, index + 1);
               ((VectorTableModel) fConnectTable.getModel()).fireTableDataChanged();
               fConnectTable.setRowSelectionInterval(index + 1, index + 1);
            }
            break;
      }
   }

   /**
    * Same flow as connectTableEvent, applied to the Disconnect table and the model's disconnect
    * list.
    */
   protected void disconnectTableEvent(ActionEvent e) {
      String command = e.getActionCommand();
      fDisconnectTable.stopEditing();
      switch (Integer.decode(command).intValue()) {
         case MIDTablePanel.kAdd: {
            String text = fDisconnectTablePanel.getEntryText();
            fDriverClient.getDriverModel()
                  .appendDisconnectCode(text);
            fDisconnectTable.ensureRowIsVisible(fDisconnectTable.getRowCount() - 1);
            break;
         }
         case MIDTablePanel.kDelete: {
            // Removes rows in descending order for the same index-shift reason as in the connect
            // handler.
            if (fDisconnectTable.willDeleteBasedOnSelection(true)) {
               int[] rows = fDisconnectTable.getMultipleRowSelctionIndices();
               for (int i = rows.length - 1; i >= 0; i--) {
                  fDriverClient.getDriverModel()
                        .removeDisconnectCode(rows[i]);
               }
               fDisconnectTable.setSelectionBasedOnIndex(rows[0]);
            }
            break;
         }
         case MIDTablePanel.kMoveUpRow:
            // The moved row stays selected at its new position, as in the connect handler.
            if (fDisconnectTable.willMoveRowBasedOnSelection(true)) {
               int index = fDisconnectTable.getSelectedRow();
               ((VectorTableModel) fDisconnectTable.getModel()).exchangeRows(
                     index, index - 1);
               ((VectorTableModel) fDisconnectTable.getModel()).fireTableDataChanged();
               fDisconnectTable.setRowSelectionInterval(index - 1, index - 1);
            }
            break;
         case MIDTablePanel.kMoveDownRow:
            if (fDisconnectTable.willMoveRowBasedOnSelection(false)) {
               int index = fDisconnectTable.getSelectedRow();
               ((VectorTableModel) fDisconnectTable.getModel()).exchangeRows(
                     index, index + 1);
               ((VectorTableModel) fDisconnectTable.getModel()).fireTableDataChanged();
               fDisconnectTable.setRowSelectionInterval(index + 1, index + 1);
            }
            break;
      }
   }

   /**
    * One-column table model over a Vector of command strings. It renders the vector, while writes
    * go to the driver model, chosen by CONNECT or DISCONNECT.
    */
   public static class VectorTableModel extends DriverTableModel implements
         DriverModelListener {
      public static final int CONNECT = 0;

      public static final int DISCONNECT = 1;

      private String header;

      private Vector data;

      /**
       * CONNECT or DISCONNECT; setValueAt uses it to pick which model setter receives an edit.
       */
      private int codeSource;

      private final InitializationPanel panel;

      public VectorTableModel(final InitializationPanel panel, String header, int code) {
         this.panel = panel;
         this.header = "";
         data = new Vector();
         this.header = header;
         codeSource = code;
      }

      /**
       * The table redraws only for sInitializationChanged events, so changes made through the
       * model show up here only when it fires that type.
       */
      public void driverStateChanged(DriverModelEvent evt) {
         if (evt.getType() == DriverModelEvent.sInitializationChanged) {
            fireTableDataChanged();
         }
      }

      /**
       * A null vector becomes an empty one, so getRowCount returns 0 instead of throwing.
       */
      public void setData(Vector data) {
         if (data == null) {
            this.data = new Vector();
         } else {
            this.data = data;
         }
      }

      public String getColumnName(int i) {
         return header;
      }

      public int getRowCount() {
         return data.size();
      }

      public int getColumnCount() {
         return 1;
      }

      /**
       * The column is ignored because the model always has exactly one column.
       */
      public Object getValueAt(int row, int col) {
         return data.get(row);
      }

      /**
       * An edit to an empty string is rejected with an error dialog and the row stays as it was;
       * with the header "Command" the dialog reads "The command cannot be empty". Any other value
       * is written through the driver model and not stored in the vector here.
       */
      public void setValueAt(Object object, int row, int col) {
         if (((String) object).length() == 0) {
            MJOptionPane.showMessageDialog(panel.fDriverClient.getBrowserFrame(),
                  "The " + header.toLowerCase() + " cannot be empty", "Empty Value",
                  JOptionPane.ERROR_MESSAGE);
            return;
         }

         // Call back to the driverModel to change value
         if (codeSource == CONNECT)
            panel.fDriverClient.getDriverModel().setConnectInitCode(
                  (String) object, row);
         else
            panel.fDriverClient.getDriverModel().setDisconnectCode(
                  (String) object, row);
         return;
      }

      /**
       * Every cell can be edited in place, and setValueAt handles each edit.
       */
      public boolean isCellEditable(int row, int col) {
         return true;
      }
   }
}
