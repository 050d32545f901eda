package com.mathworks.ide.arrayeditor;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWClipboard;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWGridLayout;
import com.mathworks.mwt.MWMenu;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTable;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.mwt.dialog.MWAlert;
import com.mathworks.mwt.table.TableDataListener;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.QueueEvent;
import com.mathworks.util.StringUtils;
import com.mathworks.util.XPasteListener;
import com.mathworks.util.XSelection;
import com.mathworks.util.XSelectionListener;

import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
* <b>Component to either display or edit a MATLAB array.</b>
*/

public class ArrayView extends MWTable implements IVariableViewer {
	// Various status constants.
	public static final int STATUS_EMPTY = 7;
	public static final int STATUS_INIT = 0;	// Just starting up.
	public static final int STATUS_NONEXISTENT = 2; // No variable of this name.
	public static final int STATUS_NO_VARIABLE = 9; // The name is empty.
	public static final int STATUS_NOT_2D = 8;
	public static final int STATUS_OK = 1;	// The viewer is in good shape.
	// The scope of this variable is not inside the current stack frame.
	public static final int STATUS_OUT_OF_SCOPE = 5;
	// Potentially ridiculously large arrays.
	public static final int STATUS_TOO_LARGE = 4;
	public static final int STATUS_UNSUPPORTED = 3;
	// Some other error occurred in getting the variable information.
	public static final int STATUS_ERROR = 6;
	/**
	* ID for menu items that insert cells for the arrayview.  Popup menu.
	*/
	static final int ID_INSERT_ITEMS = 512;
	/**
	* ID for menu items that delete cells for the arrayview.  Popup menu.
	*/
	static final int ID_DELETE_ITEMS = 513;
	/**
	* ID for menu item that clears contents for the arrayview.  Popup menu.
	*/
	static final int ID_CLEAR_CONTENTS = 516;
	private final static int STATUS_MARGIN = 4;
	private final static int DELETE_DIALOG = 0;
	private final static int INSERT_DIALOG = 1;
	private final static int DIALOG_CANCEL = 0;
	private final static int DIALOG_RIGHT_LEFT = 1;
	private final static int DIALOG_UP_DOWN = 2;
	private final static int DIALOG_ROW = 3;
	private final static int DIALOG_COLUMN = 4;
	// Natural font for the factor.
	private Font fFactorFont;
	// Listeners added by the object.
	private ActionListener fArrayViewListener;
	// A MATLAB interface.
	private Matlab fMatlab;
	private static Clipboard sClip;
	private TextViewPasteListener fPasteListener;
	private IVariableViewer fThis;
	private boolean fPerformSelfClipboardOps = false;
	// This flag is used by derivative classes.
	private boolean fClipboardKeysTriggerEdit = true;
	private MWMenu fPopupMenu; // The popup menu for the arrayview.
	// For keeping track of the popup menu.
	private MWCommandCenter fCommandCenter;

	private Rectangle fPendingPasteSelection = null;

	////////////////////////////////////////////////////////////////////////////
	// Constructors.
	////////////////////////////////////////////////////////////////////////////

	public ArrayView(MLArrayRef pArrayRef) {
		super(new MatlabVariableData(pArrayRef));
		setupTable();

		fArrayViewListener = null;
	}

	public ArrayView(String varName) {
		super(new MatlabVariableData(varName));

		setupTable();

		fArrayViewListener = null;
	}

	private void setupTable() {
		// Setup the column labels.
		getColumnOptions().setAutoLabel(2);
		getColumnOptions().setResizable(true);

		// Setup the row labels.
		getRowOptions().setAutoLabel(2);

		// Allow the column options to select all the elements in a column.
		getColumnOptions().setHeaderSelectable(true);

		// Allow the row options to select all the elements in a row.
		getRowOptions().setHeaderSelectable(true);

		// Set the selection options.
		getSelectionOptions().setMode(2);
		getTableStyle().setHAlignment(2);

		// Tell the table that the headers are going to overlap.
		getVScrollbarOptions().setOverlappingHeader(true);
		getHScrollbarOptions().setOverlappingHeader(true);

		// Make the table cells editable.
		getTableStyle().setEditable(true);

		// For editing
		setCursorType(0);
		setExcelMode(true);

		// Register the cell types
		Class pStringClass = null;
		try {
			pStringClass = Class.forName("java.lang.String");
		} catch (ClassNotFoundException e) {
		}

		registerCellType(pStringClass, new ArrayViewCellText(this));

		// Add the view data listener.
		getData().addDataListener(new MyDataListener());

		// Compute the natural font for the factor.
		updateFactorFont();

		// Need to add an X selection listener to handle paste events
		// for X windows.
		if (PlatformInfo.isUnix() && !PlatformInfo.isMacintosh()) {
			XSelection.addXSelectionListener(new UnixSelectionListener());

			// Listener that receives the pasted X selection text.
			fPasteListener = new TextViewPasteListener(this);
		}

		// Create the MATLAB interface.
		fMatlab = new Matlab();

		// get the clip board
		if (sClip == null)
			sClip = getToolkit().getSystemClipboard();

		// Popup menu
		addMouseListener(new MouseAdapter() {
			// Popups are checked on both press and release because platforms differ in which event
			// is the popup trigger.
			public void mousePressed(MouseEvent evnt) {
				processPopupIfNecessary(evnt);
			}

			public void mouseReleased(MouseEvent evnt) {
				processPopupIfNecessary(evnt);
			}
		});

		getMVD().addActionListener(new PasteSelector());
	}

	public ArrayView() {
		this((String)null);
	}

	////////////////////////////////////////////////////////////////////////////
	// Variable methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	* Method returns type of a variable.
	* <p>
	*
	* @return	class of the variable.
	*/
	public int getType() {
		return getMVD().getType();
	}

	/**
	* Method to get format to display numbers in.
	* <p>
	*
	*/
	public int getFormat() {
		return getMVD().getFormat();
	}
	
	public int getVarWidth() {
		return getMVD().getVarWidth();
	}

	public void setVarWidth(int x) {
		getMVD().setVarWidth(x, this);
	}

	public int getVarHeight() {
		return getMVD().getVarHeight();
	}

	public void setVarHeight(int x) {
		getMVD().setVarHeight(x, this);
	}

