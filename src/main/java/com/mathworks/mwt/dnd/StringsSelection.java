/*
 * Wraps a copy of a string array as a Transferable that offers only STRINGS_FLAVOR.
 */
package com.mathworks.mwt.dnd;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Carries several strings, such as lines chosen in a list, as one String[] in
 * {@link DragItem#STRINGS_FLAVOR}.
 */
public class StringsSelection implements Transferable {

    private final String[] fStrings;

    public StringsSelection(String[] strings) {
        // Copying here and again in getTransferData keeps the caller and each receiver from
        // changing the stored array. A null array throws here.
        fStrings = strings.clone();
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] {DragItem.STRINGS_FLAVOR};
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DragItem.STRINGS_FLAVOR.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // Every other flavor is refused, string flavor included.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return fStrings.clone();
    }
}
