/*
 * Lets a `JList` act as a drag source only: the selected entry is exported as a plain string by
 * copy, and the list refuses every drop.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.TransferHandler;

/**
 * Describes what happens when JList is dragged and dropped.
 * <P>
 */

public class StepListTransferHandler extends TransferHandler {
    
    protected Transferable createTransferable(JComponent c) {
        
        JList list = (JList)c;
        // The selected value is cast to `String`, so the list must hold strings.
        return new StringSelection((String)list.getSelectedValue());
    }
    
    
    public int getSourceActions(JComponent c) {
        // Copy only, so dragging never removes the entry from the list.
        return COPY;
    }
    
   
    public boolean canImport(JComponent c, DataFlavor[] flavors) {
        // Returning false for every flavor makes the list reject all drops.
        return false;
    }
        
       
    /**
     * Nothing is done after a copy export, because the list is left unchanged.
     */
    protected void exportDone(JComponent c, Transferable t, int action) {}
    
    
}
