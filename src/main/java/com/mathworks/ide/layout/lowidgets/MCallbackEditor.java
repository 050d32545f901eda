/*
 * A property editor for callback properties that shows "connected" when a value is set and an
 * empty string otherwise. Editing is modeless: invokeModelessEdit installs a fresh MCallback as
 * the value and gets the layout onto disk, saving it first if needed. It then creates a template
 * M-file next to the layout, named after the layout's runtime name, if no such file exists.
 * Finally it opens that file in the MATLAB editor at the callback's function. The icon and the
 * template text are both static and built lazily on first use.
 */
package com.mathworks.ide.layout.lowidgets;

import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.beans.editors.ModelessPropertyEditor;
import com.mathworks.ide.layout.LayoutEditor;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.util.FileUtils;

import java.awt.Frame;
import java.awt.Image;
import java.beans.PropertyEditorSupport;
import java.io.File;
import java.io.FileWriter;

public class MCallbackEditor 
	extends PropertyEditorSupport 
	implements EnhancedPropertyEditor, ModelessPropertyEditor
{
    /**
     * Template lines end with the platform separator, so the generated file matches the local
     * line-ending convention.
     */
    private static final String NEWLINE   = System.getProperty("line.separator");
    /**
     * Placeholder in the template; every occurrence is replaced with the M-file's base name.
     */
    private static final String REPLACETAG= "<FIGUREFILENAME>";
	/**
	 * Shared by all instances; loaded on the first getIcon call.
	 */
	private static Image sCallbackIcon = null;
	/**
	 * Shared template text, built once by initBoilerplateString.
	 */
	private static String sBoilerPlate = null;

	//----------------------------------------------------------------
	public MCallbackEditor() 
	{
		super();
	}

	//----------------------------------------------------------------
	public String getAsText() 
	{
		// Only null versus non-null matters; the callback's own contents never appear in the text.
		String text = "";
		if (getValue()!=null)
			text = "connected";
		return text;
	}

	//----------------------------------------------------------------
	public boolean supportsCustomEditor() 
	{
        	return true;
    	}
    	
	//----------------------------------------------------------------
    	private String getFilePath( String afileName )
    	{
		// With a name, the trimmed name gets a file separator appended and is converted by
		// FileUtils.toJavaPath. Without one, the working directory is used, with "/" added if it
		// lacks one.
		String theFileName;
		if ( afileName!=null )
		{
			theFileName = afileName.trim();

	    		theFileName = 
	    			FileUtils.toJavaPath(theFileName + File.separator);
		}
		else
		{
			theFileName = System.getProperty("user.dir");
		   	if (!theFileName.endsWith("/"))
				theFileName = theFileName + "/";
		}
		return theFileName;
    	}
	
	//----------------------------------------------------------------
	public void invokeModelessEdit()
	{
		MCallback mcb = new MCallback();
		setValue( mcb );

		// The layout editor is reached through the new callback's events.
		LayoutEditor fEditor = mcb.getLayoutEditor();

		// Ensure that the layout is written to disk...
		if ( fEditor.getFile() == null )
			fEditor.doCommand( -104 );
			
		// If there is still no file after the save operation terminate...
		File fig = fEditor.getFile();
		if ( fig == null )
			return;
	
		// For example, a parent directory "/work" and runtime name "mygui" give "/work/mygui.m"
		// where the separator is "/".
		String path = fig.getParent();
		String separator = System.getProperty( "file.separator" );
		String fileName = fEditor.getRuntimeName();
		String fullPath = path + separator + fileName + ".m";

		// Writes the template only when the file is absent. The editor is then opened at the
		// function named by the callback's argument followed by "(s)".
		ensureBoilerplateExistence( fullPath, fileName );
	
		// Open the file up in the editor with the cursor at the appropriate location...
		MLEditorServices.openDocumentToFunction( fullPath, mcb.getArgument() + "(s)", null );
	}
	
	//----------------------------------------------------------------
	public Image getIcon()
    	{
		// Loading is lazy, and the result is cached in the static field for all later calls and
		// instances.
		if ( sCallbackIcon == null )
	    		initIcons();

		return sCallbackIcon;
	}

	//----------------------------------------------------------------
	public void setFrame( Frame frame )
	{
	}

	//----------------------------------------------------------------
	public boolean hasAttachedData()
	{
		// No attached data is supported, so getDataKey returns null and setData ignores its
		// argument.
		return false;
	}

	//----------------------------------------------------------------
	public String getDataKey()
	{
		return null;
	}

	//----------------------------------------------------------------
	public void setData(Object data)
	{
	}

	//----------------------------------------------------------------
	private void initIcons() 
	{
		// Loads the GIF through MWImageResource relative to the resources folder.
		sCallbackIcon	= (new MWImageResource("resources/CallbackIcon.gif")).getImage();
	}
	
	//----------------------------------------------------------------
    private void ensureBoilerplateExistence( String fullPath, String fileName )
    {
        // An existing file is never overwritten, so callback code already in the M-file is kept.
        File file = new File( fullPath );
        
        // Create new file if one does not currently exist...
        if ( !file.exists() )
        {
            try 
            {
                // The writer is closed in finally even when write throws.
                FileWriter fw = new FileWriter( file );
                try
                {
                    fw.write( generateBoilerplate( fileName ) );
                }
                finally
                {
                    fw.close();
                }
            }
            catch ( Throwable t )
            {
                // Any failure, including from opening the writer, is only printed to standard
                // error and not rethrown, so the caller still goes on to open the document.
                System.err.println( "Could not create m-file template" );
                System.err.println( t );
            }
        }        
    }
    
	//----------------------------------------------------------------
    private static String generateBoilerplate( String fileName )
    {
        // Builds the result by scanning for each placeholder from position s and appending the
        // text before it plus fileName.
        String retval = "";
        int s = 0;
        int e = 0;
        
        initBoilerplateString();
        
        // For example, with fileName "mygui" the first tag is found at index 21 ("function
        // varargout = " is 21 characters). retval becomes that prefix plus "mygui", and s moves to
        // 21 + 16 = 37. The next search returns -1, so the rest of the template is appended and
        // the loop ends.
        while( e != -1 )
        {
            e = sBoilerPlate.indexOf( REPLACETAG, s );
            
            if ( e != -1 )
            {
                retval = retval + sBoilerPlate.substring( s, e ) + fileName;
                // Skips past the 16-character tag so the next search starts after it.
                s = e + REPLACETAG.length();
            }
            else
            {
                // Reached only when no further tag exists; appends the remaining tail once.
                if ( e == -1 )
                    retval = retval + sBoilerPlate.substring( s );
            }    
        }
        
        return ( retval );
    }
    
	//----------------------------------------------------------------
    private static void initBoilerplateString()
    {
        // Builds the template only once; later calls reuse the cached string.
        if ( sBoilerPlate == null )
        {
            // The placeholder appears only in the first line, as the function name, so the
            // generated function is named after its file.
            sBoilerPlate = "function varargout = " + REPLACETAG + "(varargin)" + NEWLINE +
                           "\tpersistent guiWindowReference;" + NEWLINE +
                           "" + NEWLINE +
                           "\tif nargin == 0," + NEWLINE +
                           "\t\tguiWindowReference = jguide(mfilename);" + NEWLINE +
                           "\t\ts = jbuild(guiWindowReference);" + NEWLINE + 
                           "\t\tinitializeLayout(s);" + NEWLINE + 
                           "\t\tvarargout{1} = guiWindowReference;" + NEWLINE +
                           "\telse, " + NEWLINE +
                           "\t\tif isempty(guiWindowReference)," + NEWLINE +
                           "\t\t\tguiWindowReference = jguide(mfilename);" + NEWLINE +
                           "\t\tend;" + NEWLINE +
                           "\t\ts = jbuild(guiWindowReference);" + NEWLINE + 
                           "\t\tf = varargin{1};" + NEWLINE +
                           "\t\tif length(f) > 31," + NEWLINE +
                           "\t\t    f = f(1:31);" + NEWLINE +
                           "\t\tend;" + NEWLINE +
                           "\t\tfeval(f, s);" + NEWLINE +
                           "\tend;" + NEWLINE +
                           "" + NEWLINE +
                           "%------------------------------------------------------" + NEWLINE +
                           "function initializeLayout(s)" + NEWLINE +
                           "\t% Insert code here to initialize the widgets in the layout." + NEWLINE;
        }
    }

}
