/*
 * When a close transaction finishes and was completed, hides the action's document container in
 * its multiple-client frame and clears the location of the container's group; an aborted
 * transaction changes nothing.
 */
package com.mathworks.mwswing.desk;

class CloseTransactionDoneListener implements DTCloseTransaction.DoneListener {
    private final DTDocumentContainer.CloseAction action;

    CloseTransactionDoneListener(DTDocumentContainer.CloseAction action) {
        this.action = action;
    }

    public void closeTransactionDone(boolean aCompleted) {
        if (aCompleted) {
            ((DTMultipleClientFrame) action.fContainer.fFrame).hideDocumentContainer(action.fContainer);
            // release the group location
            if (action.fContainer.fGroup != null) {
                action.fContainer.fGroup.setLocation(null);
            }
        }
    }
}
