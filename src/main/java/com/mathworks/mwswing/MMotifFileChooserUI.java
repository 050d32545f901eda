package com.mathworks.mwswing;

import com.sun.java.swing.plaf.motif.MotifFileChooserUI;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.plaf.ComponentUI;

/**
 * The file chooser UI that MJStartup installs with the Motif look and feel.
 */
public class MMotifFileChooserUI extends MotifFileChooserUI
{
    public MMotifFileChooserUI(JFileChooser chooser)
    {
        super(chooser);
    }

    public static ComponentUI createUI(JComponent component)
    {
        return new MMotifFileChooserUI((JFileChooser) component);
    }
}