	/**
	* Method to set the format to display numbers in.
	* <p>
	* @param	fmt	  new format.
	*/
	public void setFormat(int fmt) {
		// Change the internal format.
		getMVD().setFormat(fmt);

		// Update the display.
		updateColumnWidths();
	}

	////////////////////////////////////////////////////////////////////////////
	// Ancestor methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	* Method to get the status of  the variable.
	* <p>
	*/
	public int getStatus() {
		return getMVD().getStatus();
	}

	////////////////////////////////////////////////////////////////////////////
	// Internal methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	* Method to set an action listener that will be notified when data
	* changes in the array view.
	* <p>
	* @param	listener  An object that will listen to the events
	*						 generated by the array view.
	*/
	public void addArrayViewListener(ActionListener listener) {
		fArrayViewListener = AWTEventMulticaster.add(fArrayViewListener, listener);
	}

	/**
	* Method to remove an action listener.
	* <p>
	* @param	listener  An object that is listening to the events generated
	*						 by the array view.
	*/
	public void removeArrayViewListener(ActionListener listener) {
		fArrayViewListener = AWTEventMulticaster.remove(fArrayViewListener,
				listener);
	}

	/**
	* This method gets the status of the Variable View as a String.
	* It is used to print the status as a message on this ArrayView.
	* <p>
	*/
	public String getStatusString() {
		String str = null;

		// STATUS_OK and any unlisted value give null.
		switch (getStatus()) {
		case STATUS_INIT:
			str = ArrayViewUtils.getResource("status.Initializing");
			break;
		case STATUS_NONEXISTENT:
			str = ArrayViewUtils.getResource("status.Nonexistent");
			break;
		case STATUS_UNSUPPORTED:
			str = ArrayViewUtils.getResource("status.Unsupported");
			break;
		case STATUS_TOO_LARGE:
			// The limit 65536 is passed into the resource text.
			str = ArrayViewUtils.getResource("status.TooLarge",
					Integer.toString(65536));
			break;
		case STATUS_OUT_OF_SCOPE:
			str = ArrayViewUtils.getResource("status.OutOfScope");
			break;
		case STATUS_ERROR:
			str = ArrayViewUtils.getResource("status.Error");
			break;
		case STATUS_EMPTY:
			str = ArrayViewUtils.getResource("status.Empty");
			break;
		case STATUS_NOT_2D:
			str = ArrayViewUtils.getResource("status.Not2D");
			break;
		case STATUS_NO_VARIABLE:
			str = ArrayViewUtils.getResource("status.NoVariable");
			break;
		}

		return str;
	}

	/**
	* Sets the font of this array view.
	*
	* @param	font	  The font for this array view.
	*/
	public void setFont(Font font) {
		// The superclass is set first so that updateFactorFont reads the new font.
		super.setFont(font);

		// Create a font for the natural factor based on the new font.
		updateFactorFont();

		// Recompute the column widths.
		updateColumnWidths();
	}

	/*
	* Method to compute the natural font for the factor display.  The factor
	* is always displayed in an italic font in the default table font size.
	* This method simply determines that font.
	*/
	private void updateFactorFont() {
		String fontName = getFont().getName();
		int fontSize = getFont().getSize();
		fFactorFont = new Font(fontName, Font.ITALIC, fontSize);
	}

	/*
	* This method recomputes the column widths for the data by first checking
	* what the column widths should be based on the font, type, and format.
	* Beyond that, if the type is equal to char, this method sets the column
	* width for the table to show a single column.  Otherwise, larger numbers
	* of columns are supported.
	*/
	private void updateColumnWidths() {
		if (getStatus() == STATUS_OK) {
			// Compute the column size and row size.
			int columns = getMVD().getStringSize();
			int type = getMVD().getType();

			Insets margins = getTableStyle().getMargins();
			Font f = getTableStyle().getFont();

			// Compute the total column size.
			if (f != null) {
				FontMetrics fm = getFontMetrics(f);
				// Each column is the width of "3" times getStringSize() plus margins. For example,
				// 7 * 10 + 2 + 2 = 74.
				int columnSize = fm.charWidth('3') * columns + margins.left +
					margins.right;

				getColumnOptions().setDefaultWidth(columnSize);

				// The row header is sized for 11 digit widths. For example, a width of 7 with
				// margins 2+2 gives 81.
				int headerWidth = fm.charWidth('3') * 11 +
					margins.left + margins.right;
				getRowOptions().setHeaderWidth(headerWidth);
			}

			// Now check to see if the variable is a character array.  If
			// it is, the whole string is shown in a single column.
			String charString;

			// Type 4 shows the whole text of cell (0,0) in one auto-expanding column whose header
			// gives the character count.
			if (type == 4) {
				// Get the character string.
				charString = getData().getDataAsText(0, 0);

				if (charString != null) {
					// Fit it in to a single column.
					String label = new StringBuffer().append(
							charString.length()).append(" Characters").toString();
					setColumnHeaderData(0, label);
					setCellData( -1, 0, label);
					setAutoExpandColumn(0);
				}
			}
			else if (type == 1 &&
					getMVD().getWidth() == 1) {
				setColumnHeaderData(0, null);
				setAutoExpandColumn(0);
			}
			else {
				// It is a normal 2-D array, so make sure we do not use
				// auto-expand
				setColumnHeaderData(0, null);
				int oldAutoExpand = getAutoExpandColumn();
				setAutoExpandColumn( -1);

				// -1 and -2 are not column indices. Only a real previously auto-expanded column is
				// reset to the default width.
				if ((oldAutoExpand != -2) && (oldAutoExpand != -1)) {
					setColumnWidth(oldAutoExpand, -1); // sets to default
				}
			}

			// Tell the table to layout the scrollbars.
			layoutScrollbars();
		}
	}

	/**
	* Method returns name of a variable
	* <p>
	*
	* @return	name of the variable.
	*/
	public String getVariableName() {
		return getMVD().getVariableName();
	}

	public void setVariableName(String source) {
		getMVD().setVariableName(source);
	}

	public MLArrayRef getVariableRef() {
		return getMVD().getVariableRef();
	}

	public void setVariableRef(MLArrayRef source) {
		getMVD().setVariableRef(source);
	}

