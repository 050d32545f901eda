package com.mathworks.ide.widgets;

import com.mathworks.util.StringUtils;

/** MFilePathUtil contains misc. static utility methods for dealing
 *  with MATLAB and Java paths.
 *  <p>
 */
public class MFilePathUtil {
	
	
    /** Canonicalizes a java path: converts all path separators to
     *  forward-slashes, i.e. Unix-style, and maps a ".p" file to its ".m" file.
     */
    public static String mFileToJavaPath(String path)
    {
    	return mapPFileToMFile(StringUtils.toJavaPath(path));
    }


    
    /** Maps a path that ends with the ".p" extension to the ".m" extension.
     */
    public static String mapPFileToMFile(String path)
    {
		String mappedPath = null;
    	if( isPFile(path) ) {	
    		String lowerPath = path.toLowerCase();
     		// isPFile guarantees the path ends in ".p" in either case, so idx is length-2. For
     		// example, "dir/Foo.P" becomes "dir/Foo.m".
     		int idx = lowerPath.lastIndexOf(".p", lowerPath.length()-1);
     		mappedPath = path.substring(0, idx);
     		mappedPath += ".m";
    	}
    	else {
    		mappedPath = path;
    	}
    	return mappedPath;
    }
    
    
    /**
     * Checks if the path corresponds to a p-file.
     */
    public static boolean isPFile (String path) 
    {
    	// Case-insensitive: "a.P" counts as a p-file.
    	path = path.toLowerCase();
    	if (path.endsWith(".p"))
    		return true;
    	else
    		return false;
    }
}
