package com.mathworks.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.Vector;

/**
 * The X Windows selection: the text last selected in any program, pasted with the middle mouse
 * button. Where the toolkit has no such selection, the text set here is kept for this program
 * alone.
 */
public final class XSelection
{
    private static final Vector sListeners = new Vector();

    /** The selection when the toolkit has none. */
    private static String sLocalText;

    private static final ClipboardOwner sOwner = new ClipboardOwner() {
        public void lostOwnership(Clipboard clipboard, Transferable contents)
        {
            Object[] listeners = sListeners.toArray();
            for (int i = 0; i < listeners.length; i++)
                ((XSelectionListener) listeners[i]).selectionLost();
        }
    };

    private XSelection() { }

    /** Makes text the selection, taking it from the program that had it. */
    public static void setSelection(String text)
    {
        Clipboard selection = getSystemSelection();
        if (selection == null)
            sLocalText = text;
        else
            selection.setContents(new StringSelection(text), sOwner);
    }

    /**
     * Asks for the selection's text. The text (null when there is none) is handed to listener
     * from another thread, since another program may take a while to answer.
     *
     * @return null: the text comes through the listener
     */
    public static String getSelection(final XPasteListener listener)
    {
        Thread reader = new Thread(new Runnable() {
            public void run()
            {
                listener.pasteSelection(readSelection());
            }
        }, "X selection paste");
        reader.setDaemon(true);
        reader.start();
        return null;
    }

    /** Adds a listener told when another program takes the selection this program set. */
    public static void addXSelectionListener(XSelectionListener listener)
    {
        sListeners.addElement(listener);
    }

    private static String readSelection()
    {
        Clipboard selection = getSystemSelection();
        if (selection == null)
            return sLocalText;
        try {
            return (String) selection.getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            // no text in the selection, or its owner did not answer
            return null;
        }
    }

    private static Clipboard getSystemSelection()
    {
        if (GraphicsEnvironment.isHeadless())
            return null;
        return Toolkit.getDefaultToolkit().getSystemSelection();
    }
}
