package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/* ****************************************************************************
 *  MGridLayout.java
 *
 *  Purpose: This class provides a layout manager which lays out the
 *           components in columns and rows.  This is similar to the
 *           AWT GridLayout class with some additional support for 
 *           changing factors.
 * ************************************************************************** */

/**
 *  The MGridLayout class is a layout manager that lays out a
 *  container's components in a rectangular grid.  The container
 *  is divided into rectangles, and one component is placed in each
 *  rectangle.
 * <p>
 *  The components are laid out column by column, each column from top
 *  to bottom.
 * <p>
 *  Column widths and row heights can be made variable and can be expanded
 *  to fill the container, and components can be aligned within their cells.
 * <p>
 *  To use a MGridLayout layout manager with a container use code of the form: 
 *  <pre>
 *		mPanel.setLayout( new MGridLayout( 3, 0 ) );
 *		mPanel.setLayout( new MGridLayout( 3, 0, 5, 2 ) );
 *  </pre>
 */
public class MGridLayout implements LayoutManager
{
    //  Expand indices start at 1

    public static final int ONE_SIZE_FITS_ALL = 0x00000000;
    /**
     * Bits 16-19 hold the sizing flags and the low 16 bits hold the 1-based expand column index (0
     * spreads over all columns). GRID_VARIABLE is COLUMN_VARIABLE | ROW_VARIABLE.
     */
    public static final int COLUMN_VARIABLE   = 0x00010000;
    public static final int ROW_VARIABLE      = 0x00020000;
    public static final int GRID_VARIABLE     = 0x00030000;
    /**
     * EXPAND_COLUMN includes the COLUMN_VARIABLE bit, and EXPAND_ROW the ROW_VARIABLE bit, so
     * expanding implies variable sizing in that direction.
     */
    public static final int EXPAND_COLUMN     = 0x00050000;
    /**
     * Private, so callers reach this only through setExpandRow; the constructor's range check
     * rejects its 0x8 bit.
     */
    private static final int EXPAND_ROW       = 0x000A0000;

    private int             fHgap;
    private int             fVgap;

    private int             fRows;
    private int             fCols;
    private int             fGridConstraint;
    /**
     * -1 means no alignment; layoutContainer takes the aligned path only when one of these is >=
     * 0.
     */
    private float           fColAlign = (float)-1.0;
    private float           fRowAlign = (float)-1.0;
    private float[]         fColAlignments;
    private float[]		    fRowAlignments;

    private int[]			fHeights;
    private int[]		    fWidths;
    private int			fColFit;
    private int			fRowFit;
    private int				fExpandRow;

    /**
     *  Creates a grid layout manager with the specified number of rows and
     *  columns.  Columns and rows are sized to their components and
     *  expanded to fill the container.
     *  <p><br>
     *  @param    rows     the rows
     *  @param    cols     the columns
     */
    public MGridLayout( int rows, int cols )
    {
        this( rows, cols, 0, 0 );
    }

    /**
     *  Creates a grid layout manager with the specified number of rows and
     *  columns.  Columns and rows are sized to their components and
     *  expanded to fill the container.
     *  <p><br>
     *  @param    rows     the rows
     *  @param    cols     the columns
     *  @param    hgap     the horizontal gap
     *  @param    vgap     the vertical gap
     */
    public MGridLayout( int rows, int cols, int hgap, int vgap ) {
        // At least one count must be nonzero. A positive rows fixes the row count and derives
        // columns; otherwise cols must be positive, since it becomes the divisor.
        if( (rows == 0) && (cols == 0) )
            throw new IllegalArgumentException( "invalid rows,cols" );

        fRows		 = rows;
        fCols		 = cols;
        fHgap		 = hgap;
        fVgap		 = vgap;
        // All flags set with expand index 0 and fExpandRow 0, so extra or missing space is spread
        // over every column and row.
        fGridConstraint = GRID_VARIABLE | EXPAND_COLUMN | EXPAND_ROW;

        fColFit = 100;
        fRowFit = 100;
    }

