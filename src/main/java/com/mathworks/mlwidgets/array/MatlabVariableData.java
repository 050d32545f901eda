/*
 * Presents one MATLAB variable, found by name or by array ref, as a 2-D table of strings for a
 * Swing table. refresh starts a chain of requests through ArrayLooper: a named variable fetches
 * the stack first, gotStack asks for the ref, gotRef checks type and size and asks for formatted
 * text, and gotData splits that text into start and end offsets into one string. getValueAt reads
 * those offsets in column-major order. Edits and resizes go back as MATLAB assignment commands
 * built from the name, or through ArrayLooper ref calls when there is only a ref. Status, sizes
 * and offsets are shared state that initialize and badStatus reset; table events are posted to the
 * event dispatch thread.
 */
package com.mathworks.mlwidgets.array;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.util.StringUtils;

import java.awt.AWTEventMulticaster;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

public class
MatlabVariableData extends AbstractTableModel
{    
    /**
     * The FORMAT_* values index SUPPORTED_FORMATS, so their order must match that array; setFormat
     * accepts only 0 through 9.
     */
    public static final int     FORMAT_SHORT        = 0;    // do not change!
    public static final int     FORMAT_SHORT_E      = 1;
    public static final int     FORMAT_SHORT_G      = 2;
    public static final int     FORMAT_LONG         = 3;
    public static final int     FORMAT_LONG_E       = 4;
    public static final int     FORMAT_LONG_G       = 5;
    public static final int     FORMAT_HEX          = 6;
    public static final int     FORMAT_BANK         = 7;
    public static final int     FORMAT_PLUS         = 8;
    public static final int     FORMAT_RATIONAL     = 9;
    
    /**
     * Equals the number of FORMAT_* constants and the length of SUPPORTED_FORMATS.
     */
    public static final int     NUM_FORMATS         = 10;
    
    /**
     * Action command of the event fired at the end of gotData, except when gotData returns early
     * because the data is too large.
     */
    public static final String  GOTDATA_COMPLETED   = "DataBoundsChangedCompleted";
    
    /**
     * fStatus holds one of these values; gotRef, gotData, refresh and gotSharedDataCopy set them,
     * mostly through badStatus.
     */
    protected static final int STATUS_INIT          = 0;    // haven't asked for data yet
    protected static final int STATUS_OK            = 1;    // got data, everything ok
    protected static final int STATUS_NONEXISTENT   = 2;    // variable does not exist
    protected static final int STATUS_UNSUPPORTED   = 3;    // variable type is not supported
    protected static final int STATUS_TOO_LARGE     = 4;    // variable has too many elements
    protected static final int STATUS_OUT_OF_SCOPE  = 5;    // variable is out of scope
    protected static final int STATUS_ERROR         = 6;    // some problem occurred
    protected static final int STATUS_EMPTY         = 7;    // variable has no elements
    protected static final int STATUS_NOT_2D        = 8;    // variable isn't a 2D matrix
    /**
     * Set by refresh when the model has no name, no pending ref and no ref.
     */
    protected static final int STATUS_NO_VARIABLE   = 9;  
    
    /**
     * gotRef passes the entry at the chosen format index to ArrayLooper.getData, after mapping
     * "short" to "shortG" and "long" to "longG".
     */
    public static final String SUPPORTED_FORMATS[] = { "short", "shortE", "shortG", 
                                                       "long", "longE", "longG", 
                                                       "hex", "bank", "+", "rational" };
        
    /**
     * Limit on M*N checked in supportedType, gotRef and gotData; the power is computed as a double
     * and then truncated to int.
     */
    protected static final int MAX_ELEMENTS =
        new Double(Math.pow(2,19)).intValue(); // 2^19 = 524288 elements
        
    /**
     * Returned by getIndex for a cell outside the table, which makes getValueAt return null.
     */
    private static final int NO_INDEX = -1;
    /**
     * Separator used to split cell and char data; numeric data is split on '\n' instead.
     */
    private static final String NEWLINE = System.getProperty("line.separator");
    
    private String          fName;          // variable name
    private MLArrayRef      fRef;           // ref. to current array 
    /**
     * Held from the constructor or setVariableRef until gotSharedDataCopy clears it; while it is
     * set and there is no name, refresh asks for a shared data copy.
     */
    private MLArrayRef      fPendingRef;    // ref. to array in process of copying
    private int             fFormat;
    private int             fType;          // type of current array
    /**
     * Row and column counts reported to the table; zero after badStatus and 1 by 1 for a char row,
     * so they can differ from fVarWidth and fVarHeight.
     */
    private volatile int    fWidth;         // width of table
    private volatile int    fHeight;        // height of table
    /**
     * Sizes read from the ref in gotRef; the fOld* pair keeps the previous sizes so gotRef and
     * gotData can tell whether the table shape changed.
     */
    private int             fVarWidth;      // var 'N'
    private int             fVarHeight;     // var 'M'
    private int             fOldVarWidth;
    private int             fOldVarHeight;
    private String          fFactor;        // common scale factor written ahead of the data
    
    /**
     * Offsets into fBigString, one entry per element in column-major order, so element (row,
     * column) is at column * fHeight + row.
     */
    private int             fStarts[];      // position in fBigString
    private int             fEnds[];
    
    private String          fBigString;     // big string
        
    /**
     * fStack is written only on the first gotStack after a reset, fCurStack on every call.
     */
    private String          fStack;         // stack as of last 'getStack'
    private String          fCurStack;      // stack as of last activity
    
    private int             fStatus;        // status of last update; one of the STATUS_* values
       
    private ActionListener  fActionListener;
    
    /**
     * Passed to ArrayLooper.eval and the ref setters; both constructors set it to null and nothing
     * else in this class assigns it.
     */
    private Frame fBogusFrame;
    
    public
    MatlabVariableData(String name)
    {
        fBogusFrame = null;
        
        fName = name;
        fPendingRef = null;
        fRef = null;
        
        // Every new model starts in short G format.
        fFormat = FORMAT_SHORT_G;
        // initialize clears fCurStack, so the first refresh asks for the stack with first_time
        // true.
        initialize();
        // Registers with ArrayLooper and calls refresh, so data is requested while the object is
        // still being built.
        registerInterests();
    }
    
    public
    MatlabVariableData(MLArrayRef ref)
    {
        fBogusFrame = null;
        
        // The ref is only held as pending; refresh asks ArrayLooper for a shared data copy and the
        // copy becomes fRef in gotSharedDataCopy.
        fPendingRef = ref;
        fRef = null;
        fName = null;
        
        fFormat = FORMAT_SHORT_G;
        initialize();
        registerInterests();
    }
    
    private void
    initialize()
    {
        // Every caller sets fRef to null before calling here, so the type starts at 0 until gotRef
        // reads it from a ref.
        fType = fRef == null ? 0 : fRef.getType();
            // if there's no ref, there's no type
        fWidth = 0;
        fHeight = 0;
        fVarWidth = 0;
        fVarHeight = 0;
        
        
        fFactor = "";
        fStarts = null;
        fEnds = null;
        fStack = null;
        fCurStack = null;
        // Stays STATUS_INIT until the first reply sets a status.
        fStatus = STATUS_INIT;
    } // initialize
    
    
    protected void
    registerInterests()
    {
        // The ArrayLooper registration lasts until cleanup calls unregisterInterests.
        ArrayLooper.register( this );
        
        refresh();
    }
    
    protected void
    unregisterInterests()
    {
        ArrayLooper.unregister( this ); 
    }
    
    public void 
    cleanup()
    {
        unregisterInterests();
    }
    
    public void
    addActionListener( ActionListener listener )
    {
        // AWTEventMulticaster chains the listeners so fireActionEvent reaches all of them with one
        // call.
        fActionListener = AWTEventMulticaster.add( fActionListener, listener );
    } // addActionListener


    public void
    removeActionListener( ActionListener listener )
    {
        fActionListener = AWTEventMulticaster.remove( fActionListener, listener );
    } // removeActionListener


    protected void
    fireActionEvent( String command )
    {
        // With no listener registered, no event object is built.
        if ( fActionListener != null )
        {
            ActionEvent new_event = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, command );
            fActionListener.actionPerformed( new_event );
        }
    } // fireActionEvent

    
    public int
    getType()
    {
        return fType;
    }
    
    public String
    getVariableName()
    {
        // Returns an empty string rather than null when the model works from a ref or has no
        // variable.
        return fName != null ? fName : "";
    }

    public void
    setVariableName( String name )
    {
        // An empty name is treated as no name; refresh then falls back to a pending ref if one is
        // set, or reports STATUS_NO_VARIABLE.
        if ( ( name != null ) && ( name.equals( "" ) ) )
            fName = null;
        else
            fName = name;
        
        // The old ref is disposed and cleared before initialize, which reads fRef.
        if ( fRef != null )
        {
            fRef.dispose();
            fRef = null;
        }
        
        initialize();
        refresh();
    }
    
    public MLArrayRef
    getVariableRef()
    {
        return fRef;
    }
    
    public void
    setVariableRef( MLArrayRef ref )
    {
        // Clearing the name makes refresh take the shared data copy branch for the new ref.
        fName = null;
        if ( fRef != null )
            fRef.dispose();
        fPendingRef = ref;
        fRef = null;

        initialize();
        refresh();
    }

    public int
    getFormat()
    {
        return fFormat;
    }

    public void
    setFormat( int format )
    {
        // A value outside 0 through 9 changes nothing and triggers no refresh.
        switch ( format )
        {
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
                // Asks for the data again so the table shows the new format.
                refresh();
                break;
        }
    }

        
    public String 
    getFactor()
    {
        return fFactor;
    }
    
        
    public String
    getStack()
    {
        return fStack;
    }
    
    public String
    getCurrentStack()
    {
        return fCurStack;
    }


    protected int
    getStringSize()
    {
        // Column width in characters: at least 15 for cells and 8 otherwise, or the longest
        // element plus one space. For example, start 4 and end 12 give 9 + 1 = 10, which beats 8.
        int max_len = fType == 1 ? 15 : 8;  // type 1: cell
        
        if ( fStarts != null )
        {
            for ( int i = 0; i < fStarts.length; i++ )
            {
                int len = fEnds[ i ] - fStarts[ i ] + 1;
                    
                len++;  // leave room for one space
                
                if ( len > max_len )
                    max_len = len;
            }
            return max_len;
        } 
        else
        {
            return max_len;
        }
    }


    protected int
    getStatus()
    {
        return fStatus;
    }
    
    // ==================================================================================
    // TABLE MODEL INTERFACE
    // ----------------------------------------------------------------------------------    
    public Object
    getValueAt(int row, int column)
    {
         // Returns null when the cell is outside the table or no data has been parsed yet;
         // otherwise the trimmed text between the two offsets.
         int index = getIndex( row, column );
         String data_string = null;
         
         if ( ( index != NO_INDEX ) && ( fStarts != null ) && ( fBigString != null ) &&
          ( index < fStarts.length ) )
         {
            // We have data...
            data_string = fBigString.substring( fStarts[ index ], fEnds[ index ] ).trim();
         }
         
         return data_string;
    }    


    public String 
    getColumnName(int column)
    {
        // Column headers are 1-based, like MATLAB indices.
        return Integer.toString( column + 1 );
    }
    
    
    public void 
    setData(int row, int column, Object data)
    {
        String command = null;
        
        // Only String input can be written back; anything else is dropped.
        if ( !( data instanceof String ) )
            return;
        
        
        // A named variable is edited by evaluating a MATLAB assignment; a ref-only model passes
        // 1-based indices to ArrayLooper.setValue.
        if ( fName != null )
        {
            switch ( fType )
            {
                // logical and numeric classes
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
                    // Empty input leaves numeric cells unchanged. For example, name x, row 0,
                    // column 2 and data "5" build "x(1,3) = 5;".
                    if ( !data.equals( "" ) )
                    {
                        command = new StringBuffer()
                            .append( fName ).append( "(" )
                            .append( row + 1 ).append( "," ).append( column + 1 )
                            .append( ") = " ).append( data ).append( ";" ).toString();
                    }
                    break;
                    
                // A char variable is one row shown as one cell, so the whole string is replaced
                // whatever the row and column; the text goes through StringUtils.quoteSingleQuotes
                // before it is placed between quotes.
                case 4:     // char
                    command = new StringBuffer()
                        .append( fName ).append( " = '" )
                        .append( StringUtils.quoteSingleQuotes( (String)data ) )
                        .append( "';" ).toString();
                    break;
                    
                // For example, name c, row 1, column 0 and data "ab" build "c{2,1} = 'ab';".
                case 1:     // cell
                    command = new StringBuffer()
                        .append( fName ).append( "{" )
                        .append( row + 1 ).append( "," ).append( column + 1 ).append( "} = '" )
                        .append( StringUtils.quoteSingleQuotes( (String)data ) )
                        .append( "';" ).toString();
                    break;
            }
            
            // Types not listed above, such as type 2, build no command, so nothing is evaluated.
            if ( command != null )
                ArrayLooper.eval( command, fBogusFrame );
        }
        else if ( fRef != null )
        {
            // Each index is a one-element double array holding the 1-based position; the row array
            // comes first.
            double[] row_indices = new double[] { row + 1 };
            double[] column_indices = new double[] { column + 1 };
            
            Object indices[] = new Object[] { row_indices, column_indices };
            
            ArrayLooper.setValue( fRef, indices, (String)data, this, fBogusFrame );
        }
    }
    
    public void
    setValueAt( Object data, int row, int column )
    {        
        // Table edits arrive here and go through setData.
        setData( row, column, data );
    }
    
    public int 
    getColumnCount()
    {
        return fWidth;
    }
    

    protected int
    getVarWidth()
    {
        return fVarWidth;
    }
    
    
    protected void 
    setVarWidth(int varwidth)
    {
        // For a named variable, builds a command that pads new columns with 0 (numeric) or {''}
        // (cell), or deletes extra columns. For example, x with 3 columns and varwidth 5 gives
        // "x(:,end+1:5) = 0;", and varwidth 2 gives "x(:,2+1:end) = [];". An equal width or a char
        // type builds no command and changes nothing.
        if ( fName != null )
        {
            String command = null;
            String empty_value = null;
            
            switch ( fType )
            {
                // logical and numeric classes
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
                    empty_value = "0";
                    break;
                    
                case 1:     // cell
                    empty_value = "{''}";
                    break;       
            }
            
            if ( empty_value != null )
            {      
                if ( varwidth > fVarWidth )
                    command = new StringBuffer()
                        .append( fName ).append( "(:,end+1:" ).append( varwidth ).append( ") = " )
                        .append( empty_value ).append( ";" ).toString();
                else if ( varwidth < fVarWidth )
                    command = new StringBuffer()
                        .append( fName ).append( "(:," ).append( varwidth ).append( "+1:end) = [];" )
                        .toString();
            }
            
            if ( command != null )
            {
                // The sizes are updated and a structure event is posted right away, without
                // waiting for a reply.
                fVarWidth = varwidth;
                ArrayLooper.eval( command, (Frame)null );
                
                fWidth = varwidth;
                fireTableStructureChangedAsync();
            }
        }
        else if ( fRef != null )
        {
            // A ref-only model leaves the resize to ArrayLooper.
            ArrayLooper.setVarWidth( fRef, varwidth, this, fBogusFrame );
        }
    }
    
    public int 
    getRowCount()
    {
        return fHeight;
    }
    
   
    public int 
    getVarHeight()
    {
        return fVarHeight;
    }
    
    
    protected void 
    setVarHeight( int varheight )
    {
        // Works like setVarWidth along rows. For example, a cell c with 2 rows and varheight 4
        // gives "c(end+1:4,:) = {''};", and varheight 1 gives "c(1+1:end,:) = [];".
        if ( fName != null )
        {
            String command = null;
            String empty_value = null;
            
            switch ( fType )
            {
                // logical and numeric classes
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
                    empty_value = "0";
                    break;
                    
                case 1:     // cell
                    empty_value = "{''}";
                    break;       
            }
            
            if ( empty_value != null )
            {      
                if ( varheight > fVarHeight )
                    command = new StringBuffer()
                        .append( fName ).append( "(end+1:" ).append( varheight ).append( ",:) = " )
                        .append( empty_value ).append( ";" ).toString();
                else if ( varheight < fVarHeight )
                    command = new StringBuffer()
                        .append( fName ).append( "(" ).append( varheight ).append( "+1:end,:) = [];" )
                        .toString();
            }
            
            if ( command != null )
            {
                fVarHeight = varheight;
                ArrayLooper.eval( command, (Frame)null );
                
                fHeight = varheight;
                fireTableStructureChangedAsync();
            }
        }
        else if ( fRef != null )
        {
            ArrayLooper.setVarHeight( fRef, varheight, this, fBogusFrame );
        }
    }


    /**
     * Check if this type is supported, and return a localized string, or null if
     * it's OK.
     */
    protected static String
    supportedType( MLArrayRef ref )
    {
        String status = null;
        
        // Any sparse array is unsupported, whatever its type.
        if ( ref.isSparse() )
        {
            status = ArrayUtils.getResource( "status.Unsupported" );
        }
        else
        {
            switch ( ref.getType() )
            {
                // logical and numeric classes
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
                    // For example, a 1000 by 1000 array has 1,000,000 elements, which exceeds
                    // 524288 and gives the too-large message.
                    if ( ( ref.getN() * ref.getM() ) > MAX_ELEMENTS )
                        status = ArrayUtils.getResource( "status.TooLarge", Integer.toString( MAX_ELEMENTS ) );
                    break;
                    
                case 1:     // cell
                    // A cell is supported only when ref.isCellStr() is true, and then only up to
                    // MAX_ELEMENTS.
                    if ( !ref.isCellStr() )
                        status = ArrayUtils.getResource( "status.Unsupported" );
                    else if ( ( ref.getN() * ref.getM() ) > MAX_ELEMENTS )
                        status = ArrayUtils.getResource( "status.TooLarge", Integer.toString( MAX_ELEMENTS ) );
                    break;
                    
                case 4:
                    // char type is implicitly supported
                    break;
                    
                default:
                    status = ArrayUtils.getResource( "status.Unsupported" );
            }
        }
        
        return status;
    } // supportedType


    

    // ==================================================================================
    // ACCESSOR FUNCTIONS
    // ----------------------------------------------------------------------------------
    protected void
    gotStack( String stack, boolean first_time )
    {
        // refresh passes first_time true only while fCurStack is null, and gotInterest passes
        // false, so fStack keeps the stack from the first lookup after a reset.
        if ( first_time )
            fStack = stack;
        
        fCurStack = stack;
        
        // Follow up and get the ref of the new variable
        ArrayLooper.getRef( this, fName );
    }

    
    protected void
    gotSharedDataCopy( MLArrayRef ref )
    {
        // The pending ref is cleared whether or not the copy succeeded.
        fPendingRef = null;
        
        if ( ref != null )
        {
            fRef = ref;
            // The copy is treated as having a stack, and its type is not checked.
            gotRef( fRef, true, false );            
        }
        else // ref == null
        {
            fRef = null;
            // A failed copy leaves an empty table with STATUS_ERROR, and a structure event is
            // posted so the view updates.
            badStatus( STATUS_ERROR );
            fireTableStructureChangedAsync();
        }
    }

    
    // Sets the type and var size from the ref and requests its data
    protected void
    gotRef( MLArrayRef ref, boolean have_stack, boolean check_type )
    {
		// Stays true unless data is requested, because gotData posts the table events in that
		// case.
		boolean fire_structure_update = true;
        
        // The previous sizes are saved before they are reset, for the comparison here and in
        // gotData.
        fOldVarWidth = fVarWidth;
        fOldVarHeight = fVarHeight;

        boolean dimensions_changed = true;
        
        fVarWidth = 0;
        fVarHeight = 0;
        
        if ( ref != null )
        {
            fType = ref.getType();
            
            fVarWidth = ref.getN(); 
            fVarHeight = ref.getM();
            
            // For example, a 3 by 4 array that is still 3 by 4 after an update gets a data event
            // instead of a structure event.
            if ( ( fVarHeight == fOldVarHeight ) && ( fVarWidth == fOldVarWidth ) )
                dimensions_changed = false;
            
            if ( ref.isSparse() )
            {
                badStatus( STATUS_UNSUPPORTED );
            }
            else
            { 
                switch ( fType )
                {
                    // cell, logical and numeric classes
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
                        // Arrays with more than two dimensions are rejected before their size is
                        // checked.
                        if ( ref.getNDimensions() != 2 )
                        {
                            badStatus( STATUS_NOT_2D );
                            break;
                        }
                    
                        int num_elements = ref.getM() * ref.getN();
                        int my_status = STATUS_OK;
                        
                        // A 0 by 5 array gives STATUS_EMPTY; over MAX_ELEMENTS gives
                        // STATUS_TOO_LARGE; both go through badStatus and clear the table.
                        if ( num_elements == 0 )
                            my_status = STATUS_EMPTY;
                        else if ( num_elements > MAX_ELEMENTS )
                            my_status = STATUS_TOO_LARGE;
                        
                        if ( my_status == STATUS_OK )
                        {
                            // Only this path sets the table size from the ref for numeric and cell
                            // arrays.
                            fStatus = STATUS_OK;
                            fWidth = ref.getN();
                            fHeight = ref.getM();
                        }
                        else
                        {
                            badStatus( my_status );
                        }
                        break;
                        
                    // Type 2 reports OK but has no offsets; fWidth and fHeight are left as they
                    // were.
                    case 2:
                        fStatus = STATUS_OK;
                        fStarts = null;
                        fEnds = null;
                        break;
                        
                    case 4:     // char
                        if ( ref.getNDimensions() != 2 )  
                        {
                            badStatus( STATUS_NOT_2D );
                            break;
                        }
                        // Only a single-row char array is shown, as one cell.
                        if ( ref.getM() != 1 )
                        {
                            badStatus( STATUS_UNSUPPORTED );
                            break;
                        }
                        fStatus = STATUS_OK;
                        fWidth = 1;
                        fHeight = 1;
                    break;
                    
                    default:
                        badStatus( STATUS_UNSUPPORTED );
                        break;
                }

                // A table with no rows or columns keeps no offsets.
                if ( ( fWidth == 0 ) || ( fHeight == 0 ) )
                {
                    fStarts = null;
                    fEnds = null;
                }

                if ( fStatus == STATUS_OK )
                {
                    // For example, fFormat 0 (short) is sent as "shortG" and fFormat 3 (long) as
                    // "longG"; all other formats pass through unchanged.
                    int format = fFormat != FORMAT_SHORT ? fFormat : FORMAT_SHORT_G;
                    
                    if ( format == FORMAT_LONG )
                        format = FORMAT_LONG_G;
                    
                    ArrayLooper.getData( this, ref, SUPPORTED_FORMATS[ format ], check_type );
                    
                    fire_structure_update = false;  // events are fired later from gotData
                }
                else if ( check_type )
                {
                    ref.dispose();
                }
            }
        }

        else // ref == null
        {
            if ( have_stack )
                badStatus( STATUS_UNSUPPORTED );
                // if the variable is in scope but there is no ref, it's unsupported
            else
                badStatus( STATUS_NONEXISTENT );
        }
        
        // A change of variable size replaces the table structure; otherwise only the cell values
        // are refreshed.
        if ( fire_structure_update )
        {
            if ( dimensions_changed )
                fireTableStructureChangedAsync();  
            else
                fireTableDataChangedAsync();
        }
    } // gotRef


    protected void
    gotData( String data )
    {
        // The reply text is kept whole and read later through the offsets built below.
        fBigString = data;
        
        boolean fire_structure_update = false;
        
        if ( fBigString != null )
        {
            int size = fWidth * fHeight;
            // Compares the table size set in gotRef with the variable size saved before it; for
            // example, 2 by 2 after 2 by 3 gives a structure event.
            boolean dimensions_changed = ( fWidth != fOldVarWidth ) || ( fHeight != fOldVarHeight );
            fire_structure_update = dimensions_changed;
            
            // Returns without any table event and without GOTDATA_COMPLETED.
            if ( size > MAX_ELEMENTS )
            {
                badStatus( STATUS_TOO_LARGE );
                return; // no event
            }
             
            // The offset arrays are reused when the element count has not changed.
            if ( ( fStarts == null ) || ( fStarts.length != size ) )
            {
                fStarts = new int[ size ];  
                fEnds = new int[ size ];
            }
        
            switch ( fType )
            {
                // logical and numeric classes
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
                
                    int i = 0;

                    fFactor = "";
                    fStarts[ i ] = 0;
                    
                    // Elements are separated by '\n'. When the first line ends in '*', it is a
                    // common scale factor and the elements start after it. For example, "1.0e+03
                    // *\n1.5\n2.0" gives factor "1.0e+03 *", start 10 and end 13 for the first
                    // element.
                    int new_line_position = fBigString.indexOf( '\n' );
                    if ( new_line_position != -1 )
                    {
                        if ( fBigString.charAt( new_line_position - 1 ) == '*' )
                        {
                            fFactor = fBigString.substring( 0, new_line_position ).trim();
                            fStarts[ i ] = new_line_position + 1;
                        }
                    }

                    for(; i < size-1; i++ )
                    {
                        fEnds[ i ] = fBigString.indexOf( '\n', fStarts[ i ] );
                        fStarts[ i + 1 ] = fEnds[ i ] + 1;
                    }

                    // The last element runs to the last character of the string.
                    fEnds[ size-1 ] = fBigString.length() - 1;
                    break;
                    
                case 1:     // cell
                    fFactor = "";
                    
                    // One string per line in column-major order, each followed by one character
                    // that is not part of it. For example, "ab \ncd \n" gives starts {0, 4} and
                    // ends {2, 6}.
                    int line_start = 0;
                    for ( int j = 0; j < size; j++ )
                    {
                        int line_end = fBigString.indexOf( NEWLINE, line_start );
                        if ( line_end == -1 )
                            line_end = fBigString.length();
                        fStarts[ j ] = line_start;
                        fEnds[ j ] = line_end - 1;
                        line_start = line_end + NEWLINE.length();
                    }
                    break;
                    
                case 4:     // char
                    fFactor = "";
                    // Char data is one element, so the arrays are replaced with length 1 whatever
                    // their earlier size.
                    fStarts = new int[ 1 ];
                    fEnds = new int[ 1 ];    
                    
                    // first_index is the separator before the last one. With "\n" as separator,
                    // "ab\ncd\n" gives last 5 and first 2, so start 3 and end 5 select "cd".
                    int last_index = fBigString.lastIndexOf( NEWLINE );
                    int first_index = fBigString.lastIndexOf( NEWLINE, last_index - 1 );
                    
                    // case for fBigString being a string w/o a newline or w/ a newline at the end of the string...
                    if ( last_index == -1 )
                    {
                        fStarts[ 0 ] = 0;
                        fEnds[ 0 ] = fBigString.length();
                    }
                    
                    else if ( last_index == fBigString.length() - 1 )
                    {
                        fStarts[ 0 ] = first_index + 1;
                        fEnds[ 0 ] = last_index;
                    }
                    
                    else
                    {
                        // With text after the last separator, the element runs from that separator
                        // to the end, and getValueAt trims the separator.
                        fStarts[ 0 ] = last_index;
                        fEnds[ 0 ] = fBigString.length();
                    }
                    break;     
            }
        }
        else // data == null
        {
            // With no data, a cell keeps its status but loses its offsets, a char becomes
            // unsupported, and other types get STATUS_ERROR; the events below are still posted.
            if ( fType == 1 )   // cell
            {
                fStarts = null;
                fEnds = null;
            }
            else if ( fType == 4 )  // char
            {
                badStatus( STATUS_UNSUPPORTED );
            }
            else
            {
                badStatus( STATUS_ERROR );
            }
        }

        // Listeners hear GOTDATA_COMPLETED after the table event has been queued, but possibly
        // before the table itself has processed it.
        if ( fire_structure_update )
            fireTableStructureChangedAsync();
        else
            fireTableDataChangedAsync();
        
        fireActionEvent( GOTDATA_COMPLETED );        
    } // gotData
    
    
    private void
    fireTableStructureChangedAsync()
    {
        // invokeLater queues the event, so table listeners run on the event dispatch thread
        // whichever thread called this.
        SwingUtilities.invokeLater( new FireTableEventAsync( FireTableEventAsync.STRUCTURE_CHANGED ) );
    }
    
    
    private void
    fireTableDataChangedAsync()
    {
        SwingUtilities.invokeLater( new FireTableEventAsync( FireTableEventAsync.DATA_CHANGED ) );      
    }
    

    // Fires a table model event on the event dispatch thread
    class FireTableEventAsync implements Runnable
    {
        public static final int STRUCTURE_CHANGED = 0;
        public static final int DATA_CHANGED = 1;
        
		/**
		 * Selects which event run fires; it hides the outer class's fType.
		 */
		private int fType = -1;
        
        public 
        FireTableEventAsync( int type )
        {
			fType = type;
        }
        
        public void 
        run()
        {
			// A value other than the two constants fires nothing.
			switch ( fType )
			{
				case STRUCTURE_CHANGED:
					MatlabVariableData.this.fireTableStructureChanged();
					break;

				case DATA_CHANGED:
					MatlabVariableData.this.fireTableDataChanged();
					break;
			}
        }
    }
    
    protected void
    gotInterest( int flags )
    {
        // Only named variables react; a ref-only model ignores these notifications.
        if ( fName != null )
        {
            switch ( flags )
            {
                case Integer.MIN_VALUE:
                    // The stack changed: fetch it again
                    ArrayLooper.getStack( this, false );
                    break;

                default:
                    // Any other flag fetches the ref again by name, unless the variable is marked
                    // out of scope.
                    if ( fStatus != STATUS_OUT_OF_SCOPE )
                    {
                        ArrayLooper.getRef( this, fName );
                    }
                    break;
            }
        }
    } // gotInterest
    

    // ----------------------------------------------------------------------------------
    // Interest Registration Stuff
    // ----------------------------------------------------------------------------------
    private void
    refresh()
    {
        // The order of checks decides the source: name first, then a pending ref to copy, then the
        // current ref, which is processed again without a new copy.
        if ( fName != null )
            ArrayLooper.getStack( this, fCurStack == null );
        else if ( fPendingRef != null )
            ArrayLooper.getSharedDataCopy( this, fPendingRef );
        else if ( fRef != null )
            gotRef( fRef, true, false );
        else
        {
            // With nothing to show, the status is set and an empty structure is posted.
            badStatus( STATUS_NO_VARIABLE );
            fireTableStructureChangedAsync();
        }
    }
    
    private void
    badStatus( int status )
    {
        // Resets the table to empty; fType and the variable sizes are left as they were.
        fStatus = status;
        fStarts = null;
        fEnds = null;
        fFactor = "";
        fWidth = 0;
        fHeight = 0;
    }
    
 
    // ==================================================================================
    // Data Access
    // ----------------------------------------------------------------------------------
    private int
    getIndex( int row, int column )
    {
        int index = NO_INDEX;
        
        // Converts to a column-major index. For example, with fHeight 3, row 1 and column 2 give 2
        // * 3 + 1 = 7.
        if ( ( row >= 0 ) && ( row < fHeight ) && ( column >= 0 ) && ( column < fWidth ) )
            index = column * fHeight + row;   // convert row, col -> index
        
        return index;
    }
}
