package com.mathworks.mwswing.datatransfer;

import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.XPasteListener;
import com.mathworks.util.XSelection;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 * The MJClipboard class encapsulates a system clipboard and a private clipboard such that programs can use both. <br>
 * <br>
 * getContents returns the combined data of both clipboards; where flavors conflict, the system clipboard's data is
 * used.
 * 
 * Note this class is to be used in the AWT event-dispatching thread.
 */
public class MJClipboard {

    /**
     * Lazily created singleton, unsynchronized like initialize().
     */
    private static MJClipboard sThis = null;
    private static PrivateClipboardOwner sClipboardOwner = null;

    private static Clipboard sSystemClipboard;
    private Clipboard fPrivateClipboard;
    /**
     * Kept so fPrivateClipboard can be restored after lostOwnership sets it to null.
     */
    private Clipboard fVeryPrivateClipboard; // special version of the
                                             // private clipboard
    
    // Not synchronized; expected to be called from the event dispatch thread.
	private static void initialize() {
		if (sThis == null) {
			sThis = new MJClipboard();
		}
	}

	public static MJClipboard getMJClipboard() {

		initialize();
		return sThis;
	}

    /**
     * The constructor has private access because this class is used as a singleton.
     */
    private MJClipboard() {

        // The constructor assigns the static fields, so they are set only when the singleton is
        // first created.
        sClipboardOwner = new PrivateClipboardOwner();
        sSystemClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        fVeryPrivateClipboard = new Clipboard("MJClipboard private Clipboard");
        fPrivateClipboard = fVeryPrivateClipboard;
    }

    /**
     * This class is the private clipboard owner. It's notification of losing ownership gets propagated to the external
     * clipboard owner.
     */

    private class PrivateClipboardOwner implements ClipboardOwner {

        private ClipboardOwner fExternalOwner = null;

        public void lostOwnership(Clipboard pClipboard, Transferable pContents) {
            // Once another owner takes the system clipboard, the private data no longer goes with
            // it, so getContents stops merging it until the next setContents.
            fPrivateClipboard = null;
            if (fExternalOwner != null)
                fExternalOwner.lostOwnership(pClipboard, pContents);
        }

        void setExternalOwner(ClipboardOwner pExternalOwner) {
            fExternalOwner = pExternalOwner;
        }

        ClipboardOwner getExternalOwner() {
            return fExternalOwner;
        }
    }

    /** The name argument is ignored. */
    public synchronized void setContents(String pString, ClipboardOwner pOwner, String pName) {

        setContents(pString, null, pOwner);
    }

    /** The name argument is ignored. */
    public synchronized void setContents(String pString, Transferable pPrivate, ClipboardOwner pOwner, String pName) {

        setContents(pString, pPrivate, pOwner);
    }

    /**
     * Places a String on the system clipboard and clears the private clipboard.
     */
    public synchronized void setContents(String pString, ClipboardOwner pOwner) {

        setContents(pString, null, pOwner);
    }

    /**
     * Places a String on the system clipboard and pPrivate on the private clipboard.
     */
    public synchronized void setContents(String pString, Transferable pPrivate, ClipboardOwner pOwner) {

        // A null string is ignored and leaves both clipboards unchanged.
        if (pString == null) {
            return;
        }
        setContents(new StringSelection(pString), pPrivate, pOwner);
    }

    public synchronized void setContents(Transferable pTransferable, ClipboardOwner pOwner) {

        setContents(pTransferable, null, pOwner);
    }

    public synchronized void setContents(Transferable pTransferable, Transferable pPrivate, ClipboardOwner pOwner) {

        if (pTransferable == null) {
            return;
        }
        try {
            // The system clipboard's owner is always the inner owner, not pOwner, so loss of
            // ownership first clears the private clipboard and then reaches pOwner.
            sSystemClipboard.setContents(pTransferable, sClipboardOwner);
            // A null pOwner keeps the previously registered external owner.
            if (pOwner != null)
                sClipboardOwner.setExternalOwner(pOwner);
            if (fPrivateClipboard == null)
                fPrivateClipboard = fVeryPrivateClipboard;
            // pPrivate may be null, which empties the private clipboard.
            fPrivateClipboard.setContents(pPrivate, pOwner);
        } catch (java.lang.IllegalStateException e) {
            MJOptionPane.showMessageDialog(null, MJUtilities.intlString("error.ClipboardUnavailable"), MJUtilities
                    .intlString("error.ClipboardErrorTitle"), MJOptionPane.ERROR_MESSAGE);
        }
    }

    public synchronized Transferable getContents(Object pRequestor) {

        Transferable sysTransferable = null;
        Transferable privTransferable = null;
        try {
            if (sSystemClipboard != null)
                sysTransferable = sSystemClipboard.getContents(pRequestor);
            if (fPrivateClipboard != null)
                privTransferable = fPrivateClipboard.getContents(pRequestor);
        } catch (java.lang.IllegalStateException e) {
            MJOptionPane.showMessageDialog(null, MJUtilities.intlString("error.ClipboardUnavailable"), MJUtilities
                    .intlString("error.ClipboardErrorTitle"), MJOptionPane.ERROR_MESSAGE);
        }
        // The system data is first in the array, so it wins where both support a flavor.
        return MJTransferable.getCombinedTransferable(new Transferable[] { sysTransferable, privTransferable });
    }

    /**
     * Place text in the selection clip buffer.
     */
    public void setXSelectionContents(String pString) {

        // Does nothing on platforms other than X Windows.
        if (PlatformInfo.isXWindows()) {
            XSelection.setSelection(pString);
        }
    }

    /**
     * Gets contents from the selection buffer and passes it to the supplied listener.
     */
    public void getXSelectionContents(XPasteListener pListener) {

        if (PlatformInfo.isXWindows()) {
            XSelection.getSelection(pListener);
        }
    }
}
