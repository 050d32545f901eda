/*
 * Presents one MATLAB variable as read-only table text for the array editor, and turns cell edits
 * and resizes into MATLAB assignments; the variable is either named or held as an array reference.
 * Data arrives through ArrayViewLooper callbacks. refresh asks for the stack (by name) or for a
 * shared data copy (by reference), and gotStack then asks for the reference. gotRef checks type,
 * dimensions and size and, when usable, requests text in the current format, and gotData splits
 * that text into column-major cells. Each failed step calls badStatus and fires a TableDataEvent,
 * and fStatus, fWidth/fHeight and fData are the state these callbacks share.
 */
package com.mathworks.ide.arrayeditor;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.table.TableData;
import com.mathworks.mwt.table.TableDataEvent;
import com.mathworks.util.StringUtils;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

public class MatlabVariableData extends TableData {
    /**
     * Format codes index SUPPORTED_FORMATS in gotRef, so each value must match the position of its
     * format name in that array; setFormat accepts only 0 to 9.
     */
    public static final int   FORMAT_SHORT   = 0;
    public static final int   FORMAT_SHORT_E = 1;
    public static final int   FORMAT_SHORT_G = 2;
    public static final int   FORMAT_LONG    = 3;
    public static final int   FORMAT_LONG_E  = 4;
    public static final int   FORMAT_LONG_G  = 5;
    public static final int   FORMAT_HEX     = 6;
    public static final int   FORMAT_BANK    = 7;
    public static final int   FORMAT_PLUS    = 8;
    public static final int   FORMAT_RATIONAL = 9;
    public static final int   NUM_FORMATS    = 10;
    
    /**
     * Command of the ActionEvent fired at the end of every gotData, whether or not the buffer
     * could be parsed.
     */
    public static final String GOTDATA_COMPLETED = "DataBoundsChangedCompleted";
    
    /**
     * fStatus values exposed through getStatus; VariableView switches to its text viewer only for
     * STATUS_UNSUPPORTED and STATUS_NOT_2D.
     */
    protected static final int STATUS_INIT         = 0;
    protected static final int STATUS_OK           = 1;
    protected static final int STATUS_NONEXISTENT  = 2;
    protected static final int STATUS_UNSUPPORTED  = 3;
    protected static final int STATUS_TOO_LARGE    = 4;
    protected static final int STATUS_OUT_OF_SCOPE = 5;
    protected static final int STATUS_ERROR        = 6;
    protected static final int STATUS_EMPTY        = 7;
    protected static final int STATUS_NOT_2D       = 8;
    protected static final int STATUS_NO_VARIABLE  = 9;
    
    protected static final String[] SUPPORTED_FORMATS = {"short", "shortE", "shortG",
							 "long", "longE", "longG",
							 "hex", "bank", "+", "rational"
    };
    
    /**
     * Upper limit on rows times columns (65,536); larger numeric or type 1 variables get
     * STATUS_TOO_LARGE instead of fetched text.
     */
    protected static final int MAX_ELEMENTS = 64 * 1024;
							 
    private static final int NO_INDEX = -1;
    
    private static final String NEWLINE = System.getProperty("line.separator");
    
    private String      fName;
    private MLArrayRef  fRef;
    /**
     * A reference given by a caller that has not yet been replaced by its shared data copy;
     * refresh requests the copy and gotSharedDataCopy clears this field.
     */
    private MLArrayRef  fPendingRef;
    private int         fFormat;
    private int         fType;
    private int         fWidth;
    private int         fHeight;
    /**
     * fVarWidth/fVarHeight hold the variable's own size from the last gotRef, kept even when the
     * status is bad, while fWidth/fHeight are the table size and stay 0 unless the status is OK.
     */
    private int         fVarWidth;
    private int         fVarHeight;
    /**
     * Size before the last gotRef, used to decide whether a TableDataEvent reports new bounds or
     * only changed cells.
     */
    private int         fOldVarWidth;
    private int         fOldVarHeight;
    /**
     * False until the first gotData, which therefore always fires a bounds-change event.
     */
    private boolean     fFactorFixed = false;
    /**
     * Leading line of numeric text that ends in '*', kept apart from the cells; empty when there
     * is none.
     */
    private String      fFactor;
    private String[]    fData;
    /**
     * fStack is the stack recorded by the first lookup after a reset, and fCurStack is the latest
     * one reported.
     */
    private String      fStack;
    private String      fCurStack;
    
