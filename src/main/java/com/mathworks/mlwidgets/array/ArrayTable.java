package com.mathworks.mlwidgets.array;

import com.mathworks.mlwidgets.datatransfer.MLDataFlavor;
import com.mathworks.mlwidgets.datatransfer.SimpleVariableDefinition;
import com.mathworks.mlwidgets.graphics.PlotCatalog;
import com.mathworks.mlwidgets.workspace.ISimpleVariableProvider;
import com.mathworks.mlwidgets.workspace.WorkspaceCommands;
import com.mathworks.mlwidgets.workspace.graphics.GraphingActionFactory;
import com.mathworks.mlwidgets.workspace.graphics.IGraphableInfoProvider;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.action.AbstractPageSetupAction;
import com.mathworks.mwswing.action.AbstractPrintAction;
import com.mathworks.mwswing.action.AbstractPrintSelectionAction;
import com.mathworks.mwswing.action.AbstractSaveAction;
import com.mathworks.mwswing.datatransfer.MJClipboard;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XSelection;
import com.mathworks.widgets.spreadsheet.HeaderRenderer;
import com.mathworks.widgets.spreadsheet.IPrintingOpProvider;
import com.mathworks.widgets.spreadsheet.ISaveOpProvider;
import com.mathworks.widgets.spreadsheet.SpreadsheetTable;
import com.mathworks.widgets.spreadsheet.SpreadsheetUtils;