    /**
     *  Creates a grid layout manager with the specified number of rows and
     *  columns.  Components can be resized to fill up the container with
     *  the specified constraint.
     *  <p><br>
     *  @param  rows		 the rows
     *  @param  cols		 the columns
     *  @param  hgap		 the horizontal gap
     *  @param  vgap		 the vertical gap
     *  @param  gridConstraint  the grid resizing constraint
     */
    public MGridLayout(int rows, int cols, int hgap, int vgap, int gridConstraint )
    {
        this( rows, cols, hgap, vgap, gridConstraint, null, null );
    }
    /**
     *  Creates a grid layout manager with the specified number of rows and
     *  columns.  Components can be resized to fill up the container with
     *  the specified constraint.
     *  <p><br>
     *  @param  rows             the rows
     *  @param  cols             the columns
     *  @param  hgap             the horizontal gap
     *  @param  vgap             the vertical gap
     *  @param  gridConstraint   the grid resizing constraint
     *  @param  colAlignment     the column alignments (null, Float, or float[])
     *  @param  rowAlignment     the row alignments (null, Float, or float[])
     */
    public MGridLayout(int rows, int cols,
                       int hgap, int vgap, int gridConstraint,
                       Object colAlignment, Object rowAlignment )
    {
        if( (rows == 0) && (cols == 0) )
            throw new IllegalArgumentException( "invalid rows,cols" );

        fRows			= rows;
        fCols			= cols;
        fHgap			= hgap;
        fVgap			= vgap;

        // Negative values and flag nibbles above 7 fall back to ONE_SIZE_FITS_ALL; e.g. 0x000A0000
        // is rejected. The low 16 bits pass through as the expand column index.
        if( gridConstraint < 0 || (gridConstraint & 0x000F0000 ) > 0x00070000 )
            gridConstraint = ONE_SIZE_FITS_ALL;
        fGridConstraint	= gridConstraint;

        fColFit = 100;
        fRowFit = 100;

        if( colAlignment != null )
        {
            if( colAlignment instanceof Float )
            {
                fColAlign = ((Float)colAlignment).floatValue();
                if( fColAlign < 0.0F ) fColAlign = 0.0F;
                else if( fColAlign > 1.0F ) fColAlign = 1.0F;
            }
            else if( colAlignment instanceof float[] )
            {
                // A non-null array sets the scalar to 0, enabling aligned layout; columns beyond
                // the array's length align at 0.
                fColAlign = 0.0F;
                // The caller's array is kept and clamped in place, so its values outside 0..1 are
                // overwritten.
                fColAlignments = (float[])colAlignment;
                for( int i = 0; i < fColAlignments.length; i++ )
                {
                    if( fColAlignments[i] < 0.0F )
                        fColAlignments[i] = 0.0F;
                    else if( fColAlignments[i] > 1.0F )
                        fColAlignments[i] = 1.0F;
                }
            }
        }

        if( rowAlignment != null )
        {
            if( rowAlignment instanceof Float )
            {
                fRowAlign = ((Float)rowAlignment).floatValue();
                if( fRowAlign < 0.0F ) fRowAlign = 0.0F;
                else if( fRowAlign > 1.0F ) fRowAlign = 1.0F;
            }
            else if( rowAlignment instanceof float[] )
            {
                fRowAlign = 0.0F;
                fRowAlignments = (float[])rowAlignment;
                for( int i = 0; i < fRowAlignments.length; i++ )
                {
                    if( fRowAlignments[i] < 0.0F )
                        fRowAlignments[i] = 0.0F;
                    else if( fRowAlignments[i] > 1.0F )
                        fRowAlignments[i] = 1.0F;
                }
            }
        }
    }


    /**
     *  Set the column fit.
     *  <p><br>
     *  @param  value			the value
     */
    public void	setColFit( int value )
    {
        // Fit is a percentage: the expand entry may shrink by at most (100 - fit) percent before
        // the others shrink, so 100 keeps it whole and 0 lets it shrink to nothing.
        if( value < 0 )
            value = 0;
        else if( value > 100 )
            value = 100;
        fColFit = value;
    }


