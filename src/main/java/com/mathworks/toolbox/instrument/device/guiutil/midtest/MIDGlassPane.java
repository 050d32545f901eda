/*
 * Lays a transparent panel over a frame that, while shown, puts a wait cursor on the frame and
 * catches mouse events, passing them on only to a fixed set of components. Showing it saves the
 * frame's cursor and registers the panel as its own mouse and motion listener. Hiding it removes
 * those listeners and puts the saved cursor back. Every mouse callback goes to one handler, which
 * finds the deepest content-pane component under the pointer and dispatches a translated copy of
 * the event to it only if that component is in the array.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.mwswing.MJFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class MIDGlassPane
				extends JPanel
				implements MouseListener, MouseMotionListener
{

    private final static Cursor WAITCURSOR = new Cursor(Cursor.WAIT_CURSOR);

    // The frame on top of which this panel will be placed.
    private MJFrame parent;

    /**
     * The only components that get forwarded events. Matching uses equals against the deepest
     * component, so a child nested inside one of these does not match.
     */
    private JComponent[] clickableComponents;

    /**
     * Filled in when the pane is shown and put back on the frame when it is hidden.
     */
    private Cursor oldCursor;

    public MIDGlassPane(MJFrame parent, JComponent[] clickableComponents)
    {
        this.parent = parent;
        this.clickableComponents = clickableComponents;
        // Not opaque, so the frame beneath stays visible through the pane.
        setOpaque(false);
    }

    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
        if(visible)
        {
            oldCursor = parent.getCursor();
            parent.setCursor(WAITCURSOR);
            // While it has mouse listeners, the pane receives the mouse events itself, so
            // components beneath get them only through handleMouseEvent.
            addMouseListener(MIDGlassPane.this);
            addMouseMotionListener(MIDGlassPane.this);
        }
        else
        {
            removeMouseListener(MIDGlassPane.this);
            removeMouseMotionListener(MIDGlassPane.this);
            parent.setCursor(oldCursor);
        }
    }

    public void mouseMoved(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }

    public void mouseDragged(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }

    public void mouseClicked(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }

    public void mouseEntered(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }

    public void mouseExited(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }

    public void mousePressed(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }

    public void mouseReleased(MouseEvent mouseEvent)
    {
        handleMouseEvent(mouseEvent);
    }
    
    /*************************************************************************
    * Forwards the mouse event to the clickable component beneath it, if any.
    *************************************************************************/
    private void handleMouseEvent(MouseEvent e) 
    {
        Point glassPanePoint = e.getPoint();

        int id = e.getID();

        Container contentPane = parent.getContentPane();
        // getDeepestComponentAt expects coordinates relative to the container it searches, so the
        // point is moved from pane space to content-pane space first.
        Point containerPoint = SwingUtilities.convertPoint(
            MIDGlassPane.this, glassPanePoint, contentPane);

        Component component = SwingUtilities.getDeepestComponentAt(
            contentPane, containerPoint.x, containerPoint.y);

            // Null when the point falls outside the content pane.
            if (component==null) 
              return;

            for (int i=0; i < clickableComponents.length; i++)
            {
                if (component.equals(clickableComponents[i]))
                {
                    // Only the location changes. The id, time, modifiers, click count and popup
                    // flag are copied, so the target sees the same kind of event at its own
                    // coordinates.
                    Point componentPoint = SwingUtilities.convertPoint(
                        MIDGlassPane.this, glassPanePoint, component);

                    component.dispatchEvent(new MouseEvent(
                        component,
                        id,
                        e.getWhen(),
                        e.getModifiers(),
                        componentPoint.x,
                        componentPoint.y,
                        e.getClickCount(),
                        e.isPopupTrigger()));
                }
            }
    }

}
