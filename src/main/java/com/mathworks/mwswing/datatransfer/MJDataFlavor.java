package com.mathworks.mwswing.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * MJDataFlavor is a subclass of <code>DataFlavor</code> that includes additional DataFlavors and useful utilities for
 * dealing with <code>DataFlavor</code>s in Java.
 */
public class MJDataFlavor extends DataFlavor {

    public final static DataFlavor RTF_FLAVOR = new DataFlavor("text/rtf", "Rich Formatted Text");

    /**
     * Used to decode the DataFlavor.javaFileListFlavor data of a Transferable into an array of Files.
     */
    public static File[] decodeJavaFileListFlavor(Transferable pTransferable) throws UnsupportedFlavorException,
            IOException, IllegalArgumentException {
        File[] decodedFiles = null;
        List files = null;
        try {
            // A non-List payload is reported as IllegalArgumentException rather than
            // ClassCastException.
            files = (List) pTransferable.getTransferData(DataFlavor.javaFileListFlavor);
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException(
                    "Data of flavor DataFlavor.javaFileListFlavor is not a List, as required by the javaFileListFlavor contract.");
        }
        try {
            Iterator iter = files.iterator();
            // Allocate array of that size
            decodedFiles = new File[files.size()];
            int index = 0;
            while (iter.hasNext()) {
                decodedFiles[index] = (File) iter.next();
                index++;
            }
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException(
                    "List in flavor DataFlavor.javaFileListFlavor does not contain Files, as required by the javaFileListFlavor contract.");
        }
        return decodedFiles;
    }

    /**
     * returns an MJTransferable that encodes the file list using the DataFlavor.javaFileListFlavor.
     */
    public static Transferable encodeJavaFileListFlavor(File[] pFiles) {
        // Arrays.asList is backed by pFiles, so later writes to that array show through in the
        // transferable.
        return new MJTransferable(Arrays.asList(pFiles), DataFlavor.javaFileListFlavor);
    }

    /**
     * Creates a DataFlavor from a mimeType and a human presentable name.
     * 
     * @param pMimeType
     * @param pHumanPresentableName
     * @return DataFlavor OR <code>null</code> if wrong parameters were given.
     */
    protected static DataFlavor createConstant(String pMimeType, String pHumanPresentableName) {
        // Any failure, such as a malformed MIME type or an unloadable representation class, yields
        // null, so callers must check the result.
        try {
            return new DataFlavor(pMimeType, pHumanPresentableName);
        } catch (Exception cnfe) {
            return null;
        }
    }
}
