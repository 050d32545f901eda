package com.mathworks.widgets.spreadsheet;

import java.awt.Rectangle;

/**
 * This lets a caller ask where a cell's content will be shown before requesting it.
 */
public interface ICellQueryInformant {
  /**
   * Query the region in which the content of the cell at the given row and column is to be shown.
   * @return the region where cell content is to be shown
   */
  Rectangle getForthcomingRequestRegion(int row,
                                        int column);
                                        
  
}
