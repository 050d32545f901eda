package com.mathworks.mlwidgets.html;

import java.awt.Frame;

/**
 * Interface for a class that can open a PDF file.
 */
public interface PDFFileHandler {

    /**
     * Opens a PDF file.
     * @param parent    A component that will be the parent of any dialog the implementation shows.
     * @param pdfFile   The PDF file to open.
     */
    public void open(Frame parent, String pdfFile);
    
}
