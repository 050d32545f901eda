/*
 * Tests the glue classes that link a bean event to a target method found by reflection. Source is
 * a minimal bean with add and remove listener methods; it fires action events to its listeners in
 * the order they were added. Target records each call as text in fCalls, so one string comparison
 * checks both the arguments and the order. Tests call connect to set the source and target, then
 * reconnect to attach the glue, and disconnect to detach it.
 */
package com.mathworks.beans.glue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JScrollBar;

import org.junit.Test;

public class EventGlueTest
{
    /** A source bean with action events. */
    public static class Source
    {
        /**
         * The Vector keeps listeners in the order they were added, and fire walks them by index,
         * handing each one the same event.
         */
        private final Vector fListeners = new Vector();

        public void addActionListener(ActionListener l) { fListeners.addElement(l); }

        public void removeActionListener(ActionListener l) { fListeners.removeElement(l); }

        void fire(String command)
        {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
            for (int i = 0; i < fListeners.size(); i++)
                ((ActionListener) fListeners.elementAt(i)).actionPerformed(e);
        }
    }

    /** A target bean that records what its methods got. */
    public static class Target
    {
        final List fCalls = new ArrayList();

        public void actionPerformed(ActionEvent e) { fCalls.add("event " + e.getActionCommand()); }

        public void setValueAsDouble(double d) { fCalls.add("double " + d); }

        public void setCount(int i) { fCalls.add("int " + i); }

        public void setEnabled(boolean b) { fCalls.add("boolean " + b); }

        public void reset() { fCalls.add("reset"); }
    }

    private static java.lang.reflect.Method method(String name, Class[] params) throws Exception
    {
        // getMethod finds public methods only, so the recorded methods of Target are public.
        return Target.class.getMethod(name, params);
    }

    private static EventGlue connect(EventGlue glue, Object source, Target target)
    {
        glue.setSource(source);
        glue.setTarget(target);
        return glue;
    }

    @Test
    public void aConnectedEventCallsTheTargetWithWhatItsMethodTakes() throws Exception
    {
        Source source = new Source();
        Target target = new Target();
        connect(new ActionGlue(method("actionPerformed", new Class[] {ActionEvent.class})), source, target).reconnect();
        connect(new ActionGlue(method("setValueAsDouble", new Class[] {double.class})), source, target).reconnect();
        connect(new ActionGlue(method("reset", new Class[0])), source, target).reconnect();
        // Listeners run in the order the glues were connected; the action command "2.5" reaches
        // setValueAsDouble as the number 2.5, and reset gets no argument.
        source.fire("2.5");
        assertEquals("[event 2.5, double 2.5, reset]", target.fCalls.toString());
    }

    @Test
    public void adjustmentAndItemEventsGiveTheirValueAndState() throws Exception
    {
        Target target = new Target();
        AdjustmentGlue adjustment = new AdjustmentGlue(method("setCount", new Class[] {int.class}));
        ItemGlue item = new ItemGlue(method("setEnabled", new Class[] {boolean.class}));
        adjustment.setTarget(target);
        item.setTarget(target);
        // Called directly without a source: the glue hands the adjustment value 42 to the int
        // method and the DESELECTED state to the boolean method as false.
        adjustment.adjustmentValueChanged(new AdjustmentEvent(new JScrollBar(), AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
                                                              AdjustmentEvent.TRACK, 42));
        item.itemStateChanged(new ItemEvent(new JCheckBox(), ItemEvent.ITEM_STATE_CHANGED, "x", ItemEvent.DESELECTED));
        assertEquals("[int 42, boolean false]", target.fCalls.toString());
    }

    @Test
    public void aDisconnectedGlueNoLongerCalls() throws Exception
    {
        Source source = new Source();
        Target target = new Target();
        EventGlue glue = connect(new ActionGlue(method("reset", new Class[0])), source, target);
        glue.reconnect();
        // After disconnect the glue is no longer a listener, so the fire below records nothing.
        glue.disconnect();
        source.fire("x");
        assertEquals(0, target.fCalls.size());
    }

    @Test
    public void aGlueBuiltFromItsSavedDescriptionCallsTheSameMethod() throws Exception
    {
        EventGlue saved = new ActionGlue(method("actionPerformed", new Class[] {ActionEvent.class}));
        // The glue is rebuilt from the type, method name, parameter type and parameter class it
        // reports, the values a saved description would hold.
        EventGlue read = EventGlue.buildGlue(saved.getGlueType(), saved.getMethodName(),
                                             new Integer(saved.getParameterType()), saved.getParameterClass());
        Source source = new Source();
        Target target = new Target();
        connect(read, source, target).reconnect();
        source.fire("again");
        assertEquals("[event again]", target.fCalls.toString());
        // An unknown glue type gives null instead of a glue.
        assertNull(EventGlue.buildGlue(99, "reset", new Integer(4), null));
    }
}
