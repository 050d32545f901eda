// Stand-in for the JDK's Windows split pane UI (com.sun.java.swing.plaf.windows.WindowsSplitPaneUI),
// which a Linux JDK lacks; the desktop's start-up names it as "SplitPaneUI" when it tunes the
// Motif look and feel, so Swing loads it by name: the basic split pane UI.
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneUI;

/**
 * Split pane UI of the Windows look and feel; here the basic one.
 */
public class WindowsSplitPaneUI extends BasicSplitPaneUI {
    public static ComponentUI createUI(JComponent c) {
        return new WindowsSplitPaneUI();
    }
}
