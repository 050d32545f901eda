package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Creates Matlab code from the code held in an MCodeBank. 
 */
public class MCodeWriter
{
	/**
	 * Used to save the file.
	 */
	private RandomAccessFile appendWriter;

	/**
	 * Number of objects.
	 */
	private int numOfObjects = 1;
	
	/**
	 * Vector of objects that needed to be closed.
	 */
	private Vector objectsToClose = new Vector();
	
	/**
	 * Number of variables.
	 */
	private int numOfReads = 1;
	
	/**
	 * Hashtable containing a mapping between the object created in Matlab 
	 * and the name of the variable in Matlab.
	 */
	private Hashtable objectLookup = new Hashtable();

	/**
	 * Last command added to the Matlab file.
	 */
	private int lastCommandType = -1;

	/**
	 * Text of the M file.
	 */
	private String fileText = "";

	/**
	 * Name of the M file generated.
	 */
	private String fileName = "";

	/**
	 * Name of the Matlab function called in the M file.
	 */
	private String functionName = "";
	
	/**
	 * Creates the file.
	 * 
	 * @param fileName name of the file.
	 * @param bank Bank that contains the code.
	 */
	public void createFile(String fileName, MCodeBank bank)
	{
		try
		{
			this.fileName = fileName;
			
			// Counters restart, so the first object in every file is named obj1 and the first read
			// variable data1.
			reset();
		
			// functionName has to be set before addComments, because the header uses it.
			functionName = parseFileName(fileName);
			
			addComments();
	
			writeDataToFile(bank);

			// This must run after writeDataToFile, because it reads objectsToClose and
			// numOfObjects as left by the writes.
			addCleanupCode();
	
			File file = new File(this.fileName);
			// RandomAccessFile in "rw" mode does not truncate an existing file, so without this
			// delete a shorter text would leave old bytes at the end.
			file.delete();
			appendWriter = new RandomAccessFile(file, "rw");
			// The text is encoded with the platform default charset.
			try
			{
				appendWriter.write((fileText + "\n").getBytes());
			}
			finally
			{
				appendWriter.close();
			}
		}
		catch (IOException ioe)
		{
			// A failure is only printed; the caller gets no sign of it, and a partly written file
			// may remain.
			System.out.println(ioe.getMessage());
		}
	}
	
	/**
	 * Returns the text of the M file.
	 * 
	 * @param bank Bank that contains all the code.
	 * 
	 * @return String representing the code in the bank.
	 */
	public String writeFile(MCodeBank bank)
	{
		try
		{
			// Unlike createFile, the returned text has no header comments and no cleanup code.
			reset();
			writeDataToFile(bank);
		}
		catch (IOException ioe)
		{
			System.out.println(ioe.getMessage());
		}

		return fileText;
	}

	/**
	 * Resets all the data in the class so a new file can be created.
	 */
	private void reset()
	{
		numOfObjects = 1;
		numOfReads = 1;
		lastCommandType = -1;
		fileText = "";
		objectLookup.clear();
		objectsToClose.removeAllElements();
	}

	/**
	 * Writes each valid code entry of the bank.
	 * 
	 * @param bank Bank that contains the code.
	 * 
	 * @throws IOException 
	 */
	private void writeDataToFile(MCodeBank bank) throws IOException
	{
		Vector codes = bank.getCode();
		for (int x = 0; x < codes.size(); x++)
		{
			MCode code = (MCode) codes.elementAt(x);
			Instrument curObj = code.getObject();

			// Invalid entries are skipped silently, and lastCommandType stays as it was.
			if (code.isCodeValid())
			{
				writeCommand(code, curObj);
			}
		}
	}

