package com.mathworks.installer;

import java.io.File;

/**
 * A product chosen for installation: its name and the name of its archive, which lies in the
 * installer's archives folder.
 */
final class displayItem {

    private final String fName;
    private final String fArchive;

    displayItem(String name, String archive) {
        fName = name;
        fArchive = archive;
    }

    String getName() {
        return fName;
    }

    /**
     * The product's archive in the current archives folder (util.getArchivePath()).
     */
    File getArchiveFile() {
        return new File(util.getArchivePath(), fArchive);
    }
}
