package com.mathworks.mwt;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kit's clipboard: puts one entry on the system clipboard that other programs read as plain
 * text while the program's own code can also read the richer forms given with it (for example an
 * array in the command language's own notation, under {@link #MATLAB_ARRAY_DATAFLAVOR}).
 */
public class MWClipboard {

    /** MIME type of an array written in the command language's notation. */
    public static final String MATLAB_ARRAY_DATAFLAVOR =
        "application/x-numeric-array; class=java.lang.String";

    private static MWClipboard sClipboard;

    private MWClipboard() {
    }

    public static synchronized MWClipboard getMWClipboard() {
        if (sClipboard == null) {
            sClipboard = new MWClipboard();
        }
        return sClipboard;
    }

    /**
     * A transferable that gives the string for the given MIME type.
     */
    public static Transferable makeStringMimeSelection(String data, String mimeType) {
        try {
            return new Selection(new DataFlavor[] {new DataFlavor(mimeType)},
                                 new Object[] {data});
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(mimeType);
        }
    }

    /**
     * Puts text on the system clipboard together with the flavors of another transferable;
     * either may be null. The owners, when given, are told when the entry is replaced.
     */
    public void setContents(String text, Transferable contents, ClipboardOwner textOwner,
                            ClipboardOwner contentsOwner) {
        List flavors = new ArrayList();
        List values = new ArrayList();
        if (text != null) {
            flavors.add(DataFlavor.stringFlavor);
            values.add(text);
        }
        if (contents != null) {
            DataFlavor[] f = contents.getTransferDataFlavors();
            for (int i = 0; i < f.length; i++) {
                if (!flavors.contains(f[i])) {
                    try {
                        values.add(contents.getTransferData(f[i]));
                        flavors.add(f[i]);
                    } catch (UnsupportedFlavorException e) {
                    } catch (IOException e) {
                    }
                }
            }
        }
        final ClipboardOwner o1 = textOwner;
        final ClipboardOwner o2 = contentsOwner;
        ClipboardOwner owner = new ClipboardOwner() {
            public void lostOwnership(Clipboard clipboard, Transferable t) {
                if (o1 != null) o1.lostOwnership(clipboard, t);
                if (o2 != null) o2.lostOwnership(clipboard, t);
            }
        };
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
            new Selection((DataFlavor[]) flavors.toArray(new DataFlavor[0]), values.toArray()),
            owner);
        MWClipboardMonitor.dataPlacedOnClipboard();
    }

    private static class Selection implements Transferable {
        private final DataFlavor[] fFlavors;
        private final Object[] fValues;

        Selection(DataFlavor[] flavors, Object[] values) {
            fFlavors = flavors;
            fValues = values;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return fFlavors.clone();
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return Arrays.asList(fFlavors).contains(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
            int i = Arrays.asList(fFlavors).indexOf(flavor);
            if (i < 0) {
                throw new UnsupportedFlavorException(flavor);
            }
            return fValues[i];
        }
    }
}