    private int         fStatus;
    
    private ActionListener fActionListener;
    
    
    public MatlabVariableData(String var) {
	super();
	fName       = var;
	fPendingRef = null;
	fRef        = null;
	
	fFormat     = FORMAT_SHORT_G;
	
	initialize();
	
    }
    
    
    public MatlabVariableData(MLArrayRef ref) {
	super();
	fPendingRef = ref;
	fRef        = null;
	fName       = null;
	
	fFormat     = FORMAT_SHORT_G;
	
	initialize();
	
    }
    
    /**
     * Every caller clears fRef before this, so fType starts at 0 until gotRef reads the real type;
     * clearing fCurStack makes the next refresh record a fresh reference stack.
     */
    private void initialize() {
	fType      = (fRef == null) ? 0 : fRef.getType();
	fWidth     = 0;
	fHeight    = 0;
	fVarWidth  = 0;
	fVarHeight = 0;
	fFactor    = "";
	fData      = null;
	fStack     = null;
	fCurStack  = null;
	
	fStatus = STATUS_INIT;
    }
    
    
    /**
     * Registration comes before refresh so the looper callbacks and later interest events reach
     * this object.
     */
    protected void registerInterests() {
	ArrayViewLooper.register(this);
	refresh();
    }
    
    
    protected void unregisterInterests() {
        ArrayViewLooper.unregister(this);
    }
    
    
    public void addActionListener(ActionListener listener) {
        fActionListener = AWTEventMulticaster.add(fActionListener, listener);
    }
    
    
    public void removeActionListener(ActionListener listener) {
        fActionListener = AWTEventMulticaster.remove(fActionListener, listener);
    }
    
    
    protected void fireActionEvent(String cmd) {
        if (fActionListener != null) {
            ActionEvent ae = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, cmd);
            fActionListener.actionPerformed(ae);
        }
    }
    
    
    public int getType() {
	return fType;
    }
    
    
    public String getVariableName() {
        return (fName != null) ? fName : "";
    }
    
    public void setVariableName(String s) {
	// an empty name means no variable
	if ((s != null) && (s.equals("")))
	    fName = null;
	else
	    fName = s;
    	// The old reference is disposed and all state reset before refresh, so a type, size or
    	// stack from the previous variable never mixes with the new lookup.
    	if (fRef != null) {
	    fRef.dispose();
	    fRef = null;
	}    
	initialize();
	refresh();
    }
    
    
    public MLArrayRef getVariableRef() {
        return fRef;
    }
    
    
    public void setVariableRef(MLArrayRef ref) {
        // The new reference is not adopted directly: it waits in fPendingRef while refresh asks
        // the looper for a shared data copy, which gotSharedDataCopy then installs.
        fName = null;
	if (fRef != null)
	    fRef.dispose();
	    
	fPendingRef = ref;
	fRef = null;
	initialize();
	refresh();
    }
    
    
    public int getFormat() {
	return fFormat;
    }
    
    
    public void setFormat(int format) {
	// Codes outside 0 to 9 are ignored without any refresh; a valid code refetches the text in the
	// new format.
	switch (format) {
	case FORMAT_SHORT:
	case FORMAT_SHORT_E:
	case FORMAT_SHORT_G:
	case FORMAT_LONG:
	case FORMAT_LONG_E:
	case FORMAT_LONG_G:
	case FORMAT_HEX:
	case FORMAT_BANK:
	case FORMAT_PLUS:
	case FORMAT_RATIONAL:
	    fFormat = format;
	    refresh();
	    break;
	}
    }
    
    
    public String getFactor() {
	return fFactor;
    }
    
    public String getStack() {
	return fStack;
    }
    
    
    public String getCurrentStack() {
	return fCurStack;
    }
    
    /**
     * @return preferred String size
     */
    protected int getStringSize() {
	
	// Example: type 1 cells "abc" and "a much longer entry" (19 characters) give 20, while numeric
	// cells all shorter than 7 characters keep the default 8.
	int size = (fType == 1) ? 15 : 8;
	
	if (fData != null) {
	    for (int i = 0; i < fData.length; i++) {
		if ((fData[i] != null) && (fData[i].length() + 1 > size))
		    size = fData[i].length() + 1;
	    }
	    return size;
	}
	else {
	    return size;
	}

    }
    
    
    protected int getStatus() {
	return fStatus;
    }
    
    
    // interface from TableData
    
    
    public Object getData(int row, int col) {
	// getIndex returns -1 outside the table, and fData may be missing or of another length between
	// fetches, so both are checked before reading.
	int index = getIndex(row, col);
	String s = null;
	if ((index != -1) && (fData != null) && (index < fData.length)) {
	    s = fData[index];
	}
	return s;
    }
    
    public void setData(int row, int col, Object in) {
	setData(row, col, in, null);
    }
    
    /**
     * Table rows and columns are 0-based while the expression is 1-based: row 0, col 2 gives
     * "x(1,3) = in;". Types 1 and 4 quote the text; the other types insert it as typed. Type 4
     * replaces the whole variable and ignores row and col. A null arrayview passes no frame on.
     */
    public void setData(int row, int col, Object in, ArrayView arrayview) {
	
	String expr = null;
	
	if (in instanceof String) {
	    if (fName != null) {
		switch(fType) {
		case 1:
		    expr = fName + "{" + (row + 1) + "," + (col + 1) + "} = '" +
		           StringUtils.quoteSingleQuotes((String) in) + "';";
		    break;
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		    expr = fName + "(" + (row + 1) + "," + (col + 1) + ") = " + in + ";";
		    break;
		case 4:
		    expr = fName + " = '" + StringUtils.quoteSingleQuotes((String) in) + "';";
		    break;
		}
		if (expr != null) {
		    ArrayViewLooper.eval(expr, (arrayview != null) ? arrayview.getFrame() : null);
		}
	    } else if (fRef != null) {
		// The reference path passes each 1-based subscript as a one-element double array, so row
		// 0, col 2 becomes subscripts 1 and 3.
		double indices1[] = new double[1];
		indices1[0] = row + 1;
		double indices2[] = new double[1];
		indices2[0] = col + 1;
		
		Object indices[] = new Object[2];
		indices[0] = indices1;
		indices[1] = indices2;
		
	        ArrayViewLooper.setValue(fRef, indices, (String) in, this,
				         (arrayview != null) ? arrayview.getFrame() : null);
	    }
	}
    }
    
    
    
    public void setPort(Object source, int repaintWidth, int repaintHeight, int columnWidth, int rowHeight) {
	// do nothing
    }
    
    public int getWidth() {
	    return fWidth;
    }
    
    public void setWidth(int width) {
	// do nothing - read only
    }
    
    protected int getVarWidth() {
	return fVarWidth;
    }
    
    protected void setVarWidth(int varWidth, ArrayView arrayview) {
	// Name path, for example a numeric width of 3 grown to 5 runs "x(:,end+1:5) = 0;" and shrunk
	// to 2 runs "x(:,2+1:end) = [];"; an unchanged width or an unhandled type runs nothing. The
	// new width is stored and announced before the looper reports back. The reference path needs a
	// non-null arrayview for its frame.
	if (fName != null) {
	    String s = null;
	    String pad = null;
	    
	    switch (fType) {
	    case 1:
		pad = "{''}";
		break;
	    case 3:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
		pad = "0";
		break;
	    }
	    if (pad != null) {
		if (varWidth > fVarWidth) {
		    s = fName + "(:,end+1:" + varWidth + ") = " + pad + ";";
		}
		else if (varWidth < fVarWidth) {
		    s = fName + "(:," + varWidth + "+1:end) = [];";
		}
	    }
	    if (s != null) {
		fVarWidth = varWidth;
		ArrayViewLooper.eval(s, null);
		
		// send TableDataEvent
		
		fWidth = varWidth;
		fireDataEvent(new TableDataEvent(fWidth, fHeight));
	    }
        } else if (fRef != null) {
            ArrayViewLooper.setVarWidth(fRef, varWidth, this, arrayview.getFrame());
        }
	
    }
    
    public int getHeight() {
	return fHeight;
    }
    
    public void setHeight(int height) {
	// do nothing - read only
    }
    
    protected int getVarHeight() {
	return fVarHeight;
    }
    
    protected void setVarHeight(int varHeight, ArrayView arrayview) {
	// Same scheme as setVarWidth along rows: height 2 grown to 4 runs "x(end+1:4,:) = 0;", padding
	// with "{''}" for type 1 instead of 0.
	if (fName != null) {
	    String s = null;
	    String pad = null;
	    
	    switch (fType) {
	    case 1:
		pad = "{''}";
		break;
	    case 3:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
		pad = "0";
		break;
	    }
	    if (pad != null) {
		if (varHeight > fVarHeight) {
		    s = fName + "(end+1:" + varHeight + ",:) = " + pad + ";";
		}
		else if (varHeight < fVarHeight) {
		    s = fName + "(" + varHeight + "+1:end,:) = [];";
		}
	    }
	    if (s != null) {
		fVarHeight = varHeight;
		ArrayViewLooper.eval(s, null);
		
		// send TableDataEvent
		
		fHeight = varHeight;
		fireDataEvent(new TableDataEvent(fWidth, fHeight));
	    }
	} else if (fRef != null) {
	    ArrayViewLooper.setVarHeight(fRef, varHeight, this, arrayview.getFrame());
	}
    }
    
    public void addRows(int row, int count) {
	// do nothing - read only
    }
    
    public void addColumns(int col, int count) {
	// do nothing - read only
    }
    
    public void removeRows(int row, int count) {
	// do nothing - read only
    }
    
    public void removeColumns(int col, int count) {
	// do nothing - read only
    }
    
    // some checks
    
    protected static String supportedType(MLArrayRef ref) {
	// Returns null when the variable can be shown and a status message otherwise. Sparse data is
	// refused first, type 4 is accepted at any size, type 1 also needs isCellStr, and numeric
	// types are refused above MAX_ELEMENTS.
	String message = null;
	if (ref.isSparse()) {
	    message = ArrayViewUtils.getResource("status.Unsupported");
	}
	else {
	    switch (ref.getType()) {
	    case 1:
		if (! ref.isCellStr())
		    message = ArrayViewUtils.getResource("status.Unsupported");
		else if (ref.getN() * ref.getM() > MAX_ELEMENTS)
		    message = ArrayViewUtils.getResource("status.TooLarge",
							 Integer.toString(MAX_ELEMENTS));
		break;
	    case 4:
		break;
	    case 3:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
		if (ref.getN() * ref.getM() > MAX_ELEMENTS)
		    message = ArrayViewUtils.getResource("status.TooLarge",
							 Integer.toString(MAX_ELEMENTS));
		break;
	    default:
		message = ArrayViewUtils.getResource("status.Unsupported");
	    }
	}
	
	return message;
    }
    
    
    // interface from Looper
    
    protected void gotStack(String stack, boolean stackOnly) {
	// Only a stackOnly call, the first refresh after a reset, records the reference stack; later
	// reports are compared with it, and a mismatch clears the table instead of looking the name up
	// in a different stack.
	if (stackOnly)
	    fStack = stack;
	    
	fCurStack = stack;
	if (! fCurStack.equals(fStack)) {
	    // out of scope
	    badStatus(STATUS_OUT_OF_SCOPE);
	    fireDataEvent(new TableDataEvent(fWidth, fHeight));
	}
	else {
	    ArrayViewLooper.getRef(this, fName);
	}
    }
    
    /**
     * Consumes the reply to getSharedDataCopy. The copy becomes fRef and is checked with dispose
     * false, because this object keeps it until setVariableName or setVariableRef disposes it.
     */
    protected void gotSharedDataCopy(MLArrayRef ref) {
	fPendingRef = null;
	if (ref != null) {
	    fRef = ref;
	    gotRef(fRef, true, false);
	}
	else {
	    // some problem
	    fRef = null;
	    badStatus(STATUS_ERROR);
	    fireDataEvent(new TableDataEvent(fWidth, fHeight));
	}
    }
    
    
    protected void gotRef(MLArrayRef ref, boolean exists, boolean dispose) {
	// what goes back to the panel depends on what happens and on the size of the matrix
	boolean fullDataChange = true;
	boolean dataBoundsChanged = true;
	
        // Old sizes are saved first so that both this method and gotData compare against the size
        // before this lookup.
        fOldVarWidth = fVarWidth;
        fOldVarHeight = fVarHeight;
	
	fVarWidth      = 0;
	fVarHeight     = 0;
	int status     = STATUS_OK;
	
	if (ref != null) {
	    fType = ref.getType();
	    
	    fVarWidth  = ref.getN();
	    fVarHeight = ref.getM();
	    
	    // Example: 3x4 before and 3x4 now leaves this false, so a failed status only repaints the
	    // cell range instead of resetting the bounds.
	    dataBoundsChanged = fVarHeight != fOldVarHeight || fVarWidth != fOldVarWidth;
	    
	    
	    if (ref.isSparse()) {
		badStatus(STATUS_UNSUPPORTED);
	    }
	    else {
		switch (fType) {
		case 1:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
	            
		    // Numeric and type 1 data must be 2-D with between 1 and MAX_ELEMENTS elements; 0
		    // elements gives STATUS_EMPTY.
		    int nDims = ref.getNDimensions();
		    if ( nDims != 2 ) {
			badStatus(STATUS_NOT_2D);
		    } else {
			int dimensions = ref.getM() * ref.getN();
			if (dimensions == 0) {
			    status = STATUS_EMPTY;
			}
			else if (dimensions > MAX_ELEMENTS) {
			    status = STATUS_TOO_LARGE;
			}
			
			// if everything is fine fetch data
			
			if (status == STATUS_OK) {
			    fStatus = STATUS_OK;
			    fWidth  = ref.getN();
			    fHeight = ref.getM();
			}
			else {
			    badStatus(status);
			}
		    }
		    break;
		// Type 4 must be 2-D with a single row, and it fills one 1x1 cell regardless of its column
		// count.
		case 4:
	            nDims = ref.getNDimensions();
		    if ( nDims != 2 ) {
			badStatus(STATUS_NOT_2D);
		    }
		    else if (ref.getM() != 1) {
			badStatus(STATUS_UNSUPPORTED);
		    }
		    else {
			fStatus = STATUS_OK;
			fWidth  = 1;
			fHeight = 1;
		    }
		    break;
		default:
		    badStatus(STATUS_UNSUPPORTED);
		}
	    
	        if ((fWidth == 0) || (fHeight == 0)) {
		    fData = null;
	        }
	    
	        if (fStatus == STATUS_OK) {
		    // SUPPORTED_FORMATS[fFormat] picks the text format, and the dispose flag is handed on
		    // with the request instead of being acted on here.
		    ArrayViewLooper.getData(this, ref, SUPPORTED_FORMATS[fFormat], dispose);
		
		    // the fireDataEvent comes from gotData
		    fullDataChange = false;
	        }
	        else {
		    // if status != STATUS_OK send TableDataEvent and dispose ref
		    if (dispose)
			ref.dispose();
	        }
	    }
	} else if (exists) {
	    // A null reference counts as unsupported when the looper reports that the variable exists,
	    // and as nonexistent otherwise.
	    badStatus(STATUS_UNSUPPORTED);
	}
	else {
	    badStatus(STATUS_NONEXISTENT);
	}
		
	
	// Reached whenever no data request was made; a bounds change fires a whole-table event,
	// otherwise a (0,0,width,height) cell-range event.
	if (fullDataChange) {
	    if (dataBoundsChanged)
		fireDataEvent(new TableDataEvent(fWidth, fHeight));
	    else
		fireDataEvent(new TableDataEvent(0, 0, fWidth, fHeight));
	}
    }
    
    
    protected void gotData(String buffer) {
	boolean dataBoundsChanged = true;
	
	if (buffer != null) {
	    // Cells are stored column-major to match getIndex, and the array is reused when its length
	    // already equals width times height.
	    int numElements = fWidth * fHeight;
	    dataBoundsChanged = fWidth != fOldVarWidth || fHeight != fOldVarHeight;
	    
	    if ((fData == null) || (fData.length != numElements))
		fData = new String[numElements];
		
	    switch (fType) {
	    case 1:
		fFactor = "";
		StringTokenizer st = new StringTokenizer(buffer, NEWLINE);
		// Each line fills one cell; lines beyond the cell count are ignored, and missing lines
		// leave those cells as they were.
		for (int index = 0; st.hasMoreTokens() && index < fData.length;) {
		    String s = st.nextToken();

		    // drop the trailing character
		    fData[index++] = s.substring(0, s.length() - 1);
		}
		break;
	    
	    case 3:
	    case 6:
	    case 7:
	    case 8:
	    case 9:
	    case 10:
	    case 11:
	    case 12:
	    case 13:
	    case 14:
	    case 15:
		// Only the first line may be a factor: if it ends in '*' it is stored trimmed and takes no
		// cell, otherwise it becomes the first cell. Example: lines "1.0e+03 *", "1.5", "2.0" give
		// factor "1.0e+03 *" and cells "1.5" and "2.0".
		boolean isfFactor = true;
		int index = 0;
		st = new StringTokenizer(buffer, NEWLINE);
		while (st.hasMoreTokens() && index < fData.length) {
		    String s = st.nextToken();
		    if (isfFactor) {
			if (s.endsWith("*")) {
			    fFactor = s.trim();
			}
			else {
			    fFactor = "";
			    fData[index++] = compact(s);
			}
			isfFactor = false;
		    }
		    else {
			fData[index++] = compact(s);
		    }
		}
		break;
		
	    case 4:
		
		fFactor = "";
		st = new StringTokenizer(buffer, NEWLINE);
		// Type 4 keeps only the first line, in the single cell that gotRef set up.
		if (st.hasMoreTokens()) {
		    fData[0] = st.nextToken();
		}
		break;
	    } 
	} else {
			
	    // some problem
	    
            if (fType == 1) {
	        // problem interpreting cellStr 
		badStatus(STATUS_UNSUPPORTED);
	    } else if (fType == 4) {
                badStatus(STATUS_UNSUPPORTED);
            } else {
                badStatus(STATUS_ERROR);
	    }    
	}
	
	    
	// The first gotData, or one after a size change, sends a bounds event; later updates at the
	// same size send a cell-range event.
	if (!dataBoundsChanged && fFactorFixed)
	    fireDataEvent(new TableDataEvent(0, 0, fWidth, fHeight));
	else	
	    fireDataEvent(new TableDataEvent(fWidth, fHeight));
	    
	fFactorFixed = true;
	
	fireActionEvent(GOTDATA_COMPLETED);
    }
    
    
    protected void gotInterest(int events) {
	if (fName != null) {
	    // Integer.MIN_VALUE rechecks the stack without recording a new one. Any other event
	    // refetches the reference unless the variable is out of scope, so only a stack check can
	    // bring it back.
	    switch (events) {
	    case Integer.MIN_VALUE:
		ArrayViewLooper.getStack(this, false);
		break;
	    
	    default:
    	        if (fStatus != STATUS_OUT_OF_SCOPE) {
		    ArrayViewLooper.getRef(this, fName);
		}
		break;
	    }
	}
    }
    
    
    private void refresh() {
	// A name takes precedence over a pending reference, which takes precedence over an installed
	// one; a null fCurStack after initialize makes this stack request record the reference stack.
	if (fName != null)
	    ArrayViewLooper.getStack(this, fCurStack == null);
	else if (fPendingRef != null)
	    ArrayViewLooper.getSharedDataCopy(this, fPendingRef);
	else if (fRef != null) 
	    gotRef(fRef, true, false);
	else {
	    badStatus(STATUS_NO_VARIABLE);
	    fireDataEvent(new TableDataEvent(fWidth, fHeight));
	}
    }
    
    
    /*
     * Compact a scalar fData string
     */
    private static final String compact(String s) {
	// Collapses runs of spaces and trims both ends, so "  1.5   -2.0 " becomes "1.5 -2.0"; an
	// all-space string yields no tokens and is returned unchanged.
	StringTokenizer st = new StringTokenizer(s, " ");
	String output = s;
	for (int index = 0; st.hasMoreTokens(); index++) {
	    if (index == 0)
		output = st.nextToken();
	    else
		output = output + " " + st.nextToken();
	}
	return output;
    }
	
    
    /**
     * Resets only the table state: fVarWidth/fVarHeight keep the variable size, and the caller
     * must fire the TableDataEvent.
     */
    private void badStatus(int status) {
	fStatus    = status;
	fData      = null;
	fFactor    = "";
	fWidth     = 0;
	fHeight    = 0;
    }
    
    
    private int getIndex(int row, int col) {
        
	int index = NO_INDEX;
	// Example: with 3 rows, row 1 col 2 maps to 2*3+1 = 7, in column-major order.
	if ((row >= 0) && (row < fHeight) && (col >= 0) && (col < fWidth)) {
	    index = col * fHeight + row;
	}
	return index;
    }
}
