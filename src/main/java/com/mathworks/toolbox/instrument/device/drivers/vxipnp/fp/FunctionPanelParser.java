package com.mathworks.toolbox.instrument.device.drivers.vxipnp.fp;

import com.mathworks.toolbox.testmeas.util.TMException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Reads a VXIplug&play or IVI-C function panel file with big-endian reads and builds a table of
 * function name to FunctionPanel. Each panel is tagged with the name of its enclosing class node.
 * The getters return nothing useful until parse() has run.
 */
public class FunctionPanelParser{

	protected Hashtable fpFunctions = new Hashtable();
	protected Hashtable userDataTypes = new Hashtable();
	protected String fileName;
	protected RandomAccessFile stream;
	protected int majorVersion;
	protected int minorVersion;
	protected int functionTreeNodeOffset;	
	protected int functionTreeNodeCount;
	protected int winInfoOffset;
	protected int userDataTypeCount;
	protected String driverPrefix;
	protected String driverName;
	protected Vector windowGroup = new Vector();
	
	protected static final int kClassNode = 1;
	protected static final int kFunctionPanelWindowNode = 2;
        protected static final int sMagicNumber = 1946026426;
        
	/**
	 * The standard data type table is static and is built only by the first instance; later
	 * instances reuse it.
	 */
	public FunctionPanelParser(String f) throws FileNotFoundException{	
		if (sStandardDataTypes == null)
			loadStandardDataTypes();

		fileName = f;
		stream = new RandomAccessFile(fileName, "r");
	}
	
	/**
	 * The order matters. The header sets every offset and count. The user types are read from
	 * wherever the header ends. The tree pass fills windowGroup, and the window loop then consumes
	 * it one entry per window, in the same order.
	 */
	public void parse() throws IOException, TMException{
		try {
		int magicNumber = stream.readInt();
		if (magicNumber != sMagicNumber)
			throw new TMException("The file does not appear to be a VXIplug&play or IVI-C functional panel file.");

                majorVersion = stream.readInt();
	
		// Only 4 selects the older layout; every other major version is read with the version 5
		// layout.
		if (majorVersion == 4)
			readVersion4FcnTreeHeader();
		else {
			readVersion5FcnTreeHeader();
		}

		// There is no seek here, so both header readers must consume exactly the header's bytes or
		// every user type will be misread.
		readUserDataTypes();
		
		readTreeNodes();
		
		// Windows lie back to back from this offset. Each panel reader restores the file pointer
		// after its help text and control seeks, so the next window starts where the last one
		// ended.
		stream.seek(winInfoOffset);
		for (int i=0; i<windowGroup.size(); i++){
			readWindow((String)windowGroup.get(i));
		}
		} finally {
			stream.close();
		}
	}
	
	public String getDriverName(){
		return driverName;
	}
	
	public String getPrefix(){
		return driverPrefix;
	}
	
	public String getVendorName(){
		return identifyVendor(getVendorAbbreviation());
	}
	
	public String getVendorAbbreviation(){	
		// A prefix shorter than two characters gives "xx", which identifyVendor maps to "Unknown".
		// For example, "ab12" gives "ab".
		if (driverPrefix.length() > 1)
			return driverPrefix.substring(0,2).toLowerCase();
		else
			return "xx";
	}
	
	public int getMajorVersion(){
		return majorVersion;
	}
	
	public int getMinorVersion(){
		return minorVersion;
	}	
	
	public Hashtable getFunctionPanels(){
		return fpFunctions;
	}
	
