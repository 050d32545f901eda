package com.mathworks.mwswing;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * Menu item UI used under the Motif look and feel for items that show an accelerator sequence.
 * The colours, fonts and borders come from the Motif defaults of the installed look and feel.
 */
public class MMotifMenuItemUI extends MBasicMenuItemUI
{
    public static ComponentUI createUI(JComponent component)
    {
        return new MMotifMenuItemUI();
    }
}
