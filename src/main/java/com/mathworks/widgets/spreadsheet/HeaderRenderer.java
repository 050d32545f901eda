package com.mathworks.widgets.spreadsheet;

import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJTable;
import com.mathworks.services.ColorPrefs;
import com.mathworks.services.PrefEvent;
import com.mathworks.services.PrefListener;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * <code>HeaderRenderer</code> is a {@link javax.swing.table.TableCellRenderer} intended for use 
 * in <i>column</i> headers, <i>row</i> headers and the top-left corner block.
 * 
 * <p> Supported labeling schemes are the integer scheme (labels [1,2,3,...]), the
 * spreadsheet character scheme (labels [A,B,C,...]) and the value scheme (labels taken
 * from the rendered value).
 * 
 * <p>When a JTable is passed to the constructor, the selection state of that table is
 * used to decide whether a header is shown as selected.
 * 
 * <p>Call {@link #cleanup()} when the renderer is no longer needed.
 */

public class HeaderRenderer implements TableCellRenderer {

  /**
   * Constant which indicates that this renderer should exhibit labels along the 
   * <i>column header</i> of a table.
   */
  public static final int  TYPE_COLUMN_HEADER            	= 0;

  /**
   * Constant which indicates that this renderer should exhibit labels along the 
   * <i>row header</i> of a table.
   */
  public static final int  TYPE_ROW_HEADER            		= 1;

  /**
   * Constant which indicates that this renderer should exhibit a label appropriate
   * for the <i>row-column header intersection block </i> of a table (top left corner,
   * typically).
   */
  public static final int  TYPE_TOP_LEFT_HEADER       	= 2;

  /**
   * Scheme in which labels are ordinal integers starting at 1.
   */
  public static final int  SCHEME_MATLAB                  = 0;

  /**
   * Scheme in which labels are spreadsheet-like character-based.
   */
  public static final int  SCHEME_SPREADSHEET             = 1;

  /**
   * Scheme in which labels are taken from the rendered value.
   */
  public static final int  SCHEME_VALUE             		= 2;

  /**
   * These are derived from fLabelFont and kept until the label font changes.
   */
  private Font  fDerivedSelected, fDerivedUnselected;
  private Font  fLabelFont;
  /**
   * One label is reused for every cell, so its text and colors carry over from the previous call
   * unless they are set again.
   */
  private MJLabel	fLabel = null;
  /**
   * When this is null, the table passed to each render call decides the selection state.
   */
  private JTable	fTable = null;
  private SpreadsheetColor 			fSpreadsheetColor = null;
  private PrefListener	fPL;
  private int fType 	= -1;
  private int fScheme = -1;

  /** Preset colors, fonts, and borders. */
  private  Color BACKGROUND_SELECTED, BACKGROUND_UNSELECTED; // background color if selected, unselected
  private  Color LINE_SELECTED, LINE_UNSELECTED; // line color if selected, unselected
  private  Color TEXT_SELECTED, TEXT_UNSELECTED;
  private  int TEXT_SELECTED_STYLE, TEXT_UNSELECTED_STYLE; // font style if selected or unselected
  private  Border BORDER_UNSELECTED, BORDER_SELECTED;
  private static final Color FAINT_GRAY               = new Color(235, 235, 235);
  /**
   * This is true everywhere except Mac and Windows XP, and it forces bold selected text.
   */
  final static boolean USES_BOLD = ! (PlatformInfo.isMacintosh() || PlatformInfo.isWindowsXP());


  /**
   * Creates a <code>HeaderRenderer</code> (a {@link javax.swing.table.TableCellRenderer}) for use 
   * in headers of tables, etc.
   * @param type Type of header for which the <code>HeaderRenderer</code> will return a "label" (JLabel). *REQUIRED.*
   * @param scheme Means to generate header labels.  *REQUIRED.*
   */
  public HeaderRenderer(int type, int scheme) 
  {
    this(type, scheme, MJLabel.CENTER, null);
  }

  /**
   * Constructor enabling alignment.
   * @param type Type of header for which the <code>HeaderRenderer</code> will return a "label" (JLabel). *REQUIRED.*
   * @param scheme Means to generate header labels.  *REQUIRED.*
   * @param horizAlignment alignment of text within a label 
   */
  public HeaderRenderer(int type, int scheme, int horizAlignment)
  {
    this(type, scheme, horizAlignment, null);
  }   

  /**
   * Constructor which follows the selection of the given table.
   * @param type *REQUIRED.*
   * @param scheme *REQUIRED.*
   * @param baseTable *OPTIONAL.*
   */
  public HeaderRenderer(int type, int scheme, JTable baseTable)
  {
    this(type, scheme, MJLabel.CENTER, baseTable);
  }

  /**
   * Actual constructor.  Without a table, the selection of the table being rendered
   * is followed.
   * @param type Type of header for which the <code>HeaderRenderer</code> will return a "label" (JLabel). *REQUIRED.*
   * @param scheme Means to generate header labels.  *REQUIRED.*
   * @param horizAlignment alignment of text within a label 
   * @param baseTable associated table to provide selection follow scheme (for coloring, primarily)
   */
  public HeaderRenderer(int type, int scheme, int horizAlignment, JTable baseTable) 
  {
    // Universal stuff that does not care about scheme
    fLabel = new MJLabel("", horizAlignment);
    // The label is made opaque so the backgrounds set in setLabelState are actually painted.
    fLabel.setOpaque(true);
    fType = type;
    fScheme = scheme;
    // This is stored before the null substitution below, so null still means "follow the rendered
    // table".
    fTable = baseTable;
    if (baseTable == null) {
      // SpreadsheetColor needs a base table. This fresh table only serves its color queries.
      baseTable = new MJTable(); // makes unique, but unhooked table
    }

    // Selection follow scheme for color changes
    fSpreadsheetColor = new SpreadsheetColor();
    fSpreadsheetColor.setBaseTable(baseTable);
    fSpreadsheetColor.registerColorInterests();

    // TEXT_SELECTED is an instance field and still null here, so this block runs for every new
    // renderer. Each renderer therefore registers its own listener.
    if (TEXT_SELECTED == null) {
      // This must come after fSpreadsheetColor is set up, since the line and background refreshes
      // query it.
      recalculateColors();
      fPL = new PL();
      // This listener is removed again in cleanup.
      ColorPrefs.addColorListener("ColorsBackground", fPL);
      
      if (PlatformInfo.isMacintosh()) {
	TEXT_UNSELECTED_STYLE = Font.PLAIN; // @see derivedFont
	TEXT_SELECTED_STYLE = Font.PLAIN;
      } else if (PlatformInfo.isWindowsXP()) {
	TEXT_UNSELECTED_STYLE = Font.PLAIN; // @see derivedFont
	TEXT_SELECTED_STYLE = Font.PLAIN;
      } else {
	TEXT_UNSELECTED_STYLE = Font.PLAIN; // @see derivedFont
	TEXT_SELECTED_STYLE = Font.BOLD;
      }
      // This overrides the platform branches above. On platforms other than Mac and XP, selected
      // text is bold either way.
      if (USES_BOLD) TEXT_SELECTED_STYLE = Font.BOLD;
    }
  } 

  private void recalculateColors() {

    refreshTextColors();
    // Backgrounds must be refreshed before line colors, because on XP the line colors are derived
    // from them with darker().
    refreshBackgrounds();
    refreshLineColors();

    // Colors on borders.
    BORDER_UNSELECTED = new HeaderBorder(LINE_UNSELECTED);

    if (PlatformInfo.isWindows() && !PlatformInfo.isWindowsXP()) {
      // On Windows other than XP, a selected header also gets a gray inner bevel and a white
      // top-left line.
      BORDER_SELECTED = new HeaderBorder(LINE_SELECTED, Color.gray, Color.white);
    } else {
      BORDER_SELECTED = new HeaderBorder(LINE_SELECTED);
    }
  }

  private void refreshTextColors() {

    if (PlatformInfo.isMacintosh()) {
      TEXT_SELECTED = Color.white;
      TEXT_UNSELECTED = Color.darkGray;
    } else {
      TEXT_SELECTED = ColorPrefs.getTextColor();
      TEXT_UNSELECTED = ColorPrefs.getTextColor();
    }
  }

  private void refreshLineColors() {
    if (PlatformInfo.isMacintosh()) {
      LINE_UNSELECTED = SystemColor.controlShadow;
      LINE_SELECTED = LINE_UNSELECTED;
    } else if (PlatformInfo.isWindowsXP()) {
      if (fSpreadsheetColor.useHighContrast()) {
	LINE_SELECTED = Color.white;
	LINE_UNSELECTED = Color.white;
      } else {
	LINE_SELECTED = BACKGROUND_SELECTED.darker();
	LINE_UNSELECTED = BACKGROUND_UNSELECTED.darker();
      }
    } else {
      LINE_SELECTED = fSpreadsheetColor.getContrastingSelectionBorder();
      LINE_UNSELECTED = Color.gray;
    }
  }


  private void refreshBackgrounds() {
    if (PlatformInfo.isMacintosh()) {
      BACKGROUND_SELECTED = Color.gray;
      BACKGROUND_UNSELECTED = FAINT_GRAY;
    } else {
      BACKGROUND_SELECTED = fSpreadsheetColor.getHeaderSelectedBackground();
      BACKGROUND_UNSELECTED = SystemColor.control; 
    }

  }

  /**
   * Accessor.
   * @param scheme Means to generate header labels.  *REQUIRED.*
   */
  // Changing this method allows renderer to be reused. 
  public void setScheme(int scheme) 
  {
    // This takes effect on the next render, since label text is set on every call.
    fScheme = scheme;
  }

  /**
   * Accessor.
   */
  public int getScheme() 
  {
    return fScheme;
  }

  /**
   * Returns a component (JLabel) which has the appropriate properties to stand in visually for the 
   * JTable headers that use this <code>TableCellRenderer</code> (<code>HeaderRenderer</code>).
   */
  public Component getTableCellRendererComponent(JTable table, Object value,
						 boolean isSelected, boolean hasFocus, int row, int column) 
  {
    // Determine...
    JTable rtable = table;
    if(fTable != null) {
      // A table given at construction takes precedence over the one being rendered.
      rtable = fTable;
    }

    // Reassign, as necessary.
    switch (fType) {
    case TYPE_COLUMN_HEADER:
      {
	setLabelState(fLabel, rtable.isColumnSelected(column));
	switch (fScheme) {
	case SCHEME_MATLAB:
	  // Labels are 1-based: column 0 shows "1".
	  fLabel.setText(Integer.toString(column+1)); // default "matlab" style...
	  break;
	case SCHEME_SPREADSHEET:
	  fLabel.setText(SpreadsheetUtils.getExcelSchemeHeaderLabel(column));
	  break; // "Excel" style...
	case SCHEME_VALUE:	  
	  if (value != null) {
	    fLabel.setText(value.toString()); // "other" style...
	  } else {
	    // A null value clears the text left on the shared label by the previous cell.
	    fLabel.setText("");
	  }
	  break; 
	}
      }
      break;
    case TYPE_ROW_HEADER:
      {
	setLabelState(fLabel, rtable.isRowSelected(row));
	switch (fScheme) {
	case SCHEME_MATLAB:
	  fLabel.setText(Integer.toString(row+1)); // default "matlab" style...
	  break;
	case SCHEME_SPREADSHEET:
	  fLabel.setText(SpreadsheetUtils.getExcelSchemeHeaderLabel(row));
	  break; // "Excel" style...
	case SCHEME_VALUE:	  
	  if (value != null) {
	    fLabel.setText(value.toString()); // "other" style...
	  } else {
	    fLabel.setText("");
	  }
	  break;
	}
      }
      break;
    // With no rows and no columns both counts are 0, so the corner shows as selected.
    case TYPE_TOP_LEFT_HEADER:
      {
	// Select if all cells are selected
	setLabelState(fLabel, 
		      rtable.getSelectedRows().length == rtable.getRowCount() && 
		      rtable.getSelectedColumns().length == rtable.getColumnCount());
	fLabel.setText(getTopLeftLabel());
      }
    }

    return fLabel;
  }

  /** Update "appearance" of a label in a header. */
  public void setLabelState(JLabel label, boolean isSelected)
  {
    // Derived fonts are cached until the label font changes.
    Font test = fLabel.getFont();
    // fLabelFont starts null, so the first call always derives the fonts.
    if (! test.equals(fLabelFont)) {
      fLabelFont = test;
      fDerivedSelected = null; // force update to this font.
    }
    if (fDerivedSelected == null) {
      // The size is kept; only the style differs between selected and unselected.
      int col_base_size = test.getSize();
      
     fDerivedSelected = test.deriveFont(TEXT_SELECTED_STYLE, col_base_size);
      fDerivedUnselected = test.deriveFont(TEXT_UNSELECTED_STYLE, col_base_size);
    }
    
    if (isSelected) {
      // The fonts come from fLabel, not from the label argument.
      label.setFont(fDerivedSelected);
      label.setForeground(TEXT_SELECTED);
      label.setBackground(BACKGROUND_SELECTED);
      label.setBorder(BORDER_SELECTED);
    } else {
      label.setFont(fDerivedUnselected);
      label.setForeground(TEXT_UNSELECTED);
      label.setBackground(BACKGROUND_UNSELECTED);
      label.setBorder(BORDER_UNSELECTED);
    }
  }

  /**
   * Return the (label) string to use in the top-left corner header block for a column header over a matching row header.
   *
   */
  static String getTopLeftLabel() 
  {
    String label= ""; // default
    // The label is empty except on Mac.
    if (PlatformInfo.isMacintosh()) {
      label = "<>";
    }

    return label;
  }

  // Visible color for external use.
  public Color getPreferredGridColor() {
    // This returns the color as of the last recalculation.
    return LINE_UNSELECTED;
  }

  class PL implements PrefListener {

    public void prefChanged(PrefEvent event) {
      String prefKey = event.getPrefKey();
      // Only the background color key triggers a recalculation.
      if (prefKey.equals("ColorsBackground")) {
	recalculateColors();
      } 
    }
  }

  /**
   * Unhook any Listeners used, etc...for disposal.
   */
  public void cleanup() {
    // After cleanup fSpreadsheetColor is null, so recalculateColors must not run again on this
    // renderer.
    if (fPL != null) {
      ColorPrefs.removeColorListener("ColorsBackground", fPL);
    }
    fSpreadsheetColor.setBaseTable(null);
    fSpreadsheetColor.unregisterColorInterests();
    fSpreadsheetColor = null;
  }
}
