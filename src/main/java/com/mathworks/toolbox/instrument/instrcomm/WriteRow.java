package com.mathworks.toolbox.instrument.instrcomm;

import com.mathworks.toolbox.instrument.Instrument;

/**
 * Builds one MATLAB write statement from a row of recorded data: info[1] is the function, info[2]
 * the instrument, info[3] the format, info[4] the text and info[5] the syntax mode.
 */
class WriteRow extends MCode {
	
	private String command = "";
	private Object info[];
	
	public WriteRow(Object info[]) {
		type = 4; 
		object = (Instrument)info[2];
		this.info = info;
	}
	
	public String getMCode() {
		// The statement is built once and then cached. An empty command means it is not built yet,
		// so a function name outside the branches below gets an empty string on every call.
		if (command.equals("") == false) return command;
		
		String f = (String)info[1]; 		// fprintf, fwrite, or binblockwrite
		String fmt = (String)info[3]; 		// Format String
		String text = (String)info[4];		// Command text
		String syntax = (String)info[5];	// Command string, Evaluate in MATLAB Workspace
		
		if (text == null) text = "";
		
		// In Evaluate mode the text is wrapped in an evalin call before it is placed in the write
		// statement. Otherwise it is placed in quotes.
		if (syntax.equals("Evaluate")) { 
			text = new StringBuffer().append("evalin('base', '").append(text).append("')").toString();
		} else {
			text = new StringBuffer().append("'").append(text).append("'").toString();
		}
	    
		if (f.equals("fprintf")) {
	        // The default format is left out. For example, text "*IDN?" gives fprintf(obj,
	        // '*IDN?');
	        if (fmt.equals("%s\\n")) {
	        	command = new StringBuffer().append(f).append("(obj, ").append(text).append(");").toString(); 
	        } else {
	        	command = new StringBuffer().append(f).append("(obj, '").append(fmt).append("', ").append(text).append(");").toString();
	        }
	    	
	    } else if (f.equals("fwrite") || f.equals("binblockwrite")) {
	    	// The default "uchar" precision is left out, as with the fprintf format above.
	    	if (fmt.equals("uchar")) {
	    		command = new StringBuffer().append(f).append("(obj, ").append(text).append(");").toString();
	    	} else {
	    		command = new StringBuffer().append(f).append("(obj, ").append(text).append(", '").append(fmt).append("');").toString();	
	    	}
	    }
	    
	    return command;
	}	

}
