// Stand-in for the JDK's Windows look and feel (com.sun.java.swing.plaf.windows.WindowsLookAndFeel),
// which a Linux JDK lacks. Like the real one it is only supported on Windows, so setting it
// elsewhere fails with UnsupportedLookAndFeelException; its mnemonic setting is read from the
// UIManager.
package com.sun.java.swing.plaf.windows;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicLookAndFeel;

/**
 * The Windows look and feel, usable only on Windows.
 */
public class WindowsLookAndFeel extends BasicLookAndFeel {
    /** True while mnemonics are to be hidden ("Button.showMnemonics" set to false). */
    public static boolean isMnemonicHidden() {
        return Boolean.FALSE.equals(UIManager.get("Button.showMnemonics"));
    }

    public String getName() {
        return "Windows";
    }

    public String getID() {
        return "Windows";
    }

    public String getDescription() {
        return "The Microsoft Windows Look and Feel";
    }

    public boolean isNativeLookAndFeel() {
        return isSupportedLookAndFeel();
    }

    public boolean isSupportedLookAndFeel() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }
}
