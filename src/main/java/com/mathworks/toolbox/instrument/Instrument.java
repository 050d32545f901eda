package com.mathworks.toolbox.instrument;

import com.mathworks.jmi.AutoConvertStringToMatlabChar;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.MatlabMCRFactory;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.instrument.device.ICDevice;
import com.mathworks.toolbox.instrument.events.ActionQueue;
import com.mathworks.toolbox.instrument.events.ICErrorEvent;
import com.mathworks.toolbox.instrument.events.ICEvent;
import com.mathworks.toolbox.instrument.events.ICPinEvent;
import com.mathworks.toolbox.instrument.events.ICTriggerEvent;
import com.mathworks.toolbox.instrument.events.NotificationQueue;
import com.mathworks.toolbox.instrument.util.PreferenceFile;
import com.mathworks.toolbox.instrument.util.PropertyUtil;
import com.mathworks.toolbox.instrument.util.RecordFileWriter;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;
import com.mathworks.util.Timer;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 *
 * Instrument.java - Superclass for all interface objects
 *
 * This is the superclass for all interface and general
 * properties. They are stored in data members and the
 * derived class AND this class can access them. They
 * are marked "protected".
 *
 */


public abstract class Instrument
    implements
        MatlabListener,
        AutoConvertStringToMatlabChar
{
    /**
     * IDs start at 1 and follow the creation count; this class only increments numberOfObjects, so
     * an ID is not handed out twice here. Registering with Matlab routes Ctrl+C and poller events
     * to matlabEvent.
     */
    public Instrument()
    {
        /* Initialize ID */
        id = numberOfObjects + 1;
        /* Update number of objects */
        numberOfObjects++;
        /* Add Instrument Object in collection */
        allInstrumentObjects.addElement(this);
        /* Add event listener class */
        Matlab.addListener(this);
        creationTime = findUniqueCreationTime();
    }

    /**
     * Initializer run once MATLAB is ready
     */
    private static ToolboxInitializer toolboxInitializer = new ToolboxInitializer();

    /**
     * References to get a handle to important resources
     *
     */
    protected MatlabMCR matlabMCR = MatlabMCRFactory.getForCurrentMCR();
    public static String IC_FILENAME = "instrumentcontrol.cache";
    private static PreferenceFile preferenceFile = new PreferenceFile(IC_FILENAME);

    protected static int numberOfObjects = 0;

    /* List of public properties */
    private String identificationLabel = "";

    /**
     * Boolean flag which indicates whether the instrument object events
     * are enabled or not
     */
    private static boolean ENABLE_EVENTS = true;

    /**
     * List of scan commands
     */
    private static Vector SCAN_COMMANDS = new Vector();
    private static boolean INIT_SCAN_COMMANDS = false;

    /**
     * Hashtable of scan commands and their status (checked/unchecked)
     */
    protected static Hashtable SCAN_COMMANDS_STATE = new Hashtable();
    /**
     * Scan command states are compared against this with equals.
     */
    protected static Boolean TRUE = new Boolean(true);

    /**
     * Random time generator for creation time
     */
    private static Random randomGenerator = new Random();
    /**
     * Every creation time ever handed out or set is kept here; this class never removes entries.
     */
    private static Vector allTimes = new Vector();

    protected static int SLEEPTIME = 2;
    protected static boolean ctrlc_flag = false; /* Control C flag */
    /**
     * For use in changing endianness
     */
    protected static final int LITTLE_ENDIAN = 0;
    protected static final int BIG_ENDIAN    = 1;
    /**
     * Indexed by LITTLE_ENDIAN and BIG_ENDIAN, so the entry order must match those constants.
     */
    protected static final String[]     BYTE_ORDER = {"littleEndian", "bigEndian"};

    /**
     * Platform values
     */
    public static final int PC      = 0;
    public static final int UNIX    = 1;

    /**
     * BytesAvailableFcnMode values
     */
    protected static final int TERMINATOR = 0;
    protected static final int BYTE = 1;
    /**
     * Indexed by TERMINATOR and BYTE; the order must match.
     */
    protected static final String[] BYTES_FMODE = {"terminator", "byte"};


    /**
     * Status values
     */
    public static final int CLOSED  = 0;
    public static final int OPEN    = 1;

    /**
     * RecordMode values
     */
    public static final int OVERWRITE   = 0;
    public static final int APPEND      = 1;
    public static final int INDEX       = 2;
    /**
     * Indexed by OVERWRITE, APPEND and INDEX; the order must match.
     */
    public static final String[] RECORD_MODE = {"overwrite", "append", "index"};

    /**
     * Transfer modes
     */
    protected static final int SYNCHRONOUS    = 0;
    protected static final int ASYNCHRONOUS   = 1;

    /**
     * Transfer Status values
     */
    protected static final int IDLE      = 0;
    protected static final int READ      = 1;
    protected static final int WRITE     = 2;
    protected static final int READWRITE = 3;

    /**
     * Data precisions used by the readX methods.
     */
    public static final int MINT8   = 0;
    public static final int MINT16  = 1;
    public static final int MINT32  = 2;
    public static final int MSINGLE = 3;
    public static final int MDOUBLE = 4;
    public static final int MCHAR   = 5;

    /**
     * Property visibility values
     */
    public static final int VISIBLE = 0;
    public static final int GRANDFATHERED =1;
    public static final int HIDDEN =2;

    /**
     * Size in bytes of each data precision above
     */

    protected static final int[] DATASIZE =  {1, 2, 4, 4, 8, 1};
    protected static final Integer INTEGER_ZERO = new Integer(0);

    /* Record Detail */
    public static final int COMPACT = 0;
    public static final int VERBOSE = 1;
    /**
     * Indexed by COMPACT and VERBOSE; the order must match.
     */
    private static final String[] RECORD_DETAIL = {"compact", "verbose"};

    protected static final char CARRIAGE = '\r';
    protected static final char LINEFEED = '\n';
    public static String LINESEP = new Character('\n').toString();

    /**
     * File Separator for Current OS (e.g., '/')
     */
    public static final String FILESEP =   File.separator;

    /**
     * executeEvent takes the first seven characters as the indent for event detail lines.
     */
    protected static final String BLANKS = "                                         ";

    /**
     * Boolean Values
     */
    protected static final String[] boolVals = {"on",
    		                                   "off"};
    protected static final String[] byteOVals = {"littleEndian",
                                                 "bigEndian"};
    protected static final String[] STATUS_ENUM = {"closed",
                                                   "open"};
    protected static final String[] TRANSFER_MODE_ENUM = {"synchronous",
                                                 "asynchronous"};
    /**
     * Here index 0 is "off", the reverse of boolVals, so a boolean converted to 1 for on matches
     * this array.
     */
    protected static final String[] RECORD_STATUS_ENUM = {"off",
                                                 "on"};
    protected static final String[] TRANSFER_STATUS_ENUM = {"idle",
                                                "read",
                                                "write",
                                                "read&write"};
    /**
     * MATLAB Commands
     * Associated with the callbacks
     */
    protected static final MLArrayRef ACTION = new MLArrayRef(4);
    /**
     * USERDATA plays the same sentinel role for UserData and must likewise never be disposed.
     */
    protected static final MLArrayRef USERDATA = new MLArrayRef(6);
    protected int valuesSent = 0;
    protected int valuesReceived = 0;

    /* For use with the MATLAB callbacks EVAL/FEVAL */
    protected static final int EVAL  = 0;
    protected static final int FEVAL = 1;

    /**
     * For use with the MATLAB callback functions
     */
    protected static final int BREAK_INTERRUPT_FCN = 0;
    protected static final int BYTES_AVAILABLE_FCN = 1;
    protected static final int ERROR_FCN           = 2;
    protected static final int INTERRUPT_FCN       = 3;
    protected static final int OUTPUT_EMPTY_FCN    = 4;
    protected static final int PINSTATUS_FCN       = 5;
    protected static final int TIMER_FCN           = 6;
    protected static final int TRIGGER_FCN         = 7;
    protected static final int DATAGRAM_RECEIVED_FCN= 8;
    protected static final int PROPERTY_CHANGED    = 9;
    protected static final int OBJECT_CREATED      = 10;
    protected static final int OBJECT_DELETED      = 11;

    /* TOTAL_FCN_PROPERTIES indicates the total avail in this enum */
    protected static final int TOTAL_FCN_PROPERTIES = 12;

    /* GLOBAL so we don't check platform everytime! */
    protected static int platform = 0;
    /* GLOBAL so we don't check isSolaris everytime or increase memory! */
    protected static int isSolaris = 0;

    /**
     *  Vector of created in instrument objects
     */
    protected static Vector allInstrumentObjects = new Vector();

    //Check to see if the Matlab Instrument Control Toolbox is installed
    protected static boolean IS_TOOLBOX_INSTALLED = false;

    /**
     * Vector of record file names currently opened in Matlab
     * in order  to avoid simultaneous writing to the same record file.
     */
    protected static Vector openRecordFileNames = new Vector(5);

    /* Pre-allocated messages for message queue */
    private static byte[] singleByteMessage = new byte[1];
    private static short[] singleShortMessage = new short[1];
    private static int[] singleIntegerMessage = new int[1];
    private static float[] singleFloatMessage = new float[1];
    private static double[] singleDoubleMessage = new double[1];
    private static char[] singleCharacterMessage = new char[1];


    /**
     * Object Parametered Warnings
     */
    protected static final String ACTIONERROR =
        " must be set to a string, function handle or a 1-by-N cell array." + LINESEP +
        "The first element of the 1-by-N cell array must be the callback function name or a function handle.";

    protected static final String MUSTCONNECT = "OBJ must be connected to the hardware with FOPEN.";
    protected static final String INVALIDOBJ = "Instrument object OBJ is an invalid object.";
    protected static final String OPENOBJECT = "cannot be set while OBJ is open.";
    protected static final String NOTOOLBOX = "Undefined function or variable ";

    protected static final String NOASYNCOP = "cannot be modified while an asynchronous operation is in progress." + LINESEP + "Use STOPASYNC to stop the asynchronous operation.";

    /* Shown for VISA ONLY */
    protected static final String NOSETALIAS = " cannot be set for a VISA object that has an alias.";

    /* For use by bytesAvailableFcn */
    protected int bytesAvailableFcnCount = 48;

    /**
     * Critical Parameters HARDWARE SPECIFIC
     */
    protected int status = Instrument.CLOSED;
    protected double timeout = 10.0;


    /**
     * VISA Parameters
     */
    protected boolean nameStandardFormat = true;


    protected String tag = "";
    protected int recordMode = Instrument.OVERWRITE;
    protected int bytesAvailable = 0;
    protected int bytesToOutput = 0;
    protected int transferStatus = Instrument.IDLE;
    protected double creationTime = 0.0;
    protected int handle = 0;
    protected int inputBufferSize = 512;
    protected double id =  0.0;
    protected String name = "";
    protected String type = "";
    protected int outputBufferSize = 512;
    protected int recordDetail = Instrument.COMPACT;
    protected String recordName = "record.txt";
    protected int byteOrder = Instrument.LITTLE_ENDIAN;
    protected int bytesAvailableFcnMode = Instrument.TERMINATOR;
    protected double timerPeriod = 1.0;
    protected boolean recordStatus = false;
    protected boolean objectVisibility = true;


    /*
     * Callback Functions
     *
     * Instrument object callbacks must be MLArrayRef objects. These
     * callbacks are either a string, a function handle or a cell array.
     *
     */
    protected MLArrayRef bytesAvailableFcn = Instrument.ACTION;
    protected MLArrayRef errorFcn = Instrument.ACTION;
    protected MLArrayRef outputEmptyFcn = Instrument.ACTION;
    protected MLArrayRef timerFcn = Instrument.ACTION;

    protected MLArrayRef userData = Instrument.USERDATA;

    /**
     * Specific data entities associated with an Instrument Object
     */

    protected Vector deviceObject = null;

    private String variableName = "";

    protected MLArrayRef MATLABObject = Instrument.ACTION;

    protected ICProp[] objectProps;

    /*
     * The actionQueue allows you to queue up events raised so they can be
     * processed later on.
     */
    protected Vector actionQueue = new Vector(); /* Vector of ints */

    protected Timer timer = null;    /* The timer object */
    protected boolean wasTimerStarted = false; /* Flag to determine if the timer has been started */
    /**
     * Counts timer callbacks let through by executeEvent, which drops them once the count passes
     * 100.
     */
    public int timerCallbackCount = 0;

    /**
     * These four arrays are indexed by the callback constants BREAK_INTERRUPT_FCN through
     * OBJECT_DELETED (0 to 11), so adding a callback constant needs TOTAL_FCN_PROPERTIES raised to
     * match.
     */
    public int[] disabledCallbacks = new int[Instrument.TOTAL_FCN_PROPERTIES];
    public int[] callbackType = new int[Instrument.TOTAL_FCN_PROPERTIES];
    public String[] evalString = new String[Instrument.TOTAL_FCN_PROPERTIES];
    public MLArrayRef[] callbackData = new MLArrayRef[Instrument.TOTAL_FCN_PROPERTIES];

    protected String displayName = "";
    protected RecordFileWriter recordFileWriter = null;  /* Class which writes data to the record file*/
    protected Calendar eventTime = null; /* for use with events */

    /**
     * A Calendar kept separately from the numeric creationTime, which is what makes objects
     * unique.
     */
    private Calendar oldCreationTime = null;

    /* Type of the GPIB DLL in use on Windows */
    protected static String gpibDllType = "";

    /**
     * The static initializers run in source order, so toolboxInitializer and preferenceFile are
     * already built when this block uses toolboxInitializer; moving those fields below this block
     * would hand null to whenMatlabReady.
     */
    static
    {
        if (System.getProperty("os.name").startsWith("Windows"))
        {
            platform = Instrument.PC;
        }
        else
        {
            /* Check for Solaris specifically */
            String p = System.getProperty("os.name");
            if (p.startsWith("Solaris") || p.startsWith("Sun"))
                isSolaris = 1;
            platform = Instrument.UNIX;
        }

        /**
         * Figure out if the Instrument Control Toolbox is installed.
         * Off the MATLAB thread this is deferred until MATLAB is ready.
         */
        if (!NativeMatlab.nativeIsMatlabThread())
        {
            // Off the MATLAB thread the toolbox check cannot call into MATLAB yet, so it is
            // deferred and IS_TOOLBOX_INSTALLED stays false until the initializer runs.
            Matlab.whenMatlabReady(toolboxInitializer);
        }
        else
        {
            try {
                // Only the first element of the returned boolean array is used; any failure of the
                // call, including a cast failure, counts as "not installed".
                boolean[] present = (boolean[]) Matlab.mtSend(6, new String[]{"Instr_Control_Toolbox"});
                IS_TOOLBOX_INSTALLED = present[0];
            }
            catch (java.lang.Exception doesntmatter) {
                IS_TOOLBOX_INSTALLED = false;
            }

            try {
	            // The GPIB DLL type is asked for only on Windows with the toolbox present; on
	            // every other path, or if the call fails, gpibDllType stays the empty string.
	            if (IS_TOOLBOX_INSTALLED && (platform == Instrument.PC))
	                gpibDllType = (String) Matlab.mtFeval("instrgate",new String[]{"privateAdaptorHelper"}, 1);
            }
            catch (java.lang.Exception doesntmatter) {
            	gpibDllType = "";
            }
        } /* else */
    } /* static */

    /**
     *
     * @param date
     */
    protected static void updateInstall(double date)
    {
        Calendar calendar = Calendar.getInstance();
        // The flag is set only when the argument exactly equals a value built from today's day and
        // week of year, for example day 10 in week 2 gives 10*6.23 + 2*0.003451 = 62.306902; any
        // other value leaves the flag as it was.
        if (date == ((calendar.get(Calendar.DAY_OF_YEAR))*6.23 + (calendar.get(Calendar.WEEK_OF_YEAR))*0.003451))
            IS_TOOLBOX_INSTALLED = true;
    }

    /**
     * @param handle
     */
    protected static void updateGpipDllType(String handle)
    {
        gpibDllType = handle;
    }

    /**
     * @return
     */
    private double findUniqueCreationTime()
    {
        // Draws random values in [0, 1) until one is not yet in allTimes; tryAdd records the
        // winner, so later objects cannot draw it again.
        Double t = new Double(randomGenerator.nextDouble());
        while (tryAdd(allTimes, t) != null)
        {
            t = new Double(randomGenerator.nextDouble());
        }
        return t.doubleValue();
    }

     /**
     * Adds val to v unless already present.
     *
     * @param v
     * @param val
     * @return null if added, otherwise val
     */
    private Object tryAdd(Vector v, Object val)
    {
        if (!v.contains(val))
        {
            v.addElement(val);
            return null;
        }
        else
            return val;
    }

    /**
     * @param MATLABObj
     */
    public final void setMATLABObject(MLArrayRef MATLABObj)
    {
        // The first call, while the field still holds the ACTION sentinel, announces the new
        // object to listeners and create callbacks; later calls only release the previous ref.
        if (MATLABObject != ACTION)
        {
            MATLABObject.dispose();
        } else {
            postInstrumentObjectAddedEvent(MATLABObj);
        }

        /* Object is now sitting in a valid handle */
        MATLABObject = MATLABObj;
    }

    /**
     * @return
     */
    public MLArrayRef getMATLABObject()
    {
        return MATLABObject;
    }

    /**
     * IMPORTANT METHOD
     * All subclass entities should cleanup here.
     */
    public void cleanup()
    {
        if (MATLABObject != ACTION)
            MATLABObject.dispose();
    }

    public void setDeviceObject(ICDevice d)
    {
        if (deviceObject == null)
            deviceObject = new Vector();
        deviceObject.addElement(d);
    }

   public void removeDeviceObject(ICDevice d)
   {
      if (deviceObject == null)
           return;
      deviceObject.removeElement(d);
      d = null;
   }

   /******************************************************
    *                                                    *
    *       SCAN COMMANDS (Related functionality)        *
    *                                                    *
    ******************************************************/

   /**
    * Initialize scan commands
    */
   private static void initScanCommands()
   { 
      // The flag is set before loading so a nested check of INIT_SCAN_COMMANDS sees it and does
      // not start the load again.
      INIT_SCAN_COMMANDS = true;
      
      // A missing cache file, or one that cannot be read, yields the single default command
      // "*IDN?" marked as checked.
      if (!preferenceFile.exist())
      {  // Cache file does not exist, add default scan command
         SCAN_COMMANDS.addElement("*IDN?");
         SCAN_COMMANDS_STATE.put("*IDN?", TRUE);
      }
      else
      {
         try
         {
            loadScanCommands();
         }
         catch (Exception e)
         {  // Problem reading the cache file, add default scan command
            SCAN_COMMANDS.addElement("*IDN?");
            SCAN_COMMANDS_STATE.put("*IDN?", TRUE);
         }
      }   
   }
   

   /**
    * Add Scan Command to the vector
    * 
    * @param scancommand
    */
   public static void addScanCommand(String scancommand)
   {
      if (!INIT_SCAN_COMMANDS)
         initScanCommands();

      // An empty command is ignored, but initialization still happens first.
      if (scancommand.equals(""))
         return;

      if (SCAN_COMMANDS == null)
         initScanCommands();

      // Duplicates are allowed in the list but share one state entry, since the state table is
      // keyed by command text.
      SCAN_COMMANDS.addElement(scancommand);
      SCAN_COMMANDS_STATE.put(scancommand, TRUE);

      saveScanCommands();
   }


   /**
    * Remove a Scan Command
    * 
    * @param scancommand
    */
   public static void removeScanCommand(String scancommand)
   {
      if (!INIT_SCAN_COMMANDS)
         initScanCommands();

      // Only the first matching list entry is removed, while the state entry for that text is
      // removed entirely.
      SCAN_COMMANDS.removeElement(scancommand);
      SCAN_COMMANDS_STATE.remove(scancommand);
      scancommand = null;

      saveScanCommands();
   }


   /**
    * Method getScanCommands
    * @return Vector
    */
   public static Vector getScanCommands()
   {
      if (!INIT_SCAN_COMMANDS)
         initScanCommands();

      Vector selectedscancommands = new Vector();
      String scancommand;

      // The state table must hold an entry for every listed command; a command missing from it
      // makes get() return null and the equals call throw.
      for (int i = 0; i < SCAN_COMMANDS.size(); i++)
      {
         scancommand = (String) SCAN_COMMANDS.elementAt(i);
         if (SCAN_COMMANDS_STATE.get(scancommand).equals(TRUE))
            selectedscancommands.addElement(scancommand);
      }
      return selectedscancommands;
   }


   /**
    * Save a vector of scan commands.
    * Every command added this way starts as checked.
    * 
    * SIDE_EFFECT: you can lose the state if 2 or more commands are the SAME!!
    *  Since they're stored in a Hash...
    * 
    * @param selectedscancommands
    */
   public static void setScanCommands(Vector selectedscancommands)
   {
      // The caller's vector is cleaned of nulls in place and then kept as the list itself, not
      // copied, so later changes to it alter the stored commands.
      SCAN_COMMANDS.removeAllElements();
      SCAN_COMMANDS_STATE = new Hashtable();

      // run through the vector and remove any nulls
      while (selectedscancommands.contains(null))
          selectedscancommands.removeElement(null);

      SCAN_COMMANDS = selectedscancommands;
      for (int i = 0; i < SCAN_COMMANDS.size(); i++)
          SCAN_COMMANDS_STATE.put(SCAN_COMMANDS.elementAt(i), TRUE);
      
      saveScanCommands(); /* Save the scan commands */   	   
   }


   /**
    * Parallel function to setScanCommands, this is the command selection
    * 
    * @param ht Scan command subset
    */
   public static void setScanCommandSelection(Hashtable ht)
   {
       // The table is kept by reference and is not written to the cache file; only the command
       // list is persisted.
       SCAN_COMMANDS_STATE = ht;
   }


   /**
    * Get the scan command subset
    * 
    * @return Scan command subset
    */
   public static Hashtable getScanCommandSelection()
   {
       return SCAN_COMMANDS_STATE; 
   }


   /**
    * Private static function to save the scan commands to the preference file
    */
   private static void saveScanCommands()
   {
       if (!INIT_SCAN_COMMANDS)
           initScanCommands();

       // The stored format is one "    <Command>text</Command>" line per command, which
       // loadScanCommands relies on; a command containing a newline would come back as two
       // commands.
       String buffer = "";
       for (int i = 0; i < SCAN_COMMANDS.size(); i++)
           buffer = buffer + "    <Command>" + SCAN_COMMANDS.elementAt(i) + "</Command>\n";

       /* Update ScanCommands in CacheFile */
       preferenceFile.update("ScanCommands", buffer);
   }


   /**
    * Private static function to load the commands from the preference file
    */
   private static void loadScanCommands()
   { 
       String xml = null;
       xml = preferenceFile.read("ScanCommands");

       // An empty value counts as first use only when the ScanCommands tag is absent; an existing
       // but empty tag loads an empty list.
       if (xml.equals("") && (!preferenceFile.tagExists("ScanCommands")))
       {	// its the 1st time, add the *IDN? scan property
           SCAN_COMMANDS.addElement("*IDN?");
           SCAN_COMMANDS_STATE.put("*IDN?", TRUE);
       }
       else
       {
           // Remove token
           xml = TMStringUtil.strrep(xml, "    <Command>", "");
           xml = TMStringUtil.strrep(xml, "</Command>", "");

           Vector sc = new Vector();
           // Each command must end with a newline; text after the last newline is dropped. For
           // example "    <Command>*IDN?</Command>\n" becomes "*IDN?\n" and yields one command,
           // "*IDN?".
           int index = xml.indexOf("\n", 0);
           while (index != -1)
           {
               sc.addElement(xml.substring(0, index));
               xml = xml.substring(index + 1);
               index = xml.indexOf("\n", 0);
           }
           SCAN_COMMANDS.removeAllElements();
           SCAN_COMMANDS = sc;

           // Loaded commands are added as checked; any state kept from before is left in the
           // table.
           for (int i = 0; i < SCAN_COMMANDS.size(); i++)
           {
                SCAN_COMMANDS_STATE.put(SCAN_COMMANDS.elementAt(i), TRUE);
           }
       }
   }


   /**
    * Method to get the instrumentcontrol.cache Preference object
    *
    * @return PreferenceFile
    */
   public static PreferenceFile getPreferenceFile()
   {
      return preferenceFile;
   }


    public void setVariableName(String variableName)
    {
        this.variableName = variableName;
    }

    public String getVariableName()
    {
        return variableName;
    }

    /**
     * @param identifier
     */
    public void setIdentificationLabel(String identifier)
    {
        this.identificationLabel = identifier;
    }

    public String getIdentificationLabel()
    {
        return identificationLabel;
    }

    /**
     * Method to determine if Instrument Object events
     * are enabled are not
     *
     * @param enable
     */
    public static void enableInstrumentObjectEvents(boolean enable)
    {
        ENABLE_EVENTS = enable;
    }

    /* Instrument Object Added Listener */
    private static Vector listeners;

    /* Property Changed Listener */
    private static Vector propertyChangedListeners;

    /**
     * Method to get the listeners
     *
     * @return Vector
     */
    public static Vector getListeners()
    {
        return listeners;
    }

    /**
     * Method to get the property listeners
     *
     * @return Vector
     */
    public static Vector getPropertyListeners()
    {
        return propertyChangedListeners;
    }

    /**
     * Method to add an InstrumentObjectListener
     * @param listener
     */
    public static void addInstrumentObjectListener(InstrumentObjectListener listener)
    {
        // Null and duplicate listeners are ignored, and the list is created on first use, so
        // getListeners returns null until then.
        if(listener != null)
        {
            if(listeners == null)
               listeners = new Vector();

            if( !listeners.contains(listener) )
                listeners.addElement(listener);
        }
    }

    /**
     * Method to remove an InstrumentObjectListener
     * @param listener
     */
    public static void removeInstrumentObjectListener(InstrumentObjectListener listener)
    {
        if(listeners == null)
           return;

        listeners.removeElement(listener);
        listener = null;
    }

    /**
     * Called when the MATLAB object is first set on this instrument.
     */
    private void postInstrumentObjectAddedEvent(MLArrayRef mlAHandle)
    {
        /* If events are disabled, return.. */
        if (!ENABLE_EVENTS)
           return;

        // Dispatch a create event to any listener
        if( listeners != null )
        {
            // The size is read once before the loop, and null entries are skipped.
            int count = listeners.size();
            for(int id = 0; id < count; id++ )
            {
                InstrumentObjectListener listener = (InstrumentObjectListener)listeners.elementAt(id);
                if(listener != null)
                    listener.instrumentObjectAdded(this, getType(), getName());
            }
        }

        //Process the create callback, if there is one
        objectCreatedNotification(mlAHandle);
    }


    /**
     * Called during the dispose of a Instrument Object
     */
    private void postInstrumentObjectDeletedEvent()
    {
        /* If events are disabled, return.. */
        if (!ENABLE_EVENTS)
           return;

        // Dispatch a delete event to any listener
        if( listeners != null )
        {
            int count = listeners.size();
            for(int id = 0; id < count; id++ )
            {
                InstrumentObjectListener listener = (InstrumentObjectListener)listeners.elementAt(id);
                if(listener != null)
                   listener.instrumentObjectDeleted(this, getType(), getName());
            }
        }

        //Process the delete callback, if there is one
        objectDeletedNotification();
    }


    /**
     * Method to add a PropertyChangedListener
     *
     * @param listener
     */
    public static void addPropertyChangedListener(PropertyChangedListener listener)
    {
        if(listener != null)
        {
            if(propertyChangedListeners == null)
                propertyChangedListeners = new Vector();

            if(!propertyChangedListeners.contains(listener))
                propertyChangedListeners.addElement(listener);
        }
    }


    /**
     * Method to remove a PropertyChangedListener
     *
     * @param listener
     */
    public static void removePropertyChangedListener(PropertyChangedListener listener)
    {
        if(propertyChangedListeners == null)
            return;

        propertyChangedListeners.removeElement(listener);
        listener = null;
    }


    /**
     * Method to check the last property that was changed on
     * the the object and notify it of changes.
     */
    public void postPropertyChangedEvent(String key, Object value)
    {
     /* If events are disabled, return.. */
        if (!ENABLE_EVENTS)
            return;

        if( propertyChangedListeners != null )
        {
            int count = propertyChangedListeners.size();
            for(int id = 0; id < count; id++ )
            {
                PropertyChangedListener listener = (PropertyChangedListener)propertyChangedListeners.elementAt(id);
                if(listener != null)
                    listener.propertyChanged(this, key, value);
            }
        }

        //Process to see if a property has changed and notify it, if there is one
        propertyChangedNotification(key, value);
    }

    public static void addNotification(String type, MLArrayRef callback) throws TMException {
        // The type is matched case-insensitively. Object-created callbacks are stored as bare
        // MLArrayRefs, while the other two kinds are wrapped in listener objects that decide which
        // objects they apply to.
        String typeString = type.toLowerCase();
        if (typeString.equals("propertychangedpostset"))
            propertyChangedCallbacks.addElement(new PropertyListenerObject(callback));
        else if (typeString.equals("objectcreated"))
            objectCreateCallbacks.addElement(callback);
        else if (typeString.equals("objectdeleted"))
            objectDestroyCallbacks.addElement(new DeleteListenerObject(callback));
        else
            throw new TMException("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");
    }

     public static void addNotification(String type,
                                       Vector vectOfObjects,
                                       String[] strArrayOfInstrObjListPair,
                                       MLArrayRef callback)
                                       throws TMException {

        String typeString = type.toLowerCase();

        if (typeString.equals("propertychangedpostset"))
        {
            propertyChangedCallbacks.addElement(new PropertyListenerObject(callback, vectOfObjects, strArrayOfInstrObjListPair));
        }
        else if (typeString.equals("objectcreated"))
        {
            // A create callback tied to given objects is never stored, because those objects
            // already exist.
            TMStringUtil.warning(
                    "The CALLBACK will not be evaluated since OBJ is already created.");
        }
        else if (typeString.equals("objectdeleted"))
        {
            objectDestroyCallbacks.addElement(new DeleteListenerObject(callback, vectOfObjects));
        }
        else
            throw new TMException("Invalid syntax. Type 'instrhelp instrnotify' for more information.");
    }

    public static void removeNotification (String Type,int index) throws TMException {
        // An index of -1 means the caller did not find the callback; it is reported before the
        // type is checked, so a bad type with -1 gives "not found". Any other out-of-range index
        // throws from Vector.
        if (index==-1) throw new TMException("The specified CALLBACK was not found.");
        else {
            Object o;
            String typeString = Type.toLowerCase();
            if (typeString.equals("propertychangedpostset"))
            {
                o=propertyChangedCallbacks.elementAt(index);
                propertyChangedCallbacks.removeElementAt(index);
                o=null;
            }
            else if (typeString.equals("objectcreated"))
            {
                o=objectCreateCallbacks.elementAt(index);
                objectCreateCallbacks.removeElementAt(index);
                o=null;
            }
            else if (typeString.equals("objectdeleted"))
            {
                o=objectDestroyCallbacks.elementAt(index);
                objectDestroyCallbacks.removeElementAt(index);
                o=null;
            }
            else
                    throw new TMException("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");
        }
    }

    private void propertyChangedNotification(String propertyName, Object propertyValue)
    {
        for (int i=0;i<propertyChangedCallbacks.size();i++)
        {
            PropertyListenerObject propertyListen = (PropertyListenerObject)propertyChangedCallbacks.elementAt(i);
            // Each listener that accepts this object and property gets its own event, with its own
            // timestamp, run once MATLAB is ready.
            if (propertyListen.throwEvent(this,propertyName))
            {
                ICEvent event = new ICEvent("PropertyChangedPostSet", constructClockVector(Calendar.getInstance()), propertyName,propertyValue);
                NotificationQueue queue = new NotificationQueue(this.MATLABObject, propertyListen.getCallback(),event);
                matlabMCR.whenMatlabReady(queue);
            }
        }
    }

    private void objectCreatedNotification(MLArrayRef mlAHandle)
    {
        for (int i=0;i<objectCreateCallbacks.size();i++)
        {
            ICEvent event = new ICEvent("ObjectCreated", constructClockVector(Calendar.getInstance()));
            matlabMCR.whenMatlabReady(new NotificationQueue(mlAHandle, (MLArrayRef)objectCreateCallbacks.elementAt(i),event));
        }
    }

    private void objectDeletedNotification()
    {
        for (int i=0;i<objectDestroyCallbacks.size();i++)
        {
           DeleteListenerObject  propertyListen = (DeleteListenerObject)objectDestroyCallbacks.elementAt(i);
           // Only listeners that accept this object are notified, and they get this object's
           // MATLABObject handle.
           if (propertyListen.throwEvent(this))
            {
            ICEvent event = new ICEvent("ObjectDeleted", constructClockVector(Calendar.getInstance()));
            matlabMCR.whenMatlabReady(new NotificationQueue(this.MATLABObject, propertyListen.getCallback(),event));
            }
        }
    }

    public static Object[] getNotificationCallbacks()
    {
        Object[] temp = new Object[3];
        temp[0]=propertyChangedCallbacks;
        temp[1]=objectCreateCallbacks;
        temp[2]=objectDestroyCallbacks;
        return temp;
    }

    public static Vector getNotificationCallbacks(String Type) throws TMException
    {
        String typeString = Type.toLowerCase();
        if (typeString.equals("propertychangedpostset"))
            return propertyChangedCallbacks;
        else if (typeString.equals("objectcreated"))
            return objectCreateCallbacks;
        else if (typeString.equals("objectdeleted"))
            return objectDestroyCallbacks;
        else
            throw new TMException("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");
    }

    private static Vector propertyChangedCallbacks = new Vector();

    private static Vector objectCreateCallbacks = new Vector();

    private static Vector objectDestroyCallbacks = new Vector();

    /**
     * InstrumentControl Toolbox NON MICRO-SPECIFIC MATLAB EVENTS
     *
     * This section handles the MATLABEvent. Event type 1 disposes the
     * Poller, event type 2 sets the Ctrl+C flag.
     */
    public void matlabEvent(MatlabEvent mce)
    {
        switch(mce.getEventType())
        {
            case 1:
                try
                {
                    // Type 1 disposes the Poller and ignores any failure; type 2 only raises the
                    // Ctrl+C flag, which isvalid and verifyObjectState clear again; other types
                    // are ignored.
                    Poller.dispose();
                }
                catch (Exception e)
                {
                }
                break;

            case 2:
                ctrlc_flag = true;
                break;
        }
    }

    /**
     * getPVPairs()
     *
     * These properties are handled specifically...
     *
     * @return   method    values
     *
     */
    protected Vector getPVPairs ()
    {
        // The result is a flat list of name, value, name, value, holding only properties whose
        // value differs from the default.
        Vector pvPairs = new Vector();

        /************************************************************************************
         *                                                                                  *
         *                            Object Properties                                     *
         *                                                                                  *
         *   ByteOrder                            ObjectVisibility                          *
         *   BytesAvailableFcnCount               OutputBufferSize                          *
         *   InputBufferSize                      RecordDetail                              *
         *   RecordMode                           RecordName                                *
         *   Tag                                  Timeout                                   *
         *   TimerPeriod                          Name                                      *
         *                                                                                  *
         ************************************************************************************/

        /** Byte order */
        addPVPair(pvPairs,"ByteOrder", Instrument.BYTE_ORDER[byteOrder]);

        /** BytesAvailableFcnCount */
        addPVPair(pvPairs,"BytesAvailableFcnCount", bytesAvailableFcnCount);

        /** InputBufferSize */
        addPVPair(pvPairs,"InputBufferSize", inputBufferSize);

        /** ObjectVisibility */
        addPVPair(pvPairs,"ObjectVisibility", bool2OnOff(objectVisibility));

        /** OutputBufferSize */
        addPVPair(pvPairs,"OutputBufferSize", outputBufferSize);

        /** RecordDetail */
        addPVPair(pvPairs,"RecordDetail", RECORD_DETAIL[recordDetail]);

        /** RecordMode */
        addPVPair(pvPairs,"RecordMode", Instrument.RECORD_MODE[recordMode]);

        /** RecordName */
        addPVPair(pvPairs,"RecordName", recordName);

        /** Tag */
        addPVPair(pvPairs,"Tag", tag);

        /** Timeout */
        addPVPair(pvPairs,"Timeout", timeout);

        /** TimerPeriod */
        addPVPair(pvPairs,"TimerPeriod", timerPeriod);

        /** Name */
        if (!nameStandardFormat) /* if NOT Standard */
        {
            // Name bypasses the default comparison and is listed whenever nameStandardFormat is
            // false.
            pvPairs.addElement("Name");
            pvPairs.addElement(name);
        }
        return pvPairs;
    }

    /**
     * addPVPair()
     *
     * @param   pvpair
     *          o       attr
     *          int     attrval
     *
     * @return  method  None
     *
     */
    protected void addPVPair (Vector pvpair, String o, int attrval)
    {
         // The default for this name must be an Integer; a missing property makes getDefaultValue
         // return null and the unboxing throw.
         if (attrval != ((Integer) getDefaultValue(o)).intValue())
         {
             pvpair.addElement(o);
             pvpair.addElement(new Integer(attrval));
         }
    }

    /**
     * addPVPair()
     *
     * @param   pvpair
     *          o       attr
     *          double  attrval
     *
     * @return  method  None
     *
     */
    protected void addPVPair (Vector pvpair, String o, double attrval)
    {
         if (attrval != ((Integer) getDefaultValue(o)).intValue())
         {
            pvpair.addElement(o);
            pvpair.addElement(new Double(attrval));
         }
    }

    /**
     * addPVPair()
     *
     * @param   pvpair
     *          o       attr
     *          Object  attrval
     *
     * @return  method  None
     *
     */
    protected void addPVPair (Vector pvpair,String o, Object attrval)
    {
        /** We can only add elements if the value is different from the DEFAULT value */
        if (!attrval.equals(getDefaultValue(o)))
        {
            // attrval must not be null, since equals is called on it.
            pvpair.addElement(o);
            pvpair.addElement(attrval);
        }
    }

    /**
     * getDefaultValue()
     *
     * For use with the "addPVPair" methods above.
     *
     * @param   o       attr
     *
     * @return  Object  default value, or null if not found
     *
     */
    protected Object getDefaultValue(String o)
    {
        // The name match is exact and case-sensitive, and the first match wins.
        for (int i=0;i<objectProps.length;i++)
        {
            if (objectProps[i].name.equals(o))
                return objectProps[i].defaultValue;
        }
        return null;
    }

    /**
     * byteOrder
     *
     * @param byteOrder
     *
     * returns void
     */
    public final void setByteOrder(int byteOrder)
    {
        // byteOrder must be LITTLE_ENDIAN or BIG_ENDIAN; it is stored before BYTE_ORDER is indexed
        // for the event.
        this.byteOrder = byteOrder;
        postPropertyChangedEvent("ByteOrder", BYTE_ORDER[this.byteOrder]);
    }
    public final int getByteOrder(){return byteOrder;}

    /**
     * bytesAvailableFcn
     *
     * @param   bytesAvailableFcn
     *
     * returns void
     */
    public final void setBytesAvailableFcn(MLArrayRef bytesAvailableFcn) throws TMException
    {
        // The new value is verified before the old one is disposed, so an invalid value throws and
        // leaves the current callback intact.
        MLArrayRef mlArrayR = verifyActionValue("BytesAvailableFcn", Instrument.BYTES_AVAILABLE_FCN, bytesAvailableFcn);
        if (this.bytesAvailableFcn != Instrument.ACTION)
            this.bytesAvailableFcn.dispose();
        this.bytesAvailableFcn = mlArrayR;
        // Assigning a callback re-enables it, even if it had been disabled earlier.
        disabledCallbacks[Instrument.BYTES_AVAILABLE_FCN] = 0;
        postPropertyChangedEvent("BytesAvailableFcn", this.bytesAvailableFcn);
    }

    public final MLArrayRef getBytesAvailableFcn()
    {
        return bytesAvailableFcn;
    }

    /**
     * bytesAvailableFcnCount
     *
     * @param bytesAvailableFcnCount
     *
     * returns   void
     */
    public final void setBytesAvailableFcnCount(int bytesAvailableFcnCount) throws TMException
    {
        if (status == Instrument.OPEN)
            displayError("BytesAvailableFcnCount cannot be set while OBJ is open.");

        // displayError throws, so a rejected value is never stored: 0 is refused and 1 is
        // accepted.
        if (bytesAvailableFcnCount <= 0)
            displayError("BytesAvailableFcnCount must be greater than or equal to 1.");

        this.bytesAvailableFcnCount = bytesAvailableFcnCount;
        postPropertyChangedEvent("BytesAvailableFcnCount", new Integer(this.bytesAvailableFcnCount));
    }
    public final int getBytesAvailableFcnCount(){ return bytesAvailableFcnCount;}

    /**
     * bytesAvailableFcnMode
     *
     * @param bytesAvailableFcnMode
     *
     * returns void
     */
    public final void setBytesAvailableFcnMode(int bytesAvailableFcnMode) throws TMException
    {
        if (status == Instrument.OPEN)
            displayError("BytesAvailableFcnMode cannot be set while OBJ is open.");

        this.bytesAvailableFcnMode = bytesAvailableFcnMode;
        postPropertyChangedEvent("BytesAvailableFcnMode", BYTES_FMODE[this.bytesAvailableFcnMode]);
    }

    public final int getBytesAvailableFcnMode()
    {
        return bytesAvailableFcnMode;
    }

    /**
     * setCreationTime and getCreationTime are used to support
     * backwards compatibility.
     */
    public final void setCreationTime(Calendar calendar){ oldCreationTime = calendar; }
    public final Calendar getCreationTime(){ return oldCreationTime;}

    /* Public since FileIO spans packages */
    public final void setUniqueCreationTime(double value)
    {
        // The value is registered so findUniqueCreationTime will not hand it out again; the
        // previous creationTime stays in allTimes.
        creationTime = value;
        if (!allTimes.contains(new Double(value)))
            allTimes.addElement(new Double(value));
    }

    public final double getUniqueCreationTime(){ return creationTime;}

    /**
     * errorFcn
     *
     * @param errorFcn
     *
     * returns void
     */
    public final void setErrorFcn(MLArrayRef errorFcn) throws TMException
    {
        MLArrayRef mlArrayR = verifyActionValue("ErrorFcn", Instrument.ERROR_FCN, errorFcn);
        if (this.errorFcn != Instrument.ACTION)
            this.errorFcn.dispose();
        this.errorFcn = mlArrayR;
        disabledCallbacks[Instrument.ERROR_FCN] = 0;
        postPropertyChangedEvent("ErrorFcn", this.errorFcn);
    }

    public final MLArrayRef getErrorFcn()
    {
        return errorFcn;
    }

    /**
     * handle
     *
     * @param handle
     *
     * returns void
     */
    public final void setHandle(int handle) throws TMException
    {
        displayError(createReadOnlyPropertyError("Handle"));
    }
    public final int getHandle(){return handle;}

    /**
     * id
     *
     * @param ID
     *
     * returns void
     */
    public final void setID(double id) throws TMException
    {
        displayError(createReadOnlyPropertyError("ID"));
    }
    public final double getID(){return id;}

    /**
     * name
     *
     * @param name
     *
     * returns void
     */
    public final void setName(String name)
    {
        this.name = name;
        // Recomputes nameStandardFormat, which decides whether getPVPairs reports Name.
        nameStandardFormat();
        postPropertyChangedEvent("Name", this.name);
    }
    public final String getName(){return name;}


    /**
     * objectVisibility
     *
     * @param objectVisibility
     *
     * returns void
     */
    public final void setObjectVisibility(boolean objectVisibility) throws TMException
    {
        this.objectVisibility = objectVisibility;
        postPropertyChangedEvent("ObjectVisibility", bool2OnOff(this.objectVisibility));
    }
    public final boolean getObjectVisibility(){return objectVisibility;}

    /**
     * outputEmptyFcn
     *
     * @param outputEmptyFcn
     *
     * returns void
     */
    public final void setOutputEmptyFcn(MLArrayRef outputEmptyFcn) throws TMException
    {
        MLArrayRef mlArrayR = verifyActionValue("OutputEmptyFcn", Instrument.OUTPUT_EMPTY_FCN, outputEmptyFcn);
        if (this.outputEmptyFcn != Instrument.ACTION)
            this.outputEmptyFcn.dispose();
        this.outputEmptyFcn = mlArrayR;
        disabledCallbacks[Instrument.OUTPUT_EMPTY_FCN] = 0;
        postPropertyChangedEvent("OutputEmptyFcn", this.outputEmptyFcn);
    }

    public final MLArrayRef getOutputEmptyFcn()
    {
        return outputEmptyFcn;
    }

    /**
     * recordDetail
     *
     * @param recordDetail
     *
     * returns void
     */
    public final void setRecordDetail(int recordDetail)
    {
        this.recordDetail = recordDetail;
        postPropertyChangedEvent("RecordDetail", RECORD_DETAIL[this.recordDetail]);
    }
    public final int getRecordDetail(){return recordDetail;}

    /**
     * recordMode
     *
     * @param recordMode
     *
     * returns void
     */
    public final void setRecordMode(int recordMode) throws TMException
    {
        if (recordStatus)
            displayError("RecordMode cannot be set while OBJ is recording.");
        this.recordMode = recordMode;
        postPropertyChangedEvent("RecordMode", RECORD_MODE[this.recordMode]);
    }
    public final int getRecordMode(){return recordMode;}

    /**
     * recordName
     *
     * @param   recordName
     *
     * returns void
     */
    public final void setRecordName(String recordName) throws TMException
    {
        if(recordStatus)
            displayError("RecordName cannot be set while OBJ is recording.");

        // recordName must not be null, since equals is called on it.
        if (recordName.equals(""))
            displayError("RecordName cannot be set to an empty string.");

        this.recordName = recordName;
        postPropertyChangedEvent("RecordName", this.recordName);
    }
    public final String getRecordName(){return recordName;}

    /**
     * recordStatus
     *
     * @param   recordStatus
     *
     * returns void
     */
    public final void setRecordStatus(boolean recordStatus) throws TMException
    {
        displayError(createReadOnlyPropertyError("RecordStatus"));
    }
    public final boolean getRecordStatus(){return recordStatus;}

    /**
     * status
     *
     * @param   status
     *
     * returns void
     */
    public final void setStatus(int status) throws TMException
    {
        displayError(createReadOnlyPropertyError("Status"));
    }
    public final int getStatus(){return status;}

    /**
     * tag
     *
     * @param   tag
     *
     * returns void
     */
    public final void setTag(String tag)
    {
        this.tag = tag;
        postPropertyChangedEvent("Tag", this.tag);
    }
    public final String getTag(){return tag;}

    /**
     * timeout
     *
     * @param   timeout
     *
     * returns void
     */
    public final void setTimeout(double timeout) throws TMException
    {
        // NaN fails every numeric comparison, so without this check the negative test below would
        // let it through. Positive infinity is accepted.
        if (((new Double(timeout)).toString()).equals("NaN"))
            displayError("Timeout cannot be set to NaN. Timeout must be greater than or equal to 0.");
        if (timeout < 0.0)
            displayError("Timeout must be greater than or equal to 0.");
        // While closed only the stored value changes; it is pushed to every attached device and
        // the hardware is not contacted.
        if (status == Instrument.CLOSED)
        {
            this.timeout = timeout;
            /* Updated all Devices */
            if (deviceObject != null)
            {
                for (int i=0;i<deviceObject.size();i++)
                    ((ICDevice) deviceObject.elementAt(i)).setTimeoutFromInterfaceObject(this.timeout);
            }
            postPropertyChangedEvent("Timeout", new Double(this.timeout));
            return;
        }

        // Must be open, and if open there could be an async op outstanding...
        if (getTransferStatus() != Instrument.IDLE)
            displayError("Timeout " + NOASYNCOP);
        try
        {
            // The hardware may adjust the requested timeout, so the stored value is read back from
            // the hardware rather than taken from the argument.
            setHardwareTimeout(timeout);
            this.timeout = getHardwareTimeout();
        }
        catch (Exception e)
        {
            displayError(e.getMessage());
        }

        /* Updated all Devices */
        if (deviceObject != null)
        {
            for (int i=0;i<deviceObject.size();i++)
                ((ICDevice) deviceObject.elementAt(i)).setTimeoutFromInterfaceObject(this.timeout);
        }
        postPropertyChangedEvent("Timeout", new Double(this.timeout));
    }
    public final double getTimeout(){ return timeout;}


    /**
     * timerFcn
     *
     * @param timerFcn
     *
     * returns void
     */
    public void setTimerFcn(MLArrayRef timerFcn) throws TMException
    {
        MLArrayRef mlArrayR = verifyActionValue("TimerFcn", Instrument.TIMER_FCN, timerFcn);
        /* Dispose and set */
        if (this.timerFcn != Instrument.ACTION)
            this.timerFcn.dispose();
        this.timerFcn = mlArrayR;
        disabledCallbacks[Instrument.TIMER_FCN] = 0;
        // On a closed object the timer is not touched; it is created or reset only while the
        // object is open.
        if (status == Instrument.CLOSED)
        {
            postPropertyChangedEvent("TimerFcn", this.timerFcn);
            return;
        }
        // On an open object an empty TimerFcn holds the timer rather than stopping it, so setting
        // a callback again can reset and resume the same timer.
        if (this.timerFcn == Instrument.ACTION)
        {
            if (wasTimerStarted)
                timer.hold(); /* Don't stop */
        }
        else
        {
            if (wasTimerStarted)
            {
                // TimerPeriod is in seconds and the timer delay in milliseconds; the cast
                // truncates, so 1.0 gives 1000 and 0.0155 gives 15.
                timer.setDelay((int)(timerPeriod * 1000));
                timer.reset();
            }
            else
                createTimer(); /* Create timer */
        }
        postPropertyChangedEvent("TimerFcn", this.timerFcn);
    }
    public MLArrayRef getTimerFcn(){return timerFcn;}

    /**
     * timerPeriod
     *
     * @param timerPeriod
     *
     * returns void
     */
    public void setTimerPeriod(double timerPeriod) throws TMException
    {
        if (status == Instrument.OPEN)
            displayError("TimerPeriod cannot be set while OBJ is open.");

        if ((new Double(timerPeriod)).toString().equals("NaN"))
            displayError("TimerPeriod cannot be set to NaN. TimerPeriod must be greater than or equal to 0.01s.");

        if( timerPeriod == Double.POSITIVE_INFINITY )
            displayError("TimerPeriod cannot be set to Inf.");

        // The 0.01 s minimum keeps the millisecond delay at 10 or more after conversion; NaN and
        // Inf are tested first because NaN fails the less-than test and Inf would pass it.
        if (timerPeriod < 0.010000) /* 10 milliseconds */
            displayError("TimerPeriod must be greater than or equal to 0.01s.");

        this.timerPeriod = timerPeriod;
        postPropertyChangedEvent("TimerPeriod", new Double(this.timerPeriod));
    }
    public double getTimerPeriod(){ return timerPeriod; }

    /**
     * transferStatus
     *
     * @param transferStatus
     *
     * returns void
     */
    public final void setTransferStatus(int transferStatus) throws TMException
    {
        displayError(createReadOnlyPropertyError("TransferStatus"));
    }
    public final int getTransferStatus(){return transferStatus;}

    /**
     * type
     *
     * @param type
     *
     * returns void
     */
    public final void setType(String type) throws TMException
    {
        displayError(createReadOnlyPropertyError("Type"));
    }
    public final String getType(){ return type; }

    /**
     * userData
     *
     * @param userData
     *
     * returns void
     */
    public final void setUserData(MLArrayRef userData)
    {
        if (this.userData != Instrument.USERDATA)
            this.userData.dispose();
        this.userData = userData;
        postPropertyChangedEvent("UserData", this.userData);
    }
    public final MLArrayRef getUserData(){return userData;}

    /**
     * OBJECT CONTROL METHODS
     *
     * This section controls the methods you can do on an object. Errors
     * are reported by throwing a TMException.
     *
     */

    /**
     * fopen
     *
     * Opens your hardware. This method checks that your hardware is initially set up correctly.
     *
     */
    public final void fopen() throws TMException
    {
        // Opening happens in two phases: openHardware, whose failure changes nothing, then the
        // state updates, whose failure closes the hardware again. Every displayError throws, so
        // the device loop at the end runs only after a full success.
        if (!isvalid())
        {
            displayError(INVALIDOBJ);
            return;
        }
        if (status == Instrument.OPEN)
            displayError("OBJ has already been opened.");

        // Any exception from the subclass is rethrown as a TMException carrying only its message.
        try {
            openHardware(); /* can throw anything */
        }
	    catch (Exception exception)
        {
            displayError(exception.getMessage());
        }
        // updatePropsOnOpen runs before status becomes OPEN, so subclass code there still sees a
        // closed object.
        try
        {
            /* Updates all properties for open... */
            updatePropsOnOpen();

            /* Set the status of the port */
            status = Instrument.OPEN;

            /* Reset values sent/received to 0 */
            valuesSent = 0;
            valuesReceived = 0;

            /* Flush the input and ouput buffer */
            flushinput();
            flushoutput();

            // Opening re-enables every callback that was disabled during an earlier session.
            for (int i=0;i<disabledCallbacks.length;i++)
                disabledCallbacks[i] = 0;

            /* Add Interface Object to the poller */
            addToPoller();

            /* Post the event */
            postPropertyChangedEvent("Status", "open");

        }
        catch (Exception exception)
        {
            /* Clean up necessary */
            status = Instrument.CLOSED;
            try
            {
                closeHardware();
            }
            catch (Exception e)
            {
                displayError("Could not disconnect.");
            }
            displayError(exception.getMessage());
        }
        if (deviceObject != null)
        {
            for (int i=0;i<deviceObject.size();i++)
                ((ICDevice) deviceObject.elementAt(i)).connectFromInterfaceObject();
        }
    }


    /**
     * fclose
     *
     * Disconnects the instrument object obj from your hardware. This function
     * will report an error if it fails
     */
    public final void fclose() throws TMException
    {
        // stopAsyncRead and record("off") run while status is still OPEN; record("off") returns at
        // once on a closed object, so swapping the order would leave the record file open.
        if (!isvalid())
            displayError(INVALIDOBJ);

        /* Already closed, RETURN... */
        if (status == Instrument.CLOSED)
            return;

        /* Are we in the middle of an async write */
        if ((transferStatus == Instrument.WRITE) || (transferStatus == Instrument.READWRITE))
            displayError(new StringBuffer().append("OBJ cannot be closed while an asynchronous write is in progress.").append(LINESEP).append("Use STOPASYNC to stop the asynchronous write operation.").toString());

        /* Stop the Asynchronous IO */
        stopAsyncRead();
        /* Make sure object is NOT recording before you close it! */
        record("off");

        /* Set before closing hardware, so that closeHardware() sees the closed state */
        status = Instrument.CLOSED;
        // Status and TransferStatus are reset and the Status event is posted before closeHardware
        // runs, so listeners see "closed" even if closing then fails.
        transferStatus = Instrument.IDLE;
        /* notify status change */
        postPropertyChangedEvent("Status", "closed");

        try
        {
            closeHardware();
        }
        catch (Exception e)
        {
            displayError(e.getMessage());
        }
        // Devices are disconnected only when closeHardware succeeded, since displayError in the
        // catch above always throws.
        if (deviceObject != null)
        {
            for (int i=0;i<deviceObject.size();i++)
                ((ICDevice) deviceObject.elementAt(i)).disconnectFromInterfaceObject();
        }
    }

    /**
     * dispose
     *
     * Removes the instrument object from memory, along with its device
     * objects. The object must be closed first.
     *
     */
    public void dispose() throws TMException
    {
        /* Already disposed or null object */
        if (!isvalid()) return;

    	// An open object is refused before the timer, callbacks or devices are touched.
    	if ((status == Instrument.OPEN))
    	{
    		displayError("OBJ must be disconnected from the hardware with FCLOSE before deleting.");
    	}

    	if (wasTimerStarted)
            timer.stop(); // dispose timer

       	for (int i=0;i<objectDestroyCallbacks.size();i++)
	    {
               DeleteListenerObject propertyListen = (DeleteListenerObject)objectDestroyCallbacks.elementAt(i);
               if (propertyListen.okToDispose() == true)
                   propertyListen.cleanup();
	    }

    	// Callback refs are released here, but MATLABObject stays alive until cleanup() at the
    	// end, so the ObjectDeleted notifications posted by deleteInstrumentObject still get a
    	// live handle.
    	disposeMLArrayRefs();
   	    timer = null;

    	/* NOTIFY Java */
        deleteInstrumentObject(this);
        // By this point the object has left allInstrumentObjects, so isvalid() is false from here
        // on and a second dispose returns at the top without doing anything.
        disposeInputBuffer();

       	for (int i=0;i<propertyChangedCallbacks.size();i++)
       	{
            PropertyListenerObject propertyListen = (PropertyListenerObject)propertyChangedCallbacks.elementAt(i);
            if (propertyListen.okToDispose())
               propertyListen.cleanup();
       	}

    	if (deviceObject != null)
        {
            // Devices are handled from last to first; if a device's dispose removes it from this
            // vector, counting down keeps the remaining indices valid.
            for (int i=deviceObject.size()-1;i>=0;i--)
            {
                ICDevice d = (ICDevice) deviceObject.elementAt(i);
                d.cleanup();
                d.dispose();
                d = null;
            }
            deviceObject = null;
        }

	    cleanup(); /* call base to clean up itself */

	    actionQueue = null;

        // The callback arrays are dropped, so the object cannot hold or configure callbacks after
        // disposal.
        disabledCallbacks = null;
        callbackType = null;
        evalString = null;
    }

    /**
     * superDisposeMLArrayRef()
     *
     * Standard call for everyone.
     *
     * @param  void
     *
     * @return void
     *
     */
    protected void superDisposeMLArrayRef()
    {
        // Sentinel values are skipped, and the fields are nulled afterwards so the refs cannot be
        // disposed twice through this object.
        if (bytesAvailableFcn != Instrument.ACTION)
            bytesAvailableFcn.dispose();
        if (errorFcn != Instrument.ACTION)
            errorFcn.dispose();
        if (outputEmptyFcn != Instrument.ACTION)
            outputEmptyFcn.dispose();
        if (timerFcn != Instrument.ACTION)
            timerFcn.dispose();
        if (userData != Instrument.USERDATA)
            userData.dispose();
        for (int i=0;i<callbackData.length;i++)
        {
            if (callbackData[i] != null)
            {
                callbackData[i].dispose();
                callbackData[i] = null;
            }
        }
        bytesAvailableFcn = null;
        errorFcn = null;
        outputEmptyFcn = null;
        timerFcn = null;
        userData = null;
        callbackData = null;
    }

    /**
     * verifyObjectState()
     *
     * @return  method  None
     *
     */
    protected void verifyObjectState() throws TMException
    {
        // Clears the Ctrl+C flag before checking, then throws for an invalid or closed object.
        ctrlc_flag = false;
        if (!isvalid())
            displayError(INVALIDOBJ);

        if (status == Instrument.CLOSED)
            displayError(MUSTCONNECT);
    }

    /**
     * deleteInstrumentObject()
     *
     * @return method   None
     *
     */
    protected final void deleteInstrumentObject(Instrument instrumentObject)
    {
        int index = allInstrumentObjects.indexOf(instrumentObject);
    	// The deleted event is posted even when the object was not in the list.
    	if (index != -1)
    	{
    		allInstrumentObjects.removeElementAt(index);
    		instrumentObject = null;
    	}

        postInstrumentObjectDeletedEvent();
    }


    /**
     * deleteLastCreatedObject
     *
     * @param   None
     *
     */
    protected static final void deleteLastCreatedObject()
    {
        int numObjs = allInstrumentObjects.size();
        // Removes the newest entry from the list without disposing it or posting any event; an
        // empty list is left as is.
        if (numObjs != 0)
        {
            // Get last object
            Object intrObj = allInstrumentObjects.elementAt(numObjs - 1);
            // Remove handle from collection
            allInstrumentObjects.removeElementAt(numObjs - 1);
    	    intrObj = null;
        }
    }



    /**
     * isvalid
     *
     * @return valid
     *
     * Also resets the Ctrl+C flag.
     */
    public final boolean isvalid()
    {
        // Besides the check, this clears the Ctrl+C flag on every call.
        ctrlc_flag = false;

        /* Check to see if the handle exists in an instrument object vector */
        if (allInstrumentObjects.indexOf(this) == -1)
           return false;
        else
           return true;
    }

    /**
     * instrobj jinstrfind
     *
     * @return instrObj
     *
     * Identify an instrument object from a list of instrument objects all currently in memory.
     * instrfind ignores the value of the ObjectVisibility property.
     *
     */
    public final static Vector jinstrfind()
    {
        // Returns the shared registry itself, so changes made by the caller alter the set of valid
        // objects.
        return allInstrumentObjects;
    }

    public final static Vector getNonLockedObjects()
    {
        Vector visibleObjects = new Vector();
        // Builds a new vector holding only objects whose ObjectVisibility is on.
        for (int i=0;i<allInstrumentObjects.size();i++)
        {
            Instrument instr = (Instrument) allInstrumentObjects.elementAt(i);
            /* only objects with ObjectVisibility on are returned */
            if (instr.objectVisibility)
                visibleObjects.addElement(allInstrumentObjects.elementAt(i));
        }
        return visibleObjects;
    }

    public final static Vector jinstrfindall()
    {
        return allInstrumentObjects;
    }

    /**
     * record
     *
     * Details:
     *
     * no arguments - So the user can type the same record command
     * to turn record on and off
     */
    public final void record() throws TMException {
    	/* Turn on/off based on status */
    	if (recordStatus)
    		record("off");
    	else
    		record("on");
    }

    /**
     * record
     *
     * Records data and event information to file. All data sent and received, as well
     * as introductory text and notation of event occurrences, will be recorded

     */
    public final void record(String recordstatus) throws TMException
    {
        if (!isvalid())
            displayError(INVALIDOBJ);

        // The text is matched case-insensitively. On a closed object "off" is a no-op and "on"
        // throws. On an open object the switch returns before the RecordStatus event below, and
        // text other than "on" or "off" is ignored.
        String record = recordstatus.toLowerCase();
        switch (status)
        {
            case Instrument.CLOSED:
                if (record.equals("off"))
                    return;
                else if (record.equals("on"))
                    displayError(MUSTCONNECT);
                break;

        	case Instrument.OPEN:
            {
                if(record.equals("on"))
                    turnOnRecordStatus();
                else if(record.equals("off"))
                    turnOffRecordStatus();
       	        return;
            }
    	}
        postPropertyChangedEvent("RecordStatus", record);
    }

    private final void turnOnRecordStatus() throws TMException
    {
        /* Already recording, return... */
        if (recordStatus)
            return;

        if (recordFileWriter == null)
           recordFileWriter = new RecordFileWriter();
        recordFileWriter.setObject(this);

        // openRecordFileNames is shared by all objects, so two objects cannot record to the same
        // name at once; the name is registered before recordStatus is set and the file opened.
        if (openRecordFileNames.indexOf(recordName) != -1)
        {
            displayError(new StringBuffer().append("Another instrument object is currently recording to ").append(recordName).append(".").append(" The RecordName ").append(LINESEP).append("property should be set to a new filename or").append(" recording should be turned off ").append(LINESEP).append("with the RECORD function.").toString());
        }
        else
            openRecordFileNames.addElement(recordName);

    	recordStatus = true;
    	recordFileWriter.open();
    }

    public final void turnOffRecordStatus() throws TMException
    {
        // always remove recording name from vector...
    	openRecordFileNames.removeElement(recordName);
        if (recordFileWriter!=null)
        	recordFileWriter.close();
        String updatedRecordName = null;
        // The writer may report a new record name after closing, which then replaces RecordName.
        if (recordFileWriter!=null)
        	updatedRecordName  = recordFileWriter.updateRecordName();
        recordStatus = false;

        /* update the record name */
        if (updatedRecordName  != null)
        {
            recordName  = null;
            recordName  = updatedRecordName ;
        }
    }

    protected void writeRawDataToFile(String data, String dir)
    {
    	// Data is written only while recording, and write failures are dropped so I/O paths are
    	// unaffected.
    	if (recordStatus)
    	{
    		// Save the data to file but ignore exceptions
			try
    		{
    			recordFileWriter.appendAsciiDataToFile(data, data.length(), dir);
    		}
    		catch (Exception e)
  			{
    		}
      	}
    }

    protected void writeRawDataToFile(Object o, int cnt, int precision, String dir, String dtyp, int rdatasize)
    {
    	if (recordStatus)
       	{
    		try
    		{
    			recordFileWriter.appendBinaryDataToFile(o, cnt, precision, dir, dtyp, rdatasize);
    		}
    		catch (Exception e)
  			{
            }
        }
    }

    /**
     * ObjectHardwareInfo
     *
     * @param names hardware info field names
     *
     * @return the values of the requested hardware info fields
     */
    public Object[] ObjectHardwareInfo (String[] names) throws TMException
    {
        Object[] allHwInfo = getHwInfoStruct();
        String[] hwInfoNames = getHwInfoFields();
        int index = 0;
        Object[] output = new Object[names.length];

        for ( int i = 0; i < names.length; i++ )
        {
            try
            {
                // Field names may be given in the partial form findPropertyCompleteName accepts;
                // an unknown field throws. Output keeps the order of the requested names.
                index = TMStringUtil.findPropertyCompleteName(names[i], hwInfoNames);
            }
            catch (TMException tmiex)
            {
                throw new TMException("Invalid FieldName: '" + names[i] + "' specified.");
            }
            output[i] = allHwInfo[index];
        }
        return output;
    }

    /**
     * propinfo
     *
     * @param propertyName
     *
     * @return property info for each of the given properties
     */
    public final Object[] propinfo (String[] propName) throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
            displayError(NOTOOLBOX + "'propinfo'.");

        if (!isvalid())
            displayError(INVALIDOBJ);

        // Object-specific properties are refreshed first so the reported values match the current
        // object.
        updateObjectSpecificProperties(objectProps);
        int length = objectProps.length;
        Object[] cell = new Object[6];
        Object[] allprops = new Object[propName.length]; // the returned fields

        String[] names = new String[length];
        for (int i=0;i<length;i++)
            names[i] = objectProps[i].name.toLowerCase();
        int index=0;
        for (int i=0;i<propName.length;i++)
        {
            index =  TMStringUtil.findPropertyCompleteName(propName[i], names);
            // Hidden properties are reported as invalid, as if they did not exist.
            if (objectProps[index].hidden != VISIBLE)
                throw new TMException("Invalid property: '" + objectProps[index].name + "' specified.");
            else
            {
                cell[0] = objectProps[index].type;
                cell[1] = objectProps[index].constraint;
                cell[2] = objectProps[index].constraintValue;
                cell[3] = objectProps[index].defaultValue;
                cell[4] = objectProps[index].readOnly;
                cell[5] = new Integer(objectProps[index].interfaceSpecific);
                // The cell array is reused across iterations, so each result must be a clone.
                allprops[i] = cell.clone();
            }
        }
        return allprops;
    }

    /**
     * propinfo
     *
     * Return property info for all visible properties of obj.
     */
    public final Object[] propinfo() throws TMException
    {
        if (!IS_TOOLBOX_INSTALLED)
            displayError(NOTOOLBOX + "'propinfo'.");

        if (!isvalid())
            displayError(INVALIDOBJ);

        updateObjectSpecificProperties(objectProps);
        int length = objectProps.length;
        Object[] cell = new Object[7];
        int counter = 0;
        // The array size must equal the number of VISIBLE properties; a mismatch leaves null tail
        // entries or overruns the array.
        Object [] allprops = new Object[PropertyUtil.getNumberOfValidProps(objectProps)]; // the returned array
        for (int i=0;i<length;i++)
        {
            // skip properties that are not visible
            if (objectProps[i].hidden == VISIBLE )
            {
                cell[0] = objectProps[i].name;
                cell[1] = objectProps[i].type;
                cell[2] = objectProps[i].constraint;
                cell[3] = objectProps[i].constraintValue;
                cell[4] = objectProps[i].defaultValue;
                cell[5] = objectProps[i].readOnly;
                cell[6] = new Integer(objectProps[i].interfaceSpecific);

                allprops[counter++] = cell.clone();
            }
        }
        return allprops;
    }

    /**
     * getDisplayName()
     *
     * @return  displayName
     *
     */
    public String getDisplayName()
    {
        return displayName;
    }

    public ICProp[] getProps()
    {
        return objectProps;
    }

    public String[] getPropertyNames() throws TMException {
        return PropertyUtil.getPropertyNames(this);
    }

    public final int[] isInterfaceSpecific() throws TMException {
        return PropertyUtil.isInterfaceSpecific(this);
    }

    public final Object createPropSetArray (String propertyName) throws TMException {
        return PropertyUtil.createPropSetArray(this,propertyName);
    }

    public final String createPropSetDisplay (String[] strFields) throws TMException {
        return PropertyUtil.createPropSetDisplay(this,strFields);
    }

    /**
     * executeEvent()
     *
     * Main method used to pass an event in the system.
     *
     * @param   WhichEvent
     *
     * @return  method  void
     *
     */
    public synchronized void executeEvent (int WhichEvent, String properName, Calendar calendar, Object obj)
    {
        // A disabled callback (flag 1) is dropped here without being queued or recorded.
        if (disabledCallbacks[WhichEvent] == 1)
            return;

        /* Limit the number of pending timer callbacks */
        if (WhichEvent == TIMER_FCN && timerCallbackCount++ > 100) return;

        /* The callback is executed as soon as MATLAB is free to handle it */
        matlabMCR.whenMatlabReady(new ActionQueue(this, WhichEvent, obj));

        // While recording, obj must be an ICEvent; any exception while writing the event, a failed
        // cast included, is swallowed so recording never stops callback delivery.
        if (recordStatus)
        {
            ICEvent event = (ICEvent) obj;
            // Record certain events
            try
            {
                recordFileWriter.appendEvent(properName, calendar);

                // Error, pin and trigger events get an extra detail line indented by seven blanks
                // taken from BLANKS; other event types record only the name and time.
                if (event.Data instanceof ICErrorEvent)
                    recordFileWriter.appendToFile(new StringBuffer().append(Instrument.BLANKS.substring(0,7)).append(((ICErrorEvent)event.Data).Message).toString());
                else if (event.Data instanceof ICPinEvent)
                    recordFileWriter.appendToFile(new StringBuffer().append(Instrument.BLANKS.substring(0,7)).append(((ICPinEvent)event.Data).Pin).append(" is '").append(((ICPinEvent)event.Data).PinValue).append("'.").toString());
                else if (event.Data instanceof ICTriggerEvent)
                    recordFileWriter.appendToFile(new StringBuffer().append(Instrument.BLANKS.substring(0,7)).append("Trigger line is ").append(((ICTriggerEvent)event.Data).TriggerLine).append(".").toString());
            }
            catch (Exception e)
            {
                // Recording failures are ignored
            }
        }
    } /* executeEvent */

    /* Fires the error event if an ErrorFcn is set */
    protected synchronized void executeErrorEvent(Calendar clockTime, String errormsg)
    {
        // The error event is fired only when an ErrorFcn other than the ACTION sentinel is set.
        if(!errorFcn.equals(ACTION))
            executeEvent(ERROR_FCN, "Error", clockTime, new ICEvent("Error", constructClockVector(clockTime), errormsg));
    }


    /* executeEvent helpers */
    protected static final double[][] constructClockVector(Calendar calendar)
    {
        /* MATLAB groups YY MM DD HH MM SS in a 1X6 vector
         * [YYYY    MM    DD    HH    MM    SS]
         */
        double[][] time = new double[1][6];

        double millisecs = calendar.get(Calendar.MILLISECOND);
        time[0][0] = calendar.get(Calendar.YEAR);
        // Calendar months start at 0 and MATLAB months at 1, hence the +1.
        time[0][1] = calendar.get(Calendar.MONTH)+1;
        time[0][2] = calendar.get(Calendar.DAY_OF_MONTH);
        time[0][3] = calendar.get(Calendar.HOUR_OF_DAY);
        time[0][4] = calendar.get(Calendar.MINUTE);
        /* Seconds includes the milliseconds */
        time[0][5] = (int) java.lang.Math.round(calendar.get(Calendar.SECOND) + (millisecs /1000.0));

        return time;
    }

    /**
     * queueAction
     *
     * @param   event
     *
     * @return  method    None
     *
     */
     public void queueAction(int event)
     {
        actionQueue.addElement(new Integer(event));
     }

     /**
     * queueAction
     *
     * @param   num
     *
     * @return  method    None
     *
     */
    public void queueAction(Integer num)
    {
        actionQueue.addElement(num);
    }

    /**
     * isActionAvailable
     *
     * @return  method    is
     *
     */
    protected boolean isActionAvailable ()
    {
       // Get the number of Callbacks in the queue
       if (actionQueue.size() >= 2)
           return true;
       return false;
    }


    /**
     * getNextAction
     *
     * @return method     a
     *
     */
    protected int getNextAction ()
    {
        // Entries are taken in FIFO order; on an empty queue firstElement throws.
        int a = ((Integer) actionQueue.firstElement()).intValue();
        actionQueue.removeElementAt(0);
        return a;
    }

    /**
     * getVendorName()
     *
     * @param   d  adaptor name
     *
     * @return  method    vendor
     *
     */
    protected final String getVendorName (String d)
    {
        // A name starting with "mw" loses that prefix and the four characters before the first
        // '.', so "mwabcwxyz.dll" gives "ABC". Such a name needs its '.' at index 6 or later, or
        // substring throws.
        if (d.startsWith("mw"))
        	return d.substring(2,d.indexOf(".")-4).toUpperCase();
     	else
        	return d;
    }

    /**
     * verifyActionValue
     *
     * @param  propertyName    name of the callback property
     *         WHICH_PROPERTY  index of the callback property
     *         m               callback value
     *
     * @return method   the callback value, or ACTION if empty
     *
     * Details:
     *
     * We need the property name (i.e., BytesAvailable) to give a valid
     * error message back to the user...
     * When this call is made, we fill the arrays with the EVAL string
     * or the FEVAL data of the callback being set.
     */
    protected final MLArrayRef verifyActionValue(String propertyName, int WHICH_PROPERTY, MLArrayRef m) throws TMException
    {
        // Accepted types are 1 (a cell, per the cellInfoAt branch), 4 (read back as a String for
        // EVAL) and 16 (allowed alongside 4 as a cell's first element). Anything else is rejected
        // before the size checks.
        int type = m.getType();
        if ((type != 1) && (type != 4) && (type != 16))
            displayError(propertyName + ACTIONERROR);

        /* An empty value clears the callback, except for an empty cell */
        if ((m.getM() == 0 && m.getN() == 0))
        {
            // An empty 0x0 string or handle clears the callback by returning ACTION, but an empty
            // cell is an error. This early return leaves callbackType, evalString and callbackData
            // as they were.
            if (type == 1)
                displayError(propertyName + ACTIONERROR); /* must have length! */

            return ACTION;
        }

        // Non-empty values must be a single row, 1-by-N; a column or matrix is rejected.
        if (m.getM() != 1)
            displayError(propertyName + ACTIONERROR); /* must be a row vector */

        /* For a cell, the first element must be a non-empty string or function handle */
        if (type == 1)
        {
            // The ref from cellInfoAt is disposed on every path, both before each displayError
            // (which throws) and after a successful check.
            MLArrayRef temp = m.cellInfoAt(0);
            if ((temp.getType() != 4) && (temp.getType() != 16))
            {
                temp.dispose();
                displayError(propertyName + ACTIONERROR);
            }

            if ((temp.getM() == 0) || (temp.getN() == 0))
            {
                temp.dispose();
                displayError(propertyName + ACTIONERROR);
            }
            temp.dispose();
            temp = null;
        }

        // A string value is stored for EVAL in evalString; a cell or handle is stored for FEVAL in
        // callbackData, holding the same ref the setter then keeps in its field.
        if (type == 4)
            callbackType[WHICH_PROPERTY] = EVAL;
        else
        {
            callbackType[WHICH_PROPERTY] = FEVAL;
            callbackData[WHICH_PROPERTY] = m;
        }

        /* NEED this to be set */
        if (callbackType[WHICH_PROPERTY] == EVAL)
        {
            evalString[WHICH_PROPERTY] = (String) m.getData();
        }
        return m;
    }

    /* Returns true if intended is one of the values supplied in types */
    protected final boolean verifySetValues(double[] types, double intended)
    {
        for (int i=0;i<types.length;i++)
            if (types[i] == intended)
                return true;
        return false;
    }

    protected final boolean verifySetRange(int value, int min, int max)
    {
        // Both bounds are inclusive: 5 lies in [1, 5].
        if ((value <= max) && (value >= min))
            return true;

        return false;
    }

    protected final int str2num(final String strings)
    {
        // Non-numeric text, including surrounding blanks, throws NumberFormatException.
        return Integer.valueOf(strings).intValue();
    }

    /**
     * Each of these methods returns the same one-element static array on every call, so a result
     * must be used before the next call of the same method.
     */
    public static final byte[] object2byteArray(Object o)
    {
        Byte b = (Byte)o;
        singleByteMessage[0] = b.byteValue();
        return singleByteMessage;
    }

    public static final short[] object2shortArray(Object o)
    {
        Short b = (Short) o;
        singleShortMessage[0] = b.shortValue();
        return singleShortMessage;
    }

    public static final int[] object2intArray(Object o)
    {
        Integer b = (Integer) o;
        singleIntegerMessage[0] = b.intValue();
        return singleIntegerMessage;
    }

    public static final float[] object2floatArray(Object o)
    {
        Float b = (Float) o;
        singleFloatMessage[0] = b.floatValue();
        return singleFloatMessage;
    }

    public static final double[] object2doubleArray(Object o)
    {
        Double b = (Double) o;
        singleDoubleMessage[0] = b.doubleValue();
        return singleDoubleMessage;
    }

    public static final char[] object2charArray(Object o)
    {
        Character b = (Character) o;
        singleCharacterMessage[0] = b.charValue();
        return singleCharacterMessage;
    }

    protected final String int2OnOff(int value)
    {
        switch (value)
        {
            // Any nonzero value, negative ones included, maps to "on".
            case 0:
                return "off";
            default:
                return "on";
        }
    }

    protected final String bool2OnOff(boolean value)
    {
        if (value)
            return "on";
        else
            return "off";
    }

    protected final int bool2int(boolean value)
    {
        if (value)
            return 1;
        else
            return 0;
    }

    protected final boolean int2bool(int value)
    {
        // Only positive values are true, so -1 is false here though int2OnOff shows it as "on".
        if (value > 0)
            return true;
        else
            return false;
    }

    /**
     * This method always throws, so callers rely on it to end the method; code after a
     * displayError call runs only when the check passed.
     */
    public static final void displayError(String errID) throws TMException
    {
        throw new TMException(errID);
    }

    public static final void displayWarning(String errID)
    {
        // Any failure to display the warning is ignored
        try
        {
            // Failures while showing the warning are dropped so a warning never interrupts the
            // caller.
            Matlab.mtFevalConsoleOutput("warning", new Object[]{errID}, 0);
        }
        catch (Exception e)
        {
        }
    }

    /* Make a write or error out */
    protected final String createReadOnlyPropertyError(String property)
    {
        return new StringBuffer().append("The property: '").append(property).append("' is read-only.").toString();
    }

    public static final String jarVersion()
    {
    	return "Version 2.1";
    }

    /* ALL THESE METHODS ARE DIFFERENT */

    /* Open the hardware */
    protected abstract void openHardware() throws Exception;

    /* Close the hardware */
    protected abstract void closeHardware() throws Exception;

    /**
     * addToPoller()
     *
     * Adds the object to the poller.
     */
    protected abstract void addToPoller();


    /* @returns Success/Failure from polling with any callbacks queued up */
    protected abstract boolean poll();

    /* Method to create a timer based on the TimerPeriod and TimerFcn */
    protected abstract void createTimer();

    /* Method to dispose ML Array refs */
    protected abstract void disposeMLArrayRefs();
    protected abstract void updatePropsOnOpen() throws Exception;

    /**
     * inputBufferSize
     *
     * @param   inputBufferSize
     *
     * @return  method          result
     *
     */
    public abstract void setInputBufferSize(int inputBufferSize) throws TMException;
    public abstract int getInputBufferSize();

    /**
     * outputBufferSize
     *
     * @param   outputBufferSize
     *
     * @return  method           result, void
     *
     */
    public abstract void setOutputBufferSize(int outputBufferSize) throws TMException;
    public abstract int getOutputBufferSize();

    /**
     * hardwareTimeout
     *
     * @param   timeout
     *
     * @return  method           result, void
     *
     */
    protected abstract void setHardwareTimeout(double timeout) throws TMException;
    protected abstract double getHardwareTimeout();
    protected abstract void nameStandardFormat();
    protected abstract void updateObjectSpecificProperties(ICProp[] prop);
    protected abstract void disposeInputBuffer();

    protected abstract void flushinput() throws TMException;
    protected abstract void flushoutput() throws TMException;

    /**
     * stopasync
     *
     * @return  method       results, void
     *
     */
    public abstract void stopasync() throws Exception;
    protected abstract void stopAsyncRead();
    protected abstract int getSuccessValue();
	protected abstract String getErrorMessageFromHardware(int a);

    /** Hardware information.
     *  @value method   values[] audit
     */
    protected abstract Object[] getHwInfoStruct();
    protected abstract String[] getHwInfoFields();


    /* Used by each object to construct its own constructor string */
    public abstract String getConstructor();

    /* Description of the constructor shown to the user */
    public abstract String getConstructorDescription();

	/**
     * Constructs the instrfind output for each object (because the
     * properties in each class is different.
     *
     * @return The 1XZ args
     */
    public abstract String getInstrfindArgs();

    /**
     * Method to get default key value pairs
     */
    public abstract Object[] getNonDefaultPVPairs();

    /**
     * Get Display String
     */
    public abstract String display();

    /**
     * Get Display String
     */
    public abstract String setDisplay() throws Exception;

    /**
     * Get Browser Info
     */
    public abstract String[] getBrowserInfo();
} /* Class */