	/**
	 * The field widths here (8-byte prefix, 40-byte name) differ from version 5 and must total the
	 * exact header size.
	 */
	private void readVersion4FcnTreeHeader() throws IOException{
		// skip the minor version number
		stream.skipBytes(4);

		functionTreeNodeOffset = stream.readInt();	
		functionTreeNodeCount = stream.readInt();
		winInfoOffset = stream.readInt();

		
		// skip node Count
		stream.skipBytes(4);

		// skip Window Info node count
		stream.skipBytes(4);

		userDataTypeCount = stream.readInt();

		// skip User Type Node Count
		stream.skipBytes(4);

		// skip 24 bytes
		stream.skipBytes(24);

		minorVersion = stream.readShort();
		stream.skipBytes(2);
		stream.skipBytes(1);

		// skip first 3 bytes of PrefixPath
		stream.skipBytes(3);	

		// trim also strips trailing NUL padding, since it removes every character at or below a
		// space.
		driverPrefix = readString(8);
		
		stream.skipBytes(1);
		
		// skip first 3 bytes of NamePath
		stream.skipBytes(3);

		driverName = readString(40);

		stream.skipBytes(1);
		
		// skip first 3 bytes of CodeFileName
		stream.skipBytes(3);
	}
	
	/**
	 * This differs from version 4 in the 31-byte prefix field and the 56 bytes that follow the
	 * start of the code file name.
	 */
	private void readVersion5FcnTreeHeader() throws IOException{
		// skip the minor version number
		stream.skipBytes(4);

		functionTreeNodeOffset = stream.readInt();	
		functionTreeNodeCount = stream.readInt();
		winInfoOffset = stream.readInt();

		
		// skip node Count
		stream.skipBytes(4);

		// skip Window Info node count
		stream.skipBytes(4);

		userDataTypeCount = stream.readInt();

		// skip User Type Node Count
		stream.skipBytes(4);

		// skip 24 bytes
		stream.skipBytes(24);

		minorVersion = stream.readShort();
		stream.skipBytes(2);
		stream.skipBytes(1);

		// skip first 3 bytes of PrefixPath
		stream.skipBytes(3);	

		driverPrefix = readString(31);
		
		// skip rest of unused memory
		stream.skipBytes(1); //null

		driverName = readString(40);
		stream.skipBytes(1);
		
		// skip first 3 bytes of CodeFileName
		stream.skipBytes(3);

		//skip CodeFileName
		stream.skipBytes(55);
		
		//skip CodeFileName[0]
		stream.skipBytes(1);
	}
	
	/**
	 * Every record is consumed, even when it is not stored, so the stream stays aligned for the
	 * next record.
	 */
	private void readUserDataTypes() throws IOException{
		for (int i=0; i<userDataTypeCount; i++){

			// read endianness
			stream.skipBytes(2);
			// read reverse endianness
			stream.skipBytes(2);

			short lenName = stream.readShort();
			short lenAlias = stream.readShort();;

			// read characteristie type id
			stream.skipBytes(2);

			// read user type id
			int userTypeId = stream.readUnsignedShort();
			String userType = readString(lenName);	
			
			// user defined ids are >= 1000
			if (userTypeId > 999)
				userDataTypes.put(new Integer(userTypeId), userType);
		}
	}
	
	/**
	 * The stack holds the current group path, with "parent" at the bottom for panels outside any
	 * class node. Each window node appends the current group, so windowGroup lines up with the
	 * windows at winInfoOffset.
	 */
	private void readTreeNodes() throws IOException{
	
		byte previousLevel;
		Stack functionGroupName = new Stack();
		stream.seek(functionTreeNodeOffset);

		previousLevel = 0;
		functionGroupName.push("parent");

		for (int i=0; i<functionTreeNodeCount; i++){
			int funcType = stream.readUnsignedByte();
			byte level = stream.readByte();
			stream.skipBytes(1);
			// unused numberOfChildren
			stream.skipBytes(1);
			// skip version since > version 3
			stream.skipBytes(4);
			
			String token;
			// The token field is 31 bytes in version 4 and 79 bytes in version 5, followed by one
			// terminator byte.
			if (majorVersion == 4)
				token = readString(31);
			else
				token = readString(79);
			stream.skipBytes(1);


			switch(funcType){
				case kClassNode:
					// Suppose previousLevel is 2 and a class node arrives at level 1. The
					// difference is 1, so two entries are popped before the push. A sibling at the
					// same level pops one. A deeper node pops nothing and nests.
					int levelDifference = previousLevel - level;

					if (levelDifference >= 0)
						for (int j=0; j<= levelDifference; j++)
							functionGroupName.pop();
						
					// ignore the "configure functions" and "query functions" groups
					if (	token.equalsIgnoreCase("configure functions") || token.equalsIgnoreCase("query functions") ||
						token.equalsIgnoreCase("configure funtions") || token.equalsIgnoreCase("query funtions") 
						) continue;

					previousLevel = level;
					functionGroupName.push(token);
					
					break;
					
				case kFunctionPanelWindowNode:
					// peek leaves the group on the stack for any later panels at the same level.
					windowGroup.add(functionGroupName.peek());

					break;
				default:
					break;
			}
		}
	}	
	
