/*
 * Checks that the shared clipboard from MJClipboard.getMJClipboard holds a tab-separated string
 * and a private Transferable at once. It answers both the string flavor and the private flavor. A
 * later call that sets text alone leaves only the string flavor. Each check reads the contents
 * again through getContents, so it sees what the clipboard holds after the latest write.
 */
package com.mathworks.mwswing.datatransfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import org.junit.Test;

/**
 * The combined clipboard: text for other programs, a private object for this one.
 */
public class MJClipboardTest
{
    @Test
    public void holdsTextAndPrivateData() throws Exception
    {
        // The flavor's representation class is Integer, so reading with it must give back the same
        // Integer.valueOf(2) that was stored with it.
        DataFlavor flavor = new DataFlavor(Integer.class, "cell count");
        MJClipboard.getMJClipboard().setContents("1\t2", new MJTransferable(Integer.valueOf(2), flavor), null);
        Transferable contents = MJClipboard.getMJClipboard().getContents(this);
        assertEquals("1\t2", contents.getTransferData(DataFlavor.stringFlavor));
        assertTrue(contents.isDataFlavorSupported(flavor));
        assertEquals(Integer.valueOf(2), contents.getTransferData(flavor));

        // New text alone clears the private part.
        MJClipboard.getMJClipboard().setContents("x", null);
        // The contents are fetched again, since the Transferable read before still describes the
        // earlier write.
        contents = MJClipboard.getMJClipboard().getContents(this);
        assertEquals("x", contents.getTransferData(DataFlavor.stringFlavor));
        assertTrue(!contents.isDataFlavorSupported(flavor));
    }
}
