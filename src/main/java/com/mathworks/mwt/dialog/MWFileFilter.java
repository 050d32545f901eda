package com.mathworks.mwt.dialog;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files whose names end with an extension (with or without its dot, in any case),
 * or every file when made without one.
 */
public class MWFileFilter implements FilenameFilter {

    private final String fExtension;

    public MWFileFilter() {
        this(null);
    }

    public MWFileFilter(String extension) {
        if (extension != null && extension.length() > 0 && !extension.startsWith(".")) {
            extension = "." + extension;
        }
        fExtension = (extension == null || extension.length() == 0) ? null
                                                                    : extension.toLowerCase();
    }

    public boolean accept(File dir, String name) {
        if (fExtension == null) {
            return true;
        }
        if (new File(dir, name).isDirectory()) {
            return true;
        }
        return name.toLowerCase().endsWith(fExtension);
    }
}