	/**
	 * Writes the command to the file.
	 * 
	 * @param mCode Code to be written to the file.
	 * @param object Object that is being used.
	 * 
	 * @throws IOException
	 */
	private void writeCommand(MCode mCode, Instrument object)
		throws IOException
	{
		String name = "";
		String command = "";
		// Types 1, 8, 11 and any unknown type write nothing, but they still set lastCommandType.
		switch (mCode.getType())
		{
			case 0:
			{
				// Type 0 writes only the object creation block, and only the first time the object
				// is seen.
				name = createObject(object);
				break;
			}
			case 2:
			{
				name = createObject(object);
				// Only the first connect for an object is written; its name stays listed until a
				// disconnect or delete entry removes it.
				if (objectsToClose.contains(name))
				{
					
				}
				else
				{
					objectsToClose.addElement(name);
					appendToFile("");
					appendToFile("% Connect to instrument object, "
							+ name + ".");
					command = mCode.getMCode();
					command = TMStringUtil.strrep(command, "obj", name);
					appendToFile(command);
				}
				break;
			}
			case 3:
			{
				name = createObject(object);
				// A run of configure commands shares one header comment.
				if (lastCommandType != 3)
				{
					appendToFile("");
					appendToFile("% Configure instrument object, "
							+ name + ".");
				}
				
				command = mCode.getMCode();
				command = TMStringUtil.strrep(command, "obj", name);
				appendToFile(command);
				break;
			}
			case 4:
			{
				name = createObject(object);

				// Only add the header when the previous command was not
				// a communication command.
				if ( (lastCommandType != 4)
						&& (lastCommandType != 5) 
						&& (lastCommandType != 7)
						&& (lastCommandType != 8)
						&& (lastCommandType != 11))
				{
					appendToFile("");
					appendToFile("% Communicating with instrument object, " 
						+ name + ".");
				}

				command = mCode.getMCode();
				command = TMStringUtil.strrep(command, "obj", name);

				appendToFile(command);
				break;
			}
			case 5:
			{
				String readVariable;
				name = createObject(object);

				if ( (lastCommandType != 4)
						&& (lastCommandType != 5) 
						&& (lastCommandType != 7)
						&& (lastCommandType != 8)
						&& (lastCommandType != 11))
				{
					appendToFile("");
					appendToFile("% Communicating with instrument object, " 
						+ name + ".");
				}

				// Post-increment, so the first read is assigned to data1, the next to data2.
				readVariable = "data" + numOfReads++;

				command = mCode.getMCode();
				command = TMStringUtil.strrep(command, "obj", name);

				appendToFile(readVariable + " = " + command);
				break;
			}
			case 7:
			{
				String readVariable;
				name = createObject(object);

				if ( (lastCommandType != 4)
						&& (lastCommandType != 5) 
						&& (lastCommandType != 7)
						&& (lastCommandType != 8)
						&& (lastCommandType != 11))
				{
					appendToFile("");
					appendToFile("% Communicating with instrument object, " 
						+ name + ".");
				}

				readVariable = "data" + numOfReads++;

				command = mCode.getMCode();
				command = TMStringUtil.strrep(command, "obj", name);

				appendToFile(readVariable + " = " + command);
				break;
			}
			case 6:
			{
				name = createObject(object);
				// Flush always gets its own header, so any communication run that follows starts a
				// new header.
				appendToFile("");
				appendToFile("% Flush the data in the input buffer.");

				command = mCode.getMCode();
				command = TMStringUtil.strrep(command, "obj", name);
				appendToFile(command);

				break;
			}
			case 9:
			{
				name = createObject(object);

				// Take the object off of the list to be closed.
				objectsToClose.removeElement(name);

				appendToFile("");
				appendToFile("% Disconnect from instrument object, "
					+ name + ".");
				command = mCode.getMCode();
				command = TMStringUtil.strrep(command, "obj", name);
				appendToFile(command);

				break;
			}
			case 10:
			{
				// A delete for an object with no generated name writes nothing, so no creation
				// block is emitted just to delete it.
				if (objectLookup.get(object) != null)
				{
					name = createObject(object);
		
					// Take the object off of the list to be closed.
					objectsToClose.removeElement(name);
		
					appendToFile("");
					appendToFile("% Delete instrument object, "
						+ name + ".");
					command = mCode.getMCode();
					command = TMStringUtil.strrep(command, "obj", name);
					appendToFile(command);
				}
				break;
			}
			default:
			{
				break;
			}
		}
		// This is set for every type, so any other type breaks a run and the next configure or
		// communicate entry gets a fresh header.
		lastCommandType = mCode.getType();
	}

