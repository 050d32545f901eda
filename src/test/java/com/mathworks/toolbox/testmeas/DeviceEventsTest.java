/*
 * Registers engine callbacks for PropertyChangedPostSet through the notifier, changes properties
 * on Meter devices, and records what the engine receives through Matlab.setAnswer hooks. record
 * installs an answer that stores each call's arguments in fCalls and can throw instead of
 * returning. SwingTestUtil.settle runs before any check, so that callbacks have been delivered.
 * tearDown removes every notification and clears the answers because the notifier is shared
 * between tests.
 */
package com.mathworks.toolbox.testmeas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwswing.SwingTestUtil;
import com.mathworks.toolbox.testmeas.device.Device;
import com.mathworks.toolbox.testmeas.device.PropertyInfo;
import com.mathworks.toolbox.testmeas.device.events.Event;
import com.mathworks.toolbox.testmeas.device.events.PropertyChangedEvent;
import com.mathworks.toolbox.testmeas.device.util.MLNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Device-object events: a PropertyChangedPostSet callback registered for a device and property
 * reaches the engine through instrcb with its event structure; a failing callback is reported as
 * a warning.
 */
public class DeviceEventsTest
{
    /** The smallest device: no hardware, no driver. */
    private static class Meter extends Device
    {
        public void instrumentOpen(String mode) {}
        public void instrumentClose() {}
        public void instrumentDispose() {}
        public String getConstructor() { return "meter"; }
        public String getPathToDriverName() { return ""; }
        public void updateObjectSpecificProperties(PropertyInfo[] props) {}
        public Vector getDeviceSpecificProperties() { return new Vector(); }
        public PropertyInfo getDeviceSpecificPropertyInfo(String prop) { return null; }
        public Object[] executeMethod(String method, Object[] args) { return null; }
        public Vector getPropertyGroups() { return new Vector(); }
    }

    /**
     * Holds one entry per recorded engine call. Answers add to it under its lock, and the test
     * reads it after settle.
     */
    private final List fCalls = new ArrayList();

    @After
    public void tearDown() throws Exception
    {
        // The loop re-reads the size each time, so it ends only if removing index 0 shrinks this
        // same Vector.
        Vector callbacks = MLNotifier.getNotificationCallbacks("PropertyChangedPostSet");
        while (callbacks.size() > 0)
            MLNotifier.removeNotification("PropertyChangedPostSet", 0);
        Matlab.setAnswer("instrcb", null);
        Matlab.setAnswer("warning", null);
    }

    private void record(final String function, final boolean fail)
    {
        Matlab.setAnswer(function, new Matlab.Answer() {
            public Object answer(Object[] args) throws Exception {
                synchronized (fCalls) {
                    fCalls.add(args);
                }
                // Throwing makes the engine call fail, which lets the second test check the
                // warning path.
                if (fail)
                    throw new Exception("Undefined function 'mycb'");
                return null;
            }
        });
    }

    @Test
    public void propertyChangeReachesTheEngineCallback() throws Exception
    {
        record("instrcb", false);
        Meter meter = new Meter();
        Vector devices = new Vector();
        devices.add(meter);
        MLArrayRef callback = new MLArrayRef(16, new int[] { 1, 1 }, "mycb");
        // The callback applies only to the listed device and only to the Tag property.
        Device.getMATLABNotifier().addNotification("PropertyChangedPostSet", devices,
                                                   new String[] { "Tag" }, callback);

        // Changing the name is not a Tag change, and the second Meter is not registered, so only
        // the Tag change on meter makes a call.
        meter.setName("meter1");
        meter.setTag("bench");
        new Meter().setTag("other");
        SwingTestUtil.settle();

        assertEquals(1, fCalls.size());
        Object[] args = (Object[]) fCalls.get(0);
        // The first argument is the registered callback object itself, and the third is the event
        // structure.
        assertSame(callback, args[0]);
        Event event = (Event) args[2];
        assertEquals("PropertyChangedPostSet", event.Type);
        PropertyChangedEvent data = (PropertyChangedEvent) event.Data;
        assertEquals("Tag", data.PropertyName);
        assertEquals("bench", data.NewValue);
        // The event's time is expected as a first row of six values.
        assertEquals(6, data.AbsTime[0].length);
    }

    @Test
    public void failingCallbackIsReportedAsAWarning() throws Exception
    {
        record("instrcb", true);
        Matlab.setAnswer("warning", new Matlab.Answer() {
            public Object answer(Object[] args) {
                synchronized (fCalls) {
                    fCalls.add(args[0]);
                }
                return null;
            }
        });
        // Registered without a device list, the callback is expected to fire for any device,
        // including a new Meter.
        Device.getMATLABNotifier().addNotification("PropertyChangedPostSet",
            new MLArrayRef(4, new int[] { 1, 4 }, "mycb"));

        new Meter().setTag("bench");
        SwingTestUtil.settle();

        // Two calls are expected: the instrcb call that throws, then a warning whose text is the
        // fixed message, a newline, and the exception's message.
        assertEquals(2, fCalls.size());
        assertEquals("mycb", ((MLArrayRef) ((Object[]) fCalls.get(0))[0]).getData());
        assertEquals("An error occurred while evaluating the callback.\nUndefined function 'mycb'",
                     fCalls.get(1));
    }
}
