package com.mathworks.mwswing;

import javax.swing.JComponent;

/**
 * A replacement for <code>JComponent</code>.
 *
 */
public class MJComponent extends JComponent {
}