    /**
     *  Set the row fit.
     *  <p><br>
     *  @param  value			the value
     */
    public void	setRowFit( int value )
    {
        if( value < 0 )
            value = 0;
        else if( value > 100 )
            value = 100;
        fRowFit = value;
    }


    /**
     *  Set the expand row.
     *  <p><br>
     *  @param  row				the row to expand
     */
    public void	setExpandRow( int row )
    {
        // A row of 0 or more sets EXPAND_ROW, which also turns on ROW_VARIABLE; the index is
        // 1-based and 0 spreads over all rows.
        if( row < 0 )
        {
            row = 0;
            // Clearing EXPAND_ROW also clears its ROW_VARIABLE bit, so rows go back to one shared
            // height.
            fGridConstraint &= ~EXPAND_ROW;		// a negative row means do not expand any
            fHeights = null;
        }
        else
            fGridConstraint |= EXPAND_ROW;
        fExpandRow = row;
    }


    /**
     *  Adds the specified component with the specified name to the layout.
     *  <p><br>
     *  @param    name	the name of the component
     *  @param    comp	the component to be added
     */
    public void addLayoutComponent(String name, Component comp) { }

    /**
     *  Removes the specified component from the layout.
     *  <p><br>
     *  @param    comp	the component to be removed
     */
    public void removeLayoutComponent(Component comp) { }

    /**
     *  Determines the dimensions of this container, given the
     *  preferred or minimum sizes of the components
     *  in the layout.
     *  <p><br>
     *  @param    cont			the container in which to do the layout
     *  @param    preferredSize  use preferred or minimum component sizes
     *  @return	the dimensions of the container
     *  @see	   java.awt.Dimension
     */
    private Dimension calcLayoutSize( Container cont, boolean preferredSize )
    {
        // Holds the AWT tree lock so the component list cannot change mid-pass.
        synchronized( cont.getTreeLock() )
        {
            int rows = fRows;
            int cols = fCols;
            int count = cont.getComponentCount();

            // Ceiling division: 7 components with rows 3 give cols 3.
            if( rows > 0 )
                cols = (count + rows -1) / rows;
            else
                rows = (count + cols -1) / cols;

            boolean rowVariable = (fGridConstraint & ROW_VARIABLE) == ROW_VARIABLE;

            int i;
            // Besides returning a size, this pass leaves per-column widths and per-row heights in
            // fWidths and fHeights, which layoutContainer reads afterwards. An array is
            // reallocated only when its length no longer matches, otherwise zeroed.
            if( ((fGridConstraint & COLUMN_VARIABLE) == COLUMN_VARIABLE) &&
                    (fWidths == null || fWidths.length != cols ) )
                fWidths = new int[cols];
            else if( fWidths != null )
            {
                for( i = 0; i < cols; i++ )
                    fWidths[i] = 0;
            }
            if( ((fGridConstraint & ROW_VARIABLE) == ROW_VARIABLE) &&
                    (fHeights == null || fHeights.length != rows ) )
                fHeights = new int[rows];
            else if( fHeights != null )
            {
                for( i = 0; i < rows; i++ )
                    fHeights[i] = 0;
            }

            int h = 0;
            int w = 0;


            /* loop through each column */

            int last;
            // Component i sits in row i / cols, column i % cols. last bounds each column's index
            // walk and grows by one per column until it reaches count, so columns past a short
            // last row skip it. E.g. count 7, cols 3: column 0 visits 0, 3, 6; columns 1 and 2
            // stop at 4 and 5.
            if( (count -cols) >= 0 && count >= rows )
                last = (cols * (rows - 1));
            else
                last = count - 1;

            for( int col = 0; col < cols; col++ )
            {
                int rowh = 0;
                int roww = 0;
                if( last < count ) last++;
                for( i = col; i < last; i += cols )
                {
                    Component comp = cont.getComponent( i );
                    Dimension d;
                    if( preferredSize )
                        d = comp.getPreferredSize();
                    else
                        d = comp.getMinimumSize();
                    if( d.width > roww )
                        roww = d.width;
                    // Variable rows track each row's tallest component; otherwise h is the tallest
                    // component overall.
                    if( fHeights != null )
                    {
                        if( d.height > fHeights[rowh] )
                            fHeights[rowh] = d.height;
                        rowh++;
                    }
                    else if( d.height > h )
                        h = d.height;
                }
                w += roww;
                if( fWidths != null && roww > fWidths[col] )
                    fWidths[col] = roww;
            }

            // if rows are variable, total height
            if( rowVariable )
            {
                // Variable rows sum their own heights; otherwise every row gets the tallest
                // height, h * rows.
                h = 0;
                for( int r = 0; r < rows; r++ )
                    h += fHeights[r];
            }
            else
                h *= rows;


            Insets insets = cont.getInsets();
            // Adds insets and the gaps between cells, e.g. widths totalling 100 over 3 columns,
            // hgap 5, insets 2 per side give 100 + 10 + 4 = 114.
            return new Dimension( insets.left + insets.right + w + ((cols -1) * fHgap),
                                  insets.top + insets.bottom + h + ((rows -1) * fVgap) );
        }
    }