import java.awt.Frame;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ArrayTable extends SpreadsheetTable
   implements ISaveOpProvider, IGraphableInfoProvider, ISimpleVariableProvider, IPrintingOpProvider
{
   private MatlabArrayTableModel fMATModel = null;

   private ArrayTable.SaveAction fSaveAction = null;

   private static final String RESDIR = "/com/mathworks/mlwidgets/array/resources/";
   private static final String WORKSPACE_RESDIR = "/com/mathworks/mlwidgets/workspace/resources/";

   private FormatCheckBoxAbstractAction[] fFormatActions;
   private ExtractAction                  fExtractAction;

   protected PlotCatalog            fMorePlotsDlg;
   protected MJAbstractAction[]     fGraphingActions;
   protected MJAbstractAction       fMorePlotsAction;

   private Vector fGraphicListener        = new Vector();
   private Vector fSimpleVariableListener = new Vector();

   private int fSPItemsAddedCount;

   private ListSelectionListener fLSL;

   private ArrayPrinter fPrinter;


    /**
     * ArrayTable constructor.
     *
     * @param dataModel the array data model.
     *
     */
   public ArrayTable(MatlabArrayTableModel dataModel)
   {
      super(dataModel);

      // set the color scheme

      super.setScheme(HeaderRenderer.SCHEME_MATLAB);

      // set the default numeric alignment to right

      Class numberclass = Object.class;
      TableCellRenderer dtCellRenderer = getDefaultRenderer(numberclass);
      if(dtCellRenderer instanceof DefaultTableCellRenderer)
      {
         ((DefaultTableCellRenderer)dtCellRenderer).setHorizontalAlignment(SwingConstants.RIGHT);
         super.setDefaultRenderer(numberclass, dtCellRenderer);
      }

      fMATModel = dataModel;

      fSaveAction = new SaveAction(this);
      this.registerWithInputMap(fSaveAction);

      // This must come after fMATModel is set, because each format action reads getFormat() from
      // the model to set its initial checked state.
      String[] formatList = MatlabVariableData.SUPPORTED_FORMATS;
      fFormatActions = new FormatCheckBoxAbstractAction[formatList.length];
      for(int i=0; i<formatList.length; i++)
         fFormatActions[i] = new FormatCheckBoxAbstractAction(this, formatList[i], i);

      fExtractAction = new ExtractAction(this);
      fSelectionPopupMenu.add(fExtractAction);

      fSPItemsAddedCount = 0;
      // At this point fGraphingActions is still null, so the refresh only resets the count and
      // adds nothing. fMorePlotsAction is created afterwards, before any selection event can use
      // it.
      refreshObjectSpecificPopup();

      fMorePlotsAction = new MorePlotsAction(this);

      // The same listener watches both row and column selection, so a change along either axis
      // rebuilds the graphing actions. It is registered last so no event arrives before the fields
      // above exist.
      fLSL = new ArrayTable.SelListener();
      getSelectionModel().addListSelectionListener(fLSL);
      getColumnModel().getSelectionModel().addListSelectionListener(fLSL);
   }


    /**
     * refreshes the contents of the selection popup menu
     */
    public void refreshObjectSpecificPopup()
    {
       if (fSelectionPopupMenu == null) return;

       // remove the existing items

       for (int i=0; i<fSPItemsAddedCount; i++)
          fSelectionPopupMenu.remove(fSelectionPopupMenu.getComponentCount()-1);
       fSPItemsAddedCount = 0;

       // add menu items

       if (fGraphingActions != null && fGraphingActions.length > 0)
       {
          // Adds one separator, then N graphing actions, then one more-plots item, so the count
          // becomes N+2. For example, three graphing actions give 5 items to strip on the next
          // refresh.
          fSelectionPopupMenu.addSeparator();
          ++fSPItemsAddedCount;

          // add graphing actions
          for (int i=0; i<fGraphingActions.length; i++)
          {
             fSelectionPopupMenu.add(fGraphingActions[i]);
             ++fSPItemsAddedCount;
          }

          // add more plots action
          fSelectionPopupMenu.add(fMorePlotsAction);
          ++fSPItemsAddedCount;
       }
    }


    /**
     * helper function for installing actions in the input map ONLY
     * things registered in the input map will act on the currently focused
     * component
     * @param action - action to install
     */
   private void registerWithInputMap(MJAbstractAction action)
   {
      // The action's NAME is the key joining the input map to the action map, so two actions with
      // the same name would replace each other.
      this.getInputMap().put(action.getAccelerator(), action.getValue
                                                      (Action.NAME));
      this.getActionMap().put(action.getValue(Action.NAME), action);
   }


    /**
     * get the objects Save action
     * @return the save action
     */
   public Action getSaveAction()
   {
      return fSaveAction;
   }


    /**
     * Returns the variable names for selected variables.
     *
     * @return the variable names for selected variables, empty array of no variables are selected.
     */
   public String[] getGraphableNames()
   {
      String str;
      String[] names = new String[0];
      str = getSelectionNameString();

      if (str != null)
      {
         names = new String[1];
         names[0] = str;
      }

      return names;
   }


    /**
     * Returns the variable sizes for selected variables.
     *
     * @return the variable sizes for selected variables, empty array of no variables are selected.
     */
   public String[] getGraphableSizes()
   {
      String[] sizes = new String[0];
      String str = getSelectionNameString();

      if (str != null)
      {
         sizes = new String[1];
         sizes[0] = getSelectionSizeString();
      }

      return sizes;
   }


    /**
     * Returns the variable classes for selected variables.
     *
     * @return the variable classes for selected variables, empty array of no variables are selected.
     */
   public String[] getGraphableClasses()
   {
      fMATModel.getMatlabDataType();
      String[] classes = new String[0];
      if (getSelectionNameString() != null)
      {
         classes = new String[1];
         classes[0] = typeToString();
      }

      return classes;
   }


    /**
     * Returns the object's more plots action.
     *
     * @return the object's more plots action.
     */
   public Action getMorePlotsAction()
   {
      return fMorePlotsAction;
   }


    /**
     * Adds a listener to be notified upon changes to the selection.
     *
     * @param listener the selection listener to be added.
     */
   public void addGraphableSelectionListener(ListSelectionListener listener)
   {
      fGraphicListener.add(listener);
   }


    /**
     * Removes a listener to be notified upon changes to the selection.
     *
     * @param listener the selection listener to be removed.
     */
   public void removeGraphableSelectionListener(ListSelectionListener listener)
   {
      fGraphicListener.remove(listener);
   }


    /**
     * Returns a SimpleVariableDefinition for the current selection.
     *
     * @return SimpleVariableDefinition for the current selection.
     */
   public SimpleVariableDefinition getSimpleVariableDefinition()
   {
      // With no selection, var is null and is passed as both the variable and the expression.
      String var = getSelectionNameString();
      return new SimpleVariableDefinition(var, var, ArrayUtils.numericArrayToMatlabConstructor(getSelectionAsArray()));
   }


    /**
     * Adds a listener to be notified upon changes to the selection.
     *
     * @param listener the selection listener to be added.
     */
   public void addSimpleVariableListener(ListSelectionListener listener)
   {
      fSimpleVariableListener.add(listener);
   }


    /**
     * Removes a listener to be notified upon changes to the selection.
     *
     * @param listener the selection listener to be removed.
     */
   public void removeSimpleVariableListener(ListSelectionListener listener)
   {
      fSimpleVariableListener.remove(listener);
   }


    /**
     * return the status of the array
     * @return status of the array
     */
   int getStatus()
   {
      return fMATModel.getStatus();
   }


    /**
     * return the type of the array
     * @return type of the array
     */
   int getType()
   {
      return fMATModel.getType();
   }


    /**
     * return the number of columns in the array
     * @return the number of columns in the array
     */
   int getVarWidth()
   {
      return fMATModel.getVarWidth();
   }


    /**
     * return the number of rows in the array
     * @return the number of rows in the array
     */
   int getVarHeight()
   {
      return fMATModel.getVarHeight();
   }


    /**
     * return the name of the array
     * @return the name of the array
     */
   String getVariableName()
   {
      return fMATModel.getVariableName();
   }


    /**
     * private function returns a string representing the selection
     * as an indexing expression on the variable
     */
   private String getSelectionNameString()
   {
      int[] rows = restrictRowColumnSpecToValidRegion(this.getSelectedRows(), 0);
      int[] cols = restrictRowColumnSpecToValidRegion(this.getSelectedColumns(), 1);
      String result = null;
      String rowString, colString;

      if (rows.length > 0 && cols.length > 0)
      {
         // char arrays always use the full column range
         colString = null;
         // For type 4, which typeToString names "char", the column part is always ":", whatever
         // columns are selected.
         if (getType() == 4)
            colString = ":";
         else if (cols.length == 1)
             colString = Integer.toString(cols[0] + 1);
          else
             colString = Integer.toString(cols[0] + 1) + ":" + Integer.toString(cols[cols.length - 1] + 1);

         rowString = null;
         if (rows.length == 1)
             rowString = Integer.toString(rows[0] + 1);
         else
             rowString = Integer.toString(rows[0] + 1) + ":" + Integer.toString(rows[rows.length - 1] + 1);

         result = fMATModel.getVariableName() + "(" + rowString + "," + colString + ")";
      }
      return result;
   }


    /**
     * private function returns a string representing the size of the selection
     */
   private String getSelectionSizeString()
   {
      int[] rows = restrictRowColumnSpecToValidRegion(this.getSelectedRows(), 0);
      int[] cols = restrictRowColumnSpecToValidRegion(this.getSelectedColumns(), 1);
      String result = "0x0";

      if (rows.length > 0 && cols.length > 0)
         result = (rows[rows.length - 1] - rows[0] + 1) + "x" +
                  (cols[cols.length - 1] - cols[0] + 1);

      return result;
   }


    /**
     * Set the format displayed in this array
     * @param format - index into the formats defined in MatlabVariableData
     */
  public void setFormat(int format)
  {
      // The model is updated first because each formatChanged() reads the new value back through
      // getFormat(). fFormatActions is null after cleanup().
      fMATModel.setFormat(format);
      if(fFormatActions == null)
         return;
      for(int i=0; i<fFormatActions.length; i++)
         fFormatActions[i].formatChanged();
  }


    /**
     * return value of the current format - index into the
     * formats defined in MatlabVariableData
     */
   public int getFormat()
   {
      return fMATModel.getFormat();
   }


    /**
     * return an array of format actions
     */
   public MJAbstractAction[] getFormatActions()
   {
      return fFormatActions;
   }


    /**
     * Friendly cleanup method for GC
     */
   public void cleanup()
   {
      super.cleanup();

      fFormatActions = null;
      fSaveAction = null;
      fExtractAction = null;
      // The listener is removed from both selection models before fLSL is nulled, because removal
      // needs the same instance.
      getSelectionModel().removeListSelectionListener(fLSL);
      getColumnModel().getSelectionModel().removeListSelectionListener(fLSL);
      fLSL = null;

      fGraphicListener = null;
      fSimpleVariableListener = null;
      fMorePlotsAction = null;
      fMATModel = null;
   }


     /**
      * subclasses should override this method if they want to affect
      * what cell renderer is used to render a particular cell
      */
    protected boolean isCellNumeric(int row, int column)
    {
       boolean res = false;
       switch(fMATModel.getMatlabDataType()) {
          // Codes 6 through 15 are the types that typeToString names double through uint64.
          // Logical (3) and char (4) are not treated as numeric.
          case 6:
          case 7:
          case 8:
          case 9:
          case 10:
          case 11:
          case 12:
          case 13:
          case 14:
          case 15:
             res = true;
             break;
       }
       return res;
    }


    /**
     * String description of the variable type.
     */
   protected String typeToString()
   {
      return this.typeToString(this.fMATModel.getType());
   }


    /**
     * String description of type
     */
   protected String typeToString(int type)
   {
      String className;

      // Code 5, 0, 18 and any unlisted code all map to "unknown".
      switch(type) {
         case 0:
            className = "unknown";
            break;

         case 1:
            className = "cell";
            break;

         case 2:
            className = "struct";
            break;

         case 4:
            className = "char";
            break;

         case 3:
            className = "logical";
            break;
         case 6:
            className = "double";
            break;

         case 7:
            className = "single";
            break;

         case 8:
            className = "int8";
            break;

         case 9:
            className = "uint8";
            break;

         case 10:
            className = "int16";
            break;

         case 11:
            className = "uint16";
            break;

         case 12:
            className = "int32";
            break;

         case 13:
            className = "uint32";
            break;

         case 14:
            className = "int64";
            break;

         case 15:
            className = "uint64";
            break;

         case 16:
            className = "function_handle";
            break;

         case 17:
            className = "opaque";
            break;

         case 18:
            className = "unknown";
            break;

         default:
            className = "unknown";
            break;
      }
      return	className;
   }


    /**
     * prints the table
     */
   protected void print_2()
   {
      // The printer is fetched once and then shared by printing, printing the selection and page
      // setup.
      if (fPrinter==null)
      {
         fPrinter = ArrayPrinter.getInstance();
      }
      fPrinter.print(ArrayTable.this, "MATLAB Array Editor: " + getVariableName());
   }


   protected void printSelection()
   {
      if (fPrinter==null)
      {
         fPrinter = ArrayPrinter.getInstance();
      }
      fPrinter.printSelection(ArrayTable.this, "MATLAB Array Editor: " + getVariableName());
   }


   protected void pageSetup()
   {
      if (fPrinter==null)
      {
         fPrinter = ArrayPrinter.getInstance();
      }
      fPrinter.pageSetup();
   }


   public Action getPrintAction()
   {
      // Each call builds a new action instance, which is always enabled.
      AbstractPrintAction action = new AbstractPrintAction() {
         public void actionPerformed(ActionEvent aEvent)
         {
            print_2();
         }
      };
      action.setEnabled(true);
      return action;
   }


   public Action getPrintSelectionAction()
   {
      AbstractPrintSelectionAction action = new AbstractPrintSelectionAction()
      {
         public void actionPerformed(ActionEvent aEvent)
         {
            printSelection();
         }
      };
      action.setEnabled(true);
      return action;
   }


   public Action getPageSetupAction()
   {
      AbstractPageSetupAction action = new AbstractPageSetupAction()
      {
         public void actionPerformed(ActionEvent aEvent)
         {
            pageSetup();
         }
      };
      action.setEnabled(true);
      return action;
   }


    protected void doRegionCopy(ActionEvent evt)
    {
        String xString;
        Object[][] region;

        region = getSelectionAsArray();
        xString = SpreadsheetUtils.arrayToTabbedValues(region);
        SimpleVariableDefinition[] def = new SimpleVariableDefinition[1];
        def[0] = getSimpleVariableDefinition();
        // The clipboard receives both tab-separated text and a variable-definition flavor. On X
        // Windows the same text also goes to the primary selection.
        Transferable t = MLDataFlavor.encodeSimpleVariableListFlavor(def);

        // Set local X Window selection system.
        if (PlatformInfo.isXWindows())
            XSelection.setSelection(xString);

        // Set system clipboard.
        MJClipboard.getMJClipboard().setContents(xString, t, null);
    }


   static class ExtractAction extends MJAbstractAction
   {
      private final ArrayTable arrayTable;

      public ExtractAction(ArrayTable arrayTable)
      {
         super(ArrayUtils.getResource("menu.createFromSelection"));
         this.arrayTable = arrayTable;
         setTip(ArrayUtils.getResource("tip.createFromSelection"));
         setComponentName("CreateVarFromSel");
         setEnabled(true);
      }

      public void actionPerformed(java.awt.event.ActionEvent event)
      {
         SimpleVariableDefinition def = arrayTable.getSimpleVariableDefinition();
         String varName = def.getVariable();
         // The name falls back from the variable to the expression to the literal, and nothing is
         // created if all three are null.
         if (varName == null)
         {
            varName = def.getExpression();
            if (varName == null)
            {
               varName = def.getLiteral();
            }
         }

         if (varName != null)
         {
            WorkspaceCommands.createVariableUsingValue(varName);
         }
      }
   }

   static class MorePlotsAction extends MJAbstractAction
   {
      private final ArrayTable arrayTable;

      public MorePlotsAction(ArrayTable arrayTable)
      {
         super(ArrayUtils.getResource("menu.morePlots"));
         this.arrayTable = arrayTable;
         setTip(ArrayUtils.getResource("tip.morePlots"));
         setComponentName("MorePlots");
      }

      public void actionPerformed(java.awt.event.ActionEvent event)
      {
         // The plot catalog is fetched once per table and reused. With no selection it receives an
         // empty variable list.
         if (arrayTable.fMorePlotsDlg == null)
         {
            arrayTable.fMorePlotsDlg = PlotCatalog.getInstance();
         }
         String[] plottedVars = new String[0];
         String str = arrayTable.getSelectionNameString();
         if (str != null)
         {
            plottedVars = new String[1];
            plottedVars[0] = str;
         }

         arrayTable.fMorePlotsDlg.setPlottedVars(plottedVars);
         arrayTable.fMorePlotsDlg.show();
      }
   }

   static class FormatCheckBoxAbstractAction extends MJAbstractAction
   {
      int fIndex = -1;
      private final ArrayTable arrayTable;

      public FormatCheckBoxAbstractAction(ArrayTable arrayTable, String name, int index)
      {
         // The check state starts from the current format. The index must match the action's
         // position in MatlabVariableData.SUPPORTED_FORMATS.
         super(name, arrayTable.getFormat() == index);
         this.arrayTable = arrayTable;
         fIndex = index;
      }

      public void actionPerformed(java.awt.event.ActionEvent event)
      {
         arrayTable.setFormat(fIndex);
      }

      public void formatChanged()
      {
         this.setSelected(arrayTable.getFormat() == fIndex);
      }
   }

   static class SaveAction extends AbstractSaveAction
   {
      private final ArrayTable arrayTable;

      SaveAction(ArrayTable arrayTable)
      {
         this.arrayTable = arrayTable;
         setButtonOnlyIcon(new ImageIcon(ArrayTable.class.getResource(WORKSPACE_RESDIR + "variable_save.gif")));
         setEnabled(true);
      }

      public void actionPerformed(ActionEvent event)
      {
         String[] vars = new String[1];
         vars[0] = arrayTable.fMATModel.getVariableName();
         // The frame is null when the table has no Frame ancestor. The whole variable is saved,
         // not just the selection.
         Frame frame = (Frame) SwingUtilities.getAncestorOfClass(
            Frame.class, arrayTable);
         WorkspaceCommands.saveVariables(vars, frame);
      }
   }

   class SelListener implements ListSelectionListener
   {
      public void valueChanged(ListSelectionEvent eventObj)
      {
         // Events are skipped while the selection is still being dragged, so the menu and the
         // listeners update once per completed change.
         if (!eventObj.getValueIsAdjusting())
         {
            String[] names = getGraphableNames();
            // Graphing actions are rebuilt and the popup refreshed before the external listeners
            // run, so those listeners see the current actions.
            fGraphingActions = GraphingActionFactory.getGraphingActions(
               names, getGraphableSizes(), getGraphableClasses(), true);
            refreshObjectSpecificPopup();

            // Both listener vectors are nulled by cleanup(), so these checks let late events
            // through without touching them.
            if (fGraphicListener != null)
            {
               for (int i=0; i<fGraphicListener.size(); i++)
               {
                  ListSelectionListener lstnr = (ListSelectionListener)fGraphicListener.elementAt(i);
                  lstnr.valueChanged(eventObj);
               }
            }

            if (fSimpleVariableListener != null)
            {
               for (int i=0; i<fSimpleVariableListener.size(); i++)
               {
                  ListSelectionListener lstnr = (ListSelectionListener)fSimpleVariableListener.elementAt(i);
                  lstnr.valueChanged(eventObj);
               }
            }

            // Creating a variable from the selection is offered only when there is a selection.
            fExtractAction.setEnabled(names != null && names.length > 0);
         }
      }
   }

}
