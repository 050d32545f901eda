// Stand-in for the JDK's Windows combo box UI (com.sun.java.swing.plaf.windows.WindowsComboBoxUI),
// which a Linux JDK lacks: the basic combo box UI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI of the Windows look and feel; here the basic one.
 */
public class WindowsComboBoxUI extends BasicComboBoxUI {
}
