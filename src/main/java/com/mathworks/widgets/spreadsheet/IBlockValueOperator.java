package com.mathworks.widgets.spreadsheet;

/**
 * This interface reads and writes blocks of cell values. setValuesAt places the array starting at
 * rowFrom and colFrom.
 */
public interface IBlockValueOperator {

  /**
   * ITEM: Allows caller to get a block of values as an Object[][].
   */
  Object[][] getValuesAt(int rowFrom, int colFrom, int rowTo, int colTo);

  /**
   * ITEM: Allows caller to find out if values can be set into target block via setValuesAt.
   */
  boolean areValuesSettable(int rowFrom, int colFrom, int rowTo, int colTo);
  
  /**
   * ITEM:  Allows caller to set a block of values.
   */
  void setValuesAt(Object[][] values, int rowFrom, int colFrom);

  
}
