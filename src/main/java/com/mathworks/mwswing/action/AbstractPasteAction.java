package com.mathworks.mwswing.action;

import com.mathworks.mwswing.ClipboardListener;
import com.mathworks.mwswing.ClipboardMonitor;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public abstract class AbstractPasteAction 
    extends MJAbstractAction 
    implements ClipboardListener
{
    public static final ImageIcon ICON = new ImageIcon(AbstractPasteAction.class.getResource
                                                             ("/com/mathworks/mwswing/resources/paste.gif"));

    /**
     * Every instance built with true shares this array through fFlavors, so its entry must not be
     * changed.
     */
    private static DataFlavor sStringsOnly[] = { DataFlavor.stringFlavor };

    protected DataFlavor fFlavors[];


    /**
     * Passing null means the action starts disabled and stays disabled.
     */
    public AbstractPasteAction() { this((DataFlavor[])null); }

    /**
     * Passing <code>true</code> here is equivalent to passing an array
     * holding only <code>DataFlavor.stringFlavor</code>
     * to the constructor that takes a <code>DataFlavor[]</code> argument. 
     * Passing <code>false</code> here is equivalent to passing <code>null</code>.
     */
    public AbstractPasteAction(boolean stringsOnly) {
        this(stringsOnly ? sStringsOnly : null);
    }

    /**
     * <p>On platforms other than Unix, this action registers itself as a
     * listener with the clipboard.
     * If there is clipboard content matching at least one entry in the array
     * <code>flavors</code>, this action is enabled, otherwise this action is 
     * disabled. On Unix the action is simply enabled.</p>
     * 
     * <p>If <code>flavors</code> is <code>null</code>, this action starts
     * disabled and ignores changes in clipboard content.</p>
     */
    public AbstractPasteAction(DataFlavor flavors[]) {
        super(MJUtilities.intlString("action.Paste"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_V, MENU_SHORTCUT_KEY_MASK));
        setComponentName("Paste");
        setButtonOnlyIcon(ICON);

        // This is assigned before the listener is added, because clipboardContentTypeChanged reads
        // it.
        fFlavors = flavors;

        if (fFlavors == null) {
            setEnabled(false);
        }
        else if (PlatformInfo.isUnix()){
            // the clipboard is not monitored on Unix; the action stays enabled
            setEnabled(true);
        }
        else {
            ClipboardMonitor.addListener(this);
            // Sets the state from the flavors the clipboard holds now, instead of waiting for the
            // first change.
            clipboardContentTypeChanged(ClipboardMonitor.getFlavors());
        }
    }

    /* ClipboardListener Implementation */

    public void clipboardContentTypeChanged(DataFlavor[] newContentFlavors) {
        // If we already know (in the constructor) that we'll always be
        // disabled, then we're done.
        if (fFlavors == null) return;

        // The action is enabled if any wanted flavor equals any clipboard flavor. For example,
        // wanting {stringFlavor} while the clipboard holds {imageFlavor, stringFlavor} matches at
        // j=1 and the loop stops. A null clipboard list or an empty fFlavors disables it.
        boolean found = false;
        for (int i = 0; !found && newContentFlavors != null && i < fFlavors.length; i++) {
            for (int j = 0; !found && j < newContentFlavors.length; j++) {
                found = fFlavors[i].equals(newContentFlavors[j]);
            }
        }
        setEnabled(found);
    }
}
