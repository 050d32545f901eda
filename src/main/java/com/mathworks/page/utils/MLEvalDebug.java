/*
 * Stands in for MATLAB calls by making up answers, and turns argument values into readable text.
 * interceptMatlabCall builds a canned response for "jpropeditutils" (its "jinit" and "jget"
 * requests) and for "light", with null for anything else. It packs the output count, that
 * response, the caller's extras and the caller's listener into a four-slot array and passes it to
 * a new MLEvalDebug's evalSuccess. evalSuccess unpacks the array and notifies the caller's
 * listener on the same thread, so the result arrives before interceptMatlabCall returns.
 * evalFailure routes to evalSuccess too, so both paths depend on that four-slot layout.
 */
package com.mathworks.page.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MLEvalDebug extends MLEvalListenerAdapter
{
    /**
     * Set by the first getDebugLogFile call and reused after that.
     */
    private static File fLogFile = null;

    /**
     * These are static final booleans, so the compiler can drop any branch guarded by them when
     * they are false.
     */
    public static final boolean DEBUG = false;
    
    public static final boolean BYPASS_MATLAB = false;

    public static final boolean PROXY_MATLAB = false;

    /**
     * On the first call this opens JavaTest.txt in the working directory without append, which
     * empties any earlier log, and writes one header line. Later calls return the cached File
     * without touching the disk. If the write fails, a message is printed but the File is still
     * kept, so the file is not set up again.
     */
    private static File getDebugLogFile()
    {
        if ( fLogFile == null )
        {
            fLogFile = new File( System.getProperty( "user.dir" ), "JavaTest.txt" );
    
            try
            {
                FileOutputStream outStream = null;
        
                outStream = new FileOutputStream( fLogFile );
                String newString = "========== Beginning Log: " + fLogFile.toString() +
                    " ===========" + System.getProperty( "line.separator" );
                byte[] bytes = newString.getBytes();
                outStream.write( bytes );
                outStream.close();
            }
            catch( IOException e2 )
            {
                System.out.println( "Could not initialize log file: " + 
                    fLogFile.toString() );
            }
        }
        
        return fLogFile;
    }
    
    /**
     * Writes the message to the debug log.
     */
    public static void writeDebugLog( String message )
    {
        // getBytes uses the platform default charset.
        writeDebugLog( message.getBytes() );
    }

    private static void writeDebugLog( byte[] bytes )
    {
    }
    
    /**
     * null gives "[null]". A double[] with fewer than 10 elements is written out by
     * MatlabData.convertToText; with 10 or more only its length is shown, so 12 elements give
     * "[double length = 12 ]". Other objects use toString.
     */
    public static String getDebugString( Object obj )
    {
        String cmdStr = "[null]";
        
        if ( obj == null )
        {
            cmdStr = "[null]";
        }
        else if ( obj instanceof double[] )
        {
            int size = ((double[]) obj).length;
            if ( size < 10 )
            {
                cmdStr = MatlabData.convertToText( (double[]) obj );
            }
            else
            {
                cmdStr = "[double length = " + Integer.toString( size ) + " ]";
            }
        }
        else if ( obj instanceof Object[] )
        {
            // The cast picks the Object[] overload at compile time; without it this call would
            // land back in this method and recurse without end.
            cmdStr = getDebugString( (Object[]) obj );
        }
        else
        {
            cmdStr = obj.toString();
        }
        
        return cmdStr;
    }
    
    /**
     * Each element is followed by one space, so {"on", null} gives "{ on [null] }". A null array
     * throws NullPointerException.
     */
    public static String getDebugString( Object[] inputArguments )
    {
        String cmdStr = "{ ";
        
        for ( int i = 0 ; i < inputArguments.length ; i++ )
        {
            String argStr = getDebugString( inputArguments[i] );
            cmdStr += argStr + " ";
        }            

        cmdStr += "}";
        
        return cmdStr;
    }
    
    /**
     * With "plot" and {"x"} this gives "plot( x  )", with two spaces before the closing
     * parenthesis, because each argument is followed by a space and then " )" is added. An empty
     * array gives "plot(  )".
     */
    public static String buildDebugString( String command, Object[] inputArguments )
    {
        String cmdStr = command + "( ";
        
        for ( int i = 0 ; i < inputArguments.length ; i++ )
        {
            String argStr = getDebugString( inputArguments[i] );
            cmdStr += argStr + " ";
        }            
        cmdStr += " )";
        
        return cmdStr;
    }
    
    public static void interceptMatlabCall( String command, Object[] inputArguments,
        int numberOfLeftHandArguments, MLEvalListener ml, Object[] extras )
    {
        Object response = null;
        
        if ( command.equals( "jpropeditutils" ) )
        {
            // The first input argument must exist and be a String, or this throws.
            if ( ((String)inputArguments[0]).equals( "jinit" ) )
            {
                // Five entries: the value property names, their values, the option property names,
                // their option lists, and a path string.
                response = new Object[]
                {
                    getDummyValueProperties(),
                    getDummyValues(),
                    getDummyOptionProperties(),
                    getDummyOptions(),
                    getDummyPath()
                };
            }            
            else if ( ((String)inputArguments[0]).equals( "jget" ) )
            {
                response = new Object[]
                {
                    getDummyValueProperties(),
                    getDummyValues()
                };
            }            
        }
        else if ( command.equals( "light" ) )
        {
            // Any non-null response is reported as success, so this handle value only has to be
            // non-null.
            double[] lightHandle = { 1.2345678 };
            response = lightHandle;
        }

        // evalSuccess reads these slots by position: 0 the Integer, 1 the response, 2 the caller's
        // extras, 3 the listener.
        Object[] args=new Object[4];
        args[0] = new Integer(numberOfLeftHandArguments);
        args[1] = response;
        args[2] = extras;
        args[3] = ml;
        MLEvalDebug evalDebug = new MLEvalDebug();
        // The id and the "" response are ignored here; only the packed array is read.
        evalDebug.evalSuccess( 0, "", args );
    }
    
    /**
     * Forwards the intercepted result packed in the extras array to the listener
     * stored in it.
     */
    public void evalSuccess( int id, Object response, Object[] extras )
    {
        
        // Slot 0 holds what interceptMatlabCall stored there, the output count, and it reaches the
        // listener as the command id.
        Integer intId = (Integer) extras[0];
        
        int cmdId = intId.intValue();
        Object result = extras[1];
        Object[] intExtras = (Object[]) extras[2];
        MLEvalListener simpleListener = (MLEvalListener) extras[3];
                
        // A null result, as for any command interceptMatlabCall does not recognise, is reported as
        // a failure with a fixed message.
        if ( result != null )
        {
            if ( intExtras == null )
            {
                simpleListener.evalSuccess( cmdId, result );
            }
            else
            {
                simpleListener.evalSuccess( cmdId, result, intExtras );
            }
        }
        else
        {
            if ( intExtras == null )
            {
                simpleListener.evalFailure( cmdId, "Matlab call intercepted" );
            }
            else
            {
                simpleListener.evalFailure( cmdId, "Matlab call intercepted", intExtras );
            }
        }
    }
    
    public void evalFailure( int id, String msg, Object[] extras )
    {
        // The message is dropped, and success or failure is decided only by slot 1 of the packed
        // array.
        this.evalSuccess( id, "", extras );
    }
    
    /**
     * Matches getDummyValues by index: 28 names and 28 values, so Color pairs with {0.0, 0.5, 0.0}
     * and LineStyle with "-".
     */
    private static String[] getDummyValueProperties()
    {
        return new String[]
        {
            "BusyAction",
            "ButtonDownFcn",
            "Children",
            "Clipping",
            "Color",
            "CreateFcn",
            "DeleteFcn",
            "EraseMode",
            "HandleVisibility",
            "HitTest",
            "Interruptible",
            "LineStyle",
            "LineWidth",
            "Marker",
            "MarkerEdgeColor",
            "MarkerFaceColor",
            "MarkerSize",
            "Parent",
            "Selected",
            "SelectionHighlight",
            "Tag",
            "Type",
            "UIContextMenu",
            "UserData",
            "Visible",
            "XData",
            "YData",
            "ZData"
        };
    }
    
    private static Object[] getDummyValues()
    {
        return new Object[]
        {
            "queue",
            "",
            new double[] {},
            "on",
            new double[] { 0.0, 0.5, 0.0 },
            "",
            "",
            "normal",
            "on",
            "on",
            "on",
            "-",
            new double[] { 0.5 },
            "none",
            "auto",
            "none",
            new double[] { 6.0 },
            new double[] { 74.000732421875 },
            "on",
            "on",
            "",
            "line",
            new double[] {},
            "",
            "on",
            new double[] {1.0, 2.0, 3.0, 4.0, 5.0},
            new double[] { 3.0, 1.0, 4.0, 9.0, 2.0 },
            new double[] {}
        };
    }
    
    /**
     * Same names as the value list without "Type", 27 in all, matched by index to getDummyOptions.
     * Visible, at index 23, maps to {"on", "off"}.
     */
    private static String[] getDummyOptionProperties()
    {
        return new String[]
        {
            "BusyAction",
            "ButtonDownFcn",
            "Children",
            "Clipping",
            "Color",
            "CreateFcn",
            "DeleteFcn",
            "EraseMode",
            "HandleVisibility",
            "HitTest",
            "Interruptible",
            "LineStyle",
            "LineWidth",
            "Marker",
            "MarkerEdgeColor",
            "MarkerFaceColor",
            "MarkerSize",
            "Parent",
            "Selected",
            "SelectionHighlight",
            "Tag",
            "UIContextMenu",
            "UserData",
            "Visible",
            "XData",
            "YData",
            "ZData"
        };
    }
    
    private static Object[] getDummyOptions()
    {
        // An empty array is given where no choices are listed for that property.
        return new Object[]
        {
            new String[] { "queue", "cancel" },
            new String[] {},
            new String[] {},
            new String[] { "on", "off" },
            new String[] {},
            new String[] {},
            new String[] {},
            new String[] { "normal", "background", "xor", "none" },
            new String[] { "on", "callback", "off" },
            new String[] { "on", "off" },
            new String[] { "on", "off" },
            new String[] { "-", "--", ":", "-.", "none" },
            new String[] {},
            new String[] { "+", "o", "*", ".", "x", "square", "diamond", "v", "^", ">",
                "<", "pentagram", "hexagram", "none" },
            new String[] { "none", "auto" },
            new String[] { "none", "auto" },
            new String[] {},
            new String[] {},
            new String[] { "on", "off" },
            new String[] { "on", "off" },
            new String[] {},
            new String[] {},
            new String[] {},
            new String[] { "on", "off" },
            new String[] {},
            new String[] {},
            new String[] {}
        };
    }
    
    private static String getDummyPath()
    {
        return ".toolbox.matlab.graphics.";
    }
}
