/*
 * Asks on its own thread whether a changed file should be reloaded and, on yes, has MATLAB close
 * the system without saving and open it again. A path is cut to its model name, with the working
 * folder switched for the reopen and then restored.
 */
package com.mathworks.verctrl;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.mwt.dialog.DummyFrame;
import com.mathworks.mwt.dialog.MWAlert;

import java.io.File;

public class ReloadDlg extends Thread {
    private Matlab matlab = new Matlab();
    private String sysname;

    public ReloadDlg(String name) {
	sysname = name;
	// Starting here means the prompt appears as soon as the object exists, and the creator does
	// not wait for it.
	start();
    }

    public void run() {
	MWAlert alert = new MWAlert(new DummyFrame("Reload"), "Reload", "The file has changed on disk. Would you like to reload?", 3);
	long reply = alert.getReply();
	if(reply == MWAlert.YES) {
	    String file = sysname;
	    // A name with no separator is used as the system name unchanged.
	    if(file.indexOf(System.getProperty("file.separator")) == -1) {
		/* close the system and re-open it */
		matlab.evalConsoleOutput("close_system('" + sysname +
				"', 0);open_system('" + sysname + "')", 
				new CompletionObserver() {
				    public void completed(int reply, Object err) {}
				});
	    }
	    else {
		/* get the model name, excluding its extension */
		File f = new File(file);
		sysname = f.getName();
		// Drops the extension, so /work/sys.mdl gives sys; a name without a dot makes substring
		// throw.
		sysname = sysname.substring(0, sysname.lastIndexOf('.'));
		
		/* change the CWD if necessary */
		String cwd = MatlabPath.getCWD();
		if(cwd.equalsIgnoreCase(f.getParent())) {
		    /* no need to change the cwd */
		    matlab.evalConsoleOutput("close_system('" + sysname +
				"', 0);open_system('" + sysname + "')",
				new CompletionObserver() {
				    public void completed(int reply, Object err) {}
				});
		}
		else {
		    // Switching folders lets open_system find the model by its bare name.
		    MatlabPath.setCWD(f.getParent());
		    matlab.evalConsoleOutput("close_system('" + sysname +
				"', 0);open_system('" + sysname + "')",
				new CompletionObserver() {
				    public void completed(int reply, Object err) {}
				});
		    if(!cwd.equals(""))
			MatlabPath.setCWD(cwd);
		}
	    }
	}
    }
}