    /**
     *  Returns the preferred dimensions for this layout given the components
     *  together with the columns and rows specified in the constructor.
     *  <p><br>
     *  @param    cont   the container to be laid out
     *
     *  @return	 preferred dimension to lay out the
     *           subcomponents of the specified container.
     */
    public Dimension preferredLayoutSize( Container cont )
    {
        return calcLayoutSize( cont, true );
    }

    /**
     *  Returns the minimum dimensions for this layout given the components
     *  together with the columns and rows specified in the constructor.
     *  <p><br>
     *  @param    cont   the container to be laid out
     *
     *  @return	  minimum dimension to lay out the
     *            subcomponents of the specified container.
     */
    public Dimension minimumLayoutSize( Container cont ) {
        return calcLayoutSize( cont, false );
    }

    /**
     *  Adjusts the sizes so that they, together with the gaps, fill the given
     *  dimension.  The 1-based expandIndex names the entry that takes up the
     *  difference first (shrinking by at most 100 - fit percent); 0 spreads
     *  the difference proportionally over all entries.
     */
    private void scaleToFit( int[] sizes, int gap, int expandIndex, int fit, final int count, int dimension )
    {
        // expandIndex is 1-based; values above count are clamped to the last entry.
        if( expandIndex > count )
            expandIndex = count;
        int firstDimension = dimension;
        int totalSize = 0;
        int i;

        for( i = 0; i < sizes.length; i++ ) {
            totalSize += sizes[i];
        }

        // The gaps count toward totalSize, and the proportional shares below divide by it.
        totalSize += ((count - 1) * gap);

        if( totalSize > firstDimension ) {
            int diff = 0;

            if( expandIndex > 0 )
            {
                // The expand entry first gives up (100 - fit) percent of its size, or only the
                // overflow if that is less.
                diff = ((100 - fit) * sizes[expandIndex - 1]) / 100;
                if( (totalSize - diff) <= firstDimension )
                    diff = totalSize - firstDimension;
                sizes[expandIndex - 1] -= diff;
            }

            dimension = totalSize - firstDimension - diff;
            if ( dimension > 0 ) {
                int remainder = 0;
                int currDimension;
                int nextDimension = 0;

                for (i = 0; i < count; ++i) {
                    // Shrinks each entry in proportion, carrying the integer remainder forward;
                    // any shortfall comes off the last entry. E.g. sizes {50, 50}, gap 10,
                    // dimension 80: total 110, excess 30, shares 13 and 14, then 3 more off the
                    // last, giving {37, 33} plus the gap = 80.
                    int numer = (sizes[i]*dimension) + remainder;
                    currDimension = numer / totalSize;
                    sizes[i] -= currDimension;
                    nextDimension += currDimension;
                    remainder = numer % totalSize;
                }
                
                if ( i > 0 &&  nextDimension < dimension ) {
                    sizes[i-1] -= dimension - nextDimension;
                }
            }
        } else if( totalSize < firstDimension ) {
            if( expandIndex == 0) {
                // Guards the division; when totalSize is 0 the sizes are left unchanged.
                if ( totalSize > 0) {
                    int currDimension;
                    int nextDimension = 0;
                    int delta = firstDimension - totalSize;
                    int remainder = 0;

                    for (i = 0; i < count; ++i) {
                        // Grows each entry by its share of the spare space, e.g. sizes {20, 30},
                        // no gap, dimension 100 give {40, 60}.
                        int numer = (sizes[i]*delta) + remainder;
                        currDimension = numer / totalSize;
                        sizes[i] += currDimension;
                        nextDimension += currDimension;
                        remainder = numer % totalSize;
                    }
                
                    if ( i > 0 && nextDimension < delta ) {
                        sizes[i-1] += delta - nextDimension;
                    }
                }
            } else {
                // A named expand entry takes all the spare space.
                sizes[expandIndex - 1] += (firstDimension-totalSize);
            }
        }
    }

