package com.mathworks.toolbox.instrument.browser.deviceobj;

import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.PropertyChangedListener;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.device.drivers.mwid.MWIDDriver;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * This class encapsulates the entire collection of code entered by the
 * user into the device object.
 *
 */
public class DeviceMCodeBank implements PropertyChangedListener {
    /** Indentation depth. */
    private static final String TAB = "    ";

    /** Vector that maintains a list of all the code added to the bank. */
    private Vector allCode = new Vector();

    /** Device Object. */
    private ICDevice deviceObject;

    /** Instrument object corresponding to device. */
    private Instrument instrument;

    /**
     * Saves the previous code type so that we can determine if comments are to
     * be display before the code when get prepared.
     */
    private int lastType = -1;

    /** flag that is set to true if we detect a connect and false for disconnect. */
    private boolean isConnected = false;

    /**
     * Constructor.
     */
    public DeviceMCodeBank( ICDevice deviceObject, Instrument instrument ) {
        // saves the device object
        this.deviceObject = deviceObject;
        this.instrument = instrument;
    }


    /**
     * setup method that this class will use to subcribe to property change of Instrument
     */
    public void setup() {
        // The listener list is static, so this bank receives changes from every Instrument.
        // propertyChanged keeps only events for its own instrument. Pair this call with cleanup.
        Instrument.addPropertyChangedListener( this );
     }

    /**
     * cleanup method that this class will use to unsubcribe to property change of Instrument
     */
    public void cleanup() {
        Instrument.removePropertyChangedListener( this );
    }

    /**
     * Add M code to the bank.
     */
    public void addCode( DeviceMCode mCode ) {
        allCode.addElement( mCode );
    }

    /**
     * Return all the code in the bank.
     */
    public Vector getCode() {
        // This returns the live vector, so changes made through it affect later generateCode
        // calls.
        return this.allCode;
    }

