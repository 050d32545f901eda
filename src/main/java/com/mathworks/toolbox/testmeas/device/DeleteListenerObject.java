package com.mathworks.toolbox.testmeas.device;

import com.mathworks.jmi.types.MLArrayRef;

import java.util.Vector;

/**
 * <p>Helper class to handle destroying a DeleteListener object by
 * maintaining the list of Device objects that are associated with
 * the callback.</p>
 *
 */
public class DeleteListenerObject {

    private MLArrayRef callback;   // Callback attached to the listener
    /**
     * A null list means this listener applies to every instrument. Entries must be DeviceClient
     * instances because okToDispose casts them.
     */
    private Vector instruments;    // Instruments associated with the listener

    /**
     * <p>Constructor without associated instruments.</p>
     *
     * <p>Instruments is set to null in this case as there is no Device
     * object information to maintain.</p>
     *
     * @param callback MATLAB callback function handle to be evaluated
     *                 when this object is deleted.
     */
    public DeleteListenerObject(MLArrayRef callback) {
        this.callback = callback;
        this.instruments = null;
    }

    /**
     * <p>Overloaded constructor with associated instruments.</p>
     *
     * <p>Instruments is used to determine if the event for this
     * object is associated with this listener.</p>
     *
     * @param callback MATLAB callback function handle to be evaluated
     *                 when this object is deleted.
     * @param instruments Vector of the Device/channels that are the
     *                    source of the event.
     */
    public DeleteListenerObject(MLArrayRef callback, Vector instruments) {
        this.callback = callback;
        this.instruments = instruments;
    }

    /**
     * <p>Determines if the given object is associated with this
     * listener.</p>
     *
     * @param instrument Device object to check Vector for.
     *
     * @return True if there is no Vector or the object is in it; false
     * if it is not in the Vector.
     */
    public boolean throwEvent(Object instrument) {
        // With no list, any source matches.
        if (instruments == null)
            return true;
        else
            return instruments.contains(instrument);
    }

    /**
     * <p>Returns callback information to process.</p>
     *
     * @return callback property information
     */
    public MLArrayRef getCallback() {
        return this.callback;
    }

    /**
     * <p>To be called when the Delete Listener is being removed.</p>
     *
     * <p>This disposes the MATLAB reference for the callback.</p>
     */
    public void cleanup() {
        // callback must be non-null, and it must not be used after this call.
        callback.dispose();
    }

    /**
     * <p>Will return true if the listener's callback should be deleted.</p>
     *
     * <p>If instruments is null this method returns false; otherwise it
     * returns true only when none of the instruments is valid.</p>
     *
     * @return whether the listener's callback should be deleted
     */
    public boolean okToDispose() {
        boolean answer;
        // A listener with no instrument list is never reported as ready to dispose.
        if (instruments == null)
            answer = false;
        else {
            answer = true;
            // The result is true only if every instrument is invalid, and an empty list also gives
            // true. With two instruments where one is still valid, the result is false; once
            // answer is false, && skips the remaining isvalid calls.
            for (int i = 0; i < instruments.size(); i++)
                answer = answer &&
                !((DeviceClient)instruments.elementAt(i)).isvalid();
        }

        return answer;
    }
}