	/**
	 * All parseWndCount panels in one window share the same parent group name.
	 */
	private void readWindow(String parent) throws IOException{
		// readWindow skip unused minor offset
		// skip unused first major version offset
		stream.skipBytes(4);
		stream.skipBytes(2);
		// skip second minor version = minor version
		stream.skipBytes(2);

		short parseWndCount = stream.readShort();
	
		// skip reserved bytes
		stream.skipBytes(2);

		// Panels can be stacked.
		// Funtion panels will be found in stacked groups.
		if (majorVersion == 4)		
			for (int i=0; i<parseWndCount; i++)
				readVersion4FcnPanel(parent);
		else
			for (int i=0; i<parseWndCount; i++)
				readVersion5FcnPanel(parent);
	}
	
	/**
	 * The version 4 panel record has a 31-byte name and 1-byte display fields. It ends right after
	 * the name terminator.
	 */
	private void readVersion4FcnPanel(String parent) throws IOException{
		int helpTextOffset = stream.readInt();
		String functionNotes = readHelpText(helpTextOffset);
		
		int controlListOffset = stream.readInt();
		short numControls = stream.readShort(); 

		// skip unused scrollOffsetX
		stream.skipBytes(2);
		// skip unused scrollOffsetY
		stream.skipBytes(2);

		// skip unused PanelWidth
		stream.skipBytes(2);
		
		// skip unused PanelHeight 
		stream.skipBytes(2);
		
		// skip unused topHeight
		stream.skipBytes(2);


		// skip unused fontHeight
		stream.skipBytes(1);

		// skip unused unused
		stream.skipBytes(1);
		// skip unused viFunction
		stream.skipBytes(1);
		// skip unused verticalScrollBar
		stream.skipBytes(1);


		String functionName = readString(31);
		stream.skipBytes(1);

		// create function
		FunctionPanel f = new FunctionPanel(functionName, parent, driverPrefix);

		// add function notes
		f.setHelpText(functionNotes);
		
		readControls(f, controlListOffset, numControls);
		
		addFunction(f);
	}

	/**
	 * The version 5 record adds two 4-byte fields after the control list offset and widens the
	 * font fields. It has a 79-byte name and 56 trailing bytes.
	 */
	private void readVersion5FcnPanel(String parent) throws IOException{
		int helpTextOffset = stream.readInt();
		String functionNotes = readHelpText(helpTextOffset);
		
		int controlListOffset = stream.readInt();
		stream.skipBytes(4); 
		stream.skipBytes(4); 

		short numControls = stream.readShort(); 

		// skip unused scrollOffsetX
		stream.skipBytes(2);
		// skip unused scrollOffsetY
		stream.skipBytes(2);

		// skip unused PanelWidth
		stream.skipBytes(2);
		
		// skip unused PanelHeight 
		stream.skipBytes(2);
		
		// skip unused topHeight
		stream.skipBytes(2);


		// skip unused fontHeight
		stream.skipBytes(2);	
		// skip unused unused
		stream.skipBytes(2);
		
		// skip unused unused1
		stream.skipBytes(1);
		// skip unused unused
		stream.skipBytes(1);
		// skip unused viFunction
		stream.skipBytes(1);
		// skip unused verticalScrollBar
		stream.skipBytes(1);


		String functionName = readString(79);
		stream.skipBytes(1);

		// skip rest of unused memory
		stream.skipBytes(55);
		stream.skipBytes(1); //null char

		// create function
		FunctionPanel f = new FunctionPanel(functionName, parent, driverPrefix);

		// add function notes
		f.setHelpText(functionNotes);
		
		readControls(f, controlListOffset, numControls);
		
		addFunction(f);
	}	
	
