/*
 * Keeps the per-target communication settings for the instrument browser in two lists: entries
 * whose type is 0 and entries whose type is 1. Entries are filed by add, looked up by identity of
 * their Instrument, and removed one at a time. synchronize copies panel state from a given entry
 * into its counterpart in the other list. It matches a scanned-hardware entry to the
 * instrument-object entry that shares its Instrument, and the reverse. dispose releases every
 * entry and leaves the store unusable.
 */
package com.mathworks.toolbox.instrument.browser.interfaceobj;

import com.mathworks.toolbox.instrument.Instrument;
import com.mathworks.toolbox.instrument.browser.objects.BrowserObject;

import java.util.Vector;

public class CommunicationInfoStore
{
    /**
     * Entries added with type 0; find(Instrument) searches them through each entry's browser
     * object.
     */
    private Vector allScannedHW;
    /**
     * Entries added with type 1; findInstrument and find(BrowserObject) search them through each
     * entry's own Instrument.
     */
    private Vector allInstrumentObject;

    public CommunicationInfoStore()
    {
        allScannedHW         = new Vector();
        allInstrumentObject  = new Vector();
    }
   
    public void dispose()
    {
        int i;

        for (i=0; i<allScannedHW.size(); i++){
            ((CommunicationInfo)allScannedHW.elementAt(i)).dispose();
        }

        for (i=0; i<allInstrumentObject.size(); i++){
            ((CommunicationInfo)allInstrumentObject.elementAt(i)).dispose();
        }

        allScannedHW.removeAllElements();
        allInstrumentObject.removeAllElements();
        // Both lists become null here, so any later call on this store throws
        // NullPointerException.
        allScannedHW         = null;
        allInstrumentObject  = null;
    }

    public void add(CommunicationInfo commInfo)
    {
        // Any type other than 0 or 1 is dropped without error, so such an entry is never found or
        // disposed by this store.
        switch (commInfo.getType()){
            case 0: // scanned hardware
                allScannedHW.addElement(commInfo);
                break;
            case 1: // instrument object
                allInstrumentObject.addElement(commInfo);
                break;
            default:
                break;
        }
    }

    public void synchronize(CommunicationInfo commInfo)
    {
        int type = commInfo.getType();
        CommunicationInfo found = null;

        // The lookup crosses lists: a scanned-hardware entry is matched against the
        // instrument-object list through its browser object's Instrument, any other type against
        // the scanned-hardware list through its own Instrument.
        if (type == CommunicationInfo.SCANNED_HW)
            found = find(commInfo.getBrowserObject());
        else
            found = find(commInfo.getInstrumentObject());

        // No counterpart means nothing to synchronize, and the given entry is left as is.
        if (found == null)
            return;

        found.setWritePanelCommandIndex( commInfo.getWritePanelCommandIndex() );
        found.setWritePanelFormatIndex( commInfo.getWritePanelFormatIndex() );
        found.setWritePanelEvaluateCommand( commInfo.getWritePanelEvaluateCommand() );
        found.setWritePanelCommands( commInfo.getWritePanelCommands() );
        found.setReadPanelCommandIndex( commInfo.getReadPanelCommandIndex() );
        found.setReadPanelFormatIndex( commInfo.getReadPanelFormatIndex() );
        found.setReadSize( commInfo.getReadSize() );
        found.setResponseText( commInfo.getResponseText() );
        found.setTableData( commInfo.getTableData() );
        found.setCodeBank( commInfo.getCodeBank() );
        found.setTableVariables( commInfo.getTableVariables() );
        found.setLastCommunicatingWithName( commInfo.getLastCommunicatingWithName() );
        found.setCommands( commInfo.getCommands() );

        found.setActionColumnWidth( commInfo.getActionColumnWidth() );
        found.setCommunicationColumnWidth( commInfo.getCommunicationColumnWidth() );
        found.setSizeColumnWidth( commInfo.getSizeColumnWidth() );
        found.setFormatColumnWidth( commInfo.getFormatColumnWidth() );
    }

    private CommunicationInfo find(Instrument instrumentObject)
    {
        int i;
        CommunicationInfo retVal = null;

        if (instrumentObject == null)
            return null;

        // Matching is by reference identity of the Instrument reached through each entry's browser
        // object, and the first match wins.
        for (i=0; i<allScannedHW.size(); i++){
            retVal = (CommunicationInfo) allScannedHW.elementAt(i);
            if (retVal.getBrowserObject().getInstrumentObject() == instrumentObject)
                return retVal;
        }

        return null;
    }

    private CommunicationInfo find(BrowserObject browserObject)
    {
        int i;
        CommunicationInfo retVal = null;

        if (browserObject == null)
            return null;

        Instrument instrumentObject = browserObject.getInstrumentObject();

        // The browser object's Instrument is compared by reference against each instrument-object
        // entry's Instrument, and the first match is returned.
        for (i=0; i<allInstrumentObject.size(); i++){
            retVal = (CommunicationInfo) allInstrumentObject.elementAt(i);
            if (retVal.getInstrumentObject() == instrumentObject)
                return retVal;
        }

        return null;
    }

    public CommunicationInfo findInstrument(Instrument instrumentObject)
    {
        int i;
        CommunicationInfo retVal = null;

        // A null argument is not rejected here; it matches the first entry whose Instrument is
        // also null.
        for (i=0; i<allInstrumentObject.size(); i++){
            retVal = (CommunicationInfo) allInstrumentObject.elementAt(i);
            if (retVal.getInstrumentObject() == instrumentObject)
                return retVal;
        }

        return null;
    }

    public void removeInstrument(CommunicationInfo commInfo)
    {
        // removeElement drops only the first entry equal to the argument and does nothing if there
        // is none; the entry itself is not disposed.
        allInstrumentObject.removeElement(commInfo);
        commInfo = null;
    }

    public void removeBrowserObject(CommunicationInfo commInfo)
    {
        // Same rule as removeInstrument, applied to the scanned-hardware list.
        allScannedHW.removeElement(commInfo);
        commInfo = null;
    }

}
