/*
 * Wraps a spreadsheet-style Swing table, its DefaultTableModel and a scroll pane as a figure
 * child, and exposes row, column, grid, data and editor settings. Setters record the requested
 * value in a field on the calling thread and queue the Swing change with
 * SwingUtilities.invokeLater, so getters such as getNumRows report the new value before the event
 * thread applies it. A TableModelListener forwards each model change as a DataChangedEvent to
 * registered DataChangedListeners. Per-column custom renderers and editors live in two hash tables
 * keyed by zero-based column, and the inner table subclass checks them first. The editable,
 * enabled and editor methods take one-based columns and subtract one.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.DataChangedEvent;
import com.mathworks.hg.peer.event.DataChangedListener;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.widgets.spreadsheet.HeaderRenderer;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellRenderer;
import com.mathworks.widgets.spreadsheet.SpreadsheetScrollPane;
import com.mathworks.widgets.spreadsheet.SpreadsheetTable;

import java.awt.Color;
import java.awt.Component;
import java.util.EventListener;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/*
 * HG Uitable peer
 *
 */
public class UitablePeer extends FigureChild{
  
  private PeerSpreadsheetTable               fTable;
  private DefaultTableModel                  fTableModel;
  private SpreadsheetScrollPane              fTableScrollPane;
  /**
   * Cached counts returned by getNumRows and getNumColumns; the setters update them before the
   * model itself is resized on the event thread.
   */
  private int                                fRowCount;
  private int                                fColumnCount;
  private int                                fRowHeight;
  /**
   * Zero means the width is not yet known; getColumnWidth then reads the first column's width
   * once.
   */
  private int                                fColumnWidth;
  /**
   * Red, green and blue components in the range 0..1, as accepted by setGridColor(float[]).
   */
  private float[]                            fGridColor = new float[3];
  protected MJComboBox                       fComboBox = new MJComboBox();
  /**
   * Keyed by Integer zero-based column. An entry makes PeerSpreadsheetTable return it instead of
   * its default, and it stops setEnabled(int, boolean) from replacing that column's renderer.
   */
  protected Hashtable                        fCustomRenderers = new Hashtable();
  protected Hashtable                        fCustomEditors = new Hashtable();
  private TableModelListener                 fTableChangeListener;
  
  /**
   * Holds the DataChangedListener registrations that fireDataChanged walks.
   */
  private EventListenerList listenerList = new EventListenerList();
  static Class dataChangedListenerClass;

  public UitablePeer(final DefaultTableModel model){
    super(20.0, 20.0, 75.0, 75.0);
    
    fTableModel = model;
    // The table keeps this peer as its owner so it can read the custom renderer and editor tables.
    fTable = new PeerSpreadsheetTable(this,model);
    fGridColor[0] = 0.502f;
    fGridColor[1] = 0.502f;
    fGridColor[2] = 0.502f;
    fRowCount = fTableModel.getRowCount();
    fColumnCount = fTableModel.getColumnCount();
    fRowHeight = fTable.getRowHeight();
    fColumnWidth = 0;
    // Columns keep their own widths instead of being stretched to fit the viewport; setColumnWidth
    // relies on this.
    fTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    fTable.setScheme(HeaderRenderer.SCHEME_VALUE);
    
    // Registered so that each model change reaches fireDataChanged; setTableModel and cleanup
    // detach it again.
    fTableChangeListener = new TableChangeListener();
    fTableModel.addTableModelListener(fTableChangeListener);
    
    fTableScrollPane = new SpreadsheetScrollPane(fTable);
    setFigureComponent(fTableScrollPane);
  }  
  
  public SpreadsheetTable getTable(){
    return fTable;
  }
  
  public JScrollPane getTableScrollPane(){
    return fTableScrollPane;
  }
  
  public TableModel getTableModel(){
    return fTableModel;
  }
  