	/**
	 * There are two passes. First come all the fixed-size control headers, then the
	 * variable-length type records that follow them in the same order. readControlType reads from
	 * the current pointer, so the second pass depends on the first ending just past the last
	 * header.
	 */
	private void readControls(FunctionPanel f, int controlListOffset, int numControls) throws IOException{
		Argument[] arg = new Argument[numControls];
		// save the current place on the stream		
		long bookmark = stream.getFilePointer();
		
		stream.seek(controlListOffset);

		// read all of the control headers first
		for (int i=0; i< numControls; i++){
			// read and discard the control help text
			readHelpText(stream.readInt());

			// skip char type
			stream.skipBytes(2);
			// skip position
			stream.skipBytes(2);

			short position = stream.readShort();

			int dataType = stream.readUnsignedShort();
			int type = stream.readUnsignedByte();
			byte ringType = stream.readByte();

			// skip height
			stream.skipBytes(2);
			// skip width
			stream.skipBytes(4);

			
			String controlName = readString(31);
			// skip terminating null
			stream.skipBytes(1);
		
			// Type 8 controls are not added to the panel as arguments.
			if(type != Argument.kMessage) {
				// User-defined types take precedence. An id known to neither table leaves t null.
				String t = (String)userDataTypes.get(new Integer(dataType));
				if (t == null)
					t = (String)sStandardDataTypes.get(new Integer(dataType));
				arg[i] = new Argument(controlName, type, t);
				arg[i].setPosition(position);
				arg[i].setRingType(ringType);
				f.add(arg[i]);
				
			}
			else{
				// This placeholder makes the second pass consume the type 8 record, keeping later
				// records aligned.
				arg[i] = new Argument("Dummy", 8, (String)sStandardDataTypes.get(new Integer(21)));
			}
		}
		
		for (int j=0; j< numControls; j++)
			readControlType(arg[j]);
		
		// return to original position on the stream
		stream.seek(bookmark);
	}
	
