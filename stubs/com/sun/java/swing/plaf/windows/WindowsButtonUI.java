// Stand-in for the JDK's Windows button UI (com.sun.java.swing.plaf.windows.WindowsButtonUI),
// which a Linux JDK lacks: the basic button UI.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI of the Windows look and feel; here the basic one.
 */
public class WindowsButtonUI extends BasicButtonUI {
}