	/**
	* Method which returns the stack that the variable is on. The name of the
	* stack is returned. 'null' is returned for the global stack.
	*
	* @return	name of the stack. <b>null</b> for global variables.
	*/
	public String getStack() {
		return getMVD().getStack();
	}

	/**
	* Method to get a factor which to add to the values in the table.
	* <p>
	* @return	factor string.
	*/
	public String getFactor() {
		return getMVD().getFactor();
	}

	/**
	* Method invoked when this component is added to a hierarchy.  This method
	* overrides java.awt.Component.addNotify() by registering interests in
	* the current workspace.
	*/
	public void addNotify() {
		super.addNotify();
		// Workspace interests are tied to the component being in a hierarchy and are dropped again
		// in removeNotify.
		getMVD().registerInterests();
	}

	/**
	* Method invoked when this component is removed from a hierarchy.  This
	* method overrides java.awt.Component.removeNotify() by cleaning up interest
	* in the current workspace.
	*/
	public void removeNotify() {
		super.removeNotify();
		getMVD().unregisterInterests();
	}

	/*
	* Convenience method for accessing the MatlabVariableData representing the
	* data for this array view (the data for MWTable).
	*/
	private final MatlabVariableData getMVD() {
		return (MatlabVariableData)getData();
	}

	////////////////////////////////////////////////////////////////////////////
	// Component methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	* This method renders this component.
	*
	* @param	graphics  A drawing context in which to paint.
	*/
	public void paint(Graphics graphics) {
		// Ask the superclass to paint first.
		super.paint(graphics);

		// Fill in the big blank arrayview.  It is very annoying when
		// an error occurs and the blank grid is left on the screen.
		// Instead, we need to display the status.
		int rows = getData().getWidth();
		int cols = getData().getHeight();
		int status = getStatus();

		// If the variable does not exist or is out of scope, then deselect
		// the table.
		if (((status == STATUS_NONEXISTENT) ||
				(status == STATUS_OUT_OF_SCOPE)) &&
				(getSelectedRows().length != 0)) {
			deselectAll();
		}

		// Check the status to see if we should display the array contents
		// or the status string.
		if ((status == STATUS_OK) || (rows != 0) || (cols != 0)) {
			// Determine if we must move or create a natural width factor.
			String factor = getFactor();

			if ((factor != null) && (factor.length() > 0)) {
				// Determine the position in which to write the string.
				FontMetrics fm = getFontMetrics(fFactorFont);

				// Compute the placement of the string.
				Insets insets = getInsets();
				int headerHeight = getColumnOptions().getHeaderHeight();
				int headerWidth = getRowOptions().getHeaderWidth();
				int height = fm.getHeight();
				int width = fm.stringWidth(factor);
				int ascent = fm.getAscent();

				// The factor is centered in the corner header. For example, a header width of 81
				// and a string width of 41 put it 20 pixels from the left inset.
				int x = insets.left + ((headerWidth - width) / 2);
				int y = insets.top + ((headerHeight - height) / 2) + ascent;

				// Natural width factor.
				graphics.setColor(getForeground());

				graphics.setFont(fFactorFont);
				graphics.drawString(factor, x, y);
			}
		}
		else {
			// Get the font and default metrics.
			Font font = getFont();
			FontMetrics fm = getFontMetrics(font);
			Insets insets = getInsets();

			// Compute the placement of the string.
			int x = insets.left + STATUS_MARGIN;
			int y = insets.top + STATUS_MARGIN + fm.getMaxAscent();

			// Write the string.
			graphics.setColor(getForeground());
			graphics.setFont(font);
			graphics.drawString(getStatusString(), x, y);
		}
	}

	/**
	* This is a data listener for this array view.  It listens to changes
	* to the data immediately before and after the change.  Fires events
	* so that any data listeners listening to this array view get an
	* event.
	*/
	private class MyDataListener implements TableDataListener {
		public void dataChanged(com.mathworks.mwt.table.TableDataEvent event) {
			// Command states are refreshed here only while an array-view listener is registered.
			if (fArrayViewListener != null) {
				// If any rows or columns were added or deleted, then we
				// need to update the enabled/disabled status of the popup
				// menu commands.
				updateEnabledCommands();

				// Fire an event to let other listeners know that the
				// data changed.
				ActionEvent ae = new ActionEvent(ArrayView.this,
						ActionEvent.ACTION_PERFORMED, "ArrayViewUpdatedDataChanged");

				fArrayViewListener.actionPerformed(ae);
			}
		}

		public void dataBoundsChanging(com.mathworks.mwt.table.TableDataEvent event) {
			updateEnabledCommands();
		}

		public void dataBoundsChanged(com.mathworks.mwt.table.TableDataEvent event) {
			updateEnabledCommands();

			// If the viewer is in good shape, update the column widths.
			if (getStatus() == STATUS_OK) {
				// Update the column widths.
				updateColumnWidths();

				// Now that we know the data bounds have changed, we
				// need to make sure the alignment is set correctly.
				switch (getMVD().getType()) {
				// Types 1 and 4 use one alignment and all other types use another. This is
				// reapplied on every bounds change because the type may have changed.
				case 1:
				case 4:
					getTableStyle().setHAlignment(0);
					break;
				default:
					getTableStyle().setHAlignment(2);
					break;
				}
			}

			// regardless of size, let all listensers know that we have
			// new data
			if (fArrayViewListener != null) {
				ActionEvent ae = new ActionEvent(ArrayView.this,
						ActionEvent.ACTION_PERFORMED, "ArrayViewUpdatedDataBoundsChanged");
				fArrayViewListener.actionPerformed(ae);
			}
		}

		public void rowsAdded(com.mathworks.mwt.table.TableDataEvent event) {
			// If any rows or columns were added or deleted, then we
			// need to update the enabled/disabled status of the popup
			// menu commands.
			updateEnabledCommands();
		}

		public void rowsRemoved(com.mathworks.mwt.table.TableDataEvent event) {
			// If any rows or columns were added or deleted, then we
			// need to update the enabled/disabled status of the popup
			// menu commands.
			updateEnabledCommands();
		}

