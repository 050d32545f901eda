/*
 * Mouse callbacks for one drag gesture: a press, then drags, then a release.
 */
package com.mathworks.ide.layout;

import java.awt.event.MouseEvent;

interface DragTracker
{
  void mousePressed(MouseEvent e);
  void mouseDragged(MouseEvent e);
  void mouseReleased(MouseEvent e);

}
