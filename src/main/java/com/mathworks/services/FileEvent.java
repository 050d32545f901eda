package com.mathworks.services;

import java.util.EventObject;

/**
 * Names the file a {@link FileListener} is told about, and its new name after a rename.
 */
public class FileEvent extends EventObject
{
    private final String fFilename;
    private final String fNewname;

    /**
     * @param source   the editor or tool that has the file
     * @param filename the file's full name
     * @param newname  its new name after a rename, else null
     */
    public FileEvent(Object source, String filename, String newname)
    {
        super(source);
        fFilename = filename;
        fNewname = newname;
    }

    public String getFilename() { return fFilename; }

    public String getNewname() { return fNewname; }
}
