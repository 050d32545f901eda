/*
 * Receives the result of a checkin or checkout run in MATLAB and, only when it succeeded and
 * reload was requested, calls reloadsys on the model named by the file path.
 */
package com.mathworks.verctrl;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

class SCtrl_CompletionObsvr implements CompletionObserver {
    private Matlab matlab = new Matlab();
    private boolean fReload = false;
    private String fFile = new String();

    SCtrl_CompletionObsvr(String filename, boolean reload) {
        fFile = filename;
        fReload = reload;
    }
 
    public void completed(int reply, Object err) {
        if (Matlab.getExecutionStatus(reply) == 0 && fReload) {
            // Command completed successfully.
            // Also need to reload the file.

            // Prepare argument 1 with just the file name.
            String modelFileName = fFile;
            // With no separator lastIndexOf gives -1, so the substring starts at 0 and keeps the
            // whole name.
            modelFileName = modelFileName.substring(
                            modelFileName.lastIndexOf(System.getProperty("file.separator")) + 1);                
            // Drops the last four characters as the extension: C:\m\sys.mdl becomes sys.mdl and
            // then sys.
            String modelNameNoExt = modelFileName.substring(0, modelFileName.length() - 4);
            
            // Prepare the argument array.
            Object[] modelStrArgArr = new Object[] { modelNameNoExt}; 
            
            matlab.feval("reloadsys",
                        modelStrArgArr,
                        new CompletionObserver(){
                        public void completed(int status, Object ob) {
                        // A failed reload is only reported on standard output.
                        if ( Matlab.getExecutionStatus(status) != 0 ) {
                        System.out.println("Failed to reload system. Please close and open the system.");
                        }}});
        }
    }        
}
