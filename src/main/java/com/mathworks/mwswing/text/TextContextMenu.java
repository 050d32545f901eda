package com.mathworks.mwswing.text;

import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJUtilities;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

/**
 * A simple context menu to support Cut, Copy, and Paste operations on a JTextComponent.
 * It may be used as-is, or copied and modified.
 * For simplicity, we share a single instance.
 * <p/>
 * NOTE: Not yet ready for customizing, though you can use it as a prototype for one you write yourself.
 *
 */
public class TextContextMenu
        extends MJPopupMenu
{
    protected JMenuItem fCutItem;
    protected JMenuItem fCopyItem;
    protected JMenuItem fPasteItem;
    /**
     * Created when the class loads. The constructor is public, so more menus can still be made.
     */
    protected static TextContextMenu sSharedInstance = new TextContextMenu();

    public TextContextMenu()
    {
        // The platform menu shortcut modifier is used, Command on macOS and Ctrl elsewhere.
        int shortcutMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        String prefix = "text";

        fCutItem = new MJMenuItem(MJUtilities.intlString(prefix + ".Cut"));
        fCutItem.addActionListener(new DefaultEditorKit.CutAction());
        fCutItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, shortcutMask));
        add(fCutItem);

        fCopyItem = new MJMenuItem(MJUtilities.intlString(prefix + ".Copy"));
        fCopyItem.addActionListener(new DefaultEditorKit.CopyAction());
        fCopyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, shortcutMask));
        add(fCopyItem);

        fPasteItem = new MJMenuItem(MJUtilities.intlString(prefix + ".Paste"));
        fPasteItem.addActionListener(new DefaultEditorKit.PasteAction());
        fPasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V, shortcutMask));
        add(fPasteItem);

        JMenuItem selectAllItem = new MJMenuItem(MJUtilities.intlString(prefix + ".SelectAll"));
        // The event source is the menu item, so getTextComponent falls back to the focused text
        // component.
        selectAllItem.addActionListener(new TextAction("select-all")
        {
            public void actionPerformed(ActionEvent ae)
            {
                JTextComponent tc = getTextComponent(ae);
                if (tc != null)
                    tc.selectAll();
            }
        });
        selectAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, shortcutMask));
        add(selectAllItem);
    }

    public static TextContextMenu getSharedInstance()
    {
        return sSharedInstance;
    }

    /**
     * From the parent, retrieves the Clipboard from the Toolkit and interrogates it to learn
     * whether it contains a String. This Clipboard and previous selection determine how Cut, Copy
     * and Paste will be enabled.
     */
    public void show(Component invoker, int x, int y)
    {
        // Any other invoker gets an error message and no menu.
        if (!(invoker instanceof JTextComponent))
        {
            System.err.println("Error: Trying to show TextContextMenu on other than a JTextComponent");
            return;
        }

        JTextComponent comp = (JTextComponent) invoker;
        // Enabled states are recomputed on every show because one instance serves every text
        // component.
        boolean hasText = comp.getSelectionStart() != comp.getSelectionEnd();
        boolean editable = comp.isEditable() && comp.isEnabled();
        fCutItem.setEnabled(hasText && editable);
        fCopyItem.setEnabled(hasText);

        // Paste is enabled only when the clipboard holds string data and the component is editable
        // and enabled.
        Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(this);
        boolean clipIsText = contents != null && contents.isDataFlavorSupported(DataFlavor.stringFlavor);
        fPasteItem.setEnabled(editable && clipIsText);
        super.show(comp, x, y);
    }
}
