/*
 * Adds setters for mixed-type values, as a block or one cell.
 */
package com.mathworks.widgets.spreadsheet;

public interface IMixedTypeDataHandler extends IBlockValueOperator {

  void setMixedTypeValuesAt(Object[][] values, int rowFrom, int colFrom);
  void setMixedTypeValueAt(Object value, int rowNo, int colNo);
}
