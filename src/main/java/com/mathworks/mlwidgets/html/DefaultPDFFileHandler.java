/*
 * Opens a PDF through MATLAB's uiopen once MATLAB is ready. open queues an OpenPDFFile task, which
 * canonicalizes the location and either hands it straight to fireUpPdfReader or, for "http:" URLs,
 * asks MATLAB's tempname for a local name. OpenPdfFileFromWebserver then downloads the file to
 * that name plus ".pdf" and opens it. fireUpPdfReader shows the renderer's wait cursor, and
 * PDFCompletionObserver clears it when uiopen completes.
 */
package com.mathworks.mlwidgets.html;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.util.FileUtils;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * Default PDF file handler which attempts to open the file through MATLAB's uiopen.  The file
 * may be local or remote.
 *
 */
public class DefaultPDFFileHandler implements PDFFileHandler {

    /**
     * Parent for error dialogs; each open call replaces it, so a download that finishes later
     * reports against the most recently passed frame.
     */
    private Frame fFrame;
    private HTMLRenderer fRenderer;
    private static Matlab sMatlab = new Matlab();

    public DefaultPDFFileHandler(HTMLRenderer renderer) {
        fRenderer = renderer;
    }

    public void open(Frame poppableViewer, String urlToPDF) {
        fFrame = poppableViewer;

        // When MATLAB is not available, open does nothing and no dialog is shown.
        if (sMatlab != null && Matlab.isMatlabAvailable()) {
            Matlab.whenMatlabReady(new OpenPDFFile(urlToPDF));
        }
    }

    private class OpenPDFFile implements Runnable {
        private String fLocation;

        public OpenPDFFile(String locationName) {
            fLocation = locationName;
        }

        public void run() {
            String urlToOpen = HTMLUtils.getCanonicalUrl(fLocation);
            boolean fireUpPdfReader = true;
            if (urlToOpen.startsWith("http:") && sMatlab != null) {
                // Download PDF to file and reference that to open it.
                sMatlab.feval("tempname", null, new OpenPdfFileFromWebserver(urlToOpen));
                // Keeps the remote URL from being passed to uiopen; the reader starts from
                // completed once the download is done.
                fireUpPdfReader = false;
            }

            if (fireUpPdfReader) {
                fireUpPdfReader(urlToOpen);
            }
        }

        /**
         * Since the PDF file is on a web server, we need to download it before we can open it
         */
        private class OpenPdfFileFromWebserver implements CompletionObserver {
            private String fFilename;

            public OpenPdfFileFromWebserver(String filename) {
                fFilename = filename;
            }

            /**
             * newName is the result of tempname; a null result leaves the PDF unopened with no
             * message.
             */
            public void completed(int arg0, Object newName) {
                if (newName != null) {
                    String pdfFilenameString = (String) newName;
                    // Trimming comes before the extension is added, so a trailing newline in the
                    // returned name cannot end up inside the file name.
                    pdfFilenameString = pdfFilenameString.trim();
                    // Add PDF extension to temp file
                    pdfFilenameString += ".pdf";
                    File originalPDFFile = new File(pdfFilenameString);
                    URL urlToPDF = null;
                    try {
                        // fFilename holds the canonical http location handed over by run, not a
                        // local file name.
                        urlToPDF = new URL(fFilename);
                    } catch (MalformedURLException e1) {
                        MJOptionPane.showMessageDialog(fFrame, HTMLUtils.sRes.getString("alert.error_with_pdf_file"),
                                HTMLUtils.sRes.getString("alert.alert_title"), JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                    // The nested finally blocks close the output and then the input even when
                    // copying fails; the reader runs only if copying and both closes succeed.
                    try {
                        InputStream pdfInputStream = urlToPDF.openStream();
                        try {
                            OutputStream pdfOutputStream = new FileOutputStream(originalPDFFile);
                            try {
                                FileUtils.copyStream(pdfInputStream, pdfOutputStream);
                            } finally {
                                pdfOutputStream.close();
                            }
                        } finally {
                            pdfInputStream.close();
                        }
                        // Now the file has been downloaded, go ahead and open it.
                        fireUpPdfReader(pdfFilenameString);
                    } catch (IOException e2) {
                        MJOptionPane.showMessageDialog(fFrame, HTMLUtils.sRes.getString("alert.error_with_pdf_file"),
                                HTMLUtils.sRes.getString("alert.alert_title"), JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        }
    }

    private class PDFCompletionObserver implements CompletionObserver {
        public PDFCompletionObserver() {
        }

        public void completed(int arg0, Object arg1) {
            fRenderer.setWaitCursor(null, false);
        }

    }

    private void fireUpPdfReader(String urlToOpen) {
        Object[] args = new Object[2];
        args[0] = urlToOpen;
        args[1] = "1";
        // The wait cursor set here is cleared only by PDFCompletionObserver when the uiopen call
        // reports completion.
        fRenderer.setWaitCursor(null, true);
        sMatlab.feval("uiopen", args, new PDFCompletionObserver());
    }
}
