package com.mathworks.toolbox.testmeas.device.util;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.toolbox.testmeas.device.CallbackQueue;
import com.mathworks.toolbox.testmeas.device.DeleteListenerObject;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.PropertyListenerObject;
import com.mathworks.toolbox.testmeas.device.events.Event;
import com.mathworks.toolbox.testmeas.util.TMException;
import com.mathworks.toolbox.testmeas.util.TMStringUtil;

import java.util.Calendar;
import java.util.Vector;

/**
 * Class which provides notification functions for device objects.
 *
 **/
public class MLNotifier {

    // Callback vectors.
    private static Vector propertyChangedCallbacks = new Vector();
    /**
     * All three lists are static, so every MLNotifier instance and the static methods share one
     * set of callbacks.
     */
    private static Vector objectCreateCallbacks = new Vector();
    private static Vector objectDestroyCallbacks = new Vector();

    /**
     * Cleans up PropertyChangedPostSet callbacks which are ok to dispose.
     **/
    public void cleanup() {
        // Entries are cleaned up but never removed. Indices used by removeNotification stay valid.
        for (int i=0; i<propertyChangedCallbacks.size(); i++) {
            PropertyListenerObject plo = (PropertyListenerObject)propertyChangedCallbacks.elementAt(i);
			if (plo.okToDispose()) {
			    plo.cleanup();
            }
		}
    }
    
    /**
     * Cleans up ObjectDeleted callbacks which are ok to dispose.
     **/
    public void cleanupDestroyCallbacks() {
        // Same rule as cleanup: entries stay in the list, only their resources are released.
        for (int i=0; i<objectDestroyCallbacks.size(); i++) {
            DeleteListenerObject dlo = (DeleteListenerObject)objectDestroyCallbacks.elementAt(i);
            if (dlo.okToDispose())
                dlo.cleanup();
        }
    }


    /**
     * Adds a device callback.
     *
     * @param type     The device callback type.
     * @param callback The device callback.
     **/
    public void addNotification(String type, MLArrayRef callback) throws TMException {
        // The type is matched case-insensitively. A null type throws NullPointerException before
        // any list changes.
        String cbType = type.toLowerCase();
        if (cbType.equals("propertychangedpostset")) {
            // PropertyChangedPostSet and ObjectDeleted entries are wrapped in listener objects.
            // ObjectCreated entries are stored as the raw MLArrayRef, which
            // objectCreatedNotification passes on directly.
            propertyChangedCallbacks.addElement(new PropertyListenerObject(callback));
        } else if (cbType.equals("objectcreated")) {
            objectCreateCallbacks.addElement(callback);
        } else if (cbType.equals("objectdeleted")) {
            objectDestroyCallbacks.addElement(new DeleteListenerObject(callback));
        } else {
            throw new TMException("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");
        }
    }
    
    /**
     * Adds a device callback for specific objects.
     *
     * @param type        The device callback type.
     * @param callback    The objects the callback applies to.
     * @param properties  The property names for per-property callbacks.
     * @param callbackRef The device callback.
     * @throws TMException
     **/
    public void addNotification(String type, Vector callback, String[] properties, MLArrayRef callbackRef) throws TMException {
        String cbType = type.toLowerCase();
        if (cbType.equals("propertychangedpostset")) {
            propertyChangedCallbacks.addElement(new PropertyListenerObject(callbackRef, callback, properties));
        } else if (cbType.equals("objectcreated")) {
            // An ObjectCreated request for existing objects only warns. Nothing is added and no
            // exception is thrown.
            TMStringUtil.warning("The CALLBACK will not be evaluated since OBJ is already created.");
        } else if (cbType.equals("objectdeleted")) {
            objectDestroyCallbacks.addElement(new DeleteListenerObject(callbackRef, callback));
        } else {
            throw new TMException("Invalid syntax. Type 'instrhelp instrnotify' for more information.");
        }
    }

    /**
     * Removes a device callback.
     *
     * @param type  The callback type.
     * @param index The callback index within the Vector.
     **/
    public static void removeNotification(String type, int index) throws TMException {
        // An index of -1 is reported as not found. Any other out-of-range index throws
        // ArrayIndexOutOfBoundsException from Vector. Removal shifts later entries down by one.
        if (index == -1)
            throw new TMException("The specified CALLBACK was not found.");
        
        String cbType = type.toLowerCase();
        if (cbType.equals("propertychangedpostset")) {
            propertyChangedCallbacks.removeElementAt(index);
        } else if (cbType.equals("objectcreated")) {
            objectCreateCallbacks.removeElementAt(index);
        } else if (cbType.equals("objectdeleted")) {
            objectDestroyCallbacks.removeElementAt(index);                
        } else {
            throw new TMException("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");
        }
    }