		/*
		* This method updates the enabled/disabled status of the commands
		* in the arrayview popup menu.  If the last operation changed the
		* type of the array view data, then these enabled/disabled
		* states need to be updated.
		*/
		private void updateEnabledCommands() {
			if (fCommandCenter != null) {
				// Insert and delete are disabled for type 4 and re-enabled when the type changes.
				boolean enableInsert = getType() != 4;
				boolean enableDelete = getType() != 4;

				fCommandCenter.setCommandEnabled(ArrayView.ID_INSERT_ITEMS,
						enableInsert);
				fCommandCenter.setCommandEnabled(ArrayView.ID_DELETE_ITEMS,
						enableDelete);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Event handling methods.
	////////////////////////////////////////////////////////////////////////////

	// Lets this view perform the clipboard operations for the clipboard keys.
	public void setPerformSelfClipboardOps(boolean doClip) {
		fPerformSelfClipboardOps = doClip;
	}

	// Call this from inside derivative classes constructors with argument
	// false, so that grid-based keys do not stop editing when hit.
	public void setClipboardKeysTriggerEdit(boolean trigger) {
		fClipboardKeysTriggerEdit = trigger;
	}

	/**
	* Process key events.  Generic key press events are passed on to
	* the table.
	*
	* @param	evt		The key event to respond to.
	*/
	public void processKeyEvent(KeyEvent evt) {
		boolean done = false;
		// do fClipboardKeysTriggerEdit toggling only if Unix clipboard
		// handling is done (e.g by derived classes)
		if (!fClipboardKeysTriggerEdit) {
			int nKeyCode = evt.getKeyCode();

			// Delete clears on key press unless Shift alone is held, which cuts on release.
			if (nKeyCode == KeyEvent.VK_DELETE) {
				if ((evt.getID() == KeyEvent.KEY_PRESSED) && (evt.getModifiers() != KeyEvent.SHIFT_MASK))
					doDelete();
				done = true;
			}
			// don't do anything if the modifiers aren't exactly 2 (Ctrl).
			if (evt.getModifiers() == KeyEvent.CTRL_MASK) {
				// VK_INSERT is defined as 0x9B = 155
				if (nKeyCode == KeyEvent.VK_INSERT) {
					doCopy();
					done = true;
				}
				// Now a ctrl -- switch on some others
				else if ((nKeyCode == KeyEvent.VK_C) || (nKeyCode == KeyEvent.VK_X) || (nKeyCode == KeyEvent.VK_V) || (nKeyCode == KeyEvent.VK_A)) {
					// Select all happens on key release.
					if ((nKeyCode == KeyEvent.VK_A) && (evt.getID() == KeyEvent.KEY_RELEASED))
						doSelectAll();
					if (fPerformSelfClipboardOps && (evt.getID() == KeyEvent.KEY_RELEASED)) {
						switch (nKeyCode) {
						case KeyEvent.VK_C:
							doCopy();
							break;
						case KeyEvent.VK_INSERT:
							doCopy();
							break;
						case KeyEvent.VK_X:
							doCut();
							break;
						case KeyEvent.VK_V:
							doPaste();
							break;
						default:
							break;
						}
					}

					done = true;
				}
			}
			// Shift+Delete cuts and Shift+Insert pastes.
			if ((evt.getModifiers() == KeyEvent.SHIFT_MASK) && (evt.getID() == KeyEvent.KEY_RELEASED)
					&& ((nKeyCode == KeyEvent.VK_DELETE) || (nKeyCode == KeyEvent.VK_INSERT))) {
				switch (nKeyCode) {
				case KeyEvent.VK_DELETE:
					doCut();
					break;
				case KeyEvent.VK_INSERT:
					doPaste();
					break;
				default:
					break;
				}

				done = true;
			}
		}
		if (!done) {
			super.processKeyEvent(evt);
		}
	}

	/**
	* Process mouse events.  The mouse pointer must not be in a table
	* cell to do anything useful.
	*
	* @param	evt		The mouse event to respond to.
	*/
	public void processMouseEvent(MouseEvent evt) {
		boolean done = false;
		if (evt.getClickCount() == 1) {
			// on unix intercept a middle button click as immediate paste
			if (evt.getID() == MouseEvent.MOUSE_CLICKED && PlatformInfo.isUnix()
					&& evt.getModifiers() == MouseEvent.BUTTON2_MASK &&
					evt.getClickCount() == 1) {
				// Means that an X-paste is pending (as opposed to just a click
				// in the editor, or button 3)
				evt.consume();
				done = true;
				// Invoke the paste.
				doPaste();
			}
			else {
				// Check to see if the mouse is over the corner
				Point pt = findCell(evt.getX(), evt.getY());

				// A cell of (-1, -1) is the corner header. That click selects all and is consumed,
				// so the popup check is called here because the mouse listener will not get the
				// event.
				if ((pt.x == -1) && (pt.y == -1)) {
					processPopupIfNecessary(evt);
					evt.consume();
					done = true;
					doSelectAll();
				}
			}
		}

		if (!done) {
			super.processMouseEvent(evt);
		}
	}

	public void doDelete() {
		// Deleting writes 0 into every selected cell through the same path as a one-value paste.
		do_paste("0");
	}

	public void doCut() {
		// first do a copy, then a cut
		doCopy();
		doDelete();
	}

	public void doCopy() {
		String strContents[];
		if (isCopyable()) {
			// First copy to string, then to clipboard
			strContents = getTextForClipboard();

			// On X Windows, the tab-separated text also becomes the primary selection, so a middle
			// click can paste it.
			if (PlatformInfo.isUnix() && !PlatformInfo.isMacintosh())
				XSelection.setSelection(strContents[0]);

			StringSelection ss = new StringSelection(strContents[0]);

			Transferable pTrans;
            
            String matlabFlavor = MWClipboard.MATLAB_ARRAY_DATAFLAVOR;

            pTrans = MWClipboard.makeStringMimeSelection(strContents[1], matlabFlavor);
		
			MWClipboard cb = MWClipboard.getMWClipboard();

			cb.setContents(strContents[0], pTrans, null, null);
		}
	}

	public void doPaste() {
		Transferable XFer;
		if (PlatformInfo.isUnix() && !PlatformInfo.isMacintosh()) {
			// A null selection ends this paste. Text later handed to fPasteListener.pasteSelection
			// is pasted from a posted queue event instead.
			String strXPaste = XSelection.getSelection(fPasteListener);

			if (strXPaste == null)
				return;

			do_paste(strXPaste);
		}
		else {
			// Only the plain string flavor is pasted. Transfer errors are printed and the paste is
			// dropped.
			XFer = sClip.getContents(this);
			if (XFer != null) {
				DataFlavor[] pDataFlavors = XFer.getTransferDataFlavors();
				if (pDataFlavors == null)
					return;

				if (XFer.isDataFlavorSupported(DataFlavor.stringFlavor)) {
					try {
						String strXPaste = (String)XFer.getTransferData(DataFlavor.stringFlavor);
						do_paste(strXPaste);
					} catch (java.awt.datatransfer.UnsupportedFlavorException e) {
						e.printStackTrace();
					} catch (java.io.IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public void doSelectAll() { // Select-all
		select(new Rectangle(0, 0, getMVD().getVarWidth(), getMVD().getVarHeight()));
	}

	/**
	 * Copy, paste, cut and delete are allowed exactly when at least one column is selected.
	 */
	public boolean isCopyable() {
		return (getSelectedColumns().length > 0);
	}

	public boolean isPastable() {
		return (getSelectedColumns().length > 0);
	}

	public boolean isCutable() {
		return (getSelectedColumns().length > 0);
	}

	public boolean isDeletable() {
		return (getSelectedColumns().length > 0);
	}

	public void doDeleteItems() {
		doDeleteInsertItems(DELETE_DIALOG);
	}

	public void doInsertItems() {
		doDeleteInsertItems(INSERT_DIALOG);
	}

	private void doDeleteInsertItems(int dialogType) {
		// This section of code handles inserts and deletes using arrayviewfunc.
		// If the selection consists of complete rows or complete columns
		// (but not the entire array), arrayviewfunc is called directly for
		// those rows or columns.  Otherwise a dialog asks whether to shift
		// cells or to act on entire rows or columns.
		int[] rowSel = getCompletelySelectedRows();
		int[] colSel = getCompletelySelectedColumns();
		String strCommand = "insertrowsorcolumns";

		if (dialogType == DELETE_DIALOG) {
			strCommand = "removerowsorcolumns";
		}

		boolean useDirModes = true;
		String rowArg = "':'";
		String columnArg = "':'";

		if (isEntireArraySelected()) {
			useDirModes = false;
		}
		// Every row can be complete only when every column is too, so this test fails only for a
		// selection of the entire array. In that case useDirModes stays false and the dialog is
		// shown.
		if (!((rowSel.length == getVarHeight()) ||
				(colSel.length == getVarWidth()))) {
			useDirModes = false;

			// When whole rows or columns are selected, they are passed directly. For example,
			// complete rows {0, 2} give rowArg "[1, 3]" with columnArg ':'.
			if (rowSel.length > 0) {
				// Use the completely selected rows.
				rowArg = createArrayArgFromRowsCols(rowSel);
				useDirModes = true;
			}

			if (colSel.length > 0) {
				// Use the completely selected columns.
				columnArg = createArrayArgFromRowsCols(colSel);
				useDirModes = true;
			}
		}

		if (useDirModes) {
			// Invoke arrayviewfunc without directional information.
			executeDeleteInsertCommand(strCommand, rowArg, columnArg, DIALOG_CANCEL);
		} else {
			InsertPanel pInsertPanel = new InsertPanel(this, dialogType);

			String strRes = "";

			if (dialogType == INSERT_DIALOG) {
				strRes = ArrayViewUtils.getResource("insert.Title");
			} else {
				strRes = ArrayViewUtils.getResource("delete.Title");
			}

			// Create the dialog for the insert/ delete question.
			MWAlert alert = new MWAlert(getFrame(), strRes, null, 2, Decorations.getFont(0), null, pInsertPanel);
			alert.setVisible(true);

			// Determine which choice was made.
			if (alert.getReply() == MWAlert.OK) {
				int panelSelection = pInsertPanel.getSelection();

				switch (panelSelection) {
				case DIALOG_RIGHT_LEFT: // Shift right.
					// Invoke arrayviewfunc with the directional information.
					executeDeleteInsertCommand(strCommand, createArrayArgFromRowsCols(getSelectedRows()), createArrayArgFromRowsCols(getSelectedColumns()), panelSelection);
					break;

				case DIALOG_UP_DOWN: // Shift down.
					// Invoke arrayviewfunc with the directional information.
					executeDeleteInsertCommand(strCommand, createArrayArgFromRowsCols(getSelectedRows()), createArrayArgFromRowsCols(getSelectedColumns()), panelSelection);
					break;

				// Row and column modes send ':' for the other dimension, so whole rows or columns
				// are affected.
				case DIALOG_ROW: // Entire row
					executeDeleteInsertCommand(strCommand, createArrayArgFromRowsCols(getSelectedRows()), columnArg, panelSelection);
					break;

				case DIALOG_COLUMN: // Entire column
					executeDeleteInsertCommand(strCommand, rowArg, createArrayArgFromRowsCols(getSelectedColumns()), panelSelection);
					break;

				case DIALOG_CANCEL: // Cancel
					// Nothing to do.
					break;
				}
			}
		}
	}

	private void executeDeleteInsertCommand(String strCommand, String rowArg,
			String columnArg, int direction) {
		String dirArg = "'none'";

		if (direction == DIALOG_RIGHT_LEFT) {
			dirArg = "'left/right'";
		}
		if (direction == DIALOG_UP_DOWN) {
			dirArg = "'up/down'";
		}

		// The command has the form "x = arrayviewfunc('removerowsorcolumns', x, [1, 3], ':',
		// 'none');". Only DIALOG_RIGHT_LEFT and DIALOG_UP_DOWN send a direction; every other value
		// sends 'none'.
		fMatlab.evalNoOutput(getVariableName()+" = arrayviewfunc("+"'"+strCommand+"', "+getVariableName()+", "+rowArg+", "+columnArg+", "+dirArg+");");
	}

	/*
	* This method takes an array of zero-based row/column indices and
	* constructs a MATLAB array of the corresponding one-based indices.
	* For example, { 0, 2 } becomes "[1, 3]".  An empty array gives "':'".
	*/
	private String createArrayArgFromRowsCols(int[] rowsCols) {
		String arg = "':'";

		// Generate the string which represents the input array.
		if (rowsCols.length > 0) {
			int len = rowsCols.length;

			StringBuffer strB = new StringBuffer("[");

			for (int i = 0; i < len; i++) {
				strB = strB.append(Integer.toString(rowsCols[i] + 1));

				if (i < (len - 1)) {
					strB = strB.append(", ");
				}
			}

			strB = strB.append("]");

			arg = strB.toString();
		}

		return arg;
	}

	////////////////////////////////////////////////////////////////////////////
	// Old arrayview methods.
	////////////////////////////////////////////////////////////////////////////

	/**
	* Evaluates an empty command in MATLAB; once it completes, the given
	* variable view is asked to show this viewer.
	* <p>
	*/
	public void fetchNewData(VariableView source) {
		// VarNameCO shows fThis once the empty eval completes, so fThis must be set before the
		// eval.
		fThis = this;
		fMatlab.eval(" ", new VarNameCO(source));
	}

	private String[] getTextForClipboard() {
		// Return an array of strings.  The first element is the one for the
		// system clipboard.  The second element is the MATLAB-style
		// string (which may have elipses and the like).
		String rets[] = new String[2];

		boolean isCharType = (getType() == 1);
		StringBuffer dataString = new StringBuffer("");

		// Clean up the factor's representation.
		// Either it is No Factor
		// or e+000n some mantissa
		String factor = getFactor();
		// Only the part from the first 'e' up to the first space is kept, and only when both
		// exist. For example, "1.0e+003 *" becomes "e+003", so a cell "1.2340" is copied as
		// "1.2340e+003".
		if (factor.length() > 0) {
			int expIndex = factor.indexOf("e");
			int spaceIndex = factor.indexOf(" ");
			if ((expIndex != -1) && (spaceIndex != -1)) {
				factor = factor.substring(expIndex, spaceIndex);
			}
		}

		// Iterate over the table.
		// Note: It is NOT 'Rows' & 'Columns', it is 'Columns' & 'Rows'.
		Enumeration enumer = getSelectedCells();
		int numCols = getSelectedRows().length;
		int numRows = getSelectedColumns().length;

		StringBuffer matlabString = new StringBuffer("");
		String s;

		// Check if we need to use '{' or '['.
		int startBracket = isCharType ? '{' : '[';
		int endBracket = isCharType ? '}' : ']';

		// For a 2x2 selection holding 1 2 / 3 4 this builds "[1 2 ;...\n3 4 ]". The plain-text
		// form is "1\t2\n3\t4\n".
		matlabString.append((char)startBracket);

		// Generate the string for the user and the MATLAB statement.
		for (int i = 0; i < numCols; i++) {
			for (int j = 0; j < numRows; j++) {
				s = (String)enumer.nextElement();

				// Always apply the factor which is currently shown in the
				// array editor.
				s = new StringBuffer().append(s).append(factor).toString();

				dataString.append(s);

				if (j < (numRows - 1)) {
					dataString.append('\t');
				}

				// Prepare the string for MATLAB by quoting it and doubling
				// any single quotes.
				if (isCharType) {
					s = new StringBuffer().append("'").append(StringUtils.quoteSingleQuotes(s)).append("'").toString();
				}

				// Always append to the MATLAB statement.
				matlabString.append(s);
				matlabString.append(' ');
			}

			// Add new line characters lexically as well.
			dataString.append('\n');

			// Do not add a semicolon to the matlabString if it is the last row.
			if (i < (numCols - 1)) {
				matlabString.append(";...\n");
			}
		}
		matlabString.append((char)endBracket);
		rets[0] = dataString.toString();
		rets[1] = matlabString.toString();
		return rets;
	}

	private void do_paste(String data) {
		// This needs to be verified to ensure that the data being pasted
		// will fit properly.
		if (isPastable()) {
			boolean isCharType = (getType() == 1);

			// Now get the columns and rows included in the selection.
			int[] columns = getSelectedColumns();
			int[] rows = getSelectedRows();

			// Check to see that the sizes are compatible for paste.
			int startColumn = columns[0] + 1;
			int endColumn = columns[columns.length - 1] + 1;
			int startRow = rows[0] + 1;
			int endRow = rows[rows.length - 1] + 1;

			// Now check the data that the user is trying to fit into the
			// indices selected.
			StringTokenizer st = new StringTokenizer(data, "\n");
			int height = st.countTokens();
			int width = 1;

			// Count the columns in the first line.
			int index = data.indexOf("\n");
			if (index == -1) {
				index = data.length();
			}
			int currentIndex = 0;

			if (index != -1) {
				while (currentIndex < index) {
					if (data.charAt(currentIndex) == '\t') {
						width++;
					}
					currentIndex++;
				}
			}

			// Unless a single cell is selected or a single value is pasted,
			// the selection must be a whole multiple of the pasted data.
			if (((startRow != endRow) || (startColumn != endColumn))
					&& ((height != 1) || (width != 1))
					&& ((((endRow - startRow) + 1) % height != 0) || (((endColumn - startColumn) + 1) % width != 0))) {
				MWAlert.warningAlert(getFrame(), ArrayViewUtils.getResource("alert.Title"), ArrayViewUtils.getResource("alert.PasteSizeIncompatability"), 1);
				return;
			}

			// Paste the data into the MATLAB array by encapsulating the current
			// selection with the clipboard data.
			if (fMatlab == null) {
				fMatlab = new Matlab();
			}

			// If the data is a single number, pass it along as an extra
			// argument.
			String appendArg = "";

			try {
				// Double.valueOf trims surrounding whitespace, so a single copied cell "5\n"
				// yields ", '5.0'". doDelete's "0" yields ", '0.0'". Any text that is not one
				// number leaves appendArg empty.
				appendArg = new StringBuffer().append(", '").append(Double.valueOf(data).toString()).append("'").toString();
			} catch (NumberFormatException nfe) {
				// Not a single number; no extra argument is passed.
			}

			// The region to select after the paste is zero-based and is at least as large as the
			// pasted block. For example, a single cell at row 3, column 2 (1-based) with 2-line,
			// 3-column data gives Rectangle(1, 2, 3, 2). The same instance goes to VarViewPasteCO
			// and to PasteSelector.
			fPendingPasteSelection = new Rectangle(startColumn - 1,
					startRow -1, Math.max(width, endColumn - startColumn + 1),
					Math.max(height, endRow - startRow + 1));

			// The command has the form "x = arrayviewfunc('overlayclipboarddata', x, [2 3], [4 5],
			// '0.0');" with 1-based start and end corners given as row then column. The completion
			// observer selects the pasted region only when MATLAB reports a zero execution status.
			// Otherwise it shows a warning.
			fMatlab.eval(getVariableName() +
					" = arrayviewfunc('overlayclipboarddata', "
					+ getVariableName() + ", "+
					"[" + startRow + " " + startColumn +
					"]" + ", " + "[" + endRow + " " +
					endColumn + "]" + appendArg + ");", new VarViewPasteCO(fPendingPasteSelection));
		}
	}

	class VarViewPasteCO implements com.mathworks.jmi.CompletionObserver {
		private Rectangle fNewSelection;

		public VarViewPasteCO(Rectangle newRect) {
			fNewSelection = newRect;
		}

		public void completed(int completionState, Object throwable) {
			// Runs after evaluation. A non-zero status shows the general paste warning and leaves
			// the selection unchanged.
			if (com.mathworks.jmi.Matlab.getExecutionStatus(completionState)
					== 0) {
				select(fNewSelection);
			}
			else {
				MWAlert.warningAlert(getFrame(), ArrayViewUtils.getResource("alert.Title"), ArrayViewUtils.getResource("alert.PasteGeneralIncompatability"),
				1);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Static Inner classes.
	////////////////////////////////////////////////////////////////////////////
	static private class TextViewPasteListener implements XPasteListener {
		private final ArrayView fView;

		private TextViewPasteListener(ArrayView view) {
			fView = view;
		}

		public void pasteSelection(String selection) {
			if (selection != null) {
				// The paste runs later from the posted queue event, not inside the X callback.
				QueueEvent.postQueueEvent(new PasteQueueEvent(this, selection));
			}
		}

		private static class PasteQueueEvent extends QueueEvent {
			private String fTextToPaste;
			private final TextViewPasteListener fListener;

			public PasteQueueEvent(TextViewPasteListener listener, String text) {
				super();
				fListener = listener;
				fTextToPaste = text;
			}

			public void dispatch() {
				fListener.fView.do_paste(fTextToPaste);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// Inner classes.
	////////////////////////////////////////////////////////////////////////////

	private class UnixSelectionListener implements XSelectionListener {
		public void selectionLost() {}
	}

	private class VarNameCO implements com.mathworks.jmi.CompletionObserver {
		private VariableView fParent;

		public VarNameCO(VariableView parent) {
			fParent = parent;
		}

		public void completed(int exitStatus, Object userData) {
			if (fParent != null) {
				fParent.showVariableViewer(fThis);
			}
		}
	}

	private class PasteSelector implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			// The arrayview has changed.  If this was a paste event,
			// set the selection to the just pasted region.
			if (evt.getActionCommand().equals("DataBoundsChangedCompleted") && (fPendingPasteSelection != null)) {
				// Create a new rectangle to avoid mwt table making a 
				// reference to it again.
				Rectangle newRect = new Rectangle(fPendingPasteSelection.x,
						fPendingPasteSelection.y, fPendingPasteSelection.width,
						fPendingPasteSelection.height);

				// Reset the selection.
				fPendingPasteSelection = null;

				// Select the cells.
				select(newRect);
			}
		}
	}

	/*
	* This responds to requests to show the popup menu.  First it checks
	* to see which part of the array view was clicked or right clicked
	* and acts accordingly.
	* <p>
	* If the mouse point was not in a label area, then the popup menu
	* will be shown.
	* <p>
	*/
	final void processPopupIfNecessary(MouseEvent evt) {
		// The menu is rebuilt on every trigger, so its items follow the current selection. Nothing
		// is shown until setCommandCenter has been called.
		if (evt.isPopupTrigger()) {
			// First get the source.  It should be an array editor.
			Object src = evt.getSource();

			// Check if that source is a Component.
			if (src instanceof Component) {
				// Now create the popup menu.
				createPopupMenu();

				// Make sure that the popup menu was successfully created.
				if (fPopupMenu != null) {
					// Show the popup menu.
					int x = evt.getX();
					int y = evt.getY();
					Point pt = findCell(x, y);

					// Check the point.  If either point is -2, then the user
					// clicked in a label area.
					if ((pt.x != -2) && (pt.y != -2)) {
						fPopupMenu.show((Component)src, x, y);
					}
				} // end test fPopupMenu != null
			} // end test src instanceof Component
		} // end test isPopupTrigger()
	}

	/**
	* Method to set the command center that this arrayview uses.  This method
	* also initializes this object to respond to popup triggers.
	*/
	public void setCommandCenter(MWCommandCenter commandCenter) {
		fCommandCenter = commandCenter;

		// Initialize this component to operate with context triggers
		// (i.e. do not let MWTable handle the context trigger events).
		setContextTriggerAware(true);
	}

	/*
	* This method returns an array of completely selected rows in the
	* selection of this array view.  A row is said to be completely selected
	* when every element in that row (determined by width) is in the selected
	* set.  If the selection contains an imcomplete row, then that row is
	* not considered to be in the list.
	*/
	private int[] getCompletelySelectedRows() {
		int[] rows = getSelectedRows();
		Enumeration selectedCells = getSelectedCells();
		int numCells = 0;

		while (selectedCells.hasMoreElements()) {
			numCells++;
			selectedCells.nextElement();
		}

		// Check the number of selected cells.  If it is not equal to the
		// width times the number of rows, then the selection did not
		// encompass an entire set of rows.
		if ((rows.length > 0) &&
				((rows.length * getVarWidth()) == numCells)) {
			return rows;
		}
		else {
			return new int[0];
		}
	}

	/*
	* This method returns an array of completely selected columns in the
	* selection of this array view.  A column is said to be completely selected
	* when every element in that column (determined by height) is in the
	* selected set.  If the selection contains an incomplete column, then that
	* column is not considered to be in the list.
	*/
	private int[] getCompletelySelectedColumns() {
		int[] cols = getSelectedColumns();
		Enumeration selectedCells = getSelectedCells();
		int numCells = 0;

		while (selectedCells.hasMoreElements()) {
			numCells++;
			selectedCells.nextElement();
		}

		// Check the number of selected cells.  If it is not equal to the
		// height times the number of columns, then the selection did not
		// encompass an entire set of columns.
		if ((cols.length > 0) &&
				((cols.length * getVarHeight()) == numCells)) {
			return cols;
		}
		else {
			return new int[0];
		}
	}

	/**
	* This method creates a popup menu for this array view.
	* The popup that is displayed depends on the current state of the
	* selection.
	*
	* Cut, Copy, Paste and Clear Contents are always shown.
	*
	* If the entire array is selected, or the selection contains no complete
	* rows or columns, then Insert Cells and Delete Cells are shown.
	* Otherwise the row/column insert and delete items are shown.
	*/
	private void createPopupMenu() {
		if (fCommandCenter != null) {
			// Create the menu.
			fPopupMenu = new MWMenu("", fCommandCenter);
			fPopupMenu.setName("ArrayViewPopupMenu");

			// Add the menu items.
			fPopupMenu.addMenuItem(ArrayViewUtils.getResource("popup.Cut"),
					900);
			fPopupMenu.addMenuItem(ArrayViewUtils.getResource("popup.Copy"),
					910);
			fPopupMenu.addMenuItem(ArrayViewUtils.getResource("popup.Paste"),
					920);
			fPopupMenu.addSeparator();

			int numCompleteRows = getCompletelySelectedRows().length;
			int numCompleteColumns = getCompletelySelectedColumns().length;

			// The cell items appear when the whole array or no complete row or column is selected.
			// Otherwise the row/column items reuse the same command ids.
			if (isEntireArraySelected() ||
					((numCompleteRows == 0) &&
						(numCompleteColumns == 0))) {
				// Handle insert or delete cell methods if the entire array
				// is selected or no complete rows or columns are selected.
				fPopupMenu.addMenuItem(ArrayViewUtils.getResource(
						"popup.InsertCells"), ID_INSERT_ITEMS);
				fPopupMenu.addMenuItem(ArrayViewUtils.getResource(
						"popup.DeleteCells"), ID_DELETE_ITEMS);
			}
			else {
				// Only add the insert/delete row/column items.
				fPopupMenu.addMenuItem(ArrayViewUtils.getResource(
						"popup.InsertCol"), ID_INSERT_ITEMS);
				fPopupMenu.addMenuItem(ArrayViewUtils.getResource(
						"popup.DeleteCol"), ID_DELETE_ITEMS);
			}

			fPopupMenu.addMenuItem(ArrayViewUtils.getResource(
					"popup.ClearContents"), ID_CLEAR_CONTENTS);

			// Attach the menu to this component.
			fPopupMenu.attachTo(this);
		}
	}

	/*
	* Convenience method that checks to see if the current selection computes
	* to the entire array's being encompassed by the current selection.
	*/
	private boolean isEntireArraySelected() {
		// Compute the number of complete rows/ columns in the selection.
		int numCompleteRows = getCompletelySelectedRows().length;
		int numCompleteColumns = getCompletelySelectedColumns().length;

		return (numCompleteRows == getVarHeight()) &&
			(numCompleteColumns == getVarWidth());
	}

	/**
	* This class is a small panel used to display the custom direction
	* selector radio buttons for the arrayview insert/delete dialog.
	*/
	private static class InsertPanel extends MWPanel {
		private MWCheckbox fShiftRight;
		private MWCheckbox fShiftDown;
		private MWCheckbox fEntireRow;
		private MWCheckbox fEntireColumn;
		private int fReply;
		private MWExclusiveGroup fGroup;
		private final ArrayView fView;

		private InsertPanel(ArrayView view, int dialogType) {
			fView = view;
			fReply = DIALOG_CANCEL;
			fGroup = new MWExclusiveGroup();
			setLayout(new MWGridLayout(0, 1, 8, 8, 131072));

			// Setup the strings for the radio button panels.
			String rightString = "insert.Right";
			String downString = "insert.Down";

			if (dialogType == DELETE_DIALOG) {
				rightString = "delete.Left";
				downString = "delete.Up";
			}

			// Delete starts with shift left checked and insert starts with shift down checked. The
			// exclusive group keeps only one choice active.
			fShiftRight = new MWCheckbox(ArrayViewUtils.getResource(rightString),
					(dialogType == DELETE_DIALOG), fGroup);
			fShiftDown = new MWCheckbox(ArrayViewUtils.getResource(downString),
					(dialogType == INSERT_DIALOG), fGroup);
			fEntireRow = new MWCheckbox(ArrayViewUtils.getResource("insertDelete.entireRow"), false, fGroup);
			fEntireColumn = new MWCheckbox(ArrayViewUtils.getResource("insertDelete.entireColumn"), false, fGroup);

			// Layout the radio buttons.
			fShiftRight.setAppearance(1);
			fShiftDown.setAppearance(1);
			fEntireRow.setAppearance(1);
			fEntireColumn.setAppearance(1);

			fShiftRight.setBehavior(1);
			fShiftDown.setBehavior(1);
			fEntireRow.setBehavior(1);
			fEntireColumn.setBehavior(1);

			// Add the radio buttons to this component.
			add(fShiftRight);
			add(fShiftDown);
			add(fEntireRow);
			add(fEntireColumn);
		}

		/**
		* Method invoked to retrieve the selection of the radio buttons.
		*/
		public int getSelection() {
			int selection = DIALOG_CANCEL;

			// The group allows at most one checked box. If none is checked, DIALOG_CANCEL is
			// returned.
			if (fShiftRight.getState())
				selection = DIALOG_RIGHT_LEFT;
			if (fShiftDown.getState())
				selection = DIALOG_UP_DOWN;
			if (fEntireRow.getState())
				selection = DIALOG_ROW;
			if (fEntireColumn.getState())
				selection = DIALOG_COLUMN;
			return selection;
		}
	}

	void cleanup() {
		// Unregister interests before clearing the variable reference.
		getMVD().unregisterInterests();
		setVariableRef(null);
	}
}