	/**
	 * This consumes exactly one control's type record from the current pointer. Most values are
	 * discarded but must still be read. An unlisted type consumes no bytes.
	 */
	public void readControlType(Argument arg) throws IOException{

		int type = arg.getType();
		int ringType = arg.getRingType();
		
		switch (type){
		case Argument.kInput:
			// read format text length
			int formatTextOffset = stream.readInt();
			// The length includes the terminator. For example, 6 means 5 characters plus the NUL.
			String format = readString(formatTextOffset-1);
			// skip the terminating null character
			stream.skipBytes(1);

			break;

		case Argument.kOutput:

			// skip total width
			// still need to figure out what this is
			// But in reality, it looks like the following information is only ended by a null character.
			formatTextOffset = stream.readInt();
			
			// skip max width
			stream.skipBytes(4);

			// skip sign digits
			stream.readByte();
		
			// skip position fractional digits
			stream.skipBytes(3);
		
			// The length also counts the 8 bytes just read (4+1+3). For example, 20 leaves 11
			// characters plus the NUL.
			format = readString(formatTextOffset - 8 - 1); //use actual length of string
			
			// skip the terminating null character
			stream.skipBytes(1);

			break;
		case Argument.kRing:
			// Ring types other than 1 to 3 read nothing further.
			switch (ringType){

			case Argument.kEnumRing:
				// skip format offset
				stream.skipBytes(4);

				// skip min Val
				stream.readInt();

				// skip max Val
				stream.readInt();
			
				formatTextOffset = stream.readInt();

				format = readString(formatTextOffset -1);

				// skip the terminating null character
				stream.skipBytes(1);
			
				break;
			// The integer layout is 4 ints, a 4-byte offset and 4 bytes of digits, 24 bytes in
			// all.
			case Argument.kIntegerRing:
				// read increment
				int increment = stream.readInt();
				arg.setIncrement(increment);
				
				// read max value
				arg.setMaxValue(stream.readInt());
				
				// read min value
				arg.setMinValue(stream.readInt());
				
				// read default value
				arg.setDefaultNumericValue(stream.readInt());
				
				// skip the format offset
				stream.skipBytes(4);
				
				// read 1st byte of significant digits - no longer relevant
				byte thousandBit = stream.readByte();
				
				// skip remaining 3 bytes
				stream.skipBytes(3);
				
				break;
			// The double layout is 4 doubles, an 8-byte offset and 4 bytes, 44 bytes in all.
			case Argument.kDoubleRing:
				// read increment
				double dblIncrement = stream.readDouble();
				arg.setIncrement(dblIncrement);
				
				//read max value
				arg.setMaxValue(stream.readDouble());
				
				// read min value
				arg.setMinValue(stream.readDouble());
				
				// read default value
				arg.setDefaultNumericValue(stream.readDouble());
				
				// skip unused format offset
				stream.skipBytes(8);
				
				// read 1st byte of significant digits
				thousandBit = stream.readByte();
				
				// read temperature scale
				byte temperatureScale = stream.readByte();
				
				// skip remaining 2 bytes
				stream.skipBytes(2);
				
				break;
			}
			break;	    
		case Argument.kBinary:
			// read string length 
			short stringLength = stream.readShort();

			// skip % complete since version 3
			stream.skipBytes(1);

			// skip currently unused useMemo
			stream.readByte();

			// stringLength counts the terminating NUL, which is skipped separately.
			String defaultValue = readString(stringLength - 1);
	
			// skip the terminating null character
			stream.skipBytes(1);

			break;
		case Argument.kSlide:
			// skip position time
			stream.skipBytes(4);

			// skip increment offset
			stream.readInt();

			// skip max min offset
			stream.readInt();

			// skip format offset
			formatTextOffset= stream.readInt();
			format = readString(formatTextOffset -1);

			// skip the terminating null character
			stream.skipBytes(1);
		
			break;
		case Argument.kReturnValue:
			// skip table reference
			stream.readInt();
			// skip unused location
			stream.skipBytes(4);
			// skip unused sigdigits
			stream.skipBytes(1);
			// skip unused update
			stream.skipBytes(3);
			// skip unused hide
			stream.skipBytes(1);

			break;

		case Argument.kGlobal:

			// skip unused total width
			formatTextOffset = stream.readInt();
			
			// skip max width
			stream.skipBytes(4);

			// skip sign digits
			stream.readByte();
	
			// skip position fractional digits
			stream.skipBytes(3);
		
			format = readString(formatTextOffset - 8 - 1);
			
			// skip the terminating null character
			stream.skipBytes(1);
		
			break;
		case Argument.kMessage:

			// skip total width
			formatTextOffset = stream.readInt();
			
			String separator = readString(formatTextOffset - 1);
			
			// skip the terminating null character
			stream.skipBytes(1);
		
			break;
		}
	}

	/**
	 * An offset of zero or less means no help text, and the pointer is not moved.
	 */
	private String readHelpText(int helpTextOffset) throws IOException{
		// check validity of requested offset
		// Some new nodes will have helpTextOffset = 0x00	
		if(helpTextOffset <= 0)
			return "";
			
		// save the current place on the stream		
		long bookmark = stream.getFilePointer();

		stream.seek(helpTextOffset);

		// read length and skip the typeHelpNodeSize,
		// this data can be determined by looking past
		// the terminating null character
		int length = stream.readInt();
		// The record is a 4-byte text length, a 4-byte node size that is skipped, then the text
		// bytes.
		stream.skipBytes(4);

		byte[] buf = new byte[length];
		stream.read(buf);
		
		// return to the original position on the stream
		stream.seek(bookmark);

		// Need to remove the terminating null
		return new String(buf).substring(0, buf.length-1);
	}
	
	/**
	 * This reads n bytes, decodes them with the platform default charset, and trims padding. An n
	 * of 0 yields an empty string.
	 */
	protected String readString(int n) throws IOException{
		byte[] buf2 = new byte[n];
		stream.read(buf2);
		return new String(buf2).trim();
	}
	
