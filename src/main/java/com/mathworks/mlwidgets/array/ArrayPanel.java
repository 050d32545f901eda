/*
 * Wraps an ArrayTable in a spreadsheet scroll pane and forwards display and editing settings to
 * the table. It publishes a menu bar and a tool bar, both built for the table's variable, as
 * desktop client properties. One MADTMBL listener republishes a bar when its contents change and
 * passes focus from the panel to the table. cleanup undoes this wiring and drops every reference,
 * so the panel must not be used after it.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.spreadsheet.ISpreadsheetNavPrefControl;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.ListSelectionModel;

/**
 * Panel that shows an ArrayTable in a spreadsheet scroll pane and provides
 * the menu bar and tool bar for it as client properties.
 */
public class ArrayPanel extends com.mathworks.mwswing.MJPanel implements ISpreadsheetNavPrefControl
{
   private ArrayTable fArrayTable;   
   private com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane fScrollPane;
   private MatlabArrayDTMenuBar fMenuBar;
   private VariableToolBar fToolBar;
   private MADTMBL fActionListener;
   
   
   public ArrayPanel(ArrayTable table)
   {
      super();
      
      this.setLayout(new BorderLayout());
      fArrayTable = table;
      // The table must be non-null. Its variable name labels both the menu bar and the tool bar.
      fScrollPane = new com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane(fArrayTable);
      this.add(fScrollPane, BorderLayout.CENTER);
      fActionListener = new MADTMBL();
      fMenuBar = new MatlabArrayDTMenuBar(fArrayTable, fArrayTable.getVariableName());
      this.setMenuBar(fMenuBar);
      fMenuBar.addActionListener(fActionListener);
      fToolBar = new VariableToolBar(fArrayTable, fArrayTable.getVariableName());
      this.setToolBar(fToolBar);
      fToolBar.addActionListener(fActionListener);
      this.addFocusListener(fActionListener);
   }
   
   /**
    * The null checks in these setters matter because the superclass constructor may call them
    * before the fields are assigned.
    */
   public void setFont(java.awt.Font aFont) {
    super.setFont(aFont);
    if (fArrayTable != null)
        fArrayTable.setFont(aFont);
   }

   public void setForeground(java.awt.Color aColor) {
      if (fScrollPane != null) {
         // Only the table and the scroll pane get the colour. The panel's own foreground is left
         // unchanged.
         fArrayTable.setForeground(aColor);
         fScrollPane.setForeground(aColor);
     }
   }
   
   public void setBackground(java.awt.Color aColor) {
      if (fScrollPane != null) {
         fArrayTable.setBackground(aColor);
         
         // The colour is set on the viewport, so the area beyond the table's last cells matches
         // the table.
         fScrollPane.getViewport().setBackground(aColor);
      }
   }
   
   public void setEditable(boolean aTrueOrFalse)
   {
      fArrayTable.setEditable(aTrueOrFalse);
   }
   public boolean isEditable()
   {
      return fArrayTable.isEditable();
   }
   public void setMotionOnEnter(boolean aTrueOrFalse)
   {
      fArrayTable.setMotionOnEnter(aTrueOrFalse);
   }
   public boolean isMotionOnEnter()
   {
      return fArrayTable.isMotionOnEnter();
   }
   public void setMotionOnEnterDirection(int aDirection)
   {
      fArrayTable.setMotionOnEnterDirection(aDirection);
   }
   public int getMotionOnEnterDirection()
   {
      return fArrayTable.getMotionOnEnterDirection();
   }
   void setFormat(int aFormatFlag)
   {
      fArrayTable.setFormat(aFormatFlag);
   }

   private void setMenuBar(MJMenuBar jmb) 
   {
      // Clearing to null first makes putClientProperty fire a change even when the same bar object
      // is set again. This is what lets MADTMBL republish changed contents.
      putClientProperty(com.mathworks.mwswing.desk.DTClientProperty.MENU_BAR, null);
      putClientProperty(com.mathworks.mwswing.desk.DTClientProperty.MENU_BAR, jmb);
   }
   private void setToolBar(MJToolBar jtb)
   {
      putClientProperty(com.mathworks.mwswing.desk.DTClientProperty.TOOL_BAR, null);
      putClientProperty(com.mathworks.mwswing.desk.DTClientProperty.TOOL_BAR, jtb);
   }
   class MADTMBL implements ActionListener, FocusListener
   {
      public void actionPerformed(ActionEvent ae)
      {
         if (ae.getActionCommand() == "MENU_CONTENTS_CHANGED")
         {
            // Republishing lets whoever observes the client property pick up the bar's new
            // contents.
            ArrayPanel.this.setMenuBar(fMenuBar);
         }
         if (ae.getActionCommand() == "TOOL_BAR_CONTENTS_CHANGED")
         {
            ArrayPanel.this.setToolBar(fToolBar);
         }
      }
      public void focusGained(FocusEvent fe)
      {
         // Focus given to the panel is handed on to the table, so keyboard input reaches the
         // cells.
         fArrayTable.requestFocus();
      }
      public void focusLost(FocusEvent fe) {}
   }
   public void addNotify()
   {
      super.addNotify();
      // pre-select (0,0) when nothing is selected yet
      ListSelectionModel colModel = fArrayTable.getColumnModel().getSelectionModel();
      ListSelectionModel rowModel = fArrayTable.getSelectionModel();
      // If either the row or the column selection is empty, cell (0,0) is selected once the panel
      // joins a displayable parent.
      if (colModel.getMinSelectionIndex() == -1 || rowModel.getMinSelectionIndex() == -1) {
         colModel.setSelectionInterval(0, 0);
         rowModel.setSelectionInterval(0, 0);
      }
   }

   public void cleanup()
   {
      // Listeners are removed and the bars unpublished before the references are nulled. After
      // this, any forwarding setter would dereference a null table.
      FocusListener[] lsnrs = getFocusListeners();
      for (int i = 0; i < lsnrs.length; i++)
         removeFocusListener(lsnrs[i]);
      fMenuBar.cleanup();
      fMenuBar.dispose();
      setMenuBar(null);
      setToolBar(null);
      fMenuBar.removeActionListener(fActionListener);
      fToolBar.removeActionListener(fActionListener);
      fToolBar.cleanup();
      fMenuBar = null;
      fToolBar = null;
      fActionListener = null;
      removeAll();
      fScrollPane.cleanup();
      fScrollPane = null;
      fArrayTable = null;
   }
}
