package com.mathworks.ide.desktop;

import com.mathworks.services.Prefs;

import java.util.ResourceBundle;

//
//	MLStudentDesktop  -- ML Student Desktop application
//
public class MLStudentDesktop extends MLDesktop {
    private static ResourceBundle sRes =
	ResourceBundle.getBundle("com.mathworks.ide.desktop.resources.RES_Desktop");

    /**
     * Instantiates the MLStudentDesktop with the standard
     * default desktop file loaded.
     * @param minimized - true if MATLAB is to be zoomed DOWN on startup.
     */
    public MLStudentDesktop(boolean minimized) {
	// The default desktop name is the "StudentVersionMATLAB" resource string.
	this(sRes.getString("StudentVersionMATLAB"), minimized);
    }


    public MLStudentDesktop(String desktopToLoad, boolean minimized) {
	super(desktopToLoad, minimized);
    }
  
    /** 
     * Overrides MLDesktop.saveDesktop. A missing or default desktop
     * name is replaced by the student desktop name, and a missing
     * directory defaults to the preferences directory.
     * 
     * @param OurDesktopName The name that the user gives to his
     * desktop customizations when saving.
     */
    public void saveDesktop(String OurDesktopName, String OurDesktopDirectory) {
	// A null name or the default student name is saved as "Student" followed by the "MATLAB"
	// resource string, so the save goes under that name instead of the default one.
	if (null == OurDesktopName || 
	    OurDesktopName.equals(sRes.getString("StudentVersionMATLAB"))) {
	    OurDesktopName = (new StringBuffer()
			      .append("Student")
			      .append(sRes.getString("MATLAB"))
			      ).toString();
	}
	// A null directory falls back to the preferences directory.
	if (null == OurDesktopDirectory)
	    OurDesktopDirectory = Prefs.getPropertyDirectory();
	super.saveDesktop(OurDesktopName, OurDesktopDirectory);
    }
    
    /**
     * Overrides MLDesktop.restoreDesktop. The default desktop name
     * is replaced by the student desktop name.
     */
    public boolean restoreDesktop(String OurDesktopDirectory, String OurDesktopName) {
	// This maps the name the same way saveDesktop does, so a restore finds the name that was
	// saved. Unlike saveDesktop, a null name is not replaced here.
	if (OurDesktopName.equals(sRes.getString("StudentVersionMATLAB"))) {
	    OurDesktopName = (new StringBuffer()
			      .append("Student")
			      .append(sRes.getString("MATLAB"))
			      ).toString();	    
	}

	return super.restoreDesktop(OurDesktopDirectory, OurDesktopName);
    }
    
    /**
     * These splash hooks are overridden to do nothing.
     */
    public void startSplash() {;}
    public void stopSplash() {;}


    public static void main(String[] args) {
	boolean minimized = false;

	// Only the first argument is checked, and it must match "minimized" exactly, case included.
	// Other arguments are ignored.
	if ((null != args) && (args.length > 0) && (null != args[0])) {
	    if (args[0].equals("minimized"))
		minimized = true;
	}
	new MLStudentDesktop(
	    sRes.getString("StudentVersionMATLAB"), minimized);
    }
}