	/**
	 * Writes the text for the object creation if the object has not already been
	 * written.  Check to see if the object is in the hashtable, if not then
	 * create it.
	 * 
	 * @param object Object to be used
	 * @return Name of the object.
	 * 
	 * @throws IOException
	 */
	private String createObject(Instrument object) 
		throws IOException
	{

		// Instruments are keyed by their own equals and hashCode, so each distinct object gets one
		// name per file.
		String objName = (String) objectLookup.get(object);

		if (objName != null)
		{
			return objName;
		}
		else
		{
			appendToFile("");
			appendToFile("% Create a "
				+ object.getDisplayName() + " object.");
			// Names are obj1, obj2 and so on; numOfObjects ends one past the last number used,
			// which addCleanupCode relies on.
			objName = "obj" + numOfObjects++;
			objectLookup.put(object, objName);
			appendToFile(objName + " = instrfind" 
				+ object.getInstrfindArgs());
			appendToFile("");
			appendToFile("% Create the " 
				+ object.getDisplayName() 
				+ " object if it does not exist");
			appendToFile("% otherwise use the object that was found.");
			appendToFile("if isempty(" + objName + ")");
			appendToFile("    " + objName + " = " 
				+ object.getConstructor());
			appendToFile("else");
			// In the generated code a found object is closed first, and only the first match is
			// kept.
			appendToFile("    fclose(" + objName + ");");
			appendToFile("    " + objName + " = " + objName + "(1)");
			appendToFile("end");
			return objName;
		}
	}

	/**
	 * Appends a message to fileText.
	 * 
	 * @param message Message to be appended.
	 */
	private void appendToFile(String message)
	{
		// Each message gets its own line, so an empty message gives a blank line.
		fileText = fileText + message + "\n";
	}
	
	/**
	 * Parse the filename.
	 * 
	 * @param fileName name of the file.
	 * 
	 * @return Filename without the path name or extension.
	 */
	private String parseFileName(String fileName)
	{
		//Advance to the name of the function
		int offset = fileName.lastIndexOf("\\");
		
		// The last separator of either kind ends the directory part.
		if (fileName.lastIndexOf("/") > offset)
		{
			offset = fileName.lastIndexOf("/");
		}
		if (offset != -1)
		{
			fileName = fileName.substring(offset + 1);
		}

		//Remove the extension if there is one.
		offset = fileName.indexOf(".");
		if (offset != -1)
		{
			fileName = fileName.substring(0, offset);
		}

		return fileName;
	}
	
	/**
	 * Add code to clean up some objects and variables.
	 */
	private void addCleanupCode()
	{
		// Objects still connected at the end get an fclose before they are deleted.
		if (objectsToClose.size() > 0)
		{
			appendToFile("");
			appendToFile("% Disconnect all objects.");

			for (int i=0; i<objectsToClose.size(); i++)
			{
				appendToFile("fclose(" + objectsToClose.elementAt(i) + ");");
			}
		}

		appendToFile("");
		appendToFile("% Clean up all objects.");

		// This deletes obj1 through obj(numOfObjects-1), whether or not a delete command was
		// already written for that name.
		for (int i=1; i<numOfObjects; i++)
		{
			appendToFile("delete(obj" + i + ");");
		}
	}
	
	/**
	 * Add header to m-file.
	 * @throws IOException
	 */
	private void addComments() throws IOException
	{
		// The first line is "%" followed by the function name in upper case, as MATLAB help text
		// expects.
		appendToFile("%" + functionName.toUpperCase()		
			+ " M-Code for communicating with an instrument.");
		appendToFile("%");
		appendToFile("%   This is the machine generated represenation of an instrument control");
		appendToFile("%   session. The instrument control session comprises all the steps you are");
		appendToFile("%   likely to take when communicating with your instrument. These steps are:");
		appendToFile("%   ");
		appendToFile("%       1. Create an instrument object");
		appendToFile("%       2. Connect to the instrument");
		appendToFile("%       3. Configure properties");
		appendToFile("%       4. Write and read data");
		appendToFile("%       5. Disconnect from the instrument");
		appendToFile("% ");
		appendToFile("%   To run the instrument control session, type the name of the M-file,");
		appendToFile(
			"%   " + functionName 
			+ ", at the MATLAB command prompt.");
		appendToFile("% ");
		appendToFile(
			"%   The M-file, " 
			+ functionName.toUpperCase()
			+ ".M must be on your MATLAB PATH. For additional information ");
		appendToFile("%   on setting your MATLAB PATH, type 'help addpath' at the MATLAB command ");
		appendToFile("%   prompt.");
		appendToFile("% ");
		appendToFile("%   Example:");
		appendToFile("%       " + functionName.toLowerCase() + ";");
		appendToFile("% ");
		appendToFile("%   See also SERIAL, GPIB, TCPIP, UDP, VISA.");
		appendToFile("% ");
		appendToFile(" ");
		appendToFile("%   Creation time: " 
			+ TMStringUtil.getDate());
	}
}
