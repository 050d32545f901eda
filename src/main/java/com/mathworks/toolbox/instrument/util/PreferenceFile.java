package com.mathworks.toolbox.instrument.util;

import com.mathworks.services.Prefs;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;

/**
 * The PreferenceFile class defines methods used to read and update a preference file,
 * which resides in the MATLAB preferences directory.
 */
public class PreferenceFile {
	
	private String filename = "";
	private File file = null;
	
	/**
	 * Class constructor. Sets the filename to
	 * the specified prefFilename located in the preferences directory.
	 *
	 * @param prefFilename	String containing name of the preference file. 
	 *				(ie "prefs.prf")
	 */
	public PreferenceFile(String prefFilename){
		// The file always lives directly in the preferences directory, joined with the platform
		// separator.
		String dir = Prefs.getPropertyDirectory(); 
		this.filename = dir + System.getProperty("file.separator") + prefFilename;
	}

	/**
	 * Determines if the file exists on disk
	 *
	 * @returns exist	boolean indicating if the file exists
	 */
	public boolean exist(){
		return new File(filename).exists();	
	}

	/**
	 * Retrieves data identified by the specified tag from the
	 * preference file. 
	 *
	 * @param tag	String identifying data to be retrieved
	 * @returns data	String containing data identified by tag,
	 *			empty if tag can not be located in preferences file
	 */
	public String read(String tag){
		String data = readFileData();
		String openTag = "<" + tag + ">";
		String closeTag = "</" + tag + ">";
		int openIndex =  data.indexOf(openTag);
		if (openIndex == -1)
			return "";  // tag not found in the preferences file	
		int closeIndex = data.indexOf(closeTag);

		// The +1 skips the newline that update writes right after the open tag. Only the first
		// occurrence of each tag is used. If the close tag is missing, closeIndex is -1 and
		// substring throws.
		return data.substring(openIndex+openTag.length()+1, closeIndex);
	}
	
	/**
	 * Determines if the specified tag exists
	 *
	 * @returns exist	boolean indicating existence of the tag
	 */
	
	public boolean tagExists(String tag){
		String data = readFileData();
		String openTag = "<" + tag + ">";
		int openIndex =  data.indexOf(openTag);
		return openIndex != -1;
			
	}

	/**
	 * Update or add data identified by the specified tag. 
	 *
	 * @param tag	String identifying data to be updated
	 * @param value	String containing new data identified by tag
	 */
	public void update(String tag, String value){
		String newFileData = "";
		String data = readFileData();
		String openTag = "<" + tag + ">";
		String closeTag = "</" + tag + ">";
		int openIndex =  data.indexOf(openTag);
		if (openIndex != -1){ // tag already exists in the preferences file
			
			int closeIndex = data.indexOf(closeTag);
			String part1 = data.substring(0,openIndex);
			// 3 is the length of "</" plus ">", so this skips the whole close tag. For tag "Foo"
			// that is 3 + 3 = 6 characters.
			String part2 = data.substring(closeIndex + 3 + tag.length());
			newFileData = part1 + "<" + tag + ">\n" + value + "</" + tag + ">" + part2;
		}
		else{
			// Append tag to the end of the currently data in the preferences file
			newFileData = data + "\n<" + tag + ">\n" + value + "</" + tag + ">";
		}
		
		// println adds a line separator on every write, so trailing line breaks are stripped first
		// to keep the file from growing at each update.
		writeFileData(TMStringUtil.removeTrailingCRLF( newFileData )); 
	}
	
	/**
	 * Writes the specified string to the preference file. The current
	 * file is overwritten. Make sure all existing tags are contained
	 * in the written string.
	 *
	 * @param data	string containing file data.
	 */
	private void writeFileData(String data){
		try{
			// Writes to the File set by the preceding readFileData call, which update always makes
			// first. Write errors are swallowed, so the caller gets no signal.
			PrintWriter pw =  new PrintWriter(new FileOutputStream(file));
			pw.println(data);
			pw.close();
			file = null;
		} catch (Exception e){
		}
	}
	
	/**
	 * Reads the contents of the current preference file.
	 * Returns an empty string if the file can not be read.
	 *
	 */
	private String readFileData(){
		String data = null;
		
		try{
			// Sets file as a side effect; writeFileData depends on it.
			file = new File(filename);
			BufferedReader reader = new BufferedReader(new FileReader(filename));
			char a[] = new char[(int)file.length()];
			int n = reader.read(a,0,a.length);
			data = new String(a, 0, Math.max(n, 0));
			reader.close();
			reader = null;
			a = null;
		} catch (Exception e){
			return "";
		}	
		return data; 

	}

	
}
