package com.mathworks.mwswing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

/**
 * A minimal implementation of a Transferable object for text, which
 * supports both Java's String flavor and a plain ASCII text flavor.
 * Use this class to copy text onto the clipboard, and
 * canGetString()/getString() to copy text from the clipboard.
 */
public class TransferableText implements Transferable {
    private String fText;
    /**
     * Text flavor whose bytes end in a NUL terminator, used alongside the String flavor.
     */
    private static DataFlavor sPlatformTextFlavor =
            new DataFlavor("text/plain; charset=ascii", "ASCII text");
    private static DataFlavor[] sSupportedFlavors = {
                DataFlavor.stringFlavor,
                sPlatformTextFlavor
            };
            
    public TransferableText(String text) {
        fText = text;
    }
    
    public DataFlavor[] getTransferDataFlavors() {
        // The same static array is returned to every caller, so changing it affects all instances.
        return sSupportedFlavors;
    }
    
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(sSupportedFlavors[0]) ||
                flavor.equals(sSupportedFlavors[1]);
    }
    
    public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException {
        if (flavor.equals(DataFlavor.stringFlavor)) {
            return fText;
        } else if (flavor.equals(sPlatformTextFlavor)) {
            // encode the data with a trailing null, and return a BAIS
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Flushing before toByteArray is required. The writer buffers, and without the flush
            // the bytes would be empty or cut short.
            OutputStreamWriter writer = new OutputStreamWriter(os, "ascii");
            writer.write(fText);
            // getString strips this trailing NUL again.
            writer.write('\0'); // null terminator
            writer.flush();
            byte[] bytes = os.toByteArray();
            writer.close();
            return new ByteArrayInputStream(bytes, 0, bytes.length);
        }
        throw new UnsupportedFlavorException(flavor);
    }
    
    /**
     * Returns whether or not we know how to extract a string from
     * the given Transferable object, for use in the paste action.
     * If you want to grab a String object directly, use getString()
     * below.
     */
    public static boolean canGetString(Transferable transferable) {
        // True if either flavor can be read. getString may still return null if the data is not an
        // InputStream.
        return transferable.isDataFlavorSupported(DataFlavor.stringFlavor) ||
                transferable.isDataFlavorSupported(sPlatformTextFlavor);
    }
    
    /**
     * Get the String representation of this transferable.
     * Returns <tt>null</tt> if no String object can be obtained.
     */
    public static String getString(Transferable transferable) {
        try {
            // The String flavor is preferred; the byte flavor is only read when the String flavor
            // is absent.
            if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                return (String) transferable.getTransferData(DataFlavor.stringFlavor);
            } else if (transferable.isDataFlavorSupported(sPlatformTextFlavor)) {
                String charset = null;
                
                Object transferData = transferable.getTransferData(sPlatformTextFlavor);
                DataFlavor[] flavors = transferable.getTransferDataFlavors();
                
                // Search the transfer data flavors to find the right one.
                // Default to 'ascii'.
                charset = "ascii";
                
                for (int i = 0; i < flavors.length && charset == null; i++) {
                    if (flavors[i].equals(sPlatformTextFlavor))
                        charset = flavors[i].getParameter("charset");
                }
                if (transferData instanceof InputStream) {
                    InputStream src = (InputStream)transferData;
                    // The stream is read to its end.
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    for (int n; (n = src.read(chunk)) != -1; ) buf.write(chunk, 0, n);
                    byte[] bytes = buf.toByteArray();
                    
                    // strip the trailing nulls added by the clipboard encoding
                    int finalLen;
                    // All trailing zero bytes are dropped, for example "hi\0\0" becomes "hi". An
                    // all-zero buffer becomes the empty string.
                    for (finalLen = bytes.length; finalLen > 0 && bytes[finalLen - 1] == 0; finalLen--) {}
                    try {
                        return new String(bytes, 0, finalLen, charset);
                    } catch (UnsupportedEncodingException e) {
                        // If the charset name is not supported, the platform default charset is
                        // used.
                        return new String(bytes, 0, finalLen);
                    }
                }
            }
        } catch (UnsupportedFlavorException e) {
        } catch (IOException e) {
        }
        // Reached when no flavor matches, on transfer or I/O failure, or when the byte flavor's
        // data is not an InputStream.
        return null;
    }
}
