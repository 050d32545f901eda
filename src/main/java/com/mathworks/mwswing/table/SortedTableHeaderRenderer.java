/*
 * Renders table header cells by asking a shared default header renderer, taken from a new MJTable,
 * for its component and wrapping it in the look-and-feel header border plus a platform-dependent
 * empty inset. When the table implements SortedTable and the cell is its sorted column, an up or
 * down arrow icon is shown after the title text. The arrow icons are static, so every instance
 * shares them; they are loaded on first construction and, off the Mac, reloaded whenever the
 * Windows XP appearance setting differs from the one this instance last saw.
 */
package com.mathworks.mwswing.table;

import com.mathworks.mwswing.MJTable;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * A cell renderer implementation for sorted-able table headers. Displays a sort
 * icon if the particular column is sorted.
 * 
 */
public class SortedTableHeaderRenderer implements TableCellRenderer {

    /**
     * Delegate renderer that does the base painting; its alignment, text and icon are changed on
     * each call and carry over to the next cell.
     */
    private TableCellRenderer fOriginalRenderer = null;

    /**
     * Left and right padding in pixels, in per-platform pairs, read by getCellInsetBorder.
     */
    private static final int XP_U_L = 7;
    private static final int XP_U_R = 3;
    private static final int XP_S_L = 10;
    private static final int XP_S_R = 10;
    private static final int MAC_U_L = 14;
    private static final int MAC_U_R = 14;
    private static final int MAC_S_L = 14;
    private static final int MAC_S_R = 14;
    private static final int NT_U_L = 3;
    private static final int NT_U_R = 3;
    private static final int NT_S_L = 3;
    private static final int NT_S_R = 3;

    /**
     * Shared by all instances; set by the constructor or by setCorrectWindowsIcons.
     */
    private static ImageIcon sUp = null;
    private static ImageIcon sDown = null;

    private boolean fStrictPlatformSpacing;
    /**
     * Tracks which Windows icon set this instance last asked for, so icons are reloaded only when
     * the XP setting changes.
     */
    private boolean fUsingXP;

    /**
     * Creates a SortedTableHeaderRenderer, default not using strict platform
     * spacing.
     */
    public SortedTableHeaderRenderer() {
	this(false);
    }

    /**
     * Creates a SortedTableHeaderRenderer. The behavior varies based on if the
     * user wants headers spaced according to platform style guides.
     * 
     * @param strictPlatformSpacing
     *            Add some horizontal spacing that is non-standard for consis-
     *            tent spacing with other headers or controls
     */
    public SortedTableHeaderRenderer(boolean strictPlatformSpacing) {
	fStrictPlatformSpacing = strictPlatformSpacing;
	// Let's load up the images if we have to.
	if (sUp == null) {
	    // Mac icons are loaded once and never swapped, because setCorrectWindowsIcons does nothing
	    // on the Mac.
	    if (PlatformInfo.isMacintosh()) {
		sUp = new ImageIcon(getClass().getResource(
			"/com/mathworks/mwswing/resources/sort_arrow_up_mac.gif"));
		sDown = new ImageIcon(getClass().getResource(
			"/com/mathworks/mwswing/resources/sort_arrow_down_mac.gif"));
	    } else {
		setCorrectWindowsIcons(PlatformInfo.useWindowsXPAppearance());
	    }
	}

	// The MJTable is only used to obtain its header's default renderer, which this instance then
	// reuses for every cell.
	MJTable mjTable = new MJTable();
	fOriginalRenderer = mjTable.getTableHeader().getDefaultRenderer();
    }