	protected void addFunction(FunctionPanel f){
		String name;

		// Panels with an empty name are dropped. A later panel with the same name replaces the
		// earlier one.
		if (f.getName().length() == 0)
			return;

		name = f.getName();
		fpFunctions.put(name, f);
	}

    private static Hashtable _identifyVendorTable = null;
    private static Hashtable sStandardDataTypes = null;
    
    /**
     * This instance method fills a static table. Some pairs of ids (0/1, 4/5, 8/9, 12/13) map to
     * the same type name.
     */
    private void loadStandardDataTypes(){
	sStandardDataTypes = new Hashtable();

	// ViInt32
	sStandardDataTypes.put(new Integer(0),  "ViInt32");
	sStandardDataTypes.put(new Integer(1),  "ViInt32");
	// ViInt16
	sStandardDataTypes.put(new Integer(2),  "ViInt16");
	// ViInt8
	sStandardDataTypes.put(new Integer(3),  "ViInt8");
	// ViUInt32
	sStandardDataTypes.put(new Integer(4),  "ViUInt32");
	sStandardDataTypes.put(new Integer(5),  "ViUInt32");
	// ViUInt16
	sStandardDataTypes.put(new Integer(6),  "ViUInt16");
	// ViUInt8
	sStandardDataTypes.put(new Integer(7),  "ViUInt8");
	// ViInt32[]
	sStandardDataTypes.put(new Integer(8),  "ViInt32[]");
	sStandardDataTypes.put(new Integer(9),  "ViInt32[]");
	// ViInt16[]
	sStandardDataTypes.put(new Integer(10), "ViInt16[]");
	// ViInt8[]
	sStandardDataTypes.put(new Integer(11), "ViInt8[]");
	// ViUInt32[]
	sStandardDataTypes.put(new Integer(12), "ViUInt32[]");
	sStandardDataTypes.put(new Integer(13), "ViUInt32[]");
	// ViUInt16[]
	sStandardDataTypes.put(new Integer(14), "ViUInt16[]");
	// ViUInt8[]
	sStandardDataTypes.put(new Integer(15), "ViUInt8[]");
	// ViReal64
	sStandardDataTypes.put(new Integer(16), "ViReal64");
	// ViReal32
	sStandardDataTypes.put(new Integer(17), "ViReal32");
	// ViReal64[]
	sStandardDataTypes.put(new Integer(18), "ViReal64[]");
	// ViReal32[]
	sStandardDataTypes.put(new Integer(19), "ViReal32[]");
	// ViPChar
	sStandardDataTypes.put(new Integer(20), "ViPChar");
	// ViChar[]
	sStandardDataTypes.put(new Integer(21), "ViChar[]");
    }
    
