/*
 * Subclasses JLayeredPane without adding or overriding anything, so it behaves exactly like
 * JLayeredPane.
 */
package com.mathworks.mwswing;

import javax.swing.JLayeredPane;

public class MJLayeredPane extends JLayeredPane
{
}
