/*
 * Contract a component implements so source control code can ask whether a named document is
 * dirty, save or reload it, get its frame and the selected files, and pass on status changes.
 */
package com.mathworks.mlwidgets.mlservices.scc;

import java.awt.Frame;

/** Interface for source control providers.
 */
public interface SccFileProvider {
    public void addSccFileListener(SccFileListener anSccFileListener);
    public boolean isDocumentDirty(String aName);
    public Frame getFrame(String aName);
    public String [] getSelectedFiles();
    public void reload(String aName);
    public void removeSccFileListener(SccFileListener anSccFileListener);
    public boolean save(String aName);
    public void sccStatusChange(String aName, int status);
}
