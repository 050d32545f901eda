/*
 * Tracks which one of a desktop's clients is selected and gives each selection a rising order
 * number that can be used to sort clients from most to least recently selected. Clients report
 * selection changes through the "Client Selected" property, and the manager deselects the previous
 * client when a new one turns selected. A toolkit-wide mouse listener selects the frame or
 * document container under a press, closes any open menu and swallows mouse events until the
 * release, and puts off focus requests for title bar presses until the release. lock and unlock
 * nest, and close must be called to remove the global listener.
 */
package com.mathworks.mwswing.desk;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
* Controls the selection of MDI client components (<code>DTInternalFrame</code>s and <code>DTDocument</code> containers) within a desktop.
* <code>DTSelectionManager</code> also dismisses open menus when a mouse press lands in one of the desktop's clients.
*/
class DTSelectionManager implements PropertyChangeListener, AWTEventListener
{
    private Desktop fDesktop;
    private DTClient fSelectedClient;
    /**
     * Nesting depth of lock calls; selectClient does nothing while it is above zero.
     */
    private int fLockCount;
    /**
     * Highest selection order handed out so far; new orders are always one above it.
     */
    private int fSelectionCount;
    /**
     * Set by a press that closed a menu and kept until the matching release, so the mouse events
     * in between are consumed.
     */
    private boolean fPressDismissedMenu;
    private DTClient fClientAwaitingFocus;
    private DTDocumentContainer fContainerAwaitingFocus;

    DTSelectionManager(Desktop desktop)
    {
        fDesktop = desktop;
        Toolkit.getDefaultToolkit().addAWTEventListener(this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    /**
     * Detach from system event queue.
     */
    void close()
    {
        Toolkit.getDefaultToolkit().removeAWTEventListener(this);
    }

    void add(DTClient client)
    {
        // Raises the counter to at least the added client's order, so later orders rank above it:
        // a client with order 7 and a counter of 3 makes the next order 8.
        if (client.getSelectionOrder() > fSelectionCount)
            fSelectionCount = client.getSelectionOrder();
        client.addPropertyListener(this);
    }

    void remove(DTClient client)
    {
        client.removePropertyListener(this);
    }

    DTClient getSelectedClient()
    {
        return fSelectedClient;
    }

    void selectClient(DTClient client, boolean requestFocus)
    {
        // Requests made while locked are dropped, not queued; unlock only focuses whatever client
        // is selected at that time.
        if (fLockCount == 0)
            client.setSelected(true, requestFocus);
    }

    void clearSelection()
    {
        if (fSelectedClient != null)
        {
            DTClient previous = fSelectedClient;
            // The field is cleared before deselecting, so a change notice coming back through
            // propertyChange finds nothing left to clear.
            fSelectedClient = null;
            previous.setSelected(false);
        }
    }

    /**
     * Suspends selection changes through selectClient.
     */
    void lock()
    {
        fLockCount++;
    }

    /**
     * Re-enables selection changes through selectClient; once fully unlocked, focuses the selected client.
     */
    void unlock()
    {
        // Extra unlock calls are ignored, and focus moves only when the last lock is released.
        if (fLockCount > 0)
        {
            fLockCount--;
            if (fLockCount == 0)
            {
                if (fSelectedClient != null)
                    fSelectedClient.requestFocus();
            }
        }
    }

    int getNextSelectionOrder()
    {
        return ++fSelectionCount;
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        DTClient client = (DTClient) e.getSource();
        if (e.getPropertyName() != "Client Selected")
            return;
        if (((Boolean) e.getNewValue()).booleanValue())
        {
            // Each report of turning selected bumps the order, even for the client that is already
            // selected.
            client.setSelectionOrder(++fSelectionCount);
            if (client != fSelectedClient)
            {
                DTClient previous = fSelectedClient;
                // The field is set before the previous client is deselected, so that client's
                // "false" notice does not match fSelectedClient and leaves the new selection in
                // place.
                fSelectedClient = client;
                if (previous != null)
                    previous.setSelected(false);
            }
        }
        else if (client == fSelectedClient)
        {
            fSelectedClient = null;
        }
    }

    /**
     * Orders clients by descending selection order.
     */
    static class OrderComparator implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // A client with a higher order sorts first, so the most recently selected client heads
            // the list.
            return ((DTClient) o2).getSelectionOrder() - ((DTClient) o1).getSelectionOrder();
        }

        public boolean equals(Object obj)
        {
            return obj instanceof OrderComparator;
        }
    }