    /**
     * This method will look back through the code vector until it finds a
     * INVOKE equivilant code object and then return it.
     */
    public InvokeMCode getLastInvokeMCode() {
        // The search runs from newest to oldest, so it returns the most recent invoke, or null if
        // the bank has none.
        for (int i = allCode.size() - 1; i >= 0; i--) {
            if (allCode.elementAt(i) instanceof InvokeMCode) {
                return (InvokeMCode) allCode.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Create the code for the bank and write it to a file.
     */
    public void createFile( String filename, String handleName ) {
        try {
            // condition data and put it to a string
            String comments = getComments(handleName);
            String deviceObjectCode = generateCode();
            String cleanupCode = getCleanupCode();
            String fileContents = comments + "\n\n" + deviceObjectCode + "\n" + cleanupCode;

            // create M file
            File fTemp = new java.io.File( filename );
            // A "rw" RandomAccessFile does not truncate an existing file. Deleting the old file
            // first keeps leftover bytes from a longer previous file out of the result.
            if ( fTemp.exists() ) {
                fTemp.delete();
            }
            RandomAccessFile mFile = new RandomAccessFile( fTemp, "rw" );
            // writeBytes writes only the low 8 bits of each char.
            mFile.writeBytes( fileContents + "\n" );
            mFile.close();
        } catch ( IOException e ) {
            // IOExceptions are only printed, so the caller gets no failure signal.
            System.out.println( "Exception: " + e.getMessage() );
        }
    }

    /**
     * Generate code from all the code object in the bank.
     */
    public String generateCode() {
        String allCode = "";

        // create the device object code.
        allCode = allCode + generateConstructorCode() + "\n";

        DeviceMCode oNextCode = null;
        // Resetting lastType means the first code block always gets its comment line.
        lastType = -1;
        isConnected = false;

        // now run through all code objects added and write the payload code
        for ( int i = 0; i < this.allCode.size(); i++ ) {
            oNextCode = ( DeviceMCode ) this.allCode.elementAt( i );

            // only generate code if the code is valid.
            if ( oNextCode.isvalid() ) {
                int codeType = oNextCode.getType();

                // add a connect statement it the user wants to invoke
                // and we are not currently connected
                switch (codeType) {
                    case DeviceMCode.INVOKE:
                        // if this is an invoke, then we need to
                        // make sure that we perform a connect if we have not already
                        // done one yet.
                        if ( !isConnected ) {
                            // The generated connect lines leave lastType unchanged, so the invoke
                            // code that follows still gets its own comment.
                            allCode = allCode + "\n" + "% Connect device object to hardware." + "\n";
                            allCode = allCode + "connect(deviceObj);" + "\n";
                            isConnected = true;
                        }
                        break;

                    case DeviceMCode.CONNECT:
                        isConnected = true;
                        break;

                    case DeviceMCode.DISCONNECT:
                        isConnected = false;
                        break;

                    default:
                        break;
                }

                // write code for this object.
                allCode = allCode + getCode( oNextCode );
            }

        }

        return allCode;
    }

    /**
     * Returns the code in the given DeviceMCode object with comments
     * if this is a new type.
     */
    private String getCode(DeviceMCode code) {
        String codeBlock = "";

        // Returns the comment line and then the script line.
        // determine if comment block needs to be added for the code
        if (lastType != code.getType()) {
            // add comments
            codeBlock += "\n" + code.getComment() + "\n";
            lastType = code.getType();
        }
        codeBlock += code.getCode() + "\n";

        return codeBlock;
    }

    /**
     *  This method creates the constructor code for the device object
     */
    private String generateConstructorCode() {
        String deviceObjectConstructorCode = "";

        String instrumentObjectComment = "";
        String instrumentObjectConstructor = "";

        // For driver type 0, the driver is an MWIDDriver. The script first finds or creates an
        // interface object, which the device constructor then uses.
        if (deviceObject.getDriverType() == 0) {
            // create the comment
            Instrument hardwareObject = ((MWIDDriver)deviceObject.getDriver()).getInterfaceObject();
            instrumentObjectComment += deviceObjectConstructorCode + "% Create a " + hardwareObject.getType().toUpperCase()+ " object." + "\n";
            instrumentObjectConstructor += instrumentObjectComment + "interfaceObj = instrfind" + hardwareObject.getInstrfindArgs() + "\n\n";

            instrumentObjectComment = "";
            instrumentObjectComment += "% Create the " + hardwareObject.getType().toUpperCase()+ " object if it does not exist"+ "\n";
            instrumentObjectComment += "% otherwise use the object that was found." + "\n";
            instrumentObjectConstructor += instrumentObjectComment;
            // Add the code to use if the object already exists.
            instrumentObjectConstructor += "if isempty(interfaceObj)"+ "\n";
            instrumentObjectConstructor += TAB+ "interfaceObj = "+ deviceObject.getInterfaceConstructor()+ "\n";
            instrumentObjectConstructor += "else"+ "\n";
            instrumentObjectConstructor += TAB+ "fclose(interfaceObj);"+ "\n";
            // instrfind may return several objects. The first one is closed and reused, which lets
            // the device object connect to it.
            instrumentObjectConstructor += TAB+ "interfaceObj = interfaceObj(1);"+ "\n";
            instrumentObjectConstructor += "end"+ "\n\n";

            deviceObjectConstructorCode = instrumentObjectConstructor;
        }

        String deviceObjectComment = "";
        // For driver type 0, this string already holds the interface code, so the device comment
        // follows it.
        deviceObjectComment += deviceObjectConstructorCode+ "% Create a device object. " + "\n";

        String deviceObjectConstructor = "deviceObj = " + deviceObject.getConstructor();

        // added code if we are hardware driver based
        if (deviceObject.getDriverType() == 0) {
            // The constructor text uses HWOBJ where the interface object goes, and it is replaced
            // with the variable created above.
            deviceObjectConstructor = TMStringUtil.strrep(deviceObjectConstructor, "HWOBJ", "interfaceObj");
        }

        // There is no trailing newline here; generateCode appends it.
        deviceObjectConstructorCode = deviceObjectComment + deviceObjectConstructor;

        return deviceObjectConstructorCode;
    }

    /**
     * This method creates the end code for the device object
     */
    private String getCleanupCode() {
        String finishCode = "";

        if (deviceObject.getDriverType() == 0) {
            finishCode += "% Delete objects.\n";
            // Driver type 0 also created interfaceObj, so both objects are deleted.
            finishCode += "delete([deviceObj interfaceObj]);";
        } else {
            finishCode += "% Delete object.\n";
            finishCode += "delete(deviceObj);";
        }

        return finishCode;
    }

    /**
     * This method creates the comment string that is at the beginning of the M-file.
     * It provides some general information about running the session.
     */
    private String getComments( String mFileName ) {
        String comments = "";
        String functionName = mFileName;

        // Strip off the ".m"
        if ( mFileName.indexOf( "." ) > 0 ) {
            mFileName = mFileName.substring( 0, mFileName.indexOf( "." ) );
        }

        // Make comments
        comments = comments + "%" + mFileName.toUpperCase() + " M-Code for communicating with an instrument. " + "\n";
        comments = comments + "%  "+ "\n";
        comments = comments + "%   This is the machine generated represenation of an instrument control "+ "\n";
        comments = comments + "%   session using a device object. The instrument control session comprises  "+ "\n";
        comments = comments + "%   all the steps you are likely to take when communicating with your  "+ "\n";
        comments = comments + "%   instrument. These steps are:"+ "\n";
        comments = comments + "%       "+ "\n";

        comments = comments + "%       1. Create a device object   "+ "\n";
        comments = comments + "%       2. Connect to the instrument "+ "\n";
        comments = comments + "%       3. Configure properties "+ "\n";
        comments = comments + "%       4. Invoke functions "+ "\n";
        comments = comments + "%       5. Disconnect from the instrument "+ "\n";
        comments = comments + "%  "+ "\n";

        comments = comments + "%   To run the instrument control session, type the name of the M-file,"+ "\n";
        comments = comments + "%   " + mFileName + ", at the MATLAB command prompt." + "\n";
        comments = comments + "% " + "\n";

        comments = comments + "%   The M-file, " + functionName.toUpperCase() + " must be on your MATLAB PATH. For additional information" + "\n";
        comments = comments + "%   on setting your MATLAB PATH, type 'help addpath' at the MATLAB command" + "\n";
        comments = comments + "%   prompt." + "\n";

        comments = comments + "%" + "\n";
        comments = comments + "%   Example:" + "\n";

        comments = comments + "%       "+ mFileName + ";" + "\n";
        comments = comments + "%" + "\n";
        comments = comments + "%   See also "+ "ICDEVICE." + "\n";

        comments = comments + "%" + "\n";
        comments = comments + "\n";
        comments = comments + "%   Creation time: "+ TMStringUtil.getDate()+ " "+ "\n";

        return comments;
    }

    /**
     * Called when the instrument even occurs.  This should be the test instrument being run.
     */
    public void propertyChanged( Instrument instrument, String attributeName, Object value ) {
        // Only changes to this bank's own instrument are recorded. With a null instrument nothing
        // is recorded.
        if ( ( this.instrument != null ) && ( this.instrument.equals( instrument ) ) ) {
            // ignore psuedo properties ( already captured )
            if ( attributeName.equals( "Status" ) == false && attributeName.equals( "RecordStatus" ) == false ) {

                // process the property event
                MLArrayRef refValue;

                // An MLArrayRef value is turned into code only for Terminator and EOSCharCode. For
                // any other attribute it records nothing.
                if ( value instanceof MLArrayRef ) {
                    refValue = ( MLArrayRef ) value;

                    if ( attributeName.equals( "Terminator" ) ) {
                        String newCode = "set(interfaceObj, 'Terminator', " + convertMLArrayRef( refValue ) + ");";
                        addCode( new PropertyChangedCode( newCode ) );
                    } else if ( attributeName.equals( "EOSCharCode" ) ) {
                        String newCode = "set(interfaceObj, 'EOSCharCode', " + convertMLArrayRef( refValue ) + ");";
                        addCode( new PropertyChangedCode( newCode ) );
                    }

                } else {
                    String newCode = "";

                    if( value instanceof String ) {
                        // String values are quoted. Other values use toString without quotes, so a
                        // Double 9600.0 is written as 9600.0.
                        newCode = "set(interfaceObj, '" + attributeName + "', '" + ( ( String ) value ).replace( "'", "''" ) + "');";
                    } else {
                        newCode = "set(interfaceObj, '" + attributeName + "', " + value + ");";
                    }
                    addCode( new PropertyChangedCode( newCode ) );
                }
            }
        }
    }

    /**
     * method that helps convert MLArrayRef of value = { 'carriagereturn' 'newline' }to
     * formatted String
     */
    private String convertMLArrayRef( MLArrayRef value ) {
        String display = "";

        // type 1 is a cell array
        if ( value.getType() == 1 ) {
            Object[] cellArray = ( Object[] )value.getData();
            switch( cellArray.length ) {
                case 1:
                    display = "{" + createDisplay( cellArray[0] ) + "}";
                    break;
                case 2:
                    display = "{" + createDisplay( cellArray[0]) + "," + createDisplay( cellArray[1] ) + "}";
                    break;
                case 0:
                default:
                    break;
            }
        } else {
            display = createDisplay( value.getData() );
        }
        return display;
    }

    /**
     * returns the display string of arb objects such that it would be correct in the m code.
     * if the data is a string or character, quotes are added.
     * if the data is a double, no quotes are displayed.
     */
    protected String createDisplay( Object data ) {
        String display = "";

        if ( data instanceof Double ) {
            display = data.toString();
            // Everything from the decimal point on is dropped, so 13.0 gives "13" and 13.7 also
            // gives "13".
            display = display.substring( 0, display.indexOf( "." ) );
        }
        else if ( data instanceof double[] ) {
            double[] doubleVector = ( double[] )data;
            if ( doubleVector.length == 0 ) {
                display = "[]";
            } else {
                // Only the first element of the vector is written, truncated the same way as a
                // single Double.
                display = new Double( doubleVector[0] ).toString();
                display = display.substring( 0, display.indexOf( "." ) );
            }
        }
        else if ( data == null || data.equals( "" ) ) {
            display = "''";
        } else if ( ( data instanceof String ) || ( data instanceof Character ) ) {
            display = "'" + data + "'";
        }
        return display;
    }
}
