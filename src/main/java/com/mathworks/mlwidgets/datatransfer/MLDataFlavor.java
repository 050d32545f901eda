package com.mathworks.mlwidgets.datatransfer;

import com.mathworks.mwswing.datatransfer.MJDataFlavor;
import com.mathworks.mwswing.datatransfer.MJTransferable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class that is used in passing MATLAB objects in Transferables.
 */
public class MLDataFlavor extends MJDataFlavor
{
    
    /* Flavor carrying a List of SimpleVariableDefinitions */
    public static final DataFlavor simpleVariableListFlavor = MJDataFlavor.createConstant("application/x-matlab-variable-list;class=java.util.List", null);

    /**************************************************************************
     * Expects a SimpleVariableDefinitions transferable and returns an
     * array containing the SimpleVariableDefinitions inside.<br>
     *
     * @param trans Transferable object in the simpleVariableListFlavor flavor.
     * @return an array of data object in the flavor.
     * @exception IOException, UnsupportedFlavorException
     **************************************************************************/
    public static SimpleVariableDefinition[] decodeSimpleVariableListFlavor(Transferable trans) throws UnsupportedFlavorException, IOException, IllegalArgumentException {
        // getTransferData's own UnsupportedFlavorException and IOException pass straight out; only
        // a payload that is not a List becomes IllegalArgumentException.
        List list = null;
        try {
            list = (List)trans.getTransferData(simpleVariableListFlavor);
        } catch(ClassCastException ex) {
            throw new IllegalArgumentException("Data of flavor DataFlavor.simpleVariableListFlavor is not a List, as required by the simpleVariableListFlavor contract.");
        }

        SimpleVariableDefinition result[] = null;
        try {
            Iterator listIt = list.iterator();
            // The array is sized from the list first, so an empty list yields an empty array,
            // never null.
            result = new SimpleVariableDefinition[list.size()];
            int i = 0;
            while (listIt.hasNext()) {
                // A null element passes this cast and stays null in the array. An element of any
                // other type throws ClassCastException, which is reported as
                // IllegalArgumentException below.
                result[i] = (SimpleVariableDefinition)listIt.next();
                i++;
            }
        } catch(ClassCastException ex) {
            throw new IllegalArgumentException("List in flavor DataFlavor.simpleVariableListFlavor does not contain SimpleVariableDefinitions, as required by the simpleVariableListFlavor contract.");
        }
        
        return result;
    }

    /**********************************************************************
     * static method for creating a Transferable in the simpleVariableListFlavor.
     ********************************************************************/
    public static Transferable encodeSimpleVariableListFlavor(SimpleVariableDefinition dataObjects[]) {
        // Arrays.asList wraps dataObjects without copying, so later writes to the array show in
        // the list. A null array throws NullPointerException here.
        return new MJTransferable(Arrays.asList(dataObjects), MLDataFlavor.simpleVariableListFlavor);
    }
}
