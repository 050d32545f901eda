/*
 * Builds a default MATLAB path from .phl files under matlabroot/toolbox and applies it by
 * evaluating path(...) in MATLAB. getAllData sorts the .phl files into five static vectors by name
 * prefix, then reads them group by group, and each file adds the existing directories it lists,
 * one per line. removeDups then drops case-insensitive repeats, keeping the first, and joins the
 * rest with the platform path separator. The vectors are static state that getAllData resets on
 * each call.
 */
package com.mathworks.mlwidgets.path;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class PathHandler
{
    private static Vector sMatlabPhls;
    private static Vector sSimulinkPhls;
    private static Vector sStateflowPhls;
    private static Vector sRtwPhls;
    private static Vector sToolboxPhls;
    private static String sMatlabroot = null;
    private static File sToolboxDir = null;
    private static File sPathDir = null;
    private static boolean sInstalled = false;
    private static int PATH_ARGUMENT = 1;
    private static Matlab fMatlab = null;

    /**
     * Returns false and does nothing when MATLAB is unavailable or the argument is null or empty;
     * true only means the command was issued, since the outcome of path(...) is not checked.
     */
    static boolean setPath(String argument) {
        boolean result = false;
        if (Matlab.isMatlabAvailable()) {
            if (argument != null && !argument.equals("")) {
                if (fMatlab == null) fMatlab = new Matlab();
                String arg = "path('" + StringUtils.quoteSingleQuotes(argument) + "');";
                fMatlab.evalNoOutput(arg);
                result = true;
            }
        }
        return result;
    }

    public static boolean restoreDefaultPath() {
        // When MATLAB is unavailable the argument is null, so setPath returns false.
        return setPath(getDefaultPathArgument());
    }

    private static String getDefaultPathArgument() {
        String argument = null;
        StringBuffer buff = getAllData();
        if (buff != null) {
            argument = removeDups(buff).toString();
        }
        return argument;
    }

  private static StringBuffer getAllData() {
    if (!Matlab.isMatlabAvailable())
      return null;

    // Try the faster methods first, if they don't exist then
    // use getDeepPhlFiles
    if (sMatlabroot == null) {
      // matlabroot and the directories derived from it are resolved on the first call only and
      // then reused.
      sMatlabroot = Matlab.matlabRoot();
      sToolboxDir = new File(sMatlabroot,"toolbox");
      sPathDir = new File(new File(sToolboxDir,"local"), "path");
    }
    // Initialize arrays
    sMatlabPhls = new Vector(25);
    sSimulinkPhls = new Vector(10);
    sStateflowPhls = new Vector(10);
    sRtwPhls = new Vector(10);
    sToolboxPhls = new Vector(10);

    // When toolbox/local/path exists only it is scanned; otherwise each immediate subdirectory of
    // toolbox is scanned, one level deep.
    if (sPathDir.exists()) {
        getPhlFiles(sPathDir);
    } else {
        getDeepPhlFiles(sToolboxDir);
    }
    // Read through the arrays
    StringBuffer buff = new StringBuffer();
    // Group order sets path order: matlab*.phl entries first, then simulink, stateflow and rtw,
    // then all others.
    for (int i = 0; i < sMatlabPhls.size(); i++)
      buff.append(readPhlFile(((File) sMatlabPhls.elementAt(i))));
    for (int i = 0; i < sSimulinkPhls.size(); i++)
      buff.append(readPhlFile(((File) sSimulinkPhls.elementAt(i))));
    for (int i = 0; i < sStateflowPhls.size(); i++)
      buff.append(readPhlFile(((File) sStateflowPhls.elementAt(i))));
    for (int i = 0; i < sRtwPhls.size(); i++)
      buff.append(readPhlFile(((File) sRtwPhls.elementAt(i))));
    for (int i = 0; i < sToolboxPhls.size(); i++)
      buff.append(readPhlFile(((File) sToolboxPhls.elementAt(i))));

    return buff;
  }

    /**
     * Check each directory in the toolbox for .phl files.
     * This is used only when we don't have toolbox/local/path/xxx.phl files
     */
    private static void getDeepPhlFiles(File file) {
	String s[] = file.list();
	for (int i=0;i<s.length;i++) {
	    // Names are resolved against sToolboxDir, which equals the argument for the only caller.
	    File theFile = new File(sToolboxDir,s[i]);
	    if (theFile.isDirectory())
            getPhlFiles(theFile);
	}
    }

    /**
     * Get each .phl file entry in the directory and store it
     * according to its name prefix.
     */
    private static void getPhlFiles(File file) {
	String s[] = file.list();
	for (int i=0;i<s.length;i++) {
	    if (s[i].endsWith(".phl")) {
          File aFile = new File(file,s[i]);
          // Prefix tests are case-sensitive and the first match wins, so rtw_x.phl goes to
          // sRtwPhls and MATLAB.phl to sToolboxPhls.
          if (s[i].startsWith("matlab")){
            sMatlabPhls.addElement(aFile);
          } else if (s[i].startsWith("simulink")){
            sSimulinkPhls.addElement(aFile);
          } else if (s[i].startsWith("stateflow")){
            sStateflowPhls.addElement(aFile);
          } else if (s[i].startsWith("rtw")){
            sRtwPhls.addElement(aFile);
          } else {
            sToolboxPhls.addElement(aFile);
          }
 	    }
    }
  }


    /**
     * Reads a .phl file and returns the existing directories
     * it lists, one per line.
     */
    private static String readPhlFile(File theFile) {
	StringBuffer sb = new StringBuffer();
	BufferedReader br = null;
	try {
	    br = new BufferedReader(new FileReader(theFile));
	} catch (FileNotFoundException e) {
	    return sb.toString();
	}
	try {
	    String line;
	    while (true) {
		line = br.readLine();
		if (line==null)
		    break;
		// Entries are relative to matlabroot; on Windows forward slashes become backslashes before
		// joining.
		line = line.trim();
		if (PlatformInfo.isWindows())
		    line = line.replace('/','\\');
		File theDir = new File(sMatlabroot,line);
		// Blank lines and lines that name no existing directory are dropped.
		if (theDir.isDirectory() && !line.equals(""))
		    sb.append(theDir.getAbsolutePath()+"\n");
	    }
	    if (br!=null)
		br.close();
	} catch (IOException e) {
	}
	// After a read error the lines gathered so far are still returned.
	return sb.toString();
    }
    private static StringBuffer removeDups (StringBuffer s) {
        int x = 0;
        int y = 0;
        int start = 0;
        // Every line holds at least its newline, so there are never more lines than characters
        String array[] = new String[s.length()];

        StringBuffer dupslessBuf = new StringBuffer();
        String ts = s.toString();
        x = ts.indexOf('\n',0);
        while (x != -1) {
            array[y++] = ts.substring(start,x);
            start = x+1;
            x = ts.indexOf('\n',start); 
        }

        // y now indexes the last line, or is -1 for empty input, which leaves both loops idle and
        // the result empty.
        y--;

        // Each surviving line nulls every later line equal to it ignoring case; with ':' as
        // separator, the lines a, B, A give a:B:.
        for (x=0; x<=y; x++) {
            int i = x+1;
            if (array[x] != null)
                while (i <= y) {
                    if (array[x].equalsIgnoreCase(array[i]))
                        array[i] = null;
                    i++;
                }
        }

        for (x = 0; x<=y; x++) {
            if (array[x] != null)
                dupslessBuf.append(array[x] + System.getProperty("path.separator"));
        }

        return dupslessBuf;
    }

}