    public void eventDispatched(AWTEvent e)
    {
        int eventID = e.getID();
        if (eventID == MouseEvent.MOUSE_PRESSED)
        {
            fPressDismissedMenu = false;
            Component source = ((MouseEvent) e).getComponent();
            boolean titleBarPressed = source instanceof DTTitleBar;
            // True when the pressed component can take focus itself; in that case the client is
            // not asked for focus separately.
            boolean forceFocus = source.isFocusable() || source.isFocusTraversable();
            DTInternalFrame internalFrame =
                (DTInternalFrame) SwingUtilities.getAncestorOfClass(DTInternalFrame.class, source);
            DTDocumentContainer container = null;
            if (internalFrame == null)
                container = (DTDocumentContainer) SwingUtilities.getAncestorOfClass(DTDocumentContainer.class, source);
            // Presses inside frames or containers of another desktop are ignored.
            if ((internalFrame != null && internalFrame.getClient().getDesktop() == fDesktop) ||
                (container != null && container.getDesktop() == fDesktop))
            {
                MenuSelectionManager menuManager = MenuSelectionManager.defaultManager();
                MenuElement[] selection = menuManager.getSelectedPath();
                // A press that closes an open menu is consumed so it does not also act on the
                // component under the mouse.
                if (selection != null && selection.length >= 1)
                {
                    // Swallow the event.
                    ((MouseEvent) e).consume();
                    menuManager.clearSelectedPath();
                    fPressDismissedMenu = true;
                }
                if (internalFrame != null)
                {
                    DTClient client = internalFrame.getClient();
                    if (!client.isSelected())
                    {
                        // On a title bar press, focus is not requested during selection; the frame
                        // takes focus now and is asked again after the release.
                        client.setSelected(true, forceFocus && !titleBarPressed);
                        if (titleBarPressed)
                        {
                            // Focus is requested again once the mouse is released.
                            internalFrame.requestFocus();
                            fClientAwaitingFocus = client;
                        }
                        else if (!forceFocus)
                            client.requestFocus();
                    }
                }
                else if (container != null && !container.isSelected())
                {
                    // The second argument is true when the arrangement is MAXIMIZED and the source is not
                    // a text component, or when the title bar was pressed.
                    container.setSelected(true,
                        (container.getArrangement() == DTDocumentContainer.MAXIMIZED &&
                         !(source instanceof JTextComponent)) || titleBarPressed,
                        forceFocus && !titleBarPressed);
                    if (titleBarPressed)
                    {
                        // Focus is requested again once the mouse is released.
                        source.requestFocus();
                        fContainerAwaitingFocus = container;
                    }
                    else if (!forceFocus)
                        container.requestFocus();
                }
            }

        }
        else if (fPressDismissedMenu)
        {
            // The release ends the swallowed sequence but is still consumed itself.
            if (eventID == MouseEvent.MOUSE_RELEASED)
                fPressDismissedMenu = false;
            if (e instanceof MouseEvent)
                ((MouseEvent) e).consume();
        }
        if (eventID == MouseEvent.MOUSE_RELEASED)
        {
            // At most one pending focus request is served per release, with the frame client
            // taking precedence over the container.
            if (fClientAwaitingFocus != null)
            {
                fClientAwaitingFocus.requestFocusLater();
                fClientAwaitingFocus = null;
            }
            else if (fContainerAwaitingFocus != null)
            {
                fContainerAwaitingFocus.requestFocusLater();
                fContainerAwaitingFocus = null;
            }
        }
    }

    /**
     * Renumbers clients from n down to 1 by their current order and resets the counter to n. For
     * orders 12, 5 and 9, the clients get 3, 1 and 2. The sort runs on a copy, so the caller's
     * list keeps its order.
     */
    void normalizeSelectionOrder(List clients)
    {
        List clientsInOrder = new ArrayList(clients);
        Collections.sort(clientsInOrder, new OrderComparator());
        int i = 0;
        int n = clientsInOrder.size();
        while (i < n)
        {
            ((DTClient) clientsInOrder.get(i)).setSelectionOrder(n - i);
            i++;
        }
        fSelectionCount = clientsInOrder.size();
    }
}