    /**
     *  Lays out the specified container using this layout.
     *  <p><br>
     *  @param  cont	   the specified component being laid out
     *  @see	  java.awt.Container
     */
    public void layoutContainer( Container cont )
    {
        synchronized( cont.getTreeLock() )
        {
            int count = cont.getComponentCount();
            int i;

            // Nothing to place; this also keeps a zero column count out of the divisions below.
            if( count == 0 )
                return;

            int rows = fRows;
            int cols = fCols;
            if( rows > 0 )
                cols = (count + rows - 1) / rows;
            else
                rows = (count + cols - 1) / cols;

            Insets insets  = cont.getInsets();
            Dimension size = cont.getSize();
            int w = size.width  - (insets.left + insets.right);
            int h = size.height - (insets.top  + insets.bottom);
            // A container with no room inside its insets is left as is.
            if( w == 0 || h == 0 )
                return;

            // variable column widths, otherwise every column gets the same width
            if( ((fGridConstraint & COLUMN_VARIABLE) == COLUMN_VARIABLE) )
            {
                // Called only to fill fWidths with preferred widths; the returned size is unused.
                calcLayoutSize( cont, true );
                if( (fGridConstraint & EXPAND_COLUMN) == EXPAND_COLUMN ) {
                    // The low 16 bits of the constraint are the 1-based expand column; 0 spreads
                    // the difference over all columns.
                    scaleToFit( fWidths, fHgap, fGridConstraint & 0x0000ffff, fColFit, cols, w );
                }
            }
            else
                w = (w - (fHgap * (cols-1))) / cols;

            if( (fGridConstraint & ROW_VARIABLE) == ROW_VARIABLE ) {
                //set the dimensions with default width
                int last;
                if( (count -cols) >= 0 && count >= rows )
                    last = (cols * (rows - 1));
                else
                    last = count - 1;

                // Components are first sized to their final column width, so the height pass below
                // measures them at that width.
                for( int col = 0; col < cols; col++ ) {
                    if( fWidths != null )
                        w = fWidths[col];
                    if( last < count ) last++;
                    for( i = col; i < last; i += cols ) {
                        Component comp = cont.getComponent( i );
                        comp.setSize(w, h);
                    }
                }

                // calculate the heights
                int columnSizingSetting = fGridConstraint & COLUMN_VARIABLE;
                
                // Hide the variable-column flag and fWidths so this pass fills only fHeights and
                // leaves the scaled widths intact; both are restored right after.
                fGridConstraint &= (~COLUMN_VARIABLE);
                int[] widths = fWidths;
                fWidths = null;
                calcLayoutSize( cont, true );
                fWidths = widths;
                fGridConstraint |= columnSizingSetting;

                // if expand row, scale the heights
                if( (fGridConstraint & EXPAND_ROW) == EXPAND_ROW ) {
                    // fExpandRow is 1-based; 0 spreads the difference over all rows.
                    scaleToFit( fHeights, fVgap, fExpandRow, fRowFit, rows, h );
                }
            } else {
                h = (h - (fVgap * (rows-1))) / rows;
            }

            int last;
            if( (count -cols) >= 0 && count >= rows )
                last = (cols * (rows - 1));
            else
                last = count - 1;

            // Either alignment being set, scalar or array, routes through doLayoutAndAlign, which
            // sizes components to their preferred size within the cell.
            if( (fColAlign >= 0.0F) || (fRowAlign >= 0.0F) )
            {
                doLayoutAndAlign( cont, insets, w, h, cols, rows, last );
                return;
            }
            else
            {
                int left = insets.left;
                for( int col = 0; col < cols; col++ ) {
                    int top = insets.top;
                    // Variable columns use their own widths; otherwise w is the uniform width
                    // computed above.
                    if( fWidths != null )
                        w = fWidths[col];
                    if( last < count ) last++;
                    int row = 0;
                    for( i = col; i < last; i += cols ) {
                        if( fHeights != null )
                            h = fHeights[row];
                        Component comp = cont.getComponent( i );
                        comp.setSize(w, h);
                        comp.setLocation(left, top);
                        // Cells stack down the column by height plus gap; the next column starts
                        // after width plus gap.
                        top  += h + fVgap;
                        row++;
                    }
                    left += w + fHgap;
                }
            }
        }
    }


