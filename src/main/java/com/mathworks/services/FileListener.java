package com.mathworks.services;

import java.util.EventListener;

/**
 * Listens for what an editor does with its files.
 */
public interface FileListener extends EventListener
{
    void fileOpened(FileEvent event);

    void fileClosed(FileEvent event);

    void fileChanged(FileEvent event);

    void fileSaved(FileEvent event);

    /** The file was renamed; the event has its old and new names. */
    void fileRenamed(FileEvent event);

    void fileDeleted(FileEvent event);
}