  public void setTableModel(final DefaultTableModel model){
    // Moves the listener from the old model to the new one, so only the current model reports
    // changes. The table itself switches models later, on the event thread.
    if(null != fTableModel)
      fTableModel.removeTableModelListener(fTableChangeListener);
    fTableModel = model;
    fTableModel.addTableModelListener(fTableChangeListener);
    fRowCount = model.getRowCount();
    fColumnCount = model.getColumnCount();
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.setModel(model);
      }
    });
  }
  
  public void cleanup(){
    // Detaching first stops model edits from firing DataChangedEvents after cleanup.
    fTableModel.removeTableModelListener(fTableChangeListener);
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.cleanup();
      }
    });
  }
  
  public int getColumnWidth(){
    // If the table has no columns, the exception is swallowed and 0 is returned, so the lookup is
    // tried again on the next call.
    if(fColumnWidth == 0){
      try{
        fColumnWidth = fTable.getColumnModel().getColumn(0).getWidth();
      }catch(Exception e){
      }
    }
    return fColumnWidth;
  }
  
  public void setColumnWidth(final int width){
    fColumnWidth = width;
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        // Every column gets the same preferred width; the column count is read when the task runs
        // on the event thread, not when setColumnWidth is called.
        for(int i = 0; i <= fTable.getColumnCount() - 1; i++){
          fTable.getColumnModel().getColumn(i).setPreferredWidth(width);
        }
      }
    });
  }
  
  /**
   * Unlike the editable and editor methods, col here is zero-based, and an out-of-range value
   * throws from the column model.
   */
  public int getColumnWidth(int col){
    return fTable.getColumnModel().getColumn(col).getWidth();
  }
  
  public void setColumnWidth(final int col, final int width){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.getColumnModel().getColumn(col).setPreferredWidth(width);
      }
    });
  }
  
  public int getRowHeight(){
    return fRowHeight;
  }
  
  public void setRowHeight(final int height){
    // getRowHeight() returns this stored value, even for rows later given their own height by
    // setRowHeight(int, int).
    fRowHeight = height;
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.setRowHeight(height);
      }
    });
  }
  
  public int getRowHeight(final int row){
    return fTable.getRowHeight(row);
  }
  
  public void setRowHeight(final int row, final int height){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.setRowHeight(row,height);
      }
    });
  }
  
  public int getNumColumns(){
    return fColumnCount;
  }
  
  public void setNumColumns(final int num){
    fColumnCount = num;
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        // DefaultTableModel adds null cells or drops trailing columns to reach num.
        fTableModel.setColumnCount(num);
      }
    });
  }
  
  public int getNumRows(){
    return fRowCount;
  }
  
  public void setNumRows(final int num){
    fRowCount = num;
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        // DefaultTableModel adds empty rows or drops trailing rows to reach num.
        fTableModel.setRowCount(num);
      }
    });
  }
  
  public float[] getGridColor(){
    // Returns the stored array itself, so callers see later changes and can alter it.
    return fGridColor;
  }
  
  public void setGridColor(final String name){
    Color color = Color.black;
    
    // Each colour test passes when name is a case-insensitive prefix of that colour word, so "r"
    // gives red and "b" gives blue. "k", or any name that matches nothing, leaves the default
    // black.
    if(name.regionMatches(true,0,"red",0,name.length())){
      color = Color.red;
    }else if( (name.regionMatches(true,2,"black",2,name.length()) && 
      name.regionMatches(true,0,"bl",0,2)) || name.equals("k")){
      color = Color.black;
    }else if(name.regionMatches(true,0,"blue",0,name.length())){
      color = Color.blue;
    }else if(name.regionMatches(true,0,"green",0,name.length())){
      color = Color.green;
    }else if(name.regionMatches(true,0,"cyan",0,name.length())){
      color = Color.cyan;
    }else if(name.regionMatches(true,0,"magenta",0,name.length())){
      color = Color.magenta;
    }else if(name.regionMatches(true,0,"yellow",0,name.length())){
      color = Color.yellow;
    }
    
    // getRGBColorComponents returns components in 0..1, the same form that setGridColor(float[])
    // stores.
    float[] c = color.getRGBColorComponents(null);
    fGridColor[0] = c[0];
    fGridColor[1] = c[1];
    fGridColor[2] = c[2];
    final Color col = color;
    
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.setGridColor(col);
      }
    });
  }
  
  public void setGridColor(final float[] rgb){
    // Only three-element arrays are accepted; any other length prints a message and changes
    // nothing. Components outside 0..1 make the Color constructor throw IllegalArgumentException.
    if(rgb.length == 3){
      fGridColor[0] = rgb[0];
      fGridColor[1] = rgb[1];
      fGridColor[2] = rgb[2];
      final Color color = new Color(rgb[0],rgb[1],rgb[2]);
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          fTable.setGridColor(color);
        }
      });
    }else{
      System.out.println("Invalid RGB vector.  Must be 1x3");
    }
  }
  
  public Object[][] getData(){
    // Builds a fresh row-major copy of the model as it stands now, so resizes or edits still
    // queued on the event thread are not reflected yet.
    Object[][] data = new Object[fTableModel.getRowCount()][fTableModel.getColumnCount()];
    for(int i = 0; i < data.length; i++){
      for(int j = 0; j < data[i].length; j++){
        data[i][j] = fTableModel.getValueAt(i,j);
      }
    }
    return data;
  }
  
  public void setData(final Object[][] data){
    if(data != null){
      // A non-null array needs at least one row, because the column count is read from data[0].
      // Every row is taken to be as long as the first.
      setNumColumns(data[0].length);
      setNumRows(data.length);
      // This task is queued after the two resize tasks, and invokeLater runs tasks in order. So
      // the model already has data.length rows and data[0].length columns when the values are
      // written.
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          // Bounds come from the data array itself.
          for(int i = 0; i < data.length; i++)
            for(int j = 0; j < data[0].length; j++)
              fTableModel.setValueAt(data[i][j],i,j);
        }
      });
    }
  }
  
  public Object[] getColumnNames(){
    Object[] colNames = new Object[fTableModel.getColumnCount()];
    for(int i = 0; i < fTableModel.getColumnCount(); i++){
      colNames[i] = fTableModel.getColumnName(i);
    }
    return colNames;
  }
  
  public void setColumnNames(final Object[] titles){
    if(titles != null){
      // setColumnIdentifiers also sets the model's column count to titles.length, so fColumnCount
      // is updated to match.
      fColumnCount = titles.length;
      SwingUtilities.invokeLater(new Runnable(){
        public void run(){
          fTableModel.setColumnIdentifiers(titles);
        }
      });
    }
  }
  
  public boolean isEditable(){
    return fTable.isEditable();
  }
  
  public boolean isEditable(int col){
    // col is one-based, and editability is taken from row 0 of that column.
    return fTable.isCellEditable(0,col-1);
  }
  
  public void setEditable(final boolean isEditable){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.setEditable(isEditable);
      }
    });
  }
  
  public void setEditable(final int col, final boolean isEditable){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        fTable.setColumnEditable(col-1,isEditable);
      }
    });
  }
  
  public void setEnabled(final int col, final boolean isEnabled){
    SwingUtilities.invokeLater(new Runnable(){
      public void run(){
        // The column is made editable or read-only to match, and the column's renderer component
        // is enabled or disabled. A column without a registered custom renderer first gets its own
        // SpreadsheetCellRenderer, so the change affects only this column.
        int c = col-1;
        fTable.setColumnEditable(c,isEnabled);
        TableColumn tableColumn = fTable.getColumn(fTable.getColumnName(c));
        if(!fCustomRenderers.containsKey(new Integer(c)))
          tableColumn.setCellRenderer(new SpreadsheetCellRenderer());  
        ((Component)tableColumn.getCellRenderer()).setEnabled(isEnabled);
        // Rebuilds the table's UI so the changed renderer state is repainted.
        fTable.updateUI();
      }
    });
  }
  
  public void setEnabled(final String colName, final boolean isEnabled){
    System.out.println("Warning: This API is deprecated. Use a integer columnIndex instead of a String column name.");
    // Adds one to the model index, giving the one-based column that setEnabled(int, boolean)
    // expects.
    setEnabled(fTable.getColumn(colName).getModelIndex()+1,isEnabled);
  }
  
  public synchronized void addTableChangeListener(DataChangedListener l){
    // The listener class is loaded once and cached. EventListenerList pairs entries by this Class
    // key, so add, remove and getListeners must all use the same key.
    listenerList.add(dataChangedListenerClass == null
          ? (dataChangedListenerClass = loadClass("com.mathworks.hg.peer.event.DataChangedListener"))
          : dataChangedListenerClass, l);
  }

  public synchronized void removeTableChangeListener(DataChangedListener l){
     listenerList.remove(dataChangedListenerClass == null
          ? (dataChangedListenerClass = loadClass("com.mathworks.hg.peer.event.DataChangedListener"))
          : dataChangedListenerClass, l);
  }
  
  protected void fireDataChanged(DataChangedEvent evt){
    // getListeners returns a new array, so listeners added or removed during dispatch do not
    // affect this round.
    EventListener[] listeners = listenerList.getListeners(dataChangedListenerClass == null
          ? (dataChangedListenerClass = loadClass("com.mathworks.hg.peer.event.DataChangedListener"))
          : dataChangedListenerClass);
    for(int i = 0; i < listeners.length; i++){
      ((DataChangedListener)listeners[i]).dataChanged(evt);
    }
  }
  
  /**
   * Unlike the other setters, this runs on the calling thread. items[0] must be a String[]; it
   * feeds both the renderer, which shows each cell's value as the selected item, and the editor's
   * drop-down list. The renderer and editor are recorded under the zero-based column for
   * PeerSpreadsheetTable to serve.
   */
  public void setComboBoxEditor(final Object[] items, final int col){
    int c = col-1;
    String[] comboItems = (String[])items[0];
    MJComboBox comboBox = new MJComboBox(comboItems);
    TableColumn tableColumn = fTable.getColumnModel().getColumn(c);
    
    tableColumn.setCellRenderer(new ComboBoxRenderer(this, comboItems));
    tableColumn.setCellEditor(new DefaultCellEditor(comboBox));
    
    fCustomRenderers.put(new Integer(c),tableColumn.getCellRenderer());
    fCustomEditors.put(new Integer(c),tableColumn.getCellEditor());
  }
  
  /**
   * Runs on the calling thread. Cells show as checked when their value's string form is "true",
   * ignoring case, and the renderer and editor are recorded under the zero-based column.
   */
  public void setCheckBoxEditor(int col){
    int c = col-1;
    TableColumn tableColumn = fTable.getColumnModel().getColumn(c);
    MJCheckBox checkBox = new MJCheckBox();
    checkBox.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
    tableColumn.setCellEditor(new DefaultCellEditor(checkBox));
    tableColumn.setCellRenderer(new CheckBoxRenderer(this));
    
    fCustomRenderers.put(new Integer(c),tableColumn.getCellRenderer());
    fCustomEditors.put(new Integer(c),tableColumn.getCellEditor());
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so the lookups
   * above can sit inside expressions.
   */
  static Class loadClass(String name){
    try{
      return Class.forName(name);
    }catch(ClassNotFoundException e){
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Adds per-column editability on top of the spreadsheet table, and checks the owner's custom
   * renderer and editor tables before the usual lookup.
   */
  static class PeerSpreadsheetTable extends SpreadsheetTable{
    /**
     * A column key being present marks that column read-only; the stored value only serves as a
     * marker.
     */
    private Hashtable fNotEditableColumns;
    private final UitablePeer owner;
    
    public PeerSpreadsheetTable(UitablePeer peer){
      super();
      owner = peer;
      fNotEditableColumns = new Hashtable();
    }
    
    public PeerSpreadsheetTable(UitablePeer peer, TableModel model){
      super(model);
      owner = peer;
      fNotEditableColumns = new Hashtable();
    }
    
    public void setColumnEditable(int column, boolean isEditable){
      if(isEditable)
        fNotEditableColumns.remove(new Integer(column));
      else
        fNotEditableColumns.put(new Integer(column),this);
    }
    
    public void setColumnEditable(String columnName, boolean isEditable){
      // When the table was built by the UitablePeer constructor, the owner's table is this same
      // table. It turns the column name into the model index used as the key.
      setColumnEditable(owner.fTable.getColumn(columnName).getModelIndex(),isEditable);
     }
     
    public boolean isCellEditable(int row, int column){
      // A cell is editable only if the spreadsheet table allows it and its column is not marked
      // read-only.
      boolean isEditable = super.isCellEditable(row,column);
      if(isEditable){
        isEditable = null == fNotEditableColumns.get(new Integer(column)); 
      }
      return isEditable;
    }
     
    public TableCellEditor getCellEditor(int row, int column){
      // The key is the column index passed in, matching the zero-based keys written by
      // setComboBoxEditor and setCheckBoxEditor. The cast holds because both of those methods
      // store a DefaultCellEditor.
      if(owner.fCustomEditors.containsKey(new Integer(column))){
        getColumnModel().getColumn(column);
        return (DefaultCellEditor)owner.fCustomEditors.get(new Integer(column));
      }else{
        return super.getCellEditor(row,column);
      }
    }
    
    public TableCellRenderer getCellRenderer(int row, int column){
      if(owner.fCustomRenderers.containsKey(new Integer(column))){
        getColumnModel().getColumn(column);
        return (TableCellRenderer)owner.fCustomRenderers.get(new Integer(column));  
      }else{
        return super.getCellRenderer(row,column);
      }
    }
  }
  
  private class TableChangeListener implements TableModelListener {
    /**
     * Converts each model event into a DataChangedEvent and fires it. Any exception, whether from
     * building the event or from a listener, is caught and reported, and the model update goes on.
     */
    public void tableChanged(TableModelEvent evt) {
      DataChangedEvent dataEvt;
      try{
        dataEvt = new DataChangedEvent(evt);
        fireDataChanged(dataEvt);
      }catch(Exception e){
        System.err.println("Failed to create DataChangedEvent");
      }
    }
  }
  
  /**
   * A single component serves every cell; it is reconfigured with each value and returned.
   */
  private static class CheckBoxRenderer extends MJCheckBox implements TableCellRenderer{
    private final UitablePeer owner;
    
    public CheckBoxRenderer(UitablePeer peer){
      super();
      owner = peer;
      setHorizontalAlignment(javax.swing.SwingConstants.CENTER);  
    }
    
    public Component getTableCellRendererComponent(final JTable table, Object value, final boolean selected, final boolean hasFocus, final int row, final int col){
      // Null cells render unchecked. Other values render checked only when their string form is
      // "true", ignoring case, as Boolean parsing gives.
      if(null == value)
        value = "false";
      setSelected(new Boolean(value.toString()).booleanValue());
      
      return this;
    }
  }
  
  private static class ComboBoxRenderer extends MJComboBox implements TableCellRenderer{
    
    private final UitablePeer owner;
    
    public ComboBoxRenderer(UitablePeer peer, String[] items){
      super(items);
      owner = peer;
    }
    
    public Component getTableCellRendererComponent(final JTable table, Object value, final boolean selected, final boolean hasFocus, final int row, final int col){
      // Shows the cell's value as the combo box's selected item before the shared component is
      // painted.
      getModel().setSelectedItem(value);
      return this;
    }
  }
}