    /*
     * Helper function to set the correct icons on Windows platforms.
     */
    private void setCorrectWindowsIcons(boolean useXP) {
	if (!PlatformInfo.isMacintosh()) {
	    // Loads the XP icons when XP is wanted and either the classic set was last in use or no
	    // icons exist yet; a repeat call with the same setting loads nothing.
	    if (useXP && (!fUsingXP || sUp == null /*
						    * never been setup before
						    */)) {
		sUp = new ImageIcon(getClass().getResource(
			"/com/mathworks/mwswing/resources/sort_arrow_up_xp.gif"));
		sDown = new ImageIcon(getClass().getResource(
			"/com/mathworks/mwswing/resources/sort_arrow_down_xp.gif"));
	    }
	    if (!useXP
		    && (fUsingXP || sUp == null /* never been setup before */)) {
		sUp = new ImageIcon(getClass().getResource(
			"/com/mathworks/mwswing/resources/sort_arrow_up_win.gif"));
		sDown = new ImageIcon(getClass().getResource(
			"/com/mathworks/mwswing/resources/sort_arrow_down_win.gif"));
	    }
	    fUsingXP = useXP;
	}
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
	    final boolean isSelected, boolean hasFocus, int row, int column) {
	if (fOriginalRenderer instanceof DefaultTableCellRenderer) {
	    ((DefaultTableCellRenderer) fOriginalRenderer)
		    .setHorizontalAlignment(SwingConstants.LEFT);
	}

	JComponent result = (JComponent) fOriginalRenderer
		.getTableCellRendererComponent(table, value, isSelected,
			hasFocus, row, column);

	Border inset = getCellInsetBorder(false, 0, fStrictPlatformSpacing);
	Border dflt = UIManager.getBorder("TableHeader.cellBorder");
	result.setBorder(new CompoundBorder(dflt, inset));

	if (fOriginalRenderer instanceof JLabel) {
	    final JLabel label = (JLabel) fOriginalRenderer;
	    label.setText(value.toString());
	    if (table instanceof SortedTable) {
		final SortedTable sortedTable = (SortedTable) table;
		// The sort column is a model index, so it is converted to a view index before comparing;
		// an unsorted -1 stays -1 and never matches a column.
		if (table.convertColumnIndexToView(sortedTable.getSortColumn()) == column) {
		    // Swaps the icon set if the XP appearance changed since the last paint.
		    setCorrectWindowsIcons(PlatformInfo.useWindowsXPAppearance());
		    // Any direction other than ascending shows the down arrow.
		    if (sortedTable.getSortDirection() == SortedTable.SORT_ASCENDING)
			label.setIcon(sUp);
		    else
			label.setIcon(sDown);
		} else if (label.getIcon() != null) {
		    // The delegate label is shared, so an arrow left from a sorted column must be cleared
		    // here.
		    label.setIcon(null);
		}
	    }
	    // Puts the text to the left of the icon so the arrow follows the title.
	    label.setHorizontalTextPosition(SwingConstants.LEFT);
	}
	return result;
    }

    /**
     * Strict spacing off Windows gives 14/14 on the Mac and 3/3 elsewhere; strict spacing with XP
     * appearance gives 7 left and 3 right; every other case gives 3/3, each side plus extra.
     */
    private static Border getCellInsetBorder(boolean isUpIcon, int extra,
	    boolean strictPlatformSpacing) {
	Border dflt;
	if (!PlatformInfo.isWindows() && strictPlatformSpacing) {
	    if (PlatformInfo.isMacintosh()) {
		dflt = BorderFactory.createEmptyBorder(0, MAC_U_L + extra, 0,
			MAC_U_R + extra);
	    } else {
		dflt = BorderFactory.createEmptyBorder(0, NT_U_L + extra, 0,
			NT_U_R + extra);
	    }
	} else if (PlatformInfo.useWindowsXPAppearance()
		&& strictPlatformSpacing) {
	    dflt = BorderFactory.createEmptyBorder(0, XP_U_L
		    + extra, 0, XP_U_R + extra);
	} else {
	    dflt = BorderFactory.createEmptyBorder(0, NT_U_L + extra, 0, NT_U_R
		    + extra);
	}
	return dflt;
    }
}
