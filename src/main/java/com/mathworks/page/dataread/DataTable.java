/*
 * Shows string cell data in a grid of fixed size and marks each cell as text or numeric through
 * its style. Writes only the cells whose content changed, and clears cells that the new data does
 * not reach.
 */
package com.mathworks.page.dataread;

import com.mathworks.mwt.MWTable;
import com.mathworks.mwt.table.Style;

public class DataTable extends MWTable {

  private int nrows;
  private int ncols;
  
  
/**
 * Defaults to a 10 by 10 grid.
 */
public DataTable() {
   this(10,10);
}

public DataTable(int nrows, int ncols) {
   
   
   this.nrows = nrows;
   this.ncols = ncols;
    // auto labelling for row/columns
    getColumnOptions().setAutoLabel(2);
    setPreferredTableSize(6,3);
    setCursorType(0);
    getTableStyle().setHAlignment(2);
}

public void setStringData(String[][] data) {
   setTableData(data,true);
}

public void setNumericData(String[][] data) {
      setTableData(data,false);
}

public void setMixedData(String[][] data, double[][] numdata) {
      setTableData(data,false,numdata);
}

private void setTableData(String[][] data, boolean isChar) {
   setTableData(data,isChar,null);
}

/**
 * Only the first nrows by ncols cells are visited, so larger data is cut off. In numeric, 1 marks
 * a text cell and 0 a plain cell; other values keep the current style. numeric must be at least as
 * large as data wherever data has a cell.
 */
private void setTableData(String[][] data, boolean isChar, double[][] numeric) { 
   boolean needrepaint;
   
  if(data == null) {
     // Null data becomes an empty array, so every cell with content is cleared.
     data = new String[0][0];
  }

  // try to keep changes to a minimum
  String currentData = "";
  String testData = "";

  Style charStyle = new Style(256);

  for(int r=0; r<nrows; r++) {
     for(int c=0; c<ncols; c++) {
        if(data.length > r && data[r].length > c) {
          // supply the data
          needrepaint = false;
          testData  = data[r][c];
          currentData = (String)getCellData(r,c);
          if(isChar  || (numeric != null && numeric[r][c] == 1)) {
             setCellStyle(r,c,charStyle);
             needrepaint = true;
          }
           else if(numeric == null || numeric[r][c] == 0) {
              setCellStyle(r,c,null);
              needrepaint = true;
          }
          // A cell whose text changed is rewritten and gets no separate repaint; one whose text is
          // unchanged is repainted only for its new style.
          if(currentData == null || !currentData.equals(testData)) {
            setCellData(r,c,testData);
            needrepaint = false;
          }
          
          if(needrepaint) {
            repaint(r,c,r,c);
          }
        }
        else {
           // no data
           // clear any existing content
            if(getCellData(r,c) != null) {
                setCellData(r,c,null);
            }
        }
     }
  }
}


}
