package com.mathworks.mwswing.desk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class maintains an ordered list of DTClients.  Objects can ask to be
 * notified of changes in the list.
 *
 */
class DTClientList extends ArrayList {

    /**
     * Listeners are notified in the order they registered.
     */
    List fListeners = new ArrayList();
    boolean fAlphabetize;

    void addListener(Listener listener) {
        fListeners.add(listener);
    }

    void removeListener(Listener listener) {
        fListeners.remove(listener);
    }

    /**
     * Turning alphabetizing on sorts the list at once. Turning it off keeps the current order,
     * because updateOrder does nothing then.
     */
    void setAlphabetize(boolean alphabetize) {
        if (alphabetize != fAlphabetize) {
            fAlphabetize = alphabetize;
            updateOrder();
        }
    }

    boolean getAlphabetize() {
        return fAlphabetize;
    }

    void add(DTClient client) {
        int index;
        
        if (fAlphabetize) {
            // Find alphabetical location for client and insert there.
            index = size();
            // This walks back from the end while the new client sorts at or before its neighbour,
            // so it lands before any equal entries. For example, adding C to [A, C, D] gives index
            // 1.
            while (index > 0 &&
                   client.compareTo((DTClient)get(index-1)) <= 0)
            {
                index--;
            }
            super.add(index, client);
        }
        else {
            // Put client at end.
            index = size();
            super.add(client);
        }

        // Notify listeners.
        int len = fListeners.size();
        // The listener count is read once, so a listener added during this loop is not called this
        // time.
        for (int i = 0; i < len; i++) {
            Listener l = (Listener)fListeners.get(i);
            l.clientAdded(client, index);
        }
    }

    void remove(DTClient client) {
        int index = indexOf(client);
        if (index == -1)
            return;

        // The index passed to listeners is the position the client held before it was removed.
        remove(index);
        
        // Notify listeners.
        int len = fListeners.size();
        for (int i = 0; i < len; i++) {
            Listener l = (Listener)fListeners.get(i);
            l.clientRemoved(client, index);
        }
    }

    /**
     * The to index refers to the list after the client has been removed. For example, move(0, 2)
     * on [A, B, C] gives [B, C, A]. The list is not re-sorted afterwards, even when alphabetizing.
     */
    void move(int from, int to) {
        // Pull object out of list.
        DTClient client = (DTClient)get(from);
        remove(from);

        // Stick it back in.
        add(to, client);

        // Notify listeners.
        int len = fListeners.size();
        for (int i = 0; i < len; i++) {
            Listener l = (Listener)fListeners.get(i);
            l.clientMoved(client, from, to);
        }
    }

    void updateOrder() {
        if (fAlphabetize) {
            // Collections.sort needs every element to be a DTClient that can be compared with the
            // others.
            Collections.sort(this);

            // Notify listeners.
            int len = fListeners.size();
            for (int i = 0; i < len; i++) {
                Listener l = (Listener)fListeners.get(i);
                l.clientsReordered(this);
            }
        }
    }

    /**
     * Interface to be implemented by object that want to be notified of
     * changes to the order of clients in this list.
     */
    interface Listener {

        void clientAdded(DTClient client, int index);

        void clientRemoved(DTClient client, int index);

        void clientMoved(DTClient client, int from, int to);

        void clientsReordered(DTClientList clientList);
    }
}