    public static String identifyVendor(String abbr) {
	// The lookup ignores case because the abbreviation is upper-cased. An abbreviation not in the
	// table gives "Unknown".
	if (_identifyVendorTable == null) _loadIdentifyVendorTable();
	String vendor = (String)_identifyVendorTable.get(abbr.toUpperCase());
	if (vendor == null) vendor = "Unknown";
	return vendor;
    }
    private static void _loadIdentifyVendorTable() {
	_identifyVendorTable = new Hashtable();
	_identifyVendorTable.put("AQ", "Acquiris");
	_identifyVendorTable.put("AV", "Advantest Corporation");
	_identifyVendorTable.put("AF", "Aeroflex Laboratories");
	_identifyVendorTable.put("AG", "Agilent Technologies");
	_identifyVendorTable.put("AI", "AIM GmbH");
	_identifyVendorTable.put("AM", "AMP Incorporated");
	_identifyVendorTable.put("AN", "Analogic, Corp.");
	_identifyVendorTable.put("AD", "Ando Electric Company Limited");
	_identifyVendorTable.put("AU", "Anritsu Company");
	_identifyVendorTable.put("AO", "AOIP Instrumentation");
	_identifyVendorTable.put("AS", "ASCOR Incorporated");
	_identifyVendorTable.put("AP", "Audio Precision, Inc");
	_identifyVendorTable.put("BB", "B&B Technologies");
	_identifyVendorTable.put("BA", "BAE Systems");
	_identifyVendorTable.put("BK", "Bruel & Kjaer");
	_identifyVendorTable.put("BU", "Bustec Production Ltd.");
	_identifyVendorTable.put("CA", "CAL-AV Labs, Inc.");
	_identifyVendorTable.put("CH", "C&H Technologies, Inc.");
	_identifyVendorTable.put("CC", "Compressor Controls Corporation");
	_identifyVendorTable.put("CY", "CYTEC Corporation");
	_identifyVendorTable.put("DP", "Directed Perceptions, Inc.");
	_identifyVendorTable.put("DS", "DSP Technology, Inc.");
	_identifyVendorTable.put("EI", "EIP Microwave, Inc.");
	_identifyVendorTable.put("FL", "Fluke Company, Inc.");
	_identifyVendorTable.put("GR", "GenRad");
	_identifyVendorTable.put("GT", "Giga-tronics, Inc.");
	_identifyVendorTable.put("GN", "gnubi communications, Inc.");
	_identifyVendorTable.put("HP", "Hewlett-Packard Company");
	_identifyVendorTable.put("IF", "IFR");
	_identifyVendorTable.put("IE", "Instrumentation Engineering, Inc.");
	_identifyVendorTable.put("IC", "Integrated Control systems");
	_identifyVendorTable.put("KE", "Keithley Instruments");
	_identifyVendorTable.put("KP", "Kepco, Inc.");
	_identifyVendorTable.put("KI", "Kikusui");
	_identifyVendorTable.put("KS", "KineticSystems, Corp.");
	_identifyVendorTable.put("MP", "MAC Panel Company");
	_identifyVendorTable.put("MT", "ManTech Test Systems");
	_identifyVendorTable.put("MI", "Marconi Instruments");
	_identifyVendorTable.put("MS", "Microscan");
	_identifyVendorTable.put("NI", "National Instruments Corp.");
	_identifyVendorTable.put("NT", "NEUTRIK AG");
	_identifyVendorTable.put("NH", "NH Research");
	_identifyVendorTable.put("NA", "North Atlantic Instruments");
	_identifyVendorTable.put("PM", "Phase Metrics");
	_identifyVendorTable.put("PI", "Pickering Interfaces");
	_identifyVendorTable.put("PT", "Power-Tek Inc.");
	_identifyVendorTable.put("RI", "Racal Instruments, Inc.");
	_identifyVendorTable.put("RA", "Radisys Corp.");
	_identifyVendorTable.put("RS", "Rohde & Schwarz GmbH");
	_identifyVendorTable.put("SL", "Schlumberger Technologies");
	_identifyVendorTable.put("SC", "Scicom");
	_identifyVendorTable.put("SR", "Scientific Research Corporation");
	_identifyVendorTable.put("SU", "Serendipity Systems, Inc.");
	_identifyVendorTable.put("ST", "sont/Tektronix Corporation");
	_identifyVendorTable.put("SS", "Spectrum Signal Processing, Inc.");
	_identifyVendorTable.put("TA", "Talon Instruments");
	_identifyVendorTable.put("TK", "Tektronix, Inc.");
	_identifyVendorTable.put("TE", "Teradyne");
	_identifyVendorTable.put("TM", "Transmagnetics, Inc.");
	_identifyVendorTable.put("TT", "TTI Testron, Inc.");
	_identifyVendorTable.put("VP", "Virginia Panel, Corp.");
	_identifyVendorTable.put("VT", "VXI Technology, Inc.");
	_identifyVendorTable.put("VA", "VXIbus Associates, Inc.");
	_identifyVendorTable.put("WT", "Wavetek Corp.");
	_identifyVendorTable.put("WG", "Wandal & Goltermann");
	_identifyVendorTable.put("XX", "Unknown");
	_identifyVendorTable.put("YK", "Yokogawa Electric Corporation");
    }		
}
