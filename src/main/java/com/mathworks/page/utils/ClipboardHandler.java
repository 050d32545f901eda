package com.mathworks.page.utils;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

/**
 *  Interface for interacting with the local operatings system in reguards to
 *  clipboard operations.
 *
 */
public class ClipboardHandler
{

    /**
     *  Pastes data from the operating systems clipboard and returns it as a
     *  String.
     *
     */
    public String paste()
    {
        // Sentinel returned when the clipboard is empty, holds no text, or reading fails. A
        // clipboard that itself contains "!ERR#" cannot be told apart from a failure.
        String s = "!ERR#";
        Transferable clipcopy;

        // get the default Toolkit. The Toolkit is required in order
        // to interact with the local OS
        Toolkit tk = Toolkit.getDefaultToolkit();

        // get the Clipboard from said Toolkit
        Clipboard cpbd = tk.getSystemClipboard();

        // set the Transferable object to the raw clipboard contents
        clipcopy = cpbd.getContents( this );

        // if the clipboard had no contents then clipcopy will be null and
        // an attempt to call a method from clipcopy will result in a
        // NullPointerException.
        // Some systems will have a Clipboard, but will not support DataFlavors
        // like this. Make sure that we check for that.
        if ( ( clipcopy != null ) && ( clipcopy.getTransferDataFlavors() != null ) )
        {
            // test for the String type
            if ( clipcopy.isDataFlavorSupported( DataFlavor.stringFlavor ) )
            {
                // Any exception, for example when the contents change between the check and the
                // read, is swallowed and leaves the sentinel.
                try
                {
                    // Attempt to get the data from the clipboard. If this does not
                    // work then return the ERR field denoted by "!ERR#".
                    s = ( String ) clipcopy.getTransferData( DataFlavor.stringFlavor );
                }
                catch ( Exception e )
                {}
            }
        }

        return s;
    }


    /**
     *  Copies the given String to the operating systems clipboard.
     *
     */
    public void copy( String data )
    {
        // get the default Toolkit. The Toolkit is required in order
        // to interact with the local OS
        Toolkit tk = Toolkit.getDefaultToolkit();

        // get the Clipboard from said Toolkit
        Clipboard cpbd = tk.getSystemClipboard();

        // Create a StringSelection from the String
        StringSelection ss = new StringSelection( data );

        // The selection also serves as owner, so it receives the loss-of-ownership callback when
        // something else replaces the contents.
        cpbd.setContents( ss, ss );
    }

}