    /**
     *  Lays out the components and positions each one within its cell
     *  according to the column and row alignments.
     */
    private void doLayoutAndAlign( Container cont, Insets insets, int w, int h,
                                   int cols, int rows, int last ) {
        int l, control;
        float alignment;
        float rowAlignment;
        int count = cont.getComponentCount();

        // Alignment arrays may be shorter than the grid; columns or rows beyond them use the
        // scalar, which at -1 makes the component fill that direction.
        control = (fColAlignments != null) ? fColAlignments.length : 0;
        int control2 = (fRowAlignments != null) ? fRowAlignments.length : 0;

        // loop through each column
        l = insets.left;
        for( int col = 0; col < cols; col++ ) {
            int t = insets.top;
            if( fWidths != null )
                w = fWidths[col];
            if( last < count ) last++;
            if( col < control ) alignment = fColAlignments[col];
            else alignment = fColAlign;

            int row = 0;
            for( int i = col; i < last; i += cols ) {
                if( fHeights != null )
                    h = fHeights[row];
                
                int cell_top, cell_bottom;
                int width, height;
                if( row < control2 ) rowAlignment = fRowAlignments[row];
                else rowAlignment = fRowAlign;

                Component comp = cont.getComponent( i );
                Dimension d    = comp.getPreferredSize();
                // cell_top is the x and cell_bottom the y passed to setLocation. A component
                // narrower than its cell keeps its preferred width and is offset by the alignment
                // share of the spare room: cell 100, preferred 60, alignment 0.5 gives x = l + 20.
                // Wider ones get the cell width.
                if ( (d.width < w) && (alignment >= 0.0F) ) {
                    int diff = w - d.width;
                    cell_top = (int)((diff * alignment)) + l;
                    width    = d.width;
                } else {
                    cell_top = l;
                    width    = w;
                }

                if ( (d.height < h) &&  (rowAlignment >= 0.0F) ) {
                    int diff = h - d.height;
                    cell_bottom = (int)((diff * rowAlignment)) + t;
                    height = d.height;
                } else {
                    cell_bottom = t;
                    height = h;
                }

                comp.setSize(width, height);
                comp.setLocation(cell_top, cell_bottom);
                // The next row starts after the cell height, not the component's.
                t += h + fVgap;
                row++;
            }
            l += w + fHgap;
        }
    }

    /**
     * Returns the string representation of this grid layout's values.
     *  <p><br>
     * @return  a string representation of this grid layout.
     */
    public String toString()
    {
        return getClass().getName() + "[hgap=" + fHgap + ",vgap=" +
               fVgap + ",rows=" + fRows + ",cols=" + fCols + ",gridConstraint=" +
               Integer.toHexString(fGridConstraint) + "]";
    }
}