    /**
     * Notifies listeners when a PropertyChangedPostSet event occurs.
     *    
     * @param source   The device which is being notified.
     * @param parentID The name reference within the MATLAB workspace.
     * @param property The property that has changed.
     * @param value    The new value that property is set to.
     * @param now      The time of the change.
     * @param mcr      The MATLAB engine.
     **/
    public void propertyChangedNotification(Object source, int parentID, String property, Object value,
                                                   Calendar now, MatlabMCR mcr) {
        // Each listener that accepts the source and property queues its own callback. Nothing runs
        // inside this call; it runs once MATLAB is ready.
        for (int i=0; i<propertyChangedCallbacks.size(); i++) {
            PropertyListenerObject plo = (PropertyListenerObject) propertyChangedCallbacks.elementAt(i);
            if (plo.throwEvent(source, property)) { 
                // Construct the timestamp vector.
                Event event = new Event("PropertyChangedPostSet",
                                          constructClockVector(now),
                                          property,
                                          value);  
                // Once MATLAB is ready the callback into the MATLAB
                // workspace will occur.
                mcr.whenMatlabReady(new CallbackQueue(source, 
                                                      parentID,
                                                      plo.getCallback(),
                                                      event));
            }
        }
    }

    /**
     * Notifies listeners when an ObjectCreated event occurs.
     *    
     * @param source     The <code>Device</code> that was created.
     * @param deviceID   The name reference within the MATLAB workspace.
     * @param now        The time of the change.
     * @param mcr        The MATLAB engine.
     **/
    public void objectCreatedNotification(Device source,  int deviceID, Calendar now, MatlabMCR mcr) {
        // ObjectCreated callbacks have no filter, so every one fires for every created device,
        // each with its own Event.
        for (int i=0; i<objectCreateCallbacks.size(); i++) {
            // Construct the timestamp vector.
            Event event = new Event("ObjectCreated", constructClockVector(now));
            // Once MATLAB is ready the callback into the MATLAB
            // workspace will occur.
            mcr.whenMatlabReady(new CallbackQueue(source,
                                                  deviceID,
                                                  objectCreateCallbacks.elementAt(i),
                                                  event));
        }
    }
    
    /**
     * Notifies listeners when an ObjectDeleted event occurs.
     *    
     * @param source     The <code>Device</code> that was deleted.
     * @param deviceID   The name reference within the MATLAB workspace.
     * @param now        The time of the change.
     * @param mcr        The MATLAB engine.
     **/
    public void objectDeletedNotification(Device source, int deviceID, Calendar now, MatlabMCR mcr) {
        for (int i=0; i<objectDestroyCallbacks.size(); i++) {
            DeleteListenerObject dlo = (DeleteListenerObject)objectDestroyCallbacks.elementAt(i);
            // Only listeners registered for this source, or for all objects, accept the event.
            if (dlo.throwEvent(source)) {
                // Construct the timestamp vector.
                Event event = new Event("ObjectDeleted", constructClockVector(now));
                // Once MATLAB is ready the callback into the MATLAB
                // workspace occurs.
                mcr.whenMatlabReady(new CallbackQueue(source, 
                                                      deviceID,
                                                      dlo.getCallback(),
                                                      event));
            }
        }
    }


    /**
     * Gets the callbacks.
     **/
    public static Object[] getNotificationCallbacks() {
        // The live Vectors are returned, not copies. Index 0 holds PropertyChangedPostSet, 1
        // ObjectCreated, 2 ObjectDeleted, and changes through them affect later notifications.
        Object[] notifications = new Object[3];
        notifications[0] = propertyChangedCallbacks;
        notifications[1] = objectCreateCallbacks;
        notifications[2] = objectDestroyCallbacks;
        return notifications;
    }

    /**
     * Gets the callbacks for the specified type.
     *
     * @param type The callback type
     * @return A Vector of callback functions
     **/
    public static Vector getNotificationCallbacks(String type) throws TMException {
        String cbType = type.toLowerCase();
        if (cbType.equals("propertychangedpostset")) {
             // The live list is returned, so callers that change it change which callbacks fire.
             return propertyChangedCallbacks;
        } else if (cbType.equals("objectcreated")) {
             return objectCreateCallbacks;
        } else if (cbType.equals("objectdeleted")) {
             return objectDestroyCallbacks;
        }
        throw new TMException("Invalid TYPE. TYPE can be 'PropertyChangedPostSet', 'ObjectCreated' or 'ObjectDeleted'.");    
    }

    /**
     * Constructs a MATLAB clock vector at a specific time.
     *
     * @param now   The time as a <code>Calendar</code> object.
     * @return      The MATLAB clock vector.
     **/
    public static final double[][] constructClockVector(Calendar now) {
        // A 1-by-6 row in MATLAB clock layout: year, month, day, hour, minute, second.
        double[][] timeVector = new double[1][6];

        // Get the milliseconds which will be rounded up/down to the seconds category.
        double millis = now.get(Calendar.MILLISECOND);

        // Fill in the clock vector.
        timeVector[0][0] = now.get(Calendar.YEAR);
        // Calendar months are zero-based. Adding one gives 1 to 12, as MATLAB expects.
        timeVector[0][1] = now.get(Calendar.MONTH) + 1;
        timeVector[0][2] = now.get(Calendar.DATE);
        timeVector[0][3] = now.get(Calendar.HOUR_OF_DAY);
        timeVector[0][4] = now.get(Calendar.MINUTE);
        // Milliseconds are rounded into whole seconds with no carry into the minute. 59 s 600 ms
        // gives 60, and 12 s 400 ms gives 12.
        timeVector[0][5] = (int)Math.round(now.get(Calendar.SECOND) + millis/1000.0);

        return timeVector;
    }
}
