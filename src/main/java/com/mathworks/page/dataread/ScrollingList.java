package com.mathworks.page.dataread;

import com.mathworks.mwt.MWListbox;
import com.mathworks.mwt.table.LabeledImageResource;
import com.mathworks.mwt.table.Style;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ResourceBundle;

/**
 * This sub-class of MWListbox is used to display the names of the variables
 * in the MAT files. There are 5 columns.
 * The first column has a check box and the rest of the columns hold text.
 * The preferred height of the list is 5 rows.
 *
 */
public class ScrollingList extends MWListbox {

   private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.page.dataread.resources.RES_dataread");
   /**
    * Constructor
    */
   public ScrollingList() {

      // set the style for each column
      Style col1Style = new Style();
      col1Style.setEditable(true);
      col1Style.setHGridVisible(false);
      col1Style.setVGridVisible(false);
      col1Style.setHAlignment(1);
      Style col2Style = new Style();
      col2Style.setHGridVisible(false);
      col2Style.setVGridVisible(false);
      col2Style.setEditable(true);
      col2Style.setHAlignment(0);
      Style col3Style = new Style();
      col3Style.setHGridVisible(false);
      col3Style.setVGridVisible(false);
      col3Style.setHAlignment(2);
      Style col4Style = new Style();
      col4Style.setHGridVisible(false);
      col4Style.setVGridVisible(false);
      col4Style.setHAlignment(1);
      Style col5Style = new Style();
      col5Style.setHGridVisible(false);
      col5Style.setVGridVisible(false);
      col5Style.setHAlignment(0);
      setExpandColumn(1); // force the second column to expand when ever possible
      setColumnCount(5);  // total number of columns

      getHScrollbarOptions().setMode(1);

      // set the first column
      setColumnHeaderData(0, ""); // blank string
      setColumnStyle(0, col1Style);
      // Column 0 holds the checkbox that isSelected reads.
      setColumnWidth(0,25);

      // set the second column
      setColumnHeaderData(1, sRes.getString("header.variable"));
      // Columns 2 and 4 share col4Style, while the variable column uses col5Style.
      setColumnStyle(1, col5Style);

      // set the third column
      setColumnHeaderData(2, sRes.getString("header.size"));
      setColumnStyle(2, col4Style);

      // set the fourth column
      setColumnHeaderData(3, sRes.getString("header.bytes"));
      setColumnStyle(3, col3Style);
      // set the fifth column
      setColumnHeaderData(4, sRes.getString("header.class"));
      setColumnStyle(4, col4Style);

      // set the header visible
      getColumnOptions().setHeaderVisible(true);

      // set the default column width
      getColumnOptions().setDefaultWidth(50);
   }

   /**
    * Returns true if an item is selected
    */
   public boolean isSelected(int index) {
      boolean selected = false;

      // An empty check cell counts as unselected. A non-null value must be a Boolean, or the cast
      // throws.
      if (getCellData(index, 0) != null)
         selected = ((Boolean)getCellData(index, 0)).booleanValue();

      return selected;
   }

   /**
    * Returns the name of the Mat file variable. The variable can be set in the addItem() call either as
    * String or as LabeledImageResource. If no icons are used then it is set as String.
    */
   public String getName(int index) {
      String varname = null;
      Object item = getCellData(index, 1);

      // Any other cell type yields null.
      if (item instanceof String)
         varname = (String)item;
      else if (item instanceof LabeledImageResource) {
         LabeledImageResource rImage = (LabeledImageResource)item;
         varname = rImage.getLabel();
      }

      return varname;
   }

   /*
    * Returns the preferred size.  Typically set to be big enough
    * to show 5 rows.
    */
   public Dimension getPreferredSize() {
      Dimension size = super.getPreferredSize();
      Insets insets = getInsets();

      int rowHeight = getRowOptions().getDefaultHeight();
      int columnWidth = getColumnOptions().getDefaultWidth();
      // The size from super is replaced. With 16 px rows, 50 px default columns and 2 px insets,
      // this gives 84 px high and 254 px wide.
      size.height = 5 * rowHeight + insets.top + insets.bottom;
      size.width =  getColumnCount() * columnWidth + insets.left + insets.right;

      return size;
   }

   /**
    * String add item - no icons for the variables
    */
    public void addItem(String varname, int[] sizes, int numBytes, String type, int dimension) {

      // The new row is assumed to be the last one, so its index is the item count minus 1.
      super.addItem("");
      int row = getItemCount()-1;

      // set the first column - checkbox
      setCellData(row, 0, new Boolean(true));
      // set the second column - variable
      setCellData(row, 1, varname);
      // set the third column - size

      // list each dimension below 4 dimensions, otherwise only the dimension count
      String size = "";
      // sizes {3,4} with dimension 2 gives "3x4", and dimension 5 gives "5D". sizes needs at least
      // dimension entries, and dimension 0 gives an empty string.
      if (dimension < 4) {
         for (int j=0; j<dimension; j++) {
           size = size + sizes[j];
           if (j<dimension-1) size = size + "x";
         }
         setCellData(row, 2,  size);
      }
      else
        setCellData(row, 2, dimension+"D");

      // set the fourth column - bytes
      setCellData(row, 3, numBytes+"");

      // set the fifth column - class
      setCellData(row, 4, type);


   }

   /**
    * Image (icon for MATLAB variables) add item
    */
   public void addItem(LabeledImageResource varname, int[] sizes, int numBytes, String type, int dimension) {

      // The row is built with an empty name, then column 1 is replaced by the image resource, so
      // getName returns its label.
      addItem("", sizes, numBytes, type, dimension);
      int row = getItemCount()-1;

      // set the second column - image label
      setCellData(row, 1, varname);
  }
}
