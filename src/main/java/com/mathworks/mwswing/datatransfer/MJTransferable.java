package com.mathworks.mwswing.datatransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A Transferable holding a single data object. The type of the data is recorded in the fDataFlavor field, and the
 * actual data is recorded in the fData field.
 */

public class MJTransferable implements Transferable {

    protected Object fData = null;
    protected DataFlavor fDataFlavor = null;

    public MJTransferable(Object pData, DataFlavor pDataFlavor) {

        fData = pData;
        fDataFlavor = pDataFlavor;
    }

    /**
     * Returns the Transfer Data object if the <code>pFlavor</code> is supported otherwise it throws a UnsupportedFlavor
     * Exception.
     * 
     * @param pFlavor      DataFlavor
     * @return Object for the data requested.
     */
    public Object getTransferData(DataFlavor pFlavor) throws UnsupportedFlavorException, IOException {

        // Only MIME types are compared, so any flavor with the same MIME type receives fData
        // regardless of its representation class.
        if (pFlavor.isMimeTypeEqual(fDataFlavor)) {

            return fData;
        } else {

            throw new UnsupportedFlavorException(pFlavor);
        }
    }

    /**
     * @return <code>true</code> if the specified <code>pFlavor</code> is supported by this
     *          Transferable.
     */
    public boolean isDataFlavorSupported(DataFlavor pFlavor) {
        return pFlavor.isMimeTypeEqual(fDataFlavor);
    }

    /**
     * @return an array of DataFlavors supported by this Transferable.
     */
    public DataFlavor[] getTransferDataFlavors() {
        // Exactly one flavor is advertised.
        return new DataFlavor[] { fDataFlavor };
    }

    /**
     * Array order sets priority: the earliest entry supporting a flavor supplies its data.
     */
    public static Transferable getCombinedTransferable(Transferable[] pTransferable) {
        return new CompoundTransferable(pTransferable);
    }

    // Combines several Transferables; null entries are skipped.
    private static class CompoundTransferable implements Transferable {

        private Transferable[] fTransferable = null;

        /**
         * Null entries are dropped. A null or all-null array gives a transferable that supports no
         * flavor and always throws UnsupportedFlavorException.
         */
        private CompoundTransferable(Transferable[] pTransferable) {

            ArrayList nonNullList = new ArrayList();
            if (pTransferable != null) {
                for (int i = 0; i != pTransferable.length; i++) {
                    if (pTransferable[i] != null)
                        nonNullList.add(pTransferable[i]);
                }
            }
            fTransferable = (Transferable[]) nonNullList.toArray(new Transferable[0]);
        }

        public Object getTransferData(DataFlavor pFlavor) throws UnsupportedFlavorException, IOException {

            // Iterate backwards so that the first one (the one at index 0)
            // which supports the flavor, wins.
            Object data = null;
            boolean flavorFound = false;
            for (int i = fTransferable.length - 1; i >= 0; i--) {

                // Every supporting entry is asked for data, so an exception from any of them
                // propagates even when index 0 would succeed.
                if (fTransferable[i].isDataFlavorSupported(pFlavor)) {
                    flavorFound = true;
                    data = fTransferable[i].getTransferData(pFlavor);
                }
            }
            if (!flavorFound)
                throw new UnsupportedFlavorException(pFlavor);
            return data;
        }

        public boolean isDataFlavorSupported(DataFlavor pFlavor) {
            boolean isFlavorSupported = false;
            for (int i = 0; i < fTransferable.length; i++) {
                // Once a match is found, the remaining entries are not queried.
                isFlavorSupported = isFlavorSupported || fTransferable[i].isDataFlavorSupported(pFlavor);
            }
            return isFlavorSupported;
        }

        public DataFlavor[] getTransferDataFlavors() {
            // Flavors are listed in entry order, index 0 first.
            List entireFlavorList = new ArrayList();
            for (int i = 0; i < fTransferable.length; i++) {
                DataFlavor[] flavorArray = fTransferable[i].getTransferDataFlavors();
                for (int j = 0; j < flavorArray.length; j++)
                    entireFlavorList.add(flavorArray[j]);
            }
            // flavorList might have some duplicates, but that's OK!
            DataFlavor[] flavorList = null;

            Object[] flavors = entireFlavorList.toArray();
            flavorList = new DataFlavor[flavors.length];
            for (int i = 0; i < flavors.length; i++)
                flavorList[i] = (DataFlavor) flavors[i];

            return flavorList;
        }
    }
}
