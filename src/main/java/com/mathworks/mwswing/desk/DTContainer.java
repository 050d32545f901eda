package com.mathworks.mwswing.desk;

import java.awt.Component;

/**
 * This is the interface that container objects within a DTFrame should implement.  The container
 * is responsible for keeping clients in the correct and current Z-order and for providing the correct
 * next and previous selectables for any of the contained clients.
 *
 */
interface DTContainer {
    void add(DTClient client, DTLocation location);

    void remove(DTClient client);

    DTSelectable getNext(DTSelectable selectable, boolean fTraverse);

    DTSelectable getPrevious(DTSelectable selectable, boolean fTraverse);

    /**
     * This takes plain Components, so a child that is not a DTClient can also be swapped in place.
     */
    void replaceChild(Component currentChild, Component newChild);

    /**
     * The container keeps its Z-order current so that getNext and getPrevious stay consistent with
     * it.
     */
    void toFront(DTClient client, boolean fActivate);
}
