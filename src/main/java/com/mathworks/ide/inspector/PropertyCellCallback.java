/*
 * Points a callback property at a subfunction of the figure's M-file and opens it for editing.
 * invokeContentEditor has the Matlab object evaluate disp(pwd) with this cell as the observer, and
 * the result arrives in completed. That method turns the directory into a file path and takes the
 * first inspected object. It builds the subfunction name from the component's name and the
 * property name, and the file name from the name of the nearest RuntimeArea ancestor. It then sets
 * the property text, creates the file from a template if none exists, and opens the editor at that
 * subfunction.
 */
package com.mathworks.ide.inspector;

import com.mathworks.ide.layout.RuntimeArea;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mlservices.MLEditorServices;
import com.mathworks.mwt.MWButton;
import com.mathworks.util.FileUtils;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;

/** 
 * A property cell for callback properties.  Editing it points the
 * callback at a subfunction of the figure's M-file and opens that
 * subfunction in the editor.
 */
class PropertyCellCallback extends PropertyCellCustom 
		          implements CompletionObserver {
    /**
     * Host line separator, so the generated file uses local line endings.
     */
    private static final String NEWLINE = System.getProperty("line.separator");
    /**
     * Placeholder replaced by the figure name wherever it appears in the template.
     */
    private static final String REPLACETAG = "<FIGUREFILENAME>";
    /**
     * Template text, built on first use by initBoilerplateString and shared by every cell.
     */
    private static String sBoilerPlate = null;
    
    PropertyCellCallback(PropertyViewList view, PropertyTarget tgt, int parentId, int itemId, NamedEditor editor) {
        super(view, tgt, parentId, itemId, editor);
    }
    
    private String getComponentTag(Component component) {
    	return component.getName();
    }

    private String getFigureTag(Component component) {
        Container parent = component.getParent();
        String figureTag = "";
        // Climbs the container chain until a RuntimeArea or the top is reached; e.g. a button in a
        // panel inside a RuntimeArea named "fig1" gives "fig1". With no such ancestor the tag
        // stays empty.
        while (parent != null && (parent instanceof RuntimeArea == false)) {
            parent = parent.getParent();
        }
        if (parent instanceof RuntimeArea) {
            figureTag = ((RuntimeArea) parent).getName();
        }
        return figureTag;
    }
    
    private String getFilePath(String gotoDir) {
        String filePath = "";
        if (gotoDir != null) {
            // Surrounding whitespace is trimmed before the separator is appended and the path is
            // converted by FileUtils.toJavaPath.
            gotoDir = gotoDir.trim();
            
	        filePath = gotoDir + File.separator;
	        filePath = FileUtils.toJavaPath(filePath);
        } else {
            // Without a directory string, falls back to the JVM working directory, adding a
            // trailing slash if missing.
            filePath = System.getProperty("user.dir");
            if (!filePath.endsWith("/")) {
                filePath += "/";
            }
        }
        return filePath;
    }
    
    private void ensureBoilerplateExistence(String filePath, String figureTag) {
    	// An existing file of this name is left untouched, so its contents are never overwritten.
    	File mFile = new File(filePath, figureTag + ".m");
        if (!mFile.exists()) {
            try {
                FileWriter writer = new FileWriter(mFile);
                // The inner finally closes the writer even if the write fails. Any failure is
                // printed to standard error and swallowed, so completed still goes on to open the
                // editor.
                try {
            	    writer.write(generateBoilerplate(figureTag));
                } finally {
                    writer.close();
                }
            } catch (Throwable t) {
        		System.err.println("Could not create m-file template");
        		System.err.println(t);
        		return;
            }
   		}
    }
    
    void invokeContentEditor() {
        CompletionObserver obs = this;
        // The directory is not returned here; the Matlab object passes the result to completed on
        // this cell.
        Matlab mtlb = new Matlab();
        mtlb.eval("disp(pwd)", obs);
    }
    
    public void completed(int command, Object data) {
        String filePath;
        // Any result that is not a String falls back to the JVM working directory.
        if (data instanceof String) {
            filePath = getFilePath((String) data);
        } else {
            filePath = getFilePath(null);
        }
        // Only the first inspected object is used, even when several are inspected.
        Object[] objs = getView().getTarget().getObjects();
		Object obj = objs[0];
        if ((obj instanceof java.awt.Component) == false) {
        	return; // Not a component, do nothing.
        } 
        String figureTag = getFigureTag((Component) obj);
       	String componentTag = getComponentTag((Component) obj);
        String callbackTag = getName();
        // e.g. component "okButton" and property "Callback" give "okButton_Callback".
        String subFcnName = componentTag + "_" + callbackTag;
		// e.g. filePath "/work/" and figure tag "fig1" give "/work/fig1.m".
		String uri = filePath + figureTag + ".m";
        String comment = null;
        // Buttons get a header comment naming their label for the subfunction; other components
        // pass null.
        if (obj instanceof MWButton) {
            MWButton button = (MWButton) obj;
            String label = button.getLabel();
            comment = "%--- This code is called by the button labelled \"" + label + "\"";
        }
       
		// The property becomes a call to the figure function with the subfunction name, e.g.
		// fig1('okButton_Callback');, which the template's feval(varargin{:}) dispatches.
		getEditor().setAsText(figureTag + "('" + subFcnName  + "');");
        // The file is created before the editor is asked to open it at the subfunction.
        ensureBoilerplateExistence(filePath, figureTag);
        MLEditorServices.openDocumentToFunction(uri, subFcnName, comment);
	}
    
    /**
     * Returns the boilerplate code for a GUI-based
     * M-file.
     * @param filename the name of the file (without the .m)
     * @return a string containing the entire file.
     */
    static private String generateBoilerplate(String filename) {
        // Copies each template segment up to the next placeholder, appends filename in its place,
        // and resumes after the tag. Once indexOf finds no more tags, it appends the rest and the
        // loop ends; e.g. "a<FIGUREFILENAME>b" with "fig1" gives "afig1b".
        String str = "";
        int lastIndex = 0;
        int index = 0;
        
        initBoilerplateString();
        
        while (index != -1) {
            index = sBoilerPlate.indexOf(REPLACETAG, lastIndex);
            if (index != -1) {
                str += sBoilerPlate.substring(lastIndex, index);
                str += filename;
                lastIndex = index + REPLACETAG.length();
            } else if (index == -1) {
                str += sBoilerPlate.substring(lastIndex);
            }
        }
        
        return str;
    }
    
    static private void initBoilerplateString() {
        // Built once; later calls reuse the same string.
        if (sBoilerPlate == null) {
            // Template lines are joined with NEWLINE. Each placeholder becomes the figure name, so
            // the main function's name matches the file, and createFigure loads the figure with
            // hgload(mfilename).
            sBoilerPlate = 
            "function varargout = <FIGUREFILENAME>(varargin)"  + NEWLINE +
            "% <FIGUREFILENAME> Callback and initialization file."  + NEWLINE + 
            "%   <FIGUREFILENAME> initializes a preconstructed figure with FileName "  + NEWLINE + 
            "%   <FIGUREFILENAME>.  HANDLE=<FIGUREFILENAME> returns the handle of "  + NEWLINE +
            "%   the figure.  [ ... ] = <FIGUREFILENAME>('SubFunctionName', ... ) "  + NEWLINE + 
            "%   executes the appropriate subfunction in <FIGUREFILENAME>."  + NEWLINE +
            "%"  + NEWLINE + 
            "%   This function is used to execute the callbacks of a figure and "  + NEWLINE + 
            "%   its children and to create the figure.  GUIDE automatically"  + NEWLINE + 
            "%   generates the function prototypes contained in this file based"  + NEWLINE + 
            "%   upon an object's callback-type and TAG. An additional function "  + NEWLINE + 
            "%   prototype is supplied to allow the code that creates a figure "  + NEWLINE + 
            "%   to be called from other subfunctions."  + NEWLINE + 
            "%"  + NEWLINE + 
            "%   Guide creates this file.  You can change the function or modify "  + NEWLINE + 
            "%   the help here if you wish.  Any function prototypes defined "  + NEWLINE + 
            "%   in this file remain in this file unless manually deleted."  + NEWLINE + 
            "%   "  + NEWLINE + 
            "%   See Also: GUIDE, HGLOAD, HGSAVE."  + NEWLINE + 
            ""  + NEWLINE + 
            "% Uncomment the code below if this function no longer works due to "  + NEWLINE + 
            "% changes you have made."  + NEWLINE + 
            "% if (nargin==0),"  + NEWLINE + 
            "%    varargout{1}=createFigure();"  + NEWLINE + 
            "% else,"  + NEWLINE + 
            "%   feval(varargin{:});"  + NEWLINE + 
            "% end"  + NEWLINE + 
            ""  + NEWLINE + 
            ""  + NEWLINE + 
            ""  + NEWLINE + 
            "% Create the figure"  + NEWLINE + 
            "if (nargin == 0), "  + NEWLINE + 
            ""  + NEWLINE + 
            ""  + NEWLINE + 
            "  % Load the figure"  + NEWLINE + 
            "  varargout{1}=createFigure();"  + NEWLINE + 
            ""  + NEWLINE + 
            "  % Insert additional figure initialization statements here. For"  + NEWLINE + 
            "  % example, include UserData property definitions and statements"  + NEWLINE + 
            "  % that enable objects here."  + NEWLINE + 
            ""  + NEWLINE + 
            ""  + NEWLINE + 
            "% Execute the callback"  + NEWLINE + 
            "else,"  + NEWLINE + 
            ""  + NEWLINE + 
            "  % Insert general setup code that should be executed before any "  + NEWLINE + 
            "  % callback.  Typically, include statements that initialize data "  + NEWLINE + 
            "  % variables, mouse pointers and handles here. For more complexity, "  + NEWLINE + 
            "  % you can use a switch statement to build up a switchyard for "  + NEWLINE + 
            "  % subfunction calls. For example:"  + NEWLINE + 
            "  %"  + NEWLINE + 
            "  % switch varargin{1},"  + NEWLINE + 
            "  %   case 'mybutton1_callback', "  + NEWLINE + 
            "  %     varargout{1:2}=mybutton1_callback(figHandle);"  + NEWLINE +
            "  %   case 'mybutton2_callback', "  + NEWLINE + 
            "  %     varargout{1}=mybutton2_callback();"  + NEWLINE +
            "  %   otherwise,"  + NEWLINE + 
            "  %     feval(varargin{:});"  + NEWLINE + 
            "  % end"  + NEWLINE + 
            ""  + NEWLINE + 
            "  % Execute the specified callback.  If outputs are required from the "  + NEWLINE + 
            "  % subfunction being called, you need to add them to the function "  + NEWLINE + 
            "  % prototype.  In that case, you should use a switchyard construct "  + NEWLINE + 
            "  % similar to the one above."  + NEWLINE + 
            "  feval(varargin{:});"  + NEWLINE + 
            ""  + NEWLINE + 
            "  % Insert general setup code that should be executed following any "  + NEWLINE + 
            "  % callback. For example, insert statements that set UserData and "  + NEWLINE + 
            "  % the mouse pointer back to an arrow here. "  + NEWLINE + 
            ""  + NEWLINE + 
            ""  + NEWLINE + 
            "end % if (nargin == 0)"  + NEWLINE + 
            ""  + NEWLINE + 
            "function varargout = createFigure()"  + NEWLINE + 
            "% Execute initialization code for the figure"  + NEWLINE + 
            "% This function is used to create the figure associated with this "  + NEWLINE + 
            "% file. This function is machine generated and may be called by "  + NEWLINE + 
            "% other subfunctions."  + NEWLINE + 
            ""  + NEWLINE +                  
            "figHandle = hgload(mfilename);"  + NEWLINE;
         }
    }
}
